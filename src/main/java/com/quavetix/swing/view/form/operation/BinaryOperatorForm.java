/*
 * Form that picks a binary operator's category from a combo of all BinaryOperatorCategory values.
 * A category is valid only when no other binary operator under the same parent already uses it.
 * The custom renderer asks the form for that validity on each row and passes the negated result to
 * getHTMLSymbol, so the list can show which choices conflict. isBasicallyValid rejects a
 * conflicting selection, and applyChanges stores the selection on the model.
 */
package com.quavetix.swing.view.form.operation;

import com.quavetix.model.ooa.operation.BinaryOperator;
import com.quavetix.model.ooa.operation.BinaryOperator.BinaryOperatorCategory;
import com.quavetix.model.ooa.operation.Operation;
import com.quavetix.swing.view.EditorMode;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;

public class BinaryOperatorForm<M extends BinaryOperator<?>> extends OperationForm<M>
{
    /**
     * Inner, non-static class so that rendering can call the enclosing form's validity check.
     */
    public class BinaryOperatorCategoryComboBoxRenderer extends DefaultListCellRenderer
    {
        public Component getListCellRendererComponent(JList list,Object value,int index,boolean isSelected, 
            boolean cellHasFocus)
        {
            // Values that are not categories, such as null when nothing is selected, render as a
            // single space.
            String html = " ";
            if (value instanceof BinaryOperatorCategory)
            {
                // Swing renders the closed combo's shown value with index -1, so the list's
                // selected index is used in that case.
                html = ((BinaryOperatorCategory)value).getHTMLSymbol(!isBinaryOperatorCategoryValid(
                    index >= 0 ? index : list.getSelectedIndex()));
            }
            return super.getListCellRendererComponent(list,html,index,isSelected,cellHasFocus);
        }
    }

    /**
     * Items are in values() order, which isBinaryOperatorCategoryValid(int) relies on to map a row
     * index back to its category.
     */
    private JComboBox m_binaryOperatorCategoryComboBox = new JComboBox(BinaryOperatorCategory.values());
    
    public BinaryOperatorForm(M binaryOperator, EditorMode editorMode)
    {
        super(binaryOperator, editorMode);
        
        m_binaryOperatorCategoryComboBox.setEditable(false);
        m_binaryOperatorCategoryComboBox.setRenderer(new BinaryOperatorCategoryComboBoxRenderer());
        m_binaryOperatorCategoryComboBox.setSelectedItem(binaryOperator.getBinaryOperatorCategory());
        m_binaryOperatorCategoryComboBox.addItemListener(this);
        
        addRow("Binary Operator Category:",m_binaryOperatorCategoryComboBox);
        getDescriptionRows().addRows(this);
    }

    public BinaryOperatorCategory getNewBinaryOperatorCategory()
    {
        return (BinaryOperatorCategory)m_binaryOperatorCategoryComboBox.getSelectedItem();
    }

    public boolean isBinaryOperatorCategoryValid(int index)
    {
        BinaryOperatorCategory[] binaryOperatorCategories = BinaryOperatorCategory.values();
        // Indices outside the values array, including -1, are invalid.
        return index >= 0 && index < binaryOperatorCategories.length &&
            isBinaryOperatorCategoryValid(binaryOperatorCategories[index]);
    }

    public boolean isBinaryOperatorCategoryValid(BinaryOperatorCategory binaryOperatorCategory)
    {
        BinaryOperator<?> thisBinaryOperator = (BinaryOperator<?>)getModelElement();
        if (binaryOperatorCategory == null)
        {
            return false;
        }
        // Linear scan of the parent's operations, skipping this operator by identity. If a sibling
        // already has category X, X is invalid here, while this operator's own current category
        // remains valid.
        for (Operation operation : thisBinaryOperator.getParent().getOperations())
        {
            if (operation instanceof BinaryOperator)
            {
                BinaryOperator<?> otherBinaryOperator = (BinaryOperator<?>)operation;
                if (otherBinaryOperator.getBinaryOperatorCategory() == binaryOperatorCategory &&
                    operation != thisBinaryOperator)
                {
                    return false;
                }
            }
        }

        return true;
    }

    @Override
    public boolean isChanged()
    {
        return super.isChanged() ||
            getNewBinaryOperatorCategory() != ((BinaryOperator<?>)getModelElement()).getBinaryOperatorCategory();
    }

    @Override
    public boolean isBasicallyValid()
    {
        return super.isBasicallyValid() && isBinaryOperatorCategoryValid(getNewBinaryOperatorCategory());
    }

    @Override
    public void setEditable(boolean editable)
    {
        super.setEditable(editable);
        m_binaryOperatorCategoryComboBox.setEnabled(editable);
    }

    @Override
    public void applyChanges()
    {
        super.applyChanges();
        ((BinaryOperator<?>)getModelElement()).setBinaryOperatorCategory(getNewBinaryOperatorCategory());
    }

    @Override
    public void resetView()
    {
        super.resetView();
        // Reselects the model's category and discards any unsaved choice.
        m_binaryOperatorCategoryComboBox.setSelectedItem(((BinaryOperator<?>)getModelElement()).
            getBinaryOperatorCategory());
    }
}
