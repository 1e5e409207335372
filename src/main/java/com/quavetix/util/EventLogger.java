package com.quavetix.util;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

/**
 * An event logger wraps a Java {@link Logger} and reports events that occur during
 * the execution of a program, such as errors, warnings and diagnostic messages.
 * <p>
 * Log messages are resource keys, so they can be translated to different languages
 * based on the default locale. The resource bundle of the logger (or of its nearest
 * ancestor that has one) is attached to each log record.
 * <p>
 * Additional details about a log record, such as the thread on which it was created,
 * can be recorded with the static utilities of this class or carried by a
 * {@link LoadedLogRecord}.
 */
public class EventLogger
	implements Serializable
{
	// Class constants
	
	// APPLICATION_START_TIME - the time at which this class was loaded, in milliseconds.
	// It serves as the zero point for log records that carry no application start time
	// of their own.

	public static final long APPLICATION_START_TIME = System.currentTimeMillis();

	
	// Nested classes
	
	public static class ThreadInformation
		implements Serializable
	{
		// Attributes
		
		private int m_threadIdentifier;
		private long m_realThreadIdentifier;
		private String m_threadName;
		private long m_threadStartTime;
		
		
		// Constructors
		
		public ThreadInformation(int threadIdentifier)
		{
			// Invariant: thread identifier assigned
			super();
			
			// Capture the details of the current thread
			m_threadIdentifier = threadIdentifier;
			// This reads the current thread, so construct the object on the thread being
			// described.
			Thread currentThread = Thread.currentThread();
			m_realThreadIdentifier = currentThread.getId();
			m_threadName = currentThread.getName();
			// This is the time the information was captured, not when the Java thread began;
			// getMillisecondsSinceThreadStart measures from it.
			m_threadStartTime = System.currentTimeMillis();
		}
		
		
		/**
		 * Takes every value as given, without consulting the current thread.
		 */
		public ThreadInformation(int threadIdentifier, long realThreadIdentifier, String threadName, long threadStartTime)
		{
			super();
			m_threadIdentifier = threadIdentifier;
			m_realThreadIdentifier = realThreadIdentifier;
			m_threadName = threadName;
			m_threadStartTime = threadStartTime;
		}
		
		
		// Public methods
		
		/**
		 * Get logging thread identifier
		 */
		
		public final int getThreadIdentifier()
		{
			// Invariant: none
			return this.m_threadIdentifier;
		}
		
		
		/**
		 * Get Java thread identifier
		 */
		
		public final long getRealThreadIdentifier()
		{
			// Invariant: none
			return this.m_realThreadIdentifier;
		}
		
		
		/**
		 * Get the thread name
		 */
		
		public final String getThreadName()
		{
			// Invariant: none
			return this.m_threadName;
		}
		
		
		/**
		 * Get the thread start time in milliseconds
		 */
		
		public final long getThreadStartTime()
		{
			// Invariant: none
			return this.m_threadStartTime;
		}
	}
	
	
	/**
	 * A LogRecord that carries its own application start time, thread information and
	 * pre-localized message. The static getters of EventLogger prefer these over shared state.
	 * Unset fields are 0 or null.
	 */
	public static class LoadedLogRecord
		extends LogRecord
	{
		// Attributes
		
		private long m_applicationStartTime;
		private ThreadInformation m_threadInformation;
		private String m_localizedMessage;
		
		
		// Constructors
		
		public LoadedLogRecord(Level level, String message)
		{
			// Invariant: none
			super(level, message);
		}
		
		
		// Public methods
		
		public final long getApplicationStartTime()
		{
			// invariant: none
			return this.m_applicationStartTime;
		}
		
		
		public void setApplicationStartTime(long applicationStartTime)
		{
			// Invariant: none
			if (applicationStartTime < 0)
			{
				// Zero stays allowed, since it is the unset default.
				throw new IllegalArgumentException("Application start time must not be negative: " +
					applicationStartTime);
			}
			
			this.m_applicationStartTime = applicationStartTime;
		}
		
		
		/**
		 * Get the number of milliseconds between the creation of the underlying record
		 * and the start time of the thread on which it occurred.
		 * @return {@linkplain LoadedLogRecord#getMillis()} - thread start time, or -1
		 * 	if no thread information is known
		 */
		
		public long getMillisecondsSinceThreadStart()
		{
			// Invariant: none
			ThreadInformation threadInformation = this.m_threadInformation;
			// -1 means no thread information. A record stamped before the recorded start time
			// reports 0, never a negative value.
			return threadInformation == null ? -1 : Math.max(this.getMillis() - 
				threadInformation.getThreadStartTime(), 0);
		}
		
		
		/**
		 * Get the thread information associated with this record
		 */
		
		public final ThreadInformation getThreadInformation()
		{
			// invariant: none
			return this.m_threadInformation;
		}
		
		
		/**
		 * Set the thread information associated with this record
		 */
		
		public void setThreadInformation(ThreadInformation threadInformation)
		{
			// Invariant: none
			this.m_threadInformation = threadInformation;
		}
		
		
		/**
		 * Get the pre-localized message of this log record, or null if none was set.
		 */

		public final String getLocalizedMessage()
		{
			// Invariant: none
			return this.m_localizedMessage;
		}


		/**
		 * Null removes the override, so the bundle lookup is used again.
		 */
		public void setLocalizedMessage(String localizedMessage)
		{
			// Invariant: none
			this.m_localizedMessage = localizedMessage;
		}
	}
	
	
	// Class attributes
	
	private static Map<Integer, ThreadInformation> s_threadInformation;
	

	// Static methods
	
	/**
	 * Get the number of milliseconds between the creation of a record and the start of the program.
	 * For a {@linkplain LoadedLogRecord} the application start time of the record is used;
	 * otherwise {@linkplain EventLogger#APPLICATION_START_TIME} is used.
	 * @return {@linkplain LogRecord#getMillis()} - application start time, at least zero.
	 */
	
	public static long getMillisecondsSinceApplicationStart(LogRecord record)
	{
		// Invariant: none
		if (record == null)
		{
			throw new NullPointerException("Record required");
		}
		
		long applicationStartTime;
		
		if (record instanceof EventLogger.LoadedLogRecord)
		{
			applicationStartTime = ((EventLogger.LoadedLogRecord) record).getApplicationStartTime();
		}
		else
		{
			applicationStartTime = EventLogger.APPLICATION_START_TIME;
		}
		
		// The result is clamped at zero. A LoadedLogRecord whose start time was never set reports
		// 0 here, so the result is the record's full epoch timestamp in milliseconds.
		return Math.max(record.getMillis() - applicationStartTime, 0);
	}
	
	
	/**
	 * Get the number of milliseconds between the creation of a record and the start of its containing thread.
	 * If no thread information is known for the record, the time is measured from zero.
	 * @return The number of milliseconds, at least zero.
	 */

	public static long getMillisecondsSinceThreadStart(LogRecord record)
	{
		// Invariant: none
		ThreadInformation threadInformation = EventLogger.getThreadInformation(record);
		// Without thread information the start is 0, so the result is the record's epoch timestamp
		// rather than -1 as in LoadedLogRecord.
		long startTime = threadInformation == null ? 0 : threadInformation.getThreadStartTime();

		return Math.max(record.getMillis() - startTime, 0);
	}
	
	
	/**
	 * Set the source class name and method name for an arbitrary log record. The 
	 * creation process is deep in the logging mechanism, so inference is necessary
	 * to find the first external call site. If no such call site is found, the class
	 * name is set to null. 
	 * <p>
	 * Warning: this method walks the stack trace, which makes it relatively slow.
	 */

	public static void inferSourceClassAndMethodName(LogRecord record)
	{
		// Invariant: none
		if (record == null)
		{
			throw new NullPointerException("Record required");
		}

		// The top frames belong to this method and to whatever called it from inside the logging
		// framework. Frames are skipped up to the first java.util.logging.Logger frame, then past
		// all Logger and EventLogger frames. The next frame is taken as the caller. Only exact
		// class names match, so nested classes of EventLogger are not skipped.
		StackTraceElement[] stack = new Throwable().getStackTrace();
		int index = 0;
		String loggerClassName = Logger.class.getName();

		// Skip until the first Logger call
		
		for (; index < stack.length && 
			!stack[index].getClassName().equals(loggerClassName); index++);

		// Skip the Logger calls

		for (; index < stack.length && 
			stack[index].getClassName().equals(loggerClassName); index++);

		// Skip EventLogger calls

		String eventLoggerClassName = EventLogger.class.getName();

		for (; index < stack.length && 
			stack[index].getClassName().equals(eventLoggerClassName); index++);

		// Use the resulting frame, if possible

		if (index < stack.length)
		{
			record.setSourceClassName(stack[index].getClassName());
			record.setSourceMethodName(stack[index].getMethodName());
		}
		else
		{
			// Only the class name is cleared; a method name already on the record stays.
			record.setSourceClassName(null);
		}
	}
	
	
	/**
	 * Get the thread information for a log record. A {@linkplain LoadedLogRecord} carries its
	 * own; otherwise the information saved with {@link #recordThreadInformation()} for the
	 * thread identifier of the record is used.
	 * @return The thread information, or null if none exists
	 * @see #recordThreadInformation()
	 * @see #recordThreadInformation(int)
	 */
	
	public static synchronized ThreadInformation getThreadInformation(LogRecord record)
	{
		// Invariant: none
		if (record == null)
		{
			throw new NullPointerException("Record required");
		}
		
		ThreadInformation result;
		
		// A LoadedLogRecord answers from its own field even when that field is null. The shared
		// map is consulted only for plain records, keyed by the int thread ID boxed to Integer.
		if (record instanceof EventLogger.LoadedLogRecord)
		{
			result = ((EventLogger.LoadedLogRecord) record).getThreadInformation();
		}
		else if (EventLogger.s_threadInformation == null)
		{
			result = null;
		}
		else
		{
			Integer key = record.getThreadID();
			
			result = EventLogger.s_threadInformation.get(key);
		}

		return result;
	}
	
	
	/**
	 * Get the real thread identifier for a log record.
	 * @param record The record
	 * @return The real thread ID, or -1 if not known
	 */

	public static long getRealThreadIdentifier(LogRecord record)
	{
		// Invariant: none
		ThreadInformation threadInformation = EventLogger.getThreadInformation(record);
		
		return threadInformation == null ? -1 : threadInformation.getRealThreadIdentifier();
	}
	
	
	/**
	 * Get thread name for a log record. 
	 * @param record The record
	 * @return The thread name, or null if not known
	 */

	public static String getThreadName(LogRecord record)
	{
		// Invariant: none
		ThreadInformation threadInformation = EventLogger.getThreadInformation(record);

		return threadInformation == null ? null : threadInformation.getThreadName();
	}
	

	/**
	 * Save the thread information for the current thread if none has been recorded yet.
	 * The thread identifier is the one that a new log record receives on this thread.
	 * @see #getThreadInformation(LogRecord)
	 */
	
	public static void recordThreadInformation()
	{
		// Invariant: none
		LogRecord logRecord = new LogRecord(Level.OFF, null);
		// This is a throwaway record at Level.OFF that is never published. It only learns the
		// thread ID the logging framework gives records created on this thread, which is the key
		// getThreadInformation looks up.
		int threadID = logRecord.getThreadID();
		
		EventLogger.recordThreadInformation(threadID);
	}
	
	
	/**
	 * Save the information of the current thread under a specific thread identifier if none
	 * has been recorded yet for that identifier.
	 * @see #recordThreadInformation()
	 * @see #getThreadInformation(LogRecord)
	 */
	
	public static synchronized void recordThreadInformation(int threadIdentifier)
	{
		// Invariant: none
		if (EventLogger.s_threadInformation == null)
		{
			// The map is created lazily, and getThreadInformation treats a null map as nothing
			// recorded. Both methods are static synchronized, so they share the class lock.
			EventLogger.s_threadInformation = new HashMap<Integer, ThreadInformation>();
		}
		
		Integer key = threadIdentifier;
		
		// The first recording for an identifier wins. Later calls with the same ID, even from
		// another thread, keep the original name and start time.
		if (!EventLogger.s_threadInformation.containsKey(key))
		{
			ThreadInformation threadInformation = new ThreadInformation(threadIdentifier);
			
			EventLogger.s_threadInformation.put(key, threadInformation);
		}
	}
	
	
	/**
	 * Localize a message. If the record already carries a localized message, that
	 * message is used. Otherwise, the message is used as a key to look up the string
	 * in the resource bundle of the record. If no string exists, the message itself
	 * is returned.
	 */
	
	public static String getLocalizedMessage(LogRecord record)
	{
		// Invariant: none
		if (record == null)
		{
			throw new NullPointerException("Record required");
		}
		
		String string;
		String messageKey = record.getMessage();
		ResourceBundle resourceBundle = record.getResourceBundle();
		
		if (messageKey == null || resourceBundle == null)
		{
			// Nothing to look up; use the message as is
			
			string = messageKey;
		}
		else
		{
			// Try to find a resource string within the provided resource bundle
			
			try
			{
				string = resourceBundle.getString(messageKey);
				
				// Brackets go only on strings found in the bundle; a key that falls back to itself
				// stays bare.
				if (DefaultLocaleObserver.getInstance().isEmphasizeResourceStrings())
				{
					// Enclose resource string with brackets for identification
					
					string = '[' + string + ']';
				}
			}
			catch (MissingResourceException e)
			{
				// The resource bundle has no string for this key
				
				string = messageKey;
			}
		}
		
		// Consider a possible pre-localized message
		
		if (record instanceof EventLogger.LoadedLogRecord)
		{
			// This is applied last, so a pre-localized message overrides the bundle lookup and any
			// bracket emphasis, even when the key was found.
			String localizedMessage = ((EventLogger.LoadedLogRecord) record).getLocalizedMessage();
			
			if (localizedMessage != null)
			{
				// Use the previously localized string, whatever it is
				
				string = localizedMessage;
			}
		}
		
		return string;
	}
	
	
	/**
	 * Update the resource bundle assigned to a log record. If the record has a resource
	 * bundle name, its resource bundle is replaced with the effective resource bundle of
	 * the logger named in the record.
	 */
	
	public static void updateResourceBundle(LogRecord record)
	{
		// Invariant: none
		if (record == null)
		{
			throw new NullPointerException("Record required");
		}
		
		String resourceBundleName = record.getResourceBundleName();
		
		if (resourceBundleName != null)
		{
			// Only records that already name a bundle are changed. The replacement may be null
			// when no logger in the chain has a bundle name.
			record.setResourceBundle(EventLogger.getEffectiveResourceBundle(record));
		}
	}
	
	
	/**
	 * Get the "effective" resource bundle for a log record. All parent loggers are consulted, if necessary.
	 */
	
	public static ResourceBundle getEffectiveResourceBundle(LogRecord record)
	{
		// Invariant: none
		if (record == null)
		{
			throw new NullPointerException("Record required");
		}
		
		// Logger.getLogger rejects a null name, so the record must carry a logger name. The call
		// also creates a logger of that name if none exists.
		Logger logger = Logger.getLogger(record.getLoggerName());
		
		while (logger != null)
		{
			// The ancestor is chosen by having a bundle name, the same test
			// getEffectiveResourceBundleName uses, so a name and its bundle come from the same
			// logger.
			if (logger.getResourceBundleName() != null)
			{
				// Found the "effective" resource bundle
				
				return logger.getResourceBundle();
			}
			
			logger = logger.getParent();
		}
		
		return null;
	}

	
	/**
	 * Get the root logger (named "") with no resource bundle. 
	 * @see #getRootLogger(String)
	 * @see #getLogger(String)
	 */
	
	public static EventLogger getRootLogger()
	{
		// Invariant: none
		return new EventLogger("", null);
	}
	
	
	/**
	 * Get the root logger (named "") with the specified resource bundle. 
	 * @see #getRootLogger()
	 * @see #getLogger(String, String)
	 */
	
	public static EventLogger getRootLogger(String resourceBundleName)
	{
		// Invariant: none
		return new EventLogger("", resourceBundleName);
	}
	
	
	/**
	 * Get an anonymous logger with no resource bundle.
	 * @see #getAnonymousLogger(String)
	 */
	
	public static EventLogger getAnonymousLogger()
	{
		// Invariant: none
		return new EventLogger((String) null, null);
	}
	
	
	/**
	 * Get an anonymous logger with the specified resource bundle. 
	 * @see #getAnonymousLogger()
	 */
	
	public static EventLogger getAnonymousLogger(String resourceBundleName)
	{
		// Invariant: none
		return new EventLogger((String) null, resourceBundleName);
	}
	
	
	/**
	 * Get a logger suitable for a particular class. The logger name is the 
	 * full class name, and the resource bundle name is "resources." followed
	 * by the simple class name, in the package of the class. If no such
	 * resource bundle exists, the parent packages are searched in turn, using
	 * "resources." followed by the name of the package left behind. If all
	 * searches fail, no resource bundle is used.
	 * @see #getLogger(Class, String)
	 * @see #getLogger(String)
	 */
	
	public static EventLogger getLogger(final Class baseClass)
	{
		// Invariant: none
		if (baseClass == null)
		{
			throw new NullPointerException("Base class required");
		}
		
		String fullClassName = baseClass.getName();
		// lastIndexOf yields -1 for a class in the default package, so packageStart is 0 and
		// packageName is empty.
		int packageStart = fullClassName.lastIndexOf('.') + 1;
		String simpleClassName = fullClassName.substring(packageStart);
		String packageName = fullClassName.substring(0, packageStart);
		String resourceBundleName = packageName + "resources." + simpleClassName;
		
		if (EventLogger.getResourceBundle(resourceBundleName) != null)
		{
			return new EventLogger(fullClassName, resourceBundleName);
		}
		
		// resource bundle has not been found in this package; search surrounding packages
		
		while (packageStart > 0)
		{
			// Moves to the enclosing package; packageStart - 2 skips the dot that ends
			// packageName. For a.b.C the bundles tried are a.b.resources.C, then a.resources.b,
			// then resources.a. A class in the default package tries only resources.C.
			packageStart = packageName.lastIndexOf('.', packageStart - 2) + 1;
			simpleClassName = packageName.substring(packageStart, packageName.length() - 1);
			packageName = packageName.substring(0, packageStart);
			resourceBundleName = packageName + "resources." + simpleClassName;
			
			if (EventLogger.getResourceBundle(resourceBundleName) != null)
			{
				return new EventLogger(fullClassName, resourceBundleName);
			}
		}
		
		// Resource bundle does not appear in any package
		
		return new EventLogger(fullClassName, null);
	}
	
	
	// Utilities
	
	private static ResourceBundle getResourceBundle(String resourceBundleName)
	{
		// Invariant: none
		ResourceBundle result;
		
		try
		{
			// getBundle throws MissingResourceException when no bundle of that name exists. That
			// becomes null so callers can try the next name.
			result = ResourceBundle.getBundle(resourceBundleName);
		}
		catch (MissingResourceException exception)
		{
			// No resource bundle of this name exists
			
			result = null;
		}
		
		return result;
	}
	
	
	/**
	 * Get a logger suitable for a particular class. The log name is the 
	 * base class, and the resource bundle is as specified. If the resource
	 * bundle cannot be loaded, a null value is used.
	 * @see #getLogger(Class)
	 * @see #getLogger(String, String)
	 */
	
	public static EventLogger getLogger(Class baseClass, String resourceBundle)
	{
		// Invariant: none
		if (baseClass == null)
		{
			throw new NullPointerException("Base class required");
		}
		
		return new EventLogger(baseClass.getName(), resourceBundle);
	}
	
	
	/**
	 * Get a logger with no particular resource bundle.
	 * @see #getLogger(String, String)
	 * @see #getLogger(Class)
	 */
	
	public static EventLogger getLogger(String loggerName)
	{
		// Invariant: none
		return new EventLogger(loggerName, null);
	}
	
	
	/**
	 * Get a logger with the specified resource bundle.
	 * @see #getLogger(String)
	 * @see #getLogger(Class, String)
	 */
	
	public static EventLogger getLogger(String loggerName, String resourceBundle)
	{
		// Invariant: none
		return new EventLogger(loggerName, resourceBundle);
	}
	
	
	// Attributes
	
	private transient Logger m_logger;
	/**
	 * This field is not transient, so it is serialized and readObject uses it to restore the
	 * logger.
	 */
	private String m_originalResourceBundleName;
	
	
	// Constructors
	
	/**
	 * The constructor attaches the resource bundle if possible. If the resource
	 * bundle cannot be attached, the logger is used without one. The resource
	 * bundle name given is saved as the original resource bundle name.
	 */
	
	protected EventLogger(String loggerName, String resourceBundleName)
	{
		// Invariant: none
		super();
		this.setLogger(loggerName, resourceBundleName);
		// This is kept even when setLogger dropped the bundle, so the getResource methods still
		// use this name. isOriginalResourceBundleNameEffective reports whether the logger actually
		// took it.
		this.m_originalResourceBundleName = resourceBundleName;
	}
	
	
	// Public methods
	
	public final Logger getLogger()
	{
		// Invariant: none
		return this.m_logger;
	}
	
	
	private void setLogger(String name, String resourceBundleName)
	{
		// invariant: logger set; resource bundle problems are suppressed
		try
		{
			// Logger.getLogger throws MissingResourceException when the bundle cannot be found. It
			// throws IllegalArgumentException when the named logger already uses a different
			// bundle. Either way the fallback below returns the same logger without requesting a
			// bundle, so it keeps any bundle it already has.
			this.m_logger = (name == null) ? 
				Logger.getAnonymousLogger(resourceBundleName) :
				Logger.getLogger(name, resourceBundleName);
				
			return;
		}
		catch (MissingResourceException e)
		{
			
		}
		catch (IllegalArgumentException e)
		{
			
		}
		
		// Retry with anonymous/general logger with no resource bundle
		
		this.m_logger = (name == null) ? Logger.getAnonymousLogger() : 
			Logger.getLogger(name);
	}

	
	public boolean isRootLogger()
	{
		// Invariant: none
		String loggerName = this.m_logger.getName();
		
		// The root logger is named by the empty string; an anonymous logger has a null name.
		return loggerName != null && loggerName.length() == 0;
	}
	
	
	/**
	 * Check whether this is an anonymous logger, that is, one without a name.
	 * @see #isRootLogger()
	 */
	
	public boolean isAnonymousLogger()
	{
		// Invariant: none
		return this.m_logger.getName() == null;
	}
	
	
	public boolean isLoggingEnabled(Level level)
	{
		// Invariant: none
		if (level == null)
		{
			throw new NullPointerException("Level required");
		}
		
		return this.m_logger.isLoggable(level);
	}
	
	/**
	 * Returns the resource bundle associated directly with the underlying
	 * logger, or null if none is.
	 */
	
	public ResourceBundle getResourceBundle()
	{
		// Invariant: none
		return this.m_logger.getResourceBundle();
	}
	
	
	/**
	 * Provides the resource bundle name given during construction.
	 */
	
	public final String getOriginalResourceBundleName()
	{
		// Invariant: none
		return this.m_originalResourceBundleName;
	}
	
	
	/**
	 * Check whether the original resource bundle name matches the one used by the
	 * underlying Logger object.
	 */
	
	public boolean isOriginalResourceBundleNameEffective()
	{
		// Invariant: none
		return this.m_originalResourceBundleName != null &&
			this.m_originalResourceBundleName.equals(this.m_logger.getResourceBundleName());
	}
	
	
	/**
	 * Get the resource bundle name of the underlying logger or, if it has none,
	 * of its nearest ancestor that has one. Returns null if no logger in the
	 * chain has a resource bundle name.
	 */
	
	public String getEffectiveResourceBundleName()
	{
		// Invariant: none
		Logger logger = this.m_logger;
		
		// The walk ends after the root logger, whose parent is null.
		while (logger != null)
		{
			String result = logger.getResourceBundleName();
			
			if (result != null)
			{
				return result;
			}
			
			logger = logger.getParent();
		}
		
		return null;
	}
	

	/**
	 * Find a resource bundle using the logger and ancestors. The method parallels
	 * that used in {@linkplain EventLogger#getEffectiveResourceBundleName()}, except 
	 * that it retrieves the actual value.
	 */
	
	public ResourceBundle getEffectiveResourceBundle()
	{
		// Invariant: none
		Logger logger = this.m_logger;
		
		while (logger != null)
		{
			if (logger.getResourceBundleName() != null)
			{
				// Found the "effective" resource bundle
				
				return logger.getResourceBundle();
			}
			
			logger = logger.getParent();
		}
		
		return null;
	}
	
	
	// Log level methods
	
	/**
	 * Log a message with the SEVERE level.
	 * 
	 * Severe log messages denote a condition that is so critical and urgent that the  
	 * intended service cannot be provided. The program has little chance of being
	 * able to recover, and its results can no longer be relied on.
	 */
	
	public final void severe(String resource, Object... parameters)
	{
		// Invariant: none
		this.log(Level.SEVERE, null, resource, parameters);
	}
	
	
	/**
	 * Log an exception with the SEVERE level.
	 * @see #severe(String, Object...)
	 */
	
	public final void severe(Throwable thrown)
	{
		// Invariant: none
		this.log(Level.SEVERE, thrown, null, (Object[]) null);
	}
	
	
	/**
	 * Log an exception and a message with the SEVERE level.
	 * @see #severe(String, Object...)
	 */
	
	public final void severe(Throwable thrown, String resource, Object... parameters)
	{
		// Invariant: none
		this.log(Level.SEVERE, thrown, resource, parameters);
	}
	
	
	/**
	 * Log a message with the WARNING level.
	 * 
	 * Warning log messages denote a condition that represents an error or
	 * serious problem. However, the program has been able to deal with the 
	 * situation, and results are reasonably dependable.
	 */
	
	public final void warning(String resource, Object... parameters)
	{
		// Invariant: none
		this.log(Level.WARNING, null, resource, parameters);
	}
	
	
	/**
	 * Log an exception with the WARNING level.
	 * @see #warning(String, Object...)
	 */
	
	public final void warning(Throwable thrown)
	{
		// Invariant: none
		this.log(Level.WARNING, thrown, null, (Object[]) null);
	}
	
	
	/**
	 * Log an exception and a message with the WARNING level.
	 * @see #warning(String, Object...)
	 */
	
	public final void warning(Throwable thrown, String resource, Object... parameters)
	{
		// Invariant: none
		this.log(Level.WARNING, thrown, resource, parameters);
	}
	
	
	/**
	 * Log a message with the INFO level.
	 * 
	 * Info log messages denote a condition that may be interesting to users, 
	 * such as a benign warning or progress information. 
	 */
	
	public final void info(String resource, Object... parameters)
	{
		// Invariant: none
		this.log(Level.INFO, null, resource, parameters);
	}
	
	
	/**
	 * Log an exception with the INFO level.
	 * @see #info(String, Object...)
	 */
	
	public final void info(Throwable thrown)
	{
		// Invariant: none
		this.log(Level.INFO, thrown, null, (Object[]) null);
	}
	
	
	/**
	 * Log an exception and a message with the INFO level.
	 * @see #info(String, Object...)
	 */
	
	public final void info(Throwable thrown, String resource, Object... parameters)
	{
		// Invariant: none
		this.log(Level.INFO, thrown, resource, parameters);
	}
	
	
	/**
	 * Log a message with the CONFIG level.
	 * 
	 * Config log messages denote configuration-specific information, for use in
	 * diagnostics rather than for end-user interest. 
	 */
	
	public final void config(String resource, Object... parameters)
	{
		// Invariant: none
		this.log(Level.CONFIG, null, resource, parameters);
	}
	
	
	/**
	 * Log an exception with the CONFIG level.
	 * @see #config(String, Object...)
	 */
	
	public final void config(Throwable thrown)
	{
		// Invariant: none
		this.log(Level.CONFIG, thrown, null, (Object[]) null);
	}

	
	/**
	 * Log an exception and a message with the CONFIG level.
	 * @see #config(String, Object...)
	 */
	
	public final void config(Throwable thrown, String resource, Object... parameters)
	{
		// Invariant: none
		this.log(Level.CONFIG, thrown, resource, parameters);
	}

	
	/**
	 * Log a message with the FINE level.
	 * 
	 * Fine log messages denote general information from a programmer's 
	 * usual standpoint. Markers here would consist of key events that
	 * avoid excessive output, such as
	 * <ul>
	 * <li> Loading a module</li>
	 * <li> Constructing an object</li>
	 * <li> Approaching a critical stage of reasoning</li>
	 * </ul>
	 */
	
	public final void fine(String resource, Object... parameters)
	{
		// Invariant: none
		this.log(Level.FINE, null, resource, parameters);
	}

	
	/**
	 * Log an exception with the FINE level.
	 * @see #fine(String, Object...)
	 */
	
	public final void fine(Throwable thrown)
	{
		// Invariant: none
		this.log(Level.FINE, thrown, null, (Object[]) null);
	}

	
	/**
	 * Log an exception and a message with the FINE level.
	 * @see #fine(String, Object...)
	 */
	
	public final void fine(Throwable thrown, String resource, Object... parameters)
	{
		// Invariant: none
		this.log(Level.FINE, thrown, resource, parameters);
	}
	
	
	/**
	 * Log a message with the FINER level.
	 * 
	 * Finer log messages denote detailed information from a programmer's 
	 * standpoint. Markers here would consist of repeating events that still
	 * avoid excessive output; for example, when searching a very large list,
	 * only the first and last objects considered would be reported. 
	 */
	
	public final void finer(String resource, Object... parameters)
	{
		// Invariant: none
		this.log(Level.FINER, null, resource, parameters);
	}

	
	/**
	 * Log an exception with the FINER level.
	 * @see #finer(String, Object...)
	 */
	
	public final void finer(Throwable thrown)
	{
		// Invariant: none
		this.log(Level.FINER, thrown, null, (Object[]) null);
	}

	
	/**
	 * Log an exception and a message with the FINER level.
	 * @see #finer(String, Object...)
	 */
	
	public final void finer(Throwable thrown, String resource, Object... parameters)
	{
		// Invariant: none
		this.log(Level.FINER, thrown, resource, parameters);
	}

	
	/**
	 * Log a message with the FINEST level.
	 * 
	 * Finest log messages denote a detailed look at the program's 
	 * operations. Markers here would consist of potentially voluminous
	 * events, such as
	 * <ul>
	 * <li> Retrieving variables </li>
	 * <li> Tracing recursive branches in a tree </li>
	 * <li> Conditionally deleting a disjunct term in a predicate </li>
	 * </ul>
	 */
	
	public final void finest(String resource, Object... parameters)
	{
		// Invariant: none
		this.log(Level.FINEST, null, resource, parameters);
	}

	
	/**
	 * Log an exception with the FINEST level.
	 * @see #finest(String, Object...)
	 */
	
	public final void finest(Throwable thrown)
	{
		// Invariant: none
		this.log(Level.FINEST, thrown, null, (Object[]) null);
	}

	
	/**
	 * Log an exception and a message with the FINEST level.
	 * @see #finest(String, Object...)
	 */
	
	public final void finest(Throwable thrown, String resource, Object... parameters)
	{
		// Invariant: none
		this.log(Level.FINEST, thrown, resource, parameters);
	}

	
	// Utility for log methods with specific levels
	
	public final void log(Level level, String resource, Object... parameters)
	{
		// Invariant: none
		this.log(level, null, resource, parameters);
	}
	
	
	/**
	 * The (Object[]) cast passes a null parameter array; without it the varargs call would wrap
	 * null in a one-element array.
	 */
	public final void log(Level level, Throwable thrown)
	{
		// Invariant: none
		this.log(level, thrown, null, (Object[]) null);
	}
	
	
	/**
	 * Main logging method: Construct a log record with the referenced resource
	 * as the message and the resource bundle effective for the logger, 
	 * as well as the parameters and throwable, and send it to the log handler(s).
	 */
	
	public void log(Level level, Throwable thrown, String resource, Object... parameters)
	{
		// Invariant: confirm log level is active, to avoid wasted time
		if (this.isLoggingEnabled(level))
		{
			// Construct the record to be logged
			
			LogRecord record = new LogRecord(level, resource);
			
			// This is null for an anonymous logger.
			record.setLoggerName(this.m_logger.getName());

			// Assign resource bundle to the record, inheriting resource bundle
			// from ancestors, if necessary
			
			String bundleName = this.getEffectiveResourceBundleName();
			
			// A record gets a bundle only when some logger in the chain names one. Otherwise
			// getLocalizedMessage returns the key unchanged.
			if (bundleName != null)
			{
				record.setResourceBundleName(bundleName);
				record.setResourceBundle(this.getEffectiveResourceBundle());
			}
			
			record.setParameters(parameters);
			record.setThrown(thrown);
			
			// Send the record into the Java logging framework
			
			this.m_logger.log(record);
		}
	}
	
	
	// Resource bundle utilities
	
	public int getResourceInteger(String resourceID)
	{
		// Invariant: none
		return DefaultLocaleObserver.getInstance().getResourceInteger(this.getOriginalResourceBundleName(), resourceID);
	}
	
	
	/**
	 * Resources are looked up by the bundle name given at construction, not by the one the
	 * underlying Logger holds.
	 */
	public String getResourceString(String resourceID, Object... parameters)
	{
		// Invariant: none
		return DefaultLocaleObserver.getInstance().getResourceString(this.getOriginalResourceBundleName(),
			resourceID, parameters);
	}
	
	
	public String[] getResourceStringArray(String resourceID)
	{
		// Invariant: none
		return DefaultLocaleObserver.getInstance().getResourceStringArray(this.getOriginalResourceBundleName(),
			resourceID);
	}
	
	
	// Serialization methods
	
	/**
	 * The underlying logger is not serialized. Its name is written instead, and the
	 * logger is looked up again by name, with the original resource bundle name,
	 * when the object is read.
	 */

	private void writeObject(ObjectOutputStream stream)
		throws IOException
	{
		// Invariant: none
		stream.defaultWriteObject();
		// writeUTF throws on a null string, so an anonymous logger, whose name is null, cannot be
		// written. A name longer than 65535 encoded bytes also fails.
		stream.writeUTF(this.m_logger.getName());
	}


	private void readObject(ObjectInputStream stream)
		throws IOException, ClassNotFoundException
	{
		stream.defaultReadObject();
		// Fields are read in the order they were written. defaultReadObject restores the original
		// bundle name first, because the transient logger stays null until setLogger looks it up
		// again here.
		setLogger(stream.readUTF(), this.m_originalResourceBundleName);
	}
}
