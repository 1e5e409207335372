/*
 * A Swing form edits one model Attribute, keeping each pending value in a widget until
 * applyChanges writes the values back. Derived displays (data type, navigation and overall
 * conditional flags, initial value and its final flag, true attributes) are recomputed from the
 * pending inputs by asking the model element. Item listeners run these recomputations in
 * dependency order when an input changes. When a change alters which rows apply, the form rebuilds
 * its rows. Each field has a reset method that reloads it from the stored model, and resetView
 * calls them all. isChanged compares the pending values with the stored ones.
 */
package com.quavetix.swing.view.form.informationmodel;

import com.quavetix.model.ooa.Notation;
import com.quavetix.model.ooa.OOADictionary;
import com.quavetix.model.ooa.datatype.DataType;
import com.quavetix.model.ooa.datatype.DataValue;
import com.quavetix.model.ooa.informationmodel.Attribute;
import com.quavetix.model.ooa.informationmodel.Attribute.AttributeSubtype;
import com.quavetix.model.ooa.informationmodel.BinaryRelationship;
import com.quavetix.model.ooa.informationmodel.OOAObject;
import com.quavetix.model.ooa.informationmodel.SubtypeSupertypeRelationship;
import com.quavetix.name.NameFormat;
import com.quavetix.swing.FormPanel;
import com.quavetix.swing.OptionPaneHelper;
import com.quavetix.swing.view.EditorMode;
import com.quavetix.swing.view.form.FormEditor;
import com.quavetix.swing.view.form.TextElementRows;
import com.quavetix.swing.view.form.datatype.DataValueRows;
import com.quavetix.util.HTMLConstants;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;

/**
 * The form passes itself to addItemListener on most editable widgets, so it is an ItemListener
 * through its superclass and hears every such change in addition to the dedicated listeners below.
 */
public class AttributeForm<M extends Attribute<?>> extends FormEditor.NamedElementForm<M> {

	/**
	 * Recomputes after the manual data type changes. The data type is derived first. The default
	 * value is then pushed back through the new manual type so its editor matches that type.
	 * Initial value and initial value final follow, since both depend on the data type and
	 * default. Rows are rebuilt because the default value rows appear only when the manual type
	 * allows a default, and the initial value rows only when a data type exists.
	 */
	protected class ManualDataTypeItemListener implements ItemListener {

		public ManualDataTypeItemListener() {
		}

		@Override
		public void itemStateChanged(ItemEvent e) {
			// A combo box change fires DESELECTED for the old item and SELECTED for the new one;
			// acting on SELECTED alone runs the chain once per change.
			if (e.getStateChange() == ItemEvent.SELECTED) {
				setNewDataType();
				setNewDefaultValue(getNewDefaultValue());
				setNewInitialValue();
				setNewInitialValueFinal();
				resetRows();
			}
		}
	}
	/**
	 * The relationship feeds the data type derivation, so the chain runs from data type through
	 * navigation conditional and conditional (which uses the navigation flag) to the initial value
	 * and its final flag.
	 */
	protected class MathematicallyDependentRelationshipItemListener implements ItemListener {

		public MathematicallyDependentRelationshipItemListener() {
		}

		@Override
		public void itemStateChanged(ItemEvent e) {
			if (e.getStateChange() == ItemEvent.SELECTED) {
				setNewDataType();
				setNewNavigationalConditional();
				setNewConditional();
				setNewInitialValue();
				setNewInitialValueFinal();
			}
		}
	}
	/**
	 * Rebuilds the subtype attribute combo boxes and true attribute labels for the newly chosen
	 * relationship, and rebuilds the rows only when either array was replaced, because the rows
	 * hold the old component instances.
	 */
	protected class SubtypeSupertypeRelationshipItemListener implements ItemListener {

		public SubtypeSupertypeRelationshipItemListener() {
		}

		@Override
		public void itemStateChanged(ItemEvent e) {
			if (e.getStateChange() == ItemEvent.SELECTED) {
				// References are captured before the resets so an identity comparison can show
				// whether new arrays were created. Arrays of the same length are reused and need
				// no row rebuild.
				JComboBox[] oldSubtypeAttributeComboBoxes = m_subtypeAttributeComboBoxes;
				JLabel[] oldTrueAttributeLabels = m_trueAttributeLabels;
				resetNewSubtypeAttributes();
				resetNewTrueAttributes();
				if (m_subtypeAttributeComboBoxes != oldSubtypeAttributeComboBoxes || m_trueAttributeLabels != oldTrueAttributeLabels) {
					resetRows();
				}
			}
		}
	}
	/**
	 * Draws in grey the combo box item that was preselected only because its name matches the
	 * edited attribute. A choice stored in the model is drawn in the normal colour. For example,
	 * with default value "A.size", only that entry renders grey.
	 */
	public static class SubtypeAttributeComboBoxRenderer extends DefaultListCellRenderer {

		private Object m_defaultValue;
		private Color m_foreground;

		public final Object getDefaultValue() {
			return m_defaultValue;
		}

		public void setDefaultValue(Object value) {
			m_defaultValue = value;
		}

		@Override
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
			// The flag is set for each cell before the superclass configures the label. A null
			// default matches no value, so nothing is grey.
			m_foreground = value != null && value.equals(m_defaultValue) ? Color.GRAY : null;
			return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		}

		@Override
		public Color getForeground() {
			// Overriding the getter lets the grey win even over the selection colour the
			// superclass sets; otherwise the normal foreground is used.
			return m_foreground != null ? m_foreground : super.getForeground();
		}
	}
	/**
	 * Created at declaration, while the other widgets are built in the constructor.
	 * resetNewManualDataType runs first and only needs this panel.
	 */
	private FormPanel.ReferenceComboBoxPanel<DataType> m_manualDataTypePanel = new FormPanel.ReferenceComboBoxPanel<DataType>();
	private FormPanel.ReferenceLabelPanel<DataType> m_dataTypePanel;
	private JCheckBox m_manuallyConditionalCheckBox;
	private JCheckBox m_navigationalConditionalCheckBox;
	private JCheckBox m_conditionalCheckBox;
	private DataValueRows m_defaultValueRows;
	private JCheckBox m_defaultValueFinalCheckBox;
	private JLabel m_initialValueLabel;
	private JCheckBox m_initialValueFinalCheckBox;
	private JComboBox m_attributeSubtypeComboBox;
	private JCheckBox m_namingCheckBox;
	private TextElementRows m_valueDomainRows;
	private FormPanel.ReferenceComboBoxPanel<BinaryRelationship> m_mathematicallyDependentRelationshipPanel;
	private FormPanel.ReferenceComboBoxPanel<SubtypeSupertypeRelationship> m_subtypeSupertypeRelationshipPanel;
	private JComboBox[] m_subtypeAttributeComboBoxes;
	private Attribute[][] m_subtypeAttributes;
	private JLabel[] m_trueAttributeLabels;

	public AttributeForm(M modelElement, EditorMode editorMode) {
		super(modelElement, editorMode);

		// Uses the stored subtype and relationship rather than the pending ones, because the combo
		// boxes holding those are not built yet.
		resetNewManualDataType();
		m_manualDataTypePanel.addItemListener(this);
		m_manualDataTypePanel.addItemListener(new ManualDataTypeItemListener());

		m_dataTypePanel = new FormPanel.ReferenceLabelPanel<DataType>();
		resetNewDataType();

		m_manuallyConditionalCheckBox = new JCheckBox();
		resetNewManuallyConditional();
		m_manuallyConditionalCheckBox.addItemListener(this);
		// The checkbox has no SELECTED filter because both checking and unchecking change the
		// conditional result. The navigation flag does not depend on it, so it is not recomputed.
		m_manuallyConditionalCheckBox.addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged(ItemEvent e) {
				setNewConditional();
				setNewInitialValue();
				setNewInitialValueFinal();
			}
		});

		m_navigationalConditionalCheckBox = new JCheckBox();
		resetNewNavigationalConditional();

		m_conditionalCheckBox = new JCheckBox();
		resetNewConditional();

		// Default value edits change whether the final checkbox may be set, and they change the
		// initial value and its final flag.
		m_defaultValueRows = new DataValueRows(this) {

			@Override
			protected void newDataValueChanged() {
				// resetNewDefaultValue below runs before the final checkbox exists. The guard
				// skips a change report made during that construction step.
				if (m_defaultValueFinalCheckBox == null) {
					return;
				}
				setNewDefaultValueFinal(isNewDefaultValueFinal());
				setNewInitialValue();
				setNewInitialValueFinal();
			}
		};
		resetNewDefaultValue();

		m_defaultValueFinalCheckBox = new JCheckBox();
		resetNewDefaultValueFinal();
		m_defaultValueFinalCheckBox.addItemListener(this);
		// Of the derived fields, only initial value final depends on the default value final flag.
		m_defaultValueFinalCheckBox.addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged(ItemEvent e) {
				setNewInitialValueFinal();
			}
		});

		m_initialValueLabel = new JLabel();
		resetNewInitialValue();

		m_initialValueFinalCheckBox = new JCheckBox();
		resetNewInitialValueFinal();

		// Items are display strings added in AttributeSubtype.values() order.
		// getNewAttributeSubtype maps the selected index straight back into that array.
		m_attributeSubtypeComboBox = new JComboBox(new DefaultComboBoxModel());
		m_attributeSubtypeComboBox.setEditable(false);
		resetNewAttributeSubtype();
		m_attributeSubtypeComboBox.addItemListener(this);
		// The acceptable manual data types depend on the subtype, so re-setting the current
		// selection refreshes that list. The derived chain then reruns, and the rows are rebuilt
		// because whole sections depend on the subtype.
		m_attributeSubtypeComboBox.addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED) {
					setNewManualDataType(getNewManualDataType());
					setNewDataType();
					setNewNavigationalConditional();
					setNewConditional();
					setNewInitialValue();
					setNewInitialValueFinal();
					resetRows();
				}
			}
		});

		m_namingCheckBox = new JCheckBox();
		resetNamingCheckBox();
		m_namingCheckBox.addItemListener(this);
		m_valueDomainRows = new TextElementRows(modelElement.getValueDomain(), this, 1);

		m_mathematicallyDependentRelationshipPanel = new FormPanel.ReferenceComboBoxPanel<BinaryRelationship>();
		resetNewMathematicallyDependentRelationship();
		m_mathematicallyDependentRelationshipPanel.addItemListener(this);
		m_mathematicallyDependentRelationshipPanel.addItemListener(new MathematicallyDependentRelationshipItemListener());

		m_subtypeSupertypeRelationshipPanel = new FormPanel.ReferenceComboBoxPanel<SubtypeSupertypeRelationship>();
		resetNewSubtypeSupertypeRelationship();
		m_subtypeSupertypeRelationshipPanel.addItemListener(this);
		m_subtypeSupertypeRelationshipPanel.addItemListener(new SubtypeSupertypeRelationshipItemListener());

		// Cleared first so resetNewSubtypeAttributes builds one combo box per subtype. It reads
		// the relationship panel, so that panel must already exist. resetNewTrueAttributes then
		// reads those combo boxes, so the order of these calls matters.
		m_subtypeAttributeComboBoxes = null;
		resetNewSubtypeAttributes();
		m_trueAttributeLabels = null;
		resetNewTrueAttributes();

		// Rows are added only once every widget exists. resetRows is not used here because it
		// needs a parent container, which a form under construction does not have.
		addRows();
	}

	/**
	 * Decides the visible rows from the pending subtype, manual data type and data type, not from
	 * the stored model. Derived rows show read-only values. The mathematically dependent section
	 * is nested inside the base attribute section. The referential section shows the stored
	 * model's base attribute, status and suffix. For the polymorphic labels, the notation chooses
	 * between two texts.
	 */
	protected void addRows() {
		Attribute modelElement = getModelElement();
		Notation notation = modelElement.getNotation();
		AttributeSubtype attributeSubtype = getNewAttributeSubtype();
		DataType manualDataType = getNewManualDataType();
		DataType dataType = getNewDataType();
		addFilledRow("Name:", getNameTextField());
		addRow("Manual " + OOADictionary.DATA_TYPE.getName(notation) + ':', m_manualDataTypePanel);
		addDerivedRow(OOADictionary.DATA_TYPE.getName(notation) + ':', m_dataTypePanel);
		addRow("Manually Conditional:", m_manuallyConditionalCheckBox);
		if (attributeSubtype.isNavigationInvolved()) {
			addDerivedRow("Navigation Conditional:", m_navigationalConditionalCheckBox);
		}
		addDerivedRow("Conditional:", m_conditionalCheckBox);
		if (manualDataType != null && manualDataType.isDefaultValueAllowed()) {
			m_defaultValueRows.addRows("Default Value:");
			addRow("Default Value Final:", m_defaultValueFinalCheckBox);
		}
		if (dataType != null) {
			addDerivedRow("Initial Value:", m_initialValueLabel);
			addDerivedRow("Initial Value Final:", m_initialValueFinalCheckBox);
		}
		addDerivedRow("Identifying Suffix:", modelElement.getIdentifyingSuffix());
		getDescriptionRows().addRows(this);
		addRow("Attribute Subtype:", m_attributeSubtypeComboBox);
		if (attributeSubtype.isBaseAttribute()) {
			addSeparatorRow();
			addRow("Naming:", m_namingCheckBox);
			m_valueDomainRows.addRows(this);
			if (attributeSubtype.isMathematicallyDependentAttribute()) {
				addSeparatorRow();
				addRow(OOADictionary.MATHEMATICALLY_DEPENDENT_RELATIONSHIP.getName(notation) + ':', m_mathematicallyDependentRelationshipPanel);
				addDerivedReferenceRows("Attribute Calculations:", modelElement.getAttributeCalculations());
			}
		}
		if (attributeSubtype.isReferentialAttribute()) {
			addSeparatorRow();
			addDerivedReferenceRow(OOADictionary.BASE_ATTRIBUTE.getName(notation) + ':', modelElement.getBaseAttribute());
			addDerivedRow(OOADictionary.BASE_ATTRIBUTE.getName(notation) + " Status:", modelElement.getBaseAttributeStatus().toString());
			addDerivedRow("Referential Suffix:", modelElement.getReferentialSuffix());
		}
		if (attributeSubtype.isPolymorphicAttribute()) {
			addSeparatorRow();
			addRow(OOADictionary.SUBTYPE_SUPERTYPE_RELATIONSHIP.getName(notation) + ':', m_subtypeSupertypeRelationshipPanel);
			addRows(notation.getValue("Subtype Attributes:", "Subclass Attributes:"), m_subtypeAttributeComboBoxes);
			addRows(createDerivedText(notation.getValue("True Attributes:", "Leaf Attributes:")), m_trueAttributeLabels);
		}
	}

	/**
	 * getParent() must be non-null, so this works only after the form is placed in a container.
	 * revalidate lays out the new rows, and the parent is repainted to clear the old ones.
	 */
	public void resetRows() {
		removeAll();
		addRows();
		revalidate();
		getParent().repaint();
	}

	public DataType getNewManualDataType() {
		return m_manualDataTypePanel.getSelectedReference();
	}

	public void resetNewManualDataType() {
		Attribute modelElement = getModelElement();
		setNewManualDataType(modelElement.getManualDataType(), modelElement.getAttributeSubtype(), modelElement.getMathematicallyDependentRelationship());
	}

	public void setNewManualDataType(DataType newManualDataType) {
		setNewManualDataType(newManualDataType, getNewAttributeSubtype(), getNewMathematicallyDependentRelationship());
	}

	/**
	 * Asks the object's owner for the data types acceptable for this subtype and relationship,
	 * replaces the panel's choices with them, and then re-selects the requested type.
	 */
	protected void setNewManualDataType(DataType newManualDataType, AttributeSubtype newAttributeSubtype,
			BinaryRelationship mathematicallyDependentRelationship) {
		Attribute<?> modelElement = getModelElement();
		DataType[] manualDataTypes = modelElement.getParent().getParent().getAcceptableDataTypes(modelElement, newAttributeSubtype,
				mathematicallyDependentRelationship);
		m_manualDataTypePanel.setReferences(manualDataTypes, true);
		m_manualDataTypePanel.setSelectedReference(newManualDataType);
	}

	public DataType getNewDataType() {
		return m_dataTypePanel.getReference();
	}

	public void resetNewDataType() {
		Attribute modelElement = getModelElement();
		setNewDataType(modelElement.getManualDataType(), modelElement.getDataType(), modelElement.isDataTypeAcceptable());
	}

	/**
	 * Derives the effective data type from the pending manual type, subtype and relationship, and
	 * checks it as the model would for those inputs.
	 */
	public void setNewDataType() {
		Attribute modelElement = getModelElement();
		DataType newManualDataType = getNewManualDataType();
		AttributeSubtype newAttributeSubtype = getNewAttributeSubtype();
		BinaryRelationship newMathematicallyDependentRelationship = getNewMathematicallyDependentRelationship();
		DataType newDataType = modelElement.getDataType(newManualDataType, newAttributeSubtype, newMathematicallyDependentRelationship);
		boolean newDataTypeAcceptable = modelElement.isDataTypeAcceptable(newDataType, newAttributeSubtype, newMathematicallyDependentRelationship, true);
		setNewDataType(newManualDataType, newDataType, newDataTypeAcceptable);
	}

	/**
	 * The reference style combines manual type, effective type and acceptability. A message is
	 * passed only when the type is not acceptable, and null otherwise.
	 */
	protected void setNewDataType(DataType newManualDataType, DataType newDataType, boolean newDataTypeAcceptable) {
		m_dataTypePanel.setReference(newDataType, DataType.getDataTypeReferenceStyle(newManualDataType, newDataType, newDataTypeAcceptable),
				!newDataTypeAcceptable ? "Data type not acceptable" : null);
	}

	public boolean isNewManuallyConditional() {
		return m_manuallyConditionalCheckBox.isSelected();
	}

	public void resetNewManuallyConditional() {
		Attribute modelElement = getModelElement();
		m_manuallyConditionalCheckBox.setSelected(modelElement.isManuallyConditional());
	}

	public void resetNewNavigationalConditional() {
		m_navigationalConditionalCheckBox.setSelected(((Attribute) getModelElement()).isNavigationConditional());
	}

	/**
	 * Recomputes the navigation flag from the derived data type. The flag is shown only for
	 * subtypes involving navigation, but it is kept current for every subtype.
	 */
	public void setNewNavigationalConditional() {
		Attribute modelElement = getModelElement();
		DataType newManualDataType = getNewManualDataType();
		AttributeSubtype newAttributeSubtype = getNewAttributeSubtype();
		BinaryRelationship newMathematicallyDependentRelationship = getNewMathematicallyDependentRelationship();
		DataType newDataType = modelElement.getDataType(newManualDataType, newAttributeSubtype, newMathematicallyDependentRelationship);
		boolean newNavigationConditional = modelElement.isNavigationConditional(newDataType, newAttributeSubtype, newMathematicallyDependentRelationship);
		m_navigationalConditionalCheckBox.setSelected(newNavigationConditional);
	}

	public void resetNewConditional() {
		Attribute modelElement = getModelElement();
		m_conditionalCheckBox.setSelected(modelElement.isConditional());
	}

	/**
	 * The model combines the subtype, the manual flag and the navigation flag into the overall
	 * conditional flag, so each input is derived first.
	 */
	public void setNewConditional() {
		Attribute modelElement = getModelElement();
		DataType newManualDataType = getNewManualDataType();
		AttributeSubtype newAttributeSubtype = getNewAttributeSubtype();
		BinaryRelationship newMathematicallyDependentRelationship = getNewMathematicallyDependentRelationship();
		DataType newDataType = modelElement.getDataType(newManualDataType, newAttributeSubtype, newMathematicallyDependentRelationship);
		boolean newManuallyConditional = isNewManuallyConditional();
		boolean newNavigationConditional = modelElement.isNavigationConditional(newDataType, newAttributeSubtype, newMathematicallyDependentRelationship);
		boolean newConditional = modelElement.isConditional(newAttributeSubtype, newManuallyConditional, newNavigationConditional);
		m_conditionalCheckBox.setSelected(newConditional);
	}

	public DataValue getNewDefaultValue() {
		DataValue newDefaultValue = m_defaultValueRows.getNewDataValue();
		// Returns null when there is no manual type, nothing entered, an undefined value or an
		// invalid value. isChanged, applyChanges and the other derivations therefore treat an
		// invalid entry as having no default.
		return getNewManualDataType() != null && newDefaultValue != null && !newDefaultValue.isUndefined() && newDefaultValue.isValid() ? newDefaultValue : null;
	}

	public void resetNewDefaultValue() {
		setNewDefaultValue(((Attribute) getModelElement()).getDefaultValue());
	}

	/**
	 * The editor is reset against the pending manual data type, so its rows match the type now
	 * selected.
	 */
	public void setNewDefaultValue(DataValue defaultValue) {
		m_defaultValueRows.resetDataValue(getNewManualDataType(), true, defaultValue, true);
	}

	public boolean isNewDefaultValueFinal() {
		return m_defaultValueFinalCheckBox.isSelected();
	}

	/**
	 * A final flag without a default value is not allowed. With no stored default the checkbox is
	 * disabled and cleared. Otherwise its enabled state follows whether the manual data type panel
	 * is editable.
	 */
	public void resetNewDefaultValueFinal() {
		Attribute modelElement = getModelElement();
		DataValue defaultValue = modelElement.getDefaultValue();
		if (defaultValue != null) {
			m_defaultValueFinalCheckBox.setEnabled(m_manualDataTypePanel.isEditable());
			m_defaultValueFinalCheckBox.setSelected(modelElement.isDefaultValueFinal());
		} else {
			m_defaultValueFinalCheckBox.setEnabled(false);
			m_defaultValueFinalCheckBox.setSelected(false);
		}
	}

	/**
	 * Same rule as the reset, but keyed on the pending default value. For example, clearing the
	 * default entry disables and unchecks the box whatever defaultValueFinal is.
	 */
	public void setNewDefaultValueFinal(boolean defaultValueFinal) {
		DataValue defaultValue = getNewDefaultValue();
		if (defaultValue != null) {
			m_defaultValueFinalCheckBox.setEnabled(m_manualDataTypePanel.isEditable());
			m_defaultValueFinalCheckBox.setSelected(defaultValueFinal);
		} else {
			m_defaultValueFinalCheckBox.setEnabled(false);
			m_defaultValueFinalCheckBox.setSelected(false);
		}
	}

	/**
	 * The derived flag is true when the initial value differs from the default, and the rendering
	 * receives it. With no initial value the label is blank.
	 */
	public void resetNewInitialValue() {
		Attribute modelElement = getModelElement();
		DataValue initialValue = modelElement.getInitialValue();
		if (initialValue != null) {
			boolean newDerived = !initialValue.equals(modelElement.getDefaultValue());
			m_initialValueLabel.setText(initialValue.toHTMLLiteralString(modelElement.getNotation(), modelElement.isConditional(), newDerived));
		} else {
			m_initialValueLabel.setText("");
		}
	}

	/**
	 * Rebuilds the whole chain from the pending inputs (data type, navigation and overall
	 * conditional, default value), because the model derives the initial value from all of them.
	 */
	public void setNewInitialValue() {
		Attribute modelElement = getModelElement();
		DataType newManualDataType = getNewManualDataType();
		AttributeSubtype newAttributeSubtype = getNewAttributeSubtype();
		BinaryRelationship newMathematicallyDependentRelationship = getNewMathematicallyDependentRelationship();
		DataType newDataType = modelElement.getDataType(newManualDataType, newAttributeSubtype, newMathematicallyDependentRelationship);
		boolean newManuallyConditional = isNewManuallyConditional();
		boolean newNavigationConditional = modelElement.isNavigationConditional(newDataType, newAttributeSubtype, newMathematicallyDependentRelationship);
		boolean newConditional = modelElement.isConditional(newAttributeSubtype, newManuallyConditional, newNavigationConditional);
		DataValue newDefaultValue = getNewDefaultValue();
		DataValue newInitialValue = modelElement.getInitialValue(newAttributeSubtype, newDataType, newConditional, newDefaultValue);
		if (newInitialValue != null) {
			boolean newDerived = !newInitialValue.equals(newDefaultValue);
			m_initialValueLabel.setText(newInitialValue.toHTMLLiteralString(modelElement.getNotation(), newConditional, newDerived));
		} else {
			m_initialValueLabel.setText("");
		}
	}

	public void resetNewInitialValueFinal() {
		Attribute modelElement = getModelElement();
		m_initialValueFinalCheckBox.setSelected(modelElement.isInitialValueFinal());
	}

	/**
	 * Uses the same chain as setNewInitialValue plus the pending default value final flag. The
	 * initial value is recomputed here instead of being read from the label.
	 */
	public void setNewInitialValueFinal() {
		Attribute modelElement = getModelElement();
		DataType newManualDataType = getNewManualDataType();
		AttributeSubtype newAttributeSubtype = getNewAttributeSubtype();
		BinaryRelationship newMathematicallyDependentRelationship = getNewMathematicallyDependentRelationship();
		DataType newDataType = modelElement.getDataType(newManualDataType, newAttributeSubtype, newMathematicallyDependentRelationship);
		boolean newManuallyConditional = isNewManuallyConditional();
		boolean newNavigationConditional = modelElement.isNavigationConditional(newDataType, newAttributeSubtype, newMathematicallyDependentRelationship);
		boolean newConditional = modelElement.isConditional(newAttributeSubtype, newManuallyConditional, newNavigationConditional);
		DataValue newDefaultValue = getNewDefaultValue();
		boolean newDefaultValueFinal = isNewDefaultValueFinal();
		DataValue newInitialValue = modelElement.getInitialValue(newAttributeSubtype, newDataType, newConditional, newDefaultValue);
		boolean newInitialValueFinal = modelElement.isInitialValueFinal(newAttributeSubtype, newConditional, newDefaultValue, newDefaultValueFinal, newInitialValue);
		m_initialValueFinalCheckBox.setSelected(newInitialValueFinal);
	}

	public AttributeSubtype getNewAttributeSubtype() {
		int index = m_attributeSubtypeComboBox.getSelectedIndex();
		// An index of -1 (no selection) falls back to DEFAULT_VALUE. Index 2 gives
		// AttributeSubtype.values()[2].
		return index >= 0 ? AttributeSubtype.values()[index] : AttributeSubtype.DEFAULT_VALUE;
	}

	public void resetNewAttributeSubtype() {
		Attribute modelElement = (Attribute) getModelElement();
		Notation notation = modelElement.getNotation();
		AttributeSubtype storedAttributeSubtype = modelElement.getAttributeSubtype();
		// getSelectedIndex finds the item by equality, so the index mapping holds only while each
		// subtype's text in this notation is distinct.
		DefaultComboBoxModel comboBoxModel = (DefaultComboBoxModel) m_attributeSubtypeComboBox.getModel();
		comboBoxModel.removeAllElements();
		for (AttributeSubtype attributeSubtype : AttributeSubtype.values()) {
			String item = attributeSubtype.toString(notation);
			comboBoxModel.addElement(item);
			if (attributeSubtype == storedAttributeSubtype) {
				// DefaultComboBoxModel selects the first element it receives, so the stored
				// subtype is selected explicitly once its item is added.
				comboBoxModel.setSelectedItem(item);
			}
		}
	}

	public boolean isNewNaming() {
		// The checkbox keeps its state for other subtypes, but naming counts only for base
		// attributes. Switching away from base stores false.
		return m_namingCheckBox.isSelected() && getNewAttributeSubtype().isBaseAttribute();
	}

	public void resetNamingCheckBox() {
		m_namingCheckBox.setSelected(((Attribute) getModelElement()).isNaming());
	}

	public BinaryRelationship getNewMathematicallyDependentRelationship() {
		return m_mathematicallyDependentRelationshipPanel.getSelectedReference();
	}

	/**
	 * Offers the owning object's mathematically dependent relationships sorted by number.
	 * Incompatible ones stay selectable but get the error style.
	 */
	public void resetNewMathematicallyDependentRelationship() {
		Attribute<?> modelElement = getModelElement();
		OOAObject<?> parent = modelElement.getParent();
		BinaryRelationship[] mathematicallyDependentRelationships = parent.getParent().getMathematicallyDependentRelationshipsSortedByNumber(parent);
		// Styles from an earlier reset are cleared so a relationship that has become compatible
		// loses its error mark.
		m_mathematicallyDependentRelationshipPanel.clearReferenceStyles();
		for (BinaryRelationship mathematicallyDependentRelationship : mathematicallyDependentRelationships) {
			if (!modelElement.isMathematicallyDependentRelationshipCompatible(mathematicallyDependentRelationship)) {
				m_mathematicallyDependentRelationshipPanel.setReferenceStyle(mathematicallyDependentRelationship, HTMLConstants.ReferenceStyle.ERROR);
			}
		}
		m_mathematicallyDependentRelationshipPanel.setReferences(mathematicallyDependentRelationships, true);
		m_mathematicallyDependentRelationshipPanel.setSelectedReference(modelElement.getMathematicallyDependentRelationship());
	}

	public SubtypeSupertypeRelationship getNewSubtypeSupertypeRelationship() {
		return m_subtypeSupertypeRelationshipPanel.getSelectedReference();
	}

	public void resetNewSubtypeSupertypeRelationship() {
		Attribute modelElement = getModelElement();
		resetNewSubtypeSupertypeRelationship(modelElement.getManualDataType(), modelElement.getSubtypeAttributes());
	}

	/**
	 * Styles each relationship of the owning object. It gets the error style when the mapping is
	 * incompatible with the given subtype attributes and manual type, and the warning style when
	 * the mapping is compatible but incomplete. The stored relationship is then selected.
	 */
	public void resetNewSubtypeSupertypeRelationship(DataType newManualDataType, Attribute[] newSubtypeAttributes) {
		Attribute<?> modelElement = getModelElement();
		OOAObject<?> parent = modelElement.getParent();
		SubtypeSupertypeRelationship[] subtypeSupertypeRelationships = parent.getParent().getSubtypeSupertypeRelationshipsSortedByNumber(parent);
		m_subtypeSupertypeRelationshipPanel.clearReferenceStyles();
		for (SubtypeSupertypeRelationship subtypeSupertypeRelationship : subtypeSupertypeRelationships) {
			if (!modelElement.isMappingCompatible(subtypeSupertypeRelationship, newSubtypeAttributes, newManualDataType)) {
				m_subtypeSupertypeRelationshipPanel.setReferenceStyle(subtypeSupertypeRelationship, HTMLConstants.ReferenceStyle.ERROR);
			} else if (!modelElement.isMappingComplete(subtypeSupertypeRelationship, newSubtypeAttributes)) {
				m_subtypeSupertypeRelationshipPanel.setReferenceStyle(subtypeSupertypeRelationship, HTMLConstants.ReferenceStyle.WARNING);
			}
		}
		m_subtypeSupertypeRelationshipPanel.setReferences(subtypeSupertypeRelationships, true);
		m_subtypeSupertypeRelationshipPanel.setSelectedReference(modelElement.getSubtypeSupertypeRelationship());
	}

	/**
	 * Index 0 of each box is the blank entry, so index k maps to the (k-1)th attribute of that
	 * subtype, and -1 or 0 are skipped. Box 1 at index 3 yields m_subtypeAttributes[1][2]. The
	 * result follows the name-sorted subtype order and is EMPTY_ATTRIBUTES, not null, when nothing
	 * is chosen.
	 */
	public Attribute[] getNewSubtypeAttributes() {
		if (m_subtypeAttributeComboBoxes != null) {
			List<Attribute> newSubtypeAttributes = null;
			for (int i = 0; i < m_subtypeAttributeComboBoxes.length; i++) {
				int newSubtypeAttributeIndex = m_subtypeAttributeComboBoxes[i].getSelectedIndex();
				if (newSubtypeAttributeIndex > 0) {
					if (newSubtypeAttributes == null) {
						newSubtypeAttributes = new ArrayList<>();
					}
					newSubtypeAttributes.add(m_subtypeAttributes[i][newSubtypeAttributeIndex - 1]);
				}
			}
			if (newSubtypeAttributes != null) {
				return newSubtypeAttributes.toArray(new Attribute[newSubtypeAttributes.size()]);
			}
		}
		return Attribute.EMPTY_ATTRIBUTES;
	}

	public void resetNewSubtypeAttributes() {
		Attribute modelElement = getModelElement();
		SubtypeSupertypeRelationship newSubtypeSupertypeRelationship = getNewSubtypeSupertypeRelationship();
		// With no relationship selected there are no subtypes, so the arrays become empty.
		OOAObject[] subtypeObjects = newSubtypeSupertypeRelationship != null ? newSubtypeSupertypeRelationship.getSubtypeObjectsSortedByName() : OOAObject.EMPTY_OBJECTS;
		m_subtypeAttributes = new Attribute[subtypeObjects.length][];
		// Boxes are reused when the subtype count is unchanged, which keeps the row components
		// valid. New boxes get the greying renderer and report changes to the form.
		if (m_subtypeAttributeComboBoxes == null || m_subtypeAttributeComboBoxes.length != subtypeObjects.length) {
			m_subtypeAttributeComboBoxes = new JComboBox[subtypeObjects.length];
			for (int i = 0; i < subtypeObjects.length; i++) {
				m_subtypeAttributeComboBoxes[i] = new JComboBox(new DefaultComboBoxModel());
				m_subtypeAttributeComboBoxes[i].setEditable(false);
				m_subtypeAttributeComboBoxes[i].setRenderer(new SubtypeAttributeComboBoxRenderer());
				m_subtypeAttributeComboBoxes[i].addItemListener(this);
			}
		}
		for (int i = 0; i < subtypeObjects.length; i++) {
			m_subtypeAttributes[i] = subtypeObjects[i].getAttributes();
			// Preselection comes from the stored model, so picks made in the boxes before a
			// relationship change are not carried over.
			Attribute oldSubtypeAttribute = modelElement.getSubtypeAttribute(subtypeObjects[i]);
			DefaultComboBoxModel comboBoxModel = (DefaultComboBoxModel) m_subtypeAttributeComboBoxes[i].getModel();
			comboBoxModel.removeAllElements();
			// The leading blank item stands for no subtype attribute
			comboBoxModel.addElement(" ");
			// Tracks whether no stored attribute was found. Only then may an attribute named like
			// the edited one be preselected as a suggestion.
			boolean newEmptySubtypeAttribute = true;
			String newDefaultItem = null;
			for (Attribute attribute : m_subtypeAttributes[i]) {
				String item = attribute.getOldQualifiedName();
				comboBoxModel.addElement(item);
				if (attribute == oldSubtypeAttribute) {
					comboBoxModel.setSelectedItem(item);
					newEmptySubtypeAttribute = false;
				} else if (newEmptySubtypeAttribute && attribute.getName().equals(modelElement.getName())) {
					newDefaultItem = item;
				}
			}
			// Because the blank was added first, the model already selected it. It stays selected
			// when neither a stored attribute nor a name match exists.
			if (newEmptySubtypeAttribute && newDefaultItem != null) {
				comboBoxModel.setSelectedItem(newDefaultItem);
			}
			((SubtypeAttributeComboBoxRenderer) m_subtypeAttributeComboBoxes[i].getRenderer()).setDefaultValue(newEmptySubtypeAttribute ? newDefaultItem : null);
		}
	}

	/**
	 * True attributes come from the stored model, so labels are filled only while the pending
	 * subtype attributes equal the stored ones. Otherwise an empty label array hides the rows
	 * until the choices are applied.
	 */
	public void resetNewTrueAttributes() {
		Attribute modelElement = getModelElement();
		if (Arrays.equals(getNewSubtypeAttributes(), modelElement.getSubtypeAttributesSortedBySubtypeObject())) {
			Attribute[] trueAttributes = modelElement.getTrueAttributes();
			// Labels are reused when the count matches, so the listener's identity check triggers
			// no row rebuild in that case.
			if (m_trueAttributeLabels == null || m_trueAttributeLabels.length != trueAttributes.length) {
				m_trueAttributeLabels = new JLabel[trueAttributes.length];
				for (int i = 0; i < trueAttributes.length; i++) {
					m_trueAttributeLabels[i] = new JLabel();
				}
			}
			for (int i = 0; i < trueAttributes.length; i++) {
				m_trueAttributeLabels[i].setText(trueAttributes[i].getBrowserLabelForTrueAttribute());
			}
		} else {
			// A fresh array is made even when the old one was empty. That changes the reference,
			// and the subtype relationship listener then rebuilds the rows.
			m_trueAttributeLabels = new JLabel[0];
		}
	}

	@Override
	public boolean isNewNameUnique() {
		Attribute<?> modelElement = getModelElement();
		Attribute otherAttribute = modelElement.getParent().getAttributeByName(getNewName());
		// The name is unique when no attribute of the owning object has it, or when the attribute
		// found is the one being edited.
		return modelElement == otherAttribute || otherAttribute == null;
	}

	@Override
	public boolean isChanged() {
		Attribute modelElement = getModelElement();
		// References are compared by identity. Default values go through DataValue.equals, and
		// subtype attributes are compared element by element against the stored list in the same
		// subtype order.
		return super.isChanged()
				|| getNewManualDataType() != modelElement.getManualDataType()
				|| isNewManuallyConditional() != modelElement.isManuallyConditional()
				|| !DataValue.equals(getNewDefaultValue(), modelElement.getDefaultValue())
				|| isNewDefaultValueFinal() != modelElement.isDefaultValueFinal()
				|| getNewAttributeSubtype() != modelElement.getAttributeSubtype()
				|| isNewNaming() != modelElement.isNaming()
				|| m_valueDomainRows.isChanged()
				|| getNewMathematicallyDependentRelationship() != modelElement.getMathematicallyDependentRelationship()
				|| getNewSubtypeSupertypeRelationship() != modelElement.getSubtypeSupertypeRelationship()
				|| !Arrays.equals(getNewSubtypeAttributes(), modelElement.getSubtypeAttributesSortedBySubtypeObject());
	}

	/**
	 * Checks stop at the first failure, and each failure shows one error dialog. The default value
	 * check tests against the manual type's rule, beyond the isValid filter already in
	 * getNewDefaultValue.
	 */
	@Override
	public boolean isCompletelyValid() {
		if (!super.isCompletelyValid()) {
			return false;
		}

		if (!isNewNameUnique()) {
			String message = "Name must be unique within " + NameFormat.LOWER_SENTENCE_CASE.format(OOADictionary.OBJECT.getName(getModelElement().getNotation()));
			OptionPaneHelper.showMessageErrorDialog(this, message, "Validation Error");
			return false;
		}

		DataType newManualDataType = getNewManualDataType();
		DataValue newDefaultValue = getNewDefaultValue();
		if (newManualDataType != null && newDefaultValue != null && !newManualDataType.isValueValid(newDefaultValue)) {
			OptionPaneHelper.showMessageErrorDialog(this, "Default value invalid", "Validation Error");
			return false;
		}

		return true;
	}

	/**
	 * Only inputs are toggled; derived displays stay as they are. The loop needs
	 * m_subtypeAttributeComboBoxes to be non-null, which the constructor ensures.
	 */
	@Override
	public void setEditable(boolean editable) {
		super.setEditable(editable);
		m_manualDataTypePanel.setEditable(editable);
		m_manuallyConditionalCheckBox.setEnabled(editable);
		m_defaultValueRows.setEditable(editable);
		m_defaultValueFinalCheckBox.setEnabled(editable);
		m_attributeSubtypeComboBox.setEnabled(editable);
		m_namingCheckBox.setEnabled(editable);
		m_valueDomainRows.setEditable(editable);
		m_mathematicallyDependentRelationshipPanel.setEditable(editable);
		m_subtypeSupertypeRelationshipPanel.setEditable(editable);
		for (int i = 0; i < m_subtypeAttributeComboBoxes.length; i++) {
			m_subtypeAttributeComboBoxes[i].setEnabled(editable);
		}
	}

	/**
	 * Writes only the editable inputs. Derived values such as data type, conditional flags,
	 * initial value and true attributes have no setter here.
	 */
	@Override
	public void applyChanges() {
		super.applyChanges();
		Attribute modelElement = getModelElement();
		modelElement.setManualDataType(getNewManualDataType());
		modelElement.setManuallyConditional(isNewManuallyConditional());
		modelElement.setDefaultValue(getNewDefaultValue());
		modelElement.setDefaultValueFinal(isNewDefaultValueFinal());
		modelElement.setAttributeSubtype(getNewAttributeSubtype());
		modelElement.setNaming(isNewNaming());
		m_valueDomainRows.applyChanges();
		modelElement.setMathematicallyDependentRelationship(getNewMathematicallyDependentRelationship());
		modelElement.setSubtypeSupertypeRelationship(getNewSubtypeSupertypeRelationship());
		modelElement.setSubtypeAttributes(getNewSubtypeAttributes());
	}

	/**
	 * Reloads inputs before the values derived from them. The manual type is loaded before the
	 * default value, whose editor reads it. The relationship is loaded before the subtype
	 * attribute boxes, which read its selection, and those before the true attributes. Rows are
	 * rebuilt last, once every widget holds its stored value.
	 */
	@Override
	public void resetView() {
		super.resetView();
		resetNewManualDataType();
		resetNewDataType();
		resetNewManuallyConditional();
		resetNewNavigationalConditional();
		resetNewConditional();
		resetNewDefaultValue();
		resetNewDefaultValueFinal();
		resetNewInitialValue();
		resetNewInitialValueFinal();
		resetNewAttributeSubtype();
		resetNamingCheckBox();
		m_valueDomainRows.resetView();
		resetNewMathematicallyDependentRelationship();
		resetNewSubtypeSupertypeRelationship();
		resetNewSubtypeAttributes();
		resetNewTrueAttributes();
		resetRows();
	}
}
