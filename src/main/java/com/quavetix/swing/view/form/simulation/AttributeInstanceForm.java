/*
 * Edits the value of one attribute instance through a DataValueRows helper, shown under a
 * read-only label for the attribute. The constructor loads the rows from the model before laying
 * them out, and resetView reloads them, clears the panel and rebuilds it. The value read back from
 * the rows drives change detection, basic validity and what applyChanges writes to the model.
 */
package com.quavetix.swing.view.form.simulation;

import com.quavetix.model.ooa.datatype.DataValue;
import com.quavetix.model.ooa.informationmodel.Attribute;
import com.quavetix.model.ooa.simulation.AttributeInstance;
import com.quavetix.swing.view.EditorMode;
import com.quavetix.swing.view.form.FormEditor;
import com.quavetix.swing.view.form.datatype.DataValueRows;

import javax.swing.JLabel;

public class AttributeInstanceForm<M extends AttributeInstance<?>> extends FormEditor.FormView<M>
{
    private DataValueRows m_attributeInstanceRows;
    
    public AttributeInstanceForm(M attributeInstance, EditorMode mode)
    {
        super(attributeInstance, mode);
        
        m_attributeInstanceRows = new DataValueRows(this);
        // The rows must hold the attribute's data type and current value before addRows lays them
        // out.
        resetAttributeValueRows();
        
        addRows();
    }
    
    protected void addRows()
    {
        addRow("Attribute:", new JLabel(getModelElement().getAttribute().getBrowserLabel()));
        m_attributeInstanceRows.addRows("Attribute Value:");
    }
    
    public void resetAttributeValueRows()
    {
        AttributeInstance<?> attributeInstance = getModelElement();
        Attribute attribute = attributeInstance.getAttribute();
        DataValue attributeValue = attributeInstance.getAttributeValue();
        // An instance with no stored value shows the attribute's initial value, or undefined, so
        // the editor always starts from some value.
        if (attributeValue == null)
        {
            attributeValue = attribute.getInitialValueOrUndefined();
        }
        m_attributeInstanceRows.resetDataValue(
            attribute.getDataType(),
            attribute.isConditional(),
            attributeValue,
            attribute.getAttributeSubtype().isSimpleOrArbitraryIDAttribute());
    }
    
    public DataValue getNewAttributeValue()
    {
        return m_attributeInstanceRows.getNewDataValue();
    }

    @Override
    public boolean isChanged()
    {
        return super.isChanged() ||
            !DataValue.equals(getNewAttributeValue(), getModelElement().getAttributeValue());
    }

    @Override
    public boolean isBasicallyValid()
    {
        return super.isBasicallyValid() && getNewAttributeValue() != null;
    }

    @Override
    public void setEditable(boolean editable)
    {
        super.setEditable(editable);
        m_attributeInstanceRows.setEditable(editable);
    }

    @Override
    public void applyChanges()
    {
        super.applyChanges();
        getModelElement().setAttributeValue(getNewAttributeValue());
    }

    @Override
    public void resetView()
    {
        super.resetView();
        resetAttributeValueRows();
        // The rows are reloaded first, then the panel is emptied and rebuilt so both the label and
        // the value rows match the current model.
        removeAll();
        addRows();
        revalidate();
        this.getParent().repaint();
    }
}
