/*
 * Form for a bridging process containing only the name field, filled across its row, and the
 * shared description rows.
 */
package com.quavetix.swing.view.form.operation;

import com.quavetix.model.ooa.operation.BridgingProcess;
import com.quavetix.swing.view.EditorMode;

public class BridgingProcessForm<M extends BridgingProcess<?>> extends OperationForm<M>
{
    public BridgingProcessForm(M bridgingProcess, EditorMode editorMode)
    {
        super(bridgingProcess,editorMode);
        
        addFilledRow("Name:",getNameTextField());
        getDescriptionRows().addRows(this);
    }
}
