package com.quavetix.model.ooa.datatype;

import com.quavetix.model.ooa.NameDictionary;
import com.quavetix.model.ooa.Notation;
import com.quavetix.model.ooa.OOADictionary;
import com.quavetix.model.ooa.OOAFactory;
import com.quavetix.name.NameFormat;

/**
 * A {@code DataValue} that does not have a value.
 */
public class UndefinedValue<F extends OOAFactory> extends DataValue<F, DataType<F, ?>> {
    // XML element name
    public static final String XML_UNDEFINED_VALUE_ELEMENT = "UndefinedValue";

    /**
     * Creates a new {@code UndefinedValue}.
     *
     * @param parent the undefined type
     */
    public UndefinedValue(DataType<F, ?> parent) {
        super(parent, OOADictionary.UNDEFINED_VALUE);
    }

    @Override
    public boolean isUndefined() {
        // This is always true, and it is what DataType.isValueValid overrides can test for.
        return (true);
    }

    @Override
    public Object toJavaLiteral() {
        // The Java value is null, while toJavaLiteralString gives the source text "null".
        return (null);
    }

    @Override
    public String toJavaLiteralString() {
        return ("null");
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
        if (notation == null) {
            throw new NullPointerException("Notation required");
        }

        switch (notation) {
        case SHLAER_MELLOR:
            // Both notations format the same dictionary name and differ only in case style.
            return (NameFormat.ALL_CAPS_UNDERSCORE_CASE.format(NameDictionary.UNDEFINED));

        case EXECUTABLE_UML:
        case EXECUTABLE_UML2:
            return (NameFormat.LOWER_CAMEL_CASE.format(NameDictionary.UNDEFINED));

        default:
            // This is reached only if a Notation constant is added without a case here.
            throw new Error("Case required for " + notation);
        }
    }

    /**
     * Gets the XML element name for an {@code XMLSerializable}
     * object.
     *
     * @return the XML element name for an {@code XMLSerializable}
     *     object
     */
    public String getXMLElementName() {
        return (XML_UNDEFINED_VALUE_ELEMENT);
    }
}
