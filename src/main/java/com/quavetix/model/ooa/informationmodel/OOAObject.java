/*
 * Models one object of an information model: its name and letters, numbering, category,
 * attributes, identifiers, and links to an assigned object in a subsystem, a lifecycle model and
 * assigner models, from which it derives HTML browser labels, a diagram label and object-specific
 * types. An inner ObjectListener, created in the constructor, listens to this object, its project,
 * information model, identifiers, assigned object and subsystem, arbitrary ID types and instance
 * type, and recomputes the derived values when they change. Reading XML takes two phases:
 * parseXMLAttributes saves its text, and parseXMLContent reads the description, attributes and
 * identifiers and then resolves the saved preferred and ordered-by identifier references against
 * the identifiers it just parsed. ObjectComparator sorts objects by subsystem order and assigned
 * order when both are assigned, and otherwise by their own order.
 */
package com.quavetix.model.ooa.informationmodel;

import com.quavetix.model.AbstractNamedElement;
import com.quavetix.model.ModelElement;
import com.quavetix.model.NumberedElement;
import com.quavetix.model.OrderedElement;
import com.quavetix.model.OrderedElementHelper;
import com.quavetix.model.TextElement;
import com.quavetix.model.ooa.IdentifierID;
import com.quavetix.model.ooa.Letters;
import com.quavetix.model.ooa.Notation;
import com.quavetix.model.ooa.OOADictionary;
import com.quavetix.model.ooa.OOAFactory;
import com.quavetix.model.ooa.OOAName;
import com.quavetix.model.ooa.datatype.ArbitraryIDType;
import com.quavetix.model.ooa.datatype.DataType;
import com.quavetix.model.ooa.datatype.ObjectInstanceType;
import com.quavetix.model.ooa.operation.AttributeCalculation;
import com.quavetix.model.ooa.operation.Operation;
import com.quavetix.model.ooa.operation.OperationOwner;
import com.quavetix.model.ooa.recursivedesign.Project;
import com.quavetix.model.ooa.statemodel.AssignerModel;
import com.quavetix.model.ooa.statemodel.EventDestination;
import com.quavetix.model.ooa.statemodel.LifecycleModel;
import com.quavetix.model.ooa.statemodel.OOAEvent;
import com.quavetix.model.ooa.statemodel.PolymorphicDestination;
import com.quavetix.name.NameFormat;
import com.quavetix.name.QualifiedName;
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
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import javax.swing.SwingUtilities;

public class OOAObject<F extends OOAFactory> extends OperationOwner<F, InformationModel<F>>
   	implements Entity, OrderedElement<F, InformationModel<F>>, NumberedElement {
   	
   	/***************************************************
	  * Constants
	 ***************************************************
   	*/

   	public static enum ObjectCategory {
      /**
       * The constants are the optional object categories; toString gives the spaced display text,
       * and toNoSpacesString gives the form written to XML, which getObjectCategory reads back.
       */
      TANGIBLE_THING,
      ROLE,
      INCIDENT,
      INTERACTION,
      SPECIFICATION;

		/**
		  * This method assumes the objectCategory is already trimmed.
		 **/
		public static ObjectCategory getObjectCategory( String objectCategory) {
			// "TangibleThing" is matched first, ignoring case, because uppercasing it gives no
			// underscore and so would not match TANGIBLE_THING. Any other text is uppercased with
			// spaces turned into underscores, so "Tangible Thing" gives TANGIBLE_THING and "role"
			// gives ROLE; Enum.valueOf throws IllegalArgumentException for any other text,
			// including the empty string, which parseXMLAttributes turns into a ParseException.
			if ( "TangibleThing".equalsIgnoreCase( objectCategory)) {
				return TANGIBLE_THING;
			} else if ( objectCategory != null) {
				return valueOf( objectCategory.toUpperCase( Locale.ROOT).replace( ' ', '_'));
			} else {
				// Null input returns null instead of throwing.
				return null;
			}
		}

      public String toNoSpacesString() {
  	      // Only TANGIBLE_THING has a space in its display text, so only it needs a separate
  	      // spaceless form; the others reuse toString, e.g. ROLE gives "Role", which
  	      // getObjectCategory maps back to ROLE.
  	      if ( this == TANGIBLE_THING) {
  		      return "TangibleThing";
  	      } else {
  		      return toString();
  	      }
      }

		@Override
      public String toString() {
	      // Every constant needs a case here; the default throws an Error, so a constant added
	      // without a case fails at its first display.
	      switch ( this) {
            case TANGIBLE_THING: return "Tangible Thing";
            case ROLE: return "Role";
            case INCIDENT: return "Incident";
            case INTERACTION: return "Interaction";
            case SPECIFICATION: return "Specification";
            default: throw new Error( "Case required for " + this);
         }
      }
   }

	
   /**
    * Property names fired by the setters; the listener compares names with ==, so events must use
    * these same constants or identical literals.
    */
   public static final String MANUAL_NUMBER_PROPERTY = "manualNumber";
   public static final String OBJECT_CATEGORY_PROPERTY = "objectCategory";
   public static final String PROMINENT_PROPERTY = "prominent";
   public static final String SUPERTYPE_PROPERTY = "supertype";
   public static final String IDENTIFIER_ID_LENGTH_PROPERTY = "identifierIDLength";
   public static final String ATTRIBUTE_PROPERTY = "attribute";
   public static final String IDENTIFIER_PROPERTY = "identifier";
   public static final String PREFERRED_IDENTIFIER_PROPERTY = "preferredIdentifier";
   public static final String ORDERED_BY_IDENTIFIER_PROPERTY = "orderedByIdentifier";
   public static final String ASSIGNED_OBJECT_PROPERTY = "assignedObject";
   public static final String OBJECT_SPECIFIC_TYPE_PROPERTY = "objectSpecificType";
   public static final String LIFECYCLE_MODEL_PROPERTY = "lifecycleModel";
   public static final String ASSIGNER_MODEL_PROPERTY = "assignerModel";

	/**
	 * XML element and attribute names shared by appendXMLAttributes and parseXMLAttributes; both
	 * must use the same names for saved models to load again.
	 */
	public static final String XML_OBJECT_ELEMENT = "Object";
	
   public static final String XML_MANUAL_NUMBER_ATTRIBUTE = "ManualNumber";
   public static final String XML_OBJECT_CATEGORY_ATTRIBUTE = "ObjectCategory";
   public static final String XML_PROMINENT_ATTRIBUTE = "Prominent";
   public static final String XML_PREFERRED_IDENTIFIER_ATTRIBUTE = "PreferredIdentifier";
   public static final String XML_ORDERED_BY_IDENTIFIER_ATTRIBUTE = "OrderedByIdentifier";
   
   public static final String XML_DESCRIPTION_ELEMENT = "Description";

	/**
	 * Shared zero-length result returned by getSupertypeObjects and getSubtypeObjects when nothing
	 * matches, so no array is allocated for that case.
	 */
	public static final OOAObject[] EMPTY_OBJECTS = new OOAObject[ 0];
	
	/**
	  * Compares two objects according to the following criteria:
	  * (1) When both objects have an assigned object, the orders of their subsystems.
	  * (2) When both objects have an assigned object, the orders of the assigned objects within their subsystems.
	  * (3) Otherwise, the orders of the objects.
	  * Null objects sort after non-null objects.
	  **/
	public static class ObjectComparator implements Comparator<OOAObject>, Serializable {

		/**
		 * Example: objects whose subsystems have orders 1 and 2 sort by subsystem whatever their
		 * assigned orders are; in one subsystem, assigned orders 3 and 5 give -1. If only one of
		 * the two is assigned, both fall back to getOrder, so assigned and unassigned objects are
		 * compared by their order in the information model.
		 */
		public int compare( OOAObject first, OOAObject second) {
			// Objects are required.
			if ( first != null && second != null) {
				AssignedObject<?> firstAssignedObject = first.getAssignedObject();
				AssignedObject<?> secondAssignedObject = second.getAssignedObject();
				// With two assigned objects, compare the orders of their subsystems first.
				if ( firstAssignedObject != null && secondAssignedObject != null) {
					// The subsystem is the assigned object's parent; a difference in subsystem
					// order decides the result by itself.
					int firstOrder = firstAssignedObject.getParent().getOrder();
					int secondOrder = secondAssignedObject.getParent().getOrder();
					if ( firstOrder != secondOrder) {
						return firstOrder < secondOrder ? -1 : 1;
					}
					// If the subsystem orders are the same, compare the orders of the assigned objects within the subsystem.
					firstOrder = firstAssignedObject.getOrder();
					secondOrder = secondAssignedObject.getOrder();
					if ( firstOrder < secondOrder) {
						return -1;
					} else if ( firstOrder == secondOrder) {
						return 0;
					} else {
						return 1;
					}
				}
				// If either object does not have an assigned object, compare the orders of the objects.
				int firstOrder = first.getOrder();
				int secondOrder = second.getOrder();
				if ( firstOrder < secondOrder) {
					return -1;
				} else if ( firstOrder == secondOrder) {
					return 0;
				} else {
					return 1;
				}
			} else if ( first != null) {
				// A null object sorts after a non-null object.
				return -1;
			} else if ( second == null) {
				// Two null objects are equal.
				return 0;
			} else {
				// A null object sorts after a non-null object.
				return 1;
			}
		}
	}

	/**
	 * Shared instance; the comparator holds no state.
	 */
	public static final ObjectComparator OBJECT_COMPARATOR = new ObjectComparator();

	/***************************************************
	  * Listeners
	 ***************************************************
   	*/

	   /**
		  * The listener is used to register and deregister the object's children as well as receiving notifications about its own changes.
		  **/
	   public class ObjectListener implements PropertyChangeListener, Serializable {
		
	      /**
		     * Constructor
		    **/
	   	public ObjectListener() {
	      	// Now that my listener is registered, check for deletion.
	      	checkDeleted();
	   	}

	      /*****************
	        * State
	       *****************
   	   */

	      /**
		     * Updates listeners according to the element's deletion status.
		    **/
		   protected void checkDeleted() {
		      // The parent is cast to InformationModel; its project supplies notation changes, and
		      // the model supplies numbering-mode and user-defined-type changes.
		      InformationModel informationModel = (InformationModel) OOAObject.this.getParent();
		      Project parentProject = informationModel.getParentProject();
		      // Both branches cover the same set of sources (project, information model, arbitrary
		      // ID types, identifiers, assigned object and its subsystem, instance type), so
		      // toggling the deleted flag leaves no registration behind and misses none; a source
		      // added to one branch must also be added to the other.
		      if ( isDeleted()) {
			      // Do not listen for changes to the project when deleted.
			      parentProject.removePropertyChangeListener( this);

			      // Do not listen for changes to the information model when deleted.
			      informationModel.removePropertyChangeListener( this);

			      // Do not listen for changes to identifying object user defined types when deleted.
			      for ( DataType userDefinedType: informationModel.getUserDefinedTypes()) {
				      // Only ArbitraryIDType user-defined types are tracked, because only they
				      // name an identified object that can make them one of this object's specific
				      // types.
				      if ( userDefinedType instanceof ArbitraryIDType) {
					      userDefinedType.removePropertyChangeListener( this);
				      }
			      }

			      // Do not listen for changes to identifiers when deleted.
			      for ( OOAIdentifier identifier: m_identifiers) {
				      // Covers the identifiers present now; identifiers added or removed later are
				      // attached and detached in propertyChange under IDENTIFIER_PROPERTY.
				      identifier.removePropertyChangeListener( this);
		      	}

			      // Do not listen for changes to the assigned object when deleted.
			      removePropertyChangeListener( m_assignedObject);

			      // Do not listen for changes to the object instance type when deleted.
			      m_objectInstanceType.removePropertyChangeListener( this);
		      } else {
			      // Listen for changes to the project when not deleted.
			      parentProject.addPropertyChangeListener( this);

			      // Listen for changes to the information model when not deleted.
			      informationModel.addPropertyChangeListener( this);

			      // Listen for changes to identifying object user defined types when not deleted.
			      for ( DataType userDefinedType: informationModel.getUserDefinedTypes()) {
				      if ( userDefinedType instanceof ArbitraryIDType) {
					      userDefinedType.addPropertyChangeListener( this);
				      }
			      }

			      // Listen for changes to identifiers when not deleted.
			      for ( OOAIdentifier identifier: m_identifiers) {
				      identifier.addPropertyChangeListener( this);
		      	}

			      // Listen for changes to the assigned object when not deleted.
			      addPropertyChangeListener( m_assignedObject);
      			// The instance type's reference count decides whether it belongs to the
      			// object-specific types.
      			m_objectInstanceType.addPropertyChangeListener( this);

      			// Now that the element has been undeleted, ensure any listeners are properly notified.
      			// The following causes the browser label and dictionary label to update.
      			setElementID();
		   		// Each of these setters recomputes from the current fields, so running them all
		   		// catches up on changes that arrived while the object was deleted, when
		   		// propertyChange refreshed only the first letters and the label prefix.
		   		setBrowserLabel();
		   		setDictionaryEntry();

		   		// The following causes the browser label and browser label prefix to update.
		   		setLabelPrefix();

					// The following causes the browser label and derived data to update.
					setNumber();

					// The following causes the identifier ID length and object specific types to update.
					setIdentifierIDLength();
					    setObjectSpecificTypes();
		      }
	      }

	      /**
	        * Stops listening for changes to the assigned object and its subsystem.
	       **/
	      protected void removePropertyChangeListener( AssignedObject assignedObject) {
	      		// Accepts null, so callers can pass m_assignedObject whether or not the object is
	      		// assigned; the subsystem is also detached because its lowest and highest numbers
	      		// feed the number and the label.
	      		if ( assignedObject != null) {
	      				assignedObject.removePropertyChangeListener( this);
	      				assignedObject.getParent().removePropertyChangeListener( this);
	      		}
	     	}

	      /**
	        * Starts listening for changes to the assigned object and its subsystem.
	       **/
	      protected void addPropertyChangeListener( AssignedObject assignedObject) {
	      		// Counterpart of removePropertyChangeListener; the ASSIGNED_OBJECT_PROPERTY branch
	      		// pairs them with the event's old and new values so that only the current
	      		// assignment is listened to.
	      		if ( assignedObject != null) {
	      				assignedObject.addPropertyChangeListener( this);
	      				assignedObject.getParent().addPropertyChangeListener( this);
	      		}
	     	}

	   	/*****************************************************
	   	  * Event Handling
	   	 *****************************************************
		  */

	   	/**
		     * Updates the object's derived data in response to changes to itself and to the elements it listens to.
		    **/
	   	public void propertyChange( final PropertyChangeEvent evt) {
				// Dispatches on the event source first and then on the property name; names are
				// compared by reference, so they match only when the firer passes the same
				// constant or interned literal.
				Object source = evt.getSource();
				String propertyName = evt.getPropertyName();
				if ( source == OOAObject.this) {
			      // A change of the deleted flag re-runs registration before anything else, so the
			      // set of listened-to sources follows the new state.
			      if ( propertyName == "deleted") {
				      checkDeleted();
			      } else if ( isDeleted()) {
			      	if ( propertyName == "name") {
			      		setFirstLetters();
			      	} else if ( propertyName == "keyLetters") {
				      	setLabelPrefix();	      		
		      		}
			      } else if ( propertyName == "name") {
		      		// A rename affects the element ID, the browser label text and the first
		      		// letters derived from the name.
		      		setElementID();
		      		setBrowserLabel();
		      		setFirstLetters();
				   } else if ( propertyName == "customLetters") {
		      		setBrowserLabel();
				   } else if ( propertyName == "keyLetters") {
		      		// Key letters appear in the browser label and also form the label prefix.
		      		setBrowserLabel();
				      setLabelPrefix();	      		
				   } else if ( propertyName == "order") {
				   	// Order and manual number both feed setNumber; the "number" event that
				   	// setNumber fires comes back to the branch below, which rebuilds the browser
				   	// label.
				   	setNumber();
				   } else if ( propertyName == MANUAL_NUMBER_PROPERTY) {
			      	setNumber();
				   } else if ( propertyName == "number") {
				   	setBrowserLabel();
				   } else if ( propertyName == PROMINENT_PROPERTY) {
				   	setBrowserLabel();				   	
				   } else if ( propertyName == IDENTIFIER_PROPERTY) {
			      	// addIdentifier fires the added identifier as the new value and
			      	// removeIdentifier fires the removed one as the old value, so the listener
			      	// follows each identifier's membership.
			      	Object oldValue = evt.getOldValue();
			      	if ( oldValue instanceof OOAIdentifier) {
				      	// Do not listen for changes to an identifier after it is removed.
				      	((OOAIdentifier) oldValue).removePropertyChangeListener( this);
			      	}
			      	Object newValue = evt.getNewValue();
			      	if ( newValue instanceof OOAIdentifier) {
				      	// Listen for changes to an identifier after it is added.
				      	((OOAIdentifier) newValue).addPropertyChangeListener( this);
			      	}
			      	// After any identifier change, the ID length and the label are recomputed, and
			      	// the preferred and ordered-by identifiers are checked again because either
			      	// may be the one removed.
			      	setBrowserLabel();
			      	setIdentifierIDLength();			   	
			      	validatePreferredIdentifier();	   	
			      	validateOrderedByIdentifier();		   	
				   } else if ( propertyName == ORDERED_BY_IDENTIFIER_PROPERTY) {
				   	setBrowserLabel();				   	
				   } else if ( propertyName == ASSIGNED_OBJECT_PROPERTY) {
			      	// The old assigned object is detached first, so no events from the previous
			      	// assignment reach the updates below.
			      	Object oldValue = evt.getOldValue();
			      	Object newValue = evt.getNewValue();
			      	if ( oldValue instanceof AssignedObject) {
					      // Disconnect the old assigned object before doing anything else.
				      	AssignedObject<?> assignedObject = (AssignedObject) oldValue; 
			      		removePropertyChangeListener( assignedObject);
			      		// Remove the old assigned object from its subsystem's reassigned objects when the assignment changed.
			      		if ( newValue != oldValue) {
						      assignedObject.getParent().removeReassignedObject( assignedObject);
			      		}
			      	}
			      	if ( newValue instanceof AssignedObject) {
			      		addPropertyChangeListener( (AssignedObject) newValue);
			      	}
				      // The derived number uses the subsystem's lowest number and the assigned
				      // order, so a reassignment renumbers the object and rebuilds its label.
				      setBrowserLabel();
				      setNumber();
				   } else if ( propertyName == LIFECYCLE_MODEL_PROPERTY) {
				   	// The dictionary entry depends on whether a lifecycle model is present.
				   	setDictionaryEntry();
			   	}
			   } else if ( source instanceof Project) {
				   // The label prefix is chosen by the project's notation.
				   if ( propertyName == "notation") {
		      		setLabelPrefix();
				   }
			   } else if ( source instanceof InformationModel) {
				   // Switching between manual and automatic numbering changes where the number
				   // comes from and how it is coloured in the label.
				   if ( propertyName == "manualObjectNumbering") {
		      		setBrowserLabel();
			      	setNumber();
				   } else if ( propertyName == "userDefinedType") {
					   // Set object specific types if the identifying object changed, otherwise do nothing.
					   boolean setReferencedTypes = false;

				      // setReferencedTypes becomes true when the removed type identified this
				      // object, and is or-ed with whether the added type does; e.g. replacing
				      // another object's type with one for this object gives true, so the specific
				      // types are rebuilt only when this object's set can change.
				      Object oldValue = evt.getOldValue();
				      if ( oldValue instanceof ArbitraryIDType) {
					      ArbitraryIDType userDefinedType = (ArbitraryIDType) oldValue;
					      // Do not listen for changes to a user defined type after it is removed.
					      userDefinedType.removePropertyChangeListener( this);
					      // Set referenced types if the user defined type refers to this object.
					     	setReferencedTypes = userDefinedType.getIdentifiedObject() == OOAObject.this;
				      }

				     	Object newValue = evt.getNewValue();
				      if ( newValue instanceof ArbitraryIDType) {
				      	ArbitraryIDType userDefinedType = (ArbitraryIDType) newValue;
					      // Listen for changes to a user defined type after it is added.
					      userDefinedType.addPropertyChangeListener( this);
					      // Set referenced types if the user defined type refers to this object.
					     	setReferencedTypes |= userDefinedType.getIdentifiedObject() == OOAObject.this;
				      }

					   if ( setReferencedTypes) {
					      setObjectSpecificTypes();
				      }
			      }
			   } else if ( source instanceof OOAIdentifier) {
				   // The ordered-by identifier's ID can appear in the browser label, so only that
				   // identifier's ID change matters here.
				   if ( propertyName == "identifierID") {
				      // The rebuild is queued with SwingUtilities.invokeLater, so it runs on the
				      // event dispatch thread after the current event handling returns.
				      if ( source == m_orderedByIdentifier) {
				         // Update the browser label later on the event dispatch thread.
					     SwingUtilities.invokeLater( 
					     	new Runnable() {
						     	public void run() {
					        		setBrowserLabel();
						     	}
					     	});
			         }
		         } else if ( propertyName == "manualIdentifierCategory") {
		      		setBrowserLabel();
		         } else if ( propertyName == "identifierCategory") {
		      		// A category change can make the ordered-by identifier unordered, so it is
		      		// checked again, and its label colouring may change.
		      		setBrowserLabel();
			      	validateOrderedByIdentifier();
			      }
			   } else if ( source instanceof AssignedObject) {
				   // The assigned object's order within its subsystem feeds the derived number.
				   if ( propertyName == "order") {
			      	setNumber();
			      }
 			   } else if ( source instanceof Subsystem) {
				   // lowestNumber is the base of subsystem numbering, so the number changes;
				   // highestNumber only changes the range check used for label colouring.
				   if ( propertyName == "lowestNumber") {
				      setBrowserLabel();				   	
				      setNumber();
			      } else if ( propertyName == "highestNumber") {
			      	setBrowserLabel();				   	
 			      }
			   } else if ( source instanceof ArbitraryIDType) {
				   // When this object is the old or the new identified object, the type joins or
				   // leaves this object's specific types.
				   if ( propertyName == "identifiedObject") {
				   	// Set object specific types if this object is the old or new identifying object.
				      if ( evt.getOldValue() == OOAObject.this || evt.getNewValue() == OOAObject.this) {
				      	setObjectSpecificTypes();
				      }
 			      }
 			   } else if ( source instanceof ObjectInstanceType) {
				   // The instance type is a specific type only while its reference count is above
				   // 0, so only a change to or from 0 can alter the set: 0 to 1 adds it, 1 to 0
				   // removes it, and 2 to 3 is ignored.
				   if ( propertyName == "referenceCount") {
				   	// Set object specific types if the reference count changed to or from 0.
						Object oldValue = evt.getOldValue();
				   	Object newValue = evt.getNewValue();
						if (( oldValue instanceof Integer && ((Integer) oldValue).intValue() == 0) || ( newValue instanceof Integer && ((Integer) newValue).intValue() == 0)) {
				      	setObjectSpecificTypes();
				      }
			      }
 			   }
	   	}
	   }

		
	/***************************************************
	  * State
   ***************************************************
	*/

	private OOAName m_name = OOAName.DEFAULT_VALUE;

	private Letters m_customLetters = null;

	/**
	 * Derived from the default name while the fields are set up; setFirstLetters refreshes it
	 * after each rename.
	 */
	private Letters m_firstLetters = m_name.getFirstLetters();

	/**
	 * Starts equal to the first letters; setKeyLetters replaces it, and isKeyLettersDerived
	 * compares it with the custom and prefix letters.
	 */
	private Letters m_keyLetters = m_firstLetters;

	/**
	 * Position among the information model's objects; setNumber uses it as the number for an
	 * unassigned object under automatic numbering.
	 */
	private int m_order = 0;

   /**
    * 0 means no manual number: appendXMLAttributes omits it, and parseXMLAttributes reads a
    * missing or empty value as 0.
    */
   private int m_manualNumber = 0;

   /**
 	  * This number is the manual number when manual numbering is enabled, otherwise it is derived from the subsystem numbering or defaults to order (1...n).
 	 **/
   private int m_number = 0;

   /**
 	  * This category is optional.
 	 **/
   private ObjectCategory m_objectCategory = null;

   /**
 	  * This is shown in the browser.
 	 **/
   private boolean m_prominent = false;

   /**
     * This is derived by setSupertype.
    **/
   private boolean m_supertype = false;

	/**
	 * Built by the overridable createDescription during field initialization, before the
	 * constructor body runs.
	 */
	private TextElement m_description = createDescription();

	/**
	 * Derived by setIdentifierIDLength from the number of identifiers; 2 holds only until the
	 * first recomputation.
	 */
	private int m_identifierIDLength = 2;
	
	/**
	 * Getters return clones, so callers cannot change the stored arrays; the stored arrays are
	 * replaced only through the setters and the add, remove and move methods.
	 */
	private Attribute[] m_attributes = Attribute.EMPTY_ATTRIBUTES;

	private OOAIdentifier[] m_identifiers = OOAIdentifier.EMPTY_IDENTIFIERS;

	/**
	 * Kept to null or one of m_identifiers; validatePreferredIdentifier clears it when it is no
	 * longer an identifier.
	 */
	private OOAIdentifier m_preferredIdentifier = null;

	/**
	 * Kept to null or an ordered identifier of this object; setOrderedByIdentifier throws for an
	 * unordered one, and validateOrderedByIdentifier clears a stale one.
	 */
	private OOAIdentifier m_orderedByIdentifier = null;

	/**
	 * Links the object to a subsystem, which supplies the prefix letters, the numbering base and
	 * the allowed number range.
	 */
	private AssignedObject m_assignedObject = null;

	/**
	 * Created with the object; the listener watches its referenceCount to decide whether it is an
	 * object-specific type.
	 */
	private ObjectInstanceType<F> m_objectInstanceType = new ObjectInstanceType<F>( this);

	/**
	 * Derived by setObjectSpecificTypes; it appears only among the browsable children, not the
	 * owned ones.
	 */
	private DataType[] m_objectSpecificTypes = DataType.EMPTY_DATA_TYPES;

	private LifecycleModel m_lifecycleModel = null;

	/**
	 * Derived list kept by addAssignerModel and removeAssignerModel, shown as browsable children.
	 */
	private AssignerModel[] m_assignerModels = AssignerModel.EMPTY_ASSIGNER_MODELS;

	/***************************************************
	  * Constructor
   ***************************************************
	*/

   public OOAObject( InformationModel<F> parent) {
   	// Registers the element under the OBJECT dictionary entry; setDictionaryEntry switches it to
   	// ACTIVE_OBJECT once a lifecycle model is set.
   	super( parent, OOADictionary.OBJECT);
   	// The listener is created after all fields are initialized, because its constructor runs
   	// checkDeleted, which reads m_identifiers, m_assignedObject and m_objectInstanceType and
   	// recomputes labels, number and specific types.
   	addPropertyChangeListener( new ObjectListener());
   }  

	/***************************************************
	  * State
   ***************************************************
	*/

   public boolean isManualObjectNumbering() {
   	// The numbering mode belongs to the information model; it decides setNumber, setNumber(int)
   	// and the label colouring.
   	return ((InformationModel) getParent()).isManualObjectNumbering();
   }

   public final int getManualNumber() {
	   return m_manualNumber;
   }

	public void setManualNumber( int manualNumber) {
		// Negative values are rejected; 0 stands for no manual number.
		if ( manualNumber < 0) {
			throw new IllegalArgumentException( "Manual number must not be negative: " + manualNumber);
		}
		int oldManualNumber = m_manualNumber;
		m_manualNumber = manualNumber;
		// The listener reacts to this event by recomputing the derived number.
		firePropertyChange( MANUAL_NUMBER_PROPERTY, oldManualNumber, manualNumber);
	}
	
   public final ObjectCategory getObjectCategory() {
	   return m_objectCategory;
   }

	public void setObjectCategory( ObjectCategory objectCategory) {
		ObjectCategory oldObjectCategory = m_objectCategory;
		m_objectCategory = objectCategory;
		firePropertyChange( OBJECT_CATEGORY_PROPERTY, oldObjectCategory, objectCategory);
	}
	
   public final boolean isProminent() {
	   return m_prominent;
   }

	/**
	 * A prominent object's name is shown in bold in the browser label.
	 */
	public void setProminent( boolean prominent) {
		boolean oldProminent = m_prominent;
		m_prominent = prominent;
		firePropertyChange( PROMINENT_PROPERTY, oldProminent, prominent);
	}

   public boolean isAssociative() {
   	// Linear scan that is true when any binary relationship names this object as its associative
   	// object.
   	for ( Relationship relationship: ((InformationModel) getParent()).getRelationships()) {
	   	if ( relationship instanceof BinaryRelationship && ((BinaryRelationship) relationship).getAssociativeObject() == this) {
		   	return true;
	   	}
		}

		return false;
   }

   public final boolean isSupertype() {
	   return m_supertype;
   }

	/**
	 * Recomputes the stored flag from the relationships and stops at the first one with this
	 * object as supertype; nothing in this class's listener calls it, so it changes only when
	 * invoked.
	 */
	public void setSupertype() {
   	boolean supertype = false;
   	for ( Relationship relationship: ((InformationModel) getParent()).getRelationships()) {
	   	if ( relationship instanceof SubtypeSupertypeRelationship && ((SubtypeSupertypeRelationship) relationship).getSupertypeObject() == this) {
		   	supertype = true;
		   	break;
	   	}
		}

		boolean oldSupertype = m_supertype;
		m_supertype = supertype;
		fireDerivedChange( SUPERTYPE_PROPERTY, oldSupertype, supertype);
	}

   /**
    * The stored flag is a quick gate, so the result is false until setSupertype has marked this
    * object a supertype; otherwise it becomes true at the second relationship with this object as
    * supertype.
    */
   public boolean isMultipleSupertype() {
   	boolean multipleSupertype = false;
   	if ( m_supertype) {
	   	boolean supertypeRelationshipFound = false;
	   	for ( Relationship relationship: ((InformationModel) getParent()).getRelationships()) {
		   	if ( relationship instanceof SubtypeSupertypeRelationship && ((SubtypeSupertypeRelationship) relationship).getSupertypeObject() == this) {
			   	if ( supertypeRelationshipFound) {
				   	// If a supertype is encountered while the relationship has been found, it is a multiple supertype, otherwise indicate it has been found.
				   	multipleSupertype = true;
				   	break;
			   	} else {
				   	supertypeRelationshipFound = true;
			   	}
		   	}
			}
		}

		return multipleSupertype;
   }

   public boolean isSubtype() {
   	for ( Relationship relationship: ((InformationModel) getParent()).getRelationships()) {
	   	// A non-null subtype participant for this object marks it as a subtype in that
	   	// relationship.
	   	if ( relationship instanceof SubtypeSupertypeRelationship && ((SubtypeSupertypeRelationship) relationship).getSubtypeParticipant( this) != null) {
		   	return true;
	   	}
		}

		return false;
   }
	
   public final TextElement getDescription() {
   	return m_description;
   }

   /**
	  * The type of an object description is dependent upon the object hierarchy.
	  **/
   protected TextElement createDescription() {
      // Anonymous description element whose element type name and XML element name are both the
      // description names, so parseXMLContent can recognize it.
      return new TextElement<F,OOAObject<F>>( this) {
			public String getElementTypeName() {
			   return "Description";
		   }

   	   public String getXMLElementName() {
	   	   return OOAObject.XML_DESCRIPTION_ELEMENT;
   	   }
   	};
   }
   
   public final int getIdentifierIDLength() {
   	return m_identifierIDLength;
   }
   
   public void setIdentifierIDLength() {
   	// The length comes from the identifier count through IdentifierID.getPaddedLength; the
   	// listener recomputes it after each identifier add or remove.
   	int identifierIDLength = IdentifierID.getPaddedLength( m_identifiers.length);
   	int oldIdentifierIDLength = m_identifierIDLength;   	
		m_identifierIDLength = identifierIDLength;
		fireDerivedChange( IDENTIFIER_ID_LENGTH_PROPERTY, oldIdentifierIDLength, identifierIDLength);
	}
   
   public Attribute[] getAttributes() {
	   return m_attributes.clone();
   }

	public void setAttributes( Attribute[] attributes) {
	   Attribute[] oldAttributes = m_attributes;
		// Stores a checked copy but fires with the caller's array, so listeners see the elements
		// passed in.
		m_attributes = OrderedElementHelper.newCheckedArray( attributes);
		fireChildChanges( ATTRIBUTE_PROPERTY, oldAttributes, attributes);
	}
	
	public int getAttributeCount() {
		return m_attributes.length;
	}
	
	/**
	 * Takes a 0-based index: a negative index throws, and one past the end returns null instead of
	 * throwing.
	 */
	public Attribute getAttribute( int index) {
		if ( index < 0) {
			throw new IllegalArgumentException( "Index out of range: " + index);
		} else {
			return index < m_attributes.length ? m_attributes[ index] : null;
		}
	}

	public String[] getAttributeNames() {
		return AbstractNamedElement.getElementNames( m_attributes);
	}

	public Attribute getAttributeByName( OOAName name) {
		return AbstractNamedElement.getElementByName( m_attributes, name);
	}

	/**
	 * Takes a 1-based order: order 1 gives index 0, and 0 or anything above the count gives null.
	 */
	public Attribute getAttributeByOrder( int order) {
		Attribute[] attributes = m_attributes;
		return order >= 1 && order <= attributes.length ? attributes[ order - 1] : null;
	}
	
	/**
	 * The list is created only on the first match, so the no-match case returns the shared empty
	 * array.
	 */
	public Attribute[] getMathematicallyDependentAttributes() {
		List<Attribute> mathematicallyDependentAttributes = null;
		for ( Attribute attribute: m_attributes) {
			if ( attribute.getAttributeSubtype().isMathematicallyDependentAttribute()) {
				if ( mathematicallyDependentAttributes == null) {
					mathematicallyDependentAttributes = new ArrayList<Attribute>();
				}
				mathematicallyDependentAttributes.add( attribute);
			}
		}
		return mathematicallyDependentAttributes != null ? mathematicallyDependentAttributes.toArray( new Attribute[ mathematicallyDependentAttributes.size()]) : Attribute.EMPTY_ATTRIBUTES;
	}
	
	public Attribute[] getReferentialAttributes() {
		List<Attribute> referentialAttributes = null;
		for ( Attribute attribute: m_attributes) {
			if ( attribute.getAttributeSubtype().isReferentialAttribute()) {
				if ( referentialAttributes == null) {
					referentialAttributes = new ArrayList<Attribute>();
				}
				referentialAttributes.add( attribute);
			}
		}
		return referentialAttributes != null ?  referentialAttributes.toArray( new Attribute[ referentialAttributes.size()]) : Attribute.EMPTY_ATTRIBUTES;
	}

	/**
	 * An attribute is typed when its data type is non-null.
	 */
	public Attribute[] getTypedAttributes() {
		List<Attribute> typedAttributes = null;
		for ( Attribute attribute: m_attributes) {
			if ( attribute.getDataType() != null) {
				if ( typedAttributes == null) {
					typedAttributes = new ArrayList<Attribute>();
				}
				typedAttributes.add( attribute);
			}
		}
		return typedAttributes != null ?  typedAttributes.toArray( new Attribute[ typedAttributes.size()]) : Attribute.EMPTY_ATTRIBUTES;
	}

	public Attribute createAttribute() {
		return new Attribute<F>( this);
	}
	
	public Attribute createAttribute( OOAName name) {
		Attribute attribute = createAttribute();
		attribute.setName( name);
		return attribute;
	}
	
	/**
	 * Sets name, subtype, manual data type and conditionality on a new attribute but does not add
	 * it; callers add it with addAttribute or addChild.
	 */
	public Attribute createAttribute( OOAName name, Attribute.AttributeSubtype attributeSubtype, DataType dataType, boolean manuallyConditional) {
		Attribute attribute = createAttribute();
		attribute.setName( name);
		attribute.setAttributeSubtype( attributeSubtype);
		attribute.setManualDataType( dataType);
		attribute.setManuallyConditional( manuallyConditional);
		return attribute;
	}

	/**
	 * The code treats an unchanged array reference from appendUnique as no change: nothing is
	 * fired and null is returned, e.g. when the attribute is already present.
	 */
	public Attribute addAttribute( Attribute attribute) {
		Attribute[] oldAttributes = m_attributes;
		Attribute[] attributes = OrderedElementHelper.appendUnique( oldAttributes, attribute);
		if ( attributes != oldAttributes) {
			m_attributes = attributes;
			fireChildChange( ATTRIBUTE_PROPERTY, null, attribute);
			return attribute;
		}
		return null;
	}

	public void removeAttribute( Attribute attribute) {
		Attribute[] oldAttributes = m_attributes;
		// An unchanged array reference from removeFirst means the attribute was not present, so no
		// event is fired.
		Attribute[] attributes = OrderedElementHelper.removeFirst( oldAttributes, attribute);
		if ( attributes != oldAttributes) {
			m_attributes = attributes;
			fireChildChange( ATTRIBUTE_PROPERTY, attribute, null);
		}
	}

	/**
	 * Reorders without firing an event.
	 */
	public void moveAttribute( Attribute attribute, int order) {
		// Don't bother checking that the order has changed.
	   m_attributes = OrderedElementHelper.moveOrderedElement( m_attributes, attribute, order);
	}

	/**
	 * Same test as canCreateAttributeCalculation: true once any attribute is mathematically
	 * dependent.
	 */
	public boolean hadMathematicallyDependentAttribute() {
		for ( Attribute attribute: m_attributes) {
			if ( attribute.getAttributeSubtype().isMathematicallyDependentAttribute()) {
				return true;
			}
		}
		return false;
	}

	public OOAIdentifier[] getIdentifiers() {
	   return m_identifiers.clone();
   }

	public void setIdentifiers( OOAIdentifier[] identifiers) {
	   OOAIdentifier[] oldIdentifiers = m_identifiers;
		// As with setAttributes, a checked copy is stored and the caller's array is fired.
		m_identifiers = OrderedElementHelper.newCheckedArray( identifiers);
		fireChildChanges( IDENTIFIER_PROPERTY, oldIdentifiers, identifiers);
	}

	public int getIdentifierCount() {
		return m_identifiers.length;
	}

	public boolean isIdentifier( OOAIdentifier identifier) {
		return isElement( m_identifiers, identifier);
	}

	public String[] getIdentifierIDs() {
		return getElementIDs( m_identifiers);
	}
	
	public OOAIdentifier getIdentifierByElementID( String identifierID) {
		return getElementByElementID( m_identifiers, identifierID);
	}
	
	public OOAIdentifier getIdentifierByOrder( int order) {
		OOAIdentifier[] identifiers = m_identifiers;
		return order >= 1 && order <= identifiers.length ? identifiers[ order - 1] : null;
	}

	/**
	  * This method returns the identifier that has identifying attributes equivalent to those provided without regard to order.
	  **/
	public OOAIdentifier getIdentifierByIdentifyingAttributes( Attribute[] identifyingAttributes) {
		// Null gives null. Both sides are sorted by order before Arrays.equals, so attributes
		// passed as B (order 2), A (order 1) match an identifier made of A and B.
		if ( identifyingAttributes == null) {
			return null;
		} else {
			identifyingAttributes = OrderedElementHelper.getElementsSortedByOrder( identifyingAttributes);
			for ( OOAIdentifier identifier: m_identifiers) {
				if ( Arrays.equals( identifier.getIdentifyingAttributesSortedByOrder(), identifyingAttributes)) {
					return identifier;
				}
			}
			return null;
		}
	}

	public OOAIdentifier[] getOrderedIdentifiers() {
		List<OOAIdentifier> orderedIdentifiers = null;
		for ( OOAIdentifier identifier: m_identifiers) {
			// Keeps identifiers whose category is ordered, in array order.
			if ( identifier.getIdentifierCategory().isOrdered()) {
				if ( orderedIdentifiers == null) {
					orderedIdentifiers = new ArrayList<OOAIdentifier>();
				}
				orderedIdentifiers.add( identifier);
			}
		}
		return orderedIdentifiers != null ? orderedIdentifiers.toArray( new OOAIdentifier[ orderedIdentifiers.size()]) : OOAIdentifier.EMPTY_IDENTIFIERS;
	}
	
	public OOAIdentifier createIdentifier() {
		return new OOAIdentifier<F>( this);
	}

	/**
	 * The manual category MANUALLY_ORDERED makes this the prototype whose isXMLElement test
	 * recognizes ordered identifier elements in parseXMLContent.
	 */
	protected OOAIdentifier createOrderedIdentifier() {
		OOAIdentifier orderedIdentifier = createIdentifier();
		orderedIdentifier.setManualIdentifierCategory( OOAIdentifier.IdentifierCategory.MANUALLY_ORDERED);
		return orderedIdentifier;
  	}

	protected OOAIdentifier createOldIdentifier() {
		// Used for the older identifier format: its XML element name is "Identifier" when its type
		// name is "Identifier", otherwise the superclass name; parseXMLContent tries it only when
		// no current-format identifier is found.
		return new OOAIdentifier<F>( this) {
	  		public String getXMLElementName() {
		   	return getElementTypeName() == "Identifier" ? "Identifier" : super.getXMLElementName();
	   	}
	   };
   }

	/**
	 * A duplicate is ignored without an event; on a real add the listener starts listening to the
	 * identifier and checks the preferred and ordered-by identifiers again.
	 */
	public void addIdentifier( OOAIdentifier identifier) {
		OOAIdentifier[] oldIdentifiers = m_identifiers;
		OOAIdentifier[] identifiers = OrderedElementHelper.appendUnique( oldIdentifiers, identifier);
		if ( identifiers != oldIdentifiers) {
			m_identifiers = identifiers;
			fireChildChange( IDENTIFIER_PROPERTY, null, identifier);
		}
	}

	/**
	 * Returns whether the identifier was present and removed.
	 */
	public boolean removeIdentifier( OOAIdentifier identifier) {
		OOAIdentifier[] oldIdentifiers = m_identifiers;
		OOAIdentifier[] identifiers = OrderedElementHelper.removeFirst( oldIdentifiers, identifier);
		if ( identifiers != oldIdentifiers) {
			m_identifiers = identifiers;
			fireChildChange( IDENTIFIER_PROPERTY, identifier, null);
			return true;
		} else {
			return false;
		}
	}

	public void moveIdentifier( OOAIdentifier identifier, int order) {
		// Don't bother checking that the order has changed.
	   m_identifiers = OrderedElementHelper.moveOrderedElement( m_identifiers, identifier, order);
	}

   public final OOAIdentifier getPreferredIdentifier() {
	   return m_preferredIdentifier;
   }

	/**
	 * Not checked against m_identifiers here; validatePreferredIdentifier and validate restore
	 * that rule afterwards.
	 */
	public void setPreferredIdentifier( OOAIdentifier preferredIdentifier) {
		OOAIdentifier oldPreferredIdentifier = m_preferredIdentifier;
		m_preferredIdentifier = preferredIdentifier;
		firePropertyChange( PREFERRED_IDENTIFIER_PROPERTY, oldPreferredIdentifier, preferredIdentifier);
	}

	/**
	 * Fires no event; parseAndResolveIdentifierReferences uses it to clear the value before
	 * resolving the reference.
	 */
	protected void setPreferredIdentifierSilently( OOAIdentifier preferredIdentifier) {
		m_preferredIdentifier = preferredIdentifier;
	}

	public void validatePreferredIdentifier() {
		OOAIdentifier preferredIdentifier = m_preferredIdentifier; 
		if ( preferredIdentifier != null) {
			// An identifier that is no longer among this object's identifiers is cleared through
			// the firing setter.
			if ( !isIdentifier( preferredIdentifier)) {
				setPreferredIdentifier( null);
			}
		}
	}

   public final OOAIdentifier getOrderedByIdentifier() {
	   return m_orderedByIdentifier;
   }

	public void setOrderedByIdentifier( OOAIdentifier orderedByIdentifier) {
		// Throws before any state changes, so a rejected value leaves the previous one in place.
		if ( orderedByIdentifier != null && orderedByIdentifier.getIdentifierCategory().isUnordered()) {
			throw new IllegalArgumentException( "Ordered by identifier must be ordered: " + orderedByIdentifier.getIdentifierID()); 
		}
		OOAIdentifier oldOrderedByIdentifier = m_orderedByIdentifier;
		m_orderedByIdentifier = orderedByIdentifier;
		firePropertyChange( ORDERED_BY_IDENTIFIER_PROPERTY, oldOrderedByIdentifier, orderedByIdentifier);
	}

	public void validateOrderedByIdentifier() {
		OOAIdentifier orderedByIdentifier= m_orderedByIdentifier; 
		if ( orderedByIdentifier != null) {
			// Also cleared when the identifier stays but its category has become unordered.
			if ( !isIdentifier( orderedByIdentifier) || orderedByIdentifier.getIdentifierCategory().isUnordered()) {
				setOrderedByIdentifier( null);
			}
		}
	}

	/**
	 * Finds the first identifier in array order with an ordered category and is true only when it
	 * is the given one; e.g. for [unordered U, ordered O1, ordered O2], O1 gives true and O2
	 * false. Labels omit the identifier ID in the true case.
	 */
	public boolean isFirstOrderedIdentifier( OOAIdentifier orderedIdentifier) {
		if ( orderedIdentifier != null) {
			for ( OOAIdentifier identifier: m_identifiers) {
	      	if ( identifier.getIdentifierCategory().isOrdered()) {
	      		return identifier == orderedIdentifier;
	      	}
			}
		}
		return false;
	}
	
   public final AssignedObject getAssignedObject() {
	   return m_assignedObject;
   }

	public void setAssignedObject( AssignedObject assignedObject) {
		AssignedObject oldAssignedObject = m_assignedObject;
		m_assignedObject = assignedObject;
		// The listener moves its registration from the old assigned object and subsystem to the
		// new ones and renumbers.
		fireDerivedChange( ASSIGNED_OBJECT_PROPERTY, oldAssignedObject, assignedObject);
	}

	public Subsystem getSubsystem() {
		AssignedObject<?> assignedObject = m_assignedObject;
		// Null when the object is unassigned.
		return assignedObject != null ? assignedObject.getParent() : null;
	}

   public final ObjectInstanceType<F> getObjectInstanceType() {
   	return m_objectInstanceType;
   }

   public DataType[] getObjectSpecificTypes() {
   	return m_objectSpecificTypes.clone();
   }

   /**
    * Rebuilt from scratch on each call: first each ArbitraryIDType whose identified object is this
    * object, in the model's order, then the instance type if its reference count is above 0.
    */
   public void setObjectSpecificTypes() {
   	List<DataType> objectSpecificTypes = new ArrayList<DataType>();
	   for ( DataType userDefinedType: ((InformationModel) getParent()).getUserDefinedTypes()) {
		   if ( userDefinedType instanceof ArbitraryIDType) {
			   // Add the user defined type if this object is the identifying object.
			   if ( ((ArbitraryIDType) userDefinedType).getIdentifiedObject() == this) {
				   objectSpecificTypes.add( userDefinedType);
			   }
		   }
	   }
	   // Add the object instance type if it is referenced.
	   if ( m_objectInstanceType.getReferenceCount() > 0) {
	   	objectSpecificTypes.add( m_objectInstanceType);
	   }

		DataType[] objectSpecificTypesArray = objectSpecificTypes.toArray( new DataType[ objectSpecificTypes.size()]);
		DataType[] oldObjectSpecificTypes = m_objectSpecificTypes;
		m_objectSpecificTypes = ArrayHelper.newCheckedArray( objectSpecificTypesArray);
		// The checked copy is stored and the freshly built array is fired.
		fireDerivedChanges( OBJECT_SPECIFIC_TYPE_PROPERTY, oldObjectSpecificTypes, objectSpecificTypesArray);
   }

   public final LifecycleModel getLifecycleModel() {
   	return m_lifecycleModel;
   }

   public void setLifecycleModel( LifecycleModel lifecycleModel) {
	   LifecycleModel oldLifecycleModel = m_lifecycleModel;
	   m_lifecycleModel = lifecycleModel;
	   fireDerivedChange( LIFECYCLE_MODEL_PROPERTY, oldLifecycleModel, lifecycleModel);
   }

	public AssignerModel[] getAssignerModels() {
		return m_assignerModels.clone();
	}

	public void setAssignerModels( AssignerModel[] assignerModels) {
  	   AssignerModel[] oldAssignerModels = m_assignerModels;
		m_assignerModels = ArrayHelper.newCheckedArray( assignerModels);
		fireDerivedChanges( ASSIGNER_MODEL_PROPERTY, oldAssignerModels, assignerModels);
	}

	public int getAssignerModelCount() {
		return m_assignerModels.length;
	}

	public void addAssignerModel( AssignerModel assignerModel) {
  	   AssignerModel[] oldAssignerModels = m_assignerModels;
  	   // A duplicate leaves the array reference unchanged, so no event fires.
  	   AssignerModel[] assignerModels = ArrayHelper.appendUnique( oldAssignerModels, assignerModel);
  	   if ( assignerModels != oldAssignerModels) {
    	   m_assignerModels = assignerModels;
  	   	fireDerivedChange( ASSIGNER_MODEL_PROPERTY, null, assignerModel);
  	   }
	}

	public void removeAssignerModel( AssignerModel assignerModel) {
  	   AssignerModel[] oldAssignerModels = m_assignerModels;
  	   AssignerModel[] assignerModels = ArrayHelper.removeFirst( oldAssignerModels, assignerModel);
  	   if ( assignerModels != oldAssignerModels) {
    	   m_assignerModels = assignerModels;
  	   	fireDerivedChange( ASSIGNER_MODEL_PROPERTY, assignerModel, null);
  	   }
	}

	public OOAEvent[] getEvents() {
   	// Returns null, not an empty array, when there is no lifecycle model.
   	return m_lifecycleModel != null ? m_lifecycleModel.getEvents() : null;
	}

	/**
	 * Collects the supertype of each subtype-supertype relationship that this object takes part in
	 * without being its supertype; a supertype reached through several relationships appears once
	 * for each.
	 */
	public OOAObject[] getSupertypeObjects() {
   	List<OOAObject> supertypeObjects = new ArrayList<OOAObject>();
	   for ( Relationship relationship: ((InformationModel) getParent()).getRelationships()) {
		   if ( relationship instanceof SubtypeSupertypeRelationship) {
		   	OOAObject object = ((SubtypeSupertypeRelationship) relationship).getSupertypeObject();
		   	if ( object != this && relationship.isParticipatingObject( this)) {
		   		supertypeObjects.add( object);
		   	}
		   }
		}

		return !supertypeObjects.isEmpty() ? supertypeObjects.toArray( new OOAObject[ supertypeObjects.size()]) : EMPTY_OBJECTS;
	}

	/**
	 * Collects every participant object of the relationships where this object is supertype,
	 * skipping null objects and this object itself; an object in several such relationships
	 * appears more than once.
	 */
	public OOAObject[] getSubtypeObjects() {
   	List<OOAObject> subtypeObjects = new ArrayList<OOAObject>();
	   for ( Relationship relationship: ((InformationModel) getParent()).getRelationships()) {
		   if ( relationship instanceof SubtypeSupertypeRelationship && ((SubtypeSupertypeRelationship) relationship).getSupertypeObject() == this) {
		   	for ( Participant participant: relationship.getParticipants()) {
		   		OOAObject object = participant.getObject();
		   		if ( object != null && object != this) {
			   		subtypeObjects.add( object);
			   	}
		   	}
		   }
		}

		return !subtypeObjects.isEmpty() ? subtypeObjects.toArray( new OOAObject[ subtypeObjects.size()]) : EMPTY_OBJECTS;
	}

	/**
	 * Groups subtypes per relationship, e.g. two relationships with subtypes a, b and c, d, e give
	 * [[a, b], [c, d, e]]; relationships with no subtypes are skipped. The reused list is cleared
	 * for each relationship and copied by toArray, so each group is separate.
	 */
	public OOAObject[][] getMultipleSubtypeObjects() {
   	List<OOAObject[]> multipleSubtypeObjects = new ArrayList<OOAObject[]>();
   	List<OOAObject> subtypeObjects = new ArrayList<OOAObject>();
	   for ( Relationship relationship: ((InformationModel) getParent()).getRelationships()) {
		   if ( relationship instanceof SubtypeSupertypeRelationship && ((SubtypeSupertypeRelationship) relationship).getSupertypeObject() == this) {
		   	subtypeObjects.clear();
		   	for ( Participant participant: relationship.getParticipants()) {
		   		OOAObject object = participant.getObject();
		   		if ( object != null && object != this) {
			   		subtypeObjects.add( object);
			   	}
		   	}
		   	if ( !subtypeObjects.isEmpty()) {
			   	multipleSubtypeObjects.add( subtypeObjects.toArray( new OOAObject[ subtypeObjects.size()]));
		   	}
		   }
		}

		return multipleSubtypeObjects.toArray( new OOAObject[ multipleSubtypeObjects.size()][]);
	}

	/**
	 * Builds the number, ". ", the name in ALL_CAPS_TITLE_CASE format and the key letters in
	 * ALL_CAPS_CAMEL_CASE format inside parentheses.
	 */
	public String getDiagramLabel() {
		StringBuilder labelBuilder = new StringBuilder();
		labelBuilder.append( m_number).append( ". ");
		labelBuilder.append( NameFormat.ALL_CAPS_TITLE_CASE.format( getName()));
		labelBuilder.append( " (").append( NameFormat.ALL_CAPS_CAMEL_CASE.format( m_keyLetters)).append( ')');
		return labelBuilder.toString();
	}

	protected void appendHTMLNumber( StringBuilder builder, String prefixText, String suffixText) {
		// An out-of-range number takes the highlight colour first; otherwise an automatic number
		// is grey and a manual one is plain.
		if ( !isNumberWithinRange()) {
      	builder.append( "<font color=\"#FF8000\">").append( prefixText).append( m_number).append( suffixText).append( "</font>");
		} else if ( !isManualObjectNumbering()) {
			builder.append( "<font color=\"gray\">").append( prefixText).append( m_number).append( suffixText).append( "</font>");
      } else {
      	builder.append( prefixText).append( m_number).append( suffixText);
      }
	}

	protected void appendHTMLName( StringBuilder builder) {
      if ( m_prominent) {
      	// The name is passed through HTMLHelper.toHTMLPlainText before it goes into the HTML
      	// label.
      	builder.append( "<b>").append( HTMLHelper.toHTMLPlainText( getName().getOriginalText())).append( "</b>");
      } else {
      	builder.append( HTMLHelper.toHTMLPlainText( getName().getOriginalText()));
      }
	}

	protected void appendHTMLKeyLetters( StringBuilder builder, String prefixText, String suffixText) {
		// Derived key letters are grey. When custom letters are set but are not what the key
		// letters show, the prefix letters and custom letters are struck through in red, followed
		// by the key letters actually in use.
		if ( isKeyLettersDerived()) {
      	builder.append( "<font color=\"gray\">").append( prefixText);
      	if ( m_customLetters != null) {
      		Letters prefixLetters = getPrefixLetters();
	         builder.append( "<strike><font color=\"red\">").append( prefixLetters != null ? prefixLetters.getOriginalText() : "").append( m_customLetters.getOriginalText()).append( "</font></strike>").append( ' ');
	      }
	      builder.append( m_keyLetters.getOriginalText()).append( suffixText).append( "</font>");
      } else {
      	builder.append( prefixText).append( m_keyLetters.getOriginalText()).append( suffixText);
      }
	}

	/**
	 * Holds the element's XML attribute text from parseXMLAttributes until
	 * parseAndResolveIdentifierReferences, because the identifiers it refers to are parsed only
	 * afterwards.
	 */
	private transient String m_attributesText;

	private transient int m_attributesErrorOffset;

	/**
	 * Must run after the identifiers are set; parseXMLContent calls it right after setIdentifiers.
	 * The saved text is cleared first, so a second call does nothing.
	 */
	public void parseAndResolveIdentifierReferences() throws ParseException {
		if ( m_attributesText != null) {
			String attributesText = m_attributesText;
			int attributesErrorOffset = m_attributesErrorOffset;
			m_attributesText = null;

	    	// Starts from the current preferred identifier, which parseXMLContent has already
	    	// cleared, and clears the field silently before resolving.
	    	OOAIdentifier preferredIdentifier = m_preferredIdentifier;
	      setPreferredIdentifierSilently( null);
	      IdentifierID preferredIdentifierReference = IdentifierID.valueOf( parseXMLAttribute( attributesText, XML_PREFERRED_IDENTIFIER_ATTRIBUTE, attributesErrorOffset));
	      if ( preferredIdentifierReference != null) {
		      for ( OOAIdentifier identifier: m_identifiers) {
		  	   	if ( preferredIdentifierReference.equals( identifier.getIdentifierID())) {
		  	   		preferredIdentifier = identifier;
		  	   		break;
		  	   	}
			   }
		      // A reference that matches no identifier's ID fails with the element's offset.
		      if ( preferredIdentifier == null) {
			   	throw new ParseException( "Preferred identifier reference not resolved: " + preferredIdentifierReference, attributesErrorOffset); 	
		      }
	      }
	      setPreferredIdentifier( preferredIdentifier);

	      IdentifierID orderedByIdentifierReference = IdentifierID.valueOf( parseXMLAttribute( attributesText, XML_ORDERED_BY_IDENTIFIER_ATTRIBUTE, attributesErrorOffset));     
	      OOAIdentifier orderedByIdentifier = null;
	      if ( orderedByIdentifierReference != null) {
		      for ( OOAIdentifier identifier: m_identifiers) {
		  	   	if ( orderedByIdentifierReference.equals( identifier.getIdentifierID())) {
		  	   		orderedByIdentifier = identifier;
		  	   		break;
		  	   	}
			   }
		      if ( orderedByIdentifier == null) {
			   	throw new ParseException( "Ordered by identifier reference not resolved: " + orderedByIdentifierReference, attributesErrorOffset);		     	
		      } else if ( orderedByIdentifier.getIdentifierCategory().isUnordered()) {
		      	throw new ParseException( "Ordered by identifier must be ordered: " + orderedByIdentifierReference, attributesErrorOffset);
		      }
	      }
	      setOrderedByIdentifier( orderedByIdentifier);
	   }
   }

	/***************************************************
	  * Operations
   ***************************************************
	*/

	public Project getParentProject() {
		return ((InformationModel) getParent()).getParentProject();
	}

	public OperationOwner.OperationOwnerCategory getOperationOwnerCategory() {
		// Operations owned by this element are object operations.
		return OperationOwner.OperationOwnerCategory.OBJECT;
	}

	protected void setLabelPrefix() {
  	 	// Gives the notation two candidates, the key letters in ALL_CAPS_CAMEL_CASE and in
  	 	// UPPER_CAMEL_CASE format, each followed by "-C", and sets the one it returns.
  	 	setLabelPrefix( getNotation().getValue( NameFormat.ALL_CAPS_CAMEL_CASE.format( m_keyLetters) + '-' + 'C', NameFormat.UPPER_CAMEL_CASE.format( m_keyLetters) + '-' + 'C'));
	}

	/**
	 * An attribute calculation is possible only when some attribute is mathematically dependent;
	 * otherwise the no-argument createAttributeCalculation returns null.
	 */
	protected boolean canCreateAttributeCalculation() {
		for ( Attribute attribute: m_attributes) {
			if ( attribute.getAttributeSubtype().isMathematicallyDependentAttribute()) {
				return true;
			}
		}
		return false;
	}

	protected AttributeCalculation createAttributeCalculation() {
		return canCreateAttributeCalculation() ? new AttributeCalculation<F>( this) : null;
	}

	/**
	 * Unlike the no-argument form, this always builds a calculation; it requires a non-null
	 * attribute and sets it as the only calculated attribute with the given code.
	 */
	public AttributeCalculation createAttributeCalculation( Attribute calculatedAttribute, String operationCode) {
		if ( calculatedAttribute == null) {
			throw new NullPointerException( "Calculated attribute required");
		} else {
			AttributeCalculation attributeCalculation = new AttributeCalculation<F>( this);
			attributeCalculation.setCalculatedAttributes( new Attribute[] { calculatedAttribute});
			attributeCalculation.getOperationBody().setCode( operationCode);
			return attributeCalculation;
		}
	}

	/**
	 * Looks in this owner's own operations first, then in the information model's event
	 * destinations. Each destination kind maps to a category and an owner: lifecycle model to its
	 * active object, assigner model to its partitioning object, polymorphic destination to its
	 * supertype object. An operation is returned only when that owner is this object, the name is
	 * equal and the category matches the destination's kind.
	 */
	public Operation getNamedOperation( OOAName operationName) {
		Operation namedOperation = super.getNamedOperation( operationName);
		if ( namedOperation != null) {
			return namedOperation;
		} else {
			for ( EventDestination destination: ((InformationModel) getParent()).getEventDestinations()) {			
				Operation.NameOwnerCategory nameOwnerCategory = null;
				OperationOwner nameOwner = null;
				if ( destination instanceof LifecycleModel) {
					nameOwnerCategory = Operation.NameOwnerCategory.ACTIVE_OBJECT;
					nameOwner = ((LifecycleModel) destination).getActiveObject();
				} else if ( destination instanceof AssignerModel) {
					nameOwnerCategory = Operation.NameOwnerCategory.PARTITIONING_OBJECT;
					nameOwner = ((AssignerModel) destination).getPartitioningObject();
				} else if ( destination instanceof PolymorphicDestination) {
					nameOwnerCategory = Operation.NameOwnerCategory.SUPERTYPE_OBJECT;
					nameOwner = ((PolymorphicDestination) destination).getSubtypeSupertypeRelationship().getSupertypeObject();
				}
				// Find the operation if one associated with this object has the same name.
	      	if ( nameOwner == this) {
	      		for ( Operation operation: destination.getOperations()) {
	      			if ( operation.getName().equals( operationName) && operation.getNameOwnerCategory() == nameOwnerCategory) {
		      			return operation;
	      			}
	      		}
	      	}
			}
			return null;
		}
	}

	/**
	 * Uses the same destination-to-owner mapping as getNamedOperation, but collects every
	 * operation whose category matches instead of searching by name.
	 */
	protected void addNamedOperations( List<Operation> namedOperations) {
		super.addNamedOperations( namedOperations);
		for ( EventDestination destination: ((InformationModel) getParent()).getEventDestinations()) {			
			Operation.NameOwnerCategory nameOwnerCategory = null;
			OperationOwner nameOwner = null;
			if ( destination instanceof LifecycleModel) {
				nameOwnerCategory = Operation.NameOwnerCategory.ACTIVE_OBJECT;
				nameOwner = ((LifecycleModel) destination).getActiveObject();
			} else if ( destination instanceof AssignerModel) {
				nameOwnerCategory = Operation.NameOwnerCategory.PARTITIONING_OBJECT;
				nameOwner = ((AssignerModel) destination).getPartitioningObject();
			} else if ( destination instanceof PolymorphicDestination) {
				nameOwnerCategory = Operation.NameOwnerCategory.SUPERTYPE_OBJECT;
				nameOwner = ((PolymorphicDestination) destination).getSubtypeSupertypeRelationship().getSupertypeObject();
			}
			// Add the operations associated with this object.
      	if ( nameOwner == this) {
      		for ( Operation operation: destination.getOperations()) {
      			if ( operation.getNameOwnerCategory() == nameOwnerCategory) {
	      			namedOperations.add( operation);
      			}
      		}
      	}
		}
	}

	public void setDictionaryEntry() {
		// An object with a lifecycle model is listed as an active object.
		setDictionaryEntry( m_lifecycleModel == null ? OOADictionary.OBJECT : OOADictionary.ACTIVE_OBJECT);
	}

	/***************************************************
	  * Children
	 ***************************************************
  	*/

	protected void addChildren( List<ModelElement> children) {
		// Only the description, attributes and identifiers are owned children; specific types and
		// state models appear only as browsable children.
		super.addChildren( children);
		addChild( children, m_description);
		addChildren( children, m_attributes);
		addChildren( children, m_identifiers);
	}
	
	/***************************************************
	  * ModelElement implementation
   ***************************************************
	*/
    
	public void setElementID() {
		// The element ID is the name's original text.
		setElementID( m_name.getOriginalText());
	}

   public TextElement getPreferredTextElement() {
   	return m_description;
   }

	/**
	 * For example, with number 3, name Dog and key letters D, Shlaer-Mellor gives "3. Dog (D)",
	 * wrapped as "< ... >" when there is an ordered-by identifier; Executable UML gives "Dog {3,
	 * D}", or "Dog {3, D, ordered}" with an ordered-by identifier. Font markup follows the colour
	 * rules of the append helpers.
	 */
	public void setBrowserLabel() {
		StringBuilder labelBuilder = new StringBuilder().append( "<html>");

   	Notation notation = getNotation();   	
   	OOAIdentifier orderedByIdentifier = m_orderedByIdentifier;
   	switch ( notation) {
   		case SHLAER_MELLOR:
		      appendHTMLNumber( labelBuilder, "", ". ");
		      if ( orderedByIdentifier != null) {
		      	// The highlight colour marks an ordered-by identifier whose current category
		      	// differs from its manual category.
		      	if ( orderedByIdentifier.getIdentifierCategory() != orderedByIdentifier.getManualIdentifierCategory()) {
		            labelBuilder.append( "<font color=\"#FF8000\">").append( "&lt; ").append( "</font>");
	            } else {
		            labelBuilder.append( "&lt; ");
	            }
		      }
		      appendHTMLName( labelBuilder);
		      appendHTMLKeyLetters( labelBuilder, " (", ")");
		      if ( orderedByIdentifier != null) {
		      	if ( orderedByIdentifier.getIdentifierCategory() != orderedByIdentifier.getManualIdentifierCategory()) {
		            labelBuilder.append( "<font color=\"#FF8000\">").append( " &gt;").append( "</font>");
	            } else {
		            labelBuilder.append( " &gt;");
	            }
	            // If the following identifier is first in position and category it is defaultly ordered.
	            if ( !isFirstOrderedIdentifier( orderedByIdentifier)) {
		            labelBuilder.append( "<font color=\"blue\">").append( orderedByIdentifier.getIdentifierID()).append( "</font>");
	            }
		      }	      
      		break;
   		case EXECUTABLE_UML:
   		case EXECUTABLE_UML2:
		      appendHTMLName( labelBuilder);
		      // The combined grey group is used only when number, key letters and ordering are all
		      // automatic; otherwise the braces stay plain and each part is coloured by itself.
		      if ( !isManualObjectNumbering() && isKeyLettersDerived() && orderedByIdentifier == null) {
		      	appendHTMLNumber( labelBuilder, " {", ", ");
		      	appendHTMLKeyLetters( labelBuilder, "", "}");
		      } else {
		      	labelBuilder.append( " {");
		      	appendHTMLNumber( labelBuilder, "", ", ");
		      	if ( orderedByIdentifier == null) {
					   appendHTMLKeyLetters( labelBuilder, "", "");
		      	} else {
					   appendHTMLKeyLetters( labelBuilder, "", ", ");
			      	if ( orderedByIdentifier.getIdentifierCategory() != orderedByIdentifier.getManualIdentifierCategory()) {
				   		labelBuilder.append( "<font color=\"#FF8000\">").append( "ordered").append( "</font>");
			         } else {
				   		labelBuilder.append( "ordered");
			         }
			      	// If the following identifier is first in position and category it is defaultly ordered.
		      		if ( !isFirstOrderedIdentifier( orderedByIdentifier)) {
			      		labelBuilder.append( " by ").append( "<font color=\"blue\">").append( orderedByIdentifier.getIdentifierID()).append( "</font>");
		      		}
		      	}
		     		labelBuilder.append( "}");
		      }
      		break;
   		default:
   			// Each notation needs a case; an unhandled one throws an Error.
   			throw new Error( "Case required for " + notation);
   	}

		setBrowserLabel( labelBuilder.append( "</html>").toString());
   }


	protected void addBrowsableChildInformation( List<BrowsableChildInformation> childInformation) {
		// Groups are listed in this order; attributes, identifiers and specific types are sorted
		// by order, and assigner models by element ID.
		childInformation.add( new BrowsableChildInformation( ATTRIBUTE_PROPERTY, Attribute.class, ModelElementComparator.OrderingType.ORDER));
		childInformation.add( new BrowsableChildInformation( IDENTIFIER_PROPERTY, OOAIdentifier.class, ModelElementComparator.OrderingType.ORDER));
		childInformation.add( new BrowsableChildInformation( OBJECT_SPECIFIC_TYPE_PROPERTY, DataType.class, ModelElementComparator.OrderingType.ORDER));
		childInformation.add( new BrowsableChildInformation( LIFECYCLE_MODEL_PROPERTY, LifecycleModel.class));
		childInformation.add( new BrowsableChildInformation( ASSIGNER_MODEL_PROPERTY, AssignerModel.class, ModelElementComparator.OrderingType.ELEMENT_ID));
		super.addBrowsableChildInformation( childInformation);
	}
	
	/**
	 * Has to agree with addBrowsableChildren: the lifecycle model counts 1 only when present.
	 */
	public int getBrowsableChildCount() {
		return super.getBrowsableChildCount()
				+ m_attributes.length + m_identifiers.length + m_objectSpecificTypes.length
				+ ( m_lifecycleModel != null ? 1 : 0) + m_assignerModels.length;
	}

	protected void addBrowsableChildren( List<ModelElement> children) {
		super.addBrowsableChildren( children);
		addChildren( children, m_attributes);
		addChildren( children, m_identifiers);
		addChildren( children, m_objectSpecificTypes);
		addChild( children, m_lifecycleModel);
		addChildren( children, m_assignerModels);
	}
	
	public String[] getAddableChildPropertyNames() {
		return ArrayHelper.newArray(
			new String[]{ ATTRIBUTE_PROPERTY, IDENTIFIER_PROPERTY, OBJECT_SPECIFIC_TYPE_PROPERTY, LIFECYCLE_MODEL_PROPERTY},
			super.getAddableChildPropertyNames());
	}

	public ModelElement[] createAddableChildren( String childPropertyName) {
		// Property names are compared by reference, so only these constants match.
		if ( childPropertyName == ATTRIBUTE_PROPERTY) {
			return new ModelElement[]{ createAttribute()};
		} else if (  childPropertyName == IDENTIFIER_PROPERTY) {
			return new ModelElement[]{ createIdentifier()};
		} else if ( childPropertyName == OBJECT_SPECIFIC_TYPE_PROPERTY) {
			InformationModel informationModel = (InformationModel) getParent();
			// The information model creates the type for this object; it is offered as a child but
			// not yet added.
			return new ModelElement[]{ informationModel.createArbitraryIDType( this)};
		} else if ( childPropertyName == LIFECYCLE_MODEL_PROPERTY) {
			// Automatically identifies this as the active object if a lifecycle model isn't already associated with it.
			InformationModel informationModel = (InformationModel) getParent();
			LifecycleModel lifecycleModel = informationModel.createLifecycleModel();
			// Only an object without a lifecycle model becomes the active object of the new one;
			// addChild later links it when the active object is this object.
			if ( m_lifecycleModel == null) {
				// Set the preliminary active object.
				lifecycleModel.setActiveObject( this);
				setLifecycleModel( null);				
			}
			return new ModelElement[]{ lifecycleModel};
		} else {
			return super.createAddableChildren( childPropertyName);
		}
	}

	public boolean canAddChild( String childPropertyName, ModelElement childElement) {
		// Because && binds tighter than ||, identifiers can be added only once an attribute
		// exists, and a lifecycle model only while none is set.
		return super.canAddChild( childPropertyName, childElement)
				|| childPropertyName == ATTRIBUTE_PROPERTY
				|| childPropertyName == IDENTIFIER_PROPERTY && m_attributes.length > 0
				|| childPropertyName == OBJECT_SPECIFIC_TYPE_PROPERTY
				|| childPropertyName == LIFECYCLE_MODEL_PROPERTY && m_lifecycleModel == null;
	}

	public boolean addChild( String childPropertyName, ModelElement childElement) {
		if ( childPropertyName == ATTRIBUTE_PROPERTY && childElement instanceof Attribute) {
			addAttribute( (Attribute) childElement);
			return true;
		} else if ( childPropertyName == IDENTIFIER_PROPERTY && childElement instanceof OOAIdentifier) {
			OOAIdentifier identifier = (OOAIdentifier) childElement;
			addIdentifier( identifier);
			// The first identifier added becomes the preferred identifier.
			if ( m_identifiers.length == 1) {
				setPreferredIdentifier( identifier);
			}
			return true;
		} else if ( childPropertyName == OBJECT_SPECIFIC_TYPE_PROPERTY && childElement instanceof ArbitraryIDType) {
			InformationModel informationModel = (InformationModel) getParent();
			// The type is added to the information model, not stored here; it becomes a specific
			// type through setObjectSpecificTypes, which the listener runs on the model's
			// userDefinedType changes.
			informationModel.addUserDefinedType( (ArbitraryIDType) childElement);
			return true;
		} else if ( childPropertyName == LIFECYCLE_MODEL_PROPERTY && childElement instanceof LifecycleModel) {
			LifecycleModel lifecycleModel = (LifecycleModel) childElement;
			InformationModel informationModel = (InformationModel) getParent();
			informationModel.addEventDestination( lifecycleModel);
			// The model is registered with the information model either way, but is linked here
			// only when its active object is this object.
			if ( lifecycleModel.getActiveObject() == this) {
				setLifecycleModel( lifecycleModel);
			}
			return true;
		} else {
			return super.addChild( childPropertyName, childElement);
		}
	}

	/***************************************************
	  * XMLElement implementation
   ***************************************************
	*/

	public String getXMLElementName() {
		return XML_OBJECT_ELEMENT;
	}
	
	/**
	  * Clears the preferred and ordered by identifiers if they are no longer valid.
	 **/
	public void validate() throws ModelElement.ValidationException {
		// The superclass is validated first; then stale preferred and ordered-by references are
		// cleared.
		super.validate();

      validatePreferredIdentifier();
      validateOrderedByIdentifier();
   }

   public void appendXMLAttributes( StringBuilder xmlText, boolean writeAllAttributes, boolean writeDerivedData) {
   	String name = m_name.getOriginalText();
		// The name is always written; optional attributes are written only when writeAllAttributes
		// is set or the value is not the default, with an empty string for an absent value, and
		// derived letters and number only when writeDerivedData is set.
		appendXMLAttribute( xmlText, "Name", name);

   	Letters customLetters = m_customLetters;
   	if ( writeAllAttributes || customLetters != null) {
			appendXMLAttribute( xmlText, "CustomLetters", customLetters != null ? customLetters.getOriginalText() : "");
   	}

		if ( writeDerivedData) {
			appendXMLAttribute( xmlText, "FirstLetters", m_firstLetters.getOriginalText());
		}

		if ( writeDerivedData) {
			appendXMLAttribute( xmlText, "KeyLetters", m_keyLetters.getOriginalText());
		}

   	int manualNumber = m_manualNumber;
   	if ( writeAllAttributes || manualNumber > 0) {
			appendXMLAttribute( xmlText, XML_MANUAL_NUMBER_ATTRIBUTE, manualNumber > 0 ? Integer.toString( manualNumber) : "");
   	}

   	if ( writeDerivedData) {
			appendXMLAttribute( xmlText, "Number", m_number);
   	}

   	ObjectCategory objectCategory = m_objectCategory;
   	if ( objectCategory != null) {
			// The spaceless form is written so that getObjectCategory can read it back.
			appendXMLAttribute( xmlText, XML_OBJECT_CATEGORY_ATTRIBUTE, objectCategory.toNoSpacesString());
		}
   	
	   if ( writeAllAttributes || m_prominent) {
			appendXMLAttribute( xmlText, XML_PROMINENT_ATTRIBUTE, m_prominent);
	   }

   	OOAIdentifier preferredIdentifier = m_preferredIdentifier;
		if ( writeAllAttributes || preferredIdentifier != null) {
			// Identifiers are referenced by their IDs, which parseAndResolveIdentifierReferences
			// looks up when reading.
			appendXMLAttribute( xmlText, XML_PREFERRED_IDENTIFIER_ATTRIBUTE, preferredIdentifier != null ? preferredIdentifier.getIdentifierID().toString() : "");
		}
		OOAIdentifier orderedByIdentifier = m_orderedByIdentifier;
		if ( writeAllAttributes || orderedByIdentifier != null) {
			appendXMLAttribute( xmlText, XML_ORDERED_BY_IDENTIFIER_ATTRIBUTE, orderedByIdentifier != null ? orderedByIdentifier.getIdentifierID().toString() : "");
		}

		appendXMLAttributesForOperationOwner( xmlText, writeAllAttributes, writeDerivedData);
	}

	public void appendXMLContent( StringBuilder xmlText, boolean writeAllAttributes, boolean writeDerivedData, int indentLevel, int indent) {
		// A default description is omitted. Content is written in the order parseXMLContent reads
		// it: description, attributes, identifiers, then operation-owner content.
		if ( writeAllAttributes || !m_description.isDefaultValues()) {
			m_description.appendXMLElement( xmlText, writeAllAttributes, writeDerivedData, indentLevel, indent);
		}
		for ( Attribute attribute: m_attributes) {
			attribute.appendXMLElement( xmlText, writeAllAttributes, writeDerivedData, indentLevel, indent);
		}
		for ( OOAIdentifier identifier: m_identifiers) {
			identifier.appendXMLElement( xmlText, writeAllAttributes, writeDerivedData, indentLevel, indent);
		}

		appendXMLContentForOperationOwner( xmlText, writeAllAttributes, writeDerivedData, indentLevel, indent);
   }

   public void parseXMLAttributes( String xmlText, int offset) throws ParseException {
   	super.parseXMLAttributes( xmlText, offset);
   	
		String name = parseXMLAttribute( xmlText, "Name", offset);
		// A missing or invalid name fails the parse, since the object needs a non-null name.
		if ( name == null) {
			throw new ParseException( "Name attribute required", offset);
		} else {
			OOAName elementName = OOAName.valueOf( name);
			if ( elementName == null) {
				throw new ParseException( "Name invalid: " + StringHelper.toJavaStringLiteral( name), offset);
			} else {
				setName( elementName);
			}
		}

		setCustomLetters( Letters.valueOf( parseXMLAttribute( xmlText, "CustomLetters", offset)));

		String manualNumberText = parseXMLAttribute( xmlText, XML_MANUAL_NUMBER_ATTRIBUTE, offset);
		int manualNumber = 0;
		// A missing or empty value gives 0; "7" gives 7, while "x" or "-1" fail with a
		// ParseException at the element's offset.
		if ( manualNumberText != null && manualNumberText.length() > 0) {
			try {
				manualNumber = Integer.parseInt( manualNumberText);
			} catch ( NumberFormatException e) {
				throw new ParseException( "Manual number must be an integer: " + StringHelper.toJavaStringLiteral( manualNumberText), offset);
			}

			if ( manualNumber < 0) {
				throw new ParseException( "Manual number must not be negative: " + manualNumber, offset);
			}
		}
		setManualNumber( manualNumber);

		String objectCategoryText = parseXMLAttribute( xmlText, XML_OBJECT_CATEGORY_ATTRIBUTE, offset);
		ObjectCategory objectCategory = null;
		// A missing or empty category gives null; an unknown name's IllegalArgumentException
		// becomes a ParseException.
		if ( objectCategoryText != null && objectCategoryText.length() > 0) {
			try {
				objectCategory = ObjectCategory.getObjectCategory( objectCategoryText);
			} catch ( IllegalArgumentException e) {
				throw new ParseException( "Object category invalid: " + StringHelper.toJavaStringLiteral( objectCategoryText), offset);
			}
		}
		setObjectCategory( objectCategory);

		// Boolean.parseBoolean gives false for a missing attribute or any text other than "true"
		// in any case.
		setProminent( Boolean.parseBoolean( parseXMLAttribute( xmlText, XML_PROMINENT_ATTRIBUTE, offset)));

		// Save the XML text for later because the identifiers need to be parsed first.
		m_attributesText = xmlText;
		// Both values are read by parseAndResolveIdentifierReferences, which parseXMLContent calls
		// once the identifiers exist.
		m_attributesErrorOffset = offset;
	}

	public void parseXMLContent( final String[] lines, ParsePosition position) throws ParseException {
		int lineNumberIndex = position.getIndex();
		
		// The description element is optional; when absent, the description is reset to default
		// values instead of keeping the old text.
		if ( lineNumberIndex < lines.length && m_description.isXMLElement( lines[ lineNumberIndex])) {
			m_description.parseXMLElement( lines, position);
			lineNumberIndex = position.getIndex();
		} else {
			m_description.setDefaultValues();
		}

		// Parse attribute XML elements into an array.
		Attribute attribute = createAttribute();
		List<Attribute> attributes = new ArrayList<Attribute>();

		loop:
		while ( lineNumberIndex < lines.length) {
			boolean matchFound = false;
			// Sets each subtype in turn on the reusable attribute and asks whether the current
			// line is its element, so the subtype left set is the matching one; old subtypes are
			// tried only when none matches, and a line matching neither ends the attribute
			// section.
			for ( Attribute.AttributeSubtype value: Attribute.AttributeSubtype.values()) {
				attribute.setAttributeSubtype( value);
				if ( attribute.isXMLElement( lines[ lineNumberIndex])) {
					matchFound = true;
					break;
				}
			}
			if ( !matchFound) {
				for ( Attribute.OldAttributeSubtype value: Attribute.OldAttributeSubtype.values()) {
					attribute.setOldAttributeSubtype( value);
					if ( attribute.isXMLElement( lines[ lineNumberIndex])) {
						matchFound = true;
						break;
					}
				}
				if ( !matchFound) {
					break loop;
				}
			}

			// After each match a new attribute is created, so each parsed line ends up in its own
			// object.
			attribute.parseXMLElement( lines, position);
			attributes.add( attribute);
			lineNumberIndex = position.getIndex();

			// Create a new attribute for the next iteration.
			attribute = createAttribute();
		}

		setAttributes( attributes.toArray( Attribute.EMPTY_ATTRIBUTES));

		// Parse identifier XML elements into an array.
		setPreferredIdentifier( null);
		// Two prototypes, one with the default category and one manually ordered, recognize
		// unordered and ordered identifier elements; the first line matching neither ends the
		// identifier section.
		OOAIdentifier unorderedIdentifier = createIdentifier();
		OOAIdentifier orderedIdentifier = createOrderedIdentifier();
		List<OOAIdentifier> identifiers = new ArrayList<OOAIdentifier>();

		loop:
		while ( lineNumberIndex < lines.length) {
			if ( unorderedIdentifier.isXMLElement( lines[ lineNumberIndex])) {
				unorderedIdentifier.parseXMLElement( lines, position);
				identifiers.add( unorderedIdentifier);
				lineNumberIndex = position.getIndex();
				
				// Create a new unordered identifier for the next iteration.
				unorderedIdentifier = createIdentifier();
			} else if ( orderedIdentifier.isXMLElement( lines[ lineNumberIndex])) {		
				orderedIdentifier.parseXMLElement( lines, position);
				identifiers.add( orderedIdentifier);
				lineNumberIndex = position.getIndex();

				// Create a new ordered identifier for the next iteration.
				orderedIdentifier = createOrderedIdentifier();
			} else {
				break loop;
			}
		}

		// Old-format identifiers are read only when no current-format identifier was found.
		if ( identifiers.isEmpty()) {
			OOAIdentifier oldIdentifier = createOldIdentifier();
			while ( lineNumberIndex < lines.length && oldIdentifier.isXMLElement( lines[ lineNumberIndex])) {
				oldIdentifier.parseXMLElement( lines, position);
				identifiers.add( oldIdentifier);
				lineNumberIndex = position.getIndex();
				
				// Create a new old identifier for the next iteration.
				oldIdentifier = createOldIdentifier();
			}
		}

		setIdentifiers( identifiers.toArray( OOAIdentifier.EMPTY_IDENTIFIERS));
		// References are resolved only now, after the identifiers exist.
		parseAndResolveIdentifierReferences();

		// The remaining lines belong to the operation owner.
		parseXMLContentForOperationOwner( lines, position);
	}

	/***************************************************
	  * NameElement implementation
   ***************************************************
	*/

   public final OOAName getName() {
   	return m_name;
   }

	public void setName( OOAName name) {
		// Null is rejected, so m_name is never null, and the labels, element ID and first letters
		// can use it without checks.
		if ( name == null) {
			throw new NullPointerException( "Name required");
		} else {
			OOAName oldName = m_name;
			m_name = name;
			firePropertyChange( "name", oldName, name);
		}
	}

	/***************************************************
	  * Entity implementation
   ***************************************************
	*/

	public QualifiedName getQualifiedName() {
   	return new QualifiedName( m_name);
   }

	public InformationModel getInformationModel() {
		return (InformationModel) getParent();
	}

   public final Letters getCustomLetters() {
	   return m_customLetters;
   }

   /**
    * Fires customLetters, which rebuilds the label; m_keyLetters is left unchanged here and
    * changes only through setKeyLetters.
    */
   public void setCustomLetters( Letters customLetters) {
	   Letters oldCustomLetters = m_customLetters;
	   m_customLetters = customLetters;
	   firePropertyChange( "customLetters", oldCustomLetters, customLetters);
   }

   public final Letters getFirstLetters() {
	   return m_firstLetters;
   }

	public void setFirstLetters() {
		// The first letters are derived from the current name.
		Letters firstLetters = getName().getFirstLetters();
		Letters oldFirstLetters = m_firstLetters;
		m_firstLetters = firstLetters;
		fireDerivedChange( "firstLetters", oldFirstLetters, firstLetters);		
	}

	public Letters getPrefixLetters() {
		AssignedObject<?> assignedObject = m_assignedObject;
		// Prefix letters come from the subsystem, so they are null for an unassigned object.
		return assignedObject != null ? assignedObject.getParent().getPrefixLetters() : null;
	}

   public final Letters getKeyLetters() {
	   return m_keyLetters;
   }

   public void setKeyLetters( Letters keyLetters) {
	   Letters oldKeyLetters = m_keyLetters;
	   m_keyLetters = keyLetters;
	   // The listener rebuilds the browser label and the label prefix from the new key letters.
	   fireDerivedChange( "keyLetters", oldKeyLetters, keyLetters);
   }

   public boolean isKeyLettersDerived() {
   	Letters customLetters = m_customLetters;
   	if ( customLetters == null) {
   		return true;
   	} else {
   		Letters prefixLetters = getPrefixLetters(); 
   		if ( prefixLetters == null) {
   			// With no prefix, the key letters count as custom only when they are the very custom
   			// letters object; an equal but separate object counts as derived.
   			return m_keyLetters != customLetters;
   		} else {
		   	String keyLettersText = m_keyLetters.getOriginalText();
		   	int prefixLettersLength = prefixLetters.getOriginalText().length();
		   	String customLettersText = customLetters.getOriginalText();
		   	int customLettersLength = customLettersText.length();
		   	// The key letters must be exactly the prefix followed by the custom letters: prefix
		   	// "AB", custom "X" and key letters "ABX" give length 3 = 2 + 1 and a match at offset
		   	// 2, so the result is false (custom in use); key letters "ABY" give true.
		   	return keyLettersText.length() != prefixLettersLength + customLettersLength || !keyLettersText.regionMatches( prefixLettersLength, customLettersText, 0, customLettersLength);
   		}
   	}
   }

	/***************************************************
	  * OrderedElement implementation
   ***************************************************
	*/

   public final int getOrder() {
	   return m_order;
   }

	public void setOrder( int order){
		// A negative order is rejected.
		if ( order < 0) {
			throw new IllegalArgumentException( "Order must not be negative: " + order);
		}
		int oldOrder = m_order;
		m_order = order;
		firePropertyChange( "order", oldOrder, order);
	}

	public int getLastOrderInParent() {
		// The last order equals the object count, since orders run from 1 to the number of
		// objects.
		return ((InformationModel) getParent()).getObjectCount();
	}

	/**
	 * The information model performs the move and reorders its objects.
	 */
	public void setOrderInParent( int order) {
  		((InformationModel) getParent()).moveObject( this, order);
	}

	public void setOrderInParent( OrderedElement element) {
		// Only an object of the same information model is used as the target position; anything
		// else is ignored.
		if ( element instanceof OOAObject && element.getParent() == getParent()) {
			setOrderInParent( element.getOrder());
		}
	}

	/***************************************************
	  * NumberedElement implementation
   ***************************************************
	*/

   public final int getNumber() {
	   return m_number;
   }

   public boolean isNumberWithinRange() {
   	AssignedObject<?> assignedObject = m_assignedObject;
   	// An unassigned object is always in range; otherwise the subsystem judges the current number.
   	return assignedObject == null || assignedObject.getParent().isNumberWithinRange( m_number);
   }

	/**
	 * Manual numbering uses m_manualNumber; otherwise an assigned object gets the subsystem's
	 * lowest number plus its assigned order minus 1, e.g. lowest 100 and order 3 give 102; an
	 * unassigned object uses m_order.
	 */
	public void setNumber() {
   	int number;
   	if ( isManualObjectNumbering()) {
   		number = m_manualNumber;
   	} else {
  		  	AssignedObject<?> assignedObject = m_assignedObject;
  	   	number = assignedObject == null ? m_order : assignedObject.getParent().getLowestNumber() + assignedObject.getOrder() - 1; // Order is 1-based.
   	}

		int oldNumber = m_number;
		m_number = number;
		fireDerivedChange( "number", oldNumber, number);
	}
	
	/**
	 * Ignored under automatic numbering, where the number is derived and cannot be set.
	 */
	public void setNumber( int number){
		if ( isManualObjectNumbering()) {
			setManualNumber( number);
		}
	}
}
