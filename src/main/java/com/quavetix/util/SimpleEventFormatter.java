/*
 * Turns a java.util.logging LogRecord into one text entry made of an optional sequence number, a
 * timestamp, logger and source names, thread information, the level name, the message, an optional
 * throwable and a closing line separator. Each option lives in a field that the constructor sets
 * to its DEFAULT_ constant. Each option setter rejects null (or negative) input and returns
 * whether the stored value changed. format runs the protected append steps in a fixed order.
 * getLeadingText, getLevelNameAndMessage and getTrailingText each run a consecutive slice of those
 * same steps, so joining their results in that order gives the same text as format. Several values
 * come from static helpers on EventLogger.
 */
package com.quavetix.util;

import com.quavetix.io.LineSeparatorHelper;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;

/**
 * All options are plain mutable fields, so changing one affects every record formatted afterwards
 * by this instance.
 */
public class SimpleEventFormatter extends Formatter implements Serializable
{

	// public enums

	public static enum MillisecondsFormat implements GenericEnum
	{
		/**
		 * Chooses the timestamp written by appendMilliseconds; every choice except NONE writes its
		 * value followed by a single space.
		 */
		NONE,
		MILLISECONDS_SINCE_EPOCH,
		MILLISECONDS_SINCE_APPLICATION_START,
		MILLISECONDS_SINCE_THREAD_START,
		LOCALIZED_TIME,
		LOCALIZED_DATE_AND_TIME;

		/**
		 * Relies on the enum's own valueOf, which expects the exact constant name and throws
		 * IllegalArgumentException for any other string.
		 */
		@Override
		public MillisecondsFormat getValueOf(String name)
		{
			return valueOf(name);
		}

		@Override
		public MillisecondsFormat[] getValues()
		{
			return values();
		}

		@Override
		public String toString()
		{
			// The display text comes from EnumHelper.toString applied to the constant name, so it
			// need not be a string that getValueOf accepts.
			return EnumHelper.toString(name());
		}
	}

	public static enum ThreadInformationFormat implements GenericEnum
	{
		/**
		 * Chooses the bracketed thread prefix; REAL_THREAD_IDENTIFIER and THREAD_NAME fall back to
		 * the record's own thread ID marked with "?" when their value is unavailable.
		 */
		NONE,
		THREAD_IDENTIFIER,
		REAL_THREAD_IDENTIFIER,
		THREAD_NAME;

		@Override
		public ThreadInformationFormat getValueOf(String name)
		{
			return valueOf(name);
		}

		@Override
		public ThreadInformationFormat[] getValues()
		{
			return values();
		}

		@Override
		public String toString()
		{
			return EnumHelper.toString(name());
		}

	}

	public static enum NameFormat implements GenericEnum
	{
		/**
		 * Decides how much of a dotted logger or class name is printed.
		 */
		NONE,
		SIMPLE_NAME,
		QUALIFIED_NAME;

		public String format(String name)
		{
			// A null name gives an empty string for every constant, so callers may pass names that
			// a record leaves unset.
			if (name == null)
			{
				return "";
			}
			switch (this)
			{
				case NONE:
					return "";
				case SIMPLE_NAME:
				{
					// lastIndexOf returns -1 when there is no dot, which makes the index 0; for
					// "com.acme.Foo" the index is 9 and "Foo" is returned, while for "Foo" or a
					// name ending in a dot such as "a.b." (index 4 equals the length) the whole
					// name is kept.
					int simpleNameIndex = name.lastIndexOf('.') + 1;
					if ((simpleNameIndex > 0) && (simpleNameIndex < name.length()))
					{
						return name.substring(simpleNameIndex);
					}
					else
					{
						return name;
					}
				}
				case QUALIFIED_NAME:
					return name;
				default:
					// Not reached with the current constants; it makes a newly added constant fail
					// loudly until it gets a case.
					throw new InternalError("Case required for " + this);
			}
		}

		public String format(String name, String suffix)
		{
			// The suffix is added only to non-empty output, so NONE or a null name produces
			// nothing rather than a stray separator; for example SIMPLE_NAME with "a.B" and "#"
			// gives "B#".
			String formattedName = format(name);
			if ((formattedName.length() > 0) && (suffix != null) && (suffix.length() > 0))
			{
				formattedName += suffix;
			}
			return formattedName;
		}

		@Override
		public NameFormat getValueOf(String name)
		{
			return valueOf(name);
		}

		@Override
		public NameFormat[] getValues()
		{
			return values();
		}

		@Override
		public String toString()
		{
			return EnumHelper.toString(name());
		}

	}

	public static enum EventMessageFormat implements GenericEnum
	{
		/**
		 * Two independent flags: whether the message is first replaced by its localized form, and
		 * whether MessageFormat parameter substitution is applied.
		 */
		UNFORMATTED_MESSAGE,
		UNFORMATTED_LOCALIZED_MESSAGE,
		MESSAGE,
		LOCALIZED_MESSAGE;

		public boolean isFormatted()
		{
			return (this == MESSAGE) || (this == LOCALIZED_MESSAGE);
		}

		public boolean isLocalized()
		{
			return (this == UNFORMATTED_LOCALIZED_MESSAGE) || (this == LOCALIZED_MESSAGE);
		}

		@Override
		public EventMessageFormat getValueOf(String name)
		{
			return valueOf(name);
		}

		@Override
		public EventMessageFormat[] getValues()
		{
			return values();
		}

		@Override
		public String toString()
		{
			return EnumHelper.toString(name());
		}

	}

	public static enum ThrowableFormat implements GenericEnum
	{
		NONE,
		APPEND_HEADER,
		PARTIAL_STACK_TRACE,
		FULL_STACK_TRACE;

		public boolean isPartialStackTrace()
		{
			return (this == PARTIAL_STACK_TRACE);
		}

		@Override
		public ThrowableFormat getValueOf(String name)
		{
			return valueOf(name);
		}

		@Override
		public ThrowableFormat[] getValues()
		{
			return values();
		}

		@Override
		public String toString()
		{
			return EnumHelper.toString(name());
		}

	}

	// atomic constants

	public static final boolean DEFAULT_FORMAT_SEQUENCE_NUMBER = false;
	/**
	 * Defaults are shared by the constructor, resetOptions and hasOptionsChanged, so a default
	 * changed here changes all three.
	 */
	public static final MillisecondsFormat DEFAULT_MILLISECONDS_FORMAT = MillisecondsFormat.LOCALIZED_TIME;
	public static final boolean DEFAULT_FORMAT_LOGGER_AND_SOURCE_CLASS_NAME = false;
	public static final NameFormat DEFAULT_LOGGER_NAME_FORMAT = NameFormat.SIMPLE_NAME;
	public static final NameFormat DEFAULT_SOURCE_CLASS_NAME_FORMAT = NameFormat.SIMPLE_NAME;
	public static final boolean DEFAULT_FORMAT_SOURCE_METHOD_NAME = true;
	public static final ThreadInformationFormat DEFAULT_THREAD_INFORMATION_FORMAT = ThreadInformationFormat.THREAD_NAME;
	public static final boolean DEFAULT_FORMAT_LEVEL_NAME = true;
	public static final EventMessageFormat DEFAULT_MESSAGE_FORMAT = EventMessageFormat.LOCALIZED_MESSAGE;
	public static final ThrowableFormat DEFAULT_THROWABLE_FORMAT = ThrowableFormat.PARTIAL_STACK_TRACE;
	/**
	 * Number of leading frames of the outermost throwable kept in PARTIAL_STACK_TRACE mode.
	 */
	public static final int DEFAULT_PARTIAL_STACK_TRACE_SIZE = 4;

	// fields

	private String m_lineSeparator;
	/**
	 * The enum-typed options are never null, because the constructor assigns non-null defaults and
	 * every enum setter rejects null.
	 */
	private boolean m_formatSequenceNumber;
	private MillisecondsFormat m_millisecondsFormat;
	private boolean m_formatLoggerAndSourceClassName;
	private NameFormat m_loggerNameFormat;
	private NameFormat m_sourceClassNameFormat;
	private boolean m_formatSourceMethodName;
	private ThreadInformationFormat m_threadInformationFormat;
	private boolean m_formatLevelName;
	private EventMessageFormat m_messageFormat;
	private ThrowableFormat m_throwableFormat;
	private int m_partialStackTraceSize;

	// construction

	public SimpleEventFormatter()
	{
		// Uses the platform's native separator from LineSeparatorHelper.
		this(LineSeparatorHelper.NATIVE_LINE_SEPARATOR);
	}

	public SimpleEventFormatter(String lineSeparator)
	{
		// Goes through the setter, so a null separator fails at construction; the options below
		// are assigned directly without the setters' change reporting.
		setLineSeparator(lineSeparator);
		// set options to defaults
		m_formatSequenceNumber = DEFAULT_FORMAT_SEQUENCE_NUMBER;
		m_millisecondsFormat = DEFAULT_MILLISECONDS_FORMAT;
		m_formatLoggerAndSourceClassName = DEFAULT_FORMAT_LOGGER_AND_SOURCE_CLASS_NAME;
		m_loggerNameFormat = DEFAULT_LOGGER_NAME_FORMAT;
		m_sourceClassNameFormat = DEFAULT_SOURCE_CLASS_NAME_FORMAT;
		m_formatSourceMethodName = DEFAULT_FORMAT_SOURCE_METHOD_NAME;
		m_threadInformationFormat = DEFAULT_THREAD_INFORMATION_FORMAT;
		m_formatLevelName = DEFAULT_FORMAT_LEVEL_NAME;
		m_messageFormat = DEFAULT_MESSAGE_FORMAT;
		m_throwableFormat = DEFAULT_THROWABLE_FORMAT;
		m_partialStackTraceSize = DEFAULT_PARTIAL_STACK_TRACE_SIZE;
	}

	// accessing

	final public String getLineSeparator()
	{
		return m_lineSeparator;
	}

	public void setLineSeparator(String lineSeparator)
	{
		if (lineSeparator == null)
		{
			throw new NullPointerException("Line separator required");
		}
		m_lineSeparator = lineSeparator;
	}

	final public boolean isFormatSequenceNumber()
	{
		return m_formatSequenceNumber;
	}

	public boolean setFormatSequenceNumber(boolean formatSequenceNumber)
	{
		boolean oldFormatSequenceNumber = m_formatSequenceNumber;
		m_formatSequenceNumber = formatSequenceNumber;
		// Returns true only when the new value differs from the previous one; the other setters
		// follow the same pattern.
		return formatSequenceNumber != oldFormatSequenceNumber;
	}

	final public MillisecondsFormat getMillisecondsFormat()
	{
		return m_millisecondsFormat;
	}

	public boolean setMillisecondsFormat(MillisecondsFormat millisecondsFormat)
	{
		if (millisecondsFormat == null)
		{
			throw new NullPointerException("Milliseconds format required");
		}
		MillisecondsFormat oldMillisecondsFormat = m_millisecondsFormat;
		m_millisecondsFormat = millisecondsFormat;
		return millisecondsFormat != oldMillisecondsFormat;
	}

	final public boolean isFormatLoggerAndSourceClassName()
	{
		return m_formatLoggerAndSourceClassName;
	}

	public boolean setFormatLoggerAndSourceClassName(boolean formatLoggerAndSourceClassName)
	{
		boolean oldFormatLoggerAndSourceClassName = m_formatLoggerAndSourceClassName;
		m_formatLoggerAndSourceClassName = formatLoggerAndSourceClassName;
		return (formatLoggerAndSourceClassName != oldFormatLoggerAndSourceClassName);
	}

	final public NameFormat getLoggerNameFormat()
	{
		return m_loggerNameFormat;
	}

	public boolean setLoggerNameFormat(NameFormat loggerNameFormat)
	{
		if (loggerNameFormat == null)
		{
			throw new NullPointerException("Logger name format required");
		}
		NameFormat oldLoggerNameFormat = m_loggerNameFormat;
		m_loggerNameFormat = loggerNameFormat;
		return loggerNameFormat != oldLoggerNameFormat;
	}

	final public NameFormat getSourceClassNameFormat()
	{
		return m_sourceClassNameFormat;
	}

	public boolean setSourceClassNameFormat(NameFormat sourceClassNameFormat)
	{
		if (sourceClassNameFormat == null)
		{
			throw new NullPointerException("Source class name format required");
		}
		NameFormat oldSourceClassNameFormat = m_sourceClassNameFormat;
		m_sourceClassNameFormat = sourceClassNameFormat;
		return sourceClassNameFormat != oldSourceClassNameFormat;
	}

	final public boolean isFormatSourceMethodName()
	{
		return m_formatSourceMethodName;
	}

	public boolean setFormatSourceMethodName(boolean formatSourceMethodName)
	{
		boolean oldFormatSourceMethodName = m_formatSourceMethodName;
		m_formatSourceMethodName = formatSourceMethodName;
		return formatSourceMethodName != oldFormatSourceMethodName;
	}

	final public ThreadInformationFormat getThreadInformationFormat()
	{
		return m_threadInformationFormat;
	}

	public boolean setThreadInformationFormat(ThreadInformationFormat threadInformationFormat)
	{
		if (threadInformationFormat == null)
		{
			throw new NullPointerException("Thread information format required");
		}
		ThreadInformationFormat oldThreadInformationFormat = m_threadInformationFormat;
		m_threadInformationFormat = threadInformationFormat;
		return threadInformationFormat != oldThreadInformationFormat;
	}

	final public boolean isFormatLevelName()
	{
		return m_formatLevelName;
	}

	public boolean setFormatLevelName(boolean formatLevelName)
	{
		boolean oldFormatLevelName = m_formatLevelName;
		m_formatLevelName = formatLevelName;
		return formatLevelName != oldFormatLevelName;
	}

	final public EventMessageFormat getMessageFormat()
	{
		return m_messageFormat;
	}

	public boolean setMessageFormat(EventMessageFormat messageFormat)
	{
		if (messageFormat == null)
		{
			throw new NullPointerException("Message format required");
		}
		EventMessageFormat oldMessageFormat = m_messageFormat;
		m_messageFormat = messageFormat;
		return messageFormat != oldMessageFormat;
	}

	final public ThrowableFormat getThrowableFormat()
	{
		return m_throwableFormat;
	}

	public boolean setThrowableFormat(ThrowableFormat throwableFormat)
	{
		if (throwableFormat == null)
		{
			throw new NullPointerException("Throwable format required");
		}
		ThrowableFormat oldThrowableFormat = m_throwableFormat;
		m_throwableFormat = throwableFormat;
		return throwableFormat != oldThrowableFormat;
	}

	final public int getPartialStackTraceSize()
	{
		return m_partialStackTraceSize;
	}

	public boolean setPartialStackTraceSize(int partialStackTraceSize)
	{
		// Zero is accepted and means no frames and no "... more" line in partial traces.
		if (partialStackTraceSize < 0)
		{
			throw new IllegalArgumentException("Partial stack trace size must not be negative: " + partialStackTraceSize);
		}
		int oldPartialStackTraceSize = m_partialStackTraceSize;
		m_partialStackTraceSize = partialStackTraceSize;
		return partialStackTraceSize != oldPartialStackTraceSize;
	}

	public void resetOptions()
	{
		// Restores only the formatting options; the line separator is left as it is and is also
		// ignored by hasOptionsChanged.
		setFormatSequenceNumber(DEFAULT_FORMAT_SEQUENCE_NUMBER);
		setMillisecondsFormat(DEFAULT_MILLISECONDS_FORMAT);
		setFormatLoggerAndSourceClassName(DEFAULT_FORMAT_LOGGER_AND_SOURCE_CLASS_NAME);
		setLoggerNameFormat(DEFAULT_LOGGER_NAME_FORMAT);
		setSourceClassNameFormat(DEFAULT_SOURCE_CLASS_NAME_FORMAT);
		setFormatSourceMethodName(DEFAULT_FORMAT_SOURCE_METHOD_NAME);
		setThreadInformationFormat(DEFAULT_THREAD_INFORMATION_FORMAT);
		setFormatLevelName(DEFAULT_FORMAT_LEVEL_NAME);
		setMessageFormat(DEFAULT_MESSAGE_FORMAT);
		setThrowableFormat(DEFAULT_THROWABLE_FORMAT);
		setPartialStackTraceSize(DEFAULT_PARTIAL_STACK_TRACE_SIZE);
	}

	public boolean hasOptionsChanged()
	{
		// Identity comparison is exact for enum constants, so this is true as soon as any option
		// differs from its default.
		return (m_formatSequenceNumber != DEFAULT_FORMAT_SEQUENCE_NUMBER)
				|| (m_millisecondsFormat != DEFAULT_MILLISECONDS_FORMAT)
				|| (m_formatLoggerAndSourceClassName != DEFAULT_FORMAT_LOGGER_AND_SOURCE_CLASS_NAME)
				|| (m_loggerNameFormat != DEFAULT_LOGGER_NAME_FORMAT)
				|| (m_sourceClassNameFormat != DEFAULT_SOURCE_CLASS_NAME_FORMAT)
				|| (m_formatSourceMethodName != DEFAULT_FORMAT_SOURCE_METHOD_NAME)
				|| (m_threadInformationFormat != DEFAULT_THREAD_INFORMATION_FORMAT)
				|| (m_formatLevelName != DEFAULT_FORMAT_LEVEL_NAME)
				|| (m_messageFormat != DEFAULT_MESSAGE_FORMAT)
				|| (m_throwableFormat != DEFAULT_THROWABLE_FORMAT)
				|| (m_partialStackTraceSize != DEFAULT_PARTIAL_STACK_TRACE_SIZE);
	}

	// formatting

	/**
	 * Leading text consisting of the sequence number (if any), timestamp (if any), logger and source names (if any) and
	 * the originating thread information (if any).
	 */
	public String getLeadingText(LogRecord eventRecord)
	{
		if (eventRecord == null)
		{
			throw new NullPointerException("Event record required");
		}
		StringBuilder builder = new StringBuilder();
		// Each step that writes something ends with a space, so the pieces come out
		// space-separated and non-empty leading text ends with a space.
		appendSequenceNumber(builder, eventRecord);
		appendMilliseconds(builder, eventRecord);
		appendLoggerClassAndMethodName(builder, eventRecord);
		appendThreadInformation(builder, eventRecord);
		return builder.toString();
	}

	/**
	 * Level name (if any) followed by the message text (if any).
	 */
	public String getLevelNameAndMessage(LogRecord eventRecord)
	{
		if (eventRecord == null)
		{
			throw new NullPointerException("Event record required");
		}
		StringBuilder builder = new StringBuilder();
		// Level name is written as its localized name followed by ": ", directly before the
		// message.
		appendLevelName(builder, eventRecord);
		appendMessage(builder, eventRecord);
		return builder.toString();
	}

	/**
	 * Trailing text consisting of the throwable representation (if any) and the line separator.
	 */
	public String getTrailingText(LogRecord eventRecord)
	{
		if (eventRecord == null)
		{
			throw new NullPointerException("Event record required");
		}
		StringBuilder builder = new StringBuilder();
		// Always ends with the line separator, even when the record has no throwable.
		appendThrowableAndLineSeparator(builder, eventRecord);
		return builder.toString();
	}

	protected void appendSequenceNumber(StringBuilder builder, LogRecord eventRecord)
	{
		if (m_formatSequenceNumber)
		{
			// Written as the record's long sequence number followed by a space.
			builder.append(eventRecord.getSequenceNumber()).append(' ');
		}
	}

	protected void appendMilliseconds(StringBuilder builder, LogRecord eventRecord)
	{
		MillisecondsFormat millisecondsFormat = m_millisecondsFormat;
		// Switches on a local copy so the field is read once for this record.
		switch (millisecondsFormat)
		{
			case NONE:
				break;
			case MILLISECONDS_SINCE_EPOCH:
			{
				builder.append(eventRecord.getMillis()).append(' ');
				break;
			}
			case MILLISECONDS_SINCE_APPLICATION_START:
			{
				builder.append(EventLogger.getMillisecondsSinceApplicationStart(eventRecord)).append(' ');
				break;
			}
			case MILLISECONDS_SINCE_THREAD_START:
			{
				builder.append(EventLogger.getMillisecondsSinceThreadStart(eventRecord)).append(' ');
				break;
			}
			case LOCALIZED_TIME:
			{
				// MessageFormat formats the millisecond value as a time in the default locale's
				// default style, followed by a space.
				builder.append(MessageFormat.format("{0,time} ", eventRecord.getMillis()));
				break;
			}
			case LOCALIZED_DATE_AND_TIME:
			{
				builder.append(MessageFormat.format("{0,date} {0,time} ", eventRecord.getMillis()));
				break;
			}
			default:
				throw new InternalError("Case required for " + millisecondsFormat);
		}
	}

	protected void appendLoggerClassAndMethodName(StringBuilder builder, LogRecord eventRecord)
	{
		NameFormat sourceClassNameFormat = m_sourceClassNameFormat;
		// When the class format is NONE, the class name is treated as absent, which also forces
		// the logger name into the output below.
		String sourceClassName = ((sourceClassNameFormat == NameFormat.NONE) ? null : eventRecord.getSourceClassName());
		String sourceMethodName = (m_formatSourceMethodName ? eventRecord.getSourceMethodName() : null);

		// The logger name is written when requested or when no usable source class name exists;
		// with the defaults, class "com.x.Foo" and method "run" give "Foo#run() ", while a null
		// class with logger "app.db" gives "db run() ".
		if (m_formatLoggerAndSourceClassName || (sourceClassName == null) || (sourceClassName.length() == 0))
		{
			builder.append(m_loggerNameFormat.format(eventRecord.getLoggerName(), " "));
		}

		if ((sourceMethodName != null) && (sourceMethodName.length() > 0))
		{
			// With a method name, the class is joined to it by "#" and followed by "() "; if the
			// class part is empty only the method and "() " appear.
			builder.append(sourceClassNameFormat.format(sourceClassName, "#")).append(sourceMethodName).append("() ");
		}
		else
		{
			// Without a method name only the formatted class name and a space are written, or
			// nothing if it is empty.
			builder.append(sourceClassNameFormat.format(sourceClassName, " "));
		}
	}

	protected void appendThreadInformation(StringBuilder builder, LogRecord eventRecord)
	{
		ThreadInformationFormat threadInformationFormat = m_threadInformationFormat;
		switch (threadInformationFormat)
		{
			case NONE:
				break;
			case THREAD_IDENTIFIER:
			{
				builder.append('[').append(eventRecord.getThreadID()).append("] ");
				break;
			}
			case REAL_THREAD_IDENTIFIER:
			{
				long realThreadIdentifier = EventLogger.getRealThreadIdentifier(eventRecord);
				// A negative value counts as unavailable, so the record's thread ID is written
				// with a "?" mark instead, such as "[12?] ".
				if (realThreadIdentifier >= 0L)
				{
					builder.append('[').append(realThreadIdentifier).append("] ");
				}
				else
				{
					builder.append('[').append(eventRecord.getThreadID()).append("?] ");
				}
				break;
			}
			case THREAD_NAME:
			{
				String threadName = EventLogger.getThreadName(eventRecord);
				// A null or empty thread name falls back to the record's thread ID in the same "?"
				// form.
				if ((threadName != null) && (threadName.length() > 0))
				{
					builder.append('[').append(threadName).append("] ");
				}
				else
				{
					builder.append('[').append(eventRecord.getThreadID()).append("?] ");
				}
				break;
			}
			default:
				throw new InternalError("Case required for " + threadInformationFormat);
		}
	}

	protected void appendLevelName(StringBuilder builder, LogRecord eventRecord)
	{
		if (m_formatLevelName)
		{
			builder.append(eventRecord.getLevel().getLocalizedName()).append(": ");
		}
	}

	protected void appendMessage(StringBuilder builder, LogRecord eventRecord)
	{
		// The raw message is checked before localization, so a null or empty raw message skips
		// localization, formatting and output entirely.
		String message = eventRecord.getMessage();
		if ((message != null) && (message.length() > 0))
		{
			EventMessageFormat messageFormat = m_messageFormat;
			if (messageFormat.isLocalized())
			{
				message = EventLogger.getLocalizedMessage(eventRecord);
			}
			if (messageFormat.isFormatted())
			{
				Object[] parameters = eventRecord.getParameters();
				// The unbraced if guards the whole try, so MessageFormat runs only when parameters
				// exist; otherwise braces and apostrophes in the message stay literal, and "Loaded
				// {0} items" with parameter 3 becomes "Loaded 3 items".
				if ((parameters != null) && (parameters.length > 0))
				try
				{
					message = MessageFormat.format(message, parameters);
				}
				catch (IllegalArgumentException iae)
				{
					// ignore unformatted message
				}
			}
			// Newlines inside the message are rewritten to the configured separator so multi-line
			// messages match the rest of the entry; for example "a\nb" with "\r\n" becomes
			// "a\r\nb", and a one-character separator uses the faster char replace.
			if (message.indexOf('\n') >= 0)
			{
				String lineSeparator = m_lineSeparator;
				if (lineSeparator.length() == 1)
				{
					message = message.replace('\n', lineSeparator.charAt(0));
				}
				else
				{
					message = message.replace("\n", lineSeparator);
				}
			}
			builder.append(message);
		}
	}

	protected void appendThrowableAndLineSeparator(StringBuilder builder, LogRecord eventRecord)
	{
		// With no throwable or with NONE, only the separator is appended, so every entry ends with
		// exactly one separator after its text.
		Throwable throwable = eventRecord.getThrown();
		if (throwable != null)
		{
			ThrowableFormat throwableFormat = m_throwableFormat;
			switch (throwableFormat)
			{
				case NONE:
					break;
				case APPEND_HEADER:
				{
					// add separator and header
					builder.append("; ").append(throwable);
					break;
				}
				case PARTIAL_STACK_TRACE:
					// Uses the configured frame count; the option is only consulted in this mode.
					appendPartialStackTrace(builder, throwable, m_partialStackTraceSize);
					break;
				case FULL_STACK_TRACE:
					appendFullStackTrace(builder, throwable);
					break;
				default:
					throw new InternalError("Case required for " + throwableFormat);
			}
		}
		builder.append(m_lineSeparator);
	}

	protected void appendPartialStackTrace(StringBuilder builder, Throwable throwable, int partialStackTraceSize)
	{
		// The throwable header starts on a new line and each frame goes on its own line prefixed
		// by a tab and "at ".
		builder.append(m_lineSeparator).append(throwable);
		StackTraceElement[] stackTrace = throwable.getStackTrace();
		// Math.min keeps the loop inside the array when the configured size exceeds the trace
		// length.
		int maximumStackTraceSize = Math.min(stackTrace.length, partialStackTraceSize);
		for (int i = 0; i < maximumStackTraceSize; i++)
		{
			appendStackTraceElement(builder, stackTrace[i]);
		}
		// With 10 frames and a size of 4, four frames print and then "... 6 more"; with 3 frames
		// the result is negative and no line is added, and a size of 0 suppresses the line.
		int framesExcluded = stackTrace.length - partialStackTraceSize;
		if ((framesExcluded > 0) && (partialStackTraceSize > 0))
		{
			builder.append(m_lineSeparator).append("\t... ").append(framesExcluded).append(" more"); // partially omitted stack trace
		}

		// Each cause in the chain gets only its header line here, with no frames.
		for (Throwable cause = throwable.getCause(); cause != null; cause = cause.getCause())
		{
			builder.append(m_lineSeparator).append("Caused by: ").append(cause);
		}
	}

	protected void appendFullStackTrace(StringBuilder builder, Throwable throwable)
	{
		builder.append(m_lineSeparator).append(throwable);
		StackTraceElement[] stackTrace = throwable.getStackTrace();
		for (StackTraceElement element : stackTrace)
		{
			appendStackTraceElement(builder, element);
		}

		// Causes are printed from the outermost to the innermost, each with its own frames.
		for (Throwable cause = throwable.getCause(); cause != null; cause = cause.getCause())
		{
			StackTraceElement[] causeStackTrace = cause.getStackTrace();
			// Both traces are walked back from their last frames while they match; each cause is
			// compared with the outermost throwable's frames, not with the cause that wraps it.
			int firstIndex = stackTrace.length - 1;
			int secondIndex = causeStackTrace.length - 1;
			while ((firstIndex >= 0) && (secondIndex >= 0)
					&& (stackTrace[firstIndex].equals(causeStackTrace[secondIndex])))
			{
				firstIndex--;
				secondIndex--;
			}
			// Example: an outer trace of 5 frames and a cause of 7 whose last 3 match leave
			// firstIndex at 1 and secondIndex at 3, so cause frames 0 to 3 print, followed by "...
			// 3 more".
			int framesInCommon = (stackTrace.length - 1) - firstIndex;
			builder.append(m_lineSeparator).append("Caused by: ").append(cause);
			for (int i = 0; i <= secondIndex; i++)
			{
				appendStackTraceElement(builder, causeStackTrace[i]);
			}
			if (framesInCommon > 0)
			{
				builder.append(m_lineSeparator).append("\t... ").append(framesInCommon).append(" more"); // partially omitted stack trace
			}
		}
	}

	protected void appendStackTraceElement(StringBuilder builder, StackTraceElement element)
	{
		// The frame text is the StackTraceElement's own string form.
		builder.append(m_lineSeparator).append("\tat ").append(element);
	}

	@Override
	public String format(LogRecord eventRecord)
	{
		if (eventRecord == null)
		{
			throw new NullPointerException("Event record required");
		}
		StringBuilder builder = new StringBuilder();
		// The order fixes the layout, for example "12 10:15:00 Foo#run() [main] INFO: message",
		// followed by any throwable text and the separator.
		appendSequenceNumber(builder, eventRecord);
		appendMilliseconds(builder, eventRecord);
		appendLoggerClassAndMethodName(builder, eventRecord);
		appendThreadInformation(builder, eventRecord);
		appendLevelName(builder, eventRecord);
		appendMessage(builder, eventRecord);
		appendThrowableAndLineSeparator(builder, eventRecord);
		return builder.toString();
	}

}
