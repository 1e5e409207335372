package com.quavetix.archetype;

/**
 * AssignStatement assigns the value of an expression to a variable.
 */
public class AssignStatement extends Statement {
  /** The variable to assign to. */
  private Variable m_variable;

  /** The expression to evaluate. */
  private Expression m_expression;

  /**
   * Creates an AssignStatement for the specified variable and expression.
   *
   * @param lineNumber the number of the line containing the statement in the original Archetype source file.
   * @param variable   the variable to assign to.
   * @param expression the expression to evaluate.
   */
  public AssignStatement(int lineNumber, Variable variable, Expression expression) {
    super(lineNumber);

    if (variable == null) {
      throw new NullPointerException("Variable required");
    }

    if (expression == null) {
      throw new NullPointerException("Expression required");
    }

    m_variable = variable;
    m_expression = expression;
  }

  /**
   * Returns the variable to assign to.
   *
   * @return the variable to assign to.
   */
  public final Variable getVariable() {
    return m_variable;
  }

  /**
   * Returns the expression to evaluate.
   *
   * @return the expression to evaluate.
   */
  public final Expression getExpression() {
    return m_expression;
  }

  /* Assigns the value of the specified expression to the variable. */
  public void execute(ExecutionEnvironment environment) throws ExecutionException {
    if (environment == null) {
      throw new NullPointerException("Environment required");
    }

    // Recorded before evaluation so the environment holds this line while the expression and the
    // assignment run.
    environment.setArchetypeLineNumber(getLineNumber());

    // The expression is fully evaluated before the variable is assigned, so it can read the
    // variable's old value.
    m_variable.executeAssign(environment, m_expression.evaluate(environment));
  }

  /**
   * Formats the <tt>Assign</tt> statement in Archetype source and appends it to the string builder.
   *
   * @param builder the string builder to append the formated statement to.
   */
  public void format(StringBuilder builder) {
    if (builder == null) {
      throw new NullPointerException("Builder required");
    }

    builder.append(".Assign ");
    m_variable.format(builder);
    builder.append(" = ");
    m_expression.format(builder);
    // One statement per line; the newline separates it from the next formatted statement.
    builder.append('\n');
  }
}
