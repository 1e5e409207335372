package com.quavetix.swing.diagram;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * Represents a spurring unary link component, connecting a source shape to a line segment of a binary link
 * component.
 */
public class SpurLinkComponent extends UnaryLinkComponent {
    /**
     * Spur segment point is a geometric point on a segment of the binary link that remembers the end points of that
     * segment.
     */
    public static class SpurSegmentPoint extends Point {
        /** Segment start X. */
        private int m_segmentStartX;

        /** Segment start Y. */
        private int m_segmentStartY;

        /** Segment end X. */
        private int m_segmentEndX;

        /** Segment end Y. */
        private int m_segmentEndY;


        /**
         * Creates a spur segment point at the origin (0, 0) and a segment with end points both at the origin.
         */
        public SpurSegmentPoint() {
            this(0, 0, 0, 0);
        }


        /**
         * Creates a spur segment point with the given segment start and end points.  The point is placed half-way
         * between the two end points.
         *
         * @param segmentStart  Segment start point.
         * @param segmentEnd    Segment end point.
         */
        public SpurSegmentPoint(Point segmentStart, Point segmentEnd) {
            this(segmentStart.x, segmentStart.y, segmentEnd.x, segmentEnd.y);
        }


        /**
         * Creates a spur segment point with the given segment start and end points.  The point is placed half-way
         * between the two end points.
         *
         * @param segmentStartX     Segment start X.
         * @param segmentStartY     Segment start Y.
         * @param segmentEndX       Segment end X.
         * @param segmentEndY       Segment end Y.
         */
        public SpurSegmentPoint(int segmentStartX, int segmentStartY, int segmentEndX, int segmentEndY) {
            // Integer division truncates toward zero: ends (0, 0) and (5, 3) give (2, 1), and x
            // values -3 and 0 give -1. This constructor's super call sets the point without
            // passing through move.
            super((segmentStartX + segmentEndX) / 2, (segmentStartY + segmentEndY) / 2);
            m_segmentStartX = segmentStartX;
            m_segmentStartY = segmentStartY;
            m_segmentEndX = segmentEndX;
            m_segmentEndY = segmentEndY;
        }


        /**
         * Gets the segment start point.
         *
         * @return  Start point of the segment.
         */
        public Point getSegmentStart() {
            // A new Point on each call, so callers cannot alter the stored segment ends through
            // it.
            return new Point(m_segmentStartX, m_segmentStartY);
        }


        /**
         * Gets the segment end point.
         *
         * @return  End point of the segment.
         */
        public Point getSegmentEnd() {
            return new Point(m_segmentEndX, m_segmentEndY);
        }


        /**
         * Gets the rectilinear corner placement based on this point's segment.
         *
         * @return  Rectilinear corner placement based on this point's segment.
         */
        public RectilinearCornerPlacement getRectilinearCornerPlacement() {
            return RectilinearCornerPlacement.getCornerPlacement(
                    m_segmentStartX, m_segmentStartY, m_segmentEndX, m_segmentEndY);
        }


        /**
         * Checks whether the segment contains the given point.
         *
         * @param x     X of the point to check.
         * @param y     Y of the point to check.
         *
         * @return  True if the segment contains the given point; false if not.
         */
        public boolean contains(int x, int y) {
            return GraphicsHelper.lineContains(
                    m_segmentStartX, m_segmentStartY, m_segmentEndX, m_segmentEndY, x, y);
        }


        /**
         * Checks whether this point's segment matches the given point's segment.
         *
         * @param spurSegmentPoint  Spur segment point to check for segment matching.
         *
         * @return  True if both segments have equal end points; false if not.
         */
        public boolean lineMatches(SpurSegmentPoint spurSegmentPoint) {
            // Direction matters: a segment with its ends swapped does not match. Null never
            // matches.
            return spurSegmentPoint != null &&
                   m_segmentStartX == spurSegmentPoint.m_segmentStartX &&
                   m_segmentStartY == spurSegmentPoint.m_segmentStartY &&
                   m_segmentEndX == spurSegmentPoint.m_segmentEndX &&
                   m_segmentEndY == spurSegmentPoint.m_segmentEndY;
        }


        /**
         * java.awt.Point routes both setLocation overloads through move, so every setLocation call
         * on this class, including those in SpurLinkComponent, is held to the segment.
         */
        @Override
        public void move(int x, int y) {
            // Keep the point on the segment; points off the segment snap to the nearest point on it.
            if (this.contains(x, y)) {
                // super.move stores the coordinates directly and does not re-enter this override.
                super.move(x, y);
            } else {
                Point nearestPoint =
                        GraphicsHelper.getNearestPoint(m_segmentStartX, m_segmentStartY, m_segmentEndX, m_segmentEndY, x, y);
                super.move(nearestPoint.x, nearestPoint.y);
            }
        }
    }

    /** Binary link that this spur link spurs from. */
    private BinaryLinkComponent m_binaryLink;

    /** Cache of the selected spur segment point. */
    private transient SpurSegmentPoint m_cachedSpurSegmentPoint;


    /**
     * Creates a spur link component.
     *
     * @param parentCanvas          Parent diagram canvas.
     * @param linkStyle             Style of the line that joins the source to the target.  Cannot be null.
     * @param sourceShape           Source shape.  Cannot be null.
     * @param sourceConnectorStyle  Style of the connector that joins the source shape to the line.  This may be null.
     * @param binaryLink            Binary link that this spur link spurs from.  Cannot be null.
     * @param targetConnectorStyle  Style of the connector that joins the line to the target shape.  This may be null.
     */
    public SpurLinkComponent(DiagramCanvas parentCanvas, LinkStyle linkStyle, ShapeComponent sourceShape,
                             ConnectorStyle sourceConnectorStyle, BinaryLinkComponent binaryLink,
                             ConnectorStyle targetConnectorStyle) {
        // m_binaryLink is still null while the super constructor runs, so any override reached
        // from it must not rely on the binary link.
        super(parentCanvas, linkStyle, sourceShape, sourceConnectorStyle, targetConnectorStyle);
        if (binaryLink == null) {
            throw new NullPointerException("Binary link required");
        }
        m_binaryLink = binaryLink;

        // Listen to the binary link's shapes so this link follows when they change.
        m_binaryLink.getSourceShape().addComponentListener(this);
        m_binaryLink.getTargetShape().addComponentListener(this);
    }


    /**
     * Gets the binary link that the spur component ends on.
     *
     * @return  Binary link that the spur component ends on.
     */
    public final BinaryLinkComponent getBinaryLink() {
        return m_binaryLink;
    }


    /**
     * Gets the spur segment point targeted by the spur link.
     *
     * @return  Spur segment point targeted by the spur link.
     */
    public SpurSegmentPoint getCachedSpurSegmentPoint() {
        return m_cachedSpurSegmentPoint;
    }


    /**
     * Selects the spur segment point on the binary link that this spur link ends on and updates its location.
     */
    public void updateCachedSpurSegmentPoint() {
        boolean foundSpurSegment = false;
        ShapeComponent sourceShape = getSourceShape();

        Point oldTargetCenter = getTargetPoint().getCenterLocation();
        SpurSegmentPoint[] spurSegmentPoints = getSpurSegmentPoints();

        // When the target center lies inside the source shape, the target-based choices are
        // skipped and only the source-based fallback below runs.
        if (!sourceShape.overlaps(oldTargetCenter)) {
            // Prefer a segment that contains the current target center.
            for (SpurSegmentPoint spurSegmentPoint : spurSegmentPoints) {
                if (spurSegmentPoint.contains(oldTargetCenter.x, oldTargetCenter.y)) {
                    m_cachedSpurSegmentPoint = spurSegmentPoint;
                    m_cachedSpurSegmentPoint.setLocation(oldTargetCenter);
                    foundSpurSegment = true;
                    break;
                }
            }

            // Otherwise keep the previously cached segment if it still exists and spans the target center.
            if (!foundSpurSegment && m_cachedSpurSegmentPoint != null) {
                boolean cachedSpurSegmentValid = false;
                for (SpurSegmentPoint spurSegmentPoint : spurSegmentPoints) {
                    // getSpurSegmentPoints builds new objects on every call, so the cached point
                    // can only be matched by its end points, never by identity.
                    if (spurSegmentPoint.lineMatches(m_cachedSpurSegmentPoint)) {
                        cachedSpurSegmentValid = true;
                        break;
                    }
                }

                // The old cached object stays in use; its end points equal those of a current
                // segment, so it still describes the live line.
                if (cachedSpurSegmentValid) {
                    Point segmentStart = m_cachedSpurSegmentPoint.getSegmentStart();
                    Point segmentEnd = m_cachedSpurSegmentPoint.getSegmentEnd();
                    // Only axis-aligned segments can be kept here; a diagonal cached segment fails
                    // both tests and falls through to the next choice.
                    if (segmentStart.x == segmentEnd.x) {
                        // Vertical segment: project the target center horizontally onto it.
                        if (oldTargetCenter.y >= Math.min(segmentStart.y, segmentEnd.y) &&
                            oldTargetCenter.y <= Math.max(segmentStart.y, segmentEnd.y)) {
                            m_cachedSpurSegmentPoint.setLocation(segmentStart.x, oldTargetCenter.y);
                            foundSpurSegment = true;
                        }
                    } else {
                        // Horizontal segment: project the target center vertically onto it.
                        if (segmentStart.y == segmentEnd.y
                                && oldTargetCenter.x >= Math.min(segmentStart.x, segmentEnd.x)
                                && oldTargetCenter.x <= Math.max(segmentStart.x, segmentEnd.x)) {
                            m_cachedSpurSegmentPoint.setLocation(oldTargetCenter.x, segmentStart.y);
                            foundSpurSegment = true;
                        }
                    }
                }
            }

            // Otherwise use the segment nearest to the last way point.
            if (!foundSpurSegment) {
                Point lastWayPointCenter = getLastWayPointCenter();
                if (lastWayPointCenter != null) {
                    // The target center lies on none of the segments here, so setLocation projects
                    // it onto the nearest point of the chosen segment rather than placing it
                    // exactly.
                    m_cachedSpurSegmentPoint = GraphicsHelper.getNearestPoint(
                            spurSegmentPoints, lastWayPointCenter.x, lastWayPointCenter.y);
                    m_cachedSpurSegmentPoint.setLocation(oldTargetCenter);
                    foundSpurSegment = true;
                }
            }
        }

        // Fall back on a rectilinear segment lying beside the source shape, placing the point opposite the shape.
        if (!foundSpurSegment) {
            Rectangle sourceBounds = sourceShape.getInnerBounds();
            for (SpurSegmentPoint spurSegmentPoint : spurSegmentPoints) {
                Point segmentStart = spurSegmentPoint.getSegmentStart();
                Point segmentEnd = spurSegmentPoint.getSegmentEnd();
                if (segmentStart.x == segmentEnd.x) {
                    // Vertical segment left or right of the source bounds.
                    if (segmentStart.x < sourceBounds.x || segmentStart.x > sourceBounds.x + sourceBounds.width) {
                        // Segment must overlap the vertical extent of the source bounds.
                        int segmentStartY = Math.min(segmentStart.y, segmentEnd.y);
                        // Adding one turns the inclusive segment range into a half-open range like
                        // the rectangle's, so a zero-length segment still has extent. Example:
                        // segment y 10 to 20 becomes [10, 21), bounds y 15 and height 30 give [15,
                        // 45), the overlap is [15, 21) and middleY is 18.
                        int segmentEndY = Math.max(segmentStart.y, segmentEnd.y) + 1;
                        int sourceEndY = sourceBounds.y + sourceBounds.height;
                        if (segmentStartY < sourceEndY && segmentEndY > sourceBounds.y) {
                            int middleY = (Math.max(segmentStartY, sourceBounds.y) +
                                           Math.min(segmentEndY, sourceEndY))
                                          / 2;
                            m_cachedSpurSegmentPoint = spurSegmentPoint;
                            m_cachedSpurSegmentPoint.setLocation(segmentStart.x, middleY);
                            foundSpurSegment = true;
                            break;
                        }
                    }
                } else if (segmentStart.y == segmentEnd.y) {
                    // Horizontal segment above or below the source bounds.
                    if (segmentStart.y < sourceBounds.y || segmentStart.y > sourceBounds.y + sourceBounds.height) {
                        // Segment must overlap the horizontal extent of the source bounds.
                        int segmentStartX = Math.min(segmentStart.x, segmentEnd.x);
                        // Same half-open conversion as in the vertical case.
                        int segmentEndX = Math.max(segmentStart.x, segmentEnd.x) + 1;
                        int sourceEndX = sourceBounds.x + sourceBounds.width;
                        if (segmentStartX < sourceEndX && segmentEndX > sourceBounds.x) {
                            int middleX = (Math.max(segmentStartX, sourceBounds.x) +
                                           Math.min(segmentEndX, sourceEndX))
                                          / 2;
                            m_cachedSpurSegmentPoint = spurSegmentPoint;
                            m_cachedSpurSegmentPoint.setLocation(middleX, segmentStart.y);
                            foundSpurSegment = true;
                            break;
                        }
                    }
                }
            }

            // None of the segments lies beside the source bounds; use the one nearest to the source center.
            if (!foundSpurSegment) {
                // The array is never empty. The chosen point stays at its segment's midpoint
                // because no setLocation follows.
                Point sourceCenter = getSourceCenter();
                m_cachedSpurSegmentPoint = GraphicsHelper.getNearestPoint(spurSegmentPoints, sourceCenter.x, sourceCenter.y);
            }
        }
    }


    /**
     * Gets the spur segment points, one per segment of the binary link that the spur connects to.
     *
     * @return  Spur segment points of the binary link's segments.
     */
    protected SpurSegmentPoint[] getSpurSegmentPoints() {
        SpurSegmentPoint[] spurSegmentPoints;

        Point[] cachedRectilinearPoints = m_binaryLink.getCachedRectilinearPoints();

        // Fewer than two points form no segment, so the line between the two shape centers stands
        // in.
        if (cachedRectilinearPoints == null || cachedRectilinearPoints.length < 2) {
            // No rectilinear points available; use the segment from center to center.
            spurSegmentPoints = new SpurSegmentPoint[] {
                    new SpurSegmentPoint(m_binaryLink.getSourceCenter(), m_binaryLink.getTargetCenter()) };
        } else if (cachedRectilinearPoints.length == 2) {
            spurSegmentPoints = new SpurSegmentPoint[] {
                    new SpurSegmentPoint(cachedRectilinearPoints[0], cachedRectilinearPoints[1]) };
        } else if (cachedRectilinearPoints.length == 3 &&
                   GraphicsHelper.lineContains(cachedRectilinearPoints[0].x, cachedRectilinearPoints[0].y,
                                               cachedRectilinearPoints[2].x, cachedRectilinearPoints[2].y,
                                               cachedRectilinearPoints[1].x, cachedRectilinearPoints[1].y)) {
            // The middle point lies on the line between the outer points, so treat it as a single segment.
            spurSegmentPoints = new SpurSegmentPoint[] {
                    new SpurSegmentPoint(cachedRectilinearPoints[0], cachedRectilinearPoints[2]) };
        } else {
            // n points give n - 1 segments, segment i running from point i to point i + 1; four
            // points give three segments.
            spurSegmentPoints = new SpurSegmentPoint[cachedRectilinearPoints.length - 1];
            for (int i = 0; i < spurSegmentPoints.length; i++) {
                spurSegmentPoints[i] = new SpurSegmentPoint(cachedRectilinearPoints[i], cachedRectilinearPoints[i + 1]);
            }
        }
        return spurSegmentPoints;
    }


    @Override
    public Point getTargetCenter() {
        // Read the field once so the null check and the return see the same object. The live
        // cached point is returned, not a copy.
        SpurSegmentPoint cachedSpurSegmentPoint = m_cachedSpurSegmentPoint;
        return cachedSpurSegmentPoint != null ? cachedSpurSegmentPoint : super.getTargetCenter();
    }


    @Override
    public void extendBounds(Rectangle bounds) {
        super.extendBounds(bounds);
        // The binary link is included so the bounds of this link also cover the line the spur ends
        // on.
        m_binaryLink.extendBounds(bounds);
    }


    @Override
    public void paintComponent(Graphics graphics, boolean beingMoved) {
        super.paintComponent(graphics, beingMoved);

        // Move the target point onto the spur segment point unless it would overlap the source shape.
        if (!beingMoved) {
            Rectangle sourceBounds = getSourceShape().getBounds();
            // Target bounds are measured at the spur point before moving there, so the target is
            // moved only when that spot clears the source shape.
            Rectangle targetBounds = getTargetComponent().getBounds(m_cachedSpurSegmentPoint);
            if (!sourceBounds.intersects(targetBounds)) {
                getTargetPoint().setCenterLocation(m_cachedSpurSegmentPoint);
            }
        }
    }


    /**
     * Gets the rectilinear line geography for painting in the parent canvas.
     *
     * @return  Rectilinear line geography for painting in the parent canvas.
     */
    @Override
    protected Point[] getRectilinearPoints() {
        // Refresh the cache first; getTargetCenter and
        // getRectilinearCornerPlacementForLastWayPoint both read it.
        updateCachedSpurSegmentPoint();
        Point[] points = super.getRectilinearPoints();

        // If the penultimate point already lies on the spur segment, end the line there.
        if (points.length > 2) {
            Point lastWayPointCenter = points[points.length - 2];
            if (m_cachedSpurSegmentPoint.contains(lastWayPointCenter.x, lastWayPointCenter.y)) {
                m_cachedSpurSegmentPoint.setLocation(lastWayPointCenter);
                // Drop the last point; the former penultimate point, now the spur point, ends the
                // line. Five points become four.
                Point[] newPoints = new Point[points.length - 1];
                System.arraycopy(points, 0, newPoints, 0, newPoints.length);
                points = newPoints;
            }
        }
        return points;
    }


    @Override
    protected RectilinearCornerPlacement getRectilinearCornerPlacementForLastWayPoint() {
        // Read the field once for both the check and the call.
        SpurSegmentPoint cachedSpurSegmentPoint = m_cachedSpurSegmentPoint;
        if (cachedSpurSegmentPoint != null) {
            return cachedSpurSegmentPoint.getRectilinearCornerPlacement();
        }
        return super.getRectilinearCornerPlacementForLastWayPoint();
    }
}
