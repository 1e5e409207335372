package com.quavetix.model.ooa.operation;

import com.quavetix.model.ooa.OOAName;

/**
 * A wormhole through which a bridge request is made, identified by a label and a meaning.
 */
public interface RequestWormhole
extends Wormhole {

	/**
	 * Get the label of this request wormhole.
	 *
	 * @return The label
	 */
	public String getLabel();

	/**
	 * Get the meaning of this request wormhole.
	 *
	 * @return The meaning
	 */
	public OOAName getMeaning();

}
