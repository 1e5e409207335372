package com.quavetix.archetype;

import java.util.ArrayList;
import java.util.List;

/**
 * The <code>SelectStatement</code> class implements a select statement.
 */
public class SelectStatement extends Statement {

    /**
     * The <code>SelectStatementType</code> enum contains all possible select
     * statement types.
     */
    public enum SelectStatementType {
	SELECT_ONE_RELATED_BY,
	SELECT_ANY_RELATED_BY,
	SELECT_MANY_RELATED_BY,
	SELECT_ANY_FROM_INSTANCES_OF,
	SELECT_MANY_FROM_INSTANCES_OF,
    }


    /** Statement type */
    private SelectStatementType m_statementType;
    /** Assigned variable name */
    private String m_variableName;
    /** Instance chain for "related" select statements, or null */
    private InstanceChain m_instanceChain;
    /** Object key letters for object key-based select statements, or null */
    private String m_objectKeyLetters;
    /** Condition for "where" clause, or null */
    private Expression m_condition;


    /**
     * The <code>SelectStatement</code> constructor for the "related by" select
     * statement types.
     *
     * @param  lineNumber      line number
     * @param  statementType   statement type
     * @param  variableName    variable name
     * @param  instanceChain   instance chain
     *
     * @see  #SelectStatement(int,SelectStatementType,String,String)
     * @see  #SelectStatement(int,SelectStatementType,String,
     *                        InstanceChain,Expression)
     * @see  #SelectStatement(int,SelectStatementType,String,
     *                        String,Expression)
     */
    public SelectStatement(int lineNumber, SelectStatementType statementType,
	    String variableName, InstanceChain instanceChain) {
	// The "related by" forms have no key letters, and this overload has no where clause.
	this(lineNumber, statementType, variableName, instanceChain, null, null);
    }


    /**
     * The <code>SelectStatement</code> constructor for the "any/many from
     * instances of" select statement types.
     *
     * @param  lineNumber        line number
     * @param  statementType     statement type
     * @param  variableName      variable name
     * @param  objectKeyLetters  object key letters
     *
     * @see  #SelectStatement(int,SelectStatementType,String,
     *                        InstanceChain)
     * @see  #SelectStatement(int,SelectStatementType,String,
     *                        InstanceChain,Expression)
     * @see  #SelectStatement(int,SelectStatementType,String,
     *                        String,Expression)
     */
    public SelectStatement(int lineNumber, SelectStatementType statementType,
	    String variableName, String objectKeyLetters) {
	// The "from instances of" forms have no instance chain, and this overload has no where clause.
	this(lineNumber, statementType, variableName, null, objectKeyLetters, null);
    }


    /**
     * The <code>SelectStatement</code> constructor for the "related by" select
     * statement types.
     *
     * @param  lineNumber      line number
     * @param  statementType   statement type
     * @param  variableName    variable name
     * @param  instanceChain   instance chain
     * @param  condition       condition for "where" clause
     *
     * @see  #SelectStatement(int,SelectStatementType,String,String)
     * @see  #SelectStatement(int,SelectStatementType,String,InstanceChain)
     * @see  #SelectStatement(int,SelectStatementType,String,String,Expression)
     */
    public SelectStatement(int lineNumber, SelectStatementType statementType,
	    String variableName, InstanceChain instanceChain, Expression
	    condition) {
	this(lineNumber, statementType, variableName, instanceChain, null, condition);
    }


    /**
     * The <code>SelectStatement</code> constructor for the "any/many from
     * instances of" select statement types.
     *
     * @param  lineNumber        line number
     * @param  statementType     statement type
     * @param  variableName      variable name
     * @param  objectKeyLetters  object key letters
     * @param  condition         condition for "where" clause
     *
     * @see  #SelectStatement(int,SelectStatementType,String,
     *                        InstanceChain)
     * @see  #SelectStatement(int,SelectStatementType,String,InstanceChain,Expression)
     * @see  #SelectStatement(int,SelectStatementType,String,String)
     */
    public SelectStatement(int lineNumber, SelectStatementType statementType,
	    String variableName, String objectKeyLetters, Expression condition) {
	this(lineNumber, statementType, variableName, null, objectKeyLetters,
		condition);
    }


    /**
     * The general <code>SelectStatement</code> constructor.
     *
     * @param  lineNumber        line number
     * @param  statementType     statement type
     * @param  variableName      variable name
     * @param  instanceChain     instance chain
     * @param  objectKeyLetters  object key letters
     * @param  condition         condition for "where" clause
     *
     * @see  #SelectStatement(int,SelectStatementType,String,
     *                        InstanceChain)
     * @see  #SelectStatement(int,SelectStatementType,String,InstanceChain,Expression)
     * @see  #SelectStatement(int,SelectStatementType,String,String)
     */
    public SelectStatement(int lineNumber, SelectStatementType statementType,
	    String variableName, InstanceChain instanceChain, String
	    objectKeyLetters, Expression condition) {
	super(lineNumber);
	if (statementType == null) {
	    throw new NullPointerException("Statement type required");
	}
	if (variableName == null) {
	    throw new NullPointerException("Variable name required");
	}
	// Each statement type requires exactly one source: an instance chain for the "related by"
	// forms, or object key letters for the "from instances of" forms, never both.
	switch (statementType) {
	case SELECT_ONE_RELATED_BY:
	case SELECT_ANY_RELATED_BY:
	case SELECT_MANY_RELATED_BY:
	    if (instanceChain == null) {
		throw new NullPointerException("Instance chain required");
	    }
	    if (objectKeyLetters != null) {
		throw new IllegalArgumentException("Object key letters not " +
			"required: " + objectKeyLetters);
	    }
	    break;
	case SELECT_ANY_FROM_INSTANCES_OF:
	case SELECT_MANY_FROM_INSTANCES_OF:
	    if (instanceChain != null) {
		throw new IllegalArgumentException("Instance chain not " +
			"required: " + instanceChain);
	    }
	    if (objectKeyLetters == null) {
		throw new NullPointerException("Object key letters required");
	    }
	    break;
	default:
	    throw new Error("Case required for " + statementType);
	}
	m_statementType = statementType;
	m_variableName = variableName;
	m_instanceChain = instanceChain;
	m_objectKeyLetters = objectKeyLetters;
	// The condition is optional for every statement type.
	m_condition = condition;
    }


    /*
     * Instance methods:
     */

    /**
     * Gets this statement's type.
     *
     * @return  statement type
     */
    public final SelectStatementType getStatementType() {
	return m_statementType;
    }


    /**
     * Gets this statement's assigned variable name.
     *
     * @return  variable name
     */
    public final String getVariableName() {
	return m_variableName;
    }


    /**
     * Gets this statement's instance chain.
     *
     * @return  instance chain, or null if not defined
     */
    public final InstanceChain getInstanceChain() {
	return m_instanceChain;
    }


    /**
     * Gets this statement's object key letters.
     *
     * @return  object key letters, or null if not defined
     */
    public final String getObjectKeyLetters() {
	return m_objectKeyLetters;
    }


    /**
     * Gets this statement's "where" clause condition.
     *
     * @return  condition, or null if not present
     */
    public final Expression getCondition() {
	return m_condition;
    }


    /**
     * Executes this select statement.
     *
     * @param  environment  execution environment
     *
     * @exception  ExecutionException  object key letters are unknown, "where"
     *                                 condition does not evaluate to a
     *                                 boolean, or a "select one" statement
     *                                 finds many instances
     */
    public void execute(ExecutionEnvironment environment)
	    throws ExecutionException {
	if (environment == null) {
	    throw new NullPointerException("Environment required");
	}
	environment.setArchetypeLineNumber(getLineNumber());

	// Get object name:
	InstanceDatabase instanceDatabase = environment.getInstanceDatabase();
	// For the "related by" forms, the selected object is the last object in the chain, so both
	// forms resolve to an object name the same way.
	String objectKeyLetters = (m_instanceChain != null) ?
		m_instanceChain.getLastObjectKeyLetters() : m_objectKeyLetters;
	String objectName = instanceDatabase.getObjectName(objectKeyLetters);
	// Unknown key letters fail before any instances are fetched or the chain is evaluated.
	if (objectName == null) {
	    throw new ExecutionException("Object key letters unknown: " +
		    objectKeyLetters);
	}

	// Get all instance references and store in array:
	Value.InstanceReference[] instanceReferenceSet;
	switch (m_statementType) {
	case SELECT_ONE_RELATED_BY:
	case SELECT_ANY_RELATED_BY:
	case SELECT_MANY_RELATED_BY:
	    instanceReferenceSet = m_instanceChain.evaluate(environment).
		    getInstanceReferenceSet();
	    break;
	case SELECT_ANY_FROM_INSTANCES_OF:
	    // Without a where clause, one instance is enough, so the whole set is not fetched.
	    if (m_condition == null) {
		Value.InstanceReference anyInstance = instanceDatabase.
			getAnyInstance(objectName);
		// No instance gives an empty array, which later becomes a null reference value.
		instanceReferenceSet = (anyInstance != null) ?
			new Value.InstanceReference[] { anyInstance } :
			Value.InstanceReference.EMPTY_INSTANCE_REFERENCES;
		break;
	    }
	    // With a condition, all instances are needed for filtering:
	case SELECT_MANY_FROM_INSTANCES_OF:
	    instanceReferenceSet = instanceDatabase.getAllInstances(objectName);
	    break;
	default:
	    throw new Error("Case required for " + m_statementType);
	}

	// If there's a condition, filter the instances through it:
	if ((instanceReferenceSet.length > 0) && (m_condition != null)) {
	    List<Value.InstanceReference> list = new ArrayList<Value.InstanceReference>();
	    // The stack size is recorded so that the finally block removes the "selected" binding even
	    // if the condition throws.
	    int oldStackSize = environment.getVariableBindingStackSize();
	    try {
		ExecutionEnvironment.VariableBinding variableBinding = null;
		for (Value.InstanceReference instanceReference : instanceReferenceSet) {
		    Value variableValue = new Value(instanceReference, objectName);
		    // The "selected" binding is pushed once and then updated for each instance, so the
		    // binding stack grows by one no matter how many instances are tested.
		    if (variableBinding == null) {
			variableBinding = environment.pushVariableBinding(
				"selected", variableValue);
		    } else {
			variableBinding.setVariableValue(variableValue);
		    }
		    Value conditionValue = m_condition.evaluate(environment);
		    // One non-boolean result aborts the whole select, and the variable is not assigned.
		    if (!conditionValue.isBoolean()) {
			throw new IllegalOperandException("Where clause requires " +
				"boolean condition", conditionValue);
		    }
		    if (conditionValue.getBooleanValue()) {
			list.add(instanceReference);
		    }
		}
	    } finally {
		// This pops "selected" and any bindings the condition pushed, which restores the stack to
		// its size before filtering.
		environment.popVariableBindings(oldStackSize);
	    }
	    // Filtering keeps the original order of the instances that passed.
	    instanceReferenceSet =
		    list.toArray(new Value.InstanceReference[list.size()]);
	}

	// Convert the instance references to a value, and assign it to the
	// variable:
	Value variableValue;
	switch (m_statementType) {
	case SELECT_ONE_RELATED_BY:
	    // "Select one" is checked after filtering, so a where clause that narrows many instances
	    // to one is accepted; control then falls through to the "any" handling.
	    if (instanceReferenceSet.length > 1) {
		throw new ExecutionException("Many instances found in " +
			".Select one statement");
	    }
	case SELECT_ANY_RELATED_BY:
	case SELECT_ANY_FROM_INSTANCES_OF:
	    if (instanceReferenceSet.length == 0) {
		// Finding no instance is not an error; the variable gets a null reference that still
		// carries the object name.
		variableValue = new Value((Value.InstanceReference)null,
			objectName);
	    } else {
		// "Any" takes the first instance of the (possibly filtered) array.
		variableValue = new Value(instanceReferenceSet[0], objectName);
	    }
	    break;
	case SELECT_MANY_RELATED_BY:
	case SELECT_MANY_FROM_INSTANCES_OF:
	    // A "many" select may assign an empty set.
	    variableValue = new Value(instanceReferenceSet, objectName);
	    break;
	default:
	    throw new Error("Case required for " + m_statementType);
	}
	environment.setVariableValue(m_variableName, variableValue);
    }


    /**
     * Appends this statement's formatted text to a string builder.
     *
     * @param  builder  output string builder
     */
    public void format(StringBuilder builder) {
	if (builder == null) {
	    throw new NullPointerException("Builder required");
	}
	switch (m_statementType) {
	case SELECT_ONE_RELATED_BY:
	    builder.append(".Select one ").append(m_variableName).
		    append(" related by ");
	    m_instanceChain.format(builder);
	    break;
	case SELECT_ANY_RELATED_BY:
	    builder.append(".Select any ").append(m_variableName).
		    append(" related by ");
	    m_instanceChain.format(builder);
	    break;
	case SELECT_MANY_RELATED_BY:
	    builder.append(".Select many ").append(m_variableName).
		    append(" related by ");
	    m_instanceChain.format(builder);
	    break;
	case SELECT_ANY_FROM_INSTANCES_OF:
	    builder.append(".Select any ").append(m_variableName).
		    append(" from instances of ").append(m_objectKeyLetters);
	    break;
	case SELECT_MANY_FROM_INSTANCES_OF:
	    builder.append(".Select many ").append(m_variableName).
		    append(" from instances of ").append(m_objectKeyLetters);
	    break;
	default:
	    throw new Error("Case required for " + m_statementType);
	}
	// The where clause is appended the same way for every statement type.
	if (m_condition != null) {
	    builder.append(" where ");
	    m_condition.format(builder);
	}
	builder.append('\n');
    }

}
