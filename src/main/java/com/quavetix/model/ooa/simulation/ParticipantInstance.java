/*
 * Links one participant of a relationship to one object instance inside a relationship instance
 * tuple. Both links are set through protected setters that reject null and fire property changes,
 * either from the three-argument constructor or while parsing XML attributes. Parsing resolves the
 * participant by object name and role through the parent's relationship, then resolves the object
 * instance by its ID through an ancestor three parents up. The element is written as an empty XML
 * element that carries only attributes. Its order is derived from the participant type, so every
 * order setter is a no-op.
 */
package com.quavetix.model.ooa.simulation;

import com.quavetix.model.ModelElement;
import com.quavetix.model.OrderedElement;
import com.quavetix.model.ooa.AbstractOOAElement;
import com.quavetix.model.ooa.NotationOwner;
import com.quavetix.model.ooa.OOADictionary;
import com.quavetix.model.ooa.OOAFactory;
import com.quavetix.model.ooa.OOAName;
import com.quavetix.model.ooa.informationmodel.Participant;
import com.quavetix.model.ooa.informationmodel.Relationship;
import com.quavetix.util.StringHelper;

import java.text.ParseException;

/**
 * A participant instance of a relationship tuple.
 */
public class ParticipantInstance<F extends OOAFactory> extends
        AbstractOOAElement<F, RelationshipInstance<F>> implements OrderedElement<F, RelationshipInstance<F>> {
    /** The participant property name. */
    public static final String PARTICIPANT_PROPERTY = "participant";

    /** The object instance property name. */
    public static final String OBJECT_INSTANCE_PROPERTY = "objectInstance";
    
    /** The ParticipantInstance element name. */
    public static final String XML_PARTICIPANT_INSTANCE_ELEMENT = "ParticipantInstance";
    
    /** The XML Object attribute. */
    public static final String XML_OBJECT_ATTRIBUTE = "Object";
    
    /** The XML Role attribute. */
    public static final String XML_ROLE_ATTRIBUTE = "Role";
    
    /** The XML ObjectInstance attribute. */
    public static final String XML_OBJECT_INSTANCE_ATTRIBUTE = "ObjectInstance";
    
    /** The empty ParticipantInstance array. */
    public static final ParticipantInstance[] EMPTY_PARTICIPANT_INSTANCES = new ParticipantInstance[0];

    /** The participant. */
    private Participant m_participant;
    
    /** The object instance. */
    private ObjectInstance m_objectInstance;
    
    /**
     * @param parent the parent
     */
    public ParticipantInstance(RelationshipInstance<F> parent) {
        super(parent, OOADictionary.PARTICIPANT_INSTANCE);
        m_participant = null;
        m_objectInstance = null;
    }
    
    /**
     * @param parent the parent
     * @param participant the participant of the instance
     * @param objectInstance the object instance
     */
    public ParticipantInstance(RelationshipInstance<F> parent, Participant participant, ObjectInstance objectInstance) {
        // The participant is set before the object instance, so listeners see two separate
        // property changes in that order.
        this(parent);
        setParticipant(participant);
        setObjectInstance(objectInstance);
    }
    
    /**
     * @return the participant
     */
    public final Participant getParticipant() {
        return m_participant;
    }

    /**
     * @param participant the participant to set
     */
    protected void setParticipant(Participant participant) {
        if (participant == null) {
            // Rejecting null here means a participant, once set, can never be cleared again.
            throw new NullPointerException("Participant required");
        }
        Participant oldParticipant = m_participant;
        m_participant = participant;
        firePropertyChange(PARTICIPANT_PROPERTY, oldParticipant, participant);
    }
    
    /**
     * @return the object instance
     */
    public final ObjectInstance getObjectInstance() {
        return m_objectInstance;
    }

    /**
     * @param objectInstance the objectInstance to set
     */
    protected void setObjectInstance(ObjectInstance objectInstance) {
        if (objectInstance == null) {
            throw new NullPointerException("Object instance required");
        }
        ObjectInstance oldObjectInstance = m_objectInstance;
        m_objectInstance = objectInstance;
        // The change is fired after the field is updated, so listeners reading getObjectInstance
        // during the event see the new value.
        firePropertyChange(OBJECT_INSTANCE_PROPERTY, oldObjectInstance, objectInstance);
    }

    /**
     * Participant instances do not have a dictionary entry.
     */
    @Override
    public void setDictionaryEntry() {
        // Participant instances do not have a dictionary entry.
    }
    
    public NotationOwner getNotationOwner() {
        return getParent().getNotationOwner();
    }

    
    @Override
    public final String getXMLElementName() {
        return XML_PARTICIPANT_INSTANCE_ELEMENT;
    }
    
    public boolean isXMLEmptyElement() {
        // A participant instance has no child content; all its state fits in its XML attributes.
        return true;
    }
    
    @Override
    public void validate() throws ValidationException {
        super.validate();
        // Both links start as null in the one-argument constructor, so an instance made that way
        // fails validation until both setters have run.
        if (m_participant == null) {
            throw new ModelElement.ValidationException(this, "Participant not set");
        }
        if (m_objectInstance == null) {
            throw new ModelElement.ValidationException(this, "Object instance not set");
        }
    }
    
    @Override
    public void appendXMLAttributes(StringBuilder builder, boolean includeDefaultValues, boolean includeDerivedData) {
        super.appendXMLAttributes(builder, includeDefaultValues, includeDerivedData);
        // The written object name comes from the participant's object, not from the linked
        // instance; parsing pairs this name with the role to look the participant up again.
        appendXMLAttribute(builder, XML_OBJECT_ATTRIBUTE, m_participant.getObject().getName().getOriginalText());
        appendXMLAttribute(builder, XML_ROLE_ATTRIBUTE, m_participant.getRole().getOriginalText());
        appendXMLAttribute(builder, XML_OBJECT_INSTANCE_ATTRIBUTE, m_objectInstance.getObjectInstanceID());
    }
    
    @Override
    public void parseXMLAttributes(String text, int errorOffset) throws ParseException {
        super.parseXMLAttributes(text, errorOffset);
        String objectReference = parseXMLAttribute(text, XML_OBJECT_ATTRIBUTE, errorOffset);
        if (objectReference == null) {
            throw new ParseException("Object attribute required", errorOffset);
        }
        String role = parseXMLAttribute(text, XML_ROLE_ATTRIBUTE, errorOffset);
        if (role == null) {
            throw new ParseException("Role attribute required", errorOffset);
        }
        Relationship relationship = getParent().getRelationship();
        // The lookup needs the object name and the role together; for example, two participants
        // with the same object name are told apart only by their roles.
        Participant participant = relationship.getParticipantByObjectNameAndRole(OOAName.valueOf(objectReference), OOAName.valueOf(role));
        if (participant == null) {
            throw new ParseException("Participant reference not resolved: "
                    + objectReference + '[' + Relationship.getRelationshipReference(relationship) + '.' + role + ']',
                    errorOffset);
        }
        // The participant is stored before the instance ID is read, so a later parse failure
        // leaves this element with a participant but no object instance.
        setParticipant(participant);
        String objectInstanceID = parseXMLAttribute(text, XML_OBJECT_INSTANCE_ATTRIBUTE, errorOffset);
        if (objectInstanceID == null) {
            throw new ParseException("ObjectInstance attribute required", errorOffset);
        }
        // Instance IDs are resolved from an ancestor three parents up, so the referenced object
        // instance must already be loaded there when this element is parsed.
        ObjectInstance objectInstance = getParent().getParent().getParent().getObjectInstanceByObjectInstanceID(objectInstanceID);
        if (objectInstance == null) {
            throw new ParseException("Object instance reference not resolved: " + StringHelper.toJavaStringLiteral(objectInstanceID), errorOffset);
        }
        setObjectInstance(objectInstance);
    }
    

    public final int getOrder() {
        // Until a participant is set, the order is 0, which is outside the usual 1-based range.
        if (m_participant == null) {
            return 0;
        }
        Participant.ParticipantType participantType = m_participant.getParticipantType();
        // Supertype and subtype map onto the same slots as first and second; for example, a
        // SUBTYPE participant gets order 2, just like a SECOND one, and only an ASSOCIATIVE
        // participant gets 3.
        switch(participantType) {
        case FIRST:         return 1;
        case SECOND:        return 2;
        case ASSOCIATIVE:   return 3;
        case SUPERTYPE:     return 1;
        case SUBTYPE:       return 2;
        // Any participant type without a case above stops with an Error rather than returning an
        // order.
        default:  throw new Error("Case required for " + this);
        }
    }

    /**
     * Does nothing; the order is derived from the participant type.
     * @param order the order in its parent's collection (1-based)
     */
    public void setOrder(int order) {
        // Do nothing.
    }

    public int getLastOrderInParent() {
        // Always reports 0, because the order is never stored among siblings.
        return 0;
    }

    /**
     * Ignored, like setOrder, because the participant type alone fixes the order.
     */
    public void setOrderInParent(int order) {
        // Do nothing.
    }

    public void setOrderInParent(OrderedElement dropElement) {
        // Do nothing.
    }

}
