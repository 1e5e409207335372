package com.quavetix.model.ooa.datatype;

import com.quavetix.model.ModelElement;
import com.quavetix.model.ooa.Notation;
import com.quavetix.model.ooa.OOADictionary;
import com.quavetix.model.ooa.OOAFactory;
import com.quavetix.model.ooa.OOAName;
import com.quavetix.model.ooa.informationmodel.InformationModel;
import com.quavetix.util.StringHelper;

import java.text.ParseException;
import java.text.ParsePosition;

/**
 * A data value that contains a literal value and possibly its counterpart value.
 *
 *
 */
public class ExternalValue<F extends OOAFactory> extends DataValue<F, ExternalType<F>> {

    /*
     * Tags and Attributes for XML Readable Format
     */
    public final static String XML_EXTERNALLY_RESOLVED_VALUE_ELEMENT = "ExternallyResolvedValue"; //NON-NLS
    public final static String XML_EXTERNALLY_CREATED_VALUE_ELEMENT = "ExternallyCreatedValue"; //NON-NLS
    public static final String XML_LITERAL_TYPE_ATTRIBUTE = "LiteralType"; //NON-NLS
    public static final String XML_LITERAL_VALUE_ATTRIBUTE = "LiteralValue"; //NON-NLS
    public static final String XML_COUNTERPART_TYPE_ATTRIBUTE = "CounterpartType"; //NON-NLS

    /*
     * Instance Data
     */

    // Literal Low Level
    private PopulationIndependentValue m_literalValue = null;

    // Counterpart Low Level
    private DataValue m_counterpartValue = null;

    // Parsed attributes
    private transient DataType m_counterpartType;

    /**
     * Constructs a new default external value.
     * (During parsing the default value is set later.)
     */
    public ExternalValue(ExternalType<F> parent) {
        super(parent, OOADictionary.EXTERNAL_VALUE);
    }

    // Attributes

    /**
     * Returns the literal value or null if no literal value is stored.
     */
    public final PopulationIndependentValue getLiteralValue() {
        return m_literalValue;
    }

    /**
     * Sets the literal value.
     */
    public void setLiteralValue(PopulationIndependentValue literalValue) {
        // Neither setter can clear a value once it is set, because both reject null.
        if (literalValue == null) {
            throw new NullPointerException("Literal value required");
        }
        m_literalValue = literalValue;
        valueSet();
        setDictionaryEntry();
    }

    /**
     * Returns the counterpart value or null if no counterpart value is stored.
     */
    public final DataValue getCounterpartValue() {
        return m_counterpartValue;
    }

    /**
     * Sets the counterpart value.
     */
    public void setCounterpartValue(DataValue counterpartValue) {
        if (counterpartValue == null) {
            throw new NullPointerException("Counterpart value required");
        }
        m_counterpartValue = counterpartValue;
        valueSet();
        setDictionaryEntry();
    }

    // DataValue Overrides

    @Override
    public Object toJavaLiteral() {
        // If set, literal is preferred value
        return m_literalValue != null
                ? m_literalValue.toJavaLiteral()
                : m_counterpartValue != null
                    ? m_counterpartValue.toJavaLiteral() // Next display counterpart
                    : null; // No value
    }

    @Override
    public String toJavaLiteralString() {
        // If set, literal is preferred value
        return m_literalValue != null
                ? m_literalValue.toJavaLiteralString()
                : m_counterpartValue != null
                    ? m_counterpartValue.toJavaLiteralString() // Next display counterpart
                    : ""; // No value
    }

    @Override
    public String toLiteralString(Notation notation) {
        // If set, literal is preferred value
        return m_literalValue != null
                ? m_literalValue.toLiteralString(notation)
                : m_counterpartValue != null
                    ? m_counterpartValue.toLiteralString(notation) // Next display counterpart
                    : ""; // No value
    }

    @Override
    public void setDictionaryEntry() {
        // Uses the same precedence as the literal methods: literal, then counterpart, then plain
        // external value. Both setters call this after each change.
        setDictionaryEntry(m_literalValue != null
                ? OOADictionary.EXTERNALLY_RESOLVED_VALUE
                : m_counterpartValue != null
                    ? OOADictionary.EXTERNALLY_CREATED_VALUE
                    : OOADictionary.EXTERNAL_VALUE);
    }

    /**
     * With neither a literal nor a counterpart set, the element ID is the empty string.
     */
    @Override
    public void setElementID() {
        // Set ID from literal, else from counterpart
        setElementID(m_literalValue != null
                ? m_literalValue.getElementID()
                : m_counterpartValue != null
                        ? m_counterpartValue.getElementID()
                        : ""); //NON-NLS
    }

    // ModelElement Overrides

    @Override
    public String getXMLElementName() {
        // A value holding both a literal and a counterpart is written as externally resolved,
        // because only the literal decides the element name.
        return m_literalValue != null
                ? XML_EXTERNALLY_RESOLVED_VALUE_ELEMENT
                : XML_EXTERNALLY_CREATED_VALUE_ELEMENT;
    }

    @Override
    public void validate() throws ModelElement.ValidationException {
        super.validate();

        // Verify that a literal or counterpart value was set
        if (m_literalValue == null && m_counterpartValue == null) {
            throw new ModelElement.ValidationException(this, "Literal or counterpart value not set");
        }
    }

    /**
     * The counterpart value is written as child content, so the element is never written in empty
     * form.
     */
    @Override
    public boolean isXMLEmptyElement() {
        // Never an empty element
        return false;
    }

    // DataValue Overrides

    @Override
    public void appendXMLAttributes(StringBuilder sb, boolean forClipboard, boolean forCopy){
        super.appendXMLAttributes(sb, forClipboard, forCopy);
        PopulationIndependentValue literalValue = m_literalValue;
        if (literalValue != null) {
            // The type written is taken from the literal value's own parent type.
            PopulationIndependentType literalType =
                (PopulationIndependentType)literalValue.getParent();
            appendXMLAttribute(sb,
                               XML_LITERAL_TYPE_ATTRIBUTE,
                               literalType.getDataTypeReference());
            appendXMLAttribute(sb,
                               XML_LITERAL_VALUE_ATTRIBUTE,
                               literalType.formatDataValueLiteral(literalValue));
        } else if (forClipboard) {
            appendXMLAttribute(sb,
                    XML_LITERAL_TYPE_ATTRIBUTE,
                    ""); //NON-NLS
            appendXMLAttribute(sb,
                    XML_LITERAL_VALUE_ATTRIBUTE,
                    ""); //NON-NLS
        }
        DataValue counterpartValue = m_counterpartValue;
        if (counterpartValue != null) {
            DataType counterpartType =
                (DataType)counterpartValue.getParent();
            appendXMLAttribute(sb,
                               XML_COUNTERPART_TYPE_ATTRIBUTE,
                               counterpartType.getDataTypeReference());
        } else if (forClipboard) {
            appendXMLAttribute(sb,
                    XML_COUNTERPART_TYPE_ATTRIBUTE,
                    ""); //NON-NLS
        }
    }

    @Override
    public void appendXMLContent(StringBuilder sb, boolean forClipboard, boolean forCopy, int level, int detail) {
        super.appendXMLContent(sb, forClipboard, forCopy, level, detail);

        // Append counterpart value
        DataValue counterpartValue = m_counterpartValue;
        if (counterpartValue != null) {
            counterpartValue.appendXMLElement(sb, forClipboard, forCopy, level, detail);
        }
    }

    /**
     * Literal attributes are parsed and set here. For the counterpart only the type is resolved;
     * the value itself is a child element that parseXMLContent reads using m_counterpartType.
     */
    @Override
    public void parseXMLAttributes(String xmlAttributesText, int attributesErrorOffset) throws ParseException {
        // Parse base class attributes
        super.parseXMLAttributes(xmlAttributesText, attributesErrorOffset);

        // Parse the literal type and value attributes
        PopulationIndependentValue literalValue = null;
        String literalTypeReference = parseXMLAttribute(xmlAttributesText, XML_LITERAL_TYPE_ATTRIBUTE, attributesErrorOffset);
        String literalValueString = parseXMLAttribute(xmlAttributesText, XML_LITERAL_VALUE_ATTRIBUTE, attributesErrorOffset);
        // A literal needs a non-empty type reference and a present value attribute. The empty
        // attributes written for the clipboard therefore count as no literal.
        if (literalTypeReference != null && literalTypeReference.length() > 0 && literalValueString != null) {
            // Resolve complete name to literal type
            OOAName literalTypeName = OOAName.valueOf(literalTypeReference);
            // Types are looked up in the information model that owns this value's external type.
            DataType dataType = ((InformationModel)((ExternalType)getParent()).getParent()).getDataTypeByName(literalTypeName);
            if (dataType instanceof PopulationIndependentType) {
                // Parse and set the literal value
                DataValue dataValue = dataType.parseDataValueLiteral(literalValueString, attributesErrorOffset);
                if (dataValue instanceof PopulationIndependentValue) {
                    literalValue = (PopulationIndependentValue)dataValue;
                } else {
                    throw new ParseException("Literal value invalid: "
                            + StringHelper.toJavaStringLiteral(literalValueString), attributesErrorOffset);
                }
            } else {
                throw new ParseException("Literal type reference not resolved: "
                        + StringHelper.toJavaStringLiteral(literalTypeReference), attributesErrorOffset);
            }
        }

        // Set literal value, if any
        if (literalValue != null) {
            setLiteralValue(literalValue);
        }

        // Parse the counterpart type attribute, if present
        m_counterpartType = null;
        String counterpartTypeReference = parseXMLAttribute(xmlAttributesText, XML_COUNTERPART_TYPE_ATTRIBUTE, attributesErrorOffset);
        if (counterpartTypeReference != null && counterpartTypeReference.length() > 0) {
            // Resolve complete name to counterpart type
            OOAName counterpartTypeName = OOAName.valueOf(counterpartTypeReference);
            m_counterpartType =
                ((InformationModel)((ExternalType)getParent()).getParent()).getDataTypeByName(counterpartTypeName);
            if (m_counterpartType == null) {
                throw new ParseException("Counterpart type reference not resolved: "
                        + StringHelper.toJavaStringLiteral(counterpartTypeReference), attributesErrorOffset);
            }
        }

        // Verify that a literal value or counterpart type was found
        if (literalValue == null && m_counterpartType == null) {
            // At least one of the two must be present, which matches the check in validate.
            throw new ParseException("Literal value or counterpart type required", attributesErrorOffset);
        }
    }

    @Override
    public void parseXMLContent(String[] xmlElementsText, ParsePosition position) throws ParseException {
        super.parseXMLContent(xmlElementsText, position);

        // Parse and set (optional) counterpart value
        DataValue counterpartValue = null;
        if (m_counterpartType != null) {
            int index = position.getIndex();
            counterpartValue = m_counterpartType.createDataValue();
            // The next element must be a value of the counterpart type. The position is not
            // advanced when it is missing or of another kind.
            if (index >= xmlElementsText.length || !counterpartValue.isXMLElement(xmlElementsText[index])) {
                throw new ParseException("Counterpart value required", index);
            }
            counterpartValue.parseXMLElement(xmlElementsText, position);
        }

        // Set the counterpart value, if any
        if (counterpartValue != null) {
            setCounterpartValue(counterpartValue);
        }
    }
}
