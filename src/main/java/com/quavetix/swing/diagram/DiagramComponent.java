package com.quavetix.swing.diagram;

import static com.quavetix.swing.diagram.DiagramComponent.ResizeHandleType.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.Serializable;

import javax.swing.JComponent;
import javax.swing.border.Border;

/**
 * <p>Component in a diagram canvas. It can be moved, selected and resized.</p>
 */
public abstract class DiagramComponent extends JComponent {

	/**
	 * This enum represents a resize handle (used to resize the component at a
	 * corner or at an edge).
	 */
	public enum ResizeHandleType {
		/** Upper left corner. */
		NORTH_WEST,
		/** Upper middle edge. */
		NORTH,
		/** Upper right corner. */
		NORTH_EAST,
		/** Right middle edge. */
		EAST,
		/** Lower right corner. */
		SOUTH_EAST,
		/** Lower middle edge. */
		SOUTH,
		/** Lower left corner. */
		SOUTH_WEST,
		/** Left middle edge. */
		WEST
	}

	@SuppressWarnings( { "EmptyMethod", "JavaDoc" } )
	public static class SelectableComponentBorder implements Border, Serializable {
		@Override
		public void paintBorder(java.awt.Component component, Graphics graphics, int x, int y, int width, int height) {
			// Each component that uses this border must be a DiagramComponent, because the border
			// style comes from the component's parent canvas.
			if ( !(component instanceof DiagramComponent) )
				throw new IllegalArgumentException("Component must be diagram component: " + component);
			DiagramComponent element = (DiagramComponent)component;
			// Nothing is painted for an element that is not selected, which is why isBorderOpaque
			// returns false.
			if ( element.isSelected() )
				element.getParentCanvas().getSelectedElementBorderStyle()
						.paintBorder(component, graphics, x, y, width, height);
		}

		@Override
		public Insets getBorderInsets(java.awt.Component component) {
			if ( !(component instanceof DiagramComponent) )
				throw new IllegalArgumentException("Component must be diagram component: " + component);
			DiagramComponent element = (DiagramComponent)component;
			// Insets come from the canvas style even when the element is not selected. This way
			// the content area does not shift when the selection changes.
			return element.getParentCanvas().getSelectedElementBorderStyle()
					.getBorderInsets(component);
		}

		@Override
		public boolean isBorderOpaque() {
			return false;
		}
	}

	/** Border that is displayed when a component is selected. */
	public static final SelectableComponentBorder SELECTABLE_ELEMENT_BORDER = new SelectableComponentBorder();

	/** Default of {@link #getMinimumSize}: {@value}. */
	public static final Integer DEFAULT_MINIMUM_WIDTH = 0;
	/** Default of {@link #getMinimumSize}: {@value}. */
	public static final Integer DEFAULT_MINIMUM_HEIGHT = 0;
	/** Default of {@link #getMaximumSize}: none. */
	public static final Integer DEFAULT_MAXIMUM_WIDTH = null;
	/** Default of {@link #getMaximumSize}: none. */
	public static final Integer DEFAULT_MAXIMUM_HEIGHT = null;

	/**
	 * Default of {@link #isMoveable}: {@value}.
	 */
	public static final boolean DEFAULT_ELEMENT_MOVEABLE = true;

	/**
	 * Default of {@link #isResizable}: {@value}.
	 */
	public static final boolean DEFAULT_ELEMENT_RESIZABLE = true;

	/**
	 * Default of {@link #isSelectable}: {@value}.
	 */
	public static final boolean DEFAULT_ELEMENT_SELECTABLE = true;

	/**
	 * Default of {@link #isElementSquare}: {@value}.
	 */
	public static final boolean DEFAULT_ELEMENT_SQUARE = false;

	/** Array of no elements (same as {@code new DiagramComponent[0]}). */
	public static final DiagramComponent[] EMPTY_COMPONENTS = new DiagramComponent[0];

	/** The parent canvas this element is located on. */
	private DiagramCanvas m_parentCanvas;

	/** Whether this element is moveable on its parent canvas. */
	private boolean m_moveable = true;

	/** Whether this element is resizable on its parent canvas. */
	private boolean m_resizable = true;

	/** Whether this element is selectable on its parent canvas. */
	private boolean m_selectable = true;

	/** Whether this is a square element. */
	private boolean m_elementSquare = false;

	/** Whether this element is being moved. */
	private transient boolean m_elementBeingMoved;

	/** Whether this element is being resized. */
	private transient boolean m_elementBeingResized;

	/** Whether this element is selected. */
	private transient boolean m_selected;

	protected DiagramComponent(DiagramCanvas parentCanvas) {
		if ( parentCanvas == null )
			throw new NullPointerException("Parent canvas required");

		m_parentCanvas = parentCanvas;

		setBorder(SELECTABLE_ELEMENT_BORDER);

		// The minimum defaults to 0x0, so reshape clamps negative sizes to 0. The maximum defaults
		// to null, so no maximum is set and reshape does not limit growth.
		if ( DEFAULT_MINIMUM_WIDTH != null && DEFAULT_MINIMUM_HEIGHT != null )
			setMinimumSize(new Dimension(DEFAULT_MINIMUM_WIDTH, DEFAULT_MINIMUM_HEIGHT));

		if ( DEFAULT_MAXIMUM_WIDTH != null && DEFAULT_MAXIMUM_HEIGHT != null )
			setMaximumSize(new Dimension(DEFAULT_MAXIMUM_WIDTH, DEFAULT_MAXIMUM_HEIGHT));
	}

	public final DiagramCanvas getParentCanvas() {
		return m_parentCanvas;
	}

	public final boolean isMoveable() {
		return m_moveable;
	}

	public void setMoveable(boolean moveable) {
		m_moveable = moveable;
	}

	public final boolean isResizable() {
		return m_resizable;
	}

	public void setResizable(boolean resizable) {
		m_resizable = resizable;
	}

	/**
	 * Return whether this is a square element.
	 *
	 * @return Whether this is a square element.
	 *
	 * @see #setElementSquare
	 */
	public final boolean isElementSquare() {
		return m_elementSquare;
	}

	/**
	 * Ensure this element has equal width and height. Calling this method modifies
	 * the bounds of the component if it is not square already.
	 * 
	 * @param elementSquare
	 *        Whether to make the element square or not.
	 */
	public void setElementSquare(boolean elementSquare) {
		m_elementSquare = elementSquare;
		// setSize reaches reshape, which makes the sides equal. Example: a 40x60 element becomes
		// 40x40, because neither side grows. An element that is already square is left unchanged.
		if ( m_elementSquare )
			setSize(getWidth(), getHeight());
	}

	/** Whether this element is being moved. */
	public final boolean isElementBeingMoved() {
		return m_elementBeingMoved;
	}

	/**
	 * Set whether this element is being moved.
	 *
	 * @param elementBeingMoved
	 *        Whether this element is being moved.
	 */
	public void setElementBeingMoved(boolean elementBeingMoved) {
		// A request to move is ignored while the element is not moveable.
		m_elementBeingMoved = m_moveable && elementBeingMoved;
	}

	/** Whether this element is being resized. */
	public final boolean isElementBeingResized() {
		return m_elementBeingResized;
	}

	/**
	 * Set whether this element is being resized.
	 *
	 * @param elementBeingResized
	 *        Whether this element is being resized.
	 */
	public void setElementBeingResized(boolean elementBeingResized) {
		final boolean oldElementBeingResized = m_elementBeingResized;
		// A request to resize is ignored while the element is not resizable. The repaint happens
		// only on a change, because the handles are drawn during painting.
		m_elementBeingResized = m_resizable && elementBeingResized;
		if ( m_elementBeingResized != oldElementBeingResized )
			repaint();
	}

	/**
	 * Return whether this element is selectable.
	 *
	 * @return Whether this element is selectable.
	 *
	 * @see #setSelectable
	 */
	public final boolean isSelectable() {
		return m_selectable;
	}

	/**
	 * Set whether this element is selectable.
	 *
	 * @param selectable
	 *        Whether this element is selectable.
	 *
	 * @see #isSelectable
	 */
	public void setSelectable(boolean selectable) {
		m_selectable = selectable;
		// Clears an existing selection, so an element that is not selectable is never left
		// selected.
		if ( !selectable )
			setSelected(false);
	}

	/**
	 * Return whether this element is currently selected.
	 *
	 * @return Whether this element is currently selected.
	 *
	 * @see #setSelected
	 */
	public final boolean isSelected() {
		return m_selected;
	}

	/**
	 * Set whether this element is selected.
	 *
	 * @param selected
	 *        Whether this element is selected.
	 *
	 * @see #isSelected
	 */
	public void setSelected(boolean selected) {
		final boolean oldSelected = m_selected;
		// When the element is not selectable, m_selected stays false whatever is passed.
		m_selected = m_selectable && selected;
		if ( m_selected != oldSelected )
			repaint();
		// The z-order is raised only when the element becomes selected, not when it is deselected
		// or stays selected. Index 0 is painted on top, so a lower index brings the element
		// forward.
		if ( m_selected != oldSelected && selected ) {
			final Container parent = getParent();
			if ( parent != null ) {
				// Move this component up to the foreground.
				// Find component index.
				int zOrder = 0;
				final Component[] components = m_parentCanvas.getComponents();
				for ( int i = 0; i < components.length; i++ ) {
					if ( components[i] == this ) {
						// If this element is not found in the canvas, zOrder stays 0 and no
						// reordering happens.
						zOrder = i;
						break;
					}
				}

				int newZOrder = zOrder;

				// Move this component up while its bounds do not contain the bounds of
				// the previous component.
				Rectangle bounds = getBounds();
				Rectangle otherBounds = new Rectangle();
				// The element steps past each component above it, but stops before the first one
				// whose bounds it fully contains, so enclosed components stay visible in front.
				// Example: at index 3 with component 1 inside its bounds, the new index is 2.
				while ( newZOrder > 0 &&
						!bounds.contains(components[newZOrder - 1].getBounds(otherBounds)) )
					newZOrder--;

				// Set to actual z-order if changed.
				if ( newZOrder < zOrder )
					parent.setComponentZOrder(this, newZOrder);
			}
		}
	}

	/** Return center location. */
	public Point getCenterLocation() {
		// Integer division rounds half the size down. Example: width 5 at x 10 gives a centre x of
		// 12.
		return new Point(getX() + getWidth() / 2, getY() + getHeight() / 2);
	}

	/**
	 * Set location with given center location.
	 * 
	 * @param centerLocation
	 *        Required.
	 */
	public void setCenterLocation(Point centerLocation) {
		setCenterLocation(centerLocation.x, centerLocation.y);
	}

	/**
	 * Set location with given center location.
	 * 
	 * @param x
	 *        X-coordinate.
	 * @param y
	 *        Y-coordinate.
	 */
	public void setCenterLocation(int x, int y) {
		// This is the inverse of getCenterLocation. Example: centre 12 with width 5 gives x 10.
		setLocation(x - getWidth() / 2, y - getHeight() / 2);
	}

	/**
	 * Extend the given bounds such that they include the bounds of this component.
	 * 
	 * @param bounds
	 *        Bounds to extend.
	 * 
	 * @see GraphicsHelper#extendBounds
	 */
	@SuppressWarnings( "WeakerAccess" )
	public void extendBounds(Rectangle bounds) {
		GraphicsHelper.extendBounds(bounds, getX(), getY(), getWidth(), getHeight());
	}

	/**
	 * Get new bounds for this component. The position (x, y) is at the centre of
	 * the new bounds.
	 * 
	 * @param newCenter
	 *        Point to position the new bounds; {@code null} to leave the centre
	 *        unchanged from the old one.
	 * 
	 * @return New bounds at the position specified, having the same width/height as
	 *         the old bounds. The returned bounds can be used with
	 *         {@link #setBounds}.
	 * 
	 * @see #getBounds()
	 * @see #setBounds(java.awt.Rectangle)
	 */
	@SuppressWarnings( "WeakerAccess" )
	public Rectangle getBounds(Point newCenter) {
		Rectangle bounds = getBounds();
		if ( newCenter != null ) {
			// Only the location changes; the width and height are kept. Passing null returns the
			// current bounds.
			bounds.x = newCenter.x - bounds.width / 2;
			bounds.y = newCenter.y - bounds.height / 2;
		}
		return bounds;
	}

	/** Whether a point is covered by this component. */
	public boolean overlaps(Point point) {
		return getBounds().contains(point);
	}

	/** Whether another component collides with this one. */
	public boolean overlaps(DiagramComponent component) {
		// A null component throws rather than returning false.
		if ( component == null )
			throw new NullPointerException("Component required");
		return getBounds().intersects(component.getBounds());
	}

	/**
	 * Draw resize handles if the component is currently being resized. This method
	 * is intended to be called at the end of all drawing operations within
	 * {@link #paintComponent}.
	 * 
	 * @param graphics
	 *        Graphics context used to draw the component contents. Must not be
	 *        {@code null}.
	 */
	@SuppressWarnings("WeakerAccess")
	public void drawResizeHandles(Graphics graphics) {
		// Handles are drawn only while a resize is in progress. Call this last in paintComponent
		// so the handles end up on top.
		if ( m_elementBeingResized ) {
			graphics.setColor(m_parentCanvas.getResizeHandleLineColor());

			final int width = getWidth();
			final int height = getHeight();

			final Dimension minimumSize = isMinimumSizeSet() ? getMinimumSize() : null;
			final Dimension maximumSize = isMaximumSizeSet() ? getMaximumSize() : null;

			final Insets insets = getInsets();
			final int x = insets.left;
			final int y = insets.top;
			final int shapeWidth = width - insets.left - insets.right;
			final int shapeHeight = height - insets.top - insets.bottom;

			// Each handle is capped at a third of the inner shape size, so three handles fit along
			// an edge without overlapping. Example: an inner width of 24 limits the handle width
			// to 8.
			final int rhw = Math.min(m_parentCanvas.getResizeHandleWidth(), shapeWidth / 3);
			final int rhh = Math.min(m_parentCanvas.getResizeHandleHeight(), shapeHeight / 3);
			final int lastX = x + shapeWidth - rhw;
			final int lastY = y + shapeHeight - rhh;
			final int lineThickness = m_parentCanvas.getResizeHandleLineThickness();

			// Corner handles are skipped only when both a minimum and a maximum are set and
			// neither one lets both sides change.
			if ( minimumSize == null || width > minimumSize.width && height > minimumSize.height ||
					maximumSize == null || width < maximumSize.width && height < maximumSize.height ) {
				drawResizeHandle(graphics, x, y, rhw, rhh, lineThickness, NORTH_WEST, width, height, minimumSize, maximumSize);
				drawResizeHandle(graphics, lastX, y, rhw, rhh, lineThickness, NORTH_EAST, width, height, minimumSize, maximumSize);
				drawResizeHandle(graphics, lastX, lastY, rhw, rhh, lineThickness, SOUTH_EAST, width, height, minimumSize, maximumSize);
				drawResizeHandle(graphics, x, lastY, rhw, rhh, lineThickness, SOUTH_WEST, width, height, minimumSize, maximumSize);
			}

			if ( minimumSize == null || height > minimumSize.height ||
					maximumSize == null || height < maximumSize.height ) {
				// (x + lastX) / 2 centres the handle. Example: zero insets, inner width 90 and
				// handle 10 give lastX 80, so the handle spans 40 to 50.
				drawResizeHandle(graphics, (x + lastX) / 2, y, rhw, rhh, lineThickness, NORTH, width, height, minimumSize, maximumSize);
				drawResizeHandle(graphics, (x + lastX) / 2, lastY, rhw, rhh, lineThickness, SOUTH, width, height, minimumSize, maximumSize);
			}

			if ( minimumSize == null || width > minimumSize.width ||
					maximumSize == null || width < maximumSize.width ) {
				drawResizeHandle(graphics, x, (y + lastY) / 2, rhw, rhh, lineThickness, WEST, width, height, minimumSize, maximumSize);
				drawResizeHandle(graphics, lastX, (y + lastY) / 2, rhw, rhh, lineThickness, EAST, width, height, minimumSize, maximumSize);
			}
		}
	}

	/**
	 * Draw a component resize handle.
	 *
	 * @param graphics
	 *        Graphics used to draw the handle. Must not be {@code null}.
	 * @param x
	 *        X-position of handle.
	 * @param y
	 *        Y-position of handle.
	 * @param width
	 *        Width of handle.
	 * @param height
	 *        Height of handle.
	 * @param lineThickness
	 *        Thickness of lines used to draw handle. Must not be negative.
	 * @param handleType
	 *        Type of handle. Must not be {@code null}.
	 * @param componentWidth
	 *        Current component width.
	 * @param componentHeight
	 *        Current component height.
	 * @param minimumSize
	 *        Minimum component size. May be {@code null}.
	 * @param maximumSize
	 *        Maximum component size. May be {@code null}.
	 */
	@SuppressWarnings( { "WeakerAccess", "JavaDoc" } )
	public void drawResizeHandle(Graphics graphics, int x, int y, int width, int height,
	                                int lineThickness, ResizeHandleType handleType,
	                                int componentWidth, int componentHeight,
	                                Dimension minimumSize, Dimension maximumSize) {
		if ( graphics == null )
			throw new NullPointerException("Graphics required");

		// A thickness of 0 is accepted.
		if ( lineThickness < 0 )
			throw new IllegalArgumentException("Line thickness must not be negative: " + lineThickness);

		if ( handleType == null )
			throw new NullPointerException("Handle type required");

		final int t = lineThickness;

		if ( handleType == NORTH || handleType == SOUTH ) {
			final boolean canResizeSmaller = minimumSize == null || componentHeight > minimumSize.getHeight();
			final boolean canResizeLarger = maximumSize == null || componentHeight < maximumSize.getHeight();
			if ( canResizeSmaller || canResizeLarger ) {
				// The shaft is centred, and halfXMinus and halfXPlus sit on either side of it, one
				// line thickness apart, so the arrow strokes meet the shaft. Example: width 9 and
				// t 1 give halfXMinus x+4, a shaft at x+5 and halfXPlus x+6.
				final int halfXMinus = x + (width - t) / 2;
				final int quarterXMinus = halfXMinus - width / 4;
				final int halfXPlus = halfXMinus + t + 1;
				final int threeQuarterXPlus = halfXPlus + width / 4;
				final int quarterY = y + height / 4;
				final int lastY = y + height - 1;
				final int threeQuarterY = lastY - height / 4;

				GraphicsHelper.drawLine(graphics, halfXPlus - 1, y, halfXPlus - 1, lastY, t);

				// For NORTH the top arrow means "grow", while for SOUTH the top arrow means
				// "shrink". The same mapping is mirrored for the bottom arrow.
				if ( handleType == NORTH ? canResizeLarger : canResizeSmaller ) {
					GraphicsHelper.drawLine(graphics, quarterXMinus, quarterY, halfXMinus, y, t);
					GraphicsHelper.drawLine(graphics, halfXPlus, y, threeQuarterXPlus, quarterY, t);
				}

				if ( handleType == NORTH ? canResizeSmaller : canResizeLarger ) {
					GraphicsHelper.drawLine(graphics, threeQuarterXPlus, threeQuarterY, halfXPlus, lastY, t);
					GraphicsHelper.drawLine(graphics, halfXMinus, lastY, quarterXMinus, threeQuarterY, t);
				}
			}
		}
		else if ( handleType == WEST || handleType == EAST ) {
			final boolean canResizeSmaller = minimumSize == null || componentWidth > minimumSize.getWidth();
			final boolean canResizeLarger = maximumSize == null || componentWidth < maximumSize.getWidth();
			if ( canResizeSmaller || canResizeLarger ) {
				final int quarterX = x + width / 4;
				final int lastX = x + width - 1;
				final int threeQuarterX = lastX - width / 4;
				final int halfYMinus = y + (height - t) / 2;
				final int quarterYMinus = halfYMinus - height / 4;
				final int halfYPlus = halfYMinus + t + 1;
				final int threeQuarterYPlus = halfYPlus + height / 4;

				GraphicsHelper.drawLine(graphics, x, halfYMinus + 1, lastX, halfYMinus + 1, t);

				// For WEST the left arrow means "grow", and for EAST it means "shrink".
				if ( handleType == WEST ? canResizeLarger : canResizeSmaller ) {
					GraphicsHelper.drawLine(graphics, quarterX, threeQuarterYPlus, x, halfYPlus, t);
					GraphicsHelper.drawLine(graphics, x, halfYMinus, quarterX, quarterYMinus, t);
				}

				if ( handleType == WEST ? canResizeSmaller : canResizeLarger ) {
					GraphicsHelper.drawLine(graphics, threeQuarterX, quarterYMinus, lastX, halfYMinus, t);
					GraphicsHelper.drawLine(graphics, lastX, halfYPlus, threeQuarterX, threeQuarterYPlus, t);
				}
			}
		}
		else {
			final boolean canResizeSmaller = minimumSize == null || componentWidth > minimumSize.getWidth() && componentHeight > minimumSize.getHeight();
			final boolean canResizeLarger = maximumSize == null || componentWidth < maximumSize.getWidth() && componentHeight < maximumSize.getHeight();
			if ( canResizeSmaller || canResizeLarger ) {
				// A diagonal of length width fits in a box of side width/√2, and quarterWidthPlus
				// is a quarter of the cell's diagonal. Example: width 10 gives widthMinus 7 and
				// quarterWidthPlus 3. tMinus is 0 for t=1 and 1 for t=2.
				final int quarterWidthPlus = (int)Math.sqrt(width * width * 2) / 4;
				final int widthMinus = (int)Math.sqrt(width * width / 2.0);
				final int quarterHeightPlus = (int)Math.sqrt(height * height * 2) / 4;
				final int heightMinus = (int)Math.sqrt(height * height / 2.0);
				final int tMinus = (int)Math.sqrt(t * t / 2.0);

				// Shifts the smaller diagonal box into the cell corner nearest the component's
				// interior. West corners move right and north corners move down by the leftover
				// width or height.
				if ( handleType == NORTH_WEST || handleType == SOUTH_WEST )
					x += width - widthMinus;
				final int xPlus = x + tMinus;
				final int quarterX = x + quarterWidthPlus + tMinus;
				final int lastX = x + widthMinus;
				final int threeQuarterX = lastX - quarterWidthPlus - tMinus;
				final int lastXMinus = lastX - tMinus;

				if ( handleType == NORTH_WEST || handleType == NORTH_EAST )
					y += height - heightMinus;
				final int quarterY = y + quarterHeightPlus + tMinus;
				final int lastY = y + heightMinus;
				final int threeQuarterY = lastY - quarterHeightPlus - tMinus;
				final int lastYMinus = lastY - tMinus;

				if ( handleType == NORTH_WEST || handleType == SOUTH_EAST ) {
					GraphicsHelper.drawLine(graphics, xPlus, y, lastX, lastYMinus, t);

					// The arrowhead at the outer corner means "grow", and the one at the inner
					// corner means "shrink". Each is drawn only while that direction is still
					// allowed.
					if ( handleType == NORTH_WEST ? canResizeLarger : canResizeSmaller ) {
						GraphicsHelper.drawLine(graphics, x, quarterY, x, y, t);
						GraphicsHelper.drawLine(graphics, x, y, quarterX, y, t);
					}

					if ( handleType == NORTH_WEST ? canResizeSmaller : canResizeLarger ) {
						GraphicsHelper.drawLine(graphics, lastX, threeQuarterY, lastX, lastY, t);
						GraphicsHelper.drawLine(graphics, lastX, lastY, threeQuarterX, lastY, t);
					}
				}
				else {
					GraphicsHelper.drawLine(graphics, x, lastYMinus, lastXMinus, y, t);

					if ( handleType == SOUTH_WEST ? canResizeLarger : canResizeSmaller ) {
						GraphicsHelper.drawLine(graphics, quarterX, lastY, x, lastY, t);
						GraphicsHelper.drawLine(graphics, x, lastY, x, threeQuarterY, t);
					}

					if ( handleType == SOUTH_WEST ? canResizeSmaller : canResizeLarger ) {
						GraphicsHelper.drawLine(graphics, threeQuarterX, y, lastX, y, t);
						GraphicsHelper.drawLine(graphics, lastX, y, lastX, quarterY, t);
					}
				}
			}
		}
	}

	@Override
	protected void paintComponent(Graphics graphics) {
		// A non-opaque element paints nothing here. An opaque one fills just the clip area when
		// one is set, and otherwise the whole component.
		if ( isOpaque() ) {
			graphics.setColor(getBackground());
			final Rectangle clipBounds = graphics.getClipBounds();
			if ( clipBounds != null )
				graphics.fillRect(clipBounds.x, clipBounds.y, clipBounds.width, clipBounds.height);
			else
				graphics.fillRect(0, 0, getWidth(), getHeight());
		}
	}

	@SuppressWarnings( "JavaDoc" )
	@Deprecated
	@Override
	public void reshape(int x, int y, int width, int height) {
		if ( isMinimumSizeSet() ) {
			final Dimension minimumSize = getMinimumSize();
			if ( width < minimumSize.width )
				width = minimumSize.width;
			if ( height < minimumSize.height )
				height = minimumSize.height;
		}

		if ( isMaximumSizeSet() ) {
			final Dimension maximumSize = getMaximumSize();
			if ( width > maximumSize.width )
				width  = maximumSize.width;
			if ( height > maximumSize.height )
				height = maximumSize.height;
		}

		// Width and height are already clamped to the minimum and maximum here. A square element
		// takes the smaller side only when neither side grows; otherwise it takes the larger.
		// Example: a 50x50 element asked for 40x60 becomes 60x60, and one asked for 40x45 becomes
		// 40x40.
		if ( m_elementSquare && width != height ) {
			int size;
			if ( width <= getWidth() && height <= getHeight() )
				size = Math.min(width, height);
			else
				size = Math.max(width, height);
			// The common side must also respect the limits of both dimensions.
			if ( isMinimumSizeSet() )
				size = Math.max(size, Math.max(getMinimumSize().width, getMinimumSize().height));
			if ( isMaximumSizeSet() )
				size = Math.min(size, Math.min(getMaximumSize().width, getMaximumSize().height));
			super.reshape(x, y, size, size);
		}
		else
			super.reshape(x, y, width, height);
	}

	@Override
	public String toString() {
		return super.toString() +
		       '[' +
		       "elementMoveable=" + m_moveable +
		       ",elementResizable=" + m_resizable +
		       ",elementSelectable=" + m_selectable +
		       ",elementSquare=" + m_elementSquare +
		       ",elementBeingResized=" + m_elementBeingResized +
		       ",elementSelected=" + m_selected +
		       ']';
	}
}
