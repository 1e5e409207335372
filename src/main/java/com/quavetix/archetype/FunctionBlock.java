package com.quavetix.archetype;

/**
 * Represents a dynamic function definition statement (a Function block).
 */
public class FunctionBlock extends StatementBlock {
  /**
   * The function name.
   */
  private String m_functionName;
  
  /**
   * The formal parameters.
   */
  private ParameterStatement[] m_formalParameters;
  
  /**
   * Constructs a Function block.
   * 
   * @param lineNumber line number in source file
   * @param functionName function name
   * @param formalParameters formal parameters
   * @param statements statements in block
   */
  public FunctionBlock(int lineNumber,
      String functionName,
      ParameterStatement[] formalParameters,
      Statement[] statements)
  {
    super(lineNumber, statements);
    if (functionName == null) {
      throw new NullPointerException("Function name required");
    }
    else if (formalParameters == null) {
      throw new NullPointerException("Formal parameters required");
    }
    
    m_functionName = functionName;
    m_formalParameters = formalParameters.clone();
  }
  
  /**
   * Returns the function name.
   * 
   * @return function name
   */
  public final String getFunctionName() {
    return m_functionName;
  }
  
  /**
   * Returns the formal parameters.
   * 
   * @return formal parameters
   */
  public ParameterStatement[] getFormalParameters() {
    return m_formalParameters.clone();
  }
  
  @Override
  public void execute(ExecutionEnvironment environment)
      throws ExecutionException
  {
    if (environment == null) {
      throw new NullPointerException("Environment required");
    }
    
    //
    // Set the environment archetype line number to the line number of the function block.
    environment.setArchetypeLineNumber(getLineNumber());
    
    //
    // Register the function definition.
    environment.defineFunction(this);
  }

  @Override
  public void format(StringBuilder builder) {
    if (builder == null) {
      throw new NullPointerException("Builder required");
    }
    
    builder
        .append(".Function ")
        .append(m_functionName)
        .append('\n');
    
    //
    // Format the formal parameters listing.
    for (ParameterStatement formalParameter : m_formalParameters) {
      formalParameter.format(builder);
    }
    
    //
    // Format the body of the function.
    super.format(builder);
    
    builder.append(".End function\n");
  }
}
