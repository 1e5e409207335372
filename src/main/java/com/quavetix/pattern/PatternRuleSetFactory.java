package com.quavetix.pattern;

/**
 * Defines the interface to a rule set factory that returns a pattern rule
 * set instance having the specified unique name.
 */

public interface PatternRuleSetFactory {

    /**
     * Returns the rule set having the given unique name.
     *
     * @param name      rule set name.
     *
     * @return  rule set having the specified rule set name.
     */
    PatternRuleSet getRuleSet(JavaIdentifier name);
}
