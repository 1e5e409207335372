package com.quavetix.pattern;

/**
 * Contains an ordered list of recognized pattern precedences that define
 * the operator precedence of patterns.
 *
 * <p><b>Description</b></p>
 *
 * <p>These precedence values are ordered from lowest to highest.</p>
 *
 */

public enum PatternPrecedence {

    /** Precedence of pattern rules. */
    RULE,

    /** Precedence of or-patterns. */
    LOGICAL_OR,

    /** Precedence of sequential patterns. */
    SEQUENTIAL,

    /** Precedence of a logical-and pattern. */
    LOGICAL_AND,

    /** Precedence of a length-equals pattern. */
    LOGICAL_AND_LENGTH_EQUALS,

    /** Precedence of a logical-not pattern. */
    LOGICAL_NOT,

    /** Precedence of simple patterns, such as string patterns. */
    SIMPLE
}
