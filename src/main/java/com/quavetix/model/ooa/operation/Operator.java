package com.quavetix.model.ooa.operation;

import com.quavetix.model.ooa.OOADictionaryEntry;
import com.quavetix.model.ooa.OOAFactory;
import com.quavetix.model.ooa.datatype.DataType;

/**
 * 
 * An OOA operator.
 *
 */
public abstract class Operator<F extends OOAFactory,P extends DataType<F,?>>
	extends Operation<F,P>
{
	/**
	 * Creates a new OOA operator.
	 * 
	 * @param parent The parent model element.
	 * @param dictionaryEntry The operator dictionary entry.
	 */
	protected Operator(P parent, OOADictionaryEntry dictionaryEntry)
	{
		// This runs once the Operation constructor returns. A subclass override reached from here
		// runs before that subclass's field initializers.
		super(parent, dictionaryEntry);
		
		//Set the parameters for this operation
		setParameters();
	}
}
