package com.quavetix.swing.view.form.datatype;

import com.quavetix.model.ooa.Notation;
import com.quavetix.model.ooa.OOADictionary;
import com.quavetix.model.ooa.datatype.ArbitraryIDType;
import com.quavetix.model.ooa.datatype.ArbitraryIDValue;
import com.quavetix.model.ooa.datatype.DataValue;
import com.quavetix.model.ooa.informationmodel.BinaryRelationship;
import com.quavetix.model.ooa.informationmodel.InformationModel;
import com.quavetix.model.ooa.informationmodel.OOAObject;
import com.quavetix.model.ooa.informationmodel.Participant;
import com.quavetix.model.ooa.informationmodel.Relationship;
import com.quavetix.swing.FormPanel;
import com.quavetix.swing.OptionPaneHelper;
import com.quavetix.swing.view.EditorMode;
import com.quavetix.util.HTMLConstants;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * ArbitraryIDTypeForm is a form panel for an ArbitraryIDType.
 * 
 */
public class ArbitraryIDTypeForm<M extends ArbitraryIDType<?>> extends DataTypeForm<M> {

  /**
   * Item listener for the Ordinal field.
   */
  protected class OrdinalItemListener implements ItemListener {

    /**
     * Default constructor.
     */
    public OrdinalItemListener() {
    }

    @Override
    public void itemStateChanged(ItemEvent e) {
      // If ordinal, default an empty unallocated percentage before reallocation to zero. If not
      // ordinal, clear a zero unallocated percentage before reallocation.
      if (e.getStateChange() == ItemEvent.SELECTED) {
        // Turning ordinal on fills an empty percentage with 0, which through the document listener
        // unlocks the minimum unallocated field. Turning it off clears only an untouched 0, so any
        // other value the user typed is kept.
        if (m_unallocatedPercentageBeforeReallocationTextField.getText().trim().length() == 0) {
          m_unallocatedPercentageBeforeReallocationTextField.setText("0");
        }
      } else {
        if (m_unallocatedPercentageBeforeReallocationTextField.getText().trim().equals("0")) {
          m_unallocatedPercentageBeforeReallocationTextField.setText("");
        }
      }
    }
  }

  /**
   * Item listener for the identified object field.
   */
  protected class IdentifiedObjectItemListener implements ItemListener {

    /**
     * Default constructor.
     */
    public IdentifiedObjectItemListener() {
    }

    @Override
    public void itemStateChanged(ItemEvent e) {
      // Each change of selection also fires a DESELECTED event, which is ignored here. The list is
      // rebuilt for the new object, and the current relationship choice is passed back in.
      if (e.getStateChange() == ItemEvent.SELECTED) {
        // Adjust the list of relationships for the new identified object
        setNewChildParentRelationship(getNewChildParentRelationship());
      }
    }
  }

  /**
   * Item listener for the child parent relationship field.
   */
  protected class ChildParentRelationshipItemListener implements ItemListener {

    /**
     * Default constructor.
     */
    public ChildParentRelationshipItemListener() {
    }

    @Override
    public void itemStateChanged(ItemEvent e) {
      // Only the newly selected relationship is re-evaluated; the deselection event is ignored.
      if (e.getStateChange() == ItemEvent.SELECTED) {
        // Highlight (or not) the selected relationship if not child mapped to parent
        setNewChildMappedToParent();
      }
    }

  }

  /**
   * Document listener for the unallocated percentage before reallocation field.
   */
  protected class UnallocatedPercentageBeforeReallocationDocumentListener implements DocumentListener {

    /**
     * Default constructor.
     */
    public UnallocatedPercentageBeforeReallocationDocumentListener() {
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
      // Adjust the state of the minimum unallocated before reallocation
      setNewMinimumUnallocatedBeforeReallocation(getNewMinimumUnallocatedBeforeReallocation());
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
      // Adjust the state of the minimum unallocated before reallocation
      setNewMinimumUnallocatedBeforeReallocation(getNewMinimumUnallocatedBeforeReallocation());
    }

    /**
     * For plain text documents, this event reports attribute changes only, not text edits.
     */
    @Override
    public void changedUpdate(DocumentEvent e) {
    }
  }

  /** The check box to indicate whether the arbitrary ID type is ordinal */
  private JCheckBox m_ordinalCheckBox = new JCheckBox();

  /** The combo box panel to select the identified object */
  private FormPanel.ReferenceComboBoxPanel<OOAObject> m_identifiedObjectPanel;

  /** The combo box panel to change the child-parent relationship */
  private FormPanel.ReferenceComboBoxPanel<BinaryRelationship> m_childParentRelationshipPanel;

  /** The text field to change the minimum value */
  private JTextField m_minimumValueTextField;

  /** The text field to change the maximum value */
  private JTextField m_maximumValueTextField;

  /** The text field to change the unallocated percentage before reallocation */
  private JTextField m_unallocatedPercentageBeforeReallocationTextField;

  /** The text field to change the minimum unallocated before reallocation */
  private JTextField m_minimumUnallocatedBeforeReallocationTextField;

  /** The text field to change the default value */
  private JTextField m_defaultValueTextField;

  /**
   * Construct a new arbitrary ID type form
   * 
   * @param modelElement the arbitrary ID type
   * @param mode the editor mode
   */
  public ArbitraryIDTypeForm(M modelElement, EditorMode mode) {
    super(modelElement, mode);

    // Construct, initialize, and listen to the ordinal field
    resetNewOrdinal();
    // The form itself listens as well as the ordinal listener.
    m_ordinalCheckBox.addItemListener(this);
    m_ordinalCheckBox.addItemListener(new OrdinalItemListener());

    // Construct the identified object panel
    m_identifiedObjectPanel = new FormPanel.ReferenceComboBoxPanel<>();

    // Listen to and initialize the identified object field
    resetNewIdentifiedObject();
    // Listeners are attached after the reset above, so loading the model's selection fires neither
    // of them. The relationship list is built explicitly by the reset below instead.
    m_identifiedObjectPanel.addItemListener(this);
    m_identifiedObjectPanel.addItemListener(new IdentifiedObjectItemListener());

    // Construct the child-parent relationship panel
    m_childParentRelationshipPanel = new FormPanel.ReferenceComboBoxPanel<>();

    // Listen to and initialize the child-parent relationship field
    resetNewChildParentRelationship();
    m_childParentRelationshipPanel.addItemListener(this);
    m_childParentRelationshipPanel.addItemListener(new ChildParentRelationshipItemListener());

    // Initialize child mapped to parent
    resetNewChildMappedToParent();

    // Construct, initialize, and listen to the minimum value field
    m_minimumValueTextField = new JTextField(5);
    resetNewMinimumValue();
    m_minimumValueTextField.getDocument().addDocumentListener(this);

    // Construct, initialize, and listen to the maximum value field
    m_maximumValueTextField = new JTextField(5);
    resetNewMaximumValue();
    m_maximumValueTextField.getDocument().addDocumentListener(this);

    // Construct, initialize, and listen to the unallocated percentage before reallocation field
    m_unallocatedPercentageBeforeReallocationTextField = new JTextField(5);
    resetNewUnallocatedPercentageBeforeReallocation();
    // The text is set before the listeners are attached. The extra listener calls into the minimum
    // unallocated field, which is still null at this point, and the reset should not count as an
    // edit.
    m_unallocatedPercentageBeforeReallocationTextField.getDocument().addDocumentListener(this);
    m_unallocatedPercentageBeforeReallocationTextField.getDocument()
        .addDocumentListener(new UnallocatedPercentageBeforeReallocationDocumentListener());

    // Construct, initialize, and listen to the minimum unallocated before reallocation field 
    m_minimumUnallocatedBeforeReallocationTextField = new JTextField(5);
    // The percentage field must already be built and filled here, because the setter reads its
    // text to decide whether this field is blank and locked.
    resetNewMinimumUnallocatedBeforeReallocation();
    m_minimumUnallocatedBeforeReallocationTextField.getDocument().addDocumentListener(this);

    // Construct, initialize, and listen to the default value field
    m_defaultValueTextField = new JTextField(5);
    resetNewDefaultValue();
    m_defaultValueTextField.getDocument().addDocumentListener(this);

    // Add the form rows
    addRows();
  }

  /**
   * Return the new ordinal for this arbitrary ID type
   * 
   * @return the new ordinal for this arbitrary ID type
   */
  public boolean isNewOrdinal() {
    return m_ordinalCheckBox.isSelected();
  }

  /**
   * Reset the new ordinal
   */
  public void resetNewOrdinal() {
    // In the constructor no listeners are attached yet. Later resets fire both listeners if the
    // state changes.
    m_ordinalCheckBox.setSelected(getModelElement().isOrdinal());
  }

  /**
   * Get the identified object for this arbitrary ID type
   * 
   * @return the identified object for this arbitrary ID type
   */
  public OOAObject getNewIdentifiedObject() {
    return m_identifiedObjectPanel.getSelectedReference();
  }

  /**
   * Reset the new identified object for this arbitrary ID type
   */
  public void resetNewIdentifiedObject() {
    ArbitraryIDType<?> arbitraryIDType = getModelElement();

    // Set the references
    m_identifiedObjectPanel.setReferences(arbitraryIDType.getParent().getObjectsSortedByName(), true);

    // Select the viewing/editing identified object
    m_identifiedObjectPanel.setSelectedReference(arbitraryIDType.getIdentifiedObject());
  }

  /**
   * Get the child-parent relationship for this arbitrary ID type
   * 
   * @return the child-parent relationship for this arbitrary ID type
   */
  public BinaryRelationship getNewChildParentRelationship() {
    // The relationship is reported as null whenever no object is selected, even if the combo box
    // still shows an earlier choice.
    return getNewIdentifiedObject() != null ? m_childParentRelationshipPanel.getSelectedReference() : null;
  }

  /**
   * Reset the new child-parent relationship for this arbitrary ID type
   */
  public void resetNewChildParentRelationship() {
    setNewChildParentRelationship(getModelElement().getChildParentRelationship());
  }

  /**
   * Set the child-parent relationship from the given binary relationship
   * 
   * @param childParentRelationship binary relationship to set the child-parent relationship from
   */
  public void setNewChildParentRelationship(BinaryRelationship childParentRelationship) {
    // Adjust the new values based on the identified object
    BinaryRelationship[] references = BinaryRelationship.EMPTY_BINARY_RELATIONSHIPS;
    OOAObject identifiedObject = getNewIdentifiedObject();
    if (identifiedObject != null) {
      List<BinaryRelationship> identifiedObjectBinaryRelationships = new ArrayList<>();
      // The parent is cast to InformationModel to get the relationships in number order.
      for (Relationship relationship : ((InformationModel) getModelElement().getParent()).getRelationshipsSortedByNumber()) {
        // Only simple binary relationships in which the selected object takes part are offered.
        // With no object selected, the list stays empty.
        if (relationship instanceof BinaryRelationship && ((BinaryRelationship) relationship).getBinaryRelationshipType().isSimple() &&
            relationship.isParticipatingObject(identifiedObject)) {
          identifiedObjectBinaryRelationships.add((BinaryRelationship) relationship);
        }
      }
      // An empty match list gives an empty array, so the combo box is cleared.
      references = identifiedObjectBinaryRelationships.toArray(new BinaryRelationship[identifiedObjectBinaryRelationships.size()]);
    }

    // Set the references
    m_childParentRelationshipPanel.setReferences(references, true);

    // Select the viewing/editing child-parent relationship
    m_childParentRelationshipPanel.setSelectedReference(childParentRelationship);

    // Enable or disable the combo box
    m_childParentRelationshipPanel.setEditable(m_identifiedObjectPanel.isEditable() && identifiedObject != null);
  }

  /**
   * Reset the child mapped to parent
   */
  public void resetNewChildMappedToParent() {
    ArbitraryIDType<?> arbitraryIDType = getModelElement();
    // On reset, the stored mapped flag is used as is rather than recomputed from the relationship.
    setNewChildMappedToParent(arbitraryIDType.getChildParentRelationship(), arbitraryIDType.isChildMappedToParent());
  }

  /**
   * Set the child mapped to parent
   */
  public void setNewChildMappedToParent() {
    OOAObject identifiedObject = getNewIdentifiedObject();
    BinaryRelationship childParentRelationship = getNewChildParentRelationship();
    boolean childMappedToParent = false;
    if (identifiedObject != null && childParentRelationship != null &&
        childParentRelationship.getBinaryRelationshipType().isSimple()) {
      // Determine if the child is mapped to the parent
      Participant participant = childParentRelationship.getFirstParticipant();
      // The participants are compared by identity. If both sides are the identified object, the
      // first participant decides.
      if (participant != null && participant.getObject() == identifiedObject) {
        // The child counts as mapped once that participant has at least one mapping. For example,
        // a count of 0 leaves the relationship marked with a warning.
        childMappedToParent = participant.getParticipantMappingCount() > 0;
      } else {
        participant = childParentRelationship.getSecondParticipant();
        if (participant != null && participant.getObject() == identifiedObject) {
          childMappedToParent = participant.getParticipantMappingCount() > 0;
        }
      }
    }

    setNewChildMappedToParent(childParentRelationship, childMappedToParent);
  }

  /**
   * Set the child mapped to parent
   */
  protected void setNewChildMappedToParent(BinaryRelationship childParentRelationship, boolean childMappedToParent) {
    // A mapped child clears every reference style and tool tip, while a warning is set only on the
    // given relationship.
    if (childMappedToParent) {
      // Clear the reference styles and tool tip texts
      m_childParentRelationshipPanel.clearReferenceStyles();
      m_childParentRelationshipPanel.clearToolTipTexts();
    } else {
      // Set the child parent relationship reference style to warning
      m_childParentRelationshipPanel.setReferenceStyle(childParentRelationship, HTMLConstants.ReferenceStyle.WARNING);
      m_childParentRelationshipPanel.setToolTipText(childParentRelationship, "Child not mapped to parent");
    }
  }

  /**
   * Return the new minimum value ID for this arbitrary ID type
   * 
   * @return the new minimum value ID for this arbitrary ID type
   */
  public int getNewMinimumValue() {
    try {
      return Integer.parseInt(m_minimumValueTextField.getText().trim());
    } catch (NumberFormatException e) {
      // A blank or non-numeric field counts as 0, the lowest value isBasicallyValid accepts.
      return 0;
    }
  }

  /**
   * Reset the new minimum value ID for this arbitrary ID type
   */
  public void resetNewMinimumValue() {
    m_minimumValueTextField.setText(Integer.toString(getModelElement().getMinimumValue()));
  }

  /**
   * Return the new maximum value ID for this arbitrary ID type
   * 
   * @return the new maximum value ID for this arbitrary ID type
   */
  public int getNewMaximumValue() {
    try {
      return Integer.parseInt(m_maximumValueTextField.getText().trim());
    } catch (NumberFormatException e) {
      // An empty field means no upper bound. Integer.MAX_VALUE round-trips with
      // resetNewMaximumValue, which shows it as "".
      return Integer.MAX_VALUE;
    }
  }

  /**
   * Reset the new maximum value ID for this arbitrary ID type
   */
  public void resetNewMaximumValue() {
    int maximumValue = getModelElement().getMaximumValue();
    // Integer.MAX_VALUE is shown as an empty field, so an unbounded maximum round-trips through
    // getNewMaximumValue.
    m_maximumValueTextField.setText(maximumValue != Integer.MAX_VALUE ? Integer.toString(maximumValue) : "");
  }

  /**
   * Return the new unallocated percentage before reallocation for this arbitrary ID type
   * 
   * @return the new unallocated percentage before reallocation for this arbitrary ID type
   */
  public int getNewUnallocatedPercentageBeforeReallocation() {
    try {
      return Integer.parseInt(m_unallocatedPercentageBeforeReallocationTextField.getText().trim());
    } catch (NumberFormatException e) {
      // Integer.MAX_VALUE stands for an empty field, matching the reset, which writes "" for it.
      // It also passes the ">= 0" check in isBasicallyValid.
      return Integer.MAX_VALUE;
    }
  }

  /**
   * Reset the new unallocated percentage before reallocation for this arbitrary ID type
   */
  public void resetNewUnallocatedPercentageBeforeReallocation() {
    int unallocatedPercentageBeforeReallocation = getModelElement().getUnallocatedPercentageBeforeReallocation();
    m_unallocatedPercentageBeforeReallocationTextField
        .setText(unallocatedPercentageBeforeReallocation != Integer.MAX_VALUE ? Integer.toString(unallocatedPercentageBeforeReallocation) : "");
  }

  /**
   * Return the new minimum unallocated before reallocation for this arbitrary ID type
   * 
   * @return the new minimum unallocated before reallocation for this arbitrary ID type
   */
  public int getNewMinimumUnallocatedBeforeReallocation() {
    try {
      return Integer.parseInt(m_minimumUnallocatedBeforeReallocationTextField.getText().trim());
    } catch (NumberFormatException e) {
      // A blank field yields 1, the lowest value allowed by "(1..)". So a blanked, locked field
      // still passes isBasicallyValid, and applyChanges stores 1.
      return 1;
    }
  }

  /**
   * Reset the new minimum unallocated before reallocation for this arbitrary ID type
   */
  public void resetNewMinimumUnallocatedBeforeReallocation() {
    setNewMinimumUnallocatedBeforeReallocation(getModelElement().getMinimumUnallocatedBeforeReallocation());
  }

  /**
   * Use the minimum unallocated before reallocation to set the form's field
   * 
   * @param minimumUnallocatedBeforeReallocation minimum unallocated before reallocation value to
   *          use
   */
  public void setNewMinimumUnallocatedBeforeReallocation(int minimumUnallocatedBeforeReallocation) {
    // The minimum unallocated field is only meaningful while the percentage field holds a number.
    // A blank or non-numeric percentage parses to Integer.MAX_VALUE, and then this field is
    // blanked and locked.
    if (getNewUnallocatedPercentageBeforeReallocation() != Integer.MAX_VALUE) {
      // Editability follows the percentage field, so a read-only form also locks this field.
      m_minimumUnallocatedBeforeReallocationTextField.setEditable(m_unallocatedPercentageBeforeReallocationTextField.isEditable());
      m_minimumUnallocatedBeforeReallocationTextField.setText(Integer.toString(minimumUnallocatedBeforeReallocation));
    } else {
      m_minimumUnallocatedBeforeReallocationTextField.setEditable(false);
      m_minimumUnallocatedBeforeReallocationTextField.setText("");
    }
  }

  /**
   * Return the new default value for this arbitrary ID type
   * 
   * @return the new default value for this arbitrary ID type
   */
  public ArbitraryIDValue getNewDefaultValue() {
    try {
      int id = Integer.parseInt(m_defaultValueTextField.getText().trim());
      // A negative or non-numeric entry means no default value.
      return id < 0 ? null : getModelElement().getArbitraryIDValue(id);
    } catch (NumberFormatException e) {
      return null;
    }
  }

  /**
   * Reset the new default value for this arbitrary ID type
   */
  public void resetNewDefaultValue() {
    DataValue dataValue = getModelElement().getDefaultValue();
    // An empty field parses as no default, matching a model without an ArbitraryIDValue default.
    m_defaultValueTextField.setText(dataValue instanceof ArbitraryIDValue ? ((ArbitraryIDValue) dataValue).toJavaLiteralString() : "");
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.quavetix.swing.view.form.datatype.DataTypeForm#addAdditionalRows()
   */
  @Override
  protected void addAdditionalRows() {
    Notation notation = getModelElement().getNotation();

    // Add the form rows
    addRow("Ordinal:", m_ordinalCheckBox);
    addRow("Identified " + OOADictionary.OBJECT.getName(notation) + ':', m_identifiedObjectPanel);
    addRow(notation.getValue("Child-Parent Relationship:", "Child-Parent Association:"), m_childParentRelationshipPanel);
    // The hints shown next to the fields restate the ranges that isBasicallyValid and
    // isCompletelyValid enforce.
    addRow("Minimum Value:", addComment(m_minimumValueTextField, "(0..)"));
    addRow("Maximum Value:", addComment(m_maximumValueTextField, "(Minimum Value..)"));
    addRow("Unallocated Percentage Before Reallocation:",
        addComment(m_unallocatedPercentageBeforeReallocationTextField, "(0..)"));
    addRow("Minimum Unallocated Before Reallocation:",
        addComment(m_minimumUnallocatedBeforeReallocationTextField, "(1..)"));
    addRow("Default Value:", addComment(m_defaultValueTextField, "(Minimum Value..Maximum Value)"));
  }

  /**
   * Return true if this model element has changed, false otherwise
   * 
   * @return true if this model element has changed, false otherwise
   */
  @Override
  public boolean isChanged() {
    ArbitraryIDType<?> arbitraryIDType = getModelElement();
    // Referenced objects and relationships are compared by identity, and default values by
    // DataValue.equals.
    return super.isChanged() || isNewOrdinal() != arbitraryIDType.isOrdinal() ||
        getNewIdentifiedObject() != arbitraryIDType.getIdentifiedObject() ||
        getNewChildParentRelationship() != arbitraryIDType.getChildParentRelationship() ||
        getNewMinimumValue() != arbitraryIDType.getMinimumValue() || getNewMaximumValue() != arbitraryIDType.getMaximumValue() ||
        getNewUnallocatedPercentageBeforeReallocation() != arbitraryIDType.getUnallocatedPercentageBeforeReallocation() ||
        getNewMinimumUnallocatedBeforeReallocation() != arbitraryIDType.getMinimumUnallocatedBeforeReallocation() ||
        !DataValue.equals(getNewDefaultValue(), arbitraryIDType.getDefaultValue());
  }

  /**
   * Return true if the form's view is basically valid, false otherwise
   * 
   * @return true if the form's view is basically valid, false otherwise
   */
  @Override
  public boolean isBasicallyValid() {
    int minimumValue = getNewMinimumValue();
    // This checks that minimum >= 0, maximum >= minimum, percentage >= 0 and minimum unallocated
    // >= 1. For example, a minimum of 5 with a maximum of 3 fails. An empty maximum passes as
    // Integer.MAX_VALUE.
    return super.isBasicallyValid() && minimumValue >= 0 && getNewMaximumValue() >= minimumValue &&
        getNewUnallocatedPercentageBeforeReallocation() >= 0 && getNewMinimumUnallocatedBeforeReallocation() >= 1;
  }

  /**
   * Return true if the form's view is completely valid, false otherwise
   * 
   * Check: default value within the minimum and maximum value range
   * 
   * @return true if the form's view is completely valid, false otherwise
   */
  @Override
  public boolean isCompletelyValid() {
    if (!super.isCompletelyValid()) {
      return false;
    }

    // Ensure that the default value is within the minimum and maximum value range
    ArbitraryIDValue defaultValue = getNewDefaultValue();
    // The range check runs only when a default is given. For example, minimum 1, maximum 10 and
    // default 11 fails.
    if (defaultValue != null && (defaultValue.getNonNegativeInteger() < getNewMinimumValue() ||
        defaultValue.getNonNegativeInteger() > getNewMaximumValue())) {
      // Validating shows an error dialog as a side effect before returning false.
      OptionPaneHelper.showMessageErrorDialog(this, "Default value out of range", "Validation Error");
      return false;
    }

    return true;
  }

  /**
   * Set whether or not the form's view is editable
   * 
   * @param editable true if the form's view should be editable, false otherwise
   */
  @Override
  public void setEditable(boolean editable) {
    super.setEditable(editable);
    m_ordinalCheckBox.setEnabled(editable);
    m_identifiedObjectPanel.setEditable(editable);

    m_childParentRelationshipPanel.setEnabled(editable && getNewIdentifiedObject() != null);

    m_minimumValueTextField.setEditable(editable);
    m_maximumValueTextField.setEditable(editable);
    m_unallocatedPercentageBeforeReallocationTextField.setEditable(editable);
    // This must follow the percentage field's editable change above, because the minimum
    // unallocated field copies that state.
    setNewMinimumUnallocatedBeforeReallocation(getNewMinimumUnallocatedBeforeReallocation());
    m_defaultValueTextField.setEditable(editable);
  }

  /**
   * Apply the changes from the form's view to (the copy of) the model element
   */
  @Override
  public void applyChanges() {
    // The base class applies its changes first. A blank minimum unallocated field is stored as 1,
    // and a blank maximum or percentage as Integer.MAX_VALUE.
    super.applyChanges();
    ArbitraryIDType<?> arbitraryIDType = getModelElement();
    arbitraryIDType.setOrdinal(isNewOrdinal());
    arbitraryIDType.setIdentifiedObject(getNewIdentifiedObject());
    arbitraryIDType.setChildParentRelationship(getNewChildParentRelationship());
    arbitraryIDType.setMinimumValue(getNewMinimumValue());
    arbitraryIDType.setMaximumValue(getNewMaximumValue());
    arbitraryIDType.setUnallocatedPercentageBeforeReallocation(getNewUnallocatedPercentageBeforeReallocation());
    arbitraryIDType.setMinimumUnallocatedBeforeReallocation(getNewMinimumUnallocatedBeforeReallocation());
    arbitraryIDType.setDefaultValue(getNewDefaultValue());
  }

  /**
   * Reset the form's view
   */
  @Override
  public void resetView() {
    // The order matters. The relationship list depends on the selected object, and the mapped
    // warning depends on the relationship. The ordinal reset can fire its listener and alter the
    // percentage text, so the percentage is reset afterwards.
    resetNewOrdinal();
    resetNewIdentifiedObject();
    resetNewChildParentRelationship();
    resetNewChildMappedToParent();
    resetNewMinimumValue();
    resetNewMaximumValue();
    resetNewUnallocatedPercentageBeforeReallocation();
    resetNewMinimumUnallocatedBeforeReallocation();
    resetNewDefaultValue();
    // The base form is reset only after all the fields of this form.
    super.resetView();
  }

}
