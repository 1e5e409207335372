package com.quavetix.archetype;

/**
 * Represents an If block.
 */
public class IfBlock extends StatementBlock {
  /**
   * The If block condition.
   */
  private Expression m_condition;
  
  /**
   * Optional Else block.
   */
  private StatementBlock m_elseBlock;
  
  /**
   * Constructs an If block.
   * 
   * @param lineNumber line number in source file
   * @param condition condition
   * @param statements statements in block
   */
  public IfBlock(int lineNumber, Expression condition, Statement[] statements) {
    this(lineNumber, condition, statements, null);
  }
  
  /**
   * Constructs an If block.
   * 
   * @param lineNumber line number in source file
   * @param condition condition
   * @param statements statements in block
   * @param elseBlock optional Else block
   */
  public IfBlock(
      int lineNumber,
      Expression condition,
      Statement[] statements,
      StatementBlock elseBlock)
  {
    super(lineNumber, statements);
    if (condition == null) {
      throw new NullPointerException("Condition required");
    }
    
    m_condition = condition;
    m_elseBlock = elseBlock;
  }
  
  /**
   * Returns the condition expression.
   * 
   * @return condition expression
   */
  public final Expression getCondition() {
    return m_condition;
  }
  
  /**
   * Returns the optional Else block.
   * 
   * @return Else block
   */
  public final StatementBlock getElseBlock() {
    return m_elseBlock;
  }
  
  /**
   * Formats this block either as a leading If block or as a chained Elif block.
   * 
   * @param builder formatted block
   * @param elseIfBlock true if the block is formatted as an Elif block
   */
  public void formatIfBlock(StringBuilder builder, boolean elseIfBlock) {
    if (builder == null) {
      throw new NullPointerException("Builder required");
    }
    
    builder.append((!elseIfBlock ? ".If " : ".Elif "));
    m_condition.format(builder);
    builder.append('\n');
    
    super.format(builder);
    
    if (m_elseBlock != null) {
      if (m_elseBlock instanceof IfBlock) {
        ((IfBlock) m_elseBlock).formatIfBlock(builder, true);
      }
      else {
        builder.append(".Else\n");
        m_elseBlock.format(builder);
      }
    }
    
    if (!elseIfBlock) {
      builder.append(".End if\n");
    }
  }
  
  @Override
  public void execute(ExecutionEnvironment environment)
      throws TransferOfControl, ExecutionException
  {
    if (environment == null) {
      throw new NullPointerException("Environment required");
    }
    
    //
    // Set the environment archetype line number to the line number of the if block.
    environment.setArchetypeLineNumber(getLineNumber());
    
    //
    // Test the condition expression.
    final Value conditionValue = m_condition.evaluate(environment);
    if (!conditionValue.isBoolean()) {
      throw new IllegalOperandException(
          "If block requires boolean condition",
          conditionValue
      );
    }
    
    if (conditionValue.getBooleanValue()) {
      //
      // Execute If clause.
      super.execute(environment);
    }
    else if (m_elseBlock != null) {
      //
      // Execute Else block.
      m_elseBlock.execute(environment);
    }
  }

  @Override
  public void format(StringBuilder builder) {
    formatIfBlock(builder, false);
  }
}
