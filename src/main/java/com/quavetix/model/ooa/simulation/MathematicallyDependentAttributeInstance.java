package com.quavetix.model.ooa.simulation;

import com.quavetix.model.ooa.OOAFactory;
import com.quavetix.model.ooa.datatype.DataValue;
import com.quavetix.model.ooa.informationmodel.Attribute;

/**
 * The MathematicallyDependentAttributeInstance class is an attribute instance in an object instance corresponding to an
 * attribute that is mathematically dependent.
 */
public class MathematicallyDependentAttributeInstance<F extends OOAFactory> extends AttributeInstance<F>
{
	/**
	 * Constructor.
	 * @param parent The parent of this mathematically dependent attribute instance.
	 * @param mathematicallyDependentAttribute The mathematically dependent attribute corresponding to this mathematically dependent
	 * attribute instance.
	 * @param mathematicallyDependentValue The mathematically dependent attribute value for this mathematically dependent attribute instance.
	 */
	public MathematicallyDependentAttributeInstance(ObjectInstance<F> parent, Attribute mathematicallyDependentAttribute,
		DataValue mathematicallyDependentValue)
	{
		// The subclass adds no state. Its type alone marks an instance of a mathematically
		// dependent attribute, and the value is given at construction, not computed here.
		super(parent, mathematicallyDependentAttribute, mathematicallyDependentValue);
	}
}
