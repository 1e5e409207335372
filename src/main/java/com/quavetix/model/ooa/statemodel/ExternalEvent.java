/*
 * Represents a communication path owned by an external entity. Membership and deletion checks go
 * to the owning entity's external event list. A nested subclass pairs the path's concrete event
 * with a polymorphic event that supplies its diagram labels.
 */
package com.quavetix.model.ooa.statemodel;

import com.quavetix.model.ooa.OOADictionary;
import com.quavetix.model.ooa.OOAFactory;
import com.quavetix.model.ooa.operation.ControlReceptionPoint;

public class ExternalEvent<F extends OOAFactory>
    extends CommunicationPath<F,ExternalEntity<F>>
    implements ControlReceptionPoint
{
    /**
     * Polymorphic variant: the path's own event is the concrete event, while the diagram and UML
     * labels are drawn from the polymorphic event.
     */
    public static class PolymorphicExternalEvent<F extends OOAFactory>
        extends ExternalEvent<F>
    {
        private OOAEvent m_polymorphicEvent;
        
        public PolymorphicExternalEvent(ExternalEntity<F> externalEntity,
                                        OOAEvent polymorphicEvent,
                                        OOAEvent path)
        {
            super(externalEntity);
            // The polymorphic event must be non-null; the concrete path event is set only after
            // this check.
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
    public static final String XML_EXTERNAL_EVENT_ELEMENT = "ExternalEvent";

    // Empty arrays.
    public static final ExternalEvent[] EMPTY_EXTERNAL_EVENTS = new ExternalEvent[0];

    /**
     * Constructor.
     */
    public ExternalEvent(ExternalEntity<F> externalEntity)
    {
        super(externalEntity,
              OOADictionary.EXTERNAL_EVENT);            
    }
    
    @Override
    public PolymorphicExternalEvent createPolymorphicPath(OOAEvent event)
    {
        // The current event becomes the polymorphic event and the argument becomes the concrete
        // path, both under the same entity.
        return new PolymorphicExternalEvent<F>(getExternalEntity(),
                                               getEvent(),
                                               event);
    }

    @Override
    public boolean canDeleteFromParent()
    {
        // True only while the owning entity still holds this exact instance.
        return getExternalEntity().isExternalEvent(this);
    }
    
    @Override
    public boolean deleteFromParent()
    {
        // Returns false when the entity does not hold this event, in which case nothing is fired.
        return getExternalEntity().removeExternalEvent(this);
    }
    
    @Override
    public String getXMLElementName()
    {
        return XML_EXTERNAL_EVENT_ELEMENT;
    }
    
    // Getters and setters for properties.
    public ExternalEntity getExternalEntity()
    {
        return (ExternalEntity)getParent();
    }
}
