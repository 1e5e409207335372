package com.quavetix.archetype;

/**
 * The <code>PrintStatement</code> class implements a print statement.
 */
public class PrintStatement extends Statement {

    /** Error message */
    private StringLiteral m_errorMessage;


    /**
     * The <code>PrintStatement</code> constructor.
     *
     * @param  lineNumber    line number
     * @param  errorMessage  error message
     */
    public PrintStatement(int lineNumber, StringLiteral errorMessage) {
	super(lineNumber);
	if (errorMessage == null) {
	    throw new NullPointerException("Error message required");
	}
	m_errorMessage = errorMessage;
    }


    /*
     * Instance methods:
     */

    /**
     * Gets this print statement's error message expression.
     *
     * @return  error message expression
     */
    public final StringLiteral getErrorMessage() {
	return m_errorMessage;
    }


    /**
     * Executes this print statement.  The error message is printed through
     * the execution environment.  Printing does not stop execution.
     *
     * @param  environment  execution environment
     *
     * @exception  ExecutionException  error message contains an invalid text
     *                                 element
     *
     * @see  ExecutionEnvironment#printErrorMessage
     */
    public void execute(ExecutionEnvironment environment)
	    throws ExecutionException {
	if (environment == null) {
	    throw new NullPointerException("Environment required");
	}
	// The line number is set before evaluation so that a failing text element is reported against
	// this statement's line.
	environment.setArchetypeLineNumber(getLineNumber());
	// The whole message is evaluated before printing, so if any text element fails, nothing is
	// printed.
	environment.printErrorMessage(m_errorMessage.evaluate(environment));
    }


    /**
     * Appends this print statement's formatted text to a string builder.
     *
     * @param  builder  string builder
     */
    public void format(StringBuilder builder) {
	if (builder == null) {
	    throw new NullPointerException("Builder required");
	}
	builder.append(".Print ");
	// The message is formatted in quoted form, between double quotes.
	m_errorMessage.format(builder);
	builder.append('\n');
    }

}
