/*
 * Edits which object instances take part in a relationship instance, with one combo box for each
 * participant of the relationship. Each box holds a blank first entry, followed by the IDs of that
 * participant object's instances in the enclosing domain population. m_objectInstances keeps those
 * instances in the same order, so the selected index minus one finds the chosen instance. Subtype
 * participants exclude each other: choosing one clears the other subtype boxes. The chosen
 * instances drive change detection, a count check against the table's required count, uniqueness
 * within the table, and applyChanges, while resetView rebuilds every box from the current
 * relationship.
 */
package com.quavetix.swing.view.form.simulation;

import com.quavetix.model.ooa.informationmodel.BinaryRelationship;
import com.quavetix.model.ooa.informationmodel.Participant;
import com.quavetix.model.ooa.informationmodel.Relationship;
import com.quavetix.model.ooa.simulation.DomainPopulation;
import com.quavetix.model.ooa.simulation.ObjectInstance;
import com.quavetix.model.ooa.simulation.ObjectInstanceTable;
import com.quavetix.model.ooa.simulation.ParticipantInstance;
import com.quavetix.model.ooa.simulation.RelationshipInstance;
import com.quavetix.model.ooa.simulation.RelationshipInstanceTable;
import com.quavetix.swing.OptionPaneHelper;
import com.quavetix.swing.view.EditorMode;
import com.quavetix.swing.view.form.FormEditor;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

public class RelationshipInstanceForm<M extends RelationshipInstance<?>> extends FormEditor.FormView<M>
{
    /**
     * Participants captured by addRows; isCompletelyValid compares them with the relationship's
     * current participants to detect that a reset is needed.
     */
    private Participant[] m_participants;
    
    private ObjectInstance[][] m_objectInstances;

    private JComboBox[] m_objectInstanceComboBoxes;
    
    public RelationshipInstanceForm(M relationshipInstance, EditorMode mode)
    {
        super(relationshipInstance, mode);
        addRows();
    }
    
    protected void addRows()
    {
        Relationship relationship = getModelElement().getRelationship();
        m_participants = relationship.getParticipants();
        // addRows recreates all three arrays, so resetView can call it again to rebuild the form
        // from a changed relationship.
        m_objectInstances = new ObjectInstance[m_participants.length][];
        m_objectInstanceComboBoxes = new JComboBox[m_participants.length];
        for (int i = 0; i < m_objectInstanceComboBoxes.length; i++)
        {
            final JComboBox comboBox = new JComboBox(new DefaultComboBoxModel());
            m_objectInstanceComboBoxes[i] = comboBox;
            comboBox.setEditable(false);
            // The box must already be stored in the array, because resetObjectInstanceComboBox
            // looks it up by index.
            resetObjectInstanceComboBox(i);
            comboBox.addItemListener(this);
    
            if (m_participants[i].getParticipantType().isSubtype())
            {
                comboBox.addItemListener(
                    new ItemListener()
                        {
                            @Override
                            public void itemStateChanged(ItemEvent event)
                            {
                                // Index 0 is the blank entry, so only a real choice clears the
                                // other boxes. Setting those boxes to index 0 then triggers no
                                // further clearing.
                                if (comboBox.getSelectedIndex() > 0)
                                {
                                    // Only one subtype may be selected - clear the other subtype combo boxes
                                    clearOtherSubtypeComboBoxes(comboBox);
                                }
                            }
                        });
            }
        }
                
        addNonEditableRow("Relationship:", Relationship.getRelationshipReference(relationship));
        for (int i = 0; i < m_objectInstanceComboBoxes.length; i++)
        {
            // The role text is prefixed only for the first or second participant of a reflexive
            // binary relationship, giving a label of role, space, object name and colon; every
            // other label is the object name and colon.
            String rolePrefix =
                m_participants[i].getParticipantType().isFirstOrSecond() &&
                relationship instanceof BinaryRelationship &&
                ((BinaryRelationship)relationship).isReflexive() ?
                    m_participants[i].getRole().getOriginalText() + ' ' : "";
            String objectName = m_participants[i].getObject().getName().getOriginalText();
            addRow(rolePrefix + objectName + ':', m_objectInstanceComboBoxes[i]);
        }
    }
    
    protected void clearOtherSubtypeComboBoxes(JComboBox subtypeComboBox)
    {
        for (int i = 0; i < m_objectInstanceComboBoxes.length; i++)
        {
            if (m_participants[i].getParticipantType().isSubtype() && m_objectInstanceComboBoxes[i] != subtypeComboBox)
            {
                m_objectInstanceComboBoxes[i].setSelectedIndex(0);
            }
        }
    }
    
    protected void resetObjectInstanceComboBox(int index)
    {
        DefaultComboBoxModel comboBoxModel = (DefaultComboBoxModel)m_objectInstanceComboBoxes[index].getModel();
        comboBoxModel.removeAllElements();
        // The blank item at index 0 stands for no selection and keeps combo box indices one ahead
        // of m_objectInstances.
        comboBoxModel.addElement(" ");
        RelationshipInstance<?> relationshipInstance = getModelElement();
        DomainPopulation<?> parentDomainPopulation = relationshipInstance.getParent().getParent();
        // With no domain population or no matching table, the list is empty and the box holds only
        // the blank item.
        ObjectInstanceTable objectInstanceTable = parentDomainPopulation != null ?
            parentDomainPopulation.getObjectInstanceTableByObject(m_participants[index].getObject()) : null;
        m_objectInstances[index] = objectInstanceTable != null ?
            objectInstanceTable.getObjectInstances() : ObjectInstance.EMPTY_OBJECT_INSTANCES;
        ParticipantInstance participantInstance = relationshipInstance.getParticipantInstanceByParticipant(m_participants[index]);
        ObjectInstance selectedObjectInstance = participantInstance != null ? participantInstance.getObjectInstance() : null;
        for (ObjectInstance objectInstance : m_objectInstances[index])
        {
            String item = objectInstance.getObjectInstanceID();
            comboBoxModel.addElement(item);
            // The selection matches by identity with the instance currently linked to this
            // participant. If nothing matches, the box stays on the blank item, which
            // DefaultComboBoxModel selected when it was added first to the emptied list.
            if (objectInstance == selectedObjectInstance)
            {
                comboBoxModel.setSelectedItem(item);
            }
        }
    }
    
    public int getNewObjectInstanceCount()
    {
        int count = 0;
        for (int i = 0; i < m_objectInstanceComboBoxes.length; i++)
        {
            if (m_objectInstanceComboBoxes[i].getSelectedIndex() > 0)
            {
                count++;
            }
        }
        return count;
    }
    
    public ObjectInstance[] getNewObjectInstances()
    {
        List<ObjectInstance> list = new ArrayList<ObjectInstance>();
        for (int i = 0; i < m_objectInstanceComboBoxes.length; i++)
        {
            int selectedIndex = m_objectInstanceComboBoxes[i].getSelectedIndex();
            if (selectedIndex > 0)
            {
                // For example, choosing the third list item, index 2, picks
                // m_objectInstances[i][1].
                list.add(m_objectInstances[i][selectedIndex - 1]);
            }
        }
        // The result follows participant order and skips blank boxes, so its length equals
        // getNewObjectInstanceCount.
        return list.toArray(new ObjectInstance[list.size()]);
    }

    @Override
    public boolean isChanged()
    {
        return super.isChanged() ||
            !Arrays.equals(getNewObjectInstances(), getModelElement().getParticipatingObjectInstances());
    }

    @Override
    public boolean isBasicallyValid()
    {
        // The number of filled boxes must equal the table's required count exactly. The mutual
        // clearing means at most one subtype box is ever filled.
        return super.isBasicallyValid() &&
            getNewObjectInstanceCount() == ((RelationshipInstanceTable)getModelElement().getParent()).getRequiredParticipantInstanceCount();
    }

    @Override
    public boolean isCompletelyValid()
    {
        if (!super.isCompletelyValid())
        {
            return false;
        }
        
        RelationshipInstance<?> relationshipInstance = getModelElement();
        Relationship relationship = relationshipInstance.getRelationship();
        if (!Arrays.equals(m_participants, relationship.getParticipants()))
        {
            String message = relationship.getNotation().getValue(
                "Participants no longer valid - reset required",
                "Relationship ends no longer valid - reset required");
            OptionPaneHelper.showMessageErrorDialog(this, message, "Validation Error");
            return false;
        }
        
        // Looks for an instance in the same table with the same chosen object instances; finding
        // this instance itself is allowed.
        RelationshipInstance<?> existingRelationshipInstance = relationshipInstance.getParent().getRelationshipInstance(getNewObjectInstances());
        if (existingRelationshipInstance != null && existingRelationshipInstance != relationshipInstance)
        {
            String message = relationship.getNotation().getValue(
                "Relationship instance must be unique within relationship instance table",
                "Link must be unique within link table");
            OptionPaneHelper.showMessageErrorDialog(this, message, "Validation Error");
            return false;
        }
        
        return true;
    }

    @Override
    public void setEditable(boolean editable)
    {
        super.setEditable(editable);
        for (int i = 0; i < m_objectInstanceComboBoxes.length; i++)
        {
            m_objectInstanceComboBoxes[i].setEnabled(editable);
        }
    }

    @Override
    public void applyChanges()
    {
        super.applyChanges();
        getModelElement().setParticipatingObjectInstances(getNewObjectInstances());
    }
    
    @Override
    public void resetView()
    {
        super.resetView();
        removeAll();
        addRows();
        // The rebuilt boxes are new components, so editability is applied to them again from the
        // mode.
        setEditable(getMode() != EditorMode.VIEWING);
        revalidate();
        this.getParent().repaint();
    }
}
