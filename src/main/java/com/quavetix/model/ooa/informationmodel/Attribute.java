package com.quavetix.model.ooa.informationmodel;

import com.quavetix.model.ModelElement;
import com.quavetix.model.NumberedElementHelper;
import com.quavetix.model.OrderedElement;
import com.quavetix.model.TextElement;
import com.quavetix.model.ooa.AbstractOOAElement;
import com.quavetix.model.ooa.AbstractOOANamedElement;
import com.quavetix.model.ooa.Notation;
import com.quavetix.model.ooa.NotationOwner;
import com.quavetix.model.ooa.OOADictionary;
import com.quavetix.model.ooa.OOADictionaryEntry;
import com.quavetix.model.ooa.OOAFactory;
import com.quavetix.model.ooa.OOAName;
import com.quavetix.model.ooa.datatype.ArbitraryIDType;
import com.quavetix.model.ooa.datatype.DataType;
import com.quavetix.model.ooa.datatype.DataValue;
import com.quavetix.model.ooa.datatype.ObjectInstanceType;
import com.quavetix.model.ooa.operation.AttributeCalculation;
import com.quavetix.model.ooa.operation.Operation;
import com.quavetix.name.Name;
import com.quavetix.name.NameFormat;
import com.quavetix.name.QualifiedName;
import com.quavetix.util.ArrayHelper;
import com.quavetix.util.HTMLConstants;
import com.quavetix.util.HTMLHelper;
import com.quavetix.util.StringHelper;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.logging.Logger;

/**
 * Generic over the factory type; the parent is always an OOAObject, which the many casts of
 * getParent() in this class rely on.
 */
public class Attribute<F extends OOAFactory>
        extends AbstractOOANamedElement<F, OOAObject<F>>
        implements OrderedElement<F, OOAObject<F>> {
    /**
     * Logs self-references skipped while collecting true attributes, and the handling of legacy
     * constraints text during XML parsing.
     */
    private static final Logger LOGGER = Logger.getLogger(Attribute.class.getName());

    /**
     * Kinds of attribute; the kind chooses how the data type, conditionality, initial value,
     * dictionary entry, XML element name and label suffixes are derived.
     */
    public static enum AttributeSubtype {
        SIMPLE_ATTRIBUTE,
        ARBITRARY_ID_ATTRIBUTE,
        MATHEMATICALLY_DEPENDENT_ATTRIBUTE,
        REFERENTIAL_TRUE_ATTRIBUTE,
        REFERENTIAL_POLYMORPHIC_ATTRIBUTE,
        SIMPLE_POLYMORPHIC_ATTRIBUTE;

        /**
         * Used for persisted instances before any subtype is set, and returned by
         * getAttributeSubtype when text matches no constant.
         */
        public static final AttributeSubtype DEFAULT_VALUE = SIMPLE_ATTRIBUTE;

        /**
         * Matches text case-insensitively first against the enum constant name and then against
         * the display name for each notation. For example "derived attribute" matches
         * MATHEMATICALLY_DEPENDENT_ATTRIBUTE if a notation's display name equals it. Null or
         * unmatched text yields DEFAULT_VALUE rather than an error.
         */
        public static AttributeSubtype getAttributeSubtype(String text) {
            if (text != null) {
                for (AttributeSubtype attributeSubtype : AttributeSubtype.values()) {
                    if (attributeSubtype.name().equalsIgnoreCase(text)) {
                        return attributeSubtype;
                    }
                    for (Notation notation : Notation.values()) {
                        if (attributeSubtype.toString(notation).equalsIgnoreCase(text)) {
                            return attributeSubtype;
                        }
                    }
                }
            }
            return DEFAULT_VALUE;
        }

        /**
         * True for every kind except SIMPLE_POLYMORPHIC_ATTRIBUTE, so
         * REFERENTIAL_POLYMORPHIC_ATTRIBUTE also counts here.
         */
        public boolean isSimpleTrueAttribute() {
            switch (this) {
            case SIMPLE_POLYMORPHIC_ATTRIBUTE:
                return false;
            default:
                return true;
            }
        }

        /**
         * Base attributes are the ones that hold their own value (simple, arbitrary ID,
         * mathematically dependent); resolveReferentialAttribute stops following references when
         * it reaches one of these.
         */
        public boolean isBaseAttribute() {
            switch (this) {
            case SIMPLE_ATTRIBUTE:
            case ARBITRARY_ID_ATTRIBUTE:
            case MATHEMATICALLY_DEPENDENT_ATTRIBUTE:
                return true;
            default:
                return false;
            }
        }

        /**
         * Groups the two kinds that get no data type unless a manual data type is set.
         */
        public boolean isSimpleOrArbitraryIDAttribute() {
            switch (this) {
            case SIMPLE_ATTRIBUTE:
            case ARBITRARY_ID_ATTRIBUTE:
                return true;
            default:
                return false;
            }
        }

        public boolean isSimpleAttribute() {
            switch (this) {
            case SIMPLE_ATTRIBUTE:
                return true;
            default:
                return false;
            }
        }

        public boolean isArbitraryIDAttribute() {
            switch (this) {
            case ARBITRARY_ID_ATTRIBUTE:
                return true;
            default:
                return false;
            }
        }

        public boolean isMathematicallyDependentAttribute() {
            switch (this) {
            case MATHEMATICALLY_DEPENDENT_ATTRIBUTE:
                return true;
            default:
                return false;
            }
        }

        /**
         * Referential kinds take their data type, conditionality and initial value from the
         * resolved base attribute.
         */
        public boolean isReferentialAttribute() {
            switch (this) {
            case REFERENTIAL_TRUE_ATTRIBUTE:
            case REFERENTIAL_POLYMORPHIC_ATTRIBUTE:
                return true;
            default:
                return false;
            }
        }

        /**
         * Polymorphic kinds take their data type, conditionality and initial value from the true
         * attributes collected over a subtype-supertype relationship.
         */
        public boolean isPolymorphicAttribute() {
            switch (this) {
            case REFERENTIAL_POLYMORPHIC_ATTRIBUTE:
            case SIMPLE_POLYMORPHIC_ATTRIBUTE:
                return true;
            default:
                return false;
            }
        }

        /**
         * Every kind except SIMPLE_ATTRIBUTE; appendXMLAttributes writes the
         * navigation-conditional flag only for these.
         */
        public boolean isNavigationInvolved() {
            switch (this) {
            case ARBITRARY_ID_ATTRIBUTE:
            case MATHEMATICALLY_DEPENDENT_ATTRIBUTE:
            case REFERENTIAL_TRUE_ATTRIBUTE:
            case REFERENTIAL_POLYMORPHIC_ATTRIBUTE:
            case SIMPLE_POLYMORPHIC_ATTRIBUTE:
                return true;
            default:
                return false;
            }
        }

        /**
         * All kinds except MATHEMATICALLY_DEPENDENT_ATTRIBUTE use the title-cased constant name.
         * That kind picks a notation-specific display name from the two alternatives given, so
         * getAttributeSubtype must test each notation to read the display name back.
         */
        public String toString(Notation notation) {
            if (notation == null) {
                throw new NullPointerException("Notation required");
            }
            switch (this) {
            case SIMPLE_ATTRIBUTE:
            case ARBITRARY_ID_ATTRIBUTE:
            case REFERENTIAL_TRUE_ATTRIBUTE:
            case REFERENTIAL_POLYMORPHIC_ATTRIBUTE:
            case SIMPLE_POLYMORPHIC_ATTRIBUTE:
                return NameFormat.TITLE_CASE.format(name());
            case MATHEMATICALLY_DEPENDENT_ATTRIBUTE:
                return notation.getValue("Mathematically Dependent Attribute", "Derived Attribute");
            default:
                throw new Error("Case required for " + this);
            }
        }

        /**
         * Short markers in a fixed order of letters; SIMPLE_ATTRIBUTE has none, and the
         * referential polymorphic kind carries both the R and P markers.
         */
        public String getSuffix() {
            switch (this) {
            case SIMPLE_ATTRIBUTE:
                return "";
            case ARBITRARY_ID_ATTRIBUTE:
                return " (A)";
            case MATHEMATICALLY_DEPENDENT_ATTRIBUTE:
                return " (M)";
            case REFERENTIAL_TRUE_ATTRIBUTE:
                return " (R)";
            case REFERENTIAL_POLYMORPHIC_ATTRIBUTE:
                return " (R, P)";
            case SIMPLE_POLYMORPHIC_ATTRIBUTE:
                return " (P)";
            default:
                throw new Error("Case required for " + this);
            }
        }

        /**
         * Uses the default notation, so the plain string of the mathematically dependent kind
         * depends on which notation is the default.
         */
        @Override
        public String toString() {
            return toString(Notation.DEFAULT_VALUE);
        }
    }

    /**
     * Kinds found in older model files; each maps onto one current kind, and while one is recorded
     * getXMLElementName writes the old element name.
     */
    public enum OldAttributeSubtype {
        REFERENTIAL_ATTRIBUTE,
        POLYMORPHIC_ATTRIBUTE;

        /**
         * REFERENTIAL_ATTRIBUTE becomes the referential true kind and POLYMORPHIC_ATTRIBUTE the
         * simple polymorphic kind; the other two new kinds have no old equivalent.
         */
        public AttributeSubtype getAttributeSubtype() {
            switch (this) {
            case REFERENTIAL_ATTRIBUTE:
                return AttributeSubtype.REFERENTIAL_TRUE_ATTRIBUTE;
            case POLYMORPHIC_ATTRIBUTE:
                return AttributeSubtype.SIMPLE_POLYMORPHIC_ATTRIBUTE;
            default:
                throw new Error("Case required for " + this);
            }
        }
    }

    /**
     * Outcome of resolveReferentialAttribute for a referential attribute; setBrowserLabel colours
     * the name and appends a trailing note from this value.
     */
    public enum BaseAttributeStatus {
        UNRESOLVED,
        PARTIALLY_RESOLVED,
        FULLY_RESOLVED,
        INCOMPATIBLE,
        MULTIPLE_BASE_ATTRIBUTES,
        ONLY_CIRCULAR_REFERENCES;

        /**
         * Compact form written as the BaseAttributeStatus XML attribute value, while toString
         * gives the spaced form for display.
         */
        public String toNoSpacesString() {
            switch (this) {
            case UNRESOLVED:
                return "Unresolved";
            case PARTIALLY_RESOLVED:
                return "PartiallyResolved";
            case FULLY_RESOLVED:
                return "FullyResolved";
            case INCOMPATIBLE:
                return "Incompatible";
            case MULTIPLE_BASE_ATTRIBUTES:
                return "MultipleBaseAttributes";
            case ONLY_CIRCULAR_REFERENCES:
                return "OnlyCircularReferences";
            default:
                throw new Error("Case required for " + this);
            }
        }

        @Override
        public String toString() {
            switch (this) {
            case UNRESOLVED:
                return "Unresolved";
            case PARTIALLY_RESOLVED:
                return "Partially Resolved";
            case FULLY_RESOLVED:
                return "Fully Resolved";
            case INCOMPATIBLE:
                return "Incompatible";
            case MULTIPLE_BASE_ATTRIBUTES:
                return "Multiple Base Attributes";
            case ONLY_CIRCULAR_REFERENCES:
                return "Only Circular References";
            default:
                throw new Error("Case required for " + this);
            }
        }
    }

    /**
     * Property names fired by this class and matched by its listeners, which compare them with ==,
     * so firers must pass these same constants.
     */
    public static final String ATTRIBUTE_SUBTYPE_PROPERTY = "attributeSubtype";
    public static final String NAMING_PROPERTY = "naming";
    public static final String PREFERRED_IDENTIFYING_PROPERTY = "preferredIdentifying";
    public static final String IDENTIFYING_SUFFIX_PROPERTY = "identifyingSuffix";
    public static final String MATHEMATICALLY_DEPENDENT_RELATIONSHIP_PROPERTY = "mathematicallyDependentRelationship";
    public static final String MATHEMATICALLY_DEPENDENT_RELATIONSHIP_COMPATIBLE_PROPERTY =
                                                      "mathematicallyDependentRelationshipCompatible";
    public static final String REFERENTIAL_SUFFIX_PROPERTY = "referentialSuffix";
    public static final String BASE_ATTRIBUTE_PROPERTY = "baseAttribute";
    public static final String BASE_ATTRIBUTE_STATUS_PROPERTY = "baseAttributeStatus";
    public static final String SUBTYPE_SUPERTYPE_RELATIONSHIP_PROPERTY = "subtypeSupertypeRelationship";
    public static final String SUBTYPE_ATTRIBUTE_PROPERTY = "subtypeAttribute";
    public static final String TRUE_ATTRIBUTE_PROPERTY = "trueAttribute";
    public static final String MAPPING_COMPLETE_PROPERTY = "mappingComplete";
    public static final String MAPPING_COMPATIBLE_PROPERTY = "mappingCompatible";
    public static final String MANUAL_DATA_TYPE_PROPERTY = "manualDataType";
    public static final String DATA_TYPE_PROPERTY = "dataType";
    public static final String DATA_TYPE_ACCEPTABLE_PROPERTY = "dataTypeAcceptable";
    public static final String MANUALLY_CONDITIONAL_PROPERTY = "manuallyConditional";
    public static final String NAVIGATION_CONDITIONAL_PROPERTY = "navigationConditional";
    public static final String CONDITIONAL_PROPERTY = "conditional";
    public static final String DEFAULT_VALUE_PROPERTY = "defaultValue";
    public static final String DEFAULT_VALUE_FINAL_PROPERTY = "defaultValueFinal";
    public static final String INITIAL_VALUE_PROPERTY = "initialValue";
    public static final String INITIAL_VALUE_FINAL_PROPERTY = "initialValueFinal";

    /**
     * Element names chosen by attribute subtype in getXMLElementName.
     */
    public static final String XML_SIMPLE_ATTRIBUTE_ELEMENT = "SimpleAttribute";
    public static final String XML_ARBITRARY_ID_ATTRIBUTE_ELEMENT = "ArbitraryIDAttribute";
    public static final String XML_MATHEMATICALLY_DEPENDENT_ATTRIBUTE_ELEMENT = "MathematicallyDependentAttribute";
    public static final String XML_REFERENTIAL_TRUE_ATTRIBUTE_ELEMENT = "ReferentialTrueAttribute";
    public static final String XML_REFERENTIAL_POLYMORPHIC_ATTRIBUTE_ELEMENT = "ReferentialPolymorphicAttribute";
    public static final String XML_SIMPLE_POLYMORPHIC_ATTRIBUTE_ELEMENT = "SimplePolymorphicAttribute";

    /**
     * XML attribute names; several (data type, conditional, initial value, suffixes, mapping
     * flags) hold derived data and are written only when appendXMLAttributes is asked to include
     * it.
     */
    public static final String XML_NAMING_ATTRIBUTE = "Naming";
    public static final String XML_IDENTIFYING_SUFFIX_ATTRIBUTE = "IdentifyingSuffix";
    public static final String XML_MATHEMATICALLY_DEPENDENT_RELATIONSHIP_ATTRIBUTE = "MathematicallyDependentRelationship";
    public static final String XML_MATHEMATICALLY_DEPENDENT_RELATIONSHIP_COMPATIBLE_ATTRIBUTE = "MathematicallyDependentRelationshipCompatible";
    public static final String XML_REFERENTIAL_SUFFIX_ATTRIBUTE = "ReferentialSuffix";
    public static final String XML_BASE_ATTRIBUTE_ATTRIBUTE = "BaseAttribute";
    public static final String XML_BASE_ATTRIBUTE_STATUS_ATTRIBUTE = "BaseAttributeStatus";
    public static final String XML_SUBTYPE_SUPERTYPE_RELATIONSHIP_ATTRIBUTE = "SubtypeSupertypeRelationship";
    public static final String XML_MAPPING_COMPLETE_ATTRIBUTE = "MappingComplete";
    public static final String XML_MAPPING_COMPATIBLE_ATTRIBUTE = "MappingCompatible";
    public static final String XML_MANUAL_DATA_TYPE_ATTRIBUTE = "ManualDataType";
    public static final String XML_DATA_TYPE_ATTRIBUTE = "DataType";
    public static final String XML_DATA_TYPE_ACCEPTABLE_ATTRIBUTE = "DataTypeAcceptable";
    public static final String XML_MANUALLY_CONDITIONAL_ATTRIBUTE = "ManuallyConditional";
    public static final String XML_NAVIGATION_CONDITIONAL_ATTRIBUTE = "NavigationConditional";
    public static final String XML_CONDITIONAL_ATTRIBUTE = "Conditional";
    public static final String XML_DEFAULT_VALUE_ATTRIBUTE = "DefaultValue";
    public static final String XML_DEFAULT_VALUE_FINAL_ATTRIBUTE = "DefaultValueFinal";
    public static final String XML_INITIAL_VALUE_ATTRIBUTE = "InitialValue";
    public static final String XML_INITIAL_VALUE_FINAL_ATTRIBUTE = "InitialValueFinal";

    /**
     * Child elements holding the two text elements built by createDescription and
     * createValueDomain.
     */
    public static final String XML_DESCRIPTION_ELEMENT = "Description";
    public static final String XML_VALUE_DOMAIN_ELEMENT = "ValueDomain";

    /**
     * Names one subtype object and the attribute in it that a polymorphic attribute maps to.
     * Instances exist only transiently: parseXMLContent collects them and
     * parseAndResolveReferences turns their names into Attribute references, while
     * appendXMLContent builds fresh ones to write each mapping.
     */
    public static class PolymorphicAttributeMapping<F extends OOAFactory>
            extends AbstractOOAElement<F, Attribute<F>> {
        public static final String XML_POLYMORPHIC_ATTRIBUTE_MAPPING_ELEMENT = "PolymorphicAttributeMapping";

        public static final String XML_SUBTYPE_OBJECT_ATTRIBUTE = "SubtypeObject";
        public static final String XML_SUBTYPE_ATTRIBUTE_ATTRIBUTE = "SubtypeAttribute";

        /**
         * Kept as names, not references, because the subtype object may not exist yet while the
         * file is being parsed.
         */
        private OOAName m_subtypeObject;
        private OOAName m_subtypeAttribute;

        /**
         * Starts with placeholder names that parseXMLAttributes overwrites when the element is
         * read.
         */
        public PolymorphicAttributeMapping(Attribute<F> parent) {
            this(parent, OOAName.DEFAULT_VALUE, OOAName.DEFAULT_VALUE);
        }

        public PolymorphicAttributeMapping(Attribute<F> parent, OOAName subtypeObject, OOAName subtypeAttribute) {
            // The dictionary entry follows the parent's current subtype, so a mapping made before
            // the parent's subtype is set gets the simple polymorphic entry.
            super(parent, !parent.getAttributeSubtype().isReferentialAttribute() ?
                    OOADictionary.SIMPLE_POLYMORPHIC_ATTRIBUTE_MAPPING :
                    OOADictionary.REFERENTIAL_POLYMORPHIC_ATTRIBUTE_MAPPING);
            setSubtypeObject(subtypeObject);
            setSubtypeAttribute(subtypeAttribute);
        }

        public final OOAName getSubtypeObject() {
            return m_subtypeObject;
        }

        /**
         * Rejects null so toString and appendXMLAttributes can call getOriginalText without
         * checks.
         */
        protected void setSubtypeObject(OOAName subtypeObject) {
            if (subtypeObject == null) {
                throw new NullPointerException("Subtype object required");
            }
            m_subtypeObject = subtypeObject;
        }

        public final OOAName getSubtypeAttribute() {
            return m_subtypeAttribute;
        }

        protected void setSubtypeAttribute(OOAName subtypeAttribute) {
            if (subtypeAttribute == null) {
                throw new NullPointerException("Subtype attribute required");
            }
            m_subtypeAttribute = subtypeAttribute;
        }

        /**
         * Polymorphic attribute mappings are not entered in dictionary.
         */
        @Override
        public void setDictionaryEntry() {
        }

        // -----------------------------------------------------------------------------------------
        // AbstractOOAElement
        // -----------------------------------------------------------------------------------------

        @Override
        public NotationOwner getNotationOwner() {
            // Uses the parent attribute's notation, which in turn comes from its object.
            return ((Attribute) getParent()).getNotationOwner();
        }

        // -----------------------------------------------------------------------------------------
        // XMLElement
        // -----------------------------------------------------------------------------------------

        @Override
        public String getXMLElementName() {
            return XML_POLYMORPHIC_ATTRIBUTE_MAPPING_ELEMENT;
        }

        /**
         * Everything is carried in XML attributes, so the element has no content.
         */
        @Override
        public boolean isXMLEmptyElement() {
            return true;
        }

        /**
         * Writes the original text of both names so they read back exactly through
         * OOAName.valueOf.
         */
        @Override
        public void appendXMLAttributes(StringBuilder buffer, boolean includeDefaultValues, boolean includeDerivedData) {
            super.appendXMLAttributes(buffer, includeDefaultValues, includeDerivedData);
            appendXMLAttribute(buffer, XML_SUBTYPE_OBJECT_ATTRIBUTE, m_subtypeObject.getOriginalText());
            appendXMLAttribute(buffer, XML_SUBTYPE_ATTRIBUTE_ATTRIBUTE, m_subtypeAttribute.getOriginalText());
        }

        /**
         * Both XML attributes are mandatory and must be valid OOA names; a missing or malformed
         * one aborts the whole load with a ParseException at the element offset.
         */
        @Override
        public void parseXMLAttributes(String text, int offset) throws ParseException {
            super.parseXMLAttributes(text, offset);

            String subtypeObjectText = parseXMLAttribute(text, XML_SUBTYPE_OBJECT_ATTRIBUTE, offset);
            if (subtypeObjectText == null) {
                throw new ParseException(XML_SUBTYPE_OBJECT_ATTRIBUTE + " attribute required", offset);
            }
            if (!OOAName.isOOAName(subtypeObjectText)) {
                throw new ParseException("Subtype object invalid: " + subtypeObjectText, offset);
            }
            setSubtypeObject(OOAName.valueOf(subtypeObjectText));

            String subtypeAttributeText = parseXMLAttribute(text, XML_SUBTYPE_ATTRIBUTE_ATTRIBUTE, offset);
            if (subtypeAttributeText == null) {
                throw new ParseException(XML_SUBTYPE_ATTRIBUTE_ATTRIBUTE + " attribute required", offset);
            }
            if (!OOAName.isOOAName(subtypeAttributeText)) {
                throw new ParseException("Subtype attribute invalid: " + subtypeAttributeText, offset);
            }
            setSubtypeAttribute(OOAName.valueOf(subtypeAttributeText));
        }

        /**
         * Gives object.attribute, for example "Shape.area" for subtype object Shape and attribute
         * area.
         */
        @Override
        public String toString() {
            return m_subtypeObject.getOriginalText() + '.' +
                   m_subtypeAttribute.getOriginalText();
        }
    }

    /**
     * Central listener that keeps this attribute's derived values current. It is registered on
     * this attribute and, while the attribute is live, on the parent object, the information
     * model, the identifiers, the mathematically dependent and subtype-supertype relationships
     * with their participants, the current data type and the initial value. Each event calls the
     * recalculations that depend on the changed value.
     */
    public class AttributeListener implements PropertyChangeListener, Serializable {
        /**
         * The three helpers route events from base, subtype and true attributes separately, so
         * those sources are not confused with this attribute's own events.
         */
        private BaseAttributeListener m_baseAttributeListener;
        private SubtypeAttributeListener m_subtypeAttributeListener;
        private TrueAttributeListener m_trueAttributeListener;

        /**
         * Helpers are created before checkDeleted because that call registers them. It runs inside
         * the Attribute constructor, so it sees the field initializer values.
         */
        public AttributeListener() {
            m_baseAttributeListener = new BaseAttributeListener();
            m_subtypeAttributeListener = new SubtypeAttributeListener();
            m_trueAttributeListener = new TrueAttributeListener();

            checkDeleted();
        }

        /**
         * Registers with, or unregisters from, every watched source depending on the deleted flag;
         * the two branches must stay mirror images or a deleted attribute would keep receiving
         * events.
         */
        protected void checkDeleted() {
            // Uses the current references, so anything swapped since registration has already been
            // moved by the matching property-change branch.
            if (isDeleted()) {
                OOAObject<?> parentObject = (OOAObject<?>) getParent();
                parentObject.removePropertyChangeListener(this);
                parentObject.getParent().removePropertyChangeListener(this);
                for (OOAIdentifier identifier : parentObject.getIdentifiers()) {
                    identifier.removePropertyChangeListener(this);
                }
                // Relationship and data type helpers also cover participants and, for an arbitrary
                // ID type, its child-parent relationship; all accept null.
                removePropertyChangeListener(m_mathematicallyDependentRelationship);
                m_baseAttributeListener.removePropertyChangeListener(m_baseAttribute);
                removePropertyChangeListener(m_subtypeSupertypeRelationship);
                for (Attribute subtypeAttribute : m_subtypeAttributes) {
                    subtypeAttribute.removePropertyChangeListener(m_subtypeAttributeListener);
                }
                for (Attribute trueAttribute : m_trueAttributes) {
                    trueAttribute.removePropertyChangeListener(m_trueAttributeListener);
                }
                // Reads the field once, so the null check and the call use the same value.
                DataValue initialValue = m_initialValue;
                if (initialValue != null) {
                    initialValue.removePropertyChangeListener(this);
                }
                removePropertyChangeListener(m_dataType);
            } else {
                // On creation or undeletion the listeners are attached first and then each derived
                // value is recomputed in dependency order. Identifying data is recomputed first,
                // then relationships and true attributes, mapping flags, data type, acceptability,
                // navigation conditionality, conditionality, initial value and finality. Each step
                // reads values set by earlier ones, so reordering would leave stale results.
                OOAObject<?> parentObject = (OOAObject<?>) getParent();
                parentObject.addPropertyChangeListener(this);
                parentObject.getParent().addPropertyChangeListener(this);
                for (OOAIdentifier identifier : parentObject.getIdentifiers()) {
                    identifier.addPropertyChangeListener(this);
                }
                addPropertyChangeListener(m_mathematicallyDependentRelationship);
                m_baseAttributeListener.addPropertyChangeListener(m_baseAttribute);
                addPropertyChangeListener(m_subtypeSupertypeRelationship);
                for (Attribute subtypeAttribute : m_subtypeAttributes) {
                    subtypeAttribute.addPropertyChangeListener(m_subtypeAttributeListener);
                }
                for (Attribute trueAttribute : m_trueAttributes) {
                    trueAttribute.addPropertyChangeListener(m_trueAttributeListener);
                }
                DataValue initialValue = m_initialValue;
                if (initialValue != null) {
                    initialValue.addPropertyChangeListener(this);
                }
                addPropertyChangeListener(m_dataType);

                // Update stale derived data as persistent attributes may have changed.
                setBrowserLabel();
                setDictionaryEntry();
                setPreferredIdentifying();
                setIdentifyingSuffix();
                validateMathematicallyDependentRelationship();
                setMathematicallyDependentRelationshipCompatible();
                validateSubtypeSupertypeRelationship();
                setTrueAttributes();
                setMappingComplete();
                setMappingCompatible();
                validateManualDataType();
                setDataType();
                setDataTypeAcceptable();
                setNavigationConditional();
                setConditional();
                setInitialValue();
                setInitialValueFinal();
            }
        }

        /**
         * Removes this listener from a relationship and from each of its participants; null is
         * ignored so callers can pass unset fields.
         */
        protected void removePropertyChangeListener(Relationship relationship) {
            if (relationship != null) {
                relationship.removePropertyChangeListener(this);
                for (Participant participant : relationship.getParticipants()) {
                    participant.removePropertyChangeListener(this);
                }
            }
        }

        /**
         * For an arbitrary ID type the child-parent relationship is unhooked as well, matching
         * addPropertyChangeListener(DataType).
         */
        protected void removePropertyChangeListener(DataType dataType) {
            if (dataType != null) {
                dataType.removePropertyChangeListener(this);
                if (dataType instanceof ArbitraryIDType) {
                    removePropertyChangeListener(((ArbitraryIDType) dataType).getChildParentRelationship());
                }
            }
        }

        protected void addPropertyChangeListener(Relationship relationship) {
            if (relationship != null) {
                relationship.addPropertyChangeListener(this);
                for (Participant participant : relationship.getParticipants()) {
                    participant.addPropertyChangeListener(this);
                }
            }
        }

        /**
         * Also follows the arbitrary ID type's child-parent relationship, because its
         * participants' conditionality feeds isNavigationConditional.
         */
        protected void addPropertyChangeListener(DataType dataType) {
            if (dataType != null) {
                dataType.addPropertyChangeListener(this);
                if (dataType instanceof ArbitraryIDType) {
                    addPropertyChangeListener(((ArbitraryIDType) dataType).getChildParentRelationship());
                }
            }
        }

        /**
         * Dispatches on the event source first and then on the property name. Names are compared
         * by reference, so a name built at run time would not match the constants.
         */
        @Override
        public void propertyChange(PropertyChangeEvent event) {
            Object source = event.getSource();
            String propertyName = event.getPropertyName();

            // Events from this attribute itself. After deletion only the deleted event is handled,
            // so derived values are not recomputed for a removed attribute.
            if (source == Attribute.this) {
                if (propertyName == "deleted") {
                    checkDeleted();

                } else if (!isDeleted()) {
                    // The browser label shows the name.
                    if (propertyName == "name") {
                        setBrowserLabel();

                    } else if (propertyName == ATTRIBUTE_SUBTYPE_PROPERTY) {
                        // A subtype change alters which derivation rules apply: the relationships
                        // are re-checked (and cleared if no longer allowed for the kind), and the
                        // dependent values are recomputed from data type down to initial value
                        // finality.
                        setBrowserLabel();
                        setDictionaryEntry(); // depends on base/referential/polymorphic attribute
                        validateMathematicallyDependentRelationship();
                        validateSubtypeSupertypeRelationship();
                        setDataType();
                        setDataTypeAcceptable();
                        setNavigationConditional();
                        setConditional();
                        setInitialValue();
                        setInitialValueFinal();

                    } else if (propertyName == PREFERRED_IDENTIFYING_PROPERTY) {
                        setDictionaryEntry();

                    } else if (propertyName == IDENTIFYING_SUFFIX_PROPERTY) {
                        setBrowserLabel();

                    } else if (propertyName == MATHEMATICALLY_DEPENDENT_RELATIONSHIP_PROPERTY) {
                        // Moves the listener from the old relationship to the new one before
                        // recomputing, so later participant events from the new relationship reach
                        // this attribute.
                        Object oldValue = event.getOldValue();
                        if (oldValue instanceof BinaryRelationship) {
                            removePropertyChangeListener((BinaryRelationship) oldValue);
                        }
                        Object newValue = event.getNewValue();
                        if (newValue instanceof BinaryRelationship) {
                            addPropertyChangeListener((BinaryRelationship) newValue);
                        }
                        setBrowserLabel(); // depends on mathematically dependent relationship
                        setDictionaryEntry(); // depends on mathematically dependent relationship or not
                        setMathematicallyDependentRelationshipCompatible();
                        setDataType();
                        setDataTypeAcceptable();
                        setNavigationConditional();

                    } else if (propertyName == MATHEMATICALLY_DEPENDENT_RELATIONSHIP_COMPATIBLE_PROPERTY) {
                        setBrowserLabel();

                    } else if (propertyName == REFERENTIAL_SUFFIX_PROPERTY) {
                        setBrowserLabel();

                    } else if (propertyName == BASE_ATTRIBUTE_PROPERTY) {
                        // The base attribute helper, not this listener, watches the base attribute
                        // and its object, so it is moved here.
                        Object oldValue = event.getOldValue();
                        if (oldValue instanceof Attribute) {
                            m_baseAttributeListener.removePropertyChangeListener((Attribute) oldValue);
                        }
                        Object newValue = event.getNewValue();
                        if (newValue instanceof Attribute) {
                            m_baseAttributeListener.addPropertyChangeListener((Attribute) newValue);
                        }
                        // Data type, conditionality and initial value of referential kinds all
                        // come from the base attribute.
                        setBrowserLabel();
                        setDataType();
                        setDataTypeAcceptable();
                        setConditional();
                        setInitialValue();
                        setInitialValueFinal();

                    } else if (propertyName == BASE_ATTRIBUTE_STATUS_PROPERTY) {
                        setBrowserLabel();

                    } else if (propertyName == SUBTYPE_SUPERTYPE_RELATIONSHIP_PROPERTY) {
                        // Moves listening to the new subtype-supertype relationship so its
                        // participant changes update the mapping flags.
                        Object oldValue = event.getOldValue();
                        if (oldValue instanceof SubtypeSupertypeRelationship) {
                            removePropertyChangeListener((SubtypeSupertypeRelationship) oldValue);
                        }
                        Object newValue = event.getNewValue();
                        if (newValue instanceof SubtypeSupertypeRelationship) {
                            addPropertyChangeListener((SubtypeSupertypeRelationship) newValue);
                        }
                        setBrowserLabel();
                        setTrueAttributes();
                        setMappingComplete();
                        setMappingCompatible();

                    } else if (propertyName == SUBTYPE_ATTRIBUTE_PROPERTY) {
                        // Each added or removed subtype attribute arrives as its own event, with
                        // only one side non-null, as addSubtypeAttribute and
                        // removeSubtypeAttribute fire.
                        Object oldValue = event.getOldValue();
                        if (oldValue instanceof Attribute) {
                            ((Attribute) oldValue).removePropertyChangeListener(m_subtypeAttributeListener);
                        }
                        Object newValue = event.getNewValue();
                        if (newValue instanceof Attribute) {
                            ((Attribute) newValue).addPropertyChangeListener(m_subtypeAttributeListener);
                        }
                        setTrueAttributes();
                        setMappingComplete();
                        setMappingCompatible();

                    } else if (propertyName == TRUE_ATTRIBUTE_PROPERTY) {
                        // True attribute events arrive as the true attribute list changes; this
                        // listener is added to or removed from that attribute, and polymorphic
                        // values are recomputed.
                        Object oldValue = event.getOldValue();
                        if (oldValue instanceof Attribute) {
                            ((Attribute) oldValue).removePropertyChangeListener(m_trueAttributeListener);
                        }
                        Object newValue = event.getNewValue();
                        if (newValue instanceof Attribute) {
                            ((Attribute) newValue).addPropertyChangeListener(m_trueAttributeListener);
                        }
                        setDataType();
                        setDataTypeAcceptable();
                        setNavigationConditional();
                        setConditional();
                        setInitialValue();
                        setInitialValueFinal();

                    } else if (propertyName == MAPPING_COMPLETE_PROPERTY) {
                        setBrowserLabel();
                        setNavigationConditional();
                        setConditional();

                    } else if (propertyName == MAPPING_COMPATIBLE_PROPERTY) {
                        setBrowserLabel();

                    } else if (propertyName == MANUAL_DATA_TYPE_PROPERTY) {
                        // The manual data type overrides the derived one and governs which default
                        // value is valid, so an incompatible default value is dropped here.
                        setBrowserLabel(); // data type reference
                        setMappingCompatible();
                        setDataType();
                        validateDefaultValue(); // may become invalid if no longer compatible with manual data type

                    } else if (propertyName == DATA_TYPE_PROPERTY) {
                        // Keeps listening to the current data type only, including an arbitrary ID
                        // type's child-parent relationship.
                        Object oldValue = event.getOldValue();
                        if (oldValue instanceof DataType) {
                            removePropertyChangeListener((DataType) oldValue);
                        }
                        Object newValue = event.getNewValue();
                        if (newValue instanceof DataType) {
                            addPropertyChangeListener((DataType) newValue);
                        }
                        setBrowserLabel();
                        setDataTypeAcceptable();
                        setNavigationConditional(); // direction of child-parent relationship may have changed
                        // The initial value falls back to the data type's default value, so it is
                        // recomputed.
                        setInitialValue();

                    } else if (propertyName == DATA_TYPE_ACCEPTABLE_PROPERTY) {
                        setBrowserLabel();

                    } else if (propertyName == MANUALLY_CONDITIONAL_PROPERTY) {
                        setBrowserLabel();
                        setConditional();

                    } else if (propertyName == NAVIGATION_CONDITIONAL_PROPERTY) {
                        // Conditionality ORs manual and navigation conditionality, so either
                        // change recomputes it.
                        setConditional();

                    } else if (propertyName == CONDITIONAL_PROPERTY) {
                        // The initial value and its finality are suppressed while the attribute is
                        // conditional.
                        setBrowserLabel();
                        setInitialValue(); // initial value depends on conditionality
                        setInitialValueFinal(); // initial value must not be final when conditional

                    } else if (propertyName == DEFAULT_VALUE_PROPERTY) {
                        // The default value object is watched for its valid flag, which the label
                        // shows.
                        Object oldValue = event.getOldValue();
                        if (oldValue instanceof DataValue) {
                            ((DataValue) oldValue).removePropertyChangeListener(this);
                        }
                        Object newValue = event.getNewValue();
                        if (newValue instanceof DataValue) {
                            ((DataValue) newValue).addPropertyChangeListener(this);
                        }
                        // The initial value starts from the default value, so both are refreshed.
                        setBrowserLabel(); // implicit value depends on default value
                        setInitialValue(); // initial value depends on default value
                        setInitialValueFinal(); // initial value final depends on default value

                    } else if (propertyName == DEFAULT_VALUE_FINAL_PROPERTY) {
                        setBrowserLabel();
                        setInitialValueFinal(); // initial value final depends on default value final

                    } else if (propertyName == INITIAL_VALUE_PROPERTY) {
                        Object oldValue = event.getOldValue();
                        if (oldValue instanceof DataValue) {
                            ((DataValue) oldValue).removePropertyChangeListener(this);
                        }
                        Object newValue = event.getNewValue();
                        if (newValue instanceof DataValue) {
                            ((DataValue) newValue).addPropertyChangeListener(this);
                        }
                        setBrowserLabel();
                        setInitialValueFinal(); // initial value final depends on initial value

                    } else if (propertyName == INITIAL_VALUE_FINAL_PROPERTY) {
                        setBrowserLabel(); // depends on initial value final
                    }
                }

            } else if (source instanceof OOAObject) {
                // Identifier add or remove on the parent object: the listener follows the
                // identifier so order and membership changes also reach it.
                if (propertyName == "identifier") {
                    Object oldValue = event.getOldValue();
                    if (oldValue instanceof OOAIdentifier) {
                        ((OOAIdentifier) oldValue).removePropertyChangeListener(this);
                    }
                    Object newValue = event.getNewValue();
                    if (newValue instanceof OOAIdentifier) {
                        ((OOAIdentifier) newValue).addPropertyChangeListener(this);
                    }
                    setIdentifyingSuffix(); // depends on identifying attributes
                } else if (propertyName == "preferredIdentifier") {
                    setPreferredIdentifying();
                }

            } else if (source instanceof InformationModel) {
                // An information model relationship event whose old value is one of this
                // attribute's relationships means that relationship was removed; the validate call
                // then clears the reference.
                if (propertyName == "relationship") {
                    // Fields are copied to locals so the null test and the comparison use one
                    // value.
                    BinaryRelationship mathDepRel = m_mathematicallyDependentRelationship;
                    if (mathDepRel != null && event.getOldValue() == mathDepRel) {
                        validateMathematicallyDependentRelationship();
                    }
                    SubtypeSupertypeRelationship subtypeRel = m_subtypeSupertypeRelationship;
                    if (subtypeRel != null && event.getOldValue() == subtypeRel) {
                        validateSubtypeSupertypeRelationship();
                    }
                }

            } else if (source instanceof OOAIdentifier) {
                // Identifier order changes the order of IDs in the identifying suffix.
                if (propertyName == "order") {
                    setIdentifyingSuffix(); // depends on identifier order
                } else if (propertyName == "identifyingAttribute") {
                    setPreferredIdentifying(); // preferred depends on identifying attributes
                    setIdentifyingSuffix(); // identifying suffix depends on identifying attributes
                }

            } else if (source instanceof Relationship) { // note includes BinaryRelationship
                // Covers both relationship fields and the arbitrary ID child-parent relationship,
                // since BinaryRelationship and SubtypeSupertypeRelationship both reach this
                // branch.
                if (propertyName == "relationshipID") {
                    setBrowserLabel(); // depends on relationship ID
                } else if (propertyName == "participant") {
                    // Participant replacement moves the listener, then recomputes only what
                    // depends on the relationship that fired.
                    Object oldValue = event.getOldValue();
                    if (oldValue instanceof Participant) {
                        ((Participant) oldValue).removePropertyChangeListener(this);
                    }
                    Object newValue = event.getNewValue();
                    if (newValue instanceof Participant) {
                        ((Participant) newValue).addPropertyChangeListener(this);
                    }
                    // Checked against the live fields, because one relationship object may be
                    // watched for more than one purpose.
                    if (source == m_mathematicallyDependentRelationship) {
                        setMathematicallyDependentRelationshipCompatible();
                        setDataType();
                        setDataTypeAcceptable();
                        setNavigationConditional();
                    } else if (source == m_subtypeSupertypeRelationship) {
                        setMappingComplete();
                        setMappingCompatible();
                    } else if (source == getChildParentRelationship()) {
                        setNavigationConditional();
                    }
                } else if (propertyName == "mathematicallyDependent") {
                    validateMathematicallyDependentRelationship();
                }

            } else if (source instanceof Participant) {
                // Participant events are attributed to a relationship through the participant's
                // parent.
                Participant participant = (Participant) source;
                Relationship relationship = (Relationship) participant.getParent();
                // For the mathematically dependent relationship, the participant's object decides
                // compatibility and the derived object instance type, its many flag decides
                // compatibility, and its conditional flag decides navigation conditionality.
                if (relationship == m_mathematicallyDependentRelationship) {
                    if (propertyName == "object") {
                        setMathematicallyDependentRelationshipCompatible();
                        setDataType();
                        setDataTypeAcceptable();
                        setNavigationConditional();
                    } else if (propertyName == "many") {
                        setMathematicallyDependentRelationshipCompatible();
                    } else if (propertyName == "conditional") {
                        setNavigationConditional();
                    }
                } else if (relationship == m_subtypeSupertypeRelationship) {
                    if (propertyName == "object") {
                        // A subtype participant's object affects which subtype objects need
                        // mappings; the supertype's object affects the supertype check in
                        // isMappingCompatible.
                        if (participant.getParticipantType().isSubtype()) {
                            setMappingComplete();
                        } else {
                            setMappingCompatible();
                        }
                    }
                } else if (relationship == getChildParentRelationship()) {
                    if (propertyName == "conditional") {
                        setNavigationConditional();
                    }
                }

            } else if (source instanceof DataType) {
                // Events from the current data type; the name appears in the label.
                if (propertyName == "name") {
                    setBrowserLabel();
                } else if (propertyName == "defaultValue") {
                    setInitialValue();
                } else if (propertyName == "checkValid") {
                    validateDefaultValue();
                } else if (propertyName == "formatLiteral") {
                    // The literal format matters to the label only when an initial value is shown.
                    if (m_initialValue != null) {
                        setBrowserLabel(); // depends on format of initial value
                    }
                } else if (propertyName == "identifiedObject") {
                    setDataTypeAcceptable();
                } else if (propertyName == "childParentRelationship") {
                    // For an arbitrary ID type whose child-parent relationship changes, the
                    // listener follows it because navigation conditionality reads its
                    // participants.
                    Object oldValue = event.getOldValue();
                    if (oldValue instanceof BinaryRelationship) {
                        removePropertyChangeListener((BinaryRelationship) oldValue);
                    }
                    Object newValue = event.getNewValue();
                    if (newValue instanceof BinaryRelationship) {
                        addPropertyChangeListener((BinaryRelationship) newValue);
                    }
                    setBrowserLabel();
                    setNavigationConditional();
                }

            } else if (source instanceof DataValue) {
                // Default and initial values are watched only for their valid flag.
                if (propertyName == "valid") {
                    setBrowserLabel(); // depends on valid flag
                }
            }
        }
    }

    /**
     * Watches the base attribute of a referential attribute and the base attribute's object;
     * AttributeListener moves it whenever the base attribute changes.
     */
    public class BaseAttributeListener implements PropertyChangeListener, Serializable {
        /**
         * Null is ignored so callers can pass an unset base attribute.
         */
        public void removePropertyChangeListener(Attribute baseAttribute) {
            if (baseAttribute != null) {
                baseAttribute.removePropertyChangeListener(this);
                baseAttribute.getParent().removePropertyChangeListener(this);
            }
        }

        public void addPropertyChangeListener(Attribute baseAttribute) {
            if (baseAttribute != null) {
                baseAttribute.addPropertyChangeListener(this);
                baseAttribute.getParent().addPropertyChangeListener(this);
            }
        }

        /**
         * Base attribute values flow into this attribute: name and object name into the label, and
         * data type, acceptability, conditionality and initial value into the referential
         * derivations.
         */
        @Override
        public void propertyChange(PropertyChangeEvent event) {
            Object source = event.getSource();
            String propertyName = event.getPropertyName();

            // Two kinds of source reach here: the base attribute itself and its parent object.
            if (source instanceof Attribute) {
                if (propertyName == "name") {
                    setBrowserLabel(); // depends on base attribute name
                } else if (propertyName == DATA_TYPE_PROPERTY) {
                    setDataType(); // referential data type depends on base attribute
                } else if (propertyName == DATA_TYPE_ACCEPTABLE_PROPERTY) {
                    setDataTypeAcceptable(); // referential data type acceptable depends on base attribute
                } else if (propertyName == CONDITIONAL_PROPERTY) {
                    setConditional(); // referential conditional depends on base attribute
                } else if (propertyName == INITIAL_VALUE_PROPERTY) {
                    setInitialValue(); // referential initial value depends on base attribute
                    setInitialValueFinal(); // referential initial value final depends on base attribute
                } else if (propertyName == INITIAL_VALUE_FINAL_PROPERTY) {
                    setInitialValueFinal(); // referential initial value final depends on base attribute
                }
            } else if (source instanceof OOAObject) {
                if (propertyName == "name") {
                    setBrowserLabel(); // depends on base object name
                }
            }
        }
    }

    /**
     * Registered on each subtype attribute of a polymorphic attribute; changes in those attributes
     * can alter this attribute's true attributes and mapping flags.
     */
    public class SubtypeAttributeListener implements PropertyChangeListener, Serializable {
        @Override
        public void propertyChange(PropertyChangeEvent event) {
            String propertyName = event.getPropertyName();

            // A subtype attribute switching between polymorphic and non-polymorphic changes
            // whether its own true attributes or the attribute itself is collected.
            if (propertyName == ATTRIBUTE_SUBTYPE_PROPERTY) {
                setTrueAttributes(); // true attributes depend on subtype attribute subtypes
                setMappingComplete(); // mapping complete depends on subtype attribute subtypes
                setMappingCompatible(); // mapping compatible depends on subtype attribute subtypes

            } else if (propertyName == TRUE_ATTRIBUTE_PROPERTY) {
                setTrueAttributes(); // true attributes depend on subtype attribute true attributes
            } else if (propertyName == MAPPING_COMPLETE_PROPERTY) {
                setMappingComplete(); // mapping complete depends on subtype attribute mapping complete
            } else if (propertyName == MAPPING_COMPATIBLE_PROPERTY) {
                setMappingCompatible(); // mapping compatible depends on subtype attribute mapping compatible
            } else if (propertyName == DATA_TYPE_PROPERTY) {
                setMappingCompatible(); // mapping compatible depends on subtype attribute data type
            }
        }
    }

    /**
     * Registered on each true attribute of a polymorphic attribute; its data type, conditionality
     * and initial value determine the polymorphic ones.
     */
    public class TrueAttributeListener implements PropertyChangeListener, Serializable {
        @Override
        public void propertyChange(PropertyChangeEvent event) {
            String propertyName = event.getPropertyName();

            if (propertyName == DATA_TYPE_PROPERTY) {
                setDataType(); // polymorphic data type depends on true attribute
            } else if (propertyName == DATA_TYPE_ACCEPTABLE_PROPERTY) {
                setDataTypeAcceptable(); // polymorphic data type acceptable depends on true attribute
            } else if (propertyName == NAVIGATION_CONDITIONAL_PROPERTY) {
                setNavigationConditional(); // polymorphic navigation conditional depends on true attribute
            } else if (propertyName == CONDITIONAL_PROPERTY) {
                setConditional(); // conditional depends on own true attribute(s)
            } else if (propertyName == INITIAL_VALUE_PROPERTY) {
                setInitialValue(); // polymorphic initial value depends on true attributes
                setInitialValueFinal(); // polymorphic initial value final depends on true attributes
            } else if (propertyName == INITIAL_VALUE_FINAL_PROPERTY) {
                setInitialValueFinal(); // polymorphic initial value final depends on true attributes
            }
        }
    }

    /**
     * Shared empty array used for unset subtype and true attribute lists so those fields are never
     * null.
     */
    public static final Attribute[] EMPTY_ATTRIBUTES = new Attribute[0];

    /**
     * Position among the parent's attributes; setOrder rejects negative values.
     */
    private int m_order = 0;
    private AttributeSubtype m_attributeSubtype = AttributeSubtype.DEFAULT_VALUE;
    /**
     * Transient marker set only while loading an old file; it makes getXMLElementName write the
     * old element name.
     */
    private transient OldAttributeSubtype m_oldAttributeSubtype;
    private boolean m_naming = false;
    private boolean m_preferredIdentifying = false;
    /**
     * Derived identifier IDs of every identifier containing this attribute, comma separated; empty
     * when none.
     */
    private String m_identifyingSuffix = "";
    /**
     * Set only for mathematically dependent attributes; the validate method clears it otherwise.
     */
    private BinaryRelationship m_mathematicallyDependentRelationship = null;
    private boolean m_mathematicallyDependentRelationshipCompatible = false;
    /**
     * Created lazily by addReferentialAttributeMapping; null means none have been added yet.
     */
    private List<ReferentialAttributeMapping> m_referentialAttributeMappings = null;
    private String m_referentialSuffix = "";
    /**
     * Derived by resolveReferentialAttribute; setBaseAttribute rejects self.
     */
    private Attribute m_baseAttribute = null;
    private BaseAttributeStatus m_baseAttributeStatus = BaseAttributeStatus.UNRESOLVED;
    private SubtypeSupertypeRelationship m_subtypeSupertypeRelationship = null;
    /**
     * Chosen subtype attributes for a polymorphic attribute; replaced as a whole, never mutated in
     * place, and copied on get.
     */
    private Attribute[] m_subtypeAttributes = EMPTY_ATTRIBUTES;
    /**
     * Derived by setTrueAttributes from the subtype attributes, with polymorphic subtype
     * attributes flattened into their own true attributes.
     */
    private Attribute[] m_trueAttributes = EMPTY_ATTRIBUTES;
    private boolean m_mappingComplete = false;
    private boolean m_mappingCompatible = false;
    /**
     * User choice; when set it overrides the derived data type and is the type that default values
     * are validated and encoded against.
     */
    private DataType m_manualDataType = null;
    private DataType m_dataType = null;
    private boolean m_dataTypeAcceptable = false;
    private boolean m_manuallyConditional = false;
    private boolean m_navigationConditional = false;
    private boolean m_conditional = false;
    /**
     * Must be non-undefined, valid for the manual data type and allowed by it; setDefaultValue
     * enforces this.
     */
    private DataValue m_defaultValue = null;
    private boolean m_defaultValueFinal = false;
    private DataValue m_initialValue = null;
    private boolean m_initialValueFinal = false;
    /**
     * Built in field initializers, so they exist before the constructor body adds the listener.
     */
    private TextElement m_description = createDescription();
    private TextElement m_valueDomain = createValueDomain();
    /**
     * Raw XML attribute text and offset kept by parseXMLAttributes until parseAndResolveReferences
     * can resolve references; null once consumed.
     */
    private transient String m_attributesText;
    private transient int m_attributesErrorOffset;
    /**
     * Subtype object and attribute names read by parseXMLContent, pending until
     * parseAndResolveReferences; transient because they are only loading state.
     */
    private transient List<PolymorphicAttributeMapping> m_polymorphicAttributeMappings;

    /**
     * The listener is added last; its constructor registers with the parent and computes derived
     * values, which needs the parent already set by super.
     */
    public Attribute(OOAObject<F> parent) {
        super(parent, OOADictionary.ATTRIBUTE);

        addPropertyChangeListener(new AttributeListener());
    }

    /**
     * Object name and attribute name joined with a dot, for example "Account.balance"; also
     * written as the BaseAttribute XML value.
     */
    public String getOldQualifiedName() {
        return ((OOAObject<?>) getParent()).getName().getOriginalText() + '.' +
               getName().getOriginalText();
    }

    /**
     * Prefixes the project name, giving project.object.attribute.
     */
    public String getFullyQualifiedName() {
        OOAObject<?> parent = (OOAObject<?>) getParent();
        return parent.getParentProject().getName().getOriginalText() + '.' +
               parent.getName().getOriginalText() + '.' +
               getName().getOriginalText();
    }
    
    /**
     * Escapes the name for HTML and wraps it in a blue font element inside html tags.
     */
    public String getHTMLName() {
        StringBuilder builder = new StringBuilder();
        builder.append("<html>");
        builder.append("<font color=\"blue\">").
                              append(HTMLHelper.toHTMLPlainText(getName().getOriginalText())).
                              append("</font>");
        builder.append("</html>");
        return builder.toString();
    }

    /**
     * Wraps appendHTMLQualifiedName in html tags for use as a standalone label.
     */
    public String getHTMLQualifiedName(HTMLConstants.ReferenceStyle referenceStyle) {
        StringBuilder builder = new StringBuilder();
        builder.append("<html>");
        appendHTMLQualifiedName(builder, referenceStyle);
        builder.append("</html>");
        return builder.toString();
    }

    /**
     * Emits object and attribute names each wrapped in the reference style's tags and joined by a
     * dot, both escaped as HTML text.
     */
    public void appendHTMLQualifiedName(StringBuilder builder, HTMLConstants.ReferenceStyle referenceStyle) {
        if (builder == null) {
            throw new NullPointerException("Builder required");
        }
        if (referenceStyle == null) {
            throw new NullPointerException("Reference style required");
        }
        builder.append(referenceStyle.getBeginTag()).
                                      append(HTMLHelper.toHTMLPlainText(((OOAObject<?>) getParent()).getName().getOriginalText())).
                                      append(referenceStyle.getEndTag()).
                                      append('.').
                                      append(referenceStyle.getBeginTag()).
                                      append(HTMLHelper.toHTMLPlainText(getName().getOriginalText())).
                                      append(referenceStyle.getEndTag());
    }

    public final AttributeSubtype getAttributeSubtype() {
        return m_attributeSubtype;
    }

    /**
     * Firing the change triggers the listener cascade that revalidates relationships and
     * recomputes dependent values.
     */
    public void setAttributeSubtype(AttributeSubtype attributeSubtype) {
        if (attributeSubtype == null) {
            throw new NullPointerException("Attribute subtype required");
        }
        AttributeSubtype oldAttributeSubtype = m_attributeSubtype;
        m_attributeSubtype = attributeSubtype;

        firePropertyChange(ATTRIBUTE_SUBTYPE_PROPERTY, oldAttributeSubtype, attributeSubtype);
    }

    /**
     * Package-private hook for loading old files. A non-null value also sets the matching current
     * subtype, while null only clears the marker and leaves the subtype alone.
     */
    void setOldAttributeSubtype(OldAttributeSubtype oldAttributeSubtype) {
        m_oldAttributeSubtype = oldAttributeSubtype;
        if (oldAttributeSubtype != null) {
            setAttributeSubtype(oldAttributeSubtype.getAttributeSubtype());
        }
    }

    public final boolean isNaming() {
        return m_naming;
    }

    /**
     * A user-set flag; it is written to XML only for base attributes.
     */
    public void setNaming(boolean naming) {
        boolean oldNaming = m_naming;
        m_naming = naming;

        firePropertyChange(NAMING_PROPERTY, oldNaming, naming);
    }

    public final boolean isPreferredIdentifying() {
        return m_preferredIdentifying;
    }

    /**
     * True only when the parent's preferred identifier exists and includes this attribute; no
     * preferred identifier gives false.
     */
    public void setPreferredIdentifying() {
        OOAIdentifier identifier = ((OOAObject<?>) getParent()).getPreferredIdentifier();
        boolean preferredIdentifying = identifier != null && identifier.isIdentifyingAttribute(this);
        boolean oldPreferredIdentifying = m_preferredIdentifying;
        m_preferredIdentifying = preferredIdentifying;

        fireDerivedChange(PREFERRED_IDENTIFYING_PROPERTY, oldPreferredIdentifying, preferredIdentifying);
    }

    public final String getIdentifyingSuffix() {
        return m_identifyingSuffix;
    }

    /**
     * Lists, in the parent's identifier order, the ID of each identifier that includes this
     * attribute. For example if the first and third identifiers contain it the result is their two
     * IDs joined by ", ". An attribute in no identifier gets an empty suffix.
     */
    public void setIdentifyingSuffix() {
        StringBuilder builder = new StringBuilder();

        for (OOAIdentifier identifier : ((OOAObject<?>) getParent()).getIdentifiers()) {
            if (identifier.isIdentifyingAttribute(this)) {
                if (builder.length() > 0) {
                    builder.append(", ");
                }
                builder.append(identifier.getIdentifierID());
            }
        }

        String identifyingSuffix = builder.toString();
        String oldIdentifyingSuffix = m_identifyingSuffix;
        m_identifyingSuffix = identifyingSuffix;

        fireDerivedChange(IDENTIFYING_SUFFIX_PROPERTY, oldIdentifyingSuffix, identifyingSuffix);
    }

    public final BinaryRelationship getMathematicallyDependentRelationship() {
        return m_mathematicallyDependentRelationship;
    }

    /**
     * Callers should pass a mathematically dependent relationship; the listener then re-hooks
     * participants, while the validate method clears a relationship that does not qualify.
     */
    public void setMathematicallyDependentRelationship(BinaryRelationship mathematicallyDependentRelationship) {
        BinaryRelationship oldMathematicallyDependentRelationship = m_mathematicallyDependentRelationship;
        m_mathematicallyDependentRelationship = mathematicallyDependentRelationship;

        firePropertyChange(MATHEMATICALLY_DEPENDENT_RELATIONSHIP_PROPERTY,
                           oldMathematicallyDependentRelationship,
                           mathematicallyDependentRelationship);
    }

    /**
     * Clears the relationship when the attribute is no longer mathematically dependent, the
     * relationship has left the information model, or it is no longer flagged mathematically
     * dependent.
     */
    public void validateMathematicallyDependentRelationship() {
        BinaryRelationship mathematicallyDependentRelationship = m_mathematicallyDependentRelationship;
        if (mathematicallyDependentRelationship != null &&
            (!m_attributeSubtype.isMathematicallyDependentAttribute() ||
             !((InformationModel) ((OOAObject<?>) getParent()).getParent()).isRelationship(mathematicallyDependentRelationship) ||
             !mathematicallyDependentRelationship.isMathematicallyDependent())) {
            setMathematicallyDependentRelationship(null);
        }
    }

    public final boolean isMathematicallyDependentRelationshipCompatible() {
        return m_mathematicallyDependentRelationshipCompatible;
    }

    /**
     * Caches the compatibility of the current relationship for the HTML suffix and XML output.
     */
    public void setMathematicallyDependentRelationshipCompatible() {
        boolean compatible = isMathematicallyDependentRelationshipCompatible(m_mathematicallyDependentRelationship);
        boolean oldCompatible = m_mathematicallyDependentRelationshipCompatible;
        m_mathematicallyDependentRelationshipCompatible = compatible;

        fireDerivedChange(MATHEMATICALLY_DEPENDENT_RELATIONSHIP_COMPATIBLE_PROPERTY,
                          oldCompatible,
                          compatible);
    }

    /**
     * Compatible when the parent object is at one end and the far end is not many. For example
     * with the parent first and the second participant many, the result is false. If the parent is
     * at both ends the first branch applies, and a relationship not touching the parent or null
     * gives false.
     */
    public boolean isMathematicallyDependentRelationshipCompatible(BinaryRelationship mathematicallyDependentRelationship) {
        if (mathematicallyDependentRelationship != null) {
            OOAObject<?> parentObject = (OOAObject<?>) getParent();
            Participant leftParticipant = mathematicallyDependentRelationship.getFirstParticipant();
            Participant rightParticipant = mathematicallyDependentRelationship.getSecondParticipant();

            if (leftParticipant != null && leftParticipant.getObject() == parentObject && rightParticipant != null) {
                return !rightParticipant.isMany();
            } else if (leftParticipant != null && rightParticipant != null && rightParticipant.getObject() == parentObject) {
                return !leftParticipant.isMany();
            }
        }
        return false;
    }

    /**
     * Scans the parent's operations for attribute calculations that compute this attribute;
     * returns a new array, or the shared empty constant when none match.
     */
    public AttributeCalculation[] getAttributeCalculations() {
        List<AttributeCalculation> attributeCalculations = new ArrayList<AttributeCalculation>();

        for (Operation operation : ((OOAObject<?>) getParent()).getOperations()) {
            if (operation instanceof AttributeCalculation) {
                AttributeCalculation attributeCalculation = (AttributeCalculation) operation;
                if (attributeCalculation.isCalculatedAttribute(this)) {
                    attributeCalculations.add(attributeCalculation);
                }
            }
        }

        if (!attributeCalculations.isEmpty()) {
            return attributeCalculations.toArray(new AttributeCalculation[attributeCalculations.size()]);
        }
        return AttributeCalculation.EMPTY_ATTRIBUTE_CALCULATIONS;
    }

    /**
     * Returns a new array copy, or the shared empty constant when the list is null or empty, so
     * callers cannot alter the stored list.
     */
    public ReferentialAttributeMapping[] getReferentialAttributeMappings() {
        List<ReferentialAttributeMapping> referentialAttributeMappings = m_referentialAttributeMappings;
        if (referentialAttributeMappings != null && !referentialAttributeMappings.isEmpty()) {
            return referentialAttributeMappings.toArray(new ReferentialAttributeMapping[referentialAttributeMappings.size()]);
        }
        return ReferentialAttributeMapping.EMPTY_REFERENTIAL_ATTRIBUTE_MAPPINGS;
    }

    /**
     * Appends without a duplicate check and fires no event; setReferentialSuffix reads this list.
     */
    public void addReferentialAttributeMapping(ReferentialAttributeMapping referentialAttributeMapping) {
        List<ReferentialAttributeMapping> referentialAttributeMappings = m_referentialAttributeMappings;
        if (referentialAttributeMappings == null) {
            referentialAttributeMappings = new ArrayList<ReferentialAttributeMapping>();
            m_referentialAttributeMappings = referentialAttributeMappings;
        }
        referentialAttributeMappings.add(referentialAttributeMapping);
    }

    /**
     * Empties the list but keeps the instance, and fires no event.
     */
    public void clearReferentialAttributeMappings() {
        List<ReferentialAttributeMapping> referentialAttributeMappings = m_referentialAttributeMappings;
        if (referentialAttributeMappings != null) {
            referentialAttributeMappings.clear();
        }
    }

    /**
     * Collects each mapping's parent relationship into a set ordered by relationship number, so
     * duplicates collapse and the referential suffix lists each relationship once in number order.
     * Returns null, not an empty set, when no mapping has a relationship.
     */
    protected SortedSet<Relationship> getReferencedRelationships() {
        SortedSet<Relationship> referencedRelationships = null;
        List<ReferentialAttributeMapping> referentialAttributeMappings = m_referentialAttributeMappings;

        if (referentialAttributeMappings != null) {
            for (ReferentialAttributeMapping referentialAttributeMapping : referentialAttributeMappings) {
                Relationship relationship = referentialAttributeMapping.getParentRelationship();
                if (relationship != null) {
                    if (referencedRelationships == null) {
                        referencedRelationships = new TreeSet<Relationship>(NumberedElementHelper.NUMBER_COMPARATOR);
                    }
                    referencedRelationships.add(relationship);
                }
            }
        }

        return referencedRelationships;
    }

    public final String getReferentialSuffix() {
        return m_referentialSuffix;
    }

    /**
     * Joins a reference per referenced relationship with ", " and adds c after a relationship if
     * one or more of its mappings is constrained. For example relationships p and q with only q
     * constrained give "p, qc". With no relationships the suffix is empty and
     * appendReferentialSuffix falls back to R.
     */
    public void setReferentialSuffix() {
        String referentialSuffix = "";
        SortedSet<Relationship> referencedRelationships = getReferencedRelationships();
        List<ReferentialAttributeMapping> referentialAttributeMappings = m_referentialAttributeMappings;
        if (referencedRelationships != null && referentialAttributeMappings != null) {
            StringBuilder builder = new StringBuilder();

            for (Relationship relationship : referencedRelationships) {
                if (builder.length() > 0) {
                    builder.append(", ");
                }
                builder.append(Relationship.getRelationshipReference(relationship));

                // The inner break stops after the first constrained mapping, so a relationship
                // gets at most one c.
                for (ReferentialAttributeMapping referentialAttributeMapping : referentialAttributeMappings) {
                    if (referentialAttributeMapping.getParentRelationship() == relationship &&
                        referentialAttributeMapping.isConstrained()) {
                        builder.append('c');
                        break;
                    }
                }
            }

            referentialSuffix = builder.toString();
        }

        String oldReferentialSuffix = m_referentialSuffix;
        m_referentialSuffix = referentialSuffix;

        fireDerivedChange(REFERENTIAL_SUFFIX_PROPERTY, oldReferentialSuffix, referentialSuffix);
    }

    public final Attribute getBaseAttribute() {
        return m_baseAttribute;
    }

    /**
     * Null is allowed and means unresolved; the listener then moves the base attribute helper to
     * the new value.
     */
    public void setBaseAttribute(Attribute baseAttribute) {
        if (baseAttribute == this) {
            throw new IllegalArgumentException("Base attribute must not be self");
        }
        Attribute oldBaseAttribute = m_baseAttribute;
        m_baseAttribute = baseAttribute;

        fireDerivedChange(BASE_ATTRIBUTE_PROPERTY, oldBaseAttribute, baseAttribute);
    }

    public final BaseAttributeStatus getBaseAttributeStatus() {
        return m_baseAttributeStatus;
    }

    /**
     * Null is rejected because setBrowserLabel switches on the status.
     */
    public void setBaseAttributeStatus(BaseAttributeStatus baseAttributeStatus) {
        if (baseAttributeStatus == null) {
            throw new NullPointerException("Base attribute status required");
        }
        BaseAttributeStatus oldBaseAttributeStatus = m_baseAttributeStatus;
        m_baseAttributeStatus = baseAttributeStatus;

        fireDerivedChange(BASE_ATTRIBUTE_STATUS_PROPERTY, oldBaseAttributeStatus, baseAttributeStatus);
    }

    /**
     * Resolve the base attribute and base attribute status of a referential attribute. Returns false if
     * resolution must wait for unresolved referential attributes.
     */
    public boolean resolveReferentialAttribute(List<Attribute> unresolvedReferentialAttributes,
                                               boolean ignoreCircularReferences) {
        // Non-referential attributes have nothing to resolve and count as done. The caller passes
        // the attributes still awaiting resolution, so a true return means this one is settled for
        // this pass.
        if (unresolvedReferentialAttributes == null) {
            throw new NullPointerException("Unresolved referential attributes required");
        }
        // Only referential kinds get a base attribute.
        if (!m_attributeSubtype.isReferentialAttribute()) {
            return true;
        }

        // Starts optimistic as fully resolved; the loop downgrades the status to partially
        // resolved or multiple base attributes.
        Attribute baseAttribute = null;
        BaseAttributeStatus baseAttributeStatus = BaseAttributeStatus.FULLY_RESOLVED;
        List<ReferentialAttributeMapping> referentialAttributeMappings = m_referentialAttributeMappings;
        // Records whether a reference was skipped as circular, so an otherwise empty result can
        // still be deferred.
        boolean encounteredCircularReference = false;
        if (referentialAttributeMappings != null) {
            for (ReferentialAttributeMapping referentialAttributeMapping : referentialAttributeMappings) {
                Attribute identifyingAttribute = referentialAttributeMapping.getIdentifyingAttribute();
                // Mappings whose identifying attribute is not yet known contribute nothing and do
                // not lower the status.
                if (identifyingAttribute == null) {
                    continue; // unresolved identifying attribute
                }
                AttributeSubtype identifyingAttributeSubtype = identifyingAttribute.m_attributeSubtype;

                // A base identifying attribute is the answer directly. Disagreeing base attributes
                // end the scan with MULTIPLE_BASE_ATTRIBUTES: for example mappings to X and then Y
                // give that status, while two mappings to X give X.
                if (identifyingAttributeSubtype.isBaseAttribute()) {
                    if (baseAttribute == null) {
                        // The first base attribute found becomes the base attribute.
                        baseAttribute = identifyingAttribute;
                    } else if (identifyingAttribute != baseAttribute) {
                        // No base attribute is defined if multiple different base attributes are
                        // encountered, so safe to stop as soon as this condition encountered.
                        baseAttributeStatus = BaseAttributeStatus.MULTIPLE_BASE_ATTRIBUTES;
                        break; // stop processing as unresolvable !
                    }

                } else if (identifyingAttributeSubtype.isReferentialAttribute()) {
                    // Following a referential identifying attribute that is itself still
                    // unresolved would read a stale base attribute. So the method returns false to
                    // be retried later, unless circular references are being ignored.
                    if (unresolvedReferentialAttributes.contains(identifyingAttribute)) {
                        if (ignoreCircularReferences) {
                            encounteredCircularReference = true;
                            continue; // ignore incorrect reference - ie. ignore violation of acyclic referential attribute rule
                        }
                        return false;
                    }

                    // A resolved referential identifying attribute lends its own base attribute;
                    // one with none yet leaves this attribute only partially resolved.
                    Attribute resolvedAttribute = identifyingAttribute.m_baseAttribute;
                    if (resolvedAttribute == null) {
                        // Flag as incompletely resolved as resolved recursive reference may be discovered later !
                        baseAttributeStatus = BaseAttributeStatus.PARTIALLY_RESOLVED;
                    } else {
                        if (baseAttribute == null) {
                            // The first base attribute found becomes the base attribute.
                            baseAttribute = resolvedAttribute;
                        } else if (resolvedAttribute != baseAttribute) {
                            // No base attribute is defined if multiple different base attributes are
                            // encountered, so safe to stop as soon as this condition encountered.
                            baseAttributeStatus = BaseAttributeStatus.MULTIPLE_BASE_ATTRIBUTES;
                            break; // stop processing as unresolvable !
                        }
                    }

                }
                // Runs in addition to the branches above, so a referential polymorphic identifying
                // attribute contributes both its base attribute and its reachable true attributes.
                if (identifyingAttributeSubtype.isPolymorphicAttribute()) {
                    // Reachable true attributes follow the same rules as identifying attributes;
                    // break and continue here act on this inner loop only.
                    for (Attribute trueAttribute : identifyingAttribute.getReachableTrueAttributes(referentialAttributeMapping)) {
                        AttributeSubtype trueAttributeSubtype = trueAttribute.m_attributeSubtype;
                        if (trueAttributeSubtype.isBaseAttribute()) {
                            if (baseAttribute == null) {
                                // The first base attribute found becomes the base attribute.
                                baseAttribute = trueAttribute;
                            } else if (trueAttribute != baseAttribute) {
                                // No base attribute is defined if multiple different base attributes are
                                // encountered, so safe to stop as soon as this condition encountered.
                                baseAttributeStatus = BaseAttributeStatus.MULTIPLE_BASE_ATTRIBUTES;
                                break; // stop processing as unresolvable !
                            }
                        } else if (trueAttributeSubtype.isReferentialAttribute()) {
                            // Same deferral rule as for referential identifying attributes above.
                            if (unresolvedReferentialAttributes.contains(trueAttribute)) {
                                if (ignoreCircularReferences) {
                                    encounteredCircularReference = true;
                                    continue; // ignore incorrect reference - ie. ignore violation of acyclic referential attribute rule
                                }
                                return false;
                            }

                            Attribute resolvedAttribute = trueAttribute.m_baseAttribute;
                            if (resolvedAttribute == null) {
                                // Flag as incompletely resolved as resolved recursive reference may be discovered later !
                                baseAttributeStatus = BaseAttributeStatus.PARTIALLY_RESOLVED;
                            } else {
                                if (baseAttribute == null) {
                                    // The first base attribute found becomes the base attribute.
                                    baseAttribute = resolvedAttribute;
                                } else if (resolvedAttribute != baseAttribute) {
                                    // No base attribute is defined if multiple different base attributes are
                                    // encountered, so safe to stop as soon as this condition encountered.
                                    baseAttributeStatus = BaseAttributeStatus.MULTIPLE_BASE_ATTRIBUTES;
                                    break; // stop processing as unresolvable !
                                }
                            }
                        }
                    }
                    // Carries a conflict found in the inner loop out of the outer loop as well.
                    if (baseAttributeStatus == BaseAttributeStatus.MULTIPLE_BASE_ATTRIBUTES) {
                        break; // stop processing as unresolvable !
                    }

                    // An incomplete polymorphic mapping may still gain true attributes, so the
                    // result is only partial.
                    if (!identifyingAttribute.isReachableMappingComplete(referentialAttributeMapping)) {
                        // Flag as incompletely resolved as further true attributes may be discovered later !
                        baseAttributeStatus = BaseAttributeStatus.PARTIALLY_RESOLVED;
                    }
                }
            }
        }

        // Conflicting base attributes leave none. No base attribute becomes UNRESOLVED unless only
        // skipped circular references were seen, which defers with false. A found base keeps its
        // reference but is marked INCOMPATIBLE when both its data type and this manual data type
        // are set and differ.
        if (baseAttributeStatus == BaseAttributeStatus.MULTIPLE_BASE_ATTRIBUTES) {
            baseAttribute = null;
        } else if (baseAttribute == null) {
            if (ignoreCircularReferences && encounteredCircularReference) {
                return false;
            }
            baseAttributeStatus = BaseAttributeStatus.UNRESOLVED;
        } else {
            // Data types are compared by identity.
            DataType baseDataType = baseAttribute.m_dataType;
            DataType thisManualDataType = m_manualDataType;
            if (baseDataType != thisManualDataType &&
                baseDataType != null && thisManualDataType != null) {
                baseAttributeStatus = BaseAttributeStatus.INCOMPATIBLE; // however keep base attribute
            }
        }

        // Base attribute first so the status event, which refreshes the label, sees the new base.
        setBaseAttribute(baseAttribute);
        setBaseAttributeStatus(baseAttributeStatus);

        return true;
    }

    /**
     * Return the reachable true attributes for this subtype attribute given the navigation path to the attribute.
     */
    protected Attribute[] getReachableTrueAttributes(ReferentialAttributeMapping referentialAttributeMapping) {
        // The mapping's relationship and source object describe how navigation reached this
        // polymorphic attribute.
        Relationship navigatedRelationship = referentialAttributeMapping.getParentRelationship();
        OOAObject sourceObject = referentialAttributeMapping.getSourceObject();

        // Navigating through this attribute's own subtype-supertype relationship from a subtype
        // object narrows the result to what that subtype provides. Any other path sees every true
        // attribute.
        if (navigatedRelationship == m_subtypeSupertypeRelationship &&
            navigatedRelationship != null && sourceObject != null) {
            for (Attribute subtypeAttribute : m_subtypeAttributes) {
                if (subtypeAttribute.getParent() == sourceObject) {
                    // A polymorphic subtype attribute gives its own true attributes. With several
                    // subtype attributes a non-polymorphic one gives just itself. With a single
                    // subtype attribute, this attribute's true attributes are returned, which
                    // setTrueAttributes built from that one attribute.
                    return subtypeAttribute.m_attributeSubtype.isPolymorphicAttribute() ? subtypeAttribute.m_trueAttributes :
                           m_subtypeAttributes.length > 1 ? new Attribute[] { subtypeAttribute } : // simple true attribute
                           m_trueAttributes; // common attribute
                }
            }
            return EMPTY_ATTRIBUTES;
        }

        // A source object with no subtype attribute here gives an empty result above; other paths
        // fall through to this line.
        return m_trueAttributes;
    }

    /**
     * Return whether the mapping reachable for this subtype attribute given the navigation path to the attribute is complete.
     */
    protected boolean isReachableMappingComplete(ReferentialAttributeMapping referentialAttributeMapping) {
        // Follows the same path rules as getReachableTrueAttributes, answering whether the
        // reachable part of the mapping is complete.
        Relationship navigatedRelationship = referentialAttributeMapping.getParentRelationship();
        OOAObject sourceObject = referentialAttributeMapping.getSourceObject();

        if (navigatedRelationship == m_subtypeSupertypeRelationship &&
            navigatedRelationship != null && sourceObject != null) {

            for (Attribute subtypeAttribute : m_subtypeAttributes) {
                if (subtypeAttribute.getParent() == sourceObject) {
                    // A non-polymorphic subtype attribute is itself a complete mapping; a
                    // polymorphic one reports its own completeness.
                    return !subtypeAttribute.m_attributeSubtype.isPolymorphicAttribute() ? true :
                           subtypeAttribute.m_mappingComplete;
                }
            }

            // A subtype object with no mapped attribute leaves the reachable mapping incomplete.
            return false;
        }

        // Common attribute.
        return m_mappingComplete;
    }

    public final SubtypeSupertypeRelationship getSubtypeSupertypeRelationship() {
        return m_subtypeSupertypeRelationship;
    }

    /**
     * The listener re-hooks participants and recomputes true attributes and mapping flags after
     * this change.
     */
    public void setSubtypeSupertypeRelationship(SubtypeSupertypeRelationship subtypeSupertypeRelationship) {
        SubtypeSupertypeRelationship oldSubtypeSupertypeRelationship = m_subtypeSupertypeRelationship;
        m_subtypeSupertypeRelationship = subtypeSupertypeRelationship;

        firePropertyChange(SUBTYPE_SUPERTYPE_RELATIONSHIP_PROPERTY,
                           oldSubtypeSupertypeRelationship,
                           subtypeSupertypeRelationship);
    }

    /**
     * Clears the relationship when the attribute is no longer polymorphic or the relationship has
     * left the information model.
     */
    public void validateSubtypeSupertypeRelationship() {
        SubtypeSupertypeRelationship subtypeSupertypeRelationship = m_subtypeSupertypeRelationship;
        if (subtypeSupertypeRelationship != null &&
            (!m_attributeSubtype.isPolymorphicAttribute() ||
             !((InformationModel) ((OOAObject<?>) getParent()).getParent()).isRelationship(subtypeSupertypeRelationship))) {
            setSubtypeSupertypeRelationship(null);
        }
    }

    /**
     * Returns a copy so callers cannot change the stored array.
     */
    public Attribute[] getSubtypeAttributes() {
        return m_subtypeAttributes.clone();
    }

    /**
     * The self check runs before any assignment, so a rejected call leaves the array unchanged.
     */
    public void setSubtypeAttributes(Attribute[] subtypeAttributes) {
        if (subtypeAttributes == null) {
            throw new NullPointerException("Subtype attributes required");
        }
        for (Attribute subtypeAttribute : subtypeAttributes) {
            if (subtypeAttribute == this) {
                throw new IllegalArgumentException("Subtype attribute must not be self");
            }
        }
        Attribute[] oldSubtypeAttributes = m_subtypeAttributes;

        // Stores a fresh checked copy, so later changes to the caller's array do not reach this
        // field.
        m_subtypeAttributes = ArrayHelper.newCheckedArray(subtypeAttributes);

        // The plural form receives both whole arrays, unlike add and remove which fire one
        // attribute at a time.
        firePropertyChanges(SUBTYPE_ATTRIBUTE_PROPERTY, oldSubtypeAttributes, subtypeAttributes);
    }

    public int getSubtypeAttributeCount() {
        return m_subtypeAttributes.length;
    }

    public Attribute getSubtypeAttribute(OOAObject subtypeObject) {
        return getSubtypeAttribute(subtypeObject, m_subtypeAttributes);
    }

    /**
     * Linear search matching each attribute's parent object by identity; returns the first match
     * or null when the subtype object has no mapped attribute.
     */
    protected Attribute getSubtypeAttribute(OOAObject subtypeObject, Attribute[] subtypeAttributes) {
        if (subtypeObject == null) {
            throw new NullPointerException("Subtype object required");
        }

        for (Attribute subtypeAttribute : subtypeAttributes) {
            if (subtypeAttribute.getParent() == subtypeObject) {
                return subtypeAttribute;
            }
        }

        return null;
    }

    /**
     * Orders mapped attributes by their subtype objects sorted by name, skipping subtypes without
     * one. It returns empty when the relationship is unset or there are no subtype attributes.
     */
    public Attribute[] getSubtypeAttributesSortedBySubtypeObject() {
        SubtypeSupertypeRelationship subtypeSupertypeRelationship = m_subtypeSupertypeRelationship;
        if (subtypeSupertypeRelationship != null && m_subtypeAttributes.length > 0) {
            List<Attribute> orderedAttributes = new ArrayList<Attribute>();

            for (OOAObject subtypeObject : subtypeSupertypeRelationship.getSubtypeObjectsSortedByName()) {
                Attribute subtypeAttribute = getSubtypeAttribute(subtypeObject);
                if (subtypeAttribute != null) {
                    orderedAttributes.add(subtypeAttribute);
                }
            }

            return orderedAttributes.toArray(new Attribute[orderedAttributes.size()]);
        }

        return EMPTY_ATTRIBUTES;
    }

    /**
     * Self is rejected because an attribute cannot be its own subtype attribute.
     */
    public void addSubtypeAttribute(Attribute subtypeAttribute) {
        if (subtypeAttribute == this) {
            throw new IllegalArgumentException("Subtype attribute must not be self");
        }
        Attribute[] oldSubtypeAttributes = m_subtypeAttributes;

        // appendUnique hands back the same array when nothing was appended, so the identity test
        // suppresses the event for a duplicate.
        Attribute[] newSubtypeAttributes = ArrayHelper.appendUnique(oldSubtypeAttributes, subtypeAttribute);
        if (newSubtypeAttributes != oldSubtypeAttributes) {
            m_subtypeAttributes = newSubtypeAttributes;

            firePropertyChange(SUBTYPE_ATTRIBUTE_PROPERTY, null, subtypeAttribute);
        }
    }

    /**
     * Only the first occurrence is removed; an absent attribute leaves the array unchanged and
     * fires nothing.
     */
    public void removeSubtypeAttribute(Attribute subtypeAttribute) {
        Attribute[] oldSubtypeAttributes = m_subtypeAttributes;

        Attribute[] newSubtypeAttributes = ArrayHelper.removeFirst(oldSubtypeAttributes, subtypeAttribute);
        if (newSubtypeAttributes != oldSubtypeAttributes) {
            m_subtypeAttributes = newSubtypeAttributes;

            firePropertyChange(SUBTYPE_ATTRIBUTE_PROPERTY, subtypeAttribute, null);
        }
    }

    /**
     * Returns a copy of the derived array.
     */
    public Attribute[] getTrueAttributes() {
        return m_trueAttributes.clone();
    }

    /**
     * Stays empty while no subtype-supertype relationship is chosen. Otherwise non-polymorphic
     * subtype attributes are added directly and polymorphic ones are replaced by their own true
     * attributes. For example subtypes A (simple) and B (simple polymorphic over C and D) give A,
     * C, D.
     */
    public void setTrueAttributes() {
        Attribute[] trueAttributes = EMPTY_ATTRIBUTES;
        SubtypeSupertypeRelationship subtypeSupertypeRelationship = m_subtypeSupertypeRelationship;
        if (subtypeSupertypeRelationship != null) { // may not yet be defined
            List<Attribute> trueAttributeList = new ArrayList<Attribute>();

            for (Attribute subtypeAttribute : m_subtypeAttributes) {
                AttributeSubtype attributeSubtype = subtypeAttribute.m_attributeSubtype;
                switch (attributeSubtype) {
                case SIMPLE_ATTRIBUTE:
                case ARBITRARY_ID_ATTRIBUTE:
                case MATHEMATICALLY_DEPENDENT_ATTRIBUTE:
                case REFERENTIAL_TRUE_ATTRIBUTE:
                    trueAttributeList.add(subtypeAttribute);
                    break;
                case REFERENTIAL_POLYMORPHIC_ATTRIBUTE:
                case SIMPLE_POLYMORPHIC_ATTRIBUTE:
                    // Skipping this attribute prevents a polymorphic cycle from making the
                    // attribute its own true attribute; the skip is logged.
                    for (Attribute trueAttribute : subtypeAttribute.m_trueAttributes) {
                        if (trueAttribute == this) {
                            // Never add self as own true attribute.
                            LOGGER.fine("Ignoring attempt to add self as true attribute: " +
                                        getOldQualifiedName());
                        } else {
                            trueAttributeList.add(trueAttribute);
                        }
                    }
                    break;
                default:
                    throw new Error("Case required for " + attributeSubtype);
                }
            }

            trueAttributes = trueAttributeList.toArray(new Attribute[trueAttributeList.size()]);
        }

        Attribute[] oldTrueAttributes = m_trueAttributes;

        // The derived array is copied before storing, like setSubtypeAttributes.
        m_trueAttributes = ArrayHelper.newCheckedArray(trueAttributes);

        fireDerivedChanges(TRUE_ATTRIBUTE_PROPERTY, oldTrueAttributes, trueAttributes);
    }

    public int getTrueAttributeCount() {
        return m_trueAttributes.length;
    }

    public final boolean isMappingComplete() {
        return m_mappingComplete;
    }

    /**
     * Caches completeness for the current relationship and subtype attributes; conditionality and
     * initial value read the cached flag.
     */
    public void setMappingComplete() {
        boolean mappingComplete = isMappingComplete(m_subtypeSupertypeRelationship, m_subtypeAttributes);
        boolean oldMappingComplete = m_mappingComplete;
        m_mappingComplete = mappingComplete;

        fireDerivedChange(MAPPING_COMPLETE_PROPERTY, oldMappingComplete, mappingComplete);
    }

    /**
     * Complete only when every subtype object of the relationship has an attribute in the given
     * list and each polymorphic one is itself complete. A null relationship is incomplete; one
     * with no subtype objects counts as complete.
     */
    public boolean isMappingComplete(SubtypeSupertypeRelationship subtypeSupertypeRelationship,
                                     Attribute[] subtypeAttributes) {
        if (subtypeSupertypeRelationship == null) {
            return false;
        }

        for (OOAObject subtypeObject : subtypeSupertypeRelationship.getSubtypeObjects()) {
            Attribute subtypeAttribute = getSubtypeAttribute(subtypeObject, subtypeAttributes);
            if (subtypeAttribute == null) {
                return false;
            }
            // Nested polymorphic attributes make completeness recursive through the cached flags
            // of the subtypes.
            if (subtypeAttribute.m_attributeSubtype.isPolymorphicAttribute() &&
                !subtypeAttribute.m_mappingComplete) {
                return false;
            }
        }

        return true;
    }

    public final boolean isMappingCompatible() {
        return m_mappingCompatible;
    }

    /**
     * Compatibility uses this attribute's manual data type as the reference type.
     */
    public void setMappingCompatible() {
        boolean compatible = isMappingCompatible(m_subtypeSupertypeRelationship, m_subtypeAttributes, m_manualDataType);
        boolean oldCompatible = m_mappingCompatible;
        m_mappingCompatible = compatible;

        fireDerivedChange(MAPPING_COMPATIBLE_PROPERTY, oldCompatible, compatible);
    }

    /**
     * Incompatible unless the relationship's supertype object is this attribute's parent. The
     * subtype attributes must also agree on one data type and each polymorphic one must itself be
     * compatible.
     */
    public boolean isMappingCompatible(SubtypeSupertypeRelationship subtypeSupertypeRelationship,
                                       Attribute[] subtypeAttributes,
                                       DataType thisManualDataType) {
        if (subtypeSupertypeRelationship == null ||
            subtypeSupertypeRelationship.getSupertypeObject() != getParent()) {
            return false;
        }

        DataType dataType = thisManualDataType;

        // Null data types are skipped. For example with no manual type and subtype types T, null,
        // T the result is true, while T then U gives false; a manual type U makes T incompatible
        // at once.
        for (Attribute subtypeAttribute : subtypeAttributes) {
            if (subtypeAttribute.m_attributeSubtype.isPolymorphicAttribute() &&
                !subtypeAttribute.m_mappingCompatible) {
                return false;
            }
            DataType subtypeDataType = subtypeAttribute.m_dataType;

            if (dataType == null) {
                dataType = subtypeDataType;
            } else if (subtypeDataType != null) {
                if (subtypeDataType != dataType) {
                    return false;
                }
            }
        }

        return true;
    }

    public final DataType getManualDataType() {
        return m_manualDataType;
    }

    /**
     * A manual data type change also makes the listener recheck the default value against the new
     * type.
     */
    public void setManualDataType(DataType manualDataType) {
        DataType oldManualDataType = m_manualDataType;
        m_manualDataType = manualDataType;

        firePropertyChange(MANUAL_DATA_TYPE_PROPERTY, oldManualDataType, manualDataType);
    }

    /**
     * Predefined types stay; a user-defined type is cleared when the information model no longer
     * holds it.
     */
    public void validateManualDataType() {
        DataType manualDataType = m_manualDataType;
        if (manualDataType != null && !manualDataType.isPredefined() &&
            !((InformationModel) ((OOAObject<?>) getParent()).getParent()).isUserDefinedDataType(manualDataType)) {
            setManualDataType(null);
        }
    }

    public final DataType getDataType() {
        return m_dataType;
    }

    /**
     * Derived from the manual type, subtype and relationship; firing the change makes the listener
     * switch its data type listeners to the new type.
     */
    public void setDataType() {
        DataType dataType = getDataType(m_manualDataType, m_attributeSubtype, m_mathematicallyDependentRelationship);
        DataType oldDataType = m_dataType;
        m_dataType = dataType;

        fireDerivedChange(DATA_TYPE_PROPERTY, oldDataType, dataType);
    }

    /**
     * A manual data type always wins. Otherwise simple and arbitrary ID kinds get none, a
     * mathematically dependent kind gets the instance type of the object at the far end of its
     * relationship, and referential and polymorphic kinds take it from the base and true
     * attributes.
     */
    public DataType getDataType(DataType manualDataType,
                                AttributeSubtype attributeSubtype,
                                BinaryRelationship mathematicallyDependentRelationship) {
        DataType dataType = manualDataType;
        if (dataType == null) {
            switch (attributeSubtype) {
            case SIMPLE_ATTRIBUTE:
            case ARBITRARY_ID_ATTRIBUTE: // no data type without manual data type
                break;
            case MATHEMATICALLY_DEPENDENT_ATTRIBUTE:
                if (mathematicallyDependentRelationship != null) {
                    OOAObject parentObject = (OOAObject) getParent();
                    OOAObject leftObject = mathematicallyDependentRelationship.getFirstObject();
                    OOAObject rightObject = mathematicallyDependentRelationship.getSecondObject();
                    // If the parent is at both ends the first branch chooses the second object's
                    // instance type.
                    if (leftObject == parentObject && rightObject != null) {
                        dataType = rightObject.getObjectInstanceType();
                    } else if (leftObject != null && rightObject == parentObject) {
                        dataType = leftObject.getObjectInstanceType();
                    }
                }
                break;
            case REFERENTIAL_TRUE_ATTRIBUTE:
                dataType = getReferentialDataType();
                break;
            case REFERENTIAL_POLYMORPHIC_ATTRIBUTE:
                dataType = getPolymorphicDataType(getReferentialDataType());
                break;
            case SIMPLE_POLYMORPHIC_ATTRIBUTE:
                dataType = getPolymorphicDataType(null);
                break;
            default:
                throw new Error("Case required for " + attributeSubtype);
            }
        }

        return dataType;
    }

    /**
     * A referential attribute shares the data type of its base attribute, or has none while
     * unresolved.
     */
    private DataType getReferentialDataType() {
        Attribute baseAttribute = m_baseAttribute;
        return baseAttribute != null ? baseAttribute.m_dataType : null;
    }

    /**
     * Starts from the referential type, if any, and requires every true attribute's non-null type
     * to agree. For example T, null, T gives T, while T then U gives null because the true
     * attributes disagree.
     */
    private DataType getPolymorphicDataType(DataType referentialDataType) {
        DataType dataType = referentialDataType;

        for (Attribute trueAttribute : m_trueAttributes) {
            DataType trueDataType = trueAttribute.m_dataType;
            if (dataType == null) {
                dataType = trueDataType;
            } else if (trueDataType != null) {
                if (trueDataType != dataType) {
                    dataType = null;
                    break;
                }
            }
        }

        return dataType;
    }

    /**
     * Only an arbitrary ID attribute whose data type is an arbitrary ID type has a child-parent
     * relationship.
     */
    protected BinaryRelationship getChildParentRelationship() {
        DataType dataType = m_dataType;
        return (m_attributeSubtype.isArbitraryIDAttribute() &&
                dataType instanceof ArbitraryIDType) ?
                ((ArbitraryIDType) dataType).getChildParentRelationship() :
                null;
    }

    public final boolean isDataTypeAcceptable() {
        return m_dataTypeAcceptable;
    }

    /**
     * Passes false for checkValue so base and true attributes report their cached flags instead of
     * recomputing, which avoids deep recursion during listener cascades.
     */
    public void setDataTypeAcceptable() {
        boolean acceptable = isDataTypeAcceptable(m_dataType, m_attributeSubtype, m_mathematicallyDependentRelationship, false);
        boolean oldDataTypeAcceptable = m_dataTypeAcceptable;
        m_dataTypeAcceptable = acceptable;

        fireDerivedChange(DATA_TYPE_ACCEPTABLE_PROPERTY, oldDataTypeAcceptable, acceptable);
    }

    /**
     * Tests a candidate type with checkValue true, so base and true attributes test the same
     * candidate recursively.
     */
    public boolean isDataTypeAcceptable(DataType dataType) {
        return isDataTypeAcceptable(dataType, m_attributeSubtype, m_mathematicallyDependentRelationship, true);
    }

    /**
     * A null data type is never acceptable. Otherwise the rule follows the subtype, and
     * referential and polymorphic kinds defer to their base and true attributes.
     */
    public boolean isDataTypeAcceptable(DataType dataType,
                                        AttributeSubtype attributeSubtype,
                                        BinaryRelationship mathematicallyDependentRelationship,
                                        boolean checkValue) {
        if (attributeSubtype == null) {
            throw new NullPointerException("Attribute subtype required");
        }

        boolean acceptable;

        // Unset or conflicting derived types arrive here as null and are reported unacceptable.
        if (dataType != null) {
            switch (attributeSubtype) {
            case SIMPLE_ATTRIBUTE:
                // Simple attributes cannot be defined using arbitrary ID or object instance data types.
                acceptable = !(dataType instanceof ArbitraryIDType) && !(dataType instanceof ObjectInstanceType);
                break;
            case ARBITRARY_ID_ATTRIBUTE:
                if (dataType instanceof ArbitraryIDType) {
                    OOAObject identifiedObject = ((ArbitraryIDType) dataType).getIdentifiedObject();
                    // Arbitrary ID identifying own object, or an un-assigned arbitrary ID.
                    acceptable = identifiedObject == null || identifiedObject == getParent();
                } else {
                    // Arbitrary ID attributes must be defined using arbitrary ID data types.
                    acceptable = false;
                }
                break;
            case MATHEMATICALLY_DEPENDENT_ATTRIBUTE:
                // With a relationship the type must be the far object's instance type, compared by
                // identity; a relationship not touching the parent accepts nothing.
                if (mathematicallyDependentRelationship != null) {
                    OOAObject parentObject = (OOAObject) getParent();
                    OOAObject leftObject = mathematicallyDependentRelationship.getFirstObject();
                    OOAObject rightObject = mathematicallyDependentRelationship.getSecondObject();
                    if (leftObject == parentObject && rightObject != null) {
                        acceptable = dataType == rightObject.getObjectInstanceType();
                    } else if (leftObject != null && rightObject == parentObject) {
                        acceptable = dataType == leftObject.getObjectInstanceType();
                    } else {
                        acceptable = false;
                    }
                } else {
                    // Same rule as for simple attributes.
                    acceptable = !(dataType instanceof ArbitraryIDType) && !(dataType instanceof ObjectInstanceType);
                }
                break;
            case REFERENTIAL_TRUE_ATTRIBUTE:
                acceptable = isReferentialDataTypeAcceptable(dataType, checkValue);
                break;
            case REFERENTIAL_POLYMORPHIC_ATTRIBUTE:
                acceptable = isReferentialDataTypeAcceptable(dataType, checkValue) &&
                             isPolymorphicDataTypeAcceptable(dataType, checkValue);
                break;
            case SIMPLE_POLYMORPHIC_ATTRIBUTE:
                acceptable = isPolymorphicDataTypeAcceptable(dataType, checkValue);
                break;
            default:
                throw new Error("Case required for " + attributeSubtype);
            }
        } else { // incompatible or not yet defined
            acceptable = false;
        }

        return acceptable;
    }

    /**
     * Unresolved referential attributes accept any type; resolved ones accept what their base
     * attribute accepts.
     */
    private boolean isReferentialDataTypeAcceptable(DataType dataType, boolean checkValue) {
        Attribute baseAttribute = m_baseAttribute;
        return baseAttribute == null ||
               (checkValue ? baseAttribute.isDataTypeAcceptable(dataType) : baseAttribute.m_dataTypeAcceptable);
    }

    /**
     * Every true attribute must accept the type; an empty true attribute list accepts it.
     */
    private boolean isPolymorphicDataTypeAcceptable(DataType dataType, boolean checkValue) {
        for (Attribute trueAttribute : m_trueAttributes) {
            if (checkValue ? !trueAttribute.isDataTypeAcceptable(dataType) : !trueAttribute.m_dataTypeAcceptable) {
                return false;
            }
        }
        return true;
    }

    public final boolean isManuallyConditional() {
        return m_manuallyConditional;
    }

    /**
     * User-set flag, ORed into the derived conditional value.
     */
    public void setManuallyConditional(boolean manuallyConditional) {
        boolean oldManuallyConditional = m_manuallyConditional;
        m_manuallyConditional = manuallyConditional;

        firePropertyChange(MANUALLY_CONDITIONAL_PROPERTY, oldManuallyConditional, manuallyConditional);
    }

    public final boolean isNavigationConditional() {
        return m_navigationConditional;
    }

    /**
     * Unlike the other setters this assigns and fires only when the value changes, and it reports
     * whether it did.
     */
    public boolean setNavigationConditional() {
        boolean navigationConditional = isNavigationConditional(m_dataType, m_attributeSubtype, m_mathematicallyDependentRelationship);
        boolean oldNavigationConditional = m_navigationConditional;
        if (navigationConditional != oldNavigationConditional) {
            m_navigationConditional = navigationConditional;

            fireDerivedChange(NAVIGATION_CONDITIONAL_PROPERTY, oldNavigationConditional, navigationConditional);
            return true;
        }

        return false;
    }

    /**
     * Simple and arbitrary ID kinds are conditional only through an arbitrary ID type's
     * child-parent relationship. Mathematically dependent ones use their relationship. In both
     * cases the result is the conditional flag of the participant opposite this attribute's parent
     * object. Referential and polymorphic kinds defer to their mappings and true attributes.
     */
    public boolean isNavigationConditional(DataType dataType,
                                           AttributeSubtype attributeSubtype,
                                           BinaryRelationship mathematicallyDependentRelationship) {
        boolean navigationConditional;
        switch (attributeSubtype) {
        case SIMPLE_ATTRIBUTE:
        case ARBITRARY_ID_ATTRIBUTE: {
            navigationConditional = false;
            // Without an arbitrary ID type, or with incomplete participants, the attribute is not
            // navigation conditional.
            if (dataType instanceof ArbitraryIDType) {
                BinaryRelationship relationship = ((ArbitraryIDType) dataType).getChildParentRelationship();
                if (relationship != null) {
                    Participant leftParticipant = relationship.getFirstParticipant();
                    Participant rightParticipant = relationship.getSecondParticipant();
                    if (leftParticipant != null && rightParticipant != null) {
                        OOAObject parentObject = (OOAObject) getParent();
                        // The far end's conditional flag decides; a relationship not touching the
                        // parent leaves false.
                        if (leftParticipant.getObject() == parentObject) {
                            navigationConditional = rightParticipant.isConditional();
                        } else if (rightParticipant.getObject() == parentObject) {
                            navigationConditional = leftParticipant.isConditional();
                        }
                    }
                }
            }
            break;
        }
        case MATHEMATICALLY_DEPENDENT_ATTRIBUTE: {
            navigationConditional = false;
            if (mathematicallyDependentRelationship != null) {
                Participant leftParticipant = mathematicallyDependentRelationship.getFirstParticipant();
                Participant rightParticipant = mathematicallyDependentRelationship.getSecondParticipant();
                if (leftParticipant != null && rightParticipant != null) {
                    OOAObject parentObject = (OOAObject) getParent();
                    if (leftParticipant.getObject() == parentObject) {
                        navigationConditional = rightParticipant.isConditional();
                    } else if (rightParticipant.getObject() == parentObject) {
                        navigationConditional = leftParticipant.isConditional();
                    }
                }
            }
            break;
        }
        case REFERENTIAL_TRUE_ATTRIBUTE:
            navigationConditional = isReferentialNavigationConditional();
            break;
        case REFERENTIAL_POLYMORPHIC_ATTRIBUTE:
            navigationConditional = isReferentialNavigationConditional() && isPolymorphicNavigationConditional();
            break;
        case SIMPLE_POLYMORPHIC_ATTRIBUTE:
            navigationConditional = isPolymorphicNavigationConditional();
            break;
        default:
            throw new Error("Case required for " + attributeSubtype);
        }

        return navigationConditional;
    }

    /**
     * Conditional unless one mapping navigates unconditionally to a resolved identifying attribute
     * that is itself not navigation conditional. No mappings at all gives true.
     */
    private boolean isReferentialNavigationConditional() {
        List<ReferentialAttributeMapping> referentialAttributeMappings = m_referentialAttributeMappings;
        if (referentialAttributeMappings != null) {
            for (ReferentialAttributeMapping<?> referentialAttributeMapping : referentialAttributeMappings) {
                ParticipantMapping participantMapping = referentialAttributeMapping.getParent();
                // A mapping with no participant mapping is treated as conditional navigation.
                if (participantMapping == null || participantMapping.isNavigationConditional()) {
                    continue; // conditional navigation
                }
                Attribute identifyingAttribute = referentialAttributeMapping.getIdentifyingAttribute();
                if (identifyingAttribute == null || identifyingAttribute.m_navigationConditional) {
                    continue; // unresolved or conditional identifying attribute navigation
                }
                // Unconditional navigation to unconditional identifying attribute.
                return false;
            }
        }
        return true;
    }

    /**
     * Conditional while the mapping is incomplete, or when a true attribute is navigation
     * conditional; false needs a complete mapping with every true attribute unconditional.
     */
    private boolean isPolymorphicNavigationConditional() {
        if (!m_mappingComplete) {
            return true; // presume incremental mapping still in progress
        }
        for (Attribute trueAttribute : m_trueAttributes) {
            if (trueAttribute.m_navigationConditional) {
                return true; // conditional navigation to some true attributes
            }
        }
        // Unconditional navigation to unconditional true attributes.
        return false;
    }

    public final boolean isConditional() {
        return m_conditional;
    }
    
    /**
     * Recomputes from the cached manual and navigation flags, so setNavigationConditional must run
     * first.
     */
    public void setConditional() {
        boolean conditional = isConditional(m_attributeSubtype, m_manuallyConditional, m_navigationConditional);
        boolean oldConditional = m_conditional;
        m_conditional = conditional;

        fireDerivedChange(CONDITIONAL_PROPERTY, oldConditional, conditional);
    }

    /**
     * Manual or navigation conditionality wins. Otherwise base kinds are unconditional and
     * referential and polymorphic kinds inherit from their base and true attributes. A referential
     * polymorphic attribute is conditional only when both checks say so.
     */
    public boolean isConditional(AttributeSubtype attributeSubtype,
                                 boolean manuallyConditional,
                                 boolean navigationConditional) {
        boolean conditional = manuallyConditional;
        if (!conditional) {
            conditional = navigationConditional;
            if (!conditional) {
                switch (attributeSubtype) {
                case SIMPLE_ATTRIBUTE:
                case ARBITRARY_ID_ATTRIBUTE:
                case MATHEMATICALLY_DEPENDENT_ATTRIBUTE:
                    conditional = false;
                    break;
                case REFERENTIAL_TRUE_ATTRIBUTE:
                    conditional = isReferentialConditional();
                    break;
                case REFERENTIAL_POLYMORPHIC_ATTRIBUTE:
                    conditional = isReferentialConditional() && isPolymorphicConditional();
                    break;
                case SIMPLE_POLYMORPHIC_ATTRIBUTE:
                    conditional = isPolymorphicConditional();
                    break;
                default:
                    throw new Error("Case required for " + attributeSubtype);
                }
            }
        }
        return conditional;
    }

    /**
     * An unresolved referential attribute counts as conditional.
     */
    private boolean isReferentialConditional() {
        Attribute baseAttribute = m_baseAttribute;
        // conditional unless resolved to an unconditional base attribute
        return baseAttribute == null ||
               baseAttribute.m_conditional;
    }

    /**
     * Same pattern as the navigation check: an incomplete mapping or a conditional true attribute
     * makes the attribute conditional.
     */
    private boolean isPolymorphicConditional() {
        if (!m_mappingComplete) {
            return true; // presume incremental mapping still in progress
        }
        for (Attribute trueAttribute : m_trueAttributes) {
            if (trueAttribute.m_conditional) {
                return true; // conditional true attribute
            }
        }
        return false;
    }

    public final DataValue getDefaultValue() {
        return m_defaultValue;
    }

    /**
     * Null clears the default value. Otherwise the value must be defined, the manual data type
     * must exist and accept it, and that type must allow default values; each failure throws
     * IllegalArgumentException before any change.
     */
    public void setDefaultValue(DataValue defaultValue) {
        if (defaultValue != null) {
            if (defaultValue.isUndefined()) {
                throw new IllegalArgumentException("Default value must not be undefined");
            }
            DataType manualDataType = m_manualDataType;
            if (manualDataType == null || !manualDataType.isValueValid(defaultValue)) {
                throw new IllegalArgumentException("Default value invalid: " + defaultValue);
            }
            if (!manualDataType.isDefaultValueAllowed()) {
                throw new IllegalArgumentException("Default value not allowed: " + defaultValue);
            }
        }

        DataValue oldDefaultValue = m_defaultValue;
        m_defaultValue = defaultValue;

        firePropertyChange(DEFAULT_VALUE_PROPERTY, oldDefaultValue, defaultValue);
    }

    /**
     * Drops a default value that no manual type, or the current manual type, would accept; it does
     * not recheck whether default values are allowed.
     */
    public void validateDefaultValue() {
        DataValue defaultValue = m_defaultValue;
        if (defaultValue != null) {
            DataType manualDataType = m_manualDataType;
            if (manualDataType == null || !manualDataType.isValueValid(defaultValue)) {
                setDefaultValue(null);
            }
        }
    }

    public final boolean isDefaultValueFinal() {
        return m_defaultValueFinal;
    }

    /**
     * A final flag without a default value is kept here but reset by validate.
     */
    public void setDefaultValueFinal(boolean defaultValueFinal) {
        boolean oldDefaultValueFinal = m_defaultValueFinal;
        m_defaultValueFinal = defaultValueFinal;

        firePropertyChange(DEFAULT_VALUE_FINAL_PROPERTY, oldDefaultValueFinal, defaultValueFinal);
    }

    public final DataValue getInitialValue() {
        return m_initialValue;
    }

    /**
     * Reads the cached data type and conditionality, so those must already be current.
     */
    public void setInitialValue() {
        DataValue initialValue = getInitialValue(m_attributeSubtype, m_dataType, m_conditional, m_defaultValue);
        DataValue oldInitialValue = m_initialValue;
        m_initialValue = initialValue;

        fireDerivedChange(INITIAL_VALUE_PROPERTY, oldInitialValue, initialValue);
    }

    /**
     * No data type means no initial value. A default value is used as is. Otherwise a conditional
     * attribute gets none, and an unconditional one inherits from its base or true attributes,
     * falling back to the data type's default value.
     */
    public DataValue getInitialValue(AttributeSubtype attributeSubtype,
                                     DataType dataType,
                                     boolean conditional,
                                     DataValue defaultValue) {
        DataValue initialValue = null;

        if (dataType != null) {
            initialValue = defaultValue;
            // A conditional attribute without a default value gets no initial value.
            if (initialValue == null && !conditional) {
                switch (attributeSubtype) {
                case SIMPLE_ATTRIBUTE:
                case ARBITRARY_ID_ATTRIBUTE:
                case MATHEMATICALLY_DEPENDENT_ATTRIBUTE:
                    break;
                case REFERENTIAL_TRUE_ATTRIBUTE:
                case REFERENTIAL_POLYMORPHIC_ATTRIBUTE: {
                    Attribute baseAttribute = m_baseAttribute;
                    if (baseAttribute != null) { // can be partially-resolved or recursively unresolved attribute
                        initialValue = baseAttribute.m_initialValue;
                    }
                    break;
                }
                case SIMPLE_POLYMORPHIC_ATTRIBUTE:
                    if (m_mappingComplete) {
                        // Initial value only if all true attributes have the same initial value.
                        for (Attribute trueAttribute : m_trueAttributes) {
                            // A true attribute with no initial value, or two differing values,
                            // cancel the shared value. For example 5, 5 gives 5, while 5, null or
                            // null, 5 gives null and the data type default is used.
                            DataValue trueAttributeInitialValue = trueAttribute.m_initialValue;
                            if (initialValue == null && trueAttributeInitialValue != null) {
                                initialValue = trueAttributeInitialValue;
                            } else if (initialValue == null || !initialValue.equals(trueAttributeInitialValue)) {
                                initialValue = null; // different initial values
                                break;
                            }
                        }
                    }
                    break;
                default:
                    throw new Error("Case required for " + attributeSubtype);
                }

                // Fallback for base kinds and for referential or polymorphic kinds that inherited
                // nothing.
                if (initialValue == null) {
                    initialValue = dataType.getDefaultValue();
                }
            }
        }

        return initialValue;
    }

    /**
     * Returns the initial value if any, otherwise the undefined value of the data type
     * (or null without data type).
     */
    public DataValue getInitialValueOrUndefined() {
        // Prefers the initial value, then the data type's undefined value.
        DataValue initialValue = m_initialValue;
        if (initialValue != null) {
            return initialValue;
        }
        DataType dataType = m_dataType;
        if (dataType != null) {
            return dataType.getUndefinedValue();
        }
        return null;
    }
    
    public final boolean isInitialValueFinal() {
        return m_initialValueFinal;
    }

    /**
     * Reads the cached initial value, so setInitialValue must run first.
     */
    public void setInitialValueFinal() {
        boolean initialValueFinal = isInitialValueFinal(m_attributeSubtype,
                                                        m_conditional,
                                                        m_defaultValue,
                                                        m_defaultValueFinal,
                                                        m_initialValue);
        boolean oldInitialValueFinal = m_initialValueFinal;
        m_initialValueFinal = initialValueFinal;

        fireDerivedChange(INITIAL_VALUE_FINAL_PROPERTY, oldInitialValueFinal, initialValueFinal);
    }

    /**
     * Never final for a null initial value or a conditional attribute. Simple attributes are final
     * when they have a final default value. Arbitrary ID and mathematically dependent attributes
     * are never final. Referential and polymorphic attributes inherit finality only when the
     * inherited value equals their own.
     */
    public boolean isInitialValueFinal(AttributeSubtype attributeSubtype,
                                       boolean conditional,
                                       DataValue defaultValue,
                                       boolean defaultValueFinal,
                                       DataValue initialValue) {
        boolean initialValueFinal = false;
        
        if (initialValue != null && !conditional) {
            switch (attributeSubtype) {
            case SIMPLE_ATTRIBUTE:
                // A final flag without a default value does not count.
                initialValueFinal = defaultValue != null && defaultValueFinal;
                break;
            case ARBITRARY_ID_ATTRIBUTE:
            case MATHEMATICALLY_DEPENDENT_ATTRIBUTE:
                break;
            case REFERENTIAL_TRUE_ATTRIBUTE:
            case REFERENTIAL_POLYMORPHIC_ATTRIBUTE:
                // Final if own default value is final, otherwise if the base attribute
                // initial value is final and equal to this initial value.
                initialValueFinal = defaultValue != null && defaultValueFinal;
                if (!initialValueFinal) {
                    Attribute baseAttribute = m_baseAttribute;
                    // can be partially-resolved or recursively unresolved attribute
                    initialValueFinal = baseAttribute != null &&
                                        baseAttribute.m_initialValueFinal &&
                                        initialValue.equals(baseAttribute.m_initialValue);
                }
                break;
            case SIMPLE_POLYMORPHIC_ATTRIBUTE:
                // Final only with a complete mapping where every true attribute is final with an
                // equal initial value; an empty true attribute list counts as final once complete.
                if (m_mappingComplete) {
                    initialValueFinal = true;
                    // Set initial value final only if each true attribute initial value final and the same as the
                    // polymorphic attribute initial value.
                    for (Attribute trueAttribute : m_trueAttributes) {
                        if (!trueAttribute.m_initialValueFinal || !initialValue.equals(trueAttribute.m_initialValue)) {
                            initialValueFinal = false;
                            break;
                        }
                    }
                }
                break;
            default:
                throw new Error("Case required for " + attributeSubtype);
            }
        }
        
        return initialValueFinal;
    }
    
    public final TextElement getDescription() {
        return m_description;
    }

    /**
     * Called from a field initializer, so an override runs while this object is still being
     * constructed.
     */
    protected TextElement createDescription() {
        return new TextElement<F, Attribute<F>>(this) {
            @Override
            public String getXMLElementName() {
                return XML_DESCRIPTION_ELEMENT;
            }

            @Override
            public String getElementTypeName() {
                return "Description";
            }
        };
    }

    public final TextElement getValueDomain() {
        return m_valueDomain;
    }

    /**
     * Value domain text is written to XML only for base attributes, in appendXMLContent.
     */
    protected TextElement createValueDomain() {
        return new TextElement<F, Attribute<F>>(this) {
            @Override
            public String getXMLElementName() {
                return XML_VALUE_DOMAIN_ELEMENT;
            }

            @Override
            public String getElementTypeName() {
                return "Value Domain";
            }
        };
    }

    /**
     * Shlaer-Mellor shows the name in upper sentence case and both Executable UML notations in
     * lower camel case.
     */
    protected void appendName(StringBuilder builder, Notation notation) {
        switch (notation) {
        case SHLAER_MELLOR:
            builder.append(NameFormat.UPPER_SENTENCE_CASE.format(getName()));
            break;
        case EXECUTABLE_UML:
        case EXECUTABLE_UML2:
            builder.append(NameFormat.LOWER_CAMEL_CASE.format(getName()));
            break;
        default:
            throw new Error("Case required for " + notation);
        }
    }

    /**
     * Each helper appends a marker, preceded by ", " when something already follows start. If
     * anything was added, the whole run is wrapped in notation-specific brackets inserted at
     * start. A simple attribute with no identifiers and no final default adds nothing.
     */
    protected void appendAttributeSuffix(StringBuilder builder, Notation notation) {
        // Marks where the suffix begins, since the builder may already hold the name.
        int start = builder.length();

        // Identifying IDs are shown in the suffix only for non-Shlaer-Mellor notations.
        if (!notation.isShlaerMellor()) {
            appendIdentifyingSuffix(builder, start);
        }

        switch (m_attributeSubtype) {
        case SIMPLE_ATTRIBUTE:
            break;
        case ARBITRARY_ID_ATTRIBUTE:
            appendArbitraryIDSuffix(builder, start);
            break;
        case MATHEMATICALLY_DEPENDENT_ATTRIBUTE:
            if (notation.isShlaerMellor()) {
                appendMathematicallyDependentSuffix(builder, start);
            }
            break;
        case REFERENTIAL_TRUE_ATTRIBUTE:
            appendReferentialSuffix(builder, start);
            break;
        case REFERENTIAL_POLYMORPHIC_ATTRIBUTE:
            appendReferentialSuffix(builder, start);
            appendPolymorphicSuffix(builder, start);
            break;
        case SIMPLE_POLYMORPHIC_ATTRIBUTE:
            appendPolymorphicSuffix(builder, start);
            break;
        default:
            throw new Error("Case required for " + m_attributeSubtype);
        }

        appendFinalSuffix(builder, start, notation);

        // The opening bracket is inserted at start after the content is built, so helpers only
        // ever append.
        if (builder.length() > start) {
            builder.insert(start, notation.getValue(" (", " {")).
                    append(notation.getValue(")", "}"));
        }
    }

    /**
     * HTML twin of appendAttributeSuffix, with coloured references; keep both in step.
     */
    protected void appendHTMLAttributeSuffix(StringBuilder builder,
                                             Notation notation) {
        int start = builder.length();

        if (!notation.isShlaerMellor()) {
            appendHTMLIdentifyingSuffix(builder, start);
        }

        switch (m_attributeSubtype) {
        case SIMPLE_ATTRIBUTE:
            break;
        case ARBITRARY_ID_ATTRIBUTE:
            appendHTMLArbitraryIDSuffix(builder, start);
            break;
        case MATHEMATICALLY_DEPENDENT_ATTRIBUTE:
            if (notation.isShlaerMellor()) {
                appendHTMLMathematicallyDependentSuffix(builder, start);
            }
            break;
        case REFERENTIAL_TRUE_ATTRIBUTE:
            appendHTMLReferentialSuffix(builder, start);
            break;
        case REFERENTIAL_POLYMORPHIC_ATTRIBUTE:
            appendHTMLReferentialSuffix(builder, start);
            appendHTMLPolymorphicSuffix(builder, start);
            break;
        case SIMPLE_POLYMORPHIC_ATTRIBUTE:
            appendHTMLPolymorphicSuffix(builder, start);
            break;
        default:
            throw new Error("Case required for " + m_attributeSubtype);
        }

        appendFinalSuffix(builder, start, notation);

        if (builder.length() > start) {
            builder.insert(start, notation.getValue(" (", " {")).
                    append(notation.getValue(")", "}"));
        }
    }

    /**
     * Uses the cached identifying suffix.
     */
    protected void appendIdentifyingSuffix(StringBuilder builder, int start) {
        String suffix = m_identifyingSuffix;
        if (suffix.length() > 0) {
            if (builder.length() > start) {
                builder.append(", ");
            }
            builder.append(suffix);
        }
    }

    /**
     * Recomputes from the identifiers instead of the cached suffix so each ID can get its own font
     * element.
     */
    protected void appendHTMLIdentifyingSuffix(StringBuilder builder, int start) {
        for (OOAIdentifier identifier : ((OOAObject<?>) getParent()).getIdentifiers()) {
            if (identifier.isIdentifyingAttribute(this)) {
                if (builder.length() > start) {
                    builder.append(", ");
                }
                builder.append("<font color=\"blue\">").
                              append(identifier.getIdentifierID()).
                              append("</font>");
            }
        }
    }

    /**
     * Adds A, followed by -reference when the arbitrary ID type has a child-parent relationship.
     */
    protected void appendArbitraryIDSuffix(StringBuilder builder, int start) {
        if (builder.length() > start) {
            builder.append(", ");
        }
        builder.append('A');

        DataType dataType = m_dataType;
        if (dataType instanceof ArbitraryIDType) {
            BinaryRelationship relationship = ((ArbitraryIDType) dataType).getChildParentRelationship();
            if (relationship != null) {
                builder.append('-').append(Relationship.getRelationshipReference(relationship));
            }
        }
    }

    protected void appendHTMLArbitraryIDSuffix(StringBuilder builder, int start) {
        if (builder.length() > start) {
            builder.append(", ");
        }
        builder.append('A');

        DataType dataType = m_dataType;
        if (dataType instanceof ArbitraryIDType) {
            ArbitraryIDType arbitraryIDType = (ArbitraryIDType) dataType;
            BinaryRelationship relationship = arbitraryIDType.getChildParentRelationship();
            if (relationship != null) {
                builder.append('-');
                // The reference is coloured differently when the child is not mapped to the
                // parent.
                if (!arbitraryIDType.isChildMappedToParent()) {
                    // Child not mapped to parent.
                    builder.append("<font color=\"#FF8000\">").
                            append(Relationship.getRelationshipReference(relationship)).
                            append("</font>");
                } else {
                    builder.append("<font color=\"blue\">").
                            append(Relationship.getRelationshipReference(relationship)).
                            append("</font>");
                }
            }
        }
    }

    /**
     * Adds M, plus -reference for the chosen mathematically dependent relationship.
     */
    protected void appendMathematicallyDependentSuffix(StringBuilder builder, int start) {
        if (builder.length() > start) {
            builder.append(", ");
        }
        builder.append('M');

        BinaryRelationship relationship = m_mathematicallyDependentRelationship;
        if (relationship != null) {
            builder.append('-').append(Relationship.getRelationshipReference(relationship));
        }
    }

    protected void appendHTMLMathematicallyDependentSuffix(StringBuilder builder, int start) {
        if (builder.length() > start) {
            builder.append(", ");
        }
        builder.append('M');

        BinaryRelationship relationship = m_mathematicallyDependentRelationship;
        if (relationship != null) {
            builder.append('-');
            // Red marks an incompatible relationship, blue a compatible one.
            if (!m_mathematicallyDependentRelationshipCompatible) {
                builder.append("<font color=\"red\">").
                        append(Relationship.getRelationshipReference(relationship)).
                        append("</font>");
            } else {
                builder.append("<font color=\"blue\">").
                        append(Relationship.getRelationshipReference(relationship)).
                        append("</font>");
            }
        }
    }

    /**
     * Uses the cached referential suffix, or a bare R before any relationships are referenced.
     */
    protected void appendReferentialSuffix(StringBuilder builder, int start) {
        if (builder.length() > start) {
            builder.append(", ");
        }

        String suffix = m_referentialSuffix;
        if (suffix.length() > 0) {
            builder.append(suffix);
        } else {
            builder.append('R');
        }
    }

    /**
     * Builds the HTML form directly from the referenced relationships instead of the cached text
     * so each reference can be coloured.
     */
    protected void appendHTMLReferentialSuffix(StringBuilder builder, int start) {
        SortedSet<Relationship> relationships = getReferencedRelationships();
        if (relationships == null || relationships.isEmpty()) {
            if (builder.length() > start) {
                builder.append(", ");
            }
            builder.append('R');
        } else {
            for (Relationship relationship : relationships) {
                if (builder.length() > start) {
                    builder.append(", ");
                }
                appendHTMLReferentialSuffixElement(builder, relationship);
            }
        }
    }

    /**
     * Composed binary relationships are drawn gray, other relationships blue. Then each mapping
     * over this relationship may append its constrained marker, so several constrained mappings
     * can each add one.
     */
    protected void appendHTMLReferentialSuffixElement(StringBuilder builder, Relationship relationship) {
        if (relationship instanceof BinaryRelationship && ((BinaryRelationship) relationship).isComposed()) {
            builder.append("<font color=\"gray\">").
                                          append(Relationship.getRelationshipReference(relationship)).
                                          append("</font>");
        } else {
            builder.append("<font color=\"blue\">").
                                          append(Relationship.getRelationshipReference(relationship)).
                                          append("</font>");
        }
        List<ReferentialAttributeMapping> referentialAttributeMappings = m_referentialAttributeMappings;
        if (referentialAttributeMappings != null) {
            for (ReferentialAttributeMapping referentialAttributeMapping : referentialAttributeMappings) {
                if (referentialAttributeMapping.getParentRelationship() == relationship) {
                    referentialAttributeMapping.appendConstrainedSuffix(builder, "c");
                }
            }
        }
    }

    /**
     * Adds P, plus -reference for the subtype-supertype relationship when one is chosen.
     */
    protected void appendPolymorphicSuffix(StringBuilder builder, int start) {
        if (builder.length() > start) {
            builder.append(", ");
        }
        builder.append('P');

        SubtypeSupertypeRelationship relationship = m_subtypeSupertypeRelationship;
        if (relationship != null) {
            builder.append('-').append(Relationship.getRelationshipReference(relationship));
        }
    }

    protected void appendHTMLPolymorphicSuffix(StringBuilder builder, int start) {
        if (builder.length() > start) {
            builder.append(", ");
        }
        builder.append('P');

        SubtypeSupertypeRelationship relationship = m_subtypeSupertypeRelationship;
        if (relationship != null) {
            builder.append('-');
            // Red means incompatible, the #FF8000 colour means incomplete, and blue means
            // compatible and complete.
            if (!m_mappingCompatible) {
                builder.append("<font color=\"red\">").
                                              append(Relationship.getRelationshipReference(relationship)).
                                              append("</font>");
            } else if (!m_mappingComplete) {
                builder.append("<font color=\"#FF8000\">").
                                              append(Relationship.getRelationshipReference(relationship)).
                                              append("</font>");
            } else { // mapping compatible and complete
                builder.append("<font color=\"blue\">").
                                              append(Relationship.getRelationshipReference(relationship)).
                                              append("</font>");
            }
        }
    }

    /**
     * The notation-specific final marker appears only with a default value that is final.
     */
    protected void appendFinalSuffix(StringBuilder builder, int start, Notation notation) {
        if (m_defaultValue != null && m_defaultValueFinal) {
            if (builder.length() > start) {
                builder.append(", ");
            }
            builder.append(notation.getValue("F", "frozen", "readOnly"));
        }
    }

    /**
     * Appends an arrow entity and the base attribute's qualified name in derived style; nothing
     * for an unresolved base.
     */
    protected void appendHTMLBaseAttributeReference(StringBuilder builder) {
        Attribute baseAttribute = m_baseAttribute;
        if (baseAttribute != null) {
            builder.append("&nbsp;").
                append("<code>&#8594;</code>").
                append(' ');
            baseAttribute.appendHTMLQualifiedName(builder, HTMLConstants.ReferenceStyle.DERIVED);
        }
    }

    /**
     * Plain-text conditional marker used by Executable UML2 diagram labels.
     */
    protected void appendConditionalSuffix(StringBuilder builder, Notation notation) {
        if (m_conditional) {
            builder.append(notation.getValue(" (1c)", " [0..1]"));
        }
    }

    /**
     * Manual conditionality is shown plainly, derived conditionality in gray.
     */
    protected void appendHTMLConditionalSuffix(StringBuilder builder, Notation notation) {
        switch (notation) {
        case SHLAER_MELLOR:
            if (m_manuallyConditional) {
                builder.append(" (1c)");
            } else if (m_conditional) {
                builder.append("<font color=\"gray\">")
                                              .append(" (1c)")
                                              .append("</font>");
            }
            break;
        case EXECUTABLE_UML:
        case EXECUTABLE_UML2:
            if (m_manuallyConditional) {
                builder.append(" [0..1]");
            } else if (m_conditional) {
                builder.append("<font color=\"gray\">")
                                              .append(" [0..1]")
                                              .append("</font>");
            }
            break;
        default:
            throw new Error("Case required for " + notation);
        }
    }

    /**
     * Shlaer-Mellor shows no type. Executable UML formats core types in lower underscore case and
     * other types in upper camel case. Executable UML2 always uses upper camel case.
     */
    protected void appendDataTypeSuffix(StringBuilder builder, Notation notation) {
        DataType dataType = m_dataType;
        if (dataType != null) {
            switch (notation) {
            case SHLAER_MELLOR:
                break;
            case EXECUTABLE_UML:
                builder.append(" : ").
                        append(dataType.isCoreType() ?
                                NameFormat.LOWER_UNDERSCORE_CASE_NO_ACRONYMS.format(dataType.getName()) :
                                NameFormat.UPPER_CAMEL_CASE.format(dataType.getName()));

                break;
            case EXECUTABLE_UML2:
                builder.append(": ").
                        append(NameFormat.UPPER_CAMEL_CASE.format(dataType.getName()));
                break;
            default:
                throw new Error("Case required for " + notation);
            }
        }
    }

    /**
     * Shows the default value, not the initial value, as a notation-specific literal.
     */
    protected void appendDefaultValue(StringBuilder builder, Notation notation) {
        DataValue defaultValue = m_defaultValue;
        if (defaultValue != null) {
            builder.append(" = ").append(defaultValue.toLiteralString(notation));
        }
    }

    /**
     * The last argument tells the literal formatter whether the initial value is a different
     * object from the default value, so inherited or fallback values can be shown differently.
     */
    protected void appendHTMLInitialValue(StringBuilder builder, Notation notation) {
        DataValue initialValue = m_initialValue;
        if (initialValue != null) {
            initialValue.appendHTMLLiteralStringSuffix(builder,
                                                       notation,
                                                       m_conditional,
                                                       initialValue != m_defaultValue);
        }
    }

    // ---------------------------------------------------------------------------------------------
    // Post XML text construction methods
    // ---------------------------------------------------------------------------------------------

    public void parseAndResolveReferences() throws ParseException {
        // Resolves the data type, relationship references and subtype attribute names kept by
        // parseXMLAttributes and parseXMLContent, once the model's relationships and objects
        // exist. Both pending fields are cleared before use, so a second call does nothing until
        // the next parse.
        String attributesText = m_attributesText;
        // The text is cleared before resolving, so a ParseException part way leaves the remaining
        // references unset.
        int errorOffset = m_attributesErrorOffset;
        if (attributesText != null) {
            m_attributesText = null;

            // The manual data type must be resolved and set before the default value, because
            // setDefaultValue validates against it.
            String manualDataTypeText = parseXMLAttribute(attributesText, XML_MANUAL_DATA_TYPE_ATTRIBUTE, errorOffset);
            DataType manualDataType = null;
            if (manualDataTypeText != null &&
                manualDataTypeText.length() > 0) {
                manualDataType = ((InformationModel) ((OOAObject<?>) getParent()).getParent()).getDataTypeByName(OOAName.valueOf(manualDataTypeText));
                if (manualDataType == null) {
                    throw new ParseException("Manual data type reference not resolved: " + StringHelper.toJavaStringLiteral(manualDataTypeText),
                                             errorOffset);
                }
            }
            // An absent or empty reference sets no manual data type.
            setManualDataType(manualDataType);

            DataValue defaultValue = null;
            boolean literalValue = false;
            // Default values are encoded by the manual data type, so none can be read without one.
            // The newest name is tried first, then InitialValue, then LiteralValue; only a
            // LiteralValue forces the final flag below.
            if (manualDataType != null) {
                defaultValue = manualDataType.parseXMLDataValue(attributesText, XML_DEFAULT_VALUE_ATTRIBUTE, errorOffset);
                if (defaultValue == null) {
                    // Read in old InitialValue attribute for backwards compatibility.
                    defaultValue = manualDataType.parseXMLDataValue(attributesText, XML_INITIAL_VALUE_ATTRIBUTE, errorOffset);
                    if (defaultValue == null) {
                        // Old LiteralValue attribute becomes a final default value.
                        defaultValue = manualDataType.parseXMLDataValue(attributesText, "LiteralValue", errorOffset);
                        literalValue = defaultValue != null;
                    }
                }
            }
            // Passes through setDefaultValue's checks, so a value the type rejects aborts the load
            // with IllegalArgumentException.
            setDefaultValue(defaultValue);

            // Each older flag name is consulted only while the flag is still false, so any of the
            // three names, or a literal value, can make the default value final.
            setDefaultValueFinal(Boolean.parseBoolean(parseXMLAttribute(attributesText, XML_DEFAULT_VALUE_FINAL_ATTRIBUTE, errorOffset)));
            // Read in old FinalValue and Final attributes for backwards compatibility.
            if (!m_defaultValueFinal) {
                setDefaultValueFinal(Boolean.parseBoolean(parseXMLAttribute(attributesText, "FinalValue", errorOffset)));
                if (!m_defaultValueFinal) {
                    setDefaultValueFinal(Boolean.parseBoolean(parseXMLAttribute(attributesText, "Final", errorOffset)) || literalValue);
                }
            }

            // The reference text is converted to a relationship number and must resolve to a
            // mathematically dependent binary relationship, else loading fails.
            BinaryRelationship mathematicallyDependentRelationship = null;
            String mathematicallyDependentRelationshipText =
                parseXMLAttribute(attributesText, XML_MATHEMATICALLY_DEPENDENT_RELATIONSHIP_ATTRIBUTE, errorOffset);
            if (mathematicallyDependentRelationshipText != null &&
                mathematicallyDependentRelationshipText.length() > 0) {
                Relationship relationship = ((InformationModel) ((OOAObject<?>) getParent()).getParent()).
                                                      getRelationshipByNumber(Relationship.getRelationshipNumber(mathematicallyDependentRelationshipText));
                if (!(relationship instanceof BinaryRelationship) ||
                    !((BinaryRelationship) relationship).isMathematicallyDependent()) {
                    throw new ParseException("Mathematically dependent relationship reference not resolved: " + StringHelper.toJavaStringLiteral(mathematicallyDependentRelationshipText),
                                             errorOffset);
                }
                mathematicallyDependentRelationship = (BinaryRelationship) relationship;
            }
            setMathematicallyDependentRelationship(mathematicallyDependentRelationship);

            // Same lookup for the subtype-supertype relationship, which must be of that type.
            SubtypeSupertypeRelationship subtypeSupertypeRelationship = null;
            String subtypeSupertypeRelationshipText =
                parseXMLAttribute(attributesText, XML_SUBTYPE_SUPERTYPE_RELATIONSHIP_ATTRIBUTE, errorOffset);
            if (subtypeSupertypeRelationshipText != null &&
                subtypeSupertypeRelationshipText.length() > 0) {
                Relationship relationship = ((InformationModel) ((OOAObject<?>) getParent()).getParent()).
                                                     getRelationshipByNumber(Relationship.getRelationshipNumber(subtypeSupertypeRelationshipText));
                if (!(relationship instanceof SubtypeSupertypeRelationship)) {
                    throw new ParseException("Subtype-supertype relationship reference not resolved: " +
                                             StringHelper.toJavaStringLiteral(subtypeSupertypeRelationshipText),
                                             errorOffset);
                }
                subtypeSupertypeRelationship = (SubtypeSupertypeRelationship) relationship;
            }
            setSubtypeSupertypeRelationship(subtypeSupertypeRelationship);
        }

        // Subtype attributes are resolved after the relationships, since setSubtypeAttributes
        // triggers true attribute and mapping recalculation against the subtype-supertype
        // relationship.
        List<PolymorphicAttributeMapping> polymorphicAttributeMappings = m_polymorphicAttributeMappings;
        if (polymorphicAttributeMappings != null) {
            m_polymorphicAttributeMappings = null;

            // Resolves each pending name pair in file order; the first unknown object or attribute
            // aborts the load.
            Attribute[] subtypeAttributes = new Attribute[polymorphicAttributeMappings.size()];
            for (int i = 0; i < subtypeAttributes.length; i++) {
                PolymorphicAttributeMapping polymorphicAttributeMapping = polymorphicAttributeMappings.get(i);
                OOAName subtypeObjectName = polymorphicAttributeMapping.getSubtypeObject();
                OOAObject subtypeObject = ((InformationModel) ((OOAObject<?>) getParent()).getParent()).
                                                 getObjectByName(subtypeObjectName);
                if (subtypeObject == null) { // subtype object not found in information model
                    throw new ParseException("Subtype object not resolved: " + subtypeObjectName, errorOffset);
                }
                OOAName subtypeAttributeName = polymorphicAttributeMapping.getSubtypeAttribute();
                subtypeAttributes[i] = subtypeObject.getAttributeByName(subtypeAttributeName);
                if (subtypeAttributes[i] == null) { // subtype attribute not found in subtype object
                    throw new ParseException("Subtype attribute not resolved: " + subtypeAttributeName, errorOffset);
                }
            }
            // Turns a self-reference rejection into a ParseException at the attribute's offset.
            try {
                setSubtypeAttributes(subtypeAttributes); // implicitly sets true attributes
            } catch (IllegalArgumentException e) {
                throw new ParseException(e.getMessage(), errorOffset); // enforces subtype attribute != this
            }
        }
    }

    // ---------------------------------------------------------------------------------------------
    // Diagram label and property methods
    // ---------------------------------------------------------------------------------------------

    public String getDiagramLabel(Notation notation) {
        // Shlaer-Mellor shows name and bracketed suffix. Executable UML shows name, type and
        // default value. Executable UML2 adds the conditional marker between type and default.
        if (notation == null) {
            throw new NullPointerException("Notation required");
        }

        StringBuilder builder = new StringBuilder();
        switch (notation) {
        case SHLAER_MELLOR:
            appendName(builder, notation);
            appendAttributeSuffix(builder, notation);
            break;
        case EXECUTABLE_UML:
            appendName(builder, notation);
            appendDataTypeSuffix(builder, notation);
            appendDefaultValue(builder, notation);
            break;
        case EXECUTABLE_UML2:
            appendName(builder, notation);
            appendDataTypeSuffix(builder, notation);
            appendConditionalSuffix(builder, notation);
            appendDefaultValue(builder, notation);
            break;
        default:
            throw new Error("Case required for " + notation);
        }

        return builder.toString();
    }

    /**
     * Only the bracketed attribute suffix, possibly empty.
     */
    public String getDiagramPropertyString(Notation notation) {
        if (notation == null) {
            throw new NullPointerException("Notation required");
        }

        StringBuilder builder = new StringBuilder();
        appendAttributeSuffix(builder, notation);

        return builder.toString();
    }

    /**
     * Qualified-name label used when this attribute is listed as another attribute's true
     * attribute; the part order varies by notation like setBrowserLabel.
     */
    public String getBrowserLabelForTrueAttribute() {
        StringBuilder builder = new StringBuilder();
        builder.append("<html>");
        Notation notation = getNotation();
        switch (notation) {
        case SHLAER_MELLOR:
            appendHTMLQualifiedName(builder, HTMLConstants.ReferenceStyle.REFERENCE);
            appendHTMLAttributeSuffix(builder, notation);
            DataType.appendHTMLDataTypeSuffix(builder, notation, m_manualDataType, m_dataType, m_dataTypeAcceptable);
            appendHTMLConditionalSuffix(builder, notation);
            appendHTMLInitialValue(builder, notation);
            break;
        case EXECUTABLE_UML:
            // Mathematically dependent attributes get a leading solidus in the Executable UML
            // notations.
            if (m_attributeSubtype.isMathematicallyDependentAttribute()) {
                builder.append("&#47;").append(' '); // preceding solidus for derived attribute
            }
            appendHTMLQualifiedName(builder, HTMLConstants.ReferenceStyle.REFERENCE);
            appendHTMLConditionalSuffix(builder, notation);
            DataType.appendHTMLDataTypeSuffix(builder, notation, m_manualDataType, m_dataType, m_dataTypeAcceptable);
            appendHTMLInitialValue(builder, notation);
            appendHTMLAttributeSuffix(builder, notation);
            break;
        case EXECUTABLE_UML2:
            if (m_attributeSubtype.isMathematicallyDependentAttribute()) {
                builder.append("&#47;").append(' '); // preceding solidus for derived attribute
            }
            appendHTMLQualifiedName(builder, HTMLConstants.ReferenceStyle.REFERENCE);
            DataType.appendHTMLDataTypeSuffix(builder, notation, m_manualDataType, m_dataType, m_dataTypeAcceptable);
            appendHTMLConditionalSuffix(builder, notation);
            appendHTMLInitialValue(builder, notation);
            appendHTMLAttributeSuffix(builder, notation);
            break;
        default:
            throw new Error("Case required for " + notation);
        }
        builder.append("</html>");

        return builder.toString();
    }

    /**
     * Chooses the dictionary entry from the subtype and whether the attribute is in the preferred
     * identifier. Mathematically dependent attributes also split on whether a relationship is
     * chosen.
     */
    @Override
    public void setDictionaryEntry() {
        OOADictionaryEntry dictionaryEntry;
        switch (m_attributeSubtype) {
        case SIMPLE_ATTRIBUTE:
            dictionaryEntry = !m_preferredIdentifying ? OOADictionary.SIMPLE_ATTRIBUTE
                                                      : OOADictionary.PREFERRED_IDENTIFYING_SIMPLE_ATTRIBUTE;
            break;
        case ARBITRARY_ID_ATTRIBUTE:
            dictionaryEntry = !m_preferredIdentifying ? OOADictionary.ARBITRARY_ID_ATTRIBUTE
                                                      : OOADictionary.PREFERRED_IDENTIFYING_ARBITRARY_ID_ATTRIBUTE;
            break;
        case MATHEMATICALLY_DEPENDENT_ATTRIBUTE:
            if (m_mathematicallyDependentRelationship == null) {
                dictionaryEntry = !m_preferredIdentifying ? OOADictionary.MATHEMATICALLY_DEPENDENT_SIMPLE_ATTRIBUTE
                                                          : OOADictionary.PREFERRED_IDENTIFYING_MATHEMATICALLY_DEPENDENT_SIMPLE_ATTRIBUTE;
            } else {
                dictionaryEntry = !m_preferredIdentifying ? OOADictionary.MATHEMATICALLY_DEPENDENT_REFERENTIAL_ATTRIBUTE
                                                          : OOADictionary.PREFERRED_IDENTIFYING_MATHEMATICALLY_DEPENDENT_REFERENTIAL_ATTRIBUTE;
            }
            break;
        case REFERENTIAL_TRUE_ATTRIBUTE:
            dictionaryEntry = !m_preferredIdentifying ? OOADictionary.REFERENTIAL_TRUE_ATTRIBUTE
                                                      : OOADictionary.PREFERRED_IDENTIFYING_REFERENTIAL_TRUE_ATTRIBUTE;
            break;
        case REFERENTIAL_POLYMORPHIC_ATTRIBUTE:
            dictionaryEntry = !m_preferredIdentifying ? OOADictionary.REFERENTIAL_POLYMORPHIC_ATTRIBUTE
                                                      : OOADictionary.PREFERRED_IDENTIFYING_REFERENTIAL_POLYMORPHIC_ATTRIBUTE;
            break;
        case SIMPLE_POLYMORPHIC_ATTRIBUTE:
            dictionaryEntry = !m_preferredIdentifying ? OOADictionary.SIMPLE_POLYMORPHIC_ATTRIBUTE
                                                      : OOADictionary.PREFERRED_IDENTIFYING_SIMPLE_POLYMORPHIC_ATTRIBUTE;
            break;
        default:
            throw new Error("Case required for " + m_attributeSubtype);
        }
        setDictionaryEntry(dictionaryEntry);
    }

    /**
     * Delegates to the parent object, whose notation drives every label.
     */
    @Override
    public NotationOwner getNotationOwner() {
        return ((OOAObject<?>) getParent()).getNotationOwner();
    }

    /**
     * Qualified by the parent object's name.
     */
    @Override
    public QualifiedName getQualifiedName() {
        return new QualifiedName(getName(), new Name[] { ((OOAObject) getParent()).getName() });
    }

    /**
     * Registers both text elements as persistent children after the inherited ones.
     */
    @Override
    protected void addChildren(List<ModelElement> persistentChildren) {
        super.addChildren(persistentChildren);
        addChild(persistentChildren, m_description);
        addChild(persistentChildren, m_valueDomain);
    }

    /**
     * The description is the text element offered by default.
     */
    @Override
    public TextElement getPreferredTextElement() {
        return m_description;
    }

    /**
     * For referential attributes the name is coloured by base attribute status. The
     * notation-ordered parts follow, then a trailing green note for any status other than fully
     * resolved. Base attributes show the plain name.
     */
    @Override
    public void setBrowserLabel() {
        StringBuilder builder = new StringBuilder();
        builder.append("<html>");

        String name = HTMLHelper.toHTMLPlainText(getName().getOriginalText());
        AttributeSubtype attributeSubtype = m_attributeSubtype;
        BaseAttributeStatus baseAttributeStatus = m_baseAttributeStatus;

        // Unresolved and partially resolved use one colour; incompatible, multiple base attributes
        // and only circular references use red.
        if (attributeSubtype.isReferentialAttribute()) {
            switch (baseAttributeStatus) {
            case UNRESOLVED:
            case PARTIALLY_RESOLVED:
                builder.append("<font color=\"#FF8000\">").
                        append(name).
                        append("</font>");
                break;
            case FULLY_RESOLVED:
                builder.append(name);
                break;
            case INCOMPATIBLE:
            case MULTIPLE_BASE_ATTRIBUTES:
            case ONLY_CIRCULAR_REFERENCES:
                builder.append("<font color=\"red\">").
                        append(name).
                        append("</font>");
                break;
            default:
                throw new Error("Case required for " + baseAttributeStatus);
            }
        } else { // base attribute
            builder.append(name);
        }

        // Same parts as getBrowserLabelForTrueAttribute with the base attribute reference added,
        // ordered per notation.
        Notation notation = getNotation();
        switch (notation) {
        case SHLAER_MELLOR:
            appendHTMLAttributeSuffix(builder, notation);
            appendHTMLBaseAttributeReference(builder);
            DataType.appendHTMLDataTypeSuffix(builder, notation, m_manualDataType, m_dataType, m_dataTypeAcceptable);
            appendHTMLConditionalSuffix(builder, notation);
            appendHTMLInitialValue(builder, notation);
            break;
        case EXECUTABLE_UML:
            appendHTMLConditionalSuffix(builder, notation);
            appendHTMLBaseAttributeReference(builder);
            DataType.appendHTMLDataTypeSuffix(builder, notation, m_manualDataType, m_dataType, m_dataTypeAcceptable);
            appendHTMLInitialValue(builder, notation);
            appendHTMLAttributeSuffix(builder, notation);
            break;
        case EXECUTABLE_UML2:
            appendHTMLBaseAttributeReference(builder);
            DataType.appendHTMLDataTypeSuffix(builder, notation, m_manualDataType, m_dataType, m_dataTypeAcceptable);
            appendHTMLConditionalSuffix(builder, notation);
            appendHTMLInitialValue(builder, notation);
            appendHTMLAttributeSuffix(builder, notation);
            break;
        default:
            throw new Error("Case required for " + notation);
        }

        // The trailing note repeats the status as text.
        if (attributeSubtype.isReferentialAttribute()) {
            switch (baseAttributeStatus) {
            case UNRESOLVED:
                builder.append("<font color=\"green\">").
                        append(" // Unresolved").
                        append("</font>");
                break;
            case PARTIALLY_RESOLVED:
                builder.append("<font color=\"green\">").
                        append(" // Partially Resolved").
                        append("</font>");
                break;
            case FULLY_RESOLVED:
                break;
            case INCOMPATIBLE:
                builder.append("<font color=\"green\">").
                        append(" // Incompatible").
                        append("</font>");
                break;
            case MULTIPLE_BASE_ATTRIBUTES:
                builder.append("<font color=\"green\">").
                        append(" // Multiple base attributes").
                        append("</font>");
                break;
            case ONLY_CIRCULAR_REFERENCES:
                builder.append("<font color=\"green\">").
                        append(" // Only circular references").
                        append("</font>");
                break;
            default:
                throw new Error("Case required for " + baseAttributeStatus);
            }
        }

        // Stores the label, which in turn may fire a change for views.
        builder.append("</html>");
        setBrowserLabel(builder.toString());
    }

    // ---------------------------------------------------------------------------------------------
    // XMLElement methods
    // ---------------------------------------------------------------------------------------------

    @Override
    public String getXMLElementName() {
        // While an old subtype marker is set the element keeps its old name, so a file read in can
        // be written back in its original form.
        OldAttributeSubtype oldAttributeSubtype = m_oldAttributeSubtype;
        if (oldAttributeSubtype != null) {
            switch (oldAttributeSubtype) {
            case REFERENTIAL_ATTRIBUTE:
                return "ReferentialAttribute";
            case POLYMORPHIC_ATTRIBUTE:
                return "PolymorphicAttribute";
            default:
                throw new Error("Case required for " + oldAttributeSubtype);
            }
        }

        switch (m_attributeSubtype) {
        case SIMPLE_ATTRIBUTE:
            return XML_SIMPLE_ATTRIBUTE_ELEMENT;
        case ARBITRARY_ID_ATTRIBUTE:
            return XML_ARBITRARY_ID_ATTRIBUTE_ELEMENT;
        case MATHEMATICALLY_DEPENDENT_ATTRIBUTE:
            return XML_MATHEMATICALLY_DEPENDENT_ATTRIBUTE_ELEMENT;
        case REFERENTIAL_TRUE_ATTRIBUTE:
            return XML_REFERENTIAL_TRUE_ATTRIBUTE_ELEMENT;
        case REFERENTIAL_POLYMORPHIC_ATTRIBUTE:
            return XML_REFERENTIAL_POLYMORPHIC_ATTRIBUTE_ELEMENT;
        case SIMPLE_POLYMORPHIC_ATTRIBUTE:
            return XML_SIMPLE_POLYMORPHIC_ATTRIBUTE_ELEMENT;
        default:
            throw new Error("Case required for " + m_attributeSubtype);
        }
    }

    /**
     * Clears references that are no longer valid. A final flag with no default value is then
     * reset, after the default value may itself have been dropped.
     */
    @Override
    public void validate() throws ModelElement.ValidationException {
        super.validate();
        validateMathematicallyDependentRelationship();
        validateSubtypeSupertypeRelationship();
        validateManualDataType();
        validateDefaultValue();
        if (m_defaultValueFinal &&
            m_defaultValue == null) {
            setDefaultValueFinal(false);
        }
    }

    /**
     * The first flag writes user-set values even when at their defaults. The second adds derived
     * values such as data type, acceptability, conditionality, initial value, suffixes, base
     * attribute and mapping flags.
     */
    @Override
    public void appendXMLAttributes(StringBuilder buffer, boolean ignoreDefaultAttributes, boolean ignoreDelta) {
        super.appendXMLAttributes(buffer, ignoreDefaultAttributes, ignoreDelta);

        DataType manualDataType = m_manualDataType;
        // An unset manual type is written as an empty reference when defaults are included.
        if (ignoreDefaultAttributes || manualDataType != null) {
            appendXMLAttribute(buffer,
                               XML_MANUAL_DATA_TYPE_ATTRIBUTE,
                               manualDataType != null ? manualDataType.getDataTypeReference() : "");
        }

        DataType dataType = m_dataType;
        if (ignoreDelta) {
            appendXMLAttribute(buffer,
                               XML_DATA_TYPE_ATTRIBUTE,
                               dataType != null ? dataType.getDataTypeReference() : "");
        }

        if (ignoreDelta) {
            appendXMLAttribute(buffer, XML_DATA_TYPE_ACCEPTABLE_ATTRIBUTE, m_dataTypeAcceptable);
        }

        // Only the new name is written; the obsolete ManualConditional name is read back by
        // parseXMLAttributes.
        if (ignoreDefaultAttributes || m_manuallyConditional) {
            appendXMLAttribute(buffer, XML_MANUALLY_CONDITIONAL_ATTRIBUTE, m_manuallyConditional);
        }
        // Navigation conditionality is written only for kinds where navigation can make it true.
        if (ignoreDelta && m_attributeSubtype.isNavigationInvolved()) {
            appendXMLAttribute(buffer, XML_NAVIGATION_CONDITIONAL_ATTRIBUTE, m_navigationConditional);
        }
        if (ignoreDelta) {
            appendXMLAttribute(buffer, XML_CONDITIONAL_ATTRIBUTE, m_conditional);
        }
        // The default value is encoded by the manual data type, which parseAndResolveReferences
        // also uses to read it back.
        if (manualDataType == null) {
            // No default value without manual data type.
        } else {
            DataValue defaultValue = m_defaultValue;
            if (defaultValue != null) {
                manualDataType.appendXMLDataValue(buffer, XML_DEFAULT_VALUE_ATTRIBUTE, defaultValue);
            }
        }
        if (ignoreDefaultAttributes || m_defaultValueFinal) {
            appendXMLAttribute(buffer, XML_DEFAULT_VALUE_FINAL_ATTRIBUTE, m_defaultValueFinal);
        }
        DataValue initialValue = m_initialValue;
        // The initial value is encoded with the derived data type, which may differ from the
        // manual one.
        if (ignoreDelta && dataType != null && initialValue != null) {
            dataType.appendXMLDataValue(buffer, XML_INITIAL_VALUE_ATTRIBUTE, initialValue);
        }
        if (ignoreDelta && initialValue != null) {
            appendXMLAttribute(buffer, XML_INITIAL_VALUE_FINAL_ATTRIBUTE, m_initialValueFinal);
        }

        if (ignoreDelta) {
            appendXMLAttribute(buffer, XML_IDENTIFYING_SUFFIX_ATTRIBUTE, m_identifyingSuffix);
        }

        AttributeSubtype attributeSubtype = m_attributeSubtype;
        // Naming, mathematically dependent relationship and its compatibility are written only for
        // base kinds.
        if (attributeSubtype.isBaseAttribute()) {
            if (ignoreDefaultAttributes || m_naming) {
                appendXMLAttribute(buffer, XML_NAMING_ATTRIBUTE, m_naming);
            }
            if (attributeSubtype.isMathematicallyDependentAttribute()) {
                BinaryRelationship mathematicallyDependentRelationship = m_mathematicallyDependentRelationship;
                if (ignoreDefaultAttributes || mathematicallyDependentRelationship != null) {
                    appendXMLAttribute(buffer,
                                       XML_MATHEMATICALLY_DEPENDENT_RELATIONSHIP_ATTRIBUTE,
                                       Relationship.getRelationshipReference(mathematicallyDependentRelationship));
                }
                if (ignoreDelta) {
                    appendXMLAttribute(buffer,
                                       XML_MATHEMATICALLY_DEPENDENT_RELATIONSHIP_COMPATIBLE_ATTRIBUTE,
                                       m_mathematicallyDependentRelationshipCompatible);
                }
            }
        }

        // Referential kinds add the base attribute as object.attribute, its status in compact form
        // and the referential suffix, all derived.
        if (attributeSubtype.isReferentialAttribute()) {
            if (ignoreDelta) {
                Attribute baseAttribute = m_baseAttribute;
                appendXMLAttribute(buffer,
                                   XML_BASE_ATTRIBUTE_ATTRIBUTE,
                                   baseAttribute != null ? baseAttribute.getOldQualifiedName() : "");
            }
            if (ignoreDelta) {
                appendXMLAttribute(buffer, XML_BASE_ATTRIBUTE_STATUS_ATTRIBUTE, m_baseAttributeStatus.toNoSpacesString());
            }
            if (ignoreDelta) {
                appendXMLAttribute(buffer, XML_REFERENTIAL_SUFFIX_ATTRIBUTE, m_referentialSuffix);
            }
        }

        // Polymorphic kinds write the relationship reference; null is written as a reference of
        // null when defaults are included.
        if (attributeSubtype.isPolymorphicAttribute()) {
            SubtypeSupertypeRelationship subtypeSupertypeRelationship = m_subtypeSupertypeRelationship;
            if (ignoreDefaultAttributes || subtypeSupertypeRelationship != null) {
                appendXMLAttribute(buffer,
                                   XML_SUBTYPE_SUPERTYPE_RELATIONSHIP_ATTRIBUTE,
                                   Relationship.getRelationshipReference(subtypeSupertypeRelationship));
            }
            if (ignoreDelta) {
                appendXMLAttribute(buffer, XML_MAPPING_COMPLETE_ATTRIBUTE, m_mappingComplete);
            }
            if (ignoreDelta) {
                appendXMLAttribute(buffer, XML_MAPPING_COMPATIBLE_ATTRIBUTE, m_mappingCompatible);
            }
        }
    }

    /**
     * The description is always eligible, the value domain only for base kinds, and polymorphic
     * kinds also get one mapping element per mapped subtype.
     */
    @Override
    public void appendXMLContent(StringBuilder buffer, boolean ignoreDefaultAttributes, boolean ignoreDelta, int recurseCount, int indentSpaces) {
        super.appendXMLContent(buffer, ignoreDefaultAttributes, ignoreDelta, recurseCount, indentSpaces);

        // Text elements at their defaults are skipped unless defaults are included.
        if (ignoreDefaultAttributes || !m_description.isDefaultValues()) {
            m_description.appendXMLElement(buffer, ignoreDefaultAttributes, ignoreDelta, recurseCount, indentSpaces);
        }

        AttributeSubtype attributeSubtype = m_attributeSubtype;
        if (attributeSubtype.isBaseAttribute()) {
            if (ignoreDefaultAttributes || !m_valueDomain.isDefaultValues()) {
                m_valueDomain.appendXMLElement(buffer, ignoreDefaultAttributes, ignoreDelta, recurseCount, indentSpaces);
            }
        }

        // Mappings follow the relationship's subtype object order, skip unmapped subtypes, and are
        // written from fresh mapping objects built for output.
        if (attributeSubtype.isPolymorphicAttribute()) {
            SubtypeSupertypeRelationship subtypeSupertypeRelationship = m_subtypeSupertypeRelationship;
            if (subtypeSupertypeRelationship != null) {
                for (OOAObject subtypeObject : subtypeSupertypeRelationship.getSubtypeObjects()) {
                    Attribute subtypeAttribute = getSubtypeAttribute(subtypeObject);
                    if (subtypeAttribute != null) {
                        new PolymorphicAttributeMapping<>(this,
                                                          subtypeObject.getName(),
                                                          subtypeAttribute.getName()).
                                appendXMLElement(buffer, ignoreDefaultAttributes, ignoreDelta, recurseCount, indentSpaces);
                    }
                }
            }
        }
    }

    /**
     * Only naming and manual conditionality are applied now; the rest waits in the stored text for
     * parseAndResolveReferences.
     */
    @Override
    public void parseXMLAttributes(String attributesText,
                                   int errorOffset) throws ParseException {
        super.parseXMLAttributes(attributesText, errorOffset);

        // Clears any old subtype marker so the element name written later follows the current
        // subtype.
        m_oldAttributeSubtype = null;

        setNaming(Boolean.parseBoolean(parseXMLAttribute(attributesText, XML_NAMING_ATTRIBUTE, errorOffset)));

        // Data type and relationship references are resolved later by parseAndResolveReferences().
        m_attributesText = attributesText;
        m_attributesErrorOffset = errorOffset;

        // Falls back to the obsolete ManualConditional name while the flag is still false.
        setManuallyConditional(Boolean.parseBoolean(parseXMLAttribute(attributesText, XML_MANUALLY_CONDITIONAL_ATTRIBUTE, errorOffset)));
        // Read in obsolete ManualConditional attribute for backwards compatibility.
        if (!m_manuallyConditional) {
            setManuallyConditional(Boolean.parseBoolean(parseXMLAttribute(attributesText, "ManualConditional", errorOffset)));
        }
    }

    /**
     * Reads, in order, optional mappings, optional description, optional value domain, optional
     * legacy constraints and optional further mappings. Missing text elements reset to defaults.
     */
    @Override
    public void parseXMLContent(String[] tokens, ParsePosition position) throws ParseException {
        super.parseXMLContent(tokens, position);

        // Tracks the token index mirrored from position after each parsed element.
        int i = position.getIndex();

        // Drops mappings left from an earlier parse of this element.
        if (m_polymorphicAttributeMappings != null) {
            m_polymorphicAttributeMappings.clear();
        }

        // Polymorphic attribute mappings may precede the description.
        if (m_attributeSubtype.isPolymorphicAttribute()) {
            // A fresh mapping object is created after each one parsed, since each parsed object is
            // stored in the pending list.
            PolymorphicAttributeMapping polymorphicAttributeMapping = new PolymorphicAttributeMapping<>(this);
            while (i < tokens.length && polymorphicAttributeMapping.isXMLElement(tokens[i])) {
                // Subtype object and subtype attribute are resolved after model has been loaded.
                polymorphicAttributeMapping.parseXMLElement(tokens, position);
                if (m_polymorphicAttributeMappings == null) {
                    m_polymorphicAttributeMappings = new ArrayList<PolymorphicAttributeMapping>();
                }
                m_polymorphicAttributeMappings.add(polymorphicAttributeMapping);
                i = position.getIndex();
                polymorphicAttributeMapping = new PolymorphicAttributeMapping<>(this);
            }
        }

        if (i < tokens.length && m_description.isXMLElement(tokens[i])) {
            m_description.parseXMLElement(tokens, position);
            i = position.getIndex();
        } else {
            // A missing description is reset to defaults rather than keeping earlier text.
            m_description.setDefaultValues();
        }

        if (i < tokens.length && m_valueDomain.isXMLElement(tokens[i])) {
            m_valueDomain.parseXMLElement(tokens, position);
            i = position.getIndex();
        } else {
            m_valueDomain.setDefaultValues();
        }

        // Old constraints text is merged into the description.
        TextElement constraints =
                new TextElement<F, Attribute<F>>(this) {
                    @Override
                    public String getXMLElementName() {
                        return "Constraints";
                    }

                    @Override
                    public String getElementTypeName() {
                        return "Constraints";
                    }
                };
        // Legacy constraints text is appended to the description under a separator, and only when
        // both texts are plain format; otherwise it is dropped with a warning.
        if (i < tokens.length && constraints.isXMLElement(tokens[i])) {
            constraints.parseXMLElement(tokens, position);

            if (constraints.getText().length() > 0) {
                if (!constraints.getTextFormat().isPlain() ||
                    !m_description.getTextFormat().isPlain()) {
                    LOGGER.warning("Constraints text ignored for: " + getFullyQualifiedName());
                } else {
                    m_description.setText(m_description.getText() +
                                          "\n---- Constraints ----\n" +
                                          constraints.getText());
                    LOGGER.info("Constraints text added to description for: " + getFullyQualifiedName());
                }
            }

            i = position.getIndex();
        }

        // Polymorphic attribute mappings may also follow the text elements.
        if (m_attributeSubtype.isPolymorphicAttribute()) {
            // Mappings may also appear after the text elements and are added to the same pending
            // list.
            PolymorphicAttributeMapping polymorphicAttributeMapping = new PolymorphicAttributeMapping<>(this);
            while (i < tokens.length && polymorphicAttributeMapping.isXMLElement(tokens[i])) {
                // Subtype object and subtype attribute are resolved after model has been loaded.
                polymorphicAttributeMapping.parseXMLElement(tokens, position);
                if (m_polymorphicAttributeMappings == null) {
                    m_polymorphicAttributeMappings = new ArrayList<PolymorphicAttributeMapping>();
                }
                m_polymorphicAttributeMappings.add(polymorphicAttributeMapping);
                i = position.getIndex();
                polymorphicAttributeMapping = new PolymorphicAttributeMapping<>(this);
            }
        }
    }

    // ---------------------------------------------------------------------------------------------
    // Ordered element methods.
    // ---------------------------------------------------------------------------------------------

    @Override
    public final int getOrder() {
        // Position within the parent object's attribute list.
        return m_order;
    }

    @Override
    public void setOrder(int order) {
        // Negative orders are rejected; no upper bound is checked here.
        if (order < 0) {
            throw new IllegalArgumentException("Order must not be negative: " + order);
        }
        int oldOrder = m_order;
        m_order = order;

        firePropertyChange("order", oldOrder, order);
    }

    /**
     * The attribute count of the parent, which is one past the last zero-based position.
     */
    @Override
    public int getLastOrderInParent() {
        return ((OOAObject) getParent()).getAttributeCount();
    }

    /**
     * The parent object performs the move so sibling orders stay consistent.
     */
    @Override
    public void setOrderInParent(int order) {
        ((OOAObject) getParent()).moveAttribute(this, order);
    }

    @Override
    public void setOrderInParent(OrderedElement afterElement) {
        // Moves to the given element's order only when it is an attribute of the same object;
        // other elements are ignored.
        if (afterElement instanceof Attribute &&
            afterElement.getParent() == getParent()) {
            setOrderInParent(afterElement.getOrder());
        }
    }
}
