package com.quavetix.model.ooa.datatype;

import com.quavetix.model.ooa.OOADictionaryEntry;
import com.quavetix.model.ooa.OOAFactory;

/**
 * Abstract superclass for immutable data values whose runtime state is independent of the domain population.
 */
public abstract class PopulationIndependentValue<F extends OOAFactory, P extends PopulationIndependentType<F, ? >> extends DataValue<F, P>
{
    /**
     * Creates a value independent of the domain population.
     *
     * @param   parent              parent data type
     * @param   dictionaryEntry     OOA dictionary entry
     */
    protected PopulationIndependentValue(P parent, OOADictionaryEntry dictionaryEntry)
    {
        // No population is involved, so construction passes straight to the superclass.
        super(parent, dictionaryEntry);
    }
}
