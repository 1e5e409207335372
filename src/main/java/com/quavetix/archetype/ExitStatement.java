package com.quavetix.archetype;

/**
 * Represents an Exit statement.
 */
public class ExitStatement extends Statement {
  /**
   * Transfer of control object for the Exit statements.
   */
  public class ExitTransfer extends TransferOfControl {
    /**
     * Exit status code.
     */
    private int m_exitStatus;
    
    /**
     * Constructs an exit transfer object.
     * 
     * @param exitStatus exit status code
     */
    public ExitTransfer(int exitStatus) {
      super(ExitStatement.this, ".Exit " + exitStatus);
      m_exitStatus = exitStatus;
    }
    
    /**
     * Returns the exit status code.
     * 
     * @return exit status code
     */
    public final int getExitStatus() {
      return m_exitStatus;
    }
  }
  
  /**
   * Exit status code.
   */
  private int m_exitStatus;
  
  /**
   * Constructs an Exit statement.
   * 
   * @param lineNumber line number in source file
   * @param exitStatus exit status code
   */
  public ExitStatement(int lineNumber, int exitStatus) {
    super(lineNumber);
    m_exitStatus = exitStatus;
  }
  
  /**
   * Returns the exit status code.
   * 
   * @return exit status code
   */
  public final int getExitStatus() {
    return m_exitStatus;
  }
  
  @Override
  public void execute(ExecutionEnvironment environment)
    throws ExitTransfer
  {
    throw new ExitTransfer(m_exitStatus);
  }

  @Override
  public void format(StringBuilder builder) {
    if (builder == null) {
      throw new NullPointerException("Builder required");
    }
    
    builder.append(".Exit ").append(m_exitStatus).append('\n');
  }
}
