package com.quavetix.model.bridge.workproduct.informationmodel;

import com.quavetix.model.ModelElement;
import com.quavetix.model.bridge.BridgeFactory;
import com.quavetix.model.bridge.workproduct.ImportableShape;
import com.quavetix.model.ooa.OOAName;
import com.quavetix.model.ooa.informationmodel.AssignedObject;
import com.quavetix.model.ooa.informationmodel.OOAObject;
import com.quavetix.model.ooa.informationmodel.Subsystem;
import com.quavetix.name.NameFormat;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Diagram shape that represents an object in an object information model diagram
 */
public class ObjectShape<F extends BridgeFactory> extends ImportableShape<F, ObjectInformationModel<F,?>>
   implements PropertyChangeListener
{
   /**
    * Reference to the object being represented by this shape
    */
   private OOAObject m_object;
   
   /**
    * Shape factory constructor.  Initialize the shape.
    * @param parent Reference to the parent diagram.  Must be non-null.
    * @param object Reference to the object being represented.  Must be non-null.
    */
   public ObjectShape(ObjectInformationModel<F,?> parent, OOAObject object)
   {
      // The superclass constructor has to run first, so a null object is only rejected after the
      // parent has been set.
      super(parent);
      
      if (object == null)
      {
         throw new NullPointerException("Object required");
      }
      
      // Must be set before checkDeleted below, which reads it to register listeners and sync the
      // name.
      m_object = object;
      
      // Listen to changes in the shape
      addPropertyChangeListener(this);
   
      // Check if the shape has been (un)deleted.  This will also update
      // the name, if necessary.
      checkDeleted();
   }
   
   /**
    * Called from the constructor and on every "deleted" change of this shape. Listeners on the
    * object and its originating subsystem follow the deleted flag, so a deleted shape stops
    * reacting to model changes.
    */
   protected void checkDeleted()
   {
      if (isDeleted())
      {
         // Deleted, so stop listening to changes in the object and any originating subsystem
         m_object.removePropertyChangeListener(this);
         // The subsystem listened to is the parent of the assigned object, the same one whose name
         // getImportedFromName reports.
         AssignedObject assignedObject = m_object.getAssignedObject();
         if (assignedObject != null)
         {
            assignedObject.getParent().removePropertyChangeListener(this);
         }
      }
      else
      {
         // Not deleted, so listen to changes in the object and any originating subsystem
         m_object.addPropertyChangeListener(this);
         AssignedObject assignedObject = m_object.getAssignedObject();
         if (assignedObject != null)
         {
            assignedObject.getParent().addPropertyChangeListener(this);
         }
         
         // Sync the shape name and annotation to an updated object
         setName();
         // Name and annotation are refreshed here because changes made while the shape was deleted
         // were not heard, and undeleting must catch up on them.
         setImportedAnnotation();
      }
   }
   
   /**
    * Get the object represented by this shape
    * @return Reference to the object represented
    */
   public final OOAObject getObject()
   {
      return m_object;
   }
   
   /**
    * Set the shape name to match the object
    */
   protected void setName()
   {
      setName(m_object.getName().getOriginalText());
   }
   
   /**
    * Get the string to use in the UML object shape representing the object properties
    * and any extra information about the object used by the shape.
    * @return UML object shape property string
    */
   public String getUMLPropertyString()
   {
      // For example, a supertype numbered 3 gives "{abstract, 3, " then the key letters in upper
      // camel case, then "}". A non-supertype leaves out "abstract, ".
      return '{' + (m_object.isSupertype() ? "abstract, " : "") + m_object.getNumber() + ", "
            + NameFormat.UPPER_CAMEL_CASE.format(m_object.getKeyLetters()) + '}';
   }
   
   /* (non-Javadoc)
    * @see com.quavetix.model.bridge.workproduct.ImportableShape#getImportedFromName()
    */
   @Override
   protected OOAName getImportedFromName()
   {
      AssignedObject<?> assignedObject = m_object.getAssignedObject();
      // Null when the object has no assigned object.
      return (assignedObject != null) ? assignedObject.getParent().getName() : null;
   }
   
   /* (non-Javadoc)
    * @see com.quavetix.model.bridge.Shape#getPreferredElement()
    */
   @Override
   public ModelElement getPreferredElement()
   {
      return m_object;
   }
   
   /* (non-Javadoc)
    * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
    */
   @Override
   public void propertyChange(PropertyChangeEvent event)
   {
      Object source = event.getSource();
      String propertyName = event.getPropertyName();
      
      // Events from the shape itself, the object and the originating subsystem all arrive here, so
      // the source decides which property names apply.
      if (source == this)
      {
         // Listen to shape changes
         if (propertyName == "deleted")
         {
            // Shape has been (un)deleted
            checkDeleted();
         }
      }
      else if (source instanceof OOAObject)
      {
         // Listen to object changes
         if (propertyName == "name")
         {
            // Object name has changed
            setName();
         }
         else if (propertyName == "assignedObject")
         {
            // Assigned state has changed
            Object oldValue = event.getOldValue();
            // instanceof also skips a null old value, as when an object is first assigned. The old
            // subsystem is released before the new one is added.
            if (oldValue instanceof AssignedObject<?>)
            {
               // Stop listening to changes in the previous originating subsystem
               ((AssignedObject<?>) oldValue).getParent().removePropertyChangeListener(this);
            }
            Object newValue = event.getNewValue();
            // A null new value means the object is no longer assigned, so no subsystem is listened
            // to.
            if (newValue instanceof AssignedObject<?>)
            {
               // Listen to changes in the new originating subsystem
               ((AssignedObject<?>) newValue).getParent().addPropertyChangeListener(this);
            }
            // Update the shape annotation
            setImportedAnnotation();
         }
      }
      else if (source instanceof Subsystem)
      {
         // Listen to originating subsystem changes
         if (propertyName == "name")
         {
            // Originating subsystem name has changed, so update the shape annotation
            setImportedAnnotation();
         }
      }
   }
}
