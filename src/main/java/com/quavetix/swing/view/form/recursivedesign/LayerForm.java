/*
 * Edits a layer's name and description, with the name checked for uniqueness among the layers of
 * the parent. The constructor calls addRows itself once the base constructor has finished.
 */
package com.quavetix.swing.view.form.recursivedesign;

import com.quavetix.model.ooa.recursivedesign.Layer;
import com.quavetix.swing.view.EditorMode;

public class LayerForm<M extends Layer<?>> extends NamedAssetForm<M>
{    
    //========

    public LayerForm(M layer, EditorMode editorMode)
    {
        super(layer, editorMode);
        addRows();
    }
    
    //========

    @Override
    public boolean isNewNameUnique()
    {
        M modelElement = getModelElement();
        Layer<?> layer = modelElement.getParent().getLayerByName(getNewName());
        // A name matching no layer, or only this layer, is unique.
        return (modelElement == layer) || (layer == null);
    }

    @Override
    protected void addRows()
    {
        super.addRows();
        
        addFilledRow("Name:", getNameTextField());
        getDescriptionRows().addRows(this);
    }
    
}
