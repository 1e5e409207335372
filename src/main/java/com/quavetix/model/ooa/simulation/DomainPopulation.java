package com.quavetix.model.ooa.simulation;

import com.quavetix.model.ModelElement;
import com.quavetix.model.OrderedElement;
import com.quavetix.model.ooa.AbstractOOAElement;
import com.quavetix.model.ooa.Letters;
import com.quavetix.model.ooa.NotationOwner;
import com.quavetix.model.ooa.OOADictionary;
import com.quavetix.model.ooa.OOAFactory;
import com.quavetix.model.ooa.OOAName;
import com.quavetix.model.ooa.informationmodel.OOAObject;
import com.quavetix.model.ooa.informationmodel.Relationship;
import com.quavetix.model.ooa.recursivedesign.Domain;
import com.quavetix.model.ooa.recursivedesign.Project;
import com.quavetix.model.ooa.statemodel.OOAEvent;
import com.quavetix.swing.view.ModelElementComparator;
import com.quavetix.util.ArrayHelper;
import com.quavetix.util.HTMLHelper;
import com.quavetix.util.StringHelper;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

/**
 * Population of a Domain, holding its Object, Relationship and Event Instance Tables.
 */
public class DomainPopulation<F extends OOAFactory> extends AbstractOOAElement<F, ProjectPopulation<F, ?>> implements OrderedElement<F, ProjectPopulation<F, ?>> {
    /** Logger object to log events. */
    private static final Logger LOGGER = Logger.getLogger(DomainPopulation.class.getName());

    /*
     * Property and XML attribute names
     */
    public static final String DOMAIN_PROPERTY = "domain";
    public static final String OBJECT_INSTANCE_TABLE_PROPERTY = "objectInstanceTable";
    public static final String RELATIONSHIP_INSTANCE_TABLE_PROPERTY = "relationshipInstanceTable";
    public static final String EVENT_INSTANCE_TABLE_PROPERTY = "eventInstanceTable";

    public static final String XML_DOMAIN_POPULATION_ELEMENT = "DomainPopulation";
    public static final String XML_DOMAIN_ATTRIBUTE = "Domain";

    /** Default empty array. */
    public static final DomainPopulation[] EMPTY_DOMAIN_POPULATIONS = new DomainPopulation[0];

    /** The Domain for this population. */
    private Domain m_domain = null;

    /** Object instance tables in the Domain Population. */
    private ObjectInstanceTable[] m_objectInstanceTables = ObjectInstanceTable.EMPTY_OBJECT_INSTANCE_TABLES;

    /** Relationship instance tables in the Domain Population. */
    private RelationshipInstanceTable[] m_relationshipInstanceTables = RelationshipInstanceTable.EMPTY_RELATIONSHIP_INSTANCE_TABLES;

    /** Event instance tables in the Domain Population. */
    private EventInstanceTable[] m_eventInstanceTables = EventInstanceTable.EMPTY_EVENT_INSTANCE_TABLES;

    /**
     * Domain Population listener.
     */
    public class DomainPopulationListener implements PropertyChangeListener, Serializable {
        /**
         * Detaches from this population and from the current Domain, if any, so neither keeps
         * calling this listener.
         */
        public void dispose() {
            removePropertyChangeListener(this);
            Domain domain = getDomain();
            if (domain != null) {
                domain.removePropertyChangeListener(this);
            }
        }

        /**
         * Property change listener for the Domain Population element.
         * @param event Property change event.
         */
        @Override
        public void propertyChange(PropertyChangeEvent event) {
            Object source = event.getSource();
            String propertyName = event.getPropertyName();
            if (source == DomainPopulation.this) {
                // The reference comparison only matches when the name passed to firePropertyChange
                // is this same constant or an equal literal. A name built at runtime with the same
                // text would be ignored.
                if (propertyName == DOMAIN_PROPERTY) {  // Interned string
                    // Move the listener from the old Domain to the new one. Without the removal,
                    // renaming or reordering a Domain this population no longer uses would still
                    // reset its ID, label and order.
                    Object oldValue = event.getOldValue();
                    if (oldValue instanceof Domain) {
                        ((Domain) oldValue).removePropertyChangeListener(this);
                    }
                    Object newValue = event.getNewValue();
                    if (newValue instanceof Domain) {
                        ((Domain) newValue).addPropertyChangeListener(this);
                    }
                    // The element ID and the browser label are both derived from the Domain name.
                    setElementID();
                    setBrowserLabel();
                }
            } else if (source instanceof Domain) {
                // A rename of the subscribed Domain re-derives the ID and label.
                if (propertyName == "name") {  // Interned string
                    setElementID();
                    setBrowserLabel();
                } else if (propertyName == "order") {  // Interned string
                    Object oldValue = event.getOldValue();
                    Object newValue = event.getNewValue();
                    // The population's order is the Domain's order (see getOrder), so a Domain
                    // reorder is re-fired as a derived "order" change on this element. Only
                    // Integer old and new values are forwarded.
                    if ((oldValue instanceof Integer) && (newValue instanceof Integer)) {
                        fireDerivedChange("order", ((Integer) oldValue).intValue(), ((Integer) newValue).intValue());
                    }
                }
            }
        }
    }

    /** Domain Population listener. */
    private DomainPopulationListener m_domainPopulationListener = new DomainPopulationListener();

    /**
     * Change count, incremented on request to indicate that the state of this population has
     * changed.
     */
    private int m_changeCount;

    /**
     * Construct a Domain Population without the Domain yet defined.
     * @param parent Parent element.
     */
    public DomainPopulation(ProjectPopulation<F, ?> parent) {
        // The dictionary entry depends on whether the parent is a MetamodelPopulation.
        // setDictionaryEntry is left empty for this reason.
        super(parent, !(parent instanceof MetamodelPopulation) ? OOADictionary.DOMAIN_POPULATION : OOADictionary.METAMODEL_DOMAIN_POPULATION);
        // The listener must be registered before setDomain runs, so the Domain change event
        // reaches it. It then subscribes to the Domain and derives the element ID and browser
        // label.
        addPropertyChangeListener(m_domainPopulationListener);
    }

    /**
     * Construct a Domain Population for a Domain.
     * @param parent Parent element.
     * @param domain Domain for this population.
     */
    public DomainPopulation(ProjectPopulation<F, ?> parent, Domain domain) {
        this(parent);
        // Runs after this(parent) has added the listener, so the Domain is subscribed to and the
        // ID and label are set from its name.
        setDomain(domain);
    }

    /**
     * Return the parent Project within which the Domain element exists.
     * @return Domain parent Project element.
     */
    public Project getDomainParentProject() {
        ProjectPopulation<F, ?> parent = (ProjectPopulation<F, ?>) getParent();
        // Metamodel populations resolve their Domain against the metamodel Project, all others
        // against the parent's Project.
        return (parent instanceof MetamodelPopulation) ? ((MetamodelPopulation) parent).getMetamodelProject() : parent.getProject();
    }

    /**
     * Return the Domain for this population.
     * @return Domain for this population.
     */
    public final Domain getDomain() {
        return m_domain;
    }

    /**
     * Set the Domain for this population.
     * @param domain New Domain for this population.
     * @throws NullPointerException if domain is null.
     */
    protected void setDomain(Domain domain) {
        // Null is refused, so once set the Domain stays non-null. Before the first call, as after
        // the one-argument constructor, it is null.
        if (domain == null) {
            throw new NullPointerException("Domain required");
        }
        Domain oldDomain = m_domain;
        m_domain = domain;
        // The listener reacts to this event by moving its subscription to the new Domain and
        // resetting the ID and label.
        firePropertyChange(DOMAIN_PROPERTY, oldDomain, domain);
    }


    /**
     * Return a copy of the Object Instance Tables in the Domain Population.
     * @return Copy of the Object Instance Tables in the Domain Population.
     */
    public ObjectInstanceTable[] getObjectInstanceTables() {
        // A shallow copy: callers may alter the returned array but share the table objects.
        return m_objectInstanceTables.clone();
    }

    /**
     * Set all Object Instance Tables in the Domain Population.
     * @param objectInstanceTables Object Instance Tables for the Domain Population.
     */
    public void setObjectInstanceTables(ObjectInstanceTable[] objectInstanceTables) {
        ObjectInstanceTable[] oldObjectInstanceTables = m_objectInstanceTables;
        m_objectInstanceTables = ArrayHelper.newCheckedArray(objectInstanceTables);
        // The event carries the array as passed, not the stored result of newCheckedArray.
        fireChildChanges(OBJECT_INSTANCE_TABLE_PROPERTY, oldObjectInstanceTables, objectInstanceTables);
    }

    /**
     * Return the number of Object Instance Tables in the Domain Population.
     * @return Number of Object Instance Tables in the Domain Population.
     */
    public int getObjectInstanceTableCount() {
        return m_objectInstanceTables.length;
    }

    /**
     * Return the Object Instance Table for the given Object.
     * @param object Object for which to return the Instance Table.
     * @return Object Instance Table for the given Object, else null.
     */
    public ObjectInstanceTable getObjectInstanceTableByObject(OOAObject object) {
        for (ObjectInstanceTable objectInstanceTable : m_objectInstanceTables) {
            if (objectInstanceTable.getObject() == object) {
                return objectInstanceTable;
            }
        }
        return null;
    }

    /**
     * Find the Object Instance, if any, corresponding to an Object Instance ID.
     * @param objectInstanceID Object Instance ID.
     * @return Object Instance with the ID, else null if no corresponding Object Instance.
     * @throws NullPointerException if the IDs are null.
     */
    public ObjectInstance getObjectInstanceByObjectInstanceID(String objectInstanceID) {
        if (objectInstanceID == null) {
            throw new NullPointerException("Object instance ID required");
        }
        // IDs have the form "<key letters>-<order>", split at the last '-'. For example, "ABC-7"
        // gives key letters "ABC" and order 7. An ID with no '-' returns null.
        int separatorIndex = objectInstanceID.lastIndexOf('-');
        if (separatorIndex >= 0) {
            Letters keyLetters = Letters.valueOf(objectInstanceID.substring(0, separatorIndex));
            for (ObjectInstanceTable objectInstanceTable : m_objectInstanceTables) {
                // Only the first table whose key letters are equal is tried. If the order part is
                // not an integer, null is returned rather than an exception.
                if (objectInstanceTable.getObject().getKeyLetters().equals(keyLetters)) {
                    try {
                        int order = Integer.parseInt(objectInstanceID.substring(separatorIndex + 1));
                        return objectInstanceTable.getObjectInstanceByOrder(order);
                    } catch (NumberFormatException e) {
                        return null;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Create a new Object Instance Table for the Domain Population, without the Object set. This
     * method is used for Object Instance Table parsing from XML.
     * @return New Object Instance Table for the Domain Population.
     */
    protected ObjectInstanceTable createObjectInstanceTable() {
        // The table has no Object yet; parsing its XML element fills it in.
        return new ObjectInstanceTable<>(this);
    }

    /**
     * Create a new Object Instance Table for the Domain Population.
     * @param object The Object assigned to the Object Instance Table.
     */
    public ObjectInstanceTable createObjectInstanceTable(OOAObject object) {
        return new ObjectInstanceTable<>(this, object);
    }

    /**
     * Add the Object Instance Table to the Domain Population if not already present.
     * @param objectInstanceTable Object Instance Table to add to the Domain Population.
     */
    public void addObjectInstanceTable(ObjectInstanceTable objectInstanceTable) {
        ObjectInstanceTable[] oldObjectInstanceTables = m_objectInstanceTables;
        // When appendUnique returns the same array, the table was already present and no change
        // event is fired.
        ObjectInstanceTable[] newObjectInstanceTables = ArrayHelper.appendUnique(oldObjectInstanceTables, objectInstanceTable);
        if (newObjectInstanceTables != oldObjectInstanceTables) {
            m_objectInstanceTables = newObjectInstanceTables;
            fireChildChange(OBJECT_INSTANCE_TABLE_PROPERTY, null, objectInstanceTable);
        }
    }

    /**
     * Add a new Object Instance Table to the Domain Population if a table does not already exist
     * for the Object.
     * @param object The Object assigned to the Object Instance Table.
     */
    public ObjectInstanceTable addObjectInstanceTable(OOAObject object) {
        // Returns the existing table, so this path never creates a second table for the same
        // Object. Matching is by identity, not equals.
        for (ObjectInstanceTable objectInstanceTable : m_objectInstanceTables) {
            if (objectInstanceTable.getObject() == object) {
                return objectInstanceTable;
            }
        }
        ObjectInstanceTable objectInstanceTable = createObjectInstanceTable(object);
        addObjectInstanceTable(objectInstanceTable);
        return objectInstanceTable;
    }

    /**
     * Add an Object Instance Table to the Domain Population and clear all instances of the table.
     * @param object The Object assigned to the Object Instance Table being added or cleared.
     */
    public ObjectInstanceTable addObjectInstanceTableOrClear(OOAObject object) {
        // Clears whichever table is returned, so instances in an existing table are discarded.
        ObjectInstanceTable objectInstanceTable = addObjectInstanceTable(object);
        objectInstanceTable.clear();
        return objectInstanceTable;
    }

    /**
     * Remove the Object Instance Table from the Domain Population.
     * @param objectInstanceTable Object Instance Table to remove from the Domain Population.
     */
    public void removeObjectInstanceTable(ObjectInstanceTable objectInstanceTable) {
        ObjectInstanceTable[] oldObjectInstanceTables = m_objectInstanceTables;
        // Only the first occurrence is removed. If the table is absent, the array is unchanged and
        // no event is fired.
        ObjectInstanceTable[] newObjectInstanceTables = ArrayHelper.removeFirst(oldObjectInstanceTables, objectInstanceTable);
        if (newObjectInstanceTables != oldObjectInstanceTables) {
            m_objectInstanceTables = newObjectInstanceTables;
            fireChildChange(OBJECT_INSTANCE_TABLE_PROPERTY, objectInstanceTable, null);
        }
    }

    /**
     * Remove the Object Instance Table, if any, for the Object from the Domain Population.
     * @param object Object whose Object Instance Table will be removed from the Domain Population.
     */
    public void removeObjectInstanceTable(OOAObject object) {
        // The for-each reads the array once when the loop starts. Each removal stores a new array
        // in the field, so iteration is undisturbed and every table for the Object is removed, not
        // just the first.
        for (ObjectInstanceTable objectInstanceTable : m_objectInstanceTables) {
            if (objectInstanceTable.getObject() == object) {
                removeObjectInstanceTable(objectInstanceTable);
            }
        }
    }

    /**
     * Return a copy of the Relationship Instance Tables in the Domain Population.
     * @return Copy of the Relationship Instance Tables in the Domain Population.
     */
    public RelationshipInstanceTable[] getRelationshipInstanceTables() {
        return m_relationshipInstanceTables.clone();
    }

    /**
     * Set all Relationship Instance Tables in the Domain Population.
     * @param relationshipInstanceTables Relationship Instance Tables for the Domain Population.
     */
    public void setRelationshipInstanceTables(RelationshipInstanceTable[] relationshipInstanceTables) {
        RelationshipInstanceTable[] oldRelationshipInstanceTables = m_relationshipInstanceTables;
        m_relationshipInstanceTables = ArrayHelper.newCheckedArray(relationshipInstanceTables);
        fireChildChanges(RELATIONSHIP_INSTANCE_TABLE_PROPERTY, oldRelationshipInstanceTables, relationshipInstanceTables);
    }

    /**
     * Return the number of Relationship Instance Tables in the Domain Population.
     * @return Number of Relationship Instance Tables in the Domain Population.
     */
    public int getRelationshipInstanceTableCount() {
        return m_relationshipInstanceTables.length;
    }

    /**
     * Return the Relationship Instance Table for the given Relationship.
     * @param relationship Relationship for which to return the Instance Table.
     * @return Relationship Instance Table for the given Relationship, else null.
     */
    public RelationshipInstanceTable getRelationshipInstanceTableByRelationship(Relationship relationship) {
        for (RelationshipInstanceTable relationshipInstanceTable : m_relationshipInstanceTables) {
            if (relationshipInstanceTable.getRelationship() == relationship) {
                return relationshipInstanceTable;
            }
        }
        return null;
    }

    /**
     * Create a new Relationship Instance Table for the Domain Population, without the Relationship
     * set. This method is used for Relationship Instance Table parsing from XML.
     * @return New Relationship Instance Table for the Domain Population.
     */
    protected RelationshipInstanceTable createRelationshipInstanceTable() {
        // The table has no Relationship yet; parsing its XML element fills it in.
        return new RelationshipInstanceTable<>(this);
    }

    /**
     * Create a new Relationship Instance Table for the Domain Population.
     * @param relationship The Relationship assigned to the Relationship Instance Table.
     */
    public RelationshipInstanceTable createRelationshipInstanceTable(Relationship relationship) {
        return new RelationshipInstanceTable<>(this, relationship);
    }

    /**
     * Add the Relationship Instance Table to the Domain Population if not already present.
     * @param relationshipInstanceTable Relationship Instance Table to add to the Domain Population.
     */
    public void addRelationshipInstanceTable(RelationshipInstanceTable relationshipInstanceTable) {
        RelationshipInstanceTable[] oldRelationshipInstanceTables = m_relationshipInstanceTables;
        RelationshipInstanceTable[] newRelationshipInstanceTables = ArrayHelper.appendUnique(oldRelationshipInstanceTables, relationshipInstanceTable);
        if (newRelationshipInstanceTables != oldRelationshipInstanceTables) {
            m_relationshipInstanceTables = newRelationshipInstanceTables;
            fireChildChange(RELATIONSHIP_INSTANCE_TABLE_PROPERTY, null, relationshipInstanceTable);
        }
    }

    /**
     * Add a new Relationship Instance Table to the Domain Population if a table does not already
     * exist for the Relationship.
     * @param relationship The Relationship assigned to the Relationship Instance Table.
     */
    public RelationshipInstanceTable addRelationshipInstanceTable(Relationship relationship) {
        // Returns the existing table, so this path never creates a second table for the same
        // Relationship. Matching is by identity.
        for (RelationshipInstanceTable relationshipInstanceTable : m_relationshipInstanceTables) {
            if (relationshipInstanceTable.getRelationship() == relationship) {
                return relationshipInstanceTable;
            }
        }
        RelationshipInstanceTable relationshipInstanceTable = createRelationshipInstanceTable(relationship);
        addRelationshipInstanceTable(relationshipInstanceTable);
        return relationshipInstanceTable;
    }

    /**
     * Add an Relationship Instance Table to the Domain Population and clear all instances of the
     * table.
     * @param relationship The Relationship assigned to the Relationship Instance Table being added
     *     or cleared.
     */
    public RelationshipInstanceTable addRelationshipInstanceTableOrClear(Relationship relationship) {
        // Clears whichever table is returned, so instances in an existing table are discarded.
        RelationshipInstanceTable relationshipInstanceTable = addRelationshipInstanceTable(relationship);
        relationshipInstanceTable.clear();
        return relationshipInstanceTable;
    }

    /**
     * Remove the Relationship Instance Table from the Domain Population.
     * @param relationshipInstanceTable Relationship Instance Table to remove from the Domain
     *     Population.
     */
    public void removeRelationshipInstanceTable(RelationshipInstanceTable relationshipInstanceTable) {
        RelationshipInstanceTable[] oldRelationshipInstanceTables = m_relationshipInstanceTables;
        RelationshipInstanceTable[] newRelationshipInstanceTables = ArrayHelper.removeFirst(oldRelationshipInstanceTables, relationshipInstanceTable);
        if (newRelationshipInstanceTables != oldRelationshipInstanceTables) {
            m_relationshipInstanceTables = newRelationshipInstanceTables;
            fireChildChange(RELATIONSHIP_INSTANCE_TABLE_PROPERTY, relationshipInstanceTable, null);
        }
    }

    /**
     * Remove the Relationship Instance Table, if any, for the Relationship from the Domain
     * Population.
     * @param relationship Relationship whose Relationship Instance Table will be removed from the
     *     Domain Population.
     */
    public void removeRelationshipInstanceTable(Relationship relationship) {
        // Safe to remove inside the loop, since the loop iterates over the array as it was when
        // the loop began.
        for (RelationshipInstanceTable relationshipInstanceTable : m_relationshipInstanceTables) {
            if (relationshipInstanceTable.getRelationship() == relationship) {
                removeRelationshipInstanceTable(relationshipInstanceTable);
            }
        }
    }

    /**
     * Remove the Relationship Instances involving the Object Instance from all Relationship
     * Instance Tables whose Relationship has the Object of the instance as a participant.
     * @param objectInstance Object Instance for which to remove Relationships.
     * @return Count of removed Relationship Instances.
     * @throws NullPointerException if object instance is null.
     */
    public int removeRelationshipInstances(ObjectInstance objectInstance) {
        if (objectInstance == null) {
            throw new NullPointerException("Object instance required");
        }
        OOAObject object = objectInstance.getObject();
        int removeCount = 0;
        for (RelationshipInstanceTable relationshipInstanceTable : m_relationshipInstanceTables) {
            // Empty tables and Relationships the Object does not take part in are skipped. The
            // result is the sum of the per-table removal counts.
            if ((relationshipInstanceTable.getRelationshipInstanceCount() > 0) && relationshipInstanceTable.getRelationship().isParticipatingObject(object)) {
                removeCount += relationshipInstanceTable.removeRelationshipInstances(objectInstance);
            }
        }
        return removeCount;
    }

    /**
     * Return a copy of the Event Instance Tables in the Domain Population.
     * @return Copy of the Event Instance Tables in the Domain Population.
     */
    public EventInstanceTable[] getEventInstanceTables() {
        return m_eventInstanceTables.clone();
    }

    /**
     * Set all Event Instance Tables in the Domain Population.
     * @param eventInstanceTables Event Instance Tables for the Domain Population.
     */
    public void setEventInstanceTables(EventInstanceTable[] eventInstanceTables) {
        EventInstanceTable[] oldEventInstanceTables = m_eventInstanceTables;
        m_eventInstanceTables = ArrayHelper.newCheckedArray(eventInstanceTables);
        fireChildChanges(EVENT_INSTANCE_TABLE_PROPERTY, oldEventInstanceTables, eventInstanceTables);
    }

    /**
     * Return the number of Event Instance Tables in the Domain Population.
     * @return Number of Event Instance Tables in the Domain Population.
     */
    public int getEventInstanceTableCount() {
        return m_eventInstanceTables.length;
    }

    /**
     * Return the Event Instance Table for the given event.
     * @param event Event for which to return the Instance Table.
     * @return Event Instance Table for the given event, else null.
     */
    public EventInstanceTable getEventInstanceTableByEvent(OOAEvent event) {
        for (EventInstanceTable eventInstanceTable : m_eventInstanceTables) {
            if (eventInstanceTable.getEvent() == event) {
                return eventInstanceTable;
            }
        }
        return null;
    }

    /**
     * Find the Event Instance, if any, corresponding to an Event Instance ID.
     * @param eventInstanceID Event Instance ID.
     * @return Event Instance with the ID, else null if no corresponding Event Instance.
     * @throws NullPointerException if the IDs are null.
     */
    public EventInstance getEventInstanceByEventInstanceID(String eventInstanceID) {
        if (eventInstanceID == null) {
            throw new NullPointerException("Event instance ID required");
        }
        // Event IDs use the same "<label>-<order>" form, split at the last '-'. For example,
        // "E1-3" gives label "E1" and order 3.
        int separatorIndex = eventInstanceID.lastIndexOf('-');
        if (separatorIndex >= 0) {
            String eventLabel = eventInstanceID.substring(0, separatorIndex);
            for (EventInstanceTable eventInstanceTable : m_eventInstanceTables) {
                // Labels match ignoring case, unlike Object key letters, which must be equal.
                if (eventInstanceTable.getEvent().getLabel().equalsIgnoreCase(eventLabel)) {
                    try {
                        int order = Integer.parseInt(eventInstanceID.substring(separatorIndex + 1));
                        return eventInstanceTable.getEventInstanceByOrder(order);
                    } catch (NumberFormatException e) {
                        return null;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Create a new Event Instance Table for the Domain Population, without the Event set.
     * This method is used for Event Instance Table parsing from XML.
     * @return New Event Instance Table for the Domain Population.
     */
    protected EventInstanceTable createEventInstanceTable() {
        // The table has no Event yet; parsing its XML element fills it in.
        return new EventInstanceTable<>(this);
    }

    /**
     * Create a new Event Instance Table for the Domain Population.
     * @param event The Event assigned to the Event Instance Table.
     */
    public EventInstanceTable createEventInstanceTable(OOAEvent event) {
        return new EventInstanceTable<>(this, event);
    }

    /**
     * Add the Event Instance Table to the Domain Population if not already present.
     * @param eventInstanceTable Event Instance Table to add to the Domain Population.
     */
    public void addEventInstanceTable(EventInstanceTable eventInstanceTable) {
        EventInstanceTable[] oldEventInstanceTables = m_eventInstanceTables;
        EventInstanceTable[] newEventInstanceTables = ArrayHelper.appendUnique(oldEventInstanceTables, eventInstanceTable);
        if (newEventInstanceTables != oldEventInstanceTables) {
            m_eventInstanceTables = newEventInstanceTables;
            fireChildChange(EVENT_INSTANCE_TABLE_PROPERTY, null, eventInstanceTable);
        }
    }

    /**
     * Add a new Event Instance Table to the Domain Population if a table does not already exist for
     * the Event.
     * @param event The Event assigned to the Event Instance Table.
     */
    public EventInstanceTable addEventInstanceTable(OOAEvent event) {
        // Returns the existing table, so this path never creates a second table for the same
        // Event. Matching is by identity.
        for (EventInstanceTable eventInstanceTable : m_eventInstanceTables) {
            if (eventInstanceTable.getEvent() == event) {
                return eventInstanceTable;
            }
        }
        EventInstanceTable eventInstanceTable = createEventInstanceTable(event);
        addEventInstanceTable(eventInstanceTable);
        return eventInstanceTable;
    }

    /**
     * Remove the Event Instance Table from the Domain Population.
     * @param eventInstanceTable Event Instance Table to remove from the Domain Population.
     */
    public void removeEventInstanceTable(EventInstanceTable eventInstanceTable) {
        EventInstanceTable[] oldEventInstanceTables = m_eventInstanceTables;
        EventInstanceTable[] newEventInstanceTables = ArrayHelper.removeFirst(oldEventInstanceTables, eventInstanceTable);
        if (newEventInstanceTables != oldEventInstanceTables) {
            m_eventInstanceTables = newEventInstanceTables;
            fireChildChange(EVENT_INSTANCE_TABLE_PROPERTY, eventInstanceTable, null);
        }
    }

    /**
     * Remove the Event Instance Table, if any, for the Event from the Domain Population.
     * @param event Event whose Event Instance Table will be removed from the Domain Population.
     */
    public void removeEventInstanceTable(OOAEvent event) {
        // Safe to remove inside the loop, since the loop iterates over the array as it was when
        // the loop began.
        for (EventInstanceTable eventInstanceTable : m_eventInstanceTables) {
            if (eventInstanceTable.getEvent() == event) {
                removeEventInstanceTable(eventInstanceTable);
            }
        }
    }

    /**
     * Return if the Domain Population has no Object, Relationship or Event Instance Tables.
     * @return True if all element properties have default values, else false.
     */
    public boolean isDefaultValues() {
        // Only the presence of tables counts, so a population holding even one empty table is not
        // default.
        return (m_objectInstanceTables.length == 0)
            && (m_relationshipInstanceTables.length == 0)
            && (m_eventInstanceTables.length == 0);
    }

    // Copy object, relationship and event instance tables into this domain population, where they exist in the given one
    public void setFrom(DomainPopulation domainPopulation) {
        // Only tables present here and matched in the source by identical Object, Relationship or
        // Event are updated. Tables only in the source are not added, and tables only here are
        // left as they are.
        if (domainPopulation == null) {
            throw new NullPointerException("Domain population required");
        }
        for (ObjectInstanceTable existingObjectInstanceTable : m_objectInstanceTables) {
            ObjectInstanceTable objectInstanceTable = domainPopulation.getObjectInstanceTableByObject(existingObjectInstanceTable.getObject());
            if (objectInstanceTable != null) {
                existingObjectInstanceTable.setFrom(objectInstanceTable);
            }
        }
        for (RelationshipInstanceTable existingRelationshipInstanceTable : m_relationshipInstanceTables) {
            RelationshipInstanceTable relationshipInstanceTable = domainPopulation.getRelationshipInstanceTableByRelationship(existingRelationshipInstanceTable.getRelationship());
            if (relationshipInstanceTable != null) {
                existingRelationshipInstanceTable.setFrom(relationshipInstanceTable);
            }
        }
        for (EventInstanceTable existingEventInstanceTable : m_eventInstanceTables) {
            EventInstanceTable eventInstanceTable = domainPopulation.getEventInstanceTableByEvent(existingEventInstanceTable.getEvent());
            if (eventInstanceTable != null) {
                existingEventInstanceTable.setFrom(eventInstanceTable);
            }
        }
    }

    /**
     * Child tables are disposed before the listener, which is detached from this element and its
     * Domain last.
     */
    public void dispose() {
        for (ObjectInstanceTable objectInstanceTable : m_objectInstanceTables) {
            objectInstanceTable.dispose();
        }
        for (RelationshipInstanceTable relationshipInstanceTable : m_relationshipInstanceTables) {
            relationshipInstanceTable.dispose();
        }
        for (EventInstanceTable eventInstanceTable : m_eventInstanceTables) {
            eventInstanceTable.dispose();
        }
        m_domainPopulationListener.dispose();
    }

    /**
     * Return the change count.
     * @return Change count.
     */
    public final int getChangeCount() {
        return m_changeCount;
    }

    /**
     * Increment the change count.
     */
    public void incrementChangeCount() {
        // No event is fired. After Integer.MAX_VALUE increments, the count wraps to
        // Integer.MIN_VALUE.
        ++m_changeCount;
    }

    @Override
    public void setDictionaryEntry() {
        // no default dictionary entry
    }

    @Override
    public NotationOwner getNotationOwner() {
        // Notation comes from the parent population.
        return ((ProjectPopulation) getParent()).getNotationOwner();
    }

    @Override
    protected void addChildren(List<ModelElement> list) {
        // Children are listed as the superclass's children first, then Object, Relationship and
        // Event tables.
        super.addChildren(list);
        addChildren(list, m_objectInstanceTables);
        addChildren(list, m_relationshipInstanceTables);
        addChildren(list, m_eventInstanceTables);
    }

    @Override
    public void setElementID() {
        // The ID stays unset until a Domain is set; the listener sets it once the Domain arrives.
        if (m_domain != null) {
            setElementID(m_domain.getName().getOriginalText());
        }
    }

    /**
     * Set the browser label to the Domain name.
     */
    @Override
    public void setBrowserLabel() {
        if (m_domain == null) {
            return;
        }
        StringBuilder builder = new StringBuilder();

        // HTML label with the Domain name in blue
        builder.append("<html>");
        // The name is converted to HTML plain text so markup characters in it are not taken as
        // HTML by the label.
        builder.append("<font color=\"blue\">").append(HTMLHelper.toHTMLPlainText(m_domain.getName().getOriginalText())).append("</font>");
        builder.append("</html>");

        setBrowserLabel(builder.toString());
    }

    @Override
    protected void addBrowsableChildInformation(List<ModelElement.BrowsableChildInformation> list) {
        // Each table kind is listed as a browsable group, sorted by order.
        list.add(new ModelElement.BrowsableChildInformation(OBJECT_INSTANCE_TABLE_PROPERTY, ObjectInstanceTable.class, ModelElementComparator.OrderingType.ORDER));
        list.add(new ModelElement.BrowsableChildInformation(RELATIONSHIP_INSTANCE_TABLE_PROPERTY, RelationshipInstanceTable.class, ModelElementComparator.OrderingType.ORDER));
        list.add(new ModelElement.BrowsableChildInformation(EVENT_INSTANCE_TABLE_PROPERTY, EventInstanceTable.class, ModelElementComparator.OrderingType.ORDER));
    }

    @Override
    public int getBrowsableChildCount() {
        // Must equal the number of elements added by addBrowsableChildren, which covers only the
        // three table arrays.
        return m_objectInstanceTables.length + m_relationshipInstanceTables.length + m_eventInstanceTables.length;
    }

    @Override
    protected void addBrowsableChildren(List<ModelElement> list) {
        // Unlike addChildren, the superclass's children are not included among the browsable
        // children.
        addChildren(list, m_objectInstanceTables);
        addChildren(list, m_relationshipInstanceTables);
        addChildren(list, m_eventInstanceTables);
    }

    @Override
    public final String getXMLElementName() {
        return XML_DOMAIN_POPULATION_ELEMENT;
    }

    /**
     * Validate that the Domain parent Project and the Domain are set.
     * @throws ValidationException if validation fails.
     */
    @Override
    public void validate() throws ModelElement.ValidationException {
        // Both the Domain parent Project and the Domain must be set for XML output and reference
        // parsing to work.
        super.validate();
        Project domainParentProject = getDomainParentProject();
        if (domainParentProject == null) {
            throw new ModelElement.ValidationException(this, "Domain parent project not set");
        }
        if (m_domain == null) {
            throw new ModelElement.ValidationException(this, "Domain not set");
        }
    }

    /**
     * Append XML attributes with the Domain name.
     * @param builder Builder for the XML String.
     * @param includeDefaultValues True if default property values should be included.
     * @param includeDerivedData True if derived data should be included.
     */
    @Override
    public void appendXMLAttributes(StringBuilder builder, boolean includeDefaultValues, boolean includeDerivedData) {
        super.appendXMLAttributes(builder, includeDefaultValues, includeDerivedData);
        // Requires the Domain to be set. With no Domain, this throws NullPointerException.
        appendXMLAttribute(builder, XML_DOMAIN_ATTRIBUTE, m_domain.getName().getOriginalText());
    }

    /**
     * Append XML content with the following ordering for child elements:
     * Object Instance Tables, Relationship Instance Tables, Event Instance Tables.
     * @param builder Builder for the XML String.
     * @param includeDefaultValues True if default property values should be included.
     * @param includeDerivedData True if derived data should be included.
     * @param indent Indentation level for this element.
     * @param tabSize Number of space characters that represent a tab width.
     */
    @Override
    public void appendXMLContent(StringBuilder builder, boolean includeDefaultValues, boolean includeDerivedData, int indent, int tabSize) {
        super.appendXMLContent(builder, includeDefaultValues, includeDerivedData, indent, tabSize);
        for (ObjectInstanceTable objectInstanceTable : m_objectInstanceTables) {
            // Tables with default values are written only when includeDefaultValues is set. Tables
            // left out are not recreated when the XML is parsed back.
            if (includeDefaultValues || !objectInstanceTable.isDefaultValues()) {
                objectInstanceTable.appendXMLElement(builder, includeDefaultValues, includeDerivedData, indent, tabSize);
            }
        }
        for (RelationshipInstanceTable relationshipInstanceTable : m_relationshipInstanceTables) {
            if (includeDefaultValues || !relationshipInstanceTable.isDefaultValues()) {
                relationshipInstanceTable.appendXMLElement(builder, includeDefaultValues, includeDerivedData, indent, tabSize);
            }
        }
        for (EventInstanceTable eventInstanceTable : m_eventInstanceTables) {
            if (includeDefaultValues || !eventInstanceTable.isDefaultValues()) {
                eventInstanceTable.appendXMLElement(builder, includeDefaultValues, includeDerivedData, indent, tabSize);
            }
        }
    }

    /**
     * Parse the Domain from the XML Domain attribute.
     * @param text Text to parse.
     * @param errorOffset Offset reported in parse errors.
     * @throws ParseException if the Domain attribute is missing or the Domain is not found.
     */
    @Override
    public void parseXMLAttributes(String text, int errorOffset) throws ParseException {
        super.parseXMLAttributes(text, errorOffset);
        // The Domain is resolved by name in the Domain parent Project, so that Project must be set
        // before attributes are parsed.
        Project domainParentProject = getDomainParentProject();
        if (domainParentProject == null) {
            throw new ParseException("Domain parent project not set", errorOffset);
        }
        String domainReference = parseXMLAttribute(text, XML_DOMAIN_ATTRIBUTE, errorOffset);
        if (domainReference == null) {
            throw new ParseException("Domain attribute required", errorOffset);
        }
        // The lookup uses the name text written by appendXMLAttributes from getOriginalText.
        Domain domain = domainParentProject.getDomainByName(OOAName.valueOf(domainReference));
        if (domain == null) {
            throw new ParseException("Domain reference not resolved: " + StringHelper.toJavaStringLiteral(domainReference), errorOffset);
        }
        setDomain(domain);
    }

    /**
     * Parse XML content for the following ordering of child elements:
     * Object Instance Tables, Relationship Instance Tables, Event Instance Tables.
     * @param text Text to parse.
     * @param position Offset position of the parsing.
     * @throws ParseException if the XML content is invalid.
     */
    @Override
    public void parseXMLContent(String[] text, ParsePosition position) throws ParseException {
        // Tables must appear grouped by kind in the order Object, Relationship, Event, the same
        // order appendXMLContent writes. A table of an earlier kind that appears after a later
        // kind is not consumed here.
        super.parseXMLContent(text, position);

        // Object instance tables
        int textIndex = position.getIndex();
        ObjectInstanceTable objectInstanceTable = createObjectInstanceTable();
        List<ObjectInstanceTable> objectInstanceTables = new ArrayList<ObjectInstanceTable>();
        // Each loop consumes consecutive elements of one kind. A fresh table is created for every
        // element, and the last one, which matched nothing, is dropped.
        while ((textIndex < text.length) && objectInstanceTable.isXMLElement(text[textIndex])) {
            objectInstanceTable.parseXMLElement(text, position);
            objectInstanceTables.add(objectInstanceTable);
            textIndex = position.getIndex();
            objectInstanceTable = createObjectInstanceTable();
        }
        // Replaces any tables already held, not merges with them.
        setObjectInstanceTables(objectInstanceTables.toArray(ObjectInstanceTable.EMPTY_OBJECT_INSTANCE_TABLES));

        // Relationship instance tables
        RelationshipInstanceTable relationshipInstanceTable = createRelationshipInstanceTable();
        List<RelationshipInstanceTable> relationshipInstanceTables = new ArrayList<RelationshipInstanceTable>();
        while ((textIndex < text.length) && relationshipInstanceTable.isXMLElement(text[textIndex])) {
            relationshipInstanceTable.parseXMLElement(text, position);
            relationshipInstanceTables.add(relationshipInstanceTable);
            textIndex = position.getIndex();
            relationshipInstanceTable = createRelationshipInstanceTable();
        }
        setRelationshipInstanceTables(relationshipInstanceTables.toArray(RelationshipInstanceTable.EMPTY_RELATIONSHIP_INSTANCE_TABLES));

        // Event instance tables
        EventInstanceTable eventInstanceTable = createEventInstanceTable();
        List<EventInstanceTable> eventInstanceTables = new ArrayList<EventInstanceTable>();
        while ((textIndex < text.length) && eventInstanceTable.isXMLElement(text[textIndex])) {
            eventInstanceTable.parseXMLElement(text, position);
            eventInstanceTables.add(eventInstanceTable);
            textIndex = position.getIndex();
            eventInstanceTable = createEventInstanceTable();
        }
        setEventInstanceTables(eventInstanceTables.toArray(EventInstanceTable.EMPTY_EVENT_INSTANCE_TABLES));
    }

    @Override
    public int getOrder() {
        // Follows the Domain's order, or 0 when no Domain is set.
        return (m_domain != null) ? m_domain.getOrder() : 0;
    }

    /**
     * Ignored: the order is taken from the Domain.
     */
    @Override
    public void setOrder(int order) {}

    /**
     * Return the last order within the parent element; always 0 for a Domain Population.
     * @return Last order within the parent element.
     */
    @Override
    public int getLastOrderInParent() {
        // Always 0, whatever the number of populations in the parent.
        return 0;
    }

    /**
     * Ignored, like setOrder, since the order follows the Domain.
     */
    @Override
    public void setOrderInParent(int order) {}

    @Override
    public void setOrderInParent(OrderedElement dropElement) {}
}
