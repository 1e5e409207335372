package com.quavetix.util;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Formatter;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.StreamHandler;

/**
 * Utility methods for logging.
 */
public abstract class LoggingHelper {
	/**
	 * Modified console handler that writes formatted log records to
	 * standard output. Like ConsoleHandler it flushes each record and leaves
	 * the stream open on close; it is not one, since ConsoleHandler opens
	 * standard error and replacing that stream would close it.
	 */
	public static class NewConsoleHandler extends StreamHandler {
		public NewConsoleHandler() {
			this( Level.INFO );
		}
		/**
		 * If SecurityException is thrown, the remaining steps are skipped and the handler keeps
		 * StreamHandler's defaults for them.
		 */
		public NewConsoleHandler( final Level level ) {
			try {
				setLevel( level );
				setFormatter( new NewSimpleFormatter() );
				// Sends output to standard output (ConsoleHandler uses System.err).
				setOutputStream( System.out );
			} catch ( final SecurityException exception ) {
				// Must have permissions to change handler's level and formatter
			} // catch
		} // NewConsoleHandler
		
		/**
		 * Publishes the record and flushes it at once, as ConsoleHandler does.
		 * @see java.util.logging.StreamHandler#publish(java.util.logging.LogRecord)
		 */
		@Override
		public synchronized void publish( final LogRecord logRecord ) {
			super.publish( logRecord );
			flush();
		} // publish
		
		/**
		 * Flushes, leaving standard output open, as ConsoleHandler does.
		 * @see java.util.logging.StreamHandler#close()
		 */
		@Override
		public synchronized void close() {
			flush();
		} // close
	} // NewConsoleHandler
	
	/**
	 * Simplified logging formatter, that places class and method information
	 * at the start of the formatted record.
	 * @see java.util.logging.SimpleFormatter
	 */
	public static class NewSimpleFormatter extends Formatter {
		/**
		 * @see java.util.logging.Formatter#format(java.util.logging.LogRecord)
		 */
		@Override
		public String format( final LogRecord logRecord ) {
			StringBuilder builder = new StringBuilder();
			// Format time
			builder.append( (new SimpleDateFormat( "HH:mm:ss" )).format( new Date( logRecord.getMillis() ) ) ).append( ' ' );
			// Format source class/method
			String className = logRecord.getSourceClassName();
			// Falls back to the logger name when the source class is unknown. Either way only the
			// last dotted segment is kept.
			if ( className != null ) {
				builder.append( unqualify( className ) );
			} else {
				builder.append( unqualify( logRecord.getLoggerName() ) );
			} // if
			String methodName = logRecord.getSourceMethodName();
			if ( methodName != null ) {
				// A '.' joins class and method. A space follows a logger name instead. Example:
				// "12:03:45 Foo.bar() INFO: text".
				builder.append( (className == null) ? ' ' : '.' ).
					append( methodName ).append( "()" );
			} // if
			// Format label and message
			builder.append( ' ' ).
				append( logRecord.getLevel().getLocalizedName() ).append( ": " ).
				append( formatMessage( logRecord ) ).
				append( LINE_SEPARATOR );
			// Format stack trace if an exception was thrown
			Throwable throwable = logRecord.getThrown();
			if ( throwable != null ) {
				StringWriter writer = new StringWriter();
				PrintWriter print_writer = new PrintWriter( writer );
				throwable.printStackTrace( print_writer );
				print_writer.close();
				builder.append( writer.toString() );
			} // if throwable
			return builder.toString();
		} // format
		
		/**
		 * "com.quavetix.Foo" gives "Foo". A name without dots is returned whole, and a '$' of a
		 * nested class stays.
		 */
		private String unqualify( final String name ) {
			int index = name.lastIndexOf( '.' );
			return (index == -1) ? name : name.substring( index + 1 );
		} // unqualify
		
	} // NewSimpleFormatter
	
	/**
	 * Line separator, as written by a PrintWriter, used to end each
	 * formatted output message.
	 */
	private static final String LINE_SEPARATOR;
	static {
		// Derived from PrintWriter.println so each message ends with the same separator that
		// printStackTrace uses for the trace lines.
		StringWriter writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter( writer );
		printWriter.println();
		printWriter.close();
		LINE_SEPARATOR = writer.toString();
	} // static
	
	/**
	 * Initialize the logging.
	 * <ul>
	 * <li>Sets the root logger to the given level</li>
	 * <li>Adds in a handler for output to standard output</li>
	 * </ul>
	 * @param logLevel Level of logging required.
	 */
	public static void initializeLogging( final Level logLevel ) {
		// The empty name selects the root logger, so every logger inherits this level and handler.
		// Each call adds another handler, so calling twice duplicates every line.
		Logger log = Logger.getLogger( "" );
		try {
			// If setLevel throws, the handler is never added.
			log.setLevel( logLevel );
			// Send logger output to our console stream handler.
			log.addHandler( new NewConsoleHandler( logLevel ) );
		} catch ( final SecurityException exception ) {
			// Must have permissions to change logger's level,
			// and to add new handlers.
		} // catch
	} // initializeLogging
	
	/**
	 * Prevents instantiation.
	 */
	protected LoggingHelper() {
	} // LoggingHelper
	
} // LoggingHelper
