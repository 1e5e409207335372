package com.quavetix.model.ooa.datatype;

import com.quavetix.model.ooa.Notation;
import com.quavetix.model.ooa.OOADictionary;
import com.quavetix.model.ooa.OOAFactory;
import com.quavetix.util.StringHelper;

import java.text.ParseException;

/**
 * An immutable data value held as a number.
 */
public class NumericValue<F extends OOAFactory> extends PopulationIndependentValue<F, NumericType<F>>
{
    /** Name of the XML tag for a numeric value element */
    public static final String XML_NUMERIC_VALUE_ELEMENT = "NumericValue";

    /** Name of the XML Number attribute */
    public static final String XML_NUMBER_ATTRIBUTE = "Number";

    /**
     * Holds the number value.
     * <p>
     * The number must not be null.
     * It is zero until a number is set.
     *
     * @see #getNumber()
     */
    private Number             m_number;

    /**
     * Creates a numeric value holding zero.
     *
     * @param   type    parent numeric type
     */
    public NumericValue(NumericType<F> type)
    {
        // The number is never null from here on. An unset value holds the boxed Integer zero.
        super(type, OOADictionary.NUMERIC_VALUE);

        // initialize

        m_number = 0;
    }

    /**
     * Creates an immutable numeric value.
     * <p>
     * Since numeric value is immutable, the number should be valid for the parent numeric type.
     * If the value is invalid, the parent numeric type may perform validation.
     *
     * @param   type     parent data type
     * @param   number      numeric value
     * 
     * @throws  NullPointerException    if number is null
     * 
     * @see #valueSet()
     */
    public NumericValue(NumericType<F> type, Number number)
    {
        // Delegating first leaves the number at zero. The null check in setNumber then throws
        // after the element has already been created under its parent.
        this(type);
        setNumber(number);
    }

    /**
     * Returns the numeric value of this numeric value element.
     * <p>
     * The value is immutable.
     *
     * @return  data value; may be invalid if OOA type validates values
     */
    public final Number getNumber()
    {
        return m_number;
    }

    /**
     * Sets the number for this numeric value element, fires value set.
     * This is protected so that immutable number classes can set the number.
     * <p>
     * The value should be valid for the parent numeric type.
     *
     * @param   number  data value; may be invalid if OOA type validates values
     * 
     * @throws  NullPointerException    if number is null
     * 
     * @see #valueSet()
     */
    protected void setNumber(Number number)
    {
        // Rejecting null keeps toJavaLiteralString and formatNumber from ever receiving null.
        if (number == null)
            throw new NullPointerException("Number required");

        // The number is stored before valueSet, so anything reacting to the set sees the new
        // number.
        m_number = number;
        valueSet();
    }

    //----------------
    // DataValue
    //----------------

    /**
     * Returns the Java number for this value.
     *
     * @return  numeric value
     */
    @Override
    public Object toJavaLiteral()
    {
        // Returns the stored Number instance itself, whatever Number subclass was set.
        return m_number;
    }

    /**
     * {@inheritDoc}
     * This returns the string form of the Java number.
     *
     * @return  number string
     */
    @Override
    public String toJavaLiteralString()
    {
        // The text depends on the Number subclass: Integer 3 gives "3", Double 3 gives "3.0". It
        // bypasses the parent type's formatting.
        return m_number.toString();
    }

    /**
     * {@inheritDoc}
     * This returns the number as formatted by the parent numeric type.
     *
     * @param   notation    ignored
     * 
     * @return  text representation of the number
     * 
     * @see NumericType#formatNumber(Number) 
     */
    @Override
    public String toLiteralString(Notation notation)
    {
        // The notation is ignored. The parent numeric type alone decides the format.
        return ((NumericType)getParent()).formatNumber(m_number);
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
        return XML_NUMERIC_VALUE_ELEMENT;
    }

    /**
     * {@inheritDoc}
     * This includes the <code>Number</code> attribute in the XML.
     *
     * @see #isValid() 
     * @see #XML_NUMBER_ATTRIBUTE 
     */
    @Override
    public void appendXMLAttributes(StringBuilder xml, boolean includeDefaultValues, boolean includeDerivedData)
    {
        // The number is written with the parent type's formatNumber. parseXMLAttributes reads it
        // back with parseNumber, so the two must stay inverses.
        super.appendXMLAttributes(xml, includeDefaultValues, includeDerivedData);

        // append value

        appendXMLAttribute(xml, XML_NUMBER_ATTRIBUTE, ((NumericType)getParent()).formatNumber(m_number));

        // optionally append valid value

        if (includeDerivedData)
            appendXMLAttribute(xml, "Valid", isValid());
    }

    /**
     * {@inheritDoc}
     * This sets the numeric value parsed by the parent numeric type.
     * 
     * @throws ParseException   if the attribute is missing or invalid
     * 
     * @see #XML_NUMBER_ATTRIBUTE
     * 
     * @see #setNumber(Number) 
     * @see NumericType#parseNumber(String) 
     */
    @Override
    public void parseXMLAttributes(String value, int offset) throws ParseException
    {
        super.parseXMLAttributes(value, offset);

        // parse value, validate and store

        String text = parseXMLAttribute(value, XML_NUMBER_ATTRIBUTE, offset);

        // The Number attribute is mandatory. There is no default to fall back on.
        if (text == null)
            throw new ParseException("Number attribute required", offset);

        try
        {
            // Parsing goes through setNumber, so a parsed value also fires valueSet.
            setNumber(((NumericType)getParent()).parseNumber(text));
        }
        catch (ParseException ex)
        {
            // The new exception keeps the parse failure as its cause and quotes the offending text
            // as a Java string literal.
            throw (ParseException)new ParseException("Number invalid: " + StringHelper.toJavaStringLiteral(text), offset).initCause(ex);
        }
    }
}
