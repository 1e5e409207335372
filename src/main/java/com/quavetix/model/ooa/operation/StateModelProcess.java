package com.quavetix.model.ooa.operation;

import com.quavetix.model.ooa.OOADictionary;
import com.quavetix.model.ooa.OOAFactory;
import com.quavetix.model.ooa.datatype.DataType;
import com.quavetix.model.ooa.informationmodel.OOAObject;
import com.quavetix.model.ooa.statemodel.AssignerModel;
import com.quavetix.model.ooa.statemodel.LifecycleModel;
import com.quavetix.model.ooa.statemodel.StateModel;

/**
 * Defines a process of a state model
 *
 * @param <F> type of OOA model factory
 */
public class StateModelProcess<F extends OOAFactory> extends OOAProcess<F, StateModel<F, ?>> {
  /**
   * XML element name for state model process
   */
  public static final String XML_STATE_MODEL_PROCESS_ELEMENT = "StateModelProcess";

  /**
   * Flag which is true if this is an object instance process rather than an object process
   */
  private boolean m_objectInstanceProcess = false;

  /**
   * Constructs a new state model process in a state model
   *
   * @param parent parent element
   */
  public StateModelProcess(StateModel<F, ?> parent) {
  super(parent, OOADictionary.STATE_MODEL_PROCESS);
  // This must follow the super call because it reads the parent state model.
  setNameOwnerCategory();
  }

  /**
   * Sets the name owner category based on whether the parent state model
   * is a lifecycle model or an assigner model
   */
  public void setNameOwnerCategory() {
    // NONE is kept for a state model that is neither a lifecycle model nor an assigner model.
    NameOwnerCategory nameOwnerCategory = NameOwnerCategory.NONE;
    StateModel stateModel = (StateModel)getParent();
    if (stateModel instanceof LifecycleModel) {
      nameOwnerCategory = NameOwnerCategory.ACTIVE_OBJECT;
    } else if (stateModel instanceof AssignerModel) {
      AssignerModel assignerModel = (AssignerModel)stateModel;
      OOAObject partitioningObject =
        assignerModel.getPartitioningObject();
      // The category depends on the partitioning object at the time of the call. An assigner
      // without one gets OWNER, and one with a partitioning object gets PARTITIONING_OBJECT. A
      // later change requires calling this again.
      nameOwnerCategory = null == partitioningObject ? NameOwnerCategory.OWNER : NameOwnerCategory.PARTITIONING_OBJECT;
    }
    setNameOwnerCategory(nameOwnerCategory);
  }

  /**
   * Returns the set of input parameters for this state model process.
   * There is an input parameter corresponding to each user-defined parameter.
   *
   * @return set of input parameters
   */
  @Override
  public InputParameterSetExcludingSelf getInputParameterSetExcludingSelf() {
    return InputParameterSetExcludingSelf.USER_DEFINED;
  }

  /**
   * Returns the set of output parameters for this state model process.
   * There is an output parameter corresponding to each user-defined parameter.
   *
   * @return set of output parameters
   */
  @Override
  public OutputParameterSet getOutputParameterSet() {
    return OutputParameterSet.USER_DEFINED;
  }

  /**
   * Returns the type of the "self" parameter of this state model process.
   * The "self" parameter is non-null only for an object instance process;
   * its type is the object instance type of the active object of a lifecycle
   * model or of the partitioning object of an assigner model.
   *
   * @return type of the "self" parameter of this state model process
   */
  @Override
  public DataType getSelfType() {
    DataType selfParameterType = null;
    // An object process, with the flag false, always has a null self type.
    if (m_objectInstanceProcess) {
      StateModel stateModel = (StateModel)getParent();
      if (stateModel instanceof LifecycleModel) {
        LifecycleModel lifecycleModel = (LifecycleModel)stateModel;
        OOAObject activeObject = lifecycleModel.getActiveObject();
        // The lifecycle model must have an active object here, because no null check is made in
        // this branch.
        selfParameterType = activeObject.getObjectInstanceType();
      } else if (stateModel instanceof AssignerModel) {
        AssignerModel assignerModel = (AssignerModel)stateModel;
        OOAObject partitioningObject =
          assignerModel.getPartitioningObject();
        // An assigner without a partitioning object yields a null self type even for an object
        // instance process.
        if (null != partitioningObject) {
          selfParameterType = partitioningObject.getObjectInstanceType();
        }
      }
    }
    return selfParameterType;
  }

  /**
   * Sets the dictionary entry for this state model process.
   * The dictionary entry is the "object process" or "object instance process"
   * dictionary entry, depending on whether this is an object process or
   * an object instance process, respectively.
   */
  @Override
  public void setDictionaryEntry() {
    // The flag false selects OBJECT_PROCESS, and true selects OBJECT_INSTANCE_PROCESS.
    setDictionaryEntry(!m_objectInstanceProcess ?
        OOADictionary.OBJECT_PROCESS : OOADictionary.OBJECT_INSTANCE_PROCESS);
  }

  /**
   * Returns the XML element name for state model processes
   *
   * @return the XML element name for state model processes
   */
  @Override
  public String getXMLElementName() {
    return XML_STATE_MODEL_PROCESS_ELEMENT;
  }
}
