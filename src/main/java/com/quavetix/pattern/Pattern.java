package com.quavetix.pattern;

import java.io.Serializable;
import java.text.ParseException;
import java.util.List;

/**
 * Defines a pattern that can be applied against a sequence of characters to
 * find a matching sequence.
 */

public interface Pattern extends Serializable {

    /**
     * Returns a value indicating whether this pattern matches the entire
     * specified text.
     *
     * @param text      text to check.
     * @param context   parse context of the application.
     *
     * @return  {@code true} if this pattern matches the entire specified
     *          text; {@code false} otherwise.
     * @throws <b>ParseException</b>
     *          if this pattern could not decide if the text matched or not.
     *
     * @see  #matches(String,int,int,ParseContext)
     */
    boolean matches(String text, ParseContext context)
        throws ParseException;

    /**
     * Matches this pattern against a portion of string text.
     *
     * @param text      text from which to start matching; may not be
     *                  {@code null}.
     * @param start     index of the first character of a sequence to start
     *                  matching.
     * @param end       index one beyond the last character to be considered
     *                  for matching; must be no greater than the length of
     *                  the specified text.
     * @param context   parse context for this pattern.
     *
     * @return number of characters from the start index that matched this
     *          pattern; or {@code -1} if this pattern did not match.
     * @throws <b>ParseException</b>
     *          if this pattern could not decide if the text matched or not.
     *
     * @see  #matches(String,int,int,List,ParseContext)
     */
    int matches(String text, int start, int end, ParseContext context)
        throws ParseException;

    /**
     * Returns a value indicating whether this pattern matches the entire
     * specified text, collecting the tokens found in it.
     *
     * @param text      text to check.
     * @param tokenz    list of tokens.
     * @param context   parse context of the application.
     *
     * @return  {@code true} if this pattern matches the entire specified
     *          text; {@code false} otherwise.
     * @throws <b>ParseException</b>
     *          if this pattern could not decide if the text matched or
     *          not.
     *
     * @see  #matches(String,ParseContext)
     * @see  #matches(String,int,int,List,ParseContext)
     */
    boolean matches(String text, List<PatternToken> tokenz,
                    ParseContext context)
        throws ParseException;

    /**
     * Matches this pattern against a portion of string text, collecting
     * the tokens found in it.
     *
     * @param text      text from which to start matching; may not be
     *                  {@code null}.
     * @param start     index of the first character of a sequence to start
     *                  matching.
     * @param end       index one beyond the last character to be considered
     *                  for matching; must be no greater than the length of
     *                  the specified text.
     * @param tokenz    list of tokens.
     * @param context   parse context for this pattern.
     *
     * @return number of characters from the start index that matched this
     *          pattern; or {@code -1} if this pattern did not match.
     * @throws <b>ParseException</b>
     *          if this pattern could not decide if the text matched or not.
     *
     * @see  #matches(String,int,int,ParseContext)
     * @see  #matches(String,List,ParseContext)
     */
    int matches(String text, int start, int end,
                List<PatternToken> tokenz, ParseContext context)
        throws ParseException;

    /**
     * Returns a value indicating whether this pattern matches the entire
     * specified list of tokens, notifying the specified listener of rule
     * matches.
     *
     * @param tokenz    list of tokens to test.
     * @param listener  object to accept rule matched events.
     * @param context   parse context for this pattern.
     *
     * @return {@code true} if this pattern matches the entire specified
     *          list of tokens; {@code false} otherwise.
     * @throws <b>ParseException</b>
     *          if this pattern could not decide if the tokens matched or
     *          not or if the listener rejects the matched rule event.
     */
    boolean matches(List<PatternToken> tokenz,
                    RuleMatchedListener listener, ParseContext context)
        throws ParseException;

    /**
     * Matches this pattern against a portion of a list of tokens.  Rule
     * matched events are added to the specified event list, if it is not
     * {@code null}.
     *
     * @param tokenz    tokens to start matching; may not be {@code null}.
     * @param start     index of the first token of a sequence to start
     *                  matching.
     * @param end       index one beyond the last token to be considered
     *                  for matching; must be no greater than the size of
     *                  the specified token list.
     * @param events    optional event list to be updated with rule matched
     *                  events; may be {@code null}.
     * @param context   parse context for this pattern.
     *
     * @return number of tokens from the start index that matched this
     *          pattern; or {@code -1} if this pattern did not match.
     * @throws <b>ParseException</b>
     *          if this pattern could not decide if the tokens matched or
     *          not.
     *
     * @see  #matches(List,RuleMatchedListener,ParseContext)
     */
    int matches(List<PatternToken> tokenz, int start, int end,
                List<RuleMatchedEvent> events, ParseContext context)
        throws ParseException;

    /**
     * Returns a value indicating the precedence of this pattern.
     *
     * @return  pattern precedence.
     */
    PatternPrecedence getPrecedence();

    /**
     * Returns a human-readable form of this pattern.
     *
     * @param context   parse context for this pattern.
     *
     * @return  human-readable form of this pattern.
     */
    String toString(ParseContext context);
}
