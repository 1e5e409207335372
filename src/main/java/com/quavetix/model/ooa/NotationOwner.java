package com.quavetix.model.ooa;

import java.beans.PropertyChangeListener;

/**
 * The default interface for classes in the OOA metamodel which represent elements of an Analysis Model that have Notation
 */
public interface NotationOwner
	extends NotationSpecific
	{
	/**
	 * Property name used with the listeners added below to report notation changes.
	 */
	public static final String NOTATION_PROPERTY = "notation";

	public void setNotation(Notation notation);

	public void setNotationRecursively(Notation notation);

	public void addPropertyChangeListener(PropertyChangeListener listener);

	public void removePropertyChangeListener(PropertyChangeListener listener);
	}
