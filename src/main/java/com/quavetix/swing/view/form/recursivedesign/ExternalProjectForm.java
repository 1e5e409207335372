/*
 * Edits an external project reference: its name, plus the inherited file-element rows. The name
 * sits in an editable row only while the project is unloaded; otherwise the same field appears as
 * a derived row. Load status and description are always shown as derived rows. Name handling
 * follows the read, compare, validate and apply pattern of the other forms, with the field text
 * trimmed before parsing.
 */
package com.quavetix.swing.view.form.recursivedesign;

import com.quavetix.model.ooa.OOAName;
import com.quavetix.model.ooa.recursivedesign.ExternalProject;
import com.quavetix.swing.view.EditorMode;
import com.quavetix.swing.view.form.FormEditor;

import javax.swing.JTextField;

public class ExternalProjectForm<M extends ExternalProject<?>> extends FormEditor.FileElementForm<M>
{
    //========
    private JTextField m_nameTextField = new JTextField();
    
    //========
    
    public ExternalProjectForm(M modelElement, EditorMode editorMode)
    {
        super(modelElement, editorMode);
        // The field is filled before the form listens to it, so the initial text is not reported
        // as an edit.
        resetNewName();
        m_nameTextField.getDocument().addDocumentListener(this);
        
        ExternalProject.LoadStatus loadStatus = modelElement.getLoadStatus();
        if (loadStatus.isUnloaded())
        {
            // The name can only be edited while the external project is unloaded.
            addFilledRow("Name:", m_nameTextField);
        }
        else
        {
            addDerivedRow("Name:", m_nameTextField, true);
        }
        addDerivedRow("Load Status:", loadStatus.toString());
        
        getDescriptionRows().addDerivedRows(this);
        addSeparatorRow();
        addFileElementRows();
    }
    
    //========
    
    public OOAName getNewName()
    {
        // Surrounding spaces are trimmed first; when OOAName.valueOf returns null,
        // isBasicallyValid below fails.
        return OOAName.valueOf(m_nameTextField.getText().trim());
    }
    
    public void resetNewName()
    {
        m_nameTextField.setText(getModelElement().getName().getOriginalText());
    }
    
    //========
    
    @Override
    public boolean isChanged()
    {
        M modelElement = getModelElement();
        // The trimmed, parsed name is compared with OOAName.exactlyEquals against the stored name,
        // so retyping the same name is not a change.
        return super.isChanged() || !OOAName.exactlyEquals(getNewName(), modelElement.getName());
    }

    @Override
    public boolean isBasicallyValid()
    {
        return super.isBasicallyValid() && (getNewName() != null);
    }

    @Override
    public void applyChanges()
    {
        super.applyChanges();
        M modelElement = getModelElement();
        modelElement.setName(getNewName());
    }
    
    @Override
    public void resetView()
    {
        super.resetView();
        resetNewName();
    }
    
}
