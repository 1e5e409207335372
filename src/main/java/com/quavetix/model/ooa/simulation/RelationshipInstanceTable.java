package com.quavetix.model.ooa.simulation;

import com.quavetix.model.ModelElement;
import com.quavetix.model.ooa.AbstractOOAElement;
import com.quavetix.model.ooa.NotationOwner;
import com.quavetix.model.ooa.OOADictionary;
import com.quavetix.model.ooa.OOAFactory;
import com.quavetix.model.ooa.informationmodel.InformationModel;
import com.quavetix.model.ooa.informationmodel.Relationship;
import com.quavetix.model.ooa.informationmodel.SubtypeSupertypeRelationship;
import com.quavetix.util.StringHelper;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.List;

/**
 * Identifies the relationship instances within the current domain simulation
 * that are associated with a relationship in the information model.
 */
public class RelationshipInstanceTable<F extends OOAFactory> extends AbstractOOAElement<F, DomainPopulation<F>> {

    /** PropertyChangeEvent property name for associated relationship. */
    public static final String RELATIONSHIP_PROPERTY = "relationship";

    /** PropertyChangeEvent propertyName for relationship instances. */
    public static final String RELATIONSHIP_INSTANCE_PROPERTY = "relationshipInstance";

    /** Name of an relationship instance table XML element. */
    public static final String XML_RELATIONSHIP_INSTANCE_TABLE_ELEMENT = "RelationshipInstanceTable";

    /** Name of the relationship instance table relationship attribute. */
    public static final String XML_RELATIONSHIP_ATTRIBUTE = "Relationship";

    /**
     * Empty array of RelationshipInstanceTable parameterS that can be used
     * whenever an array of RelationshipInstanceTableS objects are required.
     */
    public static final RelationshipInstanceTable[] EMPTY_RELATIONSHIP_INSTANCE_TABLES = {};

    /** Handled the desired object listener events. */
    public class RelationshipInstanceTableListener implements PropertyChangeListener, Serializable {

        /** Default constructor for RelationshipInstanceTableListener */
        public RelationshipInstanceTableListener() {
            // One listener watches two sources: the table itself and the current relationship. It
            // moves with each relationship change, so only the current relationship is watched.
            super();
        }

        /** This object is no longer required. */
        public void dispose() {
            // Detaches from the table and from the current relationship. Afterwards, relationship
            // ID changes and instance edits no longer refresh the element ID, label or change
            // count.
            removePropertyChangeListener(this);
            Relationship relationship = getRelationship();
            if (relationship != null) {
                relationship.removePropertyChangeListener(this);
            }
        }

        /** A property change event has occured. */
        public void propertyChange(PropertyChangeEvent event) {

            Object source = event.getSource();
            String propertyName = event.getPropertyName();

            // Property names are compared with ==. This matches only when the event carries the
            // same constant or literal, which Java interns. A name built at run time would never
            // match.
            if (source == RelationshipInstanceTable.this) {

                // Moving the listener from the old relationship to the new one means ID events
                // come from exactly one relationship. The element ID and label are then rebuilt
                // from the new reference.
                if (propertyName == RELATIONSHIP_PROPERTY) {
                    Object oldValue = event.getOldValue();
                    if (oldValue instanceof Relationship) {
                        ((Relationship) oldValue).removePropertyChangeListener(this);
                    }
                    Object newValue = event.getNewValue();
                    if (newValue instanceof Relationship) {
                        ((Relationship) newValue).addPropertyChangeListener(this);
                    }
                    setElementID();
                    setBrowserLabel();

                } else if (propertyName == RELATIONSHIP_INSTANCE_PROPERTY) {
                    // The label shows the instance count, so every add, remove or replace
                    // refreshes it. Each such event also counts as one change to this table and
                    // its population.
                    setBrowserLabel();
                    incrementChangeCount();
                }

            } else if (source instanceof Relationship) {
                // A renumbered relationship changes the reference used as element ID and label.
                // Each instance is also told, so it can follow.
                if (propertyName == "relationshipID") {
                    setElementID();
                    setBrowserLabel();
                    relationshipIDChanged();
                }
            }
        }
    }

    /** Handles the property change events from the domain simulation model. */
    private RelationshipInstanceTableListener m_relationshipInstanceTableListener = null;

    /** The relationship associated with this table. */
    private Relationship m_relationship = null;

    /** 
     * Collection of associated relationship instances.
     */
    private List<RelationshipInstance> m_relationshipInstances = null;
    
    /**
     * The number of changes to this table.
     */
    private int m_changeCount;

    /**
     * Constructs a new relationship instance table for the specified
     * domain simulation.
     * 
     * @param parent the domain simulation that is the parent of this table.
     * 
     * @throws NullPointerException if parent is null.
     */
    public RelationshipInstanceTable(DomainPopulation<F> parent) {
        
        // The listener is registered here, before any relationship is set. That way the
        // setRelationship event from the second constructor reaches it and subscribes it to that
        // relationship.
        super(parent, OOADictionary.RELATIONSHIP_INSTANCE_TABLE);

        // Prepare data members.
        m_relationshipInstances = new ArrayList<RelationshipInstance>();

        // Prepare listeners
        m_relationshipInstanceTableListener = new RelationshipInstanceTableListener();

        // Register listeners
        addPropertyChangeListener(m_relationshipInstanceTableListener);
    }

    /**
     * Constructs a new relationship instance table for the domain simulation
     * and the specified relationship class.
     * 
     * @param parent the domain simulation that is the parent of this table.
     * @param relationship the relationship in the domain information model.
     * 
     * @throws NullPointerException if parent or relationship is null.
     */
    public RelationshipInstanceTable(DomainPopulation<F> parent,
            Relationship relationship) {
        // This must run first so the listener is registered; otherwise it would never attach to
        // the initial relationship.
        this(parent);
        setRelationship(relationship);
    }

    /** Returns the information model owning the relationship. */
    protected InformationModel getInformationModel() {
        // Assumes the parent is a DomainPopulation with a domain. Used to resolve relationship
        // references while parsing XML.
        return getParent().getDomain().getInformationModel();
    }

    /**
     * Returns the relationship associated with this table.
     */
    public final Relationship getRelationship() {
        return m_relationship;
    }
    
    /**
     * Initializes the relationship associated with this table.
     * 
     * @param relationship the relationship associated with this table.
     * 
     * @throws NullPointerException if relationship is null.
     */
    protected void setRelationship(Relationship relationship) {
        // A table may start without a relationship, but once one is set it can only be replaced,
        // never cleared back to null.
        if (relationship == null) {
            throw new NullPointerException("Relationship required");
        }
        Relationship oldRelationship = m_relationship;
        m_relationship = relationship;
        // Every relationship change must go through this event. The listener relies on it to move
        // its subscription and refresh the element ID and label.
        firePropertyChange(RELATIONSHIP_PROPERTY, oldRelationship, relationship);
    }

    /**
     * Returns the number of objects participating in each relationship
     * instance of the table.
     * <p>
     * If the table is not associated with a relationship, -1 is returned.
     */
    public int getRequiredParticipantInstanceCount() {
        
        Relationship relationship = m_relationship;

        if (relationship == null) {
            // No length equals -1, so lookups by object instances find nothing until a
            // relationship is set.
            return -1;

        } else if (relationship instanceof SubtypeSupertypeRelationship) {
            // A subtype-supertype instance always links exactly two objects, whatever
            // getParticipantCount would report.
            return 2;

        } else {
            return relationship.getParticipantCount();
        }
    }

    /**
     * Collection of associated relationship instances.
     */
    public RelationshipInstance[] getRelationshipInstances() {
        // Returns a fresh array, so callers may change it without affecting the table.
        return m_relationshipInstances.toArray(new RelationshipInstance[m_relationshipInstances.size()]);
    }

    /**
     * Initializes the associated relationship instances.
     * 
     * @param relationshipInstances the associated relationship instances.
     */
    public void setRelationshipInstances(RelationshipInstance[] relationshipInstances) {

        if (relationshipInstances == null) {
            throw new NullPointerException("Relationship instances required");
        }
        
        // Get current relationship instances
        RelationshipInstance[] oldRelationshipInstances = getRelationshipInstances();

        // Set new relationship instances
        m_relationshipInstances.clear();
        // Orders are 1-based and follow array position; for example, three instances get orders 1,
        // 2 and 3. The old snapshot is taken before clearing, so the event carries the previous
        // contents.
        for (int i = 0; i < relationshipInstances.length; i++) {
            RelationshipInstance relationshipInstance = relationshipInstances[i];
            if (relationshipInstance == null) {
                throw new NullPointerException("Relationship instance " + i + " required");
            }
            m_relationshipInstances.add(relationshipInstance);
            relationshipInstance.setOrder(i+1);
        }

        // Fire property change event
        fireChildChanges(RELATIONSHIP_INSTANCE_PROPERTY, oldRelationshipInstances, relationshipInstances);
    }

    /**
     * Returns the number of relationship instances.
     */
    public int getRelationshipInstanceCount() {
        return m_relationshipInstances.size();
    }

    /** 
     * Returns the relationship instance at the specified order.
     * If no relationship instance at order exists, null is returned.
     * 
     * @param order the order number of the relationship instance to return.
     * 
     * @return the relationship instance at the specified order.
     * 
     * @throws IllegalArgumentException if order is negative.
     */
    public RelationshipInstance getRelationshipInstanceByOrder(int order) {
        if (order < 0) {
            throw new IllegalArgumentException("Order must not be negative: " + order);
        }
        // Order is 1-based. Zero is allowed and returns null, as does any order past the end; with
        // 3 instances, orders 1 to 3 map to indices 0 to 2.
        return (order > 0) && (order <= m_relationshipInstances.size()) ?
               m_relationshipInstances.get(order-1) : null;
    }

    /** 
     * Returns the relationship instance from this table equal to the specified relationship instance. 
     * If no equal relationship instance exists, null is returned.
     * 
     * @param relationshipInstance the relationship instance to search for.
     * 
     * @return the relationship instance from this table equal to relationshipInstance.
     * 
     * @throws NullPointerException if relationshipInstance is null.
     */
    public RelationshipInstance getRelationshipInstance(RelationshipInstance relationshipInstance) {
        if (relationshipInstance == null) {
            throw new NullPointerException("Relationship instance required");
        }
        for (RelationshipInstance existingRelationshipInstance : m_relationshipInstances) {
            // Matches by equals rather than identity, so the stored instance is returned even when
            // the argument is a separate probe object.
            if (existingRelationshipInstance.equals(relationshipInstance)) {
                return existingRelationshipInstance;
            }
        }
        return null;
    }

    /** 
     * Returns the relationship instance from this table with the specified set of participating object instances or
     * null if none exists or objectInstances is null or has the wrong number of participants.
     * 
     * @param objectInstances the participating object instances to search for.
     * 
     * @return the relationship instance matching the participating object instances.
     */
    public RelationshipInstance getRelationshipInstance(ObjectInstance[] objectInstances) {
        // A wrong participant count returns null without building anything. Otherwise a temporary
        // instance is built only for comparison and is never added to the table.
        if ((objectInstances == null) || (objectInstances.length != getRequiredParticipantInstanceCount())) {
            return null;
        } else {
            return getRelationshipInstance(createRelationshipInstance(objectInstances));
        }
    }

    /** Returns any relationship instance from this table containing the specified object instance or null if not found. */
    public RelationshipInstance getAnyRelationshipInstance(ObjectInstance objectInstance) {
        for (RelationshipInstance relationshipInstance : m_relationshipInstances) {
            // Returns the first match in table order.
            if (relationshipInstance.isParticipatingObjectInstance(objectInstance)) {
                return relationshipInstance;
            }
        }
        return null;
    }

    /** Returns the number of relationship instances having the specified object instance as a participant. */
    public int getRelationshipInstanceCount(ObjectInstance objectInstance) {
        int count = 0;
        for (RelationshipInstance relationshipInstance : m_relationshipInstances) {
            if (relationshipInstance.isParticipatingObjectInstance(objectInstance)) {
                count++;
            }
        }
        return count;
    }

    /**
     * Returns the number of relationship instances having the specified object instance as a participant
     * but not having the excluded object instance as a participant.
     */
    public int getRelationshipInstanceCount(ObjectInstance objectInstance, ObjectInstance excludedObjectInstance) {
        int count = 0;
        for (RelationshipInstance relationshipInstance : m_relationshipInstances) {
            if (relationshipInstance.isParticipatingObjectInstance(objectInstance) &&
                !relationshipInstance.isParticipatingObjectInstance(excludedObjectInstance)) {
                    count++;
            }
        }
        return count;
    }

    /** 
     * Returns the relationship instances from this table containing the specified object
     * instance as a participant, or an empty array if none.
     * 
     * @param objectInstance the participating object instance to search for.
     * 
     * @return the relationship instances containing objectInstance.
     */
    public RelationshipInstance[] getRelationshipInstances(ObjectInstance objectInstance) {
        List<RelationshipInstance> list = null;
        for (RelationshipInstance relationshipInstance : m_relationshipInstances) {
            if (relationshipInstance.isParticipatingObjectInstance(objectInstance)) {
                // The list is created only on the first match, so a miss allocates nothing and
                // returns the shared empty array.
                if (list == null) {
                    list = new ArrayList<RelationshipInstance>();
                }
                list.add(relationshipInstance);
            }
        }
        return (list != null) ?
                list.toArray(new RelationshipInstance[list.size()]) :
                RelationshipInstance.EMPTY_RELATIONSHIP_INSTANCES;
    }

    /** Creates a new relationship instance. */
    protected RelationshipInstance createRelationshipInstance() {
        RelationshipInstance relationshipInstance = new RelationshipInstance(this);
        // Instances created by this table are not editable.
        relationshipInstance.setEditable(false);
        return relationshipInstance;
    }

    /** Creates a new relationship instance with the participating object instances. */
    public RelationshipInstance createRelationshipInstance(ObjectInstance... objectInstances) {
        RelationshipInstance relationshipInstance = createRelationshipInstance();
        relationshipInstance.setParticipatingObjectInstances(objectInstances);
        return relationshipInstance;
    }

    /** 
     * Adds the specified relationship instance to the collection of relationship instance.
     * <p>
     * Note: The same relationship instance is not added twice.
     * 
     * @param relationshipInstance the relationship instance to add.
     * 
     * @throws NullPointerException if relationshipInstance is null.
     */
    public void addRelationshipInstance(RelationshipInstance relationshipInstance) {
        
        if (relationshipInstance == null) {
            throw new NullPointerException("Relationship instance required");
        }

        // Ignore if the same instance is already present
        for (RelationshipInstance existingRelationshipInstance : m_relationshipInstances) {
            // Duplicates are detected by identity only; a distinct but equal instance is still
            // added.
            if (existingRelationshipInstance == relationshipInstance) {
                return;
            }
        }

        // Add the relationship instance to the collection.
        m_relationshipInstances.add(relationshipInstance);
        // Order equals the new size, keeping orders 1-based and contiguous. Adding to a table of
        // two gives order 3.
        relationshipInstance.setOrder(m_relationshipInstances.size());

        // Fire event
        fireChildChange(RELATIONSHIP_INSTANCE_PROPERTY, null, relationshipInstance);
    }

    /** 
     * Creates and adds the relationship instance with the specified participating object instances to the collection.
     * 
     * @param objectInstances the participating object instances.
     */
    public void addRelationshipInstance(ObjectInstance ... objectInstances) {
        addRelationshipInstance(createRelationshipInstance(objectInstances));
    }

    /** 
     * Removes relationshipInstance from the collection.
     * 
     * @param relationshipInstance the relationshipInstance to remove.
     * 
     * @return true if removed; false if not found.
     * 
     * @throws NullPointerException if relationshipInstance is null.
     */
    public boolean removeRelationshipInstance(RelationshipInstance relationshipInstance) {
        if (relationshipInstance == null) {
            throw new NullPointerException("Relationship instance required");
        }
        
        // Searches by identity from the end; only the last occurrence is removed.
        int i = m_relationshipInstances.size() - 1;
        
        // Locate relationship instance
        while (i >= 0) {
            
            // Found?
            if (m_relationshipInstances.get(i)== relationshipInstance) {
                
                // Remove from collection
                m_relationshipInstances.remove(i);

                // Update order of subsequent relationship instances
                for (int j = m_relationshipInstances.size() - 1; j >= i; j--) {
                    // Only instances after the removed index shift down. Removing index 1 of four
                    // leaves three, and indices 1 and 2 get orders 2 and 3. The event fires after
                    // renumbering.
                    m_relationshipInstances.get(j).setOrder(j+1);
                }
                
                // Fire event
                fireChildChange(RELATIONSHIP_INSTANCE_PROPERTY, relationshipInstance, null);
                
                // Return true if removed
                return true;
            }
            
            // Check next
            i--;
        }

        // Return false if not found
        return false;
    }
    
    /** 
     * Removes all the relationship instances associated with the object instance.
     * 
     * @param objectInstance the associated object instance.
     * 
     * @return the number of relationship instances remove (will be zero or more).
     * 
     * @throws NullPointerException if objectInstance is null.
     */
    public int removeRelationshipInstances(ObjectInstance objectInstance) {
        
        if (objectInstance == null) {
            throw new NullPointerException("Object instance required");
        }
        
        int removeCount = 0;
        int firstRemoveIndex = -1;
        
        // Walking backwards means a removal never shifts an index not yet visited. Since the walk
        // descends, firstRemoveIndex ends as the lowest removed index.
        int i = m_relationshipInstances.size() - 1;
        
        // Process each relationship instance in the table.
        while (i >= 0) {
            
            // Get next relationship instance.
            RelationshipInstance relationshipInstance = m_relationshipInstances.get(i);
            
            // If associated with the object instance
            if (relationshipInstance.isParticipatingObjectInstance(objectInstance)) {
                
                // Remove relationship instance from table
                m_relationshipInstances.remove(i);
                
                // Fire event
                fireChildChange(RELATIONSHIP_INSTANCE_PROPERTY, relationshipInstance, null);
                
                // Remember index of first to remove
                firstRemoveIndex = i;

                // Increment remove count
                removeCount++;
            }
            
            // Try next relationship instance.
            i--;
        }
        
        // If removed at least 1 relationship instance
        if (firstRemoveIndex >= 0) {
            
            // Update order of subsequent relationship instances
            for (i = m_relationshipInstances.size() - 1; i >= firstRemoveIndex; i--) {
                // Renumbering runs once, after all removals, so each removal event fires before
                // orders are updated. For example, five instances with indices 1 and 3 removed
                // leave three; indices 1 and 2 get orders 2 and 3.
                m_relationshipInstances.get(i).setOrder(i+1);
            }
        }
        
        return removeCount;
    }

    /** 
     * Moves an exisiting relationship instance in this table.
     * 
     * @param relationshipInstance the existing relationship instance to move.
     * @param order the new order of the relationship instance.
     * 
     * @throws NullPointerException if relationshipInstance is null.
     * @throws IllegalArgumentException if order is less than 1.
     */
    public void moveRelationshipInstance(RelationshipInstance relationshipInstance, int order) {
        
        if (relationshipInstance == null) {
            throw new NullPointerException("Relationship instance required");
        }

        if (order < 1) {
            throw new IllegalArgumentException("Order must be positive: " + order);
        }

        // Ignore if order is beyond the end of the list
        if (order > m_relationshipInstances.size()) {
            // An order past the end is ignored without error, and so is an instance not in this
            // table.
            return;
        }

        // Get current index of relationship instance to move
        int i = m_relationshipInstances.size() - 1;
        while (i >= 0) {
            if (m_relationshipInstances.get(i) == relationshipInstance) {

                // After the remove, add at index stays in range, because index is at most the
                // original size minus one.
                int index = order-1;

                if (i != index) {

                    // Relocate existing relationship instance
                    m_relationshipInstances.remove(i);
                    m_relationshipInstances.add(index, relationshipInstance);

                    // Update order of affected relationship instances.
                    if (i < index) {
                        // Only the span between the old and new positions changes order. Moving
                        // index 0 to order 3 renumbers indices 0 to 2 as orders 1 to 3.
                        for (int j = i; j <= index; j++) {
                            m_relationshipInstances.get(j).setOrder(j+1);
                        }
                    } else {
                        for (int j = index; j <= i; j++) {
                            m_relationshipInstances.get(j).setOrder(j+1);
                        }
                    }
                }
                break;
            }
            i--;
        }
    }

    //////////////////////////////////////////////////////////////////////////////
    // BEGIN: DefaultValues

    /**
     * Returns true only if the relationship instance table is empty.
     */
    public boolean isDefaultValues() {
        // Only the instance list counts; the relationship is not considered.
        return m_relationshipInstances.isEmpty();
    }
    
    /** Initializes the relationship instance table from relationshipInstanceTable. */
    @SuppressWarnings("unchecked")
    public void setFrom(RelationshipInstanceTable relationshipInstanceTable) {

        // Clear from and copy relationship instances into this relationship instance table.
        RelationshipInstance[] relationshipInstances = relationshipInstanceTable.getRelationshipInstances();
        // The source is snapshotted, then emptied, then its instances are set here, so they end up
        // in this table only. Both tables fire change events.
        relationshipInstanceTable.setRelationshipInstances(RelationshipInstance.EMPTY_RELATIONSHIP_INSTANCES);
        setRelationshipInstances(relationshipInstances);
    }
    
    // END: DefaultValues
    //////////////////////////////////////////////////////////////////////////////

    /** 
     * Original relationship ID changed.
     */
    public void relationshipIDChanged() {
        for (RelationshipInstance relationshipInstance : m_relationshipInstances) {
            // Each instance gets its own notification.
            relationshipInstance.relationshipIDChanged();
        }
    }

    /** Removes all relationship instances associated with this table. */
    public void clear() {
        // Replacing with an empty array fires one change event carrying the old contents.
        setRelationshipInstances(RelationshipInstance.EMPTY_RELATIONSHIP_INSTANCES);
    }

    /** This object is no longer used and should be explicitly deallocated. */
    public void dispose() {
        m_relationshipInstanceTableListener.dispose();
    }

    /**
     * Returns this table's change count.
     */
    public final int getChangeCount() {
        return m_changeCount;
    }
    
    /**
     * Increments this table's change count and the change count of the
     * domain population.
     */
    public void incrementChangeCount() {
        // The table count and the population count rise together, once per call.
        m_changeCount++;
        getParent().incrementChangeCount();
    }

    /**
     * Does nothing.
     */
    public void setDictionaryEntry() {
        // Do nothing.
    }
    
    /** Returns the notation owner of this element. */
    public NotationOwner getNotationOwner() {
        return getParent().getNotationOwner();
    }
    
    /** Adds model element children to list if any. */
    protected void addChildren(List<ModelElement> list) {
        super.addChildren(list);
        // Instances follow the superclass children, in table order.
        addChildren(list, m_relationshipInstances);
    }

    /** Sets the element ID string. */
    public void setElementID() {
        setElementID(Relationship.getRelationshipReference(m_relationship));
    }

    /** Sets the browser string if any. */
    public void setBrowserLabel() {

        // Without a relationship, the existing label is left unchanged.
        if (m_relationship == null) {
            return;
        }

        StringBuilder builder = new StringBuilder();
        builder.append("<html>");

        builder.append("<font color=\"blue\">")
               .append(Relationship.getRelationshipReference(m_relationship))
               .append("</font>");

        // The number in parentheses is the instance count, which is why instance changes refresh
        // the label.
        builder.append("<font color=\"gray\">")
               .append(" (")
               .append(m_relationshipInstances.size())
               .append(')')
               .append("</font>");

        builder.append("</html>");

        setBrowserLabel(builder.toString());
    }
    
    /** Returns an array of addable child property names for the class. */
    public String[] getAddableChildPropertyNames() {
        return new String[] {
            RELATIONSHIP_INSTANCE_PROPERTY,
            };
    }
    
    /** Returns the child elements that can be added. */
    public ModelElement[] createAddableChildren(String propertyName) {
        
        if (propertyName == RELATIONSHIP_INSTANCE_PROPERTY) {
            // Returns a fresh non-editable instance that is not yet added to the table.
            return new ModelElement[] { createRelationshipInstance() }; 
        }
        
        return super.createAddableChildren(propertyName);
    }

    /**
     * Returns true if the specified child can be added; otherwise returns false.
     * 
     * @param child the child to add by the relationship instance.
     * 
     * @return true if the specified child can be added; otherwise false.
     */
    public boolean canAddChild(String propertyName, ModelElement child) {
        // Accepts any child under the instance property, whatever its type. addChild then passes
        // children that are not RelationshipInstances to the superclass.
        return (super.canAddChild(propertyName, child) ||
               (propertyName == RELATIONSHIP_INSTANCE_PROPERTY));
    }

    /**
     * Adds the specified child to this parent.
     * <p>
     * If the same child already exists, it is not added again.
     * 
     * @return true if the child was accepted; otherwise false.
     */
    public boolean addChild(String propertyName, ModelElement child) {
        if ((propertyName == RELATIONSHIP_INSTANCE_PROPERTY) && (child instanceof RelationshipInstance)) {
            addRelationshipInstance((RelationshipInstance) child);
            // Returns true even when the same instance was already present and nothing was added.
            return true;
        } else {
            return super.addChild(propertyName, child);
        }
    }

    /** Returns the XML element name to use for exports. */
    public final String getXMLElementName() {
        return XML_RELATIONSHIP_INSTANCE_TABLE_ELEMENT;
    }

    /**
     * Throws an exception if the specified element is invalid.
     */
    public void validate() throws ModelElement.ValidationException {
        super.validate();
        // A table built with the one-argument constructor fails here until a relationship is set.
        if (m_relationship == null) {
            throw new ModelElement.ValidationException(this, "Relationship not set");
        }
    }

    /** Appends the XML attributes of the relationship instance table to the specified string builder. */
    public void appendXMLAttributes(StringBuilder builder,
                                    boolean includeDefaultValues,
                                    boolean includeDerivedData) {
        super.appendXMLAttributes(builder, includeDefaultValues, includeDerivedData);
        appendXMLAttribute(builder, XML_RELATIONSHIP_ATTRIBUTE, Relationship.getRelationshipReference(m_relationship));
    }

    /** Appends the relationship instance table content as XML. */
    public void appendXMLContent(StringBuilder builder,
                                 boolean includeDefaultValues,
                                 boolean includeDerivedData,
                                 int indent,
                                 int tabSize) {
        super.appendXMLContent(builder, includeDefaultValues, includeDerivedData, indent, tabSize);
        for (RelationshipInstance relationshipInstance : m_relationshipInstances) {
            relationshipInstance.appendXMLElement(builder, includeDefaultValues, includeDerivedData, indent, tabSize);
        }
    }

     /** Parses the element attributes from text starting at errorOffset. */
    public void parseXMLAttributes(String text, int errorOffset) throws ParseException {
        super.parseXMLAttributes(text, errorOffset);
        
        // Update relationship instance table relationship from attribute.
        String relationshipReference = parseXMLAttribute(text, XML_RELATIONSHIP_ATTRIBUTE, errorOffset);
        // The attribute is mandatory. Its relationship number must resolve in the domain's
        // information model, or parsing stops at errorOffset.
        if (relationshipReference == null) {
            throw new ParseException(XML_RELATIONSHIP_ATTRIBUTE + " attribute required", errorOffset);
        }
        
        // Get relationship uniquely identified by the relationship reference in the information model.
        Relationship relationship = getInformationModel().getRelationshipByNumber(Relationship.getRelationshipNumber(relationshipReference));
        if (relationship == null) {
            throw new ParseException("Relationship reference not resolved: " + StringHelper.toJavaStringLiteral(relationshipReference), errorOffset);
        }

        // Set relationship attribute
        setRelationship(relationship);
    }

    /** Parses the element contents beginning with start (if any). */
    public void parseXMLContent(String[] text, ParsePosition position) throws ParseException {
        // The superclass consumes its content first; instance elements are read from the position
        // it leaves.
        super.parseXMLContent(text, position);

        // Reads consecutive RelationshipInstance elements, stopping at the first other line or at
        // the end of text; parseXMLElement advances the position. A fresh instance is made per
        // element, and the one made after the last element is never used. The parsed instances
        // replace any existing ones and are numbered from 1. The empty constant only supplies the
        // array type; a non-empty list gets a new array.
        int textIndex = position.getIndex();

        // Create the first relationship instance to parse into.
        RelationshipInstance relationshipInstance = createRelationshipInstance();
        
        // Create collection to store relationship instances.
        List<RelationshipInstance> relationshipInstances = new ArrayList<RelationshipInstance>();

        // For each RelationshipInstance XML element      
        while ((textIndex < text.length) && relationshipInstance.isXMLElement(text[textIndex])) {
            
            // Parse the RelationshipInstance XML element
            relationshipInstance.parseXMLElement(text, position);

            // Add the relationshipInstance to the collection of relationship instances.
            relationshipInstances.add(relationshipInstance);

            // Check next text line.
            textIndex = position.getIndex();
            
            // Create a new relationship instance.
            relationshipInstance = createRelationshipInstance();
        }
        
        // Set relationship instances of the relationship instance table.
        setRelationshipInstances(relationshipInstances.toArray(RelationshipInstance.EMPTY_RELATIONSHIP_INSTANCES));
    }
}
