package com.quavetix.model.ooa.informationmodel;

import com.quavetix.model.ModelElement;
import com.quavetix.model.ooa.AbstractOOAElement;
import com.quavetix.model.ooa.NotationOwner;
import com.quavetix.model.ooa.OOADictionary;
import com.quavetix.model.ooa.OOAFactory;
import com.quavetix.model.ooa.OOAName;
import com.quavetix.model.ooa.datatype.DataType;
import com.quavetix.util.StringHelper;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;
import java.text.ParseException;

/**
 * Maps a referential attribute of an object to the corresponding identifying attribute of the
 * related object.
 *
 * @param <F> Model factory type
 */
public class ReferentialAttributeMapping<F extends OOAFactory> extends
      AbstractOOAElement<F, ParticipantMapping<F>>
{
   /**
    * Referential attribute property.
    *
    * @see #getReferentialAttribute
    */
   public static final String REFERENTIAL_ATTRIBUTE_PROPERTY = "referentialAttribute";

   /**
    * Identifying attribute property.
    *
    * @see #getIdentifyingAttribute
    */
   public static final String IDENTIFYING_ATTRIBUTE_PROPERTY = "identifyingAttribute";

   /**
    * Manual constrained property.
    *
    * @see #isManuallyConstrained
    * @see #setManuallyConstrained
    */
   public static final String MANUALLY_CONSTRAINED_PROPERTY = "manuallyConstrained";

   /**
    * Loop constrained property.
    *
    * @see #isLoopConstrained
    * @see #setLoopConstrained
    */
   public static final String LOOP_CONSTRAINED_PROPERTY = "loopConstrained";

   /**
    * Constrained property.
    *
    * @see #isConstrained
    * @see #setConstrained
    */
   public static final String CONSTRAINED_PROPERTY = "constrained";

   /** XML name for a referential attribute mapping element. */
   public static final String XML_REFERENTIAL_ATTRIBUTE_MAPPING_ELEMENT =
      "ReferentialAttributeMapping";

   /** XML name for a referential attribute mapping referential attribute attribute. */
   public static final String XML_REFERENTIAL_ATTRIBUTE_ATTRIBUTE = "ReferentialAttribute";

   /** XML name for a referential attribute mapping identifying attribute attribute. */
   public static final String XML_IDENTIFYING_ATTRIBUTE_ATTRIBUTE = "IdentifyingAttribute";

   /** XML name for a referential attribute mapping manually constrained attribute. */
   public static final String XML_MANUALLY_CONSTRAINED_ATTRIBUTE = "ManuallyConstrained";

   /** XML name for a referential attribute mapping loop constrained attribute. */
   public static final String XML_LOOP_CONSTRAINED_ATTRIBUTE = "LoopConstrained";

   /** XML name for a referential attribute mapping constrained attribute. */
   public static final String XML_CONSTRAINED_ATTRIBUTE = "Constrained";

   /** Empty referential attribute mapping array. */
   public static final ReferentialAttributeMapping[] EMPTY_REFERENTIAL_ATTRIBUTE_MAPPINGS =
      new ReferentialAttributeMapping[0];

   /** Returns true if the data types between the two attributes are compatible. */
   public static boolean isDataTypeCompatible(Attribute referentialAttribute,
      Attribute identifyingAttribute)
   {
      if (referentialAttribute == null)
      {
         // Both attributes are mandatory here; a null argument fails fast instead of being treated
         // as compatible.
         throw new NullPointerException("Referential attribute required");
      }

      if (identifyingAttribute == null)
      {
         throw new NullPointerException("Identifying attribute required");
      }

      DataType referentialAttributeType = referentialAttribute.getDataType();
      DataType identifyingAttributeType = identifyingAttribute.getDataType();

      // If both attributes are referential and refer to different base attributes,
      // consider them to be incompatible
      if (referentialAttribute.getAttributeSubtype().isReferentialAttribute() &&
         identifyingAttribute.getAttributeSubtype().isReferentialAttribute())
      {
         // This check applies only when both attributes are referential and both base attributes
         // resolve; if either base is null, the result falls through to the data type test.
         Attribute referentialBaseAttribute = referentialAttribute.getBaseAttribute();
         Attribute identifyingBaseAttribute = identifyingAttribute.getBaseAttribute();
         if (referentialBaseAttribute != null && identifyingBaseAttribute != null &&
            (referentialBaseAttribute != identifyingBaseAttribute))
         {
            return false;
         }
      }

      // A missing data type on either side counts as compatible, so only two known, different
      // types (compared by identity) make the mapping incompatible.
      return ((referentialAttributeType == null) ||
         (identifyingAttributeType == null) ||
         (referentialAttributeType == identifyingAttributeType));
   }

   /** Returns true if the two arrays of referential attribute mappings are equal. */
   public static boolean equals(ReferentialAttributeMapping[] firstReferentialAttributeMappings,
      ReferentialAttributeMapping[] secondReferentialAttributeMappings)
   {
      // Check for null arrays
      if (firstReferentialAttributeMappings == null || secondReferentialAttributeMappings == null)
      {
         // Two null arrays are equal; a null and a non-null array are not.
         return (firstReferentialAttributeMappings == secondReferentialAttributeMappings);
      }

      // Check array lengths
      if (firstReferentialAttributeMappings.length !=
         secondReferentialAttributeMappings.length)
      {
         return false;
      }

      // Create a clone of the second array to track which entries have been seen
      secondReferentialAttributeMappings =
         secondReferentialAttributeMappings.clone();

      // Check mappings
      for (ReferentialAttributeMapping firstMapping : firstReferentialAttributeMappings)
      {
         boolean found = false;
         // The first unconsumed entry with the same identifying attribute decides the outcome: a
         // content mismatch there returns false at once instead of searching later entries. Order
         // does not matter, so [A, B] equals [B, A].
         for (int i = 0; i < secondReferentialAttributeMappings.length; ++i)
         {
            // Do faster identity checks on identifying attribute before checking mapping contents
            if ((secondReferentialAttributeMappings[i] != null) &&
               (firstMapping.getIdentifyingAttribute() ==
                  secondReferentialAttributeMappings[i].getIdentifyingAttribute()))
            {
               // Check mapping contents
               if (firstMapping.equals(secondReferentialAttributeMappings[i]))
               {
                  // Mark entry so it cannot be reused for other first-array entries
                  secondReferentialAttributeMappings[i] = null;
                  // Nulling the slot in the cloned array consumes it, so two equal first-array
                  // entries cannot both match one second-array entry. The caller's array is not
                  // modified.
                  found = true;
                  break;
               }
               else
               {
                  // Did not match, so arrays do not contain all the same referential attribute
                  // mappings
                  return false;
               }
            }
         }
         if (!found)
         {
            // No matching identifying attribute found, so arrays do not contain all the same
            // referential attribute mappings
            return false;
         }
      }

      return true;
   }

   /** The referential attribute mapped to the identifying attribute. */
   private Attribute m_referentialAttribute = null;

   /** The identifying attribute mapped to the referential attribute. */
   private Attribute m_identifyingAttribute = null;

   /** True if the mapping has been manually constrained to a specific object loop. */
   private boolean m_manuallyConstrained = false;

   /** True if the mapping may be ambiguous for one or more object loops between objects. */
   private boolean m_loopConstrained = false;

   /** True if the mapping must be constrained to a specific object loop. */
   private boolean m_constrained = false;

   /**
    * Class that responds to property change events.
    */
   public class ReferentialAttributeMappingListener implements PropertyChangeListener, Serializable
   {
      /** Creates a referential attribute mapping listener. */
      public ReferentialAttributeMappingListener()
      {
         // Perform initial check of the mapping's deleted state
         checkDeleted();
      }

      /** Adds or removes parent and grandparent listeners to match the mapping's deleted state. */
      protected void checkDeleted()
      {
         // Add and remove parent and grandparent listeners to match mapping's deleted state
         if (isDeleted())
         {
            // Remove listener from parent
            ParticipantMapping<?> parent = (ParticipantMapping) getParent();
            parent.removePropertyChangeListener(this);

            // Remove listener from grandparent
            Relationship parentRelationship = parent.getParent().getParent();
            // Only binary relationships expose the composed flag and loop traversal mappings, so
            // only they are listened to.
            if (parentRelationship instanceof BinaryRelationship)
            {
               parentRelationship.removePropertyChangeListener(this);
            }
         }
         else
         {
            // Add a parent listener
            ParticipantMapping<?> parent = (ParticipantMapping) getParent();
            // The listener is attached to the parent and grandparent only while the mapping is not
            // deleted. Deletion detaches it again, so a deleted mapping stops reacting to their
            // changes.
            parent.addPropertyChangeListener(this);

            // Add a grandparent listener
            Relationship parentRelationship = parent.getParent().getParent();
            if (parentRelationship instanceof BinaryRelationship)
            {
               parentRelationship.addPropertyChangeListener(this);
            }

            // Check loop and constrained status
            setLoopConstrained();
            setConstrained();
         }
      }

      /** Will be called if mapping, parent, or grandparent properties change. */
      @Override
      public void propertyChange(PropertyChangeEvent event)
      {
         Object source = event.getSource();
         String property = event.getPropertyName();
         if (source == ReferentialAttributeMapping.this)
         {
            // Check deleted state
            if (property == "deleted")
            {
               checkDeleted();
            }
            else if (!isDeleted())
            {
               // Check loop and constrained status
               if (property == MANUALLY_CONSTRAINED_PROPERTY)
               {
                  // The constrained flag depends on the manual and loop flags, so a change to
                  // either recomputes it.
                  setConstrained();
               }
               else if (property == LOOP_CONSTRAINED_PROPERTY)
               {
                  setConstrained();
               }
               else if (property == REFERENTIAL_ATTRIBUTE_PROPERTY)
               {
                  // The loop flag depends on the referential attribute
                  setLoopConstrained();
                  setConstrained();
               }
            }
         }
         else if (source instanceof ParticipantMapping)
         {
            // The parent's manual flag is an input to setConstrained, so changes on the parent
            // participant mapping recompute this mapping's constrained flag.
            if (property == MANUALLY_CONSTRAINED_PROPERTY)
            {
               setConstrained();
            }
         }
         else if (source instanceof BinaryRelationship)
         {
            // Composing the relationship forces constrained to false, so a change of the composed
            // flag recomputes it.
            if (property == "composed")
            {
               setConstrained();
            }
         }
      }
   }

   /**
    * Creates a referential attribute mapping for the specified participant mapping.
    *
    * @param parent Parent object
    */
   public ReferentialAttributeMapping(ParticipantMapping<F> parent)
   {
      super(parent, OOADictionary.REFERENTIAL_ATTRIBUTE_MAPPING);

      // Add change listeners
      addPropertyChangeListener(new ReferentialAttributeMappingListener());
   }

   /**
    * Creates a referential attribute mapping.
    *
    * @param parent Parent object
    * @param referentialAttribute Referential attribute field value
    * @param identifyingAttribute Identifying attribute field value
    * @param manuallyConstrained True if is manually constrained to specific object loop
    */
   public ReferentialAttributeMapping(ParticipantMapping<F> parent,
      Attribute referentialAttribute, Attribute identifyingAttribute, boolean manuallyConstrained)
   {
      // this(parent) registers the listener first, so the property events fired by the following
      // setters reach it. Setting the manual flag therefore recomputes the constrained flag.
      this(parent);
      setReferentialAttribute(referentialAttribute);
      setIdentifyingAttribute(identifyingAttribute);
      setManuallyConstrained(manuallyConstrained);
   }

   /** Returns the relationship linking the related objects. */
   public Relationship getParentRelationship()
   {
      // Parent chain: this mapping, then its participant mapping, then the participant, then the
      // relationship. checkDeleted walks the same chain.
      return (Relationship) ((Participant) ((ParticipantMapping) getParent()).
         getParent()).getParent();
   }

   /** Returns the source OOA object. */
   public OOAObject getSourceObject()
   {
      return ((ParticipantMapping) getParent()).getSourceObject();
   }

   /** Returns the target OOA object. */
   public OOAObject getTargetObject()
   {
      return ((ParticipantMapping) getParent()).getTargetObject();
   }

   /** Returns the referential attribute mapped to the identifying attribute. */
   public final Attribute getReferentialAttribute()
   {
      return m_referentialAttribute;
   }

   /** Sets the referential attribute mapped to the identifying attribute. */
   protected void setReferentialAttribute(Attribute referentialAttribute)
   {
      if (referentialAttribute == null)
      {
         throw new NullPointerException("Referential attribute required");
      }

      // Set the referential attribute
      Attribute oldAttribute = m_referentialAttribute;
      m_referentialAttribute = referentialAttribute;
      firePropertyChange(REFERENTIAL_ATTRIBUTE_PROPERTY, oldAttribute, referentialAttribute);
   }

   /** Returns the identifying attribute mapped to the referential attribute. */
   public final Attribute getIdentifyingAttribute()
   {
      return m_identifyingAttribute;
   }

   /** Sets the identifying attribute mapped to the referential attribute. */
   protected void setIdentifyingAttribute(Attribute identifyingAttribute)
   {
      if (identifyingAttribute == null)
      {
         throw new NullPointerException("Identifying attribute required");
      }

      // Set the identifying attribute
      Attribute oldAttribute = m_identifyingAttribute;
      m_identifyingAttribute = identifyingAttribute;
      firePropertyChange(IDENTIFYING_ATTRIBUTE_PROPERTY, oldAttribute, identifyingAttribute);
   }

   /** Returns true if the data types between the two attributes are compatible. */
   public boolean isCompatible()
   {
      // This throws NullPointerException while either attribute is unset, for example before
      // parsing completes.
      return isDataTypeCompatible(m_referentialAttribute, m_identifyingAttribute);
   }

   /** Returns true if the mapping has been manually constrained to a specific object loop. */
   public final boolean isManuallyConstrained()
   {
      return m_manuallyConstrained;
   }

   /** Sets whether the mapping is manually constrained to a specific object loop. */
   public void setManuallyConstrained(boolean manuallyConstrained)
   {
      // Store manually constrained flag
      boolean oldManuallyConstrained = m_manuallyConstrained;
      m_manuallyConstrained = manuallyConstrained;
      firePropertyChange(MANUALLY_CONSTRAINED_PROPERTY, oldManuallyConstrained,
         manuallyConstrained);
   }

   /** Returns true if the mapping may be ambiguous for one or more object loops between objects. */
   public final boolean isLoopConstrained()
   {
      return m_loopConstrained;
   }

   /** Sets whether the mapping may be ambiguous for one or more object loops between objects. */
   public void setLoopConstrained()
   {
      // Compute new loop constrained flag
      boolean loopConstrained = false;

      Relationship parentRelationship = getParentRelationship();
      if (parentRelationship instanceof BinaryRelationship)
      {
         // Get the binary relationship
         BinaryRelationship binaryRelationship = (BinaryRelationship) parentRelationship;

         // Get existing loop traversal mappings
         LoopTraversalMapping[] loopTraversalMappings =
            binaryRelationship.getLoopTraversalMappings();

         // Check for referential path that returns to source object
         OOAObject sourceObject = getSourceObject();
         // A loop can only be ambiguous on a non-composed binary relationship that has at least
         // one loop traversal mapping and a known source object; in every other case the flag
         // stays false.
         if (!binaryRelationship.isComposed() && loopTraversalMappings.length > 0 &&
            (sourceObject != null))
         {
            // Check initial traversal
            boolean returnsToSource = false;
            LoopTraversalMapping initialLoopTraversalMapping = loopTraversalMappings[0];
            Participant initialSourceParticipant =
               initialLoopTraversalMapping.getSourceParticipant();
            // The loop is unambiguous if the first traversal leaves the source object through this
            // referential attribute, or the last traversal arrives back at it. Only the two ends
            // of the traversal array are examined.
            if ((initialSourceParticipant.getObject() == sourceObject) &&
               initialSourceParticipant.isReferentialAttribute(m_referentialAttribute,
                  initialLoopTraversalMapping.getTargetParticipant()))
            {
               returnsToSource = true;
            }

            // Check final traversal
            if (!returnsToSource)
            {
               LoopTraversalMapping finalLoopTraversalMapping =
                  loopTraversalMappings[loopTraversalMappings.length - 1];
               Participant finalTargetParticipant =
                  finalLoopTraversalMapping.getTargetParticipant();
               if ((finalTargetParticipant.getObject() == sourceObject) &&
                  finalTargetParticipant.isReferentialAttribute(m_referentialAttribute,
                     finalLoopTraversalMapping.getSourceParticipant()))
               {
                  returnsToSource = true;
               }
            }

            // If neither traversal ends at source, then flag as loop constrained
            if (!returnsToSource)
            {
               loopConstrained = true;
            }
         }
      }

      // Store loop constrained flag
      boolean oldLoopConstrained = m_loopConstrained;
      m_loopConstrained = loopConstrained;
      fireDerivedChange(LOOP_CONSTRAINED_PROPERTY, oldLoopConstrained, loopConstrained);
   }

   /** Returns true if the mapping must be constrained to a specific object loop. */
   public final boolean isConstrained()
   {
      return m_constrained;
   }

   /**
    * Sets whether the mapping must be constrained to a specific object loop if there is more than
    * one possible object loop between objects.
    */
   public void setConstrained()
   {
      // Compute new constrained flag
      boolean constrained = false;
      Relationship parentRelationship = getParentRelationship();
      if (parentRelationship instanceof BinaryRelationship)
      {
         // Get the binary relationship
         BinaryRelationship binaryRelationship = (BinaryRelationship) parentRelationship;
         boolean composed = binaryRelationship.isComposed();
         if (!composed)
         {
            constrained = m_manuallyConstrained;
            // Truth table for a non-composed binary relationship: constrained = manual || (loop &&
            // !parentManual). For example, manual=false, loop=true gives true unless the parent
            // participant mapping is itself manually constrained. Composed or non-binary
            // relationships are never constrained.
            if (!constrained && m_loopConstrained)
            {
               constrained = !((ParticipantMapping) getParent()).isManuallyConstrained();
            }
         }
      }

      // Store constrained flag
      boolean oldConstrained = m_constrained;
      m_constrained = constrained;
      fireDerivedChange(CONSTRAINED_PROPERTY, oldConstrained, constrained);
   }

   /** Appends the appropriate manual constrained suffix to the specified string builder. */
   public void appendConstrainedSuffix(StringBuilder builder, String suffix)
   {
      boolean manuallyConstrained = m_manuallyConstrained;
      boolean constrained = m_constrained;
      // The colours encode four states. Red means manually constrained but not constrained, for
      // example on a composed relationship. Orange means constrained without an ambiguous loop.
      // Gray means an ambiguous loop covered by the automatic rule. Plain means the user chose on
      // an ambiguous loop. Nothing is appended when neither flag is set.
      if (manuallyConstrained || constrained)
      {
         if (!constrained)
         {
            // Not constrained (error)
            builder.append("<font color=\"red\">").append(suffix).append("</font>");
         }
         else if (!m_loopConstrained)
         {
            // Referential path has no ambiguous loops
            builder.append("<font color=\"#FF8000\">").append(suffix).append("</font>");
         }
         else if (!manuallyConstrained)
         {
            // Ambiguous choices, but next automatic selection is selected
            builder.append("<font color=\"gray\">").append(suffix).append("</font>");
         }
         else
         {
            // Ambiguous choices, but user has selected
            builder.append(suffix);
         }
      }
   }

   /** Sets name association between this referential attribute mapping and its dictionary entry. */
   @Override
   public void setDictionaryEntry()
   {
      // Do nothing
   }

   /** Returns the notation owner. */
   @Override
   public NotationOwner getNotationOwner()
   {
      // The notation owner comes from the parent participant mapping.
      return ((ParticipantMapping) getParent()).getNotationOwner();
   }

   /** Returns this object's XML element name. */
   @Override
   public String getXMLElementName()
   {
      return XML_REFERENTIAL_ATTRIBUTE_MAPPING_ELEMENT;
   }

   /** Returns true if the object corresponds to an empty XML element. */
   @Override
   public boolean isXMLEmptyElement()
   {
      // A mapping has no child elements; all its data lives in XML attributes.
      return true;
   }

   /** Validates this object and all child objects. */
   @Override
   public void validate() throws ModelElement.ValidationException
   {
      // Validate this object
      super.validate();

      // Validate referential attribute
      if (m_referentialAttribute == null)
      {
         throw new ModelElement.ValidationException(this, "Referential attribute not set");
      }
      else if (m_referentialAttribute.getParent() != getSourceObject())
      {
         throw new ModelElement.ValidationException(this, "Referential attribute invalid");
      }

      // Validate identifying attribute
      if (m_identifyingAttribute == null)
      {
         throw new ModelElement.ValidationException(this, "Identifying attribute not set");
      }
      else if (m_identifyingAttribute.getParent() != getTargetObject())
      {
         throw new ModelElement.ValidationException(this, "Identifying attribute invalid");
      }
   }

   /** Appends the XML attributes for this object. */
   @Override
   public void appendXMLAttributes(StringBuilder out, boolean useDefaultValues,
      boolean includeDerivedData)
   {
      // Delegate to base class implementation
      super.appendXMLAttributes(out, useDefaultValues, includeDerivedData);

      // Append element attributes
      appendXMLAttribute(out, XML_REFERENTIAL_ATTRIBUTE_ATTRIBUTE,
         m_referentialAttribute.getName().getOriginalText());
      appendXMLAttribute(out, XML_IDENTIFYING_ATTRIBUTE_ATTRIBUTE,
         m_identifyingAttribute.getName().getOriginalText());
      // The manual flag is written when defaults are requested, when it is true, or when derived
      // output shows the mapping as constrained. It writes the manual value, which may be false
      // while Constrained is true.
      if (useDefaultValues || m_manuallyConstrained ||
         (includeDerivedData && m_constrained))
      {
         appendXMLAttribute(out, XML_MANUALLY_CONSTRAINED_ATTRIBUTE, m_manuallyConstrained);
      }
      // Loop and constrained flags are derived data and are written only on request; parsing never
      // restores the loop flag.
      if (includeDerivedData)
      {
         appendXMLAttribute(out, XML_LOOP_CONSTRAINED_ATTRIBUTE, m_loopConstrained);
      }
      if (includeDerivedData)
      {
         appendXMLAttribute(out, XML_CONSTRAINED_ATTRIBUTE, m_constrained);
      }
   }

   /** Parses the XML attributes for this object. */
   @Override
   public void parseXMLAttributes(String text, int parameterError) throws ParseException
   {
      // Delegate to base class implementation
      super.parseXMLAttributes(text, parameterError);

      // Resolve referential attribute reference
      OOAObject sourceObject = getSourceObject();
      // The source object must be resolvable through the parent before its attributes can be
      // looked up by name. The referential attribute is set before the target object is checked,
      // so a missing target leaves it already assigned.
      if (sourceObject == null)
      {
         throw new ParseException("Source object not set", parameterError);
      }
      else
      {
         // Parse and validate the referential attribute reference
         String referentialAttributeName =
            parseXMLAttribute(text, XML_REFERENTIAL_ATTRIBUTE_ATTRIBUTE, parameterError);
         if (referentialAttributeName == null)
         {
            throw new ParseException(XML_REFERENTIAL_ATTRIBUTE_ATTRIBUTE +
               " attribute required", parameterError);
         }
         Attribute referentialAttribute =
            sourceObject.getAttributeByName(OOAName.valueOf(referentialAttributeName));
         if (referentialAttribute == null)
         {
            throw new ParseException("Referential attribute reference not resolved: " +
               StringHelper.toJavaStringLiteral(referentialAttributeName),
                  parameterError);
         }
         // The lookup result was checked above, so this setter's null check cannot fire here.
         setReferentialAttribute(referentialAttribute);
      }

      // Resolve identifying attribute reference in the object of the target identifier, which
      // the parent has parsed before its mappings, while its target object may not be known yet.
      OOAObject targetObject = (OOAObject)getParent().getTargetIdentifier().getParent();
      if (targetObject == null)
      {
         throw new ParseException("Target object not set", parameterError);
      }
      else
      {
         // Parse and validate the identifying attribute reference
         String identifyingAttributeName =
            parseXMLAttribute(text, XML_IDENTIFYING_ATTRIBUTE_ATTRIBUTE, parameterError);
         if (identifyingAttributeName == null)
         {
            throw new ParseException(XML_IDENTIFYING_ATTRIBUTE_ATTRIBUTE +
               " attribute required", parameterError);
         }
         Attribute identifyingAttribute =
            targetObject.getAttributeByName(OOAName.valueOf(identifyingAttributeName));
         if (identifyingAttribute == null)
         {
            throw new ParseException("Identifying attribute reference not resolved: " +
               StringHelper.toJavaStringLiteral(identifyingAttributeName),
                  parameterError);
         }
         setIdentifyingAttribute(identifyingAttribute);
      }

      // Parse the manually constrained flag
      String flag = parseXMLAttribute(text, XML_MANUALLY_CONSTRAINED_ATTRIBUTE, parameterError);
      // A missing attribute parses as false.
      setManuallyConstrained(Boolean.parseBoolean(flag));

      // If the manually constrained flag is absent, fall back to the constrained flag
      if (flag == null)
      {
         // If ManuallyConstrained is absent, a true Constrained attribute sets the manual
         // flag.
         flag = parseXMLAttribute(text, XML_CONSTRAINED_ATTRIBUTE, parameterError);
         setManuallyConstrained(Boolean.parseBoolean(flag));
      }
   }

   /**
    * Returns a hash code value for the object. This method is supported for the benefit of hash
    * tables such as those provided by HashMap.
    *
    * @see java.lang.Object#hashCode()
    * @see java.util.HashMap
    */
   @Override
   public int hashCode()
   {
      int hash = 0;

      if (m_referentialAttribute != null)
      {
         // XOR makes the hash symmetric: a mapping with the two attributes swapped hashes the
         // same. Unset attributes contribute nothing.
         hash ^= m_referentialAttribute.hashCode();
      }

      if (m_identifyingAttribute != null)
      {
         hash ^= m_identifyingAttribute.hashCode();
      }

      // The manual flag is left out of the hash. That stays consistent with equals, since equal
      // mappings still share the same attributes.
      return hash;
   }

   /**
    * Returns true if one object is considered equal to another. The results are only reliable for
    * determining intra-session object equivalence.
    *
    * @see java.lang.Object#equals(Object)
    */
   @Override
   public boolean equals(Object object)
   {
      if (!(object instanceof ReferentialAttributeMapping))
      {
         return false;
      }

      ReferentialAttributeMapping referentialAttributeMapping =
         (ReferentialAttributeMapping) object;
      // Attributes are compared by identity and the parent is ignored, so equality holds only
      // between mappings in the same loaded model.
      return ((m_referentialAttribute == referentialAttributeMapping.m_referentialAttribute) &&
         (m_identifyingAttribute == referentialAttributeMapping.m_identifyingAttribute) &&
         (m_manuallyConstrained == referentialAttributeMapping.m_manuallyConstrained));
   }
}
