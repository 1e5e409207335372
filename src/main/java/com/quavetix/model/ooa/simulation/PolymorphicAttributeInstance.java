/*
 * Supplies the value of a polymorphic attribute on an object instance. It follows the
 * subtype-supertype relationship from the parent object instance to its participating subtype
 * instance and reads that subtype's attribute there. The result is cached in the inherited
 * attribute value and is recomputed only when the domain population's change count rises above the
 * count seen at the last refresh. Chained non-base attributes are resolved recursively with a
 * shared visited list.
 */
package com.quavetix.model.ooa.simulation;

import com.quavetix.model.ooa.OOAFactory;
import com.quavetix.model.ooa.datatype.DataType;
import com.quavetix.model.ooa.datatype.DataValue;
import com.quavetix.model.ooa.informationmodel.Attribute;

import java.util.ArrayList;
import java.util.List;

/**
 * Attribute instance for a polymorphic attribute.
 */
public class PolymorphicAttributeInstance<F extends OOAFactory> extends AttributeInstance<F>
{
  /**
   * Domain population change count at the last successful refresh. It starts at 0, so while the
   * population's count is still 0 the value given to the constructor is returned unchanged.
   */
  private int m_lastChangeCount;
  
  /**
   * Constructor with explicit value.
   */
  public PolymorphicAttributeInstance(ObjectInstance<F> parent, Attribute attribute, DataValue attributeValue)
  {
    super(parent, attribute, attributeValue);
  }
  
  public int getPolymorphicChangeCount()
  {
    return getParentDomainPopulation().getChangeCount();
  }
  
  @Override
  public DataValue getAttributeValue()
  {
    int changeCount = getPolymorphicChangeCount();
    // Refresh only when the population changed since the cached value was stored. For example,
    // with a last count of 2 and a current count of 5 it resolves again and records 5; another
    // call at 5 returns the cached value.
    if (m_lastChangeCount < changeCount)
    {
      DataValue attributeValue = getBaseAttributeValue(new ArrayList<AttributeInstance>());
      // When resolution finds nothing, the data type's undefined value replaces the stale value.
      if (attributeValue == null)
      {
        Attribute attribute = getAttribute();
        DataType dataType = (attribute != null) ? attribute.getDataType() : null;
        if (dataType != null)
        {
          attributeValue = dataType.getUndefinedValue();
        }
      }
      // With neither a value nor a data type, the count is left unchanged, so the next call tries
      // again.
      if (attributeValue != null)
      {
        setAttributeValue(attributeValue); // PRQA S 3011
        m_lastChangeCount = changeCount;
      }
    }
    return super.getAttributeValue();
  }
  
  @Override
  protected DataValue getBaseAttributeValue(List<AttributeInstance> alreadyVisitedList)
  {
    // PRQA S 3670 2
    if (alreadyVisitedList == null)
    {
      // A list is required because the recursion adds and removes entries in it.
      throw new NullPointerException("Already visited list required");
    }
    
    DataValue result = null;
    
    Attribute attribute = getAttribute();
    // Only an attribute with at least one true subtype attribute can be resolved; for any other
    // attribute null is returned.
    if ((attribute != null) && (attribute.getTrueAttributeCount() > 0))
    {
      // Get the subtype-supertype relationship from the attribute.
      RelationshipInstanceTable relationshipInstanceTable = getParentDomainPopulation().getRelationshipInstanceTableByRelationship(attribute.getSubtypeSupertypeRelationship());
      // Get any relationship instance this object instance participates in.
      ObjectInstance parent = (ObjectInstance)getParent();
      // The subtype instance is read from a single relationship instance in which the parent takes
      // part; if there is none, the result stays null.
      RelationshipInstance relationshipInstance = relationshipInstanceTable.getAnyRelationshipInstance(parent);
      if (relationshipInstance != null)
      {
        // Get the object instance for the true subtype attribute.
        ObjectInstance subtypeObjectInstance = relationshipInstance.getParticipatingSubtypeObjectInstance(parent.getObject()); // PRQA S 3011
        // Get the true attribute for that object instance.
        if (subtypeObjectInstance != null)
        {
          Attribute subtypeAttribute = attribute.getSubtypeAttribute(subtypeObjectInstance.getObject()); // PRQA S 2267
          if (subtypeAttribute != null)
          {
            AttributeInstance<?> attributeInstance = subtypeObjectInstance.getAttributeInstanceByAttribute(subtypeAttribute); // PRQA S 2267
            if (attributeInstance != null)
            {
              // A base subtype attribute holds the value itself, so its instance's value is taken
              // directly.
              if (subtypeAttribute.getAttributeSubtype().isBaseAttribute())
              {
                DataValue attributeValue = attributeInstance.getAttributeValue(); // PRQA S 2267
                if (attributeValue != null)
                {
                  result = attributeValue;
                }
              }
              else
              {
                // A non-base subtype attribute is resolved recursively, unless its instance is
                // already in the visited list. This instance is in the list only for the length of
                // the nested call.
                if (!alreadyVisitedList.contains(attributeInstance)) 
                {
                  alreadyVisitedList.add(this);
                  DataValue attributeValue = attributeInstance.getBaseAttributeValue(alreadyVisitedList);
                  if (attributeValue != null)
                  {
                    result = attributeValue;
                  }
                  alreadyVisitedList.remove(this);
                }
              }
            }
          }
        }
      }
    }
    return result;
  }
}
