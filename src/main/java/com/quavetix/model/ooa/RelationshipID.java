package com.quavetix.model.ooa;

import com.quavetix.util.StringHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * A {@link RelationshipID} is a {@link SimpleID} consisting of a letter 'R' or 'r'
 * optionally followed by digits.
 */
public class RelationshipID extends SimpleID
{
	/**
	 * A {@link RelationshipID} representing an undefined value: {@code R0}.
	 */
	public static RelationshipID UNDEFINED = valueOf("R0");

	/**
	 * A cache of {@link RelationshipID} objects keyed by their name.
	 */
	private static Map<String,RelationshipID> s_nameCache;

	/**
	 * Returns a unique instance of {@link RelationshipID} corresponding to the
	 * specified string. If the specified string is invalid, then null is
	 * returned.
	 * 
	 * @param string
	 *            the string for which to return a unique instance of
	 *            {@link RelationshipID}.
	 * @return a unique instance of {@link RelationshipID} corresponding to the
	 *         specified string.
	 */
	public static RelationshipID valueOf(String string)
	{
		return valueOf(string, null);
	}

	/**
	 * Returns a unique instance of {@link RelationshipID} corresponding to the
	 * specified string. If the specified string is invalid, then the default
	 * value is returned.
	 * 
	 * @param string
	 *            the string for which to return a unique instance of
	 *            {@link RelationshipID}.
	 * @param defaultValue
	 *            the default value to return if the specified string is
	 *            invalid.
	 * @return a unique instance of {@link RelationshipID} corresponding to the
	 *         specified string.
	 */
	public static RelationshipID valueOf(String string, RelationshipID defaultValue)
	{
		// Any string that fails the check, including null, returns the default without taking the
		// lock. The one-argument form passes null as that default.
		if (!isRelationshipID(string))
			return defaultValue;

		// The class lock covers both the lazy creation and the get-then-put, so two threads asking
		// for the same text receive one shared instance.
		synchronized (RelationshipID.class)
		{
			// The map is created lazily because the UNDEFINED initializer calls this method during
			// class initialization.
			if (s_nameCache == null)
				s_nameCache = new HashMap<String, RelationshipID>();

			// The cache is keyed by exact text, so "R1", "r1" and "R01" are separate instances,
			// even though SimpleID.equals treats them as equal.
			RelationshipID name = s_nameCache.get(string);
			if (name == null)
			{
				name = new RelationshipID(string);
				s_nameCache.put(string, name);
			}

			return name;
		}
	}

	/**
	 * Returns whether the specified string is a relationship ID.
	 * 
	 * @param string
	 *            the string to check.
	 * @return whether the specified string is a relationship ID.
	 */
	public static boolean isRelationshipID(String string)
	{
		return isSimpleID(string, 'R', 'r');
	}

	/**
	 * Constructs a {@link RelationshipID}.
	 * 
	 * @param originalText
	 *            the original text of this name.
	 */
	protected RelationshipID(String originalText)
	{
		super(originalText);
	}

	/**
	 * Returns a {@link RelationshipID} with the specified number, padded with
	 * leading zeros. If the number is not positive, this ID is returned.
	 * 
	 * @param maximumNumber
	 *            the number to be placed into the new {@link RelationshipID}.
	 * @param paddedLength
	 *            the length of the whole ID, including the letter, after
	 *            padding the number with zeros.
	 * @return a {@link RelationshipID} with the specified number, or this ID.
	 */
	public RelationshipID valueOf(int maximumNumber, int paddedLength)
	{
		// The padded length includes the letter, so the number gets paddedLength - 1 characters.
		// For example, 7 with length 3 gives "R" followed by a two-character number.
		if (maximumNumber > 0)
			return valueOf('R' + StringHelper.leftPad(maximumNumber, paddedLength - 1));

		// A zero or negative number keeps this ID rather than building "R0" or a negative ID.
		return this;
	}

}
