package com.quavetix.model.ooa;

import com.quavetix.util.StringHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * An AssetID is an identifier used during modeling as a reference to an asset
 * in the project.  An AssetID has the prefix letter 'A' followed by a digit
 * sequence number.  Instances are cached and reused.
 */
public class AssetID extends SimpleID {

    /* static */
    /** a cache of AssetID names for reuse */
    private static Map<String,AssetID> s_nameCache = null;

    /** the UNDEFINED AssetID (A0) */
    public static AssetID UNDEFINED = valueOf( "A0" );

    /**
     * Returns an AssetID instance for the given <code>String</code>.
     *
     * @param   nameString   the string containing a number
     *
     * @return  the AssetID instance, or <code>null</code> if the string is not
     *          a valid AssetID.
     */
    public static AssetID valueOf( String nameString ) {
        return valueOf( nameString, null );
    }

    /**
     * Returns an AssetID instance for the given <code>String</code>.
     *
     * @param   nameString   the string containing a number
     *
     * @return  the AssetID instance, or the given default value, if the name
     *          string is not valid.
     */
    public static AssetID valueOf( String nameString, AssetID defaultValue ) {

        // handle invalid name
        if( !isAssetID( nameString ) ) {
            // With a null default, the one-argument form returns null for any string that is not
            // an AssetID.
            return defaultValue;
        }  // if()

        // construct the name
        synchronized( AssetID.class ) {
            // The map is created here rather than at its declaration because UNDEFINED calls
            // valueOf during static initialization. The cache field, with its null initializer,
            // must stay declared above UNDEFINED, or that entry would be wiped.
            if( s_nameCache == null ) {
                s_nameCache = new HashMap<String,AssetID>();
            }
            // Keyed by the exact string, so A1, a1 and A01 are cached as separate instances.
            // Entries are never removed.
            AssetID name = s_nameCache.get( nameString );
            // Lookup and insert both happen under the class lock, so concurrent calls for one
            // string get the same instance.
            if( name == null ) {
                name = new AssetID( nameString );
                s_nameCache.put( nameString, name );
            }  // if()
            return name;
        }  // synchronized()

    }  // valueOf()

    /**
     * Determines whether the given <code>String</code> is formatted correctly
     * as an AssetID, with 'A' or 'a' as the prefix letter.
     *
     * @param   numberString   the string to test
     *
     * @return  <code>true</code> if the string is formatted correctly;
     *          <code>false</code>, otherwise.
     */
    public static boolean isAssetID( String numberString ) {
        return isSimpleID( numberString, 'A', 'a' );
    }

    /**
     * Constructor for AssetID.
     */
    protected AssetID( String numberString ) {
        super( numberString );
    }

    /**
     * Returns an AssetID with the specified number and with string
     * representation containing a (0-padded) digit sequence.  Returns this
     * instance if the number is not positive.
     *
     * @param   number       the number to set
     * @param   digitCount   the padded length, including the prefix letter
     *
     * @return  the AssetID instance.
     */
    public AssetID valueOf( int number, int digitCount ) {
        // The letter takes one place of digitCount. Example: number 7 with digitCount 4 pads 7 to
        // three digits, giving A007.
        if( number > 0 ) {
            return valueOf( "A" + // $NON-NLS-1$
                            StringHelper.leftPad( number, digitCount - 1 ) );
        }  // if()
        else {
            // Zero or a negative number returns this instance unchanged, whatever its own number
            // is.
            return this;
        }  // else
    }  // valueOf()

}  // AssetID
