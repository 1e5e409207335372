package com.quavetix.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CoderResult;
import java.nio.charset.CodingErrorAction;

/**
 * Extension of InputStream that wraps a Reader.
 */
public class ReaderInputStream extends InputStream {

  /**
   * Constructs a new stream that wraps a reader, using the default
   * character set.
   *
   * @param reader the Reader to wrap.
   */
  public ReaderInputStream(Reader reader) {
    this(reader, Charset.defaultCharset());
  }

  /**
   * Constructs a new stream that wraps a reader, using an explicit
   * character set.
   *
   * @param reader the Reader to wrap.
   * @param characterSetName the character set name.
   */
  public ReaderInputStream(Reader reader, String characterSetName) {
    this(reader, Charset.forName(characterSetName));
  }

  /**
   * Constructs a new stream that wraps a reader, using an explicit
   * character set.
   *
   * @param reader the Reader to wrap.
   * @param characterSet the character set.
   */
  public ReaderInputStream(Reader reader, Charset characterSet) {

    if (reader == null) {
      throw new NullPointerException("Reader required");
    }

    m_reader = reader;
    m_characterSetEncoder = createCharacterSetEncoder(characterSet);
    m_characterBuffer = createCharacterBuffer();
    m_byteBuffer = createByteBuffer();
  }

  /**
   * Creates and returns the character set encoder.
   *
   * @param characterSet the character set.
   *
   * @return the new character set encoder.
   */
  protected CharsetEncoder createCharacterSetEncoder(Charset characterSet) {

    if (characterSet == null) {
      throw new NullPointerException("Character set required");
    }

    // Malformed or unmappable characters become the charset's replacement bytes instead of
    // stopping the stream.
    return (
      characterSet.newEncoder()
      .onMalformedInput(CodingErrorAction.REPLACE)
      .onUnmappableCharacter(CodingErrorAction.REPLACE));
  }

  /**
   * Creates and returns the character buffer.
   *
   * @return the new character buffer.
   */
  protected CharBuffer createCharacterBuffer() {
    return CharBuffer.allocate(CHARACTER_BUFFER_SIZE);
  }

  /**
   * Creates and returns the byte buffer.
   *
   * @return the new byte buffer.
   */
  protected ByteBuffer createByteBuffer() {
    return ByteBuffer.allocate(BYTE_BUFFER_SIZE);
  }

  /**
   * Returns the wrapped reader.
   *
   * @return the wrapped reader.
   */
  public final Reader getReader() {
    return m_reader;
  }

  /**
   * Returns the character set that is used to encode the wrapped reader.
   *
   * @return the character set.
   */
  public Charset getCharacterSet() {
    return m_characterSetEncoder.charset();
  }

  /**
   * Returns the number of bytes in the internal byte buffer, reading and
   * encoding from the wrapped reader into the internal byte buffer if the
   * buffer is empty.
   *
   * @return the number of bytes in the internal byte buffer, 0 if the end of
   *   the wrapped reader is reached.
   *
   * @throws IOException if a problem occurs reading from the wrapped reader.
   */
  protected int readBytes() throws IOException {

    // Both buffers stay in write mode between calls: pending data starts at index 0 and position
    // is its count.
    int byteCount = m_byteBuffer.position();

    if (byteCount == 0) {

      int characterCount = m_characterBuffer.position();

      // Read only into the free tail so unconsumed characters from the previous encode, such as a
      // lone high surrogate, stay in front.
      int readCount = m_reader.read(
        m_characterBuffer.array(), characterCount,
        m_characterBuffer.limit() - characterCount);

      // At end of the reader, last=true tells the encoder no more input follows.
      if (readCount < 0) {
        encodeCharacters(true);
      } else {
        m_characterBuffer.position(characterCount + readCount);
        encodeCharacters(false);
      }

      // Still 0 only at end of the reader, which callers treat as end of stream.
      byteCount = m_byteBuffer.position();
    }

    return byteCount;
  }

  /**
   * Encodes characters in the internal character buffer to bytes in the
   * internal byte buffer
   *
   * @param last if this is the last set of characters.
   *
   * @throws IOException if a problem occurs reading from the wrapped reader
   *   and there is a malformed character sequence.
   */
  protected void encodeCharacters(boolean last) throws IOException {

    // Prepare character buffer for reading its characters, then encode as
    // much as possible:

    m_characterBuffer.flip();
    // The character buffer is now in read mode: position is the next unencoded character and limit
    // the end of pending ones.
    try {
      while (true) {

        // Read as many characters as possible from the internal character
        // buffer into the internal byte buffer:

        CoderResult result = m_encoderFlushed ? CoderResult.UNDERFLOW :
          m_characterSetEncoder.encode(m_characterBuffer, m_byteBuffer, last);

        // On underflow, return if bytes resulted or if this is the last set
        // of characters, otherwise read more characters; on an error, throw
        // an exception:

        if (result.isUnderflow()) {

          // At end of input, flush the encoder so any closing shift bytes are written; on overflow
          // the next call flushes again.
          if (last && m_characterSetEncoder.flush(m_byteBuffer).isUnderflow()) {
            m_encoderFlushed = true;
          }

          // Return as soon as any bytes exist, so a read waits on the reader no longer than needed
          // to produce one byte.
          if (m_byteBuffer.position() > 0 || last) {
            return;
          }

          // Read in more characters from the reader:

          int characterCount = m_characterBuffer.limit();

          // Append after limit directly into the backing array, then extend limit, so the
          // unconsumed characters need not be moved first.
          int readCount = m_reader.read(
            m_characterBuffer.array(), characterCount,
            m_characterBuffer.capacity() - characterCount);

          // The next pass encodes with last=true and then returns on underflow.
          if (readCount < 0) {
            last = true;
          } else {
            m_characterBuffer.limit(characterCount + readCount);
          }

        } else if (result.isOverflow()) {
          return;
        } else {
          // Step past the offending input before throwing so a later read does not fail on the
          // same characters.
          m_characterBuffer.position(
            m_characterBuffer.position() + result.length());
          result.throwException();
        }
      }

    } finally {

      // Ensure that all unconsumed characters are at the beginning of the
      // character buffer, making room for more characters at the end of it:

      m_characterBuffer.compact();
    }
  }

  // From InputStream:

  /**
   * Returns the next byte from the stream, or -1 if the end of the stream
   * is reached. Note that a byte value can be negative, but this method
   * will still return a positive value.
   *
   * @return the next byte from the stream.
   *
   * @throws IOException if a problem occurs reading from the wrapped reader.
   */
  @Override
  public int read() throws IOException {

    // If the byte buffer is empty, try to read and encode more characters
    // from the reader:

    int byteCount = readBytes();

    if (byteCount == 0) {
      return -1;
    }

    m_byteBuffer.flip();

    // Masking maps bytes to 0..255 as InputStream requires: byte 0xFF returns 255, keeping -1 for
    // end of stream.
    int result = m_byteBuffer.get(0) & 0xFF;
    m_byteBuffer.position(1);

    // Compact moves the remaining bytes to index 0 and restores write mode.
    m_byteBuffer.compact();

    return result;
  }

  /**
   * Reads up to len bytes of data from the input stream into an array of
   * bytes.
   *
   * @param b where to store the read data.
   * @param off the starting offset of when to store the read data.
   * @param len the maximum number of bytes to read.
   *
   * @return the number of bytes read, or -1 if the end of the stream is
   *   reached.
   *
   * @throws IOException if a problem occurs reading from the wrapped reader.
   */
  @Override
  public int read(byte[] b, int off, int len) throws IOException {

    // If the byte buffer is empty, try to read and encode more characters
    // from the reader:

    int byteCount = readBytes();

    if (byteCount == 0) {
      return -1;
    }

    m_byteBuffer.flip();

    // May return fewer than len before end of stream, since only bytes already encoded are copied.
    int readCount = Math.min(len, byteCount);
    System.arraycopy(m_byteBuffer.array(), 0, b, off, readCount);
    m_byteBuffer.position(readCount);

    m_byteBuffer.compact();

    return readCount;
  }

  /**
   * Returns the number of bytes currently in the internal byte buffer.
   *
   * @return the number of bytes currently in the internal byte buffer.
   */
  @Override
  public int available() {
    // Never reads from the reader, so 0 does not mean end of stream.
    return m_byteBuffer.position();
  }

  /**
   * Closes the wrapped reader.
   *
   * @throws IOException if a problem occurs closing the wrapped reader.
   */
  @Override
  public void close() throws IOException {

    // The buffers are cleared even if closing the reader throws, dropping any unread bytes.
    try {
      m_reader.close();
    } finally {

      // Clear the buffers.

      m_characterBuffer.clear();
      m_byteBuffer.clear();
    }
  }

  /** Size of character buffer for encoding characters. */
  private static final int CHARACTER_BUFFER_SIZE = 8 * 1024;

  /** Size of byte buffer for stream data. */
  private static final int BYTE_BUFFER_SIZE = 8 * 1024;

  /** The wrapped reader. */
  private Reader m_reader;

  /** The encoder of the character set for converting characters to bytes. */
  private CharsetEncoder m_characterSetEncoder;

  /** Whether the encoder has been completely flushed at end of input. */
  private boolean m_encoderFlushed;

  /**
   * The buffer of characters read from the reader, used for encoding the
   * characters to bytes.
   */
  private CharBuffer m_characterBuffer;

  /**
   * The buffer of bytes encoded from characters, used for the stream data.
   */
  private ByteBuffer m_byteBuffer;
}
