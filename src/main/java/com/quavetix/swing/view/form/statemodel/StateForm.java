package com.quavetix.swing.view.form.statemodel;

import com.quavetix.awt.ColorHelper;
import com.quavetix.model.ooa.OOADictionary;
import com.quavetix.model.ooa.OOAName;
import com.quavetix.model.ooa.statemodel.EventDataItem;
import com.quavetix.model.ooa.statemodel.LifecycleModel;
import com.quavetix.model.ooa.statemodel.OOAEvent;
import com.quavetix.model.ooa.statemodel.State;
import com.quavetix.model.ooa.statemodel.State.StateCategory;
import com.quavetix.name.NameFormat;
import com.quavetix.swing.OptionPaneHelper;
import com.quavetix.swing.view.EditorMode;
import com.quavetix.swing.view.form.FormEditor;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 An object of this class displays and edits form properties of a State model element.
 */
public class StateForm<M extends State<?>> extends FormEditor.NamedElementForm<M> {
    /**
     Manual state number text field.
     */
    private JTextField m_manualNumberTextField;

    /**
     State category combo box
     */
    private JComboBox m_stateCategoryComboBox;
    
    /**
     Events in the state model (rebuilt when needed).
     */
    private OOAEvent[] m_events;
    
    /**
     Creation event combo box
     */
    private JComboBox m_creationEventComboBox;

    /**
     Initial state check box.
     */
    private JCheckBox m_initialStateCheckBox;

    /**
     Final state check box (disabled).
     */
    private JCheckBox m_finalState;

    /**
     Wait state check box (disabled).
     */
    private JCheckBox m_waitState;

    /**
     Event data items in the state model (rebuilt when needed).
     */
    private EventDataItem[] m_eventDataItems;
    
    /**
     Received data items label (depends on notation).
     */
    private String m_receivedDataItemsLabel;

    /**
     Received data item check boxes, one per event data item.
     */
    private JCheckBox[] m_receivedDataItemCheckBoxes;

    /**
     This class specializes the default list cell renderer.
     It specifies whether the creation event should be highlighted as not acceptable.
     */
    public class CreationEventComboBoxRenderer extends DefaultListCellRenderer {
        /**
         * Colour chosen for the cell being rendered. Null means the renderer's own foreground is
         * used.
         */
        private Color m_foreground;

        /**
         Returns the creation event combo box list cell foreground color.
         @param index    The list index, or -1 if the current foreground is requested.
         */
        public Color getForeground(int index) {
            // JList passes -1 when it renders the combo box's closed display, so that cell takes
            // the selected index.
            if (index < 0) {
                index = m_creationEventComboBox.getSelectedIndex();
            }
            OOAEvent[] events = m_events;
            // Item 0 is the blank "no creation event" entry, so item i maps to m_events[i - 1].
            // For example, item 3 is m_events[2]. Events the state can't accept are shown in
            // orange.
            return index > 0 && index <= events.length &&
                !getModelElement().isAcceptableEvent(events[index - 1]) ?
                    ColorHelper.ORANGE : null;
        }

        /**
         Returns the creation event combo box list cell renderer component for a given list index.
         @param index    The list index, or -1 if the current foreground is requested.
         */
        public @Override Component getListCellRendererComponent(
            JList list,
            Object value,
            int index,
            boolean isSelected,
            boolean cellHasFocus
        ) {
            // Stored so that getForeground() returns it when this cell paints, overriding the
            // colour that super sets from the list.
            m_foreground = getForeground(index);
            return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        }

        /**
         Returns the creation event combo box list cell current foreground color.
         */
        public @Override Color getForeground() {
            return m_foreground != null ? m_foreground : super.getForeground();
        }
    }

    /**
     Constructs a new state form for the given state model element.
     */
    public StateForm(M state, EditorMode mode) {
        super(state, mode);

        // Initialize the components.

        m_manualNumberTextField = new JTextField(5);
        // Editable only under manual numbering. Later methods use isEditable() to decide whether
        // the manual number is compared, validated and applied.
        m_manualNumberTextField.setEditable(state.isManualStateNumbering());
        m_manualNumberTextField.setText(getInitialManualNumber());
        // The form's own listener is registered first. The second listener below only refreshes
        // the error or warning indication.
        m_manualNumberTextField.getDocument().addDocumentListener(this);
        m_manualNumberTextField.getDocument().addDocumentListener(
            new DocumentListener() {
                @Override
                public void insertUpdate(DocumentEvent event) {
                    updateManualNumberTextField();
                }
                @Override
                public void removeUpdate(DocumentEvent event) {
                    updateManualNumberTextField();
                }
                @Override
                public void changedUpdate(DocumentEvent event) {} // unused
            }
        );
        // Shows the indication for the initial text before any edit.
        updateManualNumberTextField();

        // Items are the category strings, and getNewStateCategory() maps the selected string back
        // to a StateCategory.
        m_stateCategoryComboBox = new JComboBox(FormEditor.getStrings(StateCategory.values()));
        m_stateCategoryComboBox.setEditable(false);
        // Selected before the listeners are added, so the initial selection triggers none of them.
        // The second listener uses components that are only built further down.
        m_stateCategoryComboBox.setSelectedItem(state.getStateCategory().toString());
        m_stateCategoryComboBox.addItemListener(this);
        m_stateCategoryComboBox.addItemListener(
            new ItemListener() {
                @Override
                public void itemStateChanged(ItemEvent event) {
                    if (event.getStateChange() == ItemEvent.SELECTED) {
                        StateCategory stateCategory = getNewStateCategory();
                        // Make sure the creation event is set only if the state is a creation state.
                        if (!stateCategory.isCreation()) {
                            // Index 0 is the blank entry. Selecting it does not loop back, because
                            // the creation event listener only acts on indexes above 0.
                            m_creationEventComboBox.setSelectedIndex(0);
                        }
                        // Make sure a deletion state is not the initial state.
                        if (stateCategory.isDeletion()) {
                            m_initialStateCheckBox.setSelected(false);
                        }
                    }
                }
            }
        );

        m_creationEventComboBox = new JComboBox(new DefaultComboBoxModel());
        m_creationEventComboBox.setEditable(false);
        m_creationEventComboBox.setRenderer(new CreationEventComboBoxRenderer());
        // Built before the listeners are added so filling the list does not fire them.
        resetCreationEventComboBox(); // initialize the combo box
        m_creationEventComboBox.addItemListener(this);
        m_creationEventComboBox.addItemListener(
            new ItemListener() {
                @Override
                public void itemStateChanged(ItemEvent event) {
                    // Index 0, the blank entry, leaves the category alone, so clearing the event
                    // never changes the category.
                    if (event.getStateChange() == ItemEvent.SELECTED && m_creationEventComboBox.getSelectedIndex() > 0) {
                        // Selecting a creation event makes the state a creation state.
                        m_stateCategoryComboBox.setSelectedItem(StateCategory.CREATION.toString());
                    }
                }
            }
        );

        m_initialStateCheckBox = new JCheckBox();
        m_initialStateCheckBox.setSelected(state.isInitialState());
        m_initialStateCheckBox.addItemListener(this);
        m_initialStateCheckBox.addItemListener(
            new ItemListener() {
                @Override
                public void itemStateChanged(ItemEvent event) {
                    // Only a newly selected box is checked. Deselecting it, which the category
                    // listener does, takes no action.
                    if (event.getStateChange() == ItemEvent.SELECTED && getNewStateCategory().isDeletion()) {
                        // An initial state can't be a deletion state.
                        m_stateCategoryComboBox.setSelectedItem(StateCategory.DEFAULT_VALUE.toString());
                    }
                }
            }
        );

        m_finalState = new JCheckBox();
        // Disabled because it only displays a derived flag. The form never applies it back to the
        // state.
        m_finalState.setEnabled(false); // display only
        m_finalState.setSelected(state.isFinalState());
        m_finalState.addItemListener(this);

        m_waitState = new JCheckBox();
        m_waitState.setEnabled(false); // display only
        m_waitState.setSelected(state.isWaitState());
        m_waitState.addItemListener(this);

        // Add components to the form.
        addFilledRow("Name:", getNameTextField());
        addRow("Manual Number:", m_manualNumberTextField);
        // Category and creation event rows are only shown for lifecycle models. Their components
        // still exist and are still compared, validated and applied.
        if (state.getParent() instanceof LifecycleModel) {
            addRow("State Category:", m_stateCategoryComboBox);
            addRow("Creation Event:", m_creationEventComboBox);
        }
        addRow("Initial State:", m_initialStateCheckBox);
        addRow("Final State:", m_finalState);
        addRow("Wait State:", m_waitState);
        getDescriptionRows().addRows(this);

        // Add the received data item check boxes after the description.
        addReceivedDataItemCheckBoxes(-1);
    }

    /**
     Updates the error or warning indication of the manual number text field.
     */
    public void updateManualNumberTextField() {
        if (getModelElement().isManualStateNumbering()) {
            // A number that is zero, negative or not a number is flagged by the first condition, a
            // duplicate by the second. Duplicates are only rejected in isCompletelyValid.
            indicateErrorOrWarning(
                m_manualNumberTextField,
                getNewManualNumber() <= 0,
                !isNewManualNumberUnique()
            );
        } else {
            indicateError(m_manualNumberTextField, false);
        }
    }

    /**
     Returns the initial manual number text.
     If the state does not have one and manual numbering is used, returns the next manual state number.
     */
    public String getInitialManualNumber() {
        final State<?> state = getModelElement();
        int manualNumber = state.getManualNumber();
        // A number of 0 or less means none is assigned. Under manual numbering the parent's next
        // number is offered instead.
        if (manualNumber <= 0 && state.isManualStateNumbering()) {
            manualNumber = state.getParent().getNextManualStateNumber();
        }
        return toNonZeroString(manualNumber);
    }

    /**
     Returns the new manual number from the manual number text box (>0 if good).
     */
    public int getNewManualNumber() {
        try {
            // Surrounding spaces are allowed: " 12 " gives 12. Text that isn't an integer, such as
            // "12a" or an empty field, gives 0, which validation treats as not positive.
            return Integer.parseInt(m_manualNumberTextField.getText().trim());
        } catch (NumberFormatException exception) {
            return 0;
        }
    }

    /**
     Returns whether the new manual number is unique.
     */
    public boolean isNewManualNumberUnique() {
        final State<?> state = getModelElement();
        final State existingState = state.getParent().getStateByNumber(getNewManualNumber());
        // The state's own current number counts as unique.
        return existingState == null || existingState == state;
    }

    /**
     Returns the new state category from the state category combo box.
     */
    public StateCategory getNewStateCategory() {
        return StateCategory.getStateCategory((String) m_stateCategoryComboBox.getSelectedItem());
    }

    /**
     Rebuilds the creation event combo box options based on the state model events.
     */
    public void resetCreationEventComboBox() {
        DefaultComboBoxModel comboBoxModel = (DefaultComboBoxModel) m_creationEventComboBox.getModel();
        comboBoxModel.removeAllElements();
        // This is index 0, so combo index i corresponds to m_events[i - 1]. The first element
        // added becomes the selection, so the blank stays selected unless the loop finds the
        // creation event.
        comboBoxModel.addElement(" "); // the default is no creation event
        final State<?> state = getModelElement();
        // Replaced on every rebuild to keep it aligned with the combo items the renderer and
        // getNewCreationEvent() index into.
        m_events = state.getParent().getEvents();
        final OOAEvent creationEvent = state.getCreationEvent();
        for (OOAEvent event : m_events) {
            final String item = event.getLabel() + ": " + event.getMeaning().getOriginalText();
            comboBoxModel.addElement(item);
            if (event == creationEvent) {
                comboBoxModel.setSelectedItem(item);
            }
        }
    }

    /**
     Returns the new creation event from the event combo box.
     */
    public OOAEvent getNewCreationEvent() {
        final int selectedIndex = m_creationEventComboBox.getSelectedIndex();
        // Index 0 (blank) or -1 (no selection) means no creation event.
        return selectedIndex > 0 ? m_events[selectedIndex - 1] : null;
    }

    /**
     Adds the received data item check boxes for the state model event data items.
     */
    public void addReceivedDataItemCheckBoxes(int insertIndex) {
        final State<?> state = getModelElement();
        m_eventDataItems = state.getParent().getEventDataItems();

        // Parallel to m_eventDataItems. getNewReceivedDataItems() and setEditable() rely on both
        // having equal length.
        m_receivedDataItemCheckBoxes = new JCheckBox[m_eventDataItems.length];
        for (int i = 0; i < m_eventDataItems.length; i++) {
            final OOAName name = m_eventDataItems[i].getName();
            m_receivedDataItemCheckBoxes[i] = new JCheckBox(name.getOriginalText());
            // Checked only when the item the state receives under this name is this very instance.
            m_receivedDataItemCheckBoxes[i].setSelected(state.getReceivedDataItemByName(name) == m_eventDataItems[i]);
            m_receivedDataItemCheckBoxes[i].addItemListener(this);
        }
        // Kept because removeRows needs the same label to find these rows on a rebuild.
        m_receivedDataItemsLabel = state.getNotation().getValue("Received Data Items:", "Received Parameters:");
        addRows(m_receivedDataItemsLabel, m_receivedDataItemCheckBoxes, insertIndex);
    }

    /**
     Returns the new array of received event data items.
     */
    public EventDataItem[] getNewReceivedDataItems() {
        List<EventDataItem> list = new ArrayList<EventDataItem>();
        for (int i = 0; i < m_eventDataItems.length; i++) {
            if (m_receivedDataItemCheckBoxes[i].isSelected()) {
                list.add(m_eventDataItems[i]);
            }
        }
        // The result follows the parent's event data item order. isChanged compares it element by
        // element with the state's items sorted by order, so order matters.
        return list.toArray(EventDataItem.EMPTY_EVENT_DATA_ITEMS);
    }

    /**
     Rebuilds the received data item check boxes based on the state model's event data items.
     */
    public void resetReceivedDataItemCheckBoxes() {
        // Must run before addReceivedDataItemCheckBoxes, which replaces the label and the check
        // box array that removeRows uses.
        int insertIndex = removeRows(m_receivedDataItemsLabel, m_receivedDataItemCheckBoxes);
        addReceivedDataItemCheckBoxes(insertIndex);
        for (int i = 0; i < m_receivedDataItemCheckBoxes.length; i++) {
            m_receivedDataItemCheckBoxes[i].setEnabled(m_initialStateCheckBox.isEnabled());
        }

        // Because rows were removed and added, the panel may need to change size.
        revalidate();
        getParent().repaint();
    }

    /**
     Returns whether the name of the state model element is unique in its collection.
     */
    public @Override boolean isNewNameUnique() {
        final State<?> state = getModelElement();
        final State oldState = state.getParent().getStateByName(getNewName());
        // Finding the state itself, or no state, counts as unique.
        return state == oldState || oldState == null;
    }

    /**
     Returns whether the form has changed from the state model element.
     */
    public @Override boolean isChanged() {
        final State state = getModelElement();
        // && binds tighter than ||, so the manual number is compared only while its field is
        // editable.
        return super.isChanged() ||
            m_manualNumberTextField.isEditable() &&
                getNewManualNumber() != state.getManualNumber() ||
            getNewStateCategory() != state.getStateCategory() ||
            getNewCreationEvent() != state.getCreationEvent() ||
            m_initialStateCheckBox.isSelected() != state.isInitialState() ||
            !Arrays.equals(getNewReceivedDataItems(), state.getReceivedDataItemsSortedByOrder());
    }

    /**
     Returns whether the form entries are basically valid.
     */
    public @Override boolean isBasicallyValid() {
        final StateCategory stateCategory = getNewStateCategory();
        // The rules are: a positive manual number when editable, a creation event exactly when the
        // category is a creation category, and never a deletion state that is also the initial
        // state.
        return super.isBasicallyValid() &&
            (!m_manualNumberTextField.isEditable() || getNewManualNumber() > 0) &&
            stateCategory.isCreation() == (getNewCreationEvent() != null) &&
            !(stateCategory.isDeletion() && m_initialStateCheckBox.isSelected());
    }

    /**
     Returns whether the form is completely validated against the state model.
     */
    public @Override boolean isCompletelyValid() {
        // Checks run in order, and only the first failure is reported.
        if (!super.isCompletelyValid()) return false;

        final String prefix = "Validation Error";
        if (!isNewNameUnique()) {
            final String message =
                "Name must be unique within " +
                NameFormat.LOWER_SENTENCE_CASE.format(
                    OOADictionary.STATE_MODEL.getName(getModelElement().getNotation())
                );
            OptionPaneHelper.showMessageErrorDialog(this, message, prefix);
            return false;
        }
        if (m_manualNumberTextField.isEditable() && !isNewManualNumberUnique()) {
            final String message =
                "Manual number must be unique within " +
                NameFormat.LOWER_SENTENCE_CASE.format(
                    OOADictionary.STATE_MODEL.getName(getModelElement().getNotation())
                );
            OptionPaneHelper.showMessageErrorDialog(this, message, prefix);
            return false;
        }
        return true;
    }

    /**
     Makes all editable components of this form enabled or disabled, according to the specified flag.
     */
    public @Override void setEditable(boolean editable) {
        super.setEditable(editable);
        // Editable only if the form is editable and manual numbering is used. This flag also gates
        // validation and applying of the number.
        m_manualNumberTextField.setEditable(editable && getModelElement().isManualStateNumbering());
        m_stateCategoryComboBox.setEnabled(editable);
        m_creationEventComboBox.setEnabled(editable);
        m_initialStateCheckBox.setEnabled(editable);
        // Covers only the current check boxes. A rebuild creates a new array and enables it as
        // the initial state check box is.
        for (int i = 0; i < m_receivedDataItemCheckBoxes.length; i++) {
            m_receivedDataItemCheckBoxes[i].setEnabled(editable);
        }
    }

    /**
     Applies all the form changes to the state model element.
     */
    public @Override void applyChanges() {
        super.applyChanges();
        final State state = getModelElement();
        // The manual number is written only when its field is editable. Otherwise the state's
        // number is left untouched.
        if (m_manualNumberTextField.isEditable()) {
            state.setManualNumber(getNewManualNumber());
        }
        state.setStateCategory(getNewStateCategory());
        state.setCreationEvent(getNewCreationEvent());
        state.setInitialState(m_initialStateCheckBox.isSelected());
        state.setReceivedDataItems(getNewReceivedDataItems());
    }

    /**
     Resets all the form entries to the state model element values.
     */
    public @Override void resetView() {
        super.resetView();
        final State state = getModelElement();
        // The initial state check box's enabled flag stands for whether the form is editable, as
        // set by setEditable.
        m_manualNumberTextField.setEditable(m_initialStateCheckBox.isEnabled() && state.isManualStateNumbering());
        m_manualNumberTextField.setText(getInitialManualNumber());
        m_stateCategoryComboBox.setSelectedItem(state.getStateCategory().toString());
        // Runs after the category is set. If the state has a creation event, selecting it fires
        // the listener that sets the category to creation.
        resetCreationEventComboBox();
        m_initialStateCheckBox.setSelected(state.isInitialState());
        m_finalState.setSelected(state.isFinalState());
        m_waitState.setSelected(state.isWaitState());
        // Rebuilt because the parent's event data items may have changed since the check boxes
        // were made.
        resetReceivedDataItemCheckBoxes();
    }
}
