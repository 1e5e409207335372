package com.quavetix.swing.view.form.statemodel;

import com.quavetix.model.ooa.statemodel.StateModelEvent;
import com.quavetix.swing.view.EditorMode;

/**
 An object of this class displays and edits properties of an event element in a state model.
 */
public class StateModelEventForm<M extends StateModelEvent<?>> extends EventForm<M> {
    /**
     Constructs a new state model event form for the given state model event element.
     */
    public StateModelEventForm(M stateModelEvent, EditorMode mode) {
        super(stateModelEvent, mode);
        // Adds the description rows after the rows that EventForm adds.
        getDescriptionRows().addRows(this);
    }
}
