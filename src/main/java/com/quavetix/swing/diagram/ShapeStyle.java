package com.quavetix.swing.diagram;

import java.awt.FontMetrics;
import java.io.Serializable;

/**
* Style for drawing shape with simple background and border.
*/
public class ShapeStyle implements Serializable
{
	// Constants
	
	/**
	 * Default shape opaque.
	 */
	public static final boolean DEFAULT_SHAPE_OPAQUE = true;
	
	/**
	 * Default percentage for rounded corner.
	 */
	public static final int DEFAULT_ROUNDED_CORNER_PERCENTAGE = 50;
	
	
	/**
	 * Default rounded corner square.
	 */
	public static final boolean DEFAULT_ROUNDED_CORNER_SQUARE = true;
	
	

	// Choices for shapes drawn
	public enum ShapeType
	{
		RECTANGLE,
		DIAMOND,
		ELLIPSE,
		ROUNDED_RECTANGLE,
		UML_PACKAGE,
		UML_ACTOR,
		UML_STATE;
		
		/**
		 * Determine if rectangular.
		 * @return true if shape type is a rectangle, a rounded rectangle, 
		 *  a UML package, a UML actor, or a UML state, or false if a diamond or an ellipse
		 */
		public boolean isRectangular()
		{
			// Only DIAMOND and ELLIPSE are not rectangular.
			return this == RECTANGLE || this == ROUNDED_RECTANGLE || this == UML_PACKAGE ||
				this == UML_ACTOR || this == UML_STATE;
		}
	}
	
	
	// Static methods
	
	/**
	 * For drawing for UML state.
	 * @param fontMetrics current font metrics for displaying text
	 * @return Arc size (>= 0, or 0 if no font metrics providing size)
	 */
	public static int getUMLStateArcSize(FontMetrics fontMetrics)
	{
		int result;
		
		// A font height of 15 gives an arc of 30.
		if (fontMetrics != null)
		{
			// Arc size is two font heights
			result = fontMetrics.getHeight() * 2;
		}
		else
		{
			// No font metrics
			result = 0;
		}
		
		return result;
	}
	
	
	// Attributes
	
	// Shape being drawn
	private ShapeType m_shapeType;
	
	// True if background of shape opaque, false otherwise
	private boolean m_shapeOpaque;
	
	// True if rounded corner is square, false if width and height related
	// Only applies to ShapeType.ROUNDED_RECTANGLE
	private boolean m_roundedCornerSquare;
	
	// Percentage for rounded corner width and/or height from 0 to 100
	// Only applies to ShapeType.ROUNDED_RECTANGLE
	private int m_roundedCornerPercentage;
	
	// Style for border drawn around shape
	private BorderStyle m_borderStyle;
	

	// Methods
	
	/**
	 * Constructor.
	 * @param shapeType shape being drawn (not null)
	 */
	public ShapeStyle(final ShapeType shapeType)
	{
		// Every shorter constructor gets its own new BorderStyle, so two styles built this way
		// never share a border object.
		this(shapeType, DEFAULT_SHAPE_OPAQUE, DEFAULT_ROUNDED_CORNER_SQUARE, 
			DEFAULT_ROUNDED_CORNER_PERCENTAGE, new BorderStyle(BorderStyle.DEFAULT_BORDER_TYPE));
	}
	
	
	/**
	 * Constructor.
	 * @param shapeType shape being drawn (not null)
	 * @param shapeOpaque true to have shape background opaque, false to show background of image
	 */
	public ShapeStyle(final ShapeType shapeType, final boolean shapeOpaque)
	{
		this(shapeType, shapeOpaque, DEFAULT_ROUNDED_CORNER_SQUARE, 
			DEFAULT_ROUNDED_CORNER_PERCENTAGE, new BorderStyle(BorderStyle.DEFAULT_BORDER_TYPE));
	}
	
	
	/**
	 * Constructor.
	 * @param shapeType shape being drawn (not null)
	 * @param borderStyle style for border (not null)
	 */
	public ShapeStyle(final ShapeType shapeType, final BorderStyle borderStyle)
	{
		this(shapeType, DEFAULT_SHAPE_OPAQUE, DEFAULT_ROUNDED_CORNER_SQUARE, 
			DEFAULT_ROUNDED_CORNER_PERCENTAGE, borderStyle);
	}
	
	
	/**
	 * Constructor.
	 * @param shapeType shape being drawn (not null)
	 * @param roundedCornerSquare true for rounded corner to be a square, false if width and height
	 *  related
	 * @param roundedCornerPercentage percentage for rounded corner width and/or height, in the range
	 *  0 to 100
	 */
	public ShapeStyle(final ShapeType shapeType, final boolean roundedCornerSquare, 
		final int roundedCornerPercentage)
	{
		this(shapeType, DEFAULT_SHAPE_OPAQUE, roundedCornerSquare, roundedCornerPercentage, 
			new BorderStyle(BorderStyle.DEFAULT_BORDER_TYPE));
	}
	
	
	/**
	 * Constructor.
	 * @param shapeType shape being drawn (not null)
	 * @param roundedCornerSquare true for rounded corner to be a square, false if width and height
	 *  related
	 * @param roundedCornerPercentage percentage for rounded corner width and/or height, in the range
	 *  0 to 100
	 * @param borderStyle style for border (not null)
	 */
	public ShapeStyle(final ShapeType shapeType, final boolean roundedCornerSquare,
		final int roundedCornerPercentage, final BorderStyle borderStyle)
	{
		this(shapeType, DEFAULT_SHAPE_OPAQUE, roundedCornerSquare, roundedCornerPercentage, borderStyle);
	}
	
	
	/**
	 * Constructor.
	 * @param shapeType shape being drawn (not null)
	 * @param shapeOpaque true to have background of image opaque, false to show background
	 * @param roundedCornerSquare true for rounded corner to be a square, false if width and height
	 *  related
	 * @param roundedCornerPercentage percentage for rounded corner width and/or height, in the range
	 *  0 to 100
	 * @param borderStyle style for border (not null)
	 */
	public ShapeStyle(final ShapeType shapeType, final boolean shapeOpaque, 
		final boolean roundedCornerSquare, final int roundedCornerPercentage, 
		final BorderStyle borderStyle)
	{
		// All arguments are checked before any field is assigned, so a failed call leaves no
		// half-built style.
		if (shapeType == null)
		{
			throw new NullPointerException("Shape type required");
		}
		
		// 0 gives square corners and 100 the largest arc. Values outside that range are rejected,
		// which keeps the arc between 0 and the base dimension.
		if (roundedCornerPercentage < 0 || roundedCornerPercentage > 100)
		{
			throw new IllegalArgumentException(
				"Rounded corner percentage invalid: " + roundedCornerPercentage);
		}
		
		if (borderStyle == null)
		{
			throw new NullPointerException("Border style required");
		}
		
		// Set attributes
		m_shapeType = shapeType;
		m_shapeOpaque = shapeOpaque;
		m_roundedCornerSquare = roundedCornerSquare;
		m_roundedCornerPercentage = roundedCornerPercentage;
		m_borderStyle = borderStyle;
	}
	
	
	/**
	 * Get shape type.
	 * @return shape type (not null)
	 */
	public final ShapeType getShapeType()
	{
		return m_shapeType;
	}
	
	
	/**
	 * Determine if shape is opaque.
	 * @return true is shape is opaque, false if shape has transparent background
	 */
	public final boolean isShapeOpaque()
	{
		return m_shapeOpaque;
	}
	
	
	/**
	 * Get rounded corner square.
	 * @return true for rounded corner to be a square, false if width and height related
	 */
	public final boolean isRoundedCornerSquare()
	{
		return m_roundedCornerSquare;
	}
	
	
	/**
	 * Get rounded corner percentage.
	 * @return percentage for rounded corner width and/or height (0 to 100)
	 */
	public final int getRoundedCornerPercentage()
	{
		return m_roundedCornerPercentage;
	}
	
	
	/**
	 * Get width of rounded corner of shape.
	 * @param width shape width, which should be width minus insets (>= 0)
	 * @param height shape height, which should be height minus insets (>= 0)
	 * @return rounded corner width (>= 0)
	 */
	public int getRoundedCornerWidth(int width, int height)
	{
		// For a 160 by 120 shape at 50 percent, a square corner is 60 by 60, while a proportional
		// corner is 80 wide and 60 high. Integer division truncates the result, so 157 at 50
		// percent gives 78.
		if (m_roundedCornerSquare)
		{
			// Use smallest dimension as base
			return Math.min(width, height) * m_roundedCornerPercentage / 100;
		}
		else
		{
			// Use width as base value
			return width * m_roundedCornerPercentage / 100;
		}
	}
	
	
	/**
	 * Get height of rounded corner of shape.
	 * @param width shape width, which should be width minus insets (>= 0)
	 * @param height shape height, which should be height minus insets (>= 0)
	 * @return rounded corner height (>= 0)
	 */
	public int getRoundedCornerHeight(int width, int height)
	{
		// This must use the same base rule as getRoundedCornerWidth so that square corners have
		// equal sides.
		if (m_roundedCornerSquare)
		{
			// Use smallest dimension as base
			return Math.min(width, height) * m_roundedCornerPercentage / 100;
		}
		else
		{
			// Use height as base value
			return height * m_roundedCornerPercentage / 100;
		}
	}
	
	
	/**
	 * Get border style.
	 * @return border style (not null)
	 */
	public final BorderStyle getBorderStyle()
	{
		return m_borderStyle;
	}
	
	
	@Override
	public String toString()
	{
		// The border style is printed through its own toString.
		return this.getClass().getSimpleName() + '[' + 
			"shapeType=" + m_shapeType +
			",shapeOpaque=" + m_shapeOpaque +
			",roundedCornerPercentage=" + m_roundedCornerPercentage +
			",roundedCornerSquare=" + m_roundedCornerSquare +
			",borderStyle=" + m_borderStyle + 
			']';
	}
}
