package com.quavetix.archetype;

/**
 * Exception for when a variable reference is invalid.
 */
@SuppressWarnings("serial")
class VariableException extends ExecutionException
{


  /**
   * Variable name for variable.
   */
  private String m_variableName;


  /**
   * Constructs a variable exception.
   *
   * @param message  Error message.
   * @param variableName  Variable name.
   *
   * @throws NullPointerException  Variable name null.
   */
	public VariableException(String message,
                           String variableName)
	{
		// Java requires super(message) first, so the null check runs after the superclass is
		// built; a null name is still rejected with NullPointerException.
		super(message);
		if (variableName == null)
		{
			throw new NullPointerException("Variable name required");
		}
		m_variableName = variableName;
	}


  /**
   * Returns the variable name.
   *
   * @return  Variable name.
   */
	public final String getVariableName()
	{
		return m_variableName;
	}


}
