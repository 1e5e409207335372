package com.quavetix.pattern;

import java.text.ParseException;
import java.util.List;

/**
 * Defines a data structure that implements a named pattern.
 *
 * <p><b>Description</b></p>
 *
 * <p>A grammar is a collection of pattern rules identified by their unique
 * names.  Matching a pattern rule against a list of tokens records a
 * {@link RuleMatchedEvent} for each successful match.</p>
 *
 */

public class PatternRule extends AbstractPattern implements Comparable<PatternRule> {

    // -----------------------------------------------------------------------
    // Rule Type Enumeration
    // -----------------------------------------------------------------------

    /**
     * Defines the allowable rule types.
     */
    public enum RuleType {
        /** Identifies a syntax rule. */
        SYNTAX,
        /** Identifies a lexical rule. */
        LEXICAL,
        /** Identifies a token rule. */
        TOKEN
    }

    // -----------------------------------------------------------------------
    // Data Members
    // -----------------------------------------------------------------------

    private JavaIdentifier  m_ruleName;
    /**
     * Name, type and pattern are set only in the constructor; the trace flag is the only mutable
     * state.
     */
    private RuleType        m_ruleType;
    private Pattern         m_pattern;
    private boolean         m_traceEnabled;

    // -----------------------------------------------------------------------
    // Constructors
    // -----------------------------------------------------------------------

    /**
     * Constructs a pattern rule with the specified name, type and pattern.
     *
     * @param name      a rule name; may not be {@code null}.
     * @param type      a rule type; may not be {@code null}.
     * @param pattern   a rule pattern; may not be {@code null}.
     * @throws <b>NullPointerException</b>
     *          if any of the preconditions stated above are not met.
     */
    public PatternRule(
        final JavaIdentifier    name,
        final RuleType          type,
        final Pattern           pattern) {

        if (name == null) {
            throw new NullPointerException("Rule name required");
        }
        if (type == null) {
            throw new NullPointerException("Rule type required");
        }
        if (pattern == null) {
            throw new NullPointerException("Pattern required");
        }
        m_ruleName = name;
        m_ruleType = type;
        m_pattern = pattern;
        // Off by default, so the parse context alone decides whether to trace.
        m_traceEnabled = false;
    }

    // -----------------------------------------------------------------------
    // Property Methods
    // -----------------------------------------------------------------------

    /**
     * Returns the name of this rule.
     *
     * @return the rule name; never {@code null}.
     */
    public final JavaIdentifier getRuleName() {
        return m_ruleName;
    }

    /**
     * Returns the type of this rule.
     *
     * @return  rule type; never {@code null}.
     */
    public final RuleType getRuleType() {
        return m_ruleType;
    }

    /**
     * Returns a value indicating whether the rule type of this pattern
     * rule is that of a syntax rule.
     *
     * @return  {@code true} if this pattern rule is a syntax rule;
     *          {@code false} otherwise.
     */
    public boolean isSyntaxRule() {
        return m_ruleType == RuleType.SYNTAX;
    }

    /**
     * Returns a value indicating whether the rule type of this pattern
     * rule is that of a token rule.
     *
     * @return  {@code true} if this pattern rule is a token rule;
     *          {@code false} otherwise.
     */
    public boolean isTokenRule() {
        return m_ruleType == RuleType.TOKEN;
    }

    /**
     * Returns the pattern for this rule.
     *
     * @return  rule pattern; never {@code null}.
     */
    public final Pattern getPattern() {
        return m_pattern;
    }

    /**
     * Returns a value indicating whether tracing is enabled for this
     * pattern rule only.
     *
     * @return  {@code true} if tracing is enabled for this pattern rule;
     *          {@code false} if tracing is not enabled for this pattern
     *          rule allowing the parse context to determine if tracing
     *          is enabled.
     */
    public final boolean isTraceEnabled() {
        return m_traceEnabled;
    }

    /**
     * Specifies a value indicating whether tracing is to be enabled for
     * this pattern rule only.
     *
     * @param enabled       {@code true} if tracing is to be enabled for
     *                      this pattern rule; {@code false} if tracing
     *                      is not to be enabled for this pattern rule
     *                      allowing the parse context to determine if
     *                      tracing is enabled.
     */
    public void setTraceEnabled(final boolean enabled) {
        m_traceEnabled = enabled;
    }

    // -----------------------------------------------------------------------
    // Overridable Methods
    // -----------------------------------------------------------------------

    /**
     * Returns a value indicating whether the entire contents of the given
     * token matches this pattern rule.  A token created by this rule
     * always matches.
     *
     * @param token     token specifying the entire contents to check;
     *                  may not be {@code null}.
     * @param context   parse context for this pattern rule.
     *
     * @return  {@code true} if this pattern matches the entire contents
     *          of the given token; {@code false} otherwise.
     *
     * @see  AbstractPattern#matches(String,int,int,ParseContext)
     */
    public boolean matches(final PatternToken token, final ParseContext context)
    throws ParseException {
        if (token == null) {
            throw new NullPointerException("Token required");
        }
        // A token produced by this very rule (an identity test) matches without re-running the
        // pattern. Otherwise the pattern must consume exactly the token's span. A failure (-1)
        // never equals a length, which is zero or more, so an empty token matches only a
        // zero-length match.
        return
            this == token.getTokenRule() || matches(
                token.getText(),
                token.getStartIndex(),
                token.getEndIndex(), context) == token.length();
    }

    /**
     * Tests whether text matches this pattern rule by delegating to the
     * pattern of this rule.
     *
     * @param text      text to evaluate; may not be {@code null}.
     * @param start     index of the first character of a sequence to start
     *                  matching.
     * @param end       index past the end of characters to be considered
     *                  for matching; must be no greater than the length of
     *                  the specified text.
     * @param context   parse context for this pattern rule.
     *
     * @return  number of characters from the start index that matched;
     *          {@code -1} if no match was found.
     *
     * @see  #matches(String,int,int,List,ParseContext)
     * @see  #matches(List,int,int,List,ParseContext)
     */
    public int matches(final String text, final int start,
                       final int end, final ParseContext context)
    throws ParseException {
        // Pure delegation: no tracing and no events happen at this level.
        return m_pattern.matches(text, start, end, context);
    }

    /**
     * Tests whether text matches this pattern rule, collecting tokens, by
     * delegating to the pattern of this rule.
     *
     * @param text      text to evaluate; may not be {@code null}.
     * @param start     index of the first character of a sequence to start
     *                  matching.
     * @param edge      index past the end of characters to be considered
     *                  for matching.
     * @param tokens    list of tokens.
     * @param context   parse context for this pattern rule.
     *
     * @return  number of characters from the start index that matched;
     *          {@code -1} if no match was found.
     *
     * @see  #matches(String,int,int,ParseContext)
     * @see  #matches(List,int,int,List,ParseContext)
     */
    public int matches(final String text, final int start, final int edge,
                        final List<PatternToken> tokens, final ParseContext context)
    throws ParseException {

        // The tokens list is passed through unchanged for the pattern to fill.
        return m_pattern.matches(text, start, edge, tokens, context);
    }

    /**
     * Matches this pattern rule against a portion of a list of tokens by
     * delegating to the pattern of this rule.  On success a rule matched
     * event for this rule is added to the specified event list, if it is
     * not {@code null}.
     *
     * @param tokens    tokens to start matching; may not be {@code null}.
     * @param start     index of the first token of a sequence to start
     *                  matching.
     * @param end       index one beyond the last token to be considered
     *                  for matching.
     * @param events    optional event list; may be {@code null}.
     * @param context   parse context for this pattern rule.
     *
     * @return number of tokens from the start index that matched;
     *          {@code -1} if no match was found.
     * @throws <b>ParseException</b>
     *          if this pattern could not decide if the tokens matched or
     *          not.
     *
     * @see  #matches(String,int,int,ParseContext)
     * @see  #matches(String,int,int,List,ParseContext)
     */
    public int matches(final List<PatternToken> tokens,
                       final int start, final int end,
                       final List<RuleMatchedEvent> events,
                       final ParseContext context)
    throws ParseException {

        // The inner pattern runs first and may add its own events, so nested rule events precede
        // this rule's event in the list. Events added by a failed inner attempt are not removed
        // here.
        int result = m_pattern.matches(tokens, start, end, events, context);
        if (result >= 0 && events != null) {

            // The end index is start + result; RuleMatchedEvent throws IllegalArgumentException if
            // that exceeds tokens.size().
            events.add(new RuleMatchedEvent(this, tokens, start, start + result));
        }
        return result;
    }

    /**
     * Returns a value indicating the precedence of this pattern.
     *
     * @return  precedence of this pattern; never {@code null}.
     */
    @Override
    public PatternPrecedence getPrecedence() {
        // RULE is the lowest precedence value.
        return PatternPrecedence.RULE;
    }

    /**
     * Returns the name of this pattern rule followed by the definition
     * symbol ({@code ::=} for token rules, {@code :=} otherwise) and the
     * human-readable version of the pattern.
     *
     * @param context   parse context for the application.
     *
     * @return  name of this pattern rule and a human-readable version of
     *          its pattern; never {@code null}.
     *
     * @see  #m_pattern
     */
    @Override
    public String toString(final ParseContext context) {
        // Token rules print with ::=, while syntax and lexical rules print with :=.
        return m_ruleName + (isTokenRule() ? " ::= " : " := ") + m_pattern.toString(context);
    }

    // -----------------------------------------------------------------------
    // java.lang.Comparable<PatternRule> interface implementation
    // -----------------------------------------------------------------------

    /**
     * Compares this rule with another rule according to the alphabetical
     * order by their rule names.
     *
     * @param  o        a pattern rule to compare to this rule; may not be
     *                  {@code null}.
     *
     * @return  a negative integer, zero, and a positive integer as this
     *          object is less than, equal to, and greater than the second
     *          object, respectively.
     *
     * @throws <b>NullPointerException</b>
     *          if the specified pattern rule is {@code null}.
     */
    public int compareTo(final PatternRule o) {
        if (o == null) {
            throw new NullPointerException("Rule required");
        }
        // Only names are compared, so two rules with the same name compare as 0 whatever their
        // type or pattern.
        return m_ruleName.compareTo(o.m_ruleName);
    }
}
