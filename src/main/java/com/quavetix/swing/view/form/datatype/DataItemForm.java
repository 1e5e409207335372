/*
 * Edits a data item: its name, the object and attribute it may refer to, a manually chosen data
 * type, the conditional and many flags, and a default value. Choices cascade through the inner
 * listeners. Picking an object refills the attribute list, and picking an attribute recomputes the
 * derived data type label. Picking a manual data type recomputes that label, reloads the default
 * value editor for the new type and rebuilds all rows, because the default value rows appear only
 * when that type allows a default. The derived data type is shown read-only and is never written
 * back; applyChanges stores the attribute, manual type, flags and default value.
 */
package com.quavetix.swing.view.form.datatype;

import com.quavetix.model.ooa.Notation;
import com.quavetix.model.ooa.OOADictionary;
import com.quavetix.model.ooa.datatype.DataItem;
import com.quavetix.model.ooa.datatype.DataType;
import com.quavetix.model.ooa.datatype.DataValue;
import com.quavetix.model.ooa.informationmodel.Attribute;
import com.quavetix.model.ooa.informationmodel.OOAObject;
import com.quavetix.swing.FormPanel;
import com.quavetix.swing.view.EditorMode;
import com.quavetix.swing.view.form.FormEditor;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;

public class DataItemForm<M extends DataItem<?, ?>> extends FormEditor.NamedElementForm<M>
{
	/**
	 * <code>ItemListener</code> for the object combo-box panel.
	 */
	protected class ObjectItemListener implements ItemListener
	{
		public ObjectItemListener()
		{
			// Nothing to do here.
		}

		/**
		 * Handle a change in the selected object.
		 */
		@Override
		public void itemStateChanged(ItemEvent event)
		{
			if (event.getStateChange() == ItemEvent.SELECTED)
			{
				// The current attribute is passed along so setNewAttribute can reselect it by name
				// within the new object's attribute list.
				setNewAttribute(getNewObject(), getNewAttribute());
			}
		}
	}

	/**
	 * <code>ItemListener</code> for the attribute combo-box panel.
	 */
	protected class AttributeItemListener implements ItemListener
	{
		public AttributeItemListener()
		{
			// Nothing to do here.
		}

		/**
		 * Handle a change in the selected attribute.
		 */
		@Override
		public void itemStateChanged(ItemEvent event)
		{
			if (event.getStateChange() == ItemEvent.SELECTED)
			{
				setNewDataType();
			}
		}
	}

	/**
	 * <code>ItemListener</code> for the manual data type combo-box panel.
	 */
	protected class ManualDataTypeItemListener implements ItemListener
	{
		public ManualDataTypeItemListener()
		{
			// Nothing to do here.
		}

		/**
		 * Set values based on the new manual data type.
		 */
		@Override
		public void itemStateChanged(ItemEvent event)
		{
			if (event.getStateChange() == ItemEvent.SELECTED)
			{
				setNewDataType();
				// The value in the rows is read before they are reset for the new type;
				// getNewDefaultValue yields null unless that value is defined and valid, so an
				// unusable value is dropped rather than carried over.
				setNewDefaultValue(getNewDefaultValue());
				resetRows(); // Because of default value rows.
			}
		}
	}

	private FormPanel.ReferenceComboBoxPanel<OOAObject> m_objectPanel = new FormPanel.ReferenceComboBoxPanel<OOAObject>();
	private FormPanel.ReferenceComboBoxPanel<Attribute> m_attributePanel;
    private FormPanel.ReferenceComboBoxPanel<DataType> m_manualDataTypePanel;
    private FormPanel.ReferenceLabelPanel<DataType> m_dataTypePanel;
	private JCheckBox m_conditionalCheckBox;
	private JCheckBox m_manyCheckBox;
	private DataValueRows m_defaultValueRows;

	public DataItemForm(M eventDataItem, EditorMode mode)
	{
		super(eventDataItem, mode);

		// Each control is filled from the model before its listeners are attached, so the initial
		// population fires no handler; the object listener also calls getNewAttribute, which needs
		// m_attributePanel, created only below.
		resetNewObject();

		// Monitor object changes.
		m_objectPanel.addItemListener(this);
		m_objectPanel.addItemListener(new ObjectItemListener());

		m_attributePanel = new FormPanel.ReferenceComboBoxPanel<Attribute>();
		resetNewAttribute();

		// Monitor attribute changes.
		m_attributePanel.addItemListener(this);
		m_attributePanel.addItemListener(new AttributeItemListener());

		m_manualDataTypePanel = new FormPanel.ReferenceComboBoxPanel<DataType>();
		resetNewManualDataType();

		// Monitor manual data type changes.
		m_manualDataTypePanel.addItemListener(this);
		m_manualDataTypePanel.addItemListener(new ManualDataTypeItemListener());

        m_dataTypePanel = new FormPanel.ReferenceLabelPanel<DataType>();
		// resetNewDataType reads the saved attribute and manual type from the model rather than
		// from the panels, so it does not depend on their selections.
		resetNewDataType();

		m_conditionalCheckBox = new JCheckBox();
		resetNewConditional();

		// Monitor conditional state changes.
		m_conditionalCheckBox.addItemListener(this);

		m_manyCheckBox = new JCheckBox();
		resetNewMany();

		// Monitor many state changes.
		m_manyCheckBox.addItemListener(this);

		m_defaultValueRows = new DataValueRows(this);
		// setNewDefaultValue reads getNewManualDataType, so the manual data type panel must
		// already be filled before this call.
		resetNewDefaultValue();

		// Rows come last because addRows consults the manual data type selection to decide whether
		// default value rows are shown.
		addRows();
	}

	/**
	 * Add the rows of this form to the panel.
	 */
	protected void addRows()
	{
		Notation notation = getModelElement().getNotation();
		addFilledRow("Name:", getNameTextField());
		addRow(OOADictionary.OBJECT.getName(notation) + ':', m_objectPanel);
		addRow(OOADictionary.ATTRIBUTE.getName(notation) + ':', m_attributePanel);
		addRow("Manual " + OOADictionary.DATA_TYPE.getName(notation) + ':', m_manualDataTypePanel);
		addDerivedRow(OOADictionary.DATA_TYPE.getName(notation) + ':', m_dataTypePanel);
		addRow("Conditional:", m_conditionalCheckBox);
		addRow("Many:", m_manyCheckBox);

		// Only show default value if manual data type allows it.
		DataType manualDataType = getNewManualDataType();
		// Example: with no manual data type selected, or one whose isDefaultValueAllowed is false,
		// the default value rows are left out entirely.
		if(manualDataType != null && manualDataType.isDefaultValueAllowed())
		{
			m_defaultValueRows.addRows("Default Value:");
		}

		getDescriptionRows().addRows(this);
	}

	/**
	 * Reset the rows of this form.
	 */
	public void resetRows()
	{
		// The form must already sit in a parent container, because that parent is repainted after
		// the rows are re-added and revalidated.
		this.removeAll();
		addRows();
		this.revalidate();
		this.getParent().repaint();
	}

	public OOAObject getNewObject()
	{
		return m_objectPanel.getSelectedReference();
	}

	public void resetNewObject()
	{
		DataItem dataItem = getModelElement();
		Attribute<?> referenceAttribute = dataItem.getAttribute();
		// The selected object is the saved attribute's parent; when the data item has no
		// attribute, the selection is set to null.
		m_objectPanel.setReferences(dataItem.getParentInformationModel().getObjectsSortedByName(), true);
		m_objectPanel.setSelectedReference(referenceAttribute != null ? referenceAttribute.getParent() : null);
	}

	public Attribute getNewAttribute()
	{
		return m_attributePanel.getSelectedReference();
	}

	public void resetNewAttribute()
	{
		Attribute<?> attribute = getModelElement().getAttribute();
		setNewAttribute(attribute != null ? attribute.getParent() : null, attribute);
	}

	public void setNewAttribute(OOAObject object, Attribute attribute)
	{
		// The list is replaced on every call so the attribute choices match the chosen object;
		// with no object it is filled from Attribute.EMPTY_ATTRIBUTES.
		m_attributePanel.setReferences(object != null ? object.getAttributes() : Attribute.EMPTY_ATTRIBUTES, /* sorted = */true);
		m_attributePanel.setSelectedReferenceSameName(attribute);
	}

	public DataType getNewManualDataType()
	{
		return m_manualDataTypePanel.getSelectedReference();
	}

	public void resetNewManualDataType()
	{
		DataItem dataItem = getModelElement();
		m_manualDataTypePanel.setReferences(dataItem.getParentInformationModel().getDataTypes(), /* sorted = */true);
		m_manualDataTypePanel.setSelectedReference(dataItem.getManualDataType());
	}

	/**
	 * Get the new data type.
	 */
	public DataType getNewDataType()
	{
        return m_dataTypePanel.getReference();
	}

	public void resetNewDataType()
	{
		DataItem dataItem = getModelElement();
		setNewDataType(dataItem.getManualDataType(), dataItem.getDataType(), dataItem.isDataTypeAcceptable());
	}

	public void setNewDataType()
	{
		DataItem dataItem = getModelElement();
		Attribute attribute = getNewAttribute();
		DataType manualDataType = getNewManualDataType();
		// The derived type is computed from the attribute and manual type currently selected
		// rather than the saved ones, so the label reflects the form's pending choices.
		setNewDataType(manualDataType, dataItem.getDataType(attribute, manualDataType), dataItem.isDataTypeAcceptable(attribute, manualDataType));
	}

	/**
	 * Set the new data type.
	 */
	protected void setNewDataType(DataType manualDataType, DataType dataType, boolean isDataTypeAcceptable)
	{
		// When the combination is not acceptable, the text 'Data type not acceptable' is passed
		// with the reference; otherwise null is passed.
		m_dataTypePanel.setReference(dataType, DataType.getDataTypeReferenceStyle(manualDataType, dataType, isDataTypeAcceptable), (!isDataTypeAcceptable ? "Data type not acceptable" : null));
	}

	public boolean isNewConditional()
	{
		return m_conditionalCheckBox.isSelected();
	}

	public void resetNewConditional()
	{
		m_conditionalCheckBox.setSelected(getModelElement().isConditional());
	}

	public boolean isNewMany()
	{
		return m_manyCheckBox.isSelected();
	}

	public void resetNewMany()
	{
		m_manyCheckBox.setSelected(getModelElement().isMany());
	}

	public DataValue getNewDefaultValue()
	{
		DataValue value = m_defaultValueRows.getNewDataValue();
		// Returns null, meaning no default, when no manual data type is selected or the edited
		// value is missing, undefined or invalid.
		return getNewManualDataType() != null && value != null && !value.isUndefined() && value.isValid() ? value : null;
	}

	public void resetNewDefaultValue()
	{
		setNewDefaultValue(getModelElement().getDefaultValue());
	}

	public void setNewDefaultValue(DataValue dataValue)
	{
		// The rows are reloaded for the manual data type currently selected in the panel, which
		// may differ from the saved one.
		m_defaultValueRows.resetDataValue(getNewManualDataType(), true, dataValue, true);
	}

	/**
	 * @return <code>true</code> if any data item property is changed.
	 */
	@Override
	public boolean isChanged()
	{
		DataItem dataItem = getModelElement();
		// Attribute and manual data type are compared by reference identity, so selecting a
		// different attribute object with the same name still counts as a change.
		return super.isChanged() || getNewAttribute() != dataItem.getAttribute() || getNewManualDataType() != dataItem.getManualDataType() || isNewConditional() != dataItem.isConditional() || isNewMany() != dataItem.isMany() || !DataValue.equals(getNewDefaultValue(), dataItem.getDefaultValue());
	}

	@Override
	public void setEditable(boolean editable)
	{
		super.setEditable(editable);
		m_objectPanel.setEditable(editable);
		m_attributePanel.setEditable(editable);
		m_manualDataTypePanel.setEditable(editable);
		m_conditionalCheckBox.setEnabled(editable);
		m_manyCheckBox.setEnabled(editable);
		m_defaultValueRows.setEditable(editable);
	}

	@Override
	public void applyChanges()
	{
		super.applyChanges();

		DataItem dataItem = getModelElement();
		dataItem.setAttribute(getNewAttribute());
		dataItem.setManualDataType(getNewManualDataType());
		dataItem.setConditional(isNewConditional());
		dataItem.setMany(isNewMany());
		// The default value is derived from the current panel selection, so it belongs to the
		// manual data type stored two lines above.
		dataItem.setDefaultValue(getNewDefaultValue());
	}

	@Override
	public void resetView()
	{
		// Panels are reset in dependency order: objects, attributes of the saved object, manual
		// type, derived type, then default value; resetRows runs last so the default value rows
		// match the reset manual type.
		super.resetView();
		resetNewObject();
		resetNewAttribute();
		resetNewManualDataType();
		resetNewDataType();
		resetNewConditional();
		resetNewMany();
		resetNewDefaultValue();
		resetRows();
	}
}
