package com.quavetix.io;

import java.io.BufferedReader;
import java.io.FilterReader;
import java.io.IOException;
import java.io.Reader;

/**
 * Extension of FilterReader that replaces all instances of one string in the
 * enclosed Reader with another string.
 */
public class ReplacementReader extends FilterReader {

  /**
   * The type of string replacement used by this reader.
   */
  public static enum ReplacementType {

    /** The old string is one character and the new string is empty. */
    ONE_TO_CONDITIONAL_ONE,

    /** Both old and new strings are one character. */
    ONE_TO_ONE,

    /** The old string is one character and the new string is many. */
    ONE_TO_MANY,

    /** The old string is more than one character and new string is empty. */
    MANY_TO_CONDITIONAL_ONE,

    /** The old string is many characters and the new string is one. */
    MANY_TO_ONE,

    /** Both old and new strings are more than one character. */
    MANY_TO_MANY;

    /**
     * Determines the replacement type used to replace strings.
     *
     * @param oldString the string to be replaced.
     * @param newString the string to replace old string.
     *
     * @return the replacement type.
     *
     * @throws NullPointerException if either string is missing or the old
     *   string is empty.
     */
    public static ReplacementType getReplacementType(
      String oldString, String newString) {

      if (oldString == null) {
        throw new NullPointerException("Old string required");
      }

      if (newString == null) {
        throw new NullPointerException("New string required");
      }

      int oldStringLength = oldString.length();

      // Every read path starts with charAt(0) of the old string, so an empty one is rejected here,
      // with NullPointerException as documented.
      if (oldStringLength == 0) {
        throw new NullPointerException("Old string must not be empty");
      }

      int newStringLength = newString.length();

      // An empty new string means matches are deleted, so each read still returns one character,
      // taken from after the match.
      if (oldStringLength == 1) {
        if (newStringLength == 0) {
          return ONE_TO_CONDITIONAL_ONE;
        }
        if (newStringLength == 1) {
          return ONE_TO_ONE;
        }
        return ONE_TO_MANY;
      }

      if (newStringLength == 0) {
        return MANY_TO_CONDITIONAL_ONE;
      }
      if (newStringLength == 1) {
        return MANY_TO_ONE;
      }
      return MANY_TO_MANY;
    }
  }

  /**
   * Ensures that the enclosed stream supports mark and reset, wrapping it
   * with a BufferedReader if necessary.
   *
   * @param in the enclosed Reader.
   * @param oldString the string to be replaced.
   *
   * @return the original reader or a buffered reader that supports reset.
   *
   * @throws NullPointerException if either input parameter is missing.
   */
  protected static Reader ensureMarkSupported(Reader in, String oldString) {

    if (in == null) {
      throw new NullPointerException("Reader required");
    }

    if (oldString == null) {
      throw new NullPointerException("Old string required");
    }

    // Only a multi-character old string needs mark and reset to back out of a partial match; one
    // character never needs look-ahead.
    if (!in.markSupported() && oldString.length() > 1) {
      return new BufferedReader(in);
    }

    return in;
  }

  /**
   * Constructs a new reader that replaces all instances of old string in
   * the enclosed reader with the new string.
   *
   * @param in the enclosed reader.
   * @param oldString the string to be replaced.
   * @param newString the string to replace old string.
   *
   * @throws NullPointerException if either: input reader is missing, old
   *   string is missing or empty, or new string is missing.
   */
  public ReplacementReader(Reader in, String oldString, String newString) {

    // A null reader or old string fails inside ensureMarkSupported; a null new string fails in
    // getReplacementType.
    super(ensureMarkSupported(in, oldString));

    m_oldString = oldString;
    m_newString = newString;
    m_replacementType = ReplacementType.getReplacementType(
      oldString, newString);

    // A position equal to the new string's length means no replacement characters are pending.
    m_newStringPosition = newString.length();
  }

  /**
   * Returns the old string used in the replacement.
   *
   * @return the old string.
   */
  public final String getOldString() {
    return m_oldString;
  }

  /**
   * Returns the new string used in the replacement.
   *
   * @return the new string.
   */
  public final String getNewString() {
    return m_newString;
  }

  /**
   * Returns the type of replacement used by this reader.
   *
   * @return the replacement type.
   */
  public final ReplacementType getReplacementType() {
    return m_replacementType;
  }

  // From FilterReader:

  /**
   * Reads a character from the reader, replacing the old string with the new
   * string.
   *
   * @return the single character, or -1 if the end of the stream has been
   *   reached.
   *
   * @throws IOException if a problem occurs reading from the enclosed
   *   stream.
   */
  @Override
  public int read() throws IOException {

    int character;

    switch (m_replacementType) {

      case ONE_TO_CONDITIONAL_ONE:

        // Consecutive matches are skipped too: with old "\r" and new "", "a\r\rb" reads as a, b.
        // End of stream, -1, never equals a char, so the loop ends.
        do {
          character = in.read();
        } while (character == m_oldString.charAt(0));

        break;

      case ONE_TO_ONE:

        character = in.read();

        if (character == m_oldString.charAt(0)) {
          character = m_newString.charAt(0);
        }

        break;

      case ONE_TO_MANY:

        synchronized (lock) {

          int length = m_newString.length();

          if (m_newStringPosition < length) {

            // Pending replacement characters come out before any more input: old "\n" and new
            // "\r\n" turn "a\nb" into a, \r, \n, b.
            character = m_newString.charAt(m_newStringPosition);
            m_newStringPosition ++;

          } else {

            character = in.read();

            if (character == m_oldString.charAt(0)) {
              // The first replacement character is returned now, and position 1 queues the rest.
              m_newStringPosition = 1;
              character = m_newString.charAt(0);
            }
          }

          break;
        }

      case MANY_TO_CONDITIONAL_ONE:

        synchronized (lock) {

          boolean found = false;

          // After a full match, reading goes on, so back-to-back matches are all deleted; on a
          // mismatch the first character is returned.
          do {

            found = false;
            character = in.read();

            if (character == m_oldString.charAt(0)) {

              int length = m_oldString.length();
              // The limit covers the rest of the old string. On a mismatch, reset rewinds to just
              // after the first character, so the look-ahead is read again: old "aab" over "aaab"
              // returns a, then finds the match starting at the second a.
              in.mark(length - 1);
              found = true;

              for (int i = 1; i < length; i++) {
                if (in.read() != m_oldString.charAt(i)) {
                  in.reset();
                  found = false;
                  break;
                }
              }
            }

          } while (found);

          break;
        }

      case MANY_TO_ONE:

        synchronized (lock) {

          character = in.read();

          if (character == m_oldString.charAt(0)) {

            int length = m_oldString.length();
            in.mark(length - 1);

            boolean found = true;

            for (int i = 1; i < length; i++) {
              if (in.read() != m_oldString.charAt(i)) {
                in.reset();
                found = false;
                break;
              }
            }

            // Only a full match is replaced; otherwise the first character read is returned
            // unchanged.
            if (found) {
              character = m_newString.charAt(0);
            }
          }

          break;
        }

      case MANY_TO_MANY:

        synchronized (lock) {

          int length = m_newString.length();

          if (m_newStringPosition < length) {

            character = m_newString.charAt(m_newStringPosition);
            m_newStringPosition ++;

          } else {

            character = in.read();

            if (character == m_oldString.charAt(0)) {

              // length now holds the old string's length; the new string's length is recomputed on
              // the next call.
              length = m_oldString.length();
              in.mark(length - 1);

              boolean found = true;

              for (int i = 1; i < length; i++) {
                if (in.read() != m_oldString.charAt(i)) {
                  in.reset();
                  found = false;
                  break;
                }
              }

              if (found) {
                m_newStringPosition = 1;
                character = m_newString.charAt(0);
              }
            }
          }

          break;
        }

      default:

        // Reached only if a constant is added to ReplacementType without a case here.
        throw new InternalError(
          "Case required for " + m_replacementType);
    }

    return character;
  }

  /**
   * Reads characters from the reader, replacing the old string with the new
   * string.
   *
   * @param cbuf the buffer into which characters are read.
   * @param off the offset within the buffer to start storing characters.
   * @param len the maximum number of characters to read.
   *
   * @return the number of characters read, or -1 if the end of the stream
   *   has been reached.
   *
   * @throws NullPointerException if buffer is not provided.
   * @throws IllegalArgumentException if off or len is outside the valid
   *   range.
   * @throws IOException if a problem occurs reading from the enclosed
   *   stream.
   */
  @Override
  public int read(char[] cbuf, int off, int len) throws IOException {

    if (cbuf == null) {
      throw new NullPointerException("Buffer required");
    }

    if (off < 0 || off > cbuf.length) {
      throw new IllegalArgumentException(
        "Offset out of range: 0 <= " + off + " <= " + cbuf.length);
    }

    int length = cbuf.length - off;

    if (len < 0 || len > length) {
      throw new IllegalArgumentException(
        "Length out of range: 0 <= " + len + " <= " + length);
    }

    if (len == 0) {
      return 0;
    }

    // One-to-one never changes the count, so read in bulk and substitute in place; a count of -1
    // skips the loop and is returned.
    if (m_replacementType == ReplacementType.ONE_TO_ONE) {

      int count = in.read(cbuf, off, len);

      for (int i = 0; i < count; i++) {
        if (cbuf[off + i] == m_oldString.charAt(0)) {
          cbuf[off + i] = m_newString.charAt(0);
        }
      }

      return count;
    }

    // Other types go one character at a time; after the first, more are read only while ready(),
    // so only the first character may block.
    synchronized (lock) {

      int character = read();

      if (character < 0) {
        return -1;
      }

      cbuf[off] = (char) character;

      int count = 1;

      while (count < len && ready()) {

        character = read();

        if (character < 0) {
          break;
        }

        cbuf[off + count] = (char) character;
        count ++;
      }

      return count;
    }
  }

  /**
   * Indicates whether the reader is ready for reading.
   *
   * @return true if characters of the new string are pending or the
   *   enclosed reader is ready.
   *
   * @throws IOException if a problem occurs reading from the enclosed
   *   stream.
   */
  @Override
  public boolean ready() throws IOException {
    // Pending replacement characters count as ready even when the enclosed reader is not.
    return m_newStringPosition < m_newString.length() || in.ready();
  }

  /**
   * Indicates whether the reader supports mark and reset.
   *
   * @return true if the replacement type is one-to-one and the enclosed
   *   reader supports mark and reset.
   */
  @Override
  public boolean markSupported() {
    // Other types keep pending characters or use the enclosed reader's mark for look-ahead, so a
    // caller's mark cannot be honored.
    return m_replacementType == ReplacementType.ONE_TO_ONE && in.markSupported();
  }

  /**
   * Marks the present position in the stream.
   *
   * @param readAheadLimit the read-ahead limit passed to the enclosed reader.
   *
   * @throws IOException if the mark operation is not supported.
   */
  @Override
  public void mark(int readAheadLimit) throws IOException {

    if (m_replacementType != ReplacementType.ONE_TO_ONE) {
      throw new IOException("Mark not supported");
    }

    in.mark(readAheadLimit);
  }

  /**
   * Resets the reader.
   *
   * @throws IOException if the reset operation is not supported.
   */
  @Override
  public void reset() throws IOException {

    if (m_replacementType != ReplacementType.ONE_TO_ONE) {
      throw new IOException("Reset not supported");
    }

    in.reset();
  }

  /**
   * Closes the enclosed reader.
   *
   * @throws IOException if a problem occurs closing the enclosed stream.
   */
  @Override
  public void close() throws IOException {

    // Drop pending replacement characters so ready() does not report them after close.
    m_newStringPosition = m_newString.length();

    in.close();
  }

  /** The string to be replaced. */
  private String m_oldString;

  /** The string to replace old string. */
  private String m_newString;

  /** The type of replacement used by this reader. */
  private ReplacementType m_replacementType;

  /**
   * Used when replacing a multi-character sequence of the old string with
   * the new string.
   */
  private volatile int m_newStringPosition;
}
