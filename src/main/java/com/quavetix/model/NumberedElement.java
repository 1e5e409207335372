package com.quavetix.model;

/**
 * <p>Interface {@link NumberedElement} must be implemented by a class to be
 * an OOA model element that represents an entity with a number.</p>
 * 
 * @see ModelElement
 * 
 */
public interface NumberedElement
{
    /**
     * <p>Name of JavaBean "number" property.</p>
     */
    public static final String NUMBER_PROPERTY = "number";

    /**
     * <p>Name of the attribute in the XML document.</p>
     */
    public static final String XML_NUMBER_ATTRIBUTE = "Number";

    /**
     * <p>Returns the number of this {@link NumberedElement}.</p>
     * 
     * @return the number of this {@link NumberedElement}.
     */
    public int getNumber();

    /**
     * <p>Sets the number of this {@link NumberedElement}.</p>
     * 
     * @param number specifies the number of this {@link NumberedElement}.
     */
    public void setNumber(int number);
}
