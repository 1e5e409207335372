package com.quavetix.model.ooa;

import com.quavetix.model.ModelElement;
import com.quavetix.model.ModelElementFactory;

/**
 * An AbstractOOAElement is an abstract implementation of <code>OOAElement</code>.
 * <p>
 * Extenders must implement all abstract methods as well as all abstract methods
 * of superclasses.
 */
public abstract class AbstractOOAElement<F extends ModelElementFactory,P extends ModelElement<F,?>> extends ModelElement<F,P> implements OOAElement, NotationSpecific {

    /* properties */
    /** the identified OOA dictionary entry */
    private OOADictionaryEntry m_dictionaryEntry = null;

    /**
     * Constructor for AbstractOOAElement.
     */
    protected AbstractOOAElement(P parent, OOADictionaryEntry dictionaryEntry) {
        super( parent );
        if( dictionaryEntry == null ) {
            throw new NullPointerException( "Dictionary entry required" ); //$NON-NLS-1$
        }
        // Must be stored before setBrowserIcon, which reads it.
        m_dictionaryEntry = dictionaryEntry;
        // Calls the abstract getNotationOwner from within the constructor, before subclass fields
        // are initialized. Subclasses must be able to answer that call at this stage.
        setBrowserIcon();
    }  // AbstractOOAElement()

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
        // Compared by identity. Setting the same entry again fires no event and leaves the icon as
        // it is.
        if( dictionaryEntry != oldDictionaryEntry ) {
            m_dictionaryEntry = dictionaryEntry;
            // The event fires before the icon is refreshed, so listeners see the new entry while
            // the old icon is still set.
            fireDerivedChange( "dictionaryEntry", oldDictionaryEntry,
                               dictionaryEntry );
            // update icon for new dictionary entry
            setBrowserIcon();
        }
    }  // setDictionaryEntry()

    /**
     * Returns the name of this type of element.
     *
     * @return the identified element type
     */
    public String getElementTypeName() {
        // Depends on the current notation, so this value can change while the entry stays the
        // same.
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
        // Requires a non-null owner, or this throws NullPointerException.
        return getNotationOwner().getNotation();
    }

}  // AbstractOOAElement
