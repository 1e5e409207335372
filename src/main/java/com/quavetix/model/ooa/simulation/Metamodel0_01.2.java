package com.quavetix.model.ooa.simulation;

import com.quavetix.model.ooa.NameDictionary;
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
 * Fills the OOA of OOA domain population from the project model. It works in stages: project and
 * domains, information models, subsystems and activities, objects and attributes, identifiers,
 * relationships, participants, participant mappings, data types and values, and external entities.
 */
public class Metamodel0_01 extends AbstractMetamodel implements NameDictionary
{

	private Domain m_ooaOfOOADomain;
	private InformationModel m_ooaOfOOAInformationModel;
	private ArbitraryIDType m_assignedObjectOrderType;
	private ArbitraryIDType m_assignedRelationshipOrderType;
	private ArbitraryIDType m_attributeOrderType;
	private ArbitraryIDType m_bridgeOrderType;
	private ArbitraryIDType m_dataValueIDType;
	private ArbitraryIDType m_domainOrderType;
	private SymbolicType m_identifierIDType;
	private ArbitraryIDType m_identifierOrderType;
	private SymbolicType m_identifyingSuffixType;
	private ArbitraryIDType m_informationModelIDType;
	private SymbolicType m_labelPrefixType;
	private ArbitraryIDType m_legalValueOrderType;
	private ArbitraryIDType m_loopTraversalMappingOrderType;
	private SymbolicType m_nameType;
	private NumericType m_nonNegativeIntegerType;
	private NumericType m_positiveIntegerType;
	private ArbitraryIDType m_projectIDType;
	private SymbolicType m_projectLocationType;
	private SymbolicType m_referentialSuffixType;
	private ArbitraryIDType m_subsystemOrderType;
	private SymbolicType m_symbolicPatternType;
	private ArbitraryIDType m_taskOrderType;
	private ArbitraryIDType m_unassignedObjectOrderType;
	private ArbitraryIDType m_unassignedRelationshipOrderType;
	private OOAObject m_project;
	private OOAObject m_domain;
	private OOAObject m_bridge;
	private OOAObject m_task;
	private OOAObject m_activity;
	private OOAObject m_domainActivity;
	private OOAObject m_subsystemActivity;
	private BinaryRelationship m_r1;
	private BinaryRelationship m_r2;
	private BinaryRelationship m_r3;
	private BinaryRelationship m_r4;
	private BinaryRelationship m_r5;
	private SubtypeSupertypeRelationship m_r6;
	private BinaryRelationship m_r7;
	private BinaryRelationship m_r8;
	private OOAObject m_informationModel;
	private OOAObject m_unpartitionedInformationModel;
	private OOAObject m_partitionedInformationModel;
	private OOAObject m_subsystem;
	private OOAObject m_entity;
	private OOAObject m_object;
	private OOAObject m_unassignedObject;
	private OOAObject m_assignedObject;
	private OOAObject m_attribute;
	private OOAObject m_trueAttribute;
	private OOAObject m_baseAttribute;
	private OOAObject m_simpleAttribute;
	private OOAObject m_arbitraryIDAttribute;
	private OOAObject m_mathematicallyDependentAttribute;
	private OOAObject m_referentialAttribute;
	private OOAObject m_polymorphicAttribute;
	private OOAObject m_polymorphicAttributeMapping;
	private OOAObject m_identifier;
	private OOAObject m_identifyingAttribute;
	private OOAObject m_relationship;
	private OOAObject m_unassignedRelationship;
	private OOAObject m_assignedRelationship;
	private OOAObject m_binaryRelationship;
	private OOAObject m_simpleRelationship;
	private OOAObject m_associativeRelationship;
	private OOAObject m_composedRelationship;
	private OOAObject m_mathematicallyDependentRelationship;
	private OOAObject m_loopIndependentRelationship;
	private OOAObject m_loopDependentRelationship;
	private OOAObject m_loopTraversalMapping;
	private OOAObject m_subtypeSupertypeRelationship;
	private OOAObject m_participant;
	private OOAObject m_firstParticipant;
	private OOAObject m_secondParticipant;
	private OOAObject m_associativeParticipant;
	private OOAObject m_supertypeParticipant;
	private OOAObject m_subtypeParticipant;
	private OOAObject m_participantMapping;
	private OOAObject m_firstToSecondMapping;
	private OOAObject m_secondToFirstMapping;
	private OOAObject m_associativeToFirstMapping;
	private OOAObject m_associativeToSecondMapping;
	private OOAObject m_subtypeToSupertypeMapping;
	private OOAObject m_referentialAttributeMapping;
	private SubtypeSupertypeRelationship m_r101;
	private BinaryRelationship m_r102;
	private SubtypeSupertypeRelationship m_r103;
	private BinaryRelationship m_r104;
	private SubtypeSupertypeRelationship m_r105;
	private BinaryRelationship m_r107;
	private BinaryRelationship m_r108;
	private BinaryRelationship m_r109;
	private SubtypeSupertypeRelationship m_r110;
	private SubtypeSupertypeRelationship m_r111;
	private SubtypeSupertypeRelationship m_r112;
	private BinaryRelationship m_r114;
	private BinaryRelationship m_r115;
	private BinaryRelationship m_r116;
	private BinaryRelationship m_r117;
	private BinaryRelationship m_r118;
	private BinaryRelationship m_r120;
	private BinaryRelationship m_r121;
	private SubtypeSupertypeRelationship m_r122;
	private BinaryRelationship m_r124;
	private BinaryRelationship m_r129;


	/**
	 * Populate the given metamodel population for the OOA of OOA domain.
	 *
	 * @param metamodelPopulation the metamodel population to be populated.
	 * @param progressBar the progress bar to be updated.
	 */
	@Override
	public void populate(MetamodelPopulation metamodelPopulation, JProgressBar progressBar)
	{
		// A null population is rejected before anything is cleared.
		if (metamodelPopulation == null) throw new NullPointerException("Metamodel population required");
		// All existing content is discarded first. Every table below is then added or cleared
		// again, so repeated calls do not accumulate rows.
		metamodelPopulation.clear();

		// Initialize the progress bar.
		int totalPopulationSteps = 67;
		// The domain population is created before the progress bar is set up. Every table below
		// belongs to it.
		DomainPopulation ooaOfOOAPopulation = metamodelPopulation.addDomainPopulation(m_ooaOfOOADomain);
		// The stage increments below add up to 68 (1+1+1+1+2+1+1+1+4+9+2+12+6+7+11+7+1), which
		// equals totalPopulationSteps + 1. Change the two together when a stage is added or
		// reweighted.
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
		// The project always gets arbitrary ID 1. Every project-level row below (domains, bridges,
		// tasks, activities) carries this same ID as its first value.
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
		// Information model IDs are assigned in domain order. The same map serves every later
		// stage, so each stage finds a model's ID with a lookup rather than recomputing it.
		Map<InformationModel, DataValue> informationModelIDs = new HashMap<InformationModel, DataValue>();
		// The null key maps domains without an information model to the undefined ID. It also
		// makes the map size start at 1, so the first real information model gets ID 1 and the
		// second gets ID 2.
		informationModelIDs.put(null, m_informationModelIDType.getUndefinedValue());
		Map<Domain, ObjectInstance> domainInstances = new HashMap<Domain, ObjectInstance>();
		for (Domain domain : domains)
		{
			InformationModel informationModel = domain.getInformationModel();
			if (informationModel != null)
			{
				// The next ID is the current map size. Because of the null entry this starts at 1
				// and grows by one per distinct information model.
				DataValue informationModelID = m_informationModelIDType.getArbitraryIDValue(informationModelIDs.size());
				informationModelIDs.put(informationModel, informationModelID);
			}
			ObjectInstance domainInstance = domainTable.addObjectInstance(projectID,
					getNameValue(domain),
					getOrdinalIDValue(domain, m_domainOrderType),
					getDomainCategoryValue(domain.getDomainCategory()),
					getDescriptionValue(domain.getMissionStatement()),
					informationModelIDs.get(informationModel));
			// Later stages (bridges, activities, information models) look up domain rows here, so
			// domains must be added first.
			domainInstances.put(domain, domainInstance);
			r1Table.addRelationshipInstance(projectInstance, domainInstance);
		}
		progressValue++;
		updateProgressBar(progressBar, progressValue);

		// Add bridges.
		for (Bridge bridge : project.getBridges())
		{
			Domain clientDomain = bridge.getClientDomain();
			Domain serverDomain = bridge.getServerDomain();
			// The client and server domains are recorded by name. The association rows below link
			// to their domain instances.
			ObjectInstance bridgeInstance = bridgeTable.addObjectInstance(projectID,
					getOrdinalIDValue(bridge, m_bridgeOrderType),
					getSymbolicValue(bridge.getBridgeMappings().getLabelPrefix(), m_labelPrefixType),
					getNameValue(clientDomain),
					getNameValue(serverDomain),
					getDescriptionValue(bridge.getClientAssumptions()),
					getDescriptionValue(bridge.getServerRequirements()));
			r3Table.addRelationshipInstance(projectInstance, bridgeInstance);
			// Client and server domain rows are joined with the bridge as the link row. Both
			// domains must be among the project's domains to have rows.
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
			// Task rows are kept for the activity stages. Those stages link activities to tasks
			// through this map.
			taskInstances.put(task, taskInstance);
			r5Table.addRelationshipInstance(projectInstance, taskInstance);
		}
		progressValue++;
		updateProgressBar(progressBar, progressValue);

		// Add activities for domains.
		for (Domain domain : domains)
		{
			DataValue domainName = getNameValue(domain);
			ObjectInstance domainInstance = domainInstances.get(domain);
			OldAssetActivity[] assetActivities = domain.getAssetActivities();
			// Asset activities are iterated through their OldTaskActivity supertype. The same
			// accessors therefore serve domain and subsystem activities.
			for (OldTaskActivity activity : assetActivities)
			{
				Task task = activity.getTask();
				DataValue taskName = getNameValue(task);
				// The column value is computed once and used both in the activity row and in the
				// domain activity row.
				DataValue column = getPositiveIntegerValue(activity.getColumn());
				ObjectInstance activityInstance = activityTable.addObjectInstance(projectID,
						taskName,
						getPositiveIntegerValue(activity.getRow()),
						column,
						getDescriptionValue(activity.getShortNote()),
						getDescriptionValue(activity.getLongNote()));
				// A domain activity is keyed by task name, domain name and column. The row number
				// appears only in the general activity row.
				ObjectInstance domainActivityInstance = domainActivityTable.addObjectInstance(projectID,
						taskName,
						domainName,
						column);
				// Every activity row gets exactly one subtype row, here a domain activity.
				r6Table.addRelationshipInstance(activityInstance, domainActivityInstance);
				// This links task and domain, with the domain activity row as the link.
				r7Table.addRelationshipInstance(taskInstances.get(task), domainInstance, domainActivityInstance);
			}
		}
		// Activities count as two steps of progress.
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
				// A model with no subsystems becomes unpartitioned, and any subsystem count above
				// zero makes it partitioned. Exactly one of the two subtype rows is created.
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
				// This links the information model to whichever subtype row was just created.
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
					// Subsystem rows carry both the manual and the computed lowest and highest
					// numbers, each as a positive integer value.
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
		// This is a second pass over the subsystems. It reads subsystemInstances, which the
		// previous pass filled, and advances the bar separately.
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
						// Unlike the domain activity, the subsystem activity key includes the
						// information model ID together with the subsystem name and column.
						ObjectInstance subsystemActivityInstance = subsystemActivityTable.addObjectInstance(projectID,
								taskName,
								informationModelID,
								subsystemName,
								column);
						// Every activity row gets exactly one subtype row, here a subsystem
						// activity.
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
					// Every object gets an entity row as well as an object row. External entities
					// get entity rows later from the same table.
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
							getDescriptionValue(object.getDescription()));
					objectInstances.put(object, objectInstance);
					// The objectInstance is associated with either an unassignedObjectInstance or an assignedObjectInstance.
					ObjectInstance unassignedOrAssignedObjectInstance;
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
						// Only assigned objects are recorded, for the subsystem links below.
						assignedObjectInstances.put(object, unassignedOrAssignedObjectInstance);
					}
					// This links the entity row to its object subtype row.
					r103Table.addRelationshipInstance(entityInstance, objectInstance);
					r104Table.addRelationshipInstance(informationModelInstance, objectInstance);
					r105Table.addRelationshipInstance(objectInstance, unassignedOrAssignedObjectInstance);
				}
				// Add assigned objects and imported objects for the subsystems.
				for (Subsystem subsystem : informationModel.getSubsystems())
				{
					ObjectInstance subsystemInstance = subsystemInstances.get(subsystem);
					for (AssignedObject assignedObject : subsystem.getAssignedObjects())
					{
						r107Table.addRelationshipInstance(subsystemInstance, assignedObjectInstances.get(assignedObject.getObject()));
					}
					for (OOAObject importedObject : subsystem.getImportedObjects())
					{
						// Imported objects are looked up among assigned object rows, not among
						// object rows. The link points at the row created for the object's own
						// assignment.
						r108Table.addRelationshipInstance(subsystemInstance, assignedObjectInstances.get(importedObject));
					}
				}
			}
		}
		// Objects count as four steps of progress.
		progressValue += 4;
		updateProgressBar(progressBar, progressValue);

		// Add attributes.
		Map<Attribute, ObjectInstance> attributeInstances = new HashMap<Attribute, ObjectInstance>();
		Map<Attribute, ObjectInstance> trueAttributeInstances = new HashMap<Attribute, ObjectInstance>();
		Map<Attribute, ObjectInstance> baseAttributeInstances = new HashMap<Attribute, ObjectInstance>();
		Map<Attribute, ObjectInstance> simpleAttributeInstances = new HashMap<Attribute, ObjectInstance>();
		Map<Attribute, ObjectInstance> referentialAttributeInstances = new HashMap<Attribute, ObjectInstance>();
		Map<Attribute, ObjectInstance> polymorphicAttributeInstances = new HashMap<Attribute, ObjectInstance>();
		// Polymorphic mapping rows are stored per polymorphic attribute and then per subtype
		// attribute. The subtype links in the second pass read them through both keys.
		Map<Attribute, Map<Attribute, ObjectInstance> > polymorphicAttributeMappingInstances = new HashMap<Attribute, Map<Attribute, ObjectInstance> >();
		// This collects every data value that needs its own row, with a null ID for now. IDs are
		// assigned in the data value stage.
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
						ObjectInstance attributeInstance = attributeTable.addObjectInstance(informationModelID,
								objectName, attributeName,
								getOrdinalIDValue(attribute, m_attributeOrderType),
								m_identifyingSuffixType.getSymbolicValue(attribute.getIdentifyingSuffix()),
								getNameValue(attribute.getManualDataType()),
								getNameValue(attribute.getDataType()),
								booleanType.getBooleanValue(attribute.isDataTypeAcceptable()),
								booleanType.getBooleanValue(attribute.isManuallyConditional()),
								booleanType.getBooleanValue(attribute.isConditional()),
								getDescriptionValue(attribute.getDescription()));
						attributeInstances.put(attribute, attributeInstance);
						// The attributeInstance is associated with an *AttributeSubtypeInstance.
						ObjectInstance attributeSubtypeInstance = null;
						// The attributeInstance may also be associated with successively fine-grained *AttributeSubtypeInstances.
						ObjectInstance trueAttributeSubtypeInstance = null;
						// baseAttributeSubtypeInstance holds the third level under a base
						// attribute: simple, arbitrary ID or mathematically dependent.
						ObjectInstance baseAttributeSubtypeInstance = null;
						Attribute.AttributeSubtype attributeSubtype = attribute.getAttributeSubtype();
						// Simple true attributes get a true attribute row here before the switch.
						// The switch then adds the finer subtype rows below it.
						if (attributeSubtype.isSimpleTrueAttribute())
						{
							attributeSubtypeInstance = trueAttributeTable.addObjectInstance(informationModelID,
									objectName,
									attributeName);
							trueAttributeInstances.put(attribute, attributeSubtypeInstance);
							// Only base attributes get a base attribute row. Referential
							// attributes get their second-level row in the switch.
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
						switch (attributeSubtype)
						{
						case SIMPLE_ATTRIBUTE: {
							DataValue initialValue = attribute.getDefaultValue();
							baseAttributeSubtypeInstance = simpleAttributeTable.addObjectInstance(informationModelID,
									objectName, attributeName,
									getNameValue(initialValue != null ? attribute.getDataType() : null),
									m_dataValueIDType.getUndefinedValue(), 		// initial value ID
									booleanType.getBooleanValue(attribute.isDefaultValueFinal()));
							simpleAttributeInstances.put(attribute, baseAttributeSubtypeInstance);
							// Putting the value with a null mapping records it for numbering
							// later. Values that are equal by equals/hashCode collapse into one
							// key, so a value shared by several attributes or types gets a single
							// data value row and a single ID.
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
							Attribute<?>baseAttribute = attribute.getBaseAttribute();
							DataValue literalValue = attribute.getDefaultValue();
							trueAttributeSubtypeInstance = referentialAttributeTable.addObjectInstance(informationModelID,
									objectName, attributeName,
									m_referentialSuffixType.getSymbolicValue(attribute.getReferentialSuffix()),
									getNameValue(baseAttribute != null ? baseAttribute.getParent() : null),
									getNameValue(baseAttribute),
									getBaseAttributeStatusValue(attribute.getBaseAttributeStatus()),
									getNameValue(literalValue != null ? attribute.getDataType() : null),
									m_dataValueIDType.getUndefinedValue(), 		// literal value ID
									booleanType.getBooleanValue(attribute.isNavigationConditional()));
							referentialAttributeInstances.put(attribute, trueAttributeSubtypeInstance);
							if (literalValue != null) dataValueIDs.put(literalValue, null);
							break;
						}
						// A referential polymorphic attribute gets no subtype row in this stage.
						// All three subtype variables stay null.
						case REFERENTIAL_POLYMORPHIC_ATTRIBUTE:
							break;
						case SIMPLE_POLYMORPHIC_ATTRIBUTE: {
							attributeSubtypeInstance = polymorphicAttributeTable.addObjectInstance(informationModelID,
									objectName, attributeName,
									getRelationshipIDValue(attribute.getSubtypeSupertypeRelationship()),
									booleanType.getBooleanValue(attribute.isMappingComplete()),
									booleanType.getBooleanValue(attribute.isMappingCompatible()));
							polymorphicAttributeInstances.put(attribute, attributeSubtypeInstance);
							Attribute[] subtypeAttributes = attribute.getSubtypeAttributes();
							// Mapping rows and their map are created only when there are subtype
							// attributes. An attribute without them has no entry in
							// polymorphicAttributeMappingInstances.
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
							// A subtype constant with no case here stops population with an Error
							// instead of leaving its rows out.
							throw new Error("Case required for " + attributeSubtype);
						}
						r109Table.addRelationshipInstance(objectInstance, attributeInstance);
						r110Table.addRelationshipInstance(attributeInstance, attributeSubtypeInstance);
						// The true-to-subtype link exists only when a second-level row was made.
						// The subtype-to-base link also needs the third-level row.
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
				// Referential and polymorphic links need a second pass over the objects. The base,
				// true and subtype attributes they point at can belong to any object of the model,
				// so every attribute row must exist before these lookups.
				for (OOAObject object : objects)
				{
					for (Attribute attribute : object.getAttributes())
					{
						Attribute.AttributeSubtype attributeSubtype = attribute.getAttributeSubtype();
						if (attributeSubtype.isReferentialAttribute())
						{
							Attribute baseAttribute = attribute.getBaseAttribute();
							if (baseAttribute != null)
							{
								// The base attribute must itself be a base attribute with a row in
								// baseAttributeInstances. The lookup is taken from the whole
								// project map, not only from this object.
								r114Table.addRelationshipInstance(referentialAttributeInstances.get(attribute),
										baseAttributeInstances.get(baseAttribute));
							}
						} else if (attributeSubtype.isPolymorphicAttribute())
						{
							ObjectInstance polymorphicAttributeInstance = polymorphicAttributeInstances.get(attribute);
							for (Attribute trueAttribute : attribute.getTrueAttributes())
							{
								r115Table.addRelationshipInstance(polymorphicAttributeInstance,
										trueAttributeInstances.get(trueAttribute));
							}
							for (Attribute subtypeAttribute : attribute.getSubtypeAttributes())
							{
								// The mapping map for this attribute exists only when it had
								// subtype attributes. This loop runs only in that same case, so
								// the inner lookup has a map to read.
								r116Table.addRelationshipInstance(polymorphicAttributeInstance,
										attributeInstances.get(subtypeAttribute),
										polymorphicAttributeMappingInstances.get(attribute).get(subtypeAttribute));
							}
						}
					}
				}
			}
		}
		// Attributes count as nine steps of progress.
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
						// The identifier ID is built from the original text of the identifier. The
						// same value is reused as a key field of each identifying attribute row.
						DataValue identifierID = getSymbolicValue(identifier.getIdentifierID().getOriginalText(), m_identifierIDType);
						ObjectInstance identifierInstance = identifierTable.addObjectInstance(informationModelID,
								objectName,
								getOrdinalIDValue(identifier, m_identifierOrderType),
								identifierID,
								booleanType.getBooleanValue(false));
						identifierInstances.put(identifier, identifierInstance);
						Map<Attribute, ObjectInstance> map = new HashMap<Attribute, ObjectInstance>();
						// Identifying attributes are added in their sort order.
						for (Attribute identifyingAttribute : identifier.getIdentifyingAttributesSortedByOrder())
						{
							ObjectInstance identifyingAttributeInstance = identifyingAttributeTable.addObjectInstance(informationModelID,
									objectName,
									identifierID,
									getNameValue(identifyingAttribute));
							map.put(identifyingAttribute, identifyingAttributeInstance);
							// Each identifying attribute row links the identifier to the attribute
							// row. Attribute rows must already exist, so this stage follows the
							// attribute stage.
							r120Table.addRelationshipInstance(identifierInstance,
									attributeInstances.get(identifyingAttribute),
									identifyingAttributeInstance);
						}
						// Identifying attribute rows are kept per identifier. Referential
						// attribute mappings later look them up by target identifier and
						// attribute.
						identifyingAttributeInstances.put(identifier, map);
						r117Table.addRelationshipInstance(objectInstance, identifierInstance);
					}
				}
			}
		}
		// Identifiers count as two steps of progress.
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
					DataValue relationshipID = getRelationshipIDValue(relationship);
					ObjectInstance relationshipInstance = relationshipTable.addObjectInstance(informationModelID,
							getPositiveIntegerValue(relationship.getManualNumber()),
							getPositiveIntegerValue(relationship.getNumber()),
							relationshipID,
							getDescriptionValue(relationship.getDescription()));
					relationshipInstances.put(relationship, relationshipInstance);
					ObjectInstance unassignedOrAssignedRelationshipInstance;
					AssignedRelationship<?> assignedRelationship = relationship.getAssignedRelationship();
					// Exactly one of the unassigned and assigned rows is created, depending on
					// whether the relationship has an assigned relationship.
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
					// Binary relationships get two parallel subtype rows. One is associative,
					// composed, mathematically dependent or simple; the other is loop independent
					// or loop dependent.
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
							// A binary relationship type with no case here stops population with
							// an Error.
							throw new Error("Case required for " + binaryRelationshipType);
						}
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
								relationshipID);
						subtypeSupertypeRelationshipInstances.put(relationship, relationshipSubtypeInstance);
					}
					r121Table.addRelationshipInstance(informationModelInstance, relationshipInstance);
					r122Table.addRelationshipInstance(relationshipInstance, unassignedOrAssignedRelationshipInstance);
					// This links each relationship to its first-level subtype row.
					r125Table.addRelationshipInstance(relationshipInstance, relationshipSubtypeInstance);
					// The second-level links are made only for binary relationships, since only
					// they have those rows.
					if (relationship instanceof BinaryRelationship)
					{
						r126Table.addRelationshipInstance(relationshipSubtypeInstance, binaryRelationshipSubtypeInstance);
						r128Table.addRelationshipInstance(relationshipSubtypeInstance, binaryRelationshipSubtype2Instance);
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
		// Relationships count as twelve steps of progress.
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
						// Only associative participants carry a connector phrase.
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
						// Subtype and supertype participants carry no verb phrase, multiplicity or
						// conditionality.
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
							// A participant type with no case here stops population with an Error.
							throw new Error("Case required for " + participantType);
						}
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
							// First and second participants link to the binary relationship row,
							// not to its simple or associative subtype.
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
				// Loop traversal links run in their own pass after every participant of the model
				// has an instance. Both the source and the target lookup then find a row,
				// whichever relationship those participants belong to.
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
		// Participants count as six steps of progress.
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
						for (ParticipantMapping participantMapping : participant.getParticipantMappings())
						{
							DataValue targetObjectName = getNameValue(participantMapping.getTargetObject());
							OOAIdentifier targetIdentifier = participantMapping.getTargetIdentifier();
							// The target identifier ID is built from the identifier's original
							// text, as in the identifier stage, so it matches the key used there.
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
								// A participant mapping type with no case here stops population
								// with an Error.
								throw new Error("Case required for " + participantMappingType);
							}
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
							// The subtype row links the participant that owns the mapping to the
							// target participant.
							relationshipInstanceTable.addRelationshipInstance(participantInstances.get(participantMapping.getParent()),
									participantInstances.get(participantMapping.getTargetParticipant()),
									participantMappingSubtypeInstance);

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
										booleanType.getBooleanValue(referentialAttributeMapping.isLoopConstrained()));
								// The referential attribute is linked to the identifying attribute
								// row of the target identifier, with the mapping row as the link.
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
		// Participant mappings count as seven steps of progress.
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
		// Data type rows are kept project-wide. Attribute links and data value rows look them up
		// here.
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
					DataValue defaultValue = dataType.getDefaultValue();
					if (dataType instanceof BooleanType)
					{
						BooleanType userDefinedBooleanType = (BooleanType) dataType;
						dataTypeSubtypeInstance = booleanTypeTable.addObjectInstance(informationModelID,
								dataTypeName,
								getNameValue(userDefinedBooleanType.getFalseAlias()),
								getNameValue(userDefinedBooleanType.getTrueAlias()),
								defaultValue instanceof BooleanValue ? booleanType.getBooleanValue(((BooleanValue)defaultValue).getBoolean()) : booleanType.getUndefinedValue());
					} else if (dataType instanceof EnumeratedType)
					{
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
							// Legal value rows are kept so that enumerated data values can be
							// linked to them in the data value stage.
							legalValueInstances.put(legalValue, legalValueInstance);
							r307Table.addRelationshipInstance(dataTypeSubtypeInstance, legalValueInstance);
						}
					} else if (dataType instanceof SymbolicType)
					{
						SymbolicType symbolicType = (SymbolicType) dataType;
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
								realType.getNumericValue(numericType.getPrecision()),
								defaultValue instanceof NumericValue ? realType.getNumericValue(((NumericValue)defaultValue).getNumber()) : realType.getUndefinedValue());
						// Minimum and maximum values are queued for data value rows, like defaults
						// and initial values.
						if (minimumValue != null) dataValueIDs.put(minimumValue, null);
						if (maximumValue != null) dataValueIDs.put(maximumValue, null);
					} else if (dataType instanceof ArbitraryIDType)
					{
						ArbitraryIDType arbitraryIDType = (ArbitraryIDType) dataType;
						int maximumValue = arbitraryIDType.getMaximumValue();
						int unallocatedPercentageBeforeReallocation = arbitraryIDType.getUnallocatedPercentageBeforeReallocation();
						dataTypeSubtypeInstance = arbitraryIDTypeTable.addObjectInstance(informationModelID,
								dataTypeName,
								booleanType.getBooleanValue(arbitraryIDType.isOrdinal()),
								m_nonNegativeIntegerType.getNumericValue(Integer.valueOf(arbitraryIDType.getMinimumValue())),
								maximumValue < Integer.MAX_VALUE ? m_nonNegativeIntegerType.getNumericValue(Integer.valueOf(maximumValue)) : m_nonNegativeIntegerType.getUndefinedValue(),
								unallocatedPercentageBeforeReallocation < Integer.MAX_VALUE ? m_nonNegativeIntegerType.getNumericValue(Integer.valueOf(unallocatedPercentageBeforeReallocation)) : m_nonNegativeIntegerType.getUndefinedValue(),
								m_positiveIntegerType.getNumericValue(Integer.valueOf(arbitraryIDType.getMinimumUnallocatedBeforeReallocation())));
						OOAObject identifiedObject = arbitraryIDType.getIdentifiedObject();
						// An arbitrary ID type with no identified object is allocated by the
						// domain. One with an identified object is object-specific, and is then
						// object- or parent-allocated depending on its child-parent relationship.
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
						// A data type class with no case here stops population with an Error.
						throw new Error("Case required for " + dataType.getClass().getName());
					}
					dataTypeSubtypeInstances.put(dataType, dataTypeSubtypeInstance);
					// Defaults of every data type kind are queued here, after the subtype row is
					// made.
					if (defaultValue != null) dataValueIDs.put(defaultValue, null);
					r301Table.addRelationshipInstance(informationModelInstance, dataTypeInstance);
					r306Table.addRelationshipInstance(dataTypeInstance, dataTypeSubtypeInstance);
					// This is non-null only in the ArbitraryIDType branch above, so the cast below
					// always matches.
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
								// The initial value is linked to the row of the data type that
								// owns it, which may differ from the attribute's own data type.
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
		// Data types count as eleven steps of progress.
		progressValue += 11;
		updateProgressBar(progressBar, progressValue);

		// Add referenced dataValues.
		int dataValueIDInteger = 1;
		Map<DataValue, ObjectInstance> dataValueInstances = new HashMap<DataValue, ObjectInstance>();
		Map<DataValue, ObjectInstance> dataValueSubtypeInstances = new HashMap<DataValue, ObjectInstance>();
		for (DataValue dataValue : dataValueIDs.keySet())
		{
			// The information model ID is found two parent levels up from the data value. A value
			// whose chain ends outside a populated model maps to no ID.
			DataValue informationModelID = informationModelIDs.get(dataValue.getParent().getParent());
			DataType dataType = dataValue.getDataType();
			DataValue dataTypeName = getNameValue(dataType);
			DataValue dataValueID = m_dataValueIDType.getArbitraryIDValue(dataValueIDInteger);
			ObjectInstance dataValueInstance = dataValueTable.addObjectInstance(informationModelID,
					dataTypeName,
					dataValueID,
					booleanType.getBooleanValue(dataValue.isValid()));
			dataValueInstances.put(dataValue, dataValueInstance);
			// Replacing the null placeholder with the assigned ID only changes the value of an
			// existing key. It makes no structural change, so the keySet iteration above is not
			// disturbed.
			dataValueIDs.put(dataValue, dataValueID);
			ObjectInstance dataValueSubtypeInstance;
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
				// Enumerated values link to the legal value row recorded in the data type stage.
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
				// A data value class with no case here stops population with an Error.
				throw new Error("Case required for " + dataValue.getClass().getName());
			}
			dataValueSubtypeInstances.put(dataValue, dataValueSubtypeInstance);
			// This links the data value row to the row of its data type. The type must have been
			// among the referenced data types to have one.
			r312Table.addRelationshipInstance(dataTypeInstances.get(dataType), dataValueInstance);
			r315Table.addRelationshipInstance(dataValueInstance, dataValueSubtypeInstance);
			dataValueIDInteger++;
		}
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
								// The initial-value ID is filled in only now. When the simple
								// attribute row was added it held an undefined placeholder,
								// because data value IDs are numbered only after every data value
								// in the project has been collected. Setting it earlier would
								// leave it undefined.
								simpleAttributeInstance.getAttributeInstanceByName(INITIAL_VALUE).setAttributeValue(dataValueIDs.get(initialValue));
								r313Table.addRelationshipInstance(simpleAttributeInstance, dataValueInstances.get((initialValue)));
							} else if (attributeSubtype.isReferentialAttribute())
							{
								ObjectInstance referentialAttributeInstance = referentialAttributeInstances.get(attribute);
								// This is the same late patch for the literal value of a
								// referential attribute. The row was created with an undefined
								// literal value ID.
								referentialAttributeInstance.getAttributeInstanceByName(LITERAL_VALUE).setAttributeValue(dataValueIDs.get(initialValue));
								r314Table.addRelationshipInstance(referentialAttributeInstance, dataValueInstances.get((initialValue)));
							}
						}
					}
				}
				// Link dataTypes to their values.
				for (DataType dataType : informationModel.getReferencedDataTypes())
				{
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
		// Data values count as seven steps of progress.
		progressValue += 7;
		updateProgressBar(progressBar, progressValue);

		// Add externalEntities.
		ObjectInstanceTable externalEntityTable = ooaOfOOAPopulation.addObjectInstanceTableOrClear(m_externalEntity);
		for (Domain domain : domains)
		{
			InformationModel informationModel = domain.getInformationModel();
			if (informationModel != null)
			{
				DataValue informationModelID = informationModelIDs.get(informationModel);
				for (ExternalEntity externalEntity : informationModel.getExternalEntitiesSortedByName())
				{
					DataValue externalEntityName = getNameValue(externalEntity);
					// External entities share the entity table with objects. They are linked
					// through the same relationship to their external entity subtype row.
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
		// External entities count as one step of progress, which brings the total to 68.
		progressValue++;
		updateProgressBar(progressBar, progressValue);

		// Make the population read-only.
		ooaOfOOAPopulation.setEditableRecursively(false);
	}
}
