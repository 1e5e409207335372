/*
 * Holds a state model's transition notes and states as ordered arrays, plus an enumerated state
 * type that is shown as a browsable child only while something references it. An inner listener,
 * registered on the model in the constructor, also subscribes to each state and to the enumerated
 * type. It keeps at most one initial state, removes transitions into states that become creation
 * states, and moves its subscriptions as state events report states added or removed. Mutators
 * install new arrays and fire child-change events that this listener depends on. XML output writes
 * notes before states, and parsing reads them back in that order, resolving transition targets
 * only after every state is read.
 */
package com.quavetix.model.ooa.statemodel;

import com.quavetix.model.AbstractNamedElement;
import com.quavetix.model.ModelElement;
import com.quavetix.model.NumberedElementHelper;
import com.quavetix.model.OrderedElementHelper;
import com.quavetix.model.ooa.OOADictionaryEntry;
import com.quavetix.model.ooa.OOAFactory;
import com.quavetix.model.ooa.OOAName;
import com.quavetix.model.ooa.datatype.EnumeratedStateType;
import com.quavetix.model.ooa.informationmodel.InformationModel;
import com.quavetix.model.ooa.operation.OOAAction;
import com.quavetix.model.ooa.operation.StateModelProcess;
import com.quavetix.swing.view.ModelElementComparator;
import com.quavetix.util.ArrayHelper;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.List;

/**
 * Abstract base over EventDestination that always allows actions and state model processes, and
 * creates StateModelEvent instances for both creation and transition events.
 */
public abstract class StateModel<F extends OOAFactory, P extends InformationModel<F>>
        extends EventDestination<F, P> {

    public static final String MANUAL_STATE_NUMBERING_PROPERTY = "manualStateNumbering"; //$NON-NLS-1$
    public static final String TRANSITION_NOTE_PROPERTY = "transitionNote"; //$NON-NLS-1$
    /**
     * Property names are compared by reference (==) in this class, so events and addChild calls
     * must pass these constants or identical literals; an equal string built at runtime would not
     * match.
     */
    public static final String STATE_PROPERTY = "state"; //$NON-NLS-1$
    public static final String REFERENCED_TYPE_PROPERTY = "referencedType"; //$NON-NLS-1$

    /**
     * Written by appendXMLAttributesForEventDestination only when numbering is manual or default
     * values are requested.
     */
    public static final String XML_MANUAL_STATE_NUMBERING_ATTRIBUTE = "ManualStateNumbering"; //$NON-NLS-1$

    public static final StateModel[] EMPTY_STATE_MODELS = new StateModel[0];

    /**
     * One instance per model. Its constructor calls checkDeleted, so as soon as it exists it is
     * subscribed to every current state and to the enumerated type.
     */
    public class StateModelListener implements PropertyChangeListener, Serializable {

        public StateModelListener() {
            checkDeleted();
        }

        /**
         * On deletion it drops every subscription; otherwise it subscribes and repairs duplicate
         * initial states by keeping the first one in array order. Example: initial flags [false,
         * true, true] leave the second state initial and clear the third.
         */
        protected void checkDeleted() {
            if (isDeleted()) {
                for (State state : m_states) {
                    state.removePropertyChangeListener(this);
                }
                m_enumeratedStateType.removePropertyChangeListener(this);
            } else {
                for (State state : m_states) {
                    state.addPropertyChangeListener(this);
                }
                m_enumeratedStateType.addPropertyChangeListener(this);

                // fix multiple initial states.
                State initialState = null;
                for (State state : m_states) {
                    if (initialState == null) {
                        // initialState stays null until a state flagged initial is met, so states
                        // before the first initial one are never touched.
                        initialState = state.isInitialState() ? state : null;
                    } else if (state.isInitialState()) {
                        // Even if State reports this change, propertyChange ignores it, because it
                        // acts only on a true new value, so the repair cannot cascade.
                        state.setInitialState(false);
                    }
                }
            }
        }

        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            Object source = evt.getSource();
            String propertyName = evt.getPropertyName();
            if (source == StateModel.this) {
                // A "deleted" event from the model re-runs checkDeleted, which either unsubscribes
                // everything or re-subscribes and repairs initial states.
                if (propertyName == "deleted") { //$NON-NLS-1$
                    checkDeleted();
                } else if (!isDeleted()) {
                    // addState and removeState fire this with the removed state as old value and
                    // the added state as new value, so the listener leaves removed states and
                    // follows new ones.
                    if (propertyName == STATE_PROPERTY) {
                        Object oldValue = evt.getOldValue();
                        if (oldValue instanceof State) {
                            State state = (State) oldValue;
                            state.removePropertyChangeListener(this);
                        }
                        Object newValue = evt.getNewValue();
                        if (newValue instanceof State) {
                            State state = (State) newValue;
                            state.addPropertyChangeListener(this);
                        }
                    }
                }
            } else if (source instanceof State) {
                // When a state becomes a creation state, every transition anywhere in the model
                // whose new state is that state is removed from its owning state.
                if (propertyName == "stateCategory") { //$NON-NLS-1$
                    // see if a creation
                    //   iterate over states and remove any transitions into this state
                    State creationState = (State) source;
                    if (creationState.getStateCategory().isCreation()) {
                        for (State state : m_states) {
                            for (Transition transition : state.getTransitions()) {
                                if (transition.getNewState() == creationState) {
                                    state.removeTransition(transition);
                                }
                            }
                        }
                    }
                } else if (propertyName == "initialState") { //$NON-NLS-1$
                    Object newValue = evt.getNewValue();
                    // Only a true value clears the others. Example: making B initial while A was
                    // initial sets A and every other state to false, and those false events cause
                    // no further clearing.
                    if (((newValue instanceof Boolean) && (Boolean) newValue)) {
                        // if some state is being set as the initial state, make sure all others are not
                        State oldInitial = (State) source;
                        for (State state : m_states) {
                            if (state != oldInitial) {
                                state.setInitialState(false);
                            }
                        }
                    }
                }
            } else if (source instanceof EnumeratedStateType) {
                // Both counts must be Integers; the pair is forwarded to referenceCountChanged,
                // which fires only when the count crosses zero.
                if (propertyName == "referenceCount") { //$NON-NLS-1$
                    Object oldValue = evt.getOldValue();
                    Object newValue = evt.getNewValue();
                    if ((oldValue instanceof Integer) && (newValue instanceof Integer)) {
                        StateModel.this.referenceCountChanged((Integer) oldValue, (Integer) newValue);
                    }
                }
            }
        }
    }

    private boolean m_manualStateNumbering = false;
    /**
     * Arrays are never edited in place: every change installs a new array. Getters can therefore
     * return clones, and add and remove detect a no-op by comparing array references.
     */
    private TransitionNote[] m_transitionNotes = TransitionNote.EMPTY_TRANSITION_NOTES;
    private State[] m_states = State.EMPTY_STATES;
    /**
     * Owned by this model and created with it as parent; its reference count decides whether it
     * counts as a browsable child.
     */
    private EnumeratedStateType m_enumeratedStateType;

    protected StateModel(P parentModel, OOADictionaryEntry dictionaryEntry) {
        super(parentModel, dictionaryEntry);
        m_enumeratedStateType = new EnumeratedStateType<>(this);
        // The enumerated type must already exist here, because the listener's constructor
        // subscribes to it through checkDeleted.
        addPropertyChangeListener(new StateModelListener());
    }

    // CONTENTS GROUP

    public final boolean isManualStateNumbering() {
        return m_manualStateNumbering;
    }

    /**
     * Turning manual numbering on copies each state's current number into its manual number before
     * the event fires. Turning it off fires first and clears manual numbers afterwards, so
     * handlers can still read them.
     */
    public void setManualStateNumbering(boolean manualStateNumbering) {
        boolean oldManualStateNumbering = m_manualStateNumbering;
        if (manualStateNumbering != oldManualStateNumbering) {
            m_manualStateNumbering = manualStateNumbering;
            if (manualStateNumbering) {
                // set manual numbers to automatic before setting in manual mode
                for (State state : m_states) {
                    state.setManualNumber(state.getNumber());
                }
            }
            firePropertyChange(MANUAL_STATE_NUMBERING_PROPERTY, oldManualStateNumbering, manualStateNumbering);
            if (!manualStateNumbering) {
                // clear manual numbers only after firing the property change
                for (State state : m_states) {
                    state.setManualNumber(0);
                }
            }
        }
    }

    public TransitionNote[] getTransitionNotes() {
        return m_transitionNotes.clone();
    }

    public void setTransitionNotes(TransitionNote[] newValue) {
        TransitionNote[] oldValue = m_transitionNotes;
        m_transitionNotes = OrderedElementHelper.newCheckedArray(newValue);
        // Fires child changes for the whole old and new arrays, unlike addTransitionNote, which
        // reports a single note.
        fireChildChanges(TRANSITION_NOTE_PROPERTY, oldValue, newValue);
    }

    public int getTransitionNoteCount() {
        return m_transitionNotes.length;
    }

    public TransitionNote getTransitionNoteByElementID(String elementID) {
        return getElementByElementID(m_transitionNotes, elementID);
    }

    /**
     * Orders are 1-based: with three notes, order 1 gives the first and order 3 the last, while 0,
     * negatives and 4 give null.
     */
    public TransitionNote getTransitionNoteByOrder(int order) {
        TransitionNote[] elements = m_transitionNotes;
        if ((order < 1) || (order > elements.length)) {
            return null; // if order out of bounds
        }
        return elements[order - 1];
    }

    public TransitionNote createTransitionNote() {
        return new TransitionNote<>(this);
    }

    /**
     * appendUnique returns the same array when nothing is appended, for example when the note is
     * already present, and then no event fires.
     */
    public void addTransitionNote(TransitionNote newValue) {
        TransitionNote[] oldValues = m_transitionNotes;
        TransitionNote[] newValues = OrderedElementHelper.appendUnique(oldValues, newValue);
        if (newValues != oldValues) {
            m_transitionNotes = newValues;
            fireChildChange(TRANSITION_NOTE_PROPERTY, null, newValue);
        }
    }

    /**
     * Returns false, with no event, when removeFirst finds no match and hands back the same array.
     */
    public boolean removeTransitionNote(TransitionNote oldValue) {
        TransitionNote[] oldValues = m_transitionNotes;
        TransitionNote[] newValues = OrderedElementHelper.removeFirst(oldValues, oldValue);
        if (newValues != oldValues) {
            m_transitionNotes = newValues;
            fireChildChange(TRANSITION_NOTE_PROPERTY, oldValue, null);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Unlike add and remove, reordering fires no property change.
     */
    public void moveTransitionNote(TransitionNote element, int newOrder) {
        m_transitionNotes = OrderedElementHelper.moveOrderedElement(m_transitionNotes, element, newOrder);
    }

    public State[] getStates() {
        return m_states.clone();
    }

    public void setStates(State[] newValue) {
        State[] oldValue = m_states;
        m_states = OrderedElementHelper.newCheckedArray(newValue);
        fireChildChanges(STATE_PROPERTY, oldValue, newValue);
    }

    public int getStateCount() {
        return m_states.length;
    }

    public boolean isState(State state) {
        return isElement(m_states, state);
    }

    public State getStateByName(OOAName name) {
        return AbstractNamedElement.getElementByName(m_states, name);
    }

    /**
     * Order is the position in the array; a state's number is looked up separately by
     * getStateByNumber.
     */
    public State getStateByOrder(int order) {
        State[] elements = m_states;
        if ((order < 1) || (order > elements.length)) {
            return null; // if order out of bounds
        }
        return elements[order - 1];
    }

    public State getStateByNumber(int number) {
        return NumberedElementHelper.getElementByNumber(m_states, number);
    }

    public State[] getStatesSortedByNumber() {
        return NumberedElementHelper.getElementsSortedByNumber(m_states);
    }

    /**
     * Matches by identity on the creation event and returns the first match in array order, or
     * null when no state uses that event.
     */
    public State getCreationState(OOAEvent creationEvent) {
        for (State state : m_states) {
            if (state.getCreationEvent() == creationEvent) {
                return state;
            }
        }
        return null;
    }

    public State[] getNonCreationStates() {
        List<State> list = new ArrayList<>();
        for (State state : m_states) {
            if (!state.getStateCategory().isCreation()) {
                list.add(state);
            }
        }
        return list.toArray(State.EMPTY_STATES);
    }

    /**
     * Also includes the state whose action is the given one, so a caller reassigning that action
     * still sees the state that currently holds it.
     */
    public State[] getStatesWithNoAction(OOAAction exceptForThisAction) {
        List<State> list = new ArrayList<>();
        for (State state : m_states) {
            OOAAction action = state.getAction();
            if ((action == null) || (action == exceptForThisAction)) {
                list.add(state);
            }
        }
        return list.toArray(State.EMPTY_STATES);
    }

    public State createState() {
        return new State<>(this);
    }

    /**
     * The new state is not added to the model. In manual mode its number comes from the states
     * already added: with states numbered 1 and 4 it gets 5, and a second call before adding also
     * gets 5.
     */
    public State createState(OOAName name) {
        State state = createState();
        state.setName(name);
        if (isManualStateNumbering()) {
            state.setManualNumber(getNextManualStateNumber());
        }
        return state;
    }

    public void addState(State state) {
        State[] oldValues = m_states;
        State[] newValues = OrderedElementHelper.appendUnique(oldValues, state);
        if (newValues != oldValues) {
            m_states = newValues;
            fireChildChange(STATE_PROPERTY, null, state);
        }
    }

    public boolean removeState(State oldValue) {
        State[] oldValues = m_states;
        State[] newValues = OrderedElementHelper.removeFirst(oldValues, oldValue);
        if (newValues != oldValues) {
            m_states = newValues;
            fireChildChange(STATE_PROPERTY, oldValue, null);
            return true;
        } else {
            return false;
        }
    }

    public void moveState(State state, int newOrder) {
        m_states = OrderedElementHelper.moveOrderedElement(m_states, state, newOrder);
    }

    /**
     * Returns one above the highest state number, so 1 for an empty model. When the highest is
     * Integer.MAX_VALUE it returns MAX_VALUE rather than overflowing to a negative value.
     */
    public int getNextManualStateNumber() {
        int highest = 0;
        for (State state : m_states) {
            int number = state.getNumber();
            if (number > highest) {
                highest = number;
            }
        }
        // Note: might be MAX_VALUE
        if (highest < Integer.MAX_VALUE) {
            return highest + 1;
        }
        return Integer.MAX_VALUE;
    }

    /**
     * Collects transitions leaving the target (owned by it) and entering it. A self-transition is
     * listed once, because both tests are made on the same transition. The list is created only on
     * the first match; otherwise the shared empty array is returned.
     */
    public Transition[] getConnectedTransitions(State targetState) {
        List<Transition> list = null;
        for (State state : m_states) {
            for (Transition transition : state.getTransitions()) {
                if (transition.getParent() == targetState
                        || transition.getNewState() == targetState) {
                    if (list == null) {
                        list = new ArrayList<>();
                    }
                    list.add(transition);
                }
            }
        }
        return (list != null)
                ? list.toArray(new Transition[list.size()])
                : Transition.EMPTY_TRANSITIONS;
    }

    // REF TYPES GROUP

    public final EnumeratedStateType getEnumeratedStateType() {
        return m_enumeratedStateType;
    }

    /**
     * Fires only when the count crosses zero. Example: 0 to 2 reports the type as a new value, 2
     * to 3 fires nothing, and 1 to 0 reports it as removed.
     */
    public void referenceCountChanged(int oldReferenceCount, int newReferenceCount) {
        if ((oldReferenceCount == 0) && (newReferenceCount > 0)) {
            fireDerivedChange(REFERENCED_TYPE_PROPERTY, null,
                    m_enumeratedStateType);
        } else if ((oldReferenceCount > 0) && (newReferenceCount == 0)) {
            fireDerivedChange(REFERENCED_TYPE_PROPERTY,
                    m_enumeratedStateType, null);
        }
    }

    // OVERRIDES

    @Override
    protected OOAEvent createEvent() {
        // A generic event request on a state model yields a transition event.
        return createTransitionEvent();
    }

    /**
     * @return a StateModelEvent that has creationEventHint set to true
     */
    @Override
    protected StateModelEvent createCreationEvent() {
        // The hint makes isCreationEvent true before any state names this event as its creation
        // event. StateModelEvent.parseXMLElement clears it after parsing, so the derived answer
        // then applies.
        return new StateModelEvent<>(this, true);
    }

    @Override
    protected StateModelEvent createTransitionEvent() {
        return new StateModelEvent<>(this);
    }

    @Override
    public void resolveEventReferences() throws ParseException {
        super.resolveEventReferences();

        // Internal events on states are resolved after the inherited event references, so those
        // references are in place first.
        for (State state : m_states) {
            for (InternalEvent event : state.getInternalEvents()) {
                event.resolveEvent();
            }
        }
    }

    @Override
    protected boolean canCreateAction() {
        return true;
    }

    @Override
    protected OOAAction createAction() {
        return new OOAAction<>(this);
    }

    /**
     * Binds the new action to the state but does not attach it to the state or to the model.
     */
    public OOAAction createAction(State state) {
        OOAAction action = createAction();
        action.setState(state);
        return action;
    }

    @Override
    protected boolean canCreateStateModelProcess() {
        return true;
    }

    @Override
    protected StateModelProcess createStateModelProcess() {
        return new StateModelProcess<>(this);
    }

    @Override
    protected void addChildren(List<ModelElement> children) {
        // Child order is inherited children, then transition notes, then states.
        super.addChildren(children);
        addChildren(children, m_transitionNotes);
        addChildren(children, m_states);
    }

    // BROWSABLE GROUP

    @Override
    protected void addBrowsableChildInformation(List<BrowsableChildInformation> list) {
        // Browsing order: referenced type first, then states, inherited entries, transition notes
        // and operation-owner entries.
        list.add(new BrowsableChildInformation(REFERENCED_TYPE_PROPERTY,
                EnumeratedStateType.class));
        list.add(new BrowsableChildInformation(STATE_PROPERTY, State.class,
                ModelElementComparator.OrderingType.ORDER));
        super.addBrowsableChildInformation(list);
        list.add(new BrowsableChildInformation(TRANSITION_NOTE_PROPERTY,
                TransitionNote.class,
                ModelElementComparator.OrderingType.ORDER));
        addBrowserChildInformationForOperationOwner(list);
    }

    @Override
    public int getBrowsableChildCount() {
        // Must agree with addBrowsableChildren: the enumerated type counts as one child only while
        // its reference count is positive.
        return super.getBrowsableChildCount()
                + m_transitionNotes.length
                + m_states.length
                + ((m_enumeratedStateType.getReferenceCount() > 0) ? 1 : 0);
    }

    @Override
    protected void addBrowsableChildren(List<ModelElement> children) {
        super.addBrowsableChildren(children);
        addChildren(children, m_transitionNotes);
        addChildren(children, m_states);
        if (m_enumeratedStateType.getReferenceCount() > 0) {
            addChild(children, m_enumeratedStateType);
        }
    }

    // ADDABLE GROUP

    @Override
    public String[] getAddableChildPropertyNames() {
        // Addable names start with states, followed by inherited names, transition notes and
        // operation-owner names.
        String[] names = ArrayHelper.newArray(STATE_PROPERTY, super.getAddableChildPropertyNames());
        names = ArrayHelper.newArray(names, TRANSITION_NOTE_PROPERTY);
        names = ArrayHelper.newArray(names, getChildElementPropertyNamesForOperationOwner());
        return names;
    }

    @Override
    public ModelElement[] createAddableChildren(String propertyName) {
        if (propertyName == TRANSITION_NOTE_PROPERTY) {
            return new ModelElement[]{createTransitionNote()};
        }
        if (propertyName == STATE_PROPERTY) {
            return new ModelElement[]{createState()};
        }
        return super.createAddableChildren(propertyName);
    }

    @Override
    public boolean canAddChild(String propertyName, ModelElement child) {
        // Any child is accepted for these two property names without a type check; addChild then
        // checks the type and otherwise defers to the superclass.
        return super.canAddChild(propertyName, child)
                || (propertyName == TRANSITION_NOTE_PROPERTY)
                || (propertyName == STATE_PROPERTY);
    }

    @Override
    public boolean addChild(String propertyName, ModelElement child) {
        if ((propertyName == TRANSITION_NOTE_PROPERTY) && (child instanceof TransitionNote)) {
            addTransitionNote((TransitionNote) child);
            return true;
        }
        if ((propertyName == STATE_PROPERTY) && (child instanceof State)) {
            addState((State) child);
            return true;
        }
        return super.addChild(propertyName, child);
    }

    // UTILITY

    @Override
    public void validate() throws ValidationException {
        // The for-each loops read the array fixed at loop start, so removals, which install new
        // arrays, do not disturb the iteration.
        super.validate();

        // remove children that belong to another parent
        for (TransitionNote transitionNote : m_transitionNotes) {
            if (transitionNote.getParent() != this) {
                removeTransitionNote(transitionNote);
            }
        }
        for (State state : m_states) {
            if (state.getParent() != this) {
                removeState(state);
            }
        }
    }

    // PARSING

    @Override
    protected void appendXMLAttributesForEventDestination(StringBuilder sb,
            boolean includeDefaultValues, boolean includeDerivedData) {
        super.appendXMLAttributesForEventDestination(sb, includeDefaultValues, includeDerivedData);
        // Boolean.parseBoolean returns true only for "true" in any letter case, so the attribute
        // may be omitted when false and still parse back as false.
        if (includeDefaultValues || m_manualStateNumbering) {
            appendXMLAttribute(sb, XML_MANUAL_STATE_NUMBERING_ATTRIBUTE, m_manualStateNumbering);
        }
    }

    @Override
    protected void appendXMLContentForEventDestination(StringBuilder sb,
            boolean includeDefaultValues, boolean includeDerivedData, int indentDepth, int whitespace) {
        super.appendXMLContentForEventDestination(sb, includeDefaultValues, includeDerivedData, indentDepth, whitespace);
        // Transition notes are written before states, which is the order
        // parseXMLContentForEventDestination expects.
        for (TransitionNote transitionNote : m_transitionNotes) {
            transitionNote.appendXMLElement(sb, includeDefaultValues, includeDerivedData, indentDepth, whitespace);
        }
        for (State state : m_states) {
            state.appendXMLElement(sb, includeDefaultValues, includeDerivedData, indentDepth, whitespace);
        }
    }

    @Override
    public void parseXMLAttributes(String text, int parentOffset) throws ParseException {
        super.parseXMLAttributes(text, parentOffset);

        // Boolean.parseBoolean treats null and any text other than "true" (any letter case) as
        // false, so a missing attribute means automatic numbering.
        boolean manualNumbering = Boolean.parseBoolean(parseXMLAttribute(text, XML_MANUAL_STATE_NUMBERING_ATTRIBUTE, parentOffset));
        setManualStateNumbering(manualNumbering);
    }

    @Override
    protected void parseXMLContentForEventDestination(String[] xmlLines,
            ParsePosition parentPosition) throws ParseException {
        super.parseXMLContentForEventDestination(xmlLines, parentPosition);

        // lineIndex mirrors parentPosition and is refreshed after each parsed element, because
        // parseXMLElement advances the shared position.
        int lineIndex = parentPosition.getIndex();

        // parse TransitionNotes
        TransitionNote transitionNote;
        {
            List<TransitionNote> transitionNotes = new ArrayList<>();

            // A fresh note is created only to test the next line; the last one created, which did
            // not match, is discarded. The loop stops at the first non-note line or at the end.
            transitionNote = createTransitionNote();
            while ((lineIndex < xmlLines.length)
                    && transitionNote.isXMLElement(xmlLines[lineIndex])) {
                transitionNote.parseXMLElement(xmlLines, parentPosition);
                transitionNotes.add(transitionNote);
                lineIndex = parentPosition.getIndex();
                transitionNote = createTransitionNote();
            }
            setTransitionNotes(transitionNotes.toArray(TransitionNote.EMPTY_TRANSITION_NOTES));
        }

        // parse States
        State state;
        {
            List<State> states = new ArrayList<>();

            state = createState();
            while (lineIndex < xmlLines.length) {
                boolean match = false;
                // The element test is repeated with each category set in turn. The first matching
                // category stays set on the state while it is parsed; if none matches, state
                // parsing ends.
                for (State.StateCategory category : State.StateCategory.values()) {
                    state.setStateCategory(category);
                    if (state.isXMLElement(xmlLines[lineIndex])) {
                        match = true;
                        break;
                    }
                }
                if (!match) {
                    break;
                }
                state.parseXMLElement(xmlLines, parentPosition);
                states.add(state);
                lineIndex = parentPosition.getIndex();
                state = createState();
            }
            // Transition targets are resolved only after every state is parsed, so a transition
            // may name a state that appears later in the XML.
            State[] array = states.toArray(State.EMPTY_STATES);
            for (State s : array) {
                // round out the transitions with new states
                for (Transition t : s.getTransitions()) {
                    t.resolveNewState(array);
                }
            }
            // States are installed last, so their change events report fully parsed states with
            // resolved transitions.
            setStates(array);
        }
    }
}
