package com.quavetix.model.ooa;

/**
 * The interface for elements of an OOA model tree that have Notation specific representations
 */
public interface NotationSpecific
	{
	public NotationOwner getNotationOwner();

	/**
	 * Notation that selects this element's notation-specific representation.
	 */
	public Notation getNotation();
	}
