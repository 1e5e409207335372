package com.quavetix.model.ooa.simulation;

import com.quavetix.model.ooa.OOADictionary;
import com.quavetix.model.ooa.OOAFactory;
import com.quavetix.model.ooa.recursivedesign.Project;

/**
 * Snapshot population.
 * 
 * @param <F> the type of the Factory to use.
 */
public class SnapshotPopulation<F extends OOAFactory> extends
		ProjectPopulation<F, Simulation<F>> {

	/**
	 * Property for transient status.
	 */
	public static final String TRANSIENT_PROPERTY = "transient";

	/**
	 * XML format element name for the snapshot population.
	 */
	public static final String XML_SNAPSHOT_POPULATION_ELEMENT = "SnapshotPopulation";

	/**
	 * Empty array of SnapshotPopulation elements.
	 */
	public static final SnapshotPopulation[] EMPTY_SNAPSHOT_POPULATIONS = new SnapshotPopulation[0];
	
	/**
	 * Whether the snapshot population is transient.
	 */
	private boolean m_transient = true;

	/**
	 * Construct a SnapshotPopulation.
	 * @param parent the parent Simulation.
	 */
	public SnapshotPopulation(final Simulation<F> parent) {
		super(parent, OOADictionary.SNAPSHOT_POPULATION);
	}

	/**
	 * Always return true.
	 * @return true to indicate that the SnapshotPopulation is transient.
	 */
	@Override
	public boolean isTransient() {
		return true;
	}
	
	/**
	 * @param newTransient the transient to set
	 */
	public void setTransient(final boolean newTransient) {
		boolean oldTransient = m_transient;
		m_transient = newTransient;
		firePropertyChange(TRANSIENT_PROPERTY, oldTransient, newTransient);
	}

	/**
	 * @return the parent project of the SnapshotPopulation.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public Project<F> getProject() {
		// The parent is always a Simulation, as the constructor requires, and that Simulation's
		// parent is the Project, so the project lies two levels up.
		return getParent().getParent();
	}

	/**
	 * @return always false.
	 */
	@Override
	public boolean canClear() {
		// Clearing is refused, and clear below leaves the population unchanged to match.
		return false;
	}
	
	/**
	 * Does nothing.
	 */
	@Override
	public void clear() {
		
	}
	
	/**
	 * @return the XML format element name.
	 */
	@Override
	public final String getXMLElementName() {
		return XML_SNAPSHOT_POPULATION_ELEMENT;
	}
}
