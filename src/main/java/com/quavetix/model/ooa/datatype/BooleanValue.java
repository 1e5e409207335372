package com.quavetix.model.ooa.datatype;

import com.quavetix.model.ooa.Notation;
import com.quavetix.model.ooa.OOADictionary;
import com.quavetix.model.ooa.OOAFactory;
import com.quavetix.model.ooa.OOAName;
import com.quavetix.name.NameFormat;

import java.text.ParseException;

/**
 * A {@link BooleanValue} represents a "true" or "false" logical value.
 * 
 * @param <F>
 *            the associated factory type.
 */
public class BooleanValue<F extends OOAFactory>
	extends PopulationIndependentValue<F, BooleanType<F>>
{

	/** The XML element name. */
	public static final String XML_BOOLEAN_VALUE_ELEMENT = "BooleanValue";

	/** The XML Boolean attribute name. */
	public static final String XML_BOOLEAN_ATTRIBUTE = "Boolean";

	/** The value. */
	private boolean m_boolean;

	/**
	 * Constructs a {@link BooleanValue} with the specified parent.
	 * 
	 * @param parent
	 *            the parent of this Boolean value.
	 */
	public BooleanValue(BooleanType<F> parent)
	{
		super(parent, OOADictionary.BOOLEAN_VALUE);
		// The field is assigned directly, so no valueSet call is made for the initial false.
		m_boolean = false;
	}

	/**
	 * Constructs a {@link BooleanValue} with the specified parent and the
	 * specified Boolean value.
	 * 
	 * @param parent
	 *            the parent of this Boolean value.
	 * @param booleanValue
	 *            the new Boolean value for this Boolean value.
	 */
	public BooleanValue(BooleanType<F> parent, boolean booleanValue)
	{
		this(parent);
		// Going through the setter makes sure valueSet runs for the given value.
		setBoolean(booleanValue);
	}

	/**
	 * Returns the Boolean value of this {@link BooleanValue}.
	 * 
	 * @return the Boolean value of this {@link BooleanValue}.
	 */
	public final boolean getBoolean()
	{
		return m_boolean;
	}

	/**
	 * Sets the Boolean value for this {@link BooleanValue} to the specified
	 * Boolean value.
	 * 
	 * @param booleanValue
	 *            the new Boolean value for this {@link BooleanValue}.
	 */
	protected void setBoolean(boolean booleanValue)
	{
		m_boolean = booleanValue;
		valueSet();
	}

	/**
	 * Returns the {@link OOAName} representing the Boolean alias for this
	 * {@link BooleanValue}.
	 * 
	 * @return the {@link OOAName} representing the Boolean alias for this
	 *         {@link BooleanValue}.
	 */
	@SuppressWarnings("unchecked")
	public OOAName getBooleanAlias()
	{
		// The alias is read at call time, so literals follow later alias changes on the type.
		BooleanType<F> booleanType = getDataType();
		return m_boolean ? booleanType.getTrueAlias() : booleanType.getFalseAlias();
	}

	@Override
	public Object toJavaLiteral()
	{
		return m_boolean;
	}

	@Override
	public String toJavaLiteralString()
	{
		return Boolean.toString(m_boolean);
	}

	@Override
	public String toLiteralString(Notation notation)
	{
		if (notation == null)
			throw new NullPointerException("Notation required");
		switch (notation)
		{
			case SHLAER_MELLOR:
				return NameFormat.ALL_CAPS_UNDERSCORE_CASE.format(getBooleanAlias());
			case EXECUTABLE_UML:
			case EXECUTABLE_UML2:
				return NameFormat.LOWER_CAMEL_CASE.format(getBooleanAlias());
			default:
				// Any Notation constant without a case here throws an Error, so adding a notation
				// requires a case.
				throw new Error("Case required for " + notation);
		}
	}

	@Override
	public String getXMLElementName()
	{
		return XML_BOOLEAN_VALUE_ELEMENT;
	}

	@Override
	public void appendXMLAttributes(StringBuilder buffer, boolean includeDefaultValues, boolean includeDerivedData)
	{
		super.appendXMLAttributes(buffer, includeDefaultValues, includeDerivedData);

		appendXMLAttribute(buffer, XML_BOOLEAN_ATTRIBUTE, m_boolean);
	}

	@Override
	public void parseXMLAttributes(String xmlElement, int errorOffset)
		throws ParseException
	{
		super.parseXMLAttributes(xmlElement, errorOffset);

		String string = parseXMLAttribute(xmlElement, XML_BOOLEAN_ATTRIBUTE, errorOffset);
		// A missing attribute is an error rather than being treated as false.
		if (string == null)
			throw new ParseException(XML_BOOLEAN_ATTRIBUTE + " attribute required", errorOffset);

		// parseBoolean yields true only for "true" in any case. Other text, such as "1" or "yes",
		// silently becomes false.
		setBoolean(Boolean.parseBoolean(string));
	}

}
