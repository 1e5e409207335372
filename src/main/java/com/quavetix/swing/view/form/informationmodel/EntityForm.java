/*
 * Edits an entity's name and its optional custom letters, and shows the derived first letters and
 * key letters as read-only labels. Key letters are the entity's prefix letters, when present,
 * followed by the custom letters or, if none are entered, the first letters of the new name. Edits
 * to the name or the custom letters refresh the labels through updateNameTextField and the
 * custom-letters document listener. Custom letters that clash with another entity only mark the
 * field, while a duplicate name blocks isCompletelyValid with an error dialog.
 */
package com.quavetix.swing.view.form.informationmodel;

import com.quavetix.model.ModelElement;
import com.quavetix.model.ooa.Letters;
import com.quavetix.model.ooa.Notation;
import com.quavetix.model.ooa.OOADictionary;
import com.quavetix.model.ooa.OOAName;
import com.quavetix.model.ooa.informationmodel.Entity;
import com.quavetix.name.NameFormat;
import com.quavetix.swing.OptionPaneHelper;
import com.quavetix.swing.view.EditorMode;
import com.quavetix.swing.view.form.FormEditor;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public abstract class EntityForm<M extends ModelElement & Entity>
		extends FormEditor.NamedElementForm<M> {
	
	private JTextField m_customLettersTextField;
	private JLabel     m_firstLettersLabel;
	private JLabel     m_keyLettersLabel;
	
	protected EntityForm(M entity, EditorMode mode) {
		super(entity, mode);
		
		m_customLettersTextField = new JTextField(10);
		resetCustomLettersTextField();
		m_customLettersTextField.getDocument().addDocumentListener(this);
		// Besides the form's own listener, this one re-checks the letters and refreshes the key
		// letters on each insert or removal. Attribute changes leave the text unchanged, so
		// changedUpdate does nothing.
		m_customLettersTextField.getDocument().addDocumentListener(new DocumentListener() {
			@Override
			public void insertUpdate(DocumentEvent documentEvent) {
				updateCustomLettersTextField();
			}
			
			@Override
			public void removeUpdate(DocumentEvent documentEvent) {
				updateCustomLettersTextField();
			}
			
			@Override
			public void changedUpdate(DocumentEvent documentEvent) {
				// Do nothing
			}
		});
		// This runs before the labels exist, which is why the update methods return early on null
		// labels.
		updateCustomLettersTextField();
		m_firstLettersLabel = new JLabel();
		updateFirstLettersLabel();
		m_keyLettersLabel = new JLabel();
		updateKeyLettersLabel();
		
		addFilledRow("Name:", getNameTextField());
		addRow("Custom Letters:", m_customLettersTextField);
		addRow("First Letters:", m_firstLettersLabel);
		addRow("Key Letters:", m_keyLettersLabel);
	}
	
	public void resetCustomLettersTextField() {
		Letters customLetters = getModelElement().getCustomLetters();
		m_customLettersTextField.setText(customLetters != null ?
				customLetters.getOriginalText() : "");
	}
	
	/**
	 * Passes invalidity and non-uniqueness of the entered letters to the field indicator, then
	 * refreshes the key letters, which depend on them.
	 */
	public void updateCustomLettersTextField() {
		indicateErrorOrWarning(m_customLettersTextField,
				!isNewCustomLettersValid(), !isNewCustomLettersUnique());
		updateKeyLettersLabel();
	}
	
	public boolean isNewCustomLettersValid() {
		String customLetters = m_customLettersTextField.getText().trim();
		// A blank field is valid and means no custom letters.
		return customLetters.length() == 0 || Letters.isLetters(customLetters);
	}
	
	/**
	 * The entity's prefix is prepended to both sides, so letters are compared as full key letters.
	 * Each other entity, matched by identity, is checked against its name and its prefixed custom
	 * letters. For example, with prefix AB, entering XY clashes with another entity whose custom
	 * letters are XY.
	 */
	public boolean isNewCustomLettersUnique() {
		Letters customLetters = getNewCustomLetters();
		if (customLetters == null) {
			return true;
		}
		Entity entity = getModelElement();
		Letters prefixLetters = entity.getPrefixLetters();
		if (prefixLetters != null) {
			customLetters = Letters.valueOf(
					prefixLetters.getOriginalText() + customLetters.getOriginalText());
		}
		for (Entity existingEntity : entity.getInformationModel().getEntitiesNaturallyOrdered()) {
			if (existingEntity != entity) {
				if (customLetters.equals(existingEntity.getName())) {
					return false;
				}
				Letters existingCustomLetters = existingEntity.getCustomLetters();
				if (existingCustomLetters != null) {
					if (prefixLetters != null) {
						existingCustomLetters = Letters.valueOf(prefixLetters.getOriginalText() +
								existingCustomLetters.getOriginalText());
					}
					if (customLetters.equals(existingCustomLetters)) {
						return false;
					}
				}
			}
		}
		return true;
	}
	
	public Letters getNewCustomLetters() {
		return Letters.valueOf(m_customLettersTextField.getText().trim());
	}
	
	public void updateFirstLettersLabel() {
		if (m_firstLettersLabel == null) {
			return;
		}
		OOAName name = getNewName();
		m_firstLettersLabel.setText(name != null ? name.getFirstLetters().getOriginalText() : "");
		updateKeyLettersLabel();
	}
	
	/**
	 * For example, with prefix AB and no custom letters while the first letters show CD, the key
	 * letters are ABCD; entering XY changes them to ABXY.
	 */
	public void updateKeyLettersLabel() {
		if (m_keyLettersLabel == null) {
			return;
		}
		Letters customLetters = getNewCustomLetters();
		String keyLetters = customLetters != null ? customLetters.getOriginalText() :
				m_firstLettersLabel.getText();
		Letters prefixLetters = getModelElement().getPrefixLetters();
		if (prefixLetters != null) {
			keyLetters = prefixLetters.getOriginalText() + keyLetters;
		}
		m_keyLettersLabel.setText(keyLetters);
	}
	
	@Override
	public void updateNameTextField() {
		super.updateNameTextField();
		updateFirstLettersLabel();
	}
	
	/**
	 * The name is unique when the lookup finds no entity or finds this same entity, so keeping the
	 * current name passes.
	 */
	@Override
	public boolean isNewNameUnique() {
		Entity entity = getModelElement();
		Entity oldEntity = entity.getInformationModel().getEntityIndexer().
				getEntityByName(getNewName());
		return entity == oldEntity || oldEntity == null;
	}
	
	@Override
	public boolean isChanged() {
		return super.isChanged() ||
				!OOAName.exactlyEquals(getNewCustomLetters(), getModelElement().getCustomLetters());
	}
	
	@Override
	public boolean isBasicallyValid() {
		return super.isBasicallyValid() && isNewCustomLettersValid();
    }
	
	/**
	 * Name uniqueness is enforced here, with an error dialog that names the information model in
	 * the current notation. Custom-letter clashes only mark the field and do not block saving.
	 */
	@Override
	public boolean isCompletelyValid() {
		if (!super.isCompletelyValid()) {
			return false;
		}
		if (!isNewNameUnique()) {
			Notation notation = getModelElement().getInformationModel().getNotation();
			String message = "Name must be unique within " +
					NameFormat.LOWER_SENTENCE_CASE.
					format(OOADictionary.INFORMATION_MODEL.getName(notation));
			OptionPaneHelper.showMessageErrorDialog(this, message, "Validation Error");
			return false;
		}
		return true;
	}
	
	@Override
	public void setEditable(boolean editable) {
		super.setEditable(editable);
		m_customLettersTextField.setEditable(editable);
	}
	
	@Override
	public void applyChanges() {
		super.applyChanges();
		getModelElement().setCustomLetters(getNewCustomLetters());
	}
	
	@Override
	public void resetView() {
		super.resetView();
		resetCustomLettersTextField();
	}
}
