package com.quavetix.pattern;

import java.io.Serializable;
import java.util.List;

/**
 * This immutable class designates a sequence of characters taken from a
 * Unicode character string, together with the token rule that produced it.
 */

public class PatternToken implements Serializable {

    // -----------------------------------------------------------------------
    // Utility Methods
    // -----------------------------------------------------------------------

    /**
     * Checks the given indexes pair to make sure they are valid.
     *
     * @param text      text sequence; may not be {@code null}.
     * @param start     first index; must not be negative.
     * @param end       second index; must be no less than {@code start}
     *                  and at most the text sequence length.
     * @exception <b>NullPointerException</b>
     *          if the specified text is {@code null}.
     * @exception <b>IllegalArgumentException</b>
     *          if the indexes are out of range.
     */
    public static void checkIndexes(
        final String text, final int start, final int end) {

        if (text == null) {
            throw new NullPointerException("Text required");
        }
        if (start < 0) {
            throw new IllegalArgumentException(
                "Start index must not be negative: " + start);
        }
        // end == start is allowed and denotes an empty span.
        if (end < start || end > text.length()) {
            throw new IllegalArgumentException("End index out of range: " +
                    start + " <= " + end + " <= " + text.length());
        }
    }

    /**
     * Checks the given token list indexes pair to make sure they are valid.
     *
     * @param tokens    a list of tokens; may not be {@code null}.
     * @param start     first index; must not be negative.
     * @param end       second index; must be no less than {@code start}
     *                  and at most the token list size.
     * @exception <b>NullPointerException</b>
     *          if the specified token list is {@code null}.
     * @exception <b>IllegalArgumentException</b>
     *          if the indexes are out of range.
     */
    public static void checkIndexes(
        final List<PatternToken> tokens,  final int start, final int end) {

        if (tokens == null) {
            throw new NullPointerException("Tokens required");
        }
        if (start < 0) {
            throw new IllegalArgumentException(
                "Start index must not be negative: " + start);
        }
        if (end < start || end > tokens.size()) {
            throw new IllegalArgumentException("End index out of range: " +
                    start + " <= " + end + " <= " + tokens.size());
        }
    }

    /**
     * Returns the text spanned by a run of tokens.  Lengths going beyond
     * the end of the token list are cut back silently.
     *
     * @param tokens    list of tokens to get a substring; may not be
     *                  {@code null}.
     * @param start     index of the first token included in the substring;
     *                  must not be negative; an index at or past the end of
     *                  the list results in an empty string.
     * @param length    number of tokens included in the substring; a value
     *                  less than one results in an empty string.
     *
     * @return  substring of tokens; never {@code null} but perhaps empty.
     */
    public static String substring(
        final List<PatternToken> tokens, final int start, final int length) {

        // No null check; a null list fails with NullPointerException at tokens.size().
        if (start < 0) {

            throw new IllegalArgumentException(
                "Start index must not be negative: " + start);
        }
        if (start >= tokens.size() || length < 1) {

            return "";
        }

        PatternToken t0 = tokens.get(start);
        // The last token is clamped to the list end; start 2, length 5 and size 4 pick index 3.
        PatternToken t1 = tokens.get(Math.min(start + length, tokens.size()) - 1);

        // Spans from the first token's start to the last token's end in the first token's text.
        // This assumes all tokens share one text in ascending order, and it includes any text
        // between them.
        return t0.getText().substring(t0.getStartIndex(), t1.getEndIndex());
    }

    // -----------------------------------------------------------------------
    // Data Members
    // -----------------------------------------------------------------------

    private String          m_text;         // Non-null.
    /**
     * Always 0 <= m_startIndex <= m_endIndex <= m_text.length(), as enforced by checkIndexes.
     */
    private int             m_startIndex;   // Non-negative.
    private int             m_endIndex;     // Non-negative.
    private PatternRule     m_tokenRule;    // Non-null.

    // -----------------------------------------------------------------------
    // Constructors
    // -----------------------------------------------------------------------

    /**
     * Constructs a token that designates a sequence of characters taken
     * from the given Unicode character string.
     *
     * @param text      a character string containing the specified start
     *                  and end index; may not be {@code null}.
     *
     * @param startIndex    start index; must not be negative.
     *
     * @param endIndex      end index; must be no less than
     *                      {@code startIndex} and at most the text length.
     *
     * @param tokenRule     the rule that caused this token to be flagged;
     *                      may not be {@code null}.
     *
     * @exception <b>NullPointerException</b>
     *          if the specified text or token rule is {@code null}.
     * @exception <b>IllegalArgumentException</b>
     *          if the indexes are out of range.
     */
    public PatternToken(final String text, final int startIndex,
                        final int endIndex, final PatternRule tokenRule) {

        // Indexes are checked before the rule, so bad indexes are reported first.
        checkIndexes(text, startIndex, endIndex);
        if (tokenRule == null) {
            throw new NullPointerException("Token rule required");
        }
        m_text = text;
        m_startIndex = startIndex;
        m_endIndex = endIndex;
        m_tokenRule = tokenRule;
    }

    // -----------------------------------------------------------------------
    // Property Methods
    // -----------------------------------------------------------------------

    /**
     * Returns the full text of this token.
     *
     * @return  Unicode character string; never {@code null}.
     */
    public final String getText() {

        return m_text;
    }

    /**
     * Returns the index of the first character.
     *
     * @return  start index; never negative.
     */
    public final int getStartIndex() {

        return m_startIndex;
    }

    /**
     * Returns the index of one past the last character.
     *
     * @return  end index; never negative.
     */
    public final int getEndIndex() {

        return m_endIndex;
    }

    /**
     * Returns the token rule that caused this token to be flagged.
     *
     * @return  the rule that caused this token to be flagged; never
     *          {@code null}.
     *
     * @see  #PatternToken
     */
    public final PatternRule getTokenRule() {

        return m_tokenRule;
    }

    /**
     * Returns the number of characters in this token.
     *
     * @return  length of this token.
     */
    public int length() {

        return m_endIndex - m_startIndex;
    }

    /**
     * Returns the character at the specified offset from the start index.
     *
     * @param index     index of the character to be returned.
     * @exception <b>IllegalArgumentException</b>
     *          if the specified index is out of range.
     */
    public char charAt(final int index) {

        final int len = m_endIndex - m_startIndex;
        // The index is relative to the token start, not to the full text.
        if (index < 0 || index >= len) {

            throw new IllegalArgumentException("Index out of range: " +
                    "0 <= " + index + " < " + len);
        }
        return m_text.charAt(m_startIndex + index);
    }

    /**
     * Returns the characters of this token.
     *
     * @return  Unicode character string; never {@code null}.
     */
    public String substring() {

        return m_text.substring(m_startIndex, m_endIndex);
    }

    // -----------------------------------------------------------------------
    // Utility Methods
    // -----------------------------------------------------------------------

    /**
     * Returns a value indicating whether this token consists of exactly
     * the code point {@code code}.
     *
     * @param code      a Unicode code point.
     *
     * @return  {@code true} if this token consists of exactly the code
     *          point {@code code}; {@code false} otherwise.
     */
    public boolean matches(final int code) {

        return matches(code, code);
    }

    /**
     * Returns a value indicating whether this token consists of exactly
     * one code point in the given range.
     *
     * @param first     lowest code point of the range, inclusive.
     * @param last      highest code point of the range, inclusive.
     *
     * @return  {@code true} if this token consists of exactly one code
     *          point within the range of {@code first} and {@code last};
     *          {@code false} otherwise.
     */
    public boolean matches(final int first, final int last) {

        final int   LEN = m_endIndex - m_startIndex;
        // One code point takes one char, or two for a surrogate pair.
        if (LEN < 1 || LEN > 2) {

            return false;
        }

        // codePointAt looks at the whole text, so a high surrogate ending the token may pair with
        // a char past the token end. The charCount test below then rejects it, because 2 differs
        // from LEN 1.
        final int   cp = m_text.codePointAt(m_startIndex);

        // Example: a two-char token holding U+1F600 matches the range 0x1F600 to 0x1F64F.
        return cp >= first && cp <= last &&
            Character.charCount(cp) == LEN;
    }

    /**
     * Returns a value indicating whether the characters in this token
     * match the specified sequence of characters exactly.
     *
     * @param s         sequence of characters to be matched; may not be
     *                  {@code null}.
     *
     * @return  {@code true} if the text in this token equals the
     *          characters in {@code s}; {@code false} otherwise.
     *
     * @see  #getText
     */
    public boolean matches(final String s) {

        if (s == null) {

            throw new NullPointerException("Text required");
        }
        final int   len = m_endIndex - m_startIndex;
        // Exact, case-sensitive comparison of the whole token.
        return len == s.length() && m_text.regionMatches(m_startIndex, s, 0, len);
    }

    /**
     * Computes and returns the line number on which this token starts.
     *
     * @return one-based line number of the start of this token.
     */
    public int getLineNumber() {

        // Counts only '\n', so a lone '\r' does not start a line. Each call rescans from the start
        // of the text.
        int result = 1;

        // Count new lines.
        for (int i = 0; i < m_startIndex; ++i) {
            if (m_text.charAt(i) == '\n') {
                ++result;
            }
        }
        return result;
    }

    /**
     * Returns a human-readable form of this token.
     *
     * @return  this token in human-readable form; never {@code null}.
     */
    @Override
    public String toString() {

        // super.toString supplies the class name and identity hash.
        return super.toString() + "[token=..."
            + JavaStringLiteral.toQuotedString(
                m_text.substring(m_startIndex, m_endIndex))
             + "...,startIndex=" + m_startIndex
             + ",endIndex=" + m_endIndex
             + ",tokenRule=" + m_tokenRule.getRuleName()
             + ']';
    }
}
