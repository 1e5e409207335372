package com.quavetix.model.ooa.operation;

import com.quavetix.model.ooa.OOADictionary;
import com.quavetix.model.ooa.OOAFactory;
import com.quavetix.model.ooa.recursivedesign.Bridge;
import com.quavetix.util.HTMLHelper;

/**
 * Defines a mapping for a synchronous return
 */
public class SynchronousReturnMapping<F  extends OOAFactory>
  extends BridgeMapping<F> {
  /**
   * XML element name for synchronous return mapping
   */
  public static final String XML_SYNCHRONOUS_RETURN_MAPPING_ELEMENT =
    "SynchronousReturnMapping";

  /**
   * Request mapping whose synchronous return is mapped
   */
  private RequestMapping m_requestMapping = null;

  /**
   * Constructs a new synchronous return mapping
   *
   * @param parent parent element
   */
  public SynchronousReturnMapping(Bridge.BridgeMappingSet<F> parent) {
    super(parent, OOADictionary.SYNCHRONOUS_RETURN_MAPPING);
  }

  /**
   * Returns the synchronous service whose outputs are inputs to the mapping
   *
   * @return the synchronous service whose outputs are inputs to the mapping
   */
  public SynchronousService getSynchronousService() {
    // This returns null when there is no request mapping. It also returns null when the mapped
    // control reception point is not a synchronous service.
    ControlReceptionPoint controlReceptionPoint = (null == m_requestMapping ?
        null : m_requestMapping.getControlReceptionPoint());
    return controlReceptionPoint instanceof SynchronousService ?
        (SynchronousService)controlReceptionPoint : null;
  }

  /**
   * Returns the bridging process of the request mapping
   *
   * @return the bridging process of the request mapping
   */
  public BridgingProcess getBridgingProcess() {
    // This returns null when there is no request mapping. It also returns null when the request
    // wormhole is not a bridging process.
    RequestWormhole requestWormhole = (null == m_requestMapping ?
        null : m_requestMapping.getRequestWormhole());
    return requestWormhole instanceof BridgingProcess ?
        (BridgingProcess)requestWormhole : null;
  }

  /**
   * Appends the meaning of this synchronous return mapping to an HTML
   * representation
   *
   * @param htmlText the text in HTML format to which the meaning will be
   * appended
   */
  protected void appendHTMLMeaning(StringBuilder htmlText) {
    SynchronousService synchronousService = getSynchronousService();
    BridgingProcess bridgingProcess = getBridgingProcess();
    // Nothing is appended unless both ends resolve, so the meaning may be empty.
    if ((null == synchronousService) || (null == bridgingProcess)) {
      return;
    }
    htmlText.append("<font color=\"gray\">").
    append("Map synchronous return from ").
    append("</font>");
    // Names pass through HTMLHelper.toHTMLPlainText before insertion, while labels are appended as
    // they are.
    htmlText.append("<font color=\"blue\">").
    append(synchronousService.getLabel()).
    append(": ").
    append(HTMLHelper.toHTMLPlainText(synchronousService.getName().
        getOriginalText())).
        append("</font>");
    htmlText.append("<font color=\"gray\">").
    append(" to ").
    append("</font>");
    htmlText.append("<font color=\"blue\">").
    append(bridgingProcess.getLabel()).
    append(": ").
    append(HTMLHelper.
        toHTMLPlainText(bridgingProcess.getName().
            getOriginalText())).
            append("</font>");
  }

  /**
   * Returns the set of input parameters for this synchronous return mapping.
   * There is an input parameter corresponding to each output parameter of
   * the synchronous service.
   *
   * @return set of input parameters
   */
  @Override
  public InputParameterSetExcludingSelf getInputParameterSetExcludingSelf() {
    // This pairs with getSourceOperationForInputParameters: the inputs mirror the synchronous
    // service's outputs.
    return InputParameterSetExcludingSelf.OUTPUT_PARAMETERS_FROM;
  }

  /**
   * Returns the set of output parameters for this synchronous return mapping.
   * There is an output parameter corresponding to each output parameter
   * of the bridging process.
   *
   * @return set of output parameters
   */
  @Override
  public OutputParameterSet getOutputParameterSet() {
    // This pairs with getSourceOperationForOutputParameters: the outputs mirror the bridging
    // process's outputs.
    return OutputParameterSet.OUTPUT_PARAMETERS_FROM;
  }

  /**
   * Returns the operation whose parameters are the inputs of this
   * synchronous return mapping
   *
   * @return the operation whose parameters are the inputs of this
   * synchronous return mapping
   */
  @Override
  protected Operation getSourceOperationForInputParameters() {
    // This may be null when the request mapping is unset or does not target a synchronous service.
    return getSynchronousService();
  }

  /**
   * Returns the operation whose parameters are the outputs of this
   * synchronous return mapping
   *
   * @return the operation whose parameters are the outputs of this
   * synchronous return mapping
   */
  @Override
  protected Operation getSourceOperationForOutputParameters() {
    // This may be null when the request mapping is unset or its wormhole is not a bridging
    // process.
    return getBridgingProcess();
  }

  /**
   * Returns the XML element name for synchronous return mappings
   *
   * @return the XML element name for synchronous return mappings
   */
  @Override
  public String getXMLElementName() {
    return XML_SYNCHRONOUS_RETURN_MAPPING_ELEMENT;
  }
}
