/*
 * Form for an object observer that shows only the name field, spanning its row, and the shared
 * description rows.
 */
package com.quavetix.swing.view.form.operation;

import com.quavetix.model.ooa.operation.ObjectObserver;
import com.quavetix.swing.view.EditorMode;

public class ObjectObserverForm<M extends ObjectObserver<?>> extends OperationForm<M>
{
    public ObjectObserverForm(M objectObserver, EditorMode editorMode)
    {
        super(objectObserver, editorMode);

        addFilledRow("Name:", getNameTextField());
        getDescriptionRows().addRows(this);
    }
}
