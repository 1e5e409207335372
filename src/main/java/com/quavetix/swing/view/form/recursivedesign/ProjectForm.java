/*
 * Edits a project's name, notation and description, and shows its location and location format as
 * derived rows. Changing the notation asks during complete validation whether every diagram should
 * follow. The answer is kept in a field and read by applyChanges, so validation has to run before
 * changes are applied.
 */
package com.quavetix.swing.view.form.recursivedesign;

import com.quavetix.model.ooa.Notation;
import com.quavetix.model.ooa.recursivedesign.Project;
import com.quavetix.swing.OptionPaneHelper;
import com.quavetix.swing.view.EditorMode;
import com.quavetix.swing.view.form.FormEditor;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;

public class ProjectForm<M extends Project<?>> extends FormEditor.NamedElementForm<M>
{
    //========
    private JComboBox m_notationComboBox = new JComboBox(FormEditor.getStrings(Notation.values()));
    /**
     * Set by isCompletelyValid from the confirmation dialog, and only when the notation differs;
     * true makes applyChanges change the notation recursively.
     */
    private boolean m_setNotationRecursively;
    
    //========
    
    public ProjectForm(M modelElement, EditorMode editorMode)
    {
        super(modelElement, editorMode);
        m_notationComboBox.setEditable(false);
        resetNewNotation();
        m_notationComboBox.addItemListener(this);
        
        addFilledRow("Name:", getNameTextField());
        addRow("Notation:", m_notationComboBox);
        addDerivedRow("Location:", modelElement.getLocation());
        addDerivedRow("Location Format:", modelElement.getLocationFormat().toString());
        getDescriptionRows().addRows(this);
    }
    
    //========
    
    public Notation getNewNotation()
    {
        // The selected string is mapped with Notation.DEFAULT_VALUE passed as the fallback.
        return Notation.getNotation((String)m_notationComboBox.getSelectedItem(), Notation.DEFAULT_VALUE);
    }
    
    public void resetNewNotation()
    {
        M modelElement = getModelElement();
        m_notationComboBox.setSelectedItem(modelElement.getNotation().toString());
    }
    
    //========
    
    @Override
    public boolean isChanged()
    {
        M modelElement = getModelElement();        
        return super.isChanged() || (getNewNotation() != modelElement.getNotation());
    }

    @Override
    public boolean isCompletelyValid()
    {
        if (!super.isCompletelyValid()) return false;
        Notation newNotation = getNewNotation();
        Notation oldNotation = getModelElement().getNotation();
        if (newNotation != oldNotation)
        {
            String message = "Should all diagrams be changed to " + newNotation + " notation?";
            int result = OptionPaneHelper.showConfirmDialog(this, message, "Confirm Diagram Notation Changes");
            // Cancel fails validation and so stops the save; Yes selects the recursive change, and
            // any other result, such as No or closing the dialog, proceeds with only the project's
            // own notation.
            if (result == JOptionPane.CANCEL_OPTION) return false;
            m_setNotationRecursively = (result == JOptionPane.YES_OPTION);
        }
        return true;
    }

    @Override
    public void setEditable(boolean flag)
    {
        super.setEditable(flag);
        m_notationComboBox.setEnabled(flag);
    }
    
    @Override
    public void applyChanges()
    {
        super.applyChanges();
        M modelElement = getModelElement();
        
        if (m_setNotationRecursively)
        {
            modelElement.setNotationRecursively(getNewNotation());
        }
        else
        {
            modelElement.setNotation(getNewNotation());
        }
    }
    
    @Override
    public void resetView()
    {
        super.resetView();
        resetNewNotation();
    }
    
}
