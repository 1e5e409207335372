package com.quavetix.model.bridge.workproduct.informationmodel;

import com.quavetix.model.bridge.BridgeFactory;
import com.quavetix.model.ooa.OOADictionary;
import com.quavetix.model.ooa.informationmodel.InformationModel;

/**
 * Diagram showing the subsystem access model for an information model.
 */
public class SubsystemAccessModel<F extends BridgeFactory>
   extends SubsystemModel<F>
{
   /**
    * XML subsystem access model element name
    */
   public static final String XML_SUBSYSTEM_ACCESS_MODEL_ELEMENT = "SubsystemAccessModel";
   
   /**
    * Constructor.
    * Set up the diagram to hold all the subsystems and subsystem links defined in the information model.
    * @param infoModel The parent information model
    */
   public SubsystemAccessModel(InformationModel<F> infoModel)
   {
      // The dictionary entry and XML element name are what tell this diagram apart from the
      // communication model built on the same base.
      super(infoModel, OOADictionary.SUBSYSTEM_ACCESS_MODEL, XML_SUBSYSTEM_ACCESS_MODEL_ELEMENT);
      
      // The listener adds nothing to the base listener, and updateSubsystemLinks below never
      // creates links.
      addPropertyChangeListener(new SubsystemAccessModelListener());
   }
   
   /**
    * Subclass of subsystem model listener specific to subsystem access models
    */
   public class SubsystemAccessModelListener
      extends SubsystemModelListener
   {
      // No new subsystem access model-specific functionality here
   }
   
   /* (non-Javadoc)
    * @see com.quavetix.model.bridge.workproduct.informationmodel.SubsystemModel#updateSubsystemLinks()
    */
   @Override
   public void updateSubsystemLinks()
   {
      // No subsystem access links are created
   }
}
