package com.quavetix.model.ooa.operation;

import com.quavetix.model.ooa.OOADictionary;
import com.quavetix.model.ooa.OOAFactory;
import com.quavetix.model.ooa.OOAName;
import com.quavetix.model.ooa.actionlanguage.OperationBody;
import com.quavetix.model.ooa.statemodel.ExternalEntity;

/**
 * Process of an {@link ExternalEntity}, acting as a {@link RequestWormhole}.
 * 
 * @param <F> OOA factory
 */
public class BridgingProcess<F extends OOAFactory> extends OOAProcess<F, ExternalEntity<F>> implements RequestWormhole {

	/**
	 * XML element name for {@link BridgingProcess}.
	 * Value: "BridgingProcess".
	 */
	public static final String XML_BRIDGING_PROCESS_ELEMENT = "BridgingProcess";

	/**
	 * Starts as the shared empty array, with no solicited external events.
	 */
	private SolicitedExternalEvent[] m_solicitedExternalEvents = SolicitedExternalEvent.EMPTY_SOLICITED_EXTERNAL_EVENTS;

	/**
	 * Construct a {@link BridgingProcess}
	 * that is a child of the specified {@link ExternalEntity}.
	 * 
	 * @param parent parent of this {@link BridgingProcess},
	 * not null
	 */
	public BridgingProcess(ExternalEntity<F> parent) {
		super(parent, OOADictionary.BRIDGING_PROCESS);
		
		// Bridging processes take on the name of their owner
		setNameOwnerCategory(NameOwnerCategory.OWNER);
	}

	/**
	 * The new event's parent is this process.
	 */
	protected SolicitedExternalEvent createSolicitedExternalEvent() {
		return new SolicitedExternalEvent(this);
	}

	public InputParameterSetExcludingSelf getInputParameterSetExcludingSelf() {
		return InputParameterSetExcludingSelf.USER_DEFINED;
	}

	public OutputParameterSet getOutputParameterSet() {
		return OutputParameterSet.USER_DEFINED;
	}

	// Bridging processes have no operation body
	protected OperationBody createOperationBody() {
		// Returning null means no body is created. Behaviour lives with the external entity.
		return null;
	}

	public String getXMLElementName() {
		return XML_BRIDGING_PROCESS_ELEMENT;
	}

	/**
	 * The parent is always the ExternalEntity passed at construction.
	 */
	public ExternalEntity getExternalEntity() {
		return getParent();
	}

	/**
	 * The meaning is the process's name, which under NameOwnerCategory.OWNER comes from its owner.
	 */
	public OOAName getMeaning() {
		return getName();
	}

}
