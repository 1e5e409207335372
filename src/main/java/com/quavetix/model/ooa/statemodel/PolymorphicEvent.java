/*
 * Routes one event on a supertype's polymorphic destination to an event for each subtype object,
 * through a list of mappings. It keeps three derived values in step with the model: the flattened
 * list of true events, whether every subtype object is mapped, and whether the true events carry
 * data matching this event. Two inner listeners do the bookkeeping. PolymorphicEventListener
 * watches this event, its destination, the destination's relationship and participants, the
 * carried data items and each true event. SubtypeEventListener watches each mapping, its subtype
 * event and that event's lifecycle model. Relevant changes rerun setTrueEvents, setMappingComplete
 * or setMappingCompatible, and the XML methods save and rebuild the mappings as child elements.
 */
package com.quavetix.model.ooa.statemodel;

import com.quavetix.model.ModelElement;
import com.quavetix.model.ooa.OOADictionary;
import com.quavetix.model.ooa.OOAFactory;
import com.quavetix.model.ooa.OOAName;
import com.quavetix.model.ooa.informationmodel.Attribute;
import com.quavetix.model.ooa.informationmodel.OOAObject;
import com.quavetix.model.ooa.informationmodel.Participant;
import com.quavetix.model.ooa.informationmodel.Relationship;
import com.quavetix.model.ooa.informationmodel.SubtypeSupertypeRelationship;
import com.quavetix.util.ArrayHelper;
import com.quavetix.util.HTMLHelper;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Logger;

/**
 * A polymorphic event.
 * 
 */
public class PolymorphicEvent<F extends OOAFactory>
    extends OOAEvent<F, PolymorphicDestination<F>> {

    /**
     * Used only by normalize, to report how many mappings it dropped.
     */
    private static final Logger LOGGER =
        Logger.getLogger(PolymorphicEvent.class.getName());

    /**
     * Fired when mappings are added, removed or replaced; PolymorphicEventListener reacts by
     * rewiring the SubtypeEventListener and recomputing true events and completeness.
     */
    public static final String POLYMORPHIC_EVENT_MAPPING_PROPERTY =
        "polymorphicEventMapping";

    /**
     * Derived property fired by setTrueEvents; a polymorphic event that maps to this one hears it
     * through its SubtypeEventListener and recomputes its own true events.
     */
    public static final String TRUE_EVENT_PROPERTY =
        "trueEvent";

    /**
     * Derived property fired by setMappingComplete; it is also heard by any polymorphic event
     * mapping to this one, so incompleteness propagates upward.
     */
    public static final String MAPPING_COMPLETE_PROPERTY =
        "mappingComplete";

    /**
     * Derived property fired by setMappingCompatible; its only local effect is a browser label
     * refresh.
     */
    public static final String MAPPING_COMPATIBLE_PROPERTY =
        "mappingCompatible";

    public static final String XML_POLYMORPHIC_EVENT_ELEMENT =
        "PolymorphicEvent";

    /**
     * Written only when derived data is requested; parseXMLContent does not read it back, because
     * the flag is recomputed.
     */
    public static final String XML_MAPPING_COMPLETE_ATTRIBUTE =
        "MappingComplete";

    public static final String XML_MAPPING_COMPATIBLE_ATTRIBUTE =
        "MappingCompatible";

    /**
     * Owned child mappings; validate leaves them ordered by subtype object, with at most one per
     * subtype object.
     */
    private PolymorphicEventMapping[] m_polymorphicEventMappings =
        PolymorphicEventMapping.EMPTY_POLYMORPHIC_EVENT_MAPPINGS;

    /**
     * Derived and never set from outside: the transition events mapped directly, followed in place
     * by the true events of any nested polymorphic subtype event.
     */
    private OOAEvent[] m_trueEvents = EMPTY_EVENTS;

    /**
     * Starts true, so an event whose destination has no relationship counts as complete.
     */
    private boolean m_mappingComplete = true;

    /**
     * Starts true and stays true while there are no true events to compare against.
     */
    private boolean m_mappingCompatible = true;

    /**
     * A subtype event must be either a transition event in a lifecycle or another polymorphic
     * event one level down; validate drops mappings to anything else.
     */
    public static boolean isPolymorphicTarget(OOAEvent event) {
        return StateModelEvent.isTransitionEvent(event) ||
            event instanceof PolymorphicEvent;
    }

    /**
     * Inner listener bound to the enclosing event; its constructor calls checkDeleted, so creating
     * it both attaches it everywhere and computes the derived values.
     */
    public class PolymorphicEventListener implements PropertyChangeListener,
        Serializable {

        /**
         * The mapping-side listener is held here so attaching and detaching go through the same
         * instance.
         */
        private PolymorphicEvent<F>.SubtypeEventListener m_subtypeEventListener;

        public PolymorphicEventListener() {
            m_subtypeEventListener = new SubtypeEventListener();
            checkDeleted();
        }

        /**
         * Attaches or detaches all listeners depending on the deleted flag, so a deleted event
         * stops reacting to model changes. A live event then recomputes its derived values, in an
         * order that setMappingCompatible depends on.
         */
        protected void checkDeleted() {
            if (isDeleted()) {
                removePropertyChangeListener((PolymorphicDestination)getParent());
                for (EventDataItem mapping : getCarriedDataItems()) {
                    mapping.removePropertyChangeListener(this);
                }
                for (PolymorphicEventMapping mapping : m_polymorphicEventMappings) {
                    m_subtypeEventListener.removePropertyChangeListener(mapping);
                }
                for (OOAEvent event : m_trueEvents) {
                    removePropertyChangeListener(event);
                }
            }
            else {
                // The destination is watched because swapping its subtype-supertype relationship
                // changes every derived value.
                addPropertyChangeListener((PolymorphicDestination)getParent());
                for (EventDataItem mapping : getCarriedDataItems()) {
                    mapping.addPropertyChangeListener(this);
                }
                for (PolymorphicEventMapping mapping : m_polymorphicEventMappings) {
                    m_subtypeEventListener.addPropertyChangeListener(mapping);
                }
                for (OOAEvent event : m_trueEvents) {
                    addPropertyChangeListener(event);
                }
                // True events must be current before setMappingCompatible, which compares against
                // m_trueEvents; completeness does not depend on them.
                setTrueEvents();
                setMappingComplete();
                setMappingCompatible();
            }
        }

        /**
         * Detaching from the destination also detaches from its relationship and participants,
         * mirroring the attach overload below.
         */
        protected void removePropertyChangeListener(
            PolymorphicDestination polymorphicDestination) {
            polymorphicDestination.removePropertyChangeListener(this);
            removePropertyChangeListener(polymorphicDestination
                .getSubtypeSupertypeRelationship());
        }

        protected void removePropertyChangeListener(
            SubtypeSupertypeRelationship subtypeSupertypeRelationship) {
            // Each participant is watched as well, because a participant changing its "object"
            // changes the set of subtype objects.
            subtypeSupertypeRelationship.removePropertyChangeListener(this);
            for (Participant participant : subtypeSupertypeRelationship
                .getParticipants()) {
                participant.removePropertyChangeListener(this);
            }
        }

        protected void removePropertyChangeListener(OOAEvent trueEvent) {
            // Each carried data item of a true event is watched, because its name, attribute,
            // type, many and conditional values feed isMappingCompatible.
            trueEvent.removePropertyChangeListener(this);
            for (EventDataItem item : trueEvent.getCarriedDataItems()) {
                item.removePropertyChangeListener(this);
            }
        }

        protected void addPropertyChangeListener(
            PolymorphicDestination polymorphicDestination) {
            polymorphicDestination.addPropertyChangeListener(this);
            addPropertyChangeListener(polymorphicDestination
                .getSubtypeSupertypeRelationship());
        }

        protected void addPropertyChangeListener(
            SubtypeSupertypeRelationship subtypeSupertypeRelationship) {
            subtypeSupertypeRelationship.addPropertyChangeListener(this);
            for (Participant participant : subtypeSupertypeRelationship
                .getParticipants()) {
                participant.addPropertyChangeListener(this);
            }
        }

        protected void addPropertyChangeListener(OOAEvent trueEvent) {
            trueEvent.addPropertyChangeListener(this);
            for (EventDataItem item : trueEvent.getCarriedDataItems()) {
                item.addPropertyChangeListener(this);
            }
        }

        /**
         * Dispatches on the event's source; changes made on this event itself are ignored once it
         * is deleted, except the "deleted" change.
         */
        public void propertyChange(PropertyChangeEvent e) {
            Object source = e.getSource();
            String propertyName = e.getPropertyName();
            if (source == PolymorphicEvent.this) {
                // Handled even when deleted, so that deletion tears down the wiring and undeletion
                // rebuilds it.
                if (propertyName == "deleted") {
                    checkDeleted();
                }
                else if (!isDeleted()) {
                    // A carried data item was added or removed: follow the old and new values so
                    // edits to the item are heard, then recheck compatibility.
                    if (propertyName == "carriedDataItem") {
                        Object oldValue = e.getOldValue();
                        if (oldValue instanceof EventDataItem) {
                            ((EventDataItem)oldValue)
                                .removePropertyChangeListener(this);
                        }
                        Object newValue = e.getNewValue();
                        if (newValue instanceof EventDataItem) {
                            ((EventDataItem)newValue)
                                .addPropertyChangeListener(this);
                        }
                        setMappingCompatible();
                    }
                    else if (propertyName == POLYMORPHIC_EVENT_MAPPING_PROPERTY) {
                        Object oldValue = e.getOldValue();
                        if (oldValue instanceof PolymorphicEventMapping) {
                            m_subtypeEventListener
                                .removePropertyChangeListener((PolymorphicEventMapping)oldValue);
                        }
                        Object newValue = e.getNewValue();
                        if (newValue instanceof PolymorphicEventMapping) {
                            m_subtypeEventListener
                                .addPropertyChangeListener((PolymorphicEventMapping)newValue);
                        }
                        // Mappings decide both the flattened true events and which subtype objects
                        // are covered. Compatibility is not recomputed here; it is handled in the
                        // TRUE_EVENT_PROPERTY branch below.
                        setTrueEvents();
                        setMappingComplete();
                    }
                    else if (propertyName == TRUE_EVENT_PROPERTY) {
                        Object oldValue = e.getOldValue();
                        if (oldValue instanceof OOAEvent) {
                            removePropertyChangeListener((OOAEvent)oldValue);
                        }
                        Object newValue = e.getNewValue();
                        if (newValue instanceof OOAEvent) {
                            addPropertyChangeListener((OOAEvent)newValue);
                        }
                        setMappingCompatible();
                    }
                    else if (propertyName == MAPPING_COMPLETE_PROPERTY) {
                        // Both flags change only presentation here, so only the browser label is
                        // rebuilt.
                        setBrowserLabel();
                    }
                    else if (propertyName == MAPPING_COMPATIBLE_PROPERTY) {
                        setBrowserLabel();
                    }
                }
            }
            else if (source instanceof PolymorphicDestination) {
                // The destination moved to another relationship: move the listeners to the new
                // relationship and its participants, then recompute, since the subtype object set
                // may be entirely different.
                if (propertyName == "subtypeSupertypeRelationship") {
                    Object oldValue = e.getOldValue();
                    if (oldValue instanceof SubtypeSupertypeRelationship) {
                        removePropertyChangeListener((SubtypeSupertypeRelationship)oldValue);
                    }
                    Object newValue = e.getNewValue();
                    if (newValue instanceof SubtypeSupertypeRelationship) {
                        addPropertyChangeListener((SubtypeSupertypeRelationship)newValue);
                    }
                    setTrueEvents();
                    setMappingComplete();
                }
            }
            else if (source instanceof SubtypeSupertypeRelationship) {
                // A participant joined or left the relationship; only completeness changes,
                // because the true events come from the mappings alone.
                if (propertyName == "participant") {
                    Object oldValue = e.getOldValue();
                    if (oldValue instanceof Participant) {
                        ((Participant)oldValue).removePropertyChangeListener(this);
                    }
                    Object newValue = e.getNewValue();
                    if (newValue instanceof Participant) {
                        ((Participant)newValue).addPropertyChangeListener(this);
                    }
                    setMappingComplete();
                }
            }
            else if (source instanceof Participant) {
                // A participant now refers to another object, so the set of subtype objects that
                // must be mapped has changed.
                if (propertyName == "object") {
                    setMappingComplete();
                }
            }
            else if (source instanceof EventDataItem) {
                // These five properties are exactly the ones read by isMappingCompatible. Items of
                // this event and items of true events both arrive here, because the same listener
                // watches both.
                if (propertyName == "name" ||
                    propertyName == "attribute" ||
                    propertyName == "manualDataType" ||
                    propertyName == "many" ||
                    propertyName == "conditional") {
                    setMappingCompatible();
                }
            }
            else if (source instanceof OOAEvent) {
                // A true event gained or lost a carried data item; rewire to it and recheck
                // compatibility.
                if (propertyName == "carriedDataItem") {
                    Object oldValue = e.getOldValue();
                    if (oldValue instanceof EventDataItem) {
                        ((EventDataItem)oldValue).removePropertyChangeListener(this);
                    }
                    Object newValue = e.getNewValue();
                    if (newValue instanceof EventDataItem) {
                        ((EventDataItem)newValue).addPropertyChangeListener(this);
                    }
                    setMappingCompatible();
                }
            }
        }
    }

    /**
     * Watches each mapping, its subtype event and that event's lifecycle model; it recomputes true
     * events and completeness, but never compatibility.
     */
    public class SubtypeEventListener implements PropertyChangeListener,
        Serializable {

        public void removePropertyChangeListener(
            PolymorphicEventMapping mapping) {
            mapping.removePropertyChangeListener(this);
            // The owning lifecycle model is watched because matching a subtype event to a subtype
            // object goes through the model's active object.
            OOAEvent<?, ?> subtypeEvent = mapping.getSubtypeEvent();
            if (subtypeEvent != null) {
                subtypeEvent.removePropertyChangeListener(this);
                ModelElement model = subtypeEvent.getParent();
                if (model instanceof LifecycleModel) {
                    model.removePropertyChangeListener(this);
                }
            }
        }

        protected void addPropertyChangeListener(
            PolymorphicEventMapping mapping) {
            mapping.addPropertyChangeListener(this);
            OOAEvent<?, ?> subtypeEvent = mapping.getSubtypeEvent();
            if (subtypeEvent != null) {
                subtypeEvent.addPropertyChangeListener(this);
                ModelElement model = subtypeEvent.getParent();
                if (model instanceof LifecycleModel) {
                    model.addPropertyChangeListener(this);
                }
            }
        }

        public void propertyChange(PropertyChangeEvent e) {
            Object source = e.getSource();
            String propertyName = e.getPropertyName();
            if (source instanceof PolymorphicEventMapping) {
                // The mapping now points at another event: move the listeners from the old event
                // and its lifecycle to the new ones, then recompute, since the mapping may now
                // cover another subtype object.
                if (propertyName == "subtypeEvent") {
                    Object oldValue = e.getOldValue();
                    if (oldValue instanceof OOAEvent) {
                        ((OOAEvent)oldValue).removePropertyChangeListener(this);
                        ModelElement oldModel = ((OOAEvent<?, ?>)oldValue).getParent();
                        if (oldModel instanceof LifecycleModel) {
                            oldModel.removePropertyChangeListener(this);
                        }
                    }
                    Object newValue = e.getNewValue();
                    if (newValue instanceof OOAEvent) {
                        ((OOAEvent)newValue).addPropertyChangeListener(this);
                        ModelElement newModel = ((OOAEvent<?, ?>)newValue).getParent();
                        if (newModel instanceof LifecycleModel) {
                            newModel.addPropertyChangeListener(this);
                        }
                    }
                    setTrueEvents();
                    setMappingComplete();
                }
            }
            else if (source instanceof OOAEvent) {
                // A nested polymorphic event changed its true events, so this event's flattened
                // list must be rebuilt; deeper nesting propagates one level per event.
                if (propertyName == TRUE_EVENT_PROPERTY) {
                    setTrueEvents();
                }
                else if (propertyName == MAPPING_COMPLETE_PROPERTY) {
                    // A nested polymorphic event's completeness feeds into this one's, because
                    // setMappingComplete reads the nested flag.
                    setMappingComplete();
                }
            }
            else if (source instanceof LifecycleModel) {
                // The lifecycle's active object decides which subtype object its events belong to,
                // so coverage may have changed.
                if (propertyName == "activeObject") {
                    setMappingComplete();
                }
            }
        }
    }

    /**
     * The parent is typed as a polymorphic destination; the listener attached here immediately
     * wires itself up and computes the derived values.
     */
    public PolymorphicEvent(PolymorphicDestination<F> parent) {
        super(parent, OOADictionary.POLYMORPHIC_EVENT);
        addPropertyChangeListener(new PolymorphicEventListener());
    }

    /**
     * Returns the polymorphic destination's subtype-supertype relationship.
     * 
     * @return the polymorphic destination's subtype-supertype relationship
     */
    public SubtypeSupertypeRelationship getSubtypeSupertypeRelationship() {
        // The cast holds because the constructor only accepts a PolymorphicDestination. The result
        // is null when the destination has no relationship, and every caller in this class checks
        // for that.
        return ((PolymorphicDestination)getParent()).getSubtypeSupertypeRelationship();
    }

    /**
     * Returns the polymorphic event mappings.
     * 
     * @return the polymorphic event mappings
     * @see #setPolymorphicEventMappings(PolymorphicEventMapping[])
     */
    public PolymorphicEventMapping[] getPolymorphicEventMappings() {
        // Returns a copy so callers cannot reorder or replace the owned mappings without firing a
        // change.
        return m_polymorphicEventMappings.clone();
    }

    /**
     * Sets the polymorphic event mappings.
     * 
     * @param polymorphicEventMappings
     *            the polymorphic event mappings
     * @see #getPolymorphicEventMappings()
     */
    public void setPolymorphicEventMappings(
        PolymorphicEventMapping[] polymorphicEventMappings) {
        PolymorphicEventMapping[] oldPolymorphicEventMappings =
            m_polymorphicEventMappings;
        m_polymorphicEventMappings =
            ArrayHelper.newCheckedArray(polymorphicEventMappings);
        // The old and new arrays are passed so listeners on POLYMORPHIC_EVENT_MAPPING_PROPERTY can
        // release old mappings and follow new ones.
        fireChildChanges(POLYMORPHIC_EVENT_MAPPING_PROPERTY,
            oldPolymorphicEventMappings, polymorphicEventMappings);
    }

    /**
     * Returns the number of polymorphic event mappings.
     * 
     * @return the number of polymorphic event mappings
     */
    public int getPolymorphicEventMappingCount() {
        // Counts every stored mapping, including any that normalize would drop.
        return m_polymorphicEventMappings.length;
    }

    /**
     * Normalizes the polymorphic event mappings argument. The result is in
     * subtype object order with missing mappings omitted and invalid mappings
     * dropped.
     * 
     * @return the polymorphic event mappings in subtype object order
     */
    public PolymorphicEventMapping[] normalize(
        PolymorphicEventMapping[] polymorphicEventMappings) {
        // Null gives null, and an empty array gives an empty result.
        if (polymorphicEventMappings == null) {
            return null;
        }
        List<PolymorphicEventMapping> result =
            new ArrayList<PolymorphicEventMapping>();
        SubtypeSupertypeRelationship subtypeSupertypeRelationship =
            getSubtypeSupertypeRelationship();
        if (subtypeSupertypeRelationship != null) {
            // Walks subtype objects in relationship order and keeps the first matching mapping for
            // each. Mappings matching no subtype object, and later duplicates for the same one,
            // are left out.
            for (OOAObject subtypeObject : subtypeSupertypeRelationship.getSubtypeObjects()) {
                PolymorphicEventMapping polymorphicEventMapping =
                    getPolymorphicEventMapping(
                        subtypeObject, polymorphicEventMappings);
                if (polymorphicEventMapping != null) {
                    result.add(polymorphicEventMapping);
                }
            }
        }
        // Example: 4 mappings against a relationship with 3 subtype objects, each matched once,
        // gives 3 results and logs "Dropped 1". With no relationship, every mapping is dropped.
        int dropped = polymorphicEventMappings.length - result.size();
        if (dropped > 0) {
            LOGGER.fine("Dropped " + dropped + " polymorphic event mappings");
        }
        return result.toArray(
            PolymorphicEventMapping.EMPTY_POLYMORPHIC_EVENT_MAPPINGS);
    }

    /**
     * Returns the polymorphic event mapping having the specified subtype object
     * or <code>null</code> if none.
     * 
     * @param subtypeObject
     * @return the polymorphic event mapping having the specified subtype object
     */
    public PolymorphicEventMapping getPolymorphicEventMapping(
        OOAObject subtypeObject) {
        return getPolymorphicEventMapping(
            subtypeObject, m_polymorphicEventMappings);
    }

    /**
     * Returns the polymorphic event mapping having the specified subtype object
     * from the specified polymorphic event mappings or <code>null</code> if
     * none.
     * 
     * @param subtypeObject
     * @param polymorphicEventMappings
     * @return the polymorphic event mapping having the specified subtype object
     */
    protected PolymorphicEventMapping getPolymorphicEventMapping(
        OOAObject subtypeObject,
        PolymorphicEventMapping[] polymorphicEventMappings) {
        // The first match wins. A lifecycle event matches when its model's active object is the
        // given subtype object and it is a transition event. A nested destination's event matches
        // when that destination's supertype is the given object, that is, when the subtype is
        // itself a supertype.
        for (PolymorphicEventMapping polymorphicEventMapping : polymorphicEventMappings) {
            OOAEvent<?, ?> subtypeEvent =
                polymorphicEventMapping.getSubtypeEvent();
            if (subtypeEvent != null) {
                EventDestination container =
                    (EventDestination)subtypeEvent.getParent();
                if (container instanceof LifecycleModel) {
                    if (((LifecycleModel)container).getActiveObject() == subtypeObject) {
                        if (StateModelEvent.isTransitionEvent(subtypeEvent)) {
                            return polymorphicEventMapping;
                        }
                    }
                }
                else if (container instanceof PolymorphicDestination) {
                    SubtypeSupertypeRelationship subtypeSupertypeRelationship =
                        ((PolymorphicDestination)container).getSubtypeSupertypeRelationship();
                    if (subtypeSupertypeRelationship != null) {
                        if (subtypeSupertypeRelationship.getSupertypeObject() == subtypeObject) {
                            return polymorphicEventMapping;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns the polymorphic event mappings in subtype object order. Missing
     * mappings are omitted and invalid mappings are dropped.
     * 
     * @return the polymorphic event mappings in subtype object order
     */
    public PolymorphicEventMapping[] getPolymorphicEventMappingsSortedBySubtypeObject() {
        // Reads without modifying: the stored array is passed to normalize, which builds a new
        // one.
        return normalize(m_polymorphicEventMappings);
    }

    /**
     * Creates a new polymorphic event mapping.
     * 
     * @return the polymorphic event mapping
     */
    protected PolymorphicEventMapping createPolymorphicEventMapping() {
        // The new mapping has this event as its parent but is not stored until it is added or set.
        return new PolymorphicEventMapping<>(this);
    }

    /**
     * Creates a new polymorphic event mapping initialized with the specified
     * subtype event.
     * 
     * @param subtypeEvent
     *            the subtype event
     * @return the polymorphic event mapping
     */
    public PolymorphicEventMapping createPolymorphicEventMapping(
        OOAEvent subtypeEvent) {
        PolymorphicEventMapping polymorphicEventMapping =
            createPolymorphicEventMapping();
        polymorphicEventMapping.setSubtypeEvent(subtypeEvent);
        return polymorphicEventMapping;
    }

    /**
     * Adds the specified polymorphic event mapping to this polymorphic event.
     * 
     * @param polymorphicEventMapping
     *            the polymorphic event mapping
     */
    public void addPolymorphicEventMapping(
        PolymorphicEventMapping polymorphicEventMapping) {
        PolymorphicEventMapping[] oldPolymorphicEventMappings =
            m_polymorphicEventMappings;
        // An unchanged array reference means the mapping was already present, so nothing is stored
        // and no change fires.
        PolymorphicEventMapping[] newPolymorphicEventMappings =
            ArrayHelper.appendUnique(
                oldPolymorphicEventMappings, polymorphicEventMapping);
        if (newPolymorphicEventMappings != oldPolymorphicEventMappings) {
            m_polymorphicEventMappings = newPolymorphicEventMappings;
            fireChildChange(POLYMORPHIC_EVENT_MAPPING_PROPERTY, null,
                polymorphicEventMapping);
        }
    }

    /**
     * Removes the specified polymorphic event mapping from this polymorphic
     * event.
     * 
     * @param polymorphicEventMapping
     *            the polymorphic event mapping
     */
    public void removePolymorphicEventMapping(
        PolymorphicEventMapping polymorphicEventMapping) {
        PolymorphicEventMapping[] oldPolymorphicEventMappings =
            m_polymorphicEventMappings;
        // An unchanged array reference means the mapping was not found, so no change fires.
        PolymorphicEventMapping[] newPolymorphicEventMappings =
            ArrayHelper.removeFirst(
                oldPolymorphicEventMappings, polymorphicEventMapping);
        if (newPolymorphicEventMappings != oldPolymorphicEventMappings) {
            m_polymorphicEventMappings = newPolymorphicEventMappings;
            fireChildChange(POLYMORPHIC_EVENT_MAPPING_PROPERTY,
                polymorphicEventMapping, null);
        }
    }

    /**
     * Returns the subtype event for the specified subtype object or
     * <code>null</code> if none.
     * 
     * @param subtypeObject
     *            the subtype object
     * @return the subtype event for the specified subtype object
     */
    public OOAEvent getSubtypeEvent(OOAObject subtypeObject) {
        // A null subtype object throws. Events in a lifecycle model and events in a polymorphic
        // destination whose supertype is the subtype object are matched here.
        if (subtypeObject == null) {
            throw new NullPointerException("Subtype object required");
        }
        // First match in stored order wins. Unlike getPolymorphicEventMapping, the lifecycle case
        // does not also require a transition event.
        for (PolymorphicEventMapping mapping : m_polymorphicEventMappings) {
            OOAEvent<?, ?> subtypeEvent = mapping.getSubtypeEvent();
            if (subtypeEvent != null) {
                EventDestination container =
                    (EventDestination)subtypeEvent.getParent();
                if (container instanceof LifecycleModel &&
                    ((LifecycleModel)container).getActiveObject() == subtypeObject) {
                    return subtypeEvent;
                }
                if (container instanceof PolymorphicDestination &&
                    ((PolymorphicDestination)container).getSubtypeSupertypeRelationship()
                        .getSupertypeObject() == subtypeObject) {
                    return subtypeEvent;
                }
            }
        }
        return null;
    }

    /**
     * Returns an array of all polymorphic targets that could be assigned as a
     * subtype event for the specified subtype object in label alphabetical
     * order. Existing polymorphic event mappings in which the specified
     * subtype object appears are ignored.
     * 
     * @param subtypeObject
     *            the subtype object
     * @return an array of all polymorphic targets that could be assigned as a
     *         subtype event for the specified subtype object in label
     *         alphabetical order
     */
    @SuppressWarnings("unchecked")
    public OOAEvent[] getSubtypeEventsSortedByLabel(
        OOAObject<?> subtypeObject) {
        // The candidates are the subtype's own transition events plus every event of each
        // polymorphic destination whose relationship has this object as supertype; current
        // mappings are not consulted.
        if (subtypeObject == null) {
            throw new NullPointerException("Subtype object required");
        }
        List<OOAEvent> events = new ArrayList<OOAEvent>();
        LifecycleModel lifecycleModel = subtypeObject.getLifecycleModel();
        if (lifecycleModel != null) {
            for (OOAEvent event : lifecycleModel.getEvents()) {
                if (StateModelEvent.isTransitionEvent(event)) {
                    events.add(event);
                }
            }
        }
        // Scans the relationships of the subtype object's parent for subtype-supertype
        // relationships in which this object is the supertype, which makes nested polymorphic
        // events eligible.
        for (Relationship relationship : subtypeObject.getParent()
            .getRelationships()) {
            if (relationship instanceof SubtypeSupertypeRelationship) {
                SubtypeSupertypeRelationship subtypeSupertypeRelationship =
                    (SubtypeSupertypeRelationship)relationship;
                if (subtypeSupertypeRelationship.getSupertypeObject() == subtypeObject) {
                    PolymorphicDestination polymorphicDestination =
                        subtypeSupertypeRelationship.getPolymorphicDestination();
                    if (polymorphicDestination != null) {
                        for (OOAEvent event : polymorphicDestination.getEvents()) {
                            events.add(event);
                        }
                    }
                }
            }
        }
        OOAEvent[] result = events.toArray(EMPTY_EVENTS);
        // LABEL_COMPARATOR is inherited, so the order matches how events are labelled elsewhere.
        Arrays.sort(result, LABEL_COMPARATOR);
        return result;
    }

    /**
     * Returns an array of the true events.
     * 
     * @return an array of the true events
     * @see #setTrueEvents()
     */
    public OOAEvent[] getTrueEvents() {
        return m_trueEvents.clone();
    }

    /**
     * Sets the true events.
     * 
     * @see #getTrueEvents()
     */
    public void setTrueEvents() {
        // Example: mapping 1 points at transition event A, and mapping 2 points at a polymorphic
        // event whose true events are X and Y; the result is [A, X, Y]. With no relationship, the
        // result is empty.
        OOAEvent[] trueEvents = EMPTY_EVENTS;
        SubtypeSupertypeRelationship subtypeSupertypeRelationship =
            getSubtypeSupertypeRelationship();
        if (subtypeSupertypeRelationship != null) {
            List<OOAEvent> events = new ArrayList<OOAEvent>();
            for (PolymorphicEventMapping mapping : m_polymorphicEventMappings) {
                OOAEvent subtypeEvent = mapping.getSubtypeEvent();
                // A null subtype event falls through the polymorphic check, since instanceof is
                // false for null.
                if (StateModelEvent.isTransitionEvent(subtypeEvent)) {
                    events.add(subtypeEvent);
                }
                else if (subtypeEvent instanceof PolymorphicEvent<?>) {
                    // Reads the nested event's field directly rather than a clone; skipping this
                    // keeps the event out of its own list when a nested event already contains it.
                    for (OOAEvent event : ((PolymorphicEvent<?>)subtypeEvent).m_trueEvents) {
                        if (event != this) {
                            events.add(event);
                        }
                    }
                }
            }
            trueEvents = events.toArray(new OOAEvent[events.size()]);
        }
        OOAEvent[] oldTrueEvents = m_trueEvents;
        m_trueEvents = ArrayHelper.newCheckedArray(trueEvents);
        // Fires even if nothing changed; whether listeners are notified then depends on
        // fireDerivedChanges.
        fireDerivedChanges(TRUE_EVENT_PROPERTY, oldTrueEvents, trueEvents);
    }

    /**
     * Returns the number of true events in this polymorphic event.
     * 
     * @return the number of true events in this polymorphic event
     */
    public int getTrueEventCount() {
        return m_trueEvents.length;
    }

    /**
     * Returns <code>true</code> if all subtype objects have a subtype event and
     * every subtype event that is a polymorphic event is itself mapping
     * complete.
     * 
     * @return <code>true</code> if all subtype objects have a subtype event
     *         otherwise <code>false</code>
     */
    public final boolean isMappingComplete() {
        return m_mappingComplete;
    }

    /**
     * Sets <code>mappingComplete</code>.
     * 
     * @see #isMappingComplete()
     */
    public void setMappingComplete() {
        // Example: with subtypes Circle and Square and only Circle mapped, getSubtypeEvent(Square)
        // is null and the result is false. The result is also false if Square maps to a
        // polymorphic event whose own flag is false.
        boolean mappingComplete = true;
        SubtypeSupertypeRelationship subtypeSupertypeRelationship =
            getSubtypeSupertypeRelationship();
        if (subtypeSupertypeRelationship != null) {
            for (OOAObject subtypeObject : subtypeSupertypeRelationship.getSubtypeObjects()) {
                OOAEvent subtypeEvent = getSubtypeEvent(subtypeObject);
                if (subtypeEvent == null) {
                    mappingComplete = false;
                    break;
                }
                else if (subtypeEvent instanceof PolymorphicEvent<?>) {
                    // Reads the nested event's stored flag; that event's own recomputation reaches
                    // this one through SubtypeEventListener.
                    if (!((PolymorphicEvent<?>)subtypeEvent).m_mappingComplete) {
                        mappingComplete = false;
                        break;
                    }
                }
            }
        }
        boolean oldMappingComplete = m_mappingComplete;
        m_mappingComplete = mappingComplete;
        fireDerivedChange(MAPPING_COMPLETE_PROPERTY, oldMappingComplete,
            mappingComplete);
    }

    /**
     * Returns <code>true</code> if each true event has the same set of carried
     * data items as this polymorphic event.
     * 
     * @return <code>true</code> if each true event has the same set of carried
     *         data items as this polymorphic event, otherwise
     *         <code>false</code>
     */
    public final boolean isMappingCompatible() {
        return m_mappingCompatible;
    }

    /**
     * Sets <code>mappingCompatible</code>.
     * 
     * @see #isMappingCompatible()
     */
    public void setMappingCompatible() {
        // Stops at the first true event whose data items do not match; with no true events the
        // result is true.
        boolean mappingCompatible = true;
        EventDataItem[] carriedDataItems = getCarriedDataItems();
        for (OOAEvent event : m_trueEvents) {
            if (!isMappingCompatible(carriedDataItems, event)) {
                mappingCompatible = false;
                break;
            }
        }
        boolean oldMappingCompatible = m_mappingCompatible;
        m_mappingCompatible = mappingCompatible;
        fireDerivedChange(MAPPING_COMPATIBLE_PROPERTY,
            oldMappingCompatible, mappingCompatible);
    }

    public boolean isMappingCompatible(EventDataItem[] carriedDataItems,
        OOAEvent event) {
        // Null items are a caller error and throw, while a null event simply fails the comparison.
        if (carriedDataItems == null) {
            throw new NullPointerException("Carried data items required");
        }
        if (event == null) {
            return false;
        }
        EventDataItem[] otherCarriedDataItems = event.getCarriedDataItems();
        // Both sides must carry the same number of items, and each of this side's items must find
        // a same-named partner.
        if (carriedDataItems.length != otherCarriedDataItems.length) {
            return false;
        }
        for (EventDataItem carriedDataItem : carriedDataItems) {
            boolean found = false;
            OOAName name = carriedDataItem.getName();
            for (EventDataItem otherCarriedDataItem : otherCarriedDataItems) {
                // Names are compared with equals, and the first same-named item on the other side
                // decides the outcome for this item.
                if (name.equals(otherCarriedDataItem.getName())) {
                    Attribute attribute = carriedDataItem.getAttribute();
                    Attribute otherAttribute =
                        otherCarriedDataItem.getAttribute();
                    // Attributes are compared by identity. When neither item refers to an
                    // attribute, their manual data types are compared with ==.
                    if (attribute == null && otherAttribute == null) {
                        found =
                            carriedDataItem.getManualDataType() == otherCarriedDataItem.getManualDataType();
                    }
                    else {
                        found = attribute == otherAttribute;
                    }
                    // Multiplicity must agree, and a conditional item here needs a conditional
                    // partner. Example: a non-conditional item matches either kind; a conditional
                    // item against a non-conditional one fails.
                    found =
                        found &&
                            carriedDataItem.isMany() == otherCarriedDataItem.isMany() &&
                            (!carriedDataItem.isConditional() || otherCarriedDataItem.isConditional());
                    break;
                }
            }
            if (!found) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected void appendMeaning(StringBuilder sb) {
        // The meaning text is escaped to plain HTML before any colour is wrapped around it.
        String s = HTMLHelper.toHTMLPlainText(getMeaning().getOriginalText());
        // Incompatibility is shown in red and takes precedence over incompleteness, which is shown
        // in orange.
        if (!m_mappingCompatible) {
            sb.append("<font color=\"red\">");
            sb.append(s);
            sb.append("</font>");
        }
        else if (!m_mappingComplete) {
            sb.append("<font color=\"#FF8000\">");
            sb.append(s);
            sb.append("</font>");
        }
        else {
            sb.append(s);
        }
    }

    @Override
    protected void addChildren(List<ModelElement> children) {
        super.addChildren(children);
        // Mappings are reported after the superclass's children, so tree traversals reach them
        // too.
        addChildren(children, m_polymorphicEventMappings);
    }

    public String getXMLElementName() {
        return XML_POLYMORPHIC_EVENT_ELEMENT;
    }

    @Override
    public void validate() throws ModelElement.ValidationException {
        super.validate();
        // The for-each holds the array read when the loop began, so removals that replace the
        // field do not disturb the iteration.
        for (PolymorphicEventMapping mapping : m_polymorphicEventMappings) {
            OOAEvent subtypeEvent = mapping.getSubtypeEvent();
            // Removes mappings owned by another event, mappings whose subtype event is neither a
            // transition event nor a polymorphic event, and mappings whose event has no parent;
            // the || stops before getParent when the event is not a polymorphic target.
            if (mapping.getParent() != this ||
                !isPolymorphicTarget(subtypeEvent) ||
                subtypeEvent.getParent() == null) {
                removePolymorphicEventMapping(mapping);
            }
        }
        // Reorders the survivors by subtype object and drops unmatched or duplicate mappings,
        // firing a change for the new set.
        setPolymorphicEventMappings(normalize(m_polymorphicEventMappings));
    }

    @Override
    public void appendXMLAttributes(StringBuilder xml,
        boolean includeDefaultValues, boolean includeDerivedData) {
        super.appendXMLAttributes(xml, includeDefaultValues, includeDerivedData);
        // Both derived flags are written only on request, because they can be recomputed from the
        // model.
        if (includeDerivedData) {
            appendXMLAttribute(xml, XML_MAPPING_COMPLETE_ATTRIBUTE,
                m_mappingComplete);
        }
        if (includeDerivedData) {
            appendXMLAttribute(xml, XML_MAPPING_COMPATIBLE_ATTRIBUTE,
                m_mappingCompatible);
        }
    }

    @Override
    public void appendXMLContent(StringBuilder xml,
        boolean includeDefaultValues, boolean includeDerivedData, int index,
        int tabSize) {
        super.appendXMLContent(xml, includeDefaultValues, includeDerivedData,
            index, tabSize);
        // Mappings are written in stored order after the superclass's content; parseXMLContent
        // reads them back in that same position.
        for (PolymorphicEventMapping mapping : m_polymorphicEventMappings) {
            mapping.appendXMLElement(xml, includeDefaultValues,
                includeDerivedData, index, tabSize);
        }
    }

    @Override
    public void parseXMLContent(String[] xml, ParsePosition position)
        throws ParseException {
        super.parseXMLContent(xml, position);
        // The position after the superclass's content is where the mapping elements begin.
        int index = position.getIndex();
        PolymorphicEventMapping mapping = createPolymorphicEventMapping();
        List<PolymorphicEventMapping> mappings =
            new ArrayList<PolymorphicEventMapping>();
        // Parsing stops at the first element that is not a mapping; each parsed mapping gets a
        // fresh instance, and the one created after the last match is discarded.
        while (index < xml.length && mapping.isXMLElement(xml[index])) {
            mapping.parseXMLElement(xml, position);
            mappings.add(mapping);
            index = position.getIndex();
            mapping = createPolymorphicEventMapping();
        }
        // Replaces the whole mapping set in one call, so the listener rewires and recomputes once
        // for the parsed set.
        setPolymorphicEventMappings(mappings.toArray(PolymorphicEventMapping.EMPTY_POLYMORPHIC_EVENT_MAPPINGS));
    }
}
