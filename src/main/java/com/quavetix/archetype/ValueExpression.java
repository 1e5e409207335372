package com.quavetix.archetype;

import java.io.Serializable;

/**
 * Encapsulates a value expression. The value expression is an operand for
 * operator expressions.
 */
public class ValueExpression extends Expression
{


  /**
   * Value expression types defined.
   */
  public static enum ExpressionType{
		BOOLEAN_LITERAL, INTEGER_LITERAL, REAL_LITERAL, STRING_LITERAL,
		QUOTED_STRING, VARIABLE;
	} /* Enumeration ExpressionType. */

	/**
	 * Expression type for expression.
	 */
	private ExpressionType m_expressionType;


	/**
	 * Value expression instance: a value for literals, a string literal for
	 * quoted strings, or a variable.
	 */
	private Serializable m_value;


	/**
	 * Constructs a boolean literal expression.
	 *
	 * @param booleanLiteral Boolean literal.
	 *
	 * @see ExpressionType#BOOLEAN_LITERAL
	 */
	public ValueExpression(boolean booleanLiteral)
	{
		m_expressionType = ExpressionType.BOOLEAN_LITERAL;
		// Literals are wrapped once at construction, so evaluate returns this same Value object on
		// every call.
		m_value = toBoolean(booleanLiteral);
	}


  /**
   * Constructs an integer literal expression.
   *
   * @param integerLiteral  Integer literal.
   *
   * @see ExpressionType#INTEGER_LITERAL
   */
	public ValueExpression(long integerLiteral)
	{
		m_expressionType = ExpressionType.INTEGER_LITERAL;
		m_value = toInteger(integerLiteral);
	}


  /**
   * Constructs a real literal expression.
   *
   * @param realLiteral  Real literal.
   *
   * @see ExpressionType#REAL_LITERAL
   */
	public ValueExpression(double realLiteral)
	{
		m_expressionType = ExpressionType.REAL_LITERAL;
		m_value = toReal(realLiteral);
	}


	/**
	 * Constructs a string literal expression.
	 *
	 * @param stringLiteral  String literal.
	 *
	 * @throws NullPointerException  String literal null.
	 *
	 * @see ExpressionType#STRING_LITERAL
	 */
	public ValueExpression(String stringLiteral){
		if( stringLiteral == null ){
			throw new NullPointerException("String literal required");
		}
		m_expressionType = ExpressionType.STRING_LITERAL;
		// A plain string literal is a fixed Value with no variable substitution, unlike
		// QUOTED_STRING.
		m_value = toString(stringLiteral);
	}


  /**
   * Constructs a quoted string literal expression.
   *
   * @param stringLiteral  String literal. May include embedded variable
   *   references.
   *
   * @throws NullPointerException  String literal null.
   *
   * @see ExpressionType#QUOTED_STRING
   */
	public ValueExpression(StringLiteral stringLiteral)
	{
		if (stringLiteral == null)
		{
			throw new NullPointerException("String literal required");
		}
		m_expressionType = ExpressionType.QUOTED_STRING;
		m_value = stringLiteral;
	}


  /**
   * Constructs a variable expression.
   *
   * @param variable  Variable.
   *
   * @throws NullPointerException  Variable null.
   *
   * @see ExpressionType#VARIABLE
   */
	public ValueExpression(Variable variable)
	{
		if (variable == null)
		{
			throw new NullPointerException("Variable required");
		}
		m_expressionType = ExpressionType.VARIABLE;
		m_value = variable;
	}


  /**
   * Returns the expression type for the value expression.
   *
	 * @return  Expression type for value expression.
   *
   * @see ExpressionType
   */
	public final ExpressionType getExpressionType()
	{
		return m_expressionType;
	}


  /**
   * Returns whether the expression is a variable reference.
   *
	 * @return  <code>true</code> if the expression is a variable reference;
   *   <code>false</code> otherwise.
   *
   * @see ExpressionType#VARIABLE
   */
	public boolean isVariable()
	{
		return m_expressionType == ExpressionType.VARIABLE;
	}


  /**
   * Returns whether the expression is a simple variable reference.
   *
	 * @return  <code>true</code> if the expression is a simple variable
   *   reference; <code>false</code> otherwise.
   *
   * @see ExpressionType#VARIABLE
   */
	public boolean isSimpleVariable()
	{
		// A variable counts as simple only when it has no attribute name. UnaryExpression relies
		// on this to find a for block by variable name.
		return (m_expressionType == ExpressionType.VARIABLE) &&
      ((Variable)m_value).isSimpleVariable();
	}


  /**
   * Returns the value instance for the value expression.
   *
	 * @return  Value instance for value expression.
   */
	public final Serializable getValue()
	{
		return m_value;
	}


  /**
   * Returns the variable for the value expression.
   *
	 * @return  Variable for value expression or <code>null</code> if not the
   *   variable expression type.
   *
   * @see ExpressionType#VARIABLE
   */
	public Variable getVariable()
	{
		// Literals and quoted strings give null, not an exception.
		return
      (m_expressionType == ExpressionType.VARIABLE) ? (Variable)m_value : null;
	}


	// Description copied from parent: Expression
	@Override
  public Value evaluate(ExecutionEnvironment env)
      throws ExecutionException{
		Value value = null;
		switch (m_expressionType){
			case BOOLEAN_LITERAL:
			case INTEGER_LITERAL:
			case REAL_LITERAL:
			case STRING_LITERAL:
				// The stored Value object is returned directly and is shared by every evaluation
				// of this expression.
				value = (Value)m_value;
				break;
			case QUOTED_STRING:
				// Quoted strings are re-evaluated on each call because embedded variable
				// references may resolve differently.
				value = toString(((StringLiteral)m_value).evaluate(env));
				break;
			case VARIABLE:
				value = ((Variable)m_value).evaluate(env);
				break;
			default:
				throw new Error("Case required for " + m_expressionType);
		}
		return value;
	}; /* End evaluate(ExecutionEnvironment). */


	// Description copied from parent: Expression
	@Override
	public void format(StringBuilder builder)
	{
		if (builder == null)
		{
			throw new NullPointerException("Builder required");
		}
		switch (m_expressionType)
		{
			// Literals print through Value.format, so string literals appear quoted with '$' and
			// '"' doubled.
			case BOOLEAN_LITERAL:
			case INTEGER_LITERAL:
			case REAL_LITERAL:
			case STRING_LITERAL:
				((Value)m_value).format(builder);
				break;
			case QUOTED_STRING:
				((StringLiteral)m_value).format(builder);
				break;
			case VARIABLE:
				((Variable)m_value).format(builder);
				break;
			default:
				throw new Error("Case required for " + m_expressionType);
		}
	} /* End format(StringBuilder). */


}
