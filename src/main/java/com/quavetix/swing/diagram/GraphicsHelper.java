/*
 * Static helpers that draw diagram shapes on AWT Graphics (solid, dashed, filled and bevelled
 * lines, rectangles, diamonds, folders, arcs, ellipses, rounded rectangles and stick figures),
 * plus small geometry utilities. Thick outlines are built from drawLine and drawArc, which put the
 * extra width on the right-hand side of the direction of travel in screen coordinates, so shapes
 * trace their edges clockwise to keep that width inside. A dashed shape passes one DashManager to
 * every edge in turn, and a dash cut off at the end of one edge is carried into the next, so the
 * pattern runs on round corners. Ellipse arc-length estimates size the dashes and widen arcs too
 * short for their thickness.
 */
package com.quavetix.swing.diagram;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.geom.CubicCurve2D;
import java.awt.geom.Line2D;
import java.awt.geom.QuadCurve2D;
import java.io.Serializable;
import java.util.logging.Logger;

public abstract class GraphicsHelper {
	
	private final static Logger LOGGER = Logger.getLogger(GraphicsHelper.class.getName());

	/**
	 * Splits a run of path segments into alternating on and off pieces of m_dashLength pixels,
	 * carrying a dash cut short at one segment's end into the next segment. Call
	 * calculateDashLengths once per segment, then walk the pieces: either drawNextDash for each in
	 * order, or drawFirstDash and drawLastDash for the partial ends and drawNextDash for the full
	 * ones between, as the diagonal branch of drawDashedLine and drawDashedArc do. Piece i of a
	 * segment is on when i is even and m_drawEvenDash is true, or i is odd and it is false.
	 */
	public static class DashManager implements Serializable {

		/**
		 * Length in pixels of each full dash and each gap; zero makes calculateDashLengths return
		 * without changing any state.
		 */
		private int m_dashLength;

		/**
		 * On/off state that the next segment's first piece takes; starting as true means the first
		 * segment measured opens with a drawn dash.
		 */
		private boolean m_carryOverDrawEvenDash = true;

		/**
		 * Pixels of a dash cut off at the end of the previous segment that the next segment must
		 * finish before a new dash begins; zero means the next segment starts on a dash boundary.
		 */
		private int m_carryOverLength;

		/**
		 * On/off state of piece 0, and so of every even-indexed piece, in the current segment.
		 */
		private boolean m_drawEvenDash;

		/**
		 * Length of the leading piece that finishes the carried-over dash, or 0 when the segment
		 * starts on a dash boundary.
		 */
		private int m_firstDashLength;

		/**
		 * Length of the trailing piece cut short by the segment's end, or 0 when the segment ends
		 * on a dash boundary.
		 */
		private int m_lastDashLength;

		/**
		 * Number of pieces in the current segment, partial pieces included.
		 */
		private int m_dashCount;

		/**
		 * Cursor over the pieces: the index of the piece that drawNextDash consumes next.
		 */
		private int m_nextDashIndex;

		public DashManager(int dashLength) {
			if (dashLength < 0) {
				throw new IllegalArgumentException("Dash length must not be negative: " + dashLength);
			}

			m_dashLength = dashLength;
		}

		public final int getDashLength() {
			return m_dashLength;
		}

		/**
		 * Splits a segment of length pixels into pieces, taking up any carried-over dash first,
		 * and stores the carry-over for the next call. With dash length 5, a first call with
		 * length 12 gives pieces 5, 5, 2 and carries 3; a following call with length 10 gives 3,
		 * 5, 2 (a leading 3, one full dash, a trailing 2) and carries 3 again. The cursor is reset
		 * at the end, so pieces from an earlier call can no longer be walked.
		 */
		public void calculateDashLengths(int length) {
			if (length < 0) {
				throw new IllegalArgumentException("Length must not be negative: " + length);
			}
			else if (m_dashLength == 0) {
				return;
			}

			// The current segment opens in whatever state the previous call left for it.
			m_drawEvenDash = m_carryOverDrawEvenDash;

			// No carry-over: the segment starts on a boundary, so only the tail can be partial. A
			// zero length gives no pieces at all.
			if (m_carryOverLength == 0) {
				m_firstDashLength = 0;
				m_lastDashLength = length % m_dashLength;
				m_dashCount = (length / m_dashLength) + ((m_lastDashLength == 0) ? 0 : 1);

				if (m_lastDashLength == 0) {
					// Ends exactly on a boundary: the next segment starts a fresh dash, which has
					// piece 0's state when the count is even and the opposite state when it is
					// odd.
					m_carryOverDrawEvenDash = (m_dashCount % 2 == 0) ? m_drawEvenDash : !m_drawEvenDash;
				}
				else {
					// Ends mid-dash: the next segment continues the last piece, index dashCount -
					// 1, and keeps that piece's state, which is the opposite of piece 0's when the
					// count is even. The rest of the cut dash becomes the carry-over.
					m_carryOverDrawEvenDash = (m_dashCount % 2 == 0) ? !m_drawEvenDash : m_drawEvenDash;
					m_carryOverLength = m_dashLength - m_lastDashLength;
				}
			}
			else if (m_carryOverLength <= length) {
				m_firstDashLength = m_carryOverLength;
				m_lastDashLength = (length - m_carryOverLength) % m_dashLength;
				m_dashCount = 1 + ((length - m_carryOverLength) / m_dashLength) + ((m_lastDashLength == 0) ? 0 : 1);

				if (m_lastDashLength == 0) {
					// Piece 0 here is the carried-over dash, so the same parity rule applies; the
					// carry-over is cleared because the tail ends exactly on a boundary.
					m_carryOverDrawEvenDash = (m_dashCount % 2 == 0) ? m_drawEvenDash : !m_drawEvenDash;
					m_carryOverLength = 0;
				}
				else {
					m_carryOverDrawEvenDash = (m_dashCount % 2 == 0) ? !m_drawEvenDash : m_drawEvenDash;
					m_carryOverLength = m_dashLength - m_lastDashLength;
				}
			}
			else {
				// The carried-over dash is longer than the whole segment, so the segment is a
				// single piece in the carried state and the carry-over shrinks by length. For
				// example, a carry-over of 4 and a length of 3 give one piece of 3 and leave a
				// carry-over of 1.
				m_firstDashLength = length;
				m_lastDashLength = 0;
				m_dashCount = 1;
				m_carryOverDrawEvenDash = m_drawEvenDash;
				m_carryOverLength -= length;
			}

			m_nextDashIndex = 0;
		}

		public final int getDashCount() {
			return m_dashCount;
		}

		/**
		 * Counts only the full-length pieces; the diagonal branch of drawDashedLine divides the
		 * middle stretch of a line among this many dashes.
		 */
		public int getDashCountExcludingFirstAndLast() {
			return m_dashCount - ((m_firstDashLength == 0) ? 0 : 1) - ((m_lastDashLength == 0) ? 0 : 1);
		}

		public boolean hasFirstDash() {
			return m_firstDashLength != 0;
		}

		public boolean hasNextDash() {
			return m_nextDashIndex < m_dashCount;
		}

		public boolean hasLastDash() {
			return m_lastDashLength != 0;
		}

		public int firstDashLength() {
			return m_firstDashLength;
		}

		/**
		 * Returns the length of the piece at the cursor without advancing it, so callers read it
		 * before calling drawNextDash. Index 0 gives the leading partial if there is one, the
		 * final index gives the trailing partial if there is one, and every other index gives a
		 * full dash.
		 */
		public int nextDashLength() {
			if (m_nextDashIndex == m_dashCount) {
				throw new IllegalStateException("No next dash");
			}

			return (m_nextDashIndex == 0 && m_firstDashLength != 0) ? m_firstDashLength
					: (m_nextDashIndex == m_dashCount - 1 && m_lastDashLength != 0) ? m_lastDashLength : m_dashLength;
		}

		public int lastDashLength() {
			return m_lastDashLength;
		}

		/**
		 * Consumes the leading partial piece by moving the cursor to 1 and returns whether it is
		 * on; with no leading piece it leaves the cursor alone and returns false.
		 */
		public boolean drawFirstDash() {
			if (m_firstDashLength != 0) {
				m_nextDashIndex = 1;
				return m_drawEvenDash;
			}
			else {
				return false;
			}
		}

		/**
		 * Moves past the piece at the cursor and returns whether that piece is drawn: after the
		 * increment the cursor is odd for an even-indexed piece, which takes m_drawEvenDash.
		 */
		public boolean drawNextDash() {
			if (m_nextDashIndex == m_dashCount) {
				throw new IllegalStateException("No next dash");
			}

			m_nextDashIndex++;
			return (m_nextDashIndex % 2 == 0) ? !m_drawEvenDash : m_drawEvenDash;
		}

		/**
		 * Tells whether the trailing partial piece is on without moving the cursor, so the tail
		 * can be handled out of order while the middle pieces are walked afterwards. The answer
		 * stays valid after the walk, and the shape methods use it after each edge to decide
		 * whether to paint the corner.
		 */
		public boolean drawLastDash() {
			return m_lastDashLength != 0 && ((m_dashCount % 2 == 0) ? !m_drawEvenDash : m_drawEvenDash);
		}

		@Override
		public String toString() {
			return getClass().getName() + "[dashLength=" + m_dashLength +
					",carryOverDrawEvenDash=" + m_carryOverDrawEvenDash +
					",carryOverLength=" + m_carryOverLength +
					",drawEvenDash=" + m_drawEvenDash +
					",firstDashLength=" + m_firstDashLength +
					",lastDashLength=" + m_lastDashLength +
					",dashCount=" + m_dashCount +
					",nextDashIndex=" + m_nextDashIndex +
					']';
		}

	}

	/**
	 * Zero-length arrays available to subclasses, so they can return an empty result without
	 * allocating a new array.
	 */
	protected static final Point[] EMPTY_POINTS = new Point[0];

	protected static final Rectangle EMPTY_RECTANGLE = new Rectangle();

	protected static final Rectangle[] EMPTY_RECTANGLES = new Rectangle[0];

	/**
	 * Draws a line lineThickness pixels wide that includes both end points, with the extra width
	 * on the right of travel in screen coordinates: rightward lines grow down, downward lines grow
	 * left, leftward lines grow up and upward lines grow right. Shapes trace their edges clockwise
	 * with this method so that the width falls inside the shape.
	 */
	public static void drawLine(Graphics graphics, int x1, int y1, int x2, int y2, int lineThickness) {
		if (graphics == null) {
			throw new NullPointerException("Graphics required");
		}
		else if (lineThickness < 0) {
			throw new IllegalArgumentException("Line thickness must not be negative: " + lineThickness);
		}

		// Zero thickness draws nothing, and a thickness of one is left to Graphics.drawLine.
		if (lineThickness == 0) {
			return;
		}
		else if (lineThickness == 1) {
			graphics.drawLine(x1, y1, x2, y2);
		}
		else if (x1 == x2) {
			if (y1 == y2) {
				// A single point becomes a square as wide as the thickness.
				graphics.fillRect(x1, y1, lineThickness, lineThickness);
			}
			else if (y1 < y2) {
				// Downward: the band sits to the left of x1 and ends at x1. Math.max keeps a line
				// shorter than its thickness a full square, so y1 = 0, y2 = 1 with thickness 4
				// gives a height of 4 rather than 2.
				graphics.fillRect(x1 - lineThickness + 1, y1, lineThickness, Math.max((y2 - y1) + 1, lineThickness));
			}
			else {
				// Upward: the band starts at x1, grows to the right and is filled from the upper
				// end, y2.
				graphics.fillRect(x1, y2, lineThickness, Math.max((y1 - y2) + 1, lineThickness));
			}
		}
		else if (y1 == y2) {
			if (x1 < x2) {
				// Rightward: the band grows down from y1.
				graphics.fillRect(x1, y1, Math.max((x2 - x1) + 1, lineThickness), lineThickness);
			}
			else {
				// Leftward: the band ends at y1 and grows up, filled from the left end, x2.
				graphics.fillRect(x2, y1 - lineThickness + 1, Math.max((x1 - x2) + 1, lineThickness), lineThickness);
			}
		}
		else {
			// Diagonal: the lengths are inclusive pixel counts, so (0,0) to (3,4) gives 4 by 5 and
			// a Euclidean length of about 6.40.
			int
					xLength = ((x1 <= x2) ? (x2 - x1) : (x1 - x2)) + 1,
					yLength = ((y1 <= y2) ? (y2 - y1) : (y1 - y2)) + 1;
			double length = Math.sqrt(xLength * xLength + yLength * yLength);
			// The thickness is split in proportion to the line's direction: in that example, with
			// thickness 2, the components are (int)(8 / 6.40) and (int)(10 / 6.40), both 1. The
			// increments take the signs of the line's direction.
			int
					lineThicknessXLength = (int) (lineThickness * xLength / length),
					lineThicknessYLength = (int) (lineThickness * yLength / length),
					lineThicknessXIncrement = (x1 <= x2) ? lineThicknessXLength : -lineThicknessXLength,
					lineThicknessYIncrement = (y1 <= y2) ? lineThicknessYLength : -lineThicknessYLength;

			// A line shorter than its thickness is stretched along its own direction to about the
			// thickness, so it still shows as a patch rather than a sliver; (0,0) to (1,1) with
			// thickness 4 moves the end point to (2,2).
			if (length < lineThickness) {
				x2 = x1 + lineThicknessXIncrement;
				y2 = y1 + lineThicknessYIncrement;
			}

			// The parallelogram's far side is offset by (-yIncrement, +xIncrement), a quarter turn
			// clockwise on screen, which puts the width on the right of travel; the worked example
			// gives (0,0), (3,4), (2,5) and (-1,1).
			final int[]
					xPoints = {x1, x2, x2 - lineThicknessYIncrement, x1 - lineThicknessYIncrement},
					yPoints = {y1, y2, y2 + lineThicknessXIncrement, y1 + lineThicknessXIncrement};
			graphics.fillPolygon(xPoints, yPoints, 4);
			// Drawing the outline as well paints the boundary pixels that the fill alone may leave
			// out.
			graphics.drawPolygon(xPoints, yPoints, 4);
		}
	}

	/**
	 * Draws a dashed line whose pieces come from dashManager, continuing whatever pattern the
	 * previous call on the same manager left. A dash length below the thickness gives a solid line
	 * without touching the manager. In the horizontal and vertical cases, on-pieces shorter than
	 * the thickness are skipped.
	 */
	public static void drawDashedLine(Graphics graphics, int x1, int y1, int x2, int y2, int lineThickness, DashManager dashManager) {
		if (graphics == null) {
			throw new NullPointerException("Graphics required");
		}
		else if (lineThickness < 0) {
			throw new IllegalArgumentException("Line thickness must not be negative: " + lineThickness);
		}
		else if (dashManager == null) {
			throw new NullPointerException("Dash manager required");
		}

		if (lineThickness == 0) {
			return;
		}
		else if (dashManager.getDashLength() < lineThickness) {
			drawLine(graphics, x1, y1, x2, y2, lineThickness);
		}
		else if (x1 == x2) {
			// Vertical: yLength counts both end points, so y1 = 0 to y2 = 11 is 12 pixels; with
			// dash length 5 and no carry-over the pieces are 5, 5 and 2, covering rows 0-4 (on),
			// 5-9 (off) and 10-11 (on).
			final int yIncrementSign = (y1 <= y2) ? 1 : -1;
			final int yLength = ((yIncrementSign == 1) ? (y2 - y1) : (y1 - y2)) + 1;

			dashManager.calculateDashLengths(yLength);

			// Each pass reads a piece's length, then consumes it; the drawn dash ends one pixel
			// before the next piece starts, so neighbouring pieces do not overlap.
			for (int i = dashManager.getDashCount(); i > 0; i--) {
				final int dashYLength = dashManager.nextDashLength();

				if (dashManager.drawNextDash() && dashYLength >= lineThickness) {
					drawLine(graphics, x1, y1, x1, y1 + dashYLength * yIncrementSign - yIncrementSign, lineThickness);
				}

				// Move past the piece whether or not it was drawn, so gaps take their share of the
				// line too.
				y1 += dashYLength * yIncrementSign;
			}
		}
		else if (y1 == y2) {
			// Horizontal: the same walk, along x.
			final int xIncrementSign = (x1 <= x2) ? 1 : -1;
			final int xLength = ((xIncrementSign == 1) ? (x2 - x1) : (x1 - x2)) + 1;

			dashManager.calculateDashLengths(xLength);

			for (int i = dashManager.getDashCount(); i > 0; i--) {
				final int dashXLength = dashManager.nextDashLength();

				if (dashManager.drawNextDash() && dashXLength >= lineThickness) {
					drawLine(graphics, x1, y1, x1 + dashXLength * xIncrementSign - xIncrementSign, y1, lineThickness);
				}

				x1 += dashXLength * xIncrementSign;
			}
		}
		else {
			// Diagonal: the pattern is measured along the truncated Euclidean length; the leading
			// and trailing partial pieces are placed at the two ends and the full dashes are
			// spread evenly over what is left between them.
			int
					xIncrementSign = (x1 <= x2) ? 1 : -1,
					yIncrementSign = (y1 <= y2) ? 1 : -1,
					xLength = ((xIncrementSign == 1) ? (x2 - x1) : (x1 - x2)) + 1,
					yLength = ((yIncrementSign == 1) ? (y2 - y1) : (y1 - y2)) + 1;
			double length = Math.sqrt(xLength * xLength + yLength * yLength);

			dashManager.calculateDashLengths((int) length);

			// The leading piece finishes the dash carried over from the previous call and starts
			// at (x1, y1); its x and y extents are its length scaled by the line's slope, and the
			// start point and remaining lengths move past it.
			if (dashManager.hasFirstDash()) {
				final int dashLength = dashManager.firstDashLength();
				final int
						dashXLength = (int) (dashLength * xLength / length),
						dashYLength = (int) (dashLength * yLength / length);

				if (dashManager.drawFirstDash() && dashLength >= lineThickness) {
					drawLine(graphics, x1, y1, x1 + dashXLength * xIncrementSign, y1 + dashYLength * yIncrementSign, lineThickness);
				}

				x1 += dashXLength * xIncrementSign;
				y1 += dashYLength * yIncrementSign;
				length -= dashLength;
				xLength -= dashXLength;
				yLength -= dashYLength;
			}

			// The trailing piece is anchored at (x2, y2) and runs back toward the start;
			// drawLastDash leaves the cursor unchanged, so the middle walk below still gets the
			// right parity.
			if (dashManager.hasLastDash()) {
				final int dashLength = dashManager.lastDashLength();
				final int
						dashXLength = (int) (dashLength * xLength / length),
						dashYLength = (int) (dashLength * yLength / length);

				if (dashManager.drawLastDash() && dashLength >= lineThickness) {
					drawLine(graphics, x2 - dashXLength * xIncrementSign, y2 - dashYLength * yIncrementSign, x2, y2, lineThickness);
				}

				length -= dashLength;
				xLength -= dashXLength;
				yLength -= dashYLength;
			}

			final int dashCountExcludingFirstAndLast = dashManager.getDashCountExcludingFirstAndLast();

			if (dashCountExcludingFirstAndLast > 0) {
				// Each full dash spans an equal share of the remaining x and y extents, and start
				// points use xLength * i / count so rounding errors do not build up: 10 remaining
				// x pixels over 3 dashes start at offsets 0, 3 and 6, each 3 wide.
				int xOffset = (xLength / dashCountExcludingFirstAndLast) * xIncrementSign;
				int yOffset =  (yLength / dashCountExcludingFirstAndLast) * yIncrementSign;

				for (int i = 0; i < dashCountExcludingFirstAndLast; i++) {
					// drawNextDash also advances the cursor over gaps, so on and off pieces keep
					// alternating.
					if (dashManager.drawNextDash()) {
						final int
								x = x1 + ((xLength * i / dashCountExcludingFirstAndLast) * xIncrementSign),
								y = y1 + ((yLength * i / dashCountExcludingFirstAndLast) * yIncrementSign);
						drawLine(graphics, x, y, x + xOffset, y + yOffset, lineThickness);
					}
				}
			}
		}
	}

	/**
	 * Draws a quadratic curve from (x0, y0) to (x2, y2) with control point (x1, y1). Thicker
	 * curves temporarily swap in a BasicStroke of that width, which centres the width on the path,
	 * unlike drawLine, and then put the caller's stroke back.
	 */
	public static void drawQuadCurve(Graphics2D graphics, int x0, int y0, int x1, int y1, int x2, int y2, int lineThickness) {
		if (graphics == null) {
			throw new NullPointerException("Graphics required");
		}
		else if (lineThickness < 0) {
			throw new IllegalArgumentException("Line thickness must not be negative: " + lineThickness);
		}

		if (lineThickness == 0) {
			return;
		}
		else if (lineThickness == 1) {
			graphics.draw(new QuadCurve2D.Float(x0, y0, x1, y1, x2, y2));
		}
		else {
			final Stroke oldStroke = graphics.getStroke();
			graphics.setStroke(new BasicStroke(lineThickness));
			graphics.draw(new QuadCurve2D.Float(x0, y0, x1, y1, x2, y2));
			graphics.setStroke(oldStroke);
		}
	}

	/**
	 * Draws a cubic curve from (x0, y0) to (x3, y3) with control points (x1, y1) and (x2, y2),
	 * swapping and restoring the stroke for thick lines as drawQuadCurve does.
	 */
	public static void drawCubicCurve(Graphics2D graphics, int x0, int y0, int x1, int y1, int x2, int y2, int x3, int y3, int lineThickness) {
		if (graphics == null) {
			throw new NullPointerException("Graphics required");
		}
		else if (lineThickness < 0) {
			throw new IllegalArgumentException("Line thickness must not be negative: " + lineThickness);
		}

		if (lineThickness == 0) {
			return;
		}
		else if (lineThickness == 1) {
			graphics.draw(new CubicCurve2D.Float(x0, y0, x1, y1, x2, y2, x3, y3));
		}
		else {
			final Stroke oldStroke = graphics.getStroke();
			graphics.setStroke(new BasicStroke(lineThickness));
			graphics.draw(new CubicCurve2D.Float(x0, y0, x1, y1, x2, y2, x3, y3));
			graphics.setStroke(oldStroke);
		}
	}

	/**
	 * Outlines the box x..x+width-1 by y..y+height-1 with the thickness inside it. A box no more
	 * than twice the thickness in either direction, which would leave no hole, gets only a
	 * thickness-sized square at its top-left corner.
	 */
	public static void drawRectangle(Graphics graphics, int x, int y, int width, int height, int lineThickness) {
		if (graphics == null) {
			throw new NullPointerException("Graphics required");
		}
		else if (lineThickness < 0) {
			throw new IllegalArgumentException("Line thickness must not be negative: " + lineThickness);
		}

		if (width <= 0 || height <= 0 || lineThickness == 0) {
			return;
		}
		else if (width <= lineThickness * 2 || height <= lineThickness * 2) {
			graphics.fillRect(x, y, lineThickness, lineThickness);
		}
		else {
			final int
					lastX = x + width - 1,
					lastY = y + height - 1;
			final int t = lineThickness;

			// Edges run clockwise so drawLine's width lands inside, and each edge after the first
			// starts a thickness past the previous corner so no corner is painted twice. For 0,0,
			// 10 by 8, thickness 2: the top covers rows 0-1, the right columns 8-9 of rows 2-7,
			// the bottom columns 0-7 of rows 6-7 and the left columns 0-1 of rows 2-5.
			drawLine(graphics, x, y, lastX, y, t);
			drawLine(graphics, lastX, y + t, lastX, lastY, t);
			drawLine(graphics, lastX - t, lastY, x, lastY, t);
			drawLine(graphics, x, lastY - t, x, y + t, t);
		}
	}

	/**
	 * Outlines the same box as drawRectangle with dashes, walking the four edges clockwise on one
	 * manager so the pattern carries round the corners. After each of the first three edges, an on
	 * trailing piece gets its corner square filled, so a dash that wraps a corner shows even when
	 * its tail was too short for drawDashedLine to draw. A dash length below the thickness gives a
	 * solid outline.
	 */
	public static void drawDashedRectangle(Graphics graphics, int x, int y, int width, int height, int lineThickness, DashManager dashManager) {
		if (graphics == null) {
			throw new NullPointerException("Graphics required");
		}
		else if (lineThickness < 0) {
			throw new IllegalArgumentException("Line thickness must not be negative: " + lineThickness);
		}
		else if (dashManager == null) {
			throw new NullPointerException("Dash manager required");
		}

		if (width <= 0 || height <= 0 || lineThickness == 0) {
			return;
		}
		else if (width <= lineThickness || height <= lineThickness) {
			graphics.fillRect(x, y, lineThickness, lineThickness);
		}
		else if (dashManager.getDashLength() < lineThickness) {
			drawRectangle(graphics, x, y, width, height, lineThickness);
		}
		else {
			final int
					lastX = x + width - 1,
					lastY = y + height - 1;
			final int t = lineThickness;

			drawDashedLine(graphics, x, y, lastX, y, t, dashManager);
			if (dashManager.drawLastDash()) {
				// Top-right corner square: the right edge starts a thickness lower, so this square
				// joins the wrapped dash to it.
				graphics.fillRect(x + width - t, y, lineThickness, lineThickness);
			}
			drawDashedLine(graphics, lastX, y + t, lastX, lastY, t, dashManager);
			if (dashManager.drawLastDash()) {
				graphics.fillRect(x + width - t, y + height - t, lineThickness, lineThickness);
			}
			drawDashedLine(graphics, lastX - t, lastY, x, lastY, t, dashManager);
			if (dashManager.drawLastDash()) {
				graphics.fillRect(x, y + height - t, lineThickness, lineThickness);
			}
			drawDashedLine(graphics, x, lastY - t, x, y + t, t, dashManager);
		}
	}

	/**
	 * Fills only non-empty boxes, so a zero or negative width or height paints nothing.
	 */
	public static void fillRectangle(Graphics graphics, int x, int y, int width, int height) {
		if (graphics == null) {
			throw new NullPointerException("Graphics required");
		}

		if (width > 0 && height > 0) {
			graphics.fillRect(x, y, width, height);
		}
	}

	/**
	 * Outlines a diamond whose four vertices are thickness-wide flats: midX..lastMidX at the top
	 * and bottom, midY..lastMidY at the left and right. For x = 0, width 21 and thickness 3, midX
	 * is 9 and lastMidX is 11, centring the 3-pixel flat.
	 */
	public static void drawDiamond(Graphics graphics, int x, int y, int width, int height, int lineThickness) {
		if (graphics == null) {
			throw new NullPointerException("Graphics required");
		}
		else if (lineThickness < 0) {
			throw new IllegalArgumentException("Line thickness must not be negative: " + lineThickness);
		}

		if (width <= 0 || height <= 0 || lineThickness == 0) {
			return;
		}
		else if (width <= lineThickness || height <= lineThickness) {
			graphics.fillRect(x, y, lineThickness, lineThickness);
		}
		else {
			final int
					midX = x + (width - lineThickness) / 2,
					lastMidX = midX + lineThickness - 1,
					lastX = x + width - 1,
					midY = y + (height - lineThickness) / 2,
					lastMidY = midY + lineThickness - 1,
					lastY = y + height - 1;

			// Edges run clockwise from the left vertex so that the width falls inside.
			drawLine(graphics, x, midY, midX, y, lineThickness);
			drawLine(graphics, lastMidX, y, lastX, midY, lineThickness);
			drawLine(graphics, lastX, lastMidY, lastMidX, lastY, lineThickness);
			drawLine(graphics, midX, lastY, x, lastMidY, lineThickness);

			// Thicker lines also get a square at each vertex, filling in where two slanted bands
			// meet.
			if (lineThickness > 2) {
				graphics.fillRect(x, midY, lineThickness, lineThickness);
				graphics.fillRect(midX, y, lineThickness, lineThickness);
				graphics.fillRect(x + width - lineThickness, midY, lineThickness, lineThickness);
				graphics.fillRect(midX, y + height - lineThickness, lineThickness, lineThickness);
			}
		}
	}

	/**
	 * Dashed diamond with the same geometry as drawDiamond: the four edges run clockwise on one
	 * manager, and after each of the first three a vertex square is filled when the trailing piece
	 * is on. The smallest boxes get one square, and a dash length below the thickness gives a
	 * solid outline.
	 */
	public static void drawDashedDiamond(Graphics graphics, int x, int y, int width, int height, int lineThickness, DashManager dashManager) {
		if (graphics == null) {
			throw new NullPointerException("Graphics required");
		}
		else if (lineThickness < 0) {
			throw new IllegalArgumentException("Line thickness must not be negative: " + lineThickness);
		}
		else if (dashManager == null) {
			throw new NullPointerException("Dash manager required");
		}

		if (width <= 0 || height <= 0 || lineThickness == 0) {
			return;
		}
		else if (width <= lineThickness || height <= lineThickness) {
			graphics.fillRect(x, y, lineThickness, lineThickness);
		}
		else if (dashManager.getDashLength() < lineThickness) {
			drawDiamond(graphics, x, y, width, height, lineThickness);
		}
		else {
			final int
					midX = x + (width - lineThickness) / 2,
					lastMidX = midX + lineThickness - 1,
					lastX = x + width - 1,
					midY = y + (height - lineThickness) / 2,
					lastMidY = midY + lineThickness - 1,
					lastY = y + height - 1;

			drawDashedLine(graphics, x, midY, midX, y, lineThickness, dashManager);
			if (dashManager.drawLastDash()) {
				graphics.fillRect(midX, y, lineThickness, lineThickness);
			}
			drawDashedLine(graphics, lastMidX, y, lastX, midY, lineThickness, dashManager);
			if (dashManager.drawLastDash()) {
				graphics.fillRect(x + width - lineThickness, midY, lineThickness, lineThickness);
			}
			drawDashedLine(graphics, lastX, lastMidY, lastMidX, lastY, lineThickness, dashManager);
			if (dashManager.drawLastDash()) {
				graphics.fillRect(midX, y + height - lineThickness, lineThickness, lineThickness);
			}
			drawDashedLine(graphics, midX, lastY, x, lastMidY, lineThickness, dashManager);
		}
	}

	/**
	 * Fills the diamond as an octagon whose top, bottom, left and right sides are the same
	 * thickness-wide flats that drawDiamond uses, so the fill matches the outline's vertices; a
	 * box no larger than the thickness is filled as a plain rectangle.
	 */
	public static void fillDiamond(Graphics graphics, int x, int y, int width, int height, int lineThickness) {
		if (graphics == null) {
			throw new NullPointerException("Graphics required");
		}
		else if (lineThickness < 0) {
			throw new IllegalArgumentException("Line thickness must not be negative: " + lineThickness);
		}

		if (width <= 0 || height <= 0 || lineThickness == 0) {
			return;
		}
		else if (width <= lineThickness || height <= lineThickness) {
			graphics.fillRect(x, y, width, height);
		}
		else {
			final int
					midX = x + (width - lineThickness) / 2,
					lastMidX = midX + lineThickness - 1,
					lastX = x + width - 1,
					midY = y + (height - lineThickness) / 2,
					lastMidY = midY + lineThickness - 1,
					lastY = y + height - 1;
			final int[]
					xPoints = {x, midX, lastMidX, lastX, lastX, lastMidX, midX, x},
					yPoints = {midY, y, y, midY, lastMidY, lastY, lastY, lastMidY};
			graphics.fillPolygon(xPoints, yPoints, 8);
			graphics.drawPolygon(xPoints, yPoints, 8);
		}
	}

	/**
	 * Outlines a folder: a tabWidth by tabHeight tab at the top-left above a body that spans the
	 * full width. The path runs clockwise, across the tab top, down the tab's right side, along
	 * the body top to the right edge, down, back along the bottom and up the left side, so the
	 * width stays inside.
	 */
	public static void drawFolder(Graphics graphics, int x, int y, int width, int height, int lineThickness, int tabWidth, int tabHeight) {
		if (graphics == null) {
			throw new NullPointerException("Graphics required");
		}
		else if (lineThickness < 0) {
			throw new IllegalArgumentException("Line thickness must not be negative: " + lineThickness);
		}

		if (width <= 0 || height <= 0 || lineThickness == 0) {
			return;
		}
		else if (width <= lineThickness * 2 || height <= lineThickness * 2) {
			graphics.fillRect(x, y, lineThickness, lineThickness);
		}
		else {
			final int
					cornerX = x + tabWidth - 1,
					cornerY = y + tabHeight - 1,
					lastX = x + width - 1,
					lastY = y + height - 1;
			final int t = lineThickness;

			drawLine(graphics, x, y, cornerX, y, t);
			drawLine(graphics, cornerX, y + t, cornerX, cornerY + t, t);
			// The body's top edge starts one pixel right of and below the tab's corner, just
			// outside the tab, and the tab's right side reaches a thickness further down to meet
			// it.
			drawLine(graphics, cornerX + 1, cornerY + 1, lastX, cornerY + 1, t);
			drawLine(graphics, lastX, cornerY + t, lastX, lastY, t);
			drawLine(graphics, lastX - t, lastY, x, lastY, t);
			drawLine(graphics, x, lastY - t, x, y + t, t);
		}
	}

	/**
	 * Dashed form of drawFolder's six-edge path on one manager, so the pattern continues along the
	 * whole outline; drawDashedLine checks the manager and, edge by edge, falls back to solid
	 * lines when the dash length is below the thickness.
	 */
	public static void drawDashedFolder(Graphics graphics, int x, int y, int width, int height, int lineThickness, int tabWidth, int tabHeight, DashManager dashManager) {
		if (graphics == null) {
			throw new NullPointerException("Graphics required");
		}
		else if (lineThickness < 0) {
			throw new IllegalArgumentException("Line thickness must not be negative: " + lineThickness);
		}

		if (width <= 0 || height <= 0 || lineThickness == 0) {
			return;
		}
		else if (width <= lineThickness * 2 || height <= lineThickness * 2) {
			graphics.fillRect(x, y, lineThickness, lineThickness);
		}
		else {
			final int
					cornerX = x + tabWidth - 1,
					cornerY = y + tabHeight - 1,
					lastX = x + width - 1,
					lastY = y + height - 1;
			final int t = lineThickness;

			drawDashedLine(graphics, x, y, cornerX, y, t, dashManager);
			drawDashedLine(graphics, cornerX, y + t, cornerX, cornerY + t, t, dashManager);
			drawDashedLine(graphics, cornerX + 1, cornerY + 1, lastX, cornerY + 1, t, dashManager);
			drawDashedLine(graphics, lastX, cornerY + t, lastX, lastY, t, dashManager);
			drawDashedLine(graphics, lastX - t, lastY, x, lastY, t, dashManager);
			drawDashedLine(graphics, x, lastY - t, x, y + t, t, dashManager);
		}
	}

	/**
	 * Fills the tab, then the body from the tab's bottom down to the box's bottom, across the full
	 * width.
	 */
	public static void fillFolder(Graphics graphics, int x, int y, int width, int height, int tabWidth, int tabHeight) {
		if (graphics == null) {
			throw new NullPointerException("Graphics required");
		}

		if (width > 0 && height > 0) {
			graphics.fillRect(x, y, tabWidth, tabHeight);
			graphics.fillRect(x, y + tabHeight, width, height - tabHeight);
		}
	}

	/**
	 * Draws an arc of the ellipse in the box, with angles in degrees counter-clockwise from three
	 * o'clock as in Graphics.drawArc. The width grows inward for negative (clockwise) angles and
	 * outward for positive ones, which again puts it on the right of travel, as in drawLine. A box
	 * no more than twice the thickness is filled as a pie instead.
	 */
	public static void drawArc(Graphics graphics, int x, int y, int width, int height, int startAngle, int arcAngle, int lineThickness) {
		if (graphics == null) {
			throw new NullPointerException("Graphics required");
		}
		else if (lineThickness < 0) {
			throw new IllegalArgumentException("Line thickness must not be negative: " + lineThickness);
		}

		if (width <= 0 || height <= 0 || arcAngle == 0 || lineThickness == 0) {
			return;
		}
		else if (width <= lineThickness * 2 || height <= lineThickness * 2) {
			graphics.fillArc(x, y, width, height, startAngle, arcAngle);
		}
		else {
			// Arc lengths are differences of lengths measured from angle 0, with the perimeter
			// estimated once and reused for each measurement.
			final double perimeter = estimateEllipsePerimeter(width, height);
			final double startLength = estimateEllipseArcLength(width, height, startAngle, perimeter);
			int arcLength = (int) Math.abs(estimateEllipseArcLength(width, height, startAngle + arcAngle, perimeter) - startLength);

			// Widen a too short arc until it is at least as long as the line is thick
			if (arcLength < lineThickness) {
				// Widens by one degree at a time, up to a full turn, and keeps whichever of the
				// two angles either side of the thickness is closer, the shorter on a tie. For a
				// 20-pixel circle, 10 degrees and thickness 4: 22 degrees measures 3 and 23
				// measures 4, so 23 is kept.
				while (Math.abs(arcAngle) < 360) {
					final int largerArcAngle = arcAngle + ((arcAngle > 0) ? 1 : -1);
					final int largerArcLength = (int) Math.abs(estimateEllipseArcLength(width, height, startAngle + largerArcAngle, perimeter) - startLength);

					if (largerArcLength >= lineThickness) {
						if ((largerArcLength - lineThickness) < (lineThickness - arcLength)) {
							arcAngle = largerArcAngle;
							arcLength = largerArcLength;
						}

						break;
					}
					else {
						arcAngle = largerArcAngle;
						arcLength = largerArcLength;
					}
				}
			}

			// Graphics.drawArc covers width + 1 by height + 1 pixels, so the box is shrunk by one
			// to stay within x..x+width-1.
			graphics.drawArc(x, y, width - 1, height - 1, startAngle, arcAngle);

			if (lineThickness > 1) {
				if (arcAngle < 0) {
					// Clockwise arcs thicken inward: ring i is inset by i on every side, and four
					// more arcs, each nudged by one pixel in x or y, fill the gaps between
					// neighbouring rings.
					for (int i = 1, arcWidth = width - 3, arcHeight = height - 3; i < lineThickness; i++, arcWidth -= 2, arcHeight -= 2) {
						graphics.drawArc(x + i, y + i, arcWidth, arcHeight, startAngle, arcAngle);
						graphics.drawArc(x + i - 1, y + i, arcWidth + 1, arcHeight, startAngle, arcAngle);
						graphics.drawArc(x + i, y + i, arcWidth + 1, arcHeight, startAngle, arcAngle);
						graphics.drawArc(x + i, y + i - 1, arcWidth, arcHeight + 1, startAngle, arcAngle);
						graphics.drawArc(x + i, y + i, arcWidth, arcHeight + 1, startAngle, arcAngle);
					}
				}
				else {
					// Counter-clockwise arcs thicken outward in the same way, each ring grown by
					// one pixel per side.
					for (int i = 1, arcWidth = width + 1, arcHeight = height + 1; i < lineThickness; i++, arcWidth += 2, arcHeight += 2) {
						graphics.drawArc(x - i, y - i, arcWidth, arcHeight, startAngle, arcAngle);
						graphics.drawArc(x - i + 1, y - i, arcWidth - 1, arcHeight, startAngle, arcAngle);
						graphics.drawArc(x - i, y - i, arcWidth - 1, arcHeight, startAngle, arcAngle);
						graphics.drawArc(x - i, y - i + 1, arcWidth, arcHeight - 1, startAngle, arcAngle);
						graphics.drawArc(x - i, y - i, arcWidth, arcHeight - 1, startAngle, arcAngle);
					}
				}
			}
		}
	}

	/**
	 * Dashes an arc using the manager: a leading partial piece goes at the start angle, a trailing
	 * one at the end angle, and the full dashes are spread over the angle between. Circles turn
	 * lengths into angles directly; other ellipses refine each dash angle against estimated arc
	 * lengths. A dash length below the thickness draws a solid arc.
	 */
	public static void drawDashedArc(Graphics graphics, int x, int y, int width, int height, int startAngle, int arcAngle, int lineThickness, DashManager dashManager) {
		if (graphics == null) {
			throw new NullPointerException("Graphics required");
		}
		else if (lineThickness < 0) {
			throw new IllegalArgumentException("Line thickness must not be negative: " + lineThickness);
		}
		else if (dashManager == null) {
			throw new NullPointerException("Dash manager required");
		}

		if (width <= 0 || height <= 0 || arcAngle == 0 || lineThickness == 0) {
			return;
		}
		else if (dashManager.getDashLength() < lineThickness) {
			drawArc(graphics, x, y, width, height, startAngle, arcAngle, lineThickness);
		}
		else if (width == height) {
			// Circle: the length is the radius times the angle in radians, so width 40 and -90
			// degrees give 31.
			int arcLength = (int) Math.abs((width / 2.0) * Math.toRadians(arcAngle));
			dashManager.calculateDashLengths(arcLength);
			boolean hasFirstDash = dashManager.hasFirstDash(), hasLastDash = dashManager.hasLastDash();

			for (int i = dashManager.getDashCount(); i > 0; i--) {
				// Leading piece first, then trailing, then the rest; each full dash takes the
				// remaining length over the remaining count, which spreads rounding out. Its angle
				// is in proportion to its length, with integer division truncating toward zero.
				int dashAngle, dashLength = hasFirstDash ? dashManager.firstDashLength()
						: hasLastDash ? dashManager.lastDashLength()
						: arcLength / i;
				dashAngle = (arcLength == 0) ? 0 : (dashLength * arcAngle) / arcLength;

				if (hasFirstDash) {
					hasFirstDash = false;

					if (dashManager.drawFirstDash() && dashLength >= lineThickness) {
						drawArc(graphics, x, y, width, height, startAngle, dashAngle, lineThickness);
					}

					startAngle += dashAngle;
				}
				else if (hasLastDash) {
					hasLastDash = false;

					if (dashManager.drawLastDash() && dashLength >= lineThickness) {
						// The trailing piece is placed against the far end of what remains,
						// startAngle + arcAngle; startAngle does not move, so the middle dashes
						// still begin right after the leading piece.
						drawArc(graphics, x, y, width, height, startAngle + arcAngle - dashAngle, dashAngle, lineThickness);
					}
				}
				else {
					if (dashManager.drawNextDash()) {
						drawArc(graphics, x, y, width, height, startAngle, dashAngle, lineThickness);
					}

					startAngle += dashAngle;
				}

				// Every branch shrinks what remains by this piece, so later pieces divide only the
				// part not yet covered.
				arcAngle -= dashAngle;
				arcLength -= dashLength;
			}
		}
		else {
			// Other ellipses: arc lengths are estimates, and startLength tracks the length
			// position of startAngle, so each dash is measured from where the previous one ended.
			final double perimeter = estimateEllipsePerimeter(width, height);
			double startLength = estimateEllipseArcLength(width, height, startAngle, perimeter);
			int arcLength = (int) Math.abs(estimateEllipseArcLength(width, height, startAngle + arcAngle, perimeter) - startLength);
			dashManager.calculateDashLengths(arcLength);
			boolean hasFirstDash = dashManager.hasFirstDash(), hasLastDash = dashManager.hasLastDash();
			final int angleIncrementSign = (arcAngle > 0) ? 1 : -1;

			for (int i = dashManager.getDashCount(); i > 0; i--) {
				int
						dashAngle,
						targetDashLength = hasFirstDash ? dashManager.firstDashLength()
								: hasLastDash ? dashManager.lastDashLength()
								: arcLength / i,
						dashLength = (int) Math.abs(estimateEllipseArcLength(width, height, startAngle + (dashAngle = (targetDashLength * arcAngle) / arcLength), perimeter) - startLength);

				// Adjust the dash angle one degree at a time until the dash length is closest to the target
				if (dashLength < targetDashLength) {
					// Too short: widen toward the remaining angle. On a tie, the angle found first
					// is kept.
					while (Math.abs(dashAngle) < Math.abs(arcAngle)) {
						final int largerDashAngle = dashAngle + angleIncrementSign;
						final int largerDashLength = (int) Math.abs(estimateEllipseArcLength(width, height, startAngle + largerDashAngle, perimeter) - startLength);

						if (largerDashLength >= targetDashLength) {
							if ((largerDashLength - targetDashLength) < (targetDashLength - dashLength)) {
								dashAngle = largerDashAngle;
								dashLength = largerDashLength;
							}

							break;
						}
						else {
							dashAngle = largerDashAngle;
							dashLength = largerDashLength;
						}
					}
				}
				else if (dashLength > targetDashLength) {
					// Too long: narrow, but never below one degree.
					while (Math.abs(dashAngle) > 1) {
						final int smallerDashAngle = dashAngle - angleIncrementSign;
						final int smallerDashLength = (int) Math.abs(estimateEllipseArcLength(width, height, startAngle + smallerDashAngle, perimeter) - startLength);

						if (smallerDashLength <= targetDashLength) {
							if ((targetDashLength - smallerDashLength) < (dashLength - targetDashLength)) {
								dashAngle = smallerDashAngle;
								dashLength = smallerDashLength;
							}

							break;
						}
						else {
							dashAngle = smallerDashAngle;
							dashLength = smallerDashLength;
						}
					}
				}

				if (hasFirstDash) {
					hasFirstDash = false;

					if (dashManager.drawFirstDash() && dashLength >= lineThickness) {
						drawArc(graphics, x, y, width, height, startAngle, dashAngle, lineThickness);
					}

					startAngle += dashAngle;
					// Advance by the measured length, signed like the angle, rather than
					// re-estimating from the new start angle.
					startLength += dashLength * angleIncrementSign;
				}
				else if (hasLastDash) {
					hasLastDash = false;

					if (dashManager.drawLastDash() && dashLength >= lineThickness) {
						drawArc(graphics, x, y, width, height, startAngle + arcAngle - dashAngle, dashAngle, lineThickness);
					}
				}
				else {
					if (dashManager.drawNextDash()) {
						drawArc(graphics, x, y, width, height, startAngle, dashAngle, lineThickness);
					}

					startAngle += dashAngle;
					startLength += dashLength * angleIncrementSign;
				}

				arcAngle -= dashAngle;
				arcLength -= dashLength;
			}
		}
	}

	/**
	 * Ignores empty boxes and zero angles.
	 */
	public static void fillArc(Graphics graphics, int x, int y, int width, int height, int startAngle, int arcAngle) {
		if (graphics == null) {
			throw new NullPointerException("Graphics required");
		}

		if (width > 0 && height > 0 && arcAngle != 0) {
			graphics.fillArc(x, y, width, height, startAngle, arcAngle);
		}
	}

	public static void drawEllipse(Graphics graphics, int x, int y, int width, int height, int lineThickness) {
		// A full clockwise turn from three o'clock, so drawArc grows the width inward.
		drawArc(graphics, x, y, width, height, 0, -360, lineThickness);
	}

	public static void drawDashedEllipse(Graphics graphics, int x, int y, int width, int height, int lineThickness, DashManager dashManager) {
		// Starts at nine o'clock and runs a full turn clockwise, so the width also grows inward.
		drawDashedArc(graphics, x, y, width, height, 180, -360, lineThickness, dashManager);
	}

	public static void fillEllipse(Graphics graphics, int x, int y, int width, int height) {
		fillArc(graphics, x, y, width, height, 0, 360);
	}

	/**
	 * Outlines a box whose corners are quarters of an arcWidth by arcHeight ellipse. The corner
	 * arcs run clockwise (-90 degrees) so drawArc thickens them inward, and the straight edges,
	 * which start half an arc size in from each corner, also run clockwise so their width falls
	 * inside. A box no larger than the thickness is filled solid.
	 */
	public static void drawRoundedRectangle(Graphics graphics, int x, int y, int width, int height, int lineThickness, int arcWidth, int arcHeight) {
		if (graphics == null) {
			throw new NullPointerException("Graphics required");
		}
		else if (lineThickness < 0) {
			throw new IllegalArgumentException("Line thickness must not be negative: " + lineThickness);
		}

		if (width <= 0 || height <= 0 || lineThickness == 0) {
			return;
		}
		else if (width <= lineThickness || height <= lineThickness) {
			graphics.fillRect(x, y, width, height);
		}
		else {
			final int
					lastX = x + width - 1,
					lastY = y + height - 1;
			final int
					aw = arcWidth,
					ah = arcHeight,
					haw = arcWidth / 2,
					hah = arcHeight / 2;
			final int t = lineThickness;

			drawArc(graphics, x, y, aw, ah + 1, 180, -90, t);
			drawArc(graphics, x + width - aw, y, aw, ah, 90, -90, t);
			drawArc(graphics, x + width - aw, y + height - ah, aw, ah, 0, -90, t);
			drawArc(graphics, x, y + height - ah, aw + 1, ah, -90, -90, t);
			drawLine(graphics, x, lastY - hah, x, y + hah, t);
			drawLine(graphics, x + haw, y, lastX - haw, y, t);
			drawLine(graphics, lastX, y + hah, lastX, lastY - hah, t);
			drawLine(graphics, lastX - haw, lastY, x + haw, lastY, t);
		}
	}

	/**
	 * Walks the rounded outline clockwise on one manager, alternating corner arcs and edges from
	 * the top-left corner, so the pattern flows through all eight pieces. After each of the first
	 * seven, a thickness-sized square is filled at the join when the trailing piece is on. A dash
	 * length below the thickness draws a solid outline.
	 */
	public static void drawDashedRoundedRectangle(Graphics graphics, int x, int y, int width, int height, int lineThickness, int arcWidth, int arcHeight, DashManager dashManager) {
		if (graphics == null) {
			throw new NullPointerException("Graphics required");
		}
		else if (lineThickness < 0) {
			throw new IllegalArgumentException("Line thickness must not be negative: " + lineThickness);
		}
		else if (dashManager == null) {
			throw new NullPointerException("Dash manager required");
		}

		if (width <= 0 || height <= 0 || lineThickness == 0) {
			return;
		}
		else if (width <= lineThickness || height <= lineThickness) {
			graphics.fillRect(x, y, width, height);
		}
		else if (dashManager.getDashLength() < lineThickness) {
			drawRoundedRectangle(graphics, x, y, width, height, lineThickness, arcWidth, arcHeight);
		}
		else {
			final int
					lastX = x + width - 1,
					lastY = y + height - 1;
			final int
					aw = arcWidth,
					ah = arcHeight,
					haw = arcWidth / 2,
					hah = arcHeight / 2;
			final int t = lineThickness;

			drawDashedArc(graphics, x, y, aw, ah + 1, 180, -90, t, dashManager);
			if (dashManager.drawLastDash()) {
				graphics.fillRect(x + haw, y, t, t);
			}
			drawDashedLine(graphics, x + haw, y, lastX - haw, y, t, dashManager);
			if (dashManager.drawLastDash()) {
				graphics.fillRect(x + width - t - haw, y, t, t);
			}
			drawDashedArc(graphics, x + width - aw, y, aw, ah, 90, -90, t, dashManager);
			if (dashManager.drawLastDash()) {
				graphics.fillRect(x + width - t, y + hah, t, t);
			}
			drawDashedLine(graphics, lastX, y + hah, lastX, lastY - hah, t, dashManager);
			if (dashManager.drawLastDash()) {
				graphics.fillRect(x + width - t, y + height - t - hah, t, t);
			}
			drawDashedArc(graphics, x + width - aw, y + height - ah, aw, ah, 0, -90, t, dashManager);
			if (dashManager.drawLastDash()) {
				graphics.fillRect(x + width - t - haw, y + height - t, t, t);
			}
			drawDashedLine(graphics, lastX - haw, lastY, x + haw, lastY, t, dashManager);
			if (dashManager.drawLastDash()) {
				graphics.fillRect(x + haw, y + height - t, t, t);
			}
			drawDashedArc(graphics, x, y + height - ah, aw + 1, ah, -90, -90, t, dashManager);
			if (dashManager.drawLastDash()) {
				graphics.fillRect(x, y + height - t - hah, t, t);
			}
			drawDashedLine(graphics, x, lastY - hah, x, y + hah, t, dashManager);
		}
	}

	/**
	 * Fills four corner quarter-pies, a full-height band between the corners' half-widths and two
	 * side bands between their half-heights. For a 20 by 10 box with 6 by 4 arcs, the centre band
	 * is 14 wide and 10 high at x + 3, and the side bands are 3 wide and 6 high at y + 2.
	 */
	public static void fillRoundedRectangle(Graphics graphics, int x, int y, int width, int height, int arcWidth, int arcHeight) {
		if (graphics == null) {
			throw new NullPointerException("Graphics required");
		}

		if (width <= 0 || height <= 0) {
			return;
		}
		else {
			final int
					aw = arcWidth,
					ah = arcHeight,
					haw = arcWidth / 2,
					hah = arcHeight / 2;

			fillArc(graphics, x + width - aw, y, aw, ah, 0, 90);
			fillArc(graphics, x, y, aw, ah, 90, 90);
			fillArc(graphics, x, y + height - ah, aw, ah, 180, 90);
			fillArc(graphics, x + width - aw, y + height - ah, aw, ah, 270, 90);
			fillRectangle(graphics, x + haw, y, width - haw * 2, height);
			fillRectangle(graphics, x, y + hah, haw, height - hah * 2);
			fillRectangle(graphics, x + width - haw, y + hah, haw, height - hah * 2);
		}
	}

	/**
	 * Draws a stick figure fitted into the box at a 2:3 width to height ratio: a head ellipse, a
	 * body line, arms across the full width a third of the way down the torso, and two legs from
	 * the body's lower end to the bottom edge. headPercentage and legPercentage give the head size
	 * and the leg spread and height as percentages of half the width and a third of the height.
	 */
	public static void drawStickMan(Graphics graphics, int x, int y, int width, int height, int lineThickness, int headPercentage, int legPercentage) {
		if (graphics == null) {
			throw new NullPointerException("Graphics required");
		}
		else if (lineThickness < 0) {
			throw new IllegalArgumentException("Line thickness must not be negative: " + lineThickness);
		}

		if (width <= 0 || height <= 0) {
			return;
		}
		else {
			int result;

			// Keep a 2:3 width to height ratio
			if ((result = width * 3 - height * 2) < 0) {
				// Too tall: the height is cut to 1.5 times the width and the figure moves down to
				// stand on the bottom edge, so width 30 and height 60 give y + 15 and height 45.
				final int yGap = height - (width * 3) / 2;
				y += yGap;
				height -= yGap;
			}
			else if (result > 0) {
				// Too wide: the width is cut to two thirds of the height and the figure is centred
				// horizontally.
				final int xGap = width - (height * 2) / 3;
				x += xGap / 2;
				width -= xGap;
			}
		}

		// With the 2:3 fit, headWidth and headHeight match up to rounding, so the head is round:
		// width 30, height 45 and 50 percent give 7 by 7, and 60 percent legs give 9 by 9.
		final int
				headWidth = (width * headPercentage) / 200,
				headHeight = (height * headPercentage) / 300,
				legWidth = (width * legPercentage) / 200,
				legHeight = (height * legPercentage) / 300;
		// bodyX is chosen so that the thickness-wide band, which a downward drawLine extends to
		// the left of its x, sits centred; the legs end legWidth either side of the centre.
		final int
				headX = x + (width - headWidth) / 2,
				bodyX = x + (width + lineThickness) / 2 - 1,
				bodyStartY = y + headHeight,
				bodyEndY = y + height - legHeight,
				armStartX = x,
				armEndX = armStartX + width,
				armY = y + headHeight + (height - headHeight - legHeight) / 3,
				leftLegEndX = x + (width - legWidth * 2) / 2,
				rightLegEndX = leftLegEndX + legWidth * 2,
				legEndY = y + height;
		drawEllipse(graphics, headX, y, headWidth, headHeight, lineThickness);
		drawLine(graphics, bodyX, bodyStartY, bodyX, bodyEndY, lineThickness);
		drawLine(graphics, armStartX, armY, armEndX, armY, lineThickness);
		drawLine(graphics, bodyX, bodyEndY, leftLegEndX, legEndY, lineThickness);
		drawLine(graphics, bodyX, bodyEndY, rightLegEndX, legEndY, lineThickness);
	}

	public static void drawDashedStickMan(Graphics graphics, int x, int y, int width, int height, int lineThickness, int headPercentage, int legPercentage, DashManager dashManager) {
		drawStickMan(graphics, x, y, width, height, lineThickness, headPercentage, legPercentage);
	}

	/**
	 * Draws the outline, then repeats drawStickMan's 2:3 fit and head geometry so the filled head
	 * lands where the outline put it.
	 */
	public static void fillStickMan(Graphics graphics, int x, int y, int width, int height, int lineThickness, int headPercentage, int legPercentage) {
		drawStickMan(graphics, x, y, width, height, lineThickness, headPercentage, legPercentage);

		if (width <= 0 || height <= 0) {
			return;
		}
		else {
			int result;

			if ((result = width * 3 - height * 2) < 0) {
				final int yGap = height - (width * 3) / 2;
				y += yGap;
				height -= yGap;
			}
			else if (result > 0) {
				final int xGap = width - (height * 2) / 3;
				x += xGap / 2;
				width -= xGap;
			}
		}

		final int
				headWidth = (width * headPercentage) / 200,
				headHeight = (height * headPercentage) / 300,
				headX = x + (width - headWidth) / 2;
		fillEllipse(graphics, headX, y, headWidth, headHeight);
	}

	/**
	 * Draws a two-band bevel: an outer and an inner ring of the given thickness, each split into a
	 * top-left and a bottom-right half in different tones. Raised uses highlight.brighter outside
	 * and highlight inside at the top-left, and shadow outside with shadow.brighter inside at the
	 * bottom-right; sunken puts the shadow tones top-left and the highlight tones bottom-right.
	 * The caller's colour is restored at the end.
	 */
	public static void drawBevelRectangle(Graphics graphics, int x, int y, int width, int height, int lineThickness, boolean raisedBevel, Color highlight, Color shadow) {
		if (graphics == null) {
			throw new NullPointerException("Graphics required");
		}
		else if (lineThickness < 0) {
			throw new IllegalArgumentException("Line thickness must not be negative: " + lineThickness);
		}
		else if (highlight == null) {
			throw new NullPointerException("Highlight required");
		}
		else if (shadow == null) {
			throw new NullPointerException("Shadow required");
		}

		if (width <= 0 || height <= 0 || lineThickness == 0) {
			return;
		}

		final Color oldColor = graphics.getColor();
		final int
				lastX = x + width - 1,
				lastY = y + height - 1;
		final int t = lineThickness;

		graphics.setColor(raisedBevel ? highlight.brighter() : shadow);
		// Each edge runs so that drawLine's width falls inside: the left edge up, the top
		// rightward, the right edge down and the bottom leftward.
		drawLine(graphics, x, lastY - t, x, y, t);
		drawLine(graphics, x + t, y, lastX - t, y, t);

		graphics.setColor(raisedBevel ? highlight : shadow.brighter());
		// The inner ring is inset by one thickness, with its edges shortened to match.
		drawLine(graphics, x + t, lastY - t * 2, x + t, y + t, t);
		drawLine(graphics, x + t * 2, y + t, lastX - t * 2, y + t, t);

		graphics.setColor(raisedBevel ? shadow : highlight.brighter());
		drawLine(graphics, lastX, y, lastX, lastY - t, t);
		drawLine(graphics, lastX, lastY, x, lastY, t);

		graphics.setColor(raisedBevel ? shadow.brighter() : highlight);
		drawLine(graphics, lastX - t, y + t, lastX - t, lastY - t * 2, t);
		drawLine(graphics, lastX - t, lastY - t, x + t, lastY - t, t);

		graphics.setColor(oldColor);
	}

	/**
	 * Bevelled diamond: the two upper edges take the top-left tone and the two lower edges the
	 * bottom-right tone, in a single band. Thicker lines add vertex squares in the matching tone,
	 * upper for the left and top vertices and lower for the right and bottom ones. The caller's
	 * colour is restored at the end.
	 */
	public static void drawBevelDiamond(Graphics graphics, int x, int y, int width, int height, int lineThickness, boolean raisedBevel, Color highlight, Color shadow) {
		if (graphics == null) {
			throw new NullPointerException("Graphics required");
		}
		else if (lineThickness < 0) {
			throw new IllegalArgumentException("Line thickness must not be negative: " + lineThickness);
		}
		else if (highlight == null) {
			throw new NullPointerException("Highlight required");
		}
		else if (shadow == null) {
			throw new NullPointerException("Shadow required");
		}

		if (width <= 0 || height <= 0 || lineThickness == 0) {
			return;
		}

		final Color oldColor = graphics.getColor();
		final int
				midX = x + (width - lineThickness) / 2,
				lastMidX = x + (width + lineThickness) / 2 - 1,
				lastX = x + width - 1,
				midY = y + (height - lineThickness) / 2,
				lastMidY = y + (height + lineThickness) / 2 - 1,
				lastY = y + height - 1;

		graphics.setColor(raisedBevel ? highlight.brighter() : shadow);
		drawLine(graphics, x, midY, midX, y, lineThickness);
		drawLine(graphics, lastMidX, y, lastX, midY, lineThickness);

		graphics.setColor(raisedBevel ? shadow : highlight.brighter());
		drawLine(graphics, lastX, lastMidY, lastMidX, lastY, lineThickness);
		drawLine(graphics, midX, lastY, x, lastMidY, lineThickness);

		if (lineThickness > 2) {
			graphics.setColor(raisedBevel ? highlight.brighter() : shadow);
			fillRectangle(graphics, x, midY, lineThickness, lineThickness);
			fillRectangle(graphics, midX, y, lineThickness, lineThickness);
			graphics.setColor(raisedBevel ? shadow : highlight.brighter());
			fillRectangle(graphics, x + width - lineThickness, midY, lineThickness, lineThickness);
			fillRectangle(graphics, midX, y + height - lineThickness, lineThickness, lineThickness);
		}

		graphics.setColor(oldColor);
	}

	public static void drawBevelFolder(Graphics graphics, int x, int y, int width, int height, int lineThickness, int tabWidth, int tabHeight, boolean raisedBevel, Color highlight, Color shadow) {
		throw new Error("Not implemented yet");
	}

	/**
	 * Leaves the thickness and size checks to the drawArc calls.
	 */
	public static void drawBevelEllipse(Graphics graphics, int x, int y, int width, int height, int lineThickness, boolean raisedBevel, Color highlight, Color shadow) {
		if (graphics == null) {
			throw new NullPointerException("Graphics required");
		}
		else if (highlight == null) {
			throw new NullPointerException("Highlight required");
		}
		else if (shadow == null) {
			throw new NullPointerException("Shadow required");
		}

		final Color oldColor = graphics.getColor();
		final int t = lineThickness;

		// When raised, highlight covers the upper-left half from 45 to 225 degrees, and shadow the
		// other half. Sunken swaps the roles.
		// The angles are counter-clockwise, so the outer arcs, one thicker, grow outward and the
		// inset arcs meet them. The caller's color is restored at the end.
		graphics.setColor(raisedBevel ? highlight.brighter() : shadow);
		drawArc(graphics, x, y, width, height, 45, 180, t + 1);
		graphics.setColor(raisedBevel ? highlight : shadow.brighter());
		drawArc(graphics, x + t, y + t, width - t * 2, height - t * 2, 45, 180, t);

		graphics.setColor(raisedBevel ? shadow : highlight.brighter());
		drawArc(graphics, x, y, width, height, 225, 180, t + 1);
		graphics.setColor(raisedBevel ? shadow.brighter() : highlight);
		drawArc(graphics, x + t, y + t, width - t * 2, height - t * 2, 225, 180, t);

		graphics.setColor(oldColor);
	}

	/**
	 * Applies the two-band bevel of drawBevelRectangle to a rounded outline, split at 45 and 225
	 * degrees like drawBevelEllipse. The half of the top-right corner next to the top edge, the
	 * whole top-left corner, the half of the bottom-left corner next to the left edge, and the top
	 * and left edges take the top-left tones; the rest take the bottom-right tones. The inner band
	 * is offset by one pixel rather than by the thickness, and the caller's colour is restored.
	 */
	public static void drawBevelRoundedRectangle(Graphics graphics, int x, int y, int width, int height, int lineThickness, int arcWidth, int arcHeight, boolean raisedBevel, Color highlight, Color shadow) {
		if (graphics == null) {
			throw new NullPointerException("Graphics required");
		}
		else if (highlight == null) {
			throw new NullPointerException("Highlight required");
		}
		else if (shadow == null) {
			throw new NullPointerException("Shadow required");
		}

		final Color oldColor = graphics.getColor();
		final int
				w = width,
				h = height,
				aw = arcWidth,
				ah = arcHeight,
				haw = arcWidth / 2,
				hah = arcHeight / 2;
		final int t = lineThickness;

		graphics.setColor(raisedBevel ? highlight.brighter() : shadow);
		drawArc(graphics, x + w - aw, y, aw, ah, 45, 45, t + 1);
		drawArc(graphics, x, y, aw, ah + 1, 90, 90, t + 1);
		drawArc(graphics, x, y + h - ah, aw + 1, ah, 180, 45, t + 1);
		drawLine(graphics, x + haw, y, x + w - 1 - haw, y, t);
		drawLine(graphics, x, y + hah, x, y + h - 1 - hah, t);

		graphics.setColor(raisedBevel ? highlight : shadow.brighter());
		drawArc(graphics, x + w - 1 - aw, y + 1, aw, ah, 45, 45, t);
		drawArc(graphics, x + 1, y + 1, aw, ah + 1, 90, 90, t);
		drawArc(graphics, x + 1, y + h - 1 - ah, aw + 1, ah, 180, 45, t);
		drawLine(graphics, x + haw, y + 1, x + w - 2 - haw, y + 1, t);
		drawLine(graphics, x + 1, y + hah, x + 1, y + h - 2 - hah, t);

		graphics.setColor(raisedBevel ? shadow : highlight.brighter());
		drawArc(graphics, x + w - aw, y, aw, ah, 0, 45, t + 1);
		drawArc(graphics, x, y + h - ah, aw + 1, ah, 225, 45, t + 1);
		drawArc(graphics, x + w - aw, y + h - ah, aw, ah, 270, 90, t + 1);
		drawLine(graphics, x + w - 1, y + hah, x + w - 1, y + h - 1 - hah, t);
		drawLine(graphics, x + haw, y + h - 1, x + w - 1 - haw, y + h - 1, t);

		graphics.setColor(raisedBevel ? shadow.brighter() : highlight);
		drawArc(graphics, x + w - 1 - aw, y + 1, aw, ah, 0, 45, t);
		drawArc(graphics, x + 1, y + h - 1 - ah, aw + 1, ah, 225, 45, t);
		drawArc(graphics, x + w - 1 - aw, y + h - 1 - ah, aw, ah, 270, 90, t);
		drawLine(graphics, x + w - 2, y + 1 + hah, x + w - 2, y + h - 2 - hah, t);
		drawLine(graphics, x + 1 + haw, y + h - 2, x + w - 2 - haw, y + h - 2, t);

		graphics.setColor(oldColor);
	}

	public static void drawBevelStickMan(Graphics graphics, int x, int y, int width, int height, int lineThickness, int headPercentage, int legPercentage, boolean raisedBevel, Color highlight, Color shadow) {
		throw new Error("Not implemented yet");
	}

	/**
	 * Returns the approximate perimeter of an ellipse for the given dimensions calculated using Ramanujan's formula.
	 * @param width The width.
	 * @param height The height.
	 * @return The approximate perimeter of an ellipse for the given dimensions.
	 */
	public static double estimateEllipsePerimeter(int width, int height) {
		if (width > 0 && height > 0) {
			if (width == height) {
				// A circle gets the exact value, pi times the diameter.
				return Math.PI * width;
			}
			else {
				// a and b are the semi-axes; for width 4 and height 2, a = 2, b = 1 and h = 1/9,
				// giving about 9.688.
				final double
						a = Math.max(width, height) / 2.0,
						b = Math.min(width, height) / 2.0,
						h = Math.pow((a - b) / (a + b), 2.0);
				return Math.PI * (a + b) * (1 + (3 * h) / (10 + Math.sqrt(4 - 3 * h)));
			}
		}
		else {
			return 0;
		}
	}

	/**
	 * Estimates the perimeter on every call; drawArc and drawDashedArc instead pass a precomputed
	 * perimeter to the four-argument form when measuring many angles on one ellipse.
	 */
	public static double estimateEllipseArcLength(int width, int height, int arcAngle) {
		return estimateEllipseArcLength(width, height, arcAngle, estimateEllipsePerimeter(width, height));
	}

	/**
	 * Returns the approximate arc length of an ellipse for the given dimensions and arc angle.
	 * @param width The width.
	 * @param height The height.
	 * @param arcAngle The arc angle.
	 * @param perimeter The estimated ellipse perimeter for the given dimensions.
	 * @return The approximate arc length for the given dimensions and arc angle of an ellipse.
	 */
	public static double estimateEllipseArcLength(int width, int height, int arcAngle, double perimeter) {
		if (width > 0 && height > 0) {
			if (width == height) {
				// Circles: the radius times the angle in radians, signed like the angle.
				return (width / 2.0) * Math.toRadians(arcAngle);
			}
			else if (arcAngle < 0) {
				// Negative angles mirror the positive ones.
				return -estimateEllipseArcLength(width, height, -arcAngle, perimeter);
			}
			else if (arcAngle <= 90) {
				// First quadrant in a box taller than wide: a closed-form estimate that gives a
				// quarter circle when the axes are equal and tends to a times sin t as the box
				// narrows.
				if (width < height) {
					final double
							a = height / 2.0,
							b = width / 2.0,
							t = Math.toRadians(arcAngle),
							sinT = Math.sin(t);
					return a * (sinT + (t - sinT) * Math.pow(b / a, 2.0 - (0.216 * t * t)));
				}
				else {
					// Wider than tall: swap the axes and measure the complement from 90 degrees,
					// since the arc from the angle to 90 on this ellipse matches the arc from 0 to
					// 90 minus the angle on the swapped one, and both share the perimeter.
					return perimeter / 4.0 - estimateEllipseArcLength(height, width, 90 - arcAngle, perimeter);
				}
			}
			else if (arcAngle <= 180) {
				// Second quadrant, by mirror symmetry about the vertical axis: half the perimeter
				// less the arc from the angle to 180.
				return perimeter / 2.0 - estimateEllipseArcLength(width, height, 180 - arcAngle, perimeter);
			}
			else if (arcAngle <= 270) {
				// Third quadrant: half the perimeter plus the part beyond 180.
				return perimeter / 2.0 + estimateEllipseArcLength(width, height, arcAngle - 180, perimeter);
			}
			else if (arcAngle <= 360) {
				// Fourth quadrant: the full perimeter less the arc still to go.
				return perimeter - estimateEllipseArcLength(width, height, 360 - arcAngle, perimeter);
			}
			else {
				// Beyond one turn: integer division counts the whole turns, so 450 degrees gives
				// one perimeter plus the 90-degree arc.
				return (perimeter * (arcAngle / 360)) + estimateEllipseArcLength(width, height, arcAngle % 360, perimeter);
			}
		}
		else {
			return 0;
		}
	}

	public static int calculateDistance(Point firstPoint, Point secondPoint) {
		return calculateDistance(firstPoint.x, firstPoint.y, secondPoint.x, secondPoint.y);
	}

	/**
	 * Exact for horizontal and vertical offsets; otherwise the Euclidean distance truncated, so
	 * (0,0) to (3,4) gives 5 and (0,0) to (1,1) gives 1.
	 */
	public static int calculateDistance(int x0, int y0, int x1, int y1) {
		final int
				xOffset = x1 - x0,
				yOffset = y1 - y0;
		return (xOffset == 0) ? Math.abs(yOffset)
				: (yOffset == 0) ? Math.abs(xOffset)
				: (int) Math.sqrt(xOffset * xOffset + yOffset * yOffset);
	}

	/**
	 * Returns the first point at the smallest truncated distance; later points at the same
	 * distance do not replace it, and an empty array gives null.
	 */
	public static <T extends Point> T getNearestPoint(T[] points, int x, int y) {
		T nearestPoint = null;
		int nearestDistance = Integer.MAX_VALUE;

		for (T point : points) {
			int distance = calculateDistance(point.x, point.y, x, y);

			if (distance < nearestDistance) {
				nearestPoint = point;
				nearestDistance = distance;
			}
		}

		return nearestPoint;
	}

	/**
	 * Grows bounds to the union with the given box, or replaces an empty bounds with a non-empty
	 * box. Bounds (10,10,5,5) with (8,12,10,2) becomes (8,10,10,5). When bounds is non-empty, the
	 * given x and y still pull its left and top edges out even if width or height is not positive.
	 */
	public static void extendBounds(Rectangle bounds, int x, int y, int width, int height) {
		if (bounds == null) {
			throw new NullPointerException("Bounds required");
		}

		if (bounds.width > 0 && bounds.height > 0) {
			int xOffset;

			// Moving the left edge out widens by the same amount, so the right edge stays where it
			// was.
			if ((xOffset = bounds.x - x) > 0) {
				bounds.x = x;
				bounds.width += xOffset;
			}

			int yOffset;

			if ((yOffset = bounds.y - y) > 0) {
				bounds.y = y;
				bounds.height += yOffset;
			}

			int endXOffset;

			// Measured against the right and bottom edges after the left and top edges have moved.
			if ((endXOffset = x + width - (bounds.x + bounds.width)) > 0) {
				bounds.width += endXOffset;
			}

			int endYOffset;

			if ((endYOffset = y + height - (bounds.y + bounds.height)) > 0) {
				bounds.height += endYOffset;
			}
		}
		else if (width > 0 && height > 0) {
			bounds.x = x;
			bounds.y = y;
			bounds.width = width;
			bounds.height = height;
		}
	}

	/**
	 * Tells whether point (x2, y2) lies exactly on the segment from (x0, y0) to (x1, y1), with no
	 * tolerance. A slanted segment needs a zero cross product, computed in long so the products do
	 * not overflow int, and the point inside the segment's bounding box: (0,0)-(4,2) contains
	 * (2,1), since 4·1 = 2·2, but not (1,1).
	 */
	public static boolean lineContains(int x0, int y0, int x1, int y1, int x2, int y2) {
		if (x0 == x1) {
			return x2 == x0 && y2 >= Math.min(y0, y1) && y2 <= Math.max(y0, y1);
		}
		else if (y0 == y1) {
			return y2 == y0 && x2 >= Math.min(x0, x1) && x2 <= Math.max(x0, x1);
		}
		else {
			return (long) (x1 - x0) * (y2 - y0) == (long) (y1 - y0) * (x2 - x0)
					&& x2 >= Math.min(x0, x1) && x2 <= Math.max(x0, x1)
					&& y2 >= Math.min(y0, y1) && y2 <= Math.max(y0, y1);
		}
	}

	/**
	 * Closest point on the segment to (x2, y2): axis-aligned segments clamp the matching
	 * coordinate; others project onto the line and clamp the parameter to [0, 1] so the result
	 * stays between the end points, then round. On (0,0)-(4,2), the point (0,5) projects at 0.5 to
	 * (2,1), and (3,4) at 1 to the end point (4,2).
	 */
	public static Point getNearestPoint(int x0, int y0, int x1, int y1, int x2, int y2) {
		if (x0 == x1) {
			return new Point(x0, Math.min(Math.max(Math.min(y0, y1), y2), Math.max(y0, y1)));
		}
		else if (y0 == y1) {
			return new Point(Math.min(Math.max(Math.min(x0, x1), x2), Math.max(x0, x1)), y0);
		}
		else {
			final double
					dx = x1 - x0,
					dy = y1 - y0,
					t = Math.max(0.0, Math.min(1.0, ((x2 - x0) * dx + (y2 - y0) * dy) / (dx * dx + dy * dy)));
			return new Point((int) Math.round(x0 + t * dx), (int) Math.round(y0 + t * dy));
		}
	}

	/**
	 * True when every neighbouring pair shares a y value; zero or one point counts as horizontal.
	 */
	public static boolean isHorizonalLine(Point... points) {
		if (points == null) {
			throw new NullPointerException("Points required");
		}

		for (int i = 1; i < points.length; i++) {
			if (points[i - 1].y != points[i].y) {
				return false;
			}
		}

		return true;
	}

	/**
	 * True when every neighbouring pair shares an x value; zero or one point counts as vertical.
	 */
	public static boolean isVerticalLine(Point... points) {
		if (points == null) {
			throw new NullPointerException("Points required");
		}

		for (int i = 1; i < points.length; i++) {
			if (points[i - 1].x != points[i].x) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Protected, with the class abstract, so the class is never created directly but can still be
	 * extended.
	 */
	protected GraphicsHelper() {
		// Do nothing.
	}

}
