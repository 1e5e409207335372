package com.quavetix.io;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CoderResult;
import java.nio.charset.CodingErrorAction;

/**
 * <p>Class {@link WriterOutputStream} is used to filter a {@link Writer} as an
 * {@link OutputStream}, converting bytes to characters as the bytes are
 * written.</p>
 * 
 * @see OutputStream
 * @see Writer
 * @see CharsetDecoder
 */
public class WriterOutputStream extends OutputStream
{
    /**
     * <p>Size of the internal {@link ByteBuffer}.</p>
     */
    private static final int BYTE_BUFFER_SIZE = 8 * 1024;

    /**
     * <p>Size of the internal {@link CharBuffer}.</p>
     */
    private static final int CHARACTER_BUFFER_SIZE = 8 * 1024;

    /**
     * <p>The {@link Writer} being filtered by this {@link WriterOutputStream}.</p>
     */
    private Writer m_writer;

    /**
     * <p>The {@link CharsetDecoder} for the character set.</p>
     */
    private CharsetDecoder m_characterSetDecoder;

    /**
     * <p>The internal {@link ByteBuffer} used to collect bytes.</p>
     */
    private ByteBuffer m_byteBuffer;

    /**
     * <p>The internal {@link CharBuffer} used to collect characters.</p>
     */
    private CharBuffer m_characterBuffer;

    /**
     * <p>Constructs a {@link WriterOutputStream} that filters the specified
     * {@link Writer} and uses the default character set.</p>
     * 
     * @param writer {@link Writer} to be filtered by this
     *               {@link WriterOutputStream}.
     */
    public WriterOutputStream(Writer writer)
    {
        this(writer, Charset.defaultCharset());
    }

    /**
     * <p>Constructs a {@link WriterOutputStream} that filters the specified
     * {@link Writer} and uses the specified character set.</p>
     * 
     * @param writer {@link Writer} to be filtered by this
     *               {@link WriterOutputStream}.
     * @param characterSetName name of a valid character set
     *            supported by {@link Charset#forName(String)}.
     */
    public WriterOutputStream(Writer writer, String characterSetName)
    {
        // Charset.forName throws an unchecked exception for an unknown or illegal name.
        this(writer, Charset.forName(characterSetName));
    }

    /**
     * <p>Constructs a {@link WriterOutputStream} that filters the specified
     * {@link Writer} and decodes bytes to characters using the specified
     * character set.</p>
     * 
     * @param writer {@link Writer} to be filtered by this
     *               {@link WriterOutputStream}.
     * @param characterSet character set.
     */
    public WriterOutputStream(Writer writer, Charset characterSet)
    {
        if (writer == null)
        {
            throw new NullPointerException("Writer required");
        }
        m_writer = writer;
        // These factory methods run during construction, so an override executes before any
        // subclass field initializers. The character set is null-checked inside
        // createCharacterSetDecoder.
        m_characterSetDecoder = createCharacterSetDecoder(characterSet);
        m_byteBuffer = createByteBuffer();
        m_characterBuffer = createCharacterBuffer();
    }

    /**
     * <p>Creates the {@link CharsetDecoder} for the character set.
     * The generated {@link CharsetDecoder} is configured to replace
     * malformed-input and unmappable-character errors with the default
     * replacement character.</p>
     * 
     * @param characterSet specifies the character set.
     * 
     * @return {@link CharsetDecoder} for the character set.
     */
    protected CharsetDecoder createCharacterSetDecoder(Charset characterSet)
    {
        if (characterSet == null)
        {
            throw new NullPointerException("Character set required");
        }
        // With REPLACE, bad input becomes the decoder's replacement rather than an error result,
        // so decodeBytes normally sees only underflow or overflow.
        return characterSet.newDecoder()
            .onMalformedInput(CodingErrorAction.REPLACE)
            .onUnmappableCharacter(CodingErrorAction.REPLACE);
    }

    /**
     * <p>Creates the internal {@link ByteBuffer} used to accumulate
     * bytes to be decoded.</p>
     * 
     * @return the internal {@link ByteBuffer} used to accumulate
     *         bytes to be decoded.
     */
    protected ByteBuffer createByteBuffer()
    {
        return ByteBuffer.allocate(BYTE_BUFFER_SIZE);
    }

    /**
     * <p>Creates the internal {@link CharBuffer} used to accumulate
     * decoded characters.</p>
     * 
     * @return the internal {@link CharBuffer} used to accumulate
     *         decoded characters.
     */
    protected CharBuffer createCharacterBuffer()
    {
        return CharBuffer.allocate(CHARACTER_BUFFER_SIZE);
    }

    /**
     * <p>Returns the {@link Writer}.</p>
     * 
     * @return the {@link Writer}.
     */
    public final Writer getWriter()
    {
        return m_writer;
    }

    /**
     * <p>Returns the character set used by this {@link WriterOutputStream}.</p>
     * 
     * @return the character set.
     */
    public Charset getCharacterSet()
    {
        return m_characterSetDecoder.charset();
    }

    /**
     * <p>Decodes bytes in the {@link ByteBuffer} to the
     * {@link CharBuffer}.</p>
     * 
     * @param endOfInput specifies whether no further input can be
     *        accepted.
     * 
     * @throws IOException if an {@link IOException} occurs.
     */
    protected void decodeBytes(boolean endOfInput) throws IOException
    {
        // The byte buffer stays in fill mode between calls. flip exposes the collected bytes for
        // decoding, and compact in the finally block moves any undecoded tail, such as the first
        // byte of a multi-byte sequence, to the front for the next write.
        m_byteBuffer.flip();
        try
        {
            for (;;)
            {
                CoderResult result =
                    m_characterSetDecoder.decode(m_byteBuffer, m_characterBuffer, endOfInput);
                // Underflow means every complete sequence has been decoded. An incomplete trailing
                // sequence waits in the byte buffer unless endOfInput is true.
                if (result.isUnderflow())
                {
                    break;
                }
                else if (result.isOverflow())
                {
                    // The character buffer is full, so it is drained to the writer and decoding
                    // continues.
                    writeCharacters();
                }
                else
                {
                    // Reached only with a decoder that reports errors. The offending bytes are
                    // skipped before throwing, so compact discards them.
                    m_byteBuffer.position(m_byteBuffer.position() + result.length());
                    result.throwException();
                }
            }
        }
        finally
        {
            m_byteBuffer.compact();
        }
    }

    /**
     * <p>Writes characters from the {@link CharBuffer} to the
     * {@link Writer} being filtered by this {@link WriterOutputStream}.</p>
     * 
     * @throws IOException if an {@link IOException} occurs.
     */
    protected void writeCharacters() throws IOException
    {
        // The character buffer is never flipped, so its position is the count of pending
        // characters, and resetting the position to 0 empties it.
        int length = m_characterBuffer.position();
        if (length > 0)
        {
            m_writer.write(m_characterBuffer.array(), 0, length);
            m_characterBuffer.position(0);
        }
    }

    /* (non-Javadoc)
     * @see java.io.OutputStream#write(int)
     */
    @Override
    public void write(int byteValue) throws IOException
    {
        m_byteBuffer.put((byte)byteValue);
        // Decoded characters stay in the character buffer until it fills or until flush or close.
        decodeBytes(false);
    }

    /* (non-Javadoc)
     * @see java.io.OutputStream#write(byte[], int, int)
     */
    @Override
    public void write(byte[] buffer, int offset, int length) throws IOException
    {
        int remaining = m_byteBuffer.remaining();
        // Fill the buffer to capacity and decode before taking more. For example, 20000 bytes into
        // an empty 8192-byte buffer go in as 8192, then as much as compact freed, then the rest.
        while (length > remaining)
        {
            m_byteBuffer.put(buffer, offset, remaining);
            decodeBytes(false);
            offset += remaining;
            length -= remaining;
            remaining = m_byteBuffer.remaining();
        }
        m_byteBuffer.put(buffer, offset, length);
        decodeBytes(false);
    }

    /* (non-Javadoc)
     * @see java.io.OutputStream#flush()
     */
    @Override
    public void flush() throws IOException
    {
        // Pending characters reach the writer only here or when the character buffer overflows.
        writeCharacters();
        m_writer.flush();
    }

    /* (non-Javadoc)
     * @see java.io.OutputStream#close()
     */
    @Override
    public void close() throws IOException
    {
        try
        {
            // endOfInput true makes the decoder treat a trailing incomplete sequence as malformed
            // input, which REPLACE turns into a replacement character.
            decodeBytes(true);
            flush();
        }
        finally
        {
            // The writer is closed even if decoding or flushing fails.
            m_writer.close();
        }
    }
}
