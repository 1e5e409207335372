package com.quavetix.archetype;

/**
 * BreakForStatement breaks out of a for statement.
 */
public class BreakForStatement extends Statement {
  /**
   * BreakForTransfer is a transfer of control to transfer control out of a for
   * block.
   */
  public class BreakForTransfer extends TransferOfControl {
    /** Creates a BreakForTransfer. */
    public BreakForTransfer() {
      // An inner class, so the transfer carries the statement that created it. The message is
      // reported only if no enclosing for block catches the transfer and it reaches the
      // interpreter.
      super(BreakForStatement.this, "Break for statement found outside for block");
    }
  }

  /**
   * Creates a BreakForStatement.
   *
   * @param lineNumber the number of the line containing the statement in the original Archetype source file.
   */
  public BreakForStatement(int lineNumber) {
    super(lineNumber);
  }

  /* Throws a BreakForTransfer. */
  public void execute(ExecutionEnvironment environment) throws BreakForTransfer {
    // Control leaves by exception rather than by return, so every statement between here and the
    // for block is abandoned.
    throw new BreakForTransfer();
  }

  /**
   * Formats the <tt>Break for</tt> statement in Archetype source and appends it to the string builder.
   *
   * @param builder the string builder to append the formated statement to.
   */
  public void format(StringBuilder builder) {
    if (builder == null) {
      throw new NullPointerException("Builder required");
    }

    builder.append(".Break for\n");
  }
}
