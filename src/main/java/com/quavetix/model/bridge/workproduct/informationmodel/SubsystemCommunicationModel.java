package com.quavetix.model.bridge.workproduct.informationmodel;

import com.quavetix.model.bridge.BridgeFactory;
import com.quavetix.model.ooa.OOADictionary;
import com.quavetix.model.ooa.informationmodel.InformationModel;
import com.quavetix.model.ooa.informationmodel.Subsystem;
import com.quavetix.model.ooa.statemodel.CommunicationPath;
import com.quavetix.model.ooa.statemodel.EventDestination;
import com.quavetix.model.ooa.statemodel.InternalEvent;
import com.quavetix.model.ooa.statemodel.OOAEvent;
import com.quavetix.model.ooa.statemodel.State;
import com.quavetix.model.ooa.statemodel.StateModel;

import java.beans.PropertyChangeEvent;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Diagram showing the subsystem communications model for an information model.
 */
public class SubsystemCommunicationModel<F extends BridgeFactory>
   extends SubsystemModel<F>
{
   /**
    * XML subsystem communication model element name
    */
   public static final String XML_SUBSYSTEM_COMMUNICATION_MODEL_ELEMENT = "SubsystemCommunicationModel";
   
   /**
    * Constructor.
    * Set up the diagram to hold all the subsystems and subsystem links defined in the information model.
    * @param infoModel The parent information model
    */
   public SubsystemCommunicationModel(InformationModel<F> infoModel)
   {
      // Shares the base subsystem model and only differs in dictionary entry, XML element name and
      // link computation.
      super(infoModel, OOADictionary.SUBSYSTEM_COMMUNICATION_MODEL, XML_SUBSYSTEM_COMMUNICATION_MODEL_ELEMENT);
      
      // This listener also tracks state models, states, internal events and events, since any of
      // them can change the communications between subsystems.
      addPropertyChangeListener(new SubsystemCommunicationModelListener());
   }
   
   /**
    * Subclass of subsystem model listener specific to subsystem communication models
    */
   public class SubsystemCommunicationModelListener
      extends SubsystemModelListener
   {
      /**
       * Remove property change listeners from a state model.  This required
       * on any state model that is removed from the parent information model's
       * event destinations, or the diagram is deleted.
       * @param stateModel State model to remove listeners from
       */
      protected void removePropertyChangeListener(StateModel stateModel)
      {
         // Mirrors addPropertyChangeListener(StateModel). Every state and internal event reached
         // on the way in must be released on the way out, or their events would keep triggering
         // link rebuilds.
         stateModel.removePropertyChangeListener(this);
         for (State state : stateModel.getStates())
         {
            removePropertyChangeListener(state);
         }
      }
      
      /**
       * Remove property change listeners from a state.  This required
       * on any state that is removed from the associated state model, or the
       * state model is removed from the parent information model's
       * event destinations, or the diagram is deleted.
       * @param state State to remove listeners from
       */
      protected void removePropertyChangeListener(State state)
      {
         state.removePropertyChangeListener(this);
         for (InternalEvent internalEvent : state.getInternalEvents())
         {
            removePropertyChangeListener(internalEvent);
         }
      }
      
      /**
       * Remove property change listeners from an internal event.  This required
       * on any internal event that is removed from a state, or the state is
       * removed from an associated state model, or the state model is removed from
       * the parent information model's event destinations, or the diagram is deleted.
       * @param internalEvent Internal event to remove listeners from
       */
      protected void removePropertyChangeListener(InternalEvent internalEvent)
      {
         internalEvent.removePropertyChangeListener(this);
         OOAEvent event = internalEvent.getEvent();
         // An internal event may have no event yet, and then there is nothing to stop listening
         // to.
         if (event != null)
         {
            event.removePropertyChangeListener(this);
         }
      }
      
      /**
       * Add property change listeners from a state model.  This required
       * on any state model that is added to the parent information model's
       * event destinations and not deleted.
       * @param stateModel State model to add listeners
       */
      protected void addPropertyChangeListener(StateModel stateModel)
      {
         stateModel.addPropertyChangeListener(this);
         for (State state : stateModel.getStates())
         {
            addPropertyChangeListener(state);
         }
      }
      
      /**
       * Add property change listeners from a state.  This required
       * on any state that is added to an associated state model and the
       * state model is in the parent information model's
       * event destinations and not deleted.
       * @param state State to add listeners
       */
      protected void addPropertyChangeListener(State state)
      {
         state.addPropertyChangeListener(this);
         for (InternalEvent internalEvent : state.getInternalEvents())
         {
            addPropertyChangeListener(internalEvent);
         }
      }
      
      /**
       * Add property change listeners from an internal event.  This required
       * on any internal event that is added to a state, the state is
       * in an associated state model, and the state model is in the parent
       * information model's event destinations and not deleted.
       * @param internalEvent Internal event to add listeners
       */
      protected void addPropertyChangeListener(InternalEvent internalEvent)
      {
         internalEvent.addPropertyChangeListener(this);
         OOAEvent event = internalEvent.getEvent();
         // An internal event may have no event yet. The communication path "event" change below
         // picks it up later.
         if (event != null)
         {
            // The same event can be reached through more than one internal event, so duplicate
            // registration is allowed. Removal happens once per internal event.
            event.addPropertyChangeListenerAllowingDuplicates(this);
         }
      }
      
      /**
       * Check if the diagram has been (un)deleted.
       * This will also clear or add any needed listeners
       * considering the new deleted state.
       */
      @Override
      protected void checkDeleted()
      {
         // The base class updates its own listeners first, then the state model tree is attached
         // or detached to match the same deleted flag.
         super.checkDeleted();
         
         if (SubsystemCommunicationModel.this.isDeleted())
         {
            // Deleted, so stop listening to changes in the state models
            for (EventDestination eventDestination : SubsystemCommunicationModel.this.getParent().getEventDestinations())
            {
               // Only state models among the event destinations have states and internal events to
               // watch. Other destinations are skipped.
               if (eventDestination instanceof StateModel)
               {
                  removePropertyChangeListener((StateModel) eventDestination);
               }
            }
         }
         else
         {
            // Not deleted, so listen to changes in the state models
            for (EventDestination eventDestination : SubsystemCommunicationModel.this.getParent().getEventDestinations())
            {
               if (eventDestination instanceof StateModel)
               {
                  addPropertyChangeListener((StateModel) eventDestination);
               }
            }
         }
      }
      
      /* (non-Javadoc)
       * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
       */
      @Override
      public void propertyChange(PropertyChangeEvent event)
      {
         super.propertyChange(event);
         
         Object source = event.getSource();
         String propertyName = event.getPropertyName();
         // The base listener has already handled the event. This branch only adds state-model
         // tracking and link rebuilds.
         if (source instanceof InformationModel<?>)
         {
            if (propertyName == "eventDestination")
            {
               // State model set has changed
               Object oldValue = event.getOldValue();
               // The old value is released before the new one is added. A null on either side
               // fails instanceof, covering pure additions and removals.
               if (oldValue instanceof StateModel)
               {
                  // Stop listening to changes in the previous state model
                  removePropertyChangeListener((StateModel) oldValue);
               }
               
               Object newValue = event.getNewValue();
               if (newValue instanceof StateModel)
               {
                  // Listen to changes in the new state model
                  addPropertyChangeListener((StateModel) newValue);
               }
               
               // Rebuilt after any change that may alter which communications cross subsystems.
               updateSubsystemLinksLater();
            }
         }
         else if (source instanceof StateModel)
         {
            // Listen to state model changes
            if (propertyName == "state")
            {
               // State set has changed
               Object oldValue = event.getOldValue();
               if (oldValue instanceof State)
               {
                  // Stop listening to changes in the previous state
                  removePropertyChangeListener((State) oldValue);
               }
               Object newValue = event.getNewValue();
               if (newValue instanceof State)
               {
                  // Listen to changes in the new state
                  addPropertyChangeListener((State) newValue);
               }
               
               // A state added or removed can bring or take away internal events, so links are
               // rebuilt.
               updateSubsystemLinksLater();
            }
         }
         else if (source instanceof State)
         {
            // Listen to state changes
            if (propertyName == "internalEvent")
            {
               // Internal event set has changed
               Object oldValue = event.getOldValue();
               if (oldValue instanceof InternalEvent)
               {
                  // Stop listening to changes in the previous internal event
                  removePropertyChangeListener((InternalEvent) oldValue);
               }
               Object newValue = event.getNewValue();
               if (newValue instanceof InternalEvent)
               {
                  // Listen to changes in the new internal event
                  addPropertyChangeListener((InternalEvent) newValue);
               }
               
               // An internal event added or removed can change the communications between
               // subsystems.
               updateSubsystemLinksLater();
            }
         }
         else if (source instanceof CommunicationPath)
         {
            // Listen to communication path changes
            if (propertyName == "event")
            {
               // Event has changed on a communication path
               Object oldValue = event.getOldValue();
               // The event on a communication path was swapped, so listening moves from the old
               // event to the new one.
               if (oldValue instanceof OOAEvent)
               {
                  // Stop listening to changes in the previous event
                  ((OOAEvent) oldValue).removePropertyChangeListener(this);
               }
               Object newValue = event.getNewValue();
               if (newValue instanceof OOAEvent)
               {
                  // Listen to changes in the new event
                  ((OOAEvent) newValue).addPropertyChangeListenerAllowingDuplicates(this);
               }
               
               // The labels come from events, so a different event means different link text.
               updateSubsystemLinksLater();
            }
         }
         else if (source instanceof OOAEvent)
         {
            // Listen to event changes
            if (propertyName == "label")
            {
               // Event label changed
               updateSubsystemLinksLater();
            }
            else  if (propertyName == "meaning")
            {
               // Event meaning changed
               updateSubsystemLinksLater();
            }
         }
      }
   }
   
   /* (non-Javadoc)
    * @see com.quavetix.model.bridge.workproduct.informationmodel.SubsystemModel#updateSubsystemLinks()
    */
   @Override
   public void updateSubsystemLinks()
   {
      InformationModel<F> infoModel = getParent();
      
      Subsystem<F>[] subsystems = infoModel.getSubsystems();
      InternalEvent[] communications = infoModel.getSubsystemCommunications();
      // Sorted by label, so link text has a stable order. Being a TreeSet, communications that
      // compare equal under this comparator are kept only once.
      SortedSet<InternalEvent> linkInternalEvents = new TreeSet<InternalEvent> (CommunicationPath.LABEL_COMPARATOR);
      // Each unordered pair is visited once (j starts at i + 1), and both directions are computed
      // for it. For example, 3 subsystems give 3 pairs and 6 calls.
      for (int i = 0; i < subsystems.length; ++i)
      {
         Subsystem<F> sourceSubsystem = subsystems[i];
         for (int j = i + 1; j < subsystems.length; ++j)
         {
            // Determine the communications for both directions
            Subsystem<F> targetSubsystem = subsystems[j];
            updateSubsystemLinks(sourceSubsystem, targetSubsystem, communications, linkInternalEvents, false);
            // The second call swaps source and target and flags the pair as reversed.
            updateSubsystemLinks(targetSubsystem, sourceSubsystem, communications, linkInternalEvents, true);
         }
      }
   }
   
   /**
    * Update the links to represent all the subsystem communications from the source subsystem to the target
    * subsystem.
    * @param sourceSubsystem Source subsystem
    * @param targetSubsystem Target subsystem
    * @param communications Existing communications between the subsystems
    * @param linkInternalEvents Scratch pad sorted internal event set.  Only taken as a parameter to avoid
    * excessive allocation.  If a method calling multiple times, it should keep a reference and pass each
    * time.  The method will not be redirect this parameter, just update the contents.
    * @param reversed <code>true</code> if the source and target subsystem are in reverse order
    */
   protected void updateSubsystemLinks(Subsystem sourceSubsystem, Subsystem targetSubsystem,
      InternalEvent[] communications, SortedSet<InternalEvent> linkInternalEvents, boolean reversed)
   {
      // Determine the communications for one direction
      linkInternalEvents.clear();
      // Linear scan of all communications for each direction, so the cost grows with pairs times
      // communications.
      for (InternalEvent communication : communications)
      {
         if (communication.isSubsystemCommunication(sourceSubsystem, targetSubsystem))
         {
            linkInternalEvents.add(communication);
         }
      }
      
      // Empty strings are still passed on when nothing flows in this direction.
      String linkLabel = "";
      String umlLabel = "";
      if (!linkInternalEvents.isEmpty())
      {
         // Update the diagram labels to express all the communication paths
         StringBuilder linkLabelBuilder = new StringBuilder();
         StringBuilder umlLabelBuilder = new StringBuilder();
         for (InternalEvent communication : linkInternalEvents)
         {
            // A separator goes before every entry but the first. For example, two communications
            // give "A,\nB" as link label and "a\nb" as UML label.
            if (linkLabelBuilder.length() > 0)
            {
               linkLabelBuilder.append(",\n");
               umlLabelBuilder.append('\n');
            }
            linkLabelBuilder.append(communication.getDiagramLabel());
            umlLabelBuilder.append(communication.getUMLDiagramLabel());
         }
         linkLabel = linkLabelBuilder.toString();
         umlLabel = umlLabelBuilder.toString();
      }
      updateSubsystemLinks(sourceSubsystem, targetSubsystem, linkLabel, umlLabel, reversed);
   }
}
