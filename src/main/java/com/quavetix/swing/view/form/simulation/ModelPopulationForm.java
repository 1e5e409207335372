/*
 * Edits a model population's name and description, and rejects a name already used by another
 * model population under the same parent. If the lookup by name finds this element itself, the
 * name counts as unique, so keeping the current name passes.
 */
package com.quavetix.swing.view.form.simulation;

import com.quavetix.model.ooa.OOADictionary;
import com.quavetix.model.ooa.simulation.ModelPopulation;
import com.quavetix.name.NameFormat;
import com.quavetix.swing.OptionPaneHelper;
import com.quavetix.swing.view.EditorMode;
import com.quavetix.swing.view.form.FormEditor;

public class ModelPopulationForm<M extends ModelPopulation<?>> extends FormEditor.NamedElementForm<M>
{
    public ModelPopulationForm(M modelPopulation, EditorMode mode)
    {
        super(modelPopulation, mode);
        
        addFilledRow("Name:", getNameTextField());
        getDescriptionRows().addRows(this);
    }

    @Override
    public boolean isNewNameUnique()
    {
        ModelPopulation<?> modelPopulation = getModelElement();
        ModelPopulation<?> oldModelPopulation = modelPopulation.getParent().getModelPopulationByName(getNewName());
        return modelPopulation == oldModelPopulation || oldModelPopulation == null;
    }

    @Override
    public boolean isCompletelyValid()
    {
        if (!super.isCompletelyValid())
        {
            return false;
        }
        
        // The uniqueness check runs only after the inherited checks pass. On failure it shows an
        // error dialog that names the project in lower sentence case.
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
