/*
 * Shows the object an object instance type refers to as a reference row, with a label taken from
 * the name for an object in that object's own notation.
 */
package com.quavetix.swing.view.form.datatype;

import com.quavetix.model.ooa.OOADictionary;
import com.quavetix.model.ooa.datatype.ObjectInstanceType;
import com.quavetix.model.ooa.informationmodel.OOAObject;
import com.quavetix.swing.view.EditorMode;

/**
 * An editor form for object instance types.
 */
public class ObjectInstanceTypeForm<M extends ObjectInstanceType<?>> extends DataTypeForm<M> {
    public ObjectInstanceTypeForm(M objectInstanceType, EditorMode editorMode) {
        super(objectInstanceType, editorMode);
        addRows();
    }
    
    @SuppressWarnings("unchecked")
    @Override
    protected void addAdditionalRows() {
        OOAObject object = getModelElement().getObject();
        // The label is the dictionary's name for an object in that object's notation, followed by
        // a colon.
        addReferenceRow(OOADictionary.OBJECT.getName(object.getNotation()) + ':', object);
    }
}
