package com.quavetix.io;

import com.quavetix.util.EventLogger;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;

/**
 * Extension of Thread that transfers data from a Reader into a Writer.
 */
public class ReaderWriterThread extends Thread {

  /**
   * Constructs a new thread.
   *
   * @param reader the reader.
   * @param writer the writer.
   *
   * @throws NullPointerException if either the reader or writer is missing.
   */
  public ReaderWriterThread(Reader reader, Writer writer) {

    if (reader == null) {
      throw new NullPointerException("Reader required");
    }

    if (writer == null) {
      throw new NullPointerException("Writer required");
    }

    m_reader = reader;
    m_writer = writer;
  }

  /**
   * Returns the reader.
   *
   * @return the reader.
   */
  public final Reader getReader() {
    return m_reader;
  }

  /**
   * Returns the writer.
   *
   * @return the writer.
   */
  public final Writer getWriter() {
    return m_writer;
  }

  /**
   * Transfers data from the reader to the writer.
   */
  @Override
  public void run() {

    LOGGER.fine("startedReadingAndWriting");

    Throwable throwable = null;

    try {

      char[] buffer = new char[READ_BUFFER_SIZE];

      // Copy until read returns -1; a read of 0 characters writes nothing and reads again.
      int characterCount = m_reader.read(buffer, 0, buffer.length);

      while (characterCount >= 0) {
        m_writer.write(buffer, 0, characterCount);
        characterCount = m_reader.read(buffer, 0, buffer.length);
      }

      // Both are closed only after end of input. If closing the reader throws, the failure branch
      // still closes the writer.
      m_reader.close();
      m_writer.close();

    } catch (IOException exception) {
      throwable = exception;
    } catch (RuntimeException exception) {
      throwable = exception;
    } catch (Error error) {
      throwable = error;
    }

    if (throwable == null) {

      LOGGER.fine("finishedReadingAndWriting");

    } else {

      LOGGER.warning(throwable, "stoppedReadingAndWriting");

      // Each close is tried separately so a failure closing the reader does not skip the writer;
      // the original failure is already logged.
      try {
        m_reader.close();
      } catch (IOException exception) {
        // ignore
      }

      try {
        m_writer.close();
      } catch (IOException exception) {
        // ignore
      }
    }
  }

  private static final EventLogger LOGGER =
    EventLogger.getLogger(ReaderWriterThread.class);

  private static final int READ_BUFFER_SIZE = 8 * 1024;

  private Reader m_reader;

  private Writer m_writer;
}
