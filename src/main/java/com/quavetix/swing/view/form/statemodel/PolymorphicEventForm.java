package com.quavetix.swing.view.form.statemodel;

import com.quavetix.awt.ColorHelper;
import com.quavetix.model.ooa.informationmodel.OOAObject;
import com.quavetix.model.ooa.informationmodel.SubtypeSupertypeRelationship;
import com.quavetix.model.ooa.statemodel.OOAEvent;
import com.quavetix.model.ooa.statemodel.PolymorphicEvent;
import com.quavetix.model.ooa.statemodel.PolymorphicEventMapping;
import com.quavetix.swing.view.EditorMode;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;

/**
 * Provides support for editing general information in a polymorphic event.
 *
 * @param <M> the event type
 */
@SuppressWarnings({ "rawtypes", "unchecked", "serial" })
public class PolymorphicEventForm<M extends PolymorphicEvent<?>> extends EventForm<M> {

    /** Array of subtype event arrays for each subtype object. */
    private OOAEvent[][] m_subtypeEvents;

    /** Subtype's events label. */
    private String m_subtypeEventsLabel;

    /** Array of subtype event combo boxes for each subtype object. */
    private JComboBox[] m_subtypeEventComboBoxes;

    /**
     * Renderer for subtype event combo boxes.
     *    <ul>
     *    <li>Display any subtype event that is incompatible with the new
     *           carried data list in color.
     *    </ul>
     */
    public class SubtypeEventComboBoxRenderer extends DefaultListCellRenderer {
        /**
         * This array must be the one the combo was built from, so that item index minus one
         * selects the matching event.
         */
        private OOAEvent[] m_subtypeEvents;
        private Color m_foreground;
        public SubtypeEventComboBoxRenderer(OOAEvent[] subtypeEvents) {
            // The renderer requires its subtype events; null is rejected at construction.
            if (subtypeEvents == null) {
                throw new NullPointerException("Subtype events required");
            }
            m_subtypeEvents = subtypeEvents;
        }
        public Color getForeground(int index) {
            // Index 0 is the blank placeholder, so item i maps to event i - 1; for example, index
            // 3 maps to m_subtypeEvents[2]. Null means the default color.
            return ((index > 0) &&
                    (index <= m_subtypeEvents.length) &&
                    !getModelElement().isMappingCompatible(getNewCarriedDataItems(), m_subtypeEvents[index - 1]))
                ? ColorHelper.ORANGE : null;
        }
        // Overrides from DefaultListCellRenderer.
        public Component getListCellRendererComponent(JList list,
                Object value,
                int index,
                boolean isSelected,
                boolean cellHasFocus) {
            // Index -1 is the closed combo's display cell. The list's selected index is used so
            // the shown selection is colored as well.
            m_foreground = getForeground(index >= 0 ? index : list.getSelectedIndex());
            return super.getListCellRendererComponent(
                    list, value, index, isSelected, cellHasFocus);
        }
        public Color getForeground() {
            // Painting reads getForeground, so the orange overrides whatever color the superclass
            // set, including the selection color.
            return (m_foreground != null) ? m_foreground : super.getForeground();
        }
    }

    /**
     * Create a polymorphic event form to view an existing polymorphic event.
     *
     * @param polymorphicEvent the polymorphic event
     * @param mode the editor mode
     */
    public PolymorphicEventForm(M polymorphicEvent, EditorMode mode) {
        super(polymorphicEvent, mode);

        // Add label suffix label.
        updateLabelSuffixLabel();

        // Add comboboxes for each subtype event.
        addSubtypeEventComboBoxes(-1);

        // Add description rows.
        getDescriptionRows().addRows(this);
    }

    /**
     * Update label suffix label.
     */
    public void updateLabelSuffixLabel() {
        // With no relationship or no supertype, the suffix label keeps its previous text.
        SubtypeSupertypeRelationship subtypeSupertypeRelationship = getModelElement().getSubtypeSupertypeRelationship();
        if (subtypeSupertypeRelationship != null) {
            OOAObject supertypeObject = subtypeSupertypeRelationship.getSupertypeObject();
            if (supertypeObject != null) {
                m_labelSuffixLabel.setText('(' + supertypeObject.getName().getOriginalText() + ')');
            }
        }
    }

    /**
     * Add subtype event combo boxes.
     *
     * @param insertIndex the row index where to insert the subtype event combo boxes
     */
    public void addSubtypeEventComboBoxes(int insertIndex) {
        // Get list of subtype objects.
        PolymorphicEvent<?> polymorphicEvent = getModelElement();
        SubtypeSupertypeRelationship subtypeSupertypeRelationship =
            polymorphicEvent.getSubtypeSupertypeRelationship();
        // Without a subtype-supertype relationship there are no subtypes, so no combo rows are
        // added.
        OOAObject[] subtypeObjects = (subtypeSupertypeRelationship != null)
           ? subtypeSupertypeRelationship.getSubtypeObjectsSortedByName()
           : OOAObject.EMPTY_OBJECTS;

        // Get list of subtype events to choose from for each subtype object.
        m_subtypeEvents = new OOAEvent[subtypeObjects.length][];

        // Create an event combo box for each subtype event.
        int nSubtypes = subtypeObjects.length;
        m_subtypeEventComboBoxes = new JComboBox[nSubtypes];
        String[] suffixLabels = new String[nSubtypes];
        for (int i = 0; i < nSubtypes; i++) {
            DefaultComboBoxModel comboBoxModel = new DefaultComboBoxModel();
            // The blank item at index 0 means "no mapping". A combo with no current mapping stays
            // on it, because the first added element becomes the selection.
            comboBoxModel.addElement(" ");
            m_subtypeEvents[i] = polymorphicEvent.getSubtypeEventsSortedByLabel(subtypeObjects[i]);
            PolymorphicEventMapping polymorphicEventMapping = polymorphicEvent.
                    getPolymorphicEventMapping(subtypeObjects[i]);
            OOAEvent currentSubtypeEvent = (polymorphicEventMapping != null)
                ? polymorphicEventMapping.getSubtypeEvent()
                : null;
            for (OOAEvent subtypeEvent: m_subtypeEvents[i]) {
                // If two events give the same text, selection and getSelectedIndex resolve to the
                // first of them.
                String item = subtypeEvent.getLabel() + ": " + subtypeEvent.getMeaning().getOriginalText();
                comboBoxModel.addElement(item);
                if (subtypeEvent == currentSubtypeEvent) {
                    comboBoxModel.setSelectedItem(item);
                }
            }
            m_subtypeEventComboBoxes[i] = new JComboBox(comboBoxModel);
            m_subtypeEventComboBoxes[i].setEditable(false);
            // Each combo's renderer shares that combo's event array, so the coloring indices line
            // up.
            m_subtypeEventComboBoxes[i].setRenderer(new SubtypeEventComboBoxRenderer(m_subtypeEvents[i]));
            m_subtypeEventComboBoxes[i].addItemListener(this);
            suffixLabels[i] = '(' + subtypeObjects[i].getName().getOriginalText() + ')';
        }

        // Add combo box rows to form.
        m_subtypeEventsLabel = polymorphicEvent.getNotation().getValue("Subtype Events:",  "Subclass Events:");
        addTripleRows(m_subtypeEventsLabel, m_subtypeEventComboBoxes, suffixLabels, insertIndex);
    }

    // Helper routines.

    /**
     * Return the new polymorphic event mappings from the edit fields.
     *
     * @return the new polymorphic event mappings
     */
    public PolymorphicEventMapping[] getNewPolymorphicEventMappings() {
        // Until the combo boxes exist, there are no mappings.
        if (m_subtypeEventComboBoxes == null) {
            return PolymorphicEventMapping.EMPTY_POLYMORPHIC_EVENT_MAPPINGS;
        }
        List<PolymorphicEventMapping> list = new ArrayList<PolymorphicEventMapping>();
        PolymorphicEvent polymorphicEvent = getModelElement();
        for (int i = 0; i < m_subtypeEventComboBoxes.length; i++) {
            int selectedIndex = m_subtypeEventComboBoxes[i].getSelectedIndex();
            // The placeholder at index 0 is skipped, and the remaining indices are shifted down by
            // one into the event array.
            if (selectedIndex > 0) {
                list.add(polymorphicEvent.createPolymorphicEventMapping(m_subtypeEvents[i][selectedIndex - 1]));
            }
        }
        // Mappings follow combo order, which is subtypes sorted by name. isChanged compares arrays
        // position by position, so this order matters.
        return list.toArray(PolymorphicEventMapping.EMPTY_POLYMORPHIC_EVENT_MAPPINGS);
    }

    /**
     * Reset the subtype event combo boxes to match the current model values.
     */
    public void resetSubtypeEventComboBoxes() {
        // The old rows are removed and their position is reused, so the rebuilt rows appear in the
        // same place.
        int insertIndex = removeTripleRows(m_subtypeEventsLabel, m_subtypeEventComboBoxes);
        addSubtypeEventComboBoxes(insertIndex);
        for (int i = 0; i < m_subtypeEventComboBoxes.length; i++) {
            m_subtypeEventComboBoxes[i].setEnabled(getMode() != EditorMode.VIEWING);
        }
        revalidate();
        // The parent is repainted so that space left by removed rows is redrawn.
        getParent().repaint();
    }

    // Overrides from EventForm

    /**
     * Add list of carried data item check boxes.  Overridden to add
     * checkbox item listener.
     *
     * @param insertIndex the first row index where to insert
     * @see EventForm#addCarriedDataItemCheckBoxes(int)
     */
    @Override
    public void addCarriedDataItemCheckBoxes(int insertIndex) {
        super.addCarriedDataItemCheckBoxes(insertIndex);
        for (int i = 0; i < m_eventDataItems.length; i++) {
            // Toggling a carried data item can change which subtype events are compatible, so
            // every combo is repainted to refresh its colors.
            m_carriedDataItemCheckBoxes[i].addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent e) {
                    // The field is read when the event fires, so the repaint reaches combos
                    // replaced by resetSubtypeEventComboBoxes.
                    for (int i = 0; i < m_subtypeEventComboBoxes.length; i++) {
                        m_subtypeEventComboBoxes[i].repaint();
                    }
                }
            });
        }
    }

    // Overrides from FormEditor.FormView.

    /**
     * Return true if any of the editable fields have been changed.
     */
    @Override
    public boolean isChanged() {
        // Arrays.equals compares elements in order using the mappings' equals.
        return
        super.isChanged() ||
        !Arrays.equals(
                getNewPolymorphicEventMappings(),
                getModelElement().getPolymorphicEventMappingsSortedBySubtypeObject());
    }

    /**
     * Set whether changes to the editor are allowed.
     */
    @Override
    public void setEditable(boolean editable) {
        super.setEditable(editable);
        for (int i = 0; i < m_subtypeEventComboBoxes.length; i++) {
            m_subtypeEventComboBoxes[i].setEnabled(editable);
        }
    }

    /**
     * Apply any changes made by the user to the event.
     */
    @Override
    public void applyChanges() {
        super.applyChanges();
        PolymorphicEvent event = getModelElement();
        // The mappings are normalized by the event before they are stored.
        event.setPolymorphicEventMappings(
                event.normalize(getNewPolymorphicEventMappings()));
    }

    /**
     * Reinitialize the polymorphic event form from the current model values.
     */
    @Override
    public void resetView() {
        super.resetView();
        updateLabelSuffixLabel();
        // The combos are rebuilt, not just reselected, because the subtypes and their events may
        // have changed.
        resetSubtypeEventComboBoxes();
    }
}
