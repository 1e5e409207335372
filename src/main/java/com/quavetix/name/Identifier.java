package com.quavetix.name;

import java.io.Serializable;

/**
 * Identifier base class.  Identifiers are compared in a case-insensitive
 * manner.
 *
 * @see  Name  a simple identifier name
 */
public abstract class Identifier
  implements Comparable<Identifier>, Serializable {

  //
  // Public class methods
  //

  /**
   * static <T> T checkNotNull (T p_value, java.lang.String p_name)
   *
   * [public]
   *
   * Confirms that the value is not null
   *
   * @param  p_value  the value to check
   * @param  p_name   the exception message
   *
   * @return  the value
   *
   * @exception  java.lang.NullPointerException  If the value is null
   */
  public static <T> T checkNotNull (
    T    p_value,
    String p_name
  ) {
    // Returning the value lets a caller check an argument inline, for example inside a this(...)
    // call, where no statement may run first.
    if (p_value == null) {
      throw new NullPointerException (p_name);
    }

    return p_value;
  }


  /**
   * static <T extends Identifier> boolean equals (
   *          T p_left,
   *          T p_right)
   *
   * [public]
   *
   * Tests two identifiers for case-insensitive equality
   *
   * @param  p_left   the left hand side of the comparison
   * @param  p_right  the right hand side of the comparison
   *
   * @return  true, if the two identifiers are equals, or false otherwise
   * 
   * @see  #equals
   */
  public static <T extends Identifier> boolean equals (
    T p_left,
    T p_right
  ) {
    boolean result;
    // Two nulls are equal, and a null never equals a non-null identifier.
    if (p_left == null) {
      result = (p_right == null);
    }
    else {
      // A null right side yields false here because instanceof is false for null.
      result = p_left.equals (p_right);
    }

    return result;
  }


  /**
   * static <T extends Identifier> boolean exactlyEquals (
   *          T p_left,
   *          T p_right)
   *
   * [public]
   *
   * Tests two identifiers for exact case equality
   *
   * @param  p_left   the left hand side of the comparison
   * @param  p_right  the right hand side of the comparison
   *
   * @return  true, if the two identifiers are exactly equals, or false
   *          otherwise
   * 
   * @see  #exactlyEquals
   */
  public static <T extends Identifier> boolean exactlyEquals (
    T p_left,
    T p_right
  ) {
    boolean result;
    // Null handling matches equals: two nulls match, and a single null does not.
    if (p_left == null) {
      result = (p_right == null);
    }
    else {
      result = p_left.exactlyEquals (p_right);
    }

    return result;
  }


  /**
   * static String toString (Identifier p_identifier)
   *
   * [public]
   *
   * Returns an identifier's string form
   *
   * @param  p_identifier  the identifier
   *
   * @return  the identifier's string form, or an empty string if the
   *          identifier is null
   *
   * @see  #toString()
   */
  public static String toString (Identifier p_identifier) {
    return (p_identifier != null)
           ? p_identifier.toString ()
           : "";
  }


  //
  // Instance variables
  //

  private transient String m_lowerCaseID;
  /**
   * Both cached IDs are transient, so after deserialization they are null and are rebuilt on first
   * use.
   */
  private transient String m_camelCaseID;


  //
  // Constructor
  //

  /**
   * Identifier ()
   *
   * [protected]
   *
   * Constructs an identifier
   */
  protected Identifier () {
  }


  //
  // Public instance method
  //

  /**
   * java.lang.String getLowerCaseID ()
   *
   * [public]
   *
   * Returns the identifier ID in lower case
   *
   * @return  the identifier ID in lower case
   */
  public String getLowerCaseID () {
    String result = m_lowerCaseID;
    if (result == null) {
      // Interning makes equal lower-case IDs the same reference, and equals relies on that. If two
      // threads race here, the work is only repeated, provided createLowerCaseID returns equal
      // strings on each call.
      m_lowerCaseID = result = createLowerCaseID ().intern ();
    }

    return result;
  }


  /**
   * protected java.lang.String createLowerCaseID ()
   *
   * [protected]
   *
   * Creates a lower case identifier
   *
   * @return  a lower case identifier
   */
  protected abstract String createLowerCaseID ();


  /**
   * java.lang.String getCamelCaseID ()
   *
   * [public]
   *
   * Returns the identifier ID in camel case
   *
   * @return  the identifier ID in camel case
   */
  public String getCamelCaseID () {
    String result = m_camelCaseID;
    if (result == null) {
      m_camelCaseID = result = createCamelCaseID ().intern ();
    }

    return result;
  }


  /**
   * protected java.lang.String createCamelCaseID ()
   *
   * [protected]
   *
   * Creates a camel case identifier
   *
   * @return  a camel case identifier
   */
  protected abstract String createCamelCaseID ();


  /**
   * abstract boolean exactlyEquals (Identifier p_identifier)
   *
   * [public abstract]
   *
   * Tests two identifiers for exact case equality
   *
   * @param  p_identifier  the other identifier to compare to
   *
   * @return  true, if the two identifiers are exactly equals, or false
   *          otherwise
   * 
   * @see  #exactlyEquals
   */
  public abstract boolean exactlyEquals (Identifier p_identifier);


  /**
   * int hashCode ()
   *
   * [public]
   *
   * Returns the hash code value for this identifier
   *
   * @return  the hash code value for this identifier
   */
  public int hashCode () {
    // Hashing the lower-case ID keeps hashCode consistent with equals and compareTo. Equality
    // ignores the concrete subclass, so any two identifiers with the same lower-case ID are equal.
    return getLowerCaseID ().hashCode ();
  }


  /**
   * boolean equals (java.lang.Object p_other)
   *
   * [public]
   *
   * Tests two identifiers for case-insensitive equality
   *
   * @param  p_other  the other identifier to compare to
   *
   * @return  true, if the two identifiers are equals, or false otherwise
   * 
   * @see  #equals
   */
  public boolean equals (Object p_other) {
    // Lower case IDs are interned, so reference comparison suffices
    return (p_other instanceof Identifier) &&
           (getLowerCaseID () == ((Identifier) p_other).getLowerCaseID ());
  }


  /**
   * java.lang.String toString ()
   *
   * [public]
   *
   * Returns the string form of the identifier
   *
   * @return  the string form of the identifier
   */
  public String toString () {
    // The camel-case form is returned, so its text may differ in case from the ID used for
    // equality.
    return getCamelCaseID ();
  }


  /**
   * int compareTo (Identifier p_identifier)
   *
   * [public]
   *
   * Compares two identifiers for case-insensitive ordering
   *
   * @param  p_identifier  the other identifier to compare to
   *
   * @return  a negative integer, zero, or a positive integer as this ID is
   *          less than, equal to, or greater than the specified ID
   */
  public int compareTo (Identifier p_identifier) {
    if (p_identifier == null) {
      // Null is rejected explicitly, as Comparable requires, rather than being ordered first.
      throw new NullPointerException ("Identifier required");
    }

    // Ordering is String.compareTo on the lower-case IDs, so it is zero exactly when equals is
    // true.
    return getLowerCaseID ().compareTo (p_identifier.getLowerCaseID ());
  }
}
