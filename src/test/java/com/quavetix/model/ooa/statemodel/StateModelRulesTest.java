/*
 * Tests state model and data type rules on a lift model built by field initializers and the
 * constructor. JUnit makes a new instance for each test method, so each test starts from the same
 * fresh model. The fields initialize in declaration order, so the information model and lifecycle
 * exist before the state and event helpers add to them. The tests cover creation states and
 * transitions, event data compatibility, polymorphic event mapping, symbolic length and pattern,
 * arbitrary ID range, and a save and load of all of these.
 */
package com.quavetix.model.ooa.statemodel;

import com.quavetix.model.ModelElement.DocumentTypeDeclaration;
import com.quavetix.model.bridge.BridgeFactory;
import com.quavetix.model.bridge.BridgeProject;
import com.quavetix.model.bridge.DefaultBridgeFactory;
import com.quavetix.model.ooa.OOAName;
import com.quavetix.model.ooa.datatype.ArbitraryIDType;
import com.quavetix.model.ooa.datatype.SymbolicType;
import com.quavetix.model.ooa.informationmodel.InformationModel;
import com.quavetix.model.ooa.informationmodel.OOAObject;
import com.quavetix.model.ooa.informationmodel.SubtypeSupertypeRelationship;
import com.quavetix.model.ooa.recursivedesign.Domain;
import com.quavetix.util.FileHelper;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.util.Arrays;

import javax.swing.SwingUtilities;

import static org.junit.jupiter.api.Assertions.*;

/**
 * Lifecycle states, creation, transitions and event compatibility; symbolic type length and pattern;
 * arbitrary ID type range; and all of them saved and loaded back.
 */
class StateModelRulesTest
{
    /**
     * The tests show what this pattern accepts: I7 and I12 match, while I1, I0, X7 and I7x do not.
     */
    private static final String PATTERN = "'I' [ '2'..'9' | '1'..'9' { '0'..'9' }+ ]";

    /**
     * Each initializer uses the fields above it, so reordering these fields would run a helper
     * before m_model exists.
     */
    private final BridgeProject<BridgeFactory> m_project = new DefaultBridgeFactory().createProject();
    private final Domain<BridgeFactory> m_domain = m_project.createDomain(n("Lifts"));
    private final InformationModel<BridgeFactory> m_im = m_domain.createInformationModel();
    private final LifecycleModel m_model = m_im.createLifecycleModel();
    /**
     * The states are added in the order Arriving, Idle, Moving.
     */
    private final State m_arriving = state("Arriving"), m_idle = state("Idle"), m_moving = state("Moving");
    private final EventDataItem m_floor = m_model.createEventDataItem();
    /**
     * The events are added in the order Create, Go, Stop.
     */
    private final OOAEvent m_create = event("Create"), m_go = event("Go"), m_stop = event("Stop");
    private final SymbolicType m_code = m_im.addSymbolicType(n("Code"));
    private final ArbitraryIDType m_id = m_im.addArbitraryIDType(n("Id"));

    StateModelRulesTest()
    {
        // The Lift object returned by addObject becomes the lifecycle's active object.
        m_model.setActiveObject(m_im.addObject(n("Lift")));
        m_im.addEventDestination(m_model);
        // Arriving is the creation state, entered on Create.
        m_arriving.setStateCategory(State.StateCategory.CREATION);
        m_arriving.setCreationEvent(m_create);
        m_floor.setName(n("Floor"));
        m_model.addEventDataItem(m_floor);
        // The model is joined to the project once built, as Open does, so its key letters, and so
        // the event labels, are set here on this thread and not by an action queued on the event
        // thread, which would run alongside the test.
        m_project.addAsset(m_domain);
        m_domain.setInformationModel(m_im);
        m_im.setDataTypes(); // as the model's timer does after event processing
    }

    private static OOAName n(String name)
    {
        return OOAName.valueOf(name);
    }

    private State state(String name)
    {
        State state = m_model.createState(n(name));
        m_model.addState(state);
        return state;
    }

    private OOAEvent event(String meaning)
    {
        OOAEvent event = m_model.createEvent(n(meaning));
        m_model.addEvent(event);
        return event;
    }

    private static Transition add(State from, OOAEvent event, State to)
    {
        Transition transition = from.createTransition(event, to);
        from.addTransition(transition);
        return transition;
    }

    private boolean valid(String... strings)
    {
        // True only when every string is valid for m_code.
        return Arrays.stream(strings).allMatch(string -> m_code.getSymbolicValue(string).isValid());
    }

    @Test
    void creationStateAndTransitions()
    {
        // Create finds Arriving as the state it creates.
        assertSame(m_arriving, m_model.getCreationState(m_create));
        assertTrue(((StateModelEvent) m_create).isCreationEvent() && !((StateModelEvent) m_go).isCreationEvent());
        // The non-creation states come in the order they were added, without Arriving.
        assertArrayEquals(new State[] { m_idle, m_moving }, m_model.getNonCreationStates());
        add(m_idle, m_go, m_moving);
        // Moving has no outgoing transition, so it is final; Idle has one, so it is not.
        assertTrue(m_moving.isFinalState() && !m_idle.isFinalState());
        // A state that becomes a creation state loses the transitions into it.
        m_moving.setStateCategory(State.StateCategory.CREATION);
        // Idle's only transition went into Moving, so none remain.
        assertEquals(0, m_idle.getTransitions().length);
    }

    @Test
    void incompatibleEventIsFlagged()
    {
        // Moving expects Floor and Go carries it, so the Idle to Moving transition is compatible.
        m_moving.setReceivedDataItems(new EventDataItem[] { m_floor });
        m_go.addCarriedDataItem(m_floor);
        assertTrue(add(m_idle, m_go, m_moving).isNewStateCompatible() && m_moving.isTransitionEventsCompatible());
        // A self-transition on an event that lacks the item.
        Transition bad = add(m_moving, m_stop, m_moving);
        // Stop does not carry Floor, which Moving expects, so both the transition and the state
        // report incompatibility.
        assertFalse(bad.isNewStateCompatible() || m_moving.isTransitionEventsCompatible());
        // The incompatible state's label is drawn in colour #FF8000.
        assertTrue(m_moving.getBrowserLabel().contains("#FF8000"), m_moving.getBrowserLabel());
        m_stop.addCarriedDataItem(m_floor);
        assertTrue(bad.isNewStateCompatible() && m_moving.isTransitionEventsCompatible());
        // Stop stops carrying Floor again, then the bad transition is removed, which makes Moving
        // compatible.
        m_stop.removeCarriedDataItem(m_floor);
        m_moving.removeTransition(bad);
        assertTrue(m_moving.isTransitionEventsCompatible());
        // Re-adding the bad transition makes Moving incompatible again, because Stop still lacks
        // Floor.
        m_moving.addTransition(bad);
        assertFalse(m_moving.isTransitionEventsCompatible());
        // Once Moving expects no data items, every event into it is compatible.
        m_moving.setReceivedDataItems(new EventDataItem[0]);
        assertTrue(bad.isNewStateCompatible() && m_moving.isTransitionEventsCompatible());
    }

    @Test
    void polymorphicEventMappedToANestedOneIsComplete() throws Exception
    {
        OOAObject vehicle = m_im.addObject(n("Vehicle")), car = m_im.addObject(n("Car")), van = m_im.addObject(n("Van"));
        // Vehicle is the supertype of Lift and Car, and Car is the supertype of Van.
        SubtypeSupertypeRelationship vehicles = m_im.createSubtypeSupertypeRelationship(vehicle, m_model.getActiveObject(), car);
        m_im.addRelationship(vehicles);
        SubtypeSupertypeRelationship cars = m_im.createSubtypeSupertypeRelationship(car, van);
        m_im.addRelationship(cars);
        SwingUtilities.invokeAndWait(() -> { }); // runs the key letters action the new objects queued
        LifecycleModel vanModel = m_im.createLifecycleModel();
        vanModel.setActiveObject(van);
        m_im.addEventDestination(vanModel);
        OOAEvent park = vanModel.createEvent(n("Park"));
        vanModel.addEvent(park);
        // Car's polymorphic event maps to Van's event; Vehicle's maps to Lift's event and to Car's.
        PolymorphicEvent carGo = polymorphicEvent(cars, park);
        // Vehicle's Go maps to Lift's Go and to Car's polymorphic Go; Car's Go maps only to Van's
        // Park.
        PolymorphicEvent vehicleGo = polymorphicEvent(vehicles, m_go, carGo);
        assertTrue(carGo.isMappingComplete());
        assertTrue(vehicleGo.isMappingComplete());
    }

    private PolymorphicEvent polymorphicEvent(SubtypeSupertypeRelationship relationship, OOAEvent... subtypeEvents)
    {
        // Each call adds a new polymorphic destination for the relationship, with one event named
        // Go mapped to each subtype event given.
        PolymorphicDestination destination = new PolymorphicDestination(relationship);
        m_im.addEventDestination(destination);
        PolymorphicEvent event = (PolymorphicEvent) destination.createEvent(n("Go"));
        destination.addEvent(event);
        for (OOAEvent subtypeEvent : subtypeEvents)
        {
            event.addPolymorphicEventMapping(event.createPolymorphicEventMapping(subtypeEvent));
        }
        return event;
    }

    @Test
    void symbolicLengthAndPattern()
    {
        // With lengths from 2 to 4, "ab" and "abcd" are valid, while "a", "abcde" and the empty
        // value are not.
        m_code.setMinimumLength(2);
        m_code.setMaximumLength(4);
        assertTrue(valid("ab", "abcd"));
        assertFalse(valid("a") || valid("abcde") || m_code.getEmptyValue().isValid());
        // A default value must be valid when set: "a" is shorter than the minimum of 2.
        assertThrows(IllegalArgumentException.class, () -> m_code.setDefaultValue(m_code.getSymbolicValue("a")));
        m_code.setDefaultValue(m_code.getSymbolicValue("I12"));
        m_code.setPattern(PATTERN);
        assertTrue(valid("I12", "I7") && m_code.getDefaultValue().isValid());
        assertFalse(valid("I1") || valid("I0") || valid("X7") || valid("I7x"));
        // A maximum of 2 makes the three-character default I12 invalid, yet it stays the default.
        m_code.setMaximumLength(2);
        assertFalse(m_code.getDefaultValue().isValid());
        // A pattern that does not parse rejects every value until it is set again.
        m_code.setPattern("( 'I'");
        assertFalse(valid("I7"));
        m_code.setPattern(PATTERN);
        assertTrue(valid("I7"));
    }

    @Test
    void arbitraryIDRange()
    {
        // A negative ID is rejected outright, before any range is set.
        assertThrows(IllegalArgumentException.class, () -> m_id.getArbitraryIDValue(-1));
        m_id.setMinimumValue(10);
        m_id.setMaximumValue(20);
        // The range 10 to 20 includes both ends; 9 and 21 fall outside.
        assertTrue(m_id.getArbitraryIDValue(10).isValid() && m_id.getArbitraryIDValue(20).isValid());
        assertFalse(m_id.getArbitraryIDValue(9).isValid() || m_id.getArbitraryIDValue(21).isValid());
        m_id.setDefaultValue(m_id.getArbitraryIDValue(15));
        // Lowering the maximum to 12 leaves the default of 15 in place but invalid.
        m_id.setMaximumValue(12);
        assertFalse(m_id.getDefaultValue().isValid());
    }

    @Test
    void internalEventAndConstraintsLoadBack(@TempDir File directory) throws Exception
    {
        // Idle expects Floor and gets a self-transition on Stop.
        m_idle.setReceivedDataItems(new EventDataItem[] { m_floor });
        add(m_idle, m_stop, m_idle);
        // The internal event on Idle names Stop.
        InternalEvent internal = m_idle.createInternalEvent();
        internal.setEvent(m_stop);
        m_idle.addInternalEvent(internal);
        m_code.setMaximumLength(3);
        m_code.setPattern(PATTERN);
        // "I2" has two characters, within the maximum of 3, and matches the pattern.
        m_code.setDefaultValue(m_code.getSymbolicValue("I2"));
        m_id.setMinimumValue(10);
        m_id.setDefaultValue(m_id.getArbitraryIDValue(12));
        File file = new File(directory, "Lifts.ooa");
        m_project.saveXMLDocument(file, DocumentTypeDeclaration.EXTERNAL_WEBSITE_DTD, false, false, 2, 0);
        String saved = FileHelper.loadText(file);

        BridgeProject<BridgeFactory> loaded = new DefaultBridgeFactory().createProject();
        loaded.loadXMLDocument(file);
        InformationModel<?> im = loaded.getDomains()[0].getInformationModel();
        LifecycleModel model = im.getObjectByName(n("Lift")).getLifecycleModel();
        // After loading, the internal event refers to the very event found by the meaning Stop.
        assertSame(model.getEventByMeaning(n("Stop")), model.getStateByName(n("Idle")).getInternalEvents()[0].getEvent());
        // I1 still fails after loading, so the pattern was saved and restored.
        assertFalse(((SymbolicType) im.getDataTypeByName(n("Code"))).getSymbolicValue("I1").isValid());
        // 9 still fails after loading, so the minimum of 10 was saved and restored.
        assertFalse(((ArbitraryIDType) im.getDataTypeByName(n("Id"))).getArbitraryIDValue(9).isValid());
        loaded.saveXMLDocument(file, DocumentTypeDeclaration.EXTERNAL_WEBSITE_DTD, false, false, 2, 0);
        // The second save matching the first shows the load restored everything written.
        assertEquals(saved, FileHelper.loadText(file));
    }
}
