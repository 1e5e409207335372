package com.quavetix.model.ooa.operation;

import com.quavetix.model.ooa.OOADictionaryEntry;
import com.quavetix.model.ooa.OOAFactory;
import com.quavetix.model.ooa.statemodel.EventDestination;

/**
 * A <i>process</i> is a {@link EventDestinationOperation}.
 */
public abstract class OOAProcess<F extends OOAFactory, P extends EventDestination<F, ?>>
	extends EventDestinationOperation<F, P> {

	/**
	 * Creates a process in <var>parent</var> with <var>dictionaryEntry</var>.
	 * 
	 * @param parent the parent
	 * @param dictionaryEntry the dictionary entry
	 */
	protected OOAProcess(P parent, OOADictionaryEntry dictionaryEntry) {
		// Concrete processes supply their own dictionary entry. It is passed, with the parent,
		// unchanged to the superclass.
		super(parent, dictionaryEntry);
	}
}
