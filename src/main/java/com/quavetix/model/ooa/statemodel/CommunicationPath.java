package com.quavetix.model.ooa.statemodel;

import com.quavetix.model.ModelElement;
import com.quavetix.model.ooa.AbstractOOAElement;
import com.quavetix.model.ooa.NotationOwner;
import com.quavetix.model.ooa.NotationSpecific;
import com.quavetix.model.ooa.OOADictionaryEntry;
import com.quavetix.model.ooa.OOAFactory;
import com.quavetix.model.ooa.OOAName;
import com.quavetix.model.ooa.informationmodel.InformationModel;
import com.quavetix.model.ooa.informationmodel.Subsystem;
import com.quavetix.name.NameFormat;
import com.quavetix.util.StringHelper;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;
import java.text.ParseException;
import java.util.Comparator;

//------------------------------------------------------------------------------
/**
 * The base class for state model communication paths.
 *
 * @param <F> The OOA element factory
 * @param <P> The parent model element
 */
abstract public class CommunicationPath<F extends OOAFactory,
					P extends ModelElement<F,?> & NotationSpecific>
    extends AbstractOOAElement<F,P>
{
//------------------------------------------------------------------------------

    //--------------------
    // Public Constants
    //--------------------

    /** The event property name. */
    public static final String EVENT_PROPERTY = "event";

    /** The XML event attribute name. */
    public static final String XML_EVENT_ATTRIBUTE = "Event";

    /** Empty array of communication paths. */
    public static final CommunicationPath[] EMPTY_COMMUNICATION_PATHS =
	new CommunicationPath[0];

    //--------------------
    // Public Classes
    //--------------------

    //------------------------------------------------------------------------------
    /**
     * The communication path comparison for sorting by label.
     */
    public static class LabelComparator
	implements Comparator<CommunicationPath>,Serializable
    {
	//------------------------------------------------------------------------------

	/**
	 * Compare for order.
	 * @param firstPath The first path
	 * @param secondPath The second path
	 * @return The negative, zero, or positive integer indicating the ordering
	 * as specified by the instances' interface
	 * @exception NullPointerException If either parameter is null.
	 */
	public int compare(CommunicationPath firstPath,
			   CommunicationPath secondPath)
	{
	    // Both checks run before either event is read, so a null path fails here and not inside
	    // getEvent.
	    if (firstPath == null)
	    {
		throw new NullPointerException("First path required");
	    }
	    if (secondPath == null)
	    {
		throw new NullPointerException("Second path required");
	    }

	    OOAEvent firstEvent = firstPath.getEvent();
	    OOAEvent secondEvent = secondPath.getEvent();

	    // Only paths whose events are both set are ordered by the event label comparator.
	    if ((firstEvent != null) && (secondEvent != null))
	    {
		return OOAEvent.LABEL_COMPARATOR
		    .compare(firstEvent,secondEvent);
	    }
	    else
	    {
		// A path with an event sorts before one without, and two paths without events compare
		// equal. For example, a resolved path compared with a path whose event is unresolved gives
		// -1.
		return ((firstEvent != null) ? -1 : ((secondEvent == null) ?
						     0 : 1));
	    }
	}
    }

    //------------------------------------------------------------------------------
    /**
     * The event listener:
     *     <ul>
     *     <li>Updates reference by-listener for the event.</li>
     *     <li>Updates the element ID and browser label when the event changes.</li>
     *     <li>Updates the browser label when the event meaning changes.</li>
     *     </ul>
     */
    public class EventListener
	implements PropertyChangeListener,Serializable
    {
	//------------------------------------------------------------------------------

	public void propertyChange(PropertyChangeEvent event)
	{
	    Object source = event.getSource();
	    String propertyName = event.getPropertyName();

	    // This listener is registered both on its own path and on the path's current event, so the
	    // event source decides which branch applies.
	    if (source == CommunicationPath.this)
	    {
		// Property names are compared by reference, so this matches only when the name is fired
		// with the same constant or literal, as setEvent does.
		if (propertyName == EVENT_PROPERTY)
		{
		    Object oldValue = event.getOldValue();

		    // The listener detaches from the old event first, so label or meaning changes on an
		    // event no longer used by this path stop reaching it.
		    if (oldValue instanceof OOAEvent)
		    {
			((OOAEvent)oldValue).removePropertyChangeListener(this);
		    }

		    Object newValue = event.getNewValue();

		    // The same listener instance is added to the new event, so that event's label and
		    // meaning changes keep the element ID and browser label current.
		    if (newValue instanceof OOAEvent)
		    {
			((OOAEvent)newValue).addPropertyChangeListener(this);
		    }

		    // The element ID and browser label are refreshed only after m_event has changed,
		    // because both read m_event.
		    setElementID();
		    setBrowserLabel();
		}
	    }
	    else if (source instanceof OOAEvent)
	    {
		// A meaning change alters only the browser label. A label change also alters the element
		// ID, which is built from the label.
		if (propertyName == "meaning")
		{
		    setBrowserLabel();
		}
		else if (propertyName == "label")
		{
		    setElementID();
		    setBrowserLabel();
		}
	    }
	}
    }

    //--------------------
    // Public Constants
    //--------------------

    /** The default label comparator. */
    public static final LabelComparator LABEL_COMPARATOR =
	new LabelComparator();

    //--------------------
    // Private Data
    //--------------------

    /** The event for the path. */
    private OOAEvent m_event = null;

    /** The unresolved event label during parsing. */
    transient private String m_unresolvedEventLabel;

    /** The unresolved event error offset during parsing. */
    transient private int m_unresolvedErrorOffset;

    //------------------------------------------------------------------------------
    /**
     * Constructs a communication path with a parent and OOA type.
     * @param parent The parent of the new communication path
     * @param ooaType The dictionary entry defining the type of the
     * new communication path
     */
    public CommunicationPath(P parent, OOADictionaryEntry ooaType)
    {
	super(parent,ooaType);

	// Registering here means every later setEvent call, including the one made from resolveEvent,
	// rewires the event listeners and refreshes the ID and label.
	addPropertyChangeListener(new EventListener());
    }

    //------------------------------------------------------------------------------

    /**
     * Returns the parent information model of this path.
     * @return The parent information model of this path
     * @exception Error If there is no parent information model
     */
    public InformationModel getParentInformationModel()
    {
	ModelElement currentAncestor = getParent();

	// The walk goes up through any number of ancestors and stops at the first information model it
	// finds.
	while (currentAncestor != null)
	{
	    if (currentAncestor instanceof InformationModel)
	    {
		return (InformationModel)currentAncestor;
	    }

	    currentAncestor = currentAncestor.getParent();
	}

	// Reaching the root without an information model throws an Error, not a checked exception, so
	// callers such as resolveEvent do not declare it.
	throw new Error("No parent information model");
    }

    //------------------------------------------------------------------------------

    /**
     * Returns the event.
     * May be null if event not resolved.
     * @return The event
     */
    public final OOAEvent getEvent()
    {
	return m_event;
    }

    //------------------------------------------------------------------------------
    /**
     * Sets the event.
     * @param event The new event
     * @exception NullPointerException If event is null
     */
    public void setEvent(OOAEvent event)
    {
	// A null event is rejected, so once an event is set this method can never clear it back to
	// null.
	if (event == null)
	{
	    throw new NullPointerException("Event required");
	}

	OOAEvent oldEvent = m_event;

	m_event = event;

	// Firing the change triggers EventListener, which moves its registration from the old event to
	// the new one.
	firePropertyChange(EVENT_PROPERTY,oldEvent,event);
    }

    //------------------------------------------------------------------------------

    /**
     * Resolves the event.
     * @exception ParseException If the event reference was not resolved
     */
    public void resolveEvent()
	throws ParseException
    {
	String unresolvedEventLabel = m_unresolvedEventLabel;

	if (unresolvedEventLabel != null)
	{
	    // The label is cleared before the lookup. A second call is then a no-op even when this
	    // lookup fails, and after a failure getLabel returns null.
	    m_unresolvedEventLabel = null;

	    OOAEvent event =
		getParentInformationModel().getEventByLabel
		(unresolvedEventLabel);

	    if (event == null)
	    {
		// The error offset is the one recorded by parseXMLAttributes, so the message points at
		// where the attribute was read.
		throw new ParseException
		    ("Event reference not resolved: " +
		     StringHelper.toJavaStringLiteral
		     (unresolvedEventLabel),
		     m_unresolvedErrorOffset);
	    }

	    setEvent(event);
	}
    }

    //------------------------------------------------------------------------------

    /**
     * Returns the event label.
     * @return The event label
     * If the event reference needs to be resolved, the unresolved event
     * label is returned
     */
    public String getLabel()
    {
	// Until resolveEvent succeeds, m_event is null and the label read from XML is returned
	// instead.
	return ((m_event != null) ? m_event.getLabel() :
		m_unresolvedEventLabel);
    }

    //------------------------------------------------------------------------------
    /**
     * Returns the event meaning.
     * @return The event meaning or the default meaning value if the
     * event is not set
     */
    public OOAName getMeaning()
    {
	return ((m_event != null) ? m_event.getMeaning() :
		OOAName.DEFAULT_VALUE);
    }

    //------------------------------------------------------------------------------
    /**
     * Checks if this communication uses event destinations.
     * State communications use states and external entities.
     * @return True if there are two distinct event destinations involved,
     * false otherwise
     */
    public boolean isObjectCommunication()
    {
	return isObjectCommunication(null);
    }

    //------------------------------------------------------------------------------
    /**
     * Checks if this communication uses event destinations.
     * State communications use states and external entities.
     * @param subsystem The optional subsystem to which either source or
     * target destination must belong
     * @return True if there are two distinct event destinations involved
     * with either belonging to the optional subsystem, false otherwise
     */
    public boolean isObjectCommunication(Subsystem subsystem)
    {
	// The source comes from the parent. A state yields its own parent, and an external entity
	// yields itself. Any other parent yields no object communication.
	EventDestination sourceDestination =
	    getEventDestination(getParent());

	if (sourceDestination == null)
	{
	    return false;
	}

	// The target is the element that owns the event.
	EventDestination targetDestination = getEventDestination(m_event);

	// A path whose event belongs to its own source destination is not object communication.
	if ((targetDestination == null) ||
	    (sourceDestination == targetDestination))
	{
	    return false;
	}

	// With a null subsystem, any two distinct destinations qualify. Otherwise at least one end
	// must be in the given subsystem, compared by identity.
	return ((subsystem == null) ||
		(getSubsystem(sourceDestination) == subsystem) ||
		(getSubsystem(targetDestination) == subsystem));
    }

    //------------------------------------------------------------------------------
    /**
     * Returns the event destination of a model element.
     * @param modelElement The model element
     * @return The event destination of the model element
     * or null if not an event destination
     */
    private EventDestination getEventDestination(ModelElement modelElement)
    {
	if (modelElement instanceof State)
	{
	    // This assumes every state's parent is an event destination. Any other parent fails this
	    // cast.
	    return (EventDestination)((State)modelElement).getParent();
	}
	else if (modelElement instanceof ExternalEntity)
	{
	    return (ExternalEntity)modelElement;
	}
	else
	{
	    return null;
	}
    }

    //------------------------------------------------------------------------------
    /**
     * Returns the source/target event destination.
     * @param event The event
     * @return The event destination or null if event is unset
     */
    private EventDestination getEventDestination(OOAEvent event)
    {
	// This assumes the event's parent is an event destination. Any other parent fails this cast.
	return ((event != null) ? (EventDestination)event.getParent() :
		null);
    }

    //------------------------------------------------------------------------------
    /**
     * Returns the subsystem of an event destination.
     * @param eventDestination The event destination
     * @return The event destination subsystem
     * or null if not such subsystem exists
     */
    private Subsystem getSubsystem(EventDestination eventDestination)
    {
	return ((eventDestination != null) ?
		eventDestination.getSubsystem() :
		null);
    }

    //------------------------------------------------------------------------------
    /**
     * Checks if this communication path uses event destinations.
     * State communications use states and external entities.
     * @param sourceDestination The required source event
     * destination or null to not check
     * @param targetDestination The required target destination
     * or null to not check
     * @return True if this path uses the source
     * and target destinations, false otherwise
     */
    public boolean isObjectCommunication(EventDestination sourceDestination,
					 EventDestination targetDestination)
    {
	// Both ends are compared by identity, and an end that cannot be resolved compares as null.
	return ((getEventDestination(getParent()) == sourceDestination) &&
		(getEventDestination(m_event) == targetDestination));
    }

    //------------------------------------------------------------------------------
    /**
     * Checks if this communication crosses subsystems.
     * @return True if both source and target have a subsystem and these
     * differ, false otherwise
     */
    public boolean isSubsystemCommunication()
    {
	Subsystem sourceSubsystem =
	    getSubsystem(getEventDestination(getParent()));

	// A source with no subsystem means no crossing, whatever the target is.
	if (sourceSubsystem == null)
	{
	    return false;
	}

	Subsystem targetSubsystem =
	    getSubsystem(getEventDestination(m_event));

	// Subsystems are compared by identity, so both ends must be assigned and must be different
	// objects.
	return ((targetSubsystem != null) &&
		(sourceSubsystem != targetSubsystem));
    }

    //------------------------------------------------------------------------------
    /**
     * Checks if this communication path uses a subsystem of source/target.
     * @param sourceSubsystem The required source subsystem
     * or null to not check
     * @param targetSubsystem The required target subsystem
     * or null to not check
     * @return True if this path uses the source and target subsystems,
     * false otherwise
     */
    public boolean isSubsystemCommunication(Subsystem sourceSubsystem,
					    Subsystem targetSubsystem)
    {
	// A missing destination or subsystem at either end yields null, so it matches only a null
	// argument.
	return ((getSubsystem(getEventDestination(getParent())) ==
		 sourceSubsystem) &&
		(getSubsystem(getEventDestination(m_event)) ==
		 targetSubsystem));
    }

    //------------------------------------------------------------------------------
    /**
     * Creates a polymorphic communication path using this path as the
     * template for the new path.
     * @param polymorphicEvent The polymorphic event
     * @return The polymorphic communication path
     */
    public abstract CommunicationPath createPolymorphicPath
	(OOAEvent polymorphicEvent);

    //------------------------------------------------------------------------------
    /**
     * Returns the diagram label: <em>[eventLabel: eventMeaning]</em>,
     * or an empty string if the event is not set.
     * @return The diagram label
     */
    public String getDiagramLabel()
    {
	OOAEvent event = m_event;

	// For example, event label "A1" gives "A1: " followed by the meaning in upper sentence case.
	return ((event != null) ? (event.getLabel() + ": " +
				   NameFormat.UPPER_SENTENCE_CASE.format(event.getMeaning())) :
		"");
    }

    //------------------------------------------------------------------------------
    /**
     * Returns the polymorphic diagram label:
     * <em>[polymorphicEventLabel and meaning]</em> -&gt; <em>[trueEventLabel and meaning]</em>.
     * The polymorphic meaning is omitted if it equals the true meaning.
     * @param polymorphicEvent The polymorphic event
     * @return The diagram label
     */
    protected String getDiagramLabel(OOAEvent polymorphicEvent)
    {
	StringBuilder labelBuilder = new StringBuilder();

	labelBuilder.append(polymorphicEvent.getLabel());

	OOAName polymorphicMeaning = polymorphicEvent.getMeaning();

	// This needs m_event to be set, and polymorphicEvent must be non-null.
	OOAEvent trueEvent = m_event;

	OOAName trueMeaning = trueEvent.getMeaning();

	// OOAName equality decides whether the polymorphic meaning is repeated. For example, matching
	// meanings give "P1 → A1: Meaning", and differing meanings give "P1: Other → A1: Meaning".
	if (!polymorphicMeaning.equals(trueMeaning))
	{
	    labelBuilder.append(':')
		.append(' ')
		.append(NameFormat.UPPER_SENTENCE_CASE.format(polymorphicMeaning));
	}

	return labelBuilder.append(' ')
	    .append('\u2192')
	    .append(' ')
	    .append(trueEvent.getLabel())
	    .append(':')
	    .append(' ')
	    .append(NameFormat.UPPER_SENTENCE_CASE.format(trueMeaning))
	    .toString();
    }

    //------------------------------------------------------------------------------
    /**
     * Returns the UML diagram label.
     * @return The UML diagram label
     */
    public String getUMLDiagramLabel()
    {
	OOAEvent event = m_event;

	return ((event != null) ?
		NameFormat.LOWER_CAMEL_CASE.format(event.getMeaning()) :
		"");
    }

    //------------------------------------------------------------------------------
    /**
     * Returns the polymorphic diagram label:
     *     <ul>
     *     <li>Polymorphic communication label: <em>[polymorphicEventMeaning]</em> -&gt; <em>[trueEventMeaning]</em></li>
     *     <li>Communicated label meaning: <em>[eventMeaning]</em></li>
     *     </ul>
     * @param polymorphicEvent The polymorphic event
     * @return The UML diagram label
     */
    protected String getUMLDiagramLabel(OOAEvent polymorphicEvent)
    {
	StringBuilder labelBuilder = new StringBuilder();

	OOAName polymorphicMeaning = polymorphicEvent.getMeaning();

	// This needs m_event to be set. When both meanings are equal, the result is just the true
	// meaning in lower camel case.
	OOAName trueMeaning = m_event.getMeaning();

	if (!polymorphicMeaning.equals(trueMeaning))
	{
	    labelBuilder.append(NameFormat.LOWER_CAMEL_CASE.format(polymorphicMeaning))
		.append(' ')
		.append('\u2192')
		.append(' ');
	}

	return labelBuilder
	    .append(NameFormat.LOWER_CAMEL_CASE.format(trueMeaning))
	    .toString();
    }

    //------------------------------------------------------------------------------
    /* -- Object Methods -- */

    //------------------------------------------------------------------------------

    public int hashCode()
    {
	OOAEvent event = m_event;

	// This matches equals: paths with the same event hash alike, and all paths without an event
	// hash to 0.
	return ((event != null) ? event.hashCode() : 0);
    }

    //------------------------------------------------------------------------------

    public boolean equals(Object object)
    {
	// Check identical
	if (object instanceof CommunicationPath)
	{
	    // Equality is identity of the event only. The parent is ignored, and two paths with no
	    // event are equal.
	    return (m_event ==
		    ((CommunicationPath)object).m_event);
	}
	else
	{
	    return false;
	}
    }

    //------------------------------------------------------------------------------
    /* -- ModelElement Methods -- */

    //------------------------------------------------------------------------------
    /**
     * Does nothing.
     */
    public void setDictionaryEntry()
    {
    }

    //------------------------------------------------------------------------------
    /**
     * Returns the notation of parent model element.
     * @return The notation of parent model element
     */
    public NotationOwner getNotationOwner()
    {
	// The type bound on P guarantees the parent is NotationSpecific, so this cast does not fail.
	return ((NotationSpecific)getParent()).getNotationOwner();
    }

    //------------------------------------------------------------------------------
    /**
     * Sets the element ID to the label.
     */
    public void setElementID()
    {
	// Without an event, the previous element ID is left in place.
	if (m_event != null)
	{
	    setElementID(m_event.getLabel());
	}
    }

    //------------------------------------------------------------------------------
    /**
     * Sets browser label to event label and meaning.
     */
    public void setBrowserLabel()
    {
	OOAEvent event = m_event;

	if (event != null)
	{
	    // The browser label uses the meaning's original text, unlike the diagram labels, which
	    // reformat it.
	    setBrowserLabel(event.getLabel() + ": " +
			    event.getMeaning().getOriginalText());
	}
    }

    //------------------------------------------------------------------------------
    /**
     * Returns true.
     * @return True
     */
    public boolean isXMLEmptyElement()
    {
	return true;
    }

    //------------------------------------------------------------------------------
    /**
     * Validates this communication path.  Checks:
     *     <ol>
     *     <li>Event is set.</li>
     *     </ol>
     * @exception ValidationException If this element is not valid
     */
    public void validate()
	throws ValidationException
    {
	// Inherited checks run first, so their failures are reported before a missing event.
	super.validate();

	if (m_event == null)
	{
	    throw new ValidationException(this,"Event not set");
	}
    }

    //------------------------------------------------------------------------------

    /**
     * Appends the event attribute.
     * @param buffer The XML string buffer
     * @param appendDefaultValues True to append optional attributes with
     * default values, false otherwise
     * @param appendDerivedValues True to append derived attribute values,
     * false otherwise
     */
    public void appendXMLAttributes(StringBuilder buffer,
				    boolean appendDefaultValues,
				    boolean appendDerivedValues)
    {
	super.appendXMLAttributes(buffer,appendDefaultValues,
				  appendDerivedValues);

	// This needs m_event to be set, which validate checks and a successful resolveEvent provides.
	appendXMLAttribute(buffer,XML_EVENT_ATTRIBUTE,m_event.getLabel());
    }

    //------------------------------------------------------------------------------

    /**
     * Parses the communication path attributes.
     * @param eventLabel The XML attributes text, reused to hold the parsed
     * event label
     * @param offset The current offset to be used if an exception occurs
     * @exception ParseException If a parsing error occurs
     */
    public void parseXMLAttributes(String eventLabel, int offset)
	throws ParseException
    {
	super.parseXMLAttributes(eventLabel,offset);

	// The attributes text is replaced by the parsed event label, or null if the attribute is
	// absent.
	eventLabel = parseXMLAttribute(eventLabel,
				       XML_EVENT_ATTRIBUTE,offset);

	if (eventLabel == null)
	{
	    throw new ParseException("Event attribute required",
				     offset);
	}

	// The event is only looked up later, in resolveEvent. Until then, getEvent returns null and
	// getLabel returns this text.
	m_unresolvedEventLabel = eventLabel;
	m_unresolvedErrorOffset = offset;
    }
}
