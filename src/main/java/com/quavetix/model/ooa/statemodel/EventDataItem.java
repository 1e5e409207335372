package com.quavetix.model.ooa.statemodel;

import com.quavetix.model.OrderedElement;
import com.quavetix.model.ooa.OOADictionary;
import com.quavetix.model.ooa.OOAFactory;
import com.quavetix.model.ooa.datatype.DataItem;
import com.quavetix.util.HTMLConstants;

//------------------------------------------------------------------------------
/**
 * Represents the data item within an event.
 *
 * @param <F> The OOA element factory
 */
public class EventDataItem<F extends OOAFactory>
    extends DataItem<F,EventDestination<F,?>>
    implements OrderedElement<F,EventDestination<F,?>>
{
//------------------------------------------------------------------------------

    //--------------------
    // Public Constants
    //--------------------

    /** The XML event data item element name. */
    public static final String XML_EVENT_DATA_ITEM_ELEMENT =
	"EventDataItem";

    /** Empty array of event data items. */
    public static final EventDataItem[] EMPTY_EVENT_DATA_ITEMS =
	new EventDataItem[0];

    //--------------------
    // Private Data
    //--------------------

    /** The ordering within the elements of the parent. */
    private int m_order = 0;

    //------------------------------------------------------------------------------
    /**
     * Constructs an event data item with an event destination parent.
     * @param parent The parent event destination
     */
    public EventDataItem(EventDestination<F,?> parent)
    {
	super(parent,OOADictionary.EVENT_DATA_ITEM);
    }

    //------------------------------------------------------------------------------

    /**
     * Returns the fully qualified label (label prefix and data item):
     *     <ol>
     * <li>State event: <em><strong>eventLabelPrefix.dataItemLabel</strong></em> e.g. <em><strong>eventData.counter</strong></em>
     * </ol>
     * @return If the parent event destination is undefined (i.e.
     * label prefix is undefined), the result is undefined, else
     * the fully qualified label as specified above
     */
    public String getLabelQualifiedName()
    {
	// The result is the parent's label prefix, a dot, then the name's original text. For example,
	// prefix "E" and name "count" give "E.count".
	return (((EventDestination)getParent()).getLabelPrefix() + '.' +
		getName().getOriginalText());
    }

    //------------------------------------------------------------------------------
    /**
     * Appends the HTML qualified name (label prefix and data item).
     * Labels referring to a state event have the form
     * <em>eventLabelPrefix.eventDataItemLabel</em>.
     * @param buffer The HTML string buffer
     * @param referenceStyle The reference style used around strings of the
     * element
     * @exception NullPointerException If either parameter is null
     */
    public void appendHTMLLabelQualifiedName
	(StringBuilder buffer,
	 HTMLConstants.ReferenceStyle referenceStyle)
    {
	// Both arguments are checked before anything is appended, so a failure leaves the buffer
	// unchanged.
	if (buffer == null)
	{
	    throw new NullPointerException("Builder required");
	}
	if (referenceStyle == null)
	{
	    throw new NullPointerException("Reference style required");
	}

	// The prefix and the name are wrapped separately in the reference style tags, with the dot
	// between them left outside both.
	buffer.append(referenceStyle.getBeginTag())
	    .append(((EventDestination)getParent()).getLabelPrefix())
	    .append(referenceStyle.getEndTag())
	    .append('.')
	    .append(referenceStyle.getBeginTag());

	appendHTMLName(buffer,referenceStyle);

	buffer.append(referenceStyle.getEndTag());
    }

    //------------------------------------------------------------------------------
    /* -- OOAElement Methods -- */

    //------------------------------------------------------------------------------
    /**
     * Returns true when this event data item can be deleted from the event
     * destination parent.
     * @return True when this event data item can be deleted from the event
     * destination parent, false otherwise
     */
    public boolean canDeleteFromParent()
    {
	// This is true only while the parent still lists this item among its event data items.
	return ((EventDestination)getParent()).isEventDataItem(this);
    }

    //------------------------------------------------------------------------------
    /**
     * Deletes this event data item from the parent.
     * @return True if the event data item was found and deleted from
     * its parent, false otherwise
     */
    public boolean deleteFromParent()
    {
	// The parent is responsible for removing the item and for any reordering of its siblings.
	return ((EventDestination)getParent()).removeEventDataItem(this);
    }

    //------------------------------------------------------------------------------
    /* -- XMLSerializable Methods -- */

    //------------------------------------------------------------------------------
    /**
     * Returns the event data item XML element name.
     * @return The "EventDataItem" string
     */
    public String getXMLElementName()
    {
	return XML_EVENT_DATA_ITEM_ELEMENT;
    }

    //------------------------------------------------------------------------------
    /* -- OrderedElement Methods -- */

    //------------------------------------------------------------------------------
    /**
     * Gets the 0-based order of this element in the parent.
     * @return The order of this element in the parent
     */
    public final int getOrder()
    {
	return m_order;
    }

    //------------------------------------------------------------------------------
    /**
     * Sets the 0-based order of this element in the parent.
     * No check is done to ensure each sibling element has the same order.
     * @param order The new 0-based order of this element
     * @exception IllegalArgumentException If order is negative
     */
    public void setOrder(int order)
    {
	// Zero is allowed. No upper bound is checked, so values past the sibling count are accepted.
	if (order < 0)
	{
	    throw new IllegalArgumentException
		("Order must not be negative: " +
		 order);
	}

	int oldOrder = m_order;

	m_order = order;

	// This changes only this item's order. Siblings keep their orders, so duplicates or gaps are
	// possible.
	firePropertyChange("order",oldOrder,order);
    }

    //------------------------------------------------------------------------------
    /**
     * Returns the exclusive last possible order in the parent.
     * This is the same as the count of ordered elements.
     * @return The last order
     */
    public int getLastOrderInParent()
    {
	// For example, with three data items the valid orders are 0 to 2, and this returns 3, which
	// moves an item to the end.
	return ((EventDestination)getParent()).getEventDataItemCount();
    }

    //------------------------------------------------------------------------------
    /**
     * Sets the 0-based order of this element in the parent.
     * All sibling elements have their order adjusted to properly ordered
     * the element.
     * The order may be the equal to the last order to move the element to
     * the last location i.e. higher than any other element
     * @param order The new 0-based order of this element
     */
    public void setOrderInParent(int order)
    {
	((EventDestination)getParent()).moveEventDataItem(this,order);
    }

    //------------------------------------------------------------------------------
    /**
     * Sets the 0-based order of this element in the parent
     * with this element being dropped on the second element.
     * All sibling elements have their order adjusted to properly ordered
     * the element.
     * @param dropElement The element on which this element is dropped
     */
    public void setOrderInParent(OrderedElement dropElement)
    {
	// A drop onto anything other than a data item of the same parent is ignored. The parents are
	// compared by identity.
	if ((dropElement instanceof EventDataItem) &&
	    (dropElement.getParent() == getParent()))
	{
	    // The dragged item takes the target's current order, and the parent shifts the others.
	    setOrderInParent(dropElement.getOrder());
	}
    }
}
