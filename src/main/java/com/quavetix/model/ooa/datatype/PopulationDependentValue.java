package com.quavetix.model.ooa.datatype;

import com.quavetix.model.ooa.OOADictionaryEntry;
import com.quavetix.model.ooa.OOAFactory;
import com.quavetix.model.ooa.simulation.DomainPopulation;

/**
 * Abstract superclass for immutable data values whose runtime state is dependent upon the domain population.
 */
public abstract class PopulationDependentValue<F extends OOAFactory, P extends PopulationDependentType<F, ? >> extends DataValue<F, P>
{
    /**
     * The domain population in which this value is defined.
     *
     * @see #getDomainPopulation()
     */
    private DomainPopulation m_domainPopulation;

    /**
     * Creates a value in a domain population.
     *
     * @param   parent              parent data type
     * @param   dictionaryEntry     OOA dictionary entry
     * @param   domainPopulation    domain population in which this value is defined
     * 
     * @throws NullPointerException     if the domain population is null
     */
    protected PopulationDependentValue(P parent, OOADictionaryEntry dictionaryEntry, DomainPopulation domainPopulation)
    {
        super(parent, dictionaryEntry);

        // The superclass constructor has already run when a null population is rejected here.
        if (domainPopulation == null)
            throw new NullPointerException("Domain population required");

        // There is no setter, so a value stays in the same non-null population for its whole life.
        m_domainPopulation = domainPopulation;
    }

    //------------------
    // PopulationValue
    //------------------

    /**
     * Returns the domain population in which this value is defined.
     *
     * @return  domain population
     */
    public final DomainPopulation getDomainPopulation()
    {
        return m_domainPopulation;
    }
}
