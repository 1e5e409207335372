package com.quavetix.model.ooa.informationmodel;

import com.quavetix.model.NamedElement;
import com.quavetix.model.ooa.Letters;

/**
 * Entity in an information model.
 */
public interface Entity extends NamedElement
{
    /**
     * Property names used in change events for the letters below.
     */
    public static final String CUSTOM_LETTERS_PROPERTY = "customLetters";
    public static final String FIRST_LETTERS_PROPERTY = "firstLetters";
    public static final String KEY_LETTERS_PROPERTY = "keyLetters";

    /**
     * XML attribute names for the same three letter values.
     */
    public static final String XML_CUSTOM_LETTERS_ATTRIBUTE = "CustomLetters";
    public static final String XML_FIRST_LETTERS_ATTRIBUTE = "FirstLetters";
    /**
     * Key letters are either derived from the name or assigned directly; see isKeyLettersDerived.
     */
    public static final String XML_KEY_LETTERS_ATTRIBUTE = "KeyLetters";

    /**
     * A shared zero-length array for returning no entities without allocating a new one.
     */
    public static final Entity[] EMPTY_ENTITIES = new Entity[0];

    /**
     * Gets the information model.
     *
     * @return the information model
     */
    public InformationModel getInformationModel();

    /**
     * Gets the entity's custom letters.
     *
     * @return the entity's custom letters
     */
    public Letters getCustomLetters();

    /**
     * Sets the entity's custom letters.
     *
     * @param customLetters the entity's custom letters
     */
    public void setCustomLetters (Letters customLetters);

    /**
     * Gets the entity's first letters.
     * The first letters are derived from the entity's name.
     *
     * @return the entity's first letters
     */
    public Letters getFirstLetters();

    /**
     * Derive and set the entity's first letters from the entity's name.
     */
    public void setFirstLetters();

    /**
     * Gets the entity's prefix letters.
     *
     * @return the entity's prefix letters
     */
    public Letters getPrefixLetters();

    /**
     * Gets the entity's key letters.
     *
     * @return the entity's key letters
     */
    public Letters getKeyLetters();

    /**
     * Sets the entity's key letters.
     *
     * @param keyLetters the entity's key letters
     */
    public void setKeyLetters (Letters keyLetters);

    /**
     * Checks whether the key letters are derived from the name
     * or whether they are specifically assigned.
     *
     * @return <code>true</code> if the key letters are derived from the name,
     *         <code>false</code> if they are specifically assigned
     */
    public boolean isKeyLettersDerived();
}
