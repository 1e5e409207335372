package com.quavetix.swing.view.form.datatype;

import com.quavetix.model.ooa.Notation;
import com.quavetix.model.ooa.OOADictionary;
import com.quavetix.model.ooa.OOAName;
import com.quavetix.model.ooa.datatype.DataValue;
import com.quavetix.model.ooa.datatype.EnumeratedType;
import com.quavetix.model.ooa.datatype.EnumeratedValue;
import com.quavetix.model.ooa.datatype.LegalValue;
import com.quavetix.swing.view.EditorMode;
import com.quavetix.swing.view.form.ElementListRows;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

/**
 * Form for enumerated type.
 */
public class EnumeratedTypeForm<M extends EnumeratedType<?>> extends DataTypeForm<M> {
    /**Current/new list rows.*/
    private LegalValueListRows m_legalValueListRows;
    /**
     * Current/new default value.
     */
    private JComboBox m_defaultValueComboBox;

    /**
     * Legal value list rows.
     */
    protected class LegalValueListRows extends ElementListRows<LegalValue> {
        /**
         * Initializes new instance.
         */
        public LegalValueListRows() {
            super(EnumeratedTypeForm.this, ((EnumeratedType) EnumeratedTypeForm.this.getModelElement()).getLegalValues());
        }

        /**
         * Notifies form that set of legal values has changed.
         * @see #getNewNames
         */
        @Override
        public void listElementsChanged() {
            // The form is told of the change first; the default value choices are then rebuilt
            // from the new names.
            EnumeratedTypeForm.this.fireChanged();

            // The current selection string is read before the combo box model is cleared. If that
            // name is gone, the non-editable combo box ignores it and the blank entry, added
            // first, stays selected.
            EnumeratedTypeForm.this.setNewDefaultValue(EnumeratedTypeForm.this.getNewDefaultValueString());
        }

        /**
         * Creates new legal value array.
         * @param elementCount number of elements in array
         * @return new array
         */
        @Override
        public LegalValue[] createModelElements(int elementCount) {
            return new LegalValue[elementCount];
        }

        /**
         * Creates new legal value of the enumerated type.
         * @return new legal value
         */
        @Override
        public LegalValue createModelElement() {
            return ((EnumeratedType) EnumeratedTypeForm.this.getModelElement()).createLegalValue();
        }
    }

    /**Initializes new instance.*/
    public EnumeratedTypeForm(M enumeratedType, EditorMode mode) {
        super(enumeratedType, mode);

        m_legalValueListRows = new LegalValueListRows();

        m_defaultValueComboBox = new JComboBox(new DefaultComboBoxModel());
        m_defaultValueComboBox.setEditable(false);
        m_defaultValueComboBox.setMaximumRowCount(20);

        // Filled before this form becomes a listener, so the initial fill reports no change. It
        // needs the list rows created above, whose names fill the combo box.
        resetNewDefaultValue();
        m_defaultValueComboBox.addItemListener(this);

        addRows();
    }

    /**
     * Returns new default value.
     * @return new default value, if valid legal value, otherwise null
     */
    public EnumeratedValue getNewDefaultValue() {
        EnumeratedType enumeratedType = (EnumeratedType) getModelElement();
        // Looks the name up among the model's current legal values, not the new names in the list,
        // so a legal value not yet applied gives null.
        LegalValue legalValue = enumeratedType.getLegalValueByName(OOAName.valueOf(getNewDefaultValueString()));
        return (legalValue != null) ? enumeratedType.getEnumeratedValue(legalValue) : null;
    }

    /**
     * Resets new default value to current default value.
     * @see #getDefaultValueString
     */
    public void resetNewDefaultValue() {
        setNewDefaultValue(getDefaultValueString(((EnumeratedType) getModelElement()).getDefaultValue()));
    }

    /**
     * Sets new default value to that given.
     * @param defaultValueString value string, empty for none selected
     */
    protected void setNewDefaultValue(String defaultValueString) {
        DefaultComboBoxModel defaultValueComboBoxModel = (DefaultComboBoxModel) m_defaultValueComboBox.getModel();
        defaultValueComboBoxModel.removeAllElements();
        // Index 0 is always the blank entry meaning no default; getNewDefaultValueString maps it
        // to an empty string.
        defaultValueComboBoxModel.addElement(" "); // allow none selected value
        for (String name : m_legalValueListRows.getNewNames()) {
            defaultValueComboBoxModel.addElement(name);
        }

        if (defaultValueString.length() == 0) {
            m_defaultValueComboBox.setSelectedIndex(0);
        } else {
            m_defaultValueComboBox.setSelectedItem(defaultValueString);
        }
    }

    /**
     * Returns new default value.
     * @return new default value, if none selected then empty string, otherwise
     * name of selected legal value
     */
    protected String getNewDefaultValueString() {
        if (m_defaultValueComboBox.getSelectedIndex() == 0) {
            return ""; // none selected
        } else {
            String defaultValue = (String) m_defaultValueComboBox.getSelectedItem();
            return (defaultValue != null) ? defaultValue : "";
        }
    }

    /**
     * Returns value string for given default value.
     * @param defaultValue default value, may be null
     * @return value string for given default value, empty if it is not an
     * enumerated value
     */
    protected String getDefaultValueString(DataValue defaultValue) {
        return (defaultValue instanceof EnumeratedValue)
                ? ((EnumeratedValue) defaultValue).getLegalValue().getName().getOriginalText() : "";
    }

    /**
     * Adds legal value and default value rows.
     */
    @Override
    protected void addAdditionalRows() {
        Notation notation = ((EnumeratedType) getModelElement()).getNotation();
        m_legalValueListRows.addRows(this, OOADictionary.LEGAL_VALUE.getNamePlural(notation) + ':');

        addRow("Default Value:", m_defaultValueComboBox);
    }

    @Override
    public boolean isChanged() {
        EnumeratedType enumeratedType = (EnumeratedType) getModelElement();
        // The default value is compared by its name string.
        return super.isChanged()
                || m_legalValueListRows.isChanged(enumeratedType.getLegalValues())
                || !getNewDefaultValueString().equals(getDefaultValueString(enumeratedType.getDefaultValue()));
    }

    @Override
    public boolean isBasicallyValid() {
        // At least one legal value is required.
        return super.isBasicallyValid()
                && m_legalValueListRows.getListElementCount() > 0;
    }

    @Override
    public void setEditable(boolean editable) {
        super.setEditable(editable);

        m_legalValueListRows.setEditable(editable);
        m_defaultValueComboBox.setEnabled(editable);
    }

    @Override
    public void applyChanges() {
        super.applyChanges();

        EnumeratedType enumeratedType = (EnumeratedType) getModelElement();
        // Legal values are applied before the default value so that getNewDefaultValue can find a
        // newly added name.
        enumeratedType.setLegalValues(m_legalValueListRows.applyChanges());

        enumeratedType.setDefaultValue(getNewDefaultValue());
    }

    @Override
    public void resetView() {
        // The rows are reset before the default value, whose choices come from the rows' names.
        m_legalValueListRows.resetView(((EnumeratedType) getModelElement()).getLegalValues());
        resetNewDefaultValue();

        super.resetView();
    }
}
