/*
 * Swing form for an action: it adds a state combo box and a maximum-visible-LOC text field to the
 * inherited operation rows. The combo holds a blank entry followed by the parent's states returned
 * by getStatesWithNoAction, and getNewState maps the selected index back into
 * m_statesWithNoAction. resetStateComboBox rebuilds the items and that array together, which keeps
 * them aligned. isChanged, isBasicallyValid and applyChanges compare, check and write back both
 * values against the model element, and resetView reloads them from it.
 */
package com.quavetix.swing.view.form.operation;

import com.quavetix.model.ooa.operation.OOAAction;
import com.quavetix.model.ooa.statemodel.State;
import com.quavetix.swing.view.EditorMode;

import java.awt.Component;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class ActionForm<M extends OOAAction<?>> extends OperationForm<M>
{
   /**
    * Built on a DefaultComboBoxModel because resetStateComboBox casts the model to that type to
    * clear and refill it.
    */
   private JComboBox m_stateComboBox = new JComboBox(new DefaultComboBoxModel());
   private JTextField m_maximumVisibleLOCTextField;
   /**
    * Parallel to the combo items but shifted by one: array index i is combo index i + 1, because
    * combo index 0 is the blank entry.
    */
   private State[] m_statesWithNoAction;

   public ActionForm(M action, EditorMode editorMode)
   {
      super(action, editorMode);

      m_stateComboBox.setEditable(false);
      // Filled before the item listener is attached, so the initial items and selection reach no
      // listener.
      resetStateComboBox();
      m_stateComboBox.addItemListener(this);

      m_maximumVisibleLOCTextField = new JTextField(5);
      m_maximumVisibleLOCTextField.setText(toNonMaximumString(action.getMaximumVisibleLOC()));
      m_maximumVisibleLOCTextField.getDocument().addDocumentListener(this);
      // Re-checks the field on every insert or removal so an error shows while typing;
      // changedUpdate only reports attribute changes, which leave the text unchanged.
      m_maximumVisibleLOCTextField.getDocument().addDocumentListener(new DocumentListener() {
         public void insertUpdate(DocumentEvent e)
         {
            indicateError(m_maximumVisibleLOCTextField, !isNewMaximumVisibleLOCValid());
         }
         public void removeUpdate(DocumentEvent e)
         {
            indicateError(m_maximumVisibleLOCTextField, !isNewMaximumVisibleLOCValid());
         }
         public void changedUpdate(DocumentEvent e) { }
      });

      addRow("State:",m_stateComboBox);
      addRow("Maximum Visible LOC:",m_maximumVisibleLOCTextField);
   }

   public void resetStateComboBox()
   {
      DefaultComboBoxModel comboBoxModel = (DefaultComboBoxModel)m_stateComboBox.getModel();
      comboBoxModel.removeAllElements();
      // The blank entry at index 0 stands for "no state". DefaultComboBoxModel selects the first
      // element added to an empty model, so the blank stays selected unless the action's current
      // state turns up in the loop below.
      comboBoxModel.addElement(" ");

      OOAAction<?> action = (OOAAction<?>)getModelElement();
      m_statesWithNoAction = action.getParent().getStatesWithNoAction(action);
      State state = action.getState();
      for (State stateWithNoAction : m_statesWithNoAction)
      {
         // State number 3 named Idle gives the item "3. Idle".
         String item = stateWithNoAction.getNumber() + ". " + stateWithNoAction.getName().getOriginalText();
         comboBoxModel.addElement(item);
         // Identity comparison: the entry is preselected only if it is the very object the action
         // holds.
         if (stateWithNoAction == state)
         {
            comboBoxModel.setSelectedItem(item);
         }
      }
   }

   public State getNewState()
   {
      State newState = null;
      int selectedItemIndex = m_stateComboBox.getSelectedIndex();
      // Index 0 (the blank) and -1 (nothing selected) both give null. Index 2 gives
      // m_statesWithNoAction[1].
      if (selectedItemIndex > 0)
      {
         newState = m_statesWithNoAction[selectedItemIndex - 1];
      }
      return newState;
   }

    public boolean isNewMaximumVisibleLOCValid()
   {
      boolean valid;
      String text = m_maximumVisibleLOCTextField.getText().trim();
      try
      {
         // An empty field is valid. " 12 " is valid after trimming, while "-1", "abc" and values
         // too large for an int are invalid, the last two through the exception.
         valid = (text.length() == 0 || Integer.parseInt(text) >= 0);
      }
      catch (NumberFormatException e)
      {
         valid = false;
      }
      return valid;
   }
    
   public int getNewMaximumVisibleLOC()
   {
      try
      {
         // An empty or unparsable field gives Integer.MAX_VALUE. A negative number parses as is
         // and is only rejected by isBasicallyValid.
         return Integer.parseInt(m_maximumVisibleLOCTextField.getText().trim());
      }
      catch (NumberFormatException e)
      {
         return Integer.MAX_VALUE;
      }
   }

    @Override
    public Component getDefaultFocusComponent()
    {
        return m_maximumVisibleLOCTextField;
    }

    @Override
   public boolean isChanged()
   {
      // The state is compared by identity. A blank selection matches an action whose state is
      // null.
      return super.isChanged() ||
             (getNewState() != ((OOAAction<?>)getModelElement()).getState()) ||
             (getNewMaximumVisibleLOC() != ((OOAAction<?>)getModelElement()).getMaximumVisibleLOC());
   }

   @Override
   public boolean isBasicallyValid()
   {
      // A state must be chosen: the blank entry makes the form invalid.
      return super.isBasicallyValid() &&
             (getNewState() != null) &&
             isNewMaximumVisibleLOCValid();
   }

   @Override
   public void setEditable(boolean editable)
   {
      super.setEditable(editable);
      // The combo is non-editable by design, so enabling is what controls user access.
      m_stateComboBox.setEnabled(editable);
      m_maximumVisibleLOCTextField.setEditable(editable);
   }

   @Override
   public void applyChanges()
   {
      super.applyChanges();
      OOAAction action = (OOAAction)getModelElement();
      action.setState(getNewState());
      action.setMaximumVisibleLOC(getNewMaximumVisibleLOC());
   }

   @Override
   public void resetView()
   {
      super.resetView();
      // Rebuilt rather than reselected because the set of states without an action is fetched
      // again from the parent.
      resetStateComboBox();
      m_maximumVisibleLOCTextField.setText(toNonMaximumString(((OOAAction)getModelElement()).getMaximumVisibleLOC()));
   }
}
