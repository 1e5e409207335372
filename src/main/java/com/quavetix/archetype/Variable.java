package com.quavetix.archetype;

import java.io.Serializable;

/**
 * Encapsulates a variable and a variable reference, which may include object
 * attribute references and instance (i.e., object handle) fragment references.
 */
@SuppressWarnings("serial")
public class Variable implements Serializable
{


  /**
   * Information attribute names defined.
   */
  // NOTE: Information attribute names must be valid keywords
  // per the Archetype grammar.
  public static final String INFO = "info";
  /**
   * The constructor checks these names in keyword case; evaluate and executeAssign compare them
   * ignoring case.
   */
  public static final String DATE = "date";
  public static final String USER_ID = "user_id";
  public static final String ARCH_FILE_NAME = "arch_file_name";
  public static final String ARCH_FILE_LINE = "arch_file_line";
  public static final String INTERPRETER_VERSION = "interpreter_version";
  public static final String INTERPRETER_PLATFORM = "interpreter_platform";
  public static final String UNIQUE_NUM = "unique_num";


  /**
   * Variable name for variable.
   */
  private String m_variableName;


  /**
   * Optional attribute name for variable.
   */
  private String m_attributeName;


  /**
   * Constructs a local variable reference.
   *
   * @param variableName  Variable name.
   *
   * @throws NullPointerException  Variable name null.
   * @throws IllegalArgumentException  Invalid variable name or attribute
   *   name.
   */
	public Variable(String variableName)
	{
		this(variableName, null);
	}


  /**
   * Constructs a variable reference.
   *
   * @param variableName  Variable name.
   * @param attributeName  Optional attribute name; otherwise, null.
   *
   * @throws NullPointerException  Variable name null.
   * @throws IllegalArgumentException  Invalid name for variable, attribute,
   *   or an information attribute.
   */
	public Variable(String variableName, String attributeName)
	{
		// Validation applies only when the name is info in keyword case; any other name is stored
		// with no check.
		if (variableName == null)
		{
			throw new NullPointerException("Variable name required");
		}
		else if (variableName.equalsIgnoreCase(INFO) &&
      ArchetypeParser.isKeywordCase(variableName))
    {
      // info on its own is rejected; it must be followed by one of the attribute names below.
      if (attributeName == null)
      {
        throw new NullPointerException("Information attribute name required");
      }
      else if ((!attributeName.equalsIgnoreCase(DATE) &&
        !attributeName.equalsIgnoreCase(USER_ID) &&
        !attributeName.equalsIgnoreCase(ARCH_FILE_NAME) &&
        !attributeName.equalsIgnoreCase(ARCH_FILE_LINE) &&
        !attributeName.equalsIgnoreCase(INTERPRETER_VERSION) &&
        !attributeName.equalsIgnoreCase(INTERPRETER_PLATFORM) &&
        !attributeName.equalsIgnoreCase(UNIQUE_NUM)) ||
        !ArchetypeParser.isKeywordCase(attributeName))
      {
        // The attribute must be one of the seven names and must also be in keyword case.
        throw new IllegalArgumentException(
          "Information attribute name invalid: "+attributeName);
      }
    }
    m_variableName = variableName;
		m_attributeName = attributeName;
	}


  /**
   * Returns the variable name for the variable reference.
   *
	 * @return  Variable name.
   */
	public final String getVariableName()
	{
		return m_variableName;
	}


  /**
   * Returns the optional attribute name for variable.
   *
	 * @return  Optional attribute name; otherwise, null.
   */
	public final String getAttributeName()
	{
		return m_attributeName;
	}


  /**
   * Returns whether the variable reference is a simple reference as opposed
   * to being an attribute reference.
   *
	 * @return  <code>true</code> if the reference has no attribute name;
   *   <code>false</code> otherwise.
   */
	public boolean isSimpleVariable()
	{
		return m_attributeName == null;
	}


  /**
   * Returns the value for the variable reference in the given execution
   * environment.
   *
   * @param env  Current execution environment.
   *
	 * @return  Value for variable reference.
   *
   * @throws ExecutionException  Environment illegal.
   * @throws UnknownVariableException  Variable reference not found.
   */
	public Value evaluate(ExecutionEnvironment env) throws ExecutionException
	{
		// Information attributes come from the environment on every evaluation, never from the
		// variable table. unique_num therefore yields a new number each time.
		if (m_variableName.equalsIgnoreCase(INFO) &&
      ArchetypeParser.isKeywordCase(m_variableName))
    {
      if (m_attributeName.equalsIgnoreCase(DATE))
      {
	      return new Value(env.getDateAndTime());
      }
      else if (m_attributeName.equalsIgnoreCase(USER_ID))
      {
				return new Value(env.getUserName());
      }
      else if (m_attributeName.equalsIgnoreCase(ARCH_FILE_NAME))
      {
	      return new Value(env.getArchetypePath());
      }
      else if (m_attributeName.equalsIgnoreCase(ARCH_FILE_LINE))
      {
	      return new Value(env.getArchetypeLineNumber());
      }
      else if (m_attributeName.equalsIgnoreCase(INTERPRETER_VERSION))
      {
	      return new Value(env.getInterpreterVersion());
      }
      else if (m_attributeName.equalsIgnoreCase(INTERPRETER_PLATFORM))
      {
	      return new Value(env.getInterpreterPlatform());
      }
      else if (m_attributeName.equalsIgnoreCase(UNIQUE_NUM))
      {
	      return new Value(env.createUniqueNumber());
      }
      else
      {
        // This is reached only with an attribute name outside the seven the constructor accepts.
        throw new Error(
          "Information attribute name invalid: "+m_attributeName);
      }
    }
    // The variable is looked up even for an attribute reference, so an unknown variable fails
    // before any attribute check.
    Value variableReference = env.getVariableValue(m_variableName);
		if (m_attributeName == null)
    {
      return variableReference;
    }
    else if (variableReference.isInstanceReference())
    {
      // An empty reference holds only an object name, so it has no attributes to read.
      if (variableReference.isEmpty())
      {
        throw new IllegalOperandException(
          "Attribute access requires non-empty instance reference");
      }
      Value.InstanceReference instanceRef =
        variableReference.getInstanceReference();
      return instanceRef.getAttributeValue(m_attributeName);
    }
    else if (variableReference.isFragmentReference())
    {
      Value.FragmentReference fragmentRef =
        variableReference.getFragmentReference();
      return fragmentRef.getAttributeValue(m_attributeName);
    }
    else
    {
      throw new IllegalOperandException(
        "Attribute access requires instance or fragment reference",
        variableReference);

    }
	} /* End evaluate(ExecutionEnvironment). */


  /**
   * Assigns the given value to the variable reference in the given execution
   * environment.
   *
   * @param env  Current execution environment.
   * @param value  Value to assign.
   *
   * @throws NullPointerException  Environment or value null.
   * @throws ExecutionException  Environment illegal, or an information
   *   attribute assigned.
   * @throws UnknownVariableException  Variable reference not found.
   * @throws IllegalAttributeValueException  The value illegal for the
   *   attribute for object or illegal for the variable reference.
   */
	public void executeAssign(ExecutionEnvironment env, Value value)
		throws ExecutionException
	{
		if (env == null)
		{
			throw new NullPointerException("Environment required");
		}
		if (value == null)
		{
			throw new NullPointerException("Value required");
		}
		// Information attributes are read-only. This is checked before any environment lookup.
		if (m_variableName.equalsIgnoreCase(INFO) &&
      ArchetypeParser.isKeywordCase(m_variableName))
		{
			throw new ExecutionException("Can't assign information attribute: "+
				this);
		}
    if (m_attributeName == null)
    {
      // A simple assignment rebinds the variable. An attribute assignment below changes the
      // referenced object and leaves the binding untouched.
      env.setVariableValue(m_variableName, value);
    }
    else
    {
      Value variableReference = env.getVariableValue(m_variableName);
      if (variableReference.isInstanceReference())
      {
        // An empty reference holds only an object name, so it has no attributes to set.
        if (variableReference.isEmpty())
        {
          throw new IllegalOperandException(
            "Attribute access requires non-empty instance reference");
        }
        Value.InstanceReference instanceRef =
          variableReference.getInstanceReference();
        instanceRef.setAttributeValue(m_attributeName, value);
      }
      else if (variableReference.isFragmentReference())
      {
        Value.FragmentReference fragmentRef =
          variableReference.getFragmentReference();
        fragmentRef.setAttributeValue(m_attributeName, value);
      }
      else
      {
        throw new IllegalOperandException(
          "Attribute access requires instance or fragment reference",
          variableReference);

      }
    }
  } /* End executeAssign(ExecutionEnvironment, Value). */


  /**
   * Appends a variable reference formatted for display to {@code builder}.
   *
   * @param builder {@code StringBuilder} to receive formatted variable
   *   reference.
   *
   * @throws NullPointerException Builder is {@code null}.
   */
	public void format(StringBuilder builder)
	{
		if (builder == null)
		{
			throw new NullPointerException("Builder required");
		}
		// The output is "x" for a simple variable and "x.attr" for an attribute reference.
		builder.append(m_variableName);
    if (m_attributeName != null)
    {
      builder.append('.').append(m_attributeName);
    }
  }


	/**
	 * Returns a {@code String} representation of the variable reference. This
   * method returns a string suitable for OOA-Tool log file display.
	 *
	 * @see #getVariableName
	 */
	@Override
	public String toString()
	{
		// This text is used in the read-only information attribute error message.
		StringBuilder buffer = new StringBuilder();
		format(buffer);
		return buffer.toString();
	}


} /* End class Variable. */
