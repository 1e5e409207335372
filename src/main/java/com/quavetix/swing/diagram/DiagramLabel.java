package com.quavetix.swing.diagram;

import com.quavetix.awt.ColorHelper;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JLabel;

/**
 * Label in a diagram. The label is positioned relative to an anchor point and may be drawn with
 * one or more arrows beside its text.
 */
public class DiagramLabel extends JLabel
{
	/** Tag to begin a section of left-justified text. */
	public static final String HTML_ALIGN_LEFT_BEGIN_TAG = "<p align=\"left\">";

	/** Tag to begin a section of right-justified text. */
	public static final String HTML_ALIGN_RIGHT_BEGIN_TAG = "<p align=\"right\">";

	/** Tag to begin a section of centered text. */
	public static final String HTML_ALIGN_CENTER_BEGIN_TAG = "<p align=\"center\">";

	/** Tag to end a section of aligned text. */
	public static final String HTML_ALIGN_END_TAG = "</p>";

	/** Alignment of the anchor of a diagram label relative to its content. */
	public enum AnchorAlignment
	{
		/** Anchor is at the top-left of the content. */
		TOP_LEFT,

		/** Anchor is at the top-right of the content. */
		TOP_RIGHT,

		/** Anchor is at the bottom-left of the content. */
		BOTTOM_LEFT,

		/** Anchor is at the bottom-right of the content. */
		BOTTOM_RIGHT,

		/** Anchor is at the center-left of the content. */
		CENTER_LEFT,

		/** Anchor is at the center-right of the content. */
		CENTER_RIGHT,

		/** Anchor is at the top-center of the content. */
		TOP_CENTER,

		/** Anchor is at the bottom-center of the content. */
		BOTTOM_CENTER;


		/**
		 * Gets the opposite alignment.
		 *
		 * @return The opposite alignment.
		 */
		public AnchorAlignment getOppositeAlignment()
		{
			// Mirrors through the anchor on both axes. Applying it twice gives back the original
			// alignment.
			switch (this)
			{
				case TOP_LEFT:
					return BOTTOM_RIGHT;
				case TOP_RIGHT:
					return BOTTOM_LEFT;
				case BOTTOM_LEFT:
					return TOP_RIGHT;
				case BOTTOM_RIGHT:
					return TOP_LEFT;
				case CENTER_LEFT:
					return CENTER_RIGHT;
				case CENTER_RIGHT:
					return CENTER_LEFT;
				case TOP_CENTER:
					return BOTTOM_CENTER;
				case BOTTOM_CENTER:
					return TOP_CENTER;

				default:
					throw new Error("Case required for " + this);
			}
		}

		/**
		 * Gets the horizontal alignment of the label for this anchor alignment.
		 *
		 * @return Horizontal alignment.
		 */
		public int getHorizontalAlignment()
		{
			switch (this)
			{
				// A label left of its anchor is right-aligned, toward the anchor. This must match
				// updateText and drawLabel.
				case TOP_LEFT:
				case BOTTOM_LEFT:
				case CENTER_LEFT:
					return JLabel.RIGHT;

				case TOP_RIGHT:
				case BOTTOM_RIGHT:
				case CENTER_RIGHT:
					return JLabel.LEFT;

				case TOP_CENTER:
				case BOTTOM_CENTER:
					return JLabel.CENTER;

				default:
					throw new Error("Case required for " + this);
			}
		}
	}

	/** Type of arrow(s) to show in the label. */
	public enum ArrowType
	{
		/** No arrows. */
		NONE,

		/** Single line arrows. */
		SINGLE_LINE_ARROW,

		/** Single filled arrows. */
		SINGLE_FILLED_ARROW,

		/** Multiple line arrows. */
		MULTIPLE_LINE_ARROWS,

		/** Multiple filled arrows. */
		MULTIPLE_FILLED_ARROWS;
	}

	/** Default label style for each label. */
	public static final LabelStyle DEFAULT_LABEL_STYLE = new LabelStyle();


	// Fields

	/** Parent canvas. */
	private DiagramCanvas m_parentCanvas;

	/** Style of this label. */
	private LabelStyle m_labelStyle;

	/** Type of arrows. */
	private ArrowType m_arrowType;

	/** Line thickness of the arrow. */
	private int m_lineThickness;

	/** Color of the arrow. */
	private Color m_lineColor;

	/**
	 * Flag that indicates whether the anchor X and Y values have been flipped to their opposite
	 * side.
	 */
	private boolean m_anchorFlipped;

	/** X anchor of this label. */
	private int m_anchorX;

	/** Y anchor of this label. */
	private int m_anchorY;

	/** Anchor alignment for this label - null until an anchor is set. */
	private AnchorAlignment m_anchorAlignment;


	// Constructor

	/**
	 * Constructor with the default label style and empty text. The label is not opaque.
	 *
	 * @param parentCanvas Parent canvas.
	 */
	public DiagramLabel(DiagramCanvas parentCanvas)
	{
		this(parentCanvas, DEFAULT_LABEL_STYLE, "");
	}

	/**
	 * Constructor with specific values. No anchor is set.
	 *
	 * @param parentCanvas Parent canvas.
	 * @param labelStyle   Label style.
	 * @param text         Text of the label.
	 */
	public DiagramLabel(DiagramCanvas parentCanvas, LabelStyle labelStyle, String text)
	{
		if (parentCanvas == null)
		{
			// Checked first because the listener registration below dereferences the canvas.
			throw new NullPointerException("Parent canvas required");
		}
		m_parentCanvas = parentCanvas;
		setOpaque(false);

		setLabelStyle(labelStyle);
		setText(text);

		// m_arrowType is still null while setLabelStyle and setText run above, so their
		// updateBounds calls take neither branch. That only works because no anchor is set yet,
		// since a switch on a null arrow type would throw.
		m_arrowType = ArrowType.NONE;
		m_lineThickness = 2;
		m_lineColor = LinkStyle.DEFAULT_LINE_COLOR;

		// Listen for font changes on the parent canvas

		m_parentCanvas.addPropertyChangeListener(new PropertyChangeListener()
		{
			@Override
			public void propertyChange(PropertyChangeEvent event)
			{
				String propertyName = event.getPropertyName();
				if (propertyName.equals("font"))
				{
					// Both text size and arrow dimensions derive from the canvas font, so a font
					// change needs new bounds.
					updateBounds();
				}
			}
		});
	}


	// Property Methods

	/**
	 * Gets the parent canvas that owns this label.
	 *
	 * @return Parent canvas.
	 */
	public final DiagramCanvas getParentCanvas()
	{
		return m_parentCanvas;
	}

	/**
	 * Gets the style of this label.
	 *
	 * @return Label style.
	 */
	public final LabelStyle getLabelStyle()
	{
		return m_labelStyle;
	}

	/**
	 * Sets the label style.
	 *
	 * @param labelStyle Label style.
	 */
	public void setLabelStyle(LabelStyle labelStyle)
	{
		if (labelStyle == null)
		{
			throw new NullPointerException("Label style required");
		}
		m_labelStyle = labelStyle;
		updateBounds();
	}

	/**
	 * Gets the type of arrow for this label.
	 *
	 * @return Arrow type.
	 */
	public ArrowType getArrowType()
	{
		return m_arrowType;
	}

	/**
	 * Sets the type of arrow for this label.
	 *
	 * @param arrowType Arrow type.
	 */
	public void setArrowType(ArrowType arrowType)
	{
		// Does not resize or move the label. The bounds stay as they were until updateBounds runs,
		// directly or through setText, setLabelStyle or an anchor setter.
		m_arrowType = arrowType;
	}

	/**
	 * Gets the size (length of width or height) of an arrowhead given the font height.
	 *
	 * @param fontHeight Font height.
	 *
	 * @return Size of an arrowhead.
	 */
	protected int getArrowSize(int fontHeight)
	{
		// Example with font height 16: arrow size 8, size plus gap 12, single arrow length 48,
		// multiple arrow length 14, multiple plus gap 18. Integer division truncates, so font
		// height 15 gives 7, 11, 45, 13 and 16.
		return fontHeight / 2;
	}

	/**
	 * Gets the size (length or width) of an arrowhead and space given the font height.
	 *
	 * @param fontHeight Font height.
	 *
	 * @return Size and gap of an arrowhead.
	 */
	protected int getArrowSizePlusGap(int fontHeight)
	{
		return fontHeight * 3 / 4;
	}

	/**
	 * Gets the length of a single arrow given the font height.
	 *
	 * @param fontHeight Font height.
	 *
	 * @return Length of a single arrow.
	 */
	protected int getSingleArrowLength(int fontHeight)
	{
		return fontHeight * 3;
	}

	/**
	 * Gets the length of a multiple arrow given the font height.
	 *
	 * @param fontHeight Font height.
	 *
	 * @return Length of a multiple arrow.
	 */
	protected int getMultipleArrowsLength(int fontHeight)
	{
		return fontHeight * 7 / 8;
	}

	/**
	 * Gets the length of a multiple arrow and space given the font height.
	 *
	 * @param fontHeight Font height.
	 *
	 * @return Length of multiple arrow and gap.
	 */
	protected int getMultipleArrowsLengthPlusGap(int fontHeight)
	{
		return fontHeight * 9 / 8;
	}

	/**
	 * Gets the scaled line thickness of this label.
	 *
	 * @param font Font used for scaling the thickness.
	 *
	 * @return Line thickness.
	 */
	public int getLineThickness(Font font)
	{
		return DiagramCanvas.scaleLineThickness(m_lineThickness, font);
	}

	/**
	 * Gets the flag that indicates whether the anchor X and Y values have been flipped to their
	 * opposite side of the diagram element.
	 *
	 * @return True if the anchor X and Y values have been flipped to their opposite side of the
	 * diagram element; false if the anchor X and Y values have not been flipped.
	 */
	public boolean isAnchorFlipped()
	{
		return m_anchorFlipped;
	}

	/**
	 * Sets the flag that indicates whether the anchor X and Y values have been flipped to their
	 * opposite side of the diagram element.
	 *
	 * @param anchorFlipped True if the anchor X and Y values have been flipped to their opposite
	 *                      side of the diagram element; false if the anchor X and Y values have
	 *                      not been flipped.
	 */
	public void setAnchorFlipped(boolean anchorFlipped)
	{
		m_anchorFlipped = anchorFlipped;
	}

	/**
	 * Gets the X anchor of this label.
	 *
	 * @return X anchor.
	 */
	public final int getAnchorX()
	{
		return m_anchorX;
	}

	/**
	 * Gets the Y anchor of this label.
	 *
	 * @return Y anchor.
	 */
	public final int getAnchorY()
	{
		return m_anchorY;
	}

	/**
	 * Gets the anchor alignment for this label. The anchor alignment is null until an anchor is
	 * set.
	 *
	 * @return Anchor alignment.
	 */
	public final AnchorAlignment getAnchorAlignment()
	{
		return m_anchorAlignment;
	}


	// Updating Methods

	/**
	 * Sets this label's anchor and alignment and updates the position of this label.
	 *
	 * @param anchorX         X anchor of this label.
	 * @param anchorY         Y anchor of this label.
	 * @param anchorAlignment Anchor alignment of this label.
	 */
	public void setAnchor(int anchorX, int anchorY, AnchorAlignment anchorAlignment)
	{
		if (anchorAlignment == null)
		{
			throw new NullPointerException("Anchor alignment required");
		}
		AnchorAlignment oldAnchorAlignment = m_anchorAlignment;
		m_anchorX = anchorX;
		m_anchorY = anchorY;
		m_anchorAlignment = anchorAlignment;
		// Realign before sizing so getTextSize measures the rewritten HTML.
		updateText();

		// Check if we only have to change the location; otherwise, change the size
		if ((oldAnchorAlignment == null) || (m_arrowType != ArrowType.NONE))
		{
			// The first anchor always needs full bounds, because no location was set while the
			// alignment was null. With arrows the size depends on the alignment (horizontal or
			// vertical arrow), so it must be recomputed.
			updateBounds();
		}
		else
		{
			// With no arrows the size does not depend on the alignment, so only the position
			// changes.
			updateLocation();
		}
	}

	/**
	 * Sets this label's anchor and alignment, adjusted by the given offsets, and updates the
	 * position of this label. If the anchor is flipped, the offsets are subtracted and the
	 * opposite alignment is used.
	 *
	 * @param anchorX         X anchor of this label.
	 * @param anchorY         Y anchor of this label.
	 * @param anchorAlignment Anchor alignment of this label.
	 * @param xOffset         Offset added to the X anchor, or subtracted if the anchor is flipped.
	 * @param yOffset         Offset added to the Y anchor, or subtracted if the anchor is flipped.
	 */
	public void setAdjustedAnchor(int anchorX, int anchorY, AnchorAlignment anchorAlignment, int xOffset, int yOffset)
	{
		if (anchorAlignment == null)
		{
			throw new NullPointerException("Anchor alignment required");
		}
		AnchorAlignment oldAnchorAlignment = m_anchorAlignment;
		// A flipped anchor mirrors both the offset and the alignment. For example, anchor
		// (100,50), offset (5,-3) and TOP_LEFT give (95,53) with BOTTOM_RIGHT; unflipped they give
		// (105,47) with TOP_LEFT.
		if (m_anchorFlipped)
		{
			m_anchorX = anchorX - xOffset;
			m_anchorY = anchorY - yOffset;
			m_anchorAlignment = anchorAlignment.getOppositeAlignment();
		}
		else
		{
			m_anchorX = anchorX + xOffset;
			m_anchorY = anchorY + yOffset;
			m_anchorAlignment = anchorAlignment;
		}
		updateText();

		// Check if we only have to change the location; otherwise, change the size
		if ((oldAnchorAlignment == null) || (m_arrowType != ArrowType.NONE))
		{
			updateBounds();
		}
		else
		{
			updateLocation();
		}
	}

	/**
	 * Updates the anchor alignment-dependent text.
	 */
	public void updateText()
	{
		String text = getText();
		if ((text != null) && text.startsWith("<html>") && text.endsWith("</html>"))
		{

			// Determine the correct justification for the label based on its anchor alignment

			String alignStartTag = HTML_ALIGN_LEFT_BEGIN_TAG;
			if (m_anchorAlignment != null)
			{
				// Text is justified toward the anchor: a label placed left of its anchor is
				// right-justified. Keep this in step with getHorizontalAlignment and the
				// plain-text branch of drawLabel.
				switch (m_anchorAlignment)
				{
					case TOP_LEFT:
					case BOTTOM_LEFT:
					case CENTER_LEFT:
						alignStartTag = HTML_ALIGN_RIGHT_BEGIN_TAG;
						break;
					case TOP_RIGHT:
					case BOTTOM_RIGHT:
					case CENTER_RIGHT:
						alignStartTag = HTML_ALIGN_LEFT_BEGIN_TAG;
						break;
					case TOP_CENTER:
					case BOTTOM_CENTER:
						alignStartTag = HTML_ALIGN_CENTER_BEGIN_TAG;
						break;

					default:
						throw new Error("Case required for " + m_anchorAlignment);
				}
			}
			int startIndex = "<html>".length();
			if (!text.startsWith(alignStartTag, startIndex))
			{
				int endIndex = text.length() - "</html>".length();

				// Strip off any old justification tags
				if (text.startsWith(HTML_ALIGN_LEFT_BEGIN_TAG, startIndex))
				{
					startIndex += HTML_ALIGN_LEFT_BEGIN_TAG.length();
					endIndex -= HTML_ALIGN_END_TAG.length();
				}
				else if (text.startsWith(HTML_ALIGN_RIGHT_BEGIN_TAG, startIndex))
				{
					startIndex += HTML_ALIGN_RIGHT_BEGIN_TAG.length();
					endIndex -= HTML_ALIGN_END_TAG.length();
				}
				else if (text.startsWith(HTML_ALIGN_CENTER_BEGIN_TAG, startIndex))
				{
					startIndex += HTML_ALIGN_CENTER_BEGIN_TAG.length();
					endIndex -= HTML_ALIGN_END_TAG.length();
				}

				// Rejustify the label
				super.setText("<html>" + alignStartTag + text.substring(startIndex, endIndex) + HTML_ALIGN_END_TAG + "</html>");
			}
		}
	}

	/**
	 * Updates the bounds of this label.
	 */
	public void updateBounds()
	{
		if (m_anchorAlignment != null)
		{
			Dimension size = getTextSize();
			switch (m_arrowType)
			{
				case NONE:
					break;

				case SINGLE_LINE_ARROW:
				case SINGLE_FILLED_ARROW:
				{
					// Arrow dimensions come from the parent canvas font, not the label style font.
					// This is why the constructor recomputes bounds on canvas font changes.
					FontMetrics fontMetrics = m_parentCanvas.getFontMetrics(m_parentCanvas.getFont());
					int fontHeight = fontMetrics.getHeight();
					switch (m_anchorAlignment)
					{
						// These orientation groups must match the cases in drawSingleArrow and
						// drawLabel. With font height 16, the width becomes at least 48 and the
						// height grows by 12 for the arrow row.
						case TOP_LEFT:
						case BOTTOM_RIGHT:
						case TOP_CENTER:
						case BOTTOM_CENTER:
							// Horizontal orientation with the arrow above or below
							size.width = Math.max(size.width, getSingleArrowLength(fontHeight));
							size.height += getArrowSizePlusGap(fontHeight);
							break;

						case TOP_RIGHT:
						case BOTTOM_LEFT:
						case CENTER_LEFT:
						case CENTER_RIGHT:
							// Vertical orientation with the arrow before or after
							size.width += getArrowSizePlusGap(fontHeight);
							size.height = Math.max(size.height, getSingleArrowLength(fontHeight));
							break;

						default:
							throw new Error("Case required for " + m_anchorAlignment);
					}
					break;
				}

				case MULTIPLE_LINE_ARROWS:
				case MULTIPLE_FILLED_ARROWS:
				{
					FontMetrics fontMetrics = m_parentCanvas.getFontMetrics(m_parentCanvas.getFont());
					int fontHeight = fontMetrics.getHeight();
					switch (m_anchorAlignment)
					{
						// With font height 16, horizontal arrows add 18 to the width and vertical
						// ones add 12. The height is unchanged because one arrow is drawn per text
						// line.
						case TOP_LEFT:
						case BOTTOM_RIGHT:
						case TOP_CENTER:
						case BOTTOM_CENTER:
							// Horizontal arrows beside the text
							size.width += getMultipleArrowsLengthPlusGap(fontHeight);
							break;

						case TOP_RIGHT:
						case BOTTOM_LEFT:
						case CENTER_LEFT:
						case CENTER_RIGHT:
							// Vertical arrows beside the text
							size.width += getArrowSizePlusGap(fontHeight);
							break;

						default:
							throw new Error("Case required for " + m_anchorAlignment);
					}
					break;
				}

				default:
					throw new Error("Case required for " + m_arrowType);
			}
			setSize(size);
			updateLocation();
		}
		else if (m_arrowType == ArrowType.NONE)
		{
			// Without an anchor only an arrowless label is sized. With arrows the size stays as it
			// was until an anchor is set.
			setSize(getTextSize());
		}

	}

	/**
	 * Gets the size of the text in this label.
	 *
	 * @return Text size.
	 */
	public Dimension getTextSize()
	{
		String text = getText();
		Font font = m_labelStyle.getFont(m_parentCanvas.getFont());
		if ((text == null) || (text.length() == 0) || (font == null))
		{
			return new Dimension();
		}

		// Check if HTML
		if (text.startsWith("<html>"))
		{
			// getPreferredSize measures with the component's own font, so the style font is set on
			// the label first. This changes the label's font as a side effect.
			setFont(font);
			Dimension textSize = getPreferredSize();

			// Add space for italics
			if (text.contains("<i>"))
			{
				textSize = new Dimension(textSize.width + 2, textSize.height);
			}
			return textSize;
		}

		String[] textLines = StringHelper.splitLines(text);
		FontMetrics fontMetrics = m_parentCanvas.getFontMetrics(font);
		int maximumStringWidth = 0;
		for (int i = textLines.length - 1; i >= 0; i--)
		{
			int stringWidth = fontMetrics.stringWidth(textLines[i]);
			if (stringWidth > maximumStringWidth)
			{
				maximumStringWidth = stringWidth;
			}
		}
		// For example, lines 10 and 20 wide at font height 15 give 20x30. Empty text or a null
		// font give 0x0.
		return new Dimension(maximumStringWidth, textLines.length * fontMetrics.getHeight());
	}

	/**
	 * Updates the location of this label based on its anchor and alignment.
	 */
	public void updateLocation()
	{
		// Reposition the label based on its new size
		if (m_anchorAlignment != null)
		{
			switch (m_anchorAlignment)
			{
				case TOP_LEFT:
					// TOP_LEFT puts the label above and to the left of the anchor, so the anchor
					// is its bottom-right corner. For example, anchor (100,50) and size 40x20 give
					// location (60,30). Centered cases truncate: a height of 21 puts the anchor 10
					// below the top.
					setLocation(m_anchorX - getWidth(), m_anchorY - getHeight());
					break;
				case TOP_RIGHT:
					setLocation(m_anchorX, m_anchorY - getHeight());
					break;
				case BOTTOM_LEFT:
					setLocation(m_anchorX - getWidth(), m_anchorY);
					break;
				case BOTTOM_RIGHT:
					setLocation(m_anchorX, m_anchorY);
					break;
				case CENTER_LEFT:
					setLocation(m_anchorX - getWidth(), m_anchorY - (getHeight() / 2));
					break;
				case CENTER_RIGHT:
					setLocation(m_anchorX, m_anchorY - (getHeight() / 2));
					break;
				case TOP_CENTER:
					setLocation(m_anchorX - (getWidth() / 2), m_anchorY - getHeight());
					break;
				case BOTTOM_CENTER:
					setLocation(m_anchorX - (getWidth() / 2), m_anchorY);
					break;

				default:
					throw new Error("Case required for " + m_anchorAlignment);
			}
		}
	}


	// Drawing Methods

	/**
	 * Extends the given bounds with this label.
	 *
	 * @param bounds Bounds to extend.
	 */
	public void extendBounds(Rectangle bounds)
	{
		if (m_anchorAlignment != null)
		{
			// Unanchored labels are skipped because their location was never set by
			// updateLocation.
			GraphicsHelper.extendBounds(bounds, getX(), getY(), getWidth(), getHeight());
		}
	}

	/**
	 * Draws this label.
	 *
	 * @param graphics Graphics for drawing.
	 */
	public void drawLabel(Graphics graphics)
	{
		if (graphics == null)
		{
			throw new NullPointerException("Graphics required");
		}
		// Check if label should be drawn
		String text = getText();
		Font oldFont = graphics.getFont();
		Font font = m_labelStyle.getFont(oldFont);
		if (m_anchorAlignment == null || text == null || text.length() <= 0 || font == null)
		{
			// No label to draw
			return;
		}
		int x = getX();
		int y = getY();
		int width = getWidth();
		int height = getHeight();
		// Text metrics use the style font derived from the graphics' font, while getTextSize
		// derives it from the parent canvas font.
		FontMetrics fontMetrics = graphics.getFontMetrics(font);
		int fontHeight = fontMetrics.getHeight();
		int fontAscent = fontMetrics.getAscent();

		// Fill in the background as per style

		Color oldColor = graphics.getColor();
		LabelStyle.OpaqueType opaqueType = m_labelStyle.getOpaqueType();
		// OPAQUE fills with the graphics' current color, the caller's. HALF_OPAQUE uses a
		// translucent form of it and then restores the color.
		switch (opaqueType)
		{
			case NON_OPAQUE:
				// Do nothing
				break;

			case HALF_OPAQUE:
				graphics.setColor(ColorHelper.getTranslucentColor(oldColor));
				graphics.fillRect(x, y, width, height);
				graphics.setColor(oldColor);
				break;

			case OPAQUE:
				graphics.fillRect(x, y, width, height);
				break;

			default:
				throw new Error("Case required for " + opaqueType);
		}


		// Render labels based on arrow and alignment combination

		Dimension textSize;
		switch (m_arrowType)
		{
			case NONE:
				break;

			case SINGLE_LINE_ARROW:
			case SINGLE_FILLED_ARROW:
				graphics.setColor(m_lineColor);
				drawSingleArrow(graphics);
				graphics.setColor(oldColor);
				textSize = getTextSize();
				switch (m_anchorAlignment)
				{
					case TOP_LEFT:
					case TOP_CENTER:
						// From here on, x, y, width and height describe the text rectangle inside
						// the arrow space. For example, width 48 and text width 30 shift x by 9.
						x += (width - textSize.width) / 2;
						break;

					case TOP_RIGHT:
					case CENTER_RIGHT:
						x += getArrowSizePlusGap(fontHeight);
						y += (height - textSize.height) / 2;
						break;

					case BOTTOM_LEFT:
					case CENTER_LEFT:
						y += (height - textSize.height) / 2;
						break;

					case BOTTOM_RIGHT:
					case BOTTOM_CENTER:
						x += (width - textSize.width) / 2;
						y += getArrowSizePlusGap(fontHeight);
						break;

					default:
						throw new Error("Case required for " + m_anchorAlignment);
				}
				width = textSize.width;
				height = textSize.height;
				break;

			case MULTIPLE_LINE_ARROWS:
			case MULTIPLE_FILLED_ARROWS:
				graphics.setColor(m_lineColor);
				drawMultipleArrows(graphics);
				graphics.setColor(oldColor);
				switch (m_anchorAlignment)
				{
					case TOP_LEFT:
					case BOTTOM_LEFT:
					case CENTER_LEFT:
					case TOP_CENTER:
						break;

					case TOP_RIGHT:
					case CENTER_RIGHT:
						x += getArrowSizePlusGap(fontHeight);
						break;

					case BOTTOM_RIGHT:
					case BOTTOM_CENTER:
						x += getMultipleArrowsLengthPlusGap(fontHeight);
						break;

					default:
						throw new Error("Case required for " + m_anchorAlignment);
				}
				textSize = getTextSize();
				width = textSize.width;
				height = textSize.height;
				break;

			default:
				throw new Error("Case required for " + m_arrowType);
		}

		// Check if HTML
		if (text.startsWith("<html>"))
		{
			// Render label text with dimensions matching component
			Graphics temporaryGraphics = graphics.create(x, y, width, height);
			// The created copy is translated and clipped to the text area, so paintComponent draws
			// from its origin. Disposing in finally releases it even if painting throws, and the
			// caller's graphics state is untouched.
			try
			{
				paintComponent(temporaryGraphics);
			}
			finally
			{
				temporaryGraphics.dispose();
			}
		}
		else
		{
			// Render plain text
			graphics.setColor(m_labelStyle.getTextColor());
			graphics.setFont(font);
			String[] textLines = StringHelper.splitLines(text);
			switch (m_anchorAlignment)
			{
				case TOP_LEFT:
				case BOTTOM_LEFT:
				case CENTER_LEFT:
					// Right justified
					for (int i = textLines.length - 1; i >= 0; i--)
					{
						// The baseline of line i is y + i * fontHeight + ascent. Each line's right
						// end meets x + width.
						graphics.drawString(textLines[i], x + width - fontMetrics.stringWidth(textLines[i]), y + (i * fontHeight) + fontAscent);
					}
					break;

				case TOP_RIGHT:
				case BOTTOM_RIGHT:
				case CENTER_RIGHT:
					// Left justified
					for (int i = textLines.length - 1; i >= 0; i--)
					{
						graphics.drawString(textLines[i], x, y + (i * fontHeight) + fontAscent);
					}
					break;

				case TOP_CENTER:
				case BOTTOM_CENTER:
					// Centered
					for (int i = textLines.length - 1; i >= 0; i--)
					{
						graphics.drawString(textLines[i], x + ((width - fontMetrics.stringWidth(textLines[i])) / 2), y + (i * fontHeight) + fontAscent);
					}
					break;

				default:
					throw new Error("Case required for " + m_anchorAlignment);
			}
			graphics.setColor(oldColor);
			graphics.setFont(oldFont);
		}
	}

	/**
	 * Draws the single-line arrow or single-filled arrow for this label.
	 *
	 * @param graphics Graphics for drawing.
	 */
	protected void drawSingleArrow(Graphics graphics)
	{
		int x = getX();
		int y = getY();
		int width = getWidth();
		int height = getHeight();
		Font font = graphics.getFont();
		// Measured with the graphics' current font. drawLabel calls this before setting the label
		// font, so this is the caller's font.
		FontMetrics fontMetrics = graphics.getFontMetrics();

		int fontHeight = fontMetrics.getHeight();
		int arrowSize = getArrowSize(fontHeight);
		int arrowLength = getSingleArrowLength(fontHeight);

		int lineThickness = getLineThickness(font);
		// A filled head covers the last arrowSize pixels of the shaft, so the shaft stops at the
		// head's base. A line head needs the shaft to reach the tip.
		int filledArrowOffset = ((m_arrowType == ArrowType.SINGLE_FILLED_ARROW) ? arrowSize : 0);
		int arrowX;
		int arrowY;
		int startX;
		int startY;
		int firstEndX;
		int firstEndY;
		int secondEndX;
		int secondEndY;
		int adjustedArrowY;
		int adjustedArrowX;
		switch (m_anchorAlignment)
		{
			case TOP_LEFT:
			case TOP_CENTER:
				// Horizontal orientation with the arrow below
				arrowX = x + ((width - arrowLength) / 2);
				// With font height 16, the shaft runs 4 above the bottom edge and the head spans
				// the bottom 8 pixels. The arrow points right, with its tip at startX.
				arrowY = y + height - (arrowSize / 2);
				startX = arrowX + arrowLength;
				startY = arrowY;
				firstEndX = startX - arrowSize;
				firstEndY = y + height;
				secondEndX = firstEndX;
				secondEndY = firstEndY - arrowSize;
				adjustedArrowY = arrowY - (lineThickness / 2);
				GraphicsHelper.drawLine(graphics, arrowX, adjustedArrowY, arrowX + arrowLength - filledArrowOffset, adjustedArrowY, lineThickness);
				break;

			case TOP_RIGHT:
			case CENTER_RIGHT:
				// Vertical orientation with the arrow on the left
				arrowX = x + (arrowSize / 2);
				arrowY = y + ((height - arrowLength) / 2);
				startX = arrowX;
				startY = arrowY + arrowLength;
				firstEndX = x;
				firstEndY = startY - arrowSize;
				secondEndX = firstEndX + arrowSize;
				secondEndY = firstEndY;
				adjustedArrowX = arrowX + (lineThickness / 2);
				GraphicsHelper.drawLine(graphics, adjustedArrowX, arrowY, adjustedArrowX, arrowY + arrowLength - filledArrowOffset, lineThickness);
				break;

			case BOTTOM_LEFT:
			case CENTER_LEFT:
				// Vertical orientation with the arrow on the right
				arrowX = x + width - (arrowSize / 2);
				arrowY = y + ((height - arrowLength) / 2);
				startX = arrowX;
				startY = arrowY;
				firstEndX = x + width;
				firstEndY = startY + arrowSize;
				secondEndX = firstEndX - arrowSize;
				secondEndY = firstEndY;
				adjustedArrowX = arrowX + ((lineThickness - 1) / 2);
				GraphicsHelper.drawLine(graphics, adjustedArrowX, arrowY + filledArrowOffset, adjustedArrowX, arrowY + arrowLength, lineThickness);
				break;

			case BOTTOM_RIGHT:
			case BOTTOM_CENTER:
				// Horizontal orientation with the arrow above
				arrowX = x + ((width - arrowLength) / 2);
				arrowY = y + (arrowSize / 2);
				startX = arrowX;
				startY = arrowY;
				firstEndX = startX + arrowSize;
				firstEndY = y;
				secondEndX = firstEndX;
				secondEndY = firstEndY + arrowSize;
				adjustedArrowY = arrowY - ((lineThickness - 1) / 2);
				GraphicsHelper.drawLine(graphics, arrowX + filledArrowOffset, adjustedArrowY, arrowX + arrowLength, adjustedArrowY, lineThickness);
				break;

			default:
				throw new Error("Case required for " + m_anchorAlignment);
		}
		// NONE and the multiple types never reach here from drawLabel. They are listed so every
		// constant is handled.
		switch (m_arrowType)
		{
			case NONE:
			case MULTIPLE_LINE_ARROWS:
			case MULTIPLE_FILLED_ARROWS:
				break;

			case SINGLE_LINE_ARROW:
				// Draw two simple line segments for the arrowhead
				GraphicsHelper.drawLine(graphics, startX, startY, firstEndX, firstEndY, lineThickness);
				GraphicsHelper.drawLine(graphics, startX, startY, secondEndX, secondEndY, lineThickness);
				break;

			case SINGLE_FILLED_ARROW:
				// Create and fill a triangle for the arrowhead
				int[] xPoints =
				{ startX, firstEndX, secondEndX };
				int[] yPoints =
				{ startY, firstEndY, secondEndY };
				graphics.fillPolygon(xPoints, yPoints, 3);
				break;

			default:
				throw new Error("Case required for " + m_arrowType);
		}
	}

	/**
	 * Draws the multiple-line or multiple-filled arrow for this label.
	 *
	 * @param graphics Graphics for drawing.
	 */
	protected void drawMultipleArrows(Graphics graphics)
	{
		int x = getX();
		int y = getY();
		int width = getWidth();
		int height = getHeight();
		Font font = graphics.getFont();
		FontMetrics fontMetrics = graphics.getFontMetrics();

		int fontHeight = fontMetrics.getHeight();
		// One arrow per text line: height 48 at font height 16 gives 3. A partial line is dropped
		// by the integer division.
		int arrowCount = height / fontHeight;
		int arrowSize = getArrowSize(fontHeight);
		int arrowLength = getMultipleArrowsLength(fontHeight);

		int lineThickness = getLineThickness(font);
		int filledArrowOffset = ((m_arrowType == ArrowType.MULTIPLE_FILLED_ARROWS) ? arrowSize : 0);
		int arrowX;
		int arrowY;
		int startX;
		int startY;
		int firstEndX;
		int firstEndY;
		int secondEndX;
		int secondEndY;
		int adjustedArrowY;
		int adjustedArrowX;
		switch (m_anchorAlignment)
		{
			case TOP_LEFT:
			case TOP_CENTER:
				// Horizontal arrows to the right of the text
				arrowX = x + width - arrowLength;
				arrowY = y + (fontHeight / 2);
				startX = arrowX + arrowLength;
				startY = arrowY;
				firstEndX = startX - arrowSize;
				// The head corners sit arrowSize/2 either side of the line's middle: with font
				// height 16, at 12 and 4 below the top.
				firstEndY = y + ((fontHeight + arrowSize) / 2);
				secondEndX = firstEndX;
				secondEndY = firstEndY - arrowSize;
				adjustedArrowY = arrowY - (lineThickness / 2);
				for (int i = arrowCount; i > 0; i--)
				{
					GraphicsHelper.drawLine(graphics, arrowX, adjustedArrowY, arrowX + arrowLength - filledArrowOffset, adjustedArrowY, lineThickness);
					adjustedArrowY += fontHeight;
				}
				break;

			case TOP_RIGHT:
			case CENTER_RIGHT:
				// Vertical arrows to the left of the text
				arrowX = x + (arrowSize / 2);
				// A 14-pixel shaft in a 16-pixel line starts 1 below the line's top.
				arrowY = y + ((fontHeight - arrowLength) / 2);
				startX = arrowX;
				startY = arrowY + arrowLength;
				firstEndX = x;
				firstEndY = startY - arrowSize;
				secondEndX = firstEndX + arrowSize;
				secondEndY = firstEndY;
				adjustedArrowX = arrowX + (lineThickness / 2);
				for (int i = arrowCount; i > 0; i--)
				{
					GraphicsHelper.drawLine(graphics, adjustedArrowX, arrowY, adjustedArrowX, arrowY + arrowLength - filledArrowOffset, lineThickness);
					arrowY += fontHeight;
				}
				break;

			case BOTTOM_LEFT:
			case CENTER_LEFT:
				// Vertical arrows to the right of the text
				arrowX = x + width - (arrowSize / 2);
				arrowY = y + ((fontHeight - arrowLength) / 2);
				startX = arrowX;
				startY = arrowY;
				firstEndX = x + width;
				firstEndY = startY + arrowSize;
				secondEndX = firstEndX - arrowSize;
				secondEndY = firstEndY;
				adjustedArrowX = arrowX + ((lineThickness - 1) / 2);
				for (int i = arrowCount; i > 0; i--)
				{
					GraphicsHelper.drawLine(graphics, adjustedArrowX, arrowY + filledArrowOffset, adjustedArrowX, arrowY + arrowLength, lineThickness);
					arrowY += fontHeight;
				}
				break;

			case BOTTOM_RIGHT:
			case BOTTOM_CENTER:
				// Horizontal arrows to the left of the text
				arrowX = x;
				arrowY = y + (fontHeight / 2);
				startX = arrowX;
				startY = arrowY;
				firstEndX = startX + arrowSize;
				firstEndY = y + ((fontHeight - arrowSize) / 2);
				secondEndX = firstEndX;
				secondEndY = firstEndY + arrowSize;
				adjustedArrowY = arrowY - ((lineThickness - 1) / 2);
				for (int i = arrowCount; i > 0; i--)
				{
					GraphicsHelper.drawLine(graphics, arrowX + filledArrowOffset, adjustedArrowY, arrowX + arrowLength, adjustedArrowY, lineThickness);
					adjustedArrowY += fontHeight;
				}
				break;

			default:
				throw new Error("Case required for " + m_anchorAlignment);
		}
		switch (m_arrowType)
		{
			case NONE:
			case SINGLE_LINE_ARROW:
			case SINGLE_FILLED_ARROW:
				break;

			case MULTIPLE_LINE_ARROWS:
				// Draw two simple line segments for each arrowhead
				for (int i = arrowCount; i > 0; i--)
				{
					GraphicsHelper.drawLine(graphics, startX, startY, firstEndX, firstEndY, lineThickness);
					GraphicsHelper.drawLine(graphics, startX, startY, secondEndX, secondEndY, lineThickness);
					startY += fontHeight;
					firstEndY += fontHeight;
					secondEndY += fontHeight;
				}
				break;

			case MULTIPLE_FILLED_ARROWS:
				// Create and fill a triangle for each arrowhead
				int[] xPoints =
				{ startX, firstEndX, secondEndX };
				int[] yPoints =
				{ startY, firstEndY, secondEndY };
				// The polygon arrays are reused. Only their y coordinates move, one line down per
				// arrow.
				for (int i = arrowCount; i > 0; i--)
				{
					graphics.fillPolygon(xPoints, yPoints, 3);
					yPoints[0] += fontHeight;
					yPoints[1] += fontHeight;
					yPoints[2] += fontHeight;
				}
				break;

			default:
				throw new Error("Case required for " + m_arrowType);
		}
	}


	// Overridden Methods

	/**
	 * Sets the text of this label.
	 *
	 * @param text Text.
	 */
	@Override
	public void setText(String text)
	{
		super.setText(text);
		// JLabel's own constructor calls this override before m_parentCanvas is assigned, so
		// updateText and updateBounds must be skipped then; both read fields that are not yet set.
		if (m_parentCanvas == null)
		{
			// Still being constructed
			return;
		}
		updateText();
		updateBounds();
	}

	/**
	 * Gets the string representation of this label.
	 *
	 * @return String for this label.
	 */
	@Override
	public String toString()
	{
		return getClass().getSimpleName() + "[" + "labelStyle=" + m_labelStyle + "," + "arrowType=" + m_arrowType + "," + "lineThickness=" + m_lineThickness + "," + "lineColor=" + m_lineColor +
				"," + "anchorFlipped=" + m_anchorFlipped + "," + "anchorX=" + m_anchorX + "," + "anchorY=" + m_anchorY + "," + "anchorAlignment=" + m_anchorAlignment + ']';
	}
}
