/*
 * Shows one participant of an information-model relationship in a Swing form and lets the user
 * edit its object, role, verb phrase, connector phrase and the many and conditional flags. The
 * constructor fills each widget from the participant, registers the form itself as listener on all
 * six, and lays out rows chosen by the participant type. The getNew methods turn widget contents
 * into model values, and isChanged, the validity checks and applyChanges all work from them.
 * resetView reloads the widgets from the model. Object lookups go through the relationship's
 * parent, which is cast to InformationModel, so the participant must sit in a relationship owned
 * by one.
 */
package com.quavetix.swing.view.form.informationmodel;

import com.quavetix.model.ooa.Notation;
import com.quavetix.model.ooa.OOADictionary;
import com.quavetix.model.ooa.OOAName;
import com.quavetix.model.ooa.informationmodel.BinaryRelationship;
import com.quavetix.model.ooa.informationmodel.InformationModel;
import com.quavetix.model.ooa.informationmodel.OOAObject;
import com.quavetix.model.ooa.informationmodel.Participant;
import com.quavetix.model.ooa.informationmodel.Relationship;
import com.quavetix.model.ooa.informationmodel.SubtypeSupertypeRelationship;
import com.quavetix.swing.OptionPaneHelper;
import com.quavetix.swing.view.EditorMode;
import com.quavetix.swing.view.form.FormEditor;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Form editor for a relationship participant.
 *
 * @param <M> the type of participant being edited
 */
public class ParticipantForm<M extends Participant<?>> extends FormEditor.FormView<M> {
	/**
	 * Holds object names as strings, not objects; getNewObject casts the selection to String and
	 * resolves it by name.
	 */
	private JComboBox m_objectComboBox;
	private JTextField m_roleTextField;
	private JTextArea m_verbPhraseTextArea;
	private JTextField m_connectorPhraseTextField;
	private JCheckBox m_manyCheckBox;
	private JCheckBox m_conditionalCheckBox;

	/**
	 * Constructor, creates the form.
	 *
	 * @param participant the participant to be edited
	 * @param mode the editor mode; EDITING, etc.
	 */
	public ParticipantForm(M participant, EditorMode mode) {
		super(participant, mode);

		// Create graphical components

		// object combo box
		Relationship<?,?> relationship = participant.getParent();
		// The information model comes from the participant's relationship, the same path
		// getNewObject later uses to resolve the selected name.
		m_objectComboBox = createObjectComboBox((InformationModel)
			relationship.getParent(), getMode() == EditorMode.CREATING);
		m_objectComboBox.setEditable(false); // do not allow new values
		OOAObject object = participant.getObject();
		// With no object set, the combo keeps whatever initial selection createObjectComboBox gave
		// it.
		if(object != null) {
			m_objectComboBox.setSelectedItem(object.getName().getOriginalText());
		}
		// Registered after the initial selection, so loading the starting value does not notify
		// the form.
		m_objectComboBox.addItemListener(this);
		Participant.ParticipantType participantType = participant.getParticipantType();

		// role text field
		m_roleTextField = new JTextField(20);
		// Only FIRST and SECOND participants get an editable role; isChanged and applyChanges read
		// this flag to decide whether the role is compared and written back at all.
		m_roleTextField.setEditable(participantType.isFirstOrSecond());
		m_roleTextField.setText(participant.getRole().getOriginalText());
		m_roleTextField.getDocument().addDocumentListener(this);

		// verb phrase text area
		m_verbPhraseTextArea = new JTextArea(1, 20);
		m_verbPhraseTextArea.setText(OOAName.getOriginalText(
			participant.getVerbPhrase()));
		m_verbPhraseTextArea.getDocument().addDocumentListener(this);

		// connector phrase text field
		m_connectorPhraseTextField = new JTextField(20);
		m_connectorPhraseTextField.setText(OOAName.getOriginalText(
			participant.getConnectorPhrase()));
		m_connectorPhraseTextField.getDocument().addDocumentListener(this);

		// many check box
		m_manyCheckBox = new JCheckBox();
		m_manyCheckBox.setSelected(participant.isMany());
		m_manyCheckBox.addItemListener(this);

		// conditional check box
		m_conditionalCheckBox = new JCheckBox();
		m_conditionalCheckBox.setSelected(participant.isConditional());
		m_conditionalCheckBox.addItemListener(this);

		// Add graphical components to form

		Relationship parentRelationship = participant.getParent();
		Notation notation = participant.getNotation();
		// All six widgets exist for every type, but each case adds only some of them. Widgets left
		// off the form still hold the model's values, so isChanged and applyChanges round-trip
		// them unchanged.
		switch(participantType) {
			case FIRST:
			case SECOND:
				addRow("Role:", m_roleTextField);
				addRow(OOADictionary.OBJECT.getName(notation)+ ':',
					m_objectComboBox);
				addFilledRow("Verb Phrase:", m_verbPhraseTextArea);
				// The row under the verb phrase names the opposite end: a FIRST participant shows
				// the relationship's second object, a SECOND participant its first.
				if (parentRelationship instanceof BinaryRelationship) {
					// include object at the other end of parent relationship
					OOAObject otherObject = participantType.isFirst() ?
						((BinaryRelationship)parentRelationship).getSecondObject():
						((BinaryRelationship)parentRelationship).getFirstObject();
					if(otherObject != null) {
						addNonEditableRow("", otherObject.getName().getOriginalText());
					}
				}
				addRow("Many:", m_manyCheckBox);
				addRow("Conditional:", m_conditionalCheckBox);
				break;

			case ASSOCIATIVE:
				// An associative participant cannot rename its role, so the type's default role is
				// shown read-only.
				addNonEditableRow("Role:", participantType.getDefaultRole().getOriginalText());
				addRow(OOADictionary.OBJECT.getName(notation) + ':',
					m_objectComboBox);
				addFilledRow("Verb Phrase:", m_verbPhraseTextArea);
				if (parentRelationship instanceof BinaryRelationship) {
					// include first object of parent relationship
					BinaryRelationship binaryRelationship =
						(BinaryRelationship)parentRelationship;
					// When the first and second roles are swapped, getSecondObject goes above the
					// connector phrase and getFirstObject below it; otherwise the order is
					// reversed.
					OOAObject firstObject = binaryRelationship.isFirstAndSecondRolesSwapped() ?
						binaryRelationship.getSecondObject() :
						binaryRelationship.getFirstObject();
					if (firstObject != null) {
						addNonEditableRow("", firstObject.getName().getOriginalText());
					}
				}
				addFilledRow("Connector Phrase:", m_connectorPhraseTextField);
				if (parentRelationship instanceof BinaryRelationship) {
					// include second object of parent relationship
					BinaryRelationship binaryRelationship =
						(BinaryRelationship)parentRelationship;
					OOAObject secondObject = binaryRelationship.isFirstAndSecondRolesSwapped() ?
						binaryRelationship.getFirstObject() :
						binaryRelationship.getSecondObject();
					if (secondObject != null) {
						addNonEditableRow("", secondObject.getName().getOriginalText());
					}
				}
				addRow("Many:", m_manyCheckBox);
				addRow("Conditional:", m_conditionalCheckBox);
				break;

			case SUPERTYPE:
				addNonEditableRow("Role:", participantType.getDefaultRole().getOriginalText());
				addRow(OOADictionary.OBJECT.getName(notation) + ':',
					m_objectComboBox);
				// The verb phrase is shown read-only via getNonEmptyVerbPhrase. The unshown text
				// area still carries the participant's own verb phrase, and that is what
				// applyChanges writes back.
				addNonEditableRow("Verb Phrase:",
					participant.getNonEmptyVerbPhrase().getOriginalText());
				if (parentRelationship instanceof SubtypeSupertypeRelationship) {
					// include subtype objects of parent relationship
					for (OOAObject subtypeObject : ((SubtypeSupertypeRelationship)
						parentRelationship).getSubtypeObjects()) {
						// Adds one read-only row per subtype object, and none when the list is
						// empty.
						addNonEditableRow("", subtypeObject.getName().getOriginalText());
					}
				}
				break;

			case SUBTYPE:
				addNonEditableRow("Role:", participantType.getDefaultRole().getOriginalText());
				addRow(OOADictionary.OBJECT.getName(notation) + ':',
					m_objectComboBox);
				addNonEditableRow("Verb Phrase:",
					participant.getNonEmptyVerbPhrase().getOriginalText());
				if (parentRelationship instanceof SubtypeSupertypeRelationship) {
					// include supertype object of parent relationship
					OOAObject supertypeObject =
						((SubtypeSupertypeRelationship)parentRelationship).getSupertypeObject();
					if (supertypeObject != null) {
						addNonEditableRow("", supertypeObject.getName().getOriginalText());
					}
				}
				break;

			default:
				// Reached only by a ParticipantType constant that has no case above.
				throw new Error("Case required for " + participantType);
		}
	}

	/**
	 * Returns the newly selected object.
	 *
	 * @return the object, or null if none
	 */
	public OOAObject getNewObject() {
		// Resolves the chosen name against the information model, returning null when no object of
		// that name is found.
		String objectName = (String)m_objectComboBox.getSelectedItem();

		Relationship<?,?> relationship = (Relationship<?,?>)getModelElement().getParent();
		return ((InformationModel)relationship.getParent()).getObjectByName(OOAName.valueOf(objectName));
	}

	/**
	 * Returns the newly entered OOAName for the role.
	 *
	 * @return the new role
	 */
	public OOAName getNewRole() {
		OOAName role = OOAName.valueOf(m_roleTextField.getText().trim());
		// When valueOf yields null, the fallback is the default role of the swapped participant
		// type, not the type returned by getParticipantType.
		return role != null ? role : getModelElement().getSwappedParticipantType().getDefaultRole();
	}

	/**
	 * Returns the newly entered OOAName for the verb phrase.
	 *
	 * @return the new verb phrase, or null if none
	 */
	public OOAName getNewVerbPhrase() {
		// Trimming keeps surrounding whitespace from counting as a change in isChanged.
		return OOAName.valueOf(m_verbPhraseTextArea.getText().trim());
	}

	/**
	 * Returns the newly entered OOAName for the connector phrase.
	 *
	 * @return the new connector phrase, or null if none
	 */
	public OOAName getNewConnectorPhrase() {
		return OOAName.valueOf(m_connectorPhraseTextField.getText().trim());
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String createViewTitle() {
		StringBuilder builder = new StringBuilder();
		// For example, a participant being created gets a title of the form "New <element type
		// name> of <relationship ID>".
		if(getMode() == EditorMode.CREATING) {
			builder.append("New ");
		}
		Participant participant = getModelElement();
		builder.append(participant.getElementTypeName())
			.append(" of ")
			.append(participant.getParent().getElementID());
		return builder.toString();
	}

	/**
	 * Determines whether changes have been made to the model element data.
	 *
	 * @return true if changes made, else false
	 */
	@Override
	public boolean isChanged() {
		Participant participant = getModelElement();
		// Because && binds tighter than ||, the role is compared only while its field is editable.
		// The object is compared by identity, since getNewObject returns the model's own instance.
		return super.isChanged() ||
			getNewObject() != participant.getObject() ||
			m_roleTextField.isEditable() &&
			!getNewRole().exactlyEquals(participant.getRole()) ||
			!OOAName.exactlyEquals(getNewVerbPhrase(), participant.getVerbPhrase()) ||
			!OOAName.exactlyEquals(getNewConnectorPhrase(),
			participant.getConnectorPhrase()) ||
			m_manyCheckBox.isSelected() != participant.isMany() ||
			m_conditionalCheckBox.isSelected() != participant.isConditional();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isBasicallyValid() {
		// The selected name must resolve to an existing object, so the checks in isCompletelyValid
		// start from a real object.
		return super.isBasicallyValid() && getNewObject() != null;
	}

	/**
	 * Returns whether the values entered for this form meet all model requirements.
	 *
	 * @return true if valid, else false
	 */
	@Override
	public boolean isCompletelyValid() {
		// The base checks run first; each failing branch below shows an error dialog whose wording
		// Notation picks before returning false.
		if (!super.isCompletelyValid()) {
			return false;
		}

		Participant<?> participant = getModelElement();
		Participant.ParticipantType participantType = participant.getParticipantType();
		OOAObject newObject = getNewObject();
		Notation notation = participant.getNotation();

		switch (participantType) {
			case FIRST:
			case SECOND:
				// The parent is cast to BinaryRelationship. The chosen object must not be the same
				// instance as the associative participant's object.
				Participant associativeParticipant = ((BinaryRelationship)participant.getParent()).
					getAssociativeParticipant();
				if (associativeParticipant != null && newObject == associativeParticipant.getObject()) {
					OptionPaneHelper.showMessageErrorDialog(this,
						notation.getValue("First or second object must not match associative object",
							"First or second class must not match association class"),
						"Validation Error");
					return false;
				}
				break;

			case ASSOCIATIVE:
				BinaryRelationship parentBinaryRelationship =
					(BinaryRelationship)participant.getParent();
				Participant firstParticipant = parentBinaryRelationship.getFirstParticipant();
				Participant secondParticipant = parentBinaryRelationship.getSecondParticipant();
				// The same rule from the other side: an associative participant may not reuse the
				// first or second participant's object.
				if ((firstParticipant != null && newObject == firstParticipant.getObject()) ||
					(secondParticipant != null && newObject == secondParticipant.getObject())) {
					OptionPaneHelper.showMessageErrorDialog(this,
						notation.getValue("Associative object must not match first or second object",
							"Association class must not match first or second class"),
						"Validation Error");
					return false;
				}
				break;

			case SUPERTYPE:
			case SUBTYPE:
				// Looks up a participant in the same relationship by the chosen object's name.
				// Finding this same participant passes, so keeping the current object is allowed,
				// while any other participant with that object is rejected.
				Participant existingParticipant = participant.getParent().
					getParticipantByObjectName(newObject.getName());
				if (existingParticipant != null && participant != existingParticipant) {
					OptionPaneHelper.showMessageErrorDialog(this,
						notation.getValue("Participant objects must be unique within subtype-supertype relationship",
							"Relationship end classes must be unique within generalization"),
						"Validation Error");
					return false;
				}
				break;

			default:
				throw new Error("Case required for " + participantType);
		}

		return true;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setEditable(boolean editable) {
		super.setEditable(editable);
		m_objectComboBox.setEnabled(editable);
		// The role stays read-only for non-FIRST/SECOND types even when editing is turned on.
		// While the view is not editable, isChanged and applyChanges skip the role entirely.
		m_roleTextField.setEditable(editable &&
			getModelElement().getParticipantType().isFirstOrSecond());
		m_verbPhraseTextArea.setEditable(editable);
		m_connectorPhraseTextField.setEditable(editable);
		m_manyCheckBox.setEnabled(editable);
		m_conditionalCheckBox.setEnabled(editable);
	}

	/**
	 * Applies edited values to model element.
	 */
	@Override
	public void applyChanges() {
		super.applyChanges();
		Participant participant = getModelElement();

		// The role is written only when its field is editable; every other value is always
		// written, including those from widgets not shown for this type.
		participant.setObject(getNewObject());
		if (m_roleTextField.isEditable()) {
			participant.setRole(getNewRole());
		}
		participant.setVerbPhrase(getNewVerbPhrase());
		participant.setConnectorPhrase(getNewConnectorPhrase());
		participant.setMany(m_manyCheckBox.isSelected());
		participant.setConditional(m_conditionalCheckBox.isSelected());
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void resetView() {
		super.resetView();
		Participant participant = getModelElement();

		OOAObject object = participant.getObject();
		// When the participant has no object, the combo's selection is left as it was.
		if(object != null) {
			m_objectComboBox.setSelectedItem(object.getName().getOriginalText());
		}
		m_roleTextField.setText(participant.getRole().getOriginalText());
		m_verbPhraseTextArea.setText(OOAName.getOriginalText(
			participant.getVerbPhrase()));
		m_connectorPhraseTextField.setText(OOAName.getOriginalText(
			participant.getConnectorPhrase()));
		m_manyCheckBox.setSelected(participant.isMany());
		m_conditionalCheckBox.setSelected(participant.isConditional());
	}
}
