package com.quavetix.resources;

import java.util.ListResourceBundle;

/**
 * The resource bundle to hold general text for utility classes.
 *
 */
public class util extends ListResourceBundle

{

	/**
	 * Returns the contents of this resource bundle.
	 *
	 * @return The array of contents.
	 */
	@Override
	protected Object[][] getContents()

	{

		// {0} is the option name and {1} the rejected text, so a bad value 7 for option x shows as
		// -x=7.
		return new Object[][]
		{
			{ "booleanOptionInvalid",
			  "Boolean option invalid: -{0}={1}" },
			{ "integerOptionInvalid",
			  "Integer option invalid: -{0}={1}" },
			{ "longOptionInvalid",
			  "Long option invalid: -{0}={1}" },
			{ "enumOptionInvalid",
			  "Enum option invalid: -{0}={1}" },
	    };

	}

}
