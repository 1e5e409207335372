package com.quavetix.swing.diagram;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ComponentEvent;
import java.util.ArrayList;
import java.util.List;

//-----------------------------------------------------------------------------

/**
 * A ParentLinkComponent connects a parent class to one or more child classes.
 */
public class ParentLinkComponent
    extends UnaryLinkComponent
{
    /**
     * The content for the left side of the split bar.
     */
    private DiagramLabel m_splitBarLeftLabel = null;

    /**
     * The content for the right side of the split bar.
     */
    private DiagramLabel m_splitBarRightLabel = null;

    //-----------------------------------------------------------------------------

    /**
     * A listener object that is triggered when a rectilinear branch point on a parent link changes.
     */
    public class RectilinearBranchPointListener
        extends UnaryLinkComponent.RectilinearTargetPointListener
    {
        //-----------------------------------------------------------------------------

        /**
         * Constructs a RectilinearBranchPointListener object.
         * @param branchPoint the target point of the rectilinear parent link.
         */
        public RectilinearBranchPointListener(PointComponent branchPoint)
        {
            super(branchPoint);
        }

        //-----------------------------------------------------------------------------

        public void componentMoved(ComponentEvent event) // PointComponent
        {
            // setup
            Point newLocation = getTargetPoint().getLocation();
            // The listener keeps the previous location and refreshes it at the end of every call,
            // zero-offset calls included, so the offsets always measure the step since the last
            // event.
            Point oldLocation = getOldLocation();
            int xOffset = newLocation.x - oldLocation.x;
            int yOffset = newLocation.y - oldLocation.y;
            if (xOffset != 0 || yOffset != 0)
            {
                // find related points that need to be adjusted
                List<PointComponent> pointsToMove = new ArrayList<PointComponent>();
                // The parent link's last way point lies next to the branch point. The second last
                // one is collected only when the last one sits exactly on the old branch location.
                // Points the user is already dragging are skipped, so they are not moved twice.
                PointComponent lastWayPoint = ParentLinkComponent.this.getLastWayPoint();
                PointComponent wayPoint;
                if (lastWayPoint != null && lastWayPoint.isElementBeingMoved() == false)
                {
                    pointsToMove.add(lastWayPoint);
                    wayPoint = ParentLinkComponent.this.getSecondLastWayPoint();
                    if (wayPoint != null && wayPoint.isElementBeingMoved() == false)
                    {
                        if (lastWayPoint.getLocation().equals(oldLocation) == true)
                        {
                            pointsToMove.add(wayPoint);
                        }
                    }
                }
                // Every link on the canvas is scanned on each move event. Each child link of this
                // parent gets the same last and second last way point treatment.
                for (LinkComponent link : ParentLinkComponent.this.getParentCanvas().getLinks())
                {
                    if (link instanceof ChildLinkComponent &&
                        ((ChildLinkComponent)link).getParentLink() == ParentLinkComponent.this)
                    {
                        lastWayPoint = link.getLastWayPoint();
                        if (lastWayPoint != null && lastWayPoint.isElementBeingMoved() == false)
                        {
                            pointsToMove.add(lastWayPoint);
                            wayPoint = link.getSecondLastWayPoint();
                            if (wayPoint != null && wayPoint.isElementBeingMoved() == false)
                            {
                                if (lastWayPoint.getLocation().equals(oldLocation) == true)
                                {
                                    pointsToMove.add(wayPoint);
                                }
                            }
                        }
                    }
                }

                // move these points if necessary
                for (PointComponent point : pointsToMove)
                {
                    // Points are compared with the old branch location. A point sharing its x lies
                    // on a vertical segment and moves only sideways, so that segment stays
                    // vertical. A point sharing its y moves only up or down. Example: the branch
                    // point moves from (100,50) to (110,60), so a way point at (100,20) goes to
                    // (110,20). A point matching both coordinates takes the first branch, and one
                    // matching neither stays where it is.
                    Point location = point.getLocation();
                    if (point.getX() == oldLocation.x)
                    {
                        // vertical segment
                        point.setLocation(location.x + xOffset, location.y);
                        ParentLinkComponent.this.getParentCanvas().getMouseAdapter().addSecondaryDragPoint(point);
                    }
                    else if (point.getY() == oldLocation.y)
                    {
                        // horizontal segment
                        point.setLocation(location.x, location.y + yOffset);
                        ParentLinkComponent.this.getParentCanvas().getMouseAdapter().addSecondaryDragPoint(point);
                    }
                }
            }

            // update for next time
            setOldLocation(newLocation);
        }

        //-----------------------------------------------------------------------------
    }

    //-----------------------------------------------------------------------------

    /**
     * Creates a ParentLinkComponent instance.
     * @param parentCanvas the containing canvas.
     * @param linkStyle the style definition for the link.
     * @param sourceShape the associated shape with which this shape is connected.
     * @param sourceConnectorStyle the connection style for the link connection point at the source shape.
     * @param targetConnectorStyle the connection style for the link connection point at the last branch point.
     */
    public ParentLinkComponent(DiagramCanvas parentCanvas,
                               LinkStyle linkStyle,
                               ShapeComponent sourceShape,
                               ConnectorStyle sourceConnectorStyle,
                               ConnectorStyle targetConnectorStyle)
    {
        // Both split bar labels start null, and only the setters below create them.
        super(parentCanvas, linkStyle, sourceShape, sourceConnectorStyle, targetConnectorStyle);
    }

    //-----------------------------------------------------------------------------

    /**
     * @return the content for the left side of the split bar.
     */
    public final DiagramLabel getSplitBarLeftLabel()
    {
        return m_splitBarLeftLabel;
    }

    //-----------------------------------------------------------------------------

    /**
     * Sets the appearance for the left side of the split bar.
     * @param labelStyle the label style to set.
     */
    public void setSplitBarLeftLabelStyle(LabelStyle labelStyle)
    {
        if (labelStyle == null)
        {
            throw new NullPointerException("Label style required");
        }

        // Setting a style creates the label even when it has no text yet.
        if (m_splitBarLeftLabel == null)
        {
            m_splitBarLeftLabel = new DiagramLabel(getParentCanvas());
        }
        m_splitBarLeftLabel.setLabelStyle(labelStyle);
    }

    //-----------------------------------------------------------------------------

    /**
     * Sets the text displayed for the left side of the split bar.
     * @param text the text to set.
     */
    public void setSplitBarLeftLabelText(String text)
    {
        if (text == null)
        {
            throw new NullPointerException("Text required");
        }

        // Empty text never creates a label. On an existing label the empty text is applied, so the
        // label object stays and only its text is cleared.
        if (m_splitBarLeftLabel == null)
        {
            if (text.length() > 0)
            {
                m_splitBarLeftLabel = new DiagramLabel(getParentCanvas());
                m_splitBarLeftLabel.setText(text);
            }
        }
        else
        {
            m_splitBarLeftLabel.setText(text);
        }
    }

    //-----------------------------------------------------------------------------

    /**
     * @return the content for the right side of the split bar.
     */
    public final DiagramLabel getSplitBarRightLabel()
    {
        return m_splitBarRightLabel;
    }

    //-----------------------------------------------------------------------------

    /**
     * Sets the appearance for the right side of the split bar.
     * @param labelStyle the label style to set.
     */
    public void setSplitBarRightLabelStyle(LabelStyle labelStyle)
    {
        if (labelStyle == null)
        {
            throw new NullPointerException("Label style required");
        }

        if (m_splitBarRightLabel == null)
        {
            m_splitBarRightLabel = new DiagramLabel(getParentCanvas());
        }
        m_splitBarRightLabel.setLabelStyle(labelStyle);
    }

    //-----------------------------------------------------------------------------

    /**
     * Sets the text displayed for the right side of the split bar.
     * @param text the text to set.
     */
    public void setSplitBarRightLabelText(String text)
    {
        if (text == null)
        {
            throw new NullPointerException("Text required");
        }

        if (m_splitBarRightLabel == null)
        {
            if (text.length() > 0)
            {
                m_splitBarRightLabel = new DiagramLabel(getParentCanvas());
                m_splitBarRightLabel.setText(text);
            }
        }
        else
        {
            m_splitBarRightLabel.setText(text);
        }
    }

    //-----------------------------------------------------------------------------

    /**
     * Draws the split bar.
     * @param graphics the graphics context to use for drawing.
     * @param lineStart the link start point.
     * @param lineEnd the link end point.
     */
    protected void drawSplitBar(Graphics graphics,
                                Point lineStart,
                                Point lineEnd)
    {
        // Draws a bar that crosses the middle of the segment at a right angle and anchors the
        // split bar labels to it. Lengths and gaps scale with the graphics font.
        LinkStyle linkStyle = getLinkStyle();

        // get line thickness
        Font font = graphics.getFont();
        int lineThickness = DiagramCanvas.scaleLineThickness(linkStyle.getLineThickness(), font);

        // get line length
        int xOffset = lineEnd.x - lineStart.x;
        int yOffset = lineEnd.y - lineStart.y;
        int lineLength;
        // Axis-aligned segments get an exact length. Otherwise the hypotenuse is truncated to int:
        // offsets 3 and 4 give 5, and offsets 1 and 1 give 1.
        if (xOffset == 0)
        {
            lineLength = Math.abs(yOffset);
        }
        else if (yOffset == 0)
        {
            lineLength = Math.abs(xOffset);
        }
        else
        {
            lineLength = (int)Math.sqrt(xOffset * xOffset + yOffset * yOffset);
        }
        // A zero-length segment has no direction and would divide by zero below. Nothing is drawn,
        // and the labels keep their previous anchors.
        if (lineLength == 0)
        {
            return;
        }

        // get split bar length
        int halfSplitBarLength = DiagramCanvas.scaleLength(linkStyle.getSplitBarLength(), font) / 2;
        // Integer halving: a scaled length of 40 gives 20 on either side of the middle. A scaled
        // length of 0 or 1 gives 0, which skips the bar and places the labels beside the middle
        // instead.
        if (halfSplitBarLength > 0)
        {
            xOffset = xOffset * halfSplitBarLength / lineLength;
            yOffset = yOffset * halfSplitBarLength / lineLength;
            int middleX = (lineStart.x + lineEnd.x) / 2;
            int middleY = (lineStart.y + lineEnd.y) / 2;
            // Swapping the offsets and flipping one sign turns the direction by a right angle.
            // Example: the segment (0,0) to (100,0) gives offsets (20,0) and middle (50,0), so the
            // bar runs from (50,-20) to (50,20).
            int x1 = middleX + yOffset;
            int y1 = middleY - xOffset;
            int x2 = middleX - yOffset;
            int y2 = middleY + xOffset;

            // draw the bar
            GraphicsHelper.drawLine(graphics, x1, y1, x2, y2, lineThickness);

            // set the label anchors
            int gap = DiagramCanvas.scaleLength(linkStyle.getSplitBarLabelGap(), font);
            setSplitBarLabelAnchors(x1, y1, x2, y2, gap);
        }
        else
        {
            // place the labels beside the middle of the line
            int middleX = (lineStart.x + lineEnd.x) / 2;
            int middleY = (lineStart.y + lineEnd.y) / 2;
            int gap = DiagramCanvas.scaleLength(linkStyle.getSplitBarLabelGap(), font);
            // Without a bar, a mostly horizontal segment gets its labels offset above and below
            // the middle; ties count as horizontal. A steeper segment gets them offset to the left
            // and right.
            if (Math.abs(lineStart.x - lineEnd.x) >= Math.abs(lineStart.y - lineEnd.y))
            {
                if (m_splitBarLeftLabel != null)
                {
                    m_splitBarLeftLabel.setAdjustedAnchor(middleX, middleY, DiagramLabel.AnchorAlignment.TOP_CENTER, 0, -gap);
                }
                if (m_splitBarRightLabel != null)
                {
                    m_splitBarRightLabel.setAdjustedAnchor(middleX, middleY, DiagramLabel.AnchorAlignment.BOTTOM_CENTER, 0, gap);
                }
            }
            else
            {
                if (m_splitBarLeftLabel != null)
                {
                    m_splitBarLeftLabel.setAdjustedAnchor(middleX, middleY, DiagramLabel.AnchorAlignment.CENTER_LEFT, -gap, 0);
                }
                if (m_splitBarRightLabel != null)
                {
                    m_splitBarRightLabel.setAdjustedAnchor(middleX, middleY, DiagramLabel.AnchorAlignment.CENTER_RIGHT, gap, 0);
                }
            }
        }
    }

    //-----------------------------------------------------------------------------

    /**
     * Sets the anchor points for the split bar labels, if they exist.
     * @param x1 the x co-ordinate for one end of the split bar.
     * @param y1 the y co-ordinate for one end of the split bar.
     * @param x2 the x co-ordinate for the other end of the split bar.
     * @param y2 the y co-ordinate for the other end of the split bar.
     * @param gap the gap between the sides of the split bar and the split bar labels.
     */
    protected void setSplitBarLabelAnchors(int x1,
                                           int y1,
                                           int x2,
                                           int y2,
                                           int gap)
    {
        // Labels attach to the bar ends by position, not by argument order. The left label takes
        // the end with the smaller x on a mostly horizontal bar, or the smaller y otherwise. The
        // right label takes the opposite end, so swapping the ends gives the same result.
        if (m_splitBarLeftLabel != null)
        {
            if (Math.abs(x1 - x2) >= Math.abs(y1 - y2)) // check if horizontal
            {
                if (x1 < x2)
                {
                    m_splitBarLeftLabel.setAnchor(x1 - gap, y1, DiagramLabel.AnchorAlignment.CENTER_LEFT);
                }
                else
                {
                    m_splitBarLeftLabel.setAnchor(x2 - gap, y2, DiagramLabel.AnchorAlignment.CENTER_LEFT);
                }
            }
            else
            {
                if (y1 < y2)
                {
                    m_splitBarLeftLabel.setAnchor(x1, y1 - gap, DiagramLabel.AnchorAlignment.TOP_CENTER);
                }
                else
                {
                    m_splitBarLeftLabel.setAnchor(x2, y2 - gap, DiagramLabel.AnchorAlignment.TOP_CENTER);
                }
            }
        }

        if (m_splitBarRightLabel != null)
        {
            if (Math.abs(x1 - x2) >= Math.abs(y1 - y2)) // check if horizontal
            {
                if (x1 < x2)
                {
                    m_splitBarRightLabel.setAnchor(x2 + gap, y2, DiagramLabel.AnchorAlignment.CENTER_RIGHT);
                }
                else
                {
                    m_splitBarRightLabel.setAnchor(x1 + gap, y1, DiagramLabel.AnchorAlignment.CENTER_RIGHT);
                }
            }
            else
            {
                if (y1 < y2)
                {
                    m_splitBarRightLabel.setAnchor(x2, y2 + gap, DiagramLabel.AnchorAlignment.BOTTOM_CENTER);
                }
                else
                {
                    m_splitBarRightLabel.setAnchor(x1, y1 + gap, DiagramLabel.AnchorAlignment.BOTTOM_CENTER);
                }
            }
        }
    }

    //-----------------------------------------------------------------------------

    /**
     * @see DiagramComponent#extendBounds(Rectangle)
     */
    public void extendBounds(Rectangle bounds) // DiagramComponent
    {
        // extend the specified object's bounds for this link
        super.extendBounds(bounds);

        // extend for the split bar labels
        if (m_splitBarLeftLabel != null)
        {
            // Split bar labels can sit away from the link line, so the bounds must grow to cover
            // them as well.
            m_splitBarLeftLabel.extendBounds(bounds);
        }
        if (m_splitBarRightLabel != null)
        {
            m_splitBarRightLabel.extendBounds(bounds);
        }
    }

    //-----------------------------------------------------------------------------

    /**
     * @see UnaryLinkComponent#createRectilinearTargetPointListener(PointComponent)
     */
    protected UnaryLinkComponent.RectilinearTargetPointListener createRectilinearTargetPointListener(PointComponent targetPoint) // UnaryLinkComponent
    {
        // The parent link's target point gets the branch listener, which also shifts the way
        // points of the child links.
        return new RectilinearBranchPointListener(targetPoint);
    }

    //-----------------------------------------------------------------------------

    /**
     * @see LinkComponent#drawDiagonal(Graphics,Point[])
     */
    protected void drawDiagonal(Graphics graphics, // LinkComponent
                                Point[] clippedPoints)
    {
        super.drawDiagonal(graphics, clippedPoints);
        // The split bar uses only the first clipped segment. With fewer than two points no bar is
        // drawn and the label anchors keep their previous values.
        if (clippedPoints.length >= 2)
        {
            drawSplitBar(graphics, clippedPoints[0], clippedPoints[1]);
        }
    }

    //-----------------------------------------------------------------------------

    /**
     * @see LinkComponent#drawLabels(Graphics)
     */
    public void drawLabels(Graphics graphics) // LinkComponent
    {
        // Split bar labels are drawn after the superclass labels, so they paint over them where
        // they overlap.
        super.drawLabels(graphics);
        if (m_splitBarLeftLabel != null)
        {
            m_splitBarLeftLabel.drawLabel(graphics);
        }
        if (m_splitBarRightLabel != null)
        {
            m_splitBarRightLabel.drawLabel(graphics);
        }
    }

    //-----------------------------------------------------------------------------
}
