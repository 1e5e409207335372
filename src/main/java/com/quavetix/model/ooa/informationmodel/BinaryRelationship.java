package com.quavetix.model.ooa.informationmodel;

import com.quavetix.model.ModelElement;
import com.quavetix.model.ooa.Notation;
import com.quavetix.model.ooa.OOADictionary;
import com.quavetix.model.ooa.OOADictionaryEntry;
import com.quavetix.model.ooa.OOAFactory;
import com.quavetix.model.ooa.OOAName;
import com.quavetix.model.ooa.operation.RelationshipNavigation;
import com.quavetix.model.ooa.statemodel.AssignerModel;
import com.quavetix.util.ArrayHelper;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.logging.Logger;

/**
 * Defines an information model binary relationship.
 */
public class BinaryRelationship<F extends OOAFactory> extends Relationship<F, InformationModel<F>> {

    /**
     * The logger for this class.
     */
    private static final Logger LOGGER = Logger.getLogger(BinaryRelationship.class.getName());

    /**
     * The relationship label property name.
     */
    public static final String RELATIONSHIP_LABEL_PROPERTY = "relationshipLabel";

    /**
     * The binary relationship type property name.
     */
    public static final String BINARY_RELATIONSHIP_TYPE_PROPERTY = "binaryRelationshipType";

    /**
     * The first participant property name.
     */
    public static final String FIRST_PARTICIPANT_PROPERTY = "firstParticipant";

    /**
     * The second participant property name.
     */
    public static final String SECOND_PARTICIPANT_PROPERTY = "secondParticipant";

    /**
     * The associative participant property name.
     */
    public static final String ASSOCIATIVE_PARTICIPANT_PROPERTY = "associativeParticipant";

    /**
     * The reflexive property name.
     */
    public static final String REFLEXIVE_PROPERTY = "reflexive";

    /**
     * The symmetric reflexive property name.
     */
    public static final String SYMMETRIC_REFLEXIVE_PROPERTY = "symmetricReflexive";

    /**
     * The composed property name.
     */
    public static final String COMPOSED_PROPERTY = "composed";

    /**
     * The mathematically dependent property name.
     */
    public static final String MATHEMATICALLY_DEPENDENT_PROPERTY = "mathematicallyDependent";

    /**
     * The loop traversal mapping property name.
     */
    public static final String LOOP_TRAVERSAL_MAPPING_PROPERTY = "loopTraversalMapping";

    /**
     * The assigner model property name.
     */
    public static final String ASSIGNER_MODEL_PROPERTY = "assignerModel";

    /**
     * The XML element name for a simple relationship.
     */
    public static final String XML_SIMPLE_RELATIONSHIP_ELEMENT = "SimpleRelationship";

    /**
     * The XML element name for an associative relationship.
     */
    public static final String XML_ASSOCIATIVE_RELATIONSHIP_ELEMENT = "AssociativeRelationship";

    /**
     * The XML element name for a composed relationship.
     */
    public static final String XML_COMPOSED_RELATIONSHIP_ELEMENT = "ComposedRelationship";

    /**
     * The XML element name for a loop constrained relationship.
     */
    public static final String XML_LOOP_CONSTRAINED_RELATIONSHIP_ELEMENT = "LoopConstrainedRelationship";

    /**
     * The XML element name for a mathematically dependent relationship.
     */
    public static final String XML_MATHEMATICALLY_DEPENDENT_RELATIONSHIP_ELEMENT = "MathematicallyDependentRelationship";

    /**
     * The binary relationship type.
     */
    public enum BinaryRelationshipType {

        /**
         * Simple relationship.
         */
        SIMPLE,

        /**
         * Associative relationship.
         */
        ASSOCIATIVE,

        /**
         * Composed relationship.
         */
        COMPOSED,

        /**
         * Mathematically dependent relationship.
         */
        MATHEMATICALLY_DEPENDENT;

        /**
         * Returns the binary relationship type for the binary relationship type name.
         * 
         * @param binaryRelationshipType a binary relationship type name (in Shlaer-Mellor or Executable UML notation)
         * @return the binary relationship type for the binary relationship type name or {@code null} if the binary relationship type name is {@code null}
         * @throws IllegalArgumentException if the binary relationship type name is invalid
         */
        public static BinaryRelationshipType getBinaryRelationshipType(String binaryRelationshipType) {
            // A null name gives null rather than an exception.
            if (binaryRelationshipType == null) {
                return null;
            }
            // Executable UML names are matched first, ignoring case. Other names go through
            // valueOf after upper-casing and turning spaces into underscores, so "mathematically
            // dependent" gives MATHEMATICALLY_DEPENDENT. An unknown name throws
            // IllegalArgumentException from valueOf.
            if (binaryRelationshipType.equalsIgnoreCase("Association Class")) {
                return BinaryRelationship.BinaryRelationshipType.ASSOCIATIVE;
            }
            if (binaryRelationshipType.equalsIgnoreCase("Equal Set Constrained")) {
                return BinaryRelationship.BinaryRelationshipType.COMPOSED;
            }
            if (binaryRelationshipType.equalsIgnoreCase("Derived")) {
                return BinaryRelationship.BinaryRelationshipType.MATHEMATICALLY_DEPENDENT;
            }
            return valueOf(binaryRelationshipType.toUpperCase().replace(' ', '_'));
        }

        /**
         * Returns whether this binary relationship type is simple.
         * 
         * @return {@code true} if this binary relationship type is simple or {@code false} otherwise
         */
        public boolean isSimple() {
            return this == BinaryRelationshipType.SIMPLE;
        }

        /**
         * Returns whether this binary relationship type is associative.
         * 
         * @return {@code true} if this binary relationship type is associative or {@code false} otherwise
         */
        public boolean isAssociative() {
            return this == BinaryRelationshipType.ASSOCIATIVE;
        }

        /**
         * Returns whether this binary relationship type is composed.
         * 
         * @return {@code true} if this binary relationship type is composed or {@code false} otherwise
         */
        public boolean isComposed() {
            return this == BinaryRelationshipType.COMPOSED;
        }

        /**
         * Returns whether this binary relationship type is mathematically dependent.
         * 
         * @return {@code true} if this binary relationship type is mathematically dependent or {@code false} otherwise
         */
        public boolean isMathematicallyDependent() {
            return this == BinaryRelationshipType.MATHEMATICALLY_DEPENDENT;
        }

        /**
         * Returns the display string for this binary relationship type.
         * 
         * @param notation the notation for the display string
         * @return the display string for this binary relationship type
         * @throws NullPointerException if ({@code notation == null})
         */
        public String toString(Notation notation) {
            if (notation == null) {
                throw new NullPointerException("Notation required");
            }
            switch (this) {
                default:
                    throw new Error("Case required for " + this);
                case SIMPLE:
                    return "Simple";
                case ASSOCIATIVE:
                    return notation.getValue("Associative", "Association Class");
                case COMPOSED:
                    return notation.getValue("Composed", "Equal Set Constrained");
                case MATHEMATICALLY_DEPENDENT:
                    return notation.getValue("Mathematically Dependent", "Derived");
            }
        }
    }

    /**
     * Defines a component participant.
     */
    private static class ComponentParticipant<F extends OOAFactory> extends ModelElement<F, BinaryRelationship<F>> {

        /**
         * The loop traversal mapping.
         */
        private LoopTraversalMapping m_loopTraversalMapping;

        /**
         * Creates a component participant.
         *
         * @param parent               a binary relationship
         * @param loopTraversalMapping a loop traversal mapping
         * @throws NullPointerException if ({@code loopTraversalMapping == null})
         */
        public ComponentParticipant(BinaryRelationship<F> parent, LoopTraversalMapping loopTraversalMapping) {
            // Wraps a loop traversal mapping so a ComponentParticipant XML element can be parsed
            // into it; the mapping is required.
            super(parent);
            if (loopTraversalMapping == null) {
                throw new NullPointerException("Loop traversal mapping required");
            }
            m_loopTraversalMapping = loopTraversalMapping;
        }

        /**
         * Returns the loop traversal mapping for this component participant.
         *
         * @return the loop traversal mapping
         */
        public final LoopTraversalMapping getLoopTraversalMapping() {
            return m_loopTraversalMapping;
        }

        /**
         * Returns the simple element type name for this model element.
         *
         * @return Component Participant
         */
        @Override
        public String getElementTypeName() {
            return "Component Participant";
        }

        /**
         * Returns the XML element name for this model element.
         *
         * @return ComponentParticipant
         */
        @Override
        public String getXMLElementName() {
            return "ComponentParticipant";
        }

        /**
         * Parses the XML attributes for this component participant.
         *
         * @param text        the XML text
         * @param errorOffset the XML error offset
         * @throws ParseException if an error occurs
         */
        @Override
        public void parseXMLAttributes(String text, int errorOffset) throws ParseException {
            super.parseXMLAttributes(text, errorOffset);
            String componentRelationship = parseXMLAttribute(text, "ComponentRelationship", errorOffset);
            if (componentRelationship == null) {
                throw new ParseException("ComponentRelationship attribute required", errorOffset);
            }
            // Any relationship number below 1 is rejected.
            int componentRelationshipNumber = Relationship.getRelationshipNumber(componentRelationship);
            if (componentRelationshipNumber < 1) {
                throw new ParseException("Component relationship must be positive: " + componentRelationship, errorOffset);
            }
            String componentObject = parseXMLAttribute(text, "ComponentObject", errorOffset);
            if (componentObject == null) {
                throw new ParseException("ComponentObject attribute required", errorOffset);
            }
            if (!OOAName.isOOAName(componentObject)) {
                throw new ParseException("Component object invalid: " + componentObject, errorOffset);
            }
            // The role is optional, but when present it must be a valid OOA name.
            String componentRole = parseXMLAttribute(text, "ComponentRole", errorOffset);
            if ((componentRole != null) && !OOAName.isOOAName(componentRole)) {
                throw new ParseException("Component role invalid: " + componentRole, errorOffset);
            }
            // Only the number and names are stored here. The mapping stays unresolved until
            // resolveLoopTraversalMappingParticipants runs.
            m_loopTraversalMapping.setUnresolved(componentRelationshipNumber, OOAName.valueOf(componentObject), OOAName.valueOf(componentRole));
        }
    }

    /**
     * The empty array of binary relationships.
     */
    public static final BinaryRelationship[] EMPTY_BINARY_RELATIONSHIPS = new BinaryRelationship[0];

    /**
     * The relationship label that references this binary relationship.
     */
    private String m_relationshipLabel = "";

    /**
     * The binary relationship type.
     */
    private BinaryRelationshipType m_binaryRelationshipType = BinaryRelationshipType.SIMPLE;

    /**
     * The first participant or {@code null} if there is none.
     */
    private Participant m_firstParticipant = null;

    /**
     * The second participant or {@code null} if there is none.
     */
    private Participant m_secondParticipant = null;

    /**
     * The associative participant.
     */
    private Participant m_associativeParticipant = null;

    /**
     * The reflexive relationship property.
     */
    private boolean m_reflexive = false;

    /**
     * The symmetric reflexive relationship property.
     */
    private boolean m_symmetricReflexive = false;

    /**
     * The composed relationship property.
     */
    private boolean m_composed = false;

    /**
     * The mathematically dependent relationship property.
     */
    private boolean m_mathematicallyDependent = false;

    /**
     * The loop traversal mappings used for the participants that are traversed.
     */
    private LoopTraversalMapping[] m_loopTraversalMappings = LoopTraversalMapping.EMPTY_LOOP_TRAVERSAL_MAPPINGS;

    /**
     * The assigner model associated with this relationship if it is a competitive relationship.
     */
    private AssignerModel m_assignerModel = null;

    /**
     * Defines the binary relationship listener for a binary relationship.
     */
    public class BinaryRelationshipListener extends Relationship.RelationshipListener {

        /**
         * Checks whether this binary relationship has been deleted and updates derived properties as needed.
         */
        @Override
        protected void checkDeleted() {
            super.checkDeleted();
            if (!BinaryRelationship.this.isDeleted()) {
                // The dictionary entry is set first. If deriving the associative participant below
                // changes the type, the type change branch of propertyChange sets the entry again.
                BinaryRelationship.this.setDictionaryEntry();
                // First and second participants must be derived before the associative one.
                // setAssociativeParticipant may revalidate the formalization, which reads the
                // cached ends. Reflexivity is computed last for the same reason.
                BinaryRelationship.this.setFirstParticipant();
                BinaryRelationship.this.setSecondParticipant();
                BinaryRelationship.this.setAssociativeParticipant();
                BinaryRelationship.this.setReflexive();
                BinaryRelationship.this.setSymmetricReflexive();
            }
        }

        /**
         * Updates derived properties when a property change occurs. Changes to the participants of this relationship update the first, second and associative
         * participants and whether the relationship is reflexive and symmetric reflexive. Changes to the relationship label and binary relationship type update the
         * browser label, and changes to the binary relationship type, loop traversal mappings and assigner model update the dictionary entry. Changes to the object,
         * verb phrase, multiplicity or conditionality of a participant update whether the relationship is reflexive and symmetric reflexive and the default verb phrase.
         *
         * @param event a property change event
         */
        @Override
        public void propertyChange(PropertyChangeEvent event) {
            super.propertyChange(event);
            Object source = event.getSource();
            String propertyName = event.getPropertyName();
            if (source == BinaryRelationship.this) {
                // Property names are compared by reference, so a branch only matches events fired
                // with the same string constant or literal. A name built at run time falls through
                // every branch. The label prefix is refreshed even for a deleted relationship,
                // because this test comes before the deleted test.
                if (propertyName == "relationshipID") {
                    BinaryRelationship.this.setLabelPrefix();
                } else if (BinaryRelationship.this.isDeleted()) {
                    // A deleted relationship still tracks its first, second and associative
                    // participants. It skips the reflexive, symmetric, label and dictionary
                    // updates.
                    if (propertyName == "participant") {
                        BinaryRelationship.this.setFirstParticipant();
                        BinaryRelationship.this.setSecondParticipant();
                        BinaryRelationship.this.setAssociativeParticipant();
                    }
                } else if (propertyName == "participant") {
                    BinaryRelationship.this.setFirstParticipant();
                    BinaryRelationship.this.setSecondParticipant();
                    BinaryRelationship.this.setAssociativeParticipant();
                    BinaryRelationship.this.setReflexive();
                    BinaryRelationship.this.setSymmetricReflexive();
                } else if (propertyName == BinaryRelationship.RELATIONSHIP_LABEL_PROPERTY) {
                    BinaryRelationship.this.setBrowserLabel();
                } else if (propertyName == BinaryRelationship.BINARY_RELATIONSHIP_TYPE_PROPERTY) {
                    BinaryRelationship.this.setBrowserLabel();
                    BinaryRelationship.this.setDictionaryEntry();
                } else if (propertyName == BinaryRelationship.FIRST_PARTICIPANT_PROPERTY) {
                    BinaryRelationship.this.setDefaultVerbPhrase();
                } else if (propertyName == BinaryRelationship.ASSOCIATIVE_PARTICIPANT_PROPERTY) {
                    BinaryRelationship.this.setDefaultVerbPhrase();
                } else if (propertyName == BinaryRelationship.LOOP_TRAVERSAL_MAPPING_PROPERTY) {
                    BinaryRelationship.this.setDictionaryEntry();
                } else if (propertyName == BinaryRelationship.ASSIGNER_MODEL_PROPERTY) {
                    BinaryRelationship.this.setDictionaryEntry();
                }
            } else if (source instanceof Participant) {
                // Each participant property feeds only the derived values that read it. The object
                // decides reflexivity. Verb phrase, multiplicity and conditionality all decide
                // symmetric reflexivity, and the verb phrase also feeds the default verb phrase.
                if (propertyName == "object") {
                    BinaryRelationship.this.setReflexive();
                    BinaryRelationship.this.setSymmetricReflexive();
                } else if (propertyName == "verbPhrase") {
                    BinaryRelationship.this.setDefaultVerbPhrase();
                    BinaryRelationship.this.setSymmetricReflexive();
                } else if (propertyName == "many") {
                    BinaryRelationship.this.setSymmetricReflexive();
                } else if (propertyName == "conditional") {
                    BinaryRelationship.this.setSymmetricReflexive();
                }
            }
        }
    }

    /**
     * Defines the relationship label listener for a binary relationship.
     */
    public class RelationshipLabelListener implements PropertyChangeListener, Serializable {

        /**
         * Creates a relationship label listener for a binary relationship.
         */
        public RelationshipLabelListener() {
            // On creation the listener attaches to any mappings already present and computes the
            // first label.
            checkDeleted();
        }

        /**
         * Checks whether this binary relationship has been deleted and adds, removes, and updates property change listeners as needed.
         */
        protected void checkDeleted() {
            // Listeners are detached on delete and reattached on restore. This stops a deleted
            // relationship from reacting to the relationships its mappings traverse.
            if (isDeleted()) {
                for (LoopTraversalMapping loopTraversalMapping : m_loopTraversalMappings) {
                    removePropertyChangeListener(loopTraversalMapping);
                }
            } else {
                for (LoopTraversalMapping loopTraversalMapping : m_loopTraversalMappings) {
                    addPropertyChangeListener(loopTraversalMapping);
                }
                setRelationshipLabel();
            }
        }

        /**
         * Removes the property change listener from a loop traversal mapping on this binary relationship.
         *
         * @param loopTraversalMapping a loop traversal mapping
         */
        protected void removePropertyChangeListener(LoopTraversalMapping loopTraversalMapping) {
            loopTraversalMapping.removePropertyChangeListener(this);
            Participant sourceParticipant = loopTraversalMapping.getSourceParticipant();
            if (sourceParticipant != null) {
                sourceParticipant.getParent().removePropertyChangeListener(this);
            }
        }

        /**
         * Adds the property change listener to a loop traversal mapping on this binary relationship.
         *
         * @param loopTraversalMapping a loop traversal mapping
         */
        protected void addPropertyChangeListener(LoopTraversalMapping loopTraversalMapping) {
            // The listener also joins the relationship that owns the mapping's source participant,
            // so a change to that relationship's ID rebuilds this label. An unresolved mapping has
            // no source yet; it is joined later, when its sourceParticipant event arrives.
            loopTraversalMapping.addPropertyChangeListener(this);
            Participant sourceParticipant = loopTraversalMapping.getSourceParticipant();
            if (sourceParticipant != null) {
                sourceParticipant.getParent().addPropertyChangeListener(this);
            }
        }

        /**
         * Updates the relationship label when a property change occurs. This method updates the relationship label when the relationship ID, composed,
         * mathematically dependent, loop traversal mappings or any traversed relationship ID is modified.
         *
         * @param event a property change event
         */
        @Override
        public void propertyChange(PropertyChangeEvent event) {
            Object source = event.getSource();
            String propertyName = event.getPropertyName();
            // This relationship is tested before the Relationship branch below. It is itself a
            // Relationship, so its own events must stop here.
            if (source == BinaryRelationship.this) {
                if (propertyName == "deleted") {
                    checkDeleted();
                } else if (!isDeleted()) {
                    if (propertyName == "relationshipID") {
                        setRelationshipLabel();
                    } else if (propertyName == BinaryRelationship.COMPOSED_PROPERTY) {
                        setRelationshipLabel();
                    } else if (propertyName == BinaryRelationship.MATHEMATICALLY_DEPENDENT_PROPERTY) {
                        setRelationshipLabel();
                    } else if (propertyName == BinaryRelationship.LOOP_TRAVERSAL_MAPPING_PROPERTY) {
                        // The listener leaves a replaced mapping and its source relationship, and
                        // joins the added one, before the label is rebuilt.
                        Object oldValue = event.getOldValue();
                        if (oldValue instanceof LoopTraversalMapping) {
                            removePropertyChangeListener((LoopTraversalMapping) oldValue);
                        }
                        Object newValue = event.getNewValue();
                        if (newValue instanceof LoopTraversalMapping) {
                            addPropertyChangeListener((LoopTraversalMapping) newValue);
                        }
                        setRelationshipLabel();
                    }
                }
            } else if (source instanceof LoopTraversalMapping) {
                if (propertyName == "sourceParticipant") {
                    // When a mapping's source participant changes, the listener moves from the old
                    // owning relationship to the new one.
                    Object oldValue = event.getOldValue();
                    if (oldValue instanceof Participant) {
                        ((Participant) oldValue).getParent().removePropertyChangeListener(this);
                    }
                    Object newValue = event.getNewValue();
                    if (newValue instanceof Participant) {
                        ((Participant) newValue).getParent().addPropertyChangeListener(this);
                    }
                    setRelationshipLabel();
                }
            } else if (source instanceof Relationship) {
                if (propertyName == "relationshipID") {
                    setRelationshipLabel();
                }
            }
        }
    }

    /**
     * Creates a binary relationship of the simple binary relationship type.
     *
     * @param parent an information model
     */
    public BinaryRelationship(InformationModel<F> parent) {
        // Both listeners are registered on this relationship itself, so derived fields follow its
        // own changes from construction onward.
        super(parent, OOADictionary.BINARY_RELATIONSHIP);
        addPropertyChangeListener(new BinaryRelationshipListener());
        addPropertyChangeListener(new RelationshipLabelListener());
    }

    /**
     * Returns the relationship label for this binary relationship. The relationship label is the relationship reference, followed by " (M)" when mathematically
     * dependent, followed by the references of the traversed relationships of the loop traversal mappings if any.
     *
     * @return the relationship label that references this binary relationship
     */
    public final String getRelationshipLabel() {
        return m_relationshipLabel;
    }

    /**
     * Updates the relationship label for this binary relationship. The relationship label is not updated while the last loop traversal mapping has no source
     * participant. Fires a {@code "derivedChange"} event with the {@code "relationshipLabel"} property name when the value of this property is updated.
     */
    public void setRelationshipLabel() {
        LoopTraversalMapping[] loopTraversalMappings = m_loopTraversalMappings;
        // While the last mapping is unresolved, the previous label is kept. The label listener
        // rebuilds it when that mapping's sourceParticipant event arrives.
        if ((loopTraversalMappings.length > 0) && (loopTraversalMappings[loopTraversalMappings.length - 1].getSourceParticipant() == null)) {
            return;
        }
        // For a relationship referenced as R3 that is mathematically dependent and traverses R1
        // and R2, the label is "R3 (M) <= R1 + R2". If it is composed instead, the label is "R3 =
        // R1 + R2". Without mappings it is just "R3" or "R3 (M)".
        String relationshipLabel = getRelationshipReference(this);
        if (m_mathematicallyDependent) {
            relationshipLabel = relationshipLabel + " (M)";
        }
        if (loopTraversalMappings.length > 0) {
            StringBuilder builder = new StringBuilder().append(relationshipLabel);
            for (int i = 0; i < loopTraversalMappings.length; i++) {
                builder.append((i == 0) ? (m_composed ? " = " : " <= ") : " + ").append(getRelationshipReference(loopTraversalMappings[i].getTraversedRelationship()));
            }
            relationshipLabel = builder.toString();
        }
        String oldRelationshipLabel = m_relationshipLabel;
        m_relationshipLabel = relationshipLabel;
        fireDerivedChange(BinaryRelationship.RELATIONSHIP_LABEL_PROPERTY, oldRelationshipLabel, relationshipLabel);
    }

    /**
     * Returns the binary relationship type for this relationship.
     *
     * @return the binary relationship type
     */
    public final BinaryRelationshipType getBinaryRelationshipType() {
        return m_binaryRelationshipType;
    }

    /**
     * Sets the binary relationship type for this relationship. Fires a {@code "binaryRelationshipType"} property change event when the value of this property is
     * modified.
     *
     * @param binaryRelationshipType the binary relationship type for this relationship
     * @throws NullPointerException if ({@code binaryRelationshipType == null})
     */
    public void setBinaryRelationshipType(BinaryRelationshipType binaryRelationshipType) {
        if (binaryRelationshipType == null) {
            throw new NullPointerException("Binary relationship type required");
        }
        BinaryRelationshipType oldBinaryRelationshipType = m_binaryRelationshipType;
        m_binaryRelationshipType = binaryRelationshipType;
        firePropertyChange(BinaryRelationship.BINARY_RELATIONSHIP_TYPE_PROPERTY, oldBinaryRelationshipType, binaryRelationshipType);
    }

    /**
     * Updates the binary relationship type for this relationship. The binary relationship type is associative if an associative participant exists, composed if
     * this relationship is composed with loop traversal mappings and no assigner model, mathematically dependent if this relationship is mathematically dependent
     * with no assigner model, and simple otherwise.
     */
    public void setBinaryRelationshipType() {
        BinaryRelationshipType binaryRelationshipType;
        // Precedence is fixed. An associative participant always wins. Composed needs at least one
        // mapping and no assigner model. Mathematically dependent needs no assigner model.
        // Anything else is simple. For example, composed with no mappings and not mathematically
        // dependent gives SIMPLE.
        if (m_associativeParticipant != null) {
            binaryRelationshipType = BinaryRelationshipType.ASSOCIATIVE;
        } else if (m_composed && (m_loopTraversalMappings.length > 0) && (m_assignerModel == null)) {
            binaryRelationshipType = BinaryRelationshipType.COMPOSED;
        } else if (m_mathematicallyDependent && (m_assignerModel == null)) {
            binaryRelationshipType = BinaryRelationshipType.MATHEMATICALLY_DEPENDENT;
        } else {
            binaryRelationshipType = BinaryRelationshipType.SIMPLE;
        }
        setBinaryRelationshipType(binaryRelationshipType);
    }

    /**
     * Validates the formalization of this relationship against its binary relationship type. For a simple relationship, the associative participant is removed and
     * both the composed and mathematically dependent properties are cleared. For an associative relationship, the participant mappings of the first and second
     * participants are cleared and both the composed and mathematically dependent properties are cleared. For a composed relationship, the associative participant
     * is removed and the mathematically dependent property is cleared. For a mathematically dependent relationship, the participant mappings of the first and
     * second participants are cleared, the associative participant is removed and the composed property is cleared.
     */
    public void validateFormalization() {
        // The participants are held in locals because removeParticipant and the setters below fire
        // events that can change the cached fields. setComposed and setMathematicallyDependent may
        // also re-enter this method. That recursion ends because those setters act only when their
        // value actually changes.
        BinaryRelationshipType binaryRelationshipType = m_binaryRelationshipType;
        Participant firstParticipant = m_firstParticipant;
        Participant secondParticipant = m_secondParticipant;
        Participant associativeParticipant = m_associativeParticipant;
        switch (binaryRelationshipType) {
            // This branch is reached only if a type constant has no case here. The same holds for
            // the other switches on the type.
            default:
                throw new Error("Case required for " + binaryRelationshipType);
            case SIMPLE:
                if (associativeParticipant != null) {
                    removeParticipant(associativeParticipant);
                }
                setComposed(false);
                setMathematicallyDependent(false);
                break;
            case ASSOCIATIVE:
                if (firstParticipant != null) {
                    // An associative relationship is formalized through its associative
                    // participant, so mappings on the two ends are dropped.
                    firstParticipant.setParticipantMappings(ParticipantMapping.EMPTY_PARTICIPANT_MAPPINGS);
                }
                if (secondParticipant != null) {
                    secondParticipant.setParticipantMappings(ParticipantMapping.EMPTY_PARTICIPANT_MAPPINGS);
                }
                setComposed(false);
                setMathematicallyDependent(false);
                break;
            case COMPOSED:
                if (associativeParticipant != null) {
                    removeParticipant(associativeParticipant);
                }
                setMathematicallyDependent(false);
                break;
            case MATHEMATICALLY_DEPENDENT:
                // A mathematically dependent relationship keeps no mappings and no associative
                // participant. isFormalized accepts it once both ends exist.
                if (firstParticipant != null) {
                    firstParticipant.setParticipantMappings(ParticipantMapping.EMPTY_PARTICIPANT_MAPPINGS);
                }
                if (secondParticipant != null) {
                    secondParticipant.setParticipantMappings(ParticipantMapping.EMPTY_PARTICIPANT_MAPPINGS);
                }
                if (associativeParticipant != null) {
                    removeParticipant(associativeParticipant);
                }
                setComposed(false);
                break;
        }
    }

    /**
     * Returns the first participant for this binary relationship.
     *
     * @return the first participant for this binary relationship or {@code null} if there is none
     */
    public final Participant getFirstParticipant() {
        return m_firstParticipant;
    }

    /**
     * Updates the first participant for this binary relationship from the participant with the first participant type. Fires a {@code "derivedChange"} event with
     * the {@code "firstParticipant"} property name when the value of this property is updated.
     */
    public void setFirstParticipant() {
        Participant firstParticipant = getParticipantByParticipantType(Participant.ParticipantType.FIRST);
        Participant oldFirstParticipant = m_firstParticipant;
        m_firstParticipant = firstParticipant;
        fireDerivedChange(BinaryRelationship.FIRST_PARTICIPANT_PROPERTY, oldFirstParticipant, firstParticipant);
    }

    /**
     * Returns the first object for this binary relationship.
     *
     * @return the first object for this binary relationship or {@code null} when there is no first participant
     */
    public OOAObject getFirstObject() {
        Participant firstParticipant = m_firstParticipant;
        return firstParticipant != null ? firstParticipant.getObject() : null;
    }

    /**
     * Returns the second participant for this binary relationship.
     *
     * @return the second participant for this binary relationship or {@code null} if there is none
     */
    public final Participant getSecondParticipant() {
        return m_secondParticipant;
    }

    /**
     * Updates the second participant for this binary relationship from the participant with the second participant type. Fires a {@code "derivedChange"} event
     * with the {@code "secondParticipant"} property name when the value of this property is updated.
     */
    public void setSecondParticipant() {
        Participant secondParticipant = getParticipantByParticipantType(Participant.ParticipantType.SECOND);
        Participant oldSecondParticipant = m_secondParticipant;
        m_secondParticipant = secondParticipant;
        fireDerivedChange(BinaryRelationship.SECOND_PARTICIPANT_PROPERTY, oldSecondParticipant, secondParticipant);
    }

    /**
     * Returns the second object for this binary relationship.
     *
     * @return the second object for this binary relationship or {@code null} when there is no second participant
     */
    public OOAObject getSecondObject() {
        Participant secondParticipant = m_secondParticipant;
        return secondParticipant != null ? secondParticipant.getObject() : null;
    }

    /**
     * Returns whether the first and second participants for this binary relationship have their roles swapped.
     *
     * @return whether the first and second participants for this binary relationship have their roles swapped or {@code false} when either participant is missing
     */
    public boolean isFirstAndSecondRolesSwapped() {
        Participant firstParticipant = m_firstParticipant;
        Participant secondParticipant = m_secondParticipant;
        if ((firstParticipant == null) || (secondParticipant == null)) {
            return false;
        }
        // Both participants must report a swapped type; one swapped alone counts as not swapped.
        return firstParticipant.isParticipantTypeSwapped() && secondParticipant.isParticipantTypeSwapped();
    }

    /**
     * Swaps the participant types and roles of the first and second participants for this binary relationship.
     */
    public void swapFirstAndSecondRoles() {
        Participant firstParticipant = m_firstParticipant;
        Participant secondParticipant = m_secondParticipant;
        // Nothing changes unless both ends exist.
        if ((firstParticipant == null) || (secondParticipant == null)) {
            return;
        }
        // Types are swapped first, then roles are exchanged through a local, because setRole on
        // the first participant overwrites the value the second one needs.
        firstParticipant.swapParticipantType();
        secondParticipant.swapParticipantType();
        OOAName firstRole = firstParticipant.getRole();
        firstParticipant.setRole(secondParticipant.getRole());
        secondParticipant.setRole(firstRole);
    }

    /**
     * Returns the associative participant for this binary relationship.
     *
     * @return the associative participant for this binary relationship or {@code null} when this relationship is not an association class
     */
    public final Participant getAssociativeParticipant() {
        return m_associativeParticipant;
    }

    /**
     * Updates the associative participant for this binary relationship. When the associative participant is non-{@code null}, the binary relationship type is set
     * to {@code BinaryRelationshipType.ASSOCIATIVE}, otherwise the binary relationship type is updated.
     */
    public void setAssociativeParticipant() {
        Participant associativeParticipant = getParticipantByParticipantType(Participant.ParticipantType.ASSOCIATIVE);
        Participant oldAssociativeParticipant = m_associativeParticipant;
        m_associativeParticipant = associativeParticipant;
        // Nothing is fired or revalidated when the derived participant is unchanged. Adding one
        // forces ASSOCIATIVE whatever the composed and mathematically dependent flags say, and
        // validation then clears those flags and the end mappings. Removing one lets the type be
        // recomputed from the flags.
        if (associativeParticipant != oldAssociativeParticipant) {
            fireDerivedChange(BinaryRelationship.ASSOCIATIVE_PARTICIPANT_PROPERTY, oldAssociativeParticipant, associativeParticipant);
            if (associativeParticipant != null) {
                setBinaryRelationshipType(BinaryRelationshipType.ASSOCIATIVE);
            } else {
                setBinaryRelationshipType();
            }
            validateFormalization();
        }
    }

    /**
     * Returns the associative object for this binary relationship.
     *
     * @return the associative object for this binary relationship or {@code null} when this relationship is not an association class
     */
    public OOAObject getAssociativeObject() {
        Participant associativeParticipant = m_associativeParticipant;
        return associativeParticipant != null ? associativeParticipant.getObject() : null;
    }

    /**
     * Returns whether this relationship is reflexive.
     *
     * @return {@code true} if this relationship is reflexive or {@code false} otherwise
     */
    public final boolean isReflexive() {
        return m_reflexive;
    }

    /**
     * Updates whether this relationship is reflexive. Fires a {@code "derivedChange"} event with the {@code "reflexive"} property name when the value of this
     * property is updated.
     */
    public void setReflexive() {
        Participant firstParticipant = m_firstParticipant;
        Participant secondParticipant = m_secondParticipant;
        // The end objects are compared by identity, not by equals.
        boolean reflexive = (firstParticipant != null) && (secondParticipant != null) && (firstParticipant.getObject() == secondParticipant.getObject());
        boolean oldReflexive = m_reflexive;
        m_reflexive = reflexive;
        fireDerivedChange(BinaryRelationship.REFLEXIVE_PROPERTY, oldReflexive, reflexive);
    }

    /**
     * Returns whether this relationship is symmetric reflexive. A symmetric reflexive relationship is also a reflexive relationship.
     *
     * @return {@code true} if this relationship is symmetric reflexive or {@code false} otherwise
     */
    public final boolean isSymmetricReflexive() {
        return m_symmetricReflexive;
    }

    /**
     * Updates whether this relationship is symmetric reflexive. A symmetric reflexive relationship is also a reflexive relationship. Fires a
     * {@code "derivedChange"} event with the {@code "symmetricReflexive"} property name when the value of this property is updated.
     */
    public void setSymmetricReflexive() {
        Participant firstParticipant = m_firstParticipant;
        Participant secondParticipant = m_secondParticipant;
        // Symmetric reflexive needs the reflexive condition plus equal verb phrases, multiplicity
        // and conditionality on both ends. A difference in any one of them makes it false.
        boolean symmetricReflexive = (firstParticipant != null) && (secondParticipant != null) && (firstParticipant.getObject()
                == secondParticipant.getObject()) && OOAName.equals(firstParticipant.getVerbPhrase(), secondParticipant.getVerbPhrase()) && (firstParticipant.isMany()
                == secondParticipant.isMany()) && (firstParticipant.isConditional() == secondParticipant.isConditional());
        boolean oldSymmetricReflexive = m_symmetricReflexive;
        m_symmetricReflexive = symmetricReflexive;
        fireDerivedChange(BinaryRelationship.SYMMETRIC_REFLEXIVE_PROPERTY, oldSymmetricReflexive, symmetricReflexive);
    }

    /**
     * Returns whether this relationship is composed.
     *
     * @return {@code true} if this relationship is composed or {@code false} otherwise
     */
    public final boolean isComposed() {
        return m_composed;
    }

    /**
     * Updates whether this relationship is composed. A competitive relationship cannot be made composed. Fires a {@code "composed"} property change event when the
     * value of this property is modified. If this relationship is composed, the composed binary relationship type is set, otherwise the binary relationship type
     * is updated. The formalization is then validated.
     *
     * @param composed {@code true} if this relationship is composed or {@code false} otherwise
     */
    public void setComposed(boolean composed) {
        // Making a competitive relationship composed is ignored, and no event is fired. Clearing
        // the flag is always allowed.
        if (composed && (m_assignerModel != null)) {
            return;
        }
        boolean oldComposed = m_composed;
        m_composed = composed;
        // Only a real change fires and revalidates. Setting true forces COMPOSED even before any
        // mapping exists, which the derived rule in setBinaryRelationshipType() would not give.
        // Clearing recomputes the type.
        if (composed != oldComposed) {
            firePropertyChange(BinaryRelationship.COMPOSED_PROPERTY, oldComposed, composed);
            if (composed) {
                setBinaryRelationshipType(BinaryRelationshipType.COMPOSED);
            } else {
                setBinaryRelationshipType();
            }
            validateFormalization();
        }
    }

    /**
     * Returns whether this relationship is mathematically dependent.
     *
     * @return {@code true} if this relationship is mathematically dependent or {@code false} otherwise
     */
    public final boolean isMathematicallyDependent() {
        return m_mathematicallyDependent;
    }

    /**
     * Updates whether this relationship is mathematically dependent. A competitive relationship cannot be made mathematically dependent. Fires a
     * {@code "mathematicallyDependent"} property change event when the value of this property is modified. If this relationship is mathematically dependent, the
     * mathematically dependent relationship type is set, otherwise the binary relationship type is updated. The formalization is then validated.
     *
     * @param mathematicallyDependent {@code true} if this relationship is mathematically dependent or {@code false} otherwise
     */
    public void setMathematicallyDependent(boolean mathematicallyDependent) {
        // Making a competitive relationship mathematically dependent is ignored, and no event is
        // fired. Clearing the flag is always allowed.
        if (mathematicallyDependent && (m_assignerModel != null)) {
            return;
        }
        boolean oldMathematicallyDependent = m_mathematicallyDependent;
        m_mathematicallyDependent = mathematicallyDependent;
        // Only a real change fires and revalidates. Setting true forces MATHEMATICALLY_DEPENDENT
        // unless an associative participant is present, in which case validation clears the flag
        // again through the recomputed type.
        if (mathematicallyDependent != oldMathematicallyDependent) {
            firePropertyChange(BinaryRelationship.MATHEMATICALLY_DEPENDENT_PROPERTY, oldMathematicallyDependent, mathematicallyDependent);
            if (mathematicallyDependent) {
                setBinaryRelationshipType(BinaryRelationshipType.MATHEMATICALLY_DEPENDENT);
            } else {
                setBinaryRelationshipType();
            }
            validateFormalization();
        }
    }

    /**
     * Returns the loop traversal mappings for this binary relationship. The loop traversal mappings define how to traverse from the source object of the first
     * participant to target object of the last traversed participant.
     *
     * @return the loop traversal mappings for this binary relationship
     */
    public LoopTraversalMapping[] getLoopTraversalMappings() {
        // A copy is returned so callers cannot alter the stored array; changes go through
        // setLoopTraversalMappings.
        return m_loopTraversalMappings.clone();
    }

    /**
     * Updates the loop traversal mappings for this binary relationship. Fires child change events with the {@code "loopTraversalMapping"} property name, then
     * updates the binary relationship type and validates the formalization.
     *
     * @param loopTraversalMappings the loop traversal mappings for this binary relationship
     * @throws IllegalArgumentException if the loop traversal mappings are invalid
     */
    public void setLoopTraversalMappings(LoopTraversalMapping[] loopTraversalMappings) {
        // A null array fails inside the check with a NullPointerException. Mappings are checked
        // against the current end objects and composed flag, so those must already be set.
        if (!isLoopTraversalMappingsValid(loopTraversalMappings)) {
            throw new IllegalArgumentException("Loop traversal mappings invalid");
        }
        LoopTraversalMapping[] oldLoopTraversalMappings = m_loopTraversalMappings;
        m_loopTraversalMappings = ArrayHelper.newCheckedArray(loopTraversalMappings);
        fireChildChanges(BinaryRelationship.LOOP_TRAVERSAL_MAPPING_PROPERTY, oldLoopTraversalMappings, loopTraversalMappings);
        // The type is recomputed because being composed depends on having mappings. A composed
        // relationship becomes COMPOSED once mappings exist and drops to mathematically dependent
        // or simple when they are cleared.
        setBinaryRelationshipType();
        validateFormalization();
    }

    /**
     * Returns whether the loop traversal mappings are valid for this binary relationship.
     *
     * @param loopTraversalMappings the loop traversal mappings to be tested
     * @return {@code true} if the loop traversal mappings are valid or {@code false} otherwise
     * @throws NullPointerException if ({@code loopTraversalMappings == null})
     * @see BinaryRelationship#isLoopTraversalMappingsValid(LoopTraversalMapping[],int,OOAObject,OOAObject,boolean)
     */
    public boolean isLoopTraversalMappingsValid(LoopTraversalMapping[] loopTraversalMappings) {
        if (loopTraversalMappings == null) {
            throw new NullPointerException("Loop traversal mappings required");
        }
        return isLoopTraversalMappingsValid(loopTraversalMappings, loopTraversalMappings.length, getFirstObject(), getSecondObject(), m_composed);
    }

    /**
     * Returns whether a subset of the loop traversal mappings for this binary relationship are valid by traversing the loop traversal mappings in a complete loop
     * form either the first object or second object back to itself.
     *
     * @param loopTraversalMappings the loop traversal mappings to be tested
     * @param endIndex              the end index (exclusive) for determining if the loop traversal mappings are valid
     * @return {@code true} if the loop traversal mappings are valid or {@code false} otherwise
     * @throws NullPointerException     if ({@code loopTraversalMappings == null})
     * @throws IllegalArgumentException if ({@code (endIndex < 0) || (endIndex > loopTraversalMappings.length)})
     * @see BinaryRelationship#isLoopTraversalMappingsValid(LoopTraversalMapping[],int,OOAObject,OOAObject,boolean)
     */
    public boolean isLoopTraversalMappingsValid(LoopTraversalMapping[] loopTraversalMappings, int endIndex) {
        return isLoopTraversalMappingsValid(loopTraversalMappings, endIndex, getFirstObject(), getSecondObject(), m_composed);
    }

    /**
     * Returns whether a subset of the loop traversal mappings are valid for this binary relationship by traversing the loop traversal mappings in a complete loop
     * form either the first object or second object back to itself. Unresolved loop traversal mappings are treated as valid.
     *
     * @param loopTraversalMappings the loop traversal mappings to be tested
     * @param endIndex              the end index (exclusive) for determining if the loop traversal mappings are valid
     * @param firstObject           the first object for this binary relationship
     * @param secondObject          the second object for this binary relationship
     * @param composed              {@code true} if this binary relationship is composed or {@code false} otherwise
     * @return {@code true} if the loop traversal mappings are valid or {@code false} otherwise
     * @throws NullPointerException     if ({@code loopTraversalMappings == null})
     * @throws IllegalArgumentException if ({@code (endIndex < 0) || (endIndex > loopTraversalMappings.length)})
     */
    public boolean isLoopTraversalMappingsValid(LoopTraversalMapping[] loopTraversalMappings, int endIndex, OOAObject firstObject, OOAObject secondObject, boolean composed) {
        if (loopTraversalMappings == null) {
            throw new NullPointerException("Loop traversal mappings required");
        }
        // endIndex may equal the length because it is exclusive.
        if ((endIndex < 0) || (endIndex > loopTraversalMappings.length)) {
            throw new IllegalArgumentException("End index out of range: 0 <= " + endIndex + " <= " + loopTraversalMappings.length);
        }
        // An empty range always passes, so clearing every mapping can never be refused.
        if (endIndex == 0) {
            return true;
        }
        // A composed relationship needs at least two traversals, so a single mapping is rejected
        // here. An empty range was already accepted above.
        if (composed && (endIndex < 2)) {
            return false;
        }
        // A first mapping with no source participant is taken as unresolved, as after XML parsing,
        // and the whole array is accepted. This lets parseXMLContent store mappings before
        // resolveLoopTraversalMappingParticipants fills them in. Only the first mapping is tested
        // for this.
        if (loopTraversalMappings[0].getSourceParticipant() == null) {
            return true;
        }
        // Every mapping must belong to this relationship, and together they must form a chain. The
        // first must start at either end object, and each later one must start at the object the
        // previous one reached. With ends A and B, A to C via R1 followed by C to B via R2 chains;
        // A to C followed by D to B does not.
        for (int i = 0; i < endIndex; i++) {
            OOAObject sourceObject = loopTraversalMappings[i].getSourceParticipant().getObject();
            if ((loopTraversalMappings[i].getParent() != this) || ((i == 0) ? ((sourceObject != firstObject) && (sourceObject != secondObject)) : (sourceObject
                    != loopTraversalMappings[i - 1].getTargetParticipant().getObject()))) {
                return false;
            }
        }
        OOAObject initialSourceObject = loopTraversalMappings[0].getSourceParticipant().getObject();
        OOAObject finalTargetObject = loopTraversalMappings[endIndex - 1].getTargetParticipant().getObject();
        // The chain must close at the opposite end: starting at the first object it must finish at
        // the second, and the reverse. The mapping at endIndex - 1 is used, so a prefix is valid
        // only if it already closes the loop. When both ends are one object, the path must return
        // to that object.
        if (((initialSourceObject == firstObject) && (finalTargetObject != secondObject)) || ((initialSourceObject == secondObject) && (finalTargetObject != firstObject))) {
            return false;
        }
        if (composed) {
            // A composed relationship may only traverse relationships that are present and not
            // composed themselves. getSelectableLoopTraversalMappings applies the same exclusion
            // when offering choices.
            for (int i = 0; i < endIndex; i++) {
                Relationship traveredRelationship = loopTraversalMappings[i].getTraversedRelationship();
                if ((traveredRelationship == null) || ((traveredRelationship instanceof BinaryRelationship) && ((BinaryRelationship) traveredRelationship).m_composed)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Returns the number of loop traversal mappings for this binary relationship.
     *
     * @return the number of loop traversal mappings for this binary relationship
     */
    public int getLoopTraversalMappingCount() {
        return m_loopTraversalMappings.length;
    }

    /**
     * Factory method that creates a loop traversal mapping for this binary relationship.
     *
     * @return a loop traversal mapping
     */
    public LoopTraversalMapping createLoopTraversalMapping() {
        return new LoopTraversalMapping(this);
    }

    /**
     * Factory method that creates a loop traversal mapping for this binary relationship. A loop traversal mapping is used to traverse from a source to target
     * participant using a specified relationship.
     *
     * @param sourceParticipant the source participant to be traversed via a relationship
     * @param targetParticipant the target related participant resulting from the relationship traversal
     * @return a loop traversal mapping
     */
    public LoopTraversalMapping createLoopTraversalMapping(Participant sourceParticipant, Participant targetParticipant) {
        return new LoopTraversalMapping(this, sourceParticipant, targetParticipant);
    }

    /**
     * Resolves the unresolved source and target participants for the loop traversal mappings on this binary relationship, starting from the first and second
     * objects and continuing from each previous target object, then removes the loop traversal mappings if they are invalid.
     *
     * @throws ParseException if a participant cannot be resolved
     */
    public void resolveLoopTraversalMappingParticipants() throws ParseException {
        OOAObject previousTargetObject = null;
        // The first mapping is resolved against either end object. Each later one is resolved only
        // from the object the previous one reached, with null for the other end.
        // resolveParticipants must leave a target participant, since its object is read straight
        // after.
        for (LoopTraversalMapping loopTraversalMapping : m_loopTraversalMappings) {
            if (previousTargetObject == null) {
                loopTraversalMapping.resolveParticipants(getFirstObject(), getSecondObject());
            } else {
                loopTraversalMapping.resolveParticipants(previousTargetObject, null);
            }
            previousTargetObject = loopTraversalMapping.getTargetParticipant().getObject();
        }
        // Mappings that resolve but do not form a valid loop are dropped rather than reported.
        validateLoopTraversalMappings();
    }

    /**
     * Checks that the loop traversal mappings for this binary relationship are still valid and removes them if they are invalid.
     */
    public void validateLoopTraversalMappings() {
        if ((m_loopTraversalMappings.length > 0) && !isLoopTraversalMappingsValid(m_loopTraversalMappings)) {
            // The label is captured before clearing so the log names the mappings that were
            // removed.
            String oldRelationshipLabel = m_relationshipLabel;
            // An empty array always passes validation, so this call cannot throw.
            setLoopTraversalMappings(LoopTraversalMapping.EMPTY_LOOP_TRAVERSAL_MAPPINGS);
            LOGGER.fine("Removed invalid loop traversal mappings: " + oldRelationshipLabel);
        }
    }

    /**
     * Returns the selectable loop traversal mappings starting from the first and second objects for this binary relationship.
     *
     * @param composedRelationship {@code true} if this binary relationship is composed or {@code false} otherwise
     * @return the selectable loop traversal mappings starting from the first and second objects for this binary relationship
     */
    public LoopTraversalMapping[] getSelectableLoopTraversalMappings(boolean composedRelationship) {
        return getSelectableLoopTraversalMappings(null, composedRelationship, getFirstObject(), getSecondObject());
    }

    /**
     * Returns the selectable loop traversal mappings for the target object of a previous loop traversal mapping. The traversed relationship of the previous loop
     * traversal mapping is not selectable.
     *
     * @param previousLoopTraversalMapping the previous loop traversal mapping in this binary relationship
     * @param composedRelationship         {@code true} if this binary relationship is composed or {@code false} otherwise
     * @return the selectable loop traversal mappings for the target object participant of the previous loop traversal mapping
     * @throws NullPointerException if ({@code previousLoopTraversalMapping == null})
     */
    public LoopTraversalMapping[] getSelectableLoopTraversalMappings(LoopTraversalMapping previousLoopTraversalMapping, boolean composedRelationship) {
        if (previousLoopTraversalMapping == null) {
            throw new NullPointerException("Previous loop traversal mapping required");
        }
        // The next traversal continues from the object the previous mapping reached and may not
        // reuse the previous relationship.
        return getSelectableLoopTraversalMappings(previousLoopTraversalMapping.getTraversedRelationship(), composedRelationship, previousLoopTraversalMapping
                .getTargetParticipant().getObject(), null);
    }

    /**
     * Returns the selectable loop traversal mappings from the participants of the specified objects to their related participants in the other relationships of the
     * information model. This relationship and the previous traversed relationship are excluded, as are composed relationships when this relationship is composed.
     *
     * @param previousTraversedRelationship the previous traversed relationship or {@code null} if there is none
     * @param composedRelationship          {@code true} if this binary relationship is composed or {@code false} otherwise
     * @param firstObject                   the first object to start traversals from
     * @param secondObject                  the second object to start traversals from or {@code null} when the loop traversal mappings start with the target
     *                                      object of a loop traversal mapping
     * @return the selectable loop traversal mappings, sorted
     */
    public LoopTraversalMapping[] getSelectableLoopTraversalMappings(Relationship previousTraversedRelationship, boolean composedRelationship, OOAObject firstObject,
            OOAObject secondObject) {
        // The comparator orders the result and drops mappings it treats as equal. A mapping
        // reached through more than one participant therefore appears once.
        SortedSet<LoopTraversalMapping<?>> set = new TreeSet<LoopTraversalMapping<?>>(LoopTraversalMapping.LOOP_TRAVERSAL_MAPPING_COMPARATOR);
        for (Relationship relationship : ((InformationModel) getParent()).getRelationships()) {
            // This relationship and the one just traversed are skipped, so a path cannot use
            // itself or step straight back. For a composed relationship, composed relationships
            // are also skipped, matching the validity rule.
            if ((relationship == this) || (relationship == previousTraversedRelationship) || (composedRelationship && (relationship instanceof BinaryRelationship) && ((BinaryRelationship) relationship).m_composed)) {
                continue;
            }
            for (Participant participant : relationship.getParticipants()) {
                OOAObject object = participant.getObject();
                // When secondObject is null, only participants of firstObject start a traversal.
                if ((object == firstObject) || (object == secondObject)) {
                    for (Participant relatedParticipant : participant.getRelatedParticipants()) {
                        // Each candidate is a new mapping owned by this relationship. It is not
                        // stored here until it is passed to setLoopTraversalMappings.
                        set.add(createLoopTraversalMapping(participant, relatedParticipant));
                    }
                }
            }
        }
        return set.toArray(new LoopTraversalMapping[set.size()]);
    }

    /**
     * Sets the loop dependent multiplicity and conditionality for the first and second participants on this binary relationship.
     */
    public void setLoopDependentMultiplicityAndConditionality() {
        Participant firstParticipant = m_firstParticipant;
        Participant secondParticipant = m_secondParticipant;
        LoopTraversalMapping[] loopTraversalMappings = m_loopTraversalMappings;
        // Nothing changes unless both ends exist and there is at least one mapping. An unresolved
        // mapping below also leaves every value as it was.
        if ((firstParticipant == null) || (secondParticipant == null) || (loopTraversalMappings.length <= 0)) {
            return;
        }
        boolean initialSourceMany = false;
        boolean initialSourceConditional = false;
        boolean finalTargetMany = false;
        boolean finalTargetConditional = false;
        // Each flag is ORed over all legs, so one leg is enough to set it. With three legs where
        // only the second reports isNavigationMany from source to target, the forward many flag is
        // still true.
        for (int i = 0; i < loopTraversalMappings.length; i++) {
            Participant sourceParticipant = loopTraversalMappings[i].getSourceParticipant();
            Participant targetParticipant = loopTraversalMappings[i].getTargetParticipant();
            if ((sourceParticipant == null) || (targetParticipant == null)) {
                return;
            }
            if (sourceParticipant.isNavigationMany(targetParticipant)) {
                initialSourceMany = true;
            }
            if (sourceParticipant.isNavigationConditional(targetParticipant)) {
                initialSourceConditional = true;
            }
            if (targetParticipant.isNavigationMany(sourceParticipant)) {
                finalTargetMany = true;
            }
            if (targetParticipant.isNavigationConditional(sourceParticipant)) {
                finalTargetConditional = true;
            }
        }
        // The flags gathered from source to target go to the end the loop starts from. That is the
        // first participant when the first mapping starts at the first object, otherwise the
        // second.
        if (isFirstToSecondTraversal()) {
            firstParticipant.setLoopDependentMany(initialSourceMany);
            firstParticipant.setLoopDependentConditional(initialSourceConditional);
            secondParticipant.setLoopDependentMany(finalTargetMany);
            secondParticipant.setLoopDependentConditional(finalTargetConditional);
        } else {
            firstParticipant.setLoopDependentMany(finalTargetMany);
            firstParticipant.setLoopDependentConditional(finalTargetConditional);
            secondParticipant.setLoopDependentMany(initialSourceMany);
            secondParticipant.setLoopDependentConditional(initialSourceConditional);
        }
    }

    /**
     * Sets the multiplicity and conditionality for the first and second participants on this binary relationship to the loop dependent multiplicity and
     * conditionality.
     */
    public void setDefaultMultiplicityAndConditionality() {
        Participant firstParticipant = m_firstParticipant;
        Participant secondParticipant = m_secondParticipant;
        if ((firstParticipant == null) || (secondParticipant == null)) {
            return;
        }
        // Loop dependent values are recomputed first. Without mappings they keep their earlier
        // values, and those are what get copied.
        setLoopDependentMultiplicityAndConditionality();
        firstParticipant.setMany(firstParticipant.isLoopDependentMany());
        firstParticipant.setConditional(firstParticipant.isLoopDependentConditional());
        secondParticipant.setMany(secondParticipant.isLoopDependentMany());
        secondParticipant.setConditional(secondParticipant.isLoopDependentConditional());
    }

    /**
     * Returns whether this binary relationship is dependent on loop traversal mappings.
     *
     * @return {@code true} if this binary relationship has loop traversal mappings or {@code false} otherwise
     */
    public boolean isLoopDependentRelationship() {
        return m_loopTraversalMappings.length > 0;
    }

    /**
     * Returns whether the loop traversal mappings of this relationship traverse from the first participant to the second participant.
     *
     * @return {@code true} if the object of the first participant is the source object of the first loop traversal mapping or {@code false} otherwise
     */
    public boolean isFirstToSecondTraversal() {
        Participant firstParticipant = m_firstParticipant;
        LoopTraversalMapping[] loopTraversalMappings = m_loopTraversalMappings;
        // The first mapping's source participant is dereferenced, so it must be resolved whenever
        // mappings exist. For a reflexive relationship both ends share one object, so this is then
        // always true.
        return (firstParticipant != null) && (loopTraversalMappings.length > 0) && (firstParticipant.getObject() == loopTraversalMappings[0].getSourceParticipant()
                .getObject());
    }

    /**
     * Returns whether the first participant for this binary relationship is loop dependent many.
     *
     * @return {@code true} if the first participant for this binary relationship is loop dependent many or {@code false} otherwise
     */
    public boolean isFirstParticipantMany() {
        Participant firstParticipant = m_firstParticipant;
        return (firstParticipant != null) && firstParticipant.isLoopDependentMany();
    }

    /**
     * Returns whether the first participant for this binary relationship is loop dependent conditional.
     *
     * @return {@code true} if the first participant for this binary relationship is loop dependent conditional or {@code false} otherwise
     */
    public boolean isFirstParticipantConditional() {
        Participant firstParticipant = m_firstParticipant;
        return (firstParticipant != null) && firstParticipant.isLoopDependentConditional();
    }

    /**
     * Returns whether the second participant for this binary relationship is loop dependent many.
     *
     * @return {@code true} if the second participant for this binary relationship is loop dependent many or {@code false} otherwise
     */
    public boolean isSecondParticipantMany() {
        Participant secondParticipant = m_secondParticipant;
        return (secondParticipant != null) && secondParticipant.isLoopDependentMany();
    }

    /**
     * Returns whether the second participant for this binary relationship is loop dependent conditional.
     *
     * @return {@code true} if the second participant for this binary relationship is loop dependent conditional or {@code false} otherwise
     */
    public boolean isSecondParticipantConditional() {
        Participant secondParticipant = m_secondParticipant;
        return (secondParticipant != null) && secondParticipant.isLoopDependentConditional();
    }

    /**
     * Returns whether this binary relationship is constrained by its loop traversal mappings without being composed.
     *
     * @return {@code true} if this binary relationship is loop constrained or {@code false} otherwise
     */
    public boolean isLoopConstrainedRelationship() {
        // Composed relationships are excluded even when they have mappings.
        return !m_composed && (m_loopTraversalMappings.length > 0);
    }

    /**
     * Returns the assigner model associated with this relationship if it is a competitive relationship.
     *
     * @return the assigner model associated with this relationship or {@code null} if there is none
     */
    public final AssignerModel getAssignerModel() {
        return m_assignerModel;
    }

    /**
     * Updates the assigner model associated with this relationship if it is a competitive relationship. Fires a {@code "derivedChange"} event with the
     * {@code "assignerModel"} property name when the value of this property is changed. A composed or mathematically dependent relationship becomes simple when an
     * assigner model is set.
     *
     * @param assignerModel the assigner model associated with this relationship or {@code null} if there is none
     * @see AssignerModel#setCompetitiveRelationship(Relationship)
     * @see OOAObject#addAssignerModel(AssignerModel)
     * @see OOAObject#removeAssignerModel(AssignerModel)
     */
    public void setAssignerModel(AssignerModel assignerModel) {
        AssignerModel oldAssignerModel = m_assignerModel;
        m_assignerModel = assignerModel;
        // Only a change fires. A new assigner model turns a composed or mathematically dependent
        // type into simple, and validation then clears both flags. Removing the model does not
        // restore the former type.
        if (assignerModel != oldAssignerModel) {
            fireDerivedChange(BinaryRelationship.ASSIGNER_MODEL_PROPERTY, oldAssignerModel, assignerModel);
            if (assignerModel != null) {
                if (m_binaryRelationshipType.isComposed() || m_binaryRelationshipType.isMathematicallyDependent()) {
                    setBinaryRelationshipType(BinaryRelationshipType.SIMPLE);
                    validateFormalization();
                }
            }
        }
    }

    /**
     * Returns whether this relationship is a competitive relationship, i.e. has an assigner model.
     *
     * @return {@code true} if this relationship has an assigner model or {@code false} otherwise
     */
    public boolean isCompetitiveRelationship() {
        return m_assignerModel != null;
    }

    /**
     * Returns whether this binary relationship is formalized. A simple relationship is formalized by a first to second or second to first participant mapping, an
     * associative relationship by associative to first and associative to second participant mappings. Composed and mathematically dependent relationships are
     * always formalized once both participants exist.
     *
     * @return <code>true</code> if this binary relationship is formalized or <code>false</code> otherwise
     */
    @Override
    public boolean isFormalized() {
        Participant firstParticipant = m_firstParticipant;
        Participant secondParticipant = m_secondParticipant;
        if ((firstParticipant == null) || (secondParticipant == null)) {
            return false;
        }
        BinaryRelationshipType binaryRelationshipType = m_binaryRelationshipType;
        switch (binaryRelationshipType) {
            default:
                throw new Error("Case required for " + binaryRelationshipType);
            case SIMPLE:
                // A simple relationship needs a mapping on at least one end, either first to
                // second or second to first.
                if ((firstParticipant.getParticipantMappingByType(ParticipantMapping.ParticipantMappingType.FIRST_TO_SECOND) == null) && (secondParticipant
                        .getParticipantMappingByType(ParticipantMapping.ParticipantMappingType.SECOND_TO_FIRST) == null)) {
                    return false;
                }
                break;
            case ASSOCIATIVE:
                Participant associativeParticipant = m_associativeParticipant;
                // An associative relationship needs both mappings from its associative
                // participant; the end participants are not consulted.
                if ((associativeParticipant == null) || (associativeParticipant
                        .getParticipantMappingByType(ParticipantMapping.ParticipantMappingType.ASSOCIATIVE_TO_FIRST) == null) || (associativeParticipant
                        .getParticipantMappingByType(ParticipantMapping.ParticipantMappingType.ASSOCIATIVE_TO_SECOND) == null)) {
                    return false;
                }
                break;
            case COMPOSED:
            case MATHEMATICALLY_DEPENDENT:
                break;
        }
        return true;
    }

    /**
     * Updates the default verb phrase for this binary relationship. If the associative participant is non-{@code null}, the default verb phrase is the
     * associative participant verb phrase or {@link Participant#ASSOCIATES_PHRASE} if that is {@code null}. If the first participant is non-{@code null}, the
     * default verb phrase is the first participant verb phrase or {@link Participant#IS_RELATED_TO_PHRASE} if that is {@code null}. Otherwise, the default verb
     * phrase is {@link Participant#IS_RELATED_TO_PHRASE}.
     */
    @Override
    public void setDefaultVerbPhrase() {
        Participant firstParticipant = m_firstParticipant;
        Participant associativeParticipant = m_associativeParticipant;
        OOAName defaultVerbPhrase;
        // The associative participant's verb phrase takes precedence over the first participant's.
        if (associativeParticipant != null) {
            OOAName verbPhrase = associativeParticipant.getVerbPhrase();
            defaultVerbPhrase = ((verbPhrase != null) ? verbPhrase : Participant.ASSOCIATES_PHRASE);
        } else if (firstParticipant != null) {
            OOAName verbPhrase = firstParticipant.getVerbPhrase();
            defaultVerbPhrase = ((verbPhrase != null) ? verbPhrase : Participant.IS_RELATED_TO_PHRASE);
        } else {
            defaultVerbPhrase = Participant.IS_RELATED_TO_PHRASE;
        }
        setDefaultVerbPhrase(defaultVerbPhrase);
    }

    /**
     * Returns the first object or associative object (if any) for this binary relationship in browser order.
     *
     * @return the first object or associative object for this binary relationship
     */
    @Override
    protected OOAObject getObjectBefore() {
        // Participants are looked up directly rather than read from the cached fields. The result
        // therefore does not depend on whether those fields have been derived yet.
        Participant associativeParticipant = getParticipantByParticipantType(Participant.ParticipantType.ASSOCIATIVE);
        if (associativeParticipant != null) {
            return associativeParticipant.getObject();
        }
        Participant firstParticipant = getParticipantByParticipantType(Participant.ParticipantType.FIRST);
        return ((firstParticipant != null) ? firstParticipant.getObject() : null);
    }

    /**
     * Returns the second object (if this relationship is non-associative) for this simple, composed, or mathematically dependent binary relationship in browser
     * order.
     *
     * @return the second object for this simple, composed, or mathematically dependent binary relationship or {@code null} when this relationship has an
     * associative object
     */
    @Override
    protected OOAObject getObjectAfter() {
        Participant associativeParticipant = getParticipantByParticipantType(Participant.ParticipantType.ASSOCIATIVE);
        if (associativeParticipant != null) {
            return null;
        }
        Participant secondParticipant = getParticipantByParticipantType(Participant.ParticipantType.SECOND);
        return ((secondParticipant != null) ? secondParticipant.getObject() : null);
    }

    /**
     * Returns whether a set of participants are valid for this binary relationship.
     *
     * @param participants the participants to be tested
     * @return {@code true} if the participants are valid or {@code false} otherwise
     * @throws NullPointerException if ({@code participants == null})
     */
    @Override
    public boolean isParticipantsValid(Participant[] participants) {
        if (participants == null) {
            throw new NullPointerException("Participants required");
        }
        // Together the checks below require exactly one FIRST and one SECOND participant, plus
        // exactly one ASSOCIATIVE when there are three. A repeated type overwrites the earlier one
        // and leaves a role empty; for example, FIRST, FIRST, SECOND fails the associative test.
        if ((participants.length < 2) || (participants.length > 3)) {
            return false;
        }
        Participant firstParticipant = null;
        Participant secondParticipant = null;
        Participant associativeParticipant = null;
        for (Participant participant : participants) {
            switch (participant.getParticipantType()) {
                case FIRST:
                    firstParticipant = participant;
                    break;
                case SECOND:
                    secondParticipant = participant;
                    break;
                case ASSOCIATIVE:
                    associativeParticipant = participant;
                    break;
                default:
                    return false;
            }
        }
        if ((firstParticipant == null) || (secondParticipant == null)) {
            return false;
        }
        if (participants.length == 3) {
            if (associativeParticipant == null) {
                return false;
            }
            OOAObject associativeObject = associativeParticipant.getObject();
            // The associative object must differ from both end objects.
            if ((associativeObject == firstParticipant.getObject()) || (associativeObject == secondParticipant.getObject())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns whether the specified participant can be removed from this binary relationship.
     *
     * @param participant a participant
     * @return {@code true} if this binary relationship can remove the specified participant or {@code false} otherwise
     */
    @Override
    public boolean canRemoveParticipant(Participant participant) {
        // Only the associative participant can be removed, so the two ends always stay.
        return (participant != null) && participant.getParticipantType().isAssociative();
    }

    /**
     * Updates the label prefix for participants on this binary relationship.
     */
    protected void setLabelPrefix() {
        // For a relationship referenced as R3 the prefix is "R3-N".
        setLabelPrefix(getRelationshipReference(this) + "-N");
    }

    /**
     * Returns whether this binary relationship is capable of creating a relationship navigation for the mathematically dependent relationship.
     *
     * @return {@code true} if this binary relationship is able to create a relationship navigation or {@code false} otherwise
     */
    @Override
    protected boolean canCreateRelationshipNavigation() {
        // At most two navigation operations are allowed, and only while the relationship is
        // mathematically dependent.
        return m_mathematicallyDependent && (getOperationCount() < 2);
    }

    /**
     * Creates a relationship navigation for the mathematically dependent relationship.
     *
     * @return a new relationship navigation or {@code null} if this relationship is not mathematically dependent or already has two operations
     */
    @Override
    protected RelationshipNavigation createRelationshipNavigation() {
        return canCreateRelationshipNavigation() ? new RelationshipNavigation(this) : null;
    }

    /**
     * Updates the dictionary entry for this binary relationship. The dictionary entry is determined by the binary relationship type and whether the relationship
     * is competitive and loop constrained.
     */
    @Override
    public void setDictionaryEntry() {
        BinaryRelationshipType binaryRelationshipType = m_binaryRelationshipType;
        OOADictionaryEntry dictionaryEntry;
        switch (binaryRelationshipType) {
            default:
                throw new Error("Case required for " + binaryRelationshipType);
            case SIMPLE:
                if (m_assignerModel == null) {
                    // Mappings on a simple or associative relationship select the loop constrained
                    // entry.
                    dictionaryEntry = (m_loopTraversalMappings.length == 0) ? OOADictionary.SIMPLE_RELATIONSHIP
                            : OOADictionary.LOOP_CONSTRAINED_SIMPLE_RELATIONSHIP;
                } else {
                    dictionaryEntry = (m_loopTraversalMappings.length == 0) ? OOADictionary.COMPETITIVE_SIMPLE_RELATIONSHIP
                            : OOADictionary.COMPETITIVE_LOOP_CONSTRAINED_SIMPLE_RELATIONSHIP;
                }
                break;
            case ASSOCIATIVE:
                if (m_assignerModel == null) {
                    dictionaryEntry = (m_loopTraversalMappings.length == 0) ? OOADictionary.ASSOCIATIVE_RELATIONSHIP
                            : OOADictionary.LOOP_CONSTRAINED_ASSOCIATIVE_RELATIONSHIP;
                } else {
                    dictionaryEntry = (m_loopTraversalMappings.length == 0) ? OOADictionary.COMPETITIVE_ASSOCIATIVE_RELATIONSHIP
                            : OOADictionary.COMPETITIVE_LOOP_CONSTRAINED_ASSOCIATIVE_RELATIONSHIP;
                }
                break;
            // Composed and mathematically dependent types have no competitive entries because an
            // assigner model never coexists with them. setComposed and setMathematicallyDependent
            // refuse to set the flag while one is present, and setAssignerModel demotes those
            // types.
            case COMPOSED:
                dictionaryEntry = OOADictionary.COMPOSED_RELATIONSHIP;
                break;
            case MATHEMATICALLY_DEPENDENT:
                dictionaryEntry = (m_loopTraversalMappings.length == 0) ? OOADictionary.MATHEMATICALLY_DEPENDENT_RELATIONSHIP
                        : OOADictionary.LOOP_CONSTRAINED_MATHEMATICALLY_DEPENDENT_RELATIONSHIP;
                break;
        }
        setDictionaryEntry(dictionaryEntry);
    }

    /**
     * Adds the children of this binary relationship including the loop traversal mappings to the specified list.
     *
     * @param children a list of model elements
     */
    @Override
    protected void addChildren(List<ModelElement> children) {
        super.addChildren(children);
        addChildren(children, m_loopTraversalMappings);
    }

    /**
     * Updates the browser label for this binary relationship according to the notation.
     */
    @Override
    public void setBrowserLabel() {
        StringBuilder builder = new StringBuilder().append("<html>");
        Notation notation = getNotation();
        LoopTraversalMapping[] loopTraversalMappings = m_loopTraversalMappings;
        switch (notation) {
            default:
                throw new Error("Case required for " + notation);
            case SHLAER_MELLOR:
                // Shlaer-Mellor form: ID, verb phrase, then " (M)" if mathematically dependent.
                // When mappings exist, "=" or the subset sign follows, then the traversed
                // relationships joined by " + ", for example "= R1 + R2".
                appendHTMLRelationshipID(builder, "", ". ");
                appendHTMLQualifiedVerbPhrase(builder);
                if (m_mathematicallyDependent) {
                    builder.append(" (M)");
                }
                if (loopTraversalMappings.length > 0) {
                    if (m_composed) {
                        builder.append(" = ");
                    } else {
                        builder.append(" <code>&#8838;</code> "); /* subset symbol */
                    }
                    for (int i = 0; i < loopTraversalMappings.length; i++) {
                        if (i > 0) {
                            builder.append(" + ");
                        }
                        builder.append("<font color=\"blue\">").append(getRelationshipReference(loopTraversalMappings[i].getTraversedRelationship())).append(
                                "</font>");
                    }
                }
                break;
            case EXECUTABLE_UML:
            case EXECUTABLE_UML2:
                // Executable UML form: a leading slash when derived, then the verb phrase and a
                // braced list. The list holds the ID and, when mappings exist, "equal" or "subset"
                // followed by the traversed relationships, for example "{R3, subset, R1, R2}" for
                // an ID shown as R3.
                if (m_mathematicallyDependent) {
                    builder.append("&#47;") /* derived */ .append(' ');
                }
                appendHTMLQualifiedVerbPhrase(builder);
                if (loopTraversalMappings.length == 0) {
                    appendHTMLRelationshipID(builder, " {", "}");
                } else {
                    builder.append(" {");
                    appendHTMLRelationshipID(builder, "", ", ");
                    builder.append(m_composed ? "equal" : "subset");
                    for (int i = 0; i < loopTraversalMappings.length; i++) {
                        builder.append(", ").append("<font color=\"blue\">").append(
                                getRelationshipReference(loopTraversalMappings[i].getTraversedRelationship())).append("</font>");
                    }
                    builder.append('}');
                }
                break;
        }
        setBrowserLabel(builder.append("</html>").toString());
    }

    /**
     * Adds the browsable child information for this model element.
     *
     * @param information a list of browsable child information
     */
    @Override
    protected void addBrowsableChildInformation(List<BrowsableChildInformation> information) {
        super.addBrowsableChildInformation(information);
        information.add(new BrowsableChildInformation(BinaryRelationship.ASSIGNER_MODEL_PROPERTY, AssignerModel.class));
    }

    /**
     * Returns the number of browsable children contained in this model element.
     *
     * @return the number of browsable children contained in this model element
     */
    @Override
    public int getBrowsableChildCount() {
        return super.getBrowsableChildCount() + ((m_assignerModel != null) ? 1 : 0);
    }

    /**
     * Adds the browsable children of this model element to the specified list.
     *
     * @param children a list of model elements
     */
    @Override
    protected void addBrowsableChildren(List<ModelElement> children) {
        super.addBrowsableChildren(children);
        addChild(children, m_assignerModel);
    }

    /**
     * Returns the addable child property names for the binary relationship.
     *
     * @return the addable child property names for this binary relationship
     */
    @Override
    public String[] getAddableChildPropertyNames() {
        return ArrayHelper.newArray(new String[]{BinaryRelationship.ASSOCIATIVE_PARTICIPANT_PROPERTY, BinaryRelationship.ASSIGNER_MODEL_PROPERTY},
                super.getAddableChildPropertyNames());
    }

    /**
     * Returns an array of model elements that can be added as children for this binary relationship.
     *
     * @param propertyName the property name for the array of model elements
     * @return an array of model elements
     */
    @Override
    public ModelElement[] createAddableChildren(String propertyName) {
        if (propertyName == BinaryRelationship.ASSOCIATIVE_PARTICIPANT_PROPERTY) {
            return new ModelElement[]{createParticipant(Participant.ParticipantType.ASSOCIATIVE)};
        }
        if (propertyName == BinaryRelationship.ASSIGNER_MODEL_PROPERTY) {
            // The candidate is linked to this relationship and then detached again. The composed
            // and mathematically dependent flags are saved first and restored afterwards, because
            // attaching a non-null assigner model demotes those types. The associative object is
            // also made to drop the candidate. Committing happens only in addChild.
            AssignerModel assignerModel = ((InformationModel) getParent()).createAssignerModel();
            if (m_assignerModel == null) {
                boolean composed = m_composed;
                boolean mathematicallyDependent = m_mathematicallyDependent;
                assignerModel.setCompetitiveRelationship(this);
                setAssignerModel(null);
                setComposed(composed);
                setMathematicallyDependent(mathematicallyDependent);
                OOAObject associativeObject = getAssociativeObject();
                if (associativeObject != null) {
                    associativeObject.removeAssignerModel(assignerModel);
                }
            }
            return new ModelElement[]{assignerModel};
        }
        return super.createAddableChildren(propertyName);
    }

    /**
     * Returns whether this binary relationship can have the specified model element added as a child on the specified property name.
     *
     * @param propertyName the property name for this potential child
     * @param child        the potential child to be tested
     * @return {@code true} if this binary relationship can have the specified child added or {@code false} otherwise
     */
    @Override
    public boolean canAddChild(String propertyName, ModelElement child) {
        // Only one associative participant and one assigner model may be added.
        return super.canAddChild(propertyName, child) || ((propertyName == BinaryRelationship.ASSOCIATIVE_PARTICIPANT_PROPERTY) && (m_associativeParticipant
                == null)) || ((propertyName == BinaryRelationship.ASSIGNER_MODEL_PROPERTY) && (m_assignerModel == null));
    }

    /**
     * Set the specified model element as a child of this binary relationship on the specified property name.
     *
     * @param propertyName the property name for this child
     * @param child        the child to be added
     * @return {@code true} if this binary relationship has this child added or {@code false} otherwise
     */
    @Override
    public boolean addChild(String propertyName, ModelElement child) {
        if ((propertyName == BinaryRelationship.ASSOCIATIVE_PARTICIPANT_PROPERTY) && (child instanceof Participant)) {
            addParticipant((Participant) child);
            return true;
        }
        if ((propertyName == BinaryRelationship.ASSIGNER_MODEL_PROPERTY) && (child instanceof AssignerModel)) {
            AssignerModel assignerModel = (AssignerModel) child;
            ((InformationModel) getParent()).addEventDestination(assignerModel);
            // The model is stored only if it already names this relationship as its competitive
            // relationship. The candidate from createAddableChildren does.
            if (assignerModel.getCompetitiveRelationship() == this) {
                setAssignerModel(assignerModel);
            }
            // The model is also registered with the associative object, if there is one;
            // createAddableChildren undid this for the candidate.
            OOAObject associativeObject = getAssociativeObject();
            if (associativeObject != null) {
                associativeObject.addAssignerModel(assignerModel);
            }
            return true;
        }
        return super.addChild(propertyName, child);
    }

    /**
     * Returns the XML element name for this binary relationship. The XML element name is determined by the binary relationship type.
     *
     * @return the XML element name for this binary relationship
     */
    @Override
    public String getXMLElementName() {
        BinaryRelationshipType binaryRelationshipType = m_binaryRelationshipType;
        switch (binaryRelationshipType) {
            default:
                throw new Error("Case required for " + binaryRelationshipType);
            case SIMPLE:
                return XML_SIMPLE_RELATIONSHIP_ELEMENT;
            case MATHEMATICALLY_DEPENDENT:
                return XML_MATHEMATICALLY_DEPENDENT_RELATIONSHIP_ELEMENT;
            case ASSOCIATIVE:
                return XML_ASSOCIATIVE_RELATIONSHIP_ELEMENT;
            case COMPOSED:
                return XML_COMPOSED_RELATIONSHIP_ELEMENT;
        }
    }

    /**
     * Validates this binary relationship. A binary relationship must have at least two participants and at most three participants for an association class.
     * Invalid loop traversal mappings are removed.
     *
     * @throws ValidationException if this binary relationship is invalid
     */
    @Override
    public void validate() throws ValidationException {
        super.validate();
        int participantCount = getParticipantCount();
        // Only the participant count is checked here. Which roles the participants hold is checked
        // by isParticipantsValid.
        if ((participantCount < 2) || (participantCount > 3)) {
            throw new ValidationException(this, "Participants invalid");
        }
        // Invalid loop mappings are removed rather than failing validation.
        validateLoopTraversalMappings();
    }

    /**
     * Appends an XML attribute string representation of this binary relationship to the specified buffer.
     *
     * @param buffer              the string buffer to be appended
     * @param includeDefaultValue {@code true} to append default attribute values or {@code false} otherwise
     * @param includeDerivedValue {@code true} to append derived attribute values or {@code false} otherwise
     */
    @Override
    public void appendXMLAttributes(StringBuilder buffer, boolean includeDefaultValue, boolean includeDerivedValue) {
        super.appendXMLAttributes(buffer, includeDefaultValue, includeDerivedValue);
        if (m_binaryRelationshipType.isMathematicallyDependent()) {
            appendXMLAttributesForOperationOwner(buffer, includeDefaultValue, includeDerivedValue);
        }
    }

    /**
     * Appends the XML content for this relationship to a string buffer.
     *
     * @param buffer              the buffer used to create the XML content
     * @param includeDefaultValue {@code true} to append default attribute values or {@code false} otherwise
     * @param includeDerivedValue {@code true} to append derived attribute values or {@code false} otherwise
     * @param indent              the indentation for the content
     * @param tabSize             the size of a tab in spaces
     */
    @Override
    public void appendXMLContent(StringBuilder buffer, boolean includeDefaultValue, boolean includeDerivedValue, int indent, int tabSize) {
        super.appendXMLContent(buffer, includeDefaultValue, includeDerivedValue, indent, tabSize);
        // Loop mappings are written after the base content, and operation owner content follows
        // only for a mathematically dependent type. parseXMLContent reads them back in the same
        // order, so the two must stay in step.
        for (LoopTraversalMapping loopTraversalMapping : m_loopTraversalMappings) {
            loopTraversalMapping.appendXMLElement(buffer, includeDefaultValue, includeDerivedValue, indent, tabSize);
        }
        if (m_binaryRelationshipType.isMathematicallyDependent()) {
            appendXMLContentForOperationOwner(buffer, includeDefaultValue, includeDerivedValue, indent, tabSize);
        }
    }

    /**
     * Parses the specified XML attributes and assigns the parsed values to this binary relationship. The composed and mathematically dependent values are set
     * from the binary relationship type.
     *
     * @param text        the XML text
     * @param errorOffset the XML error offset
     * @throws ParseException if an error occurs
     */
    @Override
    public void parseXMLAttributes(String text, int errorOffset) throws ParseException {
        super.parseXMLAttributes(text, errorOffset);
        // The flags are derived from the current type before parseXMLContent sets the mappings.
        // That way setLoopTraversalMappings validates against the right composed flag.
        // setComposed(true) forces COMPOSED while no mappings exist yet; setting the mappings
        // later recomputes the type.
        setComposed(m_binaryRelationshipType.isComposed());
        setMathematicallyDependent(m_binaryRelationshipType.isMathematicallyDependent());
    }

    /**
     * Parses the specified XML content and assigns the parsed values to this binary relationship. The XML content includes loop traversal mappings and component
     * participants, whose loop traversal mappings are left unresolved until their participants are resolved.
     *
     * @param text     the XML content
     * @param position the parse position
     * @throws ParseException if an error occurs
     */
    @Override
    public void parseXMLContent(String[] text, ParsePosition position) throws ParseException {
        super.parseXMLContent(text, position);
        int textIndex = position.getIndex();
        // One spare mapping is kept to test each element name. It is stored only when it matches,
        // and a fresh one then takes its place.
        LoopTraversalMapping loopTraversalMapping = createLoopTraversalMapping();
        List<LoopTraversalMapping> loopTraversalMappings = new ArrayList<LoopTraversalMapping>();
        while (textIndex < text.length) {
            if (loopTraversalMapping.isXMLElement(text[textIndex])) {
                loopTraversalMapping.parseXMLElement(text, position);
                loopTraversalMappings.add(loopTraversalMapping);
                textIndex = position.getIndex();
                loopTraversalMapping = createLoopTraversalMapping();
                continue;
            }
            // A ComponentParticipant element is an alternative form of a loop mapping. The wrapper
            // exists only to test and parse the element, and only its mapping is kept.
            ComponentParticipant componentParticipant = new ComponentParticipant<>(this, createLoopTraversalMapping());
            if (componentParticipant.isXMLElement(text[textIndex])) {
                componentParticipant.parseXMLElement(text, position);
                loopTraversalMappings.add(componentParticipant.getLoopTraversalMapping());
                textIndex = position.getIndex();
            } else {
                // Parsing stops at the first element that is neither form, and position is left
                // there for the content that follows.
                break;
            }
        }
        // Parsed mappings are unresolved, so validation accepts them through the unresolved
        // shortcut. A composed relationship with a single mapping is still rejected with an
        // IllegalArgumentException. Participants are filled in later by
        // resolveLoopTraversalMappingParticipants.
        setLoopTraversalMappings(loopTraversalMappings.toArray(LoopTraversalMapping.EMPTY_LOOP_TRAVERSAL_MAPPINGS));
        if (m_binaryRelationshipType.isMathematicallyDependent()) {
            parseXMLContentForOperationOwner(text, position);
        }
    }
}
