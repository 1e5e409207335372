package com.quavetix.model.ooa.datatype;

import com.quavetix.model.ModelElement;
import com.quavetix.model.ooa.Notation;
import com.quavetix.model.ooa.OOADictionary;
import com.quavetix.model.ooa.OOAFactory;
import com.quavetix.model.ooa.simulation.AttributeInstance;
import com.quavetix.model.ooa.simulation.DomainPopulation;
import com.quavetix.model.ooa.simulation.ObjectInstance;
import com.quavetix.name.NameFormat;
import com.quavetix.util.StringHelper;

import java.text.ParseException;

/**
 * An object instance value holds a runtime reference to an object instance as a value for an attribute.
 */
public class ObjectInstanceValue<F extends OOAFactory> extends PopulationDependentValue<F, ObjectInstanceType<F>>
{
    /** The name of the XML tag for an object reference */
    public static final String XML_OBJECT_INSTANCE_VALUE_ELEMENT = "ObjectInstanceValue";

    /** The XML ObjectInstance attribute */
    public static final String XML_OBJECT_INSTANCE_ATTRIBUTE = "ObjectInstance";

    /**
     * The actual object instance referenced by this value.
     *
     * @see #getObjectInstance()
     */
    private ObjectInstance m_objectInstance = null;

    /**
     * Creates a new object instance value in the domain population.
     *
     * @param   type                parent object instance type
     * @param   domainPopulation    domain population in which this object instance value is defined
     */
    public ObjectInstanceValue(ObjectInstanceType<F> type, DomainPopulation domainPopulation)
    {
        // The domain population must not be null. The superclass constructor rejects null.
        super(type, OOADictionary.OBJECT_INSTANCE_VALUE, domainPopulation);
    }

    /**
     * Creates a new object instance reference value for the specified object instance.
     *
     * @param   objectInstance      referenced object instance
     *
     * @throws NullPointerException     if the object instance is null
     */
    @SuppressWarnings("unchecked")
    public ObjectInstanceValue(ObjectInstance<F> objectInstance)
    {
        // The null check comes before any dereference. The type comes from the instance's object,
        // and the domain population is the instance's grandparent.
        this(checkNotNull(objectInstance, "Object instance required").getObject().getObjectInstanceType(), objectInstance.getParent().getParent());

        // The population check in setObjectInstance passes here, because the population was taken
        // from this same instance.
        setObjectInstance(objectInstance);
    }

    //------------------
    // ObjectInstanceValue
    //------------------

    /**
     * Returns the object instance referenced by this value.
     *
     * @return  object instance
     */
    public final ObjectInstance getObjectInstance()
    {
        return m_objectInstance;
    }

    /**
     * Sets the object instance for this data value.
     * This fires value set.
     *
     * @param   objectInstance      object instance
     * 
     * @throws  NullPointerException     if the object instance is null
     * @throws  IllegalArgumentException if the object instance is in a different domain population
     */
    protected void setObjectInstance(ObjectInstance objectInstance)
    {
        if (objectInstance == null)
            throw new NullPointerException("Object instance required");

        // Populations are compared by identity. An instance from any other population is refused,
        // even one that looks equal.
        if (objectInstance.getParent().getParent() != getDomainPopulation())
            throw new IllegalArgumentException("Object instance domain population invalid");

        m_objectInstance = objectInstance;

        // The reference is stored before valueSet fires, so anything reacting to the set sees the
        // new instance.
        valueSet();
    }

    //----------------
    // DataValue
    //----------------

    /**
     * {@inheritDoc}
     * This is the object instance referenced by this value.
     * 
     * @return  object instance
     */
    @Override
    public Object toJavaLiteral()
    {
        // Returns the referenced instance itself, not a value built from it.
        return m_objectInstance;
    }

    /**
     * {@inheritDoc}
     * The syntax is <i>ObjectName</i><code>@</code><i>order</i><code>[</code>...<code>]</code>,
     * where the brackets enclose comma-separated <i>attributeName</i><code>=</code><i>value</i> entries,
     * in the order returned by {@link ObjectInstance#getAttributeInstances()}.
     * Object instance values are given by their element ID,
     * other values by {@link DataValue#toJavaLiteralString()}.
     *
     * @return  literal string
     */
    @Override
    public String toJavaLiteralString()
    {
        // For an object Dog at order 2 with attributes name and age, this builds
        // "Dog@2[name=…,age=…]".
        StringBuilder javaLiteral = new StringBuilder();
        boolean first = true;

        // object name and instance order

        javaLiteral.append(NameFormat.UPPER_CAMEL_CASE.format(m_objectInstance.getObject().getName()));
        javaLiteral.append('@');
        javaLiteral.append(m_objectInstance.getOrder());

        // attribute values

        javaLiteral.append('[');

        for (AttributeInstance attributeInstance : m_objectInstance.getAttributeInstances())
        {
            // A comma goes before every entry except the first. An instance with no attributes
            // gives "Dog@2[]".
            if (first)
                first = false;
            else
                javaLiteral.append(',');

            // attribute assignment

            javaLiteral.append(NameFormat.LOWER_CAMEL_CASE.format(attributeInstance.getAttribute().getName()));
            javaLiteral.append('=');

            // Another instance's literal would recurse into its attributes, and instances that
            // refer to each other would never finish. So referenced instances are written by
            // element ID only.
            DataValue obj = attributeInstance.getAttributeValue();

            // object instance values use the element ID,
            // while others provide a literal value

            if (obj instanceof ObjectInstanceValue)
                javaLiteral.append(obj.getElementID());
            else
                javaLiteral.append(obj.toJavaLiteralString());
        }

        javaLiteral.append(']');

        return javaLiteral.toString();
    }

    /**
     * {@inheritDoc}
     * This returns the object instance identifier.
     *
     * @param   notation    ignored
     *
     * @return  object instance identifier
     */
    @Override
    public String toLiteralString(Notation notation)
    {
        // The notation is ignored. The literal string and the element ID, set below, are the same
        // object instance identifier.
        return m_objectInstance.getObjectInstanceID();
    }

    /**
     * {@inheritDoc}
     * This uses the object instance identifier.
     */
    @Override
    public void setElementID()
    {
        setElementID(m_objectInstance.getObjectInstanceID());
    }

    //------------------
    // XMLModelElement
    //------------------

    /**
     * {@inheritDoc}
     */
    @Override
    public String getXMLElementName()
    {
        return XML_OBJECT_INSTANCE_VALUE_ELEMENT;
    }

    /**
     * {@inheritDoc}
     * This verifies that a object instance is stored for this value.
     */
    @Override
    public void validate() throws ModelElement.ValidationException
    {
        super.validate();

        // Values built from a type and a population have no instance until one is set or parsed,
        // and they fail validation until then.
        if (m_objectInstance == null)
            throw new ModelElement.ValidationException(this, "Object instance not set");
    }

    /**
     * {@inheritDoc}
     * This outputs the ObjectInstance attributes.
     *
     * @see #XML_OBJECT_INSTANCE_ATTRIBUTE
     */
    @Override
    public void appendXMLAttributes(StringBuilder xml, boolean includeDefaultValues, boolean includeDerivedData)
    {
        // The ObjectInstance attribute is the same identifier that parseXMLAttributes resolves.
        super.appendXMLAttributes(xml, includeDefaultValues, includeDerivedData);

        // append value

        appendXMLAttribute(xml, XML_OBJECT_INSTANCE_ATTRIBUTE, m_objectInstance.getObjectInstanceID());
    }

    /**
     * {@inheritDoc}
     * This finds the object instance within the domain population,
     * and sets it as the object instance value.
     * 
     * @throws ParseException   if the attribute is missing or the object instance is not found
     * 
     * @see #XML_OBJECT_INSTANCE_ATTRIBUTE 
     */
    @Override
    public void parseXMLAttributes(String elementName, int offset) throws ParseException
    {
        super.parseXMLAttributes(elementName, offset);

        // parse value

        String text = parseXMLAttribute(elementName, XML_OBJECT_INSTANCE_ATTRIBUTE, offset);

        // The ObjectInstance attribute is mandatory.
        if (text == null)
            throw new ParseException("ObjectInstance attribute required", offset);

        // get the object instance and set it

        ObjectInstance objectInstance = getDomainPopulation().getObjectInstanceByObjectInstanceID(text);

        // The lookup is limited to this value's own population, so the referenced instance must
        // already be there when this value is parsed.
        if (objectInstance == null)
            throw new ParseException("Object instance reference not resolved: " + StringHelper.toJavaStringLiteral(text), offset);

        // The instance came from this value's own population, so the population check in
        // setObjectInstance passes.
        setObjectInstance(objectInstance);
    }
}
