/*
 * Hosts diagram elements as Swing child components and turns mouse and keyboard input into
 * selecting, moving and resizing them, while links are kept in a separate list and painted by the
 * canvas itself. A press records where the gesture began and picks a DragType from the element
 * under the pointer. Drag events then move or resize from the bounds saved at the press, and
 * release or Escape ends the gesture through stopDrag or cancelDrag. While a DiagramInteraction is
 * installed, mouse input goes to it instead of the selection and drag logic. Painting runs in
 * layers: background, links, child elements, labels, and finally the selection box during a box
 * selection.
 */
package com.quavetix.swing.diagram;

import com.quavetix.swing.ActionTimer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

public class DiagramCanvas
   extends JComponent
{
   /**
    * Used only by the Escape and select-all actions to log key presses at fine level.
    */
   private static final Logger LOGGER = Logger.getLogger(DiagramCanvas.class.getName());

   /**
    * Chooses what resizeDragElement does when an element ends up with a size other than the one
    * requested. DO_NOTHING lets the drag go on, STOP_RESIZE ends the drag at the current bounds,
    * and CANCEL_RESIZE puts back the bounds saved at the press.
    */
   public static enum ResizeFailureActionType
   {
      DO_NOTHING,
      STOP_RESIZE,
      CANCEL_RESIZE
   }

   /**
    * Kind of gesture a mouse press starts. It is chosen once in mousePressed and stays fixed until
    * stopDrag sets it back to null.
    */
   public static enum DragType
   {
      SELECT,
      MOVE,
      RESIZE_NORTH,
      RESIZE_EAST,
      RESIZE_SOUTH,
      RESIZE_WEST,
      RESIZE_NORTH_WEST,
      RESIZE_NORTH_EAST,
      RESIZE_SOUTH_EAST,
      RESIZE_SOUTH_WEST;

      /**
       * Anything that is not a DiagramComponent, including null or the canvas itself, starts a box
       * selection. For a resizable element, hit regions are tested in this order: the four
       * corners, then the north and south edges, then the west and east edges. The first match
       * wins where regions overlap. If no region matches, a moveable element is moved and any
       * other element only starts a selection.
       */
      public static DragType getDragType(
         final Component component,
         int dragX,
         int dragY)
      {
         if (!(component instanceof DiagramComponent))
         {
            return SELECT;
         }
         DiagramComponent dragElement = (DiagramComponent) component;
         if (dragElement.isResizable())
         {
            int width = dragElement.getWidth();
            int height = dragElement.getHeight();
            Dimension minimumSize = dragElement.isMinimumSizeSet() ? dragElement.getMinimumSize() : null;
            Dimension maximumSize = dragElement.isMaximumSizeSet() ? dragElement.getMaximumSize() : null;
            Insets insets = dragElement.getInsets();
            // Regions are measured on the shape inside the insets, in canvas coordinates. Example:
            // an element at (100,50), 64x44, with insets of 2 gives a shape at (102,52) that is
            // 60x40.
            int x = dragElement.getX() + insets.left;
            int y = dragElement.getY() + insets.top;
            int shapeWidth = width - insets.left - insets.right;
            int shapeHeight = height - insets.top - insets.bottom;
            DiagramCanvas parentCanvas = dragElement.getParentCanvas();
            // A handle is at most a third of the shape, so the corner regions can never meet. In
            // the 60x40 example with 20-pixel handles, rhw = min(20, 20) = 20 and rhh = min(20,
            // 13) = 13, so a press at (110,55) lands in the north-west corner.
            int rhw = Math.min(parentCanvas.getResizeHandleWidth(), (shapeWidth / 3));
            int rhh = Math.min(parentCanvas.getResizeHandleHeight(), (shapeHeight / 3));
            // only allow corners if a size limit is not set or if there is
            // room to shrink towards the minimum size or to grow towards the
            // maximum size in both dimensions
            if ((minimumSize == null) ||
               ((width > minimumSize.width) && (height > minimumSize.height)) ||
               (maximumSize == null) ||
               ((width < maximumSize.width) && (height < maximumSize.height)))
            {
               if (isContainedIn(dragX, dragY, x, y, rhw, rhh))
               {
                  return RESIZE_NORTH_WEST;
               }
               if (isContainedIn(dragX, dragY, (x + shapeWidth - rhw), y, rhw, rhh))
               {
                  return RESIZE_NORTH_EAST;
               }
               if (isContainedIn(dragX, dragY, (x + shapeWidth - rhw), (y + shapeHeight - rhh), rhw, rhh))
               {
                  return RESIZE_SOUTH_EAST;
               }
               if (isContainedIn(dragX, dragY, x, (y + shapeHeight - rhh), rhw, rhh))
               {
                  return RESIZE_SOUTH_WEST;
               }
            }
            // only allow top and bottom if a size limit is not set or if
            // there is room to shrink towards the minimum height or to grow
            // towards the maximum height
            if ((minimumSize == null) || (height > minimumSize.height) ||
               (maximumSize == null) || (height < maximumSize.height))
            {
               if (isContainedIn(dragX, dragY, x, y, shapeWidth, rhh))
               {
                  return RESIZE_NORTH;
               }
               if (isContainedIn(dragX, dragY, x, (y + shapeHeight - rhh), shapeWidth, rhh))
               {
                  return RESIZE_SOUTH;
               }
            }
            // only allow east and west if a size limit is not set or if
            // there is room to shrink towards the minimum width or to grow
            // towards the maximum width
            if ((minimumSize == null) || (width > minimumSize.width) ||
               (maximumSize == null) || (width < maximumSize.width))
            {
               if (isContainedIn(dragX, dragY, x, y, rhw, shapeHeight))
               {
                  return RESIZE_WEST;
               }
               if (isContainedIn(dragX, dragY, (x + shapeWidth - rhw), y, rhw, shapeHeight))
               {
                  return RESIZE_EAST;
               }
            }
         }
         if (dragElement.isMoveable())
         {
            return MOVE;
         }
         return SELECT;
      }

      /**
       * Both ends are inclusive, so a region covers width + 1 by height + 1 pixels. Even a zero
       * handle size still leaves a one-pixel band.
       */
      private static boolean isContainedIn(
         int dragX,
         int dragY,
         int x,
         int y,
         int width,
         int height)
      {
         return ((dragX >= x) && (dragX <= x + width) && (dragY >= y) && (dragY <= y + height));
      }

      /**
       * True for the eight RESIZE_ constants, false for SELECT and MOVE.
       */
      public boolean isResize()
      {
         return (this != SELECT) && (this != MOVE);
      }
   }

   /**
    * Per-canvas gesture state machine, registered as both mouse listener and motion listener.
    * Press fields describe only the gesture in progress and are marked transient. The old-bounds
    * fields are the fixed base that every drag event computes from.
    */
   public class DiagramMouseAdapter
      implements MouseListener,
                 MouseMotionListener,
                 Serializable
   {
      private transient int m_mousePressedX;
      private transient int m_mousePressedY;
      private transient DragType m_dragType;
      private transient int m_dragSelectX;
      private transient int m_dragSelectY;
      private transient DiagramComponent m_dragElement;
      private transient int m_dragElementOldX;
      private transient int m_dragElementOldY;
      private transient int m_dragElementOldWidth;
      private transient int m_dragElementOldHeight;
      /**
       * Centre location of each extra point component at the moment it was first registered, so
       * cancelDrag can put the point back. It is cleared when a move starts, stops or is
       * cancelled.
       */
      private Map<PointComponent, Point> m_secondaryDragPoints =
         new HashMap<PointComponent, Point>();
      /**
       * When not null, this interaction receives clicks and cursor queries, and normal selection
       * and dragging are turned off.
       */
      private DiagramInteraction m_interaction;

      public final int getMousePressedX()
      {
         return m_mousePressedX;
      }

      public final int getMousePressedY()
      {
         return m_mousePressedY;
      }

      public Point getMousePressedLocation()
      {
         return new Point(m_mousePressedX, m_mousePressedY);
      }

      /**
       * Looked up again on every call, so once elements have moved this may differ from what was
       * under the pointer at the press. When no child is hit, it can be the canvas itself.
       */
      public Component getMousePressedComponent()
      {
         return getComponentAt(m_mousePressedX, m_mousePressedY);
      }

      /**
       * Null when the press point hits the bare canvas or a child that is not a DiagramComponent.
       */
      public DiagramComponent getMousePressedElement()
      {
         Component component = getComponentAt(m_mousePressedX, m_mousePressedY);
         return ((component instanceof DiagramComponent) ?
            (DiagramComponent) component :
            null);
      }

      public final DragType getDragType()
      {
         return m_dragType;
      }

      public final int getDragSelectX()
      {
         return m_dragSelectX;
      }

      public final int getDragSelectY()
      {
         return m_dragSelectY;
      }

      public final DiagramComponent getDragElement()
      {
         return m_dragElement;
      }

      public final int getDragElementOldX()
      {
         return m_dragElementOldX;
      }

      public final int getDragElementOldY()
      {
         return m_dragElementOldY;
      }

      public final int getDragElementOldWidth()
      {
         return m_dragElementOldWidth;
      }

      public final int getDragElementOldHeight()
      {
         return m_dragElementOldHeight;
      }

      /**
       * A point that is already registered keeps its first recorded location, so a cancel returns
       * it to where it was before the move began. A null point throws.
       */
      public void addSecondaryDragPoint(
         final PointComponent pointComponent)
      {
         if (pointComponent == null)
         {
            throw new NullPointerException("Point component required");
         }
         if (!m_secondaryDragPoints.containsKey(pointComponent))
         {
            m_secondaryDragPoints.put(pointComponent, pointComponent.getCenterLocation());
         }
      }

      public void clearSecondaryDragPoints()
      {
         m_secondaryDragPoints.clear();
      }

      /**
       * Partial overlap is enough: any element whose bounds intersect the box counts as inside it.
       */
      protected boolean isElementSelected(
         final DiagramComponent element,
         final Rectangle selectionBox)
      {
         return ((element != null) && (selectionBox != null) &&
            selectionBox.intersects(element.getBounds()));
      }

      /**
       * Calls that leave the size unchanged are ignored, even if x or y would differ. After
       * setBounds, the element's actual size is compared with the request. If the element adjusted
       * it, for example to respect a size limit, the configured failure action runs.
       */
      protected void resizeDragElement(
         int x,
         int y,
         int width,
         int height)
      {
         DiagramComponent dragElement = m_dragElement;
         if ((dragElement != null) &&
            (width != dragElement.getWidth() ||
            height != dragElement.getHeight()))
         {
            dragElement.setBounds(x, y, width, height);
            if ((dragElement.getWidth() != width) ||
               (dragElement.getHeight() != height))
            {
               switch (getResizeFailureActionType())
               {
                  case STOP_RESIZE:
                     stopDrag();
                     break;
                  case CANCEL_RESIZE:
                     cancelDrag();
                     break;
                  case DO_NOTHING:
                  default:
                     break;
               }
            }
         }
      }

      /**
       * Clears the drag type and element before doing anything else. From then on getDragType
       * returns null, paintChildren stops drawing the selection box, and later drag events in the
       * same gesture change nothing. The being-moved flags are cleared on the same set that
       * mousePressed marked: the whole selection if the dragged element is selected, otherwise
       * that element alone.
       */
      public void stopDrag()
      {
         DragType dragType = m_dragType;
         DiagramComponent dragElement = m_dragElement;
         m_dragType = null;
         m_dragElement = null;
         if (dragType == DragType.SELECT)
         {
            // request repainting of selection bounding box
            getRepainter().requestAction();
         }
         else if (dragElement != null)
         {
            if (dragType == DragType.MOVE)
            {
               if (dragElement.isSelected())
               {
                  for (DiagramComponent selectedElement : getSelectedElements())
                  {
                     selectedElement.setElementBeingMoved(false);
                  }
               }
               else
               {
                  dragElement.setElementBeingMoved(false);
               }
               clearSecondaryDragPoints();
               getRepainter().requestAction();
            }
            else if (dragType.isResize())
            {
               dragElement.setElementBeingResized(false);
            }
         }
      }

      /**
       * Reverses the current move or resize, then ends it through stopDrag. With no drag element,
       * for example during a box selection, only stopDrag runs.
       */
      public void cancelDrag()
      {
         DiagramComponent dragElement = m_dragElement;
         if (dragElement != null)
         {
            DragType dragType = m_dragType;
            if (dragType == DragType.MOVE)
            {
               if (dragElement.isSelected())
               {
                  // Every moveable selected element was shifted by the same steps as the dragged
                  // one, so shifting them back by the dragged element's total offset restores them
                  // all. Example: old (40,30), now at (55,22): each one moves by (-15,+8).
                  int relativeX = dragElement.getX() - m_dragElementOldX;
                  int relativeY = dragElement.getY() - m_dragElementOldY;
                  for (DiagramComponent selectedElement : getSelectedElements())
                  {
                     if (selectedElement.isMoveable())
                     {
                        selectedElement.setLocation(
                           selectedElement.getX() - relativeX,
                           selectedElement.getY() - relativeY);
                     }
                  }
               }
               else
               {
                  dragElement.setLocation(m_dragElementOldX, m_dragElementOldY);
               }
               // Extra points registered during the move are put back at their recorded centres
               // before the map is cleared.
               for (PointComponent secondaryDragPoint : m_secondaryDragPoints.keySet())
               {
                  secondaryDragPoint.setCenterLocation(m_secondaryDragPoints.get(secondaryDragPoint));
               }
               clearSecondaryDragPoints();
            }
            else if (dragType.isResize())
            {
               // Puts back the exact bounds saved at the press, whatever size adjustments the
               // element made along the way.
               dragElement.setBounds(
                  m_dragElementOldX,
                  m_dragElementOldY,
                  m_dragElementOldWidth,
                  m_dragElementOldHeight);
            }
         }
         stopDrag();
      }

      /**
       * Normalises the press point and the current drag point into a rectangle that includes both
       * ends. Example: press (10,20) and drag (4,30) give x=4, y=20, width 7, height 11. Before
       * any drag update, the result is the 1x1 rectangle at the press.
       */
      public Rectangle getSelectionBoxBounds()
      {
         int x1 = m_mousePressedX;
         int y1 = m_mousePressedY;
         int x2 = m_dragSelectX;
         int y2 = m_dragSelectY;
         int x = Math.min(x1, x2);
         int y = Math.min(y1, y2);
         int width = (Math.max(x1, x2) - x + 1);
         int height = (Math.max(y1, y2) - y + 1);
         return new Rectangle(x, y, width, height);
      }

      /**
       * An interaction already in place is cancelled first, so its cancelled callback runs before
       * the new one takes over. Focus is requested because the Escape binding sits in the
       * focused-component input map.
       */
      public void startInteraction(
         final DiagramInteraction interaction)
      {
         if (interaction == null)
         {
            throw new NullPointerException("Interaction required");
         }
         if (m_interaction != null)
         {
            cancelInteraction();
         }
         m_interaction = interaction;
         requestFocusInWindow();
      }

      /**
       * Lets the interaction pick the cursor for the point and the component found there, which
       * may be the canvas itself or null.
       */
      public void updateInteractionStatus(
         int x,
         int y)
      {
         if (m_interaction != null)
         {
            setCursor(m_interaction.getCursor(x, y, getComponentAt(x, y)));
         }
      }

      /**
       * The cursor is refreshed after the click so it shows the interaction's state after the
       * click was handled.
       */
      public void performInteractionClick(
         int x,
         int y)
      {
         if (m_interaction != null)
         {
            m_interaction.clicked(x, y, getComponentAt(x, y));
            updateInteractionStatus(x, y);
         }
      }

      /**
       * Does nothing when no interaction is installed; otherwise it notifies, drops it and resets
       * the cursor.
       */
      public void cancelInteraction()
      {
         if (m_interaction != null)
         {
            m_interaction.cancelled();
            m_interaction = null;
            setCursor(Cursor.getDefaultCursor());
         }
      }

      /**
       * Acts only on single left clicks. Shift adds the clicked element to the selection, Control
       * toggles it, and a plain click makes it the only selected element. A plain click on empty
       * canvas deselects everything, because no element equals the canvas. Focus is requested in
       * every case that reaches the end, so keyboard bindings work afterwards.
       */
      public void mouseClicked(
         final MouseEvent event)
      {
         if (m_interaction != null)
         {
            performInteractionClick(event.getX(), event.getY());
            return;
         }
         if ((event.getButton() == MouseEvent.BUTTON1) &&
            (event.getClickCount() == 1))
         {
            Component clickedComponent = getComponentAt(event.getX(), event.getY());
            if (event.isShiftDown())
            {
               if (clickedComponent instanceof DiagramComponent)
               {
                  DiagramComponent element = (DiagramComponent) clickedComponent;
                  if (element.isSelectable())
                  {
                     element.setSelected(true);
                     element.repaint();
                  }
               }
            }
            else if (event.isControlDown())
            {
               if (clickedComponent instanceof DiagramComponent)
               {
                  DiagramComponent element = (DiagramComponent) clickedComponent;
                  if (element.isSelectable())
                  {
                     element.setSelected(!element.isSelected());
                     element.repaint();
                  }
               }
            }
            else
            {
               for (DiagramComponent element : getSelectableElements())
               {
                  element.setSelected(element == clickedComponent);
               }
               m_repainter.requestAction();
            }
         }
         requestFocusInWindow();
      }

      /**
       * Records the press point and picks the gesture. Presses during an interaction, and
       * popup-trigger presses, start no gesture. The casts to DiagramComponent hold because
       * getDragType returns MOVE or a resize type only for a DiagramComponent.
       */
      public void mousePressed(
         final MouseEvent event)
      {
         if (m_interaction != null)
         {
            return;
         }
         if (event.isPopupTrigger())
         {
            return;
         }
         if (!isFocusOwner())
         {
            requestFocusInWindow();
         }
         m_mousePressedX = event.getX();
         m_mousePressedY = event.getY();
         Component component = getMousePressedComponent();
         DragType dragType =
            DragType.getDragType(component, m_mousePressedX, m_mousePressedY);
         m_dragType = dragType;
         if (dragType == DragType.SELECT)
         {
            // The drag point starts at the press point, so the box is empty until mouseDragged
            // moves it.
            m_dragSelectX = m_mousePressedX;
            m_dragSelectY = m_mousePressedY;
         }
         else if (dragType == DragType.MOVE)
         {
            m_dragElement = (DiagramComponent) component;
            // Pressing a selected element moves the whole selection, so every selected element is
            // flagged as being moved. Otherwise only this element is flagged.
            if (m_dragElement.isSelected())
            {
               for (DiagramComponent selectedElement : getSelectedElements())
               {
                  selectedElement.setElementBeingMoved(true);
               }
            }
            else
            {
               m_dragElement.setElementBeingMoved(true);
            }
            // Old location is the base for the unselected move formula and for the offset
            // cancelDrag reverses.
            m_dragElementOldX = m_dragElement.getX();
            m_dragElementOldY = m_dragElement.getY();
            clearSecondaryDragPoints();
         }
         else
         {
            // Full bounds are saved because every resize event computes from them, not from the
            // current bounds.
            m_dragElement = ((DiagramComponent) component);
            m_dragElement.setElementBeingResized(true);
            m_dragElementOldX = m_dragElement.getX();
            m_dragElementOldY = m_dragElement.getY();
            m_dragElementOldWidth = m_dragElement.getWidth();
            m_dragElementOldHeight = m_dragElement.getHeight();
         }
      }

      /**
       * A popup trigger on release, which some platforms send there instead of on the press,
       * undoes the gesture. For a box selection, Shift adds the elements inside the box, Control
       * toggles them, and a plain release makes the box the whole selection. stopDrag then ends
       * every kind of gesture.
       */
      public void mouseReleased(
         final MouseEvent event)
      {
         if (m_interaction != null)
         {
            return;
         }
         if (event.isPopupTrigger())
         {
            cancelDrag();
            return;
         }
         if (m_dragType == DragType.SELECT)
         {
            Rectangle selectionBox = getSelectionBoxBounds();
            if (event.isShiftDown())
            {
               for (DiagramComponent element : getSelectableElements())
               {
                  if (isElementSelected(element, selectionBox))
                  {
                     element.setSelected(true);
                  }
               }
            }
            else if (event.isControlDown())
            {
               for (DiagramComponent element : getSelectableElements())
               {
                  if (isElementSelected(element, selectionBox))
                  {
                     element.setSelected(!element.isSelected());
                  }
               }
            }
            else
            {
               for (DiagramComponent element : getSelectableElements())
               {
                  element.setSelected(isElementSelected(element, selectionBox));
               }
            }
            m_repainter.requestAction();
         }
         stopDrag();
      }

      public void mouseEntered(
         final MouseEvent event)
      {
         // Not used
      }

      public void mouseExited(
         final MouseEvent event)
      {
         // Not used
      }

      /**
       * Interactions only get cursor updates. Otherwise the event extends a box selection or moves
       * or resizes the drag element. Move and resize events that change something increment the
       * change count.
       */
      public void mouseDragged(
         final MouseEvent event)
      {
         if (m_interaction != null)
         {
            updateInteractionStatus(event.getX(), event.getY());
            return;
         }
         DragType dragType = m_dragType;
         if (dragType == DragType.SELECT)
         {
            // don't select until certain drag is intended
            int x = event.getX();
            int y = event.getY();
            // The box grows only once the pointer is at least 5 pixels from the last accepted
            // point in x or y. Example: press at (100,100), a drag to (103,102) is ignored, and a
            // drag to (106,101) is accepted and becomes the new reference.
            if ((Math.abs(x - m_dragSelectX) < 5) &&
               (Math.abs(y - m_dragSelectY) < 5))
            {
               return;
            }
            m_dragSelectX = x;
            m_dragSelectY = y;
            getRepainter().requestAction();
         }
         else
         {
            DiagramComponent dragElement = m_dragElement;
            if ((dragElement != null) && (dragType == DragType.MOVE))
            {
               // Total offset from the press point, not from the previous event.
               int relativeX = event.getX() - m_mousePressedX;
               int relativeY = event.getY() - m_mousePressedY;
               if (dragElement.isSelected())
               {
                  // For a selection, the distance the dragged element has already covered is
                  // subtracted, leaving only this event's step, which is added to each moveable
                  // selected element. Example: press (50,50), old (40,30); a drag to (53,52) moves
                  // everything by (3,2), and a later drag to (60,55) gives (10,5) - (3,2) = (7,3).
                  relativeX -= (dragElement.getX() - m_dragElementOldX);
                  relativeY -= (dragElement.getY() - m_dragElementOldY);
                  for (DiagramComponent element : getSelectedElements())
                  {
                     if (element.isMoveable())
                     {
                        element.setLocation(
                           element.getX() + relativeX,
                           element.getY() + relativeY);
                     }
                  }
               }
               else
               {
                  // A single unselected element is placed absolutely, at its old location plus the
                  // total offset.
                  dragElement.setLocation(
                     m_dragElementOldX + relativeX,
                     m_dragElementOldY + relativeY);
               }
               // Counted once per drag event, however many elements moved.
               incrementChangeCount();
            }
            else if (dragElement != null)
            {
               int relativeX = event.getX() - m_mousePressedX;
               int relativeY = event.getY() - m_mousePressedY;
               switch (dragType)
               {
                  case RESIZE_NORTH:
                  {
                     // A square element grows or shrinks on both axes and shifts x by half the
                     // change, so it stays centred horizontally. Odd offsets, including negative
                     // ones, whose remainder is -1 in Java, are skipped so the half stays exact.
                     // Example: old (100,100) 60x60 dragged up 10 gives (95,90) 70x70, with the
                     // centre still at x=130.
                     if (dragElement.isElementSquare())
                     {
                        if ((relativeY % 2) == 0)
                        {
                           resizeDragElement(
                              m_dragElementOldX + (relativeY / 2),
                              m_dragElementOldY + relativeY,
                              (m_dragElementOldWidth - relativeY),
                              (m_dragElementOldHeight - relativeY));
                        }
                        else
                        {
                           return;
                        }
                     }
                     else
                     {
                        // The bottom edge stays fixed: y moves by the offset and the height
                        // changes by the opposite amount.
                        resizeDragElement(
                           m_dragElementOldX,
                           m_dragElementOldY + relativeY,
                           m_dragElementOldWidth,
                           (m_dragElementOldHeight - relativeY));
                     }
                     break;
                  }
                  case RESIZE_SOUTH:
                  {
                     if (dragElement.isElementSquare())
                     {
                        if ((relativeY % 2) == 0)
                        {
                           // Same centring rule as north, but growing downwards. Example: a drag
                           // of +10 on (100,100) 60x60 gives x=95, width 70.
                           resizeDragElement(
                              m_dragElementOldX - (relativeY / 2),
                              m_dragElementOldY,
                              (m_dragElementOldWidth + relativeY),
                              (m_dragElementOldHeight + relativeY));
                        }
                        else
                        {
                           return;
                        }
                     }
                     else
                     {
                        resizeDragElement(
                           m_dragElementOldX,
                           m_dragElementOldY,
                           m_dragElementOldWidth,
                           (m_dragElementOldHeight + relativeY));
                     }
                     break;
                  }
                  case RESIZE_WEST:
                  {
                     if (dragElement.isElementSquare())
                     {
                        if ((relativeX % 2) == 0)
                        {
                           // Square elements keep their vertical centre by moving y half as far as
                           // x. Example: a drag of -10 on (100,100) 60x60 gives (90,95) 70x70.
                           resizeDragElement(
                              m_dragElementOldX + relativeX,
                              m_dragElementOldY + (relativeX / 2),
                              (m_dragElementOldWidth - relativeX),
                              (m_dragElementOldHeight - relativeX));
                        }
                        else
                        {
                           return;
                        }
                     }
                     else
                     {
                        // The right edge stays fixed while the left edge follows the pointer.
                        resizeDragElement(
                           m_dragElementOldX + relativeX,
                           m_dragElementOldY,
                           (m_dragElementOldWidth - relativeX),
                           m_dragElementOldHeight);
                     }
                     break;
                  }
                  case RESIZE_EAST:
                  {
                     if (dragElement.isElementSquare())
                     {
                        if ((relativeX % 2) == 0)
                        {
                           // Square elements grow to the right and move y by half the change to
                           // stay centred vertically.
                           resizeDragElement(
                              m_dragElementOldX,
                              m_dragElementOldY - (relativeX / 2),
                              (m_dragElementOldWidth + relativeX),
                              (m_dragElementOldHeight + relativeX));
                        }
                        else
                        {
                           return;
                        }
                     }
                     else
                     {
                        resizeDragElement(
                           m_dragElementOldX,
                           m_dragElementOldY,
                           (m_dragElementOldWidth + relativeX),
                           m_dragElementOldHeight);
                     }
                     break;
                  }
                  case RESIZE_NORTH_WEST:
                  {
                     if (dragElement.isElementSquare())
                     {
                        // The two offsets are turned into growth amounts. If both mean shrinking,
                        // the larger shrink is used; otherwise the larger growth is used. The
                        // bottom-right corner stays fixed. Example: offsets (-8,-3) give growth 8,
                        // and (5,12) give -12.
                        int relativeXY = ((((-relativeX) <= 0) && ((-relativeY) <= 0)) ?
                           Math.min(-relativeX, -relativeY) :
                           Math.max(-relativeX, -relativeY));
                        resizeDragElement(
                           m_dragElementOldX - relativeXY,
                           m_dragElementOldY - relativeXY,
                           (m_dragElementOldWidth + relativeXY),
                           (m_dragElementOldHeight + relativeXY));
                     }
                     else
                     {
                        // The opposite corner stays fixed while both the top and left edges follow
                        // the pointer.
                        resizeDragElement(
                           m_dragElementOldX + relativeX,
                           m_dragElementOldY + relativeY,
                           (m_dragElementOldWidth - relativeX),
                           (m_dragElementOldHeight - relativeY));
                     }
                     break;
                  }
                  case RESIZE_NORTH_EAST:
                  {
                     if (dragElement.isElementSquare())
                     {
                        // Growth is rightwards and upwards, so x is kept and the bottom-left
                        // corner stays fixed. Same min/max rule as north-west.
                        int relativeXY = ((((relativeX) <= 0) && ((-relativeY) <= 0)) ?
                           Math.min(relativeX, -relativeY) :
                           Math.max(relativeX, -relativeY));
                        resizeDragElement(
                           m_dragElementOldX,
                           m_dragElementOldY - relativeXY,
                           (m_dragElementOldWidth + relativeXY),
                           (m_dragElementOldHeight + relativeXY));
                     }
                     else
                     {
                        resizeDragElement(
                           m_dragElementOldX,
                           m_dragElementOldY + relativeY,
                           (m_dragElementOldWidth + relativeX),
                           (m_dragElementOldHeight - relativeY));
                     }
                     break;
                  }
                  case RESIZE_SOUTH_EAST:
                  {
                     if (dragElement.isElementSquare())
                     {
                        // Growth is rightwards and downwards, so the top-left corner stays fixed
                        // and only the size changes.
                        int relativeXY = ((((relativeX) <= 0) && ((relativeY) <= 0)) ?
                           Math.min(relativeX, relativeY) :
                           Math.max(relativeX, relativeY));
                        resizeDragElement(
                           m_dragElementOldX,
                           m_dragElementOldY,
                           (m_dragElementOldWidth + relativeXY),
                           (m_dragElementOldHeight + relativeXY));
                     }
                     else
                     {
                        resizeDragElement(
                           m_dragElementOldX,
                           m_dragElementOldY,
                           (m_dragElementOldWidth + relativeX),
                           (m_dragElementOldHeight + relativeY));
                     }
                     break;
                  }
                  case RESIZE_SOUTH_WEST:
                  {
                     if (dragElement.isElementSquare())
                     {
                        // Growth is leftwards and downwards, so the top-right corner stays fixed
                        // and x moves back by the growth.
                        int relativeXY = ((((-relativeX) <= 0) && ((relativeY) <= 0)) ?
                           Math.min(-relativeX, relativeY) :
                           Math.max(-relativeX, relativeY));
                        resizeDragElement(
                           m_dragElementOldX - relativeXY,
                           m_dragElementOldY,
                           (m_dragElementOldWidth + relativeXY),
                           (m_dragElementOldHeight + relativeXY));
                     }
                     else
                     {
                        resizeDragElement(
                           m_dragElementOldX + relativeX,
                           m_dragElementOldY,
                           (m_dragElementOldWidth - relativeX),
                           (m_dragElementOldHeight + relativeY));
                     }
                     break;
                  }
                  default:
                  {
                     break;
                  }
               }
               // Counted even when resizeDragElement ignored the step or stopped the drag; only
               // skipped odd square steps return before this line.
               incrementChangeCount();
            }
         }
      }

      /**
       * Plain movement matters only for keeping an interaction's cursor up to date.
       */
      public void mouseMoved(
         final MouseEvent event)
      {
         if (m_interaction != null)
         {
            updateInteractionStatus(event.getX(), event.getY());
         }
      }

      @Override
      public String toString()
      {
         return
            super.toString() +
            "[mousePressedX=" + m_mousePressedX +
            ",mousePressedY=" + m_mousePressedY +
            ",dragType=" + m_dragType +
            ",dragSelectX=" + m_dragSelectX +
            ",dragSelectY=" + m_dragSelectY +
            ",dragElement=" + m_dragElement +
            ",dragElementOldX=" + m_dragElementOldX +
            ",dragElementOldY=" + m_dragElementOldY +
            ",dragElementOldWidth=" + m_dragElementOldWidth +
            ",dragElementOldHeight=" + m_dragElementOldHeight +
            ']';
      }
   }

   public static final Color DEFAULT_BACKGROUND = Color.WHITE;
   public static final int DEFAULT_PREFERRED_WIDTH = 1000;
   public static final int DEFAULT_PREFERRED_HEIGHT = 1000;
   public static final int DEFAULT_RESIZE_HANDLE_WIDTH = 20;
   public static final int DEFAULT_RESIZE_HANDLE_HEIGHT = 20;
   public static final ResizeFailureActionType DEFAULT_RESIZE_FAILURE_ACTION_TYPE =
      ResizeFailureActionType.DO_NOTHING;
   public static final Color DEFAULT_RESIZE_HANDLE_LINE_COLOR = Color.BLUE;
   public static final int DEFAULT_RESIZE_HANDLE_LINE_THICKNESS = 2;
   public static final BorderStyle.BorderType DEFAULT_SELECT_BORDER_TYPE = BorderStyle.BorderType.DASHED_LINE;
   public static final Color DEFAULT_SELECT_LINE_COLOR = Color.BLUE;
   public static final int DEFAULT_SELECT_DASH_LENGTH = 5;
   /**
    * Reference font size: the scale helpers below return nominal values at this size and scale
    * other sizes against it.
    */
   public static final int DEFAULT_FONT_SIZE = 12;

   /**
    * A null font leaves the thickness unscaled.
    */
   public static int scaleLineThickness(
      int lineThickness,
      final Font font)
   {
      return ((font != null) ? scaleLineThickness(lineThickness, font.getSize()) : lineThickness);
   }

   public static int scaleLineThickness(
      int lineThickness,
      int fontSize)
   {
      // Scale the line thickness for the given font size. The default font
      // size of 12 will yield a line thickness equal to the nominal thickness.
      // Round off to scale both up and down correctly.
      int scaledSize =
         ((lineThickness * fontSize) + DEFAULT_FONT_SIZE - (5 /*fudge factor*/)) /
            DEFAULT_FONT_SIZE;
      return Math.max(scaledSize, 1);
   }

   /**
    * A null font leaves the length unscaled.
    */
   public static int scaleLength(
      int length,
      final Font font)
   {
      return ((font != null) ? scaleLength(length, font.getSize()) : length);
   }

   public static int scaleLength(
      int length,
      int fontSize)
   {
      // Scale the length for the given font size. The default font size of
      // 12 will yield the nominal scaled length. Truncate down to scale both
      // up and down correctly.
      return Math.max((length * fontSize) / DEFAULT_FONT_SIZE, 1);
   }

   /**
    * A null font leaves the length unscaled.
    */
   public static int scaleFeatureLength(
         int length,
         final Font font)
   {
      return ((font != null) ? scaleFeatureLength(length, font.getSize()) : length);
   }

   public static int scaleFeatureLength(
      int length,
      int fontSize)
   {
      // Scale the length for the given font size. The default font size of
      // 12 will yield the nominal scaled length.
      // If the scaled size is smaller than the nominal size, the result is
      // the average of the nominal and the scaled size. This allows small
      // features like line end arrows to look better.
      // Truncate down to scale both up and smaller correctly.
      if (fontSize < DEFAULT_FONT_SIZE)
      {
         // Below the reference size, the result is the truncated average of the nominal and the
         // scaled length. Example: length 10 at font 6 gives (10 + 5) / 2 = 7. At font 12 and
         // above, the result is the same as scaleLength.
         int reducedSize = (length + ((length * fontSize) / DEFAULT_FONT_SIZE)) / 2;
         return Math.max(reducedSize, 1);
      }
      return Math.max((length * fontSize) / DEFAULT_FONT_SIZE, 1);
   }

   /**
    * Modal tool installed through startInteraction. The component passed in is whatever
    * getComponentAt returns for the point, which can be the canvas itself or null. cancelled is
    * called when the interaction is replaced, when Escape is pressed, or when cancelInteraction is
    * called.
    */
   public static interface DiagramInteraction
   {
      public Cursor getCursor(
         int x,
         int y,
         Component component);

      public void clicked(
         int x,
         int y,
         Component component);

      public void cancelled();
   }

   /**
    * Bound to Escape. The drag is cancelled before the interaction so that a move or resize is
    * undone first.
    */
   public class EscapeAction
      extends AbstractAction
   {
      public EscapeAction()
      {
         super("Escape");
      }

      public void actionPerformed(
         final ActionEvent actionEvent)
      {
         DiagramMouseAdapter mouseAdapter = getMouseAdapter();
         mouseAdapter.cancelDrag();
         mouseAdapter.cancelInteraction();
         LOGGER.fine("Escape pressed");
      }
   }

   /**
    * Bound to Ctrl+A while the canvas has focus.
    */
   protected class SelectAllAction
      extends AbstractAction
   {
      protected SelectAllAction()
      {
         super("Select All");
      }

      public void actionPerformed(
         final ActionEvent actionEvent)
      {
         selectAll();
         LOGGER.fine("CTRL-A pressed");
      }
   }

   /**
    * Nudges every moveable selected element by a fixed offset. The constructor binds four of these
    * to Ctrl+arrow keys with 2-pixel steps.
    */
   protected class MoveSelectedElementsAction
      extends AbstractAction
   {
      private int m_xOffset;
      private int m_yOffset;

      protected MoveSelectedElementsAction(
         final String name,
         int xOffset,
         int yOffset)
      {
         super(name);

         m_xOffset = xOffset;
         m_yOffset = yOffset;
      }

      public void actionPerformed(
         final ActionEvent actionEvent)
      {
         for (DiagramComponent element : getSelectedElements())
         {
            if (element.isMoveable())
            {
               element.setLocation(element.getX() + m_xOffset, element.getY() + m_yOffset);
            }
         }
      }
   }

   /**
    * Nominal handle size; getDragType caps it at a third of the shape size. Setters reject
    * negative values.
    */
   private int m_resizeHandleWidth = DEFAULT_RESIZE_HANDLE_WIDTH;
   private int m_resizeHandleHeight = DEFAULT_RESIZE_HANDLE_HEIGHT;
   private ResizeFailureActionType m_resizeFailureActionType =
      DEFAULT_RESIZE_FAILURE_ACTION_TYPE;
   private Color m_resizeHandleLineColor = DEFAULT_RESIZE_HANDLE_LINE_COLOR;
   private int m_resizeHandleLineThickness = DEFAULT_RESIZE_HANDLE_LINE_THICKNESS;
   /**
    * Drawn around the rubber-band rectangle by paintChildren while a box selection is in progress.
    */
   private BorderStyle m_selectionBoxBorderStyle = new BorderStyle(
      DEFAULT_SELECT_BORDER_TYPE,
      DEFAULT_RESIZE_HANDLE_LINE_THICKNESS,
      DEFAULT_SELECT_LINE_COLOR,
      DEFAULT_SELECT_DASH_LENGTH,
      BorderStyle.DEFAULT_HIGHLIGHT_COLOR,
      BorderStyle.DEFAULT_SHADOW_COLOR,
      2);
   private BorderStyle m_selectedElementBorderStyle = new BorderStyle(
      DEFAULT_SELECT_BORDER_TYPE,
      DEFAULT_RESIZE_HANDLE_LINE_THICKNESS,
      DEFAULT_SELECT_LINE_COLOR,
      DEFAULT_SELECT_DASH_LENGTH,
      BorderStyle.DEFAULT_HIGHLIGHT_COLOR,
      BorderStyle.DEFAULT_SHADOW_COLOR,
      2);
   /**
    * Timer whose action repaints the whole canvas. Selection and drag code calls requestAction on
    * it rather than calling repaint directly.
    */
   private ActionTimer m_repainter = new ActionTimer()
   {
      public void doAction()
      {
         repaint();
      }
   };
   private DiagramMouseAdapter m_diagramMouseAdapter;
   /**
    * Links are not Swing children: the canvas paints them itself in drawLinks and drawLabels, in
    * the order they were added. The list accepts duplicates.
    */
   private List<LinkComponent> m_links;
   /**
    * Incremented once per move or resize drag event, so callers can compare values to find out
    * whether elements were edited.
    */
   private int m_changeCount;

   public DiagramCanvas()
   {
      // repaints are requested through the repainter timer
      m_repainter.start();

      // register input listeners
      m_diagramMouseAdapter = new DiagramMouseAdapter();
      m_links = new ArrayList<LinkComponent>();
      m_changeCount = 0;
      // The same adapter serves both listener roles, so press, drag and release share one set of
      // gesture fields.
      addMouseListener(m_diagramMouseAdapter);
      addMouseMotionListener(m_diagramMouseAdapter);

      // set component properties
      setBackground(DEFAULT_BACKGROUND);
      setFocusable(true);
      setOpaque(true);
      setPreferredSize(new Dimension(
         DEFAULT_PREFERRED_WIDTH,
         DEFAULT_PREFERRED_HEIGHT));

      // put diagram UI action bindings in input map and action map
      InputMap inputMap = getInputMap();
      inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "escape");
      inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_A, InputEvent.CTRL_MASK), "selectAll");
      inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, InputEvent.CTRL_MASK), "moveUp");
      inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, InputEvent.CTRL_MASK), "moveDown");
      inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, InputEvent.CTRL_MASK), "moveLeft");
      inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, InputEvent.CTRL_MASK), "moveRight");
      ActionMap actionMap = getActionMap();
      actionMap.put("escape", new EscapeAction());
      actionMap.put("selectAll", new SelectAllAction());
      actionMap.put("moveUp", new MoveSelectedElementsAction("Move Up", 0, -2));
      actionMap.put("moveDown", new MoveSelectedElementsAction("Move Down", 0, 2));
      actionMap.put("moveLeft", new MoveSelectedElementsAction("Move Left", -2, 0));
      actionMap.put("moveRight", new MoveSelectedElementsAction("Move Right", 2, 0));
   }

   /**
    * Starts the repainter again when the canvas is shown.
    */
   @Override
   public void addNotify()
   {
      super.addNotify();
      m_repainter.start();
   }

   /**
    * Stops the repainter when the canvas is no longer shown, so that the shared timer does not
    * keep a closed diagram.
    */
   @Override
   public void removeNotify()
   {
      m_repainter.stop();
      super.removeNotify();
   }

   public final ActionTimer getRepainter()
   {
      return m_repainter;
   }

   public final DiagramMouseAdapter getMouseAdapter()
   {
      return m_diagramMouseAdapter;
   }

   public final int getResizeHandleWidth()
   {
      return m_resizeHandleWidth;
   }

   /**
    * Zero is accepted and still leaves a one-pixel handle band, because hit tests include both
    * ends.
    */
   public void setResizeHandleWidth(
      int resizeHandleWidth)
   {
      if (resizeHandleWidth < 0)
      {
         throw new IllegalArgumentException(
            "Resize handle width must not be negative: " +
               resizeHandleWidth);
      }
      m_resizeHandleWidth = resizeHandleWidth;
   }

   public final int getResizeHandleHeight()
   {
      return m_resizeHandleHeight;
   }

   public void setResizeHandleHeight(
      int resizeHandleHeight)
   {
      if (resizeHandleHeight < 0)
      {
         throw new IllegalArgumentException(
            "Resize handle height must not be negative: " +
               resizeHandleHeight);
      }
      m_resizeHandleHeight = resizeHandleHeight;
   }

   public final ResizeFailureActionType getResizeFailureActionType()
   {
      return m_resizeFailureActionType;
   }

   /**
    * A null action type throws, so resizeDragElement always has a case to run.
    */
   public void setResizeFailureActionType(
      final ResizeFailureActionType resizeFailureActionType)
   {
      if (resizeFailureActionType == null)
      {
         throw new NullPointerException("Resize failure action type required");
      }
      m_resizeFailureActionType = resizeFailureActionType;
   }

   public final Color getResizeHandleLineColor()
   {
      return m_resizeHandleLineColor;
   }

   public void setResizeHandleLineColor(
      final Color resizeHandleLineColor)
   {
      if (resizeHandleLineColor == null)
      {
         throw new NullPointerException("Resize handle line color required");
      }
      m_resizeHandleLineColor = resizeHandleLineColor;
   }

   public final int getResizeHandleLineThickness()
   {
      return m_resizeHandleLineThickness;
   }

   public void setResizeHandleLineThickness(
      int resizeHandleLineThickness)
   {
      if (resizeHandleLineThickness < 0)
      {
         throw new IllegalArgumentException(
            "Resize handle line thickness must not be negative: " +
               resizeHandleLineThickness);
      }
      m_resizeHandleLineThickness = resizeHandleLineThickness;
   }

   public final BorderStyle getSelectionBoxBorderStyle()
   {
      return m_selectionBoxBorderStyle;
   }

   public void setSelectionBoxBorderStyle(
      final BorderStyle selectionBoxBorderStyle)
   {
      if (selectionBoxBorderStyle == null)
      {
         throw new NullPointerException("Selection box border style required");
      }
      m_selectionBoxBorderStyle = selectionBoxBorderStyle;
   }

   public final BorderStyle getSelectedElementBorderStyle()
   {
      return m_selectedElementBorderStyle;
   }

   public void setSelectedElementBorderStyle(
      final BorderStyle selectedElementBorderStyle)
   {
      if (selectedElementBorderStyle == null)
      {
         throw new NullPointerException("Selected element border style required");
      }
      m_selectedElementBorderStyle = selectedElementBorderStyle;
   }

   protected DiagramMouseAdapter getDiagramInputAdapter()
   {
      return m_diagramMouseAdapter;
   }

   public DiagramComponent[] getMoveableElements()
   {
      ArrayList<DiagramComponent> list = new ArrayList<DiagramComponent>();
      for (Component component : getComponents())
      {
         if (component instanceof DiagramComponent)
         {
            list.add((DiagramComponent) component);
         }
      }
      return list.toArray(new DiagramComponent[list.size()]);
   }

   /**
    * A fresh array in child order, so callers may keep it while the selection changes.
    */
   public DiagramComponent[] getSelectableElements()
   {
      ArrayList<DiagramComponent> list = new ArrayList<DiagramComponent>();
      for (Component component : getComponents())
      {
         if ((component instanceof DiagramComponent) &&
            ((DiagramComponent) component).isSelectable())
         {
            list.add((DiagramComponent) component);
         }
      }
      return list.toArray(new DiagramComponent[list.size()]);
   }

   /**
    * A fresh array in child order. Used both for moving the whole selection and for undoing such a
    * move.
    */
   public DiagramComponent[] getSelectedElements()
   {
      ArrayList<DiagramComponent> list = new ArrayList<DiagramComponent>();
      for (Component component : getComponents())
      {
         if ((component instanceof DiagramComponent) &&
            ((DiagramComponent) component).isSelected())
         {
            list.add((DiagramComponent) component);
         }
      }
      return list.toArray(new DiagramComponent[list.size()]);
   }

   /**
    * True when there are no selectable elements at all.
    */
   public boolean isAllSelected()
   {
      for (DiagramComponent element : getSelectableElements())
      {
         if (!element.isSelected())
         {
            return false;
         }
      }
      return true;
   }

   public void selectAll()
   {
      for (DiagramComponent element : getSelectableElements())
      {
         element.setSelected(true);
      }
      m_repainter.requestAction();
   }

   /**
    * Returns an array of the links; changing the array does not change the canvas's list.
    */
   public LinkComponent[] getLinks()
   {
      return m_links.toArray(LinkComponent.EMPTY_LINKS);
   }

   public void addLink(
      LinkComponent link)
   {
      if (link == null)
      {
         throw new NullPointerException("Link required");
      }
      m_links.add(link);
      // The target point of a unary link that is not a child link also becomes a child of the
      // canvas, so getComponentAt can find it under the pointer.
      if (link instanceof UnaryLinkComponent)
      {
         if (!(link instanceof ChildLinkComponent))
         {
            add(((UnaryLinkComponent) link).getTargetPoint());
         }
      }
   }

   public void removeLink(
      final LinkComponent link)
   {
      if (link == null)
      {
         throw new NullPointerException("Link required");
      }
      // ArrayList.remove drops only the first matching entry. The link's way points are cleared,
      // and the target point child added by addLink is removed.
      m_links.remove(link);
      link.removeAllWayPoints();
      if (link instanceof UnaryLinkComponent)
      {
         if (!(link instanceof ChildLinkComponent))
         {
            remove(((UnaryLinkComponent) link).getTargetPoint());
         }
      }
   }

   public final int getChangeCount()
   {
      return m_changeCount;
   }

   public void incrementChangeCount()
   {
      m_changeCount++;
   }

   public void drawLinks(
      Graphics graphics)
   {
      // The flag is true if any element is being moved, and every link is painted with it.
      boolean beingMoved = false;
      for (Component component : getComponents())
      {
         if ((component instanceof DiagramComponent) &&
            ((DiagramComponent) component).isElementBeingMoved())
         {
            beingMoved = true;
            break;
         }
      }
      // Spur links go in a second pass so they are drawn over all other links; within each pass,
      // links are drawn in the order they were added.
      for (LinkComponent link : m_links)
      {
         if (!(link instanceof SpurLinkComponent))
         {
            link.paintComponent(graphics, beingMoved);
         }
      }
      for (LinkComponent link : m_links)
      {
         if (link instanceof SpurLinkComponent)
         {
            link.paintComponent(graphics, beingMoved);
         }
      }
   }

   /**
    * Called after the children are painted, so labels appear on top of elements; link labels are
    * drawn over shape labels.
    */
   public void drawLabels(
      Graphics graphics)
   {
      // first draw all shape labels
      for (Component component : getComponents())
      {
         if (component instanceof ShapeComponent)
         {
            ((ShapeComponent) component).drawLabels(graphics);
         }
      }
      // next draw all link labels
      for (LinkComponent link : m_links)
      {
         link.drawLabels(graphics);
      }
   }

   protected void paintComponent(
      final Graphics graphics)
   {
      if (isOpaque())
      {
         graphics.setColor(getBackground());
         Rectangle clipBounds = graphics.getClipBounds();
         // Only the damaged clip area is filled, falling back to the full size when no clip is
         // set.
         if (clipBounds != null)
         {
            graphics.fillRect(clipBounds.x, clipBounds.y, clipBounds.width, clipBounds.height);
         }
         else
         {
            graphics.fillRect(0, 0, getWidth(), getHeight());
         }
      }
   }

   /**
    * Links are drawn first so they lie under the elements; labels and the selection box are drawn
    * last so they lie on top. The box appears only while the drag type is SELECT, from a press on
    * empty space until stopDrag.
    */
   protected void paintChildren(
      final Graphics graphics)
   {
      drawLinks(graphics);
      super.paintChildren(graphics);
      drawLabels(graphics);
      // draw the selection box if currently selecting
      if (m_diagramMouseAdapter.getDragType() == DragType.SELECT)
      {
         Rectangle selectionBounds = m_diagramMouseAdapter.getSelectionBoxBounds();
         m_selectionBoxBorderStyle.paintBorder(
            this,
            graphics,
            selectionBounds.x,
            selectionBounds.y,
            selectionBounds.width,
            selectionBounds.height);
      }
   }

   public String toString()
   {
      return
         super.toString() +
         "[resizeHandleWidth=" + m_resizeHandleWidth +
         ",resizeHandleHeight=" + m_resizeHandleHeight +
         ",resizeFailureActionType=" + m_resizeFailureActionType +
         ",resizeHandleLineColor=" + m_resizeHandleLineColor +
         ",resizeHandleLineThickness=" + m_resizeHandleLineThickness +
         ",selectionBoxBorderStyle=" + m_selectionBoxBorderStyle +
         ",selectedElementBorderStyle=" + m_selectedElementBorderStyle +
         ']';
   }
}
