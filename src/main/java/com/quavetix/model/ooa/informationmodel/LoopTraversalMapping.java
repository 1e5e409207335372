package com.quavetix.model.ooa.informationmodel;

import com.quavetix.model.ModelElement;
import com.quavetix.model.ooa.AbstractOOAElement;
import com.quavetix.model.ooa.NotationOwner;
import com.quavetix.model.ooa.OOADictionary;
import com.quavetix.model.ooa.OOAFactory;
import com.quavetix.model.ooa.OOAName;

import java.io.Serializable;
import java.text.ParseException;
import java.util.Comparator;

/**
 * The Class LoopTraversalMapping represents a loop traversal mapping on a
 * binary relationship in an information model.
 *
 * @param <F>
 *            the type of factory used to create this element
 */
public class LoopTraversalMapping<F extends OOAFactory> extends AbstractOOAElement<F, BinaryRelationship<F>> {

	// Constant(s) - Public

	public static final String SOURCE_PARTICIPANT_PROPERTY = "sourceParticipant";

	public static final String TARGET_PARTICIPANT_PROPERTY = "targetParticipant";

	/** The XML element name for loop traversal mappings. */
	public static final String XML_LOOP_TRAVERSAL_MAPPING_ELEMENT = "LoopTraversalMapping";

	/** The XML traversed relationship attribute name. */
	public static final String XML_TRAVERSED_RELATIONSHIP_ATTRIBUTE = "TraversedRelationship";

	/** The XML source object attribute name. */
	public static final String XML_SOURCE_OBJECT_ATTRIBUTE = "SourceObject";

	/** The XML source role attribute name. */
	public static final String XML_SOURCE_ROLE_ATTRIBUTE = "SourceRole";

	/** The XML source role required attribute name. */
	public static final String XML_SOURCE_ROLE_REQUIRED_ATTRIBUTE = "SourceRoleRequired";

	/** The XML target object attribute name. */
	public static final String XML_TARGET_OBJECT_ATTRIBUTE = "TargetObject";

	/** The XML target role attribute name. */
	public static final String XML_TARGET_ROLE_ATTRIBUTE = "TargetRole";

	/** The XML target role required attribute name. */
	public static final String XML_TARGET_ROLE_REQUIRED_ATTRIBUTE = "TargetRoleRequired";

	/** A constant representing an empty LoopTraversalMapping array. */
	public static final LoopTraversalMapping[] EMPTY_LOOP_TRAVERSAL_MAPPINGS = new LoopTraversalMapping[0];

	/** The singleton LoopTraversalMapping comparator. */
	public static final LoopTraversalMappingComparator LOOP_TRAVERSAL_MAPPING_COMPARATOR = new LoopTraversalMappingComparator();

	// Instance Variable(s) - Private

	private Participant<?> m_sourceParticipant = null;

	private Participant<?> m_targetParticipant = null;

	// Instance Variable(s) - Private - Transient

	private transient int m_unresolvedTraversedRelationship;

	/**
	 * Null means no SourceRole attribute was given, so any role matches during resolution.
	 */
	private transient OOAName m_unresolvedSourceRole;

	/**
	 * Non-null between parseXMLAttributes and resolveParticipants; this is what marks the mapping
	 * as still unresolved.
	 */
	private transient OOAName m_unresolvedTargetObject;

	private transient OOAName m_unresolvedTargetRole;

	private transient int m_unresolvedErrorOffset;

	// Static Inner Class(es)

	/**
	 * The Class LoopTraversalMappingComparator sorts loop traversal mappings by
	 * source participant and target participant.
	 */
	public static class LoopTraversalMappingComparator implements Comparator<LoopTraversalMapping<?>>, Serializable {

		/** Does nothing; this is a method, not a constructor. */
		public void LoopTraversalMappingComparator() {
			// Do nothing
		}

		@Override
		public int compare(LoopTraversalMapping<?> firstLoopTraversalMapping,
				LoopTraversalMapping<?> secondLoopTraversalMapping) {
			// Null mappings are rejected rather than ordered.
			if (firstLoopTraversalMapping == null) {
				throw new NullPointerException("First loop traversal mapping required");
			}
			if (secondLoopTraversalMapping == null) {
				throw new NullPointerException("Second loop traversal mapping required");
			}
			// Orders by source participant first; the target participant only breaks ties.
			int result = Participant.PARTICIPANT_COMPARATOR.compare(firstLoopTraversalMapping.m_sourceParticipant,
					secondLoopTraversalMapping.m_sourceParticipant);
			if (result != 0) {
				return result;
			}
			return Participant.PARTICIPANT_COMPARATOR.compare(firstLoopTraversalMapping.m_targetParticipant,
					secondLoopTraversalMapping.m_targetParticipant);
		}

	}

	// Constructor(s)

	/**
	 * Instantiates a new loop traversal mapping.
	 *
	 * @param parent
	 *            the parent
	 */
	public LoopTraversalMapping(BinaryRelationship<F> parent) {
		// The dictionary entry is fixed here; setDictionaryEntry is overridden to do nothing.
		super(parent, OOADictionary.LOOP_TRAVERSAL_MAPPING);
	}

	/**
	 * Instantiates a new loop traversal mapping.
	 *
	 * @param parent
	 *            the parent
	 * @param sourceParticipant
	 *            the source participant
	 * @param targetParticipant
	 *            the target participant
	 */
	public LoopTraversalMapping(BinaryRelationship<F> parent, Participant sourceParticipant,
			Participant targetParticipant) {
		this(parent);
		setSourceParticipant(sourceParticipant);
		setTargetParticipant(targetParticipant);
	}

	// Method(s) - Public

	public void setUnresolved(int unresolvedRelationship, OOAName unresolvedTargetObject,
			OOAName unresolvedTargetRole) {
		// Only the relationship number, target object and target role are set here. The source
		// role and error offset keep whatever values they already hold.
		m_unresolvedTraversedRelationship = unresolvedRelationship;
		m_unresolvedTargetObject = unresolvedTargetObject;
		m_unresolvedTargetRole = unresolvedTargetRole;
	}

	/**
	 * Gets the traversed relationship.
	 *
	 * @return the traversed relationship
	 */
	public Relationship getTraversedRelationship() {
		// Derived from the source participant's relationship; null until a source is set.
		return m_sourceParticipant != null ? m_sourceParticipant.getParent() : null;
	}

	/**
	 * Gets the source participant.
	 *
	 * @return the source participant
	 */
	public final Participant getSourceParticipant() {
		return m_sourceParticipant;
	}

	protected void setSourceParticipant(Participant sourceParticipant) {
		if (sourceParticipant == null) {
			throw new NullPointerException("Source participant required");
		}
		Participant oldSourceParticipant = m_sourceParticipant;
		m_sourceParticipant = sourceParticipant;
		firePropertyChange(SOURCE_PARTICIPANT_PROPERTY, oldSourceParticipant, sourceParticipant);
	}

	/**
	 * Checks if source role is required.
	 *
	 * @return true, if source role is required
	 */
	public boolean isSourceRoleRequired() {
		// Throws NullPointerException if either participant is unset. The cast assumes the
		// traversed relationship is a BinaryRelationship. True only for a first or second source
		// participant in a reflexive relationship whose target is the associative participant.
		return m_sourceParticipant.getParticipantType().isFirstOrSecond()
				&& ((BinaryRelationship) m_sourceParticipant.getParent()).isReflexive()
				&& m_targetParticipant.getParticipantType().isAssociative();
	}

	/**
	 * Gets the target participant.
	 *
	 * @return the target participant
	 */
	public final Participant getTargetParticipant() {
		return m_targetParticipant;
	}

	protected void setTargetParticipant(Participant targetParticipant) {
		if (targetParticipant == null) {
			throw new NullPointerException("Target participant required");
		}
		Participant oldTargetParticipant = m_targetParticipant;
		m_targetParticipant = targetParticipant;
		firePropertyChange(TARGET_PARTICIPANT_PROPERTY, oldTargetParticipant, targetParticipant);
	}

	/**
	 * Checks if target role is required.
	 *
	 * @return true, if target role is required
	 */
	public boolean isTargetRoleRequired() {
		// Throws NullPointerException if either participant is unset. In a reflexive relationship
		// both ends can name the same object, so the target role is what tells the first and
		// second participants apart.
		return m_targetParticipant.getParticipantType().isFirstOrSecond()
				&& ((BinaryRelationship) m_sourceParticipant.getParent()).isReflexive();
	}

	/**
	 * Resolve participants.
	 *
	 * @param firstObject
	 *            the first object
	 * @param secondObject
	 *            the second object
	 * @throws ParseException
	 *             the parse exception
	 */
	public void resolveParticipants(OOAObject firstObject, OOAObject secondObject) throws ParseException {
		// The second object may be null; it is only compared by identity against participant
		// objects.
		if (firstObject == null) {
			throw new NullPointerException("First object required");
		}

		// Set participants if readying from XML file
		OOAName unresolvedTargetObject = m_unresolvedTargetObject;
		// A non-null unresolved target object marks a mapping parsed from XML and not yet
		// resolved. It is cleared before any lookup, so resolution runs at most once, even if a
		// ParseException is thrown below.
		if (unresolvedTargetObject != null) {
			m_unresolvedTargetObject = null;

			// Resolve traversed relationship
			InformationModel parentInformationModel = (InformationModel) ((BinaryRelationship) getParent())
					.getParent();
			// The mapping's parent relationship must itself sit directly in an InformationModel,
			// or the cast above fails.
			Relationship traversedRelationship = parentInformationModel
					.getRelationshipByNumber(m_unresolvedTraversedRelationship);
			if (traversedRelationship == null) {
				throw new ParseException(
						"Traversed relationship not resolved: " + m_unresolvedTraversedRelationship,
						m_unresolvedErrorOffset);
			}

			// Resolve target object/role if readying from XML file
			OOAObject targetObject = parentInformationModel.getObjectByName(unresolvedTargetObject);
			if (targetObject == null) {
				throw new ParseException("Target object not resolved: " + unresolvedTargetObject, m_unresolvedErrorOffset);
			}
			Participant targetParticipant = null;
			Participant[] participants = traversedRelationship.getParticipants();
			// Takes the first participant whose object matches and, when a role was parsed, whose
			// role matches too. With no role given, the order of getParticipants decides between
			// matching ends.
			for (Participant participant : participants) {
				if (participant.getObject() == targetObject && (m_unresolvedTargetRole == null
						|| participant.getRole().equals(m_unresolvedTargetRole))) {
					targetParticipant = participant;
					break;
				}
			}
			if (targetParticipant == null) {
				throw new ParseException("Target participant not resolved: " + unresolvedTargetObject, m_unresolvedErrorOffset);
			}
			// The target is set before the source search because that search skips the target
			// participant by identity.
			setTargetParticipant(targetParticipant);

			// Resolve source role if readying from XML file
			Participant sourceParticipant = null;
			for (Participant participant : participants) {
				// The source must be a different participant from the target, and must belong to
				// either the first or the second object.
				if (participant != targetParticipant && (participant.getObject() == firstObject
						|| participant.getObject() == secondObject) && (m_unresolvedSourceRole == null
						|| participant.getRole().equals(m_unresolvedSourceRole))) {
					sourceParticipant = participant;
					break;
				}

			}
			if (sourceParticipant == null) {
				throw new ParseException("Source participant not resolved", m_unresolvedErrorOffset);
			}
			setSourceParticipant(sourceParticipant);
		}
	}

	// Method(s) - Public - Overriding AbstractOOAElement<F,BinaryRelationship<F>>

	/** {@inheritDoc} */
	@Override
	public void setDictionaryEntry() {
		// Do nothing
	}

	/** {@inheritDoc} */
	@Override
	public NotationOwner getNotationOwner() {
		return ((BinaryRelationship) getParent()).getNotationOwner();
	}

	// Method(s) - Public - Overriding ModelElement

	/** {@inheritDoc} */
	@Override
	public String getXMLElementName() {
		return XML_LOOP_TRAVERSAL_MAPPING_ELEMENT;
	}

	/** {@inheritDoc} */
	@Override
	public boolean isXMLEmptyElement() {
		return true;
	}

	/** {@inheritDoc} */
	@Override
	public void validate() throws ModelElement.ValidationException {
		super.validate();
		if (m_sourceParticipant == null) {
			throw new ModelElement.ValidationException(this, "Source participant not set");
		}
		if (m_targetParticipant == null) {
			throw new ModelElement.ValidationException(this, "Target participant not set");
		}
		// The target must belong to the same relationship as the source, since the traversed
		// relationship is taken from the source.
		if (m_targetParticipant.getParent() != getTraversedRelationship()) {
			throw new ModelElement.ValidationException(this, "Traversed relationship invalid");
		}
	}

	/** {@inheritDoc} */
	@Override
	public void appendXMLAttributes(StringBuilder xmlTextBuilder, boolean includeDefaultValues,
			boolean includeDerivedData) {
		super.appendXMLAttributes(xmlTextBuilder, includeDefaultValues, includeDerivedData);

		// Traversed relationship
		appendXMLAttribute(xmlTextBuilder, XML_TRAVERSED_RELATIONSHIP_ATTRIBUTE,
				Relationship.getRelationshipReference(getTraversedRelationship()));

		// Source object/role
		if (includeDefaultValues) {
			// SourceObject is written only when defaults are requested. Parsing never reads it;
			// the source object comes from resolveParticipants.
			appendXMLAttribute(xmlTextBuilder, XML_SOURCE_OBJECT_ATTRIBUTE,
					m_sourceParticipant.getObject().getName().getOriginalText());
		}
		if (includeDefaultValues || isSourceRoleRequired()) {
			appendXMLAttribute(xmlTextBuilder, XML_SOURCE_ROLE_ATTRIBUTE,
					m_sourceParticipant.getRole().getOriginalText());
		}
		// The derived RoleRequired flags are written for readers of the XML only;
		// parseXMLAttributes does not read them back.
		if (includeDerivedData) {
			appendXMLAttribute(xmlTextBuilder, XML_SOURCE_ROLE_REQUIRED_ATTRIBUTE,
					isSourceRoleRequired());
		}

		// Target object/role
		appendXMLAttribute(xmlTextBuilder, XML_TARGET_OBJECT_ATTRIBUTE,
				m_targetParticipant.getObject().getName().getOriginalText());
		if (includeDefaultValues || isTargetRoleRequired()) {
			appendXMLAttribute(xmlTextBuilder, XML_TARGET_ROLE_ATTRIBUTE,
					m_targetParticipant.getRole().getOriginalText());
		}
		if (includeDerivedData) {
			appendXMLAttribute(xmlTextBuilder, XML_TARGET_ROLE_REQUIRED_ATTRIBUTE,
					isTargetRoleRequired());
		}
	}

	/** {@inheritDoc} */
	@Override
	public void parseXMLAttributes(String xmlText, int errorOffset) throws ParseException {
		super.parseXMLAttributes(xmlText, errorOffset);

		// Traversed relationship
		String traversedRelationship = parseXMLAttribute(xmlText, XML_TRAVERSED_RELATIONSHIP_ATTRIBUTE, errorOffset);
		// Falls back to an attribute named "Relationship" when TraversedRelationship is absent.
		if (traversedRelationship == null) {
			traversedRelationship = parseXMLAttribute(xmlText, "Relationship", errorOffset);
		}
		if (traversedRelationship == null) {
			throw new ParseException(XML_TRAVERSED_RELATIONSHIP_ATTRIBUTE + " attribute required", errorOffset);
		}
		m_unresolvedTraversedRelationship = Relationship.getRelationshipNumber(traversedRelationship);
		// A relationship number of 0 is treated as unparseable.
		if (m_unresolvedTraversedRelationship == 0) {
			throw new ParseException("Relationship invalid: " + traversedRelationship, errorOffset);
		}

		// Source role
		String sourceRole = parseXMLAttribute(xmlText, XML_SOURCE_ROLE_ATTRIBUTE, errorOffset);
		m_unresolvedSourceRole = OOAName.valueOf(sourceRole);
		// A missing source role is allowed and later matches any role. Role text that OOAName
		// rejects is an error.
		if (sourceRole != null && m_unresolvedSourceRole == null) {
			throw new ParseException("Source role invalid: " + sourceRole, errorOffset);
		}

		// Target object/role
		String targetObject = parseXMLAttribute(xmlText, XML_TARGET_OBJECT_ATTRIBUTE, errorOffset);
		if (targetObject == null) {
			throw new ParseException(XML_TARGET_OBJECT_ATTRIBUTE + " attribute required", errorOffset);
		}
		m_unresolvedTargetObject = OOAName.valueOf(targetObject);
		if (m_unresolvedTargetObject == null) {
			throw new ParseException("Target object invalid: " + targetObject, errorOffset);
		}
		String targetRole = parseXMLAttribute(xmlText, XML_TARGET_ROLE_ATTRIBUTE, errorOffset);
		m_unresolvedTargetRole = OOAName.valueOf(targetRole);
		if (targetRole != null && m_unresolvedTargetRole == null) {
			throw new ParseException("Target role invalid: " + targetRole, errorOffset);
		}

		// Kept so that ParseExceptions raised later by resolveParticipants point at this element.
		m_unresolvedErrorOffset = errorOffset;
	}

	// Method(s) - Public - Overriding Object

	/** {@inheritDoc} */
	@Override
	public int hashCode() {
		// Uses the same participants as equals. Two mappings with source and target swapped get
		// equal hashes without being equal. Gives 0 while either participant is unset.
		return m_sourceParticipant != null && m_targetParticipant != null ? m_sourceParticipant.hashCode() ^ m_targetParticipant.hashCode() : 0;
	}

	/** {@inheritDoc} */
	@Override
	public boolean equals(Object object) {
		if (!(object instanceof LoopTraversalMapping)) {
			return false;
		}
		LoopTraversalMapping loopTraversalMapping = (LoopTraversalMapping) object;
		// Participants are compared by identity, not by equals.
		return m_sourceParticipant == loopTraversalMapping.m_sourceParticipant
				&& m_targetParticipant == loopTraversalMapping.m_targetParticipant;
	}

	/** {@inheritDoc} */
	@Override
	public String toString() {
		// Formats as source[.role]->target[reference.role], with each role shown only when it is
		// required.
		if (m_sourceParticipant != null && m_targetParticipant != null) {
			Relationship traversedRelationship = m_sourceParticipant.getParent();
			OOAObject sourceObject = m_sourceParticipant.getObject();
			OOAObject targetObject = m_targetParticipant.getObject();
			if (traversedRelationship != null && targetObject != null) {
				StringBuilder toStringBuilder = new StringBuilder()
						.append(sourceObject.getName().getOriginalText());
				if (isSourceRoleRequired()) {
					toStringBuilder.append("[.").append(m_sourceParticipant.getRole().getOriginalText())
							.append(']');
				}
				toStringBuilder.append("->").append(targetObject.getName().getOriginalText()).append('[')
						.append(Relationship.getRelationshipReference(traversedRelationship));
				if (isTargetRoleRequired()) {
					toStringBuilder.append('.').append(m_targetParticipant.getRole().getOriginalText());
				}
				toStringBuilder.append(']');
				return toStringBuilder.toString();
			}
		}
		// Placeholder shown while either participant is unset.
		return "?->?[?]";
	}
}
