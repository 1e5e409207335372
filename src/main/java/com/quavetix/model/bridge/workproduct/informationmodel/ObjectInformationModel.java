package com.quavetix.model.bridge.workproduct.informationmodel;

import com.quavetix.model.AbstractNamedElement;
import com.quavetix.model.ModelElement;
import com.quavetix.model.TextElement;
import com.quavetix.model.bridge.BridgeFactory;
import com.quavetix.model.bridge.workproduct.NotationSwitchableDiagram;
import com.quavetix.model.diagramming.Diagram;
import com.quavetix.model.diagramming.DiagramShape;
import com.quavetix.model.diagramming.Link;
import com.quavetix.model.ooa.OOADictionary;
import com.quavetix.model.ooa.OOAName;
import com.quavetix.model.ooa.informationmodel.AssignedObject;
import com.quavetix.model.ooa.informationmodel.AssignedRelationship;
import com.quavetix.model.ooa.informationmodel.BinaryRelationship;
import com.quavetix.model.ooa.informationmodel.InformationModel;
import com.quavetix.model.ooa.informationmodel.OOAObject;
import com.quavetix.model.ooa.informationmodel.Participant;
import com.quavetix.model.ooa.informationmodel.Relationship;
import com.quavetix.model.ooa.informationmodel.Subsystem;
import com.quavetix.model.ooa.informationmodel.SubtypeSupertypeRelationship;
import com.quavetix.util.GenericsHelper;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

/**
 * An object information model diagram that shows the objects and
 * relationships of an {@link InformationModel information model} or
 * of one of its {@link Subsystem subsystems}.
 *
 * @param <F> The bridge factory class.
 * @param <P> The parent element class.
 */
public abstract class ObjectInformationModel <F extends BridgeFactory, P extends ModelElement<F, ?>> extends
	NotationSwitchableDiagram<F, P>
{

	/**
	 * The logger for this class.
	 */
	private static final Logger LOGGER = Logger.getLogger(ObjectInformationModel.class.getName());

	/**
	 * The XML element that represents an Object Information Model.
	 */
	public static final String XML_OBJECT_INFORMATION_MODEL_ELEMENT =
		"ObjectInformationModel";

	/**
	 * An object information model listener that synchronizes with the selected
	 * {@link InformationModel information model} and {@link Subsystem subsystem}.
	 */
	public class ObjectInformationModelListener implements PropertyChangeListener, Serializable
	{

		/**
		 * Constructs an object information model listener. The diagram is
		 * synchronized with the selected information model and subsystem.
		 */
		public ObjectInformationModelListener()
		{
			checkDeleted();
		}

		/**
		 * This method is called when the listener is created and whenever the
		 * deleted property of the diagram changes. If the diagram is deleted,
		 * the listeners are removed. Otherwise the listeners are added and the
		 * diagram is synchronized with the information model or subsystem.
		 */
		protected void checkDeleted()
		{
			// Deleting unhooks this listener from the model element and from every link's
			// relationship and participants. Shapes and links stay on the diagram.
			if(isDeleted())
			{
				Subsystem<F> subsystem = getSubsystem();
				if(subsystem == null)
				{
					getInformationModel().removePropertyChangeListener(this);
				}
				else
				{
					subsystem.removePropertyChangeListener(this);
				}
				for(Link link : getLinks())
				{
					removePropertyChangeListener(link);
				}
			}
			else
			{
				InformationModel<F> informationModel = getInformationModel();
				Subsystem<F> subsystem = getSubsystem();
				// Without a subsystem the diagram follows the whole information model; with one,
				// it listens only to the subsystem.
				if(subsystem == null)
				{
					informationModel.addPropertyChangeListener(this);
				}
				else
				{
					subsystem.addPropertyChangeListener(this);
				}
				for(OOAObject object : getObjectsSortedByNumber())
				{
					addObjectShape(object);
				}
				// Shapes are pruned only after all current objects have been added. A shape whose
				// object left the information model is removed together with its links. One whose
				// object belongs to another subsystem stays and is marked imported.
				for(DiagramShape shape : getShapes())
				{
					if(shape instanceof ObjectShape<?>)
					{
						OOAObject object = ((ObjectShape<?>)shape).getObject();
						if(!informationModel.isObject(object))
						{
							removeObjectShape(object);
						}
						else if(subsystem != null && object.getSubsystem() != subsystem)
						{
							setImported(object, true);
						}
					}
				}
				for(Relationship relationship : getRelationships())
				{
					addRelationshipLinks(relationship);
				}
				// On the first call this listener is not yet registered on the diagram, so no link
				// event from the links added above can reach it. Every kept relationship link is
				// therefore wired explicitly here.
				for(Link link : getLinks())
				{
					if(link instanceof RelationshipLink)
					{
						Relationship relationship =
							((RelationshipLink)link).getRelationship();
						if(!informationModel.isRelationship(relationship) ||
							subsystem != null && relationship.getSubsystem() != subsystem)
						{
							removeRelationshipLinks(relationship);
						}
						else
						{
							addPropertyChangeListener(link);
						}
					}
				}
				// The element ID and browser label are set only after shapes and links are
				// synchronized.
				setElementID();
				setBrowserLabel();
			}
		}

		/**
		 * This method removes the appropriate property-change listeners for the
		 * specified link.
		 *
		 * @param link The link from which to remove the property-change listener.
		 */
		protected void removePropertyChangeListener(Link link)
		{
			// Mirrors addPropertyChangeListener: binary and supertype links listen to the
			// relationship and its participants, while associative and subtype links listen only
			// to their participant. Participants may be null here and are then skipped.
			if(link instanceof BinaryRelationshipLink<?>)
			{
				BinaryRelationship relationship =
					((BinaryRelationshipLink<?>)link).getRelationship();
				relationship.removePropertyChangeListener(this);
				removePropertyChangeListener(relationship.getFirstParticipant());
				removePropertyChangeListener(relationship.getSecondParticipant());
			}
			else if(link instanceof AssociativeRelationshipLink<?>)
			{
				removePropertyChangeListener(
					((AssociativeRelationshipLink<?>)link).getRelationship().
						getAssociativeParticipant());
			}
			else if(link instanceof SupertypeRelationshipLink<?>)
			{
				SubtypeSupertypeRelationship relationship =
					((SupertypeRelationshipLink<?>)link).getRelationship();
				relationship.removePropertyChangeListener(this);
				removePropertyChangeListener(relationship.getSupertypeParticipant());
			}
			else if(link instanceof SubtypeRelationshipLink<?>)
			{
				SubtypeRelationshipLink<?> subtypeRelationshipLink =
					(SubtypeRelationshipLink<?>)link;
				OOAObject subtypeObject =
					((ObjectShape<?>)subtypeRelationshipLink.getSourceShape()).getObject();
				removePropertyChangeListener(subtypeRelationshipLink.getRelationship().
					getSubtypeParticipant(subtypeObject));
			}
		}

		/**
		 * This method removes the property-change listener from the specified
		 * participant.
		 *
		 * @param participant The participant from which to remove the property-change listener.
		 */
		protected void removePropertyChangeListener(Participant<?> participant)
		{
			if(participant != null)
			{
				participant.removePropertyChangeListener(this);
			}
		}

		/**
		 * This method adds the appropriate property-change listeners to the
		 * specified link.
		 *
		 * @param link The link to which to add the property-change listeners.
		 */
		protected void addPropertyChangeListener(Link link)
		{
			// Participants are dereferenced without null checks, so a link must only be registered
			// while its relationship has the participants its link type needs.
			if(link instanceof BinaryRelationshipLink<?>)
			{
				BinaryRelationship relationship =
					((BinaryRelationshipLink<?>)link).getRelationship();
				relationship.addPropertyChangeListener(this);
				relationship.getFirstParticipant().addPropertyChangeListener(this);
				relationship.getSecondParticipant().addPropertyChangeListener(this);
			}
			else if(link instanceof AssociativeRelationshipLink<?>)
			{
				((AssociativeRelationshipLink<?>)link).getRelationship().
					getAssociativeParticipant().addPropertyChangeListener(this);
			}
			else if(link instanceof SupertypeRelationshipLink<?>)
			{
				SubtypeSupertypeRelationship relationship =
					((SupertypeRelationshipLink<?>)link).getRelationship();
				relationship.addPropertyChangeListener(this);
				relationship.getSupertypeParticipant().addPropertyChangeListener(this);
			}
			else if(link instanceof SubtypeRelationshipLink<?>)
			{
				SubtypeRelationshipLink<?> subtypeRelationshipLink =
					(SubtypeRelationshipLink<?>)link;
				OOAObject subtypeObject =
					((ObjectShape<?>)subtypeRelationshipLink.getSourceShape()).getObject();
				// The subtype participant is located through the subtype object shown at the
				// link's source end.
				subtypeRelationshipLink.getRelationship().getSubtypeParticipant(subtypeObject).
					addPropertyChangeListener(this);
			}
		}

		@Override
		public void propertyChange(PropertyChangeEvent event)
		{
			Object element = event.getSource();
			String property = event.getPropertyName();
			// Events from the diagram itself are ignored while it is deleted, except the deleted
			// change, which re-runs checkDeleted.
			if(element == ObjectInformationModel.this)
			{
				if(property == "deleted")
				{
					checkDeleted();
				}
				else if(!isDeleted())
				{
					if(property == "link")
					{
						Object oldValue = event.getOldValue();
						// The old link's listeners are removed before the new link's are added.
						if(oldValue instanceof Link)
						{
							removePropertyChangeListener((Link)oldValue);
						}
						Object newValue = event.getNewValue();
						if(newValue instanceof Link)
						{
							addPropertyChangeListener((Link)newValue);
						}
					}
					else if(property == "notation")
					{
						setBrowserLabel();
					}
				}
			}
			else if(element instanceof InformationModel<?>)
			{
				if(property == "name")
				{
					setElementID();
				}
				else if(property == "object")
				{
					Object oldValue = event.getOldValue();
					if(oldValue instanceof OOAObject)
					{
						removeObjectShape((OOAObject)oldValue);
					}
					Object newValue = event.getNewValue();
					if(newValue instanceof OOAObject)
					{
						addObjectShape((OOAObject)newValue);
					}
				}
				else if(property == "relationship")
				{
					Object oldValue = event.getOldValue();
					if(oldValue instanceof Relationship)
					{
						removeRelationshipLinks((Relationship)oldValue);
					}
					Object newValue = event.getNewValue();
					if(newValue instanceof Relationship)
					{
						addRelationshipLinks((Relationship)newValue);
					}
				}
			}
			else if(element instanceof Subsystem<?>)
			{
				if(property == "name")
				{
					setElementID();
				}
				else if(property == "assignedObject")
				{
					Object oldValue = event.getOldValue();
					if(oldValue instanceof AssignedObject)
					{
						OOAObject object = ((AssignedObject)oldValue).getObject();
						// An object leaving the subsystem but still in the information model keeps
						// its shape, now marked imported. It is removed only if it left the
						// information model too.
						if(!getInformationModel().isObject(object))
						{
							removeObjectShape(object);
						}
						else
						{
							setImported(object, true);
						}
					}
					Object newValue = event.getNewValue();
					if(newValue instanceof AssignedObject)
					{
						// The object may already be shown as imported. In that case the existing
						// shape is reused and switched to not imported.
						addObjectShape(((AssignedObject)newValue).getObject()).
							setImported(false);
					}
				}
				else if(property == "assignedRelationship")
				{
					Object oldValue = event.getOldValue();
					if(oldValue instanceof AssignedRelationship)
					{
						removeRelationshipLinks(((AssignedRelationship)oldValue).getRelationship());
					}
					Object newValue = event.getNewValue();
					if(newValue instanceof AssignedRelationship)
					{
						addRelationshipLinks(((AssignedRelationship)newValue).getRelationship());
					}
				}
			}
			else if(element instanceof Relationship)
			{
				if(property == "participant")
				{
					Object oldValue = event.getOldValue();
					if(oldValue instanceof Participant<?>)
					{
						removeRelationshipLink((Participant<?>)oldValue);
					}
					Object newValue = event.getNewValue();
					if(newValue instanceof Participant<?>)
					{
						addRelationshipLink((Participant<?>)newValue);
					}
				}
			}
			else if(element instanceof Participant<?> &&
				property == "object")
			{
				Object newValue = event.getNewValue();
				if(newValue instanceof OOAObject)
				{
					Participant<?> participant = (Participant<?>)element;
					Participant.ParticipantType participantType =
						participant.getParticipantType();
					ObjectShape<?> objectShape = getObjectShape((OOAObject)newValue);
					// FIRST, ASSOCIATIVE, SUPERTYPE and SUBTYPE objects sit at the source end of
					// their link; only SECOND is the target of the binary link. A new object with
					// no shape on this diagram is not imported here: the link is left as it was
					// and a warning is logged. A null new object changes nothing.
					switch(participantType)
					{
						case FIRST:
						case ASSOCIATIVE:
						case SUPERTYPE:
						case SUBTYPE:
						{
							RelationshipLink relationshipLink = getRelationshipLink(participant);
							if(relationshipLink != null && objectShape != null)
							{
								((Link)relationshipLink).setSourceShape(objectShape);
							}
							else
							{
								LOGGER.warning("Failed to change object shape on relationship link");
							}
							break;
						}
						case SECOND:
						{
							BinaryRelationshipLink<?> binaryRelationshipLink =
								getRelationshipLink(participant.getParent(), BinaryRelationshipLink.class);
							if(binaryRelationshipLink != null && objectShape != null)
							{
								binaryRelationshipLink.setTargetShape(objectShape);
							}
							else
							{
								LOGGER.warning("Failed to change target object shape on binary relationship link");
							}
							break;
						}
						default:
							// Each ParticipantType value needs a case; an unhandled value fails
							// with an Error.
							throw new Error("Case required for " + participantType);
					}
				}
			}
		}

	}

	/**
	 * Constructs an object information model.
	 *
	 * @param parent The parent element of this object information model.
	 */
	protected ObjectInformationModel(P parent)
	{
		super(parent, OOADictionary.OBJECT_INFORMATION_MODEL, XML_OBJECT_INFORMATION_MODEL_ELEMENT);
		// The listener synchronizes the diagram inside its own constructor, before it is
		// registered here. So checkDeleted runs while this constructor is still executing, and it
		// calls the subclass's getInformationModel and getSubsystem before the subclass
		// constructor body has run.
		addPropertyChangeListener(new ObjectInformationModelListener());
	}

	/**
	 * This method returns the information model associated with this object
	 * information model.
	 *
	 * @return The information model associated with this object information model.
	 */
	public abstract InformationModel<F> getInformationModel();

	/**
	 * This method returns the subsystem associated with this object information
	 * model. A null value is returned if there is no associated subsystem.
	 *
	 * @return The subsystem associated with this object information model.
	 */
	public abstract Subsystem<F> getSubsystem();

	/**
	 * This method returns all the objects in the object information model
	 * sorted by number.
	 *
	 * @return The objects in the object information model sorted by number.
	 */
	public OOAObject[] getObjectsSortedByNumber()
	{
		Subsystem<F> subsystem = getSubsystem();
		return subsystem == null ? getInformationModel().getObjectsSortedByNumber() :
			subsystem.getObjectsSortedByNumber();
	}

	/**
	 * This method returns the {@link ObjectShape} that represents the specified
	 * object.
	 *
	 * @param object The object for which to locate the associated shape.
	 * @return The {@link ObjectShape} that represents the specified object.
	 */
	public ObjectShape getObjectShape(OOAObject object)
	{
		for(DiagramShape shape : getShapes())
		{
			if(shape instanceof ObjectShape<?>)
			{
				ObjectShape<?> objectShape = (ObjectShape<?>)shape;
				// Objects are matched by identity. The first matching shape is returned, or null
				// when the object is not shown.
				if(objectShape.getObject() == object)
				{
					return objectShape;
				}
			}
		}
		return null;
	}

	/**
	 * Creates an object shape for the specified object.
	 *
	 * @param object The object for which to create a shape.
	 * @return An object shape for the specified object.
	 */
	protected ObjectShape createObjectShape(OOAObject object)
	{
		return new ObjectShape<>(this, object);
	}

	/**
	 * This method creates an {@link ObjectShape} for the specified object if one
	 * doesn't already exist and adds it to the diagram.
	 *
	 * @param object The object for which to add an object shape.
	 * @return The {@link ObjectShape} that represents the specified object.
	 */
	public ObjectShape addObjectShape(OOAObject object)
	{
		// An existing shape is returned unchanged, including its imported flag.
		ObjectShape<?> objectShape = getObjectShape(object);
		if(objectShape == null)
		{
			objectShape = createObjectShape(object);
			addShape(objectShape);
		}
		return objectShape;
	}

	/**
	 * This method removes the object shape and associated relationship links
	 * for the specified object.
	 *
	 * @param object The object for which to remove the object shape.
	 */
	public void removeObjectShape(OOAObject object)
	{
		ObjectShape<?> objectShape = getObjectShape(object);
		if(objectShape != null)
		{
			for(Link link : getLinks())
			{
				// Removing an object removes every link of each relationship touching its shape.
				// For example, removing one subtype of a supertype with three subtypes removes the
				// supertype link and all three subtype links, not just one.
				if(link instanceof RelationshipLink &&
					(link.getSourceShape() == objectShape || link instanceof
					BinaryRelationshipLink<?> && ((BinaryRelationshipLink<?>)link).
					getTargetShape() == objectShape))
				{
					removeRelationshipLinks(((RelationshipLink)link).getRelationship());
				}
			}
			removeShape(objectShape);
		}
	}

	/**
	 * This method returns the object shape for the specified object. If no object
	 * shape exists for the specified object, a new one is added and imported.
	 *
	 * @param object The object for which to get or import an object shape.
	 * @return The {@link ObjectShape} that represents the specified object.
	 */
	public ObjectShape getOrImportObjectShape(OOAObject object)
	{
		ObjectShape<?> objectShape = getObjectShape(object);
		if(objectShape == null)
		{
			// The imported flag is set before the shape is added to the diagram. An existing shape
			// keeps its flag, even if it is not imported.
			objectShape = createObjectShape(object);
			objectShape.setImported(true);
			addShape(objectShape);
		}
		return objectShape;
	}

	/**
	 * This method sets the imported property of the {@link ObjectShape} for the
	 * specified object. If no shape exists for that object, this method does
	 * nothing.
	 *
	 * @param object The object for which to set the imported property.
	 * @param imported The new imported property value.
	 */
	public void setImported(OOAObject object, boolean imported)
	{
		ObjectShape<?> objectShape = getObjectShape(object);
		if(objectShape != null)
		{
			objectShape.setImported(imported);
		}
	}

	/**
	 * This method returns the objects belonging to the information model
	 * that can be imported into the subsystem associated with this object
	 * information model.
	 *
	 * @return The importable objects sorted by name.
	 */
	public OOAObject[] getImportableObjectsSortedByName()
	{
		List<OOAObject> importableObjects = null;
		Subsystem<F> subsystem = getSubsystem();
		if(subsystem != null)
		{
			for(OOAObject object : getInformationModel().getObjects())
			{
				// Objects of this subsystem and objects already on the diagram are excluded.
				// Without a subsystem the result is always empty, and the shared EMPTY_OBJECTS is
				// returned rather than a new array.
				if(object.getSubsystem() != subsystem && getObjectShape(object) == null)
				{
					if(importableObjects == null)
					{
						importableObjects = new ArrayList<OOAObject>();
					}
					importableObjects.add(object);
				}
			}
		}

		return importableObjects != null ? AbstractNamedElement.getElementsSortedByName(
			importableObjects.toArray(new OOAObject[importableObjects.size()])) : OOAObject.EMPTY_OBJECTS;
	}

	/**
	 * This method returns true if the specified object does not have to be
	 * imported into the subsystem associated with this object information model.
	 * False is returned if there is no associated subsystem.
	 *
	 * @param object The object to test for removal.
	 * @return true, if the specified object can safely be removed.
	 */
	public boolean canRemoveImportedObject(OOAObject object)
	{
		Subsystem<F> subsystem = getSubsystem();
		if(subsystem == null)
		{
			return false;
		}
		// An object is still needed while it is assigned to the subsystem or takes part in any
		// relationship assigned to it. The shape's imported flag is not consulted.
		for(AssignedObject assignedObject : subsystem.getAssignedObjects())
		{
			if(assignedObject.getObject() == object)
			{
				return false;
			}
		}
		for(AssignedRelationship assignedRelationship : subsystem.getAssignedRelationships())
		{
			for(Participant participant : assignedRelationship.getRelationship().
				getParticipants())
			{
				if(participant.getObject() == object)
				{
					return false;
				}
			}
		}

		return true;
	}

	/**
	 * This method removes the object shape for the specified object. If the
	 * specified object must be imported into the selected subsystem of this
	 * object information model, this method does nothing.
	 *
	 * @param object The object to remove.
	 */
	public void removeImportedObject(OOAObject object)
	{
		if(canRemoveImportedObject(object))
		{
			removeObjectShape(object);
		}
	}

	/**
	 * This method returns the relationships belonging to the information model
	 * or subsystem associated with this object information model.
	 *
	 * @return The relationships for this object information model.
	 */
	public Relationship[] getRelationships()
	{
		Subsystem<F> subsystem = getSubsystem();
		if(subsystem == null)
		{
			return getInformationModel().getRelationships();
		}
		else
		{
			// For a subsystem only its assigned relationships are drawn, collected into a new
			// array on each call.
			List<Relationship> relationships = new ArrayList<Relationship>();
			for(AssignedRelationship assignedRelationship : subsystem.getAssignedRelationships())
			{
				relationships.add(assignedRelationship.getRelationship());
			}
			return relationships.toArray(new Relationship[relationships.size()]);
		}
	}

	/**
	 * This method returns the relationship link from this object information model
	 * for the specified relationship.
	 *
	 * @param relationship The relationship for which to return the associated link.
	 * @return The relationship link from this object information model for the
	 * specified relationship.
	 */
	public RelationshipLink getRelationshipLink(Relationship relationship)
	{
		// Any kind of relationship link matches. For a subtype-supertype relationship this returns
		// whichever of its supertype or subtype links comes first in getLinks.
		return getRelationshipLink(relationship, RelationshipLink.class);
	}

	/**
	 * This method returns the relationship link from this object information model
	 * for the specified relationship. The method returns null if no relationship
	 * link of the specified type is found.
	 *
	 * @param relationship The relationship for which to return the associated link.
	 * @param relationshipLinkClass The type of relationship link to return.
	 * @param <T> The type of relationship link to return.
	 * @return The relationship link from this object information model for the
	 * specified relationship.
	 */
	public <T extends RelationshipLink> T getRelationshipLink(Relationship relationship,
		Class<T> relationshipLinkClass)
	{
		// Unlike getRelationshipLinks, a null relationship yields null rather than an exception,
		// while a null class does throw. Only the first link of the requested class is returned,
		// so the class is what tells the binary link apart from the associative link of the same
		// relationship.
		if(relationship == null)
		{
			return null;
		}
		else if(relationshipLinkClass == null)
		{
			throw new NullPointerException("Relationship class required");
		}
		for(Link link : getLinks())
		{
			T relationshipLink = GenericsHelper.<T>castIfAssignable(link, relationshipLinkClass);
			if(relationshipLink != null && relationshipLink.getRelationship() == relationship)
			{
				return relationshipLink;
			}
		}

		return null;
	}

	/**
	 * This method returns all of the relationship links for the specified
	 * relationship.
	 *
	 * @param relationship The relationship for which to locate all relationship links.
	 * @return All of the relationship links for the specified relationship.
	 */
	public RelationshipLink[] getRelationshipLinks(Relationship relationship)
	{
		if(relationship == null)
		{
			throw new NullPointerException("Relationship required");
		}
		List<RelationshipLink> links = new ArrayList<RelationshipLink>();
		for(Link link : getLinks())
		{
			if(link instanceof RelationshipLink)
			{
				RelationshipLink relationshipLink = (RelationshipLink)link;
				if(relationshipLink.getRelationship() == relationship)
				{
					links.add(relationshipLink);
				}
			}
		}

		return links.toArray(new RelationshipLink[links.size()]);
	}

	/**
	 * This method returns a new binary relationship link between the specified
	 * shapes.
	 *
	 * @param relationship The relationship for which to create a link.
	 * @param firstObjectShape The first object shape.
	 * @param secondObjectShape The second object shape.
	 * @return A new binary relationship link between the specified shapes.
	 */
	protected BinaryRelationshipLink createBinaryRelationshipLink(BinaryRelationship relationship,
		ObjectShape firstObjectShape, ObjectShape secondObjectShape)
	{
		return new BinaryRelationshipLink<>(this, relationship, firstObjectShape, secondObjectShape);
	}

	/**
	 * This method returns a new associative relationship link connecting the
	 * specified binary relationship link and the specified shape.
	 *
	 * @param binaryRelationshipLink The binary relationship link between the two
	 * object shapes.
	 * @param associativeObjectShape The associative object shape.
	 * @return A new associative relationship link connecting the binary
	 * relationship link and the specified shape.
	 */
	protected AssociativeRelationshipLink createAssociativeRelationshipLink(
		BinaryRelationshipLink binaryRelationshipLink, ObjectShape associativeObjectShape)
	{
		return new AssociativeRelationshipLink<>(this, binaryRelationshipLink, associativeObjectShape);
	}

	/**
	 * This method returns a new supertype relationship link between the specified
	 * supertype relationship and shape.
	 *
	 * @param relationship The subtype-supertype relationship for which to
	 * create a link.
	 * @param supertypeObjectShape The supertype object shape.
	 * @return A new supertype relationship link between the specified
	 * supertype relationship and shape.
	 */
	protected SupertypeRelationshipLink createSupertypeRelationshipLink(
		SubtypeSupertypeRelationship relationship, ObjectShape supertypeObjectShape)
	{
		return new SupertypeRelationshipLink<>(this, relationship, supertypeObjectShape);
	}

	/**
	 * This method returns a new subtype relationship link between the specified
	 * supertype relationship link and the specified subtype shape.
	 *
	 * @param supertypeRelationshipLink The supertype relationship link.
	 * @param subtypeObjectShape The subtype shape.
	 * @return A new subtype relationship link between the specified
	 * supertype relationship link and the specified subtype shape.
	 */
	protected SubtypeRelationshipLink createSubtypeRelationshipLink(
		SupertypeRelationshipLink supertypeRelationshipLink,
		ObjectShape subtypeObjectShape)
	{
		return new SubtypeRelationshipLink<>(this, supertypeRelationshipLink, subtypeObjectShape);
	}

	/**
	 * This method adds links for the specified relationship to the diagram.
	 *
	 * @param relationship The relationship for which to add links.
	 */
	public void addRelationshipLinks(Relationship relationship)
	{
		if(relationship == null)
		{
			throw new NullPointerException("Relationship required");
		}
		else if(relationship instanceof BinaryRelationship)
		{
			BinaryRelationshipLink<?> binaryRelationshipLink =
				getRelationshipLink(relationship, BinaryRelationshipLink.class);
			// An existing binary link means the relationship is already drawn, so calling this
			// again adds nothing. A missing associative link is not filled in here.
			if(binaryRelationshipLink == null)
			{
				BinaryRelationship binaryRelationship = (BinaryRelationship)relationship;
				OOAObject firstObject = binaryRelationship.getFirstObject();
				OOAObject secondObject = binaryRelationship.getSecondObject();
				OOAObject associativeObject = binaryRelationship.getAssociativeObject();
				// Both ends are required; a binary relationship missing either object gets no
				// links at all, only a warning. Objects not yet shown are added as imported
				// shapes. The associative link is added after the binary link it attaches to.
				if(firstObject != null && secondObject != null)
				{
					binaryRelationshipLink = createBinaryRelationshipLink(binaryRelationship,
						getOrImportObjectShape(firstObject),
						getOrImportObjectShape(secondObject));
					addLink(binaryRelationshipLink);
					if(associativeObject != null)
					{
						addLink(createAssociativeRelationshipLink(binaryRelationshipLink,
							getOrImportObjectShape(associativeObject)));
					}
				}
				else
				{
					LOGGER.warning("Failed to add binary relationship links: " +
						relationship.getElementID());
				}
			}
		}
		else if(relationship instanceof SubtypeSupertypeRelationship)
		{
			SupertypeRelationshipLink<?> supertypeRelationshipLink =
				getRelationshipLink(relationship, SupertypeRelationshipLink.class);
			if(supertypeRelationshipLink == null)
			{
				SubtypeSupertypeRelationship subtypeSupertypeRelationship =
					(SubtypeSupertypeRelationship)relationship;
				OOAObject supertypeObject = subtypeSupertypeRelationship.getSupertypeObject();
				if(supertypeObject != null)
				{
					// All shapes are obtained before any link is created, so every link has its
					// end shapes in place when it is added. With no subtypes, only the supertype
					// link is added.
					ObjectShape<?> supertypeObjectShape = getOrImportObjectShape(supertypeObject);
					OOAObject[] subtypeObjects = subtypeSupertypeRelationship.getSubtypeObjects();
					ObjectShape<?>[] subtypeObjectShapes =
						new ObjectShape<?>[subtypeObjects.length];
					for(int i = 0; i < subtypeObjects.length; i++)
					{
						subtypeObjectShapes[i] = getOrImportObjectShape(subtypeObjects[i]);
					}
					supertypeRelationshipLink =
						createSupertypeRelationshipLink(subtypeSupertypeRelationship, supertypeObjectShape);
					supertypeRelationshipLink.resetBranchPoint();
					addLink(supertypeRelationshipLink);
					for(int i = 0; i < subtypeObjects.length; i++)
					{
						addLink(createSubtypeRelationshipLink(supertypeRelationshipLink,
							subtypeObjectShapes[i]));
					}
				}
				else
				{
					LOGGER.warning("Failed to add subtype-supertype relationship links: " +
						relationship.getElementID());
				}
			}
		}
		else
		{
			// Only binary and subtype-supertype relationships are drawn; any other kind fails with
			// an Error.
			throw new Error("Case required for " + relationship.getClass().getName());
		}
	}

	/**
	 * This method removes the links for the specified relationship from the
	 * diagram.
	 *
	 * @param relationship The relationship for which to remove links.
	 */
	public void removeRelationshipLinks(Relationship relationship)
	{
		// The links are collected into an array first, so removing them does not disturb the scan
		// over getLinks. A null relationship throws from getRelationshipLinks.
		RelationshipLink[] relationshipLinks = getRelationshipLinks(relationship);
		if(relationshipLinks.length > 0)
		{
			for(RelationshipLink relationshipLink : relationshipLinks)
			{
				removeLink((Link)relationshipLink);
			}
		}
	}

	/**
	 * This method returns the appropriate relationship link for the specified
	 * participant.
	 *
	 * @param participant The participant for which to locate the associated
	 * relationship link.
	 * @return The relationship link for the specified participant or null,
	 * if no such link exists in this diagram.
	 */
	public RelationshipLink getRelationshipLink(Participant<?> participant)
	{
		if(participant == null)
		{
			throw new NullPointerException("Participant required");
		}
		Participant.ParticipantType type = participant.getParticipantType();
		Relationship relationship = participant.getParent();
		switch(type)
		{
			// Both ends of a binary relationship share the single binary link.
			case FIRST:
			case SECOND:
			{
				return getRelationshipLink(relationship, BinaryRelationshipLink.class);
			}
			case ASSOCIATIVE:
			{
				return getRelationshipLink(relationship, AssociativeRelationshipLink.class);
			}
			case SUPERTYPE:
			{
				return getRelationshipLink(relationship, SupertypeRelationshipLink.class);
			}
			// Several subtype links share one relationship, so the matching link is the one whose
			// source shape shows this participant's object.
			case SUBTYPE:
			{
				if(relationship != null)
				{
					OOAObject subtypeObject = participant.getObject();
					for(Link link : getLinks())
					{
						if(link instanceof SubtypeRelationshipLink<?>)
						{
							SubtypeRelationshipLink<?> subtypeRelationshipLink =
								(SubtypeRelationshipLink<?>)link;
							if(subtypeRelationshipLink.getRelationship() == relationship &&
								subtypeRelationshipLink.getSourceShape().getPreferredElement() ==
								subtypeObject)
							{
								return subtypeRelationshipLink;
							}
						}
					}
				}
				return null;
			}
			default:
				throw new Error("Case required for " + type);
		}
	}

	/**
	 * This method adds the appropriate relationship link for the specified
	 * participant.
	 *
	 * @param participant The participant for which to add a link.
	 */
	public void addRelationshipLink(Participant<?> participant)
	{
		if(participant == null)
		{
			throw new NullPointerException("Participant required");
		}
		Participant.ParticipantType type = participant.getParticipantType();
		Relationship relationship = participant.getParent();
		switch(type)
		{
			// FIRST, SECOND and SUPERTYPE links are created with the whole relationship by
			// addRelationshipLinks, so a participant event alone adds nothing for them.
			case FIRST:
			case SECOND:
			case SUPERTYPE:
			{
				break;
			}
			case ASSOCIATIVE:
			{
				// The associative link attaches to the binary link, so it can only be added once
				// the binary link exists. Otherwise a warning is logged and nothing is added.
				AssociativeRelationshipLink<?> associativeRelationshipLink =
					getRelationshipLink(relationship, AssociativeRelationshipLink.class);
				if(associativeRelationshipLink == null)
				{
					BinaryRelationshipLink<?> binaryRelationshipLink =
						getRelationshipLink(relationship, BinaryRelationshipLink.class);
					OOAObject associativeObject = participant.getObject();
					if(binaryRelationshipLink != null && associativeObject != null)
					{
						addLink(createAssociativeRelationshipLink(binaryRelationshipLink,
							getOrImportObjectShape(associativeObject)));
					}
					else
					{
						LOGGER.warning("Failed to add associative relationship link: " +
							participant.getElementID());
					}
				}
				break;
			}
			case SUBTYPE:
			{
				// This first checks whether this particular subtype already has a link. A new
				// subtype link needs the supertype link to attach to.
				RelationshipLink relationshipLink = getRelationshipLink(participant);
				if(relationshipLink == null)
				{
					SupertypeRelationshipLink<?> supertypeRelationshipLink =
						getRelationshipLink(relationship, SupertypeRelationshipLink.class);
					OOAObject subtypeObject = participant.getObject();
					if(supertypeRelationshipLink != null && subtypeObject != null)
					{
						addLink(createSubtypeRelationshipLink(supertypeRelationshipLink,
							getOrImportObjectShape(subtypeObject)));
					}
					else
					{
						LOGGER.warning("Failed to add subtype relationship link: " +
							participant.getElementID());
					}
				}
				break;
			}
			default:
				throw new Error("Case required for " + type);
		}
	}

	/**
	 * This method removes the appropriate relationship link from the specified
	 * participant.
	 *
	 * @param participant The participant for which to remove a link.
	 */
	public void removeRelationshipLink(Participant<?> participant)
	{
		if(participant == null)
		{
			throw new NullPointerException("Participant required");
		}
		Participant.ParticipantType type = participant.getParticipantType();
		switch(type)
		{
			// These links are removed only with the whole relationship, through
			// removeRelationshipLinks.
			case FIRST:
			case SUPERTYPE:
			case SECOND:
			{
				break;
			}
			case ASSOCIATIVE:
			{
				removeLink(getRelationshipLink(participant.getParent(),
					AssociativeRelationshipLink.class));
				break;
			}
			case SUBTYPE:
			{
				removeLink((Link)getRelationshipLink(participant));
				break;
			}
			default:
				throw new Error("Case required for " + type);
		}
	}

	@Override
	@SuppressWarnings("unchecked")
	public void setFrom(Diagram diagram)
	{
		// Undelete the parent and its children first:
		getParent().setDeletedRecursively(false);

		// See if shapes should be imported:
		for(DiagramShape diagramShape : diagram.getShapes())
		{

			// See if there is a discrepancy between the given diagram
			// and the existing one:
			String diagramShapeName = diagramShape.getName();
			// Shapes in the given diagram are matched to objects by name. A name with no object in
			// the information model is skipped, and shapes already present are left as they are.
			DiagramShape existingShape = getShapeByName(diagramShapeName);
			if(existingShape == null)
			{

				// This object is not yet imported. Do so now:
				OOAObject object =
					getInformationModel().getObjectByName(OOAName.valueOf(diagramShapeName));
				if(object != null)
				{
					// Missing shapes are imported before super.setFrom runs, so they exist when
					// the inherited copy runs.
					addObjectShape(object).setImported(true);
					LOGGER.fine("Added imported object: " + diagramShapeName);
				}
			}
		}

		super.setFrom(diagram);
	}

	@Override
	public void setElementID()
	{
		InformationModel<F> informationModel = getInformationModel();
		Subsystem<F> subsystem = getSubsystem();
		// For subsystem "Sales" in information model "Shop" the ID is "Sales.Shop"; without a
		// subsystem it is just "Shop".
		setElementID(subsystem == null ? informationModel.getName().getOriginalText() :
			subsystem.getName().getOriginalText() + '.' +
			informationModel.getName().getOriginalText());
	}

	@Override
	public TextElement getPreferredTextElement()
	{
		return getParent().getPreferredTextElement();
	}

}
