package com.quavetix.io;

import java.io.FilterWriter;
import java.io.IOException;
import java.io.Writer;

/**
 * <p>Class {@link ReplacementWriter} is used to filter
 * a {@link Writer}, replacing each occurence of a specified old
 * {@link String} with a specified new {@link String} as characters are
 * written.</p>
 * 
 * @see Writer
 * @see FilterWriter
 *
 */
public class ReplacementWriter extends FilterWriter
{
    /**
     * <p>The old {@link String} to replace with the new {@link String}.</p>
     */
    private String m_oldString;

    /**
     * <p>The new {@link String} to replace the old {@link String}.</p>
     */
    private String m_newString;

    /**
     * <p>The current position in the old {@link String} for the next
     * character being written.</p>
     */
    private int m_oldStringPosition;

    /**
     * <p>Sole constructor.</p>
     * 
     * @param writer specifies the {@link Writer} to be filtered.
     * @param oldString specifies the old {@link String} to replace with the
     *        new {@link String}.
     * @param newString specifies the new {@link String}
     *        to replace the old {@link String}.
     */
    public ReplacementWriter(Writer writer, String oldString, String newString)
    {
        super(writer);
        // The old string must hold at least one character, since every write reads charAt(0) or
        // charAt(m_oldStringPosition).
        m_oldString = oldString;
        m_newString = newString;
    }

    /**
     * <p>Returns the old {@link String}.</p>
     * 
     * @return the old {@link String}.
     */
    public final String getOldString()
    {
        return m_oldString;
    }

    /**
     * <p>Returns the new {@link String}.</p>
     * 
     * @return the new {@link String}.
     */
    public final String getNewString()
    {
        return m_newString;
    }

    /**
     * <p>Writes any partially matched characters of the old {@link String}
     * and flushes the underlying {@link Writer}.</p>
     * 
     * @throws IOException if an {@link IOException} occurs.
     */
    public void hardFlush() throws IOException
    {
        // Writes any held-back partial match as-is, so nothing is lost. FilterWriter.flush() only
        // flushes out and leaves those characters pending.
        synchronized (lock)
        {
            if (m_oldStringPosition > 0)
            {
                out.write(m_oldString, 0, m_oldStringPosition);
                m_oldStringPosition = 0;
            }
        }
        out.flush();
    }

    /* (non-Javadoc)
     * @see java.io.Writer#write(int)
     */
    @Override
    public void write(int character) throws IOException
    {
        int oldStringLength = m_oldString.length();
        // A one-character old string never leaves a partial match, so no position state or lock is
        // needed.
        if (oldStringLength == 1)
        {
            if (character == m_oldString.charAt(0))
            {
                out.write(m_newString);
            }
            else
            {
                out.write(character);
            }
        }
        else
        {
            synchronized (lock)
            {
                // m_oldStringPosition counts the leading characters of the old string held back
                // unwritten. For old "abc" and new "X", writing "abc" emits "X", while writing
                // "abx" holds "a" and "b" and then emits "abx" on the 'x'.
                if (character == m_oldString.charAt(m_oldStringPosition))
                {
                    ++m_oldStringPosition;
                    if (m_oldStringPosition == oldStringLength)
                    {
                        out.write(m_newString);
                        m_oldStringPosition = 0;
                    }
                }
                else
                {
                    // On a mismatch the longest tail of the held prefix plus the current character
                    // that still starts the old string stays held, and the characters before it are
                    // written, which keeps the output in order.
                    String held = m_oldString.substring(0, m_oldStringPosition) + (char) character;
                    int start = 1;
                    while (!m_oldString.startsWith(held.substring(start)))
                    {
                        ++start;
                    }
                    out.write(held, 0, start);
                    m_oldStringPosition = held.length() - start;
                }
            }
        }
    }

    /* (non-Javadoc)
     * @see java.io.Writer#write(char[], int, int)
     */
    @Override
    public void write(char[] buffer, int offset, int length) throws IOException
    {
        // With a one-character old string, a chunk that lacks that character passes through
        // unchanged in one call. Otherwise each character goes through write(int).
        if (m_oldString.length() == 1)
        {
            boolean foundOldCharacter = false;
            char oldCharacter = m_oldString.charAt(0);
            for (int i = 0; i < length; ++i)
            {
                if (buffer[offset + i] == oldCharacter)
                {
                    foundOldCharacter = true;
                    break;
                }
            }
            if (!foundOldCharacter)
            {
                out.write(buffer, offset, length);
                return;
            }
        }
        for (int i = 0; i < length; ++i)
        {
            write(buffer[offset + i]);
        }
    }

    /* (non-Javadoc)
     * @see java.io.Writer#write(java.lang.String, int, int)
     */
    @Override
    public void write(String string, int offset, int length) throws IOException
    {
        // Same single-character shortcut as the char array overload.
        if (m_oldString.length() == 1)
        {
            boolean foundOldCharacter = false;
            char oldCharacter = m_oldString.charAt(0);
            for (int i = 0; i < length; ++i)
            {
                if (string.charAt(offset + i) == oldCharacter)
                {
                    foundOldCharacter = true;
                    break;
                }
            }
            if (!foundOldCharacter)
            {
                out.write(string, offset, length);
                return;
            }
        }
        for (int i = 0; i < length; ++i)
        {
            write(string.charAt(offset + i));
        }
    }

    /* (non-Javadoc)
     * @see java.io.Writer#close()
     */
    @Override
    public void close() throws IOException
    {
        // The underlying writer is closed even if writing the held prefix throws.
        try
        {
            hardFlush();
        }
        finally
        {
            out.close();
        }
    }
}
