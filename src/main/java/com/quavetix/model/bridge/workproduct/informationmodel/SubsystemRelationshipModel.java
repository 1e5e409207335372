/*
 * Keeps one bidirectional link for each pair of subsystems that relationships span, labelled with
 * the references of those spanning relationships. updateSubsystemLinks rebuilds every pair's link
 * from the information model's subsystems and relationships. The inner listener, registered by the
 * constructor, subscribes to the information model, each relationship and each participant. Any
 * change that can move a relationship between subsystems schedules a delayed rebuild through
 * updateSubsystemLinksLater.
 */
package com.quavetix.model.bridge.workproduct.informationmodel;

import com.quavetix.model.bridge.BridgeFactory;
import com.quavetix.model.ooa.OOADictionary;
import com.quavetix.model.ooa.informationmodel.InformationModel;
import com.quavetix.model.ooa.informationmodel.Participant;
import com.quavetix.model.ooa.informationmodel.Relationship;
import com.quavetix.model.ooa.informationmodel.Subsystem;

import java.beans.PropertyChangeEvent;

public class SubsystemRelationshipModel<F extends BridgeFactory> extends SubsystemModel<F>
{
	/** Name of XML element for this class. */
	public static final String XML_SUBSYSTEM_RELATIONSHIP_MODEL_ELEMENT = "SubsystemRelationshipModel";
	
	/** Constructor. */
	public SubsystemRelationshipModel(InformationModel<F> informationModel)
	{
		super(informationModel, OOADictionary.SUBSYSTEM_RELATIONSHIP_MODEL, 
				XML_SUBSYSTEM_RELATIONSHIP_MODEL_ELEMENT);
		// The listener's own "deleted" events call checkDeleted, which attaches it to the
		// information model, its subsystems and its relationships.
		addPropertyChangeListener(new SubsystemRelationshipModelListener());
	}
	
	/** Update the subsystem links. */
	public void updateSubsystemLinks()
	{
		InformationModel<?> informationModel = getParent();
		Subsystem[] subsystems = informationModel.getSubsystems();		
		// The sorted order makes each label list its references in relationship-number order.
		Relationship[] relationships = informationModel.getRelationshipsSortedByNumber();
		StringBuilder stringBuilder = new StringBuilder();		
		// With j starting at i+1, each unordered pair is visited once; three subsystems give the
		// pairs (0,1), (0,2) and (1,2).
		for (int i = 0; i < subsystems.length; i++)
		{
			Subsystem sourceSubsystem = subsystems[i];
			// One visit per pair is enough because bidirectional links are found by
			// getSubsystemLink in either direction.
			for (int j = i+1; j < subsystems.length; j++)
			{
				Subsystem targetSubsystem = subsystems[j];
				
				// Build list of relationship references spanning the source and target subsystems.
				stringBuilder.setLength(0);
				for (Relationship relationship : relationships)
					if (relationship.isSpanningRelationship(sourceSubsystem, targetSubsystem))
					{
						// The separator goes only between entries, so references A and B give "A,
						// B".
						if (stringBuilder.length() > 0)
							stringBuilder.append(", ");
						stringBuilder.append(Relationship.getRelationshipReference(relationship));
					}
				
				// Update the link.
				if (stringBuilder.length() > 0)
				{
					// The plain label is taken before insert changes the builder; the builder is
					// reset for the next pair.
					String linkLabel = stringBuilder.toString();
					// For the references above, this gives "{A, B}" as the UML label.
					String umlLinkLabel = stringBuilder.insert(0, '{').append('}').toString();
					// This updates the pair's existing link or creates one. Nothing is added when
					// either subsystem has no shape.
					addSubsystemLink(sourceSubsystem, targetSubsystem, linkLabel, umlLinkLabel, "", true);
				}
				else
					removeSubsystemLink(sourceSubsystem, targetSubsystem);
			}
		}
	}
	
	/** Update the subsystem links after a notation change. */
	public void updateSubsystemLinksAfterNotationChange()
	{
		// Replaces the base version, which pairs up opposite unidirectional links. Here every link
		// is built bidirectional, so a plain rebuild is enough.
		updateSubsystemLinks();
	}
		
	/** Listener to subsystem relationship model. */
	public class SubsystemRelationshipModelListener extends SubsystemModel<F>.SubsystemModelListener
	{
		/** {@inheritDoc} */
		protected void checkDeleted()
		{
			// The base class handles the information model, subsystems and shapes, and rebuilds
			// the links when the model is not deleted. This method only adds the relationship
			// listeners.
			super.checkDeleted();
			
			if (SubsystemRelationshipModel.this.isDeleted())
			{		
				// Detaches from each relationship and its participants so that a deleted model
				// stops reacting.
				for (Relationship relationship : getParent().getRelationships())
					removePropertyChangeListener(relationship);
			}
			else
			{
				for (Relationship relationship : getParent().getRelationships())
					addPropertyChangeListener(relationship);
			}
		}
		
		/** Remove relationship listener for a relationship. */
		protected void removePropertyChangeListener(Relationship relationship)
		{
			relationship.removePropertyChangeListener(this);
			
			// Participants are listened to because their "object" events trigger a rebuild in
			// propertyChange.
			for (Participant participant : relationship.getParticipants())
				participant.removePropertyChangeListener(this);
		}
		
		/** Add relationship listener for a relationship. */
		protected void addPropertyChangeListener(Relationship relationship)
		{
			relationship.addPropertyChangeListener(this);
			
			for (Participant participant : relationship.getParticipants())
				participant.addPropertyChangeListener(this);
		}
			
		/** {@inheritDoc} */
		public void propertyChange(PropertyChangeEvent event)
		{
			// The base class handles the deleted, shape, notation, name, subsystem and assignment
			// events first. The relationship events below are handled on top of those.
			super.propertyChange(event);
			
			Object source = event.getSource();
			String propertyName = event.getPropertyName();
			
			if (source instanceof InformationModel)
			{
				// Add or remove relationship listeners.
				if (propertyName == "relationship")
				{
					// Moves this listener from a removed relationship to an added one, so
					// relationship events keep arriving.
					Object oldValue = event.getOldValue();
					if (oldValue instanceof Relationship)
						removePropertyChangeListener((Relationship)oldValue);
					
					Object newValue = event.getNewValue();
					if (newValue instanceof Relationship)
						addPropertyChangeListener((Relationship)newValue);					
					
					// Update the subsystem links after a delay.
					updateSubsystemLinksLater();
				}				
			}
			else if (source instanceof Relationship)
			{
				// Only spanning relationships appear in labels, so an ID change elsewhere needs no
				// rebuild.
				if (propertyName == "relationshipID")
				{
					if (((Relationship)source).isSpanningRelationship())
						// Update the subsystem links after a delay.
						updateSubsystemLinksLater();
				}
				else if (propertyName == "participant")
				{	
					// Add or remove participant listeners.
					Object oldValue = event.getOldValue();
					// When a participant is replaced, the listener moves to the new one so its
					// "object" events keep arriving.
					if (oldValue instanceof Participant)
						((Participant)oldValue).removePropertyChangeListener(this);
					
					Object newValue = event.getNewValue();
					if (newValue instanceof Participant)
						((Participant)newValue).addPropertyChangeListener(this);
					
					// Update the subsystem links after a delay.
					updateSubsystemLinksLater();
				}
			}
			else if (source instanceof Participant)
			{
				// A participant's object change can change which subsystems the relationship
				// spans.
				if (propertyName == "object")
					// Update the subsystem links after a delay.
					updateSubsystemLinksLater();
			}
		}
	}
}
