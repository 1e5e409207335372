package com.quavetix.model.ooa.datatype;

import com.quavetix.model.ModelElement;
import com.quavetix.model.ooa.OOADictionary;
import com.quavetix.model.ooa.OOAFactory;
import com.quavetix.model.ooa.OOAName;
import com.quavetix.model.ooa.informationmodel.InformationModel;
import com.quavetix.model.ooa.statemodel.ExternalEntity;
import com.quavetix.util.HTMLConstants;
import com.quavetix.util.StringHelper;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;
import java.text.ParseException;

/**
 * An externally defined data type.
 *
 */
public class ExternalType<F extends OOAFactory> extends DataType<F, InformationModel<F>> {

    /*
     * Property Names
     */
    public static final String EXTERNAL_ENTITY_PROPERTY = "externalEntity"; //NON-NLS
    public static final String LITERAL_TYPE_PROPERTY = "literalType"; //NON-NLS

    /*
     * Tags and Attributes for XML Readable Format
     */
    public final static String XML_EXTERNAL_TYPE_ELEMENT = "ExternalType"; //NON-NLS
    public final static String XML_EXTERNAL_ENTITY_ATTRIBUTE = "ExternalEntity"; //NON-NLS
    public final static String XML_LITERAL_TYPE_ATTRIBUTE = "LiteralType"; //NON-NLS

    public static final ExternalType[] EMPTY_EXTERNAL_TYPES = new ExternalType[0];

    /*
     * Instance Data
     */

    // Attributes
    private ExternalEntity m_externalEntity = null;

    // Associations
    private PopulationIndependentType m_literalType = null;

    // Used to temporarily store XML formatted attribute information for parsing later
    private transient String m_attributesText;
    /**
     * Transient, and only meaningful between parseXMLAttributes and the parseAndResolve calls.
     */
    private transient int m_attributesErrorOffset;

    /**
     * Constructs a new external type having the given parent.
     */
    public ExternalType(InformationModel<F> parent) {
        super(parent, OOADictionary.EXTERNAL_TYPE, false);

        // Register property change listeners
        addPropertyChangeListener(new ExternalTypeListener());
    }

    /**
     * Constructs a new external type having the given parent and external entity.
     */
    public ExternalType(InformationModel<F> parent, ExternalEntity externalEntity) {
        this(parent);

        // Initialize attributes
        setExternalEntity(externalEntity);
    }

    // Attributes

    /**
     * Returns the external entity.
     */
    public final ExternalEntity getExternalEntity() {
        return m_externalEntity;
    }

    /**
     * Sets the external entity.
     */
    public void setExternalEntity(ExternalEntity externalEntity) {
        if (externalEntity == null) {
            throw new NullPointerException("External entity required");
        }
        ExternalEntity oldValue = m_externalEntity;
        m_externalEntity = externalEntity;
        firePropertyChange(EXTERNAL_ENTITY_PROPERTY, oldValue, externalEntity);
    }

    // Associations

    /**
     * Returns the literal type used for defining values or null if no
     * literal representation is needed.
     */
    public final PopulationIndependentType getLiteralType() {
        return m_literalType;
    }

    /**
     * Sets the literal type used for defining values.
     */
    public void setLiteralType(PopulationIndependentType dataType) {
        // Null is accepted and means values of this type carry no literal.
        PopulationIndependentType oldValue = m_literalType;
        m_literalType = dataType;
        firePropertyChange(LITERAL_TYPE_PROPERTY, oldValue, dataType);
    }

    // Populating Attributes

    /**
     * Parses and resolves an external entity reference.
     */
    public void parseAndResolveExternalEntityReference() throws ParseException {
        // Any attributes to parse?
        if (m_attributesText != null) {
            // Use text stored temporarily by parseXMLAttributes
            String xmlAttributesText = m_attributesText;
            int attributesErrorOffset = m_attributesErrorOffset;
            // Clearing the text makes a second call do nothing. It also turns
            // parseAndResolveLiteralTypeReference into a no-op, so that method must already have
            // run.
            m_attributesText = null;

            // Parse the attribute
            String externalEntityReference = parseXMLAttribute(xmlAttributesText, XML_EXTERNAL_ENTITY_ATTRIBUTE, attributesErrorOffset);

            // Check that an external entity reference was found
            if (externalEntityReference == null) {
                throw new ParseException(XML_EXTERNAL_ENTITY_ATTRIBUTE + " attribute required", attributesErrorOffset);
            }

            // Resolve complete name to external entity
            OOAName externalEntityName = OOAName.valueOf(externalEntityReference);
            ExternalEntity externalEntity = ((InformationModel)getParent()).getExternalEntityByName(externalEntityName);
            if (externalEntity == null) {
                throw new ParseException("External entity reference not resolved: "
                        + StringHelper.toJavaStringLiteral(externalEntityReference), attributesErrorOffset);
            }

            // Set the external entity
            setExternalEntity(externalEntity);
        }
    }

    /**
     * Parses and resolves the literal type reference, and parses and sets the
     * default value.
     */
    public void parseAndResolveLiteralTypeReference() throws ParseException {
        // Any attributes to parse?
        if (m_attributesText != null) {
            // Use text stored temporarily by parseXMLAttributes
            String xmlAttributesText = m_attributesText;
            // Unlike parseAndResolveExternalEntityReference, this does not clear the stored text,
            // so it must be called first. Once the external entity pass has cleared the text, this
            // method does nothing, and the literal type and default value stay unset.
            int attributesErrorOffset = m_attributesErrorOffset;

            // Parse the attribute
            String literalTypeReference = parseXMLAttribute(xmlAttributesText, XML_LITERAL_TYPE_ATTRIBUTE, attributesErrorOffset);

            // Resolve the (optional) literal type
            PopulationIndependentType literalType = null;
            // A missing attribute and an empty one both mean no literal type. The writer emits an
            // empty value when default values are included and no literal type is set.
            if (literalTypeReference != null && literalTypeReference.length() > 0) {
                // Resolve complete name to literal type
                OOAName literalTypeName = OOAName.valueOf(literalTypeReference);
                DataType dataType = ((InformationModel)getParent()).getDataTypeByName(literalTypeName);
                // A name that resolves to a type that is not population independent is rejected
                // the same way as an unknown name.
                if (dataType instanceof PopulationIndependentType) {
                    literalType = (PopulationIndependentType)dataType;
                } else {
                    throw new ParseException("Literal type reference not resolved: "
                            + StringHelper.toJavaStringLiteral(literalTypeReference), attributesErrorOffset);
                }
            }

            // Set the literal type (needed for parsing the default value)
            setLiteralType(literalType);

            // Parse the default value
            parseXMLDefaultValue(xmlAttributesText, attributesErrorOffset);
        }
    }

    /**
     * Returns externally resolved value with the given literal value.
     */
    public ExternalValue getExternallyResolvedValue(PopulationIndependentValue literalValue) {
        ExternalValue value = new ExternalValue(this);
        value.setLiteralValue(literalValue);
        return value;
    }

    /**
     * Returns externally created value with the given counterpart value.
     */
    public ExternalValue getExternallyCreatedValue(DataValue counterpartValue) {
        ExternalValue value = new ExternalValue(this);
        value.setCounterpartValue(counterpartValue);
        return value;
    }

    // DataType Overrides

    @Override
    public boolean isDefaultValueAllowed() {
        // Can only set a default value if a literal type has been specified
        return m_literalType != null;
    }

    @Override
    public DataValue createDataValue() {
        return new ExternalValue(this);
    }

    /**
     * Beyond the base checks, a value must be an ExternalValue whose parent is this exact type.
     * Without a literal type it must carry no literal. With one, the literal may be absent, as in
     * a counterpart-only value, but if present it must be valid for the literal type.
     */
    @Override
    public boolean isValueValid(DataValue value) {
        // Check for null value or still matching default value
        if (super.isValueValid(value)) {
            return true;
        }

        // Check that value is an external value for this type
        if (value instanceof ExternalValue && value.getParent() == this) {
            // Fall through and check (optional) literal value
        } else {
            // Not valid
            return false;
        }

        // Get (optional) literal value
        PopulationIndependentValue literalValue = ((ExternalValue)value).getLiteralValue();

        // Validate literal value based on literal type (null means no literal is expected)
        return m_literalType == null ? literalValue == null : literalValue == null || m_literalType.isValueValid(literalValue);
    }

    @Override
    protected void appendHTMLDataTypeDetails(StringBuilder sb) {
        sb.append("<font color=\"gray\">").append(" is external").append("</font>"); //NON-NLS
        PopulationIndependentType literalType = m_literalType;
        if (literalType != null) {
            sb.append(" : ");
            literalType.appendHTMLName(sb, HTMLConstants.ReferenceStyle.REFERENCE);
        }
    }

    // ModelElement Overrides

    @Override
    public String getXMLElementName() {
        return XML_EXTERNAL_TYPE_ELEMENT;
    }

    @Override
    public void validate() throws ModelElement.ValidationException {
        super.validate();

        // Verify external entity was set
        if (m_externalEntity == null) {
            throw new ModelElement.ValidationException(this, "External entity not set");
        }
    }

    // DataType Overrides

    @Override
    public void appendXMLAttributesForDataType(StringBuilder sb, boolean includeDefaultValues, boolean forCopy){
        super.appendXMLAttributesForDataType(sb, includeDefaultValues, forCopy);
        appendXMLAttribute(sb,
                           XML_EXTERNAL_ENTITY_ATTRIBUTE,
                           m_externalEntity.getName().getOriginalText());
        PopulationIndependentType literalType = m_literalType;
        // With includeDefaultValues the attribute is written even when empty, and an empty
        // reference reads back as no literal type.
        if (includeDefaultValues || literalType != null) {
            appendXMLAttribute(sb,
                               XML_LITERAL_TYPE_ATTRIBUTE,
                               literalType != null ? literalType.getDataTypeReference() : ""); //NON-NLS
        }
        // Written after the literal type because reading the default value back requires the
        // literal type to be resolved first.
        appendXMLDefaultValue(sb);
    }

    /**
     * Only the base attributes are parsed here. The external entity and literal type names are
     * kept as text and resolved later against the parent information model by the two
     * parseAndResolve methods.
     */
    @Override
    public void parseXMLAttributes(String xmlAttributesText, int attributesErrorOffset) throws ParseException {
        // Parse base class attributes
        super.parseXMLAttributes(xmlAttributesText, attributesErrorOffset);

        // Store the offset and text for resolving references later
        m_attributesText = xmlAttributesText;
        m_attributesErrorOffset = attributesErrorOffset;
    }

    /**
     * External type listener.
     */
    public class ExternalTypeListener implements PropertyChangeListener, Serializable {

        /**
         * Constructs a new external type listener.
         */
        public ExternalTypeListener() {
            // When created from the ExternalType constructor the literal type is still null, so
            // only the browser label is set.
            checkDeleted();
        }

        /**
         * Called to check if the external type should register or unregister itself
         * as a property change listener for the literal type.
         */
        protected void checkDeleted() {
            // Register or unregister (optional) literal type based on status
            PopulationIndependentType literalType = m_literalType;
            // A deleted type stops listening to its literal type, so it no longer reacts to
            // changes in that type.
            if (isDeleted()) {
                if (literalType != null) {
                    literalType.removePropertyChangeListener(this);
                }
            } else {
                if (literalType != null) {
                    literalType.addPropertyChangeListener(this);
                }
                setBrowserLabel();
            }
        }

        // PropertyChangeListener Overrides

        @Override
        public void propertyChange(PropertyChangeEvent event) {
            Object source = event.getSource();
            String propertyName = event.getPropertyName();
            if (source == ExternalType.this) {
                // Property set
                if (propertyName == "deleted") {
                    // (Un)Register property change listeners with literal type
                    checkDeleted();
                } else if (!isDeleted()) {
                    if (propertyName == LITERAL_TYPE_PROPERTY) {
                        // Old literal type notification
                        Object oldValue = event.getOldValue();
                        // Moves the listener from the old literal type to the new one, so only the
                        // current literal type's notifications reach this type.
                        if (oldValue instanceof PopulationIndependentType) {
                            ((PopulationIndependentType)oldValue).removePropertyChangeListener(this);
                        }
                        // New literal type notification
                        Object newValue = event.getNewValue();
                        if (newValue instanceof PopulationIndependentType) {
                            ((PopulationIndependentType)newValue).addPropertyChangeListener(this);
                        }
                        // Property change affects the browser label, check label
                        setBrowserLabel();
                        // Property change affects this external type validity, check dependents
                        checkValid();
                        // Also format the default value literal
                        formatLiteral();
                    }
                }
            } else {
                // Dependent property changed
                if (source instanceof PopulationIndependentType) {
                    // Literal type property changed
                    if (propertyName == "checkValid") {
                        // Changes reported by the literal type are relayed as this type's own
                        // validity check and literal reformatting.
                        checkValid();
                    } else if (propertyName == "formatLiteral") {
                        formatLiteral();
                    }
                }
            }
        }
    }
}
