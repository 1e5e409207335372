/*
 * Shows an event instance type in a data type form, adding one reference row for the type's event,
 * labelled with the event term in that event's notation.
 */
package com.quavetix.swing.view.form.datatype;

import com.quavetix.model.ooa.OOADictionary;
import com.quavetix.model.ooa.datatype.EventInstanceType;
import com.quavetix.model.ooa.statemodel.OOAEvent;
import com.quavetix.swing.view.EditorMode;

/**
 * Form for event instance type.
 */
public class EventInstanceTypeForm<M extends EventInstanceType<?>> extends DataTypeForm<M> {
    /**Initializes new instance.*/
    public EventInstanceTypeForm(M eventInstanceType, EditorMode mode) {
        super(eventInstanceType, mode);
        addRows();
    }

    @Override
    protected void addAdditionalRows() {
        OOAEvent event = ((EventInstanceType) getModelElement()).getEvent();
        // The label takes its notation from the event itself, so the term matches how that event
        // is named.
        addReferenceRow(OOADictionary.EVENT.getName(event.getNotation()) + ':', event);
    }
}
