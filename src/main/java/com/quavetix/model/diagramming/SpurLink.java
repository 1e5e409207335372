package com.quavetix.model.diagramming;

import java.text.ParseException;

/**
 * A SpurLink <code>Link</code> is a type of <code>UnaryLink</code> associated
 * with a <code>BinaryLink</code>, which is looked up by the link ID.
 */
public class SpurLink<F extends DiagrammingFactory, P extends Diagram<F,?>> extends UnaryLink<F,P> {

    /* constants */
    /** the BinaryLink property name */
    public static final String BINARY_LINK_PROPERTY = "binaryLink"; //$NON-NLS-1$

    /** the SpurLink XML element string */
    public static final String XML_SPUR_LINK_ELEMENT = "SpurLink"; //$NON-NLS-1$

    /* properties */
    /** the BinaryLink this spur link is associated with */
    private BinaryLink m_binaryLink = null;

    /**
     * Constructor for SpurLink.
     */
    public SpurLink( P parent ) {
        super( parent );
    }

    /**
     * Constructor for SpurLink.
     */
    public SpurLink( P parent, String linkID,
                     DiagramShape sourceShape, BinaryLink binaryLink ) {
        this( parent );
        setLinkID( linkID );
        setSourceShape( sourceShape );
        // Set last. Null is rejected here, so this constructor never leaves the binary link unset.
        setBinaryLink( binaryLink );
    }

    /**
     * Returns the binary link.
     * <p>
     * To change the property value, use <code>setBinaryLink</code>.
     *
     * @return the property value
     */
    public final BinaryLink getBinaryLink() {
        return m_binaryLink;
    }

    /**
     * Sets the binary link (must not be null) and notifies listeners.
     */
    public void setBinaryLink( BinaryLink binaryLink ) {
        if( binaryLink == null ) {
            // Null is rejected, so getBinaryLink returns null only before the first successful
            // set.
            throw new NullPointerException( "Binary link required" ); //$NON-NLS-1$
        }
        BinaryLink oldBinaryLink =
            m_binaryLink;
        m_binaryLink = binaryLink;
        firePropertyChange( BINARY_LINK_PROPERTY, oldBinaryLink,
                            binaryLink );
    }

    /**
     * Creates a copy of this link in the given parent.
     */
    public Link<F,P> getCopy( P parent ) {

        // require parent
        if( parent == null ) {
            // Rejects a null parent before the factory call and the lookups in the new parent.
            throw new NullPointerException( "Parent required" ); //$NON-NLS-1$
        }

        // create link
        SpurLink<F,P> spurLink =
            ((DiagrammingFactory)getFactory()).createSpurLink( parent );

        // copy properties
        spurLink.setFrom( this );

        // copy references (shapes)
        spurLink.setSourceShape( parent.getShapeByName( getSourceShape().getName() ) );
        // The binary link is found through this link's own ID used as a label. setBinaryLink
        // throws NullPointerException if the destination parent has no binary link with that
        // label. setFrom above already copied the target location, so the setSourceShape call
        // keeps that location unless it is 0,0.
        spurLink.setBinaryLink( parent.getBinaryLinkByLabel( getLinkID() ) );

        // return the created spur link
        return spurLink;
    }

    /**
     * Returns the name of this type of element.
     *
     * @return the identified element type: "Spur Link".
     */
    public String getElementTypeName() {
        return "Spur Link"; //$NON-NLS-1$
    }

    /**
     * Returns the XML element name to use for the element.
     *
     * @return the element name: "SpurLink".
     */
    public String getXMLElementName() {
        return XML_SPUR_LINK_ELEMENT;
    }

    /**
     * Parses the attributes of the element from the given XML string and then
     * resolves the binary link from the link ID.
     *
     * @param text the original XML text
     * @param errorOffset the offset to report in a parse error
     * @exception ParseException if the binary link reference cannot be resolved
     */
    public void parseXMLAttributes( String text, int errorOffset ) throws ParseException {

        // parse the inherited attributes
        super.parseXMLAttributes( text, errorOffset );

        // set binary link reference
        String linkID = getLinkID();
        // Runs after the inherited attributes so that the link ID has been parsed. The binary link
        // carrying that label must already be in the diagram when this element is parsed.
        BinaryLink binaryLink =
            ((Diagram)getParent()).getBinaryLinkByLabel( linkID );
        // Reported as a ParseException at errorOffset rather than leaving setBinaryLink to throw
        // NullPointerException.
        if( binaryLink == null ) {
            throw new ParseException(
                "Binary link reference not resolved: " + linkID, //$NON-NLS-1$
                errorOffset );
        }  // if()
        setBinaryLink( binaryLink );

    }  // parseXMLAttributes()

}
