package com.quavetix.model.ooa.statemodel;

import com.quavetix.model.AbstractNamedElement;
import com.quavetix.model.ModelElement;
import com.quavetix.model.NamedElement;
import com.quavetix.model.NumberedElement;
import com.quavetix.model.OrderedElement;
import com.quavetix.model.OrderedElementHelper;
import com.quavetix.model.TextElement;
import com.quavetix.model.ooa.AbstractOOAElement;
import com.quavetix.model.ooa.NotationOwner;
import com.quavetix.model.ooa.OOADictionary;
import com.quavetix.model.ooa.OOADictionaryEntry;
import com.quavetix.model.ooa.OOAFactory;
import com.quavetix.model.ooa.OOAName;
import com.quavetix.model.ooa.datatype.EventInstanceType;
import com.quavetix.model.ooa.informationmodel.InformationModel;
import com.quavetix.name.NameFormat;
import com.quavetix.name.QualifiedName;
import com.quavetix.util.ArrayHelper;
import com.quavetix.util.HTMLHelper;
import com.quavetix.util.StringHelper;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * An event owned by an event destination, with a meaning, a number, a label
 * and carried data items.
 */
public abstract class OOAEvent<F extends OOAFactory, P extends EventDestination<F, ?>>
    extends AbstractOOAElement<F, P>
    implements NamedElement, OrderedElement<F, P>, NumberedElement
{
    /* Java does not support superclass restriction, so we assume the parent
     * will always be an EventDestination.
     */

    /* Constants */

    /**
     * The meaning property.
     */
    public static final String MEANING_PROPERTY = "meaning";

    /**
     * The manual number property.
     */
    public static final String MANUAL_NUMBER_PROPERTY = "manualNumber";

    /**
     * The label property.
     */
    public static final String LABEL_PROPERTY = "label";

    /**
     * The carried data item property.
     */
    public static final String CARRIED_DATA_ITEM_PROPERTY = "carriedDataItem";

    /**
     * The signature property.
     */
    public static final String SIGNATURE_PROPERTY = "signature";

    /**
     * The referenced type property.
     */
    public static final String REFERENCED_TYPE_PROPERTY = "referencedType";

    /**
     * The meaning XML attribute: <code>"Meaning"</code>.
     */
    public static final String XML_MEANING_ATTRIBUTE = "Meaning";

    /**
     * The manual number XML attribute: <code>"ManualNumber"</code>.
     */
    public static final String XML_MANUAL_NUMBER_ATTRIBUTE = "ManualNumber";

    /**
     * The label XML attribute: <code>"Label"</code>.
     */
    public static final String XML_LABEL_ATTRIBUTE = "Label";

    /**
     * The description XML element: <code>"Description"</code>.
     */
    public static final String XML_DESCRIPTION_ELEMENT = "Description";

    /**
     * An event carried data item memento.
     */
    public static class CarriedDataItem<F extends OOAFactory>
        extends AbstractOOAElement<F, OOAEvent<F, ?>>
    {
        /* Constants */

        /**
         * The XML element name for carried data items:
         * <code>"CarriedDataItem"</code>.
         */
        public static final String XML_CARRIED_DATA_ITEM_ELEMENT =
            "CarriedDataItem";

        /**
         * The event data item XML attribute: <code>"EventDataItem"</code>.
         */
        public static final String XML_EVENT_DATA_ITEM_ATTRIBUTE =
            "EventDataItem";

        /**
         * The event data item name, or <code>OOAName.DEFAULT_VALUE</code> if
         * none.
         */
        private OOAName m_eventDataItem = OOAName.DEFAULT_VALUE;

        /* Constructors */

        /**
         * Creates a new event carried data item memento with no event data
         * item.
         * @param parent the event.
         */
        public CarriedDataItem(OOAEvent<F, ?> parent)
        {
            super(parent, OOADictionary.CARRIED_DATA_ITEM);
        }

        /**
         * Creates a new event carried data item memento with the specified
         * event data item.
         * @param parent the event.
         * @param eventDataItem the event data item name.
         * @throws NullPointerException if <code>eventDataItem</code> is
         * <code>null</code>.
         */
        public CarriedDataItem(OOAEvent<F, ?> parent, OOAName eventDataItem)
        {
            this(parent);
            setEventDataItem(eventDataItem);
        }

        /* Methods */

        /**
         * Returns the event data item.
         * @return the event data item, or <code>OOAName.DEFAULT_VALUE</code>
         * if none.
         */
        public final OOAName getEventDataItem()
        {
            return m_eventDataItem;
        }

        /**
         * Sets the event data item.
         * @param eventDataItem the event data item, or
         * <code>OOAName.DEFAULT_VALUE</code> if none.
         * @throws NullPointerException if <code>eventDataItem</code> is
         * <code>null</code>.
         */
        protected void setEventDataItem(OOAName eventDataItem)
        {
            // OOAName.DEFAULT_VALUE, not null, means no item.
            if (eventDataItem == null)
                throw new NullPointerException("Event data item required");

            /* Set the event data item. */
            m_eventDataItem = eventDataItem;
        }

        /* OOAElement implementation. */

        @Override
        public void setDictionaryEntry()
        {
            /* This is not a dictionary entry. */
        }

        /**
         * A carried data item memento has no notation of its own and uses its event's.
         */
        @Override
        public NotationOwner getNotationOwner()
        {
            OOAEvent<F, ?> event = (OOAEvent<F, ?>)getParent();
            return event.getNotationOwner();
        }

        @Override
        public String getXMLElementName()
        {
            /* Return the XML element name. */
            return XML_CARRIED_DATA_ITEM_ELEMENT;
        }

        /**
         * The memento holds only the event data item attribute and has no child content.
         */
        @Override
        public boolean isXMLEmptyElement()
        {
            /* There is no content. */
            return true;
        }

        @Override
        public void appendXMLAttributes(StringBuilder sb,
            boolean includeDefaultValues, boolean includeDerivedData)
        {
            /* Append the parent class XML attributes. */
            super.appendXMLAttributes(sb, includeDefaultValues,
                includeDerivedData);

            /* Append the event data item. */
            appendXMLAttribute(sb, XML_EVENT_DATA_ITEM_ATTRIBUTE,
                m_eventDataItem.getOriginalText());
        }

        @Override
        public void parseXMLAttributes(String text, int offset)
            throws ParseException
        {
            /* Parse the parent class XML attributes. */
            super.parseXMLAttributes(text, offset);

            /* Parse the event data item. */
            String eDIAttr = parseXMLAttribute(text,
                XML_EVENT_DATA_ITEM_ATTRIBUTE, offset);
            // "SupplementalDataItem" is read only when "EventDataItem" is absent, so the latter
            // wins if both appear.
            if (eDIAttr == null)
            {
                /* Also accept the "SupplementalDataItem" attribute. */
                eDIAttr = parseXMLAttribute(text, "SupplementalDataItem",
                    offset);
            }
            if (eDIAttr != null)
            { /* event data item */
                if (OOAName.isOOAName(eDIAttr))
                {
                    /* Set the event data item. */
                    setEventDataItem(OOAName.valueOf(eDIAttr));
                }
                else
                { /* invalid event data item */
                    throw new ParseException("Event data item invalid: " +
                        eDIAttr, offset);
                }
            }
            else
            { /* no event data item */
                // Every carried data item element must name an event data item.
                throw new ParseException("EventDataItem attribute required",
                    offset);
            }
        }
    }

    /**
     * Comparator for sorting events by label.
     */
    public static class LabelComparator implements Comparator<OOAEvent>,
        Serializable
    {
        /* No data members. */

        /* Constructors */

        /**
         * Creates a new event label comparator.
         */
        public LabelComparator()
        {
        }

        /* Comparator implementation. */

        /**
         * Compares its two arguments for order. Returns a negative integer,
         * zero, or a positive integer as the first argument is less than, equal
         * to, or greater than the second.
         * <p>
         * The comparator compares events by comparing their parent event
         * destinations by label prefix (see
         * {@link EventDestination#LABEL_PREFIX_COMPARATOR}) and then by their
         * numbers. If either event has no parent, the labels are compared.
         * Null events come after all other events.
         * @param event1 the first event.
         * @param event2 the second event.
         * @return negative if <code>event1</code> comes before
         * <code>event2</code>, zero if they are equal and
         * positive if <code>event1</code> comes after <code>event2</code>.
         */
        @Override
        public int compare(OOAEvent event1, OOAEvent event2)
        {
            // Null events sort last. Two nulls compare equal.
            int result = 0;

            /* Compare the two events. Null events go last. */
            if (event1 == null)
            {
                if (event2 != null)
                {
                    result = 1;
                }
            }
            else if (event2 == null)
            {
                result = -1;
            }
            else
            { /* event1 != null && event2 != null */
                /* Get the two parent event destinations. */
                @SuppressWarnings("unchecked")
                EventDestination<?, ?> parent1 =
                    (EventDestination<?, ?>)event1.getParent();
                @SuppressWarnings("unchecked")
                EventDestination<?, ?> parent2 =
                    (EventDestination<?, ?>)event2.getParent();
                // Without both parents there is no prefix to compare, so the whole labels are
                // compared as plain strings. "E10" then sorts before "E9".
                if (parent1 == null || parent2 == null)
                { /* missing parent event destination */
                    result = event1.getLabel().compareTo(event2.getLabel());
                }
                else
                { /* parent1 != null && parent2 != null */
                    /* Compare the parent event destinations. */
                    result = EventDestination.LABEL_PREFIX_COMPARATOR.compare(
                        parent1, parent2);
                    if (result == 0)
                    { /* equal parent event destinations */
                        /* Compare the events. */
                        int number1 = event1.getNumber();
                        int number2 = event2.getNumber();
                        // Explicit comparisons rather than subtraction, so extreme numbers cannot
                        // overflow the result.
                        result = (number1 < number2) ? -1 :
                            (number1 == number2) ? 0 : 1;
                    }
                }
            }

            return result;
        }
    }

    /**
     * An empty event array.
     */
    public static final OOAEvent[] EMPTY_EVENTS = new OOAEvent[0];

    /**
     * The label comparator.
     */
    public static final LabelComparator LABEL_COMPARATOR =
        new LabelComparator();

    /**
     * The meaning, or <code>OOAName.DEFAULT_VALUE</code> if none.
     */
    private OOAName m_meaning = OOAName.DEFAULT_VALUE;

    /**
     * The event order. By default the order is zero.
     */
    private int m_order = 0;

    /**
     * The manually set event number, or zero if none. It is used as the
     * number when the event destination has manual event numbering enabled.
     */
    private int m_manualNumber = 0;

    /**
     * The event number. If <code>m_manualNumber</code> is used, it is copied
     * into this field; otherwise, the value of <code>m_order</code> is
     * copied into this field.
     */
    private int m_number = 0;

    /**
     * The event label, consisting of the parent event destination's label
     * prefix concatenated with the event number.
     */
    private String m_label = "";

    /**
     * The carried data items.
     */
    private EventDataItem[] m_carriedDataItems =
        EventDataItem.EMPTY_EVENT_DATA_ITEMS;

    /**
     * The event's signature. The event's signature consists of the event's
     * label, its meaning, and its carried data items.
     */
    private String m_signature = "";

    /**
     * The textual description.
     */
    private TextElement m_description = createDescription();

    /**
     * The event instance type.
     */
    private EventInstanceType<F> m_eventInstanceType;

    /* Constructors */

    /**
     * Creates a new event owned by the specified event destination.
     * @param eventDestination the parent event destination.
     * @param dictionaryEntry the event dictionary entry of the concrete
     * class.
     */
    protected OOAEvent(P eventDestination, OOADictionaryEntry dictionaryEntry)
    {
        super(eventDestination, dictionaryEntry);
        // The destination's parent must be an InformationModel; any other parent fails this cast.
        // The instance type is created before the listener below because the listener's
        // constructor registers on it at once.
        m_eventInstanceType = new EventInstanceType<F>(
            (InformationModel)eventDestination.getParent(), this);
        // This listener does all derived upkeep. Its constructor registers it with the
        // destination, the carried data items and the instance type, then computes browser label,
        // number and label. An event built here therefore has its number and label set before the
        // constructor returns.
        addPropertyChangeListener(new EventListener());
    }

    /* Methods */

    /**
     * Indicates whether the event destination allows the user to set the
     * event number manually.
     * @return <code>true</code> if the user can set the event number manually,
     * <code>false</code> if they cannot.
     */
    public boolean isManualEventNumbering()
    {
        EventDestination<F, ?> owner = getParent();
        return owner.isManualEventNumbering();
    }

    // ---------- Meaning ----------

    /**
     * Returns the meaning.
     * @return the meaning, or <code>OOAName.DEFAULT_VALUE</code> if none.
     */
    public final OOAName getMeaning()
    {
        return m_meaning;
    }

    /**
     * Sets the event's meaning.
     * @param meaning the meaning.
     * @throws NullPointerException if <code>meaning</code> is
     * <code>null</code>.
     */
    public void setMeaning(OOAName meaning)
    {
        /* Validate. */
        if (meaning == null)
            throw new NullPointerException("Meaning required");

        /* Set the meaning. */
        OOAName oldValue = m_meaning;
        m_meaning = meaning;
        firePropertyChange(MEANING_PROPERTY, oldValue, meaning);
    }

    /* Manual number. */

    /**
     * Returns the manual number.
     * @return the manual number, or zero if none.
     */
    public final int getManualNumber()
    {
        return m_manualNumber;
    }

    /**
     * Sets the manual number.
     * @param manualNumber the manual number, or zero if none. The actual number
     * used depends on whether manual numbering is turned on for the event
     * destination.
     * @exception IllegalArgumentException if <code>manualNumber</code> is
     * negative.
     */
    public void setManualNumber(int manualNumber)
    {
        /* Validate the event number; 0 indicates not set. */
        if (manualNumber < 0)
            throw new IllegalArgumentException("Manual number must not be " +
                "negative: " + manualNumber);

        /* Set the event number. */
        int oldValue = m_manualNumber;
        m_manualNumber = manualNumber;
        firePropertyChange(MANUAL_NUMBER_PROPERTY, oldValue, manualNumber);
    }

    /* Label. */

    /**
     * Returns the event's label. The label is the parent's label prefix
     * followed by the event's number. The event's number depends on whether
     * manual numbering is in effect.
     * @return the event's label.
     */
    public final String getLabel()
    {
        return m_label;
    }

    /**
     * Sets the event's label. See {@link #getLabel()} for details.
     */
    public void setLabel()
    {
        /* Get the label. */
        EventDestination<F, ?> owner = getParent();
        // For example, prefix "D" and number 3 give label "D3". A number of zero gives "D0".
        String label = owner.getLabelPrefix() + m_number;

        /* Set the label. */
        String oldValue = m_label;
        m_label = label;
        fireDerivedChange(LABEL_PROPERTY, oldValue, label);
    }

    /* Carried data items. */

    /**
     * Returns the carried data items for this event.
     * @return a copy of the event's carried data items; the caller is free to
     * modify the contents of the array.
     */
    public EventDataItem[] getCarriedDataItems()
    {
        // This is a shallow copy. Reordering or replacing array slots does not affect the event,
        // but the items themselves are shared.
        return m_carriedDataItems.clone();
    }

    /**
     * Sets the carried data items for this event.
     * @param carriedDataItems the new carried data items.
     */
    public void setCarriedDataItems(EventDataItem[] carriedDataItems)
    {
        /* Set the carried data items. */
        EventDataItem[] oldValue = m_carriedDataItems;
        // The stored array comes from ArrayHelper.newCheckedArray, while the event reports the
        // array the caller passed.
        m_carriedDataItems = ArrayHelper.newCheckedArray(carriedDataItems);
        firePropertyChanges(CARRIED_DATA_ITEM_PROPERTY, oldValue,
            carriedDataItems);
    }

    /**
     * Returns the number of carried data items.
     * @return the number of carried data items.
     */
    public int getCarriedDataItemCount()
    {
        return m_carriedDataItems.length;
    }

    /**
     * Returns a carried data item by name.
     * @param name the carried data item name.
     * @return the carried data item, or <code>null</code> if no carried data
     * item has the specified name.
     */
    public EventDataItem getCarriedDataItemByName(OOAName name)
    {
        return AbstractNamedElement.getElementByName(m_carriedDataItems, name);
    }

    /**
     * Returns an array of the carried data items sorted by order.
     * @return an array of the carried data items sorted by order.
     */
    public EventDataItem[] getCarriedDataItemsSortedByOrder()
    {
        return OrderedElementHelper.getElementsSortedByOrder(
            m_carriedDataItems);
    }

    /**
     * Adds a carried data item.
     * @param carriedDataItem the carried data item to add.
     */
    public void addCarriedDataItem(EventDataItem carriedDataItem)
    {
        /* Add the carriedDataItem to the list of carried data items. */
        EventDataItem[] oldValue = m_carriedDataItems;
        EventDataItem[] newValue = ArrayHelper.appendUnique(oldValue,
            carriedDataItem);
        // An unchanged array reference means the item was already present. In that case no event
        // fires and no listener is attached.
        if(newValue != oldValue)
        {
            m_carriedDataItems = newValue;
            // Old value null and new value the item tell the listener to start following this
            // item.
            firePropertyChange(CARRIED_DATA_ITEM_PROPERTY, null,
                carriedDataItem);
        }
    }

    /**
     * Removes a carried data item.
     * @param carriedDataItem the carried data item to remove.
     */
    public void removeCarriedDataItem(EventDataItem carriedDataItem)
    {
        /* Remove the carried data item from the list of carried data items. */
        EventDataItem[] oldValue = m_carriedDataItems;
        EventDataItem[] newValue = ArrayHelper.removeFirst(oldValue,
            carriedDataItem);
        // Same reference means the item was not present. Nothing changes and no event fires.
        if(newValue != oldValue)
        {
            m_carriedDataItems = newValue;
            // Old value the item and new value null tell the listener to stop following this item.
            firePropertyChange(CARRIED_DATA_ITEM_PROPERTY, carriedDataItem,
                null);
        }
    }

    /* Signature. */

    /**
     * Returns the event's signature. The event's signature consists of
     * the event's label, its meaning, and its carried data items.
     * @return the signature.
     */
    public final String getSignature()
    {
        return m_signature;
    }

    /**
     * Sets the event's signature. See {@link #getSignature()} for details.
     */
    public void setSignature()
    {
        String signature = getSignature(false, false);
        String oldValue = m_signature;
        m_signature = signature;
        fireDerivedChange(SIGNATURE_PROPERTY, oldValue, signature);
    }

    /**
     * Returns the signature of this event as a string.
     * @param sentenceCase indicates whether to use sentence case rather than
     * the original text of the names.
     * @param multiLine indicates whether to generate a multi-line signature.
     * This places the carried data items on separate lines.
     * @return the signature of this event as a string.
     * @see #getSignature()
     */
    public String getSignature(boolean sentenceCase, boolean multiLine)
    {
        StringBuilder sb = new StringBuilder();

        /* Build the signature. */
        sb.append(m_label)
            .append(": ");
        // With sentence case off the result looks like "D3: Door opened (time, floor)". With no
        // carried items it ends in " ()".
        if(sentenceCase)
        {
            sb.append(NameFormat.UPPER_SENTENCE_CASE.format(m_meaning));
        }
        else
        {
            sb.append(m_meaning.getOriginalText());
        }
        EventDataItem[] carriedItems = getCarriedDataItemsSortedByOrder();
        if(carriedItems.length == 0)
        {
            sb.append(" ()");
        }
        else
        {
            /* Append the parameters. */
            sb.append(multiLine ? '\n' : ' ')
                .append('(');
            for(int p = 0; p < carriedItems.length; p++)
            {
                if(p > 0)
                {
                    sb.append(',')
                        .append(multiLine ? '\n' : ' ');
                }
                OOAName diName = carriedItems[p].getName();
                if(sentenceCase)
                {
                    sb.append(NameFormat.LOWER_SENTENCE_CASE.format(diName));
                }
                else
                {
                    sb.append(diName.getOriginalText());
                }
            }
            sb.append(')');
        }
        return sb.toString();
    }

    /**
     * Returns the UML signature of this event as a string: lower camel case
     * meaning and data item names, and no event label.
     * @param breakAllowed indicates whether line feed characters should be
     * included in the output.
     * @return the UML signature of this event as a string.
     */
    public String getUMLSignature(boolean breakAllowed)
    {
        StringBuilder sb = new StringBuilder();

        /* Build the signature. It has the form meaning (item1, item2, ...). */
        sb.append(NameFormat.LOWER_CAMEL_CASE.format(m_meaning));
        EventDataItem[] carriedItems = getCarriedDataItemsSortedByOrder();
        // Unlike getSignature, no label is included and nothing is appended when there are no
        // carried items.
        if(carriedItems.length > 0)
        {
            /* Append the parameters. */
            sb.append(breakAllowed ? '\n' : ' ')
                .append('(');
            for(int p = 0; p < carriedItems.length; p++)
            {
                /* Append a comma between parameters. */
                if(p > 0)
                {
                    sb.append(',')
                        .append(breakAllowed ? '\n' : ' ');
                }
                sb.append(NameFormat.LOWER_CAMEL_CASE.format(
                    carriedItems[p].getName()));
            }
            sb.append(')');
        }

        return sb.toString();
    }

    /* Description. */

    /**
     * Returns the description.
     * @return the description.
     */
    public final TextElement getDescription()
    {
        return m_description;
    }

    /**
     * Creates an event description. This may be overridden in subclasses.
     * @return the new description.
     */
    protected TextElement createDescription()
    {
        return new TextElement<F, OOAEvent<F, P>>(this)
        {
            @Override
            public String getElementTypeName()
            {
                return XML_DESCRIPTION_ELEMENT;
            }

            @Override
            public String getXMLElementName()
            {
                return XML_DESCRIPTION_ELEMENT;
            }
        };
    }

    // ---------- Event instances ----------

    /**
     * Returns the event instance type.
     * @return the event instance type.
     */
    public final EventInstanceType<F> getEventInstanceType()
    {
        return m_eventInstanceType;
    }

    /**
     * Fires a referenced type change when the reference count of the event
     * instance type changes between zero and a positive value.
     * @param referenceCount the old reference count.
     * @param newValueReferenceCount the new reference count.
     */
    public void referenceCountChanged(int referenceCount,
        int newValueReferenceCount)
    {
        // Only crossings of zero fire a change, so a count going from 1 to 2 or from 2 to 1 is
        // silent. This keeps the single browsable child in step with getBrowsableChildCount.
        if(referenceCount == 0 && newValueReferenceCount > 0)
        { // 0 -> >0 (add)
            fireDerivedChange(REFERENCED_TYPE_PROPERTY, (Object)null,
                m_eventInstanceType);
        }
        else if(referenceCount > 0 && newValueReferenceCount == 0)
        { // >0 -> 0 (remove)
            fireDerivedChange(REFERENCED_TYPE_PROPERTY, m_eventInstanceType,
                (Object)null);
        }
    }

    /* Protected methods. */

    /**
     * Generates a string of plain text to identify the event's meaning.
     *
     * @param sb the string builder where the string of plain text to identify
     * the event's meaning is appended.
     */
    protected void appendMeaning(StringBuilder sb)
    {
        String meaningText = m_meaning.getOriginalText();
        sb.append(HTMLHelper.toHTMLPlainText(meaningText));
    }

    /* OOAElement implementation. */

    @Override
    public void setDictionaryEntry()
    {
        /* This is not a dictionary entry. */
    }

    @Override
    public NotationOwner getNotationOwner()
    {
        EventDestination<F, ?> eventDestination = getParent();
        return eventDestination.getNotationOwner();
    }

    @Override
    protected void addChildren(List<ModelElement> children)
    {
        /* Add the parent class children. */
        super.addChildren(children);

        /* Add the description. */
        addChild(children, m_description);
    }

    @Override
    public void setElementID()
    {
        setElementID(m_label);
    }

    @Override
    public TextElement getPreferredTextElement()
    {
        return m_description;
    }

    @Override
    public void setBrowserLabel()
    {
        StringBuilder sb = new StringBuilder();

        /* Add the html tag. */
        sb.append("<html>");

        /* Append the label. */
        sb.append("<font color=\"gray\">")
            .append(m_label)
            .append(": ")
            .append("</font>");

        /* Append the meaning. */
        appendMeaning(sb);

        /* Append the carried data items. */
        sb.append(" (");
        // Carried data item names are passed through toHTMLPlainText before going into the HTML
        // label, as the meaning is in appendMeaning.
        EventDataItem[] carriedDataItems =
            getCarriedDataItemsSortedByOrder();
        for(int d = 0; d < carriedDataItems.length; d++)
        {
            if(d > 0)
            { /* not first parameter */
                sb.append(", ");
            }
            String name = carriedDataItems[d].getName().getOriginalText();
            sb.append("<font color=\"blue\">")
                .append(HTMLHelper.toHTMLPlainText(name))
                .append("</font>");
        }
        sb.append(')');

        /* Add the closing html tag. */
        sb.append("</html>");

        /* Set the browser label. */
        setBrowserLabel(sb.toString());
    }

    @Override
    protected void addBrowsableChildInformation(
        List<ModelElement.BrowsableChildInformation> browsableChildren)
    {
        browsableChildren.add(new ModelElement.BrowsableChildInformation(
            REFERENCED_TYPE_PROPERTY, EventInstanceType.class));
    }

    @Override
    public int getBrowsableChildCount()
    {
        int count;
        // This must agree with addBrowsableChildren: one child exactly when the instance type has
        // any references.
        if(m_eventInstanceType.getReferenceCount() > 0)
        {
            count = 1;
        }
        else
        {
            count = 0;
        }
        return count;
    }

    @Override
    protected void addBrowsableChildren(List<ModelElement> children)
    {
        /* Add the referenced type if there is one. */
        if(m_eventInstanceType.getReferenceCount() > 0)
        {
            addChild(children, m_eventInstanceType);
        }
    }

    @Override
    public boolean canDeleteFromParent()
    {
        /* Only an event that its event destination holds at its order can be
         * deleted.
         */
        EventDestination<F, ?> eventDestination = getParent();
        // Deletion is allowed only when the destination's event at this event's order is this very
        // event, so the stored order must agree with the destination's own ordering.
        return eventDestination.getEventByOrder(m_order) == this;
    }

    /**
     * Deletes the event from its event destination.
     *
     * @return returns `true` if the event was deleted, otherwise returns
     * `false`.
     */
    @Override
    public boolean deleteFromParent()
    {
        EventDestination<F, ?> eventDestination = getParent();
        return eventDestination.removeEvent(this);
    }

    @Override
    public void validate() throws ModelElement.ValidationException
    {
        /* Validate the parent class. */
        super.validate();

        /* Remove carried data items from different parents. */
        EventDestination<F, ?> parent = getParent();
        // The loop keeps the array it started with. removeCarriedDataItem replaces
        // m_carriedDataItems with a new array, so removing during iteration does not disturb it.
        // Only items whose parent is a different destination are dropped.
        for(EventDataItem carriedDataItem : m_carriedDataItems)
        {
            if(carriedDataItem.getParent() != parent)
            {
                /* Remove the carried data item. */
                removeCarriedDataItem(carriedDataItem);
            }
        }
    }

    @Override
    public void appendXMLAttributes(StringBuilder sb,
        boolean includeDefaultValues, boolean includeDerivedData)
    {
        /* Append the parent class XML attributes. */
        super.appendXMLAttributes(sb, includeDefaultValues, includeDerivedData);

        /* Append the meaning. */
        appendXMLAttribute(sb, XML_MEANING_ATTRIBUTE,
            m_meaning.getOriginalText());

        /* Append the manual number. */
        int manualNumber = m_manualNumber;
        // Zero means unset and is written only when defaults are requested, and then as an empty
        // string. Reading treats an absent or empty attribute as zero, so the value round-trips.
        if(includeDefaultValues || manualNumber > 0)
        {
            appendXMLAttribute(sb, XML_MANUAL_NUMBER_ATTRIBUTE,
                (manualNumber > 0) ? Integer.toString(manualNumber) : "");
        }

        /* Append the derived values. */
        if(includeDerivedData)
        {
            // Number and label are derived from order, manual number and the destination, so they
            // are written only for derived output and never read back.
            appendXMLAttribute(sb, "Number", m_number);
        }
        if(includeDerivedData)
        {
            appendXMLAttribute(sb, XML_LABEL_ATTRIBUTE, m_label);
        }
    }

    @Override
    public void appendXMLContent(StringBuilder sb, boolean includeDefaultValues,
        boolean includeDerivedData, int level, int increment)
    {
        /* Append the parent class XML content. */
        super.appendXMLContent(sb, includeDefaultValues, includeDerivedData,
            level, increment);

        /* Append any carried data items elements, sorted by order. */
        for(EventDataItem carriedDataItem :
            getCarriedDataItemsSortedByOrder())
        {
            OOAName name = carriedDataItem.getName();
            // The memento exists only to write the element. It carries just the item's name, so
            // reading must resolve that name back against the destination.
            CarriedDataItem<F> cDIMemento =
            new CarriedDataItem<F>(this, name);
            cDIMemento.appendXMLElement(sb, includeDefaultValues,
                includeDerivedData, level, increment);
        }

        /* Export the description, if there is one. */
        if(includeDefaultValues || !m_description.isDefaultValues())
        {
            m_description.appendXMLElement(sb, includeDefaultValues,
                includeDerivedData, level, increment);
        }
    }

    @Override
    public void parseXMLAttributes(String text, int offset)
        throws ParseException
    {
        /* Parse the parent class XML attributes. */
        super.parseXMLAttributes(text, offset);

        /* Parse the meaning. */
        String meaningAttr = parseXMLAttribute(text, XML_MEANING_ATTRIBUTE,
            offset);
        // The meaning is mandatory in XML, even though a new event starts with
        // OOAName.DEFAULT_VALUE.
        if(meaningAttr != null)
        { /* meaning */
            /* Validate the meaning. */
            if(OOAName.isOOAName(meaningAttr))
            { /* valid meaning */
                setMeaning(OOAName.valueOf(meaningAttr));
            }
            else
            { /* invalid meaning */
                String msg = "Meaning invalid: " +
                    StringHelper.toJavaStringLiteral(meaningAttr);
                throw new ParseException(msg, offset);
            }
        }
        else
        { /* no meaning */
            throw new ParseException("Meaning attribute required", offset);
        }

        /* Parse the manual number. */
        int manualNumber = 0;
        String manAttr = parseXMLAttribute(text, XML_MANUAL_NUMBER_ATTRIBUTE,
            offset);
        if(manAttr != null && manAttr.length() > 0)
        {
            try
            {
                manualNumber = Integer.parseInt(manAttr);
            }
            catch(NumberFormatException exc)
            {
            // Non-numeric text and values beyond the int range both end up here.
            throw new ParseException("Manual number must be an integer: " +
                StringHelper.toJavaStringLiteral(manAttr), offset);
            }
            // Negatives are rejected here as a ParseException, so setManualNumber never sees one
            // from XML.
            if(manualNumber < 0)
                throw new ParseException("Manual number must not be negative:" +
                    " " + manualNumber, offset);
        }
        setManualNumber(manualNumber);
    }

    @Override
    public void parseXMLContent(String[] text, ParsePosition pos)
        throws ParseException
    {
        /* Parse the parent class XML content. */
        super.parseXMLContent(text, pos);

        int tindex = pos.getIndex();

        /* Parse the carried data items elements. Create the lists of carried
         * data items.
         */
        CarriedDataItem<F> cDI = new CarriedDataItem<F>(this);
        List<EventDataItem> cDIs = new ArrayList<EventDataItem>();
        EventDestination<?, ?> evDestn = getParent();
        // Carried data item elements must come first in the content and all together. The loop
        // stops at the first element of any other kind.
        while(tindex < text.length && cDI.isXMLElement(text[tindex]))
        {
            cDI.parseXMLElement(text, pos);

            /* Get the event data item being associated with the carried data
             * item.
             */
            OOAName eDIName = cDI.getEventDataItem();
            // Names resolve against the destination's event data items. A name with no match
            // aborts the parse at the failing element's index.
            EventDataItem eventDI =
                evDestn.getEventDataItemByName(eDIName);
            if(eventDI != null)
            {
                cDIs.add(eventDI);
            }
            else
            {
                /* Cannot resolve the event data item reference. */
                throw new ParseException("Carried data item reference not " +
                    "resolved: " + eDIName, tindex);
            }
            tindex = pos.getIndex();
        }

        /* Set the carried data items. */
        setCarriedDataItems(cDIs.toArray(
            EventDataItem.EMPTY_EVENT_DATA_ITEMS));

        /* Parse the description element. */
        if(tindex < text.length && m_description.isXMLElement(text[tindex]))
        { /* description */
            /* Parse the description element. */
            m_description.parseXMLElement(text, pos);
        }
        else
        { /* no description */
            /* Set the default description. */
            m_description.setDefaultValues();
        }
    }

    /* NamedElement implementation. */

    @Override
    public OOAName getName()
    {
        return m_meaning;
    }

    @Override
    public void setName(OOAName name)
    {
        // Name and meaning are the same value. Going through setMeaning keeps the meaning event,
        // which in turn re-fires "name".
        setMeaning(name);
    }

    /**
     * Returns the qualified name of the event.
     * @return the qualified name of the event.
     */
    @Override
    public QualifiedName getQualifiedName()
    {
        // The qualified name is the meaning alone, without the label or the destination.
        return new QualifiedName(m_meaning);
    }

    /* OrderedElement implementation. */

    @Override
    public final int getOrder()
    {
        return m_order;
    }

    /**
     * Sets the event order.
     * @param order the event order.
     * @throws IllegalArgumentException if <code>order</code> is negative.
     */
    @Override
    public void setOrder(int order)
    {
        /* Validate the event order. */
        if(order < 0)
            throw new IllegalArgumentException("Order must not be negative: " +
                    order);

        /* Set the order. */
        int oldOrder = m_order;
        m_order = order;
        firePropertyChange("order", oldOrder, order);
    }

    /**
     * The last order equals the current event count.
     */
    @Override
    public int getLastOrderInParent()
    {
        return getParent().getEventCount();
    }

    /**
     * Moves this event to the specified order in its event destination.
     */
    @Override
    public void setOrderInParent(int order)
    {
        EventDestination<F, ?> parent = getParent();
        parent.moveEvent(this, order);
    }

    /**
     * Moves this event to the order of the specified element if that element
     * is an event of the same event destination; otherwise does nothing.
     *
     * @param targetElement the element whose order this event takes.
     */
    @Override
    public void setOrderInParent(OrderedElement targetElement)
    {
        // Only events of the same destination are used as a target. Any other element is ignored
        // silently.
        if(targetElement instanceof OOAEvent &&
            targetElement.getParent() == getParent())
        {
            setOrderInParent(targetElement.getOrder());
        }
    }

    /* NumberedElement implementation. */

    @Override
    public final int getNumber()
    {
        return m_number;
    }

    /**
     * Sets the current event number. The current number is based on the order,
     * or a manually-set number, depending on whether manual numbering is in
     * effect.
     */
    public void setNumber()
    {
        int number;

        // With manual numbering on, the number is the manual number, possibly zero when unset.
        // Otherwise it is the order, so an event at order 3 gets number 3.
        if(isManualEventNumbering())
        { /* manual numbering */
            /* Simply copy over the manual number. */
            number = m_manualNumber;
        }
        else
        {
            number = m_order;
        }

        /* Set the number. */
        int oldNumber = m_number;
        m_number = number;
        fireDerivedChange("number", oldNumber, number);
    }

    @Override
    public void setNumber(int number)
    {
        // With manual numbering off the call is ignored, because the number then follows the
        // order.
        if(isManualEventNumbering())
            setManualNumber(number);
    }

    /* Inner classes. */

    /**
     * The event listener.
     */
    public class EventListener implements PropertyChangeListener, Serializable
    {
        /* Constructors */

        /**
         * Creates a new event listener.
         */
        public EventListener()
        {
            checkDeleted();
        }

        /* Methods */

        /**
         * Checks whether the event has been deleted.
         */
        protected void checkDeleted()
        {
            if(isDeleted())
            { /* deleted */
                // On deletion the listener detaches from everything it joined in the not-deleted
                // branch, using the same destination, carried items and instance type.
                EventDestination<F, ?> eDest = getParent();
                eDest.removePropertyChangeListener(this);
                for(EventDataItem carriedDataItem : m_carriedDataItems)
                {
                    carriedDataItem.removePropertyChangeListener(this);
                }
                m_eventInstanceType.removePropertyChangeListener(this);
            }
            else
            { /* not deleted */
                EventDestination<?, ?> eDest = getParent();
                eDest.addPropertyChangeListener(this);
                for(EventDataItem carriedDataItem : m_carriedDataItems)
                {
                    carriedDataItem.addPropertyChangeListener(this);
                }
                m_eventInstanceType.addPropertyChangeListener(this);

                /* Initially set derived values when connected to parents. */
                setDictionaryEntry();
                // The number must be set before the label, because setLabel reads m_number.
                setNumber();
                setLabel();
                setElementID();
                setSignature();
                setBrowserLabel();
            }
        }

        /* PropertyChangeListener implementation. */

        @Override
        public void propertyChange(PropertyChangeEvent evt)
        {
            Object source = evt.getSource();
            String pName = evt.getPropertyName();
            if(source == OOAEvent.this)
            { /* us */
                // Property names are compared by reference. This matches only when the firing side
                // passes the same interned constant or literal, so a name built at run time never
                // matches. Keep every fired name a literal or one of the constants above.
                if(pName == "deleted")
                { /* deleted */
                    checkDeleted();
                }
                else if(isDeleted())
                { /* deleted */
                    // Even when deleted, order and manual number changes still recompute the
                    // number, and the number still recomputes the label. Meaning, signature and
                    // carried data item changes are ignored in that state.
                    if(pName == "order" ||
                        pName == MANUAL_NUMBER_PROPERTY)
                    { /* number changed */
                        setNumber();
                    }
                    else if(pName == "number")
                    { /* number changed */
                        setLabel();
                    }
                }
                else if(pName == MEANING_PROPERTY)
                { /* meaning changed */
                    /* Update the signature. */
                    setSignature();

                    /* Indicate the name changed. */
                    fireDerivedChange("name", evt.getOldValue(),
                        evt.getNewValue());
                }
                else if(pName == "order")
                { /* order changed */
                    setNumber();
                }
                else if(pName == MANUAL_NUMBER_PROPERTY)
                { /* manual number changed */
                    setNumber();
                }
                else if(pName == "number")
                { /* number changed */
                    setLabel();
                }
                else if(pName == LABEL_PROPERTY)
                { /* label changed */
                    /* Update the element ID. */
                    setElementID();

                    /* Update the signature. */
                    setSignature();
                }
                else if(pName == CARRIED_DATA_ITEM_PROPERTY)
                { /* carried data item changed */
                    /* Add or remove ourselves as a listener. */
                    Object oldValue = evt.getOldValue();
                    // Only single-item changes carry an EventDataItem as the old or new value.
                    // Those come from add and remove, and this listener follows them onto or off
                    // that item. Other value types leave the item listeners as they are.
                    if(oldValue instanceof EventDataItem)
                    {
                        EventDataItem evtDI = (EventDataItem)oldValue;
                        evtDI.removePropertyChangeListener(this);
                    }
                    Object newValue = evt.getNewValue();
                    if(newValue instanceof EventDataItem)
                    {
                        EventDataItem evtDI = (EventDataItem)newValue;
                        evtDI.addPropertyChangeListener(this);
                    }

                    /* Update the signature. */
                    setSignature();
                }
                else if(pName == SIGNATURE_PROPERTY)
                { /* signature changed */
                    /* Update the browser label. */
                    setBrowserLabel();
                }
            }
            else if(source instanceof EventDestination)
            { /* event destination */
                // Switching numbering mode or changing the prefix on the destination recomputes
                // the number or label for every event listening to it.
                if(pName == "manualEventNumbering")
                { /* manual numbering changed */
                    setNumber();
                }
                else if(pName == "labelPrefix")
                { /* label prefix changed */
                    setLabel();
                }
            }
            else if(source instanceof EventDataItem)
            { /* carried data item */
                // Renaming or reordering a carried item changes the signature text, so it is
                // rebuilt.
                if(pName == "name")
                { /* name changed */
                    /* Update the signature. */
                    setSignature();
                }
                else if(pName == "order")
                { /* order changed */
                    /* Update the signature. */
                    setSignature();
                }
            }
            else if(source instanceof EventInstanceType)
            { /* event instance type */
                if(pName == "referenceCount")
                { /* reference count changed */
                    Object oldValue = evt.getOldValue();
                    Object newValue = evt.getNewValue();
                    if (oldValue instanceof Integer &&
                        newValue instanceof Integer)
                    {
                        referenceCountChanged(((Integer)oldValue).intValue(),
                            ((Integer)newValue).intValue());
                    }
                }
            }
        }
    }
}
