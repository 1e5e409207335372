package com.quavetix.model.ooa.simulation;

import com.quavetix.model.ooa.OOADictionary;
import com.quavetix.model.ooa.OOAFactory;
import com.quavetix.model.ooa.recursivedesign.Project;

/**
 * The output population of a transformation.
 */
public class OutputPopulation<F extends OOAFactory> extends ProjectPopulation<F, Transformation<F>> {
    /** The Transient property name. */
    public static final String TRANSIENT_PROPERTY = "transient";
    
    /** The XML element name. */
    public static final String XML_OUTPUT_POPULATION_ELEMENT = "OutputPopulation";
    
    /** The empty OutputPopulation array. */
    public static final OutputPopulation[] EMPTY_SNAPSHOT_POPULATIONS = new OutputPopulation[0];
    
    /** The transient status. */
    private boolean m_transient;
    
    /**
     * @param parent the parent
     */
    public OutputPopulation(Transformation<F> parent) {
        super(parent, OOADictionary.OUTPUT_POPULATION);
        // The transient flag starts set.
        m_transient = true;
    }
    
    /**
     * @return the transient status
     */
    public boolean isTransient() {
        return m_transient;
    }
    
    /**
     * @param transientStatus the transient status to set
     */
    public void setTransient(boolean transientStatus) {
        boolean oldTransient = m_transient;
        m_transient = transientStatus;
        firePropertyChange(TRANSIENT_PROPERTY, oldTransient, transientStatus);
    }
    
    @Override
    public Project<F> getProject() {
        return getParent().getParent();
    }
    
    @Override
    public boolean canClear() {
        // Clearing is offered only when the population holds at least one domain population.
        return getDomainPopulationCount() > 0;
    }
    
    @Override
    public void clear() {
        // Clearing replaces all domain populations with an empty array.
        setDomainPopulations(DomainPopulation.EMPTY_DOMAIN_POPULATIONS);
    }
    
    @Override
    public final String getXMLElementName() {
        return XML_OUTPUT_POPULATION_ELEMENT;
    }
    
}
