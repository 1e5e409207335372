package com.quavetix.model.ooa.simulation;

import com.quavetix.model.ooa.OOAFactory;
import com.quavetix.model.ooa.datatype.DataValue;
import com.quavetix.model.ooa.informationmodel.Attribute;

/**
 * Container for the value of an non-referential attribute for a specific
 * object instance.
 */
public class SimpleAttributeInstance<F extends OOAFactory> extends AttributeInstance<F> {

    /**
     * Constructs a new simple attribute instance for the specified object
     * instance.
     * 
     * @param parent the object instance that is the parent of this attribute
     *               instance.
     */
    public SimpleAttributeInstance(ObjectInstance<F> parent) {
        // Adds no state or behaviour of its own; storage and handling of the value are left to
        // AttributeInstance.
        super(parent);
    }

    /**
     * Constructs a new simple attribute instance for the specified object
     * instance and attribute.
     * 
     * @param parent the object instance that is the parent of this attribute
     *               instance.
     * @param attribute the attribute of the object instance.
     * @param attributeValue the value of the attribute.
     */
    public SimpleAttributeInstance(ObjectInstance<F> parent, 
            Attribute attribute, DataValue attributeValue) {
        // The attribute and value are passed straight through; any checks on them happen in
        // AttributeInstance.
        super(parent, attribute, attributeValue);
    }
}
