/*
 * Form for an asynchronous return mapping that shows only the inherited name field, spanning the
 * row, followed by the shared description rows.
 */
package com.quavetix.swing.view.form.operation;

import com.quavetix.model.ooa.operation.AsynchronousReturnMapping;
import com.quavetix.swing.view.EditorMode;

public class AsynchronousReturnMappingForm<M extends AsynchronousReturnMapping<?>> extends OperationForm<M>
{
    public AsynchronousReturnMappingForm(M asynchronousReturnMapping, EditorMode editorMode)
    {
        super(asynchronousReturnMapping, editorMode);
        
        addFilledRow("Name:", getNameTextField());
        getDescriptionRows().addRows(this);
    }
}
