package com.quavetix.io;

import com.quavetix.util.EventLogger;

import java.io.FilterWriter;
import java.io.IOException;
import java.io.Writer;

/**
 * Extension of FilterWriter that uses an internal buffer and separate thread
 * to decouple writing from the enclosed Writer. Note that methods that
 * throw IOException do not throw the exception that the enclosed Writer would
 * throw, since the actual writing is asynchronous to the underlying Writer.
 */
public class NonBlockingWriter extends FilterWriter implements Runnable {

  /**
   * Constructs a new writer.
   *
   * @param out the enclosed Writer that receives the data.
   */
  public NonBlockingWriter(Writer out) {

    super(out);

    // The writing thread starts here and is the only consumer of the buffer; it runs until close()
    // or until the enclosed writer fails.
    m_blockingWriteThread = new Thread(this);
    m_blockingWriteThread.setName(
      "BlockingWrite" + m_blockingWriteThread.getName());
    m_blockingWriteThread.start();
  }

  /**
   * Returns the buffered-writing thread.
   *
   * @return the buffered-writing thread.
   */
  public final Thread getBlockingWriteThread() {
    return m_blockingWriteThread;
  }

  /**
   * Determines if the writer is closed.
   *
   * @return true if the writer is closed, false otherwise.
   */
  protected boolean isClosed() {
    return m_closed;
  }

  /**
   * Ensures that the writer is open.
   *
   * @throws IOException if the writer is closed.
   */
  protected void ensureOpen() throws IOException {

    if (m_closed) {
      throw new IOException("Writer closed");
    }
  }

  /**
   * Ensures that the internal write buffer has enough capacity for an
   * additional amount of capacity.
   *
   * @param additionalCapacity the amount of additional capacity.
   *
   * @throws IOException if the maximum capacity is exceeded.
   */
  protected void ensureCapacity(int additionalCapacity) throws IOException {

    int requiredCapacity = m_writeCount + additionalCapacity;

    // The buffer only grows, and pending characters are copied first so their order is kept. It is
    // null at first and again after the writer thread takes the first batch.
    if (m_writeBuffer == null || requiredCapacity > m_writeBuffer.length) {
      char[] newBuffer = new char[newCapacity(requiredCapacity)];
      if (m_writeCount > 0) {
        System.arraycopy(m_writeBuffer, 0, newBuffer, 0, m_writeCount);
      }
      m_writeBuffer = newBuffer;
    }
  }

  /**
   * Gets the internal write buffer capacity required for an amount of
   * capacity.
   *
   * @param requiredCapacity the required capacity.
   *
   * @return the internal buffer capacity.
   *
   * @throws IOException if the maximum capacity is exceeded.
   */
  protected int newCapacity(int requiredCapacity) throws IOException {

    // Pending characters are capped at MAXIMUM_CAPACITY, 1,048,576 characters; callers that outrun
    // the writer thread by more get IOException instead of unbounded growth.
    if (requiredCapacity > MAXIMUM_CAPACITY) {
      throw new IOException(
        "Required capacity exceeds maximum capacity: " + requiredCapacity
        + " <= " + MAXIMUM_CAPACITY);
    }

    // Round up to a whole multiple of CAPACITY_INCREMENT, never below INITIAL_CAPACITY: 1 gives
    // 8192, 8192 gives 8192, 8193 gives 16384.
    return Math.max(
      INITIAL_CAPACITY,
      CAPACITY_INCREMENT * (1 + ((requiredCapacity - 1) / CAPACITY_INCREMENT)));
  }

  // From Writer:

  /**
   * Writes a character to the internal buffer, which will asynchronously be
   * written to the enclosed Writer.
   *
   * @param character the character to write.
   *
   * @throws IOException if the writer is closed.
   */
  @Override
  public void write(int character) throws IOException {

    synchronized (lock) {

      ensureOpen();

      ensureCapacity(1);

      m_writeBuffer[m_writeCount] = (char) character;
      ++ m_writeCount;

      // Wakes the writer thread waiting in run().
      lock.notifyAll();
    }
  }

  /**
   * Writes a string of characters to the internal buffer, which will
   * asynchronously be written to the enclosed Writer.
   *
   * @param cbuf the characters in the string.
   * @param off the starting offset.
   * @param len the length of the string.
   *
   * @throws IOException if the writer is closed.
   */
  @Override
  public void write(char[] cbuf, int off, int len) throws IOException {

    synchronized (lock) {

      ensureOpen();

      ensureCapacity(len);

      System.arraycopy(cbuf, off, m_writeBuffer, m_writeCount, len);
      m_writeCount += len;

      lock.notifyAll();
    }
  }

  /**
   * Writes a string to the internal buffer, which will asynchronously be
   * written to the enclosed Writer.
   *
   * @param str the string to write.
   * @param off the starting offset.
   * @param len the length of the string.
   *
   * @throws IOException if the writer is closed.
   */
  @Override
  public void write(String str, int off, int len) throws IOException {

    synchronized (lock) {

      ensureOpen();

      ensureCapacity(len);

      str.getChars(off, off + len, m_writeBuffer, m_writeCount);
      m_writeCount += len;

      lock.notifyAll();
    }
  }

  /**
   * Flushes the buffered characters, which will asynchronously be written to
   * the enclosed Writer.
   *
   * @throws IOException if the writer is closed.
   */
  @Override
  public void flush() throws IOException {

    synchronized (lock) {
      ensureOpen();
      // Only a request: the enclosed writer is flushed later on the writer thread, so returning
      // here does not mean the data has reached it.
      m_flushed = true;
      lock.notifyAll();
    }
  }

  /**
   * Marks the writer as closed, which will asynchronously stop the writer
   * thread and close the enclosed Writer.
   */
  @Override
  public void close() {

    synchronized (lock) {
      // There is no ensureOpen here, so repeated calls are harmless; later write and flush calls
      // fail with IOException, and the enclosed writer is closed by the writer thread.
      m_closed = true;
      lock.notifyAll();
    }
  }

  // From Runnable:

  /**
   * Repeatedly waits for internal characters to write to the enclosed
   * Writer.
   */
  @Override
  public void run() {

    LOGGER.fine("startedWriting");

    Throwable throwable = null;

    try {

      char[] secondaryBuffer = null;

      while (true) {

        int characterCount;
        boolean autoFlush;

        synchronized (lock) {

          // A loop rather than a single wait, so spurious wakeups and ignored interrupts just wait
          // again.
          while (m_writeCount == 0 && !m_flushed && !m_closed) {
            try {
              lock.wait();
            } catch (InterruptedException exception) {
              // ignore
            }
          }

          // Once closed, stop only after the remaining characters have been written.
          if (m_writeCount == 0 && m_closed) {
            break;
          }

          characterCount = m_writeCount;

          if (characterCount > 0) {
            m_writeCount = 0;
            // Swap buffers so writing to the enclosed writer happens outside the lock while
            // callers fill the other one; the first swap hands back null, which ensureCapacity
            // replaces.
            char[] tempBuffer = secondaryBuffer;
            secondaryBuffer = m_writeBuffer;
            m_writeBuffer = tempBuffer;
          }

          // A flush request is honored after this round's characters are written.
          autoFlush = m_flushed;
          m_flushed = false;
        }

        if (characterCount > 0) {
          out.write(secondaryBuffer, 0, characterCount);
        }

        if (autoFlush) {
          out.flush();
        }
      }

      out.close();

    } catch (IOException exception) {
      throwable = exception;
    } catch (RuntimeException exception) {
      throwable = exception;
    } catch (Error error) {
      throwable = error;
    }

    if (throwable == null) {

      LOGGER.fine("finishedWriting");

    } else {

      LOGGER.warning(throwable, "stoppedWriting");

      // Marking closed makes later write and flush calls fail instead of filling a buffer nobody
      // drains.
      synchronized (lock) {
        m_closed = true;
      }

      try {
        out.close();
      } catch (IOException exception) {
        // ignore
      }
    }
  }

  /**
   * Default capacity for the internal write buffer.
   */
  private static final int INITIAL_CAPACITY = 8 * 1024;

  /**
   * Default capacity increment for the internal write buffer.
   */
  private static final int CAPACITY_INCREMENT = 8 * 1024;

  /**
   * Maximum capacity for the internal write buffer.
   */
  private static final int MAXIMUM_CAPACITY = 1024 * 1024;

  /**
   * Logger for the writer.
   */
  private static final EventLogger LOGGER =
    EventLogger.getLogger(NonBlockingWriter.class);

  /**
   * The thread that asynchronously writes buffered characters to the
   * enclosed Writer.
   */
  private Thread m_blockingWriteThread;

  /**
   * The internal character buffer that is read by the blocking-write thread.
   */
  private char[] m_writeBuffer;

  /**
   * The number of characters written into the internal character buffer.
   */
  private int m_writeCount;

  /**
   * If true, the flush() has been called -- and the next loop of the
   * blocking-write thread will call flush() on the enclosed Writer; gets set
   * to false prior to the flush.
   */
  private boolean m_flushed;

  /**
   * If true, the next loop of the blocking-write thread will close the
   * enclosed Writer.
   */
  private volatile boolean m_closed;
}
