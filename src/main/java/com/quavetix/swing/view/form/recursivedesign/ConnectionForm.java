/*
 * Edits a connection: its role, held in the inherited name field, and the domain it points to,
 * chosen from the domains of the element two levels up in the model. Each editor hook calls the
 * superclass first and then handles the domain, so name handling stays with the base form. The
 * role must be unique among the connections of the direct parent, and a clash blocks complete
 * validation with an error dialog.
 */
package com.quavetix.swing.view.form.recursivedesign;

import com.quavetix.model.ooa.Notation;
import com.quavetix.model.ooa.OOADictionary;
import com.quavetix.model.ooa.recursivedesign.Connection;
import com.quavetix.model.ooa.recursivedesign.Domain;
import com.quavetix.name.NameFormat;
import com.quavetix.swing.FormPanel;
import com.quavetix.swing.OptionPaneHelper;
import com.quavetix.swing.view.EditorMode;
import com.quavetix.swing.view.form.FormEditor;

public class ConnectionForm<M extends Connection<?>> extends FormEditor.NamedElementForm<M>
{
    //========
    private FormPanel.ReferenceComboBoxPanel<Domain> m_domainPanel = new FormPanel.ReferenceComboBoxPanel<Domain>();
    
    //========
    
    public ConnectionForm(M modelElement, EditorMode editorMode)
    {
        super(modelElement, editorMode);
        
        // The domain list is filled and selected before the form registers as a listener, so this
        // initial fill never reaches the form as a change.
        resetNewDomain();
        m_domainPanel.addItemListener(this);
        
        Notation notation = modelElement.getNotation();
        addRow(OOADictionary.DOMAIN.getName(notation) + ':', m_domainPanel);
        addFilledRow("Role:", getNameTextField());
    }
    
    //========
    
    public Domain getNewDomain()
    {
        return m_domainPanel.getSelectedReference();
    }
    
    public void resetNewDomain()
    {
        M modelElement = getModelElement();
        // Candidates come from the grandparent's domains, then the stored domain is selected,
        // which is also how resetView restores it.
        m_domainPanel.setReferences(modelElement.getParent().getParent().getDomains(), true);
        m_domainPanel.setSelectedReference(modelElement.getDomain());
    }
    
    //========
    
    @Override
    public boolean isNewNameUnique()
    {
        M modelElement = getModelElement();
        Connection<?> conn = modelElement.getParent().getConnectionByRole(getNewName());
        // The name is unique when no connection has that role or the match is this connection
        // itself, so saving an unchanged role passes.
        return (modelElement == conn) || (conn == null);
    }
    
    @Override
    public boolean isChanged()
    {
        M modelElement = getModelElement();
        // Domains compare by identity, so picking the same domain object again is not a change.
        return super.isChanged() || (getNewDomain() != modelElement.getDomain());
    }

    @Override
    public boolean isCompletelyValid()
    {
        if (!super.isCompletelyValid()) return false;
        if (!isNewNameUnique())
        {
            NameFormat format = NameFormat.LOWER_SENTENCE_CASE;
            // The dialog names the container with the dictionary's layer term for the current
            // notation, in lower sentence case.
            String itemName = format.format(OOADictionary.LAYER.getName(getModelElement().getNotation()));
            String message = "Role must be unique within " + itemName;
            OptionPaneHelper.showMessageErrorDialog(this, message, "Validation Error");
            return false;
        }
        return true;
    }

    @Override
    public void setEditable(boolean flag)
    {
        super.setEditable(flag);
        m_domainPanel.setEditable(flag);
    }

    @Override
    public void applyChanges()
    {
        super.applyChanges();
        
        M modelElement = getModelElement();
        modelElement.setDomain(getNewDomain());
    }
    
    @Override
    public void resetView()
    {
        super.resetView();
        resetNewDomain();
    }
    
}
