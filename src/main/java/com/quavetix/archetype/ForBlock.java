package com.quavetix.archetype;

/**
 * Represents a For block.
 */
public class ForBlock extends StatementBlock {
  /**
   * The loop variable name.
   */
  private String m_variableName;
  
  /**
   * The set variable name.
   */
  private String m_setVariableName;
  
  /**
   * Constructs a For block.
   * 
   * @param lineNumber line number in source file
   * @param variableName variable name
   * @param setVariableName set variable name
   * @param statements statements in the block
   */
  public ForBlock(
      int lineNumber,
      String variableName,
      String setVariableName,
      Statement[] statements)
  {
    super(lineNumber, statements);
    if (variableName == null) {
      throw new NullPointerException("Variable name required");
    }
    else if (setVariableName == null) {
      throw new NullPointerException("Set variable name required");
    }
    
    m_variableName = variableName;
    m_setVariableName = setVariableName;
  }
  
  /**
   * Returns the loop variable name.
   * 
   * @return variable name
   */
  public final String getVariableName() {
    return m_variableName;
  }
  
  /**
   * Returns the loop set variable name.
   * 
   * @return set variable name
   */
  public final String getSetVariableName() {
    return m_setVariableName;
  }
  
  @Override
  public void execute(ExecutionEnvironment environment)
      throws TransferOfControl, ExecutionException
  {
    if (environment == null) {
      throw new NullPointerException("Environment required");
    }
    
    //
    // Set the environment archetype line number to the line number of the for block.
    environment.setArchetypeLineNumber(getLineNumber());
    
    //
    // Evaluate the set variable.
    final Value setVariableValue = environment.getVariableValue(m_setVariableName);
    if (!setVariableValue.isInstanceReferenceSet()) {
      throw new IllegalOperandException(
          "For block requires set variable value to be instance reference set",
          setVariableValue
      );
    }
    final Value.InstanceReference[] instanceReferenceSet = setVariableValue.getInstanceReferenceSet();
    final String objectName = setVariableValue.getObjectName();
    
    //
    // Execute the block as many times as the set has elements.
    final int oldStackSize = environment.getVariableBindingStackSize();
    try {
      ExecutionEnvironment.VariableBinding variableBinding = null;
      final ExecutionEnvironment.ForBlockStatus forBlockStatus =
          environment.pushForBlockStatus(this, instanceReferenceSet);
      
      for (int i = 0; i < instanceReferenceSet.length; ++i) {
        //
        // Create a binding for the loop variable.
        final Value variableValue = new Value(instanceReferenceSet[i], objectName);
        if (i == 0) {
          variableBinding = environment.pushVariableBinding(m_variableName, variableValue);
        }
        else {
          variableBinding.setVariableValue(variableValue);
        }
        
        //
        // Set the for block status information.
        forBlockStatus.setFirst(i == 0);
        forBlockStatus.setLast(i == instanceReferenceSet.length - 1);
        
        //
        // Execute the statements in the block.
        executeStatements(environment);
      }
    }
    catch (BreakForStatement.BreakForTransfer e) {
      //
      // Break out of the block when the Break statement is encountered.
    }
    finally {
      environment.popVariableBindings(oldStackSize);
      environment.popForBlockStatus();
    }
  }

  @Override
  public void format(StringBuilder builder) {
    if (builder == null) {
      throw new NullPointerException("Builder required");
    }
    
    builder
        .append(".For each ")
        .append(m_variableName)
        .append(" in ")
        .append(m_setVariableName)
        .append('\n');
    
    super.format(builder);
    builder.append(".End for\n");
  }
}
