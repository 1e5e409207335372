package com.quavetix.model.ooa.statemodel;

import com.quavetix.model.ooa.Notation;
import com.quavetix.model.ooa.OOADictionary;
import com.quavetix.model.ooa.OOAFactory;
import com.quavetix.model.ooa.OOAName;
import com.quavetix.model.ooa.informationmodel.AssignedRelationship;
import com.quavetix.model.ooa.informationmodel.InformationModel;
import com.quavetix.model.ooa.informationmodel.Relationship;
import com.quavetix.model.ooa.informationmodel.SubtypeSupertypeRelationship;
import com.quavetix.model.ooa.operation.PolymorphicProcess;
import com.quavetix.util.ArrayHelper;
import com.quavetix.util.StringHelper;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;
import java.text.ParseException;
import java.util.List;

/**
 * A polymorphic destination is a pseudo destination element that represents the destination of an 
 * outgoing polymorphic event defined in a superclass that must be mapped onto corresponding 
 * destinations in each immediate or indirect subclass. A polymorphic destination's name is its 
 * subtype-supertype relationship reference, shown in blue, followed by " Polymorph".
 */
public class PolymorphicDestination<F extends OOAFactory> extends EventDestination<F,InformationModel<F>> {

	//-------------------------------------------------------------------------------------------------

	/**
	 * Keeps this polymorphic destination's ID, labels and subsystem in step with its 
	 * subtype-supertype relationship and its deleted state.
	 */
	public class PolymorphicDestinationListener implements PropertyChangeListener, Serializable {

		//---------------------------------------------------------------------------------------------

		/** Constructor */
		public PolymorphicDestinationListener() {
			// Brings this destination in line with its deleted state as soon as the listener
			// exists, before any property event has been received.
			checkDeleted();
		}

		//---------------------------------------------------------------------------------------------

		/**
		 * Adds or removes nested listeners if polymorphic destination has been deleted or undeleted.
		 */
		protected void checkDeleted() {
			// A deleted destination detaches from its relationship, so the relationship no longer
			// points back here or notifies this listener. Undeleting re-attaches and recomputes
			// every derived value, because relationship changes made while deleted were never
			// received.
			if (isDeleted()) {
				SubtypeSupertypeRelationship subtypeSupertypeRelationship = 
					m_subtypeSupertypeRelationship;
				if (subtypeSupertypeRelationship != null) {
					removePropertyChangeListener(subtypeSupertypeRelationship);
				}
			} else {
				SubtypeSupertypeRelationship subtypeSupertypeRelationship = 
					m_subtypeSupertypeRelationship;
				if (subtypeSupertypeRelationship != null) {
					addPropertyChangeListener(subtypeSupertypeRelationship);
				}
				// The ID, browser label and label prefix all derive from the relationship
				// reference. The subsystem derives from the relationship's assigned relationship.
				setElementID();
				setBrowserLabel();
				setLabelPrefix();
				setSubsystem();
			}
		}

		//---------------------------------------------------------------------------------------------

		/**
		 * Removes this listener as a property change listener from the specified subtype-supertype 
		 * relationship and sets the latter's polymorphic destination property to null.
		 * 
		 * @param subtypeSupertypeRelationship a subtype-supertype relationship
		 */
		protected void removePropertyChangeListener(SubtypeSupertypeRelationship subtypeSupertypeRelationship) {
			// The listener is removed before the back-reference is cleared, so nothing the
			// relationship does after detaching reaches this listener.
			subtypeSupertypeRelationship.removePropertyChangeListener(this);
			subtypeSupertypeRelationship.setPolymorphicDestination(null);
		}

		//---------------------------------------------------------------------------------------------

		/**
		 * Adds this listener as a property change listener to the specified subtype-supertype 
		 * relationship and sets the latter's polymorphic destination property to this polymorphic 
		 * destination.
		 * 
		 * @param subtypeSupertypeRelationship a subtype-supertype relationship
		 */
		protected void addPropertyChangeListener(SubtypeSupertypeRelationship subtypeSupertypeRelationship) {
			// The listener is registered before the back-reference is set, so it is attached
			// before the relationship points back at this destination.
			subtypeSupertypeRelationship.addPropertyChangeListener(this);
			subtypeSupertypeRelationship.setPolymorphicDestination(PolymorphicDestination.this);
		}

		//---------------------------------------------------------------------------------------------

		/**
		 * Invoked when this polymorphic destination's subtype-supertype relationship has been set or 
		 * changed or a nested subtype-supertype relationship's relationship ID or assigned relationship 
		 * property has changed. 
		 */
		@Override
		public void propertyChange(PropertyChangeEvent event) {
			Object source = event.getSource();
			String propertyName = event.getPropertyName();
			// Events from this destination itself arrive because the constructor registers the
			// listener on it. All other events come from the relationship it is attached to.
			if (source == PolymorphicDestination.this) {
				if (propertyName == "deleted") {
					checkDeleted();
				} else if (isDeleted()) {
					// While deleted, the listener stays detached and only the ID and label prefix
					// follow a new relationship. The browser label and subsystem are recomputed by
					// checkDeleted on undeletion.
					if (propertyName == "subtypeSupertypeRelationship") {
						setElementID();
						setLabelPrefix();
					}
				} else if (propertyName == "subtypeSupertypeRelationship") {
					// Moves the listener from the old relationship to the new one. On the first
					// assignment the old value is null, which the instanceof test skips.
					Object oldValue = event.getOldValue();
					if (oldValue instanceof SubtypeSupertypeRelationship) {
						removePropertyChangeListener((SubtypeSupertypeRelationship)oldValue);
					}
					Object newValue = event.getNewValue();
					if (newValue instanceof SubtypeSupertypeRelationship) {
						addPropertyChangeListener((SubtypeSupertypeRelationship)newValue);
					}
					// A different relationship can change the reference and the assigned
					// relationship, so all four derived values are rebuilt.
					setElementID();
					setBrowserLabel();
					setLabelPrefix();
					setSubsystem();
				}
			} else if (source instanceof SubtypeSupertypeRelationship) {
				// A relationship ID change alters the reference shown in the ID and labels. An
				// assigned relationship change affects only the subsystem.
				if (propertyName == "relationshipID") {
					setElementID();
					setBrowserLabel();
					setLabelPrefix();
				} else if (propertyName == "assignedRelationship") {
					setSubsystem();
				}
			}
		}

		//---------------------------------------------------------------------------------------------

	}

	//-------------------------------------------------------------------------------------------------

	/** Subtype-supertype relationship property name (value is "subtypeSupertypeRelationship") */
	public static final String SUBTYPE_SUPERTYPE_RELATIONSHIP_PROPERTY = "subtypeSupertypeRelationship";

	/** State model polymorphic destination element in XML (value is "PolymorphicDestination") */
	public static final String XML_POLYMORPHIC_DESTINATION_ELEMENT = "PolymorphicDestination";

	/** Subtype-supertype relationship attribute in XML (value is "SubtypeSupertypeRelationship") */
	public static final String XML_SUBTYPE_SUPERTYPE_RELATIONSHIP_ATTRIBUTE = "SubtypeSupertypeRelationship";

	/** Suffix used in polymorphic destination name */
	public static final String NAME_SUFFIX = " Polymorph";

	/** Label prefix suffix */
	public static final String LABEL_PREFIX_SUFFIX = "-P";

	// Property

	/** Subtype-supertype relationship */
	private SubtypeSupertypeRelationship m_subtypeSupertypeRelationship = null;

	//-------------------------------------------------------------------------------------------------

	/**
	 * Creates a polymorphic destination whose subtype-supertype relationship must be set 
	 * to a non-null value after the destination is added to a model.
	 * 
	 * @param parent an information model
	 */
	public PolymorphicDestination(InformationModel<F> parent) {
		// The listener is registered after the superclass constructor, so any relationship set
		// later fires through it.
		super(parent, OOADictionary.POLYMORPHIC_DESTINATION);
		addPropertyChangeListener(new PolymorphicDestinationListener());
	}

	//-------------------------------------------------------------------------------------------------

	/**
	 * Creates a polymorphic destination and sets its subtype-supertype relationship.
	 * 
	 * @param subtypeSupertypeRelationship a subtype-supertype relationship
	 */
	public PolymorphicDestination(SubtypeSupertypeRelationship<F> subtypeSupertypeRelationship) {
		// The null check has to sit inside the this(...) call, because that call must be the first
		// statement and getParent needs a non-null relationship. The destination's parent is the
		// relationship's own parent model.
		this(checkNotNull(subtypeSupertypeRelationship,"Subtype-supertype relationship required").getParent());
		// Set after the listener exists, so the listener attaches to the relationship and computes
		// the ID, labels and subsystem.
		setSubtypeSupertypeRelationship(subtypeSupertypeRelationship);
	}

	//-------------------------------------------------------------------------------------------------

	/**
	 * Sets this polymorphic destination's subsystem to the parent of its subtype-supertype 
	 * relationship's assigned relationship, or to null if there is no assigned relationship.
	 */
	protected void setSubsystem() {
		// Requires the relationship to be set; with a null relationship this line throws
		// NullPointerException.
		AssignedRelationship<?> assignedRelationship = 
			m_subtypeSupertypeRelationship.getAssignedRelationship();
		setSubsystem((assignedRelationship != null) ? assignedRelationship.getParent() : null);
	}

	//-------------------------------------------------------------------------------------------------

	/**
	 * Returns the subtype-supertype relationship that defines this polymorphic destination's name. 
	 * Returns null if no subtype-supertype relationship has been assigned.
	 * 
	 * @return subtype-supertype relationship
	 */
	public final SubtypeSupertypeRelationship getSubtypeSupertypeRelationship() {
		return m_subtypeSupertypeRelationship;
	}

	//-------------------------------------------------------------------------------------------------

	/**
	 * Sets the subtype supertype relationship that defines this polymorphic destination's name.
	 * 
	 * @param subtypeSupertypeRelationship a subtype supertype relationship
	 */
	public void setSubtypeSupertypeRelationship(SubtypeSupertypeRelationship subtypeSupertypeRelationship) {
		// Null is rejected, so once a relationship is set it can be replaced but never cleared.
		if (subtypeSupertypeRelationship == null) {
			throw new NullPointerException("Subtype-supertype relationship required");
		}
		SubtypeSupertypeRelationship oldSubtypeSupertypeRelationship = m_subtypeSupertypeRelationship;
		m_subtypeSupertypeRelationship = subtypeSupertypeRelationship;
		// The old value lets the listener detach from the previous relationship. It is null on the
		// first assignment.
		firePropertyChange(SUBTYPE_SUPERTYPE_RELATIONSHIP_PROPERTY, oldSubtypeSupertypeRelationship,
			subtypeSupertypeRelationship);
	}

	//-------------------------------------------------------------------------------------------------

	@Override
	public OOAName getName() {
		// With reference xx, the name is "xx Polymorph".
		return OOAName.valueOf(
			Relationship.getRelationshipReference(m_subtypeSupertypeRelationship) + NAME_SUFFIX);
	}

	//-------------------------------------------------------------------------------------------------

	@Override
	public void appendHTMLName(StringBuilder bldr) {
		if (bldr == null) {
			throw new NullPointerException("Builder required");
		}
		// Only the reference is coloured blue; the suffix follows outside the font tag.
		bldr.append("<font color=\"blue\">").append(
			Relationship.getRelationshipReference(m_subtypeSupertypeRelationship)).append("</font>").append(NAME_SUFFIX);
	}

	//-------------------------------------------------------------------------------------------------

	/** 
	 * Returns a pseudo event to receive this polymorphic destination's incoming transitions during 
	 * state model verification. Note that this pseudo event is a nested element that is not explicitly
	 * associated with the class state model.
	 * 
	 * @return pseudo event
	 */
	@Override
	protected OOAEvent createEvent() {
		return createPolymorphicEvent();
	}
	
	//-------------------------------------------------------------------------------------------------
	
	/** 
	 * Returns a pseudo polymorphic event to receive this polymorphic destination's polymorphic 
	 * incoming transitions during state model verification. Note that this pseudo polymorphic 
	 * event is a nested element that is not explicitly associated with the class state model. 
	 *  
	 * @return pseudo polymorphic event
	 */
	@Override
	protected PolymorphicEvent createPolymorphicEvent() {
		// Each call creates a new pseudo event owned by this destination.
		return new PolymorphicEvent<F>(this);
	}

	//-------------------------------------------------------------------------------------------------

	/**
	 * Sets this polymorphic destination's label prefix to <code>xx-P</code>, where <code>xx</code> is 
	 * its subtype-supertype relationship reference.
	 */
	protected void setLabelPrefix() {
		setLabelPrefix(Relationship.getRelationshipReference(m_subtypeSupertypeRelationship) + 
			LABEL_PREFIX_SUFFIX);
	}

	//-------------------------------------------------------------------------------------------------

	/**
	 * Returns true because a polymorphic destination can own a polymorphic process.
	 * 
	 * @return true
	 */
	@Override
	protected boolean canCreatePolymorphicProcess() {
		return true;
	}

	//-------------------------------------------------------------------------------------------------
	
	/**
	 * @return polymorphic process
	 */
	@Override
	protected PolymorphicProcess createPolymorphicProcess() {
		return new PolymorphicProcess<F>(this);
	}

	//-------------------------------------------------------------------------------------------------

	@Override
	public void setBrowserLabel() {
		StringBuilder bldr = new StringBuilder("<html>");
		appendHTMLName(bldr);
		Notation notation = getNotation();
		// The notation chooses one of two bracket styles, so reference xx appears in gray as
		// "(xx-P)" or "{xx-P}" after the name.
		bldr.append("<font color=\"gray\">").append(notation.getValue(" (", " {")).append(
			Relationship.getRelationshipReference(m_subtypeSupertypeRelationship)).append(LABEL_PREFIX_SUFFIX
			).append(notation.getValue(")", "}")).append("</font>");
		setBrowserLabel(bldr.append("</html>").toString());
	}

	//-------------------------------------------------------------------------------------------------
	
	/**
	 * {@inheritDoc}
	 * 
	 * @see PolymorphicProcess
	 */
	@Override
	protected void addBrowsableChildInformation(List<BrowsableChildInformation> browsableChildInfoList) {
		super.addBrowsableChildInformation(browsableChildInfoList);
		// Also lists operation-owner children, since this destination can own a polymorphic
		// process.
		addBrowserChildInformationForOperationOwner(browsableChildInfoList);
	}
	
	//-------------------------------------------------------------------------------------------------
    
    /**
     * @see PolymorphicProcess
     */
    @Override
    public String[] getAddableChildPropertyNames() {
    		// Adds the operation-owner child property names to those of the superclass, matching
    		// the browsable children above.
    		return ArrayHelper.newArray(super.getAddableChildPropertyNames(),
    			getChildElementPropertyNamesForOperationOwner());
    }
    
	//-------------------------------------------------------------------------------------------------

	@Override
	public String getXMLElementName() {
		return XML_POLYMORPHIC_DESTINATION_ELEMENT;
	}

	//-------------------------------------------------------------------------------------------------

	/**
	 * Validates that this polymorphic destination doesn't have a null subtype-supertype relationship.
	 */
	@Override
	public void validate() throws ValidationException {
		super.validate();
		// A destination built from its parent model alone has no relationship until one is set,
		// and validation catches that case.
		if (m_subtypeSupertypeRelationship == null) {
			throw new ValidationException(this, "Subtype-supertype relationship not set");
		}
	}

	//-------------------------------------------------------------------------------------------------

	@Override
	protected void appendXMLAttributesForEventDestination(StringBuilder bldr, boolean useDefaults, 
		boolean generate) {
		// Written as the reference string. parseXMLAttributes turns it back into a number to look
		// the relationship up.
		appendXMLAttribute(bldr, XML_SUBTYPE_SUPERTYPE_RELATIONSHIP_ATTRIBUTE,
			Relationship.getRelationshipReference(m_subtypeSupertypeRelationship));
		super.appendXMLAttributesForEventDestination(bldr,useDefaults,generate);
	}

	//-------------------------------------------------------------------------------------------------

	@Override
	@SuppressWarnings("unchecked")  // Safe cast
	public void parseXMLAttributes(String xml, int offset) throws ParseException {
		super.parseXMLAttributes(xml,offset);
		String subtypeSupertypeRelationshipID = 
			parseXMLAttribute(xml,XML_SUBTYPE_SUPERTYPE_RELATIONSHIP_ATTRIBUTE,offset);
		if (subtypeSupertypeRelationshipID == null) {
			throw new ParseException("SubtypeSupertypeRelationship attribute required",offset);
		}
		// Looks the relationship up by number in the parent model, so it must already be present
		// there. A missing result or a relationship of another kind is rejected.
		Relationship subtypeSupertypeRelationship = ((InformationModel)getParent()
			).getRelationshipByNumber(Relationship.getRelationshipNumber(subtypeSupertypeRelationshipID));
		if (!(subtypeSupertypeRelationship instanceof SubtypeSupertypeRelationship)) {
			throw new ParseException("Subtype-supertype relationship reference not resolved: " + 
				StringHelper.toJavaStringLiteral(subtypeSupertypeRelationshipID),offset);
		}
		// Goes through the setter so the listener attaches and the derived values are computed.
		setSubtypeSupertypeRelationship((SubtypeSupertypeRelationship)subtypeSupertypeRelationship);
	}

	//-------------------------------------------------------------------------------------------------

}
