/*
 * Represents one instance held by an ObjectInstanceTable for the table's object. It stores an
 * order number, an ID built from the object's key letters and that order, and one attribute
 * instance for each typed attribute of the object. setAttributeInstances rebuilds that array to
 * match the object's typed attributes: it takes parsed instances first, then old ones, then new
 * ones built from initial values, and it swaps in the right class for each attribute subtype. A
 * change of order goes through setOrder into the browser label and the ID, and setObjectInstanceID
 * then refreshes the element IDs of the instance value and the attribute instances. XML output
 * writes the ID and the attribute instances, and parsing gathers attribute instance elements and
 * passes them to setAttributeInstances.
 */
package com.quavetix.model.ooa.simulation;

import com.quavetix.model.ModelElement;
import com.quavetix.model.OrderedElement;
import com.quavetix.model.ooa.AbstractOOAElement;
import com.quavetix.model.ooa.NotationOwner;
import com.quavetix.model.ooa.OOADictionary;
import com.quavetix.model.ooa.OOAFactory;
import com.quavetix.model.ooa.OOAName;
import com.quavetix.model.ooa.datatype.DataValue;
import com.quavetix.model.ooa.datatype.ObjectInstanceValue;
import com.quavetix.model.ooa.informationmodel.Attribute;
import com.quavetix.model.ooa.informationmodel.OOAObject;

import java.text.ParseException;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

/**
 * An instance of an object
 */
public class ObjectInstance<F extends OOAFactory>
    extends AbstractOOAElement<F,ObjectInstanceTable<F>>
    implements OrderedElement<F,ObjectInstanceTable<F>> {

    /**
     * Used only to report initial values that setAttributeInstances ignores, at fine level.
     */
    private static final Logger LOGGER = Logger.getLogger(ObjectInstance.class.getName());

    /**
     * Property names passed with the change events fired by setObjectInstanceID and
     * setAttributeInstances.
     */
    public static final String OBJECT_INSTANCE_ID_PROPERTY = "objectInstanceID";
    public static final String ATTRIBUTE_INSTANCE_PROPERTY = "attributeInstance";

    public static final String XML_OBJECT_INSTANCE_ELEMENT = "ObjectInstance";
    public static final String XML_OBJECT_INSTANCE_ID_ATTRIBUTE = "ObjectInstanceID";

    public static final ObjectInstance[] EMPTY_OBJECT_INSTANCES = new ObjectInstance[0];
    
    /**
     * Position of this instance in its table and the numeric suffix of both the ID and the browser
     * label; setOrder keeps it non-negative.
     */
    private int m_order = 0;
    /**
     * Empty until setObjectInstanceID first runs, and setElementID copies whatever is here.
     */
    private String m_objectInstanceID = "";

    /**
     * Replaced as a whole by setAttributeInstances; setAttributeValues changes values inside the
     * existing entries.
     */
    private AttributeInstance[] m_attributeInstances = AttributeInstance.EMPTY_ATTRIBUTE_INSTANCES;

    /**
     * Transient and null until getObjectInstanceValue first creates it, so setObjectInstanceID
     * checks for null before refreshing it.
     */
    private transient ObjectInstanceValue m_objectInstanceValue;

    public ObjectInstance(ObjectInstanceTable<F> parent) {
        super(parent, OOADictionary.OBJECT_INSTANCE);
    }

    /**
     * @return the object or null
     */
    public OOAObject<F> getObject() {
        // Null when the table has no object; callers below fall back to "?" or return early.
        return getParent().getObject();
    }

    public final String getObjectInstanceID() {
        return m_objectInstanceID;
    }

    /**
     * Example: key letters "ACC" with order 3 gives "ACC-3", and with no object it gives "?-3".
     * The derived change fires before the element IDs of this instance, its value (if created) and
     * each attribute instance are recomputed.
     */
    public void setObjectInstanceID() {
        OOAObject object = getObject();
        String objectInstanceID = (object != null ? object.getKeyLetters().getOriginalText() : "?") + '-' + m_order;
        String oldObjectInstanceID = m_objectInstanceID;
        m_objectInstanceID = objectInstanceID;
        fireDerivedChange(OBJECT_INSTANCE_ID_PROPERTY, oldObjectInstanceID, objectInstanceID);
        setElementID();
        if (m_objectInstanceValue != null) {
            m_objectInstanceValue.setElementID();
        }
        for (AttributeInstance attributeInstance : m_attributeInstances) {
            attributeInstance.setElementID();
        }
    }

    public AttributeInstance[] getAttributeInstances() {
        // A copy, so callers cannot replace entries of the internal array.
        return m_attributeInstances.clone();
    }

    public void setAttributeInstances() {
        setAttributeInstances(null, null);
    }

    public void setAttributeInstances(DataValue[] initialValues) {
        setAttributeInstances(null, initialValues);
    }

    /**
     * Set attribute instances by attribute. This will preserve old attribute instances
     * if possible and use parsed or initial values to initialize any new attribute instances.
     */
    protected void setAttributeInstances(List<AttributeInstance> parsedAttributeInstances, DataValue[] initialValues) {
        // Kept both as a pool for reuse and as the old side of the child-change event.
        AttributeInstance[] oldAttributeInstances = m_attributeInstances;
        OOAObject object = getObject();
        // With no object the current array is left unchanged and no event fires.
        if (object == null) {
            return;
        }
        Attribute[] typedAttributes = object.getTypedAttributes();
        // Sized to the typed attributes, so old instances whose attribute is no longer typed on
        // the object are dropped.
        AttributeInstance[] attributeInstances = new AttributeInstance[typedAttributes.length];
        for (int i = 0; i < typedAttributes.length; i++) {
            Attribute typedAttribute = typedAttributes[i];

            // First, check for explicitly parsed attribute instances
            AttributeInstance attributeInstance = null;
            // Parsed instances are matched by attribute identity, and the first match wins, so a
            // duplicate for the same attribute is ignored.
            if (parsedAttributeInstances != null) {
                for (AttributeInstance parsedAttributeInstance : parsedAttributeInstances) {
                    Attribute parsedAttribute = parsedAttributeInstance.getAttribute();
                    if (parsedAttribute == typedAttribute) {
                        attributeInstance = parsedAttributeInstance;
                        break;
                    }
                }
            }

            // Second, try to reuse old attribute instances
            if (attributeInstance == null) {
                // Reuse keeps the existing instance, and its value, for an attribute that was
                // already present.
                for (AttributeInstance oldAttributeInstance : oldAttributeInstances) {
                    if (oldAttributeInstance.getAttribute() == typedAttribute) {
                        attributeInstance = oldAttributeInstance;
                        break;
                    }
                }

                // Third, create a new attribute instance using explicit initial values if appropriate.
                if (attributeInstance == null) {
                    // Initial values are matched by position i, not by attribute. A value whose
                    // parent is not the attribute's data type is logged here and then ignored
                    // below.
                    if (initialValues != null && i < initialValues.length && initialValues[i].getParent() != typedAttribute.getDataType()) {
                        LOGGER.fine("Ignoring attempt to set initial value for \"" +
                                object.getName().getOriginalText() + '.' + typedAttribute.getName() + '"' +
                                " to " + initialValues[i].toJavaLiteralString());
                    }
                    // Example: with two initial values and three typed attributes, the third uses
                    // the attribute's own initial value or undefined. A value of the wrong type
                    // also falls back this way.
                    DataValue initialValue =
                            initialValues != null && i < initialValues.length && initialValues[i].getParent() == typedAttribute.getDataType()
                                    ? initialValues[i] : typedAttribute.getInitialValueOrUndefined();
                    attributeInstance = createAttributeInstance(typedAttribute, initialValue);
                }
            }

            // Ensure that each attribute instance is the correct type (e.g. simple, referential, subtype, etc).
            Attribute.AttributeSubtype attributeSubtype = typedAttribute.getAttributeSubtype();
            // Parsed instances come from the no-argument createAttributeInstance, which returns a
            // SimpleAttributeInstance unless overridden, so non-simple attributes usually fail
            // this check.
            boolean correctAttributeInstanceType;
            switch (attributeSubtype) {
                case SIMPLE_ATTRIBUTE:
                    correctAttributeInstanceType = attributeInstance instanceof SimpleAttributeInstance;
                    break;
                case ARBITRARY_ID_ATTRIBUTE:
                    correctAttributeInstanceType = attributeInstance instanceof ArbitraryIDAttributeInstance;
                    break;
                case MATHEMATICALLY_DEPENDENT_ATTRIBUTE:
                    correctAttributeInstanceType = attributeInstance instanceof MathematicallyDependentAttributeInstance;
                    break;
                case REFERENTIAL_TRUE_ATTRIBUTE:
                    correctAttributeInstanceType = attributeInstance instanceof ReferentialAttributeInstance;
                    break;
                // Referential polymorphic attributes expect a SimpleAttributeInstance, matching
                // what createAttributeInstance builds for them.
                case REFERENTIAL_POLYMORPHIC_ATTRIBUTE:
                    correctAttributeInstanceType = attributeInstance instanceof SimpleAttributeInstance;
                    break;
                case SIMPLE_POLYMORPHIC_ATTRIBUTE:
                    correctAttributeInstanceType = attributeInstance instanceof PolymorphicAttributeInstance;
                    break;
                default:
                    // Any subtype not listed stops with an Error rather than leaving the flag
                    // unset.
                    throw new Error("Case required for " + attributeSubtype);
            }
            // The replacement carries over the current value, so parsed values survive the change
            // of class.
            if (!correctAttributeInstanceType) {
                // Replace with an instance of the correct type, keeping the current value.
                attributeInstance = createAttributeInstance(typedAttribute, attributeInstance.getAttributeValue());
            }
            attributeInstances[i] = attributeInstance;
        }
        // Assigned before the event fires, so listeners that read this instance see the new array.
        m_attributeInstances = attributeInstances;

        fireChildChanges(ATTRIBUTE_INSTANCE_PROPERTY, oldAttributeInstances, attributeInstances);
        // Element IDs are refreshed for every entry, including reused ones, after the change
        // event.
        for (AttributeInstance attributeInstance : m_attributeInstances) {
            attributeInstance.setElementID();
        }
    }

    /**
     * Compares by identity, so an equal but distinct instance is not found.
     */
    public boolean hasAttributeInstance(AttributeInstance attributeInstance) {
        for (AttributeInstance existingAttributeInstance : m_attributeInstances) {
            if (existingAttributeInstance == attributeInstance) {
                return true;
            }
        }
        return false;
    }

    /**
     * @return the attribute instance or null
     */
    public AttributeInstance getAttributeInstanceByAttribute(Attribute attribute) {
        // Linear search by attribute identity; returns null if the attribute is not typed on this
        // object or the array has not been built.
        for (AttributeInstance attributeInstance : m_attributeInstances) {
            if (attributeInstance.getAttribute() == attribute) {
                return attributeInstance;
            }
        }
        return null;
    }

    /**
     * @return the attribute instance or null
     */
    public AttributeInstance getAttributeInstanceByName(OOAName name) {
        for (AttributeInstance attributeInstance : m_attributeInstances) {
            // Matches on the attribute's name with equals, returning the first hit.
            if (attributeInstance.getAttribute().getName().equals(name)) {
                return attributeInstance;
            }
        }
        return null;
    }

    /**
     * @return the attribute instance or null
     */
    public AttributeInstance getAttributeInstanceByOrder(int order) {
        // The order compared is the attribute's own order, not the index in this array.
        if (order < 0) {
            throw new IllegalArgumentException("Order must not be negative: " + order);
        }
        for (AttributeInstance attributeInstance : m_attributeInstances) {
            if (attributeInstance.getAttribute().getOrder() == order) {
                return attributeInstance;
            }
        }
        return null;
    }

    /**
     * @return the data value or null
     */
    public DataValue getAttributeValueByAttribute(Attribute attribute) {
        // Returns null when no instance has this attribute, which callers cannot tell apart from
        // an instance holding a null value.
        for (AttributeInstance attributeInstance : m_attributeInstances) {
            if (attributeInstance.getAttribute() == attribute) {
                return attributeInstance.getAttributeValue();
            }
        }
        return null;
    }

    /**
     * @return the data value or null
     */
    public DataValue getAttributeValueByOrder(int order) {
        // Uses the same lookup by attribute order, so a negative order throws here too.
        AttributeInstance attributeInstance = getAttributeInstanceByOrder(order);
        return attributeInstance != null ? attributeInstance.getAttributeValue() : null;
    }

    /**
     * Subclasses may override this method to return a custom AttributeInstance.
     */
    protected AttributeInstance createAttributeInstance() {
        // parseXMLContent uses this as a blank instance to test and parse each attribute instance
        // element.
        return new SimpleAttributeInstance<F>(this);
    }

    public AttributeInstance createAttributeInstance(Attribute attribute, DataValue attributeValue) {
        // Only the attribute is required, and the value is passed on as given.
        if (attribute == null) {
            throw new NullPointerException("Attribute required");
        }

        AttributeInstance attributeInstance;
        Attribute.AttributeSubtype attributeSubtype = attribute.getAttributeSubtype();
        // Maps each subtype to its instance class. The check in setAttributeInstances expects the
        // same mapping, so the two switches must be changed together.
        switch (attributeSubtype) {
            case SIMPLE_ATTRIBUTE:
                attributeInstance = new SimpleAttributeInstance<F>(this, attribute, attributeValue);
                break;
            case ARBITRARY_ID_ATTRIBUTE:
                attributeInstance = new ArbitraryIDAttributeInstance<F>(this, attribute, attributeValue);
                break;
            case MATHEMATICALLY_DEPENDENT_ATTRIBUTE:
                attributeInstance = new MathematicallyDependentAttributeInstance<F>(this, attribute, attributeValue);
                break;
            case REFERENTIAL_TRUE_ATTRIBUTE:
                attributeInstance = new ReferentialAttributeInstance<F>(this, attribute, attributeValue);
                break;
            case REFERENTIAL_POLYMORPHIC_ATTRIBUTE:
                attributeInstance = new SimpleAttributeInstance(this, attribute, attributeValue);
                break;
            case SIMPLE_POLYMORPHIC_ATTRIBUTE:
                attributeInstance = new PolymorphicAttributeInstance(this, attribute, attributeValue);
                break;
            default:
                throw new Error("Case required for " + attributeSubtype);
        }
        return attributeInstance;
    }

    public DataValue[] getAttributeValues() {
        // Reads the field once, so the loop works on one array even if it is replaced meanwhile;
        // values come out in attribute-instance order.
        AttributeInstance[] attributeInstances = m_attributeInstances;
        DataValue[] attributeValues = new DataValue[attributeInstances.length];
        for (int i = 0; i < attributeInstances.length; i++) {
            attributeValues[i] = attributeInstances[i].getAttributeValue();
        }
        return attributeValues;
    }

    public void setAttributeValues(DataValue[] attributeValues) {
        // Only a null array is rejected; a short or long array is accepted.
        if (attributeValues == null) {
            throw new NullPointerException("Attribute values required");
        }
        AttributeInstance[] attributeInstances = m_attributeInstances;
        // Stops at the shorter length. Example: three instances with two values leaves the third
        // unchanged, and any extra values are ignored.
        for (int i = 0; i < attributeInstances.length && i < attributeValues.length; i++) {
            attributeInstances[i].setAttributeValue(attributeValues[i]);
        }
    }

    /**
     * @return the object instance value, created on first use
     */
    public ObjectInstanceValue getObjectInstanceValue() {
        // Created on first call and then reused, so every caller gets the same value object.
        if (m_objectInstanceValue == null) {
            m_objectInstanceValue = new ObjectInstanceValue<F>(this);
        }
        return m_objectInstanceValue;
    }

    /**
     * The label and the ID both embed the key letters, so both are rebuilt.
     */
    public void objectKeyLettersChanged() {
        setBrowserLabel();
        setObjectInstanceID();
    }

    public void attributeNameChanged(Attribute attribute) {
        // Passes the change on to the instance for this attribute, found by identity.
        for (AttributeInstance attributeInstance : m_attributeInstances) {
            if (attributeInstance.getAttribute() == attribute) {
                attributeInstance.attributeNameChanged();
            }
        }
    }

    public void attributeOrderChanged(Attribute attribute, int oldOrder, int newOrder) {
        // Passes the old and new order to the matching instance without reordering this array.
        for (AttributeInstance attributeInstance : m_attributeInstances) {
            if (attributeInstance.getAttribute() == attribute) {
                attributeInstance.attributeOrderChanged(oldOrder, newOrder);
            }
        }
    }

    public void attributeTypeChanged(Attribute attribute) {
        // Only notifies the instance; it does not check whether its class still fits, which only
        // setAttributeInstances does.
        for (AttributeInstance attributeInstance : m_attributeInstances) {
            if (attributeInstance.getAttribute() == attribute) {
                attributeInstance.attributeTypeChanged();
            }
        }
    }

    public void deallocateValues() {
        // Only arbitrary ID instances have a value to release; deleteFromParent calls this before
        // removing the instance from its table.
        for (AttributeInstance attributeInstance : m_attributeInstances) {
            if (attributeInstance instanceof ArbitraryIDAttributeInstance) {
                ArbitraryIDAttributeInstance arbitraryIDAttributeInstance = (ArbitraryIDAttributeInstance) attributeInstance;
                arbitraryIDAttributeInstance.deallocateValue();
            }
        }
    }

    @Override
    public void setDictionaryEntry() {
    }

    @Override
    public NotationOwner getNotationOwner() {
        // Uses the table's notation owner rather than keeping one here.
        return getParent().getNotationOwner();
    }

    @Override
    protected void addChildren(List<ModelElement> list) {
        super.addChildren(list);
        // Attribute instances are listed as children after whatever the superclass adds.
        addChildren(list, m_attributeInstances);
    }

    @Override
    public void setElementID() {
        // The element ID is the object instance ID, so it stays empty until setObjectInstanceID
        // has run.
        setElementID(getObjectInstanceID());
    }

    @Override
    public void setBrowserLabel() {
        OOAObject object = getObject();
        StringBuilder sb = new StringBuilder();
        sb.append("<html>");
        // Example: key letters "ACC" with order 3 shows "ACC" in blue followed by "-3" in gray.
        sb.append("<font color=\"blue\">").append(object != null ? object.getKeyLetters().getOriginalText() : "?").append("</font>");
        sb.append("<font color=\"gray\">").append('-').append(m_order).append("</font>");
        sb.append("</html>");
        setBrowserLabel(sb.toString());
    }

    @Override
    public boolean canDeleteFromParent() {
        // Deletable only while the table still maps this order to this exact instance.
        return getParent().getObjectInstanceByOrder(m_order) == this;
    }

    @Override
    public boolean deleteFromParent() {
        ObjectInstanceTable<?> parent = getParent();
        // Relationship instances are removed first, then arbitrary ID values are released, and the
        // result is whatever the table's removal returns.
        parent.getParent().removeRelationshipInstances(this);
        deallocateValues();
        return parent.removeObjectInstance(this);
    }

    @Override
    public final String getXMLElementName() {
        return XML_OBJECT_INSTANCE_ELEMENT;
    }

    @Override
    public void appendXMLAttributes(StringBuilder xmlText, boolean defaults, boolean derivedData) {
        super.appendXMLAttributes(xmlText, defaults, derivedData);
        // Writes the ID after the superclass attributes.
        appendXMLAttribute(xmlText, XML_OBJECT_INSTANCE_ID_ATTRIBUTE, getObjectInstanceID());
    }

    @Override
    public void appendXMLContent(StringBuilder xmlText, boolean defaults, boolean derivedData, int indent, int tabSize) {
        super.appendXMLContent(xmlText, defaults, derivedData, indent, tabSize);

        for (AttributeInstance attributeInstance : m_attributeInstances) {
            // Without derived data only simple and arbitrary ID instances are written. On parsing,
            // setAttributeInstances rebuilds the others from old instances or initial values.
            if (derivedData || attributeInstance.getAttribute().getAttributeSubtype().isSimpleOrArbitraryIDAttribute()) {
                attributeInstance.appendXMLElement(xmlText, defaults, derivedData, indent, tabSize);
            }
        }
    }

    @Override
    public void parseXMLContent(String[] xmlLines, ParsePosition position) throws ParseException {
        super.parseXMLContent(xmlLines, position);

        // Tracks the line of the element under test, since parseXMLElement advances the shared
        // position.
        int lineIndex = position.getIndex();

        // Parse optional attribute instance elements.
        AttributeInstance attributeInstance = createAttributeInstance();
        List<AttributeInstance> attributeInstances = new ArrayList<AttributeInstance>();
        // A fresh blank instance is needed for each element because the previous one is now stored
        // in the list.
        while (lineIndex < xmlLines.length && attributeInstance.isXMLElement(xmlLines[lineIndex])) {
            attributeInstance.parseXMLElement(xmlLines, position);
            attributeInstances.add(attributeInstance);
            lineIndex = position.getIndex();
            attributeInstance = createAttributeInstance();
        }
        // No initial values are passed, so attributes missing from the XML keep their old instance
        // or start from the attribute's initial value.
        setAttributeInstances(attributeInstances, null);
    }

    //
    // OrderedElement methods
    //

    @Override
    public final int getOrder() {
        return m_order;
    }

    @Override
    public void setOrder(int order) {
        // A negative order is rejected before any state changes. Afterwards the "order" event
        // fires, then the label and the ID are rebuilt from the new order.
        if (order < 0) {
            throw new IllegalArgumentException("Order must not be negative: " + order);
        }
        int oldOrder = m_order;
        m_order = order;

        firePropertyChange("order", oldOrder, order);
        setBrowserLabel();
        setObjectInstanceID();
    }

    @Override
    public int getLastOrderInParent() {
        // Reports the table's instance count.
        return getParent().getObjectInstanceCount();
    }

    @Override
    public void setOrderInParent(int order) {
        // The table performs the move, and any order update comes from there.
        getParent().moveObjectInstance(this, order);
    }

    @Override
    public void setOrderInParent(OrderedElement dropElement) {
        // Drops onto anything other than an instance of the same table are ignored; otherwise this
        // instance takes the order of the drop target.
        if (dropElement instanceof ObjectInstance && dropElement.getParent() == getParent()) {
            setOrderInParent(dropElement.getOrder());
        }
    }
    
}
