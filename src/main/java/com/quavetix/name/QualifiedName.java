package com.quavetix.name;

/**
 * Qualified Name model.
 *
 * @see  Name  a simple identifier name
 */
public class QualifiedName
  extends Identifier {

  //
  // Static class methods
  //

  /**
   * static Name[] addQualifiers (
   *          Name[]  p_qualifiers,
   *          int     p_additionalQualifiers,
   *          Name    ... p_additionalTrailingQualifiers)
   *
   * [public]
   *
   * Adds zero or more leading and/or trailing qualifiers to an existing set of
   * qualifiers
   *
   * @param  p_qualifiers                   the original qualifiers to which to
   *                                        add qualifiers (not cloned)
   * @param  p_additionalQualifiers         the number of the additional
   *                                        qualifiers, taken from the end of
   *                                        the additional qualifiers array,
   *                                        that are appended after the
   *                                        original qualifiers
   * @param  p_additionalTrailingQualifiers the additional qualifiers; those
   *                                        that are not trailing are placed
   *                                        before the original qualifiers
   *
   * @return  the new qualifier array with any additional qualifiers added
   *
   * @exception  java.lang.NullPointerException  If any array is null
   * @exception  java.lang.IllegalArgumentException If the trailing qualifier
   *                                                count is out of range
   */
  public static Name[] addQualifiers (
    Name[] p_qualifiers,
    int    p_additionalQualifiers,
    Name   ... p_additionalTrailingQualifiers
  ) {
    //
    // Take care of the easy cases
    //

    if (p_qualifiers == null) {
      // The result holds the first (length - count) additional names, then the originals, then the
      // last count additional names. Example: originals [A, B], additional [X, Y, Z] and count 1
      // give [X, Y, A, B, Z].
      throw new NullPointerException ("Qualifiers required");
    }

    if (p_additionalTrailingQualifiers == null) {
      throw new NullPointerException ("Additional qualifiers required");
    }

    int t_value = p_qualifiers.length;
    if (t_value == 0) {
      // When either array is empty, the other array is returned as is, not copied. On these paths
      // the count is not range-checked.
      return p_additionalTrailingQualifiers;
    }

    int t_qualifiers = p_additionalTrailingQualifiers.length;
    if (t_qualifiers == 0) {
      return p_qualifiers;
    }

    if (
        (p_additionalQualifiers < 0) ||
        (p_additionalQualifiers > t_qualifiers)
       ) {
      throw new IllegalArgumentException (
               "Additional trailing qualifier count out of range: 0 <= " +
               p_additionalQualifiers +
               " <= " +
               t_qualifiers);
    }

    //
    // If we got here then we have to do some work.
    //

    Name[] t_newQualifiers =
      new Name[t_value + t_qualifiers];

    // The leading additions are the ones at the front of the additional array. With count 1 of 3,
    // indices 0 and 1 lead.
    int t_leadingQualifiers = t_qualifiers - p_additionalQualifiers;

    //
    // Copy in any leading qualifiers
    //

    if (t_leadingQualifiers > 0) {
      System.arraycopy (p_additionalTrailingQualifiers,
                        0,
                        t_newQualifiers,
                        0,
                        t_leadingQualifiers);
    }

    //
    // Copy in the existing values
    //

    System.arraycopy (p_qualifiers,
                      0,
                      t_newQualifiers,
                      t_leadingQualifiers,
                      t_value);

    //
    // Copy in the any trailing qualifiers
    //

    if (p_additionalQualifiers > 0) {
      // The trailing additions start where the leading ones ended and are placed after the
      // originals.
      System.arraycopy (p_additionalTrailingQualifiers,
                        t_leadingQualifiers,
                        t_newQualifiers,
                        t_leadingQualifiers + t_value,
                        p_additionalQualifiers);
    }

    return t_newQualifiers;
  }


  //
  // Instance variables
  //

  private Name    m_unqualifiedName;
  /**
   * Qualifiers are stored left to right. Indices below length - m_trailingQualifierCount come
   * before the unqualified name, and the rest follow it in order.
   */
  private Name[]  m_qualifiers;
  /**
   * This is always within 0..m_qualifiers.length, because the main constructor checks it.
   */
  private int     m_trailingQualifierCount;
  /**
   * When false, the parts are joined with no separator in both IDs.
   */
  private boolean m_namePartitioningSignificant;


  //
  // Constructors
  //

  /**
   * QualifiedName (
   *   Name  p_unqualifiedName,
   *   Name  ... p_qualifiers)
   *
   * [public]
   *
   * Constructs a qualified name with an unqualified name and zero or more
   * qualifiers.  Qualifier order is left to right.  All qualifiers are treated
   * as leading qualifiers.
   *
   * @param  p_unqualifiedName  the unqualified name
   * @param  p_qualifiers       the qualifiers
   *
   * @exception  java.lang.NullPointerException If the unqualified name is null
   *                                            or any of the qualifiers are
   *                                            null
   */
  public QualifiedName (
    Name     p_unqualifiedName,
    Name     ... p_qualifiers) {
    // All qualifiers lead, and qualifier partitioning is significant.
    this (p_unqualifiedName, 0, true, p_qualifiers);
  }


  /**
   * QualifiedName (
   *   Name  p_unqualifiedName,
   *   int   p_trailingQualifierCount,
   *   Name  ... p_qualifiers)
   *
   * [public]
   *
   * Constructs a qualified name with an unqualified name and zero or more
   * qualifiers.  Qualifier order is left to right.  The last trailing
   * qualifier count qualifiers form a contiguous sequence after the
   * unqualified name; the remaining qualifiers form a contiguous sequence
   * before it.
   *
   * @param  p_unqualifiedName       the unqualified name
   * @param  p_trailingQualifierCount the number of trailing qualifiers.
   * @param  p_qualifiers            the qualifiers
   *
   * @exception  java.lang.NullPointerException If the unqualified name is null
   *                                            or any of the qualifiers are
   *                                            null
   * @exception  java.lang.IllegalArgumentException If the trailing qualifier
   *                                                count is not valid
   */
  public QualifiedName (
    Name     p_unqualifiedName,
    int      p_trailingQualifierCount,
    Name     ... p_qualifiers) {
    this (p_unqualifiedName, p_trailingQualifierCount, true, p_qualifiers);
  }


  /**
   * QualifiedName (
   *   Name  p_unqualifiedName,
   *   int   p_trailingQualifierCount,
   *   boolean p_namePartitioningSignificant,
   *   Name  ... p_qualifiers)
   *
   * [public]
   *
   * Constructs a qualified name with an unqualified name and zero or more
   * qualifiers.  Qualifier order is left to right.  The last trailing
   * qualifier count qualifiers form a contiguous sequence after the
   * unqualified name; the remaining qualifiers form a contiguous sequence
   * before it.
   *
   * @param  p_unqualifiedName       the unqualified name
   * @param  p_trailingQualifierCount the number of trailing qualifiers.
   * @param  p_namePartitioningSignificant               whether the qualifier
   *                                                    delimiters are
   *                                                    included in the IDs
   * @param  p_qualifiers                       the qualifiers
   *
   * @exception  java.lang.NullPointerException If the unqualified name is null
   *                                            or any of the qualifiers are
   *                                            null
   * @exception  java.lang.IllegalArgumentException If the trailing qualifier
   *                                                count is not valid
   */
  public QualifiedName (
    Name     p_unqualifiedName,
    int      p_trailingQualifierCount,
    boolean  p_namePartitioningSignificant,
    Name     ... p_qualifiers) {

    //
    // Clone the array and explicitly check values.
    //

    if (p_unqualifiedName == null) {
      throw new NullPointerException ("Unqualified name required");
    }

    if (p_qualifiers == null) {
      throw new NullPointerException ("Qualifiers required");
    }
    // Cloning before the null scan means the stored array is the one that was checked. Later
    // changes to the caller's array cannot insert nulls or alter this name.
    p_qualifiers = p_qualifiers.clone ();

    int t_qualifiers = p_qualifiers.length;
    for (int t_index = 0; t_index < t_qualifiers; t_index++) {
      if (p_qualifiers[t_index] == null) {
        throw new NullPointerException (
                "Qualifier " + t_index + " required");
      }
    }

    // Zero makes every qualifier leading, and the full qualifier count makes every qualifier
    // trailing.
    if (
        (p_trailingQualifierCount < 0)
         ||
        (p_trailingQualifierCount > t_qualifiers)
       ) {
      throw new IllegalArgumentException (
                  "Trailing qualifier count out of range: 0 <= " +
                  p_trailingQualifierCount +
                  " <= " +
                  t_qualifiers);
    }

    m_unqualifiedName = p_unqualifiedName;
    m_qualifiers = p_qualifiers;
    m_trailingQualifierCount = p_trailingQualifierCount;
    m_namePartitioningSignificant = p_namePartitioningSignificant;
  }


  /**
   * QualifiedName (
   *   QualifiedName  p_unqualifiedName,
   *   Name           ... p_additionalTrailingQualifiers)
   *
   * [public]
   *
   * Constructs a qualified name using an existing qualified name's
   * unqualified name, qualifiers and trailing qualifier count, with
   * additional leading qualifiers.
   *
   * @param  p_unqualifiedName    the qualified name to extend
   * @param  p_additionalTrailingQualifiers            the additional leading
   *                              qualifiers
   *
   * @exception  java.lang.NullPointerException If the qualified name is null
   *                                            or any of the qualifiers are
   *                                            null
   */
  public QualifiedName (
    QualifiedName  p_unqualifiedName,
    Name           ... p_additionalTrailingQualifiers) {
    // All additional names lead. True is passed, so the new name has significant partitioning even
    // if the source name did not.
    this (p_unqualifiedName, 0, true, p_additionalTrailingQualifiers);
  }


  /**
   * QualifiedName (
   *   QualifiedName  p_unqualifiedName,
   *   int            p_additionalQualifiers,
   *   Name           ... p_additionalTrailingQualifiers)
   *
   * [public]
   *
   * Constructs a qualified name using an existing qualified name's
   * unqualified name and qualifiers, with additional qualifiers of which the
   * last given number are trailing qualifiers and the rest leading
   * qualifiers.
   *
   * @param  p_unqualifiedName    the unqualified name and underlying qualifiers
   * @param  p_additionalQualifiers            the number of additional
   *                              qualifiers that are trailing qualifiers
   * @param  p_additionalTrailingQualifiers     the additional qualifiers
   *
   * @exception  java.lang.NullPointerException If the qualified name is null
   *                                            or any of the qualifiers are
   *                                            null
   * @exception  java.lang.IllegalArgumentException If the trailing qualifier
   *                                                count is not valid
   */
  public QualifiedName (
    QualifiedName  p_unqualifiedName,
    int            p_additionalQualifiers,
    Name           ... p_additionalTrailingQualifiers) {
    // True is passed here too, whatever the source name's partitioning flag.
    this (p_unqualifiedName, p_additionalQualifiers, true, p_additionalTrailingQualifiers);
  }


  /**
   * QualifiedName (
   *   QualifiedName  p_unqualifiedName,
   *   int            p_additionalQualifiers,
   *   boolean        p_namePartitioningSignificant,
   *   Name           ... p_additionalTrailingQualifiers)
   *
   * [public]
   *
   * Constructs a qualified name using an existing qualified name's
   * unqualified name and qualifiers, with additional qualifiers of which the
   * last given number are trailing qualifiers and the rest leading
   * qualifiers.
   *
   * @param  p_unqualifiedName    the unqualified name and underlying qualifiers
   * @param  p_additionalQualifiers            the number of additional
   *                              qualifiers that are trailing qualifiers
   * @param  p_namePartitioningSignificant       whether the qualifier
   *                              delimiters are included in the IDs
   * @param  p_additionalTrailingQualifiers      the additional qualifiers
   *
   * @exception  java.lang.NullPointerException If the qualified name is null
   *                                            or any of the qualifiers are
   *                                            null
   * @exception  java.lang.IllegalArgumentException If the trailing qualifier
   *                                                count is not valid
   */
  public QualifiedName (
    QualifiedName  p_unqualifiedName,
    int            p_additionalQualifiers,
    boolean        p_namePartitioningSignificant,
    Name           ... p_additionalTrailingQualifiers) {
    // checkNotNull must run in the argument list, because nothing may precede this(...) and the
    // source is dereferenced there. Arguments are evaluated left to right, so a null source fails
    // with this message first. The new trailing count adds the source's count to the added
    // trailing names, and addQualifiers appends those after the source's own trailing qualifiers.
    // Example: source qualifiers [A, B] with 1 trailing, plus additions [X, Z] with count 1, give
    // [X, A, B, Z] with 2 trailing, so B and Z follow the unqualified name. Nulls among the
    // additions are caught by the main constructor.
    this (
      Identifier.checkNotNull (
        p_unqualifiedName,
        "Qualified name required").getUnqualifiedName (),
      p_unqualifiedName.getTrailingQualifierCount () + p_additionalQualifiers,
      p_namePartitioningSignificant,
      QualifiedName.addQualifiers (
        p_unqualifiedName.getQualifiers (),
        p_additionalQualifiers,
        p_additionalTrailingQualifiers));
  }


  //
  // Public instance methods
  //

  /**
   * getUnqualifiedName ()
   *
   * [public final]
   *
   * Returns the unqualified name
   *
   * @return  the unqualified name
   */
  public final Name getUnqualifiedName () {
    return m_unqualifiedName;
  }


  /**
   * Name[] getQualifiers ()
   *
   * [public]
   *
   * Returns a copy of the qualifiers
   *
   * @return  a copy of the qualifiers
   *
   * @see  #getQualifierCount
   */
  public Name[] getQualifiers () {
    return m_qualifiers.clone ();
  }


  /**
   * int getQualifierCount ()
   *
   * [public]
   *
   * Returns the number of qualifiers
   *
   * @return  the number of qualifiers
   *
   * @see  #getQualifiers
   */
  public int getQualifierCount () {
    return m_qualifiers.length;
  }


  /**
   * void checkQualifierIndex (int p_index)
   *
   * [protected]
   *
   * Verifies that the index is valid
   *
   * @param p_index the 0 based qualifier position
   * @exception java.lang.IllegalArgumentException
   *            If the index isn't valid
   */
  protected void checkQualifierIndex (int p_index) {
    int t_count = m_qualifiers.length;

    // A bad index is reported as IllegalArgumentException, not ArrayIndexOutOfBoundsException.
    if ((p_index < 0) ||
        (p_index >= t_count)) {
      throw new IllegalArgumentException (
                  "Index out of range: 0 <= " +
                  p_index +
                  " < " +
                  t_count);
    }
  }


  /**
   * Name getQualifier (int p_index)
   *
   * [public]
   *
   * Returns the qualifier at the index specified
   *
   * @param  p_index  the 0 based qualifier position
   *
   * @return  the qualifier at the index specified
   *
   * @exception  java.lang.IllegalArgumentException If the index is out of range
   */
  public Name getQualifier (int p_index) {
    checkQualifierIndex (p_index);

    return m_qualifiers[p_index];
  }


  /**
   * final int getTrailingQualifierCount ()
   *
   * [public final]
   *
   * Returns the trailing qualifier count, i.e. the number of contiguous
   * qualifiers after the unqualified name.
   *
   * @return  the trailing qualifier count
   */
  public final int getTrailingQualifierCount () {
    return m_trailingQualifierCount;
  }


  /**
   * boolean isNamePartitioningSignificant ()
   *
   * [public final]
   *
   * Returns whether the qualifier delimiters are included in the IDs of this
   * qualified name.
   *
   * @return  whether the qualifier delimiters are included in the IDs of
   *          this qualified name
   */
  public final boolean isNamePartitioningSignificant () {
    return m_namePartitioningSignificant;
  }


  /**
   * java.lang.String getLeadingIDQualifierSuffix (
   *                    int     p_index,
   *                    boolean p_camelCase)
   *
   * [protected]
   *
   * Returns the appropriate leading qualifier ID part separator suffix.
   *
   * @param  p_index     the 0 based index of the qualifier
   * @param  p_camelCase whether to test as a camel-case ID
   *
   * @return  the appropriate leading qualifier ID part separator suffix
   */
  protected String getLeadingIDQualifierSuffix (
    int     p_index,
    boolean p_camelCase
  ) {
    String t_suffix;
    // Either neighbor being significant in the form being built gives "__", otherwise "_". Nothing
    // is used when qualifier partitioning is off. The neighbor is the next leading qualifier, or
    // the unqualified name for the last leading qualifier.
    if (m_namePartitioningSignificant) {
      if (
          isWordPartitioningSignificant (
            m_qualifiers[p_index],
            p_camelCase) ||
          isWordPartitioningSignificant (
            getNameAfterLeadingQualifier (p_index),
            p_camelCase)
         ) {
        t_suffix = "__";
      }
      else {
        t_suffix = "_";
      }
    }
    else {
      t_suffix = "";
    }
    return t_suffix;
  }


  /**
   * java.lang.String getTrailingIDQualifierPrefix (
   *                    int     p_index,
   *                    boolean p_camelCase)
   *
   * [protected]
   *
   * Returns the appropriate trailing qualifier ID part separator prefix.
   *
   * @param  p_index     the 0 based index of the qualifier
   * @param  p_camelCase whether to test as a camel-case ID
   *
   * @return  the appropriate trailing qualifier ID part separator prefix
   */
  protected String getTrailingIDQualifierPrefix (
    int     p_index,
    boolean p_camelCase
  ) {
    String t_prefix;
    // This mirrors the leading case. The neighbor is the previous trailing qualifier, or the
    // unqualified name for the first trailing qualifier.
    if (m_namePartitioningSignificant) {
      if (
          isWordPartitioningSignificant (
            m_qualifiers[p_index],
            p_camelCase) ||
          isWordPartitioningSignificant (
            getNameBeforeTrailingQualifier (p_index),
            p_camelCase)
         ) {
        t_prefix = "__";
      }
      else {
        t_prefix = "_";
      }
    }
    else {
      t_prefix = "";
    }
    return t_prefix;
  }


  /**
   * boolean isWordPartitioningSignificant (Name p_name, boolean p_camelCase)
   *
   * [protected]
   *
   * Returns whether the name part delimiters are significant for the name
   * argument
   *
   * @param  p_name      a name to check
   * @param  p_camelCase whether to test as a camel-case ID
   *
   * @return  whether the name part delimiters are significant for this name
   */
  protected boolean isWordPartitioningSignificant (
    Name     p_name,
    boolean  p_camelCase
  ) {
    boolean t_result;
    if (p_camelCase) {
      // The camel-case test looks for an underscore in the name's camel ID, while the lower-case
      // test asks the name itself. So the two IDs may pick different separators, not only
      // different case.
      t_result = p_name.getCamelCaseID ().indexOf ('_') >= 0;
    }
    else {
      t_result = p_name.isWordPartitioningSignificant ();
    }
    return t_result;
  }


  /**
   * Name getNameAfterLeadingQualifier (int p_index)
   *
   * [protected]
   *
   * Returns the name that is immediately after the leading qualifier
   *
   * @param  p_index  the 0 based index of the leading qualifier
   *
   * @return  the name that is immediately after the leading qualifier
   */
  protected Name getNameAfterLeadingQualifier (int p_index) {
    Name t_result;
    // Example: 3 qualifiers with 1 trailing leave indices 0 and 1 leading. Index 0 is followed by
    // qualifier 1, and index 1 by the unqualified name.
    if ((p_index + 1) < (m_qualifiers.length - m_trailingQualifierCount)) {
      t_result = m_qualifiers[p_index + 1];
    }
    else {
      t_result = m_unqualifiedName;
    }
    return t_result;
  }


  /**
   * Name getNameBeforeTrailingQualifier (int p_index)
   *
   * [protected]
   *
   * Returns the name that is immediately before the trailing qualifier
   *
   * @param  p_index  the 0 based index of the trailing qualifier
   *
   * @return  the name that is immediately before the trailing qualifier
   */
  protected Name getNameBeforeTrailingQualifier (int p_index) {
    Name t_result;
    // Example: 4 qualifiers with 2 trailing make indices 2 and 3 trailing. Index 2 is preceded by
    // the unqualified name, and index 3 by qualifier 2.
    if ((p_index - 1) >= (m_qualifiers.length - m_trailingQualifierCount)) {
      t_result = m_qualifiers[p_index - 1];
    }
    else {
      t_result = m_unqualifiedName;
    }
    return t_result;
  }


  //
  // Base class method overrides
  //

  /**
   * createLowerCaseID ()
   * [protected]
   *
   * Creates a lower case identifier
   *
   * @return  a lower case identifier
   */
  @Override
  protected String createLowerCaseID () {
    StringBuilder t_id = new StringBuilder ();

    int t_qualifiers = m_qualifiers.length;
    // The base class interns this result and equals compares it by reference, so it must depend
    // only on this name's fields. With partitioning off, different splits of the same parts give
    // the same ID and so compare equal.
    int t_leadingQualifierCount = t_qualifiers - m_trailingQualifierCount;
    for (int t_index = 0; t_index < t_leadingQualifierCount; t_index++) {
      t_id.append (m_qualifiers[t_index].getLowerCaseID ()).append (
             getLeadingIDQualifierSuffix (t_index, false));
    }

    t_id.append (m_unqualifiedName.getLowerCaseID ());

    for (int t_index = t_leadingQualifierCount;
         t_index < t_qualifiers;
         t_index++
        ) {
      t_id.append (getTrailingIDQualifierPrefix (t_index, false)).append (
             m_qualifiers[t_index].getLowerCaseID ());
    }

    return t_id.toString ();
  }


  /**
   * java.lang.String createCamelCaseID ()
   *
   * [protected]
   *
   * Creates a camel case identifier
   *
   * @return  a camel case identifier
   */
  @Override
  protected String createCamelCaseID () {
    StringBuilder t_id = new StringBuilder ();

    int t_qualifiers = m_qualifiers.length;
    // Example: parts whose camel IDs are Pkg, Type and Tag, none containing an underscore, give
    // Pkg_Type_Tag. If the middle part were My_Type, both separators would become double:
    // Pkg__My_Type__Tag.
    int t_leadingQualifierCount = t_qualifiers - m_trailingQualifierCount;
    for (int t_index = 0; t_index < t_leadingQualifierCount; t_index++) {
      t_id.append (m_qualifiers[t_index].getCamelCaseID ()).append (
             getLeadingIDQualifierSuffix (t_index, true));
    }

    t_id.append (m_unqualifiedName.getCamelCaseID ());

    for (int t_index = t_leadingQualifierCount;
         t_index < t_qualifiers;
         t_index++
        ) {
      t_id.append (getTrailingIDQualifierPrefix (t_index, true)).append (
             m_qualifiers[t_index].getCamelCaseID ());
    }

    return t_id.toString ();
  }


  /**
   * exactlyEquals (Identifier p_identifier)
   * [public]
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
  @Override
  public boolean exactlyEquals (Identifier p_identifier) {
    //
    // First test the easy cases
    //
    if (!(p_identifier instanceof QualifiedName)) {
      // A null argument also returns false here, since instanceof is false for null.
      return false;
    }

    QualifiedName t_qualifiedName = (QualifiedName) p_identifier;

    // This equality is structural. Unlike equals, names with the same lower-case ID but a
    // different split, trailing count or partitioning flag are not exactly equal. The cheap field
    // checks run before the per-qualifier loop.
    if (
        (!m_unqualifiedName.exactlyEquals (t_qualifiedName.m_unqualifiedName)) ||
        (m_trailingQualifierCount != t_qualifiedName.m_trailingQualifierCount) ||
        (m_namePartitioningSignificant != t_qualifiedName.m_namePartitioningSignificant)
       ) {
       return false;
    }

    int t_count = m_qualifiers.length;
    if (t_count != t_qualifiedName.m_qualifiers.length) {
      return false;
    }

    //
    // If we are here then try the hard cases
    //

    for (int t_index = 0; t_index < t_count; t_index++) {
      if(!m_qualifiers[t_index].exactlyEquals (t_qualifiedName.m_qualifiers[t_index])) {
        return false;
      }
    }

    return true;
  }
}
