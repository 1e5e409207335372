/*
 * Evaluates a two-operand operation on the Values produced by two operand expressions and picks
 * the boolean, arithmetic, string or comparison rule from the runtime kinds of those Values. The
 * nested enum pairs each operator with its source literal, and getBinaryOperator turns parsed
 * operator text back into a constant. evaluate computes both operands first, then switches on the
 * operator; an operand pairing that fits no rule raises IllegalOperandException carrying both
 * values. format writes the expression back as fully parenthesized source by recursing into the
 * operands.
 */
package com.quavetix.archetype;

/**
 * BinaryExpression is an expression that evaluates a boolean, arithmetic, string
 * or relational operation between two operands.
 */
public class BinaryExpression extends Expression {
  /**
   * BinaryOperator is an enumeration of the binary operators.
   */
  public enum BinaryOperator {
    /**
     * Each literal is lowercase and unique, so getBinaryOperator's lowercasing lookup finds at
     * most one constant; a new constant needs a lowercase literal not used by any other.
     */
    AND("and"),
    OR("or"),
    ADD("+"),
    SUBTRACT("-"),
    MULTIPLY("*"),
    DIVIDE("/"),
    REMAINDER("%"),
    LESS_THAN("<"),
    LESS_THAN_OR_EQUALS("<="),
    EQUALS("=="),
    NOT_EQUALS("!="),
    GREATER_THAN_OR_EQUALS(">="),
    GREATER_THAN(">");

    /**
     * Returns the binary operator for the operator literal value.
     *
     * @param operator the operator literal to look for.
     * @return the binary operator, or null if none matches.
     */
    public static BinaryOperator getBinaryOperator(String operator) {
      if (operator == null) {
        throw new NullPointerException("Operator required");
      }

      // Lowercasing lets keyword operators match in any case, so "AND" or "And" resolves to AND;
      // the symbol literals are unaffected.
      operator = operator.toLowerCase();

      // A linear scan in declaration order with exact string equality, so "<" resolves to
      // LESS_THAN and never to LESS_THAN_OR_EQUALS, and "<=" resolves only to LESS_THAN_OR_EQUALS.
      for (BinaryOperator binaryOperator : values()) {
        if (operator.equals(binaryOperator.getOperator())) {
          return binaryOperator;
        }
      }

      // Unknown text such as "<>" or "xor" gives null rather than an exception, so the caller has
      // to check the result.
      return null;
    }

    /** The binary operator literal value. */
    private String m_operator;

    /**
     * Creates a BinaryOperator with the specified literal value.
     *
     * @param operator the binary operator literal value.
     */
    BinaryOperator(String operator) {
      if (operator == null) {
        throw new NullPointerException("Operator required");
      }

      m_operator = operator;
    }

    /**
     * Returns the operator literal value of the binary operator.
     *
     * @return the operator literal value.
     */
    public final String getOperator() {
      return m_operator;
    }
  }

  /** The binary operator of the expression. */
  private BinaryOperator m_binaryOperator;

  /** The first operand of the expression. */
  private Expression m_firstOperand;

  /** The second operand of the expression. */
  private Expression m_secondOperand;

  /**
   * Creates a BinaryExpression with the specified operator and operands.
   *
   * @param binaryOperator the binary operator of the expression.
   * @param firstOperand   the first operand of the expression.
   * @param secondOperand  the second operand of the expression.
   */
  public BinaryExpression(BinaryOperator binaryOperator, Expression firstOperand, Expression secondOperand) {
    if (binaryOperator == null) {
      throw new NullPointerException("Binary operator required");
    }

    if (firstOperand == null) {
      throw new NullPointerException("First operand required");
    }

    if (secondOperand == null) {
      throw new NullPointerException("Second operand required");
    }

    m_binaryOperator = binaryOperator;
    m_firstOperand = firstOperand;
    m_secondOperand = secondOperand;
  }

  /**
   * Returns the binary operator of this binary expression.
   *
   * @return the binary operator.
   */
  public final BinaryOperator getBinaryOperator() {
    return m_binaryOperator;
  }

  /**
   * Returns the first operand of the expression.
   *
   * @return the first operand.
   */
  public final Expression getFirstOperand() {
    return m_firstOperand;
  }

  /**
   * Returns the second operand of the expression.
   *
   * @return the second operand.
   */
  public final Expression getSecondOperand() {
    return m_secondOperand;
  }

  /* Returns a Value containing the result of evaluating the binary operation. */
  public Value evaluate(ExecutionEnvironment environment) throws ExecutionException {
    // Both operands are evaluated, first then second, before the operator is examined, so "and"
    // and "or" do not short-circuit: in "false and x" the expression x is still evaluated, and any
    // exception it throws propagates.
    Value firstOperand = m_firstOperand.evaluate(environment);
    Value secondOperand = m_secondOperand.evaluate(environment);

    switch (m_binaryOperator) {
      case AND:
        // Boolean "and" applies only when both values are booleans; any other pairing, such as a
        // boolean with an integer, throws.
        if (firstOperand.isBoolean() && secondOperand.isBoolean()) {
          return toBoolean(firstOperand.getBooleanValue() && secondOperand.getBooleanValue());
        } else if ((firstOperand.isInstanceReference() || firstOperand.isInstanceReferenceSet()) &&
                (secondOperand.isInstanceReference() || secondOperand.isInstanceReferenceSet())) {
          throw new IllegalOperandException("Set intersection operation not implemented yet", firstOperand,
                  secondOperand);
        } else {
          throw new IllegalOperandException("And operator requires boolean operands", firstOperand, secondOperand);
        }

      case OR:
        if (firstOperand.isBoolean() && secondOperand.isBoolean()) {
          // Same rule as "and": both operands must be booleans, and both have already been
          // evaluated whatever the first one is.
          return toBoolean(firstOperand.getBooleanValue() || secondOperand.getBooleanValue());
        } else if ((firstOperand.isInstanceReference() || firstOperand.isInstanceReferenceSet()) &&
                (secondOperand.isInstanceReference() || secondOperand.isInstanceReferenceSet())) {
          throw new IllegalOperandException("Set union operation not implemented yet", firstOperand, secondOperand);
        } else {
          throw new IllegalOperandException("Or operator requires boolean operands", firstOperand, secondOperand);
        }

      case ADD:
        // The integer-only test comes before the mixed test, so 2 + 3 stays the integer 5. Only a
        // mix of integer and real reaches the next branch, where both values are taken as reals: 2
        // + 0.5 gives 2.5.
        if (firstOperand.isInteger() && secondOperand.isInteger()) {
          return toInteger(firstOperand.getIntegerValue() + secondOperand.getIntegerValue());
        } else if (firstOperand.isIntegerOrReal() && secondOperand.isIntegerOrReal()) {
          return toReal(firstOperand.getRealValue() + secondOperand.getRealValue());
        } else if (firstOperand.isString() && secondOperand.isString()) {
          // Concatenation needs two strings; "a" + 1 falls through to the exception rather than
          // converting the integer.
          return toString(firstOperand.getStringValue() + secondOperand.getStringValue());
        } else {
          throw new IllegalOperandException("Add operator requires integer, real or string operands", firstOperand,
                  secondOperand);
        }

      case SUBTRACT:
        if (firstOperand.isInteger() && secondOperand.isInteger()) {
          // Subtraction follows the same integer-then-real promotion as addition, but strings are
          // not accepted.
          return toInteger(firstOperand.getIntegerValue() - secondOperand.getIntegerValue());
        } else if (firstOperand.isIntegerOrReal() && secondOperand.isIntegerOrReal()) {
          return toReal(firstOperand.getRealValue() - secondOperand.getRealValue());
        } else if ((firstOperand.isInstanceReference() || firstOperand.isInstanceReferenceSet()) &&
                (secondOperand.isInstanceReference() || secondOperand.isInstanceReferenceSet())) {
          throw new IllegalOperandException("Set difference operation not implemented yet", firstOperand,
                  secondOperand);
        } else {
          throw new IllegalOperandException("Subtract operator requires integer or real operands", firstOperand,
                  secondOperand);
        }

      case MULTIPLY:
        if (firstOperand.isInteger() && secondOperand.isInteger()) {
          // Integer products stay integers; 3 * 1.5 is promoted and gives the real 4.5.
          return toInteger(firstOperand.getIntegerValue() * secondOperand.getIntegerValue());
        } else if (firstOperand.isIntegerOrReal() && secondOperand.isIntegerOrReal()) {
          return toReal(firstOperand.getRealValue() * secondOperand.getRealValue());
        } else {
          throw new IllegalOperandException("Multiply operator requires integer or real operands", firstOperand,
                  secondOperand);
        }

      case DIVIDE:
        // The zero test runs before any type check, so a zero divisor is reported as divide by
        // zero even when the first operand is a string, and it applies to integer and real
        // divisors alike.
        if (secondOperand.isZero()) {
          throw new IllegalOperandException("Divide by zero", firstOperand, secondOperand);
        } else if (firstOperand.isInteger() && secondOperand.isInteger()) {
          // Java integer division truncates toward zero, so 7 / 2 gives 3 and -7 / 2 gives -3; 7 /
          // 2.0 takes the real branch and gives 3.5.
          return toInteger(firstOperand.getIntegerValue() / secondOperand.getIntegerValue());
        } else if (firstOperand.isIntegerOrReal() && secondOperand.isIntegerOrReal()) {
          return toReal(firstOperand.getRealValue() / secondOperand.getRealValue());
        } else {
          throw new IllegalOperandException("Divide operator requires integer or real operands", firstOperand,
                  secondOperand);
        }

      case REMAINDER:
        // The zero divisor check comes first here too, so 5 % 0 reports divide by zero rather than
        // an operand type error.
        if (secondOperand.isZero()) {
          throw new IllegalOperandException("Divide by zero", firstOperand, secondOperand);
        } else if (firstOperand.isInteger() && secondOperand.isInteger()) {
          // Remainder accepts only integers, and the result takes the sign of the dividend: -7 % 2
          // gives -1 and 7 % -2 gives 1.
          return toInteger(firstOperand.getIntegerValue() % secondOperand.getIntegerValue());
        } else {
          throw new IllegalOperandException("Remainder operator requires integer operands", firstOperand,
                  secondOperand);
        }

      case LESS_THAN:
        if (firstOperand.isInteger() && secondOperand.isInteger()) {
          return toBoolean(firstOperand.getIntegerValue() < secondOperand.getIntegerValue());
        } else if (firstOperand.isIntegerOrReal() && secondOperand.isIntegerOrReal()) {
          return toBoolean(firstOperand.getRealValue() < secondOperand.getRealValue());
        } else if (firstOperand.isString() && secondOperand.isString()) {
          // String ordering uses String.compareTo, which compares character codes and is
          // case-sensitive, so "B" < "a" is true and "abc" < "abd" is true.
          return toBoolean(firstOperand.getStringValue().compareTo(secondOperand.getStringValue()) < 0);
        } else {
          throw new IllegalOperandException("'<' operator requires integer, real or string operands", firstOperand,
                  secondOperand);
        }

      case LESS_THAN_OR_EQUALS:
        if (firstOperand.isInteger() && secondOperand.isInteger()) {
          return toBoolean(firstOperand.getIntegerValue() <= secondOperand.getIntegerValue());
        } else if (firstOperand.isIntegerOrReal() && secondOperand.isIntegerOrReal()) {
          return toBoolean(firstOperand.getRealValue() <= secondOperand.getRealValue());
        } else if (firstOperand.isString() && secondOperand.isString()) {
          return toBoolean(firstOperand.getStringValue().compareTo(secondOperand.getStringValue()) <= 0);
        } else {
          throw new IllegalOperandException("'<=' operator requires integer, real or string operands", firstOperand,
                  secondOperand);
        }

      case EQUALS:
        if (firstOperand.isBoolean() && secondOperand.isBoolean()) {
          // Booleans are tested first because they are neither integers nor reals. A pair of
          // different kinds, such as a string and an integer, ends in the exception rather than
          // producing false.
          return toBoolean(firstOperand.getBooleanValue() == secondOperand.getBooleanValue());
        } else if (firstOperand.isInteger() && secondOperand.isInteger()) {
          return toBoolean(firstOperand.getIntegerValue() == secondOperand.getIntegerValue());
        } else if (firstOperand.isIntegerOrReal() && secondOperand.isIntegerOrReal()) {
          // A mixed integer and real pair compares as reals, so 2 == 2.0 is true.
          return toBoolean(firstOperand.getRealValue() == secondOperand.getRealValue());
        } else if (firstOperand.isString() && secondOperand.isString()) {
          // Strings compare by content with equals, not by identity.
          return toBoolean(firstOperand.getStringValue().equals(secondOperand.getStringValue()));
        } else if ((firstOperand.isInstanceReference() || firstOperand.isInstanceReferenceSet()) &&
                (secondOperand.isInstanceReference() || secondOperand.isInstanceReferenceSet())) {
          throw new IllegalOperandException("Set equality operation not implemented yet", firstOperand, secondOperand);
        } else {
          throw new IllegalOperandException("'==' operator requires boolean, integer, real or string operands",
                  firstOperand, secondOperand);
        }

      case NOT_EQUALS:
        if (firstOperand.isBoolean() && secondOperand.isBoolean()) {
          // Each branch of "!=" is the exact negation of the matching "==" branch, so both
          // operators accept and reject the same operand kinds.
          return toBoolean(firstOperand.getBooleanValue() != secondOperand.getBooleanValue());
        } else if (firstOperand.isInteger() && secondOperand.isInteger()) {
          return toBoolean(firstOperand.getIntegerValue() != secondOperand.getIntegerValue());
        } else if (firstOperand.isIntegerOrReal() && secondOperand.isIntegerOrReal()) {
          return toBoolean(firstOperand.getRealValue() != secondOperand.getRealValue());
        } else if (firstOperand.isString() && secondOperand.isString()) {
          return toBoolean(!firstOperand.getStringValue().equals(secondOperand.getStringValue()));
        } else if ((firstOperand.isInstanceReference() || firstOperand.isInstanceReferenceSet()) &&
                (secondOperand.isInstanceReference() || secondOperand.isInstanceReferenceSet())) {
          throw new IllegalOperandException("Set inequality operation not implemented yet", firstOperand,
                  secondOperand);
        } else {
          throw new IllegalOperandException("'!=' operator requires boolean, integer, real or string operands",
                  firstOperand, secondOperand);
        }

      case GREATER_THAN_OR_EQUALS:
        if (firstOperand.isInteger() && secondOperand.isInteger()) {
          // The ">=" and ">" cases reuse the ordering rules of "<" and "<=": integer first, then
          // real promotion, then case-sensitive string comparison; booleans are rejected.
          return toBoolean(firstOperand.getIntegerValue() >= secondOperand.getIntegerValue());
        } else if (firstOperand.isIntegerOrReal() && secondOperand.isIntegerOrReal()) {
          return toBoolean(firstOperand.getRealValue() >= secondOperand.getRealValue());
        } else if (firstOperand.isString() && secondOperand.isString()) {
          return toBoolean(firstOperand.getStringValue().compareTo(secondOperand.getStringValue()) >= 0);
        } else {
          throw new IllegalOperandException("'>=' operator requires integer, real or string operands", firstOperand,
                  secondOperand);
        }

      case GREATER_THAN:
        if (firstOperand.isInteger() && secondOperand.isInteger()) {
          return toBoolean(firstOperand.getIntegerValue() > secondOperand.getIntegerValue());
        } else if (firstOperand.isIntegerOrReal() && secondOperand.isIntegerOrReal()) {
          return toBoolean(firstOperand.getRealValue() > secondOperand.getRealValue());
        } else if (firstOperand.isString() && secondOperand.isString()) {
          return toBoolean(firstOperand.getStringValue().compareTo(secondOperand.getStringValue()) > 0);
        } else {
          throw new IllegalOperandException("'>' operator requires integer, real or string operands", firstOperand,
                  secondOperand);
        }

      // Every constant has a case above, so this is reached only if a constant is added to the
      // enum without a matching case, and it then fails at evaluation time with an Error.
      default:
        throw new Error("Case required for " + m_binaryOperator);
    }
  }

  /**
   * Formats the binary expression in Archetype source and appends it to the string
   * builder.
   *
   * @param builder the string builder to append the formated expression to.
   */
  public void format(StringBuilder builder) {
    if (builder == null) {
      throw new NullPointerException("Builder required");
    }

    // Every binary expression is wrapped in parentheses, so nesting survives without any
    // precedence rules: a + b * c built as ADD(a, MULTIPLY(b, c)) formats as (a + (b * c)).
    builder.append('(');
    m_firstOperand.format(builder);
    // The operator is printed as its enum literal with single spaces around it, so keyword
    // operators appear in lowercase, for example (x and y), whatever case the source used.
    builder.append(' ').append(m_binaryOperator.getOperator()).append(' ');
    m_secondOperand.format(builder);
    builder.append(')');
  }
}
