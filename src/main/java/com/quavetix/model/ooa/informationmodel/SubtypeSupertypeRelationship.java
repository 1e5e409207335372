package com.quavetix.model.ooa.informationmodel;

import com.quavetix.model.AbstractNamedElement;
import com.quavetix.model.ModelElement;
import com.quavetix.model.ooa.OOADictionary;
import com.quavetix.model.ooa.OOAFactory;
import com.quavetix.model.ooa.OOAName;
import com.quavetix.model.ooa.datatype.EnumeratedSubtypeType;
import com.quavetix.model.ooa.statemodel.PolymorphicDestination;
import com.quavetix.util.StringHelper;

import java.beans.PropertyChangeEvent;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * An OOA Subtype Supertype Relationship.
 * 
 */
public class SubtypeSupertypeRelationship<F extends OOAFactory>
	extends Relationship<F, InformationModel<F>> {
	
	
	public static final String SUPERTYPE_PARTICIPANT_PROPERTY =
		"supertypeParticipant";
	
	public static final String DEFAULT_SUBTYPE_OBJECT_PROPERTY =
		"defaultSubtypeObject";
	
	public static final String REFERENCED_TYPE_PROPERTY =
		"referencedType";
	
	public static final String POLYMORPHIC_DESTINATION_PROPERTY =
		"polymorphicDestination";
	
	
	public static final String XML_SUBTYPE_SUPERTYPE_RELATIONSHIP_ELEMENT =
		"SubtypeSupertypeRelationship";
	
	public static final String XML_DEFAULT_SUBTYPE_OBJECT_ATTRIBUTE =
		"DefaultSubtypeObject";
	
	
	public static final SubtypeSupertypeRelationship[]
			EMPTY_SUBTYPE_SUPERTYPE_RELATIONSHIPS =
		new SubtypeSupertypeRelationship[0];
	
	
	public static final boolean ALLOW_SINGLE_SUBTYPE = true;
	
	
	public class SubtypeSupertypeRelationshipListener
			extends Relationship.RelationshipListener {
		
		@Override
		protected void checkDeleted() {
			super.checkDeleted();
			// A deleted relationship stops listening to its enumerated subtype type. Restoring it
			// listens again and refreshes every derived value that could have gone stale while it
			// was deleted.
			if (isDeleted()) {
				m_enumeratedSubtypeType.removePropertyChangeListener(this);
			} else {
				m_enumeratedSubtypeType.addPropertyChangeListener(this);
				setDictionaryEntry();
				setSupertypeParticipant();
				validateDefaultSubtypeObject();
			}
		}
		
		@Override
		public void propertyChange(PropertyChangeEvent event) {
			super.propertyChange(event);
			Object source = event.getSource();
			String propertyName = event.getPropertyName();
			if (source == SubtypeSupertypeRelationship.this) {
				// While deleted, the cached supertype is still kept current, but the default
				// subtype is not checked against the participants.
				if (isDeleted()) {
					// Property names are compared by identity, so the firing side must pass the
					// same literal or constant; an equal string built at run time would not match
					// and the refresh would be skipped.
					if (propertyName == "participant") {
						setSupertypeParticipant();
					}
				} else {
					if (propertyName == "participant") {
						setSupertypeParticipant();
						validateDefaultSubtypeObject();
					} else if (propertyName == POLYMORPHIC_DESTINATION_PROPERTY) {
						setDictionaryEntry();
					}
				}
			} else if (source instanceof Participant) {
				if (propertyName == "object") {
					validateDefaultSubtypeObject();
				}
			} else if (source instanceof EnumeratedSubtypeType) {
				if (propertyName == "referenceCount") {
					Object oldValue = event.getOldValue();
					Object newValue = event.getNewValue();
					// Counts that are not both Integers, such as null, are ignored.
					if (oldValue instanceof Integer && newValue instanceof Integer) {
						int oldRefCount = ((Integer) oldValue).intValue();
						int newRefCount = ((Integer) newValue).intValue();
						referenceCountChanged(oldRefCount, newRefCount);
					}
				}
			}
		}
		
	}
	
	
	/**
	 * Constructs and partially initializes a SubtypeSupertypeRelationship,
	 * leaving the initialization of its other properties to
	 * the caller.
	 * 
	 * @param infoModel the parent information model
	 */
	public SubtypeSupertypeRelationship(InformationModel<F> infoModel) {
		super(infoModel, OOADictionary.SUBTYPE_SUPERTYPE_RELATIONSHIP);
		// Every instance listens to its own property changes, which keeps the derived supertype,
		// default subtype and dictionary entry in step.
		addPropertyChangeListener(new SubtypeSupertypeRelationshipListener());
	}
	
	
	/**
	 * Constructs and partially initializes a SubtypeSupertypeRelationship,
	 * leaving the initialization of its other properties to
	 * the caller.
	 * 
	 * @param infoModel the parent information model
	 * @param number the OOA Relationship number
	 * @param participants the OOA Participants
	 */
	public SubtypeSupertypeRelationship(InformationModel<F> infoModel,
			int number, Participant[] participants) {
		// Number and participants are set after the listener exists, so setting the participants
		// refreshes the cached supertype.
		this(infoModel);
		setNumber(number);
		setParticipants(participants);
	}
	
	
	/**
	 * Returns the OOA supertype OOA model participant, or null if
	 * none exists yet.
	 * 
	 * @return the OOA supertype OOA model participant, or null if
	 * none
	 */
	public final Participant getSupertypeParticipant() {
		return m_supertypeParticipant;
	}
	private Participant m_supertypeParticipant = null;
	
	
	/**
	 * Refreshes the OOA supertype participant of this relationship.
	 */
	public void setSupertypeParticipant() {
		Participant supertypeParticipant = getParticipantByParticipantType(
				Participant.ParticipantType.SUPERTYPE);
		Participant oldValue = m_supertypeParticipant;
		m_supertypeParticipant = supertypeParticipant;
		fireDerivedChange(SUPERTYPE_PARTICIPANT_PROPERTY, oldValue,
				supertypeParticipant);
	}
	
	
	/**
	 * Returns the OOA supertype object of this relationship, or null if
	 * none exists yet.
	 * 
	 * @return the OOA supertype object of this relationship, or null if
	 * none
	 */
	public OOAObject getSupertypeObject() {
		Participant supertypeParticipant = m_supertypeParticipant;
		if (supertypeParticipant == null) {
			return null;
		} else {
			return supertypeParticipant.getObject();
		}
	}
	
	
	/**
	 * Returns the OOA subtype participant of the given subtype, or
	 * null if the OOA object is not a subtype in this relationship.
	 * 
	 * @param subtypeObject the OOA subtype object
	 * @return the OOA subtype participant
	 */
	public Participant getSubtypeParticipant(OOAObject subtypeObject) {
		Participant[] participants = getParticipants();
		for (Participant part : participants) {
			if (part.getParticipantType().isSubtype()) {
				if (part.getObject() == subtypeObject) {
					return part;
				}
			}
		}
		return null;
	}
	
	
	/**
	 * Returns an array of all subtype OOA model participants in this
	 * generalization relationship. An empty array is returned if there are no
	 * subtypes. Otherwise, the returned array contains all the subtypes.
	 * 
	 * @return an array of all subtype OOA model participants in this
	 * generalization relationship
	 */
	public Participant[] getSubtypeParticipants() {
		Participant supertypeParticipant = m_supertypeParticipant;
		Participant[] participants = getParticipants();
		// With no cached supertype or fewer than two participants there are no subtypes to return.
		if (supertypeParticipant == null || participants.length < 2) {
			return Participant.EMPTY_PARTICIPANTS;
		}
		// Drops the supertype and keeps the order of the rest. With participants [A, S, B] the
		// supertype is at index 1, so A is copied first and then B into index 1, giving [A, B].
		Participant[] subtypeParts = new Participant[participants.length - 1];
		for (int idxPart = 0; idxPart < participants.length; idxPart++) {
			if (participants[idxPart] == supertypeParticipant) {
				System.arraycopy(participants, 0, subtypeParts, 0, idxPart);
				System.arraycopy(participants, idxPart + 1, subtypeParts,
						idxPart, subtypeParts.length - idxPart);
				break;
			}
		}
		return subtypeParts;
	}
	
	
	/**
	 * Returns the subtype OOA objects referenced by the
	 * subtype participants in this subtype supertype
	 * relationship. An empty array is returned if there are no
	 * subtypes. Otherwise, the returned array contains the
	 * subtypes.
	 * 
	 * @return the referenced subtype OOA objects
	 */
	public OOAObject[] getSubtypeObjects() {
		// Participants without an object are skipped, so the result can be shorter than the number
		// of subtype participants. The list is only created when there is something to add.
		List<OOAObject> subtypeObjects = null;
		Participant[] participants = getParticipants();
		for (Participant part : participants) {
			if (part.getParticipantType().isSubtype()) {
				OOAObject obj = part.getObject();
				if (obj != null) {
					if (subtypeObjects == null) {
						subtypeObjects = new ArrayList<OOAObject>();
					}
					subtypeObjects.add(obj);
				}
			}
		}
		if (subtypeObjects != null) {
			return subtypeObjects.toArray(
					new OOAObject[subtypeObjects.size()]);
		} else {
			return OOAObject.EMPTY_OBJECTS;
		}
	}
	
	
	/**
	 * Returns an array of the subtype OOA objects in this subtype supertype
	 * relationship. An empty array is returned if there are no subtypes.
	 * Otherwise, the returned array contains the subtypes sorted by name.
	 * 
	 * @return an array of the subtype OOA objects in this subtype supertype
	 * relationship
	 */
	public OOAObject[] getSubtypeObjectsSortedByName() {
		OOAObject[] subtypes = getSubtypeObjects();
		// Sorts the array in place. Only the shared empty array is ever returned as is, and with
		// zero length it is not changed.
		Arrays.sort(subtypes, AbstractNamedElement.NAME_COMPARATOR);
		return subtypes;
	}
	
	
	/**
	 * Returns the default subtype OOA object, if any defined. If the
	 * returned default is not null, it will be one of the subtypes of this
	 * subtype supertype relationship. See
	 * {@link #setDefaultSubtypeObject(OOAObject)}.
	 * 
	 * @return the default subtype OOA object, or null if not defined
	 */
	public final OOAObject getDefaultSubtypeObject() {
		return m_defaultSubtypeObject;
	}
	private OOAObject m_defaultSubtypeObject = null;
	
	
	/**
	 * Sets the default subtype OOA object for this subtype supertype
	 * relationship. If this property is not null, it must be one of the OOA
	 * subtypes in the subtype supertype relationship.
	 * 
	 * @param defaultSubtypeObject the default subtype OOA object, either null or
	 * one of the subtypes of this relationship
	 * @exception IllegalArgumentException if the default subtype object
	 * is invalid - see {@link #isDefaultSubtypeObjectValid(OOAObject)}
	 */
	public void setDefaultSubtypeObject(OOAObject defaultSubtypeObject) {
		// Null is always valid, so the message only runs for a non-null object and can read its
		// name.
		if (!isDefaultSubtypeObjectValid(defaultSubtypeObject)) {
			throw new IllegalArgumentException("Default subtype object "
					+ "invalid: "
					+ defaultSubtypeObject.getName().getOriginalText());
		}
		OOAObject oldValue = m_defaultSubtypeObject;
		m_defaultSubtypeObject = defaultSubtypeObject;
		firePropertyChange(DEFAULT_SUBTYPE_OBJECT_PROPERTY, oldValue,
				defaultSubtypeObject);
	}
	
	
	/**
	 * Returns true if the given OOA Object is a valid default.
	 * 
	 * The default subtype object is valid if it is null or one of the
	 * subtypes in the subtype supertype relationship.
	 * 
	 * @param defaultSubtypeObject the proposed default subtype OOA object
	 * @return true if the default subtype OOA object is valid
	 */
	public boolean isDefaultSubtypeObjectValid(OOAObject defaultSubtypeObject) {
		if (defaultSubtypeObject == null) {
			return true;
		}
		Participant[] participants = getParticipants();
		for (Participant part : participants) {
			if (part.getParticipantType().isSubtype()) {
				if (part.getObject() == defaultSubtypeObject) {
					return true;
				}
			}
		}
		return false;
	}
	
	
	/**
	 * Validates the default subtype OOA object of this subtype
	 * supertype relationship.
	 * 
	 * If the default subtype object is not valid, it is assigned to null.
	 * see {@link #isDefaultSubtypeObjectValid(OOAObject)}
	 */
	public void validateDefaultSubtypeObject() {
		OOAObject defaultSubtypeObject = m_defaultSubtypeObject;
		// Clearing fires a change to null instead of throwing, so an edit to the participants
		// never fails because of a stale default.
		if (!isDefaultSubtypeObjectValid(defaultSubtypeObject)) {
			// Intentionally clear out this attribute if not valid.
			setDefaultSubtypeObject(null);
		}
	}
	
	
	public final EnumeratedSubtypeType getEnumeratedSubtypeType() {
		return m_enumeratedSubtypeType;
	}
	/**
	 * Set after the superclass constructor returns and before the constructor body registers the
	 * listener, so the listener never sees it as null.
	 */
	private EnumeratedSubtypeType m_enumeratedSubtypeType =
		new EnumeratedSubtypeType<F>(this);
	
	
	/**
	 * Fires a referenced type change when the enumerated subtype type
	 * becomes referenced or stops being referenced.
	 */
	public void referenceCountChanged(int oldRefCount, int newRefCount) {
		// Fires only when the count crosses zero. A change from 0 to 1 reports the type as added,
		// 1 to 0 reports it as removed, and 1 to 2 fires nothing.
		if (oldRefCount == 0 && newRefCount > 0) {
			fireDerivedChange(REFERENCED_TYPE_PROPERTY, null,
					m_enumeratedSubtypeType);
		} else if (oldRefCount > 0 && newRefCount == 0) {
			fireDerivedChange(REFERENCED_TYPE_PROPERTY,
					m_enumeratedSubtypeType, null);
		}
	}
	
	
	/**
	 * Returns the polymorphic event distributor destination that
	 * acts as a distributor, or null if it doesn't.
	 * 
	 * @return the polymorphic event distributor destination,
	 * or null
	 */
	public final PolymorphicDestination getPolymorphicDestination() {
		return m_polymorphicDestination;
	}
	 private PolymorphicDestination m_polymorphicDestination = null;
	
	
	/**
	 * Sets or clears the polymorphic event distributor destination
	 * that references this subtype/supertype relationship.
	 * 
	 * @param destination the polymorphic event destination, or null
	 */
	public void setPolymorphicDestination(
			PolymorphicDestination destination) {
		PolymorphicDestination oldValue = m_polymorphicDestination;
		m_polymorphicDestination = destination;
		fireDerivedChange(POLYMORPHIC_DESTINATION_PROPERTY, oldValue,
				destination);
	}
	
	
	/**
	 * Overridden to return true if a supertype participant exists and
	 * every subtype participant has a subtype to supertype mapping.
	 */
	@Override
	public boolean isFormalized() {
		// Relies on the cached supertype participant, which the listener refreshes whenever the
		// participants change.
		Participant supertypeParticipant = m_supertypeParticipant;
		if (supertypeParticipant == null) {
			return false;
		}
		Participant[] participants = getParticipants();
		for (Participant part : participants) {
			if (part.getParticipantType().isSubtype()) {
				if (part.getParticipantMappingByType(
						ParticipantMapping.ParticipantMappingType.SUBTYPE_TO_SUPERTYPE) == null) {
					return false;
				}
			}
		}
		return true;
	}
	
	
	/**
	 * Sets the default verb phrase to "is a".
	 */
	@Override
	public void setDefaultVerbPhrase() {
		setDefaultVerbPhrase(Participant.IS_A_PHRASE);
	}
	
	
	/**
	 * Returns the supertype object in this subtype/supertype
	 * relationship, if any.
	 */
	@Override
	protected OOAObject getObjectBefore() {
		// Looks the supertype up again instead of using the cached field, so the result is right
		// even before that field has been refreshed.
		Participant supertypeParticipant =
			getParticipantByParticipantType(Participant.ParticipantType.SUPERTYPE);
		return (supertypeParticipant != null) ?
			supertypeParticipant.getObject() : null;
	}
	
	
	/**
	 * Always returns null.
	 */
	@Override
	protected OOAObject getObjectAfter() {
		return null;
	}
	
	
	/**
	 * Returns true if and only if there is one supertype, given before
	 * any subtypes, and at least one subtype given in the participants
	 * array. Also, no two participants may reference the same object.
	 */
	@Override
	public boolean isParticipantsValid(Participant[] participants) {
		// Null throws instead of returning false. An array that is present but too short simply
		// returns false.
		if (participants == null) {
			throw new NullPointerException("Participants required");
		}
		if (participants.length < 2) {
			// Must have at least two participant (supertype and subtype).
			return false;
		}
		// The supertype must come before every subtype and appear exactly once, so [SUP, SUB, SUB]
		// is valid and [SUB, SUP] or [SUP, SUP, SUB] is not. Any other participant type is
		// rejected.
		Participant supertypeParticipant = null;
		for (int idxParticipant = 0; idxParticipant < participants.length;
				idxParticipant++) {
			Participant part = participants[idxParticipant];
			Participant.ParticipantType partType = part.getParticipantType();
			switch (partType) {
			case SUPERTYPE:
				if (supertypeParticipant != null) {
					return false;
				}
				supertypeParticipant = part;
				break;
			case SUBTYPE:
				if (supertypeParticipant == null) {
					return false;
				}
				break;
			default:
				return false;
			}
			OOAObject partObj = part.getObject();
			// Each participant is compared with every later one, so any two participants with the
			// same object, including two with null objects, make the array invalid.
			for (int idxNextPart = idxParticipant + 1;
					idxNextPart < participants.length;
					idxNextPart++) {
				if (partObj == participants[idxNextPart].getObject()) {
					return false;
				}
			}
		}
		return true;
	}
	
	
	/**
	 * Returns true for a subtype participant as long as there are more
	 * than two participants.
	 */
	@Override
	public boolean canRemoveParticipant(Participant participant) {
		// The count must stay above two before a removal, so at least one supertype and one
		// subtype remain, the minimum that isParticipantsValid accepts.
		return participant != null &&
			participant.getParticipantType().isSubtype() &&
			getParticipantCount() > 2;
	}
	
	
	@Override
	public void setDictionaryEntry() {
		// The dictionary entry follows whether a polymorphic destination is set. The listener
		// calls this again when that property changes.
		setDictionaryEntry(m_polymorphicDestination == null ?
			OOADictionary.SUBTYPE_SUPERTYPE_RELATIONSHIP :
			OOADictionary.POLYMORPHIC_SUBTYPE_SUPERTYPE_RELATIONSHIP);
	}
	
	
	@Override
	protected void addBrowsableChildInformation(
			List<ModelElement.BrowsableChildInformation> list) {
		super.addBrowsableChildInformation(list);
		list.add(new BrowsableChildInformation(REFERENCED_TYPE_PROPERTY,
				EnumeratedSubtypeType.class));
		list.add(new BrowsableChildInformation(POLYMORPHIC_DESTINATION_PROPERTY,
				PolymorphicDestination.class));
	}
	
	
	@Override
	public int getBrowsableChildCount() {
		int n = super.getBrowsableChildCount();
		// This count must agree with what addBrowsableChildren adds. The enumerated subtype type
		// counts only while it is referenced.
		if (m_enumeratedSubtypeType.getReferenceCount() > 0) {
			n++;
		}
		if (m_polymorphicDestination != null) {
			n++;
		}
		return n;
	}
	
	
	@Override
	protected void addBrowsableChildren(List<ModelElement> list) {
		super.addBrowsableChildren(list);
		if (m_enumeratedSubtypeType.getReferenceCount() > 0) {
			addChild(list, m_enumeratedSubtypeType);
		}
		addChild(list, m_polymorphicDestination);
	}
	
	
	@Override
	public String[] getAddableChildPropertyNames() {
		return new String[] {"participant",
			POLYMORPHIC_DESTINATION_PROPERTY};
	}
	
	
	@Override
	@SuppressWarnings("unchecked")
	public ModelElement[] createAddableChildren(String propertyName) {
		if (propertyName == "participant") {
			return new ModelElement[] {createParticipant(Participant.ParticipantType.SUBTYPE)};
		} else if (propertyName == POLYMORPHIC_DESTINATION_PROPERTY) {
			PolymorphicDestination polyDest = getParent()
					.createPolymorphicDestination();
			// The new destination is linked back to this relationship, but the field stays null
			// until addChild accepts it and finds that back-reference.
			if (m_polymorphicDestination == null) {
				polyDest.setSubtypeSupertypeRelationship(this);
				setPolymorphicDestination((PolymorphicDestination) null);
			}
			return new ModelElement[] {polyDest};
		}
		return super.createAddableChildren(propertyName);
	}
	
	
	@Override
	public boolean canAddChild(String propertyName, ModelElement child) {
		// && binds tighter than ||, so the "no destination yet" test limits only the polymorphic
		// destination property; participants can always be added.
		return super.canAddChild(propertyName, child) ||
			propertyName == "participant" ||
			propertyName == POLYMORPHIC_DESTINATION_PROPERTY &&
			m_polymorphicDestination == null;
	}
	
	
	@Override
	public boolean addChild(String propertyName, ModelElement child) {
		if (propertyName == "participant" &&
				child instanceof Participant) {
			addParticipant((Participant) child);
			return true;
		} else if (propertyName == POLYMORPHIC_DESTINATION_PROPERTY &&
				child instanceof PolymorphicDestination) {
			PolymorphicDestination polydest = (PolymorphicDestination) child;
			getParent().addEventDestination(polydest);
			// Only a destination that already points back here becomes this relationship's
			// destination; any other is added to the model without being linked.
			if (polydest.getSubtypeSupertypeRelationship() == this) {
				setPolymorphicDestination(polydest);
			}
			return true;
		}
		return super.addChild(propertyName, child);
	}
	
	
	/**
	 * Returns the XML element name to use for this class.
	 * 
	 * @return the XML element name
	 */
	@Override
	public String getXMLElementName() {
		return XML_SUBTYPE_SUPERTYPE_RELATIONSHIP_ELEMENT;
	}
	
	
	@Override
	public void validate() throws ValidationException {
		super.validate();
		int participantCount = getParticipantCount();
		// An invalid default is cleared here rather than reported. Only a participant count below
		// two fails validation.
		if (participantCount < 2) {
			throw new ValidationException(this, "Participants invalid");
		}
		validateDefaultSubtypeObject();
	}
	
	
	@Override
	public void appendXMLAttributes(StringBuilder sb, boolean forceDefaults,
			boolean useDerivedData) {
		super.appendXMLAttributes(sb, forceDefaults, useDerivedData);
		OOAObject defaultSubtypeObject = m_defaultSubtypeObject;
		// When defaults are forced, a missing default is written as an empty string, which the
		// parser reads back as no default.
		if (forceDefaults || defaultSubtypeObject != null) {
			appendXMLAttribute(sb, XML_DEFAULT_SUBTYPE_OBJECT_ATTRIBUTE,
					(defaultSubtypeObject != null) ?
							defaultSubtypeObject.getName().getOriginalText() : "");
		}
	}
	
	
	@SuppressWarnings("unchecked")
	@Override
	public void parseXMLAttributes(String text, int errorOffset)
			throws ParseException {
		super.parseXMLAttributes(text, errorOffset);
		OOAObject defaultSubtypeObject = null;
		String defaultSubtypeObjectRef = parseXMLAttribute(text,
				XML_DEFAULT_SUBTYPE_OBJECT_ATTRIBUTE, errorOffset);
		// An absent or empty attribute leaves the default null.
		if (defaultSubtypeObjectRef != null && defaultSubtypeObjectRef.length() > 0) {
			// Find the object with this name.
			defaultSubtypeObject = getParent().
					<OOAObject>getObjectByName(OOAName.valueOf(defaultSubtypeObjectRef));
			// A name that resolves to no object is a parse error rather than a silent null.
			if (defaultSubtypeObject == null) {
				throw new ParseException("Default subtype object reference " +
						"not resolved: " +
						StringHelper.toJavaStringLiteral(
								defaultSubtypeObjectRef), errorOffset);
			}
		}
		// Kept until parseXMLContent has parsed the subtype participants it must be one of.
		m_parsedDefaultSubtypeObject = defaultSubtypeObject;
	}
	private transient OOAObject m_parsedDefaultSubtypeObject = null;
	
	
	@Override
	public void parseXMLContent(String[] lines, ParsePosition position)
			throws ParseException {
		super.parseXMLContent(lines, position);
		setDefaultSubtypeObject(m_parsedDefaultSubtypeObject);
	}
	
	
}
