package com.quavetix.archetype;

/**
 * The <code>StatementBlock</code> class implements a sequence of statements.
 */
public class StatementBlock extends Statement {

    /** Statements */
    private Statement[] m_statements;


    /**
     * The <code>StatementBlock</code> constructor.
     *
     * @param  lineNumber  line number
     * @param  statements  statements
     */
    public StatementBlock(int lineNumber, Statement[] statements) {
	super(lineNumber);
	if (statements == null) {
	    throw new NullPointerException("Statements required");
	}
	// The array is copied so that later changes to the caller's array cannot alter the block.
	m_statements = statements.clone();
    }


    /*
     * Instance methods:
     */

    /**
     * Gets this statement block's statements.
     *
     * @return  block's statements
     */
    public Statement[] getStatements() {
	// A copy is returned so that callers cannot reorder or replace the block's statements.
	return m_statements.clone();
    }


    /**
     * Executes this statement block's statements.  The statements are executed
     * without creating a new scope or updating the execution environment's
     * position in the executing archetype.
     *
     * @param  environment  execution environment
     *
     * @exception  TransferOfControl  some statement transfers control elsewhere
     * @exception  ExecutionException       some error occurred during execution
     *
     * @see  #execute
     */
    public void executeStatements(ExecutionEnvironment environment)
	    throws TransferOfControl, ExecutionException {
	// No scope is opened here, so bindings pushed by these statements stay visible to the caller
	// until the caller pops them. A transfer of control or an error stops the loop at that
	// statement.
	for (Statement statement : m_statements) {
	    statement.execute(environment);
	}
    }


    /**
     * Executes this statement block.  A new scope is created for the execution,
     * and the statements are executed in order.  The execution environment's
     * position in the executing archetype is also updated.  <em>After a
     * statement block's statements have been executed, variable bindings
     * created during the block's execution are no longer in scope.</em>
     *
     * @param  environment  execution environment
     *
     * @exception  TransferOfControl  some statement transfers control elsewhere
     * @exception  ExecutionException       some error occurred during execution
     *
     * @see  #executeStatements
     */
    public void execute(ExecutionEnvironment environment)
	    throws TransferOfControl, ExecutionException {
	if (environment == null) {
	    throw new NullPointerException("Environment required");
	}
	environment.setArchetypeLineNumber(getLineNumber());
	// The stack size is recorded so that the finally block discards this block's bindings whether
	// the statements finish, throw an error, or transfer control.
	int oldStackSize = environment.getVariableBindingStackSize();
	try {
	    // Execute contained statements:
	    executeStatements(environment);
	} finally {
	    // Clean up bindings created by this statement:
	    environment.popVariableBindings(oldStackSize);
	}
    }


    /**
     * Appends this statement block's formatted text to a string builder.
     *
     * @param  builder  output string builder
     */
    public void format(StringBuilder builder) {
	// A block adds no text of its own; its output is just the statements' lines in order.
	for (Statement statement : m_statements) {
	    statement.format(builder);
	}
    }

}
