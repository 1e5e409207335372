/*
 * Shows one State as a shape on a state transition diagram. The shape takes its name from the
 * state's name text and listens to the state, so a later 'name' change renames the shape.
 */
package com.quavetix.model.bridge.workproduct.statemodel;

import com.quavetix.model.ModelElement;
import com.quavetix.model.bridge.BridgeFactory;
import com.quavetix.model.diagramming.DiagramShape;
import com.quavetix.model.ooa.statemodel.State;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class StateShape<F extends BridgeFactory> extends DiagramShape<F, StateTransitionDiagram<F>>
    implements PropertyChangeListener
{
    private State           m_state;

    public StateShape(StateTransitionDiagram<F> a_parent, State a_state)
    {
        super(a_parent);
        if (a_state == null)
        {
            throw new NullPointerException("State required");
        }
        m_state = a_state;
        // Registering here is what lets propertyChange receive the state's events. The null check
        // above guarantees m_state is set before the first setName call reads it.
        m_state.addPropertyChangeListener(this);
        setName();
    }

    public final State getState()
    {
        return m_state;
    }

    protected void setName()
    {
        setName(m_state.getName().getOriginalText());
    }

    public ModelElement getPreferredElement()
    {
        return m_state;
    }

    public void propertyChange(PropertyChangeEvent a_event)
    {
        String propertyName = a_event.getPropertyName();
        if (propertyName == "name")
        {
            setName();
        }
    }
}
