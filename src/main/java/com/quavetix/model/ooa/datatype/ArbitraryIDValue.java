package com.quavetix.model.ooa.datatype;

import com.quavetix.model.ooa.Notation;
import com.quavetix.model.ooa.OOADictionary;
import com.quavetix.model.ooa.OOAFactory;
import com.quavetix.util.StringHelper;

import java.text.ParseException;

/**
 * An {@link ArbitraryIDValue} represents a non-negative integer value for an
 * {@link ArbitraryIDType}.
 * 
 * @param <F>
 *            the associated factory type.
 */
public class ArbitraryIDValue<F extends OOAFactory>
	extends PopulationIndependentValue<F, ArbitraryIDType<F>>
{

	/** The XML element name. */
	public static final String XML_ARBITRARY_ID_VALUE_ELEMENT = "ArbitraryIDValue";

	/** The XML non-negative integer attribute name. */
	public static final String XML_NON_NEGATIVE_INTEGER_ATTRIBUTE = "NonNegativeInteger";

	/** The Non-Negative Integer value. */
	private int m_nonNegativeInteger;

	/**
	 * Constructs a {@link ArbitraryIDValue} with the specified parent.
	 * 
	 * @param parent
	 *            the parent of this Arbitrary ID value.
	 */
	public ArbitraryIDValue(ArbitraryIDType<F> parent)
	{
		super(parent, OOADictionary.ARBITRARY_ID_VALUE);
		// The field is assigned directly, so no valueSet call is made for the initial 0.
		m_nonNegativeInteger = 0;
	}

	/**
	 * Constructs a {@link ArbitraryIDValue} with the specified parent and the specified non-negative
	 * integer value.
	 * 
	 * @param parent
	 *            the parent of this Arbitrary ID value.
	 * @param nonNegativeInteger
	 *            the new non-negative integer value for this Arbitrary ID value.
	 */
	public ArbitraryIDValue(ArbitraryIDType<F> parent, int nonNegativeInteger)
	{
		this(parent);
		// Going through the setter validates the value and calls valueSet. A negative value throws
		// after the parent constructor has already run.
		setNonNegativeInteger(nonNegativeInteger);
	}

	/**
	 * Returns the non-negative integer value of this Arbitrary ID value.
	 * 
	 * @return the non-negative integer value of this Arbitrary ID value.
	 */
	public final int getNonNegativeInteger()
	{
		return m_nonNegativeInteger;
	}

	/**
	 * Sets the non-negative integer value for this Arbitrary ID value to the specified
	 * non-negative integer value.
	 * 
	 * @param nonNegativeInteger
	 *            the new non-negative integer value of this Arbitrary ID value.
	 * @throws IllegalArgumentException
	 *             if the specified number is negative.
	 */
	protected void setNonNegativeInteger(int nonNegativeInteger)
	{
		if (nonNegativeInteger < 0)
			throw new IllegalArgumentException("Non-negative integer must not be negative: "
				+ nonNegativeInteger);
		m_nonNegativeInteger = nonNegativeInteger;
		// valueSet is only reached with a value that passed the check.
		valueSet();
	}

	@Override
	public Object toJavaLiteral()
	{
		// The value is autoboxed to an Integer.
		return m_nonNegativeInteger;
	}

	@Override
	public String toJavaLiteralString()
	{
		return Integer.toString(m_nonNegativeInteger);
	}

	@Override
	public String toLiteralString(Notation notation)
	{
		return Integer.toString(m_nonNegativeInteger);
	}

	@Override
	public String getXMLElementName()
	{
		return XML_ARBITRARY_ID_VALUE_ELEMENT;
	}

	@Override
	public void appendXMLAttributes(StringBuilder buffer, boolean includeDefaultValues, boolean includeDerivedData)
	{
		super.appendXMLAttributes(buffer, includeDefaultValues, includeDerivedData);
		appendXMLAttribute(buffer, XML_NON_NEGATIVE_INTEGER_ATTRIBUTE, Integer.toString(m_nonNegativeInteger));
	}

	@Override
	public void parseXMLAttributes(String xmlElement, int errorOffset)
		throws ParseException
	{
		super.parseXMLAttributes(xmlElement, errorOffset);

		String string = parseXMLAttribute(xmlElement, XML_NON_NEGATIVE_INTEGER_ATTRIBUTE, errorOffset);
		// The attribute is mandatory. It does not fall back to 0.
		if (string == null)
			throw new ParseException(XML_NON_NEGATIVE_INTEGER_ATTRIBUTE + " attribute required", errorOffset);

		int value;
		try
		{
			// Non-numeric or overflowing text, such as "3000000000", becomes a ParseException that
			// carries the offset.
			value = Integer.parseInt(string);
		}
		catch (NumberFormatException e)
		{
			throw new ParseException("Non-negative integer not an integer: " + StringHelper.toJavaStringLiteral(string),
				errorOffset);
		}
		// Checking here reports a negative value as a ParseException, rather than the
		// IllegalArgumentException the setter would throw.
		if (value < 0)
			throw new ParseException("Non-negative integer must not be negative: " + value, errorOffset);

		setNonNegativeInteger(value);
	}

}
