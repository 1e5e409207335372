package com.quavetix.archetype;

/**
 * ClearStatement clears the archetype output buffer.
 */
public class ClearStatement extends Statement {

  /**
   * Creates a ClearStatement.
   *
   * @param lineNumber the number of the line containing the statement in the original Archetype source file.
   */
  public ClearStatement(int lineNumber) {
    super(lineNumber);
  }

  /* Clears the output buffer in the environment. */
  public void execute(ExecutionEnvironment environment) {
    if (environment == null) {
      throw new NullPointerException("Environment required");
    }

    // The line is recorded first, so the environment holds this statement's line while the buffer
    // is cleared.
    environment.setArchetypeLineNumber(getLineNumber());
    // Buffered output is discarded rather than written; only an Emit statement writes it to a
    // file.
    environment.clearOutput();
  }

  /**
   * Formats the <tt>Clear</tt> statement in Archetype source and appends it to the string builder.
   *
   * @param builder the string builder to append the formated statement to.
   */
  public void format(StringBuilder builder) {
    if (builder == null) {
      throw new NullPointerException("Builder required");
    }

    builder.append(".Clear\n");
  }
}
