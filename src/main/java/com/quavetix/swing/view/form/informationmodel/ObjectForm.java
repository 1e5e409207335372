/*
 * Builds a Swing form that edits an information-model object: its manual number, category,
 * prominence, preferred and ordering identifiers, description and attributes. The constructor and
 * resetView fill the widgets from the model element, and the widgets report edits back to this
 * form through its listeners. isChanged compares the widgets with the model, the validity methods
 * check them, and applyChanges writes them back. Each edit of the manual number field re-runs the
 * uniqueness and range checks and recomputes the read-only number field. The identifier combo
 * boxes map a selected index back to arrays captured when the boxes were last filled, so an array
 * and its box are always refilled together.
 */
package com.quavetix.swing.view.form.informationmodel;

import com.quavetix.model.ooa.OOADictionary;
import com.quavetix.model.ooa.informationmodel.Attribute;
import com.quavetix.model.ooa.informationmodel.OOAIdentifier;
import com.quavetix.model.ooa.informationmodel.OOAObject;
import com.quavetix.model.ooa.informationmodel.Subsystem;
import com.quavetix.name.NameFormat;
import com.quavetix.swing.OptionPaneHelper;
import com.quavetix.swing.view.EditorMode;
import com.quavetix.swing.view.form.ElementListRows;
import com.quavetix.swing.view.form.FormEditor;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class ObjectForm<M extends OOAObject<?>> extends EntityForm<M> {
	/**
	 * Editable only while the form is editable and the object uses manual numbering; its text is
	 * the source for the proposed number.
	 */
	private JTextField m_manualNumberTextField = new JTextField(5);
	/**
	 * Stays null until the constructor creates it, which is why updateNumberTextField checks for
	 * null.
	 */
	private JTextField m_numberTextField;
	private JComboBox m_objectCategoryComboBox;
	private JCheckBox m_prominentCheckBox;
	/**
	 * Holds the identifiers in combo order after the blank first entry, so box index i maps to
	 * element i - 1.
	 */
	private OOAIdentifier[] m_identifiers;
	private JComboBox m_preferredIdentifierComboBox;
	private OOAIdentifier[] m_orderedIdentifiers;
	private JComboBox m_orderedByIdentifierComboBox;
	private ElementListRows<Attribute> m_attributeListRows;

	public ObjectForm(M modelElement, EditorMode mode) {
		super(modelElement, mode);
		
		m_manualNumberTextField.setEditable(modelElement.isManualObjectNumbering());
		m_manualNumberTextField.setText(getInitialManualNumber());
		m_manualNumberTextField.getDocument().addDocumentListener(this);
		// Re-validates on every insert or removal; changedUpdate only reports attribute changes,
		// which leave the text as it is.
		m_manualNumberTextField.getDocument().addDocumentListener(new DocumentListener() {
			public void insertUpdate(DocumentEvent e) {
				updateManualNumberTextField();
			}
			
			public void removeUpdate(DocumentEvent e) {
				updateManualNumberTextField();
			}
			
			public void changedUpdate(DocumentEvent e) {
			}
		});
		// Run once so the initial text is flagged if invalid; the number field is still null here
		// and is filled at its own creation below.
		updateManualNumberTextField();
		
		m_numberTextField = new JTextField(5);
		m_numberTextField.setEditable(false);
		updateNumberTextField();
		
		m_objectCategoryComboBox = new JComboBox(FormEditor.getConditionalStrings(OOAObject.ObjectCategory.values()));
		m_objectCategoryComboBox.setEditable(false);
		m_objectCategoryComboBox.setSelectedItem(toString(modelElement.getObjectCategory()));
		m_objectCategoryComboBox.addItemListener(this);
		
		m_prominentCheckBox = new JCheckBox();
		m_prominentCheckBox.setSelected(modelElement.isProminent());
		m_prominentCheckBox.addItemListener(this);
		
		m_preferredIdentifierComboBox = new JComboBox(new DefaultComboBoxModel());
		m_preferredIdentifierComboBox.setEditable(false);
		resetPreferredIdentifierComboBox();
		m_preferredIdentifierComboBox.addItemListener(this);
		
		m_orderedByIdentifierComboBox = new JComboBox(new DefaultComboBoxModel());
		m_orderedByIdentifierComboBox.setEditable(false);
		resetOrderedByIdentifierComboBox();
		m_orderedByIdentifierComboBox.addItemListener(this);
		
		// The attribute rows report list edits as a change of this whole form, create new
		// attributes through the model object, and answer false to canDelete.
		m_attributeListRows = new ElementListRows<Attribute>(this, modelElement.getAttributes()) {
			@Override
			public void listElementsChanged() {
				ObjectForm.this.fireChanged();
			}

			@Override
			public Attribute[] createModelElements(int size) {
				return new Attribute[size];
			}

			@Override
			public Attribute createModelElement() {
				return ObjectForm.this.getModelElement().createAttribute();
			}
			
			@Override
			public boolean canDelete() {
				return false;
			}
		};
		
		addRow("Manual Number:", m_manualNumberTextField);
		addRow("Number:", m_numberTextField);
		addRow(modelElement.getElementTypeName() + " Category:", m_objectCategoryComboBox);
		addRow("Prominent:", m_prominentCheckBox);
		addRow("Preferred Identifier:", m_preferredIdentifierComboBox);
		addRow("Ordered By Identifier:", m_orderedByIdentifierComboBox);
		getDescriptionRows(4).addRows(this);
		m_attributeListRows.addRows(this, "Attributes:");
	}
	
	public void updateManualNumberTextField() {
		if (m_manualNumberTextField.isEditable()) {
			int newNumber = getNewManualNumber();
			// Flags the field when the typed number is not unique or lies outside the subsystem's
			// range; empty or non-numeric text parses to 0, which counts as not unique.
			indicateErrorOrWarning(m_manualNumberTextField, !isNumberUnique(newNumber), !isNumberWithinNumberRange(newNumber));
		} else {
			indicateError(m_manualNumberTextField, false);
		}
		updateNumberTextField();
	}
	
	public void updateNumberTextField() {
		if (m_numberTextField == null) {
			return;
		}
		
		int newNumber = getNewManualNumber();
		// With manual numbering, typed 12 unused elsewhere shows 12; if another object already has
		// 12, or the field is read-only, the model's current number is shown instead.
		int numberDisplayed = (m_manualNumberTextField.isEditable() && isNumberUnique(newNumber)) ? newNumber : getModelElement().getNumber();
		m_numberTextField.setText(toNonZeroString(numberDisplayed));
		indicateErrorOrWarning(m_numberTextField, !isNumberUnique(numberDisplayed), !isNumberWithinNumberRange(numberDisplayed));
	}

	public String getInitialManualNumber() {
		OOAObject<?> object = getModelElement();
		int manualNumber = object.getManualNumber();
		// A stored manual number of 0 or less is replaced by the next free number from the
		// subsystem, or from the parent when there is no subsystem.
		if ((manualNumber <= 0) && object.isManualObjectNumbering()) {
			Subsystem subsystem = object.getSubsystem();
			manualNumber = (subsystem == null) ? object.getParent().getNextManualObjectNumber() : subsystem.getNextManualObjectNumber(); 
		}
		return toNonZeroString(manualNumber);
	}
	
	public int getNewManualNumber() {
		try {
			String newNumberString = m_manualNumberTextField.getText().trim();
			return Integer.parseInt(newNumberString);
		} catch (NumberFormatException e) {
			// Unparseable or blank text yields 0, which the form treats as no valid number: not
			// unique and not basically valid.
			return 0;
		}
	}
	
	public boolean isNumberUnique(int number) {
		if (number > 0) {
			OOAObject<?> object = getModelElement();
			OOAObject existingObject = object.getParent().getObjectByNumber(number);
			// Compared by identity, so the object keeping its own number still counts as unique.
			return (existingObject == null) || (existingObject == object); 
		}
		return false;
	}

	/**
	 * Numbers of 0 or less and objects without a subsystem always pass; with a range of 100 to
	 * 199, 150 passes and 250 fails.
	 */
	public boolean isNumberWithinNumberRange(int number) {
		if (number > 0) {
			Subsystem subsystem = getModelElement().getSubsystem();
			if (subsystem != null) {
				return (number >= subsystem.getLowestNumber()) && (number <= subsystem.getHighestNumber());
			}
		}
		return true;
	}
	
	public OOAObject.ObjectCategory getNewObjectCategory() {
		String newLabel = (String)m_objectCategoryComboBox.getSelectedItem();
		// A missing or blank selection maps to a null category, mirroring toString, which renders
		// null as blank.
		return ((newLabel != null) && (newLabel.trim().length() > 0))
				? OOAObject.ObjectCategory.getObjectCategory(newLabel)
				: null;
	}

	public String toString(OOAObject.ObjectCategory objectCategory) {
		return (objectCategory != null) ? objectCategory.toString() : "";
	}

	public void resetPreferredIdentifierComboBox() {
		DefaultComboBoxModel model = (DefaultComboBoxModel)m_preferredIdentifierComboBox.getModel();
		model.removeAllElements();
		// The single-space entry at index 0 stands for no preferred identifier.
		model.addElement(" ");
		
		OOAObject object = getModelElement();
		m_identifiers = object.getIdentifiers();
		OOAIdentifier preferredIdentifier = object.getPreferredIdentifier();
		for (OOAIdentifier i : m_identifiers) {
			String name = i.getHTMLIdentifyingAttributes();
			model.addElement(name);
			// Matched by identity; if nothing matches, the blank entry stays selected, since
			// DefaultComboBoxModel selects the first element added.
			if (i == preferredIdentifier) {
				model.setSelectedItem(name);
			}
		}
	}
	
	public OOAIdentifier getNewPreferredIdentifier() {
		int index = m_preferredIdentifierComboBox.getSelectedIndex();
		// Index 2 yields m_identifiers[1]; index 0 (blank) or -1 (no selection) yields null.
		return (index > 0) ? m_identifiers[index - 1] : null;
	}

	public void resetOrderedByIdentifierComboBox() {
		DefaultComboBoxModel model = (DefaultComboBoxModel)m_orderedByIdentifierComboBox.getModel();
		model.removeAllElements();
		model.addElement(" ");
		
		OOAObject object = getModelElement();
		// Same scheme as the preferred identifier box, using the object's ordered identifiers.
		m_orderedIdentifiers = object.getOrderedIdentifiers();
		OOAIdentifier orderedByIdentifier = object.getOrderedByIdentifier();
		for (OOAIdentifier i : m_orderedIdentifiers) {
			String name = i.getHTMLIdentifyingAttributes();
			model.addElement(name);
			if (i == orderedByIdentifier) {
				model.setSelectedItem(name);
			}
		}
	}
	
	public OOAIdentifier getNewOrderedByIdentifier() {
		int index = m_orderedByIdentifierComboBox.getSelectedIndex();
		return (index > 0) ? m_orderedIdentifiers[index - 1] : null;
	}

	@Override
	public boolean isChanged() {
		// The manual number counts only while its field is editable; identifiers are compared by
		// reference.
		OOAObject object = getModelElement();
		return super.isChanged()
				|| (m_manualNumberTextField.isEditable() && (getNewManualNumber() != object.getManualNumber()))
				|| (getNewObjectCategory() != object.getObjectCategory())
				|| (m_prominentCheckBox.isSelected() != object.isProminent())
				|| m_attributeListRows.isChanged(object.getAttributes())
				|| (getNewPreferredIdentifier() != object.getPreferredIdentifier())
				|| (getNewOrderedByIdentifier() != object.getOrderedByIdentifier());
	}

	@Override
	public boolean isBasicallyValid() {
		// Only positivity is checked here; uniqueness is left to isCompletelyValid, which can show
		// a dialog.
		return super.isBasicallyValid() && (!m_manualNumberTextField.isEditable() || (getNewManualNumber() > 0));
	}

	@Override
	public boolean isCompletelyValid() {
		if (!super.isCompletelyValid()) {
			return false;
		}
		
		// The message names the information model in lower sentence case, in the element's
		// notation.
		if (m_manualNumberTextField.isEditable() && !isNumberUnique(getNewManualNumber())) {
			String message = "Manual number must be unique within " + NameFormat.LOWER_SENTENCE_CASE.format(OOADictionary.INFORMATION_MODEL.getName(getModelElement().getNotation())); 
			OptionPaneHelper.showMessageErrorDialog(this, message, "Validation Error");
			return false;
		}
		
		return true;
	}
	
	@Override
	public void setEditable(boolean editable) {
		super.setEditable(editable);
		m_manualNumberTextField.setEditable(editable && getModelElement().isManualObjectNumbering());
		m_objectCategoryComboBox.setEnabled(editable);
		m_prominentCheckBox.setEnabled(editable);
		m_preferredIdentifierComboBox.setEnabled(editable);
		m_orderedByIdentifierComboBox.setEnabled(editable);
		m_attributeListRows.setEditable(editable);
	}

	@Override
	public void applyChanges() {
		super.applyChanges();
		OOAObject object = getModelElement();
		// A read-only manual number field leaves the model's manual number untouched.
		if (m_manualNumberTextField.isEditable()) {
			object.setManualNumber(getNewManualNumber());
		}
		object.setObjectCategory(getNewObjectCategory());
		object.setProminent(m_prominentCheckBox.isSelected());
		object.setPreferredIdentifier(getNewPreferredIdentifier());
		object.setOrderedByIdentifier(getNewOrderedByIdentifier());
		object.setAttributes(m_attributeListRows.applyChanges());		
	}
	
	@Override
	public void resetView() {
		super.resetView();
		OOAObject object = getModelElement();
		// The category box's enabled state records the form's editability, since setEditable sets
		// it, so a read-only form keeps this field read-only.
		m_manualNumberTextField.setEditable(m_objectCategoryComboBox.isEnabled() && object.isManualObjectNumbering());
		// Setting the text fires the document listeners, which re-validate it and refresh the
		// number field.
		m_manualNumberTextField.setText(getInitialManualNumber());
		m_objectCategoryComboBox.setSelectedItem(toString(object.getObjectCategory()));
		m_prominentCheckBox.setSelected(object.isProminent());
		// Refilling the boxes also refreshes the identifier arrays, keeping indices aligned with
		// the model.
		resetPreferredIdentifierComboBox();
		resetOrderedByIdentifierComboBox();
		m_attributeListRows.resetView(object.getAttributes());
	}
}
