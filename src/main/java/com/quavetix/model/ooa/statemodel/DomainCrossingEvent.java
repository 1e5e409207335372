package com.quavetix.model.ooa.statemodel;

import com.quavetix.model.ooa.OOADictionary;
import com.quavetix.model.ooa.OOAFactory;
import com.quavetix.model.ooa.operation.RequestWormhole;
import com.quavetix.model.ooa.operation.SolicitedExternalEvent;

//------------------------------------------------------------------------------
/**
 * This represents an event leaving the domain through an external entity
 * as a wormhole request.
 *
 * @param <F> The OOA element factory
 */
public class DomainCrossingEvent<F extends OOAFactory>
    extends OOAEvent<F,ExternalEntity<F>>
    implements RequestWormhole
{
//------------------------------------------------------------------------------

    //--------------------
    // Public Constants
    //--------------------

    /** The XML domain crossing event element name. */
    public static final String XML_DOMAIN_CROSSING_EVENT_ELEMENT =
	"DomainCrossingEvent";

    //--------------------
    // Private Data
    //--------------------

    /** The external events that this wormhole can handle. */
    private SolicitedExternalEvent[] m_solicitedExternalEvents =
	SolicitedExternalEvent.EMPTY_SOLICITED_EXTERNAL_EVENTS;

    //------------------------------------------------------------------------------
    /**
     * Constructs a domain crossing event with an external entity parent.
     * @param parent The parent external entity
     */
    public DomainCrossingEvent(ExternalEntity<F> parent)
    {
	// The dictionary entry fixes this element's OOA type as a domain crossing event. The external
	// entity parent is passed on unchanged.
	super(parent,OOADictionary.DOMAIN_CROSSING_EVENT);
    }

    //------------------------------------------------------------------------------
    /**
     * Creates a solicited external event.
     * @return The solicited external event
     */
    protected SolicitedExternalEvent createSolicitedExternalEvent()
    {
	// Each call returns a new solicited external event whose owner is this event. Nothing is added
	// to the field array here.
	return new SolicitedExternalEvent(this);
    }

    //------------------------------------------------------------------------------
    /* -- RequestWormhole Methods -- */

    //------------------------------------------------------------------------------
    /**
     * Returns the domain crossing event XML element name.
     * @return The "DomainCrossingEvent" string
     */
    public String getXMLElementName()
    {
	// This name marks this subclass's elements in XML, in place of any name inherited from
	// OOAEvent.
	return XML_DOMAIN_CROSSING_EVENT_ELEMENT;
    }

    //------------------------------------------------------------------------------
    /**
     * Returns the external entity from which this wormhole request event
     * leaves.
     * @return The external entity from which this wormhole request event
     * leaves
     */
    public ExternalEntity getExternalEntity()
    {
	// The cast always succeeds, because the constructor accepts only an external entity as the
	// parent.
	return (ExternalEntity)getParent();
    }
}
