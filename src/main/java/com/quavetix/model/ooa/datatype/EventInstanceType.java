/*
 * A data type tied to one OOAEvent, whose name is built as a notation-chosen prefix plus the event
 * label in angle brackets. A listener created in the event-taking constructor registers on the
 * event and sets the name at once. It then renames the type whenever the event's label changes,
 * and detaches from the event when the type is marked deleted. The constructor without an event
 * registers no listener, and validate rejects a type whose event is still unset.
 */
package com.quavetix.model.ooa.datatype;

import com.quavetix.model.ModelElement;
import com.quavetix.model.ooa.OOADictionary;
import com.quavetix.model.ooa.OOAFactory;
import com.quavetix.model.ooa.OOAName;
import com.quavetix.model.ooa.informationmodel.InformationModel;
import com.quavetix.model.ooa.simulation.EventInstance;
import com.quavetix.model.ooa.statemodel.EventDestination;
import com.quavetix.model.ooa.statemodel.OOAEvent;
import com.quavetix.util.HTMLConstants;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;

/**
 * An EventInstanceType is a data type, named after a particular event, that
 * holds a reference to that event and keeps its name in step with the event
 * label.
 */
public class EventInstanceType<F extends OOAFactory> extends
		PopulationDependentType<F, InformationModel<F>> {

	public class EventInstanceTypeListener implements PropertyChangeListener,
			Serializable {

		/**
		 * Runs checkDeleted at creation, so the name is set as soon as the listener exists.
		 * m_event must already be assigned, because checkDeleted dereferences it.
		 */
		public EventInstanceTypeListener() {
			checkDeleted();
		}

		/**
		 * Switches the event registration with the deleted flag. Undeleting registers again and
		 * refreshes the name.
		 */
		@SuppressWarnings("unchecked")
		protected void checkDeleted() {
			if (isDeleted()) {
				m_event.removePropertyChangeListener(this);
			} else {
				m_event.addPropertyChangeListener(this);
				setName();
			}
		}

		/**
		 * Reacts only to the type's own "deleted" property and to an OOAEvent's "label" property.
		 */
		@Override
		public void propertyChange(PropertyChangeEvent event) {
			Object source = event.getSource();
			String property = event.getPropertyName();
			if (source == EventInstanceType.this) {
				if (property == "deleted") {
					checkDeleted();
				}
			} else {
				if (source instanceof OOAEvent) {
					if (property == "label") {
						setName();
					}
				}
			}
		}
	}

	/**
	 * The XML element identifier for EventInstanceType.
	 */
	public static final String XML_EVENT_INSTANCE_TYPE_ELEMENT = "EventInstanceType";

	public static final String XML_EVENT_ATTRIBUTE = "Event";

	/**
	 * The name prefix for event instance types ("Event Instance").
	 */
	private static final String PREFIX = "Event Instance";

	private static final String PREFIX_2 = "Event_Instance";

	private static final String PREFIX_3 = "EventInstance";

	private static final String UML_PREFIX = "Occurrence";

	/**
	 * Accepts any of four spellings: the spaced, underscored and joined forms of the prefix, plus
	 * the UML prefix.
	 */
	@SuppressWarnings("unchecked")
	public static boolean isEventInstanceTypeName(OOAName name) {
		return isPrefixedTypeName(name, PREFIX)
				|| isPrefixedTypeName(name, PREFIX_2)
				|| isPrefixedTypeName(name, PREFIX_3)
				|| isPrefixedTypeName(name, UML_PREFIX);
	}

	/**
	 * Returns the text between the first '<' and the last character. For "Event Instance<Open>"
	 * that is "Open". It returns null for names with no recognised prefix.
	 */
	public static String getEventLabel(OOAName eventInstanceTypeName) {
		if (isEventInstanceTypeName(eventInstanceTypeName)) {
			String eventLabel = eventInstanceTypeName.getOriginalText();
			return eventLabel.substring(eventLabel.indexOf('<') + 1,
					eventLabel.length() - 1);
		} else {
			return null;
		}
	}

	private OOAEvent m_event;

	/**
	 * Create a new event instance type from a provided parent and event.
	 */
	@SuppressWarnings("unchecked")
	public EventInstanceType(InformationModel<F> parent, OOAEvent event) {
		super(parent, OOADictionary.EVENT_INSTANCE_TYPE, true);
		// The event's parent's parent must be this information model, so an event from another
		// model is refused.
		if (event == null) {
			throw new NullPointerException("Event required");
		} else if (event.getParent().getParent() != parent) {
			throw new IllegalArgumentException("Event parent invalid");
		} else {
			m_event = event;
		}
		// Added after m_event is set, because the listener's constructor dereferences the event.
		addPropertyChangeListener(new EventInstanceTypeListener());
	}

	/**
	 * Create a new event instance type from a provided event.
	 */
	public EventInstanceType(
			OOAEvent<F, EventDestination<F, ?>> event) {
		// Takes the information model from the event's grandparent, so the parent check in the
		// main constructor succeeds.
		this(checkNotNull(event, "Event required").getParent().getParent(),
				event);
	}

	/**
	 * Create a new event instance type without an event.
	 */
	public EventInstanceType(InformationModel<F> parent) {
		super(parent, OOADictionary.EVENT_INSTANCE_TYPE, true);
		m_event = null;
	}

	/**
	 * The notation picks either PREFIX or UML_PREFIX. The result is like "Event Instance<Open>"
	 * and needs a non-null event.
	 */
	public void setName() {
		setName(OOAName.valueOf(getNotation().getValue(PREFIX,
				UML_PREFIX)
				+ '<' + m_event.getLabel() + '>'));
	}

	/**
	 * Returns the event of this type.
	 */
	public final OOAEvent getEvent() {
		return m_event;
	}

	/**
	 * Uses the value already held by the given event instance and ignores this type's own state. A
	 * null instance throws.
	 */
	public EventInstanceValue getEventInstanceValue(EventInstance parent) {
		if (parent == null) {
			throw new NullPointerException("Event instance required");
		} else {
			return parent.getEventInstanceValue();
		}
	}

	/**
	 * Writes nothing when no event is set. Only the prefix is wrapped in the reference tags when
	 * outputReference is set, and the label is always wrapped.
	 */
	@Override
	protected void appendHTMLName(StringBuilder text,
			HTMLConstants.ReferenceStyle referenceStyle, boolean outputReference) {
		if (m_event == null) {
			return;
		}
		if (outputReference) {
			text.append(referenceStyle.getBeginTag());
		}
		if (referenceStyle == null) {
			throw new NullPointerException("Reference style required");
		} else {
			text.append("<i>")
					.append(getNotation().getValue(PREFIX, UML_PREFIX))
					.append("</i>");
		}
		if (outputReference) {
			text.append(referenceStyle.getEndTag());
		}
		// The angle brackets are written as HTML entities so the label is not read as markup.
		text.append("&lt;").append(referenceStyle.getBeginTag())
				.append(m_event.getLabel()).append(referenceStyle.getEndTag())
				.append("&gt;");
		// Rendering also refreshes the stored name from the current label.
		setName();
	}

	@Override
	public DataValue createDataValue() {
		return new EventInstanceValue<F>(this, null);
	}

	/**
	 * Any EventInstanceValue owned by this type is valid; no check on the event instance is made
	 * here.
	 */
	@Override
	public boolean isValueValid(DataValue dataValue) {
		return super.isValueValid(dataValue)
				|| dataValue instanceof EventInstanceValue
				&& dataValue.getParent() == this;
	}

	@Override
	public String getXMLElementName() {
		return XML_EVENT_INSTANCE_TYPE_ELEMENT;
	}

	@Override
	public void validate() throws ValidationException {
		super.validate();
		if (m_event == null) {
			throw new ValidationException(this, "Event not set");
		}
	}

	@Override
	public void appendXMLAttributesForDataType(StringBuilder text,
			boolean saveDefaultAttributes, boolean saveDerivedAttributes) {
		super.appendXMLAttributesForDataType(text, saveDefaultAttributes,
				saveDerivedAttributes);
		// The Event attribute holds the event's label and is omitted when no event is set.
		if (m_event != null) {
			appendXMLAttribute(text, XML_EVENT_ATTRIBUTE, m_event.getLabel());
		}
	}
}
