package com.quavetix.model.ooa.simulation;

import com.quavetix.model.NamedElement;
import com.quavetix.model.OrderedElement;
import com.quavetix.model.TextElement;
import com.quavetix.model.ooa.Letters;
import com.quavetix.model.ooa.NameDictionary;
import com.quavetix.model.ooa.Notation;
import com.quavetix.model.ooa.OOAName;
import com.quavetix.model.ooa.datatype.ArbitraryIDType;
import com.quavetix.model.ooa.datatype.DataValue;
import com.quavetix.model.ooa.datatype.EnumeratedType;
import com.quavetix.model.ooa.datatype.EnumeratedValue;
import com.quavetix.model.ooa.datatype.NumericType;
import com.quavetix.model.ooa.datatype.SymbolicType;
import com.quavetix.model.ooa.informationmodel.Attribute;
import com.quavetix.model.ooa.informationmodel.OOAObject;
import com.quavetix.model.ooa.informationmodel.Relationship;
import com.quavetix.model.ooa.recursivedesign.Domain;
import com.quavetix.model.ooa.recursivedesign.Project;

/**
 * Maps model elements and enum values onto values of the cached meta-data types. Optional inputs
 * (strings, elements, object category, time unit, non-positive integers) map to the type's
 * undefined value. Required enum inputs (base attribute status, domain category, notation, value
 * format, location format) throw NullPointerException instead. The getters use the cached type
 * fields without a null check, so those fields must be set before any getter runs.
 */
public class Metamodel0_01 extends AbstractMetamodel implements NameDictionary {

    // Frequently used meta-data objects, cached in fields.
    private EnumeratedType m_baseAttributeStatusType;
    private SymbolicType m_descriptionType;
    private EnumeratedType m_domainCategoryType;
    private SymbolicType m_keyLettersType;
    private SymbolicType m_nameType;
    private EnumeratedType m_notationType;
    private EnumeratedType m_numericValueFormatType;
    private EnumeratedType m_objectCategoryType;
    private NumericType m_positiveIntegerType;
    private EnumeratedType m_projectLocationFormatType;
    private SymbolicType m_relationshipIDType;
    private EnumeratedType m_timeUnitType;

    // ***** Routines for getting values from the appropriate DataType *****

    protected DataValue getSymbolicValue(String string, SymbolicType symbolicType) {
        // Only null maps to the undefined value; any other string, including an empty one, is
        // passed on as a symbolic value.
        if (string == null)
            return symbolicType.getUndefinedValue();
        else
            return symbolicType.getSymbolicValue(string);
    }

    /**
     * The ID is built from the element's order value, so it follows the element's position rather
     * than its identity. A null element gives the undefined value.
     */
    protected DataValue getOrdinalIDValue(OrderedElement orderedElement, ArbitraryIDType ordinalIDType) {
        if (orderedElement == null)
            return ordinalIDType.getUndefinedValue();
        else
            return ordinalIDType.getArbitraryIDValue(orderedElement.getOrder());
    }

    /**
     * The result must always be a legal value, so a null status is rejected rather than mapped to
     * undefined.
     */
    protected EnumeratedValue getBaseAttributeStatusValue(Attribute.BaseAttributeStatus baseAttributeStatus) {
        if (baseAttributeStatus == null)
            throw new NullPointerException("Base attribute status required");

        // In the case bodies, bare names such as UNRESOLVED are not the enum constants, which are
        // in scope only as case labels. They resolve to inherited constants of the same name and
        // are used here as legal-value names of the enumerated type.
        switch (baseAttributeStatus) {

        case UNRESOLVED:
            return m_baseAttributeStatusType.getEnumeratedValue(m_baseAttributeStatusType.getLegalValueByName (UNRESOLVED));

        case PARTIALLY_RESOLVED:
            return m_baseAttributeStatusType.getEnumeratedValue(m_baseAttributeStatusType.getLegalValueByName (PARTIALLY_RESOLVED));

        case FULLY_RESOLVED:
            return m_baseAttributeStatusType.getEnumeratedValue(m_baseAttributeStatusType.getLegalValueByName (FULLY_RESOLVED));

        case INCOMPATIBLE:
            return m_baseAttributeStatusType.getEnumeratedValue(m_baseAttributeStatusType.getLegalValueByName (INCOMPATIBLE));

        case MULTIPLE_BASE_ATTRIBUTES:
            return m_baseAttributeStatusType.getEnumeratedValue(m_baseAttributeStatusType.getLegalValueByName (MULTIPLE_BASE_ATTRIBUTES));

        case ONLY_CIRCULAR_REFERENCES:
            return m_baseAttributeStatusType.getEnumeratedValue(m_baseAttributeStatusType.getLegalValueByName (ONLY_CIRCULAR_REFERENCES));

        }
        // This is reached only if the enum gains a constant with no case here. The compiler also
        // needs it, because the switch has no default and the method must return or throw.
        throw new Error ("Case required for " + baseAttributeStatus);
    }

    /**
     * The value holds the description's HTML text, not a plain-text form.
     */
    protected DataValue getDescriptionValue(TextElement description) {
        if (description == null)
            return m_descriptionType.getUndefinedValue();
        else
            return m_descriptionType.getSymbolicValue (description.getHTMLText());
    }

    /**
     * A null category is rejected, because every domain must have a defined category value.
     */
    protected EnumeratedValue getDomainCategoryValue(Domain.DomainCategory domainCategory) {
        if (domainCategory == null)
            throw new NullPointerException("Domain category required");

        switch (domainCategory) {

        case APPLICATION:
            return m_domainCategoryType.getEnumeratedValue(m_domainCategoryType.getLegalValueByName (APPLICATION));

        case SERVICE:
            return m_domainCategoryType.getEnumeratedValue(m_domainCategoryType.getLegalValueByName (SERVICE));

        case ARCHITECTURAL:
            return m_domainCategoryType.getEnumeratedValue(m_domainCategoryType.getLegalValueByName (ARCHITECTURAL));

        case IMPLEMENTATION:
            return m_domainCategoryType.getEnumeratedValue(m_domainCategoryType.getLegalValueByName (IMPLEMENTATION));

        }
        throw new Error ("Case required for " + domainCategory);
    }

    protected DataValue getKeyLettersValue(Letters keyLetters) {
        // Uses the key letters as originally entered.
        if (keyLetters == null)
            return m_keyLettersType.getUndefinedValue();
        else
            return m_keyLettersType.getSymbolicValue(keyLetters.getOriginalText());
    }

    protected DataValue getNameValue(OOAName name) {
        // Uses the name as originally entered.
        if (name == null)
            return m_nameType.getUndefinedValue();
        else
            return m_nameType.getSymbolicValue(name.getOriginalText());
    }

    protected DataValue getNameValue(NamedElement namedElement) {
        // A null element is passed on as a null name, so it gets the same undefined value as the
        // OOAName overload gives for null.
        return getNameValue(namedElement != null? namedElement.getName(): null);
    }

    /**
     * A null notation is rejected rather than stored as undefined.
     */
    protected EnumeratedValue getNotationValue(Notation notation) {
        if (notation == null)
            throw new NullPointerException("Notation required");

        switch (notation) {

        case SHLAER_MELLOR:
            return m_notationType.getEnumeratedValue(m_notationType.getLegalValueByName (SHLAER_MELLOR));

        case EXECUTABLE_UML:
            return m_notationType.getEnumeratedValue(m_notationType.getLegalValueByName (EXECUTABLE_UML));

        case EXECUTABLE_UML2:
            return m_notationType.getEnumeratedValue(m_notationType.getLegalValueByName (EXECUTABLE_UML2));

        }
        throw new Error ("Case required for " + notation);
    }

    /**
     * A null format is rejected. The TIME case maps like the radix formats, to its own legal
     * value.
     */
    protected EnumeratedValue getNumericValueFormatValue(NumericType.ValueFormat valueFormat) {
        if (valueFormat == null)
            throw new NullPointerException("Value format required");

        switch (valueFormat) {

        case BINARY:
            return m_numericValueFormatType.getEnumeratedValue(m_numericValueFormatType.getLegalValueByName (BINARY));

        case OCTAL:
            return m_numericValueFormatType.getEnumeratedValue(m_numericValueFormatType.getLegalValueByName (OCTAL));

        case DECIMAL:
            return m_numericValueFormatType.getEnumeratedValue(m_numericValueFormatType.getLegalValueByName (DECIMAL));

        case HEXADECIMAL:
            return m_numericValueFormatType.getEnumeratedValue(m_numericValueFormatType.getLegalValueByName (HEXADECIMAL));

        case TIME:
            return m_numericValueFormatType.getEnumeratedValue(m_numericValueFormatType.getLegalValueByName (TIME));

        }
        throw new Error ("Case required for " + valueFormat);
    }

    /**
     * This returns DataValue rather than EnumeratedValue because a null category gives the
     * undefined value instead of throwing.
     */
    protected DataValue getObjectCategoryValue(OOAObject.ObjectCategory objectCategory) {
        if (objectCategory == null)
            return m_objectCategoryType.getUndefinedValue();

        switch (objectCategory) {

        case TANGIBLE_THING:
            return m_objectCategoryType.getEnumeratedValue(m_objectCategoryType.getLegalValueByName (TANGIBLE_THING));

        case ROLE:
            return m_objectCategoryType.getEnumeratedValue(m_objectCategoryType.getLegalValueByName (ROLE));

        case INCIDENT:
            return m_objectCategoryType.getEnumeratedValue(m_objectCategoryType.getLegalValueByName (INCIDENT));

        case INTERACTION:
            return m_objectCategoryType.getEnumeratedValue(m_objectCategoryType.getLegalValueByName (INTERACTION));

        case SPECIFICATION:
            return m_objectCategoryType.getEnumeratedValue(m_objectCategoryType.getLegalValueByName (SPECIFICATION));

        }
        throw new Error ("Case required for " + objectCategory);
    }

    protected DataValue getPositiveIntegerValue(int positiveInteger) {
        // Zero and negatives both give the undefined value. For example, 0 or -1 give undefined,
        // while 3 gives the numeric value 3.
        if (positiveInteger <= 0)
            return m_positiveIntegerType.getUndefinedValue();
        else
            return m_positiveIntegerType.getNumericValue(positiveInteger);
    }

    /**
     * A null location format is rejected. Each interchange format maps to its own legal value of
     * the same name.
     */
    protected EnumeratedValue getProjectLocationFormatValue(Project.LocationFormat locationFormat) {
        if (locationFormat == null)
            throw new NullPointerException("Location format required");

        switch (locationFormat) {

        case OOA_INTERCHANGE_FORMAT_0_01:
            return m_projectLocationFormatType.getEnumeratedValue(m_projectLocationFormatType.getLegalValueByName(OOA_INTERCHANGE_FORMAT_0_01));

        case OOA_INTERCHANGE_FORMAT_0_02:
            return m_projectLocationFormatType.getEnumeratedValue(m_projectLocationFormatType.getLegalValueByName (OOA_INTERCHANGE_FORMAT_0_02));

        case OOA_INTERCHANGE_FORMAT_0_03:
            return m_projectLocationFormatType.getEnumeratedValue(m_projectLocationFormatType.getLegalValueByName(OOA_INTERCHANGE_FORMAT_0_03));

        case OOA_INTERCHANGE_FORMAT_0_04:
            return m_projectLocationFormatType.getEnumeratedValue(m_projectLocationFormatType.getLegalValueByName(OOA_INTERCHANGE_FORMAT_0_04));

        case OOA_INTERCHANGE_FORMAT_0_05:
            return m_projectLocationFormatType.getEnumeratedValue(m_projectLocationFormatType.getLegalValueByName (OOA_INTERCHANGE_FORMAT_0_05));

        }
        throw new Error ("Case required for " + locationFormat);
    }

    /**
     * The symbolic ID is the relationship's reference string as built by
     * Relationship.getRelationshipReference, not the relationship object itself.
     */
    protected DataValue getRelationshipIDValue(Relationship relationship) {
        if (relationship == null)
            return m_relationshipIDType.getUndefinedValue();
        else
            return m_relationshipIDType.getSymbolicValue (Relationship.getRelationshipReference(relationship));
    }

    /**
     * This returns DataValue rather than EnumeratedValue because a null time unit gives the
     * undefined value instead of throwing.
     */
    protected DataValue getTimeUnitValue(NumericType.TimeUnit timeUnit) {
        if (timeUnit == null)
            return m_timeUnitType.getUndefinedValue();

        switch (timeUnit) {

        case YEAR:
            return m_timeUnitType.getEnumeratedValue(m_timeUnitType.getLegalValueByName (YEAR));

        case MONTH:
            return m_timeUnitType.getEnumeratedValue(m_timeUnitType.getLegalValueByName (MONTH));

        case DAY:
            return m_timeUnitType.getEnumeratedValue(m_timeUnitType.getLegalValueByName (DAY));

        case HOUR:
            return m_timeUnitType.getEnumeratedValue(m_timeUnitType.getLegalValueByName (HOUR));

        case MINUTE:
            return m_timeUnitType.getEnumeratedValue(m_timeUnitType.getLegalValueByName (MINUTE));

        case SECOND:
            return m_timeUnitType.getEnumeratedValue(m_timeUnitType.getLegalValueByName (SECOND));

        case MILLISECOND:
            return m_timeUnitType.getEnumeratedValue(m_timeUnitType.getLegalValueByName (MILLISECOND));

        case MICROSECOND:
            return m_timeUnitType.getEnumeratedValue(m_timeUnitType.getLegalValueByName (MICROSECOND));

        case NANOSECOND:
            return m_timeUnitType.getEnumeratedValue(m_timeUnitType.getLegalValueByName (NANOSECOND));

        }
        throw new Error ("Case required for " + timeUnit);
    }

}
