/*
 * Lets the user edit a numeric data type's value format, unit, bounds, decimal places and default
 * value, and shows the derived time unit and precision. The unit text and the time unit combo keep
 * each other in step through their listeners. The minimum, maximum and default fields are parsed
 * and printed with a cached value format and time unit, so a change of format first reads them in
 * the old format and then rewrites them in the new one. isChanged, the validity checks and
 * applyChanges all compare or copy these parsed values against the model element.
 */
package com.quavetix.swing.view.form.datatype;

import com.quavetix.model.ooa.OOAName;
import com.quavetix.model.ooa.datatype.DataValue;
import com.quavetix.model.ooa.datatype.NumericType;
import com.quavetix.model.ooa.datatype.NumericValue;
import com.quavetix.swing.FormPanel;
import com.quavetix.swing.OptionPaneHelper;
import com.quavetix.swing.view.EditorMode;
import com.quavetix.swing.view.form.FormEditor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.ParseException;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * An editor form for numeric types.
 */
public class NumericTypeForm<M extends NumericType<?>> extends DataTypeForm<M> {
    /**
     * The format and time unit the three value text fields are currently written in; all parsing
     * and formatting of those fields uses these rather than the combo selections.
     */
    private NumericType.ValueFormat m_cachedValueFormat;
    private NumericType.TimeUnit m_cachedTimeUnit;
    private JComboBox m_valueFormatComboBox;
    private JTextField m_unitTextField;
    private JComboBox m_timeUnitComboBox;
    private JTextField m_minimumValueTextField;
    private JButton m_minimumTimeButton;
    private JTextField m_maximumValueTextField;
    private JButton m_maximumTimeButton;
    private JTextField m_preferredDecimalPlacesTextField;
    private JTextField m_maximumDecimalPlacesTextField;
    private JTextField m_precisionTextField;
    private JTextField m_defaultValueTextField;
    private JButton m_defaultTimeButton;
    
    /**
     * Rewrites the value fields when a new value format is picked, then updates the time buttons,
     * which depend on the cache it just changed.
     */
    protected class ValueFormatItemListener implements ItemListener {
        @Override
        public void itemStateChanged(ItemEvent e) {
            // JComboBox fires a DESELECTED event for the old entry and a SELECTED event for the
            // new one, so filtering on SELECTED makes one selection run the work once.
            if (e.getStateChange() == ItemEvent.SELECTED) {
                setCachedNumberFormat();
                enableTimeButtons();
            }
        }
    }
    
    /**
     * Keeps the time unit combo in step with each insertion or removal in the unit text.
     */
    protected class UnitDocumentListener implements DocumentListener {
        @Override
        public void insertUpdate(DocumentEvent e) {
            setNewTimeUnit();
        }
    
        @Override
        public void removeUpdate(DocumentEvent e) {
            setNewTimeUnit();
        }
    
        /**
         * Plain text fields report no attribute changes that alter the text, so there is nothing
         * to sync here.
         */
        @Override
        public void changedUpdate(DocumentEvent e) {
        }
    }
    
    /**
     * On a time unit pick, syncs the unit text, then reformats the value fields with the new time
     * unit, then updates the time buttons; the buttons read the cache, so they must come after the
     * reformat.
     */
    protected class TimeUnitItemListener implements ItemListener {
        @Override
        public void itemStateChanged(ItemEvent e) {
            if (e.getStateChange() == ItemEvent.SELECTED) {
                setNewUnitFromNewTimeUnit();
                setCachedNumberFormat();
                enableTimeButtons();
            }
        }
    }
    
    protected class MinimumTimeActionListener implements ActionListener {
        @Override
        public void actionPerformed(ActionEvent e) {
            chooseMinimumTime();
        }
    }
    
    protected class MaximumTimeActionListener implements ActionListener {
        @Override
        public void actionPerformed(ActionEvent e) {
            chooseMaximumTime();
        }
    }
    
    /**
     * Recomputes the shown precision on every edit of the maximum decimal places, so the derived
     * row follows the text as it is typed.
     */
    protected class MaximumDecimalPlacesDocumentListener implements DocumentListener {
        @Override
        public void insertUpdate(DocumentEvent e) {
            setNewPrecision();
        }
    
        @Override
        public void removeUpdate(DocumentEvent e) {
            setNewPrecision();
        }
    
        @Override
        public void changedUpdate(DocumentEvent e) {
        }
    }
    
    protected class DefaultTimeActionListener implements ActionListener {
        @Override
        public void actionPerformed(ActionEvent e) {
            chooseDefaultTime();
        }
    }
    
    public NumericTypeForm(M numericType, EditorMode editorMode) {
        super(numericType, editorMode);
        // Must run before the value fields are reset below, because formatNumericValue reads the
        // cache.
        resetCachedNumberFormat();
        
        m_valueFormatComboBox = new JComboBox(FormEditor.getStrings(NumericType.ValueFormat.values()));
        m_valueFormatComboBox.setEditable(false);
        m_valueFormatComboBox.setMaximumRowCount(20);
        // Each reset sets the widget before its listeners are added, so loading the model's values
        // fires no sync or reformat.
        resetNewValueFormat();
        m_valueFormatComboBox.addItemListener(this);
        m_valueFormatComboBox.addItemListener(new ValueFormatItemListener());
        
        m_unitTextField = new JTextField();
        resetNewUnit();
        m_unitTextField.getDocument().addDocumentListener(this);
        m_unitTextField.getDocument().addDocumentListener(new UnitDocumentListener());
        
        NumericType.TimeUnit[] timeUnits = NumericType.TimeUnit.values();
        m_timeUnitComboBox = new JComboBox(FormEditor.getConditionalStrings(timeUnits));
        m_timeUnitComboBox.setEditable(false);
        m_timeUnitComboBox.setMaximumRowCount(20);
        resetNewTimeUnit();
        m_timeUnitComboBox.addItemListener(this);
        m_timeUnitComboBox.addItemListener(new TimeUnitItemListener());
        
        m_minimumValueTextField = new JTextField(20);
        resetNewMinimumValue();
        m_minimumValueTextField.getDocument().addDocumentListener(this);
        
        m_minimumTimeButton = new JButton("Time");
        m_minimumTimeButton.setToolTipText("Choose minimum time");
        m_minimumTimeButton.addActionListener(new MinimumTimeActionListener());
        
        m_maximumValueTextField = new JTextField(20);
        resetNewMaximumValue();
        m_maximumValueTextField.getDocument().addDocumentListener(this);
        
        m_maximumTimeButton = new JButton("Time");
        m_maximumTimeButton.setToolTipText("Choose maximum time");
        m_maximumTimeButton.addActionListener(new MaximumTimeActionListener());
        
        m_preferredDecimalPlacesTextField = new JTextField(5);
        resetNewPreferredDecimalPlaces();
        m_preferredDecimalPlacesTextField.getDocument().addDocumentListener(this);
        
        m_maximumDecimalPlacesTextField = new JTextField(5);
        resetNewMaximumDecimalPlaces();
        m_maximumDecimalPlacesTextField.getDocument().addDocumentListener(this);
        // This field has two listeners: the form's own, and one that refreshes the precision text.
        m_maximumDecimalPlacesTextField.getDocument().addDocumentListener(new MaximumDecimalPlacesDocumentListener());
        
        m_precisionTextField = new JTextField();
        // Precision is shown as a derived row and gets no listener; it is rewritten by
        // setNewPrecision and resetNewPrecision.
        resetNewPrecision();
        
        m_defaultValueTextField = new JTextField(20);
        resetNewDefaultValue();
        m_defaultValueTextField.getDocument().addDocumentListener(this);
        
        m_defaultTimeButton = new JButton("Time");
        m_defaultTimeButton.setToolTipText("Choose default time");
        m_defaultTimeButton.addActionListener(new DefaultTimeActionListener());
        
        // All three time buttons exist by now, which enableTimeButtons needs.
        enableTimeButtons();
        addRows();
    }
    
    @SuppressWarnings("unchecked")
    public void resetCachedNumberFormat() {
        M numericType = getModelElement();
        m_cachedValueFormat = numericType.getValueFormat();
        m_cachedTimeUnit = numericType.getTimeUnit();
    }
    
    /**
     * Converts the three value fields from the cached format to the format now selected in the
     * combos.
     */
    public void setCachedNumberFormat() {
        // The values are read while the cache still holds the old format; updating the cache first
        // would parse, say, a time text with a plain number format and lose it.
        NumericValue minimumValue = getNewMinimumValue();
        NumericValue maximumValue = getNewMaximumValue();
        NumericValue defaultValue = getNewDefaultValue();
        m_cachedValueFormat = getNewValueFormat();
        m_cachedTimeUnit = getNewTimeUnit();
        // Text that failed to parse came back as null, and null formats as "", so such a field is
        // emptied rather than kept in a format it no longer matches.
        m_minimumValueTextField.setText(formatNumericValue(minimumValue));
        m_maximumValueTextField.setText(formatNumericValue(maximumValue));
        m_defaultValueTextField.setText(formatNumericValue(defaultValue));
    }
    
    @SuppressWarnings("unchecked")
    public String formatNumericValue(DataValue numericValue) {
        return numericValue instanceof NumericValue ?
            getModelElement().formatNumber(((NumericValue) numericValue)
                    .getNumber(), m_cachedValueFormat, m_cachedTimeUnit) : "";
    }
    
    public NumericType.ValueFormat getNewValueFormat() {
        return NumericType.ValueFormat.getValueFormat((String) m_valueFormatComboBox
                .getSelectedItem());
    }
    
    public void resetNewValueFormat() {
        m_valueFormatComboBox.setSelectedItem(((NumericType<?>) getModelElement()).getValueFormat().toString());
    }
    
    /**
     * The text is trimmed first, so "  s " and "s" name the same unit.
     */
    public OOAName getNewUnit() {
        return OOAName.valueOf(m_unitTextField.getText().trim());
    }
    
    public void resetNewUnit() {
        m_unitTextField.setText(OOAName.getOriginalText(((NumericType<?>) getModelElement()).getUnit()));
    }
    
    /**
     * Clears the unit when the time unit is cleared while the unit still names a time unit. The
     * equality check leaves the text alone when it already names the selected time unit, so the
     * text the user typed is not rewritten.
     */
    public void setNewUnitFromNewTimeUnit() {
        OOAName unit = getNewUnit();
        NumericType.TimeUnit timeUnit = getNewTimeUnit();
        // When this runs after typing in the unit field, the time unit was just derived from that
        // text, so neither branch below rewrites it and the field the user is editing stays
        // untouched.
        if ((timeUnit == null) && (unit != null)
                && (NumericType.TimeUnit.getTimeUnit(unit.getOriginalText()) != null)) {
            m_unitTextField.setText("");
        } else if ((timeUnit != null) && !OOAName.equals(OOAName.valueOf(timeUnit.toString()), unit)) {
            m_unitTextField.setText(timeUnit.toString());
        }
    }
    
    public NumericType.TimeUnit getNewTimeUnit() {
        return NumericType.TimeUnit.getTimeUnit((String) m_timeUnitComboBox.getSelectedItem());
    }
    
    public void resetNewTimeUnit() {
        NumericType.TimeUnit timeUnit = ((NumericType<?>) getModelElement()).getTimeUnit();
        m_timeUnitComboBox.setSelectedItem(timeUnit != null ? timeUnit.toString() : "");
    }
    
    /**
     * Selects the time unit named by the unit text, or the empty entry when the text is empty or
     * names no time unit.
     */
    public void setNewTimeUnit() {
        OOAName unit = getNewUnit();
        NumericType.TimeUnit timeUnit = unit != null ? NumericType.TimeUnit.getTimeUnit(unit.getOriginalText()) : null;
        m_timeUnitComboBox.setSelectedItem(timeUnit != null ? timeUnit.toString() : "");
    }
    
    @SuppressWarnings("unchecked")
    public NumericValue getNewMinimumValue() {
        M numericType = getModelElement();
        try {
            return numericType.getNumericValue(numericType.parseNumber(m_minimumValueTextField
                    .getText().trim(), m_cachedValueFormat, m_cachedTimeUnit));
        } catch (ParseException e) {
            return null;
        }
    }
    
    public void resetNewMinimumValue() {
        m_minimumValueTextField.setText(formatNumericValue(((NumericType<?>) getModelElement()).getMinimumValue()));
    }
    
    @SuppressWarnings("unchecked")
    public NumericValue getNewMaximumValue() {
        M numericType = getModelElement();
        try {
            return numericType.getNumericValue(numericType.parseNumber(m_maximumValueTextField
                    .getText().trim(), m_cachedValueFormat, m_cachedTimeUnit));
        } catch (ParseException e) {
            return null;
        }
    }
    
    public void resetNewMaximumValue() {
        m_maximumValueTextField.setText(formatNumericValue(((NumericType<?>) getModelElement()).getMaximumValue()));
    }
    
    /**
     * Text that is not an integer counts as 0, so bad input here still passes the non-negative
     * check in isBasicallyValid.
     */
    public int getNewPreferredDecimalPlaces() {
        try {
            return Integer.parseInt(m_preferredDecimalPlacesTextField.getText().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
    
    public void resetNewPreferredDecimalPlaces() {
        m_preferredDecimalPlacesTextField.setText(Integer.toString(((NumericType<?>) getModelElement())
                .getPreferredDecimalPlaces()));
    }
    
    /**
     * Empty or non-integer text means Integer.MAX_VALUE, which acts as no limit.
     */
    public int getNewMaximumDecimalPlaces() {
        try {
            return Integer.parseInt(m_maximumDecimalPlacesTextField.getText().trim());
        } catch (NumberFormatException e) {
            return Integer.MAX_VALUE;
        }
    }
    
    public void resetNewMaximumDecimalPlaces() {
        // Integer.MAX_VALUE is shown as an empty field, and an empty field reads back as
        // Integer.MAX_VALUE, so the unlimited case survives a round trip.
        int maximumDecimalPlaces = ((NumericType<?>) getModelElement()).getMaximumDecimalPlaces();
        m_maximumDecimalPlacesTextField.setText(
                maximumDecimalPlaces != Integer.MAX_VALUE ?
                        Integer.toString(maximumDecimalPlaces) : "");
    }
    
    public void resetNewPrecision() {
        m_precisionTextField.setText(((NumericType<?>) getModelElement()).getPrecisionString());
    }
    
    /**
     * Asks the model for the precision a given maximum decimal places would give, without changing
     * the model; unreadable text passes Integer.MAX_VALUE.
     */
    public void setNewPrecision() {
        m_precisionTextField.setText(((NumericType<?>) getModelElement()).getPrecisionString(
                getNewMaximumDecimalPlaces()));
    }
    
    @SuppressWarnings("unchecked")
    public NumericValue getNewDefaultValue() {
        M numericType = getModelElement();
        try {
            return numericType.getNumericValue(numericType.parseNumber(m_defaultValueTextField
                    .getText().trim(), m_cachedValueFormat, m_cachedTimeUnit));
        } catch (ParseException e) {
            return null;
        }
    }
    
    public void resetNewDefaultValue() {
        m_defaultValueTextField.setText(formatNumericValue(((NumericType<?>) getModelElement()).getDefaultValue()));
    }
    
    /**
     * The time buttons work only when the form is editable, the value format is TIME and a time
     * unit is set; the combo's enabled state stands for editability, so setEditable must change it
     * before calling this.
     */
    public void enableTimeButtons() {
        boolean isEnabled = m_valueFormatComboBox.isEnabled() &&
                (m_cachedValueFormat == NumericType.ValueFormat.TIME) && (m_cachedTimeUnit != null);
        m_minimumTimeButton.setEnabled(isEnabled);
        m_maximumTimeButton.setEnabled(isEnabled);
        m_defaultTimeButton.setEnabled(isEnabled);
    }
    
    @SuppressWarnings("unchecked")
    public void chooseMinimumTime() {
        NumericValue minimumValue = getNewMinimumValue();
        NumericValue newMinimumValue = chooseTime(this, "Choose Minimum Time",
                (NumericType<?>) getModelElement(), m_cachedTimeUnit, minimumValue);
        // This is a reference comparison: the field is rewritten only when chooseTime returns a
        // different object, so getting back the same instance leaves the typed text as it was.
        if (newMinimumValue != minimumValue) {
            m_minimumValueTextField.setText(formatNumericValue(newMinimumValue));
        }
    }
    
    @SuppressWarnings("unchecked")
    public void chooseMaximumTime() {
        NumericValue maximumValue = getNewMaximumValue();
        NumericValue newMaximumValue = chooseTime(this, "Choose Maximum Time",
                (NumericType<?>) getModelElement(), m_cachedTimeUnit, maximumValue);
        if (newMaximumValue != maximumValue) {
            m_maximumValueTextField.setText(formatNumericValue(newMaximumValue));
        }
    }
    
    @SuppressWarnings("unchecked")
    public void chooseDefaultTime() {
        NumericValue defaultValue = getNewDefaultValue();
        NumericValue newDefaultValue = chooseTime(this, "Choose Default Time",
                (NumericType<?>) getModelElement(), m_cachedTimeUnit, defaultValue);
        if (newDefaultValue != defaultValue) {
            m_defaultValueTextField.setText(formatNumericValue(newDefaultValue));
        }
    }
    
    @Override
    protected void addAdditionalRows() {
        // The bracketed hints show the ranges that isBasicallyValid and isCompletelyValid enforce.
        addRow("Value Format:", m_valueFormatComboBox);
        addFilledRow("Unit:", m_unitTextField);
        addDerivedRow("Time Unit:", m_timeUnitComboBox);
        addRow("Minimum Value:", new FormPanel.WestGapEastPanel(m_minimumValueTextField, m_minimumTimeButton));
        addRow("Maximum Value:", addComment(new FormPanel.WestGapEastPanel(m_maximumValueTextField, m_maximumTimeButton), "(Minimum Value..)"));
        addRow("Preferred Decimal Places:", addComment(m_preferredDecimalPlacesTextField, "(0..)"));
        addRow("Maximum Decimal Places:", m_maximumDecimalPlacesTextField);
        addDerivedRow("Precision:", m_precisionTextField, true);
        addRow("Default Value:", addComment(new FormPanel.WestGapEastPanel(m_defaultValueTextField, m_defaultTimeButton), "(Minimum Value..Maximum Value)"));
    }
    
    @Override
    public boolean isChanged() {
        NumericType<?> numericType = (NumericType<?>) getModelElement();
        return super.isChanged()
                || (getNewValueFormat() != numericType.getValueFormat())
                || !OOAName.exactlyEquals(getNewUnit(), numericType.getUnit())
                || !DataValue.equals(getNewMinimumValue(), numericType.getMinimumValue())
                || !DataValue.equals(getNewMaximumValue(), numericType.getMaximumValue())
                || (getNewPreferredDecimalPlaces() != numericType.getPreferredDecimalPlaces())
                || (getNewMaximumDecimalPlaces() != numericType.getMaximumDecimalPlaces())
                || !DataValue.equals(getNewDefaultValue(), numericType.getDefaultValue());
    }
    
    @SuppressWarnings("unchecked")
    @Override
    public boolean isBasicallyValid() {
        NumericValue minimumValue = getNewMinimumValue();
        NumericValue maximumValue = getNewMaximumValue();
        return super.isBasicallyValid() && ((minimumValue == null) || (maximumValue == null) || (getModelElement()
                .compare(minimumValue, maximumValue) <= 0))
                && (getNewPreferredDecimalPlaces() >= 0);
    }
    
    @SuppressWarnings("unchecked")
    @Override
    public boolean isCompletelyValid() {
        if (!super.isCompletelyValid()) {
            return false;
        }
        M numericType = getModelElement();
        NumericValue minimumValue = getNewMinimumValue();
        NumericValue maximumValue = getNewMaximumValue();
        NumericValue defaultValue = getNewDefaultValue();
        // The default must lie within whichever bounds are present; with only a minimum of 0, a
        // default of -1 compares below it, an error dialog is shown, and false is returned.
        if ((defaultValue != null) && ((minimumValue != null) && (numericType.compare(defaultValue,
                minimumValue) < 0)
                || ((maximumValue != null) && (numericType.compare(defaultValue, maximumValue) > 0)))) {
            OptionPaneHelper.showMessageErrorDialog(this, "Default value out of range", "Validation Error");
            return false;
        }
        return true;
    }
    
    @Override
    public void setEditable(boolean isEditable) {
        super.setEditable(isEditable);
        m_valueFormatComboBox.setEnabled(isEditable);
        m_unitTextField.setEditable(isEditable);
        m_timeUnitComboBox.setEnabled(isEditable);
        m_minimumValueTextField.setEditable(isEditable);
        m_minimumTimeButton.setEnabled(isEditable);
        m_maximumValueTextField.setEditable(isEditable);
        m_maximumTimeButton.setEnabled(isEditable);
        m_preferredDecimalPlacesTextField.setEditable(isEditable);
        m_maximumDecimalPlacesTextField.setEditable(isEditable);
        m_defaultValueTextField.setEditable(isEditable);
        m_defaultTimeButton.setEnabled(isEditable);
        // Runs last because it overrides the plain enabling of the three time buttons above,
        // keeping them off unless the format is TIME with a time unit.
        enableTimeButtons();
    }
    
    @SuppressWarnings("unchecked")
    @Override
    public void applyChanges() {
        super.applyChanges();
        M numericType = getModelElement();
        numericType.setValueFormat(getNewValueFormat());
        numericType.setUnit(getNewUnit());
        numericType.setMinimumValue(getNewMinimumValue());
        numericType.setMaximumValue(getNewMaximumValue());
        numericType.setPreferredDecimalPlaces(getNewPreferredDecimalPlaces());
        numericType.setMaximumDecimalPlaces(getNewMaximumDecimalPlaces());
        numericType.setDefaultValue(getNewDefaultValue());
    }
    
    @Override
    public void resetView() {
        // Loads the model's format into the cache before the combos and value fields are reset, so
        // the value fields are formatted to match the model; the combo resets can fire the item
        // listeners, which then reformat from the selections.
        resetCachedNumberFormat();
        resetNewValueFormat();
        resetNewUnit();
        resetNewTimeUnit();
        resetNewMinimumValue();
        resetNewMaximumValue();
        resetNewPreferredDecimalPlaces();
        resetNewMaximumDecimalPlaces();
        resetNewPrecision();
        resetNewDefaultValue();
        enableTimeButtons();
        super.resetView();
    }
}
