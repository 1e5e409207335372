package com.quavetix.model.ooa.operation;

import com.quavetix.model.ooa.OOAName;
import com.quavetix.model.ooa.statemodel.ExternalEntity;

/**
 * Only getters are declared; how label, meaning and external entity are set is up to each
 * implementer.
 */
public interface ControlReceptionPoint
{
	/**
	 * Get the location label
	 * @return the location label
	 */
	public String getLabel();
	
	/**
	 * Get the meaning
	 * @return the meaning
	 */
	public OOAName getMeaning();

	/**
	 * Get the external entity on which the operation is located.
	 * @return the external entity on which the operation is located.
	 */
	public ExternalEntity getExternalEntity();
}
