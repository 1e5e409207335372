package com.quavetix.swing.view.form.statemodel;

import com.quavetix.model.ooa.statemodel.TransitionNote;
import com.quavetix.swing.view.EditorMode;
import com.quavetix.swing.view.form.FormEditor;
import com.quavetix.swing.view.form.TextElementRows;

/**
 An object of this class displays and edits form properties of a state model transition note element.
 */
public class TransitionNoteForm<M extends TransitionNote<?>> extends FormEditor.FormView<M> {
    private TextElementRows m_shortNoteRows;
    private TextElementRows m_longNoteRows;

    /**
     Constructs a new transition note form for the given transition note model element.
     */
    public TransitionNoteForm(M transitionNote, EditorMode mode) {
        super(transitionNote, mode);
        // Each note has its own rows object. Every override below delegates to both, so any added
        // note rows must be handled in all four.
        m_shortNoteRows = new TextElementRows(transitionNote.getShortNote(), this, 1);
        m_longNoteRows = new TextElementRows(transitionNote.getLongNote(), this, 10);

        // Add components to the form.
        m_shortNoteRows.addRows(this);
        m_longNoteRows.addRows(this);
    }

    /**
     Returns whether the form has changed from the transition note model element.
     */
    public @Override boolean isChanged() {
        return super.isChanged() ||
            m_shortNoteRows.isChanged() ||
            m_longNoteRows.isChanged();
    }

    /**
     Makes all editable components of this form enabled or disabled, according to the specified flag.
     */
    public @Override void setEditable(boolean editable) {
        super.setEditable(editable);
        m_shortNoteRows.setEditable(editable);
        m_longNoteRows.setEditable(editable);
    }

    /**
     Applies all the form changes to the transition note model element.
     */
    public @Override void applyChanges() {
        super.applyChanges();
        m_shortNoteRows.applyChanges();
        m_longNoteRows.applyChanges();
    }

    /**
     Resets all the form entries to the transition note model element values.
     */
    public @Override void resetView() {
        super.resetView();
        m_shortNoteRows.resetView();
        m_longNoteRows.resetView();
    }

}
