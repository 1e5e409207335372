/*
 * Form for a polymorphic process that shows the inherited name field, filled across the row, plus
 * the shared description rows.
 */
package com.quavetix.swing.view.form.operation;

import com.quavetix.model.ooa.operation.PolymorphicProcess;
import com.quavetix.swing.view.EditorMode;

public class PolymorphicProcessForm<M extends PolymorphicProcess<?>> extends OperationForm<M>
{
    public PolymorphicProcessForm(M polymorphicProcess, EditorMode editorMode)
    {
        super(polymorphicProcess, editorMode);
        
        addFilledRow("Name:", getNameTextField());
        getDescriptionRows().addRows(this);
    }
}
