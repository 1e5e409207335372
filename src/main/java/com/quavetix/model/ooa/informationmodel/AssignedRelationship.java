package com.quavetix.model.ooa.informationmodel;

import com.quavetix.model.ModelElement;
import com.quavetix.model.NamedElement;
import com.quavetix.model.NumberedElement;
import com.quavetix.model.OrderedElement;
import com.quavetix.model.ooa.AbstractOOAElement;
import com.quavetix.model.ooa.NotationOwner;
import com.quavetix.model.ooa.OOADictionary;
import com.quavetix.model.ooa.OOAFactory;
import com.quavetix.model.ooa.OOAName;
import com.quavetix.name.QualifiedName;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;
import java.text.ParseException;
import java.util.Comparator;
import java.util.List;

/**
 * Relationship between formalized objects, assigned to a subsystem in an information model.
 *
 * @param <F> OOA factory for notations
 */
public class AssignedRelationship <F extends OOAFactory> extends AbstractOOAElement<F,Subsystem<F>>
                                                   implements OrderedElement<F,Subsystem<F>>, NamedElement, NumberedElement
{
    /**
     * Class for comparing two assigned relationships.
     * This sorts by subsystem order, then assigned relationship order within subsystem
     */
    public static class AssignedRelationshipComparator implements Comparator<AssignedRelationship>, Serializable
    {
        /**
         * Creates a new instance.
         */
        public AssignedRelationshipComparator ()
        {
        }

        /* javadoc inherited */

        @Override
        public int compare (AssignedRelationship firstRelationship, AssignedRelationship secondRelationship)
        {
            // Nulls sort after non-null values: (x, null) gives -1, (null, x) gives 1, and (null,
            // null) gives 0.
            int result = 0;
            if (firstRelationship == null || secondRelationship == null)
            {
                result = (firstRelationship != null ? -1 : secondRelationship == null ? 0 : 1);
            }
            else
            {
                Subsystem firstSubsystem = (Subsystem)firstRelationship.getParent();
                Subsystem secondSubsystem = (Subsystem)secondRelationship.getParent();
                // Relationship orders are only compared within one subsystem. Across subsystems
                // the subsystem orders decide, so relationships in subsystems ordered 2 and 3 give
                // -1 whatever their own orders are.
                int firstRelationshipOrder = (firstSubsystem == secondSubsystem ? firstRelationship.getOrder()
                                                                                : firstSubsystem.getOrder());
                int secondRelationshipOrder = (firstSubsystem == secondSubsystem ? secondRelationship.getOrder()
                                                                                 : secondSubsystem.getOrder());
                // An order of 0 means unordered, and ordered entries go first. Orders 0 and 5 give
                // 1; 0 and 0 give 0.
                if (firstRelationshipOrder > 0 && secondRelationshipOrder > 0)
                {
                    // Both relationships have an order
                    result = (firstRelationshipOrder < secondRelationshipOrder ? -1
                                                                               : (firstRelationshipOrder == secondRelationshipOrder ? 0 : 1));
                }
                else
                {
                    // One of the relationships has an order - put it first
                    result = firstRelationshipOrder > 0 ? -1
                                                        : secondRelationshipOrder <= 0 ? 0
                                                                                       : 1;
                }
            }
            return result;
        }
    }

    /**
     * Compares two assigned relationships by qualified verb phrase.
     */
    public static class QualifiedVerbPhraseComparator implements Comparator<AssignedRelationship>
    {
        /**
         * Creates a new instance.
         */
        public QualifiedVerbPhraseComparator ()
        {
        }

        /**
         * Compares two objects. The subsystem of each object is compared first (if the subsystem is not null),
         * then the object order.
         *
         * @param firstObject the first object
         * @param secondObject the second object
         *
         * @return a negative value if the first object comes before the second object, a positive value if the
         *         first object comes after the second object, or 0 if they are equal
         */
        protected int compare (OOAObject firstObject, OOAObject secondObject)
        {
            // Unlike the assigned relationship comparator, this one puts a null object first.
            int result = 0;
            if (firstObject == secondObject)
            {
                result = 0;
            }
            else if (firstObject == null)
            {
                result = -1;
            }
            else if (secondObject == null)
            {
                result = 1;
            }
            else
            {
                Subsystem firstSubsystem = firstObject.getSubsystem();
                Subsystem secondSubsystem = secondObject.getSubsystem();
                // If either subsystem is null, or both are the same, object orders decide.
                // Otherwise subsystem orders decide.
                if (firstSubsystem == null || secondSubsystem == null || firstSubsystem == secondSubsystem)
                {
                    // A smaller order sorts first. Orders 3 and 7 give -4, and an order of 0 comes
                    // before 5.
                    result = firstObject.getOrder() - secondObject.getOrder();
                }
                else
                {
                    result = firstSubsystem.getOrder() - secondSubsystem.getOrder();
                }
            }
            return result;
        }

        /* javadoc inherited */

        @Override
        public int compare (AssignedRelationship firstAssignedRelationship, AssignedRelationship secondAssignedRelationship)
        {
            // Unlike the assigned relationship comparator, null arguments are rejected here.
            int result;
            if (firstAssignedRelationship == null)
            {
                throw new NullPointerException("First assigned relationship required");
            }
            else if (secondAssignedRelationship == null)
            {
                throw new NullPointerException("Second assigned relationship required");
            }
            else
            {
                Relationship firstRelationship = firstAssignedRelationship.getRelationship();
                Relationship secondRelationship = secondAssignedRelationship.getRelationship();
                // Each condition assigns the result and stops at the first nonzero one. The object
                // before decides first, then the verb phrase, then the object after.
                if ((result = compare(firstRelationship.getObjectBefore(),
                                      secondRelationship.getObjectBefore())) != 0)
                {
                }
                else if ((result = firstRelationship.getVerbPhrase().compareTo(secondRelationship.getVerbPhrase())) != 0)
                {
                }
                else
                {
                    // This goes through the object compare above, which accepts null and places it
                    // first.
                    result = compare(firstRelationship.getObjectAfterIfDifferent(), secondRelationship.getObjectAfterIfDifferent());
                }
            }
            return result;
        }
    }

    public static final String RELATIONSHIP_PROPERTY = "relationship";

    public static final AssignedRelationship[] EMPTY_ASSIGNED_RELATIONSHIPS = new AssignedRelationship[0];

    public static final String XML_ASSIGNED_RELATIONSHIP_ELEMENT = "AssignedRelationship";
    public static final String XML_RELATIONSHIP_ATTRIBUTE = "Relationship";

    public static final AssignedRelationshipComparator ASSIGNED_RELATIONSHIP_COMPARATOR = new AssignedRelationshipComparator();

    /**
     * Stays null until setRelationship runs. The delegating methods below dereference it, so they
     * need the relationship set first.
     */
    private Relationship<?,?> m_relationship = null;
    /**
     * 0 means no specific order. setOrder rejects negative values.
     */
    private int m_order = 0;

    /**
     * Creates an assigned relationship for a subsystem.
     *
     * @param subsystem the subsystem
     */
    public AssignedRelationship (Subsystem<F> subsystem)
    {
        super(subsystem, OOADictionary.ASSIGNED_RELATIONSHIP);
        // The listener is registered before any relationship is set, so the RELATIONSHIP_PROPERTY
        // event from setRelationship reaches it and attaches it to the relationship.
        addPropertyChangeListener(new AssignedRelationshipListener());
    }

    /**
     * Creates an assigned relationship for a subsystem, referring to the given relationship.
     *
     * @param subsystem the subsystem
     * @param relationship the relationship
     */
    public AssignedRelationship (Subsystem<F> subsystem, Relationship relationship)
    {
        this(subsystem);
        // Runs after the listener exists, so the listener attaches to this relationship and
        // derives the dictionary entry from it.
        setRelationship(relationship);
    }

    /**
     * Gets the relationship.
     *
     * @return the relationship
     */
    public final Relationship getRelationship()
    {
        return m_relationship;
    }

    /**
     * Sets the relationship.
     *
     * @param relationship the relationship
     */
    protected void setRelationship (Relationship relationship)
    {
        // Rejecting null means that once a relationship is set, m_relationship never goes back to
        // null.
        if (relationship == null)
        {
            throw new NullPointerException("Relationship required");
        }
        Relationship oldRelationship = m_relationship;
        m_relationship = relationship;
        // The listener uses the old and new values of this event to move its registration from one
        // relationship to the other.
        firePropertyChange(RELATIONSHIP_PROPERTY, oldRelationship, relationship);
    }

    /**
     * Sets the dictionary entry from the relationship.
     */
    @Override
    public void setDictionaryEntry ()
    {
        // Does nothing until a relationship is set, which is the case during construction.
        if (m_relationship != null)
        {
            setDictionaryEntry(m_relationship.getDictionaryEntry());
        }
    }

    /* javadoc inherited */

    @Override
    public NotationOwner getNotationOwner()
    {
        return ((Subsystem)getParent()).getNotationOwner();
    }

    /* javadoc inherited */

    @Override
    public ModelElement getPreferredElement()
    {
        return m_relationship;
    }

    /* javadoc inherited */

    @Override
    protected void addBrowsableChildInformation (List<BrowsableChildInformation> childInfoList)
    {
        // This element has no children of its own. Browsing and adding children all go to the
        // referenced relationship.
        m_relationship.addBrowsableChildInformation(childInfoList);
    }

    /* javadoc inherited */

    @Override
    public int getBrowsableChildCount()
    {
        return m_relationship.getBrowsableChildCount();
    }

    /* javadoc inherited */

    @Override
    protected void addBrowsableChildren (List<ModelElement> childList)
    {
        m_relationship.addBrowsableChildren(childList);
    }

    /* javadoc inherited */

    @Override
    public String[] getAddableChildPropertyNames()
    {
        return m_relationship.getAddableChildPropertyNames();
    }

    /* javadoc inherited */

    @Override
    public ModelElement[] createAddableChildren (String propertyName)
    {
        return m_relationship.createAddableChildren(propertyName);
    }

    /* javadoc inherited */

    @Override
    public boolean canAddChild (String propertyName, ModelElement child)
    {
        return m_relationship.canAddChild(propertyName, child);
    }

    /* javadoc inherited */

    @Override
    public boolean addChild (String propertyName, ModelElement child)
    {
        return m_relationship.addChild(propertyName, child);
    }

    /* javadoc inherited */

    @Override
    public String getXMLElementName()
    {
        return XML_ASSIGNED_RELATIONSHIP_ELEMENT;
    }

    /* javadoc inherited */

    @Override
    public void validate() throws ValidationException
    {
        super.validate();
        if (m_relationship == null)
        {
            throw new ValidationException(this, "Relationship not set");
        }
    }

    /* javadoc inherited */

    @Override
    public boolean isXMLEmptyElement()
    {
        // All data is in attributes, so the element has no content.
        return true;
    }

    /* javadoc inherited */

    @Override
    public void appendXMLAttributes (StringBuilder xmlBuffer, boolean includeDefaultValues,
                                     boolean includeDerivedData)
    {
        super.appendXMLAttributes(xmlBuffer, includeDefaultValues, includeDerivedData);
        // Written with getRelationshipReference and read back through getRelationshipNumber, so
        // the two must stay consistent. The lookup is by number, not by name.
        appendXMLAttribute(xmlBuffer, XML_RELATIONSHIP_ATTRIBUTE, Relationship.getRelationshipReference(m_relationship));
    }

    /* javadoc inherited */

    @Override
    public void parseXMLAttributes (String elementText, int offset) throws ParseException
    {
        super.parseXMLAttributes(elementText, offset);
        String relationshipRef = parseXMLAttribute(elementText, XML_RELATIONSHIP_ATTRIBUTE, offset);
        if (relationshipRef == null)
        {
            throw new ParseException("Relationship attribute required", offset);
        }
        Subsystem subsystem = (Subsystem)getParent();
        // The grandparent must be the information model. The numbered relationship must already be
        // known to it when this element is parsed.
        InformationModel informationModel = (InformationModel)subsystem.getParent();
        Relationship relationship = informationModel.getRelationshipByNumber(Relationship.getRelationshipNumber(relationshipRef));
        if (relationship == null)
        {
            throw new ParseException("Relationship reference not resolved: " + relationshipRef, offset);
        }
        setRelationship(relationship);
    }

    /**
     * Gets the assigned relationship's order in its subsystem.
     * The order is used to sort contained assigned relationships.
     * The order is a positive integer or 0 if there is no specific order.
     * Relationships with no order are sorted at the end (after ordered relationships).
     *
     * @return the assigned relationship's order in its subsystem
     */
    public final int getOrder()
    {
        return m_order;
    }

    /* javadoc inherited */

    public void setOrder (int order)
    {
        if (order < 0)
        {
            throw new IllegalArgumentException("Order must not be negative: " + order);
        }
        int oldOrder = m_order;
        m_order = order;
        firePropertyChange("order", oldOrder, order);
    }

    /* javadoc inherited */

    public int getLastOrderInParent()
    {
        Subsystem<F> subsystem = getParent();
        // Example: a subsystem with 4 assigned relationships gives 4.
        return subsystem.getAssignedRelationshipCount();
    }

    /* javadoc inherited */

    public void setOrderInParent (int order)
    {
        Subsystem<F> subsystem = getParent();
        // The subsystem does the move because it owns the ordering of its assigned relationships.
        subsystem.moveAssignedRelationship(this, order);
    }

    /* javadoc inherited */

    public void setOrderInParent (OrderedElement dropElement)
    {
        // A drop onto another kind of element, or onto one in another subsystem, is ignored.
        if (dropElement instanceof AssignedRelationship && dropElement.getParent() == getParent())
        {
            setOrderInParent(dropElement.getOrder());
        }
    }

    /* javadoc inherited */

    public OOAName getName()
    {
        // Name, qualified name and number all come from the referenced relationship. The setters
        // for name and number do nothing, so these values change only on the relationship.
        return m_relationship.getName();
    }

    /* javadoc inherited */

    public void setName (OOAName name)
    {
    }

    /* javadoc inherited */

    public QualifiedName getQualifiedName()
    {
        return m_relationship.getQualifiedName();
    }

    /* javadoc inherited */

    public int getNumber()
    {
        return m_relationship.getNumber();
    }

    /* javadoc inherited */

    public void setNumber (int number)
    {
    }

    /**
     * Listens for changes to relationships and dictionary entries.
     */
    public class AssignedRelationshipListener implements PropertyChangeListener, Serializable
    {
        /**
         * Creates an assigned relationship listener.
         */
        public AssignedRelationshipListener()
        {
            // Runs while the outer constructor is still running, before any relationship is set.
            // It attaches to nothing yet.
            checkDeleted();
        }

        /**
         * Checks whether the assigned relationship was deleted.
         * If deleted, the relationship is disconnected, otherwise it is connected.
         */
        protected void checkDeleted()
        {
            // A deleted element detaches from its relationship so it stops following it. A later
            // non-deleted check attaches it again.
            if (isDeleted())
            {
                if (m_relationship != null)
                {
                    m_relationship.removePropertyChangeListener(this);
                }
            }
            else
            {
                if (m_relationship != null)
                {
                    m_relationship.addPropertyChangeListener(this);
                }
                setDictionaryEntry();
            }
        }

        /* javadoc inherited */

        public void propertyChange (PropertyChangeEvent evt)
        {
            Object source = evt.getSource();
            String propertyName = evt.getPropertyName();
            if (source == AssignedRelationship.this)
            {
                if (propertyName == "deleted")
                {
                    checkDeleted();
                }
                else if (!isDeleted() && propertyName == RELATIONSHIP_PROPERTY)
                {
                    // Relationship has been changed
                    Object oldRelationship = evt.getOldValue();
                    // The old value is null on the first assignment, and the instanceof check
                    // skips it.
                    if (oldRelationship instanceof Relationship)
                    {
                        // Remove listener from old relationship
                        ((Relationship)oldRelationship).removePropertyChangeListener(this);
                    }
                    Object newRelationship = evt.getNewValue();
                    if (newRelationship instanceof Relationship)
                    {
                        // Add listener to new relationship
                        ((Relationship)newRelationship).addPropertyChangeListener(this);
                    }
                    // The dictionary entry always follows the current relationship.
                    setDictionaryEntry();
                }
            }
            else if (source instanceof Relationship)
            {
                // Keeps this element's dictionary entry in line with the referenced
                // relationship's.
                if (propertyName == "dictionaryEntry")
                {
                    // Dictionary entry for assigned relationship changed - update dictionary entry
                    setDictionaryEntry();
                }
            }
        }
    }
}
