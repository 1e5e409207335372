package com.quavetix.swing.view.form;

import com.quavetix.model.AbstractNamedElement;
import com.quavetix.model.ooa.OOAName;
import com.quavetix.swing.FormPanel;
import com.quavetix.util.GenericsHelper;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Show form rows to view and edit multiple model elements.
 */
public abstract class ElementListRows<T extends AbstractNamedElement> implements Serializable 
{
    // Constants
    
    protected static final String EDIT_BUTTON = "Edit";
    protected static final String APPLY_BUTTON = "Apply";
    protected static final String NEW_BUTTON = "New";
    protected static final String CREATE_BUTTON = "Create";
    protected static final String DELETE_BUTTON = "Delete";
    protected static final String CANCEL_BUTTON = "Cancel";
    protected static final String SORT_BUTTON = "Sort";
    protected static final String UP_BUTTON = "Up";
    protected static final String DOWN_BUTTON = "Down";
    
    /**
     * Pairs a model element (null for one created in this form) with pending name and description
     * edits, so nothing reaches the model until applyChanges.
     */
    public static class ListElement<T extends AbstractNamedElement> implements Serializable, Comparable<ListElement<T>>
    {
        /** Model element or null if none. */
        private T m_modelElement;
        
        /** New name, never null. */
        private String m_newName;
        
        /** New description, never null. */
        private String m_newDescription;

        /**
         * Construct list element for namedelement.
         * 
         * @param namedElement is element
         */
        public ListElement(T namedElement)
        {
            if (namedElement == null)
            {
                throw new NullPointerException("Named element required");
            }
            
            m_modelElement = namedElement;
            // The edit fields start as copies of the element's current name and preferred text, so
            // isChanged returns false until the user edits.
            setNewName(namedElement.getName().getOriginalText());
            setNewDescription(namedElement.getPreferredTextElement().getText());
        }

        /**
         * Construct list element for new name and description.
         * 
         * @param newName is new name
         * @param newDescription is new description
         */
        public ListElement(String newName, String newDescription)
        {
            m_modelElement = null;
            setNewName(newName);
            setNewDescription(newDescription);
        }

        /**
         * Get model element or null if none.
         * 
         * @return model element
         */
        public T getModelElement()
        {
            return m_modelElement;
        }

        /**
         * Get new name, never null.
         * 
         * @return new name
         */
        public String getNewName()
        {
            return m_newName;
        }

        /**
         * Set new name to newName.
         * 
         * @param newName is new name, never null
         */
        public void setNewName(String newName)
        {
            if (newName == null)
            {
                throw new NullPointerException("New name required");
            }
            m_newName = newName;
        }

        /**
         * Get new description, never null.
         * 
         * @return new description
         */
        public String getNewDescription()
        {
            return m_newDescription;
        }

        /**
         * Set new description to newDescription.
         * 
         * @param newDescription is new description, never null
         */
        public void setNewDescription(String newDescription)
        {
            if (newDescription == null)
            {
                throw new NullPointerException("New description required");
            }
            m_newDescription = newDescription;
        }

        /**
         * Test if value is changed from namedElement.
         * 
         * @param namedElement is named element to compare
         * 
         * @return true if changed, false if unchanged
         */
        public boolean isChanged(AbstractNamedElement namedElement)
        {
            // Compares by identity first, so a row holding another element object counts as
            // changed even when the name and text are equal. A row whose model element is null
            // differs from any non-null element.
            return ((m_modelElement != namedElement) ||
                    (!m_newName.equals(namedElement.getName().getOriginalText())) ||
                    (!m_newDescription.equals(namedElement.getPreferredTextElement().getText())));
        }
        
        @Override
        public int compareTo(ListElement<T> listElement)
        {
            // Uses String.compareTo, which is case-sensitive, so "Zebra" sorts before "apple".
            return m_newName.compareTo(listElement.getNewName());
        }
        
        @Override
        public String toString()
        {
            // JList shows each row through toString, so the list displays the pending name rather
            // than the model name.
            return m_newName;
        }
    }

    /**
     * The default branch of every switch on this enum throws, so a new constant must get a case in
     * each switch.
     */
    public enum ListState
    {
        /** Editable. */
        EDITABLE,
        
        /** Editing an existing element. */
        EDITING_ELEMENT,
        
        /** Creating a new element. */
        CREATING_ELEMENT,
        
        /** Not editable. */
        NON_EDITABLE
    }
    
    // Attributes
    
    /** List elements, never null. */
    private List<ListElement<T>> m_listElementList;
    
    /** List element list model, never null. */
    private DefaultListModel m_listElementListModel;
    
    /** Elements selection list, never null. */
    private JList m_elementList;
    
    /** Edit or apply button, never null. */
    private JButton m_editOrApplyButton;
    
    /** New or create button, never null. */
    private JButton m_newOrCreateButton;
    
    /** Delete or cancel button, never null. */
    private JButton m_deleteOrCancelButton;
    
    /** Sort button, never null. */
    private JButton m_sortButton;
    
    /** Up button, never null. */
    private JButton m_upButton;
    
    /** Down button, never null. */
    private JButton m_downButton;
    
    /** Name text field, never null. */
    private JTextField m_nameTextField;
    
    /** Description text area, never null. */
    private JTextArea m_descriptionTextArea;

    /** Current state, never null. */
    private ListState m_currentState;
    
    /**
     * Construct elements rows for list of modelElements.
     *   
     * @param formPanel to hold form
     * @param modelElements is array of model elements to show
     */
    public ElementListRows(FormPanel formPanel, T[] modelElements)
    {
        if (modelElements == null)
        {
            throw new NullPointerException("Model elements required");
        }

        // Generate list elements and list in form panel
        
        m_listElementList = new ArrayList<ListElement<T>>();
        // The list and the model always hold the same rows in the same order. Change them only
        // through addListElement, setListElement, removeListElement and clearListElements, which
        // update both.
        m_listElementListModel = new DefaultListModel();
        
        for (T element : modelElements)
        {
            addListElement(new ListElement<T>(element));
        }
        
        m_elementList = new JList(m_listElementListModel);
        m_elementList.addListSelectionListener(new ListSelectionListener()
        {
            @Override
            public void valueChanged(ListSelectionEvent event)
            {
                ListState currentState;
                int selectedIndex;
                ListElement<T> selectedElement;

                currentState = m_currentState;
                // While editing or creating, the list is disabled and the fields hold the user's
                // input. Refreshing them here would overwrite that input, so those states ignore
                // selection events.
                switch (currentState)
                {
                case EDITABLE:  // fall through
                case NON_EDITABLE:
                    selectedIndex = m_elementList.getSelectedIndex();
                    // Clearing the selection, for example after a delete or clear, leaves index -1
                    // and the fields are emptied.
                    if (selectedIndex >= 0)
                    {
                        selectedElement = getListElement(selectedIndex);
                        m_nameTextField.setText(selectedElement.getNewName());
                        m_descriptionTextArea.setText(selectedElement.getNewDescription());
                    }
                    else
                    {
                        m_nameTextField.setText("");
                        m_descriptionTextArea.setText("");
                    }
                    updateComponents();
                    break;
                    
                case EDITING_ELEMENT: // fall through
                case CREATING_ELEMENT:
                    break;
                    
                default:
                    throw new Error("Case required for " + currentState);
                }
            }
        });

        // Add buttons for controls
        
        m_editOrApplyButton = new JButton(EDIT_BUTTON);
        m_editOrApplyButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent event)
            {
                ListState currentState;
                int selectedIndex;
                ListElement<T> listElement;

                selectedIndex = m_elementList.getSelectedIndex();
                // With no selection the button does nothing in any state. While editing, the list
                // is disabled, so the row being applied stays selected.
                if (selectedIndex >= 0)
                {
                    currentState = m_currentState;
                    listElement = getListElement(selectedIndex);
                    
                    switch (currentState)
                    {
                    case EDITABLE:
                        // Start editing
                        m_nameTextField.setText(listElement.getNewName());
                        m_descriptionTextArea.setText(listElement.getNewDescription());
                        m_currentState = ListState.EDITING_ELEMENT;
                        updateComponents();
                        break;
                        
                    case NON_EDITABLE: // fall through
                    case CREATING_ELEMENT:
                        break;
                        
                    case EDITING_ELEMENT:
                        // Finish editing
                        listElement.setNewName(getNewName());
                        listElement.setNewDescription(getNewDescription());
                        // The row is changed in place. Setting the same object again makes the
                        // list model report a change so the JList repaints the new name.
                        setListElement(selectedIndex, listElement);
                        listElementsChanged();
                        
                        // Return to editable
                        cancelEditingOrCreating();
                        break;
                        
                    default:
                        throw new Error("Case required for " + currentState);
                    }
                }
            }
        });
        
        m_newOrCreateButton = new JButton(NEW_BUTTON);
        m_newOrCreateButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent event)
            {
                ListState currentState;
                ListElement<T> listElement;

                currentState = m_currentState;
                switch (currentState)
                {
                case EDITABLE:
                    // Start creating new element
                    m_nameTextField.setText("");
                    m_descriptionTextArea.setText("");
                    m_currentState = ListState.CREATING_ELEMENT;
                    updateComponents();
                    break;
                    
                case NON_EDITABLE: // fall through
                case EDITING_ELEMENT:
                    break;
                    
                case CREATING_ELEMENT:
                    // Finish creating new element
                    listElement = new ListElement<T>(getNewName(), getNewDescription());
                    addListElement(listElement);
                    listElementsChanged();
                    
                    // Return to editable
                    cancelEditingOrCreating();
                    break;
                    
                default:
                    throw new Error("Case required for " + currentState);
                }
            }
        });
        
        m_deleteOrCancelButton = new JButton(DELETE_BUTTON);
        m_deleteOrCancelButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent event)
            {
                ListState currentState;
                int selectedIndex;

                currentState = m_currentState;
                switch (currentState)
                {
                case EDITABLE:
                    selectedIndex = m_elementList.getSelectedIndex();
                    if (selectedIndex >= 0)
                    {
                        // Does not check canDelete. The button is disabled when canDelete returns
                        // false, so that check happens in updateComponents.
                        removeListElement(selectedIndex);
                        listElementsChanged();
                    }
                    
                    updateComponents();
                    break;
                    
                case NON_EDITABLE:
                    break;
                    
                case EDITING_ELEMENT: // fall through
                case CREATING_ELEMENT:
                    cancelEditingOrCreating();
                    break;
                    
                default:
                    throw new Error("Case required for " + currentState);
                }
            }
        });
        
        m_sortButton = new JButton(SORT_BUTTON);
        m_sortButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent event)
            {
                int length;
                ListElement<T>[] listElements;
                Object selectedValue;
                
                length = getListElementCount();
                // getListElement(0) below needs at least one row, so an empty list is skipped.
                if (length > 0)
                {
                    // Sort list elements
                    selectedValue = m_elementList.getSelectedValue();
                    listElements = m_listElementList.toArray(GenericsHelper.<ListElement<T>>newArray(getListElement(0), length));
                    // Arrays.sort on objects is stable, so rows with equal names keep their
                    // relative order.
                    Arrays.sort(listElements);
                    for (int i = 0; i < listElements.length; i++)
                    {
                        // Only positions whose row moved are written back, which limits model
                        // change events to rows that changed.
                        if (getListElement(i) != listElements[i])
                        {
                            setListElement(i, listElements[i]);
                        }
                    }
                    
                    // Keep the previously selected row selected at its new position
                    if (selectedValue != null)
                    {
                        m_elementList.setSelectedValue(selectedValue, true);
                    }
                    
                    // Notify change of list elements order
                    listElementsChanged();
                }
            }
        });
        
        m_upButton = new JButton(UP_BUTTON);
        m_upButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent event)
            {
                int selectedIndex;
                ListElement<T> swapElement;
                
                selectedIndex = m_elementList.getSelectedIndex();
                // Excludes both no selection (-1) and the first row, which has no predecessor.
                if (selectedIndex > 0)
                {
                    // Swap selected with previous
                    swapElement = getListElement(selectedIndex - 1);
                    setListElement(selectedIndex - 1, getListElement(selectedIndex));
                    setListElement(selectedIndex, swapElement);
                    
                    // Select previous
                    m_elementList.setSelectedIndex(selectedIndex - 1);
                    
                    // Notify change of list elements order
                    listElementsChanged();
                }
            }
        });

        m_downButton = new JButton(DOWN_BUTTON);
        m_downButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent event)
            {
                int selectedIndex;
                ListElement<T> swapElement;
                
                selectedIndex = m_elementList.getSelectedIndex();
                // With three rows, index 2 is last and cannot move down; -1 means no selection.
                if ((selectedIndex >= 0) && (selectedIndex < getListElementCount() - 1))
                {
                    // Swap selected with next
                    swapElement = getListElement(selectedIndex + 1);
                    setListElement(selectedIndex + 1, getListElement(selectedIndex));
                    setListElement(selectedIndex, swapElement);
                    
                    // Select next
                    m_elementList.setSelectedIndex(selectedIndex + 1);
                    
                    // Notify change of list elements order
                    listElementsChanged();
                }
            }
        });
        
        // Add text controls to edit elements
        
        m_nameTextField = new JTextField();
        // Each keystroke in the name field rechecks name validity, so Apply and Create are enabled
        // only for a non-empty, unique name. The description has no listener because it does not
        // affect button state.
        m_nameTextField.getDocument().addDocumentListener(new DocumentListener()
        {
            @Override
            public void insertUpdate(DocumentEvent event)
            {
                updateComponents();
            }
            
            @Override
            public void removeUpdate(DocumentEvent event)
            {
                updateComponents();
            }
            
            @Override
            public void changedUpdate(DocumentEvent event)
            {
                updateComponents();
            }
        });
        
        m_descriptionTextArea = new JTextArea(1, 0);
        
        // Indicate start in editable state
        
        m_currentState = ListState.EDITABLE;
        // Must run last, because it reads every component created above.
        updateComponents();
    }
    
    /**
     * Get number of list elements.
     * 
     * @return number of list elements
     */
    public int getListElementCount()
    {
        return m_listElementList.size();
    }
    
    /**
     * Get list element at index.
     * 
     * @param index is index of list element
     * 
     * @return list element
     * @throws IndexOutOfBoundsException if invalid index
     */
    protected ListElement<T> getListElement(int index)
    {
        return m_listElementList.get(index);
    }
    
    /**
     * Set list element at index to listElement.
     * 
     * @param index is index of list element
     * @param listElement is list element, never null
     * 
     * @throws IndexOutOfBoundsException if invalid index
     */
    protected void setListElement(int index, ListElement<T> listElement)
    {
        m_listElementList.set(index, listElement);
        // Writing to the model fires list data events that repaint the JList and can change its
        // selection.
        m_listElementListModel.set(index, listElement);
    }
    
    /**
     * Add list element as last in list
     * 
     * @param listElement is list element, never null
     */
    protected void addListElement(ListElement<T> listElement)
    {
        m_listElementList.add(listElement);
        m_listElementListModel.addElement(listElement);
    }
    
    /**
     * Remove list element at index.
     * 
     * @param index is index of list element
     * 
     * @throws IndexOutOfBoundsException if invalid index
     */
    protected void removeListElement(int index)
    {
        m_listElementList.remove(index);
        m_listElementListModel.remove(index);
    }
    
    /**
     * Clear list elements.
     */
    protected void clearListElements()
    {
        m_listElementList.clear();
        m_listElementListModel.clear();
    }
    
    /**
     * Notified when list elements change.
     */
    public abstract void listElementsChanged();
    
    /**
     * Update specific components.
     */
    public void updateComponents()
    {
        ListState currentState;
        int selectedIndex;
        int length;
        
        currentState = m_currentState;
        selectedIndex = m_elementList.getSelectedIndex();
        length = getListElementCount();
        
        switch (currentState)
        {
        case EDITABLE:
            m_elementList.setEnabled(true);
            m_nameTextField.setEditable(false);
            m_descriptionTextArea.setEditable(false);
            
            m_editOrApplyButton.setText(EDIT_BUTTON);
            // Edit needs a selected row. Sort needs at least one row. Up and Down follow the same
            // bounds as their handlers.
            m_editOrApplyButton.setEnabled(selectedIndex >= 0);
            m_newOrCreateButton.setText(NEW_BUTTON);
            m_newOrCreateButton.setEnabled(true);
            m_deleteOrCancelButton.setText(DELETE_BUTTON);
            m_deleteOrCancelButton.setEnabled((selectedIndex >= 0) && canDelete());
            m_sortButton.setEnabled(length > 0);
            m_upButton.setEnabled(selectedIndex > 0);
            m_downButton.setEnabled((selectedIndex >= 0) && (selectedIndex < length - 1));
            break;
            
        case NON_EDITABLE:
            // A non-editable list can still be browsed. Selecting a row shows its values in the
            // read-only fields.
            m_elementList.setEnabled(true);
            m_nameTextField.setEditable(false);
            m_descriptionTextArea.setEditable(false);
            
            m_editOrApplyButton.setText(EDIT_BUTTON);
            m_editOrApplyButton.setEnabled(false);
            m_newOrCreateButton.setText(NEW_BUTTON);
            m_newOrCreateButton.setEnabled(false);
            m_deleteOrCancelButton.setText(DELETE_BUTTON);
            m_deleteOrCancelButton.setEnabled(false);
            m_sortButton.setEnabled(false);
            m_upButton.setEnabled(false);
            m_downButton.setEnabled(false);
            break;
            
        case EDITING_ELEMENT:
            m_elementList.setEnabled(false);
            m_nameTextField.setEditable(true);
            m_descriptionTextArea.setEditable(true);
            
            m_editOrApplyButton.setText(APPLY_BUTTON);
            // The row being edited is skipped, so keeping its current name is allowed.
            m_editOrApplyButton.setEnabled(isNewNameValid(selectedIndex));
            m_newOrCreateButton.setText(NEW_BUTTON);
            m_newOrCreateButton.setEnabled(false);
            m_deleteOrCancelButton.setText(CANCEL_BUTTON);
            m_deleteOrCancelButton.setEnabled(true);
            m_sortButton.setEnabled(false);
            m_upButton.setEnabled(false);
            m_downButton.setEnabled(false);
            break;
            
        case CREATING_ELEMENT:
            m_elementList.setEnabled(false);
            m_nameTextField.setEditable(true);
            m_descriptionTextArea.setEditable(true);

            m_editOrApplyButton.setText(EDIT_BUTTON);
            m_editOrApplyButton.setEnabled(false);
            m_newOrCreateButton.setText(CREATE_BUTTON);
            // -1 matches no row, so the new name must differ from every existing name.
            m_newOrCreateButton.setEnabled(isNewNameValid(-1));
            m_deleteOrCancelButton.setText(CANCEL_BUTTON);
            m_deleteOrCancelButton.setEnabled(true);
            m_sortButton.setEnabled(false);
            m_upButton.setEnabled(false);
            m_downButton.setEnabled(false);
            break;
            
            default:
                throw new Error("Case required for " + currentState);
        }
    }
    
    /**
     * Cancel out of any editing or creating in progress.
     */
    public void cancelEditingOrCreating()
    {
        // Clearing the fields fires document events that call updateComponents with the old state.
        // The final call below sets the buttons for EDITABLE.
        m_nameTextField.setText("");
        m_descriptionTextArea.setText("");
        m_currentState = ListState.EDITABLE;
        updateComponents();
    }
    
    /**
     * Add rows to form panel.
     * 
     * @param formPanel to hold form
     * @param labelText is text for label which groups elements
     */
    public void addRows(FormPanel formPanel, String labelText)
    {
        FormPanel listPanel;
        FormPanel controls;
        
        if (formPanel == null)
        {
            throw new NullPointerException("Form panel required");
        }
        if (labelText == null)
        {
            throw new NullPointerException("Label text required");
        }
        
        listPanel = new FormPanel();
        // The list gets weight 1.0, and the description area 0.0 below.
        listPanel.addFilledRows(m_elementList, 1.0);
        listPanel.addFilledRow("Name:", m_nameTextField);
        listPanel.addRow("Description:");
        listPanel.addFilledRows(m_descriptionTextArea, 0.0);
        
        controls = new FormPanel();
        controls.addFilledRow(m_editOrApplyButton);
        controls.addFilledRow(m_newOrCreateButton);
        controls.addFilledRow(m_deleteOrCancelButton);
        controls.addFilledRow(m_sortButton);
        controls.addFilledRow(m_upButton);
        controls.addFilledRow(m_downButton);
        
        formPanel.addFilledRows(labelText, 0.0, listPanel, controls);
    }
    
    /**
     * Get current new names, never null.
     * 
     * @return new names
     */
    public String[] getNewNames()
    {
        int length;
        String[] newNames;
        
        length = getListElementCount();
        newNames = new String[length];
        for (int i = 0; i < length; i++)
        {
            // A snapshot in list order. Later edits to the rows do not change the returned array.
            newNames[i] = getListElement(i).getNewName();
        }
        
        return newNames;
    }
    
    /**
     * Get new name displayed, trimmed and never null.
     * 
     * @return new name
     */
    public String getNewName()
    {
        // The name is trimmed, so "  Foo " is stored and checked for duplicates as "Foo". The
        // description is not trimmed.
        return m_nameTextField.getText().trim();
    }

    /**
     * Test if new name is valid.
     * 
     * @param ignoredIndex is index of name to ignore
     * 
     * @return true if valid new name, false if invalid
     */
    public boolean isNewNameValid(int ignoredIndex)
    {
        String newName;

        newName = getNewName();
        // An empty or all-whitespace name is invalid.
        if (newName.length() == 0)
        {
            return false;
        }
        
        for (int i = 0; i < getListElementCount(); i++)
        {
            // Compares against the stored pending names, not the model names, so names edited but
            // not yet applied count as taken.
            if ((i != ignoredIndex) && (newName.equals(getListElement(i).getNewName())))
            {
                return false;
            }
        }
        
        return true;
    }
    
    /**
     * Get new description displayed, never null.
     * 
     * @return new description
     */
    public String getNewDescription()
    {
        return m_descriptionTextArea.getText();
    }
    
    /**
     * Test if value is changed from namedElements.
     * 
     * @param namedElements is array of named elements to compare
     * 
     * @return true if changed, false if unchanged
     */
    public boolean isChanged(AbstractNamedElement[] namedElements)
    {
        int length;

        if (namedElements == null)
        {
            throw new NullPointerException("Named elements required");
        }
        
        length = getListElementCount();
        // The comparison is by position, so reordering rows or adding or deleting one counts as a
        // change.
        if (length != namedElements.length)
        {
            return true;
        }
        
        for (int i = 0; i < length; i++)
        {
            if (getListElement(i).isChanged(namedElements[i]))
            {
                return true;
            }
        }
        
        return false;
    }
    
    /**
     * Indicate if list is editable.
     * 
     * @param editable is true to make editable, false otherwise
     */
    public void setEditable(boolean editable)
    {
        // Any edit or creation in progress is dropped before the state changes.
        // cancelEditingOrCreating sets EDITABLE, and the next line then sets the requested state.
        cancelEditingOrCreating();
        m_currentState = editable ? ListState.EDITABLE : ListState.NON_EDITABLE;
        updateComponents();
    }
    
    /**
     * Reset view to display modelElements.
     * 
     * @param modelElements is array of model elements to display
     */
    public void resetView(T[] modelElements)
    {
        if (modelElements == null)
        {
            throw new NullPointerException("Model elements required");
        }
        
        // Editing or creating stops first, because the selection listener ignores events in those
        // states and would not clear the fields when the rows are cleared below.
        ListState previousState = m_currentState;
        cancelEditingOrCreating();
        if (previousState == ListState.NON_EDITABLE)
        {
            m_currentState = ListState.NON_EDITABLE;
        }
        clearListElements();
        for (T element : modelElements)
        {
            addListElement(new ListElement<T>(element));
        }
        updateComponents();
    }
    
    /**
     * Apply changes to model and return resulting model elements, never null.
     * 
     * @return modified model elements
     */
    public T[] applyChanges()
    {
        int length;
        T[] newModelElements;
        ListElement<T> listElement;
        T modelElement;
        OOAName name;
        
        length = getListElementCount();
        // The subclass supplies the typed array, because a generic T[] cannot be created here.
        newModelElements = createModelElements(length);
        
        for (int i = 0; i < length; i++)
        {
            listElement = getListElement(i);
            // Existing model elements are changed in place, not copied, so the caller's objects
            // receive the new name and text.
            modelElement = listElement.getModelElement();
            if (modelElement == null)
            {
                modelElement = createModelElement();
            }
            
            name = OOAName.valueOf(listElement.getNewName());
            // If valueOf returns null, the element keeps its previous name. For a newly created
            // element, that is whatever createModelElement gave it.
            if (name != null)
            {
                modelElement.setName(name);
            }
            modelElement.getPreferredTextElement().setText(listElement.getNewDescription());

            // The result follows list order, so sorting or moving rows reorders the returned
            // elements.
            newModelElements[i] = modelElement;
        }
        
        return newModelElements;
    }
    
    /**
     * Create correctly typed model element array to use internally, never null.
     * 
     * @param length is array length
     * 
     * @return model elements array
     */
    public abstract T[] createModelElements(int length);

    /**
     * Create empty model element to use internally when none existing, never null.
     * 
     * @return model element
     */
    public abstract T createModelElement();

    /**
     * Test if can delete list elements, does allow if not overridden.
     * 
     * @return true if can delete, false otherwise
     */
    public boolean canDelete()
    {
        // Subclasses override this to disable Delete. updateComponents consults it for the
        // button's enabled state.
        return true;
    }
}
