package com.quavetix.archetype;

/**
 * Exception for when a variable or object attribute reference is unknown.
 */
@SuppressWarnings("serial")
class UnknownAttributeException extends AttributeException
{
  
  /**
   * Constructs a unknown attribute exception.
   * 
   * @param attributeName  Unknown attribute name.
   * 
   * @throws NullPointerException  Attribute name null.
   */
  public UnknownAttributeException(String attributeName)
  {
    // The name goes both into the message text and to the superclass, which keeps it as the
    // unknown attribute.
    super("Attribute unknown: "+attributeName, attributeName);
  }
  
} // End class UnknownAttributeException.
