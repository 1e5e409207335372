package com.quavetix.model.ooa.simulation;

import com.quavetix.model.ModelElement;
import com.quavetix.model.ooa.OOADictionary;
import com.quavetix.model.ooa.OOAFactory;
import com.quavetix.model.ooa.recursivedesign.Project;
import com.quavetix.swing.view.ModelElementComparator;
import com.quavetix.util.ArrayHelper;
import com.quavetix.util.HTMLHelper;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.List;

/**
 * Simulation.
 * 
 * @param <F> the type of the Factory to use.
 */
public class Simulation<F extends OOAFactory> extends
		Transformation<F> {

	/**
	 * Pattern for the initialPopulation property.
	 */
	public static final String INITIAL_POPULATION_PROPERTY = "initialPopulation";
	
	/**
	 * Property for the SimulationStatus.
	 */
	public static final String SIMULATION_STATUS_PROPERTY = "simulationStatus";
	
	/**
	 * Pattern for the snapshotPopulation children of a Simulation.
	 */
	public static final String SNAPSHOT_POPULATION_PROPERTY = "snapshotPopulation";
	
	/**
	 * XML format element name for the Simulation.
	 */
	public static final String XML_SIMULATION_ELEMENT = "Simulation";

	/**
	 * XML format attribute name for the initial population in the simulation.
	 */
	public static final String XML_INITIAL_POPULATION_ATTRIBUTE = "InitialPopulation";

	/**
	 * XML format attribute name for the simulation status of the simulation.
	 */
	public static final String XML_SIMULATION_STATUS_ATTRIBUTE = "SimulationStatus";
	
	/**
	 * The initialPopulation.
	 */
	private ModelPopulation m_initialPopulation = null;
	
	/**
	 * The SimulationStatus.
	 */
	private SimulationStatus m_simulationStatus = SimulationStatus.NOT_STARTED;

	/**
	 * The snapshotPopulation children.
	 */
	private SnapshotPopulation[] m_snapshotPopulations = SnapshotPopulation.EMPTY_SNAPSHOT_POPULATIONS;

	/**
	 * Simulation status.
	 */
	public enum SimulationStatus {
		/**
		 * The browser label switch has a case for each of these four values and throws an Error
		 * for any value added without one.
		 */
		NOT_STARTED, RUNNING, STOPPED, FINISHED;
		/**
		 * @return true if status is NOT_STARTED, false otherwise.
		 */
		public boolean isNotStarted() {
			return this == NOT_STARTED;
		}
		/**
		 * @return true if status is RUNNING, false otherwise.
		 */
		public boolean isRunning() {
			return this == RUNNING;
		}
		/**
		 * @return true if status is STOPPED, false otherwise.
		 */
		public boolean isStopped() {
			return this == STOPPED;
		}
		/**
		 * @return true if status is FINISHED, false otherwise.
		 */
		public boolean isFinished() {
			return this == FINISHED;
		}
	};
	
	/**
	 * Simulation listener to update the browser label of this simulation
	 * when its name or status changes.
	 */
	public class SimulationListener implements PropertyChangeListener,
			Serializable {

		/**
		 * Initialise simulation browser label.
		 */
		public SimulationListener() {
			// This runs from the Simulation constructor after super() and the field initialisers,
			// so the name and the NOT_STARTED status are already set when the first label is
			// built.
			setBrowserLabel();
		}

		@Override
		public void propertyChange(final PropertyChangeEvent event) {
			Object source = event.getSource();
			String propertyName = event.getPropertyName();
			// Only changes fired by this simulation refresh the label, and events from any other
			// source are ignored.
			if (source == Simulation.this) {
				if (propertyName == "name") {
					setBrowserLabel();
				} else if (propertyName == "simulationStatus") {
					setBrowserLabel();
				}
			}
		}
	}

	/**
	 * Construct a Simulation.
	 * @param parent the parent Project.
	 */
	public Simulation(final Project<F> parent) {
		super(parent, OOADictionary.SIMULATION);
		// The listener is registered after super() returns, so the label is built only once the
		// element is fully set up.
		addPropertyChangeListener(new SimulationListener());
	}

	/**
	 * @return the initialPopulation
	 */
	public final ModelPopulation getInitialPopulation() {
		return m_initialPopulation;
	}

	/**
	 * @param initialPopulation the initialPopulation to set
	 */
	public void setInitialPopulation(final ModelPopulation initialPopulation) {
		ModelPopulation oldInitialPopulation = m_initialPopulation;
		m_initialPopulation = initialPopulation;
		firePropertyChange(INITIAL_POPULATION_PROPERTY, oldInitialPopulation, initialPopulation);
	}

	/**
	 * @return the simulation status.
	 */
	public final SimulationStatus getSimulationStatus() {
		return m_simulationStatus;
	}

	/**
	 * @param simulationStatus the simulation status to set
	 */
	public void setSimulationStatus(final SimulationStatus simulationStatus) {
		SimulationStatus oldSimulationStatus = m_simulationStatus;
		m_simulationStatus = simulationStatus;
		// Status changes go out through fireDerivedChange, unlike the initial population, which
		// uses firePropertyChange.
		fireDerivedChange(SIMULATION_STATUS_PROPERTY, oldSimulationStatus, simulationStatus);
	}

	/*
	 * ********************************************
	 * SnapshotPopulation operations.
	 * ********************************************
	 */
	
	/**
	 * @return the snapshotPopulation children.
	 */
	public SnapshotPopulation[] getSnapshotPopulations() {
		// This is a shallow copy, so callers cannot reorder or replace entries in the internal
		// array but do share the SnapshotPopulation objects.
		return m_snapshotPopulations.clone();
	}

	/**
	 * @param snapshotPopulations the snapshotPopulations to set
	 */
	public void setSnapshotPopulations(final SnapshotPopulation[] snapshotPopulations) {
		SnapshotPopulation[] oldSnapshotPopulations = m_snapshotPopulations;
		// The field keeps the array returned by ArrayHelper.newCheckedArray, while listeners are
		// given the array that was passed in.
		m_snapshotPopulations = ArrayHelper.newCheckedArray(snapshotPopulations);
		fireChildChanges(SNAPSHOT_POPULATION_PROPERTY, oldSnapshotPopulations, snapshotPopulations);
	}

	/**
	 * @return the number of snapshotPopulations.
	 */
	public int getSnapshotPopulationCount() {
		return m_snapshotPopulations.length;
	}
	
	/**
	 * Configure a new SnapshotPopulation as a child of this simulation.
	 * @return the new SnapshotPopulation.
	 */
	public SnapshotPopulation createSnapshotPopulation() {
		return new SnapshotPopulation<F>(this);
	}
	
	/**
	 * Add the given child only if there is not an existing matching element.
	 * @param child the child element to add to the Simulation.
	 */
	public void addSnapshotPopulation(final SnapshotPopulation child) {
		SnapshotPopulation[] oldSnapshotPopulations = m_snapshotPopulations;
		SnapshotPopulation[] newSnapshotPopulations = ArrayHelper.appendUnique(oldSnapshotPopulations, child);
		// If the same array instance comes back, nothing was added because a matching child
		// already exists, so the field and listeners are left untouched.
		if (newSnapshotPopulations != oldSnapshotPopulations) {
			m_snapshotPopulations = newSnapshotPopulations;
			fireChildChange(SNAPSHOT_POPULATION_PROPERTY, null, child);
		}
	}
	
	/**
	 * @param child the child element to remove from the Simulation.
	 */
	public void removeSnapshotPopulation(final SnapshotPopulation child) {
		SnapshotPopulation[] oldSnapshotPopulations = m_snapshotPopulations;
		SnapshotPopulation[] newSnapshotPopulations = ArrayHelper.removeFirst(oldSnapshotPopulations, child);
		// If the same array instance comes back, the child was not present, so no event is fired.
		// Only the first occurrence is removed.
		if (newSnapshotPopulations != oldSnapshotPopulations) {
			m_snapshotPopulations = newSnapshotPopulations;
			fireChildChange(SNAPSHOT_POPULATION_PROPERTY, child, null);
		}
	}


	/*
	 * ********************************************
	 * Simulation operations.
	 * ********************************************
	 */
	
	/**
	 * Start the simulation.
	 */
	public void start() {
		// Only a NOT_STARTED simulation can start, so calling this while running, stopped or
		// finished does nothing. Call reset first to start again.
		if (m_simulationStatus.isNotStarted()) {
			setSimulationStatus(SimulationStatus.RUNNING);
		}
	}

	/**
	 * Stop the simulation.
	 */
	public void stop() {
		
	}
	
	/**
	 * Reset the state of the simulation to NOT_STARTED, with no snapshot
	 * populations.
	 */
	public void reset() {
		// Snapshots are cleared before the status changes, so a listener that sees NOT_STARTED
		// already finds no snapshots.
		setSnapshotPopulations(SnapshotPopulation.EMPTY_SNAPSHOT_POPULATIONS);
		setSimulationStatus(SimulationStatus.NOT_STARTED);
		
	}
	
	/**
	 * Add the initial snapshot population.
	 */
	protected void addInitialSnapshotPopulation() {
	}
	
	/**
	 * Add a snapshot.
	 */
	protected void addSnapshot() {
	}
	

	/**
	 * Add simulation children.
	 * @param children the list of child ModelElements to add to.
	 */
	@Override
	protected void addChildren(final List<ModelElement> children) {
		super.addChildren(children);
		// Snapshot populations come after the inherited children, which include the description.
		addChildren(children, m_snapshotPopulations);
	}
	
	/**
	 * Generate and set the browser label for the Simulation.
	 */
	@Override
	public void setBrowserLabel() {
		// A running simulation named Run 1 gets the label <html>Run 1<font color="lime"> -
		// Running</font></html>, with the name escaped as HTML.
		StringBuilder label = new StringBuilder();
		label.append("<html>");
		// Name
		label.append(HTMLHelper.toHTMLPlainText(getName().getOriginalText()));
		// Simulation status
		final SimulationStatus status = m_simulationStatus;
		switch (status) {
		case NOT_STARTED:
			label.append("<font color=\"gray\">").append(" - Not Started").append("</font>");
			break;
		case RUNNING:
			label.append("<font color=\"lime\">").append(" - Running").append("</font>");
			break;
		case STOPPED:
			label.append("<font color=\"red\">").append(" - Stopped").append("</font>");
			break;
		case FINISHED:
			label.append("<font color=\"gray\">").append(" - Finished").append("</font>");
			break;
		default:
			// This is reached only if a status is added to the enum without a matching case here.
			throw new Error("Case required for " + status);
		}
		
		label.append("</html>");
		setBrowserLabel(label.toString());
	}

	/**
	 * Add simulation browsable child information.
	 * @param browsableChildInformation the list to add browsable
	 * child information to.
	 */
	@Override
	protected void addBrowsableChildInformation(
			final List<ModelElement.BrowsableChildInformation> browsableChildInformation) {
		// Snapshot populations are shown in the browser ordered by number.
		browsableChildInformation.add(new ModelElement.BrowsableChildInformation(
				SNAPSHOT_POPULATION_PROPERTY, SnapshotPopulation.class,
				ModelElementComparator.OrderingType.NUMBER));
	}
	

	/**
	 * @return the number of browsable children.
	 */
	@Override
	public int getBrowsableChildCount() {
		// Only snapshot populations are counted here; the description is a child but is not
		// browsable.
		return m_snapshotPopulations.length;
	}

	/**
	 * Add the browsable children.
	 * @param children the list of browsable children to add to.
	 */
	@Override
	protected void addBrowsableChildren(final List<ModelElement> children) {
		addChildren(children, m_snapshotPopulations);
	}
	
	
	/*
	 * ********************************************
	 * XML methods.
	 * ********************************************
	 */

	/**
	 * @return the XML format element name.
	 */
	@Override
	public final String getXMLElementName() {
		return XML_SIMULATION_ELEMENT;
	}

	/**
	 * Append the Simulation as XML content.
	 * @param xml the XML output buffer for the content
	 * @param includeDefaultValues set to true to include default values.
	 * @param includeDerivedData set to true to include derived data.
	 * @param level the level to indent the XML element.
	 * @param tabSize the tab size to use for indentation.
	 */
	@Override
	public void appendXMLContent(final StringBuilder xml, final boolean includeDefaultValues,
			final boolean includeDerivedData, final int level, final int tabSize) {
		super.appendXMLContent(xml, includeDefaultValues, includeDerivedData, level, tabSize);
		// Snapshots are written after the inherited content, which is the order parseXMLContent
		// reads them back.
		for (SnapshotPopulation child : m_snapshotPopulations) {
			child.appendXMLElement(xml, includeDefaultValues, includeDerivedData, level, tabSize);
		}
	}
	
	/**
	 * Parse the xml content of the Simulation.
	 * @param xml the XML strings to parse.
	 * @param position the parse position.
	 * @throws ParseException if there is a problem.
	 */
	@Override
	public void parseXMLContent(final String[] xml, final ParsePosition position)
	throws ParseException {
		super.parseXMLContent(xml, position);
		
		// Parse the child elements
		int index = position.getIndex();
		// One element is created ahead of the loop so that isXMLElement can test the next line.
		// The last one created never matches and is discarded.
		SnapshotPopulation populationElement = createSnapshotPopulation();
		List<SnapshotPopulation> populationElements = new ArrayList<SnapshotPopulation>();
		// Parsing stops at the end of the input or at the first line that is not a snapshot
		// population, and position is left there for the caller.
		while (index < xml.length && populationElement.isXMLElement(xml[index])) {
			populationElement.parseXMLElement(xml, position);
			populationElements.add(populationElement);
			index = position.getIndex();
			// A fresh element is made on each pass so every parsed snapshot is a distinct object.
			populationElement = createSnapshotPopulation();
		}
		// Any existing snapshots are replaced, so input with no matching elements leaves the
		// simulation with an empty array.
		setSnapshotPopulations(populationElements.toArray(SnapshotPopulation.EMPTY_SNAPSHOT_POPULATIONS));
	}

}
