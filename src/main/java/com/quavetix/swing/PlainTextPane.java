package com.quavetix.swing;

import com.quavetix.awt.ColorHelper;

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
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.plaf.FontUIResource;
import javax.swing.plaf.UIResource;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.BoxView;
import javax.swing.text.Caret;
import javax.swing.text.ComponentView;
import javax.swing.text.Document;
import javax.swing.text.EditorKit;
import javax.swing.text.Element;
import javax.swing.text.FlowView;
import javax.swing.text.IconView;
import javax.swing.text.JTextComponent;
import javax.swing.text.LabelView;
import javax.swing.text.ParagraphView;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;
import javax.swing.text.StyledEditorKit;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;

/** A {@code JTextPane} for displaying and editing plain text.
  
  {@code PlainTextPane} adds the following options to a {@code JTextPane}:
  <ul>
  <li>line wrapping, either at character or at word boundaries
  ({@link #setLineWrapStyle});</li>
  <li>a tab size in characters ({@link #setTabSize(int)});</li>
  <li>reverse video colors ({@link #setReverseVideo});</li>
  <li>a monospaced font ({@link #setMonospacedFont});</li>
  <li>line numbers in the left margin ({@link #setLineNumbered});</li>
  <li>a visible right margin line ({@link #setVisibleRightMargin}).</li>
  </ul>
  The selection is preserved when focus is permanently lost and gained again.
  <p>
  Here is an example of how to setup a plain text pane ...
  <blockquote><pre>
  PlainTextPane.LineWrapStyle wrap =
    PlainTextPane.LineWrapStyle.WORD_WRAP;
  PlainTextPane pane = new PlainTextPane();
  pane.setMonospacedFont(true);
  pane.setVisibleRightMargin(64);
  pane.setLineNumbered(true);
  pane.setEditable(false);
  pane.setLineWrapStyle(wrap);
  JScrollPane scroller =
    new PlainTextPane.FixedBackgroundScrollPane(pane);
  </pre></blockquote>
*/
public class PlainTextPane extends JTextPane
  implements PropertyChangeListener
{
/** Bound {@code boolean} property name for {@link #isReverseVideo()}. */
public static final String REVERSE_VIDEO_PROPERTY = "reverseVideo";

/** Bound {@code int} property name for {@link #getTabSize()}. */
public static final String TAB_SIZE_PROPERTY = "tabSize";

/** Bound {@code boolean} property name for {@link #isLineWrap()}. */
public static final String LINE_WRAP_PROPERTY = "lineWrap";

/** Bound {@code boolean} property name for {@link #isWrapStyleWord()}. */
public static final String WRAP_STYLE_WORD_PROPERTY = "wrapStyleWord";

/** Bound {@code boolean} property name for {@link #isLineNumbered()}. */
public static final String LINE_NUMBERED_PROPERTY = "lineNumbered";

/** Bound {@code int} property name for {@link #getVisibleRightMargin()}. */
public static final String VISIBLE_RIGHT_MARGIN_PROPERTY = "visibleRightMargin";

/** Font family name "Monospaced" for {@link #isMonospacedFont()}. */
private static final String MONOSPACED = "Monospaced";

/** {@code true} to use reverse video colors. */
private boolean m_reverseVideo;

/** {@code true} to wrap lines to view width. */
private boolean m_lineWrap;

/** {@code true} to wrap at word boundary instead of character boundary. */
private boolean m_wrapStyleWord;

/** Position for visual right margin or {@code <= 0} to not show. */
private int m_visibleRightMargin;


/******************************************************************************
Nested Classes
******************************************************************************/

/** Viewport for a fixed background color and margin line.
  
  The viewport takes its background color from the view and makes the view
  non-opaque, so the background is painted by the viewport across its whole
  area.
  If the view is a {@code PlainTextPane} with a visible right margin, the
  margin line is painted across the full height of the viewport in the
  {@link PlainTextPane#getRightMarginColor() right margin color}.
  Pressing the left mouse button on the viewport requests focus for the view.
*/
public static class FixedBackgroundViewport
  extends JViewport
  implements PropertyChangeListener, MouseListener
{
/** Create a {@code FixedBackgroundViewport}.
  The new viewport can be attached to any container by calling {@link
  #setView} or {@link javax.swing.JScrollPane#setViewportView
  setViewportView()} from {@link javax.swing.JScrollPane}.
*/
public
FixedBackgroundViewport(
)
{
  // The viewport listens to its own presses so a click in the empty area past the end of the view
  // can still focus the view; see mousePressed.
  addMouseListener(this);
}

/** Create a {@code FixedBackgroundViewport} with the given view.
  The view is made non-opaque and this viewport is added to it as a {@link
  java.beans.PropertyChangeListener}.
  @param view view to embed and adopt - may be {@code null}
*/
public
FixedBackgroundViewport(
  final Component view)
{
  this();
  setView(view);
}

/** Update background colors.
  The view's background color, if the view is not {@code null} and has a
  non-{@code null} background color, is used for the viewport.
*/
protected void
updateBackground(
)
{
  // Only a non-null view color is copied, so a view without a background leaves the viewport's
  // current color in place.
  Component view = getView();
  if (view != null)
  {
    Color background = view.getBackground();
    if (background != null)
      setBackground(background);
  }
}

/** Update the UI and then the background from the view. */
@Override
public void
updateUI(
)
{
  super.updateUI();
  // super.updateUI() installs look-and-feel defaults that can replace the viewport background, so
  // the view's color is applied again afterwards.
  updateBackground();
}

@Override
public void
setView(
  final Component view)
{
  // The old view is read before super.setView replaces it, so the listener can be moved from the
  // old view to the new one. A view detached here stays non-opaque.
  Component oldView = getView();
  super.setView(view);
  if (oldView != null)
  {
    oldView.removePropertyChangeListener(this);
  }
  if (view != null)
  {
    view.addPropertyChangeListener(this);
    updateBackground();
    // With the view non-opaque, the viewport's background shows through and fills any area the
    // view doesn't cover, in the view's color.
    if (view instanceof JComponent)
      ((JComponent)view).setOpaque(false);
  }
}

/** Paint the right margin.
  @param graphics used for painting
*/
@Override
protected void
paintBorder(
  final Graphics graphics)
{
  // JComponent paints a component's border before its children, so this line lies under the view
  // and shows only because the view was made non-opaque.
  super.paintBorder(graphics);
  Component view = getView();
  if (view instanceof PlainTextPane)
  {
    PlainTextPane plainTextPane = (PlainTextPane)view;

    // If the right margin is visible and within painting bounds draw a line.
    int visibleRightMargin = plainTextPane.getVisibleRightMargin();
    if (visibleRightMargin > 0)
    {
      // view.getX() is zero or negative as the view scrolls left, so the line follows horizontal
      // scrolling. Example: offset -100, left inset 4, margin 64 and an 'm' 7 pixels wide give
      // -100 + 4 + 448 = 352.
      int x = view.getX() + plainTextPane.getInsets().left
        + visibleRightMargin
          * view.getFontMetrics(view.getFont()).charWidth('m');
      if (x < getWidth())
      {
        Color oldColor = graphics.getColor();
        graphics.setColor(plainTextPane.getRightMarginColor());
        // The line spans the whole viewport height, including any area below the end of the view.
        graphics.drawLine(x, 0, x, getHeight() - 1);
        graphics.setColor(oldColor);
      }
    }
  }
}

/** Do nothing. */
@Override
public void
mouseClicked(
  final MouseEvent event)
{
}

/** Give the view keyboard focus when the left mouse button is pressed.
  This is called when the user presses the mouse on the viewport.
  @param event details about the mouse
*/
@Override
public void
mousePressed(
  final MouseEvent event)
{
  // Only the left button focuses the view, and only if it is enabled, focusable, visible and
  // accepts focus requests. A text component must also be editable, so a click on the viewport
  // beside a read-only pane doesn't move focus there.
  if (SwingUtilities.isLeftMouseButton(event))
  {
    Component view = getView();
    if (view != null
    && view.isEnabled()
    && view.isFocusable()
    && view.isVisible()
    && (!(view instanceof JComponent)
    || ((JComponent)view).isRequestFocusEnabled())
    && (!(view instanceof JTextComponent)
    || ((JTextComponent)view).isEditable()))
      view.requestFocusInWindow();
  }
}

/** Do nothing. */
@Override
public void
mouseReleased(
  final MouseEvent event)
{
}

/** Do nothing. */
@Override
public void
mouseEntered(
  final MouseEvent event)
{
}

/** Do nothing. */
@Override
public void
mouseExited(
  final MouseEvent event)
{
}

/** Update the background if the property is {@code background}.
  Listens to changes in background color on the view.
  @param event details about change
*/
@Override
public void
propertyChange(
  final PropertyChangeEvent event)
{
  // Reverse video and enabled or editable changes on the pane all go through setBackground, so
  // they reach the viewport here.
  if (event.getPropertyName().equals("background"))
    updateBackground();
}
} // FixedBackgroundViewport


/** A {@code JScrollPane} which uses a {@link FixedBackgroundViewport}. */
public static class FixedBackgroundScrollPane
  extends JScrollPane
{
/** Create a {@code FixedBackgroundScrollPane}.
  The new scroll pane can then be managed as usual.
  @param view view to embed and adopt - may be {@code null}
*/
public
FixedBackgroundScrollPane(
  final Component view)
{
  // JScrollPane's constructor creates its viewport through createViewport before setting the view,
  // so the view is adopted by a FixedBackgroundViewport.
  super(view);
}

/** Get the viewport for this scroller.
  @return viewport for this scroller
*/
@Override
protected JViewport
createViewport(
)
{
  return new FixedBackgroundViewport();
}
} // FixedBackgroundScrollPane


/** A {@code ParagraphView} for plain text.
  
  If the container is a {@link PlainTextPane} with line wrapping off, the flow
  span is unlimited so lines are never wrapped.
  Tab stops are placed at multiples of the document's {@link
  PlainTextPane#getTabSize(Document) tab size} times the width of an 'm' in
  the font of the paragraph's first leaf element.
  A {@link FixedFlowStrategy} is used for the layout.
*/
public static class PlainParagraphView
  extends ParagraphView
{
/** Tab width in pixels or negative if it still has to be calculated. */
private int m_tabWidth;


/** Create a {@code PlainParagraphView}.
  @param element view for the element that represents a paragraph in the text
    pane - must not be {@code null}
*/
public
PlainParagraphView(
  final Element element)
{
  // ParagraphView's constructor has already run setPropertiesFromAttributes, so m_tabWidth is -1
  // here. Giving the field an initializer would overwrite that with a value that is never
  // recomputed.
  super(element);
  strategy = new FixedFlowStrategy();
}

/** Get the tab width.
  The tab width is calculated when first needed after a reset by {@link
  #setTabWidth}.
  @return tab width in pixels or negative if it could not be calculated
*/
public int
getTabWidth(
)
{
  // Update tab width if necessary.
  if (m_tabWidth < 0)
  {
    // Follow child elements until a leaf is found.
    // The assumption is that the font is uniform for all elements.
    Document document = getDocument();
    // Descends through first children to a leaf; that leaf's font alone sets the tab width for the
    // whole paragraph.
    Element element = getElement();
    while (!element.isLeaf() && element.getElementCount() > 0)
      element = element.getElement(0);
    AttributeSet attributes = element.getAttributes();
    Container container = getContainer();
    // If any of these is missing, m_tabWidth stays negative and the calculation is tried again on
    // the next call.
    if (document instanceof StyledDocument
    && attributes != null && container != null)
    {
      // Use the width of an 'm' as the character width.
      Font font = ((StyledDocument)document).getFont(attributes);
      FontMetrics metrics = container.getFontMetrics(font);
      int tabSize = PlainTextPane.getTabSize(document);
      // Example: tab size 8 and an 'm' 7 pixels wide give 56. A tab size of 0 gives 0, which
      // nextTabStop treats as no tab expansion. The value stays cached until setTabWidth runs
      // again, as it does when the pane's tab size is set.
      m_tabWidth = tabSize * metrics.charWidth('m');
    }
  }

  // Return tab width.
  return m_tabWidth;
}

/** Reset the tab width.
  The actual calculation is delayed until the tab width is next needed.
*/
public void
setTabWidth(
)
{
  // Any negative value means the width must be recalculated; -1 is the marker used.
  m_tabWidth = -1;
}

/** Set the adjusted properties from the attributes.
  See {@link #setTabWidth}.
*/
@Override
protected void
setPropertiesFromAttributes(
)
{
  // Reset after the superclass so the new attributes are in place before the next lazy
  // calculation.
  super.setPropertiesFromAttributes();

  // Now reset the tab width.
  setTabWidth();
}

/** Get the span available for a row.
  Overridden so that if wrapping is not enabled we return an unlimited value.
  @param index index of the row
  @return saturated value if no wrap or result of superclass request
*/
@Override
public int
getFlowSpan(
  final int index)
{
  // Find out if line wrapping is active.
  // If the container is a plain text pane with line wrapping off, a saturated
  // infinite limit is returned.
  Container container = getContainer();
  // Other containers, or a pane with wrapping on, keep the normal span, so rows follow the
  // allocated width.
  if (!(container instanceof PlainTextPane)
  || ((PlainTextPane)container).isLineWrap())
    return super.getFlowSpan(index);
  else
    return Integer.MAX_VALUE;
}

/** Determine the location for the next {@code Tab}.
  @param xPosition the X position to start from
  @param tabOffset the document offset of the tab - not used
  @return the X location of the next tab stop
*/
@Override
public float
nextTabStop(
  final float xPosition,
  final int tabOffset)
{
  float x;

  // Find the tab width.
  int tabWidth = getTabWidth();
  // A zero or unknown width returns xPosition unchanged, so a tab takes no space and nothing is
  // divided by zero.
  if (tabWidth <= 0)
  {
    // Unable to work out tab width.
    // Just assume it has a zero increment and return the current position.
    x = xPosition;
  }
  else
  {
    // Uniform tab stops: base + tab width.
    float tabBase = getTabBase();
    // The +1 always moves past xPosition, even when it already sits on a stop. Example: base 0 and
    // width 56; x 60 gives index 2 and stop 112, and x 56 also gives 112.
    int tabIndex = (int)((xPosition - tabBase) / tabWidth) + 1;
    x = tabBase + tabIndex * tabWidth;
  }
  return x;
}
} // PlainParagraphView


/** The custom flow strategy that ensures the line breaks are right.
  Also see {@link PlainParagraphView}.
*/
public static class FixedFlowStrategy
  extends FlowView.FlowStrategy
{
/** Mark the view's layout as changed and call the superclass.
  This ensures the paragraph's layout is updated correctly.
  @param flowView the flow view to lay out
*/
@Override
public void
layout(
  final FlowView flowView)
{
  // Marking the flow axis changed before every layout makes the superclass rebuild all rows from
  // the current flow span and breaks rather than reuse earlier rows.
  flowView.layoutChanged(flowView.getAxis());
  super.layout(flowView);
}
} // FixedFlowStrategy


/** A {@code LabelView} that breaks according to the line wrap style of a
  {@link PlainTextPane} container.
*/
public static class PlainLabelView
  extends LabelView
{
/** Create a {@code PlainLabelView}.
  @param element view for an element that represents one or more styled text
    characters with a common format specification in the text pane - must not
    be {@code null}
*/
public
PlainLabelView(
  final Element element)
{
  super(element);
}

@Override
protected void setPropertiesFromAttributes()
{
  // Superclass first, so the background it set is then replaced here.
  super.setPropertiesFromAttributes();

  // Use the background colour of the text attribute.
  // If that background is not available, fall back to the container's
  // background, if there is one.
  Document document = getDocument();
  AttributeSet attributes = getAttributes();
  if (document instanceof StyledDocument && attributes != null)
  {
    // Only an explicit Color attribute counts; otherwise the container background is used, and
    // with no container the superclass value stays.
    Object object = attributes.getAttribute(StyleConstants.Background);
    if (object instanceof Color)
    {
      setBackground((Color)object);
    }
    else
    {
      // Use default background if possible.
      Container container = getContainer();
      if (container != null)
        setBackground(container.getBackground());
    }
  }
}

/** Breaks this view on the given axis.
  If the container is a {@link PlainTextPane}, the view is not broken along
  the X axis when line wrapping is off and is broken at a character boundary
  when wrapping is not at word boundaries.
  @param  axis the axis to break the view along
  @param  p0 the starting document offset of the fragment
  @param  position the position along the axis the fragment would start at
  @param  length the length along the axis available for the fragment
  @return the broken view
*/
@Override
public View
breakView(
  final int axis,
  final int p0,
  final float position,
  final float length
)
{
  // Only horizontal breaks are changed. Vertical breaks, other containers and word wrap use
  // LabelView's own breaking, which prefers whitespace.
  if (axis == View.X_AXIS)
  {
    Container container = getContainer();
    if (container instanceof PlainTextPane)
    {
      PlainTextPane pane = (PlainTextPane)container;
      // Returning the whole view means it is never split, matching the unlimited flow span of
      // PlainParagraphView.
      if (!pane.isLineWrap())
        return this;
      else if (!pane.isWrapStyleWord())
      {
        // Break at the last character that fits.
        GlyphPainter gp = getGlyphPainter();
        // getBoundedPosition gives the last offset whose text fits in length from position, so the
        // break can fall inside a word.
        int p1 = gp.getBoundedPosition(this, p0, position, length);
        return createFragment(p0, p1);
      }
    }
  }
  return super.breakView(axis, p0, position, length);
}
} // PlainLabelView


/** The editor kit of a {@link PlainTextPane}.
  
  {@link PlainParagraphView}s are used for paragraphs and {@link
  PlainLabelView}s for content.
*/
public static class PlainEditorKit
  extends StyledEditorKit
  implements ViewFactory
{
@Override
public ViewFactory
getViewFactory(
)
{
  // The kit serves as its own view factory, so every view of the pane comes from create below.
  return this;
}

/** Create a view for an element.
  <pre>
  ElementType              =&gt; Result
  -------------------------------------
  content                  =&gt; PlainLabelView
  paragraph                =&gt; PlainParagraphView
  section                  =&gt; BoxView
  component                =&gt; ComponentView
  icon                     =&gt; IconView
  other                    =&gt; PlainLabelView
  </pre>
  @param element for which to create a view - must not be {@code null}
  @return view that corresponds to the specified element
*/
@Override
public View
create(
  final Element element)
{
  View view;
  // Content, unnamed and unknown elements all get a PlainLabelView, so the pane's wrap style
  // applies to every text run.
  String kind = element.getName();
  if (kind != null)
  {
    if (kind.equals(AbstractDocument.ContentElementName))
      view = new PlainLabelView(element);
    else if (kind.equals(AbstractDocument.ParagraphElementName))
    {
      view = new PlainParagraphView(element);
    }
    else if (kind.equals(AbstractDocument.SectionElementName))
      // Sections stack their paragraphs vertically.
      view = new BoxView(element, View.Y_AXIS);
    else if (kind.equals(StyleConstants.ComponentElementName))
      view = new ComponentView(element);
    else if (kind.equals(StyleConstants.IconElementName))
      view = new IconView(element);
    else
    {
      // This is the default case for all other element names.
      view = new PlainLabelView(element);
    }
  }
  else
  {
    // This is also the default case for unnamed elements.
    view = new PlainLabelView(element);
  }

  return view;
}
} // PlainEditorKit


/******************************************************************************
Nested Enumerations
******************************************************************************/

/** Enumeration to set line wrap in one convenient interface.
  These are the possible values for {@link #getLineWrapStyle}.
*/
public enum LineWrapStyle
{
/** Lines are not wrapped. */
NO_WRAP,

/** Lines are wrapped at character boundaries. */
CHARACTER_WRAP,

/** Lines are wrapped at word boundaries. */
WORD_WRAP
}


/******************************************************************************
Static Methods
******************************************************************************/

/** Get the tab size.
  The tab size is determined from the "tabSize" property of the {@code
  Document} provided.
  <p>
  The public method {@link #setTabSize(Document, int)} sets this property.
  @param document source of tab size - may be {@code null}
  @return non-negative tab size of the document or the default of 8 if
    not specified or {@code document} is {@code null}
*/
public static int
getTabSize(
  final Document document)
{
  // Determine the document's tab size.
  // If the document isn't known or hasn't been set use the default.
  int size = 8;
  // A null document, or a missing or non-Integer property, gives the default of 8.
  if (document != null)
  {
    Object tabSizeObject = document.getProperty(TAB_SIZE_PROPERTY);
    if (tabSizeObject instanceof Integer)
    {
      // A negative stored value is read as 0, meaning no tab expansion.
      int value = Math.max(((Integer)tabSizeObject).intValue(), 0);
      size = value;
    }
  }

  // Return the size.
  return size;
}

/** Set the tab size.
  The tab size is stored in the "tabSize" property of the given {@code
  Document} by calling {@link Document#putProperty}.
  No bound property change event is fired by this method.
  @param document on which to set a new tab size - must not be {@code null}
  @param tabSize new non-negative tab size or {@code 0} for no tab expansion
  @throws IllegalArgumentException if {@code tabSize < 0}
  @throws NullPointerException if {@code document} is {@code null}
  @see #getTabSize(Document)
*/
public static void
setTabSize(
  final Document document,
  final int tabSize)
{
  // Check the document is known.
  if (document == null)
    throw new NullPointerException("Document required");

  // Check that a non-negative parameter is provided.
  if (tabSize < 0)
    throw new IllegalArgumentException(
      "Tab size must not be negative: " + tabSize);

  // Set the tab size property in the document.
  document.putProperty(TAB_SIZE_PROPERTY, Integer.valueOf(tabSize));
}


/******************************************************************************
Non-Public Focus Handler
******************************************************************************/

/** Handler class for preserving text selection.
  The selection is remembered on a permanent focus loss.
  On the next permanent focus gain it is restored if the selection has been
  cleared in the meantime.
*/
public class FocusGainedSelectionPreserver
  implements FocusListener, Serializable
{
/** The caret mark stored on a permanent focus loss. */
private transient int
  m_mark;

/** The caret dot stored on a permanent focus loss. */
private transient int
  m_dot;


/** Restore the text selection on a permanent focus gain.
  The stored selection is only restored if the current selection is empty and
  the stored one is not.
  Temporary focus gains are ignored.
  @param event details about the focus gain
*/
@Override
public void
focusGained(
  final FocusEvent event)
{
  // Don't bother restoring selections for a temporary focus gain.
  if (!event.isTemporary())
  {
    // If the selection has been cleared, restore the stored one.
    Caret caret = getCaret();
    // These belong to the enclosing pane's current caret. mark == dot means no selection, and only
    // then is a non-empty stored selection restored, so a selection made in the meantime is kept.
    int mark = caret.getMark();
    int dot = caret.getDot();
    if (mark == dot && m_mark != m_dot)
    {
      // Setting the dot to the old mark and then moving it to the old dot restores the selection
      // with its original direction.
      caret.setDot(m_mark);
      caret.moveDot(m_dot);
    }

    // Reset the focus loss position memory.
    m_mark = 0;
    // Clearing both to equal values means a later permanent gain without a loss in between
    // restores nothing. The fields are transient, so a deserialized preserver also starts with
    // nothing to restore.
    m_dot = 0;
  }
}

/** Store the text selection on a permanent focus loss.
  The selection is stored in {@link #m_mark} and {@link #m_dot}.
  Temporary focus losses are ignored.
  @param event details about the focus loss
*/
@Override
public void
focusLost(
  final FocusEvent event)
{
  // Remember the selection if this is a permanent focus loss.
  if (!event.isTemporary())
  {
    Caret caret = getCaret();
    // Temporary losses leave the previously stored values in place.
    m_mark = caret.getMark();
    m_dot = caret.getDot();
  }
}
} // FocusGainedSelectionPreserver


/******************************************************************************
Non-Public Line Numbering Border
******************************************************************************/

/** Border for {@link PlainTextPane}s that wish to provide line numbers.
  
  The line numbers are painted in a left margin whose width depends on the
  number of lines of the text component's {@code AbstractDocument}.
  An inner border, if any, is painted to the right of the left margin.
*/
public class LineNumberedBorder
  implements Border, Serializable
{
/** Another border object to add to us. */
private Border
  m_innerBorder;


/** Creates a border with the given inner border object.
  @param innerBorder another border object to wrap - may be {@code null}
*/
public
LineNumberedBorder(
  final Border innerBorder)
{
  // The inner border may be null; the methods then use zero insets and paint only the margin.
  m_innerBorder = innerBorder;
}

/** Get the border object to add to this one.
  @return another border object to wrap - may be {@code null}
*/
public final Border
getInnerBorder(
)
{
  return m_innerBorder;
}

/** Set the border object to add to this one.
  @param innerBorder another border object to wrap - may be {@code null}
*/
public void
setInnerBorder(
  final Border innerBorder)
{
  m_innerBorder = innerBorder;
}

/** Calculates the left inset based on the number of lines in the document.
  If the component is not a {@code JTextComponent} with an {@code
  AbstractDocument}, an inset of zero is returned.
  @param component component to add a border to
  @param innerSpace the left inset of the inner border
  @return the number of columns required, rendered as a horizontal pixel size,
    plus {@code innerSpace}
*/
public int
getLeftOuterInset(
  final Component component,
  final int innerSpace)
{
  // Non-text components and other documents get no margin, and paintBorder then draws no numbers.
  int inset = 0;

  // Retrieve the document.
  if (component instanceof JTextComponent)
  {
    Document document = ((JTextComponent)component).getDocument();
    if (document instanceof AbstractDocument)
    {
      // One column for a single digit line number plus one spare column.
      int columns = 2;

      // Add a column for each further digit.
      int lines = ((AbstractDocument)
        document).getDefaultRootElement().getElementCount();
      // Example: for 1234 lines, 1234, 123 and 12 each add a column, giving 5, four digits plus
      // the spare; up to 9 lines keep 2. With an 'm' 7 pixels wide and innerSpace 2 the inset is 2
      // + 5 * 7 = 37.
      while (lines > 9)
      {
        ++columns;
        lines /= 10;
      }

      // Obtain the inset as a font-relative value.
      inset = innerSpace
        + columns * component.getFontMetrics(component.getFont()).charWidth('m');
    }
  }

  // Return the inset.
  return inset;
}

/** Draws the line numbers and the inner border.
  The character width is assumed to be the width of an 'm'.
*/
@Override
public void
paintBorder(
  final Component component,
  final Graphics graphics,
  final int x,
  final int y,
  final int width,
  final int height)
{
  // Determine the inner border.
  // We use this to calculate the inset for our border if one is present.
  final Border border = m_innerBorder;
  // The inner border's left inset is reserved inside the margin as well, and the numbers start
  // after it.
  final int innerSpace = (border != null ?
    border.getBorderInsets(component).left : 0);

  // Determine the width of the left margin.
  final int leftOuterInset = getLeftOuterInset(component, innerSpace);

  // Now draw the line numbers.
  if (component instanceof JTextComponent)
  {
    JTextComponent textComponent = (JTextComponent)component;
    Document document = textComponent.getDocument();
    if (document instanceof AbstractDocument)
    {
      // Save the current color of the graphics.
      Color existingForeground = graphics.getColor();

      // Prepare to iterate over the lines in the document.
      final Element rootElement = ((AbstractDocument)
        document).getDefaultRootElement();
      final int elementCount = rootElement.getElementCount();

      // Calculate standard metrics for the graphics font.
      final FontMetrics fontMetrics = graphics.getFontMetrics();
      // Number height comes from the graphics font while the margin width comes from the component
      // font, so the two differ if the graphics font is not the component's.
      final int rawCharacterHeight = fontMetrics.getHeight();
      final int characterAscent = fontMetrics.getAscent();

      // Fill in the left margin with its background colour.
      graphics.setColor(getLeftMarginBackground());
      // The whole margin is filled, which is why isBorderOpaque depends only on the inner border.
      graphics.fillRect(x, y, leftOuterInset, height);
      graphics.setColor(getLeftMarginForeground());

      // Paint a number at the start of each line.
      for (int line = 0; line < elementCount; ++line)
      {
        try
        {
          // Calculate the position of the start of the line.
          int startCharacter =
            rootElement.getElement(line).getStartOffset();
          // modelToView returns null before the pane is laid out; such lines, and offsets rejected
          // with BadLocationException, get no number.
          final Rectangle rectangle =
            textComponent.modelToView(startCharacter);
          // Example: a line at y 20 and 16 high, with a font 14 high and ascent 11, puts the
          // baseline at 20 + 1 + 11 = 32.
          if (rectangle != null)
          {
            // Render the line number vertically centred on the line.
            graphics.drawString(Integer.toString(line + 1), x + innerSpace,
              rectangle.y + (rectangle.height - rawCharacterHeight)/2 + characterAscent);
          }
        }
        catch (final BadLocationException exception)
        {
          // The line number is not painted.
        }
      }

      // Restore the original paint colour.
      graphics.setColor(existingForeground);
    }
  }

  // Draw the inner border to the right of the left margin.
  if (border != null)
    border.paintBorder(component, graphics, x + leftOuterInset, y, width
      - leftOuterInset, height);
}

/** Get the space allocated to the border by this object.
  @param component the component to be provided with a border
  @return the insets of the inner border (or zero insets) with the left inset
    increased by the width of the line number margin
*/
@Override
public Insets
getBorderInsets(
  final Component component)
{
  // Fetch the existing insets - note this creates a zero inset if necessary.
  final Border border = m_innerBorder;
  // A fresh zero Insets is used without an inner border, so the result is never null.
  final Insets insets = (border != null ?
    border.getBorderInsets(component) : new Insets(0, 0, 0, 0));

  // Add the line numbering width to the left inset.
  final int innerSpace = insets.left;
  // The left inset is the margin, which already includes innerSpace, plus the inner border's own
  // left inset, matching paintBorder, which paints the inner border after the margin. Example:
  // inner left 2 and 5 columns of 7 pixels give 2 + (2 + 35) = 39.
  insets.left += getLeftOuterInset(component, innerSpace);

  // Return the result.
  return insets;
}

/** Get if the border is opaque.
  @return {@code true} if there is no inner border or the inner border is
    opaque
*/
@Override
public boolean
isBorderOpaque(
)
{
  final Border border = m_innerBorder;
  // The margin is always filled, so opacity rests on the inner border alone.
  return border == null || border.isBorderOpaque();
}
} // LineNumberedBorder


/******************************************************************************
Constructor
******************************************************************************/

/** Create a default {@code PlainTextPane}.
  The colors are taken from the {@code TextPane} colors of the {@link
  UIManager}.
*/
public
PlainTextPane(
)
{
  super();
  // During super() updateUI returns before touching colors because no caret exists yet, so the
  // initial colors are set here.
  updateVideoColors();

  // Attach a handler for focus changes to restore the editor pane selection.
  addFocusListener(new FocusGainedSelectionPreserver());

  // Attach as a property change listener.
  addPropertyChangeListener(this);
}


/******************************************************************************
Public Methods
******************************************************************************/

/** Get {@code true} to use reverse video colors.
  In reverse video, the default background and foreground colors are swapped.
  @return {@code true} to use reverse video colors
  @see #updateVideoColors
*/
public final boolean
isReverseVideo(
)
{
  return m_reverseVideo;
}

/** Set whether to use reverse video colors and update the colors immediately.
  @param on {@code true} to use reverse video colors
  @see #updateVideoColors
*/
public void
setReverseVideo(
  final boolean on)
{
  boolean oldOn = m_reverseVideo;
  // No color update and no event when the value is unchanged.
  if (on != oldOn)
  {
    m_reverseVideo = on;
    updateVideoColors();
    firePropertyChange(REVERSE_VIDEO_PROPERTY, oldOn, on);
  }
}

/** Updates pane colors.
  This is called on creation, from {@link #updateUI}, when reverse video is
  changed and when the editable or enabled property changes.
  <p>
  This sets background, foreground and caret colors from the default colors.
  If {@link #isReverseVideo()} is on the default background and foreground
  colors are swapped and the caret uses the default background color.
*/
protected void
updateVideoColors(
)
{
  // Display the background and colour as appropriate.
  if (m_reverseVideo)
  {
    // Reverse video.
    //
    // Use plain copies of the colours so they are not UIResources.
    Color baseBackgroundColor = getDefaultBackground();
    // new Color(int) builds a plain Color, not a UIResource, so a later look-and-feel install
    // keeps these colors. The alpha in getRGB is dropped, so the copies are opaque.
    Color background = new Color(baseBackgroundColor.getRGB());
    Color baseForegroundColor = getDefaultForeground();
    Color foreground = new Color(baseForegroundColor.getRGB());
    // Swapped: the default foreground becomes the background, and the caret takes the default
    // background so it shows against it.
    setBackground(foreground);
    setForeground(background);
    setCaretColor(background);
  }
  else
  {
    // Normal video.
    //
    // Use the UI colours as is.
    setBackground(getDefaultBackground());
    // In normal video the UIResource colors are kept, so a look-and-feel install may replace them
    // until updateVideoColors runs again.
    setForeground(getDefaultForeground());
    setCaretColor(getDefaultCaretForeground());
  }
}

/** Get the default background color for this pane.
  If the pane is disabled {@code TextPane.disabledBackground} is tried, then if
  it is not editable {@code TextPane.inactiveBackground}.
  If no color was found, {@code TextPane.background} is used.
  @return the color to use as the background color
*/
protected Color
getDefaultBackground(
)
{
  Color color = null;
  // Disabled takes precedence over read-only; each lookup falls through when its key has no color.
  if (!isEnabled())
    color = UIManager.getColor("TextPane.disabledBackground");
  if (color == null && !isEditable())
    color = UIManager.getColor("TextPane.inactiveBackground");
  if (color == null)
    color = UIManager.getColor("TextPane.background");
  return color;
}

/** Get the default foreground color for this pane.
  If the pane is disabled {@code TextPane.inactiveForeground} is tried.
  If no color was found, {@code TextPane.foreground} is used.
  @return the color to use as the foreground color
*/
protected Color
getDefaultForeground(
)
{
  Color color = null;

  // Only the disabled state changes the foreground; read-only text keeps the normal foreground.
  if (!isEnabled())
    color = UIManager.getColor("TextPane.inactiveForeground");
  if (color == null)
    color = UIManager.getColor("TextPane.foreground");

  return color;
}

/** Get the default caret color for this pane.
  This retrieves the color {@code TextPane.caretForeground}.
  @return the color to use as the caret color
*/
protected Color
getDefaultCaretForeground(
)
{
  return UIManager.getColor("TextPane.caretForeground");
}

/** Get whether the font family is "Monospaced".
  If no font is set the default font is checked.
  @return {@code true} if the font is monospaced
*/
public boolean
isMonospacedFont(
)
{
  Font font = getFont();
  if (font == null)
    font = getDefaultFont();
  // Only the exact logical family name counts; any other fixed-width family reads as false.
  return font.getFamily().equals(MONOSPACED);
}

/** Set whether to display the text in the "Monospaced" font family.
  The font is set to the monospaced font family if {@code monospace} is
  {@code true}, and to the default font family otherwise.
  The style and size of the current font are kept, or those of the default
  font if there is no current font.
  @param monospace {@code true} to turn on monospacing, {@code false} to turn
    it off using the default font family
*/
public void
setMonospacedFont(
  final boolean monospace)
{
  // Work out which font change is needed, if any.
  Font font = getFont();
  // The default font supplies the non-monospaced family and, when no font is set, the style and
  // size.
  final Font defaultFont = getDefaultFont();
  if (font == null)
  {
    if (monospace)
    {
      FontUIResource uiFont = new FontUIResource(MONOSPACED,
        defaultFont.getStyle(), defaultFont.getSize());
      setFont(uiFont);
    }
    else
      setFont(defaultFont);
  }
  else
  {
    // See if we need to change the font at all.
    boolean doSetFont = (monospace != font.getFamily().equals(MONOSPACED));
    // Nothing is set when the family already matches, so repeated calls fire no font change.
    if (doSetFont)
    {
      String family = (monospace ? MONOSPACED : defaultFont.getFamily());
      int style = font.getStyle();
      int size = font.getSize();
      // A UIResource font stays a UIResource, so a later look-and-feel change may still replace
      // it, and switching back at the default style and size returns the default font itself. An
      // application font stays a plain Font.
      if (font instanceof UIResource)
      {
        // UIResource font.
        // If style and size match the default font, use the default font.
        if (!monospace && style == defaultFont.getStyle()
        && size == defaultFont.getSize())
          setFont(defaultFont);

        // Otherwise use a new UIResource font.
        else
        {
          FontUIResource uiFont = new FontUIResource(family, style, size);
          setFont(uiFont);
        }
      }
      else
      {
        // Font set by the application.
        // Create a new font just like the old one but with the new family.
        Font newFont = new Font(family, style, size);
        setFont(newFont);
      }
    }
  }
}

/** Get the default font for this pane.
  This implementation uses {@code TextPane.font} from the
  {@link UIManager}.
  @return the default font
*/
protected Font
getDefaultFont(
)
{
  return UIManager.getFont("TextPane.font");
}

/** Get the tab size in characters.
  The width of a letter 'm' is used for the character width.
  @return the number of characters between tab stops
  @see #getTabSize(javax.swing.text.Document)
  @see #setTabSize
*/
public int
getTabSize(
)
{
  // The tab size lives in the document, so panes sharing a document share it and a new document
  // brings its own.
  return getTabSize(getDocument());
}

/** Set the tab size in characters.
  This sets a tab size in the document.
  @param size character width of tab in spaces - must not be negative
  @see #setTabSize(javax.swing.text.Document, int)
  @see #getTabSize()
*/
public void
setTabSize(
  final int size)
{
  // Find the document.
  Document document = getDocument();
  // Without a document nothing is stored and no event fires. The old size is read first so the
  // event carries it, and a negative size throws before any event.
  if (document != null)
  {
    // Find the old size.
    final int oldSize = getTabSize(document);

    // Set the new tab size.
    setTabSize(document, size);

    // Fire the bound property change.
    firePropertyChange(TAB_SIZE_PROPERTY, oldSize, size);
  }
}

/** Get whether lines are wrapped to fit the width of the view.
  If so, the width of the pane tracks the width of the {@link
  #getScrollableTracksViewportWidth viewport}.
  @return {@code true} to wrap the lines
*/
public final boolean
isLineWrap(
)
{
  return m_lineWrap;
}

/** Set whether lines are wrapped to fit the width of the view.
  The default wrap style is character wrap.
  @param on {@code true} to wrap the lines
  @see #isLineWrap() for details
  @see #LINE_WRAP_PROPERTY
*/
public void
setLineWrap(
  final boolean on)
{
  // Update the flag.
  boolean old = m_lineWrap;
  // Only the flag changes here; the event makes propertyChange lay out the paragraph and label
  // views again, which read it when they compute spans and breaks.
  m_lineWrap = on;

  // Fire the bound property change.
  firePropertyChange(LINE_WRAP_PROPERTY, old, on);
}

/** Get whether lines are wrapped at word boundaries.
  @return {@code true} if wrap is done on a word boundary, {@code false} if on
    a character boundary
  @see #isLineWrap()
  @see #WRAP_STYLE_WORD_PROPERTY
*/
public final boolean
isWrapStyleWord(
)
{
  return m_wrapStyleWord;
}

/** Set whether lines are wrapped at word or character boundaries.
  @param enable {@code true} to use word line wrap
  @see #WRAP_STYLE_WORD_PROPERTY
*/
public void
setWrapStyleWord(
  final boolean enable)
{
  // Update the flag.
  boolean old = m_wrapStyleWord;
  m_wrapStyleWord = enable;

  // Fire the bound property change.
  firePropertyChange(WRAP_STYLE_WORD_PROPERTY, old, enable);
}

/** Get the line wrap style used to display text.
  @return a constant indicating how lines are wrapped to fit the width
*/
public LineWrapStyle
getLineWrapStyle(
)
{
  LineWrapStyle lineWrapStyle;

  // Convert separate flags into a single enumerated style.
  if (!m_lineWrap)
    lineWrapStyle = LineWrapStyle.NO_WRAP;
  else if (!m_wrapStyleWord)
    lineWrapStyle = LineWrapStyle.CHARACTER_WRAP;
  else
    lineWrapStyle = LineWrapStyle.WORD_WRAP;

  // Return the resulting style.
  return lineWrapStyle;
}

/** Set the line wrap style used to display text.
  @param style new line wrap style
  @exception NullPointerException if {@code style} is {@code null}
*/
public void
setLineWrapStyle(
  final LineWrapStyle style)
{
  // Check we have a style.
  if (style == null)
    throw new NullPointerException("Line wrap style required");

  // Set the options according to the style.
  switch (style)
  {
  // Only wrapping is turned off; the word flag is kept, so setLineWrap(true) later returns to the
  // previous wrap style.
  case NO_WRAP:
    // Unwrapped lines.
    setLineWrap(false);
    break;
  case CHARACTER_WRAP:
    // Character-wrapped lines.
    setLineWrap(true);
    setWrapStyleWord(false);
    break;
  case WORD_WRAP:
    // Word-wrapped lines.
    setLineWrap(true);
    setWrapStyleWord(true);
    break;
  default:
    // Every constant is handled above, so reaching here means a new constant has no case.
    throw new Error("Case required for " + style);
  }
}

/** Get {@code true} if this editor has line numbers showing.
  The line numbers appear in the left margin - see {@link
  #getLeftMarginForeground()}.
  @return {@code true} to display line numbers
  @see #LINE_NUMBERED_PROPERTY
*/
public boolean
isLineNumbered(
)
{
  Border border = getBorder();
  // Derived from the border, so a setBorder call that drops the LineNumberedBorder also turns
  // numbering off.
  return border instanceof LineNumberedBorder;
}

/** Set {@code true} to display line numbers in this editor.
  The line numbers appear in the left margin - see {@link
  #getLeftMarginForeground()}.
  Line numbering is done with a {@code LineNumberedBorder} wrapping the
  existing border.
  @param on {@code true} to display line numbers
  @see #LINE_NUMBERED_PROPERTY
*/
public void
setLineNumbered(
  final boolean on)
{
  // Find the border to install.
  // This will be either a LineNumberedBorder wrapping the existing border or
  // the border wrapped by the existing LineNumberedBorder.
  Border border = getBorder();
  // old true means the border is a LineNumberedBorder, which makes the cast below valid. Turning
  // numbering off reinstalls the wrapped border, which may be null.
  boolean old = border instanceof LineNumberedBorder;
  if (on != old)
  {
    if (on)
      border = new LineNumberedBorder(border);
    else
      border = ((LineNumberedBorder)border).getInnerBorder();
    setBorder(border);

    // Fire the bound property change.
    firePropertyChange(LINE_NUMBERED_PROPERTY, old, on);
  }
}

/** Get the character position of the visible right margin.
  The margin is drawn to fit in with monospaced text - this is a <em>character
  position</em>, <em>not</em> a pixel distance.
  It is shown in the {@link #getRightMarginColor() right margin color}.
  @return the character position of the margin line, {@code 0} if no line is
    to be drawn
  @see #VISIBLE_RIGHT_MARGIN_PROPERTY
*/
public final int
getVisibleRightMargin(
)
{
  return m_visibleRightMargin;
}

/** Set the character position for the visible right margin.
  The margin is drawn to fit in with monospaced text - this is a <em>character
  position</em>, <em>not</em> a pixel distance.
  It is shown in the {@link #getRightMarginColor() right margin color}.
  @param digitPosition the character position within a line at which the
    margin line is drawn or {@code 0} if no line is to be displayed
  @throws IllegalArgumentException if {@code digitPosition} is less than zero
*/
public void
setVisibleRightMargin(
  final int digitPosition)
{
  // Check the margin position.
  if (digitPosition < 0)
    throw new IllegalArgumentException(
      "Visible right margin"
      + " must not be negative: "
      + digitPosition);

  // Store the old margin and switch to the new position.
  int oldPosition = m_visibleRightMargin;
  // 0 turns the line off; a positive value is a column counted in 'm' widths from the left inset.
  m_visibleRightMargin = digitPosition;

  // Fire the bound property change.
  firePropertyChange(VISIBLE_RIGHT_MARGIN_PROPERTY, oldPosition, digitPosition);
}

/** Get the color to use for the left margin foreground.
  Currently the color is gray, in normal or reverse video.
  @return the color to be used to paint the line numbers
*/
public Color
getLeftMarginForeground(
)
{
  return Color.GRAY;
}

/** Get the color to use for the left margin background.
  Currently the color is a very light gray in normal video or dark gray in
  reverse video.
  @return the color to be used to paint the left margin on this view
*/
public Color
getLeftMarginBackground(
)
{
  return m_reverseVideo ? Color.DARK_GRAY : ColorHelper.VERY_LIGHT_GRAY;
}

/** Get the color to use for the rendering the right margin.
  @return the right margin color
  @see #isReverseVideo()
*/
public Color
getRightMarginColor(
)
{
  return m_reverseVideo ? Color.DARK_GRAY : Color.LIGHT_GRAY;
}

/**
  Create a {@code PlainEditorKit} instance.
*/
@Override
protected EditorKit
createDefaultEditorKit(
)
{
  return new PlainEditorKit();
}

/** Get whether the viewport should supply the tracking width.
  This is the case if lines are wrapped; otherwise the pane sizes to the
  content width.
  @return whether the view's width is constrained to that of the viewport
*/
@Override
public boolean
getScrollableTracksViewportWidth(
)
{
  // Wrapping forces the pane to the viewport width so rows break at the visible edge; otherwise
  // the pane takes its preferred width and a horizontal scrollbar can appear.
  return m_lineWrap;
}

/** Update the UI, keeping font family, caret and visible location.
  Colors, caret and visible location are restored later on the event
  dispatch thread using {@code SwingUtilities#invokeLater}.
*/
@Override
public void
updateUI(
)
{
  // Fetch stability parameters.
  // There is no caret yet when this method is called from the constructor.
  // In that case just use the basic defaults and return.
  Caret caret = getCaret();
  // During JTextPane construction updateUI runs before the caret is installed, so there is nothing
  // to keep yet.
  if (caret == null)
  {
    super.updateUI();
    return;
  }
  // Everything restored later is captured before super.updateUI, which may reinstall the caret and
  // change font and size.
  Point visibleLocation = getVisibleRect().getLocation();
  final Dimension oldSize = getSize();
  int mark = caret.getMark();
  int dot = caret.getDot();
  Point magicCaretPosition = caret.getMagicCaretPosition();
  // Read before super.updateUI, which can reset a UIResource font to the look-and-feel default;
  // the family is reapplied right after.
  boolean monospacedFont = isMonospacedFont();
  super.updateUI();

  // Keep the font family the same as before.
  setMonospacedFont(monospacedFont);

  // Restore colors, caret and visible location later.
  SwingUtilities.invokeLater(new Runnable()
    {
    // Deferred on the event dispatch thread so it runs after updateUI returns and the new defaults
    // are installed. newSize is taken here, after that change.
    @Override
    public void run()
    {
      // Fetch stability parameters.
      Dimension newSize = getSize();

      // Update all colors according to reverse video, editable and enabled
      // states.
      updateVideoColors();

      // Restore the caret's old location.
      restoreCaretProperties(mark, dot, magicCaretPosition);

      // Follow up by restoring the visible location.
      SwingUtilities.invokeLater(new Runnable()
        {
        // Queued again so scrolling runs after the events posted by the caret restore.
        @Override
        public void run()
        {
          // Restore the visible part on the screen.
          restoreVisibleLocation(visibleLocation, oldSize, newSize);
        }
        });
    }
    });
}

/** Restore a set of caret properties.
  This is called by {@link #updateUI} to restore the caret position.
  @param mark the caret mark
  @param dot the caret dot, which may differ from mark
  @param magicCaretPosition the magic caret position
*/
protected void
restoreCaretProperties(
  final int mark,
  final int dot,
  final Point magicCaretPosition)
{
  // Set the caret to match the old position.
  Caret caret = getCaret();
  // A collapsed selection needs only setDot; otherwise mark then moveDot keeps the selection
  // direction.
  if (mark == dot)
    caret.setDot(dot);
  else
  {
    // Restore the selection by setting the mark and then moving the dot.
    caret.setDot(mark);
    caret.moveDot(dot);
  }
  // The magic position keeps the column used by up and down caret moves.
  caret.setMagicCaretPosition(magicCaretPosition);
}

/** Restore the visible location of the view after a size change.
  This is called by {@link #updateUI}.
  If neither size has a zero dimension, the location is scaled by the change
  in size; otherwise the old location is used.
  @param visibleLocation the point on the component where the view was
    scrolled to
  @param oldSize the old size of the component
  @param newSize the new size of the component
*/
protected void
restoreVisibleLocation(
  final Point visibleLocation,
  final Dimension oldSize,
  final Dimension newSize)
{
  // Keep the visible location in the same proportional position.
  Rectangle visibleRectangle = getVisibleRect();
  // A zero dimension would divide by zero or collapse the location to 0, so the old location is
  // used as is. Example: y 300 in a pane 1000 high that becomes 1500 high scrolls to y 450.
  if (oldSize.width != 0 && oldSize.height != 0 && newSize.width != 0
    && newSize.height != 0)
  {
    // Scale the visible position.
    visibleRectangle.setLocation(visibleLocation.x * newSize.width
      / oldSize.width, visibleLocation.y * newSize.height / oldSize.height);
  }
  else
    visibleRectangle.setLocation(visibleLocation);
  // Scrolls only as far as needed to show the rectangle.
  scrollRectToVisible(visibleRectangle);
}

/** Paint the right margin.
  @param graphics used for painting
*/
@Override
protected void
paintBorder(
  final Graphics graphics)
{
  super.paintBorder(graphics);

  // If the right margin is visible and within painting bounds draw a line.
  if (m_visibleRightMargin > 0)
  {
    // Compute the x position of the line.
    Insets insets = getInsets();
    // Example: left inset 4, margin 64 and an 'm' 7 pixels wide give x = 452. With line numbers
    // the left inset includes the number margin, so the line shifts right with it.
    int x = insets.left + m_visibleRightMargin
      * getFontMetrics(getFont()).charWidth('m');
    // Drawn only inside the text area, from the top inset to the bottom inset.
    if (x < getWidth() - insets.right)
    {
      Color oldColor = graphics.getColor();
      graphics.setColor(getRightMarginColor());
      graphics.drawLine(x, insets.top, x, getHeight() - insets.bottom - 1);
      graphics.setColor(oldColor);
    }
  }
}

/** Update text pane colors if the {@code editable} or {@code enabled}
  property is changed, and lay the text out again if the tab size or line
  wrap is changed.
*/
@Override
public void
propertyChange(
  final PropertyChangeEvent event)
{
  String name = event.getPropertyName();
  // The pane listens to itself; editable and enabled change the default colors, and a read-only
  // pane also hides its caret.
  if (name.equals("editable"))
  {
    updateVideoColors();

    // Make caret visibility dependent on the edit status.
    getCaret().setVisible(isEditable());
  }
  else if (name.equals("enabled"))
  {
    updateVideoColors();
  }
  else if (name.equals(TAB_SIZE_PROPERTY) || name.equals(LINE_WRAP_PROPERTY)
  || name.equals(WRAP_STYLE_WORD_PROPERTY))
  {
    // The paragraph views cache their tab width and rows, so reset them and lay them out again.
    View sectionView = getUI().getRootView(this).getView(0);
    for (int i = 0; i < sectionView.getViewCount(); i++)
    {
      View view = sectionView.getView(i);
      if (view instanceof PlainParagraphView)
        ((PlainParagraphView)view).setTabWidth();
      view.preferenceChanged(null, true, true);
    }
    repaint();
  }
}
} // PlainTextPane
