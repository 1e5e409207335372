package com.quavetix.pattern;

import java.text.ParseException;
import java.text.ParsePosition;

/**
 * The {@code JavaIntegerLiteral} class represents an integer literal in Java source code.
 *
 * <p>The constructors do not perform any validation of the source code integer literal syntax.
 */
public class JavaIntegerLiteral extends Number implements Comparable<JavaIntegerLiteral> {

	/**
	 * The {@code LiteralType} enum defines the literal type.
	 */
	public static enum LiteralType {

		/**
		 * The literal is a standard decimal int.
		 */
		DECIMAL_INT,

		/**
		 * The literal is the decimal int unsigned minimum value (2147483648 which is -2147483648
		 * after unary minus operation).
		 */
		DECIMAL_INT_UNSIGNED_MINIMUM_VALUE,

		/**
		 * The literal is a standard decimal long.
		 */
		DECIMAL_LONG,

		/**
		 * The literal is the decimal long unsigned minimum value (9223372036854775808L which is
		 * -9223372036854775808L after unary minus operation).
		 */
		DECIMAL_LONG_UNSIGNED_MINIMUM_VALUE,

		/**
		 * The literal is a standard hexadecimal int.
		 */
		HEXADECIMAL_INT,

		/**
		 * The literal is a standard hexadecimal long.
		 */
		HEXADECIMAL_LONG,

		/**
		 * The literal is a standard octal int.
		 */
		OCTAL_INT,

		/**
		 * The literal is a standard octal long.
		 */
		OCTAL_LONG;

	}

	/**
	 * Returns {@code true} if the specified text is an integer literal according to the Java source
	 * code syntax rules.
	 *
	 * @see #parseIntegerLiteral(String)
	 *
	 * @param text
	 *            The text.
	 * @return {@code true} if the specified text is an integer literal according to the Java source
	 *         code syntax rules.
	 */
	public static boolean isIntegerLiteral(final String text) {
		// Only ParseException maps to false; a null text still throws NullPointerException.
		try {
			return parseIntegerLiteral(text) != null;
		} catch (final ParseException exception) {
			return false;
		}
	}

	/**
	 * Parse the integer literal according to the Java source code syntax rules.
	 *
	 * <p>If there is an error in parsing then an exception will be thrown.
	 *
	 * <p>Note that the parsing is not the same as {@code valueOf} and {@code parseXxx} methods on
	 * {@code Integer} and {@code Long}.
	 *
	 * @see #parseIntegerLiteral(String, ParsePosition)
	 * @see #isIntegerLiteral(String)
	 *
	 * @param text
	 *            The text.
	 * @return The parsed integer literal.
	 * @exception NullPointerException
	 *                Thrown if {@code text} is {@code null}.
	 * @exception ParseException
	 *                Thrown if there are no characters that can be interpreted as a integer
	 *                literal, or if the integer literal is out of range, or if there is text
	 *                following the integer literal.
	 */
	public static JavaIntegerLiteral parseIntegerLiteral(final String text) throws ParseException {
		final ParsePosition position = new ParsePosition(0);
		final JavaIntegerLiteral integerLiteral = parseIntegerLiteral(text, position);
		if (integerLiteral == null) {
			throw new ParseException("Integer literal required", 0);
		}

		// The strict form requires the literal to use up the whole text, so "12 " or "09" fails
		// here with the index of the first unused character.
		if (position.getIndex() != text.length()) {
			throw new ParseException("Text found after integer literal", position.getIndex());
		}

		return integerLiteral;
	}

	/**
	 * Parse the integer literal at the specified position in the text according to the Java source
	 * code syntax rules.
	 *
	 * <p>If there is an error in parsing then an exception will be thrown.
	 *
	 * <p>Note that the parsing is not the same as {@code valueOf} and {@code parseXxx} methods on
	 * {@code Integer} and {@code Long}.
	 *
	 * @see #parseIntegerLiteral(String)
	 * @see #isIntegerLiteral(String)
	 *
	 * @param text
	 *            The text.
	 * @param position
	 *            The position, updated to the index after the integer literal on success.
	 * @return The parsed integer literal. Will be {@code null} if there is no integer literal at
	 *         the position in the text.
	 * @exception NullPointerException
	 *                Thrown if {@code text} or {@code position} is {@code null}.
	 * @exception ParseException
	 *                Thrown if there is an error in parsing the text.
	 */
	public static JavaIntegerLiteral parseIntegerLiteral(final String text, final ParsePosition position) throws ParseException {
		if (text == null) {
			throw new NullPointerException("Text required");
		}

		if (position == null) {
			throw new NullPointerException("Position required");
		}

		// The position is moved only on success; when null is returned or an exception is thrown
		// it keeps its start index.
		final int startIndex = position.getIndex();
		final int length = text.length();
		if (startIndex >= length) {
			return null;
		}

		int index = startIndex;
		char character = text.charAt(startIndex);
		if (character == '-') {
			// '\0' stands for end of text and fails every digit and suffix test below, so a lone
			// "-" returns null.
			character = ++index < length ? text.charAt(index) : '\0';
		}

		if (character < '0' || character > '9') {
			return null;
		}

		JavaIntegerLiteral integerLiteral;
		try {
			if (character == '0') {
				character = ++index < length ? text.charAt(index) : '\0';
				if (character == 'l' || character == 'L') {
					integerLiteral = new JavaIntegerLiteral(0L, LiteralType.DECIMAL_LONG);

					// consume trailing L
					++index;
				} else if (character == 'x' || character == 'X') {
					final int digitIndex = index + 1;
					final String hexSign = text.substring(startIndex, digitIndex - 2);
					do {
						character = ++index < length ? text.charAt(index) : '\0';
					} while (character >= '0' && character <= '9' || character >= 'a' && character <= 'f' || character >= 'A' && character <= 'F');

					// No hex digit followed the 'x', as in "0x" or "0xg".
					if (index == digitIndex) {
						throw new ParseException("Hexadecimal literal invalid", index);
					}

					if (character == 'l' || character == 'L') {
						// Unsigned digits may go up to FFFFFFFFFFFFFFFF, which wraps to a negative
						// long; a signed literal keeps the signed range. Anything larger throws
						// NumberFormatException and is reported as out of range.
						integerLiteral = new JavaIntegerLiteral(hexSign.isEmpty() ? Long.parseUnsignedLong(text.substring(digitIndex, index), 16) : Long.parseLong(hexSign + text.substring(digitIndex, index), 16), LiteralType.HEXADECIMAL_LONG);

						// consume trailing L
						++index;
					} else {
						// Likewise unsigned digits may go up to FFFFFFFF, which wraps to a negative
						// int; larger digit strings are reported as out of range.
						integerLiteral = new JavaIntegerLiteral(hexSign.isEmpty() ? Integer.parseUnsignedInt(text.substring(digitIndex, index), 16) : Integer.parseInt(hexSign + text.substring(digitIndex, index), 16), LiteralType.HEXADECIMAL_INT);
					}
				} else if (character >= '0' && character <= '7') {
					do {
						character = ++index < length ? text.charAt(index) : '\0';
					} while (character >= '0' && character <= '7');

					if (character == 'l' || character == 'L') {
						// The substring keeps the leading '0', which does not change the octal
						// value. As for hexadecimal, unsigned digits may go up to
						// 1777777777777777777777 and a signed literal keeps the signed range.
						integerLiteral = new JavaIntegerLiteral(text.charAt(startIndex) == '0' ? Long.parseUnsignedLong(text.substring(startIndex, index), 8) : Long.parseLong(text.substring(startIndex, index), 8), LiteralType.OCTAL_LONG);

						// consume trailing L
						++index;
					} else {
						// Unsigned digits may go up to 37777777777.
						integerLiteral = new JavaIntegerLiteral(text.charAt(startIndex) == '0' ? Integer.parseUnsignedInt(text.substring(startIndex, index), 8) : Integer.parseInt(text.substring(startIndex, index), 8), LiteralType.OCTAL_INT);
					}
				} else {
					// A '0' followed by anything other than an octal digit, 'x' or 'L' is a plain
					// zero; a following 8 or 9 is not consumed.
					integerLiteral = new JavaIntegerLiteral(0L, LiteralType.DECIMAL_INT);
				}
			} else {
				do {
					character = ++index < length ? text.charAt(index) : '\0';
				} while (character >= '0' && character <= '9');

				if (character == 'l' || character == 'L') {
					// check unsigned minimum value
					if (index - startIndex == "9223372036854775808".length() && text.regionMatches(startIndex, "9223372036854775808", 0, index - startIndex)) {
						integerLiteral = new JavaIntegerLiteral(Long.MIN_VALUE, LiteralType.DECIMAL_LONG_UNSIGNED_MINIMUM_VALUE);
					} else {
						integerLiteral = new JavaIntegerLiteral(Long.parseLong(text.substring(startIndex, index)));
					}

					// consume trailing L
					++index;
				} else {
					// check unsigned minimum value
					if (index - startIndex == "2147483648".length() && text.regionMatches(startIndex, "2147483648", 0, index - startIndex)) {
						// Stored as the positive long 2147483648; intValue maps it to
						// Integer.MIN_VALUE. "-2147483648" is 11 characters long and becomes an
						// ordinary DECIMAL_INT.
						integerLiteral = new JavaIntegerLiteral(-((long) Integer.MIN_VALUE), LiteralType.DECIMAL_INT_UNSIGNED_MINIMUM_VALUE);
					} else {
						integerLiteral = new JavaIntegerLiteral(Integer.parseInt(text.substring(startIndex, index)));
					}
				}
			}
		} catch (final NumberFormatException exception) {
			// The digits were already checked, so a NumberFormatException here is reported as the
			// literal not fitting its type.
			throw new ParseException("Integer literal out of range", startIndex);
		}

		// update position
		position.setIndex(index);

		return integerLiteral;
	}

	/**
	 * Integer.
	 */
	private long m_integer;

	/**
	 * Literal type.
	 */
	private LiteralType m_literalType;

	/**
	 * Create an instance of {@code JavaIntegerLiteral} for the specified {@code int}.
	 *
	 * @param integer
	 *            The value of the {@code int} literal.
	 */
	public JavaIntegerLiteral(final int integer) {
		// Always tagged DECIMAL_INT, whatever the source radix.
		this((long) integer, LiteralType.DECIMAL_INT);
	}

	/**
	 * Create an instance of {@code JavaIntegerLiteral} for the specified {@code long}.
	 *
	 * @param integer
	 *            The value of the {@code long} literal.
	 */
	public JavaIntegerLiteral(final long integer) {
		this(integer, LiteralType.DECIMAL_LONG);
	}

	/**
	 * Create an instance of {@code JavaIntegerLiteral} for the specified {@code long} and literal
	 * type.
	 *
	 * <p>This class does not perform any validation of the source code integer literal syntax.
	 * However, {@link IllegalArgumentException} is thrown if the integer does not fit the literal
	 * type's range or required value.
	 *
	 * @param integer
	 *            The value of the {@code long} literal.
	 * @param literalType
	 *            The literal type for the {@code long} literal.
	 * @exception NullPointerException
	 *                Thrown if {@code literalType} is {@code null}.
	 * @exception IllegalArgumentException
	 *                Thrown if {@code literalType} is {@link LiteralType#DECIMAL_INT} and
	 *                {@code integer} is outside the {@code int} range, or if {@code literalType}
	 *                is {@link LiteralType#DECIMAL_INT_UNSIGNED_MINIMUM_VALUE} and {@code integer}
	 *                is not 2147483648, or if {@code literalType} is
	 *                {@link LiteralType#DECIMAL_LONG_UNSIGNED_MINIMUM_VALUE} and {@code integer}
	 *                is not {@link Long#MIN_VALUE}.
	 */
	public JavaIntegerLiteral(final long integer, final LiteralType literalType) {
		if (literalType == null) {
			throw new NullPointerException("Literal type required");
		}

		// Only the decimal types are range-checked; hexadecimal and octal values are stored as
		// given.
		if (literalType == LiteralType.DECIMAL_INT && (integer < Integer.MIN_VALUE || integer > Integer.MAX_VALUE)) {
			throw new IllegalArgumentException("DECIMAL_INT integer out of range: " + Integer.MIN_VALUE + " <= " + integer + " <= " + Integer.MAX_VALUE);
		}

		// The int unsigned minimum must be stored positive (2147483648), unlike the long one,
		// which is stored as Long.MIN_VALUE.
		if (literalType == LiteralType.DECIMAL_INT_UNSIGNED_MINIMUM_VALUE && integer != -((long) Integer.MIN_VALUE)) {
			throw new IllegalArgumentException("DECIMAL_INT_UNSIGNED_MINIMUM_VALUE integer invalid: " + integer + " != " + -((long) Integer.MIN_VALUE));
		}

		if (literalType == LiteralType.DECIMAL_LONG_UNSIGNED_MINIMUM_VALUE && integer != Long.MIN_VALUE) {
			throw new IllegalArgumentException("DECIMAL_LONG_UNSIGNED_MINIMUM_VALUE integer invalid: " + integer + " != " + Long.MIN_VALUE);
		}

		m_integer = integer;
		m_literalType = literalType;
	}

	/**
	 * Get the integer represented as a Java {@code long}.
	 *
	 * @return The {@code long} that represents the value of this {@code long} or {@code int}
	 *         integer literal.
	 */
	public final long getInteger() {
		return m_integer;
	}

	/**
	 * Get the literal type.
	 *
	 * @return The literal type value.
	 */
	public final LiteralType getLiteralType() {
		return m_literalType;
	}

	/**
	 * Return {@code true} if this is a long literal.
	 *
	 * @return {@code true} if this is a long literal.
	 */
	public boolean isLongValue() {
		// All int literal types fall through to false.
		switch (m_literalType) {
			case DECIMAL_LONG:
			case DECIMAL_LONG_UNSIGNED_MINIMUM_VALUE:
			case HEXADECIMAL_LONG:
			case OCTAL_LONG:
				return true;
		}
		return false;
	}

	/**
	 * Return {@code true} if this is the unsigned minimum value decimal integer/long.
	 *
	 * @return {@code true} if this is the unsigned minimum value decimal integer/long.
	 */
	public boolean isDecimalUnsignedMinimumValue() {
		return m_literalType == LiteralType.DECIMAL_INT_UNSIGNED_MINIMUM_VALUE ||
			m_literalType == LiteralType.DECIMAL_LONG_UNSIGNED_MINIMUM_VALUE;
	}

	/**
	 * Returns the value of the {@code int} literal as an {@code int}.
	 *
	 * <p>This is a narrowing primitive conversion {@code int} from {@code long}.
	 *
	 * <p>For {@link LiteralType#DECIMAL_INT_UNSIGNED_MINIMUM_VALUE}, returns
	 * {@link Integer#MIN_VALUE}.
	 */
	@Override
	public int intValue() {
		if (m_literalType == LiteralType.DECIMAL_INT_UNSIGNED_MINIMUM_VALUE) {
			return Integer.MIN_VALUE;
		}

		// For long values above the int range this truncates to the low 32 bits.
		return (int) m_integer;
	}

	/**
	 * Returns the value of the {@code long} literal as an {@code long}.
	 */
	@Override
	public long longValue() {
		return m_integer;
	}

	/**
	 * Returns the value of the {@code long} literal as a {@code float} after a widening primitive
	 * conversion.
	 */
	@Override
	public float floatValue() {
		if (m_literalType == LiteralType.DECIMAL_LONG_UNSIGNED_MINIMUM_VALUE) {
			// The stored Long.MIN_VALUE stands for +2^63, so the positive float nearest 2^63 is
			// returned instead of a negative one.
			return 9.223372E+18f;
		}
		return m_integer;
	}

	/**
	 * Returns the value of the {@code long} literal as a {@code double} after a widening primitive
	 * conversion.
	 */
	@Override
	public double doubleValue() {
		if (m_literalType == LiteralType.DECIMAL_LONG_UNSIGNED_MINIMUM_VALUE) {
			// Same as floatValue: the double nearest +2^63.
			return 9.223372036854776E+18;
		}
		return m_integer;
	}

	/**
	 * Compares two {@code JavaIntegerLiteral} objects numerically.
	 *
	 * @param integerLiteral
	 *            To be compared.
	 * @return 0 if the argument is a long integer numerically equal to this long integer; a value
	 *         less than 0 if this long integer is numerically less than the argument; and a value
	 *         greater than 0 if this long integer is numerically greater than the argument
	 *         (signed comparison).
	 * @exception NullPointerException
	 *                Thrown if {@code integerLiteral} is {@code null}.
	 */
	@Override
	public int compareTo(final JavaIntegerLiteral integerLiteral) {
		if (integerLiteral == null) {
			throw new NullPointerException("Integer literal required");
		}

		// The long unsigned minimum stands for +2^63, so it compares greater than every other
		// literal and equal only to itself, although its stored value is the smallest long.
		if (m_literalType == LiteralType.DECIMAL_LONG_UNSIGNED_MINIMUM_VALUE) {
			return integerLiteral.m_literalType == LiteralType.DECIMAL_LONG_UNSIGNED_MINIMUM_VALUE ? 0 : 1;
		}
		if (integerLiteral.m_literalType == LiteralType.DECIMAL_LONG_UNSIGNED_MINIMUM_VALUE) {
			return -1;
		}

		// In all other cases the comparison is by value alone, so 0x10 and 16L compare equal.
		return m_integer < integerLiteral.m_integer ? -1 : m_integer == integerLiteral.m_integer ? 0 : 1;
	}

	@Override
	public int hashCode() {
		// Same as Long.hashCode of the stored value. It agrees with equals, because two long
		// unsigned minimums hold the same value.
		return (int) (m_integer ^ (m_integer >>> 32));
	}

	@Override
	public boolean equals(final Object object) {
		if (!(object instanceof JavaIntegerLiteral)) {
			return false;
		}

		final JavaIntegerLiteral integerLiteral = (JavaIntegerLiteral) object;
		// The literal type matters only for the long unsigned minimum; otherwise 2147483648 as
		// DECIMAL_INT_UNSIGNED_MINIMUM_VALUE equals 2147483648L.
		if (m_literalType == LiteralType.DECIMAL_LONG_UNSIGNED_MINIMUM_VALUE) {
			return integerLiteral.m_literalType == LiteralType.DECIMAL_LONG_UNSIGNED_MINIMUM_VALUE;
		}
		if (integerLiteral.m_literalType == LiteralType.DECIMAL_LONG_UNSIGNED_MINIMUM_VALUE) {
			return false;
		}

		return m_integer == integerLiteral.m_integer;
	}

	@Override
	public String toString() {
		switch (m_literalType) {
			case DECIMAL_INT:
				return Long.toString(m_integer);
			case DECIMAL_INT_UNSIGNED_MINIMUM_VALUE:
				// The unsigned minimums print their source digits rather than the stored value.
				return "2147483648";
			case DECIMAL_LONG:
				return Long.toString(m_integer) + 'L';
			case DECIMAL_LONG_UNSIGNED_MINIMUM_VALUE:
				return "9223372036854775808L";
			case HEXADECIMAL_INT:
				// The int types print the 32 bits of a negative value, as an int literal must.
				return "0x" + Integer.toHexString((int) m_integer).toUpperCase();
			case HEXADECIMAL_LONG:
				return "0x" + Long.toHexString(m_integer).toUpperCase() + 'L';
			case OCTAL_INT:
				return "0" + Integer.toOctalString((int) m_integer);
			case OCTAL_LONG:
				return "0" + Long.toOctalString(m_integer) + 'L';
		}

		// Only reachable if a literal type is added without a case above.
		throw new Error("Literal type invalid: " + m_literalType);
	}

}
