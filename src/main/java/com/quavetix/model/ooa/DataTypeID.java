package com.quavetix.model.ooa;

import com.quavetix.util.StringHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * A DataTypeID is an identifier used during modeling as a reference to a data
 * type.  A DataTypeID has the prefix letter 'D' followed by a digit sequence
 * number.  Instances are cached and reused.
 */
public class DataTypeID extends SimpleID {

    /* static */
    /** a cache of DataTypeID names for reuse */
    private static Map<String,DataTypeID> s_nameCache = null;

    /** the UNDEFINED DataTypeID (D0) */
    public static DataTypeID UNDEFINED = valueOf( "D0" );

    /**
     * Returns a DataTypeID instance for the given <code>String</code>.
     *
     * @param   nameString   the string containing a number
     *
     * @return  the DataTypeID instance, or <code>null</code> if the string is
     *          not a valid DataTypeID.
     */
    public static DataTypeID valueOf( String nameString ) {
        return valueOf( nameString, null );
    }

    /**
     * Returns a DataTypeID instance for the given <code>String</code>.
     *
     * @param   nameString   the string containing a number
     *
     * @return  the DataTypeID instance, or the given default value, if the name
     *          string is not a valid DataTypeID.
     */
    public static DataTypeID valueOf( String nameString, DataTypeID defaultValue ) {

        // handle invalid name
        if( !isDataTypeID( nameString ) ) {
            // With a null default, the one-argument form gives null for anything that is not a
            // DataTypeID.
            return defaultValue;
        }  // if()

        // construct the name
        synchronized( DataTypeID.class ) {
            // Created lazily because UNDEFINED calls valueOf while the class is being initialized.
            // The null-initialized cache field has to remain declared before UNDEFINED so that its
            // initializer does not clear the cached D0.
            if( s_nameCache == null ) {
                s_nameCache = new HashMap<String,DataTypeID>();
            }
            // The key is the exact input string, so D1, d1 and D01 become distinct cached
            // instances. Nothing is ever evicted.
            DataTypeID name = s_nameCache.get( nameString );
            // Check-then-insert is done under the class lock, so two threads asking for one string
            // share a single instance.
            if( name == null ) {
                name = new DataTypeID( nameString );
                s_nameCache.put( nameString, name );
            }  // if()
            return name;
        }  // synchronized()

    }  // valueOf()

    /**
     * Determines whether the given <code>String</code> is formatted correctly
     * as a DataTypeID, with 'D' or 'd' as the prefix letter.
     *
     * @param   numberString   the string to test
     *
     * @return  <code>true</code> if the string is formatted correctly;
     *          <code>false</code>, otherwise.
     */
    public static boolean isDataTypeID( String numberString ) {
        return isSimpleID( numberString, 'D', 'd' );
    }

    /**
     * Constructor for DataTypeID.
     */
    protected DataTypeID( String numberString ) {
        super( numberString );
    }

    /**
     * Returns a DataTypeID with the specified number and with string
     * representation containing a (0-padded) digit sequence.  Returns this
     * instance if the number is not positive.
     *
     * @param   number       the number to set
     * @param   digitCount   the padded length, including the prefix letter
     *
     * @return  the DataTypeID instance.
     */
    public DataTypeID valueOf( int number, int digitCount ) {
        // The prefix letter counts toward digitCount. Example: number 12 with digitCount 5 pads 12
        // to four digits, giving D0012.
        if( number > 0 ) {
            return valueOf( "D" + // $NON-NLS-1$
                            StringHelper.leftPad( number, digitCount - 1 ) );
        }  // if()
        else {
            // A non-positive number yields this instance unchanged, whatever number it holds.
            return this;
        }  // else
    }  // valueOf()

}  // DataTypeID
