package com.quavetix.swing.view.form.simulation;

import com.quavetix.model.ooa.OOADictionary;
import com.quavetix.model.ooa.simulation.EventInstanceTable;
import com.quavetix.model.ooa.statemodel.OOAEvent;
import com.quavetix.swing.view.EditorMode;
import com.quavetix.swing.view.form.FormEditor;

/**
 * Form for one event instance table. It shows the table's event; its event instances open in
 * their own forms.
 */
public class EventInstanceTableForm<M extends EventInstanceTable<?>> extends FormEditor.FormView<M>
{
    public EventInstanceTableForm(M eventInstanceTable, EditorMode mode)
    {
        super(eventInstanceTable, mode);
        addRows();
    }
    
    protected void addRows()
    {
        // The event's notation chooses the wording of the row label.
        OOAEvent<?, ?> event = getModelElement().getEvent();
        addReferenceRow(OOADictionary.EVENT.getName(event.getNotation()) + ':', event);
    }
}
