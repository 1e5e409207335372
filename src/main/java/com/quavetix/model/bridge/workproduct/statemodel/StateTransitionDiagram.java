/*
 * Keeps a state transition diagram in step with its parent StateModel: one StateShape per state, a
 * NewStateTransitionLink per transition whose origin and new state both have shapes, a
 * CreationEventLink per state with a creation event, and a DeletionLink per deletion-category
 * state unless the notation is Shlaer-Mellor. The inner StateTransitionDiagramListener is
 * registered in the constructor; it does a full rebuild in checkDeleted, then applies incremental
 * updates as the model, its states, their transitions and the diagram itself report property
 * changes. Each add method first looks up an existing shape or link by identity and reuses it, so
 * repeated calls do not duplicate. Removing a state shape first removes the transition, creation
 * and deletion links attached to it.
 */
package com.quavetix.model.bridge.workproduct.statemodel;

import com.quavetix.model.ModelElement;
import com.quavetix.model.TextElement;
import com.quavetix.model.bridge.BridgeFactory;
import com.quavetix.model.bridge.workproduct.NotationSwitchableDiagram;
import com.quavetix.model.diagramming.BinaryLink;
import com.quavetix.model.diagramming.Diagram;
import com.quavetix.model.diagramming.DiagramShape;
import com.quavetix.model.diagramming.Link;
import com.quavetix.model.diagramming.SimpleUnaryLink;
import com.quavetix.model.ooa.OOADictionary;
import com.quavetix.model.ooa.statemodel.OOAEvent;
import com.quavetix.model.ooa.statemodel.State;
import com.quavetix.model.ooa.statemodel.StateModel;
import com.quavetix.model.ooa.statemodel.StateModelEvent;
import com.quavetix.model.ooa.statemodel.Transition;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;

public class StateTransitionDiagram<F extends BridgeFactory> extends
    NotationSwitchableDiagram<F, StateModel<F, ?>>
{
    /**
     * Passed to the superclass constructor as this diagram's XML element name.
     */
    public static final String XML_STATE_TRANSITION_DIAGRAM_ELEMENT = "StateTransitionDiagram";

    //-------------------------------------------------------------------------------------------//

    public static class NewStateTransitionLink<F extends BridgeFactory> extends
        BinaryLink<F, StateTransitionDiagram<F>> implements PropertyChangeListener
    {
        /**
         * The model transition this link draws. Its element ID becomes the link ID, and the link
         * listens to it so the ID follows later 'elementID' changes.
         */
        private Transition          m_newStateTransition;

        /**
         * Both shapes are dereferenced for their states below, so they must be non-null as well as
         * the transition; addNewStateTransitionLink only calls this after finding both shapes.
         */
        public NewStateTransitionLink(StateTransitionDiagram<F> a_parent,
            Transition a_newStateTransition, StateShape a_sourceShape, StateShape a_targetShape)
        {
            super(a_parent);
            if (a_newStateTransition == null)
            {
                throw new NullPointerException("New state transition required");
            }
            m_newStateTransition = a_newStateTransition;
            m_newStateTransition.addPropertyChangeListener(this);
            setLinkID();
            setSourceShape(a_sourceShape);
            setTargetShape(a_targetShape);
            //
            // A transition to a state of lower order is drawn with its label anchor flipped.
            //
            State originState = a_sourceShape.getState();
            State newState = a_targetShape.getState();
            // Example: an origin order of 4 and a new-state order of 2 give 4 > 2, so the anchor
            // flips. Equal orders, including a transition back to the same state, leave the anchor
            // unflipped.
            if (originState.getOrder() > newState.getOrder())
            {
                setLabelAnchorFlipped(true);
            }
        }

        public final Transition getNewStateTransition()
        {
            return m_newStateTransition;
        }

        /**
         * Uses the transition's element ID as the link ID, so the link and its transition share
         * one identifier.
         */
        protected void setLinkID()
        {
            setLinkID(m_newStateTransition.getElementID());
        }

        /**
         * Reports the transition, not the link, as the model element this link stands for.
         */
        public ModelElement getPreferredElement()
        {
            return m_newStateTransition;
        }

        /**
         * Only 'elementID' is handled here. When the new state changes, the diagram listener
         * retargets the link, not the link itself.
         */
        public void propertyChange(PropertyChangeEvent a_event)
        {
            String propertyName = a_event.getPropertyName();
            if (propertyName == "elementID")
            {
                setLinkID();
            }
        }
    }

    //-------------------------------------------------------------------------------------------//

    public class CreationEventLink<F extends BridgeFactory> extends
        SimpleUnaryLink<F, StateTransitionDiagram<F>> implements PropertyChangeListener
    {
        /**
         * Listens to the creation state, to follow a replacement of its creation event, and to the
         * current creation event, to follow its number. The event may be null, in which case no
         * link ID is set until one appears.
         */
        public CreationEventLink(StateTransitionDiagram<F> a_parent, StateShape a_creationStateShape)
        {
            super(a_parent);
            if (a_creationStateShape == null)
            {
                throw new NullPointerException("Creation state shape required");
            }
            State sourceState = a_creationStateShape.getState();
            sourceState.addPropertyChangeListener(this);
            OOAEvent creationEvent = sourceState.getCreationEvent();
            if (creationEvent != null)
            {
                creationEvent.addPropertyChangeListener(this);
            }
            setSourceShape(a_creationStateShape);
            // setSourceShape must run first, because setLinkID reads the state back through the
            // source shape.
            setLinkID();
        }

        /**
         * The state is derived from the source shape rather than stored separately, so the shape
         * is the only reference this link keeps to it.
         */
        public State getCreationState()
        {
            return ((StateShape) getSourceShape()).getState();
        }

        /**
         * Example: creation event number 3 gives the link ID 'T-3'. With no creation event, the
         * previous ID is left as it was.
         */
        protected void setLinkID()
        {
            OOAEvent creationEvent = getCreationState().getCreationEvent();
            if (creationEvent != null)
            {
                setLinkID("T-" + creationEvent.getNumber());
            }
        }

        public ModelElement getPreferredElement()
        {
            return getCreationState();
        }

        /**
         * A 'creationEvent' change on the state moves this listener from the old event to the new
         * one before recomputing the ID. A 'number' change on the current event recomputes the ID
         * directly.
         */
        public void propertyChange(PropertyChangeEvent a_event)
        {
            Object source = a_event.getSource();
            String propertyName = a_event.getPropertyName();
            if (source instanceof State)
            {
                if (propertyName == "creationEvent")
                {
                    // Detaching from the old event keeps its later number changes from renaming
                    // this link.
                    Object oldEvent = a_event.getOldValue();
                    if (oldEvent instanceof OOAEvent)
                    {
                        ((OOAEvent) oldEvent).removePropertyChangeListener(this);
                    }
                    Object newEvent = a_event.getNewValue();
                    if (newEvent instanceof OOAEvent)
                    {
                        ((OOAEvent) newEvent).addPropertyChangeListener(this);
                    }
                    setLinkID();
                }
            }
            else if (source instanceof OOAEvent)
            {
                if (propertyName == "number")
                {
                    setLinkID();
                }
            }
        }
    }

    //-------------------------------------------------------------------------------------------//

    public class DeletionLink<F extends BridgeFactory> extends
        SimpleUnaryLink<F, StateTransitionDiagram<F>> implements PropertyChangeListener
    {
        /**
         * Listens only to the deletion state, since the link ID depends on nothing but that
         * state's number.
         */
        public DeletionLink(StateTransitionDiagram<F> a_parent, StateShape a_deletionStateShape)
        {
            super(a_parent);
            if (a_deletionStateShape == null)
            {
                throw new NullPointerException("Deletion state shape required");
            }
            a_deletionStateShape.getState().addPropertyChangeListener(this);
            setSourceShape(a_deletionStateShape);
            setLinkID();
        }

        public State getDeletionState()
        {
            return ((StateShape) getSourceShape()).getState();
        }

        /**
         * Example: state number 5 gives 'T5-', the mirror of the 'T-n' form used by creation
         * links.
         */
        protected void setLinkID()
        {
            setLinkID("T" + getDeletionState().getNumber() + '-');
        }

        public ModelElement getPreferredElement()
        {
            return getDeletionState();
        }

        public void propertyChange(PropertyChangeEvent a_event)
        {
            String propertyName = a_event.getPropertyName();
            // Any 'number' change from the state recomputes the ID.
            if (propertyName == "number")
            {
                setLinkID();
            }
        }
    }

    //-------------------------------------------------------------------------------------------//

    public class StateTransitionDiagramListener implements PropertyChangeListener, Serializable
    {
        /**
         * This runs inside the diagram constructor, so checkDeleted immediately builds the diagram
         * contents from the model.
         */
        public StateTransitionDiagramListener()
        {
            checkDeleted();
        }

        /**
         * When deleted, detaches from the model and from every current state and its transitions.
         * Otherwise it attaches to the model, adds a shape per model state, then walks all shapes
         * to attach to states the model still holds and drop the shapes whose state it no longer
         * holds. It then adds creation, deletion and transition links and refreshes the element ID
         * and browser label.
         */
        protected void checkDeleted()
        {
            StateModel parent = (StateModel) getParent();
            // Read once and reused by both branches and by the transition loop further down.
            State[] states = parent.getStates();
            if (isDeleted())
            {
                parent.removePropertyChangeListener(this);
                for (State state : states)
                {
                    removePropertyChangeListener(state);
                }
            }
            else
            {
                parent.addPropertyChangeListener(this);
                for (State state : states)
                {
                    // addStateShape returns the existing shape when there is one, so running this
                    // again after an undelete adds no duplicates.
                    addStateShape(state);
                }
                // This pass is where state and transition listeners are attached, and it removes
                // any shape whose state the model no longer holds.
                for (DiagramShape shape : getShapes())
                {
                    if (shape instanceof StateShape)
                    {
                        State diagramState = ((StateShape) shape).getState();
                        if (parent.isState(diagramState))
                        {
                            addPropertyChangeListener(diagramState);
                        }
                        else
                        {
                            removeStateShape(diagramState);
                        }
                    }
                }
                // Each StateModelEvent is asked which state it creates, and events of other types
                // are skipped. addCreationEventLink reuses any existing link.
                for (OOAEvent event : parent.getEvents())
                {
                    if (event instanceof StateModelEvent<?>)
                    {
                        StateModelEvent<?> stateModelEvent = (StateModelEvent<?>) event;
                        State stateWithCreationEvent = stateModelEvent.getParent().getCreationState(stateModelEvent);
                        if (stateWithCreationEvent != null)
                        {
                            StateTransitionDiagram.this.addCreationEventLink(stateWithCreationEvent);
                        }
                    }
                }
                // Deletion links depend on the notation, so they are reconciled through
                // updateDeletionLinks rather than state by state here.
                StateTransitionDiagram.this.updateDeletionLinks();
                for (State<?> state : states)
                {
                    // addNewStateTransitionLink returns null for a transition with no new state or
                    // with a missing shape, so every connected transition can be passed in as is.
                    for (Transition transition : state.getParent().getConnectedTransitions(state))
                    {
                        StateTransitionDiagram.this.addNewStateTransitionLink(transition);
                    }
                }
                StateTransitionDiagram.this.setElementID();
                StateTransitionDiagram.this.setBrowserLabel();
            }
        }

        /**
         * Covers both the state and each of its transitions, since propertyChange handles events
         * from both kinds of source.
         */
        protected void removePropertyChangeListener(State a_state)
        {
            a_state.removePropertyChangeListener(this);
            for (Transition transition : a_state.getTransitions())
            {
                transition.removePropertyChangeListener(this);
            }
        }

        protected void addPropertyChangeListener(State a_state)
        {
            a_state.addPropertyChangeListener(this);
            for (Transition transition : a_state.getTransitions())
            {
                transition.addPropertyChangeListener(this);
            }
        }

        /**
         * Dispatches first on the event source (this diagram, the StateModel, a State or a
         * Transition), then on the property name.
         */
        public void propertyChange(PropertyChangeEvent a_event)
        {
            Object source = a_event.getSource();
            String property = a_event.getPropertyName();
            if (source == StateTransitionDiagram.this)
            {
                // 'deleted' rebuilds or tears down through checkDeleted. Every other property of
                // the diagram is ignored while it is deleted.
                if (property == "deleted")
                {
                    checkDeleted();
                }
                else if (!isDeleted())
                {
                    // A 'shape' change moves listening from the removed shape's state to the added
                    // shape's state, so only states shown on the diagram are watched.
                    if (property == "shape")
                    {
                        Object oldValue = a_event.getOldValue();
                        if (oldValue instanceof StateShape)
                        {
                            removePropertyChangeListener(((StateShape) oldValue).getState());
                        }
                        Object newValue = a_event.getNewValue();
                        if (newValue instanceof StateShape)
                        {
                            addPropertyChangeListener(((StateShape) newValue).getState());
                        }
                    }
                    else if (property == "notation")
                    {
                        // A notation switch can add or remove every deletion link at once, since
                        // Shlaer-Mellor notation shows none.
                        StateTransitionDiagram.this.setBrowserLabel();
                        StateTransitionDiagram.this.updateDeletionLinks();
                    }
                }
            }
            else if (source instanceof StateModel)
            {
                if (property == "elementID")
                {
                    StateTransitionDiagram.this.setElementID();
                }
                else if (property == "state")
                {
                    // The model's 'state' event carries the removed state as the old value and the
                    // added state as the new value. Each side is checked with instanceof, so
                    // either may be absent.
                    Object oldState = a_event.getOldValue();
                    if (oldState instanceof State)
                    {
                        State state = (State) oldState;
                        StateTransitionDiagram.this.removeStateShape(state);
                        StateTransitionDiagram.this.removeDeletionLink(state);
                    }
                    Object newState = a_event.getNewValue();
                    if (newState instanceof State)
                    {
                        State state = (State) newState;
                        StateTransitionDiagram.this.addStateShape(state);
                        // The same rule as updateDeletionLinks: deletion links exist only outside
                        // Shlaer-Mellor notation, and only for deletion-category states.
                        if (!StateTransitionDiagram.this.getNotation().isShlaerMellor()
                            && state.getStateCategory().isDeletion())
                        {
                            StateTransitionDiagram.this.addDeletionLink(state);
                        }
                    }
                }
            }
            else if (source instanceof State)
            {
                if (property == "stateCategory")
                {
                    State state = (State) source;
                    // A category change re-evaluates the rule in both directions. addDeletionLink
                    // returns the existing link if there is one.
                    if (!StateTransitionDiagram.this.getNotation().isShlaerMellor()
                        && state.getStateCategory().isDeletion())
                    {
                        StateTransitionDiagram.this.addDeletionLink(state);
                    }
                    else
                    {
                        StateTransitionDiagram.this.removeDeletionLink(state);
                    }
                }
                else if (property == "creationEvent")
                {
                    Object oldEvent = a_event.getOldValue();
                    Object newEvent = a_event.getNewValue();
                    // Only a change between no event and some event adds or removes the link.
                    // Replacing one event with another is handled by the CreationEventLink itself,
                    // which re-registers and updates its ID.
                    if (oldEvent != null && newEvent == null)
                    {
                        StateTransitionDiagram.this.removeCreationEventLink((State) source);
                    }
                    else if (oldEvent == null && newEvent != null)
                    {
                        StateTransitionDiagram.this.addCreationEventLink((State) source);
                    }
                }
                else if (property == "transition")
                {
                    // The listener detaches from a removed transition and attaches to an added
                    // one, so later 'newState' changes from that transition reach this method.
                    Object oldTransition = a_event.getOldValue();
                    if (oldTransition instanceof Transition)
                    {
                        Transition transition = (Transition) oldTransition;
                        StateTransitionDiagram.this.removeNewStateTransitionLink(transition);
                        transition.removePropertyChangeListener(this);
                    }
                    Object newTransition = a_event.getNewValue();
                    if (newTransition instanceof Transition)
                    {
                        Transition transition = (Transition) newTransition;
                        StateTransitionDiagram.this.addNewStateTransitionLink(transition);
                        transition.addPropertyChangeListener(this);
                    }
                }
            }
            else if (source instanceof Transition)
            {
                if (property == "newState")
                {
                    Object oldNewState = a_event.getOldValue();
                    Object newNewState = a_event.getNewValue();
                    // Three cases: clearing the new state removes the link, setting it from none
                    // adds the link, and changing it from one state to another retargets the
                    // existing link to the new state's shape when both the link and the shape are
                    // found.
                    if (oldNewState != null && newNewState == null)
                    {
                        StateTransitionDiagram.this.removeNewStateTransitionLink((Transition) source);
                    }
                    else if (oldNewState == null && newNewState != null)
                    {
                        StateTransitionDiagram.this.addNewStateTransitionLink((Transition) source);
                    }
                    else
                    {
                        //
                        // Changing the new state ought to result in the link's target shape
                        // changing.
                        //
                        Transition transition = (Transition) source;
                        NewStateTransitionLink link = StateTransitionDiagram.this
                            .getNewStateTransitionLink(transition);
                        StateShape shape = StateTransitionDiagram.this.getStateShape(transition.getNewState());
                        if (link != null && shape != null)
                        {
                            link.setTargetShape(shape);
                        }
                    }
                }
            }
        }
    }

    //-------------------------------------------------------------------------------------------//

    public StateTransitionDiagram(StateModel<F, ?> a_parent)
    {
        super(a_parent, OOADictionary.STATE_TRANSITION_DIAGRAM, XML_STATE_TRANSITION_DIAGRAM_ELEMENT);
        // The listener's constructor calls checkDeleted, so the diagram is populated from the
        // model before this constructor returns.
        addPropertyChangeListener(new StateTransitionDiagramListener());
    }

    //-------------------------------------------------------------------------------------------//

    public StateShape getStateShape(State a_state)
    {
        // Linear scan that compares states by identity. It returns null when the state has no
        // shape on this diagram.
        for (DiagramShape shape : getShapes())
        {
            if (shape instanceof StateShape)
            {
                StateShape stateShape = (StateShape) shape;
                if (stateShape.getState() == a_state)
                {
                    return stateShape;
                }
            }
        }
        return null;
    }

    /**
     * Factory hook that subclasses can override to supply a different shape type.
     */
    protected StateShape createStateShape(State a_state)
    {
        return new StateShape<F>(this, a_state);
    }

    public StateShape addStateShape(State<?> a_state)
    {
        StateShape stateShape = getStateShape(a_state);
        if (stateShape == null)
        {
            // A new shape also brings its creation link and each connected transition link whose
            // other end already has a shape, so links appear once both of their states are on the
            // diagram, whatever order the states are added in.
            stateShape = createStateShape(a_state);
            addShape(stateShape);
            addCreationEventLink(a_state);
            for (Transition transition : a_state.getParent().getConnectedTransitions(a_state))
            {
                addNewStateTransitionLink(transition);
            }
        }
        return stateShape;
    }

    public void removeStateShape(State a_state)
    {
        StateShape stateShape = getStateShape(a_state);
        if (stateShape != null)
        {
            // Links are removed before the shape so none is left pointing at it. Transition links
            // are matched on either end; creation and deletion links are matched on their source.
            for (Link link : getLinks())
            {
                if (link instanceof NewStateTransitionLink)
                {
                    NewStateTransitionLink newStateTransitionLink = (NewStateTransitionLink) link;
                    if (link.getSourceShape() == stateShape
                        || newStateTransitionLink.getTargetShape() == stateShape)
                    {
                        removeNewStateTransitionLink(newStateTransitionLink.getNewStateTransition());
                    }
                }
                else if (link instanceof CreationEventLink)
                {
                    if (link.getSourceShape() == stateShape)
                    {
                        removeCreationEventLink(((CreationEventLink) link).getCreationState());
                    }
                }
                else if (link instanceof DeletionLink)
                {
                    if (link.getSourceShape() == stateShape)
                    {
                        removeDeletionLink(((DeletionLink) link).getDeletionState());
                    }
                }
            }
            removeShape(stateShape);
        }
    }

    /**
     * Identity lookup by transition. It returns null when no link exists for that transition yet.
     */
    public NewStateTransitionLink getNewStateTransitionLink(Transition a_newStateTransition)
    {
        for (Link link : getLinks())
        {
            if (link instanceof NewStateTransitionLink)
            {
                NewStateTransitionLink transitionEventLink = (NewStateTransitionLink) link;
                if (transitionEventLink.getNewStateTransition() == a_newStateTransition)
                {
                    return transitionEventLink;
                }
            }
        }
        return null;
    }

    /**
     * Factory hook that subclasses can override to supply a different transition link type.
     */
    protected NewStateTransitionLink createNewStateTransitionLink(Transition a_stateTransition,
            StateShape a_sourceShape, StateShape a_targetShape)
    {
        return new NewStateTransitionLink<>(this, a_stateTransition, a_sourceShape, a_targetShape);
    }

    /**
     * Returns null without creating anything when the transition has no new state, or when either
     * its origin or its new state has no shape. A later addStateShape for the missing state adds
     * the link again.
     */
    public NewStateTransitionLink addNewStateTransitionLink(Transition<?> a_transition)
    {
        if (a_transition == null)
        {
            throw new NullPointerException("New state transition required");
        }
        State targetState = a_transition.getNewState();
        if (targetState == null)
        {
            return null;
        }
        NewStateTransitionLink link = getNewStateTransitionLink(a_transition);
        if (link == null)
        {
            // The transition's parent is its origin state, which becomes the link's source.
            StateShape sourceShape = getStateShape(a_transition.getParent());
            StateShape targetShape = getStateShape(targetState);
            if (sourceShape != null && targetShape != null)
            {
                link = createNewStateTransitionLink(a_transition, sourceShape, targetShape);
                addLink(link);
            }
        }
        return link;
    }

    public void removeNewStateTransitionLink(Transition a_transition)
    {
        removeLink(getNewStateTransitionLink(a_transition));
    }

    /**
     * Identity lookup by creation state. It returns null when the state has no creation link.
     */
    public CreationEventLink getCreationEventLink(State a_creationState)
    {
        for (Link link : getLinks())
        {
            if (link instanceof CreationEventLink)
            {
                CreationEventLink creationEventLink = (CreationEventLink) link;
                if (creationEventLink.getCreationState() == a_creationState)
                {
                    return creationEventLink;
                }
            }
        }
        return null;
    }

    protected CreationEventLink createCreationEventLink(StateShape a_creationStateShape)
    {
        return new CreationEventLink<>(this, a_creationStateShape);
    }

    /**
     * Returns null when the state has no creation event or no shape. Otherwise it returns the
     * existing link or a newly added one.
     */
    public CreationEventLink addCreationEventLink(State a_creationState)
    {
        if (a_creationState == null)
        {
            throw new NullPointerException("Creation state required");
        }
        if (a_creationState.getCreationEvent() == null)
        {
            return null;
        }
        CreationEventLink link = getCreationEventLink(a_creationState);
        if (link == null)
        {
            StateShape sourceShape = getStateShape(a_creationState);
            if (sourceShape != null)
            {
                link = createCreationEventLink(sourceShape);
                // Gives the one-ended link its target point before it is added to the diagram.
                link.resetTargetPoint();
                addLink(link);
            }
        }
        return link;
    }

    public void removeCreationEventLink(State a_creationState)
    {
        removeLink(getCreationEventLink(a_creationState));
    }

    public DeletionLink getDeletionLink(State a_deletionState)
    {
        for (Link link : getLinks())
        {
            if (link instanceof DeletionLink)
            {
                DeletionLink deletionLink = (DeletionLink) link;
                if (deletionLink.getDeletionState() == a_deletionState)
                {
                    return deletionLink;
                }
            }
        }
        return null;
    }

    protected DeletionLink createDeletionLink(StateShape a_deletionStateShape)
    {
        return new DeletionLink<>(this, a_deletionStateShape);
    }

    /**
     * Unlike addCreationEventLink, this checks neither the state category nor the notation.
     * Callers apply that rule before calling it.
     */
    public DeletionLink addDeletionLink(State a_deletionState)
    {
        if (a_deletionState == null)
        {
            throw new NullPointerException("Deletion state required");
        }
        DeletionLink link = getDeletionLink(a_deletionState);
        if (link == null)
        {
            StateShape sourceShape = getStateShape(a_deletionState);
            if (sourceShape != null)
            {
                link = createDeletionLink(sourceShape);
                link.resetTargetPoint();
                addLink(link);
            }
        }
        return link;
    }

    public void removeDeletionLink(State a_deletionState)
    {
        removeLink(getDeletionLink(a_deletionState));
    }

    public void updateDeletionLinks()
    {
        // Shlaer-Mellor notation removes every deletion link. Otherwise a link is ensured for each
        // shown deletion-category state; links of states that are no longer deletion states are
        // not removed here but by the 'stateCategory' handler.
        if (getNotation().isShlaerMellor())
        {
            for (Link link : getLinks())
            {
                if (link instanceof DeletionLink)
                {
                    removeLink(link);
                }
            }
        }
        else
        {
            for (DiagramShape shape : getShapes())
            {
                if (shape instanceof StateShape)
                {
                    State state = ((StateShape) shape).getState();
                    if (state.getStateCategory().isDeletion())
                    {
                        addDeletionLink(state);
                    }
                }
            }
        }
    }

    public void setFrom(Diagram a_source)
    {
        ((StateModel) getParent()).setDeletedRecursively(false);
        super.setFrom(a_source);
    }

    public void setElementID()
    {
        // The diagram takes its model's element ID, and the listener calls this again on each
        // 'elementID' change from the model.
        setElementID(((StateModel) getParent()).getElementID());
    }

    public TextElement getPreferredTextElement()
    {
        // Delegates to the parent state model, so the diagram has no preferred text of its own.
        return ((StateModel) getParent()).getPreferredTextElement();
    }
}
