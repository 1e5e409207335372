/*
 * Builds, in its constructor, a read-only metamodel project whose single domain's information
 * model declares the meta-data types, the metamodel objects and the numbered relationships between
 * them, and keeps each of these in a field. populate then clears a metamodel population and fills
 * that domain's population from the population's project. It adds instance tables stage by stage
 * and walks domains, bridges, tasks, activities, subsystems, objects, attributes, identifiers,
 * relationships, participants, participant mappings, data types, referenced data values and
 * external entities in that order, linking rows through relationship instance tables. Later stages
 * find rows made by earlier ones through local maps keyed by model element, so the stage order
 * matters. The protected getters turn model values into values of the cached types and read those
 * fields directly, so they work only after the constructor has set them.
 */
package com.quavetix.model.ooa.simulation;

import com.quavetix.model.ModelElement;
import com.quavetix.model.NamedElement;
import com.quavetix.model.OrderedElement;
import com.quavetix.model.TextElement;
import com.quavetix.model.ooa.Letters;
import com.quavetix.model.ooa.NameDictionary;
import com.quavetix.model.ooa.Notation;
import com.quavetix.model.ooa.OOADictionary0_01;
import com.quavetix.model.ooa.OOAFactory;
import com.quavetix.model.ooa.OOAName;
import com.quavetix.model.ooa.datatype.ArbitraryIDType;
import com.quavetix.model.ooa.datatype.ArbitraryIDValue;
import com.quavetix.model.ooa.datatype.BooleanType;
import com.quavetix.model.ooa.datatype.BooleanValue;
import com.quavetix.model.ooa.datatype.DataType;
import com.quavetix.model.ooa.datatype.DataValue;
import com.quavetix.model.ooa.datatype.EnumeratedType;
import com.quavetix.model.ooa.datatype.EnumeratedValue;
import com.quavetix.model.ooa.datatype.LegalValue;
import com.quavetix.model.ooa.datatype.NumericType;
import com.quavetix.model.ooa.datatype.NumericValue;
import com.quavetix.model.ooa.datatype.SymbolicType;
import com.quavetix.model.ooa.datatype.SymbolicValue;
import com.quavetix.model.ooa.datatype.UndefinedValue;
import com.quavetix.model.ooa.informationmodel.AssignedObject;
import com.quavetix.model.ooa.informationmodel.AssignedRelationship;
import com.quavetix.model.ooa.informationmodel.Attribute;
import com.quavetix.model.ooa.informationmodel.BinaryRelationship;
import com.quavetix.model.ooa.informationmodel.InformationModel;
import com.quavetix.model.ooa.informationmodel.LoopTraversalMapping;
import com.quavetix.model.ooa.informationmodel.OOAIdentifier;
import com.quavetix.model.ooa.informationmodel.OOAObject;
import com.quavetix.model.ooa.informationmodel.Participant;
import com.quavetix.model.ooa.informationmodel.ParticipantMapping;
import com.quavetix.model.ooa.informationmodel.ReferentialAttributeMapping;
import com.quavetix.model.ooa.informationmodel.Relationship;
import com.quavetix.model.ooa.informationmodel.Subsystem;
import com.quavetix.model.ooa.informationmodel.SubtypeSupertypeRelationship;
import com.quavetix.model.ooa.recursivedesign.Bridge;
import com.quavetix.model.ooa.recursivedesign.Domain;
import com.quavetix.model.ooa.recursivedesign.OldAssetActivity;
import com.quavetix.model.ooa.recursivedesign.OldSubsystemActivity;
import com.quavetix.model.ooa.recursivedesign.OldTaskActivity;
import com.quavetix.model.ooa.recursivedesign.Project;
import com.quavetix.model.ooa.recursivedesign.Task;
import com.quavetix.model.ooa.statemodel.ExternalEntity;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JProgressBar;

/**
 * OOA metamodel built as an OOA project.
 * <p>
 * Fills the OOA of OOA domain population from the project model. It works in stages: project and
 * domains, information models, subsystems and activities, objects and attributes, identifiers,
 * relationships, participants, participant mappings, data types and values, and external entities.
 * <p>
 * Maps model elements and enum values onto values of the cached meta-data types. Optional inputs
 * (strings, elements, object category, time unit, non-positive integers) map to the type's
 * undefined value. Required enum inputs (base attribute status, domain category, notation, value
 * format, location format) throw NullPointerException instead. The getters use the cached type
 * fields without a null check, so those fields must be set before any getter runs.
 */
public class Metamodel0_01 extends AbstractMetamodel implements NameDictionary
{
    // Frequently used meta-data objects, cached in fields.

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
     * Binary relationship supported by this class.
     */
    private BinaryRelationship m_r123;

    /**
     * Object representing a data type supported by this class.
     */
    private OOAObject m_dataType;

    /**
     * Object supported by this class.
     */
    private OOAObject m_booleanTypeObject;

    /**
     * Object supported by this class.
     */
    private OOAObject m_enumeratedType;

    /**
     * Object supported by this class.
     */
    private OOAObject m_legalValue;

    /**
     * Object supported by this class.
     */
    private OOAObject m_symbolicType;

    /**
     * Object supported by this class.
     */
    private OOAObject m_numericType;

    /**
     * Object supported by this class.
     */
    private OOAObject m_arbitraryIDType;

    /**
     * Object supported by this class.
     */
    private OOAObject m_domainAllocatedIDType;

    /**
     * Object supported by this class.
     */
    private OOAObject m_objectSpecificIDType;

    /**
     * Object supported by this class.
     */
    private OOAObject m_objectAllocatedIDType;

    /**
     * Object supported by this class.
     */
    private OOAObject m_parentAllocatedIDType;

    /**
     * Object supported by this class.
     */
    private OOAObject m_dataValue;

    /**
     * Object supported by this class.
     */
    private OOAObject m_booleanValue;

    /**
     * Object supported by this class.
     */
    private OOAObject m_enumeratedValue;

    /**
     * Object supported by this class.
     */
    private OOAObject m_symbolicValue;

    /**
     * Object supported by this class.
     */
    private OOAObject m_numericValue;

    /**
     * Object supported by this class.
     */
    private OOAObject m_arbitraryIDValue;

    /**
     * Object supported by this class.
     */
    private OOAObject m_undefinedValue;

    /**
     * Object supported by this class.
     */
    private OOAObject m_externalEntity;

	/**
	 * R107 and R108 both join Subsystem to Assigned Object with no associative object. populate
	 * fills R107 from each subsystem's assigned objects and R108 from its imported objects. R107
	 * is also the child-parent relationship of the assigned object order type, set at the end of
	 * the constructor.
	 */
	private BinaryRelationship m_r107;
	private BinaryRelationship m_r108;
	/**
	 * R109 joins Object to Attribute. populate adds one row per attribute, and R109 is also the
	 * child-parent relationship of the attribute order type.
	 */
	private BinaryRelationship m_r109;
	/**
	 * R110, R111 and R112 form the attribute subtype chain. Attribute splits into True Attribute
	 * and Polymorphic Attribute, True Attribute splits into Base Attribute and Referential
	 * Attribute, and Base Attribute splits into simple, arbitrary ID and mathematically dependent
	 * attributes.
	 */
	private SubtypeSupertypeRelationship m_r110;
	private SubtypeSupertypeRelationship m_r111;
	private SubtypeSupertypeRelationship m_r112;
	/**
	 * R114 ties a referential attribute to the base attribute it resolves to. populate adds a row
	 * only when getBaseAttribute returns non-null.
	 */
	private BinaryRelationship m_r114;
	/**
	 * R115 joins Polymorphic Attribute to True Attribute directly. R116 joins it to Attribute
	 * through the polymorphic attribute mapping object, with one mapping row per subtype
	 * attribute.
	 */
	private BinaryRelationship m_r115;
	private BinaryRelationship m_r116;
	/**
	 * R117 and R118 both join Object to Identifier. R117 is the one populate fills with rows, and
	 * it is also the child-parent relationship of the identifier order type.
	 */
	private BinaryRelationship m_r117;
	private BinaryRelationship m_r118;
	/**
	 * R120 joins Identifier to Attribute through Identifying Attribute. Each row therefore carries
	 * the identifier row, the attribute row and the identifying attribute row, in that order.
	 */
	private BinaryRelationship m_r120;
	/**
	 * R121 gives every relationship its owning information model. R122 splits a relationship into
	 * its unassigned or assigned form, mirroring R104 and R105 for objects.
	 */
	private BinaryRelationship m_r121;
	private SubtypeSupertypeRelationship m_r122;
	/**
	 * R124 records which subsystem an assigned relationship belongs to. It is the child-parent
	 * relationship of the assigned relationship order type.
	 */
	private BinaryRelationship m_r124;
	/**
	 * R129 joins a loop dependent relationship to its loop traversal mappings and is the parent
	 * relationship of the loop traversal mapping order type. populate numbers the mappings from 1
	 * within each relationship.
	 */
	private BinaryRelationship m_r129;

    /**
     * Subtype/supertype relationship supported by this class.
     */
    private SubtypeSupertypeRelationship m_r125;

    /**
     * Subtype/supertype relationship supported by this class.
     */
    private SubtypeSupertypeRelationship m_r126;

    /**
     * Subtype/supertype relationship supported by this class.
     */
    private SubtypeSupertypeRelationship m_r128;

    /**
     * Binary relationship supported by this class.
     */
    private BinaryRelationship m_r130;

    /**
     * Binary relationship supported by this class.
     */
    private BinaryRelationship m_r131;

    /**
     * Binary relationship supported by this class.
     */
    private BinaryRelationship m_r132;

    /**
     * Binary relationship supported by this class.
     */
    private BinaryRelationship m_r133;

    /**
     * Subtype/supertype relationship supported by this class.
     */
    private SubtypeSupertypeRelationship m_r134;

    /**
     * Binary relationship supported by this class.
     */
    private BinaryRelationship m_r135;

    /**
     * Binary relationship supported by this class.
     */
    private BinaryRelationship m_r136;

    /**
     * Binary relationship supported by this class.
     */
    private BinaryRelationship m_r137;

    /**
     * Binary relationship supported by this class.
     */
    private BinaryRelationship m_r138;

    /**
     * Binary relationship supported by this class.
     */
    private BinaryRelationship m_r139;

    /**
     * Binary relationship supported by this class.
     */
    private BinaryRelationship m_r141;

    /**
     * Binary relationship supported by this class.
     */
    private BinaryRelationship m_r142;

    /**
     * Subtype/supertype relationship supported by this class.
     */
    private SubtypeSupertypeRelationship m_r143;

    /**
     * Binary relationship supported by this class.
     */
    private BinaryRelationship m_r144;

    /**
     * Binary relationship supported by this class.
     */
    private BinaryRelationship m_r145;

    /**
     * Binary relationship supported by this class.
     */
    private BinaryRelationship m_r146;

    /**
     * Binary relationship supported by this class.
     */
    private BinaryRelationship m_r147;

    /**
     * Binary relationship supported by this class.
     */
    private BinaryRelationship m_r148;

    /**
     * Binary relationship supported by this class.
     */
    private BinaryRelationship m_r149;

    /**
     * Binary relationship supported by this class.
     */
    private BinaryRelationship m_r150;

    /**
     * Binary relationship supported by this class.
     */
    private BinaryRelationship m_r151;

    /**
     * Binary relationship supported by this class.
     */
    private BinaryRelationship m_r301;

    /**
     * Binary relationship supported by this class.
     */
    private BinaryRelationship m_r302;

    /**
     * Binary relationship supported by this class.
     */
    private BinaryRelationship m_r303;

    /**
     * Binary relationship supported by this class.
     */
    private BinaryRelationship m_r304;

    /**
     * Binary relationship supported by this class.
     */
    private BinaryRelationship m_r305;

    /**
     * Subtype/supertype relationship supported by this class.
     */
    private SubtypeSupertypeRelationship m_r306;

    /**
     * Binary relationship supported by this class.
     */
    private BinaryRelationship m_r307;

    /**
     * Subtype/supertype relationship supported by this class.
     */
    private SubtypeSupertypeRelationship m_r308;

    /**
     * Binary relationship supported by this class.
     */
    private BinaryRelationship m_r309;

    /**
     * Subtype/supertype relationship supported by this class.
     */
    private SubtypeSupertypeRelationship m_r310;

    /**
     * Binary relationship supported by this class.
     */
    private BinaryRelationship m_r311;

    /**
     * Binary relationship supported by this class.
     */
    private BinaryRelationship m_r312;

    /**
     * Binary relationship supported by this class.
     */
    private BinaryRelationship m_r313;

    /**
     * Binary relationship supported by this class.
     */
    private BinaryRelationship m_r314;

    /**
     * Subtype/supertype relationship supported by this class.
     */
    private SubtypeSupertypeRelationship m_r315;

    /**
     * Binary relationship supported by this class.
     */
    private BinaryRelationship m_r316;

    /**
     * Binary relationship supported by this class.
     */
    private BinaryRelationship m_r317;

    /**
     * Binary relationship supported by this class.
     */
    private BinaryRelationship m_r318;

    /**
     * Binary relationship supported by this class.
     */
    private BinaryRelationship m_r319;

    /**
     * Binary relationship supported by this class.
     */
    private BinaryRelationship m_r320;

    /**
     * Binary relationship supported by this class.
     */
    private BinaryRelationship m_r321;

    /**
     * Binary relationship supported by this class.
     */
    private BinaryRelationship m_r322;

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
        // The factory is checked for null before createProject runs. The project made in the given
        // notation is passed to the superclass with the version string, and the body below reads
        // it back through getProject and builds everything inside it.
        super(ModelElement.checkNotNull(factory, "Factory required").createProject(notation), versionString);

        // Object names in the given notation.
        OOAName ooaOfOOA = OOAName.valueOf(OOADictionary0_01.OOA_OF_OOA.getName(notation));
        // Object names come from the dictionary in the given notation, so each notation gives its
        // own object names. Many of these names also serve as attribute names. For example,
        // project becomes the first attribute of Domain, Bridge, Task and the activities, so a
        // dictionary change renames both the object and the attributes that refer to it.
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
        // Most attribute names are fixed strings that do not follow the notation. Only client
        // domain, server domain and the domain category name built below depend on it.
        OOAName clientAssumptions = OOAName.valueOf("Client Assumptions");
        OOAName clientDomain = OOAName.valueOf(OOADictionary0_01.CLIENT_DOMAIN.getName(notation));
        OOAName column = OOAName.valueOf("Column");
        OOAName description = OOAName.valueOf("Description");
        // The category attribute name is the domain object's text plus " Category". For example, a
        // domain name whose text is Domain gives Domain Category. The same name is given to the
        // enumerated type that types this attribute.
        OOAName domainCategory = OOAName.valueOf(domain.getOriginalText() + " Category");
        OOAName labelPrefix = OOAName.valueOf("Label Prefix");
        OOAName location = OOAName.valueOf("Location");
        OOAName locationFormat = OOAName.valueOf("Location Format");
        OOAName longNote = OOAName.valueOf("Long Note");
        OOAName missionStatement = OOAName.valueOf("Mission Statement");
        OOAName name = OOAName.valueOf("Name");
        OOAName notationAttribute = OOAName.valueOf("Notation");
        OOAName order = OOAName.valueOf("Order");
        OOAName row = OOAName.valueOf("Row");
        OOAName serverDomain = OOAName.valueOf(OOADictionary0_01.SERVER_DOMAIN.getName(notation));
        OOAName serverRequirements = OOAName.valueOf("Server Requirements");
        OOAName shortNote = OOAName.valueOf("Short Note");

        // Set the name of the project.
        Project projectType = getProject();
        // The project name is a fixed literal and does not follow the version string passed to the
        // constructor.
        projectType.setName(OOAName.valueOf("Metamodel 0.01"));

        // Create the domain and its information model.
        m_ooaOfOOADomain = (Domain) projectType.addAsset(projectType.createDomain(ooaOfOOA));
        // The model returned by setInformationModel is kept, and every data type, object and
        // relationship below is added to it.
        m_ooaOfOOAInformationModel = m_ooaOfOOADomain.setInformationModel(m_ooaOfOOADomain.createInformationModel());
        // Manual relationship numbering is turned on before any relationship exists, because every
        // addBinaryRelationship and addSubtypeSupertypeRelationship call below passes its number
        // explicitly. Examples are 1 for Project to Domain and 301 for Information Model to Data
        // Type.
        m_ooaOfOOAInformationModel.setManualRelationshipNumbering(true);

        // Predefined data types of the information model.
        BooleanType booleanDataType = m_ooaOfOOAInformationModel.getBooleanType();
        // The model's predefined boolean, integer, real and string types type the flag and raw
        // value attributes below. populate fetches them again through the same getters instead of
        // keeping them in fields.
        NumericType integerDataType = m_ooaOfOOAInformationModel.getIntegerType();
        NumericType realDataType = m_ooaOfOOAInformationModel.getRealType();
        SymbolicType stringDataType = m_ooaOfOOAInformationModel.getStringType();

        // Add the data types used by the attributes below.
        m_assignedObjectOrderType = m_ooaOfOOAInformationModel.addArbitraryIDType(ASSIGNED_OBJECT_ORDER);
        // Each order type is ordinal and uses 0 as its unallocated percentage before reallocation.
        // The same pair of settings is repeated for every order type below. The data value,
        // information model and project ID types are left without them.
        m_assignedObjectOrderType.setOrdinal(true);
        m_assignedObjectOrderType.setUnallocatedPercentageBeforeReallocation(0);

        m_assignedRelationshipOrderType = m_ooaOfOOAInformationModel.addArbitraryIDType(ASSIGNED_RELATIONSHIP_ORDER);
        m_assignedRelationshipOrderType.setOrdinal(true);
        m_assignedRelationshipOrderType.setUnallocatedPercentageBeforeReallocation(0);

        m_attributeOrderType = m_ooaOfOOAInformationModel.addArbitraryIDType(ATTRIBUTE_ORDER);
        m_attributeOrderType.setOrdinal(true);
        m_attributeOrderType.setUnallocatedPercentageBeforeReallocation(0);

        m_baseAttributeStatusType = m_ooaOfOOAInformationModel.addEnumeratedType(BASE_ATTRIBUTE_STATUS, UNRESOLVED,
                PARTIALLY_RESOLVED, FULLY_RESOLVED, INCOMPATIBLE, MULTIPLE_BASE_ATTRIBUTES, ONLY_CIRCULAR_REFERENCES);
        // The default has to be set after the field is assigned, because
        // getBaseAttributeStatusValue reads m_baseAttributeStatusType. Calling it before the
        // assignment would dereference a null field and throw NullPointerException. The same order
        // holds for every enumerated type below.
        m_baseAttributeStatusType.setDefaultValue(getBaseAttributeStatusValue(Attribute.BaseAttributeStatus.UNRESOLVED));

        m_bridgeOrderType = m_ooaOfOOAInformationModel.addArbitraryIDType(BRIDGE_ORDER);
        m_bridgeOrderType.setOrdinal(true);
        m_bridgeOrderType.setUnallocatedPercentageBeforeReallocation(0);

        // Data value IDs are not ordinal. populate numbers them from 1 in the data value stage and
        // writes them into the initial value and literal value attributes.
        m_dataValueIDType = m_ooaOfOOAInformationModel.addArbitraryIDType(DATA_VALUE_ID);

        m_descriptionType = m_ooaOfOOAInformationModel.addSymbolicType(description);
        // The description, identifying suffix, project location, referential suffix and symbolic
        // pattern types default to their empty value. The label prefix, name and key letters types
        // get no default.
        m_descriptionType.setDefaultValue(m_descriptionType.getEmptyValue());

        m_domainCategoryType = m_ooaOfOOAInformationModel.addEnumeratedType(domainCategory, APPLICATION, SERVICE,
                ARCHITECTURAL, IMPLEMENTATION);
        // SERVICE is the default domain category. The value is looked up through the getter, so
        // the legal value names passed to addEnumeratedType must be the same constants the getter
        // switches on. This holds for every enumerated type in the constructor.
        m_domainCategoryType.setDefaultValue(getDomainCategoryValue(Domain.DomainCategory.SERVICE));

        m_domainOrderType = m_ooaOfOOAInformationModel.addArbitraryIDType(DOMAIN_ORDER);
        m_domainOrderType.setOrdinal(true);
        m_domainOrderType.setUnallocatedPercentageBeforeReallocation(0);

        m_identifierIDType = m_ooaOfOOAInformationModel.addSymbolicType(IDENTIFIER_ID);
        // The identifier ID type needs at least one character and must follow the pattern set
        // below. The same identifier element recurs inside the identifying suffix pattern, so a
        // change to one pattern has to be made in both.
        m_identifierIDType.setMinimumLength(1);
        m_identifierIDType.setPattern("'I' [ '2'..'9' | '1'..'9' { '0'..'9' }+ ]");

        m_identifierOrderType = m_ooaOfOOAInformationModel.addArbitraryIDType(IDENTIFIER_ORDER);
        m_identifierOrderType.setOrdinal(true);
        m_identifierOrderType.setUnallocatedPercentageBeforeReallocation(0);

        // The identifying suffix pattern wraps the identifier element in a list separated by ", ".
        // Its default is the empty value, so an attribute without a suffix still holds a legal
        // value.
        m_identifyingSuffixType = m_ooaOfOOAInformationModel.addSymbolicType(IDENTIFYING_SUFFIX);
        m_identifyingSuffixType
                .setPattern("[      'I' [ '2'..'9' | '1'..'9' { '0'..'9' }+ ]\n" +
                        "{ \", \" 'I' [ '2'..'9' | '1'..'9' { '0'..'9' }+ ] }* ]");
        m_identifyingSuffixType.setDefaultValue(m_identifyingSuffixType.getEmptyValue());

        m_informationModelIDType = m_ooaOfOOAInformationModel.addArbitraryIDType(INFORMATION_MODEL_ID);

        m_keyLettersType = m_ooaOfOOAInformationModel.addSymbolicType(KEY_LETTERS);
        m_keyLettersType.setMinimumLength(1);
        // Key letters need at least one character that matches the pattern. populate stores prefix
        // letters of subsystems and the custom, first and key letters of objects and external
        // entities in this type.
        m_keyLettersType.setPattern("{ $letter | '_' }+");

        // Label prefix has no pattern and no default. populate writes the undefined value when a
        // prefix is null, and it always writes undefined for domains.
        m_labelPrefixType = m_ooaOfOOAInformationModel.addSymbolicType(labelPrefix);

        m_legalValueOrderType = m_ooaOfOOAInformationModel.addArbitraryIDType(LEGAL_VALUE_ORDER);
        m_legalValueOrderType.setOrdinal(true);
        m_legalValueOrderType.setUnallocatedPercentageBeforeReallocation(0);

        m_loopTraversalMappingOrderType = m_ooaOfOOAInformationModel.addArbitraryIDType(LOOP_TRAVERSAL_MAPPING_ORDER);
        m_loopTraversalMappingOrderType.setOrdinal(true);
        m_loopTraversalMappingOrderType.setUnallocatedPercentageBeforeReallocation(0);

        m_nameType = m_ooaOfOOAInformationModel.addSymbolicType(name);
        m_nameType.setMinimumLength(1);
        // Names need at least one character and must contain a letter. populate converts every
        // element name through getNameValue into this type.
        m_nameType.setPattern("{ ! $letter $anyCharacter }* $letter { $anyCharacter }*");

        m_nonNegativeIntegerType = m_ooaOfOOAInformationModel.addNumericType(NON_NEGATIVE_INTEGER);
        // The non-negative integer type starts at zero, allows no decimal places and defaults to
        // zero. populate uses it for symbolic lengths, preferred decimal places and the limits of
        // arbitrary ID types.
        m_nonNegativeIntegerType.setMinimumValue(m_nonNegativeIntegerType.getZeroValue());
        m_nonNegativeIntegerType.setMaximumDecimalPlaces(0);
        m_nonNegativeIntegerType.setDefaultValue(m_nonNegativeIntegerType.getZeroValue());

        m_notationType = m_ooaOfOOAInformationModel.addEnumeratedType(notationAttribute, SHLAER_MELLOR, EXECUTABLE_UML,
                EXECUTABLE_UML2);
        // The notation legal values cover exactly the three Notation constants the getter switches
        // on. A new Notation constant needs a legal value here and a case in getNotationValue, or
        // the getter throws Error.
        m_notationType.setDefaultValue(getNotationValue(Notation.SHLAER_MELLOR));

        m_numericValueFormatType = m_ooaOfOOAInformationModel.addEnumeratedType(NUMERIC_VALUE_FORMAT, BINARY, OCTAL,
                DECIMAL, HEXADECIMAL, TIME);
        // The five value format legal values must match the five cases in
        // getNumericValueFormatValue. DECIMAL is the default.
        m_numericValueFormatType.setDefaultValue(getNumericValueFormatValue(NumericType.ValueFormat.DECIMAL));

        // Object category gets no default value. getObjectCategoryValue maps a null category to
        // the undefined value instead of throwing.
        m_objectCategoryType = m_ooaOfOOAInformationModel.addEnumeratedType(OBJECT_CATEGORY, TANGIBLE_THING,
                ROLE, INCIDENT, INTERACTION, SPECIFICATION);

        m_positiveIntegerType = m_ooaOfOOAInformationModel.addNumericType(POSITIVE_INTEGER);
        // Positive integers start at 1 and allow no decimals. getPositiveIntegerValue never passes
        // 0 or a negative number to this type and returns undefined for them instead. For example,
        // a subsystem with manual lowest number 0 shows undefined in that column.
        m_positiveIntegerType.setMinimumValue(m_positiveIntegerType.getNumericValue(1));
        m_positiveIntegerType.setMaximumDecimalPlaces(0);

        m_projectIDType = m_ooaOfOOAInformationModel.addArbitraryIDType(PROJECT_ID);

        m_projectLocationType = m_ooaOfOOAInformationModel.addSymbolicType(PROJECT_LOCATION);
        // Project location defaults to empty. populate passes project.getLocation straight to this
        // type's getSymbolicValue.
        m_projectLocationType.setDefaultValue(m_projectLocationType.getEmptyValue());

        m_projectLocationFormatType = m_ooaOfOOAInformationModel.addEnumeratedType(PROJECT_LOCATION_FORMAT,
                OOA_INTERCHANGE_FORMAT_0_01, OOA_INTERCHANGE_FORMAT_0_02,
                OOA_INTERCHANGE_FORMAT_0_03, OOA_INTERCHANGE_FORMAT_0_04, OOA_INTERCHANGE_FORMAT_0_05);
        // The location format type lists five interchange formats and defaults to the last. Each
        // legal value must match a case in getProjectLocationFormatValue.
        m_projectLocationFormatType.setDefaultValue(getProjectLocationFormatValue(Project.LocationFormat.OOA_INTERCHANGE_FORMAT_0_05));

        m_referentialSuffixType = m_ooaOfOOAInformationModel.addSymbolicType(REFERENTIAL_SUFFIX);
        // The referential suffix pattern is a list of relationship references separated by ", ".
        // Like the identifying suffix, it defaults to the empty value.
        m_referentialSuffixType.setPattern(
                "[      'R' '1'..'9' { '0'..'9' }*\n{ \", \" 'R' '1'..'9' { '0'..'9' }* }* ]");
        m_referentialSuffixType.setDefaultValue(m_referentialSuffixType.getEmptyValue());

        m_relationshipIDType = m_ooaOfOOAInformationModel.addSymbolicType(RELATIONSHIP_ID);
        // The minimum length of 2 matches the shortest reference the pattern allows, such as R1.
        // getRelationshipIDValue puts every relationship reference into this type.
        m_relationshipIDType.setMinimumLength(2);
        m_relationshipIDType.setPattern("'R' '1'..'9' { '0'..'9' }*");

        m_subsystemOrderType = m_ooaOfOOAInformationModel.addArbitraryIDType(SUBSYSTEM_ORDER);
        m_subsystemOrderType.setOrdinal(true);
        m_subsystemOrderType.setUnallocatedPercentageBeforeReallocation(0);

        m_symbolicPatternType = m_ooaOfOOAInformationModel.addSymbolicType(SYMBOLIC_PATTERN);
        // Symbolic pattern values hold a symbolic type's pattern text in populate and default to
        // empty.
        m_symbolicPatternType.setDefaultValue(m_symbolicPatternType.getEmptyValue());

        m_taskOrderType = m_ooaOfOOAInformationModel.addArbitraryIDType(TASK_ORDER);
        m_taskOrderType.setOrdinal(true);
        m_taskOrderType.setUnallocatedPercentageBeforeReallocation(0);

        m_timeUnitType = m_ooaOfOOAInformationModel.addEnumeratedType(TIME_UNIT, YEAR, MONTH, DAY, HOUR, MINUTE,
                SECOND, MILLISECOND, MICROSECOND, NANOSECOND);
        // Millisecond is the default time unit. getTimeUnitValue returns undefined for a null
        // unit, so a numeric type without a time unit still gets a row.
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
        // Each addObject call takes the object name, then pairs of attribute name and data type,
        // some with a trailing Boolean.TRUE. populate passes row values in the same order, so a
        // Domain row runs project ID, name, order, label prefix, category, mission statement and
        // information model ID.
        m_domain = m_ooaOfOOAInformationModel.addObject(
                domain,
                project, m_projectIDType,
                name, m_nameType,
                order, m_domainOrderType,
                labelPrefix, m_labelPrefixType,
                domainCategory, m_domainCategoryType,
                missionStatement, m_descriptionType,
                informationModel, m_informationModelIDType, Boolean.TRUE);
        // Bridge rows name the client and server domains by name, not by ID. populate also links
        // the two Domain rows to the Bridge row through R4, using the rows kept in
        // domainInstances.
        m_bridge = m_ooaOfOOAInformationModel.addObject(
                bridge,
                project, m_projectIDType,
                order, m_bridgeOrderType,
                labelPrefix, m_labelPrefixType,
                clientDomain, m_nameType,
                serverDomain, m_nameType,
                clientAssumptions, m_descriptionType,
                serverRequirements, m_descriptionType);
        m_task = m_ooaOfOOAInformationModel.addObject(
                task,
                project, m_projectIDType,
                name, m_nameType,
                order, m_taskOrderType,
                description, m_descriptionType);
        // Activity is the supertype in R6. Its rows carry task name, row, column and two notes,
        // and the column also serves as the activity key in both subtypes.
        m_activity = m_ooaOfOOAInformationModel.addObject(
                activity,
                project, m_projectIDType,
                task, m_nameType,
                row, m_positiveIntegerType,
                column, m_positiveIntegerType,
                shortNote, m_descriptionType,
                longNote, m_descriptionType);
        // Domain Activity has an attribute named after Activity with positive integer type.
        // populate fills it with the activity's column number.
        m_domainActivity = m_ooaOfOOAInformationModel.addObject(
                domainActivity,
                project, m_projectIDType,
                task, m_nameType,
                domain, m_nameType,
                activity, m_positiveIntegerType);
        // Subsystem Activity names its information model by arbitrary ID and its subsystem by
        // name, then ends with the column used as the activity key.
        m_subsystemActivity = m_ooaOfOOAInformationModel.addObject(
                subsystemActivity,
                project, m_projectIDType,
                task, m_nameType,
                informationModel, m_informationModelIDType,
                subsystem, m_nameType,
                activity, m_positiveIntegerType);
        // Information Model rows start with an arbitrary ID that populate takes from its
        // informationModelIDs map, not from the model itself.
        m_informationModel = m_ooaOfOOAInformationModel.addObject(
                informationModel,
                arbitraryID, m_informationModelIDType,
                name, m_nameType,
                MANUAL_OBJECT_NUMBERING, booleanDataType,
                MANUAL_RELATIONSHIP_NUMBERING, booleanDataType,
                description, m_descriptionType,
                labelPrefix, m_labelPrefixType);
        // The two information model subtypes carry only the ID. populate picks unpartitioned when
        // getSubsystemCount returns 0 and partitioned otherwise.
        m_unpartitionedInformationModel = m_ooaOfOOAInformationModel.addObject(
                unpartitionedInformationModel,
                informationModel, m_informationModelIDType);
        m_partitionedInformationModel = m_ooaOfOOAInformationModel.addObject(
                partitionedInformationModel,
                informationModel, m_informationModelIDType);
        // Subsystem keeps both the manual and the computed lowest and highest numbers. populate
        // turns each non-positive value into undefined through getPositiveIntegerValue.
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
        // Entity is the R103 supertype of Object and External Entity. populate adds one Entity row
        // for each object and one for each external entity, each with the three key letter values.
        m_entity = m_ooaOfOOAInformationModel.addObject(
                entity,
                informationModel, m_informationModelIDType, Boolean.TRUE,
                name, m_nameType,
                CUSTOM_LETTERS, m_keyLettersType, Boolean.TRUE,
                FIRST_LETTERS, m_keyLettersType,
                KEY_LETTERS, m_keyLettersType);
        // populate leaves the preferred identifier and ordered by identifier columns of Object
        // rows undefined. Identifiers get their own table, linked through R117.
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
        // Unassigned and assigned objects are the R105 subtypes. Only the assigned form names a
        // subsystem, and it uses its own order type.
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
        // Data Type is added before Attribute, which refers to its instances, and every data type
        // and data value subtype below refers to it by name.
        m_dataType = m_ooaOfOOAInformationModel.addObject(dataType,
                informationModel, m_informationModelIDType,
                name, m_nameType,
                PREDEFINED, booleanDataType,
                description, m_descriptionType);
        // Attribute rows hold the manual data type and the data type by name and the default value
        // by data value ID. populate writes undefined for the default value ID and never sets it
        // later, so that column stays undefined in every row.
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
        // TRUE_ATTRIBUTE is used both as this object's name and as an attribute name in Base
        // Attribute and Referential Attribute, which refer to True Attribute rows.
        m_trueAttribute = m_ooaOfOOAInformationModel.addObject(
                TRUE_ATTRIBUTE,
                informationModel, m_informationModelIDType,
                object, m_nameType,
                attribute, m_nameType);
        m_baseAttribute = m_ooaOfOOAInformationModel.addObject(
                baseAttribute,
                informationModel, m_informationModelIDType,
                object, m_nameType,
                TRUE_ATTRIBUTE, m_nameType,
                NAMING, booleanDataType,
                VALUE_DOMAIN, m_descriptionType);
        // Simple Attribute holds the initial value ID. It is filled only after the data value
        // stage has numbered every collected value.
        m_simpleAttribute = m_ooaOfOOAInformationModel.addObject(
                simpleAttribute,
                informationModel, m_informationModelIDType,
                object, m_nameType,
                baseAttribute, m_nameType,
                INITIAL_VALUE, m_dataValueIDType, Boolean.TRUE);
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
        m_mathematicallyDependentReferentialAttribute = m_ooaOfOOAInformationModel.addObject(
                mathematicallyDependentReferentialAttribute,
                informationModel, m_informationModelIDType,
                object, m_nameType,
                mathematicallyDependentAttribute, m_nameType,
                mathematicallyDependentRelationship, m_relationshipIDType,
                MATHEMATICALLY_DEPENDENT_RELATIONSHIP_COMPATIBLE, booleanDataType);
        // Referential Attribute types its base attribute column with the object instance type of
        // m_baseAttribute, so Base Attribute has to be added before this call. Its literal value
        // column is filled in the data value stage, like the initial value of a simple attribute.
        m_referentialAttribute = m_ooaOfOOAInformationModel.addObject(
                referentialAttribute,
                informationModel, m_informationModelIDType,
                object, m_nameType,
                TRUE_ATTRIBUTE, m_nameType,
                REFERENTIAL_SUFFIX, m_referentialSuffixType,
                baseAttribute, m_baseAttribute.getObjectInstanceType(), Boolean.TRUE,
                BASE_ATTRIBUTE_STATUS, m_baseAttributeStatusType,
                LITERAL_VALUE, m_dataValueIDType, Boolean.TRUE);
        // Polymorphic Attribute names its supertype object and the subtype/supertype relationship
        // by ID. populate writes both mapping flags from the attribute.
        m_polymorphicAttribute = m_ooaOfOOAInformationModel.addObject(
                polymorphicAttribute,
                informationModel, m_informationModelIDType,
                SUPERTYPE_OBJECT, m_nameType,
                attribute, m_nameType,
                subtypeSupertypeRelationship, m_relationshipIDType, Boolean.TRUE,
                MAPPING_COMPLETE, booleanDataType,
                MAPPING_COMPATIBLE, booleanDataType);
        // The mapping object is added under the simple polymorphic attribute mapping name but kept
        // in m_polymorphicAttributeMapping. Each row pairs a supertype attribute with one subtype
        // object and its attribute.
        m_polymorphicAttributeMapping = m_ooaOfOOAInformationModel.addObject(
                simplePolymorphicAttributeMapping,
                informationModel, m_informationModelIDType,
                SUPERTYPE_OBJECT, m_nameType,
                polymorphicAttribute, m_nameType,
                SUBTYPE_OBJECT, m_nameType,
                SUBTYPE_ATTRIBUTE, m_nameType);
        // Identifier rows are keyed by object and identifier ID. populate writes false for
        // completely ordered in every identifier row.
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
        // Relationship rows keep the manual and computed numbers plus the relationship ID. Every
        // relationship subtype, participant and mapping row repeats that ID as its key.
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
        // Loop Dependent Relationship carries the traversal direction and both participants' many
        // and conditional flags. populate reads all five from the BinaryRelationship.
        m_loopDependentRelationship = m_ooaOfOOAInformationModel.addObject(
                loopDependentRelationship,
                informationModel, m_informationModelIDType,
                binaryRelationship, m_relationshipIDType,
                FIRST_TO_SECOND_TRAVERSAL, booleanDataType,
                FIRST_PARTICIPANT_MANY, booleanDataType,
                FIRST_PARTICIPANT_CONDITIONAL, booleanDataType,
                SECOND_PARTICIPANT_MANY, booleanDataType,
                SECOND_PARTICIPANT_CONDITIONAL, booleanDataType);
        // Loop Traversal Mapping rows record the traversed relationship and, for source and
        // target, the object, the role and the role-required flag. Each row is ordered within its
        // relationship.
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
        // Subtype/supertype relationship rows add only the default subtype object name.
        m_subtypeSupertypeRelationship = m_ooaOfOOAInformationModel.addObject(
                subtypeSupertypeRelationship,
                informationModel, m_informationModelIDType,
                relationship, m_relationshipIDType,
                DEFAULT_SUBTYPE_OBJECT, m_nameType, Boolean.TRUE);
        // Participant rows are keyed by relationship ID, object name and role. Every participant
        // subtype row repeats these three values before its own columns.
        m_participant = m_ooaOfOOAInformationModel.addObject(
                participant,
                informationModel, m_informationModelIDType,
                relationship, m_relationshipIDType,
                object, m_nameType,
                ROLE, m_nameType);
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
        // The associative participant adds a connector phrase to the verb phrase, many and
        // conditional columns that first and second participants also have.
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
        // Participant mappings name a source object and role and a target object with the
        // identifier they map to. The five mapping subtypes below repeat the relationship ID, the
        // source object and the target object.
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
        // Referential attribute mapping rows combine the source referential attribute with the
        // target identifier's attribute and add three constraint flags.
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
        // Boolean Type's default value column uses the predefined boolean type. The type objects
        // below also type their defaults and limits with the type that holds the raw value, such
        // as string for symbolic defaults and real for numeric limits.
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
        // The Symbolic Type length columns use the non-negative integer type. populate writes
        // undefined for a maximum length of Integer.MAX_VALUE.
        m_symbolicType = m_ooaOfOOAInformationModel.addObject(
                symbolicType,
                informationModel, m_informationModelIDType,
                dataType, m_nameType,
                MINIMUM_LENGTH, m_nonNegativeIntegerType,
                MAXIMUM_LENGTH, m_nonNegativeIntegerType, Boolean.TRUE,
                PATTERN, m_symbolicPatternType,
                DEFAULT_VALUE, stringDataType, Boolean.TRUE);
        // Numeric Type mixes the enumerated format and time unit with real minimum, maximum,
        // precision and default. It uses the predefined integer type for maximum decimal places.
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
        // Arbitrary ID Type heads the R308 and R310 subtype chain. Its minimum unallocated column
        // uses positive integers, and the other limits use non-negative integers.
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
        // Data Value rows are keyed by data type name and data value ID. Each value subtype
        // repeats those two columns before its raw value.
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
        // Undefined Value has no column of its own beyond the data type name and the data value
        // ID.
        m_undefinedValue = m_ooaOfOOAInformationModel.addObject(
                undefinedValue,
                informationModel, m_informationModelIDType,
                dataType, m_nameType,
                dataValue, m_dataValueIDType);
        // External Entity only adds the entity name to the Entity row it shares with objects
        // through R103.
        m_externalEntity = m_ooaOfOOAInformationModel.addObject(
                externalEntity,
                informationModel, m_informationModelIDType, Boolean.TRUE,
                entity, m_nameType);

        // Add relationships.
        m_r1 = m_ooaOfOOAInformationModel.addBinaryRelationship(1, m_project, m_domain);
        // Plain binary relationships name one side and then the other. populate's
        // addRelationshipInstance calls pass the two rows in the same order, so R2 takes the
        // Domain row and then the Information Model row.
        m_r2 = m_ooaOfOOAInformationModel.addBinaryRelationship(2, m_domain, m_informationModel);
        m_r3 = m_ooaOfOOAInformationModel.addBinaryRelationship(3, m_project, m_bridge);
        // R4 is reflexive on Domain, so the CLIENT and SERVER roles tell the two sides apart, and
        // Bridge is the associative object. populate passes the client domain row, the server
        // domain row and the bridge row, in that order.
        m_r4 = m_ooaOfOOAInformationModel.addBinaryRelationship(4,
                m_domain, CLIENT,
                m_domain, SERVER,
                m_bridge);
        m_r5 = m_ooaOfOOAInformationModel.addBinaryRelationship(5, m_project, m_task);
        // Subtype/supertype relationships list the supertype first and then its subtypes. populate
        // links one supertype row to one subtype row per instance.
        m_r6 = m_ooaOfOOAInformationModel.addSubtypeSupertypeRelationship(6,
                m_activity,
                m_domainActivity, m_subsystemActivity);
        // R7 and R8 are associative. Domain Activity joins Task and Domain, and Subsystem Activity
        // joins Task and Subsystem. populate passes the task row, then the domain or subsystem
        // row, then the activity row.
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
        m_r106 = m_ooaOfOOAInformationModel.addBinaryRelationship(106, m_unpartitionedInformationModel, m_unassignedObject);
        // R107 and R108 have the same two sides. The field comments above say how populate fills
        // each.
        m_r107 = m_ooaOfOOAInformationModel.addBinaryRelationship(107, m_subsystem, m_assignedObject);
        m_r108 = m_ooaOfOOAInformationModel.addBinaryRelationship(108, m_subsystem, m_assignedObject);
        m_r109 = m_ooaOfOOAInformationModel.addBinaryRelationship(109, m_object, m_attribute);
        m_r110 = m_ooaOfOOAInformationModel.addSubtypeSupertypeRelationship(110,
                m_attribute,
                m_trueAttribute, m_polymorphicAttribute);
        m_r111 = m_ooaOfOOAInformationModel.addSubtypeSupertypeRelationship(111,
                m_trueAttribute,
                m_baseAttribute, m_referentialAttribute);
        // R112 has three subtypes. An attribute whose subtype is simple, arbitrary ID or
        // mathematically dependent gets an R112 row from its Base Attribute row.
        m_r112 = m_ooaOfOOAInformationModel.addSubtypeSupertypeRelationship(112,
                m_baseAttribute,
                m_simpleAttribute, m_arbitraryIDAttribute, m_mathematicallyDependentAttribute);
        m_r114 = m_ooaOfOOAInformationModel.addBinaryRelationship(114, m_referentialAttribute, m_baseAttribute);
        m_r115 = m_ooaOfOOAInformationModel.addBinaryRelationship(115, m_polymorphicAttribute, m_trueAttribute);
        m_r116 = m_ooaOfOOAInformationModel.addBinaryRelationship(116, m_polymorphicAttribute, m_attribute, m_polymorphicAttributeMapping);
        m_r117 = m_ooaOfOOAInformationModel.addBinaryRelationship(117, m_object, m_identifier);
        m_r118 = m_ooaOfOOAInformationModel.addBinaryRelationship(118, m_object, m_identifier);
        m_r120 = m_ooaOfOOAInformationModel.addBinaryRelationship(120, m_identifier, m_attribute, m_identifyingAttribute);
        m_r121 = m_ooaOfOOAInformationModel.addBinaryRelationship(121, m_informationModel, m_relationship);
        m_r122 = m_ooaOfOOAInformationModel.addSubtypeSupertypeRelationship(122,
                m_relationship,
                m_unassignedRelationship, m_assignedRelationship);
        m_r123 = m_ooaOfOOAInformationModel.addBinaryRelationship(123, m_unpartitionedInformationModel, m_unassignedRelationship);
        m_r124 = m_ooaOfOOAInformationModel.addBinaryRelationship(124, m_subsystem, m_assignedRelationship);
        m_r125 = m_ooaOfOOAInformationModel.addSubtypeSupertypeRelationship(125,
                m_relationship,
                m_binaryRelationship, m_subtypeSupertypeRelationship);
        // Binary relationships are split two ways at once: by R126 into simple, associative,
        // composed or mathematically dependent, and by R128 into loop dependent or loop
        // independent. Each binary relationship row therefore gets one subtype row under each.
        m_r126 = m_ooaOfOOAInformationModel.addSubtypeSupertypeRelationship(126,
                m_binaryRelationship,
                m_simpleRelationship, m_associativeRelationship, m_composedRelationship, m_mathematicallyDependentRelationship);
        m_r128 = m_ooaOfOOAInformationModel.addSubtypeSupertypeRelationship(128,
                m_binaryRelationship,
                m_loopDependentRelationship, m_loopIndependentRelationship);
        m_r129 = m_ooaOfOOAInformationModel.addBinaryRelationship(129, m_loopDependentRelationship, m_loopTraversalMapping);
        m_r130 = m_ooaOfOOAInformationModel.addBinaryRelationship(130, m_polymorphicAttribute, m_subtypeSupertypeRelationship);
        m_r131 = m_ooaOfOOAInformationModel.addBinaryRelationship(131, m_participant, m_object);
        m_r132 = m_ooaOfOOAInformationModel.addBinaryRelationship(132, m_relationship, m_participant);
        // R133 is reflexive on Participant, with SOURCE and TARGET roles and Loop Traversal
        // Mapping as the associative object. populate adds its rows only after every participant
        // of the model has a row.
        m_r133 = m_ooaOfOOAInformationModel.addBinaryRelationship(133,
                m_participant, SOURCE,
                m_participant, TARGET,
                m_loopTraversalMapping);
        // Five participant subtypes hang off R134. populate picks one per participant from
        // getParticipantType.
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
        // R144 to R148 each join a source participant subtype to a target participant subtype
        // through one participant mapping subtype. For example, R145 goes from the second
        // participant to the first through the second to first mapping.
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
        // R149 ties a referential attribute to an identifying attribute through the referential
        // attribute mapping. R150 and R151 attach that mapping to its target identifier and to its
        // participant mapping.
        m_r149 = m_ooaOfOOAInformationModel.addBinaryRelationship(149, m_referentialAttribute, m_identifyingAttribute, m_referentialAttributeMapping);
        m_r150 = m_ooaOfOOAInformationModel.addBinaryRelationship(150, m_referentialAttributeMapping, m_identifier);
        m_r151 = m_ooaOfOOAInformationModel.addBinaryRelationship(151, m_participantMapping, m_referentialAttributeMapping);
        m_r301 = m_ooaOfOOAInformationModel.addBinaryRelationship(301, m_informationModel, m_dataType);
        // R302 and R303 both join Attribute to Data Type. populate uses R302 for the manual data
        // type and R303 for the data type.
        m_r302 = m_ooaOfOOAInformationModel.addBinaryRelationship(302, m_attribute, m_dataType);
        m_r303 = m_ooaOfOOAInformationModel.addBinaryRelationship(303, m_attribute, m_dataType);
        m_r304 = m_ooaOfOOAInformationModel.addBinaryRelationship(304, m_simpleAttribute, m_dataType);
        m_r305 = m_ooaOfOOAInformationModel.addBinaryRelationship(305, m_referentialAttribute, m_dataType);
        // R306 lists five data type subtypes. populate throws Error for any DataType class outside
        // these five.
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
        // R312 joins each data value to its data type. It is also the child-parent relationship of
        // the data value ID type.
        m_r312 = m_ooaOfOOAInformationModel.addBinaryRelationship(312, m_dataType, m_dataValue);
        m_r313 = m_ooaOfOOAInformationModel.addBinaryRelationship(313, m_simpleAttribute, m_dataValue);
        m_r314 = m_ooaOfOOAInformationModel.addBinaryRelationship(314, m_referentialAttribute, m_dataValue);
        // R315 has six value subtypes, matching the six branches of the instanceof chain in the
        // data value stage.
        m_r315 = m_ooaOfOOAInformationModel.addSubtypeSupertypeRelationship(315,
                m_dataValue,
                m_booleanValue, m_enumeratedValue, m_symbolicValue, m_numericValue, m_arbitraryIDValue, m_undefinedValue);
        m_r316 = m_ooaOfOOAInformationModel.addBinaryRelationship(316, m_booleanTypeObject, m_booleanValue);
        m_r317 = m_ooaOfOOAInformationModel.addBinaryRelationship(317, m_enumeratedType, m_enumeratedValue);
        m_r318 = m_ooaOfOOAInformationModel.addBinaryRelationship(318, m_enumeratedValue, m_legalValue);
        m_r319 = m_ooaOfOOAInformationModel.addBinaryRelationship(319, m_symbolicType, m_symbolicValue);
        // R320, R321 and R322 all join Numeric Type to Numeric Value. populate fills them from the
        // minimum value, the maximum value and the default value.
        m_r320 = m_ooaOfOOAInformationModel.addBinaryRelationship(320, m_numericType, m_numericValue);
        m_r321 = m_ooaOfOOAInformationModel.addBinaryRelationship(321, m_numericType, m_numericValue);
        m_r322 = m_ooaOfOOAInformationModel.addBinaryRelationship(322, m_numericType, m_numericValue);

        // Link the arbitrary ID types to their identified objects and parent relationships.
        m_assignedObjectOrderType.setIdentifiedObject(m_assignedObject);
        // Each order type names the object it orders and the relationship to that object's parent.
        // For example, assigned objects are ordered within a subsystem through R107.
        m_assignedObjectOrderType.setChildParentRelationship(m_r107);

        m_assignedRelationshipOrderType.setIdentifiedObject(m_assignedRelationship);
        m_assignedRelationshipOrderType.setChildParentRelationship(m_r124);

        m_attributeOrderType.setIdentifiedObject(m_attribute);
        m_attributeOrderType.setChildParentRelationship(m_r109);

        m_bridgeOrderType.setIdentifiedObject(m_bridge);
        m_bridgeOrderType.setChildParentRelationship(m_r3);

        m_dataValueIDType.setIdentifiedObject(m_dataValue);
        m_dataValueIDType.setChildParentRelationship(m_r312);

        m_domainOrderType.setIdentifiedObject(m_domain);
        m_domainOrderType.setChildParentRelationship(m_r1);

        m_identifierOrderType.setIdentifiedObject(m_identifier);
        m_identifierOrderType.setChildParentRelationship(m_r117);

        // The information model and project ID types name an identified object but no child-parent
        // relationship.
        m_informationModelIDType.setIdentifiedObject(m_informationModel);

        m_legalValueOrderType.setIdentifiedObject(m_legalValue);
        m_legalValueOrderType.setChildParentRelationship(m_r307);

        m_loopTraversalMappingOrderType.setIdentifiedObject(m_loopTraversalMapping);
        m_loopTraversalMappingOrderType.setChildParentRelationship(m_r129);

        m_projectIDType.setIdentifiedObject(m_project);

        m_subsystemOrderType.setIdentifiedObject(m_subsystem);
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

	/**
	 * Populate the given metamodel population for the OOA of OOA domain.
	 *
	 * @param metamodelPopulation the metamodel population to be populated.
	 * @param progressBar the progress bar to be updated.
	 */
	@Override
	public void populate(MetamodelPopulation metamodelPopulation, JProgressBar progressBar)
	{
		// A null population is refused before anything is cleared. clear then empties whatever the
		// population held, so each call starts from an empty population.
		if (metamodelPopulation == null) throw new NullPointerException("Metamodel population required");
		metamodelPopulation.clear();

		// Initialize the progress bar.
		int totalPopulationSteps = 67;
		// Only the OOA of OOA domain gets a population, and every table below belongs to it.
		DomainPopulation ooaOfOOAPopulation = metamodelPopulation.addDomainPopulation(m_ooaOfOOADomain);
		// The bar's maximum is totalPopulationSteps + 1 = 68. The increments below add up to 68: 1
		// each for project, domains, bridges and tasks, 2 for domain activities, 1 each for
		// information models, subsystems and subsystem activities, then 4, 9, 2, 12, 6, 7, 11, 7
		// and 1 for the later stages. Changing a stage's weight means changing 67 as well.
		int progressValue = initializeProgressBar(progressBar, totalPopulationSteps + 1);

		// Lookup commonly used data types.
		BooleanType booleanType = m_ooaOfOOAInformationModel.getBooleanType();
		NumericType integerType = m_ooaOfOOAInformationModel.getIntegerType();
		NumericType realType = m_ooaOfOOAInformationModel.getRealType();
		SymbolicType stringType = m_ooaOfOOAInformationModel.getStringType();

		// Add object tables.
		ObjectInstanceTable projectTable = ooaOfOOAPopulation.addObjectInstanceTableOrClear(m_project);
		ObjectInstanceTable domainTable = ooaOfOOAPopulation.addObjectInstanceTableOrClear(m_domain);
		ObjectInstanceTable bridgeTable = ooaOfOOAPopulation.addObjectInstanceTableOrClear(m_bridge);
		ObjectInstanceTable taskTable = ooaOfOOAPopulation.addObjectInstanceTableOrClear(m_task);
		ObjectInstanceTable activityTable = ooaOfOOAPopulation.addObjectInstanceTableOrClear(m_activity);
		ObjectInstanceTable domainActivityTable = ooaOfOOAPopulation.addObjectInstanceTableOrClear(m_domainActivity);
		ObjectInstanceTable subsystemActivityTable = ooaOfOOAPopulation.addObjectInstanceTableOrClear(m_subsystemActivity);

		// Add relationship tables.
		RelationshipInstanceTable r1Table = ooaOfOOAPopulation.addRelationshipInstanceTableOrClear(m_r1);
		RelationshipInstanceTable r2Table = ooaOfOOAPopulation.addRelationshipInstanceTableOrClear(m_r2);
		RelationshipInstanceTable r3Table = ooaOfOOAPopulation.addRelationshipInstanceTableOrClear(m_r3);
		RelationshipInstanceTable r4Table = ooaOfOOAPopulation.addRelationshipInstanceTableOrClear(m_r4);
		RelationshipInstanceTable r5Table = ooaOfOOAPopulation.addRelationshipInstanceTableOrClear(m_r5);
		RelationshipInstanceTable r6Table = ooaOfOOAPopulation.addRelationshipInstanceTableOrClear(m_r6);
		RelationshipInstanceTable r7Table = ooaOfOOAPopulation.addRelationshipInstanceTableOrClear(m_r7);
		RelationshipInstanceTable r8Table = ooaOfOOAPopulation.addRelationshipInstanceTableOrClear(m_r8);

		// Add project.
		Project project = metamodelPopulation.getProject();
		// The single project row always has arbitrary ID 1. Every project-level row below reuses
		// this projectID as its first column.
		ArbitraryIDValue projectID = m_projectIDType.getArbitraryIDValue(1);
		ObjectInstance projectInstance = projectTable.addObjectInstance(projectID,
				getNameValue(project),
				getNotationValue(project.getNotation()),
				m_projectLocationType.getSymbolicValue(project.getLocation()),
				getProjectLocationFormatValue(project.getLocationFormat()),
				getDescriptionValue(project.getDescription()));
		progressValue++;
		updateProgressBar(progressBar, progressValue);

		// Add domains and information models.
		Domain[] domains = project.getDomains();
		Map<InformationModel, DataValue> informationModelIDs = new HashMap<InformationModel, DataValue>();
		// The null key maps to the undefined ID, which serves two purposes. A domain without an
		// information model looks up null and gets undefined, and the map's size starts at 1, so
		// the first information model gets ID 1 and the second ID 2.
		informationModelIDs.put(null, m_informationModelIDType.getUndefinedValue());
		Map<Domain, ObjectInstance> domainInstances = new HashMap<Domain, ObjectInstance>();
		for (Domain domain : domains)
		{
			InformationModel informationModel = domain.getInformationModel();
			if (informationModel != null)
			{
				// Example: for domains A with a model, B without one and C with one, A's model
				// gets size 1 as its ID, B adds nothing, and C's model gets 2.
				DataValue informationModelID = m_informationModelIDType.getArbitraryIDValue(informationModelIDs.size());
				informationModelIDs.put(informationModel, informationModelID);
			}
			ObjectInstance domainInstance = domainTable.addObjectInstance(projectID,
					getNameValue(domain),
					getOrdinalIDValue(domain, m_domainOrderType),
					m_labelPrefixType.getUndefinedValue(),
					getDomainCategoryValue(domain.getDomainCategory()),
					getDescriptionValue(domain.getMissionStatement()),
					informationModelIDs.get(informationModel));
			// domainInstances feeds R4 for bridges, R7 for domain activities and R2 for
			// information models, so the domain rows have to exist before those stages run.
			domainInstances.put(domain, domainInstance);
			r1Table.addRelationshipInstance(projectInstance, domainInstance);
		}
		progressValue++;
		updateProgressBar(progressBar, progressValue);

		// Add bridges.
		for (Bridge bridge : project.getBridges())
		{
			// A Bridge row names its domains by name, while R4 needs their rows. Both come from
			// the same client and server Domain objects.
			Domain clientDomain = bridge.getClientDomain();
			Domain serverDomain = bridge.getServerDomain();
			ObjectInstance bridgeInstance = bridgeTable.addObjectInstance(projectID,
					getOrdinalIDValue(bridge, m_bridgeOrderType),
					getSymbolicValue(bridge.getBridgeMappings().getLabelPrefix(), m_labelPrefixType),
					getNameValue(clientDomain),
					getNameValue(serverDomain),
					getDescriptionValue(bridge.getClientAssumptions()),
					getDescriptionValue(bridge.getServerRequirements()));
			r3Table.addRelationshipInstance(projectInstance, bridgeInstance);
			r4Table.addRelationshipInstance(domainInstances.get(clientDomain),
					domainInstances.get(serverDomain),
					bridgeInstance);
		}
		progressValue++;
		updateProgressBar(progressBar, progressValue);

		// Add tasks.
		Map<Task, ObjectInstance> taskInstances = new HashMap<Task, ObjectInstance>();
		for (Task task : project.getTasks())
		{
			ObjectInstance taskInstance = taskTable.addObjectInstance(projectID,
					getNameValue(task),
					getOrdinalIDValue(task, m_taskOrderType),
					getDescriptionValue(task.getDescription()));
			taskInstances.put(task, taskInstance);
			r5Table.addRelationshipInstance(projectInstance, taskInstance);
		}
		progressValue++;
		updateProgressBar(progressBar, progressValue);

		// Add activities for domains.
		for (Domain domain : domains)
		{
			// Each asset activity adds an Activity row and a Domain Activity row that share the
			// task name and column, joined by R6. The Domain Activity row is then linked to its
			// task and domain rows through R7.
			DataValue domainName = getNameValue(domain);
			ObjectInstance domainInstance = domainInstances.get(domain);
			OldAssetActivity[] assetActivities = domain.getAssetActivities();
			for (OldTaskActivity activity : assetActivities)
			{
				Task task = activity.getTask();
				DataValue taskName = getNameValue(task);
				// The column is converted once and used both as the activity's column and as the
				// Domain Activity's activity key. A column of 0 or less becomes undefined in both.
				DataValue column = getPositiveIntegerValue(activity.getColumn());
				ObjectInstance activityInstance = activityTable.addObjectInstance(projectID,
						taskName,
						getPositiveIntegerValue(activity.getRow()),
						column,
						getDescriptionValue(activity.getShortNote()),
						getDescriptionValue(activity.getLongNote()));
				ObjectInstance domainActivityInstance = domainActivityTable.addObjectInstance(projectID,
						taskName,
						domainName,
						column);
				r6Table.addRelationshipInstance(activityInstance, domainActivityInstance);
				r7Table.addRelationshipInstance(taskInstances.get(task), domainInstance, domainActivityInstance);
			}
		}
		progressValue += 2;
		updateProgressBar(progressBar, progressValue);

		// Add information model tables.
		ObjectInstanceTable informationModelTable = ooaOfOOAPopulation.addObjectInstanceTableOrClear(m_informationModel);
		ObjectInstanceTable unpartitionedInformationModelTable = ooaOfOOAPopulation.addObjectInstanceTableOrClear(m_unpartitionedInformationModel);
		ObjectInstanceTable partitionedInformationModelTable = ooaOfOOAPopulation.addObjectInstanceTableOrClear(m_partitionedInformationModel);
		ObjectInstanceTable subsystemTable = ooaOfOOAPopulation.addObjectInstanceTableOrClear(m_subsystem);
		ObjectInstanceTable entityTable = ooaOfOOAPopulation.addObjectInstanceTableOrClear(m_entity);
		ObjectInstanceTable objectTable = ooaOfOOAPopulation.addObjectInstanceTableOrClear(m_object);
		ObjectInstanceTable unassignedObjectTable = ooaOfOOAPopulation.addObjectInstanceTableOrClear(m_unassignedObject);
		ObjectInstanceTable assignedObjectTable = ooaOfOOAPopulation.addObjectInstanceTableOrClear(m_assignedObject);
		ObjectInstanceTable attributeTable = ooaOfOOAPopulation.addObjectInstanceTableOrClear(m_attribute);
		ObjectInstanceTable trueAttributeTable = ooaOfOOAPopulation.addObjectInstanceTableOrClear(m_trueAttribute);
		ObjectInstanceTable baseAttributeTable = ooaOfOOAPopulation.addObjectInstanceTableOrClear(m_baseAttribute);
		ObjectInstanceTable simpleAttributeTable = ooaOfOOAPopulation.addObjectInstanceTableOrClear(m_simpleAttribute);
		ObjectInstanceTable arbitraryIDAttributeTable = ooaOfOOAPopulation.addObjectInstanceTableOrClear(m_arbitraryIDAttribute);
		ObjectInstanceTable mathematicallyDependentAttributeTable = ooaOfOOAPopulation.addObjectInstanceTableOrClear(m_mathematicallyDependentAttribute);
		ObjectInstanceTable referentialAttributeTable = ooaOfOOAPopulation.addObjectInstanceTableOrClear(m_referentialAttribute);
		ObjectInstanceTable polymorphicAttributeTable = ooaOfOOAPopulation.addObjectInstanceTableOrClear(m_polymorphicAttribute);
		ObjectInstanceTable polymorphicAttributeMappingTable = ooaOfOOAPopulation.addObjectInstanceTableOrClear(m_polymorphicAttributeMapping);
		ObjectInstanceTable identifierTable = ooaOfOOAPopulation.addObjectInstanceTableOrClear(m_identifier);
		ObjectInstanceTable identifyingAttributeTable = ooaOfOOAPopulation.addObjectInstanceTableOrClear(m_identifyingAttribute);
		ObjectInstanceTable relationshipTable = ooaOfOOAPopulation.addObjectInstanceTableOrClear(m_relationship);
		ObjectInstanceTable unassignedRelationshipTable = ooaOfOOAPopulation.addObjectInstanceTableOrClear(m_unassignedRelationship);
		ObjectInstanceTable assignedRelationshipTable = ooaOfOOAPopulation.addObjectInstanceTableOrClear(m_assignedRelationship);
		ObjectInstanceTable binaryRelationshipTable = ooaOfOOAPopulation.addObjectInstanceTableOrClear(m_binaryRelationship);
		ObjectInstanceTable simpleRelationshipTable = ooaOfOOAPopulation.addObjectInstanceTableOrClear(m_simpleRelationship);
		ObjectInstanceTable associativeRelationshipTable = ooaOfOOAPopulation.addObjectInstanceTableOrClear(m_associativeRelationship);
		ObjectInstanceTable composedRelationshipTable = ooaOfOOAPopulation.addObjectInstanceTableOrClear(m_composedRelationship);
		ObjectInstanceTable mathematicallyDependentRelationshipTable = ooaOfOOAPopulation.addObjectInstanceTableOrClear(m_mathematicallyDependentRelationship);
		ObjectInstanceTable loopIndependentRelationshipTable = ooaOfOOAPopulation.addObjectInstanceTableOrClear(m_loopIndependentRelationship);
		ObjectInstanceTable loopDependentRelationshipTable = ooaOfOOAPopulation.addObjectInstanceTableOrClear(m_loopDependentRelationship);
		ObjectInstanceTable loopTraversalMappingTable = ooaOfOOAPopulation.addObjectInstanceTableOrClear(m_loopTraversalMapping);
		ObjectInstanceTable subtypeSupertypeRelationshipTable = ooaOfOOAPopulation.addObjectInstanceTableOrClear(m_subtypeSupertypeRelationship);
		ObjectInstanceTable participantTable = ooaOfOOAPopulation.addObjectInstanceTableOrClear(m_participant);
		ObjectInstanceTable firstParticipantTable = ooaOfOOAPopulation.addObjectInstanceTableOrClear(m_firstParticipant);
		ObjectInstanceTable secondParticipantTable = ooaOfOOAPopulation.addObjectInstanceTableOrClear(m_secondParticipant);
		ObjectInstanceTable associativeParticipantTable = ooaOfOOAPopulation.addObjectInstanceTableOrClear(m_associativeParticipant);
		ObjectInstanceTable supertypeParticipantTable = ooaOfOOAPopulation.addObjectInstanceTableOrClear(m_supertypeParticipant);
		ObjectInstanceTable subtypeParticipantTable = ooaOfOOAPopulation.addObjectInstanceTableOrClear(m_subtypeParticipant);
		ObjectInstanceTable participantMappingTable = ooaOfOOAPopulation.addObjectInstanceTableOrClear(m_participantMapping);
		ObjectInstanceTable firstToSecondMappingTable = ooaOfOOAPopulation.addObjectInstanceTableOrClear(m_firstToSecondMapping);
		ObjectInstanceTable secondToFirstMappingTable = ooaOfOOAPopulation.addObjectInstanceTableOrClear(m_secondToFirstMapping);
		ObjectInstanceTable associativeToFirstMappingTable = ooaOfOOAPopulation.addObjectInstanceTableOrClear(m_associativeToFirstMapping);
		ObjectInstanceTable associativeToSecondMappingTable = ooaOfOOAPopulation.addObjectInstanceTableOrClear(m_associativeToSecondMapping);
		ObjectInstanceTable subtypeToSupertypeMappingTable = ooaOfOOAPopulation.addObjectInstanceTableOrClear(m_subtypeToSupertypeMapping);
		ObjectInstanceTable referentialAttributeMappingTable = ooaOfOOAPopulation.addObjectInstanceTableOrClear(m_referentialAttributeMapping);
		RelationshipInstanceTable r101Table = ooaOfOOAPopulation.addRelationshipInstanceTableOrClear(m_r101);
		RelationshipInstanceTable r102Table = ooaOfOOAPopulation.addRelationshipInstanceTableOrClear(m_r102);
		RelationshipInstanceTable r103Table = ooaOfOOAPopulation.addRelationshipInstanceTableOrClear(m_r103);
		RelationshipInstanceTable r104Table = ooaOfOOAPopulation.addRelationshipInstanceTableOrClear(m_r104);
		RelationshipInstanceTable r105Table = ooaOfOOAPopulation.addRelationshipInstanceTableOrClear(m_r105);
		RelationshipInstanceTable r107Table = ooaOfOOAPopulation.addRelationshipInstanceTableOrClear(m_r107);
		RelationshipInstanceTable r108Table = ooaOfOOAPopulation.addRelationshipInstanceTableOrClear(m_r108);
		RelationshipInstanceTable r109Table = ooaOfOOAPopulation.addRelationshipInstanceTableOrClear(m_r109);
		RelationshipInstanceTable r110Table = ooaOfOOAPopulation.addRelationshipInstanceTableOrClear(m_r110);
		RelationshipInstanceTable r111Table = ooaOfOOAPopulation.addRelationshipInstanceTableOrClear(m_r111);
		RelationshipInstanceTable r112Table = ooaOfOOAPopulation.addRelationshipInstanceTableOrClear(m_r112);
		RelationshipInstanceTable r114Table = ooaOfOOAPopulation.addRelationshipInstanceTableOrClear(m_r114);
		RelationshipInstanceTable r115Table = ooaOfOOAPopulation.addRelationshipInstanceTableOrClear(m_r115);
		RelationshipInstanceTable r116Table = ooaOfOOAPopulation.addRelationshipInstanceTableOrClear(m_r116);
		RelationshipInstanceTable r117Table = ooaOfOOAPopulation.addRelationshipInstanceTableOrClear(m_r117);
		// The R118 table is added but not populated here.
		ooaOfOOAPopulation.addRelationshipInstanceTableOrClear(m_r118);
		RelationshipInstanceTable r120Table = ooaOfOOAPopulation.addRelationshipInstanceTableOrClear(m_r120);
		RelationshipInstanceTable r121Table = ooaOfOOAPopulation.addRelationshipInstanceTableOrClear(m_r121);
		RelationshipInstanceTable r122Table = ooaOfOOAPopulation.addRelationshipInstanceTableOrClear(m_r122);
		RelationshipInstanceTable r124Table = ooaOfOOAPopulation.addRelationshipInstanceTableOrClear(m_r124);
		RelationshipInstanceTable r125Table = ooaOfOOAPopulation.addRelationshipInstanceTableOrClear(m_r125);
		RelationshipInstanceTable r126Table = ooaOfOOAPopulation.addRelationshipInstanceTableOrClear(m_r126);
		RelationshipInstanceTable r128Table = ooaOfOOAPopulation.addRelationshipInstanceTableOrClear(m_r128);
		RelationshipInstanceTable r129Table = ooaOfOOAPopulation.addRelationshipInstanceTableOrClear(m_r129);
		RelationshipInstanceTable r130Table = ooaOfOOAPopulation.addRelationshipInstanceTableOrClear(m_r130);
		RelationshipInstanceTable r131Table = ooaOfOOAPopulation.addRelationshipInstanceTableOrClear(m_r131);
		RelationshipInstanceTable r132Table = ooaOfOOAPopulation.addRelationshipInstanceTableOrClear(m_r132);
		RelationshipInstanceTable r133Table = ooaOfOOAPopulation.addRelationshipInstanceTableOrClear(m_r133);
		RelationshipInstanceTable r134Table = ooaOfOOAPopulation.addRelationshipInstanceTableOrClear(m_r134);
		RelationshipInstanceTable r135Table = ooaOfOOAPopulation.addRelationshipInstanceTableOrClear(m_r135);
		RelationshipInstanceTable r136Table = ooaOfOOAPopulation.addRelationshipInstanceTableOrClear(m_r136);
		RelationshipInstanceTable r137Table = ooaOfOOAPopulation.addRelationshipInstanceTableOrClear(m_r137);
		RelationshipInstanceTable r138Table = ooaOfOOAPopulation.addRelationshipInstanceTableOrClear(m_r138);
		RelationshipInstanceTable r139Table = ooaOfOOAPopulation.addRelationshipInstanceTableOrClear(m_r139);
		RelationshipInstanceTable r141Table = ooaOfOOAPopulation.addRelationshipInstanceTableOrClear(m_r141);
		RelationshipInstanceTable r142Table = ooaOfOOAPopulation.addRelationshipInstanceTableOrClear(m_r142);
		RelationshipInstanceTable r143Table = ooaOfOOAPopulation.addRelationshipInstanceTableOrClear(m_r143);
		RelationshipInstanceTable r144Table = ooaOfOOAPopulation.addRelationshipInstanceTableOrClear(m_r144);
		RelationshipInstanceTable r145Table = ooaOfOOAPopulation.addRelationshipInstanceTableOrClear(m_r145);
		RelationshipInstanceTable r146Table = ooaOfOOAPopulation.addRelationshipInstanceTableOrClear(m_r146);
		RelationshipInstanceTable r147Table = ooaOfOOAPopulation.addRelationshipInstanceTableOrClear(m_r147);
		RelationshipInstanceTable r148Table = ooaOfOOAPopulation.addRelationshipInstanceTableOrClear(m_r148);
		RelationshipInstanceTable r149Table = ooaOfOOAPopulation.addRelationshipInstanceTableOrClear(m_r149);
		RelationshipInstanceTable r150Table = ooaOfOOAPopulation.addRelationshipInstanceTableOrClear(m_r150);
		RelationshipInstanceTable r151Table = ooaOfOOAPopulation.addRelationshipInstanceTableOrClear(m_r151);

		// Add information models.
		Map<InformationModel, ObjectInstance> informationModelInstances = new HashMap<InformationModel, ObjectInstance>();
		Map<InformationModel, ObjectInstance> informationModelSubtypeInstances = new HashMap<InformationModel, ObjectInstance>();
		for (Domain domain : domains)
		{
			InformationModel informationModel = domain.getInformationModel();
			if (informationModel != null)
			{
				DataValue informationModelID = informationModelIDs.get(informationModel);
				ObjectInstance informationModelInstance = informationModelTable.addObjectInstance(informationModelID,
						getNameValue(informationModel),
						booleanType.getBooleanValue(informationModel.isManualObjectNumbering()),
						booleanType.getBooleanValue(informationModel.isManualRelationshipNumbering()),
						getDescriptionValue(informationModel.getDescription()),
						getSymbolicValue(informationModel.getLabelPrefix(), m_labelPrefixType));
				ObjectInstance informationModelSubtypeInstance;
				// With 0 subsystems the model is unpartitioned, otherwise it is partitioned. Both
				// subtype rows carry only the ID, and R101 joins the chosen row to the Information
				// Model row.
				if (informationModel.getSubsystemCount() == 0)
				{
					informationModelSubtypeInstance = unpartitionedInformationModelTable.addObjectInstance(informationModelID);
				} else
				{
					informationModelSubtypeInstance = partitionedInformationModelTable.addObjectInstance(informationModelID);
				}
				informationModelInstances.put(informationModel, informationModelInstance);
				informationModelSubtypeInstances.put(informationModel, informationModelSubtypeInstance);
				r2Table.addRelationshipInstance(domainInstances.get(domain), informationModelInstance);
				r101Table.addRelationshipInstance(informationModelInstance, informationModelSubtypeInstance);
			}
		}
		progressValue++;
		updateProgressBar(progressBar, progressValue);

		// Add subsystems and their activities.
		Map<Subsystem, ObjectInstance> subsystemInstances = new HashMap<Subsystem, ObjectInstance>();
		for (Domain domain : domains)
		{
			InformationModel informationModel = domain.getInformationModel();
			if (informationModel != null)
			{
				DataValue informationModelID = informationModelIDs.get(informationModel);
				ObjectInstance informationModelInstance = informationModelInstances.get(informationModel);
				for (Subsystem subsystem : informationModel.getSubsystems())
				{
					ObjectInstance subsystemInstance = subsystemTable.addObjectInstance(informationModelID,
							getNameValue(subsystem),
							getOrdinalIDValue(subsystem, m_subsystemOrderType),
							getKeyLettersValue(subsystem.getPrefixLetters()),
							getPositiveIntegerValue(subsystem.getManualLowestNumber()),
							getPositiveIntegerValue(subsystem.getManualHighestNumber()),
							getPositiveIntegerValue(subsystem.getLowestNumber()),
							getPositiveIntegerValue(subsystem.getHighestNumber()),
							getDescriptionValue(subsystem.getDescription()));
					subsystemInstances.put(subsystem, subsystemInstance);
					r102Table.addRelationshipInstance(informationModelInstance, subsystemInstance);
				}
			}
		}
		progressValue++;
		updateProgressBar(progressBar, progressValue);
		// Subsystem activities are added in a second pass over the domains, after every subsystem
		// row exists. Each adds an Activity row and a Subsystem Activity row joined by R6, and the
		// latter is linked to its task and subsystem through R8.
		for (Domain domain : domains)
		{
			InformationModel informationModel = domain.getInformationModel();
			if (informationModel != null)
			{
				DataValue informationModelID = informationModelIDs.get(informationModel);
				for (Subsystem subsystem : informationModel.getSubsystems())
				{
					DataValue subsystemName = getNameValue(subsystem);
					ObjectInstance subsystemInstance = subsystemInstances.get(subsystem);
					OldSubsystemActivity[] subsystemActivities = subsystem.getSubsystemActivities();
					for (OldTaskActivity activity : subsystemActivities)
					{
						Task task = activity.getTask();
						DataValue taskName = getNameValue(task);
						DataValue column = getPositiveIntegerValue(activity.getColumn());
						ObjectInstance activityInstance = activityTable.addObjectInstance(projectID,
								taskName,
								getPositiveIntegerValue(activity.getRow()),
								column,
								getDescriptionValue(activity.getShortNote()),
								getDescriptionValue(activity.getLongNote()));
						ObjectInstance subsystemActivityInstance = subsystemActivityTable.addObjectInstance(projectID,
								taskName,
								informationModelID,
								subsystemName,
								column);
						r6Table.addRelationshipInstance(activityInstance, subsystemActivityInstance);
						r8Table.addRelationshipInstance(taskInstances.get(task), subsystemInstance, subsystemActivityInstance);
					}
				}
			}
		}
		progressValue++;
		updateProgressBar(progressBar, progressValue);

		// Add objects.
		Map<Object, ObjectInstance> objectInstances = new HashMap<Object, ObjectInstance>();
		for (Domain domain : domains)
		{
			InformationModel informationModel = domain.getInformationModel();
			if (informationModel != null)
			{
				DataValue informationModelID = informationModelIDs.get(informationModel);
				ObjectInstance informationModelInstance = informationModelInstances.get(informationModel);
				// Add objects, entities and assigned objects for the domain.
				Map<OOAObject, ObjectInstance> assignedObjectInstances = new HashMap<OOAObject, ObjectInstance>();
				for (OOAObject object : informationModel.getObjects())
				{
					DataValue objectName = getNameValue(object);
					// Each object first gets an Entity row with its name and three key letter
					// values, then its Object row, and R103 joins the two.
					ObjectInstance entityInstance = entityTable.addObjectInstance(informationModelID,
							objectName,
							getKeyLettersValue(object.getCustomLetters()),
							getKeyLettersValue(object.getFirstLetters()),
							getKeyLettersValue(object.getKeyLetters()));
					ObjectInstance objectInstance = objectTable.addObjectInstance(informationModelID,
							objectName,
							getPositiveIntegerValue(object.getManualNumber()),
							getPositiveIntegerValue(object.getNumber()),
							getObjectCategoryValue(object.getObjectCategory()),
							booleanType.getBooleanValue(object.isProminent()),
							m_identifierIDType.getUndefinedValue(), 		// preferred identifier ID
							m_identifierIDType.getUndefinedValue(), 		// ordered by identifier ID
							getDescriptionValue(object.getDescription()),
							getSymbolicValue(object.getLabelPrefix(), m_labelPrefixType));
					objectInstances.put(object, objectInstance);
					// The objectInstance is associated with either an unassignedObjectInstance or an assignedObjectInstance.
					ObjectInstance unassignedOrAssignedObjectInstance;
					// getAssignedObject decides the R105 subtype. Null gives an Unassigned Object
					// row ordered by the object's own order; otherwise the row is an Assigned
					// Object naming the parent subsystem and ordered by the AssignedObject's
					// order.
					AssignedObject<?> assignedObject = object.getAssignedObject();
					if (assignedObject == null)
					{
						unassignedOrAssignedObjectInstance = unassignedObjectTable.addObjectInstance(informationModelID,
								objectName,
								getOrdinalIDValue(object, m_unassignedObjectOrderType));
					} else
					{
						unassignedOrAssignedObjectInstance = assignedObjectTable.addObjectInstance(informationModelID,
								objectName,
								getNameValue(assignedObject.getParent()),
								getOrdinalIDValue(assignedObject, m_assignedObjectOrderType));
						// Only assigned objects are remembered, because R107 and R108 reach an
						// object only through its Assigned Object row.
						assignedObjectInstances.put(object, unassignedOrAssignedObjectInstance);
					}
					r103Table.addRelationshipInstance(entityInstance, objectInstance);
					r104Table.addRelationshipInstance(informationModelInstance, objectInstance);
					r105Table.addRelationshipInstance(objectInstance, unassignedOrAssignedObjectInstance);
				}
				// Add assigned objects and imported objects for the subsystems.
				for (Subsystem subsystem : informationModel.getSubsystems())
				{
					ObjectInstance subsystemInstance = subsystemInstances.get(subsystem);
					// R107 is filled from each subsystem's assigned objects, looked up by their
					// OOAObject, and R108 from its imported objects. Both point at Assigned Object
					// rows built above for this same domain.
					for (AssignedObject assignedObject : subsystem.getAssignedObjects())
					{
						r107Table.addRelationshipInstance(subsystemInstance, assignedObjectInstances.get(assignedObject.getObject()));
					}
					for (OOAObject importedObject : subsystem.getImportedObjects())
					{
						r108Table.addRelationshipInstance(subsystemInstance, assignedObjectInstances.get(importedObject));
					}
				}
			}
		}
		progressValue += 4;
		updateProgressBar(progressBar, progressValue);

		// Add attributes.
		Map<Attribute, ObjectInstance> attributeInstances = new HashMap<Attribute, ObjectInstance>();
		Map<Attribute, ObjectInstance> trueAttributeInstances = new HashMap<Attribute, ObjectInstance>();
		Map<Attribute, ObjectInstance> baseAttributeInstances = new HashMap<Attribute, ObjectInstance>();
		Map<Attribute, ObjectInstance> simpleAttributeInstances = new HashMap<Attribute, ObjectInstance>();
		Map<Attribute, ObjectInstance> referentialAttributeInstances = new HashMap<Attribute, ObjectInstance>();
		Map<Attribute, ObjectInstance> polymorphicAttributeInstances = new HashMap<Attribute, ObjectInstance>();
		Map<Attribute, Map<Attribute, ObjectInstance> > polymorphicAttributeMappingInstances = new HashMap<Attribute, Map<Attribute, ObjectInstance> >();
		// dataValueIDs collects every data value that needs a Data Value row, as keys with null
		// values. Simple attribute initial values, referential attribute literal values, type
		// defaults and numeric limits all go in. The data value stage later replaces each null
		// with the value's assigned ID.
		Map<DataValue, DataValue> dataValueIDs = new HashMap<DataValue, DataValue>();
		for (Domain domain : domains)
		{
			InformationModel informationModel = domain.getInformationModel();
			if (informationModel != null)
			{
				DataValue informationModelID = informationModelIDs.get(informationModel);
				OOAObject[] objects = informationModel.getObjects();
				for (OOAObject object : objects)
				{
					DataValue objectName = getNameValue(object);
					ObjectInstance objectInstance = objectInstances.get(object);
					for (Attribute attribute : object.getAttributes())
					{
						DataValue attributeName = getNameValue(attribute);
						// The default value ID is left undefined here. Only the simple attribute's
						// initial value and the referential attribute's literal value are written
						// later. The manual data type predefined flag is undefined when there is
						// no manual data type.
						ObjectInstance attributeInstance = attributeTable.addObjectInstance(informationModelID,
								objectName, attributeName,
								getOrdinalIDValue(attribute, m_attributeOrderType),
								m_identifyingSuffixType.getSymbolicValue(attribute.getIdentifyingSuffix()),
								getNameValue(attribute.getManualDataType()),
								attribute.getManualDataType() != null ? booleanType.getBooleanValue(attribute.getManualDataType().isPredefined()) : booleanType.getUndefinedValue(),
								getNameValue(attribute.getDataType()),
								booleanType.getBooleanValue(attribute.isDataTypeAcceptable()),
								booleanType.getBooleanValue(attribute.isManuallyConditional()),
								booleanType.getBooleanValue(attribute.isNavigationConditional()),
								booleanType.getBooleanValue(attribute.isConditional()),
								m_dataValueIDType.getUndefinedValue(), 		// default value ID
								booleanType.getBooleanValue(attribute.isDefaultValueFinal()),
								booleanType.getBooleanValue(attribute.isInitialValueFinal()),
								getDescriptionValue(attribute.getDescription()));
						attributeInstances.put(attribute, attributeInstance);
						// The attributeInstance is associated with an *AttributeSubtypeInstance.
						ObjectInstance attributeSubtypeInstance = null;
						// The attributeInstance may also be associated with successively fine-grained *AttributeSubtypeInstances.
						ObjectInstance trueAttributeSubtypeInstance = null;
						ObjectInstance baseAttributeSubtypeInstance = null;
						// Three locals follow the chain. attributeSubtypeInstance is the R110
						// subtype row, trueAttributeSubtypeInstance is the R111 subtype row, and
						// baseAttributeSubtypeInstance is the R112 subtype row. A null local stops
						// the links below at that level.
						Attribute.AttributeSubtype attributeSubtype = attribute.getAttributeSubtype();
						// When the subtype counts as a simple true attribute, a True Attribute row
						// is made. Base attributes also get a Base Attribute row, held in
						// trueAttributeSubtypeInstance. The switch below then adds the most
						// specific row.
						if (attributeSubtype.isSimpleTrueAttribute())
						{
							attributeSubtypeInstance = trueAttributeTable.addObjectInstance(informationModelID,
									objectName,
									attributeName);
							trueAttributeInstances.put(attribute, attributeSubtypeInstance);
							if (attributeSubtype.isBaseAttribute())
							{
								trueAttributeSubtypeInstance = baseAttributeTable.addObjectInstance(informationModelID,
										objectName,
										attributeName,
										booleanType.getBooleanValue(attribute.isNaming()),
										getDescriptionValue(attribute.getValueDomain()));
								baseAttributeInstances.put(attribute, trueAttributeSubtypeInstance);
							}
						}
						// The switch fills the deepest level. Simple, arbitrary ID and
						// mathematically dependent attributes get their R112 row, a referential
						// true attribute gets its R111 row, and a simple polymorphic attribute
						// gets its R110 row. Any other subtype throws Error.
						switch (attributeSubtype)
						{
						case SIMPLE_ATTRIBUTE: {
							// The attribute's default value serves as its initial value. It is
							// added to dataValueIDs so that the data value stage gives it a row
							// and an ID.
							DataValue initialValue = attribute.getDefaultValue();
							baseAttributeSubtypeInstance = simpleAttributeTable.addObjectInstance(informationModelID,
									objectName, attributeName,
									m_dataValueIDType.getUndefinedValue()); 		// initial value ID
							simpleAttributeInstances.put(attribute, baseAttributeSubtypeInstance);
							if (initialValue != null) dataValueIDs.put(initialValue, null);
							break;
						}
						case ARBITRARY_ID_ATTRIBUTE:
							baseAttributeSubtypeInstance = arbitraryIDAttributeTable.addObjectInstance(informationModelID,
									objectName, attributeName);
							break;
						case MATHEMATICALLY_DEPENDENT_ATTRIBUTE:
							baseAttributeSubtypeInstance = mathematicallyDependentAttributeTable.addObjectInstance(informationModelID,
									objectName, attributeName);
							break;
						case REFERENTIAL_TRUE_ATTRIBUTE: {
							// Base attribute, referential suffix and base attribute status are
							// written now. getBaseAttributeStatusValue throws NullPointerException
							// if the status is null.
							Attribute<?>baseAttribute = attribute.getBaseAttribute();
							DataValue literalValue = attribute.getDefaultValue();
							trueAttributeSubtypeInstance = referentialAttributeTable.addObjectInstance(informationModelID,
									objectName, attributeName,
									m_referentialSuffixType.getSymbolicValue(attribute.getReferentialSuffix()),
									getNameValue(baseAttribute),
									getBaseAttributeStatusValue(attribute.getBaseAttributeStatus()),
									m_dataValueIDType.getUndefinedValue()); 		// literal value ID
							referentialAttributeInstances.put(attribute, trueAttributeSubtypeInstance);
							if (literalValue != null) dataValueIDs.put(literalValue, null);
							break;
						}
						// A referential polymorphic attribute adds no row in this switch.
						case REFERENTIAL_POLYMORPHIC_ATTRIBUTE:
							break;
						case SIMPLE_POLYMORPHIC_ATTRIBUTE: {
							attributeSubtypeInstance = polymorphicAttributeTable.addObjectInstance(informationModelID,
									objectName, attributeName,
									getRelationshipIDValue(attribute.getSubtypeSupertypeRelationship()),
									booleanType.getBooleanValue(attribute.isMappingComplete()),
									booleanType.getBooleanValue(attribute.isMappingCompatible()));
							polymorphicAttributeInstances.put(attribute, attributeSubtypeInstance);
							// Mapping rows are made only when the attribute has subtype
							// attributes, one per subtype attribute naming its parent object and
							// its own name, and only then is the map stored. The R116 loop below
							// looks the map up only while walking those same subtype attributes,
							// so an empty array never reaches that lookup.
							Attribute[] subtypeAttributes = attribute.getSubtypeAttributes();
							if (subtypeAttributes.length > 0)
							{
								Map<Attribute, ObjectInstance> map = new HashMap<Attribute, ObjectInstance>();
								for (Attribute<?> subtypeAttribute : subtypeAttributes)
								{
									ObjectInstance polymorphicAttributeMappingInstance = polymorphicAttributeMappingTable.addObjectInstance(informationModelID,
											objectName, attributeName,
											getNameValue(subtypeAttribute.getParent()),
											getNameValue(subtypeAttribute));
									map.put(subtypeAttribute, polymorphicAttributeMappingInstance);
								}
								polymorphicAttributeMappingInstances.put(attribute, map);
							}
							break;
						}
						default:
							throw new Error("Case required for " + attributeSubtype);
						}
						// R110 is added for every attribute. R111 is added only when a True
						// Attribute subtype row exists, and R112 only when a base subtype row
						// exists as well.
						r109Table.addRelationshipInstance(objectInstance, attributeInstance);
						r110Table.addRelationshipInstance(attributeInstance, attributeSubtypeInstance);
						if (trueAttributeSubtypeInstance != null)
						{
							r111Table.addRelationshipInstance(attributeSubtypeInstance, trueAttributeSubtypeInstance);
							if (baseAttributeSubtypeInstance != null)
							{
								r112Table.addRelationshipInstance(trueAttributeSubtypeInstance, baseAttributeSubtypeInstance);
							}
						}
					}
				}
				// A second pass over the same objects adds R114, R115 and R116. These point at
				// rows of other attributes, which may belong to objects later in the array.
				for (OOAObject object : objects)
				{
					for (Attribute attribute : object.getAttributes())
					{
						Attribute.AttributeSubtype attributeSubtype = attribute.getAttributeSubtype();
						// R114 links the attribute to its base attribute's Base Attribute row,
						// taken from baseAttributeInstances, which holds every domain handled so
						// far.
						if (attributeSubtype.isReferentialAttribute())
						{
							Attribute baseAttribute = attribute.getBaseAttribute();
							if (baseAttribute != null)
							{
								r114Table.addRelationshipInstance(referentialAttributeInstances.get(attribute),
										baseAttributeInstances.get(baseAttribute));
							}
						} else if (attributeSubtype.isPolymorphicAttribute())
						{
							ObjectInstance polymorphicAttributeInstance = polymorphicAttributeInstances.get(attribute);
							// R115 uses the True Attribute rows of getTrueAttributes. R116 joins
							// each subtype attribute's Attribute row through the mapping row made
							// for it in the first pass.
							for (Attribute trueAttribute : attribute.getTrueAttributes())
							{
								r115Table.addRelationshipInstance(polymorphicAttributeInstance,
										trueAttributeInstances.get(trueAttribute));
							}
							for (Attribute subtypeAttribute : attribute.getSubtypeAttributes())
							{
								r116Table.addRelationshipInstance(polymorphicAttributeInstance,
										attributeInstances.get(subtypeAttribute),
										polymorphicAttributeMappingInstances.get(attribute).get(subtypeAttribute));
							}
						}
					}
				}
			}
		}
		progressValue += 9;
		updateProgressBar(progressBar, progressValue);

		// Add identifiers.
		Map<OOAIdentifier, ObjectInstance> identifierInstances = new HashMap<OOAIdentifier, ObjectInstance>();
		Map<OOAIdentifier, Map<Attribute, ObjectInstance> > identifyingAttributeInstances = new HashMap<OOAIdentifier, Map<Attribute, ObjectInstance> >();
		for (Domain domain : domains)
		{
			InformationModel informationModel = domain.getInformationModel();
			if (informationModel != null)
			{
				DataValue informationModelID = informationModelIDs.get(informationModel);
				for (OOAObject object : informationModel.getObjects())
				{
					DataValue objectName = getNameValue(object);
					ObjectInstance objectInstance = objectInstances.get(object);
					for (OOAIdentifier identifier : object.getIdentifiers())
					{
						// The identifier ID text is wrapped in the identifier ID type once and
						// reused for the Identifier row and for each Identifying Attribute row.
						DataValue identifierID = getSymbolicValue(identifier.getIdentifierID().getOriginalText(), m_identifierIDType);
						// Identifiers are ordered by their own order, and completely ordered is
						// written as false for every identifier.
						ObjectInstance identifierInstance = identifierTable.addObjectInstance(informationModelID,
								objectName,
								getOrdinalIDValue(identifier, m_identifierOrderType),
								identifierID,
								booleanType.getBooleanValue(false));
						identifierInstances.put(identifier, identifierInstance);
						Map<Attribute, ObjectInstance> map = new HashMap<Attribute, ObjectInstance>();
						// Identifying attributes are visited in their sort order. Each gets an
						// Identifying Attribute row and an R120 link to the identifier and to the
						// attribute's row. The per-identifier map is used later by R149.
						for (Attribute identifyingAttribute : identifier.getIdentifyingAttributesSortedByOrder())
						{
							ObjectInstance identifyingAttributeInstance = identifyingAttributeTable.addObjectInstance(informationModelID,
									objectName,
									identifierID,
									getNameValue(identifyingAttribute));
							map.put(identifyingAttribute, identifyingAttributeInstance);
							r120Table.addRelationshipInstance(identifierInstance,
									attributeInstances.get(identifyingAttribute),
									identifyingAttributeInstance);
						}
						identifyingAttributeInstances.put(identifier, map);
						r117Table.addRelationshipInstance(objectInstance, identifierInstance);
					}
				}
			}
		}
		progressValue += 2;
		updateProgressBar(progressBar, progressValue);

		// Add relationships.
		Map<Relationship, ObjectInstance> relationshipInstances = new HashMap<Relationship, ObjectInstance>();
		Map<Relationship, ObjectInstance> binaryRelationshipInstances = new HashMap<Relationship, ObjectInstance>();
		Map<Relationship, ObjectInstance> simpleRelationshipInstances = new HashMap<Relationship, ObjectInstance>();
		Map<Relationship, ObjectInstance> associativeRelationshipInstances = new HashMap<Relationship, ObjectInstance>();
		Map<LoopTraversalMapping, ObjectInstance> loopTraversalMappingInstances = new HashMap<LoopTraversalMapping, ObjectInstance>();
		Map<Relationship, ObjectInstance> subtypeSupertypeRelationshipInstances = new HashMap<Relationship, ObjectInstance>();
		for (Domain domain : domains)
		{
			InformationModel informationModel = domain.getInformationModel();
			if (informationModel != null)
			{
				DataValue informationModelID = informationModelIDs.get(informationModel);
				ObjectInstance informationModelInstance = informationModelInstances.get(informationModel);
				// Add relationships for the domain.
				Map<Relationship, ObjectInstance> assignedRelationshipInstances = new HashMap<Relationship, ObjectInstance>();
				for (Relationship relationship : informationModel.getRelationships())
				{
					// getRelationshipIDValue gives the relationship's reference, which keys every
					// row about this relationship.
					DataValue relationshipID = getRelationshipIDValue(relationship);
					ObjectInstance relationshipInstance = relationshipTable.addObjectInstance(informationModelID,
							getPositiveIntegerValue(relationship.getManualNumber()),
							getPositiveIntegerValue(relationship.getNumber()),
							relationshipID,
							getDescriptionValue(relationship.getDescription()));
					relationshipInstances.put(relationship, relationshipInstance);
					ObjectInstance unassignedOrAssignedRelationshipInstance;
					AssignedRelationship<?> assignedRelationship = relationship.getAssignedRelationship();
					// As with objects, a null getAssignedRelationship gives an Unassigned
					// Relationship row ordered by the relationship itself. Otherwise the row is an
					// Assigned Relationship naming the subsystem, and only those are remembered
					// for R124.
					if (assignedRelationship == null)
					{
						unassignedOrAssignedRelationshipInstance = unassignedRelationshipTable.addObjectInstance(informationModelID,
								relationshipID,
								getOrdinalIDValue(relationship, m_unassignedRelationshipOrderType));
					} else
					{
						unassignedOrAssignedRelationshipInstance = assignedRelationshipTable.addObjectInstance(informationModelID,
								relationshipID,
								getNameValue(assignedRelationship.getParent()),
								getOrdinalIDValue(assignedRelationship, m_assignedRelationshipOrderType));
						assignedRelationshipInstances.put(relationship, unassignedOrAssignedRelationshipInstance);
					}
					ObjectInstance relationshipSubtypeInstance = null;
					ObjectInstance binaryRelationshipSubtypeInstance = null;
					ObjectInstance binaryRelationshipSubtype2Instance = null;
					// A binary relationship gets a Binary Relationship row and two more subtype
					// rows: one for R126 by getBinaryRelationshipType and one for R128 by loop
					// dependence. A subtype/supertype relationship gets one subtype row.
					if (relationship instanceof BinaryRelationship)
					{
						relationshipSubtypeInstance = binaryRelationshipTable.addObjectInstance(informationModelID,
								relationshipID);
						binaryRelationshipInstances.put(relationship, relationshipSubtypeInstance);
						BinaryRelationship binaryRelationship = (BinaryRelationship) relationship;
						BinaryRelationship.BinaryRelationshipType binaryRelationshipType = binaryRelationship.getBinaryRelationshipType();
						switch (binaryRelationshipType)
						{
						case ASSOCIATIVE:
							binaryRelationshipSubtypeInstance = associativeRelationshipTable.addObjectInstance(informationModelID,
									relationshipID);
							associativeRelationshipInstances.put(relationship, binaryRelationshipSubtypeInstance);
							break;
						case COMPOSED:
							binaryRelationshipSubtypeInstance = composedRelationshipTable.addObjectInstance(informationModelID,
									relationshipID);
							break;
						case MATHEMATICALLY_DEPENDENT:
							binaryRelationshipSubtypeInstance = mathematicallyDependentRelationshipTable.addObjectInstance(informationModelID,
									relationshipID);
							break;
						case SIMPLE:
							binaryRelationshipSubtypeInstance = simpleRelationshipTable.addObjectInstance(informationModelID,
									relationshipID);
							simpleRelationshipInstances.put(relationship, binaryRelationshipSubtypeInstance);
							break;
						default:
							throw new Error("Case required for " + binaryRelationshipType);
						}
						// Loop independent relationships carry only the ID. Loop dependent ones
						// copy the five traversal and participant flags and get their loop
						// traversal mapping rows here.
						if (! binaryRelationship.isLoopDependentRelationship())
						{
							binaryRelationshipSubtype2Instance = loopIndependentRelationshipTable.addObjectInstance(informationModelID,
									relationshipID);
						} else
						{
							binaryRelationshipSubtype2Instance = loopDependentRelationshipTable.addObjectInstance(informationModelID,
									relationshipID,
									booleanType.getBooleanValue(binaryRelationship.isFirstToSecondTraversal()),
									booleanType.getBooleanValue(binaryRelationship.isFirstParticipantMany()),
									booleanType.getBooleanValue(binaryRelationship.isFirstParticipantConditional()),
									booleanType.getBooleanValue(binaryRelationship.isSecondParticipantMany()),
									booleanType.getBooleanValue(binaryRelationship.isSecondParticipantConditional()));
							// Add loopTraversalMappings for the loopDependentRelationship.
							int loopTraversalMappingOrder = 1;
							// The order counter starts at 1 for every relationship, so three
							// mappings get order IDs 1, 2 and 3. The mapping rows are kept so that
							// R129 and R133 can find them.
							for (LoopTraversalMapping loopTraversalMapping : binaryRelationship.getLoopTraversalMappings())
							{
								Participant sourceParticipant = loopTraversalMapping.getSourceParticipant();
								Participant targetParticipant = loopTraversalMapping.getTargetParticipant();
								ObjectInstance loopTraversalMappingInstance = loopTraversalMappingTable.addObjectInstance(informationModelID,
										relationshipID,
										m_loopTraversalMappingOrderType.getArbitraryIDValue(loopTraversalMappingOrder),
										getRelationshipIDValue(loopTraversalMapping.getTraversedRelationship()),
										getNameValue(sourceParticipant.getObject()),
										getNameValue(sourceParticipant.getRole()),
										booleanType.getBooleanValue(loopTraversalMapping.isSourceRoleRequired()),
										getNameValue(targetParticipant.getObject()),
										getNameValue(targetParticipant.getRole()),
										booleanType.getBooleanValue(loopTraversalMapping.isTargetRoleRequired()));
								loopTraversalMappingInstances.put(loopTraversalMapping, loopTraversalMappingInstance);
								loopTraversalMappingOrder++;
							}
						}
					} else if (relationship instanceof SubtypeSupertypeRelationship)
					{
						relationshipSubtypeInstance = subtypeSupertypeRelationshipTable.addObjectInstance(informationModelID,
								relationshipID,
								getNameValue(((SubtypeSupertypeRelationship)relationship).getDefaultSubtypeObject()));
						subtypeSupertypeRelationshipInstances.put(relationship, relationshipSubtypeInstance);
					}
					// R121, R122 and R125 link every relationship to its model, to its unassigned
					// or assigned row and to its subtype row.
					r121Table.addRelationshipInstance(informationModelInstance, relationshipInstance);
					r122Table.addRelationshipInstance(relationshipInstance, unassignedOrAssignedRelationshipInstance);
					r125Table.addRelationshipInstance(relationshipInstance, relationshipSubtypeInstance);
					if (relationship instanceof BinaryRelationship)
					{
						r126Table.addRelationshipInstance(relationshipSubtypeInstance, binaryRelationshipSubtypeInstance);
						r128Table.addRelationshipInstance(relationshipSubtypeInstance, binaryRelationshipSubtype2Instance);
						// R126 and R128 link the Binary Relationship row to both of its subtype
						// rows. R129 adds each loop traversal mapping, taking the rows made above
						// from loopTraversalMappingInstances.
						for (LoopTraversalMapping loopTraversalMapping : ((BinaryRelationship)relationship).getLoopTraversalMappings())
						{
							r129Table.addRelationshipInstance(binaryRelationshipSubtype2Instance, loopTraversalMappingInstances.get(loopTraversalMapping));
						}
					}
				}
				// Add assigned relationships for the subsystems.
				for (Subsystem subsystem : informationModel.getSubsystems())
				{
					ObjectInstance subsystemInstance = subsystemInstances.get(subsystem);
					// R124 looks up Assigned Relationship rows by the relationship each
					// AssignedRelationship wraps. That map holds only this domain's relationships.
					for (AssignedRelationship assignedRelationship : subsystem.getAssignedRelationships())
					{
						r124Table.addRelationshipInstance(subsystemInstance, assignedRelationshipInstances.get(assignedRelationship.getRelationship()));
					}
				}
				// Add subtypeSupertypeRelationships to the polymorphic attributes.
				for (OOAObject object : informationModel.getObjects())
				{
					for (Attribute attribute : object.getAttributes())
					{
						// R130 runs after every relationship row of the model exists, because a
						// polymorphic attribute's subtype/supertype relationship row was only made
						// above. Attributes without such a relationship get no R130 row.
						if (attribute.getAttributeSubtype().isPolymorphicAttribute())
						{
							SubtypeSupertypeRelationship subtypeSupertypeRelationship = attribute.getSubtypeSupertypeRelationship();
							if (subtypeSupertypeRelationship != null) {
								r130Table.addRelationshipInstance(polymorphicAttributeInstances.get(attribute),
										subtypeSupertypeRelationshipInstances.get(subtypeSupertypeRelationship));
							}
						}
					}
				}
			}
		}
		progressValue += 12;
		updateProgressBar(progressBar, progressValue);

		// Add participants.
		Map<Participant, ObjectInstance> participantInstances = new HashMap<Participant, ObjectInstance>();
		for (Domain domain : domains)
		{
			InformationModel informationModel = domain.getInformationModel();
			if (informationModel != null)
			{
				DataValue informationModelID = informationModelIDs.get(informationModel);
				for (Relationship relationship : informationModel.getRelationships())
				{
					DataValue relationshipID = getRelationshipIDValue(relationship);
					ObjectInstance relationshipInstance = relationshipInstances.get(relationship);
					// Each participant adds a Participant row keyed by relationship ID, object
					// name and role, then one subtype row chosen by getParticipantType. Any other
					// type throws Error.
					for (Participant participant : relationship.getParticipants())
					{
						DataValue objectName = getNameValue(participant.getObject());
						DataValue role = getNameValue(participant.getRole());
						ObjectInstance participantInstance = participantTable.addObjectInstance(informationModelID,
								relationshipID,
								objectName,
								role);
						participantInstances.put(participant, participantInstance);
						// The participantInstance is associated with a *ParticipantSubtypeInstance.
						ObjectInstance participantSubtypeInstance;
						Participant.ParticipantType participantType = participant.getParticipantType();
						switch (participantType)
						{
						case ASSOCIATIVE:
							participantSubtypeInstance = associativeParticipantTable.addObjectInstance(informationModelID,
									relationshipID,
									objectName,
									role,
									getNameValue(participant.getVerbPhrase()),
									getNameValue(participant.getConnectorPhrase()),
									booleanType.getBooleanValue(participant.isMany()),
									booleanType.getBooleanValue(participant.isConditional()));
							break;
						case FIRST:
							participantSubtypeInstance = firstParticipantTable.addObjectInstance(informationModelID,
									relationshipID,
									objectName,
									role,
									getNameValue(participant.getVerbPhrase()),
									booleanType.getBooleanValue(participant.isMany()),
									booleanType.getBooleanValue(participant.isConditional()));
							break;
						case SECOND:
							participantSubtypeInstance = secondParticipantTable.addObjectInstance(informationModelID,
									relationshipID,
									objectName,
									role,
									getNameValue(participant.getVerbPhrase()),
									booleanType.getBooleanValue(participant.isMany()),
									booleanType.getBooleanValue(participant.isConditional()));
							break;
						case SUBTYPE:
							participantSubtypeInstance = subtypeParticipantTable.addObjectInstance(informationModelID,
									relationshipID,
									objectName,
									role);
							break;
						case SUPERTYPE:
							participantSubtypeInstance = supertypeParticipantTable.addObjectInstance(informationModelID,
									relationshipID,
									objectName,
									role);
							break;
						default:
							throw new Error("Case required for " + participantType);
						}
						// R131, R132 and R134 link every participant. The second switch joins the
						// subtype row to its relationship's row: R137 for associative, R135 for
						// first, R136 for second, R139 for subtype and R138 for supertype.
						r131Table.addRelationshipInstance(participantInstance, objectInstances.get(participant.getObject()));
						r132Table.addRelationshipInstance(relationshipInstance, participantInstance);
						r134Table.addRelationshipInstance(participantInstance, participantSubtypeInstance);
						// The participants should be added to their respective *Relationships, which should already be present.
						switch (participantType)
						{
						case ASSOCIATIVE:
							r137Table.addRelationshipInstance(associativeRelationshipInstances.get(relationship), participantSubtypeInstance);
							break;
						case FIRST:
							r135Table.addRelationshipInstance(binaryRelationshipInstances.get(relationship), participantSubtypeInstance);
							break;
						case SECOND:
							r136Table.addRelationshipInstance(binaryRelationshipInstances.get(relationship), participantSubtypeInstance);
							break;
						case SUBTYPE:
							r139Table.addRelationshipInstance(subtypeSupertypeRelationshipInstances.get(relationship), participantSubtypeInstance);
							break;
						case SUPERTYPE:
							r138Table.addRelationshipInstance(subtypeSupertypeRelationshipInstances.get(relationship), participantSubtypeInstance);
							break;
						default:
							throw new Error("Case required for " + participantType);
						}
					}
				}
				// R133 is added in a separate pass after every participant of the model has a row,
				// because each row needs both the source and the target participant rows.
				for (Relationship relationship : informationModel.getRelationships())
				{
					if (relationship instanceof BinaryRelationship)
					{
						BinaryRelationship binaryRelationship = (BinaryRelationship) relationship;
						if (binaryRelationship.isLoopDependentRelationship())
						{
							for (LoopTraversalMapping loopTraversalMapping : binaryRelationship.getLoopTraversalMappings())
							{
								r133Table.addRelationshipInstance(participantInstances.get(loopTraversalMapping.getSourceParticipant()),
										participantInstances.get(loopTraversalMapping.getTargetParticipant()),
										loopTraversalMappingInstances.get(loopTraversalMapping));
							}
						}
					}
				}
			}
		}
		progressValue += 6;
		updateProgressBar(progressBar, progressValue);

		// Add participant mappings.
		for (Domain domain : domains)
		{
			InformationModel informationModel = domain.getInformationModel();
			if (informationModel != null)
			{
				DataValue informationModelID = informationModelIDs.get(informationModel);
				for (Relationship relationship : informationModel.getRelationships())
				{
					DataValue relationshipID = getRelationshipIDValue(relationship);
					for (Participant participant : relationship.getParticipants())
					{
						DataValue sourceObjectName = getNameValue(participant.getObject());
						DataValue sourceRole = getNameValue(participant.getRole());
						// Participant mappings are read per participant, so the source object and
						// role come from the owning participant and the target comes from the
						// mapping.
						for (ParticipantMapping participantMapping : participant.getParticipantMappings())
						{
							DataValue targetObjectName = getNameValue(participantMapping.getTargetObject());
							OOAIdentifier targetIdentifier = participantMapping.getTargetIdentifier();
							// The target identifier's ID is read directly, so a mapping needs a
							// non-null target identifier. Its Identifier row from the identifier
							// stage feeds R141 and R150.
							DataValue targetIdentifierID = m_identifierIDType.getSymbolicValue(targetIdentifier.getIdentifierID().getOriginalText());
							ObjectInstance targetIdentifierInstance = identifierInstances.get(targetIdentifier);
							ObjectInstance participantMappingInstance = participantMappingTable.addObjectInstance(informationModelID,
									relationshipID,
									sourceObjectName,
									sourceRole,
									targetObjectName,
									targetIdentifierID);
							// The participantMappingInstance is associated with a *ParticipantMappingInstance.
							ObjectInstance participantMappingSubtypeInstance;
							// The mapping type selects the subtype table here and the matching
							// relationship table below. Both switches list the same five types,
							// and any other type throws Error.
							ParticipantMapping.ParticipantMappingType participantMappingType = participantMapping.getParticipantMappingType();
							ObjectInstanceTable objectInstanceTable;
							switch (participantMappingType)
							{
							case ASSOCIATIVE_TO_FIRST:
								objectInstanceTable = associativeToFirstMappingTable;
								break;
							case ASSOCIATIVE_TO_SECOND:
								objectInstanceTable = associativeToSecondMappingTable;
								break;
							case FIRST_TO_SECOND:
								objectInstanceTable = firstToSecondMappingTable;
								break;
							case SECOND_TO_FIRST:
								objectInstanceTable = secondToFirstMappingTable;
								break;
							case SUBTYPE_TO_SUPERTYPE:
								objectInstanceTable = subtypeToSupertypeMappingTable;
								break;
							default:
								throw new Error("Case required for " + participantMappingType);
							}
							// Every mapping subtype row has the same three columns, relationship
							// ID, source object and target object, so one call serves all five
							// tables.
							participantMappingSubtypeInstance = objectInstanceTable.addObjectInstance(informationModelID,
									relationshipID,
									sourceObjectName,
									targetObjectName);

							r141Table.addRelationshipInstance(participantMappingInstance, targetIdentifierInstance);
							r142Table.addRelationshipInstance(participantInstances.get(participant), participantMappingInstance);
							r143Table.addRelationshipInstance(participantMappingInstance, participantMappingSubtypeInstance);
							// The participantMappingSubtypeInstance should be added to its respective *Relationship, which should already be present.
							RelationshipInstanceTable relationshipInstanceTable;
							switch (participantMappingType)
							{
							case ASSOCIATIVE_TO_FIRST:
								relationshipInstanceTable = r146Table;
								break;
							case ASSOCIATIVE_TO_SECOND:
								relationshipInstanceTable = r147Table;
								break;
							case FIRST_TO_SECOND:
								relationshipInstanceTable = r144Table;
								break;
							case SECOND_TO_FIRST:
								relationshipInstanceTable = r145Table;
								break;
							case SUBTYPE_TO_SUPERTYPE:
								relationshipInstanceTable = r148Table;
								break;
							default:
								throw new Error("Case required for " + participantMappingType);
							}
							// The mapping's parent and target participant rows are passed as the
							// two sides and the subtype row as the associative instance. For
							// example, FIRST_TO_SECOND goes to R144 from the first participant to
							// the second.
							relationshipInstanceTable.addRelationshipInstance(participantInstances.get(participantMapping.getParent()),
									participantInstances.get(participantMapping.getTargetParticipant()),
									participantMappingSubtypeInstance);

							// Each referential attribute mapping adds a row with the three
							// constraint flags. R149 then links the referential attribute to the
							// matching Identifying Attribute row of the target identifier, and
							// R150 and R151 link the row to the identifier and the participant
							// mapping.
							for (ReferentialAttributeMapping referentialAttributeMapping : participantMapping.getReferentialAttributeMappings())
							{
								Attribute referentialAttribute = referentialAttributeMapping.getReferentialAttribute();
								Attribute identifyingAttribute = referentialAttributeMapping.getIdentifyingAttribute();
								ObjectInstance referentialAttributeMappingInstance = referentialAttributeMappingTable.addObjectInstance(informationModelID,
										relationshipID,
										sourceObjectName,
										getNameValue(referentialAttribute),
										targetObjectName,
										targetIdentifierID,
										getNameValue(identifyingAttribute),
										booleanType.getBooleanValue(referentialAttributeMapping.isManuallyConstrained()),
										booleanType.getBooleanValue(referentialAttributeMapping.isLoopConstrained()),
										booleanType.getBooleanValue(referentialAttributeMapping.isConstrained()));
								r149Table.addRelationshipInstance(referentialAttributeInstances.get(referentialAttribute),
										identifyingAttributeInstances.get(targetIdentifier).get(identifyingAttribute),
										referentialAttributeMappingInstance);
								r150Table.addRelationshipInstance(referentialAttributeMappingInstance, targetIdentifierInstance);
								r151Table.addRelationshipInstance(participantMappingInstance, referentialAttributeMappingInstance);
							}
						}
					}
				}
			}
		}
		progressValue += 7;
		updateProgressBar(progressBar, progressValue);

		// Add data types.
		ObjectInstanceTable dataTypeTable = ooaOfOOAPopulation.addObjectInstanceTableOrClear(m_dataType);
		ObjectInstanceTable booleanTypeTable = ooaOfOOAPopulation.addObjectInstanceTableOrClear(m_booleanTypeObject);
		ObjectInstanceTable enumeratedTypeTable = ooaOfOOAPopulation.addObjectInstanceTableOrClear(m_enumeratedType);
		ObjectInstanceTable legalValueTable = ooaOfOOAPopulation.addObjectInstanceTableOrClear(m_legalValue);
		ObjectInstanceTable symbolicTypeTable = ooaOfOOAPopulation.addObjectInstanceTableOrClear(m_symbolicType);
		ObjectInstanceTable numericTypeTable = ooaOfOOAPopulation.addObjectInstanceTableOrClear(m_numericType);
		ObjectInstanceTable arbitraryIDTypeTable = ooaOfOOAPopulation.addObjectInstanceTableOrClear(m_arbitraryIDType);
		ObjectInstanceTable domainAllocatedIDTypeTable = ooaOfOOAPopulation.addObjectInstanceTableOrClear(m_domainAllocatedIDType);
		ObjectInstanceTable objectSpecificIDTypeTable = ooaOfOOAPopulation.addObjectInstanceTableOrClear(m_objectSpecificIDType);
		ObjectInstanceTable objectAllocatedIDTypeTable = ooaOfOOAPopulation.addObjectInstanceTableOrClear(m_objectAllocatedIDType);
		ObjectInstanceTable parentAllocatedIDTypeTable = ooaOfOOAPopulation.addObjectInstanceTableOrClear(m_parentAllocatedIDType);
		ObjectInstanceTable dataValueTable = ooaOfOOAPopulation.addObjectInstanceTableOrClear(m_dataValue);
		ObjectInstanceTable booleanValueTable = ooaOfOOAPopulation.addObjectInstanceTableOrClear(m_booleanValue);
		ObjectInstanceTable enumeratedValueTable = ooaOfOOAPopulation.addObjectInstanceTableOrClear(m_enumeratedValue);
		ObjectInstanceTable symbolicValueTable = ooaOfOOAPopulation.addObjectInstanceTableOrClear(m_symbolicValue);
		ObjectInstanceTable numericValueTable = ooaOfOOAPopulation.addObjectInstanceTableOrClear(m_numericValue);
		ObjectInstanceTable arbitraryIDValueTable = ooaOfOOAPopulation.addObjectInstanceTableOrClear(m_arbitraryIDValue);
		ObjectInstanceTable undefinedValueTable = ooaOfOOAPopulation.addObjectInstanceTableOrClear(m_undefinedValue);
		RelationshipInstanceTable r301Table = ooaOfOOAPopulation.addRelationshipInstanceTableOrClear(m_r301);
		RelationshipInstanceTable r302Table = ooaOfOOAPopulation.addRelationshipInstanceTableOrClear(m_r302);
		RelationshipInstanceTable r303Table = ooaOfOOAPopulation.addRelationshipInstanceTableOrClear(m_r303);
		RelationshipInstanceTable r304Table = ooaOfOOAPopulation.addRelationshipInstanceTableOrClear(m_r304);
		RelationshipInstanceTable r305Table = ooaOfOOAPopulation.addRelationshipInstanceTableOrClear(m_r305);
		RelationshipInstanceTable r306Table = ooaOfOOAPopulation.addRelationshipInstanceTableOrClear(m_r306);
		RelationshipInstanceTable r307Table = ooaOfOOAPopulation.addRelationshipInstanceTableOrClear(m_r307);
		RelationshipInstanceTable r308Table = ooaOfOOAPopulation.addRelationshipInstanceTableOrClear(m_r308);
		RelationshipInstanceTable r309Table = ooaOfOOAPopulation.addRelationshipInstanceTableOrClear(m_r309);
		RelationshipInstanceTable r310Table = ooaOfOOAPopulation.addRelationshipInstanceTableOrClear(m_r310);
		RelationshipInstanceTable r311Table = ooaOfOOAPopulation.addRelationshipInstanceTableOrClear(m_r311);
		RelationshipInstanceTable r312Table = ooaOfOOAPopulation.addRelationshipInstanceTableOrClear(m_r312);
		RelationshipInstanceTable r313Table = ooaOfOOAPopulation.addRelationshipInstanceTableOrClear(m_r313);
		RelationshipInstanceTable r314Table = ooaOfOOAPopulation.addRelationshipInstanceTableOrClear(m_r314);
		RelationshipInstanceTable r315Table = ooaOfOOAPopulation.addRelationshipInstanceTableOrClear(m_r315);
		RelationshipInstanceTable r316Table = ooaOfOOAPopulation.addRelationshipInstanceTableOrClear(m_r316);
		RelationshipInstanceTable r317Table = ooaOfOOAPopulation.addRelationshipInstanceTableOrClear(m_r317);
		RelationshipInstanceTable r318Table = ooaOfOOAPopulation.addRelationshipInstanceTableOrClear(m_r318);
		RelationshipInstanceTable r319Table = ooaOfOOAPopulation.addRelationshipInstanceTableOrClear(m_r319);
		RelationshipInstanceTable r320Table = ooaOfOOAPopulation.addRelationshipInstanceTableOrClear(m_r320);
		RelationshipInstanceTable r321Table = ooaOfOOAPopulation.addRelationshipInstanceTableOrClear(m_r321);
		RelationshipInstanceTable r322Table = ooaOfOOAPopulation.addRelationshipInstanceTableOrClear(m_r322);
		Map<DataType, ObjectInstance> dataTypeInstances = new HashMap<DataType, ObjectInstance>();
		Map<DataType, ObjectInstance> dataTypeSubtypeInstances = new HashMap<DataType, ObjectInstance>();
		Map<LegalValue, ObjectInstance> legalValueInstances = new HashMap<LegalValue, ObjectInstance>();
		for (Domain domain : domains)
		{
			InformationModel informationModel = domain.getInformationModel();
			if (informationModel != null)
			{
				DataValue informationModelID = informationModelIDs.get(informationModel);
				ObjectInstance informationModelInstance = informationModelInstances.get(informationModel);
				// Add data types for the domain.
				for (DataType dataType : informationModel.getReferencedDataTypes())
				{
					// Only data types the model references get rows. Each gets a Data Type row
					// plus one subtype row chosen by instanceof.
					DataValue dataTypeName = getNameValue(dataType);
					ObjectInstance dataTypeInstance = dataTypeTable.addObjectInstance(informationModelID,
							dataTypeName,
							booleanType.getBooleanValue(dataType.isPredefined()),
							getDescriptionValue(dataType.getDescription()));
					dataTypeInstances.put(dataType, dataTypeInstance);
					ObjectInstance dataTypeSubtypeInstance;
					// The dataTypeInstance is associated with a *TypeInstance.
					ObjectInstance arbitraryIDTypeSubtypeInstance = null;
					// The arbitraryIDTypeInstance is also associated with successively fine-grained *TypeInstances.
					ObjectInstance objectSpecificIDTypeSubtypeInstance = null;
					// The type's default value is turned into a raw value for the subtype row now.
					// It is also added to dataValueIDs below, so it gets its own Data Value row
					// later.
					DataValue defaultValue = dataType.getDefaultValue();
					if (dataType instanceof BooleanType)
					{
						BooleanType userDefinedBooleanType = (BooleanType) dataType;
						// A boolean default is copied as a predefined boolean value, and any other
						// default gives undefined. The false and true aliases are stored by name.
						dataTypeSubtypeInstance = booleanTypeTable.addObjectInstance(informationModelID,
								dataTypeName,
								getNameValue(userDefinedBooleanType.getFalseAlias()),
								getNameValue(userDefinedBooleanType.getTrueAlias()),
								defaultValue instanceof BooleanValue ? booleanType.getBooleanValue(((BooleanValue)defaultValue).getBoolean()) : booleanType.getUndefinedValue());
					} else if (dataType instanceof EnumeratedType)
					{
						// Enumerated types store the default legal value's name. They also get one
						// Legal Value row per legal value, linked by R307 and kept for R318.
						dataTypeSubtypeInstance = enumeratedTypeTable.addObjectInstance(informationModelID,
								dataTypeName,
								defaultValue instanceof EnumeratedValue ? getNameValue(((EnumeratedValue)defaultValue).getLegalValue()) : m_nameType.getUndefinedValue());
						// Add legal values.
						for (LegalValue legalValue : ((EnumeratedType)dataType).getLegalValues())
						{
							ObjectInstance legalValueInstance = legalValueTable.addObjectInstance(informationModelID,
									dataTypeName,
									getNameValue(legalValue),
									getOrdinalIDValue(legalValue, m_legalValueOrderType),
									getDescriptionValue(legalValue.getDescription()));
							legalValueInstances.put(legalValue, legalValueInstance);
							r307Table.addRelationshipInstance(dataTypeSubtypeInstance, legalValueInstance);
						}
					} else if (dataType instanceof SymbolicType)
					{
						SymbolicType symbolicType = (SymbolicType) dataType;
						// A maximum length of Integer.MAX_VALUE is written as undefined, and any
						// other length as a non-negative integer, so a maximum of 20 becomes 20.
						int maximumLength = symbolicType.getMaximumLength();
						dataTypeSubtypeInstance = symbolicTypeTable.addObjectInstance(informationModelID,
								dataTypeName,
								m_nonNegativeIntegerType.getNumericValue(Integer.valueOf(symbolicType.getMinimumLength())),
								maximumLength < Integer.MAX_VALUE ? m_nonNegativeIntegerType.getNumericValue(Integer.valueOf(maximumLength)) : m_nonNegativeIntegerType.getUndefinedValue(),
								m_symbolicPatternType.getSymbolicValue(symbolicType.getPattern()),
								defaultValue instanceof SymbolicValue ? stringType.getSymbolicValue(((SymbolicValue)defaultValue).getString()) : stringType.getUndefinedValue());
					} else if (dataType instanceof NumericType)
					{
						NumericType numericType = (NumericType) dataType;
						DataValue minimumValue = numericType.getMinimumValue();
						DataValue maximumValue = numericType.getMaximumValue();
						// Minimum and maximum values are copied as real numbers when they are
						// NumericValues and as undefined otherwise. Maximum decimal places of
						// Integer.MAX_VALUE become undefined, and so does a null precision.
						int maximumDecimalPlaces = numericType.getMaximumDecimalPlaces();
						dataTypeSubtypeInstance = numericTypeTable.addObjectInstance(informationModelID,
								dataTypeName,
								getNumericValueFormatValue(numericType.getValueFormat()),
								getNameValue(numericType.getUnit()),
								getTimeUnitValue(numericType.getTimeUnit()),
								minimumValue instanceof NumericValue ? realType.getNumericValue(((NumericValue)minimumValue).getNumber()) : realType.getUndefinedValue(),
								maximumValue instanceof NumericValue ? realType.getNumericValue(((NumericValue)maximumValue).getNumber()) : realType.getUndefinedValue(),
								m_nonNegativeIntegerType.getNumericValue(Integer.valueOf(numericType.getPreferredDecimalPlaces())),
								maximumDecimalPlaces < Integer.MAX_VALUE ? integerType.getNumericValue(Integer.valueOf(maximumDecimalPlaces)) : integerType.getUndefinedValue(),
								numericType.getPrecision() != null ? realType.getNumericValue(numericType.getPrecision()) : realType.getUndefinedValue(),
								defaultValue instanceof NumericValue ? realType.getNumericValue(((NumericValue)defaultValue).getNumber()) : realType.getUndefinedValue());
						// Non-null limits are collected for Data Value rows, which feed R320 and
						// R321 after the data value stage.
						if (minimumValue != null) dataValueIDs.put(minimumValue, null);
						if (maximumValue != null) dataValueIDs.put(maximumValue, null);
					} else if (dataType instanceof ArbitraryIDType)
					{
						ArbitraryIDType arbitraryIDType = (ArbitraryIDType) dataType;
						// A maximum value or an unallocated percentage of Integer.MAX_VALUE
						// becomes undefined. The minimum is written as it is.
						int maximumValue = arbitraryIDType.getMaximumValue();
						int unallocatedPercentageBeforeReallocation = arbitraryIDType.getUnallocatedPercentageBeforeReallocation();
						dataTypeSubtypeInstance = arbitraryIDTypeTable.addObjectInstance(informationModelID,
								dataTypeName,
								booleanType.getBooleanValue(arbitraryIDType.isOrdinal()),
								m_nonNegativeIntegerType.getNumericValue(Integer.valueOf(arbitraryIDType.getMinimumValue())),
								maximumValue < Integer.MAX_VALUE ? m_nonNegativeIntegerType.getNumericValue(Integer.valueOf(maximumValue)) : m_nonNegativeIntegerType.getUndefinedValue(),
								unallocatedPercentageBeforeReallocation < Integer.MAX_VALUE ? m_nonNegativeIntegerType.getNumericValue(Integer.valueOf(unallocatedPercentageBeforeReallocation)) : m_nonNegativeIntegerType.getUndefinedValue(),
								m_positiveIntegerType.getNumericValue(Integer.valueOf(arbitraryIDType.getMinimumUnallocatedBeforeReallocation())));
						// The identified object picks the R308 subtype. No identified object gives
						// Domain Allocated; otherwise the row is Object Specific, which R310
						// splits by child-parent relationship into Object Allocated and Parent
						// Allocated.
						OOAObject identifiedObject = arbitraryIDType.getIdentifiedObject();
						if (identifiedObject == null)
						{
							arbitraryIDTypeSubtypeInstance = domainAllocatedIDTypeTable.addObjectInstance(informationModelID,
									dataTypeName);
						} else
						{
							arbitraryIDTypeSubtypeInstance = objectSpecificIDTypeTable.addObjectInstance(informationModelID,
									dataTypeName,
									getNameValue(identifiedObject));
							BinaryRelationship childParentRelationship = arbitraryIDType.getChildParentRelationship();
							if (childParentRelationship == null)
							{
								objectSpecificIDTypeSubtypeInstance = objectAllocatedIDTypeTable.addObjectInstance(informationModelID,
										dataTypeName);
							} else
							{
								objectSpecificIDTypeSubtypeInstance = parentAllocatedIDTypeTable.addObjectInstance(informationModelID,
										dataTypeName,
										getRelationshipIDValue(childParentRelationship),
										booleanType.getBooleanValue(arbitraryIDType.isChildMappedToParent()));
							}
						}
					} else
					{
						// A data type of any other class stops the run with Error.
						throw new Error("Case required for " + dataType.getClass().getName());
					}
					dataTypeSubtypeInstances.put(dataType, dataTypeSubtypeInstance);
					// Defaults of every type kind are collected here, alongside the numeric limits
					// above.
					if (defaultValue != null) dataValueIDs.put(defaultValue, null);
					r301Table.addRelationshipInstance(informationModelInstance, dataTypeInstance);
					r306Table.addRelationshipInstance(dataTypeInstance, dataTypeSubtypeInstance);
					// R308 to R311 are added only for arbitrary ID types. R309 needs the
					// identified object's row from the object stage, and R311 needs the
					// child-parent relationship's Simple Relationship row from the relationship
					// stage.
					if (arbitraryIDTypeSubtypeInstance != null)
					{
						ArbitraryIDType arbitraryIDType = ((ArbitraryIDType)dataType);
						r308Table.addRelationshipInstance(dataTypeSubtypeInstance, arbitraryIDTypeSubtypeInstance);
						OOAObject identifiedObject = arbitraryIDType.getIdentifiedObject();
						if (identifiedObject != null)
						{
							r309Table.addRelationshipInstance(arbitraryIDTypeSubtypeInstance, objectInstances.get(identifiedObject));
							r310Table.addRelationshipInstance(arbitraryIDTypeSubtypeInstance, objectSpecificIDTypeSubtypeInstance);
							BinaryRelationship childParentRelationship = arbitraryIDType.getChildParentRelationship();
							if (childParentRelationship != null)
							{
								r311Table.addRelationshipInstance(objectSpecificIDTypeSubtypeInstance,
										simpleRelationshipInstances.get(childParentRelationship));
							}
						}
					}
				}
				// Link the object attributes to their data types.
				for (OOAObject object : informationModel.getObjects())
				{
					// Attributes are linked to their types only after every referenced type of the
					// model has a row. R302 is for the manual data type, R303 for the data type,
					// and R304 or R305 for the type that owns the initial or literal value.
					for (Attribute attribute : object.getAttributes())
					{
						ObjectInstance attributeInstance = attributeInstances.get(attribute);
						DataType manualDataType = attribute.getManualDataType();
						if (manualDataType != null)
						{
							r302Table.addRelationshipInstance(attributeInstance, dataTypeInstances.get(manualDataType));
						}
						DataType dataType = attribute.getDataType();
						if (dataType != null)
						{
							r303Table.addRelationshipInstance(attributeInstance, dataTypeInstances.get(dataType));
						}
						DataValue initialValue = attribute.getDefaultValue();
						if (initialValue != null)
						{
							Attribute.AttributeSubtype attributeSubtype = attribute.getAttributeSubtype();
							if (attributeSubtype.isSimpleAttribute())
							{
								// initialValue.getParent() is the key looked up in
								// dataTypeInstances, giving the row of the type the value belongs
								// to.
								r304Table.addRelationshipInstance(simpleAttributeInstances.get(attribute), dataTypeInstances.get(initialValue.getParent()));
							} else if (attributeSubtype.isReferentialAttribute())
							{
								r305Table.addRelationshipInstance(referentialAttributeInstances.get(attribute), dataTypeInstances.get(initialValue.getParent()));
							}
						}
					}
				}
			}
		}
		progressValue += 11;
		updateProgressBar(progressBar, progressValue);

		// Add referenced dataValues.
		int dataValueIDInteger = 1;
		// Data value rows are made once for all domains. IDs start at 1 and rise by one per value
		// in the key set's iteration order, which HashMap does not fix.
		Map<DataValue, ObjectInstance> dataValueInstances = new HashMap<DataValue, ObjectInstance>();
		Map<DataValue, ObjectInstance> dataValueSubtypeInstances = new HashMap<DataValue, ObjectInstance>();
		// A put on a key already in the map only replaces its value, which is not a structural
		// change, so updating dataValueIDs while iterating its key set is allowed.
		for (DataValue dataValue : dataValueIDs.keySet())
		{
			// The value's parent's parent is looked up in informationModelIDs to give the row its
			// information model ID.
			DataValue informationModelID = informationModelIDs.get(dataValue.getParent().getParent());
			DataType dataType = dataValue.getDataType();
			DataValue dataTypeName = getNameValue(dataType);
			// For example, the third value visited gets ID 3, which is written into its Data Value
			// row, into its subtype row and back into dataValueIDs.
			DataValue dataValueID = m_dataValueIDType.getArbitraryIDValue(dataValueIDInteger);
			ObjectInstance dataValueInstance = dataValueTable.addObjectInstance(informationModelID,
					dataTypeName,
					dataValueID,
					booleanType.getBooleanValue(dataValue.isValid()));
			dataValueInstances.put(dataValue, dataValueInstance);
			dataValueIDs.put(dataValue, dataValueID);
			ObjectInstance dataValueSubtypeInstance;
			// Six value classes map to the six R315 subtypes. Each subtype row repeats the data
			// type name and ID before its own raw value, and any other class throws Error.
			if (dataValue instanceof BooleanValue)
			{
				dataValueSubtypeInstance = booleanValueTable.addObjectInstance(informationModelID,
						dataTypeName,
						dataValueID,
						booleanType.getBooleanValue(((BooleanValue)dataValue).getBoolean()));
			} else if (dataValue instanceof EnumeratedValue)
			{
				LegalValue legalValue = ((EnumeratedValue)dataValue).getLegalValue();
				dataValueSubtypeInstance = enumeratedValueTable.addObjectInstance(informationModelID,
						dataTypeName,
						dataValueID,
						getNameValue(legalValue));
				// R318 needs the Legal Value row made in the data type stage for this enumerated
				// value's legal value.
				r318Table.addRelationshipInstance(dataValueSubtypeInstance, legalValueInstances.get(legalValue));
			} else if (dataValue instanceof SymbolicValue)
			{
				dataValueSubtypeInstance = symbolicValueTable.addObjectInstance(informationModelID,
						dataTypeName,
						dataValueID,
						stringType.getSymbolicValue(((SymbolicValue)dataValue).getString()));
			} else if (dataValue instanceof NumericValue)
			{
				dataValueSubtypeInstance = numericValueTable.addObjectInstance(informationModelID,
						dataTypeName,
						dataValueID,
						realType.getNumericValue(((NumericValue)dataValue).getNumber()));
			} else if (dataValue instanceof ArbitraryIDValue)
			{
				dataValueSubtypeInstance = arbitraryIDValueTable.addObjectInstance(informationModelID,
						dataTypeName,
						dataValueID,
						integerType.getNumericValue(Integer.valueOf(((ArbitraryIDValue)dataValue).getNonNegativeInteger())));
			} else if (dataValue instanceof UndefinedValue)
			{
				dataValueSubtypeInstance = undefinedValueTable.addObjectInstance(informationModelID,
						dataTypeName,
						dataValueID);
			} else
			{
				throw new Error("Case required for " + dataValue.getClass().getName());
			}
			dataValueSubtypeInstances.put(dataValue, dataValueSubtypeInstance);
			// R312 uses the row of the value's getDataType, while R304 and R305 used the row of
			// the value's parent. R315 joins the Data Value row to its subtype row.
			r312Table.addRelationshipInstance(dataTypeInstances.get(dataType), dataValueInstance);
			r315Table.addRelationshipInstance(dataValueInstance, dataValueSubtypeInstance);
			dataValueIDInteger++;
		}
		// Once all values have IDs, a final pass over each model writes the IDs into the
		// attributes and links types to their values.
		for (Domain domain : domains)
		{
			InformationModel informationModel = domain.getInformationModel();
			if (informationModel != null)
			{
				// Set attribute values.
				for (OOAObject object : informationModel.getObjects())
				{
					for (Attribute attribute : object.getAttributes())
					{
						DataValue initialValue = attribute.getDefaultValue();
						if (initialValue != null)
						{
							Attribute.AttributeSubtype attributeSubtype = attribute.getAttributeSubtype();
							if (attributeSubtype.isSimpleAttribute())
							{
								ObjectInstance simpleAttributeInstance = simpleAttributeInstances.get(attribute);
								// The INITIAL_VALUE attribute, left undefined when the row was
								// made, now gets the value's ID from dataValueIDs, and R313 links
								// the row to the Data Value row. Referential attributes do the
								// same with LITERAL_VALUE and R314.
								simpleAttributeInstance.getAttributeInstanceByName(INITIAL_VALUE).setAttributeValue(dataValueIDs.get(initialValue));
								r313Table.addRelationshipInstance(simpleAttributeInstance, dataValueInstances.get((initialValue)));
							} else if (attributeSubtype.isReferentialAttribute())
							{
								ObjectInstance referentialAttributeInstance = referentialAttributeInstances.get(attribute);
								referentialAttributeInstance.getAttributeInstanceByName(LITERAL_VALUE).setAttributeValue(dataValueIDs.get(initialValue));
								r314Table.addRelationshipInstance(referentialAttributeInstance, dataValueInstances.get((initialValue)));
							}
						}
					}
				}
				// Link dataTypes to their values.
				for (DataType dataType : informationModel.getReferencedDataTypes())
				{
					// Type-to-value links use the value subtype rows: R316 for boolean defaults,
					// R317 for enumerated, R319 for symbolic, and R320, R321 and R322 for numeric
					// minimum, maximum and default. Arbitrary ID types get no link here.
					if (dataType instanceof BooleanType)
					{
						DataValue defaultValue = dataType.getDefaultValue();
						if (defaultValue != null)
						{
							r316Table.addRelationshipInstance(dataTypeSubtypeInstances.get(dataType), dataValueSubtypeInstances.get(defaultValue));
						}
					} else if (dataType instanceof EnumeratedType)
					{
						DataValue defaultValue = dataType.getDefaultValue();
						if (defaultValue != null)
						{
							r317Table.addRelationshipInstance(dataTypeSubtypeInstances.get(dataType), dataValueSubtypeInstances.get(defaultValue));
						}
					} else if (dataType instanceof SymbolicType)
					{
						DataValue defaultValue = dataType.getDefaultValue();
						if (defaultValue != null)
						{
							r319Table.addRelationshipInstance(dataTypeSubtypeInstances.get(dataType), dataValueSubtypeInstances.get(defaultValue));
						}
					} else if (dataType instanceof NumericType)
					{
						NumericType numericType = (NumericType) dataType;
						NumericValue minimumValue = numericType.getMinimumValue();
						if (minimumValue != null)
						{
							r320Table.addRelationshipInstance(dataTypeSubtypeInstances.get(dataType), dataValueSubtypeInstances.get(minimumValue));
						}
						NumericValue maximumValue = numericType.getMaximumValue();
						if (maximumValue != null)
						{
							r321Table.addRelationshipInstance(dataTypeSubtypeInstances.get(dataType), dataValueSubtypeInstances.get(maximumValue));
						}
						DataValue defaultValue = dataType.getDefaultValue();
						if (defaultValue != null)
						{
							r322Table.addRelationshipInstance(dataTypeSubtypeInstances.get(dataType), dataValueSubtypeInstances.get(defaultValue));
						}
					}
				}
			}
		}
		progressValue += 7;
		updateProgressBar(progressBar, progressValue);

		// Add externalEntities.
		ObjectInstanceTable externalEntityTable = ooaOfOOAPopulation.addObjectInstanceTableOrClear(m_externalEntity);
		// External entities come last. Each adds an Entity row with its key letters and an
		// External Entity row, joined by R103 in the same tables the object stage used.
		for (Domain domain : domains)
		{
			InformationModel informationModel = domain.getInformationModel();
			if (informationModel != null)
			{
				DataValue informationModelID = informationModelIDs.get(informationModel);
				// External entities are visited sorted by name.
				for (ExternalEntity externalEntity : informationModel.getExternalEntitiesSortedByName())
				{
					DataValue externalEntityName = getNameValue(externalEntity);
					ObjectInstance entityInstance = entityTable.addObjectInstance(informationModelID,
							externalEntityName,
							getKeyLettersValue(externalEntity.getCustomLetters()),
							getKeyLettersValue(externalEntity.getFirstLetters()),
							getKeyLettersValue(externalEntity.getKeyLetters()));
					ObjectInstance externalEntityInstance = externalEntityTable.addObjectInstance(informationModelID,
							externalEntityName);
					r103Table.addRelationshipInstance(entityInstance, externalEntityInstance);
				}
			}
		}
		// This last increment brings the progress to 68, the bar's maximum.
		progressValue++;
		updateProgressBar(progressBar, progressValue);

		// Make the population read-only.
		ooaOfOOAPopulation.setEditableRecursively(false);
	}

    // ***** Routines for getting values from the appropriate DataType *****

    protected DataValue getSymbolicValue(String string, SymbolicType symbolicType) {
        // A null string gives the type's undefined value. Any other string is handed to the type's
        // getSymbolicValue.
        if (string == null)
            return symbolicType.getUndefinedValue();
        else
            return symbolicType.getSymbolicValue(string);
    }

    /**
     * A null element gives undefined. Otherwise the element's getOrder becomes the arbitrary ID,
     * so order 3 gives ID 3.
     */
    protected DataValue getOrdinalIDValue(OrderedElement orderedElement, ArbitraryIDType ordinalIDType) {
        if (orderedElement == null)
            return ordinalIDType.getUndefinedValue();
        else
            return ordinalIDType.getArbitraryIDValue(orderedElement.getOrder());
    }

    /**
     * Required: a null status throws NullPointerException. Each case looks up the legal value by
     * the same constant used when the type was created, so the two lists must stay in step.
     */
    protected EnumeratedValue getBaseAttributeStatusValue(Attribute.BaseAttributeStatus baseAttributeStatus) {
        if (baseAttributeStatus == null)
            throw new NullPointerException("Base attribute status required");

        switch (baseAttributeStatus) {

        case UNRESOLVED:
            return m_baseAttributeStatusType.getEnumeratedValue(m_baseAttributeStatusType.getLegalValueByName (UNRESOLVED));

        case PARTIALLY_RESOLVED:
            return m_baseAttributeStatusType.getEnumeratedValue(m_baseAttributeStatusType.getLegalValueByName (PARTIALLY_RESOLVED));

        case FULLY_RESOLVED:
            return m_baseAttributeStatusType.getEnumeratedValue(m_baseAttributeStatusType.getLegalValueByName (FULLY_RESOLVED));

        case INCOMPATIBLE:
            return m_baseAttributeStatusType.getEnumeratedValue(m_baseAttributeStatusType.getLegalValueByName (INCOMPATIBLE));

        case MULTIPLE_BASE_ATTRIBUTES:
            return m_baseAttributeStatusType.getEnumeratedValue(m_baseAttributeStatusType.getLegalValueByName (MULTIPLE_BASE_ATTRIBUTES));

        case ONLY_CIRCULAR_REFERENCES:
            return m_baseAttributeStatusType.getEnumeratedValue(m_baseAttributeStatusType.getLegalValueByName (ONLY_CIRCULAR_REFERENCES));

        }
        // The throw after the switch is needed because Java does not treat a switch over an enum
        // as exhaustive. It also fires if a new enum constant has no case.
        throw new Error ("Case required for " + baseAttributeStatus);
    }

    /**
     * A null description gives undefined. Otherwise the text element's HTML text is stored.
     */
    protected DataValue getDescriptionValue(TextElement description) {
        if (description == null)
            return m_descriptionType.getUndefinedValue();
        else
            return m_descriptionType.getSymbolicValue (description.getHTMLText());
    }

    /**
     * Required: a null category throws NullPointerException, and each case maps to the legal value
     * of the same name.
     */
    protected EnumeratedValue getDomainCategoryValue(Domain.DomainCategory domainCategory) {
        if (domainCategory == null)
            throw new NullPointerException("Domain category required");

        switch (domainCategory) {

        case APPLICATION:
            return m_domainCategoryType.getEnumeratedValue(m_domainCategoryType.getLegalValueByName (APPLICATION));

        case SERVICE:
            return m_domainCategoryType.getEnumeratedValue(m_domainCategoryType.getLegalValueByName (SERVICE));

        case ARCHITECTURAL:
            return m_domainCategoryType.getEnumeratedValue(m_domainCategoryType.getLegalValueByName (ARCHITECTURAL));

        case IMPLEMENTATION:
            return m_domainCategoryType.getEnumeratedValue(m_domainCategoryType.getLegalValueByName (IMPLEMENTATION));

        }
        throw new Error ("Case required for " + domainCategory);
    }

    /**
     * Used for subsystem prefix letters and for custom, first and key letters. Null gives
     * undefined.
     */
    protected DataValue getKeyLettersValue(Letters keyLetters) {
        // Uses the key letters as originally entered.
        if (keyLetters == null)
            return m_keyLettersType.getUndefinedValue();
        else
            return m_keyLettersType.getSymbolicValue(keyLetters.getOriginalText());
    }

    /**
     * Null gives undefined. Otherwise the name's getOriginalText is stored.
     */
    protected DataValue getNameValue(OOAName name) {
        // Uses the name as originally entered.
        if (name == null)
            return m_nameType.getUndefinedValue();
        else
            return m_nameType.getSymbolicValue(name.getOriginalText());
    }

    /**
     * Elements are converted through their name, so a null element and an element whose name is
     * null both give undefined.
     */
    protected DataValue getNameValue(NamedElement namedElement) {
        return getNameValue(namedElement != null? namedElement.getName(): null);
    }

    /**
     * Required: a null notation throws NullPointerException, and each case maps to the legal value
     * of the same name.
     */
    protected EnumeratedValue getNotationValue(Notation notation) {
        if (notation == null)
            throw new NullPointerException("Notation required");

        switch (notation) {

        case SHLAER_MELLOR:
            return m_notationType.getEnumeratedValue(m_notationType.getLegalValueByName (SHLAER_MELLOR));

        case EXECUTABLE_UML:
            return m_notationType.getEnumeratedValue(m_notationType.getLegalValueByName (EXECUTABLE_UML));

        case EXECUTABLE_UML2:
            return m_notationType.getEnumeratedValue(m_notationType.getLegalValueByName (EXECUTABLE_UML2));

        }
        throw new Error ("Case required for " + notation);
    }

    /**
     * Required: a null format throws NullPointerException, and each case maps to the legal value
     * of the same name.
     */
    protected EnumeratedValue getNumericValueFormatValue(NumericType.ValueFormat valueFormat) {
        if (valueFormat == null)
            throw new NullPointerException("Value format required");

        switch (valueFormat) {

        case BINARY:
            return m_numericValueFormatType.getEnumeratedValue(m_numericValueFormatType.getLegalValueByName (BINARY));

        case OCTAL:
            return m_numericValueFormatType.getEnumeratedValue(m_numericValueFormatType.getLegalValueByName (OCTAL));

        case DECIMAL:
            return m_numericValueFormatType.getEnumeratedValue(m_numericValueFormatType.getLegalValueByName (DECIMAL));

        case HEXADECIMAL:
            return m_numericValueFormatType.getEnumeratedValue(m_numericValueFormatType.getLegalValueByName (HEXADECIMAL));

        case TIME:
            return m_numericValueFormatType.getEnumeratedValue(m_numericValueFormatType.getLegalValueByName (TIME));

        }
        throw new Error ("Case required for " + valueFormat);
    }

    /**
     * Unlike the other enumerations, null gives undefined here, matching the lack of a default for
     * object category.
     */
    protected DataValue getObjectCategoryValue(OOAObject.ObjectCategory objectCategory) {
        if (objectCategory == null)
            return m_objectCategoryType.getUndefinedValue();

        switch (objectCategory) {

        case TANGIBLE_THING:
            return m_objectCategoryType.getEnumeratedValue(m_objectCategoryType.getLegalValueByName (TANGIBLE_THING));

        case ROLE:
            return m_objectCategoryType.getEnumeratedValue(m_objectCategoryType.getLegalValueByName (ROLE));

        case INCIDENT:
            return m_objectCategoryType.getEnumeratedValue(m_objectCategoryType.getLegalValueByName (INCIDENT));

        case INTERACTION:
            return m_objectCategoryType.getEnumeratedValue(m_objectCategoryType.getLegalValueByName (INTERACTION));

        case SPECIFICATION:
            return m_objectCategoryType.getEnumeratedValue(m_objectCategoryType.getLegalValueByName (SPECIFICATION));

        }
        throw new Error ("Case required for " + objectCategory);
    }

    /**
     * Zero and negative numbers give undefined, so 0 gives undefined, 1 gives 1 and -5 gives
     * undefined. This keeps every value within the type's minimum of 1.
     */
    protected DataValue getPositiveIntegerValue(int positiveInteger) {
        if (positiveInteger <= 0)
            return m_positiveIntegerType.getUndefinedValue();
        else
            return m_positiveIntegerType.getNumericValue(positiveInteger);
    }

    /**
     * Required: a null format throws NullPointerException, and each case maps to the legal value
     * of the same name.
     */
    protected EnumeratedValue getProjectLocationFormatValue(Project.LocationFormat locationFormat) {
        if (locationFormat == null)
            throw new NullPointerException("Location format required");

        switch (locationFormat) {

        case OOA_INTERCHANGE_FORMAT_0_01:
            return m_projectLocationFormatType.getEnumeratedValue(m_projectLocationFormatType.getLegalValueByName(OOA_INTERCHANGE_FORMAT_0_01));

        case OOA_INTERCHANGE_FORMAT_0_02:
            return m_projectLocationFormatType.getEnumeratedValue(m_projectLocationFormatType.getLegalValueByName (OOA_INTERCHANGE_FORMAT_0_02));

        case OOA_INTERCHANGE_FORMAT_0_03:
            return m_projectLocationFormatType.getEnumeratedValue(m_projectLocationFormatType.getLegalValueByName(OOA_INTERCHANGE_FORMAT_0_03));

        case OOA_INTERCHANGE_FORMAT_0_04:
            return m_projectLocationFormatType.getEnumeratedValue(m_projectLocationFormatType.getLegalValueByName(OOA_INTERCHANGE_FORMAT_0_04));

        case OOA_INTERCHANGE_FORMAT_0_05:
            return m_projectLocationFormatType.getEnumeratedValue(m_projectLocationFormatType.getLegalValueByName (OOA_INTERCHANGE_FORMAT_0_05));

        }
        throw new Error ("Case required for " + locationFormat);
    }

    /**
     * Null gives undefined. Otherwise Relationship.getRelationshipReference supplies the text.
     */
    protected DataValue getRelationshipIDValue(Relationship relationship) {
        if (relationship == null)
            return m_relationshipIDType.getUndefinedValue();
        else
            return m_relationshipIDType.getSymbolicValue (Relationship.getRelationshipReference(relationship));
    }

    /**
     * Optional: a null time unit gives undefined, and each other case maps to the legal value of
     * the same name.
     */
    protected DataValue getTimeUnitValue(NumericType.TimeUnit timeUnit) {
        if (timeUnit == null)
            return m_timeUnitType.getUndefinedValue();

        switch (timeUnit) {

        case YEAR:
            return m_timeUnitType.getEnumeratedValue(m_timeUnitType.getLegalValueByName (YEAR));

        case MONTH:
            return m_timeUnitType.getEnumeratedValue(m_timeUnitType.getLegalValueByName (MONTH));

        case DAY:
            return m_timeUnitType.getEnumeratedValue(m_timeUnitType.getLegalValueByName (DAY));

        case HOUR:
            return m_timeUnitType.getEnumeratedValue(m_timeUnitType.getLegalValueByName (HOUR));

        case MINUTE:
            return m_timeUnitType.getEnumeratedValue(m_timeUnitType.getLegalValueByName (MINUTE));

        case SECOND:
            return m_timeUnitType.getEnumeratedValue(m_timeUnitType.getLegalValueByName (SECOND));

        case MILLISECOND:
            return m_timeUnitType.getEnumeratedValue(m_timeUnitType.getLegalValueByName (MILLISECOND));

        case MICROSECOND:
            return m_timeUnitType.getEnumeratedValue(m_timeUnitType.getLegalValueByName (MICROSECOND));

        case NANOSECOND:
            return m_timeUnitType.getEnumeratedValue(m_timeUnitType.getLegalValueByName (NANOSECOND));

        }
        throw new Error ("Case required for " + timeUnit);
    }

}
