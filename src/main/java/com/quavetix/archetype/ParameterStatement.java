package com.quavetix.archetype;

/**
 * The <code>ParameterStatement</code> class implements a parameter statement
 * for a function block header.
 */
public class ParameterStatement extends Statement {

    /** Parameter type */
    private Value.ValueType m_parameterType;
    /** Parameter name */
    private String m_parameterName;


    /**
     * The <code>ParameterStatement</code> constructor.
     *
     * @param  lineNumber      line number
     * @param  parameterType   param type
     * @param  parameterName   param name
     */
    public ParameterStatement(int lineNumber, Value.ValueType parameterType,
	    String parameterName) {
	// The base constructor rejects a non-positive line number before the type and name checks run.
	super(lineNumber);
	if (parameterType == null) {
	    throw new NullPointerException("Parameter type required");
	}
	if (parameterName == null) {
	    throw new NullPointerException("Parameter name required");
	}
	m_parameterType = parameterType;
	m_parameterName = parameterName;
    }


    /*
     * Instance methods:
     */

    /**
     * Gets this parameter's type.
     *
     * @return  param type
     *
     * @see  #getParameterName
     */
    public final Value.ValueType getParameterType() {
	return m_parameterType;
    }


    /**
     * Gets this parameter's name.
     *
     * @return  param name
     *
     * @see  #getParameterType
     */
    public final String getParameterName() {
	return m_parameterName;
    }


    /**
     * Executes this parameter statement.
     *
     * <p>This method always throws an exception because parameter statements
     * are legal only in function block headers.
     *
     * @exception  ExecutionException  every time
     */
    public void execute(ExecutionEnvironment environment)
	    throws ExecutionException {
	// Reaching this means the statement was executed as an ordinary statement; header handling
	// must read the type and name through the getters instead.
	throw new ExecutionException("Param statement found outside function " +
		"block header");
    }


    /**
     * Appends this parameter statement's formatted text to a string builder.
     *
     * @param  builder  output string builder
     */
    public void format(StringBuilder builder) {
	if (builder == null) {
	    throw new NullPointerException("Builder required");
	}
	builder.append(".Param ");
	// Each ValueType needs a keyword case here; a new enum constant without one reaches the
	// default branch and throws Error only when formatting.
	switch (m_parameterType) {
	case BOOLEAN:
	    builder.append("boolean ");
	    break;
	case INTEGER:
	    builder.append("integer ");
	    break;
	case REAL:
	    builder.append("real ");
	    break;
	case STRING:
	    builder.append("string ");
	    break;
	case INSTANCE_REFERENCE:
	    builder.append("inst_ref ");
	    break;
	case INSTANCE_REFERENCE_SET:
	    builder.append("inst_ref_set ");
	    break;
	case FRAGMENT_REFERENCE:
	    builder.append("frag_ref ");
	    break;
	default:
	    throw new Error("Case required for " + m_parameterType);
	}
	// The trailing newline makes each parameter statement format as one line.
	builder.append(m_parameterName).append('\n');
    }

}
