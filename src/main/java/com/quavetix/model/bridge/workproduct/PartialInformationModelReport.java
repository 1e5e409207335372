package com.quavetix.model.bridge.workproduct;

import com.quavetix.model.bridge.BridgeFactory;
import com.quavetix.model.ooa.informationmodel.InformationModel;
import com.quavetix.model.ooa.informationmodel.Subsystem;

/**
 * Report over one subsystem. Its information model is the subsystem's parent.
 */
public class PartialInformationModelReport<F extends BridgeFactory> extends InformationModelReport<F,Subsystem<F>> {

	/**
	 * Creates a new partial information model report
	 * @param parent the parent information model subsystem.
	 */
	public PartialInformationModelReport(Subsystem<F> parent) {
		super(parent);
	}

	/**
	 * Returns this information model report's parent information model.
	 */
	public InformationModel<F> getInformationModel() {
		return getParent().getParent();
	}

	/**
	 * Returns this information model report's parent information model subsystem.
	 */
	public Subsystem<F> getSubsystem() {
		return getParent();
	}
}
