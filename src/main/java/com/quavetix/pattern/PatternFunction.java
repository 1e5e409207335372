package com.quavetix.pattern;

/**
 * Contains an ordered list of recognized pattern control functions.
 *
 * <p><b>Description</b></p>
 *
 * <p>These control functions are also known as operators, with each one
 * defining some kind of functionality.</p>
 *
 */

public enum PatternFunction {

    /**
     * Declaration order fixes ordinal() and compareTo, so reordering these changes both.
     */
    SEQUENTIAL,

    CONDITIONAL,

    REPEATING,

    CONDITIONAL_REPEATING,

    LOGICAL_NOT,

    LOGICAL_AND,

    LOGICAL_AND_LENGTH_EQUALS,

    LOGICAL_OR,

    ERROR_MESSAGE
}
