package com.quavetix.model.diagramming;

import java.text.ParseException;
import java.text.ParsePosition;

/**
 * A ParentLink <code>Link</code> is a type of <code>UnaryLink</code> which
 * originates from a shape.  Its target point may be given by a branch point
 * in its XML content.
 */
public class ParentLink<F extends DiagrammingFactory, P extends Diagram<F,?>> extends UnaryLink<F,P> {

    /* constants */
    /** the ParentLink XML element string */
    public static final String XML_PARENT_LINK_ELEMENT = "ParentLink"; //$NON-NLS-1$

    /**
     * Constructor for ParentLink.
     */
    public ParentLink( P parent ) {
        super( parent );
    }

    /**
     * Constructor for ParentLink.
     */
    public ParentLink( P parent, String linkID, DiagramShape sourceShape ) {
        // The target point already exists at this point because UnaryLink's field initializer runs
        // inside this constructor call.
        this( parent );
        setLinkID( linkID );
        // Also moves the target point to the centre of the shape while the point is still at 0,0.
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
        ParentLink<F,P> parentLink = ((DiagrammingFactory)getFactory()).createParentLink( parent );

        // copy properties
        parentLink.setFrom( this );

        // copy references (shapes)
        parentLink.setSourceShape( parent.getShapeByName( getSourceShape().getName() ) );

        // return the created parent link
        return parentLink;
    }

    /**
     * Returns the name of this type of element.
     *
     * @return the identified element type: "Parent Link".
     */
    public String getElementTypeName() {
        return "Parent Link"; //$NON-NLS-1$
    }

    /**
     * Returns the XML element name to use for the element.
     *
     * @return the element name: "ParentLink".
     */
    public String getXMLElementName() {
        return XML_PARENT_LINK_ELEMENT;
    }

    /**
     * Parses the content at the given position, if any, as the XML of the
     * element.  A branch point, if present, sets the target point.
     *
     * @param  text      the XML to parse
     * @param  position  the position in the text at which to parse the content
     * @throws ParseException if the content is invalid
     */
    public void parseXMLContent( String[] text, ParsePosition position ) throws ParseException {

        // parse the common content
        super.parseXMLContent( text, position );

        // parse the branch point (if specified)
        int textIndex = position.getIndex();
        // This point only parses the optional Branch Point element. Only its location is kept, and
        // the object itself is discarded.
        DiagramPoint branchPoint =
            new DiagramPoint<>( (Diagram)getParent(), "Branch Point", "BranchPoint" );
        // The index is read after the superclass has consumed the target point, so a branch point
        // must follow the target point in the text. When a branch point is present, it overrides
        // the location that was just parsed or reset.
        if( (textIndex < text.length) && branchPoint.isXMLElement( text[textIndex] ) ) {
            branchPoint.parseXMLElement( text, position );
            getTargetPoint().setLocation( branchPoint );
        }
    }

}
