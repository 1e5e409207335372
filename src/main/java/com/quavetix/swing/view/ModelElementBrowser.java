package com.quavetix.swing.view;

import com.quavetix.model.ModelElement;
import com.quavetix.model.OrderedElement;
import com.quavetix.model.ooa.informationmodel.InformationModel;
import com.quavetix.model.ooa.informationmodel.Participant;
import com.quavetix.model.ooa.recursivedesign.Project;
import com.quavetix.model.ooa.statemodel.State;
import com.quavetix.swing.SwingHelper;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Small browser panel for browsing various sub-elements of a model element.
 * <p>
 * This browser will be a panel that contains a {@link JTree} that may be
 * scrolled as needed.
 * </p>
 * 
 * @see TransferHandler
 * @see ModelElementNode
 * @see ModelElementTransferable
 */
@SuppressWarnings("serial")
public class ModelElementBrowser extends JPanel {
   
   /** Logger */
   private static final Logger LOGGER = Logger.getLogger(ModelElementBrowser.class.getName());

   /** JTree used to display the model element and its sub-elements */
   private JTree m_tree;


   /**
    * Simple cell renderer for model elements displayed within the browser tree.
    */
   public static class ModelElementCellRenderer extends DefaultTreeCellRenderer {
      
      @Override
      public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected,
         boolean expanded, boolean leaf, int row, boolean hasFocus) {
         super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
         // Change the icon for model element nodes
         Icon icon = ((ModelElementNode) value).getImageIcon();
         // A null icon keeps the default leaf or folder icon set by the superclass call.
         if (icon != null) {
            setIcon(icon);
         }
         return this;
      }

   }


   /**
    * Transfer handler for ordered elements to enable drag-and-move reordering
    * via a {@link JTree}.
    * <p>
    * After a dragging a transferable ordered element, it is offered to the tree
    * via {@link #importData(JComponent, Transferable)}. Each time the mouse is
    * moved after dragging, the dragged element is tested to see if its order in
    * relation to the element currently under the mouse. If it can be moved to
    * the new location, it is.
    * </p>
    * 
    * @see ModelElementTransferable
    * @see OrderedElement
    * @see ModelElementNode#reorderElementNode(ModelElement)
    */
   public static class OrderedElementMoveHandler extends TransferHandler implements MouseMotionListener {

      /** Dragged element */
      private OrderedElement m_dragElement;

      /** Tree that has received the dragged element */
      private JTree m_tree;


      @Override
      public void exportAsDrag(JComponent component, InputEvent event, int action) {
         if ((component instanceof JTree) && (event instanceof MouseEvent)) {
            MouseEvent mouseEvent = (MouseEvent) event;
            TreePath path = ((JTree) component).getPathForLocation(mouseEvent.getX(), mouseEvent.getY());
            if (path != null) {
               Object lastPathComponent = path.getLastPathComponent();
               if (lastPathComponent instanceof ModelElementNode) {
                  ModelElement modelElement = ((ModelElementNode) lastPathComponent).getModelElement();
                  if (modelElement instanceof OrderedElement) {
                     OrderedElement orderedElement = (OrderedElement) modelElement;
                     int order = orderedElement.getOrder();
                     // Orders are 1-based. Only an editable element whose order lies in
                     // 1..getLastOrderInParent() can start a drag; anything else leaves
                     // m_dragElement untouched and no drag starts.
                     if ((order >= 1) && (order <= orderedElement.getLastOrderInParent()) && modelElement.isEditable()) {
                        m_dragElement = orderedElement;
                        // The Swing drag starts here and calls createTransferable(), which reads
                        // the m_dragElement just set.
                        super.exportAsDrag(component, event, action);
                     }
                  }
               }
            }
         }
      }

      @Override
      public boolean importData(JComponent component, Transferable transferable) {
         // Nothing is moved on drop. The drop only records the target tree, and the reorder is
         // applied on the next mouseMoved() over that tree.
         if ((component instanceof JTree) && (m_dragElement != null)) {
            m_tree = (JTree) component;
            return true;
         }
         return false;
      }

      @Override
      public boolean canImport(JComponent component, DataFlavor[] transferFlavors) {
         // Only the first offered flavor is checked, so a transfer listing the model element
         // flavor second is refused.
         return (component instanceof JTree) && (transferFlavors.length > 0) &&
            ModelElementTransferable.MODEL_ELEMENT_FLAVOR.equals(transferFlavors[0]);
      }

      @Override
      public int getSourceActions(JComponent component) {
         return MOVE;
      }

      @Override
      protected Transferable createTransferable(JComponent component) {
         OrderedElement dragElement = m_dragElement;
         return (dragElement != null) ? new ModelElementTransferable((ModelElement) dragElement) : null;
      }

      @Override
      public void mouseDragged(MouseEvent event) {
         // This runs on every drag event. exportAsDrag() only starts a drag when the pointer is
         // over a draggable ordered element.
         exportAsDrag((JComponent) event.getSource(), event, MOVE);
      }

      @Override
      public void mouseMoved(MouseEvent event) {
         // Fields are copied to locals before testing so the checks and the use see the same
         // values.
         OrderedElement dragElement = m_dragElement;
         JTree tree = m_tree;
         if ((dragElement != null) && (tree != null)) {
            // Test (and execute) reorder on drop location
            TreePath path = tree.getPathForLocation(event.getX(), event.getY());
            if (path != null) {
               Object lastPathComponent = path.getLastPathComponent();
               if (lastPathComponent instanceof ModelElementNode) {
                  ModelElement modelElement = ((ModelElementNode) lastPathComponent).getModelElement();
                  if (modelElement instanceof OrderedElement) {
                     // The dragged element is reordered relative to the element under the pointer.
                     // If the pointer is over no ordered element, nothing moves, but the drag
                     // state is still cleared below.
                     dragElement.setOrderInParent((OrderedElement) modelElement);
                  }
               }
            }
         }
         // Always allow new drag to occur
         m_dragElement = null;
         m_tree = null;
      }

   }


   /**
    * Transferable wrapper for a {@link ModelElement} to allow for use of
    * {@link DataFlavor} in drag and drop moves.
    * 
    * @see DataFlavor
    * @see ModelElement
    */
   public static class ModelElementTransferable implements Transferable {

      /** Custom data flavor for transferable model elements */
      public static final DataFlavor MODEL_ELEMENT_FLAVOR = new DataFlavor("application/x-java-jvm-local-objectref",
         "Model Element");

      /** Dragged model element */
      private ModelElement m_modelElement;


      /**
       * Create transferable model element wrapper.
       * 
       * @param modelElement model element to dragged and moved
       */
      public ModelElementTransferable(ModelElement modelElement) {
         if (modelElement == null) {
            throw new NullPointerException("Model element required");
         }
         m_modelElement = modelElement;
      }

      /**
       * Returns the model element wrapped in this transferable.
       * 
       * @return wrapped model element
       */
      public final ModelElement getModelElement() {
         return m_modelElement;
      }

      @Override
      public DataFlavor[] getTransferDataFlavors() {
         return new DataFlavor[] { MODEL_ELEMENT_FLAVOR };
      }

      @Override
      public boolean isDataFlavorSupported(DataFlavor flavor) {
         return MODEL_ELEMENT_FLAVOR.equals(flavor);
      }

      @Override
      public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
         if (MODEL_ELEMENT_FLAVOR.equals(flavor)) {
            return m_modelElement;
         }
         throw new UnsupportedFlavorException(flavor);
      }

   }


   /**
    * Tree node that wraps a model element inside the browser tree.
    * <p>
    * Each tree node listens for changes to it and its model element (if not the
    * same element). When any change is noticed, it is passed to parent node
    * (if set to allow).
    * </p>
    */
   public class ModelElementNode extends DefaultMutableTreeNode implements PropertyChangeListener {

      /** Model element whose sub-elements will be displayed in this node */
      private ModelElement m_modelElement;

      /** The child element comparator, or null for no ordering */
      private Comparator<ModelElement> m_elementComparator;

      /** Expanded flag indicating if sub-elements are added (or currently being added) */
      private boolean m_expanded;


      /**
       * Create a tree node to browse model element and its sub-elements.
       * 
       * @param modelElement model element to browse
       */
      public ModelElementNode(ModelElement modelElement) {
         if (modelElement == null) {
            throw new NullPointerException("Model element required");
         }
         // Set leaf node if model element has no potential children
         if (modelElement.getBrowsableChildInformation().length == 0) {
            // With the model asking about allowed children, this node shows as a leaf with no
            // expand handle.
            setAllowsChildren(false);
         }
         m_modelElement = modelElement;
         // Overrides of createElementComparator() run during this constructor, after
         // m_modelElement is set but before any subclass fields are initialized.
         m_elementComparator = createElementComparator();
         m_expanded = false;
         // A node not yet inserted has no parent, and the root has no tree yet, so the
         // node-changed event here reaches no listener.
         updateUserObject();
      }

      /**
       * Returns the model element wrapped in this node.
       * 
       * @return wrapped model element
       */
      public final ModelElement getModelElement() {
         return m_modelElement;
      }
      
      /**
       * Returns a convenience model element copy if the
       * {@linkplain ModelElement#getPreferredElement() preferred element} is
       * different than this browser node.
       * 
       * @return preferred model element or null if none preferred
       */
      public ModelElement getAdditionalSource() {
         ModelElement additionalSource = m_modelElement.getPreferredElement();
         // Compared by identity. An element whose preferred element is itself has no additional
         // source.
         if ((additionalSource != null) && (additionalSource != m_modelElement)) {
            return additionalSource;
         }
         return null;
      }
      
      /**
       * Returns the image icon for this node's model element.
       * <p>
       * If this model element is an object from the preferred element, then its
       * changed properties and browser icon is used (unless there is none in
       * which case the additional source is checked for an icon).
       * </p>
       * 
       * @return image icon or null for generic icon
       */
      public ImageIcon getImageIcon() {
         boolean changed = m_modelElement.isChanged();
         boolean changedAnywhere = m_modelElement.isChangedAnywhere();
         String browserIcon = m_modelElement.getBrowserIcon();
         ModelElement additionalSource = getAdditionalSource();
         if (additionalSource != null) {
            // The change flags are OR'ed across the element and its preferred element. The
            // element's own icon wins when it has one.
            changed |= additionalSource.isChanged();
            changedAnywhere |= additionalSource.isChangedAnywhere();
            if (browserIcon == null) {
               browserIcon = additionalSource.getBrowserIcon();
            }
         }
         if (browserIcon == null) {
            browserIcon = "/com/quavetix/images/Unknown.gif";
         }
         // "#Changed" takes precedence over "#ChangedAnywhere". For example, a changed element
         // with icon "/x/A.gif" yields the key "/x/A.gif#Changed".
         if (changed) {
            browserIcon += "#Changed";
         } else if (changedAnywhere) {
            browserIcon += "#ChangedAnywhere";
         }
         return SwingHelper.getImageIcon(browserIcon);
      }

      /**
       * Returns the element comparator for this node.
       * 
       * @return element comparator or null for unsorted
       */
      public final Comparator<ModelElement> getElementComparator() {
         return m_elementComparator;
      }

      /**
       * Create the element comparator for sub-elements in this node. This
       * method may be overridden to change which sub-element types are allowed
       * to be sub-nodes of this node.
       * <p>
       * A null element comparator indicates that no ordering is necessary.
       * </p>
       * <p>
       * For this default implementation, sub-elements for this model element
       * are allowed so long as they are from
       * {@link ModelElement#getBrowsableChildInformation()}. These sub-element
       * are ordered by class and by ordering type for the class (if
       * applicable).
       * </p>
       * 
       * @return element comparator or null for unsorted
       */
      protected Comparator<ModelElement> createElementComparator() {
         ModelElementComparator elementComparator = new ModelElementComparator();
         for (ModelElement.BrowsableChildInformation information : m_modelElement.getBrowsableChildInformation()) {
            @SuppressWarnings("rawtypes")
            Class elementClass = information.getChildClass();
            // Classes rank in the order the child information lists them. Instances are ordered
            // within a class only when that class has an ordering type.
            elementComparator.addClassOrdering(elementClass);
            ModelElementComparator.OrderingType orderingType = information.getOrderingType();
            if (orderingType != null) {
               elementComparator.addInstanceOrdering(elementClass, orderingType);
            }
         }
         return elementComparator;
      }

      /**
       * Returns the tree model for this root node or null if it is not set.
       * 
       * @return tree model or null if not known
       */
      protected DefaultTreeModel getTreeModel() {
         // This is the enclosing browser's tree. It is null until the browser constructor assigns
         // it, and then getTreeModel() returns null.
         JTree tree = m_tree;
         if (tree != null) {
            TreeModel treeModel = tree.getModel();
            if (treeModel instanceof DefaultTreeModel) {
               return (DefaultTreeModel) treeModel;
            }
         }
         return null;
      }

      /**
       * Add self as bound property listener to wrapped model element. This will
       * listen on any properties that affect how this element is rendered in
       * the browser.
       * <p>
       * If property listeners is non-null, register it as listener for the
       * wrapped model element. It will receive any bound properties changes
       * that occur on that model element.
       * </p>
       * 
       * @param parentListener property change listener or null for none
       */
      public void addParentListener(PropertyChangeListener parentListener) {
         // The node listens to its element and to the preferred element for label and icon
         // updates. The parent listener is registered on this node's element only, never on the
         // preferred element.
         m_modelElement.addPropertyChangeListener(this);
         ModelElement additionalSource = getAdditionalSource();
         if (additionalSource != null) {
            additionalSource.addPropertyChangeListener(this);
         }
         if (parentListener != null) {
            m_modelElement.addPropertyChangeListener(parentListener);
         }
      }

      /**
       * Remove self as bound property listener for wrapped model element. This
       * will stop listening on any properties that affect how this element is
       * rendered in the browser.
       * <p>
       * If property listeners is non-null, unregister it as listener for the
       * wrapped model element. It will no longer receive bound properties
       * changes that occur on that model element.
       * </p>
       * 
       * @param parentListener property change listener or null for none
       */
      public void removeParentListener(PropertyChangeListener parentListener) {
         // This must be called with the same parent listener passed to addParentListener(), or
         // that listener stays registered.
         m_modelElement.removePropertyChangeListener(this);
         ModelElement additionalSource = getAdditionalSource();
         if (additionalSource != null) {
            additionalSource.removePropertyChangeListener(this);
         }
         if (parentListener != null) {
            m_modelElement.removePropertyChangeListener(parentListener);
         }
      }
      
      /**
       * Returns the expanded flag for this node. If true, then all initial
       * sub-elements have been added. If false, then this node still
       * represents a leaf node without sub-element nodes.
       * 
       * @return true if sub-element nodes have been added, false if not
       */
      public final boolean isExpanded() {
         return m_expanded;
      }
      
      /**
       * Expand the sub-element of this node. This creates any sub-element nodes
       * if needed and then expands the tree paths of all of its child element
       * nodes that should be expanded with the parent.
       * 
       * @see #shouldExpandWithParent()
       */
      public void expandChildren() {
         if (!m_expanded) {
            // The flag must be set before addChildren(), because addElementNode() returns early
            // while m_expanded is false. It is never cleared, so collapsing and re-expanding does
            // not rebuild the children.
            m_expanded = true;
            addChildren();
            int childCount = getChildCount();
            for (int i = 0; i < childCount; i++) {
               TreeNode child = getChildAt(i);
               if (child instanceof ModelElementNode) {
                  ModelElementNode elementNode = (ModelElementNode) child;
                  if (elementNode.shouldExpandWithParent()) {
                     // m_tree is the enclosing browser's tree, so this requires the browser
                     // constructor to have assigned it. Each expandPath() fires treeExpanded,
                     // which calls expandChildren() on that child, so population cascades down
                     // through every node that should expand with its parent.
                     m_tree.expandPath(new TreePath(elementNode.getPath()));
                  }
               }
            }
         }
      }
      
      /**
       * Adds all browsable sub-elements of the model element as sub-nodes of
       * this node.
       * 
       * @see #addElementNode(ModelElementNode)
       */
      protected void addChildren() {
         for (ModelElement child : m_modelElement.getBrowsableChildren()) {
            // Add child as sub-element node
            addElementNode(new ModelElementNode(child));
         }
      }
      
      /**
       * Returns true if this node should be expanded if its parent node is
       * expanded.
       * <p>
       * Generally, this method will return true if there are no
       * {@linkplain #getExpandableChildCount() expandable sub-nodes} or if its
       * model element is a top level (or nearly top-level) object type (e.g.
       * project, information model, participant, or state). This is to ensure
       * that the majority of the model is visible upon opening the model in the
       * browser.
       * </p>
       * 
       * @return true to expand this node if parent is expanded, false if not
       */
      public boolean shouldExpandWithParent() {
         // A node with no browsable children is expanded at once, which simply settles it as
         // empty. Project, information model, participant and state nodes also open by default.
         return (getExpandableChildCount() == 0) ||
            (m_modelElement instanceof Project) ||
            (m_modelElement instanceof InformationModel) ||
            (m_modelElement instanceof Participant) ||
            (m_modelElement instanceof State);
      }
      
      /**
       * Returns the number of expandable sub-element nodes of this node.
       * 
       * @return number of expandable sub-elements
       * @see ModelElement#getBrowsableChildCount()
       */
      public int getExpandableChildCount() {
         return m_modelElement.getBrowsableChildCount();
      }
      
      /**
       * Update the user object (as seen in the tree) to display the model
       * element browser label, or its element identifier if there is no label.
       */
      public void updateUserObject() {
         ModelElement additionalSource = getAdditionalSource();
         String browserLabel = m_modelElement.getBrowserLabel();
         // Fallback order is the element's label, then the preferred element's label, then the
         // element ID, then the preferred element's ID. Each step requires a non-null string.
         if ((browserLabel.length() == 0) && (additionalSource != null)) {
            browserLabel = additionalSource.getBrowserLabel();
         }
         if (browserLabel.length() == 0) {
            browserLabel = m_modelElement.getElementID();
            if ((browserLabel.length() == 0) && (additionalSource != null)) {
               browserLabel = additionalSource.getElementID();
            }
         }
         setUserObject(browserLabel);
         // When a node is inserted later, this must follow insertion, because the event is only
         // reported for a node that has a parent or is the root.
         fireNodeChanged(this);
      }
      
      /**
       * Updates the user object (as seen in the tree) to display the model
       * element browser label or element information.
       * <p>
       * If the browser label and icon are set on model elements, they override
       * the default label and icon display.
       * </p>
       * 
       * @see ModelElement#setBrowserLabel()
       * @see ModelElement#getBrowserLabel()
       */
      public void refreshUserObject() {
         // The stored label and icon are recomputed before updateUserObject() reads them, unlike
         // updateUserObject() alone, which only reads them.
         m_modelElement.setBrowserLabel();
         m_modelElement.setBrowserIcon();
         ModelElement additionalSource = getAdditionalSource();
         if (additionalSource != null) {
            additionalSource.setBrowserLabel();
            additionalSource.setBrowserIcon();
         }
         updateUserObject();
      }

      /**
       * Fire a node changed event for the specified node. If tree model is not
       * set, this method does nothing.
       * 
       * @param node node that has been modified
       * @see DefaultTreeModel#nodeChanged(TreeNode)
       */
      protected void fireNodeChanged(TreeNode node) {
         DefaultTreeModel treeModel = getTreeModel();
         if (treeModel != null) {
            treeModel.nodeChanged(node);
         }
      }
      
      /**
       * Returns an array of sub-element nodes for this node. The array will be
       * empty if no sub-element nodes exists.
       * 
       * @return array containing 0 or more sub-element nodes
       */
      public ModelElementNode[] getElementNodes() {
         List<ModelElementNode> list = new ArrayList<ModelElementNode>();
         int childCount = getChildCount();
         for (int i = 0; i < childCount; i++) {
            TreeNode child = getChildAt(i);
            if (child instanceof ModelElementNode) {
               list.add((ModelElementNode) child);
            }
         }
         return list.<ModelElementNode> toArray(new ModelElementNode[list.size()]);
      }

      /**
       * Add the specified element node as a sub-node of this node. The element
       * node is inserted based on the element comparator for this node (if it
       * is set). The insertion is done on the UI thread using
       * {@link SwingUtilities#invokeLater(Runnable)}.
       * <p>
       * If the specified parent node is receiving any property listeners, they
       * will receive any of the sub-element's bound properties that change.
       * </p>
       * 
       * @param elementNode element node to insert as sub-node
       * @see #addElementNode(ModelElementNode)
       */
      public void addElementNodeLater(final ModelElementNode elementNode) {
         SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
               // This runs on the UI thread after everything already queued. The label is updated
               // after insertion so the change event reaches the tree.
               addElementNode(elementNode);
               elementNode.updateUserObject();
            }
         });
      }
      
      /**
       * Add the specified element node as a sub-node of this node. The element
       * node is inserted based on the element comparator for this node (if it
       * is set).
       * <p>
       * If the specified parent node is receiving any property listeners, they
       * will receive any of the sub-element's bound properties that change.
       * </p>
       * 
       * @param elementNode element node to insert as sub-node
       * @throws NullPointerException if element node is null
       * @see #addElementNodeLater(ModelElementNode)
       */
      protected void addElementNode(ModelElementNode elementNode) {
         if (elementNode == null) {
            throw new NullPointerException("Element node required");
         }
         // A node that was never expanded holds no child nodes. Its children are read fresh from
         // the model in addChildren() when it is first expanded, so dropping the add here loses
         // nothing.
         if (!m_expanded) {
            return;
         }
         // Set up new node to receive notifications
         elementNode.addParentListener(this);
         // Insert element node into sorted list
         int childCount = getChildCount();
         // The new node goes before the first child that compares greater, so equal elements keep
         // insertion order. For example, with children ordered A, C and new element B, B is
         // inserted at index 1. With a null comparator, or no greater child, it is appended.
         if (m_elementComparator != null) {
            ModelElement element = elementNode.m_modelElement;
            for (int i = 0; i < childCount; i++) {
               TreeNode child = getChildAt(i);
               if ((child instanceof ModelElementNode) &&
                  (m_elementComparator.compare(element, ((ModelElementNode) child).m_modelElement) < 0)) {
                  addElementNode(elementNode, i);
                  return;
               }
            }
         }
         addElementNode(elementNode, childCount);
      }

      /**
       * Add the specified element node as a sub-node of this node at the
       * specified index.
       * 
       * @param elementNode element node to insert as sub-node
       * @param index child index for new sub-node
       */
      protected void addElementNode(ModelElementNode elementNode, int index) {
         // This requires the browser tree to be set and to hold a DefaultTreeModel, since
         // getTreeModel() returns null otherwise. insertNodeInto sets the parent and fires the
         // insert event.
         getTreeModel().insertNodeInto(elementNode, this, index);
         if (elementNode.shouldExpandWithParent()) {
            m_tree.expandPath(new TreePath(elementNode.getPath()));
         }
      }
      
      /**
       * Remove the element node representing the specified element as a
       * sub-node of this node. If a node could not be found, then it is
       * scheduled for another search later on using
       * {@link SwingUtilities#invokeLater(Runnable)}.
       * <p>
       * If the specified parent node is receiving any property listeners, they
       * will no longer receive any of the sub-element's bound properties that
       * change.
       * </p>
       * 
       * @param element sub-node element of element node to remove
       * @throws NullPointerException if element is null
       * @see #removeElementNode(ModelElement, boolean)
       */
      public void removeElementNode(ModelElement element) {
         removeElementNode(element, true);
      }

      /**
       * Remove the element node representing the specified element as a
       * sub-node of this node. If a node could not be found, then it is
       * scheduled for another search later on using
       * {@link SwingUtilities#invokeLater(Runnable)} if allowed.
       * <p>
       * If the specified parent node is receiving any property listeners, they
       * will no longer receive any of the sub-element's bound properties that
       * change.
       * </p>
       * 
       * @param element sub-node element of element node to remove
       * @param canInvokeLater true to invoke another search later if needed,
       *       or false if not
       * @throws NullPointerException if element is null
       * @see #removeElementNode(ModelElement)
       */
      protected void removeElementNode(final ModelElement element, boolean canInvokeLater) {
         if (element == null) {
            throw new NullPointerException("Element required");
         }
         if (!m_expanded) {
            return;
         }
         int childCount = getChildCount();
         for (int i = 0; i < childCount; i++) {
            TreeNode child = getChildAt(i);
            if ((child instanceof ModelElementNode) && (((ModelElementNode) child).m_modelElement == element)) {
               // Found the child node, so remove it
               removeDescendantListeners((ModelElementNode) child);
               removeElementNode((ModelElementNode) child);
               return;
            }
         }
         // The node may not be found because its add is still queued through
         // addElementNodeLater(). A retry queued now runs after any earlier-queued adds. It is
         // retried only once.
         if (canInvokeLater) {
            SwingUtilities.invokeLater(new Runnable() {
               @Override
               public void run() {
                  removeElementNode(element, false);
               }
            });
         } else {
            // A second miss is only logged; the tree is left unchanged.
            LOGGER.fine("Failed to remove browser node for: " + element.getQuotedElementID());
         }
      }
      
      /**
       * Remove the specified element node as a sub-node of this node. The child
       * index is determined from the model tree as whatever the current value
       * may be if the node is part of a model. The
       * {@linkplain #getTreeModel() tree model} is used to remove this node
       * from the tree model.
       * <p>
       * If the specified parent node is receiving any property listeners, they
       * will no longer receive any of the sub-element's bound properties that
       * change.
       * </p>
       * 
       * @param elementNode element node to remove as sub-node
       * @throws NullPointerException if element node is null
       * @see #removeElementNode(ModelElement)
       */
      protected void removeElementNode(ModelElementNode elementNode) {
         // Clean up listeners before removing the node from the tree model
         elementNode.removeParentListener(this);
         getTreeModel().removeNodeFromParent(elementNode);
      }

      /**
       * Removes the property listeners of all sub-element nodes below the
       * specified node, at every depth.
       * 
       * @param node node whose descendants stop listening
       */
      private void removeDescendantListeners(ModelElementNode node) {
         for (ModelElementNode childNode : node.getElementNodes()) {
            removeDescendantListeners(childNode);
            childNode.removeParentListener(node);
         }
      }
      
      /**
       * Removes all sub-element nodes from this node. This method iterates
       * over all children of this node, removes any property listeners, removes
       * each child virtually, and finally fires a {@code nodesWereRemoved()}
       * event for a tree model change.
       * 
       * @see #removeElementNode(ModelElementNode)
       * @see DefaultTreeModel#nodesWereRemoved(TreeNode, int[], Object[])
       */
      public void removeAllElementNodes() {
         if (getChildCount() > 0) {
            // Clean up each element (sub-)node
            ModelElementNode[] elementNodes = getElementNodes();
            // Indexes 0..n-1 equal the child positions only because every child of this node is a
            // ModelElementNode. nodesWereRemoved requires them in ascending order.
            int[] childIndexes = new int[elementNodes.length];
            for (int i = 0; i < elementNodes.length; i++) {
               elementNodes[i].removeParentListener(this);
               childIndexes[i] = i;
            }
            // Remove all children after clean up so that child indexes are unmodified
            removeAllChildren();
            // The event is fired after removeAllChildren(), with the indexes the nodes had before
            // removal, as DefaultTreeModel expects.
            getTreeModel().nodesWereRemoved(this, childIndexes, elementNodes);
         }
      }

      /**
       * Reorder the specified element node's position on this parent's node
       * child list. The element node is removed from the child list and then
       * put back in based on the element comparator for this node (if it is
       * set). The insertion is done on the UI thread using
       * {@link SwingUtilities#invokeLater(Runnable)}.
       * 
       * @param element element node whose position needs adjusting
       * @throws NullPointerException if element is null
       * @see #reorderAllElementNodes()
       * @see #removeElementNode(ModelElementNode)
       * @see #addElementNodeLater(ModelElementNode)
       */
      public void reorderElementNode(ModelElement element) {
         if (element == null) {
            throw new NullPointerException("Element required");
         }
         if (m_elementComparator != null) {
            // See if node needs to moved
            ModelElementNode[] elementNodes = getElementNodes();
            for (int i = 0; i < elementNodes.length; i++) {
               ModelElementNode elementNode = elementNodes[i];
               // Matching is by identity, not equals(). The node is moved only if it now sorts
               // before its left neighbour or after its right neighbour, so an order change that
               // keeps it between them costs nothing.
               if (elementNode.m_modelElement == element) {
                  // Found node, now see if it needs to be moved
                  if ((i > 0) && (m_elementComparator.compare(element, elementNodes[i-1].m_modelElement) < 0) ||
                        (i < elementNodes.length-1) &&
                           (m_elementComparator.compare(element, elementNodes[i+1].m_modelElement) > 0)) {
                     // Yes, so move the node using the tree model
                     removeElementNode(elementNode);
                     // Removal drops the child's listeners and the re-add registers them again.
                     // Events the child fires before the queued add runs are not seen by this
                     // node.
                     addElementNodeLater(elementNode);
                  }
                  return;
               }
            }
         }
      }

      /**
       * Reorder all of this parent's element nodes based on the element
       * comparator for this node (if it is set). The insertion is done on the
       * UI thread using {@link SwingUtilities#invokeLater(Runnable)}.
       * 
       * @see #reorderElementNode(ModelElement)
       * @see #removeAllElementNodes()
       * @see #addElementNodeLater(ModelElementNode)
       */
      public void reorderAllElementNodes() {
         if (m_elementComparator != null) {
            ModelElementNode[] elementNodes = getElementNodes();
            removeAllElementNodes();
            for (ModelElementNode elementNode : elementNodes) {
               addElementNodeLater(elementNode);
            }
         }
      }

      /**
       * Monitors bound property changes from model element and preferred model
       * element (if one is defined).
       * <p>
       * Over-write this class to listen for other bound properties changes
       * (which should be registered using
       * {@link #addParentListener(PropertyChangeListener)}).
       * </p>
       * 
       * @param event property change event
       */
      @Override
      public void propertyChange(PropertyChangeEvent event) {
         // Events arrive from this node's element, its preferred element, and every child element.
         // addElementNode() registers the parent node as listener on each child element, so the
         // source decides which branch applies.
         Object source = event.getSource();
         String propertyName = event.getPropertyName();
         // Check information model/subsystem changes
         if ((source == m_modelElement) && (source instanceof InformationModel)) {
            InformationModel informationModel = (InformationModel) source;
            // Property names are compared with ==, which matches only the same String instance.
            // Java literals are interned, so events must carry literal or interned names for any
            // branch in this method to match.
            if (propertyName == "subsystem") {
               // The count is read as it is now. The test matches going from one subsystem to none
               // (count 0, old value set), or from none to one (count 1, new value set). Only
               // those two transitions rebuild the children; other subsystem changes fall through
               // to the generic handling below.
               int subsystemCount = informationModel.getSubsystemCount();
               Object oldValue = event.getOldValue();
               Object newValue = event.getNewValue();
               // Check for subsystem add/remove that causes this tree node to
               // need to be reloaded
               if (((subsystemCount == 0) && (oldValue != null) && (newValue == null)) ||
                     ((subsystemCount == 1) && (oldValue == null) && (newValue != null))) {
                  // Add/remove the single top-level subsystem, so reload child nodes
                  // so that the relevant subsystem is added or removed
                  for (ModelElementNode elementNode : getElementNodes()) {
                     removeDescendantListeners(elementNode);
                  }
                  removeAllElementNodes();
                  // addChildren() works here because m_expanded stays true after
                  // removeAllElementNodes(). On an unexpanded node, addElementNode() drops every
                  // child, so this reload then adds nothing.
                  addChildren();
                  return;
               }
               // Ignore all other object (and relationship) changes for information
               // model with subsystems (since those are tracked at lower levels)
            } else if (propertyName == "object") {
               if (informationModel.getSubsystemCount() > 0) {
                  return;
               }
            } else if (propertyName == "relationship") {
               if (informationModel.getSubsystemCount() > 0) {
                  return;
               }
            }
         }
         // Look if this model element (or linked model element) was affected
         if ((source == m_modelElement) ||
               (source == getAdditionalSource())) {
            // Check if we need to regenerate the label and icon for this node
            if ((propertyName == "changed") || (propertyName == "changedAnywhere") ||
                  (propertyName == "editable") || (propertyName == "elementID") ||
                  (propertyName == "browserLabel") || (propertyName == "browserIcon")) {
               updateUserObject();
               return;
            }
            // Monitor changes to important element children to detect when
            // browser child node needs to be rebuilt
            for (ModelElement.BrowsableChildInformation information : m_modelElement.getBrowsableChildInformation()) {
               // The old value's node is removed first, so a replaced child is swapped in place.
               // The new value is only added if it fits the child class. Otherwise the loop goes
               // on to the next child information with the same property name.
               if ((propertyName == information.getPropertyName())) {
                  Object oldValue = event.getOldValue();
                  if (oldValue != null) {
                     removeElementNode((ModelElement) oldValue);
                  }
                  Object newValue = event.getNewValue();
                  if (newValue != null) {
                     if (information.getChildClass().isAssignableFrom(newValue.getClass())) {
                        // The node is added later on the UI thread. A removeElementNode() for the
                        // same element that arrives before then finds nothing on its first try and
                        // relies on its own deferred retry.
                        addElementNodeLater(new ModelElementNode((ModelElement) newValue));
                        return;
                     }
                  }
               }
            }
         } else {
            // Determine if node with affected element needs to be reordered
            Class<?> sourceClass = source.getClass();
            // Reached only for events from child elements, through the parent listener. A child is
            // reordered when its class matches a child information entry and the property is that
            // entry's ordering property.
            for (ModelElement.BrowsableChildInformation information : m_modelElement.getBrowsableChildInformation()) {
               if ((propertyName == information.getOrderingProperty()) &&
                     (information.getChildClass().isAssignableFrom(sourceClass))) {
                  reorderElementNode((ModelElement) source);
                  return;
               }
            }
         }
      }

   }
   
   
   /**
    * Create a new model element browser (within a panel).
    * <p>
    * By default, the root element is not visible.
    * </p>
    * 
    * @param modelElement model element of root node
    * @throws NullPointerException if model element is null
    */
   public ModelElementBrowser(ModelElement modelElement) {
      this(modelElement, false);
   }
   
   /**
    * Create a new model element browser (within a panel).
    * 
    * @param modelElement model element of root node
    * @param rootVisible true if the root is visible, false to only
    *       show its sub-elements
    * @throws NullPointerException if model element is null
    */
   public ModelElementBrowser(ModelElement modelElement, boolean rootVisible) {
      super(new BorderLayout());
      
      // Create tree model for browser
      ModelElementNode root = new ModelElementNode(modelElement);
      // Passing true makes the model decide leaf status from getAllowsChildren() rather than child
      // count. An unexpanded node still shows an expand handle although its children are only
      // added on expansion. Only nodes whose element has no browsable child information (see the
      // constructor) show as leaves.
      DefaultTreeModel treeModel = new DefaultTreeModel(root, true);
      root.addParentListener(null);
      
      // Create browser tree component using tree model
      m_tree = new JTree(treeModel) {
         
         @Override
         public void updateUI() {
            // When the LAF is changed, be sure to update the renderer and row height
            super.updateUI();
            // The JTree constructor calls updateUI() itself, so the renderer is already set before
            // the constructor returns.
            setCellRenderer(new ModelElementCellRenderer());
            // A row height of zero or less makes each row take the renderer's preferred height, so
            // icons of any size fit.
            setRowHeight(-1);
         }

      };
      
      // Configure tree UI to display extra features
      m_tree.setRootVisible(rootVisible);
      m_tree.setShowsRootHandles(true);
      // A click count of 0 turns off toggling on click. A double click then reaches
      // processDoubleClick() without also expanding or collapsing the node.
      m_tree.setToggleClickCount(0);
      
      // Use the model element cell renderer
      m_tree.setCellRenderer(new ModelElementCellRenderer());
      
      // Monitor for single/double click on nodes and the corresponding element
      m_tree.addMouseListener(new MouseAdapter() {
         
         @Override
         public void mouseClicked(MouseEvent event) {
            if (event.getButton() == MouseEvent.BUTTON1) {
               // AWT reports a double click as a count-1 click followed by a count-2 click, so a
               // double click also runs the single-click handler. Clicks of three or more are
               // ignored.
               if (event.getClickCount() == 1) {
                  processSingleClick(event.getX(), event.getY());
               } else if (event.getClickCount() == 2) {
                  processDoubleClick(event.getX(), event.getY());
               }
            }
         }

         @Override
         public void mousePressed(MouseEvent event) {
            // Platforms raise the popup trigger on either press or release, so both are checked.
            if (event.isPopupTrigger()) {
               processPopupTrigger(event.getX(), event.getY());
            }
         }
         
         @Override
         public void mouseReleased(MouseEvent event) {
            if (event.isPopupTrigger()) {
               processPopupTrigger(event.getX(), event.getY());
            }
         }
         
      });
      
      // Make sure tree elements are populated when expanded (unless previously expanded)
      m_tree.addTreeExpansionListener(new TreeExpansionListener() {

         // Also reached from expandPath() calls made by expandChildren() and addElementNode(), not
         // only from user clicks. The m_expanded guard makes repeat expansions after a collapse do
         // nothing.
         @Override
         public void treeExpanded(TreeExpansionEvent event) {
            Object lastPathComponent = event.getPath().getLastPathComponent();
            if (lastPathComponent instanceof ModelElementNode) {
               ((ModelElementNode) lastPathComponent).expandChildren();
            }
         }

         @Override
         public void treeCollapsed(TreeExpansionEvent event) {
            // Ignore
         }

      });
      
      // Monitor for dragging of ordered elements
      OrderedElementMoveHandler orderedElementMoveHandler = new OrderedElementMoveHandler();
      // The same handler is also the mouse motion listener. Drag events start the export, and the
      // first plain move after a drop applies the reorder.
      m_tree.setTransferHandler(orderedElementMoveHandler);
      m_tree.addMouseMotionListener(orderedElementMoveHandler);

      // Expand root node to ensure top level of tree is generated
      root.expandChildren();

      // Add tree to ourselves within a scrollable view
      add(new JScrollPane(m_tree), BorderLayout.CENTER);
   }


   /**
    * Returns the JTree instance within this browser panel. 
    * 
    * @return browser tree
    */
   public final JTree getTree() {
      return m_tree;
   }
   
   /**
    * Returns the root element node for this browser.
    * 
    * @return root node
    */
   public ModelElementNode getRoot() {
      // The root is always the ModelElementNode created in the constructor.
      return (ModelElementNode) m_tree.getModel().getRoot();
   }

   /**
    * Returns the
    * {@linkplain ModelElement#getPreferredElement() preferred element} of the
    * root node's model element.
    * <p>
    * This method is meant to be used for generating a tab for the browsable
    * element.
    * </p>
    * 
    * @return element to browse on selection
    */
   public ModelElement getPreferredElement() {
      return getRoot().getModelElement().getPreferredElement();
   }
   
   /**
    * Refresh the browser tree so that up-to-date element information is
    * displayed. This will refresh the model element label and icon for all
    * expanded nodes.
    * 
    * @see ModelElement#getBrowserLabel()
    */
   public void refresh() {
      refresh(getRoot());
   }
   
   /**
    * Refresh the specified browser tree node so that up-to-date element
    * information is displayed. This will refresh the model element label and
    * icon for the node and its expanded sub-children.
    * 
    * @param modelElementNode browser node to refresh
    * @see ModelElementNode#refreshUserObject()
    */
   protected void refresh(ModelElementNode modelElementNode) {
      modelElementNode.refreshUserObject();
      // Unexpanded nodes have no child nodes, so only what has been loaded is refreshed.
      if (modelElementNode.isExpanded()) {
         int childCount = modelElementNode.getChildCount();
         for (int i = 0; i < childCount; i++) {
            TreeNode treeNode = modelElementNode.getChildAt(i);
            if (treeNode instanceof ModelElementNode) {
               refresh((ModelElementNode) treeNode);
            }
         }
      }
   }


   /**
    * Processes a single mouse button click that was previously detected on the
    * tree. The click is passed on to
    * {@link #processSingleClick(ModelElement)} if a model element node is at
    * the location.
    * 
    * @param x column position of tree node in pixels
    * @param y row position of tree node in pixels
    */
   protected void processSingleClick(int x, int y) {
      TreePath selectedPath = m_tree.getPathForLocation(x, y);
      if (selectedPath != null) {
         Object lastPathComponent = selectedPath.getLastPathComponent();
         if (lastPathComponent instanceof ModelElementNode) {
            processSingleClick(((ModelElementNode) lastPathComponent).getModelElement());
         }
      }
   }

   /**
    * Processes a single mouse button click that was previously detected on the
    * tree. This method only logs the click unless overridden.
    * 
    * @param modelElement model element that was single clicked on
    */
   protected void processSingleClick(ModelElement modelElement) {
      LOGGER.fine("Single click on: " + modelElement.getElementID());
   }
   
   /**
    * Processes a double mouse button click that was previously detected on the
    * tree. The click is passed on to
    * {@link #processDoubleClick(ModelElement)} if a model element node is at
    * the location.
    * 
    * @param x column position of tree node in pixels
    * @param y row position of tree node in pixels
    */
   protected void processDoubleClick(int x, int y) {
      TreePath selectedPath = m_tree.getPathForLocation(x, y);
      if (selectedPath != null) {
         Object lastPathComponent = selectedPath.getLastPathComponent();
         if (lastPathComponent instanceof ModelElementNode) {
            processDoubleClick(((ModelElementNode) lastPathComponent).getModelElement());
         }
      }
   }

   /**
    * Processes a double mouse button click that was previously detected on the
    * tree. This method only logs the click unless overridden.
    * 
    * @param modelElement model element that was double clicked on
    */
   protected void processDoubleClick(ModelElement modelElement) {
      LOGGER.fine("Double click on: " + modelElement.getElementID());
   }

   /**
    * Processes a popup trigger that was previously detected on the tree. If a
    * model element node is at the location, the trigger is passed on to
    * {@link #processPopupTrigger(ModelElement, Component, int, int)};
    * otherwise a popup menu with a refresh action is displayed.
    * 
    * @param x column position of tree node in pixels
    * @param y row position of tree node in pixels
    */
   protected void processPopupTrigger(int x, int y) {
      TreePath selectedPath = m_tree.getPathForLocation(x, y);
      if (selectedPath != null) {
         Object lastPathComponent = selectedPath.getLastPathComponent();
         if (lastPathComponent instanceof ModelElementNode) {
            processPopupTrigger(((ModelElementNode) lastPathComponent).getModelElement(), m_tree, x, y);
            return;
         }
      }
      // Create a popup menu for this browser
      JMenuItem refreshMenuItem = new JMenuItem("Refresh",
         SwingHelper.getImageIcon("/toolbarButtonGraphics/general/Refresh16.gif"));
      refreshMenuItem.addActionListener(new ActionListener() {
         @Override
         public void actionPerformed(ActionEvent event) {
            refresh();
         }
      });
      JPopupMenu popupMenu = new JPopupMenu("Browser Menu");
      popupMenu.add(refreshMenuItem);
      popupMenu.show(m_tree, x, y);
   }

   /**
    * Processes a popup menu for the model element that was previously detected
    * to need a popup menu on the tree. This method only logs the trigger
    * unless overridden.
    * 
    * @param modelElement model element that detected the popup trigger
    * @param invoker component that invoked the popup and owner of popup menu
    * @param x column position of model element in pixels
    * @param y row position of model element in pixels
    */
   protected void processPopupTrigger(ModelElement modelElement, Component invoker, int x, int y) {
      LOGGER.fine("Popup triggered on: " + modelElement.getElementID());
   }


   /**
    * Add the browser (in an honorary panel) as a tab to the tabbed pane. This
    * tab will use the preferred browsable element for determining the tab
    * icon, tile, and tooltip.
    * <p>
    * Additionally, the tabbed browser is hooked up so that whenever the
    * preferred browsable element property changes that the tab gets updated as
    * well.
    * </p>
    * 
    * @param tabbedPane tabbed pane to which this browser gets added
    */
   public void addTab(final JTabbedPane tabbedPane) {
      if (tabbedPane == null) {
         throw new NullPointerException("Tabbed pane required");
      }
      tabbedPane.addTab(getTabTitle(), getTabIcon(), this, getTabToolTipText());
      tabbedPane.setSelectedComponent(this);
      // Add listener to preferred element so on editable/changed properties
      // changes the tab can be updated to reflect such changes
      final ModelElement modelElement = getPreferredElement();
      // This requires the root element to have a non-null preferred element, as do the tab title,
      // icon and tooltip getters.
      modelElement.addPropertyChangeListener(new PropertyChangeListener() {
         @Override
         public void propertyChange(PropertyChangeEvent event) {
            String propertyName = event.getPropertyName();
            if ((propertyName == "changedAnywhere") || (propertyName == "editable") ||
                  (propertyName == "elementID")) {
               int index = tabbedPane.indexOfComponent(ModelElementBrowser.this);
               // An index of -1 means this browser has left the pane. The listener then removes
               // itself, but only once one of these properties next changes.
               if (index >= 0) {
                  tabbedPane.setIconAt(index, getTabIcon());
                  tabbedPane.setTitleAt(index, getTabTitle());
                  tabbedPane.setToolTipTextAt(index, getTabToolTipText());
               } else {
                  // Remove property listener since model element is no longer
                  // associated with tabbed pane
                  modelElement.removePropertyChangeListener(this);
               }
            }
         }
      });
   }
   
   /**
    * Get the browser tab icon based on the preferred browsable element. The
    * changed icon is returned if the element is changed anywhere, otherwise
    * the non-editable icon is returned if the element is not editable. All
    * other cases return null.
    * 
    * @return tab icon or null
    * @see #getPreferredElement()
    * @see ModelElement#isChangedAnywhere()
    * @see ModelElement#isEditable()
    */
   public ImageIcon getTabIcon() {
      ModelElement modelElement = getPreferredElement();
      // The changed icon wins over the non-editable icon when both apply.
      if (modelElement.isChangedAnywhere()) {
         return SwingHelper.getImageIcon("/com/quavetix/images/Changed.gif");
      } else if (!modelElement.isEditable()) {
         return SwingHelper.getImageIcon("/com/quavetix/images/NonEditable.gif");
      }
      return null;
   }

   /**
    * Get the browser tab title (its element identifier) for the preferred
    * browsable element.
    * 
    * @return tab title
    * @see #getPreferredElement()
    * @see ModelElement#getElementID()
    */
   public String getTabTitle() {
      ModelElement modelElement = getPreferredElement();
      return modelElement.getElementID();
   }

   /**
    * Get the browser tab tooltip text for the preferred browsable element.
    * 
    * @return tab tooltip text
    * @see #getPreferredElement()
    * @see ModelElement#getQuotedElementID()
    */
   public String getTabToolTipText() {
      ModelElement modelElement = getPreferredElement();
      return "Browser for " + modelElement.getElementTypeName().toLowerCase() +
         ' ' + modelElement.getQuotedElementID();
   }

}
