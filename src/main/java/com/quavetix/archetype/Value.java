package com.quavetix.archetype;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Encapsulates a value.
 */
@SuppressWarnings("serial")
public class Value implements Serializable
{

	/**
	 * Value types defined.
	 */
	public static enum ValueType
	{
		BOOLEAN, INTEGER, REAL, STRING, INSTANCE_REFERENCE,
		INSTANCE_REFERENCE_SET, FRAGMENT_REFERENCE;
	} /* Enumeration ValueType. */


  /**
	 * False Boolean value.
   */
  public static final Value FALSE = new Value(false);

	/**
	 * True Boolean value.
   */
  public static final Value TRUE = new Value(true);


  /**
   * Instance reference (i.e., instance handle) definition.
   */
  public static interface InstanceReference extends Serializable
  {

		/**
		 * Empty instance reference array constant.
		 */
		public static final InstanceReference[] EMPTY_INSTANCE_REFERENCES =
			new InstanceReference[0];


    /**
     * Returns the object name for the instance reference.
     * 
     * @return  Object name for instance reference.
     */
    public String getObjectName();


    /**
     * Returns the names of the attributes for the instance reference object.
     * 
     * @return  Instance reference object attribute names.
     */
    public String[] getAttributeNames();


    /**
     * Returns the value of the attribute for the instance reference object.
     * 
     * @param attributeName  Attribute name.
     * 
     * @return  Value of the attribute for the instance reference object.
     * 
     * @throws UnknownAttributeException  The attribute name not found.
     */
    public Value getAttributeValue(String attributeName)
      throws UnknownAttributeException;


    /**
     * Sets the value of the attribute for the instance reference object.
     * 
     * @param attributeName  Attribute name.
     * @param attributeValue  New value for the attribute.
     * 
     * @throws UnknownAttributeException  The attribute name not found.
     * @throws IllegalAttributeValueException  The attribute value is illegal for
     *   the attribute. 
     */
    public void setAttributeValue(String attributeName, Value attributeValue)
      throws UnknownAttributeException, IllegalAttributeValueException;


		/**
		 * Appends an instance reference formatted for display to {@code builder}.
		 * The formatted instance reference is suitable for OOA-Tool log file
		 * display.
		 *
		 * @param builder {@code StringBuilder} to receive formatted instance
		 *                reference.
		 *
		 * @throws NullPointerException Builder is {@code null}.
		 */
		public void format(StringBuilder builder);
	} /* Interface InstanceReference. */


/**
   * Fragment reference (i.e., attribute directory object) definition.
   */
  public static interface FragmentReference extends Serializable
  {
    /**
     * Returns the names of the fragment attributes for the fragment reference
     * object.
     * 
     * @return  Fragment reference object attribute names.
     */
    public String[] getAttributeNames();


    /**
     * Returns the value of the attribute for the fragment reference object.
     * 
     * @param attributeName  Attribute name.
     * 
     * @return  Value of the attribute for the fragment reference object.
     * 
     * @throws UnknownAttributeException  The attribute name not found.
     */
    public Value getAttributeValue(String attributeName)
      throws UnknownAttributeException;


    /**
     * Sets the value of the attribute for the fragment reference object.
     * 
     * @param attributeName  Attribute name.
     * @param attributeValue  New value for the attribute.
     * 
     * @throws UnknownAttributeException  The attribute name not found.
     * @throws IllegalAttributeValueException  The attribute value is illegal for
     *   the attribute. 
     */
    public void setAttributeValue(String attributeName, Value attributeValue)
      throws UnknownAttributeException, IllegalAttributeValueException;


		/**
		 * Appends a fragment reference formatted for display to {@code builder}.
		 *
		 * @param builder {@code StringBuilder} to receive formatted fragment
		 *                reference.
		 *
		 * @throws NullPointerException Builder is {@code null}.
		 */
		public void format(StringBuilder builder);
	} /* Interface FragmentReference. */


	/**
	 * Empty instance reference set constant.
	 */
	public static final InstanceReference[] EMPTY_INSTANCE_REFERENCE_SET =
		new InstanceReference[0];


	/**
	 * Value type for value.
	 */
	private ValueType m_valueType;

	/**
	 * Value instance. Empty instance references and empty instance reference
	 * sets hold their object name instead.
	 */
	private Serializable m_value;

  
  /**
	 * Constructs a Boolean value.
   * 
	 * @param value  Boolean value.
   * 
	 * @see ValueType.BOOLEAN
   */
	public Value(boolean value)
	{
		// This reuses the shared Boolean constants, so every boolean Value holds Boolean.TRUE or
		// Boolean.FALSE.
		this(value ? Boolean.TRUE : Boolean.FALSE);
	}

  /**
	 * Constructs a Boolean value from a boolean object
   * 
	 * @param value  Boolean value.
   * 
   * @throws NullPointerException  Value null.
   * 
	 * @see ValueType.BOOLEAN
   */
	public Value(Boolean value)
	{
		if (value == null)
		{
			throw new NullPointerException("Boolean value required");
		}
		m_valueType = ValueType.BOOLEAN;
		m_value = value;
	}

  
  /**
	 * Constructs an integer value.
   * 
	 * @param value  Integer value.
   * 
	 * @see ValueType.INTEGER
   */
	public Value(long value)
	{
		this(Long.valueOf(value));
	}

  /**
	 * Constructs an integer value from an Long object.
   * 
	 * @param value  Integer value.
   * 
   * @throws NullPointerException  Value null.
   * 
	 * @see ValueType.INTEGER
   */
	public Value(Long value)
	{
		if (value == null)
		{
			throw new NullPointerException("Integer value required");
		}
		m_valueType = ValueType.INTEGER;
		m_value = value;
	}


  /**
	 * Constructs a real value.
   * 
	 * @param value  Real value.
   * 
	 * @see ValueType.REAL
   */
	public Value(double value)
	{
		this(Double.valueOf(value));
	}

  /**
	 * Constructs a real value from an Double object.
   * 
	 * @param value  Real value.
   * 
   * @throws NullPointerException  Value null.
   * 
	 * @see ValueType.REAL
   */
	public Value(Double value)
	{
		if (value == null)
		{
			throw new NullPointerException("Real value required");
		}
		m_valueType = ValueType.REAL;
		m_value = value;
	}


  /**
	 * Constructs a string value.
   * 
	 * @param value  String value.
   * 
   * @throws NullPointerException  Value null.
   * 
	 * @see ValueType.STRING
   */
	public Value(String value)
	{
		if (value == null)
		{
			throw new NullPointerException("String value required");
		}
		m_valueType = ValueType.STRING;
		m_value = value;
	}


  /**
	 * Constructs an instance reference value.
   * 
   * @param value  Instance reference or null.
   * @param type  Object type (class) name.
   * 
   * @throws NullPointerException  Name null if value null.
   * @throws IllegalArgumentException  Instance reference and type
   *   inconsistent.
   * 
   * @see ValueType.INSTANCE_REFERENCE
   */
	public Value(InstanceReference value, String type)
	{
		m_valueType = ValueType.INSTANCE_REFERENCE;
    if (value == null)
    {
      if (type == null)
      {
        throw new NullPointerException("Object name required");
      }
      // An empty reference keeps only its object name. Other code tells empty from present by
      // testing whether m_value is a String.
      m_value = type;
    }
    else
    {
      // The type is optional when a reference is given. If it is supplied, it must equal the
      // reference's object name exactly (case-sensitive).
      if ((type != null) && !value.getObjectName().equals(type))
      {
        throw new IllegalArgumentException(
          "Instance reference and object name inconsistent");
      }
      m_value = value;
    }
	}


  /**
	 * Constructs an instance reference set value.
   * 
   * @param value  Instance reference array (i.e., set).
   * @param type  Object type (class) name or null.
   * 
   * @throws NullPointerException  Array null, or name null for an empty
   *   array.
   * @throws IllegalArgumentException  Instance reference set and object name
   *   inconsistent.
   * 
   * @see ValueType.INSTANCE_REFERENCE_SET
   */
	public Value(InstanceReference[] value, String type)
	{
    if (value == null)
    {
      throw new NullPointerException("Instance reference set required");
    }
		m_valueType = ValueType.INSTANCE_REFERENCE_SET;
    // The empty array itself is not kept, only the name. So a set is never stored as a zero-length
    // array, and index 0 is always valid when m_value is an array.
    if (value.length == 0)
    {
      if (type == null)
      {
        throw new NullPointerException("Object name required");
      }
      m_value = type;
    }
    else
    {
      if (type != null)
      {
        for (InstanceReference objectInstance : value)
        {
          if (!objectInstance.getObjectName().equals(type))
          {
            throw new IllegalArgumentException(
              "Instance reference set and object name inconsistent");
          }
        }
      }
      else
      {
        // With no type given, every element must share the first element's object name. For
        // example, {A, A, B} fails at index 2.
        type = value[0].getObjectName();
        for (int i = 1; i < value.length; ++i)
        {
          if (!value[i].getObjectName().equals(type))
          {
            throw new IllegalArgumentException(
              "Instance reference set inconsistent");
          }
        }
      }
      // The caller's array is stored as given. Later changes to it show through this value, and so
      // does anything done to the array getInstanceReferenceSet returns.
      m_value = value;
    }
	}


  /**
	 * Constructs a fragment reference value.
   * 
   * @param value  Fragment reference.
   * 
   * @throws NullPointerException  Fragment reference null.
   * 
   * @see ValueType.FRAGMENT_REFERENCE
   */
	public Value(FragmentReference value)
	{
    if (value == null)
    {
      throw new NullPointerException("Fragment reference required");
    }
		m_valueType = ValueType.FRAGMENT_REFERENCE;
		m_value = value;
	}


  /**
	 * Returns the value type of the value.
   * 
	 * @return  Value type for value.
   */
	public final ValueType getValueType()
	{
		return m_valueType;
	}


  /**
	 * Returns whether the value is a {@code boolean}.
	 *
	 * @return  {@code true} if the value is a {@code boolean}; {@code false} otherwise.
   *
	 * @see ValueType.BOOLEAN
   */
	public boolean isBoolean()
	{
		return m_valueType == ValueType.BOOLEAN;
	}


  /**
	 * Returns whether the value is an {@code integer}.
	 *
	 * @return  {@code true} if the value is an {@code integer}; {@code false} otherwise.
   *
	 * @see ValueType.INTEGER
   */
	public boolean isInteger()
	{
		return m_valueType == ValueType.INTEGER;
	}


  /**
	 * Returns whether the value is a {@code real}.
	 *
	 * @return  {@code true} if the value is an {@code real}; {@code false} otherwise.
   *
	 * @see ValueType.REAL
   */
	public boolean isReal()
	{
		return m_valueType == ValueType.REAL;
	}


  /**
	 * Returns whether the value is a {@code string}.
	 *
	 * @return  {@code true} if the value is a {@code string}; {@code false} otherwise.
   *
	 * @see ValueType.STRING
   */
	public boolean isString()
	{
		return m_valueType == ValueType.STRING;
	}


  /**
	 * Returns whether the value is an {@code instance reference}.
	 *
	 * @return  {@code true} if the value is an {@code instance reference}; {@code false} otherwise.
   *
	 * @see ValueType.INSTANCE_REFERENCE
   */
	public boolean isInstanceReference()
	{
		return m_valueType == ValueType.INSTANCE_REFERENCE;
	}


  /**
	 * Returns whether the value is an {@code instance reference set}.
	 *
	 * @return  {@code true} if the value is an {@code instance reference set}; {@code false} otherwise.
   *
	 * @see ValueType.INSTANCE_REFERENCE_SET
   */
	public boolean isInstanceReferenceSet()
	{
		return m_valueType == ValueType.INSTANCE_REFERENCE_SET;
	}


  /**
	 * Returns whether the value is a {@code fragment reference}.
	 *
	 * @return  {@code true} if the value is a {@code fragment reference}; {@code false} otherwise.
   *
	 * @see ValueType.FRAGMENT_REFERENCE
   */
	public boolean isFragmentReference()
	{
		return m_valueType == ValueType.FRAGMENT_REFERENCE;
	}


  /**
	 * Returns whether the value is numeric.
	 *
	 * @return  {@code true} if the value is numeric; {@code false} otherwise.
   *
	 * @see ValueType.INTEGER
	 * @see ValueType.REAL
   */
	public boolean isIntegerOrReal()
	{
		return (m_valueType == ValueType.INTEGER) || (m_valueType == ValueType.REAL);
	}


  /**
	 * Returns whether the value is zero.
	 *
	 * @return  {@code true} if the value is zero; {@code false} otherwise.
   *
	 * @see ValueType.INTEGER
	 * @see ValueType.REAL
   */
	public boolean isZero()
	{
		// This is false for non-numeric types. Because -0.0 == 0.0, negative zero counts as zero;
		// NaN does not.
		return ((m_valueType == ValueType.INTEGER) &&
			(((Long)m_value).longValue() == 0)) ||
			((m_valueType == ValueType.REAL) &&
			(((Double)m_value).doubleValue() == 0.0));
	}


  /**
	 * Returns whether the instance reference or instance reference set
   * has no object instance reference.
	 *
	 * @return  {@code true} if the value is empty; {@code false} otherwise.
   *
	 * @see ValueType.INSTANCE_REFERENCE
	 * @see ValueType.INSTANCE_REFERENCE_SET
   */
	public boolean isEmpty()
	{
		// Non-reference types are never empty. A reference or set is empty exactly when it holds
		// only its object name.
		return ((m_valueType == ValueType.INSTANCE_REFERENCE) ||
      (m_valueType == ValueType.INSTANCE_REFERENCE_SET)) &&
      (m_value.getClass() == String.class);
	}


  /**
	 * Returns the value instance for the value.
   * 
	 * @return  Value instance for value.
   */
	public final Serializable getValue()
	{
		return m_value;
	}


  /**
	 * Returns the Boolean value for the value.
   * 
	 * @return  Boolean value instance for value or FALSE.
   * 
	 * @see ValueType.BOOLEAN
   */
	public boolean getBooleanValue()
	{
		// A non-boolean gives false rather than an error, so callers must test isBoolean first
		// when the type matters.
		return (m_valueType == ValueType.BOOLEAN) &&
      ((Boolean)m_value).booleanValue();
	}


  /**
	 * Returns the integer value for the value.
   * 
	 * @return  Integer value instance for value or 0 if not numeric.
   * 
	 * @see ValueType.INTEGER
	 * @see ValueType.REAL
   */
	public long getIntegerValue()
	{
		// A real truncates toward zero under Java's long conversion: 2.9 becomes 2 and -2.9
		// becomes -2. NaN becomes 0, and values out of range clamp to Long.MIN_VALUE or
		// Long.MAX_VALUE.
		return ((m_valueType == ValueType.INTEGER) ||
      (m_valueType == ValueType.REAL)) ?
      ((Number)m_value).longValue() : 0;
	}


  /**
	 * Returns the real value for the value.
   * 
	 * @return  Real value instance for value or 0.0 if not numeric.
   * 
	 * @see ValueType.REAL
	 * @see ValueType.INTEGER
   */
	public double getRealValue()
	{
		return ((m_valueType == ValueType.INTEGER) ||
      (m_valueType == ValueType.REAL)) ?
			((Number)m_value).doubleValue() : 0.0;
	}


	/**
	 * Returns the string value for the value.
	 *
	 * @return  String value instance for value or null if not a string.
	 *
	 * @see ValueType.STRING
	 */
	public String getStringValue()
	{
		return (m_valueType == ValueType.STRING) ? (String)m_value : null;
	}


  /**
	 * Returns the instance reference value for the value.
   * 
	 * @return  Instance reference value instance for value, the first
	 * instance reference of a non-empty set, or null otherwise.
   * 
	 * @see ValueType.INSTANCE_REFERENCE
     */
	public InstanceReference getInstanceReference()
	{
		if ((m_valueType == ValueType.INSTANCE_REFERENCE) && (m_value.getClass() != String.class))
		{
			return (InstanceReference)m_value;
		}
		else if ((m_valueType == ValueType.INSTANCE_REFERENCE_SET) && (m_value.getClass() != String.class))
		{
			// A set yields its first element. Index 0 exists because empty sets are stored as a
			// name, never as an empty array.
			return ((InstanceReference[])m_value)[0];
		}
		else
		{
			return null;
		}
	}


  /**
	 * Returns the instance reference set value for the value.
   * 
	 * @return  Instance reference set value instance for value or empty set
	 * if not an an instance reference set.
   * 
	 * @see ValueType.INSTANCE_REFERENCE_SET
	 * @see ValueType.INSTANCE_REFERENCE
     */
	public InstanceReference[] getInstanceReferenceSet()
	{
		if ((m_valueType == ValueType.INSTANCE_REFERENCE) && (m_value.getClass() != String.class))
		{
			// A single reference is wrapped in a new one-element array on every call.
			return new InstanceReference[]{(InstanceReference)m_value};
		}
		else if ((m_valueType == ValueType.INSTANCE_REFERENCE_SET) && (m_value.getClass() != String.class))
		{
			// This returns the internal array itself, not a copy.
			return (InstanceReference[])m_value;
		}
		else
		{
			return EMPTY_INSTANCE_REFERENCE_SET;
		}
	}


  /**
	 * Returns the fragment reference value for the value.
   * 
	 * @return  Fragment reference value instance for value; else null.
   * 
	 * @see ValueType.FRAGMENT_REFERENCE
   */
	public FragmentReference getFragmentReference()
	{
		return (m_valueType == ValueType.FRAGMENT_REFERENCE) ?
      ((FragmentReference)m_value) : null;
	}


  /**
	 * Returns whether the value is of the same type as the given value.
   * 
	 * @param value  Second value.
   * 
	 * @return  <code>true</code> if values have the same type; else
   *   <code>false</code>.
   */
	public boolean hasSameType(Value value)
	{
		// getObjectName is "" for non-reference types, so there only the value type is compared.
		// For references the object names must also match, so A() and B() differ.
		return (value != null) &&
      (m_valueType == value.m_valueType) &&
      (getObjectName().equals(value.getObjectName()));
	}


	/**
   * Returns the object name for the value.
	 * <p>
	 * Object name must exist for instance reference and instance reference
	 * set values.
	 * </p>
   * 
   * @return  Object name for value.
   */
	public String getObjectName()
	{
		if (m_valueType == ValueType.INSTANCE_REFERENCE)
		{
			return (m_value.getClass() == String.class) ? ((String)m_value) :
        ((InstanceReference)m_value).getObjectName();
		}
		else if (m_valueType == ValueType.INSTANCE_REFERENCE_SET)
		{
			// Index 0 is safe because a stored array is never empty.
			return (m_value.getClass() == String.class) ? ((String)m_value) :
        ((InstanceReference[])m_value)[0].getObjectName();
		}
		else
		{
			return "";
		}
	}


	/**
	 * Appends a value formatted for display to {@code builder}. The formatted
   * value is suitable for OOA-Tool log file display.
	 *
	 * @param builder  {@code StringBuilder} to receive formatted value.
   *
	 * @throws NullPointerException  Builder is {@code null}.
   */
	public void format(StringBuilder builder)
	{
		if (builder == null)
		{
			throw new NullPointerException("Builder required");
		}
		switch (m_valueType)
    {
			case BOOLEAN:
				builder.append(((Boolean)m_value).booleanValue() ? "true" : "false");
				break;

			case INTEGER:
				builder.append(m_value.toString());
				break;

			case REAL:
				double dblValue = (Double)m_value;
				// NaN and the infinities go through Double.toString ("NaN", "Infinity") because
				// BigDecimal.valueOf throws NumberFormatException on them.
				if (!Double.isInfinite(dblValue) && !Double.isNaN(dblValue))
				{
					// BigDecimal.valueOf goes through Double.toString, so 1.0E10 has scale -9.
					// After setScale(1) it prints as "10000000000.0", and 1.5E-7 prints as
					// "0.00000015".
					BigDecimal realValue = BigDecimal.valueOf(dblValue);
					if (realValue.scale() <= 0)
					{
						// Show at least one fractional digit so the value reads
						// as a real.
						realValue = realValue.setScale(1);
					}
					// Fixed, non-localized notation.
					builder.append(realValue.toPlainString());
				}
				else
				{
					builder.append(m_value.toString());
				}
				break;

			case STRING:
				String stringValue = (String)m_value;
				// Output is quoted and each '$' or '"' is doubled. For example, a"b$ becomes
				// "a""b$$".
				builder.append('\"');
				for (int i=0, n=stringValue.length(); i < n; ++i)
				{
					char c = stringValue.charAt(i);
					// Escape '$' and '"' by doubling them.
					if ((c == '$') || (c == '\"'))
					{
						builder.append(c);
					}
					builder.append(c);
				}
				builder.append('\"');
				break;

			case INSTANCE_REFERENCE:
				if (m_value.getClass() == String.class)
				{
					// An empty reference prints as its object name followed by "()"; an empty set
					// prints with "{}".
					builder.append(m_value).append("()");
				}
				else
				{
				  InstanceReference instanceRef = (InstanceReference)m_value;
				  instanceRef.format(builder);
				}
				break;

			case INSTANCE_REFERENCE_SET:
				if (m_value.getClass() == String.class)
				{
					builder.append(m_value).append("{}");
				}
				else
				{
				  // A non-empty set prints as Name{r1,r2}, with each element formatted by its own
				  // format method and no spaces.
				  builder.append(getObjectName()).append('{');
				  InstanceReference[] instanceRefSet =
				    (InstanceReference[])m_value;
				  for (int i=0; i < instanceRefSet.length; ++i)
				  {
				    if (i > 0)
				    {
				      builder.append(',');
				    }
				    instanceRefSet[i].format(builder);
				  }
				  builder.append('}');
				}
				break;

			case FRAGMENT_REFERENCE:
			  FragmentReference fragmentRef = (FragmentReference)m_value;
			  fragmentRef.format(builder);
				break;

			default:
				throw new Error("Case required for "+m_valueType);

		} /* End switch. */

	} // End format(StringBuilder).


	/**
	 * Returns a {@code String} representation of the value. If the value is a
	 * {@code string}, then the value itself is returned. This method should
	 * be used for operations that require {@code string} operands to have an
	 * operand that is a {@code string} value as opposed to the escaped
	 * {@code string} returned by {@link #toString}, which is suitable for user
	 * display.
	 *
	 * @return  {@code String} to represent the value.
	 *
	 * @see #toString
	 */
	public String toPlainString()
	{
		// Only strings differ from toString: here the raw text ab"c is returned, while toString
		// gives "ab""c".
		if (m_valueType == ValueType.STRING)
		{
			return (String)m_value;
		}
		else
		{
			return toString();
		}
	}


	/**
	 * Returns a {@code String} representation of the value. This method returns
	 * a string suitable for OOA-Tool log file display.
	 *
	 * @see #getStringValue
	 */
	@Override
	public String toString()
	{
		StringBuilder buffer = new StringBuilder();
		format(buffer);
		return buffer.toString();
	}


}
