package com.quavetix.swing.view.form.datatype;

import com.quavetix.model.ooa.NameDictionary;
import com.quavetix.model.ooa.OOAName;
import com.quavetix.model.ooa.datatype.ArbitraryIDType;
import com.quavetix.model.ooa.datatype.ArbitraryIDValue;
import com.quavetix.model.ooa.datatype.BooleanType;
import com.quavetix.model.ooa.datatype.BooleanValue;
import com.quavetix.model.ooa.datatype.DataType;
import com.quavetix.model.ooa.datatype.DataValue;
import com.quavetix.model.ooa.datatype.EnumeratedType;
import com.quavetix.model.ooa.datatype.EnumeratedValue;
import com.quavetix.model.ooa.datatype.EventInstanceType;
import com.quavetix.model.ooa.datatype.ExternalType;
import com.quavetix.model.ooa.datatype.ExternalValue;
import com.quavetix.model.ooa.datatype.LegalValue;
import com.quavetix.model.ooa.datatype.NumericType;
import com.quavetix.model.ooa.datatype.NumericValue;
import com.quavetix.model.ooa.datatype.ObjectInstanceType;
import com.quavetix.model.ooa.datatype.PopulationIndependentValue;
import com.quavetix.model.ooa.datatype.ReturnCoordinateType;
import com.quavetix.model.ooa.datatype.SymbolicType;
import com.quavetix.model.ooa.datatype.SymbolicValue;
import com.quavetix.model.ooa.datatype.TransferVectorType;
import com.quavetix.swing.view.EditorMode;
import com.quavetix.swing.view.form.FormEditor;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.Serializable;
import java.text.ParseException;
import java.util.logging.Logger;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Form rows for getting values of various types. Instances must be reset before
 * use.
 */
public class DataValueRows implements Serializable, ItemListener, DocumentListener {
    private static final Logger LOGGER = Logger.getLogger(DataValueRows.class.getName());

    /**
     * Parent form.
     */
    private FormEditor.FormView m_parentForm;
    /**
     * Check box for boolean values.
     */
    private JCheckBox m_booleanValueCheckBox;
    /**
     * Combo box for enumerated values.
     */
    private JComboBox m_enumeratedValueComboBox;
    /**
     * Check box for symbolic values.
     */
    private JCheckBox m_symbolicValueCheckBox;
    /**
     * Text area for symbolic values.
     */
    private JTextArea m_symbolicValueTextArea;
    /**
     * Text field for numeric values.
     */
    private JTextField m_numericValueTextField;
    /**
     * Button for choosing time numeric values. Added after the value field
     * when used.
     */
    private JButton m_timeButton;
    /**
     * Data type for data value.
     */
    private DataType m_dataType;
    /**
     * Whether the attribute is conditional.
     */
    private boolean m_conditional;
    /**
     * Current data value.
     */
    private DataValue m_dataValue;
    /**
     * Effective editable state (when parent form is editable).
     */
    private boolean m_editable;

    /**
     * Initializes new instance using given parent form. Instance must be reset
     * before use.
     * @param parentForm parent form
     * @exception NullPointerException if parent form is null
     */
    public DataValueRows(FormEditor.FormView parentForm) {
        if (parentForm == null)
            throw new NullPointerException("Parent form required");

        m_parentForm = parentForm;

        m_booleanValueCheckBox = new JCheckBox();
        // The parent form listens to every component as well as this instance, so it also sees
        // each edit.
        m_booleanValueCheckBox.addItemListener(m_parentForm);
        m_booleanValueCheckBox.addItemListener(this);

        m_enumeratedValueComboBox = new JComboBox(new DefaultComboBoxModel());
        m_enumeratedValueComboBox.setMaximumRowCount(20);
        m_enumeratedValueComboBox.setEditable(false);
        m_enumeratedValueComboBox.addItemListener(m_parentForm);
        m_enumeratedValueComboBox.addItemListener(this);

        m_symbolicValueCheckBox = new JCheckBox();
        m_symbolicValueCheckBox.addItemListener(m_parentForm);
        m_symbolicValueCheckBox.addItemListener(this);
        // Keeps the text area editable only while the instance is editable and the check box is
        // selected. Otherwise its text is cleared, which also fires the document listeners. The
        // text area is assigned further down; this runs only on later item events.
        m_symbolicValueCheckBox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                boolean editable = m_editable && m_symbolicValueCheckBox.isSelected();
                m_symbolicValueTextArea.setEditable(editable);

                if (!editable) {
                    m_symbolicValueTextArea.setText("");
                }
            }
        });

        m_symbolicValueTextArea = new JTextArea();
        m_symbolicValueTextArea.setEditable(false);
        m_symbolicValueTextArea.getDocument().addDocumentListener(m_parentForm);
        m_symbolicValueTextArea.getDocument().addDocumentListener(this);

        m_numericValueTextField = new JTextField();
        m_numericValueTextField.getDocument().addDocumentListener(m_parentForm);
        m_numericValueTextField.getDocument().addDocumentListener(this);

        m_timeButton = new JButton("Time");
        m_timeButton.setToolTipText("Choose time");
        m_timeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Resolves an external type to its literal type, so it acts only when that type
                // is numeric.
                DataType dataType = m_dataType;
                if (dataType instanceof ExternalType) {
                    dataType = ((ExternalType) dataType).getLiteralType();
                }
                if (dataType instanceof NumericType) {
                    NumericType numericType = (NumericType) dataType;

                    NumericType.TimeUnit timeUnit = numericType.getTimeUnit();
                    NumericValue timeInitial = null;
                    String initial = m_numericValueTextField.getText().trim();
                    // Unparsable text is logged, and the chooser then opens with no initial value.
                    if (initial.length() > 0) {
                        try {
                            timeInitial = numericType.getNumericValue(numericType.parseNumber(initial,
                                    NumericType.ValueFormat.TIME, timeUnit));
                        } catch (ParseException pe) {
                            LOGGER.warning("Failed to parse time value: " + initial);
                        }
                    }
                    NumericValue timeValue = FormEditor.FormView.chooseTime(m_parentForm, "Choose Time",
                            numericType, timeUnit, timeInitial);
                    // This is a reference comparison: the field is rewritten only when chooseTime
                    // returns a different object from the initial value it was given.
                    if (timeValue != timeInitial) { // if changed
                        m_numericValueTextField.setText(numericType.formatNumber(timeValue.getNumber(),
                                NumericType.ValueFormat.TIME, timeUnit));
                    }
                }
            }
        });
    }

    /**
     * Returns parent form.
     * @return parent form
     */
    public final FormEditor.FormView getParentForm() {
        return m_parentForm;
    }

    /**
     * Resets instance using given data type and value.
     * @param dataType data type for data value (which may be external type
     * whose literal type with external&nbsp;value's literal&nbsp;value is
     * reflected in representative fields)
     * @param conditional whether the data value is for a conditional attribute
     * @param dataValue current data value
     * @param editable whether instance is editable (independent of whether
     * associated form is editable)
     */
    public void resetDataValue(DataType dataType, boolean conditional, DataValue dataValue, boolean editable) {
        m_dataType = dataType;
        m_conditional = conditional;
        m_dataValue = dataValue;
        m_editable = editable;

        // Only the literal type drives the fields. m_dataType keeps the external type so
        // getNewDataValue can wrap the result again. A value that is not an ExternalValue is used
        // as given.
        if (dataType instanceof ExternalType) {
            dataType = ((ExternalType) dataType).getLiteralType();

            if (dataValue instanceof ExternalValue)
                dataValue = ((ExternalValue) dataValue).getLiteralValue();
        }

        // With no literal type the fields are left untouched and setEditable is skipped, so their
        // enabled states stay as they were.
        if (dataType == null)
            return;

        if (dataType instanceof BooleanType) {
            if (useBooleanValueCheckBox(dataType)) {
                m_booleanValueCheckBox.setSelected(dataValue instanceof BooleanValue
                        && ((BooleanValue) dataValue).getBoolean());
            } else {
                DefaultComboBoxModel model = (DefaultComboBoxModel) m_enumeratedValueComboBox.getModel();
                model.removeAllElements();

                // A blank entry at index 0 lets the user choose no value. It is offered for a
                // conditional attribute or when there is no defined value yet. Without it, index 0
                // is the false alias.
                if (conditional || dataValue == null || dataValue.isUndefined()) {
                    model.addElement(" "); // allow none/undefined value
                }

                BooleanType booleanType = (BooleanType) dataType;
                model.addElement(booleanType.getFalseAlias().getOriginalText());
                model.addElement(booleanType.getTrueAlias().getOriginalText());

                if (dataValue instanceof BooleanValue) {
                    m_enumeratedValueComboBox.setSelectedItem(((BooleanValue) dataValue).getBooleanAlias().getOriginalText());
                } else {
                    m_enumeratedValueComboBox.setSelectedIndex(0);
                }
            }
        } else if (dataType instanceof EnumeratedType) {
            DefaultComboBoxModel model = (DefaultComboBoxModel) m_enumeratedValueComboBox.getModel();
            model.removeAllElements();

            // Same blank entry rule as for booleans. Without it, index 0 is the first legal value.
            if (conditional || dataValue == null || dataValue.isUndefined()) {
                model.addElement(" "); // allow none/undefined value
            }

            EnumeratedType enumeratedType = (EnumeratedType) dataType;
            for (LegalValue legalValue : enumeratedType.getLegalValues()) {
                model.addElement(legalValue.getName().getOriginalText());
            }

            if (dataValue instanceof EnumeratedValue) {
                m_enumeratedValueComboBox.setSelectedItem(((EnumeratedValue) dataValue).getLegalValue().getName().getOriginalText());
            } else {
                m_enumeratedValueComboBox.setSelectedIndex(0);
            }
        } else if (dataType instanceof SymbolicType) {
            // The check box must be set before the text. Its listener clears the text area when
            // the check box ends up unselected or the instance is not editable, and that would
            // wipe the text set next. When no check box is used, it is forced selected so that
            // only the editable flag governs the text area.
            m_symbolicValueCheckBox.setSelected(dataValue instanceof SymbolicValue
                    || !useSymbolicValueCheckBox(dataType));
            m_symbolicValueTextArea.setText((dataValue instanceof SymbolicValue)
                    ? ((SymbolicValue) dataValue).getString() : "");
        } else if (dataType instanceof NumericType) {
            m_numericValueTextField.setText((dataValue instanceof NumericValue)
                    ? ((NumericType) dataType).formatNumber(((NumericValue) dataValue).getNumber()) : "");
        } else if (dataType instanceof ArbitraryIDType) {
            // Arbitrary IDs share the numeric text field; addRows narrows it to 5 columns.
            m_numericValueTextField.setText((dataValue instanceof ArbitraryIDValue)
                    ? dataValue.toJavaLiteralString() : "");
        } else if (dataType instanceof ObjectInstanceType
                || dataType instanceof EventInstanceType
                || dataType instanceof ReturnCoordinateType
                || dataType instanceof TransferVectorType) {
            // no representative field for these types
        } else {
            // Every new DataType subclass needs a case here, in addRows and in getNewDataValue.
            throw new Error("Case required for " + dataType.getClass().getName());
        }

        // A parent form in viewing mode disables all fields, whatever the editable argument.
        setEditable(m_parentForm.getMode() != EditorMode.VIEWING);
    }

    /**
     * Sets whether representative fields are editable (or can contain
     * updatable&nbsp;values).
     * @param editable whether fields can be edited (still requires that
     * instance is editable via {@link #resetDataValue})
     */
    public void setEditable(boolean editable) {
        // Each field is enabled only when both the form and the instance are editable.
        m_booleanValueCheckBox.setEnabled(editable && m_editable);
        m_enumeratedValueComboBox.setEnabled(editable && m_editable);
        m_symbolicValueCheckBox.setEnabled(editable && m_editable);
        // The text area uses setEditable rather than setEnabled, and it also needs the check box
        // selected.
        m_symbolicValueTextArea.setEditable(editable && m_editable && m_symbolicValueCheckBox.isSelected());
        m_numericValueTextField.setEnabled(editable && m_editable);
        m_timeButton.setEnabled(editable && m_editable);
    }

    /**
     * Adds rows for value. Number of rows added depends upon which components
     * are used.
     * @param rowLabel text to label row(s)
     * @exception NullPointerException if given row label is null
     */
    public void addRows(String rowLabel) {
        if (rowLabel == null)
            throw new NullPointerException("Row label required");

        // Reads the type stored by resetDataValue, which must be called first.
        DataType dataType = m_dataType;
        if (dataType instanceof ExternalType) {
            dataType = ((ExternalType) dataType).getLiteralType();
        }

        if (dataType == null)
            return;

        if (dataType instanceof BooleanType) {
            if (useBooleanValueCheckBox(dataType)) {
                m_parentForm.addRow(rowLabel, m_booleanValueCheckBox);
            } else {
                m_parentForm.addRow(rowLabel, m_enumeratedValueComboBox);
            }
        } else if (dataType instanceof EnumeratedType) {
            m_parentForm.addRow(rowLabel, m_enumeratedValueComboBox);
        } else if (dataType instanceof SymbolicType) {
            if (useSymbolicValueCheckBox(dataType)) {
                m_parentForm.addRow(rowLabel, m_symbolicValueCheckBox);
                // The text area goes on its own row, with an empty label, under the check box.
                m_parentForm.addFilledRows("", 0.0, m_symbolicValueTextArea);
            } else {
                m_parentForm.addFilledRows(rowLabel, 0.0, m_symbolicValueTextArea);
            }
        } else if (dataType instanceof NumericType) {
            // The field is shared with arbitrary IDs, which set 5 columns, so the width must be
            // set each time.
            m_numericValueTextField.setColumns(20);

            // The time button is added only for TIME format with a time unit, and only when
            // editable.
            if (useTimeButton(dataType))
                m_parentForm.addRow(rowLabel, new Component[]{m_numericValueTextField, m_timeButton});
            else
                m_parentForm.addRow(rowLabel, m_numericValueTextField);
        } else if (dataType instanceof ArbitraryIDType) {
            m_numericValueTextField.setColumns(5);
            m_parentForm.addRow(rowLabel, m_numericValueTextField);
        } else if (dataType instanceof ObjectInstanceType
                || dataType instanceof EventInstanceType
                || dataType instanceof ReturnCoordinateType
                || dataType instanceof TransferVectorType) {
            // no rows for these types
        } else {
            throw new Error("Case required for " + dataType.getClass().getName());
        }
    }

    /**
     * Returns new data value representing state of component(s). If dataType
     * passed during reset is external then data value will be within this
     * external data type. If instance is not editable (as of last reset) then
     * this value is the associated data value passed during reset.
     * @return new data value, including undefined
     */
    public DataValue getNewDataValue() {
        DataType dataType = m_dataType;
        ExternalType externalType = (dataType instanceof ExternalType) ? (ExternalType) dataType : null;
        if (externalType != null) {
            dataType = externalType.getLiteralType();
        }

        if (dataType == null)
            return null;

        // When not editable, the fields are ignored and the reset value is returned.
        if (m_editable) {
            DataValue dataValue = null;

            if (dataType instanceof BooleanType) {
                if (useBooleanValueCheckBox(dataType)) {
                    dataValue = ((BooleanType) dataType).getBooleanValue(m_booleanValueCheckBox.isSelected());
                } else {
                    dataValue = ((BooleanType) dataType).getBooleanValue(
                            (String) m_enumeratedValueComboBox.getSelectedItem());
                }
            } else if (dataType instanceof EnumeratedType) {
                EnumeratedType enumeratedType = (EnumeratedType) dataType;
                LegalValue legalValue = enumeratedType.getLegalValueByName(
                        OOAName.valueOf((String) m_enumeratedValueComboBox.getSelectedItem()));
                dataValue = (legalValue != null) ? enumeratedType.getEnumeratedValue(legalValue)
                        : dataType.getUndefinedValue(); // if none-selected
            } else if (dataType instanceof SymbolicType) {
                SymbolicType symbolicType = (SymbolicType) dataType;
                String value = m_symbolicValueTextArea.getText();
                // The check box is only used when conditional, and unchecked then means undefined.
                // Without the check box, empty text counts as missing only when the type has a
                // nonzero minimum length. In that case it is undefined if conditional; otherwise a
                // symbolic value is built from the empty text.
                if (useSymbolicValueCheckBox(dataType) ?
                        !m_symbolicValueCheckBox.isSelected() : (symbolicType.getMinimumLength() != 0
                        && value.length() <= 0)) {
                    if (m_conditional) {
                        dataValue = dataType.getUndefinedValue();
                    } else {
                        dataValue = symbolicType.getSymbolicValue(value);
                    }
                } else {
                    dataValue = symbolicType.getSymbolicValue(value);
                }
            } else if (dataType instanceof NumericType) {
                String number = m_numericValueTextField.getText().trim();
                if (number.length() > 0) {
                    NumericType numericType = (NumericType) dataType;
                    try {
                        // Blank or unparsable text gives undefined, which counts as a change only
                        // for a conditional attribute.
                        dataValue = numericType.getNumericValue(numericType.parseNumber(number));
                    } catch (ParseException pe) {
                        dataValue = dataType.getUndefinedValue();
                    }
                } else {
                    dataValue = dataType.getUndefinedValue();
                }
            } else if (dataType instanceof ArbitraryIDType) {
                String idString = m_numericValueTextField.getText().trim();
                if (idString.length() > 0) {
                    try {
                        // Non-digits, or a number outside int range such as 99999999999, throw
                        // NumberFormatException and give undefined.
                        dataValue = ((ArbitraryIDType) dataType).getArbitraryIDValue(Integer.parseInt(idString));
                    } catch (NumberFormatException nfe) {
                        dataValue = dataType.getUndefinedValue();
                    }
                } else {
                    dataValue = dataType.getUndefinedValue();
                }
            } else if (dataType instanceof ObjectInstanceType
                    || dataType instanceof EventInstanceType
                    || dataType instanceof ReturnCoordinateType
                    || dataType instanceof TransferVectorType) {
                // no value is edited for these types
            } else {
                throw new Error("Case required for " + dataType.getClass().getName());
            }

            // Wraps the literal result back into the external type. Undefined becomes the external
            // type's undefined value, population-independent values are externally resolved, and
            // other values stay as they are.
            if (externalType != null && dataValue != null) {
                if (dataValue.isUndefined()) {
                    dataValue = externalType.getUndefinedValue();
                } else if (dataValue instanceof PopulationIndependentValue) {
                    dataValue = externalType.getExternallyResolvedValue((PopulationIndependentValue) dataValue);
                }
            }
            // A result counts as a change only if it differs from the value given at reset and is
            // either defined or undefined on a conditional attribute. So clearing or mistyping a
            // field of a non-conditional attribute reports no change and returns the reset value.
            if (dataValue != null && !dataValue.equals(m_dataValue)
                    && (!dataValue.isUndefined() || m_conditional)) // indicate change
                return dataValue; // undefined only when conditional
        }
        return m_dataValue; // indicate no change
    }

    /**
     * Indicates whether given data type requires a boolean value check box for
     * having its value edited.
     * @param dataType data type to check; must be resolved external type and
     * not null
     * @return whether value check box is used for given data type
     */
    protected boolean useBooleanValueCheckBox(DataType dataType) {
        // The plain check box applies only to the predefined type named NameDictionary.BOOLEAN on
        // a non-conditional attribute. A conditional attribute always gets the combo box so the
        // blank entry can be chosen.
        return dataType instanceof BooleanType
                && dataType.getName().equals(NameDictionary.BOOLEAN)
                && dataType.isPredefined()
                && !m_conditional;
    }

    /**
     * Indicates whether given data type requires a symbolic value check box for
     * having its value edited.
     * @param dataType data type to check; must be resolved external type and
     * not null
     * @return whether value check box is used for given data type
     */
    protected boolean useSymbolicValueCheckBox(DataType dataType) {
        // Used only when empty text is a legal value (minimum length 0) and the attribute is
        // conditional and editable. The check box is then the only way to tell undefined apart
        // from empty text.
        return (dataType instanceof SymbolicType
                && ((SymbolicType) dataType).getMinimumLength() == 0
                && m_conditional && m_editable);
    }

    /**
     * Indicates whether given data type requires a time button for having its
     * value edited.
     * @param dataType data type to check; must be resolved external type and
     * not null
     * @return whether time button is used for given data type
     */
    protected boolean useTimeButton(DataType dataType) {
        // Depends on m_editable, so the result reflects the last reset.
        return dataType instanceof NumericType
                && ((NumericType) dataType).getValueFormat() == NumericType.ValueFormat.TIME
                && ((NumericType) dataType).getTimeUnit() != null && m_editable;
    }

    /**
     * Notifies that new data value has changed.
     * @see #getNewDataValue
     */
    protected void newDataValueChanged() {
    }

    /* ItemListener */
    /**
     * {@inheritDoc}
     */
    @Override
    public void itemStateChanged(ItemEvent e) {
        // A combo box selection change delivers both a deselect and a select event, so the hook
        // can run twice per change.
        newDataValueChanged();
    }

    /* DocumentListener */
    /**
     * {@inheritDoc}
     */
    @Override
    public void insertUpdate(DocumentEvent e) {
        newDataValueChanged();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void removeUpdate(DocumentEvent e) {
        newDataValueChanged();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void changedUpdate(DocumentEvent e) {
    }
}
