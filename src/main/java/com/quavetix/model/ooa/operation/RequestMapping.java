package com.quavetix.model.ooa.operation;

import com.quavetix.model.ooa.OOADictionary;
import com.quavetix.model.ooa.OOAFactory;
import com.quavetix.model.ooa.recursivedesign.Bridge;
import com.quavetix.model.ooa.statemodel.EventDataItem;
import com.quavetix.model.ooa.statemodel.ExternalEvent;
import com.quavetix.util.HTMLHelper;

/**
 * Maps specific requests in a bridge.
 * 
 * @param <F>
 *            The specific {@link OOAFactory} used by this class and any associated model objects
 */
public class RequestMapping<F extends OOAFactory> extends BridgeMapping<F> {

	/**
	 * The XML element name used for this class.
	 */
	public static final String XML_REQUEST_MAPPING_ELEMENT = "RequestMapping";

	/** The request wormhole in this mapping */
	private RequestWormhole m_requestWormhole = null;

	/** The control reception point in this mapping */
	private ControlReceptionPoint m_controlReceptionPoint = null;

	/**
	 * Create a new request mapping.
	 *
	 * @param parent
	 *            The parent model element for this new request mapping
	 */
	public RequestMapping(Bridge.BridgeMappingSet<F> parent) {
		super(parent, OOADictionary.REQUEST_MAPPING);
	}

	/**
	 * Get the request wormhole in this mapping.
	 *
	 * @return The request wormhole, or null if there is none.
	 */
	public final RequestWormhole getRequestWormhole() {
		return m_requestWormhole;
	}

	/**
	 * Get the control reception point in this mapping.
	 *
	 * @return The control reception point, or null if there is none.
	 */
	public final ControlReceptionPoint getControlReceptionPoint() {
		return m_controlReceptionPoint;
	}

	/**
	 * Append an HTML description of the mapping's meaning.
	 *
	 * @param builder
	 *            The builder to append to
	 */
	protected void appendHTMLMeaning(StringBuilder builder) {

		// Both fields are read once into locals, so the null check and the appends use the same
		// references.
		RequestWormhole requestWormhole = m_requestWormhole;
		ControlReceptionPoint controlReceptionPoint = m_controlReceptionPoint;

		// Nothing is appended until both the wormhole and the reception point are set.
		if ((requestWormhole == null) || (controlReceptionPoint == null)) {
			return;
		}

		builder.append("<font color=\"gray\">").
		append("Map ").append("</font>");

		builder.append("<font color=\"blue\">").
		append(requestWormhole.getLabel()).
		append(": ").
		append(HTMLHelper.toHTMLPlainText(requestWormhole.getMeaning().getOriginalText())).
		append("</font>");

		builder.append("<font color=\"gray\">").
		append(" to ").append("</font>");

		builder.append("<font color=\"blue\">").
		append(controlReceptionPoint.getLabel()).
		append(": ").
		append(HTMLHelper.toHTMLPlainText(controlReceptionPoint.getMeaning().getOriginalText())).
		append("</font>");
	}

	@Override
	public InputParameterSetExcludingSelf getInputParameterSetExcludingSelf() {
		RequestWormhole requestWormhole = m_requestWormhole;
		// Inputs follow the wormhole's kind. An external event supplies its carried data items,
		// and a bridging process supplies its own input parameters. ExternalEvent is tested first.
		if (requestWormhole instanceof ExternalEvent) {
			return InputParameterSetExcludingSelf.EVENT_DATA_ITEMS;
		} else if (requestWormhole instanceof BridgingProcess) {
			return InputParameterSetExcludingSelf.INPUT_PARAMETERS_FROM;
		} else {
			return InputParameterSetExcludingSelf.NONE;
		}
	}

	/*
	 * @see com.quavetix.model.ooa.operation.Operation#getOutputParameterSet()
	 */
	@Override
	public OutputParameterSet getOutputParameterSet() {
		// Request mappings have no output parameters.
		return OutputParameterSet.NONE;
	}

	@Override
	protected Operation getSourceOperationForInputParameters() {
		RequestWormhole wormhole = m_requestWormhole;
		// This is null for anything but a bridging process, which matches the
		// INPUT_PARAMETERS_FROM case above.
		return (wormhole instanceof BridgingProcess) ? (BridgingProcess)wormhole : null;
	}

	@Override
	protected EventDataItem[] getEventDataItemsForInputParameters() {
		RequestWormhole wormhole = m_requestWormhole;
		// Non-event wormholes yield the shared empty array, never null.
		return (wormhole instanceof ExternalEvent) ?
				((ExternalEvent)wormhole).getEvent().getCarriedDataItems() : EventDataItem.EMPTY_EVENT_DATA_ITEMS;
	}

	@Override
	public String getXMLElementName() {
		return XML_REQUEST_MAPPING_ELEMENT;
	}
}
