/*
 * Shows a transfer vector type with read-only reference rows that link to its asynchronous return
 * process and to that process's external entity. The row labels come from the process's notation.
 */
package com.quavetix.swing.view.form.datatype;

import com.quavetix.model.ooa.Notation;
import com.quavetix.model.ooa.OOADictionary;
import com.quavetix.model.ooa.datatype.TransferVectorType;
import com.quavetix.model.ooa.operation.AsynchronousReturnProcess;
import com.quavetix.swing.view.EditorMode;

public class TransferVectorTypeForm<M extends TransferVectorType<?>> extends DataTypeForm<M> {
	
	public TransferVectorTypeForm(M transferVectorType, EditorMode mode) {
		super(transferVectorType, mode);
		addRows();
	}
	
	@Override
	protected void addAdditionalRows() {
		AsynchronousReturnProcess asynchronousReturnProcess =
				getModelElement().getAsynchronousReturnProcess();
		// Without a return process, no extra rows are added. The labels use the dictionary's
		// notation-specific terms.
		if (asynchronousReturnProcess != null) {
			Notation notation = asynchronousReturnProcess.getNotation();
			addReferenceRow(OOADictionary.EXTERNAL_ENTITY.getName(notation) + ':',
					asynchronousReturnProcess.getExternalEntity());
			addReferenceRow(OOADictionary.ASYNCHRONOUS_RETURN_PROCESS.getName(notation) + ':',
					asynchronousReturnProcess);
		}
	}
}
