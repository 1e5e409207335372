package com.quavetix.swing.view.form.statemodel;

import com.quavetix.awt.ColorHelper;
import com.quavetix.model.ooa.statemodel.OOAEvent;
import com.quavetix.model.ooa.statemodel.State;
import com.quavetix.model.ooa.statemodel.StateModel;
import com.quavetix.model.ooa.statemodel.Transition;
import com.quavetix.model.ooa.statemodel.Transition.TransitionType;
import com.quavetix.model.ooa.statemodel.TransitionNote;
import com.quavetix.swing.view.EditorMode;
import com.quavetix.swing.view.form.FormEditor;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JTextField;

/**
 An object of this class displays and edits properties of a state model transition element.
 */
public class TransitionForm<M extends Transition<?>> extends FormEditor.FormView<M> {
    /**
     The state text field.
     */
    private JTextField m_stateTextField;

    /**
     The transition event text field.
     */
    private JTextField m_transitionEventTextField;

    /**
     Transition type combo box.
     */
    private JComboBox m_transitionTypeComboBox;

    /**
     Non-creation states in the state model (rebuilt when needed).
     */
    private State[] m_nonCreationStates;
    
    /**
     New state combo box.
     */
    private JComboBox m_newStateComboBox;

    /**
     Transfer-of-control check box.
     */
    private JCheckBox m_transferOfControlCheckBox;

    /**
     Transition note combo box.
     */
    private JComboBox m_transitionNoteComboBox;


    /**
     This class specializes the default list cell renderer.
     It specifies whether the new state should be highlighted as not accepting the transition event.
     */
    public class NewStateComboBoxRenderer extends DefaultListCellRenderer {
        /**
         * Colour chosen for the cell being rendered. Null means the renderer's own foreground is
         * used.
         */
        private Color m_foreground;

        /**
         Returns the new state combo box list cell foreground color.
         @param index    The list index, or -1 if the current foreground is requested.
         */
        public Color getForeground(int index) {
            // JList passes -1 when it renders the closed display, so that cell uses the selected
            // index.
            if (index < 0) {
                index = m_newStateComboBox.getSelectedIndex();
            }
            State[] states = m_nonCreationStates;
            // Item 0 is the blank "no new state" entry, so item i maps to m_nonCreationStates[i -
            // 1]. A state that can't accept this transition's event is shown in orange.
            return index > 0 && index <= states.length &&
                !states[index - 1].isAcceptableEvent(getModelElement().getTransitionEvent()) ?
                    ColorHelper.ORANGE : null;
        }

        /**
         Returns the new state combo box list cell renderer component for a given list index.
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
            // colour that super sets.
            m_foreground = getForeground(index);
            return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        }

        /**
         Returns the new state combo box list cell current foreground color.
         */
        public @Override Color getForeground() {
            return m_foreground != null ? m_foreground : super.getForeground();
        }
    }

    /**
     Constructs a new transition form for the given transition model element.
     */
    public TransitionForm(M transition, EditorMode mode) {
        super(transition, mode);

        // Initialize the components.

        final State parentState = transition.getParent();
        // Uses the same "number. name" form as the new state items. State 3 named Idle shows as
        // "3. Idle".
        m_stateTextField = new JTextField(parentState.getNumber() + ". " + parentState.getName().getOriginalText());
        m_stateTextField.setEditable(false);

        m_transitionEventTextField = new JTextField();
        m_transitionEventTextField.setEditable(false);
        final OOAEvent transitionEvent = transition.getTransitionEvent();
        // Without a transition event the field stays empty.
        if (transitionEvent != null) {
            m_transitionEventTextField.setText(transitionEvent.getLabel() + ": " + transitionEvent.getMeaning().getOriginalText());
        }

        m_transitionTypeComboBox = new JComboBox(FormEditor.getStrings(TransitionType.values()));
        m_transitionTypeComboBox.setEditable(false);
        // Selected before the listener is added, because the listener uses combo boxes that are
        // only built further down.
        m_transitionTypeComboBox.setSelectedItem(transition.getTransitionType().toString());
        m_transitionTypeComboBox.addItemListener(this);
        m_transitionTypeComboBox.addItemListener(
            new ItemListener() {
                public void itemStateChanged(ItemEvent event) {
                    if (event.getStateChange() == ItemEvent.SELECTED) {
                        boolean newStateTransition = getNewTransitionType().isNewState();
                        // The type combo box is enabled only while the form is editable.
                        boolean editable = m_transitionTypeComboBox.isEnabled();
                        m_newStateComboBox.setEnabled(editable && newStateTransition);
                        // For a type that is not a new state transition, the new state falls back
                        // to the blank entry and transfer of control is cleared, keeping
                        // isBasicallyValid's rule.
                        if (!newStateTransition) {
                            m_newStateComboBox.setSelectedIndex(0);
                        }
                        m_transferOfControlCheckBox.setEnabled(editable && newStateTransition);
                        if (!newStateTransition) {
                            m_transferOfControlCheckBox.setSelected(false);
                        }
                    }
                }
            }
        );

        m_newStateComboBox = new JComboBox(new DefaultComboBoxModel());
        m_newStateComboBox.setEditable(false);
        m_newStateComboBox.setRenderer(new NewStateComboBoxRenderer());
        // Built before the listener is added so filling the list does not fire it.
        resetNewStateComboBox(); // rebuild and initialize the combo box
        m_newStateComboBox.addItemListener(this);

        m_transferOfControlCheckBox = new JCheckBox();
        m_transferOfControlCheckBox.setSelected(transition.isTransferOfControl());
        m_transferOfControlCheckBox.addItemListener(this);

        m_transitionNoteComboBox = new JComboBox(new DefaultComboBoxModel());
        m_transitionNoteComboBox.setEditable(false);
        resetTransitionNoteComboBox(); // rebuild and initialize the combo box
        m_transitionNoteComboBox.addItemListener(this);

        // Add components to the form.
        addRow("State:", m_stateTextField);
        addRow("Transition Event:", m_transitionEventTextField);
        addRow("Transition Type:", m_transitionTypeComboBox);
        addRow("New State:", m_newStateComboBox);
        addRow("Transfer of Control:", m_transferOfControlCheckBox);
        addRow("Transition Note:", m_transitionNoteComboBox);
    }

    /**
     Returns the new transition type from the transition type combo box.
     */
    public TransitionType getNewTransitionType() {
        return TransitionType.getTransitionType((String) m_transitionTypeComboBox.getSelectedItem());
    }

    /**
     Rebuilds the new state combo box options based on the state model states.
     */
    public void resetNewStateComboBox() {
        DefaultComboBoxModel comboBoxModel = (DefaultComboBoxModel) m_newStateComboBox.getModel();
        comboBoxModel.removeAllElements();
        comboBoxModel.addElement(" "); // the default is no new state
        final Transition<?> transition = getModelElement();
        // A transition's parent is a state, and that state's parent is the state model.
        final StateModel<?,?> stateModel = (StateModel<?,?>) transition.getParent().getParent();
        // Only non-creation states are offered as targets. Replaced on every rebuild to keep it
        // aligned with the combo indexes.
        m_nonCreationStates = stateModel.getNonCreationStates();
        final State newState = transition.getNewState();
        for (State state : m_nonCreationStates) {
            final String item = state.getNumber() + ". " + state.getName().getOriginalText();
            comboBoxModel.addElement(item);
            if (state == newState) {
                comboBoxModel.setSelectedItem(item);
            }
        }
    }

    /**
     Returns the new new state from the new state combo box.
     */
    public State getNewNewState() {
        final int selectedIndex = m_newStateComboBox.getSelectedIndex();
        return selectedIndex > 0 ? m_nonCreationStates[selectedIndex - 1] : null;
    }

    /**
     Rebuilds the transition note combo box options based on the state model's transition notes.
     */
    public void resetTransitionNoteComboBox() {
        DefaultComboBoxModel comboBoxModel = (DefaultComboBoxModel) m_transitionNoteComboBox.getModel();
        comboBoxModel.removeAllElements();
        comboBoxModel.addElement(" "); // the default is no transition note
        final Transition<?> transition = getModelElement();
        final TransitionNote oldTransitionNote = transition.getTransitionNote();
        final StateModel stateModel = transition.getParent().getParent();
        for (TransitionNote transitionNote : stateModel.getTransitionNotes()) {
            // Notes are listed by element ID. getNewTransitionNote() looks the selected ID up
            // again instead of using the index.
            final String item = transitionNote.getElementID();
            comboBoxModel.addElement(item);
            if (transitionNote == oldTransitionNote) {
                comboBoxModel.setSelectedItem(item);
            }
        }
        // Use a prototype display value only when there are no transition notes.
        m_transitionNoteComboBox.setPrototypeDisplayValue(comboBoxModel.getSize() > 1 ? null : "[0]");
    }

    /**
     Returns the transition note selected by the transition note combo box.
     */
    public TransitionNote getNewTransitionNote() {
        return ((StateModel<?,?>) getModelElement().getParent().getParent()).getTransitionNoteByElementID((String) m_transitionNoteComboBox.getSelectedItem());
    }

    /**
     Returns whether the form has changed from the transition model element.
     */
    public @Override boolean isChanged() {
        final Transition<?> transition = getModelElement();
        return super.isChanged() ||
            getNewTransitionType() != transition.getTransitionType() ||
            getNewNewState() != transition.getNewState() ||
            m_transferOfControlCheckBox.isSelected() != transition.isTransferOfControl() ||
            getNewTransitionNote() != transition.getTransitionNote();
    }

    /**
     Returns whether the form entries are basically valid.
     */
    public boolean isBasicallyValid() {
        // Make sure the transition's new state is null if transition type is not new state.
        return super.isBasicallyValid() &&
            getNewTransitionType().isNewState() == (getNewNewState() != null);
    }

    /**
     Makes all editable components of this form enabled or disabled, according to the specified flag.
     */
    public void setEditable(boolean editable) {
        super.setEditable(editable);
        m_transitionTypeComboBox.setEnabled(editable);
        // The new state and transfer of control stay disabled for other transition types, even in
        // an editable form.
        boolean newStateTransition = getNewTransitionType().isNewState();
        m_newStateComboBox.setEnabled(editable && newStateTransition);
        m_transferOfControlCheckBox.setEnabled(editable && newStateTransition);
        m_transitionNoteComboBox.setEnabled(editable);
    }

    /**
     Applies all the form changes to the transition model element.
     */
    public void applyChanges() {
        super.applyChanges();
        final Transition transition = getModelElement();
        transition.setTransitionType(getNewTransitionType());
        transition.setNewState(getNewNewState());
        transition.setTransferOfControl(m_transferOfControlCheckBox.isSelected());
        transition.setTransitionNote(getNewTransitionNote());
    }

    /**
     Resets all the form entries to the transition model element values.
     */
    public void resetView() {
        super.resetView();
        final Transition transition = getModelElement();
        // The type is set before the rebuild. Its listener may reset the new state selection,
        // which resetNewStateComboBox then restores from the model.
        m_transitionTypeComboBox.setSelectedItem(transition.getTransitionType().toString());
        resetNewStateComboBox();
        m_transferOfControlCheckBox.setSelected(transition.isTransferOfControl());
        resetTransitionNoteComboBox();
    }
}
