package com.quavetix.model.diagramming;

/**
 * A SimpleUnaryLink <code>Link</code> is a type of <code>UnaryLink</code> which
 * originates from a shape.
 */
public class SimpleUnaryLink<F extends DiagrammingFactory, P extends Diagram<F,?>> extends UnaryLink<F,P> {

    /* constants */
    /** the simple unary link XML element string */
    public static final String XML_SIMPLE_UNARY_LINK_ELEMENT = "SimpleUnaryLink"; //$NON-NLS-1$

    /**
     * Constructor for SimpleUnaryLink.
     */
    public SimpleUnaryLink( P parent ) {
        super( parent );
    }

    /**
     * Constructor for SimpleUnaryLink.
     */
    public SimpleUnaryLink( P parent, String linkID, DiagramShape sourceShape ) {
        this( parent );
        setLinkID( linkID );
        // Also moves the target point to the centre of the shape if the point is still at 0,0.
        setSourceShape( sourceShape );
    }

    /**
     * Creates a copy of this link in the given parent.
     */
    public Link<F,P> getCopy( P parent ) {

        // require parent
        if( parent == null ) {
            // Rejects a null parent before the factory call or the lookup of the source shape by
            // name in the new parent.
            throw new NullPointerException( "Parent required" ); //$NON-NLS-1$
        }

        // create link
        SimpleUnaryLink<F,P> simpleUnaryLink =
            ((DiagrammingFactory)getFactory()).createSimpleUnaryLink( parent );

        // copy properties
        simpleUnaryLink.setFrom( this );

        // copy references (shapes)
        simpleUnaryLink.setSourceShape( parent.getShapeByName( getSourceShape().getName() ) );

        // return the created simple unary link
        return simpleUnaryLink;
    }

    /**
     * Returns the name of this type of element.
     *
     * @return the identified element type: "Simple Unary Link".
     */
    public String getElementTypeName() {
        return "Simple Unary Link"; //$NON-NLS-1$
    }

    /**
     * Returns the XML element name to use for the element.
     *
     * @return the element name: "SimpleUnaryLink".
     */
    public String getXMLElementName() {
        return XML_SIMPLE_UNARY_LINK_ELEMENT;
    }

}
