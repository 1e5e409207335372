package com.quavetix.model.ooa;

import com.quavetix.model.ModelElement;
import com.quavetix.util.StringHelper;

import java.text.ParseException;

/**
 * The notations that an Analysis Model can use
 */
public enum Notation
	{
	/**
	 * the Shlaer-Mellor notation
	 */
	SHLAER_MELLOR,

	/**
	 * the Executable UML notation
	 */
	EXECUTABLE_UML,

	/**
	 * the Executable UML2 notation
	 */
	EXECUTABLE_UML2;

	/**
	 * The default value
	 */
	public static final Notation DEFAULT_VALUE = SHLAER_MELLOR;

	/**
	 * the Notation attribute in xml files
	 */
	public static final String XML_NOTATION_ATTRIBUTE = "Notation";

	/**
	 * get the notation whose name, no spaces string or string representation matches the specified notation using equalsIgnoreCase
	 * @param notation the name of the notation
	 * @return the notation, null if not found
	 */
	public static Notation getNotation(String notation)
		{
		// Passing null as the default means an unmatched or null string gives null, not
		// DEFAULT_VALUE.
		return getNotation(notation, null);
		}

	/**
	 * get the notation whose name, no spaces string or string representation matches the specified notation using equalsIgnoreCase
	 * @param notation the name of the notation
	 * @param defaultNotation the default notation
	 * @return the notation, the defaultNotation if not found
	 */
	public static Notation getNotation(String notation, Notation defaultNotation)
		{
		// Starting from the default means a null notation string or one with no match returns
		// defaultNotation unchanged.
		Notation result = defaultNotation;

		if (notation != null)
			{
			for (Notation value : values())
				{
				// Three spellings are accepted, for example "executable_uml2", "ExecutableUML2"
				// and "Executable UML2" all give EXECUTABLE_UML2. This lets the XML form, the
				// preference form and the display form all be read back. The first constant in
				// declaration order that matches wins.
				if (value.name().equalsIgnoreCase(notation) || value.toNoSpacesString().equalsIgnoreCase(notation) || value.toString().equalsIgnoreCase(notation))
					{
					result = value;
					break;
					}
				}
			}

		return result;
		}

	/**
	 * Get the notation for a descendant of a NotationOwner
	 * @param descendant the element
	 * @return the notation for the descendant, DEFAULT_VALUE if there is no NotationOwner
	 */
	public static Notation getNotation(ModelElement descendant)
		{
		Notation result = DEFAULT_VALUE;

		// The element itself is checked before its ancestors, so the nearest NotationOwner decides
		// and outer owners are never consulted.
		for (ModelElement element = descendant; element != null; element = element.getParent())
			{
			if (element instanceof NotationOwner)
				{
				result = ((NotationOwner)element).getNotation();
				break;
				}
			}

		return result;
		}

	/**
	 * append the notation for the specified notation owner as an xml notation attribute
	 * @param <T> the type of the notation owner element
	 * @param notationOwnerElement the notation owner element
	 * @param xml the StringBuilder for the xml output
	 * @param includeDefaultValues indicates whether default values should be included
	 */
	public static <T extends ModelElement & NotationOwner> void appendXMLNotationAttribute(T notationOwnerElement, StringBuilder xml, boolean includeDefaultValues)
		{
		// the notation owner element is required
		if (notationOwnerElement == null)
			{
			throw new NullPointerException("Notation owner element required");
			}

		// get the notation for the object
		Notation notation = notationOwnerElement.getNotation();

		// if includeDefaultValues or the notation is not the DEFAULT_VALUE, add the notation attribute
		if (includeDefaultValues || notation != DEFAULT_VALUE)
			{
			// The no-spaces form is written because getNotation accepts it when reading. Leaving
			// the attribute out for the default still round-trips, because parsing treats a
			// missing attribute as DEFAULT_VALUE.
			notationOwnerElement.appendXMLAttribute(xml, XML_NOTATION_ATTRIBUTE, notation.toNoSpacesString());
			}
		}

	/**
	 * parse the notation from the specified xml attributes and set the notation for the specified notation owner
	 * @param <T> the type of the notation owner element
	 * @param notationOwnerElement the notation owner element
	 * @param xmlAttributesString the xml attributes String to parse from
	 * @param errorOffset parser's current offset in xmlAttributes
	 * @throws ParseException the parse exception
	 */
	public static <T extends ModelElement & NotationOwner> void parseXMLNotationAttribute(T notationOwnerElement, String xmlAttributesString, int errorOffset) throws ParseException
		{
		// the notation owner element is required
		if (notationOwnerElement == null)
			{
			throw new NullPointerException("Notation owner element required");
			}

		// attempt to parse the notation attribute
		String notationString = notationOwnerElement.parseXMLAttribute(xmlAttributesString, XML_NOTATION_ATTRIBUTE, errorOffset);

		// determine the notation to set
		Notation notation;

		// A missing or empty attribute means the default, which matches appendXMLNotationAttribute
		// omitting it.
		if (notationString == null || notationString.length() <= 0)
			{
			// the notation was not parsed, assume the DEFAULT_VALUE
			notation = DEFAULT_VALUE;
			}
		else
			{
			// a notation was parsed, attempt to find a matching notation
			notation = getNotation(notationString);

			// check that a notation was found
			if (notation == null)
				{
				// the parsed notation string did not match any of the enum constants, throw a ParseException
				throw new ParseException("Notation invalid: " + StringHelper.toJavaStringLiteral(notationString), errorOffset);
				}
			}

		// set the notation
		notationOwnerElement.setNotation(notation);
		}

	/**
	 * Indicates if a notation is the Shlaer-Mellor notation.
	 * @return boolean <code>true</code> if it is the Shlaer-Mellor notation; <code>false</code> otherwise.
	 */
	public boolean isShlaerMellor()
		{
		return (this == SHLAER_MELLOR);
		}

	/**
	 * get the value specific to the notation
	 * @param <T> the type of the value
	 * @param shlaerMellorValue the Shlaer-Mellor value
	 * @param executableUMLValue the Executable UML and Executable UML2 value
	 * @return the resulting value
	 */
	public <T> T getValue(T shlaerMellorValue, T executableUMLValue)
		{
		T result;

		// Every constant has a case, so the default branch only fires if a constant is added
		// without one.
		switch (this)
			{
			case SHLAER_MELLOR:
				result = shlaerMellorValue;
				break;

			// In the two-value form the two Executable UML notations always share a value.
			case EXECUTABLE_UML:
			case EXECUTABLE_UML2:
				result = executableUMLValue;
				break;

			default:
				throw new Error("Case required for " + this);
			}

		return result;
		}

	/**
	 * get the value specific to the notation
	 * @param <T> the type of the value
	 * @param shlaerMellorValue the Shlaer-Mellor value
	 * @param executableUMLValue the Executable UML value
	 * @param executableUML2Value the Executable UML2 value
	 * @return the resulting value
	 */
	public <T> T getValue(T shlaerMellorValue, T executableUMLValue, T executableUML2Value)
		{
		T result;

		switch (this)
			{
			case SHLAER_MELLOR:
				result = shlaerMellorValue;
				break;

			case EXECUTABLE_UML:
				result = executableUMLValue;
				break;

			case EXECUTABLE_UML2:
				result = executableUML2Value;
				break;

			default:
				throw new Error("Case required for " + this);
			}

		return result;
		}

	/**
	 * get the String representation with no spaces, suitable for XML elements and attributes intended to be machine readable
	 * @return ShlaerMellor  ExecutableUML  ExecutableUML2
	 */
	public String toNoSpacesString()
		{
		// These strings are what XML files hold. Changing one stops getNotation from reading files
		// that use the old string.
		return getValue("ShlaerMellor", "ExecutableUML", "ExecutableUML2");
		}

	/**
	 * get the preference value
	 * @return shlaer_mellor  executable_uml  executable_uml2
	 */
	public String toPreference()
		{
		// Each preference value equals the constant name in lower case, so getNotation accepts it
		// through name().
		return getValue("shlaer_mellor", "executable_uml", "executable_uml2");
		}

	/**
	 * get the name in a format suitable for menu items and the mnemonic
	 * <ul>
	 * <li>&Shlaer-Mellor
	 * <li>&Executable UML (xtUML)
	 * <li>Executable &UML2 (xtUML + UML2)
	 * </uL>
	 */
	public String getNameAndMnemonic()
		{
		// The '&' marks the mnemonic letter: S, E and U. These keep the three menu items on
		// distinct keys.
		return getValue("&Shlaer-Mellor", "&Executable UML (xtUML)", "Executable &UML2 (xtUML + UML2)");
		}

	/**
	 * get the String representation suitable for tool tips and tool items
	 * <ul>
	 * <li>Shlaer-Mellor
	 * <li>Executable UML
	 * <li>Executable UML2
	 * </uL>
	 * @see java.lang.Enum#toString()
	 */
	@Override
	public String toString()
		{
		// Because toString is overridden, Enum.valueOf will not accept this text. Use getNotation
		// to parse it.
		return getValue("Shlaer-Mellor", "Executable UML", "Executable UML2");
		}
	}
