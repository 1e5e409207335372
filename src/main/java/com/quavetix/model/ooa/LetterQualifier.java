package com.quavetix.model.ooa;

import com.quavetix.name.Name;

import java.util.HashMap;
import java.util.Map;

/**
 * An OOA letter qualifier is a single letter, optionally surrounded by characters that are
 * neither letters nor digits.
 */
public class LetterQualifier extends Name
{

// public static methods

	public static LetterQualifier valueOf(String string)
	{
		return valueOf(string, null);
	}

	public static LetterQualifier valueOf(String string, LetterQualifier defaultValue)
	{
		if (!isLetterQualifier(string))
		{
			return defaultValue;
		}
		// Creating the cache and doing get/put under one lock means only one map is ever made, and
		// equal strings always get the same instance, even when threads race.
		synchronized (LetterQualifier.class)
		{
			if (s_nameCache == null)
			{
				s_nameCache = new HashMap<>();
			}

			LetterQualifier name = s_nameCache.get(string);
			if (name == null)
			{
				name = new LetterQualifier(string);
				s_nameCache.put(string, name);
			}
			return name;
		}
	}

	public static boolean isLetterQualifier(String string)
	{
		if (string == null)
		{
			return false;
		}

		/*
		 * Advance first/last until they point to the first/last letter or digit.  If
		 * first == last then there are no letters or digits in the string so it doesn't pass.
		 */
		int length = string.length();
		int first = 0;
		int last = length;

		// Steps by Character.charCount, so a letter outside the BMP counts as one code point, not
		// two chars.
		for (; first < last; first += Character.charCount(string.codePointAt(first)))
		{
			int codePoint = string.codePointAt(first);
			if (Character.isLetter(codePoint) || Character.isDigit(codePoint))
			{
				break;
			}
		}
		// This walks back from the end with codePointBefore, so a surrogate pair at the end is
		// skipped as a whole.
		for (; first < last; last -= Character.charCount(string.codePointBefore(last)))
		{
			int codePoint = string.codePointBefore(last);
			if (Character.isLetter(codePoint) || Character.isDigit(codePoint))
			{
				break;
			}
		}

		// The range is empty when the string has no letters or digits at all. The empty string
		// lands here too.
		if (first == last)
		{
			return false;
		}

		/*
		 * The range [first, last) must hold exactly one code point, and it has to be a letter.
		 */
		int firstCodePoint = string.codePointAt(first);
		// The trimmed range must hold exactly one code point, and it must be a letter. "(a)"
		// passes with first=1 and last=2. "a1", "ab" and "7" fail.
		if (!Character.isLetter(firstCodePoint) || first + Character.charCount(firstCodePoint) != last)
		{
			return false;
		}
		return true;
	}

	/**
	 * Returns the first letter code point in the string. Returns 0 when there is none.
	 */
	protected static int getLetter(String string) throws NumberFormatException
	{
		for (int index = 0, length = string.length(); index < length; index += Character.charCount(string.codePointAt(index)))
		{
			int codePoint = string.codePointAt(index);
			if (Character.isLetter(codePoint))
			{
				return codePoint;
			}
		}
		return 0;
	}

// protected and private - internal values

	protected LetterQualifier(String originalText)
	{
		super(originalText, DigitParsing.SKIP_ALL_DIGITS, false);
		m_letter = getLetter(originalText);
	}

// private and protected - data members

	private int m_letter;

// public

	public final int getLetter()
	{
		return m_letter;
	}

// private static fields

	private static Map<String, LetterQualifier> s_nameCache;

}
