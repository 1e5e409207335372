package com.quavetix.archetype;

/**
 * AttributeException conveys errors relating to domain attributes of instances.
 */
class AttributeException extends ExecutionException {
  /** The name of the attribute that generated the exception. */
  private String m_attributeName;

  /**
   * Creates an AttributeException for the named attribute with the specified message.
   *
   * @param message the exception detail message.
   * @param name    The name of the attribute that generated the exception.
   */
  public AttributeException(String message, String name) {
    super(message);

    // Checked after super() because the superclass call must come first in a Java constructor.
    if (name == null) {
      throw new NullPointerException("Attribute name required");
    }

    m_attributeName = name;
  }

  /**
   * Returns the name of the attribute that generated the exception.
   *
   * @return the attribute name.
   */
  public final String getAttributeName() {
    return m_attributeName;
  }
}
