package com.quavetix.archetype;

/**
 * Statement block that iterates zero or more times.
 */
public class WhileBlock extends StatementBlock {

  /**
   * Constructs a new block.
   *
   * @param lineNumber the line number.
   * @param condition the condition.
   * @param statements the statements in the block.
   *
   * @throws NullPointerException if condition is missing.
   */
  public WhileBlock(int lineNumber, Expression condition, Statement[] statements) {

    super(lineNumber, statements);

    if (condition == null) {
      throw new NullPointerException("Condition required");
    }

    m_condition = condition;
  }

  /**
   * Returns the condition.
   *
   * @return the condition.
   */
  public final Expression getCondition() {
    return m_condition;
  }

  @Override
  public void execute(ExecutionEnvironment environment)
    throws Statement.TransferOfControl, ExecutionException {

    if (environment == null) {
      throw new NullPointerException("Environment required");
    }

    environment.setArchetypeLineNumber(getLineNumber());

    // The binding stack depth is saved first so the finally clause discards every binding pushed
    // by the condition or the statements, whether the loop ends normally, by a break or by an
    // exception.
    int oldStackSize = environment.getVariableBindingStackSize();
    // A break surfaces as BreakWhileTransfer and ends only this loop; any other transfer of
    // control propagates after the bindings are popped.
    try {

      Value conditionValue;
      while (true) {

        conditionValue = m_condition.evaluate(environment);

        // A non-boolean condition value is an error rather than being treated as false.
        if (!conditionValue.isBoolean()) {
          throw new IllegalOperandException(
            "While block requires boolean condition", conditionValue);
        }

        if (!conditionValue.getBooleanValue()) {
          return;
        }

        executeStatements(environment);
      }

    } catch (BreakWhileStatement.BreakWhileTransfer transfer) {
      // ignore
    } finally {
      environment.popVariableBindings(oldStackSize);
    }
  }

  @Override
  public void format(StringBuilder builder) {

    if (builder == null) {
      throw new NullPointerException("Builder required");
    }

    builder.append(".While ");
    m_condition.format(builder);
    builder.append('\n');

    super.format(builder);

    builder.append(".End while\n");
  }

  private Expression m_condition;
}
