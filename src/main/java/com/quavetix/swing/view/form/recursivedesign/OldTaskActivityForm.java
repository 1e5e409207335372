package com.quavetix.swing.view.form.recursivedesign;

import com.quavetix.model.ooa.OOADictionary;
import com.quavetix.model.ooa.recursivedesign.OldTaskActivity;
import com.quavetix.model.ooa.recursivedesign.Project;
import com.quavetix.model.ooa.recursivedesign.Task;
import com.quavetix.swing.FormPanel;
import com.quavetix.swing.view.EditorMode;
import com.quavetix.swing.view.form.FormEditor;
import com.quavetix.swing.view.form.TextElementRows;

/**
 * The form of an activity of an asset or subsystem: its task, chosen from the project's tasks,
 * and its notes. Row and column are shown derived.
 */
public class OldTaskActivityForm<M extends OldTaskActivity<?,?>>
    extends FormEditor.FormView<M>
{
    private FormPanel.ReferenceComboBoxPanel<Task> m_taskPanel
        =new FormPanel.ReferenceComboBoxPanel<>();
    private TextElementRows  m_shortNoteRows;
    private TextElementRows  m_longNoteRows;



    /**
     * The task is loaded before the listener is attached, so loading it is not reported as an
     * edit.
     */
    public OldTaskActivityForm(M taskActivity, EditorMode mode)
    {
        super(taskActivity,  mode);

        resetNewTask();
        m_taskPanel.addItemListener(this);
        m_shortNoteRows=new TextElementRows(taskActivity.getShortNote(), this, 1);
        m_longNoteRows=new TextElementRows(taskActivity.getLongNote(), this, 1);

        // Row and column are shown read-only and are never written back by this form.
        addDerivedRow("Row:", Integer.toString(taskActivity.getRow()));
        addDerivedRow("Column:", Integer.toString(taskActivity.getColumn()));
        addRow(OOADictionary.TASK.getName(taskActivity.getNotation())+':', m_taskPanel);
        m_shortNoteRows.addRows(this);
        m_longNoteRows.addRows(this);
    }

    public Task getNewTask()
    {
        return m_taskPanel.getSelectedReference();
    }

    /**
     * The candidate tasks are those of the project that holds the activity's asset.
     */
    public void resetNewTask()
    {
        OldTaskActivity<?,?> taskActivity=getModelElement();
        m_taskPanel.setReferences(((Project<?>)taskActivity.getAsset().getParent()).getTasks(), false);
        m_taskPanel.setSelectedReference(taskActivity.getTask());
    }

    @Override
    public boolean isChanged()
    {
        return super.isChanged()
               || getNewTask() != getModelElement().getTask()
               || m_shortNoteRows.isChanged()
               || m_longNoteRows.isChanged();
    }

    @Override
    public boolean isBasicallyValid()
    {
        // A task must be chosen before the form can be saved.
        return super.isBasicallyValid()
               && getNewTask() != null;
    }

    @Override
    public void setEditable(boolean editable)
    {
        super.setEditable(editable);
        m_taskPanel.setEditable(editable);
        m_shortNoteRows.setEditable(editable);
        m_longNoteRows.setEditable(editable);
    }

    @Override
    public void applyChanges()
    {
        super.applyChanges();
        getModelElement().setTask(getNewTask());
        m_shortNoteRows.applyChanges();
        m_longNoteRows.applyChanges();
    }


    @Override
    public void resetView()
    {
        super.resetView();
        resetNewTask();
        m_shortNoteRows.resetView();
        m_longNoteRows.resetView();
    }
}
