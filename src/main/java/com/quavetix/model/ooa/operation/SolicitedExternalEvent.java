package com.quavetix.model.ooa.operation;

import com.quavetix.model.ModelElement;
import com.quavetix.model.ooa.AbstractOOAElement;
import com.quavetix.model.ooa.NotationOwner;
import com.quavetix.model.ooa.OOADictionary;
import com.quavetix.model.ooa.OOAFactory;
import com.quavetix.model.ooa.statemodel.ExternalEntity;
import com.quavetix.model.ooa.statemodel.ExternalEvent;
import com.quavetix.util.StringHelper;

import java.text.ParseException;

/**
 * Defines an external event which is solicited by a request wormhole
 */
public class SolicitedExternalEvent<F extends OOAFactory, P extends ModelElement<F, ?>
    & RequestWormhole> extends AbstractOOAElement<F, P> {
  /**
   * Property name for external event
   */
  public static final String EXTERNAL_EVENT_PROPERTY = "externalEvent";
  /**
   * Property name for member count
   */
  public static final String MANY_PROPERTY = "many";
  /**
   * Property name for conditional
   */
  public static final String CONDITIONAL_PROPERTY = "conditional";

  /**
   * XML element name for solicited external event
   */
  public static final String XML_SOLICITED_EXTERNAL_EVENT_ELEMENT =
      "SolicitedExternalEvent";
  /**
   * XML attribute name for external event
   */
  public static final String XML_EXTERNAL_EVENT_ATTRIBUTE = "ExternalEvent";
  /**
   * XML attribute name for member count
   */
  public static final String XML_MANY_ATTRIBUTE = "Many";
  /**
   * XML attribute name for conditional
   */
  public static final String XML_CONDITIONAL_ATTRIBUTE = "Conditional";

  /**
   * Empty array of solicited external events
   */
  public static final SolicitedExternalEvent[] EMPTY_SOLICITED_EXTERNAL_EVENTS =
      new SolicitedExternalEvent[] {};

  /**
   * The external event which is solicited
   */
  private ExternalEvent m_externalEvent = null;
  /**
   * Member count flag
   */
  private boolean m_many = false;
  /**
   * Conditional flag
   */
  private boolean m_conditional = false;

  /**
   * Constructs a new solicited external event for a request wormhole
   *
   * @param parent parent element
   */
  public SolicitedExternalEvent(P parent) {
    super(parent, OOADictionary.SOLICITED_EXTERNAL_EVENT);
  }

  /**
   * Returns the external event which is solicited
   *
   * @return the external event which is solicited
   */
  public final ExternalEvent getExternalEvent() {
    return m_externalEvent;
  }

  /**
   * Sets the external event which is solicited
   *
   * @param externalEvent the external event which is solicited
   * @throws NullPointerException if the external event is null
   */
  public void setExternalEvent(ExternalEvent externalEvent) {
    if (null == externalEvent) {
      // Null is rejected, so a null event (which validate reports) can only occur before the first
      // assignment and never by clearing it.
      throw new NullPointerException("External event required");
    }
    ExternalEvent oldExternalEvent = m_externalEvent;
    m_externalEvent = externalEvent;
    firePropertyChange(EXTERNAL_EVENT_PROPERTY, oldExternalEvent, externalEvent);
  }

  /**
   * Does nothing for solicited external events
   */
  public void resolveExternalEvent() {

  }

  /**
   * Returns the member count flag
   *
   * @return the member count flag
   */
  public final boolean isMany() {
    return m_many;
  }

  /**
   * Sets the member count flag
   *
   * @param many the member count flag
   */
  public void setMany(boolean many) {
    boolean oldMany = m_many;
    m_many = many;
    firePropertyChange(MANY_PROPERTY, oldMany, many);
  }

  /**
   * Returns the conditional flag
   *
   * @return the conditional flag
   */
  public final boolean isConditional() {
    return m_conditional;
  }

  /**
   * Sets the conditional flag
   *
   * @param conditional the conditional flag
   */
  public void setConditional(boolean conditional) {
    boolean oldConditional = m_conditional;
    m_conditional = conditional;
    firePropertyChange(CONDITIONAL_PROPERTY, oldConditional, conditional);
  }

  /**
   * Sets the dictionary entry. Calling this method has no effect.
   */
  @Override
  public void setDictionaryEntry() {

  }

  /**
   * Returns the notation owner for a solicited external event. This delegates
   * to the notation owner of the external entity of the parent wormhole.
   */
  @Override
  public NotationOwner getNotationOwner() {
    // The parent is cast to Wormhole to reach its external entity, so the notation owner always
    // follows the external entity that the parent wormhole reports.
    return ((Wormhole) getParent()).getExternalEntity().getNotationOwner();
  }

  /**
   * Returns the XML element name for solicited external events
   *
   * @return the XML element name for solicited external events
   */
  @Override
  public String getXMLElementName() {
    return XML_SOLICITED_EXTERNAL_EVENT_ELEMENT;
  }

  /**
   * Validates this solicited external event
   * @throws ValidationException if this solicited external event is not valid
   */
  @Override
  public void validate() throws ValidationException {
    // Base checks run first, so their exceptions take precedence over the missing-event check.
    super.validate();
    if (null == m_externalEvent) {
      throw new ValidationException(this, "External event not set");
    }
  }

  /**
   * Appends the attributes of this solicited external event to an XML
   * representation
   *
   * @param xmlText text in XML format
   * @param includeDefaultValues flag which is true if default values are included
   * @param includeDerivedData flag which is true if derived data is included
   */
  @Override
  public void appendXMLAttributes(StringBuilder xmlText,
      boolean includeDefaultValues, boolean includeDerivedData) {
    super.appendXMLAttributes(xmlText, includeDefaultValues, includeDerivedData);

    // The event is written by its label. parseXMLAttributes resolves it back through the parent
    // wormhole's external entity. The external event must be set before this is called.
    appendXMLAttribute(xmlText, XML_EXTERNAL_EVENT_ATTRIBUTE,
        m_externalEvent.getLabel());
    if (includeDefaultValues || m_many) {
      appendXMLAttribute(xmlText, XML_MANY_ATTRIBUTE, m_many);
    }
    if (includeDefaultValues || m_conditional) {
      appendXMLAttribute(xmlText, XML_CONDITIONAL_ATTRIBUTE, m_conditional);
    }
  }

  /**
   * Parses the attributes of an XML representation of a solicited external
   * event
   *
   * @param xmlText text in XML format
   * @param offsetInFile position in file
   * @throws ParseException if the XML representation has an error
   */
  @Override
  public void parseXMLAttributes(String xmlText, int offsetInFile)
      throws ParseException {
    // Inherited attributes are parsed before the external event reference is resolved.
    super.parseXMLAttributes(xmlText, offsetInFile);

    String externalEventLabel = parseXMLAttribute(xmlText,
        XML_EXTERNAL_EVENT_ATTRIBUTE, offsetInFile);
    // A missing attribute is a parse error rather than leaving the event unset, so a parsed
    // element always passes the external event check in validate.
    if (null == externalEventLabel) {
      throw new ParseException(XML_EXTERNAL_EVENT_ATTRIBUTE + " attribute required",
          offsetInFile);
    }
    // The label is looked up only among the events of the parent wormhole's external entity. Those
    // events must already exist when this element is parsed.
    ExternalEntity externalEntity =
      ((Wormhole)getParent()).getExternalEntity();
    ExternalEvent externalEvent =
      externalEntity.getExternalEventByLabel(externalEventLabel);

    // The label is quoted as a Java string literal, so blanks and special characters stay visible
    // in the message.
    if (null == externalEvent) {
      throw new ParseException("External event reference not resolved: " +
          StringHelper.toJavaStringLiteral(externalEventLabel),
          offsetInFile);
    }

    // The setter is used rather than the field so that listeners receive the property change.
    setExternalEvent(externalEvent);

    setMany(Boolean.parseBoolean(parseXMLAttribute(xmlText, XML_MANY_ATTRIBUTE, offsetInFile)));
    setConditional(Boolean.parseBoolean(
      parseXMLAttribute(xmlText, XML_CONDITIONAL_ATTRIBUTE, offsetInFile)));
  }
}
