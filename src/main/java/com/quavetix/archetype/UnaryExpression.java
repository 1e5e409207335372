package com.quavetix.archetype;

/**
 * Encapsulates a unary operator and its operand. A unary operator operates on
 * one value and returns one value.
 */
public class UnaryExpression extends Expression
{
  /**
   * Unary operators defined.
   */
  public static enum UnaryOperator{
		/**
		 * Each symbol must stay lowercase, because getUnaryOperator lowercases its input before
		 * comparing and could never match an uppercase symbol.
		 */
		NOT("not"), EMPTY("empty"), NOT_EMPTY("not_empty"),
		FIRST("first"), NOT_FIRST("not_first"),
		LAST("last"), NOT_LAST("not_last"),
		CARDINALITY("cardinality");

		private String m_operator;
		/**
		 * Constructs a unary operator.
		 *
		 * @param symbol  Operator symbol per grammar.
		 *
		 * @throws NullPointerException  Symbol null.
		 */
		UnaryOperator(String symbol){
			if( symbol == null ){
				throw new NullPointerException("Operator required");
			}
			m_operator = symbol;
		}

		public final String getOperator(){
			return m_operator;
		}
		/**
		 * Looks up a unary operator by its symbol, ignoring case.
		 *
		 * @param unaryOperator  Operator symbol.
		 *
		 * @return  Unary operator for the symbol or null if none matches.
		 *
		 * @throws NullPointerException  Operator null.
		 */
		public static UnaryOperator getUnaryOperator(String unaryOperator){
			if (unaryOperator == null){
				throw new NullPointerException("Operator required");
			}

			// Lowercasing makes lookup case-insensitive, so "NOT", "Not" and "not" all find NOT.
			unaryOperator = unaryOperator.toLowerCase();

			for (UnaryOperator uop: UnaryOperator.values()){
				if (unaryOperator.equals(uop.getOperator())){
					return uop;
				}
			}
			// An unknown symbol gives null rather than an exception, so callers must check the
			// result.
			return null;
		}
	}

	/**
	 * Unary operator for operation.
	 */
	private UnaryOperator m_unaryOperator;


	/**
	 * Operand expression for operation.
	 */
	private Expression m_operand;


	/**
	 * Constructs a unary expression.
	 *
	 * @param unaryOperator  Unary operator.
	 * @param operand  Operand expression.
	 *
	 * @throws NullPointerException  Unary operator or operand null.
	 *
	 * @see UnaryOperator
	 */
	public UnaryExpression(UnaryOperator unaryOperator, Expression operand) {
		if (unaryOperator == null) {
			throw new NullPointerException("Unary operator required");
		}
		if (operand == null) {
			throw new NullPointerException("Operand required");
		}
		m_unaryOperator = unaryOperator;
		m_operand = operand;
	}


	/**
	 * Returns the unary operator for the unary expression.
	 *
	 * @return  Unary operator for unary expression.
     *
	 * @see UnaryOperator
	 */
	public final UnaryOperator getUnaryOperator() {
		return m_unaryOperator;
	}


	/**
	 * Returns the operand expression for the unary expression.
	 *
	 * @return  Operand expression for unary expression.
     */
	public final Expression getOperand()
	{
		return m_operand;
	}


	// Description copied from parent: Expression
	@Override
	public Value evaluate(ExecutionEnvironment env)
			throws ExecutionException{
		Value unaryResult = null;
		// The operand is evaluated for every operator first, so its own errors surface before any
		// operator-specific check.
		Value operand = m_operand.evaluate(env);
		switch(m_unaryOperator){
			case FIRST:
			case NOT_FIRST:
			case LAST:
			case NOT_LAST:
				// First/last state comes from the enclosing for block. A simple variable operand
				// is looked up by variable name first; other operands fall back to a lookup by
				// their instance reference set.
				ExecutionEnvironment.ForBlockStatus forBlockStatus = null;
				if ((m_operand instanceof ValueExpression) &&
						((ValueExpression)m_operand).isSimpleVariable())
				{
					String variableName = ((ValueExpression)m_operand).
							getVariable().getVariableName();
					forBlockStatus = env.getForBlockStatus(variableName);
				}
				if (forBlockStatus == null)
				{
					// The fallback lookup needs a set, so a single instance reference or a
					// non-reference value is rejected here.
					if (!operand.isInstanceReferenceSet())
					{
						throw new IllegalOperandException(
								m_unaryOperator+" operator requires instance reference set operand", operand);
					}
					// For a non-empty set this passes the array held by the value itself. For an
					// empty set it passes the shared EMPTY_INSTANCE_REFERENCE_SET.
					forBlockStatus = env.getForBlockStatus(
							operand.getInstanceReferenceSet());
					if (forBlockStatus == null)
					{
						throw new ExecutionException(m_unaryOperator+
								" operator can't find enclosing for block");
					}
				}
				// This is reached only from the four cases above, so its default fires only if
				// that case list and this switch drift apart.
				switch (m_unaryOperator)
				{
					case FIRST:
						unaryResult = toBoolean(forBlockStatus.isFirst());
						break;
					case NOT_FIRST:
						unaryResult = toBoolean(!forBlockStatus.isFirst());
						break;
					case LAST:
						unaryResult = toBoolean(forBlockStatus.isLast());
						break;
					case NOT_LAST:
						unaryResult = toBoolean(!forBlockStatus.isLast());
						break;
					default:
						throw new Error("Case required for "+m_unaryOperator);
				}
				break;
			case NOT:
				// There is no coercion: an integer or string operand is rejected rather than
				// tested against zero or empty.
				if (operand.isBoolean())
				{
					unaryResult = toBoolean(!operand.getBooleanValue());
				}
				else
				{
					throw new IllegalOperandException(
							m_unaryOperator+" operator requires boolean operand", operand);
				}
				break;

			case EMPTY:
				// This accepts a single reference or a set. getInstanceReference is null for an
				// empty reference, null for an empty set, and the first element otherwise. So
				// empty A{} gives true and A{r1,r2} gives false.
				if (operand.isInstanceReference() ||
						operand.isInstanceReferenceSet())
				{
					unaryResult = toBoolean(operand.getInstanceReference() == null);
				}
				else
				{
					throw new IllegalOperandException(m_unaryOperator+
							" operator requires instance reference"+
							" or instance reference set operand", operand);
				}
				break;
			case NOT_EMPTY:
				if (operand.isInstanceReference() ||
						operand.isInstanceReferenceSet())
				{
					unaryResult = toBoolean(operand.getInstanceReference() != null);
				}
				else
				{
					throw new IllegalOperandException(m_unaryOperator+
							" operator requires instance reference"+
							" or instance reference set operand", operand);
				}
				break;
			case CARDINALITY:
				// Only sets are counted; a single instance reference is rejected. An empty set
				// yields 0 because getInstanceReferenceSet returns the zero-length constant.
				if (operand.isInstanceReferenceSet())
				{
					Value.InstanceReference[] instanceReferenceSet =
							operand.getInstanceReferenceSet();
					unaryResult = toInteger(instanceReferenceSet.length);
				}
				else
				{
					throw new IllegalOperandException(
							m_unaryOperator+" operator requires instance reference set operand",
							operand);
				}
				break;
			// This guards against a new UnaryOperator constant that has no case here.
			default: throw new Error("Case required for "+m_unaryOperator);
		}
		return unaryResult;
	};


	// Description copied from parent: Expression
	@Override
	public void format(StringBuilder builder)
	{
		if (builder == null)
		{
			throw new NullPointerException("Builder required");
		}
		// The output is the lowercase symbol in parentheses, e.g. "(not_empty s)" or "(cardinality
		// s)".
		builder.append('(').append(m_unaryOperator.getOperator()).append(' ');
		m_operand.format(builder);
		builder.append(')');
	}


}
