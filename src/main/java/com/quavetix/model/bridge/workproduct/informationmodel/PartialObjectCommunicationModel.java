package com.quavetix.model.bridge.workproduct.informationmodel;

import com.quavetix.model.bridge.BridgeFactory;
import com.quavetix.model.ooa.informationmodel.InformationModel;
import com.quavetix.model.ooa.informationmodel.Subsystem;

/**
 * Diagram for the object communication model for a single subsystem in the information model
 */
public class PartialObjectCommunicationModel<F extends BridgeFactory>
   extends ObjectCommunicationModel<F,Subsystem<F>>
{
   /**
    * Constructor.
    * Set up the diagram to hold all the object communication paths between objects
    * defined in the subsystem.
    * @param subsystem The parent subsystem
    */
   public PartialObjectCommunicationModel(Subsystem<F> subsystem)
   {
      // The subsystem becomes the diagram parent, which both getters below depend on.
      super(subsystem);
   }
   
   /* (non-Javadoc)
    * @see com.quavetix.model.bridge.workproduct.DiagramWorkProduct#getInformationModel()
    */
   @Override
   public InformationModel<F> getInformationModel()
   {
      // The parent is the subsystem, and its own parent is the information model holding it.
      return getParent().getParent();
   }
   
   /* (non-Javadoc)
    * @see com.quavetix.model.bridge.workproduct.informationmodel.ObjectCommunicationModel#getSubsystem()
    */
   @Override
   public Subsystem<F> getSubsystem()
   {
      // The subsystem this diagram covers is its parent.
      return getParent();
   }
}
