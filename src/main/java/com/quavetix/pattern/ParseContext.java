package com.quavetix.pattern;

import java.io.Serializable;
import java.text.ParseException;
import java.util.List;

/**
 * Provides a context in which the pattern rule sets are applied to the
 * parsing of text.
 */

public class ParseContext implements Serializable {

    private PatternRuleSet  m_self;
    private boolean         m_traceEnabled;
    private int             m_traceIndent;
    private int             m_traceTabSize;     // Spaces per trace level.

    /**
     * Constructs a parse context for the specified pattern rule set.
     *
     * @param  self     pattern rule set that uses this parse context.
     *
     * @see  #getSelf
     */
    public ParseContext(final PatternRuleSet self) {

        m_self = self;
        m_traceEnabled = false;
        m_traceIndent = 0;
        m_traceTabSize = 2;
    }

    /**
     * Returns the pattern rule set that uses this parse context.
     *
     * @return  pattern rule set that uses this parse context.
     *
     * @see  #ParseContext
     */
    public final PatternRuleSet getSelf() {

        return m_self;
    }

    /**
     * Returns a value indicating whether tracing is enabled.
     *
     * @return  {@code true} if tracing is enabled; {@code false}
     *          otherwise.
     *
     * @see  #setTraceEnabled
     */
    public final boolean isTraceEnabled() {

        return m_traceEnabled;
    }

    /**
     * Specifies a value indicating whether tracing is enabled.
     *
     * @param enabled       {@code true} if tracing is to be enabled;
     *                      {@code false} otherwise.
     *
     * @see  #isTraceEnabled
     */
    public void setTraceEnabled(final boolean enabled) {

        m_traceEnabled = enabled;
    }

    /**
     * Notifies this parse context that the specified pattern rule has
     * started.
     *
     * @param rule      pattern rule that is starting; may not be
     *                  {@code null}.
     *
     * @see  PatternRule#isTraceEnabled
     * @see  #traceExit(PatternRule,String,int,int)
     * @see  #traceExit(PatternRule,ParseException)
     * @see  #isTraceEnabled
     */
    public void traceEnter(final PatternRule rule) {

        // The same condition guards the enter and exit calls so that the indent level balances.
        // Toggling either flag between a traceEnter and its traceExit leaves m_traceIndent off by
        // one.
        if (m_traceEnabled || rule.isTraceEnabled()) {

            printTraceHeader(rule);

            if (rule.isTokenRule()) {
                System.out.println(" - matching token...");
            }
            else {
                System.out.print(" - matching pattern: ");
                System.out.print(rule.getPattern().toString(this));
                System.out.println("...");
            }
            // Incremented after printing, so the enter line appears at the outer level and nested
            // rules are indented one step further.
            ++m_traceIndent;
        }
    }

    /**
     * Prints the tracing indentation and prefix to the standard output
     * device.
     *
     * @param rule      pattern rule being traced; may not be {@code null}.
     *
     * @see  #traceEnter
     * @see  #traceExit(PatternRule,String,int,int)
     * @see  #traceExit(PatternRule,ParseException)
     */
    private void printTraceHeader(final PatternRule rule) {

        // Prints level times tab size spaces; level 3 with the default of 2 gives 6. A level of
        // zero or below prints none.
        for (int i = m_traceIndent * m_traceTabSize; i > 0; --i) {

            System.out.print(' ');
        }
        System.out.print("TRACE (");
        System.out.print(m_traceIndent);
        System.out.print("): ");
        System.out.print(rule.getRuleName());
    }

    /**
     * Notifies this parse context that the specified pattern rule ended
     * matching a portion of the text to be parsed.
     *
     * @param rule      pattern rule ending; may not be {@code null}.
     * @param text      text from which matching started; may not be
     *                  {@code null}.
     * @param start     index of the first character of a sequence to start
     *                  matching.
     * @param length    number of characters after the specified index that
     *                  matched the specified pattern rule; negative if the
     *                  match failed.
     *
     * @see  PatternRule#isTraceEnabled
     * @see  #traceEnter
     * @see  #traceExit(PatternRule,ParseException)
     * @see  #isTraceEnabled
     */
    public void traceExit(
        final PatternRule   rule,
        final String        text,
        final int           start,
        final int           length) {

        if (m_traceEnabled || rule.isTraceEnabled()) {

            // Decremented before printing, so the exit line lines up with its matching enter line.
            --m_traceIndent;
            printTraceHeader(rule);

            if (length >= 0) {
                System.out.print(" - matched ");
                // start + length must not exceed the text length, or substring throws.
                System.out.println(JavaStringLiteral.toQuotedString(
                    text.substring(start, start + length)));
            }
            else {
                // The failure excerpt is capped at 40 chars or the end of the text. With start 100
                // in a 120-char text it shows 20 chars.
                final int   MAX_MSG_LEN = 40;

                System.out.print(" - match failed: ");
                System.out.print(JavaStringLiteral.toQuotedString(
                    text.substring(start, Math.min(
                        start + MAX_MSG_LEN, text.length()))));
                System.out.println("...");
            }
        }
    }

    /**
     * Notifies this parse context that the specified pattern rule ended
     * matching a portion of tokens to be evaluated.
     *
     * @param rule      pattern rule ending; may not be {@code null}.
     * @param tokens    tokens from which matching started; may not be
     *                  {@code null}.
     * @param start     index of the first token in a sequence to start
     *                  matching.
     * @param length    number of tokens after the specified index that
     *                  matched the specified pattern rule; negative if the
     *                  match failed.
     *
     * @see  PatternRule#isTraceEnabled
     * @see  #traceEnter
     * @see  #traceExit(PatternRule,String,int,int)
     * @see  #traceExit(PatternRule,ParseException)
     * @see  #isTraceEnabled
     */
    public void traceExit(
        final PatternRule           rule,
        final List<PatternToken>    tokens,
        final int                   start,
        final int                   length) {

        if (m_traceEnabled || rule.isTraceEnabled()) {

            // Every traceEnter must be paired with exactly one of the three traceExit calls, or
            // the indent drifts.
            --m_traceIndent;
            printTraceHeader(rule);

            if (length >= 0) {
                System.out.print(" - matched ");
                System.out.println(JavaStringLiteral.toQuotedString(
                    PatternToken.substring(tokens, start, length)));
            }
            else {
                // Show at most 3 tokens; PatternToken.substring cuts this back at the end of the
                // list.
                final int   MAX_MSG_LEN = 3;

                System.out.print(" - match failed: ");
                System.out.print(JavaStringLiteral.toQuotedString(
                    PatternToken.substring(tokens, start, MAX_MSG_LEN)));
                System.out.println("...");
            }
        }
    }

    /**
     * Notifies this parse context that the specified pattern rule ended
     * abnormally with a parse exception.
     *
     * @param rule      pattern rule to record as an abnormal ending; may
     *                  not be {@code null}.
     * @param ex        parse exception with the specified pattern rule;
     *                  may not be {@code null}.
     *
     * @see  PatternRule#isTraceEnabled
     * @see  #traceEnter
     * @see  #traceExit(PatternRule,String,int,int)
     * @see  #isTraceEnabled
     */
    public void traceExit(
        final PatternRule   rule,
        final ParseException    ex) {

        if (m_traceEnabled || rule.isTraceEnabled()) {

            // Exits by exception also unwind the indent, keeping it paired with traceEnter.
            --m_traceIndent;
            printTraceHeader(rule);

            System.out.print(" - match failed: ");
            System.out.println(ex.getMessage());
        }
    }
}
