package com.quavetix.pattern;

import java.util.EventObject;
import java.util.List;

/**
 * Defines a pattern rule matched event object.
 *
 * <p><b>Description</b></p>
 *
 * <p>A rule matched event designates the run of pattern tokens that
 * matched a pattern rule; the rule is the source of the event.</p>
 *
 */

public class RuleMatchedEvent extends EventObject {

    private List<PatternToken>  m_tokens;
    private int                 m_startIndex;
    private int                 m_endIndex;

    /**
     * Constructs a new pattern rule matched event.
     *
     * @param rule      a pattern rule; may not be {@code null}.
     * @param tokens    a list of pattern tokens; may not be {@code null}.
     * @param start     start index of the tokens argument.
     * @param end       one past the end of the tokens argument.
     *
     * @throws <b>NullPointerException</b>
     *          if any of the preconditions stated above are not met.
     * @throws <b>IllegalArgumentException</b>
     *          if the indexes are out of range.
     */
    public RuleMatchedEvent(
        final PatternRule           rule,
        final List<PatternToken>    tokens,
        final int                   start,
        final int                   end) {

        super(rule);
        if (rule == null) {
            throw new NullPointerException("Rule required");
        }
        if (tokens == null) {
            throw new NullPointerException("Tokens required");
        }
        if (start < 0) {
            throw new IllegalArgumentException(
                "Start index must not be negative: " + start);
        }
        if (end < start || end > tokens.size()) {
            throw new IllegalArgumentException(
                "End index out of range: " + start + " <= " +
                    end + " <= " + tokens.size());
        }
        // Kept by reference, not copied; later changes to the list change what this event reports.
        m_tokens = tokens;
        m_startIndex = start;
        m_endIndex = end;
    }

    /**
     * Returns the name of the pattern rule that produced this event.
     *
     * @return  name of the pattern rule that produced this event; never
     *          {@code null}.
     */
    public JavaIdentifier getRuleName() {
        // The cast holds because the constructor accepts only a PatternRule as source.
        return ((PatternRule)getSource()).getRuleName();
    }

    /**
     * Returns the entire pattern token list.  This is the original token
     * list passed into the constructor for this object.
     *
     * @return  a list of pattern tokens; never {@code null}.
     *
     * @see  #m_tokens
     */
    public final List<PatternToken> getTokens() {
        return m_tokens;
    }

    /**
     * Returns the first pattern token of the rule matched event.
     *
     * @return  a pattern token.
     * @throws <b>IndexOutOfBoundsException</b>
     *          if the event contains no such token.
     *
     * @see  #m_startIndex
     */
    public PatternToken getFirstToken() {
        // There is no check against the end index. For an empty event this returns the token after
        // the match, or throws at the end of the list.
        return m_tokens.get(m_startIndex);
    }

    /**
     * Returns the second pattern token of the rule matched event.
     *
     * @return  a pattern token.
     * @throws <b>IndexOutOfBoundsException</b>
     *          if the token list has no such token.
     *
     * @see  #m_startIndex
     */
    public PatternToken getSecondToken() {
        // Not limited to the event's span; may return a token beyond the match.
        return m_tokens.get(m_startIndex + 1);
    }

    /**
     * Returns the third pattern token of the rule matched event.
     *
     * @return  a pattern token.
     * @throws <b>IndexOutOfBoundsException</b>
     *          if the token list has no such token.
     *
     * @see  #m_startIndex
     */
    public PatternToken getThirdToken() {
        return m_tokens.get(m_startIndex + 2);
    }

    /**
     * Returns the token at the given offset from the start index.
     *
     * @param offset    an offset from the token start index.
     * @return  a pattern token.
     * @throws <b>IndexOutOfBoundsException</b>
     *          if the token list has no such token.
     *
     * @see  #m_startIndex
     * @see  #getTokenCount
     */
    public PatternToken getToken(final int offset) {
        return m_tokens.get(m_startIndex + offset);
    }

    /**
     * Returns the last pattern token of the rule matched event.
     *
     * @return  a pattern token.
     * @throws <b>IndexOutOfBoundsException</b>
     *          if the token list has no such token.
     *
     * @see  #m_endIndex
     */
    public PatternToken getLastToken() {
        return m_tokens.get(m_endIndex - 1);
    }

    /**
     * Returns the token at the given offset from the end index.
     *
     * @param offset    an offset from the end index; may be positive,
     *                  zero, or negative.
     * @return  a pattern token.
     * @throws <b>IndexOutOfBoundsException</b>
     *          if the token list has no such token.
     *
     * @see  #m_endIndex
     * @see  #getLastToken
     */
    public PatternToken getNextToken(final int offset) {
        // Offset 0 gives the first token after the match, and -1 is the same as getLastToken.
        return m_tokens.get(m_endIndex + offset);
    }

    /**
     * Returns the start index in the pattern token list.
     *
     * @return  a non-negative integer; no greater than the end index.
     *
     * @see  #m_startIndex
     */
    public final int getStartIndex() {
        return m_startIndex;
    }

    /**
     * Returns the end index in the pattern token list.
     *
     * @return  a non-negative integer; no less than the start index.
     *
     * @see  #m_endIndex
     */
    public final int getEndIndex() {
        return m_endIndex;
    }

    /**
     * Returns the number of tokens in this rule matched event, which is
     * the end index minus the start index.
     *
     * @return  the number of tokens in this rule matched event; positive
     *          or zero.
     *
     * @see  #m_startIndex
     * @see  #m_endIndex
     */
    public int getTokenCount() {
        return m_endIndex - m_startIndex;
    }

    /**
     * Returns the text of all tokens spanned by this rule matched event,
     * separated by single spaces.
     *
     * @return the text of the tokens in this rule matched event; never
     *          {@code null}.
     *
     * @see  #m_startIndex
     * @see  #m_endIndex
     * @see  #getTokenCount
     */
    public String substring() {
        final StringBuilder BUFFER = new StringBuilder();
        for (int i = m_startIndex; i < m_endIndex; ++i) {

            if (i > m_startIndex) {
                // Tokens are joined by single spaces whatever the original spacing, unlike
                // PatternToken.substring, which keeps the source text between tokens.
                BUFFER.append(' ');
            }
            BUFFER.append(m_tokens.get(i).substring());
        }
        return BUFFER.toString();
    }
}
