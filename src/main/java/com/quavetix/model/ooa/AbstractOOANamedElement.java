package com.quavetix.model.ooa;

import com.quavetix.model.AbstractNamedElement;
import com.quavetix.model.ModelElement;
import com.quavetix.model.ModelElementFactory;

/**
 * An AbstractOOANamedElement is an abstract implementation of <code>OOAElement</code>.
 * <p>
 * Extenders must implement all abstract methods as well as all abstract methods
 * of superclasses.
 */
public abstract class AbstractOOANamedElement<F extends ModelElementFactory,P extends ModelElement<F,?>> extends AbstractNamedElement<F,P> implements OOAElement, NotationSpecific {

    /* properties */
    /** the identified OOA dictionary entry */
    private OOADictionaryEntry m_dictionaryEntry = null;

    /**
     * Constructor for AbstractOOANamedElement.
     */
    protected AbstractOOANamedElement(P parent, OOADictionaryEntry dictionaryEntry) {
        super( parent );
        if( dictionaryEntry == null ) {
            throw new NullPointerException( "Dictionary entry required" ); //$NON-NLS-1$
        }
        // Stored before setBrowserIcon, because that call reads the entry.
        m_dictionaryEntry = dictionaryEntry;
        // Reaches the abstract getNotationOwner during construction, before subclass fields are
        // set. Subclass implementations must not depend on those fields.
        setBrowserIcon();
    }  // AbstractOOANamedElement()

    /**
     * Sets the dictionary entry (may not be null) and notifies listeners.
     *
     * @param dictionaryEntry the value to set
     */
    protected void setDictionaryEntry( OOADictionaryEntry dictionaryEntry ) {
        if( dictionaryEntry == null ) {
            throw new NullPointerException( "Dictionary entry required" ); //$NON-NLS-1$
        }
        OOADictionaryEntry oldDictionaryEntry =
            m_dictionaryEntry;
        // Identity check. Re-setting the current entry sends no derived change and skips the icon
        // update.
        if( dictionaryEntry != oldDictionaryEntry ) {
            m_dictionaryEntry = dictionaryEntry;
            // Listeners are notified before setBrowserIcon runs, so during the event the element
            // still shows the previous icon.
            fireDerivedChange( "dictionaryEntry", oldDictionaryEntry,
                               dictionaryEntry );
            // update icon for new dictionary entry
            setBrowserIcon();
        }
    }  // setDictionaryEntry()

    /**
     * Returns the name of this type of element.
     * <p>
     * This method is implemented to return the name of the element in the
     * current OOA notation as specified by the OOA dictionary entry.
     *
     * @return the identified element type
     */
    public String getElementTypeName() {
        // Follows the current notation, so the result can differ between calls even though the
        // entry is unchanged.
        return m_dictionaryEntry.getName( getNotation() );
    }

    /**
     * Sets the browser icon from the dictionary entry for the current notation.
     */
    public void setBrowserIcon() {
        setBrowserIcon( m_dictionaryEntry.getIcon( getNotation() ) );
    }

    /* implementing OOAElement */
    /**
     * Returns the OOA dictionary entry which identifies the OOA notation
     * element for the element (must not be null).
     *
     * @return the OOA dictionary entry of the element
     */
    public final OOADictionaryEntry getDictionaryEntry() {
        return m_dictionaryEntry;
    }

    /**
     * Sets the OOA dictionary entry which identifies the OOA notation
     * element for the element (must not be null), depending on the current
     * model properties.
     */
    public abstract void setDictionaryEntry();


    /* implementing NotationSpecific */
    /**
     * Returns the notation owner to which this OOA element is associated.
     *
     * @return the owner (non-null)
     */
    public abstract NotationOwner getNotationOwner();

    /**
     * Returns the current notation which indicates the OOA notation symbols to
     * use for the element (must not be null).
     *
     * @return the current OOA notation
     */
    public Notation getNotation() {
        // getNotationOwner must not return null, or this throws NullPointerException.
        return getNotationOwner().getNotation();
    }

}  // AbstractOOANamedElement
