package com.quavetix.archetype;

import java.util.Map;
import java.util.TreeMap;

/**
 * The <code>ObjectInstance</code> class implements an object instance for a
 * model class.  Attributes are kept in name order, and an attribute's value
 * can only be replaced by a value of the same type.
 */
public class ObjectInstance implements Value.InstanceReference {

    /** Zero-length array of ObjectInstances */
    public static final ObjectInstance[] EMPTY_OBJECT_INSTANCES =
	    new ObjectInstance[0];


    /** The instance's object class name */
    private String m_objectName;
    /** Map from attribute names to attribute values */
    private Map<String, Value> m_attributeValues;


    /**
     * The <code>ObjectInstance</code> constructor.
     *
     * @param  objectName  object name
     */
    public ObjectInstance(String objectName) {
	// The name is checked here so that a missing name fails at construction rather than later in
	// format or toString.
	if (objectName == null) {
	    throw new NullPointerException("Object name required");
	}
	m_objectName = objectName;
	// TreeMap keeps attribute names sorted, so getAttributeNames and format always list attributes
	// in name order, whatever order they were added in.
	m_attributeValues = new TreeMap<String, Value>();
    }


    /**
     * Adds an attribute and its initial value to this object instance.  If an
     * attribute with the same name already exists, its initial value is
     * replaced.  The type of the initial value determines the attribute's
     * type.
     *
     * @param  attributeName  attribute name
     * @param  initialValue   boolean initial value
     *
     * @see  #removeAttribute
     */
    public void addAttribute(String attributeName, boolean initialValue) {
	addAttribute(attributeName, new Value(initialValue));
    }


    /**
     * Adds an attribute and its initial value to this object instance.  If an
     * attribute with the same name already exists, its initial value is
     * replaced.  The type of the initial value determines the attribute's
     * type.
     *
     * @param  attributeName  attribute name
     * @param  initialValue   integer initial value
     *
     * @see  #removeAttribute
     */
    public void addAttribute(String attributeName, long initialValue) {
	addAttribute(attributeName, new Value(initialValue));
    }


    /**
     * Adds an attribute and its initial value to this object instance.  The
     * initial value must not be null.  If an attribute with the same name
     * already exists, its initial value is replaced.  The type of the initial
     * value determines the attribute's type.
     *
     * @param  attributeName  attribute name
     * @param  initialValue   string initial value
     *
     * @see  #removeAttribute
     */
    public void addAttribute(String attributeName, String initialValue) {
	addAttribute(attributeName, new Value(initialValue));
    }


    /**
     * Adds an attribute and its initial value to this object instance.  The
     * initial value must not be null.  If an attribute with the same name
     * already exists, its initial value is replaced.  The type of the initial
     * value determines the attribute's type.
     *
     * @param  attributeName  attribute name
     * @param  initialValue   attribute's initial value
     *
     * @see  #removeAttribute
     */
    public void addAttribute(String attributeName, Value initialValue) {
	if (attributeName == null) {
	    throw new NullPointerException("Attribute name required");
	}
	if (initialValue == null) {
	    throw new NullPointerException("Initial value required");
	}
	// No type check is made here, so re-adding an existing name replaces both its value and its
	// type; only setAttributeValue enforces matching types.
	m_attributeValues.put(attributeName, initialValue);
    }


    /**
     * Remove an attribute and its value from this object instance.  If the
     * attribute's name is unknown, nothing is done.
     *
     * @param  attributeName  attribute name
     *
     * @see  #addAttribute
     */
    public void removeAttribute(String attributeName) {
	if (attributeName == null) {
	    throw new NullPointerException("Attribute name required");
	}
	// Removing a name that is not present leaves the map unchanged and raises no error.
	m_attributeValues.remove(attributeName);
    }


    /*
     * Instance methods:
     */

    /**
     * Gets this instance's object name.
     *
     * @return  object name
     */
    public final String getObjectName() {
	return m_objectName;
    }


    /**
     * Gets all of this instance's attribute names.
     *
     * @return  attribute names array
     *
     * @see  #getAttributeValue
     */
    public String[] getAttributeNames() {
	// The array is sized to the map and filled in key order, so a call returns a new array each
	// time and an instance with no attributes gives a zero-length array.
	return m_attributeValues.keySet().toArray(
			new String[m_attributeValues.size()]);
    }


    /**
     * Gets this instance's value for a named attribute.
     *
     * @param  attributeName  attribute name
     *
     * @return  attribute's value
     *
     * @exception  UnknownAttributeException
     *
     * @see  #getAttributeNames
     * @see  #setAttributeValue
     */
    public Value getAttributeValue(String attributeName)
	    throws UnknownAttributeException {
	if (attributeName == null) {
	    throw new NullPointerException("Attribute name required");
	}
	Value value = m_attributeValues.get(attributeName);
	// addAttribute never stores a null value, so null here can only mean the name is absent.
	if (value == null) {
	    throw new UnknownAttributeException(attributeName);
	}
	return value;
    }


    /**
     * Sets a value for an existing named attribute.
     *
     * @param  attributeName   attribute name
     * @param  attributeValue  value
     *
     * @exception  UnknownAttributeException
     * @exception  IllegalAttributeValueException  type of value is not valid for
     *                                       attribute
     *
     * @see  #getAttributeValue
     */
    public void setAttributeValue(String attributeName, Value attributeValue)
	    throws UnknownAttributeException, IllegalAttributeValueException {
	if (attributeName == null) {
	    throw new NullPointerException("Attribute name required");
	}
	if (attributeValue == null) {
	    throw new NullPointerException("Attribute value required");
	}
	Value oldValue = m_attributeValues.get(attributeName);
	if (oldValue == null) {
	    throw new UnknownAttributeException(attributeName);
	}
	// An attribute keeps the type of the value it was added with, so, for example, a boolean
	// attribute cannot be set to a string value.
	if (!attributeValue.hasSameType(oldValue)) {
	    throw new IllegalAttributeValueException(attributeName, attributeValue);
	}
	// The name is already present, so this only replaces the value and leaves key order unchanged.
	m_attributeValues.put(attributeName, attributeValue);
    }


    /**
     * Appends this instance's formatted text to a string builder.
     *
     * @param  builder  string builder
     */
    public void format(StringBuilder builder) {
	if (builder == null) {
	    throw new NullPointerException("Builder required");
	}
	builder.append(m_objectName).append('(');
	boolean first = true;
	// Attributes come out in name order, so attributes b and a give "Name(a=...,b=...)", and an
	// instance with none gives "Name()".
	for (String attributeName : m_attributeValues.keySet()) {
	    Value attributeValue = m_attributeValues.get(attributeName);
	    if (first) {
		first = false;
	    } else {
		builder.append(',');
	    }
	    builder.append(attributeName).append('=');
	    attributeValue.format(builder);
	}
	builder.append(')');
    }


    /**
     * Gets this instance's string value.
     *
     * @return  string
     */
    public String toString() {
	StringBuilder builder = new StringBuilder();
	format(builder);
	return builder.toString();
    }

}
