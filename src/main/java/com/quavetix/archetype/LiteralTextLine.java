package com.quavetix.archetype;

/**
 *  A literal text line is a line of output text made of literal text
 *  and substitutions, with an optional end-of-line escape sequence.
 */
public class LiteralTextLine extends Statement
{
/**
 *  Text elements: literal text and substitutions.
 */
private TextElement[] m_textElements;

/**
 *  Construct a literal text line.
 *
 *  @param  lineNumber  number of the source line where the statement appears
 *  @param  textElements array of text elements
 *
 *  @throws  NullPointerException    text elements array is <CODE>null</CODE>
 */
public LiteralTextLine(int lineNumber, TextElement[] textElements)
{
    super( lineNumber );

    if (textElements == null) {
        throw new NullPointerException("Text elements required");
    }

    m_textElements = textElements.clone();
}

/**
 *  Return the array of text elements.
 *
 *  @return  copy of the array of text elements
 */
public TextElement[] getTextElements()
{
    return m_textElements.clone();
}

/**
 *  Execute this statement.
 *
 *  @param  environment  execution environment
 *
 *  @throws  NullPointerException     Environment is <CODE>null</CODE>
 *  @throws  ExecutionException       Evaluation error
 */
public void execute(ExecutionEnvironment environment) throws ExecutionException
{
    if (environment == null) {
        throw new NullPointerException("Environment required");
    }

    environment.setArchetypeLineNumber(getLineNumber());

    //
    // Produce the literal text line as the concatenation of the
    // evaluated text elements.
    //
    StringBuilder builder = new StringBuilder();
    int substitutedTextEndIndex = 0;
    for (TextElement textElement : m_textElements) {
        builder.append(textElement.evaluate(environment));
        if (textElement.isSubstitutedText()) {
            substitutedTextEndIndex = builder.length();
        }
    }

    //
    // Halve the trailing backslashes after the last substitution element;
    // an odd count escapes the end of the line.
    //
    int length = builder.length();
    int backslashCount = 0;
    // Stops at the end of the last substitution, so backslashes produced by a substitution are
    // never counted.
    for (int ix=length-1; ix >= substitutedTextEndIndex; --ix) {
        char c = builder.charAt(ix);
        if (c == '\\') {
            ++backslashCount;
        }
        else {
            break;
        }
    }
    // Examples: 0 backslashes removes none and ends the line. 2 leave one and end the line. 3
    // leave one and join the next output.
    builder.setLength( length - ((backslashCount + 1) / 2) );

    if ( backslashCount % 2 == 0 ) {
        builder.append( '\n' );
    }

    environment.appendOutput(builder.toString());
}

/**
 *  Format this literal text line and append the result to the provided buffer.
 *
 *  @param  builder  object in which to accumulate formatted result
 */
public void format(StringBuilder builder)
{
    if (builder == null) {
        throw new NullPointerException("Builder required");
    }

    // Compute the portion of the representation that can start with a "."
    int startIndex = builder.length();

    // Generate the text with all text elements: substitutions and literal text.
    for (TextElement textElement : m_textElements) {
        // Unquoted, so only '$' is doubled; '"' is written as is.
        textElement.format(builder, false);
    }

    // If the representation starts with a ".", then double it.
    int length = builder.length();
    int ix = startIndex;
    while (ix < length) {
        char c = builder.charAt(ix);
        if (Character.isWhitespace(c)) {
            ix += 1;
            continue;
        }
        // Statement lines begin with '.', as in ".Invoke"; doubling marks this as text. Example: "
        // .x" becomes "  ..x".
        if (c == '.') {
            builder.insert(ix, '.');
        }
        break;
    }

    builder.append('\n');
}

}
