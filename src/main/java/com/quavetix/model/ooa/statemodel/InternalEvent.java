/*
 * Represents a communication path owned by a state. Membership and deletion checks go to the
 * parent state's internal event list. A nested subclass draws its diagram labels from a
 * polymorphic event while keeping the concrete event as its path.
 */
package com.quavetix.model.ooa.statemodel;

import com.quavetix.model.ooa.OOADictionary;
import com.quavetix.model.ooa.OOAFactory;

public class InternalEvent<F extends OOAFactory>
    extends CommunicationPath<F,State<F>>
{
    /**
     * Same pairing as the external variant: labels come from the polymorphic event, and the path
     * event is the concrete one.
     */
    public static class PolymorphicInternalEvent<F extends OOAFactory>
        extends InternalEvent<F>
    {
        private OOAEvent m_polymorphicEvent;
        
        public PolymorphicInternalEvent(State<F> state,
                                        OOAEvent polymorphicEvent,
                                        OOAEvent path)
        {
            super(state);
            // A null polymorphic event is rejected before the path event is set.
            if(polymorphicEvent == null)
            {
                throw new NullPointerException("Polymorphic event required");
            }
            m_polymorphicEvent = polymorphicEvent;
            setEvent(path);
        }

        public final OOAEvent getPolymorphicEvent()
        {
            return m_polymorphicEvent;
        }
        
        @Override
        public String getDiagramLabel()
        {
            return getDiagramLabel(m_polymorphicEvent);
        }
        
        @Override
        public String getUMLDiagramLabel()
        {
            return getUMLDiagramLabel(m_polymorphicEvent);
        }
    }
    
    // State model file format definitions.
    public static final String XML_INTERNAL_EVENT_ELEMENT = "InternalEvent";

    // Empty arrays.
    public static final InternalEvent[] EMPTY_INTERNAL_EVENTS = new InternalEvent[0];

    /**
     * Constructor.
     */
    public InternalEvent(State<F> state)
    {
        super(state,
              OOADictionary.INTERNAL_EVENT);            
    }
    
    @Override
    public PolymorphicInternalEvent createPolymorphicPath(OOAEvent event)
    {
        // The parent state is reused; the current event becomes the polymorphic one and the
        // argument becomes the concrete path.
        return new PolymorphicInternalEvent<F>((State)getParent(),
                                               getEvent(),
                                               event);
    }

    @Override
    public boolean canDeleteFromParent()
    {
        // Membership and removal both go to the parent state, cast from the generic parent;
        // removal returns false when the state does not hold this event.
        return ((State)getParent()).isInternalEvent(this);
    }
    
    @Override
    public boolean deleteFromParent()
    {
        return ((State)getParent()).removeInternalEvent(this);
    }
    
    @Override
    public String getXMLElementName()
    {
        return XML_INTERNAL_EVENT_ELEMENT;
    }
}
