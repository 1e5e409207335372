package com.quavetix.swing.view.form.simulation;

import com.quavetix.model.bridge.OldTranslation;
import com.quavetix.swing.view.EditorMode;
import com.quavetix.swing.view.form.FormEditor;
import com.quavetix.swing.view.form.TextElementRows;

/**
 * Form for a translation run from an archetype file. The start time, duration, exit status and
 * error messages come from the run and are shown derived; only the notes can be edited.
 */
public class OldTranslationForm<M extends OldTranslation<?>> extends FormEditor.FormView<M>
{
    private TextElementRows m_errorMessagesRows;
    private TextElementRows m_notesRows;

    /**
     * Creates a form for the given translation.
     */
    public OldTranslationForm(M translation, EditorMode mode)
    {
        super(translation, mode);
        m_errorMessagesRows = new TextElementRows(translation.getErrorMessages(), this, 10);
        m_notesRows = new TextElementRows(translation.getNotes(), this, 3);

        addDerivedRow("Start Time:", translation.getStartTimeFormatted());
        addDerivedRow("Duration:", translation.getDuration() + " ms");
        addDerivedRow("Exit Status:", Integer.toString(translation.getExitStatus()));
        m_errorMessagesRows.addDerivedRows(this);
        m_notesRows.addRows(this);
    }

    /**
     * Returns whether the notes were edited or error messages arrived since the form was shown.
     */
    @Override
    public boolean isChanged()
    {
        return super.isChanged() || m_errorMessagesRows.isChanged() || m_notesRows.isChanged();
    }

    /**
     * Makes the notes editable or not; the derived rows stay read only.
     */
    @Override
    public void setEditable(boolean editable)
    {
        super.setEditable(editable);
        m_notesRows.setEditable(editable);
    }

    /**
     * Applies the edited notes to the translation.
     */
    @Override
    public void applyChanges()
    {
        super.applyChanges();
        m_notesRows.applyChanges();
    }

    /**
     * Shows the translation's error messages and notes again.
     */
    @Override
    public void resetView()
    {
        super.resetView();
        m_errorMessagesRows.resetView();
        m_notesRows.resetView();
    }
}
