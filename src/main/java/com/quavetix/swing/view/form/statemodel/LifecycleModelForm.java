package com.quavetix.swing.view.form.statemodel;

import com.quavetix.model.ooa.OOADictionary;
import com.quavetix.model.ooa.OOAName;
import com.quavetix.model.ooa.informationmodel.OOAObject;
import com.quavetix.model.ooa.statemodel.LifecycleModel;
import com.quavetix.swing.OptionPaneHelper;
import com.quavetix.swing.view.EditorMode;
import com.quavetix.swing.view.form.FormEditor;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;

/**
 * Provides support for viewing the lifecycle model.
 *
 * @param <M> the lifecycle model type
 */
@SuppressWarnings({ "rawtypes", "unchecked", "serial" })
public class LifecycleModelForm<M extends LifecycleModel<?>> extends FormEditor.FormView<M> {

    /** Active object combo box. */
    private JComboBox m_activeObjectComboBox = new JComboBox(new DefaultComboBoxModel());

    /** Manual state numbering checkbox. */
    private JCheckBox m_manualStateNumberingCheckBox;

    /** Manual event numbering checkbox. */
    private JCheckBox m_manualEventNumberingCheckBox;

    /**
     * Create a lifecycle model form to view an existing lifecycle model.
     *
     * @param lifecycleModel the lifecycle model
     * @param mode the editor mode
     */
    public LifecycleModelForm(M lifecycleModel, EditorMode mode) {
        super(lifecycleModel, mode);

        // Add combo box for specifying the object this model is active for.
        m_activeObjectComboBox.setEditable(false);
        // The active object can only be chosen in EDITING mode; setEditable keeps the same mode
        // rule.
        m_activeObjectComboBox.setEnabled(mode == EditorMode.EDITING);
        // The combo is filled before the listener is added, so the initial fill does not notify
        // the form.
        resetActiveObjectComboBox();
        m_activeObjectComboBox.addItemListener(this);

        // Add checkbox for specifying manual state numbering.
        m_manualStateNumberingCheckBox = new JCheckBox();
        m_manualStateNumberingCheckBox.setSelected(lifecycleModel.isManualStateNumbering());
        m_manualStateNumberingCheckBox.addItemListener(this);

        // Add checkbox for specifying manual event numbering.
        m_manualEventNumberingCheckBox = new JCheckBox();
        m_manualEventNumberingCheckBox.setSelected(lifecycleModel.isManualEventNumbering());
        m_manualEventNumberingCheckBox.addItemListener(this);

        // Add combo box rows to form.
        OOAObject currentActiveObject = lifecycleModel.getActiveObject();
        addRow("Active " + ((currentActiveObject != null) ? currentActiveObject.getElementTypeName()
                : OOADictionary.OBJECT.getName(lifecycleModel.getNotation())) + ':',
                m_activeObjectComboBox);
        addRow("Manual State Numbering:", m_manualStateNumberingCheckBox);
        addRow("Manual Event Numbering:", m_manualEventNumberingCheckBox);

        // Add description rows.
        getDescriptionRows().addRows(this);
    }

    // Helper routines.

    /**
     * Sync active object combo box against object list.
     */
    public void resetActiveObjectComboBox() {
        // The combo is rebuilt from scratch each time, so its items follow the current object list
        // and lifecycle ownership.
        DefaultComboBoxModel comboBoxModel = (DefaultComboBoxModel) m_activeObjectComboBox.getModel();
        comboBoxModel.removeAllElements();
        LifecycleModel<?> lifecycleModel = getModelElement();
        OOAObject activeObject = lifecycleModel.getActiveObject();
        // With no active object, a blank first item becomes the initial selection instead of the
        // first object name.
        if (activeObject == null) {
            comboBoxModel.addElement(" ");
        }
        // Only objects without a lifecycle model, plus the current active object, are offered.
        // This keeps an object from gaining a second lifecycle model.
        for (OOAObject object: lifecycleModel.getParent().getObjectsSortedByName()) {
            LifecycleModel objectLifecycleModel = object.getLifecycleModel();
            if ((objectLifecycleModel == null) || (object == activeObject)) {
                // Items are plain names; getNewActiveObject maps the selection back by name, so
                // names must identify objects within the parent.
                String item = object.getName().getOriginalText();
                comboBoxModel.addElement(item);
                if (object == activeObject) {
                    comboBoxModel.setSelectedItem(item);
                }
            }
        }
    }

    /**
     * Get the new active object from the form.
     *
     * @return the new active object, or null if not valid
     */
    public OOAObject getNewActiveObject() {
        LifecycleModel<?> lifecycleModel = getModelElement();
        // The blank placeholder and any stale name go through the same lookup as real names.
        OOAObject object = lifecycleModel.getParent().getObjectByName(
                OOAName.valueOf((String) m_activeObjectComboBox.getSelectedItem()));
        if (object != null) {
            LifecycleModel objectLifecycleModel = object.getLifecycleModel();
            // Ownership is checked again because another lifecycle model may have claimed the
            // object after the combo was filled.
            if ((objectLifecycleModel == null) || (objectLifecycleModel == lifecycleModel)) {
                return object;
            }
        }
        return null;
    }

    // Overrides from Editor.

    /**
     * Return true if any of the editable fields have been changed.
     */
    @Override
    public boolean isChanged() {
        LifecycleModel lifecycleModel = getModelElement();
        return
            super.isChanged() ||
            (getNewActiveObject() != lifecycleModel.getActiveObject()) ||
            (m_manualStateNumberingCheckBox.isSelected() != lifecycleModel.isManualStateNumbering()) ||
            (m_manualEventNumberingCheckBox.isSelected() != lifecycleModel.isManualEventNumbering());
    }

    /**
     * Return true if the editor contains basically valid data.
     *
     * @return true if the editor contains basically valid data
     */
    @Override
    public boolean isBasicallyValid() {
        // Basic validity requires the selection to resolve to an object that this lifecycle model
        // can own.
        return
            super.isBasicallyValid() &&
            (getNewActiveObject() != null);
    }

    /**
     * Return true if the editor contains completely valid data.
     *
     * @return true if the editor contains completely valid data
     */
    @Override
    public boolean isCompletelyValid() {
        if (!super.isCompletelyValid()) {
            return false;
        }

        // Validate object has key letters.
        OOAObject activeObject = getNewActiveObject();
        // An active object without key letters is rejected, with an error dialog shown to the
        // user.
        if (activeObject.getKeyLetters() == null) {
            OptionPaneHelper.showMessageErrorDialog(this,
                    "Active " + activeObject.getElementTypeName().toLowerCase() + " must have key letters",
                    "Validation Error");
            return false;
        }

        return true;
    }

    /**
     * Set whether changes to the editor are allowed.
     */
    @Override
    public void setEditable(boolean editable) {
        super.setEditable(editable);
        // The combo is enabled only when the form is editable and in EDITING mode.
        m_activeObjectComboBox.setEnabled(editable && (getMode() == EditorMode.EDITING));
        m_manualStateNumberingCheckBox.setEnabled(editable);
        m_manualEventNumberingCheckBox.setEnabled(editable);
    }

    /**
     * Apply any changes made by the user to the lifecycle model.
     */
    @Override
    public void applyChanges() {
        super.applyChanges();
        LifecycleModel lifecycleModel = getModelElement();
        // The object is resolved again from the combo here, not from a value cached at validation
        // time.
        lifecycleModel.setActiveObject(getNewActiveObject());
        lifecycleModel.setManualStateNumbering(m_manualStateNumberingCheckBox.isSelected());
        lifecycleModel.setManualEventNumbering(m_manualEventNumberingCheckBox.isSelected());
    }

    /**
     * Reinitialize the lifecycle model form from the current model values.
     */
    @Override
    public void resetView() {
        super.resetView();
        LifecycleModel lifecycleModel = getModelElement();
        // The combo is rebuilt rather than reselected, since other lifecycle models may have
        // claimed or released objects.
        resetActiveObjectComboBox();
        m_manualStateNumberingCheckBox.setSelected(lifecycleModel.isManualStateNumbering());
        m_manualEventNumberingCheckBox.setSelected(lifecycleModel.isManualEventNumbering());
    }
}
