package com.quavetix.model.ooa.informationmodel;

import com.quavetix.model.ModelElement;
import com.quavetix.model.OrderedElementHelper;
import com.quavetix.model.ooa.AbstractOOAElement;
import com.quavetix.model.ooa.IdentifierID;
import com.quavetix.model.ooa.NotationOwner;
import com.quavetix.model.ooa.OOADictionary;
import com.quavetix.model.ooa.OOADictionaryEntry;
import com.quavetix.model.ooa.OOAFactory;
import com.quavetix.model.ooa.OOAName;
import com.quavetix.model.ooa.informationmodel.Attribute.AttributeSubtype;
import com.quavetix.util.ArrayHelper;
import com.quavetix.util.HTMLConstants;
import com.quavetix.util.StringHelper;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.List;

/**
 * Model of a participant mapping.
 * 
 * @param <F>				model factory type
 */
public class ParticipantMapping<F extends OOAFactory> extends AbstractOOAElement<F,Participant<F>>
{

	/* Constants. */
    
    /**
     * Target identifier property name.
     */
    public static final String TARGET_IDENTIFIER_PROPERTY = "targetIdentifier";

    /**
     * Referential attribute mapping property name.
     */
    public static final String REFERENTIAL_ATTRIBUTE_MAPPING_PROPERTY = "referentialAttributeMapping";

    /**
     * Complete property name.
     */
    public static final String COMPLETE_PROPERTY = "complete";

    /**
     * Compatible property name.
     */
    public static final String COMPATIBLE_PROPERTY = "compatible";

    /**
     * Manually constrained property name.
     */
    public static final String MANUALLY_CONSTRAINED_PROPERTY = "manuallyConstrained";

    /**
     * XML first to second mapping element name.
     */
    public static final String XML_FIRST_TO_SECOND_MAPPING_ELEMENT = "FirstToSecondMapping";

    /**
     * XML second to first mapping element name.
     */
    public static final String XML_SECOND_TO_FIRST_MAPPING_ELEMENT = "SecondToFirstMapping";

    /**
     * XML associative to first mapping element name.
     */
    public static final String XML_ASSOCIATIVE_TO_FIRST_MAPPING_ELEMENT = "AssociativeToFirstMapping";

    /**
     * XML associative to second mapping element name.
     */
    public static final String XML_ASSOCIATIVE_TO_SECOND_MAPPING_ELEMENT = "AssociativeToSecondMapping";

    /**
     * XML subtype to supertype mapping element name.
     */
    public static final String XML_SUBTYPE_TO_SUPERTYPE_MAPPING_ELEMENT = "SubtypeToSupertypeMapping";

    /**
     * XML target identifier attribute name.
     */
    public static final String XML_TARGET_IDENTIFIER_ATTRIBUTE = "TargetIdentifier";

    /**
     * XML <tt>Complete</tt> attribute name.
     */
    public static final String XML_COMPLETE_PROPERTY = "Complete";

    /**
     * XML <tt>Compatible</tt> attribute name.
     */
    public static final String XML_COMPATIBLE_PROPERTY = "Compatible";


	/* Enumerations. */

    /**
     * Participant mapping type.
     */
    public static enum ParticipantMappingType
    {

	    /** First participant to second participant. */
        FIRST_TO_SECOND,

	    /** Second participant to first participant. */
        SECOND_TO_FIRST,

	    /** Associative object to first participant. */
        ASSOCIATIVE_TO_FIRST,

	    /** Associative object to second participant. */
        ASSOCIATIVE_TO_SECOND,

	    /** Subtype participant to supertype participant. */
        SUBTYPE_TO_SUPERTYPE;
        
        
        /* Properties. */


        /**
         * Returns a flag indicating that this participant mapping type is from
         * an associative object to the first participant.
         * 
         * @return					<tt>true</tt> = from associative object to first participant,
         * 							<br><tt>false</tt> = not from associative object to first participant
         */
        public boolean isAssociativeToFirst()
        {
            return this == ASSOCIATIVE_TO_FIRST;
        }

    }
	

	/* Constants. */

	/**
	 * Empty immutable array of participant mappings.
	 */
	public static final ParticipantMapping[] EMPTY_PARTICIPANT_MAPPINGS = new ParticipantMapping[0];


	/* Instance variables. */

	private ParticipantMappingType m_participantMappingType = ParticipantMappingType.FIRST_TO_SECOND;

	private OOAIdentifier m_targetIdentifier = null;

	/**
	 * Stays empty only until the first setReferentialAttributeMappings, which rejects empty
	 * arrays.
	 */
	private ReferentialAttributeMapping[] m_referentialAttributeMappings = ReferentialAttributeMapping.EMPTY_REFERENTIAL_ATTRIBUTE_MAPPINGS;

	private boolean m_complete = false;

    /**
     * Starts false, but the constructor's listener recomputes it as true for the empty mapping
     * list.
     */
    private boolean m_compatible = false;

    private boolean m_manuallyConstrained = false;


	/* Class. */

	/**
	 * Participant mapping listener.
	 */
	public class ParticipantMappingListener implements PropertyChangeListener, Serializable
	{

		/* Construction. */

		/**
		 * Constructs a participant mapping listener.
		 */
		public ParticipantMappingListener()
		{
			// This runs from the element's constructor after the field initializers, so the target
			// identifier is null and the mappings are empty. Only the parent participant, a binary
			// relationship and the participant's object get listeners, the browser label stays
			// unset, complete becomes false and compatible becomes true.
			checkDeleted();
		}

		/**
		 * Checks for the deleted condition. Removes listeners when deleted,
		 * or adds listeners when not deleted.
		 */
		protected void checkDeleted()
		{
			if (isDeleted())
			{
				removePropertyChangeListener((Participant<?>)getParent());

				OOAIdentifier identifier = m_targetIdentifier;
                if (identifier != null)
                	removePropertyChangeListener(identifier);

                for (ReferentialAttributeMapping referentialAttributeMapping: m_referentialAttributeMappings)
                	removePropertyChangeListener(referentialAttributeMapping);
			}
			else
			{
				addPropertyChangeListener((Participant<?>)getParent());

				OOAIdentifier identifier = m_targetIdentifier;
                if (identifier != null)
                    addPropertyChangeListener(identifier);

                for (ReferentialAttributeMapping referentialAttributeMapping: m_referentialAttributeMappings)
                	addPropertyChangeListener(referentialAttributeMapping);

                // While deleted, the listeners were detached and events ignored, so on restore
                // every derived value is rebuilt from the current state.
                setElementID();
                setBrowserLabel();
                setDictionaryEntry();
                setComplete();
                setCompatible();
                setManuallyConstrained();
			}
		}

		/**
		 * Removes this listener from the specified participant.
		 * 
		 * @param participant		participant to stop listening to
		 */
		protected void removePropertyChangeListener(Participant<?> participant)
		{
			participant.removePropertyChangeListener(this);

			// Only a binary relationship is listened to, since "composed" from a
			// BinaryRelationship is the only relationship event handled.
			Relationship relationship = participant.getParent();
			if (relationship instanceof BinaryRelationship)
				relationship.removePropertyChangeListener(this);

			participant.getObject().removePropertyChangeListener(this);
		}

		/**
		 * Removes this listener from the specified identifier.
		 * 
		 * @param identifier		identifier to stop listening to
		 */
		protected void removePropertyChangeListener(OOAIdentifier identifier)
		{
			identifier.removePropertyChangeListener(this);
			identifier.getParent().removePropertyChangeListener(this);
		}

		/**
		 * Removes this listener from the specified referential attribute mapping.
		 * 
		 * @param referentialAttributeMapping		referential attribute mapping to stop listening to
		 */
		protected void removePropertyChangeListener(ReferentialAttributeMapping referentialAttributeMapping)
		{
			referentialAttributeMapping.removePropertyChangeListener(this);

			referentialAttributeMapping.getReferentialAttribute().removePropertyChangeListener(this);

			referentialAttributeMapping.getIdentifyingAttribute().removePropertyChangeListener(this);
		}

		/**
		 * Adds this listener to the specified participant.
		 * 
		 * @param participant		participant to listen to
		 */
		protected void addPropertyChangeListener(Participant<?> participant)
		{
			participant.addPropertyChangeListener(this);

			Relationship relationship = participant.getParent();
			if (relationship instanceof BinaryRelationship)
				relationship.addPropertyChangeListener(this);

			participant.getObject().addPropertyChangeListener(this);
		}

		/**
		 * Adds this listener to the specified identifier.
		 * 
		 * @param identifier		identifier to start listening to
		 */
		protected void addPropertyChangeListener(OOAIdentifier identifier)
		{
			identifier.addPropertyChangeListener(this);
			identifier.getParent().addPropertyChangeListener(this);
		}

		/**
		 * Adds this listener to the specified referential attribute mapping. The listener
		 * is added to the identifying attribute allowing duplicates.
		 * 
		 * @param referentialAttributeMapping		referential attribute mapping to start listening to
		 */
		protected void addPropertyChangeListener(ReferentialAttributeMapping referentialAttributeMapping)
		{
			referentialAttributeMapping.addPropertyChangeListener(this);

			referentialAttributeMapping.getReferentialAttribute().addPropertyChangeListener(this);

			// Each referential attribute mapping adds its own registration on the identifying
			// attribute, even when another mapping already points at the same attribute. Additions
			// here and removals in checkDeleted and propertyChange must stay paired one for one
			// per mapping.
			referentialAttributeMapping.getIdentifyingAttribute().addPropertyChangeListenerAllowingDuplicates(this);
		}


		/* Listener interface. */

		/**
		 * Receives update notifications.
		 * 
		 * @param event				property change event
		 */
		public void propertyChange(PropertyChangeEvent event)
		{
			Object obj = event.getSource();
			String name = event.getPropertyName();

			if (obj == ParticipantMapping.this)
			{
				// Property names are compared with ==, so an event matches only when the firing
				// side passed the very same interned String, as constants and literals are; a name
				// built at run time would never match. "deleted" is tested before the isDeleted()
				// guard so delete and restore events still reach checkDeleted, while every other
				// event is ignored while deleted.
				if (name == "deleted")
					checkDeleted();
				else if (isDeleted())
					return;
				else if (name == TARGET_IDENTIFIER_PROPERTY)
				{
					// Listeners move from the old identifier and its object to the new ones before
					// anything is recomputed; on the first set the old value is null and
					// instanceof skips it.
					Object value = event.getOldValue();
					if (value instanceof OOAIdentifier)
						removePropertyChangeListener((OOAIdentifier)value);

					value = event.getNewValue();
					if (value instanceof OOAIdentifier)
						addPropertyChangeListener((OOAIdentifier)value);

                    setElementID();
                    setBrowserLabel();
                    setComplete();
				}
                else if (name == REFERENTIAL_ATTRIBUTE_MAPPING_PROPERTY)
				{
					// Only single mappings are rewired here, so fireChildChanges must report each
					// added or removed child in its own event; an array-valued event would leave
					// the listeners unchanged.
					Object value = event.getOldValue();
					if (value instanceof ReferentialAttributeMapping)
						removePropertyChangeListener((ReferentialAttributeMapping)value);

					value = event.getNewValue();
					if (value instanceof ReferentialAttributeMapping)
						addPropertyChangeListener((ReferentialAttributeMapping)value);

					setBrowserLabel();
                    setComplete();
                    setCompatible();
                    setManuallyConstrained();
				}
			}
			else if (obj instanceof Participant<?>)
			{
				// Events from the parent participant. Only the object's listener moves on an
				// object change, since the participant itself stays registered; a role swap
				// changes only the swapped mapping type, so only the dictionary entry is
				// refreshed.
				if (name == "object")
				{
					Object value = event.getOldValue();
					if (value instanceof OOAObject)
						((OOAObject)value).removePropertyChangeListener(this);

					value = event.getNewValue();
					if (value instanceof OOAObject)
						((OOAObject)value).addPropertyChangeListener(this);

                    setElementID();
                    setBrowserLabel();
				}
                else if (name == "participantTypeSwapped")
                	setDictionaryEntry();
			}
			else if (obj instanceof OOAIdentifier)
			{
				if (name == "identifyingAttribute")
                {
                    setBrowserLabel();
                    setComplete();
                }
			}
			else if (obj instanceof BinaryRelationship)
			{
				if (name == "composed")
					setBrowserLabel();
			}
			else if (obj instanceof OOAObject)
			{
				// An object name feeds both the element ID and the label; the event may come from
				// the source object, the target object or the target identifier's object.
				if (name == "name")
				{
                    setElementID();
                    setBrowserLabel();
				}
			}
			else if (obj instanceof ReferentialAttributeMapping)
			{
				if (name == "referentialAttribute" ||
                        name == "identifyingAttribute")
				{
					// Only the attribute's own listener moves. A new identifying attribute is
					// added here with the duplicate-allowing add, as in
					// addPropertyChangeListener.
					Object value = event.getOldValue();
					if (value instanceof Attribute)
						((Attribute)value).removePropertyChangeListener(this);

					value = event.getNewValue();
					if (value instanceof Attribute)
					{
						if (name == "identifyingAttribute")
							((Attribute)value).addPropertyChangeListenerAllowingDuplicates(this);
						else
							((Attribute)value).addPropertyChangeListener(this);
					}

					setBrowserLabel();
                    setComplete();
                    setCompatible();
				}
				else if (name == "manuallyConstrained")
				{
					setBrowserLabel();
					setManuallyConstrained();
				}
				else if (name == "loopConstrained")
					setBrowserLabel();
				else if (name == "constrained")
					setBrowserLabel();
			}
            else if (obj instanceof Attribute)
            {
                if (name == "name")
                    setBrowserLabel();
                else if (name == "attributeSubtype")
                {
                    setBrowserLabel();
                    setCompatible();
                }
                else if (name == "baseAttribute")
                {
                    setBrowserLabel();
                    setCompatible();
                }
                else if (name == "dataType")
                {
                    setBrowserLabel();
                    setCompatible();
                }
            }
		}

	}


	/* Construction. */

	/**
	 * Constructs a participant mapping.
	 * 
	 * @param parent				parent participant
	 */
	public ParticipantMapping(Participant<F> parent)
	{
		super(parent, OOADictionary.PARTICIPANT_MAPPING);

		// The listener registers on this element so its own property changes reach it;
		// constructing it also wires the listeners on related elements.
		addPropertyChangeListener(new ParticipantMappingListener());
	}


	/* Properties. */

    
    /**
     * Returns the source object.
     * 
     * @return                  source object
     */
    public OOAObject getSourceObject()
    {
        return getParent().getObject();
    }
    
    
    /**
     * Returns the participant mapping type.
     *
     * @return                  participant mapping type
     */
    public final ParticipantMappingType getParticipantMappingType()
    {
        return m_participantMappingType;
    }

    /**
     * Sets the participant mapping type.
     *
     * @param type				participant mapping type
     */
    protected void setParticipantMappingType(ParticipantMappingType type)
    {
	    // Changing the type refreshes only the dictionary entry. No event is fired, so listeners,
	    // element ID and label are not rebuilt here.
	    if (type == null)
		    throw new NullPointerException("Participant mapping type required");

        m_participantMappingType = type;

        setDictionaryEntry();
    }

    /**
     * Returns the participant mapping type when the roles are swapped.
     *
     * @return                  participant mapping type
     */
    public ParticipantMappingType getSwappedParticipantMappingType()
    {
        // Only a binary relationship with swapped roles changes the result: first and second are
        // exchanged in direct and associative types, so ASSOCIATIVE_TO_FIRST becomes
        // ASSOCIATIVE_TO_SECOND. Subtype-supertype mappings and unswapped roles return the stored
        // type.
        Relationship relationship = getParent().getParent();

        if (relationship instanceof BinaryRelationship) 
        {
            BinaryRelationship binary = (BinaryRelationship)relationship;

            if (binary.isFirstAndSecondRolesSwapped())
            {
                switch (m_participantMappingType)
                {
					case FIRST_TO_SECOND:
						return ParticipantMappingType.SECOND_TO_FIRST;

					case SECOND_TO_FIRST:
						return ParticipantMappingType.FIRST_TO_SECOND;

					case ASSOCIATIVE_TO_FIRST:
						return ParticipantMappingType.ASSOCIATIVE_TO_SECOND;

					case ASSOCIATIVE_TO_SECOND:
						return ParticipantMappingType.ASSOCIATIVE_TO_FIRST;

					case SUBTYPE_TO_SUPERTYPE:
						break;

					default:
						throw new Error("Case required for " + m_participantMappingType);
                }
            }
        }

        return m_participantMappingType;
    }

	/**
	 * Returns the target participant.
	 * 
	 * @return        			target participant
	 */
	public Participant getTargetParticipant()
	{
		// Uses the stored type, not the swapped one. Returns null when the type does not suit the
		// relationship kind, as with SUBTYPE_TO_SUPERTYPE under a binary relationship.
		ParticipantMappingType type = m_participantMappingType;
		Relationship relationship = (Relationship)getParent().getParent();

		switch (type)
		{
			case FIRST_TO_SECOND:
			case ASSOCIATIVE_TO_SECOND:
				if (relationship instanceof BinaryRelationship)
					return ((BinaryRelationship)relationship).getSecondParticipant();
				break;

			case SECOND_TO_FIRST:
			case ASSOCIATIVE_TO_FIRST:
				if (relationship instanceof BinaryRelationship)
					return ((BinaryRelationship)relationship).getFirstParticipant();
				break;

			case SUBTYPE_TO_SUPERTYPE:
				if (relationship instanceof SubtypeSupertypeRelationship)
					return ((SubtypeSupertypeRelationship)relationship).getSupertypeParticipant();
				break;

			default:
				throw new Error("Case required for " + type);
		}

		return null;
	}

	/**
	 * Returns the target object for this mapping. May be <tt>null</tt> 
	 * when no target participant has been set.
	 * 
	 * @return       			target object for this mapping
	 */
	public OOAObject getTargetObject()
	{
	    Participant participant = getTargetParticipant();
	    return participant != null ? participant.getObject() : null;
	}

    /**
     * Returns the target identifier.
     *
     * @return         			target identifier
     */
    public final OOAIdentifier getTargetIdentifier()
    {
        return m_targetIdentifier;
    }

    /**
     * Sets the target identifier.
     *
     * @param targetIdentifier	target identifier
     */
    public void setTargetIdentifier(OOAIdentifier targetIdentifier)
    {
	    // The identifier's owner is not checked here; validate rejects an identifier that does not
	    // belong to the target object.
	    if (targetIdentifier == null)
		    throw new NullPointerException("Target identifier required");

        OOAIdentifier oldValue = m_targetIdentifier;
        m_targetIdentifier = targetIdentifier;
        firePropertyChange(TARGET_IDENTIFIER_PROPERTY, oldValue, targetIdentifier);
    }

    /**
     * Returns the referential attribute mappings.
     *
     * @return         			referential attribute mappings
     */
    public ReferentialAttributeMapping[] getReferentialAttributeMappings()
    {
        // A copy, so callers cannot change the stored array without going through the setter and
        // its events.
        return m_referentialAttributeMappings.clone();
    }

    /**
     * Sets the referential attribute mappings.
     * 
     * @param mappings			one or more referential attribute mappings
     */
    public void setReferentialAttributeMappings(ReferentialAttributeMapping[] mappings)
    {
	    if (mappings == null)
		    throw new NullPointerException("Referential attribute mappings required");

	    // Empty arrays are rejected, so once set there is always at least one mapping; only a
	    // newly constructed element holds the empty default.
	    if (mappings.length == 0)
		    throw new IllegalArgumentException("One or more referential attribute mappings required");

	    ReferentialAttributeMapping[] oldValue = m_referentialAttributeMappings;
        m_referentialAttributeMappings = ArrayHelper.newCheckedArray(mappings);
        fireChildChanges(REFERENTIAL_ATTRIBUTE_MAPPING_PROPERTY, oldValue, mappings);
    }
    
    /**
     * Returns the referential attribute mapping count.
     * 
     * @return                  referential attribute mapping count
     */
    public int getReferentialAttributeMappingCount()
    {
        return m_referentialAttributeMappings.length;
    }

	/**
	 * Creates and returns a new referential attribute mapping.
	 *
     * @return                  new referential attribute mapping
	 */
    protected ReferentialAttributeMapping createReferentialAttributeMapping()
    {
        return new ReferentialAttributeMapping<>(this);
    }

	/**
	 * Creates and returns a new referential attribute mapping.
	 *
	 * @param referentialAttribute		referential attribute
	 * @param identifyingAttribute		identifying attribute
	 * @param manuallyConstrained		manually constrained flag
     * @return                  		new referential attribute mapping
	 */
    public ReferentialAttributeMapping createReferentialAttributeMapping(Attribute referentialAttribute,
            Attribute identifyingAttribute, boolean manuallyConstrained)
    {
        return new ReferentialAttributeMapping<>(this, referentialAttribute,
                identifyingAttribute, manuallyConstrained);
    }

	/**
	 * Returns the referential attribute mapping for the specified referential attribute.
	 * Returns <tt>null</tt> when not found.
	 * 
	 * @param referentialAttribute		referential attribute
	 * @return							referential attribute mapping
	 */
	public ReferentialAttributeMapping getReferentialAttributeMappingByReferentialAttribute(
	        Attribute referentialAttribute)
	{
	    for (ReferentialAttributeMapping referentialAttributeMapping :
	            m_referentialAttributeMappings)
	    {
	    	// Matches by identity and returns the first match when several mappings share an
	    	// attribute.
	    	if (referentialAttributeMapping.getReferentialAttribute() == referentialAttribute)
	    		return referentialAttributeMapping;
	    }

		return null;
	}

    /**
     * Returns the referential attribute mapping for the specified identifying attribute.
     * Returns <tt>null</tt> when not found.
     * 
     * @param identifyingAttribute		identifying attribute
     * @return							referential attribute mapping
     */
	public ReferentialAttributeMapping getReferentialAttributeMappingByIdentifyingAttribute(
            Attribute identifyingAttribute)
    {
        for (ReferentialAttributeMapping referentialAttributeMapping :
                m_referentialAttributeMappings)
        {
            if (referentialAttributeMapping.getIdentifyingAttribute() == identifyingAttribute)
                return referentialAttributeMapping;
        }

        return null;
    }

	/**
	 * Returns the referential attributes sorted by order.
	 * 
	 * @return							referential attributes sorted by order
	 */
	public Attribute[] getReferentialAttributesSortedByOrder()
	{
		ReferentialAttributeMapping[] referentialAttributeMappings = m_referentialAttributeMappings;
		Attribute[] referentialAttributes = new Attribute[referentialAttributeMappings.length];

		for (int i = 0; i < referentialAttributeMappings.length; i++)
		    referentialAttributes[i] = referentialAttributeMappings[i].getReferentialAttribute();

		// Sorted by each attribute's own order, independent of the mapping order.
		return OrderedElementHelper.getElementsSortedByOrder(referentialAttributes);
	}

	/**
	 * Returns the count of referential attributes with a finalized initial value.
	 * 
	 * @return                  count of finalized initial value referential attributes
	 */
	public int getReferentialLiteralAttributeCount()
	{
		int count = 0;

		for (ReferentialAttributeMapping referentialAttributeMapping :
		        m_referentialAttributeMappings)
		{
			// Counted once per mapping, so an attribute used by two mappings counts twice.
			if (referentialAttributeMapping.getReferentialAttribute().isInitialValueFinal())
				count++;
		}

		return count;
	}

    /**
     * Normalizes the referential attribute mappings with respect to the target identifier.
     * 
     * @return                  <tt>true</tt> = successfully normalized the referential attribute mappings,
     * 							<br><tt>false</tt> = cannot normalize the referential attribute mappings
     */
    protected boolean normalizeReferentialAttributeMappings()
    {
        // Rebuilds the mappings in the target identifier's attribute order, keeping only mappings
        // whose identifying attribute is in the identifier and whose referential attribute has a
        // referential subtype. Where two mappings share an identifying attribute only the first is
        // kept. Example: identifier (A, B) with mappings for B, X, A becomes A, B. Returns false,
        // leaving the mappings untouched, without a target identifier, with no mappings, or when
        // none survive.
        OOAIdentifier fTargetIdentifier = m_targetIdentifier;
        if (fTargetIdentifier == null || m_referentialAttributeMappings.length == 0)
            return false;

        List<ReferentialAttributeMapping> referentialAttributeMappings = null;

        for (Attribute identifyingAttribute : fTargetIdentifier.getIdentifyingAttributes())
        {
            ReferentialAttributeMapping referentialAttributeMapping =
                getReferentialAttributeMappingByIdentifyingAttribute(identifyingAttribute);

            if (referentialAttributeMapping != null)
            {
                Attribute referentialAttribute = referentialAttributeMapping.getReferentialAttribute();
                AttributeSubtype referentialAttributeSubtype = referentialAttribute.getAttributeSubtype();

                if (referentialAttributeSubtype.isReferentialAttribute())
                {
                    if (referentialAttributeMappings == null)
                        referentialAttributeMappings = new ArrayList<ReferentialAttributeMapping>();

                    referentialAttributeMappings.add(referentialAttributeMapping);
                }
            }
        }

        if (referentialAttributeMappings == null)
            return false;

        setReferentialAttributeMappings(referentialAttributeMappings.toArray(
                new ReferentialAttributeMapping[referentialAttributeMappings.size()]));

        return true;
    }

    /**
     * Returns a flag indicating whether identifying attributes are mapped.
     * 
     * @return                  <tt>true</tt> = identifying attributes are mapped,
     * 							<br><tt>false</tt> = identifying attributes are not mapped
     */
    public final boolean isComplete()
    {
        return m_complete;
    }
    
    /**
     * Updates the <tt>complete</tt> flag.
     */
    public void setComplete()
    {
        // Complete only when a target identifier is set and every one of its identifying
        // attributes has a mapping. Extra mappings do not matter, and an identifier with no
        // identifying attributes counts as complete.
        boolean complete = false;

        OOAIdentifier targetIdentifier = m_targetIdentifier;
        if (targetIdentifier != null)
        {
            complete = true;

            for (Attribute identifyingAttribute : targetIdentifier.getIdentifyingAttributes())
            {
                if (getReferentialAttributeMappingByIdentifyingAttribute(identifyingAttribute) == null)
                {
                    complete = false;
                    break;
                }
            }
        }

        boolean oldValue = m_complete;
        m_complete = complete;
        fireDerivedChange(COMPLETE_PROPERTY, oldValue, complete);
    }

    /**
     * Returns a flag indicating whether the referential attribute mappings
     * are compatible.
     * 
     * @return                  <tt>true</tt> = referential attribute mappings are compatible,
     * 							<br><tt>false</tt> = referential attribute mappings are not compatible
     */
    public final boolean isCompatible()
    {
        return m_compatible;
    }

	/**
	 * Updates the <tt>compatible</tt> flag.
	 */
	public void setCompatible()
	{
	    // No mappings at all counts as compatible.
	    boolean compatible = true;

	    for (ReferentialAttributeMapping referentialAttributeMapping :
	            m_referentialAttributeMappings)
	    {
	    	if (!referentialAttributeMapping.isCompatible())
	    	{
	    		compatible = false;
	    		break;
	    	}
	    }

	    boolean oldValue = m_compatible;
	    m_compatible = compatible;
		fireDerivedChange(COMPATIBLE_PROPERTY, oldValue, compatible);
	}

    /**
     * Returns a flag indicating whether this mapping contains manual constraints.
     * 
     * @return                  <tt>true</tt> = this mapping contains manual constraints,
     *                          <br><tt>false</tt> = this mapping does not contain manual constraints
     */
    public final boolean isManuallyConstrained()
    {
        return m_manuallyConstrained;
    }

    /**
	 * Updates the <tt>manuallyConstrained</tt> flag.
	 */
	public void setManuallyConstrained()
	{
	    // One manually constrained mapping is enough; no mappings gives false.
	    boolean manuallyConstrained = false;

	    for (ReferentialAttributeMapping referentialAttributeMapping :
	            m_referentialAttributeMappings)
	    {
	    	if (referentialAttributeMapping.isManuallyConstrained())
	    	{
                manuallyConstrained = true;
	    		break;
	    	}
	    }

        boolean oldValue = m_manuallyConstrained;
        m_manuallyConstrained = manuallyConstrained;
		fireDerivedChange(MANUALLY_CONSTRAINED_PROPERTY, oldValue, manuallyConstrained);
	}

	/**
	 * Returns a flag indicating that this mapping is navigation conditional.
	 *
	 * @return                  <tt>true</tt> = navigation is conditional,
	 *                          <br><tt>false</tt> = navigation is unconditional
	 */
	public boolean isNavigationConditional()
	{
		ParticipantMappingType type = m_participantMappingType;
		switch (type)
		{
			// A missing target participant counts as conditional navigation.
			case FIRST_TO_SECOND:
		    {
				Participant secondParticipant = getTargetParticipant();
				return (secondParticipant == null || secondParticipant.isConditional());
			}

			case SECOND_TO_FIRST:
			{
				Participant firstParticipant = getTargetParticipant();
				return (firstParticipant == null || firstParticipant.isConditional());
			}

			// Associative mappings take the conditionality of this mapping's own participant, not
			// of the target.
			case ASSOCIATIVE_TO_FIRST:
			case ASSOCIATIVE_TO_SECOND:
				return getParent().isConditional();

			case SUBTYPE_TO_SUPERTYPE:
				return false;

			default:
				throw new Error("Case required for " + type);
		}
	}


	/* Internal operations. */

	/**
	 * Appends an HTML row for the specified identifying attribute, which has
	 * no referential attribute mapping.
	 *
	 * @param builder				HTML string builder
	 * @param identifyingAttribute	identifying attribute
	 */
	protected void appendHTMLReferentialAttributeMappingRow(StringBuilder builder,
	        Attribute identifyingAttribute)
	{
		// Same three-cell layout as the mapping row: empty referential cell, arrow and identifying
		// attribute in warning style, empty constraint cell.
		String cellOpen = "<td>";
		String cellClose = "</td>";

		builder.append("<tr>")
				.append(cellOpen)
				.append(cellClose);

		builder.append(cellOpen)
				.append("&nbsp;")
				.append("<code>")
				.append("&#8594;")
				.append("</code>")
				.append(' ');
		identifyingAttribute.appendHTMLQualifiedName(builder, HTMLConstants.ReferenceStyle.WARNING);
		builder.append(cellClose);

		builder.append(cellOpen).append(cellClose);

		builder.append("</tr>");
	}

	/**
	 * Appends an HTML row for the specified referential attribute mapping.
	 *
	 * @param builder				HTML string builder
	 * @param referentialAttributeMapping		referential attribute mapping
	 * @param identifyingAttributeInvalid		<tt>true</tt> = identifying attribute not used in target identifier,
	 * 											<br><tt>false</tt> = identifying attribute used in target identifier
	 * @param constrainedSuffix					suffix for constrained referential attribute mapping
	 */
	protected void appendHTMLReferentialAttributeMappingRow(StringBuilder builder,
	        ReferentialAttributeMapping referentialAttributeMapping,
		    boolean identifyingAttributeInvalid, String constrainedSuffix)
	{
		String cellOpen = "<td>";
		String cellClose = "</td>";

		builder.append("<tr>")
				.append(cellOpen);

		Attribute referentialAttribute = referentialAttributeMapping.getReferentialAttribute();
		AttributeSubtype referentialAttributeSubtype = referentialAttribute.getAttributeSubtype();

		// Error style when the referential attribute is not of a referential subtype, warning when
		// the mapping is incompatible, plain reference otherwise.
		if (!referentialAttributeSubtype.isReferentialAttribute())
		    referentialAttribute.appendHTMLQualifiedName(builder, HTMLConstants.ReferenceStyle.ERROR);
		else if (!referentialAttributeMapping.isCompatible())
		    referentialAttribute.appendHTMLQualifiedName(builder, HTMLConstants.ReferenceStyle.WARNING);
		else
		    referentialAttribute.appendHTMLQualifiedName(builder, HTMLConstants.ReferenceStyle.REFERENCE);

		builder.append(cellClose)
				.append(cellOpen)
				.append("&nbsp;")
				.append("<code>")
				.append("&#8594;")
				.append("</code>")
				.append(' ');
		Attribute identifyingAttribute = referentialAttributeMapping.getIdentifyingAttribute();

		if (identifyingAttributeInvalid)
		    identifyingAttribute.appendHTMLQualifiedName(builder, HTMLConstants.ReferenceStyle.ERROR);
		else
		    identifyingAttribute.appendHTMLQualifiedName(builder, HTMLConstants.ReferenceStyle.REFERENCE);

		builder.append(cellClose)
				.append(cellOpen)
				.append("&nbsp;");

		referentialAttributeMapping.appendConstrainedSuffix(builder, constrainedSuffix);

		builder.append(cellClose)
				.append("</tr>");
	}


	/* ModelElement interface. */

	/**
	 * Sets the dictionary entry for this element based on the swapped participant mapping type.
	 */
	public void setDictionaryEntry()
	{
		// The swapped type is used so the dictionary entry follows the roles as currently
		// arranged.
		ParticipantMappingType type = getSwappedParticipantMappingType();

		OOADictionaryEntry dictionaryEntry;

		switch (type)
		{
			case FIRST_TO_SECOND:
				dictionaryEntry = OOADictionary.FIRST_TO_SECOND_MAPPING;
				break;

			case SECOND_TO_FIRST:
				dictionaryEntry = OOADictionary.SECOND_TO_FIRST_MAPPING;
				break;

			case ASSOCIATIVE_TO_FIRST:
				dictionaryEntry = OOADictionary.ASSOCIATIVE_TO_FIRST_MAPPING;
				break;

			case ASSOCIATIVE_TO_SECOND:
				dictionaryEntry = OOADictionary.ASSOCIATIVE_TO_SECOND_MAPPING;
				break;

			case SUBTYPE_TO_SUPERTYPE:
				dictionaryEntry = OOADictionary.SUBTYPE_TO_SUPERTYPE_MAPPING;
				break;

			default:
				throw new Error("Case required for " + type);
		}

		setDictionaryEntry(dictionaryEntry);
	}

    /**
     * Returns the notation owner for this element.
     *
     * @return                  notation owner for this element
     */
    public NotationOwner getNotationOwner()
    {
        return getParent().getNotationOwner();
    }

	/**
	 * Appends children to the specified list buffer.
	 * 
	 * @param list				list to append children to
	 */
	protected void addChildren(List<ModelElement> list)
	{
		super.addChildren(list);

		addChildren(list, m_referentialAttributeMappings);
	}

    /**
     * Sets the element ID.
     */
    public void setElementID()
    {
        // The element ID is left as it was until both objects are known. Example: "Dog → Owner".
        OOAObject source = getSourceObject();
        OOAObject target = getTargetObject();
        if (source == null || target == null)
            return;

        String elementID = source.getName().getOriginalText() + ' ' +
                '\u2192' + ' ' + target.getName().getOriginalText();

        setElementID(elementID);
    }
    
    /**
     * Returns the quoted element ID.
     *
     * @return                  quoted element ID
     */
    public String getQuotedElementID()
    {
        // Falls back to the inherited quoting until both objects are known.
        OOAObject source = getSourceObject();
        OOAObject target = getTargetObject();
        if (source == null || target == null)
            return super.getQuotedElementID();

        String sourceLiteral =
            StringHelper.toJavaStringLiteral(source.getName().getOriginalText());

        String targetLiteral =
            StringHelper.toJavaStringLiteral(target.getName().getOriginalText());

        StringBuilder elementID = new StringBuilder(sourceLiteral.length() + 3 + targetLiteral.length() - 0);

        // The two results of toJavaStringLiteral are joined by dropping the source's closing quote
        // and the target's opening quote, so each literal must start and end with a quote
        // character. Example: "Dog" (5 chars) and "Owner" (7 chars) give "Dog → Owner", 13 chars,
        // within the 15 reserved.
        elementID.append(sourceLiteral, 0, sourceLiteral.length() - 1);

        elementID.append(' ');
        elementID.append('\u2192');
        elementID.append(' ');

        elementID.append(targetLiteral, 1, targetLiteral.length());

        return elementID.toString();
    }

	/**
	 * Updates the browser label.
	 */
	public void setBrowserLabel()
	{
	    OOAIdentifier targetIdentifier = m_targetIdentifier;
        // No label is built until a target identifier is set; any earlier label stays.
        if (targetIdentifier == null)
            return;

        StringBuilder text = new StringBuilder(200);

        text.append("<html>");
        text.append("<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\">");

        Attribute[] identifyingAttributes = Attribute.EMPTY_ATTRIBUTES;
        // Identifying attributes are listed only when the identifier belongs to the current target
        // object. Otherwise the list stays empty and every mapping falls to the second pass, shown
        // in the error style.
        if (targetIdentifier.getParent() == getTargetObject())
            identifyingAttributes = targetIdentifier.getIdentifyingAttributes();

        String constrainedSuffix = getNotation().getValue("(c)", "{c}");

        // First pass: one row per identifying attribute in identifier order, with a warning row
        // when it has no mapping.
        for (Attribute identifyingAttribute : identifyingAttributes)
        {
            ReferentialAttributeMapping referentialAttributeMapping =
                getReferentialAttributeMappingByIdentifyingAttribute(identifyingAttribute);

            if (referentialAttributeMapping == null)
				appendHTMLReferentialAttributeMappingRow(text, identifyingAttribute);
			else
				appendHTMLReferentialAttributeMappingRow(text, referentialAttributeMapping, false, constrainedSuffix);
        }

		// Process mappings whose identifying attribute is not in the target identifier.
	    for (ReferentialAttributeMapping referentialAttributeMapping : m_referentialAttributeMappings)
	    {
	        boolean identifyingAttributeInvalid = true;

		    for (Attribute identifyingAttribute : identifyingAttributes)
		    {
		        if (referentialAttributeMapping.getIdentifyingAttribute() == identifyingAttribute)
                {
                    identifyingAttributeInvalid = false;
                    break;
                }
		    }

			if (identifyingAttributeInvalid)
			    appendHTMLReferentialAttributeMappingRow(text, referentialAttributeMapping,
			    true, constrainedSuffix);
	    }

		text.append("</table>");
        text.append("</html>");

		setBrowserLabel(text.toString());
	}

    /**
     * Returns a flag indicating that this element can be deleted from its parent.
     * 
     * @return                  <tt>true</tt> The element can be deleted from its parent,
     *                          <br><tt>false</tt> The element cannot be deleted from its parent
     */
    public boolean canDeleteFromParent()
    {
        // Deletable only when the parent's lookup for this type returns this very instance.
        return getParent().getParticipantMappingByType(
            m_participantMappingType) == this;
    }

    /**
     * Deletes this element from its parent.
     * 
     * @return                  <tt>true</tt> The element was deleted from its parent,
     *                          <br><tt>false</tt> The element could not be deleted from its parent
     */
    public boolean deleteFromParent()
    {
        return getParent().removeParticipantMapping(this);
    }


    /* XMLSerializable interface. */

    /**
     * Returns the XML element name.
     * 
     * @return                  XML element name
     */
    public String getXMLElementName()
    {
		// Also chosen from the swapped type, so the element name written can differ from the
		// stored type when roles are swapped.
		ParticipantMappingType type = getSwappedParticipantMappingType();
		switch (type)
		{
			case FIRST_TO_SECOND:
				return XML_FIRST_TO_SECOND_MAPPING_ELEMENT;

			case SECOND_TO_FIRST:
				return XML_SECOND_TO_FIRST_MAPPING_ELEMENT;

			case ASSOCIATIVE_TO_FIRST:
				return XML_ASSOCIATIVE_TO_FIRST_MAPPING_ELEMENT;

			case ASSOCIATIVE_TO_SECOND:
                return XML_ASSOCIATIVE_TO_SECOND_MAPPING_ELEMENT;

			case SUBTYPE_TO_SUPERTYPE:
				return XML_SUBTYPE_TO_SUPERTYPE_MAPPING_ELEMENT;

			default:
				throw new Error("Case required for " + type);
		}
    }


	/* Validation. */

	/**
	 * Validates this model element.
	 * 
	 * @throws ModelElement.ValidationException			this model element is invalid
	 */
	public void validate() throws ModelElement.ValidationException
	{
		super.validate();

		OOAObject source = getSourceObject();
		if (source == null)
			throw new ModelElement.ValidationException(this, "Source object not set");

		OOAObject target = getTargetObject();
		if (target == null)
			throw new ModelElement.ValidationException(this, "Target object not set");

		OOAIdentifier targetIdentifier = m_targetIdentifier;
		if (targetIdentifier == null)
			throw new ModelElement.ValidationException(this, "Target identifier not set");

		if (targetIdentifier.getParent() != target)
			throw new ModelElement.ValidationException(this, "Target identifier parent object invalid");

		// Normalizing replaces the mappings array, so validating can change the model and fire
		// change events. The earlier checks ensure the target identifier is set and owned by the
		// target object first.
		if (!normalizeReferentialAttributeMappings())
			throw new ModelElement.ValidationException(this, "Failed to normalize referential attribute mappings");
	}


	/* XMLSerializable interface. */

	/**
	 * Appends XML attributes for this model element with optional default attributes and derived data
	 * to the specified string buffer.
	 *
	 * @param xml				string buffer to append XML to
	 * @param attributes		<tt>true</tt> = include default values,
	 * 							<br><tt>false</tt> = exclude default values
	 * @param derivedAttributes	<tt>true</tt> = include derived attributes,
	 * 							<br><tt>false</tt> = exclude derived attributes
	 */
	public void appendXMLAttributes(StringBuilder xml, boolean attributes, boolean derivedAttributes)
	{
		super.appendXMLAttributes(xml, attributes, derivedAttributes);

		// Requires a target identifier; the field stays null until setTargetIdentifier or parsing
		// sets it.
		appendXMLAttribute(xml, XML_TARGET_IDENTIFIER_ATTRIBUTE, m_targetIdentifier.getQualifiedIdentifierID());
	}

	/**
	 * Appends XML content for this model element with optional default attributes and derived data to the XML
	 * string buffer.
	 *
	 * @param xml				string buffer to append XML to
	 * @param attributes		<tt>true</tt> = include default values,
	 * 							<br><tt>false</tt> = exclude default values
	 * @param derivedAttributes	<tt>true</tt> = include derived attributes,
	 * 							<br><tt>false</tt> = exclude derived attributes
	 * @param indent			number of levels to indent attributes
	 * @param spacesIndent		spaces per indent
	 */
	public void appendXMLContent(StringBuilder xml, boolean attributes, boolean derivedAttributes,
	    int indent, int spacesIndent)
	{
		super.appendXMLContent(xml, attributes, derivedAttributes, indent, spacesIndent);

		for (ReferentialAttributeMapping referentialAttributeMapping : m_referentialAttributeMappings)
			referentialAttributeMapping.appendXMLElement(xml, attributes, derivedAttributes, indent, spacesIndent);
	}

	/**
	 * Parses XML attributes for this model element.
	 *
	 * @param xml								XML attribute text
	 * @param errorOffset						offset reported in parse errors
	 * @throws java.text.ParseException			element attributes are invalid
	 */
	public void parseXMLAttributes(String xml, int errorOffset) throws ParseException
	{
		super.parseXMLAttributes(xml, errorOffset);

	    String qualifiedReference = parseXMLAttribute(xml, XML_TARGET_IDENTIFIER_ATTRIBUTE, errorOffset);
	    if (qualifiedReference == null)
		    throw new ParseException("TargetIdentifier attribute required", errorOffset);

	    // The target object is derived from the mapping type and relationship. While a file is
	    // read the participants join their relationship only after all of them are parsed, so the
	    // target object is then found by the object name that qualifies the reference.
	    int index = qualifiedReference.lastIndexOf('.');
	    OOAObject targetObject = getTargetObject();
	    if (targetObject == null && index > 0)
		    targetObject = ((InformationModel)getParent().getParent().getParent()).getObjectByName(
		            OOAName.valueOf(qualifiedReference.substring(0, index)));
	    if (targetObject == null)
		    throw new ParseException("Target object not set", errorOffset);

	    IdentifierID identifierID;

	    // Only the text after the last '.' is read as the identifier ID. The identifier is then
	    // looked up by order number on the target object, so a parsed identifier always belongs to
	    // that object.
		if (index < 0)
		    identifierID = IdentifierID.valueOf(qualifiedReference);
		else
		    identifierID = IdentifierID.valueOf(qualifiedReference.substring(index + 1));

		if (identifierID == null)
		    throw new ParseException("Target identifier reference invalid: " +
		            StringHelper.toJavaStringLiteral(qualifiedReference), errorOffset);

		OOAIdentifier targetIdentifier = targetObject.getIdentifierByOrder(identifierID.getNumber());
		if (targetIdentifier == null)
		    throw new ParseException("Target identifier reference not resolved: " +
		            StringHelper.toJavaStringLiteral(qualifiedReference), errorOffset);

	    setTargetIdentifier(targetIdentifier);
	}

	/**
	 * Parses XML embedded elements for this XML serializable.
	 *
	 * @param xmlLines							XML lines of text
	 * @param position							parse position from which to start parsing
	 * @throws java.text.ParseException			element block is invalid
	 */
	public void parseXMLContent(String[] xmlLines, ParsePosition position) throws ParseException
	{
		super.parseXMLContent(xmlLines, position);

		int index = position.getIndex();

		// A fresh mapping is created before each element test; the one made after the last element
		// is dropped unused.
		ReferentialAttributeMapping referentialAttributeMapping = createReferentialAttributeMapping();
		List<ReferentialAttributeMapping> referentialAttributeMappings = new ArrayList<ReferentialAttributeMapping>();

		// Reads consecutive mapping elements only; the first other line ends the loop and is left
		// at the position index for the caller.
		while (index < xmlLines.length && referentialAttributeMapping.isXMLElement(xmlLines[index]))
		{
			referentialAttributeMapping.parseXMLElement(xmlLines, position);
			referentialAttributeMappings.add(referentialAttributeMapping);

			index = position.getIndex();
			referentialAttributeMapping = createReferentialAttributeMapping();
		}

		// The error offset here is a line index.
		if (referentialAttributeMappings.size() == 0)
		    throw new ParseException("One or more referential attribute mappings required", index);

		// The shared empty array is too short, so toArray allocates one of the right size and the
		// constant stays empty.
		setReferentialAttributeMappings(referentialAttributeMappings.toArray(
		        ReferentialAttributeMapping.EMPTY_REFERENTIAL_ATTRIBUTE_MAPPINGS));
	}

}
