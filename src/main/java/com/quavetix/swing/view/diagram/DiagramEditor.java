package com.quavetix.swing.view.diagram;

import com.quavetix.model.ModelElement;
import com.quavetix.model.NamedElement;
import com.quavetix.model.diagramming.Diagram;
import com.quavetix.model.diagramming.DiagramShape;
import com.quavetix.model.ooa.OOAName;
import com.quavetix.model.ooa.statemodel.EventDestination;
import com.quavetix.swing.FormPanel;
import com.quavetix.swing.OptionPaneHelper;
import com.quavetix.swing.SwingHelper;
import com.quavetix.swing.view.EditorMode;
import com.quavetix.swing.view.EditorViewFactory;
import com.quavetix.swing.view.ModelElementEditor;
import com.quavetix.swing.view.ViewCreationException;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * A view editor of a diagram element.  This handles the clicks on the shape
 * or link that was clicked.
 */
public class DiagramEditor<M extends Diagram>
    extends ModelElementEditor<M, DiagramView<M>>
{
    /**
     * A form for entering a name.
     */
    public static abstract class EnterNameForm
        extends FormPanel
        implements DocumentListener
    {
        /** The name text field. */
        private JTextField m_nameTextField;

        /**
         * Constructs an EnterNameForm.
         */
        protected EnterNameForm()
        {
            m_nameTextField = new JTextField(20);

            // Validation runs only on edits, so an empty field gets no error indication until the
            // user types.
            m_nameTextField.getDocument().addDocumentListener(this);

            addRow("Name:", m_nameTextField);
        }

        /**
         * Gets the name that was entered.
         *
         * @return The new name.
         */
        public OOAName getEnteredName()
        {
            return OOAName.valueOf(m_nameTextField.getText().trim());
        }

        /**
         * Checks if the name is valid.
         *
         * @param name The new name.
         * @return Whether or not the new name is valid.
         */
        public abstract boolean isNameValid(OOAName name);

        /**
         * Called when the name is updated to set the error indication if the
         * name is invalid.
         */
        protected void validateName()
        {
            indicateError(m_nameTextField, !isNameValid(getEnteredName()));
        }

        // implement DocumentListener

        public void insertUpdate(DocumentEvent e)
        {
            validateName();
        }

        public void removeUpdate(DocumentEvent e)
        {
            validateName();
        }

        public void changedUpdate(DocumentEvent e)
        {
        }

        /**
         * Shows a modal input dialog for the name form and returns the entered
         * name.
         *
         * @param title The title of the input dialog.
         * @param option The text for the OK option the user selects (default
         *      attached to Enter).
         * @return The new name or null if the user canceled.
         */
        public OOAName showInputDialog(String title, String option)
        {
            OOAName name = null;

            if (OptionPaneHelper.showConfirmOKCancelDialog(null, this, title,
                option, m_nameTextField))
            {
                OOAName enteredName = getEnteredName();

                // A name that fails isNameValid on OK returns null, the same result as cancelling.
                if (isNameValid(enteredName))
                {
                    name = enteredName;
                }
            }

            // Returns null both on cancel and on an invalid name, so callers cannot tell the two
            // apart.
            return name;
        }
    }

    /**
     * A form for entering a manual number.
     */
    public static abstract class ManualNumberForm
        extends FormPanel
        implements DocumentListener
    {
        /** The manual number text field. */
        private JTextField m_manualNumberTextField;

        /**
         * Constructs a ManualNumberForm.
         */
        protected ManualNumberForm()
        {
            this(0);
        }

        /**
         * Constructs a ManualNumberForm.
         *
         * @param initialNumber The initial manual number to enter. Set 0 to
         *      clear the field.
         */
        protected ManualNumberForm(int initialNumber)
        {
            m_manualNumberTextField = new JTextField(5);
            m_manualNumberTextField.setText(toNonZeroString(initialNumber));
            m_manualNumberTextField.getDocument().addDocumentListener(this);

            // The listener is added after setText, so the initial text fires no document event.
            // This explicit call sets the first error or warning state. It invokes the abstract
            // isNumberUnique and isNumberWithinRange from this constructor, before any subclass
            // field initializers have run, so overrides must not rely on their own fields being
            // set yet.
            updateManualNumberField();

            addRow("Manual Number:", m_manualNumberTextField);
        }

        /**
         * Gets the new manual number from the form.
         * @return The new manual number.  If the manual number entered is not
         *      numeric, then 0 is returned which is the same as clearing the
         *      manual number field.
         */
        public int getNewManualNumber()
        {
            int number;

            try
            {
                // Negative input such as "-3" parses and is returned as -3. Blank, non-numeric or
                // out-of-int-range text gives 0.
                number = Integer.parseInt(m_manualNumberTextField.getText().
                    trim());
            }
            catch (NumberFormatException exc)
            {
                // not numeric so number will be 0
                number = 0;
            }

            return number;
        }

        /**
         * Tells if the manual number entered is unique.
         *
         * @param number The manual number to validate.
         * @return Whether or not the manual number entered is unique.
         */
        public abstract boolean isNumberUnique(int number);

        /**
         * Tells if the manual number entered is within an optimum range.
         *
         * @param number The manual number to validate.
         * @return Whether or not the manual number entered is within an
         *      optimum range.
         */
        public abstract boolean isNumberWithinRange(int number);

        /**
         * Called when the manual number is updated to set the error or warning
         * indication depending on if the number is not unique or not within an
         * optimum range respectively.
         */
        protected void updateManualNumberField()
        {
            int manualNumber = getNewManualNumber();

            indicateErrorOrWarning(m_manualNumberTextField,
                !isNumberUnique(manualNumber),
                !isNumberWithinRange(manualNumber));
        }

        // implement DocumentListener

        public void insertUpdate(DocumentEvent e)
        {
            updateManualNumberField();
        }

        public void removeUpdate(DocumentEvent e)
        {
            updateManualNumberField();
        }

        public void changedUpdate(DocumentEvent e)
        {
        }

        /**
         * Shows a modal input dialog for the manual number form and returns
         * the entered manual number.
         *
         * @param title The title of the input dialog.
         * @param option The text for the OK option the user selects (default
         *      attached to Enter).
         * @return The new manual number or 0 if the user canceled.
         */
        public int showInputDialog(String title, String option)
        {
            int number = 0;

            if (OptionPaneHelper.showConfirmOKCancelDialog(null, this, title,
                option, m_manualNumberTextField))
            {
                int enteredNumber = getNewManualNumber();

                // Only uniqueness is enforced here. A number outside the optimum range is only a
                // warning and is still returned. A non-unique number returns 0, the same value as
                // cancel or a cleared field.
                if (isNumberUnique(enteredNumber))
                {
                    number = enteredNumber;
                }
            }

            // Returns 0 both on cancel and on a non-unique number, which callers treat like a
            // cleared manual number.
            return number;
        }

        /**
         * Gets the given number as a nonzero string or an empty String if 0.
         *
         * @param number The number to convert to a nonzero string.
         * @return The number as a string or an empty String if 0.
         */
        public String toNonZeroString(int number)
        {
            String text;

            // Zero and negative numbers both show as an empty field, so an initial negative number
            // is never displayed.
            if (number > 0)
            {
                text = Integer.toString(number);
            }
            else
            {
                text = "";
            }

            return text;
        }
    }

    /**
     * A form for selecting a named element.
     */
    public static class SelectElementForm<M extends NamedElement>
        extends FormPanel
    {
        /** The elements in the combo box. */
        private M[] m_elements;

        /** The element combo box. */
        private JComboBox m_elementComboBox;

        /**
         * Constructs a SelectElementForm.
         *
         * @param elements The elements to select from.
         * @param label The text for the label of the element combo box.
         */
        public SelectElementForm(M[] elements, String label)
        {
            if (elements == null)
            {
                throw new NullPointerException("Elements required");
            }
            if (label == null)
            {
                throw new NullPointerException("Label required");
            }

            m_elements = elements;

            // The combo box index is one more than the array index, because row 0 is the blank
            // "nothing selected" row.
            String[] elementItems = new String[elements.length + 1]; // one
                // more for an empty row to show nothing is selected
            elementItems[0] = ""; // an empty row to show nothing is selected
            for (int i = 0; i < elements.length; i++)
            {
                elementItems[i + 1] = elements[i].getName().
                    getOriginalText();
            }

            m_elementComboBox = new JComboBox(elementItems);
            // Lists longer than 20 entries scroll inside the popup.
            m_elementComboBox.setMaximumRowCount(20);
            m_elementComboBox.setEditable(false);

            addRow(label, m_elementComboBox);
        }

        /**
         * Gets the element that is selected in the combo box.
         *
         * @return The new Element.
         */
        public M getSelectedElement()
        {
            int selectedIndex = m_elementComboBox.getSelectedIndex();
            // Row 0 (blank) gives -1, and getSelectedIndex returns -1 when there is no selection,
            // giving -2. Both fall outside the check below and yield null.
            int i = selectedIndex - 1; // subtracted 1 because of empty row
            M element = null;

            if (i >= 0)
            {
                element = m_elements[i];
            }

            return element;
        }

        /**
         * Shows a modal input dialog for the form and returns the entered
         * element.
         *
         * @param title The title of the input dialog.
         * @param option The text for the OK option the user selects (default
         *      attached to Enter).
         * @return The element selected or null if the user canceled.
         */
        public M showInputDialog(String title, String option)
        {
            M element = null;

            if (OptionPaneHelper.showConfirmOKCancelDialog(null, this, title,
                option, m_elementComboBox))
            {
                M selectedElement = getSelectedElement();

                // Confirming with the blank row selected returns null, the same as cancelling.
                if (selectedElement != null)
                {
                    element = selectedElement;
                }
            }

            return element;
        }
    }

    /**
     * A form for selecting an event destination.
     */
    public static class SelectEventDestinationForm<M extends EventDestination>
        extends FormPanel
    {
        /** The elements in the combo box. */
        private M[] m_elements;

        /** The element combo box. */
        private JComboBox m_elementComboBox;

        /**
         * Constructs a SelectEventDestinationForm.
         *
         * @param elements The elements to select from.
         * @param label The text for the label of the element combo box.
         */
        public SelectEventDestinationForm(M[] elements, String label)
        {
            if (elements == null)
            {
                throw new NullPointerException("Elements required");
            }
            if (label == null)
            {
                throw new NullPointerException("Label required");
            }

            m_elements = elements;

            String[] elementItems = new String[elements.length + 1]; // one
                // more for an empty row to show nothing is selected
            elementItems[0] = ""; // an empty row to show nothing is selected
            for (int i = 0; i < elements.length; i++)
            {
                // Unlike SelectElementForm, the items are the destinations' HTML names, so the
                // combo box renders them as HTML.
                elementItems[i + 1] = elements[i].getHTMLName();
            }

            m_elementComboBox = new JComboBox(elementItems);
            m_elementComboBox.setMaximumRowCount(20);
            m_elementComboBox.setEditable(false);

            addRow(label, m_elementComboBox);
        }

        /**
         * Gets the element that is selected in the combo box.
         *
         * @return The new Element.
         */
        public M getSelectedElement()
        {
            int selectedIndex = m_elementComboBox.getSelectedIndex();
            // Same one-row offset as SelectElementForm: blank row or no selection yields null.
            int i = selectedIndex - 1; // subtracted 1 because of empty row
            M element = null;

            if (i >= 0)
            {
                element = m_elements[i];
            }

            return element;
        }

        /**
         * Shows a modal input dialog for the form and returns the entered
         * element.
         *
         * @param title The title of the input dialog.
         * @param option The text for the OK option the user selects (default
         *      attached to Enter).
         * @return The element selected or null if the user canceled.
         */
        public M showInputDialog(String title, String option)
        {
            M element = null;

            if (OptionPaneHelper.showConfirmOKCancelDialog(null, this, title,
                option, m_elementComboBox))
            {
                M selectedElement = getSelectedElement();

                if (selectedElement != null)
                {
                    element = selectedElement;
                }
            }

            return element;
        }
    }

    /**
     * Action for zooming to a fit window or zooming to the actual size after
     * zooming in or out.
     */
    public class ZoomToAction
        extends AbstractAction
        implements PropertyChangeListener
    {
        /**
         * Constructs a ZoomToAction.
         */
        public ZoomToAction()
        {
            putValue(AbstractAction.SMALL_ICON, SwingHelper.getImageIcon(
                "/toolbarButtonGraphics/general/Zoom16.gif"));
            ((DiagramView)getView()).addPropertyChangeListener(this);

            // Sets the tooltip for the current zoom. Later changes arrive through the "zoom"
            // property listener registered above.
            updateShortDescription();
        }

        /**
         * Updates the short description based on the zoom.
         */
        public void updateShortDescription()
        {
            String description;

            // The tooltip describes the action that the next click performs, which is the opposite
            // of the current state.
            if (((DiagramView)getView()).isActualSize())
            {
                description = "Zoom To Fit Window";
            }
            else
            {
                description = "Zoom To Actual Size";
            }

            putValue(AbstractAction.SHORT_DESCRIPTION, description);
        }

        public void actionPerformed(ActionEvent e)
        {
            DiagramView view = (DiagramView)getView();

            // Toggles between the two zoom states, matching the tooltip set in
            // updateShortDescription.
            if (view.isActualSize())
            {
                view.zoomToFitWindow();
            }
            else
            {
                view.zoomToActualSize();
            }

            // Returns keyboard focus to the diagram after a toolbar button click has taken it.
            view.requestFocusInWindow();
        }

        // implement PropertyChangeListener

        public void propertyChange(PropertyChangeEvent e)
        {
            String propertyName = e.getPropertyName();

            if (propertyName == "zoom")
            {
                updateShortDescription();
            }
        }
    }

    /**
     * Action for zooming in.
     */
    public class ZoomInAction
        extends AbstractAction
        implements PropertyChangeListener
    {
        /**
         * Constructs a ZoomInAction.
         */
        public ZoomInAction()
        {
            putValue(AbstractAction.SMALL_ICON, SwingHelper.getImageIcon(
                "/toolbarButtonGraphics/general/ZoomIn16.gif"));
            ((DiagramView)getView()).addPropertyChangeListener(this);

            updateShortDescription();
        }

        /**
         * Updates the short description based on the zoom in percent.
         */
        public void updateShortDescription()
        {
            DiagramView view = (DiagramView)getView();
            // The tooltip shows both the current zoom and the level the next zoom in would reach.
            // It is rebuilt on every zoom change.
            String description = "Zoom In (from " + view.getZoom() +
                "% to " + view.getZoomIn() + "%)";

            putValue(AbstractAction.SHORT_DESCRIPTION, description);
        }

        public void actionPerformed(ActionEvent e)
        {
            DiagramView view = (DiagramView)getView();

            view.zoomIn();
            view.requestFocusInWindow();
        }

        // implement PropertyChangeListener

        public void propertyChange(PropertyChangeEvent e)
        {
            String propertyName = e.getPropertyName();

            if (propertyName == "zoom")
            {
                updateShortDescription();
            }
        }
    }

    /**
     * Action for zooming out.
     */
    public class ZoomOutAction
        extends AbstractAction
        implements PropertyChangeListener
    {
        /**
         * Constructs a ZoomOutAction.
         */
        public ZoomOutAction()
        {
            putValue(AbstractAction.SMALL_ICON, SwingHelper.getImageIcon(
                "/toolbarButtonGraphics/general/ZoomOut16.gif"));
            ((DiagramView)getView()).addPropertyChangeListener(this);

            // The enabled state and the description are both set once here. After that they change
            // only through propertyChange.
            updateEnabled();
            updateShortDescription();
        }

        /**
         * Updates the enabled state based on the font size.
         */
        public void updateEnabled()
        {
            // Zooming out is disabled once the view font is at size 1 or smaller. This is
            // re-evaluated on every "font" property change.
            setEnabled(getView().getFont().getSize() > 1);
        }

        /**
         * Updates the short description based on the zoom out percent.
         */
        public void updateShortDescription()
        {
            DiagramView view = (DiagramView)getView();
            String description = "Zoom Out (from " + view.getZoom() +
                "% to " + view.getZoomOut() + "%)";

            putValue(AbstractAction.SHORT_DESCRIPTION, description);
        }

        public void actionPerformed(ActionEvent e)
        {
            DiagramView view = (DiagramView)getView();

            view.zoomOut();
            view.requestFocusInWindow();
        }

        // implement PropertyChangeListener

        public void propertyChange(PropertyChangeEvent e)
        {
            String propertyName = e.getPropertyName();

            if (propertyName.equals("font"))
            {
                updateEnabled();
            }
            else if (propertyName == "zoom")
            {
                updateShortDescription();
            }
        }
    }

    /**
     * Constructs a DiagramEditor.
     *
     * @param factory The factory that creates this view.
     * @param modelElement The element to view.
     * @param mode The editor mode.
     */
    public DiagramEditor(EditorViewFactory factory, M modelElement,
        EditorMode mode)
        throws ViewCreationException
    {
        super(factory, modelElement, mode);

        // Create a tool bar for the editor with tool bar actions.
        final DiagramView view = (DiagramView)getView();
        final JToolBar toolBar = new JToolBar(JToolBar.VERTICAL);

        // prevent the tool bar from becoming a floating palette
        toolBar.setFloatable(false);

        // Zoom actions come first, followed by any view-specific actions. Each zoom action
        // registers itself as a listener on the view when it is constructed.
        toolBar.add(new ZoomToAction());
        toolBar.add(new ZoomInAction());
        toolBar.add(new ZoomOutAction());

        Action[] actions = view.getToolBarActions();

        // The separator is added only when the view contributes actions, so the zoom buttons never
        // end with a dangling separator.
        if (actions.length > 0)
        {
            // Add the actions.
            toolBar.addSeparator();

            for (Action action : view.getToolBarActions())
            {
                toolBar.add(action);
            }
        }
        // The toolbar sits to the west, which suits its vertical orientation.
        add(toolBar, BorderLayout.WEST);

        // Give the view focus.
        view.requestFocusInWindow();

        // When the editor is first shown, scroll the view to the preferred
        // shape view if the diagram view is in a viewport.
        addComponentListener(new ComponentAdapter()
        {
            public void componentShown(ComponentEvent e)
            {
                // Only show once when the component is shown.
                removeComponentListener(this);

                // Show the editor such that the preferred shape is in the
                // middle of the viewport.
                final Container parent = view.getParent();
                DiagramView.ShapeView shapeView =
                    view.getPreferredShapeView();

                // Nothing is scrolled when the view is not directly inside a viewport or has no
                // preferred shape view.
                if (parent instanceof JViewport && shapeView != null)
                {
                    // Calculate the rectangle that scroll the shape view to
                    // the middle of the viewport.
                    final Rectangle viewRectangle =
                        ((JViewport)parent).getViewRect();
                    DiagramShape shape = shapeView.getShape();

                    // Centres the shape horizontally and clamps at the left edge. For example,
                    // with a viewport 400 wide and a shape at x 500, 100 wide, x becomes 500 -
                    // (400 - 100) / 2 = 350. A shape at x 50 would give -100, which is clamped to
                    // 0.
                    viewRectangle.x = Math.max(shape.getX() -
                        (viewRectangle.width - shape.getWidth()) / 2, 0);
                    // Same centring vertically. For example, with a viewport 300 high and a shape
                    // at y 20, 60 high, y becomes 20 - 120 = -100, which is clamped to 0, so
                    // shapes near the top leave the view at its top.
                    viewRectangle.y = Math.max(shape.getY() -
                        (viewRectangle.height - shape.getHeight()) / 2, 0);

                    // Scroll the view so that the rectangle is within the
                    // visible region if possible. This code is queued so that
                    // it occurs after the view's size have been set.
                    SwingUtilities.invokeLater(new Runnable()
                    {
                        public void run()
                        {
                            view.scrollRectToVisible(viewRectangle);
                        }
                    });
                }
            }
        });
    }

    /**
     * Creates the view that contains the content of this editor.
     *
     * @param modelElement The model element to view.
     * @param mode The editor mode.
     * @return The new view.
     */
    public DiagramView<M> createView(M modelElement, EditorMode mode)
        throws ViewCreationException
    {
        return getFactory().createDiagramView(modelElement, mode);
    }

    /**
     * Process a single click.
     *
     * @param invoker The component that was clicked.
     * @param x The x co-ordinate of the component that was clicked.
     * @param y The y co-ordinate of the component that was clicked.
     */
    protected void processSingleClick(Component invoker, int x, int y)
    {
        ModelElement element = null;
        DiagramView view = (DiagramView)getView();

        // Clicks reported by any component other than the diagram view are ignored for single
        // clicks.
        if (invoker == view)
        {
            // getComponentAt returns the view itself when no child is at the point, so a click on
            // empty background resolves to the diagram's own model element. A point outside the
            // view gives null and is ignored.
            Component component = view.getComponentAt(x, y);

            if (component instanceof DiagramView)
            {
                element = ((DiagramView)component).getModelElement();
            }
            else if (component instanceof DiagramView.ShapeView)
            {
                element = ((DiagramView.ShapeView)component).getShape();
            }
            else if (component instanceof DiagramView.PointView)
            {
                // A point view resolves to the link that owns it, so a click on any point of a
                // link acts on the whole link.
                element = ((DiagramView.PointView)component).getLinkView().
                    getLink();
            }
        }

        if (element != null)
        {
            // Delegates to the element-based overload, which is reached only when a shape, link or
            // diagram was resolved.
            processSingleClick(element);
        }
    }

    /**
     * Process a double click.
     *
     * @param invoker The component that was double clicked.
     * @param x The x co-ordinate of the component that was double clicked.
     * @param y The y co-ordinate of the component that was double clicked.
     */
    protected void processDoubleClick(Component invoker, int x, int y)
    {
        ModelElement element = null;
        DiagramView view = (DiagramView)getView();

        // As with single clicks, only double clicks on the diagram view itself are mapped to an
        // element.
        if (invoker == view)
        {
            Component component = view.getComponentAt(x, y);

            if (component instanceof DiagramView)
            {
                element = ((DiagramView)component).getModelElement();
            }
            else if (component instanceof DiagramView.ShapeView)
            {
                element = ((DiagramView.ShapeView)component).getShape();
            }
            else if (component instanceof DiagramView.PointView)
            {
                element = ((DiagramView.PointView)component).getLinkView().
                    getLink();
            }
        }

        if (element != null)
        {
            processDoubleClick(element);
        }
    }

    /**
     * Process the condition that the pop-up trigger occurred.
     *
     * @param invoker The component that brought up a popup menu.
     * @param x The x co-ordinate of the component that brought up a popup menu.
     * @param y The y co-ordinate of the component that brought up a popup menu.
     */
    protected void processPopupTrigger(Component invoker, int x, int y)
    {
        ModelElement element = null;

        DiagramView view = (DiagramView)getView();
        if (invoker == view)
        {
            Component component = view.getComponentAt(x, y);

            if (component instanceof DiagramView)
            {
                element = ((DiagramView)component).getModelElement();
            }
            else if (component instanceof DiagramView.ShapeView)
            {
                element = ((DiagramView.ShapeView)component).getShape();
            }
            else if (component instanceof DiagramView.PointView)
            {
                element = ((DiagramView.PointView)component).getLinkView().
                    getLink();
            }
        }
        else // the editor's own model element
        {
            element = getModelElement();
        }

        if (element != null)
        {
            // Passes the invoker and coordinates through so the popup menu can be placed where it
            // was triggered.
            processPopupTrigger(element, invoker, x, y);
        }
    }
}
