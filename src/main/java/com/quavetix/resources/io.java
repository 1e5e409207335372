package com.quavetix.resources;

import java.util.ListResourceBundle;

/**
 * The resource bundle to hold general text for I/O classes.
 *
 */
public class io extends ListResourceBundle

{

	/**
	 * Returns the contents of this resource bundle.
	 *
	 * @return The array of contents.
	 */
	@Override
	protected Object[][] getContents()

	{

		// Each started message has a finished and a stopped counterpart. Keep the three keys
		// together when adding another operation.
		return new Object[][]
		{
			{ "startedWriting",
			  "Started writing" },
			{ "finishedWriting",
			  "Finished writing" },
			{ "stoppedWriting",
			  "Stopped writing" },
			{ "startedReadingAndWriting",
			  "Started reading and writing" },
			{ "finishedReadingAndWriting",
			  "Finished reading and writing" },
			{ "stoppedReadingAndWriting",
			  "Stopped reading and writing" },
	    };

	}

}
