/*
 * Wraps one event instance as a data value bound to a domain population, and renders it as
 * Java-style literal text, as a plain ID, or as an XML attribute. Every assignment goes through
 * setEventInstance, which rejects instances whose grandparent is not this value's population. When
 * XML is read, the instance ID is looked up in that same population, so the population must
 * already hold the instance by then.
 */
package com.quavetix.model.ooa.datatype;

import com.quavetix.model.ModelElement;
import com.quavetix.model.ooa.Notation;
import com.quavetix.model.ooa.OOADictionary;
import com.quavetix.model.ooa.OOAFactory;
import com.quavetix.model.ooa.simulation.DomainPopulation;
import com.quavetix.model.ooa.simulation.EventDataItemInstance;
import com.quavetix.model.ooa.simulation.EventInstance;
import com.quavetix.name.NameFormat;
import com.quavetix.util.StringHelper;

import java.text.ParseException;

/**
 * A data value that stores an event instance.
 *
 */
public class EventInstanceValue<F extends OOAFactory> extends PopulationDependentValue<F, EventInstanceType<F>> {

    /*
     * Tags and Attributes for XML Readable Format
     */
    public final static String XML_EVENT_INSTANCE_VALUE_ELEMENT = "EventInstanceValue";
    /**
     * Carries the event instance ID; appendXMLAttributes writes it and parseXMLAttributes resolves
     * it back through the domain population.
     */
    public final static String XML_EVENT_INSTANCE_ATTRIBUTE = "EventInstance";

    /*
     * Instance Data
     */

    // Value
    private EventInstance m_eventInstance = null;

    /**
     * Constructs a new event instance value, which is a member of the given event
     * instance type and resides in the given domain population.
     */
    public EventInstanceValue(EventInstanceType<F> parent, DomainPopulation domainPopulation) {
        super(parent, OOADictionary.EVENT_INSTANCE_VALUE, domainPopulation);
    }

    /**
     * Constructs a new event instance value initialized to the given event
     * instance.
     */
    public EventInstanceValue(EventInstance<F> eventInstance) {
        // The type comes from the instance's event and the population from the instance's
        // grandparent, the same object setEventInstance compares against.
        this(checkNotNull(eventInstance, "Event instance required").getEvent().getEventInstanceType(),
                eventInstance.getParent().getParent());
        setEventInstance(eventInstance);
    }

    /**
     * Returns the event instance.
     */
    public final EventInstance getEventInstance() {
        return m_eventInstance;
    }

    /**
     * Sets the event instance.
     */
    protected void setEventInstance(EventInstance eventInstance) {
        if (eventInstance == null) {
            throw new NullPointerException("Event instance required");
        }
        // Compared by identity, so an instance from a different population is rejected even if its
        // ID matches one here.
        if (eventInstance.getParent().getParent() != getDomainPopulation()) {
            throw new IllegalArgumentException("Event instance domain population invalid");
        }
        m_eventInstance = eventInstance;
        // Runs only after the field is assigned, so any work it triggers sees the new instance.
        valueSet();
    }

    @Override
    public Object toJavaLiteral() {
        return m_eventInstance;
    }

    @Override
    public String toJavaLiteralString() {
        // Builds label@order[item=value,...]; for example, an event labelled Start with order 3
        // and one item named count holding 5 gives Start@3[count=5].
        StringBuilder builder = new StringBuilder()
                .append(m_eventInstance.getEvent().getLabel())
                .append('@').append(m_eventInstance.getOrder())
                .append('[');
        boolean first = true;
        for (EventDataItemInstance eventDataItemInstance : m_eventInstance.getEventDataItemInstances()) {
            if (first) {
                // Skips the comma before the first item, so an instance with no data items yields
                // just label@order[].
                first = false;
            } else {
                builder.append(',');
            }
            builder.append(NameFormat.LOWER_CAMEL_CASE.format(eventDataItemInstance.getEventDataItem().getName()))
                    .append('=');
            DataValue eventDataItemValue = eventDataItemInstance.getEventDataItemValue();
            // Object instance values are written by their element ID rather than their own Java
            // literal text.
            if (eventDataItemValue instanceof ObjectInstanceValue) {
                builder.append(eventDataItemValue.getElementID());
            } else {
                builder.append(eventDataItemValue.toJavaLiteralString());
            }
        }
        return builder.append(']').toString();
    }

    @Override
    public String toLiteralString(Notation notation) {
        // The event instance ID serves as the literal text, and setElementID reuses it as the
        // element ID.
        return m_eventInstance.getEventInstanceID();
    }

    @Override
    public void setElementID() {
        setElementID(m_eventInstance.getEventInstanceID());
    }

    // ModelElement Overrides

    @Override
    public String getXMLElementName() {
        return XML_EVENT_INSTANCE_VALUE_ELEMENT;
    }

    @Override
    public void validate() throws ModelElement.ValidationException {
        super.validate();

        // Verify event instance is set
        if (m_eventInstance == null) {
            // Covers a value built with the population-only constructor whose instance was never
            // assigned.
            throw new ModelElement.ValidationException(this, "Event instance not set");
        }
    }

    @Override
    public void appendXMLAttributes(StringBuilder sb, boolean forClipboard, boolean forCopy) {
        super.appendXMLAttributes(sb, forClipboard, forCopy);
        // Expects an event instance to be set, since it reads the instance ID directly.
        appendXMLAttribute(sb, XML_EVENT_INSTANCE_ATTRIBUTE, m_eventInstance.getEventInstanceID());
    }

    @Override
    public void parseXMLAttributes(String xmlAttributesText, int attributesErrorOffset) throws ParseException {
        super.parseXMLAttributes(xmlAttributesText, attributesErrorOffset);

        // Parse the attribute
        String eventInstanceID = parseXMLAttribute(xmlAttributesText, XML_EVENT_INSTANCE_ATTRIBUTE, attributesErrorOffset);

        // Check that an event instance was found
        if (eventInstanceID == null) {
            throw new ParseException(XML_EVENT_INSTANCE_ATTRIBUTE + " attribute required", attributesErrorOffset);
        }

        // Resolve ID to event instance
        EventInstance eventInstance = getDomainPopulation().getEventInstanceByEventInstanceID(eventInstanceID);
        if (eventInstance == null) {
            throw new ParseException("Event instance reference not resolved: "
                    + StringHelper.toJavaStringLiteral(eventInstanceID), attributesErrorOffset);
        }

        // Set the event instance
        setEventInstance(eventInstance);
    }
}
