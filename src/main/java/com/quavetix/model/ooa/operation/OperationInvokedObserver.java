/*
 * Describes an observer of invocations of one operation, held in a single field. The HTML meaning,
 * the self type and the source of input parameters all come from that field. While it is null, the
 * meaning is left empty and the self type is null. The observer itself has no output parameters.
 */
package com.quavetix.model.ooa.operation;

import com.quavetix.model.ooa.OOADictionary;
import com.quavetix.model.ooa.OOAFactory;
import com.quavetix.model.ooa.datatype.DataType;
import com.quavetix.model.ooa.recursivedesign.Layer;
import com.quavetix.util.HTMLHelper;

/**
 * Represents an observer of operation invocations.
 */
public class OperationInvokedObserver<F extends OOAFactory> extends DomainObserver<F> {

	/**
	 * The name of the XML element for an operation invoked observer.
	 */
	public static final String XML_OPERATION_INVOKED_OBSERVER_ELEMENT = "OperationInvokedObserver"; //$NON-NLS-1$
	
	/**
	 * The observed operation.
	 */
	private Operation m_observedOperation = null;

	/**
	 * @param parent the parent domain observer set
	 */
	public OperationInvokedObserver(Layer.DomainObserverSet<F> parent) {
		super(parent, OOADictionary.OPERATION_INVOKED_OBSERVER);
	}

	protected void appendHTMLMeaning(StringBuilder builder) {
		Operation observedOperation = m_observedOperation;
		// Returning early leaves the builder untouched, so an observer with no operation
		// contributes no meaning text.
		if (observedOperation == null) {
			return;
		}
		builder
			.append("<font color=\"gray\">") //$NON-NLS-1$
			.append("Observe invocation of ") //$NON-NLS-1$
			.append("</font>"); //$NON-NLS-1$
		// The operation's name is HTML-escaped, but its label is appended as is, giving text of
		// the form "label: name".
		builder
			.append("<font color=\"blue\">") //$NON-NLS-1$
			.append(observedOperation.getLabel())
			.append(": ") //$NON-NLS-1$
			.append(HTMLHelper.toHTMLPlainText(observedOperation.getName().getOriginalText()))
			.append("</font>"); //$NON-NLS-1$
	}

	@Override
	public InputParameterSetExcludingSelf getInputParameterSetExcludingSelf() {
		// This choice works with getSourceOperationForInputParameters below, which returns the
		// observed operation.
		return InputParameterSetExcludingSelf.INPUT_AND_OUTPUT_PARAMETERS_FROM;
	}

	@Override
	public OutputParameterSet getOutputParameterSet() {
		return OutputParameterSet.NONE;
	}

	@Override
	public DataType getSelfType() {
		// The observer takes the observed operation's self type rather than defining its own.
		if (m_observedOperation == null) {
			return null;
		} else {
			return m_observedOperation.getSelfType();
		}
	}

	@Override
	protected Operation getSourceOperationForInputParameters() {
		return m_observedOperation;
	}

	@Override
	public String getXMLElementName() {
		return XML_OPERATION_INVOKED_OBSERVER_ELEMENT;
	}
}
