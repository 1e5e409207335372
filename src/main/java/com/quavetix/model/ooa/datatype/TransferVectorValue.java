package com.quavetix.model.ooa.datatype;

import com.quavetix.model.ooa.Notation;
import com.quavetix.model.ooa.OOADictionary;
import com.quavetix.model.ooa.OOAFactory;
import com.quavetix.model.ooa.simulation.DomainPopulation;

/**
 * A Transfer Vector Value is a value of a
 * {@link com.quavetix.model.ooa.datatype.TransferVectorType}.
 */
public class TransferVectorValue<F extends OOAFactory> extends PopulationDependentValue<F,
    TransferVectorType<F>> {
    // XML element names
    public static final String XML_TRANSFER_VECTOR_VALUE_ELEMENT = "TransferVectorValue";

    /**
     * Creates a new {@code TransferVectorValue}.
     *
     * @param parent the parent type
     * @param domainPopulation the current domain population
     */
    public TransferVectorValue(TransferVectorType<F> parent, DomainPopulation domainPopulation) {
        super(parent, OOADictionary.TRANSFER_VECTOR_VALUE, domainPopulation);
    }

    /**
     * A Transfer Vector has no Java literal form, so both literal methods return null.
     */
    @Override
    public Object toJavaLiteral() {
        return (null);
    }

    @Override
    public String toJavaLiteralString() {
        return (null);
    }

    /**
     * Gets a string representation of this data value for the specified
     * notation.
     *
     * @param notation the notation to use for converting this value
     *     to a string
     * @return a string representation of this data value in
     *     {@code notation}
     */
    public String toLiteralString(Notation notation) {
        // This returns null for every notation. notation is not checked for null.
        return (null);
    }

    /**
     * Gets the XML element name for an {@code XMLSerializable}
     * object.
     *
     * @return the XML element name for an {@code XMLSerializable}
     *     object
     */
    public String getXMLElementName() {
        return (XML_TRANSFER_VECTOR_VALUE_ELEMENT);
    }
}
