package com.quavetix.model.bridge;

import com.quavetix.archetype.Archetype;
import com.quavetix.archetype.ArchetypeInterpreter;
import com.quavetix.archetype.ExecutionEnvironment;
import com.quavetix.archetype.InstanceDatabase;
import com.quavetix.bridgepoint.BridgePointMetaData;
import com.quavetix.model.ModelElement;
import com.quavetix.model.OrderedElementHelper;
import com.quavetix.model.TextElement;
import com.quavetix.model.ooa.AbstractOOAElement;
import com.quavetix.model.ooa.NotationOwner;
import com.quavetix.model.ooa.OOADictionary;
import com.quavetix.swing.view.ModelElementComparator;
import com.quavetix.util.StringHelper;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringWriter;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 *  A translation of a bridge project using an archetype file.  Can be 
 * 		run as a <code>Runnable</code>.
 *
 */
public class OldTranslation<F extends BridgeFactory> 
						extends AbstractOOAElement<F,Configuration<F>> 
						implements Runnable {
	
	/**
	 * The archetype file property name.
	 * <p>
	 * When used as the value of a <code>PropertyChangeEvent</code>, 
	 * the old and new property values are <code>ArchetypeFile</code>
	 * objects.
	 * 
	 * @see #getArchetypeFile
	 * @see #setArchetypeFile
	 */
	public static final String ARCHETYPE_FILE_PROPERTY = "archetypeFile";
	
	
	/**
	 * The persistence level property name.
	 * <p>
	 * When used as the value of a <code>PropertyChangeEvent</code>, 
	 * the old and new property values are <code>PersistenceLevel</code>
	 * objects.
	 * 
	 * @see #getPersistenceLevel
	 * @see #setPersistenceLevel
	 */
	public static final String PERSISTENCE_LEVEL_PROPERTY = "persistenceLevel";
	
	
	/**
	 * The start time property name.
	 * <p>
	 * When used as the value of a <code>PropertyChangeEvent</code>, 
	 * the old and new property values are <code>Long</code>
	 * objects.
	 * 
	 * @see #getStartTime
	 * @see #setStartTime(long)
	 */
	public static final String START_TIME_PROPERTY = "startTime";
	
	
	/**
	 * The duration property name.
	 * <p>
	 * When used as the value of a <code>PropertyChangeEvent</code>, 
	 * the old and new property values are <code>Long</code>
	 * objects.
	 * 
	 * @see #getDuration
	 * @see #setDuration(long)
	 */
	public static final String DURATION_PROPERTY = "duration";
	
	
	/**
	 * The exit status property name.
	 * <p>
	 * When used as the value of a <code>PropertyChangeEvent</code>, 
	 * the old and new property values are <code>Integer</code>
	 * objects.
	 * 
	 * @see #getExitStatus
	 * @see #setExitStatus(int)
	 */
	public static final String EXIT_STATUS_PROPERTY = "exitStatus";
	
	
	/**
	 * The error messages property name.
	 * 
	 * @see #getErrorMessages
	 */
	public static final String ERROR_MESSAGES_PROPERTY = "errorMessages";
	
	
	/**
	 * The generated files property name.
	 * <p>
	 * When used as the value of a child change event, 
	 * the old and new values are <code>GeneratedFile</code>
	 * objects.
	 * 
	 * @see #getGeneratedFiles
	 */
	public static final String GENERATED_FILE_PROPERTY = "generatedFile";
	
	
	/**
	 * Translation element.
	 * 
	 * @see #getXMLElementName()
	 */
	public static final String XML_TRANSLATION_ELEMENT = "Translation";
	
	
	/**
	 * Archetype file attribute.
	 * 
	 * @see #setArchetypeFile
	 */
	public static final String XML_ARCHETYPE_FILE_ATTRIBUTE 
												= "ArchetypeFile";
	
	
	/**
	 * Start time attribute.
	 * 
	 * @see #setStartTime(long)
	 */
	public static final String XML_START_TIME_ATTRIBUTE 
												= "StartTime";
	
	
	/**
	 * Duration attribute.
	 * 
	 * @see #setDuration(long)
	 */
	public static final String XML_DURATION_ATTRIBUTE 
												= "Duration";
	
	
	/**
	 * Exit status attribute.
	 * 
	 * @see #setExitStatus(int)
	 */
	public static final String XML_EXIT_STATUS_ATTRIBUTE 
												= "ExitStatus";
	
	
	/**
	 * Error messages element.
	 * 
	 * @see #getErrorMessages
	 */
	public static final String XML_ERROR_MESSAGES_ELEMENT 
												= "ErrorMessages";
	
	
	/**
	 * Notes element.
	 * 
	 * @see #getNotes
	 */
	public static final String XML_NOTES_ELEMENT 
												= "Notes";
	
	
	
	/**
	 * Identifies the translation.
	 */
	private long m_id = createID(); 
	
	
	/**
	 * The archetype file.  
	 * Set not <code>null</code>.
	 * Defaults to <code>null</code>.
	 * 
	 * @see #getArchetypeFile
	 * @see #setArchetypeFile
	 */
	private ArchetypeFile m_archetypeFile = null;
	
	
	/**
	 * The persistence level.  
	 * Set not <code>null</code>.
	 * Defaults to <code>UNTIL_NEXT_TRANSLATION</code>.
	 * 
	 * @see #getPersistenceLevel
	 * @see #setPersistenceLevel
	 */
	private PersistenceLevel m_persistenceLevel = PersistenceLevel.UNTIL_NEXT_TRANSLATION;
	
	
	/**
	 * Cache generated files in memory for dynamic update in a GUI.
	 */
	private boolean m_cacheGeneratedFiles;
	
	
	/**
	 * The path containing the generated files.
	 */
	private String m_generatedFilesPath;
	
	
	/**
	 * The command line arguments.  May be <code>null</code>.
	 */
	private String m_commandLineArguments;
	
	
	
	
	/**
	 * The start time in Java format, or zero until started.
	 * 
	 * @see #getStartTime()
	 * @see #setStartTime(long)
	 */
	private long m_startTime = 0;
	
	
	/**
	 * The duration in milliseconds, or zero until finished.
	 * 
	 * @see #getDuration()
	 * @see #setDuration(long)
	 */
	private long m_duration = 0;
	
	
	/**
	 * The exit status, or zero if successful.
	 * 
	 * @see #getExitStatus()
	 * @see #setExitStatus(int)
	 */
	private int m_exitStatus = 0;
	
	
	/**
	 * The error messages.
	 * 
	 * @see #getErrorMessages
	 */
	private TextElement m_errorMessages = createErrorMessages();
	
	
	/**
	 * The generated files.  Never <code>null</code>.
	 * 
	 * @see #getGeneratedFiles
	 * @see #setGeneratedFiles(GeneratedFile[])
	 */
	private GeneratedFile[] m_generatedFiles = GeneratedFile.EMPTY_GENERATED_FILES;
	
	
	/**
	 * The notes.
	 * 
	 * @see #getNotes
	 */
	private TextElement m_notes = createNotes();
	
	
	
	
	/**
	 * Creates the next translation ID.
	 * 
	 * @return The new translation ID.
	 */
	public static synchronized long createID() {
		
		// Synchronized because translations may be created on different threads. IDs start at 1
		// and increase by one per instance, parsed ones included. The ID is not written to XML, so
		// a reloaded translation gets a new one.
		return (s_nextID++);
	}
	
	
	/**
	 * The next translation ID to be generated.
	 * 
	 * @see #createID()
	 */
	private static long s_nextID = 1;
	
	
	
	
	/**
	 * Compares translations in order of start time. 
	 */
	public static class StartTimeComparator implements Comparator<OldTranslation>, java.io.Serializable {
		
		
		/**
		 * Compares two translations and returns a negative, zero or positive
		 * value depending on whether the first translation occurs before, the
		 * same time as or after the second translation.   Compares on the basis 
		 * of the start time if that is set, otherwise on the basis of on the 
		 * translation ID.  Delegates to the translation ID also if both start 
		 * times are set but identical.
		 * 
		 * @param firstTranslation The first translation.  Must not be 
		 * <code>null</code>.
		 * @param secondTranslation The second translation.  Must not be 
		 * <code>null</code>.
		 * @return The comparison result.
		 * @throws NullPointerException Thrown if $firstTranslation$ or 
		 * $secondTranslation$ is <code>null</code>.
		 */
		@Override
		public int compare(OldTranslation firstTranslation, OldTranslation secondTranslation) {
			
			// Throw NullPointerException if necessary.
			if (firstTranslation == null) {
				throw new NullPointerException("First translation required");
			}
			if (secondTranslation == null) {
				throw new NullPointerException("Second translation required");
			}
			
			// If we have both start times, then compare on the basis of those.
			long firstStartTime = firstTranslation.m_startTime;
			long secondStartTime = secondTranslation.m_startTime;
			// Zero means the start time is unset. If either time is unset, or both are equal, the
			// translation ID decides the order. For example, start 0 with ID 5 against start 1000
			// with ID 3 puts ID 3 first.
			if ((firstStartTime != 0) && (secondStartTime != 0) &&
				(firstStartTime != secondStartTime) ) {
				// Returns -1 or 1 directly rather than subtracting the two longs, which could
				// overflow.
				return ((firstStartTime < secondStartTime) ? -1 : 1);
			}
			
			// Compare on the basis of translation IDs.
			return ((firstTranslation.m_id < secondTranslation.m_id) ? -1 
					: ((firstTranslation.m_id == secondTranslation.m_id) ? 0 : 1));
		}
	}
	
	
	/**
	 * Standard comparator instance for comparing translations in order 
	 * of start time.
	 */
	public static final StartTimeComparator START_TIME_COMPARATOR 
											= new StartTimeComparator();
	
	
	
	/**
	 * Used to specify how long the translation should persist.
	 */
	public static enum PersistenceLevel {
		
		/**
		 * Deleted when the next translation is run.
		 */
		UNTIL_NEXT_TRANSLATION,
		
		
		/**
		 * Deleted when this instance of the application exits.
		 */
		UNTIL_EXIT,
		
		
		/**
		 * Deleted only when the user explicitly deletes the translation
		 * within the application.
		 */
		UNTIL_DELETED;
		
		
		/**
		 * Returns the persistence level represented by the specified string.
		 * The string must be of the form returned by <code>toString</code>,
		 * but case insensitive.
		 * 
		 * @param persistenceLevel The string.  May be <code>null</code>.
		 * @return The persistence level, or <code>null</code> if the string 
		 * is <code>null</code>.
		 * @throws IllegalArgumentException Thrown if no such persistence 
		 * level exists.
		 */
		public static PersistenceLevel getPersistenceLevel(String persistenceLevel) {
			// Reverses toString. For example, "until exit" becomes "UNTIL_EXIT". Any other name
			// makes valueOf throw IllegalArgumentException.
			return ((persistenceLevel != null) 
					? valueOf(persistenceLevel.toUpperCase().replace(' ', '_')) 
					: null);
		}
		
		
		/**
		 * Returns the capitalized name of the persistence level, where spaces
		 * are used in place of underscores.
		 * 
		 * @return The name.
		 */
		@Override
		public String toString() {
			switch (this) {
				case UNTIL_NEXT_TRANSLATION:
					return ("Until Next Translation");
				case UNTIL_EXIT:
					return ("Until Exit");
				case UNTIL_DELETED:
					return ("Until Deleted");
				default:
					// Reached only if a constant is added without a case above.
					throw new Error("Case required for " + this);
			}
		}
	}
	
	
	
	/**
	 * Updates the browser label when the start time, duration or exit 
	 * status of this translation changes.
	 */
	public class TranslationListener implements PropertyChangeListener, Serializable {
		
		
		/**
		 * Handles a property change event.
		 */
		@Override
		public void propertyChange(PropertyChangeEvent event) {
			
			Object source = event.getSource();
			String propertyName = event.getPropertyName();
			
			if (source == OldTranslation.this) {
				// Identity comparison works because the setters pass these same constants as the
				// property name. A name built at run time would not match.
				if (propertyName == START_TIME_PROPERTY) {
					setBrowserLabel();
				}
				else if (propertyName == DURATION_PROPERTY) {
					setBrowserLabel();
				}
				else if (propertyName == EXIT_STATUS_PROPERTY) {
					setBrowserLabel();
				}
			}
		}
	}
	
	
	/**
	 * Standard empty translation array.
	 */
	public static final OldTranslation[] EMPTY_TRANSLATIONS
												= new OldTranslation[0];	

	
	

	/**
	 * Creates a new translation and initializes it with default values.
	 *
	 * @param parent The parent configuration.  Must not be <code>null</code>. 
	 */
	public OldTranslation(Configuration<F> parent) {
		
		super(parent, OOADictionary.TRANSLATION);
		// Registered here so every later start time, duration or exit status change refreshes the
		// browser label.
		addPropertyChangeListener(new TranslationListener());
	}
	
	
	
	/**
	 * Returns the translation ID.
	 * 
	 * @return The translation ID.
	 */
	public final long getID() {
		
		return (m_id);
	}
	
	
	/**
	 * Returns the archetype file.
	 * 
	 * @return The archetype file.
	 */
	public final ArchetypeFile getArchetypeFile() {
		
		return (m_archetypeFile);
	}
	
	
	/**
	 * Sets the archetype file and fires property change events.
	 * 
	 * @param archetypeFile The archetype file.  Must not be <code>null</code>.
	 * @throws NullPointerException Thrown if $archetypeFile$ is <code>null</code>.
	 */
	public void setArchetypeFile(ArchetypeFile archetypeFile) {
		
		// Throw NullPointerException if archetype file is null.
		if (archetypeFile == null) {
			throw new NullPointerException("Archetype file required");
		}
		
		// Set and fire change.
		ArchetypeFile oldArchetypeFile = m_archetypeFile;
		m_archetypeFile = archetypeFile;
		firePropertyChange(ARCHETYPE_FILE_PROPERTY, oldArchetypeFile, archetypeFile);
	}
	
	
	/**
	 * Returns the persistence level.
	 * 
	 * @return The persistence level.
	 */
	public final PersistenceLevel getPersistenceLevel() {
		
		return (m_persistenceLevel);
	}
	
	
	/**
	 * Sets the persistence level and fires property change events.
	 * 
	 * @param persistenceLevel The persistence level.  
	 * Must not be <code>null</code>.
	 * @throws NullPointerException Thrown if $persistenceLevel$ 
	 * is <code>null</code>.
	 */
	public void setPersistenceLevel(PersistenceLevel persistenceLevel) {
		
		// Throw NullPointerException if persistence level is null.
		if (persistenceLevel == null) {
			throw new NullPointerException("Persistence level required");
		}
		
		// Set and fire change.
		PersistenceLevel oldPersistenceLevel = m_persistenceLevel;
		m_persistenceLevel = persistenceLevel;
		firePropertyChange(PERSISTENCE_LEVEL_PROPERTY, oldPersistenceLevel, persistenceLevel);
	}
	
	
	/**
	 * Returns the start time in Java format.
	 * 
	 * @return The start time, or zero if not started.
	 */
	public final long getStartTime() {
		
		return (m_startTime);
	}
	
	
	/**
	 * Sets the start time in Java format and fires property change events.
	 * 
	 * @param startTime The new start time.
	 */
	public void setStartTime(long startTime) {
		
		// Set and fire change.
		long oldStartTime = m_startTime;
		m_startTime = startTime;
		firePropertyChange(START_TIME_PROPERTY, Long.valueOf(oldStartTime), Long.valueOf(startTime));
		// Called after the change fires, so the element ID follows the new start time. The ID is
		// the formatted time, so two translations started in the same minute of the same day get
		// the same element ID.
		setElementID();
	}
	
	
	/**
	 * Sets the start time by parsing the specified value and fires property 
	 * change events.   The value must be as returned my <code>getStartTime</code>.
	 * 
	 * @param startTime The new start time string.  Must not be <code>null</code>.
	 * @throws NullPointerException Thrown if $startTime is <code>null</code>.
	 * @throws IllegalArgumentException Thrown if the start time cannot be parsed.
	 */
	public void setStartTime(String startTime) {
		
		// Throw NullPointerException if start time is null.
		if (startTime == null) {
			throw new NullPointerException("Start time required");
		}
		
		// Parse the start time and set it.
		try {
			setStartTime(Long.parseLong(startTime));
		}
		
		// If the start time is not an integer, then report an illegal argument.
		catch (NumberFormatException exception) {
			// Converted to IllegalArgumentException so parseXMLAttributes can catch one type and
			// rethrow it as a ParseException.
			throw new IllegalArgumentException("Start time must be an integer: " 
									+ StringHelper.toJavaStringLiteral(startTime));
		}
	}
	
	
	/**
	 * Returns the formatted start time.
	 * 
	 * @return The formatted start time.
	 */
	public String getStartTimeFormatted() {
		
		// Create a string builder to accumulate the formatted start time.
		StringBuilder builder = new StringBuilder();
		
		// Append the date if it is not today's date.
		SimpleDateFormat dateFormat = new SimpleDateFormat("d MMM yyyy");
		Date startDate = new Date(m_startTime);
		String startDateFormatted = dateFormat.format(startDate);
		// The date part is left out when the start falls on the day this is called, so the same
		// start time can format differently on later days. Both use the default time zone. A start
		// time of zero formats the epoch.
		if (!startDateFormatted.equals(dateFormat.format(new Date()))) {
			builder.append(startDateFormatted)
					.append(' ');
		}
		
		// Append the time and return the complete string.
		return ( builder.append((new SimpleDateFormat("HH:mm")).format(startDate))
						.toString() );
	}
	
	
	/**
	 * Returns the duration in milliseconds.
	 * 
	 * @return The duration, or zero if not finished.
	 */
	public final long getDuration() {
		
		return (m_duration);
	}
	
	
	/**
	 * Sets the duration in milliseconds and fires property change events.
	 * 
	 * @param duration The new duration.
	 * @throws IllegalArgumentException Thrown if $duration$ is negative.
	 */
	public void setDuration(long duration) {
		
		// If the value is negative, then throw IllegalArgumentException.
		if (duration < 0) {
			// Zero is accepted and means not finished.
			throw new IllegalArgumentException("Duration must not be negative: " + duration);
		}
		
		// Set and fire change.
		long oldDuration = m_duration;
		m_duration = duration;
		firePropertyChange(DURATION_PROPERTY, Long.valueOf(oldDuration), Long.valueOf(duration));
	}
	
	
	/**
	 * Sets the duration by parsing the specified value and fires property 
	 * change events.   The value must be as returned my <code>getDuration</code>.
	 * 
	 * @param duration The new duration string.  Must not be <code>null</code>.
	 * @throws NullPointerException Thrown if $duration is <code>null</code>.
	 * @throws IllegalArgumentException Thrown if the duration cannot be parsed.
	 */
	public void setDuration(String duration) {
		
		// Throw NullPointerException if duration is null.
		if (duration == null) {
			throw new NullPointerException("Duration required");
		}
		
		// Parse the duration and set it.
		try {
			setDuration(Long.parseLong(duration));
		}
		
		// If the duration is not an integer, then report an illegal argument.
		catch (NumberFormatException exception) {
			throw new IllegalArgumentException("Duration must be an integer: " 
									+ StringHelper.toJavaStringLiteral(duration));
		}
	}
	
	
	/**
	 * Returns the exit status.
	 * 
	 * @return The exit status, or zero if not finished.
	 */
	public final int getExitStatus() {
		
		return (m_exitStatus);
	}
	
	
	/**
	 * Sets the exit status and fires property change events.
	 * 
	 * @param exitStatus The new exit status.
	 */
	public void setExitStatus(int exitStatus) {
		
		// Set and fire change.
		int oldExitStatus = m_exitStatus;
		m_exitStatus = exitStatus;
		firePropertyChange(EXIT_STATUS_PROPERTY, oldExitStatus, exitStatus);
	}
	
	
	/**
	 * Sets the exit status by parsing the specified value and fires property 
	 * change events.   The value must be as returned my <code>getExitStatus</code>.
	 * 
	 * @param exitStatus The new exit status string.  Must not be <code>null</code>.
	 * @throws NullPointerException Thrown if $exitStatus is <code>null</code>.
	 * @throws IllegalArgumentException Thrown if the exit status cannot be parsed.
	 */
	public void setExitStatus(String exitStatus) {
		
		// Throw NullPointerException if exit status is null.
		if (exitStatus == null) {
			throw new NullPointerException("Exit status required");
		}
		
		// Parse the exit status and set it.
		try {
			setExitStatus(Integer.parseInt(exitStatus));
		}
		
		// If the exit status is not an integer, then report an illegal argument.
		catch (NumberFormatException exception) {
			throw new IllegalArgumentException("Exit status must be an integer: " 
									+ StringHelper.toJavaStringLiteral(exitStatus));
		}
	}
	
	
	/**
	 * Returns the error messages.  
	 * 
	 * @return The error messages text element.
	 */
	public final TextElement getErrorMessages() {
		
		return (m_errorMessages);
	}
	
	
	/**
	 * Creates and returns a text element containing error messages.
	 * <p>
	 * This method may be overridden to create a more specialized element.
	 * 
	 * @return A new element.
	 */
	protected TextElement createErrorMessages() {
		
		// Create the error messages text element.
		return (new TextElement<F,OldTranslation<F>>(this) {
			
			
			/**
			 * Returns the name of the element type.
			 * 
			 * @return The name of the element type.
			 */
			@Override
			public String getElementTypeName() {
				return "Error Messages";
			}
			
			
			/**
			 * Returns the XML element name.
			 * 
			 * @return The XML element name.
			 */
			@Override
			public String getXMLElementName() {
				return (XML_ERROR_MESSAGES_ELEMENT);
			}
		} );
	}
	
	
	/**
	 * Adds an error message that may contain multiple lines and a stack 
	 * trace.  A line termination is always appended to the error message.
	 * <p>
	 * Changes are made asynchronously on the Swing graphical user interface 
	 * thread.
	 * 
	 * @param errorMessage The asynchronous error message to be added with 
	 * a line termination.  Must not be <code>null</code>.
	 * @param throwable The throwable.  May be <code>null</code>.
	 * @throws NullPointerException Thrown if $errorMessage$ is <code>null</code>.
	 */
	public void addErrorMessageSafely(String errorMessage, Throwable throwable) {
		
		// Throw NullPointerException if the error message is null.
		if (errorMessage == null) {
			throw new NullPointerException("Error message required");
		}
		
		// Create a string representation of the error message, throwable and 
		// stack trace, including a line termination.
		final String text;
		if (throwable == null) {
			text = errorMessage + '\n';
		}
		else {
			// Layout is the message, a newline, then the stack trace as printStackTrace writes it.
			StringWriter stringWriter = (new StringWriter()).append(errorMessage).append('\n');
			PrintWriter printWriter = new PrintWriter(stringWriter);
			throwable.printStackTrace(printWriter);
			// Closing flushes the print writer, so the buffer holds the whole stack trace before
			// it is read.
			printWriter.close();
			text = stringWriter.getBuffer().toString();
		}
		
		// Append the error message on the Swing thread.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				// This read, append and write is done only on the Swing thread, so messages posted
				// from several threads are appended one at a time and none is lost.
				m_errorMessages.setText(m_errorMessages.getText() + text);
			}
		});
	}
	
	
	/**
	 * Returns a copy of the generated files.  The generated files are sorted
	 * in scheduled order.
	 * 
	 * @return A copy of the generated files.  Never returns <code>null</code>.
	 */
	public GeneratedFile[] getGeneratedFiles() {
		
		// A copy, so callers cannot reorder or replace the stored files.
		return (m_generatedFiles.clone());
	}
	
	
	/**
	 * Sets a copy of the generated files and fires property change.
	 * The order of the generated files establishes their scheduled order.
	 * 
	 * @param generatedFiles The copied array of generated files.
	 */
	public void setGeneratedFiles(GeneratedFile[] generatedFiles) {
		
		// Set new array and fire change.
		GeneratedFile[] oldGeneratedFiles = m_generatedFiles;
		// The stored array is a checked copy, so later changes to the caller's array do not affect
		// this translation.
		m_generatedFiles = OrderedElementHelper.newCheckedArray(generatedFiles);
		fireChildChanges(GENERATED_FILE_PROPERTY, oldGeneratedFiles, generatedFiles);
	}
	
	
	/**
	 * Returns the number of generated files.
	 * 
	 * @return The number of generated files.
	 */
	public int getGeneratedFileCount() {
		
		return (m_generatedFiles.length);
	}
	
	
	/**
	 * Returns whether the specified generated file is contained by the 
	 * generated files.
	 * <p>
	 * This method always completes in linear time.
	 * 
	 * @param generatedFile The generated file.
	 * @return Whether the specified generated file is contained in the
	 * generated files.
	 */
	public boolean isGeneratedFile(GeneratedFile generatedFile) {
		
		// Use linear search to find the specified element.
		for (GeneratedFile existingGeneratedFile : m_generatedFiles) {
			// Identity comparison, not equals, matching the uniqueness rule used when adding.
			if (existingGeneratedFile == generatedFile) {
				return (true);
			}
		}
		
		// The specified element is not found.
		return (false);
	}
	
	
	/**
	 * Creates and returns a new generated file with this translation as 
	 * parent and default values.
	 * <p>
	 * This method can be overridden to create a more specialized element.
	 */
	public GeneratedFile createGeneratedFile() {
		
		// Used when parsing XML. Interpreter output constructs GeneratedFile directly, so an
		// override does not change emitted files.
		return (new GeneratedFile<F,OldTranslation<F>>(this));
	}
	
	
	/**
	 * Adds a generated file to the end of the scheduled order.  Only adds the 
	 * generated file if it is unique.  Does nothing if already contained.  
	 * Fires generated file change event if added.
	 * 
	 * @param generatedFile The generated file to be added.
	 */
	public void addGeneratedFile(GeneratedFile generatedFile) {
		
		// If the generated file is added to the array, then update and fire change.
		GeneratedFile[] oldGeneratedFiles = m_generatedFiles;
		GeneratedFile[] newGeneratedFiles = OrderedElementHelper.appendUnique(oldGeneratedFiles, generatedFile);
		// Change detection relies on the helper returning the original array when the file is
		// already present. Any other result is treated as an addition.
		if (newGeneratedFiles != oldGeneratedFiles) {
			m_generatedFiles = newGeneratedFiles;
			fireChildChange(GENERATED_FILE_PROPERTY, null, generatedFile);
		}
	}
	
	
	/**
	 * Removes the first occurrence of a generated file from the generated 
	 * files.  Does nothing if not contained.  Fires generated file change 
	 * event if removed.
	 * 
	 * @param generatedFile The generated file to be removed.
	 * @return Whether the generated file was removed.
	 */
	public boolean removeGeneratedFile(GeneratedFile generatedFile) {
		
		// If the generated file is removed from the array, then update and fire change.
		GeneratedFile[] oldGeneratedFiles = m_generatedFiles;
		GeneratedFile[] newGeneratedFiles = OrderedElementHelper.removeFirst(oldGeneratedFiles, generatedFile);
		// Same rule as for adding: the original array returned means nothing was removed and no
		// event fires.
		if (newGeneratedFiles != oldGeneratedFiles) {
			m_generatedFiles = newGeneratedFiles;
			fireChildChange(GENERATED_FILE_PROPERTY, generatedFile, null);
			return (true);
		}
		
		// Signal that the generated file was not removed.
		return (false);
	}
	
	
	/**
	 * Moves a generated file to the specified order.
	 * 
	 * @param generatedFile The generated file to be moved.
	 * @param order The new order.
	 */
	public void moveGeneratedFile(GeneratedFile generatedFile, int order) {
		m_generatedFiles = OrderedElementHelper.moveOrderedElement(m_generatedFiles, 
																	generatedFile, order);
	}
	
	
	/**
	 * Adds a generated file with the specified file name and text, and 
	 * writes the text to the generated file's path.
	 * <p>
	 * Changes are made asynchronously on the Swing graphical user interface
	 * thread.
	 * 
	 * @param fileName The file name.  Must not be <code>null</code>.
	 * @param text The text.  Must not be <code>null</code>.
	 * @throws NullPointerException Thrown if $fileName$ or $text$ is 
	 * <code>null</code>.
	 */
	public void addGeneratedFileSafely(String fileName, String text) {
		
		// Throw NullPointerException if the file name or text is null.
		if (fileName == null) {
			throw new NullPointerException("File name required");
		}
		if (text == null) {
			throw new NullPointerException("Text required");
		}
		
		// Create the generated file and write its text to its path.
		final GeneratedFile generatedFile = new GeneratedFile<F,OldTranslation<F>>(this, fileName);
		generatedFile.setText(text);
		try {
			generatedFile.saveText(1);
		}
		catch (IOException exception) {
			addErrorMessageSafely("TRANSLATION ERROR: Failed to write generated file: " 
									+ generatedFile.getPath(), exception);
		}
		
		// Append the generated file on the Swing thread.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				// Child change events for emitted files therefore fire on the Swing thread.
				addGeneratedFile(generatedFile);
			}
		});
	}
	
	
	/**
	 * Returns the accompanying notes.  
	 * 
	 * @return The notes text element.
	 */
	public final TextElement getNotes() {
		
		return (m_notes);
	}
	
	
	/**
	 * Creates and returns an element containing accompanying notes.
	 * <p>
	 * This method may be overridden to create a more specialized element.
	 * 
	 * @return A new element.
	 */
	protected TextElement createNotes() {
		
		// Create the notes text element.
		return (new TextElement<F,OldTranslation<F>>(this) {
			
			
			/**
			 * Returns the name of the element type.
			 * 
			 * @return The name of the element type.
			 */
			@Override
			public String getElementTypeName() {
				return "Notes";
			}
			
			
			/**
			 * Returns the XML element name.
			 * 
			 * @return The XML element name.
			 */
			@Override
			public String getXMLElementName() {
				return (XML_NOTES_ELEMENT);
			}
		} );
	}
	
	
	/**
	 * Sets the dictionary entry.  In fact, does nothing.
	 * 
	 * @see #setElementID
	 * @see #setBrowserLabel()
	 */
	@Override
	public void setDictionaryEntry() {
	}
	
	
	/**
	 * Returns the notation owner.
	 * 
	 * @return The notation owner.
	 */
	@Override
	public NotationOwner getNotationOwner() {
		// Requires the parent configuration's own parent to be a BridgeProject. Anything else
		// throws ClassCastException.
		return ( ((BridgeProject)(getParent().getParent()))
						.getNotationOwner() );
	}
	
	
	/**
	 * Adds the children of this element to the specified child list.
	 *
	 * @param childList The child list to which the children of this element 
	 * are to be added.  Must not be <code>null</code>.
	 */
	@Override
	protected void addChildren(List<ModelElement> childList) {
		
		super.addChildren(childList);
		// Child order matches the XML content order: error messages, generated files, notes.
		addChild(childList, m_errorMessages);
		addChildren(childList, m_generatedFiles);
		addChild(childList, m_notes);
	}
	
	
	/**
	 * Updates the element identifier.
	 * 
	 * @see #setDictionaryEntry
	 * @see #setBrowserLabel()
	 */
	@Override
	public void setElementID() {
		setElementID(getStartTimeFormatted());
	}
	
	
	/**
	 * Updates the browser label.
	 * 
	 * @see #setDictionaryEntry()
	 * @see #setElementID
	 */
	@Override
	public void setBrowserLabel() {
		
		// Create a string builder to construct the browser label.
		StringBuilder builder = new StringBuilder();
		
		// Describe the state of the translation.
		long startTime = m_startTime;
		// Zero values encode state: a start time of zero means not run, a duration of zero means
		// still running. A nonzero exit status replaces the duration. For example, a duration of
		// 42 with exit status 0 gives "<time> Translation took 42 ms".
		if (startTime == 0) {
			builder.append("Translation not run!");
		}
		else {
			
			// The translation has started, so describe the start time.
			builder.append(getStartTimeFormatted());
			
			// If the translation has not finished, then indicate that.
			long duration = m_duration;
			if (duration == 0) {
				builder.append(" Translation running...");
			}
			
			// The translation has finished, so describe the duration 
			// or the exit status if unsuccessful.
			else {
				int exitStatus = m_exitStatus;
				if (exitStatus == 0) {
					builder.append(" Translation took ")
							.append(duration)
							.append(" ms");
				}
				else {
					builder.append(" Translation exit status ")
							.append(exitStatus);
				}
			}
		}
		
		// Update the browser label.
		setBrowserLabel(builder.toString());
	}
	
	
	/**
	 * Adds child information about the browsable children to the specified
	 * list, in the order to be used for the browser.
	 *
	 * @param childInformation The information list of the browsable children.
	 */
	@Override
	protected void addBrowsableChildInformation(List<BrowsableChildInformation> childInformation) {
		
		// ORDER sorts the browser by the scheduled order of the array.
		childInformation.add(new BrowsableChildInformation(GENERATED_FILE_PROPERTY, 
															GeneratedFile.class, ModelElementComparator.OrderingType.ORDER));
	}
	
	
	/**
	 * Returns the number of browsable children for the purpose of browsing
	 * the model, which is the number of generated files.
	 *
	 * @return The number of browsable children.
	 */
	@Override
	public int getBrowsableChildCount() {
		
		return (m_generatedFiles.length);
	}
	
	
	/**
	 * Adds the browsable children of this element, the generated files, 
	 * to the specified child list.
	 *
	 * @param childList The child list to which the browsable children of 
	 * this element are to be added.  Must not be <code>null</code>.
	 */
	@Override
	protected void addBrowsableChildren(List<ModelElement> childList) {
		
		addChildren(childList, m_generatedFiles);
	}
	
	
	/**
	 * Returns whether this element can be deleted from its parent.
	 * Returns <code>true</code> only if the parent configuration
	 * contains this translation.
	 * 
	 * @return Whether this element can be deleted from its parent.
	 */
	@Override
	public boolean canDeleteFromParent() {
		
		return ( ((Configuration)getParent())
						.isTranslation(this) );
	}
	
	
	/**
	 * Deletes this element from its parent configuration.
	 * 
	 * @return Whether this element was deleted.
	 */
	@Override
	public boolean deleteFromParent() {
		
		return ( ((Configuration)getParent())
						.removeTranslation(this) );
	}
	
	
	/**
	 * Returns the XML element name.
	 * 
	 * @return The XML element name.
	 */
	@Override
	public String getXMLElementName() {
		return (XML_TRANSLATION_ELEMENT);
	}
	
	
	/**
	 * Validates this model element.  Throws validation exception if invalid.
	 * 
	 * @throws ValidationException Thrown if this model element is invalid.
	 */
	@Override
	public void validate()
			throws ValidationException {
		
		// Validate the super class first.
		super.validate();
		
		// If the archetype file is not set, then throw validation exception.
		if (m_archetypeFile == null) {
			// Required because appendXMLAttributes dereferences the archetype file.
			throw new ValidationException(this, "Archetype file not set");
		}
	}
	
	
	/**
	 * Appends an XML representation of this model element's attributes to the
	 * specified string builder: the archetype file path, start time, duration 
	 * and exit status.
	 * 
	 * @param stringBuilder The target string builder.
	 * @param includeDefaultValues Whether default values are included.
	 * @param includeDerivedData Whether derived data is included.
	 */
	@Override
	public void appendXMLAttributes(StringBuilder stringBuilder, boolean includeDefaultValues, 
									boolean includeDerivedData) {
		
		// Append the element's attributes.
		super.appendXMLAttributes(stringBuilder, includeDefaultValues, includeDerivedData);
		// Requires the archetype file to be set, which validate checks. Without it this throws
		// NullPointerException.
		appendXMLAttribute(stringBuilder, XML_ARCHETYPE_FILE_ATTRIBUTE, m_archetypeFile.getPath());
		// Written as plain numbers so the string setters can parse them back.
		appendXMLAttribute(stringBuilder, XML_START_TIME_ATTRIBUTE, m_startTime);
		appendXMLAttribute(stringBuilder, XML_DURATION_ATTRIBUTE, m_duration);
		appendXMLAttribute(stringBuilder, XML_EXIT_STATUS_ATTRIBUTE, m_exitStatus);
	}
	
	
	/**
	 * Appends an XML representation of this model element's content to the
	 * specified string builder: the error messages, the generated files and 
	 * the notes.  The error messages and notes are only included if 
	 * $includeDefaultValues$ is <code>true</code> or they are not default.
	 * 
	 * @param stringBuilder The target string builder.
	 * @param includeDefaultValues Whether default values are included.
	 * @param includeDerivedData Whether derived data is included.
	 * @param indentLevel The number of leading indent levels.
	 * @param indentSpaces The number of spaces per leading indent level.
	 */
	@Override
	public void appendXMLContent(StringBuilder stringBuilder, 
								boolean includeDefaultValues, boolean includeDerivedData, 
								int indentLevel, int indentSpaces) {
		
		// Append the content of the super class.
		super.appendXMLContent(stringBuilder, includeDefaultValues, 
								includeDerivedData, indentLevel, indentSpaces);
		
		// Append the error messages, if not empty.
		if (includeDefaultValues || !m_errorMessages.isDefaultValues()) {
			// Omitted when it holds only default values, unless defaults are requested.
			m_errorMessages.appendXMLElement(stringBuilder, includeDefaultValues, 
											includeDerivedData, indentLevel, indentSpaces);
		}
		
		// Append the generated files.
		for (GeneratedFile generatedFile : m_generatedFiles) {
			generatedFile.appendXMLElement(stringBuilder, includeDefaultValues, 
											includeDerivedData, indentLevel, indentSpaces);
		}
		
		// Append the notes, if not empty.
		if (includeDefaultValues || !m_notes.isDefaultValues()) {
			m_notes.appendXMLElement(stringBuilder, includeDefaultValues, 
											includeDerivedData, indentLevel, indentSpaces);
		}
	}
	
	
	/**
	 * Parses the XML attributes of this model element from the specified
	 * XML start tag text.  A parsed translation persists until deleted.
	 * 
	 * @param xmlText The XML element text to be parsed.
	 * @param xmlOffset The XML text offset for error reporting.
	 * @throws ParseException Thrown if a required XML attribute is missing
	 * or invalid, or the archetype file reference was not resolved.
	 */
	@Override
	public void parseXMLAttributes(String xmlText, int xmlOffset)
								throws ParseException {
		
		// Parse the attributes of the super class.
		super.parseXMLAttributes(xmlText, xmlOffset);
		
		// Throw a parse exception if there is no archetype file attribute.
		String archetypeFilePath = parseXMLAttribute(xmlText, XML_ARCHETYPE_FILE_ATTRIBUTE, xmlOffset);
		if (archetypeFilePath == null) {
			throw new ParseException(XML_ARCHETYPE_FILE_ATTRIBUTE + " attribute required", xmlOffset);
		}
		
		// Throw a parse exception if the archetype file was not resolved.
		ArchetypeFile archetypeFile = getParent()
												.getArchetypeFileByPath(archetypeFilePath);
		if (archetypeFile == null) {
			throw new ParseException("Archetype file reference not resolved: " 
								+ StringHelper.toJavaStringLiteral(archetypeFilePath), 
								xmlOffset);
		}
		
		// Set the archetype file and persistence level.
		setArchetypeFile(archetypeFile);
		// Parsed translations always persist until deleted. The persistence level itself is not
		// written to XML.
		setPersistenceLevel(PersistenceLevel.UNTIL_DELETED);
		
		// Throw a parse exception if there is no start time attribute.
		String startTime = parseXMLAttribute(xmlText, XML_START_TIME_ATTRIBUTE, xmlOffset);
		if (startTime == null) {
			throw new ParseException(XML_START_TIME_ATTRIBUTE + " attribute required", xmlOffset);
		}
		
		// Throw a parse exception if the start time is not valid.
		try {
			// The setter fires property changes and updates the element ID during parsing.
			setStartTime(startTime);
		}
		catch (IllegalArgumentException exception) { 
			throw new ParseException(exception.getMessage(), xmlOffset);
		}
		
		// Throw a parse exception if there is no duration attribute.
		String duration = parseXMLAttribute(xmlText, XML_DURATION_ATTRIBUTE, xmlOffset);
		if (duration == null) {
			throw new ParseException(XML_DURATION_ATTRIBUTE + " attribute required", xmlOffset);
		}
		
		// Throw a parse exception if the duration is not valid.
		try {
			setDuration(duration);
		}
		catch (IllegalArgumentException exception) { 
			throw new ParseException(exception.getMessage(), xmlOffset);
		}
		
		// Throw a parse exception if there is no exit status attribute.
		String exitStatus = parseXMLAttribute(xmlText, XML_EXIT_STATUS_ATTRIBUTE, xmlOffset);
		if (exitStatus == null) {
			throw new ParseException(XML_EXIT_STATUS_ATTRIBUTE + " attribute required", xmlOffset);
		}
		
		// Throw a parse exception if the exit status is not valid.
		try {
			setExitStatus(exitStatus);
		}
		catch (IllegalArgumentException exception) { 
			throw new ParseException(exception.getMessage(), xmlOffset);
		}
	}
	
	
	/**
	 * Parses the XML content of this model element from the specified
	 * XML elements and parse position: the optional error messages, any 
	 * generated files and the optional notes, in that order.
	 * 
	 * @param xmlElements The XML elements to be parsed.  Must not be <i>null</i>.
	 * @param xmlPosition The current parse index.
	 * @throws ParseException Thrown if an XML element could not be parsed.
	 */
	@Override
	public void parseXMLContent(String[] xmlElements, ParsePosition xmlPosition)
							throws ParseException  {
		
		// Parse the elements of the super class.
		super.parseXMLContent(xmlElements, xmlPosition);
		
		// Parse the optional error messages text element.
		int xmlIndex = xmlPosition.getIndex();
		// Optional element. When absent, the text is reset to defaults so text from before a
		// reparse does not remain.
		if (xmlIndex < xmlElements.length
				&& m_errorMessages.isXMLElement(xmlElements[xmlIndex])) {
			m_errorMessages.parseXMLElement(xmlElements, xmlPosition);
			// parseXMLElement advances the shared parse position, so the local index is refreshed
			// after each parse.
			xmlIndex = xmlPosition.getIndex();
		}
		else {
			m_errorMessages.setDefaultValues();
		}
		
		// Parse the generated files, as long as there are any.
		GeneratedFile generatedFile = createGeneratedFile();
		List<GeneratedFile> generatedFileList = new ArrayList<GeneratedFile>();
		while (xmlIndex < xmlElements.length
				&& generatedFile.isXMLElement(xmlElements[xmlIndex])) {
			generatedFile.parseXMLElement(xmlElements, xmlPosition);
			generatedFileList.add(generatedFile);
			xmlIndex = xmlPosition.getIndex();
			generatedFile = createGeneratedFile();
		}
		// Replaces the whole list with one set of child change events, after all files are parsed.
		setGeneratedFiles(generatedFileList.toArray
								(GeneratedFile.EMPTY_GENERATED_FILES));
		
		// Parse the optional notes text element.
		if (xmlIndex < xmlElements.length
				&& m_notes.isXMLElement(xmlElements[xmlIndex])) {
			m_notes.parseXMLElement(xmlElements, xmlPosition);
		}
		else {
			m_notes.setDefaultValues();
		}
	}
	
	
	/**
	 * Runs the translation.   Changes to the properties of this translation 
	 * are made on the Swing graphical user interface thread.  Loads and parses 
	 * the translation's archetype file if and only if that is not already 
	 * done.
	 */
	@Override
	public void run() {
		
		// Load and parse the archetype file if necessary.
		ArchetypeFile archetypeFile = m_archetypeFile;
		// The archetype file is read once into a local, so a concurrent setArchetypeFile does not
		// affect a run in progress.
		Exception loadOrParseException = null;
		if (archetypeFile != null) {
			
			// Load the archetype file if necessary.  Record any exception 
			// from doing so as a reason for not running.
			if (!archetypeFile.isLoaded()) {
				try {
					archetypeFile.loadText();
				}
				catch (IOException exception) {
					loadOrParseException = exception;
				}
			}
			
			// Parse the archetype file if necessary.  Record any exception 
			// from doing so as a reason for not running.
			if (!archetypeFile.isParsed()) {
				try {
					archetypeFile.parseText();
				}
				catch (ParseException exception) {
					// If both the load and the parse fail, the parse exception replaces the load
					// exception and is the only one reported.
					loadOrParseException = exception;
				}
			}
		}
		
		// Update the start time before any error messages are added.
		final long startTime = System.currentTimeMillis();
		// Posting this before any addErrorMessageSafely call guarantees, through the Swing queue's
		// order, that the start time is set before any message is appended. Loading and parsing
		// ran above and are not counted in the duration.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				// Besides firing the change, this resets the element ID from the formatted start
				// time.
				setStartTime(startTime);
			}
		});
		
		// Get the parent bridge project, for which the translation is being run.
		BridgeProject parentProject = (BridgeProject)getParent().getParent();
		
		// Get the archetype, if the archetype file was successfully loaded and parsed.
		Archetype archetype = ((archetypeFile != null) ? archetypeFile.getArchetype() : null);
		
		// Run and time the archetype file.
		final int exitStatus;
		
		// There is no archetype file, which is an internal error.
		if (archetypeFile == null) {
			addErrorMessageSafely("INTERNAL ERROR: Archetype file not set", null);
			// Any nonzero exit status makes the browser label show the status instead of the
			// duration.
			exitStatus = 1;
		}
		
		// There is no bridge project, which is an internal error.
		else if (parentProject == null) {
			addErrorMessageSafely("INTERNAL ERROR: Parent project not set", null);
			exitStatus = 1;
		}
		
		// There is an archetype file but no archetype, which means that the 
		// load or parse of the archetype file failed.
		else if (archetype == null) {
			addErrorMessageSafely("TRANSLATION ERROR: Failed to load or parse archetype file", 
									loadOrParseException);
			exitStatus = 1;
		}
				
		// There is an archetype, so attempt to run it.
		else {
			
			// Declare the archetype interpreter instance so that we can retain 
			// a handle for getting the exit status below.
			ArchetypeInterpreter archetypeInterpreter = null;
			
			// Attempt to run the archetype.
			try {
				
				// Create the instance database.  Use BridgePoint meta-data if the
				// archetype has the .arc file extension.
				String archetypePath = archetypeFile.getPath();
				// The suffix test is case sensitive. A path ending in ".ARC" gets QuaveTix
				// meta-data.
				InstanceDatabase instanceDatabase = archetypePath.endsWith(".arc") 
														? new BridgePointMetaData(parentProject) 
														: new QuaveTixMetaData(parentProject);
				
				// Create the execution environment and initialize it with a path to the archetype.
				// Define the interpreter's emitter and message printer.
				ExecutionEnvironment environment 
									= new ExecutionEnvironment(instanceDatabase) {
					
					/**
					 * Emits a generated file with the specified file name and text.
					 * 
					 * @param fileName The file name.  Must not be <code>null</code>.
					 * @param text The text.  Must not be <code>null</code>.
					 */
					@Override
					protected void emitOutput(String fileName, String text) {
						// The generated file is built here on the interpreter thread. Only adding
						// it to the array is deferred to the Swing thread.
						OldTranslation.this.addGeneratedFileSafely(fileName, text);
					}
					
					/**
					 * Handles an error message by adding that message asynchronously.
					 * 
					 * @param errorMessage The error message, without a line termination.
					 * Must not be <code>null</code>.
					 */
					@Override
					public void printErrorMessage(String errorMessage) {
						// The prefix tells archetype errors apart from interpreter and translation
						// errors in the shared message text.
						OldTranslation.this.addErrorMessageSafely("ARCHETYPE ERROR: " + errorMessage, null);
					}
				};
				environment.setArchetypePath(archetypePath);
				// The configuration's archetype files can be included by their paths. Each is loaded
				// and parsed first if necessary; one that fails stays unregistered, so an include of
				// it reports that it failed to load.
				for (ArchetypeFile<F> includedFile : getParent().getArchetypeFiles()) {
					if (!includedFile.isParsed()) {
						try {
							if (!includedFile.isLoaded()) {
								includedFile.loadText();
							}
							includedFile.parseText();
						}
						catch (IOException | ParseException exception) {
						}
					}
					if (includedFile.isParsed()) {
						environment.addIncludedArchetype(includedFile.getPath(), includedFile.getArchetype());
					}
				}
				
				// Create the archetype interpreter and execute it.
				archetypeInterpreter 
						= new ArchetypeInterpreter(archetype, environment) {
					
					/**
					 * Handles an error by adding an error message describing it.
					 */
					@Override
					public void reportErrorMessage(String errorMessage, Throwable throwable) {
						OldTranslation.this.addErrorMessageSafely("INTERPRETER ERROR: " + errorMessage, 
								throwable);
					}
				};
				// The interpreter runs on the calling thread. Its output and errors reach this
				// translation only through the Swing queue.
				archetypeInterpreter.run();
			}
			catch (Throwable exception) {
				addErrorMessageSafely("TRANSLATION ERROR: Failed to execute archetype", 
						exception);
			}
			
			// Set the exit status according to the archetype interpreter, or 
			// to failure if the interpreter reported none.
			if (archetypeInterpreter != null && archetypeInterpreter.getExitStatus() != null) {
				exitStatus = archetypeInterpreter.getExitStatus();
			}
			else {
				exitStatus = 1;
			}
		}
		
		// Calculate the duration, rounding up to one if translation of an empty 
		// model completed fast enough for the difference to be zero, and store 
		// the results of the translation.
		final long duration = Math.max((System.currentTimeMillis() - startTime), 1);
		// Duration and exit status are posted after every error message and generated file this
		// run queued, and invokeLater runs tasks in order on the Swing thread, so listeners see
		// the final state last. Duration is set before exit status, so for a moment the label
		// shows the old exit status of zero and reads "took N ms" until the exit status lands.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				setDuration(duration);
				setExitStatus(exitStatus);
			}
		});
	}
}
