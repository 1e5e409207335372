/*
 * Lets the user pick a metamodel population's version from a non-editable combo box that lists the
 * version strings. The box is set from the model's version in the constructor and again in
 * resetView. getNewMetamodelVersion maps the selected string back to a version, which isChanged
 * compares with the model and applyChanges stores.
 */
package com.quavetix.swing.view.form.simulation;

import com.quavetix.model.ooa.simulation.MetamodelPopulation;
import com.quavetix.swing.view.EditorMode;
import com.quavetix.swing.view.form.FormEditor;

import javax.swing.JComboBox;

public class MetamodelPopulationForm<M extends MetamodelPopulation<?>> extends FormEditor.FormView<M>
{
    private JComboBox m_metamodelVersionComboBox = new JComboBox(FormEditor.getStrings(MetamodelPopulation.MetamodelVersion.values()));
    
    public MetamodelPopulationForm(M metamodelPopulation, EditorMode mode)
    {
        super(metamodelPopulation, mode);
        
        m_metamodelVersionComboBox.setEditable(false);
        m_metamodelVersionComboBox.setSelectedItem(metamodelPopulation.getMetamodelVersion().toString());
        // Registering the form as an item listener sends selection changes to the form's own
        // handler.
        m_metamodelVersionComboBox.addItemListener(this);
        addRow("Metamodel Version:", m_metamodelVersionComboBox);
    }
    
    public MetamodelPopulation.MetamodelVersion getNewMetamodelVersion()
    {
        // The selection is a string, so it is mapped back to a version, with DEFAULT_VALUE passed
        // as the fallback for the lookup.
        return MetamodelPopulation.MetamodelVersion.getMetamodelVersion((String)m_metamodelVersionComboBox.getSelectedItem(), MetamodelPopulation.MetamodelVersion.DEFAULT_VALUE);
    }

    @Override
    public boolean isChanged()
    {
        return super.isChanged() ||
            getNewMetamodelVersion() != getModelElement().getMetamodelVersion();
    }

    @Override
    public void setEditable(boolean editable)
    {
        super.setEditable(editable);
        m_metamodelVersionComboBox.setEnabled(editable);
    }

    @Override
    public void applyChanges()
    {
        super.applyChanges();
        getModelElement().setMetamodelVersion(getNewMetamodelVersion());
    }
    
    @Override
    public void resetView()
    {
        super.resetView();
        m_metamodelVersionComboBox.setSelectedItem(getModelElement().getMetamodelVersion().toString());
    }
}
