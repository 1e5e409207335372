package com.quavetix.model.ooa;

import com.quavetix.name.Name;
import com.quavetix.name.QualifiedName;

/**
 * An EventLabel is a Name used to distinguish an event from any other event in
 * the model.  It consists of an underlying Letters name with optional Letters
 * prefix and optional numeric qualifier.
 */
public class EventLabel extends QualifiedName {

    /* properties */
    // prefix letters, if any (null if none)
    private Letters m_prefixLetters = null;
    // numeric qualifier, if any (null if none)
    private NumericQualifier m_numericQualifier = null;

    /**
     * Constructor for EventLabel without prefix.
     *
     * @param letters  the event label
     */
    public EventLabel( Letters letters ) {
        // No qualifiers, so the trailing count is 0, the array is empty, and both the prefix and
        // the numeric qualifier stay null.
        super( letters, 0, false, new Name[0] );
    }

    /**
     * Constructor for EventLabel with prefix.
     *
     * @param letters        the event label
     * @param prefixLetters  the prefix letters
     */
    public EventLabel( Letters letters, Letters prefixLetters ) {
        // The prefix is passed as a qualifier that is not counted as trailing, so the trailing
        // count stays 0.
        super( letters, 0, false, new Name[] { prefixLetters } );
        m_prefixLetters = prefixLetters;
    }

    /**
     * Constructor for EventLabel (without prefix) with numeric qualifier.
     *
     * @param letters           the event label
     * @param numericQualifier  the qualifier, if any
     */
    public EventLabel( Letters letters, NumericQualifier numericQualifier ) {
        // A numeric qualifier on its own is counted as one trailing qualifier.
        super( letters, 1, false, new Name[] { numericQualifier } );
        m_numericQualifier = numericQualifier;
    }

    /**
     * Constructor for EventLabel with prefix and numeric qualifier.
     *
     * @param letters           the event label
     * @param prefixLetters     the prefix letters
     * @param numericQualifier  the qualifier, if any
     */
    public EventLabel( Letters letters, Letters prefixLetters,
                       NumericQualifier numericQualifier ) {
        // The prefix comes first and the numeric qualifier last, with a trailing count of 1. Keep
        // the array order, the count and the fields below in step.
        super( letters, 1, false, new Name[] { prefixLetters, numericQualifier } );
        m_prefixLetters = prefixLetters;
        m_numericQualifier = numericQualifier;
    }

    /**
     * Returns the event label Letters (same as <code>getUnqualifiedName()</code>
     * cast to Letters).
     *
     * @return the Letters form of the event label
     */
    public Letters getLetters() {
        // The cast holds because every constructor passes Letters as the unqualified name.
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
