/*
 * Form for a counterpart mapping that shows the inherited name field spanning the row, followed by
 * the common description rows.
 */
package com.quavetix.swing.view.form.operation;

import com.quavetix.model.ooa.operation.CounterpartMapping;
import com.quavetix.swing.view.EditorMode;

public class CounterpartMappingForm<M extends CounterpartMapping<?>> extends OperationForm<M>
{
    public CounterpartMappingForm(M counterpartMapping, EditorMode editorMode)
    {
        super(counterpartMapping, editorMode);
        
        addFilledRow("Name:", getNameTextField());
        getDescriptionRows().addRows(this);
    }
}
