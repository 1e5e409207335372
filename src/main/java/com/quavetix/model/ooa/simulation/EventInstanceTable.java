/*
 * Keeps the ordered list of event instances that belong to one event in a domain population, and
 * keeps each instance's 1-based order equal to its list position. An inner listener watches the
 * table itself, its current event and that event's carried data items. It passes label, data item
 * and type changes on to every event instance, and refreshes the table's element ID and browser
 * label. Changes to the instance list raise a change count that also reaches the parent. The table
 * is written to and read from XML as an Event label attribute followed by one child element per
 * event instance.
 */
package com.quavetix.model.ooa.simulation;

import com.quavetix.model.ModelElement;
import com.quavetix.model.ooa.AbstractOOAElement;
import com.quavetix.model.ooa.NotationOwner;
import com.quavetix.model.ooa.OOADictionary;
import com.quavetix.model.ooa.OOAFactory;
import com.quavetix.model.ooa.informationmodel.InformationModel;
import com.quavetix.model.ooa.statemodel.EventDataItem;
import com.quavetix.model.ooa.statemodel.OOAEvent;
import com.quavetix.util.HTMLHelper;
import com.quavetix.util.StringHelper;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.List;

/**
 * The EventInstanceTable class is an event instance table in a domain population.
 */
public class EventInstanceTable<F extends OOAFactory> extends AbstractOOAElement<F, DomainPopulation<F>>
{
	public static final String EVENT_PROPERTY = "event";
	public static final String EVENT_INSTANCE_PROPERTY = "eventInstance";
	public static final String XML_EVENT_INSTANCE_TABLE_ELEMENT = "EventInstanceTable";
	public static final String XML_EVENT_ATTRIBUTE = "Event";
	public static final EventInstanceTable[] EMPTY_EVENT_INSTANCE_TABLES = new EventInstanceTable[0];
	/**
	 * Stays null until setEvent runs; setElementID and setBrowserLabel do nothing while it is
	 * null, but appendXMLAttributes calls getLabel on it, so the event must be set before the
	 * table is written.
	 */
	private OOAEvent<F, ?> m_event = null;
	/**
	 * The entry at index i always carries order i+1; every method below that adds, removes or
	 * reorders entries renumbers the affected entries to keep this rule.
	 */
	private List<EventInstance> m_eventInstances = new ArrayList<EventInstance>();
	/**
	 * Registered on the table in the constructor; it then follows whichever event setEvent
	 * installs, together with that event's carried data items.
	 */
	private EventInstanceTableListener m_eventInstanceTableListener = new EventInstanceTableListener();
	/**
	 * Counts changes to the event instance list; each increment is also passed on to the parent
	 * population.
	 */
	private int m_changeCount;

	public class EventInstanceTableListener implements PropertyChangeListener, Serializable
	{
		/**
		 * Covers only the data items the event carries right now; items added later are attached
		 * when the event fires its "carriedDataItem" change.
		 */
		protected void addPropertyChangeListener(OOAEvent event)
		{
			event.addPropertyChangeListener(this);
			for (EventDataItem carriedDataItem : event.getCarriedDataItems())
				carriedDataItem.addPropertyChangeListener(this);
		}

		protected void removePropertyChangeListener(OOAEvent event)
		{
			event.removePropertyChangeListener(this);
			for (EventDataItem carriedDataItem : event.getCarriedDataItems())
				carriedDataItem.removePropertyChangeListener(this);
		}

		/**
		 * Detaches from the table and from the current event and its data items, so the table
		 * stops reacting to model changes.
		 */
		public void dispose()
		{
			EventInstanceTable.this.removePropertyChangeListener(this);
			OOAEvent event = EventInstanceTable.this.getEvent();
			if (event != null)
				removePropertyChangeListener(event);
		}

		@Override
		public void propertyChange(PropertyChangeEvent event)
		{
			Object source = event.getSource();
			String propertyName = event.getPropertyName();
			if (source == EventInstanceTable.this)
			{
				// setEvent fires this change with the previous event (null on first set) and the
				// new one, so the listener moves from the old event and its data items to the new
				// ones.
				if (propertyName == EVENT_PROPERTY)
				{
					Object oldValue = event.getOldValue();
					if (oldValue instanceof OOAEvent)
						removePropertyChangeListener((OOAEvent)oldValue);
					Object newValue = event.getNewValue();
					if (newValue instanceof OOAEvent)
						addPropertyChangeListener((OOAEvent)newValue);
					// Both the element ID and the browser label are built from the event, so both
					// are rebuilt whenever the event is replaced.
					setElementID();
					setBrowserLabel();
				}
				else if (propertyName == EVENT_INSTANCE_PROPERTY)
				{
					// The browser label shows the instance count, so it is rebuilt on every add,
					// remove or replacement of instances.
					setBrowserLabel();
					incrementChangeCount();
				}
			}
			else if (source instanceof OOAEvent)
			{
				if (propertyName == "meaning")
					setBrowserLabel();
				else if (propertyName == "label")
				{
					// A new event label changes the element ID and the browser label, and each
					// event instance is told about it as well.
					setElementID();
					setBrowserLabel();
					eventLabelChanged();
				}
				else if (propertyName == "carriedDataItem")
				{
					// On removal only the old value is set and on addition only the new value, so
					// exactly one of these branches normally runs; the data item instances are
					// then rebuilt in every event instance.
					Object oldValue = event.getOldValue();
					if (oldValue instanceof EventDataItem)
						((EventDataItem)oldValue).removePropertyChangeListener(this);
					Object newValue = event.getNewValue();
					if (newValue instanceof EventDataItem)
						((EventDataItem)newValue).addPropertyChangeListener(this);
					setEventDataItemInstances();
				}
			}
			else if (source instanceof EventDataItem)
			{
				if (propertyName == "name")
					eventDataItemNameChanged((EventDataItem)source);
				else if (propertyName == "order")
				{
					Object oldValue = event.getOldValue();
					Object newValue = event.getNewValue();
					// The order change is passed on only when both values are Integers; other
					// values are ignored.
					if (oldValue instanceof Integer && newValue instanceof Integer)
						eventDataItemOrderChanged((EventDataItem)source, (Integer)oldValue, (Integer)newValue);
				}
				else if (propertyName == "dataType")
				{
					// A change from one type to another is passed on per data item; if either side
					// is null, every instance's data item instances are rebuilt instead.
					if (event.getOldValue() != null && event.getNewValue() != null)
						eventDataItemTypeChanged((EventDataItem)source);
					else
						setEventDataItemInstances();
				}
			}
		}
	}

	/**
	 * Constructor.
	 */
	public EventInstanceTable(DomainPopulation<F> parent)
	{
		super(parent, OOADictionary.EVENT_INSTANCE_TABLE);
		// The listener must be on the table itself to see EVENT_PROPERTY and
		// EVENT_INSTANCE_PROPERTY changes, including the one setEvent fires in the second
		// constructor.
		addPropertyChangeListener(m_eventInstanceTableListener);
	}

	/**
	 * Constructor.
	 */
	public EventInstanceTable(DomainPopulation<F> parent, OOAEvent event)
	{
		this(parent);
		setEvent(event);
	}

	protected InformationModel getInformationModel()
	{
		// Used when parsing to resolve the Event attribute's label to an event.
		return getParent().getDomain().getInformationModel();
	}

	/**
	 * @return The event for this event instance table.
	 */
	public final OOAEvent<F, ?> getEvent()
	{
		return m_event;
	}

	/**
	 * Set the event for this event instance table.
	 * @param event The event for this event instance table.  Must not be null.
	 */
	protected void setEvent(OOAEvent event)
	{
		if (event == null)
			throw new NullPointerException("Event required");
		OOAEvent oldEvent = m_event;
		// The event must come from the same factory as this table; the value checkSameFactory
		// returns is what gets stored.
		m_event = (OOAEvent<F, ?>)checkSameFactory(event, "Event factory not same");
		firePropertyChange(EVENT_PROPERTY, oldEvent, event);
	}

	/**
	 * @return The event instances for this event instance table.
	 */
	public EventInstance[] getEventInstances()
	{
		// Returns a fresh array, so callers can change it without touching the list.
		return m_eventInstances.toArray(new EventInstance[m_eventInstances.size()]);
	}

	/**
	 * Set the event instances for this event instance table.
	 * @param eventInstances The event instances for this event instance table.  Must not be null.
	 */
	public void setEventInstances(EventInstance[] eventInstances)
	{
		if (eventInstances == null)
			throw new NullPointerException("Event instances required");
		// Snapshot taken before clearing, so fireChildChanges gets the old and new contents.
		EventInstance[] oldEventInstances = getEventInstances();
		m_eventInstances.clear();
		for (int i = 0; i < eventInstances.length; i++)
		{
			EventInstance eventInstance = eventInstances[i];
			// A null entry throws after earlier entries have already been added and renumbered,
			// and no change event is fired in that case.
			if (eventInstance == null)
				throw new NullPointerException("Event instance " + i + " required");
			m_eventInstances.add(eventInstance);
			// Orders follow array position, so an array of three instances gets orders 1, 2 and 3.
			eventInstance.setOrder(i+1);
		}
		fireChildChanges(EVENT_INSTANCE_PROPERTY, oldEventInstances, eventInstances);
	}

	/**
	 * @return The event instance count for this event instance table.
	 */
	public int getEventInstanceCount()
	{
		return m_eventInstances.size();
	}

	/**
	 * @return The event instance corresponding to the order for this event instance table.
	 * Returns null if not found.
	 * @param order The order for this event instance table.  Must not be negative.
	 */
	public EventInstance getEventInstanceByOrder(int order)
	{
		if (order < 0)
			throw new IllegalArgumentException("Order must not be negative: "+order);
		// Order 0, or any order past the end, gives null without an exception; with three
		// instances, order 2 returns index 1 and order 4 returns null.
		return (order > 0 && order <= m_eventInstances.size()) ?
			m_eventInstances.get(order-1) : null;
	}

	/**
	 * @return The new event instance.
	 */
	protected EventInstance createEventInstance()
	{
		return new EventInstance(this);
	}

	/**
	 * Add an event instance to this event instance table.  Returns the added event instance.
	 * If the event instance is already in the event instance table, it is not added again.
	 * Instead, the existing event instance is returned.
	 * @param eventInstance The event instance to add to this event instance table.  Must not be null.
	 */
	public EventInstance addEventInstance(EventInstance eventInstance)
	{
		if (eventInstance == null)
			throw new NullPointerException("Event instance required");
		// Matching is by identity, so an equal but distinct instance is still added.
		for (EventInstance existingEventInstance : m_eventInstances)
		{
			if (existingEventInstance == eventInstance)
				return existingEventInstance;
		}
		m_eventInstances.add(eventInstance);
		// The new instance takes the new size as its order; adding to a table of two gives order
		// 3.
		eventInstance.setOrder(m_eventInstances.size());
		fireChildChange(EVENT_INSTANCE_PROPERTY, null, eventInstance);
		return eventInstance;
	}

	/**
	 * Remove an event instance from this event instance table.
	 * @param eventInstance The event instance to remove from this event instance table.  Must not be null.
	 */
	public boolean removeEventInstance(EventInstance eventInstance)
	{
		if (eventInstance == null)
			throw new NullPointerException("Event instance required");
		// Matching is by identity; only the first match found from the end is removed.
		for (int i = m_eventInstances.size()-1; i >= 0; i--)
		{
			if (m_eventInstances.get(i) == eventInstance)
			{
				m_eventInstances.remove(i);
				// Only the entries that moved up are renumbered: removing index 1 from four
				// entries leaves indices 1 and 2, which get orders 2 and 3.
				for (int j = m_eventInstances.size()-1; j >= i; j--)
					m_eventInstances.get(j).setOrder(j+1);
				fireChildChange(EVENT_INSTANCE_PROPERTY, eventInstance, null);
				return true;
			}
		}
		return false;
	}

	/**
	 * Move an event instance within this event instance table to a given position.
	 */
	public void moveEventInstance(EventInstance eventInstance, int order)
	{
		if (eventInstance == null)
			throw new NullPointerException("Event instance required");
        if (order < 1)
            throw new IllegalArgumentException("Order must be positive: " + order);
        // An order past the end is ignored silently rather than rejected.
        if (order > m_eventInstances.size())
            return;
		for (int i = m_eventInstances.size()-1; i >= 0; i--)
		{
			if (m_eventInstances.get(i) == eventInstance)
			{
				// j is the target index for the given 1-based order.
				int j = order-1;
				if (i != j)
				{
					m_eventInstances.remove(i);
					m_eventInstances.add(j, eventInstance);
					// Only the span between the old and new index is renumbered. Moving index 0 to
					// order 3 in four entries renumbers indices 0 to 2 as 1 to 3; moving index 3
					// to order 1 renumbers indices 0 to 3.
					if (i < j)
					{
						for (j = i; j <= order-1; j++)
							m_eventInstances.get(j).setOrder(j+1);
					}
					else
					{
						for (j = order-1; j <= i; j++)
							m_eventInstances.get(j).setOrder(j+1);
					}
				}
				// Reordering fires no child change, so the change count and browser label are not
				// updated by a move.
				break;
			}
		}
	}

	/**
	 * Set event data item instances.
	 */
	protected void setEventDataItemInstances()
	{
		for (EventInstance eventInstance : m_eventInstances)
			eventInstance.setEventDataItemInstances();
	}

	@Override
	public boolean isDefaultValues()
	{
		// The event does not count here: a table is at its default values whenever it has no
		// instances.
		return m_eventInstances.isEmpty();
	}

	@Override
	public void setDictionaryEntry()
	{
	}

	@Override
	public NotationOwner getNotationOwner()
	{
		return getParent().getNotationOwner();
	}

	@Override
	protected void addChildren(List<ModelElement> children)
	{
		super.addChildren(children);
		// Event instances are reported as this table's children after whatever the superclass
		// adds.
		addChildren(children, m_eventInstances);
	}

	/**
	 * Set this event instance table from another.
	 * @param eventInstanceTable The object to set from.
	 */
	public void setFrom(EventInstanceTable eventInstanceTable)
	{
		EventInstance[] eventInstances = eventInstanceTable.getEventInstances();
		// The other table is emptied before its instances are installed here, so they are never
		// listed in both tables; here they are renumbered by position.
		eventInstanceTable.setEventInstances(EventInstance.EMPTY_EVENT_INSTANCES);
		setEventInstances(eventInstances);
	}

	@Override
	public void setElementID()
	{
		if (m_event != null)
			setElementID(m_event.getLabel());
	}

	@Override
	public void setBrowserLabel()
	{
		OOAEvent event = m_event;
		if (event == null)
			return;
		StringBuilder buf = new StringBuilder();
		buf.append("<html>");
		// The label reads as event label, a dot, the event meaning as plain HTML text, then the
		// instance count in gray, for example "(3)".
		buf.append("<font color=\"blue\">").append(event.getLabel())
		   .append("</font>").append('.')
		   .append("<font color=\"blue\">")
		   .append(HTMLHelper.toHTMLPlainText(event.getMeaning().getOriginalText()))
		   .append("</font>");
		buf.append("<font color=\"gray\">").append(" (")
		   .append(m_eventInstances.size()).append(')')
		   .append("</font>");
		buf.append("</html>");
		setBrowserLabel(buf.toString());
	}

	@Override
	public String[] getAddableChildPropertyNames()
	{
		return new String[] {
			EVENT_INSTANCE_PROPERTY,
		};
	}

	@Override
	public ModelElement[] createAddableChildren(String propertyName)
	{
        // The new instance has this table as its parent but is not in the list until it is added.
        if (propertyName == EVENT_INSTANCE_PROPERTY)
            return new ModelElement[] {createEventInstance()};
        else
            return super.createAddableChildren(propertyName);
	}
	
	@Override
	public boolean canAddChild(String propertyName, ModelElement child)
	{
		// Any child passes this check under EVENT_INSTANCE_PROPERTY; addChild then accepts only an
		// EventInstance and hands anything else to the superclass.
		return super.canAddChild(propertyName, child) ||
			(propertyName == EVENT_INSTANCE_PROPERTY);
	}

	@Override
	public boolean addChild(String propertyName, ModelElement child)
	{
		if (propertyName == EVENT_INSTANCE_PROPERTY && child instanceof EventInstance)
		{
			addEventInstance((EventInstance)child);
			return true;
		}
		else
			return super.addChild(propertyName, child);
	}

	//----------------
	// Event handlers
	//----------------

	/**
	 * Called when the event label changes.
	 */
	public void eventLabelChanged()
	{
		// Each event instance is notified in list order.
		for (EventInstance eventInstance : m_eventInstances)
			eventInstance.eventLabelChanged();
	}

	/**
	 * Called when an event data item browser icon changes.
	 */
	public void eventDataItemBrowserIconChanged(EventDataItem eventDataItem)
	{
		for (EventInstance eventInstance : m_eventInstances)
			eventInstance.eventDataItemBrowserIconChanged(eventDataItem);
	}

	/**
	 * Called when an event data item name changes.
	 */
	public void eventDataItemNameChanged(EventDataItem eventDataItem)
	{
		for (EventInstance eventInstance : m_eventInstances)
			eventInstance.eventDataItemNameChanged(eventDataItem);
	}

	/**
	 * Called when an event data item order changes.
	 */
	public void eventDataItemOrderChanged(EventDataItem eventDataItem, int oldOrder, int newOrder)
	{
		for (EventInstance eventInstance : m_eventInstances)
			eventInstance.eventDataItemOrderChanged(eventDataItem, oldOrder, newOrder);
	}

	/**
	 * Called when an event data item type changes.
	 */
	public void eventDataItemTypeChanged(EventDataItem eventDataItem)
	{
		for (EventInstance eventInstance : m_eventInstances)
			eventInstance.eventDataItemTypeChanged(eventDataItem);
	}

	public void clear()
	{
		// Goes through setEventInstances, so a child change event fires, the browser label is
		// rebuilt and the change count rises.
		setEventInstances(EventInstance.EMPTY_EVENT_INSTANCES);
	}

	public void dispose()
	{
		m_eventInstanceTableListener.dispose();
	}

	public final int getChangeCount()
	{
		return m_changeCount;
	}

	public void incrementChangeCount()
	{
		m_changeCount++;
		// Every change to this table also counts as a change to its population.
		getParent().incrementChangeCount();
	}

	//-----------------------
	// Methods used by parser
	//-----------------------

	@Override
	public final String getXMLElementName()
	{
		return XML_EVENT_INSTANCE_TABLE_ELEMENT;
	}

	@Override
	public void validate() throws ModelElement.ValidationException
	{
		super.validate();
		// A table without an event cannot be written, because its Event attribute comes from the
		// event label.
		if (m_event == null)
			throw new ModelElement.ValidationException(this, "Event not set");
	}

	@Override
	public void appendXMLAttributes(StringBuilder buf, boolean full, boolean interchange)
	{
		super.appendXMLAttributes(buf, full, interchange);
		// The event is stored by label; parseXMLAttributes resolves it back through the
		// information model.
		appendXMLAttribute(buf, XML_EVENT_ATTRIBUTE, m_event.getLabel());
	}

	@Override
	public void appendXMLContent(StringBuilder buf, boolean full, boolean interchange, int indentLevel, int indentSize)
	{
		super.appendXMLContent(buf, full, interchange, indentLevel, indentSize);
		// Instances are written in list order, and parseXMLContent gives them orders 1..n in that
		// same order.
		for (EventInstance eventInstance : m_eventInstances)
			eventInstance.appendXMLElement(buf, full, interchange, indentLevel, indentSize);
	}

	@Override
	public void parseXMLAttributes(String xmlElement, int xmlElementOffset) throws ParseException
	{
		super.parseXMLAttributes(xmlElement, xmlElementOffset);
		String eventReference = parseXMLAttribute(xmlElement, XML_EVENT_ATTRIBUTE, xmlElementOffset);
		if (eventReference == null)
			throw new ParseException("Event attribute required", xmlElementOffset);
		// The event must already exist in the information model, so events have to be parsed
		// before the populations that refer to them.
		OOAEvent event = getInformationModel().getEventByLabel(eventReference);
		if (event == null)
			throw new ParseException("Event reference not resolved: "+StringHelper.toJavaStringLiteral(eventReference), xmlElementOffset);
		setEvent(event);
	}


	@Override
	public void parseXMLContent(String[] xmlElementContent, ParsePosition pos) throws ParseException
	{
		super.parseXMLContent(xmlElementContent, pos);
		int i = pos.getIndex();

		// A fresh instance serves as the probe for isXMLElement; the last one made is never used
		// once the loop stops.
		EventInstance eventInstance = createEventInstance();
		List<EventInstance> eventInstances = new ArrayList<EventInstance>();
		// Only consecutive event instance elements are consumed; the first element of another kind
		// ends the loop and is left at pos.
		while (i < xmlElementContent.length && eventInstance.isXMLElement(xmlElementContent[i]))
		{
			eventInstance.parseXMLElement(xmlElementContent, pos);
			i = pos.getIndex();
			eventInstances.add(eventInstance);
			eventInstance = createEventInstance();
		}
		// All parsed instances are installed at once and numbered by position; if there were none,
		// the table ends up empty.
		setEventInstances(eventInstances.toArray(EventInstance.EMPTY_EVENT_INSTANCES));
	}
}
