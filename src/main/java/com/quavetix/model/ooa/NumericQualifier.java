package com.quavetix.model.ooa;

import com.quavetix.name.Name;

import java.util.HashMap;
import java.util.Map;

/**
 * a NumericQualifier is a Name consisting of a number, optionally surrounded by characters that are neither letters nor digits
 */
public class NumericQualifier
	extends Name
	{
	/**
	 * Created lazily under the class lock. It holds one shared instance per distinct string, and
	 * entries are never removed.
	 */
	private static Map<String, NumericQualifier> s_nameCache;

	/**
	 * get the NumericQualifier for the specified String
	 * @param string the String for which to find an NumericQualifier
	 * @return the NumericQualifier based on string, <code>null</code> if string is invalid
	 */
	public static NumericQualifier valueOf(String string)
		{
		return valueOf(string, null);
		}

	/**
	 * get the NumericQualifier for the specified String
	 * @param string the String for which to find an NumericQualifier
	 * @param defaultValue the default value
	 * @return the NumericQualifier based on string, defaultValue if string is invalid
	 */
	public static NumericQualifier valueOf(String string, NumericQualifier defaultValue)
		{
		NumericQualifier numericQualifier;

		// check if string is a well formed NumericQualifier
		if (!isNumericQualifierNoMaximumNumber(string))
			{
			// the string is not a well formed NumericQualifier, return the default value
			numericQualifier = defaultValue;
			}
		else
			{
			// the string is a well formed NumericQualifier, get its instance

			// protect against multiple threaded access to get the NumericQualifier
			synchronized (NumericQualifier.class)
				{
				// check for the HashMap
				if (s_nameCache == null)
					{
					// the map does not exist, create it
					s_nameCache = new HashMap<String, NumericQualifier>();
					}

				// check for the class in the HashMap
				numericQualifier = s_nameCache.get(string);

				// A string that passes the shape check but overflows an int is not cached. Every
				// such call retries the parse and returns defaultValue.
				if (numericQualifier == null)
					{
					// the class is not in the HashMap, create and put it there
					try
						{
						// For example, "(99999999999)" is well formed, but the constructor throws
						// here because the number exceeds Integer.MAX_VALUE.
						numericQualifier = new NumericQualifier(string);
						}
					catch (NumberFormatException e)
						{
						// the number does not fit into an int, return the default value
						return defaultValue;
						}

					// The key is the exact original text, so "3" and "(3)" are separate instances
					// even though both have the number 3.
					s_nameCache.put(string, numericQualifier);
					}
				}
			}

		return numericQualifier;
		}

	/**
	 * get whether the String is a NumericQualifier whose number also fits into an int
	 * @param string the String to check
	 * @return <code>true</code> if it is; <code>false</code> otherwise
	 */
	public static boolean isNumericQualifier(String string)
		{
		boolean result;

		// The shape check alone accepts any length of digits. Parsing adds the int limit: "#12"
		// gives true, "12345678901" gives false.
		if (isNumericQualifierNoMaximumNumber(string))
			{
			try
				{
				getNumber(string);
				result = true;
				}
			catch (NumberFormatException e)
				{
				// the string cannot fit into an Integer
				result = false;
				}
			}
		else
			{
			result = false;
			}

		return result;
		}

	/**
	 * get whether the String is a NumericQualifier meaning that, apart from leading and trailing characters that are neither letters nor digits, it consists only of digits
	 * @param string the String to check
	 * @return boolean <code>true</code> if it is; <code>false</code> otherwise
	 */
	public static boolean isNumericQualifierNoMaximumNumber(String string)
		{
		if (string == null)
			{
			// must not be null
			return false;
			}

		// All scanning is by code point, so a surrogate pair advances the index by two chars, not
		// one.
		int index = 0;
		int endIndex = string.length();

		// go forward to find a character that is a letter or a digit
		while (index < endIndex)
			{
			int codePoint = string.codePointAt(index);

			if (Character.isLetter(codePoint) || Character.isDigit(codePoint))
				{
				// character is a letter or digit, stop here
				break;
				}

			// character is neither a letter nor a digit, check the next character
			index += Character.charCount(codePoint);
			}

		// go backwards to find a character that is a letter or a digit
		while (index < endIndex)
			{
			// This loop never moves endIndex below index. A string that is empty or has only
			// punctuation therefore ends with index == endIndex.
			int codePoint = string.codePointBefore(endIndex);

			if (Character.isLetter(codePoint) || Character.isDigit(codePoint))
				{
				// character is a letter or digit, stop here
				break;
				}

			// character is neither a letter nor a digit, check the previous character
			endIndex -= Character.charCount(codePoint);
			}

		// there must be at least one character left
		if (index == endIndex)
			{
			// string has no characters left, a NumericQualifier is not in the string
			return false;
			}

		// make sure all remaining characters are digits
		while (index < endIndex)
			{
			// Character.isDigit also accepts digits from other scripts, and Integer.parseInt
			// accepts these as well.
			int codePoint = string.codePointAt(index);

			if (Character.isDigit(codePoint) == false)
				{
				// character is a not digit, this class cannot handle it
				return false;
				}

			// character is a digit, check the next character
			index += Character.charCount(codePoint);
			}

		// the string is a NumericQualifier, no maximum number required
		return true;
		}

	/**
	 * get the integer value of the trimmed String, do not use if isNumericQualifier returns false
	 * @param string the String
	 * @return the integer value of the String
	 * @throws NumberFormatException if the String does not contain a parsable <code>int</code>.
	 */
	protected static int getNumber(String string) throws NumberFormatException
		{
		// Precondition: the string passes isNumericQualifierNoMaximumNumber. Otherwise, for
		// example, "a1b2" is trimmed to "1b2" and the parse fails.
		int index = 0;
		int endIndex = string.length();

		// go forward to the first digit
		while (index < endIndex)
			{
			int codePoint = string.codePointAt(index);

			if (Character.isDigit(codePoint))
				{
				// character is a digit, stop here
				break;
				}

			// character is not a digit, check the next character
			index += Character.charCount(codePoint);
			}

		// go backwards to find a character that is a digit
		while (index < endIndex)
			{
			int codePoint = string.codePointBefore(endIndex);

			if (Character.isDigit(codePoint))
				{
				// character is a digit, stop here
				break;
				}

			// character is not a digit, check the previous character
			endIndex -= Character.charCount(codePoint);
			}

		// For example, "(42)" becomes "42", which gives 42. NumberFormatException is thrown when
		// there are no digits (empty substring) or the value overflows an int.
		return Integer.parseInt(string.substring(index, endIndex));
		}

	/**
	 * construct the NumericQualifier based on an String
	 * @param originalText the String
	 * @throws NumberFormatException if the String does not contain a parsable <code>int</code> number
	 */
	protected NumericQualifier(String originalText) throws NumberFormatException
		{
		// If getNumber throws after this call, construction fails and valueOf returns its default
		// instead of an instance.
		super(originalText, Name.DigitParsing.PARSE_ALL_DIGITS, false);

		// get the number from the String, could throw a NumberFormatException
		m_number = getNumber(originalText);
		}

	/**
	 * get the number
	 * @return the number
	 */
	public final int getNumber()
		{
		return m_number;
		}

	private int m_number;
	}
