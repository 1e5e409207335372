package com.quavetix.model.ooa.statemodel;

import com.quavetix.model.AbstractNamedElement;
import com.quavetix.model.ModelElement;
import com.quavetix.model.NumberedElementHelper;
import com.quavetix.model.OrderedElementHelper;
import com.quavetix.model.TextElement;
import com.quavetix.model.ooa.OOADictionaryEntry;
import com.quavetix.model.ooa.OOAFactory;
import com.quavetix.model.ooa.OOAName;
import com.quavetix.model.ooa.datatype.DataType;
import com.quavetix.model.ooa.informationmodel.Attribute;
import com.quavetix.model.ooa.informationmodel.BinaryRelationship;
import com.quavetix.model.ooa.informationmodel.InformationModel;
import com.quavetix.model.ooa.informationmodel.OOAObject;
import com.quavetix.model.ooa.informationmodel.Subsystem;
import com.quavetix.model.ooa.operation.OperationOwner;
import com.quavetix.model.ooa.recursivedesign.Project;
import com.quavetix.swing.view.ModelElementComparator;
import com.quavetix.util.StringHelper;

import java.io.Serializable;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Base class for event destinations such as lifecycle models, assigner models
 * and external entities.
 */
public abstract class EventDestination<F extends OOAFactory, P extends InformationModel<F>>
        extends OperationOwner<F, P> {
    /**
     * The name of the "manual event numbering" property.
     */
    public static final String MANUAL_EVENT_NUMBERING_PROPERTY = "manualEventNumbering";

    /**
     * The name of the "manual operation numbering" property.
     */
    public static final String MANUAL_OPERATION_NUMBERING_PROPERTY = "manualOperationNumbering";

    /**
     * The name of the "label prefix" property.
     */
    public static final String LABEL_PREFIX_PROPERTY = "labelPrefix";

    /**
     * The name of the "event data item" property.
     */
    public static final String EVENT_DATA_ITEM_PROPERTY = "eventDataItem";

    /**
     * The name of the "event" property.
     */
    public static final String EVENT_PROPERTY = "event";

    /**
     * The name of the "operation" property.
     */
    public static final String OPERATION_PROPERTY = "operation";

    /**
     * The name of the "subsystem" property.
     */
    public static final String SUBSYSTEM_PROPERTY = "subsystem";

    /**
     * The name of the manual event numbering XML attribute.
     */
    public static final String XML_MANUAL_EVENT_NUMBERING_ATTRIBUTE = "ManualEventNumbering";

    /**
     * The name of the label prefix XML attribute.
     */
    public static final String XML_LABEL_PREFIX_ATTRIBUTE = "LabelPrefix";

    /**
     * The name of the description XML element.
     */
    public static final String XML_DESCRIPTION_ELEMENT = "Description";

    /**
     * An old-style event data item, converted to an event data item after parsing.
     */
    private static class OldSupplementalDataItem<F extends OOAFactory>
            extends AbstractNamedElement<F, EventDestination<F, ?>> {
        private Attribute m_attribute = null;
        private DataType m_dataType = null;
        private boolean m_many = false;
        private boolean m_conditional = false;
        private TextElement m_description = new TextElement<F, OldSupplementalDataItem<F>>(this) {
            @Override
            public String getElementTypeName() {
                return XML_DESCRIPTION_ELEMENT;
            }

            @Override
            public String getXMLElementName() {
                return XML_DESCRIPTION_ELEMENT;
            }
        };

        public OldSupplementalDataItem(EventDestination<F, ?> parent) {
            super(parent);
        }

        public OldSupplementalDataItem(EventDestination<F, ?> parent, Attribute attribute) {
            this(parent);

            m_attribute = attribute;
        }

        /**
         * Copies every field into the given item and returns that same item; a null item is
         * rejected with NullPointerException.
         */
        public EventDataItem toEventDataItem(EventDataItem eventDataItem) {
            if (eventDataItem == null) {
                throw new NullPointerException("Event data item required");
            }

            // Transfer details.
            eventDataItem.setName(getName());
            eventDataItem.setAttribute(m_attribute);
            eventDataItem.setManualDataType(m_dataType);
            eventDataItem.setMany(m_many);
            eventDataItem.setConditional(m_conditional);
            eventDataItem.getDescription().setFrom(m_description);

            // Return the newly populated data item.
            return eventDataItem;
        }

        @Override
        public String getElementTypeName() {
            return "OldSupplementalDataItem";
        }

        @Override
        public String getXMLElementName() {
            // A non-null attribute, even a placeholder, selects the attribute-based element name,
            // which is how the parser tells the two old kinds apart.
            return m_attribute != null ? "AttributeDataItem" : "TransientDataItem";
        }

        @Override
        public void parseXMLAttributes(String text, int errorOffset) throws ParseException {
            super.parseXMLAttributes(text, errorOffset);

            // Check whether this is an attribute-based data item.
            if (m_attribute != null) {
                // Yes - resolve the attribute.
                String objectName = parseXMLAttribute(text, "Object", errorOffset);
                // Object and Attribute are both required for attribute-based items. Each is
                // resolved against the information model that is the parent of this item's
                // destination, and any miss ends the parse.
                if (objectName == null) {
                    throw new ParseException("Object attribute required", errorOffset);
                }
                OOAObject object = ((InformationModel) ((EventDestination) getParent()).getParent())
                        .getObjectByName(OOAName.valueOf(objectName));
                if (object == null) {
                    throw new ParseException("Object reference not resolved: "
                            + StringHelper.toJavaStringLiteral(objectName), errorOffset);
                }
                String attributeName = parseXMLAttribute(text, "Attribute", errorOffset);
                if (attributeName == null) {
                    throw new ParseException("Attribute attribute required", errorOffset);
                }
                Attribute attribute = object.getAttributeByName(OOAName.valueOf(attributeName));
                if (attribute == null) {
                    throw new ParseException(
                            "Attribute reference not resolved: " + StringHelper.toJavaStringLiteral(objectName)
                                    + '.' + StringHelper.toJavaStringLiteral(attributeName), errorOffset);
                }
                m_attribute = attribute;
                // Attribute-based items take their type from the attribute, so any manual data
                // type is cleared.
                m_dataType = null;
            } else {
                // No - look for a data type.
                DataType dataType = null;
                String dataTypeName = parseXMLAttribute(text, "DataType", errorOffset);
                // A missing or empty DataType leaves the item without a manual data type; only a
                // non-empty name that does not resolve is an error.
                if (dataTypeName != null && dataTypeName.length() > 0) {
                    dataType = ((InformationModel) ((EventDestination) getParent()).getParent())
                            .getDataTypeByName(OOAName.valueOf(dataTypeName));
                    if (dataType == null) {
                        throw new ParseException(
                                "Data type reference not resolved: " + StringHelper.toJavaStringLiteral(dataTypeName),
                                errorOffset);
                    }
                }
                m_dataType = dataType;
            }

            // Absent Many or Conditional attributes read as false when parseXMLAttribute returns
            // null, since Boolean.parseBoolean(null) is false.
            m_many = Boolean.parseBoolean(parseXMLAttribute(text, "Many", errorOffset));
            m_conditional = Boolean.parseBoolean(parseXMLAttribute(text, "Conditional", errorOffset));
        }

        @Override
        public void parseXMLContent(String[] text, ParsePosition position) throws ParseException {
            super.parseXMLContent(text, position);

            // Look for description content.
            int textIndex = position.getIndex();
            // The description is optional; when absent it is set to its defaults.
            if (textIndex < text.length && m_description.isXMLElement(text[textIndex])) {
                m_description.parseXMLElement(text, position);
            } else {
                m_description.setDefaultValues();
            }
        }
    }

    /**
     * Returns an array containing the specified event destinations
     * sorted into alphabetical order by name.
     *
     * @param eventDestinations the event destinations to sort.
     * @return an array containing the specified event destinations
     *         sorted into alphabetical order by name.
     * @see OOAName#compareTo
     * @see #NAME_COMPARATOR
     */
    public static <T extends EventDestination> T[] getElementsSortedByName(T[] eventDestinations) {
        // Null in gives null out. A clone is sorted, so the caller's array keeps its order.
        if (eventDestinations == null) {
            return null;
        }

        // Sort a copy of the specified event destinations.
        T[] sortedElements = eventDestinations.clone();
        Arrays.sort(sortedElements, NAME_COMPARATOR);
        return sortedElements;
    }

    /**
     * Returns an array containing the specified event destinations
     * sorted into alphabetical order by label prefix.
     *
     * @param eventDestinations the event destinations to sort.
     * @return an array containing the specified event destinations
     *         sorted into alphabetical order by label prefix.
     * @see String#compareTo
     * @see #LABEL_PREFIX_COMPARATOR
     */
    public static <T extends EventDestination> T[] getElementsSortedByLabelPrefix(T[] eventDestinations) {
        // Null in gives null out. A clone is sorted, so the caller's array keeps its order.
        if (eventDestinations == null) {
            return null;
        }

        // Sort a copy of the specified event destinations.
        T[] sortedElements = eventDestinations.clone();
        Arrays.sort(sortedElements, LABEL_PREFIX_COMPARATOR);
        return sortedElements;
    }

    /**
     * Event destination name comparator class.
     */
    public static class NameComparator implements Comparator<EventDestination>, Serializable {
        /**
         * Assigner models are numbered by their competitive relationship unless that relationship
         * has an associative object with exactly one assigner model, in which case they are
         * ordered by that object's name. An associative object with no assigner models yields 0
         * here.
         */
        protected int getComparableNumber(EventDestination eventDestination) {
            if (eventDestination instanceof AssignerModel) {
                BinaryRelationship competitiveRelationship = ((AssignerModel) eventDestination)
                        .getCompetitiveRelationship();
                OOAObject associativeObject = competitiveRelationship.getAssociativeObject();
                if (associativeObject == null || associativeObject.getAssignerModelCount() > 1) {
                    return competitiveRelationship.getNumber();
                }
            }

            // Polymorphic destinations are placed by their subtype-supertype relationship number.
            if (eventDestination instanceof PolymorphicDestination) {
                return ((PolymorphicDestination) eventDestination).getSubtypeSupertypeRelationship().getNumber();
            }

            // Zero means unnumbered; numbers are only compared when greater than zero.
            return 0;
        }

        protected OOAName getComparableName(EventDestination eventDestination) {
            // Lifecycle models take the name of their active object, so they interleave with
            // external entities by name.
            if (eventDestination instanceof LifecycleModel) {
                return ((LifecycleModel) eventDestination).getActiveObject().getName();
            }

            if (eventDestination instanceof AssignerModel) {
                OOAObject associativeObject = ((AssignerModel) eventDestination).getCompetitiveRelationship()
                        .getAssociativeObject();
                if (associativeObject != null && associativeObject.getAssignerModelCount() == 1) {
                    return associativeObject.getName();
                }
            }

            if (eventDestination instanceof ExternalEntity) {
                return ((ExternalEntity) eventDestination).getName();
            }

            return null;
        }

        @Override
        public int compare(EventDestination firstDestination, EventDestination secondDestination) {
            // Needed before the number checks: an assigner model compared with itself would
            // otherwise reach the same-number branch and return -1.
            if (firstDestination == secondDestination) {
                return 0;
            }

            // Compare by relationship number first.
            int firstNumber = getComparableNumber(firstDestination);
            int secondNumber = getComparableNumber(secondDestination);
            // Example: a lifecycle model sorts before an assigner model on R3, which sorts before
            // a polymorphic destination on R5. An assigner model on R5 sorts before a polymorphic
            // destination on R5.
            if (firstNumber > 0) {
                if (secondNumber > 0) {
                    if (firstNumber != secondNumber) {
                        return firstNumber < secondNumber ? -1 : 1;
                    } else {
                        // Same relationship number: the assigner model comes first.
                        return Boolean.compare(secondDestination instanceof AssignerModel,
                                firstDestination instanceof AssignerModel);
                    }
                }

                // Numbered destinations come after unnumbered ones.
                return 1;
            } else if (secondNumber > 0) {
                // Numbered destinations come after unnumbered ones.
                return -1;
            }

            // Compare by name.
            OOAName firstName = getComparableName(firstDestination);
            OOAName secondName = getComparableName(secondDestination);
            if (firstName != null) {
                if (secondName != null) {
                    return firstName.compareTo(secondName);
                }

                // Named destinations come after unnamed ones.
                return 1;
            } else if (secondName != null) {
                // Named destinations come after unnamed ones.
                return -1;
            }

            // Neither numbered nor named.
            return 0;
        }
    }

    /**
     * Event destination label prefix comparator class.
     */
    public static class LabelPrefixComparator implements Comparator<EventDestination>, Serializable {
        /**
         * The numbering rules match NameComparator, so the two comparators differ only in the
         * tie-break after numbers.
         */
        protected int getComparableNumber(EventDestination eventDestination) {
            if (eventDestination instanceof AssignerModel) {
                BinaryRelationship competitiveRelationship = ((AssignerModel) eventDestination)
                        .getCompetitiveRelationship();
                OOAObject associativeObject = competitiveRelationship.getAssociativeObject();
                if (associativeObject == null || associativeObject.getAssignerModelCount() > 1) {
                    return competitiveRelationship.getNumber();
                }
            }

            if (eventDestination instanceof PolymorphicDestination) {
                return ((PolymorphicDestination) eventDestination).getSubtypeSupertypeRelationship().getNumber();
            }

            return 0;
        }

        /**
         * Label prefixes come from the same sources as the names in NameComparator: the active
         * object, a sole assigner model's associative object, or the external entity.
         */
        protected String getComparableLabelPrefix(EventDestination eventDestination) {
            if (eventDestination instanceof LifecycleModel) {
                return ((LifecycleModel) eventDestination).getActiveObject().getLabelPrefix();
            }

            if (eventDestination instanceof AssignerModel) {
                OOAObject associativeObject = ((AssignerModel) eventDestination).getCompetitiveRelationship()
                        .getAssociativeObject();
                if (associativeObject != null && associativeObject.getAssignerModelCount() == 1) {
                    return associativeObject.getLabelPrefix();
                }
            }

            if (eventDestination instanceof ExternalEntity) {
                return ((ExternalEntity) eventDestination).getLabelPrefix();
            }

            return null;
        }

        @Override
        public int compare(EventDestination firstDestination, EventDestination secondDestination) {
            // Needed before the number checks: an assigner model compared with itself would
            // otherwise reach the same-number branch and return -1.
            if (firstDestination == secondDestination) {
                return 0;
            }

            // Compare by relationship number first.
            int firstNumber = getComparableNumber(firstDestination);
            int secondNumber = getComparableNumber(secondDestination);
            if (firstNumber > 0) {
                if (secondNumber > 0) {
                    if (firstNumber != secondNumber) {
                        return firstNumber < secondNumber ? -1 : 1;
                    } else {
                        // Same relationship number: the assigner model comes first.
                        return Boolean.compare(secondDestination instanceof AssignerModel,
                                firstDestination instanceof AssignerModel);
                    }
                }

                // Numbered destinations come after unnumbered ones.
                return 1;
            } else if (secondNumber > 0) {
                // Numbered destinations come after unnumbered ones.
                return -1;
            }

            // Compare by label prefix.
            String firstName = getComparableLabelPrefix(firstDestination);
            String secondName = getComparableLabelPrefix(secondDestination);
            if (firstName != null) {
                if (secondName != null) {
                    // String.compareTo orders by UTF-16 code units, so upper-case prefixes sort
                    // before lower-case ones.
                    return firstName.compareTo(secondName);
                }

                // Destinations with a label prefix come after those without.
                return 1;
            } else if (secondName != null) {
                // Destinations with a label prefix come after those without.
                return -1;
            }

            // Neither numbered nor with a label prefix.
            return 0;
        }
    }

    /**
     * An empty array of event destinations.
     */
    public static final EventDestination[] EMPTY_EVENT_DESTINATIONS = {};

    /**
     * Event destination name comparator.
     */
    public static final NameComparator NAME_COMPARATOR = new NameComparator();

    /**
     * Event destination label prefix comparator.
     */
    public static final LabelPrefixComparator LABEL_PREFIX_COMPARATOR = new LabelPrefixComparator();

    /**
     * Whether event numbers are specified manually.
     */
    private boolean m_manualEventNumbering = false;

    /**
     * Text description of the event destination.
     */
    private TextElement m_description = createDescription();

    /**
     * The event data items.
     */
    private EventDataItem[] m_eventDataItems = EventDataItem.EMPTY_EVENT_DATA_ITEMS;

    /**
     * The events.
     */
    private OOAEvent[] m_events = OOAEvent.EMPTY_EVENTS;

    /**
     * The subsystem.
     */
    private Subsystem m_subsystem = null;

    /**
     * Creates an event destination.
     *
     * @param parent the parent information model.
     * @param dictionaryEntry the dictionary entry.
     */
    protected EventDestination(P parent, OOADictionaryEntry dictionaryEntry) {
        super(parent, dictionaryEntry);
    }

    /**
     * Returns the name of the event destination.
     *
     * @return the name of the event destination.
     */
    public abstract OOAName getName();

    /**
     * Returns the name with additional HTML formatting for display.
     *
     * @return the name with additional HTML formatting for display.
     */
    public String getHTMLName() {
        // Wrapped in html tags so Swing components render the markup added by appendHTMLName.
        StringBuilder sb = new StringBuilder().append("<html>");
        appendHTMLName(sb);
        sb.append("</html>");
        return sb.toString();
    }

    public abstract void appendHTMLName(StringBuilder sb);

    /**
     * Returns whether event labels and sort orders are manually specified.
     *
     * @return <code>true</code> if event labels and sort orders are manually
     *         specified.
     */
    public final boolean isManualEventNumbering() {
        return m_manualEventNumbering;
    }

    /**
     * Sets whether event labels and sort orders are manually specified.
     *
     * @param manualEventNumbering <code>true</code> if event labels and sort
     *                             orders are manually specified.
     */
    public void setManualEventNumbering(boolean manualEventNumbering) {
        boolean oldManualEventNumbering = m_manualEventNumbering;
        if (manualEventNumbering != oldManualEventNumbering) {
            m_manualEventNumbering = manualEventNumbering;

            // Each event's current number is copied into its manual number before listeners hear
            // of the switch, so anything reacting to the change already finds manual numbers that
            // match the numbers the events had.
            if (manualEventNumbering) {
                // Populate the manual event numbers.
                for (OOAEvent event : m_events) {
                    event.setManualNumber(event.getNumber());
                }
            }

            firePropertyChange(MANUAL_EVENT_NUMBERING_PROPERTY, oldManualEventNumbering, manualEventNumbering);

            // Manual numbers are zeroed only after the change has been announced, so listeners run
            // while the old manual numbers are still in place.
            if (!manualEventNumbering) {
                // Reset the manual event numbers.
                for (OOAEvent event : m_events) {
                    event.setManualNumber(0);
                }
            }
        }
    }

    /**
     * Returns the label prefix used for automatic numbers if not otherwise
     * specified.
     *
     * @return the label prefix used for automatic numbers if not otherwise
     *         specified.
     */
    public String getAlternativeLabelPrefix() {
        return "";
    }

    /**
     * Returns the description.
     *
     * @return the description.
     */
    public final TextElement getDescription() {
        return m_description;
    }

    /**
     * Creates the description.
     *
     * @return the new description.
     */
    protected TextElement createDescription() {
        // This is called from a field initializer, so an override runs during construction of this
        // class, before any subclass field is initialized, and must not rely on subclass state.
        return new TextElement<F, EventDestination<F, P>>(this) {
            @Override
            public String getElementTypeName() {
                return XML_DESCRIPTION_ELEMENT;
            }

            @Override
            public String getXMLElementName() {
                return XML_DESCRIPTION_ELEMENT;
            }
        };
    }

    /**
     * Returns the event data items.
     *
     * @return the event data items.
     */
    public EventDataItem[] getEventDataItems() {
        // Returns a copy, so callers cannot rearrange the stored items without going through the
        // methods that fire changes.
        return m_eventDataItems.clone();
    }

    /**
     * Sets the event data items.
     *
     * @param eventDataItems the new event data items.
     */
    public void setEventDataItems(EventDataItem[] eventDataItems) {
        EventDataItem[] oldEventDataItems = m_eventDataItems;
        // The stored array comes from newCheckedArray, while listeners receive the caller's array.
        m_eventDataItems = OrderedElementHelper.newCheckedArray(eventDataItems);
        fireChildChanges(EVENT_DATA_ITEM_PROPERTY, oldEventDataItems, eventDataItems);
    }

    /**
     * Returns the number of event data items.
     *
     * @return the number of event data items.
     */
    public int getEventDataItemCount() {
        return m_eventDataItems.length;
    }

    /**
     * Returns whether the specified event data item belongs to this event destination.
     *
     * @param eventDataItem the event data item to check.
     * @return <code>true</code> if the specified event data item belongs to
     *         this event destination.
     */
    public boolean isEventDataItem(EventDataItem eventDataItem) {
        return isElement(m_eventDataItems, eventDataItem);
    }

    /**
     * Returns the specified event data item.
     *
     * @param name the name of the event data item of interest.
     * @return the specified event data item.
     */
    public EventDataItem getEventDataItemByName(OOAName name) {
        return AbstractNamedElement.getElementByName(m_eventDataItems, name);
    }

    /**
     * Creates a new event data item. Note that this does not add the event data
     * item to the list of event data items.
     *
     * @return the new event data item.
     */
    public EventDataItem createEventDataItem() {
        return new EventDataItem<>(this);
    }

    /**
     * Adds the specified event data item.
     *
     * @param eventDataItem the event data item to add.
     */
    public void addEventDataItem(EventDataItem eventDataItem) {
        EventDataItem[] oldEventDataItems = m_eventDataItems;
        EventDataItem[] newEventDataItems = OrderedElementHelper.appendUnique(oldEventDataItems, eventDataItem);
        // The identity of the returned array signals whether anything changed; a change is fired
        // only then.
        if (newEventDataItems != oldEventDataItems) {
            m_eventDataItems = newEventDataItems;
            fireChildChange(EVENT_DATA_ITEM_PROPERTY, null, eventDataItem);
        }
    }

    /**
     * Removes the specified event data item.
     *
     * @param oldEventDataItem the event data item to remove.
     * @return <code>true</code> if the specified event data item was removed.
     */
    public boolean removeEventDataItem(EventDataItem oldEventDataItem) {
        EventDataItem[] oldEventDataItems = m_eventDataItems;
        EventDataItem[] newEventDataItems = OrderedElementHelper.removeFirst(oldEventDataItems, oldEventDataItem);
        if (newEventDataItems != oldEventDataItems) {
            m_eventDataItems = newEventDataItems;
            fireChildChange(EVENT_DATA_ITEM_PROPERTY, oldEventDataItem, null);
            return true;
        }

        return false;
    }

    /**
     * Moves the specified event data item to the specified order index.
     *
     * @param eventDataItem the event data item to move.
     * @param index         the order index to move the event data item to.
     */
    public void moveEventDataItem(EventDataItem eventDataItem, int index) {
        m_eventDataItems = OrderedElementHelper.moveOrderedElement(m_eventDataItems, eventDataItem, index);
    }

    /**
     * Returns the events.
     *
     * @return the events.
     */
    public OOAEvent[] getEvents() {
        return m_events.clone();
    }

    /**
     * Sets the events.
     *
     * @param events the new set of events.
     */
    public void setEvents(OOAEvent[] events) {
        OOAEvent[] oldEvents = m_events;
        m_events = OrderedElementHelper.newCheckedArray(events);
        fireChildChanges(EVENT_PROPERTY, oldEvents, events);
    }

    /**
     * Returns the number of events.
     *
     * @return the number of events.
     */
    public int getEventCount() {
        return m_events.length;
    }

    /**
     * Returns the specified event.
     *
     * @param meaning the meaning of the event of interest.
     * @return the specified event.
     */
    public OOAEvent getEventByMeaning(OOAName meaning) {
        return AbstractNamedElement.getElementByName(m_events, meaning);
    }

    /**
     * Returns the specified event.
     *
     * @param index the one-based order index of the event of interest.
     * @return the specified event, or <code>null</code> if out of range.
     */
    public OOAEvent getEventByOrder(int index) {
        // Get the local events.
        OOAEvent[] events = m_events;

        // One-based: 0, negatives and anything beyond the count return null instead of throwing.
        return index >= 1 && index <= events.length ? events[index - 1] : null;
    }

    /**
     * Returns the event with the specified number.
     *
     * @param number the number of the event of interest.
     * @return the specified event, or <code>null</code> if there isn't one.
     */
    public OOAEvent getEventByNumber(int number) {
        return NumberedElementHelper.getElementByNumber(m_events, number);
    }

    /**
     * Returns an array containing the events,
     * sorted into alphabetical order by label.
     *
     * @return an array containing the events,
     *         sorted into alphabetical order by label.
     * @see OOAEvent#LABEL_COMPARATOR
     */
    public OOAEvent[] getEventsSortedByLabel() {
        // Sort a copy of the events.
        OOAEvent[] events = m_events.clone();
        Arrays.sort(events, OOAEvent.LABEL_COMPARATOR);
        return events;
    }

    /**
     * Returns the events that are transition events.
     *
     * @return the events that are transition events.
     */
    public OOAEvent[] getTransitionEvents() {
        // Keeps the events in their stored order.
        List<OOAEvent> list = new ArrayList<OOAEvent>();
        for (OOAEvent event : m_events) {
            if (StateModelEvent.isTransitionEvent(event)) {
                list.add(event);
            }
        }
        return list.toArray(OOAEvent.EMPTY_EVENTS);
    }

    /**
     * Creates a new event of the type appropriate to this event destination.
     *
     * @return the new event.
     */
    protected abstract OOAEvent createEvent();

    /**
     * Creates and returns the specified event. Invokes {@link #createEvent()} to
     * create the new event. Note that this does not add the event to the model.
     *
     * @param meaning the meaning of the new event.
     * @return the new event.
     */
    public OOAEvent createEvent(OOAName meaning) {
        OOAEvent event = createEvent();
        event.setMeaning(meaning);
        if (isManualEventNumbering()) {
            // The event is not added here, and the next number is derived from the events already
            // held. Two events created before either is added therefore receive the same manual
            // number.
            event.setManualNumber(getNextManualEventNumber());
        }
        return event;
    }

    /**
     * Creates a new creation event, or returns <code>null</code> if this event
     * destination has none.
     *
     * @return the new creation event.
     */
    protected StateModelEvent createCreationEvent() {
        return null;
    }

    /**
     * Creates a new transition event, or returns <code>null</code> if this event
     * destination has none.
     *
     * @return the new transition event.
     */
    protected StateModelEvent createTransitionEvent() {
        return null;
    }

    /**
     * Creates a new polymorphic event, or returns <code>null</code> if this event
     * destination has none.
     *
     * @return the new polymorphic event.
     */
    protected PolymorphicEvent createPolymorphicEvent() {
        return null;
    }

    /**
     * Creates a new domain crossing event, or returns <code>null</code> if this
     * event destination has none.
     *
     * @return the new domain crossing event.
     */
    protected DomainCrossingEvent createDomainCrossingEvent() {
        return null;
    }

    /**
     * Adds an event. To add an event, first use {@link #createEvent(OOAName)} to create
     * the new event and then add it to the model with this method.
     *
     * @param event the event to add.
     * @see #createEvent(OOAName)
     */
    public void addEvent(OOAEvent event) {
        OOAEvent[] oldEvents = m_events;
        OOAEvent[] newEvents = OrderedElementHelper.appendUnique(oldEvents, event);
        if (newEvents != oldEvents) {
            m_events = newEvents;
            fireChildChange(EVENT_PROPERTY, null, event);
        }
    }

    /**
     * Removes the specified event.
     *
     * @param oldEvent the event to remove.
     * @return <code>true</code> if the specified event was removed.
     */
    public boolean removeEvent(OOAEvent oldEvent) {
        OOAEvent[] oldEvents = m_events;
        OOAEvent[] newEvents = OrderedElementHelper.removeFirst(oldEvents, oldEvent);
        if (newEvents != oldEvents) {
            m_events = newEvents;
            fireChildChange(EVENT_PROPERTY, oldEvent, null);
            return true;
        }
        return false;
    }

    /**
     * Moves an event to the specified order index.
     *
     * @param event the event to move.
     * @param order the order index to move the event to.
     */
    public void moveEvent(OOAEvent event, int order) {
        m_events = OrderedElementHelper.moveOrderedElement(m_events, event, order);
    }

    /**
     * Returns the recommended next manual event number.
     *
     * @return the recommended next manual event number.
     */
    public int getNextManualEventNumber() {
        // Find the highest event number.
        int highestNumber = 0;
        for (OOAEvent event : m_events) {
            int number = event.getNumber();
            if (number > highestNumber) {
                highestNumber = number;
            }
        }

        // Recommend the next number, provided that this isn't too large.
        if (highestNumber < Integer.MAX_VALUE) {
            // Example: events numbered 1, 4 and 2 give 5, and no events give 1. Non-positive
            // numbers never count as the highest.
            return highestNumber + 1;
        }

        // Saturates instead of overflowing to Integer.MIN_VALUE, so the result may equal an
        // existing number.
        return Integer.MAX_VALUE;
    }

    /**
     * Resolves references between events - namely polymorphic event mappings
     * that map to subtype events.
     *
     * @throws ParseException if one or more references can't be resolved.
     */
    public void resolveEventReferences() throws ParseException {
        for (OOAEvent event : m_events) {
            if (event instanceof PolymorphicEvent) {
                for (PolymorphicEventMapping polymorphicEventMapping : ((PolymorphicEvent) event)
                        .getPolymorphicEventMappings()) {
                    // A mapping that cannot be resolved stops the loop with its ParseException,
                    // leaving later mappings unresolved.
                    polymorphicEventMapping.resolveSubtypeEvent();
                }
            }
        }
    }

    /**
     * Returns the subsystem.
     *
     * @return the subsystem.
     */
    public final Subsystem getSubsystem() {
        return m_subsystem;
    }

    /**
     * Sets the subsystem.
     *
     * @param subsystem the new subsystem.
     */
    public void setSubsystem(Subsystem subsystem) {
        Subsystem oldSubsystem = m_subsystem;
        m_subsystem = subsystem;
        // Fired as a derived change, unlike the child changes used for events and data items.
        fireDerivedChange(SUBSYSTEM_PROPERTY, oldSubsystem, subsystem);
    }

    /**
     * Returns the parent project.
     *
     * @return the parent project.
     */
    @Override
    public Project getParentProject() {
        // Assumes the parent is an InformationModel and takes the project from it.
        return ((InformationModel) getParent()).getParentProject();
    }

    /**
     * Returns the category of the object that owns the associated operations.
     *
     * @return <code>OperationOwnerCategory.EVENT_DESTINATION</code>, the
     * {@link com.quavetix.model.ooa.operation.OperationOwner.OperationOwnerCategory}
     * corresponding to <code>EventDestination</code> instances.
     */
    @Override
    public OperationOwner.OperationOwnerCategory getOperationOwnerCategory() {
        return OperationOwnerCategory.EVENT_DESTINATION;
    }

    @Override
    protected void addChildren(List<ModelElement> children) {
        super.addChildren(children);

        addChild(children, m_description);
        addChildren(children, m_eventDataItems);
        addChildren(children, m_events);
    }

    @Override
    public void setElementID() {
        // The element ID comes from the name's original text, so getName must not return null
        // here.
        setElementID(getName().getOriginalText());
    }

    @Override
    public TextElement getPreferredTextElement() {
        return m_description;
    }

    @Override
    protected void addBrowsableChildInformation(List<BrowsableChildInformation> childInformationList) {
        // Does not call super, so operation-owner entries are left out here; subclasses that want
        // them call addBrowserChildInformationForOperationOwner.
        childInformationList.add(
                new BrowsableChildInformation(EVENT_PROPERTY, OOAEvent.class, ModelElementComparator.OrderingType.ORDER));
        childInformationList.add(new BrowsableChildInformation(EVENT_DATA_ITEM_PROPERTY, EventDataItem.class,
                ModelElementComparator.OrderingType.ORDER));
    }

    /**
     * Gives subclasses the OperationOwner browsable entries that the override above leaves out.
     */
    protected void addBrowserChildInformationForOperationOwner(List<BrowsableChildInformation> childInformationList) {
        super.addBrowsableChildInformation(childInformationList);
    }

    /**
     * Returns the number of browsable child elements.
     *
     * @return the number of browsable child elements.
     */
    @Override
    public int getBrowsableChildCount() {
        // This must agree with addBrowsableChildren, which adds the superclass children, then the
        // data items, then the events.
        return super.getBrowsableChildCount() + m_eventDataItems.length
                + m_events.length;
    }

    @Override
    protected void addBrowsableChildren(List<ModelElement> browsableChildren) {
        super.addBrowsableChildren(browsableChildren);

        addChildren(browsableChildren, m_eventDataItems);
        addChildren(browsableChildren, m_events);
    }

    @Override
    public String[] getAddableChildPropertyNames() {
        // Only the event properties are listed; the superclass names are not included.
        return new String[]{EVENT_PROPERTY, EVENT_DATA_ITEM_PROPERTY};
    }

    /**
     * Gives subclasses the OperationOwner property names, which getAddableChildPropertyNames
     * replaces rather than extends.
     */
    protected String[] getChildElementPropertyNamesForOperationOwner() {
        return super.getAddableChildPropertyNames();
    }

    @Override
    public ModelElement[] createAddableChildren(String propertyName) {
        // Property names are compared by reference, so callers must pass these constants
        // themselves; an equal but separate string falls through to the superclass.
        if (propertyName == EVENT_DATA_ITEM_PROPERTY) {
            return new ModelElement[]{createEventDataItem()};
        } else if (propertyName == EVENT_PROPERTY) {
            // The no-argument createEvent sets neither a meaning nor a manual number, unlike
            // createEvent(OOAName).
            return new ModelElement[]{createEvent()};
        }

        return super.createAddableChildren(propertyName);
    }

    @Override
    public boolean canAddChild(String propertyName, ModelElement child) {
        // Any child is accepted for the two event properties; the type is checked only in
        // addChild.
        return super.canAddChild(propertyName, child) || propertyName == EVENT_DATA_ITEM_PROPERTY
                || propertyName == EVENT_PROPERTY;
    }

    @Override
    public boolean addChild(String propertyName, ModelElement child) {
        // A child of the wrong type for these properties is passed on to the superclass rather
        // than rejected here.
        if (propertyName == EVENT_DATA_ITEM_PROPERTY && child instanceof EventDataItem) {
            addEventDataItem((EventDataItem) child);
            return true;
        } else if (propertyName == EVENT_PROPERTY && child instanceof OOAEvent) {
            addEvent((OOAEvent) child);
            return true;
        }
        return super.addChild(propertyName, child);
    }

    @Override
    public boolean canDeleteFromParent() {
        // Deletable only while the parent information model still lists this destination.
        return ((InformationModel) getParent()).isEventDestination(this);
    }

    @Override
    public boolean deleteFromParent() {
        return ((InformationModel) getParent()).removeEventDestination(this);
    }

    @Override
    public void validate() throws ValidationException {
        super.validate();

        // Remove event data items that belong to another parent.
        for (EventDataItem eventDataItem : m_eventDataItems) {
            // Removing inside the loop is allowed: the for-each loop keeps the array it started
            // with, even though removeEventDataItem reassigns m_eventDataItems.
            if (eventDataItem.getParent() != this) {
                removeEventDataItem(eventDataItem);
            }
        }

        // Remove events that belong to another parent.
        for (OOAEvent event : m_events) {
            // The same holds here: removeEvent reassigns m_events, but the loop keeps walking the
            // array it started with.
            if (event.getParent() != this) {
                removeEvent(event);
            }
        }
    }

    @Override
    public void appendXMLAttributes(StringBuilder sb, boolean includeDefaultValues, boolean includeDerivedData) {
        appendXMLAttributesForEventDestination(sb, includeDefaultValues, includeDerivedData);
        appendXMLAttributesForOperationOwner(sb, includeDefaultValues, includeDerivedData);
    }

    protected void appendXMLAttributesForEventDestination(StringBuilder sb, boolean includeDefaultValues,
                                                          boolean includeDerivedData) {
        // The flag is written only when set or when defaults are requested; a missing attribute is
        // read back as false.
        if (includeDefaultValues || m_manualEventNumbering) {
            appendXMLAttribute(sb, XML_MANUAL_EVENT_NUMBERING_ATTRIBUTE, m_manualEventNumbering);
        }
    }

    @Override
    public void appendXMLContent(StringBuilder sb, boolean includeDefaultValues, boolean includeDerivedData,
                                 int indent, int tabSize) {
        appendXMLContentForEventDestination(sb, includeDefaultValues, includeDerivedData, indent, tabSize);
        appendXMLContentForOperationOwner(sb, includeDefaultValues, includeDerivedData, indent, tabSize);
    }

    protected void appendXMLContentForEventDestination(StringBuilder sb, boolean includeDefaultValues,
                                                       boolean includeDerivedData, int indent, int tabSize) {
        if (includeDefaultValues || !m_description.isDefaultValues()) {
            m_description.appendXMLElement(sb, includeDefaultValues, includeDerivedData, indent, tabSize);
        }

        for (EventDataItem eventDataItem : m_eventDataItems) {
            eventDataItem.appendXMLElement(sb, includeDefaultValues, includeDerivedData, indent, tabSize);
        }

        for (OOAEvent event : m_events) {
            event.appendXMLElement(sb, includeDefaultValues, includeDerivedData, indent, tabSize);
        }
    }

    @Override
    public void parseXMLAttributes(String text, int errorOffset) throws ParseException {
        super.parseXMLAttributes(text, errorOffset);
        // Attributes are parsed before content, so when this runs, the copying of manual numbers
        // in setManualEventNumbering covers only events already held, not those about to be
        // parsed. An absent attribute reads as false if parseXMLAttribute returns null for it,
        // since Boolean.parseBoolean(null) is false.
        setManualEventNumbering(Boolean.parseBoolean(parseXMLAttribute(text, XML_MANUAL_EVENT_NUMBERING_ATTRIBUTE,
                errorOffset)));
    }

    @Override
    public void parseXMLContent(String[] text, ParsePosition position) throws ParseException {
        // Content is read in the order appendXMLContent writes it: this destination's description,
        // data items and events first, then the operation owner content. Changing one order
        // requires changing the other.
        parseXMLContentForEventDestination(text, position);
        parseXMLContentForOperationOwner(text, position);
    }

    protected void parseXMLContentForEventDestination(String[] text, ParsePosition position) throws ParseException {
        // Look for description content.
        int textIndex = position.getIndex();
        // The description is optional; when absent it is reset to defaults, so values from an
        // earlier parse do not survive.
        if (textIndex < text.length && m_description.isXMLElement(text[textIndex])) {
            m_description.parseXMLElement(text, position);
            // textIndex must follow the position after each parsed element, since the later loops
            // test text[textIndex].
            textIndex = position.getIndex();
        } else {
            m_description.setDefaultValues();
        }

        // Look for event data item content.
        EventDataItem eventDataItem = createEventDataItem();
        List<EventDataItem> eventDataItems = new ArrayList<EventDataItem>();
        // The same instance is used to recognise the next element and, once parsed, is kept in the
        // list. A fresh one is made after each item so the kept items stay distinct. The loop
        // stops at the first element that is not an event data item and leaves the position there
        // for the events.
        while (textIndex < text.length && eventDataItem.isXMLElement(text[textIndex])) {
            // Parse an event data item.
            eventDataItem.parseXMLElement(text, position);
            eventDataItems.add(eventDataItem);
            textIndex = position.getIndex();

            // Look for another one.
            eventDataItem = createEventDataItem();
        }

        // Check whether any current event data item content was found.
        if (eventDataItems.isEmpty()) {
            // No - look for old-style transient and attribute-based data items.
            Attribute temporaryAttribute = new Attribute(((InformationModel) getParent()).createObject());
            // The temporary attribute is only a marker. A non-null attribute makes the item report
            // the AttributeDataItem element name and resolve Object and Attribute when parsed,
            // which replaces it with the real attribute. It can be shared by every attribute-based
            // item because each one overwrites its own reference. Old-style items are looked for
            // only when no current-style item was found.
            OldSupplementalDataItem attributeDataItem = new OldSupplementalDataItem(this, temporaryAttribute);
            OldSupplementalDataItem transientDataItem = new OldSupplementalDataItem(this);
            while (textIndex < text.length) {
                // Check for an attribute-based data item.
                if (attributeDataItem.isXMLElement(text[textIndex])) {
                    // Yes - parse it.
                    attributeDataItem.parseXMLElement(text, position);
                    // toEventDataItem copies into a new event data item created by this
                    // destination; the old-style item itself is not kept.
                    eventDataItems.add(attributeDataItem.toEventDataItem(createEventDataItem()));
                    textIndex = position.getIndex();

                    // Look for another item.
                    attributeDataItem = new OldSupplementalDataItem(this, temporaryAttribute);
                } else if (transientDataItem.isXMLElement(text[textIndex])) {
                    // No - check for and parse a transient data item.
                    transientDataItem.parseXMLElement(text, position);
                    eventDataItems.add(transientDataItem.toEventDataItem(createEventDataItem()));
                    textIndex = position.getIndex();

                    // Look for another item.
                    transientDataItem = new OldSupplementalDataItem(this);
                } else {
                    // This isn't an event data item.
                    break;
                }
            }
        }
        // The data items are set even when the list is empty, replacing any existing items.
        setEventDataItems(eventDataItems.toArray(EventDataItem.EMPTY_EVENT_DATA_ITEMS));

        // Look for event content.
        StateModelEvent creationEvent = createCreationEvent();
        // A destination accepts only the event kinds whose create method returns non-null; an
        // element of any other kind ends the loop. As with data items, each parsed event is kept
        // and a new probe is created in its place.
        StateModelEvent transitionEvent = createTransitionEvent();
        PolymorphicEvent polymorphicEvent = createPolymorphicEvent();
        DomainCrossingEvent domainCrossingEvent = createDomainCrossingEvent();
        List<OOAEvent> events = new ArrayList<OOAEvent>();
        while (textIndex < text.length) {
            // Check for event content.
            if (creationEvent != null && creationEvent.isXMLElement(text[textIndex])) {
                // Yes - parse it.
                creationEvent.parseXMLElement(text, position);
                events.add(creationEvent);
                textIndex = position.getIndex();

                // Look for another item.
                creationEvent = createCreationEvent();
            } else if (transitionEvent != null && transitionEvent.isXMLElement(text[textIndex])) {
                transitionEvent.parseXMLElement(text, position);
                events.add(transitionEvent);
                textIndex = position.getIndex();
                transitionEvent = createTransitionEvent();
            } else if (polymorphicEvent != null && polymorphicEvent.isXMLElement(text[textIndex])) {
                polymorphicEvent.parseXMLElement(text, position);
                events.add(polymorphicEvent);
                textIndex = position.getIndex();
                polymorphicEvent = createPolymorphicEvent();
            } else if (domainCrossingEvent != null && domainCrossingEvent.isXMLElement(text[textIndex])) {
                domainCrossingEvent.parseXMLElement(text, position);
                events.add(domainCrossingEvent);
                textIndex = position.getIndex();
                domainCrossingEvent = createDomainCrossingEvent();
            } else {
                // Not an event.
                break;
            }
        }
        // Everything after the last recognised event is left for parseXMLContentForOperationOwner.
        setEvents(events.toArray(OOAEvent.EMPTY_EVENTS));
    }
}
