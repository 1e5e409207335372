package com.quavetix.model.bridge.workproduct;

import com.quavetix.model.bridge.BridgeFactory;
import com.quavetix.model.ooa.informationmodel.InformationModel;
import com.quavetix.model.ooa.informationmodel.Subsystem;

/**
 * Report over the whole information model. It has no subsystem, so getSubsystem() returns null and
 * callers must handle that.
 */
public class CompleteInformationModelReport<F extends BridgeFactory> extends InformationModelReport<F,InformationModel<F>> {

	/**
	 * Creates a new complete information model report.
	 * @param parent the parent information model.
	 */
	public CompleteInformationModelReport(InformationModel<F> parent) {
		super(parent);
	}

	/**
	 * Returns this information model report's parent information model.
	 */
	public InformationModel<F> getInformationModel() {
		return getParent();
	}

	/**
	 * Returns null since this information model report does not have a subsystem.
	 */
	public Subsystem<F> getSubsystem() {
		return null;
	}
}
