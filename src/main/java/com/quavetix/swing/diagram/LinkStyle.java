package com.quavetix.swing.diagram;

import java.awt.Color;
import java.io.Serializable;

//-----------------------------------------------------------------------------

/**
 *  This class contains the style definition for a link between shapes on a diagram.
 *  A style can be shared between any number of links.
 */
public class LinkStyle
    implements Serializable
{
    /**
     * Default line thickness.
     */
    public static final int DEFAULT_LINE_THICKNESS = 2;

    /**
     * These are the defined types of links.
     */
    public enum LinkType
    {
        /** Diagonal connection between two points */
        DIAGONAL,

        /** Rectilinear (only horizontal/vertical segments) connection between two points */
        RECTILINEAR,

        /** Curved connection between two points */
        CURVED,

        /** Double line diagonal connection */
        DOUBLE_DIAGONAL,

        /** Double line curved connection */
        DOUBLE_CURVED;

        //-----------------------------------------------------------------------------

        /**
         * @return true if links of this type are rectilinear, i.e., sides are only horizontal or vertical.
         */
        public boolean isRectilinear()
        {
            // Only RECTILINEAR qualifies. Neither double variant counts as rectilinear, because
            // each of them is diagonal or curved.
            return this == RECTILINEAR;
        }

        //-----------------------------------------------------------------------------

        /**
         * @return true if links of this type are curved.
         */
        public boolean isCurved()
        {
            // Single and double curved types both count, so the one-argument constructor defaults
            // rectilinearEdges to false for either of them.
            return this == CURVED || this == DOUBLE_CURVED;
        }

        //-----------------------------------------------------------------------------
    }

    /**
     * Default line color.
     */
    public static final Color DEFAULT_LINE_COLOR = Color.GRAY;

    /**
     * Default dashed line.
     */
    public static final boolean DEFAULT_DASHED_LINE = false;

    /**
     * Default dash length (only applicable if dashedLine = true).
     */
    public static final int DEFAULT_DASH_LENGTH = 10;

    /**
     * Default dash reversed (only applicable if dashedLine = true).
     */
    public static final boolean DEFAULT_DASH_REVERSED = false;

    /**
     * Default gap between the 2 lines of a double line link.
     */
    public static final int DEFAULT_DOUBLE_LINE_GAP = 10;

    /**
     * The default color for the gap between the 2 lines of a double line link.
     */
    public static final Color DEFAULT_DOUBLE_LINE_GAP_COLOR = Color.WHITE;

    /**
     * Default gap between a link (straight/curved) and its label.
     */
    public static final int DEFAULT_LINK_LABEL_GAP = 5;

    /**
     * Default parent child split bar length.
     */
    public static final int DEFAULT_SPLIT_BAR_LENGTH = 40;

    /**
     * Default parent child split bar label gap.
     */
    public static final int DEFAULT_SPLIT_BAR_LABEL_GAP = 10;

    /**
     * No method after the constructors assigns these fields, so a style never changes once built.
     * That is what lets many links share one instance.
     */
    private LinkType m_linkType;
    private int m_lineThickness;
    private Color m_lineColor;
    private boolean m_dashedLine;
    private int m_dashLength;
    private boolean m_dashReversed;
    private int m_doubleLineGap;
    private Color m_doubleLineGapColor;
    private int m_linkLabelGap;
    private int m_splitBarLength; // parent link only
    private int m_splitBarLabelGap; // parent link only
    /**
     * The constructor docs define this only for rectilinear links: true lets a dragged edge bend
     * into horizontal and vertical segments, false only into diagonal ones.
     */
    private boolean m_rectilinearEdges;

    //-----------------------------------------------------------------------------

    /**
     * Constructs a LinkStyle instance using only the specified link type and defaults for the other attributes.
     * @param linkType the type of link.
     */
    public LinkStyle(LinkType linkType)
    {
        // rectilinearEdges is the negation of isCurved: DIAGONAL, RECTILINEAR and DOUBLE_DIAGONAL
        // get true, and CURVED and DOUBLE_CURVED get false. isCurved is called here first, so a
        // null linkType throws a NullPointerException before the full constructor's "Link type
        // required" check is reached.
        this(linkType,
             DEFAULT_LINE_THICKNESS,
             DEFAULT_LINE_COLOR,
             DEFAULT_DASHED_LINE,
             DEFAULT_DASH_LENGTH,
             DEFAULT_DASH_REVERSED,
             DEFAULT_DOUBLE_LINE_GAP,
             DEFAULT_DOUBLE_LINE_GAP_COLOR,
             DEFAULT_LINK_LABEL_GAP,
             DEFAULT_SPLIT_BAR_LENGTH,
             DEFAULT_SPLIT_BAR_LABEL_GAP,
             !linkType.isCurved());
    }

    //-----------------------------------------------------------------------------

    /**
     * Constructs a LinkStyle instance using only the specified link type and dash settings, and defaults for the other attributes.
     * @param linkType the type of link.
     * @param dashedLine flag for dashed line.
     * @param dashLength the dash length (only applicable if dashedLine = true).
     * @param dashReversed flag to make white/gaps appear first at the start of the dash pattern (only applicable if dashedLine = true).
     * @param rectilinearEdges true if this is a rectilinear link that is allowed to have its edges dragged to curve with rectilinear segments,
     * false if this is a rectilinear link that is allowed to have its edges dragged only to curve with diagonal segments.
     */
    public LinkStyle(LinkType linkType,
                     boolean dashedLine,
                     int dashLength,
                     boolean dashReversed,
                     boolean rectilinearEdges)
    {
        // Unlike the one-argument form, rectilinearEdges comes from the caller instead of from the
        // link type, so a curved type may be given true.
        this(linkType,
             DEFAULT_LINE_THICKNESS,
             DEFAULT_LINE_COLOR,
             dashedLine,
             dashLength,
             dashReversed,
             DEFAULT_DOUBLE_LINE_GAP,
             DEFAULT_DOUBLE_LINE_GAP_COLOR,
             DEFAULT_LINK_LABEL_GAP,
             DEFAULT_SPLIT_BAR_LENGTH,
             DEFAULT_SPLIT_BAR_LABEL_GAP,
             rectilinearEdges);
    }

    //-----------------------------------------------------------------------------

    /**
     * Constructs a LinkStyle instance using the specified attributes.
     * @param linkType the type of link.
     * @param lineThickness the line thickness.
     * @param lineColor the line color.
     * @param dashedLine flag for dashed line.
     * @param dashLength the dash length (only applicable if dashedLine = true).
     * @param dashReversed flag to make white/gaps appear first at the start of the dash pattern (only applicable if dashedLine = true).
     * @param doubleLineGap the gap for the 2 parallel lines of a double line link.
     * @param doubleLineGapColor the color for the gap between the 2 lines of a double line link.
     * @param linkLabelGap the gap between a link (straight/curved) and its label.
     * @param splitBarLength the parent link split bar length.
     * @param splitBarLabelGap the parent link split bar label gap.
     * @param rectilinearEdges true if this is a rectilinear link that is allowed to have its edges dragged to curve with rectilinear segments,
     * false if this is a rectilinear link that is allowed to have its edges dragged only to curve with diagonal segments.
     */
    public LinkStyle(LinkType linkType,
                     int lineThickness,
                     Color lineColor,
                     boolean dashedLine,
                     int dashLength,
                     boolean dashReversed,
                     int doubleLineGap,
                     Color doubleLineGapColor,
                     int linkLabelGap,
                     int splitBarLength,
                     int splitBarLabelGap,
                     boolean rectilinearEdges)
    {
        // Every check runs before any field is assigned, so a rejected argument never yields an
        // object. Missing references raise NullPointerException and negative numbers raise
        // IllegalArgumentException.
        if (linkType == null)
        {
            throw new NullPointerException("Link type required");
        }

        // Zero is accepted for this and for every size below; only negative values are rejected.
        if (lineThickness < 0)
        {
            throw new IllegalArgumentException("Line thickness must not be negative: " + lineThickness);
        }

        if (lineColor == null)
        {
            throw new NullPointerException("Line color required");
        }

        // This is checked even when dashedLine is false, so a non-dashed style still needs a
        // non-negative dash length.
        if (dashLength < 0)
        {
            throw new IllegalArgumentException("Dash length must not be negative: " + dashLength);
        }

        // The gap matters only for the double line types, but it is validated for every link type.
        if (doubleLineGap < 0)
        {
            throw new IllegalArgumentException("Double line gap must not be negative: " + doubleLineGap);
        }

        if (doubleLineGapColor == null)
        {
            throw new NullPointerException("Double line gap color required");
        }

        if (linkLabelGap < 0)
        {
            throw new IllegalArgumentException("Link label gap must not be negative: " + linkLabelGap);
        }

        if (splitBarLength < 0)
        {
            throw new IllegalArgumentException("Split bar length must not be negative: " + splitBarLength);
        }

        if (splitBarLabelGap < 0)
        {
            throw new IllegalArgumentException("Split bar label gap must not be negative: " + splitBarLabelGap);
        }

        // java.awt.Color is immutable, so keeping the caller's Color instances cannot let the
        // style change later.
        m_linkType = linkType;
        m_lineThickness = lineThickness;
        m_lineColor = lineColor;
        m_dashedLine = dashedLine;
        m_dashLength = dashLength;
        m_dashReversed = dashReversed;
        m_doubleLineGap = doubleLineGap;
        m_doubleLineGapColor = doubleLineGapColor;
        m_linkLabelGap = linkLabelGap;
        m_splitBarLength = splitBarLength;
        m_splitBarLabelGap = splitBarLabelGap;
        m_rectilinearEdges = rectilinearEdges;
    }

    //-----------------------------------------------------------------------------

    /**
     * @return the type of link.
     */
    public final LinkType getLinkType()
    {
        return m_linkType;
    }

    //-----------------------------------------------------------------------------

    /**
     * @return the line thickness.
     */
    public final int getLineThickness()
    {
        return m_lineThickness;
    }

    //-----------------------------------------------------------------------------

    /**
     * @return the line color.
     */
    public final Color getLineColor()
    {
        return m_lineColor;
    }

    //-----------------------------------------------------------------------------

    /**
     * @return true if this is a dashed line.
     */
    public final boolean isDashedLine()
    {
        return m_dashedLine;
    }

    //-----------------------------------------------------------------------------

    /**
     * @return the dash length (only applicable if dashedLine = true).
     */
    public final int getDashLength()
    {
        return m_dashLength;
    }

    //-----------------------------------------------------------------------------

    /**
     * @return true if white/gaps should be displayed first at the start of the dash pattern (only applicable if dashedLine = true).
     */
    public final boolean isDashReversed()
    {
        return m_dashReversed;
    }

    //-----------------------------------------------------------------------------

    /**
     * @return the gap between the 2 lines of a double line link.
     */
    public final int getDoubleLineGap()
    {
        return m_doubleLineGap;
    }

    //-----------------------------------------------------------------------------

    /**
     * @return the color for the gap between the 2 lines of a double line link.
     */
    public final Color getDoubleLineGapColor()
    {
        return m_doubleLineGapColor;
    }

    //-----------------------------------------------------------------------------

    /**
     * @return the gap between a link (straight/curved) and its label.
     */
    public final int getLinkLabelGap()
    {
        return m_linkLabelGap;
    }

    //-----------------------------------------------------------------------------

    /**
     * @return the parent link split bar length.
     */
    public final int getSplitBarLength()
    {
        return m_splitBarLength;
    }

    //-----------------------------------------------------------------------------

    /**
     * @return the parent link split bar label gap.
     */
    public final int getSplitBarLabelGap()
    {
        return m_splitBarLabelGap;
    }

    //-----------------------------------------------------------------------------

    /**
     * @return true if this is a rectilinear link that is allowed to have its edges dragged to curve with rectilinear segments,
     * false if this is a rectilinear link that is allowed to have its edges dragged only to curve with diagonal segments.
     */
    public final boolean isRectilinearEdges()
    {
        return m_rectilinearEdges;
    }

    //-----------------------------------------------------------------------------

    public String toString()
    {
        // getClass gives the runtime class, so a subclass prints under its own simple name.
        // Example:
        // LinkStyle[linkType=CURVED,lineThickness=2,lineColor=java.awt.Color[r=128,g=128,b=128],...].
        StringBuilder buffer = new StringBuilder(getClass().getSimpleName());
        buffer.append('[');

        buffer.append("linkType=");
        buffer.append(m_linkType);
        buffer.append(",lineThickness=");
        buffer.append(m_lineThickness);
        buffer.append(",lineColor=");
        buffer.append(m_lineColor);
        buffer.append(",dashedLine=");
        buffer.append(m_dashedLine);
        buffer.append(",dashLength=");
        buffer.append(m_dashLength);
        buffer.append(",doubleLineGap=");
        buffer.append(m_doubleLineGap);
        buffer.append(",doubleLineGapColor=");
        buffer.append(m_doubleLineGapColor);
        buffer.append(",linkLabelGap=");
        buffer.append(m_linkLabelGap);
        buffer.append(",splitBarLength=");
        buffer.append(m_splitBarLength);
        buffer.append(",splitBarLabelGap=");
        buffer.append(m_splitBarLabelGap);
        buffer.append(",rectilinearEdges=");
        buffer.append(m_rectilinearEdges);

        buffer.append(']');
        return buffer.toString();
    }
}
