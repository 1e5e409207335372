package com.quavetix.archetype;

/**
 * Exception for when a variable reference is unknown.
 */
@SuppressWarnings("serial")
class UnknownVariableException extends VariableException
{
  
  /**
   * Constructs a unknown variable exception.
   * 
   * @param variableName  Unknown variable name.
   * 
   * @throws NullPointerException  Variable name null.
   */
  public UnknownVariableException(String variableName)
  {
    // A null name still builds a message, "Variable unknown: null"; VariableException then rejects
    // it.
    super("Variable unknown: "+variableName, variableName);
  }
  
} // End class UnknownVariableException.
