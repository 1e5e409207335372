package com.quavetix.model.ooa.statemodel;

import com.quavetix.model.ooa.OOADictionary;
import com.quavetix.model.ooa.OOAFactory;

import java.text.ParseException;
import java.text.ParsePosition;

/**
 * An event on a state model. Whether it is a creation or a transition event
 * is derived at runtime from the creation states of its lifecycle model,
 * unless it was explicitly created as a creation event.
 */
public class StateModelEvent<F extends OOAFactory> extends OOAEvent<F, StateModel<F, ?>> {

    public static final String XML_CREATION_EVENT_ELEMENT = "CreationEvent"; //$NON-NLS-1$
    public static final String XML_TRANSITION_EVENT_ELEMENT = "TransitionEvent"; //$NON-NLS-1$

    /**
     * Transient, so it is false after deserialization and creation status then comes from the
     * lifecycle model.
     */
    private transient boolean m_creationEventHint;

    /**
     * @return true if the event is a state model event that is not a creation event.
     */
    public static boolean isTransitionEvent(OOAEvent event) {
        return (event instanceof StateModelEvent<?>) && !((StateModelEvent<?>) event).isCreationEvent();
    }

    public StateModelEvent(StateModel<F, ?> parent) {
        super(parent, OOADictionary.STATE_MODEL_EVENT);
    }

    public StateModelEvent(StateModel<F, ?> parent, boolean creationEventHint) {
        this(parent);
        m_creationEventHint = creationEventHint;
    }

    /**
     * The hint wins; otherwise this is a creation event only when a lifecycle model has a state
     * whose creation event is this one, and never on other state models.
     */
    public boolean isCreationEvent() {
        if (m_creationEventHint) {
            // explicitly created as a creation event
            return true;
        }
        EventDestination<?, ?> stateModel = getParent();
        if (stateModel instanceof LifecycleModel) {
            LifecycleModel lifecycleModel = (LifecycleModel) stateModel;
            return lifecycleModel.getCreationState(this) != null;
        }
        // not a lifecycle model
        return false;
    }

    // OVERRIDES
    @Override
    public void setDictionaryEntry() {
        // Recomputed on each call, so the entry follows the current creation status.
        setDictionaryEntry(isCreationEvent()
                ? OOADictionary.CREATION_EVENT
                : OOADictionary.TRANSITION_EVENT);
    }

    // PARSING
    @Override
    public String getXMLElementName() {
        return isCreationEvent()
                ? XML_CREATION_EVENT_ELEMENT
                : XML_TRANSITION_EVENT_ELEMENT;
    }

    @Override
    public void parseXMLElement(String[] xmlLines, ParsePosition parentPosition) throws ParseException {
        super.parseXMLElement(xmlLines, parentPosition);
        // Cleared after parsing, so from then on creation status follows the parsed lifecycle's
        // creation states.
        m_creationEventHint = false;
    }
}
