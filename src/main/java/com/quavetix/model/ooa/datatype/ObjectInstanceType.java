package com.quavetix.model.ooa.datatype;

import com.quavetix.model.ooa.OOADictionary;
import com.quavetix.model.ooa.OOAFactory;
import com.quavetix.model.ooa.OOAName;
import com.quavetix.model.ooa.informationmodel.InformationModel;
import com.quavetix.model.ooa.informationmodel.OOAObject;
import com.quavetix.model.ooa.simulation.ObjectInstance;
import com.quavetix.util.HTMLConstants;
import com.quavetix.util.HTMLHelper;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;

/**
 * An object instance type for an OOA object.
 * This type holds references to object instances within domain populations at runtime.
 */
public class ObjectInstanceType<F extends OOAFactory> extends PopulationDependentType<F, InformationModel<F>>
{
    /** The name of the XML tag for a ObjectInstance type */
    public static final String XML_OBJECT_INSTANCE_TYPE_ELEMENT = "ObjectInstanceType";


    /** The XML Object attribute */
    public static final String XML_OBJECT_ATTRIBUTE = "Object";

    /** Prefix for object instance types based on the notation */
    private static final String PREFIX = "Object Instance";

    /** Prefix for object instance types not based on the notation */
    private static final String PREFIX_2 = "Object_Instance";

    /** Prefix for object instance types not based on the notation */
    private static final String PREFIX_3 = "ObjectInstance";

    /** Prefix for object instance types formatted more like a UML class type */
    private static final String UML_PREFIX = "Object";


    /**
     * Returns true if the name has an object instance type prefix.
     * This also recognizes a UML class prefix since it might have been changed.
     *
     * @param   name    OOA name
     *
     * @return  true if has prefix
     */
    public static boolean isObjectInstanceTypeName(OOAName name)
    {
        // Any one of the four prefixes is enough. This includes the UML prefix written by setName,
        // so names built under either notation are recognized.
        return isPrefixedTypeName(name, PREFIX) || isPrefixedTypeName(name, PREFIX_2) || isPrefixedTypeName(name, PREFIX_3)
            || isPrefixedTypeName(name, UML_PREFIX);
    }

    /**
     * Returns the object name for a given object instance type name.
     *
     * @param   objectInstanceTypeName  object instance type name
     *
     * @return  object name or null if type name does not have the object instance type prefix.
     */
    public static OOAName getObjectName(OOAName objectInstanceTypeName)
    {
        OOAName objectName = null;

        if (isObjectInstanceTypeName(objectInstanceTypeName))
        {
            String text = objectInstanceTypeName.getOriginalText();

            // Takes the text after the first '<' and drops the final character, taken to be the
            // closing '>'. For example, "Object Instance<Dog>" gives "Dog".
            objectName = OOAName.valueOf(text.substring(text.indexOf('<') + 1, text.length() - 1));
        }

        return objectName;
    }


    /**
     * A listener used internally by this class to keep the type name up to date.
     * It is registered with this object instance type and its referenced OOA object.
     */
    public class ObjectInstanceTypeListener implements PropertyChangeListener, Serializable
    {
        /**
         * Constructor.
         */
        public ObjectInstanceTypeListener()
        {
            // check current state

            checkDeleted();
        }

        /**
         * Checks if object instance type is deleted and adds/removes appropriate listener.
         */
        protected void checkDeleted()
        {
            // m_object must be non-null here. Only the private constructor, which sets m_object
            // first, creates this listener.
            if (isDeleted())
                m_object.removePropertyChangeListener(this);
            else
            {
                m_object.addPropertyChangeListener(this);

                // set name

                setName();
            }
        }

        //------------------
        // PropertyChangeListener
        //------------------

        /**
         * Gives notice about a property change from the object instance type or its OOA object.
         *
         * @param   event       information about the change
         */
        @Override
        public void propertyChange(PropertyChangeEvent event)
        {
            Object source = event.getSource();
            String propName = event.getPropertyName();

            // notice of deleted object instance type; other changes of this type are ignored

            if (source == ObjectInstanceType.this)
            {
                // This type's own name changes are ignored, so the setName calls made by this
                // listener do not feed back into it.
                if (propName == "deleted")
                    checkDeleted();
            }

            // notice of object change

            else if (source instanceof OOAObject && propName == "name")
                setName();
        }
    }

    /**
     * The object referenced by this object instance type.
     *
     * @see #getObject()
     */
    private OOAObject m_object;

    /**
     * Creates a new object instance type for the specified object and listens for changes.
     *
     * @param   parent      parent information model
     * @param   object      referenced object
     */
    private ObjectInstanceType(InformationModel<F> parent, OOAObject object)
    {
        // The object must be assigned before the listener is created below. The listener's
        // constructor registers with m_object and builds the name from it.
        super(parent, OOADictionary.OBJECT_INSTANCE_TYPE, true);

        // set object and name

        m_object = object;

        // listen for changes

        addPropertyChangeListener(new ObjectInstanceTypeListener());
    }

    /**
     * Creates a new object instance type that holds values for an object in an executable information model running with domain populations.
     * As an alternative to parameterized types, the name of the object is specified in angle brackets.
     *
     * @param   object      referenced object
     *
     * @throws  NullPointerException    if the object is null
     */
    public ObjectInstanceType(OOAObject<F> object)
    {
        // The null check runs before getParent is called, so a null object fails with the given
        // message. The type's parent is the object's own information model.
        this(checkNotNull(object, "Object required").getParent(), object);
    }

    /**
     * Creates a new object instance type element without a referenced object.
     *
     * @param   parent      parent information model
     */
    public ObjectInstanceType(InformationModel<F> parent)
    {
        // No listener is registered and no name is set. appendHTMLName appends nothing for such a
        // type.
        super(parent, OOADictionary.OBJECT_INSTANCE_TYPE, true);

        // defaults

        m_object = null;
    }

    //------------------
    // ObjectInstanceType
    //------------------

    /**
     * Returns the object referenced by this object instance type.
     *
     * @return  referenced object
     */
    public final OOAObject getObject()
    {
        return m_object;
    }

    /**
     * Sets the object instance type name consistent with the object name and notation.
     */
    public void setName()
    {
        // The notation chooses between the two prefixes. For an object Dog, the name is either
        // "Object Instance<Dog>" or "Object<Dog>", both of which getObjectName maps back to Dog.
        setName(OOAName.valueOf(getNotation().getValue(PREFIX, UML_PREFIX) + '<' + m_object.getName().getOriginalText() + '>'));
    }

    /**
     * Returns the object instance value of the specified object instance.
     *
     * @param   objectInstance      object instance
     *
     * @return  object instance value
     *
     * @throws  NullPointerException    if the object instance is null
     */
    public ObjectInstanceValue getObjectInstanceValue(ObjectInstance objectInstance)
    {
        // Rejects null explicitly, so a null argument fails with a message rather than at the
        // dereference.
        if (objectInstance == null)
            throw new NullPointerException("Object instance required");

        return objectInstance.getObjectInstanceValue();
    }

    //----------------
    // OOANamedInterface
    //----------------

    /**
     * {@inheritDoc}
     * For object instance types, the HTML name is <i>Object Instance</i>&lt;objectName&gt;.
     * Nothing is appended if no object is referenced.
     *
     * @param   html                    buffer to append HTML markup for the name
     * @param   referenceStyle          reference style for generating links in the HTML markup
     * @param   topLevelReference       true if the type prefix is also wrapped in the reference tags
     *
     * @throws NullPointerException     if the HTML buffer or reference style is null
     */
    @Override
    protected void appendHTMLName(StringBuilder html, HTMLConstants.ReferenceStyle referenceStyle, boolean topLevelReference)
    {
        // This test comes before the argument checks, so with no object a null buffer or style is
        // accepted and nothing happens.
        if (m_object == null)
            return;

        if (html == null)
            throw new NullPointerException("Builder required");

        if (referenceStyle == null)
            throw new NullPointerException("Reference style required");

        // Only the prefix is optionally wrapped in reference tags. The object name below is always
        // wrapped.
        if (topLevelReference)
            html.append(referenceStyle.getBeginTag());

        html.append("<i>");
        html.append(getNotation().getValue(PREFIX, UML_PREFIX));
        html.append("</i>");

        if (topLevelReference)
            html.append(referenceStyle.getEndTag());

        // The angle brackets are written as entities, so the HTML shows them literally instead of
        // parsing them as a tag.
        html.append("&lt;");
        html.append(referenceStyle.getBeginTag());
        html.append(HTMLHelper.toHTMLPlainText(m_object.getName().getOriginalText()));
        html.append(referenceStyle.getEndTag());
        html.append("&gt;");

        // set name

        setName();
    }

    //----------------
    // OOADataTypeInterface
    //----------------

    /**
     * {@inheritDoc}
     * This always returns an object instance value.
     *
     * @return  new empty object instance value of this type
     */
    @Override
    public DataValue createDataValue()
    {
        return new ObjectInstanceValue<F>(this, null);
    }

    //----------------
    // OOAType
    //----------------

    /**
     * {@inheritDoc}
     * This can also be an object instance value for this type.
     *
     * @param   value   data value
     *
     * @return true if the value can be set
     */
    @Override
    public boolean isValueValid(DataValue value)
    {
        // Besides what the superclass accepts, only object instance values whose parent is this
        // exact type instance are valid.
        return super.isValueValid(value) || (value instanceof ObjectInstanceValue && value.getParent() == this);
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
        return XML_OBJECT_INSTANCE_TYPE_ELEMENT;
    }

    /**
     * {@inheritDoc}
     * This outputs the object name.
     */
    @Override
    public void appendXMLAttributesForDataType(StringBuilder xml, boolean includeDefaultValues, boolean includeDerivedData)
    {
        // The object's original name text is written after the superclass attributes.
        super.appendXMLAttributesForDataType(xml, includeDefaultValues, includeDerivedData);

        // append required attributes

        if (m_object != null)
            appendXMLAttribute(xml, XML_OBJECT_ATTRIBUTE, m_object.getName().getOriginalText());
    }
}
