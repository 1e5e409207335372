/*
 * Form for an asynchronous return process that shows just the name field across the row and the
 * common description rows.
 */
package com.quavetix.swing.view.form.operation;

import com.quavetix.model.ooa.operation.AsynchronousReturnProcess;
import com.quavetix.swing.view.EditorMode;

public class AsynchronousReturnProcessForm<M extends AsynchronousReturnProcess<?>> extends OperationForm<M>
{
    public AsynchronousReturnProcessForm(M asynchronousReturnProcess, EditorMode editorMode)
    {
        super(asynchronousReturnProcess, editorMode);
        
        addFilledRow("Name:", getNameTextField());
        getDescriptionRows().addRows(this);
    }
}
