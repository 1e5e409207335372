package com.quavetix.model.ooa.operation;

import com.quavetix.model.ooa.statemodel.ExternalEntity;

/**
 * Defines a Wormhole.
 */
public interface Wormhole {
	/**
	 * Gets the external entity associated with this {@code Wormhole}.
	 *
	 * @return The associated {@code ExternalEntity}.
	 */
	ExternalEntity getExternalEntity();
}
