/*
 * Holds one attribute's value inside an object instance of a simulation population by pairing an
 * Attribute with a DataValue. Changing either one fires a property change, and a real change to a
 * base attribute's value also bumps the owning ObjectInstanceTable's change count. The element ID
 * and order follow the attribute, and callbacks update the instance when the attribute is renamed,
 * reordered or retyped. In XML the instance is an empty element whose attributes hold the
 * attribute name and the value. Parsing resolves the name against the parent instance's object
 * before reading the value with that attribute's data type.
 */
package com.quavetix.model.ooa.simulation;

import com.quavetix.model.ModelElement;
import com.quavetix.model.OrderedElement;
import com.quavetix.model.ooa.AbstractOOAElement;
import com.quavetix.model.ooa.NotationOwner;
import com.quavetix.model.ooa.OOADictionary;
import com.quavetix.model.ooa.OOAFactory;
import com.quavetix.model.ooa.OOAName;
import com.quavetix.model.ooa.datatype.DataType;
import com.quavetix.model.ooa.datatype.DataValue;
import com.quavetix.model.ooa.informationmodel.Attribute;
import com.quavetix.util.StringHelper;

import java.text.ParseException;
import java.util.List;
import java.util.logging.Logger;

public abstract class AttributeInstance<F extends OOAFactory>
   extends AbstractOOAElement<F, ObjectInstance<F>>
   implements OrderedElement<F, ObjectInstance<F>>
{
   //_________________________________________________________________________
   // Constants

   private static final Logger LOGGER = Logger.getLogger(AttributeInstance.class.getName());

   public static final String ATTRIBUTE_PROPERTY = "attribute";
   public static final String ATTRIBUTE_VALUE_PROPERTY = "attributeValue";

   /** The nodeName used when writing AttributeInstances into XML */
   public static final String XML_ATTRIBUTE_INSTANCE_ELEMENT = "AttributeInstance";

   /** The attribute name used to store Attribute references in an XML element */
   public static final String XML_ATTRIBUTE_ATTRIBUTE = "Attribute";
   /** The attribute name used to store value references in an XML element */
   public static final String XML_ATTRIBUTE_VALUE_ATTRIBUTE = "AttributeValue";

   /**
    * A shared zero-length array.
    */
   public static final AttributeInstance[] EMPTY_ATTRIBUTE_INSTANCES = new AttributeInstance[0];

   //_________________________________________________________________________
   // Attributes

   private Attribute m_attribute = null;
   private DataValue m_attributeValue = null;

   //_________________________________________________________________________
   // Construction

   protected AttributeInstance(ObjectInstance<F> parent)
   {
      super(parent, OOADictionary.ATTRIBUTE_INSTANCE);
   }

   /**
    * Both setters reject null, so an instance built this way always has an attribute and a value.
    */
   protected AttributeInstance(ObjectInstance<F> parent, Attribute attribute,
      DataValue attributeValue)
   {
      this(parent);

      // The attribute is set before the value so that setAttributeValue can see whether it is a
      // base attribute; for a base attribute, the first value then counts as a change.
      setAttribute(attribute);

      setAttributeValue(attributeValue);
   }

   //_________________________________________________________________________
   // Methods

   protected DomainPopulation getParentDomainPopulation()
   {
      // Walks three levels up: object instance, then its table, then the DomainPopulation above
      // it.
      return (DomainPopulation)getParent().getParent().getParent();
   }

   //_________________________________________________________________________
   // Getters and Setters

   public final Attribute getAttribute()
   {
      return m_attribute;
   }

   protected void setAttribute(Attribute attribute)
   {
      Attribute oldAttribute;

      if (attribute == null)
      {
         throw new NullPointerException("Attribute required");
      }

      oldAttribute = m_attribute;
      m_attribute = attribute;
      firePropertyChange(ATTRIBUTE_PROPERTY, oldAttribute, attribute);
   }

   public DataValue getAttributeValue()
   {
      return m_attributeValue;
   }

   /**
    * The visited list is ignored here and the stored value is returned unchanged.
    */
   protected DataValue getBaseAttributeValue(List<AttributeInstance> alreadyVisitedList)
   {
      return m_attributeValue;
   }

   public void setAttributeValue(DataValue attributeValue)
   {
      if (attributeValue == null)
      {
         throw new NullPointerException("Attribute value required");
      }

      DataValue oldAttributeValue = m_attributeValue;
      // Setting a value equal to the current one fires no event and does not count as a change.
      if (!attributeValue.equals(oldAttributeValue))
      {
         m_attributeValue = attributeValue;
         firePropertyChange(ATTRIBUTE_VALUE_PROPERTY, oldAttributeValue, attributeValue);

         if (m_attribute != null)
         {
            // Only base attributes bump the table's change count; values of other attribute
            // subtypes never do.
            if (m_attribute.getAttributeSubtype().isBaseAttribute())
            {
               ((ObjectInstanceTable)getParent().getParent()).incrementChangeCount();
            }
         }
      }
   }

   public void attributeNameChanged()
   {
      // The element ID includes the attribute name, so a rename must rebuild it.
      setElementID();
   }

   public void attributeOrderChanged(int oldOrder, int newOrder)
   {
      // Order is not stored here, so the change is only announced as a derived property.
      fireDerivedChange("order", oldOrder, newOrder);
   }

   public void attributeTypeChanged()
   {
      DataType attributeType;

      if ((m_attribute == null) || (m_attributeValue == null))
      {
         return;
      }

      attributeType = m_attribute.getDataType();
      // A value's parent is its data type. When the attribute's type has been replaced, the old
      // value no longer fits and is reset to the new type's undefined value. When the type is now
      // null, the value is kept.
      if ((attributeType != null) && (attributeType != m_attributeValue.getParent()))
      {
         setAttributeValue(attributeType.getUndefinedValue());
      }
   }

   //_________________________________________________________________________
   // Override Methods

   @Override
   public void setDictionaryEntry()
   {
      // Do nothing
   }

   @Override
   public NotationOwner getNotationOwner()
   {
      return getParent().getNotationOwner();
   }

   @Override
   public void setElementID()
   {
      if (m_attribute != null)
      {
         // The ID is built from the parent's object instance ID and the attribute's original name;
         // nothing is set while no attribute is assigned.
         setElementID(getParent().getObjectInstanceID() + '.' +
            m_attribute.getName().getOriginalText());
      }
   }

   @Override
   public final String getXMLElementName()
   {
      return XML_ATTRIBUTE_INSTANCE_ELEMENT;
   }

   /**
    * Everything is written as XML attributes, so the element has no child content.
    */
   @Override
   public boolean isXMLEmptyElement()
   {
      // The attribute values are stored as attributes.
      return true;
   }

   @Override
   public void validate()
      throws ValidationException
   {
      DataType attributeType;

      super.validate();

      // Checks run in order: attribute set, attribute has a data type, value set. The first
      // failure is the one reported.
      if (m_attribute == null)
      {
         throw new ValidationException(this, "Attribute not set");
      }

      attributeType = m_attribute.getDataType();
      if (attributeType == null)
      {
         throw new ValidationException(this, "Attribute has no data type: " + m_attribute.getOldQualifiedName());
      }

      if (m_attributeValue == null)
      {
         throw new ValidationException(this, "Attribute value not set");
      }
   }

   @Override
   public void appendXMLAttributes(StringBuilder xml, boolean includeDefaultValues, boolean includeDerivedData)
   {
      super.appendXMLAttributes(xml, includeDefaultValues, includeDerivedData);

      // Assumes the attribute and its data type are set, which validate checks; the data type
      // writes the value in its own format.
      appendXMLAttribute(xml, XML_ATTRIBUTE_ATTRIBUTE, m_attribute.getName().getOriginalText());

      m_attribute.getDataType().appendXMLDataValue(xml, XML_ATTRIBUTE_VALUE_ATTRIBUTE, m_attributeValue);
   }

   @Override
   public void parseXMLAttributes(String attributesXML, int errorOffsetLength)
      throws ParseException
   {
      Attribute attribute;
      String attributeReference;
      DataType attributeType;

      super.parseXMLAttributes(attributesXML, errorOffsetLength);

      attributeReference = parseXMLAttribute(attributesXML, XML_ATTRIBUTE_ATTRIBUTE, errorOffsetLength);
      if (attributeReference == null)
      {
         throw new ParseException("Attribute attribute required", errorOffsetLength);
      }

      // The name is looked up on the parent instance's object, so that object must already have
      // its attributes when instances are parsed.
      attribute = getParent().getObject().getAttributeByName(OOAName.valueOf(attributeReference));
      if (attribute == null)
      {
         throw new ParseException("Attribute reference not resolved: " + StringHelper.toJavaStringLiteral(attributeReference),
            errorOffsetLength);
      }
      setAttribute(attribute);

      attributeType = attribute.getDataType();
      if (attributeType == null)
      {
         throw new ParseException("Attribute has no data type: " + attribute.getOldQualifiedName(),
            errorOffsetLength);
      }
      // The attribute's type parses the value, with its undefined value passed in as the fallback.
      setAttributeValue(attributeType.parseXMLDataValue(attributesXML, XML_ATTRIBUTE_VALUE_ATTRIBUTE, errorOffsetLength,
         attributeType.getUndefinedValue()));

      // Derived data: Nothing to do
   }

   @Override
   public int getOrder()
   {
      // Order follows the attribute's order, or 0 while no attribute is set.
      return (m_attribute != null) ? m_attribute.getOrder() : 0;
   }

   @Override
   public void setOrder(int order)
   {
      // Do nothing
   }

   @Override
   public int getLastOrderInParent()
   {
      // Always 0, because order here is derived from the attribute rather than kept per parent.
      return 0;
   }

   @Override
   public void setOrderInParent(int order)
   {
      // Do nothing
   }

   @Override
   public void setOrderInParent(OrderedElement dropElement)
   {
      // Do nothing
   }
}
