package com.quavetix.model.ooa;

import com.quavetix.name.Name;

import java.util.HashMap;
import java.util.Map;

/**
 * Letters is a name made of letters and underscores, starting with a letter after any leading
 * underscores.
 */
public class Letters extends Name
{

// public methods

	public static Letters valueOf(String string)
	{
		return valueOf(string, null);
	}

	public static Letters valueOf(String string, Letters defaultValue)
	{
		if (!isLetters(string))
		{
			return defaultValue;
		}
		// The map is made eagerly, so the lock only keeps get/put atomic. Equal strings always get
		// the same instance.
		synchronized (Letters.class)
		{
			Letters name = s_nameCache.get(string);
			if (name == null)
			{
				name = new Letters(string);
				s_nameCache.put(string, name);
			}
			return name;
		}
	}

	public static boolean isLetters(String string)
	{
		if (string == null)
		{
			return false;
		}

		/*
		 * Skip leading underscores, then require a letter followed only by letters and
		 * underscores.
		 */
		int length = string.length();
		int first = 0;
		int last = length;

		// Comparing single chars is enough here, because '_' is a BMP character.
		while ((first < last) && string.charAt(first) == '_')
		{
			++first;
		}

		// After any leading underscores, a letter is required. "__a_b" passes. "", "___" and "_1a"
		// fail.
		if (first == last || !Character.isLetter(string.codePointAt(first)))
		{
			return false;
		}

		first += Character.charCount(string.codePointAt(first));

		while (first < last)
		{
			int codePoint = string.codePointAt(first);
			// Digits and other characters are rejected anywhere after the first letter. Only
			// letters and '_' may follow it.
			if (!Character.isLetter(codePoint) && codePoint != '_')
			{
				return false;
			}
			first += Character.charCount(codePoint);
		}
		return true;
	}

// protected and private

	protected Letters(String originalText)
	{
		super(originalText, DigitParsing.SKIP_ALL_DIGITS, false, true);
	}

// private fields

	private static Map<String, Letters> s_nameCache = new HashMap<>();

}
