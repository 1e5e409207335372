package com.quavetix.archetype;

/**
 *  An invoke statement applies a function block to produce a value or a fragment.
 */
public class InvokeStatement extends Statement
{
/**
 *  The name of the function active variable that represents the result of the
 *  function invocation, or <CODE>null</CODE> if the result of the invocation
 *  is not assigned to a variable.
 */
private String m_variableName;

/**
 *  The name of the function being invoked.
 */
private String m_functionName;

/**
 *  The array of actual parameter values to pass to the invoked function, or
 *  an empty array if the function expects no parameters.
 */
private ValueExpression[] m_actualParameters;

/**
 *  Construct an invoke statement.
 *
 *  @param  lineNumber  number of the source line where the statement appears
 *  @param  functionName  the name of the function being invoked
 *  @param  actualParameters  the array of actual parameter values to pass to
 *                            the invoked function; use an empty array if
 *                            the function expects no parameters
 *
 *  @throws  NullPointerException    function name is <CODE>null</CODE>,
 *                                   or actual parameters array is <CODE>null</CODE>;
 *                                   a single parameter <CODE>null</CODE> element of
 *                                   the array <I>not</I> checked
 */
public InvokeStatement(int lineNumber, String functionName, ValueExpression[] actualParameters)
{
    this(lineNumber, null, functionName, actualParameters);
}

/**
 *  Construct an invoke statement.
 *
 *  @param  lineNumber  number of the source line where the statement appears
 *  @param  variableName   the name of the function active variable that represents
 *                         the result of the function invocation, or <CODE>null</CODE>
 *                         if the result of the invocation is not assigned to a variable
 *  @param  functionName  the name of the function being invoked
 *  @param  actualParameters  the array of actual parameter values to pass to
 *                            the invoked function; use an empty array if
 *                            the function expects no parameters
 *
 *  @throws  NullPointerException    function name is <CODE>null</CODE>,
 *                                   or actual parameters array is <CODE>null</CODE>;
 *                                   a single parameter <CODE>null</CODE> element of
 *                                   the array <I>not</I> checked
 */
public InvokeStatement(int lineNumber, String variableName, String functionName, ValueExpression[] actualParameters)
{
    super(lineNumber);

    if (functionName == null) {
        throw new NullPointerException("Function name required");
    }
    if (actualParameters == null) {
        throw new NullPointerException("Actual parameters required");
    }

    m_variableName = variableName;
    m_functionName = functionName;
    m_actualParameters = actualParameters.clone();
}

/**
 *  Return the name of the function active variable that represents the result
 *  of the function invocation.
 *
 *  @return  the name of the function active variable for function result,
 *           or <CODE>null</CODE> to indicate that the result is not assigned
 *           to a variable
 */
public final String getVariableName()
{
    return m_variableName;
}

/**
 *  Return the name of the function being invoked.
 *
 *  @return  the name of the function being invoked
 */
public final String getFunctionName()
{
    return m_functionName;
}

/**
 *  Return the actual parameters array.
 *
 *  @return  copy of the invoked function actual parameter expressions array
 */
public ValueExpression[] getActualParameters()
{
    return m_actualParameters.clone();
}


/**
 *  Execute this invoke statement.
 *
 *  @param  environment  execution environment
 *
 *  @throws  NullPointerException     Environment is <CODE>null</CODE>
 *  @throws  TransferOfControl        Statement requires a transfer of control
 *  @throws  ExecutionException       Function unknown; or, there
 *                                    is a mismatch between the actual
 *                                    parameters and the formal parameters
 */
public void execute(ExecutionEnvironment environment) throws TransferOfControl, ExecutionException
{
    if (environment == null) {
        throw new NullPointerException("Environment required");
    }

    environment.setArchetypeLineNumber(getLineNumber());

    //
    // Obtain the metadata for the invoked function.
    //
    FunctionBlock definedFunction = environment.getDefinedFunction(m_functionName);
    if (definedFunction == null) {
        throw new ExecutionException("Function unknown: " + m_functionName);
    }

    //
    // Ensure that the actual parameters are consistent with the formal parameters
    //
    ParameterStatement[] formalParameters = definedFunction.getFormalParameters();
    // Counts must match exactly; there are no optional or extra parameters.
    if (m_actualParameters.length != formalParameters.length) {
        throw new ExecutionException("Number of actual parameters inconsistent");
    }
    Value[] parameterValues = new Value[m_actualParameters.length];
    for (int ix=0; ix < m_actualParameters.length; ++ix) {
        // Check that the expression value agrees with the formal parameter type
        parameterValues[ix] = m_actualParameters[ix].evaluate(environment);
        // The value type must equal the declared type exactly; no conversion is tried.
        if (parameterValues[ix].getValueType() != formalParameters[ix].getParameterType()) {
            throw new ExecutionException("Parameter value illegal");
        }
    }

    //
    // Execute the function
    //
    if (m_variableName == null) {
        // Bindings above this size belong to this call; restoring it in finally removes them even
        // when a transfer of control escapes.
        int oldStackSize = environment.getVariableBindingStackSize();

        try {
            for (int ix=0; ix < formalParameters.length; ++ix) {
                // Push bindings that represent the actual parameter values
                environment.pushVariableBinding(formalParameters[ix].getParameterName(), parameterValues[ix]);
            }
            definedFunction.executeStatements(environment);
        }
        finally {
            environment.popVariableBindings(oldStackSize);
        }
    }
    else {
        StringBuffer bodyBuffer = new StringBuffer(1024);
        // Redirects the function's output into bodyBuffer instead of the caller's output, so it
        // becomes the fragment body.
        environment.pushOutputBuffer(bodyBuffer);

        int oldStackSize = environment.getVariableBindingStackSize();
        Fragment fragment = new Fragment();

        try {
            for (int ix=0; ix < formalParameters.length; ++ix) {
                // Push bindings that represent the actual parameter values
                environment.pushVariableBinding(formalParameters[ix].getParameterName(), parameterValues[ix]);
            }
            definedFunction.executeStatements(environment);

            // Set the body part of the fragment that the function constructs
            fragment.setAttributeValue("body", new Value(bodyBuffer.toString()));
            // For each function active variable named starting with "attr_",
            // set the attribute stripping off the "attr_" prefix.
            for (ExecutionEnvironment.VariableBinding variableBinding : environment.getVariableBindings(oldStackSize)) {
                String variableName = variableBinding.getVariableName();
                if ( variableName.startsWith("attr_") ) {
                    // "attr_name" becomes attribute "name"; 5 is the length of "attr_".
                    fragment.setAttributeValue(variableName.substring(5), variableBinding.getVariableValue() );
                }
            }
        }
        finally {
            // Both are undone on every exit, so the caller's output and variables are restored
            // before the fragment is assigned.
            environment.popOutputBuffer();
            environment.popVariableBindings(oldStackSize);
        }

        // Assign resulting fragment to the function active variable
        environment.setVariableValue(m_variableName, new Value(fragment));
    }
}

/**
 *  Format this statement and append the result to the provided buffer.
 *
 *  @param  builder  object in which to accumulate formatted result
 */
public void format(StringBuilder builder)
{
    if (builder == null) {
        throw new NullPointerException("Builder required");
    }

    builder.append(".Invoke ");

    if (m_variableName != null) {
        builder.append(m_variableName).append(" = ");
    }
    builder.append(m_functionName).append(" (");

    for (int ix=0; ix < m_actualParameters.length; ++ix) {
        if (ix > 0) {
            builder.append(", ");
        }
        m_actualParameters[ix].format(builder);
    }

    builder.append(")\n");
}

}
