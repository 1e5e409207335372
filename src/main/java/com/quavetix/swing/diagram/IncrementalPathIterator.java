package com.quavetix.swing.diagram;

import java.awt.geom.PathIterator;

/**
 * IncrementalPathIterator incrementally traverses a supplied PathIterator
 * by producing a set of more granular points at a specified increment.
 */
public class IncrementalPathIterator implements PathIterator {

	/**
	 * PathIterator to iterate through.
	 */
	private PathIterator m_pathIterator;

	/**
	 * Increment for incremental samples in each direction.
	 */
	private double m_increment;


	/**
	 * True if the next segment has been fetched from the path iterator.
	 */
	private boolean m_segmentFetched;

	/**
	 * Coordinate data for the next segment in the path iterator.
	 */
	private double[] m_coordinateData = new double[6];


	/**
	 * Next segment type. 
	 */
	private int m_segmentType;

	/**
	 * Start x-axis coordinate for the current segment.
	 */
	private double m_startX;

	/**
	 * Start y-axis coordinate for the current segment.
	 */
	private double m_startY;

	/**
	 * End x-axis coordinate for the current segment.
	 */
	private double m_endX;

	/**
	 * End y-axis coordinate for the current segment.
	 */
	private double m_endY;

	/**
	 * Next x-axis coordinate for the current segment.
	 */
	private double m_nextX;

	/**
	 * Next y-axis coordinate for the current segment.
	 */
	private double m_nextY;

	/**
	 * X-axis coordinate extra for increment.
	 */
	private double m_xIncrement;

	/**
	 * Y-axis coordinate extra for increment.
	 */
	private double m_yIncrement;


	/****************************************
	 * Constructor.
	 *
	 * Constructs an IncrementalPathIterator for the supplied path
	 * iterator and increment.
	 *
	 * @param pathIterator
	 *            path iterator to iterate through.
	 *
	 * @param increment
	 *            increment for incremental samples in each direction.
	 *
	 * @exception NullPointerException
	 *                if pathIterator parameter is null.
	 *
	 * @exception IllegalArgumentException
	 *                if the supplied increment parameter is not positive.
	 ****************************************/
	public IncrementalPathIterator(PathIterator pathIterator,
						 		   double increment)
	{
		// A non-positive increment would never move a sloped line's point toward its end, so
		// isDone would never become true.
		if (pathIterator == null) {
			throw new NullPointerException("Path iterator required");
		}
		if (increment <= 0.0) {
			throw new IllegalArgumentException("Increment must be positive: " + increment);
		}

		m_pathIterator = pathIterator;
		m_increment = increment;
	}

	/****************************************
	 * Returns the path iterator being iterated through.
	 *
	 * @return the path iterator being iterated through.
	 ****************************************/
	public final PathIterator getPathIterator()
	{
		// next() advances this iterator itself; moving it from elsewhere leaves the cached segment
		// out of step.
		return m_pathIterator;
	}

	/****************************************
	 * Returns the increment for incremental samples in each direction.
	 *
	 * @return the increment for incremental samples in each direction.
	 ****************************************/
	public final double getIncrement()
	{
		return m_increment;
	}

	/****************************************
	 * Fetches the next segment from the path iterator.
	 ****************************************/
	protected void fetchSegment()
	{
		// The wrapped segment is read once and cached until next() moves past it, so repeated
		// currentSegment calls return the same point. Only SEG_LINETO is subdivided; quadratic and
		// cubic segments pass through whole.
		if (!m_segmentFetched) {
			m_segmentFetched = true;

			m_segmentType = m_pathIterator.currentSegment(m_coordinateData);
			// A move sets the start for the line segments that follow.
			if (m_segmentType == PathIterator.SEG_MOVETO) {
				m_startX = m_coordinateData[0];
				m_startY = m_coordinateData[1];
			} else if (m_segmentType == PathIterator.SEG_LINETO) {
				m_endX = m_coordinateData[0];
				m_endY = m_coordinateData[1];

				// The increments stay non-negative, and calculateNextPoint takes the sign from the
				// start and end. The first point reported is one step past the start. For example,
				// (0, 0) to (30, 40) with increment 10 gives length 50, steps of 6 and 8, and five
				// points from (6, 8) to (30, 40).
				m_nextX = m_startX;
				m_nextY = m_startY;

				// A zero-length line also takes this branch. calculateNextPoint then moves neither
				// axis, so the end is reported as a single point.
				if (m_startX == m_endX) {
					m_xIncrement = 0;
					m_yIncrement = m_increment;
				} else if (m_startY == m_endY) {
					m_xIncrement = m_increment;
					m_yIncrement = 0;
				} else {
					double diffX = Math.abs(m_endX - m_startX);
					double diffY = Math.abs(m_endY - m_startY);
					double effectiveLength = Math.sqrt(diffX * diffX + diffY * diffY);
					m_xIncrement = diffX * m_increment / effectiveLength;
					m_yIncrement = diffY * m_increment / effectiveLength;
				}

				// Compute the first point of the segment.
				calculateNextPoint();
			}
		}
	}

	/****************************************
	 * Computes the next point for the segment.
	 ****************************************/
	protected void calculateNextPoint()
	{
		// Compute the next x-axis point.
		if (m_startX < m_endX) {
			// Each axis is clamped to the end on its own, so the last step may be short. For
			// example, a length of 25 with increment 10 gives 10, 20 and 25. Clamping assigns the
			// end exactly, which the == tests in isDone and next rely on.
			m_nextX += m_xIncrement;
			if (m_nextX > m_endX) {
				m_nextX = m_endX;
			}
		} else if (m_startX > m_endX) {
			m_nextX -= m_xIncrement;
			if (m_nextX < m_endX) {
				m_nextX = m_endX;
			}
		}

		// Compute the next y-axis point.
		if (m_startY < m_endY) {
			m_nextY += m_yIncrement;
			if (m_nextY > m_endY) {
				m_nextY = m_endY;
			}
		} else if (m_startY > m_endY) {
			m_nextY -= m_yIncrement;
			if (m_nextY < m_endY) {
				m_nextY = m_endY;
			}
		}
	}

	/****************************************
	 * Returns the winding rule for determining the interior of the path.<br>
	 *
	 * @return the winding rule.
	 *
	 * @see #WIND_EVEN_ODD
	 * @see #WIND_NON_ZERO
	 ****************************************/
	@Override
	public int getWindingRule()
	{
		return m_pathIterator.getWindingRule();
	}

	/****************************************
	 * Tests if all the points have been traversed in the path.
	 *
	 * @return true if all the segments have been traversed in the
	 * path. Returns false otherwise.
	 ****************************************/
	@Override
	public boolean isDone()
	{
		// Before any fetch, m_segmentType is 0, which is SEG_MOVETO, so this defers to the wrapped
		// iterator.
		if (m_segmentType == PathIterator.SEG_LINETO
			&& (m_nextX != m_endX || m_nextY != m_endY)) {
			return false;
		}
		return m_pathIterator.isDone();
	}

	/****************************************
	 * Moves the iterator to the next segment of the path forwards along
	 * the primary direction of traversal as long as there are more points
	 * in that direction.
	 ****************************************/
	@Override
	public void next()
	{
		fetchSegment();
		// This steps along the current line until its end is reached. Only then is the wrapped
		// iterator advanced and the cache cleared.
		if (m_segmentType == PathIterator.SEG_LINETO
			&& (m_nextX != m_endX || m_nextY != m_endY)) {
			calculateNextPoint();
		} else {
			if (m_segmentType == PathIterator.SEG_LINETO) {
				// The next line segment starts where this one ended.
				m_startX = m_endX;
				m_startY = m_endY;
			} else if (m_segmentType == PathIterator.SEG_QUADTO) {
				m_startX = m_coordinateData[2];
				m_startY = m_coordinateData[3];
			} else if (m_segmentType == PathIterator.SEG_CUBICTO) {
				m_startX = m_coordinateData[4];
				m_startY = m_coordinateData[5];
			}
			m_pathIterator.next();
			m_segmentFetched = false;
		}
	}

	/****************************************
	 * Returns the coordinates and type of the current path segment in
	 * the iteration.
	 *
	 * @param coords
	 *            array that holds the data returned from this method.
	 *
	 * @return the path-segment type of the current path segment. The return
	 * value is one of SEG_MOVETO, SEG_LINETO, SEG_QUADTO, SEG_CUBICTO, or
	 * SEG_CLOSE.
	 *
	 * @exception ArrayIndexOutOfBoundsException
	 *            if the coords array is not large enough to hold the coordinates
	 *            associated with the segment. For x,y segment coordinates, the length
	 *            is 2. For quadratic curves the length is 4, and for cubic curves the
	 *            length is 6.
	 ****************************************/
	@Override
	public int currentSegment(float[] coords)
	{
		// Get the next segment from the path iterator.
		fetchSegment();

		// coords must hold 2 values for moves and lines, 4 for quadratic and 6 for cubic segments.
		// SEG_CLOSE writes nothing. The double overload returns the same values without the float
		// cast.
		switch (m_segmentType) {
		case PathIterator.SEG_MOVETO:
			coords[0] = (float)m_startX;
			coords[1] = (float)m_startY;
			break;

		case PathIterator.SEG_LINETO:
			coords[0] = (float)m_nextX;
			coords[1] = (float)m_nextY;
			break;

		case PathIterator.SEG_QUADTO:
			coords[0] = (float)m_coordinateData[0];
			coords[1] = (float)m_coordinateData[1];
			coords[2] = (float)m_coordinateData[2];
			coords[3] = (float)m_coordinateData[3];
			break;

		case PathIterator.SEG_CUBICTO:
			coords[0] = (float)m_coordinateData[0];
			coords[1] = (float)m_coordinateData[1];
			coords[2] = (float)m_coordinateData[2];
			coords[3] = (float)m_coordinateData[3];
			coords[4] = (float)m_coordinateData[4];
			coords[5] = (float)m_coordinateData[5];
			break;

		case PathIterator.SEG_CLOSE:
			// No point for this segment.
			break;

		default:
			throw new Error("Case required for " + m_segmentType);
		}

		return m_segmentType;
	}

	/****************************************
	 * Returns the coordinates and type of the current path segment in
	 * the iteration.
	 *
	 * @param coords
	 *            array that holds the data returned from this method.
	 *
	 * @return the path-segment type of the current path segment. The
	 * return value is one of SEG_MOVETO, SEG_LINETO, SEG_QUADTO,
	 * SEG_CUBICTO, or SEG_CLOSE.
	 *
	 * @exception ArrayIndexOutOfBoundsException
	 *            if the coords array is not large enough to hold the coordinates
	 *            associated with the segment. For x,y segment coordinates, the length
	 *            is 2. For quadratic curves the length is 4, and for cubic curves the
	 *            length is 6.
	 ****************************************/
	@Override
	public int currentSegment(double[] coords)
	{
		// Get the next segment from the path iterator.
		fetchSegment();

		switch (m_segmentType) {
		case PathIterator.SEG_MOVETO:
			coords[0] = m_startX;
			coords[1] = m_startY;
			break;

		case PathIterator.SEG_LINETO:
			coords[0] = m_nextX;
			coords[1] = m_nextY;
			break;

		case PathIterator.SEG_QUADTO:
			coords[0] = m_coordinateData[0];
			coords[1] = m_coordinateData[1];
			coords[2] = m_coordinateData[2];
			coords[3] = m_coordinateData[3];
			break;

		case PathIterator.SEG_CUBICTO:
			coords[0] = m_coordinateData[0];
			coords[1] = m_coordinateData[1];
			coords[2] = m_coordinateData[2];
			coords[3] = m_coordinateData[3];
			coords[4] = m_coordinateData[4];
			coords[5] = m_coordinateData[5];
			break;

		case PathIterator.SEG_CLOSE:
			// No point for this segment.
			break;

		default:
			throw new Error("Case required for " + m_segmentType);
		}

		return m_segmentType;
	}

}
