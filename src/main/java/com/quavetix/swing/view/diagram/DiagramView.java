/*
 * Provides an abstract Swing canvas that edits a Diagram model through nested views: a ShapeView
 * for each DiagramShape and a link view for each kind of Link, all built from the model by the
 * outer view. Each view holds its own working copy of position, size, way points and flags.
 * isChanged compares that copy with the model, resetView reloads it from the model, and
 * applyChanges writes it back, so edits reach the model only through applyChanges. A
 * CounterpartListener on the diagram and on each link adds, removes and rewires views as the model
 * changes. Zooming changes the canvas font and rescales a cached snapshot of all geometry by the
 * ratio of font heights. Notation switching and the resize commands reposition components through
 * moveAllComponents and resizeTo.
 */
package com.quavetix.swing.view.diagram;

import com.quavetix.awt.ColorHelper;
import com.quavetix.model.ModelElement;
import com.quavetix.model.bridge.workproduct.NotationSwitchableDiagram;
import com.quavetix.model.bridge.workproduct.informationmodel.EventDestinationShape;
import com.quavetix.model.bridge.workproduct.informationmodel.ObjectInformationModel;
import com.quavetix.model.bridge.workproduct.informationmodel.ObjectModel;
import com.quavetix.model.bridge.workproduct.informationmodel.ObjectShape;
import com.quavetix.model.diagramming.BinaryLink;
import com.quavetix.model.diagramming.ChildLink;
import com.quavetix.model.diagramming.Diagram;
import com.quavetix.model.diagramming.DiagramPoint;
import com.quavetix.model.diagramming.DiagramShape;
import com.quavetix.model.diagramming.DiagramShape.PreferredSizeUsage;
import com.quavetix.model.diagramming.Link;
import com.quavetix.model.diagramming.ParentLink;
import com.quavetix.model.diagramming.SimpleUnaryLink;
import com.quavetix.model.diagramming.SpurLink;
import com.quavetix.model.ooa.Notation;
import com.quavetix.model.ooa.OOADictionary;
import com.quavetix.model.ooa.informationmodel.OOAObject;
import com.quavetix.model.ooa.statemodel.EventDestination;
import com.quavetix.model.ooa.statemodel.ExternalEntity;
import com.quavetix.model.ooa.statemodel.StateModel;
import com.quavetix.swing.FormPanel;
import com.quavetix.swing.OptionPaneHelper;
import com.quavetix.swing.SwingHelper;
import com.quavetix.swing.diagram.BinaryLinkComponent;
import com.quavetix.swing.diagram.BorderStyle;
import com.quavetix.swing.diagram.BorderStyle.BorderType;
import com.quavetix.swing.diagram.ChildLinkComponent;
import com.quavetix.swing.diagram.ConnectorStyle;
import com.quavetix.swing.diagram.ConnectorStyle.ConnectorType;
import com.quavetix.swing.diagram.DiagramCanvas;
import com.quavetix.swing.diagram.DiagramComponent;
import com.quavetix.swing.diagram.DiagramLabel;
import com.quavetix.swing.diagram.DiagramLabel.AnchorAlignment;
import com.quavetix.swing.diagram.GraphicsHelper;
import com.quavetix.swing.diagram.LabelStyle;
import com.quavetix.swing.diagram.LabelStyle.OpaqueType;
import com.quavetix.swing.diagram.LinkComponent;
import com.quavetix.swing.diagram.LinkStyle;
import com.quavetix.swing.diagram.LinkStyle.LinkType;
import com.quavetix.swing.diagram.ParentLinkComponent;
import com.quavetix.swing.diagram.PointComponent;
import com.quavetix.swing.diagram.ShapeComponent;
import com.quavetix.swing.diagram.ShapeStyle;
import com.quavetix.swing.diagram.ShapeStyle.ShapeType;
import com.quavetix.swing.diagram.SpurLinkComponent;
import com.quavetix.swing.diagram.UnaryLinkComponent;
import com.quavetix.swing.view.EditorMode;
import com.quavetix.swing.view.EditorView;
import com.quavetix.swing.view.form.FormEditor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.logging.Logger;

import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * The abstract <code>DiagramView</code> class represents a diagram view.
 * <p>
 * Subclasses need to override these methods:
 * <ul>
 * <li><code>ShapeView.getShapeContent</code>
 * </ul>
 */
public abstract class DiagramView<M extends Diagram> extends DiagramCanvas implements EditorView<M>, ComponentListener {

    /**
     * The <code>ShapeView</code> represents a diagram shape view.
     */
    public static abstract class ShapeView<M extends DiagramShape> extends ShapeComponent {

        /**
         * Gap in unscaled pixels between the border line and the content, on every side. Each
         * ShapeView starts with this value, and getContentGap(Font) scales it with the canvas font
         * so the padding grows and shrinks with zoom.
         */
        public static final int DEFAULT_CONTENT_GAP = 10;
        public static final int UML_CONTENT_GAP = 5;

        /**
         * Lower bound, before font scaling, on the content width used by calculatePreferredSize.
         * For an ellipse the bound is first cut to three quarters and later enlarged by four
         * thirds, so short ellipses and short rectangles end up about equally wide.
         */
        public static final int DEFAULT_CONTENT_WIDTH = 150;
        public static final int DEFAULT_XTUML_DOMAIN_CONTENT_WIDTH = 110;

        /**
         * Line prefixes recognised by getContentIcon under a Shlaer-Mellor notation. A matching
         * line is drawn as an icon followed by the line minus its first character only, so the
         * prefix's trailing space stays between the icon and the text.
         */
        public static final String SUBSYSTEM_PREFIX = "- ";
        public static final String PROMINENT_OBJECT_PREFIX = "+ ";
        public static final String PROMINENT_ASSIGNED_OBJECT_PREFIX = "/ ";
        public static final String PREFERRED_IDENTIFYING_ATTRIBUTE_PREFIX = "* ";
        public static final String ATTRIBUTE_PREFIX = ". ";

        /**
         * Extra indent, in unscaled pixels, that getContentIndent gives to lines starting with
         * PROMINENT_ASSIGNED_OBJECT_PREFIX. It is placed before the icon and is scaled with the
         * font wherever it is used.
         */
        public static final int ASSIGNED_OBJECT_INDENT = 20;

        /**
         * Shared shape styles for subclasses. The ShapeView constructor always starts with
         * RECTANGLE_SHAPE_STYLE. Of all these styles, only the ELLIPSE shape type (used by the
         * plain and dashed ellipse styles) changes the sizing and line-count arithmetic below.
         */
        public static final ShapeStyle RECTANGLE_SHAPE_STYLE = new ShapeStyle(ShapeType.RECTANGLE);
        public static final ShapeStyle ELLIPSE_SHAPE_STYLE = new ShapeStyle(ShapeType.ELLIPSE);
        public static final ShapeStyle UML_PACKAGE_SHAPE_STYLE = new ShapeStyle(ShapeType.UML_PACKAGE);
        public static final ShapeStyle UML_ACTOR_SHAPE_STYLE = new ShapeStyle(ShapeType.UML_ACTOR);
        public static final ShapeStyle UML_STATE_SHAPE_STYLE = new ShapeStyle(ShapeType.UML_STATE, false);
        public static final ShapeStyle DASHED_RECTANGLE_SHAPE_STYLE = new ShapeStyle(ShapeType.RECTANGLE, new BorderStyle(BorderType.DASHED_LINE));
        public static final ShapeStyle TRANSLUCENT_RECTANGLE_SHAPE_STYLE = new ShapeStyle(ShapeType.RECTANGLE, new BorderStyle(ColorHelper.TRANSLUCENT_GRAY));
        public static final ShapeStyle DASHED_ELLIPSE_SHAPE_STYLE = new ShapeStyle(ShapeType.ELLIPSE, new BorderStyle(BorderType.DASHED_LINE));
        public static final ShapeStyle ROUNDED_RECTANGLE_SHAPE_STYLE = new ShapeStyle(ShapeType.ROUNDED_RECTANGLE, true, 95);
        public static final ShapeStyle DASHED_ROUNDED_RECTANGLE_SHAPE_STYLE = new ShapeStyle(ShapeType.ROUNDED_RECTANGLE, true, 95, new BorderStyle(BorderType.DASHED_LINE));

        /**
         * Label styles for shape labels; the italic style passes false and true for the two flags,
         * in the same order that BOLD_LABEL_STYLE in LinkView sets the other way round.
         */
        public static final LabelStyle PLAIN_LABEL_STYLE = new LabelStyle();
        public static final LabelStyle NON_OPAQUE_LABEL_STYLE = new LabelStyle(OpaqueType.NON_OPAQUE);
        public static final LabelStyle ITALIC_LABEL_STYLE = new LabelStyle(LabelStyle.DEFAULT_OPAQUE_TYPE, LabelStyle.DEFAULT_TEXT_COLOR, false, true);

        /**
         * Model shape edited by this view. It is never null once the constructor finishes, and
         * setFont uses its nullness to detect calls that arrive before that point.
         */
        private M m_shape;
        /**
         * Unscaled content gap, kept non-negative by setContentGap.
         */
        private int m_contentGap;
        /**
         * Rule that decides how calculatePreferredSize constrains this view's size;
         * updateMinimumAndMaximumSize and updateSize interpret it.
         */
        private PreferredSizeUsage m_preferredSizeUsage;
        /**
         * Kept so that removeShapeView can unregister the listener from the diagram view's "font"
         * property when the shape leaves the diagram.
         */
        private PropertyChangeListener m_fontListener;

        /**
         * Wraps the name in guillemets, the UML stereotype brackets; for example Entity becomes
         * «Entity», which isUMLStereotype then accepts.
         */
        public static String toUMLStereotype(String name) {
            return '\u00AB' + name + '\u00BB';
        }

        /**
         * True only for a string longer than two characters that starts with « and ends with ».
         * Null, an empty string and the bare pair «» are all rejected.
         */
        public static boolean isUMLStereotype(String name) {
            return name != null && name.length() > 2 && name.charAt(0) == '\u00AB' && name.charAt(name.length() - 1) == '\u00BB';
        }

        /**
         * The superclass receives the rectangle style first; the shape is stored before setFont is
         * called, so that call already resizes the view to its content. The anonymous listener
         * then copies the canvas font into this view whenever the canvas fires a "font" change,
         * which keeps every shape's text in step with zooming.
         */
        protected ShapeView(final DiagramView diagramView, M shape) {
            super(diagramView, RECTANGLE_SHAPE_STYLE);
            if (shape == null) {
                throw new NullPointerException("Shape required");
            }
            m_shape = shape;
            m_contentGap = DEFAULT_CONTENT_GAP;
            m_preferredSizeUsage = PreferredSizeUsage.DEFAULT_VALUE;
            setFont(diagramView.getFont());
            m_fontListener = new PropertyChangeListener() {

                @Override
                public void propertyChange(PropertyChangeEvent event) {
                    setFont(getParentCanvas().getFont());
                }

            };
            // Registration is limited to the "font" property; removeShapeView unregisters the same
            // listener object.
            diagramView.addPropertyChangeListener("font", m_fontListener);
        }

        public final M getShape() {
            return m_shape;
        }

        public final int getContentGap() {
            return m_contentGap;
        }

        /**
         * A negative gap is rejected with an exception before any state changes. An accepted value
         * takes effect at once, because updateSize recomputes the limits and the size with the new
         * padding.
         */
        public void setContentGap(int contentGap) {
            if (contentGap < 0) {
                throw new NullPointerException("Content gap must not be negative: " + contentGap);
            }
            m_contentGap = contentGap;
            updateSize();
        }

        /**
         * Scales the stored gap to the given font through DiagramCanvas.scaleLength. The size
         * calculations and drawShapeContent use this scaled value, never the raw field.
         */
        public int getContentGap(Font font) {
            return DiagramCanvas.scaleLength(m_contentGap, font);
        }

        public final PreferredSizeUsage getPreferredSizeUsage() {
            return m_preferredSizeUsage;
        }

        /**
         * Null is rejected. Any accepted value immediately recomputes the minimum and maximum
         * sizes, and under USE_AS_SIZE it also replaces the current size with the preferred size.
         */
        public void setPreferredSizeUsage(PreferredSizeUsage preferredSizeUsage) {
            if (preferredSizeUsage == null) {
                throw new NullPointerException("Preferred size usage required");
            }
            m_preferredSizeUsage = preferredSizeUsage;
            updateSize();
        }

        /**
         * Any difference in x, y, width, height or preferred size usage between this view and its
         * model shape counts as a change. DiagramView.isChanged and the constructor's logging both
         * rely on this comparison.
         */
        public boolean isChanged() {
            return getX() != m_shape.getX() || getY() != m_shape.getY() || getWidth() != m_shape.getWidth() || getHeight() != m_shape.getHeight() || getPreferredSizeUsage() != m_shape.getPreferredSizeUsage();
        }

        /**
         * The usage is restored before the bounds, so the updateSize call afterwards applies the
         * model's own rule. Under USE_AS_SIZE the stored width and height are therefore replaced
         * by the computed preferred size, and isChanged can report true right after a reset.
         */
        public void resetView() {
            setPreferredSizeUsage(m_shape.getPreferredSizeUsage());
            setBounds(m_shape.getX(), m_shape.getY(), m_shape.getWidth(), m_shape.getHeight());
            updateSize();
        }

        /**
         * Copies the view's current bounds and usage into the model shape.
         * DiagramView.applyChanges calls this for every ShapeView.
         */
        public void applyChanges() {
            m_shape.setX(getX());
            m_shape.setY(getY());
            m_shape.setWidth(getWidth());
            m_shape.setHeight(getHeight());
            m_shape.setPreferredSizeUsage(m_preferredSizeUsage);
        }

        /**
         * Subclasses return the text lines to show, at most maximumLines of them.
         * calculateMinimumSize asks for one line, calculatePreferredSize asks for
         * Integer.MAX_VALUE, and drawing asks for as many lines as fit the current inner height.
         */
        public abstract String[] getShapeContent(int maximumLines);

        /**
         * Call after anything that changes the content lines: the size is recomputed from the
         * content first, and then the canvas repainter is asked to redraw.
         */
        public void updateShapeContent() {
            updateSize();
            getParentCanvas().getRepainter().requestAction();
        }

        /**
         * Queues updateShapeContent on the Swing event thread, so it runs after the events already
         * queued there.
         */
        public void updateShapeContentLater() {
            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {
                    updateShapeContent();
                }

            });
        }

        /**
         * Refreshes the size limits first, because USE_AS_SIZE computes the size from the same
         * preferred size. The other usages set the current size again, which sends it through this
         * component's setSize once more after the limits have changed.
         */
        public void updateSize() {
            updateMinimumAndMaximumSize();
            switch (m_preferredSizeUsage) {
                case NONE:
                case USE_AS_MINIMUM_SIZE:
                case USE_AS_MAXIMUM_SIZE:
                    setSize(getSize());
                    break;
                case USE_AS_SIZE:
                    setSize(calculatePreferredSize());
                    break;
                default:
                    // Reached only if PreferredSizeUsage has a value with no case here.
                    throw new Error("Case required for " + m_preferredSizeUsage);
            }
        }

        /**
         * NONE bounds the size from below by the one-line minimum. USE_AS_MINIMUM_SIZE uses the
         * full preferred size as the lower bound. USE_AS_MAXIMUM_SIZE keeps the one-line minimum
         * and caps the size at the preferred size. USE_AS_SIZE clears both limits and turns off
         * user resizing, because updateSize then sets the size directly.
         */
        public void updateMinimumAndMaximumSize() {
            switch (m_preferredSizeUsage) {
                case NONE:
                    setMinimumSize(calculateMinimumSize());
                    setMaximumSize(null);
                    setResizable(true);
                    break;
                case USE_AS_MINIMUM_SIZE:
                    setMinimumSize(calculatePreferredSize());
                    setMaximumSize(null);
                    setResizable(true);
                    break;
                case USE_AS_MAXIMUM_SIZE:
                    setMinimumSize(calculateMinimumSize());
                    setMaximumSize(calculatePreferredSize());
                    setResizable(true);
                    break;
                case USE_AS_SIZE:
                    setMinimumSize(null);
                    setMaximumSize(null);
                    setResizable(false);
                    break;
                default:
                    throw new Error("Case required for " + m_preferredSizeUsage);
            }
        }
        /**
         * Get the minimum size for the shape view.
         * The <code>getShapeContent</code> method is used to determine the shape content to display.
         */
        public Dimension calculateMinimumSize() {
            // Measures only the first content line and one font line of height, then adds the
            // insets, two border lines and two content gaps on each axis.
            Insets insets = getInsets();
            DiagramCanvas parentCanvas = getParentCanvas();
            Font font = parentCanvas.getFont();
            FontMetrics fontMetrics = parentCanvas.getFontMetrics(font);
            int lineThickness = getLineThickness(font);
            int contentGap = DiagramCanvas.scaleLength(m_contentGap, font);
            // One line suffices for the minimum width, and the content height below is always
            // exactly one font height.
            String[] shapeContent = getShapeContent(1);
            int contentWidth = getContentWidth(shapeContent, font, fontMetrics);
            int contentHeight = fontMetrics.getHeight();
            // An ellipse's curved edge cuts into the corners of its box, so the text box is
            // enlarged by four thirds on both axes; for example a 90x15 text box becomes 120x20.
            if (getShapeStyle().getShapeType() == ShapeType.ELLIPSE) {
                contentWidth = (contentWidth * 4) / 3;
                contentHeight = (contentHeight * 4) / 3;
            }
            // Example: with zero insets, line thickness 1, gap 10 and content 120x20, the result
            // is 120+2+20 = 142 wide and 20+2+20 = 42 high.
            return new Dimension(contentWidth + insets.left + insets.right + lineThickness * 2 + contentGap * 2, contentHeight + insets.top + insets.bottom + lineThickness * 2 + contentGap * 2);
        }
        /**
         * Get the preferred size for the shape view.
         * The <code>getShapeContent</code> method is used to determine the shape content to display.
         */
        public Dimension calculatePreferredSize() {
            // Same layout arithmetic as calculateMinimumSize, but every content line is measured.
            // The width never goes below the scaled default width, and the height never goes below
            // three lines.
            Insets insets = getInsets();
            DiagramCanvas parentCanvas = getParentCanvas();
            Font font = parentCanvas.getFont();
            FontMetrics fontMetrics = parentCanvas.getFontMetrics(font);
            int lineThickness = getLineThickness(font);
            int contentGap = getContentGap(font);
            String[] shapeContent = getShapeContent(Integer.MAX_VALUE);
            int defaultContentWidth = DiagramCanvas.scaleLength(DEFAULT_CONTENT_WIDTH, font);
            if (getShapeStyle().getShapeType() == ShapeType.ELLIPSE) {
                // Shrinking the default here cancels most of the four-thirds enlargement below.
                // With a default of 150, an ellipse's bound becomes 112, then 149 after
                // enlargement, close to a rectangle's 150.
                defaultContentWidth = (defaultContentWidth * 3) / 4;
            }
            int contentWidth = Math.max(getContentWidth(shapeContent, font, fontMetrics), defaultContentWidth);
            // With a 15-pixel font, zero, one or two lines still reserve 45 pixels, while five
            // lines reserve 75.
            int contentHeight = fontMetrics.getHeight() * Math.max(shapeContent.length, 3); // At least three lines high
            if (getShapeStyle().getShapeType() == ShapeType.ELLIPSE) {
                contentWidth = (contentWidth * 4) / 3;
                contentHeight = (contentHeight * 4) / 3;
            }
            return new Dimension(contentWidth + insets.left + insets.right + lineThickness * 2 + contentGap * 2, contentHeight + insets.top + insets.bottom + lineThickness * 2 + contentGap * 2);
        }
        /**
         * Get the preferred size for the shape view if the specified notation were to be used.
         * By default the notation is ignored and the current preferred size is returned.
         */
        public Dimension calculatePreferredSize(Notation notation) {
            // showSetNotationDialog calls this to predict sizes before the notation actually
            // changes, so subclasses whose content depends on notation must override it for that
            // prediction to differ.
            return calculatePreferredSize();
        }
        /**
         * Get the width needed for the specified shape content.
         */
        protected int getContentWidth(String[] shapeContent, Font font, FontMetrics fontMetrics) {
            // The widest line wins, and an empty array gives 0. An icon line is measured as scaled
            // indent plus scaled icon width plus the width of the text after its first character,
            // which matches how drawShapeContent lays it out. Plain lines use their full string
            // width.
            int contentWidth = 0;
            for (int i = 0; i < shapeContent.length; i++) {
                String line = shapeContent[i];
                ImageIcon contentIcon = getContentIcon(line);
                int stringWidth;
                if (contentIcon != null) {
                    stringWidth = DiagramCanvas.scaleLength(getContentIndent(line), font) + DiagramCanvas.scaleLength(contentIcon.getIconWidth(), font) + fontMetrics.stringWidth(line.substring(1));
                } else {
                    stringWidth = fontMetrics.stringWidth(line);
                }
                if (stringWidth > contentWidth) {
                    contentWidth = stringWidth;
                }
            }
            return contentWidth;
        }

        protected ImageIcon getContentIcon(String shapeContent) {
            // Icons are only used under a Shlaer-Mellor notation. Under any other notation, or for
            // a line without one of the known prefixes, null is returned and the line is measured
            // and drawn as plain text, prefix included.
            Notation notation = getNotation();
            if (notation.isShlaerMellor()) {
                if (shapeContent.startsWith(SUBSYSTEM_PREFIX)) {
                    return SwingHelper.getImageIcon("/com/quavetix/images/LargeRoundBullet.gif");
                } else if (shapeContent.startsWith(PROMINENT_OBJECT_PREFIX) || shapeContent.startsWith(PROMINENT_ASSIGNED_OBJECT_PREFIX)) {
                    return SwingHelper.getImageIcon("/com/quavetix/images/LargeSquareBullet.gif");
                } else if (shapeContent.startsWith(PREFERRED_IDENTIFYING_ATTRIBUTE_PREFIX)) {
                    return SwingHelper.getImageIcon(OOADictionary.PREFERRED_IDENTIFYING_ATTRIBUTE.getIcon(notation));
                } else if (shapeContent.startsWith(ATTRIBUTE_PREFIX)) {
                    return SwingHelper.getImageIcon(OOADictionary.ATTRIBUTE.getIcon(notation));
                }
            }
            return null;
        }

        protected int getContentIndent(String shapeContent) {
            // Only assigned-object lines are indented. The returned value is unscaled, and callers
            // pass it through DiagramCanvas.scaleLength.
            if (shapeContent.startsWith(PROMINENT_ASSIGNED_OBJECT_PREFIX)) {
                return ASSIGNED_OBJECT_INDENT;
            }
            return 0;
        }

        protected void drawShapeContent(Graphics graphics) {
            // Works out how many lines fit the inner height, fetches that many, and centers the
            // resulting block horizontally and vertically in the whole component. The block is
            // sized with the Graphics font, while getContentStartX repeats the horizontal part
            // with the canvas font.
            int width = getWidth();
            int height = getHeight();
            Insets insets = getInsets();
            Font font = graphics.getFont();
            FontMetrics fontMetrics = graphics.getFontMetrics();
            int fontAscent = fontMetrics.getAscent();
            int fontHeight = fontMetrics.getHeight();
            // Inner height for text is the height minus the insets, both border lines and both
            // content gaps. It is turned into a line count, so a shape shrunk by the user shows
            // fewer lines instead of overflowing.
            String[] shapeContent = getShapeContent(calculateMaximumLines(height - insets.top - insets.bottom - getLineThickness(font) * 2 - getContentGap(font) * 2, fontHeight));
            int contentWidth = getContentWidth(shapeContent, font, fontMetrics);
            int contentHeight = fontHeight * shapeContent.length;
            graphics.setColor(Color.BLACK);
            // Example: a width of 142 and content 100 wide give startX 21. Content 200 wide gives
            // max(-29, 0) = 0, so overwide text starts at the left edge and runs past the right.
            int startX = Math.max((width - contentWidth) / 2, 0);
            // The first baseline lies one ascent below the top of the vertically centered block,
            // and each further line is one font height lower.
            int startY = fontAscent + Math.max((height - contentHeight) / 2, 0);
            for (int i = 0; i < shapeContent.length; i++) {
                String line = shapeContent[i];
                ImageIcon contentIcon = getContentIcon(line);
                int y = startY + fontHeight * i;
                if (contentIcon != null) {
                    int contentIndent = DiagramCanvas.scaleLength(getContentIndent(line), font);
                    int iconWidth = DiagramCanvas.scaleLength(contentIcon.getIconWidth(), font);
                    int iconHeight = DiagramCanvas.scaleLength(contentIcon.getIconHeight(), font);
                    // The icon's top is aligned with the top of the text line, which is the
                    // baseline minus the ascent, and the icon is scaled with the font like the
                    // text beside it.
                    graphics.drawImage(contentIcon.getImage(), startX + contentIndent, y - fontAscent, iconWidth, iconHeight, this);
                    graphics.drawString(line.substring(1), startX + contentIndent + iconWidth, y);
                } else {
                    graphics.drawString(line, startX, y);
                }
            }
        }
        /**
         * Get the maximum number of lines that can be shown given the allowed <code>maximumContentHeight</code> and <code>fontHeight</code>.
         */
        protected int calculateMaximumLines(int maximumContentHeight, int fontHeight) {
            // A zero or negative font height yields 0 lines. For an ellipse the usable height is
            // first cut to three quarters, the inverse of the size enlargement. Example: 79 pixels
            // with a 15-pixel font gives (80*3)/4 = 60, so 4 lines, where a rectangle fits 79/15 =
            // 5.
            if (fontHeight > 0) {
                if (getShapeStyle().getShapeType() == ShapeType.ELLIPSE) {
                    maximumContentHeight = ((maximumContentHeight + 1) * 3) / 4;
                }
                return maximumContentHeight / fontHeight;
            }
            return 0;
        }

        protected int getContentStartX() {
            // Repeats the horizontal centering of drawShapeContent, using the canvas font instead
            // of a Graphics. Adding getX() gives the content's left edge in canvas coordinates,
            // which setShapeLabelAnchor uses to line the label up with the text.
            int width = getWidth();
            int height = getHeight();
            Insets insets = getInsets();
            DiagramCanvas parentCanvas = getParentCanvas();
            Font font = parentCanvas.getFont();
            FontMetrics fontMetrics = parentCanvas.getFontMetrics(font);
            int fontHeight = fontMetrics.getHeight();
            String[] shapeContent = getShapeContent(calculateMaximumLines(height - insets.top - insets.bottom - getLineThickness(font) * 2 - getContentGap(font) * 2, fontHeight));
            int contentWidth = getContentWidth(shapeContent, font, fontMetrics);
            return getX() + Math.max((width - contentWidth) / 2, 0);
        }

        public Notation getNotation() {
            // Delegates to the owning canvas, so a notation switch on the DiagramView reaches
            // every view without updating them one by one. The parent canvas must be a DiagramView
            // for the cast to succeed.
            return ((DiagramView)getParentCanvas()).getNotation();
        }

        /**
         * A UML package tab is exactly one text line high, and 0 when no metrics are given.
         */
        @Override
        public int getUMLPackageTabHeight(FontMetrics fontMetrics) {
            return fontMetrics != null? fontMetrics.getHeight(): 0;
        }

        /**
         * The label is anchored at the bottom edge of the shape, at the x where the content
         * starts, using BOTTOM_RIGHT alignment. Nothing is anchored when the shape has no label.
         */
        @Override
        protected void setShapeLabelAnchor(Graphics graphics) {
            DiagramLabel shapeLabel = getShapeLabel();
            if (shapeLabel != null) {
                shapeLabel.setAnchor(getContentStartX(), getY() + getHeight(), AnchorAlignment.BOTTOM_RIGHT);
            }
        }

        /**
         * The superclass paints first, so the content text is drawn over whatever it paints.
         */
        @Override
        protected void paintComponent(Graphics graphics) {
            super.paintComponent(graphics);
            drawShapeContent(graphics);
        }

        /**
         * Each font change resizes the shape to fit its content in the new font and requests a
         * repaint. This is the path by which zooming and the font listener reach every shape.
         */
        @Override
        public void setFont(Font font) {
            super.setFont(font);
            if (m_shape == null) {
                return; // Called within super constructor before constructor finished
            }
            updateShapeContent();
        }

        /**
         * Debug form such as ShapeViewName[name=A,location=(10,20),size=142x42]. The DiagramView
         * constructor logs it when a shape differs from its model right after loading.
         */
        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder(100);
            builder.append(getClass().getSimpleName());
            builder.append("[name=");
            builder.append(m_shape.getName());
            builder.append(",location=(");
            builder.append(getX());
            builder.append(',');
            builder.append(getY());
            builder.append(')');
            builder.append(",size=");
            builder.append(getWidth());
            builder.append('x');
            builder.append(getHeight());
            builder.append(']');
            return builder.toString();
        }

    }

    /**
     * The <code>LinkView</code> interface represents a diagram link view.
     */
    public interface LinkView<M extends Link> {

        /**
         * Shared link, connector and label styles. Every link view in this file is constructed
         * with RECTILINEAR_LINK_STYLE and PLAIN_CONNECTOR_STYLE, and subclasses can pick the
         * others.
         */
        public static final LinkStyle RECTILINEAR_LINK_STYLE = new LinkStyle(LinkType.RECTILINEAR);
        public static final LinkStyle DOUBLE_CURVED_LINK_STYLE = new LinkStyle(LinkType.DOUBLE_CURVED);

        public static final LinkStyle XTUML_BRIDGE_LINK_STYLE = new LinkStyle(LinkType.DIAGONAL, true, 20, false, false);
        public static final LinkStyle UML2_BRIDGE_LINK_STYLE = new LinkStyle(LinkType.DIAGONAL, true, 7, true, false);
        public static final LinkStyle XTUML_SUBSYSTEM_LINK_STYLE = new LinkStyle(LinkType.RECTILINEAR, true, 5, false, true);
        public static final LinkStyle UML2_SUBSYSTEM_LINK_STYLE = new LinkStyle(LinkType.RECTILINEAR, true, 7, false, true);

        public static final LinkStyle XTUML_ASSOCIATIVE_LINK_STYLE = new LinkStyle(LinkType.RECTILINEAR, true, 5, true, true);
        public static final LinkStyle UML2_ASSOCIATIVE_LINK_STYLE = new LinkStyle(LinkType.RECTILINEAR, true, 7, true, true);

        public static final ConnectorStyle PLAIN_CONNECTOR_STYLE = new ConnectorStyle(ConnectorType.PLAIN);
        public static final ConnectorStyle SINGLE_ARROW_CONNECTOR_STYLE = new ConnectorStyle(ConnectorType.SINGLE_ARROW);
        public static final ConnectorStyle DOUBLE_ARROW_CONNECTOR_STYLE = new ConnectorStyle(ConnectorType.DOUBLE_ARROW);

        public static final ConnectorStyle ALWAYS_PLAIN_CONNECTOR_STYLE = new ConnectorStyle(ConnectorType.PLAIN, 45, 5);
        public static final ConnectorStyle NARROW_SINGLE_ARROW_CONNECTOR_STYLE = new ConnectorStyle(ConnectorType.SINGLE_ARROW, 30, 15);
        public static final ConnectorStyle SM_BRIDGE_CONNECTOR_STYLE = new ConnectorStyle(ConnectorType.SINGLE_ARROW, 45, 15);
        public static final ConnectorStyle XTUML_BRIDGE_CONNECTOR_STYLE = new ConnectorStyle(ConnectorType.SINGLE_ARROW, 20, 15);
        public static final ConnectorStyle UML2_BRIDGE_CONNECTOR_STYLE = new ConnectorStyle(ConnectorType.DASHED_SINGLE_ARROW, 20, 15);

        /**
         * One arrow length is shared by the generalization link style and its hollow-arrow
         * connector, so the two agree.
         */
        public static final int UML_GENERALIZATION_ARROW_LENGTH = 25;
        public static final LinkStyle UML_GENERALIZATION_LINK_STYLE = new LinkStyle(LinkType.RECTILINEAR, LinkStyle.DEFAULT_LINE_THICKNESS, LinkStyle.DEFAULT_LINE_COLOR, false, LinkStyle.DEFAULT_DASH_LENGTH, false, LinkStyle.DEFAULT_DOUBLE_LINE_GAP, LinkStyle.DEFAULT_DOUBLE_LINE_GAP_COLOR, LinkStyle.DEFAULT_LINK_LABEL_GAP, 0, UML_GENERALIZATION_ARROW_LENGTH, true);
        public static final ConnectorStyle UML_GENERALIZATION_CONNECTOR_STYLE = new ConnectorStyle(ConnectorType.HOLLOW_ARROW, 30, UML_GENERALIZATION_ARROW_LENGTH);

        public static final LabelStyle PLAIN_LABEL_STYLE = new LabelStyle();
        public static final LabelStyle ITALIC_LABEL_STYLE = new LabelStyle(LabelStyle.DEFAULT_OPAQUE_TYPE, LabelStyle.DEFAULT_TEXT_COLOR, false, true);
        public static final LabelStyle BOLD_LABEL_STYLE = new LabelStyle(LabelStyle.DEFAULT_OPAQUE_TYPE, LabelStyle.DEFAULT_TEXT_COLOR, true, false);

        /**
         * Model link edited by this view; DiagramView.getLinkView matches views to links by
         * identity on this value.
         */
        M getLink();

        /**
         * The three methods follow the same contract as ShapeView: isChanged compares view and
         * model, resetView copies model to view, and applyChanges copies view to model.
         * DiagramView calls them on every link component that implements this interface.
         */
        boolean isChanged();

        void resetView();

        void applyChanges();

    }

    /**
     * The <code>BinaryLinkView</code> represents a diagram binary link view.
     */
    public static abstract class BinaryLinkView<M extends BinaryLink> extends BinaryLinkComponent implements LinkView<M> {

        /**
         * A different count counts as a change at once. Otherwise each way point's center is
         * compared with the model point at the same index, so reordered points also count as a
         * change. Both arguments are required.
         */
        public static boolean isWayPointsChanged(LinkComponent linkComponent, Link link) {
            if (linkComponent == null) {
                throw new NullPointerException("Link component required");
            }
            if (link == null) {
                throw new NullPointerException("Link required");
            }
            PointComponent[] newWayPoints = linkComponent.getWayPoints();
            DiagramPoint[] wayPoints = link.getWayPoints();
            if (newWayPoints.length != wayPoints.length) {
                return true;
            }
            for (int i = 0; i < newWayPoints.length; i++) {
                Point centerLocation = newWayPoints[i].getCenterLocation();
                if (centerLocation.x != wayPoints[i].getX() || centerLocation.y != wayPoints[i].getY()) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Discards every way point on the component and adds one per model point, in model order,
         * at the model coordinates.
         */
        public static void resetWayPoints(LinkComponent linkComponent, Link link) {
            if (linkComponent == null) {
                throw new NullPointerException("Link component required");
            }
            if (link == null) {
                throw new NullPointerException("Link required");
            }
            linkComponent.removeAllWayPoints();
            for (DiagramPoint wayPoint: link.getWayPoints()) {
                linkComponent.addWayPoint(wayPoint.getX(), wayPoint.getY());
            }
        }

        /**
         * Builds a new array from the component's current way point centers, letting the link
         * create each DiagramPoint, and replaces the link's way points as a whole. An empty
         * component therefore clears the model's way points.
         */
        public static void applyWayPointChanges(LinkComponent linkComponent, Link link) {
            if (linkComponent == null) {
                throw new NullPointerException("Link component required");
            }
            if (link == null) {
                throw new NullPointerException("Link required");
            }
            PointComponent[] newWayPoints = linkComponent.getWayPoints();
            DiagramPoint[] wayPoints = new DiagramPoint[newWayPoints.length];
            for (int i = 0; i < newWayPoints.length; i++) {
                wayPoints[i] = link.createWayPoint(newWayPoints[i].getCenterLocation());
            }
            link.setWayPoints(wayPoints);
        }

        /**
         * Model link, set once by the constructor and never null.
         */
        private M m_binaryLink;

        /**
         * The superclass receives a rectilinear style and plain connectors at both ends. resetView
         * then loads the label flip and way points from the model, so a new view starts from the
         * model's stored geometry.
         */
        protected BinaryLinkView(DiagramCanvas parentCanvas, M binaryLink, ShapeView sourceShapeView, ShapeView targetShapeView) {
            super(parentCanvas, RECTILINEAR_LINK_STYLE, sourceShapeView, PLAIN_CONNECTOR_STYLE, targetShapeView, PLAIN_CONNECTOR_STYLE);
            if (binaryLink == null) {
                throw new NullPointerException("Binary link required");
            }
            m_binaryLink = binaryLink;
            resetView();
        }

        public Notation getNotation() {
            return ((DiagramView)getParentCanvas()).getNotation();
        }

        /**
         * Supplies PointView instances, each tied back to this link view, as the link's point
         * components.
         */
        @Override
        public PointComponent createPoint(int x, int y) {
            return new PointView(getParentCanvas(), x, y, this);
        }

        @Override
        public final M getLink() {
            return m_binaryLink;
        }

        /**
         * Changed when the label flip differs from the model or any way point differs in count or
         * position.
         */
        @Override
        public boolean isChanged() {
            return isLinkLabelAnchorFlipped() != m_binaryLink.isLabelAnchorFlipped() || isWayPointsChanged(this, m_binaryLink);
        }

        @Override
        public void resetView() {
            setLinkLabelAnchorFlipped(m_binaryLink.isLabelAnchorFlipped());
            resetWayPoints(this, m_binaryLink);
        }

        /**
         * The label flip is written back alongside the way points.
         */
        @Override
        public void applyChanges() {
            m_binaryLink.setLabelAnchorFlipped(isLinkLabelAnchorFlipped());
            applyWayPointChanges(this, m_binaryLink);
        }

        /**
         * Debug form naming the link ID, both end shapes by name and the current way point
         * centers.
         */
        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder(100);
            builder.append(getClass().getSimpleName());
            builder.append("[linkID=");
            builder.append(m_binaryLink.getLinkID());
            builder.append(",sourceShape=");
            builder.append(m_binaryLink.getSourceShape().getName());
            builder.append(",wayPoints=");
            builder.append(getWayPointCentersString());
            builder.append(",targetShape=");
            builder.append(m_binaryLink.getTargetShape().getName());
            builder.append(']');
            return builder.toString();
        }

    }

    /**
     * The <code>SimpleUnaryLinkView</code> represents a diagram simple unary link view.
     */
    public static abstract class SimpleUnaryLinkView<M extends SimpleUnaryLink> extends UnaryLinkComponent implements LinkView<M> {

        /**
         * A simple unary link runs from a source shape to a free target point. Both its way points
         * and that target point are tracked against the model.
         */
        private M m_unaryLink;

        /**
         * Same construction as BinaryLinkView but with a single source shape; resetView loads the
         * way points and target point from the model.
         */
        protected SimpleUnaryLinkView(DiagramCanvas parentCanvas, M unaryLink, ShapeView sourceShapeView) {
            super(parentCanvas, RECTILINEAR_LINK_STYLE, sourceShapeView, PLAIN_CONNECTOR_STYLE, PLAIN_CONNECTOR_STYLE);
            if (unaryLink == null) {
                throw new NullPointerException("Unary link required");
            }
            m_unaryLink = unaryLink;
            resetView();
        }

        public Notation getNotation() {
            return ((DiagramView)getParentCanvas()).getNotation();
        }

        @Override
        public PointComponent createPoint(int x, int y) {
            return new PointView(getParentCanvas(), x, y, this);
        }

        @Override
        public final M getLink() {
            return m_unaryLink;
        }

        /**
         * Besides the way points, the target point's current center is compared with the model's
         * target point.
         */
        @Override
        public boolean isChanged() {
            Point targetCenter = getTargetCenter();
            DiagramPoint targetPoint = m_unaryLink.getTargetPoint();
            return BinaryLinkView.isWayPointsChanged(this, m_unaryLink) || targetCenter.x != targetPoint.getX() || targetCenter.y != targetPoint.getY();
        }

        @Override
        public void resetView() {
            BinaryLinkView.resetWayPoints(this, m_unaryLink);
            DiagramPoint targetPoint = m_unaryLink.getTargetPoint();
            // The target is placed by its center, matching how applyChanges reads it back through
            // getTargetCenter, so a reset followed by an apply leaves the model unchanged.
            getTargetPoint().setCenterLocation(targetPoint.getX(), targetPoint.getY());
        }

        @Override
        public void applyChanges() {
            BinaryLinkView.applyWayPointChanges(this, m_unaryLink);
            m_unaryLink.getTargetPoint().setLocation(getTargetCenter());
        }

        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder(100);
            builder.append(getClass().getSimpleName());
            builder.append("[linkID=");
            builder.append(m_unaryLink.getLinkID());
            builder.append(",sourceShape=");
            builder.append(m_unaryLink.getSourceShape().getName());
            builder.append(",wayPoints=");
            builder.append(getWayPointCentersString());
            builder.append(",targetPoint=");
            builder.append(getTargetCenterString());
            builder.append(']');
            return builder.toString();
        }

    }

    /**
     * The <code>SpurLinkView</code> represents a diagram spur link view.
     */
    public static abstract class SpurLinkView<M extends SpurLink> extends SpurLinkComponent implements LinkView<M> {

        /**
         * Model spur link, set once and never null.
         */
        private M m_spurLink;

        /**
         * A spur link joins a source shape to the given binary link view. As with the other link
         * views, resetView loads its geometry from the model during construction.
         */
        protected SpurLinkView(DiagramCanvas parentCanvas, M spurLink, ShapeView sourceShapeView, BinaryLinkView binaryLinkView) {
            super(parentCanvas, RECTILINEAR_LINK_STYLE, sourceShapeView, PLAIN_CONNECTOR_STYLE, binaryLinkView, PLAIN_CONNECTOR_STYLE);
            if (spurLink == null) {
                throw new NullPointerException("Spur link required");
            }
            m_spurLink = spurLink;
            resetView();
        }

        public Notation getNotation() {
            return ((DiagramView)getParentCanvas()).getNotation();
        }

        @Override
        public PointComponent createPoint(int x, int y) {
            return new PointView(getParentCanvas(), x, y, this);
        }

        @Override
        public final M getLink() {
            return m_spurLink;
        }

        @Override
        public boolean isChanged() {
            // Way points and the target point are both compared with the model.
            Point targetCenter = getTargetCenter();
            DiagramPoint targetPoint = m_spurLink.getTargetPoint();
            return BinaryLinkView.isWayPointsChanged(this, m_spurLink) || targetCenter.x != targetPoint.getX() || targetCenter.y != targetPoint.getY();
        }

        @Override
        public void resetView() {
            BinaryLinkView.resetWayPoints(this, m_spurLink);
            DiagramPoint targetPoint = m_spurLink.getTargetPoint();
            getTargetPoint().setCenterLocation(targetPoint.getX(), targetPoint.getY());
            // Runs last, so the cached spur segment point reflects both the restored way points
            // and the restored target point.
            updateCachedSpurSegmentPoint();
        }

        @Override
        public void applyChanges() {
            BinaryLinkView.applyWayPointChanges(this, m_spurLink);
            m_spurLink.getTargetPoint().setLocation(getTargetCenter());
        }

        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder(100);
            builder.append(getClass().getSimpleName());
            builder.append("[linkID=");
            builder.append(m_spurLink.getLinkID());
            builder.append(",sourceShape=");
            builder.append(m_spurLink.getSourceShape().getName());
            builder.append(",wayPoints=");
            builder.append(getWayPointCentersString());
            builder.append(",targetPoint=");
            builder.append(getTargetCenterString());
            builder.append(']');
            return builder.toString();
        }

    }

    /**
     * The <code>ParentLinkView</code> represents a diagram parent link view.
     */
    public static abstract class ParentLinkView<M extends ParentLink> extends ParentLinkComponent implements LinkView<M> {

        /**
         * Model parent link, set once and never null.
         */
        private M m_parentLink;

        /**
         * A parent link has a source shape and a target point, which its child links use as their
         * branch point (see ChildLinkView.toString).
         */
        protected ParentLinkView(DiagramCanvas parentCanvas, M parentLink, ShapeView sourceShapeView) {
            super(parentCanvas, RECTILINEAR_LINK_STYLE, sourceShapeView, PLAIN_CONNECTOR_STYLE, PLAIN_CONNECTOR_STYLE);
            if (parentLink == null) {
                throw new NullPointerException("Parent link required");
            }
            m_parentLink = parentLink;
            resetView();
        }

        public Notation getNotation() {
            return ((DiagramView)getParentCanvas()).getNotation();
        }

        @Override
        public PointComponent createPoint(int x, int y) {
            return new PointView(getParentCanvas(), x, y, this);
        }

        @Override
        public final M getLink() {
            return m_parentLink;
        }

        @Override
        public boolean isChanged() {
            // Way points and the target point are both compared with the model.
            Point targetCenter = getTargetCenter();
            DiagramPoint targetPoint = m_parentLink.getTargetPoint();
            return BinaryLinkView.isWayPointsChanged(this, m_parentLink) || targetCenter.x != targetPoint.getX() || targetCenter.y != targetPoint.getY();
        }

        @Override
        public void resetView() {
            BinaryLinkView.resetWayPoints(this, m_parentLink);
            DiagramPoint targetPoint = m_parentLink.getTargetPoint();
            getTargetPoint().setCenterLocation(targetPoint.getX(), targetPoint.getY());
        }

        @Override
        public void applyChanges() {
            BinaryLinkView.applyWayPointChanges(this, m_parentLink);
            m_parentLink.getTargetPoint().setLocation(getTargetCenter());
        }

        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder(100);
            builder.append(getClass().getSimpleName());
            builder.append("[linkID=");
            builder.append(m_parentLink.getLinkID());
            builder.append(",sourceShape=");
            builder.append(m_parentLink.getSourceShape().getName());
            builder.append(",wayPoints=");
            builder.append(getWayPointCentersString());
            builder.append(",targetPoint=");
            builder.append(getTargetCenterString());
            builder.append(']');
            return builder.toString();
        }

    }

    /**
     * The <code>ChildLinkView</code> represents a diagram child link view.
     */
    public static abstract class ChildLinkView<M extends ChildLink> extends ChildLinkComponent implements LinkView<M> {

        /**
         * Model child link, set once and never null.
         */
        private M m_childLink;

        /**
         * A child link ends on the given parent link view, so only its own way points are tracked;
         * isChanged, resetView and applyChanges touch nothing else.
         */
        protected ChildLinkView(DiagramCanvas parentCanvas, M childLink, ShapeView sourceShapeView, ParentLinkView parentLinkView) {
            super(parentCanvas, RECTILINEAR_LINK_STYLE, sourceShapeView, PLAIN_CONNECTOR_STYLE, parentLinkView);
            if (childLink == null) {
                throw new NullPointerException("Child link required");
            }
            m_childLink = childLink;
            resetView();
        }

        @Override
        public PointComponent createPoint(int x, int y) {
            return new PointView(getParentCanvas(), x, y, this);
        }

        @Override
        public final M getLink() {
            return m_childLink;
        }

        @Override
        public boolean isChanged() {
            return BinaryLinkView.isWayPointsChanged(this, m_childLink);
        }

        @Override
        public void resetView() {
            BinaryLinkView.resetWayPoints(this, m_childLink);
        }

        @Override
        public void applyChanges() {
            BinaryLinkView.applyWayPointChanges(this, m_childLink);
        }

        /**
         * The link ID printed is the parent link's, and the branch point shown is the parent link
         * view's target center.
         */
        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder(100);
            builder.append(getClass().getSimpleName());
            builder.append("[linkID=");
            builder.append(m_childLink.getParentLink().getLinkID());
            builder.append(",sourceShape=");
            builder.append(m_childLink.getSourceShape().getName());
            builder.append(",wayPoints=");
            builder.append(getWayPointCentersString());
            builder.append(",branchPoint=");
            builder.append(getParentLink().getTargetCenterString());
            builder.append(']');
            return builder.toString();
        }

    }

    /**
     * The <code>PointView</code> represents a diagram point view.
     */
    public static class PointView extends PointComponent {

        /**
         * Link view that owns this point; required by the constructor and never null.
         */
        private LinkView m_linkView;

        public PointView(DiagramCanvas parentCanvas, int x, int y, LinkView linkView) {
            super(parentCanvas, x, y);
            if (linkView == null) {
                throw new NullPointerException("Link view required");
            }
            m_linkView = linkView;
        }

        public final LinkView getLinkView() {
            return m_linkView;
        }

        public Notation getNotation() {
            return ((DiagramView)getParentCanvas()).getNotation();
        }

    }

    /**
     * Receives fine-level messages from the constructor describing differences between the freshly
     * built view and its model.
     */
    private static final Logger LOGGER = Logger.getLogger(DiagramView.class.getName());

    /**
     * Keeps the views in step with the model. A diagram "shape" or "link" event removes the view
     * for the old value and adds one for the new value, so an event carrying both acts as a
     * replacement. A link's "sourceShape" or "targetShape" event makes the subclass rewire that
     * link view. Each handled event schedules a delayed repaint. It listens to the diagram from
     * construction and to each link from addLinkView.
     */
    public class CounterpartListener implements PropertyChangeListener, Serializable {

        @Override
        public void propertyChange(PropertyChangeEvent event) {
            Object source = event.getSource();
            String propertyName = event.getPropertyName();
            if (source instanceof Diagram) {
                if (propertyName == "shape") {
                    Object oldValue = event.getOldValue();
                    if (oldValue instanceof DiagramShape) {
                        removeShapeView((DiagramShape)oldValue);
                    }
                    Object newValue = event.getNewValue();
                    if (newValue instanceof DiagramShape) {
                        addShapeView((DiagramShape)newValue);
                    }
                    getRepainter().requestDelayedAction();
                } else if (propertyName == "link") {
                    Object oldValue = event.getOldValue();
                    if (oldValue instanceof Link) {
                        removeLinkView((Link)oldValue);
                    }
                    Object newValue = event.getNewValue();
                    if (newValue instanceof Link) {
                        addLinkView((Link)newValue);
                    }
                    getRepainter().requestDelayedAction();
                }
            } else if (source instanceof Link) {
                if (propertyName == "sourceShape" || propertyName == "targetShape") {
                    // Events for links without a view are ignored, since there is nothing to
                    // rewire.
                    LinkView linkView = getLinkView((Link)source);
                    if (linkView != null) {
                        updateLinkReferences(linkView);
                        getRepainter().requestDelayedAction();
                    }
                }
            }
        }

    }

    /**
     * Property fired by setZoom, carrying the old and new zoom percentages.
     */
    public static final String ZOOM_PROPERTY = "zoom";

    /**
     * Model diagram; never null after construction.
     */
    private M m_diagram;
    /**
     * Notation currently displayed. It can differ from the diagram's stored notation until
     * applyChanges writes it back, and isChanged treats that difference as a change.
     */
    private Notation m_notation;
    /**
     * One listener instance serves the diagram and every link, so removeLinkView can unregister
     * exactly what addLinkView registered.
     */
    private CounterpartListener m_counterpartListener;
    /**
     * Editor mode, fixed at construction; getDefaultFocusComponent chooses by it.
     */
    private EditorMode m_mode;
    /**
     * Zoom percentage derived from the font size by setZoom.
     */
    private int m_zoom;

    /**
     * Snapshot used by zoomByFontSize: the change count it is valid for, the unzoomed preferred
     * size, font size and font height, and the components, bounds and way points as they were.
     * Every zoom rescales from this snapshot rather than from the current, already rounded values,
     * so repeated zooming does not accumulate rounding error. It stays valid while the change
     * count equals m_cachedChangeCount.
     */
    private int m_cachedChangeCount;
    private int m_cachedWidth;
    private int m_cachedHeight;
    private int m_cachedFontSize;
    private int m_cachedFontHeight;
    private Component[] m_cachedComponents;
    /**
     * Indexed like m_cachedComponents: full bounds for shapes, a zero-size rectangle at the center
     * for points, and null for any other child.
     */
    private Rectangle[] m_cachedBounds;
    private LinkComponent[] m_cachedLinks;
    /**
     * Way point centers per cached link, indexed like m_cachedLinks.
     */
    private Point[][] m_cachedWayPoints;

    protected DiagramView(M diagram, EditorMode mode) {
        // Both the diagram and the mode are required.
        if (diagram == null) {
            throw new NullPointerException("Diagram required");
        }
        if (mode == null) {
            throw new NullPointerException("Mode required");
        }

        // Resize handles are 10 pixels square.
        setResizeHandleWidth(10);
        setResizeHandleHeight(10);
        m_diagram = diagram;
        // getDiagramNotation reads m_diagram, so the notation can only be taken after the diagram
        // is stored.
        m_notation = getDiagramNotation();
        m_counterpartListener = new CounterpartListener();
        // Diagram-level registration only; each link is registered separately in addLinkView.
        m_diagram.addPropertyChangeListener(m_counterpartListener);
        m_mode = mode;
        int width = m_diagram.getWidth();
        int height = m_diagram.getHeight();
        setPreferredSize(new Dimension(width, height));
        // The font is set before any views exist, because each ShapeView copies the canvas font in
        // its constructor and sizes itself with it.
        setFont(m_diagram.getFont());
        // Shapes are added before links, because the link views' constructors take the ShapeView
        // instances they connect.
        for (DiagramShape shape: m_diagram.getShapes()) {
            addShapeView(shape);
        }
        for (Link link: m_diagram.getLinks()) {
            addLinkView(link);
        }
        // Derives the zoom percentage from the font just set.
        setZoom();
        // If all content lies at non-negative coordinates, the preferred size is only enlarged,
        // never shrunk, to reach the farthest right and bottom edges; for example a stored 800x600
        // with content reaching 900x500 becomes 900x600. Otherwise resizeUsingNoBorder shifts
        // everything to the origin and fits the canvas tightly.
        Rectangle maximumBounds = getMaximumBounds();
        if (maximumBounds.x >= 0 && maximumBounds.y >= 0) {
            int minimumPreferredWidth = maximumBounds.x + maximumBounds.width;
            int minimumPreferredHeight = maximumBounds.y + maximumBounds.height;
            if (minimumPreferredWidth > width || minimumPreferredHeight > height) {
                int preferredWidth = Math.max(minimumPreferredWidth, width);
                int preferredHeight = Math.max(minimumPreferredHeight, height);
                setPreferredSize(new Dimension(preferredWidth, preferredHeight));
                LOGGER.fine("Reset preferred size to " + preferredWidth + "x" + preferredHeight);
            }
        } else {
            resizeUsingNoBorder();
            LOGGER.fine("Resized using no border");
        }

        // Log changes detected right after building the view from the diagram model
        if (isChanged()) {
            Dimension preferredSize = getPreferredSize();
            if (preferredSize.width != m_diagram.getWidth() || preferredSize.height != m_diagram.getHeight()) {
                LOGGER.fine("Size changed: " + preferredSize.width + 'x' + preferredSize.height);
            }
            if (!getFont().equals(m_diagram.getFont())) {
                LOGGER.fine("Font changed: " + Diagram.toString(getFont()));
            }
            for (Component component: getComponents()) {
                if (component instanceof ShapeView && ((ShapeView)component).isChanged()) {
                    DiagramShape shape = ((ShapeView)component).getShape();
                    // Only the coordinates that differ are logged, each as model value -> view
                    // value.
                    LOGGER.fine("Shape changed: " + component + (component.getX() != shape.getX()? ", x:" + shape.getX() + "->" + component.getX(): "") + (component.getY() != shape.getY()? ", y:" + shape.getY() + "->" + component.getY(): "") + (component.getWidth() != shape.getWidth()? ", width:" + shape.getWidth() + "->" + component.getWidth(): "") + (component.getHeight() != shape.getHeight()? ", height:" + shape.getHeight() + "->" + component.getHeight(): ""));
                }
            }
            for (LinkComponent link: getLinks()) {
                if (link instanceof LinkView && ((LinkView)link).isChanged()) {
                    LOGGER.fine("Link changed: " + link);
                }
            }
        }
    }

    public final Notation getNotation() {
        return m_notation;
    }

    /**
     * Ignored unless the diagram supports notation switching. Otherwise the notation is stored, a
     * "notation" change is fired, the change count is bumped so that the zoom snapshot is rebuilt
     * on the next zoom, and a repaint is requested. The model itself is updated only by
     * applyChanges.
     */
    public void setNotation(Notation notation) {
        if (m_diagram instanceof NotationSwitchableDiagram) {
            Notation oldNotation = m_notation;
            m_notation = notation;
            firePropertyChange("notation", oldNotation, notation);
            incrementChangeCount();
            getRepainter().requestAction();
        }
    }

    /**
     * Notation stored in the model, or Notation.DEFAULT_VALUE for diagrams that cannot switch
     * notation.
     */
    public Notation getDiagramNotation() {
        return m_diagram instanceof NotationSwitchableDiagram? ((NotationSwitchableDiagram)m_diagram).getNotation(): Notation.DEFAULT_VALUE;
    }

    /**
     * Writes to the model only for switchable diagrams; called from applyChanges.
     */
    public void setDiagramNotation(Notation notation) {
        if (m_diagram instanceof NotationSwitchableDiagram) {
            ((NotationSwitchableDiagram)m_diagram).setNotation(notation);
        }
    }
    /**
     * Show the dialog that allows the user to set the notation and adjust the view accordingly.
     */
    public void showSetNotationDialog(Notation notation) {
        // The combo box lists every preferred size usage and preselects one only when all shapes
        // already share the same usage.
        JComboBox commonPreferredSizeUsageComboBox = new JComboBox<>(FormEditor.getConditionalStrings(PreferredSizeUsage.values()));
        commonPreferredSizeUsageComboBox.setEditable(false);
        PreferredSizeUsage commonPreferredSizeUsage = getCommonPreferredSizeUsage();
        if (commonPreferredSizeUsage != null) {
            commonPreferredSizeUsageComboBox.setSelectedItem(commonPreferredSizeUsage.toString());
        }

        // Calculate the maximum scaling on each dimension from the sizes the shapes would have in the new notation
        double maximumHorizontalScaling = 0.0;
        double maximumVerticalScaling = 0.0;
        Component[] components = getComponents();
        Dimension[] newPreferredSizes = new Dimension[components.length];
        PreferredSizeUsage[] oldPreferredSizeUsages = new PreferredSizeUsage[components.length];
        // Each shape's size under the new notation is predicted from its usage: NONE keeps the
        // current size, the minimum and maximum usages clamp the current size against the
        // predicted preferred size, and USE_AS_SIZE takes that size outright. The largest
        // new-to-old ratio on each axis becomes the upper limit the user may enter; a shape going
        // from 100 to 150 wide gives a horizontal limit of 1.5.
        for (int i = 0; i < components.length; i++) {
            if (components[i] instanceof ShapeView) {
                ShapeView shapeView = (ShapeView)components[i];
                Dimension oldSize = shapeView.getSize();
                Dimension newSize = oldSize;
                PreferredSizeUsage preferredSizeUsage = shapeView.getPreferredSizeUsage();
                switch (preferredSizeUsage) {
                    case NONE:
                        break;
                    case USE_AS_MINIMUM_SIZE:
                        Dimension minimumSize = shapeView.calculatePreferredSize(notation);
                        if (oldSize.width < minimumSize.width || oldSize.height < minimumSize.height) {
                            newSize = new Dimension(Math.max(oldSize.width, minimumSize.width), Math.max(oldSize.height, minimumSize.height));
                        }
                        break;
                    case USE_AS_MAXIMUM_SIZE:
                        Dimension maximumSize = shapeView.calculatePreferredSize(notation);
                        if (oldSize.width > maximumSize.width || oldSize.height > maximumSize.height) {
                            newSize = new Dimension(Math.min(oldSize.width, maximumSize.width), Math.min(oldSize.height, maximumSize.height));
                        }
                        break;
                    case USE_AS_SIZE:
                        newSize = shapeView.calculatePreferredSize(notation);
                        break;
                    default:
                        throw new Error("Case required for " + preferredSizeUsage);
                }
                double horizontalScaling = (double)newSize.width / oldSize.width;
                if (horizontalScaling > maximumHorizontalScaling) {
                    maximumHorizontalScaling = horizontalScaling;
                }
                double verticalScaling = (double)newSize.height / oldSize.height;
                if (verticalScaling > maximumVerticalScaling) {
                    maximumVerticalScaling = verticalScaling;
                }
                // Predictions and original usages are indexed like components, so the later loops
                // can match them by position; entries for children that are not shapes stay null.
                newPreferredSizes[i] = newSize;
                oldPreferredSizeUsages[i] = preferredSizeUsage;
            }
        }
        // Default scaling to 1:1
        double defaultHorizontalScaling = 1.0;
        double defaultVerticalScaling = 1.0;

        // Both fields start at 1.0, meaning no scaling.
        JTextField horizontalScalingTextField = new JTextField(5);
        horizontalScalingTextField.setText(toScalingString(defaultHorizontalScaling));
        JTextField verticalScalingTextField = new JTextField(5);
        verticalScalingTextField.setText(toScalingString(defaultVerticalScaling));

        FormPanel message = new FormPanel();
        message.addRow("Common Preferred Size Usage:", commonPreferredSizeUsageComboBox);
        // The limits shown are truncated to two decimals by toScalingString.
        message.addRow("Horizontal Scaling:", new Component[] {horizontalScalingTextField, new JLabel("(0.1-" + toScalingString(maximumHorizontalScaling) + ')')});
        message.addRow("Vertical Scaling:", new Component[] {verticalScalingTextField, new JLabel("(0.1-" + toScalingString(maximumVerticalScaling) + ')')});
        // Nothing changes if the dialog is cancelled.
        if (OptionPaneHelper.showConfirmOKCancelDialog(null, message, "Set Notation To " + notation)) {
            // A changed common usage is applied to every shape before any scaling happens.
            PreferredSizeUsage newCommonPreferredSizeUsage = PreferredSizeUsage.getPreferredSizeUsage((String)commonPreferredSizeUsageComboBox.getSelectedItem());
            if (newCommonPreferredSizeUsage != commonPreferredSizeUsage) {
                setCommonPreferredSizeUsage(newCommonPreferredSizeUsage);
            }

            // Unparsable text, or a value below 0.1 or above the computed maximum, falls back to
            // 1.0 for that axis. For example, entering 2 when the limit is 1.5 leaves that axis
            // unscaled.
            double horizontalScaling = 1.0;
            try {
                horizontalScaling = Double.parseDouble(horizontalScalingTextField.getText());
                if (horizontalScaling < 0.1 || horizontalScaling > maximumHorizontalScaling) {
                    horizontalScaling = 1.0;
                }
            } catch (NumberFormatException exception) {
            }
            double verticalScaling = 1.0;
            try {
                verticalScaling = Double.parseDouble(verticalScalingTextField.getText());
                if (verticalScaling < 0.1 || verticalScaling > maximumVerticalScaling) {
                    verticalScaling = 1.0;
                }
            } catch (NumberFormatException exception) {
            }
            // With any scaling, the canvas is resized first. Then every component is flagged as
            // being moved and every shape's usage is set to NONE, so the usage rules do not
            // override the bounds that are about to be set.
            if (horizontalScaling != 1.0 || verticalScaling != 1.0) {
                // Change the size of the diagram according to the scaling
                int newWidth = (int)(getWidth() * horizontalScaling);
                int newHeight = (int)(getHeight() * verticalScaling);
                resizeTo(newWidth, newHeight);

                // Change the location and size of the shapes and points according to the scaling
                // Temporarily change all preferred size usages so that sizes can be preset
                for (int i = 0; i < components.length; i++) {
                    if (components[i] instanceof DiagramComponent) {
                        ((DiagramComponent)components[i]).setElementBeingMoved(true);
                    }
                    if (components[i] instanceof ShapeView) {
                        ((ShapeView)components[i]).setPreferredSizeUsage(PreferredSizeUsage.NONE);
                    }
                }
                // Each shape's position and size are multiplied by the scaling and then corrected
                // toward its predicted size under its original usage. Each correction moves the
                // origin by half the size difference, so the shape stays centered. Example: a
                // scaled width of 120 under USE_AS_SIZE with a predicted width of 140 moves x left
                // by 10 and sets the width to 140.
                for (int i = 0; i < components.length; i++) {
                    if (components[i] instanceof ShapeView) {
                        ShapeView shapeView = (ShapeView)components[i];
                        int newX = (int)(shapeView.getX() * horizontalScaling);
                        int newY = (int)(shapeView.getY() * verticalScaling);
                        int newShapeWidth = (int)(shapeView.getWidth() * horizontalScaling);
                        int newShapeHeight = (int)(shapeView.getHeight() * verticalScaling);
                        switch (oldPreferredSizeUsages[i]) {
                            case NONE:
                                break;
                            case USE_AS_MINIMUM_SIZE:
                                if (newShapeWidth < newPreferredSizes[i].width) {
                                    newX += (newShapeWidth - newPreferredSizes[i].width) / 2;
                                    newShapeWidth = newPreferredSizes[i].width;
                                }
                                if (newShapeHeight < newPreferredSizes[i].height) {
                                    newY += (newShapeHeight - newPreferredSizes[i].height) / 2;
                                    newShapeHeight = newPreferredSizes[i].height;
                                }
                                break;
                            case USE_AS_MAXIMUM_SIZE:
                                if (newShapeWidth > newPreferredSizes[i].width) {
                                    newX += (newShapeWidth - newPreferredSizes[i].width) / 2;
                                    newShapeWidth = newPreferredSizes[i].width;
                                }
                                if (newShapeHeight > newPreferredSizes[i].height) {
                                    newY += (newShapeHeight - newPreferredSizes[i].height) / 2;
                                    newShapeHeight = newPreferredSizes[i].height;
                                }
                                break;
                            case USE_AS_SIZE:
                                newX += (newShapeWidth - newPreferredSizes[i].width) / 2;
                                newY += (newShapeHeight - newPreferredSizes[i].height) / 2;
                                newShapeWidth = newPreferredSizes[i].width;
                                newShapeHeight = newPreferredSizes[i].height;
                                break;
                            default:
                                throw new Error("Case required for " + oldPreferredSizeUsages[i]);
                            }
                        shapeView.setBounds(newX, newY, newShapeWidth, newShapeHeight);
                    } else if (components[i] instanceof PointComponent) {
                        // Points are only moved by the scaling; their size stays as it is.
                        components[i].setLocation((int)(components[i].getX() * horizontalScaling), (int)(components[i].getY() * verticalScaling));
                    }
                }
            }

            // Switched after the shapes are placed, and before the usages are restored below.
            setNotation(notation);

            // Usages are restored only after the notation switch, so the sizes they enforce are
            // computed in the new notation. The being-moved flags are cleared in a later
            // event-thread pass, after the events queued by these changes.
            if (horizontalScaling != 1.0 || verticalScaling != 1.0) {
                // Restore the preferred size usages and clear the being moved flags
                for (int i = 0; i < components.length; i++) {
                    if (components[i] instanceof ShapeView) {
                        ((ShapeView)components[i]).setPreferredSizeUsage(oldPreferredSizeUsages[i]);
                    }
                }
                SwingUtilities.invokeLater(new Runnable() {

                    @Override
                    public void run() {
                        for (int i = 0; i < components.length; i++) {
                            if (components[i] instanceof DiagramComponent) {
                                ((DiagramComponent)components[i]).setElementBeingMoved(false);
                            }
                        }
                    }

                });
            }
        }
    }

    /**
     * Non-positive values display as 1.0. Other values are truncated, not rounded, to two
     * decimals, so a displayed maximum never exceeds the real one: 1.4999 shows as 1.49.
     */
    protected String toScalingString(double scaling) {
        if (scaling <= 0) {
            return "1.0";
        }
        return new BigDecimal(scaling).setScale(2, BigDecimal.ROUND_DOWN).toPlainString();
    }

    /**
     * Linear search over the canvas's children, matching the model shape by identity; null when no
     * view matches.
     */
    public ShapeView getShapeView(DiagramShape shape) {
        for (Component component: getComponents()) {
            if (component instanceof ShapeView) {
                ShapeView shapeView = (ShapeView)component;
                if (shapeView.getShape() == shape) {
                    return shapeView;
                }
            }
        }
        return null;
    }

    public abstract ShapeView createShapeView(DiagramShape shape);

    /**
     * Does nothing if the shape already has a view, so a repeated "shape" event cannot create a
     * duplicate. A new view goes in at child index 0, which Swing paints on top of the other
     * children, and this canvas listens to it so that moving or resizing the shape fires
     * "changed".
     */
    public void addShapeView(DiagramShape shape) {
        ShapeView shapeView = getShapeView(shape);
        if (shapeView == null) {
            shapeView = createShapeView(shape);
            shapeView.addComponentListener(this);
            add(shapeView, 0);
        }
    }

    /**
     * Undoes both registrations, the component listener added by addShapeView and the font
     * listener added by the ShapeView constructor, and then removes the view. A shape without a
     * view is ignored.
     */
    public void removeShapeView(DiagramShape shape) {
        ShapeView shapeView = getShapeView(shape);
        if (shapeView != null) {
            shapeView.removeComponentListener(this);
            removePropertyChangeListener("font", shapeView.m_fontListener);
            remove(shapeView);
        }
    }

    /**
     * Each shape clears the flags of the usages it contradicts, so with at least one shape at most
     * one flag survives, and that usage is returned. Null means the shapes disagree or there are
     * none. For example, two USE_AS_SIZE shapes give USE_AS_SIZE, while one USE_AS_SIZE and one
     * NONE give null.
     */
    public PreferredSizeUsage getCommonPreferredSizeUsage() {
        int shapeCount = 0;
        boolean allNone = true;
        boolean allUseAsSize = true;
        boolean allUseAsMinimumSize = true;
        boolean allUseAsMaximumSize = true;
        for (Component component: getComponents()) {
            if (component instanceof ShapeView) {
                shapeCount++;
                PreferredSizeUsage preferredSizeUsage = ((ShapeView)component).getPreferredSizeUsage();
                switch (preferredSizeUsage) {
                    case NONE:
                        allUseAsSize = false;
                        allUseAsMinimumSize = false;
                        allUseAsMaximumSize = false;
                        break;
                    case USE_AS_MINIMUM_SIZE:
                        allNone = false;
                        allUseAsSize = false;
                        allUseAsMaximumSize = false;
                        break;
                    case USE_AS_MAXIMUM_SIZE:
                        allNone = false;
                        allUseAsSize = false;
                        allUseAsMinimumSize = false;
                        break;
                    case USE_AS_SIZE:
                        allNone = false;
                        allUseAsMinimumSize = false;
                        allUseAsMaximumSize = false;
                        break;
                    default:
                        throw new Error("Case required for " + preferredSizeUsage);
                }
            }
        }
        if (shapeCount > 0) {
            if (allNone) {
                return PreferredSizeUsage.NONE;
            }
            if (allUseAsSize) {
                return PreferredSizeUsage.USE_AS_SIZE;
            }
            if (allUseAsMinimumSize) {
                return PreferredSizeUsage.USE_AS_MINIMUM_SIZE;
            }
            if (allUseAsMaximumSize) {
                return PreferredSizeUsage.USE_AS_MAXIMUM_SIZE;
            }
        }
        return null;
    }

    public void setCommonPreferredSizeUsage(PreferredSizeUsage commonPreferredSizeUsage) {
        // Null, which getCommonPreferredSizeUsage returns for mixed usages, leaves every shape
        // untouched.
        if (commonPreferredSizeUsage != null) {
            for (Component component: getComponents()) {
                if (component instanceof ShapeView) {
                    ((ShapeView)component).setPreferredSizeUsage(commonPreferredSizeUsage);
                }
            }
        }
    }

    /**
     * Linear search over the canvas's links, matching the model link by identity; null when no
     * view matches.
     */
    public LinkView getLinkView(Link link) {
        for (LinkComponent linkComponent: getLinks()) {
            if (linkComponent instanceof LinkView) {
                LinkView linkView = (LinkView)linkComponent;
                if (linkView.getLink() == link) {
                    return linkView;
                }
            }
        }
        return null;
    }

    public abstract LinkView createLinkView(Link link);

    /**
     * Links that already have a view are ignored. The created view is added and the link listened
     * to only if it is a LinkComponent; any other result, including null, is dropped without
     * registering the listener.
     */
    public void addLinkView(Link link) {
        LinkView linkView = getLinkView(link);
        if (linkView == null) {
            linkView = createLinkView(link);
            if (linkView instanceof LinkComponent) {
                addLink((LinkComponent)linkView);
                link.addPropertyChangeListener(m_counterpartListener);
            }
        }
    }

    /**
     * Mirrors addLinkView by stopping listening to the link before removing its view; a link
     * without a view is ignored.
     */
    public void removeLinkView(Link link) {
        LinkView linkView = getLinkView(link);
        if (linkView instanceof LinkComponent) {
            link.removePropertyChangeListener(m_counterpartListener);
            removeLink((LinkComponent)linkView);
        }
    }

    /**
     * Called by CounterpartListener when a link's source or target shape changes in the model, so
     * the subclass can reconnect the view to the matching shape views.
     */
    public abstract void updateLinkReferences(LinkView linkView);

    /**
     * Size needed to reach the far right and bottom edges of all content, measured from the
     * origin.
     */
    public Dimension getMinimumPreferredSize() {
        Rectangle maximumBounds = getMaximumBounds();
        return new Dimension(maximumBounds.x + maximumBounds.width, maximumBounds.y + maximumBounds.height);
    }
    /**
     * Get the maximum bounds where the shapes and links reside.
     */
    public Rectangle getMaximumBounds() {
        // Every child and every link extends the same rectangle. Shapes and points use their own
        // extendBounds, and other children contribute their plain component bounds.
        Rectangle bounds = new Rectangle();
        for (Component component: getComponents()) {
            if (component instanceof ShapeComponent) {
                ((ShapeComponent)component).extendBounds(bounds);
            } else if (component instanceof PointComponent) {
                ((PointComponent)component).extendBounds(bounds);
            } else {
                GraphicsHelper.extendBounds(bounds, component.getX(), component.getY(), component.getWidth(), component.getHeight());
            }
        }
        for (LinkComponent link: getLinks()) {
            link.extendBounds(bounds);
        }
        return bounds;
    }

    /**
     * Sets both the preferred and the actual size; isChanged and applyChanges read the preferred
     * size. The change count is bumped so the next zoom takes a new snapshot, and a delayed
     * repaint is scheduled.
     */
    public void resizeTo(int width, int height) {
        Dimension size = new Dimension(width, height);
        setPreferredSize(size);
        setSize(size);
        incrementChangeCount();
        getRepainter().requestDelayedAction();
    }

    /**
     * Fits the canvas tightly to the content and moves the content's top-left corner to the
     * origin.
     */
    public void resizeUsingNoBorder() {
        resizeUsingPercentageBorder(0);
    }

    /**
     * Shifts content so it begins borderWidth and borderHeight in from the top-left, then sizes
     * the canvas to the content plus that border on every side. Example: content at (100,50) sized
     * 300x200 with a 40x30 border is moved by (60,20) and gives a 380x260 canvas.
     */
    public void resizeUsingFixedBorder(int borderWidth, int borderHeight) {
        if (borderWidth < 0) {
            throw new IllegalArgumentException("Border width must be non-negative: " + borderWidth);
        }
        if (borderHeight < 0) {
            throw new IllegalArgumentException("Border height must be non-negative: " + borderHeight);
        }
        Rectangle maximumBounds = getMaximumBounds();
        int originX = maximumBounds.x - borderWidth;
        int originY = maximumBounds.y - borderHeight;
        int width = maximumBounds.width + borderWidth * 2;
        int height = maximumBounds.height + borderHeight * 2;
        moveAllComponents(originX, originY);
        resizeTo(width, height);
    }

    /**
     * Subtracts the origin from every moveable element's location; a zero origin skips all work.
     * Elements stay flagged as being moved during the shift and are unflagged in a later
     * event-thread pass.
     */
    private void moveAllComponents(int originX, int originY) {
        if (originX != 0 || originY != 0) {
            final DiagramComponent[] components = getMoveableElements();
            for (DiagramComponent component: components) {
                component.setElementBeingMoved(true);
            }
            for (DiagramComponent component: components) {
                component.setLocation(component.getX() - originX, component.getY() - originY);
            }
            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {
                    for (DiagramComponent component: components) {
                        component.setElementBeingMoved(false);
                    }
                }

            });
        }
    }

    /**
     * The border is a percentage of the content's own size on each axis, and 0 gives a tight fit.
     * Example: content at (50,50) sized 400x200 with 10% gets a 40x20 border, is moved by (10,30),
     * and the canvas becomes 480x240.
     */
    public void resizeUsingPercentageBorder(int percentage) {
        if (percentage < 0) {
            throw new IllegalArgumentException("Percentage must be non-negative: " + percentage);
        }
        Rectangle maximumBounds = getMaximumBounds();
        int originX = maximumBounds.x;
        int originY = maximumBounds.y;
        int width = maximumBounds.width;
        int height = maximumBounds.height;
        if (percentage > 0) {
            int borderWidth = width * percentage / 100;
            int borderHeight = height * percentage / 100;
            originX -= borderWidth;
            originY -= borderHeight;
            width += borderWidth * 2;
            height += borderHeight * 2;
        }
        moveAllComponents(originX, originY);
        resizeTo(width, height);
    }

    /**
     * Pads the current preferred size rather than the content bounds; the negative origin shifts
     * every element right and down. Example: 800x600 with 10% moves the content by (80,60) and the
     * canvas becomes 960x720.
     */
    public void resizeUsingAdditionalPercentageBorder(int percentage) {
        if (percentage < 0) {
            throw new IllegalArgumentException("Percentage must be non-negative: " + percentage);
        }
        Dimension preferredSize = getPreferredSize();
        int borderWidth = preferredSize.width * percentage / 100;
        int borderHeight = preferredSize.height * percentage / 100;
        int originX = -borderWidth;
        int originY = -borderHeight;
        int width = preferredSize.width + borderWidth * 2;
        int height = preferredSize.height + borderHeight * 2;
        moveAllComponents(originX, originY);
        resizeTo(width, height);
    }

    public final int getZoom() {
        return m_zoom;
    }
    /**
     * Set the zoom percentage based on 12 being the actual size.
     * This method should be called when the font is changed.
     */
    public void setZoom() {
        // Integer division truncates: if DEFAULT_FONT_SIZE were 12, a 13-point font would give 108
        // rather than 108.33. The change is fired even when the value is unchanged, though
        // property listeners skip equal values.
        int zoom = (getFont().getSize() * 100) / DEFAULT_FONT_SIZE;
        int oldZoom = m_zoom;
        m_zoom = zoom;
        firePropertyChange(ZOOM_PROPERTY, oldZoom, zoom);
    }
    /**
     * Get whether the font size for this diagram is 12.
     */
    public boolean isActualSize() {
        return getFont().getSize() == DEFAULT_FONT_SIZE;
    }
    /**
     * Get the zoom in percentage based on increasing the current font size by 1, with 12 being the actual size.
     */
    public int getZoomIn() {
        // Used only for the Zoom In menu label; zoomIn itself works in whole font points.
        return ((getFont().getSize() + 1) * 100) / DEFAULT_FONT_SIZE;
    }

    /**
     * Percentage after shrinking the font by one point, or 0 when the font is already at 1 point,
     * where zoomOut does nothing.
     */
    public int getZoomOut() {
        int fontSize = getFont().getSize();
        return fontSize > 1? ((getFont().getSize() - 1) * 100) / DEFAULT_FONT_SIZE : 0;
    }

    /**
     * Works only when the canvas is the view of a JViewport, fitting the diagram to the viewport's
     * visible extent; otherwise nothing happens.
     */
    public void zoomToFitWindow() {
        Container parent = getParent();
        if (parent instanceof JViewport) {
            Dimension extentSize = ((JViewport)parent).getExtentSize();
            zoomBySize(extentSize.width, extentSize.height);
        }
    }

    public void zoomToActualSize() {
        zoomByFontSize(DEFAULT_FONT_SIZE);
    }

    /**
     * Zooming steps one font point at a time; zoomOut stops at 1 point.
     */
    public void zoomIn() {
        int fontSize = getFont().getSize();
        zoomByFontSize(fontSize + 1);
    }

    public void zoomOut() {
        int fontSize = getFont().getSize();
        if (fontSize > 1) {
            zoomByFontSize(fontSize - 1);
        }
    }

    /**
     * Finds the font size at which the unzoomed diagram, scaled by the ratio of font heights, fits
     * within the given width and height. It starts from the cached unzoomed values while they are
     * valid, so fitting several times in a row does not drift. Non-positive sizes are rejected.
     */
    public void zoomBySize(int width, int height) {
        if (width <= 0) {
            throw new IllegalArgumentException("Width must be positive: " + width);
        }
        if (height <= 0) {
            throw new IllegalArgumentException("Height must be positive: " + height);
        }

        Font oldFont = getFont();
        int changeCount = getChangeCount();
        int cachedWidth;
        int cachedHeight;
        int cachedFontSize;
        int cachedFontHeight;
        // A change count of 0 is never treated as a valid cache, so the current size and font are
        // used as the base in that case.
        if (changeCount != 0 && changeCount == m_cachedChangeCount) {
            cachedWidth = m_cachedWidth;
            cachedHeight = m_cachedHeight;
            cachedFontSize = m_cachedFontSize;
            cachedFontHeight = m_cachedFontHeight;
        } else {
            Dimension preferredSize =getPreferredSize();
            cachedWidth = preferredSize.width;
            cachedHeight = preferredSize.height;
            cachedFontSize = oldFont.getSize();
            cachedFontHeight = getFontMetrics(oldFont).getHeight();
        }

        int numerator;
        int denominator;
        // Chooses the axis to scale by, comparing the target's aspect ratio with the diagram's by
        // cross-multiplying. Example: cached 800x600 and target 400x600 give 400*600 = 240000 <=
        // 600*800 = 480000, so width decides and the scale is 400/800. When the target exceeds the
        // cached size on both axes, the comparison is reversed.
        if ((width > cachedWidth && height > cachedHeight)? width * cachedHeight >= height * cachedWidth: width * cachedHeight <= height * cachedWidth) {
            numerator = width;
            denominator = cachedWidth;
        } else {
            numerator = height;
            denominator = cachedHeight;
        }

        // A zero base dimension gives no ratio, so nothing is zoomed.
        if (denominator == 0) {
            return;
        }
        // The font size is first estimated linearly from the ratio, for example 12 * 400 / 800 =
        // 6. Font heights do not grow in exact proportion to point size, so the estimate is
        // checked with real metrics: it drops by one if the scaled diagram would overflow, or
        // rises by one if the next size still fits.
        int fontSize = (cachedFontSize * numerator) / denominator;
        if (fontSize <= 1) {
            fontSize = 1;
        } else {
            int fontHeight = getFontMetrics(new Font(oldFont.getName(), oldFont.getStyle(), fontSize)).getHeight();
            if (cachedWidth * fontHeight / cachedFontHeight > width || cachedHeight * fontHeight / cachedFontHeight > height) {
                fontSize--;
            } else {
                fontHeight = getFontMetrics(new Font(oldFont.getName(), oldFont.getStyle(), fontSize + 1)).getHeight();
                if (cachedWidth * fontHeight / cachedFontHeight <= width && cachedHeight * fontHeight / cachedFontHeight <= height) {
                    fontSize++;
                }
            }
        }
        zoomByFontSize(fontSize);
    }

    /**
     * Rejects non-positive sizes, and returns at once when the size equals the current font's
     * size.
     */
    public void zoomByFontSize(int fontSize) {
        if (fontSize <= 0) {
            throw new IllegalArgumentException("Font size must be positive: " + fontSize);
        }
        Font oldFont = getFont();
        if (fontSize == oldFont.getSize()) {
            return;
        }

        // Cache all information needed for resizing
        // Assuming that the preferred size, font, and component bounds cannot be changed without also changing the change count (by calling incrementChangeCount)
        int changeCount = getChangeCount();
        // The old preferred size is read before any rescaling; the scroll position adjustment at
        // the end compares against it.
        Dimension oldPreferredSize = getPreferredSize();
        // The snapshot is rebuilt only when the change count has moved since the last zoom.
        // Zooming records its own new count at the end, so consecutive zooms keep rescaling from
        // the same snapshot.
        if (changeCount == 0 || changeCount != m_cachedChangeCount) {
            m_cachedChangeCount = changeCount;
            m_cachedWidth = oldPreferredSize.width;
            m_cachedHeight = oldPreferredSize.height;
            m_cachedFontSize = oldFont.getSize();
            m_cachedFontHeight = getFontMetrics(oldFont).getHeight();
            m_cachedComponents = getComponents();
            m_cachedBounds = new Rectangle[m_cachedComponents.length];
            for (int i = 0; i < m_cachedComponents.length; i++) {
                Component component = m_cachedComponents[i];
                if (component instanceof ShapeComponent) {
                    m_cachedBounds[i] = component.getBounds();
                } else if (component instanceof PointComponent) {
                    m_cachedBounds[i] =  new Rectangle(((PointComponent)component).getCenterLocation());
                }
            }
            m_cachedLinks = getLinks();
            m_cachedWayPoints = new Point[m_cachedLinks.length][];
            for (int i = 0; i < m_cachedLinks.length; i++) {
                m_cachedWayPoints[i] = m_cachedLinks[i].getWayPointCenters();
            }
        }
        // The scale factor is the new font's height over the cached font's height, not the ratio
        // of point sizes. Example: a cached height of 15 and a new height of 20 move a shape at x
        // 90 to x 120 and make a 150-pixel width 200.
        Font font = new Font(oldFont.getName(), oldFont.getStyle(), fontSize);
        int numerator = getFontMetrics(font).getHeight();
        int denominator = m_cachedFontHeight;
        // A zero cached height gives no ratio, so the font is left unchanged.
        if (denominator == 0) {
            return;
        }
        setFont(font);

        // An equal height restores the cached geometry exactly, with no rounding.
        if (numerator == denominator) {
            setPreferredSize(new Dimension(m_cachedWidth, m_cachedHeight));
            for (int i = 0; i < m_cachedComponents.length; i++) {
                Component component = m_cachedComponents[i];
                if (component instanceof ShapeComponent) {
                    // Limits are recomputed for the new font before the scaled bounds are set.
                    if (component instanceof ShapeView) {
                        ((ShapeView)component).updateMinimumAndMaximumSize();
                    }
                    component.setBounds(m_cachedBounds[i].x, m_cachedBounds[i].y, m_cachedBounds[i].width, m_cachedBounds[i].height);
                } else if (component instanceof PointComponent) {
                    ((PointComponent)component).setCenterLocation(m_cachedBounds[i].x, m_cachedBounds[i].y);
                }
            }
            // Way points are rebuilt from the snapshot rather than moved, so each link ends up
            // with exactly its cached points.
            for (int i = 0; i < m_cachedLinks.length; i++) {
                m_cachedLinks[i].removeAllWayPoints();
                for (int j = 0; j < m_cachedWayPoints[i].length; j++) {
                    m_cachedLinks[i].addWayPoint(m_cachedWayPoints[i][j].x, m_cachedWayPoints[i][j].y);
                }
            }
        } else {
            setPreferredSize(new Dimension((m_cachedWidth * numerator) / denominator, (m_cachedHeight * numerator) / denominator));
            for (int i = 0; i < m_cachedComponents.length; i++) {
                Component component = m_cachedComponents[i];
                if (component instanceof ShapeComponent) {
                    if (component instanceof ShapeView) {
                        ((ShapeView)component).updateMinimumAndMaximumSize();
                    }
                    component.setBounds((m_cachedBounds[i].x * numerator) / denominator, (m_cachedBounds[i].y * numerator) / denominator, (m_cachedBounds[i].width * numerator) / denominator, (m_cachedBounds[i].height * numerator) / denominator);
                } else if (component instanceof PointComponent) {
                    ((PointComponent)component).setCenterLocation((m_cachedBounds[i].x * numerator) / denominator, (m_cachedBounds[i].y * numerator) / denominator);
                }
            }
            for (int i = 0; i < m_cachedLinks.length; i++) {
                m_cachedLinks[i].removeAllWayPoints();
                for (int j = 0; j < m_cachedWayPoints[i].length; j++) {
                    m_cachedLinks[i].addWayPoint((m_cachedWayPoints[i][j].x * numerator) / denominator, (m_cachedWayPoints[i][j].y * numerator) / denominator);
                }
            }
        }
        // Keeps the scroll position proportional: the viewport's top-left corner is scaled by the
        // ratio of the new preferred width to the old one on both axes, clamped at 0, and scrolled
        // into view.
        Container parent = getParent();
        if (parent instanceof JViewport) {
            Rectangle viewRectangle = ((JViewport)parent).getViewRect();
            int nonCacheNumerator = getPreferredSize().width;
            int nonCacheDenominator = oldPreferredSize.width;
            viewRectangle.x = Math.max((viewRectangle.x * nonCacheNumerator) / nonCacheDenominator, 0);
            viewRectangle.y = Math.max((viewRectangle.y * nonCacheNumerator) / nonCacheDenominator, 0);
            scrollRectToVisible(viewRectangle);
        }
        // The change count is bumped and immediately recorded as the snapshot's count, so the
        // zoom's own changes do not invalidate the snapshot.
        setZoom();
        incrementChangeCount();
        m_cachedChangeCount = getChangeCount();
        getRepainter().requestAction();
        // A later event-thread pass applies each shape's usage rule to its scaled size, so
        // USE_AS_SIZE shapes snap to their preferred size in the new font.
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                for (Component component: getComponents()) {
                    if (component instanceof ShapeView) {
                        ((ShapeView)component).updateSize();
                    }
                }
            }

        });
    }

    public abstract Action[] getToolBarActions();

    /**
     * Returns the first ShapeView in child order, where addShapeView puts new views at index 0;
     * null when there are no shapes.
     */
    public ShapeView getPreferredShapeView() {
        for (Component component: getComponents()) {
            if (component instanceof ShapeView) {
                return (ShapeView)component;
            }
        }
        return null;
    }

    /**
     * Inserts entries at the top of popupMenu, counting insertIndex up so they keep their order
     * ahead of whatever the menu already holds. The diagram, a shape and a binary link each get
     * their own group in the first chain; the second chain, checked independently, can add removal
     * entries for object and event destination shapes.
     */
    public void addModelElementMenuItems(JPopupMenu popupMenu, ModelElement modelElement) {
        int insertIndex = 0;
        if (modelElement instanceof Diagram) {
            Notation[] notations = Notation.values();
            final JRadioButtonMenuItem[] notationMenuItems = new JRadioButtonMenuItem[notations.length];
            final Notation currentNotation = getNotation();
            final ButtonGroup notationButtonGroup = new ButtonGroup();
            // Only a selection event for a notation other than the current one opens the dialog.
            // The radio buttons share one group, so getSelection returns the item just chosen, and
            // its action command names the notation.
            ItemListener notationListener = new ItemListener() {

                @Override
                public void itemStateChanged(ItemEvent event) {
                    if (event.getStateChange() == ItemEvent.SELECTED) {
                        ButtonModel notationButtonModel = notationButtonGroup.getSelection();
                        if (notationButtonModel != null) {
                            Notation notation = Notation.getNotation(notationButtonModel.getActionCommand());
                            if (notation != currentNotation) {
                                showSetNotationDialog(notation);
                            }
                        }
                    }
                }

            };
            for (int i = 0; i < notationMenuItems.length; i++) {
                notationMenuItems[i] = new JRadioButtonMenuItem();
                SwingHelper.setNameAndMnemonic(notationMenuItems[i], notations[i].getNameAndMnemonic() + "...");
                // Notation items are disabled unless the diagram can switch notation, matching
                // setNotation, which ignores other diagrams.
                notationMenuItems[i].setEnabled(getModelElement() instanceof NotationSwitchableDiagram);
                if (notations[i] == currentNotation) {
                    notationMenuItems[i].setSelected(true);
                }
                // The enum constant's name is the action command, which the listener turns back
                // into a Notation.
                notationMenuItems[i].setActionCommand(notations[i].name());
                notationMenuItems[i].addItemListener(notationListener);
                notationButtonGroup.add(notationMenuItems[i]);
            }
            JMenu notationMenu = new JMenu();
            SwingHelper.setNameAndMnemonic(notationMenu, "&Notation");
            for (int i = 0; i < notationMenuItems.length; i++) {
                notationMenu.add(notationMenuItems[i]);
            }
            popupMenu.add(notationMenu, insertIndex++);

            JMenuItem selectAllMenuItem = new JMenuItem();
            SwingHelper.setNameAndMnemonic(selectAllMenuItem, "Select &All");
            selectAllMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A, InputEvent.CTRL_MASK));
            // Select All is disabled when everything is already selected.
            selectAllMenuItem.setEnabled(!isAllSelected());
            selectAllMenuItem.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent event) {
                    selectAll();
                }

            });
            popupMenu.add(selectAllMenuItem, insertIndex++);

            JMenuItem resizeToDefaultSizeMenuItem = new JMenuItem();
            SwingHelper.setNameAndMnemonic(resizeToDefaultSizeMenuItem, "&To 800x600");
            Dimension preferredSize = getPreferredSize();
            // Offered only when the canvas is smaller than the default size on both axes.
            resizeToDefaultSizeMenuItem.setEnabled(preferredSize.width < Diagram.DEFAULT_WIDTH && preferredSize.height < Diagram.DEFAULT_HEIGHT);
            resizeToDefaultSizeMenuItem.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent event) {
                    resizeTo(Diagram.DEFAULT_WIDTH, Diagram.DEFAULT_HEIGHT);
                }

            });
            JMenuItem resizeUsingNoBorderMenuItem = new JMenuItem();
            Rectangle maximumBounds = getMaximumBounds();
            SwingHelper.setNameAndMnemonic(resizeUsingNoBorderMenuItem, "Using &No Border (to " + maximumBounds.width + "x" + maximumBounds.height + ")");
            // Disabled when the canvas already fits the content exactly with its corner at the
            // origin.
            resizeUsingNoBorderMenuItem.setEnabled(maximumBounds.x != 0 || maximumBounds.y != 0 || maximumBounds.width != preferredSize.width || maximumBounds.height != preferredSize.height);
            resizeUsingNoBorderMenuItem.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent event) {
                    resizeUsingNoBorder();
                }

            });
            JMenuItem resizeUsingFixedBorderMenuItem = new JMenuItem();
            SwingHelper.setNameAndMnemonic(resizeUsingFixedBorderMenuItem, "Using 40x30 &Border");
            resizeUsingFixedBorderMenuItem.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent event) {
                    resizeUsingFixedBorder(40, 30);
                }

            });
            JMenuItem resizeUsing10PercentBorderMenuItem = new JMenuItem();
            SwingHelper.setNameAndMnemonic(resizeUsing10PercentBorderMenuItem, "Using &10% Border");
            resizeUsing10PercentBorderMenuItem.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent event) {
                    resizeUsingPercentageBorder(10);
                }

            });
            JMenuItem resizeUsing50PercentBorderMenuItem = new JMenuItem();
            SwingHelper.setNameAndMnemonic(resizeUsing50PercentBorderMenuItem, "Using &50% Border");
            resizeUsing50PercentBorderMenuItem.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent event) {
                    resizeUsingPercentageBorder(50);
                }

            });
            JMenuItem resizeUsingPlus10PercentBorderMenuItem = new JMenuItem();
            SwingHelper.setNameAndMnemonic(resizeUsingPlus10PercentBorderMenuItem, "Using &Additional 10% Border");
            resizeUsingPlus10PercentBorderMenuItem.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent event) {
                    resizeUsingAdditionalPercentageBorder(10);
                }

            });
            JMenu resizeMenu = new JMenu();
            SwingHelper.setNameAndMnemonic(resizeMenu, "&Resize");
            resizeMenu.add(resizeToDefaultSizeMenuItem);
            resizeMenu.add(resizeUsingNoBorderMenuItem);
            resizeMenu.add(resizeUsingFixedBorderMenuItem);
            resizeMenu.add(resizeUsing10PercentBorderMenuItem);
            resizeMenu.add(resizeUsing50PercentBorderMenuItem);
            resizeMenu.add(resizeUsingPlus10PercentBorderMenuItem);
            popupMenu.add(resizeMenu, insertIndex++);

            // The zoom icon marks Zoom To Fit Window while at actual size, and Zoom To Actual Size
            // otherwise.
            JMenuItem zoomToFitWindowMenuItem = new JMenuItem(isActualSize()? SwingHelper.getImageIcon("/toolbarButtonGraphics/general/Zoom16.gif"): null);
            SwingHelper.setNameAndMnemonic(zoomToFitWindowMenuItem, "Zoom To &Fit Window");
            zoomToFitWindowMenuItem.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent event) {
                    zoomToFitWindow();
                }

            });
            JMenuItem zoomToActualSizeMenuItem = new JMenuItem(isActualSize()? null: SwingHelper.getImageIcon("/toolbarButtonGraphics/general/Zoom16.gif"));
            SwingHelper.setNameAndMnemonic(zoomToActualSizeMenuItem, "Zoom To &Actual Size");
            zoomToActualSizeMenuItem.setEnabled(getFont().getSize() != DEFAULT_FONT_SIZE);
            zoomToActualSizeMenuItem.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent event) {
                    zoomToActualSize();
                }

            });
            JMenuItem zoomInMenuItem = new JMenuItem(SwingHelper.getImageIcon("/toolbarButtonGraphics/general/ZoomIn16.gif"));
            SwingHelper.setNameAndMnemonic(zoomInMenuItem, "Zoom &In (to " + getZoomIn() + "%)");
            zoomInMenuItem.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent event) {
                    zoomIn();
                }

            });
            JMenuItem zoomOutMenuItem = new JMenuItem(SwingHelper.getImageIcon("/toolbarButtonGraphics/general/ZoomOut16.gif"));
            SwingHelper.setNameAndMnemonic(zoomOutMenuItem, "Zoom &Out (to " + getZoomOut() + "%)");
            // Disabled at 1 point, matching zoomOut's lower limit.
            zoomOutMenuItem.setEnabled(getFont().getSize() > 1);
            zoomOutMenuItem.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent event) {
                    zoomOut();
                }

            });
            JMenu zoomMenu = new JMenu();
            SwingHelper.setNameAndMnemonic(zoomMenu, "&Zoom");
            zoomMenu.add(zoomToFitWindowMenuItem);
            zoomMenu.add(zoomToActualSizeMenuItem);
            zoomMenu.add(zoomInMenuItem);
            zoomMenu.add(zoomOutMenuItem);
            popupMenu.add(zoomMenu, insertIndex++);

            popupMenu.add(new JSeparator(), insertIndex++);
        } else if (modelElement instanceof DiagramShape) {
            final ShapeView shapeView = getShapeView((DiagramShape)modelElement);
            if (shapeView != null) {
                JMenu preferredSizeUsageMenu = new JMenu();
                SwingHelper.setNameAndMnemonic(preferredSizeUsageMenu, "&Preferred Size Usage");
                ButtonGroup preferredSizeUsageButtonGroup = new ButtonGroup();
                // The current usage is shown selected with no listener; each other choice applies
                // its usage to the shape and fires "changed".
                for (final PreferredSizeUsage preferredSizeUsage: PreferredSizeUsage.values()) {
                    JRadioButtonMenuItem preferredSizeUsageMenuItem = new JRadioButtonMenuItem(preferredSizeUsage.toString());
                    if (preferredSizeUsage == shapeView.getPreferredSizeUsage()) {
                        preferredSizeUsageMenuItem.setSelected(true);
                    } else {
                        preferredSizeUsageMenuItem.addActionListener(new ActionListener() {

                            @Override
                            public void actionPerformed(ActionEvent event) {
                                shapeView.setPreferredSizeUsage(preferredSizeUsage);
                                fireChanged();
                            }

                        });
                    }
                    preferredSizeUsageMenu.add(preferredSizeUsageMenuItem);
                    preferredSizeUsageButtonGroup.add(preferredSizeUsageMenuItem);
                }
                popupMenu.add(preferredSizeUsageMenu, insertIndex++);
                popupMenu.add(new JSeparator(), insertIndex++);
            }
        } else if (modelElement instanceof BinaryLink) {
            final BinaryLinkView binaryLinkView = (BinaryLinkView)getLinkView((BinaryLink)modelElement);
            if (binaryLinkView != null) {
                // The two-way-point toggle is offered only for link types that are not
                // rectilinear, and it starts checked when the link has exactly two way points.
                if (!binaryLinkView.getLinkStyle().getLinkType().isRectilinear()) {
                    final JCheckBoxMenuItem twoWayPointsMenuItem = new JCheckBoxMenuItem();
                    SwingHelper.setNameAndMnemonic(twoWayPointsMenuItem, "&Two Way Points");
                    twoWayPointsMenuItem.setSelected(binaryLinkView.getWayPointCount() == 2);
                    twoWayPointsMenuItem.addActionListener(new ActionListener() {

                        @Override
                        public void actionPerformed(ActionEvent event) {
                            binaryLinkView.setTwoWayPoints(twoWayPointsMenuItem.isSelected());
                            binaryLinkView.repaintLink();
                            fireChanged();
                        }

                    });
                    popupMenu.add(twoWayPointsMenuItem, insertIndex++);
                }

                final JCheckBoxMenuItem labelAnchorFlippedMenuItem = new JCheckBoxMenuItem();
                SwingHelper.setNameAndMnemonic(labelAnchorFlippedMenuItem, "&Label Anchor Flipped");
                final DiagramLabel linkLabel = binaryLinkView.getLinkLabel();
                // The flip toggle is enabled only when the link has a label.
                if (linkLabel != null) {
                    labelAnchorFlippedMenuItem.setSelected(linkLabel.isAnchorFlipped());
                    labelAnchorFlippedMenuItem.addActionListener(new ActionListener() {

                        @Override
                        public void actionPerformed(ActionEvent event) {
                            linkLabel.setAnchorFlipped(labelAnchorFlippedMenuItem.isSelected());
                            binaryLinkView.repaintLink();
                            fireChanged();
                        }

                    });
                } else {
                    labelAnchorFlippedMenuItem.setEnabled(false);
                }
                popupMenu.add(labelAnchorFlippedMenuItem, insertIndex++);

                popupMenu.add(new JSeparator(), insertIndex++);
            }
        }
        // An imported object gets a removal entry labelled with its element type name, enabled
        // only when the information model allows the removal.
        if (modelElement instanceof ObjectShape) {
            final ObjectShape<?> objectShape = (ObjectShape)modelElement;
            final ObjectInformationModel objectInformationModel = objectShape.getParent();
            if (objectShape.isImported()) {
                final OOAObject importedObject = objectShape.getObject();
                JMenuItem removeMenuItem = new JMenuItem("Remove Imported " + importedObject.getElementTypeName());
                removeMenuItem.setDisplayedMnemonicIndex(0);
                removeMenuItem.setEnabled(objectInformationModel.canRemoveImportedObject(importedObject));
                removeMenuItem.addActionListener(new ActionListener() {

                    @Override
                    public void actionPerformed(ActionEvent event) {
                        objectInformationModel.removeImportedObject(importedObject);
                    }

                });
                popupMenu.add(removeMenuItem, insertIndex++);
                popupMenu.add(new JSeparator(), insertIndex++);
            }
        } else if (modelElement instanceof EventDestinationShape) {
            final EventDestinationShape<?> eventDestinationShape = (EventDestinationShape)modelElement;
            final EventDestination eventDestination = eventDestinationShape.getEventDestination();
            final ObjectModel objectModel = eventDestinationShape.getParent();
            // Imported state models and external entities each get a removal entry gated by the
            // object model's matching check; any other event destination gets no entry.
            if (eventDestination instanceof StateModel && eventDestinationShape.isImported()) {
                final StateModel importedStateModel = (StateModel)eventDestination;
                JMenuItem removeMenuItem = new JMenuItem("Remove Imported " + importedStateModel.getElementTypeName());
                removeMenuItem.setDisplayedMnemonicIndex(0);
                removeMenuItem.setEnabled(objectModel.canRemoveImportedStateModel(importedStateModel));
                removeMenuItem.addActionListener(new ActionListener() {

                    @Override
                    public void actionPerformed(ActionEvent event) {
                        objectModel.removeImportedStateModel(importedStateModel);
                    }

                });
                popupMenu.add(removeMenuItem, insertIndex++);
                popupMenu.add(new JSeparator(), insertIndex++);
            } else if (eventDestination instanceof ExternalEntity) {
                final ExternalEntity externalEntity = (ExternalEntity)eventDestination;
                JMenuItem removeMenuItem = new JMenuItem("Remove " + externalEntity.getElementTypeName());
                removeMenuItem.setDisplayedMnemonicIndex(0);
                removeMenuItem.setEnabled(objectModel.canRemoveExternalEntity(externalEntity));
                removeMenuItem.addActionListener(new ActionListener() {

                    @Override
                    public void actionPerformed(ActionEvent event) {
                        objectModel.removeExternalEntity(externalEntity);
                    }

                });
                popupMenu.add(removeMenuItem, insertIndex++);
                popupMenu.add(new JSeparator(), insertIndex++);
            }
        }
    }

    @Override
    public final M getModelElement() {
        return m_diagram;
    }

    @Override
    public final EditorMode getMode() {
        return m_mode;
    }

    /**
     * Creating and editing give focus to the canvas itself; viewing asks for no focus component.
     */
    @Override
    public Component getDefaultFocusComponent() {
        switch (m_mode) {
            case CREATING:
            case EDITING:
                return this;
            case VIEWING:
                return null;
            default:
                throw new Error("Case required for " + m_mode);
        }
    }

    /**
     * The tab title is the parent element's ID; the view title prefixes the diagram's type name to
     * the quoted ID.
     */
    @Override
    public String createTabTitle() {
        return m_diagram.getParent().getElementID();
    }

    @Override
    public String createViewTitle() {
        return m_diagram.getElementTypeName() + ' ' + m_diagram.getParent().getQuotedElementID();
    }

    /**
     * Canvas-level values are checked first: preferred size, font and notation against the model.
     * Only when they all match are the shape and link views asked one by one, stopping at the
     * first change.
     */
    @Override
    public boolean isChanged() {
        Dimension preferredSize = getPreferredSize();
        if (preferredSize.width == m_diagram.getWidth() && preferredSize.height == m_diagram.getHeight() && getFont().equals(m_diagram.getFont()) && m_notation == getDiagramNotation()) {
            for (Component component: getComponents()) {
                if (component instanceof ShapeView && ((ShapeView)component).isChanged()) {
                    return true;
                }
            }
            for (LinkComponent linkComponent: getLinks()) {
                if (linkComponent instanceof LinkView && ((LinkView)linkComponent).isChanged()) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    /**
     * A diagram view places no validity constraints, so both checks always pass.
     */
    @Override
    public boolean isBasicallyValid() {
        return true;
    }

    @Override
    public boolean isCompletelyValid() {
        return true;
    }

    /**
     * Turns moving and resizing on or off for every diagram component on the canvas.
     */
    @Override
    public void setEditable(boolean editable) {
        for (Component component: getComponents()) {
            if (component instanceof DiagramComponent) {
                DiagramComponent element = (DiagramComponent)component;
                element.setMoveable(editable);
                element.setResizable(editable);
            }
        }
    }

    @Override
    public void resetView() {
        // Restores size, font and notation from the model before the individual views. setZoom
        // then follows the restored font, and the change count bump makes the next zoom take a new
        // snapshot.
        Dimension preferredSize = new Dimension(m_diagram.getWidth(), m_diagram.getHeight());
        setPreferredSize(preferredSize);
        setSize(preferredSize);
        setFont(m_diagram.getFont());
        setNotation(getDiagramNotation());
        for (Component component: getComponents()) {
            if (component instanceof ShapeView) {
                ((ShapeView)component).resetView();
            }
        }
        for (LinkComponent linkComponent: getLinks()) {
            if (linkComponent instanceof LinkView) {
                ((LinkView)linkComponent).resetView();
            }
        }
        setZoom();
        incrementChangeCount();
        getRepainter().requestAction();
    }

    @Override
    public void applyChanges() {
        // Writes the canvas size and font, then every shape and link view's geometry, and finally
        // the notation into the model, which setDiagramNotation stores only for switchable
        // diagrams.
        Dimension preferredSize = getPreferredSize();
        m_diagram.setWidth(preferredSize.width);
        m_diagram.setHeight(preferredSize.height);
        m_diagram.setFont(getFont());
        for (Component component: getComponents()) {
            if (component instanceof ShapeView) {
                ((ShapeView)component).applyChanges();
            }
        }
        for (LinkComponent linkComponent: getLinks()) {
            if (linkComponent instanceof LinkView) {
                ((LinkView)linkComponent).applyChanges();
            }
        }
        setDiagramNotation(m_notation);
    }

    /**
     * Fires with null old and new values; Component.firePropertyChange skips only equal non-null
     * pairs, so listeners are notified every time.
     */
    public void fireChanged() {
        firePropertyChange("changed", null, null);
    }

    /**
     * Registered on each shape view by addShapeView, so moving, resizing, showing or hiding a
     * shape fires "changed".
     */
    @Override
    public void componentResized(ComponentEvent event) {
        fireChanged();
    }

    @Override
    public void componentMoved(ComponentEvent event) {
        fireChanged();
    }

    @Override
    public void componentShown(ComponentEvent event) {
        fireChanged();
    }

    @Override
    public void componentHidden(ComponentEvent event) {
        fireChanged();
    }

}
