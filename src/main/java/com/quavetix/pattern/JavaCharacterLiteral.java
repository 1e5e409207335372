package com.quavetix.pattern;

import com.quavetix.util.StringHelper;

import java.io.Serializable;
import java.text.ParseException;
import java.text.ParsePosition;

/**
 * JavaCharacterLiteral encapsulates a Java character literal.
 * Java character literals consist of a single-quote character
 * followed by a character, or an escape sequence, followed by a
 * single-quote character.
 *
 */
public class JavaCharacterLiteral
    implements Comparable<JavaCharacterLiteral>, Serializable
{
    /**
     * NULL_CHARACTER is the character literal representing a null
     * character.
     *
     */
    public static final JavaCharacterLiteral NULL_CHARACTER = new JavaCharacterLiteral('\000');

    /**
     * Convert a character to a quoted literal String.
     *
     * @param character the character to be converted.
     *
     * @return the quoted character.
     *
     */
    public static String toQuotedCharacter(char character)
    {
        StringBuilder builder = new StringBuilder();
        builder.append('\'');
        // The single quote is the enclosing quote here, so a single quote is escaped and a double
        // quote is not. For example, '\'' prints as "'\''".
        appendCharacter(builder, character, '\'');
        builder.append('\'');
        return builder.toString();
    }

    /**
     * Append a character to a StringBuilder.
     *
     * @param builder the StringBuilder to which the character is to be appended.
     * @param character the character to be appended.
     * @param quoteCharacter the quote character (used to determine whether
     * single-quotes and double-quotes need to be escaped or not).
     *
     */
    public static void appendCharacter(StringBuilder builder,
        char character, char quoteCharacter)
    {
        if (builder == null)
        {
            throw new NullPointerException("Builder required");
        }

        switch (character)
        {
            case '\b' :
            {
                builder.append("\\b");
                break;
            }

            case '\t' :
            {
                builder.append("\\t");
                break;
            }

            case '\n' :
            {
                builder.append("\\n");
                break;
            }

            case '\f' :
            {
                builder.append("\\f");
                break;
            }

            case '\r' :
            {
                builder.append("\\r");
                break;
            }

            case '\"' :
            case '\'' :
            {
                // A quote is escaped only when it matches the enclosing quote. A double quote
                // inside a character literal, or a single quote inside a string, is written as it
                // is.
                if (character == quoteCharacter)
                {
                    builder.append('\\');
                }
                builder.append(character);
                break;
            }

            case '\\' :
            {
                builder.append("\\\\");
                break;
            }

            default :
            {
                // ISO control characters are written as three-digit octal escapes, so a following
                // digit is not read as part of the escape; all other characters are copied
                // through. For example, 0x1B becomes "\033" and 0x7F becomes "\177".
                if (!Character.isISOControl(character))
                {
                    builder.append(character);
                }
                else if (character <= 0xFF)
                {
                    builder.append('\\')
                        .append(StringHelper.leftPad(Integer.toOctalString(character), 3, '0'));
                }
                else
                {
                    String hexString = Integer.toHexString(character).toUpperCase();
                    builder.append("\\u");
                    for (int i = 4 - hexString.length(); i > 0; i--)
                    {
                        builder.append('0');
                    }
                    builder.append(hexString);
                }
                break;
            }
        }
    }

    /**
     * Determine whether the text is a Java character literal.
     *
     * @param text the text.
     *
     * @return <tt>true</tt> if the text is a Java character literal,
     *   <tt>false</tt> otherwise.
     *
     */
    public static boolean isCharacterLiteral(String text)
    {
        try
        {
            // A null text still throws NullPointerException here, because only ParseException is
            // caught.
            return parseCharacterLiteral(text) != null;
        }
        catch (ParseException e)
        {
            return false;
        }
    }

    /**
     * Parse a Java character literal from text.
     *
     * @param text the text to be parsed.
     *
     * @return a Java character literal parsed from the text.
     *
     * @throws ParseException if a valid Java character literal was not
     *   found at the start of the text, or if any characters were found
     *   after the character literal.
     *
     */
    public static JavaCharacterLiteral parseCharacterLiteral(String text)
        throws ParseException
    {
        ParsePosition position = new ParsePosition(0);
        JavaCharacterLiteral characterLiteral = parseCharacterLiteral(text, position);
        if (characterLiteral == null)
        {
            throw new ParseException("Character literal required", 0);
        }

        // The whole text must be the literal. For example, "'a' " fails at offset 3.
        if (position.getIndex() != text.length())
        {
            throw new ParseException("Text found after character literal",
                position.getIndex());
        }
        return characterLiteral;
    }

    /**
     * Parse a Java character literal from text.
     *
     * @param text the text to be parsed.
     * @param position upon entry, the position at which the match is to
     *   begin; upon return, the position after the last matched character,
     *   or unchanged if there was no match.
     *
     * @return a Java character literal parsed from the text, or null if a
     *   character literal was not found at the specified position in the
     *   text.
     *
     * @throws ParseException if a valid Java character literal was not
     *   found at the specified position in the text.
     *
     */
    public static JavaCharacterLiteral parseCharacterLiteral(String text,
        ParsePosition position)
        throws ParseException
    {
        if (text == null)
        {
            throw new NullPointerException("Text required");
        }
        if (position == null)
        {
            throw new NullPointerException("Position required");
        }

        int index = position.getIndex();
        int length = text.length();

        // Returning null rather than throwing lets callers probe for a literal. Once an opening
        // quote has been seen, any malformed content is reported as an error.
        if (index >= length || text.charAt(index) != '\'')
        {
            // Not a character literal
            return null;
        }

        ++index;
        // Rejects the empty literal "''" and a single quote at the very end of the text.
        if (index >= length || text.charAt(index) == '\'')
        {
            throw new ParseException("Character required after opening single quote",
                index);
        }

        position.setIndex(index);
        char character = parseCharacter(text, position);

        index = position.getIndex();
        if (index >= length || text.charAt(index) != '\'')
        {
            throw new ParseException("Closing single quote required",
                index);
        }

        position.setIndex(index + 1);
        return new JavaCharacterLiteral(character);
    }

    /**
     * Parse a single character from text.
     *
     * @param text the text.
     * @param position upon entry, the position at which the match is to
     *   begin; upon return, the position after the last matched character,
     *   or unchanged if there was no match.
     *
     * @return the character.
     *
     * @throws ParseException if a valid character was not found.
     *
     */
    public static char parseCharacter(String text, ParsePosition position)
        throws ParseException
    {
        if (text == null)
        {
            throw new NullPointerException("Text required");
        }
        if (position == null)
        {
            throw new NullPointerException("Position required");
        }

        int index = position.getIndex();
        int length = text.length();
        if (index >= length)
        {
            throw new ParseException("Character required", index);
        }

        char character = text.charAt(index);
        if (character == '\\')
        {
            // A backslash at the end of the text reads as '\000'. That matches no case and is
            // reported as an invalid escape.
            character = (++index < length ? text.charAt(index) : '\000');
            switch (character)
            {
                case 'b' :
                {
                    character = '\b';
                    break;
                }

                case 't' :
                {
                    character = '\t';
                    break;
                }

                case 'n' :
                {
                    character = '\n';
                    break;
                }

                case 'f' :
                {
                    character = '\f';
                    break;
                }

                case 'r' :
                {
                    character = '\r';
                    break;
                }

                case '\"' :
                case '\'' :
                case '\\' :
                {
                    break;
                }

                case '0' :
                case '1' :
                case '2' :
                case '3' :
                case '4' :
                case '5' :
                case '6' :
                case '7' :
                {
                    // Up to three octal digits are read, the third only if the value stays within
                    // 0xFF. For example, "\101" gives 65, while "\400" gives 256 and is rejected.
                    int octalValue = character - '0';

                    character = (++index < length ? text.charAt(index) : '\000');
                    if (character >= '0' && character <= '7')
                    {
                        octalValue = octalValue*8 + (character - '0');
                        character = (++index < length ? text.charAt(index) : '\000');
                        if (character >= '0' && character <= '7')
                        {
                            octalValue = octalValue*8 + (character - '0');
                            if (octalValue > 0xFF)
                            {
                                throw new ParseException("Octal escape invalid",
                                    index);
                            }

                            index++;
                        }
                    }
                    // At this point index rests on the character after the last digit. Stepping
                    // back lets the shared setIndex below land just past that digit. For "\12x" at
                    // 0, index ends at 2 and the position becomes 3.
                    index--;
                    character = (char)octalValue;
                    break;
                }

                default :
                {
                    throw new ParseException("Escape sequence invalid", index);
                }
            }
        }

        // The position moves past the plain character or the whole escape sequence. When an
        // exception is thrown, this method leaves the position as it was on entry.
        position.setIndex(index + 1);
        return character;
    }

    /**
     * m_character is the character of this JavaCharacterLiteral.
     *
     */
    private char m_character;

    /**
     * JavaCharacterLiteral creates a new JavaCharacterLiteral with the specified
     * character.
     *
     * @param character the character for this literal.
     */
    public JavaCharacterLiteral(char character)
    {
        m_character = character;
    }

    /**
     * Get the character for this literal.
     *
     * @return the character.
     *
     */
    public final char getCharacter()
    {
        return m_character;
    }


    /**
     * Compare this JavaCharacterLiteral with another JavaCharacterLiteral.
     *
     * @param characterLiteral the other JavaCharacterLiteral.
     *
     * @return a value less than, equal to, or greater than 0 to indicate whether
     *   this JavaCharacterLiteral is less than, equal to, or greater than as the
     *   other JavaCharacterLiteral.
     *
     */
    @Override
    public int compareTo(JavaCharacterLiteral characterLiteral)
    {
        if (characterLiteral == null)
        {
            throw new NullPointerException("Character literal required");
        }

        // Both characters lie between 0 and 65535, so their difference cannot overflow an int.
        return m_character - characterLiteral.m_character;
    }

    /**
     * Get the hash code for this JavaCharacterLiteral.
     *
     * @return the hash code.
     *
     */
    @Override
    public int hashCode()
    {
        // The hash is the character value itself, which keeps it consistent with equals.
        return m_character;
    }

    /**
     * Determine whether this JavaCharacterLiteral is equal to another object.
     *
     * @param object the other object.
     *
     * @return <tt>true</tt> if the objects are equal, <tt>false</tt>
     *   otherwise.
     *
     */
    @Override
    public boolean equals(Object object)
    {
        return (object instanceof JavaCharacterLiteral
            && m_character == ((JavaCharacterLiteral)object).m_character);
    }

    /**
     * Get a representation of this JavaCharacterLiteral as a String.
     *
     * @return the String representation of this JavaCharacterLiteral.
     *
     */
    @Override
    public String toString()
    {
        return toQuotedCharacter(m_character);
    }
}
