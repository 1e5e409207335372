package com.quavetix.model.bridge.workproduct.informationmodel;

import com.quavetix.model.ModelElement;
import com.quavetix.model.bridge.BridgeFactory;
import com.quavetix.model.bridge.workproduct.ImportableShape;
import com.quavetix.model.ooa.OOAName;
import com.quavetix.model.ooa.informationmodel.BinaryRelationship;
import com.quavetix.model.ooa.informationmodel.OOAObject;
import com.quavetix.model.ooa.informationmodel.Subsystem;
import com.quavetix.model.ooa.statemodel.AssignerModel;
import com.quavetix.model.ooa.statemodel.EventDestination;
import com.quavetix.model.ooa.statemodel.ExternalEntity;
import com.quavetix.model.ooa.statemodel.LifecycleModel;
import com.quavetix.name.NameFormat;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * An event destination diagram shape.
 */
public class EventDestinationShape<F extends BridgeFactory>
	extends ImportableShape<F, ObjectModel<F, ?>>
	implements PropertyChangeListener
{
	
	/**
	 * The event destination represented by this shape.
	 */
	private EventDestination m_eventDestination;
	
	/**
	 * Constructor for the event destination shape.
	 * @param parent The parent information model diagram.
	 * @param eventDestination The event destination represented by the shape. 
	 * @throws NullPointerException If the event destination is null.
	 */
	public EventDestinationShape(ObjectModel<F, ?> parent,
			EventDestination eventDestination)
	{
		super(parent);
		// The check comes after super(parent), which Java requires first, and before anything
		// reads the destination.
		if (eventDestination == null) {
			throw new NullPointerException("Event destination required");
		}
		m_eventDestination = eventDestination;
		// The shape listens to itself so that its own "deleted" changes reach checkDeleted.
		addPropertyChangeListener(this);
		// Apply the current deleted state at once: a live shape gets its listeners, name and
		// imported annotation here.
		checkDeleted();
	}
	
	/**
	 * Check whether or not the shape is deleted, ensuring that the property 
	 * change listener is removed if the shape is deleted.
	 */
	protected void checkDeleted() {
		if (isDeleted()) {
			// A deleted shape detaches from its destination and that destination's subsystem, so
			// it stops reacting to their changes.
			m_eventDestination.removePropertyChangeListener(this);
			Subsystem subsystem = m_eventDestination.getSubsystem();
			if (subsystem != null) {
				subsystem.removePropertyChangeListener(this);
			}
		}
		else {
			/*
			 * Ensure that a property listener is added to the destination element 
			 * to track name changes.
			 */ 
			m_eventDestination.addPropertyChangeListener(this);
			// The subsystem may be null. When present, it is tracked so that a rename updates the
			// imported annotation.
			Subsystem subsystem = m_eventDestination.getSubsystem();
			if (subsystem != null) {
				subsystem.addPropertyChangeListener(this);
			}
			// Name and annotation are refreshed on every undelete, because they may have changed
			// while the shape was deleted.
			setName();
			setImportedAnnotation();
		}
	}

	/**
	 * Get the event destination represented by the shape.
	 * @return The event destination represented by the shape.
	 */
	public final EventDestination getEventDestination() {
		return m_eventDestination;
	}

	/**
	 * Set the name from the underlying event destination element.
	 */
	protected void setName() {
		setName(m_eventDestination.getElementID());
	}

	/**
	 * Get the title for the event destination represented by the 
	 * shape. For a state model the title is the name of the object.
	 * For an assigner model, the title is the name of the associative
	 * object if there is only one assigner model for this object, or
	 * the association relationship ID otherwise. For an external 
	 * entity, the title is the entity name. A question mark is returned
	 * otherwise.
	 * @return The event destination title.
	 */
	public String getTitle() {
		if (m_eventDestination instanceof LifecycleModel) {
			return NameFormat.TITLE_CASE.format(((LifecycleModel)m_eventDestination).getActiveObject().getName());
		}
		else if (m_eventDestination instanceof AssignerModel) {
			BinaryRelationship competitiveRelationship = ((AssignerModel)m_eventDestination).getCompetitiveRelationship();
			OOAObject associativeObject = competitiveRelationship.getAssociativeObject();
			// With no associative object, or with more than one assigner model on it, the object
			// name would not identify the assigner, so the relationship ID is used, for example
			// "R2 Assigner".
			if ((associativeObject != null) && (associativeObject.getAssignerModelCount() == 1)) {
				return NameFormat.TITLE_CASE.format(associativeObject.getName()) + " Assigner";
			}
			else {
				return competitiveRelationship.getRelationshipID() + " Assigner";
			}
		}
		else if (m_eventDestination instanceof ExternalEntity) {
			return NameFormat.TITLE_CASE.format(((ExternalEntity)m_eventDestination).getName());
		}
		return "?";
	}
	
	/**
	 * Get the UML title for the event destination. 
	 * For a state model the UML title is the name of the object
	 * prepended by a colon and a space (e.g., ": Motor"). For an assigner 
	 * model, the UML title is the name of the associative object if 
	 * there is only one assigner model for this object, or the association 
	 * relationship ID otherwise. For an external entity, the title is 
	 * empty. A colon followed by a question mark is returned otherwise.
	 * @return The event destination title.
	 */
	public String getUMLTitle() {
		if (m_eventDestination instanceof LifecycleModel) {
			return ": " + NameFormat.TITLE_CASE.format(((LifecycleModel)m_eventDestination).getActiveObject().getName());
		}
		else if (m_eventDestination instanceof AssignerModel) {
			BinaryRelationship competitiveRelationship = ((AssignerModel)m_eventDestination).getCompetitiveRelationship();
			OOAObject associativeObject = competitiveRelationship.getAssociativeObject();
			if ((associativeObject != null) && (associativeObject.getAssignerModelCount() == 1)) {
				return ": " + NameFormat.TITLE_CASE.format(associativeObject.getName()) + " Assigner";
			}
			else {
				return ": " + competitiveRelationship.getRelationshipID() + " Assigner";
			}
		}
		else if (m_eventDestination instanceof ExternalEntity) {
			// External entities get an empty UML title.
			return "";
		}
		return ": ?";
	}
	
	/**
	 * Implement the {@inheritDoc} method.
	 */
	@Override 
	protected OOAName getImportedFromName() { 
		Subsystem subsystem = m_eventDestination.getSubsystem();
		// Null means the destination belongs to no subsystem, so it is not shown as imported.
		return (subsystem != null) ? subsystem.getName() : null;
	}

	/**
	 * Implement the {@inheritDoc} method. Event destinations use the 
	 * optional alternative name to distinguish between state models and 
	 * assigner models. An assigner model has the association relationship 
	 * used for competition with the state model appended with " Assigner". For 
	 * example "R2 Assigner".
	 */
	@Override
	public String getAlternativeName() {
		if (m_eventDestination instanceof AssignerModel) {
			// The relationship ID is always used here, even where getTitle shows the object name,
			// so an assigner's alternative name never equals its state model's name.
			return ((AssignerModel)m_eventDestination).getCompetitiveRelationship().getRelationshipID() + " Assigner";
		}
		return getName();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override 
	public ModelElement getPreferredElement() {
		return m_eventDestination;
	}

	/**
	 * Override the {@inheritDoc} method to monitor for shape delete events,
	 * destination element ID and subsystem changes, and subsystem name changes.
	 */
	@Override
	public void propertyChange(PropertyChangeEvent event) {
		Object source = event.getSource();
		String name = event.getPropertyName();
		// Events come from three sources: the shape itself, its event destination, and that
		// destination's subsystem.
		if (source == this) {
			if (name == "deleted") {
				checkDeleted();
			}
		}
		else if (source instanceof EventDestination) {
			if (name == "elementID") {
				setName();
			}
			else if (name == "subsystem") {
				Object oldValue = event.getOldValue();
				// Move the listener from the old subsystem to the new one, so only the current
				// subsystem's renames are followed. The instanceof tests also skip a null old or
				// new value.
				if (oldValue instanceof Subsystem) {
					((Subsystem)oldValue).removePropertyChangeListener(this);
				}
				Object newValue = event.getNewValue();
				if (newValue instanceof Subsystem) {
					((Subsystem)newValue).addPropertyChangeListener(this);
				}
				// The imported-from name depends on the subsystem, so it is refreshed whenever the
				// subsystem changes.
				setImportedAnnotation();
			}
		}
		else if (source instanceof Subsystem) {
			if (name == "name") {
				setImportedAnnotation();
			}
		}
	}
	
}
