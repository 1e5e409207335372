package com.quavetix.model.ooa.operation;

import com.quavetix.model.ooa.OOADictionary;
import com.quavetix.model.ooa.OOAFactory;
import com.quavetix.model.ooa.actionlanguage.OperationBody;
import com.quavetix.model.ooa.datatype.TransferVectorType;
import com.quavetix.model.ooa.statemodel.ExternalEntity;

/**
 * Defines an Object Oriented Analysis asynchronous return process in an external entity.
 */
public class AsynchronousReturnProcess<F extends OOAFactory> extends OOAProcess<F, ExternalEntity<F>>
  implements Wormhole {
  /**
   * XML element name for asynchronous return process
   */
  public static final String XML_ASYNCHRONOUS_RETURN_PROCESS_ELEMENT =
      "AsynchronousReturnProcess";

  /**
   * Transfer vector type of this process, created on first use
   */
  private TransferVectorType<F> m_transferVectorType;

  /**
   * Constructs a new asynchronous return process in an external entity
   *
   * @param parent parent element
   */
  public AsynchronousReturnProcess(ExternalEntity<F> parent) {
    super(parent, OOADictionary.ASYNCHRONOUS_RETURN_PROCESS);
    // The process is named "KL::name" in its transfer vector type.
    setNameOwnerCategory(NameOwnerCategory.OWNER);
  }

  /**
   * Returns the transfer vector type for this process. It is created on first use, because
   * the operand parameter may ask for it before the fields of this class are set.
   *
   * @return the transfer vector type for this process
   */
  public final TransferVectorType<F> getTransferVectorType() {
    if (m_transferVectorType == null) {
      m_transferVectorType = new TransferVectorType<F>(getParent().getParent(), this);
    }
    return m_transferVectorType;
  }

  /**
   * Returns the set of input parameters for this asynchronous return process: the operand,
   * typed by the transfer vector type, plus the user-defined parameters.
   *
   * @return set of input parameters
   */
  @Override
  public InputParameterSetExcludingSelf getInputParameterSetExcludingSelf() {
    return InputParameterSetExcludingSelf.OPERAND_PLUS_USER_DEFINED;
  }

  /**
   * Returns the set of output parameters for this asynchronous return process.
   * Asynchronous return processes do not define output parameters.
   *
   * @return set of output parameters
   */
  @Override
  public OutputParameterSet getOutputParameterSet() {
    return OutputParameterSet.NONE;
  }

  /**
   * Overrides the method to create the operand parameter. The type of the
   * parameter is the transfer vector type of this process.
   */
  @Override
  protected PredefinedParameter createOperandParameter() {
    return createPredefinedParameter(PredefinedParameter.
        PredefinedParameterCategory.OPERAND, getTransferVectorType());
  }

  /**
   * Overrides the method to create the operation body. Asynchronous return processes
   * do not have operation bodies.
   *
   * @return null (no operation body)
   */
  @Override
  protected OperationBody createOperationBody() {
    return null;
  }

  /**
   * Returns XML element name for asynchronous return processes
   *
   * @return XML element name for asynchronous return processes
   */
  @Override
  public String getXMLElementName() {
    return XML_ASYNCHRONOUS_RETURN_PROCESS_ELEMENT;
  }

  /**
   * Returns the external entity to which this wormhole provides access
   *
   * @return the external entity to which this wormhole provides access
   */
  @Override
  public ExternalEntity getExternalEntity() {
    return (ExternalEntity)getParent();
  }
}
