package com.quavetix.model.ooa;

import com.quavetix.name.NameFormat;
import com.quavetix.util.StringHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * An IdentifierID is an identifier used during modeling for identifiers and
 * identifier references.  A single 'I' character prefix is followed by a
 * numeric part.  Instances are cached and reused.
 */
public class IdentifierID extends SimpleID {

    /* static */
    /** a cache of IdentifierID names for reuse */
    private static Map<String,IdentifierID> s_nameCache = null;

    /** the UNDEFINED IdentifierID (I0) */
    public static IdentifierID UNDEFINED = valueOf( "I0" );

    /**
     * Returns an IdentifierID instance for the given <code>String</code>.
     *
     * @param   nameString   the string containing a number
     *
     * @return  the IdentifierID instance, or <code>null</code> if the string
     *          is not a valid IdentifierID.
     */
    public static IdentifierID valueOf( String nameString ) {
        return valueOf( nameString, null );
    }

    /**
     * Returns an IdentifierID instance for the given <code>String</code>.
     *
     * @param   nameString   the string containing a number
     *
     * @return  the IdentifierID instance, or the given default value, if the name
     *          string is not a valid IdentifierID.
     */
    public static IdentifierID valueOf( String nameString, IdentifierID defaultValue ) {

        // handle invalid name
        if( !isIdentifierID( nameString ) ) {
            // With a null default, the one-argument form returns null when the string is not an
            // IdentifierID.
            return defaultValue;
        }  // if()

        // construct the name
        synchronized( IdentifierID.class ) {
            // Created on first use because UNDEFINED calls valueOf during static initialization.
            // The cache field declared above UNDEFINED must stay there, or its null initializer
            // would drop the cached I0.
            if( s_nameCache == null ) {
                s_nameCache = new HashMap<String,IdentifierID>();
            }
            // Cached under the exact string given, so I1, i1 and I01 are held as separate
            // instances. Entries stay for the life of the class.
            IdentifierID name = s_nameCache.get( nameString );
            // Done under the class lock so that concurrent requests for the same string cannot
            // create two instances.
            if( name == null ) {
                name = new IdentifierID( nameString );
                s_nameCache.put( nameString, name );
            }  // if()
            return name;
        }  // synchronized()

    }  // valueOf()

    /**
     * Determines whether the given <code>String</code> is formatted correctly
     * as an IdentifierID, with 'I' or 'i' as the prefix letter.
     *
     * @param   numberString   the string to test
     *
     * @return  <code>true</code> if the string is formatted correctly;
     *          <code>false</code>, otherwise.
     */
    public static boolean isIdentifierID( String numberString ) {
        return isSimpleID( numberString, 'I', 'i' );
    }

    /**
     * Constructor for IdentifierID.
     */
    protected IdentifierID( String numberString ) {
        super( numberString );
    }

    /**
     * Returns an IdentifierID with the specified number and with string
     * representation containing a (0-padded) digit sequence.  Returns this
     * instance if the number is not positive.
     *
     * @param   number       the number to set
     * @param   digitCount   the padded length, including the prefix letter
     *
     * @return  the IdentifierID instance.
     */
    public IdentifierID valueOf( int number, int digitCount ) {
        // digitCount includes the letter. Example: number 3 with digitCount 3 pads 3 to two
        // digits, giving I03.
        if( number > 0 ) {
            return valueOf( "I" + // $NON-NLS-1$
                            StringHelper.leftPad( number, digitCount - 1 ) );
        }  // if()
        else {
            // Zero or below returns this same instance, whatever number it carries.
            return this;
        }  // else
    }  // valueOf()

    /**
     * Returns the default qualifier number for this type of name.
     *
     * @return  the default number (1).
     */
    public int getDefaultNumber() {
        return 1;
    }

    /**
     * Returns the default name format used by this name.
     *
     * @return  the default name format.
     */
    public NameFormat getDefaultFormat() {
        // Only a positive number selects SIMPLE_ID_TWO_PLUS. Zero or below falls back to
        // SIMPLE_ID.
        return ( getNumber() > 0 ? NameFormat.SIMPLE_ID_TWO_PLUS :
                 NameFormat.SIMPLE_ID );
    }

}  // IdentifierID
