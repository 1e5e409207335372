/*
 * Edits a Boolean data type's false alias, true alias and default value on top of the common data
 * type rows. setNewDefaultValue refills the default value combo box with three entries in a fixed
 * order: blank, false alias, true alias. Index 0 therefore means no default, 1 means false and 2
 * means true, and getNewDefaultValue, getDefaultValueIndex and isChanged all rely on that mapping.
 * Typing in either alias field rebuilds those entries through AliasDocumentListener while keeping
 * the selected index, so the combo labels follow the aliases as they are edited. applyChanges
 * writes the three values to the model after the inherited fields are applied.
 */
package com.quavetix.swing.view.form.datatype;

import com.quavetix.model.ooa.OOAName;
import com.quavetix.model.ooa.datatype.BooleanType;
import com.quavetix.model.ooa.datatype.BooleanValue;
import com.quavetix.model.ooa.datatype.DataValue;
import com.quavetix.swing.OptionPaneHelper;
import com.quavetix.swing.view.EditorMode;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class BooleanTypeForm<M extends BooleanType<?>> extends DataTypeForm<M>
{
	/**
	 * DocumentListener for the alias text fields.
	 */
	protected class AliasDocumentListener implements DocumentListener
	{
		public AliasDocumentListener()
		{
			// Nothing to do here.
		}

		@Override
		public void insertUpdate(DocumentEvent event)
		{
			// The current index is read as the argument before setNewDefaultValue clears the
			// model, so the selection survives the rebuild; a missing selection of -1 becomes 0,
			// the blank entry.
			setNewDefaultValue(getNewDefaultValueIndex());
		}

		@Override
		public void removeUpdate(DocumentEvent event)
		{
			setNewDefaultValue(getNewDefaultValueIndex());
		}

		@Override
		public void changedUpdate(DocumentEvent event)
		{
			// Don't care about attributes here.
		}
	}

	private JTextField m_falseAliasTextField = new JTextField();
	private JTextField m_trueAliasTextField;
	private JComboBox m_defaultValueComboBox;

	public BooleanTypeForm(M booleanType, EditorMode mode)
	{
		super(booleanType, mode);
		// The alias is loaded before any listener is attached, so setting the text does not reach
		// setNewDefaultValue while the combo box field is still null.
		resetNewFalseAlias();

		// Monitor text in the text field.
		m_falseAliasTextField.getDocument().addDocumentListener(this);
		m_falseAliasTextField.getDocument().addDocumentListener(new AliasDocumentListener());

		m_trueAliasTextField = new JTextField();
		resetNewTrueAlias();

		// Monitor text in the text field.
		m_trueAliasTextField.getDocument().addDocumentListener(this);
		m_trueAliasTextField.getDocument().addDocumentListener(new AliasDocumentListener());

		m_defaultValueComboBox = new JComboBox(new DefaultComboBoxModel());
		m_defaultValueComboBox.setEditable(false);
		resetNewDefaultValue();

		// Monitor selection in the combo box.
		m_defaultValueComboBox.addItemListener(this);

		// addRows leads to addAdditionalRows, which places all three controls, so it runs only
		// after every control is built and filled.
		addRows();
	}

	public OOAName getNewFalseAlias()
	{
		return OOAName.valueOf(m_falseAliasTextField.getText(), BooleanType.FALSE);
	}

	public void resetNewFalseAlias()
	{
		m_falseAliasTextField.setText(getModelElement().getFalseAlias().getOriginalText());
	}

	public OOAName getNewTrueAlias()
	{
		return OOAName.valueOf(m_trueAliasTextField.getText(), BooleanType.TRUE);
	}

	public void resetNewTrueAlias()
	{
		m_trueAliasTextField.setText(getModelElement().getTrueAlias().getOriginalText());
	}

	public BooleanValue getNewDefaultValue()
	{
		int defaultIndex = m_defaultValueComboBox.getSelectedIndex();
		// Index 1 gives the false value and index 2 the true value through
		// getBooleanValue(defaultIndex == 2); the blank entry at 0 and no selection at -1 both
		// give null, meaning no default.
		return defaultIndex > 0 ? getModelElement().getBooleanValue(defaultIndex == 2) : null;
	}

	public void resetNewDefaultValue()
	{
		setNewDefaultValue(getDefaultValueIndex(getModelElement().getDefaultValue()));
	}

	protected void setNewDefaultValue(int defaultValueIndex)
	{
		DefaultComboBoxModel model = (DefaultComboBoxModel)m_defaultValueComboBox.getModel();
		// Removing all elements also drops the selection, which is why callers pass in the index
		// to restore afterwards.
		model.removeAllElements();
		model.addElement(" "); // Blank.
		model.addElement(createItem(getNewFalseAlias().getOriginalText()));
		model.addElement(createItem(getNewTrueAlias().getOriginalText()));
		m_defaultValueComboBox.setSelectedIndex(defaultValueIndex);
	}

	private static Object createItem(final String text)
	{
		// Entries compare by identity, so equal alias texts keep distinct indices.
		return new Object()
		{
			@Override
			public String toString()
			{
				return text;
			}
		};
	}

	protected int getNewDefaultValueIndex()
	{
		int defaultIndex = m_defaultValueComboBox.getSelectedIndex();
		return defaultIndex > 0 ? defaultIndex : 0;
	}

	protected int getDefaultValueIndex(DataValue defaultValue)
	{
		// Example: a BooleanValue holding true maps to 2, one holding false maps to 1, and null or
		// any other kind of DataValue maps to 0.
		return defaultValue instanceof BooleanValue ? (((BooleanValue)defaultValue).getBoolean() ? 2 : 1) : 0;
	}

	@Override
	protected void addAdditionalRows()
	{
		addFilledRow("False Alias:", m_falseAliasTextField);
		addFilledRow("True Alias:", m_trueAliasTextField);
		addRow("Default Value:", m_defaultValueComboBox);
	}

	@Override
	public boolean isChanged()
	{
		BooleanType booleanType = getModelElement();
		// Aliases are compared with OOAName.exactlyEquals, not the equals used by validation, and
		// the default value is compared by combo index rather than by value object.
		return super.isChanged() || !OOAName.exactlyEquals(getNewFalseAlias(), booleanType.getFalseAlias()) || !OOAName.exactlyEquals(getNewTrueAlias(), booleanType.getTrueAlias()) || getNewDefaultValueIndex() != getDefaultValueIndex(booleanType.getDefaultValue());
	}

	/**
	 * @return <code>true</code> if the aliases aren't the same.
	 */
	@Override
	public boolean isBasicallyValid()
	{
		return super.isBasicallyValid() && !getNewFalseAlias().equals(getNewTrueAlias());
	}

	/**
	 * @return <code>true</code> if the aliases do not have reserved values.
	 */
	@Override
	public boolean isCompletelyValid()
	{
		if (!super.isCompletelyValid())
		{
			return false;
		}

		// Each check shows an error dialog and returns at once, so at most one message appears per
		// call.
		if (getNewFalseAlias().equals(BooleanType.TRUE))
		{
			String message = "False alias must not be '" + BooleanType.TRUE.getOriginalText() + '\'';
			OptionPaneHelper.showMessageErrorDialog(this, message, "Validation Error");
			return false;
		}

		if (getNewTrueAlias().equals(BooleanType.FALSE))
		{
			String message = "True alias must not be '" + BooleanType.FALSE.getOriginalText() + '\'';
			OptionPaneHelper.showMessageErrorDialog(this, message, "Validation Error");
			return false;
		}

		return true;
	}

	@Override
	public void setEditable(boolean editable)
	{
		super.setEditable(editable);
		m_falseAliasTextField.setEditable(editable);
		m_trueAliasTextField.setEditable(editable);
		m_defaultValueComboBox.setEnabled(editable);
	}

	@Override
	public void applyChanges()
	{
		super.applyChanges();

		BooleanType booleanType = getModelElement();
		booleanType.setFalseAlias(getNewFalseAlias());
		booleanType.setTrueAlias(getNewTrueAlias());
		booleanType.setDefaultValue(getNewDefaultValue());
	}

	@Override
	public void resetView()
	{
		// The aliases are reset first because resetNewDefaultValue builds the combo entries from
		// the alias text fields.
		resetNewFalseAlias();
		resetNewTrueAlias();
		resetNewDefaultValue();
		super.resetView();
	}
}
