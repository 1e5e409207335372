package com.quavetix.archetype;

/**
 * EmitStatement emits the contents of the output buffer to a file.
 */
public class EmitStatement extends Statement {

  /** The name of the file. */
  private StringLiteral m_fileName;

  /**
   * Creates an EmitStatement that emits the contents of the output buffer to
   * the specified file.
   *
   * @param lineNumber the number of the line containing the statement in the original Archetype source file.
   * @param fileName   the name of the file.
   */
  public EmitStatement(int lineNumber, StringLiteral fileName) {
    super(lineNumber);

    // Only a string literal is accepted as the file name, not an arbitrary expression.
    if (fileName == null) {
      throw new NullPointerException("File name required");
    }

    m_fileName = fileName;
  }

  /**
   * Returns the name of the file.
   *
   * @return the name of the file.
   */
  public final StringLiteral getFileName() {
    return m_fileName;
  }

  /* Emits the contents of the output buffer to the file. */
  public void execute(ExecutionEnvironment environment) throws ExecutionException {
    if (environment == null) {
      throw new NullPointerException("Environment required");
    }

    environment.setArchetypeLineNumber(getLineNumber());
    // The literal is evaluated each time the statement runs, and the resulting value names the
    // target file for the buffered output.
    environment.emitOutput(m_fileName.evaluate(environment));
  }

  /**
   * Formats the <tt>Emit</tt> statement in Archetype source and appends it to the string builder.
   *
   * @param builder the string builder to append the formated statement to.
   */
  public void format(StringBuilder builder) {
    if (builder == null) {
      throw new NullPointerException("Builder required");
    }

    // The file name is written in the literal's own source form, followed by a newline.
    builder.append(".Emit to file ");
    m_fileName.format(builder);
    builder.append('\n');
  }
}
