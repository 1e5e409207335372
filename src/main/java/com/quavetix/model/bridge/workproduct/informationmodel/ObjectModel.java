/*
 * Keeps an abstract object-model diagram's event destination shapes, and the links between them,
 * in step with an information model and an optional subsystem. Shapes are found by identity on
 * their event destination and created on demand, either plain or flagged imported; links are keyed
 * by an ordered source and target destination. An inner listener subscribes to the information
 * model, the subsystem, and each shown state model and its states, and turns their property
 * changes into shape additions, removals, import flags and link refreshes. Most link refreshes go
 * through a timer action that later calls the abstract updateEventDestinationLinks; a notation
 * change instead rebuilds links at once, after pairing each link with its reverse.
 */
package com.quavetix.model.bridge.workproduct.informationmodel;

import com.quavetix.model.ModelElement;
import com.quavetix.model.TextElement;
import com.quavetix.model.bridge.BridgeFactory;
import com.quavetix.model.bridge.workproduct.NotationSwitchableDiagram;
import com.quavetix.model.diagramming.Diagram;
import com.quavetix.model.diagramming.DiagramPoint;
import com.quavetix.model.diagramming.DiagramShape;
import com.quavetix.model.diagramming.Link;
import com.quavetix.model.ooa.Notation;
import com.quavetix.model.ooa.OOADictionaryEntry;
import com.quavetix.model.ooa.informationmodel.InformationModel;
import com.quavetix.model.ooa.informationmodel.Subsystem;
import com.quavetix.model.ooa.statemodel.EventDestination;
import com.quavetix.model.ooa.statemodel.ExternalEntity;
import com.quavetix.model.ooa.statemodel.State;
import com.quavetix.model.ooa.statemodel.StateModel;
import com.quavetix.swing.ActionTimer;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

/**
 * Subclasses supply the information model and subsystem and decide which links should exist
 * through updateEventDestinationLinks(); the helpers here only find, create, update and remove
 * shapes and links.
 */
public abstract class ObjectModel<F extends BridgeFactory,P extends ModelElement<F,?>>
   extends NotationSwitchableDiagram<F,P>
{
   // Class Variables
   private static final Logger LOGGER = Logger.getLogger(ObjectModel.class.getName());

   // Instance Variables
   private UpdateEventDestinationLinksAction m_updateEventDestinationLinksAction;
   
   // Constructors
   protected ObjectModel(P parent, OOADictionaryEntry dictionaryEntry, String xmlElementName)
   {
      super(parent, dictionaryEntry, xmlElementName);
      // The timer action's constructor calls start() at once, so it is started while this diagram
      // is still being constructed; updateEventDestinationLinksLater only sends requests to it.
      m_updateEventDestinationLinksAction = new UpdateEventDestinationLinksAction();
   }
   
   // Methods
   abstract public InformationModel<F> getInformationModel();
   
   /**
    * A null subsystem means the diagram covers the whole information model; several methods below
    * branch on that case.
    */
   abstract public Subsystem<F> getSubsystem();

   public StateModel[] getStateModels()
   {
      Subsystem subsystem = getSubsystem();
      // With no subsystem this returns every state model of the information model, otherwise only
      // those assigned to the subsystem.
      return subsystem == null ? getInformationModel().getStateModels() : subsystem.getAssignedStateModels();
   }
   
   protected EventDestinationShape getEventDestinationShape(EventDestination eventDestination)
   {
      // Linear scan over all shapes comparing destinations by reference, so a different but equal
      // destination object is not matched; returns null when no shape shows the destination.
      for (DiagramShape shape : getShapes())
      {
         if (shape instanceof EventDestinationShape)
         {
            EventDestinationShape eventDestinationShape = (EventDestinationShape)shape;
            if (eventDestinationShape.getEventDestination() == eventDestination)
            {
               return eventDestinationShape;
            }
         }
      }
      
      return null;
   }
   
   /**
    * Factory hook: addEventDestinationShape and getOrImportEventDestinationShape both create
    * shapes through it, so an override changes the shape type in both places.
    */
   protected EventDestinationShape createEventDestinationShape(EventDestination eventDestination)
   {
      return new EventDestinationShape(this, eventDestination);
   }
   
   protected EventDestinationShape addEventDestinationShape(EventDestination eventDestination)
   {
      // Idempotent: an existing shape is returned unchanged, keeping its imported flag, so calling
      // this twice still adds only one shape.
      EventDestinationShape eventDestinationShape = getEventDestinationShape(eventDestination);
      if (eventDestinationShape == null)
      {
         eventDestinationShape = createEventDestinationShape(eventDestination);
         addShape(eventDestinationShape);
      }
      return eventDestinationShape;
   }
   
   protected void removeEventDestinationShape(EventDestination eventDestination)
   {
      EventDestinationShape eventDestinationShape = getEventDestinationShape(eventDestination);
      if (eventDestinationShape != null)
      {
         // Links that have the shape at either end are removed before the shape itself, so no
         // event destination link is left attached to a removed shape.
         for (Link link : getLinks())
         {
            if (link instanceof EventDestinationLink)
            {
               EventDestinationLink eventDestinationLink = (EventDestinationLink)link;
               if ((eventDestinationLink.getSourceShape() == eventDestinationShape) ||
                   (eventDestinationLink.getTargetShape() == eventDestinationShape))
               {
                  removeLink(eventDestinationLink);
               }
            }
         }
         
         removeShape(eventDestinationShape);
      }
   }
   
   public EventDestinationShape getOrImportEventDestinationShape(EventDestination eventDestination)
   {
      // Without this check a null would find no shape and a new shape with no destination would be
      // added.
      if (eventDestination == null)
      {
         throw new NullPointerException("Event destination required");
      }
      
      EventDestinationShape eventDestinationShape = getEventDestinationShape(eventDestination);
      if (eventDestinationShape == null)
      {
         eventDestinationShape = createEventDestinationShape(eventDestination);
         // Unlike addEventDestinationShape, a shape created here is flagged imported; a shape that
         // already exists keeps whatever flag it had.
         eventDestinationShape.setImported(true);
         addShape(eventDestinationShape);
      }
      return eventDestinationShape;
   }
   
   protected void setImported(EventDestination eventDestination, boolean imported)
   {
      // Does nothing when the destination has no shape in this diagram.
      EventDestinationShape eventDestinationShape = getEventDestinationShape(eventDestination);
      if (eventDestinationShape != null)
      {
         eventDestinationShape.setImported(imported);
      }
   }
   
   public StateModel[] getImportableStateModelsSortedByName()
   {
      // The list is only allocated on the first match, so the empty case returns the shared
      // EMPTY_STATE_MODELS constant.
      List<StateModel> list = null;

      Subsystem subsystem = getSubsystem();
      // Without a subsystem nothing is importable and the result is empty. Example: importable
      // models A, B and C where B already has a shape yields A and C, sorted by name.
      if (subsystem != null)
      {
         for (StateModel stateModel : subsystem.getImportableStateModels())
         {
            if (getEventDestinationShape(stateModel) == null)
            {
               if (list == null)
               {
                  list = new ArrayList<StateModel>();
               }
      
               list.add(stateModel);
            }
         }
      }

      return list != null ? 
         EventDestination.getElementsSortedByName(list.toArray(new StateModel[list.size()])) :
         StateModel.EMPTY_STATE_MODELS;
   }

   /**
    * Allowed only when no event destination link has the state model at either end and its shape
    * exists and is flagged imported; a non-imported or absent shape gives false.
    */
   public boolean canRemoveImportedStateModel(StateModel stateModel)
   {
      for (Link link : getLinks())
      {
         if (link instanceof EventDestinationLink)
         {
            EventDestinationLink eventDestinationLink = (EventDestinationLink)link;
            if ((eventDestinationLink.getSourceDestination() == stateModel) ||
                (eventDestinationLink.getTargetDestination() == stateModel))
            {
               return false;
            }
         }
      }
         
      EventDestinationShape eventDestinationShape = getEventDestinationShape(stateModel);
      return (eventDestinationShape != null) && eventDestinationShape.isImported();
   }

   public void removeImportedStateModel(StateModel stateModel)
   {
      // When removal is not allowed this is a silent no-op.
      if (canRemoveImportedStateModel(stateModel))
      {
         removeEventDestinationShape(stateModel);
      }
   }
   
   public ExternalEntity[] getAddableExternalEntitiesSortedByName()
   {
      List<ExternalEntity> list = null;

      // The input is already sorted by name and the filter keeps its order, so the result needs no
      // further sorting.
      for (ExternalEntity externalEntity : getInformationModel().getExternalEntitiesSortedByName())
      {
         if (getEventDestinationShape(externalEntity) == null)
         {
            if (list == null)
            {
               list = new ArrayList<ExternalEntity>();
            }
            
            list.add(externalEntity);
         }
      }
    
      return (list != null) ? 
         list.toArray(new ExternalEntity[list.size()]) :
         ExternalEntity.EMPTY_EXTERNAL_ENTITIES;
   }
   
   /**
    * Same link test as canRemoveImportedStateModel, but only requires that a shape exists, not
    * that it is imported.
    */
   public boolean canRemoveExternalEntity(ExternalEntity externalEntity)
   {
      for (Link link : getLinks())
      {
         if (link instanceof EventDestinationLink)
         {
            EventDestinationLink eventDestinationLink = (EventDestinationLink)link;
            if ((eventDestinationLink.getSourceDestination() == externalEntity) ||
                (eventDestinationLink.getTargetDestination() == externalEntity))
            {
               return false;
            }
         }
      }
         
      EventDestinationShape eventDestinationShape = getEventDestinationShape(externalEntity);
      return (eventDestinationShape != null);
   }

   public void removeExternalEntity(ExternalEntity externalEntity)
   {
      if (canRemoveExternalEntity(externalEntity))
      {
         removeEventDestinationShape(externalEntity);
      }
   }
   
   /**
    * The lookup is directional: a stored link A to B does not match a query for B to A, even when
    * the link is bidirectional. Both arguments must be non-null.
    */
   public EventDestinationLink getEventDestinationLink(EventDestination sourceDestination, EventDestination targetDestination)
   {
      if (sourceDestination == null)
      {
         throw new NullPointerException("Source destination required");
      }
      
      if (targetDestination == null)
      {
         throw new NullPointerException("Target destination required");
      }

      for (Link link : getLinks())
      {
         if (link instanceof EventDestinationLink)
         {
            EventDestinationLink eventDestinationLink = (EventDestinationLink)link;
            if ((eventDestinationLink.getSourceDestination() == sourceDestination) &&
                (eventDestinationLink.getTargetDestination() == targetDestination))
            {
               return eventDestinationLink;
            }
         }
      }

      return null;
   }
   
   protected EventDestinationLink createEventDestinationLink(
      EventDestinationShape sourceDestinationShape, 
      EventDestinationShape targetDestinationShape,
      String linkLabel,
      String umlLinkLabel,
      String umlReverseLinkLabel,
      boolean bidirectional)
   {
      // Labels are applied after construction; subclasses can override this to build a different
      // link type.
      EventDestinationLink eventDestinationLink =
          new EventDestinationLink(this, sourceDestinationShape, targetDestinationShape, bidirectional);
      eventDestinationLink.setLinkLabel(linkLabel);
      eventDestinationLink.setUMLLinkLabel(umlLinkLabel);
      eventDestinationLink.setUMLReverseLinkLabel(umlReverseLinkLabel);
      return eventDestinationLink;
   }

   public EventDestinationLink addEventDestinationLink(
      EventDestination sourceDestination, 
      EventDestination targetDestination,
      String linkLabel,
      String umlLinkLabel,
      String umlReverseLinkLabel,
      boolean bidirectional)
   {
      // Works as an upsert: an existing link for the same ordered pair has its three labels and
      // bidirectional flag overwritten, otherwise a new one is created.
      EventDestinationLink eventDestinationLink = getEventDestinationLink(sourceDestination, targetDestination);

      if (eventDestinationLink == null)
      {
         eventDestinationLink =
            createEventDestinationLink(
               getOrImportEventDestinationShape(sourceDestination),
               getOrImportEventDestinationShape(targetDestination),
               linkLabel,
               umlLinkLabel,
               umlReverseLinkLabel,
               bidirectional);
         addLink(eventDestinationLink);
      }
      else
      {
         eventDestinationLink.setLinkLabel(linkLabel);
         eventDestinationLink.setUMLLinkLabel(umlLinkLabel);
         eventDestinationLink.setUMLReverseLinkLabel(umlReverseLinkLabel);
         eventDestinationLink.setBidirectional(bidirectional);
      }

      return eventDestinationLink;
   }
   
   public void removeEventDestinationLink(EventDestination sourceDestination, EventDestination targetDestination)
   {
      // Does nothing when no link exists for that ordered pair.
      EventDestinationLink eventDestinationLink = getEventDestinationLink(sourceDestination, targetDestination);
      if (eventDestinationLink != null)
      {
         removeLink(eventDestinationLink);
      }
   }

   /**
    * Subclasses recompute which links should exist; it is called by the timer action, after a
    * notation change and from the listener's checkDeleted.
    */
   public abstract void updateEventDestinationLinks();

   public void updateEventDestinationLinksLater()
   {
      // Defers the rebuild to the timer action, whose doAction calls updateEventDestinationLinks.
      m_updateEventDestinationLinksAction.requestDelayedAction();
   }

   public void updateEventDestinationLinksAfterNotationChange()
   {
      // A local array is used so that entries can be set to null to mark links already paired,
      // without touching the diagram.
      Link[] links = getLinks();

      // Gives each link a partner running the other way before the subclass rebuild. Example:
      // links [A to B, B to A, C to D]: at the first entry, B to A is found and nulled so it is
      // skipped later; at the third, nothing matches, so D to C is added.
      for (int i = 0; i < links.length; i++)
      {
         if (links[i] instanceof EventDestinationLink)
         {
            EventDestinationLink eventDestinationLink = (EventDestinationLink)links[i];
            EventDestination sourceDestination = eventDestinationLink.getSourceDestination();
            EventDestination targetDestination = eventDestinationLink.getTargetDestination();

            boolean foundOpposite = false;

            // Only later entries are searched, since earlier ones were handled in previous passes.
            for (int j = i + 1; j < links.length; j++)
            {
               if (links[j] instanceof EventDestinationLink)
               {
                  EventDestinationLink oppositeLink = (EventDestinationLink)links[j];
                  if ((oppositeLink.getSourceDestination() == targetDestination) &&
                      (oppositeLink.getTargetDestination() == sourceDestination))
                  {
                     foundOpposite = true;
                     links[j] = null; // make sure link is only treated once
                     break;
                  }
               }
            }

            if (!foundOpposite)
            {
               // The added reverse link is unidirectional with empty labels; both end shapes
               // already exist here because they are the ends of the current link.
               EventDestinationLink oppositeLink =
                  addEventDestinationLink(targetDestination, sourceDestination, "", "", "", false);
               
               // The reverse link gets the same way points, so it follows the original link's
               // route.
               for (DiagramPoint wayPoint : eventDestinationLink.getWayPoints())
               {
                  oppositeLink.addWayPoint(wayPoint);
               }
            }
         }
      }

      // The subclass now sets labels and flags for the new notation over the paired links.
      updateEventDestinationLinks();

      // Outside Shlaer-Mellor, any link the subclass left unidirectional, including reverse links
      // added above that it did not turn bidirectional, is dropped.
      if (!getNotation().isShlaerMellor())
      {
         for (Link link : getLinks())
         {
            if ((link instanceof EventDestinationLink) && !((EventDestinationLink)link).isBidirectional())
            {
               removeLink(link); // unidirectional links are only kept in Shlaer-Mellor notation
            }
         }
      }
   }

   /**
    * Applies one label change for an ordered pair under the current notation. In Shlaer-Mellor
    * each direction is its own unidirectional link whose UML label is mirrored into the opposite
    * link's reverse label; in the Executable UML notations a pair is one bidirectional link, and
    * reversed means the label belongs to the back direction of the link stored as target to
    * source.
    */
   protected void updateEventDestinationLinks(EventDestination sourceDestination,
                                              EventDestination targetDestination,
                                              String linkLabel,
                                              String umlLinkLabel,
                                              boolean reversed)
   {
      Notation notation = getNotation();

      switch (notation)
      {
         case SHLAER_MELLOR:
            // A non-empty label creates or updates the link; an empty one removes it.
            if (linkLabel.length() > 0)
            {
               String umlReverseLinkLabel = "";
               // Example: setting A to B with UML label x while B to A exists with UML label y
               // gives B to A the reverse label x and stores A to B with reverse label y.
               EventDestinationLink oppositeLink = getEventDestinationLink(targetDestination, sourceDestination);

               if (oppositeLink != null)
               {
                  oppositeLink.setUMLReverseLinkLabel(umlLinkLabel);
                  umlReverseLinkLabel = oppositeLink.getUMLLinkLabel();
               }

               addEventDestinationLink(sourceDestination, targetDestination, linkLabel, umlLinkLabel, umlReverseLinkLabel, false);
            }
            else
            {
               // On removal, the opposite link's reverse label, which mirrored this link, is
               // cleared as well.
               EventDestinationLink oppositeLink = getEventDestinationLink(targetDestination, sourceDestination);
               if (oppositeLink != null)
               {
                  oppositeLink.setUMLReverseLinkLabel("");
               }

               removeEventDestinationLink(sourceDestination, targetDestination);
            }

            break;

         case EXECUTABLE_UML:
         case EXECUTABLE_UML2:
            if (linkLabel.length() > 0)
            {
               if (reversed)
               {
                  // The stored link runs target to source; its forward labels are kept and only
                  // its reverse UML label is replaced. If no such link exists it is created with
                  // empty forward labels.
                  EventDestinationLink eventDestinationLink =
                     getEventDestinationLink(targetDestination, sourceDestination);

                  String oldLinkLabel = (eventDestinationLink != null) ? eventDestinationLink.getLinkLabel() : "";
                  String oldUMLLinkLabel =
                     (eventDestinationLink != null) ? eventDestinationLink.getUMLLinkLabel() : "";

                  addEventDestinationLink(targetDestination, sourceDestination, oldLinkLabel, oldUMLLinkLabel, umlLinkLabel, true);
               }
               else
               {
                  EventDestinationLink eventDestinationLink =
                     getEventDestinationLink(sourceDestination, targetDestination);

                  // The forward labels are replaced while the reverse label already on the link is
                  // carried over.
                  String oldUMLReverseLinkLabel =
                     (eventDestinationLink != null) ? eventDestinationLink.getUMLReverseLinkLabel() : "";

                  addEventDestinationLink(sourceDestination, targetDestination, linkLabel, umlLinkLabel, oldUMLReverseLinkLabel, true);
               }
            }
            else
            {
               if (reversed)
               {
                  EventDestinationLink eventDestinationLink =
                     getEventDestinationLink(targetDestination, sourceDestination);

                  // Clearing the back direction: a link that still has a forward label stays, with
                  // an empty reverse label; otherwise nothing is left on it and it is removed.
                  if ((eventDestinationLink != null) && (eventDestinationLink.getLinkLabel().length() > 0))
                  {
                     eventDestinationLink.setUMLReverseLinkLabel("");
                     eventDestinationLink.setBidirectional(true);
                  }
                  else
                  {
                     removeEventDestinationLink(targetDestination, sourceDestination);
                  }
               }
               else
               {
                  EventDestinationLink eventDestinationLink =
                     getEventDestinationLink(sourceDestination, targetDestination);

                  // Clearing the forward direction empties both forward labels but keeps the link
                  // and its reverse label.
                  if (eventDestinationLink != null)
                  {
                     eventDestinationLink.setLinkLabel("");
                     eventDestinationLink.setUMLLinkLabel("");
                     eventDestinationLink.setBidirectional(true);
                  }
               }
            }

            break;

         default:
            // A notation with no case above fails with an Error rather than leaving links
            // unchanged.
            throw new Error("Case required for " + notation);
      }
   }
   
   public void setFrom(Diagram diagram)
   {
      // The deleted state is cleared first; then shapes that the source diagram has but this one
      // lacks are created, so super.setFrom can match each source shape by name.
      setDeletedRecursively(false);
      
      // Ensure that all the necessary EventDestinationShapes exist
      for (DiagramShape diagramShape : diagram.getShapes())
      {
         String name = diagramShape.getName();
         
         // Shape names are matched here and also read as element IDs of event destinations.
         DiagramShape shape = getShapeByName(name);
         
         if (shape == null)
         {
            // Names that resolve to neither a state model nor an external entity, including a null
            // lookup result, are skipped.
            EventDestination eventDestination = getInformationModel().getEventDestinationByElementID(name);
            if (eventDestination instanceof StateModel)
            {
               // State models added here start out imported; checkDeleted clears the flag for
               // those returned by getStateModels().
               addEventDestinationShape(eventDestination).setImported(true);
               LOGGER.fine("Added imported event destination: " + name);
            }
            else if (eventDestination instanceof ExternalEntity)
            {
               addEventDestinationShape(eventDestination);
               LOGGER.fine("Added external entity: " + name);
            }
         }
      }

      super.setFrom(diagram);
   }
   
   /**
    * Fallback for bidirectional links whose ID in the source diagram runs the other way.
    */
   protected boolean setFrom(Link link, Diagram diagram)
   {
      if (super.setFrom(link, diagram))
      {
         return true;
      }
      else if ((link instanceof EventDestinationLink) && ((EventDestinationLink)link).isBidirectional())
      {
         // Try finding the link with swapped endpoints.
         String linkID = link.getLinkID();
         int index = linkID.indexOf('/');
         // Example: the link ID A/B gives index 1 and the alternative ID B/A.
         String alternativeLinkID = linkID.substring(index + 1) + '/' + linkID.substring(0, index);
         // The match also needs this link's source shape name, so the swapped link must start at
         // the same shape.
         Link diagramLink =
            diagram.getLinkByLinkIDAndSourceShapeName(alternativeLinkID,
                                                       link.getSourceShape().getName());
         if (diagramLink != null)
         {
            // Fill in the link properties
            link.setFrom(diagramLink);
            // The original ID is restored after copying so the link keeps this diagram's
            // orientation.
            link.setLinkID(linkID);
            return true;
         }
      }
      
      return false;
   }
   
   public void setElementID()
   {
      InformationModel informationModel = getInformationModel();
      Subsystem subsystem = getSubsystem();
      // Uses the original text of the names. Example: information model Shop alone gives Shop;
      // inside subsystem Billing it gives Billing.Shop.
      setElementID(
            subsystem == null ?
                  informationModel.getName().getOriginalText() :
                     subsystem.getName().getOriginalText() + '.' + informationModel.getName().getOriginalText());
   }

   public TextElement getPreferredTextElement()
   {
      // Delegates to the parent element.
      return getParent().getPreferredTextElement();   
   }
   
   // Inner Classes
   public class UpdateEventDestinationLinksAction extends ActionTimer
   {
      // Constructors
      public UpdateEventDestinationLinksAction()
      {
         // The timer is started as soon as the action exists, so requests can be made from the
         // first moment the diagram is built.
         start();
      }
      
      // Methods
      public void doAction()
      {
         // Performs the rebuild requested through updateEventDestinationLinksLater.
         updateEventDestinationLinks();
      }
   }
   
   /**
    * Each instance subscribes itself on construction through checkDeleted and unsubscribes when
    * the diagram is deleted; propertyChange routes events by their source and property name.
    */
   public abstract class ObjectModelListener implements PropertyChangeListener, Serializable
   {
      public ObjectModelListener()
      {
         // Subscribing and syncing shapes happen in the constructor, so a listener created for a
         // live diagram is active at once.
         checkDeleted();
      }
      
      protected void checkDeleted()
      {
         InformationModel informationModel = getInformationModel();
         Subsystem subsystem = getSubsystem();
         
         // Deleted: detach from the information model, the subsystem and every shown destination.
         // Not deleted: attach and resynchronize shapes, links and labels.
         if (isDeleted())
         {
            informationModel.removePropertyChangeListener(this);
            
            if (subsystem != null)
            {
               subsystem.removePropertyChangeListener(this);
            }
            
            // Unsubscribes from each shown destination, and for state models also from each of
            // their states.
            for (DiagramShape shape : getShapes())
            {
               if (shape instanceof EventDestinationShape)
               {
                  removePropertyChangeListener(((EventDestinationShape)shape).getEventDestination());
               }
            }
         }
         else
         {
            informationModel.addPropertyChangeListener(this);
            
            if (subsystem != null)
            {
               subsystem.addPropertyChangeListener(this);
            }
            
            // For each state model of this diagram, ensure
            // there is an event destination shape.
            // Also remove all event destination shapes that have no corresponding
            // event destination, or change their status to imported.
            for (StateModel stateModel : getStateModels())
            {
               // Every state model of this diagram gets a shape flagged not imported, creating any
               // shape that is missing.
               addEventDestinationShape(stateModel).setImported(false);
            }
            
            for (DiagramShape shape : getShapes())
            {
               if (shape instanceof EventDestinationShape)
               {
                  EventDestination eventDestination = ((EventDestinationShape)shape).getEventDestination();
                    
                  if (!informationModel.isEventDestination(eventDestination))
                  {
                     // Removing the shape also removes every link attached to it.
                     removeEventDestinationShape(eventDestination);
                  }
                  else if (subsystem != null)
                  {
                     // Event destinations of other subsystems are imported
                     if (eventDestination.getSubsystem() != subsystem)
                     {
                        setImported(eventDestination, true);
                     }
                  }
               }
            }
            
            // Once shapes are settled, links, element ID and browser label are refreshed directly
            // instead of through the timer.
            updateEventDestinationLinks();
            setElementID();
            setBrowserLabel();
         }
      }
      
      /**
       * State models are handled together with each of their states, external entities alone;
       * other destination types are ignored.
       */
      protected void removePropertyChangeListener(EventDestination eventDestination)
      {
         if (eventDestination instanceof StateModel)
         {
            eventDestination.removePropertyChangeListener(this);

            for (State state : ((StateModel)eventDestination).getStates())
            {
               removePropertyChangeListener(state);
            }
         }
         else if (eventDestination instanceof ExternalEntity)
         {
            eventDestination.removePropertyChangeListener(this);
         }
      }
      
      protected void removePropertyChangeListener(State state)
      {
         state.removePropertyChangeListener(this);
      }
      
      /**
       * Mirrors the removal method above, so add and remove always cover the same objects.
       */
      protected void addPropertyChangeListener(EventDestination eventDestination)
      {
         if (eventDestination instanceof StateModel)
         {
            eventDestination.addPropertyChangeListener(this);

            for (State state : ((StateModel)eventDestination).getStates())
            {
               addPropertyChangeListener(state);
            }
         }
         else if (eventDestination instanceof ExternalEntity)
         {
            eventDestination.addPropertyChangeListener(this);
         }
      }
      
      protected void addPropertyChangeListener(State state)
      {
         state.addPropertyChangeListener(this);
      }
      
      public void propertyChange(PropertyChangeEvent event)
      {
         Object source = event.getSource();
         String propertyName = event.getPropertyName();

         // Events from the diagram itself: deletion re-runs checkDeleted, and every other property
         // is ignored once the diagram is deleted.
         if (source == ObjectModel.this)
         {
            if (propertyName == "deleted")
            {
               checkDeleted();
            }
            else if (!isDeleted())
            {
               // A shape change moves the subscription from the old shape's destination to the new
               // one's, so listening follows shapes added or removed by the methods above.
               if (propertyName == "shape")
               {
                  Object oldValue = event.getOldValue();
                  
                  if (oldValue instanceof EventDestinationShape)
                  {
                     removePropertyChangeListener(((EventDestinationShape)oldValue).getEventDestination());
                  }
                  
                  Object newValue = event.getNewValue();
                  
                  if (newValue instanceof EventDestinationShape)
                  {
                     addPropertyChangeListener(((EventDestinationShape)newValue).getEventDestination());
                  }
               }
               else if (propertyName == "notation")
               {
                  // The browser label is refreshed first, then links are rebuilt immediately for
                  // the new notation.
                  setBrowserLabel();
                  updateEventDestinationLinksAfterNotationChange();
               }
            }
         }
         else if (source instanceof InformationModel)
         {
            if (propertyName == "name")
            {
               setElementID();
            }
            else if (propertyName == "eventDestination")
            {
               Object oldValue = event.getOldValue();
               if (oldValue instanceof EventDestination)
               {
                  // A destination removed from the information model loses its shape and links.
                  removeEventDestinationShape((EventDestination)oldValue);
               }
               
               // New state models are only added here when this isn't a subsystem diagram
               Object newValue = event.getNewValue();
               // With a subsystem, new state models get shapes only through the subsystem's
               // assignedEventDestinations event.
               if ((newValue instanceof StateModel) && (getSubsystem() == null))
               {
                  addEventDestinationShape((StateModel)newValue);
               }
               
               // The link rebuild is deferred to the timer.
               updateEventDestinationLinksLater();
            }
         }
         else if (source instanceof Subsystem)
         {
            if (propertyName == "name")
            {
               setElementID();
            }
            else if (propertyName == "assignedEventDestinations")
            {
               Object oldValue = event.getOldValue();
               if (oldValue instanceof StateModel)
               {
                  // An unassigned state model keeps its shape but becomes imported; a newly
                  // assigned one gets a shape flagged not imported.
                  setImported((StateModel)oldValue, true);
               }
               
               Object newValue = event.getNewValue();
               if (newValue instanceof StateModel)
               {
                  addEventDestinationShape((StateModel)newValue).setImported(false);
               }

               updateEventDestinationLinksLater();
            }
         }
         else if (source instanceof StateModel)
         {
            if (propertyName == "state")
            {
               Object oldValue = event.getOldValue();
               if (oldValue instanceof State)
               {
                  // A removed state is unsubscribed and an added one subscribed, so per-state
                  // subscriptions match the state model's current states before links are
                  // refreshed later.
                  removePropertyChangeListener((State)oldValue);
               }
               
               Object newValue = event.getNewValue();
               if (newValue instanceof State)
               {
                  addPropertyChangeListener((State)newValue);
               }
               
               updateEventDestinationLinksLater();
            }
         }
      }
   }
   
}
