package com.quavetix.model.ooa.simulation;

import com.quavetix.model.ModelElement;
import com.quavetix.model.OrderedElement;
import com.quavetix.model.ooa.AbstractOOAElement;
import com.quavetix.model.ooa.NotationOwner;
import com.quavetix.model.ooa.OOADictionary;
import com.quavetix.model.ooa.OOAFactory;
import com.quavetix.model.ooa.datatype.EventInstanceValue;
import com.quavetix.model.ooa.statemodel.EventDataItem;
import com.quavetix.model.ooa.statemodel.OOAEvent;
import com.quavetix.util.ArrayHelper;

import java.text.ParseException;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.List;

public class EventInstance <F extends OOAFactory>
    extends AbstractOOAElement<F, EventInstanceTable<F>> implements OrderedElement<F, EventInstanceTable<F>> {

    /**
     * Event instance ID property.
     */
    public static final String EVENT_INSTANCE_ID_PROPERTY = "eventInstanceID";

    /**
     * Object instance property.
     */
    public static final String OBJECT_INSTANCE_PROPERTY = "objectInstance";

    /**
     * Event data item instance collection property.
     */
    public static final String EVENT_DATA_ITEM_INSTANCE_PROPERTY = "eventDataItemInstance";

    /**
     * XML element and attribute names.
     */
    public static final String XML_EVENT_INSTANCE_ELEMENT = "EventInstance";
    public static final String XML_EVENT_INSTANCE_ID_ATTRIBUTE = "EventInstanceID";
    public static final String XML_OBJECT_INSTANCE_ATTRIBUTE = "ObjectInstance";

    /**
     * Empty array of event instances.
     */
    public static final EventInstance[] EMPTY_EVENT_INSTANCES = new EventInstance[] { };

    /**
     * Order in event instance table.
     */
    private int m_order = 0;

    /**
     * Event instance ID.
     */
    private String m_eventInstanceID = "";

    /**
     * Object instance.
     */
    private ObjectInstance m_objectInstance = null;

    /**
     * Event data item instances.
     */
    private EventDataItemInstance[] m_eventDataItemInstances = EventDataItemInstance.EMPTY_EVENT_DATA_ITEM_INSTANCES;

    /**
     * Represent instance as value.
     */
    private transient EventInstanceValue m_eventInstanceValue;

    /**
     * Constructor.
     * 
     * @param parent parent element.
     */
    public EventInstance(EventInstanceTable<F> parent) {
        super(parent, OOADictionary.EVENT_INSTANCE);
        // Builds the browser label and event instance ID as soon as the instance exists. At that
        // point the order is 0 and there are no data item instances, so an event labelled "E"
        // starts as "E-0".
        eventLabelChanged();
    }

    /**
     * Return the event.
     * 
     * @return the event.
     */
    public OOAEvent<F, ?> getEvent() {
        return getParent().getEvent();
    }

    /**
     * Return the event instance ID.
     * 
     * @return the event instance ID.
     */
    public final String getEventInstanceID() {
        return m_eventInstanceID;
    }

    /**
     * Set the event instance ID.
     */
    public void setEventInstanceID() {
        // The ID is the event label, a dash, then the order. For example, label "E" with order 3
        // gives "E-3".
        String eventInstanceID = getEvent().getLabel() + '-' + m_order;
        String oldEventInstanceID = m_eventInstanceID;
        m_eventInstanceID = eventInstanceID;
        fireDerivedChange(EVENT_INSTANCE_ID_PROPERTY, oldEventInstanceID, eventInstanceID);
        // Runs after the new ID is stored, because child data item instances build their own IDs
        // from this one through getEventInstanceID().
        eventInstanceIDChanged();
    }

    /**
     * Return the object instance.
     * 
     * @return the object instance.
     */
    public final ObjectInstance getObjectInstance() {
        return m_objectInstance;
    }

    /**
     * Set the object instance.
     * 
     * @param objectInstance object instance, may be null.
     */
    public void setObjectInstance(ObjectInstance objectInstance) {
        ObjectInstance oldObjectInstance = m_objectInstance;
        m_objectInstance = objectInstance;
        firePropertyChange(OBJECT_INSTANCE_PROPERTY, oldObjectInstance, objectInstance);
    }

    /**
     * Return the event data item instances.
     * 
     * @return the event data item instances.
     */
    public EventDataItemInstance[] getEventDataItemInstances() {
        // Returns a copy, so callers cannot reorder or replace the held instances.
        return m_eventDataItemInstances.clone();
    }

    /**
     * Set the event data item instances.
     * 
     * @param eventDataItemInstances event data item instances.
     */
    public void setEventDataItemInstances(EventDataItemInstance[] eventDataItemInstances) {
        EventDataItemInstance[] oldEventDataItemInstances = m_eventDataItemInstances;
        m_eventDataItemInstances =
            ArrayHelper.newCheckedArray(eventDataItemInstances);
        fireChildChanges(EVENT_DATA_ITEM_INSTANCE_PROPERTY, oldEventDataItemInstances, eventDataItemInstances);
    }

    /**
     * Set the event data item instances from the event's carried data items, in their order. An
     * item's old instance is kept; a new one starts undefined. Items without a data type are left
     * out, since their values cannot be held.
     */
    public void setEventDataItemInstances() {
        List<EventDataItemInstance> eventDataItemInstances = new ArrayList<EventDataItemInstance>();
        for (EventDataItem eventDataItem : getEvent().getCarriedDataItemsSortedByOrder()) {
            if (eventDataItem.getDataType() != null) {
                EventDataItemInstance eventDataItemInstance = getEventDataItemInstanceByEventDataItem(eventDataItem);
                eventDataItemInstances.add((eventDataItemInstance != null) ? eventDataItemInstance
                    : new EventDataItemInstance<F>(this, eventDataItem, eventDataItem.getDataType().getUndefinedValue()));
            }
        }
        setEventDataItemInstances(eventDataItemInstances.toArray(EventDataItemInstance.EMPTY_EVENT_DATA_ITEM_INSTANCES));
    }

    /**
     * Return the number of event data item instances.
     * 
     * @return the number of event data item instances.
     */
    public int getEventDataItemInstanceCount() {
        return m_eventDataItemInstances.length;
    }

    /**
     * Return a event data item instance by event data item.
     * 
     * @param eventDataItem event data item.
     * @return the event data item instance.
     */
    public EventDataItemInstance getEventDataItemInstanceByEventDataItem(EventDataItem eventDataItem) {
        for (EventDataItemInstance eventDataItemInstance : m_eventDataItemInstances) {
            // Matched by identity. The first match is returned, and null if there is none.
            if (eventDataItemInstance.getEventDataItem() == eventDataItem) {
                return eventDataItemInstance;
            }
        }
        return null;
    }

    /**
     * Return a event data item instance by order.
     * 
     * @param order event data item order.
     * @return the event data item instance, null if no event data item at the specified order.
     */
    public EventDataItemInstance getEventDataItemInstanceByOrder(int order) {
        // Negative orders are rejected. A valid order with no match returns null.
        if (order < 0) {
            throw new IllegalArgumentException("Order must not be negative: " + order);
        }
        for (EventDataItemInstance eventDataItemInstance : m_eventDataItemInstances) {
            // Matched on the event data item's order, not on the position in the array.
            if (eventDataItemInstance.getEventDataItem().getOrder() == order) {
                return eventDataItemInstance;
            }
        }
        return null;
    }

    /**
     * Create a event data item instance.
     * 
     * @return the new event data item instance.
     */
    protected EventDataItemInstance createEventDataItemInstance() {
        return new EventDataItemInstance<F>(this);
    }

    /**
     * Return a instance model object as a value.
     * 
     * @return the model object.
     */
    @SuppressWarnings("unchecked")
    public EventInstanceValue getEventInstanceValue() {
        // Created on first use and cached. The field is transient, so it is left out of Java
        // serialization and recreated on demand.
        if (m_eventInstanceValue == null) {
            m_eventInstanceValue = new EventInstanceValue<F>(this);
        }
        return m_eventInstanceValue;
    }

    /**
     * Handle event's label change.
     */
    public void eventLabelChanged() {
        setBrowserLabel();
        setEventInstanceID();
    }

    /**
     * Handle order change.
     */
    protected void orderChanged() {
        setBrowserLabel();
        setEventInstanceID();
    }

    /**
     * Handle event instance ID change.
     */
    protected void eventInstanceIDChanged() {
        // Order matters: this element's ID is updated, then each data item instance's ID, then the
        // cached value's ID if one exists.
        setElementID();
        for (EventDataItemInstance eventDataItemInstance : m_eventDataItemInstances) {
            eventDataItemInstance.eventInstanceIDChanged();
        }
        // The value is created lazily and is only updated if it already exists.
        if (m_eventInstanceValue != null) {
            m_eventInstanceValue.setElementID();
        }
    }

    /**
     * Handle event data item browser icon change.
     * 
     * @param eventDataItem event data item.
     */
    public void eventDataItemBrowserIconChanged(EventDataItem eventDataItem) {
        for (EventDataItemInstance eventDataItemInstance : m_eventDataItemInstances) {
            // Only instances of the changed item are notified. The same holds for the name, order
            // and type handlers below.
            if (eventDataItemInstance.getEventDataItem() == eventDataItem) {
                eventDataItemInstance.eventDataItemBrowserIconChanged();
            }
        }
    }

    /**
     * Handle event data item name change.
     * 
     * @param eventDataItem event data item.
     */
    public void eventDataItemNameChanged(EventDataItem eventDataItem) {
        for (EventDataItemInstance eventDataItemInstance : m_eventDataItemInstances) {
            if (eventDataItemInstance.getEventDataItem() == eventDataItem) {
                eventDataItemInstance.eventDataItemNameChanged();
            }
        }
    }

    /**
     * Handle event data item order change.
     * 
     * @param eventDataItem event data item.
     * @param oldOrder old order.
     * @param newOrder new order.
     */
    public void eventDataItemOrderChanged(EventDataItem eventDataItem, int oldOrder, int newOrder) {
        for (EventDataItemInstance eventDataItemInstance : m_eventDataItemInstances) {
            if (eventDataItemInstance.getEventDataItem() == eventDataItem) {
                eventDataItemInstance.eventDataItemOrderChanged(oldOrder, newOrder);
            }
        }
    }

    /**
     * Handle event data item type change.
     * 
     * @param eventDataItem event data item.
     */
    @SuppressWarnings("unchecked")
    public void eventDataItemTypeChanged(EventDataItem eventDataItem) {
        for (EventDataItemInstance eventDataItemInstance : m_eventDataItemInstances) {
            if (eventDataItemInstance.getEventDataItem() == eventDataItem) {
                eventDataItemInstance.eventDataItemTypeChanged();
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setDictionaryEntry() {
        // No dictionary entry.
    }

    /**
     * {@inheritDoc}
     */
    public NotationOwner getNotationOwner() {
        return getParent().getNotationOwner();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void addChildren(List<ModelElement> children) {
        super.addChildren(children);
        addChildren(children, m_eventDataItemInstances);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setElementID() {
        setElementID(getEventInstanceID());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setBrowserLabel() {
        StringBuilder label = new StringBuilder();
        label.append("<html>");
        label.append("<font color=\"blue\">").append(getEvent().getLabel()).append("</font>");
        label.append("<font color=\"gray\">").append('-').append(m_order).append("</font>");
        label.append("</html>");
        setBrowserLabel(label.toString());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean canDeleteFromParent() {
        // Deletable only while the parent table still maps this instance's order to this exact
        // object.
        return getParent().getEventInstanceByOrder(m_order) == this;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean deleteFromParent() {
        return getParent().removeEventInstance(this);
    }

    /**
     * {@inheritDoc}
     */
    public final String getXMLElementName() {
        return XML_EVENT_INSTANCE_ELEMENT;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void appendXMLAttributes(StringBuilder text, boolean includeDefaultValues, boolean includeDerivedData) {

        super.appendXMLAttributes(text, includeDefaultValues, includeDerivedData);

        // Event instance ID.
        appendXMLAttribute(text, XML_EVENT_INSTANCE_ID_ATTRIBUTE, m_eventInstanceID);

        // Object instance, by its ID, only when one is set.
        if (m_objectInstance != null) {
            appendXMLAttribute(text, XML_OBJECT_INSTANCE_ATTRIBUTE, m_objectInstance.getObjectInstanceID());
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void parseXMLAttributes(String text, int offset) throws ParseException {

        super.parseXMLAttributes(text, offset);

        // Object instance, resolved by ID in the domain population, whose object instance tables
        // are parsed before its event instance tables. None if absent.
        String objectInstanceID = parseXMLAttribute(text, XML_OBJECT_INSTANCE_ATTRIBUTE, offset);
        if (objectInstanceID != null) {
            setObjectInstance(getParent().getParent().getObjectInstanceByObjectInstanceID(objectInstanceID));
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void appendXMLContent(StringBuilder text, boolean includeDefaultValues, boolean includeDerivedData,
                                 int initialIndent, int indentIncrement) {

        super.appendXMLContent(text, includeDefaultValues, includeDerivedData, initialIndent, indentIncrement);

        // Event data item instances.
        for (EventDataItemInstance eventDataItemInstance : m_eventDataItemInstances) {
            eventDataItemInstance.appendXMLElement(text, includeDefaultValues, includeDerivedData,
                initialIndent, indentIncrement);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void parseXMLContent(String[] lines, ParsePosition position) throws ParseException {

        super.parseXMLContent(lines, position);

        // Event data item instances.
        int index = position.getIndex();
        EventDataItemInstance eventDataItemInstance = createEventDataItemInstance();
        List<EventDataItemInstance> eventDataItemInstances = new ArrayList<EventDataItemInstance>();
        // Reads consecutive EventDataItemInstance elements until the first line that is not one,
        // or the end of the lines. Each parsed instance is kept, so a fresh one is created for the
        // next element.
        while (index < lines.length && eventDataItemInstance.isXMLElement(lines[index]) == true) {
            eventDataItemInstance.parseXMLElement(lines, position);
            eventDataItemInstances.add(eventDataItemInstance);
            index = position.getIndex();
            eventDataItemInstance = createEventDataItemInstance();
        }
        // An empty list yields an empty array. Otherwise toArray allocates a new array of exactly
        // the list's size.
        setEventDataItemInstances(eventDataItemInstances.toArray(EventDataItemInstance.EMPTY_EVENT_DATA_ITEM_INSTANCES));
    }

    /**
     * {@inheritDoc}
     */
    public final int getOrder() {
        return m_order;
    }

    /**
     * {@inheritDoc}
     * <p>
     * Sets order of element regardless of whether the element is contained in a parent.
     */
    public void setOrder(int order) {
        // Zero is allowed, and is the order a new instance starts with.
        if(order < 0) {
            throw new IllegalArgumentException("Order must not be negative: " + order);
        }
        int oldOrder = m_order;
        m_order = order;
        // The order event fires before orderChanged, so listeners see the new order before the
        // label and ID events that follow.
        fireDerivedChange("order", oldOrder, order);
        orderChanged();
    }

    /**
     * {@inheritDoc}
     */
    public int getLastOrderInParent() {
        // The parent table's instance count.
        return getParent().getEventInstanceCount();
    }

    /**
     * {@inheritDoc}
     */
    public void setOrderInParent(int order) {
        EventInstanceTable<F> parent = getParent();
        parent.moveEventInstance(this, order);
    }

    /**
     * {@inheritDoc}
     */
    @SuppressWarnings("unchecked")
    public void setOrderInParent(OrderedElement dropElement) {
        // Only event instances from the same table are accepted. The moved instance takes the drop
        // target's order, and anything else is ignored.
        if (dropElement instanceof EventInstance && dropElement.getParent() == getParent()) {
            setOrderInParent(dropElement.getOrder());
        }
    }

}
