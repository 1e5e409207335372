package com.quavetix.pattern;

import java.util.List;

/**
 * A character pattern matches a single character whose code point equals the construction code 
 * point or lies within the construction code point range.
 * 
 * Supplementary characters (as surrogate pairs) are matched as a single code point spanning two 
 * UTF-16 code units.
 */
public class CharacterPattern extends AbstractPattern
{
    /**
     * Returns the {@link String} representation of a code point, using the given integer literal
     * when present.
     * 
     * @param lowestCodePoint
     *            the Unicode code point
     * @param lowestIntegerLiteral
     *            the optional integer literal of the code point
     * @return the {@link String} representation of the code point
     */
    public static String toString(int lowestCodePoint, 
            JavaIntegerLiteral lowestIntegerLiteral)
    {
        // Return the integer literal from which the code point was constructed, if any, 
        // otherwise the code point in its character literal form
        return lowestIntegerLiteral != null
                // Integer literal
                ? lowestIntegerLiteral.toString()
                // Quoted character literal
                : JavaCharacterLiteral.toQuotedCharacter((char)lowestCodePoint);
    }

    // Instance variables
    private int                 m_lowestCodePoint;
    private int                 m_highestCodePoint;
    /**
     * Both literals may be null; the code point fields alone drive matching.
     */
    private JavaIntegerLiteral  m_lowestIntegerLiteral;
    private JavaIntegerLiteral  m_highestIntegerLiteral;

    /**
     * Constructs a character pattern with a given code point.
     * 
     * @param codePoint
     *            the Unicode code point to match
     */
    public CharacterPattern(int codePoint)
    {
        // Initialize the character pattern, of an exact character
        this(codePoint, codePoint, null, null);
    }

    /**
     * Constructs a character-range pattern with a given range of code points.
     * 
     * @param lowestCodePoint
     *            the lowest Unicode character in the range to match
     * @param highestCodePoint
     *            the highest Unicode character in the range to match
     */
    public CharacterPattern(int lowestCodePoint, int highestCodePoint)
    {
        // Initialize the character pattern, of a range of characters
        this(lowestCodePoint, highestCodePoint, null, null);
    }

    /**
     * Constructs a character pattern with the lowest and highest code points and an optional
     * lowest and highest integer (number) literal.
     * 
     * @param lowestCodePoint
     *            the lowest Unicode character and code point to match
     * @param highestCodePoint
     *            the highest Unicode character and code point to match
     * @param lowestIntegerLiteral
     *            the optional integer literal used in the pattern's first code point
     * @param highestIntegerLiteral
     *            the optional integer literal used in the pattern's last code point
     */
    public CharacterPattern(int lowestCodePoint, int highestCodePoint, 
            JavaIntegerLiteral lowestIntegerLiteral, JavaIntegerLiteral highestIntegerLiteral)
    {
        // Check the optional integer literal values
        if (lowestIntegerLiteral != null)
            lowestCodePoint = lowestIntegerLiteral.intValue();
        // A literal overrides the int passed for the same endpoint. Example: an int of 0 with a
        // literal of value 65 stores 65.
        if (highestIntegerLiteral != null)
            highestCodePoint = highestIntegerLiteral.intValue();

        // Check the arguments
        if (lowestCodePoint > highestCodePoint)
            throw new IllegalArgumentException("Lowest character must not be greater than highest "
                    + "character: " + toString(lowestCodePoint, lowestIntegerLiteral) 
                    + " <= " + toString(highestCodePoint, highestIntegerLiteral));

        // Initialize the character pattern
        m_lowestCodePoint = lowestCodePoint;
        // From here on lowest <= highest always holds; equal endpoints make a single-character
        // pattern.
        m_highestCodePoint = highestCodePoint;
        // The literals are kept only so that toString can print each endpoint in the form it was
        // written.
        m_lowestIntegerLiteral = lowestIntegerLiteral;
        m_highestIntegerLiteral = highestIntegerLiteral;
    }

    /**
     * The lowest Unicode character and code point to match.
     */
    public final int getLowestCodePoint()
    {
        return m_lowestCodePoint;
    }

    /**
     * The highest Unicode character and code point to match.
     */
    public final int getHighestCodePoint()
    {
        return m_highestCodePoint;
    }

    /**
     * The optional integer literal used in the pattern's first code point; {@code null} for the
     * character literal as text
     */
    public final JavaIntegerLiteral getLowestIntegerLiteral()
    {
        // Null when the endpoint came from an int or character rather than an integer literal.
        return m_lowestIntegerLiteral;
    }

    /**
     * The optional integer literal used in the pattern's last code point; {@code null} for the 
     * character range as text
     */
    public final JavaIntegerLiteral getHighestIntegerLiteral()
    {
        return m_highestIntegerLiteral;
    }

    /* (non-Javadoc)
     * @see com.quavetix.pattern.AbstractPattern#matches(java.lang.String, int, int, 
     * com.quavetix.pattern.ParseContext)
     */
    @Override
    public int matches(String text, int startIndex, int endIndex, ParseContext context)
    {
        // Check the arguments
        checkIndexes(text, startIndex, endIndex);

        // Check if the character at the starting index matches the code point or range 
        if (startIndex < endIndex)
        {
            // Get the code point at the start index
            int codePoint = startIndex + 1 < endIndex ? text.codePointAt(startIndex)
                    : text.charAt(startIndex);

            // Check if the code point lies within the range
            if (codePoint >= m_lowestCodePoint && codePoint <= m_highestCodePoint)
                // Return the number of UTF-16 code units matched (two for a surrogate pair)
                return Character.charCount(codePoint);
        }
        // Returned for an empty span or a code point outside the range. On a match, the result is
        // the number of UTF-16 units consumed: 1, or 2 for a surrogate pair.
        return -1;
    }

    /* (non-Javadoc)
     * @see com.quavetix.pattern.AbstractPattern#matches(java.lang.String, int, int, 
     * java.util.List, com.quavetix.pattern.ParseContext)
     */
    @Override
    public int matches(String text, int startIndex, int endIndex, List<PatternToken> tokens, 
            ParseContext context)
    {
        // Match the text, ignoring the list of tokens
        return matches(text, startIndex, endIndex, context);
    }

    /* (non-Javadoc)
     * @see com.quavetix.pattern.AbstractPattern#matches(java.util.List, int, int, 
     * java.util.List, com.quavetix.pattern.ParseContext)
     */
    @Override
    public int matches(List<PatternToken> tokens, int startIndex, int endIndex,
            List<RuleMatchedEvent> events, ParseContext context)
    {
        // Check the arguments
        checkIndexes(tokens, startIndex, endIndex);

        // Check if the token at the starting index matches the code point or range and does not
        // overrun the end
        return startIndex < endIndex && tokens.get(startIndex).matches(
                m_lowestCodePoint, m_highestCodePoint) ? 1 : -1;
    }

    /* (non-Javadoc)
     * @see com.quavetix.pattern.AbstractPattern#getPrecedence()
     */
    @Override
    public PatternPrecedence getPrecedence()
    {
        return PatternPrecedence.SIMPLE;
    }

    /* (non-Javadoc)
     * @see com.quavetix.pattern.AbstractPattern#toString(com.quavetix.pattern.ParseContext)
     */
    @Override
    public String toString(ParseContext context)
    {
        // It's either a single-character or a character-range
        if (m_lowestCodePoint == m_highestCodePoint)
            // Print the single character, as its integer literal if it has one
            return toString(m_lowestCodePoint, m_lowestIntegerLiteral);

        // It's a character range, with each endpoint printed as its integer literal if it has one
        return toString(m_lowestCodePoint, m_lowestIntegerLiteral) 
                + ".." + toString(m_highestCodePoint, m_highestIntegerLiteral);
    }
}
