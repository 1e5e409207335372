package com.quavetix.swing.view.form.operation;

import com.quavetix.model.ooa.operation.OperationInvokedObserver;
import com.quavetix.swing.view.EditorMode;

/**
 * Just name and description rows; uniqueness is checked in OperationForm.
 */
public class OperationInvokedObserverForm<M extends OperationInvokedObserver<?>> extends OperationForm<M>
{
    public OperationInvokedObserverForm(M operationInvokedObserver, EditorMode editorMode)
    {
        super(operationInvokedObserver, editorMode);

        addFilledRow("Name:", getNameTextField());
        getDescriptionRows().addRows(this);
    }
}
