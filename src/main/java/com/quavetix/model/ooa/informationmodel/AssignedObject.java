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
import com.quavetix.util.StringHelper;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;
import java.text.ParseException;
import java.util.Comparator;
import java.util.List;

/**
 * Object assigned to a subsystem in an information model.
 *
 * @param <F> OOA factory for notations
 */
public class AssignedObject <F extends OOAFactory> extends AbstractOOAElement<F,Subsystem<F>>
                                                   implements OrderedElement<F,Subsystem<F>>, NamedElement, NumberedElement
{
    /**
     * Class for comparing two assigned objects.
     * This sorts by subsystem order, then assigned object order within subsystem
     */
    public static class AssignedObjectComparator implements Comparator<AssignedObject>, Serializable
    {
        /**
         * Creates a new instance.
         */
        public AssignedObjectComparator ()
        {
        }

        /* javadoc inherited */

        @Override
        public int compare (AssignedObject firstObject, AssignedObject secondObject)
        {
            // Nulls sort after non-null values: (x, null) gives -1, (null, x) gives 1, and (null,
            // null) gives 0.
            int result = 0;
            if (firstObject == null || secondObject == null)
            {
                result = (firstObject != null ? -1 : secondObject == null ? 0 : 1);
            }
            else
            {
                Subsystem firstSubsystem = (Subsystem)firstObject.getParent();
                Subsystem secondSubsystem = (Subsystem)secondObject.getParent();
                // Object orders are only compared within one subsystem. Across subsystems the
                // subsystem orders decide, so objects in subsystems ordered 2 and 3 give -1
                // whatever their own orders are.
                int firstObjectOrder = (firstSubsystem == secondSubsystem ? firstObject.getOrder()
                                                                          : firstSubsystem.getOrder());
                int secondObjectOrder = (firstSubsystem == secondSubsystem ? secondObject.getOrder()
                                                                           : secondSubsystem.getOrder());
                // An order of 0 means unordered, and ordered entries go first. Orders 0 and 5 give
                // 1, so the second one sorts first; 0 and 0 give 0.
                if (firstObjectOrder > 0 && secondObjectOrder > 0)
                {
                    // Both objects have an order
                    result = (firstObjectOrder < secondObjectOrder ? -1
                                                                   : firstObjectOrder == secondObjectOrder ? 0
                                                                                                           : 1);
                }
                else
                {
                    // One of the objects has an order - put it first
                    result = firstObjectOrder > 0 ? -1
                                                  : secondObjectOrder <= 0 ? 0
                                                                           : 1;
                }
            }
            return result;
        }
    }

    public static final String OBJECT_PROPERTY = "object";

    public static final AssignedObject[] EMPTY_ASSIGNED_OBJECTS = new AssignedObject[0];

    public static final String XML_ASSIGNED_OBJECT_ELEMENT = "AssignedObject";
    public static final String XML_OBJECT_ATTRIBUTE = "Object";

    public static final AssignedObjectComparator ASSIGNED_OBJECT_COMPARATOR = new AssignedObjectComparator();

    /**
     * Stays null until setObject runs. The delegating methods below dereference it, so they need
     * the object set first.
     */
    private OOAObject<?> m_object = null;
    /**
     * 0 means no specific order. setOrder rejects negative values.
     */
    private int m_order = 0;

    /**
     * Creates an assigned object for a subsystem.
     *
     * @param subsystem the subsystem
     */
    public AssignedObject (Subsystem<F> subsystem)
    {
        super(subsystem, OOADictionary.ASSIGNED_OBJECT);
        // The listener is registered before any object is set, so the OBJECT_PROPERTY event from
        // setObject reaches it and attaches it to the object.
        addPropertyChangeListener(new AssignedObjectListener());
    }

    /**
     * Creates an assigned object for a subsystem, referring to the given object.
     *
     * @param subsystem the subsystem
     * @param object the object
     */
    public AssignedObject (Subsystem<F> subsystem, OOAObject object)
    {
        this(subsystem);
        // Runs after the listener exists, so the listener attaches to this object and derives the
        // dictionary entry from it.
        setObject(object);
    }

    /**
     * Gets the object.
     *
     * @return the object
     */
    public final OOAObject getObject()
    {
        return m_object;
    }

    /**
     * Sets the object.
     *
     * @param object the object
     */
    protected void setObject (OOAObject object)
    {
        // Rejecting null means that once an object is set, m_object never goes back to null.
        if (object == null)
        {
            throw new NullPointerException("Object required");
        }
        OOAObject oldObject = m_object;
        m_object = object;
        // The listener uses the old and new values of this event to move its registration from one
        // object to the other.
        firePropertyChange(OBJECT_PROPERTY, oldObject, object);
    }

    /**
     * Sets the dictionary entry from the object.
     */
    @Override
    public void setDictionaryEntry ()
    {
        // Does nothing until an object is set, which is the case during construction.
        if (m_object != null)
        {
            setDictionaryEntry(m_object.getDictionaryEntry());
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
        return m_object;
    }

    /* javadoc inherited */

    @Override
    protected void addBrowsableChildInformation (List<BrowsableChildInformation> childInfoList)
    {
        // This element has no children of its own. Browsing and adding children all go to the
        // referenced object.
        m_object.addBrowsableChildInformation(childInfoList);
    }

    /* javadoc inherited */

    @Override
    public int getBrowsableChildCount()
    {
        return m_object.getBrowsableChildCount();
    }

    /* javadoc inherited */

    @Override
    protected void addBrowsableChildren (List<ModelElement> childList)
    {
        m_object.addBrowsableChildren(childList);
    }

    /* javadoc inherited */

    @Override
    public String[] getAddableChildPropertyNames()
    {
        return m_object.getAddableChildPropertyNames();
    }

    /* javadoc inherited */

    @Override
    public ModelElement[] createAddableChildren (String propertyName)
    {
        return m_object.createAddableChildren(propertyName);
    }

    /* javadoc inherited */

    @Override
    public boolean canAddChild (String propertyName, ModelElement child)
    {
        return m_object.canAddChild(propertyName, child);
    }

    /* javadoc inherited */

    @Override
    public boolean addChild (String propertyName, ModelElement child)
    {
        return m_object.addChild(propertyName, child);
    }

    /* javadoc inherited */

    @Override
    public String getXMLElementName()
    {
        return XML_ASSIGNED_OBJECT_ELEMENT;
    }

    /* javadoc inherited */

    @Override
    public void validate() throws ValidationException
    {
        super.validate();
        if (m_object == null)
        {
            throw new ValidationException(this, "Object not set");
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
        // The object is written by name and read back by looking up that name in the information
        // model.
        appendXMLAttribute(xmlBuffer, XML_OBJECT_ATTRIBUTE, m_object.getName().getOriginalText());
    }

    /* javadoc inherited */

    @Override
    public void parseXMLAttributes (String elementText, int offset) throws ParseException
    {
        super.parseXMLAttributes(elementText, offset);
        String objectRef = parseXMLAttribute(elementText, XML_OBJECT_ATTRIBUTE, offset);
        if (objectRef == null)
        {
            throw new ParseException("Object attribute required", offset);
        }
        Subsystem subsystem = (Subsystem)getParent();
        // The grandparent must be the information model. The named object must already be known to
        // it when this element is parsed.
        InformationModel informationModel = (InformationModel)subsystem.getParent();
        OOAObject object = informationModel.getObjectByName(OOAName.valueOf(objectRef));
        if (object == null)
        {
            throw new ParseException("Object reference not resolved: " +
                                     StringHelper.toJavaStringLiteral(objectRef), offset);
        }
        setObject(object);
    }

    /**
     * Gets the assigned object's order in its subsystem.
     * The order is used to sort contained assigned objects.
     * The order is a positive integer or 0 if there is no specific order.
     * Objects with no order are sorted at the end (after ordered objects).
     *
     * @return the assigned object's order in its subsystem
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
        // Example: a subsystem with 4 assigned objects gives 4.
        return subsystem.getAssignedObjectCount();
    }

    /* javadoc inherited */

    public void setOrderInParent (int order)
    {
        Subsystem<F> subsystem = getParent();
        // The subsystem does the move because it owns the ordering of its assigned objects.
        subsystem.moveAssignedObject(this, order);
    }

    /* javadoc inherited */

    public void setOrderInParent (OrderedElement dropElement)
    {
        // A drop onto another kind of element, or onto one in another subsystem, is ignored.
        if (dropElement instanceof AssignedObject && dropElement.getParent() == getParent())
        {
            setOrderInParent(dropElement.getOrder());
        }
    }

    /* javadoc inherited */

    public OOAName getName()
    {
        // Name, qualified name and number all come from the referenced object. The setters for
        // name and number do nothing, so these values change only on the object.
        return m_object.getName();
    }

    /* javadoc inherited */

    public void setName (OOAName name)
    {
    }

    /* javadoc inherited */

    public QualifiedName getQualifiedName()
    {
        return m_object.getQualifiedName();
    }

    /* javadoc inherited */

    public int getNumber()
    {
        return m_object.getNumber();
    }

    /* javadoc inherited */

    public void setNumber (int number)
    {
    }

    /**
     * Listens for changes to objects and dictionary entries.
     */
    public class AssignedObjectListener implements PropertyChangeListener, Serializable
    {
        /**
         * Creates an assigned object listener.
         */
        public AssignedObjectListener()
        {
            // Runs while the outer constructor is still running, before any object is set. It
            // attaches to nothing yet.
            checkDeleted();
        }

        /**
         * Checks whether the assigned object was deleted.
         * If deleted, the object is disconnected, otherwise it is connected.
         */
        protected void checkDeleted()
        {
            // A deleted element detaches from its object so it stops following it. A later
            // non-deleted check attaches it again.
            if (isDeleted())
            {
                if (m_object != null)
                {
                    m_object.removePropertyChangeListener(this);
                }
            }
            else
            {
                if (m_object != null)
                {
                    m_object.addPropertyChangeListener(this);
                }
                setDictionaryEntry();
            }
        }

        /* javadoc inherited */

        public void propertyChange (PropertyChangeEvent evt)
        {
            Object source = evt.getSource();
            String propertyName = evt.getPropertyName();
            if (source == AssignedObject.this)
            {
                if (propertyName == "deleted")
                {
                    checkDeleted();
                }
                else if (!isDeleted() && propertyName == OBJECT_PROPERTY)
                {
                    // Object has been changed
                    Object oldObject = evt.getOldValue();
                    // The old value is null on the first assignment, and the instanceof check
                    // skips it.
                    if (oldObject instanceof OOAObject)
                    {
                        // Remove listener from old object
                        ((OOAObject)oldObject).removePropertyChangeListener(this);
                    }
                    Object newObject = evt.getNewValue();
                    if (newObject instanceof OOAObject)
                    {
                        // Add listener to new object
                        ((OOAObject)newObject).addPropertyChangeListener(this);
                    }
                    // The dictionary entry always follows the current object.
                    setDictionaryEntry();
                }
            }
            else if (source instanceof OOAObject)
            {
                // Keeps this element's dictionary entry in line with the referenced object's.
                if (propertyName == "dictionaryEntry")
                {
                    // Dictionary entry for assigned object changed - update dictionary entry
                    setDictionaryEntry();
                }
            }
        }
    }
}
