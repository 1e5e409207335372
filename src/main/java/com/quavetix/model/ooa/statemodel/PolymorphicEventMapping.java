package com.quavetix.model.ooa.statemodel;

import com.quavetix.model.ooa.AbstractOOAElement;
import com.quavetix.model.ooa.NotationOwner;
import com.quavetix.model.ooa.OOADictionary;
import com.quavetix.model.ooa.OOAFactory;
import com.quavetix.model.ooa.informationmodel.InformationModel;
import com.quavetix.util.StringHelper;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;
import java.text.ParseException;

/**
 * A PolymorphicEventMapping is a class state model element that represents an association 
 * between a polymorphic event and a corresponding subtype event that is a polymorphic target. 
 * Use <code>getParent()</code> and <code>getSubtypeEvent()</code> to retrieve the polymorphic 
 * event and its corresponding subtype event.
 */
public class PolymorphicEventMapping<F extends OOAFactory> extends AbstractOOAElement<F,PolymorphicEvent<F>> {

	//-------------------------------------------------------------------------------------------------

	/**
	 * Updates this polymorphic event mapping's ID in response to a change in either its subtype
	 * event or its label.
	 */
	public class PolymorphicEventMappingListener implements PropertyChangeListener, Serializable {
		
		//---------------------------------------------------------------------------------------------

		public PolymorphicEventMappingListener() {
			// Attaches to the parent event and to any subtype event as soon as the listener
			// exists.
			checkDeleted();
		}

		//---------------------------------------------------------------------------------------------

		protected void checkDeleted() {
			// The listener follows both the parent event and the subtype event, since both labels
			// make up the ID. A deleted mapping detaches from both.
			if (isDeleted()) {
				((PolymorphicEvent)getParent()).removePropertyChangeListener(this);
				OOAEvent subtypeEvent = m_subtypeEvent;
				if (subtypeEvent != null) {
					subtypeEvent.removePropertyChangeListener(this);
				}
			} else {
				((PolymorphicEvent)getParent()).addPropertyChangeListener(this);
				OOAEvent subtypeEvent = m_subtypeEvent;
				if (subtypeEvent != null) {
					subtypeEvent.addPropertyChangeListener(this);
				}
				// Recomputed on undeletion, because label changes made while deleted were not
				// received.
				setElementID();
			}
		}

		//---------------------------------------------------------------------------------------------

		/**
		 * Invoked either when polymorphic subtype-supertype event mapping's subtype event property or 
		 * either its parent's or its nested subtype event's label property has been set or changed.
		 */
		@Override
		public void propertyChange(PropertyChangeEvent event) {
			Object source = event.getSource();
			String propertyName = event.getPropertyName();
			if (source == PolymorphicEventMapping.this) {
				if (propertyName == "deleted") {
					checkDeleted();
				} else if (!isDeleted() && propertyName == "subtypeEvent") {					
					Object oldValue = event.getOldValue();
					if (oldValue instanceof OOAEvent) {
						((OOAEvent)oldValue).removePropertyChangeListener(this);
					}
					Object newValue = event.getNewValue();
					if (newValue instanceof OOAEvent) {
						((OOAEvent)newValue).addPropertyChangeListener(this);
					}
					setElementID();
				}
			} else if (source instanceof OOAEvent) {
				// A label change on any event this listener is registered with rebuilds the ID.
				if (propertyName == "label") {
					setElementID();
				}
			}
		}
		
		//---------------------------------------------------------------------------------------------

	}
	
	//-------------------------------------------------------------------------------------------------
	
	/** Subtype event property name (value is "subtypeEvent") */
	public static final String SUBTYPE_EVENT_PROPERTY = "subtypeEvent";

	/** Polymorphic event mapping element in XML (value is "PolymorphicEventMapping") */
	public static final String XML_POLYMORPHIC_EVENT_MAPPING_ELEMENT = "PolymorphicEventMapping";
	
	/** Subtype event attribute in XML (value is "SubtypeEvent") */
	public static final String XML_SUBTYPE_EVENT_ATTRIBUTE = "SubtypeEvent";
	
	/** Empty array of polymorphic event mappings */
	public static final PolymorphicEventMapping[] EMPTY_POLYMORPHIC_EVENT_MAPPINGS = new PolymorphicEventMapping[0];

	/**
	 * Null until set. Any non-null value passed isPolymorphicTarget when it was set.
	 */
	private OOAEvent m_subtypeEvent = null;

	// For parsing
	
	private transient String m_unresolvedSubtypeEventLabel;
	/**
	 * Holds parsing state only and is not serialized.
	 */
	private transient int m_unresolvedErrorOffset;
	
	//-------------------------------------------------------------------------------------------------

	/**
	 * Creates an unassociated polymorphic event mapping whose subtype event must be set
	 * to a non-null value after the mapping has been added to a model. 
	 * 
	 * @param polymorphicEvent a parent polymorphic event
	 */
	public PolymorphicEventMapping(PolymorphicEvent<F> polymorphicEvent) {
		super(polymorphicEvent,OOADictionary.POLYMORPHIC_EVENT_MAPPING);
		// Registered before any subtype event is set, so the second constructor's setter fires
		// through it.
		addPropertyChangeListener(new PolymorphicEventMappingListener());
	}

	//-------------------------------------------------------------------------------------------------

	/**
	 * Creates a polymorphic event mapping and sets its subtype event.
	 * 
	 * @param polymorphicEvent a parent polymorphic event
	 * @param subtypeEvent a subtype event
	 */
	public PolymorphicEventMapping(PolymorphicEvent<F> polymorphicEvent, OOAEvent subtypeEvent) {
		this(polymorphicEvent);
		setSubtypeEvent(subtypeEvent);
	}

	//-------------------------------------------------------------------------------------------------

	/**
	 * Returns the subtype event. If non-null, always is a polymorphic target.
	 * 
	 * @return subtype event (null if not set)
	 */
	public final OOAEvent getSubtypeEvent() {
		return m_subtypeEvent;
	}

	//-------------------------------------------------------------------------------------------------

	/**
	 * Sets the subtype event.
	 * 
	 * @param subtypeEvent a polymorphic target
	 */
	public void setSubtypeEvent(OOAEvent subtypeEvent) {
		if (subtypeEvent == null) {
			throw new NullPointerException("Subtype event required");
		}
		// Only a polymorphic target may be mapped; anything else is refused before the field
		// changes.
		if (!PolymorphicEvent.isPolymorphicTarget(subtypeEvent)) {
			throw new IllegalArgumentException("Subtype event must be polymorphic target: " + 
				subtypeEvent.getElementID());
		}
		OOAEvent oldSubtypeEvent = m_subtypeEvent;
		m_subtypeEvent = subtypeEvent;
		firePropertyChange(SUBTYPE_EVENT_PROPERTY,oldSubtypeEvent,subtypeEvent);
	}
	
	//-------------------------------------------------------------------------------------------------

	/**
	 * Resolves this polymorphic event mapping's subtype event from the subtype event label
	 * parsed from XML, if any.
	 * 
	 * @throws ParseException subtype event reference not resolved
	 */
	public void resolveSubtypeEvent() throws ParseException {
		String unresolvedSubtypeEventLabel = m_unresolvedSubtypeEventLabel;
		if (unresolvedSubtypeEventLabel != null) {
			// Cleared before the lookup, so a second call does nothing, even if this one throws.
			m_unresolvedSubtypeEventLabel = null;
			// Walks from the mapping to its polymorphic event, then to that event's polymorphic
			// destination, then to the information model. The label is therefore looked up across
			// the whole model.
			OOAEvent subtypeEvent = ((InformationModel)((PolymorphicDestination)(
				(PolymorphicEvent)getParent()).getParent()).getParent()
				).getEventByLabel(unresolvedSubtypeEventLabel);
			if (subtypeEvent == null) {
				throw new ParseException("Subtype event reference not resolved: " + 
					StringHelper.toJavaStringLiteral(unresolvedSubtypeEventLabel),m_unresolvedErrorOffset);
			}
			// A found event that is not a polymorphic target is reported as a parse error at the
			// offset recorded while parsing.
			try {
				setSubtypeEvent(subtypeEvent);
			} catch (IllegalArgumentException e) {
				throw new ParseException(e.getMessage(),m_unresolvedErrorOffset);
			}
		}
	}
	
	//-------------------------------------------------------------------------------------------------

	/**
	 * Does nothing.
	 */
	@Override
	public void setDictionaryEntry() {}
	
	//-------------------------------------------------------------------------------------------------

	/**
	 * Returns the parent polymorphic event's notation owner.
	 * 
	 * @return parent polymorphic event's notation owner
	 */
	@Override
	public NotationOwner getNotationOwner() {
		return ((PolymorphicEvent)getParent()).getNotationOwner();
	}

	//-------------------------------------------------------------------------------------------------

	@Override
	public void setElementID() {
		if (m_subtypeEvent != null) {
			// With parent label x and subtype label y, the ID is "x->y". Before a subtype event is
			// set, the ID is left unchanged.
			setElementID(((PolymorphicEvent)getParent()).getLabel() + "->" + m_subtypeEvent.getLabel());
		}
	}
	
	//-------------------------------------------------------------------------------------------------

	@Override
	public String getXMLElementName() {
		return XML_POLYMORPHIC_EVENT_MAPPING_ELEMENT;
	}
		
	//-------------------------------------------------------------------------------------------------
	
	@Override
	public boolean isXMLEmptyElement() {
		return true;
	}

	//-------------------------------------------------------------------------------------------------
	
	/**
	 * Validates that this polymorphic event mapping has a subtype event that is a polymorphic target.
	 */
	@Override
	public void validate() throws ValidationException {
		super.validate();
		OOAEvent subtypeEvent = m_subtypeEvent;
		if (subtypeEvent == null) {
			throw new ValidationException(this, "Subtype event not set");
		} else if (!PolymorphicEvent.isPolymorphicTarget(subtypeEvent)) {
			throw new ValidationException(this,"Subtype event must be polymorphic target: " + 
				subtypeEvent.getElementID());
		}
	}

	//-------------------------------------------------------------------------------------------------

	@Override
	public void appendXMLAttributes(StringBuilder bldr, boolean useDefaults, boolean generate) {
		super.appendXMLAttributes(bldr,useDefaults,generate);
		// The subtype event must be set here. The element is written empty, so this attribute
		// carries the whole mapping.
		appendXMLAttribute(bldr,XML_SUBTYPE_EVENT_ATTRIBUTE,m_subtypeEvent.getLabel());
	}

	//-------------------------------------------------------------------------------------------------

	@Override
	public void parseXMLAttributes(String xml, int offset) throws ParseException {
		super.parseXMLAttributes(xml,offset);
		String subtypeEventLabel = parseXMLAttribute(xml,XML_SUBTYPE_EVENT_ATTRIBUTE,offset);
		if (subtypeEventLabel == null) {
			throw new ParseException("SubtypeEvent attribute required",offset);
		}
		// Resolution is deferred so the subtype event need not exist yet when this attribute is
		// read. resolveSubtypeEvent looks it up later.
		m_unresolvedSubtypeEventLabel = subtypeEventLabel;
		m_unresolvedErrorOffset = offset;
	}

	//-------------------------------------------------------------------------------------------------

	@Override
	public int hashCode() {
		OOAEvent subtypeEvent = m_subtypeEvent;
		// Combines the same pair that equals compares, so equal mappings hash alike. The hash
		// changes when the subtype event is set.
		return ((PolymorphicEvent)getParent()).hashCode() ^ 
			((subtypeEvent != null) ? subtypeEvent.hashCode() : 0);
	}
	
	//-------------------------------------------------------------------------------------------------

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof PolymorphicEventMapping)) {
			return false;
		}
		PolymorphicEventMapping polymorphicEventMapping = (PolymorphicEventMapping)obj;
		// Compares the parent and subtype event by identity; no other state takes part.
		return 
			(getParent() == polymorphicEventMapping.getParent()) && 
			(m_subtypeEvent == polymorphicEventMapping.m_subtypeEvent);
	}
	
	//-------------------------------------------------------------------------------------------------

}
