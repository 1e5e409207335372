package com.quavetix.pattern;

import java.io.Serializable;
import java.text.ParseException;
import java.text.ParsePosition;

/**
 * Provides the ability to encode and decode Java string literals.
 *
 * <p><b>Description</b></p>
 *
 * <p>Objects of this class are immutable.</p>
 */

public class JavaStringLiteral
    implements Comparable<JavaStringLiteral>, Serializable {

    /** String literal of the empty string. */
    public static final JavaStringLiteral EMPTY_STRING =
        new JavaStringLiteral("");

    /**
     * Returns the specified string, quoted in a form that will be accepted
     * by the Java {@code javac} compiler.
     *
     * @param   string      a string to quote; may be {@code null}.
     * @return  the specified string, formatted according to the rules of
     *          Java language; returns {@code "null"} if the specified
     *          string is {@code null}.
     */
    public static String toQuotedString(final String string) {
        String result;

        // Null becomes the bare word null, without quotes, so a null string and the string "null"
        // give different results.
        if (string == null) {
            result = "null";
        }
        else {
            // Capacity covers the text plus the two quotes, e.g. "ab" starts at 4; escaped
            // characters grow the builder past that.
            StringBuilder builder =
                new StringBuilder(string.length() + 2).append('"');
            for (int i = 0; i < string.length(); i++) {

                // Each char is encoded on its own, so a surrogate pair passes through as two
                // separate chars.
                JavaCharacterLiteral.appendCharacter(
                    builder, string.charAt(i), '"');
            }
            result = builder.append('"').toString();
        }
        return result;
    }

    /**
     * Returns a value indicating whether the specified text is a valid
     * Java string literal; string literals appear as {@code "String"} in
     * Java source code.
     *
     * @param text      any text; may not be {@code null}.
     *
     * @return {@code true} if the specified text is a valid Java string
     *          literal; {@code false} if the specified text is not a valid
     *          Java string literal.
     */
    public static boolean isStringLiteral(final String text) {

        try {
            // The one-argument parser throws rather than return null, so false only ever comes
            // from the catch. A null text still throws NullPointerException, because only
            // ParseException is caught.
            return parseStringLiteral(text) != null;
        }
        catch (ParseException ex) {
            return false;
        }
    }

    /**
     * Parses the specified text as a Java string literal; string literals
     * appear as {@code "String"} in Java source code.
     *
     * @param text      a Java string literal; may not be {@code null}.
     *
     * @return  the Java string literal found in the specified text; never
     *          {@code null}.
     *
     * @throws <b>NullPointerException</b>
     *          if the specified text is {@code null}.
     * @throws <b>ParseException</b>
     *          if no valid Java string literal was found in the specified
     *          text, or there was trailing text after the Java string
     *          literal.
     */
    public static JavaStringLiteral parseStringLiteral(final String text)
    throws ParseException {
        // Starting at index 0 means the literal must begin at the very first character of the
        // text.
        final ParsePosition P = new ParsePosition(0);
        JavaStringLiteral result = parseStringLiteral(text, P);

        if (result == null) {
            throw new ParseException("String literal required", 0);
        }
        // Trailing text is rejected, including whitespace. For example, a quoted a followed by a
        // space fails at index 3.
        if (P.getIndex() != text.length()) {
            throw new ParseException(
                "Text found after string literal", P.getIndex());
        }
        return result;
    }

    /**
     * Extracts the string literal from the specified text at the position
     * indicated by the specified parse position.  The index of the
     * specified parse position is updated to point to the first character
     * after the string literal on success.
     *
     * @param text a sequence of characters; may not be {@code null}.
     *
     * @param position      indicates the position in the specified text to
     *                      start extracting the string literal; may not be
     *                      {@code null}.
     *
     * @return  a Java string literal; returns {@code null} if no string
     *          literal starts at the position indicated by the specified
     *          parse position.
     *
     * @throws <b>NullPointerException</b>
     *          if any of the preconditions stated above are not met.
     * @throws <b>ParseException</b>
     *          if string literal extraction started but failed as a result
     *          of encountering invalid character literals or a missing
     *          closing double quote.
     */
    public static JavaStringLiteral parseStringLiteral(
        final String         text,
        final ParsePosition  position)
    throws ParseException {
        if (text == null) {
            throw new NullPointerException("Text required");
        }
        if (position == null) {
            throw new NullPointerException("Position required");
        }

        int         start = position.getIndex();
        final int   GUARD = text.length();

        // Returning null without touching the position lets callers probe for a literal; an
        // exception means a literal was started but is malformed.
        if (start >= GUARD || text.charAt(start) != '\"') {
            return null;
        }
        // Skip the opening quote.
        ++start;

        StringBuilder builder = new StringBuilder();

        // Each pass re-reads start from the position, so parseCharacter must advance it past every
        // character it consumes, or this loop never ends. The loop stops at the first double quote
        // that is next in line to be parsed.
        for (position.setIndex(start);
            start < GUARD && text.charAt(start) != '\"';
            start = position.getIndex()) {

            builder.append(
                JavaCharacterLiteral.parseCharacter(text, position));
        }

        // The text ran out before a closing quote. The position is not restored, so on this
        // exception it is left past the opening quote.
        if (start >= GUARD) {
            throw new ParseException(
                "Closing double quote required", start);
        }
        // Step past the closing quote. For a literal holding ab at index 0, the index ends at 4.
        position.setIndex(start + 1);

        return new JavaStringLiteral(builder.toString());
    }

    /**
     * Assigned only in the constructor; this is what keeps instances immutable.
     */
    private String  m_string;   /* Non-null. */

    /**
     * Constructs a string literal with the specified Java string.
     *
     * @param string        a Java String; may not be {@code null}.
     *
     * @throws <b>NullPointerException</b>
     *          if the specified Java string is {@code null}.
     */
    public JavaStringLiteral(final String string) {
        if (string == null) {
            throw new NullPointerException("String required");
        }
        m_string = string;
    }

    /**
     * Returns the Java string of this string literal.  The result is what
     * was set by the constructor of this object.
     *
     * @return  the Java string specified in the constructor of this object;
     *          never {@code null}.
     */
    public final String getString() {
        return m_string;
    }

    // -----------------------------------------------------------------------
    // java.lang.Comparable<JavaStringLiteral> interface implementation
    // -----------------------------------------------------------------------

    /**
     * Compares this string literal with another string literal according
     * to the alphabetical order.
     *
     * @param s         a string literal to compare to this
     *                  {@code JavaStringLiteral}; may not be {@code null}.
     *
     * @return  a negative integer, zero, and a positive integer as this
     *          object is less than, equal to, and greater than the second
     *          object, respectively.
     *
     * @throws <b>NullPointerException</b>
     *          if the specified string literal is {@code null}.
     */
    public int compareTo(final JavaStringLiteral s) {
        if (s == null) {
            throw new NullPointerException("String literal required");
        }
        // Uses String ordering (UTF-16 code units), which is consistent with equals.
        return m_string.compareTo(s.m_string);
    }

    // -----------------------------------------------------------------------
    // java.lang.Object method overrides
    // -----------------------------------------------------------------------

    /**
     * Returns a hash code value for this string literal that consists of
     * the hash code of the corresponding Java string.
     *
     * @return  value to be used to index this instance in a hash code
     *          based Java collection.
     */
    @Override
    public int hashCode() {
        return m_string.hashCode();
    }

    /**
     * Returns a value indicating whether the given object is equal to this
     * string literal.
     *
     * @param obj       an object to compare to this string literal; may be
     *                  {@code null} or any type.
     *
     * @return  {@code true} if the object is a string literal that has a
     *          Java string that is equal to that of this string literal;
     *          {@code false} if the given object type is different, the
     *          given string literal is {@code null}, or the Java strings
     *          are not equal.
     */
    @Override
    public boolean equals(final Object obj) {
        return obj instanceof JavaStringLiteral
            && m_string.equals(((JavaStringLiteral)obj).m_string);
    }

    /**
     * Returns a literal version of the string properly quoted.
     *
     * @return  the Java string specified in the constructor of this object,
     *          formatted according to the rules of the Java language.
     *
     * @see  #getString
     */
    @Override
    public String toString() {
        // Gives the quoted, escaped form; use getString for the raw value.
        return JavaStringLiteral.toQuotedString(m_string);
    }
}
