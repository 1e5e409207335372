package com.quavetix.io;

import java.io.Reader;
import java.io.Writer;

/**
 * Helper class for handling native line separators.
 */
public abstract class LineSeparatorHelper {

  /**
   * The native line separator, or "\n" if it cannot be determined.
   */
  public static final String NATIVE_LINE_SEPARATOR;

  static {
    // Start from "\n" so the final field still gets a value when reading the property throws
    // SecurityException; the local lets the blank final be assigned exactly once.
    String lineSeparator = "\n";
    try {
      lineSeparator = System.getProperty("line.separator", "\n");
    } catch (SecurityException exception) {
      // ignore
    }
    NATIVE_LINE_SEPARATOR = lineSeparator;
  }

  /**
   * Creates a reader that converts native line endings in the given
   * reader to internal "\n" line endings.
   *
   * @param reader the enclosed reader.
   *
   * @return a reader that replaces native line separators with "\n".
   */
  public static Reader createNativeToInternalReader(Reader reader) {
    // Where the native separator is "\r\n", this is a two-to-one replacement, so an enclosed
    // reader without mark support gets wrapped in a BufferedReader.
    return new ReplacementReader(reader, NATIVE_LINE_SEPARATOR, "\n");
  }

  /**
   * Creates a reader that converts internal "\n" line endings into
   * native line endings in the given reader.
   *
   * @param reader the enclosed reader.
   *
   * @return a reader that replaces "\n" with native line separators.
   */
  public static Reader createInternalToNativeReader(Reader reader) {
    // Where the native separator is "\r\n", each "\n" becomes two characters returned over
    // successive reads.
    return new ReplacementReader(reader, "\n", NATIVE_LINE_SEPARATOR);
  }

  /**
   * Creates a writer that converts native line endings in the given
   * writer to internal "\n" line endings.
   *
   * @param writer the enclosed writer.
   *
   * @return a writer that replaces native line separators with "\n".
   */
  public static Writer createNativeToInternalWriter(Writer writer) {
    return new ReplacementWriter(writer, NATIVE_LINE_SEPARATOR, "\n");
  }

  /**
   * Creates a writer that converts internal "\n" line endings into
   * native line endings in the given writer.
   *
   * @param writer the enclosed writer.
   *
   * @return a writer that replaces "\n" with native line separators.
   */
  public static Writer createInternalToNativeWriter(Writer writer) {
    return new ReplacementWriter(writer, "\n", NATIVE_LINE_SEPARATOR);
  }

  /**
   * Disallows instantiation.
   */
  private LineSeparatorHelper() {

    // empty
  }
}
