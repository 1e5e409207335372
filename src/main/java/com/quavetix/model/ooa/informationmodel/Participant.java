package com.quavetix.model.ooa.informationmodel;

import com.quavetix.model.ModelElement;
import com.quavetix.model.ooa.AbstractOOAElement;
import com.quavetix.model.ooa.Notation;
import com.quavetix.model.ooa.NotationOwner;
import com.quavetix.model.ooa.OOADictionary;
import com.quavetix.model.ooa.OOADictionaryEntry;
import com.quavetix.model.ooa.OOAFactory;
import com.quavetix.model.ooa.OOAName;
import com.quavetix.util.ArrayHelper;
import com.quavetix.util.HTMLHelper;
import com.quavetix.util.StringHelper;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Defines a participant: one end of an information model relationship, naming the object that
 * takes part in the relationship with its role, phrases, multiplicity and conditionality.
 */
public class Participant<F extends OOAFactory> extends AbstractOOAElement<F, Relationship<F, ?>> implements Comparable<Participant> {

    /**
     * The participant type property name.
     */
    public static final String PARTICIPANT_TYPE_SWAPPED_PROPERTY = "participantTypeSwapped";

    /**
     * The object property name.
     */
    public static final String OBJECT_PROPERTY = "object";

    /**
     * The role property name.
     */
    public static final String ROLE_PROPERTY = "role";

    /**
     * The verb phrase property name.
     */
    public static final String VERB_PHRASE_PROPERTY = "verbPhrase";

    /**
     * The connector phrase property name.
     */
    public static final String CONNECTOR_PHRASE_PROPERTY = "connectorPhrase";

    /**
     * The many property name.
     */
    public static final String MANY_PROPERTY = "many";

    /**
     * The conditional property name.
     */
    public static final String CONDITIONAL_PROPERTY = "conditional";

    /**
     * The loop dependent many property name.
     */
    public static final String LOOP_DEPENDENT_MANY_PROPERTY = "loopDependentMany";

    /**
     * The loop dependent conditional property name.
     */
    public static final String LOOP_DEPENDENT_CONDITIONAL_PROPERTY = "loopDependentConditional";

    /**
     * The participant mapping property name.
     */
    public static final String PARTICIPANT_MAPPING_PROPERTY = "participantMapping";

    /**
     * The XML attribute names.
     */
    public static final String XML_OBJECT_ATTRIBUTE = "Object";
    public static final String XML_ROLE_ATTRIBUTE = "Role";
    public static final String XML_VERB_PHRASE_ATTRIBUTE = "VerbPhrase";
    public static final String XML_CONNECTOR_PHRASE_ATTRIBUTE = "ConnectorPhrase";
    public static final String XML_MANY_ATTRIBUTE = "Many";
    public static final String XML_CONDITIONAL_ATTRIBUTE = "Conditional";
    public static final String XML_LOOP_DEPENDENT_MANY_ATTRIBUTE = "LoopDependentMany";
    public static final String XML_LOOP_DEPENDENT_CONDITIONAL_ATTRIBUTE = "LoopDependentConditional";

    /**
     * The empty array of participants.
     */
    public static final Participant[] EMPTY_PARTICIPANTS = new Participant[0];

    /**
     * The default verb phrase of a first or second participant.
     */
    public static final OOAName IS_RELATED_TO_PHRASE = OOAName.valueOf("is related to");

    /**
     * The default verb phrase of an associative participant.
     */
    public static final OOAName ASSOCIATES_PHRASE = OOAName.valueOf("associates");

    /**
     * The verb phrase of a subtype/supertype relationship.
     */
    public static final OOAName IS_A_PHRASE = OOAName.valueOf("is a");

    /**
     * The participant type.
     */
    public enum ParticipantType {

        /**
         * First participant of a binary relationship.
         */
        FIRST("First", OOADictionary.FIRST_PARTICIPANT, "FirstParticipant"),

        /**
         * Second participant of a binary relationship.
         */
        SECOND("Second", OOADictionary.SECOND_PARTICIPANT, "SecondParticipant"),

        /**
         * Associative participant of a binary relationship.
         */
        ASSOCIATIVE("Associative", OOADictionary.ASSOCIATIVE_PARTICIPANT, "AssociativeParticipant"),

        /**
         * Supertype participant of a subtype/supertype relationship.
         */
        SUPERTYPE("Supertype", OOADictionary.SUPERTYPE_PARTICIPANT, "SupertypeParticipant"),

        /**
         * Subtype participant of a subtype/supertype relationship.
         */
        SUBTYPE("Subtype", OOADictionary.SUBTYPE_PARTICIPANT, "SubtypeParticipant");

        /**
         * The default role.
         */
        private final OOAName m_defaultRole;

        /**
         * The dictionary entry.
         */
        private final OOADictionaryEntry m_dictionaryEntry;

        /**
         * The XML element name.
         */
        private final String m_xmlElementName;

        /**
         * Creates a participant type.
         *
         * @param defaultRole     the default role text
         * @param dictionaryEntry the dictionary entry
         * @param xmlElementName  the XML element name
         */
        ParticipantType(String defaultRole, OOADictionaryEntry dictionaryEntry, String xmlElementName) {
            m_defaultRole = OOAName.valueOf(defaultRole);
            m_dictionaryEntry = dictionaryEntry;
            m_xmlElementName = xmlElementName;
        }

        /**
         * Returns whether this participant type is first.
         *
         * @return {@code true} if this participant type is first or {@code false} otherwise
         */
        public boolean isFirst() {
            return this == FIRST;
        }

        /**
         * Returns whether this participant type is first or second.
         *
         * @return {@code true} if this participant type is first or second or {@code false} otherwise
         */
        public boolean isFirstOrSecond() {
            return (this == FIRST) || (this == SECOND);
        }

        /**
         * Returns whether this participant type is associative.
         *
         * @return {@code true} if this participant type is associative or {@code false} otherwise
         */
        public boolean isAssociative() {
            return this == ASSOCIATIVE;
        }

        /**
         * Returns whether this participant type is subtype.
         *
         * @return {@code true} if this participant type is subtype or {@code false} otherwise
         */
        public boolean isSubtype() {
            return this == SUBTYPE;
        }

        /**
         * Returns the default role for this participant type: "First", "Second", "Associative", "Supertype" or "Subtype".
         *
         * @return the default role
         */
        public OOAName getDefaultRole() {
            return m_defaultRole;
        }

        /**
         * Returns the participant mapping types a participant of this type can hold.
         *
         * @return the participant mapping types
         */
        private ParticipantMapping.ParticipantMappingType[] getParticipantMappingTypes() {
            switch (this) {
                default:
                    throw new Error("Case required for " + this);
                case FIRST:
                    return new ParticipantMapping.ParticipantMappingType[]{ParticipantMapping.ParticipantMappingType.FIRST_TO_SECOND};
                case SECOND:
                    return new ParticipantMapping.ParticipantMappingType[]{ParticipantMapping.ParticipantMappingType.SECOND_TO_FIRST};
                case ASSOCIATIVE:
                    return new ParticipantMapping.ParticipantMappingType[]{ParticipantMapping.ParticipantMappingType.ASSOCIATIVE_TO_FIRST,
                            ParticipantMapping.ParticipantMappingType.ASSOCIATIVE_TO_SECOND};
                case SUPERTYPE:
                    return new ParticipantMapping.ParticipantMappingType[0];
                case SUBTYPE:
                    return new ParticipantMapping.ParticipantMappingType[]{ParticipantMapping.ParticipantMappingType.SUBTYPE_TO_SUPERTYPE};
            }
        }
    }

    /**
     * Compares participants by the number of their relationship, then by their position in it. Nulls sort last.
     */
    public static class ParticipantComparator implements Comparator<Participant>, Serializable {

        /**
         * Compares two participants.
         *
         * @param first  the first participant
         * @param second the second participant
         * @return a negative value, zero or a positive value
         */
        @Override
        public int compare(Participant first, Participant second) {
            if ((first == null) || (second == null)) {
                return (first != null) ? -1 : ((second == null) ? 0 : 1);
            }
            Relationship<?, ?> firstRelationship = (Relationship<?, ?>) first.getParent();
            Relationship<?, ?> secondRelationship = (Relationship<?, ?>) second.getParent();
            if (firstRelationship != secondRelationship) {
                // Distinct relationships only compare equal by number if they share one.
                int result = Integer.compare(firstRelationship.getNumber(), secondRelationship.getNumber());
                return (result != 0) ? result : Integer.compare(System.identityHashCode(firstRelationship), System.identityHashCode(secondRelationship));
            }
            return Integer.compare(indexOf(first), indexOf(second));
        }

        /**
         * Returns the index of a participant in its relationship.
         *
         * @param participant a participant
         * @return the index, or -1 if the participant is not in its relationship
         */
        private static int indexOf(Participant participant) {
            Participant[] participants = ((Relationship<?, ?>) participant.getParent()).getParticipants();
            for (int i = 0; i < participants.length; i++) {
                if (participants[i] == participant) {
                    return i;
                }
            }
            return -1;
        }
    }

    /**
     * The participant comparator.
     */
    public static final ParticipantComparator PARTICIPANT_COMPARATOR = new ParticipantComparator();

    /**
     * The participant type.
     */
    private ParticipantType m_participantType;

    /**
     * Whether the first and second roles have been swapped.
     */
    private boolean m_participantTypeSwapped = false;

    /**
     * The object or {@code null} if none is set yet.
     */
    private OOAObject m_object = null;

    /**
     * The role (never {@code null}).
     */
    private OOAName m_role;

    /**
     * The verb phrase or {@code null}.
     */
    private OOAName m_verbPhrase = null;

    /**
     * The connector phrase or {@code null}.
     */
    private OOAName m_connectorPhrase = null;

    /**
     * The multiplicity.
     */
    private boolean m_many = false;

    /**
     * The conditionality.
     */
    private boolean m_conditional = false;

    /**
     * The multiplicity derived from the loop traversal mappings.
     */
    private boolean m_loopDependentMany = false;

    /**
     * The conditionality derived from the loop traversal mappings.
     */
    private boolean m_loopDependentConditional = false;

    /**
     * The participant mappings.
     */
    private ParticipantMapping[] m_participantMappings = ParticipantMapping.EMPTY_PARTICIPANT_MAPPINGS;

    /**
     * Keeps the element ID and browser label of a participant in step with its object.
     */
    public class ParticipantListener implements PropertyChangeListener, Serializable {

        /**
         * Creates a participant listener.
         */
        public ParticipantListener() {
            checkDeleted();
        }

        /**
         * Listens to the object while this participant is not deleted.
         */
        protected void checkDeleted() {
            if (isDeleted()) {
                if (m_object != null) {
                    m_object.removePropertyChangeListener(this);
                }
            } else {
                if (m_object != null) {
                    m_object.addPropertyChangeListener(this);
                }
                setDictionaryEntry();
                setElementID();
                setBrowserLabel();
            }
        }

        /**
         * Updates derived properties when a property change occurs.
         *
         * @param event a property change event
         */
        @Override
        public void propertyChange(PropertyChangeEvent event) {
            Object source = event.getSource();
            String propertyName = event.getPropertyName();
            if (source == Participant.this) {
                if (propertyName == "deleted") {
                    checkDeleted();
                } else if (isDeleted()) {
                    return;
                } else if (propertyName == OBJECT_PROPERTY) {
                    Object oldValue = event.getOldValue();
                    if (oldValue instanceof OOAObject) {
                        ((OOAObject) oldValue).removePropertyChangeListener(this);
                    }
                    Object newValue = event.getNewValue();
                    if (newValue instanceof OOAObject) {
                        ((OOAObject) newValue).addPropertyChangeListener(this);
                    }
                    setElementID();
                    setBrowserLabel();
                } else if ((propertyName == ROLE_PROPERTY) || (propertyName == VERB_PHRASE_PROPERTY) || (propertyName == MANY_PROPERTY)
                        || (propertyName == CONDITIONAL_PROPERTY) || (propertyName == PARTICIPANT_TYPE_SWAPPED_PROPERTY)) {
                    setElementID();
                    setBrowserLabel();
                }
            } else if (source instanceof OOAObject) {
                if (propertyName == "name") {
                    setElementID();
                    setBrowserLabel();
                }
            }
        }
    }

    /**
     * Creates a participant of the specified type. Its role is the default role of the type.
     *
     * @param parent          a relationship
     * @param participantType the participant type
     * @throws NullPointerException if ({@code participantType == null})
     */
    public Participant(Relationship<F, ?> parent, ParticipantType participantType) {
        super(parent, participantType.m_dictionaryEntry);
        m_participantType = participantType;
        m_role = participantType.getDefaultRole();
        addPropertyChangeListener(new ParticipantListener());
    }

    /**
     * Returns the participant type.
     *
     * @return the participant type (never {@code null})
     */
    public final ParticipantType getParticipantType() {
        return m_participantType;
    }

    /**
     * Returns the participant type as shown: first and second are exchanged once the roles are swapped.
     *
     * @return the participant type as shown
     */
    public ParticipantType getSwappedParticipantType() {
        if (m_participantTypeSwapped) {
            if (m_participantType == ParticipantType.FIRST) {
                return ParticipantType.SECOND;
            }
            if (m_participantType == ParticipantType.SECOND) {
                return ParticipantType.FIRST;
            }
        }
        return m_participantType;
    }

    /**
     * Returns whether the first and second roles of this participant are swapped.
     *
     * @return {@code true} if the participant type is swapped or {@code false} otherwise
     */
    public final boolean isParticipantTypeSwapped() {
        return m_participantTypeSwapped;
    }

    /**
     * Swaps a first participant to be shown as second, or the reverse. Does nothing for other participant types. Fires a
     * {@code "participantTypeSwapped"} property change event.
     */
    public void swapParticipantType() {
        if (!m_participantType.isFirstOrSecond()) {
            return;
        }
        boolean oldParticipantTypeSwapped = m_participantTypeSwapped;
        m_participantTypeSwapped = !oldParticipantTypeSwapped;
        firePropertyChange(PARTICIPANT_TYPE_SWAPPED_PROPERTY, oldParticipantTypeSwapped, m_participantTypeSwapped);
        setDictionaryEntry();
    }

    /**
     * Returns the object of this participant.
     *
     * @return the object or {@code null} if none is set
     */
    public final OOAObject getObject() {
        return m_object;
    }

    /**
     * Sets the object of this participant. Fires an {@code "object"} property change event.
     *
     * @param object the object
     */
    public void setObject(OOAObject object) {
        OOAObject oldObject = m_object;
        m_object = object;
        firePropertyChange(OBJECT_PROPERTY, oldObject, object);
    }

    /**
     * Returns the role of this participant.
     *
     * @return the role (never {@code null})
     */
    public final OOAName getRole() {
        return m_role;
    }

    /**
     * Sets the role of this participant. Fires a {@code "role"} property change event.
     *
     * @param role the role
     * @throws NullPointerException if ({@code role == null})
     */
    public void setRole(OOAName role) {
        if (role == null) {
            throw new NullPointerException("Role required");
        }
        OOAName oldRole = m_role;
        m_role = role;
        firePropertyChange(ROLE_PROPERTY, oldRole, role);
    }

    /**
     * Returns the verb phrase of this participant.
     *
     * @return the verb phrase or {@code null}
     */
    public final OOAName getVerbPhrase() {
        return m_verbPhrase;
    }

    /**
     * Sets the verb phrase of this participant. Fires a {@code "verbPhrase"} property change event.
     *
     * @param verbPhrase the verb phrase or {@code null}
     */
    public void setVerbPhrase(OOAName verbPhrase) {
        OOAName oldVerbPhrase = m_verbPhrase;
        m_verbPhrase = verbPhrase;
        firePropertyChange(VERB_PHRASE_PROPERTY, oldVerbPhrase, verbPhrase);
    }

    /**
     * Returns the verb phrase of this participant, or the default verb phrase of its type when it has none.
     *
     * @return the verb phrase (never {@code null})
     */
    public OOAName getNonEmptyVerbPhrase() {
        if (m_verbPhrase != null) {
            return m_verbPhrase;
        }
        Notation notation = getNotation();
        switch (m_participantType) {
            default:
                throw new Error("Case required for " + m_participantType);
            case FIRST:
            case SECOND:
                return IS_RELATED_TO_PHRASE;
            case ASSOCIATIVE:
                return ASSOCIATES_PHRASE;
            case SUPERTYPE:
                return OOAName.valueOf(notation.getValue("is a (supertype of)", "is a (superclass of)"));
            case SUBTYPE:
                return OOAName.valueOf(notation.getValue("is a (subtype of)", "is a (subclass of)"));
        }
    }

    /**
     * Returns the connector phrase of this participant.
     *
     * @return the connector phrase or {@code null}
     */
    public final OOAName getConnectorPhrase() {
        return m_connectorPhrase;
    }

    /**
     * Sets the connector phrase of this participant. Fires a {@code "connectorPhrase"} property change event.
     *
     * @param connectorPhrase the connector phrase or {@code null}
     */
    public void setConnectorPhrase(OOAName connectorPhrase) {
        OOAName oldConnectorPhrase = m_connectorPhrase;
        m_connectorPhrase = connectorPhrase;
        firePropertyChange(CONNECTOR_PHRASE_PROPERTY, oldConnectorPhrase, connectorPhrase);
    }

    /**
     * Returns whether this participant is many.
     *
     * @return {@code true} if many or {@code false} if one
     */
    public final boolean isMany() {
        return m_many;
    }

    /**
     * Sets whether this participant is many. Fires a {@code "many"} property change event.
     *
     * @param many {@code true} if many or {@code false} if one
     */
    public void setMany(boolean many) {
        boolean oldMany = m_many;
        m_many = many;
        firePropertyChange(MANY_PROPERTY, oldMany, many);
    }

    /**
     * Returns whether this participant is conditional.
     *
     * @return {@code true} if conditional or {@code false} otherwise
     */
    public final boolean isConditional() {
        return m_conditional;
    }

    /**
     * Sets whether this participant is conditional. Fires a {@code "conditional"} property change event.
     *
     * @param conditional {@code true} if conditional or {@code false} otherwise
     */
    public void setConditional(boolean conditional) {
        boolean oldConditional = m_conditional;
        m_conditional = conditional;
        firePropertyChange(CONDITIONAL_PROPERTY, oldConditional, conditional);
    }

    /**
     * Returns whether this participant is many as derived from the loop traversal mappings of its relationship.
     *
     * @return {@code true} if loop dependent many or {@code false} otherwise
     */
    public final boolean isLoopDependentMany() {
        return m_loopDependentMany;
    }

    /**
     * Sets whether this participant is loop dependent many. Fires a derived {@code "loopDependentMany"} event.
     *
     * @param loopDependentMany {@code true} if loop dependent many or {@code false} otherwise
     */
    public void setLoopDependentMany(boolean loopDependentMany) {
        boolean oldLoopDependentMany = m_loopDependentMany;
        m_loopDependentMany = loopDependentMany;
        fireDerivedChange(LOOP_DEPENDENT_MANY_PROPERTY, oldLoopDependentMany, loopDependentMany);
    }

    /**
     * Returns whether this participant is conditional as derived from the loop traversal mappings of its relationship.
     *
     * @return {@code true} if loop dependent conditional or {@code false} otherwise
     */
    public final boolean isLoopDependentConditional() {
        return m_loopDependentConditional;
    }

    /**
     * Sets whether this participant is loop dependent conditional. Fires a derived {@code "loopDependentConditional"} event.
     *
     * @param loopDependentConditional {@code true} if loop dependent conditional or {@code false} otherwise
     */
    public void setLoopDependentConditional(boolean loopDependentConditional) {
        boolean oldLoopDependentConditional = m_loopDependentConditional;
        m_loopDependentConditional = loopDependentConditional;
        fireDerivedChange(LOOP_DEPENDENT_CONDITIONAL_PROPERTY, oldLoopDependentConditional, loopDependentConditional);
    }

    /**
     * Returns the participant mappings of this participant.
     *
     * @return a copy of the participant mappings
     */
    public ParticipantMapping[] getParticipantMappings() {
        return m_participantMappings.clone();
    }

    /**
     * Sets the participant mappings of this participant. Fires one child change event per added or removed mapping.
     *
     * @param participantMappings the participant mappings
     */
    public void setParticipantMappings(ParticipantMapping[] participantMappings) {
        ParticipantMapping[] oldParticipantMappings = m_participantMappings;
        m_participantMappings = ArrayHelper.newCheckedArray(participantMappings);
        fireChildChanges(PARTICIPANT_MAPPING_PROPERTY, oldParticipantMappings, participantMappings);
    }

    /**
     * Returns the number of participant mappings.
     *
     * @return the number of participant mappings
     */
    public int getParticipantMappingCount() {
        return m_participantMappings.length;
    }

    /**
     * Returns the first participant mapping of the specified type.
     *
     * @param participantMappingType a participant mapping type
     * @return the participant mapping or {@code null} if there is none
     */
    public ParticipantMapping getParticipantMappingByType(ParticipantMapping.ParticipantMappingType participantMappingType) {
        for (ParticipantMapping participantMapping : m_participantMappings) {
            if (participantMapping.getParticipantMappingType() == participantMappingType) {
                return participantMapping;
            }
        }
        return null;
    }

    /**
     * Removes a participant mapping. Fires a child change event when it was present.
     *
     * @param participantMapping a participant mapping
     * @return {@code true} if the mapping was removed or {@code false} if it was not present
     */
    public boolean removeParticipantMapping(ParticipantMapping participantMapping) {
        ParticipantMapping[] oldParticipantMappings = m_participantMappings;
        ParticipantMapping[] participantMappings = ArrayHelper.removeFirst(oldParticipantMappings, participantMapping);
        if (participantMappings != oldParticipantMappings) {
            m_participantMappings = participantMappings;
            fireChildChange(PARTICIPANT_MAPPING_PROPERTY, participantMapping, null);
            return true;
        }
        return false;
    }

    /**
     * Creates a participant mapping of the specified type for this participant. The mapping is not added.
     *
     * @param participantMappingType a participant mapping type
     * @return a participant mapping
     */
    protected ParticipantMapping createParticipantMapping(ParticipantMapping.ParticipantMappingType participantMappingType) {
        ParticipantMapping participantMapping = new ParticipantMapping<F>(this);
        participantMapping.setParticipantMappingType(participantMappingType);
        return participantMapping;
    }

    /**
     * Returns the label of the object row of a form, such as "First Object".
     *
     * @return the object type name
     */
    public String getObjectTypeName() {
        return m_role.getOriginalText() + ' ' + OOADictionary.OBJECT.getName(getNotation());
    }

    /**
     * Returns the HTML label for the connector at this end of the relationship.
     *
     * @param verbPhrase the verb phrase to show or {@code null}
     * @param notation   the notation
     * @return the HTML label, or an empty string when there is nothing to show
     */
    public String getHTMLConnectorLabel(OOAName verbPhrase, Notation notation) {
        StringBuilder builder = new StringBuilder();
        if (verbPhrase != null) {
            builder.append(HTMLHelper.toHTMLPlainText(verbPhrase.getOriginalText()));
        }
        // The UML notations also show a role that is not the default one.
        if ((notation != Notation.SHLAER_MELLOR) && !m_role.exactlyEquals(getSwappedParticipantType().getDefaultRole())) {
            if (builder.length() > 0) {
                builder.append("<br>");
            }
            builder.append(HTMLHelper.toHTMLPlainText(m_role.getOriginalText()));
        }
        return (builder.length() > 0) ? "<html>" + builder + "</html>" : "";
    }

    /**
     * Returns the participants of the same relationship that can be navigated to from this one: the subtypes from a supertype,
     * the supertype from a subtype, and the other participants from a first, second or associative participant.
     *
     * @return the related participants
     */
    public Participant[] getRelatedParticipants() {
        List<Participant> relatedParticipants = new ArrayList<Participant>();
        for (Participant participant : getParent().getParticipants()) {
            if (participant != this) {
                ParticipantType participantType = participant.getParticipantType();
                boolean related;
                switch (m_participantType) {
                    default:
                        throw new Error("Case required for " + m_participantType);
                    case FIRST:
                    case SECOND:
                    case ASSOCIATIVE:
                        related = true;
                        break;
                    case SUPERTYPE:
                        related = participantType.isSubtype();
                        break;
                    case SUBTYPE:
                        related = (participantType == ParticipantType.SUPERTYPE);
                        break;
                }
                if (related) {
                    relatedParticipants.add(participant);
                }
            }
        }
        return relatedParticipants.toArray(EMPTY_PARTICIPANTS);
    }

    /**
     * Returns the participant at the other end of a binary relationship from this first or second participant.
     *
     * @return the other first or second participant or {@code null}
     */
    private Participant getFarParticipant() {
        return getParent().getParticipantByParticipantType((m_participantType == ParticipantType.FIRST) ? ParticipantType.SECOND : ParticipantType.FIRST);
    }

    /**
     * Returns whether navigating from this participant to the target participant of the same relationship can yield many instances.
     *
     * @param target a participant of the same relationship
     * @return {@code true} if the navigation is many or {@code false} otherwise
     */
    public boolean isNavigationMany(Participant target) {
        if (!m_participantType.isFirstOrSecond()) {
            return false;
        }
        ParticipantType targetType = target.getParticipantType();
        if (targetType.isFirstOrSecond()) {
            return target.isMany();
        }
        if (targetType.isAssociative()) {
            Participant farParticipant = getFarParticipant();
            return ((farParticipant != null) && farParticipant.isMany()) || target.isMany();
        }
        return false;
    }

    /**
     * Returns whether navigating from this participant to the target participant of the same relationship can yield no instance.
     *
     * @param target a participant of the same relationship
     * @return {@code true} if the navigation is conditional or {@code false} otherwise
     */
    public boolean isNavigationConditional(Participant target) {
        ParticipantType targetType = target.getParticipantType();
        if (m_participantType == ParticipantType.SUPERTYPE) {
            return targetType.isSubtype();
        }
        if (!m_participantType.isFirstOrSecond()) {
            return false;
        }
        if (targetType.isFirstOrSecond()) {
            return target.isConditional();
        }
        if (targetType.isAssociative()) {
            Participant farParticipant = getFarParticipant();
            return (farParticipant != null) && farParticipant.isConditional();
        }
        return false;
    }

    /**
     * Returns whether one of the participant mappings of this participant towards the target participant maps the referential attribute.
     *
     * @param referentialAttribute a referential attribute
     * @param target               the target participant
     * @return {@code true} if the referential attribute is mapped towards the target or {@code false} otherwise
     */
    public boolean isReferentialAttribute(Attribute referentialAttribute, Participant target) {
        for (ParticipantMapping participantMapping : m_participantMappings) {
            if ((participantMapping.getTargetParticipant() == target)
                    && (participantMapping.getReferentialAttributeMappingByReferentialAttribute(referentialAttribute) != null)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sets the dictionary entry from the participant type as shown.
     */
    @Override
    public void setDictionaryEntry() {
        setDictionaryEntry(getSwappedParticipantType().m_dictionaryEntry);
    }

    /**
     * Orders participants as {@link #PARTICIPANT_COMPARATOR} does.
     *
     * @param other another participant
     * @return a negative value, zero or a positive value
     */
    @Override
    public int compareTo(Participant other) {
        return PARTICIPANT_COMPARATOR.compare(this, other);
    }

    /**
     * Returns the notation owner of the relationship.
     *
     * @return the notation owner
     */
    @Override
    public NotationOwner getNotationOwner() {
        return getParent().getNotationOwner();
    }

    /**
     * Sets the element ID to the object name, or the role while no object is set.
     */
    @Override
    public void setElementID() {
        OOAObject object = m_object;
        setElementID((object != null) ? object.getName().getOriginalText() : m_role.getOriginalText());
    }

    /**
     * Updates the browser label: role, object, verb phrase and multiplicity.
     */
    @Override
    public void setBrowserLabel() {
        StringBuilder builder = new StringBuilder().append("<html>");
        builder.append(HTMLHelper.toHTMLPlainText(m_role.getOriginalText())).append(": ");
        OOAObject object = m_object;
        if (object != null) {
            builder.append(HTMLHelper.toHTMLPlainText(object.getName().getOriginalText()));
        } else {
            builder.append("<font color=\"red\">?</font>");
        }
        OOAName verbPhrase = m_verbPhrase;
        if (verbPhrase != null) {
            builder.append(" <i>").append(HTMLHelper.toHTMLPlainText(verbPhrase.getOriginalText())).append("</i>");
        }
        if (!m_participantType.isSubtype() && (m_participantType != ParticipantType.SUPERTYPE)) {
            builder.append(" (").append(getNotation().getValue(m_many ? "M" : "1", m_many ? "*" : "1")).append(m_conditional ? "c" : "").append(')');
        }
        setBrowserLabel(builder.append("</html>").toString());
    }

    /**
     * Returns whether the relationship allows this participant to be removed.
     *
     * @return {@code true} if this participant can be deleted from its relationship
     */
    @Override
    public boolean canDeleteFromParent() {
        return getParent().canRemoveParticipant(this);
    }

    /**
     * Removes this participant from its relationship.
     *
     * @return {@code true} if this participant was removed
     */
    @Override
    public boolean deleteFromParent() {
        return getParent().removeParticipant(this);
    }

    /**
     * Adds the participant mappings to the children.
     *
     * @param children a list of model elements
     */
    @Override
    protected void addChildren(List<ModelElement> children) {
        super.addChildren(children);
        addChildren(children, m_participantMappings);
    }

    /**
     * Adds the browsable child information for the participant mappings.
     *
     * @param information a list of browsable child information
     */
    @Override
    protected void addBrowsableChildInformation(List<BrowsableChildInformation> information) {
        super.addBrowsableChildInformation(information);
        information.add(new BrowsableChildInformation(PARTICIPANT_MAPPING_PROPERTY, ParticipantMapping.class));
    }

    /**
     * Returns the number of browsable children.
     *
     * @return the number of browsable children
     */
    @Override
    public int getBrowsableChildCount() {
        return super.getBrowsableChildCount() + m_participantMappings.length;
    }

    /**
     * Adds the participant mappings to the browsable children.
     *
     * @param children a list of model elements
     */
    @Override
    protected void addBrowsableChildren(List<ModelElement> children) {
        super.addBrowsableChildren(children);
        addChildren(children, m_participantMappings);
    }

    /**
     * Returns the addable child property names.
     *
     * @return the addable child property names
     */
    @Override
    public String[] getAddableChildPropertyNames() {
        return ArrayHelper.newArray(super.getAddableChildPropertyNames(), PARTICIPANT_MAPPING_PROPERTY);
    }

    /**
     * Creates one participant mapping for each mapping type this participant can hold.
     *
     * @param propertyName the child property name
     * @return the candidate children
     */
    @Override
    public ModelElement[] createAddableChildren(String propertyName) {
        if (propertyName == PARTICIPANT_MAPPING_PROPERTY) {
            List<ModelElement> children = new ArrayList<ModelElement>();
            for (ParticipantMapping.ParticipantMappingType participantMappingType : m_participantType.getParticipantMappingTypes()) {
                children.add(createParticipantMapping(participantMappingType));
            }
            return children.toArray(new ModelElement[children.size()]);
        }
        return super.createAddableChildren(propertyName);
    }

    /**
     * Returns whether a participant mapping can be added: only one of each type.
     *
     * @param propertyName the child property name
     * @param child        the candidate child
     * @return {@code true} if the child can be added
     */
    @Override
    public boolean canAddChild(String propertyName, ModelElement child) {
        return super.canAddChild(propertyName, child) || ((propertyName == PARTICIPANT_MAPPING_PROPERTY) && (child instanceof ParticipantMapping)
                && (getParticipantMappingByType(((ParticipantMapping) child).getParticipantMappingType()) == null));
    }

    /**
     * Adds a participant mapping.
     *
     * @param propertyName the child property name
     * @param child        the child
     * @return {@code true} if the child was added
     */
    @Override
    public boolean addChild(String propertyName, ModelElement child) {
        if ((propertyName == PARTICIPANT_MAPPING_PROPERTY) && (child instanceof ParticipantMapping)) {
            ParticipantMapping[] oldParticipantMappings = m_participantMappings;
            ParticipantMapping[] participantMappings = ArrayHelper.appendUnique(oldParticipantMappings, (ParticipantMapping) child);
            if (participantMappings != oldParticipantMappings) {
                m_participantMappings = participantMappings;
                fireChildChange(PARTICIPANT_MAPPING_PROPERTY, null, child);
            }
            return true;
        }
        return super.addChild(propertyName, child);
    }

    /**
     * Returns the XML element name from the participant type as shown.
     *
     * @return the XML element name
     */
    @Override
    public String getXMLElementName() {
        return getSwappedParticipantType().m_xmlElementName;
    }

    /**
     * Validates this participant: its object must be set.
     *
     * @throws ValidationException if the object is not set
     */
    @Override
    public void validate() throws ValidationException {
        super.validate();
        if (m_object == null) {
            throw new ValidationException(this, "Object not set");
        }
    }

    /**
     * Appends the XML attributes of this participant.
     *
     * @param buffer              the buffer
     * @param includeDefaultValue {@code true} to append default attribute values
     * @param includeDerivedValue {@code true} to append derived attribute values
     */
    @Override
    public void appendXMLAttributes(StringBuilder buffer, boolean includeDefaultValue, boolean includeDerivedValue) {
        super.appendXMLAttributes(buffer, includeDefaultValue, includeDerivedValue);
        appendXMLAttribute(buffer, XML_OBJECT_ATTRIBUTE, m_object.getName().getOriginalText());
        if (includeDefaultValue || !m_role.exactlyEquals(getSwappedParticipantType().getDefaultRole())) {
            appendXMLAttribute(buffer, XML_ROLE_ATTRIBUTE, m_role.getOriginalText());
        }
        if (includeDefaultValue || (m_verbPhrase != null)) {
            appendXMLAttribute(buffer, XML_VERB_PHRASE_ATTRIBUTE, OOAName.getOriginalText(m_verbPhrase));
        }
        if (includeDefaultValue || (m_connectorPhrase != null)) {
            appendXMLAttribute(buffer, XML_CONNECTOR_PHRASE_ATTRIBUTE, OOAName.getOriginalText(m_connectorPhrase));
        }
        if (includeDefaultValue || m_many) {
            appendXMLAttribute(buffer, XML_MANY_ATTRIBUTE, m_many);
        }
        if (includeDefaultValue || m_conditional) {
            appendXMLAttribute(buffer, XML_CONDITIONAL_ATTRIBUTE, m_conditional);
        }
        if (includeDerivedValue) {
            appendXMLAttribute(buffer, XML_LOOP_DEPENDENT_MANY_ATTRIBUTE, m_loopDependentMany);
            appendXMLAttribute(buffer, XML_LOOP_DEPENDENT_CONDITIONAL_ATTRIBUTE, m_loopDependentConditional);
        }
    }

    /**
     * Appends the participant mappings.
     *
     * @param buffer              the buffer
     * @param includeDefaultValue {@code true} to append default attribute values
     * @param includeDerivedValue {@code true} to append derived attribute values
     * @param indent              the indentation
     * @param tabSize             the tab size
     */
    @Override
    public void appendXMLContent(StringBuilder buffer, boolean includeDefaultValue, boolean includeDerivedValue, int indent, int tabSize) {
        super.appendXMLContent(buffer, includeDefaultValue, includeDerivedValue, indent, tabSize);
        for (ParticipantMapping participantMapping : m_participantMappings) {
            participantMapping.appendXMLElement(buffer, includeDefaultValue, includeDerivedValue, indent, tabSize);
        }
    }

    /**
     * Parses the XML attributes of this participant. The object is looked up by name in the information model.
     *
     * @param text        the XML text
     * @param errorOffset the XML error offset
     * @throws ParseException if an attribute is missing or invalid
     */
    @Override
    public void parseXMLAttributes(String text, int errorOffset) throws ParseException {
        super.parseXMLAttributes(text, errorOffset);
        String objectName = parseXMLAttribute(text, XML_OBJECT_ATTRIBUTE, errorOffset);
        if (objectName == null) {
            throw new ParseException("Object attribute required", errorOffset);
        }
        OOAObject object = ((InformationModel) getParent().getParent()).getObjectByName(OOAName.valueOf(objectName));
        if (object == null) {
            throw new ParseException("Object reference not resolved: " + StringHelper.toJavaStringLiteral(objectName), errorOffset);
        }
        setObject(object);
        setRole(OOAName.valueOf(parseXMLAttribute(text, XML_ROLE_ATTRIBUTE, errorOffset), m_participantType.getDefaultRole()));
        setVerbPhrase(OOAName.valueOf(parseXMLAttribute(text, XML_VERB_PHRASE_ATTRIBUTE, errorOffset)));
        setConnectorPhrase(OOAName.valueOf(parseXMLAttribute(text, XML_CONNECTOR_PHRASE_ATTRIBUTE, errorOffset)));
        setMany(Boolean.parseBoolean(parseXMLAttribute(text, XML_MANY_ATTRIBUTE, errorOffset)));
        setConditional(Boolean.parseBoolean(parseXMLAttribute(text, XML_CONDITIONAL_ATTRIBUTE, errorOffset)));
    }

    /**
     * Parses the participant mappings of this participant.
     *
     * @param text     the XML content
     * @param position the parse position
     * @throws ParseException if an error occurs
     */
    @Override
    public void parseXMLContent(String[] text, ParsePosition position) throws ParseException {
        super.parseXMLContent(text, position);
        List<ParticipantMapping> participantMappings = new ArrayList<ParticipantMapping>();
        ParticipantMapping.ParticipantMappingType[] participantMappingTypes = m_participantType.getParticipantMappingTypes();
        loop:
        while (position.getIndex() < text.length) {
            for (ParticipantMapping.ParticipantMappingType participantMappingType : participantMappingTypes) {
                ParticipantMapping participantMapping = createParticipantMapping(participantMappingType);
                if (participantMapping.isXMLElement(text[position.getIndex()])) {
                    participantMapping.parseXMLElement(text, position);
                    participantMappings.add(participantMapping);
                    continue loop;
                }
            }
            break;
        }
        setParticipantMappings(participantMappings.toArray(ParticipantMapping.EMPTY_PARTICIPANT_MAPPINGS));
    }
}
