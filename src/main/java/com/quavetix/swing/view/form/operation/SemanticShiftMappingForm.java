/*
 * Form for a semantic shift mapping that shows only the inherited name field across the row and
 * the shared description rows.
 */
package com.quavetix.swing.view.form.operation;

import com.quavetix.model.ooa.operation.SemanticShiftMapping;
import com.quavetix.swing.view.EditorMode;

public class SemanticShiftMappingForm<M extends SemanticShiftMapping<?>> extends OperationForm<M>
{
    public SemanticShiftMappingForm(M semanticShiftMapping, EditorMode editorMode)
    {
        super(semanticShiftMapping, editorMode);

        addFilledRow("Name:", getNameTextField());
        getDescriptionRows().addRows(this);
    }
}
