/*
 * Edits all attribute values of one object instance, with one DataValueRows helper for each typed
 * attribute of the instance's object. The attribute array is captured once in the constructor, and
 * the row array is aligned with it by index, so entry i of each belongs to the same attribute.
 * Rows are loaded from the instance's values before being laid out, and resetView reloads and
 * rebuilds them. The collected values drive change detection and validity. applyChanges writes
 * them as new attribute instances when creating, or as updated values otherwise.
 */
package com.quavetix.swing.view.form.simulation;

import com.quavetix.model.ooa.datatype.DataValue;
import com.quavetix.model.ooa.informationmodel.Attribute;
import com.quavetix.model.ooa.simulation.ObjectInstance;
import com.quavetix.swing.OptionPaneHelper;
import com.quavetix.swing.view.EditorMode;
import com.quavetix.swing.view.form.FormEditor;
import com.quavetix.swing.view.form.datatype.DataValueRows;
import com.quavetix.util.StringHelper;

import java.util.Arrays;

public class ObjectInstanceForm<M extends ObjectInstance<?>> extends FormEditor.FormView<M>
{
    /**
     * A snapshot of the object's typed attributes taken at construction; isCompletelyValid
     * compares it with the current list to detect stale rows.
     */
    private Attribute[] m_attributes;
    
    private DataValueRows[] m_attributeInstanceRows;
    
    public ObjectInstanceForm(M objectInstance, EditorMode mode)
    {
        super(objectInstance, mode);
        
        m_attributes = objectInstance.getObject().getTypedAttributes();
        
        m_attributeInstanceRows = new DataValueRows[m_attributes.length];
        for (int i = 0; i < m_attributes.length; i++)
        {
            m_attributeInstanceRows[i] = new DataValueRows(this);
        }
        // Each helper is loaded here, before addRows, which only lays the rows out.
        resetAttributeValueRows();
        
        addRows();
    }
    
    protected void addRows()
    {
        for (int i = 0; i < m_attributes.length; i++)
        {
            m_attributeInstanceRows[i].addRows(m_attributes[i].getName().getOriginalText() + ':');
        }
    }
    
    public void resetAttributeValueRows()
    {
        ObjectInstance<?> objectInstance = getModelElement();
        for (int i = 0; i < m_attributes.length; i++)
        {
            DataValue attributeValue = objectInstance.getAttributeValueByAttribute(m_attributes[i]);
            if (attributeValue == null)
            {
                // A missing value falls back to the attribute's initial value, or undefined.
                attributeValue = m_attributes[i].getInitialValueOrUndefined();
            }
            m_attributeInstanceRows[i].resetDataValue(
                m_attributes[i].getDataType(),
                m_attributes[i].isConditional(),
                attributeValue,
                m_attributes[i].getAttributeSubtype().isSimpleOrArbitraryIDAttribute());
        }
    }
    
    /**
     * Values come back in attribute order, and a single null makes the whole result null: with
     * three attributes and the second row returning null, the loop stops at i = 1 and returns
     * null.
     */
    public DataValue[] getNewAttributeValues()
    {
        DataValue[] attributeValues = new DataValue[m_attributes.length];
        for (int i = 0; i < m_attributes.length; i++)
        {
            attributeValues[i] = m_attributeInstanceRows[i].getNewDataValue();
            if (attributeValues[i] == null)
            {
                return null;
            }
        }
        return attributeValues;
    }

    @Override
    public String createViewTitle()
    {
        ObjectInstance<?> objectInstance = getModelElement();
        // In creating mode the title has no element ID; otherwise it is the type name, the quoted
        // object name, then the ID.
        if (getMode() == EditorMode.CREATING)
        {
            return
                "New " +
                objectInstance.getElementTypeName() +
                ' ' + StringHelper.toJavaStringLiteral(objectInstance.getObject().getName().getOriginalText());
        }
        else
        {
            return
                objectInstance.getElementTypeName() +
                ' ' + StringHelper.toJavaStringLiteral(objectInstance.getObject().getName().getOriginalText()) +
                ' ' + objectInstance.getElementID();
        }
    }

    @Override
    public boolean isChanged()
    {
        // Arrays.equals compares element by element with equals and returns false when only one
        // side is null, so a null from getNewAttributeValues counts as changed.
        return super.isChanged() ||
            !Arrays.equals(getNewAttributeValues(), ((ObjectInstance<?>)getModelElement()).getAttributeValues());
    }

    @Override
    public boolean isBasicallyValid()
    {
        return super.isBasicallyValid() && getNewAttributeValues() != null;
    }

    @Override
    public boolean isCompletelyValid()
    {
        // The attribute rows are built from the attributes cached at construction;
        // if the object's attributes have changed since, the view must be reset first.
        if (!Arrays.equals(m_attributes, ((ObjectInstance<?>)getModelElement()).getObject().getTypedAttributes()))
        {
            OptionPaneHelper.showMessageErrorDialog(this,
                "Cached attributes no longer valid - reset required", "Validation Error");
            return false;
        }
        
        return true;
    }

    @Override
    public void setEditable(boolean editable)
    {
        super.setEditable(editable);
        for (int i = 0; i < m_attributes.length; i++)
        {
            m_attributeInstanceRows[i].setEditable(editable);
        }
    }

    @Override
    public void applyChanges()
    {
        super.applyChanges();
        if (getMode() == EditorMode.CREATING)
        {
            getModelElement().setAttributeInstances(getNewAttributeValues());
        }
        else
        {
            getModelElement().setAttributeValues(getNewAttributeValues());
        }
    }
    
    @Override
    public void resetView()
    {
        super.resetView();
        resetAttributeValueRows();
        removeAll();
        addRows();
        revalidate();
        this.getParent().repaint();
    }
}
