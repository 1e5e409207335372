/*
 * Supplies the value of a referential attribute on an object instance. It walks the relationships
 * named in the attribute's referential mappings to a related object instance and reads the
 * identifying attribute there. The result is cached in the inherited value and is recomputed only
 * when the domain population's change count grows above the count recorded at the last refresh.
 * Identifying attributes that are not base attributes are resolved recursively through
 * getBaseAttributeValue with a shared visited list. The first non-null value found over the
 * mappings and relationship instances is kept.
 */
package com.quavetix.model.ooa.simulation;

import com.quavetix.model.ooa.OOAFactory;
import com.quavetix.model.ooa.datatype.DataType;
import com.quavetix.model.ooa.datatype.DataValue;
import com.quavetix.model.ooa.informationmodel.Attribute;
import com.quavetix.model.ooa.informationmodel.OOAObject;
import com.quavetix.model.ooa.informationmodel.ReferentialAttributeMapping;

import java.util.ArrayList;
import java.util.List;

/**
 * Attribute instance for a referential attribute.
 */
public class ReferentialAttributeInstance<F extends OOAFactory> extends AttributeInstance<F>
{
  /**
   * Domain population change count at the last successful refresh. It starts at 0, so until the
   * population's count rises the value passed to the constructor is returned.
   */
  private int m_lastChangeCount;
  
  /**
   * Constructor with explicit value.
   */
  public ReferentialAttributeInstance(ObjectInstance<F> parent, Attribute attribute, DataValue attributeValue)
  {
    super(parent, attribute, attributeValue);
  }
  
  public int getReferentialChangeCount()
  {
    return getParentDomainPopulation().getChangeCount();
  }
  
  /**
   * Gives the change count of the object instance table for the base attribute's object. It
   * returns 0 when the attribute, its base attribute or that table is absent.
   */
  public int getBaseAttributeChangeCount()
  {
    Attribute attribute = getAttribute();
    if (attribute != null)
    {
      Attribute<?> baseAttribute = attribute.getBaseAttribute();
      if (baseAttribute != null)
      {
        ObjectInstanceTable baseObjectInstanceTable = getParentDomainPopulation().getObjectInstanceTableByObject(baseAttribute.getParent());
        if (baseObjectInstanceTable != null)
        {
          return baseObjectInstanceTable.getChangeCount();
        }
      }
    }
    return 0;
  }
  
  @Override
  public DataValue getAttributeValue()
  {
    int changeCount = getReferentialChangeCount();
    // Re-resolve only when the population has changed since the last refresh. For example, a last
    // count of 0 and a current count of 4 resolves and stores 4; a later call at 4 returns the
    // cached value.
    if (m_lastChangeCount < changeCount)
    {
      DataValue attributeValue = getBaseAttributeValue(new ArrayList<AttributeInstance>());
      // If no related value is found, the data type's undefined value replaces the stale one.
      if (attributeValue == null)
      {
        Attribute attribute = getAttribute();
        DataType dataType = (attribute != null) ? attribute.getDataType() : null;
        if (dataType != null)
        {
          attributeValue = dataType.getUndefinedValue();
        }
      }
      // Without a value or a data type the stored count is not advanced, so the next call retries.
      if (attributeValue != null)
      {
        setAttributeValue(attributeValue); // PRQA S 3011
        m_lastChangeCount = changeCount;
      }
    }
    return super.getAttributeValue();
  }
  
  @Override
  protected DataValue getBaseAttributeValue(List<AttributeInstance> alreadyVisitedList) // PRQA S 3206
  {
    // PRQA S 3670 2
    if (alreadyVisitedList == null)
    {
      // The list is mandatory because entries are added and removed in it around each nested call.
      throw new NullPointerException("Already visited list required");
    }
    
    DataValue result = null;
    
    Attribute attribute = getAttribute();
    // Only attributes with a base attribute are resolved. Others yield null here, so
    // getAttributeValue falls back to the undefined value.
    if ((attribute != null) && (attribute.getBaseAttribute() != null))
    {
      ObjectInstance parent = (ObjectInstance)getParent();
      // Mappings are tried in order, and the search stops at the first one that yields a value.
      for (ReferentialAttributeMapping referentialAttributeMapping : attribute.getReferentialAttributeMappings())
      {
        // Get the relationship from the mapping.
        RelationshipInstanceTable relationshipInstanceTable = getParentDomainPopulation().getRelationshipInstanceTableByRelationship(referentialAttributeMapping.getParentRelationship());
        // Get the identifying attribute.
        Attribute<?> identifyingAttribute = referentialAttributeMapping.getIdentifyingAttribute();
        // A mapping is skipped if its relationship has no instance table in this population or if
        // it has no identifying attribute.
        if ((relationshipInstanceTable != null) && (identifyingAttribute != null))
        {
          // Get the identifying attribute's object.
          OOAObject identifiedObject = identifyingAttribute.getParent();
          // Check each relationship instance this object instance participates in.
          for (RelationshipInstance relationshipInstance : relationshipInstanceTable.getRelationshipInstances(parent))
          {
            // The identified object and the parent together select the participating instance on
            // the identifying side; null skips this relationship instance.
            ObjectInstance objectInstance = relationshipInstance.getParticipatingObjectInstance(identifiedObject, parent); 
            if (objectInstance != null)
            {
              AttributeInstance<?> attributeInstance = objectInstance.getAttributeInstanceByAttribute(identifyingAttribute);
              if (attributeInstance != null)
              {
                // A base identifying attribute holds the value itself. Its instance's value is
                // taken, and the first non-null value ends the relationship loop.
                if (identifyingAttribute.getAttributeSubtype().isBaseAttribute())
                {
                  DataValue attributeValue = attributeInstance.getAttributeValue(); // PRQA S 2267
                  if (attributeValue != null)
                  {
                    result = attributeValue;
                    break;
                  }
                }
                else
                {
                  // A non-base identifying attribute is resolved recursively, unless its instance
                  // is already in the visited list. This instance is added to the list for the
                  // nested call.
                  if (!alreadyVisitedList.contains(attributeInstance)) 
                  {
                    alreadyVisitedList.add(this);
                    DataValue attributeValue = attributeInstance.getBaseAttributeValue(alreadyVisitedList); // PRQA S 2267
                    if (attributeValue != null)
                    {
                      result = attributeValue;
                      break;
                    }
                    alreadyVisitedList.remove(this);
                  }
                }
              }
            }
          }
          // The inner break only leaves the relationship loop, so this check stops the mapping
          // loop once a value has been found.
          if (result != null)
          {
            break;
          }
        }
      }
    }
    return result;
  }
}
