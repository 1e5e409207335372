package com.quavetix.model.bridge.workproduct.informationmodel;

import com.quavetix.model.bridge.BridgeFactory;
import com.quavetix.model.ooa.informationmodel.InformationModel;
import com.quavetix.model.ooa.informationmodel.Subsystem;

/**
 * The complete object information model containing the single object information model
 * for the information model.
 */
public class CompleteObjectInformationModel<F extends BridgeFactory>
	extends ObjectInformationModel<F, InformationModel<F>> 
{
	
	/**
	 * Constructor for the complete object information model.
	 * @param parent The parent information model.
	 */
	public CompleteObjectInformationModel(InformationModel<F> parent) {
		super(parent);
	}
	
	/**
	 * Get the information model.
	 * @return The information model associated with the object information model.
	 */
	@Override 
	public InformationModel<F> getInformationModel() {
		// The parent is the whole information model, so it is returned directly.
		return getParent();
	}
	
	/**
	 * Override the {@inheritDoc} method to return null (no subsystem is associated 
	 * with the complete object information model).
	 */
	@Override 
	public Subsystem<F> getSubsystem() {
		// Callers must handle null here, because this model covers the whole information model
		// rather than one subsystem.
		return null;
	}

}
