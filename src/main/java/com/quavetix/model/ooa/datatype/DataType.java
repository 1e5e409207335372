package com.quavetix.model.ooa.datatype;

import com.quavetix.model.ModelElement;
import com.quavetix.model.NamedElement;
import com.quavetix.model.OrderedElement;
import com.quavetix.model.TextElement;
import com.quavetix.model.ooa.DataTypeID;
import com.quavetix.model.ooa.NameDictionary;
import com.quavetix.model.ooa.Notation;
import com.quavetix.model.ooa.OOADictionaryEntry;
import com.quavetix.model.ooa.OOAFactory;
import com.quavetix.model.ooa.OOAName;
import com.quavetix.model.ooa.informationmodel.Attribute;
import com.quavetix.model.ooa.informationmodel.BinaryRelationship;
import com.quavetix.model.ooa.informationmodel.InformationModel;
import com.quavetix.model.ooa.informationmodel.OOAObject;
import com.quavetix.model.ooa.informationmodel.Relationship;
import com.quavetix.model.ooa.operation.BinaryOperator;
import com.quavetix.model.ooa.operation.DotOperator;
import com.quavetix.model.ooa.operation.Operation;
import com.quavetix.model.ooa.operation.OperationOwner;
import com.quavetix.model.ooa.operation.Parameter;
import com.quavetix.model.ooa.operation.UnaryOperator;
import com.quavetix.model.ooa.recursivedesign.Bridge;
import com.quavetix.model.ooa.recursivedesign.Project;
import com.quavetix.model.ooa.statemodel.EventDataItem;
import com.quavetix.model.ooa.statemodel.EventDestination;
import com.quavetix.name.QualifiedName;
import com.quavetix.swing.ActionTimer;
import com.quavetix.util.HTMLConstants;
import com.quavetix.util.HTMLHelper;
import com.quavetix.util.StringHelper;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.List;
import java.util.logging.Logger;

public abstract class DataType<F extends OOAFactory, P extends InformationModel<F>>
        extends OperationOwner<F, P>
        implements OrderedElement<F, P>, NamedElement {

    private static final Logger LOGGER = Logger.getLogger(DataType.class.getName());

    /**
     * The name of bound property <code>DataTypeID</code>.
     *
     * @see #getDataTypeID
     * @see #setDataTypeID()
     */
    public static final String DATA_TYPE_ID_PROPERTY = "dataTypeID";
    /**
     * The name of bound property <code>Predefined</code>.
     *
     * @see #isPredefined
     * @see #setPredefined(boolean)
     */
    public static final String PREDEFINED_PROPERTY = "predefined";
    /**
     * The name of derived property <code>ReferenceCount</code>.
     *
     * @see #getReferenceCount
     * @see #setReferenceCount(int)
     */
    public static final String REFERENCE_COUNT_PROPERTY = "referenceCount";
    /**
     * The name of bound property <code>DefaultValue</code>.
     *
     * @see #getDefaultValue
     * @see #setDefaultValue(com.quavetix.model.ooa.datatype.DataValue)
     */
    public static final String DEFAULT_VALUE_PROPERTY = "defaultValue";
    /**
     * The name of dummy bound property <code>CheckValid</code>.
     *
     * @see #checkValid
     */
    public static final String CHECK_VALID_PROPERTY = "checkValid";
    /**
     * The name of dummy bound property <code>FormatLiteral</code>.
     *
     * @see #formatLiteral
     */
    public static final String FORMAT_LITERAL_PROPERTY = "formatLiteral";
    /**
     * The XML attribute for the derived data type ID.
     */
    public static final String XML_DATA_TYPE_ID_ATTRIBUTE = "DataTypeID";
    /**
     * The XML attribute for attribute <code>Predefined</code>.
     *
     * @see #isPredefined
     * @see #setPredefined(boolean)
     */
    public static final String XML_PREDEFINED_ATTRIBUTE = "Predefined";
    /**
     * The XML attribute for attribute <code>ReferenceCount</code>.
     *
     * @see #getReferenceCount
     * @see #setReferenceCount(int)
     */
    public static final String XML_REFERENCE_COUNT_ATTRIBUTE = "ReferenceCount";
    /**
     * The XML attribute for attribute <code>DefaultValue</code>.
     *
     * @see #getDefaultValue
     * @see #setDefaultValue(com.quavetix.model.ooa.datatype.DataValue)
     */
    public static final String XML_DEFAULT_VALUE_ATTRIBUTE = "DefaultValue";
    /**
     * The XML element name for child <code>Description</code>.
     *
     * @see #getDescription
     */
    public static final String XML_DESCRIPTION_ELEMENT = "Description";

    /**
     * Recounts the data type references of an information model after a delay
     * whenever an element that may reference a data type changes.
     */
    public static class SetReferenceCountsAction extends ActionTimer implements PropertyChangeListener {
        /**
         * The information model whose data types are counted.
         */
        private InformationModel m_informationModel;

        /**
         * Constructs the action and starts listening to the information model.
         *
         * @param informationModel the information model
         * @throws NullPointerException if the information model is <code>null</code>
         */
        public SetReferenceCountsAction(InformationModel informationModel) {
            // Passes 3000 to ActionTimer as its delay. The event handlers below only call
            // requestDelayedAction, and the counting itself is done in doAction.
            super(3000);
            if (informationModel == null) {
                throw new NullPointerException("Information model required");
            }
            m_informationModel = informationModel;
            // start runs before checkDeleted. The live branch of checkDeleted registers the
            // listeners and asks for a first count covering elements that already exist.
            start();
            checkDeleted();
        }

        /**
         * Adds or removes the listeners depending on whether the information model is deleted.
         */
        protected void checkDeleted() {
            if (m_informationModel.isDeleted()) {
                Project parentProject = m_informationModel.getParentProject();
                parentProject.removePropertyChangeListener(this);
                for (Bridge bridge : parentProject.getBridges()) {
                    removePropertyChangeListener(bridge.getBridgeMappings());
                }
                // Only external types are observed among user-defined types, because only their
                // literal type feeds the count.
                for (DataType userDefinedType : m_informationModel.getUserDefinedTypes()) {
                    if (userDefinedType instanceof ExternalType) {
                        userDefinedType.removePropertyChangeListener(this);
                    }
                }
                for (OOAObject object : m_informationModel.getObjects()) {
                    removePropertyChangeListener(object);
                }
                for (Relationship relationship : m_informationModel.getRelationships()) {
                    // Only binary relationships are observed; other relationships are skipped on
                    // both attach and detach.
                    if (relationship instanceof BinaryRelationship) {
                        removePropertyChangeListener(relationship);
                    }
                }
                for (EventDestination eventDestination : m_informationModel.getEventDestinations()) {
                    removePropertyChangeListener(eventDestination);
                }
                for (Operation operation : m_informationModel.getOperations()) {
                    removePropertyChangeListener(operation);
                }

            } else {
                Project parentProject = m_informationModel.getParentProject();
                parentProject.addPropertyChangeListener(this);
                for (Bridge bridge : parentProject.getBridges()) {
                    addPropertyChangeListener(bridge.getBridgeMappings());
                }
                // Only external types are observed, matching the count, which reads only their
                // literal type.
                for (DataType userDefinedType : m_informationModel.getUserDefinedTypes()) {
                    if (userDefinedType instanceof ExternalType) {
                        userDefinedType.addPropertyChangeListener(this);
                    }
                }
                for (OOAObject object : m_informationModel.getObjects()) {
                    addPropertyChangeListener(object);
                }
                for (Relationship relationship : m_informationModel.getRelationships()) {
                    if (relationship instanceof BinaryRelationship) {
                        addPropertyChangeListener(relationship);
                    }
                }
                for (EventDestination eventDestination : m_informationModel.getEventDestinations()) {
                    addPropertyChangeListener(eventDestination);
                }
                for (Operation operation : m_informationModel.getOperations()) {
                    addPropertyChangeListener(operation);
                }

                // Requests a count for the elements just registered, since no change event will
                // announce them.
                requestDelayedAction();
            }
        }

        protected void removePropertyChangeListener(OOAObject object) {
            // The cast picks the OperationOwner overload. Without it Java resolves the call to
            // this same method, which would recurse without end. Attributes are handled here
            // because the OperationOwner overload does not reach them.
            removePropertyChangeListener((OperationOwner) object);
            for (Attribute attribute : object.getAttributes()) {
                attribute.removePropertyChangeListener(this);
            }
        }

        protected void removePropertyChangeListener(EventDestination eventDestination) {
            // The cast selects the OperationOwner overload rather than this method. Event data
            // items are detached here because that overload does not reach them.
            removePropertyChangeListener((OperationOwner) eventDestination);
            for (EventDataItem eventDataItem : eventDestination.getEventDataItems()) {
                eventDataItem.removePropertyChangeListener(this);
            }
        }

        protected void removePropertyChangeListener(OperationOwner operationOwner) {
            operationOwner.removePropertyChangeListener(this);
            for (Operation operation : operationOwner.getOperations()) {
                removePropertyChangeListener(operation);
            }
        }

        protected void removePropertyChangeListener(Operation operation) {
            operation.removePropertyChangeListener(this);
            for (Parameter parameter : operation.getParameters()) {
                parameter.removePropertyChangeListener(this);
            }
        }

        protected void addPropertyChangeListener(OOAObject object) {
            // The cast selects the OperationOwner overload; without it this method would call
            // itself forever. Attributes are attached here because that overload does not reach
            // them.
            addPropertyChangeListener((OperationOwner) object);
            for (Attribute attribute : object.getAttributes()) {
                attribute.addPropertyChangeListener(this);
            }
        }

        protected void addPropertyChangeListener(EventDestination eventDestination) {
            // The cast selects the OperationOwner overload rather than this method. Event data
            // items are attached here because that overload does not reach them.
            addPropertyChangeListener((OperationOwner) eventDestination);
            for (EventDataItem eventDataItem : eventDestination.getEventDataItems()) {
                eventDataItem.addPropertyChangeListener(this);
            }
        }

        protected void addPropertyChangeListener(OperationOwner operationOwner) {
            operationOwner.addPropertyChangeListener(this);
            for (Operation operation : operationOwner.getOperations()) {
                addPropertyChangeListener(operation);
            }
        }

        protected void addPropertyChangeListener(Operation operation) {
            operation.addPropertyChangeListener(this);
            for (Parameter parameter : operation.getParameters()) {
                parameter.addPropertyChangeListener(this);
            }
        }

        /**
         * Counts the references to each data type of the information model
         * and sets the reference counts.
         */
        public void setReferenceCounts() {
            DataType[] dataTypes = m_informationModel.getDataTypes();
            // referenceCounts[i] belongs to dataTypes[i]. Every type receives a fresh count, so a
            // type that is no longer referenced drops to zero in the final loop. Example: an
            // attribute and a parameter with manual type Integer, plus an external type whose
            // literal type is Integer, give Integer a count of 3.
            int[] referenceCounts = new int[dataTypes.length];
            for (DataType userDefinedType : m_informationModel.getUserDefinedTypes()) {
                if (userDefinedType instanceof ExternalType) {
                    // Only external types refer to another type, through their literal type. Other
                    // user-defined types add nothing here.
                    PopulationIndependentType literalType = ((ExternalType) userDefinedType).getLiteralType();
                    if (literalType != null) {
                        incrementReferenceCount(literalType, dataTypes, referenceCounts);
                    }
                }
            }
            for (OOAObject object : m_informationModel.getObjects()) {
                for (Attribute attribute : object.getAttributes()) {
                    DataType manualDataType = attribute.getManualDataType();
                    if (manualDataType != null) {
                        incrementReferenceCount(manualDataType, dataTypes, referenceCounts);
                    }
                }
            }
            for (EventDestination eventDestination : m_informationModel.getEventDestinations()) {
                for (EventDataItem eventDataItem : eventDestination.getEventDataItems()) {
                    DataType dataType = eventDataItem.getManualDataType();
                    if (dataType != null) {
                        incrementReferenceCount(dataType, dataTypes, referenceCounts);
                    }
                }
            }
            for (OperationOwner operationOwner : m_informationModel.getOperationOwners()) {
                for (Operation operation : operationOwner.getOperations()) {
                    for (Parameter parameter : operation.getParameters()) {
                        DataType dataType = parameter.getManualDataType();
                        if (dataType != null) {
                            incrementReferenceCount(dataType, dataTypes, referenceCounts);
                        }
                    }
                }
            }
            for (int i = 0; i < dataTypes.length; i++) {
                dataTypes[i].setReferenceCount(referenceCounts[i]);
            }
        }

        /**
         * Matches by identity and stops at the first hit, so a type that is not in getDataTypes()
         * is not counted. Each reference costs a linear scan over all data types.
         */
        private void incrementReferenceCount(DataType dataType, DataType[] dataTypes, int[] referenceCounts) {
            for (int i = 0; i < dataTypes.length; i++) {
                if (dataTypes[i] == dataType) {
                    referenceCounts[i]++;
                    break;
                }
            }
        }

        @Override
        public void doAction() {
            // A request made before the model was deleted can still come due. Counting is skipped
            // then, so a deleted model's types keep their last counts.
            if (!m_informationModel.isDeleted()) {
                setReferenceCounts();
            }
        }

        /**
         * Invoked when an observed property changes value.
         *
         * @param event the event
         */
        @Override
        @SuppressWarnings({"StringEquality"})
        public void propertyChange(PropertyChangeEvent event) {
            Object source = event.getSource();
            String propertyName = event.getPropertyName();

            if (source == m_informationModel) {
                // Property names are compared by reference, so every firer must pass the same
                // literal or constant string. A name built at run time would be equal in content
                // but would fall through every branch.
                if (propertyName == "deleted") {
                    checkDeleted();
                    return;
                }
                // Once the model is deleted, its remaining events are ignored. The checkDeleted
                // call above has already dropped the listeners.
                if (m_informationModel.isDeleted()) {
                    return;
                }
            }
            // This test comes before the branches by source because objects, event destinations
            // and other owners all hold operations. An "operation" event returns here and never
            // reaches those branches, so moving it later would leave new operations and their
            // parameters unobserved.
            if (source instanceof OperationOwner && propertyName == "operation") {
                Object oldValue = event.getOldValue();
                if (oldValue instanceof Operation) {
                    removePropertyChangeListener((Operation) oldValue);
                }
                Object newValue = event.getNewValue();
                if (newValue instanceof Operation) {
                    addPropertyChangeListener((Operation) newValue);
                }
                requestDelayedAction();
                return;
            }
            if (source == m_informationModel) {
                // Only external types take part in the count, so adding or removing another
                // user-defined type does not request a recount.
                if (propertyName == "userDefinedType") {
                    boolean requestAction = false;
                    Object oldValue = event.getOldValue();
                    if (oldValue instanceof ExternalType) {
                        ((ExternalType) oldValue).removePropertyChangeListener(this);
                        requestAction = true;
                    }
                    Object newValue = event.getNewValue();
                    if (newValue instanceof ExternalType) {
                        ((ExternalType) newValue).addPropertyChangeListener(this);
                        requestAction = true;
                    }
                    if (requestAction) {
                        requestDelayedAction();
                    }
                } else if (propertyName == "object") {
                    Object oldValue = event.getOldValue();
                    if (oldValue instanceof OOAObject) {
                        removePropertyChangeListener((OOAObject) oldValue);
                    }
                    Object newValue = event.getNewValue();
                    if (newValue instanceof OOAObject) {
                        addPropertyChangeListener((OOAObject) newValue);
                    }
                    requestDelayedAction();
                } else if (propertyName == "relationship") {
                    Object oldValue = event.getOldValue();
                    if (oldValue instanceof BinaryRelationship) {
                        removePropertyChangeListener((BinaryRelationship) oldValue);
                    }
                    Object newValue = event.getNewValue();
                    if (newValue instanceof BinaryRelationship) {
                        addPropertyChangeListener((BinaryRelationship) newValue);
                    }
                    requestDelayedAction();
                } else if (propertyName == "eventDestination") {
                    Object oldValue = event.getOldValue();
                    if (oldValue instanceof EventDestination) {
                        removePropertyChangeListener((EventDestination) oldValue);
                    }
                    Object newValue = event.getNewValue();
                    if (newValue instanceof EventDestination) {
                        addPropertyChangeListener((EventDestination) newValue);
                    }
                    requestDelayedAction();
                }
            } else if (source instanceof ExternalType) {
                if (propertyName == "literalType") {
                    requestDelayedAction();
                }
            } else if (source instanceof OOAObject) {
                if (propertyName == "attribute") {
                    Object oldValue = event.getOldValue();
                    if (oldValue instanceof Attribute) {
                        ((Attribute) oldValue).removePropertyChangeListener(this);
                    }
                    Object newValue = event.getNewValue();
                    if (newValue instanceof Attribute) {
                        ((Attribute) newValue).addPropertyChangeListener(this);
                    }
                    requestDelayedAction();
                }
            } else if (source instanceof Attribute) {
                // Attributes report both their manual and their effective type, and either change
                // requests a recount.
                if (propertyName == "manualDataType" || propertyName == "dataType") {
                    requestDelayedAction();
                }
            } else if (source instanceof EventDestination) {
                if (propertyName == "eventDataItem") {
                    Object oldValue = event.getOldValue();
                    if (oldValue instanceof EventDataItem) {
                        ((EventDataItem) oldValue).removePropertyChangeListener(this);
                    }
                    Object newValue = event.getNewValue();
                    if (newValue instanceof EventDataItem) {
                        ((EventDataItem) newValue).addPropertyChangeListener(this);
                    }
                    requestDelayedAction();
                }
            } else if (source instanceof EventDataItem) {
                if (propertyName == "manualDataType") {
                    requestDelayedAction();
                }
            } else if (source instanceof Operation) {
                if (propertyName == "parameter") {
                    Object oldValue = event.getOldValue();
                    if (oldValue instanceof Parameter) {
                        ((Parameter) oldValue).removePropertyChangeListener(this);
                    }
                    Object newValue = event.getNewValue();
                    if (newValue instanceof Parameter) {
                        ((Parameter) newValue).addPropertyChangeListener(this);
                    }
                    requestDelayedAction();
                }
            } else if (source instanceof Parameter) {
                if (propertyName == "manualDataType") {
                    requestDelayedAction();
                }
            } else if (source instanceof Project && propertyName == "asset") {
                Object oldValue = event.getOldValue();
                if (oldValue instanceof Bridge) {
                    removePropertyChangeListener(((Bridge) oldValue).getBridgeMappings());
                }
                Object newValue = event.getNewValue();
                if (newValue instanceof Bridge) {
                    addPropertyChangeListener(((Bridge) newValue).getBridgeMappings());
                }
                requestDelayedAction();
            }
        }
    }

    /**
     * The empty data type array.
     */
    public static final DataType[] EMPTY_DATA_TYPES = {};
    /**
     * The list of the names of the core data types.
     */
    private static final OOAName[] CORE_TYPE_NAMES = new OOAName[]{
            NameDictionary.BOOLEAN,
            NameDictionary.STRING,
            NameDictionary.INTEGER,
            NameDictionary.REAL,
            NameDictionary.DATE,
            NameDictionary.TIMESTAMP,
            NameDictionary.ARBITRARY_ID,
    };
    /**
     * The order.
     *
     * @see #getOrder
     * @see #setOrder(int)
     */
    private int m_order;
    /**
     * The data type ID.
     *
     * @see #getDataTypeID
     * @see #setDataTypeID()
     */
    private DataTypeID m_dataTypeID;
    /**
     * The name.
     *
     * @see #getName
     * @see #setName(com.quavetix.model.ooa.OOAName)
     */
    private OOAName m_name;
    /**
     * The predefined flag.
     *
     * @see #isPredefined
     * @see #setPredefined(boolean)
     */
    private boolean m_predefined;
    /**
     * The reference count.
     *
     * @see #getReferenceCount
     * @see #setReferenceCount(int)
     */
    private int m_referenceCount;
    /**
     * The default value.
     *
     * @see #getDefaultValue
     * @see #setDefaultValue(com.quavetix.model.ooa.datatype.DataValue)
     */
    private DataValue m_defaultValue;
    /**
     * The description text element.
     *
     * @see #getDescription
     */
    private TextElement m_description;
    /**
     * The undefined value.
     *
     * @see #getUndefinedValue
     */
    private DataValue m_undefinedValue;

    /**
     * Returns the list of the names of the core data types.
     *
     * @return the list of the names of the core data types
     */

    public static OOAName[] getCoreTypeNames() {
        // Returns a copy, so callers cannot alter the shared list that isCoreType reads.
        return CORE_TYPE_NAMES.clone();
    }

    /**
     * Gets the reference style for a data type link
     *
     * @param manualDataType   the manual data type to match
     * @param dataType         the data type to get the reference style for, may be null
     * @param dataTypeAcceptable whether the data type is appropriate
     * @return the reference style
     */
    public static HTMLConstants.ReferenceStyle getDataTypeReferenceStyle(DataType manualDataType, DataType dataType, boolean dataTypeAcceptable) {
        // Styles by case. No effective type gives REFERENCE. When the manual type is in effect,
        // the result is REFERENCE if acceptable and ERROR if not. A derived type that differs from
        // the manual one gives DERIVED if acceptable and WARNING if not.
        HTMLConstants.ReferenceStyle referenceStyle = HTMLConstants.ReferenceStyle.REFERENCE;
        if (dataType != null) {
            if (dataType == manualDataType) {
                if (!dataTypeAcceptable) {
                    referenceStyle = HTMLConstants.ReferenceStyle.ERROR;
                }
            } else {
                if (!dataTypeAcceptable) {
                    referenceStyle = HTMLConstants.ReferenceStyle.WARNING;
                } else {
                    referenceStyle = HTMLConstants.ReferenceStyle.DERIVED;
                }
            }
        }
        return referenceStyle;
    }

    /**
     * Appends the data type suffix for an HTML string, e.g. <code>" : &lt;Integer>"</code>.
     *
     * @param builder         the string builder
     * @param notation        the notation for delimiters
     * @param manualDataType   the manual data type for a color reference
     * @param dataType         the effective data type, may be <code>null</code>
     * @param dataTypeAcceptable whether the data type is appropriate
     */
    public static void appendHTMLDataTypeSuffix(StringBuilder builder, Notation notation, DataType manualDataType, DataType dataType, boolean dataTypeAcceptable) {
        if (builder == null) {
            throw new NullPointerException("Builder required");
        }
        // Nothing is appended when the effective type is null, not even the delimiter. The builder
        // is checked first, so a null builder throws either way.
        if (dataType != null) {
            // The delimiter depends on the notation, for example " : " or ": ".
            builder.append(notation.getValue(" : ", " : ", ": "));
            dataType.appendHTMLName(builder, getDataTypeReferenceStyle(manualDataType, dataType, dataTypeAcceptable));
        }
    }

    /**
     * Returns <code>true</code> if a name is a prefixed type name,
     * for example <code>Event&lt;Boolean&gt;</code>.
     *
     * @param name   the name, may be <code>null</code>
     * @param prefix the prefix
     * @return <code>true</code> if a name is a prefixed type name
     */
    public static boolean isPrefixedTypeName(OOAName name, String prefix) {
        // A null name answers false before the prefix is checked, so a null prefix only throws for
        // a non-null name.
        if (name == null) return false;

        if (prefix == null) {
            throw new NullPointerException("Prefix required");
        }
        String nameText = name.getOriginalText();
        // The length floor reserves one character each for '<' and '>'. Example: "Event<Boolean>"
        // with prefix "Event" has length 14, at least 7, and ends in '>'. Its first '<' is at 5,
        // and the five characters before it match "Event" ignoring case, so the result is true. A
        // name that starts with '<' never matches.
        if ((nameText.length() >= prefix.length() + 2) && (nameText.charAt(nameText.length() - 1) == '>')) {
            int delimiterIndex = nameText.indexOf('<');
            return (delimiterIndex > 0) && (delimiterIndex == prefix.length()) && nameText.regionMatches(true, 0, prefix, 0, delimiterIndex);
        } else {
            return false;
        }

    }

    /**
     * Constructs a data type.
     *
     * @param parent          the parent information model
     * @param dictionaryEntry the information model dictionary entry
     * @param predefined      <code>true</code> if the data type is predefined
     */
    protected DataType(P parent, OOADictionaryEntry dictionaryEntry, boolean predefined) {
        // createDescription and createUndefinedValue are overridable and run inside this
        // constructor, before any subclass field initializer or constructor body. Overrides must
        // not read subclass state. The same holds for appendHTMLDataTypeDetails, which runs when
        // the listener sets the browser label.
        super(parent, dictionaryEntry);
        m_order = 0;
        m_dataTypeID = DataTypeID.UNDEFINED;
        m_name = OOAName.DEFAULT_VALUE;
        m_predefined = predefined;
        m_referenceCount = 0;
        m_defaultValue = null;
        m_description = createDescription();
        m_undefinedValue = createUndefinedValue();

        // The listener is created last because its constructor already sets the element ID,
        // browser label, dictionary entry and data type ID from the fields set above. Its
        // constructor runs checkDeleted before the listener is added here.
        addPropertyChangeListener(new DataTypeListener());
    }

    /**
     * Gets the data type ID.
     *
     * @return the data type ID
     */

    public final DataTypeID getDataTypeID() {
        return m_dataTypeID;
    }

    /**
     * Sets the data type ID.
     */
    public void setDataTypeID() {
        InformationModel informationModel = getParent();
        // The ID is derived from the display order and the model's ID length, so it must be
        // rederived when either changes. The listener does this on "order" and "dataTypeIDLength".
        DataTypeID dataTypeID = m_dataTypeID.valueOf(m_order, informationModel.getDataTypeIDLength());
        DataTypeID oldDataTypeID = m_dataTypeID;
        m_dataTypeID = dataTypeID;

        fireDerivedChange(DATA_TYPE_ID_PROPERTY, oldDataTypeID, dataTypeID);
    }

    /**
     * Returns the HTML name of the data type with a reference style.
     *
     * @param referenceStyle the reference style
     * @return the HTML name of the data type
     */
    public String getHTMLName(HTMLConstants.ReferenceStyle referenceStyle) {
        StringBuilder builder = new StringBuilder();
        builder.append("<html>");
        appendHTMLName(builder, referenceStyle);
        builder.append("</html>");
        return builder.toString();
    }

    /**
     * Appends the HTML name of the data type with a reference style.
     *
     * @param builder        the string builder
     * @param referenceStyle the reference style
     */
    public void appendHTMLName(StringBuilder builder, HTMLConstants.ReferenceStyle referenceStyle) {
        appendHTMLName(builder, referenceStyle, true);
    }

    /**
     * Appends the HTML name of the data type with a reference style.
     *
     * @param builder           the string builder
     * @param referenceStyle    the reference style
     * @param topLevelReference <code>true</code> to enclose the name
     *                          in the tags of the reference style
     */
    protected void appendHTMLName(StringBuilder builder, HTMLConstants.ReferenceStyle referenceStyle, boolean topLevelReference) {
        if (builder == null) {
            throw new NullPointerException("Builder required");
        }
        if (referenceStyle == null) {
            throw new NullPointerException("Reference style required");
        }
        if (topLevelReference) {
            builder.append(referenceStyle.getBeginTag());
        }
        if (m_predefined) {
            builder.append("<i>");
        }
        // The name is escaped for HTML; predefined names are wrapped in italics around it.
        builder.append(HTMLHelper.toHTMLPlainText(m_name.getOriginalText()));
        if (m_predefined) {
            builder.append("</i>");
        }
        if (topLevelReference) {
            builder.append(referenceStyle.getEndTag());
        }
    }

    /**
     * Returns the predefined flag.
     *
     * @return <code>true</code> if the data type is predefined
     */

    public final boolean isPredefined() {
        return m_predefined;
    }

    /**
     * Sets the predefined flag.
     *
     * @param predefined <code>true</code> if the data type is predefined
     */
    public void setPredefined(boolean predefined) {
        boolean oldPredefined = m_predefined;
        m_predefined = predefined;

        // The listener reacts by making a predefined type read-only and refreshing its element ID,
        // label and dictionary entry.
        firePropertyChange(PREDEFINED_PROPERTY, oldPredefined, predefined);
    }

    /**
     * Returns <code>true</code> if the data type is a predefined <i>core type</i>.
     * <p>
     * The core types are <code>Boolean</code>, <code>String</code>, <code>Integer</code>,
     * <code>Real</code>, <code>Date</code>, <code>Timestamp</code> and <code>Arbitrary ID</code>.
     * </p>
     *
     * @return <code>true</code> if the data type is a predefined core type
     */
    public boolean isCoreType() {
        // Both conditions must hold. A user-defined type named Integer is not a core type, and
        // neither is a predefined type whose name is outside the list.
        if (m_predefined) {
            OOAName name = m_name;
            for (OOAName coreTypeName : CORE_TYPE_NAMES) {
                if (coreTypeName.equals(name)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the data type reference for this data type, either the
     * data type name, or the reference that appends <code>&lt;&gt;</code>
     * to the data type name.
     *
     * @return the data type reference
     */
    public String getDataTypeReference() {
        InformationModel informationModel = getParent();
        OOAName name = m_name;
        // A core type whose name lookup in the model yields another type is referenced with a
        // trailing "<>", for example "Integer<>".
        if (isCoreType() && (informationModel.getDataTypeByName(name) != this)) {
            return name.getOriginalText() + "<>";
        } else {
            return name.getOriginalText();
        }
    }

    /**
     * Returns the reference count.
     * <p>
     * The reference count is the number of elements that reference the data type.
     * </p>
     *
     * @return the reference count
     */

    public final int getReferenceCount() {
        return m_referenceCount;
    }

    /**
     * Sets the reference count.
     *
     * @param referenceCount the reference count
     * @see #getReferenceCount()
     */
    public void setReferenceCount(int referenceCount) {
        // Negative counts are rejected; counts computed by SetReferenceCountsAction start at zero
        // and only grow.
        if (referenceCount < 0) {
            throw new IllegalArgumentException("Reference count must not be negative: " + referenceCount);
        }
        int oldReferenceCount = m_referenceCount;
        m_referenceCount = referenceCount;

        fireDerivedChange(REFERENCE_COUNT_PROPERTY, oldReferenceCount, referenceCount);
    }

    /**
     * Returns the default value.
     *
     * @return the default value, may be <code>null</code>
     */
    public final DataValue getDefaultValue() {
        return m_defaultValue;
    }

    /**
     * Sets the default value.
     *
     * @param defaultValue the default value, may be <code>null</code>
     * @throws IllegalArgumentException if the default value is undefined, invalid or not allowed
     */
    public void setDefaultValue(DataValue defaultValue) {
        // Null clears the default and is accepted even when defaults are not allowed. The checks
        // run in this order, so an undefined value is reported as undefined rather than invalid.
        if (defaultValue != null) {
            if (defaultValue.isUndefined()) {
                throw new IllegalArgumentException("Default value must not be undefined");
            }
            if (!isValueValid(defaultValue)) {
                throw new IllegalArgumentException("Default value invalid: " + defaultValue);
            }
            if (!isDefaultValueAllowed()) {
                throw new IllegalArgumentException("Default value not allowed: " + this.getClass().getName());
            }
        }
        DataValue oldDefaultValue = m_defaultValue;
        m_defaultValue = defaultValue;

        firePropertyChange(DEFAULT_VALUE_PROPERTY, oldDefaultValue, defaultValue);
    }

    /**
     * Returns <code>true</code> if default values can be assigned for this type.
     *
     * @return <code>true</code> if default values can be assigned for this type
     */
    public abstract boolean isDefaultValueAllowed();

    /**
     * Appends the XML attribute for the default value.
     *
     * @param builder the string builder
     * @see #appendXMLDataValue(StringBuilder, String, DataValue)
     */
    protected void appendXMLDefaultValue(StringBuilder builder) {
        appendXMLDataValue(builder, XML_DEFAULT_VALUE_ATTRIBUTE, m_defaultValue);
    }

    /**
     * Parses the XML attribute for the default value.
     *
     * @param text        the XML string to parse
     * @param errorOffset the error offset
     * @throws ParseException if the XML attribute is not valid
     * @see #parseXMLDataValue(String, String, int)
     */
    protected void parseXMLDefaultValue(String text, int errorOffset) throws ParseException {
        // Goes through setDefaultValue. A literal that parses but is undefined, invalid or not
        // allowed raises IllegalArgumentException, not ParseException. An absent attribute parses
        // to null and clears the default.
        setDefaultValue(parseXMLDataValue(text, XML_DEFAULT_VALUE_ATTRIBUTE, errorOffset));
    }

    /**
     * Returns the description.
     * <p/>
     * The actual XML element name is {@link #XML_DESCRIPTION_ELEMENT}.
     * </p>
     *
     * @return the description
     */

    public final TextElement getDescription() {
        return m_description;
    }

    /**
     * Creates the description for the constructor.
     * <p>
     * The default implementation returns an anonymous <code>TextElement</code>.
     * </p>
     *
     * @return the description
     */
    protected TextElement createDescription() {
        return new TextElement<F, DataType<F, P>>(this) {
            @Override
            public String getElementTypeName() {
                return "Description";
            }

            @Override
            public String getXMLElementName() {
                return XML_DESCRIPTION_ELEMENT;
            }
        };
    }

    /**
     * Creates a data value with this parent data type.
     *
     * @return the data value
     */
    public abstract DataValue createDataValue();

    /**
     * Returns the undefined value for the data type.
     *
     * @return the undefined value
     */

    public final DataValue getUndefinedValue() {
        return m_undefinedValue;
    }

    /**
     * Creates the undefined value.
     *
     * @return the undefined value
     */
    protected UndefinedValue createUndefinedValue() {
        return new UndefinedValue<>(this);
    }

    /**
     * Fires a dummy bound property to check the validity of the default value.
     *
     * @see #CHECK_VALID_PROPERTY
     */
    public void checkValid() {
        firePropertyChange(CHECK_VALID_PROPERTY);
    }

    /**
     * Returns <code>true</code> if a data value is valid, even if undefined.
     * <p/>
     * The default implementation returns <code>true</code> if the value is
     * an {@linkplain UndefinedValue undefined value} for this data type.
     * </p>
     *
     * @param dataValue the data value, may be <code>null</code>
     * @return <code>true</code> if the data value is valid
     */
    public boolean isValueValid(DataValue dataValue) {
        return ((dataValue instanceof UndefinedValue) &&
                (dataValue.getParent() == this));
    }

    /**
     * Fires a dummy bound property to update the formatting of the literal.
     *
     * @see #FORMAT_LITERAL_PROPERTY
     */
    public void formatLiteral() {
        firePropertyChange(FORMAT_LITERAL_PROPERTY);
    }

    /**
     * Appends an XML attribute with the literal string of a data value.
     * <p>
     * For example, a boolean value is the value alias,
     * and an enumerated value is the legal value name.
     * </p>
     * <p>
     * If the data value is <code>null</code> or undefined,
     * no XML attribute is appended.
     * </p>
     *
     * @param builder         the string builder
     * @param attributeName   the XML attribute name
     * @param dataValue       the data value, may be <code>null</code>
     * @see #formatDataValueLiteral
     */
    public void appendXMLDataValue(StringBuilder builder, String attributeName, DataValue dataValue) {
        String literal = formatDataValueLiteral(dataValue);
        if (literal != null) {
            appendXMLAttribute(builder, attributeName, literal);
        }
    }

    /**
     * Returns the formatted literal for a data value.
     * <p>
     * For example, a boolean value is the value alias,
     * and an enumerated value is the legal value name.
     * </p>
     * <p>
     * If the data value is null or undefined,
     * <code>null</code> is returned.
     * </p>
     *
     * @param dataValue the data value
     * @return the formatted literal for a data value
     * @see #parseDataValueLiteral
     */
    public String formatDataValueLiteral(DataValue dataValue) {
        // Formatting must stay in step with parseDataValueLiteral. Object and event instances,
        // return coordinates and transfer vectors are formatted here, but their types refuse to
        // parse, so those literals do not round-trip. A new DataValue class needs a case here, or
        // the final branch throws Error.
        if ((dataValue == null) || dataValue.isUndefined()) {
            return null;

        } else if (dataValue instanceof BooleanValue) {
            BooleanValue booleanValue = (BooleanValue) dataValue;
            return booleanValue.getBooleanAlias().getOriginalText();

        } else if (dataValue instanceof EnumeratedValue) {
            EnumeratedValue enumeratedValue = (EnumeratedValue) dataValue;
            LegalValue legalValue = enumeratedValue.getLegalValue();
            return legalValue.getName().getOriginalText();

        } else if (dataValue instanceof SymbolicValue) {
            SymbolicValue symbolicValue = (SymbolicValue) dataValue;
            return symbolicValue.getString();

        } else if (dataValue instanceof NumericValue) {
            NumericValue<?> numericValue = (NumericValue<?>) dataValue;
            return numericValue.getParent().formatNumber(numericValue.getNumber());

        } else if (dataValue instanceof ArbitraryIDValue) {
            // Read back with Integer.parseInt in parseDataValueLiteral, so this literal must stay
            // a decimal int.
            return dataValue.toJavaLiteralString();

        } else if (dataValue instanceof ExternalValue) {
            ExternalValue externalValue = (ExternalValue) dataValue;
            // A literal value takes precedence over the counterpart value. With neither, the
            // placeholder "ExternalValue?" is written.
            PopulationIndependentValue literalValue = externalValue.getLiteralValue();
            if (literalValue != null) {
                DataType literalType = literalValue.getDataType();
                return literalType.formatDataValueLiteral(literalValue);
            } else {
                DataValue actualValue = externalValue.getCounterpartValue();
                if (actualValue != null) {
                    DataType actualDataType = actualValue.getDataType();
                    return actualDataType.formatDataValueLiteral(actualValue);
                } else {
                    return "ExternalValue?";
                }
            }

        } else if (dataValue instanceof ObjectInstanceValue) {
            ObjectInstanceValue objectInstanceValue = (ObjectInstanceValue) dataValue;
            return objectInstanceValue.getObjectInstance().getObjectInstanceID();

        } else if (dataValue instanceof EventInstanceValue) {
            EventInstanceValue eventInstanceValue = (EventInstanceValue) dataValue;
            return eventInstanceValue.getEventInstance().getEventInstanceID();

        } else if (dataValue instanceof ReturnCoordinateValue) {
            return "ReturnCoordinate?";

        } else if (dataValue instanceof TransferVectorValue) {
            return "TransferVector?";

        } else {
            throw new Error("Case required for " + dataValue.getClass().getName());
        }
    }

    /**
     * Parses the literal string for a data value, using the data type of this element.
     * <p>
     * For external types, this method parses the string with the literal data type
     * of this external type (see {@link ExternalType#getLiteralType}). If it obtains
     * a population-independent value, it returns the corresponding external value
     * (see {@link ExternalType#getExternallyResolvedValue}).
     * </p>
     *
     * @param string      the literal string to parse, may be <code>null</code>
     * @param errorOffset the offset in the error exception if the string is not valid
     * @return the data value, may be <code>null</code>
     * @throws ParseException if the string cannot be parsed
     * @see #formatDataValueLiteral
     */
    public DataValue parseDataValueLiteral(String string, int errorOffset) throws ParseException {
        // A null string, such as an absent XML attribute, gives null rather than an error.
        if (string == null) return null;
        DataValue dataValue;
        DataType dataType = this;
        ExternalType externalType = (dataType instanceof ExternalType) ? (ExternalType) dataType : null;
        if (externalType != null) {
            // External types parse through their literal type. Without one, any non-null string
            // yields null.
            dataType = externalType.getLiteralType();
        }
        if (dataType == null) {
            return null;
        } else if (dataType instanceof BooleanType) {
            BooleanType booleanType = (BooleanType) dataType;
            dataValue = booleanType.getBooleanValue(string);
        } else if (dataType instanceof EnumeratedType) {
            EnumeratedType enumeratedType = (EnumeratedType) dataType;
            LegalValue legalValue = enumeratedType.getLegalValueByName(OOAName.valueOf(string));
            if (legalValue == null) {
                // An unknown legal value name is reported with the string quoted as a Java
                // literal.
                throw new ParseException("Legal value reference not resolved: " + StringHelper.toJavaStringLiteral(string), errorOffset);
            }
            dataValue = enumeratedType.getEnumeratedValue(legalValue);
        } else if (dataType instanceof SymbolicType) {
            SymbolicType symbolicType = (SymbolicType) dataType;
            dataValue = symbolicType.getSymbolicValue(string);
        } else if (dataType instanceof NumericType) {
            NumericType numericType = (NumericType) dataType;
            try {
                Number literalNumber = numericType.parseNumber(string);
                dataValue = numericType.getNumericValue(literalNumber);
            } catch (ParseException e) {
                // ParseException has no constructor that takes a cause. The cause is attached with
                // initCause, whose Throwable result needs the cast back.
                throw (ParseException) new ParseException("Number invalid: " + StringHelper.toJavaStringLiteral(string), errorOffset).initCause(e);
            }
        } else if (dataType instanceof ArbitraryIDType) {
            ArbitraryIDType arbitraryIDType = (ArbitraryIDType) dataType;
            try {
                // Integer.parseInt accepts an optional sign but no spaces. Values outside the int
                // range throw NumberFormatException, which is reported as a ParseException.
                int literalInteger = Integer.parseInt(string);
                dataValue = arbitraryIDType.getArbitraryIDValue(literalInteger);
            } catch (NumberFormatException e) {
                throw new ParseException("Integer invalid: " + StringHelper.toJavaStringLiteral(string), errorOffset);
            }
        } else if (dataType instanceof ObjectInstanceType) {
            // Instance references, return coordinates and transfer vectors have no literal form
            // that can be parsed.
            throw new ParseException("Object instance reference not parsable: " + StringHelper.toJavaStringLiteral(string), errorOffset);
        } else if (dataType instanceof EventInstanceType) {
            throw new ParseException("Event instance reference not parsable: " + StringHelper.toJavaStringLiteral(string), errorOffset);
        } else if (dataType instanceof ReturnCoordinateType) {
            throw new ParseException("Return coordinate value not parsable: " + StringHelper.toJavaStringLiteral(string), errorOffset);
        } else if (dataType instanceof TransferVectorType) {
            throw new ParseException("Transfer vector value not parsable: " + StringHelper.toJavaStringLiteral(string), errorOffset);
        } else {
            // A new data type class needs a case in this chain and in formatDataValueLiteral, or
            // Error is thrown.
            throw new Error("Case required for " + dataType.getClass().getName());
        }
        // Values from the literal type are rewrapped for the external type. An undefined value
        // becomes the external type's own undefined value, and a population-independent value
        // becomes an externally resolved value. Anything else is returned as parsed.
        if ((externalType != null) && (dataValue != null)) {
            if (dataValue.isUndefined()) {
                dataValue = externalType.getUndefinedValue();
            } else if (dataValue instanceof PopulationIndependentValue) {
                PopulationIndependentValue populationIndependentValue = (PopulationIndependentValue) dataValue;
                dataValue = externalType.getExternallyResolvedValue(populationIndependentValue);
            }
        }
        return dataValue;
    }

    /**
     * Parses an XML attribute for a data value.
     * <p>
     * The string is parsed with {@link #parseDataValueLiteral}.
     * </p>
     *
     * @param string      the XML string to parse
     * @param attributeName     the XML attribute name
     * @param errorOffset the error offset
     * @return the data value, may be <code>null</code>
     * @throws ParseException if the string is not valid
     */
    public DataValue parseXMLDataValue(String string, String attributeName, int errorOffset) throws ParseException {
        return parseXMLDataValue(string, attributeName, errorOffset, null);
    }

    /**
     * Parses an XML attribute for a data value.
     * <p>
     * The string is parsed with {@link #parseDataValueLiteral}.
     * </p>
     *
     * @param string      the XML string to parse
     * @param attributeName     the XML attribute name
     * @param errorOffset the error offset
     * @param defaultValue the value to return if no data value is parsed
     * @return the data value, or the default value
     * @throws ParseException if the string is not valid
     */
    public DataValue parseXMLDataValue(String string, String attributeName, int errorOffset, DataValue defaultValue) throws ParseException {
        String elementIDString = parseXMLAttribute(string, attributeName, errorOffset);
        DataValue dataValue = parseDataValueLiteral(elementIDString, errorOffset);
        // A null parse result, from an absent attribute or from an external type without a literal
        // type, falls back to the supplied default.
        if (dataValue == null) {
            dataValue = defaultValue;
        }
        return dataValue;
    }

    /**
     * Appends the HTML information for the default value, if any.
     *
     * @param builder  the string builder
     * @param notation the notation for delimiters
     */
    protected void appendHTMLDefaultValue(StringBuilder builder, Notation notation) {
        DataValue defaultValue = m_defaultValue;
        if (defaultValue != null) {
            defaultValue.appendHTMLLiteralStringSuffix(builder, notation, false, false);
        }
    }

    /**
     * Appends the HTML details for properties other than the name and default values.
     * <p>
     * The default implementation does nothing.
     * </p>
     *
     * @param builder the string builder
     */
    protected void appendHTMLDataTypeDetails(StringBuilder builder) {
    }

    /**
     * Appends the HTML comment, if any.
     * <p>
     * The default implementation does nothing.
     * </p>
     *
     * @param builder the string builder
     */
    protected void appendHTMLDataTypeComment(StringBuilder builder) {
    }

    /**
     * Adds the predefined core operators: empty, cardinality and equality operators.
     */
    public void addPredefinedOperators() {
        // Any existing operation, for example one read from XML, skips the whole set, so calling
        // this again adds no duplicates.
        if (getOperationCount() > 0) return;

        addEmptyAndCardinalityOperators();
        addEqualityOperators();
        // Operators added to a read-only type are made read-only too.
        if (!isEditable()) {
            setEditableRecursively(false);
        }
    }

    /**
     * Adds the empty, not empty and cardinality operators.
     */
    protected void addEmptyAndCardinalityOperators() {
        InformationModel informationModel = getParent();
        BooleanType booleanType = informationModel.getBooleanType();
        NumericType integerType = informationModel.getIntegerType();
        addOperation(
                createUnaryOperator(
                        UnaryOperator.UnaryOperatorCategory.EMPTY,
                        booleanType,
                        "return empty operand;"));
        addOperation(
                createUnaryOperator(
                        UnaryOperator.UnaryOperatorCategory.NOT_EMPTY,
                        booleanType,
                        "return not empty operand;"));
        // Cardinality returns the model's integer type; empty and not-empty return its boolean
        // type.
        addOperation(
                createUnaryOperator(
                        UnaryOperator.UnaryOperatorCategory.CARDINALITY,
                        integerType,
                        "return cardinality operand;"));
    }

    /**
     * Adds the equality operators.
     */
    protected void addEqualityOperators() {
        InformationModel informationModel = getParent();
        BooleanType booleanType = informationModel.getBooleanType();
        addOperation(
                createBinaryOperator(
                        BinaryOperator.BinaryOperatorCategory.EQUALS,
                        booleanType,
                        "return left_operand == right_operand;"));
        addOperation(
                createBinaryOperator(
                        BinaryOperator.BinaryOperatorCategory.NOT_EQUALS,
                        booleanType,
                        "return not (left_operand == right_operand);"));
    }

    /**
     * Adds the relational operators: less-than, less-than-or-equals,
     * greater-than, and greater-than-or-equals.
     */
    protected void addRelationalOperators() {
        InformationModel informationModel = getParent();
        BooleanType booleanType = informationModel.getBooleanType();
        // Relational operators are written with only < and ==, so a type needs just those two.
        // Example: a >= b is computed as b < a or a == b.
        addOperation(createBinaryOperator(
                BinaryOperator.BinaryOperatorCategory.LESS_THAN,
                booleanType,
                "return left_operand < right_operand;"));
        addOperation(createBinaryOperator(
                BinaryOperator.BinaryOperatorCategory.LESS_THAN_OR_EQUALS,
                booleanType,
                "return left_operand < right_operand or left_operand == right_operand;"));
        addOperation(createBinaryOperator(
                BinaryOperator.BinaryOperatorCategory.GREATER_THAN,
                booleanType,
                "return right_operand < left_operand;"));
        addOperation(createBinaryOperator(
                BinaryOperator.BinaryOperatorCategory.GREATER_THAN_OR_EQUALS,
                booleanType,
                "return right_operand < left_operand or left_operand == right_operand;"));
    }

    /**
     * Returns the parent project.
     *
     * @return the parent project
     */
    @Override
    public Project getParentProject() {
        InformationModel informationModel = getParent();
        return informationModel.getParentProject();
    }

    /**
     * Returns the operation owner category, <code>OperationOwnerCategory.OBJECT</code>.
     *
     * @return the operation owner category
     */
    @Override
    public OperationOwner.OperationOwnerCategory getOperationOwnerCategory() {
        return OperationOwner.OperationOwnerCategory.OBJECT;
    }

    /**
     * Sets the label prefix to the data type ID text.
     */
    protected void setLabelPrefix() {
        setLabelPrefix(m_dataTypeID.toString());
    }

    /**
     * Returns <code>true</code> since data types can create operators.
     *
     * @return <code>true</code>
     */
    @Override
    protected boolean canCreateOperator() {
        return true;
    }

    /**
     * Creates a unary operator.
     *
     * @return the unary operator
     */
    @Override
    protected UnaryOperator createUnaryOperator() {
        return new UnaryOperator<>(this);
    }

    /**
     * Creates and returns a unary operator.
     *
     * @param unaryOperatorCategory the unary operator category
     * @param returnValueType        the return value type, may be <code>null</code>
     * @param code                   the operation code
     * @return the unary operator
     */
    protected UnaryOperator createUnaryOperator(
            UnaryOperator.UnaryOperatorCategory unaryOperatorCategory,
            DataType returnValueType,
            String code) {
        UnaryOperator unaryOperator = createUnaryOperator();
        unaryOperator.setUnaryOperatorCategory(unaryOperatorCategory);
        unaryOperator.getReturnValueParameter().setManualDataType(returnValueType);
        unaryOperator.getOperationBody().setCode(code);
        return unaryOperator;
    }

    /**
     * Creates a binary operator.
     *
     * @return the binary operator
     */
    @Override
    protected BinaryOperator createBinaryOperator() {
        return new BinaryOperator<>(this);
    }

    /**
     * Creates and returns a binary operator.
     *
     * @param binaryOperatorCategory the binary operator category
     * @param returnValueType         the return value type, may be <code>null</code>
     * @param code                    the operation body code, may be <code>null</code>
     * @return the binary operator
     */
    protected BinaryOperator createBinaryOperator(
            BinaryOperator.BinaryOperatorCategory binaryOperatorCategory,
            DataType returnValueType,
            String code) {
        BinaryOperator binaryOperator = createBinaryOperator();
        binaryOperator.setBinaryOperatorCategory(binaryOperatorCategory);
        binaryOperator.getReturnValueParameter().setManualDataType(returnValueType);
        binaryOperator.getOperationBody().setCode(code);
        return binaryOperator;
    }

    /**
     * Creates a dot operator.
     *
     * @return the dot operator
     */
    @Override
    protected DotOperator createDotOperator() {
        return new DotOperator<>(this);
    }

    /**
     * Creates and returns a dot operator.
     *
     * @param name            the dot operator name
     * @param returnValueName the name of the return value parameter,
     *                        or <code>null</code> to preserve
     * @param returnValueType the type of the return value parameter, may be <code>null</code>
     * @param code            the operation body code, may be <code>null</code>
     * @return the dot operator
     */
    protected DotOperator createDotOperator(
            OOAName name,
            OOAName returnValueName,
            DataType returnValueType,
            String code) {
        DotOperator dotOperator = createDotOperator();
        dotOperator.setName(name);
        if (returnValueName != null) {
            dotOperator.getReturnValueParameter().setName(returnValueName);
        }
        dotOperator.getReturnValueParameter().setManualDataType(returnValueType);
        dotOperator.getOperationBody().setCode(code);
        return dotOperator;
    }

    /**
     * Adds the children in display order.
     *
     * @param children the list to add children
     */
    @Override
    protected void addChildren(List<ModelElement> children) {
        super.addChildren(children);
        addChild(children, m_description);
    }

    /**
     * Sets the changed flag.
     *
     * @param changed <code>true</code>  to set the changed flag,
     *                <code>false</code> to clear the changed flag
     */
    @Override
    public void setChanged(boolean changed) {
        // A predefined type never becomes changed, though clearing the flag still passes through.
        if (m_predefined && changed) {
            return;
        } else {
            super.setChanged(changed);
        }
    }

    /**
     * Sets the element ID to the name text, appending <code>&lt;&gt;</code>
     * if the data type is predefined <i>core type</i>.
     */
    @Override
    public void setElementID() {
        // Unlike getDataTypeReference, core types always get the "<>" suffix here, whether or not
        // another type shares the name. Example: predefined Integer has element ID "Integer<>".
        setElementID(isCoreType() ? (m_name.getOriginalText() + "<>") : m_name.getOriginalText());
    }

    /**
     * Returns the preferred text element, <code>null</code> if there is no
     * text element in this element that should be edited first.
     * <p>
     * The default implementation returns the description.
     * </p>
     *
     * @return the preferred text element, might be <code>null</code>
     */
    @Override
    public TextElement getPreferredTextElement() {
        return m_description;
    }

    /**
     * Sets the browser label to the data type ID and name, plus the
     * data type details, default value and comment.
     */
    @Override
    public void setBrowserLabel() {
        StringBuilder builder = new StringBuilder();
        builder.append("<html>");
        Notation notation = getNotation();
        // Shlaer-Mellor puts the gray ID text, followed by ". ", before the name. Executable UML
        // puts it after the details and default value, in braces. A new notation needs a case
        // here, or Error is thrown.
        switch (notation) {
            case SHLAER_MELLOR -> {
                builder.append("<font color=\"gray\">")
                        .append(m_dataTypeID.getOriginalText())
                        .append(". ")
                        .append("</font>");
                // False leaves the name without the reference-style tags.
                appendHTMLName(builder, HTMLConstants.ReferenceStyle.REFERENCE, false);
                appendHTMLDataTypeDetails(builder);
                appendHTMLDefaultValue(builder, notation);
            }
            case EXECUTABLE_UML, EXECUTABLE_UML2 -> {
                appendHTMLName(builder, HTMLConstants.ReferenceStyle.REFERENCE, false);
                appendHTMLDataTypeDetails(builder);
                appendHTMLDefaultValue(builder, notation);
                builder.append("<font color=\"gray\">")
                        .append(" {")
                        .append(m_dataTypeID.getOriginalText())
                        .append('}')
                        .append("</font>");
            }
            default -> throw new Error("Case required for " + notation);
        }
        appendHTMLDataTypeComment(builder);
        builder.append("</html>");
        setBrowserLabel(builder.toString());
    }

    /**
     * Returns <code>true</code> if the data type can be deleted
     * from its parent information model.
     * <p>
     * Predefined data types cannot be deleted.
     * </p>
     *
     * @return <code>true</code> if the data type can be deleted
     */
    @Override
    public boolean canDeleteFromParent() {
        // Both conditions are required. A predefined type, or one not listed among the model's
        // user-defined types, cannot be deleted.
        InformationModel informationModel = getParent();
        return !m_predefined && informationModel.isUserDefinedDataType(this);
    }

    /**
     * Deletes the data type from its parent information model.
     * <p>
     * Predefined data types cannot be deleted.
     * </p>
     * <p>
     * The delete operation will remove this data type from
     * dependent elements.
     * </p>
     *
     * @return <code>true</code> if the data type was deleted from its parent.
     */
    @Override
    public boolean deleteFromParent() {
        // Predefined types also refuse deletion here, even if a caller skips canDeleteFromParent.
        if (m_predefined) {
            return false;
        }
        // Every manual reference and external literal type that points at this type is cleared
        // before the type is removed from the model.
        InformationModel informationModel = getParent();
        for (DataType userDefinedType : informationModel.getUserDefinedTypes()) {
            if (userDefinedType instanceof ExternalType) {
                ExternalType externalType = (ExternalType) userDefinedType;
                if (externalType.getLiteralType() == this) {
                    externalType.setLiteralType(null);
                    LOGGER.fine("Removed literal type from external type: " + userDefinedType.getQualifiedName());
                }
            }
        }
        for (OOAObject object : informationModel.getObjects()) {
            for (Attribute attribute : object.getAttributes()) {
                if (attribute.getManualDataType() == this) {
                    attribute.setManualDataType(null);
                    LOGGER.fine("Removed manual data type from attribute: " + attribute.getOldQualifiedName());
                }
            }
        }
        for (EventDestination eventDestination : informationModel.getEventDestinations()) {
            for (EventDataItem eventDataItem : eventDestination.getEventDataItems()) {
                if (eventDataItem.getManualDataType() == this) {
                    eventDataItem.setManualDataType(null);
                    LOGGER.fine("Removed data type from event data item: " + eventDataItem.getLabelQualifiedName());
                }
            }
        }
        for (OperationOwner operationOwner : informationModel.getOperationOwners()) {
            for (Operation operation : operationOwner.getOperations()) {
                for (Parameter parameter : operation.getParameters()) {
                    if (parameter.getManualDataType() == this) {
                        parameter.setManualDataType(null);
                        LOGGER.fine("Removed data type from parameter: " + parameter.getLabelQualifiedName());
                    }
                }
            }
        }
        return informationModel.removeUserDefinedType(this);
    }

    /**
     * Validates the data type.
     * <p>
     * The default implementation removes the default value if it is undefined
     * or not valid for this type.
     * </p>
     *
     * @throws ModelElement.ValidationException if the data type is invalid
     */
    @Override
    public void validate() throws ModelElement.ValidationException {
        super.validate();
        DataValue defaultValue = m_defaultValue;
        if ((defaultValue != null) &&
                (defaultValue.isUndefined() || !isValueValid(defaultValue))) {
            // Drops a stale default instead of throwing; setDefaultValue(null) passes all checks.
            setDefaultValue(null);
        }
    }

    /**
     * Appends the XML attributes of the data type.
     * <p>
     * Subclasses override {@link #appendXMLAttributesForDataType} instead.
     * </p>
     *
     * @param builder            the string builder
     * @param includeDefaultValues <code>true</code> to append XML attributes with default values
     * @param includeDerivedData   <code>true</code> to append derived data,
     *                             such as data type IDs and reference counts
     */
    @Override
    public final void appendXMLAttributes(StringBuilder builder, boolean includeDefaultValues, boolean includeDerivedData) {
        appendXMLAttributesForDataType(builder, includeDefaultValues, includeDerivedData);
    }

    /**
     * Appends the XML attributes of the data type.
     *
     * @param builder            the string builder
     * @param includeDefaultValues <code>true</code> to output XML attributes with default values
     * @param includeDerivedData   <code>true</code> to output derived data,
     *                             such as data type IDs and reference counts
     */
    protected void appendXMLAttributesForDataType(StringBuilder builder, boolean includeDefaultValues, boolean includeDerivedData) {
        // Attributes are written in the order DataTypeID, Name, Predefined, ReferenceCount. The ID
        // and count are derived and written only on request; parseXMLAttributes does not read them
        // back.
        if (includeDerivedData) {
            appendXMLAttribute(builder, XML_DATA_TYPE_ID_ATTRIBUTE, m_dataTypeID.getOriginalText());
        }
        appendXMLAttribute(builder, "Name", m_name.getOriginalText());
        // False is omitted unless defaults are wanted. On reading, the missing attribute is parsed
        // as false.
        if (includeDefaultValues || m_predefined) {
            appendXMLAttribute(builder, XML_PREDEFINED_ATTRIBUTE, m_predefined);
        }
        if (includeDerivedData) {
            appendXMLAttribute(builder, XML_REFERENCE_COUNT_ATTRIBUTE, m_referenceCount);
        }
    }

    /**
     * Appends the XML content of the data type.
     * <p>
     * Subclasses override {@link #appendXMLContentForDataType} instead.
     * </p>
     *
     * @param builder            the string builder
     * @param includeDefaultValues <code>true</code> to output XML attributes with default values
     * @param includeDerivedData     <code>true</code> to output derived data
     * @param indent               the indentation level
     * @param tabSize              the number of spaces in an indentation level
     */
    @Override
    public final void appendXMLContent(StringBuilder builder, boolean includeDefaultValues, boolean includeDerivedData, int indent, int tabSize) {
        appendXMLContentForDataType(builder, includeDefaultValues, includeDerivedData, indent, tabSize);
    }

    /**
     * Appends the XML content of the data type.
     *
     * @param builder            the string builder
     * @param includeDefaultValues <code>true</code> to output XML attributes with default values
     * @param includeDerivedData     <code>true</code> to output derived data
     * @param indent               the indentation level
     * @param tabSize              the number of spaces in an indentation level
     */
    protected void appendXMLContentForDataType(StringBuilder builder, boolean includeDefaultValues, boolean includeDerivedData, int indent, int tabSize) {
        // The description is written only when it differs from its defaults, unless defaults are
        // wanted. parseXMLContentForDataType resets it to defaults when the element is missing.
        if (includeDefaultValues || !m_description.isDefaultValues()) {
            m_description.appendXMLElement(builder, includeDefaultValues, includeDerivedData, indent, tabSize);
        }
    }

    /**
     * Parses the XML attributes of the data type.
     *
     * @param string      the XML string to parse
     * @param errorOffset the error offset
     * @throws ParseException if the string is not a valid set of XML attributes
     */
    @Override
    public void parseXMLAttributes(String string, int errorOffset) throws ParseException {
        super.parseXMLAttributes(string, errorOffset);

        String nameText = parseXMLAttribute(string, "Name", errorOffset);
        // Name is mandatory.
        if (nameText == null) {
            throw new ParseException("Name attribute required", errorOffset);
        }
        OOAName name = OOAName.valueOf(nameText);
        // A null from OOAName.valueOf means the text was rejected, and it is reported as a
        // ParseException.
        if (name == null) {
            throw new ParseException("Name invalid: " + StringHelper.toJavaStringLiteral(nameText), errorOffset);
        }
        setName(name);

        // Boolean.parseBoolean returns false for null or for any text other than "true" in any
        // case, so an absent attribute means not predefined.
        boolean predefined = Boolean.parseBoolean(parseXMLAttribute(string, XML_PREDEFINED_ATTRIBUTE, errorOffset));
        setPredefined(predefined);
    }

    /**
     * Parses the XML content of the element.
     *
     * @param xmlLines the line array of XML text to parse
     * @param position the parse position
     * @throws ParseException if the XML content is not valid
     */
    @Override
    public final void parseXMLContent(String[] xmlLines, ParsePosition position) throws ParseException {
        // The description is read first, then the operations. The parse position only moves
        // forward, so this order must match how the content was written.
        parseXMLContentForDataType(xmlLines, position);
        parseXMLContentForOperationOwner(xmlLines, position);
    }

    /**
     * Parses the XML content of the data type.
     *
     * @param xmlLines the line array of XML text to parse
     * @param position the parse position
     * @throws ParseException if the XML content is not valid
     */
    protected void parseXMLContentForDataType(String[] xmlLines, ParsePosition position) throws ParseException {
        int lineIndex = position.getIndex();
        // A position past the last line, or a line that is not the description element, means the
        // description was at its defaults.
        if ((lineIndex < xmlLines.length) && m_description.isXMLElement(xmlLines[lineIndex])) {
            m_description.parseXMLElement(xmlLines, position);
        } else {
            m_description.setDefaultValues();
        }
    }

    /**
     * Returns the display order in the parent information model.
     *
     * @return the display order
     */
    @Override
    public final int getOrder() {
        return m_order;
    }

    /**
     * Sets the display order in the parent information model.
     *
     * @param order the display order
     */
    @Override
    public void setOrder(int order) {
        // Negative orders are rejected. The "order" event makes the listener rederive the data
        // type ID.
        if (order < 0) {
            throw new IllegalArgumentException("Order must not be negative: " + order);
        }
        int oldOrder = m_order;
        m_order = order;

        fireDerivedChange("order", oldOrder, order);
    }

    /**
     * Returns the last order in the parent information model.
     * <p>
     * Data types are not ordered in information models.
     * </p>
     *
     * @return the last order in the parent information model
     */
    @Override
    public int getLastOrderInParent() {
        // The display order in m_order is separate from ordering in the parent, which data types
        // do not take part in.
        return 0;
    }

    /**
     * Sets the order in the parent information model.
     * <p>
     * Data types are not ordered in information models, so this does nothing.
     * </p>
     *
     * @param order the order
     */
    @Override
    public void setOrderInParent(int order) {
    }

    /**
     * Sets the order in the parent information model,
     * relative to another ordered element in the same parent.
     * <p>
     * Data types are not ordered in information models, so this does nothing.
     * </p>
     *
     * @param dropElement the ordered element to drop before or after
     */
    @Override
    public void setOrderInParent(OrderedElement dropElement) {
    }

    /**
     * Returns the name.
     *
     * @return the name
     */
    @Override
    public final OOAName getName() {
        return m_name;
    }

    /**
     * Sets the name.
     *
     * @param name the name
     */
    @Override
    public void setName(OOAName name) {
        // Null is rejected. The "name" event refreshes the element ID and browser label.
        if (name == null) {
            throw new NullPointerException("Name required");
        }
        OOAName oldName = m_name;
        m_name = name;

        firePropertyChange("name", oldName, name);
    }

    /**
     * Returns the qualified name.
     * <p>
     * The default implementation returns the name in an unqualified qualified name object.
     * </p>
     *
     * @return the qualified name
     */
    @Override
    public QualifiedName getQualifiedName() {
        // A new unqualified name object is built on each call.
        return new QualifiedName(m_name);
    }

    /**
     * Listens for data type events.
     */
    public class DataTypeListener implements PropertyChangeListener, Serializable {
        /**
         * Constructs the data type listener.
         */
        public DataTypeListener() {
            checkDeleted();
        }

        protected void checkDeleted() {
            // When deleted, the listener is removed from the project, the model and the default
            // value. It stays on the data type itself, so a later "deleted" change still arrives
            // and reattaches it.
            if (isDeleted()) {
                Project parentProject = getParentProject();
                parentProject.removePropertyChangeListener(this);

                InformationModel informationModel = getParent();
                informationModel.removePropertyChangeListener(this);

                DataValue defaultValue = m_defaultValue;
                if (defaultValue != null) {
                    defaultValue.removePropertyChangeListener(this);
                }

            } else {
                Project parentProject = getParentProject();
                parentProject.addPropertyChangeListener(this);

                InformationModel informationModel = getParent();
                informationModel.addPropertyChangeListener(this);

                DataValue defaultValue = m_defaultValue;
                if (defaultValue != null) {
                    defaultValue.addPropertyChangeListener(this);
                }

                // Predefined types are made read-only together with their children.
                if (m_predefined) {
                    setEditableRecursively(false);
                }
                setElementID();
                setBrowserLabel();
                setDictionaryEntry();

                // Runs last among the refreshes. It fires the data type ID change that otherwise
                // refreshes the browser label and label prefix through this listener.
                setDataTypeID();
            }
        }

        /**
         * Invoked when an observed property changes value.
         *
         * @param event the event
         */
        @Override
        @SuppressWarnings({"StringEquality"})
        public void propertyChange(PropertyChangeEvent event) {
            Object source = event.getSource();
            String propertyName = event.getPropertyName();

            // Names are compared with ==, as in the reference counter, so firers must use these
            // literals or the *_PROPERTY constants.
            if (source == DataType.this) {
                // The deleted check comes first. While the type is deleted, only a name change is
                // followed, to keep the element ID current.
                if (propertyName == "deleted") {
                    checkDeleted();
                } else if (isDeleted()) {
                    if (propertyName == "name") {
                        setElementID();
                    }
                } else if (propertyName == "order") {
                    // Chain: setOrder fires "order", this rederives the ID, and the ID change then
                    // refreshes the label and prefix in the next branch.
                    setDataTypeID();
                } else if (propertyName == DATA_TYPE_ID_PROPERTY) {
                    setBrowserLabel();
                    setLabelPrefix();
                } else if (propertyName == "name") {
                    setElementID();
                    setBrowserLabel();
                } else if (propertyName == PREDEFINED_PROPERTY) {
                    if (m_predefined) {
                        setEditableRecursively(false);
                    }
                    setElementID();
                    setBrowserLabel();
                    setDictionaryEntry();
                } else if (propertyName == DEFAULT_VALUE_PROPERTY) {
                    // The listener follows only the current default value, so "valid" events from
                    // a replaced value no longer relabel this type.
                    Object oldDefaultValue = event.getOldValue();
                    if (oldDefaultValue instanceof DataValue) {
                        DataValue oldDataValue = (DataValue) oldDefaultValue;
                        oldDataValue.removePropertyChangeListener(this);
                    }
                    Object newDefaultValue = event.getNewValue();
                    if (newDefaultValue instanceof DataValue) {
                        DataValue newDataValue = (DataValue) newDefaultValue;
                        newDataValue.addPropertyChangeListener(this);
                    }
                    setBrowserLabel();
                } else if (propertyName == CHECK_VALID_PROPERTY) {
                    // Revalidate the default value
                    DataValue defaultValue = m_defaultValue;
                    if (defaultValue != null) {
                        defaultValue.setValid();
                    }
                } else if (propertyName == FORMAT_LITERAL_PROPERTY) {
                    // Only the default value's literal depends on formatting, so without one
                    // nothing is relabelled.
                    if (m_defaultValue != null) {
                        setBrowserLabel();
                    }
                }
            } else if (source instanceof Project) {
                if (propertyName == "notation") {
                    // A notation change becomes a FORMAT_LITERAL event on this type, which
                    // relabels through the branch above.
                    formatLiteral();
                }
            } else if (source instanceof InformationModel) {
                if (propertyName == "dataTypeIDLength") {
                    // A change of the model's ID length rederives this type's ID.
                    setDataTypeID();
                }
            } else if (source instanceof DataValue) {
                // A "valid" change from the followed default value relabels this type.
                if (propertyName == "valid") {
                    setBrowserLabel();
                }
            }
        }
    }
}
