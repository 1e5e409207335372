package com.quavetix.archetype;

import java.io.Serializable;

/**
 * The <code>Statement</code> abstract class defines an archetype interpreter
 * statement syntactic item.  It is also the base class for all statements
 * implemented by the interpreter.
 */
public abstract class Statement implements Serializable {

    /**
     * The <code>TransferOfControl</code> abstract exception class defines
     * checked exceptions that are thrown by a statement to transfer control
     * elsewhere.
     */
    public static abstract class TransferOfControl extends Exception {

	/** Transfer statement */
	private Statement m_transferStatement;


	/**
	 * The <code>TransferOfControl</code> constructor.
	 *
	 * @param  transferStatement  transfer statement
	 * @param  message            exception message
	 */
	protected TransferOfControl(Statement transferStatement,
		String message) {
	    // The call to super must come first, so the null check follows it.
	    super(message);
	    if (transferStatement == null) {
		throw new NullPointerException("Transfer statement required");
	    }
	    m_transferStatement = transferStatement;
	}


	/*
	 * Instance methods:
	 */

	/**
	 * Gets this exception's transfer statement.
	 *
	 * @return  transfer statement
	 */
	public final Statement getTransferStatement() {
	    return m_transferStatement;
	}

    }


    /** Line number */
    private int m_lineNumber;


    /**
     * The <code>Statement</code> constructor.
     *
     * @param  lineNumber  line number
     */
    protected Statement(int lineNumber) {
	// Line numbers start at 1, and zero or a negative number is rejected.
	if (lineNumber <= 0) {
	    throw new IllegalArgumentException("Line number must be positive: " +
		    lineNumber);
	}
	m_lineNumber = lineNumber;
    }


    /*
     * Instance methods:
     */

    /**
     * Gets this statement's line number in the executing archetype.
     *
     * @return  line number
     */
    public final int getLineNumber() {
	return m_lineNumber;
    }


    /**
     * Executes the statement.
     *
     * @param  environment  execution environment
     *
     * @exception  TransferOfControl  statement transfers control elsewhere
     * @exception  ExecutionException       some error occurred during execution
     */
    public abstract void execute(ExecutionEnvironment environment)
	    throws TransferOfControl, ExecutionException;

    
    /**
     * Gets this statement's formatted text.
     *
     * @return  formatted text
     *
     * @see  #format(StringBuilder)
     */
    public String format() {
	// This convenience form gives the same text that format(StringBuilder) appends, including each
	// statement's trailing newline.
	StringBuilder builder = new StringBuilder();
	format(builder);
	return builder.toString();
    }


    /**
     * Appends this statement's formatted text to a string builder.
     *
     * @param  builder  string builder
     *
     * @see  #format()
     */
    public abstract void format(StringBuilder builder);

}
