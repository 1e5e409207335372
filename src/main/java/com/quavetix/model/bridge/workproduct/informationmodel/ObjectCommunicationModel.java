package com.quavetix.model.bridge.workproduct.informationmodel;

import com.quavetix.model.ModelElement;
import com.quavetix.model.bridge.BridgeFactory;
import com.quavetix.model.ooa.OOADictionary;
import com.quavetix.model.ooa.informationmodel.InformationModel;
import com.quavetix.model.ooa.informationmodel.Subsystem;
import com.quavetix.model.ooa.statemodel.CommunicationPath;
import com.quavetix.model.ooa.statemodel.EventDestination;
import com.quavetix.model.ooa.statemodel.ExternalEntity;
import com.quavetix.model.ooa.statemodel.ExternalEvent;
import com.quavetix.model.ooa.statemodel.InternalEvent;
import com.quavetix.model.ooa.statemodel.OOAEvent;
import com.quavetix.model.ooa.statemodel.State;
import com.quavetix.model.ooa.statemodel.StateModel;

import java.beans.PropertyChangeEvent;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * This class represents the Object Communication Model.
 */
public abstract class ObjectCommunicationModel<F extends BridgeFactory,
	P extends ModelElement<F,?>> extends ObjectModel<F,P> {
	
	public static final String XML_OBJECT_COMMUNICATION_MODEL_ELEMENT = "ObjectCommunicationModel";
	
	/**
	 * Extends the object model listener so that events reached through states, external entities
	 * and communication paths also keep the link labels up to date.
	 */
	public class ObjectCommunicationModelListener extends ObjectModelListener {
		
		public ObjectCommunicationModelListener() {
			super();
		}
		/**
		 * Remove this listener from the communication path, and
		 * if it refers to an event, remove the listener from that event.
		 */
		protected void removePropertyChangeListener(CommunicationPath objectCommunication) {
			objectCommunication.removePropertyChangeListener(this);
			OOAEvent event = objectCommunication.getEvent();
			if (event != null) {
				event.removePropertyChangeListener(this);
			}
		}
		/**
		 * Add this listener to the communication path, and
		 * if it refers to an event, add the listener to that event.
		 */
		protected void addPropertyChangeListener(CommunicationPath objectCommunication) {
			objectCommunication.addPropertyChangeListener(this);
			OOAEvent event = objectCommunication.getEvent();
			if (event != null) {
				// Several communication paths can refer to the same event, so the listener is
				// registered once per referring path instead of being deduplicated.
				event.addPropertyChangeListenerAllowingDuplicates(this);
			}
		}
		/**
		 * Remove this listener from the event destination, and
		 * if it is an external entity, remove the listener from all of its external events.
		 */
		protected void removePropertyChangeListener(EventDestination stateModel) {
			// The inherited removal comes first, then the entity's external events, mirroring the
			// add order.
			super.removePropertyChangeListener(stateModel);
			if (stateModel instanceof ExternalEntity) {
				ExternalEntity externalEntity = (ExternalEntity)stateModel;
				for(ExternalEvent externalEvent: externalEntity.getExternalEvents()) {
					removePropertyChangeListener(externalEvent);
				}
			}
		}
		/**
		 * Remove this listener from the State, and
		 * remove the listener from all of its internal events.
		 */
		protected void removePropertyChangeListener(State state) {
			super.removePropertyChangeListener(state);
			for(InternalEvent internalEvent: state.getInternalEvents()) {
				removePropertyChangeListener(internalEvent);
			}
		}
		/**
		 * Add this listener to the event destination, and
		 * if it is an external entity, add the listener to all of its external events.
		 */
		protected void addPropertyChangeListener(EventDestination stateModel) {
			super.addPropertyChangeListener(stateModel);
			if (stateModel instanceof ExternalEntity) {
				ExternalEntity externalEntity = (ExternalEntity)stateModel;
				for(ExternalEvent externalEvent: externalEntity.getExternalEvents()) {
					addPropertyChangeListener(externalEvent);
				}
			}
		}
		/**
		 * Add this listener to the State, and
		 * add the listener to all of its internal events.
		 */
		protected void addPropertyChangeListener(State state) {
			super.addPropertyChangeListener(state);
			for(InternalEvent internalEvent: state.getInternalEvents()) {
				addPropertyChangeListener(internalEvent);
			}
		}
		/**
		 * Keep listening to added and removed internal and external events and to
		 * changed path events, and update the event destination links later when
		 * events, their meanings or labels change.
		 */
		public void propertyChange(PropertyChangeEvent event) {
			// The inherited handling runs first. The cases below only add event-level listening
			// and a refresh of the destination links.
			super.propertyChange(event);
			
			Object source = event.getSource();
			String propertyName = event.getPropertyName();

			if (source instanceof State) {
				// A state's internal events are listened to as well, so their meaning and label
				// changes reach this listener.
				if (propertyName == "internalEvent") {
					Object oldValue = event.getOldValue();
					if (oldValue instanceof InternalEvent) {
						removePropertyChangeListener((InternalEvent)oldValue);
					}
					Object newValue = event.getNewValue();
					if (newValue instanceof InternalEvent) {
						addPropertyChangeListener((InternalEvent)newValue);
					}
					// Every structural change to events schedules a refresh instead of rebuilding
					// the links immediately.
					ObjectCommunicationModel.this.updateEventDestinationLinksLater();
				}
			} else if (source instanceof CommunicationPath) {
				if (propertyName == "event") {
					Object oldValue = event.getOldValue();
					if (oldValue instanceof OOAEvent) {
						((OOAEvent)oldValue).removePropertyChangeListener(this);
					}
					Object newValue = event.getNewValue();
					if (newValue instanceof OOAEvent) {
						((OOAEvent)newValue).addPropertyChangeListenerAllowingDuplicates(this);
					}
					ObjectCommunicationModel.this.updateEventDestinationLinksLater();
				}
			} else if (source instanceof OOAEvent) {
				// Meaning and label both feed the joined link labels, so either change needs a
				// refresh.
				if (propertyName == "meaning") {
					ObjectCommunicationModel.this.updateEventDestinationLinksLater();
				} else if (propertyName  == "label" ){
					ObjectCommunicationModel.this.updateEventDestinationLinksLater();
				}
			} else if (source instanceof ExternalEntity) {
				if (propertyName == "externalEvent") {
					Object oldValue = event.getOldValue();
					if (oldValue instanceof ExternalEvent) {
						removePropertyChangeListener((ExternalEvent)oldValue);
					}
					Object newValue = event.getNewValue();
					if (newValue instanceof ExternalEvent) {
						addPropertyChangeListener((ExternalEvent)newValue);
					}
					ObjectCommunicationModel.this.updateEventDestinationLinksLater();
				} 
			}
		}
	}
	
	/**
	 * Create an ObjectCommunicationModel with its parent,
	 * and listen for changes to its model elements.
	 */
	protected ObjectCommunicationModel(P parent) {
		super(parent, OOADictionary.OBJECT_COMMUNICATION_MODEL, XML_OBJECT_COMMUNICATION_MODEL_ELEMENT);
		// The model listens to its own elements from construction on, so links follow every later
		// change.
		addPropertyChangeListener(new ObjectCommunicationModelListener());
	}
	
	/**
	 * Update the object communication links for the current information model or subsystem
	 */
	public void updateEventDestinationLinks() {
		// The information model is used in both branches, so it must be available even when a
		// subsystem is set.
		InformationModel informationModel = getInformationModel();
		Subsystem subsystem = getSubsystem();
		// A null subsystem means the whole information model is covered. Otherwise only the
		// subsystem's assigned and importable state models and its communications are used.
		if (subsystem == null) {
			StateModel stateModels[] = informationModel.getStateModels();
			ExternalEntity communicationExternalEntities[] = informationModel.getExternalEntitiesSortedByName();
			CommunicationPath objectCommunicationRelationshipRoles[] = informationModel.getObjectCommunications();
			// One set is reused for every pair. Each call clears it first, so nothing carries over
			// between pairs.
			SortedSet<CommunicationPath> communicationByEventDestinationSet = new TreeSet<CommunicationPath>(CommunicationPath.LABEL_COMPARATOR);
			for ( int inx1 = 0; inx1 < stateModels.length; inx1++ ) {
				StateModel stateModel1 = stateModels[inx1];
				// Starting at inx1 + 1 visits each unordered pair once and never pairs a state
				// model with itself. The two calls cover both directions. For example, 3 state
				// models give 3 pairs and 6 calls.
				for ( int inx2 = inx1 + 1; inx2 < stateModels.length; inx2++ ) {
					updateEventDestinationLinks( stateModel1, stateModels[inx2], objectCommunicationRelationshipRoles, communicationByEventDestinationSet, false );
					updateEventDestinationLinks( stateModels[inx2], stateModel1, objectCommunicationRelationshipRoles, communicationByEventDestinationSet, true );
				}
				// External entities are paired only with state models, never with each other.
				for ( int inx2 = 0; inx2 < communicationExternalEntities.length; inx2++ ) {
					updateEventDestinationLinks( stateModel1, communicationExternalEntities[inx2], objectCommunicationRelationshipRoles, communicationByEventDestinationSet, false );
					updateEventDestinationLinks( communicationExternalEntities[inx2], stateModel1, objectCommunicationRelationshipRoles, communicationByEventDestinationSet, true );
				}
			}
		} else {
			StateModel stateModels[] = subsystem.getAssignedStateModels();
			StateModel importedStateModels[] = subsystem.getImportableStateModels();
			ExternalEntity communicationExternalEntities[] = informationModel.getExternalEntitiesSortedByName();
			CommunicationPath objectCommunicationRelationshipRoles[] = informationModel.getObjectCommunications(subsystem);
			SortedSet<CommunicationPath> communicationByEventDestinationSet = new TreeSet<CommunicationPath>(CommunicationPath.LABEL_COMPARATOR);
			for ( int inx1 = 0; inx1 < stateModels.length; inx1++ ) {
				StateModel stateModel1 = stateModels[inx1];
				for ( int inx2 = inx1 + 1; inx2 < stateModels.length; inx2++ ) {
					updateEventDestinationLinks( stateModel1, stateModels[inx2], objectCommunicationRelationshipRoles, communicationByEventDestinationSet, false );
					updateEventDestinationLinks( stateModels[inx2], stateModel1, objectCommunicationRelationshipRoles, communicationByEventDestinationSet, true );
				}
				// Imported state models are paired only with assigned ones, never with each other.
				for ( int inx2 = 0; inx2 < importedStateModels.length; inx2++ ) {
					updateEventDestinationLinks( stateModel1, importedStateModels[inx2], objectCommunicationRelationshipRoles, communicationByEventDestinationSet, false );
					updateEventDestinationLinks( importedStateModels[inx2], stateModel1, objectCommunicationRelationshipRoles, communicationByEventDestinationSet, true );
				}
				for ( int inx2 = 0; inx2 < communicationExternalEntities.length; inx2++ ) {
					updateEventDestinationLinks( stateModel1, communicationExternalEntities[inx2], objectCommunicationRelationshipRoles, communicationByEventDestinationSet, false );
					updateEventDestinationLinks( communicationExternalEntities[inx2], stateModel1, objectCommunicationRelationshipRoles, communicationByEventDestinationSet, true );
				}
			}
		}
	}
	/**
	 * Collect the communication paths between the two event destinations, sorted by label,
	 * and update the link between them with the joined diagram and UML diagram labels.
	 */
	protected void updateEventDestinationLinks(EventDestination eventDestination1, EventDestination eventDestination2, 
		CommunicationPath communicationRoles[], SortedSet<CommunicationPath> communicationSet, boolean sourceAndDestinationReversed) {
		
		communicationSet.clear();
		for(CommunicationPath communicationRole: communicationRoles) {
			if (communicationRole.isObjectCommunication(eventDestination1, eventDestination2)) {
				// The set orders paths by label. Two paths that the comparator ranks equal keep
				// only the first one added, so only one of them appears in the joined label.
				communicationSet.add(communicationRole);
			} 
		}
		// With no paths the labels stay empty, but the link update is still called so any old
		// label is replaced.
		String communicationDiagramLabel = "";
		String communicationUMLDiagramLabel = "";
		if (!communicationSet.isEmpty()) {
			StringBuilder communicationDiagramLabelBuilder = new StringBuilder();
			StringBuilder communicationUMLDiagramLabelBuilder = new StringBuilder();
			for (CommunicationPath communicationRole: communicationSet) {
				
				// Separators go only between entries. The diagram label uses a comma and a
				// newline, the UML label a newline alone. For example, paths labelled x and y give
				// "x,\ny" and "x\ny".
				if (communicationDiagramLabelBuilder.length() > 0) {
					communicationDiagramLabelBuilder.append(",\n");
					communicationUMLDiagramLabelBuilder.append('\n');					
				}
				communicationDiagramLabelBuilder.append(communicationRole.getDiagramLabel());
				communicationUMLDiagramLabelBuilder.append(communicationRole.getUMLDiagramLabel());
			}
			communicationDiagramLabel = communicationDiagramLabelBuilder.toString();
			communicationUMLDiagramLabel = communicationUMLDiagramLabelBuilder.toString();
		}		
		updateEventDestinationLinks(eventDestination1, eventDestination2, communicationDiagramLabel, communicationUMLDiagramLabel, sourceAndDestinationReversed);
	}
}
