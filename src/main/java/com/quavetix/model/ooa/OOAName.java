package com.quavetix.model.ooa;

import com.quavetix.name.Name;

import java.util.HashMap;
import java.util.Map;

/**
 * the OOAName is a Name containing at least one letter, leading digits being skipped when parsing words
 */
public class OOAName
	extends Name
	{
	/**
	 * Runs during class initialisation before s_nameCache's declaration is reached. This works
	 * only because s_nameCache has no initializer; adding one would discard the map that this call
	 * created.
	 */
	public static final OOAName DEFAULT_VALUE = valueOf("No Name");

	/**
	 * get the OOAName based on a String.
	 * @param string the string for the OOAName.
	 * @return the OOAName with for the String or <code>null</code> if string is empty or does not have any letters.
	 */
	public static OOAName valueOf(String string)
		{
		return valueOf(string, null);
		}

	/**
	 * get the OOAName based on a String.
	 * @param string the string for the OOAName.
	 * @param defaultValue the default value for when an OOAName cannot be created.
	 * @return the OOAName with for the String or defaultValue if string is empty or does not have any letters.
	 */
	public static OOAName valueOf(String string, OOAName defaultValue)
		{
		OOAName ooaName;

		// check if string is an OOAName
		if (!isOOAName(string))
			{
			// not an OOAName, return the default value
			ooaName = defaultValue;
			}
		else
			{
			// protect against multiple threaded access
			synchronized (OOAName.class)
				{
				// check for the HashMap
				if (s_nameCache == null)
					{
					// the map does not exist, create it
					s_nameCache = new HashMap<String, OOAName>();
					}

				// check for the class
				ooaName = s_nameCache.get(string);

				// Names are cached by exact text, so "Dog" and "dog" are distinct instances.
				if (ooaName == null)
					{
					// the class is not in the HashMap, create and put it there
					ooaName = new OOAName(string);
					s_nameCache.put(string, ooaName);
					}
				}
			}

		return ooaName;
		}

	/**
	 * get whether the provided String can be turned into an OOAName meaning that it has at least one letter
	 * @param string the String
	 * @return boolean <code>true</code> if it is; <code>false</code> otherwise
	 */
	public static boolean isOOAName(String string)
		{
		// False for null, empty or letter-free strings such as "123" or "--".
		boolean result = false;

		if (string != null)
			{
			int index = 0;
			int length = string.length();

			while (index < length)
				{
				int codePoint = string.codePointAt(index);

				if (Character.isLetter(codePoint))
					{
					result = true;
					break;
					}
				else
					{
					index += Character.charCount(codePoint);
					}
				}
			}

		return result;
		}

	/**
	 * construct a OOAName based on a String, protected because valueOf is the public means to get names
	 * @param originalText the original String
	 */
	protected OOAName(String originalText)
		{
		super(originalText, Name.DigitParsing.SKIP_LEADING_DIGITS, false);
		}

	/**
	 * get the first letters
	 * @return the first letters
	 */
	public Letters getFirstLetters()
		{
		// Computed on first use. The field is transient, so it is rebuilt after deserialization.
		if (m_firstLetters == null)
			{
			StringBuilder sb = new StringBuilder();
			String originalText = getOriginalText();

			for (int i = 0, length = getWordCount(); i < length; i++)
				{
				int wordStartIndex = getWordStartIndex(i);
				int codePoint = originalText.codePointAt(wordStartIndex);

				// Words that start with a non-letter add nothing. For example, "Road Vehicle"
				// gives "RV".
				if (Character.isLetter(codePoint))
					{
					sb.appendCodePoint(codePoint);
					}
				}

			// store the first letters
			m_firstLetters = Letters.valueOf(sb.toString());
			}

		return m_firstLetters;
		}

	private static Map<String, OOAName> s_nameCache;
	private transient Letters m_firstLetters;
	}
