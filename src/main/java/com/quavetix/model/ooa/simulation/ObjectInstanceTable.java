package com.quavetix.model.ooa.simulation;

import com.quavetix.model.ModelElement;
import com.quavetix.model.ooa.AbstractOOAElement;
import com.quavetix.model.ooa.NotationOwner;
import com.quavetix.model.ooa.OOADictionary;
import com.quavetix.model.ooa.OOAFactory;
import com.quavetix.model.ooa.OOAName;
import com.quavetix.model.ooa.datatype.DataValue;
import com.quavetix.model.ooa.informationmodel.Attribute;
import com.quavetix.model.ooa.informationmodel.InformationModel;
import com.quavetix.model.ooa.informationmodel.OOAObject;
import com.quavetix.util.HTMLHelper;
import com.quavetix.util.StringHelper;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.List;

/**
 * A table of object instances.
 */
public class ObjectInstanceTable<F extends OOAFactory> extends
        AbstractOOAElement<F, DomainPopulation<F>> {
    /** The name of the object property. */
    public static final String OBJECT_PROPERTY = "object";
    
    /** The name of the object instance property. */
    public static final String OBJECT_INSTANCE_PROPERTY = "objectInstance";
    
    /** The XML element name. */
    public static final String XML_OBJECT_INSTANCE_TABLE_ELEMENT = "ObjectInstanceTable";
    
    /** The XML Object attribute. */
    public static final String XML_OBJECT_ATTRIBUTE = "Object";
    
    /** The empty ObjectInstanceTable array. */
    public static final ObjectInstanceTable[] EMPTY_OBJECT_INSTANCE_TABLES = new ObjectInstanceTable[0];
    
    /**
     * Property change listener for the object instance table.
     */
    public class ObjectInstanceTableListener implements PropertyChangeListener, Serializable {
        /**
         * Adds object listeners.
         */
        protected void addPropertyChangeListener(OOAObject object) {
            // The table listens to the object and to each of its attributes, so renames,
            // key-letter, order and type changes reach the object instances.
            // removePropertyChangeListener must walk the same attributes to detach everything.
            object.addPropertyChangeListener(this);
            for (Attribute attribute : object.getAttributes()) {
                attribute.addPropertyChangeListener(this);
            }
        }
        
        /**
         * Removes object listeners.
         */
        protected void removePropertyChangeListener(OOAObject object) {
            object.removePropertyChangeListener(this);
            for (Attribute attribute : object.getAttributes()) {
                attribute.removePropertyChangeListener(this);
            }
        }
        
        /**
         * Removes from the object instance table.
         */
        public void dispose() {
            // Detaches from the table itself and then from its current object. Attributes added
            // after the object was attached are covered because the "attribute" event keeps the
            // listener set up to date.
            ObjectInstanceTable.this.removePropertyChangeListener(this);
            OOAObject object = ObjectInstanceTable.this.getObject();
            if (object != null) {
                removePropertyChangeListener(object);
            }
        }
        
        // @see PropertyChangeListener#propertyChange(PropertyChangeEvent)
        public void propertyChange(PropertyChangeEvent event) {
            Object source = event.getSource();
            String propertyName = event.getPropertyName();
            if (source == ObjectInstanceTable.this) {
                // Property names are compared by reference, so events must carry these same
                // constant or literal strings to be recognised.
                if (propertyName == OBJECT_PROPERTY) {
                    // When the object is replaced, listeners move from the old object and its
                    // attributes to the new one. Either value may be null, as on the first
                    // setObject.
                    Object oldValue = event.getOldValue();
                    if (oldValue instanceof OOAObject) {
                        removePropertyChangeListener((OOAObject)oldValue);
                    }
                    Object newValue = event.getNewValue();
                    if (newValue instanceof OOAObject) {
                        addPropertyChangeListener((OOAObject)newValue);
                    }
                    // The element ID and browser label are both built from the object's name, so
                    // both are refreshed on a new object.
                    ObjectInstanceTable.this.setElementID();
                    ObjectInstanceTable.this.setBrowserLabel();
                } else if (propertyName == OBJECT_INSTANCE_PROPERTY) {
                    ObjectInstanceTable.this.setBrowserLabel();
                    // The browser label shows the instance count, so it is rebuilt on every
                    // instance change. The change count also propagates to the parent population.
                    ObjectInstanceTable.this.incrementChangeCount();
                }
            } else if (source instanceof OOAObject) {
                if (propertyName == "name") {
                    ObjectInstanceTable.this.setElementID();
                    ObjectInstanceTable.this.setBrowserLabel();
                } else if (propertyName == "keyLetters") {
                    ObjectInstanceTable.this.objectKeyLettersChanged();
                } else if (propertyName == "attribute") {
                    // An attribute was added or removed. The per-attribute listener is kept in
                    // step, then every object instance rebuilds its attribute instances for the
                    // new attribute set.
                    Object oldValue = event.getOldValue();
                    if (oldValue instanceof Attribute) {
                        (((Attribute)oldValue)).removePropertyChangeListener(this);
                    }
                    Object newValue = event.getNewValue();
                    if (newValue instanceof Attribute) {
                        ((Attribute)newValue).addPropertyChangeListener(this);
                    }
                    ObjectInstanceTable.this.setAttributeInstances();
                }
            } else if (source instanceof Attribute) {
                if (propertyName == "name") {
                    ObjectInstanceTable.this.attributeNameChanged((Attribute)source);
                } else if (propertyName == "order") {
                    Object oldValue = event.getOldValue();
                    Object newValue = event.getNewValue();
                    // Order changes are forwarded only when both old and new orders are Integers.
                    // Other values are ignored.
                    if (oldValue instanceof Integer && newValue instanceof Integer) {
                        ObjectInstanceTable.this.attributeOrderChanged((Attribute)source, ((Integer)oldValue).intValue(), ((Integer)newValue).intValue());
                    }
                } else if (propertyName == "attributeSubtype") {
                    ObjectInstanceTable.this.setAttributeInstances();
                } else if (propertyName == "dataType") {
                    // A type change between two set types converts the existing values in place.
                    // If either side is null, the attribute instances are rebuilt instead.
                    if (event.getOldValue() != null && event.getNewValue() != null) {
                        ObjectInstanceTable.this.attributeTypeChanged((Attribute)source);
                    } else {
                        ObjectInstanceTable.this.setAttributeInstances();
                    }
                }
            }
        }
    }

    /** The object being instanced */
    private OOAObject<F> m_object;
    
    /** The object instances. */
    private List<ObjectInstance> m_objectInstances;
    
    /** The change listener. */
    private ObjectInstanceTableListener m_objectInstanceTableListener;
    
    /** The change count. */
    private int m_changeCount;
    
    /**
     * @param parent the parent
     */
    public ObjectInstanceTable(DomainPopulation<F> parent) {
        super(parent, OOADictionary.OBJECT_INSTANCE_TABLE);
        m_object = null;
        m_objectInstances = new ArrayList<ObjectInstance>();
        m_objectInstanceTableListener = new ObjectInstanceTableListener();
        // The table listens to its own events so that setObject, which fires OBJECT_PROPERTY,
        // attaches the object listeners. This has to happen before any setObject call, including
        // the one in the two-argument constructor.
        addPropertyChangeListener(m_objectInstanceTableListener);
    }
    
    /**
     * @param parent the parent
     * @param object the object template for the object instances
     */
    public ObjectInstanceTable(DomainPopulation<F> parent, OOAObject object) {
        this(parent);
        setObject(object);
    }
    
    /**
     * @return the information model for this object instance table.
     */
    protected InformationModel getInformationModel() {
        return getParent().getDomain().getInformationModel();
    }
    
    /**
     * @return the object template for the object instances
     */
    public final OOAObject<F> getObject() {
        return m_object;
    }
    
    /**
     * @param object the object template for the object instances
     */
    protected void setObject(OOAObject object) {
        if (object == null) {
            throw new NullPointerException("Object required");
        }
        OOAObject oldObject = m_object;
        // The object must come from the same factory as the table. The event carries the argument
        // as passed.
        m_object = (OOAObject<F>)checkSameFactory(object, "Object factory not same");
        firePropertyChange(OBJECT_PROPERTY, oldObject, object);
    }
    
    /**
     * @return the array of object instances for this table
     */
    public ObjectInstance[] getObjectInstances() {
        return m_objectInstances.toArray(new ObjectInstance[m_objectInstances.size()]);
    }
    
    /**
     * @param objectInstances the array of object instances for this table
     */
    public void setObjectInstances(ObjectInstance[] objectInstances) {
        if (objectInstances == null) {
            throw new NullPointerException("Object instances required");
        }
        // The old contents are captured before clearing so the child change event can report them.
        // A null element throws after the list was cleared; the earlier elements stay and no event
        // is fired.
        ObjectInstance[] oldObjectInstances = getObjectInstances();
        m_objectInstances.clear();
        for (int i = 0; i < objectInstances.length; i++) {
            ObjectInstance objectInstance = objectInstances[i];
            if (objectInstance == null) {
                throw new NullPointerException("Object instance " + i + " required");
            }
            m_objectInstances.add(objectInstance);
            // Orders are 1-based and follow array position, e.g. three instances get orders 1, 2,
            // 3.
            objectInstance.setOrder(i+1);
        }
        fireChildChanges(OBJECT_INSTANCE_PROPERTY, oldObjectInstances, objectInstances);
    }
    
    /**
     * @return the number of object instances in the table
     */
    public int getObjectInstanceCount() {
        return m_objectInstances.size();
    }
    
    /**
     * @param excludedObjectInstance the object instance to exclude from the count (shouldn't be <code>null</code>)
     * @return the number of object instances in the table
     */
    public int getObjectInstanceCount(ObjectInstance excludedObjectInstance) {
        // One is subtracted only when the excluded instance is this table's object's instance and
        // is held here by identity. E.g. 3 instances with one of them excluded gives 2; an
        // instance not in the table gives 3.
        if (excludedObjectInstance != null && excludedObjectInstance.getObject() == m_object) {
            for (ObjectInstance objectInstance : m_objectInstances) {
                if (objectInstance == excludedObjectInstance) {
                    return m_objectInstances.size() - 1;
                }
            }
        }
        return m_objectInstances.size();
    }
    
    /**
     * @param order the order of the object instance
     * @return the object instance with the given order
     */
    public ObjectInstance getObjectInstanceByOrder(int order) {
        if (order < 0) {
            throw new IllegalArgumentException("Order must not be negative: " + order);
        }
        // Orders are 1-based, so order 3 of 3 reads index 2. Order 0 or an order past the end
        // returns null; only a negative order throws.
        return order > 0 && order <= m_objectInstances.size()
                ? m_objectInstances.get(order - 1) : null;
    }
    
    /**
     * @return a new object instance
     */
    protected ObjectInstance createObjectInstance() {
        return new ObjectInstance(this);
    }
    
    /**
     * @param initialValues the initial data values for the object instance (sized to the number of attributes)
     * @return a new object instance
     */
    public ObjectInstance createObjectInstance(DataValue... initialValues) {
        if (initialValues == null) {
            throw new NullPointerException("Initial values required");
        }
        // An empty array means no initial values. Otherwise there must be exactly one value per
        // attribute of the object, and the object must be set.
        if (initialValues.length > 0
                && initialValues.length != m_object.getAttributeCount()) {
            throw new IllegalArgumentException("Initial values length invalid");
        }

        ObjectInstance objectInstance = createObjectInstance();
        objectInstance.setAttributeInstances(initialValues);
        return objectInstance;
    }

    /**
     * Adds an object instance.
     * @param objectInstance the object instance to add
     * @return the already contained identical object instance, or <code>objectInstance</code>
     * if added
     */
    public ObjectInstance addObjectInstance(ObjectInstance objectInstance) {
        if (objectInstance == null) {
            throw new NullPointerException("Object instance required");
        }
        // Duplicates are detected by identity. A repeated add returns the held instance and fires
        // no event.
        for (ObjectInstance existingObjectInstance : m_objectInstances) {
            if (existingObjectInstance == objectInstance) {
                return existingObjectInstance;
            }
        }
        m_objectInstances.add(objectInstance);
        // A new instance always goes last, taking order size(), e.g. 4 when it is the fourth.
        objectInstance.setOrder(m_objectInstances.size());
        fireChildChange(OBJECT_INSTANCE_PROPERTY, null, objectInstance);
        return objectInstance;
    }
    
    /**
     * Adds an object instance.
     * @param initialValues the initial data values for the object instance (sized to the number of attributes)
     * @return the new object instance
     */
    public ObjectInstance addObjectInstance(DataValue... initialValues) {
        return addObjectInstance(createObjectInstance(initialValues));
    }
    
    /**
     * @param objectInstance the object instance to remove
     * @return <code>true</code> if removed
     */
    public boolean removeObjectInstance(ObjectInstance objectInstance) {
        if (objectInstance == null) {
            throw new NullPointerException("Object instance required");
        }
        for (int i = m_objectInstances.size() - 1; i >= 0; i--) {
            if (m_objectInstances.get(i) == objectInstance) {
                m_objectInstances.remove(i);
                /* Set order for all moved object instance. */
                for (int j = m_objectInstances.size()-1; j >= i; j--) {
                    // Instances after the removed one shifted down by one. E.g. removing order 2
                    // of 4 renumbers the former orders 3 and 4 to 2 and 3.
                    m_objectInstances.get(j).setOrder(j+1);
                }
                fireChildChange(OBJECT_INSTANCE_PROPERTY, objectInstance, null);
                return true;
            }
        }
        return false;
    }
    
    /**
     * Moves an object instance to a new position in the table.
     * @param objectInstance the object instance to move
     * @param order the position to move to (1-based)
     */
    public void moveObjectInstance(ObjectInstance objectInstance, int order) {
        if (objectInstance == null) {
            throw new NullPointerException("Object instance required");
        }
        if (order < 1) {
            throw new IllegalArgumentException("Order must be positive: " + order);
        }
        // An order past the end, or an instance not in the table, leaves the table unchanged. A
        // move fires no change event.
        if (order > m_objectInstances.size()) {
            return;
        }
        for (int i = m_objectInstances.size() - 1; i >= 0; i--) {
            if (m_objectInstances.get(i) == objectInstance) {
                int index = order - 1;
                if (i != index) {
                    m_objectInstances.remove(i);
                    m_objectInstances.add(index, objectInstance);
                    // Only the span between the old and new positions shifts. E.g. moving index 0
                    // to order 3 renumbers indices 0 to 2 as 1 to 3.
                    if (i < index) {
                        for (int j = i; j <= index; j++) {
                            m_objectInstances.get(j).setOrder(j+1);
                        }
                    } else {
                        for (int j = index; j <= i; j++) {
                            m_objectInstances.get(j).setOrder(j+1);
                        }
                    }
                }
                break;
            }
        }
    }
    
    /**
     * Sets attribute instances on all object instances.
     */
    protected void setAttributeInstances() {
        for (ObjectInstance objectInstance : m_objectInstances) {
            objectInstance.setAttributeInstances();
        }
    }
    
    /**
     * @param attributeInstance the attribute instance
     * @return true  if an object instance has the attribute instance
     */
    public boolean hasAttributeInstance(AttributeInstance attributeInstance) {
        for (ObjectInstance objectInstance : m_objectInstances) {
            if (objectInstance.hasAttributeInstance(attributeInstance)) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * @return whether the table has no object instances
     */
    public boolean isDefaultValues() {
        return m_objectInstances.isEmpty();
    }
    
    /**
     * Moves the object instances from another object instance table into this one.
     * @param objectInstanceTable the table to take the object instances from
     */
    public void setFrom(ObjectInstanceTable objectInstanceTable) {
        // The instances are taken before the source table is emptied. Both tables then fire their
        // own child changes.
        ObjectInstance[] objectInstances = objectInstanceTable.getObjectInstances();
        objectInstanceTable.setObjectInstances(ObjectInstance.EMPTY_OBJECT_INSTANCES);
        setObjectInstances(objectInstances);
    }
    
    /**
     * The object's key letters change handler.
     */
    public void objectKeyLettersChanged() {
        for (ObjectInstance objectInstance : m_objectInstances) {
            objectInstance.objectKeyLettersChanged();
        }
    }
    
    /**
     * An attribute's name change handler.
     * @param attribute
     */
    public void attributeNameChanged(Attribute attribute) {
        for (ObjectInstance objectInstance : m_objectInstances) {
            objectInstance.attributeNameChanged(attribute);
        }
    }
    
    /**
     * An attribute's order change handler.
     * @param attribute
     * @param oldOrder the old order
     * @param newOrder the new order
     */
    public void attributeOrderChanged(Attribute attribute, int oldOrder, int newOrder) {
        for (ObjectInstance objectInstance : m_objectInstances) {
            objectInstance.attributeOrderChanged(attribute, oldOrder, newOrder);
        }
    }
    
    /**
     * An attribute's type change handler.
     * @param attribute
     */
    public void attributeTypeChanged(Attribute attribute) {
        for (ObjectInstance objectInstance : m_objectInstances) {
            objectInstance.attributeTypeChanged(attribute);
        }
    }
    
    /**
     * Clears the object's instances.
     */
    public void clear() {
        // Values are deallocated before the instances are dropped from the list.
        for (ObjectInstance objectInstance : m_objectInstances) {
            objectInstance.deallocateValues();
        }
        setObjectInstances(ObjectInstance.EMPTY_OBJECT_INSTANCES);
    }
    
    public void dispose() {
        // The instances stay in the list. Only their values are deallocated and the listeners
        // detached.
        for (ObjectInstance objectInstance : m_objectInstances) {
            objectInstance.deallocateValues();
        }
        m_objectInstanceTableListener.dispose();
    }
    
    /**
     * @return the changeCount
     */
    public final int getChangeCount() {
        return m_changeCount;
    }
    
    /**
     * Increments the change count.
     */
    public void incrementChangeCount() {
        m_changeCount++;
        getParent().incrementChangeCount();
    }

    /**
     * Object instance tables doesn't have dictionary entries.
     */
    @Override
    public void setDictionaryEntry() {
        // Object instance tables doesn't have dictionary entries.
    }
    
    public NotationOwner getNotationOwner() {
        return getParent().getNotationOwner();
    }

    @Override
    protected void addChildren(List<ModelElement> list) {
        super.addChildren(list);
        addChildren(list, m_objectInstances);
    }
    
    @Override
    public void setElementID() {
        // Until the object is set there is no name, so the ID is left unchanged.
        if (m_object != null) {
            setElementID(m_object.getName().getOriginalText());
        }
    }
    
    @Override
    public void setBrowserLabel() {
        if (m_object == null) {
            return;
        }
        StringBuilder builder = new StringBuilder().append("<html>");
        builder.append("<font color=\"blue\">").append(HTMLHelper.toHTMLPlainText(m_object.getName().getOriginalText())).append("</font>");
        // E.g. object "Dog" with two instances shows "Dog" in blue followed by " (2)" in gray. The
        // name is escaped as HTML plain text.
        builder.append("<font color=\"gray\">").append(" (").append(m_objectInstances.size()).append(')').append("</font>");
        setBrowserLabel(builder.append("</html>").toString());
    }
    
    @Override
    public String[] getAddableChildPropertyNames() {
        return new String[] {
                OBJECT_INSTANCE_PROPERTY,
        };
    }
    
    @Override
    public ModelElement[] createAddableChildren(String propertyName) {
        if (propertyName == OBJECT_INSTANCE_PROPERTY) {
            return new ModelElement[] {
                    createObjectInstance(),
            };
        }
        return super.createAddableChildren(propertyName);
    }
    
    /**
     * @param propertyName the property name of the child collection
     * @param child the child to add
     * @return <code>true</code> if the child can be added to the given
     * child collection
     */
    public boolean canAddChild(String propertyName, ModelElement child) {
        return super.canAddChild(propertyName, child)
            || propertyName == OBJECT_INSTANCE_PROPERTY;
    }
    
    @Override
    public boolean addChild(String propertyName, ModelElement child) {
        if (propertyName == OBJECT_INSTANCE_PROPERTY && child instanceof ObjectInstance) {
            addObjectInstance((ObjectInstance)child);
            return true;
        }
        return super.addChild(propertyName, child);
    }
    
    /**
     * @return the XML element name
     */
    public final String getXMLElementName() {
        return XML_OBJECT_INSTANCE_TABLE_ELEMENT;
    }
 
    @Override
    public void validate() throws ValidationException {
        super.validate();
        if (m_object == null) {
            throw new ModelElement.ValidationException(this, "Object not set");
        }
    }
    
    @Override
    public void appendXMLAttributes(StringBuilder builder, boolean includeDefaultValues, boolean includeDerivedData) {
        super.appendXMLAttributes(builder, includeDefaultValues, includeDerivedData);
        // Requires the object to be set, which validate checks. The object is written by name and
        // resolved by name when parsed.
        appendXMLAttribute(builder, XML_OBJECT_ATTRIBUTE, m_object.getName().getOriginalText());
    }
    
    @Override
    public void appendXMLContent(StringBuilder builder, boolean includeDefaultValues, boolean includeDerivedData, int indent, int tabSize) {
        super.appendXMLContent(builder, includeDefaultValues, includeDerivedData, indent, tabSize);
        for (ObjectInstance objectInstance : m_objectInstances) {
            objectInstance.appendXMLElement(builder, includeDefaultValues, includeDerivedData, indent, tabSize);
        }
    }
    
    @Override
    public void parseXMLAttributes(String text, int errorOffset) throws ParseException {
        super.parseXMLAttributes(text, errorOffset);
        String objectReference = parseXMLAttribute(text, XML_OBJECT_ATTRIBUTE, errorOffset);
        if (objectReference == null) {
            throw new ParseException("Object attribute required", errorOffset);
        }
        // The name is resolved in the domain's information model. setObject then fires
        // OBJECT_PROPERTY, which attaches the listeners.
        OOAObject object = getInformationModel().getObjectByName(OOAName.valueOf(objectReference));
        if (object == null) {
            throw new ParseException("Object reference not resolved: " + StringHelper.toJavaStringLiteral(objectReference), errorOffset);
        }
        setObject(object);
    }
    
    @Override
    public void parseXMLContent(String[] text, ParsePosition position) throws ParseException {
        super.parseXMLContent(text, position);
        int textIndex = position.getIndex();
        ObjectInstance objectInstance = createObjectInstance();
        List<ObjectInstance> objectInstances = new ArrayList<ObjectInstance>();
        // Parsing stops at the first element that is not an object instance. A fresh instance is
        // created for each candidate; the last one created is never added.
        while (textIndex < text.length && objectInstance.isXMLElement(text[textIndex])) {
            objectInstance.parseXMLElement(text, position);
            objectInstances.add(objectInstance);
            textIndex = position.getIndex();
            objectInstance = createObjectInstance();
        }
        // Setting the instances once assigns orders 1 to n and fires a single child change.
        setObjectInstances(objectInstances.toArray(ObjectInstance.EMPTY_OBJECT_INSTANCES));
    }

}
