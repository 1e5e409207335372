package com.quavetix.model.ooa.operation;

import com.quavetix.model.ooa.OOADictionary;
import com.quavetix.model.ooa.OOAFactory;
import com.quavetix.model.ooa.actionlanguage.OperationBody;
import com.quavetix.model.ooa.statemodel.ExternalEntity;
import com.quavetix.util.HTMLHelper;

/**
 * Defines an Object Oriented Analysis synchronous return process in an external entity.
 */
public class SynchronousReturnProcess<F extends OOAFactory> extends OOAProcess<F, ExternalEntity<F>>
	implements Wormhole {
	/**
	 * XML element name for synchronous return process
	 */
	public static final String XML_SYNCHRONOUS_RETURN_PROCESS_ELEMENT =
			"SynchronousReturnProcess";

	/**
	 * Synchronous service for which this synchronous return process returns
	 */
  private SynchronousService m_synchronousService = null;

  /**
   * Constructs a new synchronous return process in an external entity
   *
   * @param parent parent element
   */
  public SynchronousReturnProcess(ExternalEntity<F> parent) {
    super(parent, OOADictionary.SYNCHRONOUS_RETURN_PROCESS);
    // A synchronous return process uses the NONE name owner category.
    setNameOwnerCategory(NameOwnerCategory.NONE);
  }

	/**
	 * Appends the meaning of this synchronous return process to an HTML
	 * representation
	 *
	 * @param htmlText the text in HTML format to which the meaning will be
	 * appended
	 */
	protected void appendHTMLMeaning(StringBuilder htmlText) {
	  // Nothing is appended until a synchronous service is linked.
	  if (null == m_synchronousService) {
	    return;
	  }
		// The service's meaning is used here, which for SynchronousService is its name.
		htmlText.append("<font color=\"gray\">").
		append("Invoke synchronous return from ").
		append("</font>").
		append("<font color=\"blue\">").
		append(m_synchronousService.getLabel()).
		append(": ").
		append(HTMLHelper.toHTMLPlainText(m_synchronousService.getMeaning().getOriginalText())).
		append("</font>");
	}

  /**
   * Returns the set of input parameters for this synchronous return
   * process. There is a parameter corresponding to the operand plus the
   * output parameters of the source operation.
   *
   * @return set of input parameters
   */
  @Override
  public InputParameterSetExcludingSelf getInputParameterSetExcludingSelf() {
    return InputParameterSetExcludingSelf.OPERAND_PLUS_OUTPUT_PARAMETERS_FROM;
  }

  /**
   * Returns the set of output parameters for this synchronous return process.
   * Synchronous return processes do not define output parameters.
   *
   * @return set of output parameters
   */
  @Override
  public OutputParameterSet getOutputParameterSet() {
    return OutputParameterSet.NONE;
  }

  /**
   * Overrides the method to create the operand parameter. The type of the
   * parameter is the return coordinate type of the synchronous service for which
   * this synchronous return process returns, or none until a service is linked.
   */
  @Override
  protected PredefinedParameter createOperandParameter() {
    // Until a synchronous service is linked, the operand has no type of its own.
    if (null == m_synchronousService) {
      return super.createOperandParameter();
    }
    return createPredefinedParameter(PredefinedParameter.
        PredefinedParameterCategory.OPERAND, m_synchronousService.
            getReturnCoordinateType());
  }

  /**
   * Overrides the method to create the operation body. Synchronous return processes
   * do not have operation bodies.
   *
   * @return null (no operation body)
   */
  @Override
  protected OperationBody createOperationBody() {
    // Returning null means this process never gets an operation body.
    return null;
  }
  /**
   * Returns XML element name for synchronous return processes
   *
   * @return XML element name for synchronous return processes
   */
  @Override
  public String getXMLElementName() {
      return XML_SYNCHRONOUS_RETURN_PROCESS_ELEMENT;
  }

  /**
   * Returns the external entity to which this wormhole provides access
   *
   * @return the external entity to which this wormhole provides access
   */
  @Override
  public ExternalEntity getExternalEntity() {
    // The constructor types the parent as an ExternalEntity, so this cast matches it.
    return (ExternalEntity)getParent();
  }
}
