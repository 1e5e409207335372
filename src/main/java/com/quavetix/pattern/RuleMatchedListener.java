package com.quavetix.pattern;

import java.text.ParseException;

/**
 * Defines a pattern rule listener interface based on matched events.
 *
 * <p><b>Description</b></p>
 *
 * <p>A listener may reject a rule matched event by throwing a parse
 * exception.</p>
 *
 */

public interface RuleMatchedListener {

    /**
     * Notifies this listener that a rule matched the tokens enclosed by
     * the rule matched event.
     *
     * @param event     a rule matched event.
     *
     * @throws <b>ParseException</b>
     *          if this listener cannot accept the event.
     */
    void ruleMatched(RuleMatchedEvent event)
        throws ParseException;
}
