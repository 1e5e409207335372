package com.quavetix.model.diagramming;

import java.text.ParseException;
import java.text.ParsePosition;
import java.util.List;

/**
 * A UnaryLink <code>Link</code> is a link from a source shape to a single
 * target point.
 */
public abstract class UnaryLink<F extends DiagrammingFactory, P extends Diagram<F,?>> extends Link<F,P> {

    /* properties */
    /** the target point (one end of the line) */
    private DiagramPoint m_targetPoint =
        createTargetPoint();

    /**
     * Constructor for UnaryLink.
     */
    protected UnaryLink( P parent ) {
        super( parent );
    }

    /**
     * Returns the target point (must not be null).
     *
     * @return the property value
     */
    public final DiagramPoint getTargetPoint() {
        // The field is assigned only by its initializer. Every caller shares and mutates this same
        // point object.
        return m_targetPoint;
    }

    /**
     * Factory method to create the target point of the link.
     *
     * @return the new target point
     */
    protected DiagramPoint createTargetPoint() {
        // Called from the field initializer, which runs after the Link constructor but before any
        // subclass field initializer or constructor body. Overrides must not depend on subclass
        // state. The parent's factory supplies the point.
        P parent = getParent();
        return ((DiagrammingFactory)parent.getFactory()).
            createTargetPoint( parent );
    }

    /**
     * Resets the target point to the center of the source shape; fails if no
     * source shape.
     */
    public void resetTargetPoint() {
        // Throws NullPointerException when there is no source shape. Example: a shape at 10,20
        // sized 40 by 30 puts the target at 30,35.
        DiagramShape sourceShape =
            getSourceShape();
        m_targetPoint.setLocation(
            sourceShape.getX() + (sourceShape.getWidth() / 2),
            sourceShape.getY() + (sourceShape.getHeight() / 2) );
    }

    /**
     * Sets the shape which this link is bound to and resets the target point
     * if it is still at 0,0.
     */
    public void setSourceShape( DiagramShape sourceShape ) {
        super.setSourceShape( sourceShape );
        // 0,0 is taken to mean that the target was never placed, so a target deliberately set at
        // the origin is also moved to the shape centre. Any other location is kept.
        if( (m_targetPoint.getX() == 0) && (m_targetPoint.getY() == 0) ) {
            resetTargetPoint();
        }
    }

    /**
     * Adds the points of this link to the given list; a UnaryLink adds its
     * target point after the inherited points.
     */
    public void addPoints( List<? super DiagramPoint> list ) {
        // The target point always comes after the inherited points. getPointCount adds exactly one
        // for it, so the two methods must change together.
        super.addPoints( list );
        list.add( m_targetPoint );
    }

    /**
     * Returns the number of points for this link: the inherited points plus
     * the target point.
     *
     * @return the number of points
     */
    public int getPointCount() {
        return super.getPointCount() + 1;
    }

    /**
     * Sets the properties of this object to be the same as the given object,
     * including the target point location if the given link is a UnaryLink.
     *
     * @param link the link to set from
     */
    public void setFrom( Link link ) {
        super.setFrom( link );
        if( link instanceof UnaryLink ) {
            // Copies only the location. Each link keeps its own target point object, and a
            // non-unary source leaves the target untouched.
            m_targetPoint.setLocation( ((UnaryLink)link).m_targetPoint );
        }
    }

    /* implementing ParseableXMLElement */
    /**
     * Appends the XML string representing the (non-ModelElement) attributes
     * of the element which identify the element properties.
     *
     * @param buf the string buffer to append to
     * @param includeDefaultValues true to include default values, allowing
     *                             values to be tracked independently of
     *                             default values (which may change)
     * @param includeDerivedData true to include derived data (for possible
     *                           later viewing), false to only include core
     *                           data (for re-parsing).
     */
    public void appendXMLAttributes( StringBuilder buf, boolean includeDefaultValues,
                                     boolean includeDerivedData ) {

        // append the inherited attributes (standard attributes)
        super.appendXMLAttributes(buf, includeDefaultValues, includeDerivedData);

        // "source shape" attribute (required)
        appendXMLAttribute( buf, "SourceShape",
                            getSourceShape().getName() );

    }  // appendXMLAttributes()

    /**
     * Appends the XML content of this element representing the objects in
     * the element.
     *
     * @param buf the string buffer to append to
     * @param includeDefaultValues true to include default values, allowing
     *                             values to be tracked independently of
     *                             default values (which may change)
     * @param includeDerivedData true to include derived data (for possible
     *                           later viewing), false to only include core
     *                           data (for re-parsing).
     * @param indentLevel the current indent level
     * @param indentSpaces the number of spaces per indent level
     */
    public void appendXMLContent( StringBuilder buf,
                                  boolean includeDefaultValues,
                                  boolean includeDerivedData,
                                  int indentLevel, int indentSpaces ) {

        // append the common content
        super.appendXMLContent(buf, includeDefaultValues, includeDerivedData,
                               indentLevel, indentSpaces);

        // target point (required) DiagramPoint
        m_targetPoint.appendXMLElement(buf, includeDefaultValues, includeDerivedData,
                                       indentLevel, indentSpaces);
    }  // appendXMLContent()

    /**
     * Parses the content at the given position, if any, as the XML of the
     * element.  If no target point is present, the target point is reset.
     *
     * @param  text      the XML to parse
     * @param  position  the position in the text at which to parse the content
     * @throws ParseException if the content is invalid
     */
    public void parseXMLContent( String[] text, ParsePosition position ) throws ParseException {

        // parse the common content
        super.parseXMLContent(text, position);

        // parse the target
        int textIndex = position.getIndex();
        // The position has already moved past the common content, so the target point is expected
        // next. This matches the order in which appendXMLContent writes it.
        if( (textIndex < text.length) && m_targetPoint.isXMLElement( text[textIndex] ) ) {
            m_targetPoint.parseXMLElement(text, position);
        }  // if()
        else {
            // Without a target point element, the target goes to the centre of the shape. The
            // source shape must therefore be set before content is parsed, or this throws
            // NullPointerException.
            resetTargetPoint();
        }
    }

}
