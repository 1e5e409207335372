/*
 * Edits a symbolic data type's length bounds, pattern and optional default value, and checks the
 * default against them. Each getNew* method reads the current text of its widget and each
 * resetNew* method refills it from the model, so isChanged, the validity checks and applyChanges
 * all compare or copy widget contents against the model element. isBasicallyValid checks only the
 * bounds; isCompletelyValid adds the default value's length and pattern checks and shows an error
 * dialog for the first one that fails. The default value text area is editable only while its
 * check box is both selected and enabled.
 */
package com.quavetix.swing.view.form.datatype;

import com.quavetix.model.bridge.BridgeSymbolicType;
import com.quavetix.model.ooa.datatype.DataValue;
import com.quavetix.model.ooa.datatype.SymbolicType;
import com.quavetix.model.ooa.datatype.SymbolicValue;
import com.quavetix.pattern.PatternParser;
import com.quavetix.swing.OptionPaneHelper;
import com.quavetix.swing.SwingHelper;
import com.quavetix.swing.view.EditorMode;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.ParseException;

import javax.swing.JCheckBox;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class SymbolicTypeForm<M extends BridgeSymbolicType<?>> extends DataTypeForm<M> {
	
	private JTextField m_minimumLengthTextField;
	private JTextField m_maximumLengthTextField;
	private JTextArea  m_patternTextArea;
	private JCheckBox  m_defaultValueCheckBox;
	private JTextArea  m_defaultValueTextArea;
	
	/**
	 * Keeps the default value text area in step with the check box: selecting it allows editing
	 * only if the check box is enabled, and deselecting it locks and clears the text, so no stale
	 * value stays behind.
	 */
	protected class DefaultValueItemListener implements ItemListener {
		
		public DefaultValueItemListener() {
			// Do nothing
		}
		
		@Override
		public void itemStateChanged(ItemEvent event) {
			if (event.getStateChange() == ItemEvent.SELECTED) {
				m_defaultValueTextArea.setEditable(m_defaultValueCheckBox.isEnabled());
			} else {
				m_defaultValueTextArea.setEditable(false);
				m_defaultValueTextArea.setText("");
			}
		}
	}
	
	/**
	 * Each field is filled from the model before its document listener is added, so the initial
	 * text does not reach this form as an edit. addRows runs last because addAdditionalRows places
	 * these widgets.
	 */
	public SymbolicTypeForm(M symbolicType, EditorMode mode) {
		super(symbolicType, mode);
		
		m_minimumLengthTextField = new JTextField(5);
		resetNewMinimumLength();
		m_minimumLengthTextField.getDocument().addDocumentListener(this);
		m_maximumLengthTextField = new JTextField(5);
		resetNewMaximumLength();
		m_maximumLengthTextField.getDocument().addDocumentListener(this);
		m_patternTextArea = new JTextArea(1, 0);
		SwingHelper.setMonospacedFont(m_patternTextArea);
		resetNewPattern();
		m_patternTextArea.getDocument().addDocumentListener(this);
		
		m_defaultValueCheckBox = new JCheckBox();
		m_defaultValueTextArea = new JTextArea(1, 0);
		resetNewDefaultValue();
		m_defaultValueCheckBox.addItemListener(this);
		m_defaultValueCheckBox.addItemListener(new DefaultValueItemListener());
		m_defaultValueTextArea.getDocument().addDocumentListener(this);
		
		addRows();
	}
	
	/**
	 * Text that is not a whole number counts as 0, so the form stays usable while a value is being
	 * typed; a parsed negative number is still returned and fails isBasicallyValid.
	 */
	public int getNewMinimumLength() {
		try {
			return Integer.parseInt(m_minimumLengthTextField.getText().trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
	
	public void resetNewMinimumLength() {
		m_minimumLengthTextField.setText(Integer.toString(getModelElement().getMinimumLength()));
	}
	
	/**
	 * A blank field means no upper bound and yields Integer.MAX_VALUE, which mirrors
	 * resetNewMaximumLength. For example, a model maximum of MAX_VALUE shows as "", and reading it
	 * back gives MAX_VALUE again, so isChanged sees no change.
	 */
	public int getNewMaximumLength() {
		try {
			return Integer.parseInt(m_maximumLengthTextField.getText().trim());
		} catch (NumberFormatException e) {
			return Integer.MAX_VALUE;
		}
	}
	
	public void resetNewMaximumLength() {
		int maximumLength = getModelElement().getMaximumLength();
		m_maximumLengthTextField.setText(
				maximumLength != Integer.MAX_VALUE ? Integer.toString(maximumLength) : "");
	}
	
	public String getNewPattern() {
		return m_patternTextArea.getText();
	}
	
	public void resetNewPattern() {
		m_patternTextArea.setText(getModelElement().getPattern());
	}
	
	/**
	 * Returns null when the check box is cleared, meaning no default; otherwise the model element
	 * builds the value from the text.
	 */
	public SymbolicValue getNewDefaultValue() {
		return m_defaultValueCheckBox.isSelected() ?
				getModelElement().getSymbolicValue(m_defaultValueTextArea.getText()) : null;
	}
	
	public void resetNewDefaultValue() {
		setNewDefaultValue(getModelElement().getDefaultValue());
	}
	
	/**
	 * Anything that is not a SymbolicValue, including null, clears the check box and the text. The
	 * text area becomes editable only while the form is editable.
	 */
	public void setNewDefaultValue(DataValue defaultValue) {
		if (defaultValue instanceof SymbolicValue) {
			m_defaultValueCheckBox.setSelected(true);
			m_defaultValueTextArea.setEditable(m_defaultValueCheckBox.isEnabled());
			m_defaultValueTextArea.setText(((SymbolicValue) defaultValue).getString());
		} else {
			m_defaultValueCheckBox.setSelected(false);
			m_defaultValueTextArea.setEditable(false);
			m_defaultValueTextArea.setText("");
		}
	}
	
	/**
	 * No default always passes. Otherwise both bounds are inclusive: with minimum 2 and maximum 4,
	 * a length of 4 passes and a length of 5 fails.
	 */
	public boolean isNewDefaultValueLengthWithinRange() {
		SymbolicValue defaultValue = getNewDefaultValue();
		if (defaultValue == null) {
			return true;
		}
		int length = defaultValue.getLength();
		return length >= getNewMinimumLength() && length <= getNewMaximumLength();
	}
	
	/**
	 * An empty pattern or no default imposes no constraint. A pattern that fails to parse makes
	 * the default invalid rather than raising an error.
	 */
	public boolean isNewDefaultValueSyntaxValid() {
		String pattern = getNewPattern();
		if (pattern.length() == 0) {
			return true;
		}
		SymbolicValue defaultValue = getNewDefaultValue();
		if (defaultValue == null) {
			return true;
		}
		try {
			return PatternParser.DEFAULT_PARSER.parsePattern(pattern,
					getModelElement().getPatternRuleSetFactory())
					.matches(defaultValue.getString(), null);
		} catch (ParseException e) {
			return false;
		}
	}
	
	@Override
	protected void addAdditionalRows() {
		addRow("Minimum Length:", addComment(m_minimumLengthTextField, "(0..)"));
		addRow("Maximum Length:", addComment(m_maximumLengthTextField, "(Minimum Length..)"));
		addFilledRows("Pattern:", 0.0, m_patternTextArea);
		addRow("Default Value:", m_defaultValueCheckBox);
		addFilledRows(m_defaultValueTextArea, 0.0);
	}
	
	@Override
	public boolean isChanged() {
		SymbolicType symbolicType = getModelElement();
		return super.isChanged()
				|| getNewMinimumLength() != symbolicType.getMinimumLength()
				|| getNewMaximumLength() != symbolicType.getMaximumLength()
				|| !getNewPattern().equals(symbolicType.getPattern())
				|| !DataValue.equals(getNewDefaultValue(), symbolicType.getDefaultValue());
	}
	
	@Override
	public boolean isBasicallyValid() {
		int minimumLength = getNewMinimumLength();
		return super.isBasicallyValid()
				&& minimumLength >= 0
				&& getNewMaximumLength() >= minimumLength;
	}
	
	/**
	 * Length is checked before syntax, and only one dialog is shown per attempt.
	 */
	@Override
	public boolean isCompletelyValid() {
		if (!super.isCompletelyValid()) {
			return false;
		}
		if (!isNewDefaultValueLengthWithinRange()) {
			OptionPaneHelper.showMessageErrorDialog(this,
					"Default value length out of range", "Validation Error");
			return false;
		}
		if (!isNewDefaultValueSyntaxValid()) {
			OptionPaneHelper.showMessageErrorDialog(this,
					"Default value syntax invalid", "Validation Error");
			return false;
		}
		return true;
    }
	
	/**
	 * The default text area follows both the form's editability and the check box, matching the
	 * rule in DefaultValueItemListener.
	 */
	@Override
	public void setEditable(boolean editable) {
		super.setEditable(editable);
		m_minimumLengthTextField.setEditable(editable);
		m_maximumLengthTextField.setEditable(editable);
		m_patternTextArea.setEditable(editable);
		m_defaultValueCheckBox.setEnabled(editable);
		m_defaultValueTextArea.setEditable(editable && m_defaultValueCheckBox.isSelected());
	}
	
	@Override
	public void applyChanges() {
		super.applyChanges();
		SymbolicType symbolicType = getModelElement();
		symbolicType.setMinimumLength(getNewMinimumLength());
		symbolicType.setMaximumLength(getNewMaximumLength());
		symbolicType.setPattern(getNewPattern());
		symbolicType.setDefaultValue(getNewDefaultValue());
	}
	
	@Override
	public void resetView() {
		resetNewMinimumLength();
		resetNewMaximumLength();
		resetNewPattern();
		resetNewDefaultValue();
		super.resetView();
	}
}
