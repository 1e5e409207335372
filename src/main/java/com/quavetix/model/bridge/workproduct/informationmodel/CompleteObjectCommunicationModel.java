package com.quavetix.model.bridge.workproduct.informationmodel;

import com.quavetix.model.bridge.BridgeFactory;
import com.quavetix.model.ooa.informationmodel.InformationModel;
import com.quavetix.model.ooa.informationmodel.Subsystem;

/**
 * The complete object communication model containing the single object communication model
 * for the information model.
 */
public class CompleteObjectCommunicationModel<F extends BridgeFactory>
	extends ObjectCommunicationModel<F, InformationModel<F>> 
{
	
	/**
	 * Constructor for the complete object communication model.
	 * @param parent The parent information model.
	 */
	public CompleteObjectCommunicationModel(InformationModel<F> parent) {
		super(parent);
	}
	
	/**
	 * Get the information model.
	 * @return The information model associated with the object communication model.
	 */
	@Override 
	public InformationModel<F> getInformationModel() {
		// The parent is the whole information model, so it is returned directly with no lookup.
		return getParent();
	}
	
	/**
	 * Override the {@inheritDoc} method to return null (no subsystem is associated 
	 * with the complete object communication model).
	 */
	@Override 
	public Subsystem<F> getSubsystem() {
		// Callers must handle null here, because this model covers the whole information model
		// rather than any single subsystem.
		return null;
	}

}
