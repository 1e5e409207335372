package com.quavetix.archetype;

/**
 * This class implements an exception that expresses the fact that an operator
 * has been applied to an operand (or operands) whose type makes it illegal.
 */
class IllegalOperandException extends ExecutionException {
  /**
   * The illegal operands.
   */
  private Value[] m_operands;
  
  /**
   * Constructs an illegal operand exception.
   * 
   * @param message error message
   * @param operands illegal operands
   */
  public IllegalOperandException(String message, Value... operands) {
    super(message);
    if (operands == null) {
      throw new NullPointerException("Operands required");
    }
    
    m_operands = operands;
  }
  
  /**
   * Returns the illegal operands.
   * 
   * @return operand
   */
  public final Value[] getOperands() {
    return m_operands;
  }
}
