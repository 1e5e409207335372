package com.quavetix.pattern;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

/**
 * The base-class for grammar-parsing expression pattern implementations.
 */
public abstract class AbstractPattern implements Pattern
{
    /**
     * Constructs an abstract pattern.
     */
    protected AbstractPattern()
    {
    }

    /**
     * Checks the given start and end indexes against the given text. Subclasses of 
     * {@link AbstractPattern} should call this at the start of the 
     * {@link #matches(String, int, int, ParseContext)} method.
     * 
     * @param text
     *            the {@link String} text argument passed to 
     *            {@link #matches(String, int, int, ParseContext)}
     * @param startIndex
     *            the start index value passed to {@link #matches(String, int, int, ParseContext)}
     * @param endIndex
     *            the end index value passed to {@link #matches(String, int, int, ParseContext)}
     * @throws NullPointerException
     *             when the text is {@code null}
     * @throws IllegalArgumentException
     *             when the start index is larger than the end index, or less than zero, or the end
     *             index is larger than the length of the text
     */
    public void checkIndexes(String text, int startIndex, int endIndex)
    {
        // Check the arguments
        if (text == null)
            throw new NullPointerException("Text required");
        // The valid span is 0 <= startIndex <= endIndex <= text.length(). An empty span, where
        // start equals end, is allowed, and a pattern must then handle having no character to
        // read.
        if (startIndex < 0)
            throw new IllegalArgumentException("Start index must not be negative: " + startIndex);
        // Example: for text "abc", the spans (0, 3) and (3, 3) pass, while (2, 1) and (0, 4)
        // throw.
        if (endIndex < startIndex || endIndex > text.length())
            throw new IllegalArgumentException("End index out of range: " + startIndex 
                    + " <= " + endIndex + " <= " + text.length());
    }

    /**
     * Checks the given start and end indexes against the given list of tokens. Subclasses of 
     * {@link AbstractPattern} should call this at the start of the 
     * {@link #matches(List, int, int, List, ParseContext)} method.
     * 
     * @param tokens
     *            the {@link PatternToken} list argument passed to 
     *            {@link #matches(List, int, int, List, ParseContext)}
     * @param startIndex
     *            the start index value passed to 
     *            {@link #matches(List, int, int, List, ParseContext)}
     * @param endIndex
     *            the end index value passed to 
     *            {@link #matches(List, int, int, List, ParseContext)}
     * @throws NullPointerException
     *             when the list of tokens is {@code null}
     * @throws IllegalArgumentException
     *             when the start index is larger than the end index, or less than zero, or the end
     *             index is larger than the length of the list of tokens
     */
    public void checkIndexes(List<PatternToken> tokens, int startIndex, int endIndex)
    {
        // Check the arguments
        if (tokens == null)
            throw new NullPointerException("Tokens required");
        // Same rule as for text, measured in tokens: 0 <= startIndex <= endIndex <= tokens.size().
        if (startIndex < 0)
            throw new IllegalArgumentException("Start index must not be negative: " + startIndex);
        if (endIndex < startIndex || endIndex > tokens.size())
            throw new IllegalArgumentException("End index out of range: " + startIndex 
                    + " <= " + endIndex + " <= " + tokens.size());
    }

    /* (non-Javadoc)
     * @see com.quavetix.pattern.Pattern#matches(java.lang.String, 
     * com.quavetix.pattern.ParseContext)
     */
    @Override
    public boolean matches(String text, ParseContext context) throws ParseException
    {
        // Check the argument
        if (text == null)
            throw new NullPointerException("Text required");

        // Check for a match of the entire text
        int length = text.length();
        // Only a match spanning the whole text counts. A shorter match or a negative (failed)
        // result gives false. Example: a pattern matching just "a" returns 1 for "ab", which is
        // not 2, so the result is false.
        return matches(text, 0, length, context) == length;
    }

    /* (non-Javadoc)
     * @see com.quavetix.pattern.Pattern#matches(java.lang.String, int, int, 
     * com.quavetix.pattern.ParseContext)
     */
    @Override
    public abstract int matches(String text, int startIndex, int endIndex, ParseContext context) 
            throws ParseException;

    /* (non-Javadoc)
     * @see com.quavetix.pattern.Pattern#matches(java.lang.String, java.util.List, com.quavetix.pattern.ParseContext)
     */
    @Override
    public boolean matches(String text, List<PatternToken> tokens, ParseContext context) 
            throws ParseException
    {
        // Check the argument
        if (text == null)
            throw new NullPointerException("Text required");

        // Check for a token match of the entire text
        int length = text.length();
        // As above, true only when the token-building match consumes every character of the text.
        return matches(text, 0, length, tokens, context) == length;
    }

    /* (non-Javadoc)
     * @see com.quavetix.pattern.Pattern#matches(java.lang.String, int, int, java.util.List, 
     * com.quavetix.pattern.ParseContext)
     */
    @Override
    public abstract int matches(String text, int startIndex, int endIndex, 
            List<PatternToken> tokens, ParseContext context) throws ParseException;

    /* (non-Javadoc)
     * @see com.quavetix.pattern.Pattern#matches(java.util.List, 
     * com.quavetix.pattern.RuleMatchedListener, com.quavetix.pattern.ParseContext)
     */
    @Override
    public boolean matches(List<PatternToken> tokens, RuleMatchedListener listener, 
            ParseContext context) throws ParseException
    {
        // Check the argument
        if (tokens == null)
            throw new NullPointerException("Tokens required");

        // Check for a match of the entire list of tokens
        int length = tokens.size();
        // With no listener, a null events list is passed, so subclasses must accept null events.
        if (listener == null)
            return matches(tokens, 0, length, null, context) == length;
        // Events are collected first and delivered only after the whole token list has matched, so
        // the listener never sees events from a failed or partial match.
        List<RuleMatchedEvent> events = new ArrayList<RuleMatchedEvent>();
        // Events are delivered in the order the patterns added them to the list.
        if (matches(tokens, 0, length, events, context) == length)
        {
            // Invoke the listener for each rule-matched event in the list
            for (RuleMatchedEvent event : events)
                listener.ruleMatched(event);
            return true;
        }
        // On a failed or partial match, the collected events are discarded without being
        // delivered.
        return false;
    }

    /* (non-Javadoc)
     * @see com.quavetix.pattern.Pattern#matches(java.util.List, int, int, 
     * java.util.List, com.quavetix.pattern.ParseContext)
     */
    @Override
    public abstract int matches(List<PatternToken> tokens, int startIndex, int endIndex,
            List<RuleMatchedEvent> events, ParseContext context) throws ParseException;

    /* (non-Javadoc)
     * @see com.quavetix.pattern.Pattern#getPrecedence()
     */
    @Override
    public abstract PatternPrecedence getPrecedence();

    /* (non-Javadoc)
     * @see com.quavetix.pattern.Pattern#toString(com.quavetix.pattern.ParseContext)
     */
    @Override
    public abstract String toString(ParseContext context);

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString()
    {
        // Print with no parsing context
        return toString(null);
    }
}
