package com.quavetix.swing.diagram;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

//-----------------------------------------------------------------------------

/**
 * A PointComponent is a specialised version of a DiagramComponent. It is used to handle data
 * for a simple point, but is also used as a base class for a more complex point, e.g., a drop target.
 */
public class PointComponent
    extends DiagramComponent
    implements PropertyChangeListener  // to detect change from default font
{
    /**
     * The diameter for the outer dot that the user should select with the mouse.
     */
    public static final int DEFAULT_SELECTABLE_DOT_SIZE = 20;

    /**
     * An empty array of points.
     */
    public static final PointComponent[] EMPTY_POINTS = {};

    /**
     * The diameter for the outer dot that the user should select with the mouse.
     */
    private int m_selectableDotSize;

    /**
     * The diameter for the (smaller) inner dot that is displayed. If this is zero, no dot is displayed.
     */
    private int m_visibleDotSize;

    /**
     * The line thickness for the (smaller) inner dot that is displayed. If this is zero, a solid dot is displayed.
     */
    private int m_visibleDotLineThickness;

    //-----------------------------------------------------------------------------

    /**
     * Creates a PointComponent object that has no location set (unset).
     * @param parentCanvas the canvas on which this point is drawn.
     */
    public PointComponent(DiagramCanvas parentCanvas)
    {
        // The canvas font drives this point's size, so the point registers for canvas property
        // changes before any size is set.
        super(parentCanvas);

        // listen for a change in font (to modify the size if necessary)
        parentCanvas.addPropertyChangeListener(this);

        // point components are not resizable
        setResizable(false);

        // set the default selectable dot size
        setSelectableDotSize(DEFAULT_SELECTABLE_DOT_SIZE);

        // no dot is displayed by default
        setVisibleDotSize(0);
        // Both values are zero, so the point can be selected but draws nothing until a visible dot
        // size is given.
        setVisibleDotLineThickness(0);
    }

    //-----------------------------------------------------------------------------

    /**
     * Creates a PointComponent at the specified co-ordinates.
     * @param parentCanvas the canvas on which this point is drawn.
     * @param x x co-ordinate of the point.
     * @param y y co-ordinate of the point.
     */
    public PointComponent(DiagramCanvas parentCanvas,
                          int x,
                          int y)
    {
        // use the default constructor
        this(parentCanvas);

        // set the location
        setCenterLocation(x, y);
    }

    //-----------------------------------------------------------------------------

    /**
     * @return the diameter for the outer dot that the user should select with the mouse.
     */
    public final int getSelectableDotSize()
    {
        return m_selectableDotSize;
    }

    //-----------------------------------------------------------------------------

    /**
     * Sets the selectable dot size.
     * @param selectableDotSize the size to set.
     */
    public void setSelectableDotSize(int selectableDotSize)
    {
        // The point resizes at once, around its current center.
        m_selectableDotSize = selectableDotSize;
        resetSize();
    }

    //-----------------------------------------------------------------------------

    /**
     * Modifies the size to the selectable dot size based on the font.
     */
    public void resetSize()
    {
        // calculate the new size using the selectable dot size scaled with the canvas font
        int defaultSize = DiagramCanvas.scaleLength(m_selectableDotSize, getParentCanvas().getFont());

        // update the size (but keep the center point the same)
        Point centerLocation = getCenterLocation();
        // Example: a size that scales to 20 around center (100,100) gives bounds (90,90,20,20). An
        // odd size such as 21 puts the extra pixel to the right of and below the center.
        setBounds(centerLocation.x - defaultSize / 2, centerLocation.y - defaultSize / 2, defaultSize, defaultSize);
    }

    //-----------------------------------------------------------------------------

    /**
     * @return the diameter for the (smaller) inner dot that is displayed. If this is zero, no dot is displayed.
     */
    public final int getVisibleDotSize()
    {
        return m_visibleDotSize;
    }

    //-----------------------------------------------------------------------------

    /**
     * Sets the visible dot size.
     * @param visibleDotSize the size to set.
     */
    public void setVisibleDotSize(int visibleDotSize)
    {
        m_visibleDotSize = visibleDotSize;
    }

    //-----------------------------------------------------------------------------

    /**
     * @return the rectangle for the visible dot.
     */
    public Rectangle getVisibleDotBounds()
    {
        // Both the stored size and the scaled size must be positive. Otherwise a zero-size
        // rectangle at the center location is returned instead of null.
        if (m_visibleDotSize > 0)
        {
            // scale the size with the canvas font
            int visibleDotSize = DiagramCanvas.scaleLength(m_visibleDotSize, getParentCanvas().getFont());
            if (visibleDotSize > 0)
            {
                // The dot is centered in the component's bounds, in the parent's coordinates.
                // drawPoint instead works in the component's own coordinates.
                int x = getX() + (getWidth() - visibleDotSize) / 2;
                int y = getY() + (getHeight() - visibleDotSize) / 2;
                return new Rectangle(x, y, visibleDotSize, visibleDotSize);
            }
        }

        return new Rectangle(getCenterLocation());
    }

    //-----------------------------------------------------------------------------

    /**
     * @return the line thickness for the (smaller) inner dot that is displayed. If this is zero, a solid dot is displayed.
     */
    public final int getVisibleDotLineThickness()
    {
        return m_visibleDotLineThickness;
    }

    //-----------------------------------------------------------------------------

    /**
     * Sets the visible dot line thickness.
     * @param visibleDotLineThickness the thickness to set.
     */
    public void setVisibleDotLineThickness(int visibleDotLineThickness)
    {
        m_visibleDotLineThickness = visibleDotLineThickness;
    }

    //-----------------------------------------------------------------------------

    /**
     * Draws the actual point to be displayed. The default draws a little gray circle at the point.
     * @param graphics the graphics context to use for the drawing.
     */
    public void drawPoint(Graphics graphics)
    {
        // The size here scales with the graphics font, not the canvas font.
        if (m_visibleDotSize > 0)
        {
            // scale the size with the current font
            Font font = graphics.getFont();
            int visibleDotSize = DiagramCanvas.scaleLength(m_visibleDotSize, font);
            if (visibleDotSize > 0)
            {
                graphics.setColor(Color.GRAY);
                int x = (getWidth() - visibleDotSize) / 2;
                int y = (getHeight() - visibleDotSize) / 2;
                graphics.fillOval(x, y, visibleDotSize, visibleDotSize);
                // A positive line thickness turns the solid dot into a ring: a gray disc, then a
                // white disc inset by the thickness, then a gray disc inset by twice the
                // thickness. Example: size 12 and thickness 2 give gray 12, white 8 at offset 2,
                // and gray 4 at offset 4. Once four times the thickness reaches the size, the
                // inner discs have no positive size and are not painted.
                if (m_visibleDotLineThickness > 0)
                {
                    int lineThickness = DiagramCanvas.scaleLength(m_visibleDotLineThickness, font);
                    if (lineThickness > 0)
                    {
                        graphics.setColor(Color.WHITE);
                        graphics.fillOval(x + lineThickness,
                                          y + lineThickness,
                                          visibleDotSize - lineThickness * 2,
                                          visibleDotSize - lineThickness * 2);
                        graphics.setColor(Color.GRAY);
                        graphics.fillOval(x + lineThickness * 2,
                                          y + lineThickness * 2,
                                          visibleDotSize - lineThickness * 4,
                                          visibleDotSize - lineThickness * 4);
                    }
                }
            }
        }
    }

    //-----------------------------------------------------------------------------

    /**
     * @see JComponent#paintComponent(Graphics)
     */
    protected void paintComponent(Graphics graphics)
    {
        super.paintComponent(graphics);

        // display the point dot
        drawPoint(graphics);
    }

    //-----------------------------------------------------------------------------

    /**
     * @see PropertyChangeListener#propertyChange(PropertyChangeEvent)
     */
    public void propertyChange(PropertyChangeEvent event)
    {
        // resize the component if necessary
        if (event.getPropertyName().equals("font"))
        {
            // Only font changes resize the point; other canvas property changes are ignored.
            resetSize();
        }
    }

    //-----------------------------------------------------------------------------
}
