package com.quavetix.archetype;

/**
 * The <code>SubstitutionVariable</code> class implements a substitution
 * variable that can appear as an element in a substitution string.  A
 * substitution variable can optionally use the "parsed" form, which
 * interprets the named variable's value as a multi-line textual
 * document containing field assignments &mdash; "Keyword: text"
 * lines, where the keyword matches this substitution variable's parse
 * keyword.  It substitutes the value for that field's keyword, if found,
 * or an empty string if not present.  A substitution variable can have
 * four forms:
 *
 * <p><ul>
 * <li><code>${<em>var</em>}</code>
 * <li><code>${<em>var</em>.<em>attr</em>}</code>
 * <li><code>${<em>var</em>:<em>keyword</em>}</code>
 * <li><code>${<em>var</em>.<em>attr</em>:<em>keyword</em>}</code>
 * </ul><p>
 */
public class SubstitutionVariable extends Variable {

    /** Instance chain */
    private InstanceChain m_instanceChain;
    /** Parse keyword */
    private String m_parseKeyword;


    /**
     * The <code>SubstitutionVariable</code> constructor for
     * "<em>variable-name</em>" substitution expressions.
     *
     * @param  variableName   variable name
     *
     * @see  #SubstitutionVariable(String,String)
     * @see  #SubstitutionVariable(String,String,String)
     */
    public SubstitutionVariable(String variableName) {
	this(variableName, null, null);
    }


    /**
     * The <code>SubstitutionVariable</code> constructor for
     * "<em>variable-name</em>.<em>attribute-name</em>" substitution
     * expressions.
     *
     * @param  variableName   variable name
     * @param  attributeName  attribute name
     *
     * @see  #SubstitutionVariable(String,String,String)
     * @see  #SubstitutionVariable(String)
     */
    public SubstitutionVariable(String variableName, String attributeName) {
	this(variableName, attributeName, null);
    }


    /**
     * The <code>SubstitutionVariable</code> constructor for
     * "<em>variable-name</em>.<em>attribute-name</em>:<em>keyword</em>"
     * substitution expressions.  If the attribute name or the parse keyword is
     * null, then they are omitted from the formatted output.
     *
     * @param  variableName   variable name
     * @param  attributeName  attribute name, or null
     * @param  parseKeyword   keyword for parsed form, or null
     *
     * @see  #SubstitutionVariable(String,String)
     * @see  #SubstitutionVariable(String)
     */
    public SubstitutionVariable(String variableName, String attributeName,
	    String parseKeyword) {
	super(variableName, attributeName);
	// The instance chain stays null in these forms, which makes evaluate and format use the
	// superclass's variable handling.
	m_parseKeyword = parseKeyword;
    }


    /**
     * The <code>SubstitutionVariable</code> constructor for
     * "<em>instance-chain</em>.<em>attribute-name</em>" substitution
     * expressions.
     *
     * @param  instanceChain  attribute's instance chain
     * @param  attributeName  attribute name
     *
     * @see  #SubstitutionVariable(InstanceChain,String,String)
     */
    public SubstitutionVariable(InstanceChain instanceChain,
	    String attributeName) {
	this(instanceChain, attributeName, null);
    }


    /**
     * The <code>SubstitutionVariable</code> constructor for
     * "<em>instance-chain</em>.<em>attribute-name</em>" and
     * "<em>instance-chain</em>.<em>attribute-name</em>:<em>keyword</em>"
     * substitution expressions.  If the parse keyword is null, then it is
     * omitted from the formatted output.
     *
     * @param  instanceChain  attribute's instance chain
     * @param  attributeName  attribute name
     * @param  parseKeyword   keyword for parsed form, or null
     *
     * @see  #SubstitutionVariable(InstanceChain,String)
     */
    public SubstitutionVariable(InstanceChain instanceChain, String
	    attributeName, String parseKeyword) {
	// The call to super must come first, so the chain is tested for null inline to avoid
	// dereferencing it; the explicit check below then reports the missing chain.
	super((instanceChain != null) ? instanceChain.getVariableName() : "",
		attributeName);
	if (instanceChain == null) {
	    throw new NullPointerException("Instance chain required");
	}
	m_instanceChain = instanceChain;
	m_parseKeyword = parseKeyword;
    }


    /*
     * Instance methods:
     */

    /**
     * Gets this substitution variable's instance chain.
     *
     * @return  instance chain, or null if simple variable/attribute form
     */
    public final InstanceChain getInstanceChain() {
	return m_instanceChain;
    }


    /**
     * Gets this substitution variable's parse keyword.
     *
     * @return  parse keyword, or null if non-parsed form
     */
    public final String getParseKeyword() {
	return m_parseKeyword;
    }


    /**
     * Determines if this variable is a simple variable.
     *
     * @return  false for this class
     */
    public boolean isSimpleVariable() {
	// This class always reports itself as not a simple variable, even in the plain ${var} form.
	return false;
    }


    /**
     * Evaluates this substitution variable.
     *
     * @param  environment  execution environment
     *
     * @return  variable's value
     *
     * @exception  IllegalOperandException  attribute is accessed through an
     *                                instance chain that doesn't evaluate to
     *                                an instance reference or instance
     *                                reference set, or parse keyword is used
     *                                but the value is not a string
     * @exception  ExecutionException       some other error occurred during
     *                                evaluation
     *
     * @see  #executeAssign
     */
    public Value evaluate(ExecutionEnvironment environment)
	    throws ExecutionException {
	Value result;

	// Evaluate instance chain:
	if (m_instanceChain == null) {
	    // Use super method to evaluate simple variable:
	    result = super.evaluate(environment);
	} else {
	    // Evaluate instance chain and access attribute:
	    result = m_instanceChain.evaluate(environment);
	    String attributeName = getAttributeName();
	    // With no attribute name, the chain's own value is the result.
	    if (attributeName != null) {
		if (result.isInstanceReference() ||
			result.isInstanceReferenceSet()) {
		    // An empty reference or empty set substitutes an empty string instead of failing.
		    if (result.isEmpty()) {
			result = new Value("");
		    } else {
			// An unknown attribute name propagates the exception from getAttributeValue.
			result = result.getInstanceReference().getAttributeValue(
				attributeName);
		    }
		} else {
		    throw new IllegalOperandException("Instance chain attribute " +
			    "access requires instance reference or instance " +
			    "reference set");
		}
	    }
	}

	// If parse keyword is known, get text following the first instance of
	// the keyword and colon in the variable's string value and return it,
	// or empty string if keyword not found:
	if (m_parseKeyword != null) {
	    if (result.isString()) {
		String text = result.toPlainString();
		// This matches the first "keyword:" anywhere in the text. For example, with keyword "Type"
		// and text "Name: x\nType:  int  \nSize: 4", the match is on line two and the result is
		// "int". A longer key such as "SubType:" also contains "Type:" and would match.
		int startIndex = text.indexOf(m_parseKeyword + ':');
		if (startIndex >= 0) {
		    // Get index of text after keyword's colon:
		    startIndex += m_parseKeyword.length() + 1;
		    // When the keyword is on the last line with no newline, the value runs to the end of
		    // the text.
		    int endIndex = text.indexOf('\n', startIndex);
		    result = new Value(text.substring(startIndex,
			    (endIndex >= 0) ? endIndex : text.length()).trim());
		} else {
		    // A missing keyword gives an empty string rather than an error.
		    result = new Value("");
		}
	    } else {
		// The parsed form applies only to string values, including the result of an attribute
		// lookup.
		throw new IllegalOperandException("Parse keyword requires " +
			"string operand", result);
	    }
	}
	return result;
    }


    /**
     * Assigns this substitution variable.  Since assignment to substitution
     * variables is not permitted, this method always throws an exception.
     *
     * @param  environment  execution environment
     * @param  value        value
     *
     * @exception  ExecutionException  every time
     *
     * @see  #evaluate
     */
    public void executeAssign(ExecutionEnvironment environment, Value
	    value) throws ExecutionException {
	// Substitution variables are read-only, so every assignment fails.
	throw new ExecutionException("Can't assign substitution variable");
    }


    /**
     * Appends this substitution variable's formatted text to a string builder.
     *
     * @param  builder  output string builder
     */
    public void format(StringBuilder builder) {
	if (builder == null) {
	    throw new NullPointerException("Builder required");
	}
	if (m_instanceChain == null) {
	    super.format(builder);
	} else {
	    m_instanceChain.format(builder);
	    if (getAttributeName() != null) {
		builder.append('.').append(getAttributeName());
	    }
	}
	// The keyword is written after whichever form was formatted, as in "var.attr:Keyword".
	if (m_parseKeyword != null) {
	    builder.append(':').append(m_parseKeyword);
	}
    }

}
