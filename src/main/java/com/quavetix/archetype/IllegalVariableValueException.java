package com.quavetix.archetype;

/**
 * Exception indicating that an illegal variable value has been encountered.
 */
class IllegalVariableValueException extends VariableException {
  /**
   * The illegal variable value.
   */
  private Value m_variableValue;
  
  /**
   * Constructs an illegal variable value exception.
   * 
   * @param variableValue the illegal value
   * @param variableName the variable name
   */
  public IllegalVariableValueException(String variableName, Value variableValue) {
    super("Variable value illegal: " + variableValue, variableName);
    if (variableValue == null) {
      throw new NullPointerException("Variable value required");
    }
    
    m_variableValue = variableValue;
  }
  
  /**
   * Returns the illegal variable value.
   * 
   * @return variable
   */
  public final Value getVariableValue() {
    return m_variableValue;
  }
}
