package com.quavetix.archetype;

/**
 *  Text without any substitution elements.
 *  
 */
public class LiteralText implements TextElement
{
/**
 *  Text.
 * 
 */
private String m_text;

/**
 *  Construct literal text.
 *  
 *  @param  text  the text
 *  
 *  @throws  NullPointerException    the text is <CODE>null</CODE>
 */
public LiteralText(String text)
{
    if (text == null) {
        throw new NullPointerException("Text required");
    }

    m_text = text;
}

/**
 *  Text.
 * 
 * @return  text
 */
public final String getText()
{
    return m_text;
}

public boolean isSubstitutedText()
{
    return false;
}

public String evaluate(ExecutionEnvironment environment)
{
    // The environment is not used: literal text has nothing to substitute.
    return m_text;
}

public void format(StringBuilder builder, boolean quoted)
{
    if (builder == null) {
        throw new NullPointerException("Builder required");
    }
    
    // Double each '$', and each '"' when quoted
    int lineLength = m_text.length();
    for (int ix=0; ix < lineLength; ++ix) {
        char c = m_text.charAt(ix);
        // Example: "a$b" becomes "a$$b"; when quoted, a '"' is also written twice.
        if (c == '$' || (quoted && c == '"')) {
            builder.append(c);
        }
        
        builder.append(c);
    }    
}

}
