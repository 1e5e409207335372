package com.quavetix.swing.view.form.statemodel;

import com.quavetix.model.ooa.Notation;
import com.quavetix.model.ooa.informationmodel.Relationship;
import com.quavetix.model.ooa.informationmodel.SubtypeSupertypeRelationship;
import com.quavetix.model.ooa.statemodel.PolymorphicDestination;
import com.quavetix.swing.view.EditorMode;
import com.quavetix.swing.view.form.FormEditor;

import javax.swing.JCheckBox;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Provides support for editing general information in a polymorphic destination.
 *
 * @param <M> the polymorphic destination type
 */
@SuppressWarnings("serial")
public class PolymorphicDestinationForm<M extends PolymorphicDestination<?>> extends FormEditor.FormView<M> {

    /** Subtype-supertype relationship text field. */
    private JTextField m_subtypeSupertypeRelationshipTextField = new JTextField(5);

    /** Manual event numbering checkbox. */
    private JCheckBox m_manualEventNumberingCheckBox;

    /**
     * Create a polymorphic destination form to view an existing polymorphic destination.
     *
     * @param polymorphicDestination the polymorphic destination
     * @param mode the editor mode
     */
    public PolymorphicDestinationForm(M polymorphicDestination, EditorMode mode) {
        super(polymorphicDestination, mode);

        // Add subtype-supertype relationship text field.
        m_subtypeSupertypeRelationshipTextField.setEditable(mode == EditorMode.EDITING);
        m_subtypeSupertypeRelationshipTextField.setText(
                Relationship.getRelationshipReference(polymorphicDestination.getSubtypeSupertypeRelationship()));
        // The form listens for change tracking. The listener added below only drives the error
        // highlight.
        m_subtypeSupertypeRelationshipTextField.getDocument().addDocumentListener(this);
        // Insert and remove cover every text edit. changedUpdate only reports attribute changes,
        // which do not alter the reference.
        m_subtypeSupertypeRelationshipTextField.getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent event) {
                updateSubtypeSupertypeRelationshipTextField();
            }
            public void removeUpdate(DocumentEvent event) {
                updateSubtypeSupertypeRelationshipTextField();
            }
            public void changedUpdate(DocumentEvent event) {}
        });
        // The field is validated once at startup, so an invalid stored reference is flagged before
        // any edit.
        updateSubtypeSupertypeRelationshipTextField();

        // Add checkbox for specifying manual event numbering.
        m_manualEventNumberingCheckBox = new JCheckBox();
        m_manualEventNumberingCheckBox.setSelected(polymorphicDestination.isManualEventNumbering());
        m_manualEventNumberingCheckBox.addItemListener(this);

        // Add rows to form.
        Notation notation = polymorphicDestination.getNotation();
        // The notation chooses which of the two labels is shown.
        addRow(notation.getValue("Subtype-Supertype Relationship:",  "Generalization:"), m_subtypeSupertypeRelationshipTextField);
        addRow("Manual Event Numbering:", m_manualEventNumberingCheckBox);

        // Add description rows.
        getDescriptionRows().addRows(this);
    }

    /**
     * Validate subtype-supertype relationship text field.
     */
    public void updateSubtypeSupertypeRelationshipTextField() {
        indicateError(m_subtypeSupertypeRelationshipTextField, getNewSubtypeSupertypeRelationship() == null);
    }

    /**
     * Get the new subtype-supertype relationship from the edit fields.
     *
     * @return the new subtype-supertype relationship, or null if not valid
     */
    public SubtypeSupertypeRelationship getNewSubtypeSupertypeRelationship() {
        PolymorphicDestination<?> polymorphicDestination = getModelElement();
        // The text is trimmed, parsed to a relationship number and looked up in the parent, so
        // surrounding spaces are accepted.
        Relationship relationship = polymorphicDestination.getParent().getRelationshipByNumber(
                Relationship.getRelationshipNumber(m_subtypeSupertypeRelationshipTextField.getText().trim()));
        // instanceof rejects both a failed lookup (null) and relationships of other kinds.
        if (relationship instanceof SubtypeSupertypeRelationship) {
            SubtypeSupertypeRelationship subtypeSupertypeRelationship = (SubtypeSupertypeRelationship) relationship;
            PolymorphicDestination relationshipPolymorphicDestination = subtypeSupertypeRelationship.
                    getPolymorphicDestination();
            // A relationship is accepted only if it is free or already belongs to this
            // destination. This keeps two destinations off one relationship.
            if ((relationshipPolymorphicDestination == null) ||
                    (relationshipPolymorphicDestination == polymorphicDestination)) {
                return subtypeSupertypeRelationship;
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
        PolymorphicDestination polymorphicDestination = getModelElement();
        return
            super.isChanged() ||
            (getNewSubtypeSupertypeRelationship() != polymorphicDestination.getSubtypeSupertypeRelationship()) ||
            (m_manualEventNumberingCheckBox.isSelected() != polymorphicDestination.isManualEventNumbering());
    }

    /**
     * Return true if the editor contains basically valid data.
     *
     * @return true if the editor contains basically valid data
     */
    @Override
    public boolean isBasicallyValid() {
        return
            super.isBasicallyValid() &&
            (getNewSubtypeSupertypeRelationship() != null);
    }

    /**
     * Set whether changes to the editor are allowed.
     */
    @Override
    public void setEditable(boolean editable) {
        super.setEditable(editable);
        // The text field is editable only when the form is editable and in EDITING mode.
        m_subtypeSupertypeRelationshipTextField.setEditable(editable && (getMode() == EditorMode.EDITING));
        m_manualEventNumberingCheckBox.setEnabled(editable);
    }

    /**
     * Apply any changes made by the user to the polymorphic destination.
     */
    @Override
    public void applyChanges() {
        super.applyChanges();
        PolymorphicDestination polymorphicDestination = getModelElement();
        polymorphicDestination.setSubtypeSupertypeRelationship(getNewSubtypeSupertypeRelationship());
        polymorphicDestination.setManualEventNumbering(m_manualEventNumberingCheckBox.isSelected());
    }

    /**
     * Reinitialize the polymorphic destination form from the current model values.
     */
    @Override
    public void resetView() {
        super.resetView();
        PolymorphicDestination polymorphicDestination = getModelElement();
        // setText fires document events, so the error highlight is recomputed from the restored
        // text.
        m_subtypeSupertypeRelationshipTextField.setText(
                Relationship.getRelationshipReference(polymorphicDestination.getSubtypeSupertypeRelationship()));
        m_manualEventNumberingCheckBox.setSelected(polymorphicDestination.isManualEventNumbering());
    }
}
