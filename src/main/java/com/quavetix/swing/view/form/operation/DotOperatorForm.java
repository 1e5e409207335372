/*
 * Form for a dot operator with just a full-width name field and the shared description rows.
 */
package com.quavetix.swing.view.form.operation;

import com.quavetix.model.ooa.operation.DotOperator;
import com.quavetix.swing.view.EditorMode;

public class DotOperatorForm<M extends DotOperator<?>> extends OperationForm<M>
{
    public DotOperatorForm(M dotOperator, EditorMode editorMode)
    {
        super(dotOperator,editorMode);

        addFilledRow("Name:",getNameTextField());
        getDescriptionRows().addRows(this);
    }
}
