package com.quavetix.swing.diagram;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.Serializable;

/**
 * DiagramConnector models the connection between two points.
 */
public class DiagramConnector implements Serializable {

	/**
	 * Component associated with this connector.
	 */
	private DiagramComponent m_parentComponent;

	/**
	 * Diagram connector style.
	 */
	private ConnectorStyle m_connectorStyle;

	/**
	 * Left label used with the connector.
	 */
	private DiagramLabel m_leftLabel;

	/**
	 * Right label used with the connector.
	 */
	private DiagramLabel m_rightLabel;


	/****************************************
	 * Constructor.
	 *
	 * Allocates a new (uninitialized) connector between points.
	 *
	 * @param parentComponent
	 *            the component that this connector is associated with.
	 *
	 * @param connectorStyle
	 *            initial diagram connection style.
	 *
	 * @exception NullPointerException
	 *                if parentComponent or connectorStyle parameter are null.
	 ****************************************/
	public DiagramConnector(DiagramComponent parentComponent,
							ConnectorStyle connectorStyle)
	{
		// Both setters are used so their null checks also guard construction. Labels start absent
		// and are created only when a label setter needs one, so a new connector extends no bounds
		// and draws no labels.
		setParentComponent(parentComponent);
		setConnectorStyle(connectorStyle);
		m_leftLabel = null;
		m_rightLabel = null;
	}

	/****************************************
	 * Returns the parent of this component.
	 *
	 * @return the parent of this component.
	 ****************************************/
	public final DiagramComponent getParentComponent()
	{
		return m_parentComponent;
	}

	/****************************************
	 * Sets the parent of this component.
	 *
	 * @param parentComponent
	 *            the parent of this component.
	 *
	 * @exception NullPointerException
	 *                if parentComponent parameter is null.
	 ****************************************/
	public void setParentComponent(DiagramComponent parentComponent)
	{
		if (parentComponent == null) {
			throw new NullPointerException("Parent component required");
		}
		// Labels that already exist keep the canvas of the parent they were created with. Only
		// labels created after this call use the new parent's canvas.
		m_parentComponent = parentComponent;
	}

	/****************************************
	 * Returns the connector style for this connector.
	 *
	 * @return connector style for this connector.
	 ****************************************/
	public final ConnectorStyle getConnectorStyle()
	{
		return m_connectorStyle;
	}

	/****************************************
	 * Sets the connector style for this connector.
	 *
	 * @param connectorStyle
	 *            connection style.
	 *
	 * @exception NullPointerException
	 *                if connectorStyle parameter is null.
	 ****************************************/
	public void setConnectorStyle(ConnectorStyle connectorStyle)
	{
		if (connectorStyle == null) {
			throw new NullPointerException("Connector style required");
		}

		m_connectorStyle = connectorStyle;
	}

	/****************************************
	 * Returns the left label for this connector.
	 *
	 * @return left label for this connector.
	 ****************************************/
	public final DiagramLabel getLeftLabel()
	{
		return m_leftLabel;
	}

	/****************************************
	 * Sets the style for the left label.
	 *
	 * @param labelStyle
	 *            the label style to be set.
	 *
	 * @exception NullPointerException
	 *                if labelStyle parameter is null.
	 ****************************************/
	public void setLeftLabelStyle(LabelStyle labelStyle)
	{
		if (labelStyle == null) {
			throw new NullPointerException("Label style required");
		}

		// Initialize the label if it hasn't been set yet.
		if (m_leftLabel == null) {
			// Unlike the text and arrow setters, setting a style always creates the label, even
			// one that ends up with no text and no arrow.
			m_leftLabel = new DiagramLabel(m_parentComponent.getParentCanvas());
		}

		m_leftLabel.setLabelStyle(labelStyle);
	}

	/****************************************
	 * Sets the text for the left label.
	 *
	 * @param text
	 *            the text to be set.
	 *
	 * @exception NullPointerException
	 *                if text parameter is null.
	 ****************************************/
	public void setLeftLabelText(String text)
	{
		if (text == null) {
			throw new NullPointerException("Text required");
		}

		// Empty text never creates a label. An existing label is kept and just takes the empty
		// text, so getLeftLabel stays non-null.
		if (m_leftLabel == null) {
			if (text.length() > 0) {
				m_leftLabel = new DiagramLabel(m_parentComponent.getParentCanvas());
				m_leftLabel.setText(text);
			}
		} else {
			m_leftLabel.setText(text);
		}
	}

	/****************************************
	 * Sets the arrow type for the left label.
	 *
	 * @param arrowType
	 *            the arrow type to be set.
	 *
	 * @exception NullPointerException
	 *                if arrowType parameter is null.
	 ****************************************/
	public void setLeftLabelArrowType(DiagramLabel.ArrowType arrowType)
	{
		if (arrowType == null) {
			throw new NullPointerException("Arrow type required");
		}

		// NONE never creates a label, but any other type does. An existing label takes the new
		// type, including NONE.
		if (m_leftLabel == null) {
			if (arrowType != DiagramLabel.ArrowType.NONE) {
				m_leftLabel = new DiagramLabel(m_parentComponent.getParentCanvas());
				m_leftLabel.setArrowType(arrowType);
			}
		} else {
			m_leftLabel.setArrowType(arrowType);
		}
	}

	/****************************************
	 * Returns the right label for this connector.
	 *
	 * @return right label for this connector.
	 ****************************************/
	public final DiagramLabel getRightLabel()
	{
		return m_rightLabel;
	}

	/****************************************
	 * Sets the style for the right label.
	 *
	 * @param labelStyle
	 *            the label style to be set.
	 *
	 * @exception NullPointerException
	 *                if labelStyle parameter is null.
	 ****************************************/
	public void setRightLabelStyle(LabelStyle labelStyle)
	{
		if (labelStyle == null) {
			throw new NullPointerException("Label style required");
		}

		// Initialize the label if it hasn't been set yet.
		if (m_rightLabel == null) {
			// Same rule as the left style: setting a style always creates the right label.
			m_rightLabel = new DiagramLabel(m_parentComponent.getParentCanvas());
		}

		m_rightLabel.setLabelStyle(labelStyle);
	}

	/****************************************
	 * Sets the text for the right label.
	 *
	 * @param text
	 *            the text to be set.
	 *
	 * @exception NullPointerException
	 *                if text parameter is null.
	 ****************************************/
	public void setRightLabelText(String text)
	{
		if (text == null) {
			throw new NullPointerException("Text required");
		}

		// Same rules as setLeftLabelText: empty text only updates a label that already exists.
		if (m_rightLabel == null) {
			if (text.length() > 0) {
				m_rightLabel = new DiagramLabel(m_parentComponent.getParentCanvas());
				m_rightLabel.setText(text);
			}
		} else {
			m_rightLabel.setText(text);
		}
	}

	/****************************************
	 * Extends the specified rectangle if necessary to include
	 * this connector.
	 *
	 * @param bounds
	 *            area to consider in computing union with this connector.
	 ****************************************/
	public void extendBounds(Rectangle bounds)
	{
		// Only the labels widen the bounds; the connector's own lines are not added. Label
		// positions are those set by the most recent drawConnector call.
		if (m_leftLabel != null) {
			m_leftLabel.extendBounds(bounds);
		}
		if (m_rightLabel != null) {
			m_rightLabel.extendBounds(bounds);
		}
	}

	// Returns the extra border needed beneath the connector
	// to account for the label drawn for a shape component.
	public int getExtraBottomGap()
	{
		// This is zero unless the parent is a ShapeComponent that currently has a label. It is
		// added only when a label is placed below a mainly vertical connector.
		if (m_parentComponent instanceof ShapeComponent) {
			DiagramLabel shapeLabel = ((ShapeComponent)m_parentComponent).getShapeLabel();
			if (shapeLabel != null) {
				return shapeLabel.getHeight();
			}
		}
		return 0;
	}

	/****************************************
	 * Draws this connector, potentially an arrow, between the specified
	 * points.
	 *
	 * @param g
	 *            graphics context.
	 *
	 * @param pnt1
	 *            first point of connector.
	 *
	 * @param pnt2
	 *            one of the points of the connector to elongate when drawing.
	 *
	 * @param thickness
	 *            thickness of line.
	 *
	 * @param reverse
	 *            draws the line between the points in opposite direction if
	 *            true, such that arrow is drawn at first point rather than the
	 *            second.
	 *
	 * @exception NullPointerException
	 *                if g parameter is null.
	 ****************************************/
	public void drawConnector(Graphics g, Point pnt1, Point pnt2,
							  int thickness, boolean reverse)
	{
		drawConnector(g, pnt1.x, pnt1.y, pnt2.x, pnt2.y, thickness,
					  reverse, true, true);
	}

	/****************************************
	 * Draws this connector, potentially an arrow, between the specified
	 * points.
	 *
	 * @param g
	 *            graphics context.
	 *
	 * @param pnt1
	 *            first point of connector.
	 *
	 * @param pnt2
	 *            one of the points of the connector to elongate when drawing.
	 *
	 * @param thickness
	 *            thickness of line.
	 *
	 * @param reverse
	 *            draws the line between the points in opposite direction if
	 *            true, such that arrow is drawn at first point rather than the
	 *            second.
	 *
	 * @param drawLeft
	 *            draws the left line segment of the arrow if true, such that
	 *            callers can independently draw arrows that have more than one
	 *            component, that bisect the same connector.
	 *
	 * @param drawRight
	 *            draws the right line segment of the arrow if true, such that
	 *            callers can independently draw arrows that have more than one
	 *            component, that bisect the same connector.
	 *
	 * @exception NullPointerException
	 *                if g parameter is null.
	 ****************************************/
	public void drawConnector(Graphics g, Point pnt1, Point pnt2,
							  int thickness, boolean reverse,
							  boolean drawLeft, boolean drawRight)
	{
		drawConnector(g, pnt1.x, pnt1.y, pnt2.x, pnt2.y, thickness,
					  reverse, drawLeft, drawRight);
	}

	/****************************************
	 * Draws this connector, potentially an arrow, between the specified
	 * points.
	 *
	 * @param g
	 *            graphics context.
	 *
	 * @param x1
	 *            x-axis coordinate of first point of connector.
	 *
	 * @param y1
	 *            y-axis coordinate of first point of connector.
	 *
	 * @param x2
	 *            x-axis coordinate of second point of connector.
	 *
	 * @param y2
	 *            y-axis coordinate of second point of connector.
	 *
	 * @param thickness
	 *            thickness of line.
	 *
	 * @param reverse
	 *            draws the line between the points in opposite direction if
	 *            true, such that arrow is drawn at first point rather than the
	 *            second.
	 *
	 * @param drawLeftHalf
	 *            draws the left line segment of the arrow if true, such that
	 *            callers can independently draw arrows that have more than one
	 *            component, that bisect the same connector.
	 *
	 * @param drawRightHalf
	 *            draws the right line segment of the arrow if true, such that
	 *            callers can independently draw arrows that have more than one
	 *            component, that bisect the same connector.
	 *
	 * @exception NullPointerException
	 *                if g parameter is null.
	 ****************************************/
	public void drawConnector(Graphics g, int x1, int y1, int x2, int y2,
							  int thickness, boolean reverse,
							  boolean drawLeftHalf, boolean drawRightHalf)
	{
		// Only the end decoration around (x2, y2) is drawn here. PLAIN draws no lines but still
		// positions the labels below. HOLLOW_ARROW always draws its whole head and does not use
		// reverse or the half flags.
		ConnectorStyle.ConnectorType connectorType = m_connectorStyle.getConnectorType();

		switch (connectorType) {
			case PLAIN:
				break;

			case SINGLE_ARROW:
			case DASHED_SINGLE_ARROW:
			case DOUBLE_ARROW:
				drawArrowConnector(g, x1, y1, x2, y2, thickness, reverse,
								   drawLeftHalf, drawRightHalf, connectorType);
				break;

			case HOLLOW_ARROW:
				drawHollowArrowConnector(g, x1, y1, x2, y2, thickness);
				break;

			default:
				// A new ConnectorType needs its own case here, or every draw with it throws.
				throw new Error("Case required for " + connectorType);
		}

		// Label anchors are set here, during drawing, so drawLabels and extendBounds see the
		// positions from the last drawConnector call. Draw the connector before its labels. Both
		// labels sit around (x2, y2) whatever reverse is. The gap is scaled against the current
		// font on every draw. Below a mainly vertical connector, getExtraBottomGap is added so the
		// label clears a shape label.
		if (m_leftLabel != null) {
			// Position the left label.
			int leftLabelGap = DiagramCanvas.scaleFeatureLength(m_connectorStyle.getLeftLabelGap(), g.getFont());
			// Ties count as horizontal, so an exact 45 degree connector uses the horizontal
			// placements.
			if (Math.abs(x1 - x2) >= Math.abs(y1 - y2)) {
				if (x1 < x2) {
					// To left side of connector.
					m_leftLabel.setAnchor(x2 - leftLabelGap, y2 - leftLabelGap, DiagramLabel.AnchorAlignment.TOP_LEFT);
				} else {
					// To right side of connector.
					m_leftLabel.setAnchor(x2 + leftLabelGap, y2 + leftLabelGap, DiagramLabel.AnchorAlignment.BOTTOM_RIGHT);
				}
			} else {
				// Connector is mainly vertical.
				if (y1 < y2) {
					// On top of connector.
					m_leftLabel.setAnchor(x2 + leftLabelGap, y2 - leftLabelGap, DiagramLabel.AnchorAlignment.TOP_RIGHT);
				} else {
					// On bottom of connector.
					m_leftLabel.setAnchor(x2 - leftLabelGap, y2 + leftLabelGap + getExtraBottomGap(), DiagramLabel.AnchorAlignment.BOTTOM_LEFT);
				}
			}
		}

		// These offsets are the left label's with the y sign flipped (horizontal) or the x sign
		// flipped (vertical). The two labels therefore fall on opposite sides of the line at (x2,
		// y2).
		if (m_rightLabel != null) {
			// Position the right label.
			int rightLabelGap = DiagramCanvas.scaleFeatureLength(m_connectorStyle.getRightLabelGap(), g.getFont());
			if (Math.abs(x1 - x2) >= Math.abs(y1 - y2)) {
				if (x1 < x2) {
					// To left side of connector.
					m_rightLabel.setAnchor(x2 - rightLabelGap, y2 + rightLabelGap, DiagramLabel.AnchorAlignment.BOTTOM_LEFT);
				} else {
					// To right side of connector.
					m_rightLabel.setAnchor(x2 + rightLabelGap, y2 - rightLabelGap, DiagramLabel.AnchorAlignment.TOP_RIGHT);
				}
			} else {
				// Connector is mainly vertical.
				if (y1 < y2) {
					// On top of connector.
					m_rightLabel.setAnchor(x2 - rightLabelGap, y2 - rightLabelGap, DiagramLabel.AnchorAlignment.TOP_LEFT);
				} else {
					// On bottom of connector.
					m_rightLabel.setAnchor(x2 + rightLabelGap, y2 + rightLabelGap + getExtraBottomGap(), DiagramLabel.AnchorAlignment.BOTTOM_RIGHT);
				}
			}
		}
	}

	/****************************************
	 * Draws this connector, potentially an arrow, between the specified
	 * points.
	 *
	 * @param g
	 *            graphics context.
	 *
	 * @param x1
	 *            x-axis coordinate of first point of connector.
	 *
	 * @param y1
	 *            y-axis coordinate of first point of connector.
	 *
	 * @param x2
	 *            x-axis coordinate of second point of connector.
	 *
	 * @param y2
	 *            y-axis coordinate of second point of connector.
	 *
	 * @param thickness
	 *            thickness of line.
	 *
	 * @param reverse
	 *            draws the line between the points in opposite direction if
	 *            true, such that arrow is drawn at first point rather than the
	 *            second.
	 *
	 * @param drawLeftHalf
	 *            draws the left line segment of the arrow if true, such that
	 *            callers can independently draw arrows that have more than one
	 *            component, that bisect the same connector.
	 *
	 * @param drawRightHalf
	 *            draws the right line segment of the arrow if true, such that
	 *            callers can independently draw arrows that have more than one
	 *            component, that bisect the same connector.
	 *
	 * @exception NullPointerException
	 *                if g parameter is null.
	 ****************************************/
	public void drawArrowConnector(Graphics g, int x1, int y1, int x2, int y2,
								   int thickness, boolean reverse,
								   boolean drawLeftHalf, boolean drawRightHalf,
								   ConnectorStyle.ConnectorType connectorType)
	{
		// Each barb is drawn at the style's arrow angle on either side of the line running back
		// from the tip (x2, y2) toward (x1, y1).
		if (g == null) {
			throw new NullPointerException("Graphics required");
		}

		// dX and dY point from the tip back toward the first point.
		int dX = x1 - x2;
		int dY = y1 - y2;

		int length;
		// Axis-aligned lengths are exact; others are truncated. For example, dX 3, dY 4 gives 5,
		// and dX 1, dY 1 gives 1.
		if (dX == 0) {
			length = Math.abs(dY);
		} else if (dY == 0) {
			length = Math.abs(dX);
		} else {
			length = (int)Math.sqrt(dX * dX + dY * dY);
		}
		// Coincident points have no direction, so nothing is drawn. This also keeps the divisions
		// by length below away from zero.
		if (length == 0) {
			return;
		}
		double theta = Math.atan2(dY, dX);
		// alpha is the complement of the arrow angle. The (y, -x) and (-y, x) offsets below rotate
		// by -90 and +90 degrees, so each barb ends at the arrow angle from the line.
		double alpha = Math.toRadians(90.0 - m_connectorStyle.getArrowAngle());

		Font font = g.getFont();

		int startDoubleX = 0;
		int startDoubleY = 0;
		// The second head sits doubleArrowGap short of the tip along the line. Multiplying before
		// dividing keeps integer precision. For example, length 100 and gap 8 give doubleLength
		// 92, so startDoubleX = x1 + (x2 - x1) * 92 / 100.
		if (connectorType == ConnectorStyle.ConnectorType.DOUBLE_ARROW) {
			int doubleLength = length
							 - DiagramCanvas.scaleFeatureLength(m_connectorStyle.getDoubleArrowGap(),
								 								font);
			if (doubleLength > 0) {
				startDoubleX = x1 + (x2 - x1) * doubleLength / length;
				startDoubleY = y1 + (y2 - y1) * doubleLength / length;
			} else {
				// The line is too short for two heads, so this call falls back to one. Only the
				// local value changes; the style stays DOUBLE_ARROW.
				connectorType = ConnectorStyle.ConnectorType.SINGLE_ARROW;
			}
		}

		int arrowLength = DiagramCanvas.scaleFeatureLength(m_connectorStyle.getArrowLength(), font);

		int x, y;
		// Example: arrowLength 10, arrowAngle 30, x1 < x2 on one row. theta is 180 degrees and
		// alpha 60, so x = -5 and y = -8 (truncated toward zero). The left barb then ends at (x2 -
		// 8, y2 + 5); the right half gives (x2 - 8, y2 - 5).
		if (drawLeftHalf) {
			// Draw line along left side of the arrow.
			x = (int)(arrowLength * Math.cos(theta + alpha));
			y = (int)(arrowLength * Math.sin(theta + alpha));

			// Both branches draw the same segments; reverse only swaps which end is passed first
			// to drawLine.
			if (reverse) {
				// Draw arrows extending from the connector points.
				GraphicsHelper.drawLine(g, x2, y2, x2+y, y2-x, thickness);
				if (connectorType == ConnectorStyle.ConnectorType.DOUBLE_ARROW) {
					GraphicsHelper.drawLine(g, startDoubleX, startDoubleY, startDoubleX+y, startDoubleY-x, thickness);
				}
			} else {
				// Draw arrows ending at the connector points.
				GraphicsHelper.drawLine(g, x2+y, y2-x, x2, y2, thickness);
				if (connectorType == ConnectorStyle.ConnectorType.DOUBLE_ARROW) {
					GraphicsHelper.drawLine(g, startDoubleX+y, startDoubleY-x, startDoubleX, startDoubleY, thickness);
				}
			}
		}

		if (drawRightHalf) {
			// Draw the line along right side of the arrow.
			x = (int)(arrowLength * Math.cos(theta - alpha));
			y = (int)(arrowLength * Math.sin(theta - alpha));

			if (reverse) {
				// Draw arrows extending from the connector points.
				GraphicsHelper.drawLine(g, x2, y2, x2-y, y2+x, thickness);
				if (connectorType == ConnectorStyle.ConnectorType.DOUBLE_ARROW) {
					GraphicsHelper.drawLine(g, startDoubleX, startDoubleY, startDoubleX-y, startDoubleY+x, thickness);
				}
			} else {
				// Draw arrows ending at the connector points.
				GraphicsHelper.drawLine(g, x2-y, y2+x, x2, y2, thickness);
				if (connectorType == ConnectorStyle.ConnectorType.DOUBLE_ARROW) {
					GraphicsHelper.drawLine(g, startDoubleX-y, startDoubleY+x, startDoubleX, startDoubleY, thickness);
				}
			}
		}

		// If drawing a dashed arrow.
		if (drawLeftHalf && drawRightHalf && connectorType == ConnectorStyle.ConnectorType.DASHED_SINGLE_ARROW) {
			// This short line runs arrowLength from the tip toward (x1, y1). For example, dX -100,
			// dY 0 and arrowLength 10 end it at (x2 - 10, y2). It is drawn only when both halves
			// are requested in one call, so callers that split the halves over two calls get no
			// such line.
			GraphicsHelper.drawLine(g, x2, y2, x2 + (dX * arrowLength / length),
									y2 + (dY * arrowLength / length), thickness);
		}
	}

	/****************************************
	 * Draws this connector, a hollow arrow, between the specified points.
	 *
	 * @param g
	 *            graphics context.
	 *
	 * @param x1
	 *            x-axis coordinate of first point of connector.
	 *
	 * @param y1
	 *            y-axis coordinate of first point of connector.
	 *
	 * @param x2
	 *            x-axis coordinate of second point of connector.
	 *
	 * @param y2
	 *            y-axis coordinate of second point of connector.
	 *
	 * @param thickness
	 *            thickness of line.
	 *
	 * @exception NullPointerException
	 *                if g parameter is null.
	 ****************************************/
	public void drawHollowArrowConnector(Graphics g, int x1, int y1, int x2,
										 int y2, int thickness)
	{
		// The triangle uses the same corner points as the barbs of drawArrowConnector. Coincident
		// points give atan2(0, 0) = 0, so a head is still drawn, opening toward +x.
		if (g == null) {
			throw new NullPointerException("Graphics required");
		}

		int dX = x1 - x2;
		int dY = y1 - y2;

		double theta = Math.atan2(dY, dX);
		double alpha = Math.toRadians(90.0 - m_connectorStyle.getArrowAngle());

		Font font = g.getFont();
		int arrowLength = DiagramCanvas.scaleFeatureLength(m_connectorStyle.getArrowLength(), font);

		// Compute points on left side of arrow.
		int leftX = (int)(arrowLength * Math.cos(theta + alpha));
		int leftY = (int)(arrowLength * Math.sin(theta + alpha));

		// Compute points on right side of arrow.
		int rightX = (int)(arrowLength * Math.cos(theta - alpha));
		int rightY = (int)(arrowLength * Math.sin(theta - alpha));

		// Draw white interior of arrow.
		Color saveColor = g.getColor();
		// The fill comes first so the outline drawn afterwards stays on top. The caller's colour
		// is restored before the outline, so the lines use it.
		g.setColor(Color.WHITE);
		g.fillPolygon(new int[] { x2, x2+leftY, x2-rightY },
					  new int[] { y2, y2-leftX, y2+rightX }, 3);
		g.setColor(saveColor);

		// Draw left line of arrow.
		GraphicsHelper.drawLine(g, x2, y2, x2-rightY, y2+rightX, thickness);

		// Draw right line of arrow.
		GraphicsHelper.drawLine(g, x2+leftY, y2-leftX, x2-rightY, y2+rightX, thickness);

		// Draw bottom line of arrow.
		GraphicsHelper.drawLine(g, x2+leftY, y2-leftX, x2, y2, thickness);
	}

	/****************************************
	 * Draws the labels for this connector.
	 *
	 * @param g
	 *            graphics context.
	 *
	 * @exception NullPointerException
	 *                if g parameter is null.
	 ****************************************/
	public void drawLabels(Graphics g)
	{
		if (m_leftLabel != null) {
			// Labels draw at the anchors set by the last drawConnector call.
			m_leftLabel.drawLabel(g);
		}
		if (m_rightLabel != null) {
			m_rightLabel.drawLabel(g);
		}
	}

	/****************************************
	 * Returns a string representation of this object.
	 *
	 * @return string representation of this object.
	 ****************************************/
	@Override
	public String toString()
	{
		return getClass().getSimpleName() + "[" +
			   "connectorStyle=" + m_connectorStyle +
			   ",leftLabel=" + m_leftLabel +
			   ",rightLabel=" + m_rightLabel + ']';
	}

}
