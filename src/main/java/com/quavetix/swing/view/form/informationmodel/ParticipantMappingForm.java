package com.quavetix.swing.view.form.informationmodel;

import com.quavetix.model.ooa.Notation;
import com.quavetix.model.ooa.OOADictionary;
import com.quavetix.model.ooa.informationmodel.Attribute;
import com.quavetix.model.ooa.informationmodel.OOAIdentifier;
import com.quavetix.model.ooa.informationmodel.ParticipantMapping;
import com.quavetix.model.ooa.informationmodel.ReferentialAttributeMapping;
import com.quavetix.swing.view.EditorMode;
import com.quavetix.swing.view.form.FormEditor;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;

/**
 * Form editor for a participant mapping: the target identifier, chosen among the target object's
 * identifiers, and the referential attribute of the source object mapped to each of its
 * identifying attributes.
 *
 * @param <M> the type of participant mapping being edited
 */
@SuppressWarnings({ "rawtypes", "unchecked", "serial" })
public class ParticipantMappingForm<M extends ParticipantMapping<?>> extends FormEditor.FormView<M> {
	/**
	 * Label of the first referential attribute row.
	 */
	private static final String REFERENTIAL_ATTRIBUTES_LABEL = "Referential Attributes:";

	private OOAIdentifier[] m_targetIdentifiers;
	private JComboBox m_targetIdentifierComboBox;
	private Attribute[] m_referentialAttributes;
	private Attribute[] m_identifyingAttributes;
	private JComboBox[] m_referentialAttributeComboBoxes;

	/**
	 * Constructor, creates the form.
	 *
	 * @param participantMapping the participant mapping to be edited
	 * @param mode the editor mode; EDITING, etc.
	 */
	public ParticipantMappingForm(M participantMapping, EditorMode mode) {
		super(participantMapping, mode);

		// target identifier combo box, with a blank item first for no identifier
		m_targetIdentifiers = participantMapping.getTargetObject().getIdentifiers();
		m_targetIdentifierComboBox = new JComboBox();
		m_targetIdentifierComboBox.addItem(" ");
		for (OOAIdentifier targetIdentifier : m_targetIdentifiers) {
			m_targetIdentifierComboBox.addItem(targetIdentifier.getElementID());
		}
		resetTargetIdentifierComboBox();
		// The referential attribute rows follow the identifying attributes of the chosen
		// identifier, and the change is told once they are rebuilt.
		m_targetIdentifierComboBox.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED) {
					resetReferentialAttributeComboBoxes();
				}
			}
		});
		m_referentialAttributes = participantMapping.getSourceObject().getReferentialAttributes();

		// Add graphical components to form

		Notation notation = participantMapping.getNotation();
		addDerivedRow("Source " + OOADictionary.OBJECT.getName(notation) + ':',
			participantMapping.getSourceObject().getName().getOriginalText());
		addDerivedRow("Target " + OOADictionary.OBJECT.getName(notation) + ':',
			participantMapping.getTargetObject().getName().getOriginalText());
		addRow("Target Identifier:", m_targetIdentifierComboBox);
		addReferentialAttributeComboBoxes(-1);
	}

	/**
	 * Returns the newly selected target identifier.
	 *
	 * @return the target identifier, or null if none
	 */
	public OOAIdentifier getNewTargetIdentifier() {
		int selectedIndex = m_targetIdentifierComboBox.getSelectedIndex();
		// Index 0 is the blank item, so item i is identifier i - 1.
		return selectedIndex > 0 ? m_targetIdentifiers[selectedIndex - 1] : null;
	}

	/**
	 * Returns the referential attribute newly selected for an identifying attribute row.
	 *
	 * @param row the row of the identifying attribute
	 * @return the referential attribute, or null if none
	 */
	public Attribute getNewReferentialAttribute(int row) {
		int selectedIndex = m_referentialAttributeComboBoxes[row].getSelectedIndex();
		return selectedIndex > 0 ? m_referentialAttributes[selectedIndex - 1] : null;
	}

	/**
	 * Selects the participant mapping's target identifier, or the blank item when it has none.
	 */
	public void resetTargetIdentifierComboBox() {
		OOAIdentifier targetIdentifier = getModelElement().getTargetIdentifier();
		int selectedIndex = 0;
		for (int i = 0; i < m_targetIdentifiers.length; i++) {
			if (m_targetIdentifiers[i] == targetIdentifier) {
				selectedIndex = i + 1;
			}
		}
		m_targetIdentifierComboBox.setSelectedIndex(selectedIndex);
	}

	/**
	 * Adds a referential attribute combo box for each identifying attribute of the selected
	 * target identifier, with the attribute's current mapping selected.
	 *
	 * @param insertIndex the row index where to insert the rows, or -1 to append them
	 */
	public void addReferentialAttributeComboBoxes(int insertIndex) {
		ParticipantMapping<?> participantMapping = getModelElement();
		OOAIdentifier targetIdentifier = getNewTargetIdentifier();
		m_identifyingAttributes = (targetIdentifier != null)
			? targetIdentifier.getIdentifyingAttributes()
			: Attribute.EMPTY_ATTRIBUTES;
		m_referentialAttributeComboBoxes = new JComboBox[m_identifyingAttributes.length];
		String[] suffixLabels = new String[m_identifyingAttributes.length];
		for (int i = 0; i < m_identifyingAttributes.length; i++) {
			ReferentialAttributeMapping referentialAttributeMapping = participantMapping.
				getReferentialAttributeMappingByIdentifyingAttribute(m_identifyingAttributes[i]);
			m_referentialAttributeComboBoxes[i] = new JComboBox();
			m_referentialAttributeComboBoxes[i].addItem(" ");
			for (Attribute referentialAttribute : m_referentialAttributes) {
				m_referentialAttributeComboBoxes[i].addItem(referentialAttribute.getName().getOriginalText());
				if (referentialAttributeMapping != null &&
					referentialAttributeMapping.getReferentialAttribute() == referentialAttribute) {
					m_referentialAttributeComboBoxes[i].setSelectedIndex(
						m_referentialAttributeComboBoxes[i].getItemCount() - 1);
				}
			}
			m_referentialAttributeComboBoxes[i].setEnabled(m_targetIdentifierComboBox.isEnabled());
			m_referentialAttributeComboBoxes[i].addItemListener(this);
			suffixLabels[i] = "\u2192 " + m_identifyingAttributes[i].getName().getOriginalText();
		}
		addTripleRows(REFERENTIAL_ATTRIBUTES_LABEL, m_referentialAttributeComboBoxes, suffixLabels, insertIndex);
	}

	/**
	 * Rebuilds the referential attribute rows in place for the selected target identifier.
	 */
	public void resetReferentialAttributeComboBoxes() {
		int insertIndex = removeTripleRows(REFERENTIAL_ATTRIBUTES_LABEL, m_referentialAttributeComboBoxes);
		addReferentialAttributeComboBoxes(insertIndex);
		revalidate();
		repaint();
		fireChanged();
	}

	/**
	 * Determines whether changes have been made to the model element data.
	 *
	 * @return true if changes made, else false
	 */
	@Override
	public boolean isChanged() {
		ParticipantMapping<?> participantMapping = getModelElement();
		if (super.isChanged() || getNewTargetIdentifier() != participantMapping.getTargetIdentifier()) {
			return true;
		}
		for (int i = 0; i < m_identifyingAttributes.length; i++) {
			ReferentialAttributeMapping referentialAttributeMapping = participantMapping.
				getReferentialAttributeMappingByIdentifyingAttribute(m_identifyingAttributes[i]);
			if (getNewReferentialAttribute(i) != (referentialAttributeMapping != null
				? referentialAttributeMapping.getReferentialAttribute() : null)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isBasicallyValid() {
		// A mapping needs a target identifier and at least one referential attribute mapping.
		if (!super.isBasicallyValid() || getNewTargetIdentifier() == null) {
			return false;
		}
		for (int i = 0; i < m_referentialAttributeComboBoxes.length; i++) {
			if (getNewReferentialAttribute(i) != null) {
				return true;
			}
		}
		return false;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setEditable(boolean editable) {
		super.setEditable(editable);
		m_targetIdentifierComboBox.setEnabled(editable);
		for (JComboBox referentialAttributeComboBox : m_referentialAttributeComboBoxes) {
			referentialAttributeComboBox.setEnabled(editable);
		}
	}

	/**
	 * Applies edited values to model element. Unchanged referential attribute mappings are kept.
	 */
	@Override
	public void applyChanges() {
		super.applyChanges();
		ParticipantMapping participantMapping = getModelElement();

		participantMapping.setTargetIdentifier(getNewTargetIdentifier());
		List<ReferentialAttributeMapping> referentialAttributeMappings = new ArrayList<ReferentialAttributeMapping>();
		for (int i = 0; i < m_identifyingAttributes.length; i++) {
			Attribute referentialAttribute = getNewReferentialAttribute(i);
			if (referentialAttribute != null) {
				ReferentialAttributeMapping referentialAttributeMapping = participantMapping.
					getReferentialAttributeMappingByIdentifyingAttribute(m_identifyingAttributes[i]);
				if (referentialAttributeMapping == null ||
					referentialAttributeMapping.getReferentialAttribute() != referentialAttribute) {
					referentialAttributeMapping = participantMapping.createReferentialAttributeMapping(
						referentialAttribute, m_identifyingAttributes[i], false);
				}
				referentialAttributeMappings.add(referentialAttributeMapping);
			}
		}
		participantMapping.setReferentialAttributeMappings(referentialAttributeMappings.toArray(
			ReferentialAttributeMapping.EMPTY_REFERENTIAL_ATTRIBUTE_MAPPINGS));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void resetView() {
		super.resetView();
		resetTargetIdentifierComboBox();
		resetReferentialAttributeComboBoxes();
	}
}
