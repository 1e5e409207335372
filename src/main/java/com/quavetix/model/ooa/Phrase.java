package com.quavetix.model.ooa;

import com.quavetix.name.Name;

import java.util.HashMap;
import java.util.Map;

/**
 * a Phrase is a Name containing at least one letter
 */
public class Phrase
	extends Name
	{
	/**
	 * get the Phrase for the specified String
	 * @param string the String for which to find an Phrase
	 * @return the Phrase based on string or <code>null</code>
	 */
	public static Phrase valueOf(String string)
		{
		return valueOf(string, null);
		}

	/**
	 * get the Phrase for the specified String
	 * @param string the String for which to find an Phrase
	 * @param defaultValue the default Phrase
	 * @return the Phrase based on string or the specified default
	 */
	public static Phrase valueOf(String string, Phrase defaultValue)
		{
		Phrase phrase;

		// check if string is a Phrase
		if (!isPhrase(string))
			{
			// the string is not a Phrase, return the default value
			phrase = defaultValue;
			}
		else
			{
			// protect against multiple threaded access to get the Phrase
			synchronized (Phrase.class)
				{
				// check for the HashMap
				if (s_nameCache == null)
					{
					// the map does not exist, create it
					s_nameCache = new HashMap<String, Phrase>();
					}

				// check for the class in the HashMap
				phrase = s_nameCache.get(string);

				// Cached by exact text. The instance is separate from any OOAName built from the
				// same string.
				if (phrase == null)
					{
					// the class is not in the HashMap, create and put it there
					phrase = new Phrase(string);
					s_nameCache.put(string, phrase);
					}
				}
			}

		return phrase;
		}

	/**
	 * get whether the specified String can form a Phrase, meaning that it has at least one letter
	 * @param string the String to check
	 * @return whether the specified String can form a Phrase
	 */
	public static boolean isPhrase(String string)
		{
		// False for null or letter-free text. For example, "42" is not a phrase but "4 wheels" is.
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
					// character is a letter
					result = true;
					break;
					}

				// character is not a letter, go to the next character
				index += Character.charCount(codePoint);
				}
			}

		return result;
		}

	/**
	 * construct the Phrase from the specified String
	 * @param originalText the original String
	 */
	protected Phrase(String originalText)
		{
		// Same parsing as OOAName, but with a separate cache and class.
		super(originalText, Name.DigitParsing.SKIP_LEADING_DIGITS, false);
		}

	/**
	 * Created lazily under the class lock; entries are never removed.
	 */
	private static Map<String, Phrase> s_nameCache;
	}
