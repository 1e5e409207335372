package com.quavetix.pattern;

import java.util.List;

/**
 * A pattern that matches a specific string.
 */

public class StringPattern extends AbstractPattern {

    private String  m_string;   // Non-null.

    /**
     * Constructs a string pattern for the specified string.
     * @param string a string to be pattern matched; may not be {@code null}.
     * @exception <b>NullPointerException</b>
     *          if the specified string is {@code null}.
     */
    public StringPattern(final String string) {

        if (string == null) {
            throw new NullPointerException("String required");
        }
        m_string = string;
    }

    /**
     * Returns the string that was passed in the constructor of this
     * pattern.
     * @return  pattern string; never {@code null}.
     */
    public final String getString() {

        return m_string;
    }

    /**
     * @see  Pattern#matches(String,int,int,ParseContext)
     */
    @Override
    public int matches(
        final String    text,
        final int       start,
        final int       end,
        final ParseContext
        context) {

        checkIndexes(text, start, end);

        final int   len = m_string.length();

        // The start + len <= end test keeps a match inside the range even when the text goes on
        // past end. An empty string matches 0 chars at any valid start.
        return start + len <= end &&
            text.regionMatches(start, m_string, 0, len)
            ? len
            : -1;
    }

    /**
     * Delegates to {@link #matches(String,int,int,ParseContext)}.
     *
     * @see  Pattern#matches(String,int,int,List,ParseContext)
     */
    @Override
    public int matches(final String text, final int start, final int edge,
                        final List<PatternToken> tokens, final ParseContext context) {

        // The tokens list is ignored, so no tokens are collected.
        return matches(text, start, edge, context);
    }

    /**
     * Matches if the token at the start index equals the string of this
     * pattern.
     *
     * @see  Pattern#matches(List,int,int,List,ParseContext)
     */
    @Override
    public int matches(
        final List<PatternToken>    tokenz,
        final int                   start,
        final int                   end,
        final List<RuleMatchedEvent>
        events,
        final ParseContext          context) {

        checkIndexes(tokenz, start, end);

        // Exactly one token must equal the whole string. The start < end guard rejects an empty
        // range before get is called.
        return start < end && tokenz.get(start).matches(m_string)
            ? 1
            : -1;
    }

    /**
     * Returns the precedence of simple patterns.
     *
     * @see  Pattern#getPrecedence
     */
    @Override
    public PatternPrecedence getPrecedence() {

        return PatternPrecedence.SIMPLE;
    }

    /**
     * Returns the string of this pattern as a quoted Java string literal.
     * @see  Pattern#toString
     * @see  #m_string
     */
    @Override
    public String toString(final ParseContext context) {
        return JavaStringLiteral.toQuotedString(m_string);
    }
}
