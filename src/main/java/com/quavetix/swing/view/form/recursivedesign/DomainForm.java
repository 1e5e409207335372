/*
 * Edits a domain's name, category and description, plus the text of every bridge that links it to
 * another domain in the same project. Bridges where this domain is the server contribute read-only
 * requirement rows labelled with the client's name. Bridges where it is the client contribute
 * editable assumption rows labelled with the server's name. Both row arrays are built in the
 * constructor before addRows runs, because addRows iterates them. Change detection, editability
 * and saving touch only the assumption rows, while resetView refreshes both kinds.
 */
package com.quavetix.swing.view.form.recursivedesign;

import com.quavetix.model.ooa.recursivedesign.Bridge;
import com.quavetix.model.ooa.recursivedesign.Domain;
import com.quavetix.model.ooa.recursivedesign.Project;
import com.quavetix.swing.view.EditorMode;
import com.quavetix.swing.view.form.FormEditor;
import com.quavetix.swing.view.form.TextElementRows;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;

public class DomainForm<M extends Domain<?>> extends NamedAssetForm<M>
{
    //========
    private JComboBox m_domainCategoryComboBox = new JComboBox(FormEditor.getStrings(Domain.DomainCategory.values()));
    
    private TextElementRows[] m_serverRequirementsRows;
    private TextElementRows[] m_clientAssumptionsRows;
    
    //========
    
    public DomainForm(M modelElement, EditorMode editorMode)
    {
        super(modelElement, editorMode);
        
        m_domainCategoryComboBox.setEditable(false);
        // Selecting the stored category before adding the listener keeps this initial selection
        // from reaching the form.
        resetNewDomainCategory();
        m_domainCategoryComboBox.addItemListener(this);

        List<TextElementRows> textElementRowsList = new ArrayList<TextElementRows>();
        
        // Server requirements rows (Bridges where this domain is the server).
        Project<?> project = modelElement.getParent();
        for (Bridge bridge : project.getBridges())
        {
            if (bridge.getServerDomain() == modelElement)
            {
                String clientDomainName = bridge.getClientDomain().getName().getOriginalText();
                // Each bridge gets its own row set; for a client domain named Sensor the label
                // reads "(from Sensor)".
                TextElementRows textElementRows = new TextElementRows(bridge.getServerRequirements(), "(from " + clientDomainName + ')', this, 1);
                // Requirement rows stay read-only; setEditable below never turns them on.
                textElementRows.setEditable(false);
                textElementRowsList.add(textElementRows);
            }
        }
        // The list is copied into the array and then cleared so the same list can collect the
        // client rows.
        m_serverRequirementsRows = textElementRowsList.toArray(new TextElementRows[textElementRowsList.size()]);
        textElementRowsList.clear();

        // Client assumptions rows (Bridges where this domain is the client).
        for (Bridge bridge : project.getBridges())
        {
            if (bridge.getClientDomain() == modelElement)
            {
                String serverDomainName = bridge.getServerDomain().getName().getOriginalText();
                textElementRowsList.add(new TextElementRows(bridge.getClientAssumptions(), "(to " + serverDomainName + ')', this, 1));
            }
        }
        m_clientAssumptionsRows = textElementRowsList.toArray(new TextElementRows[textElementRowsList.size()]);

        // Called only now because the overridden addRows loops over both row arrays and would fail
        // on them while they are still null.
        addRows();
    }
    
    //========
    
    public Domain.DomainCategory getNewDomainCategory()
    {
        String stringRep = (String)m_domainCategoryComboBox.getSelectedItem();
        // A null selection skips the string lookup and yields DomainCategory.DEFAULT_VALUE.
        return (stringRep != null) ? Domain.DomainCategory.getDomainCategory(stringRep) : Domain.DomainCategory.DEFAULT_VALUE;
    }
    
    public void resetNewDomainCategory()
    {
        M modelElement = getModelElement();
        m_domainCategoryComboBox.setSelectedItem(modelElement.getDomainCategory().toString());
    }

    @Override
    public boolean isNewNameUnique()
    {
        M modelElement = getModelElement();
        // Names are looked up in the owning project; a match on this same domain still counts as
        // unique.
        Domain<?> domain = modelElement.getParent().getDomainByName(getNewName());
        return (modelElement == domain) || (domain == null);
    }

    @Override
    protected void addRows()
    {
        super.addRows();
        addFilledRow("Name:", getNameTextField());
        // Row order is: inherited rows, name, category, description, all requirement rows, then
        // all assumption rows, each group in the order the project lists its bridges.
        addRow("Domain Category:", m_domainCategoryComboBox);
        getDescriptionRows().addRows(this);
        
        for (TextElementRows rows: m_serverRequirementsRows)
        {
            rows.addRows(this);
        }
        for (TextElementRows rows: m_clientAssumptionsRows)
        {
            rows.addRows(this);
        }
    }
    
    @Override
    public boolean isChanged()
    {
        // Only assumption rows are checked, since requirement rows are read-only on this form and
        // cannot hold edits.
        for (TextElementRows rows: m_clientAssumptionsRows)
        {
            if (rows.isChanged()) return true;
        }
        M modelElement = getModelElement();
        return super.isChanged() || (getNewDomainCategory() != modelElement.getDomainCategory());
    }

    @Override
    public void setEditable(boolean flag)
    {
        super.setEditable(flag);
        m_domainCategoryComboBox.setEnabled(flag);
        for (TextElementRows rows: m_clientAssumptionsRows)
        {
            rows.setEditable(flag);
        }
    }

    @Override
    public void applyChanges()
    {
        super.applyChanges();
        
        M modelElement = getModelElement();
        modelElement.setDomainCategory(getNewDomainCategory());
        // Each assumption row set writes its own text back; requirement rows are left untouched.
        for (TextElementRows rows: m_clientAssumptionsRows)
        {
            rows.applyChanges();
        }
    }
    
    @Override
    public void resetView()
    {
        super.resetView();
        resetNewDomainCategory();
        // Both kinds are refreshed from the model, including the read-only requirement rows.
        for (TextElementRows rows: m_serverRequirementsRows)
        {
            rows.resetView();
        }
        for (TextElementRows rows: m_clientAssumptionsRows)
        {
            rows.resetView();
        }
    }
    
}
