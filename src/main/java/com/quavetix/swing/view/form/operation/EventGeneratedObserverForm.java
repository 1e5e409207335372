/*
 * Form for an event-generated observer that shows the inherited name field across the row,
 * followed by the shared description rows.
 */
package com.quavetix.swing.view.form.operation;

import com.quavetix.model.ooa.operation.EventGeneratedObserver;
import com.quavetix.swing.view.EditorMode;

public class EventGeneratedObserverForm<M extends EventGeneratedObserver<?>> extends OperationForm<M>
{
    public EventGeneratedObserverForm(M eventGeneratedObserver, EditorMode editorMode)
    {
        super(eventGeneratedObserver, editorMode);

        addFilledRow("Name:", getNameTextField());
        getDescriptionRows().addRows(this);
    }
}
