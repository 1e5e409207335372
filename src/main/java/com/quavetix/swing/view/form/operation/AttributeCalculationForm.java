/*
 * Form for an attribute calculation. Besides the name and description rows, it has a
 * for-all-instances check box, a minimum recalculation interval in milliseconds, and one check box
 * per mathematically dependent attribute of the parent. addRows builds every control from the
 * model element, and the other methods read those controls to detect changes, validate them and
 * write them back. resetView throws away and rebuilds all rows, so the attribute check boxes
 * follow the parent's current dependent attributes.
 */
package com.quavetix.swing.view.form.operation;

import com.quavetix.model.OrderedElementHelper;
import com.quavetix.model.ooa.informationmodel.Attribute;
import com.quavetix.model.ooa.operation.AttributeCalculation;
import com.quavetix.swing.view.EditorMode;
import com.quavetix.swing.view.form.FormEditor;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class AttributeCalculationForm<M extends AttributeCalculation<?>> extends OperationForm<M>
{
    private JCheckBox m_forAllObjectInstancesCheckBox;
    private JTextField m_minimumIntervalBeforeRecalculationTextField;
    private Attribute[] m_attributes;
    private JCheckBox[] m_calculatedAttributeCheckBoxes;

    public AttributeCalculationForm(M attributeCalculation, EditorMode editorMode)
    {
        super(attributeCalculation, editorMode);

        addRows();
    }

    /**
     * Runs from the constructor and again from resetView. Each call replaces every control field,
     * so no reference to an older control may be kept elsewhere.
     */
    protected void addRows()
    {
        AttributeCalculation<?> attributeCalculation = (AttributeCalculation<?>)getModelElement();

        m_forAllObjectInstancesCheckBox = new JCheckBox();
        m_forAllObjectInstancesCheckBox.setSelected(attributeCalculation.isForAllObjectInstances());
        m_forAllObjectInstancesCheckBox.addItemListener(this);

        m_minimumIntervalBeforeRecalculationTextField = new JTextField(5);
        m_minimumIntervalBeforeRecalculationTextField.setText(
            toNonZeroString(attributeCalculation.getMinimumIntervalBeforeRecalculation()));
        m_minimumIntervalBeforeRecalculationTextField.getDocument().addDocumentListener(this);

        // m_attributes and m_calculatedAttributeCheckBoxes are parallel: box i stands for
        // attribute i, and both arrays have the same length.
        m_attributes = attributeCalculation.getParent().getMathematicallyDependentAttributes();
        m_calculatedAttributeCheckBoxes = new JCheckBox[m_attributes.length];
        for (int i = 0; i < m_attributes.length; ++i)
        {
            m_calculatedAttributeCheckBoxes[i] = new JCheckBox(m_attributes[i].getName().toString());
            m_calculatedAttributeCheckBoxes[i].setSelected(attributeCalculation.isCalculatedAttribute(m_attributes[i]));
            m_calculatedAttributeCheckBoxes[i].addItemListener(this);
        }

        addFilledRow("Name:",getNameTextField());
        addRow("For All Object Instances:",m_forAllObjectInstancesCheckBox);
        addRow("Minimum Interval Before Recalculation:",new Component[] {
            m_minimumIntervalBeforeRecalculationTextField,new JLabel("milliseconds") });
        addRows("Calculated Attributes:",m_calculatedAttributeCheckBoxes);
        getDescriptionRows().addRows(this);
    }

    public int getNewMinimumIntervalBeforeRecalculation()
    {
        try
        {
            // "250" gives 250. Empty or non-numeric text gives 0 through the catch, and "-5" gives
            // -5, which isBasicallyValid rejects.
            return Integer.parseInt(m_minimumIntervalBeforeRecalculationTextField.getText().trim());
        }
        catch (NumberFormatException e)
        {
            return 0;
        }
    }

    public Attribute[] getNewCalculatedAttributes()
    {
        List<Attribute> calculatedAttributeList = new ArrayList<Attribute>();

        // Collects the checked attributes in check-box order and then sorts them by their order.
        // This makes the comparison with getCalculatedAttributesSortedByOrder in isChanged
        // independent of display order: boxes for A (order 2) and B (order 1), both checked, give
        // [B, A].
        for (int i = 0; i < m_calculatedAttributeCheckBoxes.length; ++i)
        {
            if (m_calculatedAttributeCheckBoxes[i].isSelected())
            {
                calculatedAttributeList.add(m_attributes[i]);
            }
        }

        return OrderedElementHelper.getElementsSortedByOrder(
            calculatedAttributeList.toArray(new Attribute[calculatedAttributeList.size()]));
    }

    @Override
    public boolean isChanged()
    {
        AttributeCalculation<?> attributeCalculation = (AttributeCalculation<?>)getModelElement();
        return super.isChanged() ||
            m_forAllObjectInstancesCheckBox.isSelected() != attributeCalculation.isForAllObjectInstances() ||
            getNewMinimumIntervalBeforeRecalculation() !=
                attributeCalculation.getMinimumIntervalBeforeRecalculation() ||
                !Arrays.equals(getNewCalculatedAttributes(),attributeCalculation.getCalculatedAttributesSortedByOrder());
    }

    @Override
    public boolean isBasicallyValid()
    {
        // At least one attribute must be checked. An empty interval field reads as 0 and passes.
        return super.isBasicallyValid() &&
            getNewMinimumIntervalBeforeRecalculation() >= 0 &&
            FormEditor.getSelectedCount(m_calculatedAttributeCheckBoxes) > 0;
    }

    @Override
    public void setEditable(boolean editable)
    {
        super.setEditable(editable);
        m_forAllObjectInstancesCheckBox.setEnabled(editable);
        m_minimumIntervalBeforeRecalculationTextField.setEditable(editable);
        for (int i = 0; i < m_calculatedAttributeCheckBoxes.length; ++i)
        {
            m_calculatedAttributeCheckBoxes[i].setEnabled(editable);
        }
    }

    @Override
    public void applyChanges()
    {
        super.applyChanges();

        AttributeCalculation<?> attributeCalculation = (AttributeCalculation<?>)getModelElement();
        attributeCalculation.setForAllObjectInstances(m_forAllObjectInstancesCheckBox.isSelected());
        attributeCalculation.setMinimumIntervalBeforeRecalculation(getNewMinimumIntervalBeforeRecalculation());
        attributeCalculation.setCalculatedAttributes(getNewCalculatedAttributes());
    }

    @Override
    public void resetView()
    {
        super.resetView();

        // The components are removed and recreated instead of updated, because the number of
        // dependent attributes can differ from the last build.
        removeAll();
        addRows();
        // The fresh controls start editable. The name field, which survives the rebuild, still
        // carries the current editability, so it is reapplied to the new controls.
        setEditable(getNameTextField().isEditable());
        revalidate();

        // The parent is repainted so the area left by the old rows is redrawn.
        getParent().repaint();
    }
}
