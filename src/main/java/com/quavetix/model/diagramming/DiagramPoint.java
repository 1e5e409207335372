package com.quavetix.model.diagramming;

import com.quavetix.model.ModelElement;
import com.quavetix.util.StringHelper;

import java.awt.Point;
import java.text.ParseException;

/**
 * Generic parent class for diagram way points and target points.
 * Model elements of this class are linked to a containing diagram.
 * 
 * Diagram points are described by their containing diagram,
 * their type name, an XML element name for saving, and their location.
 * 
 * Diagram points are mutable. Modification is restricted to threads
 * executed by the thread group of the factory creating the model element.
 * Changes are immediately reflected in the containing diagram.
 */
public class DiagramPoint<F extends DiagrammingFactory, P extends Diagram<F,?>>
extends ModelElement<F,P> {
	// Property name constants
	
	/** Property name for X coordinate. */
	public static final String X_PROPERTY = "x";
	
	/** Property name for Y coordinate. */
	public static final String Y_PROPERTY = "y";

	// Other constants
	
	/** XML element name for way points. */
	public static final String XML_WAY_POINT_ELEMENT = "WayPoint";
	
	/** XML element name for target points. */
	public static final String XML_TARGET_POINT_ELEMENT = "TargetPoint";
	
	/** XML attribute name for X coordinate. */
	public static final String XML_X_ATTRIBUTE = "X";
	
	/** XML attribute name for Y coordinate. */
	public static final String XML_Y_ATTRIBUTE = "Y";
	
	/** Empty diagram points array. */
	public static final DiagramPoint[] EMPTY_POINTS = new DiagramPoint[0];
	
	// Attributes
	
	/** Type name of diagram points of this class. */
	private String m_elementTypeName;
	/** XML element name for points of this class. */
	private String m_xmlElementName;
	/** Point's X coordinate. */
	private int m_x;
	/** Point's Y coordinate. */
	private int m_y;
	
	/**
	 * Create a new diagram point of the given type for the given parent.
	 * Sets the point coordinates to 0.
	 * @param parent the parent diagram, cannot be null
	 * @param elementTypeName the element type name, cannot be null
	 * @param xmlElementName the XML element name, cannot be null
	 * @throws NullPointerException if the parent, element type name,
	 * or XML element name is null
	 */
	public DiagramPoint(P parent, String elementTypeName, String xmlElementName) {
		// Java requires the superclass call first, so the parent is handled there and the name
		// checks follow before any field is assigned.
		super(parent);
		if(elementTypeName == null) {
			throw new NullPointerException(
				"Element type name required");
		}
		if(xmlElementName == null) {
			throw new NullPointerException(
				"XML element name required");
		}
		m_elementTypeName = elementTypeName;
		m_xmlElementName = xmlElementName;
		// Unlike shapes, new points are not moved to a free location; every point starts at (0,0)
		// until a setter or parsing places it.
		m_x = 0;
		m_y = 0;
	}
	
	/**
	 * Get the X coordinate of this point.
	 * @return the X coordinate
	 */
	public final int getX() {
		return m_x;
	}
	
	/**
	 * Set the X coordinate of this point.
	 * @param x the X coordinate
	 */
	public void setX(int x) {
		int oldX = m_x;
		m_x = x;
		firePropertyChange(X_PROPERTY, oldX, x);
	}
	
	/**
	 * Get the Y coordinate of this point.
	 * @return the Y coordinate
	 */
	public final int getY() {
		return m_y;
	}
	
	/**
	 * Set the Y coordinate of this point.
	 * @param y the Y coordinate
	 */
	public void setY(int y) {
		int oldY = m_y;
		m_y = y;
		firePropertyChange(Y_PROPERTY, oldY, y);
	}
	
	/**
	 * Set both coordinates of this point.
	 * @param x the X coordinate
	 * @param y the Y coordinate
	 */
	public void setLocation(int x, int y) {
		// X and Y change as two separate events, so a listener sees an intermediate location:
		// moving (0,0) to (5,7) first reports (5,0).
		setX(x);
		setY(y);
	}
	
	/**
	 * Set the coordinates of this point from the given location.
	 * @param location the location, cannot be null
	 * @throws NullPointerException if the location is null
	 */
	public void setLocation(Point location) {
		if(location == null) {
			throw new NullPointerException("Location required");
		}
		setX(location.x);
		setY(location.y);
	}
	
	/**
	 * Set the coordinates of this point from the given point.
	 * @param location the point to copy coordinates from, cannot be null
	 * @throws NullPointerException if the location is null
	 */
	public void setLocation(DiagramPoint location) {
		if(location == null) {
			throw new NullPointerException("Location required");
		}
		// Reads the other point's fields directly; the source point is left unchanged and no
		// reference to it is kept.
		setX(location.m_x);
		setY(location.m_y);
	}
	
	/** {@inheritDoc} */
	@Override
	public final String getElementTypeName() {
		return m_elementTypeName;
	}
	
	/**
	 * Set the element ID to the location string
	 * for this diagram point.
	 */
	@Override
	public void setElementID() {
		// For x = 40 and y = -20 the ID is "(40,-20)". setX and setY do not call this, so the ID
		// keeps the coordinates from the last call.
		setElementID("(" + m_x + ',' + m_y + ')');
	}
	
	/** {@inheritDoc} */
	@Override
	public final String getXMLElementName() {
		return m_xmlElementName;
	}
	
	/** {@inheritDoc} */
	@Override
	public boolean isXMLEmptyElement() {
		// All data is carried in the X and Y attributes, so a point is written as a self-closing
		// element.
		return true;
	}
	
	/**
	 * Append the X and Y coordinates to the given builder.
	 * @param builder to append to
	 */
	@Override
	public void appendXMLAttributes(StringBuilder builder,
			boolean includeDefaultValues, boolean includeDerivedData) {
		super.appendXMLAttributes(builder, includeDefaultValues,
			includeDerivedData);
		appendXMLAttribute(builder, XML_X_ATTRIBUTE, m_x);
		appendXMLAttribute(builder, XML_Y_ATTRIBUTE, m_y);
	}
	
	/**
	 * Parse the X and Y coordinates.
	 * @param text the text to parse
	 * @param errorOffset the parse error offset
	 * @throws ParseException if parsing fails
	 */
	@Override
	public void parseXMLAttributes(String text, int errorOffset)
	throws ParseException {
		// X is applied before Y is read, so a missing or malformed Y leaves this point with the
		// new X and the old Y.
		super.parseXMLAttributes(text, errorOffset);
		String xString = parseXMLAttribute(text, XML_X_ATTRIBUTE, errorOffset);
		if(xString == null) {
			throw new ParseException(
				XML_X_ATTRIBUTE + " attribute required", errorOffset);
		}
		try {
			// Integer.parseInt rejects blanks, decimals and values outside the int range; each
			// becomes a ParseException quoting the offending text.
			setX(Integer.parseInt(xString));
		} catch (NumberFormatException e) {
			throw new ParseException(XML_X_ATTRIBUTE
				+ " must be an integer: "
				+ StringHelper.toJavaStringLiteral(xString), errorOffset);
		}
		String yString = parseXMLAttribute(text, XML_Y_ATTRIBUTE, errorOffset);
		if(yString == null) {
			throw new ParseException(
				XML_Y_ATTRIBUTE + " attribute required", errorOffset);
		}
		try {
			setY(Integer.parseInt(yString));
		} catch (NumberFormatException e) {
			throw new ParseException(XML_Y_ATTRIBUTE
				+ " must be an integer: "
				+ StringHelper.toJavaStringLiteral(yString), errorOffset);
		}
	}
}
