/*
 * Renders and edits a state transition diagram on a Swing diagram canvas, drawing states as shapes
 * and transitions, creation events and deletions as links in one of the Shlaer-Mellor or
 * Executable UML notations. Each nested view registers itself as a property change listener on the
 * canvas and on the model elements it shows, and on each relevant property change it recomputes
 * its style, size or label. The canvas builds these views from model shapes and links in
 * createShapeView and createLinkView, and setNotation adds or removes deletion link views when the
 * notation changes. The toolbar actions start mouse interactions that prompt for a state name or a
 * transition event and then change the state model, after which the canvas requests a repaint.
 */
package com.quavetix.swing.view.diagram;

import com.quavetix.awt.ColorHelper;
import com.quavetix.model.AbstractNamedElement;
import com.quavetix.model.bridge.workproduct.statemodel.StateShape;
import com.quavetix.model.bridge.workproduct.statemodel.StateTransitionDiagram;
import com.quavetix.model.bridge.workproduct.statemodel.StateTransitionDiagram.CreationEventLink;
import com.quavetix.model.bridge.workproduct.statemodel.StateTransitionDiagram.DeletionLink;
import com.quavetix.model.bridge.workproduct.statemodel.StateTransitionDiagram.NewStateTransitionLink;
import com.quavetix.model.diagramming.DiagramShape;
import com.quavetix.model.diagramming.Link;
import com.quavetix.model.ooa.Notation;
import com.quavetix.model.ooa.OOADictionary;
import com.quavetix.model.ooa.OOAName;
import com.quavetix.model.ooa.operation.OOAAction;
import com.quavetix.model.ooa.statemodel.OOAEvent;
import com.quavetix.model.ooa.statemodel.State;
import com.quavetix.model.ooa.statemodel.StateModel;
import com.quavetix.model.ooa.statemodel.Transition;
import com.quavetix.name.NameFormat;
import com.quavetix.swing.OptionPaneHelper;
import com.quavetix.swing.SwingHelper;
import com.quavetix.swing.diagram.BorderStyle;
import com.quavetix.swing.diagram.DiagramCanvas;
import com.quavetix.swing.diagram.DiagramLabel;
import com.quavetix.swing.diagram.GraphicsHelper;
import com.quavetix.swing.diagram.LinkComponent;
import com.quavetix.swing.diagram.PointComponent;
import com.quavetix.swing.diagram.ShapeComponent;
import com.quavetix.swing.diagram.ShapeStyle;
import com.quavetix.swing.view.EditorMode;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.SwingUtilities;

/**
 * Class to model a canvas used to edit a state transition diagram model.
 */
public class StateTransitionDiagramView<M extends StateTransitionDiagram<?>> extends DiagramView<M> {
  /**
   * Class to model a shape representing an OOA state in a diagram.
   */
  public static class StateView extends ShapeView<StateShape> implements PropertyChangeListener {
    /**
     * Fill colour for state shapes; the constructor sets it as the component foreground.
     */
    public static final Color STATE_SHAPE_COLOR = ColorHelper.PALE_LIME;

    /***********************
     ** INNER CLASS METHODS *
     *********************/

    /**
     * Constructs a new instance of the class.
     *
     * @param shape the shape being represented by this component. Must not be null.
     */
    public StateView(DiagramView parentCanvas, StateShape shape) {
      super(parentCanvas, shape);
      setForeground(STATE_SHAPE_COLOR);
      setShapeLabelStyle(NON_OPAQUE_LABEL_STYLE);
      // Style, label text and size are set from the current notation and action before resetView
      // runs.
      updateShapeView();
      resetView();
      // The view listens to the canvas for notation changes, to the state for name, number and
      // category changes, and to the state's parent model for "operation" changes that replace the
      // state's action.
      parentCanvas.addPropertyChangeListener(this);
      State state = shape.getState();
      state.addPropertyChangeListener(this);
      state.getParent().addPropertyChangeListener(this);

      // A state may have no action; when the model later reports an "operation" change,
      // propertyChange moves this listener to the new action.
      OOAAction action = state.getAction();
      if (action != null) {
        action.addPropertyChangeListener(this);
      }
    }

    /**
     * Update the shape view style using the state and notation associated with this component.
     */
    public void updateShapeView() {
      Notation notation = getNotation();
      // Deletion states get a dashed rectangle in the notation whose first alternative is used;
      // the other alternative gives the UML state style whatever the category.
      setShapeStyle((notation.getValue(getShape().getState().getStateCategory().isDeletion()
          ? DASHED_RECTANGLE_SHAPE_STYLE : RECTANGLE_SHAPE_STYLE, UML_STATE_SHAPE_STYLE)));
      setContentGap((notation.getValue(DEFAULT_CONTENT_GAP, UML_CONTENT_GAP)));
      // The label holds the action's pretty-printed code, or an empty string when the state has no
      // action.
      setShapeLabelText(getPrettyPrintedCode());
      // Called after the style and label change because both size calculations read the content
      // gap and the label's dimensions.
      updateSize();
    }

    /**
     * The compartment appears only when the state has an action with an operation body; in the UML
     * notations this choice drives sizing, drawing and label placement.
     */
    protected boolean showInternalTransitionCompartment() {
      OOAAction action = getShape().getState().getAction();
      return action != null && action.getOperationBody() != null;
    }

    /**
     * Picks the compartment heading from three alternatives, one per notation; one of them is
     * empty.
     */
    protected String getEntryPrefix(Notation notation) {
      return notation.getValue("", "entry/", "entry /");
    }

    protected String getPrettyPrintedCode() {
      OOAAction action = getShape().getState().getAction();
      return action != null ? action.getPrettyPrintedCode() : "";
    }

    @Override
    public Dimension calculateMinimumSize() {
      Insets insets = getInsets();
      DiagramCanvas parentCanvas = getParentCanvas();
      Font font = parentCanvas.getFont();
      FontMetrics fontMetrics = parentCanvas.getFontMetrics(font);
      int fontHeight = fontMetrics.getHeight();
      int lineThickness = getLineThickness(font);
      int contentGap = getContentGap(font);

      State state = getShape().getState();

      int width;
      int height;

      Notation notation = getNotation();
      // Any notation without a case here throws an Error, so a new notation needs a case in this
      // switch and in each of the other notation switches in this class.
      switch (notation) {
        case SHLAER_MELLOR:
          // The leading fontHeight matches the indent at which drawShapeContent starts the
          // Shlaer-Mellor title.
          width = fontHeight + fontMetrics.stringWidth(state.getNumber() + ". " +
              NameFormat.UPPER_SENTENCE_CASE.format(state.getName()));
          height = fontHeight;
          break;

        case EXECUTABLE_UML:
        case EXECUTABLE_UML2:
          // UML titles are drawn in bold, so their width is measured with bold metrics.
          FontMetrics boldFontMetrics =
              parentCanvas.getFontMetrics(new Font(font.getName(), font.getStyle() | Font.BOLD, font.getSize()));
          width = boldFontMetrics.stringWidth(state.getNumber() + ". " + NameFormat.TITLE_CASE.format(state.getName()));
          height = fontHeight;

          if (showInternalTransitionCompartment()) {
            width = Math.max(width, fontMetrics.stringWidth(getEntryPrefix(notation)));
            // The height covers the title line, a gap, the divider, a gap and the prefix line,
            // which is the layout drawShapeContent uses.
            height = fontHeight * 2 + contentGap * 2 + lineThickness;
          }
          break;

        default:
          throw new Error("Case required for " + notation);
      }

      // Insets, border and gap are each counted on both sides of the content.
      return new Dimension(width + insets.left + insets.right + lineThickness * 2 + contentGap * 2,
          height + insets.top + insets.bottom + lineThickness * 2 + contentGap * 2);
    }

    @Override
    public Dimension calculatePreferredSize() {
      Insets insets = getInsets();
      DiagramCanvas parentCanvas = getParentCanvas();
      Font font = parentCanvas.getFont();
      FontMetrics fontMetrics = parentCanvas.getFontMetrics(font);
      int fontHeight = fontMetrics.getHeight();
      int lineThickness = getLineThickness(font);
      int contentGap = getContentGap(font);

      State state = getShape().getState();

      int width;
      int height;

      Notation notation = getNotation();
      switch (notation) {
        case SHLAER_MELLOR:
          width =
              Math.max(fontHeight * 2 + fontMetrics.stringWidth(state.getNumber() + ". " +
                  NameFormat.UPPER_SENTENCE_CASE.format(state.getName())), DiagramCanvas.scaleLength(DEFAULT_CONTENT_WIDTH, font));
          height = fontHeight * 3;
          break;

        case EXECUTABLE_UML:
        case EXECUTABLE_UML2:
          FontMetrics boldFontMetrics =
              parentCanvas.getFontMetrics(new Font(font.getName(), font.getStyle() | Font.BOLD, font.getSize()));
          width =
              Math.max(boldFontMetrics.stringWidth(state.getNumber() + ". " + NameFormat.TITLE_CASE.format(state.getName())),
                  DiagramCanvas.scaleLength(DEFAULT_CONTENT_WIDTH, font));
          height = fontHeight * 3;

          if (showInternalTransitionCompartment()) {
            width = Math.max(width, fontMetrics.stringWidth(getEntryPrefix(notation)));
            height = fontHeight * 2 + contentGap * 2 + lineThickness;

            // Add space for label.
            DiagramLabel shapeLabel = getShapeLabel();
            // The label holds the action code shown under the prefix, so its size widens and
            // lengthens the shape.
            if (shapeLabel != null) {
              width = Math.max(width, shapeLabel.getWidth());
              height += shapeLabel.getHeight();
            }
          }
          break;

        default:
          throw new Error("Case required for " + notation);
      }

      return new Dimension(width + insets.left + insets.right + lineThickness * 2 + contentGap * 2,
          height + insets.top + insets.bottom + lineThickness * 2 + contentGap * 2);
    }

    /**
     * Returns null because the title and compartment are drawn in drawShapeContent and the code
     * label is drawn in drawLabels.
     */
    @Override
    public String[] getShapeContent(int maxLineChars) {
      // Labels handled specially
      return null;
    }

    @Override
    protected void drawShapeContent(Graphics gc) {
      Insets insets = getInsets();
      Font font = gc.getFont();
      FontMetrics fontMetrics = gc.getFontMetrics();
      int ascent = fontMetrics.getAscent();
      int fontHeight = fontMetrics.getHeight();
      int lineThickness = getLineThickness(font);
      int contentGap = getContentGap(font);
      BorderStyle borderStyle = getShapeStyle().getBorderStyle();
      State state = getShape().getState();

      Notation notation = getNotation();
      switch (notation) {
        case SHLAER_MELLOR:
          gc.setColor(Color.BLACK);
          gc.drawString(
              state.getNumber() + ". " + NameFormat.UPPER_SENTENCE_CASE.format(state.getName()),
              insets.left + lineThickness + contentGap + fontHeight, (this.getHeight() - fontHeight) / 2 + ascent
          );
          break;

        case EXECUTABLE_UML:
        case EXECUTABLE_UML2:
          gc.setColor(Color.BLACK);
          // The title is drawn bold; each UML branch sets the plain font back afterwards so later
          // drawing with this graphics context is not bold.
          gc.setFont(new Font(font.getName(), font.getStyle() | Font.BOLD, font.getSize()));
          String stateName = state.getNumber() + ". " + NameFormat.TITLE_CASE.format(state.getName());

          if (showInternalTransitionCompartment()) {
            int y = insets.top + lineThickness + contentGap;
            gc.drawString(stateName, insets.left + lineThickness + contentGap, y + ascent);
            gc.setFont(font);
            // Moves past the title and a gap to the divider; the divider ends up at top +
            // lineThickness + 2*gap + fontHeight.
            y += fontHeight + contentGap;
            // The divider uses the border's line colour so it matches the outline.
            gc.setColor(borderStyle.getLineColor());
            GraphicsHelper.drawLine(gc, insets.left + lineThickness, y, getWidth() - insets.right - lineThickness, y, lineThickness);
            y += lineThickness + contentGap;
            gc.setColor(Color.BLACK);
            gc.drawString(getEntryPrefix(notation), insets.left + lineThickness + contentGap, y + ascent);
          } else {
            FontMetrics boldFontMetrics = gc.getFontMetrics(new Font(font.getName(), font.getStyle() | Font.BOLD, font.getSize()));
            // Without a compartment the bold title is centred both horizontally and vertically in
            // the whole shape.
            gc.drawString(stateName, (this.getWidth() - boldFontMetrics.stringWidth(stateName)) / 2, (this.getHeight() - fontHeight) / 2 + ascent);
            gc.setFont(font);
          }
          break;

        default:
          throw new Error("Case required for " + notation);
      }
    }

    @Override
    public void drawShape(Graphics gc) {
      if (!getNotation().isShlaerMellor()) {
        Insets insets = getInsets();
        int x = insets.left;
        int y = insets.top;
        int width = getWidth() - insets.left - insets.right;
        int height = getHeight() - insets.top - insets.bottom;

        Font font = gc.getFont();
        FontMetrics fontMetrics = gc.getFontMetrics();
        int arcSize = ShapeStyle.getUMLStateArcSize(fontMetrics);

        if (showInternalTransitionCompartment()) {
          int fontHeight = fontMetrics.getHeight();
          int lineThickness = getLineThickness(font);
          int contentGap = getContentGap(font);

          Color oldColor = gc.getColor();
          // Three fills build a coloured title band with rounded top corners over a white
          // compartment with rounded bottom corners. First a rounded band arcSize tall in the
          // current colour, then white from arcSize/2 to the bottom.
          GraphicsHelper.fillRoundedRectangle(gc, x, y, width, arcSize, arcSize, arcSize);
          gc.setColor(Color.WHITE);
          GraphicsHelper.fillRoundedRectangle(gc, x, y + arcSize / 2, width, height - arcSize / 2, arcSize, arcSize);
          gc.setColor(oldColor);
          // This rectangle covers the white's rounded top corners in the fill colour, from
          // arcSize/2 down to the divider at y + lineThickness + 2*gap + fontHeight, so the
          // coloured band ends exactly at the line drawShapeContent draws.
          GraphicsHelper.fillRectangle(gc, x, y + arcSize / 2, width, lineThickness + contentGap * 2 + fontHeight - arcSize / 2);

        } else {
          GraphicsHelper.fillRoundedRectangle(gc, x, y, width, height, arcSize, arcSize);
        }
      }

      super.drawShape(gc);
    }

    @Override
    public void drawLabels(Graphics gc) {
      Notation notation = getNotation();
      switch (notation) {
        case SHLAER_MELLOR:
          super.drawLabels(gc);
          break;

        case EXECUTABLE_UML:
        case EXECUTABLE_UML2:
          DiagramLabel shapeLabel = getShapeLabel();
          // The code label is clipped to the shape's inner bounds shrunk by border and gap, so
          // long code cannot spill outside the shape.
          if (shapeLabel != null) {
            setShapeLabelAnchor(gc);

            Rectangle clipBounds = getInnerBounds();
            Font font = gc.getFont();
            int lineThickness = getLineThickness(font);
            int contentGap = getContentGap(font);
            clipBounds.x += lineThickness + contentGap;
            clipBounds.y += lineThickness + contentGap;
            clipBounds.width -= lineThickness * 2 + contentGap * 2;
            clipBounds.height -= lineThickness * 2 + contentGap * 2;
            Rectangle oldClipBounds = gc.getClipBounds();
            // computeIntersection shrinks clipBounds in place to its overlap with the existing
            // clip, so the label is never drawn outside the area the caller allowed.
            SwingUtilities.computeIntersection(oldClipBounds.x, oldClipBounds.y, oldClipBounds.width, oldClipBounds.height, clipBounds);
            gc.setClip(clipBounds.x, clipBounds.y, clipBounds.width, clipBounds.height);
            shapeLabel.drawLabel(gc);
            // Restores the caller's clip so later drawing is not confined to this shape.
            gc.setClip(oldClipBounds.x, oldClipBounds.y, oldClipBounds.width, oldClipBounds.height);
          }
          break;

        default:
          throw new Error("Case required for " + notation);
      }
    }

    @Override
    protected void setShapeLabelAnchor(Graphics gc) {
      Font font = gc.getFont();
      int fontHeight = gc.getFontMetrics().getHeight();
      int lineThickness = getLineThickness(font);
      int contentGap = getContentGap(font);

      Notation notation = getNotation();
      switch (notation) {
        case SHLAER_MELLOR:
          // The Shlaer-Mellor anchor uses the same left indent as the title and sits on the
          // shape's bottom edge.
          getShapeLabel().setAnchor(getX() + getInsets().left + lineThickness + contentGap + fontHeight,
              getY() + getHeight(), DiagramLabel.AnchorAlignment.BOTTOM_RIGHT);
          break;

        case EXECUTABLE_UML:
        case EXECUTABLE_UML2:
          // The y value is the bottom of the entry prefix line (top + 2*line + 3*gap +
          // 2*fontHeight), so the code starts just under the prefix.
          getShapeLabel().setAnchor(getX() + getInsets().left + lineThickness + contentGap,
              getY() + getInsets().top + lineThickness * 2 + contentGap * 3 + fontHeight * 2,
              DiagramLabel.AnchorAlignment.BOTTOM_RIGHT);
          break;

        default:
          throw new Error("Case required for " + notation);
      }
    }

    /*************************************************
     ** PROPERTY CHANGE LISTENER INTERFACE METHODS *
     *********************************************/

    @Override
    public void propertyChange(PropertyChangeEvent e) {
      // Dispatches on the event source's type, then on the property name; other properties are
      // ignored.
      Object source = e.getSource();
      String name = e.getPropertyName();
      if (source instanceof DiagramView) {
        if (name == "notation") {
          updateShapeView();
          updateShapeContent();
        }
      } else if (source instanceof State) {
        // The name and number only change the title text, so the style is left alone.
        if ((name == "name") || (name == "number")) {
          updateShapeContent();
        } else if (name == "stateCategory") {
          // The category decides the dashed deletion style, so the view is restyled.
          updateShapeView();
        }
      } else if (source instanceof StateModel) {
        // For "operation" the old and new values are actions; only actions belonging to this
        // view's state move the listener and trigger an update, because the model reports changes
        // for all its states.
        if (name == "operation") {
          boolean update = false;
          Object obj = e.getOldValue();
          if (obj instanceof OOAAction) {
            OOAAction action = (OOAAction) obj;
            if (action.getState() == getShape().getState()) {
              action.removePropertyChangeListener(this);
              update = true;
            }
          }
          obj = e.getNewValue();
          if (obj instanceof OOAAction) {
            OOAAction action = (OOAAction) obj;
            if (action.getState() == getShape().getState()) {
              action.addPropertyChangeListener(this);
              update = true;
            }
          }
          if (update) {
            updateShapeView();
            updateShapeContent();
          }
        }
      } else if (source instanceof OOAAction) {
        // New code changes the label text and therefore the shape's size.
        if (name == "prettyPrintedCode") {
          updateShapeView();
          updateShapeContent();
        }
      }
    }
  }

  /**
   * Class to model a link representing an OOA New State Transition Link.
   */
  public static class TransitionEventLinkView extends BinaryLinkView<NewStateTransitionLink> implements PropertyChangeListener {
    /**
     * Constructs a new instance of the <code>TransitionEventLinkView</code> class.
     *
     * @param sourceView the state view from which the link is drawn. Must not be null.
     * @param targetView the state view to which the link is drawn. Must not be null.
     * @param link       the link associated with this view. Must not be null.
     */
    public TransitionEventLinkView(DiagramView parentCanvas, NewStateTransitionLink link, StateView sourceView,
                                   StateView targetView) {
      // Style and label are set before listening; the view then follows notation changes on the
      // canvas and signature changes on the transition's event.
      super(parentCanvas, link, sourceView, targetView);
      updateLinkView();

      parentCanvas.addPropertyChangeListener(this);
      link.getNewStateTransition().getTransitionEvent().addPropertyChangeListener(this);
    }

    /**
     * Update the link view style using the notation associated with this component.
     */
    public void updateLinkView() {
      Notation notation = getNotation();
      // The arrowhead sits on the target end, and its width depends on the notation.
      getTargetConnector().setConnectorStyle(
          (notation.getValue(SINGLE_ARROW_CONNECTOR_STYLE, NARROW_SINGLE_ARROW_CONNECTOR_STYLE)));
      setLinkLabelStyle((notation.getValue(ITALIC_LABEL_STYLE, PLAIN_LABEL_STYLE)));
      updateLinkLabel();
    }

    /**
     * Update the link label using the link associated with this component.
     */
    public void updateLinkLabel() {
      OOAEvent transitionEvent = getLink().getNewStateTransition().getTransitionEvent();
      // The label is the event signature in the notation's format, and repaintLinkLater is called
      // so the new text appears.
      setLinkLabelText(getNotation().getValue(transitionEvent.getSignature(true, true), transitionEvent.getUMLSignature(true)));
      repaintLinkLater();
    }

    /*************************************************
     ** PROPERTY CHANGE LISTENER INTERFACE METHODS *
     *********************************************/

    @Override
    public void propertyChange(PropertyChangeEvent e) {
      Object source = e.getSource();
      String name = e.getPropertyName();
      if (source instanceof DiagramView) {
        if (name == "notation") {
          updateLinkView();
        }
      } else if (source instanceof OOAEvent) {
        if (name == "signature") {
          updateLinkLabel();
        }
      }
    }
  }

  /**
   * Class to model a link representing an OOA Creation Event Link.
   */
  public static class CreationEventLinkView extends SimpleUnaryLinkView<CreationEventLink> implements PropertyChangeListener {

    /**
     * Size of the visible dot at the link's free end in the notation that shows one.
     */
    public static final int VISIBLE_DOT_SIZE = 21;
    public static final int SELECTABLE_DOT_SIZE = 29;

    /**
     * Constructs a new instance of the <code>CreationEventLinkView</code> class.
     *
     * @param sourceView the source state view from which the link is drawn. Must not be null.
     * @param link       the link associated with this view. Must not be null.
     */
    public CreationEventLinkView(DiagramView parentCanvas, CreationEventLink link, StateView sourceView) {
      // Listens to the canvas for notation, to the creation state for its creation event being
      // replaced, and to the current event if there is one for signature changes.
      super(parentCanvas, link, sourceView);
      updateLinkView();

      parentCanvas.addPropertyChangeListener(this);
      State creationState = link.getCreationState();
      creationState.addPropertyChangeListener(this);
      OOAEvent creationEvent = creationState.getCreationEvent();
      if (creationEvent != null) {
        creationEvent.addPropertyChangeListener(this);
      }
    }

    /**
     * Update the link view style using the notation associated with this component.
     */
    public void updateLinkView() {
      Notation notation = getNotation();
      getSourceConnector().setConnectorStyle(
          (notation.getValue(SINGLE_ARROW_CONNECTOR_STYLE, NARROW_SINGLE_ARROW_CONNECTOR_STYLE)));
      PointComponent targetPoint = getTargetPoint();
      // One notation draws no dot at the free end (size 0); the other draws a 21-pixel dot.
      targetPoint.setVisibleDotSize((notation.getValue(0, VISIBLE_DOT_SIZE)));
      setLinkLabelStyle((notation.getValue(ITALIC_LABEL_STYLE, PLAIN_LABEL_STYLE)));
      updateLinkLabel();
    }

    /**
     * Update the link label using the link associated with this component.
     */
    public void updateLinkLabel() {
      OOAEvent creationEvent = getLink().getCreationState().getCreationEvent();
      // If the state has no creation event, the label text is left as it was and the link is still
      // repainted.
      if (creationEvent != null) {
        setLinkLabelText(getNotation().getValue(creationEvent.getSignature(true, true), creationEvent.getUMLSignature(true)));
      }
      repaintLinkLater();
    }

    @Override
    protected boolean isLinkLabelAnchorAfterLastSegment() {
      // The label is anchored after the last segment only in Shlaer-Mellor.
      return getNotation().isShlaerMellor();
    }

    /*************************************************
     ** PROPERTY CHANGE LISTENER INTERFACE METHODS *
     *********************************************/

    @Override
    public void propertyChange(PropertyChangeEvent e) {
      Object source = e.getSource();
      String name = e.getPropertyName();
      if (source instanceof DiagramView) {
        if (name == "notation") {
          updateLinkView();
        }
      } else if (source instanceof State) {
        // When the creation event is replaced, the listener moves from the old event to the new
        // one so signature changes keep being followed, and the label is refreshed.
        if (name == "creationEvent") {
          Object obj = e.getOldValue();
          if (obj instanceof OOAEvent) {
            OOAEvent event = (OOAEvent) obj;
            event.removePropertyChangeListener(this);
          }
          obj = e.getNewValue();
          if (obj instanceof OOAEvent) {
            OOAEvent event = (OOAEvent) obj;
            event.addPropertyChangeListener(this);
          }
          updateLinkLabel();
        }
      } else if (source instanceof OOAEvent) {
        if (name == "signature") {
          updateLinkLabel();
        }
      }
    }
  }

  /**
   * Class to model a link representing an OOA Deletion Link.
   */
  public static class DeletionLinkView extends SimpleUnaryLinkView<DeletionLink> {
    /**
     * Constructs a new instance of the <code>DeletionLinkView</code> class.
     *
     * @param sourceView the source state view from which the link is drawn. Must not be null.
     * @param link       the link associated with this view. Must not be null.
     */
    public DeletionLinkView(DiagramView parentCanvas, DeletionLink link, StateView sourceView) {
      // The style is fixed and does not follow the notation, so this view registers no listeners:
      // a 21-pixel dot with a 2-pixel line, a narrow arrow and a plain label.
      super(parentCanvas, link, sourceView);
      PointComponent targetPoint = getTargetPoint();
      targetPoint.setVisibleDotSize(21);
      targetPoint.setVisibleDotLineThickness(2);

      getTargetConnector().setConnectorStyle(NARROW_SINGLE_ARROW_CONNECTOR_STYLE);
      setLinkLabelStyle(PLAIN_LABEL_STYLE);
    }

    @Override
    protected Point getDefaultTargetPointCenter() {
      ShapeComponent sourceShape = getSourceShape();

      DiagramCanvas parentCanvas = getParentCanvas();
      Font font = parentCanvas.getFont();
      FontMetrics fontMetrics = parentCanvas.getFontMetrics(font);
      int fontHeight = fontMetrics.getHeight();

      return new Point(sourceShape.getX() + sourceShape.getWidth() / 2,
          sourceShape.getY() + sourceShape.getHeight() + fontHeight * 3);
    }

    @Override
    protected boolean isLinkLabelAnchorAfterLastSegment() {
      return false;
    }
  }

  /**
   * Action to create a new state in the work area.
   */
  public class NewStateAction extends AbstractAction implements DiagramCanvas.DiagramInteraction {
    /**
     * Constructs a new instance of the <code>NewStateAction</code> class.
     */
    public NewStateAction() {
      // The icon and tooltip come from the notation at construction; getToolBarActions builds new
      // actions on each call.
      Notation notation = getNotation();
      putValue(Action.SMALL_ICON, SwingHelper.getImageIcon(OOADictionary.STATE.getIcon(notation) + "#New"));
      putValue(Action.SHORT_DESCRIPTION, "New " + OOADictionary.STATE.getName(notation));
    }

    /*************************************************
     ** ACTION INTERFACE METHODS *
     *************************/

    @Override
    public void actionPerformed(ActionEvent e) {
      // The action stays disabled during the interaction; cancelled() is where it is enabled
      // again.
      setEnabled(false);
      getMouseAdapter().startInteraction(this);
    }

    /*************************************************
     ** DIAGRAM INTERACTION INTERFACE METHODS *
     ***************************************/

    @Override
    public Cursor getCursor(int x, int y, Component c) {
      // Over an existing state the cursor shows the click is invalid, matching clicked, which
      // ignores state components.
      if (!(c instanceof StateView)) {
        return SwingHelper.getCursor(OOADictionary.STATE.getIcon(getNotation()) + "#New");
      } else {
        return SwingHelper.getInvalidCursor();
      }
    }

    @Override
    public void clicked(int x, int y, Component c) {
      if (!(c instanceof StateView)) {
        // Creates the state at the click point, then ends the interaction; clicks on a state leave
        // the interaction running.
        performNewState(x, y);
        getMouseAdapter().cancelInteraction();
      }
    }

    @Override
    public void cancelled() {
      setEnabled(true);
    }
  }

  /**
   * Action to create a new transition in the work area.
   */
  public class NewTransitionAction extends AbstractAction implements DiagramCanvas.DiagramInteraction {
    /**
     * First state clicked; null while waiting for the source click, and reset to null in
     * cancelled.
     */
    private State m_firstState;

    /**
     * Constructs a new instance of the <code>NewTransitionAction</code> class.
     */
    public NewTransitionAction() {
      Notation notation = getNotation();
      putValue(Action.SMALL_ICON, SwingHelper.getImageIcon(OOADictionary.TRANSITION.getIcon(notation) + "#New"));
      putValue(Action.SHORT_DESCRIPTION, "New " + OOADictionary.TRANSITION.getName(notation));
    }

    /*************************************************
     ** ACTION INTERFACE METHODS *
     *************************/

    @Override
    public void actionPerformed(ActionEvent e) {
      setEnabled(false);
      getMouseAdapter().startInteraction(this);
    }

    /*************************************************
     ** DIAGRAM INTERACTION INTERFACE METHODS *
     ***************************************/

    @Override
    public Cursor getCursor(int x, int y, Component c) {

      // The cursor shows whether the next state click picks the source or the target; clicks off a
      // state are not accepted.
      if (c instanceof StateView) {
        if (m_firstState == null) {
          return SwingHelper.getCursor(OOADictionary.NON_DELETION_STATE.getIcon(getNotation()));
        } else {
          return SwingHelper.getCursor(OOADictionary.NON_CREATION_STATE.getIcon(getNotation()));
        }
      } else {
        return SwingHelper.getInvalidCursor();
      }
    }

    @Override
    public void clicked(int x, int y, Component c) {
      if (c instanceof StateView) {
        State state = ((StateView) c).getShape().getState();
        // The first click stores the source, and the second creates the transition and ends the
        // interaction. Clicking the same state twice makes it both source and target.
        if (m_firstState == null) {
          m_firstState = state;
        } else {
          performNewTransition(m_firstState, state);
          getMouseAdapter().cancelInteraction();
        }
      }
    }

    @Override
    public void cancelled() {
      m_firstState = null;
      setEnabled(true);
    }
  }

  /**
   * Constructs a new instance of the <code>StateTransitionDiagramView</code> class.
   *
   * @param model the state transition diagram model displayed by this canvas. Must not be null.
   * @param mode  the mode for editing elements in the work area. Must not be null.
   */
  public StateTransitionDiagramView(M model, EditorMode mode) {
    super(model, mode);
  }

  @Override
  public void setNotation(Notation notation) {
    // The superclass runs first so getNotation already returns the new notation for the views that
    // are updated.
    super.setNotation(notation);

    // Remove any deletion link views if shlaer-mellor notation
    if (notation.isShlaerMellor()) {
      for (LinkComponent linkView : getLinks()) {
        if (linkView instanceof DeletionLinkView) {
          removeLink(linkView);
        }
      }
    }

    // Otherwise add deletion link views as necessary
    else {
      StateTransitionDiagram diagram = (StateTransitionDiagram) getModelElement();
      // The model's notation still being Shlaer-Mellor means the change has not reached the model,
      // so no deletion links exist yet; the message is shown once if any deletion state exists.
      if (diagram.getNotation().isShlaerMellor()) {
        for (DiagramShape shape : diagram.getShapes()) {
          if (shape instanceof StateShape && ((StateShape) shape).getState().getStateCategory().isDeletion()) {
            OptionPaneHelper.showMessageDialog(null, "Please note, deletion links won't be" +
                " shown until after notation change applied");
            break;
          }
        }
      } else {
        // Once the model uses a UML notation, each of its deletion links gets a view.
        for (Link link : diagram.getLinks()) {
          if (link instanceof DeletionLink) {
            addLinkView(link);
          }
        }
      }
    }
  }

  /*************************************************
   ** DIAGRAM VIEW ABSTRACT METHODS IMPLEMENTATION *
   ***********************************************/

  @Override
  public Action[] getToolBarActions() {
    // New action instances are returned on each call, so their icons reflect the notation at that
    // time.
    return new Action[]{
        new NewStateAction(),
        new NewTransitionAction(),
    };
  }

  @Override
  public ShapeView getPreferredShapeView() {
    StateTransitionDiagram<?> diagram = (StateTransitionDiagram) getModelElement();
    // Returns the view of the first creation state in number order, otherwise the lowest-numbered
    // state. It returns null when there are no states or the chosen state has no shape on this
    // diagram.
    State[] states = diagram.getParent().getStatesSortedByNumber();
    if (states.length > 0) {
      // Choose first creation state as preferred.
      State preferredState = states[0];
      for (State state : states) {
        if (state.getStateCategory().isCreation()) {
          preferredState = state;
          break;
        }
      }

      StateShape preferredShape = diagram.getStateShape(preferredState);
      if (preferredShape != null) {
        return getShapeView(preferredShape);
      }
    }
    return null;
  }

  @Override
  public ShapeView createShapeView(DiagramShape shape) {
    // Every shape on this diagram is cast to StateShape; any other shape type throws
    // ClassCastException.
    return new StateView(this, (StateShape) shape);
  }

  @Override
  public LinkView createLinkView(Link link) {
    // A view is built only when the link's end shapes have state views; unknown link types and
    // missing ends give null.
    if (link instanceof NewStateTransitionLink) {
      NewStateTransitionLink actionEventLink = (NewStateTransitionLink) link;

      ShapeView sourceView = getShapeView(actionEventLink.getSourceShape());
      ShapeView targetView = getShapeView(actionEventLink.getTargetShape());
      if ((sourceView instanceof StateView) && (targetView instanceof StateView)) {
        return new TransitionEventLinkView(this, actionEventLink, (StateView) sourceView, (StateView) targetView);
      }
    } else if (link instanceof CreationEventLink) {
      CreationEventLink creationEventLink = (CreationEventLink) link;

      ShapeView sourceView = getShapeView(creationEventLink.getSourceShape());
      if (sourceView instanceof StateView) {
        return new CreationEventLinkView(this, creationEventLink, (StateView) sourceView);
      }
    } else if (link instanceof DeletionLink) {
      DeletionLink deletionLink = (DeletionLink) link;

      ShapeView sourceView = getShapeView(deletionLink.getSourceShape());
      if (sourceView instanceof StateView) {
        return new DeletionLinkView(this, deletionLink, (StateView) sourceView);
      }
    }
    return null;
  }

  @Override
  public void updateLinkReferences(LinkView linkView) {
    // Transition event link update
    if (linkView instanceof TransitionEventLinkView) {
      TransitionEventLinkView actionEventLinkView = (TransitionEventLinkView) linkView;

      NewStateTransitionLink actionEventLink =
          actionEventLinkView.getLink();

      ShapeView sourceView = getShapeView(actionEventLink.getSourceShape());
      ShapeView targetView = getShapeView(actionEventLink.getTargetShape());
      if ((sourceView instanceof StateView) && (targetView instanceof StateView)) {
        actionEventLinkView.setSourceShape(sourceView);
        actionEventLinkView.setTargetComponent(targetView);
      }
    }
  }

  /********************************************
   ** STATE TRANSITION DIAGRAM METHODS *
   ******************************************/

  /**
   * Perform a new state action.
   *
   * @param x the horizontal position of new state.
   * @param y the vertical position of new state.
   */
  public void performNewState(int x, int y) {
    StateTransitionDiagram<?> diagram = (StateTransitionDiagram) getModelElement();
    StateModel model = diagram.getParent();

    final StateModel finalModel = model;
    // The form accepts a name only if it is non-null and not already used by a state in this
    // model.
    DiagramEditor.EnterNameForm form = new DiagramEditor.EnterNameForm() {
      @Override
      public boolean isNameValid(OOAName name) {
        return (name != null) && (finalModel.getStateByName(name) == null);
      }
    };
    OOAName name = form.showInputDialog("New State", "Create");
    // A null name means the dialog was cancelled, and nothing is created.
    if (name == null) {
      return;
    }

    State state = model.createState(name);
    model.addState(state);
    // The diagram is expected to have a shape for the newly added state; if it does not, the state
    // is still created but not placed.
    StateShape shape = diagram.getStateShape(state);
    if (shape != null) {
      shape.setX(x);
      shape.setY(y);

      ShapeView view = getShapeView(shape);
      if (view != null) {
        // Applies the new coordinates so the view appears at the click point.
        view.resetView();
      }
    }

    getRepainter().requestAction();
  }

  /**
   * Perform a new transition action.
   *
   * @param sourceState  the source state for transition.
   * @param exitingState the new state for transition.
   */
  public void performNewTransition(State sourceState, State exitingState) {
    StateTransitionDiagram<?> diagram = (StateTransitionDiagram) getModelElement();
    StateModel model = diagram.getParent();

    // The model's transition events are sorted by name for the selection list.
    OOAEvent[] transitionEvents = model.getTransitionEvents();
    Arrays.sort(transitionEvents, AbstractNamedElement.NAME_COMPARATOR);
    DiagramEditor.SelectElementForm<OOAEvent> form = new DiagramEditor.SelectElementForm<>(transitionEvents, "Transition Event:");
    OOAEvent transitionEvent = form.showInputDialog("New Transition", "Create");
    if (transitionEvent == null) {
      return;
    }

    // A state has at most one transition per event here: an existing one is retargeted to the new
    // state rather than duplicated. Example: if S1 already goes to S2 on E1, choosing E1 for S1 to
    // S3 moves that transition to S3.
    Transition transition = sourceState.getTransitionByTransitionEvent(transitionEvent);
    if (transition != null) {
      transition.setNewState(exitingState);
    } else {
      sourceState.addTransition(sourceState.createTransition(transitionEvent, exitingState));
    }

    getRepainter().requestAction();
  }

}
