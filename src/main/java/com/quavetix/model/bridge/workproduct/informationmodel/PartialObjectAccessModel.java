package com.quavetix.model.bridge.workproduct.informationmodel;

import com.quavetix.model.bridge.BridgeFactory;
import com.quavetix.model.ooa.informationmodel.InformationModel;
import com.quavetix.model.ooa.informationmodel.Subsystem;

/**
 * Diagram for the object access model for a single subsystem in the information model
 */
public class PartialObjectAccessModel<F extends BridgeFactory>
   extends ObjectAccessModel<F,Subsystem<F>>
{
   /**
    * Constructor.
    * Set up the diagram to hold all the object access paths between objects
    * defined in the subsystem.
    * @param subsystem The parent subsystem
    */
   public PartialObjectAccessModel(Subsystem<F> subsystem)
   {
      // The subsystem becomes the diagram parent, which both getters below rely on.
      super(subsystem);
   }
   
   /* (non-Javadoc)
    * @see com.quavetix.model.bridge.workproduct.DiagramWorkProduct#getInformationModel()
    */
   @Override
   public InformationModel<F> getInformationModel()
   {
      // The parent is the subsystem, and its own parent is the owning information model.
      return getParent().getParent();
   }
   
   /* (non-Javadoc)
    * @see com.quavetix.model.bridge.workproduct.informationmodel.ObjectAccessModel#getSubsystem()
    */
   @Override
   public Subsystem<F> getSubsystem()
   {
      // The subsystem this diagram is limited to is its parent.
      return getParent();
   }
}
