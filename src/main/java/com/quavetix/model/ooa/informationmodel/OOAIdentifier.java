package com.quavetix.model.ooa.informationmodel;

import com.quavetix.model.AbstractNamedElement;
import com.quavetix.model.ModelElement;
import com.quavetix.model.OrderedElement;
import com.quavetix.model.OrderedElementHelper;
import com.quavetix.model.TextElement;
import com.quavetix.model.ooa.AbstractOOAElement;
import com.quavetix.model.ooa.IdentifierID;
import com.quavetix.model.ooa.Notation;
import com.quavetix.model.ooa.NotationOwner;
import com.quavetix.model.ooa.OOADictionary;
import com.quavetix.model.ooa.OOAFactory;
import com.quavetix.model.ooa.OOAName;
import com.quavetix.model.ooa.datatype.ArbitraryIDType;
import com.quavetix.model.ooa.datatype.DataType;
import com.quavetix.swing.ActionTimer;
import com.quavetix.swing.view.ModelElementComparator;
import com.quavetix.util.ArrayHelper;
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
 * Object-oriented analysis object identifier.
 * 
 * @param <F> the element factory class
 */
public class OOAIdentifier<F extends OOAFactory> extends AbstractOOAElement<F, 
	OOAObject<F>> implements OrderedElement<F, OOAObject<F>> {

	// CLASS CONSTANTS.

	/**
	 * The identifier ID property constant.  When this property changes, listeners will be 
	 * passed the old and the new identifier IDs as the old and new values of the 
	 * property change event.
	 */
	public static final String IDENTIFIER_ID_PROPERTY = "identifierID";

	/**
	 * The manual identifier category property constant.  When this property changes, 
	 * listeners will be passed the old and the new manual identifier categories as the 
	 * old and new values of the property change event.  
	 */
	public static final String MANUAL_IDENTIFIER_CATEGORY_PROPERTY =
		"manualIdentifierCategory";
	
	/**
	 * The identifier category property constant.  When this property changes, listeners 
	 * will be passed the old and the new identifier categories as the old and new 
	 * values of the property change event.  
	 */
	public static final String IDENTIFIER_CATEGORY_PROPERTY = "identifierCategory";
	
	/**
	 * The child-parent relationship property constant.  When this property changes, 
	 * listeners will be passed the old and the new child-parent relationship as the old 
	 * and new values of the property change event.  
	 */
	public static final String CHILD_PARENT_RELATIONSHIP_PROPERTY =
		"childParentRelationship";

	/**
	 * The parent ordered property constant.  When this property changes, listeners will 
	 * be passed the old and the new parent-ordered flags as the old and new values of 
	 * the property change event.
	 */
	public static final String PARENT_ORDERED_PROPERTY = "parentOrdered";

	/**
	 * The ordinal ID ordered property constant.  When this property changes, listeners 
	 * will be passed the old and the new ordinal-ID-ordered flags as the old and new 
	 * values of the property change event.
	 */
	public static final String ORDINAL_ID_ORDERED_PROPERTY = "ordinalIDOrdered";
	
	/**
	 * The supertype ordered property constant.  When this property changes, listeners 
	 * will be passed the old and the new supertype-ordered flags as the old and new 
	 * values of the property change event.
	 */
	public static final String SUPERTYPE_ORDERED_PROPERTY = "supertypeOrdered";

	/**
	 * The identifying attribute property constant.  When this property changes, listeners 
	 * will be passed the old and the new identifying attributes as the old and new 
	 * values of the property change event.  
	 */
	public static final String IDENTIFYING_ATTRIBUTE_PROPERTY = "identifyingAttribute";
	
	/**
	 * The ordered identifying attribute property constant.  When this property changes, 
	 * listeners will be passed the old and the new ordered identifying attributes as 
	 * the old and new values of the property change event.  
	 */
	public static final String ORDERED_IDENTIFYING_ATTRIBUTE_PROPERTY =
		"orderedIdentifyingAttribute";

	/**
	 * The cached ordinal ID attribute property constant.  When this property changes, 
	 * listeners will be passed the old and the new cached ordinal ID attributes as the 
	 * old and new values of the property change event.  
	 */
	public static final String CACHED_ORDINAL_ID_ATTRIBUTE_PROPERTY =
		"cachedOrdinalIDAttribute";

	/**
	 * The cached subtype-supertype relationship property constant.  When this property 
	 * changes, listeners will be passed the old and the new cached subtype-supertype 
	 * relationships as the old and new values of the property change event.  
	 */
	public static final String CACHED_SUBTYPE_SUPERTYPE_RELATIONSHIP_PROPERTY =
		"cachedSubtypeSupertypeRelationship";

	/** The XML unordered identifier element name. */
	public static final String XML_UNORDERED_IDENTIFIER_ELEMENT = "UnorderedIdentifier";

	/** The XML ordered identifier element name. */
	public static final String XML_ORDERED_IDENTIFIER_ELEMENT = "OrderedIdentifier";

	/** The XML identifier ID attribute name. */
	public static final String XML_IDENTIFIER_ID_ATTRIBUTE = "IdentifierID";

	/** The XML manual identifier category attribute name. */
	public static final String XML_MANUAL_IDENTIFIER_CATEGORY_ATTRIBUTE =
		"ManualIdentifierCategory";

	/** The XML identifier category attribute name. */
	public static final String XML_IDENTIFIER_CATEGORY_ATTRIBUTE =
		"IdentifierCategory";

	/** The XML child-parent relationship attribute name. */
	public static final String XML_CHILD_PARENT_RELATIONSHIP_ATTRIBUTE =
		"ChildParentRelationship";

	/** The XML parent ordered attribute name. */
	public static final String XML_PARENT_ORDERED_ATTRIBUTE = "ParentOrdered";
	
	/** The XML ordinal ID ordered attribute name. */
	public static final String XML_ORDINAL_ID_ORDERED_ATTRIBUTE = "OrdinalIDOrdered";

	/** The XML supertype ordered attribute name. */
	public static final String XML_SUPERTYPE_ORDERED_ATTRIBUTE = "SupertypeOrdered";
	
	/** The XML description element name. */
	public static final String XML_DESCRIPTION_ELEMENT = "Description";

	/** The XML identifying attribute element name. */
	public static final String XML_IDENTIFYING_ATTRIBUTE_ELEMENT =	
		"IdentifyingAttribute";

	/** The empty identifier array. */
	public static final OOAIdentifier[] EMPTY_IDENTIFIERS = new OOAIdentifier[0];

	/**
	 * The enumerated identifier category constants.
	 */
	public static enum IdentifierCategory {
		
		// CONSTANTS.
		
		/** The unordered constant. */
		UNORDERED,
		
		/** The manually ordered constant. */
		MANUALLY_ORDERED,
		
		/** The parent ordered constant. */
		PARENT_ORDERED,
		
		/** The ordinal ID ordered constant. */
		ORDINAL_ID_ORDERED,
		
		/** The supertype ordered constant. */
		SUPERTYPE_ORDERED;
		
		// CLASS CONSTANTS.
		
		/** The default value for unspecified identifier categories. */
		public static final IdentifierCategory DEFAULT_VALUE = UNORDERED;
		
		// CLASS METHODS.
        
        /**
         * Returns the identifier category represented by the specified string, using a 
         * case-insensitive comparison against the constant name and the string 
         * representations with and without spaces.
         * 
         * @param identifierCategory the identifier category to check
         * @return the matching identifier category constant, or <tt>DEFAULT_VALUE</tt> 
         * 		if no match
		 * @see #DEFAULT_VALUE
         */
        public static IdentifierCategory getIdentifierCategory(
        	String identifierCategory) {
        	
        	IdentifierCategory identifierCategoryConstant = null;
        	if (identifierCategory != null) {
        		for (IdentifierCategory constant : values()) {
					// Three spellings match, case-insensitively: "PARENT_ORDERED", "ParentOrdered"
					// and "Parent Ordered". A form such as "Parent-Ordered" matches none of them.
					if (constant.name().equalsIgnoreCase(identifierCategory) ||
						constant.toNoSpacesString().equalsIgnoreCase(
							identifierCategory) || constant.toString().equalsIgnoreCase(
							identifierCategory)) {
						
						identifierCategoryConstant = constant;
						break;
					}
				}
        	}
        	// Null or unmatched input gives UNORDERED rather than an error. Callers that need a
        	// real value must check for it, as parseXMLAttributes does.
        	return (identifierCategoryConstant != null) ? identifierCategoryConstant :
        		DEFAULT_VALUE;
        }
		
		// CONSTRUCTORS.
		
		/**
		 * Creates a new identifier category constant.
		 */
		private IdentifierCategory() {
		}
		
		// PUBLIC METHODS.
		
		/**
		 * Tells whether or not this is the unordered constant.
		 * 
		 * @return <tt>true</tt> if this is the unordered constant, else <tt>false</tt>
		 */
		public boolean isUnordered() {
			return this == UNORDERED;
		}

		/**
		 * Tells whether or not this is an ordered (i.e., non-unordered) constant.
		 * 
		 * @return <tt>true</tt> if this is an ordered constant, else <tt>false</tt>
		 */
		public boolean isOrdered() {
			return this != UNORDERED;
		}

		/**
		 * Tells whether or not this is the parent ordered constant.
		 * 
		 * @return <tt>true</tt> if this is the parent ordered constant, else <tt>false
		 * 		</tt>
		 */
		public boolean isParentOrdered() {
			return this == PARENT_ORDERED;
		}
        
        /**
         * Returns a string representation of this identifier category.  This is like
         * {@link #toString()} but with no spaces.
         * 
         * @return a string representation of this identifier category
         */
        public String toNoSpacesString() {
        	// This is the spelling written to XML, so renaming a value changes what
        	// getIdentifierCategory must accept on load.
        	String string;
			switch (this) {
				case UNORDERED:
					string = "Unordered";
					break;
				case MANUALLY_ORDERED:
					string = "ManuallyOrdered";
					break;
				case PARENT_ORDERED:
					string = "ParentOrdered";
					break;
				case ORDINAL_ID_ORDERED:
					string = "OrdinalIDOrdered";
					break;
				case SUPERTYPE_ORDERED:
					string = "SupertypeOrdered";
					break;
				default:
					// A new constant needs a case in both string methods, or they throw.
					throw new Error("Case required for " + this);
			}
        	return string;
        }

		/**
		 * Returns a string representation of this identifier category.
		 * 
		 * @return the string identifier category
		 */
		@Override
		public String toString() {
			String string;
			switch (this) {
				case UNORDERED:
					string = "Unordered";
					break;
				case MANUALLY_ORDERED:
					string = "Manually Ordered";
					break;
				case PARENT_ORDERED:
					string = "Parent Ordered";
					break;
				case ORDINAL_ID_ORDERED:
					string = "Ordinal ID Ordered";
					break;
				case SUPERTYPE_ORDERED:
					string = "Supertype Ordered";
					break;
				default:
					throw new Error("Case required for " + this);
			}
			return string;
		}
	}
	
	
	// nested SetSupertypeOrderedAction class
	
	/**
	 * The <tt>SetSupertypeOrderedAction</tt> class is a time-delayed action that 
	 * recalculates the supertype ordered setting for each information model identifier 
	 * once all model changes or other simple actions have been completed.
	 */
	public static class SetSupertypeOrderedAction extends ActionTimer
		implements PropertyChangeListener {
		
		// INSTANCE VARIABLES.
		
		/** The information model. */
		private InformationModel m_informationModel;
		
		
		// CONSTRUCTORS.
		
		/**
		 * Creates a time-delayed action for setting the supertype ordered setting for the 
		 * identifiers in the specified information model once all model changes or other 
		 * simple actions have been completed.
		 * 
		 * @param informationModel the information model
		 * @throws NullPointerException if the information model is null
		 */
		public SetSupertypeOrderedAction(InformationModel informationModel) {
			// The delay value passed to ActionTimer. Because doAction walks every identifier of
			// every object, the recalculation is requested and deferred rather than run once per
			// event.
			super(3000);
			if (informationModel == null) {
				throw new NullPointerException("Information model required");
			}
			m_informationModel = informationModel;
			// The timer is started before checkDeleted, which may call requestDelayedAction right
			// away.
			start();

			// Check deleted state.
			checkDeleted();
		}

		
		// INTERNAL METHODS.

		/**
		 * Checks the deleted state of the information model and, if deleted, stops 
		 * listening to the information model, else starts listening to it and requests 
		 * a delayed action.
		 */
		protected void checkDeleted() {
			// When deleted, the same tree of objects, identifiers, relationships, participants,
			// mappings and referential attributes that the else branch registers on is
			// unregistered.
			if (m_informationModel.isDeleted()) {
				
				// Stop listening to information model.
				for (OOAObject object : m_informationModel.getObjects()) {
					removePropertyChangeListener(object);
				}
				for (Relationship relationship : m_informationModel.getRelationships()) {
					if (relationship instanceof SubtypeSupertypeRelationship) {
						removePropertyChangeListener(
							(SubtypeSupertypeRelationship)relationship);
					}
				}
			}
			else {
				
				// Start listening to information model.
				for (OOAObject object : m_informationModel.getObjects()) {
					addPropertyChangeListener(object);
				}
				for (Relationship relationship : m_informationModel.getRelationships()) {
					if (relationship instanceof SubtypeSupertypeRelationship) {
						addPropertyChangeListener((SubtypeSupertypeRelationship)
							relationship);
					}
				}
				requestDelayedAction();
			}
		}
		
		/**
		 * Stops listening to changes in the object and its identifiers.  This is to 
		 * implement recursive change listening rules.
		 * 
		 * @param object the object
		 */
		protected void removePropertyChangeListener(OOAObject object) {
			object.removePropertyChangeListener(this);
			for (OOAIdentifier identifier : object.getIdentifiers()) {
				identifier.removePropertyChangeListener(this);
			}
		}
		
		/**
		 * Stops listening to changes in the subtype-supertype relationship and its 
		 * participants.  This is to implement recursive change listening rules.
		 * 
		 * @param subtypeSupertypeRelationship the subtype-supertype relationship
		 */
		protected void removePropertyChangeListener(SubtypeSupertypeRelationship 
			subtypeSupertypeRelationship) {
			
			subtypeSupertypeRelationship.removePropertyChangeListener(this);
			for (Participant participant : 
				subtypeSupertypeRelationship.getParticipants()) {
				
				removePropertyChangeListener(participant);
			}
		}
		
		/**
		 * Stops listening to changes in the participant and its participant mappings.
		 * This is to implement recursive change listening rules.
		 * 
		 * @param participant the participant
		 */
		protected void removePropertyChangeListener(Participant participant) {
			participant.removePropertyChangeListener(this);
			for (ParticipantMapping participantMapping : 
				participant.getParticipantMappings()) {
				
				removePropertyChangeListener(participantMapping);
			}
		}
		
		/**
		 * Stops listening to changes in the participant mapping and its referential 
		 * attribute mappings.  This is to implement recursive change listening rules.
		 * 
		 * @param participantMapping the participant mapping
		 */
		protected void removePropertyChangeListener(
			ParticipantMapping participantMapping) {
			
			participantMapping.removePropertyChangeListener(this);
			for (ReferentialAttributeMapping referentialAttributeMapping : 
				participantMapping.getReferentialAttributeMappings()) {
				
				referentialAttributeMapping.getReferentialAttribute().
					removePropertyChangeListener(this);
			}
		}
		
		/**
		 * Starts listening to changes in the object and its identifiers.  This is to 
		 * implement recursive change listening rules.
		 * 
		 * @param object the object
		 */
		protected void addPropertyChangeListener(OOAObject object) {
			object.addPropertyChangeListener(this);
			for (OOAIdentifier identifier : object.getIdentifiers()) {
				identifier.addPropertyChangeListener(this);
			}
		}
		
		/**
		 * Starts listening to changes in the subtype-supertype relationship and its 
		 * participants.  This is to implement recursive change listening rules.
		 * 
		 * @param subtypeSupertypeRelationship the subtype-supertype relationship
		 */
		protected void addPropertyChangeListener(SubtypeSupertypeRelationship 
			subtypeSupertypeRelationship) {
			
			subtypeSupertypeRelationship.addPropertyChangeListener(this);
			for (Participant participant : 
				subtypeSupertypeRelationship.getParticipants()) {
				
				addPropertyChangeListener(participant);
			}
		}
		
		/**
		 * Starts listening to changes in the participant and its participant mappings.
		 * This is to implement recursive change listening rules.
		 * 
		 * @param participant the participant
		 */
		protected void addPropertyChangeListener(Participant participant) {
			participant.addPropertyChangeListener(this);
			for (ParticipantMapping participantMapping : 
				participant.getParticipantMappings()) {
				
				addPropertyChangeListener(participantMapping);
			}
		}
		
		/**
		 * Starts listening to changes in the participant mapping and its referential 
		 * attribute mappings.  This is to implement recursive change listening rules.
		 * 
		 * @param participantMapping the participant mapping
		 */
		protected void addPropertyChangeListener(
			ParticipantMapping participantMapping) {
			
			participantMapping.addPropertyChangeListener(this);
			for (ReferentialAttributeMapping referentialAttributeMapping : 
				participantMapping.getReferentialAttributeMappings()) {
				
				// A referential attribute can be reached through more than one participant
				// mapping, so a registration is added for each path that reaches it.
				referentialAttributeMapping.getReferentialAttribute().
					addPropertyChangeListenerAllowingDuplicates(this);
			}
		}
		
		/**
		 * Sets the supertype ordered setting for each information model identifier once
		 * all model changes or other simple actions have been completed.
		 */
		@Override
		public void doAction() {
			// Recomputes the supertype flag of every identifier in the model in one pass. This is
			// the only caller of setSupertypeOrdered shown here, so the flag lags model edits
			// until this runs.
			if (!m_informationModel.isDeleted()) {
				for (OOAObject object : m_informationModel.getObjects()) {
					for (OOAIdentifier identifier : object.getIdentifiers()) {
						identifier.setSupertypeOrdered();
					}
				}
			}
		}
		
		/**
		 * Updates the listened-to elements and requests a delayed recalculation of the 
		 * supertype ordered settings when a relevant property changes.
		 * 
		 * @param event the property change event
		 */
		public void propertyChange(PropertyChangeEvent event) {
			// Property names are compared with ==, so a match requires the firing side to pass the
			// same compile-time constant strings, which Java interns. A name built at run time
			// would never match.
			Object source = event.getSource();
			String propertyName = event.getPropertyName();
			
			// Handle changes to the information model.
			if (source == m_informationModel) {
				
				// Check changes to the deleted state.
				if (propertyName == "deleted") {
					// The deleted state switches all listening on or off at once.
					checkDeleted();
				}
				else if (!m_informationModel.isDeleted()) {
					
					// Stop recursively listening to old object and start recursively 
					// listening to new object.
					if (propertyName == "object") {
						OOAObject oldObject = null;
						Object oldValue = event.getOldValue();
						if (oldValue instanceof OOAObject) {
							oldObject = (OOAObject)oldValue;
							removePropertyChangeListener(oldObject);
						}
						OOAObject newObject = null;
						Object newValue = event.getNewValue();
						if (newValue instanceof OOAObject) {
							newObject = (OOAObject)newValue;
							addPropertyChangeListener(newObject);
						}
						// Any added or removed object may change which identifiers exist, so a
						// recalculation is always requested.
						requestDelayedAction();
					}
					
					// Stop recursively listening to old subtype-supertype relationship
					// and start recursively listening to new subtype-supertype 
					// relationship.
					else if (propertyName == "relationship") {
						boolean callRequestDelayedAction = false;
						SubtypeSupertypeRelationship oldSubtypeSupertypeRelationship = 
							null;
						Object oldValue = event.getOldValue();
						if (oldValue instanceof SubtypeSupertypeRelationship) {
							oldSubtypeSupertypeRelationship = 
								(SubtypeSupertypeRelationship)oldValue;
							removePropertyChangeListener(
								oldSubtypeSupertypeRelationship);
							callRequestDelayedAction = true;
						}
						SubtypeSupertypeRelationship newSubtypeSupertypeRelationship = 
							null;
						Object newValue = event.getNewValue();
						if (newValue instanceof SubtypeSupertypeRelationship) {
							newSubtypeSupertypeRelationship = 
								(SubtypeSupertypeRelationship)newValue;
							addPropertyChangeListener(newSubtypeSupertypeRelationship);
							callRequestDelayedAction = true;
						}
						// Relationships other than subtype-supertype ones do not affect supertype
						// ordering, so they request nothing.
						if (callRequestDelayedAction) {
							requestDelayedAction();
						}
					}
				}
			}
			
			// Handle changes to an object.
			else if (source instanceof OOAObject) {
				
				// Check changes to the ordered-by-identifier object. 
				if (propertyName == "orderedByIdentifier") {
					// Supertype ordering requires the supertype to be ordered by identifier.
					requestDelayedAction();
				}
				
				// Stop listening to old identifier and start listening to new 
				// identifier.
				else if (propertyName == "identifier") {
					OOAIdentifier oldIdentifier = null;
					Object oldValue = event.getOldValue();
					if (oldValue instanceof OOAIdentifier) {
						oldIdentifier = (OOAIdentifier)oldValue;
						oldIdentifier.removePropertyChangeListener(this);
					}
					OOAIdentifier newIdentifier = null;
					Object newValue = event.getNewValue();
					if (newValue instanceof OOAIdentifier) {
						newIdentifier = (OOAIdentifier)newValue;
						newIdentifier.addPropertyChangeListener(this);
					}
					requestDelayedAction();
				}
			}
			
			// Handle changes to an identifier.
			else if (source instanceof OOAIdentifier) {

				// Check changes to the identifying attribute (using this property
				// instead of supertype ordered because the supertype ordered
				// property itself is changing).
				if (propertyName == OOAIdentifier.IDENTIFYING_ATTRIBUTE_PROPERTY) {
					// Reacting to SUPERTYPE_ORDERED here would make every doAction request another
					// run of itself.
					requestDelayedAction();
				}
			}
			
			// Handle changes to a subtype-supertype relationship.
			else if (source instanceof SubtypeSupertypeRelationship) {
				
				// Check changes to the participants.
				if (propertyName == "participant") {
					
					// Stop listening to old participant and start listening to new 
					// participant.
					Participant oldParticipant = null;
					Object oldValue = event.getOldValue();
					if (oldValue instanceof Participant) {
						oldParticipant = (Participant)oldValue;
						removePropertyChangeListener(oldParticipant);
					}
					Participant newParticipant = null;
					Object newValue = event.getNewValue();
					if (newValue instanceof Participant) {
						newParticipant = (Participant)newValue;
						addPropertyChangeListener(newParticipant);
					}
					requestDelayedAction();
				}
			}
			
			// Handle changes to a participant.
			else if (source instanceof Participant) {

				// Check changes to the object.
				if (propertyName == "object") {
					// A participant switching objects changes which subtype or supertype object is
					// involved.
					requestDelayedAction();
				}
				
				// Stop listening to old participant mapping and start listening to new 
				// participant mapping.
				else if (propertyName == "participantMapping") {
					ParticipantMapping oldParticipantMapping = null;
					Object oldValue = event.getOldValue();
					if (oldValue instanceof ParticipantMapping) {
						oldParticipantMapping = (ParticipantMapping)oldValue;
						removePropertyChangeListener(oldParticipantMapping);
					}
					ParticipantMapping newParticipantMapping = null;
					Object newValue = event.getNewValue();
					if (newValue instanceof ParticipantMapping) {
						newParticipantMapping = (ParticipantMapping)newValue;
						addPropertyChangeListener(newParticipantMapping);
					}
					// Mapping changes alter which referential attributes
					// checkParticipantMappingMappedFromIdentifier inspects.
					requestDelayedAction();
				}
			}
			
			// Handle changes to a participant mapping.
			else if (source instanceof ParticipantMapping) {
				
				// Check changes to a referential attribute mapping.
				if (propertyName == "referentialAttributeMapping") {

					// Stop listening to old referential attribute and start listening to 
					// new referential attribute.
					Attribute oldReferentialAttribute = null;
					Object oldValue = event.getOldValue();
					if (oldValue instanceof ReferentialAttributeMapping) {
						oldReferentialAttribute = 
							((ReferentialAttributeMapping)oldValue).
							getReferentialAttribute();
						oldReferentialAttribute.removePropertyChangeListener(this);
					}
					Attribute newReferentialAttribute = null;
					Object newValue = event.getNewValue();
					if (newValue instanceof ReferentialAttributeMapping) {
						newReferentialAttribute = 
							((ReferentialAttributeMapping)newValue).
							getReferentialAttribute();
						newReferentialAttribute.addPropertyChangeListener(this);
					}
					requestDelayedAction();
				}
			}
			
			// Handle changes to an attribute.
			else if (source instanceof Attribute) {
				
				// Check changes to the final initial value.
				if (propertyName == "initialValueFinal") {
					// A final initial value lets a non-identifying referential attribute pass the
					// mapping check.
					requestDelayedAction();
				}
			}
		}
	}
	
	
	// INSTANCE VARIABLES.
	
	/** The order of this identifier within its parent. */
	private int m_order = 0;
	
	/** The identifier ID. */
	private IdentifierID m_identifierID;
	
	/** The manual identifier category. */
	private IdentifierCategory m_manualIdentifierCategory;
	
	/** The identifier category. */
	private IdentifierCategory m_identifierCategory;
	
	/** The child-parent relationship. */
	private BinaryRelationship m_childParentRelationship;
	
	/** Set to <tt>true</tt> when this identifier is ordered automatically by its parent 
		(i.e., not explicitly using ordered identifying attributes). */
	private boolean m_parentOrdered;
	
	/** Set to <tt>true</tt> when this identifier is ordered automatically by its 
		ordinal ID attribute (i.e., not explicitly using ordered identifying attributes). 
		*/
	private boolean m_ordinalIDOrdered;
	
	/** Set to <tt>true</tt> when this identifier is ordered automatically by its 
		supertype (i.e., not explicitly using ordered identifying attributes). */
	private boolean m_supertypeOrdered;
	
	/** The description. */
	private TextElement m_description;
	
	/** The identifying attributes. */
	private Attribute[] m_identifyingAttributes;
	
	/** The ordered identifying attributes. */
	private OrderedIdentifyingAttribute[] m_orderedIdentifyingAttributes;
	
	/** The cached ordinal ID attribute. */
	private transient Attribute m_cachedOrdinalIDAttribute;
	
	/** The cached subtype-supertype relationship. */
	private transient SubtypeSupertypeRelationship
		m_cachedSubtypeSupertypeRelationship;
	
	/** The XML attributes text pending reference resolution. */
	private transient String m_attributesText;
	
	/** The error offset of the pending XML attributes text. */
	private transient int m_attributesErrorOffset;
	

	// nested IdentifierListener class
	
	/**
	 * The <tt>IdentifierListener</tt> class recursively handles identifier changes.
	 */
	public class IdentifierListener implements PropertyChangeListener, Serializable {
		
		// INSTANCE VARIABLES.
		
		/** The referential attribute listener. */
		private ReferentialAttributeListener m_referentialAttributeListener;
		
		
		// CONSTRUCTORS.
		
		/**
		 * Creates an identifier listener.
		 */
		public IdentifierListener() {
			// checkDeleted runs here, before the enclosing constructor registers this listener on
			// the identifier. Derived-change events fired during construction therefore do not
			// come back to this listener; later "deleted" events do.
			m_referentialAttributeListener = new ReferentialAttributeListener();
			
			// Check deleted state.
			checkDeleted();
		}

		
		// INTERNAL METHODS.

		/**
		 * Checks the deleted state of this identifier and, if deleted, stops listening to 
		 * it, else starts listening to it and updates its derived settings.
		 */
		@SuppressWarnings("unchecked")
		protected void checkDeleted() {
			// The deleted branch unregisters from exactly the elements the else branch registers
			// on, using the current field values.
			if (isDeleted()) {
				
				// Stop listening to identifier.
				((OOAObject)getParent()).removePropertyChangeListener(this);
				removePropertyChangeListener(m_childParentRelationship);
				for (Attribute identifyingAttribute : m_identifyingAttributes) {
					removePropertyChangeListener(identifyingAttribute);
				}
				for (OrderedIdentifyingAttribute orderedIdentifyingAttribute : 
					m_orderedIdentifyingAttributes) {
					
					orderedIdentifyingAttribute.removePropertyChangeListener(this);
				}
				
				// Stop listening to cached subtype-supertype relationship.
				SubtypeSupertypeRelationship cachedSubtypeSupertypeRelationship = 
					m_cachedSubtypeSupertypeRelationship;
				if (cachedSubtypeSupertypeRelationship != null) {
					cachedSubtypeSupertypeRelationship.removePropertyChangeListener(
						this);
				}
			}
			else {
				
				// Start listening to identifier.
				((OOAObject)getParent()).addPropertyChangeListener(this);
				// A null child-parent relationship is allowed; the helper skips it.
				addPropertyChangeListener(m_childParentRelationship);
				for (Attribute identifyingAttribute : m_identifyingAttributes) {
					addPropertyChangeListener(identifyingAttribute);
				}
				for (OrderedIdentifyingAttribute orderedIdentifyingAttribute : 
					m_orderedIdentifyingAttributes) {
					
					orderedIdentifyingAttribute.addPropertyChangeListener(this);
				}
				
				// Start listening to cached subtype-supertype relationship.
				SubtypeSupertypeRelationship cachedSubtypeSupertypeRelationship = 
					m_cachedSubtypeSupertypeRelationship;
				if (cachedSubtypeSupertypeRelationship != null) {
					cachedSubtypeSupertypeRelationship.addPropertyChangeListener(this);
				}

				// Update element ID, browser label, and dictionary entry.  Force update
				// to ordered identifying attributes.
				setElementID();
				setBrowserLabel();
				setDictionaryEntry();
				setIdentifierID();
				// The ordered flags are recomputed before the ordered identifying attributes are
				// regenerated. That regeneration reads the derived category and the cached ordinal
				// ID attribute, which these calls update, the category through this same listener.
				// setSupertypeOrdered is not called here; SetSupertypeOrderedAction recomputes it
				// later for the whole model.
				setParentOrdered();
				setOrdinalIDOrdered();
				// Regenerates even when no flag or category changed, so the ordered identifying
				// attributes match the current identifying attributes after an undelete.
				setOrderedIdentifyingAttributes();
			}
		}
		
		/**
		 * Stops listening to property changes for the specified child-parent
		 * relationship, its participants, and their participant mappings.  This is
		 * to implement recursive change listening rules.
		 */
		protected void removePropertyChangeListener(BinaryRelationship
			childParentRelationship) {
			
			// Each participant is followed to its object, and each mapping to its referential
			// attributes, so changes anywhere along the relationship reach this identifier.
			if (childParentRelationship != null) {
				childParentRelationship.removePropertyChangeListener(this);
				removePropertyChangeListener(
					childParentRelationship.getFirstParticipant());
				removePropertyChangeListener(
					childParentRelationship.getSecondParticipant());
			}
		}
		
		/**
		 * Stops listening to property changes for the specified participant,
		 * its participant mappings, and the participant object.  This is to
		 * implement recursive change listening rules.
		 */
		protected void removePropertyChangeListener(Participant participant) {
			if (participant != null) {
				participant.removePropertyChangeListener(this);
				OOAObject participantObject = participant.getObject(); 
				if (participantObject != null) {
					participantObject.removePropertyChangeListener(this);
				}
				for (ParticipantMapping participantMapping : 
					participant.getParticipantMappings()) {
					
					removePropertyChangeListener(participantMapping);
				}
			}
		}
		
		/**
		 * Stops listening to property changes for the specified participant mapping
		 * and its mapped attributes.  This is to implement recursive change listening
		 * rules.
		 */
		protected void removePropertyChangeListener(ParticipantMapping
			participantMapping) {
			
			// Referential attributes get m_referentialAttributeListener, not this listener.
			participantMapping.removePropertyChangeListener(this);
			for (ReferentialAttributeMapping referentialAttributeMapping : 
				participantMapping.getReferentialAttributeMappings()) {
				
				referentialAttributeMapping.getReferentialAttribute().
					removePropertyChangeListener(m_referentialAttributeListener);
			}
		}
		
		/**
		 * Stops listening to property changes for the specified identifying
		 * attribute and its arbitrary ID child-parent relationship.  This is
		 * to implement recursive change listening rules.
		 */
		protected void removePropertyChangeListener(Attribute identifyingAttribute) {
			identifyingAttribute.removePropertyChangeListener(this);
			DataType dataType = identifyingAttribute.getDataType();
			if (dataType instanceof ArbitraryIDType) {
				removePropertyChangeListener((ArbitraryIDType)dataType);
			}
		}
		
		/**
		 * Stops listening to property changes for the specified arbitrary ID type
		 * and its child-parent relationship.  This is to implement recursive 
		 * change listening rules.
		 */
		protected void removePropertyChangeListener(ArbitraryIDType arbitraryIDType) {
			arbitraryIDType.removePropertyChangeListener(this);
			// An ordinal ID's child-parent relationship is followed like the identifier's own,
			// since setOrdinalIDOrdered inspects its participants and mappings.
			removePropertyChangeListener(arbitraryIDType.getChildParentRelationship());
		}
		
		/**
		 * Starts listening to property changes for the specified child-parent
		 * relationship, its participants, and their participant mappings.  This 
		 * is to implement recursive change listening rules.
		 */
		protected void addPropertyChangeListener(BinaryRelationship
			childParentRelationship) {
			
			if (childParentRelationship != null) {
				childParentRelationship.addPropertyChangeListener(this);
				addPropertyChangeListener(childParentRelationship.getFirstParticipant());
				addPropertyChangeListener(childParentRelationship.getSecondParticipant());
			}
		}
		
		/**
		 * Starts listening to property changes for the specified participant,
		 * its participant mappings, and the participant object.  This is to
		 * implement recursive change listening rules.
		 */
		protected void addPropertyChangeListener(Participant participant) {
			if (participant != null) {
				participant.addPropertyChangeListener(this);
				OOAObject participantObject = participant.getObject(); 
				if (participantObject != null) {
					participantObject.addPropertyChangeListener(this);
				}
				for (ParticipantMapping participantMapping : 
					participant.getParticipantMappings()) {
					
					addPropertyChangeListener(participantMapping);
				}
			}
		}
		
		/**
		 * Starts listening to property changes for the specified participant mapping
		 * and its mapped attributes.  This is to implement recursive change listening
		 * rules.
		 */
		protected void addPropertyChangeListener(ParticipantMapping
			participantMapping) {
			
			participantMapping.addPropertyChangeListener(this);
			for (ReferentialAttributeMapping referentialAttributeMapping : 
				participantMapping.getReferentialAttributeMappings()) {
				
				referentialAttributeMapping.getReferentialAttribute().
					addPropertyChangeListener(m_referentialAttributeListener);
			}
		}
		
		/**
		 * Starts listening to property changes for the specified identifying
		 * attribute and its arbitrary ID child-parent relationship.  This is
		 * to implement recursive change listening rules.
		 */
		protected void addPropertyChangeListener(Attribute identifyingAttribute) {
			identifyingAttribute.addPropertyChangeListener(this);
			DataType dataType = identifyingAttribute.getDataType();
			if (dataType instanceof ArbitraryIDType) {
				addPropertyChangeListener((ArbitraryIDType)dataType);
			}
		}
		
		/**
		 * Starts listening to property changes for the specified arbitrary ID
		 * type and its child-parent relationship.  This is to implement
		 * recursive change listening rules.
		 */
		protected void addPropertyChangeListener(ArbitraryIDType arbitraryIDType) {
			// The same arbitrary ID type can be reached through more than one identifying
			// attribute, so each path adds its own registration.
			arbitraryIDType.addPropertyChangeListenerAllowingDuplicates(this);
			addPropertyChangeListener(arbitraryIDType.getChildParentRelationship());
		}
		
		/**
		 * Tracks the change of selected properties.
		 * 
		 * @param event the property change event
		 */
		@SuppressWarnings("unchecked")
		public void propertyChange(PropertyChangeEvent event) {
		    Object source = event.getSource();
		    String propertyName = event.getPropertyName();
		    
		    // Check changes to this identifier.
		    if (source == OOAIdentifier.this) {
		    	
		    	// Check for deleted.
		    	if (propertyName == "deleted") {
		    		// Deleted state switches all listening on or off.
		    		checkDeleted();
		    	}
		    	
		    	// Check order changes.
		    	else if (propertyName == "order") {
		    		// The identifier ID is derived from the order, so an order change always
		    		// recomputes it, even for a deleted identifier.
		    		setIdentifierID();
		    	}
		    	
				// Limit further processing to non-deleted identifiers.
				else if (isDeleted()) {
					
					// Update element ID when the identifier ID changes.
					if (propertyName == IDENTIFIER_ID_PROPERTY) {
						// A deleted identifier keeps its element ID in step with its ID, but its
						// label and other derived values are left as they were.
						setElementID();
					}
				}
				
				// Update element ID and browser label when the identifier ID changes.
				else if (propertyName == IDENTIFIER_ID_PROPERTY) {
					setElementID();
					setBrowserLabel();
				}
		    	
				// Update browser label and identifier category when the manual 
				// identifier category changes.
				else if (propertyName == MANUAL_IDENTIFIER_CATEGORY_PROPERTY) {
					setBrowserLabel();
					// The derived category depends on the manual one.
					setIdentifierCategory();
				}
				
				// Update browser label, dictionary entry, and ordered identifying 
				// attributes when the identifier category changes.
				else if (propertyName == IDENTIFIER_CATEGORY_PROPERTY) {
					setBrowserLabel();
					setDictionaryEntry();
					// The dictionary entry and the set of ordered attributes both follow the
					// derived category.
					setOrderedIdentifyingAttributes();
				}
		    	
				// Update browser label and parent-ordered setting when the child-parent 
				// relationship changes.
				else if (propertyName == CHILD_PARENT_RELATIONSHIP_PROPERTY) {
					
					// Stop listening to old child-parent relationship and start listening 
					// to new child-parent relationship.
					BinaryRelationship oldChildParentRelationship = null;
					Object oldValue = event.getOldValue();
					if (oldValue instanceof BinaryRelationship) {
						oldChildParentRelationship = (BinaryRelationship)oldValue;
						removePropertyChangeListener(oldChildParentRelationship);
					}
					BinaryRelationship newChildParentRelationship = null;
					Object newValue = event.getNewValue();
					if (newValue instanceof BinaryRelationship) {
						newChildParentRelationship = (BinaryRelationship)newValue;
						addPropertyChangeListener(newChildParentRelationship);
					}
					
					// Update browser label, parent-ordered identifier flag, and ordered 
					// identifying attributes.
					setBrowserLabel();
					// Parent ordering depends on the child-parent relationship.
					setParentOrdered();
					setOrderedIdentifyingAttributes();
				}
		    	
				// Update identifier category when the parent-ordered flag changes.
				else if (propertyName == PARENT_ORDERED_PROPERTY) {
					// The flag feeds the derived category only when the manual category is
					// PARENT_ORDERED.
					setIdentifierCategory();
				}
		    	
				// Update identifier category when the ordinal ID ordered flag changes.
				else if (propertyName == ORDINAL_ID_ORDERED_PROPERTY) {
					setIdentifierCategory();
				}
		    	
				// Update identifier category when the supertype ordered flag changes.
				else if (propertyName == SUPERTYPE_ORDERED_PROPERTY) {
					setIdentifierCategory();
				}
		    	
				// Update browser label, ordered flags, and ordered identifying 
				// attributes when the identifying attributes change.
				else if (propertyName == IDENTIFYING_ATTRIBUTE_PROPERTY) {
					
					// Stop listening to old identifying attributes and start listening to 
					// new identifying attributes.
					Attribute oldIdentifyingAttribute = null;
					Object oldValue = event.getOldValue();
					if (oldValue instanceof Attribute) {
						oldIdentifyingAttribute = (Attribute)oldValue;
						removePropertyChangeListener(oldIdentifyingAttribute);
					}
					Attribute newIdentifyingAttribute = null;
					Object newValue = event.getNewValue();
					if (newValue instanceof Attribute) {
						newIdentifyingAttribute = (Attribute)newValue;
						addPropertyChangeListener(newIdentifyingAttribute);
					}
					
					// Update browser label, parent-ordered identifier flag, 
					// ordinal-ID-ordered identifier flag, and ordered identifying 
					// attributes.
					setBrowserLabel();
					// Identifying attributes feed the parent mapping check and the ordinal ID
					// search.
					setParentOrdered();
					setOrdinalIDOrdered();
					setOrderedIdentifyingAttributes();
				}
		    	
				// Update browser label when the ordered identifying attributes change.
				else if (propertyName == ORDERED_IDENTIFYING_ATTRIBUTE_PROPERTY) {
					
					// Stop listening to old ordered identifying attribute and start 
					// listening to new ordered identifying attribute.
					OrderedIdentifyingAttribute oldOrderedIdentifyingAttribute = null;
					Object oldValue = event.getOldValue();
					if (oldValue instanceof OrderedIdentifyingAttribute) {
						oldOrderedIdentifyingAttribute = 
							(OrderedIdentifyingAttribute)oldValue;
						oldOrderedIdentifyingAttribute.removePropertyChangeListener(
							this);
					}
					OrderedIdentifyingAttribute newOrderedIdentifyingAttribute = null;
					Object newValue = event.getNewValue();
					if (newValue instanceof OrderedIdentifyingAttribute) {
						newOrderedIdentifyingAttribute = 
							(OrderedIdentifyingAttribute)newValue;
						newOrderedIdentifyingAttribute.addPropertyChangeListener(this);
					}
					
					// Update browser label.
					setBrowserLabel();
				}
				
				// Update browser label when the cached ordinal ID attribute changes.
				else if (propertyName == CACHED_ORDINAL_ID_ATTRIBUTE_PROPERTY) {
					setBrowserLabel();
				}
				
				// Update browser label when the cached subtype-supertype 
				// relationship changes.
				else if (propertyName == CACHED_SUBTYPE_SUPERTYPE_RELATIONSHIP_PROPERTY) {
					
					// Stop listening to old subtype-supertype relationship and start 
					// listening to new subtype-supertype relationship.
					SubtypeSupertypeRelationship oldSubtypeSupertypeRelationship = null;
					Object oldValue = event.getOldValue();
					if (oldValue instanceof SubtypeSupertypeRelationship) {
						oldSubtypeSupertypeRelationship = 
							(SubtypeSupertypeRelationship)oldValue;
						oldSubtypeSupertypeRelationship.removePropertyChangeListener(
							this);
					}
					SubtypeSupertypeRelationship newSubtypeSupertypeRelationship = null;
					Object newValue = event.getNewValue();
					if (newValue instanceof SubtypeSupertypeRelationship) {
						newSubtypeSupertypeRelationship = 
							(SubtypeSupertypeRelationship)newValue;
						newSubtypeSupertypeRelationship.addPropertyChangeListener(this);
					}
					
					// Update browser label.
					setBrowserLabel();
				}
		    }
		    
		    // Check changes to an object.
		    else if (source instanceof OOAObject) {
			    
			    // Update browser label when the object name changes.
			    if (propertyName == "name") {
			    	// The parent object's name appears in the label after the arrow, so object
			    	// renames refresh it.
			    	setBrowserLabel();
			    }
			    
			    // Update identifier ID when the parent object's identifier ID length 
			    // changes.
			    else if (propertyName == "identifierIDLength" &&
			    	source == getParent()) {
			    	
			    	// Other objects also reach this listener through participants. Only the owning
			    	// object's length affects this identifier's ID.
			    	setIdentifierID();
			    }
			    
			    // Update parent-ordered flag and ordinal-ID-ordered flag when the 
			    // ordered-by-identifier object changes.
			    else if (propertyName == "orderedByIdentifier") {
					// Parent and ordinal-ID ordering both need the parent object to be ordered by
					// identifier.
					setParentOrdered();
					setOrdinalIDOrdered();
			    }
		    }
		    
		    // Check changes to a child-parent binary relationship.
		    else if (source instanceof BinaryRelationship) {
			    
			    // Update browser label when the relationship ID changes.
			    if (propertyName == "relationshipID") {
			    	setBrowserLabel();
			    }
			    
			    // Update parent-ordered flag and ordinal-ID-ordered flag when the
			    // relationship type changes.
			    else if (propertyName == "binaryRelationshipType") {
				    
			    	// Only simple relationship types qualify for either automatic ordering.
			    	setParentOrdered();
					setOrdinalIDOrdered();
			    }
			    
			    // Update browser label, parent-ordered flag, ordinal-ID-ordered flag, 
			    // and ordered identifying attributes when a participant changes.
			    else if (propertyName == "firstParticipant" ||
			    	propertyName == "secondParticipant") {
				    
					// Stop listening to old participant and start listening to new 
					// participant.
					Participant oldParticipant = null;
					Object oldValue = event.getOldValue();
					if (oldValue instanceof Participant) {
						oldParticipant = (Participant)oldValue;
						removePropertyChangeListener(oldParticipant);
					}
					Participant newParticipant = null;
					Object newValue = event.getNewValue();
					if (newValue instanceof Participant) {
						newParticipant = (Participant)newValue;
						addPropertyChangeListener(newParticipant);
					}
					
					// Update browser label, parent-ordered identifier flag, 
					// ordinal-ID-ordered identifier flag, and ordered identifying 
					// attributes.
					setBrowserLabel();
			    	setParentOrdered();
			    	setOrdinalIDOrdered();
			    	setOrderedIdentifyingAttributes();
			    }
		    }
		    
		    // Check changes to a participant in a listened-to relationship.
		    else if (source instanceof Participant) {
			    
			    // Update browser label, parent-ordered flag, ordinal-ID-ordered flag, 
			    // and ordered identifying attributes when the object changes.
			    if (propertyName == "object") {
				    
					// Stop listening to old object and start listening to new object.
					OOAObject oldObject = null;
					Object oldValue = event.getOldValue();
					if (oldValue instanceof OOAObject) {
						oldObject = (OOAObject)oldValue;
						oldObject.removePropertyChangeListener(this);
					}
					OOAObject newObject = null;
					Object newValue = event.getNewValue();
					if (newValue instanceof OOAObject) {
						newObject = (OOAObject)newValue;
						newObject.addPropertyChangeListener(this);
					}
					
					// Update browser label, parent-ordered identifier flag, 
					// ordinal-ID-ordered identifier flag, and ordered identifying 
					// attributes.
					setBrowserLabel();
			    	setParentOrdered();
			    	setOrdinalIDOrdered();
			    	setOrderedIdentifyingAttributes();
			    }
			    
			    // Update parent-ordered flag and ordinal-ID-ordered flag when the 
			    // conditional setting changes.
			    else if (propertyName == "conditional") {
			    	// The parent participant must be unconditional.
			    	setParentOrdered();
			    	setOrdinalIDOrdered();
			    }
			    
			    // Update browser label, parent-ordered flag, ordinal-ID-ordered flag, 
			    // and ordered identifying attributes when a participant mapping 
			    // changes.
			    else if (propertyName == "participantMapping") {
				    
					// Stop listening to old participant mapping and start listening to 
					// new participant mapping.
					ParticipantMapping oldParticipantMapping = null;
					Object oldValue = event.getOldValue();
					if (oldValue instanceof ParticipantMapping) {
						oldParticipantMapping = (ParticipantMapping)oldValue;
						removePropertyChangeListener(oldParticipantMapping);
					}
					ParticipantMapping newParticipantMapping = null;
					Object newValue = event.getNewValue();
					if (newValue instanceof ParticipantMapping) {
						newParticipantMapping = (ParticipantMapping)newValue;
						addPropertyChangeListener(newParticipantMapping);
					}
					
					// Update browser label, parent-ordered identifier flag, 
					// ordinal-ID-ordered identifier flag, and ordered identifying 
					// attributes.
					setBrowserLabel();
			    	setParentOrdered();
			    	setOrdinalIDOrdered();
			    	setOrderedIdentifyingAttributes();
			    }
		    }
		    
		    // Check changes to a participant mapping in a listened-to relationship.
		    else if (source instanceof ParticipantMapping) {
			    
			    // Update browser label, parent-ordered flag, ordinal-ID-ordered flag, 
			    // and ordered identifying attributes when a mapped referential 
			    // attribute changes.
			    if (propertyName == "referentialAttributeMapping") {
			    	
					// Stop listening to old referential attribute and start listening 
					// to new referential attribute.
					Attribute oldReferentialAttribute = null;
					Object oldValue = event.getOldValue();
					if (oldValue instanceof ReferentialAttributeMapping) {
						oldReferentialAttribute = ((ReferentialAttributeMapping)oldValue).
							getReferentialAttribute();
						oldReferentialAttribute.removePropertyChangeListener(
							m_referentialAttributeListener);
					}
					Attribute newReferentialAttribute = null;
					Object newValue = event.getNewValue();
					if (newValue instanceof ReferentialAttributeMapping) {
						newReferentialAttribute = 
							((ReferentialAttributeMapping)newValue).
							getReferentialAttribute();
						newReferentialAttribute.addPropertyChangeListener(
							m_referentialAttributeListener);
					}
					
					// Update browser label, parent-ordered identifier flag, 
					// ordinal-ID-ordered identifier flag, and ordered identifying 
					// attributes.
					setBrowserLabel();
			    	setParentOrdered();
			    	setOrdinalIDOrdered();
			    	setOrderedIdentifyingAttributes();
			    }
		    }
		    
		    // Check changes to the attributes that are the object identifying 
		    // attributes.
		    else if (source instanceof Attribute) {
			    
			    // Update the ordinal-ID-ordered flag and the ordered identifying
			   	// attributes when an attribute subtype changes.
			    if (propertyName == "attributeSubtype") {
			    	// The attribute subtype decides whether an attribute can be an ordinal ID, and
			    	// whether it is excluded as referential under parent ordering.
			    	setOrdinalIDOrdered();
			    	setOrderedIdentifyingAttributes();
			    }
			    
			    // Update browser label when the attribute name changes.
			    else if (propertyName == "name") {
			    	setBrowserLabel();
			    }
			    
			    // Update browser label when the attribute order changes.
			    else if (propertyName == "order") {
			    	setBrowserLabel();
			    }
			    
			    // Stop listening to old data type and start listening to 
			    // new data type.
			    else if (propertyName == "dataType") {
			    	// An attribute changing to or from an ArbitraryIDType adds or drops the
			    	// listening on that type's child-parent relationship.
			    	Object oldValue = event.getOldValue();
			    	if (oldValue instanceof ArbitraryIDType) {
			    		removePropertyChangeListener((ArbitraryIDType)oldValue);
			    	}
			    	Object newValue = event.getNewValue();
			    	if (newValue instanceof ArbitraryIDType) {
			    		addPropertyChangeListener((ArbitraryIDType)newValue);
			    	}
			    	
			    	// Update browser label and ordinal-ID-ordered identifier flag.
			    	setBrowserLabel();
			    	setOrdinalIDOrdered();
			    }
		    }

		    // Check changes to an arbitrary ID type.
			else if (source instanceof ArbitraryIDType) {
				
				// Update ordinal-ID-ordered identifier flag.
				if (propertyName == "ordinal") {
					// Ordinal and identified-object settings both feed setOrdinalIDOrdered.
					setOrdinalIDOrdered();
				}
				
				// Update ordinal-ID-ordered identifier flag.
				else if (propertyName == "identifiedObject") {
					setOrdinalIDOrdered();
				}
				
				// Update browser label and ordinal-ID-ordered identifier flag 
				// when an arbitrary ID child-parent relationship changes.
				else if (propertyName == "childParentRelationship") {
					
					// Stop listening to old relationship and start listening to 
					// new relationship.
					BinaryRelationship oldChildParentRelationship = null;
					Object oldValue = event.getOldValue();
					if (oldValue instanceof BinaryRelationship) {
						oldChildParentRelationship = (BinaryRelationship)oldValue;
						removePropertyChangeListener(oldChildParentRelationship);
					}
					BinaryRelationship newChildParentRelationship = null;
					Object newValue = event.getNewValue();
					if (newValue instanceof BinaryRelationship) {
						newChildParentRelationship = (BinaryRelationship)newValue;
						addPropertyChangeListener(newChildParentRelationship);
					}
					
					// Update browser label and ordinal-ID-ordered identifier flag.
			    	setBrowserLabel();
					setOrdinalIDOrdered();
				}
			}

		    // Check changes to the ordered identifying attributes.
			else if (source instanceof OrderedIdentifyingAttribute) {
				
				// Update browser label when the order changes.
				if (propertyName == "order") {
					// The label lists ordered attributes in order and marks reversed ones.
					setBrowserLabel();
				}
				
				// Update browser label when the reverse-ordered setting changes.
				else if (propertyName == "reverseOrdered") {
					
					setBrowserLabel();
				}
			}
		    
		    // Check changes to the subtype-supertype relationship.
			else if (source instanceof SubtypeSupertypeRelationship) {
				
				// Update browser label when the relationship ID changes.
				if (propertyName == "relationshipID") {
					setBrowserLabel();
				}
				
				// Update browser label when a participant changes.
				else if (propertyName == "participant") {
					
					// Stop listening to old participant and start listening to new 
					// participant.
					Participant oldParticipant = null;
					Object oldValue = event.getOldValue();
					if (oldValue instanceof Participant) {
						oldParticipant = (Participant)oldValue;
						removePropertyChangeListener(oldParticipant);
					}
					Participant newParticipant = null;
					Object newValue = event.getNewValue();
					if (newValue instanceof Participant) {
						newParticipant = (Participant)newValue;
						addPropertyChangeListener(newParticipant);
					}
					
			    	// Participant changes on the cached subtype relationship can change the
			    	// referential attributes printed in the label.
			    	setBrowserLabel();
				}
			}
		}
	}

	
	// nested ReferentialAttributeListener class
	
	/**
	 * The <tt>ReferentialAttributeListener</tt> class handles mapped referential 
	 * attribute changes.
	 */
	public class ReferentialAttributeListener implements PropertyChangeListener,
		Serializable {
		
		// PUBLIC METHODS.
		
		/**
		 * Tracks name, order, and final initial value changes of mapped referential 
		 * attributes by updating the browser label and the ordered flags.
		 * 
		 * @param event the property change event
		 */
		public void propertyChange(PropertyChangeEvent event) {
			// This is a separate listener object from IdentifierListener, so referential attribute
			// events are not taken for identifying attribute events, whose Attribute branch reacts
			// to subtype and data type changes. An attribute that is both identifying and
			// referential keeps two independent registrations.
			String propertyName = event.getPropertyName();
			
			// Update browser label when the name changes.
			if (propertyName == "name") {
				setBrowserLabel();
			}
			
			// Update browser label when the order changes.
			else if (propertyName == "order") {
				setBrowserLabel();
			}
			
			// Update browser label, parent-ordered flag, and ordinal-ID-ordered flag 
			// when the referential attribute initial setting changes.
			else if (propertyName == "initialValueFinal") {
				// A final initial value lets a non-identifying referential attribute pass
				// checkParticipantMappingMappedFromIdentifier, so both automatic ordering flags
				// depend on it.
				setBrowserLabel();
				setParentOrdered();
				setOrdinalIDOrdered();
			}
		}
	}

	
	// CONSTRUCTORS.

	/**
	 * Creates an empty identifier.
	 * 
	 * @param parent the parent object
	 */
	public OOAIdentifier(OOAObject<F> parent) {
		super(parent, OOADictionary.IDENTIFIER);
		// These fields must all be set before the IdentifierListener is created below. Its
		// constructor walks the identifying and ordered identifying attribute arrays and derives
		// the ID, label, dictionary entry and flags from them.
		m_identifierID = IdentifierID.UNDEFINED;
		m_manualIdentifierCategory = IdentifierCategory.DEFAULT_VALUE;
		m_identifierCategory = IdentifierCategory.DEFAULT_VALUE;
		m_description = createDescription();
		m_identifyingAttributes = Attribute.EMPTY_ATTRIBUTES;
		m_orderedIdentifyingAttributes = OrderedIdentifyingAttribute.
			EMPTY_ORDERED_IDENTIFYING_ATTRIBUTES;
		
		// Add identifier listener.
		addPropertyChangeListener(new IdentifierListener());
	}

	
	// PUBLIC METHODS.

	/**
	 * Returns the identifier ID.
	 * 
	 * @return the identifier ID
	 */
	public final IdentifierID getIdentifierID() {
		return m_identifierID;
	}

	/**
	 * Updates the identifier ID property by deriving it from the order and the parent
	 * object's identifier ID length.  <b>For model framework use.</b>
	 */
	public void setIdentifierID() {
		// The ID is derived only from m_order and the owning object's identifier ID length. It
		// must be refreshed whenever either one changes, which the listener does for "order" and
		// "identifierIDLength".
		IdentifierID identifierID = m_identifierID.valueOf(m_order,
			((OOAObject)getParent()).getIdentifierIDLength());
		IdentifierID oldIdentifierID = m_identifierID;
		m_identifierID = identifierID;
		fireDerivedChange(IDENTIFIER_ID_PROPERTY, oldIdentifierID, identifierID);
	}

	/**
	 * Returns the identifier ID qualified by the parent object name.
	 * 
	 * @return the qualified identifier ID
	 */
	public String getQualifiedIdentifierID() {
		// The result is the owning object's name, a dot, then the identifier ID text.
		// appendXMLAttributes writes this form.
		return ((OOAObject)getParent()).getName() + "." + m_identifierID;
	}

	/**
	 * Returns the manual identifier category.
	 * 
	 * @return the manual identifier category
	 */
	public final IdentifierCategory getManualIdentifierCategory() {
		return m_manualIdentifierCategory;
	}

	/**
	 * Sets the manual identifier category.
	 * 
	 * @param manualIdentifierCategory the manual identifier category
	 * @throws NullPointerException if the manual identifier category is <tt>null</tt>
	 */
	public void setManualIdentifierCategory(
		IdentifierCategory manualIdentifierCategory) {
		
		if (manualIdentifierCategory == null) {
			throw new NullPointerException("Manual identifier category required");
		}

		IdentifierCategory oldManualIdentifierCategory = m_manualIdentifierCategory;
		m_manualIdentifierCategory = manualIdentifierCategory;
		firePropertyChange(MANUAL_IDENTIFIER_CATEGORY_PROPERTY,
			oldManualIdentifierCategory, manualIdentifierCategory);
	}

	/**
	 * Returns the identifier category.
	 * 
	 * @return the identifier category
	 */
	public final IdentifierCategory getIdentifierCategory() {
		return m_identifierCategory;
	}

	/**
	 * Updates the identifier category property by checking the parent-ordered, 
	 * ordinal-ID-ordered, or supertype-ordered flag matching the manual identifier 
	 * category.  If the flag is false, then the identifier category is manually ordered.
	 * <b>For model framework use.</b>
	 */
	public void setIdentifierCategory() {
		// A manual category change or any ordered-flag change must come through here. The
		// resulting category event then refreshes the label, the dictionary entry and the ordered
		// identifying attributes.
		IdentifierCategory identifierCategory = getIdentifierCategory(
			m_manualIdentifierCategory);
		IdentifierCategory oldIdentifierCategory = m_identifierCategory;
		m_identifierCategory = identifierCategory;
		fireDerivedChange(IDENTIFIER_CATEGORY_PROPERTY, oldIdentifierCategory,
			identifierCategory);
	}

	/**
	 * Returns the identifier category that corresponds to the specified manual 
	 * identifier category.   
	 * 
	 * @return the identifier category
	 * @throws NullPointerException if the manual identifier category is <tt>null</tt>
	 * @throws Error if no case exists for the manual identifier category
	 */
	public IdentifierCategory getIdentifierCategory(
		IdentifierCategory manualIdentifierCategory) {
		
		if (manualIdentifierCategory == null) {
			throw new NullPointerException("Manual identifier category required");
		}
		
		IdentifierCategory identifierCategory;
		// UNORDERED is returned only for a manual UNORDERED, so isUnordered() always agrees
		// between the manual and the derived category. getXMLElementName and setDictionaryEntry
		// use the derived category and still split identifiers the same way the manual setting
		// does.
		switch (manualIdentifierCategory) {
			case UNORDERED:
			case MANUALLY_ORDERED:
				identifierCategory = manualIdentifierCategory;
				break;
				
			// Derive the identifier category for automatically ordered identifiers 
			// based on the cached ordered flags.
			case PARENT_ORDERED:
				// An automatic category whose conditions do not hold falls back to
				// MANUALLY_ORDERED, never to UNORDERED. For example, manual PARENT_ORDERED with
				// m_parentOrdered false gives MANUALLY_ORDERED, and the browser label then shows
				// the ID in orange because the two categories differ.
				identifierCategory = (m_parentOrdered) ? manualIdentifierCategory :
					IdentifierCategory.MANUALLY_ORDERED;
				break;
			case ORDINAL_ID_ORDERED:
				identifierCategory = (m_ordinalIDOrdered) ? manualIdentifierCategory :
					IdentifierCategory.MANUALLY_ORDERED;
				break;
			case SUPERTYPE_ORDERED:
				identifierCategory = (m_supertypeOrdered) ? manualIdentifierCategory :
					IdentifierCategory.MANUALLY_ORDERED;
				break;
			default:
				throw new Error("Case required for " + manualIdentifierCategory);
		}
		return identifierCategory;
	}

	/**
	 * Returns the child-parent relationship.
	 * 
	 * @return the child-parent relationship, or <tt>null</tt> if it is not set
	 */
	public final BinaryRelationship getChildParentRelationship() {
		return m_childParentRelationship;
	}

	/**
	 * Sets the child-parent relationship.
	 * 
	 * @param childParentRelationship the child-parent relationship, or <tt>null</tt> to 
	 * 		clear it
	 */
	public void setChildParentRelationship(BinaryRelationship
		childParentRelationship) {
		
		BinaryRelationship oldChildParentRelationship = m_childParentRelationship;
		m_childParentRelationship = childParentRelationship;
		firePropertyChange(CHILD_PARENT_RELATIONSHIP_PROPERTY,
			oldChildParentRelationship, childParentRelationship);
	}

	/**
	 * Tells whether or not this is a parent-ordered identifier (i.e., ordered 
	 * automatically by its parent object instead of explicitly using ordered 
	 * identifying attributes).
	 * 
	 * @return <tt>true</tt> if parent-ordered, else <tt>false</tt>
	 */
	public final boolean isParentOrdered() {
		return m_parentOrdered;
	}

	/**
	 * Updates the parent-ordered flag by setting it when the identifier has a 
	 * child-parent relationship, the relationship is simple (i.e., not associative), 
	 * a child participant maps each referential identifying attribute or a referential 
	 * attribute with a final initial value to the parent object identifier, the parent 
	 * object is identifier ordered, the parent participant is an independent object 
	 * (i.e., not conditional).<b>For model framework use.</b>
	 */
	public void setParentOrdered() {
		// The result depends on the child-parent relationship, its type and participants, the
		// parent's orderedByIdentifier setting and the mapped attributes. The listener recomputes
		// it whenever any of these changes.
		boolean parentOrdered = isParentOrdered(m_childParentRelationship);
		boolean oldParentOrdered = m_parentOrdered;
		m_parentOrdered = parentOrdered;
		fireDerivedChange(PARENT_ORDERED_PROPERTY, oldParentOrdered, parentOrdered);
	}

	/**
	 * Tells whether or not this identifier is parent ordered and not explicitly  
	 * ordered using ordered identifying attributes (i.e., not manual ordering).
	 * 
	 * @param childParentRelationship the child-parent relationship
	 * @return <tt>true</tt> if parent ordered, else <tt>false</tt>
	 */
	public boolean isParentOrdered(BinaryRelationship childParentRelationship) {
		boolean parentOrdered = false;
		if (childParentRelationship != null &&
			childParentRelationship.getBinaryRelationshipType().isSimple()) {
			
			// Check if the relationship participants are set.
			Participant firstParticipant = 
				childParentRelationship.getFirstParticipant();
			Participant secondParticipant = 
				childParentRelationship.getSecondParticipant();
			// A relationship with a missing participant is never treated as parent-ordering.
			if (firstParticipant != null && secondParticipant != null) {
		
				// Determine the parent participant and child participant mapping using
				// the parent object.
				OOAObject parent = (OOAObject)getParent();
				// getParent() here is the object owning this identifier, which is the child side
				// of the relationship. parentParticipant is the participant on the opposite side,
				// and parentObject is that participant's object.
				Participant parentParticipant = null;
				ParticipantMapping childParticipantMapping = null;
				// For a reflexive relationship, where both participants are this object, the first
				// branch applies: the second participant is the parent and the FIRST_TO_SECOND
				// mapping is used.
				if (parent == firstParticipant.getObject()) {
					parentParticipant = secondParticipant;
					childParticipantMapping = firstParticipant.getParticipantMappingByType(
						ParticipantMapping.ParticipantMappingType.FIRST_TO_SECOND);
				}
				else if (parent == secondParticipant.getObject()) {
					parentParticipant = firstParticipant;
					childParticipantMapping = secondParticipant.getParticipantMappingByType(
						ParticipantMapping.ParticipantMappingType.SECOND_TO_FIRST);
				}
			
				// Check the parent participant object, parent participant setting, and
				// mapped referential attributes.
				OOAObject parentObject = (parentParticipant != null) ? 
					parentParticipant.getObject() : null;
				// All four conditions must hold. The parent is ordered by identifier, the parent
				// side is unconditional, and a child mapping exists in the direction away from
				// this object. Any failure leaves parentOrdered false.
				if (parentObject != null &&
					parentObject.getOrderedByIdentifier() != null &&
					!parentParticipant.isConditional() &&
					childParticipantMapping != null) {
					
					parentOrdered = checkParticipantMappingMappedFromIdentifier(
						childParticipantMapping);
				}
			}
		}
		return parentOrdered;
	}
	
	/**
	 * Returns <tt>true</tt> when each referential attribute participating in the
	 * specified mapping is an identifying attribute or has a final initial value.
	 */
	protected boolean checkParticipantMappingMappedFromIdentifier(
		ParticipantMapping participantMapping) {
		
		// A mapping with no referential attribute mappings passes vacuously, because the loop
		// never runs.
		boolean mappedFromIdentifier = true;
		for (ReferentialAttributeMapping referentialAttributeMapping : 
			participantMapping.getReferentialAttributeMappings()) {
			
			Attribute referentialAttribute = 
				referentialAttributeMapping.getReferentialAttribute();
			// Each referential attribute must either belong to this identifier or have a final
			// initial value. One attribute that is neither, shown in red by
			// appendHTMLReferentialIdentifyingAttributes, rejects the whole mapping.
			if (!isIdentifyingAttribute(referentialAttribute) &&
				!referentialAttribute.isInitialValueFinal()) {
				
				mappedFromIdentifier = false;
				break;
			}
		}
		return mappedFromIdentifier;
	}

	/**
	 * Returns the parent object corresponding to the child-parent relationship or 
	 * <tt>null</tt> if none.
	 */
	protected OOAObject getParentObject(BinaryRelationship childParentRelationship) {
		if (childParentRelationship != null) {
			OOAObject parent = (OOAObject)getParent();
			
			// The parent object is the relationship object that is not this 
			// identifier's object.
			OOAObject firstObject = childParentRelationship.getFirstObject();
			OOAObject secondObject = childParentRelationship.getSecondObject();
			// If both relationship objects are this object, the second one is returned as the
			// parent.
			if (firstObject == parent) {
				return secondObject;
			}
			else if (secondObject == parent) {
				return firstObject;
			}
		}
		return null;
	}
	
	/**
	 * Returns the child participant mapping corresponding to the child-parent 
	 * relationship or <tt>null</tt> if none.
	 */
	protected ParticipantMapping getChildParticipantMapping(
		BinaryRelationship childParentRelationship) {
		
		// Determine the child participant mapping using the parent object.
		if (childParentRelationship != null) {
			OOAObject parent = (OOAObject)getParent();
			Participant firstParticipant = 
				childParentRelationship.getFirstParticipant();
			// The first participant is checked first, so a reflexive relationship yields the
			// FIRST_TO_SECOND mapping, as in isParentOrdered.
			if (firstParticipant != null && parent == firstParticipant.getObject()) {
				return firstParticipant.getParticipantMappingByType(
					ParticipantMapping.ParticipantMappingType.FIRST_TO_SECOND);
			}
			Participant secondParticipant = 
				childParentRelationship.getSecondParticipant();
			if (secondParticipant != null && parent == secondParticipant.getObject()) {
				return secondParticipant.getParticipantMappingByType(
					ParticipantMapping.ParticipantMappingType.SECOND_TO_FIRST);
			}
		}
		return null;
	}

	/**
	 * Tells whether or not this is an ordinal-ID-ordered identifier (i.e., ordered 
	 * automatically by its ordinal ID attribute instead of explicitly using ordered 
	 * identifying attributes).
	 * 
	 * @return <tt>true</tt> if ordinal-ID-ordered, else <tt>false</tt>
	 */
	public final boolean isOrdinalIDOrdered() {
		return m_ordinalIDOrdered;
	}

	/**
	 * Updates the ordinal-ID-ordered identifier flag by setting it true when the 
	 * identifier has an ordinal ID attribute with an arbitrary ID type describing 
	 * the ordinal ID using a child-parent relationship where a child participant 
	 * maps each referential attribute in the identifier to the parent object 
	 * identifier, the parent object is identifier ordered, the parent participant 
	 * is an independent object (i.e., not conditional), and each other identifying 
	 * attribute is mapped by the child participant mapping; or when the ordinal ID 
	 * attribute has no identified object or child-parent relationship and is the only 
	 * identifying attribute.<b>For model framework use.</b>
	 */
	public void setOrdinalIDOrdered() {
		// The loop does not stop at the first ordinal ID attribute. If several are present, the
		// last one that assigns the flag decides it.
		boolean ordinalIDOrdered = false;
		Attribute cachedOrdinalIDAttribute = null;
		Attribute[] identifyingAttributes = m_identifyingAttributes;
		for (Attribute identifyingAttribute : identifyingAttributes) {
			
			// Check for ordinal ID attribute.
			DataType dataType = identifyingAttribute.getDataType();
			// Only an arbitrary ID attribute whose ArbitraryIDType is ordinal can drive ordinal-ID
			// ordering. Other identifying attributes are skipped.
			if (identifyingAttribute.getAttributeSubtype().isArbitraryIDAttribute() &&
				dataType instanceof ArbitraryIDType && 
				((ArbitraryIDType)dataType).isOrdinal()) {
				
				// Check the ordinal ID child-parent relationship.
				ArbitraryIDType ordinalIDType = 
					(ArbitraryIDType)identifyingAttribute.getDataType();
				OOAObject identifiedObject = ordinalIDType.getIdentifiedObject();
				BinaryRelationship childParentRelationship = 
					ordinalIDType.getChildParentRelationship();
				// With both an identified object and a relationship, the ordinal ID must belong to
				// this object and be tied to its parent. Without either one, it qualifies only as
				// the sole identifying attribute, so {Seq} qualifies while {Seq, Name} does not.
				if (identifiedObject != null && childParentRelationship != null) {
					if (childParentRelationship.getBinaryRelationshipType().
						isSimple()) {
		
						// Check for the relationship participants.
						OOAObject parent = (OOAObject)getParent();
						Participant firstParticipant = 
							childParentRelationship.getFirstParticipant();
						Participant secondParticipant = 
							childParentRelationship.getSecondParticipant();
						// The arbitrary ID type must identify this identifier's own object. An
						// ordinal ID describing some other object leaves the flag unchanged.
						if (parent == identifiedObject && 
							firstParticipant != null && secondParticipant != null) {
				
							// Determine the parent participant and child participant 
							// mapping using the parent object.
							Participant parentParticipant = null;
							ParticipantMapping childParticipantMapping = null;
							if (parent == firstParticipant.getObject()) {
								parentParticipant = secondParticipant;
								childParticipantMapping = 
									firstParticipant.getParticipantMappingByType(
									ParticipantMapping.ParticipantMappingType.
									FIRST_TO_SECOND);
							}
							else if (parent == secondParticipant.getObject()) {
								parentParticipant = firstParticipant;
								childParticipantMapping = 
									secondParticipant.getParticipantMappingByType(
									ParticipantMapping.ParticipantMappingType.
									SECOND_TO_FIRST);
							}
			
							// Check the parent participant object, parent participant 
							// setting, and mapped attributes.
							OOAObject parentObject = (parentParticipant != null) ? 
								parentParticipant.getObject() : null;
							if (parentObject != null &&
								parentObject.getOrderedByIdentifier() != null &&
								!parentParticipant.isConditional() &&
								childParticipantMapping != null) {
								
								ordinalIDOrdered = checkParticipantMappingMappedFromIdentifier(
									childParticipantMapping);
			
								// Make sure each other identifying attribute is mapped by 
								// the child participant mapping.
								if (ordinalIDOrdered) {
									// Every identifying attribute other than the ordinal ID must
									// be carried by the child mapping. For example, {OwnerID, Seq}
									// qualifies only if OwnerID is mapped from the parent.
									for (Attribute attribute : m_identifyingAttributes) {
										if (attribute != identifyingAttribute &&
											childParticipantMapping.getReferentialAttributeMappingByReferentialAttribute(
											attribute) == null) {
											ordinalIDOrdered = false;
											break;
										}
									}
									
									// Cache the ordinal ID attribute.
									if (ordinalIDOrdered) {
										cachedOrdinalIDAttribute = identifyingAttribute;
									}
								}
							}
						}
					}
				}
				else {
					// Check for a single-attribute identifier.
					ordinalIDOrdered = (identifyingAttributes.length == 1);
					
					// Cache the ordinal ID attribute.
					if (ordinalIDOrdered) {
						cachedOrdinalIDAttribute = identifyingAttribute;
					}
				}
			}
		}
		
		// Update the ordinal-ID-ordered flag and the cached ordinal ID attribute.
		boolean oldOrdinalIDOrdered = m_ordinalIDOrdered;
		Attribute oldCachedOrdinalIDAttribute = m_cachedOrdinalIDAttribute;
		// Both fields are assigned before either event fires. The ORDINAL_ID_ORDERED event leads
		// through setIdentifierCategory to setOrderedIdentifyingAttributes, which reads
		// m_cachedOrdinalIDAttribute, so firing before the assignment would regenerate against the
		// old attribute.
		m_ordinalIDOrdered = ordinalIDOrdered;
		m_cachedOrdinalIDAttribute = cachedOrdinalIDAttribute;
		fireDerivedChange(ORDINAL_ID_ORDERED_PROPERTY, oldOrdinalIDOrdered,
			ordinalIDOrdered);
		fireDerivedChange(CACHED_ORDINAL_ID_ATTRIBUTE_PROPERTY,
			oldCachedOrdinalIDAttribute, cachedOrdinalIDAttribute);
	}
	
	/**
	 * Returns the child-parent relationship corresponding to the ordinal ID attribute 
	 * or <tt>null</tt> if none.
	 */
	protected BinaryRelationship getChildParentRelationship(
		Attribute ordinalIDAttribute) {
		
		// A null attribute or a non-arbitrary-ID type gives null. For a sole ordinal attribute
		// with no relationship, this means no parent is printed.
		if (ordinalIDAttribute != null) {
			DataType dataType = ordinalIDAttribute.getDataType();
			if (dataType instanceof ArbitraryIDType) {
				return ((ArbitraryIDType)dataType).getChildParentRelationship();
			}
		}
		return null;
	}

	/**
	 * Tells whether or not this is a supertype-ordered identifier (i.e., ordered 
	 * automatically by its supertype instead of explicitly using ordered identifying 
	 * attributes).
	 * 
	 * @return <tt>true</tt> if supertype-ordered, else <tt>false</tt>
	 */
	public final boolean isSupertypeOrdered() {
		return m_supertypeOrdered;
	}

	/**
	 * Updates the supertype-ordered flag by setting it true when the identifier's object 
	 * has a subtype participant with a subtype to supertype participant mapping that 
	 * maps each identifying attribute, and the supertype object is ordered by 
	 * identifier.<b>For model framework use.</b>
	 */
	public void setSupertypeOrdered() {
		boolean supertypeOrdered = false;
		SubtypeSupertypeRelationship cachedSubtypeSupertypeRelationship = null;
		
		// Determine if a subtype participant has a participant mapping that maps each 
		// identifying attribute to a referential attribute, and the supertype object is 
		// ordered by its identifier.
		OOAObject<?> parent = (OOAObject)getParent();
		// getParent() is this identifier's object, and its own parent is asked for the subtype
		// participants in which that object takes part.
		for (Participant subtypeParticipant : parent.getParent().
			getSubtypeParticipants(parent)) {
		
			SubtypeSupertypeRelationship subtypeSupertypeRelationship = 
				(SubtypeSupertypeRelationship)subtypeParticipant.getParent();
			OOAObject supertypeObject = subtypeSupertypeRelationship.getSupertypeObject();
			ParticipantMapping subtypeParticipantMapping = 
				subtypeParticipant.getParticipantMappingByType(
				ParticipantMapping.ParticipantMappingType.SUBTYPE_TO_SUPERTYPE);
			
			// The supertype must be ordered by identifier, and a subtype-to-supertype mapping must
			// exist.
			if (supertypeObject != null &&
				supertypeObject.getOrderedByIdentifier() != null &&
				subtypeParticipantMapping != null) {
				
				supertypeOrdered = checkParticipantMappingMappedFromIdentifier(
					subtypeParticipantMapping);

				// Make sure each identifying attribute maps successfully.
				if (supertypeOrdered) {
					// Unlike the ordinal case, every identifying attribute must be mapped from the
					// supertype, so the identifier is wholly inherited.
					for (Attribute attribute : m_identifyingAttributes) {
						if (subtypeParticipantMapping.
							getReferentialAttributeMappingByReferentialAttribute(
							attribute) == null) {
							
							supertypeOrdered = false;
							break;
						}
					}
					
					// Cache the subtype-supertype relationship and exit loop.
					if (supertypeOrdered) {
						// The first qualifying relationship wins. A failed candidate sets the flag
						// to false before the next one is tried, so a true result always comes
						// with its cached relationship.
						cachedSubtypeSupertypeRelationship = subtypeSupertypeRelationship;
						break;
					}
				}
			}
		}
		
		// Update the supertype-ordered flag and the cached subtype-supertype 
		// relationship.
		boolean oldSupertypeOrdered = m_supertypeOrdered;
		SubtypeSupertypeRelationship oldCachedSubtypeSupertypeRelationship = 
			m_cachedSubtypeSupertypeRelationship;
		// Both fields are assigned before firing. A flag change reaches setBrowserLabel through
		// setIdentifierCategory, and the SUPERTYPE_ORDERED label branch reads
		// m_cachedSubtypeSupertypeRelationship, so it must already match the new flag.
		m_supertypeOrdered = supertypeOrdered;
		m_cachedSubtypeSupertypeRelationship = cachedSubtypeSupertypeRelationship;
		fireDerivedChange(SUPERTYPE_ORDERED_PROPERTY, oldSupertypeOrdered, supertypeOrdered);
		fireDerivedChange(CACHED_SUBTYPE_SUPERTYPE_RELATIONSHIP_PROPERTY,
			oldCachedSubtypeSupertypeRelationship, cachedSubtypeSupertypeRelationship);
	}

	/**
	 * Returns the subtype to supertype participant mapping corresponding to the 
	 * subtype-supertype relationship or <tt>null</tt> if none.
	 */
	protected ParticipantMapping getSubtypeParticipantMapping(
		SubtypeSupertypeRelationship subtypeSupertypeRelationship) {
		
		if (subtypeSupertypeRelationship != null) {
			
			// Determine the subtype participant.
			Participant subtypeParticipant = 
				subtypeSupertypeRelationship.getSubtypeParticipant(
				(OOAObject)getParent());
			if (subtypeParticipant != null) {
				
				// Get the contained subtype to supertype participant mapping.
				return subtypeParticipant.getParticipantMappingByType(
					ParticipantMapping.ParticipantMappingType.SUBTYPE_TO_SUPERTYPE);
			}
		}
		return null;
	}

	/**
	 * Returns the description.
	 * 
	 * @return the description text element
	 */
	public final TextElement getDescription() {
		return m_description;
	}

	/**
	 * Creates a description text element.
	 * 
	 * @return a description text element
	 */
	protected TextElement createDescription() {
		return new TextElement<F, OOAIdentifier<F>>(this) {
		 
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
	 * Returns the identifying attributes that make up this identifier.
	 * 
	 * @return the identifying attributes in any order
	 */
	public Attribute[] getIdentifyingAttributes() {
		// A copy of the array is returned, so callers cannot rearrange the identifier's attributes
		// without going through setIdentifyingAttributes.
		return m_identifyingAttributes.clone();
	}

	/**
	 * Sets the identifying attributes that make up this identifier.
	 * 
	 * @param identifyingAttributes the identifying attributes in any order
	 * @throws NullPointerException if the identifying attributes array or any of its
	 * 		elements are null
	 * @throws IllegalArgumentException if the identifying attributes array is empty
	 */
	public void setIdentifyingAttributes(Attribute[] identifyingAttributes) {
		// An identifier needs at least one identifying attribute. Null and empty arrays are
		// rejected before any state changes.
		if (identifyingAttributes == null) {
			throw new NullPointerException("Identifying attributes required");
		}
		if (identifyingAttributes.length == 0) {
			throw new IllegalArgumentException("One or more identifying attributes required");
		}

		Attribute[] oldIdentifyingAttributes = m_identifyingAttributes;
		m_identifyingAttributes = ArrayHelper.newCheckedArray(identifyingAttributes);
		firePropertyChanges(IDENTIFYING_ATTRIBUTE_PROPERTY,
			oldIdentifyingAttributes, identifyingAttributes);
	}

	/**
	 * Returns the number of identifying attributes.
	 * 
	 * @return the number of identifying attributes
	 */
	public int getIdentifyingAttributeCount() {
		return m_identifyingAttributes.length;
	}

	/**
	 * Tells if the specified attribute belongs to this identifier.
	 * 
	 * @param attribute the attribute
	 * @return <tt>true</tt> if attribute belongs to this identifier, else <tt>false</tt>
	 */
	public boolean isIdentifyingAttribute(Attribute attribute) {
		for (Attribute identifyingAttribute : m_identifyingAttributes) {
			// Membership is by identity, not by name or equality.
			if (identifyingAttribute == attribute) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the identifying attribute for the specified attribute name.
	 * 
	 * @param name the attribute name
	 * @return the identifying attribute, or <tt>null</tt> if none
	 */
	public Attribute getIdentifyingAttributeByName(OOAName name) {
		return AbstractNamedElement.getElementByName(m_identifyingAttributes, name);
	}
	
	/**
	 * Returns the identifying attributes sorted by order.
	 * 
	 * @return the identifying attributes sorted by order
	 */
	public Attribute[] getIdentifyingAttributesSortedByOrder() {
		return OrderedElementHelper.getElementsSortedByOrder(
			m_identifyingAttributes);
	}
		
	/**
	 * Returns the ordered identifying attributes.
	 * 
	 * @return the ordered identifying attributes
	 */
	public OrderedIdentifyingAttribute[] getOrderedIdentifyingAttributes() {
		return m_orderedIdentifyingAttributes.clone();
	}
	
	/**
	 * Sets the ordered identifying attributes.  <b>For model framework use.</b>
	 * 
	 * @param orderedIdentifyingAttributes the ordered identifying attributes
	 */
	protected void setOrderedIdentifyingAttributes(OrderedIdentifyingAttribute[]
		orderedIdentifyingAttributes) {
		
		OrderedIdentifyingAttribute[] oldOrderedIdentifyingAttributes = 
			m_orderedIdentifyingAttributes;
		// Ordered identifying attributes are children of this identifier. They are included in
		// addChildren and in the browsable children, unlike the identifying attributes, which
		// belong to the object.
		m_orderedIdentifyingAttributes = OrderedElementHelper.newCheckedArray(
			orderedIdentifyingAttributes);
		fireChildChanges(ORDERED_IDENTIFYING_ATTRIBUTE_PROPERTY,
			oldOrderedIdentifyingAttributes, orderedIdentifyingAttributes);
	}
	
	/**
	 * Regenerates the ordered identifying attributes from the identifying attributes 
	 * that are ordered for the identifier category, reusing existing ordered 
	 * identifying attributes.<b>For model framework use.</b>
	 */
	public void setOrderedIdentifyingAttributes() {
		List<OrderedIdentifyingAttribute>
			orderedIdentifyingAttributes = null;
		
		// Look at each of the identifying attributes to see if they have a
		// corresponding ordered identifying attribute.
		for (Attribute identifyingAttribute : m_identifyingAttributes) {
			if (isOrderedIdentifyingAttribute(identifyingAttribute)) {
				
				// Reusing the existing ordered identifying attribute for the same attribute,
				// matched by identity, keeps its order and reverse-ordered settings across
				// regenerations.
				OrderedIdentifyingAttribute orderedIdentifyingAttribute =
					getOrderedIdentifyingAttributeByAttribute(
					identifyingAttribute);
				
				// If there is no corresponding ordered identifying attribute, create 
				// one without adding it to the parent identifier. 
				if (orderedIdentifyingAttribute == null) {
					// The new element is created without being placed in the array. It becomes a
					// child only through setOrderedIdentifyingAttributes below.
					orderedIdentifyingAttribute =
						createOrderedIdentifyingAttribute(identifyingAttribute);
				}
				
				// Make sure the ordered identifying attributes list is created 
				// (lazily), and add the corresponding ordered identifying attribute.
				if (orderedIdentifyingAttributes == null) {
					orderedIdentifyingAttributes = new ArrayList <
						OrderedIdentifyingAttribute>();
				}
				orderedIdentifyingAttributes.add(orderedIdentifyingAttribute);
			}
		}
	
		// Finally, set the ordered identifying attributes.
		OrderedIdentifyingAttribute[] orderedIdentifyingAttributeArray =
			(orderedIdentifyingAttributes != null) ? 
			orderedIdentifyingAttributes.toArray(
			new OrderedIdentifyingAttribute[orderedIdentifyingAttributes.size()]) :
			OrderedIdentifyingAttribute.EMPTY_ORDERED_IDENTIFYING_ATTRIBUTES;
		// The array follows the sequence of m_identifyingAttributes. When no attribute qualifies,
		// the shared empty array is used, e.g. for every UNORDERED or SUPERTYPE_ORDERED
		// identifier.
		setOrderedIdentifyingAttributes(orderedIdentifyingAttributeArray);
	}
	
	/**
	 * Returns <tt>true</tt> when the specified identifying attribute is an ordered
	 * identifying attribute.
	 */
	protected boolean isOrderedIdentifyingAttribute(Attribute identifyingAttribute) {
		// The answer depends on the derived m_identifierCategory, and for ORDINAL_ID_ORDERED on
		// m_cachedOrdinalIDAttribute. Both must be current before setOrderedIdentifyingAttributes
		// runs.
		IdentifierCategory identifierCategory = m_identifierCategory;
		switch (identifierCategory) {
			case UNORDERED:
				return false;
			case MANUALLY_ORDERED:
				return true;
			case PARENT_ORDERED:

				// Exclude the attribute if it is mapped from the parent. 
				if (identifyingAttribute.getAttributeSubtype().isReferentialAttribute()) {
					// Under parent ordering, referential attributes carried by the child mapping
					// take their order from the parent. For example, with identifying attributes
					// {OwnerID mapped via the child mapping, Seq}, only Seq gets an ordered
					// identifying attribute.
					ParticipantMapping childParticipantMapping =
						getChildParticipantMapping(m_childParentRelationship);
					if (childParticipantMapping != null &&
						childParticipantMapping.
						getReferentialAttributeMappingByReferentialAttribute(
						identifyingAttribute) != null) {
						
						return false;
					}
				}
				return true;
			// Only the cached ordinal ID attribute is ordered. The others, being referential and
			// mapped from the parent, are not.
			case ORDINAL_ID_ORDERED:

				// Only the ordinal ID attribute is ordered.
				return identifyingAttribute == m_cachedOrdinalIDAttribute;
			// Every identifying attribute is mapped from the supertype, so none carries its own
			// ordering.
			case SUPERTYPE_ORDERED:

				// No attribute is ordered.
				return false;
			default:
				throw new Error("Case required for " + identifierCategory);
		}
	}
	
	/**
	 * Returns the number of ordered identifying attributes.
	 * 
	 * @return the number of ordered identifying attributes
	 */
	public int getOrderedIdentifyingAttributeCount() {
		return m_orderedIdentifyingAttributes.length;
	}

	/**
	 * Returns the ordered identifying attribute for the specified attribute.
	 * 
	 * @param attribute the identifying attribute
	 * @return the ordered identifying attribute, or <tt>null</tt> if none
	 */
	public OrderedIdentifyingAttribute getOrderedIdentifyingAttributeByAttribute(
		Attribute attribute) {
		
		for (OrderedIdentifyingAttribute orderedIdentifyingAttribute :
			m_orderedIdentifyingAttributes) {
			
			if (orderedIdentifyingAttribute.getIdentifyingAttribute() == attribute) {
				return orderedIdentifyingAttribute;
			}
		}
		return null;
	}

	/**
	 * Creates an empty ordered identifying attribute.
	 * 
	 * @return the new ordered identifying attribute
	 */
	protected OrderedIdentifyingAttribute<F> createOrderedIdentifyingAttribute() {
		return ((OOAFactory)getFactory()).createOrderedIdentifyingAttribute(this);
	}
	
	/**
	 * Creates an ordered identifying attribute with a specified identifying 
	 * attribute.
	 * 
	 * @param identifyingAttribute the identifying attribute for the ordered identifying 
	 * 		attribute
	 * @return the new ordered identifying attribute
	 */
	public OrderedIdentifyingAttribute<F> createOrderedIdentifyingAttribute(Attribute
		identifyingAttribute) {
		
		// Create the new ordered identifying attribute and initialize it.
		OrderedIdentifyingAttribute<F> orderedIdentifyingAttribute =
			createOrderedIdentifyingAttribute();
		orderedIdentifyingAttribute.setIdentifyingAttribute(identifyingAttribute);
		return orderedIdentifyingAttribute;
	}
	
	/**
	 * Moves the specified ordered identifying attribute to a new order.
	 *  
	 * @param orderedIdentifyingAttribute the ordered identifying attribute
	 * @param order the new order
	 */
	public void moveOrderedIdentifyingAttribute(OrderedIdentifyingAttribute
		orderedIdentifyingAttribute, int order) {
		
		// The array is replaced without an ORDERED_IDENTIFYING_ATTRIBUTE event. The label listener
		// reacts instead to each ordered identifying attribute's own "order" property.
		m_orderedIdentifyingAttributes = 
			OrderedElementHelper.moveOrderedElement(m_orderedIdentifyingAttributes,
			orderedIdentifyingAttribute, order);
	}

	/**
	 * Returns this object's identifying attributes as HTML text, without element
	 * notation prefixes or suffixes.
	 * 
	 * @return the HTML text
	 */
	public String getHTMLIdentifyingAttributes() {
		StringBuilder string = new StringBuilder();
		string.append("<html>");
		appendHTMLIdentifyingAttributes(string);
		string.append("</html>");
		return string.toString();
	}

	/**
	 * Appends HTML text to the specified string builder for this object's identifying 
	 * attributes without element notation prefixes or suffixes.
	 * 
	 * @param string the string builder
	 */
	protected void appendHTMLIdentifyingAttributes(StringBuilder string) {
		int initialLength = string.length();
		
		// Get the identifying attributes sorted by order.
		for (Attribute identifyingAttribute : getIdentifyingAttributesSortedByOrder()) {
			// Comparing against the starting length places " + " only between names, even when the
			// builder already holds text.
			if (string.length() > initialLength) {
				string.append(" + ");
			}
			
			// Append the identifying attribute name text.
			string.append("<font color=\"blue\">").append(HTMLHelper.
				toHTMLPlainText(identifyingAttribute.getName().getOriginalText())).
				append("</font>");
		}
	}
	
	/**
	 * Appends pretty-printed HTML text to the specified string builder for this object's
	 * identifying attributes without element notation prefixes or suffixes.
	 * 
	 * @param string the string builder
	 * @param notation the information model notation 
	 * @throws Error if no case exists for the identifier category
	 */
	protected void appendHTMLIdentifyingAttributesPrettyPrinted(StringBuilder string,
		Notation notation) {
		
		IdentifierCategory identifierCategory = m_identifierCategory;
		switch (identifierCategory) {
			case UNORDERED:
				appendHTMLIdentifyingAttributes(string);
				break;
			case MANUALLY_ORDERED:

				// List all of the ordered identifying attributes.
				appendHTMLOrderedIdentifyingAttributes(string, notation);
				break;
			case PARENT_ORDERED:
				// The output has the form "(A + B) → parent P[R] + C". With no parent object, only
				// the ordered identifying attributes are listed.
				appendHTMLIdentifyingAttributesPrettyPrinted(string, notation,
					m_childParentRelationship);
				break;
			case ORDINAL_ID_ORDERED:
				// For a sole ordinal ID attribute without a relationship, getParentObject receives
				// null, so just the ordinal attribute is listed.
				appendHTMLIdentifyingAttributesPrettyPrinted(string, notation,
					getChildParentRelationship(m_cachedOrdinalIDAttribute));
				break;
			case SUPERTYPE_ORDERED:
				
				SubtypeSupertypeRelationship subtypeSupertypeRelationship =
					m_cachedSubtypeSupertypeRelationship;
				OOAObject supertypeObject = (subtypeSupertypeRelationship != null) ?
					subtypeSupertypeRelationship.getSupertypeObject() : null;
				// If the cached relationship or its supertype is missing, nothing is appended and
				// the braces or brackets stay empty.
				if (subtypeSupertypeRelationship != null && supertypeObject != null) {
					appendHTMLReferentialIdentifyingAttributes(string, 
						getSubtypeParticipantMapping(subtypeSupertypeRelationship));

					// Append an arrow followed by the supertype object name and the 
					// relationship ID of the subtype-supertype relationship in brackets.
					string.append("&nbsp;<code>&#8594;</code> ").
						append(notation.getValue("supertype ", "subclass ")).
						append("<font color=\"blue\">").append(HTMLHelper.toHTMLPlainText(
						supertypeObject.getName().getOriginalText())).append(
						"</font>").append('[').append("<font color=\"blue\">").
						append(Relationship.getRelationshipReference(
						subtypeSupertypeRelationship)).append("</font>").append(']');
				}
				break;
			default:
				throw new Error("Case required for " + identifierCategory);
		}
	}
	
	/**
	 * Appends pretty printed HTML text to the specified string builder for this 
	 * object's identifying attributes without element notation prefixes or
	 * suffixes.
	 * 
	 * @param string the string builder
	 * @param notation the information model notation 
	 * @param childParentRelationship the child-parent relationship
	 */
	protected void appendHTMLIdentifyingAttributesPrettyPrinted(StringBuilder string,
		Notation notation, BinaryRelationship childParentRelationship) {

		// Append the child referential identifying attributes, followed by an arrow 
		// and the parent object name and relationship ID in brackets.
		OOAObject parentObject = getParentObject(childParentRelationship);
		if (parentObject != null) {
			appendHTMLReferentialIdentifyingAttributes(string, 
				getChildParticipantMapping(childParentRelationship));
			string.append("&nbsp;<code>&#8594;</code> ").
				append("parent ").append("<font color=\"blue\">").
				append(HTMLHelper.toHTMLPlainText(parentObject.getName().
				getOriginalText())).append("</font>").append('[').append(
				"<font color=\"blue\">").append(Relationship.getRelationshipReference(
				childParentRelationship)).append("</font>").append("] + ");
		}
		
		// List all of the ordered identifying attributes.
		appendHTMLOrderedIdentifyingAttributes(string, notation);
	}
	
	/**
	 * Appends pretty-printed HTML text to the specified string builder for the 
	 * referential attributes of the participant mapping sorted by order, or ellipsis 
	 * when the participant mapping is null.
	 */
	protected void appendHTMLReferentialIdentifyingAttributes(StringBuilder string, 
		ParticipantMapping participantMapping) {
		
		// "..." stands in for a missing mapping, so the label still shows that a mapping is
		// expected.
		if (participantMapping == null) {
			string.append("...");
		}
		
		// Append the sorted referential attributes in parentheses.
		else {
			string.append('(');
			int initialLength = string.length();
			for (Attribute referentialAttribute : 
				participantMapping.getReferentialAttributesSortedByOrder()) {
				
				if (string.length() > initialLength) {
					string.append(" + ");
				}
				
				// Append the referential attribute name as red text when it is neither 
				// an identifying attribute nor has a final initial value, gray text 
				// when it is not an identifying attribute but has a final initial 
				// value, else blue text.
				String nameText = HTMLHelper.toHTMLPlainText(referentialAttribute.
					getName().getOriginalText());
				// The colours mirror checkParticipantMappingMappedFromIdentifier. Blue and gray
				// attributes pass; any red one blocks parent, ordinal-ID or supertype ordering.
				if (!isIdentifyingAttribute(referentialAttribute)) {
					if (!referentialAttribute.isInitialValueFinal()) {
						string.append("<font color=\"red\">").append(nameText).
							append("</font>");
					}
					else {
						string.append("<font color=\"gray\">").append(nameText).
							append("</font>");
					}
				}
				else {
					string.append("<font color=\"blue\">").append(nameText).
						append("</font>");
				}
			}
			string.append(')');
		}
	}

	/**
	 * Appends pretty-printed HTML text to the specified string builder for the 
	 * ordered identifying attributes without element notation prefixes or
	 * suffixes.
	 * 
	 * @param string the string builder
	 * @param notation the information model notation 
	 */
	protected void appendHTMLOrderedIdentifyingAttributes(StringBuilder string,
		Notation notation) {
			
		// Append forward and reverse strokes for all of the ordered identifying 
		// attributes when any of them is reverse ordered.
		OrderedIdentifyingAttribute[] orderedIdentifyingAttributes = 
			m_orderedIdentifyingAttributes;
		// Slashes are printed only when at least one attribute is reversed. For [A forward, B
		// reversed], Shlaer-Mellor gives "/A + \B" and other notations give "A + \B".
		boolean anyReverseOrdered = false;
		for (OrderedIdentifyingAttribute orderedIdentifyingAttribute : 
			orderedIdentifyingAttributes) {
			
			if (orderedIdentifyingAttribute.isReverseOrdered()) {
				anyReverseOrdered = true;
				break;
			}
		}
		for (int i = 0; i < orderedIdentifyingAttributes.length; i++) {
				
			// Append the attribute separator.
			if (i > 0) {
				string.append(" + ");
			}
			
			// Append a forward or reverse slash in front of the ordered identifying 
			// attributes, when so necessary or requested.
			if (anyReverseOrdered) {
				if (orderedIdentifyingAttributes[i].isReverseOrdered()) {
					string.append('\\');
				}
				
				// Use forward slashes for the Shlaer-Mellor notation.
				else if (notation.isShlaerMellor()) {
					string.append('/');
				}
			}
			
			// Append the ordered identifying name text.
			Attribute identifyingAttribute = orderedIdentifyingAttributes[i].
				getIdentifyingAttribute();
			string.append("<font color=\"blue\">").append(HTMLHelper.toHTMLPlainText(
				identifyingAttribute.getName().getOriginalText())).append("</font>");
		}
	}

	/**
	 * Parses and resolves the child-parent relationship reference from the XML 
	 * attributes text cached by {@link #parseXMLAttributes}.
	 * 
	 * @throws ParseException if a parse error occurs.
	 * @see #parseXMLAttributes
	 */
	public void parseAndResolveReferences() throws ParseException {
		if (m_attributesText != null) {
			String text = m_attributesText;
			int errorOffset = m_attributesErrorOffset;
			// The cached text is cleared before parsing. A second call does nothing, and the text
			// is not kept after a ParseException.
			m_attributesText = null;

			// Extract the child-parent relationship reference.
			String childParentRelationshipReference = parseXMLAttribute(text,
				XML_CHILD_PARENT_RELATIONSHIP_ATTRIBUTE, errorOffset);
			Relationship childParentRelationship = null;
			// A missing or empty reference leaves the relationship null, which clears it in
			// setChildParentRelationship.
			if (childParentRelationshipReference != null &&
				childParentRelationshipReference.length() > 0) {
				
				childParentRelationship =
					((InformationModel)((OOAObject)getParent()).getParent()).
					getRelationshipByNumber(
					Relationship.getRelationshipNumber(
					childParentRelationshipReference));
				// The instanceof test also rejects a null lookup result, so an unknown
				// relationship number fails here as well.
				if (!(childParentRelationship instanceof BinaryRelationship)) {
					throw new ParseException("Child-parent relationship reference not " +
						"resolved: " + StringHelper.toJavaStringLiteral(
						childParentRelationshipReference), errorOffset);
				}
			}
			setChildParentRelationship((BinaryRelationship)childParentRelationship);
		}
	}
	
	
	// INHERITED PUBLIC METHODS.
	
	/**
	 * Sets the dictionary entry to the unordered or ordered identifier entry, matching 
	 * the identifier category.
	 */
	@Override
	public void setDictionaryEntry() {
		// Follows the derived category, which is unordered exactly when the manual one is.
		setDictionaryEntry(m_identifierCategory.isUnordered() ? OOADictionary.
			UNORDERED_IDENTIFIER : OOADictionary.ORDERED_IDENTIFIER);
	}
	
	/**
	 * Returns the notation owner, which is always the notation owner of the parent
	 * object.
	 * 
	 * @return the notation owner
	 * @see OOAObject#getNotationOwner()
	 */
	@Override
	public NotationOwner getNotationOwner() {
		return ((OOAObject)getParent()).getNotationOwner();
	}
	
	/**
	 * Adds the children belonging to this identifier.
	 * 
	 * @param children the children list to add children to
	 * @see #addChild
	 */
	@Override
	protected void addChildren(List<ModelElement> children) {
		super.addChildren(children);
		addChild(children, m_description);
		// Identifying attributes are not children here; they belong to the object and are written
		// only as name references.
		addChildren(children, m_orderedIdentifyingAttributes);
	}
	
	/**
	 * Updates the element ID property to the string ID (the identifier ID).
	 * <b>For model framework use.</b>
	 */
	@Override
	public void setElementID() {
		setElementID(m_identifierID.toString());
	}
	
	/**
	 * Returns a the text element that contains the preferred font and style attributes 
	 * for the diagram and browser visual display of this model element.  This is the 
	 * identifier's description.
	 * 
	 * @return the description
	 */
	@Override
	public TextElement getPreferredTextElement() {
		return m_description;
	}
	
	/**
	 * Sets the browser label.  <b>For model framework use.</b> The label shows the 
	 * identifier ID and the pretty-printed identifying attributes in the style of the 
	 * notation.  The identifier ID is orange when the identifier category differs from 
	 * the manual identifier category, else gray.
	 */
	@Override
	public void setBrowserLabel() {
		StringBuilder string = new StringBuilder();
		string.append("<html>");
		Notation notation = getNotation();
		IdentifierCategory identifierCategory = m_identifierCategory;
		switch (notation) {
			case SHLAER_MELLOR:
			    
		    	// Append the identifier ID in orange when the identifier category 
		    	// differs from the manual identifier category.
		    	if (identifierCategory != m_manualIdentifierCategory) {
		    		// Orange marks an automatic manual category whose conditions failed, which
		    		// caused the fallback to MANUALLY_ORDERED.
		    		string.append("<font color=\"#FF8000\">").append(m_identifierID.
		    			getOriginalText()).append(". ").append("</font>");
			    }

				// Append the identifier ID in gray.
		    	else {
		    		string.append("<font color=\"gray\">").append(m_identifierID.
		    			getOriginalText()).append(". ").append("</font>");
			    }
		    	
		    	// Append an unordered identifier in braces.
		    	if (identifierCategory.isUnordered()) {
		    		// Shlaer-Mellor form: "ID. { A + B }" for unordered, "ID. < ... >" for
		    		// ordered.
		    		string.append("{ ");
		    		appendHTMLIdentifyingAttributesPrettyPrinted(string, notation);
		    		string.append(" }");
		    	}
		    	
			    // Append an ordered identifier in angle brackets.
			    else {
			    	string.append("&lt; ");
			    	appendHTMLIdentifyingAttributesPrettyPrinted(string, notation);
			    	string.append(" &gt;");
			    }
				break;
			case EXECUTABLE_UML:
			case EXECUTABLE_UML2:
				
				// Append the identifying attributes.
				appendHTMLIdentifyingAttributesPrettyPrinted(string, notation);
				
				// Append a gray manually unordered identifier ID in braces.
				if (identifierCategory == m_manualIdentifierCategory &&
					identifierCategory.isUnordered()) {
					
					// Only an identifier whose manual and derived categories are both unordered
					// gets the plain gray "{ID}". Every other case gets the detailed form.
					string.append("<font color=\"gray\">").append(" {").append(
						m_identifierID.getOriginalText()).append('}').append("</font>");
				}
				
				// Append identifier details.
				else {
					
					// Append the identifier ID in orange when the identifier category 
					// differs from the manual identifier category, else in gray.
			    	string.append(" {");
			    	if (identifierCategory != m_manualIdentifierCategory) {
				    	string.append("<font color=\"#FF8000\">").append(m_identifierID.
				    		getOriginalText()).append("</font>");
					}
					else {
				    	string.append("<font color=\"gray\">").append(m_identifierID.
				    		getOriginalText()).append("</font>");
					}
					
					// Append the ordered type for an ordered identifier.
					if (identifierCategory.isOrdered()) {
				    	// For example "A + B {I2, ordered}". Any category other than UNORDERED is
				    	// ordered, including the MANUALLY_ORDERED fallback.
				    	string.append(", ordered");
					}
					
					// Append the closing brace.
					string.append('}');
				}
				break;
			default:
				// A new notation constant needs its own case here, or building the label throws.
				throw new Error("Case required for " + notation);
		}
		string.append("</html>");
		setBrowserLabel(string.toString());
	}

	/**
	 * Adds the browsable child information for the ordered identifying attributes.
	 * 
	 * @param information the browsable child information list to add to
	 * @see #addBrowsableChildren(List)
	 */
	@Override
	protected void addBrowsableChildInformation(List<BrowsableChildInformation>
		information) {
		
		super.addBrowsableChildInformation(information);
		information.add(new BrowsableChildInformation(
			ORDERED_IDENTIFYING_ATTRIBUTE_PROPERTY, OrderedIdentifyingAttribute.class,
			ModelElementComparator.OrderingType.ORDER));
	}
	
	/**
	 * Returns the browsable child count for this model element (e.g., the number 
	 * of its ordered identifying attributes).
	 * 
	 * @return the browsable child count
	 */
	@Override
	public int getBrowsableChildCount() {
		return super.getBrowsableChildCount() + m_orderedIdentifyingAttributes.length;
	}
	
	/**
	 * Adds the browsable children.
	 * 
	 * @param children the browsable children list to add children to
	 */
	@Override
	protected void addBrowsableChildren(List<ModelElement> children) {
		super.addBrowsableChildren(children);
		addChildren(children, m_orderedIdentifyingAttributes);
	}
	
	/**
	 * Indicates if this model element can be deleted from its parent.
	 * 
	 * @return <tt>true</tt> if this model element can be deleted from its parent,
	 * 		else <tt>false</tt>
	 */
	@Override
	public boolean canDeleteFromParent() {
		return ((OOAObject)getParent()).isIdentifier(this);
	}
	
	/**
	 * Deletes this model element from its parent.
	 * 
	 * @return <tt>true</tt> if this model element was deleted from its parent,
	 * 		else <tt>false</tt>
	 */
	@Override
	public boolean deleteFromParent() {
		return ((OOAObject)getParent()).removeIdentifier(this);
	}
	
	/**
	 * Returns the XML unordered or ordered identifier element name.
	 * 
	 * @return the XML element name
	 */
	@Override
	public String getXMLElementName() {
		// The element name follows the derived category, which agrees with the manual one on
		// unordered versus ordered.
		return m_identifierCategory.isUnordered() ? XML_UNORDERED_IDENTIFIER_ELEMENT :
			XML_ORDERED_IDENTIFIER_ELEMENT;
	}
	
	/**
	 * Validates this identifier.
	 * 
	 * @throws ModelElement.ValidationException if validation fails
	 */
	@Override
	public void validate() throws ValidationException {
		super.validate();
		
		// Test for no identifying attributes.
		if (m_identifyingAttributes.length == 0) {
			// A newly constructed identifier has an empty attribute array and fails here until
			// setIdentifyingAttributes is called.
			throw new ValidationException(this, "Identifying attributes not set");
		}
	}
	
	/**
	 * Appends the XML attributes and their values.
	 * 
	 * @param string the string builder to append to
	 * @param includeDefaultValues <tt>true</tt> to include default values, else 
	 * 		<tt>false</tt>
	 * @param includeDerivedData <tt>true</tt> to include derived data, else 
	 * 		<tt>false</tt>
	 */
	@Override
	public void appendXMLAttributes(StringBuilder string, boolean includeDefaultValues, 
		boolean includeDerivedData) {
		
		super.appendXMLAttributes(string, includeDefaultValues, includeDerivedData);				

		// Append the identifier ID.
		appendXMLAttribute(string, XML_IDENTIFIER_ID_ATTRIBUTE, getQualifiedIdentifierID());
		
		// Append the manual identifier category.
		IdentifierCategory manualIdentifierCategory = m_manualIdentifierCategory;
		// UNORDERED is omitted unless defaults are requested. This matches parseXMLAttributes,
		// which reads the manual category only for ordered identifiers.
		if (includeDefaultValues || manualIdentifierCategory != 
			IdentifierCategory.DEFAULT_VALUE) {
			
			appendXMLAttribute(string, XML_MANUAL_IDENTIFIER_CATEGORY_ATTRIBUTE,
				manualIdentifierCategory.toNoSpacesString());
		}
		
		// Append the identifier category.
		if (includeDerivedData) {
			// Derived values are written only on request and are never read back. On load they are
			// recomputed by the listeners.
			appendXMLAttribute(string, XML_IDENTIFIER_CATEGORY_ATTRIBUTE,
				m_identifierCategory.toNoSpacesString());
		}
		
		// Append the child-parent relationship reference (relationship ID) or nothing 
		// if none.
		BinaryRelationship childParentRelationship = m_childParentRelationship;
		// A missing relationship is written only when defaults are requested.
		// parseAndResolveReferences treats an empty reference as none.
		if (includeDefaultValues || childParentRelationship != null) {
			appendXMLAttribute(string, XML_CHILD_PARENT_RELATIONSHIP_ATTRIBUTE,
				Relationship.getRelationshipReference(childParentRelationship));
		}
		
		// Append the parent-ordered flag.
		if (includeDerivedData) {
			appendXMLAttribute(string, XML_PARENT_ORDERED_ATTRIBUTE, m_parentOrdered);
		}
		
		// Append the ordinal-ID-ordered flag.
		if (includeDerivedData) {
			appendXMLAttribute(string, XML_ORDINAL_ID_ORDERED_ATTRIBUTE,
				m_ordinalIDOrdered);
		}
		
		// Append the supertype-ordered flag.
		if (includeDerivedData) {
			appendXMLAttribute(string, XML_SUPERTYPE_ORDERED_ATTRIBUTE, m_supertypeOrdered);
		}
	}
	
	/**
	 * Appends the XML element content.
	 * 
	 * @param string the string builder to append to
	 * @param includeDefaultValues <tt>true</tt> to include default values, else 
	 * 		<tt>false</tt>
	 * @param includeDerivedData <tt>true</tt> to include derived data, else 
	 * 		<tt>false</tt>
	 */
	@Override
	public void appendXMLContent(StringBuilder string, boolean includeDefaultValues,
		boolean includeDerivedData, int indent, int tabSize) {
		
		super.appendXMLContent(string, includeDefaultValues, includeDerivedData,
			indent, tabSize);

		// Append the description or default setting.
		if (includeDefaultValues || !m_description.isDefaultValues()) {
			m_description.appendXMLElement(string, includeDefaultValues,
				includeDerivedData, indent, tabSize);
		}
		
		// Append the identifying attributes.
		for (Attribute identifyingAttribute : m_identifyingAttributes) {
			// Identifying attributes are written by name, so on load they resolve against the
			// owning object's attributes by name.
			new AttributeReference<>(this, OOADictionary.IDENTIFYING_ATTRIBUTE,
				XML_IDENTIFYING_ATTRIBUTE_ELEMENT, identifyingAttribute.getName()).
				appendXMLElement(string, includeDefaultValues, includeDerivedData,
				indent, tabSize);
		}
				
		// Append the ordered identifying attributes.
		for (OrderedIdentifyingAttribute orderedIdentifyingAttribute : 
			m_orderedIdentifyingAttributes) {
			
			orderedIdentifyingAttribute.appendXMLElement(string, includeDefaultValues,
				includeDerivedData, indent, tabSize);
		}
	}
	
	/**
	 * Parses the XML attributes.  
	 * 
	 * @param text the text to parse
	 * @param errorOffset the text offset to add to error messages
	 * @throws ParseException if a parse error occurs
	 * @see #parseAndResolveReferences
	 */
	@Override
	public void parseXMLAttributes(String text, int errorOffset) throws ParseException {
		super.parseXMLAttributes(text, errorOffset);
		
		// Parse the manual identifier category setting.
		if (m_identifierCategory.isOrdered()) {
			// For an ordered identifier, the manual category attribute is mandatory.
			String manualIdentifierCategoryString = parseXMLAttribute(text,
				XML_MANUAL_IDENTIFIER_CATEGORY_ATTRIBUTE, errorOffset);
			if (manualIdentifierCategoryString == null) {
				throw new ParseException("ManualIdentifierCategory attribute " +
					"required", errorOffset);
			}
			IdentifierCategory manualIdentifierCategory =
				IdentifierCategory.getIdentifierCategory(manualIdentifierCategoryString);
			// Unrecognised strings resolve to DEFAULT_VALUE, which is UNORDERED, so a misspelt
			// category is rejected here instead of silently loading as unordered.
			if (manualIdentifierCategory.isUnordered()) {
				throw new ParseException("Manual identifier category invalid: " +
					StringHelper.toJavaStringLiteral(manualIdentifierCategoryString),
					errorOffset);
			}
			setManualIdentifierCategory(manualIdentifierCategory);
		}
		
		// Cache the attributes text so that the child-parent relationship reference 
		// can be resolved later by parseAndResolveReferences.
		m_attributesText = text;
		m_attributesErrorOffset = errorOffset;
		
		// Set the identifier to preferred if requested.
		boolean preferred = Boolean.parseBoolean(parseXMLAttribute(text,
			"Preferred", errorOffset));
		// Boolean.parseBoolean returns false for a missing (null) or non-"true" value, so the
		// identifier is made preferred only when explicitly marked.
		if (preferred) {
			((OOAObject)getParent()).setPreferredIdentifierSilently(this);
		}
	}
	
	/**
	 * Parses the XML element content.  
	 * 
	 * @param text the text to parse
	 * @param position the parse position to change as parsing occurs
	 * @throws ParseException if a parse error occurs
	 */
	@Override
	public void parseXMLContent(String[] text, ParsePosition position)
		throws ParseException {
		
		super.parseXMLContent(text, position);
		int textIndex = position.getIndex();
			
		// Parse the description or set default values.
		if (textIndex < text.length && m_description.isXMLElement(text[textIndex])) {
			m_description.parseXMLElement(text, position);
			textIndex = position.getIndex();
		}
		else {
			m_description.setDefaultValues();
		}
		
		// Parse each identifying attribute.
		AttributeReference identifyingAttribute = new AttributeReference<>(this,
			OOADictionary.IDENTIFYING_ATTRIBUTE, XML_IDENTIFYING_ATTRIBUTE_ELEMENT);
		List<Attribute> identifyingAttributes = new ArrayList<Attribute>();
		while (textIndex < text.length && identifyingAttribute.isXMLElement(
			text[textIndex])) {
			
			// Parse the identifying attribute element, then list the named attribute.
			identifyingAttribute.parseXMLElement(text, position);
			OOAName attributeName = identifyingAttribute.getAttribute();
			// The owning object's attributes must already be parsed, because names are resolved
			// against them here.
			Attribute attribute = ((OOAObject)getParent()).getAttributeByName(
				attributeName);
			if (attribute == null) {
				// The error offset is the index into the element text array, not a character
				// position.
				throw new ParseException("Identifying attribute reference not " +
					"resolved: " + attributeName, textIndex);
			}
			identifyingAttributes.add(attribute);
			textIndex = position.getIndex();
		}
		
		// Check and add at least one identifying attributes.
		if (identifyingAttributes.size() == 0) {
			throw new ParseException("One or more IdentifyingAttribute elements " +
				"required", textIndex);
		}
		// Identifying attributes are set before the ordered ones. Any ordered identifying
		// attributes regenerated in response to this change are then replaced by the parsed ones
		// below.
		setIdentifyingAttributes(identifyingAttributes.toArray(Attribute.EMPTY_ATTRIBUTES));
		
		// Parse each ordered identifying attribute.
		OrderedIdentifyingAttribute orderedIdentifyingAttribute = 
			createOrderedIdentifyingAttribute();
		List<OrderedIdentifyingAttribute> orderedIdentifyingAttributes = 
			new ArrayList<OrderedIdentifyingAttribute>();
		while (textIndex < text.length && orderedIdentifyingAttribute.isXMLElement(
			text[textIndex])) {
			
			// Parse the ordered identifying attribute element.
			orderedIdentifyingAttribute.parseXMLElement(text, position);
			orderedIdentifyingAttributes.add(orderedIdentifyingAttribute);
			// A fresh element is created for each match. The one left over when the loop ends is
			// discarded unused.
			orderedIdentifyingAttribute = createOrderedIdentifyingAttribute();
			textIndex = position.getIndex();
		}
		
		// Add zero or more ordered identifying attributes.
		setOrderedIdentifyingAttributes(orderedIdentifyingAttributes.
			toArray(OrderedIdentifyingAttribute.EMPTY_ORDERED_IDENTIFYING_ATTRIBUTES));
	}
	
	
	// INHERITED PUBLIC METHODS FROM THE ORDEREDELEMENT INTERFACE.
	
	/**
	 * Returns the order of this identifier within its parent.
	 * 
	 * @return the order, where 0 is the first
	 */
	public final int getOrder() {
		return m_order;
	}

	/**
	 * Sets the order.
	 * 
	 * @param order the order, where 0 is the first.
	 * @throws IllegalArgumentException if the order is negative
	 */
	public void setOrder(int order) {
		// Orders are zero-based. A negative order is rejected before any change.
		if (order < 0) {
			throw new IllegalArgumentException(
				"Order must not be negative: " + order);
		}
		int oldOrder = m_order;
		m_order = order;
		// The "order" event makes the listener recompute the identifier ID, which is derived from
		// the order.
		firePropertyChange("order", oldOrder, order);
	}

	/**
	 * Returns the last order in the parent, which is the number of identifiers in 
	 * the parent object.
	 * 
	 * @return the last order
	 */
	public int getLastOrderInParent() {
		// Returns the identifier count, e.g. 3 for three identifiers, not the highest order in
		// use.
		return ((OOAObject)getParent()).getIdentifierCount();
	}

	/**
	 * Sets the order in the parent OOA object.
	 * 
	 * @param order the new order
	 * @see OOAObject#moveIdentifier
	 */
	public void setOrderInParent(int order) {
		((OOAObject)getParent()).moveIdentifier(this, order);
	}

	/**
	 * Sets the order in the parent OOA object to the order of the specified drop 
	 * element when it is an identifier with the same parent.
	 * 
	 * @param dropElement the element to position this element relative to
	 */
	public void setOrderInParent(OrderedElement dropElement) {
		if (dropElement instanceof OOAIdentifier && 
			dropElement.getParent() == getParent()) {
			
			// Drops onto anything other than a sibling identifier are ignored.
			setOrderInParent(dropElement.getOrder());
		}
	}
}
