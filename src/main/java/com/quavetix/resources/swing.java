/*
 * Supplies the English user-interface text for the Swing console classes as key and text pairs,
 * covering the close confirmation dialog, the console and options menus, tab titles and input
 * status messages. The Java resource bundle lookup finds this class by its name and asks it for
 * these pairs. Related keys share a dotted prefix such as "consoleMenu." or "optionsMenu.". An
 * ampersand in a text marks the letter in the same form as the "Default &Notation" string that
 * DefaultNotationSupport passes to SwingHelper.setNameAndMnemonic.
 */
package com.quavetix.resources;

import java.util.ListResourceBundle;

/**
 * The resource bundle to hold general text for Swing classes.
 *
 */
public class swing extends ListResourceBundle

{

	/**
	 * Returns the contents of this resource bundle.
	 *
	 * @return The array of contents.
	 */
	@Override
	protected Object[][] getContents()

	{

		// Each row is a key followed by its text, and ListResourceBundle loads these rows into its
		// lookup table the first time a key is requested. Neither a key nor a text may be null.
		// Texts such as "Are you sure you want to close {0} {1}?" hold numbered placeholders that
		// callers must fill with arguments. The trailing comma after the last row is legal in a
		// Java array initializer.
		return new Object[][]
		{
			{ "closeBrowserDialog.message",
			  "Are you sure you want to close {0} {1}?" },
			{ "closeBrowserDialog.title",
			  "Confirm Close" },
			{ "closeBrowserDialog.closeButtonText",
			  "Close" },
			{ "consoleMenu",
			  "Console Menu" },
			{ "consoleMenu.options",
			  "&Options" },
			{ "consoleMenu.resetOptions",
			  "&Reset Options" },
			{ "consoleMenu.refreshConsole",
			  "Refres&h Console" },
			{ "consoleMenu.clearConsole",
			  "Cl&ear Console" },
			{ "consoleMenu.clearInputText",
			  "Clear Input Te&xt" },
			{ "consoleMenu.openConsoleLog",
			  "Ope&n Console Log..." },
			{ "consoleMenu.saveConsoleLogAs",
			  "&Save Console Log As..." },
			{ "consoleMenu.startSavingConsoleLogAs",
			  "Star&t Saving Console Log As..." },
			{ "consoleMenu.stopSavingConsoleLog",
			  "Sto&p Saving Console Log" },
			{ "consoleMenu.saveConsoleImageAs",
			  "Save Console &Image As..." },
			{ "consoleMenu.closeConsole",
			  "&Close Console" },
			{ "consoleMenu.readSystemInput",
			  "Rea&d System Input" },
			{ "optionsMenu.reverseVideo",
			  "Reverse &Video" },
			{ "optionsMenu.monospacedFont",
			  "Monospaced &Font" },
			{ "optionsMenu.tabSize",
			  "&Tab Size" },
			{ "optionsMenu.lineWrapStyle",
			  "Line &Wrap Style" },
			{ "optionsMenu.viewOutputText",
			  "View &Output Text" },
			{ "optionsMenu.viewErrorText",
			  "View &Error Text" },
			{ "optionsMenu.viewEventLevel",
			  "View Event &Level" },
			{ "optionsMenu.minimumEventLevel",
			  "&Minimum Event Level" },
			{ "optionsMenu.inferClassAndMethodName",
			  "&Infer Class And Method Name" },
			{ "optionsMenu.eventFormattingOptions",
			  "Event Formatting &Options" },
			{ "optionsMenu.refreshConsoleAutomatic",
			  "Refresh Console &Automatic" },
			{ "optionsMenu.destroyProcessOnClose",
			  "&Destroy Process On Close" },
			{ "optionsMenu.formatSequenceNumber",
			  "&Sequence Number" },
			{ "optionsMenu.millisecondsFormat",
			  "&Milliseconds" },
			{ "optionsMenu.formatLoggerAndSourceClassName",
			  "Logger &And Source Class Name" },
			{ "optionsMenu.loggerNameFormat",
			  "&Logger Name" },
			{ "optionsMenu.sourceClassNameFormat",
			  "Source &Class Name" },
			{ "optionsMenu.formatSourceMethodName",
			  "Source Metho&d Name" },
			{ "optionsMenu.threadInformationFormat",
			  "Thread &Information" },
			{ "optionsMenu.formatLevelName",
			  "Le&vel Name" },
			{ "optionsMenu.messageFormat",
			  "Messag&e" },
			{ "optionsMenu.throwableFormat",
			  "&Throwable" },
			{ "optionsMenu.partialStackTraceSize",
			  "&Partial Stack Trace Size" },
			{ "saveConsoleImageTitle",
			  "Save Console Image As" },
			{ "editableTabTitle",
			  "Console" },
			{ "nonEditableTabTitle",
			  "Log" },
			{ "systemConsole.editableTabTitle",
			  "System Console" },
			{ "systemConsole.nonEditableTabTitle",
			  "System Log" },
			{ "enteredInputText",
			  "Entered input text: {0}" },
			{ "failedToEnter",
			  "Failed to enter input text: {0}" },
			{ "failedToStart",
			  "Failed to start accepting input text" },
	    };

	}

}
