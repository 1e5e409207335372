/*
 * Holds a fixed set of names as constants, each built once by passing its display text to
 * OOAName.valueOf. Interface fields are implicitly public, static and final, so any class can read
 * them as NameDictionary.X, and a class that implements the interface can use them unqualified.
 * None of them is a compile-time constant, so reading any one of them initializes the interface,
 * and that runs every valueOf call in the order written. If any of those calls throws, the first
 * access fails with ExceptionInInitializerError and later accesses fail with NoClassDefFoundError.
 */
package com.quavetix.model.ooa;

/**
 * No methods are declared here. The interface only holds the fields below, and each final field
 * keeps the one reference it was given during initialization.
 */
public interface NameDictionary
{
	/**
	 * Each identifier follows its text: the text is upper-cased, and spaces, hyphens and dots
	 * become underscores. For example, "Non-Negative Integer" gives NON_NEGATIVE_INTEGER and "OOA
	 * Interchange Format 0.01" gives OOA_INTERCHANGE_FORMAT_0_01. Keeping to that rule lets a
	 * reader find the field for a given text from its name alone.
	 */
	OOAName APPLICATION = OOAName.valueOf("Application");
	OOAName ARBITRARY_ID = OOAName.valueOf("Arbitrary ID");
	OOAName ARCHITECTURAL = OOAName.valueOf("Architectural");
	OOAName ASSIGNED_OBJECT_ORDER = OOAName.valueOf("Assigned Object Order");
	OOAName ASSIGNED_RELATIONSHIP_ORDER = OOAName.valueOf("Assigned Relationship Order");
	OOAName ASSOCIATIVE = OOAName.valueOf("Associative");
	OOAName ASSOCIATIVE_OBJECT = OOAName.valueOf("Associative Object");
	OOAName ASSOCIATIVE_ROLE = OOAName.valueOf("Associative Role");
	OOAName ATTRIBUTE_ORDER = OOAName.valueOf("Attribute Order");
	OOAName BASE_ATTRIBUTE_STATUS = OOAName.valueOf("Base Attribute Status");
	OOAName BASE_OBJECT = OOAName.valueOf("Base Object");
	OOAName BINARY = OOAName.valueOf("Binary");
	OOAName BOOLEAN = OOAName.valueOf("Boolean");
	OOAName BRIDGE_ORDER = OOAName.valueOf("Bridge Order");
	OOAName CARDINALITY = OOAName.valueOf("Cardinality");
	OOAName CHARACTER = OOAName.valueOf("Character");
	OOAName CHILD_MAPPED_TO_PARENT = OOAName.valueOf("Child Mapped To Parent");
	/**
	 * The text keeps its hyphen and only the identifier swaps it for an underscore, so the string
	 * passed to valueOf differs from the identifier in more than case.
	 */
	OOAName CHILD_PARENT_RELATIONSHIP = OOAName.valueOf("Child-Parent Relationship");
	OOAName CLIENT = OOAName.valueOf("Client");
	OOAName COMPLETELY_ORDERED = OOAName.valueOf("Completely Ordered");
	OOAName CONDITIONAL = OOAName.valueOf("Conditional");
	OOAName CONNECTOR_PHRASE = OOAName.valueOf("Connector Phrase");
	OOAName CONSTRAINED = OOAName.valueOf("Constrained");
	OOAName CUSTOM_LETTERS = OOAName.valueOf("Custom Letters");
	OOAName DATA_TYPE_ACCEPTABLE = OOAName.valueOf("Data Type Acceptable");
	/**
	 * Abbreviations such as ID stay in capitals inside the text, so valueOf receives "Data Value
	 * ID" and not "Data Value Id". How case is treated after that is decided inside OOAName.
	 */
	OOAName DATA_VALUE_ID = OOAName.valueOf("Data Value ID");
	OOAName DATE = OOAName.valueOf("Date");
	OOAName DAY = OOAName.valueOf("Day");
	OOAName DECIMAL = OOAName.valueOf("Decimal");
	OOAName DEFAULT_SUBTYPE_OBJECT = OOAName.valueOf("Default Subtype Object");
	OOAName DEFAULT_VALUE = OOAName.valueOf("Default Value");
	/**
	 * DEFAULT_VALUE and DEFAULT_VALUE_FINAL have separate texts and so are separate fields, and
	 * the longer name is not built from the shorter one. The same holds for INITIAL_VALUE_FINAL
	 * and MANUAL_DATA_TYPE_PREDEFINED.
	 */
	OOAName DEFAULT_VALUE_FINAL = OOAName.valueOf("Default Value Final");
	OOAName DOMAIN_ORDER = OOAName.valueOf("Domain Order");
	/**
	 * EMPTY holds a name whose text is the word Empty. It is not an empty string.
	 */
	OOAName EMPTY = OOAName.valueOf("Empty");
	OOAName END_POSITION = OOAName.valueOf("End Position");
	OOAName EXECUTABLE_UML = OOAName.valueOf("Executable UML");
	/**
	 * EXECUTABLE_UML2 differs from EXECUTABLE_UML only by the trailing digit, which stays joined
	 * to UML in both the text and the identifier.
	 */
	OOAName EXECUTABLE_UML2 = OOAName.valueOf("Executable UML2");
	OOAName FALSE_ALIAS = OOAName.valueOf("False Alias");
	OOAName FINAL = OOAName.valueOf("Final");
	OOAName FIND = OOAName.valueOf("Find");
	OOAName FIRST = OOAName.valueOf("First");
	OOAName FIRST_LETTERS = OOAName.valueOf("First Letters");
	OOAName FIRST_OBJECT = OOAName.valueOf("First Object");
	OOAName FIRST_PARTICIPANT_MANY = OOAName.valueOf("First Participant Many");
	/**
	 * The declaration is wrapped onto a second line only for length. The string literal is still
	 * passed whole to valueOf, exactly as in the one-line entries.
	 */
	OOAName FIRST_PARTICIPANT_CONDITIONAL =
		OOAName.valueOf("First Participant Conditional");
	OOAName FIRST_ROLE = OOAName.valueOf("First Role");
	OOAName FIRST_TO_SECOND_TRAVERSAL = OOAName.valueOf("First To Second Traversal");
	OOAName FULLY_RESOLVED = OOAName.valueOf("Fully Resolved");
	OOAName HEXADECIMAL = OOAName.valueOf("Hexadecimal");
	OOAName HIGHEST_NUMBER = OOAName.valueOf("Highest Number");
	OOAName HOUR = OOAName.valueOf("Hour");
	OOAName IDENTIFIED_OBJECT = OOAName.valueOf("Identified Object");
	OOAName IDENTIFIER_ID = OOAName.valueOf("Identifier ID");
	OOAName IDENTIFIER_ORDER = OOAName.valueOf("Identifier Order");
	OOAName IDENTIFYING_SUFFIX = OOAName.valueOf("Identifying Suffix");
	OOAName IMPLEMENTATION = OOAName.valueOf("Implementation");
	OOAName INCIDENT = OOAName.valueOf("Incident");
	OOAName INCOMPATIBLE = OOAName.valueOf("Incompatible");
	OOAName INFORMATION_MODEL_ID = OOAName.valueOf("Information Model ID");
	OOAName INITIAL_TYPE = OOAName.valueOf("Initial Type");
	OOAName INITIAL_VALUE = OOAName.valueOf("Initial Value");
	OOAName INITIAL_VALUE_FINAL = OOAName.valueOf("Initial Value Final");
	OOAName INTEGER = OOAName.valueOf("Integer");
	OOAName INTERACTION = OOAName.valueOf("Interaction");
	OOAName KEY_LETTERS = OOAName.valueOf("Key Letters");
	OOAName LEFT = OOAName.valueOf("Left");
	OOAName LEFT_OPERAND = OOAName.valueOf("Left Operand");
	OOAName LEGAL_VALUE = OOAName.valueOf("Legal Value");
	OOAName LEGAL_VALUE_ORDER = OOAName.valueOf("Legal Value Order");
	OOAName LENGTH = OOAName.valueOf("Length");
	OOAName LITERAL_TYPE = OOAName.valueOf("Literal Type");
	OOAName LITERAL_VALUE = OOAName.valueOf("Literal Value");
	OOAName LOOP_CONSTRAINED = OOAName.valueOf("Loop Constrained");
	OOAName LOOP_TRAVERSAL_MAPPING_ORDER = OOAName.valueOf("Loop Traversal Mapping Order");
	/**
	 * LOWEST_NUMBER and MANUAL_LOWEST_NUMBER are distinct fields with distinct texts. The Manual
	 * prefix is part of the text passed to valueOf, not a setting on a shared object, and
	 * HIGHEST_NUMBER pairs with MANUAL_HIGHEST_NUMBER the same way.
	 */
	OOAName LOWEST_NUMBER = OOAName.valueOf("Lowest Number");
	OOAName MANUAL_DATA_TYPE = OOAName.valueOf("Manual Data Type");
	OOAName MANUAL_DATA_TYPE_PREDEFINED = OOAName.valueOf("Manual Data Type Predefined");
	OOAName MANUAL_HIGHEST_NUMBER = OOAName.valueOf("Manual Highest Number");
	OOAName MANUAL_LOWEST_NUMBER = OOAName.valueOf("Manual Lowest Number");
	OOAName MANUAL_NUMBER = OOAName.valueOf("Manual Number");
	OOAName MANUAL_OBJECT_NUMBERING = OOAName.valueOf("Manual Object Numbering");
	OOAName MANUAL_RELATIONSHIP_NUMBERING =
		OOAName.valueOf("Manual Relationship Numbering");
	OOAName MANUALLY_CONDITIONAL = OOAName.valueOf("Manually Conditional");
	OOAName MANUALLY_CONSTRAINED = OOAName.valueOf("Manually Constrained");
	OOAName MANY = OOAName.valueOf("Many");
	OOAName MAPPING_COMPATIBLE = OOAName.valueOf("Mapping Compatible");
	OOAName MAPPING_COMPLETE = OOAName.valueOf("Mapping Complete");
	OOAName MATHEMATICALLY_DEPENDENT_RELATIONSHIP_COMPATIBLE =
		OOAName.valueOf("Mathematically Dependent Relationship Compatible");
	OOAName MAXIMUM_DECIMAL_PLACES = OOAName.valueOf("Maximum Decimal Places");
	OOAName MAXIMUM_LENGTH = OOAName.valueOf("Maximum Length");
	OOAName MAXIMUM_VALUE = OOAName.valueOf("Maximum Value");
	OOAName MICROSECOND = OOAName.valueOf("Microsecond");
	OOAName MILLISECOND = OOAName.valueOf("Millisecond");
	OOAName MINIMUM_LENGTH = OOAName.valueOf("Minimum Length");
	OOAName MINIMUM_UNALLOCATED_BEFORE_REALLOCATION =
		OOAName.valueOf("Minimum Unallocated Before Reallocation");
	OOAName MINIMUM_VALUE = OOAName.valueOf("Minimum Value");
	OOAName MINUTE = OOAName.valueOf("Minute");
	OOAName MINUS = OOAName.valueOf("Minus");
	OOAName MONTH = OOAName.valueOf("Month");
	OOAName MULTIPLE_BASE_ATTRIBUTES =
		OOAName.valueOf("Multiple Base Attributes");
	OOAName NAMING = OOAName.valueOf("Naming");
	OOAName NANOSECOND = OOAName.valueOf("Nanosecond");
	OOAName NAVIGATION_CONDITIONAL = OOAName.valueOf("Navigation Conditional");
	OOAName NON_NEGATIVE_INTEGER = OOAName.valueOf("Non-Negative Integer");
	/**
	 * NOT is an entry of its own. NOT_EMPTY, NOT_LEFT and NOT_RIGHT carry their full texts rather
	 * than being formed at run time from NOT and another field.
	 */
	OOAName NOT = OOAName.valueOf("Not");
	OOAName NOT_EMPTY = OOAName.valueOf("Not Empty");
	OOAName NOT_LEFT = OOAName.valueOf("Not Left");
	OOAName NOT_RIGHT = OOAName.valueOf("Not Right");
	OOAName NUMBER = OOAName.valueOf("Number");
	OOAName NUMERIC_VALUE_FORMAT = OOAName.valueOf("Numeric Value Format");
	OOAName OBJECT_CATEGORY = OOAName.valueOf("Object Category");
	OOAName OBJECT_ORDER = OOAName.valueOf("Object Order");
	OOAName OCTAL = OOAName.valueOf("Octal");
	OOAName ONLY_CIRCULAR_REFERENCES =
		OOAName.valueOf("Only Circular References");
	/**
	 * The five interchange format names are separate fields, one for each version text from 0.01
	 * to 0.05. Nothing in this interface derives them from a number, so each further version text
	 * needs its own field written out like these.
	 */
	OOAName OOA_INTERCHANGE_FORMAT_0_01 =
		OOAName.valueOf("OOA Interchange Format 0.01");
	OOAName OOA_INTERCHANGE_FORMAT_0_02 =
		OOAName.valueOf("OOA Interchange Format 0.02");
	OOAName OOA_INTERCHANGE_FORMAT_0_03 =
		OOAName.valueOf("OOA Interchange Format 0.03");
	OOAName OOA_INTERCHANGE_FORMAT_0_04 =
		OOAName.valueOf("OOA Interchange Format 0.04");
	OOAName OOA_INTERCHANGE_FORMAT_0_05 =
		OOAName.valueOf("OOA Interchange Format 0.05");
	OOAName OPERAND = OOAName.valueOf("Operand");
	OOAName ORDERED_BY_IDENTIFIER = OOAName.valueOf("Ordered By Identifier");
	OOAName ORDINAL = OOAName.valueOf("Ordinal");
	OOAName ORDINAL_ID = OOAName.valueOf("Ordinal ID");
	OOAName PARTIALLY_RESOLVED = OOAName.valueOf("Partially Resolved");
	OOAName PATTERN = OOAName.valueOf("Pattern");
	OOAName PLUS = OOAName.valueOf("Plus");
	OOAName POSITION = OOAName.valueOf("Position");
	OOAName POSITIVE_INTEGER = OOAName.valueOf("Positive Integer");
	OOAName PRECISION = OOAName.valueOf("Precision");
	OOAName PREDEFINED = OOAName.valueOf("Predefined");
	OOAName PREFERRED_DECIMAL_PLACES =
		OOAName.valueOf("Preferred Decimal Places");
	OOAName PREFERRED_IDENTIFIER = OOAName.valueOf("Preferred Identifier");
	OOAName PREFIX_LETTERS = OOAName.valueOf("Prefix Letters");
	OOAName PROJECT_ID = OOAName.valueOf("Project ID");
	OOAName PROJECT_LOCATION = OOAName.valueOf("Project Location");
	OOAName PROJECT_LOCATION_FORMAT =
		OOAName.valueOf("Project Location Format");
	OOAName PROMINENT = OOAName.valueOf("Prominent");
	OOAName REAL = OOAName.valueOf("Real");
	OOAName REFERENTIAL_SUFFIX = OOAName.valueOf("Referential Suffix");
	OOAName RELATIONSHIP_ID = OOAName.valueOf("Relationship ID");
	OOAName RELATIONSHIP_ORDER = OOAName.valueOf("Relationship Order");
	OOAName RETURN_VALUE = OOAName.valueOf("Return Value");
	OOAName RETURN_COORDINATE = OOAName.valueOf("Return Coordinate");
	OOAName RIGHT = OOAName.valueOf("Right");
	OOAName RIGHT_OPERAND = OOAName.valueOf("Right Operand");
	OOAName ROLE = OOAName.valueOf("Role");
	OOAName SECOND = OOAName.valueOf("Second");
	OOAName SECOND_OBJECT = OOAName.valueOf("Second Object");
	OOAName SECOND_PARTICIPANT_MANY = OOAName.valueOf("Second Participant Many");
	OOAName SECOND_PARTICIPANT_CONDITIONAL =
		OOAName.valueOf("Second Participant Conditional");
	OOAName SECOND_ROLE = OOAName.valueOf("Second Role");
	OOAName SELF = OOAName.valueOf("Self");
	OOAName SERVER = OOAName.valueOf("Server");
	OOAName SERVICE = OOAName.valueOf("Service");
	OOAName SHLAER_MELLOR = OOAName.valueOf("Shlaer-Mellor");
	OOAName SOURCE = OOAName.valueOf("Source");
	OOAName SOURCE_OBJECT = OOAName.valueOf("Source Object");
	OOAName SOURCE_ROLE = OOAName.valueOf("Source Role");
	OOAName SOURCE_ROLE_REQUIRED = OOAName.valueOf("Source Role Required");
	OOAName SPECIFICATION = OOAName.valueOf("Specification");
	OOAName START_POSITION = OOAName.valueOf("Start Position");
	OOAName STRING = OOAName.valueOf("String");
	OOAName SUBSTRING = OOAName.valueOf("Substring");
	OOAName SUBSYSTEM_ORDER = OOAName.valueOf("Subsystem Order");
	OOAName SUBTYPE = OOAName.valueOf("Subtype");
	OOAName SUBTYPE_ATTRIBUTE = OOAName.valueOf("Subtype Attribute");
	OOAName SUBTYPE_OBJECT = OOAName.valueOf("Subtype Object");
	OOAName SUBTYPE_ROLE = OOAName.valueOf("Subtype Role");
	OOAName SUPERTYPE = OOAName.valueOf("Supertype");
	OOAName SUPERTYPE_OBJECT = OOAName.valueOf("Supertype Object");
	OOAName SUPERTYPE_ROLE = OOAName.valueOf("Supertype Role");
	OOAName SYMBOLIC_PATTERN = OOAName.valueOf("Symbolic Pattern");
	OOAName TANGIBLE_THING = OOAName.valueOf("Tangible Thing");
	OOAName TARGET = OOAName.valueOf("Target");
	OOAName TARGET_IDENTIFIER = OOAName.valueOf("Target Identifier");
	OOAName TARGET_OBJECT = OOAName.valueOf("Target Object");
	OOAName TARGET_ROLE = OOAName.valueOf("Target Role");
	OOAName TARGET_ROLE_REQUIRED = OOAName.valueOf("Target Role Required");
	OOAName TASK_ORDER = OOAName.valueOf("Task Order");
	OOAName TIME = OOAName.valueOf("Time");
	OOAName TIME_UNIT = OOAName.valueOf("Time Unit");
	OOAName TIMESTAMP = OOAName.valueOf("Timestamp");
	OOAName TRAVERSED_RELATIONSHIP =
		OOAName.valueOf("Traversed Relationship");
	OOAName TRUE_ALIAS = OOAName.valueOf("True Alias");
	OOAName TRUE_ATTRIBUTE = OOAName.valueOf("True Attribute");
	OOAName UNALLOCATED_PERCENTAGE_BEFORE_REALLOCATION =
		OOAName.valueOf("Unallocated Percentage Before Reallocation");
	/**
	 * ASSIGNED_OBJECT_ORDER and UNASSIGNED_OBJECT_ORDER sit far apart because the Un prefix places
	 * the second among the U entries. ASSIGNED_RELATIONSHIP_ORDER and
	 * UNASSIGNED_RELATIONSHIP_ORDER are split the same way.
	 */
	OOAName UNASSIGNED_OBJECT_ORDER = OOAName.valueOf("Unassigned Object Order");
	OOAName UNASSIGNED_RELATIONSHIP_ORDER =
		OOAName.valueOf("Unassigned Relationship Order");
	OOAName UNDEFINED = OOAName.valueOf("Undefined");
	OOAName UNIT = OOAName.valueOf("Unit");
	OOAName UNRESOLVED = OOAName.valueOf("Unresolved");
	OOAName VALID = OOAName.valueOf("Valid");
	OOAName VALUE_DOMAIN = OOAName.valueOf("Value Domain");
	OOAName VALUE_FORMAT = OOAName.valueOf("Value Format");
	OOAName VERB_PHRASE = OOAName.valueOf("Verb Phrase");
	/**
	 * Time unit names such as YEAR, MONTH, DAY, HOUR, SECOND and NANOSECOND are placed by name
	 * among the other fields, not grouped by size. Their position says nothing about unit length,
	 * only about when their valueOf call runs during initialization.
	 */
	OOAName YEAR = OOAName.valueOf("Year");
}
