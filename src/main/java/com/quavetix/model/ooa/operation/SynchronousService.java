package com.quavetix.model.ooa.operation;

import com.quavetix.model.ModelElement;
import com.quavetix.model.ooa.OOADictionary;
import com.quavetix.model.ooa.OOAFactory;
import com.quavetix.model.ooa.OOAName;
import com.quavetix.model.ooa.datatype.ReturnCoordinateType;
import com.quavetix.model.ooa.statemodel.ExternalEntity;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;
import java.util.List;

/**
 * Defines an Object Oriented Analysis synchronous service in an external entity.
 */
public class SynchronousService<F extends OOAFactory> extends
ComposedOperation<F, ExternalEntity<F>> implements ControlReceptionPoint {
  /**
   * Property name for referenced type
   */
  public static final String REFERENCED_TYPE_PROPERTY = "referencedType";

  /**
   * XML element name for synchronous service
   */
  public static final String XML_SYNCHRONOUS_SERVICE_ELEMENT =
      "SynchronousService";

  /**
   * Type for the return coordinate parameter
   */
  private ReturnCoordinateType m_returnCoordinateType =
      new ReturnCoordinateType<F>(this);

  /**
   * Synchronous return process
   */
  private SynchronousReturnProcess m_synchronousReturnProcess = null;

  /**
   * A property change listener that is attached to the synchronous service
   * and to its return coordinate type. It tracks deletion of the synchronous
   * service and reference count changes of the return coordinate type.
   */
  public class SynchronousServiceListener
  implements PropertyChangeListener, Serializable {
    /**
     * Constructs the listener for the synchronous service
     */
    public SynchronousServiceListener() {

      // This constructor runs inside the outer constructor after field initialisers.
      // m_returnCoordinateType is therefore already set when the listener first attaches to it.
      checkDeleted();
    }

    /**
     * Detaches from the return coordinate type if the synchronous service has
     * been deleted, otherwise attaches to it
     */
    protected void checkDeleted() {
      // This runs again on each "deleted" change of the service, so attachment to the return
      // coordinate type tracks the current deletion state.
      if (isDeleted()) {
        m_returnCoordinateType.removePropertyChangeListener(this);
      } else {
        m_returnCoordinateType.addPropertyChangeListener(this);
      }
    }

    /**
     * Receives property change events from the synchronous service and its
     * return coordinate type
     *
     * @param propertyChangeEvent a PropertyChangeEvent object describing the
     *        event source and the property that has changed
     */
    @Override
    public void propertyChange(final PropertyChangeEvent propertyChangeEvent) {
      Object source = propertyChangeEvent.getSource();
      String propertyName = propertyChangeEvent.getPropertyName();
      if (source == SynchronousService.this) {
        // Identity comparison matches only an interned name such as a string literal. A property
        // name built at run time would be ignored.
        if ("deleted" == propertyName) {
          checkDeleted();
        }
      } else if (source instanceof ReturnCoordinateType) {
        if ("referenceCount" == propertyName) {
          Object oldValue = propertyChangeEvent.getOldValue();
          Object newValue = propertyChangeEvent.getNewValue();
          // Values that are not Integer are ignored, so such events trigger no derived change.
          if (oldValue instanceof Integer && newValue instanceof Integer) {
            referenceCountChanged(((Integer)oldValue).intValue(),
                ((Integer)newValue).intValue());
          }
        }
      }
    }
  }

  /**
   * Constructs a new synchronous service in an external entity
   *
   * @param parent parent element
   */
  public SynchronousService(ExternalEntity<F> parent) {
    super(parent, OOADictionary.SYNCHRONOUS_SERVICE);
    setNameOwnerCategory(NameOwnerCategory.OWNER);
    // Registering on the service itself lets the listener see "deleted" changes. Its constructor
    // also attaches it to the return coordinate type.
    addPropertyChangeListener(new SynchronousServiceListener());
  }

  /**
   * Returns the return coordinate type for this service
   * 
   * @return the return coordinate type for this service
   */
  public final ReturnCoordinateType getReturnCoordinateType() {
    return m_returnCoordinateType;
  }

  /**
   * Acts on reference count changes of the return coordinate type. When it
   * changes from zero to non-zero or from non-zero to zero, a derived change
   * event is fired to notify observers that the type is referenced or
   * un-referenced.
   *
   * @param oldReferenceCount old reference count
   * @param newReferenceCount new reference count
   */
  public void referenceCountChanged(int oldReferenceCount, int newReferenceCount) {
    // Only crossings of zero fire. For example, 0 to 1 fires null to type and 1 to 0 fires type to
    // null, while 1 to 2 or 2 to 1 fire nothing.
    if ((0 == oldReferenceCount) && (newReferenceCount > 0)) {
      // Return coordinate type is referenced
      fireDerivedChange(REFERENCED_TYPE_PROPERTY, null, m_returnCoordinateType);
    } else if ((oldReferenceCount > 0) && (0 == newReferenceCount)) {
      // Return coordinate type is no longer referenced
      fireDerivedChange(REFERENCED_TYPE_PROPERTY, m_returnCoordinateType, null);
    }
  }

  /**
   * Returns the synchronous return process associated with this synchronous service
   * 
   * @return the synchronous return process associated with this synchronous service
   */
  public final SynchronousReturnProcess getSynchronousReturnProcess() {
    return m_synchronousReturnProcess;
  }

  /**
   * Returns the set of input parameters for this synchronous service.
   * There is an input parameter corresponding to each user-defined
   * parameter of the synchronous service and a parameter corresponding to
   * the return coordinate.
   *
   * @return set of input parameters
   */
  @Override
  public InputParameterSetExcludingSelf getInputParameterSetExcludingSelf() {
    return InputParameterSetExcludingSelf.USER_DEFINED_PLUS_RETURN_COORDINATE;
  }

  /**
   * Returns the set of output parameters for this synchronous service.
   * There is an output parameter corresponding to each user-defined
   * parameter of the synchronous service.
   *
   * @return set of output parameters
   */
  @Override
  public OutputParameterSet getOutputParameterSet() {
    return OutputParameterSet.USER_DEFINED;
  }
  
  /**
   * Overrides the method to create the return coordinate parameter.
   * 
   * @return the return coordinate parameter for this synchronous service
   */
  @Override
  protected PredefinedParameter createReturnCoordinateParameter() {
    return createPredefinedParameter(PredefinedParameter.
        PredefinedParameterCategory.RETURN_COORDINATE, m_returnCoordinateType);
  }

  /**
   * Overrides the method to add the referenced type to the set of browsable
   * children
   *
   * @param browsableChildInformationList list into which information for each
   *        browsable child is added
   */
  @Override
  protected void addBrowsableChildInformation(
      List<BrowsableChildInformation> browsableChildInformationList) {
    // The referenced type entry is added ahead of the inherited entries.
    browsableChildInformationList.add(
        new BrowsableChildInformation(REFERENCED_TYPE_PROPERTY,
            ReturnCoordinateType.class));
    super.addBrowsableChildInformation(browsableChildInformationList);
  }

  /**
   * Returns the total number of browsable children, including the referenced
   * return coordinate type
   *
   * @return the total number of browsable children, including the referenced
   *         return coordinate type
   */
  @Override
  public int getBrowsableChildCount() {
    // The extra child is counted only while the type is referenced. This must agree with the
    // condition in addBrowsableChildren, or the count and the list differ.
    return super.getBrowsableChildCount() +
    ((m_returnCoordinateType.getReferenceCount() > 0) ? 1 : 0);
  }

  /**
   * Adds the browsable children, including the referenced return coordinate type
   *
   * @param browsableChildList the list of browsable children to which the children will be
   * added
   */
  @Override
  protected void addBrowsableChildren(List<ModelElement> browsableChildList) {
    // Inherited children come first, and the return coordinate type is appended last when
    // referenced.
    super.addBrowsableChildren(browsableChildList);
    if (m_returnCoordinateType.getReferenceCount() > 0) {
      addChild(browsableChildList, m_returnCoordinateType);
    }
  }
  
  /**
   * Returns the XML element name for synchronous services
   *
   * @return the XML element name for synchronous services
   */
  @Override
  public String getXMLElementName() {
    return XML_SYNCHRONOUS_SERVICE_ELEMENT;
  }

  /**
   * Returns the external entity owning this synchronous service
   *
   * @return the external entity owning this synchronous service
   */
  @Override
  public ExternalEntity getExternalEntity() {
    return (ExternalEntity)getParent();
  }

  /**
   * Returns the meaning of this synchronous service, which is its name
   *
   * @return the meaning of this synchronous service
   */
  @Override
  public OOAName getMeaning() {
    // The meaning is the name itself, which SynchronousReturnProcess shows in its HTML meaning.
    return getName();
  }
}
