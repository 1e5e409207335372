package com.quavetix.archetype;

/**
 * Exception indicating that an illegal attribute value has been encountered.
 */
class IllegalAttributeValueException extends AttributeException {
  /**
   * The illegal attribute value.
   */
  private Value m_attributeValue;
  
  /**
   * Constructs an illegal attribute value exception.
   * 
   * @param attributeValue the illegal value
   * @param attributeName the attribute name
   */
  public IllegalAttributeValueException(String attributeName, Value attributeValue) {
    super("Attribute value illegal: " + attributeValue, attributeName);
    if (attributeValue == null) {
      throw new NullPointerException("Attribute value required");
    }
    
    m_attributeValue = attributeValue;
  }
  
  /**
   * Returns the illegal attribute value.
   * 
   * @return attribute
   */
  public final Value getAttributeValue() {
    return m_attributeValue;
  }
}
