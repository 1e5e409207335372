package com.quavetix.model.ooa;

/**
 * The OOAElement interface defines the behaviors common to OOA elements.
 */
public interface OOAElement
	{
	/**
	 * Property name for dictionary entry changes.
	 */
	public static final String DICTIONARY_ENTRY_PROPERTY = "dictionaryEntry";

	/**
	 * @return the entry from the appropriate dictionary for the element
	 */
	public OOADictionaryEntry getDictionaryEntry();

	/**
	 * Takes no argument, so the element itself chooses its entry.
	 */
	public void setDictionaryEntry();
	}
