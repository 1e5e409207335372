/*
 * Base form for transformations: it edits the name and description and rejects a name already held
 * by another transformation under the same parent. The constructor lays out both rows, so
 * subclasses such as the simulation form need no layout of their own.
 */
package com.quavetix.swing.view.form.simulation;

import com.quavetix.model.ooa.OOADictionary;
import com.quavetix.model.ooa.simulation.Transformation;
import com.quavetix.name.NameFormat;
import com.quavetix.swing.OptionPaneHelper;
import com.quavetix.swing.view.EditorMode;
import com.quavetix.swing.view.form.FormEditor;

public abstract class TransformationForm<M extends Transformation<?>> extends FormEditor.NamedElementForm<M>
{
    protected TransformationForm(M transformation, EditorMode mode)
    {
        super(transformation, mode);
        addFilledRow("Name:", getNameTextField());
        getDescriptionRows().addRows(this);
    }

    @Override
    public boolean isNewNameUnique()
    {
        Transformation<?> transformation = getModelElement();
        Transformation<?> oldTransformation = transformation.getParent().getTransformationByName(getNewName());
        // If the lookup finds this very transformation, the name is unchanged, which counts as
        // unique.
        return transformation == oldTransformation || oldTransformation == null;
    }

    @Override
    public boolean isCompletelyValid()
    {
        if (!super.isCompletelyValid())
        {
            return false;
        }
        
        // On failure the form shows an error dialog that names the project in lower sentence case.
        if (!this.isNewNameUnique())
        {
            String message =
                "Name must be unique within " +
                NameFormat.LOWER_SENTENCE_CASE.format(OOADictionary.PROJECT.getName(getModelElement().getNotation()));
            OptionPaneHelper.showMessageErrorDialog(this, message, "Validation Error");
            return false;
        }
        
        return true;
    }
}
