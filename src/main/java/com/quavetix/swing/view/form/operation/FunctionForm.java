/*
 * Form for a function with a full-width name field and the common description rows.
 */
package com.quavetix.swing.view.form.operation;

import com.quavetix.model.ooa.operation.Function;
import com.quavetix.swing.view.EditorMode;

public class FunctionForm<M extends Function<?>> extends OperationForm<M>
{
    public FunctionForm(M function, EditorMode editorMode)
    {
        super(function, editorMode);

        addFilledRow("Name:", getNameTextField());
        getDescriptionRows().addRows(this);
    }
}
