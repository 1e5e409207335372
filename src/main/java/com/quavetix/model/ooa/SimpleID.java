package com.quavetix.model.ooa;

import com.quavetix.model.NumberedElement;
import com.quavetix.name.Name;
import com.quavetix.name.NameFormat;
import com.quavetix.util.StringHelper;

import java.io.IOException;
import java.io.ObjectInputStream;

/**
 * A {@link SimpleID} is an {@link Name} consisting of a letter optionally
 * followed by digits.
 */
public abstract class SimpleID extends Name
{

	/**
	 * Returns whether the specified string is a {@link SimpleID}.
	 * <p>
	 * A {@link SimpleID} is a string consisting of a letter optionally followed
	 * by digits that parse as an {@code int}.
	 * 
	 * @param string
	 *            the string text.
	 * @param upperCaseLetter
	 *            the upper case simple ID letter: 'M', 'R', etc.
	 * @param lowerCaseLetter
	 *            the lower case simple ID letter: 'm', 'r', etc.
	 * @return whether the specified string is a {@link SimpleID}.
	 */
	public static boolean isSimpleID(String string, char upperCaseLetter, char lowerCaseLetter)
	{
		if (string == null)
			return false;

		// Null and empty strings are rejected. A lone letter such as "R" is accepted with no
		// digits.
		int length = string.length();
		if (length == 0)
			return false;

		char character = string.charAt(0);
		if (character != upperCaseLetter && character != lowerCaseLetter)
			return false;
		if (length == 1)
			return true;

		int codePoint;
		// The loop steps by code point so supplementary characters are tested whole.
		// Character.isDigit also accepts non-ASCII decimal digits, which Integer.parseInt accepts
		// as well.
		for (int i = 1; i < length; i += Character.charCount(codePoint))
		{
			codePoint = string.codePointAt(i);
			if (!Character.isDigit(codePoint))
				return false;
		}

		// The digit loop has already rejected signs, so this parse only fails on overflow. For
		// example, "R99999999999" returns false.
		try
		{
			Integer.parseInt(string.substring(1));
			return true;
		}
		catch (NumberFormatException e)
		{
			return false;
		}
	}

	/**
	 * Returns the padded length of a simple ID string (the letter plus the
	 * digits) for the specified maximum number.
	 * 
	 * @param maximumNumber
	 *            the maximum number of the simple IDs.
	 * @return the padded length of the simple ID strings.
	 */
	public static int getPaddedLength(int maximumNumber)
	{
		// The 1 accounts for the letter.
		return 1 + StringHelper.getStringLength(maximumNumber);
	}

	/**
	 * Returns the padded length of a simple ID string (the letter plus the
	 * digits) for the largest number among the specified elements.
	 * 
	 * @param array
	 *           the numbered elements whose largest number determines the length.
	 * @return the padded length of the simple ID strings.
	 */
	public static int getPaddedLength(NumberedElement[] array)
	{
		// Starting at 0 means an empty array yields getPaddedLength(0), and negative numbers never
		// raise the maximum. A null element throws.
		int maximumNumber = 0;
		for (NumberedElement element : array)
		{
			int number = element.getNumber();
			if (number > maximumNumber)
				maximumNumber = number;
		}
		return getPaddedLength(maximumNumber);
	}

	/**
	 * The number parsed from the original text.
	 */
	private transient int m_number;

	/**
	 * The cached string representation of a simple ID.
	 */
	private transient String m_string;

	/**
	 * Constructs a {@link SimpleID}.
	 * 
	 * @param originalText
	 *            the original text of this name.
	 */
	protected SimpleID(String originalText)
	{
		super(originalText, Name.DigitParsing.PARSE_ALL_DIGITS, false);
		// This runs inside the constructor, so an overriding getDefaultNumber or getDefaultFormat
		// runs before the subclass's own fields are initialized.
		setCachedValues();
	}

	/**
	 * Sets the cached values based on the original text, on construction and
	 * after deserialization of an instance.
	 * <ul>
	 * <li>It sets the {@link #m_number} field based on the original text.</li>
	 * <li>It sets the {@link #m_string} field based on the original text and
	 * the default format.</li>
	 * </ul>
	 */
	protected void setCachedValues()
	{
		String originalText = getOriginalText();
		// A lone letter takes the subclass's default number. The catch only matters for text that
		// never passed isSimpleID, and it maps such text to 0.
		if (originalText.length() > 1)
		{
			try
			{
				m_number = Integer.parseInt(originalText.substring(1));
			}
			catch (NumberFormatException e)
			{
				m_number = 0;
			}
		}
		else
			m_number = getDefaultNumber();

		m_string = getDefaultFormat().format(this);
	}

	/**
	 * Returns the number of this simple ID as an {@code int}.
	 * 
	 * @return the number of this simple ID as an {@code int}.
	 */
	public final int getNumber()
	{
		return m_number;
	}

	/**
	 * Returns the default number associated with this simple ID type if no
	 * number is parsed. By default, returns 0.
	 * 
	 * @return the default number associated with this simple ID type if no
	 *         number is parsed.
	 */
	public int getDefaultNumber()
	{
		return 0;
	}

	/**
	 * Returns the format used for the string representation of this simple ID.
	 * 
	 * @return the default format of this simple ID.
	 */
	public NameFormat getDefaultFormat()
	{
		return NameFormat.SIMPLE_ID_ONE_PLUS;
	}

	@Override
	public int hashCode()
	{
		// Hashing uses only the number, which keeps it consistent with equals.
		return m_number;
	}

	@Override
	public boolean equals(Object object)
	{
		// Equality compares only the number and accepts any SimpleID subclass. So "R1", "r1" and
		// "R01" are equal, and so are two different subclasses with the same number.
		return object instanceof SimpleID && m_number == ((SimpleID) object).m_number;
	}

	@Override
	public String toString()
	{
		return m_string;
	}

	/**
	 * Reads the object from the specified stream and sets the cached values.
	 * 
	 * @param stream
	 *            the stream from which to read.
	 * @throws IOException
	 *             if there was an I/O error.
	 * @throws ClassNotFoundException
	 *             if there was a class not found exception.
	 */
	private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException
	{
		// Both cached fields are transient and come back as 0 and null, so they must be recomputed
		// after the default read.
		stream.defaultReadObject();
		setCachedValues();
	}

}
