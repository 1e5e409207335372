package com.quavetix.model.ooa.simulation;

import com.quavetix.model.ModelElement;
import com.quavetix.model.ooa.NameDictionary;
import com.quavetix.model.ooa.Notation;
import com.quavetix.model.ooa.OOADictionary0_01;
import com.quavetix.model.ooa.OOAFactory;
import com.quavetix.model.ooa.OOAName;
import com.quavetix.model.ooa.datatype.ArbitraryIDType;
import com.quavetix.model.ooa.datatype.BooleanType;
import com.quavetix.model.ooa.datatype.EnumeratedType;
import com.quavetix.model.ooa.datatype.NumericType;
import com.quavetix.model.ooa.datatype.SymbolicType;
import com.quavetix.model.ooa.informationmodel.Attribute;
import com.quavetix.model.ooa.informationmodel.BinaryRelationship;
import com.quavetix.model.ooa.informationmodel.InformationModel;
import com.quavetix.model.ooa.informationmodel.OOAObject;
import com.quavetix.model.ooa.informationmodel.SubtypeSupertypeRelationship;
import com.quavetix.model.ooa.recursivedesign.Domain;
import com.quavetix.model.ooa.recursivedesign.Project;

/**
 * OOA metamodel built as an OOA project.
 */
public class Metamodel0_01 extends AbstractMetamodel implements NameDictionary
{
    /**
     * Domain holding the OOA of OOA.
     */
    private Domain m_ooaOfOOADomain;

    /**
     * Information model of the OOA of OOA domain.
     */
    private InformationModel m_ooaOfOOAInformationModel;

    /**
     * Type of an arbitrary identifier value supported by this class.
     */
    private ArbitraryIDType m_assignedObjectOrderType;

    /**
     * Type of an arbitrary identifier value supported by this class.
     */
    private ArbitraryIDType m_assignedRelationshipOrderType;

    /**
     * Type of an arbitrary identifier value supported by this class.
     */
    private ArbitraryIDType m_attributeOrderType;

    /**
     * Enumerated type supported by this class.
     */
    private EnumeratedType m_baseAttributeStatusType;

    /**
     * Type of an arbitrary identifier value supported by this class.
     */
    private ArbitraryIDType m_bridgeOrderType;

    /**
     * Type of an arbitrary identifier value supported by this class.
     */
    private ArbitraryIDType m_dataValueIDType;

    /**
     * Symbolic type supported by this class.
     */
    private SymbolicType m_descriptionType;

    /**
     * Enumerated type supported by this class.
     */
    private EnumeratedType m_domainCategoryType;

    /**
     * Type of an arbitrary identifier value supported by this class.
     */
    private ArbitraryIDType m_domainOrderType;

    /**
     * Symbolic type supported by this class.
     */
    private SymbolicType m_identifierIDType;

    /**
     * Type of an arbitrary identifier value supported by this class.
     */
    private ArbitraryIDType m_identifierOrderType;

    /**
     * Symbolic type supported by this class.
     */
    private SymbolicType m_identifyingSuffixType;

    /**
     * Type of an arbitrary identifier value supported by this class.
     */
    private ArbitraryIDType m_informationModelIDType;

    /**
     * Symbolic type supported by this class.
     */
    private SymbolicType m_keyLettersType;

    /**
     * Symbolic type supported by this class.
     */
    private SymbolicType m_labelPrefixType;

    /**
     * Type of an arbitrary identifier value supported by this class.
     */
    private ArbitraryIDType m_legalValueOrderType;

    /**
     * Type of an arbitrary identifier value supported by this class.
     */
    private ArbitraryIDType m_loopTraversalMappingOrderType;

    /**
     * Symbolic type supported by this class.
     */
    private SymbolicType m_nameType;

    /**
     * Numeric type supported by this class.
     */
    private NumericType m_nonNegativeIntegerType;

    /**
     * Enumerated type supported by this class.
     */
    private EnumeratedType m_notationType;

    /**
     * Enumerated type supported by this class.
     */
    private EnumeratedType m_numericValueFormatType;

    /**
     * Enumerated type supported by this class.
     */
    private EnumeratedType m_objectCategoryType;

    /**
     * Numeric type supported by this class.
     */
    private NumericType m_positiveIntegerType;

    /**
     * Type of an arbitrary identifier value supported by this class.
     */
    private ArbitraryIDType m_projectIDType;

    /**
     * Symbolic type supported by this class.
     */
    private SymbolicType m_projectLocationType;

    /**
     * Enumerated type supported by this class.
     */
    private EnumeratedType m_projectLocationFormatType;

    /**
     * Symbolic type supported by this class.
     */
    private SymbolicType m_referentialSuffixType;

    /**
     * Symbolic type supported by this class.
     */
    private SymbolicType m_relationshipIDType;

    /**
     * Type of an arbitrary identifier value supported by this class.
     */
    private ArbitraryIDType m_subsystemOrderType;

    /**
     * Symbolic type supported by this class.
     */
    private SymbolicType m_symbolicPatternType;

    /**
     * Type of an arbitrary identifier value supported by this class.
     */
    private ArbitraryIDType m_taskOrderType;

    /**
     * Enumerated type supported by this class.
     */
    private EnumeratedType m_timeUnitType;

    /**
     * Type of an arbitrary identifier value supported by this class.
     */
    private ArbitraryIDType m_unassignedObjectOrderType;

    /**
     * Type of an arbitrary identifier value supported by this class.
     */
    private ArbitraryIDType m_unassignedRelationshipOrderType;

    /**
     * Object supported by this class.
     */
    private OOAObject m_project;

    /**
     * Object supported by this class.
     */
    private OOAObject m_domain;

    /**
     * Object supported by this class.
     */
    private OOAObject m_bridge;

    /**
     * Object supported by this class.
     */
    private OOAObject m_task;

    /**
     * Object supported by this class.
     */
    private OOAObject m_activity;

    /**
     * Object supported by this class.
     */
    private OOAObject m_domainActivity;

    /**
     * Object supported by this class.
     */
    private OOAObject m_subsystemActivity;

    /**
     * Binary relationship supported by this class.
     */
    private BinaryRelationship m_r1;

    /**
     * Binary relationship supported by this class.
     */
    private BinaryRelationship m_r2;

    /**
     * Binary relationship supported by this class.
     */
    private BinaryRelationship m_r3;

    /**
     * Binary relationship supported by this class.
     */
    private BinaryRelationship m_r4;

    /**
     * Binary relationship supported by this class.
     */
    private BinaryRelationship m_r5;

    /**
     * Subtype/supertype relationship supported by this class.
     */
    private SubtypeSupertypeRelationship m_r6;

    /**
     * Binary relationship supported by this class.
     */
    private BinaryRelationship m_r7;

    /**
     * Binary relationship supported by this class.
     */
    private BinaryRelationship m_r8;

    /**
     * Object supported by this class.
     */
    private OOAObject m_informationModel;

    /**
     * Object supported by this class.
     */
    private OOAObject m_unpartitionedInformationModel;

    /**
     * Object supported by this class.
     */
    private OOAObject m_partitionedInformationModel;

    /**
     * Object supported by this class.
     */
    private OOAObject m_subsystem;

    /**
     * Object supported by this class.
     */
    private OOAObject m_entity;

    /**
     * Object supported by this class.
     */
    private OOAObject m_object;

    /**
     * Object supported by this class.
     */
    private OOAObject m_unassignedObject;

    /**
     * Object supported by this class.
     */
    private OOAObject m_assignedObject;

    /**
     * Object supported by this class.
     */
    private OOAObject m_attribute;

    /**
     * Object supported by this class.
     */
    private OOAObject m_trueAttribute;

    /**
     * Object supported by this class.
     */
    private OOAObject m_baseAttribute;

    /**
     * Object supported by this class.
     */
    private OOAObject m_simpleAttribute;

    /**
     * Object supported by this class.
     */
    private OOAObject m_arbitraryIDAttribute;

    /**
     * Object supported by this class.
     */
    private OOAObject m_mathematicallyDependentAttribute;

    /**
     * Object supported by this class.
     */
    private OOAObject m_mathematicallyDependentSimpleAttribute;

    /**
     * Object supported by this class.
     */
    private OOAObject m_mathematicallyDependentReferentialAttribute;

    /**
     * Object supported by this class.
     */
    private OOAObject m_referentialAttribute;

    /**
     * Object supported by this class.
     */
    private OOAObject m_polymorphicAttribute;

    /**
     * Object supported by this class.
     */
    private OOAObject m_polymorphicAttributeMapping;

    /**
     * Object supported by this class.
     */
    private OOAObject m_identifier;

    /**
     * Object supported by this class.
     */
    private OOAObject m_identifyingAttribute;

    /**
     * Object supported by this class.
     */
    private OOAObject m_relationship;

    /**
     * Object supported by this class.
     */
    private OOAObject m_unassignedRelationship;

    /**
     * Object supported by this class.
     */
    private OOAObject m_assignedRelationship;

    /**
     * Object supported by this class.
     */
    private OOAObject m_binaryRelationship;

    /**
     * Object supported by this class.
     */
    private OOAObject m_simpleRelationship;

    /**
     * Object supported by this class.
     */
    private OOAObject m_associativeRelationship;

    /**
     * Object supported by this class.
     */
    private OOAObject m_composedRelationship;

    /**
     * Object supported by this class.
     */
    private OOAObject m_mathematicallyDependentRelationship;

    /**
     * Object supported by this class.
     */
    private OOAObject m_loopIndependentRelationship;

    /**
     * Object supported by this class.
     */
    private OOAObject m_loopDependentRelationship;

    /**
     * Object supported by this class.
     */
    private OOAObject m_loopTraversalMapping;

    /**
     * Object supported by this class.
     */
    private OOAObject m_subtypeSupertypeRelationship;

    /**
     * Object supported by this class.
     */
    private OOAObject m_participant;

    /**
     * Object supported by this class.
     */
    private OOAObject m_firstParticipant;

    /**
     * Object supported by this class.
     */
    private OOAObject m_secondParticipant;

    /**
     * Object supported by this class.
     */
    private OOAObject m_associativeParticipant;

    /**
     * Object supported by this class.
     */
    private OOAObject m_supertypeParticipant;

    /**
     * Object supported by this class.
     */
    private OOAObject m_subtypeParticipant;

    /**
     * Object supported by this class.
     */
    private OOAObject m_participantMapping;

    /**
     * Object supported by this class.
     */
    private OOAObject m_firstToSecondMapping;

    /**
     * Object supported by this class.
     */
    private OOAObject m_secondToFirstMapping;

    /**
     * Object supported by this class.
     */
    private OOAObject m_associativeToFirstMapping;

    /**
     * Object supported by this class.
     */
    private OOAObject m_associativeToSecondMapping;

    /**
     * Object supported by this class.
     */
    private OOAObject m_subtypeToSupertypeMapping;

    /**
     * Object supported by this class.
     */
    private OOAObject m_referentialAttributeMapping;

    /**
     * Subtype/supertype relationship supported by this class.
     */
    private SubtypeSupertypeRelationship m_r101;

    /**
     * Binary relationship supported by this class.
     */
    private BinaryRelationship m_r102;

    /**
     * Subtype/supertype relationship supported by this class.
     */
    private SubtypeSupertypeRelationship m_r103;

    /**
     * Binary relationship supported by this class.
     */
    private BinaryRelationship m_r104;

    /**
     * Subtype/supertype relationship supported by this class.
     */
    private SubtypeSupertypeRelationship m_r105;

    /**
     * Binary relationship supported by this class.
     */
    private BinaryRelationship m_r106;

    /**
     * Object representing a data type supported by this class.
     */
    private OOAObject m_dataType;

    /**
     * Constructor.
     *
     * @param factory
     *            factory used to create OOA project data.
     * @param notation
     *            notation of metamodel elements.
     * @param versionString
     *            metamodel version.
     */
    public Metamodel0_01(OOAFactory factory, Notation notation, String versionString)
    {
        // A null factory fails here with "Factory required" before anything is built. The notation
        // is used twice: it picks the project the factory creates and every dictionary name looked
        // up below, so one constructor call yields a metamodel for exactly one notation. The last
        // statement makes the whole project read-only, so any new construction step belongs above
        // it.
        super(ModelElement.checkNotNull(factory, "Factory required").createProject(notation), versionString);

        // Object names in the given notation.
        OOAName ooaOfOOA = OOAName.valueOf(OOADictionary0_01.OOA_OF_OOA.getName(notation));
        // Names taken from OOADictionary0_01 depend on the notation, so object names can differ
        // between notations. The attribute names further down that are plain string literals stay
        // the same in every notation.
        OOAName project = OOAName.valueOf(OOADictionary0_01.PROJECT.getName(notation));
        OOAName domain = OOAName.valueOf(OOADictionary0_01.DOMAIN.getName(notation));
        OOAName bridge = OOAName.valueOf(OOADictionary0_01.BRIDGE.getName(notation));
        OOAName.valueOf(OOADictionary0_01.LAYER.getName(notation));
        OOAName task = OOAName.valueOf(OOADictionary0_01.TASK.getName(notation));
        OOAName activity = OOAName.valueOf(OOADictionary0_01.TASK_ACTIVITY.getName(notation));
        OOAName domainActivity = OOAName.valueOf(OOADictionary0_01.ASSET_ACTIVITY.getName(notation));
        OOAName subsystemActivity = OOAName.valueOf(OOADictionary0_01.SUBSYSTEM_ACTIVITY.getName(notation));
        OOAName informationModel = OOAName.valueOf(OOADictionary0_01.INFORMATION_MODEL.getName(notation));
        OOAName unpartitionedInformationModel = OOAName
                .valueOf(OOADictionary0_01.UNPARTITIONED_INFORMATION_MODEL.getName(notation));
        OOAName partitionedInformationModel = OOAName
                .valueOf(OOADictionary0_01.PARTITIONED_INFORMATION_MODEL.getName(notation));
        OOAName subsystem = OOAName.valueOf(OOADictionary0_01.SUBSYSTEM.getName(notation));
        OOAName entity = OOAName.valueOf(OOADictionary0_01.ENTITY.getName(notation));
        OOAName object = OOAName.valueOf(OOADictionary0_01.OBJECT.getName(notation));
        OOAName unassignedObject = OOAName.valueOf(OOADictionary0_01.UNASSIGNED_OBJECT.getName(notation));
        OOAName assignedObject = OOAName.valueOf(OOADictionary0_01.ASSIGNED_OBJECT.getName(notation));
        OOAName attribute = OOAName.valueOf(OOADictionary0_01.ATTRIBUTE.getName(notation));
        OOAName.valueOf(OOADictionary0_01.SIMPLE_TRUE_ATTRIBUTE.getName(notation));
        OOAName baseAttribute = OOAName.valueOf(OOADictionary0_01.BASE_ATTRIBUTE.getName(notation));
        OOAName simpleAttribute = OOAName.valueOf(OOADictionary0_01.SIMPLE_ATTRIBUTE.getName(notation));
        OOAName arbitraryIDAttribute = OOAName.valueOf(OOADictionary0_01.ARBITRARY_ID_ATTRIBUTE.getName(notation));
        OOAName mathematicallyDependentAttribute = OOAName
                .valueOf(OOADictionary0_01.MATHEMATICALLY_DEPENDENT_ATTRIBUTE.getName(notation));
        OOAName mathematicallyDependentSimpleAttribute = OOAName
                .valueOf(OOADictionary0_01.MATHEMATICALLY_DEPENDENT_SIMPLE_ATTRIBUTE.getName(notation));
        OOAName mathematicallyDependentReferentialAttribute = OOAName
                .valueOf(OOADictionary0_01.MATHEMATICALLY_DEPENDENT_REFERENTIAL_ATTRIBUTE.getName(notation));
        OOAName referentialAttribute = OOAName.valueOf(OOADictionary0_01.REFERENTIAL_ATTRIBUTE.getName(notation));
        OOAName.valueOf(OOADictionary0_01.REFERENTIAL_TRUE_ATTRIBUTE.getName(notation));
        OOAName.valueOf(OOADictionary0_01.REFERENTIAL_POLYMORPHIC_ATTRIBUTE.getName(notation));
        OOAName.valueOf(OOADictionary0_01.REFERENTIAL_POLYMORPHIC_ATTRIBUTE_MAPPING.getName(notation));
        OOAName.valueOf(OOADictionary0_01.SIMPLE_POLYMORPHIC_ATTRIBUTE.getName(notation));
        OOAName simplePolymorphicAttributeMapping = OOAName
                .valueOf(OOADictionary0_01.SIMPLE_POLYMORPHIC_ATTRIBUTE_MAPPING.getName(notation));
        OOAName polymorphicAttribute = OOAName.valueOf(OOADictionary0_01.POLYMORPHIC_ATTRIBUTE.getName(notation));
        OOAName identifier = OOAName.valueOf(OOADictionary0_01.IDENTIFIER.getName(notation));
        OOAName.valueOf(OOADictionary0_01.UNORDERED_IDENTIFIER.getName(notation));
        OOAName.valueOf(OOADictionary0_01.ORDERED_IDENTIFIER.getName(notation));
        OOAName identifyingAttribute = OOAName.valueOf(OOADictionary0_01.IDENTIFYING_ATTRIBUTE.getName(notation));
        OOAName.valueOf(OOADictionary0_01.ORDERED_IDENTIFYING_ATTRIBUTE.getName(notation));
        OOAName relationship = OOAName.valueOf(OOADictionary0_01.RELATIONSHIP.getName(notation));
        OOAName unassignedRelationship = OOAName.valueOf(OOADictionary0_01.UNASSIGNED_RELATIONSHIP.getName(notation));
        OOAName assignedRelationship = OOAName.valueOf(OOADictionary0_01.ASSIGNED_RELATIONSHIP.getName(notation));
        OOAName binaryRelationship = OOAName.valueOf(OOADictionary0_01.BINARY_RELATIONSHIP.getName(notation));
        OOAName simpleRelationship = OOAName.valueOf(OOADictionary0_01.SIMPLE_RELATIONSHIP.getName(notation));
        OOAName associativeRelationship = OOAName.valueOf(OOADictionary0_01.ASSOCIATIVE_RELATIONSHIP.getName(notation));
        OOAName composedRelationship = OOAName.valueOf(OOADictionary0_01.COMPOSED_RELATIONSHIP.getName(notation));
        OOAName mathematicallyDependentRelationship = OOAName
                .valueOf(OOADictionary0_01.MATHEMATICALLY_DEPENDENT_RELATIONSHIP.getName(notation));
        OOAName loopIndependentRelationship = OOAName
                .valueOf(OOADictionary0_01.LOOP_INDEPENDENT_RELATIONSHIP.getName(notation));
        OOAName loopDependentRelationship = OOAName.valueOf(OOADictionary0_01.LOOP_DEPENDENT_RELATIONSHIP.getName(notation));
        OOAName loopTraversalMapping = OOAName.valueOf(OOADictionary0_01.LOOP_TRAVERSAL_MAPPING.getName(notation));
        OOAName subtypeSupertypeRelationship = OOAName
                .valueOf(OOADictionary0_01.SUBTYPE_SUPERTYPE_RELATIONSHIP.getName(notation));
        OOAName participant = OOAName.valueOf(OOADictionary0_01.PARTICIPANT.getName(notation));
        OOAName.valueOf(OOADictionary0_01.BINARY_PARTICIPANT.getName(notation));
        OOAName firstParticipant = OOAName.valueOf(OOADictionary0_01.FIRST_PARTICIPANT.getName(notation));
        OOAName secondParticipant = OOAName.valueOf(OOADictionary0_01.SECOND_PARTICIPANT.getName(notation));
        OOAName associativeParticipant = OOAName.valueOf(OOADictionary0_01.ASSOCIATIVE_PARTICIPANT.getName(notation));
        OOAName supertypeParticipant = OOAName.valueOf(OOADictionary0_01.SUPERTYPE_PARTICIPANT.getName(notation));
        OOAName subtypeParticipant = OOAName.valueOf(OOADictionary0_01.SUBTYPE_PARTICIPANT.getName(notation));
        OOAName participantMapping = OOAName.valueOf(OOADictionary0_01.PARTICIPANT_MAPPING.getName(notation));
        OOAName firstToSecondMapping = OOAName.valueOf(OOADictionary0_01.FIRST_TO_SECOND_MAPPING.getName(notation));
        OOAName secondToFirstMapping = OOAName.valueOf(OOADictionary0_01.SECOND_TO_FIRST_MAPPING.getName(notation));
        OOAName associativeToFirstMapping = OOAName.valueOf(OOADictionary0_01.ASSOCIATIVE_TO_FIRST_MAPPING.getName(notation));
        OOAName associativeToSecondMapping = OOAName.valueOf(OOADictionary0_01.ASSOCIATIVE_TO_SECOND_MAPPING.getName(notation));
        OOAName subtypeToSupertypeMapping = OOAName.valueOf(OOADictionary0_01.SUBTYPE_TO_SUPERTYPE_MAPPING.getName(notation));
        OOAName referentialAttributeMapping = OOAName
                .valueOf(OOADictionary0_01.REFERENTIAL_ATTRIBUTE_MAPPING.getName(notation));
        OOAName dataType = OOAName.valueOf(OOADictionary0_01.DATA_TYPE.getName(notation));
        OOAName.valueOf(OOADictionary0_01.POPULATION_INDEPENDENT_TYPE.getName(notation));
        OOAName booleanType = OOAName.valueOf(OOADictionary0_01.BOOLEAN_TYPE.getName(notation));
        OOAName enumeratedType = OOAName.valueOf(OOADictionary0_01.ENUMERATED_TYPE.getName(notation));
        OOAName legalValue = OOAName.valueOf(OOADictionary0_01.LEGAL_VALUE.getName(notation));
        OOAName.valueOf(OOADictionary0_01.SIMPLE_ENUMERATED_TYPE.getName(notation));
        OOAName.valueOf(OOADictionary0_01.ENUMERATED_SUBTYPE_TYPE.getName(notation));
        OOAName.valueOf(OOADictionary0_01.ENUMERATED_STATE_TYPE.getName(notation));
        OOAName symbolicType = OOAName.valueOf(OOADictionary0_01.SYMBOLIC_TYPE.getName(notation));
        OOAName numericType = OOAName.valueOf(OOADictionary0_01.NUMERIC_TYPE.getName(notation));
        OOAName arbitraryIDType = OOAName.valueOf(OOADictionary0_01.ARBITRARY_ID_TYPE.getName(notation));
        OOAName domainAllocatedIDType = OOAName.valueOf(OOADictionary0_01.DOMAIN_ALLOCATED_ID_TYPE.getName(notation));
        OOAName objectSpecificIDType = OOAName.valueOf(OOADictionary0_01.OBJECT_SPECIFIC_ID_TYPE.getName(notation));
        OOAName objectAllocatedIDType = OOAName.valueOf(OOADictionary0_01.OBJECT_ALLOCATED_ID_TYPE.getName(notation));
        OOAName parentAllocatedIDType = OOAName.valueOf(OOADictionary0_01.PARENT_ALLOCATED_ID_TYPE.getName(notation));
        OOAName.valueOf(OOADictionary0_01.POPULATION_DEPENDENT_TYPE.getName(notation));
        OOAName.valueOf(OOADictionary0_01.OBJECT_INSTANCE_TYPE.getName(notation));
        OOAName.valueOf(OOADictionary0_01.EVENT_INSTANCE_TYPE.getName(notation));
        OOAName.valueOf(OOADictionary0_01.RETURN_COORDINATE_TYPE.getName(notation));
        OOAName.valueOf(OOADictionary0_01.TRANSFER_VECTOR_TYPE.getName(notation));
        OOAName.valueOf(OOADictionary0_01.EXTERNAL_TYPE.getName(notation));
        OOAName dataValue = OOAName.valueOf(OOADictionary0_01.DATA_VALUE.getName(notation));
        OOAName.valueOf(OOADictionary0_01.POPULATION_INDEPENDENT_VALUE.getName(notation));
        OOAName booleanValue = OOAName.valueOf(OOADictionary0_01.BOOLEAN_VALUE.getName(notation));
        OOAName enumeratedValue = OOAName.valueOf(OOADictionary0_01.ENUMERATED_VALUE.getName(notation));
        OOAName symbolicValue = OOAName.valueOf(OOADictionary0_01.SYMBOLIC_VALUE.getName(notation));
        OOAName numericValue = OOAName.valueOf(OOADictionary0_01.NUMERIC_VALUE.getName(notation));
        OOAName arbitraryIDValue = OOAName.valueOf(OOADictionary0_01.ARBITRARY_ID_VALUE.getName(notation));
        OOAName.valueOf(OOADictionary0_01.POPULATION_DEPENDENT_VALUE.getName(notation));
        OOAName.valueOf(OOADictionary0_01.OBJECT_INSTANCE_VALUE.getName(notation));
        OOAName.valueOf(OOADictionary0_01.EVENT_INSTANCE_VALUE.getName(notation));
        OOAName.valueOf(OOADictionary0_01.RETURN_COORDINATE_VALUE.getName(notation));
        OOAName.valueOf(OOADictionary0_01.TRANSFER_VECTOR_VALUE.getName(notation));
        OOAName.valueOf(OOADictionary0_01.EXTERNAL_VALUE.getName(notation));
        OOAName undefinedValue = OOAName.valueOf(OOADictionary0_01.UNDEFINED_VALUE.getName(notation));
        OOAName externalEntity = OOAName.valueOf(OOADictionary0_01.EXTERNAL_ENTITY.getName(notation));

        // Attribute names (in alphabetical order)
        OOAName arbitraryID = OOAName.valueOf("Arbitrary ID");
        OOAName clientAssumptions = OOAName.valueOf("Client Assumptions");
        // Client Domain is looked up in the dictionary rather than written as a literal, so it
        // follows the notation while its neighbours such as "Column" and "Description" do not.
        // Server Domain below does the same.
        OOAName clientDomain = OOAName.valueOf(OOADictionary0_01.CLIENT_DOMAIN.getName(notation));
        OOAName column = OOAName.valueOf("Column");
        OOAName description = OOAName.valueOf("Description");
        // This name is built from the notation's own name for Domain. If that name reads "Domain",
        // the result is "Domain Category". It names both the Domain attribute and the enumerated
        // type added below, so the two always agree.
        OOAName domainCategory = OOAName.valueOf(domain.getOriginalText() + " Category");
        OOAName labelPrefix = OOAName.valueOf("Label Prefix");
        OOAName location = OOAName.valueOf("Location");
        OOAName locationFormat = OOAName.valueOf("Location Format");
        OOAName longNote = OOAName.valueOf("Long Note");
        OOAName missionStatement = OOAName.valueOf("Mission Statement");
        OOAName name = OOAName.valueOf("Name");
        // "Notation" is both an attribute of Project and the name of the enumerated type declared
        // below. The local is called notationAttribute to keep it apart from the constructor
        // parameter.
        OOAName notationAttribute = OOAName.valueOf("Notation");
        OOAName order = OOAName.valueOf("Order");
        OOAName row = OOAName.valueOf("Row");
        OOAName serverDomain = OOAName.valueOf(OOADictionary0_01.SERVER_DOMAIN.getName(notation));
        OOAName serverRequirements = OOAName.valueOf("Server Requirements");
        OOAName shortNote = OOAName.valueOf("Short Note");

        // Set the name of the project.
        Project projectType = getProject();
        // The project name is fixed text. It does not come from versionString.
        projectType.setName(OOAName.valueOf("Metamodel 0.01"));

        // Create the domain and its information model.
        m_ooaOfOOADomain = (Domain) projectType.addAsset(projectType.createDomain(ooaOfOOA));
        // The information model must exist before the predefined types are read from it and before
        // any type, object or relationship is added to it.
        m_ooaOfOOAInformationModel = m_ooaOfOOADomain.setInformationModel(m_ooaOfOOADomain.createInformationModel());
        // Every relationship below is added with an explicit number, so numbering must be manual.
        // The numbers are grouped: 1 to 8 at project level, 101 to 151 for the information model
        // and 301 to 322 for data types. Gaps in a range are allowed.
        m_ooaOfOOAInformationModel.setManualRelationshipNumbering(true);

        // Predefined data types of the information model.
        BooleanType booleanDataType = m_ooaOfOOAInformationModel.getBooleanType();
        NumericType integerDataType = m_ooaOfOOAInformationModel.getIntegerType();
        NumericType realDataType = m_ooaOfOOAInformationModel.getRealType();
        SymbolicType stringDataType = m_ooaOfOOAInformationModel.getStringType();

        // Add the data types used by the attributes below.
        m_assignedObjectOrderType = m_ooaOfOOAInformationModel.addArbitraryIDType(ASSIGNED_OBJECT_ORDER);
        m_assignedObjectOrderType.setOrdinal(true);
        m_assignedObjectOrderType.setUnallocatedPercentageBeforeReallocation(0);

        m_assignedRelationshipOrderType = m_ooaOfOOAInformationModel.addArbitraryIDType(ASSIGNED_RELATIONSHIP_ORDER);
        m_assignedRelationshipOrderType.setOrdinal(true);
        m_assignedRelationshipOrderType.setUnallocatedPercentageBeforeReallocation(0);

        m_attributeOrderType = m_ooaOfOOAInformationModel.addArbitraryIDType(ATTRIBUTE_ORDER);
        m_attributeOrderType.setOrdinal(true);
        m_attributeOrderType.setUnallocatedPercentageBeforeReallocation(0);

        // The legal values are listed in this order. The default set next has to name one of them,
        // here UNRESOLVED, the first.
        m_baseAttributeStatusType = m_ooaOfOOAInformationModel.addEnumeratedType(BASE_ATTRIBUTE_STATUS, UNRESOLVED,
                PARTIALLY_RESOLVED, FULLY_RESOLVED, INCOMPATIBLE, MULTIPLE_BASE_ATTRIBUTES, ONLY_CIRCULAR_REFERENCES);
        m_baseAttributeStatusType.setDefaultValue(getBaseAttributeStatusValue(Attribute.BaseAttributeStatus.UNRESOLVED));

        m_bridgeOrderType = m_ooaOfOOAInformationModel.addArbitraryIDType(BRIDGE_ORDER);
        m_bridgeOrderType.setOrdinal(true);
        m_bridgeOrderType.setUnallocatedPercentageBeforeReallocation(0);

        // The data value ID type is not an Order type, so it is left without the ordinal flag and
        // keeps the default reallocation setting. The information model ID and project ID types
        // are treated the same way.
        m_dataValueIDType = m_ooaOfOOAInformationModel.addArbitraryIDType(DATA_VALUE_ID);

        // This is the shared free-text type. It is reused for Mission Statement, Client
        // Assumptions, Server Requirements, Short Note, Long Note and Value Domain as well as
        // Description, and it defaults to the empty string.
        m_descriptionType = m_ooaOfOOAInformationModel.addSymbolicType(description);
        m_descriptionType.setDefaultValue(m_descriptionType.getEmptyValue());

        m_domainCategoryType = m_ooaOfOOAInformationModel.addEnumeratedType(domainCategory, APPLICATION, SERVICE,
                ARCHITECTURAL, IMPLEMENTATION);
        // The default is SERVICE, not APPLICATION, which is listed first.
        m_domainCategoryType.setDefaultValue(getDomainCategoryValue(Domain.DomainCategory.SERVICE));

        m_domainOrderType = m_ooaOfOOAInformationModel.addArbitraryIDType(DOMAIN_ORDER);
        m_domainOrderType.setOrdinal(true);
        m_domainOrderType.setUnallocatedPercentageBeforeReallocation(0);

        // The minimum length of 1 equals the shortest value the pattern accepts, the bare "I".
        m_identifierIDType = m_ooaOfOOAInformationModel.addSymbolicType(IDENTIFIER_ID);
        m_identifierIDType.setMinimumLength(1);
        // The pattern is 'I', optionally followed by either one digit from 2 to 9 or a number of
        // two or more digits starting 1 to 9. So "I", "I2", "I9", "I10" and "I23" match, while
        // "I1", "I0" and "I01" do not.
        m_identifierIDType.setPattern("'I' [ '2'..'9' | '1'..'9' { '0'..'9' }+ ]");

        m_identifierOrderType = m_ooaOfOOAInformationModel.addArbitraryIDType(IDENTIFIER_ORDER);
        m_identifierOrderType.setOrdinal(true);
        m_identifierOrderType.setUnallocatedPercentageBeforeReallocation(0);

        m_identifyingSuffixType = m_ooaOfOOAInformationModel.addSymbolicType(IDENTIFYING_SUFFIX);
        // This accepts an optional list of identifier IDs in the same form as above, separated by
        // ", ". For example "I", "I, I2" or "I2, I10". The empty string also matches, which is
        // what makes the empty default on the next step valid.
        m_identifyingSuffixType
                .setPattern("[      'I' [ '2'..'9' | '1'..'9' { '0'..'9' }+ ]\n" +
                        "{ \", \" 'I' [ '2'..'9' | '1'..'9' { '0'..'9' }+ ] }* ]");
        m_identifyingSuffixType.setDefaultValue(m_identifyingSuffixType.getEmptyValue());

        // Nearly every information model object below carries this ID type as its first attribute.
        // That ties each object instance to its information model.
        m_informationModelIDType = m_ooaOfOOAInformationModel.addArbitraryIDType(INFORMATION_MODEL_ID);

        // The minimum length of 1 rules out an empty key letter string even though the pattern
        // already needs one character.
        m_keyLettersType = m_ooaOfOOAInformationModel.addSymbolicType(KEY_LETTERS);
        m_keyLettersType.setMinimumLength(1);
        // The pattern needs one or more letters or underscores, so "ATTR" and "R_A" match while
        // "R1" or "A B" do not. The type is also used for Prefix Letters, Custom Letters and First
        // Letters.
        m_keyLettersType.setPattern("{ $letter | '_' }+");

        // Label Prefix gets no pattern, no minimum length and no default.
        m_labelPrefixType = m_ooaOfOOAInformationModel.addSymbolicType(labelPrefix);

        m_legalValueOrderType = m_ooaOfOOAInformationModel.addArbitraryIDType(LEGAL_VALUE_ORDER);
        m_legalValueOrderType.setOrdinal(true);
        m_legalValueOrderType.setUnallocatedPercentageBeforeReallocation(0);

        m_loopTraversalMappingOrderType = m_ooaOfOOAInformationModel.addArbitraryIDType(LOOP_TRAVERSAL_MAPPING_ORDER);
        m_loopTraversalMappingOrderType.setOrdinal(true);
        m_loopTraversalMappingOrderType.setUnallocatedPercentageBeforeReallocation(0);

        m_nameType = m_ooaOfOOAInformationModel.addSymbolicType(name);
        m_nameType.setMinimumLength(1);
        // The pattern is any run of characters that are not letters, then one letter, then
        // anything. In effect a name must contain at least one letter: "2nd Name" and "A" match,
        // while "123" and "" do not. Together with the minimum length of 1, the empty name is
        // rejected.
        m_nameType.setPattern("{ ! $letter $anyCharacter }* $letter { $anyCharacter }*");

        // The lower bound is zero, there are no decimal places and the default is zero. The type
        // is used for lengths, arbitrary ID ranges and decimal place counts, where 0 is
        // meaningful.
        m_nonNegativeIntegerType = m_ooaOfOOAInformationModel.addNumericType(NON_NEGATIVE_INTEGER);
        m_nonNegativeIntegerType.setMinimumValue(m_nonNegativeIntegerType.getZeroValue());
        m_nonNegativeIntegerType.setMaximumDecimalPlaces(0);
        m_nonNegativeIntegerType.setDefaultValue(m_nonNegativeIntegerType.getZeroValue());

        // The three legal values are listed in this order, and SHLAER_MELLOR is made the default.
        m_notationType = m_ooaOfOOAInformationModel.addEnumeratedType(notationAttribute, SHLAER_MELLOR, EXECUTABLE_UML,
                EXECUTABLE_UML2);
        m_notationType.setDefaultValue(getNotationValue(Notation.SHLAER_MELLOR));

        m_numericValueFormatType = m_ooaOfOOAInformationModel.addEnumeratedType(NUMERIC_VALUE_FORMAT, BINARY, OCTAL,
                DECIMAL, HEXADECIMAL, TIME);
        // DECIMAL is the default, not BINARY, which is listed first.
        m_numericValueFormatType.setDefaultValue(getNumericValueFormatValue(NumericType.ValueFormat.DECIMAL));

        // Object Category is the one enumerated type here that gets no default value.
        m_objectCategoryType = m_ooaOfOOAInformationModel.addEnumeratedType(OBJECT_CATEGORY, TANGIBLE_THING,
                ROLE, INCIDENT, INTERACTION, SPECIFICATION);

        // The lower bound is 1 and there are no decimal places. Unlike the non-negative type there
        // is no default. It types Row, Column, Number and the manual lowest and highest numbers.
        m_positiveIntegerType = m_ooaOfOOAInformationModel.addNumericType(POSITIVE_INTEGER);
        m_positiveIntegerType.setMinimumValue(m_positiveIntegerType.getNumericValue(1));
        m_positiveIntegerType.setMaximumDecimalPlaces(0);

        m_projectIDType = m_ooaOfOOAInformationModel.addArbitraryIDType(PROJECT_ID);

        m_projectLocationType = m_ooaOfOOAInformationModel.addSymbolicType(PROJECT_LOCATION);
        m_projectLocationType.setDefaultValue(m_projectLocationType.getEmptyValue());

        m_projectLocationFormatType = m_ooaOfOOAInformationModel.addEnumeratedType(PROJECT_LOCATION_FORMAT,
                OOA_INTERCHANGE_FORMAT_0_01, OOA_INTERCHANGE_FORMAT_0_02,
                OOA_INTERCHANGE_FORMAT_0_03, OOA_INTERCHANGE_FORMAT_0_04, OOA_INTERCHANGE_FORMAT_0_05);
        // The default is the last format listed, 0.05, not the first.
        m_projectLocationFormatType.setDefaultValue(getProjectLocationFormatValue(Project.LocationFormat.OOA_INTERCHANGE_FORMAT_0_05));

        m_referentialSuffixType = m_ooaOfOOAInformationModel.addSymbolicType(REFERENTIAL_SUFFIX);
        // This accepts an optional list of relationship IDs separated by ", ", for example "R1" or
        // "R1, R12". The empty string also matches, which keeps the empty default valid.
        m_referentialSuffixType.setPattern(
                "[      'R' '1'..'9' { '0'..'9' }*\n{ \", \" 'R' '1'..'9' { '0'..'9' }* }* ]");
        m_referentialSuffixType.setDefaultValue(m_referentialSuffixType.getEmptyValue());

        m_relationshipIDType = m_ooaOfOOAInformationModel.addSymbolicType(RELATIONSHIP_ID);
        // The minimum length of 2 equals the shortest value the pattern accepts, "R1".
        m_relationshipIDType.setMinimumLength(2);
        // The pattern is 'R' followed by a number with no leading zero. "R1", "R12" and "R301"
        // match; "R0", "R01" and "R" do not.
        m_relationshipIDType.setPattern("'R' '1'..'9' { '0'..'9' }*");

        m_subsystemOrderType = m_ooaOfOOAInformationModel.addArbitraryIDType(SUBSYSTEM_ORDER);
        m_subsystemOrderType.setOrdinal(true);
        m_subsystemOrderType.setUnallocatedPercentageBeforeReallocation(0);

        m_symbolicPatternType = m_ooaOfOOAInformationModel.addSymbolicType(SYMBOLIC_PATTERN);
        // Pattern text is itself stored as a symbolic value. The empty default stands for a
        // symbolic type with no pattern.
        m_symbolicPatternType.setDefaultValue(m_symbolicPatternType.getEmptyValue());

        m_taskOrderType = m_ooaOfOOAInformationModel.addArbitraryIDType(TASK_ORDER);
        m_taskOrderType.setOrdinal(true);
        m_taskOrderType.setUnallocatedPercentageBeforeReallocation(0);

        m_timeUnitType = m_ooaOfOOAInformationModel.addEnumeratedType(TIME_UNIT, YEAR, MONTH, DAY, HOUR, MINUTE,
                SECOND, MILLISECOND, MICROSECOND, NANOSECOND);
        // The default is MILLISECOND, listed seventh of nine.
        m_timeUnitType.setDefaultValue(getTimeUnitValue(NumericType.TimeUnit.MILLISECOND));

        m_unassignedObjectOrderType = m_ooaOfOOAInformationModel.addArbitraryIDType(UNASSIGNED_OBJECT_ORDER);
        m_unassignedObjectOrderType.setOrdinal(true);
        m_unassignedObjectOrderType.setUnallocatedPercentageBeforeReallocation(0);

        m_unassignedRelationshipOrderType = m_ooaOfOOAInformationModel.addArbitraryIDType(UNASSIGNED_RELATIONSHIP_ORDER);
        m_unassignedRelationshipOrderType.setOrdinal(true);
        m_unassignedRelationshipOrderType.setUnallocatedPercentageBeforeReallocation(0);

        // Add objects.
        m_project = m_ooaOfOOAInformationModel.addObject(
                project,
                arbitraryID, m_projectIDType,
                name, m_nameType,
                notationAttribute, m_notationType,
                location, m_projectLocationType,
                locationFormat, m_projectLocationFormatType,
                description, m_descriptionType);
        // Attributes are given as name/type pairs. A Boolean.TRUE directly after a pair belongs to
        // that pair only. An attribute named after another object refers to it and uses that
        // object's identifier type. Here Project is typed m_projectIDType, the same type as
        // Project's own Arbitrary ID.
        m_domain = m_ooaOfOOAInformationModel.addObject(
                domain,
                project, m_projectIDType,
                name, m_nameType,
                order, m_domainOrderType,
                labelPrefix, m_labelPrefixType,
                domainCategory, m_domainCategoryType,
                missionStatement, m_descriptionType,
                informationModel, m_informationModelIDType, Boolean.TRUE);
        // Bridge reuses the Order attribute name but with its own m_bridgeOrderType. Client Domain
        // and Server Domain are both Name-typed, matching Domain's Name.
        m_bridge = m_ooaOfOOAInformationModel.addObject(
                bridge,
                project, m_projectIDType,
                order, m_bridgeOrderType,
                labelPrefix, m_labelPrefixType,
                clientDomain, m_nameType,
                serverDomain, m_nameType,
                clientAssumptions, m_descriptionType,
                serverRequirements, m_descriptionType);
        // Task and Domain each have their own Order type even though the attribute name is the
        // same. The ID type decides which object's numbering applies.
        m_task = m_ooaOfOOAInformationModel.addObject(
                task,
                project, m_projectIDType,
                name, m_nameType,
                order, m_taskOrderType,
                description, m_descriptionType);
        // Row and Column use the positive integer type, so both start at 1.
        m_activity = m_ooaOfOOAInformationModel.addObject(
                activity,
                project, m_projectIDType,
                task, m_nameType,
                row, m_positiveIntegerType,
                column, m_positiveIntegerType,
                shortNote, m_descriptionType,
                longNote, m_descriptionType);
        // This subtype repeats Activity's Project and Task attributes so that it can be keyed the
        // same way as its supertype in R6.
        m_domainActivity = m_ooaOfOOAInformationModel.addObject(
                domainActivity,
                project, m_projectIDType,
                task, m_nameType,
                domain, m_nameType,
                activity, m_positiveIntegerType);
        // This is the same pattern as Domain Activity, with an information model ID and subsystem
        // name in place of the domain name.
        m_subsystemActivity = m_ooaOfOOAInformationModel.addObject(
                subsystemActivity,
                project, m_projectIDType,
                task, m_nameType,
                informationModel, m_informationModelIDType,
                subsystem, m_nameType,
                activity, m_positiveIntegerType);
        // The two boolean attributes record whether object and relationship numbering is manual.
        // This metamodel's own information model has manual relationship numbering switched on
        // above.
        m_informationModel = m_ooaOfOOAInformationModel.addObject(
                informationModel,
                arbitraryID, m_informationModelIDType,
                name, m_nameType,
                MANUAL_OBJECT_NUMBERING, booleanDataType,
                MANUAL_RELATIONSHIP_NUMBERING, booleanDataType,
                description, m_descriptionType,
                labelPrefix, m_labelPrefixType);
        // The two subtypes of Information Model carry only the supertype's ID. R101 below joins
        // them to it.
        m_unpartitionedInformationModel = m_ooaOfOOAInformationModel.addObject(
                unpartitionedInformationModel,
                informationModel, m_informationModelIDType);
        m_partitionedInformationModel = m_ooaOfOOAInformationModel.addObject(
                partitionedInformationModel,
                informationModel, m_informationModelIDType);
        // Lowest and highest number have both manual and derived forms. The manual forms and the
        // prefix letters are flagged individually with Boolean.TRUE.
        m_subsystem = m_ooaOfOOAInformationModel.addObject(
                subsystem,
                informationModel, m_informationModelIDType,
                name, m_nameType,
                order, m_subsystemOrderType,
                PREFIX_LETTERS, m_keyLettersType, Boolean.TRUE,
                MANUAL_LOWEST_NUMBER, m_positiveIntegerType, Boolean.TRUE,
                MANUAL_HIGHEST_NUMBER, m_positiveIntegerType, Boolean.TRUE,
                LOWEST_NUMBER, m_positiveIntegerType,
                HIGHEST_NUMBER, m_positiveIntegerType,
                description, m_descriptionType);
        // Entity is the supertype of Object and External Entity in R103. Both of those refer back
        // by the entity name.
        m_entity = m_ooaOfOOAInformationModel.addObject(
                entity,
                informationModel, m_informationModelIDType, Boolean.TRUE,
                name, m_nameType,
                CUSTOM_LETTERS, m_keyLettersType, Boolean.TRUE,
                FIRST_LETTERS, m_keyLettersType,
                KEY_LETTERS, m_keyLettersType);
        m_object = m_ooaOfOOAInformationModel.addObject(
                object,
                informationModel, m_informationModelIDType,
                entity, m_nameType,
                MANUAL_NUMBER, m_positiveIntegerType, Boolean.TRUE,
                NUMBER, m_positiveIntegerType,
                OBJECT_CATEGORY, m_objectCategoryType, Boolean.TRUE,
                PROMINENT, booleanDataType,
                PREFERRED_IDENTIFIER, m_identifierIDType, Boolean.TRUE,
                ORDERED_BY_IDENTIFIER, m_identifierIDType, Boolean.TRUE,
                description, m_descriptionType,
                labelPrefix, m_labelPrefixType);
        // Unassigned Object belongs to an Unpartitioned Information Model and Assigned Object to a
        // Partitioned one plus a Subsystem. Each has its own Order type, and R105 makes them the
        // two subtypes of Object.
        m_unassignedObject = m_ooaOfOOAInformationModel.addObject(
                unassignedObject,
                unpartitionedInformationModel, m_informationModelIDType,
                object, m_nameType,
                order, m_unassignedObjectOrderType);
        m_assignedObject = m_ooaOfOOAInformationModel.addObject(
                assignedObject,
                partitionedInformationModel, m_informationModelIDType,
                object, m_nameType,
                subsystem, m_nameType,
                order, m_assignedObjectOrderType);
        m_attribute = m_ooaOfOOAInformationModel.addObject(
                attribute,
                informationModel, m_informationModelIDType,
                object, m_nameType,
                name, m_nameType,
                order, m_attributeOrderType,
                IDENTIFYING_SUFFIX, m_identifyingSuffixType,
                MANUAL_DATA_TYPE, m_nameType, Boolean.TRUE,
                MANUAL_DATA_TYPE_PREDEFINED, booleanDataType, Boolean.TRUE,
                dataType, m_dataType.getObjectInstanceType(), Boolean.TRUE,
                DATA_TYPE_ACCEPTABLE, booleanDataType,
                MANUALLY_CONDITIONAL, booleanDataType,
                NAVIGATION_CONDITIONAL, booleanDataType,
                CONDITIONAL, booleanDataType,
                DEFAULT_VALUE, m_dataValueIDType, Boolean.TRUE,
                DEFAULT_VALUE_FINAL, booleanDataType,
                INITIAL_VALUE_FINAL, booleanDataType,
                description, m_descriptionType);
        // This attribute name comes from an inherited constant, not from the dictionary lookups
        // above. The same name is used by Base Attribute and Referential Attribute to refer to
        // this object.
        m_trueAttribute = m_ooaOfOOAInformationModel.addObject(
                TRUE_ATTRIBUTE,
                informationModel, m_informationModelIDType,
                object, m_nameType,
                attribute, m_nameType);
        // Each attribute subtype repeats the information model ID and object name and refers to
        // its supertype by name. That keeps the subtype keys aligned with Attribute's.
        m_baseAttribute = m_ooaOfOOAInformationModel.addObject(
                baseAttribute,
                informationModel, m_informationModelIDType,
                object, m_nameType,
                TRUE_ATTRIBUTE, m_nameType,
                NAMING, booleanDataType,
                VALUE_DOMAIN, m_descriptionType);
        m_simpleAttribute = m_ooaOfOOAInformationModel.addObject(
                simpleAttribute,
                informationModel, m_informationModelIDType,
                object, m_nameType,
                baseAttribute, m_nameType);
        m_arbitraryIDAttribute = m_ooaOfOOAInformationModel.addObject(
                arbitraryIDAttribute,
                informationModel, m_informationModelIDType,
                object, m_nameType,
                baseAttribute, m_nameType);
        m_mathematicallyDependentAttribute = m_ooaOfOOAInformationModel.addObject(
                mathematicallyDependentAttribute,
                informationModel, m_informationModelIDType,
                object, m_nameType,
                baseAttribute, m_nameType);
        m_mathematicallyDependentSimpleAttribute = m_ooaOfOOAInformationModel.addObject(
                mathematicallyDependentSimpleAttribute,
                informationModel, m_informationModelIDType,
                object, m_nameType,
                mathematicallyDependentAttribute, m_nameType);
        // This is the only attribute subtype that also records a relationship, typed by the
        // relationship ID pattern.
        m_mathematicallyDependentReferentialAttribute = m_ooaOfOOAInformationModel.addObject(
                mathematicallyDependentReferentialAttribute,
                informationModel, m_informationModelIDType,
                object, m_nameType,
                mathematicallyDependentAttribute, m_nameType,
                mathematicallyDependentRelationship, m_relationshipIDType,
                MATHEMATICALLY_DEPENDENT_RELATIONSHIP_COMPATIBLE, booleanDataType);
        // The base attribute reference is typed by m_baseAttribute's instance type. Base Attribute
        // must therefore be added before this object, or the reference has no type to use.
        m_referentialAttribute = m_ooaOfOOAInformationModel.addObject(
                referentialAttribute,
                informationModel, m_informationModelIDType,
                object, m_nameType,
                TRUE_ATTRIBUTE, m_nameType,
                REFERENTIAL_SUFFIX, m_referentialSuffixType,
                baseAttribute, m_baseAttribute.getObjectInstanceType(), Boolean.TRUE,
                BASE_ATTRIBUTE_STATUS, m_baseAttributeStatusType);
        m_polymorphicAttribute = m_ooaOfOOAInformationModel.addObject(
                polymorphicAttribute,
                informationModel, m_informationModelIDType,
                SUPERTYPE_OBJECT, m_nameType,
                attribute, m_nameType,
                subtypeSupertypeRelationship, m_relationshipIDType, Boolean.TRUE,
                MAPPING_COMPLETE, booleanDataType,
                MAPPING_COMPATIBLE, booleanDataType);
        // The field holds the polymorphic attribute mapping, but the object is registered under
        // the Simple Polymorphic Attribute Mapping name.
        m_polymorphicAttributeMapping = m_ooaOfOOAInformationModel.addObject(
                simplePolymorphicAttributeMapping,
                informationModel, m_informationModelIDType,
                SUPERTYPE_OBJECT, m_nameType,
                polymorphicAttribute, m_nameType,
                SUBTYPE_OBJECT, m_nameType,
                SUBTYPE_ATTRIBUTE, m_nameType);
        // Identifier ID uses the same I-pattern type as Object's Preferred Identifier and Ordered
        // By Identifier. Values such as "I2" are shared across these attributes.
        m_identifier = m_ooaOfOOAInformationModel.addObject(
                identifier,
                informationModel, m_informationModelIDType,
                object, m_nameType,
                order, m_identifierOrderType,
                IDENTIFIER_ID, m_identifierIDType,
                COMPLETELY_ORDERED, booleanDataType);
        m_identifyingAttribute = m_ooaOfOOAInformationModel.addObject(
                identifyingAttribute,
                informationModel, m_informationModelIDType,
                object, m_nameType,
                identifier, m_identifierIDType,
                attribute, m_nameType);
        // The manual number and the derived number are both positive integers. The relationship ID
        // follows the R-pattern, as in "R12".
        m_relationship = m_ooaOfOOAInformationModel.addObject(
                relationship,
                informationModel, m_informationModelIDType,
                MANUAL_NUMBER, m_positiveIntegerType, Boolean.TRUE,
                NUMBER, m_positiveIntegerType,
                RELATIONSHIP_ID, m_relationshipIDType,
                description, m_descriptionType);
        m_unassignedRelationship = m_ooaOfOOAInformationModel.addObject(
                unassignedRelationship,
                unpartitionedInformationModel, m_informationModelIDType,
                relationship, m_relationshipIDType,
                order, m_unassignedRelationshipOrderType);
        m_assignedRelationship = m_ooaOfOOAInformationModel.addObject(
                assignedRelationship,
                partitionedInformationModel, m_informationModelIDType,
                relationship, m_relationshipIDType,
                subsystem, m_nameType,
                order, m_assignedRelationshipOrderType);
        m_binaryRelationship = m_ooaOfOOAInformationModel.addObject(
                binaryRelationship,
                informationModel, m_informationModelIDType,
                relationship, m_relationshipIDType);
        m_simpleRelationship = m_ooaOfOOAInformationModel.addObject(
                simpleRelationship,
                informationModel, m_informationModelIDType,
                binaryRelationship, m_relationshipIDType);
        m_associativeRelationship = m_ooaOfOOAInformationModel.addObject(
                associativeRelationship,
                informationModel, m_informationModelIDType,
                binaryRelationship, m_relationshipIDType);
        m_composedRelationship = m_ooaOfOOAInformationModel.addObject(
                composedRelationship,
                informationModel, m_informationModelIDType,
                binaryRelationship, m_relationshipIDType);
        m_mathematicallyDependentRelationship = m_ooaOfOOAInformationModel.addObject(
                mathematicallyDependentRelationship,
                informationModel, m_informationModelIDType,
                binaryRelationship, m_relationshipIDType);
        m_loopIndependentRelationship = m_ooaOfOOAInformationModel.addObject(
                loopIndependentRelationship,
                informationModel, m_informationModelIDType,
                binaryRelationship, m_relationshipIDType);
        // The five booleans describe the traversal direction and the multiplicity and
        // conditionality of both participants.
        m_loopDependentRelationship = m_ooaOfOOAInformationModel.addObject(
                loopDependentRelationship,
                informationModel, m_informationModelIDType,
                binaryRelationship, m_relationshipIDType,
                FIRST_TO_SECOND_TRAVERSAL, booleanDataType,
                FIRST_PARTICIPANT_MANY, booleanDataType,
                FIRST_PARTICIPANT_CONDITIONAL, booleanDataType,
                SECOND_PARTICIPANT_MANY, booleanDataType,
                SECOND_PARTICIPANT_CONDITIONAL, booleanDataType);
        // Its Order type is numbered within a loop dependent relationship. R129 is set as the
        // parent further down.
        m_loopTraversalMapping = m_ooaOfOOAInformationModel.addObject(
                loopTraversalMapping,
                informationModel, m_informationModelIDType,
                loopDependentRelationship, m_relationshipIDType,
                order, m_loopTraversalMappingOrderType,
                TRAVERSED_RELATIONSHIP, m_relationshipIDType,
                SOURCE_OBJECT, m_nameType,
                SOURCE_ROLE, m_nameType,
                SOURCE_ROLE_REQUIRED, booleanDataType,
                TARGET_OBJECT, m_nameType,
                TARGET_ROLE, m_nameType,
                TARGET_ROLE_REQUIRED, booleanDataType);
        m_subtypeSupertypeRelationship = m_ooaOfOOAInformationModel.addObject(
                subtypeSupertypeRelationship,
                informationModel, m_informationModelIDType,
                relationship, m_relationshipIDType,
                DEFAULT_SUBTYPE_OBJECT, m_nameType, Boolean.TRUE);
        m_participant = m_ooaOfOOAInformationModel.addObject(
                participant,
                informationModel, m_informationModelIDType,
                relationship, m_relationshipIDType,
                object, m_nameType,
                ROLE, m_nameType);
        // First and Second Participant have the same shape. Only the names of the object and role
        // attributes differ.
        m_firstParticipant = m_ooaOfOOAInformationModel.addObject(
                firstParticipant,
                informationModel, m_informationModelIDType,
                binaryRelationship, m_relationshipIDType,
                FIRST_OBJECT, m_nameType,
                FIRST_ROLE, m_nameType,
                VERB_PHRASE, m_nameType, Boolean.TRUE,
                MANY, booleanDataType,
                CONDITIONAL, booleanDataType);
        m_secondParticipant = m_ooaOfOOAInformationModel.addObject(
                secondParticipant,
                informationModel, m_informationModelIDType,
                binaryRelationship, m_relationshipIDType,
                SECOND_OBJECT, m_nameType,
                SECOND_ROLE, m_nameType,
                VERB_PHRASE, m_nameType, Boolean.TRUE,
                MANY, booleanDataType,
                CONDITIONAL, booleanDataType);
        m_associativeParticipant = m_ooaOfOOAInformationModel.addObject(
                associativeParticipant,
                informationModel, m_informationModelIDType,
                associativeRelationship, m_relationshipIDType,
                ASSOCIATIVE_OBJECT, m_nameType,
                ASSOCIATIVE_ROLE, m_nameType,
                VERB_PHRASE, m_nameType, Boolean.TRUE,
                CONNECTOR_PHRASE, m_nameType, Boolean.TRUE,
                MANY, booleanDataType,
                CONDITIONAL, booleanDataType);
        m_supertypeParticipant = m_ooaOfOOAInformationModel.addObject(
                supertypeParticipant,
                informationModel, m_informationModelIDType,
                subtypeSupertypeRelationship, m_relationshipIDType,
                SUPERTYPE_OBJECT, m_nameType,
                SUPERTYPE_ROLE, m_nameType);
        m_subtypeParticipant = m_ooaOfOOAInformationModel.addObject(
                subtypeParticipant,
                informationModel, m_informationModelIDType,
                subtypeSupertypeRelationship, m_relationshipIDType,
                SUBTYPE_OBJECT, m_nameType,
                SUBTYPE_ROLE, m_nameType);
        m_participantMapping = m_ooaOfOOAInformationModel.addObject(
                participantMapping,
                informationModel, m_informationModelIDType,
                relationship, m_relationshipIDType,
                SOURCE_OBJECT, m_nameType,
                SOURCE_ROLE, m_nameType,
                TARGET_OBJECT, m_nameType,
                TARGET_IDENTIFIER, m_identifierIDType);
        m_firstToSecondMapping = m_ooaOfOOAInformationModel.addObject(
                firstToSecondMapping,
                informationModel, m_informationModelIDType,
                binaryRelationship, m_relationshipIDType,
                FIRST_OBJECT, m_nameType,
                SECOND_OBJECT, m_nameType);
        m_secondToFirstMapping = m_ooaOfOOAInformationModel.addObject(
                secondToFirstMapping,
                informationModel, m_informationModelIDType,
                binaryRelationship, m_relationshipIDType,
                SECOND_OBJECT, m_nameType,
                FIRST_OBJECT, m_nameType);
        m_associativeToFirstMapping = m_ooaOfOOAInformationModel.addObject(
                associativeToFirstMapping,
                informationModel, m_informationModelIDType,
                associativeRelationship, m_relationshipIDType,
                ASSOCIATIVE_OBJECT, m_nameType,
                FIRST_OBJECT, m_nameType);
        m_associativeToSecondMapping = m_ooaOfOOAInformationModel.addObject(
                associativeToSecondMapping,
                informationModel, m_informationModelIDType,
                associativeRelationship, m_relationshipIDType,
                ASSOCIATIVE_OBJECT, m_nameType,
                SECOND_OBJECT, m_nameType);
        m_subtypeToSupertypeMapping = m_ooaOfOOAInformationModel.addObject(
                subtypeToSupertypeMapping,
                informationModel, m_informationModelIDType,
                subtypeSupertypeRelationship, m_relationshipIDType,
                SUBTYPE_OBJECT, m_nameType,
                SUPERTYPE_OBJECT, m_nameType);
        m_referentialAttributeMapping = m_ooaOfOOAInformationModel.addObject(
                referentialAttributeMapping,
                informationModel, m_informationModelIDType,
                relationship, m_relationshipIDType,
                SOURCE_OBJECT, m_nameType,
                referentialAttribute, m_nameType,
                TARGET_OBJECT, m_nameType,
                TARGET_IDENTIFIER, m_identifierIDType,
                identifyingAttribute, m_nameType,
                MANUALLY_CONSTRAINED, booleanDataType,
                LOOP_CONSTRAINED, booleanDataType,
                CONSTRAINED, booleanDataType);
        // Data Type is added after Attribute, and every data type and data value subtype below
        // refers to it by name.
        m_dataType = m_ooaOfOOAInformationModel.addObject(dataType,
                informationModel, m_informationModelIDType,
                name, m_nameType,
                PREDEFINED, booleanDataType,
                description, m_descriptionType);
        m_booleanTypeObject = m_ooaOfOOAInformationModel.addObject(
                booleanType,
                informationModel, m_informationModelIDType,
                dataType, m_nameType,
                FALSE_ALIAS, m_nameType,
                TRUE_ALIAS, m_nameType,
                DEFAULT_VALUE, booleanDataType, Boolean.TRUE);
        m_enumeratedType = m_ooaOfOOAInformationModel.addObject(
                enumeratedType,
                informationModel, m_informationModelIDType,
                dataType, m_nameType,
                DEFAULT_VALUE, m_nameType, Boolean.TRUE);
        m_legalValue = m_ooaOfOOAInformationModel.addObject(
                legalValue,
                informationModel, m_informationModelIDType,
                enumeratedType, m_nameType,
                name, m_nameType,
                order, m_legalValueOrderType,
                description, m_descriptionType);
        m_symbolicType = m_ooaOfOOAInformationModel.addObject(
                symbolicType,
                informationModel, m_informationModelIDType,
                dataType, m_nameType,
                MINIMUM_LENGTH, m_nonNegativeIntegerType,
                MAXIMUM_LENGTH, m_nonNegativeIntegerType, Boolean.TRUE,
                PATTERN, m_symbolicPatternType,
                DEFAULT_VALUE, stringDataType, Boolean.TRUE);
        // The bounds, precision and default use the real type. The maximum decimal places use the
        // plain integer type, while the preferred decimal places use the non-negative type.
        m_numericType = m_ooaOfOOAInformationModel.addObject(
                numericType,
                informationModel, m_informationModelIDType,
                dataType, m_nameType,
                VALUE_FORMAT, m_numericValueFormatType,
                UNIT, m_nameType, Boolean.TRUE,
                TIME_UNIT, m_timeUnitType, Boolean.TRUE,
                MINIMUM_VALUE, realDataType, Boolean.TRUE,
                MAXIMUM_VALUE, realDataType, Boolean.TRUE,
                PREFERRED_DECIMAL_PLACES, m_nonNegativeIntegerType,
                MAXIMUM_DECIMAL_PLACES, integerDataType, Boolean.TRUE,
                PRECISION, realDataType,
                DEFAULT_VALUE, realDataType, Boolean.TRUE);
        // These attributes mirror the setters applied to the arbitrary ID types above, such as
        // setOrdinal and setUnallocatedPercentageBeforeReallocation.
        m_arbitraryIDType = m_ooaOfOOAInformationModel.addObject(
                arbitraryIDType,
                informationModel, m_informationModelIDType,
                dataType, m_nameType,
                ORDINAL, booleanDataType,
                MINIMUM_VALUE, m_nonNegativeIntegerType,
                MAXIMUM_VALUE, m_nonNegativeIntegerType, Boolean.TRUE,
                UNALLOCATED_PERCENTAGE_BEFORE_REALLOCATION, m_nonNegativeIntegerType, Boolean.TRUE,
                MINIMUM_UNALLOCATED_BEFORE_REALLOCATION, m_positiveIntegerType);
        m_domainAllocatedIDType = m_ooaOfOOAInformationModel.addObject(
                domainAllocatedIDType,
                informationModel, m_informationModelIDType,
                arbitraryIDType, m_nameType);
        m_objectSpecificIDType = m_ooaOfOOAInformationModel.addObject(
                objectSpecificIDType,
                informationModel, m_informationModelIDType,
                arbitraryIDType, m_nameType,
                IDENTIFIED_OBJECT, m_nameType);
        m_objectAllocatedIDType = m_ooaOfOOAInformationModel.addObject(
                objectAllocatedIDType,
                informationModel, m_informationModelIDType,
                objectSpecificIDType, m_nameType);
        m_parentAllocatedIDType = m_ooaOfOOAInformationModel.addObject(
                parentAllocatedIDType,
                informationModel, m_informationModelIDType,
                objectSpecificIDType, m_nameType,
                CHILD_PARENT_RELATIONSHIP, m_relationshipIDType,
                CHILD_MAPPED_TO_PARENT, booleanDataType);
        // A data value is keyed by its data type name and an Arbitrary ID of m_dataValueIDType.
        // Each value subtype below refers back through an attribute of that same type.
        m_dataValue = m_ooaOfOOAInformationModel.addObject(
                dataValue,
                informationModel, m_informationModelIDType,
                dataType, m_nameType,
                arbitraryID, m_dataValueIDType,
                VALID, booleanDataType);
        m_booleanValue = m_ooaOfOOAInformationModel.addObject(
                booleanValue,
                informationModel, m_informationModelIDType,
                booleanType, m_nameType,
                dataValue, m_dataValueIDType,
                BOOLEAN, booleanDataType);
        m_enumeratedValue = m_ooaOfOOAInformationModel.addObject(
                enumeratedValue,
                informationModel, m_informationModelIDType,
                enumeratedType, m_nameType,
                dataValue, m_dataValueIDType,
                legalValue, m_nameType);
        m_symbolicValue = m_ooaOfOOAInformationModel.addObject(
                symbolicValue,
                informationModel, m_informationModelIDType,
                symbolicType, m_nameType,
                dataValue, m_dataValueIDType,
                STRING, stringDataType);
        m_numericValue = m_ooaOfOOAInformationModel.addObject(
                numericValue,
                informationModel, m_informationModelIDType,
                numericType, m_nameType,
                dataValue, m_dataValueIDType,
                NUMBER, realDataType);
        m_arbitraryIDValue = m_ooaOfOOAInformationModel.addObject(
                arbitraryIDValue,
                informationModel, m_informationModelIDType,
                arbitraryIDType, m_nameType,
                dataValue, m_dataValueIDType,
                INTEGER, integerDataType);
        // Undefined Value carries no value attribute of its own, only its key.
        m_undefinedValue = m_ooaOfOOAInformationModel.addObject(
                undefinedValue,
                informationModel, m_informationModelIDType,
                dataType, m_nameType,
                dataValue, m_dataValueIDType);
        // External Entity holds only the entity name. R103 pairs it with Object under Entity.
        m_externalEntity = m_ooaOfOOAInformationModel.addObject(
                externalEntity,
                informationModel, m_informationModelIDType, Boolean.TRUE,
                entity, m_nameType);

        // Add relationships.
        m_r1 = m_ooaOfOOAInformationModel.addBinaryRelationship(1, m_project, m_domain);
        // This is the plain form: a number and two objects.
        m_r2 = m_ooaOfOOAInformationModel.addBinaryRelationship(2, m_domain, m_informationModel);
        m_r3 = m_ooaOfOOAInformationModel.addBinaryRelationship(3, m_project, m_bridge);
        // This is the reflexive form. Each end of the same object gets its own role, here CLIENT
        // and SERVER, and the last object is associative. R133 uses the same form for Participant.
        m_r4 = m_ooaOfOOAInformationModel.addBinaryRelationship(4,
                m_domain, CLIENT,
                m_domain, SERVER,
                m_bridge);
        m_r5 = m_ooaOfOOAInformationModel.addBinaryRelationship(5, m_project, m_task);
        // This is the subtype form: a number, the supertype, then every subtype.
        m_r6 = m_ooaOfOOAInformationModel.addSubtypeSupertypeRelationship(6,
                m_activity,
                m_domainActivity, m_subsystemActivity);
        // Three objects make the third one associative. Domain Activity links Task and Domain, and
        // R8 does the same with Subsystem Activity.
        m_r7 = m_ooaOfOOAInformationModel.addBinaryRelationship(7, m_task, m_domain, m_domainActivity);
        m_r8 = m_ooaOfOOAInformationModel.addBinaryRelationship(8, m_task, m_subsystem, m_subsystemActivity);
        m_r101 = m_ooaOfOOAInformationModel.addSubtypeSupertypeRelationship(101,
                m_informationModel,
                m_unpartitionedInformationModel, m_partitionedInformationModel);
        m_r102 = m_ooaOfOOAInformationModel.addBinaryRelationship(102, m_informationModel, m_subsystem);
        m_r103 = m_ooaOfOOAInformationModel.addSubtypeSupertypeRelationship(103,
                m_entity,
                m_object, m_externalEntity);
        m_r104 = m_ooaOfOOAInformationModel.addBinaryRelationship(104, m_informationModel, m_object);
        m_r105 = m_ooaOfOOAInformationModel.addSubtypeSupertypeRelationship(105,
                m_object,
                m_unassignedObject, m_assignedObject);
        // R107 and R108 join the same two objects and differ only by number. R107 is the one later
        // set as parent of the Assigned Object Order type.
        m_r107 = m_ooaOfOOAInformationModel.addBinaryRelationship(107, m_subsystem, m_assignedObject);
        m_r108 = m_ooaOfOOAInformationModel.addBinaryRelationship(108, m_subsystem, m_assignedObject);
        m_r109 = m_ooaOfOOAInformationModel.addBinaryRelationship(109, m_object, m_attribute);
        m_r110 = m_ooaOfOOAInformationModel.addSubtypeSupertypeRelationship(110,
                m_attribute,
                m_trueAttribute, m_polymorphicAttribute);
        m_r111 = m_ooaOfOOAInformationModel.addSubtypeSupertypeRelationship(111,
                m_trueAttribute,
                m_baseAttribute, m_referentialAttribute);
        m_r112 = m_ooaOfOOAInformationModel.addSubtypeSupertypeRelationship(112,
                m_baseAttribute,
                m_simpleAttribute, m_arbitraryIDAttribute, m_mathematicallyDependentAttribute);
        m_r114 = m_ooaOfOOAInformationModel.addBinaryRelationship(114, m_referentialAttribute, m_baseAttribute);
        m_r115 = m_ooaOfOOAInformationModel.addBinaryRelationship(115, m_polymorphicAttribute, m_trueAttribute);
        m_r116 = m_ooaOfOOAInformationModel.addBinaryRelationship(116, m_polymorphicAttribute, m_attribute, m_polymorphicAttributeMapping);
        m_r117 = m_ooaOfOOAInformationModel.addBinaryRelationship(117, m_object, m_identifier);
        // R117 and R118 both join Object and Identifier. R117 is the one used as parent of the
        // Identifier Order type.
        m_r118 = m_ooaOfOOAInformationModel.addBinaryRelationship(118, m_object, m_identifier);
        m_r120 = m_ooaOfOOAInformationModel.addBinaryRelationship(120, m_identifier, m_attribute, m_identifyingAttribute);
        m_r121 = m_ooaOfOOAInformationModel.addBinaryRelationship(121, m_informationModel, m_relationship);
        m_r122 = m_ooaOfOOAInformationModel.addSubtypeSupertypeRelationship(122,
                m_relationship,
                m_unassignedRelationship, m_assignedRelationship);
        m_r124 = m_ooaOfOOAInformationModel.addBinaryRelationship(124, m_subsystem, m_assignedRelationship);
        m_r125 = m_ooaOfOOAInformationModel.addSubtypeSupertypeRelationship(125,
                m_relationship,
                m_binaryRelationship, m_subtypeSupertypeRelationship);
        m_r126 = m_ooaOfOOAInformationModel.addSubtypeSupertypeRelationship(126,
                m_binaryRelationship,
                m_simpleRelationship, m_associativeRelationship, m_composedRelationship, m_mathematicallyDependentRelationship);
        // Binary Relationship is the supertype in both R126 and R128. These are two independent
        // splits of the same objects.
        m_r128 = m_ooaOfOOAInformationModel.addSubtypeSupertypeRelationship(128,
                m_binaryRelationship,
                m_loopDependentRelationship, m_loopIndependentRelationship);
        m_r129 = m_ooaOfOOAInformationModel.addBinaryRelationship(129, m_loopDependentRelationship, m_loopTraversalMapping);
        m_r130 = m_ooaOfOOAInformationModel.addBinaryRelationship(130, m_polymorphicAttribute, m_subtypeSupertypeRelationship);
        m_r131 = m_ooaOfOOAInformationModel.addBinaryRelationship(131, m_participant, m_object);
        m_r132 = m_ooaOfOOAInformationModel.addBinaryRelationship(132, m_relationship, m_participant);
        m_r133 = m_ooaOfOOAInformationModel.addBinaryRelationship(133,
                m_participant, SOURCE,
                m_participant, TARGET,
                m_loopTraversalMapping);
        m_r134 = m_ooaOfOOAInformationModel.addSubtypeSupertypeRelationship(134,
                m_participant,
                m_firstParticipant, m_secondParticipant, m_associativeParticipant, m_supertypeParticipant,
                m_subtypeParticipant);
        m_r135 = m_ooaOfOOAInformationModel.addBinaryRelationship(135, m_binaryRelationship, m_firstParticipant);
        m_r136 = m_ooaOfOOAInformationModel.addBinaryRelationship(136, m_binaryRelationship, m_secondParticipant);
        m_r137 = m_ooaOfOOAInformationModel.addBinaryRelationship(137, m_associativeRelationship, m_associativeParticipant);
        m_r138 = m_ooaOfOOAInformationModel.addBinaryRelationship(138, m_subtypeSupertypeRelationship, m_supertypeParticipant);
        m_r139 = m_ooaOfOOAInformationModel.addBinaryRelationship(139, m_subtypeSupertypeRelationship, m_subtypeParticipant);
        m_r141 = m_ooaOfOOAInformationModel.addBinaryRelationship(141, m_participantMapping, m_identifier);
        m_r142 = m_ooaOfOOAInformationModel.addBinaryRelationship(142, m_participant, m_participantMapping);
        m_r143 = m_ooaOfOOAInformationModel.addSubtypeSupertypeRelationship(143,
                m_participantMapping,
                m_firstToSecondMapping, m_secondToFirstMapping, m_associativeToFirstMapping, m_associativeToSecondMapping,
                m_subtypeToSupertypeMapping);
        // In each of R144 to R148 the first participant listed is the mapping's source and the
        // associative object names the direction. R145 lists Second before First, the reverse of
        // R144.
        m_r144 = m_ooaOfOOAInformationModel.addBinaryRelationship(144,
                m_firstParticipant, m_secondParticipant,
                m_firstToSecondMapping);
        m_r145 = m_ooaOfOOAInformationModel.addBinaryRelationship(145,
                m_secondParticipant, m_firstParticipant,
                m_secondToFirstMapping);
        m_r146 = m_ooaOfOOAInformationModel.addBinaryRelationship(146,
                m_associativeParticipant, m_firstParticipant,
                m_associativeToFirstMapping);
        m_r147 = m_ooaOfOOAInformationModel.addBinaryRelationship(147,
                m_associativeParticipant, m_secondParticipant,
                m_associativeToSecondMapping);
        m_r148 = m_ooaOfOOAInformationModel.addBinaryRelationship(148,
                m_subtypeParticipant, m_supertypeParticipant,
                m_subtypeToSupertypeMapping);
        m_r149 = m_ooaOfOOAInformationModel.addBinaryRelationship(149, m_referentialAttribute, m_identifyingAttribute, m_referentialAttributeMapping);
        m_r150 = m_ooaOfOOAInformationModel.addBinaryRelationship(150, m_referentialAttributeMapping, m_identifier);
        m_r151 = m_ooaOfOOAInformationModel.addBinaryRelationship(151, m_participantMapping, m_referentialAttributeMapping);
        // The data type section uses numbers 301 to 322.
        m_r301 = m_ooaOfOOAInformationModel.addBinaryRelationship(301, m_informationModel, m_dataType);
        m_r302 = m_ooaOfOOAInformationModel.addBinaryRelationship(302, m_attribute, m_dataType);
        // R302 and R303 both join Attribute and Data Type and differ only by number.
        m_r303 = m_ooaOfOOAInformationModel.addBinaryRelationship(303, m_attribute, m_dataType);
        m_r304 = m_ooaOfOOAInformationModel.addBinaryRelationship(304, m_simpleAttribute, m_dataType);
        m_r305 = m_ooaOfOOAInformationModel.addBinaryRelationship(305, m_referentialAttribute, m_dataType);
        m_r306 = m_ooaOfOOAInformationModel.addSubtypeSupertypeRelationship(306,
                m_dataType,
                m_booleanTypeObject, m_enumeratedType, m_symbolicType, m_numericType, m_arbitraryIDType);
        m_r307 = m_ooaOfOOAInformationModel.addBinaryRelationship(307, m_enumeratedType, m_legalValue);
        m_r308 = m_ooaOfOOAInformationModel.addSubtypeSupertypeRelationship(308,
                m_arbitraryIDType,
                m_domainAllocatedIDType, m_objectSpecificIDType);
        m_r309 = m_ooaOfOOAInformationModel.addBinaryRelationship(309, m_objectSpecificIDType, m_object);
        m_r310 = m_ooaOfOOAInformationModel.addSubtypeSupertypeRelationship(310,
                m_objectSpecificIDType,
                m_objectAllocatedIDType, m_parentAllocatedIDType);
        m_r311 = m_ooaOfOOAInformationModel.addBinaryRelationship(311, m_parentAllocatedIDType, m_simpleRelationship);
        m_r312 = m_ooaOfOOAInformationModel.addBinaryRelationship(312, m_dataType, m_dataValue);
        m_r313 = m_ooaOfOOAInformationModel.addBinaryRelationship(313, m_simpleAttribute, m_dataValue);
        m_r314 = m_ooaOfOOAInformationModel.addBinaryRelationship(314, m_referentialAttribute, m_dataValue);
        m_r315 = m_ooaOfOOAInformationModel.addSubtypeSupertypeRelationship(315,
                m_dataValue,
                m_booleanValue, m_enumeratedValue, m_symbolicValue, m_numericValue, m_arbitraryIDValue, m_undefinedValue);
        m_r316 = m_ooaOfOOAInformationModel.addBinaryRelationship(316, m_booleanTypeObject, m_booleanValue);
        m_r317 = m_ooaOfOOAInformationModel.addBinaryRelationship(317, m_enumeratedType, m_enumeratedValue);
        m_r318 = m_ooaOfOOAInformationModel.addBinaryRelationship(318, m_enumeratedValue, m_legalValue);
        m_r319 = m_ooaOfOOAInformationModel.addBinaryRelationship(319, m_symbolicType, m_symbolicValue);
        m_r320 = m_ooaOfOOAInformationModel.addBinaryRelationship(320, m_numericType, m_numericValue);
        // R320, R321 and R322 all join Numeric Type and Numeric Value and differ only by number.
        m_r321 = m_ooaOfOOAInformationModel.addBinaryRelationship(321, m_numericType, m_numericValue);
        m_r322 = m_ooaOfOOAInformationModel.addBinaryRelationship(322, m_numericType, m_numericValue);

        // Link the arbitrary ID types to their identified objects and parent relationships.
        m_assignedObjectOrderType.setIdentifiedObject(m_assignedObject);
        // Each parent relationship must already exist, which is why this linking comes after every
        // relationship is added. R107 is used here, not R108.
        m_assignedObjectOrderType.setChildParentRelationship(m_r107);

        m_assignedRelationshipOrderType.setIdentifiedObject(m_assignedRelationship);
        m_assignedRelationshipOrderType.setChildParentRelationship(m_r124);

        m_attributeOrderType.setIdentifiedObject(m_attribute);
        m_attributeOrderType.setChildParentRelationship(m_r109);

        m_bridgeOrderType.setIdentifiedObject(m_bridge);
        m_bridgeOrderType.setChildParentRelationship(m_r3);

        m_dataValueIDType.setIdentifiedObject(m_dataValue);
        // Data value IDs are parented through R312, which joins Data Type to Data Value.
        m_dataValueIDType.setChildParentRelationship(m_r312);

        m_domainOrderType.setIdentifiedObject(m_domain);
        // R1 joins Project to Domain and is the parent for the Domain Order values.
        m_domainOrderType.setChildParentRelationship(m_r1);

        m_identifierOrderType.setIdentifiedObject(m_identifier);
        m_identifierOrderType.setChildParentRelationship(m_r117);

        // Information model IDs are given an identified object but no parent relationship. The
        // same applies to project IDs.
        m_informationModelIDType.setIdentifiedObject(m_informationModel);

        m_legalValueOrderType.setIdentifiedObject(m_legalValue);
        m_legalValueOrderType.setChildParentRelationship(m_r307);

        m_loopTraversalMappingOrderType.setIdentifiedObject(m_loopTraversalMapping);
        // R129 joins Loop Dependent Relationship to Loop Traversal Mapping. It was added with that
        // object and its Order type above.
        m_loopTraversalMappingOrderType.setChildParentRelationship(m_r129);

        m_projectIDType.setIdentifiedObject(m_project);

        m_subsystemOrderType.setIdentifiedObject(m_subsystem);
        // R102 joins Information Model to Subsystem.
        m_subsystemOrderType.setChildParentRelationship(m_r102);

        m_taskOrderType.setIdentifiedObject(m_task);
        m_taskOrderType.setChildParentRelationship(m_r5);

        m_unassignedObjectOrderType.setIdentifiedObject(m_unassignedObject);
        m_unassignedObjectOrderType.setChildParentRelationship(m_r106);

        m_unassignedRelationshipOrderType.setIdentifiedObject(m_unassignedRelationship);
        m_unassignedRelationshipOrderType.setChildParentRelationship(m_r123);

        // Make the whole project read-only.
        projectType.setEditableRecursively(false);
    }
}
