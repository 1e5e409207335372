/*
 * Holds a catalogue of static dictionary entries, each pairing Shlaer-Mellor, Executable UML and
 * Executable UML2 names with optional icon resource paths, and turns them into one HTML dictionary
 * page. getDictionaryPage writes the page header, contents and introduction, then
 * appendDictionaryEntries emits one table per category through appendDictionaryEntryHeader and
 * appendDictionaryEntryRow. The row method also collects each distinct entry into a shared list.
 * That list must be complete before appendDictionaryEntryIndex runs once per notation and sorts a
 * copy with EntryNameComparator to build the alphabetical indexes. main saves the page to a file
 * and can run checkEntriesAgainstIcons, which reflects over the entry fields and compares their
 * icon paths with the .gif files found on disk.
 */
package com.quavetix.model.ooa;

import com.quavetix.util.FileHelper;
import com.quavetix.util.HTMLConstants;
import com.quavetix.util.HTMLHelper;
import com.quavetix.util.StringHelper;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Dictionary of Shlaer-Mellor, Executable UML and Executable UML2 terms used by OOA Tool,
 * along with the generator for the OOA Dictionary HTML page.
 */
public abstract class OOADictionary extends OOADictionary0_01 implements HTMLConstants {

    /**
     * Compares two entries using the specified notations in order until one of the
     * notation names doesn't compare the same or there are no more notations.
     */
    public static class EntryNameComparator implements Comparator<OOADictionaryEntry> {
        /**
         * Notation order used for comparison. The first element is the primary key and later
         * elements only break ties. It is set once in the constructor from a copy, so changing the
         * caller's array afterwards can't alter the ordering of a sort already in progress.
         */
        private Notation[] m_notations;

        /**
         * Rejects a null array at construction, so a misuse fails here rather than later inside
         * Arrays.sort. An empty array is accepted; it gives a comparator that reports every pair
         * of entries as equal, so a stable sort would leave the input order untouched.
         */
        public EntryNameComparator(Notation[] notations) {
            if (notations == null) {
                throw new NullPointerException("Notations required");
            }

            // clone makes a new array holding the same Notation references. The comparator
            // therefore keeps its own order even if the caller later reuses or rearranges the
            // array it passed in; appendDictionaryEntryIndex builds a fresh array for each index
            // in any case.
            m_notations = notations.clone();
        }

        @Override
        public int compare(OOADictionaryEntry firstEntry, OOADictionaryEntry secondEntry) {
            for (Notation notation : m_notations) {
                // String.compareTo orders by UTF-16 code units and is case-sensitive. With
                // Shlaer-Mellor first, "Action" and "Active Object" first differ at the fifth
                // character, 'o' (111) against 'v' (118), so the result is negative and Action
                // sorts first. Every uppercase letter sorts before every lowercase letter, so
                // "Zone" would precede "apple". The name returned by getName is dereferenced, so
                // it must not be null for any listed notation.
                int result = firstEntry.getName(notation).compareTo(secondEntry.getName(notation));
                if (result != 0) return result;
            }

        	// Reached only when every listed notation gives equal names, or when the array is
        	// empty. Arrays.sort is stable for object arrays, so such entries keep the order they
        	// had in the entries list, which is page order.
        	return 0;
        }
    }

    // Dictionary Entries

    public static final OOADictionaryEntry OOA_TOOL = new OOADictionaryEntry(
            "OOA Tool",
            null,
            null,
            "/com/quavetix/images/QuaveTix.gif",
            "/com/quavetix/images/uml/QuaveTix.gif",
            null);

    /**
     * Three-argument form that passes names only and no icon paths. The two trailing nulls sit in
     * the same positions where IMPORTED_OBJECT passes its alternative Executable UML name and a
     * third name.
     */
    public static final OOADictionaryEntry OOA_DICTIONARY = new OOADictionaryEntry(
            "OOA Dictionary",
            null,
            null);

    /**
     * Same names-only form as OOA_DICTIONARY, so it contributes no icon path for
     * checkEntriesAgainstIcons to match against the scanned files.
     */
    public static final OOADictionaryEntry OOA_INTERCHANGE_FORMAT = new OOADictionaryEntry(
            "OOA Interchange Format",
            null,
            null);

    public static final OOADictionaryEntry ACTION_LANGUAGE = new OOADictionaryEntry(
            "Action Language",
            null,
            null);

    public static final OOADictionaryEntry ARCHETYPE_LANGUAGE = new OOADictionaryEntry(
            "Archetype Language",
            null,
            null);

    public static final OOADictionaryEntry PATTERN_LANGUAGE = new OOADictionaryEntry(
            "Pattern Language",
            null,
            null);

    /**
     * Six-argument form: three names followed by three icon resource paths. Here one path lies
     * under images and one under images/uml, with null in the images/uml2 position. These strings
     * use the same form that checkEntriesAgainstIcons builds from the directory listings, so they
     * must match the file names exactly, including case.
     */
    public static final OOADictionaryEntry IMPORTED_OBJECT = new OOADictionaryEntry(
            "Imported Object",
            "Imported Class",
            null,
            "/com/quavetix/images/ImportedObject.gif",
            "/com/quavetix/images/uml/ImportedObject.gif",
            null);

    /**
     * All three icon positions carry paths, one in each of the three directories that
     * checkEntriesAgainstIcons scans. Each ActiveObject.gif must therefore exist in its directory
     * for the check to stay silent about this entry.
     */
    public static final OOADictionaryEntry ACTIVE_OBJECT = new OOADictionaryEntry(
            "Active Object",
            "Active Class",
            null,
            "/com/quavetix/images/ActiveObject.gif",
            "/com/quavetix/images/uml/ActiveObject.gif",
            "/com/quavetix/images/uml2/ActiveObject.gif");

    /**
     * Built from ATTRIBUTE, which is inherited rather than declared in this class. When an
     * inherited field lives in the superclass, Java has already initialized it before this class's
     * static fields run, so ATTRIBUTE and its getExecutableUMLIcon value are ready here. This
     * entry gets its own first icon, reuses ATTRIBUTE's Executable UML icon and passes null last.
     * The page lists it only in verbose mode.
     */
    public static final OOADictionaryEntry PREFERRED_IDENTIFYING_ATTRIBUTE = new OOADictionaryEntry(
            ATTRIBUTE,
            "/com/quavetix/images/PreferredIdentifyingAttribute.gif",
            ATTRIBUTE.getExecutableUMLIcon(),
            null).setShortNote("Preferred Identifying");

    /**
     * The two-entry form pairs SIMPLE_ATTRIBUTE with PREFERRED_IDENTIFYING_ATTRIBUTE, so this
     * declaration must stay below that one. Java rejects an initializer that reads a static field
     * by its simple name before the field's declaration, reporting an illegal forward reference.
     */
    public static final OOADictionaryEntry PREFERRED_IDENTIFYING_SIMPLE_ATTRIBUTE = new OOADictionaryEntry(
            SIMPLE_ATTRIBUTE,
            PREFERRED_IDENTIFYING_ATTRIBUTE).setShortNote("Preferred Identifying");

    /**
     * Same pairing as the simple form above, with ARBITRARY_ID_ATTRIBUTE as the first entry.
     * Unlike PREFERRED_IDENTIFYING_ATTRIBUTE itself, this variant is listed in the Information
     * Model table even when verbose is false.
     */
    public static final OOADictionaryEntry PREFERRED_IDENTIFYING_ARBITRARY_ID_ATTRIBUTE = new
            OOADictionaryEntry(
            ARBITRARY_ID_ATTRIBUTE,
            PREFERRED_IDENTIFYING_ATTRIBUTE).setShortNote("Preferred Identifying");

    /**
     * Mixes icon sources: the first comes from PREFERRED_IDENTIFYING_ATTRIBUTE and the second from
     * MATHEMATICALLY_DEPENDENT_ATTRIBUTE, so both must already be initialized. Like
     * PREFERRED_IDENTIFYING_ATTRIBUTE, it appears on the page only in verbose mode. The two
     * entries built from it just below are always listed.
     */
    public static final OOADictionaryEntry PREFERRED_IDENTIFYING_MATHEMATICALLY_DEPENDENT_ATTRIBUTE = new
            OOADictionaryEntry(
            MATHEMATICALLY_DEPENDENT_ATTRIBUTE,
            PREFERRED_IDENTIFYING_ATTRIBUTE.getShlaerMellorIcon(),
            MATHEMATICALLY_DEPENDENT_ATTRIBUTE.getExecutableUMLIcon(),
            null).setShortNote("Preferred Identifying");

    /**
     * The second argument names the entry declared just above rather than recombining the two
     * original sources. That is why this declaration must follow
     * PREFERRED_IDENTIFYING_MATHEMATICALLY_DEPENDENT_ATTRIBUTE.
     */
    public static final OOADictionaryEntry PREFERRED_IDENTIFYING_MATHEMATICALLY_DEPENDENT_SIMPLE_ATTRIBUTE = new
            OOADictionaryEntry(
            MATHEMATICALLY_DEPENDENT_SIMPLE_ATTRIBUTE,
            PREFERRED_IDENTIFYING_MATHEMATICALLY_DEPENDENT_ATTRIBUTE).setShortNote("Preferred Identifying");

    /**
     * Same second argument as the simple form above. The repeated short note is what sets these
     * rows apart from their base entries in the trailing column that appendDictionaryEntryRow
     * writes for every row.
     */
    public static final OOADictionaryEntry PREFERRED_IDENTIFYING_MATHEMATICALLY_DEPENDENT_REFERENTIAL_ATTRIBUTE = new
            OOADictionaryEntry(
            MATHEMATICALLY_DEPENDENT_REFERENTIAL_ATTRIBUTE,
            PREFERRED_IDENTIFYING_MATHEMATICALLY_DEPENDENT_ATTRIBUTE).setShortNote("Preferred Identifying");

    public static final OOADictionaryEntry PREFERRED_IDENTIFYING_REFERENTIAL_TRUE_ATTRIBUTE = new
            OOADictionaryEntry(
            REFERENTIAL_TRUE_ATTRIBUTE,
            PREFERRED_IDENTIFYING_ATTRIBUTE).setShortNote("Preferred Identifying");

    public static final OOADictionaryEntry PREFERRED_IDENTIFYING_REFERENTIAL_POLYMORPHIC_ATTRIBUTE = new
            OOADictionaryEntry(
            REFERENTIAL_POLYMORPHIC_ATTRIBUTE,
            PREFERRED_IDENTIFYING_ATTRIBUTE).setShortNote("Preferred Identifying");

    public static final OOADictionaryEntry PREFERRED_IDENTIFYING_SIMPLE_POLYMORPHIC_ATTRIBUTE = new
            OOADictionaryEntry(
            SIMPLE_POLYMORPHIC_ATTRIBUTE,
            PREFERRED_IDENTIFYING_ATTRIBUTE).setShortNote("Preferred Identifying");

    /**
     * The short note "Descending" marks this row in the trailing column. The entry takes
     * ORDERED_IDENTIFYING_ATTRIBUTE as its base and supplies its own ReverseOrdered image paths
     * for the first two icon positions, with null for the third.
     */
    public static final OOADictionaryEntry REVERSE_ORDERED_IDENTIFYING_ATTRIBUTE = new OOADictionaryEntry(
            ORDERED_IDENTIFYING_ATTRIBUTE,
            "/com/quavetix/images/ReverseOrderedIdentifyingAttribute.gif",
            "/com/quavetix/images/uml/ReverseOrderedIdentifyingAttribute.gif",
            null).setShortNote("Descending");

    /**
     * All three icon positions carry a CompetitiveSimpleRelationship.gif, one in each scanned
     * directory. The short note is the only text that tells this row apart from
     * SIMPLE_RELATIONSHIP, which appears directly above it in the Information Model table.
     */
    public static final OOADictionaryEntry COMPETITIVE_SIMPLE_RELATIONSHIP = new OOADictionaryEntry(
            SIMPLE_RELATIONSHIP,
            "/com/quavetix/images/CompetitiveSimpleRelationship.gif",
            "/com/quavetix/images/uml/CompetitiveSimpleRelationship.gif",
            "/com/quavetix/images/uml2/CompetitiveSimpleRelationship.gif").setShortNote("Competitive");

    /**
     * A fully named entry with its own names and icons rather than a short-note variant.
     * COMPETITIVE_LOOP_CONSTRAINED_SIMPLE_RELATIONSHIP below takes it as its base entry, so this
     * declaration must come first.
     */
    public static final OOADictionaryEntry LOOP_CONSTRAINED_SIMPLE_RELATIONSHIP = new OOADictionaryEntry(
            "Loop Constrained Relationship",
            "Subset Constrained Association",
            null,
            "/com/quavetix/images/LoopConstrainedRelationship.gif",
            "/com/quavetix/images/uml/LoopConstrainedRelationship.gif",
            null);

    /**
     * Base entry is LOOP_CONSTRAINED_SIMPLE_RELATIONSHIP, a named entry, rather than
     * SIMPLE_RELATIONSHIP. The three icon paths are all given explicitly.
     */
    public static final OOADictionaryEntry COMPETITIVE_LOOP_CONSTRAINED_SIMPLE_RELATIONSHIP = new OOADictionaryEntry(
            LOOP_CONSTRAINED_SIMPLE_RELATIONSHIP,
            "/com/quavetix/images/CompetitiveLoopConstrainedRelationship.gif",
            "/com/quavetix/images/uml/CompetitiveLoopConstrainedRelationship.gif",
            "/com/quavetix/images/uml2/CompetitiveLoopConstrainedRelationship.gif").setShortNote("Competitive");

    public static final OOADictionaryEntry LOOP_CONSTRAINED_ASSOCIATIVE_RELATIONSHIP = new OOADictionaryEntry(
            ASSOCIATIVE_RELATIONSHIP,
            "/com/quavetix/images/LoopConstrainedAssociativeRelationship.gif",
            "/com/quavetix/images/uml/LoopConstrainedAssociativeRelationship.gif",
            null).setShortNote("Loop Constrained");

    /**
     * A fully named entry with its own Shlaer-Mellor and Executable UML names rather than a
     * short-note variant of ASSOCIATIVE_RELATIONSHIP.
     * COMPETITIVE_LOOP_CONSTRAINED_ASSOCIATIVE_RELATIONSHIP uses it as its base entry, so it must
     * be declared above that entry.
     */
    public static final OOADictionaryEntry COMPETITIVE_ASSOCIATIVE_RELATIONSHIP = new OOADictionaryEntry(
            "Competitive Relationship",
            "Competitive Association",
            null,
            "/com/quavetix/images/CompetitiveRelationship.gif",
            "/com/quavetix/images/uml/CompetitiveRelationship.gif",
            "/com/quavetix/images/uml2/CompetitiveRelationship.gif");

    public static final OOADictionaryEntry COMPETITIVE_LOOP_CONSTRAINED_ASSOCIATIVE_RELATIONSHIP = new OOADictionaryEntry(
            COMPETITIVE_ASSOCIATIVE_RELATIONSHIP,
            "/com/quavetix/images/LoopConstrainedCompetitiveRelationship.gif",
            "/com/quavetix/images/uml/LoopConstrainedCompetitiveRelationship.gif",
            "/com/quavetix/images/uml2/LoopConstrainedCompetitiveRelationship.gif").setShortNote("Loop Constrained");

    public static final OOADictionaryEntry LOOP_CONSTRAINED_MATHEMATICALLY_DEPENDENT_RELATIONSHIP = new OOADictionaryEntry(
            MATHEMATICALLY_DEPENDENT_RELATIONSHIP,
            "/com/quavetix/images/LoopConstrainedMathematicallyDependentRelationship.gif",
            "/com/quavetix/images/uml/LoopConstrainedMathematicallyDependentRelationship.gif",
            null).setShortNote("Loop Constrained");

    /**
     * Adds the short note Polymorphic to SUBTYPE_SUPERTYPE_RELATIONSHIP and supplies paths in all
     * three icon positions.
     */
    public static final OOADictionaryEntry POLYMORPHIC_SUBTYPE_SUPERTYPE_RELATIONSHIP = new OOADictionaryEntry(
            SUBTYPE_SUPERTYPE_RELATIONSHIP,
            "/com/quavetix/images/PolymorphicSubtypeSupertypeRelationship.gif",
            "/com/quavetix/images/uml/PolymorphicSubtypeSupertypeRelationship.gif",
            "/com/quavetix/images/uml2/PolymorphicSubtypeSupertypeRelationship.gif").setShortNote("Polymorphic");

    /**
     * Two-entry form with PREDEFINED_TYPE as the second argument. PREDEFINED_TYPE itself appears
     * in the Data Type table only in verbose mode, while this entry and the other Predefined types
     * always appear there.
     */
    public static final OOADictionaryEntry PREDEFINED_BOOLEAN_TYPE = new OOADictionaryEntry(
            BOOLEAN_TYPE,
            PREDEFINED_TYPE).setShortNote("Predefined");

    /**
     * Only the first icon position is set, to a generic bullet image. The two nulls leave no path
     * for the other notations, so checkEntriesAgainstIcons has only that one file to look for.
     */
    public static final OOADictionaryEntry DEFAULT_LEGAL_VALUE = new OOADictionaryEntry(
            LEGAL_VALUE,
            "/com/quavetix/images/LargeSquareBullet.gif",
            null,
            null).setShortNote("Default");

    public static final OOADictionaryEntry PREDEFINED_SYMBOLIC_TYPE = new OOADictionaryEntry(
            SYMBOLIC_TYPE,
            PREDEFINED_TYPE).setShortNote("Predefined");

    public static final OOADictionaryEntry PREDEFINED_NUMERIC_TYPE = new OOADictionaryEntry(
            NUMERIC_TYPE,
            PREDEFINED_TYPE).setShortNote("Predefined");

    public static final OOADictionaryEntry PREDEFINED_DOMAIN_ALLOCATED_ID_TYPE = new OOADictionaryEntry(
            DOMAIN_ALLOCATED_ID_TYPE,
            PREDEFINED_TYPE).setShortNote("Predefined");

    /**
     * setObjectName(true) is chained onto the constructor, and its return value is what the final
     * field holds, so that setter has to return the entry. The work-product entries from
     * DOMAIN_CHART onward end at the constructor without this call.
     */
    public static final OOADictionaryEntry DATA_ITEM = new OOADictionaryEntry(
            "Data Item",
            "Parameter",
            null,
            "/com/quavetix/images/DataItem.gif",
            null,
            null).setObjectName(true);

    /**
     * Passed as the last argument to STATE_MODEL, so it must be declared above that entry. It
     * carries icons for all three directories.
     */
    public static final OOADictionaryEntry EVENT_DESTINATION = new OOADictionaryEntry(
            "Event Destination",
            null,
            null,
            "/com/quavetix/images/EventDestination.gif",
            "/com/quavetix/images/uml/EventDestination.gif",
            "/com/quavetix/images/uml2/EventDestination.gif").setObjectName(true);

    /**
     * Four-argument form whose last argument is an existing entry, EVENT_DESTINATION, in place of
     * icon paths. LIFECYCLE_MODEL and ASSIGNER_MODEL in turn pass this entry, forming a chain that
     * fixes the declaration order of these fields.
     */
    public static final OOADictionaryEntry STATE_MODEL = new OOADictionaryEntry(
            "State Model",
            "State Machine",
            null,
            EVENT_DESTINATION).setObjectName(true);

    public static final OOADictionaryEntry IMPORTED_STATE_MODEL = new OOADictionaryEntry(
            "Imported State Model",
            "Imported State Machine",
            null,
            "/com/quavetix/images/ImportedStateModel.gif",
            "/com/quavetix/images/uml/ImportedStateModel.gif",
            "/com/quavetix/images/uml2/ImportedStateModel.gif");

    public static final OOADictionaryEntry LIFECYCLE_MODEL = new OOADictionaryEntry(
            "Lifecycle Model",
            "Lifecycle Machine",
            null,
            STATE_MODEL).setObjectName(true);

    public static final OOADictionaryEntry ASSIGNER_MODEL = new OOADictionaryEntry(
            "Assigner Model",
            "Assigner Machine",
            null,
            STATE_MODEL).setObjectName(true);

    /**
     * Third link in the chain EVENT_DESTINATION, STATE_MODEL, ASSIGNER_MODEL.
     * MULTIPLE_ASSIGNER_MODEL below passes the same ASSIGNER_MODEL.
     */
    public static final OOADictionaryEntry SINGLE_ASSIGNER_MODEL = new OOADictionaryEntry(
            "Single Assigner Model",
            "Single Assigner Machine",
            null,
            ASSIGNER_MODEL).setObjectName(true);

    public static final OOADictionaryEntry MULTIPLE_ASSIGNER_MODEL = new OOADictionaryEntry(
            "Multiple Assigner Model",
            "Multiple Assigner Machine",
            null,
            ASSIGNER_MODEL).setObjectName(true);

    /**
     * A named entry with all three icon paths. POLYMORPHIC_EVENT, POLYMORPHIC_EVENT_MAPPING and
     * the other polymorphic entries are declared independently of it.
     */
    public static final OOADictionaryEntry POLYMORPHIC_DESTINATION = new OOADictionaryEntry(
            "Polymorphic Destination",
            null,
            null,
            "/com/quavetix/images/PolymorphicDestination.gif",
            "/com/quavetix/images/uml/PolymorphicDestination.gif",
            "/com/quavetix/images/uml2/PolymorphicDestination.gif").setObjectName(true);

    public static final OOADictionaryEntry STATE = new OOADictionaryEntry(
            "State",
            null,
            null,
            "/com/quavetix/images/State.gif",
            "/com/quavetix/images/uml/State.gif",
            null).setObjectName(true);

    /**
     * Reuses STATE's first icon through getShlaerMellorIcon and adds its own StateWithAction image
     * under images/uml. It is listed only in verbose mode, but SIMPLE_STATE_WITH_ACTION, which is
     * built from it, is always listed.
     */
    public static final OOADictionaryEntry STATE_WITH_ACTION = new OOADictionaryEntry(
            STATE,
            STATE.getShlaerMellorIcon(),
            "/com/quavetix/images/uml/StateWithAction.gif",
            null).setShortNote("With <code>Action</code>");

    public static final OOADictionaryEntry NON_DELETION_STATE = new OOADictionaryEntry(
            "Non-Deletion State",
            null,
            null,
            "/com/quavetix/images/NonDeletionState.gif",
            "/com/quavetix/images/uml/NonDeletionState.gif",
            null).setObjectName(true);

    /**
     * Last argument is STATE, so the icon-free form depends on STATE being initialized above.
     */
    public static final OOADictionaryEntry SIMPLE_STATE = new OOADictionaryEntry(
            "Simple State",
            null,
            null,
            STATE).setObjectName(true);

    /**
     * Two-entry form with STATE_WITH_ACTION as the second argument, so both STATE_WITH_ACTION and
     * SIMPLE_STATE must be declared before it.
     */
    public static final OOADictionaryEntry SIMPLE_STATE_WITH_ACTION = new OOADictionaryEntry(
            SIMPLE_STATE,
            STATE_WITH_ACTION).setShortNote("With <code>Action</code>");

    public static final OOADictionaryEntry CREATION_STATE = new OOADictionaryEntry(
            "Creation State",
            null,
            null,
            "/com/quavetix/images/CreationState.gif",
            "/com/quavetix/images/uml/CreationState.gif",
            null).setObjectName(true);

    /**
     * Follows the same pattern as STATE_WITH_ACTION: the first icon is copied from CREATION_STATE,
     * and only the images/uml path is new. The short note text includes an HTML code element.
     */
    public static final OOADictionaryEntry CREATION_STATE_WITH_ACTION = new OOADictionaryEntry(
            CREATION_STATE,
            CREATION_STATE.getShlaerMellorIcon(),
            "/com/quavetix/images/uml/CreationStateWithAction.gif",
            null).setShortNote("With <code>Action</code>");

    public static final OOADictionaryEntry DELETION_STATE = new OOADictionaryEntry(
            "Deletion State",
            null,
            null,
            "/com/quavetix/images/DeletionState.gif",
            "/com/quavetix/images/uml/DeletionState.gif",
            null).setObjectName(true);

    /**
     * Same construction as CREATION_STATE_WITH_ACTION, with DELETION_STATE as the base and icon
     * source.
     */
    public static final OOADictionaryEntry DELETION_STATE_WITH_ACTION = new OOADictionaryEntry(
            DELETION_STATE,
            DELETION_STATE.getShlaerMellorIcon(),
            "/com/quavetix/images/uml/DeletionStateWithAction.gif",
            null).setShortNote("With <code>Action</code>");

    public static final OOADictionaryEntry NON_CREATION_STATE = new OOADictionaryEntry(
            "Non-Creation State",
            null,
            null,
            "/com/quavetix/images/NonCreationState.gif",
            "/com/quavetix/images/uml/NonCreationState.gif",
            null).setObjectName(true);

    /**
     * Root of the event chain. STATE_MODEL_EVENT and SUBTYPE_EVENT pass EVENT, and CREATION_EVENT
     * and TRANSITION_EVENT pass STATE_MODEL_EVENT, so these declarations must keep this order.
     */
    public static final OOADictionaryEntry EVENT = new OOADictionaryEntry(
            "Event",
            null,
            null,
            "/com/quavetix/images/Event.gif",
            "/com/quavetix/images/uml/Event.gif",
            "/com/quavetix/images/uml2/Event.gif").setObjectName(true);

    public static final OOADictionaryEntry STATE_MODEL_EVENT = new OOADictionaryEntry(
            "State Model Event",
            null,
            null,
            EVENT).setObjectName(true);

    public static final OOADictionaryEntry CREATION_EVENT = new OOADictionaryEntry(
            "Creation Event",
            null,
            null,
            STATE_MODEL_EVENT).setObjectName(true);

    public static final OOADictionaryEntry TRANSITION_EVENT = new OOADictionaryEntry(
            "Transition Event",
            null,
            null,
            STATE_MODEL_EVENT).setObjectName(true);

    public static final OOADictionaryEntry POLYMORPHIC_EVENT = new OOADictionaryEntry(
            "Polymorphic Event",
            null,
            null,
            "/com/quavetix/images/PolymorphicEvent.gif",
            "/com/quavetix/images/uml/PolymorphicEvent.gif",
            "/com/quavetix/images/uml2/PolymorphicEvent.gif").setObjectName(true);

    /**
     * Has paths under images and images/uml only. checkEntriesAgainstIcons therefore checks two
     * files for this entry.
     */
    public static final OOADictionaryEntry DOMAIN_CROSSING_EVENT = new OOADictionaryEntry(
            "Domain-Crossing Event",
            null,
            null,
            "/com/quavetix/images/DomainCrossingEvent.gif",
            "/com/quavetix/images/uml/DomainCrossingEvent.gif",
            null).setObjectName(true);

    public static final OOADictionaryEntry SUBTYPE_EVENT = new OOADictionaryEntry(
            "Subtype Event",
            "Subclass Event",
            null,
            EVENT).setObjectName(true);

    public static final OOADictionaryEntry POLYMORPHIC_EVENT_MAPPING = new OOADictionaryEntry(
            "Polymorphic Event Mapping",
            null,
            null,
            "/com/quavetix/images/PolymorphicEventMapping.gif",
            "/com/quavetix/images/uml/PolymorphicEventMapping.gif",
            "/com/quavetix/images/uml2/PolymorphicEventMapping.gif").setObjectName(true);

    /**
     * Its Executable UML name, Asynchronous Communication Path, pairs with the Synchronous
     * Communication Path given for ACCESS_PATH. The work-product notes at the end of
     * appendDictionaryEntries describe the same split between communication and access.
     */
    public static final OOADictionaryEntry COMMUNICATION_PATH = new OOADictionaryEntry(
            "Communication Path",
            "Asynchronous Communication Path",
            null,
            "/com/quavetix/images/CommunicationPath.gif",
            "/com/quavetix/images/uml/CommunicationPath.gif",
            "/com/quavetix/images/uml2/CommunicationPath.gif").setObjectName(true);

    public static final OOADictionaryEntry INTERNAL_EVENT = new OOADictionaryEntry(
            "Internal Event",
            "Internal Signal",
            null,
            "/com/quavetix/images/InternalEvent.gif",
            "/com/quavetix/images/uml/InternalEvent.gif",
            "/com/quavetix/images/uml2/InternalEvent.gif").setObjectName(true);

    public static final OOADictionaryEntry EXTERNAL_EVENT = new OOADictionaryEntry(
            "External Event",
            "External Signal",
            null,
            "/com/quavetix/images/ExternalEvent.gif",
            "/com/quavetix/images/uml/ExternalEvent.gif",
            "/com/quavetix/images/uml2/ExternalEvent.gif").setObjectName(true);

    /**
     * RECEIVED_DATA_ITEM and CARRIED_DATA_ITEM pass this entry as their last argument. It has a
     * path only in the first icon position.
     */
    public static final OOADictionaryEntry EVENT_DATA_ITEM = new OOADictionaryEntry(
            "Event Data Item",
            "Event Parameter",
            null,
            "/com/quavetix/images/EventDataItem.gif",
            null,
            null).setObjectName(true);

    public static final OOADictionaryEntry RECEIVED_DATA_ITEM = new OOADictionaryEntry(
            "Received Data Item",
            "Received Parameter",
            null,
            EVENT_DATA_ITEM).setObjectName(true);

    public static final OOADictionaryEntry CARRIED_DATA_ITEM = new OOADictionaryEntry(
            "Carried Data Item",
            "Carried Parameter",
            null,
            EVENT_DATA_ITEM).setObjectName(true);

    /**
     * Base entry for NEW_STATE_TRANSITION, EVENT_IGNORED_TRANSITION and CANNOT_HAPPEN_TRANSITION,
     * which pass it as their last argument.
     */
    public static final OOADictionaryEntry TRANSITION = new OOADictionaryEntry(
            "Transition",
            null,
            null,
            "/com/quavetix/images/Transition.gif",
            null,
            null).setObjectName(true);

    public static final OOADictionaryEntry NEW_STATE_TRANSITION = new OOADictionaryEntry(
            "New State Transition",
            null,
            null,
            TRANSITION).setObjectName(true);

    public static final OOADictionaryEntry EVENT_IGNORED_TRANSITION = new OOADictionaryEntry(
            "Event Ignored Transition",
            null,
            null,
            TRANSITION).setObjectName(true);

    public static final OOADictionaryEntry CANNOT_HAPPEN_TRANSITION = new OOADictionaryEntry(
            "Cannot Happen Transition",
            null,
            null,
            TRANSITION).setObjectName(true);

    public static final OOADictionaryEntry TRANSITION_NOTE = new OOADictionaryEntry(
            "Transition Note",
            null,
            null,
            "/com/quavetix/images/TransitionNote.gif",
            "/com/quavetix/images/uml/TransitionNote.gif",
            null).setObjectName(true);

    public static final OOADictionaryEntry OPERATION_OWNER = new OOADictionaryEntry(
            "Operation Owner",
            null,
            null,
            "/com/quavetix/images/OperationOwner.gif",
            "/com/quavetix/images/uml/OperationOwner.gif",
            null).setObjectName(true);

    /**
     * Passed as the last argument by REQUEST_WORMHOLE and by BRIDGING_PROCESS,
     * SYNCHRONOUS_RETURN_PROCESS and ASYNCHRONOUS_RETURN_PROCESS, so it must be declared before
     * all four.
     */
    public static final OOADictionaryEntry WORMHOLE = new OOADictionaryEntry(
            "Wormhole",
            null,
            null,
            "/com/quavetix/images/Wormhole.gif",
            "/com/quavetix/images/uml/Wormhole.gif",
            null).setObjectName(true);

    public static final OOADictionaryEntry REQUEST_WORMHOLE = new OOADictionaryEntry(
            "Request Wormhole",
            null,
            null,
            WORMHOLE).setObjectName(true);

    /**
     * FUNCTION, further down, passes this entry as its last argument. Only the first icon position
     * has a path.
     */
    public static final OOADictionaryEntry OPERATION = new OOADictionaryEntry(
            "Operation",
            null,
            null,
            "/com/quavetix/images/Operation.gif",
            null,
            null).setObjectName(true);

    /**
     * Shared base for REQUEST_MAPPING, SYNCHRONOUS_RETURN_MAPPING, ASYNCHRONOUS_RETURN_MAPPING,
     * COUNTERPART_MAPPING and SEMANTIC_SHIFT_MAPPING, which all follow it directly.
     */
    public static final OOADictionaryEntry BRIDGE_MAPPING = new OOADictionaryEntry(
            "Bridge Mapping",
            null,
            null,
            "/com/quavetix/images/BridgeMapping.gif",
            "/com/quavetix/images/uml/BridgeMapping.gif",
            null).setObjectName(true);

    public static final OOADictionaryEntry REQUEST_MAPPING = new OOADictionaryEntry(
            "Request Mapping",
            null,
            null,
            BRIDGE_MAPPING).setObjectName(true);

    public static final OOADictionaryEntry SYNCHRONOUS_RETURN_MAPPING = new OOADictionaryEntry(
            "Synchronous Return Mapping",
            null,
            null,
            BRIDGE_MAPPING).setObjectName(true);

    public static final OOADictionaryEntry ASYNCHRONOUS_RETURN_MAPPING = new OOADictionaryEntry(
            "Asynchronous Return Mapping",
            null,
            null,
            BRIDGE_MAPPING).setObjectName(true);

    public static final OOADictionaryEntry COUNTERPART_MAPPING = new OOADictionaryEntry(
            "Counterpart Mapping",
            null,
            null,
            BRIDGE_MAPPING).setObjectName(true);

    public static final OOADictionaryEntry SEMANTIC_SHIFT_MAPPING = new OOADictionaryEntry(
            "Semantic Shift Mapping",
            null,
            null,
            BRIDGE_MAPPING).setObjectName(true);

    /**
     * OBJECT_OBSERVER, EVENT_GENERATED_OBSERVER and OPERATION_INVOKED_OBSERVER pass this entry as
     * their last argument.
     */
    public static final OOADictionaryEntry DOMAIN_OBSERVER = new OOADictionaryEntry(
            "Domain Observer",
            null,
            null,
            "/com/quavetix/images/DomainObserver.gif",
            "/com/quavetix/images/uml/DomainObserver.gif",
            null).setObjectName(true);

    public static final OOADictionaryEntry OBJECT_OBSERVER = new OOADictionaryEntry(
            "Object Observer",
            null,
            null,
            DOMAIN_OBSERVER).setObjectName(true);

    /**
     * Passes the inherited ATTRIBUTE as the last argument; CALCULATED_ATTRIBUTE does the same
     * further down.
     */
    public static final OOADictionaryEntry OBSERVED_ATTRIBUTE = new OOADictionaryEntry(
            "Observed Attribute",
            null,
            null,
            ATTRIBUTE).setObjectName(true);

    public static final OOADictionaryEntry EVENT_GENERATED_OBSERVER = new OOADictionaryEntry(
            "Event Generated Observer",
            null,
            null,
            DOMAIN_OBSERVER).setObjectName(true);

    public static final OOADictionaryEntry OPERATION_INVOKED_OBSERVER = new OOADictionaryEntry(
            "Operation Invoked Observer",
            null,
            null,
            DOMAIN_OBSERVER).setObjectName(true);

    public static final OOADictionaryEntry FUNCTION = new OOADictionaryEntry(
            "Function",
            null,
            null,
            OPERATION).setObjectName(true);

    public static final OOADictionaryEntry ATTRIBUTE_CALCULATION = new OOADictionaryEntry(
            "Attribute Calculation",
            null,
            null,
            "/com/quavetix/images/AttributeCalculation.gif",
            "/com/quavetix/images/uml/AttributeCalculation.gif",
            null).setObjectName(true);

    public static final OOADictionaryEntry CALCULATED_ATTRIBUTE = new OOADictionaryEntry(
            "Calculated Attribute",
            null,
            null,
            ATTRIBUTE).setObjectName(true);

    public static final OOADictionaryEntry RELATIONSHIP_NAVIGATION = new OOADictionaryEntry(
            "Relationship Navigation",
            null,
            null,
            "/com/quavetix/images/RelationshipNavigation.gif",
            "/com/quavetix/images/uml/RelationshipNavigation.gif",
            null).setObjectName(true);

    /**
     * Base for UNARY_OPERATOR, BINARY_OPERATOR and DOT_OPERATOR. Only the first icon position is
     * set.
     */
    public static final OOADictionaryEntry OPERATOR = new OOADictionaryEntry(
            "Operator",
            null,
            null,
            "/com/quavetix/images/Operator.gif",
            null,
            null).setObjectName(true);

    public static final OOADictionaryEntry UNARY_OPERATOR = new OOADictionaryEntry(
            "Unary Operator",
            null,
            null,
            OPERATOR).setObjectName(true);

    public static final OOADictionaryEntry BINARY_OPERATOR = new OOADictionaryEntry(
            "Binary Operator",
            null,
            null,
            OPERATOR).setObjectName(true);

    public static final OOADictionaryEntry DOT_OPERATOR = new OOADictionaryEntry(
            "Dot Operator",
            null,
            null,
            OPERATOR).setObjectName(true);

    public static final OOADictionaryEntry EVENT_DESTINATION_OPERATION = new OOADictionaryEntry(
            "Event Destination Operation",
            null,
            null,
            "/com/quavetix/images/EventDestinationOperation.gif",
            "/com/quavetix/images/uml/EventDestinationOperation.gif",
            "/com/quavetix/images/uml2/EventDestinationOperation.gif").setObjectName(true);

    /**
     * Its Executable UML name is Procedure, and EVENT_DESTINATION_OPERATION is passed as the last
     * argument, so that entry must be declared first.
     */
    public static final OOADictionaryEntry COMPOSED_OPERATION = new OOADictionaryEntry(
            "Composed Operation",
            "Procedure",
            null,
            EVENT_DESTINATION_OPERATION).setObjectName(true);

    /**
     * The Shlaer-Mellor name Action is also the Executable UML name given to PROCESS below. The
     * duplicate test in appendDictionaryEntryRow compares names within one notation at a time, so
     * both entries are kept. Each entry is then placed in an index by the name in that index's
     * leading notation.
     */
    public static final OOADictionaryEntry ACTION = new OOADictionaryEntry(
            "Action",
            "State Procedure",
            null,
            "/com/quavetix/images/Action.gif",
            "/com/quavetix/images/uml/Action.gif",
            null).setObjectName(true);

    public static final OOADictionaryEntry SYNCHRONOUS_SERVICE = new OOADictionaryEntry(
            "Synchronous Service",
            "External Procedure",
            null,
            "/com/quavetix/images/SynchronousService.gif",
            "/com/quavetix/images/uml/SynchronousService.gif",
            null).setObjectName(true);

    /**
     * Its Executable UML name is Action. STATE_MODEL_PROCESS and SUBTYPE_PROCESS pass this entry,
     * and OBJECT_PROCESS and OBJECT_INSTANCE_PROCESS pass STATE_MODEL_PROCESS.
     */
    public static final OOADictionaryEntry PROCESS = new OOADictionaryEntry(
            "Process",
            "Action",
            null,
            "/com/quavetix/images/Process.gif",
            "/com/quavetix/images/uml/Process.gif",
            null).setObjectName(true);

    public static final OOADictionaryEntry STATE_MODEL_PROCESS = new OOADictionaryEntry(
            "State Model Process",
            "State Model Action",
            null,
            PROCESS).setObjectName(true);

    public static final OOADictionaryEntry OBJECT_PROCESS = new OOADictionaryEntry(
            "Object Process",
            "Class Action",
            null,
            STATE_MODEL_PROCESS).setObjectName(true);

    public static final OOADictionaryEntry OBJECT_INSTANCE_PROCESS = new OOADictionaryEntry(
            "Object Instance Process",
            "Object Action",
            null,
            STATE_MODEL_PROCESS).setObjectName(true);

    public static final OOADictionaryEntry POLYMORPHIC_PROCESS = new OOADictionaryEntry(
            "Polymorphic Process",
            "Polymorphic Action",
            null,
            "/com/quavetix/images/PolymorphicProcess.gif",
            "/com/quavetix/images/uml/PolymorphicProcess.gif",
            null).setObjectName(true);

    /**
     * Passes WORMHOLE rather than PROCESS as its last argument, as do the two return process
     * entries after it.
     */
    public static final OOADictionaryEntry BRIDGING_PROCESS = new OOADictionaryEntry(
            "Bridging Process",
            "Bridging Action",
            null,
            WORMHOLE).setObjectName(true);

    public static final OOADictionaryEntry SYNCHRONOUS_RETURN_PROCESS = new OOADictionaryEntry(
            "Synchronous Return Process",
            "Synchronous Return Action",
            null,
            WORMHOLE).setObjectName(true);

    public static final OOADictionaryEntry ASYNCHRONOUS_RETURN_PROCESS = new OOADictionaryEntry(
            "Asynchronous Return Process",
            "Asynchronous Return Action",
            null,
            WORMHOLE).setObjectName(true);

    public static final OOADictionaryEntry SUBTYPE_PROCESS = new OOADictionaryEntry(
            "Subtype Process",
            "Subclass Action",
            null,
            PROCESS).setObjectName(true);

    public static final OOADictionaryEntry POLYMORPHIC_PROCESS_MAPPING = new OOADictionaryEntry(
            "Polymorphic Process Mapping",
            "Polymorphic Action Mapping",
            null,
            "/com/quavetix/images/PolymorphicProcessMapping.gif",
            "/com/quavetix/images/uml/PolymorphicProcessMapping.gif",
            null).setObjectName(true);

    /**
     * The Shlaer-Mellor name Parameter matches the Executable UML name of DATA_ITEM. Both entries
     * still reach the index list, because the duplicate test only compares names that belong to
     * the same notation.
     */
    public static final OOADictionaryEntry PARAMETER = new OOADictionaryEntry(
            "Parameter",
            "Operation Parameter",
            null,
            DATA_ITEM).setObjectName(true);

    /**
     * Three-argument form with an entry first, then the strings Pin and null. The For Process
     * variants of PARAMETER, INPUT_PARAMETER and OUTPUT_PARAMETER are listed only in verbose mode.
     * The user-defined, predefined input and parameter input variants are always listed.
     */
    public static final OOADictionaryEntry PARAMETER_FOR_PROCESS = new OOADictionaryEntry(
            PARAMETER,
            "Pin",
            null).setShortNote("For <code>Process</code>");

    public static final OOADictionaryEntry INPUT_PARAMETER = new OOADictionaryEntry(
            "Input Parameter",
            null,
            null,
            "/com/quavetix/images/InputParameter.gif",
            null,
            null).setObjectName(true);

    public static final OOADictionaryEntry INPUT_PARAMETER_FOR_PROCESS = new OOADictionaryEntry(
            INPUT_PARAMETER,
            "Input Pin",
            null).setShortNote("For <code>Process</code>");

    public static final OOADictionaryEntry OUTPUT_PARAMETER = new OOADictionaryEntry(
            "Output Parameter",
            null,
            null,
            "/com/quavetix/images/OutputParameter.gif",
            null,
            null).setObjectName(true);

    public static final OOADictionaryEntry OUTPUT_PARAMETER_FOR_PROCESS = new OOADictionaryEntry(
            OUTPUT_PARAMETER,
            "Output Pin",
            null).setShortNote("For <code>Process</code>");

    /**
     * Last argument is INPUT_PARAMETER; its For Process variant below takes this entry as its
     * base.
     */
    public static final OOADictionaryEntry USER_DEFINED_INPUT_PARAMETER = new OOADictionaryEntry(
            "User Defined Input Parameter",
            null,
            null,
            INPUT_PARAMETER).setObjectName(true);

    public static final OOADictionaryEntry USER_DEFINED_INPUT_PARAMETER_FOR_PROCESS = new OOADictionaryEntry(
            USER_DEFINED_INPUT_PARAMETER,
            "User Defined Input Pin",
            null).setShortNote("For <code>Process</code>");

    public static final OOADictionaryEntry USER_DEFINED_OUTPUT_PARAMETER = new OOADictionaryEntry(
            "User Defined Output Parameter",
            null,
            null,
            OUTPUT_PARAMETER).setObjectName(true);

    public static final OOADictionaryEntry USER_DEFINED_OUTPUT_PARAMETER_FOR_PROCESS = new OOADictionaryEntry(
            USER_DEFINED_OUTPUT_PARAMETER,
            "User Defined Output Pin",
            null).setShortNote("For <code>Process</code>");

    /**
     * A separately named entry with its own first icon rather than a variant built from
     * INPUT_PARAMETER.
     */
    public static final OOADictionaryEntry PREDEFINED_INPUT_PARAMETER = new OOADictionaryEntry(
            "Predefined Input Parameter",
            null,
            null,
            "/com/quavetix/images/PredefinedInputParameter.gif",
            null,
            null).setObjectName(true);

    public static final OOADictionaryEntry PREDEFINED_INPUT_PARAMETER_FOR_PROCESS = new OOADictionaryEntry(
            PREDEFINED_INPUT_PARAMETER,
            "Predefined Input Pin",
            null).setShortNote("For <code>Process</code>");

    public static final OOADictionaryEntry PREDEFINED_OUTPUT_PARAMETER = new OOADictionaryEntry(
            "Predefined Output Parameter",
            null,
            null,
            "/com/quavetix/images/PredefinedOutputParameter.gif",
            null,
            null).setObjectName(true);

    public static final OOADictionaryEntry EVENT_DATA_ITEM_PARAMETER = new OOADictionaryEntry(
            "Event Data Item Parameter",
            "Event Parameter Parameter",
            null,
            "/com/quavetix/images/EventDataItemParameter.gif",
            null,
            null).setObjectName(true);

    public static final OOADictionaryEntry PARAMETER_INPUT_PARAMETER = new OOADictionaryEntry(
            "Parameter Input Parameter",
            null,
            null,
            "/com/quavetix/images/ParameterInputParameter.gif",
            null,
            null).setObjectName(true);

    public static final OOADictionaryEntry PARAMETER_INPUT_PARAMETER_FOR_PROCESS = new OOADictionaryEntry(
            PARAMETER_INPUT_PARAMETER,
            "Parameter Input Pin",
            null).setShortNote("For <code>Process</code>");

    public static final OOADictionaryEntry PARAMETER_OUTPUT_PARAMETER = new OOADictionaryEntry(
            "Parameter Output Parameter",
            null,
            null,
            "/com/quavetix/images/ParameterOutputParameter.gif",
            null,
            null).setObjectName(true);

    public static final OOADictionaryEntry OBSERVED_ATTRIBUTE_PARAMETER = new OOADictionaryEntry(
            "Observed Attribute Parameter",
            null,
            null,
            "/com/quavetix/images/ObservedAttributeParameter.gif",
            null,
            null).setObjectName(true);

    /**
     * Its Executable UML name is Synchronous Communication Path, and all three icon positions
     * carry paths, as with COMMUNICATION_PATH.
     */
    public static final OOADictionaryEntry ACCESS_PATH = new OOADictionaryEntry(
            "Access Path",
            "Synchronous Communication Path",
            null,
            "/com/quavetix/images/AccessPath.gif",
            "/com/quavetix/images/uml/AccessPath.gif",
            "/com/quavetix/images/uml2/AccessPath.gif").setObjectName(true);

    public static final OOADictionaryEntry INTERNAL_PROCESS_INVOCATION = new OOADictionaryEntry(
            "Internal Process Invocation",
            "Internal Action Invocation",
            null,
            "/com/quavetix/images/InternalProcessInvocation.gif",
            "/com/quavetix/images/uml/InternalProcessInvocation.gif",
            null).setObjectName(true);

    public static final OOADictionaryEntry EXTERNAL_PROCESS_INVOCATION = new OOADictionaryEntry(
            "External Process Invocation",
            "External Action Invocation",
            null,
            "/com/quavetix/images/ExternalProcessInvocation.gif",
            "/com/quavetix/images/uml/ExternalProcessInvocation.gif",
            null).setObjectName(true);

    /**
     * Passes EXTERNAL_PROCESS_INVOCATION, which must therefore be declared above it.
     */
    public static final OOADictionaryEntry SYNCHRONOUS_SERVICE_PROCESS_INVOCATION = new OOADictionaryEntry(
            "Synchronous Service Process Invocation",
            "External Procedure Action Invocation",
            null,
            EXTERNAL_PROCESS_INVOCATION).setObjectName(true);

    public static final OOADictionaryEntry CONTROL_RECEPTION_POINT = new OOADictionaryEntry(
            "Control Reception Point",
            null,
            null,
            "/com/quavetix/images/ControlReceptionPoint.gif",
            "/com/quavetix/images/uml/ControlReceptionPoint.gif",
            null).setObjectName(true);

    public static final OOADictionaryEntry SOLICITED_EXTERNAL_EVENT = new OOADictionaryEntry(
            "Solicited External Event",
            "Solicited External Signal",
            null,
            "/com/quavetix/images/SolicitedExternalEvent.gif",
            "/com/quavetix/images/uml/SolicitedExternalEvent.gif",
            null).setObjectName(true);

    /**
     * The only row in the Process Model table. That table uses the narrower notation set when
     * verbose is false.
     */
    public static final OOADictionaryEntry PROCESS_MODEL = new OOADictionaryEntry(
            "Process Model",
            "Action Model",
            null,
            "/com/quavetix/images/ProcessModel.gif",
            "/com/quavetix/images/uml/ProcessModel.gif",
            null).setObjectName(true);

    public static final OOADictionaryEntry OPERATION_BODY = new OOADictionaryEntry(
            "Operation Body",
            null,
            null,
            "/com/quavetix/images/OperationBody.gif",
            null,
            null).setObjectName(true);

    public static final OOADictionaryEntry TRANSFORMATION = new OOADictionaryEntry(
            "Transformation",
            null,
            null,
            "/com/quavetix/images/Transformation.gif",
            null,
            null).setObjectName(true);

    public static final OOADictionaryEntry SIMULATION = new OOADictionaryEntry(
            "Simulation",
            null,
            null,
            "/com/quavetix/images/Simulation.gif",
            null,
            null).setObjectName(true);

    /**
     * MODEL_POPULATION passes this entry as its last argument.
     */
    public static final OOADictionaryEntry PROJECT_POPULATION = new OOADictionaryEntry(
            "Project Population",
            null,
            null,
            "/com/quavetix/images/ProjectPopulation.gif",
            null,
            null).setObjectName(true);

    public static final OOADictionaryEntry MODEL_POPULATION = new OOADictionaryEntry(
            "Model Population",
            null,
            null,
            PROJECT_POPULATION).setObjectName(true);

    public static final OOADictionaryEntry METAMODEL_POPULATION = new OOADictionaryEntry(
            "Metamodel Population",
            null,
            null,
            "/com/quavetix/images/MetamodelPopulation.gif",
            null,
            null).setObjectName(true);

    public static final OOADictionaryEntry OUTPUT_POPULATION = new OOADictionaryEntry(
            "Output Population",
            null,
            null,
            "/com/quavetix/images/OutputPopulation.gif",
            null,
            null).setObjectName(true);

    public static final OOADictionaryEntry SNAPSHOT_POPULATION = new OOADictionaryEntry(
            "Snapshot Population",
            null,
            null,
            "/com/quavetix/images/SnapshotPopulation.gif",
            null,
            null).setObjectName(true);

    public static final OOADictionaryEntry INPUT_POPULATION = new OOADictionaryEntry(
            "Input Population",
            null,
            null,
            "/com/quavetix/images/InputPopulation.gif",
            null,
            null).setObjectName(true);

    /**
     * Variant of INPUT_POPULATION with the short note Metamodel and its own images-directory icon.
     * METAMODEL_DOMAIN_POPULATION follows the same pattern but also fills the images/uml position.
     */
    public static final OOADictionaryEntry METAMODEL_INPUT_POPULATION = new OOADictionaryEntry(
            INPUT_POPULATION,
            "/com/quavetix/images/MetamodelInputPopulation.gif",
            null,
            null).setShortNote("Metamodel");

    public static final OOADictionaryEntry DOMAIN_POPULATION = new OOADictionaryEntry(
            "Domain Population",
            null,
            null,
            "/com/quavetix/images/DomainPopulation.gif",
            "/com/quavetix/images/uml/DomainPopulation.gif",
            null).setObjectName(true);

    public static final OOADictionaryEntry METAMODEL_DOMAIN_POPULATION = new OOADictionaryEntry(
            DOMAIN_POPULATION,
            "/com/quavetix/images/MetamodelDomainPopulation.gif",
            "/com/quavetix/images/uml/MetamodelDomainPopulation.gif",
            null).setShortNote("Metamodel");

    public static final OOADictionaryEntry OBJECT_INSTANCE_TABLE = new OOADictionaryEntry(
            "Object Instance Table",
            "Object Table",
            null,
            "/com/quavetix/images/ObjectInstanceTable.gif",
            null,
            null).setObjectName(true);

    /**
     * Paired in the Simulation table with OBJECT_INSTANCE_TABLE and ATTRIBUTE_INSTANCE, each with
     * a path only in the first icon position.
     */
    public static final OOADictionaryEntry OBJECT_INSTANCE = new OOADictionaryEntry(
            "Object Instance",
            "Object",
            null,
            "/com/quavetix/images/ObjectInstance.gif",
            null,
            null).setObjectName(true);

    public static final OOADictionaryEntry ATTRIBUTE_INSTANCE = new OOADictionaryEntry(
            "Attribute Instance",
            "Attribute Slot",
            null,
            "/com/quavetix/images/AttributeInstance.gif",
            null,
            null).setObjectName(true);

    public static final OOADictionaryEntry RELATIONSHIP_INSTANCE_TABLE = new OOADictionaryEntry(
            "Relationship Instance Table",
            "Link Table",
            null,
            "/com/quavetix/images/RelationshipInstanceTable.gif",
            "/com/quavetix/images/uml/RelationshipInstanceTable.gif",
            null).setObjectName(true);

    /**
     * Fills the first two icon positions, unlike PARTICIPANT_INSTANCE after it, which has only the
     * first.
     */
    public static final OOADictionaryEntry RELATIONSHIP_INSTANCE = new OOADictionaryEntry(
            "Relationship Instance",
            "Link",
            null,
            "/com/quavetix/images/RelationshipInstance.gif",
            "/com/quavetix/images/uml/RelationshipInstance.gif",
            null).setObjectName(true);

    public static final OOADictionaryEntry PARTICIPANT_INSTANCE = new OOADictionaryEntry(
            "Participant Instance",
            "Link End",
            null,
            "/com/quavetix/images/ParticipantInstance.gif",
            null,
            null).setObjectName(true);

    public static final OOADictionaryEntry EVENT_INSTANCE_TABLE = new OOADictionaryEntry(
            "Event Instance Table",
            "Occurrence Table",
            null,
            "/com/quavetix/images/EventInstanceTable.gif",
            "/com/quavetix/images/uml/EventInstanceTable.gif",
            "/com/quavetix/images/uml2/EventInstanceTable.gif").setObjectName(true);

    /**
     * All three icon positions are filled, matching EVENT_INSTANCE_TABLE above.
     */
    public static final OOADictionaryEntry EVENT_INSTANCE = new OOADictionaryEntry(
            "Event Instance",
            "Occurrence",
            null,
            "/com/quavetix/images/EventInstance.gif",
            "/com/quavetix/images/uml/EventInstance.gif",
            "/com/quavetix/images/uml2/EventInstance.gif").setObjectName(true);

    public static final OOADictionaryEntry EVENT_DATA_ITEM_INSTANCE = new OOADictionaryEntry(
            "Event Data Item Instance",
            "Event Argument",
            null,
            "/com/quavetix/images/EventDataItemInstance.gif",
            null,
            null).setObjectName(true);

    public static final OOADictionaryEntry STATE_MACHINE_TABLE = new OOADictionaryEntry(
            "State Machine Table",
            "State Machine Instance Table",
            null,
            "/com/quavetix/images/StateMachineTable.gif",
            "/com/quavetix/images/uml/StateMachineTable.gif",
            "/com/quavetix/images/uml2/StateMachineTable.gif").setObjectName(true);

    /**
     * The Shlaer-Mellor name State Machine equals the Executable UML name given to STATE_MODEL.
     * The duplicate test compares names only within the same notation, so both entries reach the
     * indexes.
     */
    public static final OOADictionaryEntry STATE_MACHINE = new OOADictionaryEntry(
            "State Machine",
            "State Machine Instance",
            null,
            "/com/quavetix/images/StateMachine.gif",
            "/com/quavetix/images/uml/StateMachine.gif",
            "/com/quavetix/images/uml2/StateMachine.gif").setObjectName(true);

    public static final OOADictionaryEntry TRANSLATION = new OOADictionaryEntry(
            "Translation",
            null,
            null,
            "/com/quavetix/images/Translation.gif",
            null,
            null).setObjectName(true);

    /**
     * From here on, the work-product entries end at the constructor without setObjectName, unlike
     * the model-element entries above.
     */
    public static final OOADictionaryEntry DOMAIN_CHART = new OOADictionaryEntry(
            "Domain Chart",
            null,
            null,
            "/com/quavetix/images/DomainChart.gif",
            "/com/quavetix/images/uml/DomainChart.gif",
            null);

    public static final OOADictionaryEntry PROJECT_MATRIX = new OOADictionaryEntry(
            "Project Matrix",
            null,
            null,
            "/com/quavetix/images/ProjectMatrix.gif",
            null,
            null);

    /**
     * Its single icon path lies under images/uml but occupies the first icon position, where most
     * entries put an images path. checkEntriesAgainstIcons gathers icons from every notation and
     * compares full strings, so the position doesn't affect that check.
     */
    public static final OOADictionaryEntry USE_CASE_DIAGRAM = new OOADictionaryEntry(
            "Use Case Diagram",
            null,
            null,
            "/com/quavetix/images/uml/UseCaseDiagram.gif",
            null,
            null);

    public static final OOADictionaryEntry USE_CASE_ACTIVITY_DIAGRAM = new OOADictionaryEntry(
            "Use Case Activity Diagram",
            null,
            null,
            "/com/quavetix/images/uml/UseCaseActivityDiagram.gif",
            null,
            null);

    public static final OOADictionaryEntry SUBSYSTEM_RELATIONSHIP_MODEL = new OOADictionaryEntry(
            "Subsystem Relationship Model",
            "Subsystem Relationship Diagram",
            null,
            "/com/quavetix/images/SubsystemRelationshipModel.gif",
            "/com/quavetix/images/uml/SubsystemRelationshipModel.gif",
            null);

    /**
     * One of the entries that fills the third name position with a distinct term, here
     * Communication in place of Collaboration.
     */
    public static final OOADictionaryEntry SUBSYSTEM_COMMUNICATION_MODEL = new OOADictionaryEntry(
            "Subsystem Communication Model",
            "Subsystem Asynchronous Collaboration Diagram",
            "Subsystem Asynchronous Communication Diagram",
            "/com/quavetix/images/SubsystemCommunicationModel.gif",
            "/com/quavetix/images/uml/SubsystemCommunicationModel.gif",
            "/com/quavetix/images/uml2/SubsystemCommunicationModel.gif");

    public static final OOADictionaryEntry SUBSYSTEM_ACCESS_MODEL = new OOADictionaryEntry(
            "Subsystem Access Model",
            "Subsystem Synchronous Collaboration Diagram",
            "Subsystem Synchronous Communication Diagram",
            "/com/quavetix/images/SubsystemAccessModel.gif",
            "/com/quavetix/images/uml/SubsystemAccessModel.gif",
            null);

    /**
     * A work-product entry with names and icons for the first two notations and null for the
     * third.
     */
    public static final OOADictionaryEntry OBJECT_INFORMATION_MODEL = new OOADictionaryEntry(
            "Object Information Model",
            "Class Diagram",
            null,
            "/com/quavetix/images/ObjectInformationModel.gif",
            "/com/quavetix/images/uml/ObjectInformationModel.gif",
            null);

    public static final OOADictionaryEntry OBJECT_COMMUNICATION_MODEL = new OOADictionaryEntry(
            "Object Communication Model",
            "Asynchronous Collaboration Diagram",
            "Asynchronous Communication Diagram",
            "/com/quavetix/images/ObjectCommunicationModel.gif",
            "/com/quavetix/images/uml/ObjectCommunicationModel.gif",
            "/com/quavetix/images/uml2/ObjectCommunicationModel.gif");

    public static final OOADictionaryEntry OBJECT_ACCESS_MODEL = new OOADictionaryEntry(
            "Object Access Model",
            "Synchronous Collaboration Diagram",
            "Synchronous Communication Diagram",
            "/com/quavetix/images/ObjectAccessModel.gif",
            "/com/quavetix/images/uml/ObjectAccessModel.gif",
            "/com/quavetix/images/uml2/ObjectAccessModel.gif");

    /**
     * Gives a distinct third name, State Machine Diagram, but no images/uml2 icon.
     */
    public static final OOADictionaryEntry STATE_TRANSITION_DIAGRAM = new OOADictionaryEntry(
            "State Transition Diagram",
            "Statechart Diagram",
            "State Machine Diagram",
            "/com/quavetix/images/StateTransitionDiagram.gif",
            "/com/quavetix/images/uml/StateTransitionDiagram.gif",
            null);

    public static final OOADictionaryEntry STATE_TRANSITION_TABLE = new OOADictionaryEntry(
            "State Transition Table",
            null,
            null,
            "/com/quavetix/images/StateTransitionTable.gif",
            "/com/quavetix/images/uml/StateTransitionTable.gif",
            null);

    public static final OOADictionaryEntry DATA_FLOW_DIAGRAM = new OOADictionaryEntry(
            "Data Flow Diagram",
            "Activity Diagram",
            null,
            "/com/quavetix/images/DataFlowDiagram.gif",
            "/com/quavetix/images/uml/DataFlowDiagram.gif",
            null);

    /**
     * Passes DATA_FLOW_DIAGRAM, which is listed only in verbose mode, while this entry and
     * SYNCHRONOUS_DATA_FLOW_DIAGRAM are always listed.
     */
    public static final OOADictionaryEntry ACTION_DATA_FLOW_DIAGRAM = new OOADictionaryEntry(
            "Action Data Flow Diagram",
            "State Procedure Activity Diagram",
            null,
            DATA_FLOW_DIAGRAM);

    public static final OOADictionaryEntry SYNCHRONOUS_DATA_FLOW_DIAGRAM = new OOADictionaryEntry(
            "Synchronous Data Flow Diagram",
            "External Procedure Activity Diagram",
            null,
            DATA_FLOW_DIAGRAM);

    /**
     * All three icon positions are filled, so checkEntriesAgainstIcons expects a
     * ThreadOfControlChart.gif in each scanned directory.
     */
    public static final OOADictionaryEntry THREAD_OF_CONTROL_CHART = new OOADictionaryEntry(
            "Thread of Control Chart",
            "Sequence Diagram",
            null,
            "/com/quavetix/images/ThreadOfControlChart.gif",
            "/com/quavetix/images/uml/ThreadOfControlChart.gif",
            "/com/quavetix/images/uml2/ThreadOfControlChart.gif");

    /**
     * Its icon is a generic HTML file image under images.
     */
    public static final OOADictionaryEntry INFORMATION_MODEL_REPORT = new OOADictionaryEntry(
            "Information Model Report",
            null,
            null,
            "/com/quavetix/images/HTMLFile.gif",
            null,
            null);

    /**
     * Saves the OOA Dictionary page to the file given as first argument, or to a default file.
     * Also checks entries against icons when no arguments are given.
     * @param args optional file to save to.
     */
    public static void main(String[] args) {
        // Provide path to file on commandline to save to file, e.g.:
        // C:\DataFiles\Projects\OOATool\website\OOA10\OOADictionary.html

        String filename = (args.length > 0) && (args[0].length() > 0)
                ? args[0]
                : "C:\\DataFiles\\Projects\\OOATool\\website\\OOA10\\OOADictionary.html";

        // filename is args[0] when that argument is present and non-empty, otherwise a fixed
        // default path. An empty first argument therefore writes the default file, yet it still
        // makes args.length equal 1, so the icon check below is skipped.
        try {
            // Builds the whole page in memory with PageType.WEBSITE, so links use the relative
            // prefix and images use the website images path, then writes it in one call. On
            // IOException the trace is printed and main still goes on to the icon check.
            FileHelper.saveText(getDictionaryPage(PageType.WEBSITE), new File(filename));
            System.out.println("Saved dictionary page to: " + filename);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Check icons in source only when run without arguments

        if (args.length == 0) {
            // Runs the icon scan, which reads a fixed source directory, only when main received no
            // arguments at all.
            checkEntriesAgainstIcons();
        }
    }

    /**
     * @param pageType determines what URL should be used for anchors back to the website.
     * @return the OOA of OOA dictionary page contents.
     */
    public static String getDictionaryPage(PageType pageType) {
        // Non-verbose shortcut. The verbose-only rows are dropped, and the Recursive Design, Data
        // Type, Process Model, Action Language and Translation tables omit the Executable UML2
        // column.
        return getDictionaryPage(pageType, false);
    }

    /**
     * @param pageType determines what URL should be used for anchors back to the website.
     * @param verbose if <code>true</code> more entries and notations will be included.
     * @return the OOA of OOA dictionary page contents.
     */
    public static String getDictionaryPage(PageType pageType, boolean verbose) {
        // One builder accumulates every section in order. The helper calls and the append methods
        // all write into it, and nothing leaves it until toString at the end.
        StringBuilder builder = new StringBuilder();
        String title = "OOA10 - OOA Dictionary";
        String copyright = "Copyright (c) 2007-2010 by Sample Software Company. All rights reserved.";
        String description = null;
        // The generator value in the page header is taken from OOA_TOOL.getName(), so renaming
        // that entry changes the page metadata.
        String generator = OOA_TOOL.getName();
        String keywords = "Shlaer-Mellor, Executable UML, UML2, Dictionary";
        // Website pages link back with the relative ../ prefix, while other page types get an
        // absolute site prefix. The same prefix goes to the page header and is concatenated into
        // the introduction's links.
        String websiteAnchorPrefix = pageType.isWebsite() ? "../" : "http://www.model-dictionary.example/";

        // The page header receives the metadata assembled above, before any body content is
        // written.
        HTMLHelper.appendPageHeader(builder, pageType, title, copyright, description, generator, keywords, websiteAnchorPrefix);
        HTMLHelper.appendBodyHeader(builder, pageType, "OOA Dictionary");

        // Contents

        HTMLHelper.appendElement(builder, "<h2>", "Contents", "</h2>");
        // The href targets here must match anchors written later. Some are literal names in
        // appendDictionaryEntries, and others are built by appendSubsystemEntriesHeader from each
        // subsystem name; this list expects RecursiveDesignEntries for Recursive Design, for
        // example.
        HTMLHelper.appendLines(builder,
                "<p><ul>",
                "<li><a href=\"#Introduction\">Introduction</a></li>",
                "<li><a href=\"#OOAofOOAEntries\">OOA of OOA Entries</a><ul>",
                "<li><a href=\"#RecursiveDesignEntries\">Recursive Design Entries</a></li>",
                "<li><a href=\"#InformationModelEntries\">Information Model Entries</a></li>",
                "<li><a href=\"#DataTypeEntries\">Data Type Entries</a></li>",
                "<li><a href=\"#StateModelEntries\">State Model Entries</a></li>",
                "<li><a href=\"#OperationEntries\">Operation Entries</a></li>",
                "<li><a href=\"#ProcessModelEntries\">Process Model Entries</a></li>",
                "<li><a href=\"#ActionLanguageEntries\">Action Language Entries</a></li>",
                "<li><a href=\"#SimulationEntries\">Simulation Entries</a></li>",
                "<li><a href=\"#TranslationEntries\">Translation Entries</a></li></ul></li>",
                "<li><a href=\"#OOAWorkProductEntries\">OOA Work Product Entries</a></li>");
        // One index link per notation. The target is toNoSpacesString plus Index, the same
        // expression appendDictionaryEntryIndex uses for its anchor, so the links follow any
        // notation that is added.
        for (Notation notation : Notation.values()) {
            HTMLHelper.appendLines(builder, "<li><a href=\"#" + notation.toNoSpacesString() + "Index\">" + notation + " Index</a></li>");
        }
        HTMLHelper.appendLines(builder, "</ul></p>");

        // Introductory Text

        HTMLHelper.appendElement(builder, "<h2>", "<a name=\"Introduction\">Introduction</a>", "</h2>");
        // The introduction is static text apart from websiteAnchorPrefix, which is concatenated
        // into each link target.
        HTMLHelper.appendLines(builder,
                "<p>",
                "The OOA Dictionary attempts to provide a complete list of Shlaer-Mellor terms used in the <a href=\"" +
                        websiteAnchorPrefix + "OOA10/OOAofOOA.html\">OOA of OOA</a> including terms " +
                        "that haven't yet been included in the official metamodel but which are used in " +
                        "<a href=\"" + websiteAnchorPrefix + "QuaveTix.html\">OOA Tool</a> " +
                        "(see <a href=\"" + websiteAnchorPrefix + "README.html#QuaveTix.ooa\">QuaveTix.ooa</a>).",
                        "For this reason, the dictionary is at present undergoing continuous change.",
                        "It also provides the equivalent Executable UML <a href=\"" + websiteAnchorPrefix +
                        "References.html#xtUML02\">[xtUML02]</a> " +
                        "terms used in OOA Tool when Executable UML notation is selected, " +
                        "along with the equivalent Executable UML2 (xtUML + UML2) terms.",
                        "The dictionary also shows any icons that OOA Tool associates with a given term.",
                        "Unfortunately, the dictionary does not yet give any descriptions for these terms.",
                        "The dictionary is initially organized by category.",
                        "However, alphabetically ordered notation specific indexes are given afterwards allowing fast lookup of terms.",
                        "Notes are also provided on various mapping issues.",
                        "</p><p>",
                        "This dictionary page is automatically generated from the internal dictionary used within OOA Tool " +
                        " to define model element names which are then used in user interface titles and labels.",
                        "The internal dictionary is also used to populate notation specific metamodel data for simulation and translation purposes.",
                        "To browse the exact dictionary used within any given version of OOA Tool, the OOA Dictionary must be viewed within " +
                        "OOA Tool via the <code>Help</code> menu.",
                        "</p>");

        // Append the entries for each category, saving them to a list.

        String imagesPath = pageType.isWebsite() ? "../images/QuaveTix/" : null;
        // Filled by appendDictionaryEntries with each distinct entry in page order. It is the only
        // input the per-notation indexes receive, so it must be fully populated before the index
        // loop runs.
        List<OOADictionaryEntry> entries = new ArrayList<>();
        appendDictionaryEntries(builder, imagesPath, verbose, entries);

        // Generate an alphabetical index for each notation

        for (Notation notation : Notation.values()) {
            // Each call sorts its own array copy, so the list keeps page order between notations
            // and every index is built from the same set of entries.
            appendDictionaryEntryIndex(builder, notation, entries, imagesPath);
        }

        HTMLHelper.appendPageTrailer(builder, pageType, copyright, "../");

        return builder.toString();
	}

    /**
     * Writes an h3 whose anchor name is built from the subsystem name and the suffix Entries. The
     * contents list expects DataTypeEntries for Data Type, so renaming a subsystem here also means
     * changing the hard-coded contents link.
     */
    private static void appendSubsystemEntriesHeader(StringBuilder builder, String subsystem) {
        HTMLHelper.appendElement(builder, "<h3>", "<a name=\"" + StringHelper.removeAllSpace(subsystem) + "Entries\">" +
                          subsystem + " Entries</a>", "</h3>");
    }

	/**
	 * Writes every category table in a fixed order and records entries as a side effect. Each
	 * appendDictionaryEntryRow call may add its entry to entries, so the row order here decides
	 * both the on-page order and which entry is kept when a name set repeats. verbose widens the
	 * narrower tables to all notations and adds several rows.
	 */
	protected static void appendDictionaryEntries(StringBuilder builder, String imagesPath, boolean verbose, List<OOADictionaryEntry> entries) {

		// OOA of OOA Entries

		HTMLHelper.appendElement(builder, "<h2>", "<a name=\"OOAofOOAEntries\">OOA of OOA Entries</a>", "</h2>");
        HTMLHelper.appendLines(builder,
                "<p><b>Notes:</b><ol>",
                "<li>Shlaer-Mellor names of objects defined in the OOA of OOA are shown below in a <code>Monospaced</code> font while other names are shown in a normal font.</li>",
                "<li>Names which duplicate a name used in a previous column or row (if we are in the first column) are shown in <font color=\"gray\">gray</font>.</li>",
                "</ol></p>");

        // Used for the categories that always show UML2 names. It is in the enum's declared order,
        // which is also the order appendDictionaryEntryRow walks when writing cells.
        Notation[] allNotations = Notation.values();
        // With verbose false this holds Shlaer-Mellor then Executable UML. With verbose true it is
        // the same array as allNotations, so every table shows all notations. Its order must match
        // Notation.values() for header cells and row cells to line up.
        Notation[] noUML2 = verbose ? allNotations : new Notation[] { Notation.SHLAER_MELLOR, Notation.EXECUTABLE_UML };
        // Reassigned before each table so that the header and the rows of that table share one
        // array.
        Notation[] notations = null;

        // Recursive Design

		appendSubsystemEntriesHeader(builder, "Recursive Design");
		// Each table follows the same sequence: open tag, header for the chosen notations, rows,
		// close tag and optional notes. Rows must get the same notations array as the header, or
		// the column counts differ.
		HTMLHelper.appendLine(builder, "<table border=\"1\">");
        notations = noUML2;
        appendDictionaryEntryHeader(builder, notations);

        // These rows use entries not declared in this class. They still go through the same row
        // method and join the shared list used by the indexes.
        appendDictionaryEntryRow(builder, PROJECT, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, EXTERNAL_PROJECT, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, EXTERNAL_PROJECT_UNLOADED, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, EXTERNAL_PROJECT_LOADED, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, EXTERNAL_PROJECT_LOAD_WARNING, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, EXTERNAL_PROJECT_LOAD_ERROR, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, ASSET, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, LOCAL_ASSET, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, IMPORTED_ASSET, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, DOMAIN, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, IMPORTED_DOMAIN, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, IMPORTED_DOMAIN_UNLOADED, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, IMPORTED_DOMAIN_LOADED, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, IMPORTED_DOMAIN_LOAD_ERROR, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, CLIENT_DOMAIN, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, SERVER_DOMAIN, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, BRIDGE, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, LAYER, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, CONNECTION, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, TASK, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, TASK_ACTIVITY, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, ASSET_ACTIVITY, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, SUBSYSTEM_ACTIVITY, notations, imagesPath, entries);

        HTMLHelper.appendLine(builder, "</table>");
        // The notes are fixed HTML emitted right after the table and carry no anchors.
        HTMLHelper.appendLines(builder,
                "<p><b>Notes:</b><ol>",
                "<li>A bridge is a type of dependency in Executable UML and a dependency is defined between a client and a <i>supplier</i>.</li>",
                "</ol></p>");

        // Information Model

		appendSubsystemEntriesHeader(builder, "Information Model");
		HTMLHelper.appendLine(builder, "<table border=\"1\">");
        notations = allNotations;
        appendDictionaryEntryHeader(builder, notations);

        appendDictionaryEntryRow(builder, INFORMATION_MODEL, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, UNPARTITIONED_INFORMATION_MODEL, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, PARTITIONED_INFORMATION_MODEL, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, SUBSYSTEM, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, ENTITY, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, OBJECT, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, UNASSIGNED_OBJECT, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, ASSIGNED_OBJECT, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, IMPORTED_OBJECT, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, ACTIVE_OBJECT, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, ATTRIBUTE, notations, imagesPath, entries);
        // Verbose-only rows sit between always-shown ones. Because gray marking compares against
        // the last saved entry, dropping such a row in non-verbose mode can change which names
        // appear gray on the row that follows.
        if (verbose) appendDictionaryEntryRow(builder, PREFERRED_IDENTIFYING_ATTRIBUTE, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, SIMPLE_TRUE_ATTRIBUTE, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, BASE_ATTRIBUTE, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, SIMPLE_ATTRIBUTE, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, PREFERRED_IDENTIFYING_SIMPLE_ATTRIBUTE, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, ARBITRARY_ID_ATTRIBUTE, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, PREFERRED_IDENTIFYING_ARBITRARY_ID_ATTRIBUTE, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, MATHEMATICALLY_DEPENDENT_ATTRIBUTE, notations, imagesPath, entries);
        if (verbose) appendDictionaryEntryRow(builder, PREFERRED_IDENTIFYING_MATHEMATICALLY_DEPENDENT_ATTRIBUTE, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, MATHEMATICALLY_DEPENDENT_SIMPLE_ATTRIBUTE, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, PREFERRED_IDENTIFYING_MATHEMATICALLY_DEPENDENT_SIMPLE_ATTRIBUTE, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, MATHEMATICALLY_DEPENDENT_REFERENTIAL_ATTRIBUTE, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, PREFERRED_IDENTIFYING_MATHEMATICALLY_DEPENDENT_REFERENTIAL_ATTRIBUTE, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, REFERENTIAL_ATTRIBUTE, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, REFERENTIAL_TRUE_ATTRIBUTE, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, PREFERRED_IDENTIFYING_REFERENTIAL_TRUE_ATTRIBUTE, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, REFERENTIAL_POLYMORPHIC_ATTRIBUTE, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, PREFERRED_IDENTIFYING_REFERENTIAL_POLYMORPHIC_ATTRIBUTE, notations, imagesPath, entries);
        // ATTRIBUTE_MAPPING is verbose-only, while the REFERENTIAL_POLYMORPHIC and
        // SIMPLE_POLYMORPHIC mapping rows are always listed.
        if (verbose) appendDictionaryEntryRow(builder, ATTRIBUTE_MAPPING, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, REFERENTIAL_POLYMORPHIC_ATTRIBUTE_MAPPING, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, SIMPLE_POLYMORPHIC_ATTRIBUTE, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, PREFERRED_IDENTIFYING_SIMPLE_POLYMORPHIC_ATTRIBUTE, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, SIMPLE_POLYMORPHIC_ATTRIBUTE_MAPPING, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, POLYMORPHIC_ATTRIBUTE, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, IDENTIFIER, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, UNORDERED_IDENTIFIER, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, ORDERED_IDENTIFIER, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, IDENTIFYING_ATTRIBUTE, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, ORDERED_IDENTIFYING_ATTRIBUTE, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, REVERSE_ORDERED_IDENTIFYING_ATTRIBUTE, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, RELATIONSHIP, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, UNASSIGNED_RELATIONSHIP, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, ASSIGNED_RELATIONSHIP, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, BINARY_RELATIONSHIP, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, SIMPLE_RELATIONSHIP, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, COMPETITIVE_SIMPLE_RELATIONSHIP, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, LOOP_CONSTRAINED_SIMPLE_RELATIONSHIP, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, COMPETITIVE_LOOP_CONSTRAINED_SIMPLE_RELATIONSHIP, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, ASSOCIATIVE_RELATIONSHIP, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, LOOP_CONSTRAINED_ASSOCIATIVE_RELATIONSHIP, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, COMPETITIVE_ASSOCIATIVE_RELATIONSHIP, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, COMPETITIVE_LOOP_CONSTRAINED_ASSOCIATIVE_RELATIONSHIP, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, COMPOSED_RELATIONSHIP, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, MATHEMATICALLY_DEPENDENT_RELATIONSHIP, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, LOOP_CONSTRAINED_MATHEMATICALLY_DEPENDENT_RELATIONSHIP, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, LOOP_INDEPENDENT_RELATIONSHIP, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, LOOP_DEPENDENT_RELATIONSHIP, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, LOOP_TRAVERSAL_MAPPING, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, SUBTYPE_SUPERTYPE_RELATIONSHIP, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, POLYMORPHIC_SUBTYPE_SUPERTYPE_RELATIONSHIP, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, PARTICIPANT, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, BINARY_PARTICIPANT, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, FIRST_PARTICIPANT, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, SECOND_PARTICIPANT, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, ASSOCIATIVE_PARTICIPANT, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, SUPERTYPE_PARTICIPANT, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, SUBTYPE_PARTICIPANT, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, PARTICIPANT_MAPPING, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, FIRST_TO_SECOND_MAPPING, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, SECOND_TO_FIRST_MAPPING, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, ASSOCIATIVE_TO_FIRST_MAPPING, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, ASSOCIATIVE_TO_SECOND_MAPPING, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, SUBTYPE_TO_SUPERTYPE_MAPPING, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, REFERENTIAL_ATTRIBUTE_MAPPING, notations, imagesPath, entries);

        HTMLHelper.appendLine(builder, "</table>");
        HTMLHelper.appendLines(builder,
                "<p><b>Notes:</b><ol>",
                "<li>UML uses the term <i>leaf</i> rather than <i>true</i> when referring to non-polymorphic elements.</li>",
                "<li>Loop constrained relationships are normally simple relationships which are loop dependent. However, associative and mathematically dependent relationships may also be loop constrained but we don't use the term in their name for brevity.</li>",
                "<li>Competitive relationships are normally associative relationships with an assigner model. However, simple relationships may also be competitive and define an assigner model but assignment responsibility can always be allocated to one of the competitors unless we are dealing with a many-to-many relationship in which case we need an associative relationship.</li>",
                "</ol></p>");

        // Data Type

        appendSubsystemEntriesHeader(builder, "Data Type");
        HTMLHelper.appendLine(builder, "<table border=\"1\">");
        // Data Type uses the narrower set, so with verbose false each row's Executable UML2 name
        // and icon are only checked, not shown. Any row that fails the hidden-notation test in
        // appendDictionaryEntryRow is reported on standard output.
        notations = noUML2;
        appendDictionaryEntryHeader(builder, notations);

        appendDictionaryEntryRow(builder, DATA_TYPE, notations, imagesPath, entries);
        // PREDEFINED_TYPE is shown only in verbose mode, although the Predefined variants built
        // from it below are always shown.
        if (verbose) appendDictionaryEntryRow(builder, PREDEFINED_TYPE, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, POPULATION_INDEPENDENT_TYPE, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, BOOLEAN_TYPE, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, PREDEFINED_BOOLEAN_TYPE, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, ENUMERATED_TYPE, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, SIMPLE_ENUMERATED_TYPE, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, ENUMERATED_SUBTYPE_TYPE, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, ENUMERATED_STATE_TYPE, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, LEGAL_VALUE, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, DEFAULT_LEGAL_VALUE, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, SYMBOLIC_TYPE, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, PREDEFINED_SYMBOLIC_TYPE, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, NUMERIC_TYPE, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, PREDEFINED_NUMERIC_TYPE, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, ARBITRARY_ID_TYPE, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, DOMAIN_ALLOCATED_ID_TYPE, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, PREDEFINED_DOMAIN_ALLOCATED_ID_TYPE, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, OBJECT_SPECIFIC_ID_TYPE, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, OBJECT_ALLOCATED_ID_TYPE, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, PARENT_ALLOCATED_ID_TYPE, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, EXTERNAL_TYPE, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, POPULATION_DEPENDENT_TYPE, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, OBJECT_INSTANCE_TYPE, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, EVENT_INSTANCE_TYPE, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, RETURN_COORDINATE_TYPE, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, TRANSFER_VECTOR_TYPE, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, DATA_VALUE, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, UNDEFINED_VALUE, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, POPULATION_INDEPENDENT_VALUE, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, BOOLEAN_VALUE, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, ENUMERATED_VALUE, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, SYMBOLIC_VALUE, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, NUMERIC_VALUE, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, ARBITRARY_ID_VALUE, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, EXTERNAL_VALUE, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, EXTERNALLY_RESOLVED_VALUE, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, EXTERNALLY_CREATED_VALUE, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, POPULATION_DEPENDENT_VALUE, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, OBJECT_INSTANCE_VALUE, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, EVENT_INSTANCE_VALUE, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, RETURN_COORDINATE_VALUE, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, TRANSFER_VECTOR_VALUE, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, DATA_ITEM, notations, imagesPath, entries);

        HTMLHelper.appendLine(builder, "</table>");

        // State Model

        appendSubsystemEntriesHeader(builder, "State Model");
        HTMLHelper.appendLine(builder, "<table border=\"1\">");
        // State Model shows all notations whether or not verbose is set.
        notations = allNotations;
        appendDictionaryEntryHeader(builder, notations);

        appendDictionaryEntryRow(builder, EVENT_DESTINATION, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, STATE_MODEL, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, IMPORTED_STATE_MODEL, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, LIFECYCLE_MODEL, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, ASSIGNER_MODEL, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, SINGLE_ASSIGNER_MODEL, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, MULTIPLE_ASSIGNER_MODEL, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, POLYMORPHIC_DESTINATION, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, EXTERNAL_ENTITY, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, STATE, notations, imagesPath, entries);
        // STATE_WITH_ACTION appears only in verbose mode; its derived SIMPLE_STATE_WITH_ACTION row
        // is unconditional.
        if (verbose) appendDictionaryEntryRow(builder, STATE_WITH_ACTION, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, NON_DELETION_STATE, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, SIMPLE_STATE, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, SIMPLE_STATE_WITH_ACTION, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, CREATION_STATE, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, CREATION_STATE_WITH_ACTION, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, DELETION_STATE, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, DELETION_STATE_WITH_ACTION, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, NON_CREATION_STATE, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, EVENT, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, STATE_MODEL_EVENT, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, CREATION_EVENT, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, TRANSITION_EVENT, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, POLYMORPHIC_EVENT, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, DOMAIN_CROSSING_EVENT, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, SUBTYPE_EVENT, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, POLYMORPHIC_EVENT_MAPPING, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, COMMUNICATION_PATH, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, INTERNAL_EVENT, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, EXTERNAL_EVENT, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, EVENT_DATA_ITEM, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, RECEIVED_DATA_ITEM, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, CARRIED_DATA_ITEM, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, TRANSITION, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, NEW_STATE_TRANSITION, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, EVENT_IGNORED_TRANSITION, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, CANNOT_HAPPEN_TRANSITION, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, TRANSITION_NOTE, notations, imagesPath, entries);

        HTMLHelper.appendLine(builder, "</table>");
        HTMLHelper.appendLines(builder,
                "<p><b>Notes:</b><ol>",
                "<li>External entities are also known as <i>terminators</i> in Shlaer-Mellor and <i>actors</i> in Executable UML.</li>",
                "</ol></p>");

        // Operation

        appendSubsystemEntriesHeader(builder, "Operation");
        HTMLHelper.appendLine(builder, "<table border=\"1\">");
        notations = allNotations;
        appendDictionaryEntryHeader(builder, notations);

        appendDictionaryEntryRow(builder, OPERATION_OWNER, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, OPERATION, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, BRIDGE_MAPPING, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, REQUEST_MAPPING, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, SYNCHRONOUS_RETURN_MAPPING, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, ASYNCHRONOUS_RETURN_MAPPING, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, COUNTERPART_MAPPING, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, SEMANTIC_SHIFT_MAPPING, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, DOMAIN_OBSERVER, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, OBJECT_OBSERVER, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, OBSERVED_ATTRIBUTE, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, EVENT_GENERATED_OBSERVER, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, OPERATION_INVOKED_OBSERVER, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, FUNCTION, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, ATTRIBUTE_CALCULATION, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, CALCULATED_ATTRIBUTE, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, RELATIONSHIP_NAVIGATION, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, OPERATOR, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, UNARY_OPERATOR, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, BINARY_OPERATOR, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, DOT_OPERATOR, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, EVENT_DESTINATION_OPERATION, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, COMPOSED_OPERATION, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, ACTION, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, SYNCHRONOUS_SERVICE, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, PROCESS, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, STATE_MODEL_PROCESS, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, OBJECT_PROCESS, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, OBJECT_INSTANCE_PROCESS, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, POLYMORPHIC_PROCESS, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, BRIDGING_PROCESS, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, SYNCHRONOUS_RETURN_PROCESS, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, ASYNCHRONOUS_RETURN_PROCESS, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, SUBTYPE_PROCESS, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, POLYMORPHIC_PROCESS_MAPPING, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, PARAMETER, notations, imagesPath, entries);
        // The first three For Process rows are verbose-only; the user-defined, predefined and
        // parameter input variants further down are not.
        if (verbose) appendDictionaryEntryRow(builder, PARAMETER_FOR_PROCESS, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, INPUT_PARAMETER, notations, imagesPath, entries);
        if (verbose) appendDictionaryEntryRow(builder, INPUT_PARAMETER_FOR_PROCESS, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, OUTPUT_PARAMETER, notations, imagesPath, entries);
        if (verbose) appendDictionaryEntryRow(builder, OUTPUT_PARAMETER_FOR_PROCESS, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, USER_DEFINED_INPUT_PARAMETER, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, USER_DEFINED_INPUT_PARAMETER_FOR_PROCESS, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, USER_DEFINED_OUTPUT_PARAMETER, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, USER_DEFINED_OUTPUT_PARAMETER_FOR_PROCESS, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, PREDEFINED_INPUT_PARAMETER, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, PREDEFINED_INPUT_PARAMETER_FOR_PROCESS, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, PREDEFINED_OUTPUT_PARAMETER, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, EVENT_DATA_ITEM_PARAMETER, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, PARAMETER_INPUT_PARAMETER, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, PARAMETER_INPUT_PARAMETER_FOR_PROCESS, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, PARAMETER_OUTPUT_PARAMETER, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, OBSERVED_ATTRIBUTE_PARAMETER, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, ACCESS_PATH, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, INTERNAL_PROCESS_INVOCATION, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, EXTERNAL_PROCESS_INVOCATION, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, SYNCHRONOUS_SERVICE_PROCESS_INVOCATION, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, WORMHOLE, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, REQUEST_WORMHOLE, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, CONTROL_RECEPTION_POINT, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, SOLICITED_EXTERNAL_EVENT, notations, imagesPath, entries);

        HTMLHelper.appendLine(builder, "</table>");

        // Process Model

        appendSubsystemEntriesHeader(builder, "Process Model");
        HTMLHelper.appendLine(builder, "<table border=\"1\">");
        // Process Model, Action Language and Translation each hold a single row and use the
        // narrower set.
        notations = noUML2;
        appendDictionaryEntryHeader(builder, notations);

        appendDictionaryEntryRow(builder, PROCESS_MODEL, notations, imagesPath, entries);

        HTMLHelper.appendLine(builder, "</table>");

        // Action Language

        appendSubsystemEntriesHeader(builder, "Action Language");
        HTMLHelper.appendLine(builder, "<table border=\"1\">");
        notations = noUML2;
        appendDictionaryEntryHeader(builder, notations);

        appendDictionaryEntryRow(builder, OPERATION_BODY, notations, imagesPath, entries);

        HTMLHelper.appendLine(builder, "</table>");

        // Simulation

        appendSubsystemEntriesHeader(builder, "Simulation");
        HTMLHelper.appendLine(builder, "<table border=\"1\">");
        notations = allNotations;
        appendDictionaryEntryHeader(builder, notations);

        appendDictionaryEntryRow(builder, TRANSFORMATION, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, SIMULATION, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, PROJECT_POPULATION, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, MODEL_POPULATION, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, METAMODEL_POPULATION, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, OUTPUT_POPULATION, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, SNAPSHOT_POPULATION, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, INPUT_POPULATION, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, METAMODEL_INPUT_POPULATION, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, DOMAIN_POPULATION, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, METAMODEL_DOMAIN_POPULATION, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, OBJECT_INSTANCE_TABLE, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, OBJECT_INSTANCE, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, ATTRIBUTE_INSTANCE, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, RELATIONSHIP_INSTANCE_TABLE, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, RELATIONSHIP_INSTANCE, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, PARTICIPANT_INSTANCE, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, EVENT_INSTANCE_TABLE, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, EVENT_INSTANCE, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, EVENT_DATA_ITEM_INSTANCE, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, STATE_MACHINE_TABLE, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, STATE_MACHINE, notations, imagesPath, entries);
        HTMLHelper.appendLine(builder, "</table>");

        // Translation

        appendSubsystemEntriesHeader(builder, "Translation");
        HTMLHelper.appendLine(builder, "<table border=\"1\">");
        notations = noUML2;
        appendDictionaryEntryHeader(builder, notations);

        appendDictionaryEntryRow(builder, TRANSLATION, notations, imagesPath, entries);

        HTMLHelper.appendLine(builder, "</table>");

        // OOA Work Products

		HTMLHelper.appendElement(builder, "<h2>", "<a name=\"OOAWorkProductEntries\">OOA Work Product Entries</a>", "</h2>");
		HTMLHelper.appendLine(builder, "<table border=\"1\">");
        // Work products use allNotations. This table is introduced by its own h2 rather than
        // appendSubsystemEntriesHeader, matching the OOAWorkProductEntries link in the contents.
        notations = allNotations;
        appendDictionaryEntryHeader(builder, notations);

        appendDictionaryEntryRow(builder, DOMAIN_CHART, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, PROJECT_MATRIX, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, USE_CASE_DIAGRAM, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, USE_CASE_ACTIVITY_DIAGRAM, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, SUBSYSTEM_RELATIONSHIP_MODEL, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, SUBSYSTEM_COMMUNICATION_MODEL, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, SUBSYSTEM_ACCESS_MODEL, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, OBJECT_INFORMATION_MODEL, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, OBJECT_COMMUNICATION_MODEL, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, OBJECT_ACCESS_MODEL, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, STATE_TRANSITION_DIAGRAM, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, STATE_TRANSITION_TABLE, notations, imagesPath, entries);
        // DATA_FLOW_DIAGRAM is verbose-only, while the two data flow diagram entries that pass it
        // are always listed.
        if (verbose) appendDictionaryEntryRow(builder, DATA_FLOW_DIAGRAM, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, ACTION_DATA_FLOW_DIAGRAM, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, SYNCHRONOUS_DATA_FLOW_DIAGRAM, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, THREAD_OF_CONTROL_CHART, notations, imagesPath, entries);
        appendDictionaryEntryRow(builder, INFORMATION_MODEL_REPORT, notations, imagesPath, entries);

        HTMLHelper.appendLine(builder, "</table>");

        // Closing notes for the work-product table, emitted after the table ends.
        HTMLHelper.appendLines(builder,
                "<p><b>Notes:</b><ol>",
                "<li>Use case diagram and use case activity diagram are Executable UML work products with no equivalent in Shlaer-Mellor. " +
                "Use case modelling and these work products will be added to Shlaer-Mellor notation in OOA Tool to ensure a one-to-one " +
                "mapping exists between the notations. However, use cases are not currently supported at all in OOA Tool.</li>",
                "<li>Executable UML activity diagrams need to be qualified here as either use case, state procedure or external procedure activity diagrams to maintain a one-to-one mapping.</li>",
                "<li>The term <i>communication</i> implies asynchronous communication in Shlaer-Mellor but it indicates asynchronous and/or synchronous communication in Executable UML. " +
                "The term <i>access</i> is used to indicate synchronous communication in Shlaer-Mellor.</li>",
                "</ol></p>");
    }

	/**
	 * Writes one header cell per notation, in array order, spanning two columns for the icon and
	 * name cells, then one cell for the short-note column. With the two-notation set that is 2 × 2
	 * + 1 = 5 columns, and with three notations it is 7.
	 */
	protected static void appendDictionaryEntryHeader(StringBuilder builder, Notation[] notations) {
		builder.append("<tr>");
        for (Notation notation : notations) {
			builder.append("<th colspan=\"2\">").append(notation.toString()).append("</th>");
        }
		// The &nbsp; keeps the trailing header cell from rendering as empty.
		builder.append("<th>").append("&nbsp;").append("</th>");
		HTMLHelper.appendLine(builder, "</tr>");
	}

    /**
     * Emits one table row for entry, with an icon cell and a name cell for each notation in
     * notations, and checks the hidden ones. It then adds the entry to entries unless an entry
     * with identical names in every notation is already there. Callers pass the same notations
     * array used for the table header.
     */
    protected static void appendDictionaryEntryRow(StringBuilder builder, OOADictionaryEntry entry, Notation[] notations, String imagesPath, List<OOADictionaryEntry> entries) {
        builder.append("<tr>");
        // Walks every notation, not just the shown ones, so hidden notations are still checked.
        // Cells therefore come out in Notation.values() order.
        for (Notation notation : Notation.values()) {
            boolean appendRow = false;
            // Linear membership test over the shown notations; the arrays passed here hold two or
            // three elements.
            for (Notation notationToBeShown : notations) {
                if (notation == notationToBeShown) {
                    appendRow = true;
                    break;
                }
            }
			// This same String object is passed to getHTMLNotationSpecificIcon and later tested
			// with != for hidden notations. The test therefore treats "no icon" as the method
			// handing back this exact reference. An equal but distinct "&nbsp;" string would count
			// as an icon and trigger the report.
			String defaultIcon = "&nbsp;";
			String icon = entry.getHTMLNotationSpecificIcon(notation, defaultIcon, imagesPath);
            int entryCount = entries.size();
            // The comparison entry for gray marking is the last entry saved in entries, not
            // necessarily the row above. A row skipped as a duplicate isn't saved, and the first
            // row of the page compares against null.
            OOADictionaryEntry previousEntry = entryCount > 0 ? entries.get(entryCount - 1) : null;
            // Passes Notation.values() as the column order, whereas appendDictionaryEntryIndex
            // passes the index's own order. The resulting markup is tested below for the gray font
            // tag when the notation is hidden.
            String name = entry.getHTMLName(notation, Notation.values(), previousEntry);
            if (appendRow) {
                // Icon and name cells are appended only for shown notations, pairing with the
                // two-column header cell written for each of them.
                builder.append("<td>").append(icon).append("</td>");
                builder.append("<td>").append(name).append("</td>");
            }
            // A hidden notation should add no icon and only a duplicate (gray) name
            else if (icon != defaultIcon ||
                     !name.contains("<font color=\"gray\">")) {
                System.out.println("Failed to append " + notation + " row: " + entry.getName(notation));
            }
        }
        // The short note cell is always written, with "&nbsp;" passed as the default, so every row
        // keeps the trailing column that appendDictionaryEntryHeader adds.
        builder.append("<td>").append(entry.getHTMLShortNote("&nbsp;")).append("</td>");
        HTMLHelper.appendLine(builder, "</tr>");

        // Save entry unless an entry with the same names is already saved.
        if (entries != null) {
            // Each row scans every entry saved so far, comparing names notation by notation.
            boolean foundMatch = false;
            for (OOADictionaryEntry previousEntry : entries) {
                // Assumes a match for this candidate and clears it at the first notation whose
                // names differ. An empty list skips the loop and leaves foundMatch false, so the
                // first row reaching here is always saved.
                foundMatch = true;
                for (Notation notation : Notation.values()) {
                    // equals compares within one notation at a time, so DATA_ITEM and PARAMETER,
                    // which share Parameter under different notations, don't match. The name
                    // returned for entry is dereferenced, so it must not be null.
                    if (!entry.getName(notation).equals(previousEntry.getName(notation))) {
                        foundMatch = false;
                        break;
                    }
                }

                // Stops at the first saved entry whose names all agree.
                if (foundMatch) break;
            }

            // Only distinct name sets reach the indexes. If a later row repeated all three names
            // of an earlier one, that row would still print in its table, but the index would list
            // the name set once.
            if (!foundMatch) {
                entries.add(entry);
            }
        }
    }

	/**
	 * Writes the alphabetical index table for one notation: an anchored heading, a header row,
	 * then every saved entry sorted with that notation's names first. The row directly above in
	 * sorted order decides which names are grayed.
	 */
	protected static void appendDictionaryEntryIndex(StringBuilder builder, Notation firstNotation, List<OOADictionaryEntry> entries, String imagesPath) {
        HTMLHelper.appendElement(builder, "<h2>", "<a name=\"" + firstNotation.toNoSpacesString() +
                "Index\">" + firstNotation + " Index</a>", "</h2>");
		HTMLHelper.appendLine(builder, "<table border=\"1\">");
        Notation[] notations = null;
        // Fixes the column order and sort order for each index: the chosen notation first, then
        // the others. Both Executable UML indexes put the other Executable UML notation second and
        // Shlaer-Mellor last.
        switch (firstNotation) {
            case SHLAER_MELLOR:
                notations = new Notation[] { Notation.SHLAER_MELLOR,
                        Notation.EXECUTABLE_UML, Notation.EXECUTABLE_UML2 };
                break;

            case EXECUTABLE_UML:
                notations = new Notation[] { Notation.EXECUTABLE_UML,
                        Notation.EXECUTABLE_UML2, Notation.SHLAER_MELLOR };
                break;

            case EXECUTABLE_UML2:
                notations = new Notation[] { Notation.EXECUTABLE_UML2,
                        Notation.EXECUTABLE_UML, Notation.SHLAER_MELLOR };
                break;

            default:
                // getDictionaryPage calls this method for every Notation value, so a notation
                // added without a case here makes page generation throw this Error.
                throw new Error("Case required for " + firstNotation);
        }

		builder.append("<tr>");
        for (Notation notation : notations) {
            // Only the leading notation spans two columns, one for the icon and one for its name.
            // The others get a single name column, so three notations produce four body cells per
            // row.
            if (notation == firstNotation) {
				builder.append("<th colspan=\"2\">").append(notation.toString()).append("</th>");
            }
            else {
				builder.append("<th>").append(notation.toString()).append("</th>");
            }
        }
		HTMLHelper.appendLine(builder, "</tr>");

        // Sort entries by name and gray out names duplicating those of the previous row
        OOADictionaryEntry[] sortedEntries = entries.toArray(new
                OOADictionaryEntry[entries.size()]);
        // Sorting a fresh array leaves the entries list in page order for the next index. Given
        // the names passed to their constructors, the Executable UML index places PROCESS (Action)
        // before ACTION (State Procedure). Ties on the first name fall to the second notation's
        // names, then the third's.
        Arrays.sort(sortedEntries, new EntryNameComparator(notations));
        // Null for the first row, so nothing in it can be grayed as a duplicate of a row above.
        OOADictionaryEntry previousEntry = null;
        for (OOADictionaryEntry entry : sortedEntries) {
			builder.append("<tr>");

			// Only the leading notation's icon is shown, filling the first half of its two-column
			// header.
			builder.append("<td>").append(entry.getHTMLIcon(firstNotation, "&nbsp;", imagesPath)).append("</td>");
            for (Notation notation : notations) {
				// getHTMLName receives the index's own notation order, so its comparison against
				// earlier columns follows the order chosen in the switch.
				builder.append("<td>").append(
                        entry.getHTMLName(notation, notations, previousEntry)
                        ).append("</td>");
            }

			HTMLHelper.appendLine(builder, "</tr>");

            // Updated after the row is written, so each row is compared with the one just above it
            // in sorted order.
            previousEntry = entry;
		}
		HTMLHelper.appendLine(builder, "</table>");
	}

    /**
     * Checks that every icon referenced by an entry exists and that every icon is used.
	 */
    public static void checkEntriesAgainstIcons() {
        // The path is relative to the source root. Each scanned directory yields strings of the
        // form "/com/quavetix/images/uml/State.gif", the same form as the paths passed to the entry
        // constructors. Only these three directories are read, not their subdirectories.
        String dir = "com/quavetix/images";
        // Collects the file-based icon paths from the three directories into one list. Each
        // directory gives its own prefix, so the same file name in two directories yields two
        // distinct strings.
        List<String> icons = new ArrayList<>();
        try {
            // File.list returns null for a directory that doesn't exist or can't be read. In that
            // case addIcons adds nothing, and every entry path under that directory is later
            // reported as missing.
            addIcons("C:\\DataFiles\\Projects\\OOATool\\src", dir, icons);
            addIcons("C:\\DataFiles\\Projects\\OOATool\\src", dir + "/uml", icons);
            addIcons("C:\\DataFiles\\Projects\\OOATool\\src", dir + "/uml2", icons);
        } catch (IOException e) {
            e.printStackTrace();
            // Returns before any report is printed if listing raises an IOException.
            return;
        }

        // Filled with every entry field found by reflection, independent of which entries the page
        // actually lists.
        List<OOADictionaryEntry> entries = new ArrayList<>();
        try {
            // Add all entries in OOADictionary and its superclasses
            Class<?> dictionaryClass = OOADictionary.class;
            // Walks from OOADictionary up through each superclass until getSuperclass returns null
            // above Object, collecting entry fields at every level. Nested classes such as
            // EntryNameComparator are not superclasses and are not visited.
            while (dictionaryClass != null) {
                for (Field field : dictionaryClass.getDeclaredFields()) {
                    // Exact type match: only fields declared with the type OOADictionaryEntry
                    // count, so a field declared with a subtype or a supertype is skipped.
                    if (field.getType() == OOADictionaryEntry.class) {
                        // For a static field, Field.get ignores its argument, so passing the Class
                        // object works. The same entry object referenced by two fields would be
                        // added twice, which raises the printed count but doesn't change either
                        // icon report.
                        entries.add((OOADictionaryEntry) field.get(dictionaryClass));
                    }
                }
                // Moves one level up the superclass chain. The loop ends after Object, whose
                // getSuperclass is null.
                dictionaryClass = dictionaryClass.getSuperclass();
            }
        } catch (Throwable e) {
            // Any reflection failure, such as an inaccessible field, prints the trace and stops
            // the check without a report.
            e.printStackTrace();
            return;
        }

        // Starts as a copy of every file found. Each icon referenced by an entry is removed, so
        // what remains is unreferenced.
        List<String> unusedIcons = new ArrayList<>(icons);
        List<String> missingIcons = new ArrayList<>();
        for (OOADictionaryEntry entry : entries) {
            for (Notation notation : Notation.values()) {
                // null is passed as the default, and a null result is skipped, so a notation with
                // no icon neither removes nor adds anything.
                String icon = entry.getIcon(notation, null);
                if (icon != null) {
                    // contains and remove both use String equality, so a path must match the
                    // file-based string exactly, including case and the leading slash.
                    if (icons.contains(icon)) {
                        // Removes one occurrence. An icon already removed for an earlier entry or
                        // notation leaves the list unchanged.
                        unusedIcons.remove(icon);
                    }
                    else if (!missingIcons.contains(icon)) {
                        // Each missing path is recorded once, however many entries or notations
                        // refer to it.
                        missingIcons.add(icon);
                    }
                }
            }
        }

        for (String unusedIcon : unusedIcons) {
            System.out.println("Unused icon: " + unusedIcon);
        }

        for (String missingIcon : missingIcons) {
            System.out.println("MISSING ICON: " + missingIcon);
        }

        // The entry count includes every collected field, even repeated references, and the icon
        // count is the number of .gif files found across the three directories.
        System.out.println("Checked " + entries.size() + " entries against " + icons.size() + " icons");
    }

    private static void addIcons(String path, String dir, List<String> list) throws IOException {
        // Lists only the direct children of the directory, so images in nested subdirectories are
        // not collected unless a separate call names them, as the uml and uml2 calls do.
        String[] filenames = new File(path, dir).list();
        // A null listing, for a missing or unreadable directory, adds nothing instead of failing.
        if (filenames != null) {
            for (String filename : filenames) {
                // endsWith is case-sensitive, so a file ending in .GIF is not collected.
                if (filename.endsWith(".gif")) {
                    // '/' is a char, but with a String operand + concatenates. With dir
                    // "com/quavetix/images/uml" and file "Event.gif" this gives
                    // "/com/quavetix/images/uml/Event.gif".
                    list.add('/' + dir + '/' + filename);
                }
            }
        }
    }

    /**
     * The class is abstract and every member shown is static. The protected constructor exists
     * only so that subclasses can be declared.
     */
    protected OOADictionary() {}
}
