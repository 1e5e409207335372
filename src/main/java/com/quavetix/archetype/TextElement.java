package com.quavetix.archetype;

import java.io.Serializable;

/**
 * The <code>TextElement</code> interface defines a syntactic element for a
 * string literal expression.
 */
public interface TextElement extends Serializable {

    /**
     * Determines if this text element is substituted text.
     *
     * @return  true for substituted text, false for literal text
     *
     * @see  #evaluate
     */
    boolean isSubstitutedText();


    /**
     * Evaluates this text element.
     *
     * @param  environment  execution environment
     *
     * @return  text
     *
     * @exception  ExecutionException
     *
     * @see  #isSubstitutedText
     */
    String evaluate(ExecutionEnvironment environment) throws ExecutionException;


    /**
     * Appends this text element's text to a string builder.
     *
     * @param  builder  string builder
     * @param  quoted   true if text is for string literal, false otherwise
     *
     * @see  #evaluate
     */
    void format(StringBuilder builder, boolean quoted);

}
