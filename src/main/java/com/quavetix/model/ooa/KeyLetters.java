package com.quavetix.model.ooa;

import com.quavetix.name.Name;
import com.quavetix.name.QualifiedName;

/**
 * A KeyLetters is a Name used to distinguish an object from any other object
 * in the information model.  It consists of an underlying Letters name with
 * optional Letters prefix and optional numeric qualifier.
 */
public class KeyLetters extends QualifiedName {

    /* properties */
    // prefix letters, if any (null if none)
    private Letters m_prefixLetters = null;
    // numeric qualifier, if any (null if none)
    private NumericQualifier m_numericQualifier = null;

    /**
     * Constructor for KeyLetters without prefix.
     *
     * @param letters  the object label
     */
    public KeyLetters( Letters letters ) {
        // No qualifiers: the trailing count is 0 and the array is empty, so the prefix and numeric
        // qualifier getters return null.
        super( letters, 0, false, new Name[0] );
    }

    /**
     * Constructor for KeyLetters with prefix.
     *
     * @param letters        the object label
     * @param prefixLetters  the prefix letters
     */
    public KeyLetters( Letters letters, Letters prefixLetters ) {
        // Prefix letters are a qualifier that is not counted as trailing, so the count remains 0.
        super( letters, 0, false, new Name[] { prefixLetters } );
        m_prefixLetters = prefixLetters;
    }

    /**
     * Constructor for KeyLetters (without prefix) with numeric qualifier.
     *
     * @param letters           the object label
     * @param numericQualifier  the qualifier, if any
     */
    public KeyLetters( Letters letters, NumericQualifier numericQualifier ) {
        // The numeric qualifier alone counts as one trailing qualifier.
        super( letters, 1, false, new Name[] { numericQualifier } );
        m_numericQualifier = numericQualifier;
    }

    /**
     * Constructor for KeyLetters with prefix and numeric qualifier.
     *
     * @param letters           the object label
     * @param prefixLetters     the prefix letters
     * @param numericQualifier  the qualifier, if any
     */
    public KeyLetters( Letters letters, Letters prefixLetters,
                       NumericQualifier numericQualifier ) {
        // The prefix comes first and the numeric qualifier last, with the trailing count set to 1.
        // The array order, the count and the two fields must stay consistent.
        super( letters, 1, false, new Name[] { prefixLetters, numericQualifier } );
        m_prefixLetters = prefixLetters;
        m_numericQualifier = numericQualifier;
    }

    /**
     * Returns the object label Letters (same as <code>getUnqualifiedName()</code>
     * cast to Letters).
     *
     * @return the Letters form of the object label
     */
    public Letters getLetters() {
        // Safe cast, since Letters is always the unqualified name passed by these constructors.
        return (Letters)super.getUnqualifiedName();
    }

    /**
     * Returns the prefix letters, if any.
     *
     * @return  the prefix letters or <code>null</code> if none.
     */
    public final Letters getPrefixLetters() {
        return m_prefixLetters;
    }

    /**
     * Returns the numeric qualifier, if any.
     *
     * @return  the numeric qualifier or <code>null</code> if none.
     */
    public final NumericQualifier getNumericQualifier() {
        return m_numericQualifier;
    }

}
