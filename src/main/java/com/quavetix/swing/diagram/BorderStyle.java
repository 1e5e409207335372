package com.quavetix.swing.diagram;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.io.Serializable;

import javax.swing.border.Border;

/**
 * Stylized border that may be used by components.
 */
public class BorderStyle implements Border, Serializable {
	/**
	 * Border type.
	 */
	public static enum BorderType {
		/**
		 * Empty border.
		 */
		EMPTY,
		/**
		 * Solid line.
		 */
		LINE,
		/**
		 * Dashed line.
		 */
		DASHED_LINE,
		/**
		 * Raised bevel.
		 */
		RAISED_BEVEL,
		/**
		 * Lowered bevel.
		 */
		LOWERED_BEVEL;
	}

	/**
	 * Default border type. Value is {@link BorderType#LINE}.
	 */
	public static final BorderType DEFAULT_BORDER_TYPE = BorderType.LINE;

	/**
	 * Default line thickness. Value is {@code 2}.
	 */
	public static final int DEFAULT_LINE_THICKNESS = 2;

	/**
	 * Default line color. Value is {@link Color#GRAY}.
	 */
	public static final Color DEFAULT_LINE_COLOR = Color.GRAY;

	/**
	 * Default dash length. Value is {@code 10}.
	 */
	public static final int DEFAULT_DASH_LENGTH = 10;

	/**
	 * Default highlight color. Value is {@code null}.
	 */
	public static final Color DEFAULT_HIGHLIGHT_COLOR = null;

	/**
	 * Default shadow color. Value is {@code null}.
	 */
	public static final Color DEFAULT_SHADOW_COLOR = null;

	/**
	 * Default inner gap. Value is {@code 2}.
	 */
	public static final int DEFAULT_INNER_GAP = 2;

	/**
	 * Border type. Value is non-null.
	 */
	private BorderType m_borderType;

	/**
	 * Line thickness. Value is not negative.
	 * @see #getLineThickness
	 */
	private int m_lineThickness;

	/**
	 * Line color. Value is non-null.
	 * @see #getLineColor
	 */
	private Color m_lineColor;

	/**
	 * Dash length. Value is not negative.
	 * Only used for dashed lines.
	 * @see #getDashLength
	 */
	private int m_dashLength;

	/**
	 * Highlight color. May be null to signify that a default
	 * value should be determined as a function of another color at time of use.
	 * @see #getHighlightColor
	 * @see #getHighlightColor()
	 */
	private Color m_highlightColor;

	/**
	 * Shadow color. May be null to signify that a default
	 * value should be determined as a function of another color at time of use.
	 * @see #getShadowColor
	 * @see #getShadowColor()
	 */
	private Color m_shadowColor;

	/**
	 * Inner gap around inner radius. Value is not negative.
	 * @see #getInnerGap
	 */
	private int m_innerGap;

	/**
	 * Create a border style.
	 * @param borderType Border type. Must not be null.
	 */
	public BorderStyle(BorderType borderType) {
		// Every setting except the border type takes its default, so this builds a gray line of
		// thickness 2 with an inner gap of 2.
		this(
			borderType,
			DEFAULT_LINE_THICKNESS,
			DEFAULT_LINE_COLOR,
			DEFAULT_DASH_LENGTH,
			DEFAULT_HIGHLIGHT_COLOR,
			DEFAULT_SHADOW_COLOR,
			DEFAULT_INNER_GAP
		);
	}

	/**
	 * Create a border style.
	 * @param lineColor Line color.
	 */
	public BorderStyle(Color lineColor) {
		// A null lineColor is not checked here. The main constructor rejects it with
		// NullPointerException.
		this(
			DEFAULT_BORDER_TYPE,
			DEFAULT_LINE_THICKNESS,
			lineColor,
			DEFAULT_DASH_LENGTH,
			DEFAULT_HIGHLIGHT_COLOR,
			DEFAULT_SHADOW_COLOR,
			DEFAULT_INNER_GAP
		);
	}

	/**
	 * Create a border style.
	 * @param borderType Border type. Must not be null.
	 * @param lineThickness Line thickness. Must not be negative.
	 * @param lineColor Line color. Must not be null.
	 * @param dashLength Dash length. Must not be negative.
	 * @param highlightColor Highlight color. May be null to signify that a default
	 *        value should be determined as a function of another color.
	 * @param shadowColor Shadow color. May be null to signify that a default
	 *        value should be determined as a function of another color.
	 * @param innerGap Inner gap. Must not be negative.
	 * @exception NullPointerException If {@code borderType} is null.
	 * @exception IllegalArgumentException If {@code lineThickness} is negative.
	 * @exception NullPointerException If {@code lineColor} is null.
	 * @exception IllegalArgumentException If {@code dashLength} is negative.
	 * @exception IllegalArgumentException If {@code innerGap} is negative.
	 */
	public BorderStyle(
		BorderType borderType,
		int lineThickness,
		Color lineColor,
		int dashLength,
		Color highlightColor,
		Color shadowColor,
		int innerGap
	) {
		// All arguments are checked before any field is assigned, so a constructed instance never
		// holds a null type or color or a negative length.
		if (borderType == null) {
			throw new NullPointerException("Border type required");
		}
		if (lineThickness < 0) {
			throw new IllegalArgumentException("Line thickness must not be negative: " + lineThickness);
		}
		if (lineColor == null) {
			throw new NullPointerException("Line color required");
		}
		if (dashLength < 0) {
			throw new IllegalArgumentException("Dash Length must not be negative: " + dashLength);
		}
		if (innerGap < 0) {
			throw new IllegalArgumentException("Inner gap must not be negative: " + innerGap);
		}

		m_borderType = borderType;
		m_lineThickness = lineThickness;
		m_lineColor = lineColor;
		m_dashLength = dashLength;
		m_highlightColor = highlightColor;
		m_shadowColor = shadowColor;
		m_innerGap = innerGap;
	}

	/**
	 * Get border type.
	 * @return Border type. Is not null.
	 * @see #m_borderType
	 */
	public final BorderType getBorderType() {
		return m_borderType;
	}

	/**
	 * Get line thickness.
	 * @return Line thickness. Is not negative.
	 * @see #m_lineThickness
	 */
	public final int getLineThickness() {
		return m_lineThickness;
	}

	/**
	 * Get line color.
	 * @return Line color. Is not null.
	 * @see #m_lineColor
	 */
	public final Color getLineColor() {
		return m_lineColor;
	}

	/**
	 * Get dash length.
	 * @return Dash length. Is not negative.
	 * @see #m_dashLength
	 */
	public final int getDashLength() {
		return m_dashLength;
	}

	/**
	 * Get highlight color if not dependent on another color.
	 * @return Highlight color. May be null if highlight color is to be determined
	 *         as a function of another color.
	 *         When null, call {@link #getHighlightColor(Color)} to get the highlight
	 *         color based on another color.
	 * @see #m_highlightColor
	 * @see #getHighlightColor(Color)
	 */
	public final Color getHighlightColor() {
		return m_highlightColor;
	}

	/**
	 * Get highlight color.
	 * @param background Background color to use if a new color can be deduced from this.
	 *        This parameter is ignored if a specific highlight color has been previously specified.
	 *        This parameter may be null, in which case a brighter shade of the line color is used.
	 * @return Highlight color. Is never null.
	 * @see #m_highlightColor
	 * @see #getHighlightColor()
	 */
	public Color getHighlightColor(Color background) {
		// An explicit highlight color always wins. Otherwise the background is brightened, or the
		// line color if the background is null, so the result is never null.
		return m_highlightColor != null ? m_highlightColor :
			// Parameter check in case background color is actually null.
			(background != null ? background : m_lineColor).brighter();
	}

	/**
	 * Get shadow color.
	 * @return Shadow color or null if the color is based on another color.
	 *         In this latter case use {@link #getShadowColor(Color)} to get the shadow color.
	 * @see #m_shadowColor
	 * @see #getShadowColor(Color)
	 */
	public final Color getShadowColor() {
		return m_shadowColor;
	}

	/**
	 * Get shadow color based on source color.
	 * @param source Color to use if a new color can be deduced from this.
	 *        This parameter is ignored if a specific shadow color has been previously specified.
	 *        This parameter may be null, in which case a darker shade of the line color is used.
	 * @return Shadow color. Is never null.
	 * @see #m_shadowColor
	 * @see #getShadowColor()
	 */
	public Color getShadowColor(Color source) {
		// Darkening twice gives a deeper shade than one step. With Color.darker scaling each
		// component by 0.7, a component of 128 becomes 89 and then 62. A null source falls back to
		// the line color.
		return m_shadowColor != null ? m_shadowColor :
			// Parameter check in case source color is actually null.
			(source != null ? source : m_lineColor).darker().darker();
	}

	/**
	 * Get inner gap around inner radius.
	 * @return Inner gap. Is not negative.
	 * @see #m_innerGap
	 */
	public final int getInnerGap() {
		return m_innerGap;
	}

	/**
	 * Draw rectangular border.
	 * @param g Graphics to draw. Must not be null.
	 *        On return the graphics color is the same as the graphics color upon entry.
	 * @param x X position of top left corner of rectangle.
	 * @param y Y position of top left corner of rectangle.
	 * @param width Width of rectangle's border. Must not be negative.
	 * @param height Height of rectangle's border. Must not be negative.
	 * @see GraphicsHelper#drawRectangle(Graphics, int, int, int, int, int)
	 * @see GraphicsHelper#drawDashedRectangle(Graphics, int, int, int, int, int, com.quavetix.swing.diagram.GraphicsHelper.DashManager)
	 * @see GraphicsHelper#drawBevelRectangle(Graphics, int, int, int, int, int, boolean, Color, Color)
	 */
	public void drawRectangleBorder(
		Graphics g,
		int x,
		int y,
		int width,
		int height
	) {
        if (g == null) {
			throw new NullPointerException("Graphics required");
		}

        // The entry color must be read before any setColor call. It is restored after line drawing
        // and serves as the base color for derived bevel highlight and shadow.
        Color oldColor = g.getColor();
		switch (m_borderType) {
            case EMPTY:
                // Do nothing.
                break;

			case LINE:
				g.setColor(m_lineColor);
				GraphicsHelper.drawRectangle(
					g,
					x,
					y,
					width,
					height,
					m_lineThickness
				);
				g.setColor(oldColor);
				break;

			case DASHED_LINE:
				g.setColor(m_lineColor);
				// A new DashManager is created for every drawing, so no dash state is carried from
				// one border to the next.
				GraphicsHelper.drawDashedRectangle(
					g,
					x,
					y,
					width,
					height,
					m_lineThickness,
					new GraphicsHelper.DashManager(m_dashLength)
				);
				g.setColor(oldColor);
				break;

			case RAISED_BEVEL:
			case LOWERED_BEVEL:
				// The bevel branch does not set the graphics color here. The helper receives
				// explicit highlight and shadow colors instead.
				GraphicsHelper.drawBevelRectangle(
					g,
					x,
					y,
					width,
					height,
					m_lineThickness,
					m_borderType == BorderType.RAISED_BEVEL,
					getHighlightColor(oldColor),
					getShadowColor(oldColor)
				);
				break;

			// Reached only if a border type is added without a case here. Painting then fails with
			// an Error rather than drawing nothing.
			default:
				throw new Error("Case required for " + m_borderType);
		}
	}

	/**
	 * Draw diamond border.
	 * @param g Graphics to draw. Must not be null.
	 *        On return the graphics color is the same as the graphics color upon entry.
	 * @param x X position of top left corner of diamond's bounding rectangle.
	 * @param y Y position of top left corner of diamond's bounding rectangle.
	 * @param width Width of diamond's border. Must not be negative.
	 * @param height Height of diamond's border. Must not be negative.
	 * @see GraphicsHelper#drawDiamond(Graphics, int, int, int, int, int)
	 * @see GraphicsHelper#drawDashedDiamond(Graphics, int, int, int, int, int, com.quavetix.swing.diagram.GraphicsHelper.DashManager)
	 * @see GraphicsHelper#drawBevelDiamond(Graphics, int, int, int, int, int, boolean, Color, Color)
	 */
	public void drawDiamondBorder(
		Graphics g,
		int x,
		int y,
		int width,
		int height
	) {
        if (g == null) {
			throw new NullPointerException("Graphics required");
		}

        // Same color handling as for rectangles. The entry color is saved before the switch and
        // used as the bevel base.
        Color oldColor = g.getColor();
		switch (m_borderType) {
			case EMPTY:
				// Do nothing.
				break;

			case LINE:
				g.setColor(m_lineColor);
				GraphicsHelper.drawDiamond(
					g,
					x,
					y,
					width,
					height,
					m_lineThickness
				);
				g.setColor(oldColor);
				break;

			case DASHED_LINE:
				g.setColor(m_lineColor);
				GraphicsHelper.drawDashedDiamond(
					g,
					x,
					y,
					width,
					height,
					m_lineThickness,
					new GraphicsHelper.DashManager(m_dashLength)
				);
				g.setColor(oldColor);
				break;

			case RAISED_BEVEL:
			case LOWERED_BEVEL:
				GraphicsHelper.drawBevelDiamond(
					g,
					x,
					y,
					width,
					height,
					m_lineThickness,
					m_borderType == BorderType.RAISED_BEVEL,
					getHighlightColor(oldColor),
					getShadowColor(oldColor)
				);
				break;

			default:
				throw new Error("Case required for " + m_borderType);
		}
	}

	/**
	 * Draw elliptical border.
	 * @param g Graphics to draw. Must not be null.
	 *        On return the graphics color is the same as the graphics color upon entry.
	 * @param x X position of top left corner of ellipse's bounding rectangle.
	 * @param y Y position of top left corner of ellipse's bounding rectangle.
	 * @param width Width of ellipse's border. Must not be negative.
	 * @param height Height of ellipse's border. Must not be negative.
	 * @see GraphicsHelper#drawEllipse(Graphics, int, int, int, int, int)
	 * @see GraphicsHelper#drawDashedEllipse(Graphics, int, int, int, int, int, com.quavetix.swing.diagram.GraphicsHelper.DashManager)
	 * @see GraphicsHelper#drawBevelEllipse(Graphics, int, int, int, int, int, boolean, Color, Color)
	 */
	public void drawEllipseBorder(
		Graphics g,
		int x,
		int y,
		int width,
		int height
	) {
        if (g == null) {
			throw new NullPointerException("Graphics required");
		}

        // Same color handling as for rectangles. The entry color is saved before the switch and
        // used as the bevel base.
        Color oldColor = g.getColor();
		switch (m_borderType) {
			case EMPTY:
				// Do nothing.
				break;

			case LINE:
				g.setColor(m_lineColor);
				GraphicsHelper.drawEllipse(
					g,
					x,
					y,
					width,
					height,
					m_lineThickness
				);
				g.setColor(oldColor);
				break;

			case DASHED_LINE:
				g.setColor(m_lineColor);
				GraphicsHelper.drawDashedEllipse(
					g,
					x,
					y,
					width,
					height,
					m_lineThickness,
					new GraphicsHelper.DashManager(m_dashLength)
				);
				g.setColor(oldColor);
				break;

			case RAISED_BEVEL:
			case LOWERED_BEVEL:
				GraphicsHelper.drawBevelEllipse(
					g,
					x,
					y,
					width,
					height,
					m_lineThickness,
					m_borderType == BorderType.RAISED_BEVEL,
					getHighlightColor(oldColor),
					getShadowColor(oldColor)
				);
				break;

			default:
				throw new Error("Case required for " + m_borderType);
		}
	}

	/**
	 * Draw rounded rectangular border.
	 * @param g Graphics to draw. Must not be null.
	 *        On return the graphics color is the same as the graphics color upon entry.
	 * @param x X position of top left corner of rectangle.
	 * @param y Y position of top left corner of rectangle.
	 * @param width Width of rectangle's border. Must not be negative.
	 * @param height Height of rectangle's border. Must not be negative.
	 * @param arcWidth Width of circular arc at a corner. Must not be negative.
	 *        If double the width of the rectangle, the rectangle is elliptical.
	 * @param arcHeight Height of circular arc at a corner. Must not be negative.
	 *        If double the height of the rectangle, the rectangle is elliptical.
	 * @see GraphicsHelper#drawRoundedRectangle(Graphics, int, int, int, int, int, int, int)
	 * @see GraphicsHelper#drawDashedRoundedRectangle(Graphics, int, int, int, int, int, int, int, com.quavetix.swing.diagram.GraphicsHelper.DashManager)
	 * @see GraphicsHelper#drawBevelRoundedRectangle(Graphics, int, int, int, int, int, int, int, boolean, Color, Color)
	 */
	public void drawRoundedRectangleBorder(
		Graphics g,
		int x,
		int y,
		int width,
		int height,
		int arcWidth,
		int arcHeight
	) {
        if (g == null) {
			throw new NullPointerException("Graphics required");
		}

        // Same color handling as for rectangles. The arc sizes are only passed through to the
        // helpers.
        Color oldColor = g.getColor();
		switch (m_borderType) {
			case EMPTY:
				// Do nothing.
				break;

			case LINE:
				g.setColor(m_lineColor);
				GraphicsHelper.drawRoundedRectangle(
					g,
					x,
					y,
					width,
					height,
					m_lineThickness,
					arcWidth,
					arcHeight
				);
				g.setColor(oldColor);
				break;

			case DASHED_LINE:
				g.setColor(m_lineColor);
				GraphicsHelper.drawDashedRoundedRectangle(
					g,
					x,
					y,
					width,
					height,
					m_lineThickness,
					arcWidth,
					arcHeight,
					new GraphicsHelper.DashManager(m_dashLength)
				);
				g.setColor(oldColor);
				break;

			case RAISED_BEVEL:
			case LOWERED_BEVEL:
				GraphicsHelper.drawBevelRoundedRectangle(
					g,
					x,
					y,
					width,
					height,
					m_lineThickness,
					arcWidth,
					arcHeight,
					m_borderType == BorderType.RAISED_BEVEL,
					getHighlightColor(oldColor),
					getShadowColor(oldColor)
				);
				break;

			default:
				throw new Error("Case required for " + m_borderType);
		}
	}

	/**
	 * Draw folder border.
	 * @param g Graphics to draw. Must not be null.
	 *        On return the graphics color is the same as the graphics color upon entry.
	 * @param x X position of top left corner of folder.
	 * @param y Y position of top left corner of folder.
	 * @param width Width of folder. Must not be negative.
	 * @param height Height of folder. Must not be negative.
	 * @param tabWidth Width of tab. Must not be negative.
	 * @param tabHeight Height of tab. Must not be negative.
	 * @see GraphicsHelper#drawFolder(Graphics, int, int, int, int, int, int, int)
	 * @see GraphicsHelper#drawDashedFolder(Graphics, int, int, int, int, int, int, int, com.quavetix.swing.diagram.GraphicsHelper.DashManager)
	 * @see GraphicsHelper#drawBevelFolder(Graphics, int, int, int, int, int, int, int, boolean, Color, Color)
	 */
	public void drawFolderBorder(
		Graphics g,
		int x,
		int y,
		int width,
		int height,
		int tabWidth,
		int tabHeight
	) {
        if (g == null) {
			throw new NullPointerException("Graphics required");
		}

        // Same color handling as for rectangles. The tab size is only passed through to the
        // helpers.
        Color oldColor = g.getColor();
		switch (m_borderType) {
            case EMPTY:
                // Do nothing.
                break;

			case LINE:
				g.setColor(m_lineColor);
				GraphicsHelper.drawFolder(
					g,
					x,
					y,
					width,
					height,
					m_lineThickness,
					tabWidth,
					tabHeight
				);
				g.setColor(oldColor);
				break;

			case DASHED_LINE:
				g.setColor(m_lineColor);
				GraphicsHelper.drawDashedFolder(
					g,
					x,
					y,
					width,
					height,
					m_lineThickness,
					tabWidth,
					tabHeight,
					new GraphicsHelper.DashManager(m_dashLength)
				);
				g.setColor(oldColor);
				break;

			case RAISED_BEVEL:
			case LOWERED_BEVEL:
				GraphicsHelper.drawBevelFolder(
					g,
					x,
					y,
					width,
					height,
					m_lineThickness,
					tabWidth,
					tabHeight,
					m_borderType == BorderType.RAISED_BEVEL,
					getHighlightColor(oldColor),
					getShadowColor(oldColor)
				);
				break;

			default:
				throw new Error("Case required for " + m_borderType);
		}
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() +
			"[borderType=" + m_borderType +
			",lineThickness=" + m_lineThickness +
			",lineColor=" + m_lineColor +
			",dashLength=" + m_dashLength +
			",highlightColor=" + m_highlightColor +
			",shadowColor=" + m_shadowColor +
			",innerGap=" + m_innerGap +
			']';
	}

	@Override
	public void paintBorder(
		Component c,
		Graphics g,
		int x,
		int y,
		int width,
		int height
	) {
		// The outline follows the shape's own geometry, so the border matches the drawn shape.
		// Point components get an ellipse, and any other component gets a rectangle.
		if (c instanceof ShapeComponent) {
			ShapeComponent shapeComponent = (ShapeComponent) c;
			ShapeStyle shapeStyle = shapeComponent.getShapeStyle();
			ShapeStyle.ShapeType shapeType = shapeStyle.getShapeType();
			switch (shapeType) {
				case RECTANGLE:
					drawRectangleBorder(
						g,
						x,
						y,
						width,
						height
					);
					break;

				case DIAMOND:
					drawDiamondBorder(
						g,
						x,
						y,
						width,
						height
					);
					break;

				case ELLIPSE:
					drawEllipseBorder(
						g,
						x,
						y,
						width,
						height
					);
					break;

				case ROUNDED_RECTANGLE: {
					// Corner arcs are derived from the current width and height, so they are
					// recomputed on each paint after a resize.
					int arcWidth = shapeStyle.getRoundedCornerWidth(width, height);
					int arcHeight = shapeStyle.getRoundedCornerHeight(width, height);
					drawRoundedRectangleBorder(
						g,
						x,
						y,
						width,
						height,
						arcWidth,
						arcHeight
					);
				}
				break;

				case UML_PACKAGE: {
					Insets insets = shapeComponent.getInsets();
					// The tab width is computed from the content width and then widened by the
					// insets, so the tab is measured from the border edge. Example: width 120 with
					// insets 4 and 4 gives content 112, and the helper's result is increased by 8.
					int tabWidth = shapeComponent.getUMLPackageTabWidth(width - insets.left - insets.right) + insets.left + insets.right;
					// The tab height depends on the font of the graphics being painted, so it
					// changes with the font size.
					int tabHeight = shapeComponent.getUMLPackageTabHeight(g.getFontMetrics());
					drawFolderBorder(
						g,
						x,
						y,
						width,
						height,
						tabWidth,
						tabHeight
					);
				}
				break;

				// Actors have no outline of their own and get a plain rectangular border.
				case UML_ACTOR:
					drawRectangleBorder(
						g,
						x,
						y,
						width,
						height
					);
					break;

				case UML_STATE: {
					// One arc size is used for both directions, derived from the font metrics
					// rather than from the shape size.
					int arcSize = ShapeStyle.getUMLStateArcSize(g.getFontMetrics());
					drawRoundedRectangleBorder(
						g,
						x,
						y,
						width,
						height,
						arcSize,
						arcSize
					);
				}
				break;

				default:
					throw new Error("Case required for " + shapeType);
			}
		}
		else if (c instanceof PointComponent) {
			drawEllipseBorder(
				g,
				x,
				y,
				width,
				height
			);
		}
		else {
			drawRectangleBorder(
				g,
				x,
				y,
				width,
				height
			);
		}
	}

	@Override
	public Insets getBorderInsets(Component c) {
		// A null component is allowed here. The lengths are then scaled with a null font.
		Font font = c != null ? c.getFont() : null;
		int inset;
		switch (m_borderType) {
			case EMPTY:
				// An empty border reserves only the inner gap, 2 before scaling by default.
				inset = DiagramCanvas.scaleLength(m_innerGap, font);
				break;

			case LINE:
			case DASHED_LINE:
				// A line border reserves its thickness plus the gap, 2 + 2 = 4 before scaling by
				// default.
				inset = DiagramCanvas.scaleLength(m_lineThickness + m_innerGap, font);
				break;

			case RAISED_BEVEL:
			case LOWERED_BEVEL:
				// A bevel counts the thickness twice, 2 * 2 + 2 = 6 before scaling by default.
				// This keeps content clear of both bevel bands.
				inset = DiagramCanvas.scaleLength(2 * m_lineThickness + m_innerGap, font);
				break;

			default:
				throw new Error("Case required for " + m_borderType);
		}

		return new Insets(inset, inset, inset, inset);
	}

	@Override
	public boolean isBorderOpaque() {
		// Empty borders draw nothing and dashed lines leave gaps, so Swing must paint what lies
		// beneath the border area.
		return false;
	}
}
