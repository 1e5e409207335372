package com.quavetix.swing.diagram;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

/**
* Class for displaying a shape component on a diagram.
*/
@SuppressWarnings("serial")
public class ShapeComponent extends DiagramComponent
{
	// Constants
	
	/**
	 * Preferred width for shapes.
	 */
	public static final int DEFAULT_PREFERRED_WIDTH = 160;
	
	/**
	 * Preferred height for shapes.
	 */
	public static final int DEFAULT_PREFERRED_HEIGHT = 120;
	

	// Attributes
	
	// Style for shape component
	private ShapeStyle m_shapeStyle;
	
	// Text label associated with shape
	private DiagramLabel m_shapeLabel;
	

	// Methods

	/**
	 * Constructor.
	 * @param parentCanvas diagram canvas containing component
	 * @param shapeStyle style for shape component
	 */
	public ShapeComponent(DiagramCanvas parentCanvas, final ShapeStyle shapeStyle)
	{
		// The canvas is handed to the base class first, so getParentCanvas() is available to
		// everything below, including the listener.
		super(parentCanvas);

		// The style is checked before any field is set, and drawShape dereferences it without a
		// null check, so this field is never null.
		if (shapeStyle == null)
		{
			throw new NullPointerException("Shape style required");
		}

		m_shapeStyle = shapeStyle;
		// There is no label until a non-empty text or a label style is set.
		m_shapeLabel = null;
		
		// Set default preferred size
		setPreferredSize(new Dimension(DEFAULT_PREFERRED_WIDTH, DEFAULT_PREFERRED_HEIGHT));
		
		// The label anchor and the canvas repaint follow every move or resize. Show and hide
		// events need no work here.
		addComponentListener
		(
			new ComponentListener()
			{
				@Override
				public void componentShown(ComponentEvent event)
				{
				}
				
				@Override
				public void componentHidden(ComponentEvent event)
				{
				}

				@Override
				public void componentMoved(ComponentEvent event)
				{
					shapeMovedOrResized();
				}

				@Override
				public void componentResized(ComponentEvent event)
				{
					shapeMovedOrResized();
				}
			}
		);
	}
	
	
	/**
	 * Handle movement or resizing of the shape.
	 */
	protected void shapeMovedOrResized()
	{
		// Update anchor location for label
		updateShapeLabelAnchor();
		
		// Request a repaint action
		getParentCanvas().getRepainter().requestAction();
	}
	
	
	/**
	 * Get shape style.
	 * @return shape style (not null)
	 */
	public final ShapeStyle getShapeStyle()
	{
		return m_shapeStyle;
	}
	
	
	/**
	 * Set shape style.
	 * @param shapeStyle style for shape component
	 */
	public void setShapeStyle(final ShapeStyle shapeStyle)
	{
		if (shapeStyle == null)
		{
			throw new NullPointerException("Shape style required");
		}

		m_shapeStyle = shapeStyle;
	}
	
	
	/**
	 * Get line thickness in pixels.
	 * @param font font to use for computing longer lengths
	 * @return line thickness (>= 0)
	 */
	public int getLineThickness(Font font)
	{
		return DiagramCanvas.scaleLineThickness(
			m_shapeStyle.getBorderStyle().getLineThickness(), font);
	}
	
	
	/**
	 * Get width of tab in package diagram.
	 * @return width (>= 0)
	 */
	public int getUMLPackageTabWidth()
	{
		// The tab is measured on the width inside the insets, which is the same width drawShape
		// uses.
		Insets insets = getInsets();
		return getUMLPackageTabWidth(getWidth() - insets.left - insets.right);
	}
	
	
	/**
	 * Get width of tab in package diagram.
	 * @param shapeWidth shape width in pixels (>= 0, usually from getWidth and getInsets)
	 * @return width (>= 0)
	 */
	public int getUMLPackageTabWidth(int shapeWidth)
	{
		// Width for tab is 4/10 of shape width
		return 4 * shapeWidth / 10;
	}
	
	
	/**
	 * Get height of tab in package diagram.
	 * @param fontMetrics current font metrics for displaying text
	 * @return height (>= 0)
	 */
	public int getUMLPackageTabHeight(FontMetrics fontMetrics)
	{
		// With no font metrics the tab has no height and the folder is drawn without a raised tab.
		return fontMetrics != null ? fontMetrics.getHeight() : 0;
	}
	
	
	/**
	 * Get percentage of actor diagram taken by head.
	 * @return percentage of actor diagram taken by head (0 to 100)
	 */
	public int getUMLActorHeadPercentage()
	{
		return 100;
	}
	
	
	/**
	 * Get percentage of actor diagram taken by legs.
	 * @return percentage of actor diagram taken by legs (0 to 100)
	 */
	public int getUMLActorLegPercentage()
	{
		return 100;
	}
	
	
	/**
	 * Get label associated with shape.
	 * @return shape label, or null if shape has no label
	 */
	public final DiagramLabel getShapeLabel()
	{
		return m_shapeLabel;
	}
	
	
	/**
	 * Get shape label height.
	 * @return shape label height in pixels (>= 0)
	 */
	public int getShapeLabelHeight()
	{
		if (m_shapeLabel != null)
		{
			// This is how far the label hangs below the shape's bottom edge. For a shape at y=100
			// with height 50 (bottom 150) and a label at y=140 with height 20 (bottom 160), the
			// result is 10.
			int result = (m_shapeLabel.getY() + m_shapeLabel.getHeight()) - getY() - getHeight();
			// A label that ends above the shape's bottom edge adds no height.
			if (result > 0)
			{
				return result;
			}
		}
		
		return 0;
	}
	
	
	/**
	 * Set label associated with shape.
	 * @param labelStyle style of label text
	 */
	public void setShapeLabelStyle(LabelStyle labelStyle)
	{
		if (labelStyle == null)
		{
			throw new NullPointerException("Label style required");
		}
		
		// A style alone creates the label, even when no text has been set.
		if (m_shapeLabel == null)
		{
			m_shapeLabel = new DiagramLabel(getParentCanvas());
		}
		
		m_shapeLabel.setLabelStyle(labelStyle);
	}
	
	
	/**
	 * Set text of label associated with shape.
	 * @param text text displayed by label (use empty string to associate no label with shape)
	 */
	public void setShapeLabelText(String text)
	{
		if (text == null)
		{
			throw new NullPointerException("Text required");
		}
		
		// Empty text creates no label when none exists. An existing label is kept and only
		// blanked, so getShapeLabel stays non-null.
		if (m_shapeLabel == null)
		{
			// If text specified, set text
			if (text.length() > 0)
			{
				// Create label and set text
				m_shapeLabel = new DiagramLabel(getParentCanvas());
				m_shapeLabel.setText(text);
			}
		}
		else
		{
			// Set text of label (can be empty text)
			m_shapeLabel.setText(text);
		}
	}
	
	
	/**
	 * Set anchor point for shape label.
	 */
	public void updateShapeLabelAnchor()
	{
		// Check if label exists
		if (m_shapeLabel != null)
		{
			// Anchor point is below shape at right side, taking into account left inset
			Insets insets = getInsets();
			m_shapeLabel.setAnchor(getX() + insets.left, 
				getY() + getHeight(), DiagramLabel.AnchorAlignment.BOTTOM_RIGHT);
		}
	}
	
	
	/**
	 * Determine if shape contains inner shape.
	 * @return true if shape contains an inner shape, false otherwise.
	 */
	public boolean shapeContainsOtherShape()
	{
		// Get bounds for shape, not including insets
		Rectangle shapeBounds = getInnerBounds();
		
		// Look at shapes preceding current shape in the canvas component list
		// Note that order returned by getComponents() is opposite of the paint order
		Rectangle otherShapeBounds = new Rectangle();
		// Swing paints the component at index 0 last, so the components before this one lie on top
		// of it. Only shapes stacked above this one are tested.
		for (Component component : getParentCanvas().getComponents())
		{
			if (component == this)
			{
				// Stop when you get to current component
				break;
			}
			
			// Check for shape
			if (component instanceof ShapeComponent)
			{
				// Get other shape bounds
				ShapeComponent otherShape = (ShapeComponent)component;
				// One rectangle is reused for every other shape so the loop allocates nothing.
				otherShapeBounds = otherShape.getInnerBounds(otherShapeBounds);
				
				// Check if shape bounds contains other shape bounds
				if (shapeBounds.contains(otherShapeBounds))
				{
					return true;
				}
			}
		}
		
		return false;
	}
	
	
	/**
	 * Get inner bounds, place shape component within inner bounds.
	 * @return bounds within insets (not null, contains shape component)
	 */
	public Rectangle getInnerBounds()
	{
		return getInnerBounds(new Rectangle());
	}
	
	
	/**
	 * Get inner bounds, using already created rectangle.
	 * @param bounds bounds to reuse (not null)
	 * @return shape component bounds (contains shape component)
	 */
	public Rectangle getInnerBounds(Rectangle bounds)
	{
		// Component.getBounds(Rectangle) writes into the rectangle passed in, and the insets are
		// then trimmed from that same object, so the caller's rectangle is overwritten.
		bounds = getBounds(bounds);
		
		Insets insets = getInsets();
		bounds.x += insets.left;
		bounds.y += insets.top;
		bounds.width -= insets.left + insets.right;
		bounds.height -= insets.top + insets.bottom;
		
		return bounds;
	}
	
	
	/**
	 * Draw shape, filling with component foreground color if shape is opaque.
	 * @param graphics graphics for drawing shape
	 */
	public void drawShape(Graphics graphics)
	{
		// Get styles for drawing shape
		ShapeStyle shapeStyle = m_shapeStyle;
		ShapeStyle.ShapeType shapeType = shapeStyle.getShapeType();
		BorderStyle borderStyle = shapeStyle.getBorderStyle();
		BorderStyle.BorderType borderType = borderStyle.getBorderType();
		
		// Get line thickness, scaled for current font
		Font font = graphics.getFont();
		// Line thickness is scaled with the current font, so borders grow along with the text.
		int lineThickness = getLineThickness(font);
		
		// Get x y width height
		Insets insets = getInsets();
		int x = insets.left;
		int y = insets.top;
		int width = getWidth() - insets.left - insets.right;
		int height = getHeight() - insets.top - insets.bottom;
		
		// Get extra shape style information
		int arcWidth = 0;
		int arcHeight = 0;
		int tabWidth = 0;
		int tabHeight = 0;
		int headPercentage = 0;
		int legPercentage = 0;
		switch (shapeType)
		{
			case RECTANGLE:
			case DIAMOND:
			case ELLIPSE:
				break;
			case ROUNDED_RECTANGLE:
				arcWidth = shapeStyle.getRoundedCornerWidth(width, height);
				arcHeight = shapeStyle.getRoundedCornerHeight(width, height);
				break;
			case UML_PACKAGE:
				tabWidth = getUMLPackageTabWidth(width);
				tabHeight = getUMLPackageTabHeight(graphics.getFontMetrics());
				break;
			case UML_ACTOR:
				headPercentage = getUMLActorHeadPercentage();
				legPercentage = getUMLActorLegPercentage();
				break;
			// A state uses the rounded-rectangle drawing paths, but its arc comes from the font,
			// not from the style's corner percentage.
			case UML_STATE:
				// Arc size is 2 font heights
				arcWidth = ShapeStyle.getUMLStateArcSize(graphics.getFontMetrics());
				arcHeight = arcWidth;
				break;
			default:
				// A new enum constant without a case here fails loudly on the first paint instead
				// of drawing nothing.
				throw new Error("Case required for " + shapeType);
		}
		
		// Keep old color so it can be restored after drawing
		Color oldColor = graphics.getColor();
		
		// Draw background
		if (shapeStyle.isShapeOpaque())
		{
			// Get inset width
			int t;
			// t is how far the border reaches into the shape. A bevel takes twice the line
			// thickness.
			switch (borderType)
			{
				case EMPTY:
					t = 0;
					break;
				case LINE:
				case DASHED_LINE:
					t = lineThickness;
					break;
				case RAISED_BEVEL:
				case LOWERED_BEVEL:
					t = lineThickness * 2;
					break;
				default:
					throw new Error("Case required for " + borderType);
			}
			
			// Adjust thickness so it is one pixel less for filling
			int tMinus1 = t > 0 ? t - 1 : 0;

			// Fill background
			graphics.setColor(getForeground());
			// Rectangles and folders are filled inside the border. Diamonds, ellipses and rounded
			// shapes reach one pixel further, under the border drawn next. With LINE thickness 3
			// and width 100, a rectangle is filled at x+3 with width 94, and an ellipse at x+2
			// with width 96.
			switch (shapeType)
			{
				case RECTANGLE:
					graphics.fillRect(x + t, y + t, width - (t * 2), height - (t * 2));
					break;
				case DIAMOND:
					GraphicsHelper.fillDiamond(graphics, x + tMinus1, y + tMinus1, 
						width - (tMinus1 * 2), height - (tMinus1 * 2), lineThickness);
					break;
				case ELLIPSE:
					GraphicsHelper.fillEllipse(graphics, x + tMinus1, y + tMinus1, 
						width - (tMinus1 * 2), height - (tMinus1 * 2));
					break;
				case ROUNDED_RECTANGLE:
				case UML_STATE:
					GraphicsHelper.fillRoundedRectangle(graphics, x + tMinus1, y + tMinus1, 
						width - (tMinus1 * 2), height - (tMinus1 * 2), arcWidth, arcHeight);
					break;
				// The tab shrinks by t on both sides but only at its top, since its bottom joins
				// the folder body.
				case UML_PACKAGE:
					GraphicsHelper.fillFolder(graphics, x + t, y + t, width - (t * 2), height - (t * 2), 
						tabWidth - (t * 2), tabHeight - t);
					break;
				// The actor fill uses the full inner bounds whatever the border width.
				case UML_ACTOR:
					GraphicsHelper.fillStickMan(graphics, x, y, width, height, lineThickness, 
						headPercentage, legPercentage);
					break;
				default:
					throw new Error("Case required for " + shapeType);
			}
		}
		
		// Draw border
		switch (borderType)
		{
			// The border is drawn after the fill so it covers the fill's outer edge.
			case EMPTY:
				break;
			case LINE:
				graphics.setColor(borderStyle.getLineColor());
				switch (shapeType)
				{
					case RECTANGLE:
						GraphicsHelper.drawRectangle(graphics, x, y, width, height, lineThickness);
						break;
					case DIAMOND:
						GraphicsHelper.drawDiamond(graphics, x, y, width, height, lineThickness);
						break;
					case ELLIPSE:
						GraphicsHelper.drawEllipse(graphics, x, y, width, height, lineThickness);
						break;
					case ROUNDED_RECTANGLE:
					case UML_STATE:
						GraphicsHelper.drawRoundedRectangle(graphics, x, y, width, height, lineThickness, 
							arcWidth, arcHeight);
						break;
					case UML_PACKAGE:
						GraphicsHelper.drawFolder(graphics, x, y, width, height, lineThickness, 
							tabWidth, tabHeight);
						// Draw an additional line to separate the tab from the folder main body
						GraphicsHelper.drawLine(graphics, x, y + tabHeight, x + tabWidth, y + tabHeight, 
							lineThickness);
						break;
					case UML_ACTOR:
						GraphicsHelper.drawStickMan(graphics, x, y, width, height, lineThickness, 
							headPercentage, legPercentage);
						break;
					default:
						throw new Error("Case required for " + shapeType);
				}
				break;
			case DASHED_LINE:
				graphics.setColor(borderStyle.getLineColor());
				
				// Get dash length based on current font
				int dashLength = DiagramCanvas.scaleLength(borderStyle.getDashLength(), graphics.getFont());
				
				// Dash manager to coordinate drawing dash segments
				GraphicsHelper.DashManager dashManager = new GraphicsHelper.DashManager(dashLength);

				// Draw dashed lines
				switch (shapeType)
				{
					case RECTANGLE:
						GraphicsHelper.drawDashedRectangle(graphics, x, y, width, height, lineThickness, dashManager);
						break;
					case DIAMOND:
						GraphicsHelper.drawDashedDiamond(graphics, x, y, width, height, lineThickness, dashManager);
						break;
					case ELLIPSE:
						GraphicsHelper.drawDashedEllipse(graphics, x, y, width, height, lineThickness, dashManager);
						break;
					case ROUNDED_RECTANGLE:
					case UML_STATE:
						GraphicsHelper.drawDashedRoundedRectangle(graphics, x, y, width, height, lineThickness, 
							arcWidth, arcHeight, dashManager);
						break;
					case UML_PACKAGE:
						GraphicsHelper.drawDashedFolder(graphics, x, y, width, height, lineThickness, 
							tabWidth, tabHeight, dashManager);
						// Draw an additional line to separate the tab from the folder main body
						GraphicsHelper.drawLine(graphics, x, y + tabHeight, x + tabWidth, y + tabHeight, 
							lineThickness);
						break;
					case UML_ACTOR:
						GraphicsHelper.drawDashedStickMan(graphics, x, y, width, height, lineThickness, 
							headPercentage, legPercentage, dashManager);
						break;
					default:
						throw new Error("Case required for " + shapeType);
				}
				break;
			// Bevel colors are derived from the component foreground, the same color used for the
			// fill.
			case RAISED_BEVEL:
			case LOWERED_BEVEL:
				// Get colors for bevel
				Color foreground = getForeground();
				Color highlightColor = borderStyle.getHighlightColor(foreground);
				Color shadowColor = borderStyle.getShadowColor(foreground);
				
				// Draw bevel
				switch (shapeType)
				{
					case RECTANGLE:
						GraphicsHelper.drawBevelRectangle(graphics, x, y, width, height, lineThickness, 
							borderType == BorderStyle.BorderType.RAISED_BEVEL, highlightColor, shadowColor);
						break;
					case DIAMOND:
						GraphicsHelper.drawBevelDiamond(graphics, x, y, width, height, lineThickness, 
							borderType == BorderStyle.BorderType.RAISED_BEVEL, highlightColor, shadowColor);
						break;
					case ELLIPSE:
						GraphicsHelper.drawBevelEllipse(graphics, x, y, width, height, lineThickness, 
							borderType == BorderStyle.BorderType.RAISED_BEVEL, highlightColor, shadowColor);
						break;
					case ROUNDED_RECTANGLE:
					case UML_STATE:
						GraphicsHelper.drawBevelRoundedRectangle(graphics, x, y, width, height, 
							lineThickness, arcWidth, arcHeight, 
							borderType == BorderStyle.BorderType.RAISED_BEVEL, highlightColor, shadowColor);
						break;
					case UML_PACKAGE:
						GraphicsHelper.drawBevelFolder(graphics, x, y, width, height, lineThickness, tabWidth, 
							tabHeight, borderType == BorderStyle.BorderType.RAISED_BEVEL, 
							highlightColor, shadowColor);
						// Draw an additional line to separate the tab from the folder main body
						GraphicsHelper.drawLine(graphics, x, y + tabHeight, x + tabWidth, y + tabHeight, 
							lineThickness);
						break;
					case UML_ACTOR:
						GraphicsHelper.drawBevelStickMan(graphics, x, y, width, height, lineThickness, 
							headPercentage, legPercentage, borderType == BorderStyle.BorderType.RAISED_BEVEL, 
							highlightColor, shadowColor);
						break;
					default:
						throw new Error("Case required for " + shapeType);
				}
				break;
			default:
				throw new Error("Case required for " + borderType);
		}

		// Set back old color, which was altered when drawing shape
		graphics.setColor(oldColor);
	}

	
	/**
	 * Draw labels associated with shape.
	 * @param graphics graphics for drawing shape
	 */
	public void drawLabels(Graphics graphics)
	{
		// The anchor is recomputed here because this is the first point where a Graphics is
		// available to an override of setShapeLabelAnchor.
		if (m_shapeLabel != null)
		{
			// Update label anchor position before drawing
			setShapeLabelAnchor(graphics);
			
			// Draw label on diagram
			m_shapeLabel.drawLabel(graphics);
		}
	}

	
	/**
	 * Set update anchor point and alignment for shape label, to position label properly.
	 * @param graphics graphics used for drawing label text
	 */
	protected void setShapeLabelAnchor(Graphics graphics)
	{
		// Anchor point is below shape at right side, taking into account left inset
		m_shapeLabel.setAnchor(getX() + getInsets().left, 
			getY() + getHeight(), DiagramLabel.AnchorAlignment.BOTTOM_RIGHT);
	}
	

	/**
	 * The label can sit outside the component's bounds, so it is added to the extent separately.
	 */
	@Override
	public void extendBounds(Rectangle bounds)
	{
		super.extendBounds(bounds);
		
		// Extend bounds to include shape label
		if (m_shapeLabel != null)
		{
			m_shapeLabel.extendBounds(bounds);
		}
	}
	
	
	@Override
	protected void paintComponent(Graphics graphics)
	{
		// Resize handles are painted last so the shape never covers them.
		super.paintComponent(graphics);

		// Draw shape with configured style
		drawShape(graphics);
		
		// Draw resize handles for shape
		drawResizeHandles(graphics);
	}
}
