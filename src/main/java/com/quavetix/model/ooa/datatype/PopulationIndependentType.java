package com.quavetix.model.ooa.datatype;

import com.quavetix.model.ooa.OOADictionaryEntry;
import com.quavetix.model.ooa.OOAFactory;
import com.quavetix.model.ooa.informationmodel.InformationModel;

/**
 * Abstract superclass for OOA types whose values are independent of the domain population.
 * A default value is always allowed.
 */
public abstract class PopulationIndependentType<F extends OOAFactory, P extends InformationModel<F>> extends DataType<F, P>
{
    /**
     * Creates a new OOA type element with the specified parameters.
     *
     * @param   parent              parent information model
     * @param   dictionaryEntry     applicable dictionary entry
     * @param   predefined          true if this is a predefined type
     */
    protected PopulationIndependentType(P parent, OOADictionaryEntry dictionaryEntry, boolean predefined)
    {
        super(parent, dictionaryEntry, predefined);
    }

    //---------
    // OOAType
    //---------

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isDefaultValueAllowed()
    {
        // Values do not depend on a domain population, so they can always serve as a type's
        // default value.
        return true;
    }
}
