/*
 * Computes and paints a link between a source shape and a target component on a diagram canvas,
 * optionally routed through way points that are themselves point components on that canvas.
 * Painting picks a point generator and a drawer by link type: diagonal, rectilinear, curved, or a
 * doubled variant. The generator aims each end's edge point at its neighbour on the route and
 * clips it with the intersection helper. The drawer then draws the line, the two connectors, and
 * sets the label anchor. Unless a drag is in progress, the computed interior points are then
 * written back into the way-point components. The link registers itself as a component listener on
 * both ends and on every way point, and any move or resize becomes a repaint request to the canvas
 * repainter. For rectilinear links, each way point also gets a listener that drags its neighbours
 * along so that segments stay axis-aligned.
 */
package com.quavetix.swing.diagram;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Each end and every way point reports moves and resizes to this object, which is why the class
 * implements ComponentListener rather than using separate listener objects.
 */
public abstract class LinkComponent implements Serializable, ComponentListener {

	/**
	 * Zero-length array with no elements to change, so it can be returned to callers without
	 * copying.
	 */
	public static final LinkComponent[] EMPTY_LINKS = {};

	/**
	 * Selects where the single corner of a two-leg rectilinear segment goes.
	 * getRectilinearSegmentPoints puts HORIZONTAL_FIRST at (source x, target y) and VERTICAL_FIRST
	 * at (target x, source y). HORIZONTAL_OR_VERTICAL_FIRST tries the first of these and switches
	 * to the second when a shape covers it.
	 */
	public static enum RectilinearCornerPlacement {
		HORIZONTAL_OR_VERTICAL_FIRST, HORIZONTAL_FIRST, VERTICAL_FIRST;

		public static RectilinearCornerPlacement getCornerPlacement(int x1,
		    int y1, int x2, int y2) {
			// Picks HORIZONTAL_FIRST when the points are further apart vertically than
			// horizontally, otherwise VERTICAL_FIRST; it never returns
			// HORIZONTAL_OR_VERTICAL_FIRST. Example: (0,0) and (10,40) give 10 < 40, so
			// HORIZONTAL_FIRST; equal distances such as (0,0) and (20,20) fall to VERTICAL_FIRST.
			return Math.abs(x1 - x2) < Math.abs(y1 - y2) ? HORIZONTAL_FIRST
			    : VERTICAL_FIRST;
		}

		public static RectilinearCornerPlacement getCornerPlacement(Point p1,
		    Point p2) {
			return getCornerPlacement(p1.x, p1.y, p2.x, p2.y);
		}

		public RectilinearCornerPlacement getOpposite() {
			// Swaps horizontal first and vertical first; either first stays as it is.
			switch (this) {
			case HORIZONTAL_OR_VERTICAL_FIRST:
				return this;
			case HORIZONTAL_FIRST:
				return VERTICAL_FIRST;
			case VERTICAL_FIRST:
				return HORIZONTAL_FIRST;
			default:
				// Only reached if a constant is added without a matching case here.
				throw new Error("Case required for " + this);
			}
		}
	}

	/**
	 * Marks a way-point center whose component is being dragged; getRectilinearPoints tests for
	 * this type so that no clean-up stage removes, merges or straightens a point the user is
	 * holding.
	 */
	public static class MovingPoint extends Point {

		public MovingPoint(Point point) {
			super(point);
		}
	}

	/**
	 * An end point of the route that also carries the center the target point component should
	 * move to; paintComponent checks the last route point for this type and, when the target is a
	 * point component, relocates it.
	 */
	public static class NewTargetEdge extends Point {

		private Point m_targetCenter;

		public NewTargetEdge(Point targetEdge, Point targetCenter) {
			super(targetEdge);
			if (targetCenter == null) {
				throw new NullPointerException("Target center required");
			}
			// The center is copied on the way in and again in the getter, so neither the caller's
			// point nor a returned one can change the stored value.
			m_targetCenter = new Point(targetCenter);
		}

		public Point getTargetCenter() {
			return new Point(m_targetCenter);
		}
	}

	/**
	 * Supplies the repainter, the mouse adapter for secondary drag points, and the child list that
	 * rectilinear routing scans for shapes; way points are added to and removed from it.
	 */
	private DiagramCanvas m_parentCanvas;
	private LinkStyle m_linkStyle;
	private ShapeComponent m_sourceShape;
	private DiagramConnector m_sourceConnector;
	/**
	 * Either a ShapeComponent or a PointComponent; getTargetEdge and the rectilinear routing
	 * branch on which one it is.
	 */
	private DiagramComponent m_targetComponent;
	private DiagramConnector m_targetConnector;
	/**
	 * Stays null until a label style, non-empty text or a flipped anchor is set; every draw and
	 * anchor path checks for null before using it.
	 */
	private DiagramLabel m_linkLabel;
	/**
	 * Ordered from the source end to the target end; each entry is also a child of the parent
	 * canvas and has this link registered as a component listener, and disposeOfWayPoint undoes
	 * both.
	 */
	private java.util.List<PointComponent> m_wayPoints;

	/**
	 * The four required arguments throw NullPointerException when null; the connector styles are
	 * handed to the DiagramConnector constructors without checks here. Registering as listener on
	 * both ends means later moves of either end request a repaint.
	 */
	public LinkComponent(DiagramCanvas parentCanvas, LinkStyle linkStyle,
	    ShapeComponent sourceShape, ConnectorStyle sourceConnectorStyle,
	    DiagramComponent targetComponent, ConnectorStyle targetConnectorStyle) {
		if (parentCanvas == null) {
			throw new NullPointerException("Parent canvas required");
		}
		if (linkStyle == null) {
			throw new NullPointerException("Link style required");
		}
		if (sourceShape == null) {
			throw new NullPointerException("Source shape required");
		}
		if (targetComponent == null) {
			throw new NullPointerException("Target component required");
		}

		m_parentCanvas = parentCanvas;
		m_linkStyle = linkStyle;
		m_sourceShape = sourceShape;
		m_sourceShape.addComponentListener(this);
		m_sourceConnector = new DiagramConnector(sourceShape, sourceConnectorStyle);
		m_targetComponent = targetComponent;
		m_targetComponent.addComponentListener(this);
		m_targetConnector = new DiagramConnector(targetComponent,
		    targetConnectorStyle);
		m_linkLabel = null;
		m_wayPoints = new ArrayList<PointComponent>();
	}

	public final DiagramCanvas getParentCanvas() {
		return m_parentCanvas;
	}

	public final LinkStyle getLinkStyle() {
		return m_linkStyle;
	}

	public void setLinkStyle(LinkStyle linkStyle) {
		if (linkStyle == null) {
			throw new NullPointerException("Link style required");
		}
		m_linkStyle = linkStyle;
	}

	public final ShapeComponent getSourceShape() {
		return m_sourceShape;
	}

	/**
	 * The listener is moved from the old shape to the new one so that events from a detached shape
	 * stop reaching this link.
	 */
	public void setSourceShape(ShapeComponent sourceShape) {
		if (sourceShape == null) {
			throw new NullPointerException("Source shape required");
		}
		if (m_sourceShape != null) {
			m_sourceShape.removeComponentListener(this);
		}
		m_sourceShape = sourceShape;
		m_sourceShape.addComponentListener(this);
		// The existing connector is re-parented rather than recreated, so its style and state
		// carry over to the new shape.
		m_sourceConnector.setParentComponent(m_sourceShape);
	}

	/**
	 * Returns the shape's center; getSourceEdge instead clips toward a point and falls back to
	 * this center when no intersection is found.
	 */
	public Point getSourceCenter() {
		return m_sourceShape.getCenterLocation();
	}

	public Point getSourceEdge(Point targetCenter) {
		return getEdgeLocation(m_sourceShape, targetCenter);
	}

	public final DiagramConnector getSourceConnector() {
		return m_sourceConnector;
	}

	public final DiagramComponent getTargetComponent() {
		return m_targetComponent;
	}

	/**
	 * Mirrors setSourceShape: swaps the listener registration and re-parents the target connector,
	 * and it accepts either a shape or a point component.
	 */
	public void setTargetComponent(DiagramComponent targetComponent) {
		if (targetComponent == null) {
			throw new NullPointerException("Target component required");
		}
		if (m_targetComponent != null) {
			m_targetComponent.removeComponentListener(this);
		}
		m_targetComponent = targetComponent;
		m_targetComponent.addComponentListener(this);
		m_targetConnector.setParentComponent(m_targetComponent);
	}

	/**
	 * Typed views of the target, returning null when the target is of the other kind; callers use
	 * them where a step applies to only one kind.
	 */
	public ShapeComponent getTargetShape() {
		return m_targetComponent instanceof ShapeComponent ? (ShapeComponent) m_targetComponent
		    : null;
	}

	public PointComponent getTargetPoint() {
		return m_targetComponent instanceof PointComponent ? (PointComponent) m_targetComponent
		    : null;
	}

	public Point getTargetCenter() {
		return m_targetComponent.getCenterLocation();
	}

	/**
	 * Shapes clip against their outline, point components against their visible dot, and any other
	 * DiagramComponent subtype simply uses its center.
	 */
	public Point getTargetEdge(Point sourceCenter) {
		if (m_targetComponent instanceof ShapeComponent) {
			return getEdgeLocation((ShapeComponent) m_targetComponent, sourceCenter);
		} else if (m_targetComponent instanceof PointComponent) {
			return getEdgeLocation((PointComponent) m_targetComponent, sourceCenter);
		} else {
			return getTargetCenter();
		}
	}

	/**
	 * Formats the target center as "(x,y)", e.g. "(120,45)".
	 */
	public String getTargetCenterString() {
		Point targetCenter = getTargetCenter();
		return "(" + targetCenter.x + "," + targetCenter.y + ")";
	}

	public final DiagramConnector getTargetConnector() {
		return m_targetConnector;
	}

	/**
	 * Never returns null, because without the rectilinear-only flag the fallback at the end of the
	 * three-argument method is the shape center.
	 */
	public Point getEdgeLocation(ShapeComponent sourceShape, Point targetCenter) {
		return getEdgeLocation(sourceShape, targetCenter, false);
	}

	/**
	 * Finds where a path arriving from targetCenter meets the shape's outline. When the style has
	 * rectilinear edges and targetCenter lies within the shape's horizontal or vertical span, the
	 * result sits straight above, below or beside targetCenter, so the last segment stays
	 * axis-aligned. Otherwise the line from targetCenter to the shape center is clipped with the
	 * IntersectionHelper routine for the shape type. With rectilinearEdgesOnly set, the clipping
	 * step is skipped and null is returned when no axis-aligned edge exists, and
	 * getRectilinearSegmentPoints uses that null to detect that no straight edge is possible.
	 */
	public Point getEdgeLocation(ShapeComponent sourceShape, Point targetCenter,
	    boolean rectilinearEdgesOnly) {
		if (sourceShape == null) {
			throw new NullPointerException("Source shape required");
		}
		if (targetCenter == null) {
			throw new NullPointerException("Target center required");
		}

		ShapeStyle shapeStyle = sourceShape.getShapeStyle();
		ShapeStyle.ShapeType shapeType = shapeStyle.getShapeType();
		// This style flag is separate from the rectilinearEdgesOnly parameter; when the style flag
		// is off and the parameter is on, every case skips all its branches and the method returns
		// null.
		boolean rectilinearEdges = m_linkStyle.isRectilinearEdges();

		Point sourceCenter = sourceShape.getCenterLocation();
		Rectangle innerBounds = sourceShape.getInnerBounds();
		Point linePoint = new Point();

		switch (shapeType) {
		case RECTANGLE: {
			// Example: inner bounds x 100, width 50 cover columns 100 to 149, so a target at
			// (120,20) above a top at y 60 gives (120,59), one pixel outside the top. The bottom
			// uses y plus height, which is already the first row below because the bounds are
			// half-open.
			if (rectilinearEdges && targetCenter.x >= innerBounds.x
			    && targetCenter.x < innerBounds.x + innerBounds.width) {
				if (targetCenter.y < innerBounds.y) {
					linePoint.setLocation(targetCenter.x, innerBounds.y - 1);
					return linePoint;
				} else if (targetCenter.y >= innerBounds.y + innerBounds.height) {
					linePoint.setLocation(targetCenter.x, innerBounds.y + innerBounds.height);
					return linePoint;
				}
			} else if (rectilinearEdges && targetCenter.y >= innerBounds.y
			    && targetCenter.y < innerBounds.y + innerBounds.height) {
				// Only reached when targetCenter is outside the horizontal span; a target inside
				// both spans, i.e. inside the shape, matches no side test here or above.
				if (targetCenter.x < innerBounds.x) {
					linePoint.setLocation(innerBounds.x - 1, targetCenter.y);
					return linePoint;
				} else if (targetCenter.x >= innerBounds.x + innerBounds.width) {
					linePoint.setLocation(innerBounds.x + innerBounds.width,
					    targetCenter.y);
					return linePoint;
				}
			} else if (!rectilinearEdgesOnly
			    && IntersectionHelper.lineIntersectsRectangle(targetCenter,
			        sourceCenter, innerBounds, linePoint)) {
				return linePoint;
			}
			// Reached when no branch returned, for example a target center inside the inner bounds
			// or a failed clip; control goes to the fallback after the switch.
			break;
		}

		// Diamonds have no axis-aligned shortcut, so with rectilinearEdgesOnly set they always
		// fall through to the null result.
		case DIAMOND: {
			if (!rectilinearEdgesOnly
			    && IntersectionHelper.lineIntersectsDiamond(targetCenter, sourceCenter,
			        innerBounds, linePoint)) {
				return linePoint;
			}
			break;
		}

		// For the ellipse the axis-aligned case clips a vertical segment from targetCenter to the
		// source center's row, or a horizontal one to its column, so the hit lies directly in line
		// with targetCenter.
		case ELLIPSE: {
			if (rectilinearEdges && targetCenter.x >= innerBounds.x
			    && targetCenter.x < innerBounds.x + innerBounds.width) {
				if (IntersectionHelper.lineIntersectsEllipse(targetCenter.x,
				    targetCenter.y, targetCenter.x, sourceCenter.y, innerBounds.x,
				    innerBounds.y, innerBounds.width, innerBounds.height, linePoint, 1)) {
					return linePoint;
				}
			} else if (rectilinearEdges && targetCenter.y >= innerBounds.y
			    && targetCenter.y < innerBounds.y + innerBounds.height) {
				if (IntersectionHelper.lineIntersectsEllipse(targetCenter.x,
				    targetCenter.y, sourceCenter.x, targetCenter.y, innerBounds.x,
				    innerBounds.y, innerBounds.width, innerBounds.height, linePoint, 1)) {
					return linePoint;
				}
			} else if (!rectilinearEdgesOnly
			    && IntersectionHelper.lineIntersectsEllipse(targetCenter, sourceCenter,
			        innerBounds, linePoint)) {
				return linePoint;
			}
			break;
		}

		// Both types are clipped as rounded rectangles and differ only in how the corner arcs are
		// sized.
		case ROUNDED_RECTANGLE:
		case UML_STATE: {
			int arcWidth;
			int arcHeight;
			if (shapeType == ShapeStyle.ShapeType.ROUNDED_RECTANGLE) {
				arcWidth = shapeStyle.getRoundedCornerWidth(innerBounds.width,
				    innerBounds.height);
				arcHeight = shapeStyle.getRoundedCornerHeight(innerBounds.width,
				    innerBounds.height);
			} else {
				// UML states use one square arc size taken from the shape's font metrics, so the
				// clipped outline changes with the shape's font.
				arcWidth = ShapeStyle.getUMLStateArcSize(sourceShape
				    .getFontMetrics(sourceShape.getFont()));
				arcHeight = arcWidth;
			}
			if (rectilinearEdges && targetCenter.x >= innerBounds.x
			    && targetCenter.x < innerBounds.x + innerBounds.width) {
				if (IntersectionHelper.lineIntersectsRoundedRectangle(targetCenter.x,
				    targetCenter.y, targetCenter.x, sourceCenter.y, innerBounds.x,
				    innerBounds.y, innerBounds.width, innerBounds.height, arcWidth,
				    arcHeight, linePoint, 1)) {
					return linePoint;
				}
			} else if (rectilinearEdges && targetCenter.y >= innerBounds.y
			    && targetCenter.y < innerBounds.y + innerBounds.height) {
				if (IntersectionHelper.lineIntersectsRoundedRectangle(targetCenter.x,
				    targetCenter.y, sourceCenter.x, targetCenter.y, innerBounds.x,
				    innerBounds.y, innerBounds.width, innerBounds.height, arcWidth,
				    arcHeight, linePoint, 1)) {
					return linePoint;
				}
			} else if (!rectilinearEdgesOnly
			    && IntersectionHelper.lineIntersectsRoundedRectangle(targetCenter,
			        sourceCenter, innerBounds, arcWidth, arcHeight, linePoint)) {
				return linePoint;
			}
			break;
		}

		case UML_PACKAGE: {
			// The folder tab runs from the left of the inner bounds for tabWidth pixels and is
			// tabHeight tall; the body top is tabHeight rows below the tab top.
			int tabWidth = sourceShape.getUMLPackageTabWidth(innerBounds.width);
			int tabHeight = sourceShape.getUMLPackageTabHeight(sourceShape
			    .getFontMetrics(sourceShape.getFont()));
			if (rectilinearEdges && targetCenter.x >= innerBounds.x
			    && targetCenter.x < innerBounds.x + innerBounds.width) {
				// Example: inner x 100, y 50, tabWidth 40, tabHeight 12. A target at (120,0) is
				// above the tab and gives (120,49); a target at (160,0) is right of the tab and
				// gives (160,61), just above the body top.
				if (targetCenter.y < innerBounds.y) {
					if (targetCenter.x < innerBounds.x + tabWidth) {
						linePoint.setLocation(targetCenter.x, innerBounds.y - 1);
					} else {
						linePoint.setLocation(targetCenter.x, innerBounds.y + tabHeight - 1);
					}
					return linePoint;
				} else if (targetCenter.y >= innerBounds.y + innerBounds.height) {
					linePoint.setLocation(targetCenter.x, innerBounds.y + innerBounds.height);
					return linePoint;
				}
			} else if (rectilinearEdges && targetCenter.y >= innerBounds.y
			    && targetCenter.y < innerBounds.y + innerBounds.height) {
				if (targetCenter.x < innerBounds.x) {
					linePoint.setLocation(innerBounds.x - 1, targetCenter.y);
					return linePoint;
				} else if (targetCenter.x >= innerBounds.x + innerBounds.width
				    && targetCenter.y >= innerBounds.y + tabHeight) {
					// The right side is used only for rows at or below the body top, since rows
					// level with the tab have no outline on the right.
					linePoint.setLocation(innerBounds.x + innerBounds.width,
					    targetCenter.y);
					return linePoint;
				}
			} else if (!rectilinearEdgesOnly
			    && IntersectionHelper.lineIntersectsFolder(targetCenter, sourceCenter,
			        innerBounds, tabWidth, tabHeight, linePoint)) {
				return linePoint;
			}
			break;
		}

		// The rectilinear case works on a box fitted to the figure rather than the full inner
		// bounds; the diagonal case clips the stick figure itself.
		case UML_ACTOR: {
			Rectangle adjustedBounds = null;
			int fontHeight = sourceShape.getFontMetrics(sourceShape.getFont())
			    .getHeight();

			if (rectilinearEdges) {
				adjustedBounds = new Rectangle(innerBounds);
				// The box is fitted to a 2:3 width-to-height ratio. A too-tall box is trimmed from
				// the top, e.g. 60x120 gives extra -60 and diff 30, so y moves down 30 and height
				// becomes 90. A too-wide box is trimmed equally on both sides, e.g. 120x60 gives
				// diff 80, so x moves 40 and width becomes 40.
				int extra = adjustedBounds.width * 3 - adjustedBounds.height * 2;
				if (extra < 0) {
					int diff = adjustedBounds.height - adjustedBounds.width * 3 / 2;
					adjustedBounds.y += diff;
					adjustedBounds.height -= diff;
				} else if (extra > 0) {
					int diff = adjustedBounds.width - adjustedBounds.height * 2 / 3;
					adjustedBounds.x += diff / 2;
					adjustedBounds.width -= diff;
				}
				// The fitted box then grows by one font height on every side; e.g. a font height
				// of 15 turns a 60x90 box into 90x120 starting 15 pixels up and left.
				adjustedBounds.x -= fontHeight;
				adjustedBounds.y -= fontHeight;
				adjustedBounds.width += fontHeight * 2;
				adjustedBounds.height += fontHeight * 2;
			}

			// rectilinearEdges is tested before adjustedBounds is read in both conditions, so the
			// null adjustedBounds is never dereferenced when rectilinear edges are off.
			if (rectilinearEdges && targetCenter.x >= adjustedBounds.x
			    && targetCenter.x < adjustedBounds.x + adjustedBounds.width) {
				if (targetCenter.y < adjustedBounds.y) {
					linePoint.setLocation(targetCenter.x, adjustedBounds.y - 1);
					return linePoint;
				} else if (targetCenter.y >= adjustedBounds.y + adjustedBounds.height) {
					linePoint.setLocation(targetCenter.x, adjustedBounds.y
					    + adjustedBounds.height);
					return linePoint;
				}
			} else if (rectilinearEdges && targetCenter.y >= adjustedBounds.y
			    && targetCenter.y < adjustedBounds.y + adjustedBounds.height) {
				if (targetCenter.x < adjustedBounds.x) {
					linePoint.setLocation(adjustedBounds.x - 1, targetCenter.y);
					return linePoint;
				} else if (targetCenter.x >= adjustedBounds.x + adjustedBounds.width) {
					linePoint.setLocation(adjustedBounds.x + adjustedBounds.width,
					    targetCenter.y);
					return linePoint;
				}
			} else if (!rectilinearEdgesOnly) {
				// The diagonal clip uses the unadjusted inner bounds plus the head and leg
				// percentages and the font height, matching the shape's own geometry rather than
				// the fitted box.
				int headPercentage = sourceShape.getUMLActorHeadPercentage();
				int legPercentage = sourceShape.getUMLActorLegPercentage();
				if (IntersectionHelper.lineIntersectsStickMan(targetCenter, sourceCenter,
				    innerBounds, headPercentage, legPercentage, fontHeight, linePoint)) {
					return linePoint;
				}
			}
			break;
		}

		default: {
			// Only reached for a shape type with no case above.
			throw new Error("Case required for " + shapeType);
		}
		}

		// Fallback when no case returned: null signals "no axis-aligned edge" to rectilinear
		// callers, and the center keeps the normal path drawable.
		return rectilinearEdgesOnly ? null : sourceCenter;
	}

	/**
	 * Never returns null: a point with a visible dot is clipped against that dot as an ellipse,
	 * and otherwise or on a miss its center is used.
	 */
	public Point getEdgeLocation(PointComponent sourcePoint, Point targetCenter) {
		if (sourcePoint == null) {
			throw new NullPointerException("Source point required");
		}
		if (targetCenter == null) {
			throw new NullPointerException("Target center required");
		}

		Point sourceCenter = sourcePoint.getCenterLocation();
		if (sourcePoint.getVisibleDotSize() > 0) {
			Point linePoint = new Point();
			if (IntersectionHelper.lineIntersectsEllipse(targetCenter, sourceCenter,
			    sourcePoint.getVisibleDotBounds(), linePoint)) {
				return linePoint;
			}
		}
		return sourceCenter;
	}

	public final DiagramLabel getLinkLabel() {
		return m_linkLabel;
	}

	/**
	 * Creates the label on first use, so a style can be set before any text.
	 */
	public void setLinkLabelStyle(LabelStyle labelStyle) {
		if (labelStyle == null) {
			throw new NullPointerException("Label style required");
		}

		if (m_linkLabel == null) {
			m_linkLabel = new DiagramLabel(m_parentCanvas);
		}
		m_linkLabel.setLabelStyle(labelStyle);
	}

	/**
	 * Empty text never creates a label, but on an existing label empty text is still applied and
	 * the label object is kept.
	 */
	public void setLinkLabelText(String text) {
		if (text == null) {
			throw new NullPointerException("Text required");
		}

		if (m_linkLabel == null) {
			if (text.length() > 0) {
				m_linkLabel = new DiagramLabel(m_parentCanvas);
				m_linkLabel.setText(text);
			}
		} else {
			m_linkLabel.setText(text);
		}
	}

	public boolean isLinkLabelAnchorFlipped() {
		return m_linkLabel != null && m_linkLabel.isAnchorFlipped();
	}

	/**
	 * Turning the flip on creates the label when needed; turning it off without a label does
	 * nothing, since isLinkLabelAnchorFlipped already reports false in that case.
	 */
	public void setLinkLabelAnchorFlipped(boolean anchorFlipped) {
		if (anchorFlipped) {
			if (m_linkLabel == null) {
				m_linkLabel = new DiagramLabel(m_parentCanvas);
			}
			m_linkLabel.setAnchorFlipped(true);
		} else if (m_linkLabel != null) {
			m_linkLabel.setAnchorFlipped(false);
		}
	}

	/**
	 * Factory used by addWayPoint for every new way point; it is public and not final, so
	 * overriding it changes what kind of point component is added.
	 */
	public PointComponent createPoint(int x, int y) {
		return new PointComponent(m_parentCanvas, x, y);
	}

	/**
	 * With no way points the shared empty array is returned itself, since List.toArray reuses an
	 * array that is large enough; otherwise a new array is allocated.
	 */
	public PointComponent[] getWayPoints() {
		return m_wayPoints.toArray(PointComponent.EMPTY_POINTS);
	}

	public int getWayPointCount() {
		return m_wayPoints.size();
	}

	public PointComponent getLastWayPoint() {
		int length = m_wayPoints.size();
		return length > 0 ? m_wayPoints.get(length - 1) : null;
	}

	public PointComponent getSecondLastWayPoint() {
		int length = m_wayPoints.size();
		return length > 1 ? m_wayPoints.get(length - 2) : null;
	}

	/**
	 * The link counts as selected only when both ends and every way point are; the loop stops at
	 * the first unselected point.
	 */
	public boolean isSelected() {
		boolean isSelected = m_sourceShape.isSelected()
		    && m_targetComponent.isSelected();

		Iterator<PointComponent> iterator = m_wayPoints.iterator();
		while (isSelected && iterator.hasNext()) {
			isSelected = iterator.next().isSelected();
		}

		return isSelected;
	}

	/**
	 * Same rule as isSelected, applied to the moving flag: every part must be moving.
	 */
	public boolean isBeingMoved() {
		boolean isBeingMoved = m_sourceShape.isElementBeingMoved()
		    && m_targetComponent.isElementBeingMoved();

		Iterator<PointComponent> iterator = m_wayPoints.iterator();
		while (isBeingMoved && iterator.hasNext()) {
			isBeingMoved = iterator.next().isElementBeingMoved();
		}

		return isBeingMoved;
	}

	/**
	 * The new point takes the link's current selection and moving state, so it joins an ongoing
	 * selection or drag instead of standing apart from it.
	 */
	public void addWayPoint(int x, int y) {
		addWayPoint(x, y, isSelected(), isBeingMoved());
	}

	/**
	 * Order of steps: create, copy state, register this link as listener, attach the drag-along
	 * listener for rectilinear links, append to the list, then add to the canvas.
	 * disposeOfWayPoint undoes these steps.
	 */
	public void addWayPoint(int x, int y, boolean isSelected,
	    boolean isBeingMoved) {
		PointComponent pointComponent = createPoint(x, y);
		pointComponent.setSelected(isSelected);
		pointComponent.setElementBeingMoved(isBeingMoved);
		pointComponent.addComponentListener(this);
		// The drag-along listener is attached according to the link type at the time the point is
		// added.
		if (m_linkStyle.getLinkType() == LinkStyle.LinkType.RECTILINEAR) {
			pointComponent.addComponentListener(new RectilinearWayPointListener(
			    pointComponent));
		}

		m_wayPoints.add(pointComponent);
		m_parentCanvas.add(pointComponent);
	}

	/**
	 * disposeOfWayPoint does not touch m_wayPoints, so iterating the list while disposing is
	 * allowed; the list is cleared afterwards.
	 */
	public void removeAllWayPoints() {
		for (PointComponent pointComponent : m_wayPoints) {
			disposeOfWayPoint(pointComponent);
		}
		m_wayPoints.clear();
	}

	/**
	 * Detaches the point from the link and the canvas but leaves it in m_wayPoints; every caller
	 * removes it from the list itself.
	 */
	private void disposeOfWayPoint(PointComponent pointComponent) {
		pointComponent.removeComponentListener(this);

		if (m_linkStyle.getLinkType() == LinkStyle.LinkType.RECTILINEAR) {
			for (ComponentListener componentListener : pointComponent
			    .getComponentListeners()) {
				if (componentListener instanceof RectilinearWayPointListener) {
					pointComponent.removeComponentListener(componentListener);
					// Only one drag-along listener is added per point, so the search stops at the
					// first match.
					break;
				}
			}
		}

		m_parentCanvas.remove(pointComponent);
	}

	/**
	 * Makes the way-point components match the interior of a computed route, whose first and last
	 * entries are the edge points. Surplus components are disposed of from the end, and missing
	 * ones are appended at (0,0), carrying the link's current state. Then each component is placed
	 * on its route point.
	 */
	protected void updateWayPoints(Point[] points) {
		// Example: a route of 5 points has 3 interior points; with 1 existing way point countDiff
		// is 2, so two are appended; with 4 existing it is -1, so the last is disposed of.
		int countDiff = points.length - 2 - m_wayPoints.size();
		if (countDiff < 0) {
			for (int i = countDiff; i < 0; i++) {
				disposeOfWayPoint(m_wayPoints.remove(m_wayPoints.size() - 1));
			}
		} else if (countDiff > 0) {
			boolean isSelected = isSelected();
			boolean isBeingMoved = isBeingMoved();
			for (int i = countDiff; i > 0; i--) {
				addWayPoint(0, 0, isSelected, isBeingMoved);
			}
		}

		// Route index i corresponds to way point i-1, because route index 0 is the source edge.
		for (int i = points.length - 2; i > 0; i--) {
			int x = points[i].x;
			int y = points[i].y;

			PointComponent pointComponent = m_wayPoints.get(i - 1);
			Point center = pointComponent.getCenterLocation();
			// A component within one pixel of its route point on both axes is left where it is;
			// only larger differences move it.
			if (x < center.x - 1 || x > center.x + 1 || y < center.y - 1
			    || y > center.y + 1) {
				pointComponent.setCenterLocation(x, y);
			}
		}
	}

	/**
	 * Switches between one and two way points; other counts are left alone.
	 */
	public void setTwoWayPoints(boolean twoWayPoints) {
		if (twoWayPoints) {
			// The added point is created from the single point's center coordinates, so both start
			// at the same place.
			if (m_wayPoints.size() == 1) {
				Point center = m_wayPoints.get(0).getCenterLocation();
				addWayPoint(center.x, center.y);
			}
		} else if (m_wayPoints.size() == 2) {
			// Two points merge into one at their midpoint, e.g. centers (10,20) and (30,60) leave
			// a single point at (20,40).
			PointComponent pointComponent1 = m_wayPoints.get(0);
			PointComponent pointComponent2 = m_wayPoints.get(1);
			Point center1 = pointComponent1.getCenterLocation();
			Point center2 = pointComponent2.getCenterLocation();
			pointComponent1.setCenterLocation((center1.x + center2.x) / 2,
			    (center1.y + center2.y) / 2);
			disposeOfWayPoint(pointComponent2);
			m_wayPoints.remove(1);
		}
	}

	/**
	 * Centers are returned in list order, source end first; getDiagonalPoints and getCurvedPoints
	 * change these Point objects' coordinates when adjusting the route.
	 */
	public Point[] getWayPointCenters() {
		Point[] centers = new Point[m_wayPoints.size()];
		for (int i = 0; i < centers.length; i++) {
			centers[i] = m_wayPoints.get(i).getCenterLocation();
		}
		return centers;
	}

	public Point getLastWayPointCenter() {
		int length = m_wayPoints.size();
		return length > 0 ? m_wayPoints.get(length - 1).getCenterLocation()
		    : null;
	}

	/**
	 * Produces "(x,y)" for each way point back to back with no separator, e.g. "(10,20)(30,40)",
	 * or an empty string with no way points.
	 */
	public String getWayPointCentersString() {
		StringBuilder buffer = new StringBuilder();
		for (PointComponent pointComponent : m_wayPoints) {
			Point center = pointComponent.getCenterLocation();
			buffer.append('(').append(center.x).append(',').append(center.y)
			    .append(')');
		}

		return buffer.toString();
	}

	/**
	 * Static clipping against any shape type, without the axis-aligned shortcuts of
	 * getEdgeLocation; a hit is written into linePoint and signalled by the return value, and
	 * linePoint is only meaningful when true.
	 */
	public static boolean lineIntersectsShape(Point linePoint1,
	    Point linePoint2, ShapeComponent shapeComponent, Point linePoint) {
		if (shapeComponent == null) {
			throw new NullPointerException("Shape required");
		}

		ShapeStyle shapeStyle = shapeComponent.getShapeStyle();
		ShapeStyle.ShapeType shapeType = shapeStyle.getShapeType();
		Rectangle innerBounds = shapeComponent.getInnerBounds();
		boolean lineIntersectsShape;

		switch (shapeType) {
		case RECTANGLE: {
			lineIntersectsShape = IntersectionHelper.lineIntersectsRectangle(
			    linePoint1, linePoint2, innerBounds, linePoint);
			break;
		}

		case DIAMOND: {
			lineIntersectsShape = IntersectionHelper.lineIntersectsDiamond(
			    linePoint1, linePoint2, innerBounds, linePoint);
			break;
		}

		case ELLIPSE: {
			lineIntersectsShape = IntersectionHelper.lineIntersectsEllipse(
			    linePoint1, linePoint2, innerBounds, linePoint);
			break;
		}

		case ROUNDED_RECTANGLE: {
			int arcWidth = shapeStyle.getRoundedCornerWidth(innerBounds.width,
			    innerBounds.height);
			int arcHeight = shapeStyle.getRoundedCornerHeight(innerBounds.width,
			    innerBounds.height);
			lineIntersectsShape = IntersectionHelper.lineIntersectsRoundedRectangle(
			    linePoint1, linePoint2, innerBounds, arcWidth, arcHeight, linePoint);
			break;
		}

		case UML_PACKAGE: {
			int tabWidth = shapeComponent.getUMLPackageTabWidth(innerBounds.width);
			int tabHeight = shapeComponent.getUMLPackageTabHeight(shapeComponent
			    .getFontMetrics(shapeComponent.getFont()));
			lineIntersectsShape = IntersectionHelper.lineIntersectsFolder(linePoint1,
			    linePoint2, innerBounds, tabWidth, tabHeight, linePoint);
			break;
		}

		case UML_ACTOR: {
			int headPercentage = shapeComponent.getUMLActorHeadPercentage();
			int legPercentage = shapeComponent.getUMLActorLegPercentage();
			int fontHeight = shapeComponent.getFontMetrics(shapeComponent.getFont())
			    .getHeight();
			lineIntersectsShape = IntersectionHelper.lineIntersectsStickMan(
			    linePoint1, linePoint2, innerBounds, headPercentage, legPercentage,
			    fontHeight, linePoint);
			break;
		}

		// Uses the same square font-based arc size as getEdgeLocation, so both clip UML states
		// against the same outline.
		case UML_STATE: {
			int arcSize = ShapeStyle.getUMLStateArcSize(shapeComponent
			    .getFontMetrics(shapeComponent.getFont()));
			lineIntersectsShape = IntersectionHelper.lineIntersectsRoundedRectangle(
			    linePoint1, linePoint2, innerBounds, arcSize, arcSize, linePoint);
			break;
		}

		default: {
			throw new Error("Case required for " + shapeType);
		}
		}

		return lineIntersectsShape;
	}

	/**
	 * Builds the route in the shape every drawer and updateWayPoints assume: source edge,
	 * way-point centers in order, target edge, so the result always has at least two entries. The
	 * Point references are placed in the array, not copied.
	 */
	public static Point[] getPoints(Point sourceEdge,
	    Point[] wayPointCenters, Point targetEdge) {
		if (sourceEdge == null) {
			throw new NullPointerException("Source edge required");
		}
		if (wayPointCenters == null) {
			throw new NullPointerException("Way point centers required");
		}
		if (targetEdge == null) {
			throw new NullPointerException("Target edge required");
		}

		Point[] points = new Point[2 + wayPointCenters.length];
		points[0] = sourceEdge;
		System.arraycopy(wayPointCenters, 0, points, 1, wayPointCenters.length);
		points[points.length - 1] = targetEdge;
		return points;
	}

	/**
	 * Same layout as the array overload, for the list built by getRectilinearPoints.
	 */
	public static Point[] getPoints(Point sourceEdge,
	    List<Point> wayPointCenters, Point targetEdge) {
		if (sourceEdge == null) {
			throw new NullPointerException("Source edge required");
		}
		if (wayPointCenters == null) {
			throw new NullPointerException("Way point centers required");
		}
		if (targetEdge == null) {
			throw new NullPointerException("Target edge required");
		}

		Point[] points = new Point[2 + wayPointCenters.size()];
		points[0] = sourceEdge;
		for (int i = 1; i < points.length - 1; i++) {
			points[i] = wayPointCenters.get(i - 1);
		}
		points[points.length - 1] = targetEdge;
		return points;
	}

	/**
	 * A null array throws NullPointerException, as does a null element when its x is read; an
	 * empty argument list gives an empty string.
	 */
	public static String toString(Point... points) {
		if (points == null) {
			throw new NullPointerException("Points required");
		}

		StringBuilder buffer = new StringBuilder();
		for (Point point : points) {
			buffer.append('(').append(point.x).append(',').append(point.y)
			    .append(')');
		}

		return buffer.toString();
	}

	/**
	 * Grows the given rectangle to cover both ends, both connectors, the label when present, and
	 * every way point.
	 */
	public void extendBounds(Rectangle bounds) {
		m_sourceShape.extendBounds(bounds);
		m_sourceConnector.extendBounds(bounds);
		m_targetComponent.extendBounds(bounds);
		m_targetConnector.extendBounds(bounds);
		if (m_linkLabel != null) {
			m_linkLabel.extendBounds(bounds);
		}

		Iterator<PointComponent> iterator = m_wayPoints.iterator();
		while (iterator.hasNext()) {
			iterator.next().extendBounds(bounds);
		}
	}

	/**
	 * Draws with the generator and drawer for the link type, then keeps the way points in step
	 * with the drawn route. The caller's graphics color is restored at the end because the drawers
	 * change it.
	 */
	public void paintComponent(Graphics graphics, boolean isBeingMoved) {
		Color currentColor = graphics.getColor();
		Point[] points;
		LinkStyle.LinkType linkType = m_linkStyle.getLinkType();

		// Rectilinear routes share drawDiagonal with diagonal ones, and the doubled types reuse
		// the single types' point generators.
		switch (linkType) {
		case DIAGONAL: {
			points = getDiagonalPoints();
			drawDiagonal(graphics, points);
			break;
		}

		case RECTILINEAR: {
			points = getRectilinearPoints();
			// After calculating rectilinear points, draw as a diagonal, without any
			// further calculations.
			drawDiagonal(graphics, points);
			break;
		}

		case CURVED: {
			points = getCurvedPoints();
			drawCurved(graphics, points);
			break;
		}

		case DOUBLE_DIAGONAL: {
			points = getDiagonalPoints();
			drawDoubleDiagonal(graphics, points);
			break;
		}

		case DOUBLE_CURVED: {
			points = getCurvedPoints();
			drawDoubleCurved(graphics, points);
			break;
		}

		default:
			throw new Error("Case required for " + linkType);
		}

		// While the whole link is being dragged the components are not rewritten from the route;
		// only a delayed repaint is requested.
		if (isBeingMoved) {
			repaintLinkLater();
		} else {
			updateWayPoints(points);

			// If we are attached to a point, not a shape, and a new target edge was
			// calculated, move the target point to that edge's target center.
			if (m_targetComponent instanceof PointComponent) {
				// The last route point is the target edge; getRectilinearPoints puts a
				// NewTargetEdge there when it moved the target point's default position.
				Point targetEdge = points[points.length - 1];
				if (targetEdge instanceof NewTargetEdge) {
					m_targetComponent
					    .setCenterLocation(((NewTargetEdge) targetEdge).getTargetCenter());
				}
			}
		}

		graphics.setColor(currentColor);
	}

	/**
	 * Builds a straight-segment route. Each edge is aimed at its nearest way point, or at the
	 * other end's center when there are none. If the ends overlap, the route has no way points.
	 * With none, one is made at the midpoint, e.g. edges (100,50) and (300,150) give (200,100),
	 * and updateWayPoints then creates a real component for it when nothing is being dragged. One
	 * or two way points are repaired as below, and further points are used unchanged.
	 */
	protected Point[] getDiagonalPoints() {
		Point[] wayPointCenters = getWayPointCenters();
		int length = wayPointCenters.length;
		Point sourceEdge = getSourceEdge(length > 0 ? wayPointCenters[0]
		    : getTargetCenter());
		Point targetEdge = getTargetEdge(length == 0 ? getSourceCenter()
		    : wayPointCenters[length - 1]);
		DiagramComponent targetComponent = getTargetComponent();

		// overlaps is asked of the source shape with the target component; when true the route
		// becomes a single straight segment between the two edges.
		if (m_sourceShape.overlaps(targetComponent)) {
			// If we overlap our target component, draw without way points.
			if (wayPointCenters.length > 0) {
				wayPointCenters = new Point[0];
			}
		} else if (length == 0) {
			// Add default single way point in middle.
			wayPointCenters = new Point[] { new Point((sourceEdge.x + targetEdge.x)
			    / 2, (sourceEdge.y + targetEdge.y) / 2) };
		} else if (length == 1) {
			Point wayPoint = wayPointCenters[0];
			// A single way point that lies in one row or one column with both edges, or sits on
			// either end, is moved to the midpoint of the edges, e.g. edges (0,0) and (40,80) put
			// it at (20,40).
			if (sourceEdge.x == wayPoint.x && wayPoint.x == targetEdge.x
			    || sourceEdge.y == wayPoint.y && wayPoint.y == targetEdge.y
			    || m_sourceShape.overlaps(wayPoint) || targetComponent.overlaps(wayPoint)) {
				// Move our offset to the midpoint between the source and target if it
				// overlaps the two or if all three are in one line or column.
				wayPoint.x = (sourceEdge.x + targetEdge.x) / 2;
				wayPoint.y = (sourceEdge.y + targetEdge.y) / 2;
			} else if (targetComponent instanceof ShapeComponent) {
				// Check if the single way point might offset the line so that it goes
				// outside of both the source and target shapes. Getting the edge
				// locations as is.
				int xLength = Math.abs(wayPoint.x - sourceEdge.x);
				// Absolute distances from the source edge to the way point, later used to give the
				// fallback ray the way point's slope.
				int yLength = Math.abs(wayPoint.y - sourceEdge.y);
				ShapeComponent targetShape = (ShapeComponent) targetComponent;
				// The extension adds the edge-to-edge distance to both shapes' widths and heights,
				// so a ray of this length from the way point reaches past either shape. Its sign
				// follows the source-to-target direction on each axis.
				int extension = Math.abs(targetEdge.x - sourceEdge.x)
				    + Math.abs(targetEdge.y - sourceEdge.y) + m_sourceShape.getWidth()
				    + m_sourceShape.getHeight() + targetShape.getWidth()
				    + targetShape.getHeight();
				int xExtension = sourceEdge.x < targetEdge.x ? extension : -extension;
				int yExtension = sourceEdge.y < targetEdge.y ? extension : -extension;
				Point linePoint1 = new Point();
				Point linePoint2 = new Point();

				// A ray backwards from the way point toward the source and one forwards toward the
				// target are both tested on the way point's row. When both hit, the two hits share
				// that row, so the route runs as one horizontal line through the way point.
				if (lineIntersectsShape(wayPoint, new Point(wayPoint.x - xExtension,
				    wayPoint.y), m_sourceShape, linePoint2)
				    && lineIntersectsShape(wayPoint, new Point(wayPoint.x + xExtension,
				        wayPoint.y), targetShape, linePoint1)) {
					// Going in both directions along the x axis intersect the source and
					// target shapes. Use that path instead, keeping the way point in the
					// list.
					sourceEdge = linePoint2;
					targetEdge = linePoint1;
				} else if (lineIntersectsShape(wayPoint, new Point(wayPoint.x, wayPoint.y
				    - yExtension), m_sourceShape, linePoint2)
				    && lineIntersectsShape(wayPoint, new Point(wayPoint.x, wayPoint.y
				        + yExtension), targetShape, linePoint1)) {
					// Going in both directions along the y axis intersect the source and
					// target shapes. Use that path instead, keeping the way point in the
					// list.
					sourceEdge = linePoint2;
					targetEdge = linePoint1;
				} else {
					// Neither straight path touches both shapes. Extend a line far out
					// from the source edge with the way point's slope and clip it at the
					// target shape.
					Point wayPoint2 = xLength == 0 ? new Point(sourceEdge.x,
					    sourceEdge.y + yExtension)
					    : yLength == 0 ? new Point(sourceEdge.x + xExtension, sourceEdge.y)
					        : xLength < yLength ? new Point(sourceEdge.x + xExtension * xLength
					            / yLength, sourceEdge.y + yExtension) : new Point(sourceEdge.x
					            + xExtension, sourceEdge.y + yExtension * yLength / xLength);
					// wayPoint2 lies on a ray from the source edge whose longer axis spans the
					// extension and whose shorter axis keeps the source-to-way-point ratio.
					// Example: source (0,0), way point (10,40), extension 1000 to the lower right
					// gives (250,1000). Only the target edge changes; the source edge stays as
					// computed.
					if (lineIntersectsShape(sourceEdge, wayPoint2, targetShape, linePoint1)) {
						// The extended line hits the target shape.
						targetEdge = linePoint1;
					}
				}
			}
		} else {
			// With two or more way points only the first two are examined and moved; later points
			// are used as they are.
			Point wayPoint1 = wayPointCenters[0];
			Point wayPoint2 = wayPointCenters[1];
			// The repair spreads the pair along the edge line at one and two thirds. Example:
			// edges (0,0) and (90,30) give (30,10) and (60,20), with integer division truncating
			// toward zero.
			if (sourceEdge.x == wayPoint1.x && wayPoint1.x == wayPoint2.x
			    && wayPoint2.x == targetEdge.x || sourceEdge.y == wayPoint1.y
			    && wayPoint1.y == wayPoint2.y && wayPoint2.y == targetEdge.y
			    || getSourceShape().overlaps(wayPoint1)
			    || getTargetComponent().overlaps(wayPoint1)
			    || getSourceShape().overlaps(wayPoint2)
			    || getTargetComponent().overlaps(wayPoint2) || wayPoint1.equals(wayPoint2)) {
				// Move our points to the 1/3 offsets towards the target if they are all
				// in one line or column, if one of them overlaps the source or target,
				// or if they match each other.
				wayPoint1.x = sourceEdge.x + (targetEdge.x - sourceEdge.x) / 3;
				wayPoint1.y = sourceEdge.y + (targetEdge.y - sourceEdge.y) / 3;
				wayPoint2.x = sourceEdge.x + (targetEdge.x - sourceEdge.x) * 2 / 3;
				wayPoint2.y = sourceEdge.y + (targetEdge.y - sourceEdge.y) * 2 / 3;
			}
		}

		// The returned route uses the possibly replaced edges and way-point array.
		return getPoints(sourceEdge, wayPointCenters, targetEdge);
	}

	/**
	 * Builds an axis-aligned route in stages, working on a copy list of the way-point centers so
	 * that points can be dropped or inserted without touching the components. Centers of
	 * components being dragged are wrapped as MovingPoint, and every clean-up stage leaves them in
	 * place. The resulting list is later written back by updateWayPoints.
	 */
	protected Point[] getRectilinearPoints() {
		List<Point> wayPointCenters = new ArrayList<Point>();
		for (PointComponent pointComponent : m_wayPoints) {
			Point wayPointCenter = pointComponent.getCenterLocation();
			wayPointCenters
			    .add(pointComponent.isElementBeingMoved() ? new MovingPoint(
			        wayPointCenter) : wayPointCenter);
		}

		// The target center is fetched once because it serves as the fallback aim for the source
		// edge and as the argument for the target bounds.
		Point targetCenter = getTargetCenter();
		Point sourceEdge = getSourceEdge(wayPointCenters.isEmpty() ? targetCenter
		    : wayPointCenters.get(0));
		Point targetEdge = getTargetEdge(wayPointCenters.isEmpty() ? getSourceCenter()
		    : wayPointCenters.get(wayPointCenters.size() - 1));
		Rectangle sourceBounds = m_sourceShape.getBounds();
		Rectangle targetBounds = m_targetComponent.getBounds(targetCenter);
		// Distinct end shapes whose bounds intersect get a route with no way points from the else
		// branch below; a self-loop is handled like separated shapes.
		boolean shapesIntersect = sourceBounds.intersects(targetBounds);
		int wayPointCount = wayPointCenters.size();

		if (!shapesIntersect || m_sourceShape == m_targetComponent) {
			// FIRST: Remove any way points that are inside the source, target or any
			// other shape.
			// Iterate backwards through the way points so that removal is easier.
			for (int i = wayPointCenters.size() - 1; i >= 0; i--) {
				Point wayPointCenter = wayPointCenters.get(i);

				// Can only check if the wayPointCenter is in the source or target
				// shapes if they are not moving. Once they start moving they might land
				// on top of the current way point location, or they may move away from
				// it. We leave the way point in the list in that case.
				if (!(wayPointCenter instanceof MovingPoint)) {
					// The source and target bounds are tested first, then every ShapeComponent
					// child of the canvas; a way point inside any shape's bounds is dropped.
					if (sourceBounds.contains(wayPointCenter)
					    || targetBounds.contains(wayPointCenter)) {
						wayPointCenters.remove(i);
					} else {
						// Check each shape in the containing component to see if this way
						// point has landed inside that shape's bounds.
						Rectangle childBounds = new Rectangle();
						for (Component child : m_parentCanvas.getComponents()) {
							if (child instanceof ShapeComponent) {
								child.getBounds(childBounds);
								if (childBounds.contains(wayPointCenter)) {
									// Remove contained way points.
									wayPointCenters.remove(i);
									break;
								}
							}
						}
					}
				}
			}

			// SECOND: For three consecutive way points, check whether the line
			// leading into the first and the line leaving the third intersect. If
			// so, replace the three way points with that intersection.
			Point linePoint1 = new Point();
			// For the three way points at i, i-1 and i-2, the line coming into point i from its
			// successor (the next way point or the target edge) is tested against the line leaving
			// point i-2 toward its predecessor (the previous way point or the source edge). With
			// way points [a,b,c] the test is target edge to c against a to source edge.
			for (int i = wayPointCenters.size() - 1; i >= 2; i--) {
				Point wayPointCenter1 = wayPointCenters.get(i);
				Point wayPointCenter2 = wayPointCenters.get(i - 1);
				Point wayPointCenter3 = wayPointCenters.get(i - 2);

				Point linePoint2 = i < wayPointCenters.size() - 1 ? wayPointCenters
				    .get(i + 1) : targetEdge;
				Point linePoint3 = i == 2 ? sourceEdge : wayPointCenters.get(i - 3);

				// Only check the lines if none of the three way points is moving. We
				// leave the way points in the list in that case.
				if (!(wayPointCenter1 instanceof MovingPoint)
				    && !(wayPointCenter2 instanceof MovingPoint)
				    && !(wayPointCenter3 instanceof MovingPoint)
				    && IntersectionHelper.linesIntersect(linePoint2, wayPointCenter1,
				        wayPointCenter3, linePoint3, linePoint1)) {
					// The intersection replaces the three way points.
					wayPointCenters.remove(i);
					wayPointCenters.remove(i - 1);
					// The intersection takes the place of the earliest of the three. With the
					// extra decrement below and the loop's own, the next pass starts at the
					// replacement, so it can merge again with the two points before it.
					wayPointCenters.set(i - 2, linePoint1);

					// Skip past the replaced way points.
					i--;
				}
			}

			// THIRD: Remove any way point centers that are on the same row or column
			// as their neighbours, including the source or target edges.
			if (wayPointCenters.size() > 1 || this instanceof ParentLinkComponent) {
				for (int i = wayPointCenters.size() - 1; i >= 0; i--) {
					Point wayPointCenter = wayPointCenters.get(i);

					// Can only check if way points are in the same row or column when
					// they are not moving. Once they start moving they might join or
					// separate from the same row or column, so we leave the way point in
					// the list in that case.
					if (!(wayPointCenter instanceof MovingPoint)) {
						Point previousLine = i == 0 ? sourceEdge : wayPointCenters.get(i - 1);
						Point nextLine = i < wayPointCenters.size() - 1 ? wayPointCenters
						    .get(i + 1) : targetEdge;
						// Example: neighbours (10,50) and (90,50) around (40,50) share the row, so
						// the middle point is dropped; the neighbours are the edges at either end
						// of the list.
						if (previousLine.x == wayPointCenter.x && wayPointCenter.x == nextLine.x
						    || previousLine.y == wayPointCenter.y
						    && wayPointCenter.y == nextLine.y) {
							wayPointCenters.remove(i);
						}
					}
				}
			}
		} else {
			// Overlapping, distinct source and target shapes get no way points.
			wayPointCenters.clear();
		}

		// FOURTH: If the way point count has changed, recalculate the source and
		// target edges.
		if (wayPointCenters.size() != wayPointCount) {
			// Each edge was aimed at the first or last way point, so a changed count can mean a
			// different aim point and both edges are recomputed.
			sourceEdge = getSourceEdge(wayPointCenters.isEmpty() ? targetCenter
			    : wayPointCenters.get(0));
			targetEdge = getTargetEdge(wayPointCenters.isEmpty() ? getSourceCenter()
			    : wayPointCenters.get(wayPointCenters.size() - 1));
		}

		// FIFTH: If no way points are available at this point, join the source and
		// target with a straight segment or a segment with one corner.
		if (wayPointCenters.isEmpty()) {
			// Only separated ends are joined here; overlapping distinct ends keep an empty list
			// and are handled after the clean-up stages.
			if (!shapesIntersect) {
				Point[] shapePoints = getRectilinearSegmentPoints(sourceEdge,
				    targetEdge, m_sourceShape, m_targetComponent,
				    getRectilinearCornerPlacementForLastWayPoint());
				// A three-point result contributes its middle entry as the corner way point; a
				// two-point result is already straight.
				sourceEdge = shapePoints[0];
				if (shapePoints.length == 3) {
					wayPointCenters.add(shapePoints[1]);
				}
				targetEdge = shapePoints[shapePoints.length - 1];
			}
		} else {
			// SIXTH: Add corners between the source edge, the way point centers and
			// the target edge where they are not in line.
			Point wayPointCenter = wayPointCenters.get(0);
			Point wayPointNextCenter = wayPointCenters.size() > 1 ? wayPointCenters
			    .get(1) : targetEdge;
			// The first leg's corner placement comes from the first way point and what follows it,
			// the next way point or the target edge; with no target component passed, only the
			// source end is treated as a shape.
			Point[] shapePoints = getRectilinearSegmentPoints(sourceEdge,
			    wayPointCenter, m_sourceShape, null, RectilinearCornerPlacement
			        .getCornerPlacement(wayPointCenter, wayPointNextCenter));
			sourceEdge = shapePoints[0];
			if (shapePoints.length == 3) {
				wayPointCenters.add(0, shapePoints[1]);
			}
			// When the first leg inserted a corner at index 0, the pair (corner, first way point)
			// is already axis-aligned, so the loop starts one position later.
			for (int i = shapePoints.length == 2 ? 1 : 2; i < wayPointCenters.size(); i++) {
				Point beforeWayPointCenter = i == 1 ? sourceEdge : wayPointCenters
				    .get(i - 2);
				Point previousWayPointCenter = wayPointCenters.get(i - 1);
				Point currentWayPointCenter = wayPointCenters.get(i);
				// Each middle leg takes the opposite of the placement implied by the two points
				// before it, so consecutive corners alternate direction.
				shapePoints = getRectilinearSegmentPoints(previousWayPointCenter,
				    currentWayPointCenter, null, null, RectilinearCornerPlacement
				        .getCornerPlacement(beforeWayPointCenter, previousWayPointCenter)
				        .getOpposite());
				// After inserting at i the current point moves to i+1; the extra step plus the
				// loop's increment continue from the next original point.
				if (shapePoints.length == 3) {
					wayPointCenters.add(i, shapePoints[1]);
					i += 1;
				}
			}
			// The point before the last way point, or the source edge when there is only one,
			// decides the final leg's corner placement.
			wayPointCenter = wayPointCenters.size() == 1 ? sourceEdge
			    : wayPointCenters.get(wayPointCenters.size() - 2);
			Point targetCenter2 = wayPointCenters.get(wayPointCenters.size() - 1);
			// The final leg treats only the target end as a component, so a shape target is
			// clipped and a point target keeps its dot clipping.
			shapePoints = getRectilinearSegmentPoints(targetCenter2, targetEdge,
			    null, m_targetComponent, RectilinearCornerPlacement.getCornerPlacement(
			        wayPointCenter, targetCenter2).getOpposite());
			if (shapePoints.length == 3) {
				wayPointCenters.add(shapePoints[1]);
			}
			targetEdge = shapePoints[shapePoints.length - 1];
		}

		// SEVENTH: Go through the way points again and remove those that now lie in
		// a straight line with their neighbours.
		if (wayPointCenters.size() > 1 || this instanceof ParentLinkComponent) {
			// These flags record whether the first or last way point was dropped, so that only the
			// affected edge is re-aimed after the loop.
			boolean sourceEdgeChanged = false;
			boolean targetEdgeChanged = false;
			// Iterate backwards through the way points so that removal is easier.
			for (int i = wayPointCenters.size() - 1; i >= 0; i--) {
				Point wayPointCenter = wayPointCenters.get(i);

				// Can only check if way points are in the same row or column when they
				// are not moving. Once they start moving they might join or separate
				// from the same row or column, so we leave the way point in the list in
				// that case.
				if (!(wayPointCenter instanceof MovingPoint)) {
					Point previousLine = i == 0 ? sourceEdge : wayPointCenters.get(i - 1);
					Point nextLine = i < wayPointCenters.size() - 1 ? wayPointCenters
					    .get(i + 1) : targetEdge;
					if (previousLine.x == wayPointCenter.x && wayPointCenter.x == nextLine.x
					    || previousLine.y == wayPointCenter.y
					    && wayPointCenter.y == nextLine.y) {
						// The size test uses the list before this removal, so the last index is
						// recognised correctly; with one point left, index 0 marks only the source
						// edge.
						if (i == 0) {
							sourceEdgeChanged = true;
						} else if (i == wayPointCenters.size() - 1) {
							targetEdgeChanged = true;
						}
						wayPointCenters.remove(i);
					}
				}
			}

			// Edges are re-aimed at the new first or last way point, or at the opposite end when
			// the list emptied.
			if (sourceEdgeChanged) {
				sourceEdge = getSourceEdge(wayPointCenters.isEmpty() ? targetCenter
				    : wayPointCenters.get(0));
			}
			if (targetEdgeChanged) {
				targetEdge = getTargetEdge(wayPointCenters.isEmpty() ? getSourceCenter()
				    : wayPointCenters.get(wayPointCenters.size() - 1));
			}
		}

		// When the source and target shapes are the same and there are fewer than
		// two way points, draw a rectangular loop out from the right and bottom
		// sides of the source shape.
		if (m_sourceShape == m_targetComponent) {
			// The loop points are appended after any single way point already in the list.
			if (wayPointCenters.size() < 2) {
				int sourceWidth = m_sourceShape.getWidth();
				int sourceHeight = m_sourceShape.getHeight();
				// Example: a source at (100,100) sized 80x40 gives offset 20, right side 200,
				// bottom side 160 and center (140,120), so the loop runs through (200,120),
				// (200,160) and (140,160).
				int offset = Math.min(sourceWidth, sourceHeight) / 2;
				int rightSide = m_sourceShape.getX() + sourceWidth + offset;
				int bottomSide = m_sourceShape.getY() + sourceHeight + offset;
				Point sourceCenter = getSourceCenter();
				Point wayPointCenter1 = new Point(rightSide, sourceCenter.y);
				Point wayPointCenter2 = new Point(sourceCenter.x, bottomSide);

				sourceEdge = getSourceEdge(wayPointCenter1);
				wayPointCenters.add(wayPointCenter1);
				wayPointCenters.add(new Point(rightSide, bottomSide));
				wayPointCenters.add(wayPointCenter2);
				targetEdge = getTargetEdge(wayPointCenter2);
			}
		} else {
			// Distinct ends left with no way points: instances of ParentLinkComponent keep an
			// empty route, a point target always gets a midpoint way point, and a shape target
			// gets one only when the shapes do not overlap.
			if (wayPointCenters.isEmpty()) {
				if (!(this instanceof ParentLinkComponent)) {
					if (m_targetComponent instanceof PointComponent) {
						if (shapesIntersect) {
							// An overlapped point target is moved to the default spot above the
							// source; wrapping it in NewTargetEdge makes paintComponent move the
							// point component there after drawing.
							targetEdge = getDefaultTargetPointCenter();
							sourceEdge = getSourceEdge(targetEdge);
							targetEdge = new NewTargetEdge(targetEdge, targetEdge);
						}
						wayPointCenters.add(new Point((sourceEdge.x + targetEdge.x) / 2,
						    (sourceEdge.y + targetEdge.y) / 2));
					} else if (!shapesIntersect) {
						wayPointCenters.add(new Point((sourceEdge.x + targetEdge.x) / 2,
						    (sourceEdge.y + targetEdge.y) / 2));
					}
				}
			} else if (wayPointCenters.size() == 1) {
				Point wayPointCenter = wayPointCenters.get(0);
				// A lone way point collinear with both edges is centred along that line, e.g.
				// edges (50,10) and (50,90) with the point at (50,300) move it to (50,50).
				if (sourceEdge.x == wayPointCenter.x && wayPointCenter.x == targetEdge.x) {
					wayPointCenter.y = (sourceEdge.y + targetEdge.y) / 2;
				} else if (sourceEdge.y == wayPointCenter.y
				    && wayPointCenter.y == targetEdge.y) {
					wayPointCenter.x = (sourceEdge.x + targetEdge.x) / 2;
				}
			}
		}

		return getPoints(sourceEdge, wayPointCenters, targetEdge);
	}

	/**
	 * Centred horizontally on the source and three canvas-font line heights above its top; e.g.
	 * source x 100, width 80, y 200 with font height 16 gives (140,152).
	 */
	protected Point getDefaultTargetPointCenter() {
		int fontHeight = m_parentCanvas.getFontMetrics(m_parentCanvas.getFont())
		    .getHeight();
		return new Point(m_sourceShape.getX() + m_sourceShape.getWidth() / 2,
		    m_sourceShape.getY() - fontHeight * 3);
	}

	/**
	 * Hook for the corner rule used when no way points remain; the base class tries one corner and
	 * switches to the other if a shape covers it.
	 */
	protected RectilinearCornerPlacement getRectilinearCornerPlacementForLastWayPoint() {
		return RectilinearCornerPlacement.HORIZONTAL_OR_VERTICAL_FIRST;
	}

	/**
	 * Returns two points for a straight leg or three with a corner in the middle, and callers
	 * insert the middle entry as a way point. A null shape or component means that end is a bare
	 * point, used as given.
	 */
	protected Point[] getRectilinearSegmentPoints(Point sourceGivenEdge,
	    Point targetGivenEdge, ShapeComponent sourceShape,
	    DiagramComponent targetComponent,
	    RectilinearCornerPlacement cornerPlacement) {
		// Ends already sharing a column or row are returned unchanged as a straight leg.
		if (sourceGivenEdge.x == targetGivenEdge.x
		    || sourceGivenEdge.y == targetGivenEdge.y) {
			return new Point[] { sourceGivenEdge, targetGivenEdge };
		}

		Point sourceEdge = sourceGivenEdge;
		Point targetEdge = targetGivenEdge;

		// When only one end is a shape, try a straight edge from that shape to the
		// other end.
		if (sourceShape != null
		    && (targetComponent == null || !(targetComponent instanceof ShapeComponent))) {
			// Shape to bare point or point component: asks for an axis-aligned edge only; null
			// means none exists, and the corner route below is used instead.
			Point linePoint = getEdgeLocation(sourceShape, targetGivenEdge, true);
			if (linePoint != null) {
				return new Point[] { linePoint, targetGivenEdge };
			}
		} else if (sourceShape == null
		    && targetComponent instanceof ShapeComponent) {
			Point linePoint = getEdgeLocation((ShapeComponent) targetComponent,
			    sourceGivenEdge, true);
			if (linePoint != null) {
				return new Point[] { sourceGivenEdge, linePoint };
			}
		} else if (sourceShape != null && targetComponent instanceof ShapeComponent) {
			// Both ends are shapes; when their bounds share rows or columns a single straight leg
			// through the shared band is enough.
			Rectangle sourceBounds = sourceShape.getBounds();
			Rectangle targetBounds = targetComponent.getBounds();

			// If the shapes overlap vertically, join them with a horizontal line
			// through the middle of the overlap; likewise for a horizontal overlap.
			if (sourceBounds.y < targetBounds.y + targetBounds.height
			    && sourceBounds.y + sourceBounds.height > targetBounds.y) {
				// Example: source rows 100 to 179 and target rows 150 to 249 overlap from 150 to
				// 180, so the line runs at y 165; the x coordinates stay those of the given edges.
				int centerY = (Math.max(sourceBounds.y, targetBounds.y) + Math.min(
				    sourceBounds.y + sourceBounds.height, targetBounds.y
				        + targetBounds.height)) / 2;
				sourceEdge = new Point(sourceGivenEdge.x, centerY);
				targetEdge = new Point(targetGivenEdge.x, centerY);
				return new Point[] { sourceEdge, targetEdge };
			} else if (sourceBounds.x < targetBounds.x + targetBounds.width
			    && sourceBounds.x + sourceBounds.width > targetBounds.x) {
				int centerX = (Math.max(sourceBounds.x, targetBounds.x) + Math.min(
				    sourceBounds.x + sourceBounds.width, targetBounds.x
				        + targetBounds.width)) / 2;
				sourceEdge = new Point(centerX, sourceGivenEdge.y);
				targetEdge = new Point(centerX, targetGivenEdge.y);
				return new Point[] { sourceEdge, targetEdge };
			}
		}
		// The corner is placed from the components' centers, not the given edges, so it lines up
		// with the middle of each end.
		Point sourceCenter = sourceShape != null ? sourceShape.getCenterLocation()
		    : sourceGivenEdge;
		Point targetCenter = targetComponent != null ? targetComponent
		    .getCenterLocation() : targetGivenEdge;
		Point cornerPoint;

		// A null cornerPlacement throws from the switch, so callers must always pass one.
		switch (cornerPlacement) {
		case HORIZONTAL_OR_VERTICAL_FIRST: {
			cornerPoint = new Point(sourceCenter.x, targetCenter.y);
			Rectangle cornerBounds = new Rectangle();
			// Every ShapeComponent child of the canvas is checked, including the two ends, and the
			// first one covering the corner triggers the switch; the alternative corner is not
			// checked again.
			for (Component component : m_parentCanvas.getComponents()) {
				if (component instanceof ShapeComponent
				    && component.getBounds(cornerBounds).contains(cornerPoint)) {
					cornerPoint = new Point(targetCenter.x, sourceCenter.y);
					break;
				}
			}
			break;
		}

		case HORIZONTAL_FIRST: {
			cornerPoint = new Point(sourceCenter.x, targetCenter.y);
			break;
		}

		case VERTICAL_FIRST: {
			cornerPoint = new Point(targetCenter.x, sourceCenter.y);
			break;
		}

		default:
			throw new Error("Case required for " + cornerPlacement);
		}

		// Ends that are components are re-clipped toward the chosen corner; bare points keep the
		// given coordinates.
		if (sourceShape != null) {
			sourceEdge = getEdgeLocation(sourceShape, cornerPoint);
		}

		if (targetComponent instanceof ShapeComponent) {
			targetEdge = getEdgeLocation((ShapeComponent) targetComponent, cornerPoint);
		} else if (targetComponent instanceof PointComponent) {
			targetEdge = getEdgeLocation((PointComponent) targetComponent, cornerPoint);
		}

		return new Point[] { sourceEdge, cornerPoint, targetEdge };
	}

	/**
	 * Builds a route for Bézier drawing. Zero or more than two way points are replaced by one
	 * midpoint, so the route has three or four points. With more than two, the edges were still
	 * aimed at the original first and last way points before the replacement.
	 */
	protected Point[] getCurvedPoints() {
		Point[] wayPointCenters = getWayPointCenters();
		int length = wayPointCenters.length;
		Point sourceEdge = getSourceEdge(length > 0 ? wayPointCenters[0]
		    : getTargetCenter());
		Point targetEdge = getTargetEdge(length == 0 ? getSourceCenter()
		    : wayPointCenters[length - 1]);

		if (length == 0 || length > 2) {
			wayPointCenters = new Point[] { new Point(
			    (sourceEdge.x + targetEdge.x) / 2,
			    (sourceEdge.y + targetEdge.y) / 2) };
		} else if (length == 1) {
			// Repaired in place with the same midpoint rule as the diagonal route.
			Point wayPoint = wayPointCenters[0];
			if (sourceEdge.x == wayPoint.x && wayPoint.x == targetEdge.x
			    || sourceEdge.y == wayPoint.y && wayPoint.y == targetEdge.y
			    || getSourceShape().overlaps(wayPoint)
			    || getTargetComponent().overlaps(wayPoint)) {
				// Move our offset to the midpoint between the source and target if it
				// overlaps the two or if all three are in one line or column.
				wayPoint.x = (sourceEdge.x + targetEdge.x) / 2;
				wayPoint.y = (sourceEdge.y + targetEdge.y) / 2;
			}
		} else {
			Point wayPoint1 = wayPointCenters[0];
			Point wayPoint2 = wayPointCenters[1];
			if (sourceEdge.x == wayPoint1.x && wayPoint1.x == wayPoint2.x
			    && wayPoint2.x == targetEdge.x || sourceEdge.y == wayPoint1.y
			    && wayPoint1.y == wayPoint2.y && wayPoint2.y == targetEdge.y
			    || getSourceShape().overlaps(wayPoint1)
			    || getTargetComponent().overlaps(wayPoint1)
			    || getSourceShape().overlaps(wayPoint2)
			    || getTargetComponent().overlaps(wayPoint2) || wayPoint1.equals(wayPoint2)) {
				// Move our points to the 1/3 offsets towards the target if they are all
				// in one line or column, if one of them overlaps the source or target,
				// or if they match each other.
				wayPoint1.x = sourceEdge.x + (targetEdge.x - sourceEdge.x) / 3;
				// Same one-third and two-thirds spread as the diagonal route, e.g. edges (0,0) and
				// (90,30) give (30,10) and (60,20).
				wayPoint1.y = sourceEdge.y + (targetEdge.y - sourceEdge.y) / 3;
				wayPoint2.x = sourceEdge.x + (targetEdge.x - sourceEdge.x) * 2 / 3;
				wayPoint2.y = sourceEdge.y + (targetEdge.y - sourceEdge.y) * 2 / 3;
			}
		}

		return getPoints(sourceEdge, wayPointCenters, targetEdge);
	}

	/**
	 * Draws each segment in turn, then a connector at each end oriented by its neighbouring point,
	 * then sets the label anchor. A route of fewer than two points draws nothing.
	 */
	protected void drawDiagonal(Graphics graphics, Point[] points) {
		int pointCount = points.length;
		if (pointCount < 2) {
			return;
		}

		Font font = graphics.getFont();
		// Line thickness is scaled by the current font, so links grow with the canvas font.
		int lineThickness = DiagramCanvas.scaleLineThickness(
		    m_linkStyle.getLineThickness(), font);
		boolean dashReversed = false;

		// Draw the link line.
		graphics.setColor(m_linkStyle.getLineColor());
		if (m_linkStyle.isDashedLine()) {
			int dashLength = DiagramCanvas.scaleLength(m_linkStyle.getDashLength(),
			    font);
			// One dash manager is handed to every segment call in drawing order.
			GraphicsHelper.DashManager dashManager = new GraphicsHelper.DashManager(
			    dashLength);

			// Draw dashed link, from the target end when the dashes are reversed.
			if (m_linkStyle.isDashReversed()) {
				dashReversed = true;
				// Reversed dashes run from the target back to the source; dashReversed is passed
				// to the connectors, the source getting its inverse.
				for (int i = pointCount - 1; i > 0; i--) {
					GraphicsHelper.drawDashedLine(graphics, points[i].x, points[i].y,
					    points[i - 1].x, points[i - 1].y, lineThickness, dashManager);
				}
			} else {
				for (int i = 1; i < pointCount; i++) {
					GraphicsHelper.drawDashedLine(graphics, points[i - 1].x,
					    points[i - 1].y, points[i].x, points[i].y, lineThickness, dashManager);
				}
			}
		} else {
			// Draw solid link.
			for (int i = 1; i < pointCount; i++) {
				GraphicsHelper.drawLine(graphics, points[i - 1].x, points[i - 1].y,
				    points[i].x, points[i].y, lineThickness);
			}
		}
		// Draw first connector.
		m_sourceConnector.drawConnector(graphics, points[1], points[0],
		    lineThickness, !dashReversed);

		// Draw second connector.
		m_targetConnector.drawConnector(graphics, points[pointCount - 2],
		    points[pointCount - 1], lineThickness, dashReversed);

		// Draw link label.
		if (m_linkLabel != null) {
			// For a straight vertical line through a single way point, move the
			// label segment past the shape label at the upper end.
			Point middleLabelPoint1 = null;
			Point middleLabelPoint2 = null;
			// Only a three-point route can trigger the label shift.
			if (pointCount == 3) {
				Point sourceEdge = points[0];
				Point wayPoint = points[1];
				Point targetEdge = points[2];
				// Applies to a straight vertical route whose way point lies between the two edges.
				if (sourceEdge.x == wayPoint.x && wayPoint.x == targetEdge.x) {
					if (sourceEdge.y < targetEdge.y && wayPoint.y >= sourceEdge.y
					    && wayPoint.y <= targetEdge.y) {
						// Moving down. Use the shape's label height to change the point
						// where the label will move to.
						int labelHeight = m_sourceShape.getShapeLabelHeight();
						if (labelHeight > 0) {
							int newY = sourceEdge.y + labelHeight;
							if (newY < targetEdge.y) {
								middleLabelPoint1 = sourceEdge;
								// middleLabelPoint1 is the same object as points[0], so this also
								// changes that route entry's y; in the upward case below the same
								// holds for middleLabelPoint2 and points[2].
								middleLabelPoint1.y = newY;
								middleLabelPoint2 = targetEdge;
							}
						}
					} else if (sourceEdge.y > targetEdge.y && wayPoint.y >= targetEdge.y
					    && wayPoint.y <= sourceEdge.y) {
						// Moving up. Use the shape's label height to change the point
						// where the label will move to.
						int labelHeight = m_targetComponent instanceof ShapeComponent ? ((ShapeComponent) m_targetComponent)
						    .getShapeLabelHeight() : 0;
						if (labelHeight > 0) {
							int newY = targetEdge.y + labelHeight;
							if (newY < sourceEdge.y) {
								middleLabelPoint1 = sourceEdge;
								middleLabelPoint2 = targetEdge;
								middleLabelPoint2.y = newY;
							}
						}
					}
				}
			}

			// The label gap is scaled by the font like the line thickness.
			int offset = DiagramCanvas.scaleLength(m_linkStyle.getLinkLabelGap(),
			    font);
			// Label placement order: after the last segment if the hook says so, else on the
			// middle segment for an even point count, else on the shifted vertical segment, else
			// at the middle way point.
			if (isLinkLabelAnchorAfterLastSegment()) {
				setLinkLabelAnchorAfterLastSegment(points[pointCount - 2],
				    points[pointCount - 1], offset);
			} else if (pointCount % 2 == 0) {
				// Example: 4 points put the label on the segment from index 1 to 2; 5 points would
				// use index 2 as the middle way point below.
				setLinkLabelAnchorOnMiddleSegment(points[pointCount / 2 - 1],
				    points[pointCount / 2], offset);
			} else if (middleLabelPoint1 != null && middleLabelPoint2 != null) {
				setLinkLabelAnchorOnMiddleSegment(middleLabelPoint1, middleLabelPoint2,
				    offset);
			} else {
				setLinkLabelAnchorOnMiddleWayPoint(points[pointCount / 2 - 1],
				    points[pointCount / 2], points[pointCount / 2 + 1], offset);
			}
		}
	}

	/**
	 * Falls back to straight segments unless the graphics is a Graphics2D and the route has three
	 * or four points that are not all in one row or column. Three points draw a quadratic curve
	 * and four a cubic one, the way points acting as control points.
	 */
	protected void drawCurved(Graphics graphics, Point[] points) {
		int length = points.length;
		if (!(graphics instanceof Graphics2D) || length < 3 || length > 4
		    || GraphicsHelper.isHorizonalLine(points)
		    || GraphicsHelper.isVerticalLine(points)) {
			drawDiagonal(graphics, points);
			return;
		}

		Font font = graphics.getFont();
		int lineThickness = DiagramCanvas.scaleLineThickness(m_linkStyle
		    .getLineThickness(), font);

		// Draw the link line.
		graphics.setColor(m_linkStyle.getLineColor());
		// Three points give a quadratic curve, four a cubic one.
		if (length == 3) {
			GraphicsHelper.drawQuadCurve((Graphics2D) graphics, points[0].x,
			    points[0].y, points[1].x, points[1].y, points[2].x, points[2].y,
			    lineThickness);
		} else {
			GraphicsHelper.drawCubicCurve((Graphics2D) graphics, points[0].x,
			    points[0].y, points[1].x, points[1].y, points[2].x, points[2].y,
			    points[3].x, points[3].y, lineThickness);
		}

		// If one of the way points is selected, then draw the lines between the
		// points lightly to make it clear what the user is moving.
		int wayPointCount = m_wayPoints.size();
		// Only the first or second way point is checked, since a curved route has at most two.
		if ((wayPointCount > 0 && m_wayPoints.get(0).isSelected())
		    || (wayPointCount == 2 && m_wayPoints.get(1).isSelected())) {
			graphics.setColor(Color.LIGHT_GRAY);
			for (int i = 1; i < points.length; i++) {
				graphics.drawLine(points[i - 1].x, points[i - 1].y, points[i].x,
				    points[i].y);
			}
		}

		// Draw first connector.
		m_sourceConnector.drawConnector(graphics, points[1], points[0],
		    lineThickness, true);

		// Draw second connector.
		m_targetConnector.drawConnector(graphics, points[length - 2],
		    points[length - 1], lineThickness, false);

		// Draw link label.
		if (m_linkLabel != null) {
			int offset = DiagramCanvas.scaleLength(m_linkStyle.getLinkLabelGap(),
			    font);
			if (isLinkLabelAnchorAfterLastSegment()) {
				setLinkLabelAnchorAfterLastSegment(points[length - 2],
				    points[length - 1], offset);
			} else if (length % 2 == 0) {
				setLinkLabelAnchorOnMiddleSegment(points[length / 2 - 1],
				    points[length / 2], offset);
			} else {
				setLinkLabelAnchorOnMiddleWayPoint(points[length / 2 - 1],
				    points[length / 2], points[length / 2 + 1], offset);
			}
		}
	}

	/**
	 * Draws each segment as a double line, giving only the first segment a source connector pair
	 * and only the last a target pair. The label follows the same rules as drawDiagonal, without
	 * the vertical shift.
	 */
	protected void drawDoubleDiagonal(Graphics graphics, Point[] points) {
		int pointCount = points.length;
		if (pointCount < 2) {
			return;
		}

		Font font = graphics.getFont();
		int lineThickness = DiagramCanvas.scaleLineThickness(
		    m_linkStyle.getLineThickness(), font);
		graphics.setColor(m_linkStyle.getLineColor());
		// Each segment is drawn separately, so the parallel lines of neighbouring segments meet at
		// the way points without any joining.
		for (int i = 1; i < pointCount; i++) {
			drawDoubleDiagonal(graphics, points[i - 1], points[i], lineThickness,
			    i == 1, i == pointCount - 1, false);
		}

		if (m_linkLabel != null) {
			int offset = DiagramCanvas.scaleLength(m_linkStyle.getLinkLabelGap(),
			    font);
			if (isLinkLabelAnchorAfterLastSegment()) {
				setLinkLabelAnchorAfterLastSegment(points[pointCount - 2],
				    points[pointCount - 1], offset);
			} else if (pointCount % 2 == 0) {
				setLinkLabelAnchorOnMiddleSegment(points[pointCount / 2 - 1],
				    points[pointCount / 2], offset);
			} else {
				setLinkLabelAnchorOnMiddleWayPoint(points[pointCount / 2 - 1],
				    points[pointCount / 2], points[pointCount / 2 + 1], offset);
			}
		}
	}

	/**
	 * Draws one segment as two parallel lines with the gap colour between them, or only the
	 * connectors when drawConnectorsOnly is set, which drawDoubleCurved uses for its ends.
	 */
	protected void drawDoubleDiagonal(Graphics graphics, Point point1,
	    Point point2, int lineThickness, boolean drawFirstConnector,
	    boolean drawLastConnector, boolean drawConnectorsOnly) {
		// Calculate the distance between the points.
		int lineXDiff = point2.x - point1.x;
		int lineYDiff = point2.y - point1.y;
		// Axis-aligned segments get an exact length; others use a truncated square root, and a
		// zero length returns before any division.
		int lineLength = lineXDiff == 0 ? Math.abs(lineYDiff)
		    : lineYDiff == 0 ? Math.abs(lineXDiff) : (int) Math.sqrt(lineXDiff
		        * lineXDiff + lineYDiff * lineYDiff);
		if (lineLength == 0) {
			return;
		}

		// Find the total line thickness.
		int parallelGap = DiagramCanvas.scaleLength(m_linkStyle
		    .getDoubleLineGap(), graphics.getFont());
		int parallelXDiff;
		int parallelYDiff;
		// The full spread is the gap plus both line thicknesses, and the along-line step is the
		// segment direction scaled to that spread.
		parallelGap = parallelGap + lineThickness * 2;
		parallelXDiff = parallelGap * lineXDiff / lineLength;
		parallelYDiff = parallelGap * lineYDiff / lineLength;

		// Find the lines parallel to the given points.
		Point parallelPoint1 = new Point(point1.x + parallelYDiff / 2, point1.y
		    - parallelXDiff / 2);
		// Example: (0,0) to (100,0), gap 4, thickness 1: spread 6, steps 6 and 0, giving lines
		// from (0,-3) to (106,-3) and from (0,3) to (106,3); the lines run past point2 by one
		// step.
		Point parallelPoint2 = new Point(parallelPoint1.x + lineXDiff
		    + parallelXDiff, parallelPoint1.y + lineYDiff + parallelYDiff);
		Point parallelPoint3 = new Point(point1.x - parallelYDiff / 2, point1.y
		    + parallelXDiff / 2);
		Point parallelPoint4 = new Point(parallelPoint3.x + lineXDiff
		    + parallelXDiff, parallelPoint3.y + lineYDiff + parallelYDiff);

		if (!drawConnectorsOnly) {
			// Fill the gap, then draw the parallel lines.
			graphics.setColor(m_linkStyle.getDoubleLineGapColor());
			GraphicsHelper.drawLine(graphics, parallelPoint1.x, parallelPoint1.y,
			    parallelPoint2.x, parallelPoint2.y, parallelGap);
			graphics.setColor(m_linkStyle.getLineColor());
			GraphicsHelper.drawLine(graphics, parallelPoint1.x, parallelPoint1.y,
			    parallelPoint2.x, parallelPoint2.y, lineThickness);
			GraphicsHelper.drawLine(graphics, parallelPoint3.x, parallelPoint3.y,
			    parallelPoint4.x, parallelPoint4.y, lineThickness);
		}

		// Connectors are drawn in the line color.
		graphics.setColor(m_linkStyle.getLineColor());

		// Draw first pair of connectors.
		if (drawFirstConnector) {
			// Each parallel line's source connector sits where that line meets the source shape,
			// or at the line's start when it misses.
			Point linePoint = new Point();
			Point linePoint1 = lineIntersectsShape(parallelPoint2, parallelPoint1,
			    m_sourceShape, linePoint) ? linePoint : parallelPoint1;
			m_sourceConnector.drawConnector(graphics, parallelPoint2, linePoint1,
			    lineThickness, true, false, true);
			Point linePoint2 = lineIntersectsShape(parallelPoint4, parallelPoint3,
			    m_sourceShape, linePoint) ? linePoint : parallelPoint3;
			m_sourceConnector.drawConnector(graphics, parallelPoint4, linePoint2,
			    lineThickness, true, true, false);
		}

		// Draw second pair of connectors.
		if (drawLastConnector) {
			Point linePoint = new Point();
			// A point target has no outline to clip, so the target connectors sit at the parallel
			// lines' ends.
			ShapeComponent targetShape = getTargetShape();
			Point linePoint1 = targetShape != null
			    && lineIntersectsShape(parallelPoint1, parallelPoint2, targetShape,
			        linePoint) ? linePoint : parallelPoint2;
			m_targetConnector.drawConnector(graphics, parallelPoint1, linePoint1,
			    lineThickness, false, false, true);
			Point linePoint2 = targetShape != null
			    && lineIntersectsShape(parallelPoint3, parallelPoint4, targetShape,
			        linePoint) ? linePoint : parallelPoint4;
			m_targetConnector.drawConnector(graphics, parallelPoint3, linePoint2,
			    lineThickness, false, true, false);
		}
	}

	/**
	 * Draws a doubled curve by painting a thick curve in the line colour and a narrower one in the
	 * gap colour on top. Routes that are not three or four points, or a graphics that is not
	 * Graphics2D, fall back to doubled straight segments.
	 */
	protected void drawDoubleCurved(Graphics graphics, Point[] points) {
		int length = points.length;
		if (!(graphics instanceof Graphics2D) || length < 3 || length > 4) {
			drawDoubleDiagonal(graphics, points);
			return;
		}

		Font font = graphics.getFont();
		int lineThickness = DiagramCanvas.scaleLineThickness(m_linkStyle
		    .getLineThickness(), font);
		int doubleLineThickness = DiagramCanvas.scaleLength(m_linkStyle
		    .getDoubleLineGap(), graphics.getFont());
		// Example: thickness 1 and gap 4 give a 6-pixel curve overdrawn by a 4-pixel one, leaving
		// a 1-pixel line on each side.
		int totalLineThickness = doubleLineThickness + lineThickness * 2;

		// Draw the thick link line.
		graphics.setColor(m_linkStyle.getLineColor());
		// Three points give a quadratic curve, four a cubic one, the same rule as drawCurved.
		if (length == 3) {
			GraphicsHelper.drawQuadCurve((Graphics2D) graphics, points[0].x,
			    points[0].y, points[1].x, points[1].y, points[2].x, points[2].y,
			    totalLineThickness);
		} else {
			GraphicsHelper.drawCubicCurve((Graphics2D) graphics, points[0].x,
			    points[0].y, points[1].x, points[1].y, points[2].x, points[2].y,
			    points[3].x, points[3].y, totalLineThickness);
		}

		// Draw over the thick link line to create thin parallel lines with a space
		// in the middle.
		graphics.setColor(m_linkStyle.getDoubleLineGapColor());
		if (length == 3) {
			GraphicsHelper.drawQuadCurve((Graphics2D) graphics, points[0].x,
			    points[0].y, points[1].x, points[1].y, points[2].x, points[2].y,
			    doubleLineThickness);
		} else {
			GraphicsHelper.drawCubicCurve((Graphics2D) graphics, points[0].x,
			    points[0].y, points[1].x, points[1].y, points[2].x, points[2].y,
			    points[3].x, points[3].y, doubleLineThickness);
		}

		// If one of the way points is selected, then draw the lines between the
		// points lightly to make it clear what the user is moving.
		int wayPointCount = m_wayPoints.size();
		if ((wayPointCount > 0 && m_wayPoints.get(0).isSelected())
		    || (wayPointCount == 2 && m_wayPoints.get(1).isSelected())) {
			graphics.setColor(Color.LIGHT_GRAY);
			for (int i = 1; i < points.length; i++) {
				graphics.drawLine(points[i - 1].x, points[i - 1].y, points[i].x,
				    points[i].y);
			}
		}

		// Draw first pair of connectors.
		drawDoubleDiagonal(graphics, points[0], points[1], lineThickness, true,
		    false, true);

		// Draw second pair of connectors.
		drawDoubleDiagonal(graphics, points[length - 2], points[length - 1],
		    lineThickness, false, true, true);

		// Draw link label.
		if (m_linkLabel != null) {
			int offset = DiagramCanvas.scaleLength(m_linkStyle.getLinkLabelGap(),
			    font);
			if (isLinkLabelAnchorAfterLastSegment()) {
				setLinkLabelAnchorAfterLastSegment(points[length - 2],
				    points[length - 1], offset);
			} else if (length % 2 == 0) {
				setLinkLabelAnchorOnMiddleSegment(points[length / 2 - 1],
				    points[length / 2], offset);
			} else {
				setLinkLabelAnchorOnMiddleWayPoint(points[length / 2 - 1],
				    points[length / 2], points[length / 2 + 1], offset);
			}
		}
	}

	/**
	 * Hook that sends the label to the end of the last segment when overridden to return true; the
	 * base class always uses the middle placement.
	 */
	protected boolean isLinkLabelAnchorAfterLastSegment() {
		return false;
	}

	protected void setLinkLabelAnchorAfterLastSegment(Point point1, Point point2,
	    int offset) {
		setLinkLabelAnchorAfterLastSegment(point1.x, point1.y, point2.x, point2.y,
		    offset);
	}

	/**
	 * Places the label beyond the end point in the direction the last segment runs, ties counting
	 * as horizontal. Example: from (0,0) to (100,20) it is horizontal and rightward, so the anchor
	 * is (100 plus offset, 20) with CENTER_RIGHT.
	 */
	protected void setLinkLabelAnchorAfterLastSegment(int linePoint1X,
	    int linePoint1Y, int linePoint2X, int linePoint2Y, int offset) {
		// Comparing the absolute spans picks the dominant direction of the segment.
		if (Math.abs(linePoint1X - linePoint2X) >= Math.abs(linePoint1Y
		    - linePoint2Y)) {
			if (linePoint1X < linePoint2X) {
				m_linkLabel.setAnchor(linePoint2X + offset, linePoint2Y,
				    DiagramLabel.AnchorAlignment.CENTER_RIGHT);
			} else {
				m_linkLabel.setAnchor(linePoint2X - offset, linePoint2Y,
				    DiagramLabel.AnchorAlignment.CENTER_LEFT);
			}
		} else {
			if (linePoint1Y < linePoint2Y) {
				m_linkLabel.setAnchor(linePoint2X, linePoint2Y + offset,
				    DiagramLabel.AnchorAlignment.BOTTOM_CENTER);
			} else {
				m_linkLabel.setAnchor(linePoint2X, linePoint2Y - offset,
				    DiagramLabel.AnchorAlignment.TOP_CENTER);
			}
		}
	}

	protected void setLinkLabelAnchorOnMiddleSegment(Point point1, Point point2,
	    int offset) {
		setLinkLabelAnchorOnMiddleSegment(point1.x, point1.y, point2.x, point2.y,
		    offset);
	}

	/**
	 * The anchor is the segment's integer midpoint; mostly horizontal segments get TOP_CENTER with
	 * a vertical adjustment of -offset, mostly vertical ones CENTER_LEFT with a horizontal
	 * adjustment of -offset.
	 */
	protected void setLinkLabelAnchorOnMiddleSegment(int linePoint1X,
	    int linePoint1Y, int linePoint2X, int linePoint2Y, int offset) {
		int middleX = (linePoint1X + linePoint2X) / 2;
		int middleY = (linePoint1Y + linePoint2Y) / 2;

		if (Math.abs(linePoint1X - linePoint2X) >= Math.abs(linePoint1Y
		    - linePoint2Y)) {
			m_linkLabel.setAdjustedAnchor(middleX, middleY,
			    DiagramLabel.AnchorAlignment.TOP_CENTER, 0, -offset);
		} else {
			m_linkLabel.setAdjustedAnchor(middleX, middleY,
			    DiagramLabel.AnchorAlignment.CENTER_LEFT, -offset, 0);
		}
	}

	protected void setLinkLabelAnchorOnMiddleWayPoint(Point point1, Point point2,
	    Point point3, int offset) {
		setLinkLabelAnchorOnMiddleWayPoint(point1.x, point1.y, point2.x, point2.y,
		    point3.x, point3.y, offset);
	}

	/**
	 * Places the label at the corner formed by the middle point. A straight column or row gets the
	 * same alignments as a middle segment. Otherwise the side depends on whether the middle point
	 * has the smaller x of its neighbours, and, with a flipped anchor, on whether it has the
	 * smaller y.
	 */
	protected void setLinkLabelAnchorOnMiddleWayPoint(int linePoint1X,
	    int linePoint1Y, int linePoint2X, int linePoint2Y, int linePoint3X,
	    int linePoint3Y, int offset) {
		if (linePoint1X == linePoint2X && linePoint2X == linePoint3X) {
			m_linkLabel.setAdjustedAnchor(linePoint2X, linePoint2Y,
			    DiagramLabel.AnchorAlignment.CENTER_LEFT, -offset, 0);
		} else if (linePoint1Y == linePoint2Y && linePoint2Y == linePoint3Y) {
			m_linkLabel.setAdjustedAnchor(linePoint2X, linePoint2Y,
			    DiagramLabel.AnchorAlignment.TOP_CENTER, 0, -offset);
		} else if (linePoint2X == Math.min(linePoint1X, linePoint3X)) {
			// Reached when the middle point's x equals the smaller neighbour x.
			if (m_linkLabel.isAnchorFlipped()) {
				if (linePoint2Y == Math.min(linePoint1Y, linePoint3Y)) {
					m_linkLabel.setAnchor(linePoint2X + offset, linePoint2Y + offset,
					    DiagramLabel.AnchorAlignment.BOTTOM_RIGHT);
				} else {
					m_linkLabel.setAnchor(linePoint2X + offset, linePoint2Y - offset,
					    DiagramLabel.AnchorAlignment.TOP_RIGHT);
				}
			} else {
				m_linkLabel.setAnchor(linePoint2X - offset, linePoint2Y,
				    DiagramLabel.AnchorAlignment.CENTER_LEFT);
			}
		} else {
			if (m_linkLabel.isAnchorFlipped()) {
				if (linePoint2Y == Math.min(linePoint1Y, linePoint3Y)) {
					m_linkLabel.setAnchor(linePoint2X - offset, linePoint2Y + offset,
					    DiagramLabel.AnchorAlignment.BOTTOM_LEFT);
				} else {
					m_linkLabel.setAnchor(linePoint2X - offset, linePoint2Y - offset,
					    DiagramLabel.AnchorAlignment.TOP_LEFT);
				}
			} else {
				m_linkLabel.setAnchor(linePoint2X + offset, linePoint2Y,
				    DiagramLabel.AnchorAlignment.CENTER_RIGHT);
			}
		}
	}

	/**
	 * Draws both connectors' labels and the link label at the anchors set by the last paint, so it
	 * belongs after paintComponent.
	 */
	public void drawLabels(Graphics graphics) {
		m_sourceConnector.drawLabels(graphics);
		m_targetConnector.drawLabels(graphics);
		if (m_linkLabel != null) {
			m_linkLabel.drawLabel(graphics);
		}
	}

	/**
	 * Asks the canvas repainter for an immediate action; repaintLinkLater asks for a delayed one,
	 * which paintComponent uses during a drag.
	 */
	public void repaintLink() {
		m_parentCanvas.getRepainter().requestAction();
	}

	public void repaintLinkLater() {
		m_parentCanvas.getRepainter().requestDelayedAction();
	}

	/**
	 * Hook for move and resize events, by default the same immediate request as repaintLink.
	 */
	protected void repaintLinkAfterComponentChange() {
		m_parentCanvas.getRepainter().requestAction();
	}

	/**
	 * A resize or move of either end or of any way point asks for a repaint.
	 */
	public void componentResized(ComponentEvent event) {
		repaintLinkAfterComponentChange();
	}

	public void componentMoved(ComponentEvent event) {
		repaintLinkAfterComponentChange();
	}

	/**
	 * Showing and hiding are ignored.
	 */
	public void componentShown(ComponentEvent event) {
	}

	public void componentHidden(ComponentEvent event) {
	}

	/**
	 * Inner class, so it reads the enclosing link's way-point list, target point and canvas. When
	 * its way point is dragged, neighbours that shared the point's old column are shifted by the
	 * same horizontal step, and those that shared its old row by the same vertical step, so the
	 * connecting legs stay straight.
	 */
	public class RectilinearWayPointListener implements ComponentListener {

		private PointComponent m_wayPoint;
		/**
		 * Position before the latest move; deltas are measured from it.
		 */
		private Point m_oldLocation;

		public RectilinearWayPointListener(PointComponent pointComponent) {
			if (pointComponent == null) {
				throw new NullPointerException("Way point required");
			}

			m_wayPoint = pointComponent;
			// Component locations, not centers, are compared below, so neighbours are matched on
			// their top-left positions.
			m_oldLocation = pointComponent.getLocation();
		}

		public final PointComponent getWayPoint() {
			return m_wayPoint;
		}

		public void componentResized(ComponentEvent event) {
		}

		/**
		 * Only acts while the point is being dragged and actually moved; a zero delta leaves
		 * neighbours untouched.
		 */
		public void componentMoved(ComponentEvent event) {
			Point newLocation = m_wayPoint.getLocation();
			int movedX = newLocation.x - m_oldLocation.x;
			int movedY = newLocation.y - m_oldLocation.y;

			// Try to drag other points along with this point when it is being moved.
			if (m_wayPoint.isElementBeingMoved() && (movedX != 0 || movedY != 0)) {
				// Neighbours: the way point before, the one after, and the one after that; the
				// target point stands in past the end of the list.
				PointComponent previousWayPoint = null;
				PointComponent laterWayPoint = null;
				PointComponent moreLaterWayPoint = null;
				PointComponent targetPoint = getTargetPoint();
				int wayPointCount = m_wayPoints.size();
				// When the dragged point is the target point itself, only the last way point is
				// tracked, as the previous neighbour.
				if (targetPoint != m_wayPoint) {
					// See if we can move the neighboring points along with this one
					// vertically or horizontally.
					for (int i = 0; i < wayPointCount; i++) {
						if (m_wayPoints.get(i) == m_wayPoint) {
							if (i > 0) {
								previousWayPoint = m_wayPoints.get(i - 1);
							}
							if (i < wayPointCount - 1) {
								laterWayPoint = m_wayPoints.get(i + 1);
								if (i < wayPointCount - 2) {
									moreLaterWayPoint = m_wayPoints.get(i + 2);
								} else {
									// The target point becomes the further neighbour when the
									// later one is the last way point; it is null for a shape
									// target.
									moreLaterWayPoint = targetPoint;
								}
							} else {
								laterWayPoint = targetPoint;
							}
							break;
						}
					}
				} else if (wayPointCount > 0) {
					// When the target point is moved, then track the last way point.
					previousWayPoint = m_wayPoints.get(wayPointCount - 1);
				}

				// Neighbours already being dragged move on their own and are skipped.
				if (previousWayPoint != null && !previousWayPoint.isElementBeingMoved()) {
					Point location = previousWayPoint.getLocation();
					// Example: old location (100,40) moved to (120,45) gives steps 20 and 5; a
					// previous point at (100,200) shares the column and moves to (120,200). When
					// both column and row match, only the column case applies.
					if (previousWayPoint.getX() == m_oldLocation.x) {
						previousWayPoint.setLocation(location.x + movedX, location.y);
						m_parentCanvas.getMouseAdapter().addSecondaryDragPoint(
						    previousWayPoint);
					} else if (previousWayPoint.getY() == m_oldLocation.y) {
						previousWayPoint.setLocation(location.x, location.y + movedY);
						m_parentCanvas.getMouseAdapter().addSecondaryDragPoint(
						    previousWayPoint);
					}
				}

				// The later neighbour is also held back when the point after it is being dragged,
				// leaving that leg to the other drag.
				if (laterWayPoint != null && !laterWayPoint.isElementBeingMoved()
				    && (moreLaterWayPoint == null || !moreLaterWayPoint.isElementBeingMoved())) {
					Point location = laterWayPoint.getLocation();
					if (laterWayPoint.getX() == m_oldLocation.x) {
						laterWayPoint.setLocation(location.x + movedX, location.y);
						m_parentCanvas.getMouseAdapter()
						    .addSecondaryDragPoint(laterWayPoint);
					} else if (laterWayPoint.getY() == m_oldLocation.y) {
						laterWayPoint.setLocation(location.x, location.y + movedY);
						m_parentCanvas.getMouseAdapter()
						    .addSecondaryDragPoint(laterWayPoint);
					}
				}
			}

			// Record the current location for reference the next time the component
			// moves.
			m_oldLocation = newLocation;
		}

		public void componentShown(ComponentEvent event) {
		}

		public void componentHidden(ComponentEvent event) {
		}
	}
}
