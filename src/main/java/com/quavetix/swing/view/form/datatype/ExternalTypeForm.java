/*
 * Edits an external type through three controls: an external entity combo box, a literal type
 * combo box and default value rows typed by the chosen literal type. Each control is loaded from
 * the model element by its reset method and read back through its getNew method. Those values are
 * compared to the model in isChanged and written to it in applyChanges. Selecting a new literal
 * type converts the shown default value to that type and rebuilds the rows, so the default value
 * follows the literal type or becomes null.
 */
package com.quavetix.swing.view.form.datatype;

import com.quavetix.model.ooa.Notation;
import com.quavetix.model.ooa.OOADictionary;
import com.quavetix.model.ooa.datatype.DataType;
import com.quavetix.model.ooa.datatype.DataValue;
import com.quavetix.model.ooa.datatype.ExternalType;
import com.quavetix.model.ooa.datatype.ExternalValue;
import com.quavetix.model.ooa.datatype.PopulationIndependentType;
import com.quavetix.model.ooa.datatype.PopulationIndependentValue;
import com.quavetix.model.ooa.statemodel.ExternalEntity;
import com.quavetix.swing.FormPanel;
import com.quavetix.swing.OptionPaneHelper;
import com.quavetix.swing.view.EditorMode;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.ParseException;

/**
 * UI to display and edit an ExternalType.
 * 
 * @param <M> The type of the model element for this form.
 */
public class ExternalTypeForm<M extends ExternalType<?>> extends DataTypeForm<M>
{
	private FormPanel.ReferenceComboBoxPanel<ExternalEntity> m_externalEntityPanel;
	private FormPanel.ReferenceComboBoxPanel<PopulationIndependentType> m_literalTypePanel;
	private DataValueRows m_defaultValueRows;
	
	/**
	 * Converts the default value to the newly selected literal type and
	 * rebuilds the rows.
	 */
	protected class LiteralTypeItemListener implements ItemListener
	{
		public LiteralTypeItemListener()
		{
		}
		
		@Override
		public void itemStateChanged(ItemEvent ev)
		{
			// Item listeners also get DESELECTED events for the old item; reacting only to
			// SELECTED converts the value once per change.
			if (ev.getStateChange() == ItemEvent.SELECTED)
			{
				// At this point getNewDefaultValue still reads rows built for the old type, so it
				// converts that value before setNewDefaultValue retypes the rows to the new
				// literal type.
				ExternalTypeForm.this.setNewDefaultValue(getNewDefaultValue());
				resetRows();
			}
		}
		
	}

	@SuppressWarnings("this-escape")
	public ExternalTypeForm(M externalType, EditorMode viewMode)
	{
		super(externalType, viewMode);
		m_externalEntityPanel = new FormPanel.ReferenceComboBoxPanel<>();
		// Each panel must exist before its reset method fills it, and the literal type must be
		// selected before resetNewDefaultValue, which types the rows by it.
		resetNewExternalEntity();
		m_externalEntityPanel.addItemListener(this);
		m_literalTypePanel = new FormPanel.ReferenceComboBoxPanel<>();
		resetNewLiteralType();
		m_literalTypePanel.addItemListener(this);
		// The form listens to both combo boxes, and the literal type box also gets the listener
		// that converts the default value.
		m_literalTypePanel.addItemListener(new LiteralTypeItemListener());
		m_defaultValueRows = new DataValueRows(this);
		resetNewDefaultValue();
		addRows();
	}
	
	public ExternalEntity getNewExternalEntity()
	{
		return m_externalEntityPanel.getSelectedReference();
	}

	public void resetNewExternalEntity()
	{
		ExternalType<?> externalType = (ExternalType<?>)getModelElement();
		m_externalEntityPanel.setReferences(externalType.getParent().getExternalEntitiesSortedByName(), false);
		m_externalEntityPanel.setSelectedReference(externalType.getExternalEntity());
	}
	
	public PopulationIndependentType getNewLiteralType()
	{
		return m_literalTypePanel.getSelectedReference();
	}

	public void resetNewLiteralType()
	{
		ExternalType<?> externalType = (ExternalType<?>)getModelElement();
		m_literalTypePanel.setReferences(externalType.getParent().getLiteralTypes(), true);
		m_literalTypePanel.setSelectedReference(externalType.getLiteralType());
	}
	
	public ExternalValue getNewDefaultValue()
	{
		// With no literal type selected, the method returns null and addAdditionalRows omits the
		// default value rows.
		DataType literalType = getNewLiteralType();
		if (literalType != null)
		{
			DataValue defaultValue = m_defaultValueRows.getNewDataValue();
			if (defaultValue instanceof PopulationIndependentValue)
			{
				DataType defaultValueType = defaultValue.getDataType();
				// A value of another type is formatted to its literal text and parsed as the
				// selected type. If parsing throws, or yields a value that is not population
				// independent, the default becomes null instead of keeping the old type.
				if (defaultValueType != literalType)
				{
					// Re-parse the literal as the selected literal type
					String literal = defaultValueType.formatDataValueLiteral(defaultValue);
					try
					{
						DataValue dataValue = literalType.parseDataValueLiteral(literal, 0);
						defaultValue = (dataValue instanceof PopulationIndependentValue) ?
							(PopulationIndependentValue)dataValue : null;
					}
					catch (ParseException ex)
					{
						defaultValue = null;
					}
				}
			}
			if (defaultValue instanceof PopulationIndependentValue)
			{
				// The literal is wrapped by the model element's own external type, not by a newly
				// chosen one.
				return ((ExternalType<?>)getModelElement()).getExternallyResolvedValue((PopulationIndependentValue)defaultValue);
			}
		}
		return null;
	}

	public void resetNewDefaultValue()
	{
		setNewDefaultValue(((ExternalType<?>)getModelElement()).getDefaultValue());
	}
	
	public void setNewDefaultValue(DataValue defaultValue)
	{
		if (defaultValue instanceof ExternalValue)
		{
			// The rows hold only the literal part, so an external value is unwrapped before
			// display.
			defaultValue = ((ExternalValue)defaultValue).getLiteralValue();
		}
		m_defaultValueRows.resetDataValue(getNewLiteralType(), true, defaultValue, true);
	}
	
	@Override
	protected void addAdditionalRows()
	{
		Notation notation = ((ExternalType<?>)getModelElement()).getNotation();
		addRow(OOADictionary.EXTERNAL_ENTITY.getName(notation) + ':', m_externalEntityPanel);
		addRow("Literal Type:", m_literalTypePanel);
		// A default value can only be entered once a literal type is chosen.
		if (getNewLiteralType() != null)
		{
			m_defaultValueRows.addRows("Default Value:");
		}
	}
	
	@Override
	public boolean isChanged()
	{
		ExternalType<?> externalType = (ExternalType<?>)getModelElement();
		
		// Entities and types are compared by identity. Default values are compared with
		// DataValue.equals, because getNewDefaultValue builds a new object on each call.
		return super.isChanged() ||
			getNewExternalEntity() != externalType.getExternalEntity() ||
			getNewLiteralType() != externalType.getLiteralType() ||
			!DataValue.equals(getNewDefaultValue(), externalType.getDefaultValue());
	}

	@Override
	public boolean isBasicallyValid()
	{
		// The external entity is required, while the literal type may be left empty.
		return super.isBasicallyValid() && getNewExternalEntity() != null;
	}

	@Override
	public boolean isCompletelyValid()
	{
		if (!super.isCompletelyValid())
		{
			return false;
		}

		ExternalValue defaultValue = getNewDefaultValue();
		// defaultValue is non-null only when a literal type is selected, so getNewLiteralType
		// cannot be null here.
		if (defaultValue != null &&
			!getNewLiteralType().isValueValid(defaultValue.getLiteralValue()))
		{
			OptionPaneHelper.showMessageErrorDialog(this,
				"Default value invalid", "Validation Error");	
			return false;
		}
		
		return true;
	}
	
	@Override
	public void setEditable(boolean editable)
	{
		super.setEditable(editable);

		m_externalEntityPanel.setEditable(editable);
		m_literalTypePanel.setEditable(editable);
		m_defaultValueRows.setEditable(editable);
	}
	
	@Override
	public void applyChanges()
	{
		super.applyChanges();
		ExternalType externalType = (ExternalType)getModelElement();
		// The entity and literal type are set before the default value, which getNewDefaultValue
		// has already converted to the selected literal type.
		externalType.setExternalEntity(getNewExternalEntity());
		externalType.setLiteralType(getNewLiteralType());
		externalType.setDefaultValue(getNewDefaultValue());
	}

	@Override
	public void resetView()
	{
		// The literal type is reset before the default value so the rows are retyped by the
		// model's type; the base view reset runs last.
		resetNewExternalEntity();
		resetNewLiteralType();
		resetNewDefaultValue();
		super.resetView();
	}
}
