package com.quavetix.util;

import java.io.Serializable;

/**
 * A generic enumeration interface permits polymorphic access to enumeration
 * values, for use where the concrete enumeration type is not known, such as
 * in configurations.
 * <p>
 * The methods are those belonging to an enum itself, plus methods needed for value
 * iteration and reverse lookup by name.
 */

public interface GenericEnum
	extends Serializable
{
	// Standard enumeration methods
	
	public String name();
	
	/**
	 * An enum implementing this interface gets name and ordinal from Enum itself; only getValueOf
	 * and getValues need writing.
	 */
	public int ordinal();
	

	// Utility methods
	
	public GenericEnum getValueOf(String name);
	
	public GenericEnum[] getValues();
}
