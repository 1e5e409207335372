/*
 * Represents the table view of a StateModel as an element with no data of its own: its element ID,
 * notation owner and preferred text all come from the parent model. An inner listener, registered
 * in the constructor, attaches to the parent model while the table is live and detaches when the
 * table is deleted. It copies the model's element ID whenever the model reports an 'elementID'
 * change.
 */
package com.quavetix.model.bridge.workproduct.statemodel;

import com.quavetix.model.TextElement;
import com.quavetix.model.bridge.BridgeFactory;
import com.quavetix.model.ooa.AbstractOOAElement;
import com.quavetix.model.ooa.NotationOwner;
import com.quavetix.model.ooa.OOADictionary;
import com.quavetix.model.ooa.statemodel.StateModel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;

public class StateTransitionTable<F extends BridgeFactory> extends AbstractOOAElement<F, StateModel<F, ?>>
{
    public static final String XML_STATE_TRANSITION_TABLE_ELEMENT = "StateTransitionTable";

    //-------------------------------------------------------------------------------------------//

    public class StateTransitionTableListener implements PropertyChangeListener, Serializable
    {
        public StateTransitionTableListener()
        {
            // Runs at construction, so a new table follows its model at once and gets its ID and
            // label.
            checkDeleted();
        }

        protected void checkDeleted()
        {
            // Leaving the deleted state re-registers with the model and refreshes the ID and
            // label.
            if (isDeleted())
            {
                ((StateModel) getParent()).removePropertyChangeListener(this);
            }
            else
            {
                ((StateModel) getParent()).addPropertyChangeListener(this);
                setElementID();
                setBrowserLabel();
            }
        }

        public void propertyChange(PropertyChangeEvent a_event)
        {
            Object source = a_event.getSource();
            String property = a_event.getPropertyName();
            if (source == StateTransitionTable.this)
            {
                // On the table's own events only 'deleted' is handled; every other property is
                // ignored.
                if (property == "deleted")
                {
                    checkDeleted();
                }
            }
            else if (source instanceof StateModel)
            {
                if (property == "elementID")
                {
                    setElementID();
                }
            }
        }
    }

    //-------------------------------------------------------------------------------------------//

    public StateTransitionTable(StateModel<F, ?> a_stateModel)
    {
        super(a_stateModel, OOADictionary.STATE_TRANSITION_TABLE);
        addPropertyChangeListener(new StateTransitionTableListener());
    }

    /**
     * Left empty so the table adds no entry to the dictionary.
     */
    public void setDictionaryEntry()
    {
        // No dictionary entry
    }

    public NotationOwner getNotationOwner()
    {
        return ((StateModel) getParent()).getNotationOwner();
    }

    public void setElementID()
    {
        setElementID(((StateModel) getParent()).getElementID());
    }

    public TextElement getPreferredTextElement()
    {
        return ((StateModel) getParent()).getPreferredTextElement();
    }

    public void setBrowserLabel()
    {
        // The label holds only the element type name, shown in italics through the HTML wrapper.
        setBrowserLabel("<html><i>" + getElementTypeName() + "</i></html>");
    }

    public String getXMLElementName()
    {
        return XML_STATE_TRANSITION_TABLE_ELEMENT;
    }
}
