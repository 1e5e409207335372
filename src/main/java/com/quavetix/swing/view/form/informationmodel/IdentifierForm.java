/*
 * Builds an editable form for one identifier of an object. The form has a manual category choice
 * with a preview of the category that results, a choice of child-parent relationship, three
 * read-only ordering flags, and one checkbox per attribute of the owning object. The constructor
 * and resetView load every control from the model element. Extra item listeners keep the category
 * label and the parent-ordered checkbox in step with the two combo boxes. isChanged, the validity
 * checks and applyChanges all read the pending choices back through the getNew... methods. Combo
 * item i is mapped to m_simpleRelationships[i-1], so the two must stay aligned.
 */
package com.quavetix.swing.view.form.informationmodel;

import com.quavetix.awt.ColorHelper;
import com.quavetix.model.OrderedElementHelper;
import com.quavetix.model.ooa.informationmodel.Attribute;
import com.quavetix.model.ooa.informationmodel.BinaryRelationship;
import com.quavetix.model.ooa.informationmodel.OOAIdentifier;
import com.quavetix.model.ooa.informationmodel.OOAIdentifier.IdentifierCategory;
import com.quavetix.model.ooa.informationmodel.OOAObject;
import com.quavetix.swing.OptionPaneHelper;
import com.quavetix.swing.view.EditorMode;
import com.quavetix.swing.view.form.FormEditor;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Arrays;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;

/**
 * Editable form for an Identifier.
 * 
 * @param <M> the type of Identifier being modeled as <?> or as a specific type
 */
public class IdentifierForm<M extends OOAIdentifier<?>> extends FormEditor.FormView<M>
{
    /**
     * Renderer for the manual identifier category combo box model.
     * Draws the category item with an orange foreground if the resulting
     * identifier category differs from the manual category.
     */
    public class ManualIdentifierCategoryComboBoxRenderer extends DefaultListCellRenderer
    {
        /**
         * Colour picked by the latest getListCellRendererComponent call; null means the normal
         * foreground is used.
         */
        private Color m_foreground;

        @Override
        public Component getListCellRendererComponent(JList list, Object value,
                int index, boolean isSelected, boolean cellHasFocus) {
            // Get new manual identifier category or default if none selected
            IdentifierCategory manualIdentifierCategory = (value instanceof IdentifierCategory)
                    ? (IdentifierCategory)value
                    : getNewManualIdentifierCategory();
            // Asks the model which category would result from this manual value; orange marks a
            // manual value whose result differs from itself.
            IdentifierCategory identifierCategory = getModelElement()
                    .getIdentifierCategory(manualIdentifierCategory);
            m_foreground = (identifierCategory != manualIdentifierCategory)
                    ? ColorHelper.ORANGE
                    : null;
            return super.getListCellRendererComponent(list, value, index,
                    isSelected, cellHasFocus);
        }

        /**
         * super.getListCellRendererComponent sets the foreground itself, so overriding the getter
         * is what lets orange win over that colour.
         */
        @Override
        public Color getForeground() {
            return (m_foreground != null) ? m_foreground : super.getForeground();
        }
    }

    /**
     * Renderer for the child parent relationship combo box model.
     * Draws the relationship item with an orange foreground if the
     * identifier is not parent ordered by that relationship.
     */
    public class ChildParentRelationshipComboBoxRenderer extends DefaultListCellRenderer
    {
        private Color m_foreground;

        @Override
        public Component getListCellRendererComponent(JList list, Object value,
                int index, boolean isSelected, boolean cellHasFocus) {
            // Non-relationship values, which means the blank entry, use the current selection
            // instead; that is null when the blank is selected, so the blank then keeps the normal
            // colour.
            BinaryRelationship childParentRelationship = value instanceof BinaryRelationship
                    ? (BinaryRelationship)value
                    : getNewChildParentRelationship();
            m_foreground = (childParentRelationship != null)
                    && !getModelElement().isParentOrdered(childParentRelationship)
                    ? ColorHelper.ORANGE
                    : null;
            // Relationships are shown by their relationship ID, and the blank entry as an empty
            // string.
            String string = (value instanceof BinaryRelationship)
                    ? ((BinaryRelationship)value).getRelationshipID().toString()
                    : "";
            return super.getListCellRendererComponent(list, string, index,
                    isSelected, cellHasFocus);
        }

        @Override
        public Color getForeground() {
            return (m_foreground != null)
                    ? m_foreground
                    : super.getForeground();
        }
    }

    /**
     * Holds every IdentifierCategory constant; the model stores the chosen value as the manual
     * category.
     */
    private JComboBox m_manualIdentifierCategoryComboBox = new JComboBox(IdentifierCategory.values());
    private JLabel m_identifierCategoryLabel;
    /**
     * Same order as combo items 1..n; combo index 0 is the blank entry, so combo index i maps to
     * element i-1.
     */
    private BinaryRelationship[] m_simpleRelationships;
    private JComboBox m_childParentRelationshipComboBox;
    private JCheckBox m_parentOrderedCheckBox;
    private JCheckBox m_ordinalIDOrderedCheckBox;
    private JCheckBox m_supertypeOrderedCheckBox;
    /**
     * Parallel to m_identifyingAttributeCheckBoxes: checkbox i stands for attribute i.
     */
    private Attribute[] m_attributes;
    private JCheckBox[] m_identifyingAttributeCheckBoxes;

    public IdentifierForm(M identifier, EditorMode mode) {
        super(identifier, mode);
        m_manualIdentifierCategoryComboBox.setEditable(false);
        m_manualIdentifierCategoryComboBox.setRenderer(new
                ManualIdentifierCategoryComboBoxRenderer());
        // Selected before any listener is attached, so the label updater is not triggered while
        // m_identifierCategoryLabel is still null.
        m_manualIdentifierCategoryComboBox.setSelectedItem(
                identifier.getManualIdentifierCategory());
        m_manualIdentifierCategoryComboBox.addItemListener(this);
        m_manualIdentifierCategoryComboBox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                // A change fires DESELECTED for the old item and then SELECTED for the new one;
                // reacting only to SELECTED updates once, with the new value.
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    updateIdentifierCategoryLabel();
                }
            }
        });
        m_identifierCategoryLabel = new JLabel();
        updateIdentifierCategoryLabel();
        m_childParentRelationshipComboBox =
                new JComboBox<BinaryRelationship>(new DefaultComboBoxModel());
        m_childParentRelationshipComboBox.setEditable(false);
        m_childParentRelationshipComboBox.setRenderer(new
                ChildParentRelationshipComboBoxRenderer());
        // Filled before the listeners are added, so updateParentOrderedCheckBox cannot run before
        // m_parentOrderedCheckBox exists.
        resetChildParentRelationshipComboBox();
        m_childParentRelationshipComboBox.addItemListener(this);
        m_childParentRelationshipComboBox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    updateParentOrderedCheckBox();
                }
            }
        });
        m_parentOrderedCheckBox = new JCheckBox();
        // The three ordering checkboxes are display only: they are disabled here, and setEditable
        // never enables them.
        m_parentOrderedCheckBox.setEnabled(false);
        updateParentOrderedCheckBox();
        m_ordinalIDOrderedCheckBox = new JCheckBox();
        m_ordinalIDOrderedCheckBox.setEnabled(false);     
        m_ordinalIDOrderedCheckBox.setSelected(identifier.isOrdinalIDOrdered());
        m_supertypeOrderedCheckBox = new JCheckBox();
        m_supertypeOrderedCheckBox.setEnabled(false);  
        m_supertypeOrderedCheckBox.setSelected(identifier.isSupertypeOrdered());
        // Must run before addRows, which places this checkbox array into the layout.
        resetIdentifyingAttributeCheckBoxes();
        addRows();
    }
    
    /**
     * Adds the rows in the order that they appear in the view.
     */
    protected void addRows() {
        addRow("Identifier ID:",
                new JLabel(getModelElement().getIdentifierID().getOriginalText()));
        addRow("Manual Identifier Category:",
                m_manualIdentifierCategoryComboBox);
        addRow("Identifier Category:", m_identifierCategoryLabel);
        addRow("Child-Parent Relationship:", m_childParentRelationshipComboBox);
        addRow("Parent Ordered:", m_parentOrderedCheckBox);
        addRow("Ordinal ID Ordered:", m_ordinalIDOrderedCheckBox);
        addRow("Supertype Ordered:", m_supertypeOrderedCheckBox);
        getDescriptionRows(1).addRows(this);
        addRows("Identifying Attributes:", m_identifyingAttributeCheckBoxes);
    }
    
    /**
     * Falls back to IdentifierCategory.DEFAULT_VALUE when the selection is not a category, for
     * example null.
     */
    public IdentifierCategory getNewManualIdentifierCategory() {
        Object selectedItem = m_manualIdentifierCategoryComboBox.getSelectedItem();
        return (selectedItem instanceof IdentifierCategory)
                ? (IdentifierCategory)selectedItem : IdentifierCategory.DEFAULT_VALUE;
    }
    

    /**
     * Shows the category derived from the pending manual choice rather than the stored one, so the
     * effect is previewed before it is applied.
     */
    public void updateIdentifierCategoryLabel() {
        m_identifierCategoryLabel.setText(getModelElement().getIdentifierCategory(
                getNewManualIdentifierCategory()).toString());
    }

    /**
     * Rebuilds the items from scratch: a blank at index 0, then the owning object's simple
     * relationships. Selecting the model's relationship that is null or not listed leaves
     * getSelectedIndex at -1, which reads back as no relationship.
     */
    public void resetChildParentRelationshipComboBox() {
        DefaultComboBoxModel comboBoxModel = (DefaultComboBoxModel)m_childParentRelationshipComboBox.getModel();
        comboBoxModel.removeAllElements();
        // Blank item for no child-parent relationship
        comboBoxModel.addElement(" ");
        OOAIdentifier<?> identifier = getModelElement();
        OOAObject<?> parent = identifier.getParent(); 
        // Simple relationships of the parent object, sorted by number
        m_simpleRelationships = parent.getParent().getSimpleRelationshipsSortedByNumber(parent);
        for(BinaryRelationship simpleRel : m_simpleRelationships) {
            comboBoxModel.addElement(simpleRel);
        }
        comboBoxModel.setSelectedItem(getModelElement().getChildParentRelationship());
    }

    /**
     * Index 0 (blank) or -1 (nothing matched) gives null; for example, index 3 gives
     * m_simpleRelationships[2].
     */
    public BinaryRelationship getNewChildParentRelationship() {
        int selectedIndex = m_childParentRelationshipComboBox.getSelectedIndex();
        return (selectedIndex > 0) ? m_simpleRelationships[selectedIndex - 1] : null;
    }

    /**
     * Takes a possibly null relationship from the combo, so the checkbox shows the ordering the
     * pending choice would give.
     */
    public void updateParentOrderedCheckBox() {
        m_parentOrderedCheckBox.setSelected(getModelElement().isParentOrdered(
                getNewChildParentRelationship()));
    }

    /**
     * Creates new checkbox objects on every call, so the old ones drop out of the layout; callers
     * must rebuild the rows, as resetView does.
     */
    public void resetIdentifyingAttributeCheckBoxes() {
        OOAIdentifier<?> identifier = getModelElement();
        m_attributes = identifier.getParent().getAttributes();
        m_identifyingAttributeCheckBoxes = new JCheckBox[m_attributes.length];
        for (int i = 0; i < m_attributes.length; i++) {
            m_identifyingAttributeCheckBoxes[i] = new JCheckBox(m_attributes[i].getHTMLName());
            m_identifyingAttributeCheckBoxes[i].setSelected(identifier.isIdentifyingAttribute(m_attributes[i]));
            m_identifyingAttributeCheckBoxes[i].addItemListener(this);
        }        
    }
    
    /**
     * The array is sized to the number of checked boxes, so it has no null gaps. For example, with
     * 5 attributes and boxes 1 and 3 checked, it holds [attribute 1, attribute 3] before sorting
     * by element order.
     */
    public Attribute[] getNewIdentifyingAttributes() {
        Attribute[] identifyingAttributes = new Attribute[FormEditor.getSelectedCount(
                m_identifyingAttributeCheckBoxes)];
        int index = 0;
        for (int i = 0; i < m_identifyingAttributeCheckBoxes.length; i++) {
            if (m_identifyingAttributeCheckBoxes[i].isSelected()) {
                identifyingAttributes[index] = m_attributes[i];
                index++;
            }
        }
        // Return sorted array
        return OrderedElementHelper.getElementsSortedByOrder(identifyingAttributes);
    }
    
    /**
     * Checks that no other identifier of the parent object has the same
     * identifying attributes.
     * @return true if the identifying attributes are unique within the object;
     * false if duplicated.
     */
    public boolean isNewIdentifyingAttributesUnique() {
        OOAIdentifier<?> identifier = getModelElement();
        Attribute[] identifyingAttributes = getNewIdentifyingAttributes(); 
        OOAIdentifier existingIdentifier =
                identifier.getParent().getIdentifierByIdentifyingAttributes(
                        identifyingAttributes);
        // A match that is this same identifier still counts as unique, so re-saving unchanged
        // attributes passes.
        return (existingIdentifier == null) || (existingIdentifier == identifier);
    }
    
    @Override
    public boolean isChanged(){
        // Category and relationship are compared by reference, and the attributes with
        // Arrays.equals on two order-sorted arrays, so the order of checking does not matter.
        OOAIdentifier identifier = getModelElement();
        return super.isChanged() 
                || (getNewManualIdentifierCategory() !=
                        identifier.getManualIdentifierCategory())
                || (getNewChildParentRelationship() !=
                        identifier.getChildParentRelationship())
                || !Arrays.equals(getNewIdentifyingAttributes(),
                        identifier.getIdentifyingAttributesSortedByOrder());
    }
    
    @Override
    public boolean isBasicallyValid(){
        // An identifier with no identifying attributes is rejected.
        return super.isBasicallyValid()
                && (FormEditor.getSelectedCount(m_identifyingAttributeCheckBoxes) > 0);
    }

    @Override
    public boolean isCompletelyValid(){
        if (!super.isCompletelyValid()) {
            return false;
        }
        // Runs only after the superclass checks pass, and shows an error dialog as a side effect
        // before returning false.
        if (!isNewIdentifyingAttributesUnique()) {
            OptionPaneHelper.showMessageErrorDialog(this,
                    "Identifying attributes must be unique within object",
                    "Validation Error");
            return false;
        }
        return true;
    }
    
    @Override
    public void setEditable(boolean editable) {
        super.setEditable(editable);
        m_manualIdentifierCategoryComboBox.setEnabled(editable);
        m_childParentRelationshipComboBox.setEnabled(editable);
        // The attribute checkboxes are replaced on each reset, so this loop must run again after
        // every rebuild.
        for (int i = 0; i < m_identifyingAttributeCheckBoxes.length; i++) {
            m_identifyingAttributeCheckBoxes[i].setEnabled(editable);
        }
    }
    
    @Override
    public void applyChanges() {
        // Base-class fields are applied first, then the three editable identifier values.
        super.applyChanges();
        OOAIdentifier identifier = getModelElement();
        identifier.setManualIdentifierCategory(getNewManualIdentifierCategory());
        identifier.setChildParentRelationship(getNewChildParentRelationship());
        identifier.setIdentifyingAttributes(getNewIdentifyingAttributes());
    }

    @Override
    public void resetView() {
        super.resetView();
        OOAIdentifier identifier = getModelElement();
        m_manualIdentifierCategoryComboBox.setSelectedItem(
                identifier.getManualIdentifierCategory());
        updateIdentifierCategoryLabel();
        resetChildParentRelationshipComboBox();
        updateParentOrderedCheckBox();
        m_ordinalIDOrderedCheckBox.setSelected(identifier.isOrdinalIDOrdered());
        m_supertypeOrderedCheckBox.setSelected(identifier.isSupertypeOrdered());
        resetIdentifyingAttributeCheckBoxes();
        // The new attribute checkboxes start enabled, so the current editability is read from the
        // combo, which setEditable keeps in step, and applied again.
        setEditable(m_manualIdentifierCategoryComboBox.isEnabled());
        // The checkbox array was replaced, so the whole layout is rebuilt; getParent must be
        // non-null for the repaint.
        removeAll();
        addRows();
        revalidate();
        getParent().repaint();
    }
}
