package com.quavetix.swing.view.form.statemodel;

import com.quavetix.model.ooa.statemodel.ExternalEntity;
import com.quavetix.swing.view.EditorMode;
import com.quavetix.swing.view.form.informationmodel.EntityForm;

import javax.swing.JCheckBox;

/**
 * Provides support for editing the information in an external entity.
 *
 * @param <M> the external entity model type
 */
@SuppressWarnings("serial")
public class ExternalEntityForm<M extends ExternalEntity<?>> extends EntityForm<M> {

    /** Manual event numbering checkbox. */
    private JCheckBox m_manualEventNumberingCheckBox = new JCheckBox();

    /**
     * Create an external entity form to view an existing external entity.
     *
     * @param externalEntity the external entity model
     * @param mode the editor mode
     */
    public ExternalEntityForm(M externalEntity, EditorMode mode) {
        super(externalEntity, mode);

        // Add checkbox for specifying manual event numbering.
        m_manualEventNumberingCheckBox.setSelected(externalEntity.isManualEventNumbering());
        // The form itself listens, so toggling the checkbox reaches the form's item handling.
        m_manualEventNumberingCheckBox.addItemListener(this);
        addRow("Manual Event Numbering:", m_manualEventNumberingCheckBox);

        // Add description rows.
        getDescriptionRows().addRows(this);
    }

    // Overrides from Editor.

    /**
     * Return true if any of the editable fields have been changed.
     */
    @Override
    public boolean isChanged() {
        // The form counts as changed if a superclass field differs or the checkbox no longer
        // matches the model's flag.
        return
            super.isChanged() ||
            m_manualEventNumberingCheckBox.isSelected() != getModelElement().isManualEventNumbering();
    }

    /**
     * Set whether changes to the editor are allowed.
     */
    @Override
    public void setEditable(boolean editable) {
        super.setEditable(editable);
        m_manualEventNumberingCheckBox.setEnabled(editable);
    }

    /**
     * Apply any changes made by the user to the external entity.
     */
    @Override
    public void applyChanges() {
        super.applyChanges();
        // Superclass fields are applied before the manual event numbering flag.
        getModelElement().setManualEventNumbering(m_manualEventNumberingCheckBox.isSelected());
    }

    /**
     * Reinitialize the external entity form from the current model values.
     */
    @Override
    public void resetView() {
        super.resetView();
        // This may fire an item event to the form, as when the user toggles the box.
        m_manualEventNumberingCheckBox.setSelected(getModelElement().isManualEventNumbering());
    }
}
