package com.quavetix.archetype;

/**
 * Represents an Include statement.
 */
public class IncludeStatement extends Statement {
  /**
   * The name of the included archetype file.
   */
  private StringLiteral m_fileName;
  
  /**
   * Constructs an Include statement.
   * 
   * @param lineNumber line number in source file
   * @param fileName file name
   */
  public IncludeStatement(int lineNumber, StringLiteral fileName) {
    super(lineNumber);
    if (fileName == null) {
      throw new NullPointerException("File name required");
    }
    
    m_fileName = fileName;
  }
  
  /**
   * Returns the name of the included archetype file.
   * 
   * @return file name
   */
  public final StringLiteral getFileName() {
    return m_fileName;
  }

  @Override
  public void execute(ExecutionEnvironment environment)
      throws TransferOfControl, ExecutionException
  {
    if (environment == null) {
      throw new NullPointerException("Environment required");
    }
    
    environment.setArchetypeLineNumber(getLineNumber());
    
    //
    // Include the archetype in the current execution context.
    final Archetype includedArchetype =
        environment.includeArchetype(m_fileName.evaluate(environment));
    
    //
    // Execute the include file in the context of the current execution
    // environment.
    includedArchetype.execute(environment);
  }

  @Override
  public void format(StringBuilder builder) {
    if (builder == null) {
      throw new NullPointerException("Builder required");
    }
    
    builder.append(".Include ");
    m_fileName.format(builder);
    builder.append('\n');
  }
}
