package com.quavetix.model.ooa.datatype;

import com.quavetix.model.ooa.OOADictionaryEntry;
import com.quavetix.model.ooa.OOAFactory;
import com.quavetix.model.ooa.informationmodel.InformationModel;

/**
 * Abstract superclass for OOA types whose values are dependent on a domain population.
 * A default value is never allowed.
 */
public abstract class PopulationDependentType<F extends OOAFactory, P extends InformationModel<F>> extends DataType<F, P>
{
    /**
     * Creates a new OOA type element with the specified parameters.
     *
     * @param   parent              parent information model
     * @param   dictionaryEntry     applicable dictionary entry
     * @param   predefined          true if this is a predefined type
     */
    protected PopulationDependentType(P parent, OOADictionaryEntry dictionaryEntry, boolean predefined)
    {
        super(parent, dictionaryEntry, predefined);
    }

    //---------
    // OOAType
    //---------

    /**
     * {@inheritDoc}
     * Since a default value cannot be set, always returns false.
     */
    @Override
    public boolean isDefaultValueAllowed()
    {
        // Values of these types exist only against a runtime domain population, so the type can
        // never hold a default value.
        return false;
    }
}
