package com.quavetix.pattern;

import java.text.ParseException;
import java.util.List;
import java.util.logging.Logger;

/**
 * FunctionalPattern is a pattern that combines other patterns to
 * accomplish a specific function (as opposed to patterns that are
 * expressed directly).
 *
 */
public class FunctionalPattern
    extends AbstractPattern
{
    /**
     * LOGGER is the Logger for this class.
     */
    private static final Logger LOGGER =
        Logger.getLogger(FunctionalPattern.class.getName());

    /**
     * m_patternFunction is the pattern function for this pattern.
     *
     * @see PatternFunction
     *
     */
    private PatternFunction m_patternFunction;

    /**
     * m_patternOperands are the pattern operands for this pattern.
     *
     */
    private Pattern[] m_patternOperands;

    /**
     * Remove the specified tokens.
     *
     * @param tokens the List of tokens.
     * @param oldTokenCount the old number of tokens.
     *
     */
    protected static void removeTokens(List<PatternToken> tokens,
        int oldTokenCount)
    {
        if (tokens == null)
        {
            throw new NullPointerException("Tokens required");
        }

        int tokenCount = tokens.size();
        // The old count must lie between 0 and the current size, inclusive.
        if (oldTokenCount < 0 || oldTokenCount > tokenCount)
        {
            throw new IllegalArgumentException("Old token count out of "
                + "range: 0 <= " + oldTokenCount + " <= " + tokenCount);
        }

        // Removing from the end keeps the lower indices valid while deleting. For example, with 5
        // tokens and an old count of 3, indices 4 and then 3 are removed. An old count equal to
        // the size removes nothing.
        for (int i = tokenCount - 1; i >= oldTokenCount; i--)
        {
            tokens.remove(i);
        }
    }

    /**
     * Get the length of the text being matched.
     *
     * @param tokens the List of tokens.
     * @param startIndex the starting index.
     * @param length the length as a number of tokens.
     *
     * @return the text length.
     *
     */
    protected static int textLength(List<PatternToken> tokens, int startIndex,
        int length)
    {
        if (tokens == null)
        {
            throw new NullPointerException("Tokens required");
        }

        // A zero-length match returns before the list is read, so startIndex may then equal the
        // list size.
        if (length == 0)
        {
            return 0;
        }

        // The span runs from the first token's start to the last token's end. For example, tokens
        // covering 5 to 8 and 9 to 12 with a length of 2 give 12 - 5 = 7.
        int textStartIndex = tokens.get(startIndex).getStartIndex();
        int textEndIndex = tokens.get(startIndex + length - 1).getEndIndex();
        return (textEndIndex - textStartIndex);
    }

    /**
     * Remove the specified RuleMatchedEvents.
     *
     * @param events the List of RuleMatchedEvents.
     * @param oldEventCount the old number of RuleMatchedEvents.
     *
     */
    protected static void removeEvents(List<RuleMatchedEvent> events,
        int oldEventCount)
    {
        // Null events mean events are not being collected. Callers then record an old count of 0,
        // so nothing needs removing.
        if (events == null)
        {
            return;
        }

        int eventCount = events.size();
        if (oldEventCount < 0 || oldEventCount > eventCount)
        {
            throw new IllegalArgumentException("Old event count out of "
                + "range: 0 <= " + oldEventCount + " <= " + eventCount);
        }

        // Removing from the end keeps the lower indices valid; an old count equal to the size
        // removes nothing.
        for (int i = eventCount - 1; i >= oldEventCount; i--)
        {
            events.remove(i);
        }
    }

    /**
     * FunctionalPattern creates a new FunctionalPattern instance.
     *
     * @param patternFunction the pattern function for this pattern.
     * @param patternOperands the pattern operands for this pattern.
     *
     * @see PatternFunction
     *
     */
    public FunctionalPattern(PatternFunction patternFunction,
        Pattern[] patternOperands)
    {
        if (patternFunction == null)
        {
            throw new NullPointerException("Pattern function required");
        }
        if (patternOperands == null)
        {
            throw new NullPointerException("Pattern operands required");
        }
        // At least one operand is required because several functions read operand 0 directly.
        if (patternOperands.length == 0)
        {
            throw new IllegalArgumentException("One or more pattern "
                + "operands required");
        }

        m_patternFunction = patternFunction;
        // The array is copied here and again in getPatternOperands, so callers cannot swap
        // operands after construction. The operand objects themselves are shared.
        m_patternOperands = patternOperands.clone();
    }

    /**
     * Get the pattern function for this pattern.
     *
     * @return the pattern function.
     *
     */
    public final PatternFunction getPatternFunction()
    {
        return m_patternFunction;
    }

    /**
     * Get the pattern operands for this pattern.
     *
     * @return the pattern operands.
     *
     */
    public Pattern[] getPatternOperands()
    {
        return m_patternOperands.clone();
    }

    /**
     * Get the number of pattern operands for this pattern.
     *
     * @return the number of pattern operands.
     *
     */
    public int getPatternOperandCount()
    {
        return m_patternOperands.length;
    }

    /**
     * Get the pattern operand at the specified index for this pattern.
     *
     * @param index the index.
     *
     * @return the pattern operand.
     *
     */
    public Pattern getPatternOperand(int index)
    {
        if (index < 0 || index >= m_patternOperands.length)
        {
            throw new IllegalArgumentException("Index out of range: "
                + "0 <= " + index + " < " + m_patternOperands.length);
        }

        return m_patternOperands[index];
    }

    /**
     * Format a representation of the pattern operands.
     *
     * @param prefix the prefix for the first pattern operand.
     * @param separator the separator between pattern operands
     *   (may be <tt>null</tt>).
     * @param postfix the postfix for the last pattern operand.
     * @param context the parsing context for the pattern (may be
     *   <tt>null</tt>).
     *
     * @return the formatted pattern operands.
     *
     */
    protected String formatOperands(String prefix, String separator,
        String postfix, ParseContext context)
    {
        StringBuilder builder = new StringBuilder();

        if (prefix != null)
        {
            builder.append(prefix);
        }

        // When both a prefix and a postfix are present, a single operand is already enclosed by
        // them, so it is printed without parentheses.
        if (prefix != null && postfix != null
            && m_patternOperands.length == 1)
        {
            builder.append(m_patternOperands[0].toString(context));
        }
        else
        {
            PatternPrecedence precedence = getPrecedence();
            for (int i = 0; i < m_patternOperands.length; i++)
            {
                if (i > 0)
                {
                    // The separator is added only between operands, so a null separator has no
                    // effect when there is a single operand.
                    builder.append(separator);
                }

                // An operand is wrapped in "( " and " )" when this pattern's precedence compares
                // greater than the operand's, so the printed form shows the grouping.
                if (precedence.compareTo(m_patternOperands[i].getPrecedence())
                    <= 0)
                {
                    builder.append(m_patternOperands[i].toString(context));
                }
                else
                {
                    builder.append("( ");
                    builder.append(m_patternOperands[i].toString(context));
                    builder.append(" )");
                }
            }
        }

        if (postfix != null)
        {
            builder.append(postfix);
        }

        return builder.toString();
    }

    /**
     * Check text against the pattern operands for a sequential pattern.
     *
     * @param text the text to be checked.
     * @param startIndex the start index.
     * @param endIndex the end index.
     * @param context the parsing context (may be <tt>null</tt>).
     *
     * @return the number of characters in the matching text,
     *   or -1 if either the text doesn't match this pattern, or the end
     *   index has been reached before the text matches this pattern.
     *
     * @throws ParseException if ParseException is explicitly thrown during
     *   text matching.
     *
     */
    protected int sequentialMatches(String text, int startIndex, int endIndex,
        ParseContext context)
        throws ParseException
    {
        return sequentialMatches(text, startIndex, endIndex, context, false);
    }

    /**
     * Check text against the pattern operands for a sequential pattern.
     *
     * @param text the text to be checked.
     * @param startIndex the start index.
     * @param endIndex the end index.
     * @param context the parsing context (may be <tt>null</tt>).
     * @param conditional <tt>true</tt> if conditional (0-1) matches will be
     *   performed for sequential patterns.
     *
     * @return the number of characters in the matching text,
     *   or -1 if either the text doesn't match this pattern, or the end
     *   index has been reached before the text matches this pattern.
     *
     * @throws ParseException if ParseException is explicitly thrown during
     *   text matching.
     *
     */
    protected int sequentialMatches(String text, int startIndex, int endIndex,
        ParseContext context, boolean conditional)
        throws ParseException
    {
        // Each operand starts where the previous one ended, and the result is the total length
        // consumed. This text-only form has no tokens to roll back on failure.
        int oldStartIndex = startIndex;
        for (Pattern patternOperand : m_patternOperands)
        {
            int length = patternOperand.matches(text, startIndex, endIndex,
                context);
            if (length < 0)
            {
                // A conditional sequence that fails matches empty text instead, which makes the "[
                // ... ]" form optional.
                return (conditional ? 0 : -1);
            }
            startIndex += length;
        }
        return (startIndex - oldStartIndex);
    }

    /**
     * Check text against the pattern operands for a sequential pattern.
     *
     * @param text the text to be checked.
     * @param startIndex the start index.
     * @param endIndex the end index.
     * @param tokens the list to which the tokens are to be added.
     * @param context the parsing context (may be <tt>null</tt>).
     *
     * @return the number of characters in the matching text,
     *   or -1 if either the text doesn't match this pattern, or the end
     *   index has been reached before the text matches this pattern.
     *
     * @throws ParseException if ParseException is explicitly thrown during
     *   text matching.
     *
     */
    protected int sequentialMatches(String text, int startIndex, int endIndex,
        List<PatternToken> tokens, ParseContext context)
        throws ParseException
    {
        return sequentialMatches(text, startIndex, endIndex, tokens,
            context, false);
    }

    /**
     * Check text against the pattern operands for a sequential pattern.
     *
     * @param text the text to be checked.
     * @param startIndex the start index.
     * @param endIndex the end index.
     * @param tokens the list to which the tokens are to be added.
     * @param context the parsing context (may be <tt>null</tt>).
     * @param conditional <tt>true</tt> if conditional (0-1) matches will be
     *   performed for sequential patterns.
     *
     * @return the number of characters in the matching text,
     *   or -1 if either the text doesn't match this pattern, or the end
     *   index has been reached before the text matches this pattern.
     *
     * @throws ParseException if ParseException is explicitly thrown during
     *   text matching.
     *
     */
    protected int sequentialMatches(String text, int startIndex, int endIndex,
        List<PatternToken> tokens, ParseContext context, boolean conditional)
        throws ParseException
    {
        int oldStartIndex = startIndex;
        int oldTokenCount = tokens.size();
        for (Pattern patternOperand : m_patternOperands)
        {
            int length = patternOperand.matches(text, startIndex, endIndex,
                tokens, context);
            if (length < 0)
            {
                // Tokens added by operands that matched before the failing one are removed. A
                // failed match, or a conditional empty match, leaves the list as it was.
                removeTokens(tokens, oldTokenCount);
                return (conditional ? 0 : -1);
            }
            startIndex += length;
        }
        return (startIndex - oldStartIndex);
    }

    /**
     * Check tokens against the pattern operands for a sequential pattern.
     *
     * @param tokens the tokens to be checked.
     * @param startIndex the start index.
     * @param endIndex the end index.
     * @param events the list to which the RuleMatchedEvents are to be added
     *   (may be <tt>null</tt>).
     * @param context the parsing context (may be <tt>null</tt>).
     *
     * @return the number of tokens in the matching tokens,
     *   or -1 if either the tokens don't match this pattern, or the end
     *   index has been reached before the tokens match this pattern.
     *
     * @throws ParseException if ParseException is explicitly thrown during
     *   pattern matching.
     *
     */
    protected int sequentialMatches(List<PatternToken> tokens,
        int startIndex, int endIndex, List<RuleMatchedEvent> events,
        ParseContext context)
        throws ParseException
    {
        return sequentialMatches(tokens, startIndex, endIndex, events,
            context, false);
    }

    /**
     * Check tokens against the pattern operands for a sequential pattern.
     *
     * @param tokens the tokens to be checked.
     * @param startIndex the start index.
     * @param endIndex the end index.
     * @param events the list to which the RuleMatchedEvents are to be added
     *   (may be <tt>null</tt>).
     * @param context the parsing context (may be <tt>null</tt>).
     * @param conditional <tt>true</tt> if conditional (0-1) matches will be
     *   performed for sequential patterns.
     *
     * @return the number of tokens in the matching tokens,
     *   or -1 if either the tokens don't match this pattern, or the end
     *   index has been reached before the tokens match this pattern.
     *
     * @throws ParseException if ParseException is explicitly thrown during
     *   pattern matching.
     *
     */
    protected int sequentialMatches(List<PatternToken> tokens,
        int startIndex, int endIndex, List<RuleMatchedEvent> events,
        ParseContext context, boolean conditional)
        throws ParseException
    {
        int oldStartIndex = startIndex;
        // Null events count as 0, so the rollback below does nothing in that case.
        int oldEventCount = (events != null ? events.size() : 0);
        for (Pattern patternOperand : m_patternOperands)
        {
            int length = patternOperand.matches(tokens, startIndex, endIndex,
                events, context);
            if (length < 0)
            {
                // Events added by operands that matched before the failing one are removed, so a
                // failed or empty conditional match leaves the list as it was.
                removeEvents(events, oldEventCount);
                return (conditional ? 0 : -1);
            }
            startIndex += length;
        }
        return (startIndex - oldStartIndex);
    }

    /**
     * Check text against this pattern.
     *
     * @param text the text to be checked.
     * @param startIndex the start index.
     * @param endIndex the end index.
     * @param context the parsing context (may be <tt>null</tt>).
     *
     * @return the number of characters in the matching text,
     *   or -1 if either the text doesn't match this pattern, or the end
     *   index has been reached before the text matches this pattern.
     *
     * @throws ParseException if ParseException is explicitly thrown during
     *   text matching.
     *
     * @see Rule
     *
     */
    @Override
    public int matches(String text, int startIndex, int endIndex,
        ParseContext context)
        throws ParseException
    {
        checkIndexes(text, startIndex, endIndex);

        switch (m_patternFunction)
        {
            case SEQUENTIAL :
            case CONDITIONAL :
            {
                // CONDITIONAL is SEQUENTIAL with a failure turned into an empty match.
                return sequentialMatches(text, startIndex, endIndex,
                    context, (m_patternFunction == PatternFunction.CONDITIONAL));
            }

            case REPEATING :
            case CONDITIONAL_REPEATING :
            {
                // The first pass is not conditional. REPEATING therefore needs at least one match,
                // while CONDITIONAL_REPEATING turns a failed first pass into an empty match.
                int length = sequentialMatches(text, startIndex, endIndex,
                    context);
                if (length < 0)
                {
                    return (m_patternFunction == PatternFunction.CONDITIONAL_REPEATING ? 0 : -1);
                }

                int newStartIndex = startIndex;
                // The loop stops on a zero length as well as on a failure, so an operand sequence
                // that can match empty text cannot repeat forever at the same index. A failed
                // later pass ends the loop and keeps the earlier passes. For example, passes of 3,
                // 3 and then -1 from index 10 give a result of 6.
                while (length > 0)
                {
                    newStartIndex += length;
                    length = sequentialMatches(text, newStartIndex, endIndex,
                        context);
                }

                return (newStartIndex - startIndex);
            }

            case LOGICAL_NOT :
            {
                try
                {
                    if (sequentialMatches(text, startIndex, endIndex, context) < 0)
                    {
                        return 0;
                    }
                }
                catch (ParseException e)
                {
                    // Ignore ParseException
                    LOGGER.fine("Ignoring ParseException within LOGICAL_NOT pattern: "
                        + e.getMessage());
                    return 0;
                }

                return -1;
            }

            // Only the first operand decides the length. The others are checked from the same
            // start index and do not move it.
            case LOGICAL_AND :
            {
                int firstLength = m_patternOperands[0].matches(text, startIndex,
                    endIndex, context);
                if (firstLength >= 0)
                {
                    for (int i = 1; i < m_patternOperands.length; i++)
                    {
                        if (m_patternOperands[i].matches(text, startIndex,
                            endIndex, context) < 0)
                        {
                            return -1;
                        }
                    }
                }

                return firstLength;
            }

            case LOGICAL_AND_LENGTH_EQUALS :
            {
                int firstLength = m_patternOperands[0].matches(text, startIndex,
                    endIndex, context);
                if (firstLength >= 0)
                {
                    for (int i = 1; i < m_patternOperands.length; i++)
                    {
                        int length = m_patternOperands[i].matches(text, startIndex,
                            endIndex, context);
                        // A length of zero on either side is accepted against any other length, so
                        // only two non-empty matches of different lengths fail. With lengths 5 and
                        // 0 this passes; with 5 and 3 it fails.
                        if (length < 0
                            || (firstLength > 0 && length > 0
                            && firstLength != length))
                        {
                            return -1;
                        }
                    }
                }

                return firstLength;
            }

            case LOGICAL_OR :
            {
                // The first operand that matches wins, even if a later one would match more.
                // Operand order therefore sets the priority.
                for (Pattern patternOperand : m_patternOperands)
                {
                    int length = patternOperand.matches(text, startIndex,
                        endIndex, context);
                    if (length >= 0)
                    {
                        return length;
                    }
                }
                return -1;
            }

            case ERROR_MESSAGE :
            {
                // Only the first operand is used. Its text becomes the exception message, and the
                // start index becomes the error offset.
                throw new ParseException(m_patternOperands[0].toString(), startIndex);
            }

            default :
            {
                // Reached only for a PatternFunction constant with no case above. The switches in
                // matches, getPrecedence and toString each need a case for every constant.
                throw new Error("Case required for "
                    + m_patternFunction);
            }
        }
    }

    /**
     * Check text against this pattern.
     *
     * @param text the text to be checked.
     * @param startIndex the start index.
     * @param endIndex the end index.
     * @param tokens the list to which the tokens are to be added.
     * @param context the parsing context (may be <tt>null</tt>).
     *
     * @return the number of characters in the matching text,
     *   or -1 if either the text doesn't match this pattern, or the end
     *   index has been reached before the text matches this pattern.
     *
     * @throws ParseException if ParseException is explicitly thrown during
     *   text matching.
     *
     * @see Rule
     *
     */
    @Override
    public int matches(String text, int startIndex, int endIndex,
        List<PatternToken> tokens, ParseContext context)
        throws ParseException
    {
        checkIndexes(text, startIndex, endIndex);

        switch (m_patternFunction)
        {
            case SEQUENTIAL :
            case CONDITIONAL :
            {
                return sequentialMatches(text, startIndex, endIndex, tokens,
                    context, (m_patternFunction == PatternFunction.CONDITIONAL));
            }

            case REPEATING :
            case CONDITIONAL_REPEATING :
            {
                int length = sequentialMatches(text, startIndex, endIndex,
                    tokens, context);
                if (length < 0)
                {
                    return (m_patternFunction == PatternFunction.CONDITIONAL_REPEATING ? 0 : -1);
                }

                int newStartIndex = startIndex;
                while (length > 0)
                {
                    newStartIndex += length;
                    // A later pass that fails removes only the tokens it added itself, so tokens
                    // from earlier successful passes stay in the list.
                    length = sequentialMatches(text, newStartIndex, endIndex,
                        tokens, context);
                }

                return (newStartIndex - startIndex);
            }

            case LOGICAL_NOT :
            {
                // A ParseException thrown inside the operands counts as a failure to match. NOT
                // then succeeds with length 0 instead of passing the exception on.
                // NOT always matches zero characters. Any tokens the operands add are kept
                // only long enough to learn whether they matched, and are then removed.
                int oldTokenCount = tokens.size();
                try
                {
                    if (sequentialMatches(text, startIndex, endIndex,
                        tokens, context) < 0)
                    {
                        return 0;
                    }

                    // The operands matched, so NOT fails. Remove what they added before reporting
                    // -1.
                    removeTokens(tokens, oldTokenCount);
                }
                catch (ParseException e)
                {
                    // Ignore ParseException
                    LOGGER.fine("Ignoring ParseException within LOGICAL_NOT pattern: "
                        + e.getMessage());
                    removeTokens(tokens, oldTokenCount);
                    return 0;
                }

                return -1;
            }

            // Only the first operand's length is returned and only its tokens are kept. Later
            // operands are checked from the same start index, and their tokens are removed once
            // they succeed.
            case LOGICAL_AND :
            {
                int firstOldTokenCount = tokens.size();
                int firstLength = m_patternOperands[0].matches(text, startIndex,
                    endIndex, tokens, context);
                if (firstLength >= 0)
                {
                    for (int i = 1; i < m_patternOperands.length; i++)
                    {
                        int oldTokenCount = tokens.size();
                        if (m_patternOperands[i].matches(text, startIndex,
                            endIndex, tokens, context) < 0)
                        {
                            // On any failure, every token added since the first operand began is
                            // removed, including the first operand's own.
                            removeTokens(tokens, firstOldTokenCount);
                            return -1;
                        }
                        removeTokens(tokens, oldTokenCount);
                    }
                }

                return firstLength;
            }

            case LOGICAL_AND_LENGTH_EQUALS :
            {
                int firstOldTokenCount = tokens.size();
                int firstLength = m_patternOperands[0].matches(text, startIndex,
                    endIndex, tokens, context);
                if (firstLength >= 0)
                {
                    for (int i = 1; i < m_patternOperands.length; i++)
                    {
                        int oldTokenCount = tokens.size();
                        int length = m_patternOperands[i].matches(text, startIndex,
                            endIndex, tokens, context);
                        // Same rule as the text-only form: zero is accepted against anything, and
                        // only two differing non-empty lengths fail.
                        if (length < 0
                            || (firstLength > 0 && length > 0
                            && firstLength != length))
                        {
                            removeTokens(tokens, firstOldTokenCount);
                            return -1;
                        }
                        removeTokens(tokens, oldTokenCount);
                    }
                }

                return firstLength;
            }

            case LOGICAL_OR :
            {
                for (Pattern patternOperand : m_patternOperands)
                {
                    int length = patternOperand.matches(text, startIndex,
                        endIndex, tokens, context);
                    if (length >= 0)
                    {
                        return length;
                    }
                }
                return -1;
            }

            case ERROR_MESSAGE :
            {
                throw new ParseException(m_patternOperands[0].toString(), startIndex);
            }

            default :
            {
                throw new Error("Case required for "
                    + m_patternFunction);
            }
        }
    }

    /**
     * Check tokens against this pattern.
     *
     * @param tokens the tokens to be checked.
     * @param startIndex the start index.
     * @param endIndex the end index.
     * @param events the list to which the RuleMatchedEvents are to be added
     *   (may be <tt>null</tt>).
     * @param context the parsing context (may be <tt>null</tt>).
     *
     * @return the number of tokens in the matching tokens,
     *   or -1 if either the tokens don't match this pattern, or the end
     *   index has been reached before the tokens match this pattern.
     *
     * @throws ParseException if ParseException is explicitly thrown during
     *   pattern matching.
     *
     * @see Rule
     * @see RuleMatchedEvent
     *
     */
    @Override
    public int matches(List<PatternToken> tokens,
        int startIndex, int endIndex, List<RuleMatchedEvent> events,
        ParseContext context)
        throws ParseException
    {
        checkIndexes(tokens, startIndex, endIndex);

        switch (m_patternFunction)
        {
            case SEQUENTIAL :
            case CONDITIONAL :
            {
                return sequentialMatches(tokens, startIndex, endIndex, events,
                    context, (m_patternFunction == PatternFunction.CONDITIONAL));
            }

            case REPEATING :
            case CONDITIONAL_REPEATING :
            {
                int length = sequentialMatches(tokens, startIndex, endIndex,
                    events, context);
                if (length < 0)
                {
                    return (m_patternFunction == PatternFunction.CONDITIONAL_REPEATING ? 0 : -1);
                }

                int newStartIndex = startIndex;
                while (length > 0)
                {
                    newStartIndex += length;
                    // A later pass that fails removes only its own events, so events from earlier
                    // successful passes are kept.
                    length = sequentialMatches(tokens, newStartIndex, endIndex,
                        events, context);
                }

                return (newStartIndex - startIndex);
            }

            case LOGICAL_NOT :
            {
                int oldEventCount = (events != null ? events.size() : 0);
                try
                {
                    if (sequentialMatches(tokens, startIndex, endIndex,
                        events, context) < 0)
                    {
                        return 0;
                    }

                    // The operands matched, so NOT fails. Remove the events they added before
                    // reporting -1.
                    removeEvents(events, oldEventCount);
                }
                catch (ParseException e)
                {
                    // Ignore ParseException
                    LOGGER.fine("Ignoring ParseException within LOGICAL_NOT pattern: "
                        + e.getMessage());
                    removeEvents(events, oldEventCount);
                    return 0;
                }

                return -1;
            }

            case LOGICAL_AND :
            {
                int firstOldEventCount = (events != null ? events.size() : 0);
                int firstLength = m_patternOperands[0].matches(tokens, startIndex,
                    endIndex, events, context);
                if (firstLength >= 0)
                {
                    for (int i = 1; i < m_patternOperands.length; i++)
                    {
                        int oldEventCount = (events != null ? events.size() : 0);

                        if (m_patternOperands[i].matches(tokens, startIndex,
                            endIndex, events, context) < 0)
                        {
                            // On any failure, every event added since the first operand began is
                            // removed, including the first operand's own.
                            removeEvents(events, firstOldEventCount);
                            return -1;
                        }
                        removeEvents(events, oldEventCount);
                    }
                }

                return firstLength;
            }

            case LOGICAL_AND_LENGTH_EQUALS :
            {
                int firstOldEventCount = (events != null ? events.size() : 0);
                int firstLength = m_patternOperands[0].matches(tokens, startIndex,
                    endIndex, events, context);
                if (firstLength >= 0)
                {
                    // In the token form the operands are compared by the span of text they cover,
                    // not by their token counts. For example, if the first operand matches two
                    // tokens running from offset 10 to 17 and another operand matches one token
                    // running from 10 to 17, both text lengths are 7 and the match holds.
                    int firstTextLength = textLength(tokens, startIndex,
                        firstLength);
                    for (int i = 1; i < m_patternOperands.length; i++)
                    {
                        int oldEventCount = (events != null ? events.size() : 0);
                        int length = m_patternOperands[i].matches(tokens, startIndex,
                            endIndex, events, context);
                        // A failed match has no text length
                        int textLength = (length >= 0
                            ? textLength(tokens, startIndex, length) : 0);

                        // A text length of zero on either side is accepted against any other
                        // length. An operand that matches empty text therefore never vetoes the
                        // first operand; only two non-empty spans of different widths fail.
                        if (length < 0
                            || (firstTextLength > 0 && textLength > 0
                            && firstTextLength != textLength))
                        {
                            removeEvents(events, firstOldEventCount);
                            return -1;
                        }
                        removeEvents(events, oldEventCount);
                    }
                }

                return firstLength;
            }

            case LOGICAL_OR :
            {
                for (Pattern patternOperand : m_patternOperands)
                {
                    int length = patternOperand.matches(tokens, startIndex,
                        endIndex, events, context);
                    if (length >= 0)
                    {
                        return length;
                    }
                }
                return -1;
            }

            case ERROR_MESSAGE :
            {
                // The exception offset is a character position, so the token index is mapped to
                // the start of that token's text. Past the end of the list, the end of the last
                // token is used. With no tokens, the offset stays 0.
                int errorOffset = 0;
                if (startIndex >= 0 && startIndex < tokens.size())
                {
                    errorOffset = tokens.get(startIndex).getStartIndex();
                }
                else if (!tokens.isEmpty())
                {
                    errorOffset = tokens.get(tokens.size() - 1).getEndIndex();
                }
                throw new ParseException(
                    m_patternOperands[0].toString(context), errorOffset);
            }

            default :
            {
                throw new Error("Case required for "
                    + m_patternFunction);
            }
        }
    }

    /**
     * Get the pattern precedence of this pattern.
     *
     * @return the pattern precedence.
     *
     * @see PatternPrecedence
     *
     */
    @Override
    public PatternPrecedence getPrecedence()
    {
        switch (m_patternFunction)
        {
            // The four sequence-like functions share one precedence. They therefore nest inside
            // each other without parentheses.
            case SEQUENTIAL :
            case CONDITIONAL :
            case REPEATING :
            case CONDITIONAL_REPEATING :
            {
                return PatternPrecedence.SEQUENTIAL;
            }

            case LOGICAL_NOT :
            {
                return PatternPrecedence.LOGICAL_NOT;
            }

            case LOGICAL_AND :
            {
                return PatternPrecedence.LOGICAL_AND;
            }

            case LOGICAL_AND_LENGTH_EQUALS :
            {
                return PatternPrecedence.LOGICAL_AND_LENGTH_EQUALS;
            }

            case LOGICAL_OR :
            {
                return PatternPrecedence.LOGICAL_OR;
            }

            case ERROR_MESSAGE :
            {
                return PatternPrecedence.SIMPLE;
            }

            default :
            {
                throw new Error("Case required for "
                    + m_patternFunction);
            }
        }
    }

    /**
     * Get a representation of this Pattern as a String.
     *
     * @param context the parsing context (may be <tt>null</tt>).
     *
     * @return the String representation of this Pattern.
     *
     * @see Pattern
     *
     */
    @Override
    public String toString(ParseContext context)
    {
        switch (m_patternFunction)
        {
            // For operands a and b the formats are "a b", "[ a b ]", "{ a b }+", "{ a b }*", "!
            // a", "a && b", "a &&== b", "a | b", and ">>" followed by the first operand.
            case SEQUENTIAL :
            {
                return formatOperands(null, " ", null, context);
            }

            case CONDITIONAL :
            {
                return formatOperands("[ ", " ", " ]", context);
            }

            case REPEATING :
            {
                return formatOperands("{ ", " ", " }+", context);
            }

            case CONDITIONAL_REPEATING :
            {
                return formatOperands("{ ", " ", " }*", context);
            }

            case LOGICAL_NOT :
            {
                return formatOperands("! ", " ", null, context);
            }

            case LOGICAL_AND :
            {
                return formatOperands(null, " && ", null, context);
            }

            case LOGICAL_AND_LENGTH_EQUALS :
            {
                return formatOperands(null, " &&== ", null, context);
            }

            case LOGICAL_OR :
            {
                return formatOperands(null, " | ", null, context);
            }

            case ERROR_MESSAGE :
            {
                return formatOperands(">>", null, null, context);
            }

            default :
            {
                throw new Error("Case required for "
                    + m_patternFunction);
            }
        }
    }
}
