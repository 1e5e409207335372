package com.quavetix.model.ooa;

import com.quavetix.name.NameFormat;

/**
 * OOANameFormat contains name formatting rules for OOA elements
 */
public abstract class OOANameFormat
	{
	/**
	 * format the domain name
	 */
	public static String formatDCDomainName(OOAName name, Notation notation)
		{
		// The notation is ignored for domain names; only the OIM object name depends on it.
		return NameFormat.TITLE_CASE.format(name);
		}

	/**
	 * format the subsystem name
	 */
	public static String formatDCSubsystemName(OOAName name, Notation notation)
		{
		return NameFormat.UPPER_SENTENCE_CASE.format(name);
		}

	/**
	 * format the prominent object name
	 */
	public static String formatDCProminentObjectName(OOAName name, Notation notation)
		{
		return NameFormat.LOWER_SENTENCE_CASE.format(name);
		}

	/**
	 * format the object name for the OIM
	 */
	public static String formatOIMObjectName(OOAName name, Notation notation)
		{
		// Shlaer-Mellor uses all-caps title case; both Executable UML notations use upper camel
		// case.
		return notation.getValue(NameFormat.ALL_CAPS_TITLE_CASE, NameFormat.UPPER_CAMEL_CASE).format(name);
		}

	/**
	 * Protected rather than private, so subclasses may exist but no instances of this class alone.
	 */
	protected OOANameFormat()
		{
		// not allowed to create instances of this class
		}
}
