/*
 * Shows which synchronous service a return coordinate type belongs to, as two reference rows: one
 * for the service's parent and one for the service itself.
 */
package com.quavetix.swing.view.form.datatype;

import com.quavetix.model.ooa.Notation;
import com.quavetix.model.ooa.OOADictionary;
import com.quavetix.model.ooa.datatype.ReturnCoordinateType;
import com.quavetix.model.ooa.operation.SynchronousService;
import com.quavetix.swing.view.EditorMode;

/**
 * An editor form for return coordinate types.
 */
public class ReturnCoordinateTypeForm<M extends ReturnCoordinateType<?>> extends DataTypeForm<M> {
    public ReturnCoordinateTypeForm(M returnCoordinateType, EditorMode editorMode) {
        super(returnCoordinateType, editorMode);
        addRows();
    }
    
    @SuppressWarnings("unchecked")
    @Override
    protected void addAdditionalRows() {
        SynchronousService<?> synchronousService = getModelElement().getSynchronousService();
        Notation notation = synchronousService.getNotation();
        // Both labels use the service's notation, and the parent gets the name for an external
        // entity in that notation, so the captions follow whatever notation the model uses.
        addReferenceRow(OOADictionary.EXTERNAL_ENTITY.getName(notation) + ':', synchronousService.getParent());
        addReferenceRow(OOADictionary.SYNCHRONOUS_SERVICE.getName(notation) + ':', synchronousService);
    }
}
