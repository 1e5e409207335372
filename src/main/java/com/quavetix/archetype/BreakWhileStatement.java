package com.quavetix.archetype;

/**
 * BreakWhileStatement breaks out of a while loop.
 */
public class BreakWhileStatement extends Statement {
  /**
   * BreakWhileTransfer is a transfer of control to transfer control out of a
   * while block.
   */
  public class BreakWhileTransfer extends TransferOfControl {
    /** Creates a BreakWhileTransfer. */
    public BreakWhileTransfer() {
      // An inner class, so the transfer carries the statement that created it. The message is
      // reported only if no enclosing while block catches the transfer and it reaches the
      // interpreter.
      super(BreakWhileStatement.this, "Break while statement found outside while block");
    }
  }

  /**
   * Creates a BreakWhileStatement.
   *
   * @param lineNumber the number of the line containing the statement in the original Archetype source file.
   */
  public BreakWhileStatement(int lineNumber) {
    super(lineNumber);
  }

  /* Throws a BreakWhileTransfer. */
  public void execute(ExecutionEnvironment environment) throws BreakWhileTransfer {
    // Control leaves by exception rather than by return, so every statement between here and the
    // while block is abandoned.
    throw new BreakWhileTransfer();
  }

  /**
   * Formats the <tt>Break while</tt> statement in Archetype source and appends it to the string builder.
   *
   * @param builder the string builder to append the formated statement to.
   */
  public void format(StringBuilder builder) {
    if (builder == null) {
      throw new NullPointerException("Builder required");
    }

    builder.append(".Break while\n");
  }
}
