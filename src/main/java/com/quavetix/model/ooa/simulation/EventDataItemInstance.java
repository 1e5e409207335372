package com.quavetix.model.ooa.simulation;

import com.quavetix.model.ModelElement;
import com.quavetix.model.OrderedElement;
import com.quavetix.model.ooa.AbstractOOAElement;
import com.quavetix.model.ooa.NotationOwner;
import com.quavetix.model.ooa.OOADictionary;
import com.quavetix.model.ooa.OOAFactory;
import com.quavetix.model.ooa.OOAName;
import com.quavetix.model.ooa.datatype.DataType;
import com.quavetix.model.ooa.datatype.DataValue;
import com.quavetix.model.ooa.statemodel.EventDataItem;
import com.quavetix.util.StringHelper;

import java.text.ParseException;

/**
 * Holds the value one event data item has within an event instance. Its order comes from the event
 * data item, so the order setters below do nothing.
 */
public class EventDataItemInstance <F extends OOAFactory>
    extends AbstractOOAElement<F, EventInstance<F>> implements OrderedElement<F, EventInstance<F>> {

    /**
     * Event data item property.
     */
    public static final String EVENT_DATA_ITEM_PROPERTY = "eventDataItem";

    /**
     * Event data item value property.
     */
    public static final String EVENT_DATA_ITEM_VALUE_PROPERTY = "eventDataItemValue";

    /**
     * XML element and attribute names.
     */
    public static final String XML_EVENT_DATA_ITEM_INSTANCE_ELEMENT = "EventDataItemInstance";
    public static final String XML_EVENT_DATA_ITEM_ATTRIBUTE = "EventDataItem";
    public static final String XML_EVENT_DATA_ITEM_VALUE_ATTRIBUTE = "EventDataItemValue";

    /**
     * Empty array of event data item instances.
     */
    public static final EventDataItemInstance[] EMPTY_EVENT_DATA_ITEM_INSTANCES = new EventDataItemInstance[] { };

    /**
     * Event data item.
     */
    private EventDataItem m_eventDataItem = null;

    /**
     * Event data item value.
     */
    private DataValue m_eventDataItemValue = null;

    /**
     * Constructor.
     * 
     * @param parent parent element.
     */
    public EventDataItemInstance(EventInstance<F> parent) {
        super(parent, OOADictionary.EVENT_DATA_ITEM_INSTANCE);
    }

    /**
     * Constructor.
     * 
     * @param parent parent element.
     * @param eventDataItem event data item.
     * @param eventDataItemValue event data item value.
     */
    public EventDataItemInstance(EventInstance<F> parent, EventDataItem eventDataItem, DataValue eventDataItemValue) {
        // The parent must be set first. Setting the item rebuilds the element ID, which reads the
        // parent's event instance ID.
        this(parent);
        setEventDataItem(eventDataItem);
        setEventDataItemValue(eventDataItemValue);
    }

    /**
     * Return the event data item.
     * 
     * @return the event data item.
     */
    public final EventDataItem getEventDataItem() {
        return m_eventDataItem;
    }

    /**
     * Set the event data item.
     * 
     * @param eventDataItem event data item.
     */
    protected void setEventDataItem(EventDataItem eventDataItem) {
        // An instance always needs an item, so null is rejected rather than stored.
        if (eventDataItem == null) {
            throw new NullPointerException("Event data item required");
        }
        EventDataItem oldEventDataItem = m_eventDataItem;
        m_eventDataItem = eventDataItem;
        firePropertyChange(EVENT_DATA_ITEM_PROPERTY, oldEventDataItem, eventDataItem);
        // These run after the field is stored, so the element ID is rebuilt from the new item's
        // name.
        eventDataItemBrowserIconChanged();
        eventDataItemNameChanged();
    }

    /**
     * Return the event data item value.
     * 
     * @return the event data item value.
     */
    public DataValue getEventDataItemValue() {
        return m_eventDataItemValue;
    }

    /**
     * Set the event data item value.
     * 
     * @param eventDataItemValue event data item value.
     */
    protected void setEventDataItemValue(DataValue eventDataItemValue) {
        // Null is rejected. An absent value is represented by the type's undefined value instead.
        if (eventDataItemValue == null) {
            throw new NullPointerException("Attribute value required");
        }
        DataValue oldEventDataItemValue = m_eventDataItemValue;
        m_eventDataItemValue = eventDataItemValue;
        firePropertyChange(EVENT_DATA_ITEM_VALUE_PROPERTY, oldEventDataItemValue, eventDataItemValue);
    }

    /**
     * Handle event instance ID change.
     */
    public void eventInstanceIDChanged() {
        setElementID();
    }

    /**
     * Handle event data item browser icon change.
     */
    public void eventDataItemBrowserIconChanged() {
        // Nothing to do.
    }

    /**
     * Handle event data item name change.
     */
    public void eventDataItemNameChanged() {
        setElementID();
    }

    /**
     * Handle event data item order change.
     * 
     * @param oldOrder old order.
     * @param newOrder new order.
     */
    public void eventDataItemOrderChanged(int oldOrder, int newOrder) {
        fireDerivedChange("order", oldOrder, newOrder);
    }

    /**
     * Handle event data item type change.
     */
    public void eventDataItemTypeChanged() {
        // Nothing happens until both the item and its value have been set, as they are during
        // construction or parsing.
        if (m_eventDataItem != null && m_eventDataItemValue != null) {
            DataType eventDataItemType = m_eventDataItem.getDataType();
            // A value whose parent is not the item's current data type is replaced by that type's
            // undefined value. A null type leaves the value as it is.
            if (eventDataItemType != null && eventDataItemType != m_eventDataItemValue.getParent()) {
                setEventDataItemValue(eventDataItemType.getUndefinedValue());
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
    @Override
    public NotationOwner getNotationOwner() {
        return getParent().getNotationOwner();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setElementID() {
        if (m_eventDataItem != null) {
            // Element ID is the event instance ID, a dot, then the item's original name text. For
            // example, instance "Open-2" with item "Speed" gives "Open-2.Speed". No ID is set
            // until the item is known.
            setElementID(getParent().getEventInstanceID() + '.' + m_eventDataItem.getName().getOriginalText());
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final String getXMLElementName() {
        return XML_EVENT_DATA_ITEM_INSTANCE_ELEMENT;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isXMLEmptyElement() {
        // All data is carried in attributes, so the element has no child content.
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void validate() throws ModelElement.ValidationException {
        super.validate();
        if (m_eventDataItem == null) {
            throw new ModelElement.ValidationException(this, "Event data item not set");
        }
        DataType eventDataItemType = m_eventDataItem.getDataType();
        if (eventDataItemType == null) {
            throw new ModelElement.ValidationException(this, "Event data item has no data type: "
                    + m_eventDataItem.getLabelQualifiedName());
        }
        if (m_eventDataItemValue == null) {
            throw new ModelElement.ValidationException(this, "Event data item value not set");
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void appendXMLAttributes(StringBuilder text, boolean includeDefaultValues, boolean includeDerivedData) {

        super.appendXMLAttributes(text, includeDefaultValues, includeDerivedData);

        // Event data item name.
        appendXMLAttribute(text, XML_EVENT_DATA_ITEM_ATTRIBUTE, m_eventDataItem.getName().getOriginalText());

        // Event data item value.
        m_eventDataItem.getDataType().
            appendXMLDataValue(text, XML_EVENT_DATA_ITEM_VALUE_ATTRIBUTE, m_eventDataItemValue);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void parseXMLAttributes(String xmlText, int offset) throws ParseException {

        super.parseXMLAttributes(xmlText, offset);

        // Event data item name.
        String eventDataItemReference = parseXMLAttribute(xmlText, XML_EVENT_DATA_ITEM_ATTRIBUTE, offset);
        // Without the item reference, the value cannot be typed or parsed.
        if (eventDataItemReference == null) {
            throw new ParseException("EventDataItem attribute required", offset);
        }

        // Resolve event data item.
        EventDataItem eventDataItem =
            getParent().getEvent().getCarriedDataItemByName(OOAName.valueOf(eventDataItemReference));
        if (eventDataItem == null) {
            throw new ParseException(
                "Event data item reference not resolved: "
                + StringHelper.toJavaStringLiteral(eventDataItemReference), offset);
        }
        // The item is set before the value is parsed, because the value's format depends on the
        // item's data type.
        setEventDataItem(eventDataItem);

        // Get event data item's type.
        DataType eventDataItemType = eventDataItem.getDataType();
        // Fails before parsing, since a value cannot be read without a type.
        if (eventDataItemType == null) {
            throw new ParseException(
                "Event data item has no data type: " + eventDataItem.getLabelQualifiedName(), offset);
        }

        // Event data item value, undefined if absent.
        setEventDataItemValue(eventDataItemType.parseXMLDataValue(xmlText,
            XML_EVENT_DATA_ITEM_VALUE_ATTRIBUTE, offset, eventDataItemType.getUndefinedValue()));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getOrder() {
        // Reports the item's order, or 0 while no item is set.
        return m_eventDataItem != null ? m_eventDataItem.getOrder() : 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setOrder(int order) {
        // No order.
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getLastOrderInParent() {
        // Always 0, because order is not managed at this level.
        return 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setOrderInParent(int order) {
        // No order.
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setOrderInParent(OrderedElement dropElement) {
        // No order.
    }
}
