package com.quavetix.model.ooa.operation;

import com.quavetix.model.ooa.OOADictionaryEntry;
import com.quavetix.model.ooa.OOAFactory;
import com.quavetix.model.ooa.recursivedesign.Bridge;

/**
 * Operation within a {@link Bridge.BridgeMappingSet}.
 * 
 * @param <F> OOA factory
 */
public abstract class BridgeMapping<F extends OOAFactory> extends Operation<F, Bridge.BridgeMappingSet<F>> {

	/**
	 * Construct a {@link BridgeMapping}
	 * that is a child of the specified {@link Bridge.BridgeMappingSet}.
	 * 
	 * @param parent parent of this {@link BridgeMapping},
	 * not null
	 * @param dictionaryEntry dictionary entry, not null
	 */
	protected BridgeMapping(Bridge.BridgeMappingSet<F> parent, OOADictionaryEntry dictionaryEntry) {
		// Subclasses supply the dictionary entry that identifies their kind of mapping.
		super(parent, dictionaryEntry);
		
		// Bridge mappings have no names of their own
		setNameOwnerCategory(NameOwnerCategory.NONE);
	}

}
