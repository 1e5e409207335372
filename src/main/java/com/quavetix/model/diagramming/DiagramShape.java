package com.quavetix.model.diagramming;

import com.quavetix.model.ModelElement;
import com.quavetix.util.StringHelper;

import java.text.ParseException;

/**
 * Generic parent class for diagram shapes.
 * Model elements of this class are linked to a containing diagram.
 * Diagram shapes are described by their X and Y coordinates (i.e. location),
 * width, and height.   
 * 
 * Diagram shapes are mutable. Modification is restricted to threads
 * executed by the thread group of the factory creating the model element.
 * Changes are immediately reflected in the containing diagram.
 */
public class DiagramShape<F extends DiagrammingFactory, P extends Diagram<F,?>>
extends ModelElement<F,P> {
	/**
	 * Enumeration of preferred size usage values.
	 */
	public static enum PreferredSizeUsage {
		/** None. */
		NONE,
		
		/** Use as preferred size. */
		USE_AS_SIZE,
		
		/** Use as minimum size. */
		USE_AS_MINIMUM_SIZE,
		
		/** Use as maximum size. */
		USE_AS_MAXIMUM_SIZE;
		
		/** Default value. */ 
		public static final PreferredSizeUsage DEFAULT_VALUE
			= PreferredSizeUsage.USE_AS_SIZE;
		
		/**
		 * Call this method with an existing value's name, no spaces string,
		 * or string to get the value.
		 * @param preferredSizeUsage the value's name, no spaces string,
		 * or string
		 * @return the associated value, null if the given string does not
		 * represent a value
		 */
		public static PreferredSizeUsage getPreferredSizeUsage(
				String preferredSizeUsage) {
			// A null or unmatched string yields null rather than an exception; parseXMLAttributes
			// turns that null into a ParseException.
			if(preferredSizeUsage != null) {
				for(PreferredSizeUsage value : values()) {
					// Matching ignores case and accepts three spellings, so "USE_AS_SIZE",
					// "UseAsSize" and "use as size" all return USE_AS_SIZE.
					if(value.name().equalsIgnoreCase(preferredSizeUsage) ||
							value.toNoSpacesString().equalsIgnoreCase(
								preferredSizeUsage) ||
							value.toString().equalsIgnoreCase(
								preferredSizeUsage)) {
						return value;
					}
				}
			}
			return null;
		}
		
		/**
		 * Get a string representation, without spaces, of this value. 
		 * @return the string representation
		 */
		public String toNoSpacesString() {
			// This form is what appendXMLAttributes writes, so changing a string here changes
			// saved files, and the new text must still be matched by getPreferredSizeUsage.
			switch(this) {
				case NONE:
					return "None";
				case USE_AS_SIZE:
					return "UseAsSize";
				case USE_AS_MINIMUM_SIZE:
					return "UseAsMinimumSize";
				case USE_AS_MAXIMUM_SIZE:
					return "UseAsMaximumSize";
				default:
					// Only reached if a constant is added without a case here; the Error surfaces
					// that on the first call instead of returning null.
					throw new Error("Case required for " + this);
			}
		}
		
		/** {@inheritDoc} */
		@Override
		public String toString() {
			switch(this) {
				case NONE:
					return "None";
				case USE_AS_SIZE:
					return "Use As Size";
				case USE_AS_MINIMUM_SIZE:
					return "Use As Minimum Size";
				case USE_AS_MAXIMUM_SIZE:
					return "Use As Maximum Size";
				default:
					throw new Error("Case required for " + this);
			}
		}
	}
	
	// Property name constants
	
	/** Property name for name. */
	public static final String NAME_PROPERTY = "name";
	
	/** Property name for X coordinate. */
	public static final String X_PROPERTY = "x";
	
	/** Property name for Y coordinate. */
	public static final String Y_PROPERTY = "y";
	
	/** Property name for width. */
	public static final String WIDTH_PROPERTY = "width";
	
	/** Property name for height. */
	public static final String HEIGHT_PROPERTY = "height";
	
	/** Property name for preferred size usage. */
	public static final String PREFERRED_SIZE_USAGE_PROPERTY =
		"preferredSizeUsage";
	
	// Other constants
	
	/** XML element name for shapes. */
	public static final String XML_SHAPE_ELEMENT = "Shape";
	
	/** XML attribute name for name. */
	public static final String XML_NAME_ATTRIBUTE = "Name";
	
	/** XML attribute name for X coordinate. */
	public static final String XML_X_ATTRIBUTE = "X";
	
	/** XML attribute name for Y coordinate. */
	public static final String XML_Y_ATTRIBUTE = "Y";
	
	/** XML attribute name for width. */
	public static final String XML_WIDTH_ATTRIBUTE = "Width";
	
	/** XML attribute name for height. */
	public static final String XML_HEIGHT_ATTRIBUTE = "Height";
	
	/** XML attribute name for preferred size usage. */
	public static final String XML_PREFERRED_SIZE_USAGE_ATTRIBUTE =
		"PreferredSizeUsage";
	
	/** Empty diagram shapes array. */
	public static final DiagramShape[] EMPTY_SHAPES = new DiagramShape[0];
	
	/** Default width. */
	public static final int DEFAULT_WIDTH = 160;
	
	/** Default height. */
	public static final int DEFAULT_HEIGHT = 80;
	
	// Attributes
	
	/** Shape's name. */
	private String m_name = "";
	
	/** X coordinate. */
	private int m_x = 0;
	
	/** Y coordinate. */
	private int m_y = 0;
	
	/** Width. */
	private int m_width = DEFAULT_WIDTH;
	
	/** Height. */
	private int m_height = DEFAULT_HEIGHT;
	
	/** Preferred size usage. */
	private PreferredSizeUsage m_preferredSizeUsage =
		PreferredSizeUsage.DEFAULT_VALUE;
	
	/**
	 * Create a new diagram shape for the given parent.
	 * The shape's location is moved diagonally from (0,0) in steps
	 * of 20 until no other shape of the diagram has the same location.
	 * @param parent the parent diagram, cannot be null
	 * @throws NullPointerException if the parent is null
	 */
	public DiagramShape(P parent) {
		// The two-argument form with false skips the placement search and keeps (0,0).
		this(parent, true);
	}
	
	/**
	 * Create a new diagram shape for the given parent.
	 * All other attributes are set to default values.
	 * @param parent the parent diagram, cannot be null
	 * @param setUniqueLocation true to move the shape's location
	 * diagonally from (0,0) in steps of 20 until no other shape of the
	 * diagram has the same location, false to leave the shape at (0,0)
	 * @throws NullPointerException if the parent is null
	 */
	public DiagramShape(P parent, boolean setUniqueLocation) {
		super(parent);
		// Field initializers have already run after super(parent), so the search starts from (0,0)
		// with the default size.
		if(setUniqueLocation) {
			boolean uniqueLocation = false;
			DiagramShape[] shapes = parent.getShapes();
			// Each shift restarts the scan, because the new location may match a shape already
			// passed. With shapes at (0,0) and (20,20), the first pass moves to (20,20), the
			// second to (40,40), and the third finds no match.
			while(!uniqueLocation) {
				uniqueLocation = true;
				for(DiagramShape shape : shapes) {
					// Only an exact match of the top-left corner counts; shapes that overlap at
					// other offsets are left alone. The this check skips the new shape if the
					// diagram already lists it.
					if(this != shape && m_x == shape.getX() &&
							m_y == shape.getY()) {
						uniqueLocation = false;
						// The fields are written directly, so the placement fires no property
						// change events.
						m_x += 20;
						m_y += 20;
						break;
					}
				}
			}
		}
	}
	/**
	 * Get the shape's name.
	 * @return the name, never null
	 */
	public final String getName() {
		return m_name;
	}
	
	/**
	 * Set the shape's name.
	 * @param name the name, cannot be null
	 * @throws NullPointerException if the name is null
	 */
	public void setName(String name) {
		if(name == null) {
			throw new NullPointerException("Name required");
		}
		String oldName = m_name;
		m_name = name;
		firePropertyChange(NAME_PROPERTY, oldName, name);
		// The element ID is the name, so it is refreshed after each rename.
		setElementID();
	}
	
	/**
	 * Get the shape's alternative name.
	 * The alternative name is an optional second part to provide more
	 * info on what the given name means.
	 * An empty string means the alternative name is not used.
	 * @return the alternative name, never null
	 */
	public String getAlternativeName() {
		return "";
	}
	
	/**
	 * Get the X coordinate of the shape's location.
	 * @return the X coordinate
	 */
	public final int getX() {
		return m_x;
	}
	
	/**
	 * Set the X coordinate of this shape.
	 * @param x the X coordinate
	 */
	public void setX(int x) {
		int oldX = m_x;
		m_x = x;
		firePropertyChange(X_PROPERTY, oldX, x);
	}
	
	/**
	 * Get the Y coordinate of the shape's location.
	 * @return the Y coordinate
	 */
	public final int getY() {
		return m_y;
	}
	
	/**
	 * Set the Y coordinate of this shape.
	 * @param y the Y coordinate
	 */
	public void setY(int y) {
		int oldY = m_y;
		m_y = y;
		firePropertyChange(Y_PROPERTY, oldY, y);
	}
	
	/**
	 * Get the shape's width.
	 * @return the width, never negative
	 */
	public final int getWidth() {
		return m_width;
	}
	
	/**
	 * Set the shape's width.
	 * @param width the width, must not be negative
	 * @throws IllegalArgumentException if the width is negative
	 */
	public void setWidth(int width) {
		// Zero is allowed; only negative sizes are rejected.
		if(width < 0) {
			throw new IllegalArgumentException(
				"Width must not be negative: " + width);
		}
		int oldWidth = m_width;
		m_width = width;
		firePropertyChange(WIDTH_PROPERTY, oldWidth, width);
	}
	
	/**
	 * Get the shape's height.
	 * @return the height, never negative
	 */
	public final int getHeight() {
		return m_height;
	}
	
	/**
	 * Set the shape's height.
	 * @param height the height, must not be negative
	 * @throws IllegalArgumentException if the height is negative
	 */
	public void setHeight(int height) {
		if(height < 0) {
			throw new IllegalArgumentException(
				"Height must not be negative: " + height);
		}
		int oldHeight = m_height;
		m_height = height;
		firePropertyChange(HEIGHT_PROPERTY, oldHeight, height);
	}
	
	/**
	 * Get this shape's preferred size usage.
	 * @return the preferred size usage, never null
	 */
	public final PreferredSizeUsage getPreferredSizeUsage() {
		return m_preferredSizeUsage;
	}
	
	/**
	 * Set this shape's preferred size usage.
	 * @param preferredSizeUsage the preferred size usage, cannot be null
	 * @throws NullPointerException if the preferred size usage is null
	 */
	public void setPreferredSizeUsage(PreferredSizeUsage preferredSizeUsage) {
		if(preferredSizeUsage == null) {
			throw new NullPointerException("Preferred size usage required");
		}
		PreferredSizeUsage oldPreferredSizeUsage = m_preferredSizeUsage;
		m_preferredSizeUsage = preferredSizeUsage;
		firePropertyChange(PREFERRED_SIZE_USAGE_PROPERTY,
			oldPreferredSizeUsage, preferredSizeUsage);
	}
	
	/**
	 * Set properties from the given shape.
	 * The shape's parent is not changed.
	 * @param shape the shape to copy from, cannot be null
	 * @throws NullPointerException if the shape is null
	 */
	public void setFrom(DiagramShape shape) {
		if(shape == null) {
			throw new NullPointerException("Shape required");
		}
		// Each setter fires its own event and checks its own argument, in this order; the copied
		// name also becomes this shape's element ID.
		setName(shape.m_name);
		setX(shape.m_x);
		setY(shape.m_y);
		setWidth(shape.m_width);
		setHeight(shape.m_height);
		setPreferredSizeUsage(shape.m_preferredSizeUsage);
	}
	
	/**
	 * Get a copy of this diagram shape for the given parent.
	 * @param parent the parent diagram, cannot be null
	 * @return the created copy
	 * @throws NullPointerException if the parent is null
	 */ 
	@SuppressWarnings("unchecked")
	public DiagramShape<F,P> getCopy(P parent) {
		if(parent == null) {
			throw new NullPointerException("Parent required");
		}
		// Whatever location the factory gives the new shape is replaced by setFrom, so the copy
		// sits on the original's coordinates.
		DiagramShape<F,P> shape =
			((DiagrammingFactory)getFactory()).createShape(parent);
		shape.setFrom(this);
		return shape;
	}
	
	/**
	 * Get the element type name "Shape".
	 * @return "Shape"
	 */
	@Override
	public String getElementTypeName() {
		return "Shape";
	}
	
	/** Set element ID to name. */
	@Override
	public void setElementID() {
		setElementID(m_name);
	}
	
	/**
	 * Get the XML element name "Shape".
	 * @return "Shape"
	 */
	@Override
	public String getXMLElementName() {
		return XML_SHAPE_ELEMENT;
	}
	
	/**
	 * Get whether the shape's XML tree has no content.
	 * @return true
	 */
	@Override
	public boolean isXMLEmptyElement() {
		return true;
	}
	
	/**
	 * Append the shape's name, location, width, and height
	 * to the given builder.
	 * @param builder to append to
	 * @param includeDefaultValues whether to include XML attributes with
	 * default values
	 * @param includeDerivedData whether to include XML attributes whose data
	 * is derived from data in XML elements outside the current XML element's
	 * tree (i.e. derived from XML data outside of this file)
	 */
	@Override
	public void appendXMLAttributes(StringBuilder builder,
			boolean includeDefaultValues, boolean includeDerivedData) {
		super.appendXMLAttributes(builder, includeDefaultValues,
			includeDerivedData);
		appendXMLAttribute(builder, XML_NAME_ATTRIBUTE, m_name);
		appendXMLAttribute(builder, XML_X_ATTRIBUTE, m_x);
		appendXMLAttribute(builder, XML_Y_ATTRIBUTE, m_y);
		appendXMLAttribute(builder, XML_WIDTH_ATTRIBUTE, m_width);
		appendXMLAttribute(builder, XML_HEIGHT_ATTRIBUTE, m_height);
		// Preferred size usage is left out when it equals the default unless defaults are
		// requested; parsing maps a missing value back to the default, so the round trip keeps it.
		if(includeDefaultValues ||
				m_preferredSizeUsage !=
					PreferredSizeUsage.DEFAULT_VALUE) {
			appendXMLAttribute(builder, XML_PREFERRED_SIZE_USAGE_ATTRIBUTE,
				m_preferredSizeUsage.toNoSpacesString());
		}
	}
	
	/**
	 * Parse the shape's name, location, width, height,
	 * and preferred size usage.
	 * Name, location, width, and height are required.
	 * A missing or empty preferred size usage yields the default value.
	 * @param text the text to parse
	 * @param errorOffset the parse error offset
	 * @throws ParseException if parsing fails
	 */
	@Override
	public void parseXMLAttributes(String text, int errorOffset)
	throws ParseException {
		super.parseXMLAttributes(text, errorOffset);
		// Each attribute is applied as soon as it is valid, so a failure on a later attribute
		// leaves the earlier ones already changed on this shape.
		String name = parseXMLAttribute(text, XML_NAME_ATTRIBUTE, errorOffset);
		if(name == null) {
			throw new ParseException(
				XML_NAME_ATTRIBUTE + " attribute required",
				errorOffset);
		}
		setName(name);
		String xString = parseXMLAttribute(text, XML_X_ATTRIBUTE, errorOffset);
		if(xString == null) {
			throw new ParseException(
				XML_X_ATTRIBUTE + " attribute required", errorOffset);
		}
		try {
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
		String widthString =
			parseXMLAttribute(text, XML_WIDTH_ATTRIBUTE, errorOffset);
		if(widthString == null) {
			throw new ParseException(
				XML_WIDTH_ATTRIBUTE + " attribute required", errorOffset);
		}
		try {
			int width = Integer.parseInt(widthString);
			// Checked here so a negative value becomes a ParseException instead of setWidth's
			// IllegalArgumentException; the NumberFormatException handler below does not catch it.
			if(width < 0) {
				throw new ParseException(
					XML_WIDTH_ATTRIBUTE
					+ " must not be negative: "
					+ width, errorOffset);
			}
			setWidth(width);
		} catch (NumberFormatException e) {
			throw new ParseException(XML_WIDTH_ATTRIBUTE
				+ " must be an integer: "
				+ StringHelper.toJavaStringLiteral(widthString),
				errorOffset);
		}
		String heightString =
			parseXMLAttribute(text, XML_HEIGHT_ATTRIBUTE, errorOffset);
		if(heightString == null) {
			throw new ParseException(
				XML_HEIGHT_ATTRIBUTE + " attribute required", errorOffset);
		}
		try {
			int height = Integer.parseInt(heightString);
			if(height < 0) {
				throw new ParseException(
					XML_HEIGHT_ATTRIBUTE
					+ " must not be negative: "
					+ height, errorOffset);
			}
			setHeight(height);
		} catch (NumberFormatException e) {
			throw new ParseException(XML_HEIGHT_ATTRIBUTE
				+ " must be an integer: "
				+ StringHelper.toJavaStringLiteral(heightString),
				errorOffset);
		}
		String preferredSizeUsageString = parseXMLAttribute(text,
			XML_PREFERRED_SIZE_USAGE_ATTRIBUTE, errorOffset);
		PreferredSizeUsage preferredSizeUsage = null;
		// An empty attribute is treated like a missing one and yields the default; a non-empty
		// unknown value is an error.
		if(preferredSizeUsageString != null &&
				preferredSizeUsageString.length() > 0) {
			preferredSizeUsage = PreferredSizeUsage.getPreferredSizeUsage(
				preferredSizeUsageString);
			if(preferredSizeUsage == null) {
				throw new ParseException(
					"Preferred size usage invalid: "
					+ StringHelper.toJavaStringLiteral(
						preferredSizeUsageString),
					errorOffset);
			}
		} else {
			preferredSizeUsage = PreferredSizeUsage.DEFAULT_VALUE;
		}
		setPreferredSizeUsage(preferredSizeUsage);
	}
}
