package com.quavetix.archetype;

import java.io.Serializable;

/**
 * The <code>StringLiteral</code> class implements a string literal expression.
 */
public class StringLiteral implements Serializable {

    /** Text elements */
    private TextElement[] m_textElements;


    /**
     * The <code>StringLiteral</code> constructor.
     *
     * @param  textElements  text elements
     */
    public StringLiteral(TextElement[] textElements) {
	if (textElements == null) {
	    throw new NullPointerException("Text elements required");
	}
	// The array is copied so that later changes to the caller's array cannot alter the literal.
	m_textElements = textElements.clone();
    }


    /*
     * Instance methods:
     */

    /**
     * Gets the string's text elements.
     *
     * @return  text elements
     */
    public TextElement[] getTextElements() {
	return m_textElements.clone();
    }


    /**
     * Evaluates the string literal.
     *
     * @param  environment  execution environment
     *
     * @return  string value
     *
     * @exception  ExecutionException
     *
     * @see  #toString
     */
    public String evaluate(ExecutionEnvironment environment)
	    throws ExecutionException {
	StringBuilder builder = new StringBuilder();
	// Elements are concatenated in order, so an empty element array evaluates to an empty string.
	for (TextElement textElement : m_textElements) {
	    // The first element that fails aborts evaluation, and no partial text is returned.
	    builder.append(textElement.evaluate(environment));
	}
	return builder.toString();
    }


    /**
     * Appends this string's text to a string builder.
     *
     * @param  builder  string builder
     *
     * @see  #evaluate
     * @see  #toString
     */
    public void format(StringBuilder builder) {
	if (builder == null) {
	    throw new NullPointerException("Builder required");
	}
	builder.append('"');
	for (TextElement textElement : m_textElements) {
	    // Each element is told it is inside a string literal.
	    textElement.format(builder, true);
	}
	builder.append('"');
    }


    /**
     * Gets this string's formatted text.
     *
     * @return  string
     *
     * @see  #format
     */
    public String toString() {
	StringBuilder builder = new StringBuilder();
	format(builder);
	return builder.toString();
    }

}
