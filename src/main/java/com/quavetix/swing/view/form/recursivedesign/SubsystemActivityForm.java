/*
 * Edits a subsystem activity: the subsystem it refers to, picked by first choosing a domain, plus
 * short and long notes, with its row and column shown as derived values. The domain acts only as a
 * filter: the subsystem list holds the subsystems of the selected domain's information model, and
 * only the subsystem is compared, validated and saved. Because setNewSubsystem reads the current
 * domain, the domain must be set before the subsystem in both the constructor and resetView. A
 * subsystem may be referenced by only one activity of the parent, and a second reference fails
 * validation with an error dialog.
 */
package com.quavetix.swing.view.form.recursivedesign;

import com.quavetix.model.ooa.Notation;
import com.quavetix.model.ooa.OOADictionary;
import com.quavetix.model.ooa.informationmodel.InformationModel;
import com.quavetix.model.ooa.informationmodel.Subsystem;
import com.quavetix.model.ooa.recursivedesign.Domain;
import com.quavetix.model.ooa.recursivedesign.SubsystemActivity;
import com.quavetix.name.NameFormat;
import com.quavetix.swing.FormPanel;
import com.quavetix.swing.OptionPaneHelper;
import com.quavetix.swing.view.EditorMode;
import com.quavetix.swing.view.form.FormEditor;
import com.quavetix.swing.view.form.TextElementRows;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

public class SubsystemActivityForm<M extends SubsystemActivity<?>> extends FormEditor.FormView<M>
{    
    //========
    private FormPanel.ReferenceComboBoxPanel<Domain> m_domainPanel = new FormPanel.ReferenceComboBoxPanel<Domain>();
    private FormPanel.ReferenceComboBoxPanel<Subsystem> m_subsystemPanel;
    
    private TextElementRows m_shortNoteRows;
    private TextElementRows m_longNoteRows;
    
    //========
    
    protected class DomainItemListener implements ItemListener
    {
        public DomainItemListener()
        {
        }

        @Override
        public void itemStateChanged(ItemEvent evt)
        {
            // Only the SELECTED event is handled, so each domain switch rebuilds the list once
            // rather than again on the matching DESELECTED event.
            if (evt.getStateChange() == ItemEvent.SELECTED)
            {
                // Set the subsystem combo list to point at the subsystems for the
                // newly selected domain (there is a separate list for each domain).
                setNewSubsystem(getNewSubsystem());
            }
        }
    }
    
    //========
    
    public SubsystemActivityForm(M subsystemActivity, EditorMode editorMode)
    {
        super(subsystemActivity, editorMode);
        
        // The domain is restored before any listener is attached and before the subsystem panel
        // exists, so setNewSubsystem can read it.
        resetNewDomain();
        m_domainPanel.addItemListener(this);
        m_domainPanel.addItemListener(new DomainItemListener());
        
        // Must be assigned before resetNewSubsystem, which fills and selects it.
        m_subsystemPanel = new FormPanel.ReferenceComboBoxPanel<Subsystem>();
        resetNewSubsystem(); // Triggers a call to setNewSubsystem().
        m_subsystemPanel.addItemListener(this);
        
        m_shortNoteRows = new TextElementRows(subsystemActivity.getShortNote(), this, 1);
        m_longNoteRows = new TextElementRows(subsystemActivity.getLongNote(), this, 1);
        
        Notation notation = subsystemActivity.getNotation();
        // Row and column are shown as text and cannot be edited on this form.
        addDerivedRow("Row:", Integer.toString(subsystemActivity.getRow()));
        addDerivedRow("Column:", Integer.toString(subsystemActivity.getColumn()));
        addRow(OOADictionary.DOMAIN.getName(notation) + ':', m_domainPanel);
        addRow(OOADictionary.SUBSYSTEM.getName(notation) + ':', m_subsystemPanel);
        m_shortNoteRows.addRows(this);
        m_longNoteRows.addRows(this);
    }
    
    //========
    
    public Domain getNewDomain()
    {
        return m_domainPanel.getSelectedReference();
    }
    
    public void resetNewDomain()
    {
        M taskActivity = getModelElement();
        Subsystem<?> subsystem = taskActivity.getSubsystem();
        // The domain is taken from the stored subsystem two levels up; an activity with no
        // subsystem starts with no domain selected.
        Domain domain = (subsystem != null) ? subsystem.getParent().getParent() : null;
        // Candidate domains are the ones found two levels above the activity.
        m_domainPanel.setReferences(taskActivity.getParent().getParent().getDomains(), false);
        m_domainPanel.setSelectedReference(domain);
    }

    //========
    
    public Subsystem getNewSubsystem()
    {
        return m_subsystemPanel.getSelectedReference();
    }
    
    public void setNewSubsystem(Subsystem subsystem)
    {
        Domain domain = getNewDomain();
        // No domain, or a domain without an information model, leaves the list empty with
        // EMPTY_SUBSYSTEMS, so isBasicallyValid fails until a subsystem is chosen.
        InformationModel informationModel = (domain != null) ? domain.getInformationModel() : null;
        Subsystem[] subsystems = (informationModel != null)
            ? informationModel.getSubsystems() : Subsystem.EMPTY_SUBSYSTEMS;
            // The requested subsystem is selected only after the list is replaced, so the
            // constructor and resetView can restore the stored subsystem once its domain is
            // selected.
            m_subsystemPanel.setReferences(subsystems, false);
            m_subsystemPanel.setSelectedReference(subsystem);
    }
    
    public void resetNewSubsystem()
    {
        M taskActivity = getModelElement();
        setNewSubsystem(taskActivity.getSubsystem());
    }

    //========
    
    @Override
    public boolean isChanged()
    {
        M modelElement = getModelElement();
        // The domain is not compared: switching domain counts as a change only through the
        // subsystem selection it affects.
        return super.isChanged()
            || (getNewSubsystem() != modelElement.getSubsystem())
            || m_shortNoteRows.isChanged() || m_longNoteRows.isChanged();
    }

    @Override
    public boolean isBasicallyValid()
    {
        return super.isBasicallyValid()
            && (getNewSubsystem() != null);
    }

    @Override
    public boolean isCompletelyValid()
    {
        if (!super.isCompletelyValid()) return false;
        M modelElement = getModelElement();
        // Example: if another activity of the same parent already refers to subsystem S, picking S
        // here finds that activity and validation fails; finding this activity or none passes.
        SubsystemActivity<?> subsystemActivity = modelElement.getParent().getSubsystemActivityBySubsystem(getNewSubsystem());
        if ((modelElement != subsystemActivity) && (subsystemActivity != null))
        {
            Notation notation = modelElement.getNotation();
            NameFormat format = NameFormat.UPPER_SENTENCE_CASE;
            StringBuilder builder = new StringBuilder();
            builder.append(format.format(OOADictionary.SUBSYSTEM.getName(notation)));
            builder.append(" reference must be unique within ");
            format = NameFormat.LOWER_SENTENCE_CASE;
            // The message is built from dictionary terms for the current notation: the subsystem
            // term in upper sentence case and the plural activity term in lower sentence case.
            builder.append(format.format(OOADictionary.SUBSYSTEM_ACTIVITY.getNamePlural(notation)));
            OptionPaneHelper.showMessageErrorDialog(this, builder.toString(), "Validation Error");
            return false;
        }
        return true;
    }
    
    @Override
    public void setEditable(boolean flag)
    {
        super.setEditable(flag);
        m_domainPanel.setEditable(flag);
        m_subsystemPanel.setEditable(flag);
        m_shortNoteRows.setEditable(flag);
        m_longNoteRows.setEditable(flag);
    }

    @Override
    public void applyChanges()
    {
        super.applyChanges();
        M modelElement = getModelElement();
        // Only the subsystem is stored; the domain is recovered from it on the next
        // resetNewDomain.
        modelElement.setSubsystem(getNewSubsystem());
        m_shortNoteRows.applyChanges();
        m_longNoteRows.applyChanges();
    }
    
    @Override
    public void resetView()
    {
        super.resetView();
        // resetNewSubsystem runs after resetNewDomain so the subsystem list is built for the
        // restored domain before the stored subsystem is selected.
        resetNewDomain();
        resetNewSubsystem();
        m_shortNoteRows.resetView();
        m_longNoteRows.resetView();
    }
    
}
