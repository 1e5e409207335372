package com.quavetix.swing.console;

import com.quavetix.io.LineSeparatorHelper;
import com.quavetix.io.ReaderInputStream;
import com.quavetix.io.WriterOutputStream;
import com.quavetix.swing.PartiallyHiddenPopupMenu;
import com.quavetix.util.EventLogger;

import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.PrintStream;
import java.util.logging.ConsoleHandler;
import java.util.logging.Handler;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

/**
 * System console panel. This console panel allows creation of a system console
 * with an output view for printing output for the System.err and Logger
 * streams and an input view for system input.
 */
public class SystemConsolePanel extends ConsolePanel {
	/**
	 * Class logger.
	 */
	private static final EventLogger LOGGER = EventLogger.getLogger(SystemConsolePanel.class);

	/**
	 * User closable property name. This read-write bound boolean property
	 * indicates whether the console panel can be explicitly closed by the user.
	 * When a system console is closed, the System.out, System.err and System.in
	 * streams are restored to whatever they were prior to the console creation.
	 */
	public static final String USER_CLOSABLE_PROPERTY = "userClosable";

	/**
	 * User closable flag. This flag indicates whether the console panel can be
	 * explicitly closed by the user. The default value is false.
	 */
	private boolean m_userClosable;

	/**
	 * System output stream.
	 */
	private transient PrintStream m_systemOutput;

	/**
	 * System error stream.
	 */
	private transient PrintStream m_systemError;

	/**
	 * System input stream.
	 */
	private transient InputStream m_systemInput;

	/**
	 * Original system console handler. This may be null if there is no system
	 * console.
	 */
	private transient ConsoleHandler m_systemConsoleHandler;

	/**
	 * Console event record handler. Log event records are copied to the console
	 * document.
	 */
	private transient volatile Handler m_eventRecordHandler;

	/**
	 * Read system input allows the console user to read text from the system
	 * input.
	 */
	public class ReadSystemInputAction extends AbstractAction implements Runnable {
		/**
		 * Constructs an action.
		 */
		public ReadSystemInputAction() {
			super("readSystemInput");
		}

		public void actionPerformed(ActionEvent event) {
			// The caret is shown while input is being read and hidden again at the end of run().
			getDefaultCaret().setVisible(true);
			// Reading runs on its own thread because readLine() blocks until text arrives, and
			// blocking the event thread would freeze the panel that supplies that text.
			Thread readSystemInputThread = new Thread(this);
			readSystemInputThread.setName("ReadSystemInput" + readSystemInputThread.getName());
			readSystemInputThread.start();
			getTextPane().requestFocusInWindow();
		}

		public void run() {
			// Reads whatever System.in is at this moment, normally the ReaderInputStream on this
			// panel's input text that initialize() or resetSystemInput() installed.
			BufferedReader reader = new BufferedReader(new InputStreamReader(System.in));
			try {
				String line = reader.readLine();
				while (line != null) {
					LOGGER.info("Input text line: {0}", line);
					// After the first line, reading continues only while more text is already
					// buffered, so the loop stops at the end of the available lines instead of
					// waiting for the end of the stream.
					line = reader.ready() ? reader.readLine() : null;
				}
				// Closing the reader also closes the System.in stream beneath it.
				reader.close();
			} catch (IOException e) {
				LOGGER.warning(e, "Failed to read input text");
			} finally {
				// This runs on both normal and failed reads, so System.in gets a fresh stream on
				// the panel input for the next read while the console is still open.
				if (!isConsoleClosed()) {
					resetSystemInput();
				}
			}
			// The caret is a Swing component, so it is hidden on the event dispatch thread.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					getDefaultCaret().setVisible(false);
				}
			});
		}
	}

	/**
	 * Constructs a system console.
	 */
	public SystemConsolePanel() {
		initialize();
	}

	/**
	 * Initializes transient fields.
	 */
	private void initialize() {
		// Locate the original console handler.
		Logger rootLogger = Logger.getLogger("");
		// Only the first ConsoleHandler is captured; it is removed below so records are not also
		// printed to the original error stream.
		for (Handler handler : rootLogger.getHandlers()) {
			if (handler instanceof ConsoleHandler) {
				m_systemConsoleHandler = (ConsoleHandler)handler;
				break;
			}
		}
		// Save the original streams and replace the error print stream.
		m_systemOutput = System.out;
		ConsoleDocument consoleDocument = getConsoleDocument();
		// This is saved before the replacement, so if setErr is refused, the later restore just
		// sets the same stream again.
		m_systemError = System.err;
		try {
			// Autoflush makes each println reach the console document at once.
			System.setErr(new PrintStream(new WriterOutputStream(LineSeparatorHelper
				.createNativeToInternalWriter(consoleDocument.createErrorTextWriter())), true));
		} catch (SecurityException exception) {
			// Simply do not replace System.err.
		}
		m_systemInput = System.in;
		try {
			ReaderInputStream inputStream = new ReaderInputStream(LineSeparatorHelper
				.createInternalToNativeReader(getInputTextSupport().createInputTextReader()));
			System.setIn(inputStream);
		} catch (SecurityException exception) {
			// Simply do not replace System.in.
		}
		// This is assigned outside the try, so the console counts as open even if the logger
		// refuses the handler.
		m_eventRecordHandler = consoleDocument.createEventRecordHandler();
		try {
			// The new handler is added before the original is removed; if adding is refused, the
			// original stays, so log output is not lost.
			rootLogger.addHandler(m_eventRecordHandler);
			if (m_systemConsoleHandler != null) {
				rootLogger.removeHandler(m_systemConsoleHandler);
			}
		} catch (SecurityException exception) {
			// Simply do not replace the console handler.
		}
	}

	/**
	 * Resets the system input. A ReaderInputStream on the input text
	 * reader of this panel is assigned to the system input stream.
	 */
	public void resetSystemInput() {
		ReaderInputStream inputStream = new ReaderInputStream(LineSeparatorHelper
			.createInternalToNativeReader(getInputTextSupport().createInputTextReader()));
		System.setIn(inputStream);
	}

	/**
	 * Returns the user closable flag.
	 * 
	 * @return the user closable flag
	 * @see #USER_CLOSABLE_PROPERTY
	 */
	public final boolean isUserClosable() {
		return m_userClosable;
	}

	/**
	 * Sets the user closable flag.
	 * 
	 * @param userClosable
	 *            the user closable flag
	 * @see #USER_CLOSABLE_PROPERTY
	 */
	public void setUserClosable(boolean userClosable) {
		boolean oldUserClosable = m_userClosable;
		m_userClosable = userClosable;
		firePropertyChange(USER_CLOSABLE_PROPERTY, oldUserClosable, userClosable);
	}

	public boolean isConsoleClosed() {
		// A null handler is the closed marker; closeConsole() clears it.
		return m_eventRecordHandler == null;
	}

	public boolean canCloseConsole() {
		return m_userClosable && !isConsoleClosed();
	}

	public void closeConsole() {
		Handler eventRecordHandler;
		// Checking and clearing under the lock lets only one caller do the restore; any later call
		// returns at once.
		synchronized (this) {
			eventRecordHandler = m_eventRecordHandler;
			if (eventRecordHandler == null) {
				return;
			}
			m_eventRecordHandler = null;
		}
		try {
			System.setOut(m_systemOutput);
		} catch (SecurityException exception) {
			// Ignore security exception when closing.
		}
		try {
			System.setErr(m_systemError);
		} catch (SecurityException exception) {
			// Ignore security exception when closing.
		}
		try {
			System.setIn(m_systemInput);
		} catch (SecurityException exception) {
			// Ignore security exception when closing.
		}
		// Restore the original console handler.
		Logger rootLogger = Logger.getLogger("");
		try {
			if (m_systemConsoleHandler != null) {
				// The original handler is re-added before the console handler is removed,
				// mirroring initialize().
				rootLogger.addHandler(m_systemConsoleHandler);
			}
			rootLogger.removeHandler(eventRecordHandler);
		} catch (SecurityException exception) {
			// Ignore security exception when closing.
		}
		// The superclass is reached only on the first close.
		super.closeConsole();
	}

	protected PartiallyHiddenPopupMenu createConsoleMenu() {
		JMenuItem readSystemInputMenuItem = new JMenuItem();
		readSystemInputMenuItem.setName("consoleMenu.readSystemInput");
		readSystemInputMenuItem.addActionListener(new ReadSystemInputAction());
		PartiallyHiddenPopupMenu consoleMenu = super.createConsoleMenu();
		consoleMenu.addHiddenSeparator();
		consoleMenu.addHidden(readSystemInputMenuItem);
		return consoleMenu;
	}

	/**
	 * Returns the resource tab title, which depends on whether the text pane
	 * is editable.
	 * 
	 * @see ConsolePanel#getTabTitle()
	 */
	public String getTabTitle() {
		return LOGGER.getResourceString(
			getTextPane().isEditable() ? "systemConsole.editableTabTitle" : "systemConsole.nonEditableTabTitle");
	}

	/**
	 * Reads the system console. This method is called to reset transient fields
	 * on deserialization.
	 */
	private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException {
		// Transient fields are null after deserialization; initialize() captures the current
		// system streams again and reinstalls this panel's streams and handler.
		stream.defaultReadObject();
		initialize();
	}
}
