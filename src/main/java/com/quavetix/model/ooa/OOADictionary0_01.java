/*
 * Defines a fixed vocabulary of model-element kinds as static final OOADictionaryEntry constants,
 * each built once while the class initializes. Every entry starts from a primary term and an
 * optional alternative term, such as "Class" beside "Object". After those come either two icon
 * resource paths, a previously declared entry, or nothing more; a fourth form takes an existing
 * entry plus other icons and is then given a short status note. The chained setters return the
 * entry, so each constant is complete within its own initializer, and because static initializers
 * run top to bottom, any entry used as an argument is declared above its user.
 */
package com.quavetix.model.ooa;

/**
 * Declared abstract and given only a protected constructor, so no instance of this exact class can
 * be created and callers read the entries statically. The protected modifier on the two helper
 * entries below matters only to code outside this package: a subclass elsewhere can still reach
 * them, while unrelated classes see just the public constants. No collection of entries is built
 * here, so adding an entry means adding one more static field, placed after every entry it
 * references and inside a declaration that carries the visibility it needs.
 */
public abstract class OOADictionary0_01 {

	/**
	 * The shown calls use four argument shapes: three strings alone; three strings plus two icon
	 * paths and a trailing argument; three strings plus an earlier entry in place of icons; or an
	 * earlier entry, two icon paths and a trailing argument, followed by setShortNote. The third
	 * string and the trailing argument are null in every call in this class. The first icon slot
	 * holds a Shlaer-Mellor icon, as MATHEMATICALLY_DEPENDENT_ATTRIBUTE fills it with
	 * BASE_ATTRIBUTE.getShlaerMellorIcon(). That call runs during initialization, so it works only
	 * because BASE_ATTRIBUTE is declared above it. The second path sits under the uml folder and
	 * is null for entries such as TASK and ATTRIBUTE.
	 */
	public static final OOADictionaryEntry
		OOA_OF_OOA = new OOADictionaryEntry("OOA of OOA", null, null),
		
			PROJECT = new OOADictionaryEntry("Project", null, null, "/com/quavetix/images/Project.gif", "/com/quavetix/images/uml/Project.gif", null)
				.setObjectName(true),

				EXTERNAL_PROJECT = new OOADictionaryEntry("External Project", null, null, "/com/quavetix/images/ExternalProject.gif", "/com/quavetix/images/uml/ExternalProject.gif", null)
					.setObjectName(true),

					EXTERNAL_PROJECT_UNLOADED = new OOADictionaryEntry(EXTERNAL_PROJECT, "/com/quavetix/images/ExternalProjectUnloaded.gif", "/com/quavetix/images/uml/ExternalProjectUnloaded.gif", null)
						.setShortNote("Unloaded"),
					
					EXTERNAL_PROJECT_LOADED = new OOADictionaryEntry(EXTERNAL_PROJECT, "/com/quavetix/images/ExternalProjectLoaded.gif", "/com/quavetix/images/uml/ExternalProjectLoaded.gif", null)
						.setShortNote("Loaded"),
					
					EXTERNAL_PROJECT_LOAD_WARNING = new OOADictionaryEntry(EXTERNAL_PROJECT, "/com/quavetix/images/ExternalProjectLoadWarning.gif", "/com/quavetix/images/uml/ExternalProjectLoadWarning.gif", null)
						.setShortNote("Load Warning"),
					
					EXTERNAL_PROJECT_LOAD_ERROR = new OOADictionaryEntry(EXTERNAL_PROJECT, "/com/quavetix/images/ExternalProjectLoadError.gif", "/com/quavetix/images/uml/ExternalProjectLoadError.gif", null)
						.setShortNote("Load Error"),

			ASSET = new OOADictionaryEntry("Asset", null, null)
				.setObjectName(true),
			
				LOCAL_ASSET = new OOADictionaryEntry("Local Asset", null, null, ASSET)
					.setObjectName(true),

				IMPORTED_ASSET = new OOADictionaryEntry("Imported Asset", null, null, ASSET)
					.setObjectName(true),

					DOMAIN = new OOADictionaryEntry("Domain", null, null, "/com/quavetix/images/Domain.gif", "/com/quavetix/images/uml/Domain.gif", null)
						.setObjectName(true),

					LOCAL_DOMAIN = new OOADictionaryEntry("Local Domain", null, null, DOMAIN),

					IMPORTED_DOMAIN = new OOADictionaryEntry("Imported Domain", null, null, "/com/quavetix/images/ImportedDomain.gif", "/com/quavetix/images/uml/ImportedDomain.gif", null),

						IMPORTED_DOMAIN_UNLOADED = new OOADictionaryEntry(IMPORTED_DOMAIN, "/com/quavetix/images/ImportedDomainUnloaded.gif", "/com/quavetix/images/uml/ImportedDomainUnloaded.gif", null)
							.setShortNote("Unloaded"),
						
						IMPORTED_DOMAIN_LOADED = new OOADictionaryEntry(IMPORTED_DOMAIN, "/com/quavetix/images/ImportedDomainLoaded.gif", "/com/quavetix/images/uml/ImportedDomainLoaded.gif", null)
							.setShortNote("Loaded"),
						
						IMPORTED_DOMAIN_LOAD_ERROR = new OOADictionaryEntry(IMPORTED_DOMAIN, "/com/quavetix/images/ImportedDomainLoadError.gif", "/com/quavetix/images/uml/ImportedDomainLoadError.gif", null)
							.setShortNote("Load Error"),

					CLIENT_DOMAIN = new OOADictionaryEntry("Client Domain", null, null, "/com/quavetix/images/ClientDomain.gif", "/com/quavetix/images/uml/ClientDomain.gif", null),

					SERVER_DOMAIN = new OOADictionaryEntry("Server Domain", "Supplier Domain", null, "/com/quavetix/images/ServerDomain.gif", "/com/quavetix/images/uml/ServerDomain.gif", null),
					
				BRIDGE = new OOADictionaryEntry("Bridge", null, null, "/com/quavetix/images/Bridge.gif", "/com/quavetix/images/uml/Bridge.gif", null)
					.setObjectName(true),
					
				LAYER = new OOADictionaryEntry("Layer", null, null, "/com/quavetix/images/Layer.gif", "/com/quavetix/images/uml/Layer.gif", null)
					.setObjectName(true),
					
				CONNECTION = new OOADictionaryEntry("Connection", null, null, "/com/quavetix/images/Connection.gif", "/com/quavetix/images/uml/Connection.gif", null)
					.setObjectName(true),

			TASK = new OOADictionaryEntry("Task", null, null, "/com/quavetix/images/Task.gif", null, null)
				.setObjectName(true),
				
				TASK_ACTIVITY = new OOADictionaryEntry("Task Activity", null, null, "/com/quavetix/images/TaskActivity.gif", null, null)
					.setObjectName(true),
				
					ASSET_ACTIVITY = new OOADictionaryEntry("Asset Activity", null, null, TASK_ACTIVITY)
						.setObjectName(true),
						
					SUBSYSTEM_ACTIVITY = new OOADictionaryEntry("Subsystem Activity", null, null, TASK_ACTIVITY)
						.setObjectName(true),
						
			INFORMATION_MODEL = new OOADictionaryEntry("Information Model", "Platform-Independent Model", null, "/com/quavetix/images/InformationModel.gif", "/com/quavetix/images/uml/InformationModel.gif", null)
				.setObjectName(true),

				UNPARTITIONED_INFORMATION_MODEL = new OOADictionaryEntry("Unpartitioned Information Model", "Unpartitioned Platform-Independent Model", null, INFORMATION_MODEL)
					.setObjectName(true),

				PARTITIONED_INFORMATION_MODEL = new OOADictionaryEntry("Partitioned Information Model", "Partitioned Platform-Independent Model", null, "/com/quavetix/images/PartitionedInformationModel.gif", "/com/quavetix/images/uml/PartitionedInformationModel.gif", null)
					.setObjectName(true),

					SUBSYSTEM = new OOADictionaryEntry("Subsystem", null, null, "/com/quavetix/images/Subsystem.gif", "/com/quavetix/images/uml/Subsystem.gif", null)
						.setObjectName(true),

			ENTITY = new OOADictionaryEntry("Entity", null, null, "/com/quavetix/images/Entity.gif", "/com/quavetix/images/uml/Entity.gif", null)
				.setObjectName(true),

				OBJECT = new OOADictionaryEntry("Object", "Class", null, ENTITY)
					.setObjectName(true),
				
					UNASSIGNED_OBJECT = new OOADictionaryEntry("Unassigned Object", "Unassigned Class", null, OBJECT)
						.setObjectName(true),

					ASSIGNED_OBJECT = new OOADictionaryEntry("Assigned Object", "Assigned Class", null, OBJECT)
						.setObjectName(true),
					
			ATTRIBUTE = new OOADictionaryEntry("Attribute", null, null, "/com/quavetix/images/SmallRoundBullet.gif", null, null)
				.setObjectName(true),

				SIMPLE_TRUE_ATTRIBUTE = new OOADictionaryEntry("Simple True Attribute", "Simple Leaf Attribute", null, ATTRIBUTE)
					.setObjectName(true),
				
					BASE_ATTRIBUTE = new OOADictionaryEntry("Base Attribute", null, null, SIMPLE_TRUE_ATTRIBUTE)
						.setObjectName(true),
	
						SIMPLE_ATTRIBUTE = new OOADictionaryEntry("Simple Attribute", null, null, BASE_ATTRIBUTE)
							.setObjectName(true),

						ARBITRARY_ID_ATTRIBUTE = new OOADictionaryEntry("Arbitrary ID Attribute", null, null, BASE_ATTRIBUTE)
							.setObjectName(true),

					MATHEMATICALLY_DEPENDENT_ATTRIBUTE = new OOADictionaryEntry("Mathematically Dependent Attribute", "Derived Attribute", null, BASE_ATTRIBUTE.getShlaerMellorIcon(), "/com/quavetix/images/uml/MathematicallyDependentAttribute.gif", null)
						.setObjectName(true),
		
						MATHEMATICALLY_DEPENDENT_SIMPLE_ATTRIBUTE = new OOADictionaryEntry("Mathematically Dependent Simple Attribute", "Derived Simple Attribute", null, MATHEMATICALLY_DEPENDENT_ATTRIBUTE)
							.setObjectName(true),
		
					MATHEMATICALLY_DEPENDENT_REFERENTIAL_ATTRIBUTE = new OOADictionaryEntry("Mathematically Dependent Referential Attribute", "Derived Referential Attribute", null, MATHEMATICALLY_DEPENDENT_ATTRIBUTE)
						.setObjectName(true),
	
				REFERENTIAL_ATTRIBUTE = new OOADictionaryEntry("Referential Attribute", null, null, SIMPLE_TRUE_ATTRIBUTE)
					.setObjectName(true),
	
				REFERENTIAL_TRUE_ATTRIBUTE = new OOADictionaryEntry("Referential True Attribute", "Referential Leaf Attribute", null, REFERENTIAL_ATTRIBUTE)
					.setObjectName(true),

			REFERENTIAL_POLYMORPHIC_ATTRIBUTE = new OOADictionaryEntry("Referential Polymorphic Attribute", null, null, REFERENTIAL_ATTRIBUTE)
				.setObjectName(true),

			SIMPLE_POLYMORPHIC_ATTRIBUTE = new OOADictionaryEntry("Simple Polymorphic Attribute", null, null, ATTRIBUTE)
				.setObjectName(true),

			POLYMORPHIC_ATTRIBUTE = new OOADictionaryEntry("Polymorphic Attribute", null, null, ATTRIBUTE)
				.setObjectName(true);

	/**
	 * Given its own declaration because a modifier covers every variable in one declarator list;
	 * splitting lets ATTRIBUTE_MAPPING be protected while the entries around it stay public. It
	 * has a Shlaer-Mellor icon, no uml icon, no alternative term and no setObjectName call. It is
	 * the parent argument for the two polymorphic attribute mappings just below and for
	 * REFERENTIAL_ATTRIBUTE_MAPPING further down, so it must stay above all three; moving it lower
	 * turns those uses into illegal forward references that no longer compile.
	 */
	protected static final OOADictionaryEntry
			ATTRIBUTE_MAPPING = new OOADictionaryEntry("Attribute Mapping", null, null, "/com/quavetix/images/AttributeMapping.gif", null, null);

	/**
	 * Resumes the public vocabulary after the protected helper. Indentation groups entries
	 * visually, but the only link the code records is the entry passed as an argument:
	 * ASSOCIATIVE_RELATIONSHIP, COMPOSED_RELATIONSHIP and SUBTYPE_SUPERTYPE_RELATIONSHIP carry
	 * their own icons instead of naming RELATIONSHIP, while SIMPLE_RELATIONSHIP and the two loop
	 * relationships name BINARY_RELATIONSHIP. ORDERED_IDENTIFYING_ATTRIBUTE shows that both
	 * setters can be chained on one entry, since each returns it. Participant and mapping entries
	 * mostly pair a relationship term with an end or class term, such as "Subtype Participant"
	 * beside "Subclass End". DATA_TYPE closes this block because PREDEFINED_TYPE below is built
	 * from it.
	 */
	public static final OOADictionaryEntry
				SIMPLE_POLYMORPHIC_ATTRIBUTE_MAPPING = new OOADictionaryEntry("Simple Polymorphic Attribute Mapping", null, null, ATTRIBUTE_MAPPING)
					.setObjectName(true),

				REFERENTIAL_POLYMORPHIC_ATTRIBUTE_MAPPING = new OOADictionaryEntry("Referential Polymorphic Attribute Mapping", null, null, ATTRIBUTE_MAPPING)
					.setObjectName(true),

			IDENTIFIER = new OOADictionaryEntry("Identifier", null, null, "/com/quavetix/images/Identifier.gif", null, null)
				.setObjectName(true),

				UNORDERED_IDENTIFIER = new OOADictionaryEntry("Unordered Identifier", null, null, IDENTIFIER)
					.setObjectName(true),
		
				ORDERED_IDENTIFIER = new OOADictionaryEntry("Ordered Identifier", null, null, IDENTIFIER)
					.setObjectName(true),

			IDENTIFYING_ATTRIBUTE = new OOADictionaryEntry("Identifying Attribute", null, null, ATTRIBUTE)
				.setObjectName(true),

				ORDERED_IDENTIFYING_ATTRIBUTE = new OOADictionaryEntry("Ordered Identifying Attribute", null, null, "/com/quavetix/images/OrderedIdentifyingAttribute.gif", "/com/quavetix/images/uml/OrderedIdentifyingAttribute.gif", null)
					.setObjectName(true)
					.setShortNote("Ascending"),

			RELATIONSHIP = new OOADictionaryEntry("Relationship", null, null, "/com/quavetix/images/Relationship.gif", "/com/quavetix/images/uml/Relationship.gif", null)
				.setObjectName(true),

				UNASSIGNED_RELATIONSHIP = new OOADictionaryEntry("Unassigned Relationship", null, null, RELATIONSHIP)
					.setObjectName(true),

				ASSIGNED_RELATIONSHIP = new OOADictionaryEntry("Assigned Relationship", null, null, RELATIONSHIP)
					.setObjectName(true),

				BINARY_RELATIONSHIP = new OOADictionaryEntry("Binary Relationship", "Association", null, RELATIONSHIP)
					.setObjectName(true),

					SIMPLE_RELATIONSHIP = new OOADictionaryEntry("Simple Relationship", "Simple Association", null, BINARY_RELATIONSHIP)
						.setObjectName(true),

				ASSOCIATIVE_RELATIONSHIP = new OOADictionaryEntry("Associative Relationship", "Association Class Association", null, "/com/quavetix/images/AssociativeRelationship.gif", "/com/quavetix/images/uml/AssociativeRelationship.gif", null)
					.setObjectName(true),

				COMPOSED_RELATIONSHIP = new OOADictionaryEntry("Composed Relationship", "Equal Set Constrained Association", null, "/com/quavetix/images/ComposedRelationship.gif", "/com/quavetix/images/uml/ComposedRelationship.gif", null)
					.setObjectName(true),

				MATHEMATICALLY_DEPENDENT_RELATIONSHIP = new OOADictionaryEntry("Mathematically Dependent Relationship", "Derived Association", null, "/com/quavetix/images/MathematicallyDependentRelationship.gif", "/com/quavetix/images/uml/MathematicallyDependentRelationship.gif", null)
					.setObjectName(true),

				LOOP_INDEPENDENT_RELATIONSHIP = new OOADictionaryEntry("Loop Independent Relationship", "Loop Independent Association", null, BINARY_RELATIONSHIP)
					.setObjectName(true),

				LOOP_DEPENDENT_RELATIONSHIP = new OOADictionaryEntry("Loop Dependent Relationship", "Loop Dependent Association", null, BINARY_RELATIONSHIP)
					.setObjectName(true),

					LOOP_TRAVERSAL_MAPPING = new OOADictionaryEntry("Loop Traversal Mapping", null, null, "/com/quavetix/images/LoopTraversalMapping.gif", "/com/quavetix/images/uml/LoopTraversalMapping.gif", null)
						.setObjectName(true),
	
				SUBTYPE_SUPERTYPE_RELATIONSHIP = new OOADictionaryEntry("Subtype-Supertype Relationship", "Generalization", null, "/com/quavetix/images/SubtypeSupertypeRelationship.gif", "/com/quavetix/images/uml/SubtypeSupertypeRelationship.gif", null)
					.setObjectName(true),

			PARTICIPANT = new OOADictionaryEntry("Participant", "Relationship End", null, "/com/quavetix/images/Participant.gif", null, null)
				.setObjectName(true),

				BINARY_PARTICIPANT = new OOADictionaryEntry("Binary Participant", "Association End", null, PARTICIPANT)
					.setObjectName(true),

					FIRST_PARTICIPANT = new OOADictionaryEntry("First Participant", "First Class End", null, "/com/quavetix/images/FirstParticipant.gif", "/com/quavetix/images/uml/FirstParticipant.gif", null)
						.setObjectName(true),

					SECOND_PARTICIPANT = new OOADictionaryEntry("Second Participant", "Second Class End", null, "/com/quavetix/images/SecondParticipant.gif", "/com/quavetix/images/uml/SecondParticipant.gif", null)
						.setObjectName(true),

				ASSOCIATIVE_PARTICIPANT = new OOADictionaryEntry("Associative Participant", "Association Class End", null, "/com/quavetix/images/AssociativeParticipant.gif", "/com/quavetix/images/uml/AssociativeParticipant.gif", null)
					.setObjectName(true),

					SUPERTYPE_PARTICIPANT = new OOADictionaryEntry("Supertype Participant", "Superclass End", null, "/com/quavetix/images/SupertypeParticipant.gif", "/com/quavetix/images/uml/SupertypeParticipant.gif", null)
						.setObjectName(true),

					SUBTYPE_PARTICIPANT = new OOADictionaryEntry("Subtype Participant", "Subclass End", null, "/com/quavetix/images/SubtypeParticipant.gif", "/com/quavetix/images/uml/SubtypeParticipant.gif", null)
						.setObjectName(true),

			PARTICIPANT_MAPPING = new OOADictionaryEntry("Participant Mapping", "Relationship End Mapping", null, "/com/quavetix/images/ParticipantMapping.gif", null, null)
				.setObjectName(true),

				FIRST_TO_SECOND_MAPPING = new OOADictionaryEntry("First to Second Mapping", null, null, "/com/quavetix/images/FirstToSecondMapping.gif", "/com/quavetix/images/uml/FirstToSecondMapping.gif", null)
					.setObjectName(true),

				SECOND_TO_FIRST_MAPPING = new OOADictionaryEntry("Second to First Mapping", null, null, "/com/quavetix/images/SecondToFirstMapping.gif", "/com/quavetix/images/uml/SecondToFirstMapping.gif", null)
					.setObjectName(true),
	
				ASSOCIATIVE_TO_FIRST_MAPPING = new OOADictionaryEntry("Associative to First Mapping", null, null, "/com/quavetix/images/AssociativeToFirstMapping.gif", "/com/quavetix/images/uml/AssociativeToFirstMapping.gif", null)
					.setObjectName(true),
				
				ASSOCIATIVE_TO_SECOND_MAPPING = new OOADictionaryEntry("Associative to Second Mapping", null, null, "/com/quavetix/images/AssociativeToSecondMapping.gif", "/com/quavetix/images/uml/AssociativeToSecondMapping.gif", null)
					.setObjectName(true),
				
				SUBTYPE_TO_SUPERTYPE_MAPPING = new OOADictionaryEntry("Subtype to Supertype Mapping", "Subclass to Superclass Mapping", null, "/com/quavetix/images/SubtypeToSupertypeMapping.gif", "/com/quavetix/images/uml/SubtypeToSupertypeMapping.gif", null)
					.setObjectName(true),

				REFERENTIAL_ATTRIBUTE_MAPPING = new OOADictionaryEntry("Referential Attribute Mapping", null, null, ATTRIBUTE_MAPPING)
					.setObjectName(true),

			DATA_TYPE = new OOADictionaryEntry("Data Type", null, null, "/com/quavetix/images/DataType.gif", null, null)
				.setObjectName(true);

	/**
	 * PREDEFINED_TYPE is a variant of DATA_TYPE rather than a newly named term: it gets its own
	 * Shlaer-Mellor icon, a null uml icon and the note "Predefined". Like ATTRIBUTE_MAPPING it is
	 * protected, so it serves as a parent argument for public entries without being a public
	 * constant itself. Six public types below name it as parent: the enumerated subtype and state
	 * types and the object instance, event instance, return coordinate and transfer vector types.
	 * Each of the six also calls setShortNote("Predefined") on itself, so the note is set directly
	 * on the public entry instead of depending on what the parent provides.
	 */
	protected static final OOADictionaryEntry
				PREDEFINED_TYPE = new OOADictionaryEntry(DATA_TYPE, "/com/quavetix/images/PredefinedType.gif", null, null)
					.setShortNote("Predefined");

	/**
	 * Last public block: data types, data values and the external entity, then role names and
	 * relationship phrases for participants. Types and values follow matching groups, population
	 * independent and population dependent, but the population-dependent values name
	 * POPULATION_DEPENDENT_VALUE as parent while the matching types name PREDEFINED_TYPE. The role
	 * and phrase entries use the bare three-string form, with no icons and no setObjectName, and
	 * give an alternative text only where it differs, for example "is a (subtype of)" beside "is a
	 * (subclass of)". The dollar sign in those field names is an ordinary Java identifier
	 * character and marks no nested class.
	 */
	public static final OOADictionaryEntry
				POPULATION_INDEPENDENT_TYPE = new OOADictionaryEntry("Population Independent Type", null, null, DATA_TYPE)
					.setObjectName(true),

					BOOLEAN_TYPE = new OOADictionaryEntry("Boolean Type", null, null, POPULATION_INDEPENDENT_TYPE)
						.setObjectName(true),

						ENUMERATED_TYPE = new OOADictionaryEntry("Enumerated Type", "Enumeration", null, POPULATION_INDEPENDENT_TYPE)
							.setObjectName(true),

							SIMPLE_ENUMERATED_TYPE = new OOADictionaryEntry("Simple Enumerated Type", "Simple Enumeration", null, ENUMERATED_TYPE)
								.setObjectName(true),

							ENUMERATED_SUBTYPE_TYPE = new OOADictionaryEntry("Enumerated Subtype Type", "Subclass Enumeration", null, PREDEFINED_TYPE)
								.setObjectName(true)
								.setShortNote("Predefined"),

							ENUMERATED_STATE_TYPE = new OOADictionaryEntry("Enumerated State Type", "State Enumeration", null, PREDEFINED_TYPE)
								.setObjectName(true)
								.setShortNote("Predefined"),

					LEGAL_VALUE = new OOADictionaryEntry("Legal Value", "Enumeration Literal", null, "/com/quavetix/images/SmallSquareBullet.gif", null, null)
						.setObjectName(true),

					SYMBOLIC_TYPE = new OOADictionaryEntry("Symbolic Type", null, null, POPULATION_INDEPENDENT_TYPE)
						.setObjectName(true),

					NUMERIC_TYPE = new OOADictionaryEntry("Numeric Type", null, null, POPULATION_INDEPENDENT_TYPE)
						.setObjectName(true),

					ARBITRARY_ID_TYPE = new OOADictionaryEntry("Arbitrary ID Type", null, null, POPULATION_INDEPENDENT_TYPE)
						.setObjectName(true),

						DOMAIN_ALLOCATED_ID_TYPE = new OOADictionaryEntry("Domain Allocated ID Type", null, null, ARBITRARY_ID_TYPE)
							.setObjectName(true),

						OBJECT_SPECIFIC_ID_TYPE = new OOADictionaryEntry("Object Specific ID Type", null, null, ARBITRARY_ID_TYPE)
							.setObjectName(true),

							OBJECT_ALLOCATED_ID_TYPE = new OOADictionaryEntry("Object Allocated ID Type", null, null, OBJECT_SPECIFIC_ID_TYPE)
								.setObjectName(true),

							PARENT_ALLOCATED_ID_TYPE = new OOADictionaryEntry("Parent Allocated ID Type", null, null, OBJECT_SPECIFIC_ID_TYPE)
								.setObjectName(true),

				EXTERNAL_TYPE = new OOADictionaryEntry("External Type", null, null, "/com/quavetix/images/ExternalType.gif", null, null)
					.setObjectName(true),

				POPULATION_DEPENDENT_TYPE = new OOADictionaryEntry("Population Dependent Type", null, null, DATA_TYPE)
					.setObjectName(true),

					OBJECT_INSTANCE_TYPE = new OOADictionaryEntry("Object Instance Type", "Object Type", null, PREDEFINED_TYPE)
						.setObjectName(true)
						.setShortNote("Predefined"),

					EVENT_INSTANCE_TYPE = new OOADictionaryEntry("Event Instance Type", "Occurrence Type", null, PREDEFINED_TYPE)
						.setObjectName(true)
						.setShortNote("Predefined"),
	
					RETURN_COORDINATE_TYPE = new OOADictionaryEntry("Return Coordinate Type", null, null, PREDEFINED_TYPE)
						.setObjectName(true)
						.setShortNote("Predefined"),

					TRANSFER_VECTOR_TYPE = new OOADictionaryEntry("Transfer Vector Type", null, null, PREDEFINED_TYPE)
						.setObjectName(true)
						.setShortNote("Predefined"),

			DATA_VALUE = new OOADictionaryEntry("Data Value", null, null, "/com/quavetix/images/DataValue.gif", null, null)
				.setObjectName(true),

				UNDEFINED_VALUE = new OOADictionaryEntry("Undefined Value", null, null, DATA_VALUE)
					.setObjectName(true),

				POPULATION_INDEPENDENT_VALUE = new OOADictionaryEntry("Population Independent Value", null, null, DATA_VALUE)
					.setObjectName(true),

					BOOLEAN_VALUE = new OOADictionaryEntry("Boolean Value", null, null, POPULATION_INDEPENDENT_VALUE)
						.setObjectName(true),

					ENUMERATED_VALUE = new OOADictionaryEntry("Enumerated Value", "Enumeration Value", null, POPULATION_INDEPENDENT_VALUE)
						.setObjectName(true),

					SYMBOLIC_VALUE = new OOADictionaryEntry("Symbolic Value", null, null, POPULATION_INDEPENDENT_VALUE)
						.setObjectName(true),

					NUMERIC_VALUE = new OOADictionaryEntry("Numeric Value", null, null, POPULATION_INDEPENDENT_VALUE)
						.setObjectName(true),

					ARBITRARY_ID_VALUE = new OOADictionaryEntry("Arbitrary ID Value", null, null, POPULATION_INDEPENDENT_VALUE)
						.setObjectName(true),

				EXTERNAL_VALUE = new OOADictionaryEntry("External Value", null, null, DATA_VALUE)
					.setObjectName(true),

				EXTERNALLY_RESOLVED_VALUE = new OOADictionaryEntry("Externally Resolved Value", null, null, EXTERNAL_VALUE)
					.setObjectName(true),

				EXTERNALLY_CREATED_VALUE = new OOADictionaryEntry("Externally Created Value", null, null, EXTERNAL_VALUE)
					.setObjectName(true),

				POPULATION_DEPENDENT_VALUE = new OOADictionaryEntry("Population Dependent Value", null, null, DATA_VALUE)
					.setObjectName(true),

					OBJECT_INSTANCE_VALUE = new OOADictionaryEntry("Object Instance Value", "Object Value", null, POPULATION_DEPENDENT_VALUE)
						.setObjectName(true),

					EVENT_INSTANCE_VALUE = new OOADictionaryEntry("Event Instance Value", "Occurrence Value", null, POPULATION_DEPENDENT_VALUE)
						.setObjectName(true),

					RETURN_COORDINATE_VALUE = new OOADictionaryEntry("Return Coordinate Value", null, null, POPULATION_DEPENDENT_VALUE)
						.setObjectName(true),

					TRANSFER_VECTOR_VALUE = new OOADictionaryEntry("Transfer Vector Value", null, null, POPULATION_DEPENDENT_VALUE)
						.setObjectName(true),

			EXTERNAL_ENTITY = new OOADictionaryEntry("External Entity", null, null, "/com/quavetix/images/ExternalEntity.gif", "/com/quavetix/images/uml/ExternalEntity.gif", null)
				.setObjectName(true),
			
			FIRST_PARTICIPANT$ROLE = new OOADictionaryEntry("First", null, null),

			SECOND_PARTICIPANT$ROLE = new OOADictionaryEntry("Second", null, null),
		
			ASSOCIATIVE_PARTICIPANT$ROLE = new OOADictionaryEntry("Associative", null, null),
		
			SUPERTYPE_PARTICIPANT$ROLE = new OOADictionaryEntry("Supertype", "Superclass", null),
		
			SUBTYPE_PARTICIPANT$ROLE = new OOADictionaryEntry("Subtype", "Subclass", null),

			BINARY_PARTICIPANT$VERB_PHRASE_AFTER = new OOADictionaryEntry("is related to", null, null),
		
			ASSOCIATIVE_PARTICIPANT$VERB_PHRASE_AFTER = new OOADictionaryEntry("associates", null, null),
		
			ASSOCIATIVE_PARTICIPANT$CONNECTOR_PHRASE = new OOADictionaryEntry("and", null, null),
		
			SUPERTYPE_PARTICIPANT$VERB_PHRASE_AFTER = new OOADictionaryEntry("is a (supertype of)", "is a (superclass of)", null),

			SUBTYPE_PARTICIPANT$VERB_PHRASE_AFTER = new OOADictionaryEntry("is a (subtype of)", "is a (subclass of)", null);

	/**
	 * Protected and argument-free, so only subclass constructors or code in this package can
	 * invoke it, and because the class is abstract this still yields no instance of this exact
	 * class. It has no state to set up: every entry is static and has already been built when the
	 * class initialized, which the runtime finishes before any constructor of the class or a
	 * subclass can run.
	 */
	protected OOADictionary0_01() {
		// Explicitly calls the constructor of Object, which the compiler would insert anyway, so
		// removing it changes nothing.
		super();
	}
}
