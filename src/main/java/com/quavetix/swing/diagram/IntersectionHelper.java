package com.quavetix.swing.diagram;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.PathIterator;
import java.awt.geom.RoundRectangle2D;

/**
 * A class that provides some convenience static intersection test and calculation methods for common shapes.
 */
public abstract class IntersectionHelper {
	/**
	 * The default increment for the path iterator.
	 * @see PathIterator#currentSegment(double[])
	 */
	public static final int DEFAULT_LINE_ITERATOR_INCREMENT = 1;

	/**
	 * Determine whether the point is within the specified rectangle (include the left and top edges, but exclude the
	 * right and bottom edges).
	 * 
	 * @param x
	 *          the x-coordinate of the point being tested
	 * @param y
	 *          the y-coordinate of the point being tested
	 * @param xRectangle
	 *          the x-coordinate of the left edge of the rectangle
	 * @param yRectangle
	 *          the y-coordinate of the top edge of the rectangle
	 * @param width
	 *          the width of the rectangle
	 * @param height
	 *          the height of the rectangle
	 * @return <code>true</code> if the point is within the specified rectangle
	 */
	public static boolean pointInRectangle(int x, int y, int xRectangle, int yRectangle, int width, int height) {
		return x >= xRectangle && x < xRectangle + width && y >= yRectangle && y < yRectangle + height;
	}

	/**
	 * Determine whether the point is within the specified fold shape.
	 * <p>
	 * A rectangle with a top-left corner of (x,y) and dimension of (width,height) minus a rectangle with a top-left
	 * corner of (x+tabWidth,y) and dimension of (width-tabWidth,tabHeight).
	 * 
	 * @param x
	 *          the x-coordinate of the point being tested
	 * @param y
	 *          the y-coordinate of the point being tested
	 * @param xFolder
	 *          the x-coordinate of the left edge of the folder
	 * @param yFolder
	 *          the y-coordinate of the top edge of the folder
	 * @param width
	 *          the width of the folder
	 * @param height
	 *          the height of the folder
	 * @param tabWidth
	 *          the width of the folder tab
	 * @param tabHeight
	 *          the height of the folder tab
	 * @return <code>true</code> if the point is within the specified folder
	 */
	public static boolean pointInFolder(int x, int y, int xFolder, int yFolder, int width, int height, int tabWidth,
			int tabHeight) {
		return pointInRectangle(x, y, xFolder, yFolder, width, height)
				&& !pointInRectangle(x, y, xFolder + tabWidth, yFolder, width - tabWidth, tabHeight);
	}

	/**
	 * Determine whether two lines intersect. If the lines intersect, the result of the intersection will be caught in
	 * the intersection argument (if provided). If the intersection is not important, set the intersection argument to
	 * null.
	 * 
	 * @param line1From
	 *          the from point of line 1
	 * @param line1To
	 *          the to point of line 1
	 * @param line2From
	 *          the from point of line 2
	 * @param line2To
	 *          the to point of line 2
	 * @param intersection
	 *          the intersection point if there is one, <code>null</code> if the intersection point is not important
	 * @return <code>true</code> if the two lines intersect
	 */
	public static boolean linesIntersect(Point line1From, Point line1To, Point line2From, Point line2To, Point intersection) {
		return linesIntersect(line1From.x, line1From.y, line1To.x, line1To.y, line2From.x, line2From.y, line2To.x, line2To.y,
				intersection);
	}

	/**
	 * Determine whether two lines intersect. If the lines intersect, the result of the intersection will be caught in
	 * the intersection argument (if provided). If the intersection is not important, set the intersection argument to
	 * null.
	 * 
	 * @param x0
	 *          the from x-coordinate of line 1
	 * @param y0
	 *          the from y-coordinate of line 1
	 * @param x1
	 *          the to x-coordinate of line 1
	 * @param y1
	 *          the to y-coordinate of line 1
	 * @param x2
	 *          the from x-coordinate of line 2
	 * @param y2
	 *          the from y-coordinate of line 2
	 * @param x3
	 *          the to x-coordinate of line 2
	 * @param y3
	 *          the to y-coordinate of line 2
	 * @param intersection
	 *          the intersection point if there is one, <code>null</code> if the intersection point is not important
	 * @return <code>true</code> if the two lines intersect
	 */
	public static boolean linesIntersect(int x0, int y0, int x1, int y1, int x2, int y2, int x3, int y3,
			Point intersection) {
		// Parametric segment test in exact integer arithmetic: segment 1 is
		// (x0,y0)+t*(xDelta1,yDelta1) and segment 2 is (x2,y2)+u*(xDelta2,yDelta2), with t and u
		// kept as numerator/denominator fractions instead of being divided.
		int xDelta1 = x1 - x0;
		int yDelta1 = y1 - y0;
		int xDelta2 = x3 - x2;
		int yDelta2 = y3 - y2;
		// The denominator is the cross product of the two direction vectors. It is zero when the
		// segments are parallel or collinear, or when either has zero length, and such pairs
		// always report no intersection, even when they overlap.
		int denominator = xDelta1 * yDelta2 - yDelta1 * xDelta2;
		if (denominator != 0) {
			int xOffset = x0 - x2;
			int yOffset = y0 - y2;
			int numerator1 = yOffset * xDelta2 - xOffset * yDelta2;
			// This checks 0 <= numerator1/denominator <= 1 without dividing. The branch on the
			// sign keeps the comparison right when the denominator is negative. Both ends are
			// inclusive, so a segment that only touches the other at an endpoint counts as
			// intersecting.
			if (denominator > 0 ? numerator1 >= 0 && numerator1 <= denominator : numerator1 <= 0 && numerator1 >= denominator) {
				int numerator2 = yOffset * xDelta1 - xOffset * yDelta1;
				// The same inclusive range check for the parameter along segment 2.
				if (denominator > 0 ? numerator2 >= 0 && numerator2 <= denominator : numerator2 <= 0 && numerator2 >= denominator) {
					// the intersection point is [x0 + numerator1 * xDelta1 / denominator, y0 + numerator1 * yDelta1 / denominator]
					if (intersection != null) {
						// Integer division truncates toward zero. For example x0=0, xDelta1=10,
						// numerator1=1 and denominator=3 give x=3, not 3.33. The triple product
						// numerator1 * xDelta1 grows with the cube of the coordinate differences
						// and stays within int only while those differences are below about 1000.
						intersection.setLocation(x0 + numerator1 * xDelta1 / denominator, y0 + numerator1 * yDelta1 / denominator);
					}
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Determine whether two lines intersect. If the lines intersect, the result of the intersection will be caught in
	 * the intersection argument (if provided). If the intersection is not important, set the intersection argument to
	 * null.
	 * 
	 * @param x0
	 *          the from x-coordinate of line 1
	 * @param y0
	 *          the from y-coordinate of line 1
	 * @param x1
	 *          the to x-coordinate of line 1
	 * @param y1
	 *          the to y-coordinate of line 1
	 * @param x2
	 *          the from x-coordinate of line 2
	 * @param y2
	 *          the from y-coordinate of line 2
	 * @param x3
	 *          the to x-coordinate of line 2
	 * @param y3
	 *          the to y-coordinate of line 2
	 * @param intersection
	 *          the intersection point if there is one, <code>null</code> if the intersection point is not important
	 * @return <code>true</code> if the two lines intersect
	 */
	public static boolean linesIntersect(double x0, double y0, double x1, double y1, double x2, double y2, double x3,
			double y3, Point intersection) {
		double xDelta1 = x1 - x0;
		double yDelta1 = y1 - y0;
		double xDelta2 = x3 - x2;
		double yDelta2 = y3 - y2;
		// The same cross-product test as the int version, but the ratios are divided out, so no
		// sign-dependent comparison is needed.
		double denominator = xDelta1 * yDelta2 - yDelta1 * xDelta2;
		if (denominator != 0) {
			double xOffset = x0 - x2;
			double yOffset = y0 - y2;
			double ratio1 = (yOffset * xDelta2 - xOffset * yDelta2) / denominator;
			// ratio1 in [0,1] means the crossing lies on segment 1, endpoints included.
			if (ratio1 >= 0 && ratio1 <= 1) {
				double ratio2 = (yOffset * xDelta1 - xOffset * yDelta1) / denominator;
				if (ratio2 >= 0 && ratio2 <= 1) {
					// the intersection point is [x0 + ratio1 * xDelta1, y0 + ratio1 * yDelta1]
					if (intersection != null) {
						// The double coordinates are rounded to the nearest integer by
						// Point.setLocation(double, double).
						intersection.setLocation(x0 + ratio1 * xDelta1, y0 + ratio1 * yDelta1);
					}
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Determine whether a line intersects a rectangle. If the line intersects, the result of the intersection will be
	 * caught in the intersection argument (if provided). If the intersection is not important, set the intersection
	 * argument to null.
	 * 
	 * @param lineFrom
	 *          the from point of the line
	 * @param lineTo
	 *          the to point of the line
	 * @param rectangle
	 *          the rectangle
	 * @param intersection
	 *          the intersection point if there is one, <code>null</code> if the intersection point is not important
	 * @return <code>true</code> if the line intersects the rectangle
	 */
	public static boolean lineIntersectsRectangle(Point lineFrom, Point lineTo, Rectangle rectangle, Point intersection) {
		return lineIntersectsRectangle(lineFrom.x, lineFrom.y, lineTo.x, lineTo.y, rectangle.x, rectangle.y, rectangle.width,
				rectangle.height, intersection);
	}

	/**
	 * Determine whether a line intersects a rectangle. If the line intersects, the result of the intersection will be
	 * caught in the intersection argument (if provided). If the intersection is not important, set the intersection
	 * argument to null.
	 * 
	 * @param x0
	 *          the from x-coordinate of the line
	 * @param y0
	 *          the from y-coordinate of the line
	 * @param x1
	 *          the to x-coordinate of the line
	 * @param y1
	 *          the to y-coordinate of the line
	 * @param xRectangle
	 *          the x-coordinate of the left edge of the rectangle
	 * @param yRectangle
	 *          the y-coordinate of the top edge of the rectangle
	 * @param width
	 *          the width of the rectangle
	 * @param height
	 *          the height of the rectangle
	 * @param intersection
	 *          the intersection point if there is one, <code>null</code> if the intersection point is not important
	 * @return <code>true</code> if the line intersects the rectangle
	 */
	public static boolean lineIntersectsRectangle(int x0, int y0, int x1, int y1, int xRectangle, int yRectangle,
			int width, int height, Point intersection) {
		// A segment with both ends inside counts as no intersection, because only a crossing of
		// the border counts. When the caller does not need the point, one end inside and one
		// outside is enough.
		if (pointInRectangle(x0, y0, xRectangle, yRectangle, width, height)) {
			if (pointInRectangle(x1, y1, xRectangle, yRectangle, width, height)) {
				return false;
			} else if (intersection == null) {
				return true;
			} else {
				// ensure that x0, y0 is not in the rectangle
				int x = x0;
				// The start is swapped to the outside end so that the region tests below classify
				// the end that lies outside the rectangle.
				int y = y0;
				x0 = x1;
				y0 = y1;
				x1 = x;
				y1 = y;
			}
		} else if (intersection == null && pointInRectangle(x1, y1, xRectangle, yRectangle, width, height)) {
			return true;
		}
		// Inclusive last column and row, matching the half-open pointInRectangle. For example
		// xRectangle=10 and width=5 give xRight=14.
		int xRight = xRectangle + width - 1;
		int yBottom = yRectangle + height - 1;
		// Each region tests only the two edges that face it: above covers the top-right diagonal,
		// east the bottom-right, south the bottom-left and west the top-left. linesIntersect
		// writes intersection only on success, so the first edge that hits supplies the point.
		if (x0 >= xRectangle && y0 < yRectangle) {
			// the point is above the rectangle
			return linesIntersect(x0, y0, x1, y1, xRectangle, yRectangle, xRight, yRectangle, intersection)
					|| linesIntersect(x0, y0, x1, y1, xRight, yRectangle, xRight, yBottom, intersection);
		} else if (x0 > xRight && y0 >= yRectangle) {
			// the point is east of the rectangle
			return linesIntersect(x0, y0, x1, y1, xRight, yRectangle, xRight, yBottom, intersection)
					|| linesIntersect(x0, y0, x1, y1, xRight, yBottom, xRectangle, yBottom, intersection);
		} else if (x0 <= xRight && y0 > yBottom) {
			// the point is south of the rectangle
			return linesIntersect(x0, y0, x1, y1, xRight, yBottom, xRectangle, yBottom, intersection)
					|| linesIntersect(x0, y0, x1, y1, xRectangle, yBottom, xRectangle, yRectangle, intersection);
		} else if (x0 < xRectangle && y0 <= yBottom) {
			// the point is west of the rectangle
			return linesIntersect(x0, y0, x1, y1, xRectangle, yBottom, xRectangle, yRectangle, intersection)
					|| linesIntersect(x0, y0, x1, y1, xRectangle, yRectangle, xRight, yRectangle, intersection);
		} else {
			// the point is within the rectangle
			return false;
		}
	}

	/**
	 * Determine whether a line intersects a rounded rectangle. If the line intersects, the result of the intersection
	 * will be caught in the intersection argument (if provided). If the intersection is not important, set the
	 * intersection argument to null.
	 * 
	 * @param lineFrom
	 *          the from point of the line
	 * @param lineTo
	 *          the to point of the line
	 * @param rectangle
	 *          the rectangle
	 * @param arcWidth
	 *          the horizontal diameter of the arc at the four corners
	 * @param arcHeight
	 *          the vertical diameter of the arc at the four corners
	 * @param intersection
	 *          the intersection point if there is one, <code>null</code> if the intersection point is not important
	 * @return <code>true</code> if the line intersects the rounded rectangle
	 */
	public static boolean lineIntersectsRoundedRectangle(Point lineFrom, Point lineTo, Rectangle rectangle, int arcWidth,
			int arcHeight, Point intersection) {
		return lineIntersectsRoundedRectangle(lineFrom.x, lineFrom.y, lineTo.x, lineTo.y, rectangle.x, rectangle.y,
				rectangle.width, rectangle.height, arcWidth, arcHeight, intersection, DEFAULT_LINE_ITERATOR_INCREMENT);
	}

	/**
	 * Determine whether a line intersects a rounded rectangle. If the line intersects, the result of the intersection
	 * will be caught in the intersection argument (if provided). If the intersection is not important, set the
	 * intersection argument to null.
	 * 
	 * @param x0
	 *          the from x-coordinate of the line
	 * @param y0
	 *          the from y-coordinate of the line
	 * @param x1
	 *          the to x-coordinate of the line
	 * @param y1
	 *          the to y-coordinate of the line
	 * @param xRectangle
	 *          the x-coordinate of the left edge of the rectangle
	 * @param yRectangle
	 *          the y-coordinate of the top edge of the rectangle
	 * @param width
	 *          the width of the rectangle
	 * @param height
	 *          the height of the rectangle
	 * @param arcWidth
	 *          the horizontal diameter of the arc at the four corners
	 * @param arcHeight
	 *          the vertical diameter of the arc at the four corners
	 * @param intersection
	 *          the intersection point if there is one, <code>null</code> if the intersection point is not important
	 * @param lineIteratorIncrement
	 *          the increment for the path iterator
	 * @return <code>true</code> if the line intersects the rounded rectangle
	 */
	public static boolean lineIntersectsRoundedRectangle(int x0, int y0, int x1, int y1, int xRectangle, int yRectangle,
			int width, int height, int arcWidth, int arcHeight, Point intersection, int lineIteratorIncrement) {
		// The same crossing rule as lineIntersectsRectangle, first applied to the bounding
		// rectangle and then to the rounded shape itself.
		if (pointInRectangle(x0, y0, xRectangle, yRectangle, width, height)) {
			if (pointInRectangle(x1, y1, xRectangle, yRectangle, width, height)) {
				// both points are within the bounding rectangle
				RoundRectangle2D roundedRectangle = new RoundRectangle2D.Double(xRectangle, yRectangle, width, height, arcWidth,
						arcHeight);
				if (intersection == null) {
					intersection = new Point();
				}
				if (roundedRectangle.contains(x0, y0)) {
					// Both ends inside the rounded shape means the border is never crossed.
					if (roundedRectangle.contains(x1, y1)) {
						return false;
					}
					// ensure that x0, y0 is not in the rounded rectangle
					int x = x0;
					int y = y0;
					x0 = x1;
					y0 = y1;
					x1 = x;
					y1 = y;
				}
				// iterate through the line until the current point is in the rounded rectangle
				PathIterator pathIterator = new IncrementalPathIterator(
						new Line2D.Double(x0, y0, x1, y1).getPathIterator(null), lineIteratorIncrement);
				// Only SEG_MOVETO and SEG_LINETO segments are read, and each fills one point, so
				// two slots are enough.
				double[] coordinates = new double[2];
				double xIntersection = x0;
				double yIntersection = y0;
				// The reported point is the last sampled point outside the shape before the first
				// one inside it. If no sampled point falls inside, the result is false.
				while (!pathIterator.isDone()) {
					// get the current segment from the line
					int type = pathIterator.currentSegment(coordinates);
					if (type == PathIterator.SEG_MOVETO || type == PathIterator.SEG_LINETO) {
						if (roundedRectangle.contains(coordinates[0], coordinates[1])) {
							// since the last point is not in the rounded rectangle,
							// and the current point is in the rounded rectangle,
							// there is an intersection
							intersection.setLocation(xIntersection, yIntersection);
							return true;
						} else {
							xIntersection = coordinates[0];
							yIntersection = coordinates[1];
						}
					}
					pathIterator.next();
				}
				return false;
			} else {
				// ensure that x0, y0 is not in the rectangle
				int x = x0;
				// Here x0,y0 is inside the bounds and x1,y1 is outside, so they are swapped to
				// start the region tests from the outside end.
				int y = y0;
				x0 = x1;
				y0 = y1;
				x1 = x;
				y1 = y;
			}
		}
		// x0, y0 is outside the bounding rectangle
		if (intersection == null) {
			intersection = new Point();
		}
		int xRight = xRectangle + width - 1;
		int yBottom = yRectangle + height - 1;
		// Odd arc sizes truncate; arcWidth=15 gives halfArcWidth=7.
		int halfArcWidth = arcWidth / 2;
		int halfArcHeight = arcHeight / 2;
		int xLeftCenter = xRectangle + halfArcWidth;
		int xRightCenter = xRight - halfArcWidth;
		int yTopCenter = yRectangle + halfArcHeight;
		int yBottomCenter = yBottom - halfArcHeight;
		// Straight edges are tested first. If none is crossed, the two inner sides of each corner
		// square are tested, and a line that crosses one of them has passed through that corner.
		// The crossing then becomes the new end point, and the corner's full arcWidth x arcHeight
		// ellipse is tested only over the stretch from x0,y0.
		if (x0 >= xRectangle && y0 < yRectangle) {
			// the point is above the rectangle
			if (linesIntersect(x0, y0, x1, y1, xLeftCenter, yRectangle, xRightCenter, yRectangle, intersection)
					|| linesIntersect(x0, y0, x1, y1, xRight, yTopCenter, xRight, yBottomCenter, intersection)) {
				return true;
			} else if (linesIntersect(x0, y0, x1, y1, xRectangle, yTopCenter, xLeftCenter, yTopCenter, intersection)
					|| linesIntersect(x0, y0, x1, y1, xLeftCenter, yTopCenter, xLeftCenter, yRectangle, intersection)) {
				// intersection point is in the top left corner
				return lineIntersectsEllipse(x0, y0, intersection.x, intersection.y, xRectangle, yRectangle, arcWidth, arcHeight,
						intersection, lineIteratorIncrement);
			} else if (linesIntersect(x0, y0, x1, y1, xRightCenter, yRectangle, xRightCenter, yTopCenter, intersection)
					|| linesIntersect(x0, y0, x1, y1, xRightCenter, yTopCenter, xRight, yTopCenter, intersection)) {
				// intersection point is in the top right corner
				return lineIntersectsEllipse(x0, y0, intersection.x, intersection.y, xRectangle + width - arcWidth, yRectangle,
						arcWidth, arcHeight, intersection, lineIteratorIncrement);
			} else if (linesIntersect(x0, y0, x1, y1, xRight, yBottomCenter, xRightCenter, yBottomCenter, intersection)
					|| linesIntersect(x0, y0, x1, y1, xRightCenter, yBottomCenter, xRightCenter, yBottom, intersection)) {
				// intersection point is in the bottom right corner
				return lineIntersectsEllipse(x0, y0, intersection.x, intersection.y, xRectangle + width - arcWidth, yRectangle
						+ height - arcHeight, arcWidth, arcHeight, intersection, lineIteratorIncrement);
			}
		} else if (x0 > xRight && y0 >= yRectangle) {
			// the point is east of the rectangle
			if (linesIntersect(x0, y0, x1, y1, xRight, yTopCenter, xRight, yBottomCenter, intersection)
					|| linesIntersect(x0, y0, x1, y1, xRightCenter, yBottom, xLeftCenter, yBottom, intersection)) {
				return true;
			} else if (linesIntersect(x0, y0, x1, y1, xRightCenter, yRectangle, xRightCenter, yTopCenter, intersection)
					|| linesIntersect(x0, y0, x1, y1, xRightCenter, yTopCenter, xRight, yTopCenter, intersection)) {
				// intersection point is in the top right corner
				return lineIntersectsEllipse(x0, y0, intersection.x, intersection.y, xRectangle + width - arcWidth, yRectangle,
						arcWidth, arcHeight, intersection, lineIteratorIncrement);
			} else if (linesIntersect(x0, y0, x1, y1, xRight, yBottomCenter, xRightCenter, yBottomCenter, intersection)
					|| linesIntersect(x0, y0, x1, y1, xRightCenter, yBottomCenter, xRightCenter, yBottom, intersection)) {
				// intersection point is in the bottom right corner
				return lineIntersectsEllipse(x0, y0, intersection.x, intersection.y, xRectangle + width - arcWidth, yRectangle
						+ height - arcHeight, arcWidth, arcHeight, intersection, lineIteratorIncrement);
			} else if (linesIntersect(x0, y0, x1, y1, xLeftCenter, yBottom, xLeftCenter, yBottomCenter, intersection)
					|| linesIntersect(x0, y0, x1, y1, xLeftCenter, yBottomCenter, xRectangle, yBottomCenter, intersection)) {
				// intersection point is in the bottom left corner
				return lineIntersectsEllipse(x0, y0, intersection.x, intersection.y, xRectangle, yRectangle + height - arcHeight,
						arcWidth, arcHeight, intersection, lineIteratorIncrement);
			}
		} else if (x0 <= xRight && y0 > yBottom) {
			// the point is south of the rectangle
			if (linesIntersect(x0, y0, x1, y1, xRightCenter, yBottom, xLeftCenter, yBottom, intersection)
					|| linesIntersect(x0, y0, x1, y1, xRectangle, yBottomCenter, xRectangle, yTopCenter, intersection)) {
				return true;
			} else if (linesIntersect(x0, y0, x1, y1, xRight, yBottomCenter, xRightCenter, yBottomCenter, intersection)
					|| linesIntersect(x0, y0, x1, y1, xRightCenter, yBottomCenter, xRightCenter, yBottom, intersection)) {
				// intersection point is in the bottom right corner
				return lineIntersectsEllipse(x0, y0, intersection.x, intersection.y, xRectangle + width - arcWidth, yRectangle
						+ height - arcHeight, arcWidth, arcHeight, intersection, lineIteratorIncrement);
			} else if (linesIntersect(x0, y0, x1, y1, xLeftCenter, yBottom, xLeftCenter, yBottomCenter, intersection)
					|| linesIntersect(x0, y0, x1, y1, xLeftCenter, yBottomCenter, xRectangle, yBottomCenter, intersection)) {
				// intersection point is in the bottom left corner
				return lineIntersectsEllipse(x0, y0, intersection.x, intersection.y, xRectangle, yRectangle + height - arcHeight,
						arcWidth, arcHeight, intersection, lineIteratorIncrement);
			} else if (linesIntersect(x0, y0, x1, y1, xRectangle, yTopCenter, xLeftCenter, yTopCenter, intersection)
					|| linesIntersect(x0, y0, x1, y1, xLeftCenter, yTopCenter, xLeftCenter, yRectangle, intersection)) {
				// intersection point is in the top left corner
				return lineIntersectsEllipse(x0, y0, intersection.x, intersection.y, xRectangle, yRectangle, arcWidth, arcHeight,
						intersection, lineIteratorIncrement);
			}
		} else if (x0 < xRectangle && y0 <= yBottom) {
			// the point is west of the rectangle
			if (linesIntersect(x0, y0, x1, y1, xRectangle, yBottomCenter, xRectangle, yTopCenter, intersection)
					|| linesIntersect(x0, y0, x1, y1, xLeftCenter, yRectangle, xRightCenter, yRectangle, intersection)) {
				return true;
			} else if (linesIntersect(x0, y0, x1, y1, xLeftCenter, yBottom, xLeftCenter, yBottomCenter, intersection)
					|| linesIntersect(x0, y0, x1, y1, xLeftCenter, yBottomCenter, xRectangle, yBottomCenter, intersection)) {
				// intersection point is in the bottom left corner
				return lineIntersectsEllipse(x0, y0, intersection.x, intersection.y, xRectangle, yRectangle + height - arcHeight,
						arcWidth, arcHeight, intersection, lineIteratorIncrement);
			} else if (linesIntersect(x0, y0, x1, y1, xRectangle, yTopCenter, xLeftCenter, yTopCenter, intersection)
					|| linesIntersect(x0, y0, x1, y1, xLeftCenter, yTopCenter, xLeftCenter, yRectangle, intersection)) {
				// intersection point is in the top left corner
				return lineIntersectsEllipse(x0, y0, intersection.x, intersection.y, xRectangle, yRectangle, arcWidth, arcHeight,
						intersection, lineIteratorIncrement);
			} else if (linesIntersect(x0, y0, x1, y1, xRightCenter, yRectangle, xRightCenter, yTopCenter, intersection)
					|| linesIntersect(x0, y0, x1, y1, xRightCenter, yTopCenter, xRight, yTopCenter, intersection)) {
				// intersection point is in the top right corner
				return lineIntersectsEllipse(x0, y0, intersection.x, intersection.y, xRectangle + width - arcWidth, yRectangle,
						arcWidth, arcHeight, intersection, lineIteratorIncrement);
			}
		} else {
			// the point is within the rectangle
			return false;
		}
		// no edge or corner of the rounded rectangle is crossed
		return false;
	}

	/**
	 * Determine whether a line intersects a diamond shape. If the line intersects, the result of the intersection will be
	 * caught in the intersection argument (if provided). If the intersection is not important, set the intersection
	 * argument to null.
	 * 
	 * @param lineFrom
	 *          the from point of the line
	 * @param lineTo
	 *          the to point of the line
	 * @param rectangle
	 *          the bounding rectangle
	 * @param intersection
	 *          the intersection point if there is one, <code>null</code> if the intersection point is not important
	 * @return <code>true</code> if the line intersects the diamond
	 */
	public static boolean lineIntersectsDiamond(Point lineFrom, Point lineTo, Rectangle rectangle, Point intersection) {
		return lineIntersectsDiamond(lineFrom.x, lineFrom.y, lineTo.x, lineTo.y, rectangle.x, rectangle.y, rectangle.width,
				rectangle.height, intersection);
	}

	/**
	 * Determine whether a line intersects a diamond shape. If the line intersects, the result of the intersection will be
	 * caught in the intersection argument (if provided). If the intersection is not important, set the intersection
	 * argument to null.
	 * 
	 * @param x0
	 *          the from x-coordinate of the line
	 * @param y0
	 *          the from y-coordinate of the line
	 * @param x1
	 *          the to x-coordinate of the line
	 * @param y1
	 *          the to y-coordinate of the line
	 * @param xRectangle
	 *          the x-coordinate of the left edge of the bounding rectangle
	 * @param yRectangle
	 *          the y-coordinate of the top edge of the bounding rectangle
	 * @param width
	 *          the width of the bounding rectangle
	 * @param height
	 *          the height of the bounding rectangle
	 * @param intersection
	 *          the intersection point if there is one, <code>null</code> if the intersection point is not important
	 * @return <code>true</code> if the line intersects the diamond
	 */
	public static boolean lineIntersectsDiamond(int x0, int y0, int x1, int y1, int xRectangle, int yRectangle, int width,
			int height, Point intersection) {
		// The diamond's vertices are the midpoints of the bounding box edges. For example
		// xRectangle=0 and width=10 give xMiddle=5 and xRight=9. All four edges are tested in a
		// fixed order and the first one that hits sets the point, so the point is not necessarily
		// the crossing nearest x0,y0. A segment lying wholly inside the diamond crosses no edge
		// and returns false.
		int xMiddle = xRectangle + width / 2;
		int yMiddle = yRectangle + height / 2;
		int xRight = xRectangle + width - 1;
		int yBottom = yRectangle + height - 1;
		return linesIntersect(x0, y0, x1, y1, xRectangle, yMiddle, xMiddle, yRectangle, intersection)
				|| linesIntersect(x0, y0, x1, y1, xMiddle, yRectangle, xRight, yMiddle, intersection)
				|| linesIntersect(x0, y0, x1, y1, xRight, yMiddle, xMiddle, yBottom, intersection)
				|| linesIntersect(x0, y0, x1, y1, xMiddle, yBottom, xRectangle, yMiddle, intersection);
	}

	/**
	 * Determine whether a line intersects a folder shape. If the line intersects, the result of the intersection will be
	 * caught in the intersection argument (if provided). If the intersection is not important, set the intersection
	 * argument to null.
	 * 
	 * @param lineFrom
	 *          the from point of the line
	 * @param lineTo
	 *          the to point of the line
	 * @param rectangle
	 *          the bounding rectangle
	 * @param tabWidth
	 *          the width of the tab of the folder
	 * @param tabHeight
	 *          the height of the tab of the folder
	 * @param intersection
	 *          the intersection point if there is one, <code>null</code> if the intersection point is not important
	 * @return <code>true</code> if the line intersects the folder
	 */
	public static boolean lineIntersectsFolder(Point lineFrom, Point lineTo, Rectangle rectangle, int tabWidth,
			int tabHeight, Point intersection) {
		return lineIntersectsFolder(lineFrom.x, lineFrom.y, lineTo.x, lineTo.y, rectangle.x, rectangle.y, rectangle.width,
				rectangle.height, tabWidth, tabHeight, intersection);
	}

	/**
	 * Determine whether a line intersects a folder shape. If the line intersects, the result of the intersection will be
	 * caught in the intersection argument (if provided). If the intersection is not important, set the intersection
	 * argument to null.
	 * <p>
	 * The folder is a rectangle with a top-left corner of (x,y) and dimension of (width,height) minus a rectangle with a
	 * top-left corner of (x+tabWidth,y) and dimension of (width-tabWidth,tabHeight).
	 * 
	 * @param x0
	 *          the from x-coordinate of the line
	 * @param y0
	 *          the from y-coordinate of the line
	 * @param x1
	 *          the to x-coordinate of the line
	 * @param y1
	 *          the to y-coordinate of the line
	 * @param xFolder
	 *          the x-coordinate of the left edge of the folder
	 * @param yFolder
	 *          the y-coordinate of the top edge of the folder
	 * @param width
	 *          the width of the folder
	 * @param height
	 *          the height of the folder
	 * @param tabWidth
	 *          the width of the folder tab
	 * @param tabHeight
	 *          the height of the folder tab
	 * @param intersection
	 *          the intersection point if there is one, <code>null</code> if the intersection point is not important
	 * @return <code>true</code> if the line intersects the folder
	 */
	public static boolean lineIntersectsFolder(int x0, int y0, int x1, int y1, int xFolder, int yFolder, int width,
			int height, int tabWidth, int tabHeight, Point intersection) {
		// The same crossing rule as lineIntersectsRectangle, using the folder outline instead of
		// the plain rectangle.
		if (pointInFolder(x0, y0, xFolder, yFolder, width, height, tabWidth, tabHeight)) {
			if (pointInFolder(x1, y1, xFolder, yFolder, width, height, tabWidth, tabHeight)) {
				return false;
			} else if (intersection == null) {
				return true;
			} else {
				// ensure that x0, y0 is not in the folder
				int x = x0;
				int y = y0;
				x0 = x1;
				y0 = y1;
				x1 = x;
				y1 = y;
			}
		} else if (intersection == null && pointInFolder(x1, y1, xFolder, yFolder, width, height, tabWidth, tabHeight)) {
			return true;
		}
		// Outline corners for xFolder=0, width=100, height=60, tabWidth=30 and tabHeight=10: the
		// tab top runs from x=0 to 30 at y=0, the step goes down at x=30 to y=10, the body top
		// runs from 30 to 99 at y=10, the right side is x=99 and the bottom is y=59. xLeftBottom
		// is not reduced by one, matching the notch that pointInFolder excludes from
		// x=xFolder+tabWidth.
		int xLeftBottom = xFolder + tabWidth;
		int yLeftBottom = yFolder + tabHeight;
		int xRightBottom = xFolder + width - 1;
		int yRightBottom = yFolder + height - 1;
		if (x0 >= xFolder && y0 < yFolder) {
			// the point is above the folder
			return linesIntersect(x0, y0, x1, y1, xFolder, yFolder, xLeftBottom, yFolder, intersection)
					|| linesIntersect(x0, y0, x1, y1, xLeftBottom, yFolder, xLeftBottom, yLeftBottom, intersection)
					|| linesIntersect(x0, y0, x1, y1, xLeftBottom, yLeftBottom, xRightBottom, yLeftBottom, intersection)
					|| linesIntersect(x0, y0, x1, y1, xRightBottom, yLeftBottom, xRightBottom, yRightBottom, intersection);
		} else if (x0 > xRightBottom && y0 >= yFolder) {
			// the point is east of the folder
			return linesIntersect(x0, y0, x1, y1, xRightBottom, yLeftBottom, xRightBottom, yRightBottom, intersection)
					|| linesIntersect(x0, y0, x1, y1, xRightBottom, yRightBottom, xFolder, yRightBottom, intersection)
					|| linesIntersect(x0, y0, x1, y1, xLeftBottom, yFolder, xLeftBottom, yLeftBottom, intersection)
					|| linesIntersect(x0, y0, x1, y1, xLeftBottom, yLeftBottom, xRightBottom, yLeftBottom, intersection);
		} else if (x0 <= xRightBottom && y0 > yRightBottom) {
			// the point is south of the folder
			return linesIntersect(x0, y0, x1, y1, xRightBottom, yRightBottom, xFolder, yRightBottom, intersection)
					|| linesIntersect(x0, y0, x1, y1, xFolder, yRightBottom, xFolder, yFolder, intersection);
		} else if (x0 < xFolder && y0 <= yRightBottom) {
			// the point is west of the folder
			return linesIntersect(x0, y0, x1, y1, xFolder, yRightBottom, xFolder, yFolder, intersection)
					|| linesIntersect(x0, y0, x1, y1, xFolder, yFolder, xLeftBottom, yFolder, intersection)
					|| linesIntersect(x0, y0, x1, y1, xLeftBottom, yLeftBottom, xRightBottom, yLeftBottom, intersection);
		} else {
			// the point is within the folder
			return false;
		}
	}

	/**
	 * Determine whether a line intersects a stick-man shape. If the line intersects, the result of the intersection will
	 * be caught in the intersection argument (if provided). If the intersection is not important, set the intersection
	 * argument to null.
	 * 
	 * @param lineFrom
	 *          the from point of the line
	 * @param lineTo
	 *          the to point of the line
	 * @param rectangle
	 *          the rectangle
	 * @param headPercentage
	 *          the percentage of the height of the stick-man that is the diameter of the head
	 * @param legPercentage
	 *          the percentage of the width of the stick-man that is the angle of the legs
	 * @param fontHeight
	 *          the font height of the label of the stick-man
	 * @param intersection
	 *          the intersection point if there is one, <code>null</code> if the intersection point is not important
	 * @return <code>true</code> if the line intersects the stick-man shape
	 */
	public static boolean lineIntersectsStickMan(Point lineFrom, Point lineTo, Rectangle rectangle, int headPercentage,
			int legPercentage, int fontHeight, Point intersection) {
		return lineIntersectsStickMan(lineFrom.x, lineFrom.y, lineTo.x, lineTo.y, rectangle.x, rectangle.y, rectangle.width,
				rectangle.height, headPercentage, legPercentage, fontHeight, intersection);
	}

	/**
	 * Determine whether a line intersects a stick-man shape. If the line intersects, the result of the intersection will
	 * be caught in the intersection argument (if provided). If the intersection is not important, set the intersection
	 * argument to null.
	 * 
	 * @param x0
	 *          the from x-coordinate of the line
	 * @param y0
	 *          the from y-coordinate of the line
	 * @param x1
	 *          the to x-coordinate of the line
	 * @param y1
	 *          the to y-coordinate of the line
	 * @param xRectangle
	 *          the x-coordinate of the left edge of the rectangle
	 * @param yRectangle
	 *          the y-coordinate of the top edge of the rectangle
	 * @param width
	 *          the width of the rectangle
	 * @param height
	 *          the height of the rectangle
	 * @param headPercentage
	 *          the percentage of the height of the stick-man that is the diameter of the head
	 * @param legPercentage
	 *          the percentage of the width of the stick-man that is the angle of the legs
	 * @param fontHeight
	 *          the font height of the label of the stick-man
	 * @param intersection
	 *          the intersection point if there is one, <code>null</code> if the intersection point is not important
	 * @return <code>true</code> if the line intersects the stick-man shape
	 */
	public static boolean lineIntersectsStickMan(int x0, int y0, int x1, int y1, int xRectangle, int yRectangle, int width,
			int height, int headPercentage, int legPercentage, int fontHeight, Point intersection) {
		// fit the stick-man into a 2:3 (width:height) area
		int ratio = width * 3 - height * 2;
		if (ratio < 0) {
			int decrement = height - width * 3 / 2;
			yRectangle += decrement;
			height -= decrement;
		} else if (ratio > 0) {
			int decrement = width - height * 2 / 3;
			xRectangle += decrement / 2;
			width -= decrement;
		}
		// compensate for label font height
		xRectangle -= fontHeight;
		yRectangle -= fontHeight;
		width += fontHeight * 2;
		height += fontHeight * 2;
		return lineIntersectsRectangle(x0, y0, x1, y1, xRectangle, yRectangle, width, height, intersection);
	}

	/**
	 * Determine whether a line intersects an ellipse shape. If the line intersects, the result of the intersection will
	 * be caught in the intersection argument (if provided). If the intersection is not important, set the intersection
	 * argument to null.
	 * 
	 * @param lineFrom
	 *          the from point of the line
	 * @param lineTo
	 *          the to point of the line
	 * @param rectangle
	 *          the rectangle
	 * @param intersection
	 *          the intersection point if there is one, <code>null</code> if the intersection point is not important
	 * @return <code>true</code> if the line intersects the ellipse shape
	 */
	public static boolean lineIntersectsEllipse(Point lineFrom, Point lineTo, Rectangle rectangle, Point intersection) {
		return lineIntersectsEllipse(lineFrom.x, lineFrom.y, lineTo.x, lineTo.y, rectangle.x, rectangle.y, rectangle.width,
				rectangle.height, intersection, DEFAULT_LINE_ITERATOR_INCREMENT);
	}

	/**
	 * Determine whether a line intersects an ellipse shape. If the line intersects, the result of the intersection will
	 * be caught in the intersection argument (if provided). If the intersection is not important, set the intersection
	 * argument to null.
	 * 
	 * @param x0
	 *          the from x-coordinate of the line
	 * @param y0
	 *          the from y-coordinate of the line
	 * @param x1
	 *          the to x-coordinate of the line
	 * @param y1
	 *          the to y-coordinate of the line
	 * @param xRectangle
	 *          the x-coordinate of the left edge of the rectangle
	 * @param yRectangle
	 *          the y-coordinate of the top edge of the rectangle
	 * @param width
	 *          the width of the rectangle
	 * @param height
	 *          the height of the rectangle
	 * @param intersection
	 *          the intersection point if there is one, <code>null</code> if the intersection point is not important
	 * @param lineIteratorIncrement
	 *          the increment for the path iterator
	 * @return <code>true</code> if the line intersects the ellipse shape
	 */
	public static boolean lineIntersectsEllipse(int x0, int y0, int x1, int y1, int xRectangle, int yRectangle, int width,
			int height, Point intersection, int lineIteratorIncrement) {
		Ellipse2D ellipse = new Ellipse2D.Double(xRectangle, yRectangle, width, height);
		if (intersection == null) {
			intersection = new Point();
		}
		// From here on intersection is not null, because a null one has been replaced by a local point.
		if (ellipse.contains(x0, y0)) {
			if (ellipse.contains(x1, y1)) {
				return false;
			}
			// ensure that x0, y0 is not in the ellipse
			int x = x0;
			int y = y0;
			x0 = x1;
			y0 = y1;
			x1 = x;
			y1 = y;
		}
		// the line ends at the center of the ellipse, so calculate the intersection directly
		if (x1 == xRectangle + width / 2 && y1 == yRectangle + height / 2) {
			int size = width * height / 2;
			double angle = Math.atan2((y0 - y1) * width, (x0 - x1) * height);
			intersection.setLocation(x1 + size * Math.cos(angle) / height, y1 + size * Math.sin(angle) / width);
			return true;
		}
		// check for intersection with the bounding rectangle first because it is less costly
		// if the starting or ending point is outside the bounding rectangle, the endpoints can be moved onto its edges
		if (!pointInRectangle(x0, y0, xRectangle, yRectangle, width, height)
				&& lineIntersectsRectangle(x0, y0, x1, y1, xRectangle, yRectangle, width, height, intersection)) {
			x0 = intersection.x;
			y0 = intersection.y;
		}
		if (!pointInRectangle(x1, y1, xRectangle, yRectangle, width, height)
				&& lineIntersectsRectangle(x1, y1, x0, y0, xRectangle, yRectangle, width, height, intersection)) {
			x1 = intersection.x;
			y1 = intersection.y;
		}
		// iterate through the line until the current point is in the ellipse
		PathIterator pathIterator = new IncrementalPathIterator(
				new Line2D.Double(x0, y0, x1, y1).getPathIterator(null), lineIteratorIncrement);
		double[] coordinates = new double[2];
		double xIntersection = x0;
		double yIntersection = y0;
		// The walk reports the last sampled point outside the ellipse before the first one inside
		// it, so the accuracy depends on lineIteratorIncrement.
		while (!pathIterator.isDone()) {
			// get the current segment from the line
			int type = pathIterator.currentSegment(coordinates);
			if (type == PathIterator.SEG_MOVETO || type == PathIterator.SEG_LINETO) {
				if (ellipse.contains(coordinates[0], coordinates[1])) {
					// since the last point is not in the ellipse, and the current point is in the ellipse, there is an
					// intersection
					intersection.setLocation(xIntersection, yIntersection);
					return true;
				} else {
					xIntersection = coordinates[0];
					yIntersection = coordinates[1];
				}
			}
			pathIterator.next();
		}
		return false;
	}

	/**
	 * Empty constructor to prevent instances of this class from being created.
	 */
	protected IntersectionHelper() {
		// to prevent instances of this class from being created
	}
}
