package com.quavetix.swing.view.form.simulation;

import com.quavetix.model.ooa.OOADictionary;
import com.quavetix.model.ooa.simulation.EventDataItemInstance;
import com.quavetix.model.ooa.simulation.EventInstance;
import com.quavetix.model.ooa.simulation.ObjectInstance;
import com.quavetix.model.ooa.simulation.ObjectInstanceTable;
import com.quavetix.model.ooa.statemodel.OOAEvent;
import com.quavetix.swing.view.EditorMode;
import com.quavetix.swing.view.form.FormEditor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

/**
 * Form for one event instance. It shows the event, lets the user choose the destination object
 * instance from those of the domain population, and shows the event data item values. Item 0 of
 * the combo is a blank meaning no object instance, and item i maps to m_objectInstances[i - 1].
 */
public class EventInstanceForm<M extends EventInstance<?>> extends FormEditor.FormView<M>
{
    /**
     * The object instances listed in the combo, in item order after the blank.
     */
    private ObjectInstance[] m_objectInstances;

    private JComboBox m_objectInstanceComboBox;
    
    public EventInstanceForm(M eventInstance, EditorMode mode)
    {
        super(eventInstance, mode);
        addRows();
    }
    
    /**
     * Rebuilds the combo and the rows from the event instance. resetView calls it again to pick
     * up changed object instances and values.
     */
    protected void addRows()
    {
        m_objectInstanceComboBox = new JComboBox(new DefaultComboBoxModel());
        m_objectInstanceComboBox.setEditable(false);
        // The combo is filled before the listener is attached, so the initial selection fires
        // nothing.
        resetObjectInstanceComboBox();
        m_objectInstanceComboBox.addItemListener(this);
        
        EventInstance<?> eventInstance = getModelElement();
        OOAEvent<?, ?> event = eventInstance.getEvent();
        addReferenceRow(OOADictionary.EVENT.getName(event.getNotation()) + ':', event);
        addRow("Object Instance:", m_objectInstanceComboBox);
        for (EventDataItemInstance<?> eventDataItemInstance : eventInstance.getEventDataItemInstances())
        {
            addNonEditableRow(eventDataItemInstance.getEventDataItem().getName().getOriginalText() + ':',
                eventDataItemInstance.getEventDataItemValue().toLiteralString());
        }
    }
    
    protected void resetObjectInstanceComboBox()
    {
        DefaultComboBoxModel comboBoxModel = (DefaultComboBoxModel)m_objectInstanceComboBox.getModel();
        comboBoxModel.removeAllElements();
        // The blank must stay first so that combo indices remain offset by one from
        // m_objectInstances.
        comboBoxModel.addElement(" ");
        EventInstance<?> eventInstance = getModelElement();
        List<ObjectInstance> objectInstances = new ArrayList<ObjectInstance>();
        for (ObjectInstanceTable objectInstanceTable : eventInstance.getParent().getParent().getObjectInstanceTables())
        {
            objectInstances.addAll(Arrays.asList(objectInstanceTable.getObjectInstances()));
        }
        m_objectInstances = objectInstances.toArray(ObjectInstance.EMPTY_OBJECT_INSTANCES);
        for (ObjectInstance objectInstance : m_objectInstances)
        {
            String item = objectInstance.getObjectInstanceID();
            comboBoxModel.addElement(item);
            // Without an object instance, or with one not in the population, the blank stays
            // selected.
            if (objectInstance == eventInstance.getObjectInstance())
            {
                comboBoxModel.setSelectedItem(item);
            }
        }
    }
    
    public ObjectInstance getNewObjectInstance()
    {
        int selectedIndex = m_objectInstanceComboBox.getSelectedIndex();
        return selectedIndex > 0 ? m_objectInstances[selectedIndex - 1] : null;
    }

    @Override
    public boolean isChanged()
    {
        return super.isChanged() || getNewObjectInstance() != getModelElement().getObjectInstance();
    }

    @Override
    public void setEditable(boolean editable)
    {
        super.setEditable(editable);
        m_objectInstanceComboBox.setEnabled(editable);
    }

    @Override
    public void applyChanges()
    {
        super.applyChanges();
        getModelElement().setObjectInstance(getNewObjectInstance());
        // A new instance gets an undefined value for each data item its event carries.
        if (getMode() == EditorMode.CREATING)
        {
            getModelElement().setEventDataItemInstances();
        }
    }
    
    @Override
    public void resetView()
    {
        super.resetView();
        removeAll();
        addRows();
        setEditable(getMode() != EditorMode.VIEWING);
        revalidate();
        this.getParent().repaint();
    }
}
