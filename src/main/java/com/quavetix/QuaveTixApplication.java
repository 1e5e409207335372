package com.quavetix;

import com.quavetix.model.ooa.Notation;
import com.quavetix.model.ooa.OOADictionary;
import com.quavetix.swing.FormPanel;
import com.quavetix.swing.LookAndFeelSupport;
import com.quavetix.swing.OptionPaneHelper;
import com.quavetix.swing.SwingHelper;
import com.quavetix.swing.control.QuaveTixController;
import com.quavetix.swing.control.QuaveTixPreferences;
import com.quavetix.swing.view.QuaveTixFrame;
import com.quavetix.util.EventLogger;
import com.quavetix.util.HTMLConstants;
import com.quavetix.util.LoggingHelper;
import com.quavetix.util.StringHelper;

import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * The QuaveTix application.
 */
public class QuaveTixApplication implements Runnable, Serializable, HTMLConstants {

/*
 * PUBLIC
 */

    /**
     * A handler class for uncaught thread exceptions.
     */
    public static class ExceptionHandler implements Thread.UncaughtExceptionHandler {

        /**
         * {@inheritDoc}
         */
        public void uncaughtException (Thread thread, Throwable throwable) {

            // The default handler installed in main sends here any exception that ends a thread
            // with no handler of its own, so the failure is logged instead of only printed.
            LOGGER.severe(throwable, "Uncaught exception in {0}", thread.getName());

        }
    }

    /**
     * A handler class for uncaught AWT exceptions.
     */
    public static class AWTExceptionHandler { // WARNING: Must have default constructor

        /**
         * Handles an uncaught AWT event exception.
         * @param throwable the throwable
         */
        public void handle (Throwable throwable) { // WARNING: Must be named "handle"

            // main names this class in the sun.awt.exception.handler property. The event dispatch
            // thread then finds the class and this method by name, not through a compiled
            // reference.
            LOGGER.severe(throwable, "Uncaught exception in EventDispatchThread");

        }

    }

 /*
  * PRIVATE
  */

    /** Logger */
    private static final EventLogger LOGGER = EventLogger.getLogger(QuaveTixApplication.class);

/*
 * PUBLIC
 */

    /** Build Number */
    public static final int BUILD_NUMBER = Integer.parseInt(/* enc --> */ "014" /* <-- enc */);

    /** Build Date (Format: yyyy-MM-dd HH:mm:ss.SSS Z) */
    public static final String BUILD_DATE_STRING = /* enc --> */ "2010-06-07 18:52:34.953 +0100" /* <-- enc */;

    /** Short Build Number */
    public static final String BUILD_NUMBER_STRING = StringHelper.leftPad(Integer.toString(BUILD_NUMBER), 3, '0');

    /** Build Date */
    public static final long BUILD_DATE;

    static {
        // Parsed once when the class loads. A BUILD_DATE_STRING that does not match the pattern
        // throws an Error, so the class cannot initialize and the application cannot start.
        try {
            // The pattern must match BUILD_DATE_STRING field for field. For example, the zone
            // offset "+0100" is read by Z.
            BUILD_DATE = (new SimpleDateFormat(/* enc --> */ "yyyy-MM-dd HH:mm:ss.SSS Z" /* <-- enc */)).parse(BUILD_DATE_STRING).getTime();
        } catch (ParseException e) {
            throw new Error("Failed to parse build date: " + StringHelper.toJavaStringLiteral(BUILD_DATE_STRING));
        }
    }

    /** Application Version */
    public static final String APPLICATION_VERSION = /* enc --> */ "Beta" /* <-- enc */;

    /** Preferences Path Name (includes build number) */
    public static final String PREFERENCES_PATH_NAME = /* enc --> */ "com/quavetix/build" + BUILD_NUMBER_STRING /* <-- enc */;

/*
 * PRIVATE
 */

    /**
     * Arguments
     */
    private String[] m_args;

    /**
     * OOA Tool Frame
     */
    private QuaveTixFrame m_frame;

    /**
     * OOA Tool Preferences
     */
    private QuaveTixPreferences m_preferences;

    /**
     * OOA Tool Controller
     */
    private QuaveTixController m_controller;

/*
 * PUBLIC
 */

    /**
     * Starts the OOA Tool.
     * @param args the arguments
     */
    public static void main (String[] args) {

        // Initialize Look and Feel before events are posted to EDT
        initializeLookAndFeel();

        // Create console handler for log messages
        Logger applicationLogger = Logger.getLogger("com.quavetix"); // NON-NLS
        // Console logging is best effort. If a security manager refuses it, only the console
        // output is lost and startup continues.
        try {
            applicationLogger.setLevel(Level.ALL);
            applicationLogger.addHandler(new LoggingHelper.NewConsoleHandler(Level.ALL));
        } catch (SecurityException e) {}

        // Set default uncaught exception handler
        try {
            // If a security manager refuses either setting, startup goes on without that handler.
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler());
            System.setProperty(/* enc --> */ "sun.awt.exception.handler" /* <-- enc */, AWTExceptionHandler.class.getName());
        } catch (SecurityException e) {}

        // Start application
        SwingUtilities.invokeLater(new QuaveTixApplication(args));

    }

    /**
     * Initializes look and feel.
     */
    public static void initializeLookAndFeel () {

        // Restore look and feel (Nimbus is default)
        LookAndFeelSupport lookAndFeelSupport = new LookAndFeelSupport();
        try {
            Preferences userRoot = Preferences.userRoot();
            // The node path contains the build number, so settings saved by another build are
            // never read here. The first run of a new build falls back to Nimbus.
            if (userRoot.nodeExists(PREFERENCES_PATH_NAME)) {
                lookAndFeelSupport.loadPreferences(userRoot.node(PREFERENCES_PATH_NAME), null);
                // Returning here skips the Nimbus default, so the stored look and feel wins.
                return;
            }
        } catch (SecurityException e) {
            // Ignore
        } catch (BackingStoreException e) {
            // Ignore
        }

// Set look and feel class name
        lookAndFeelSupport.setLookAndFeelName("Nimbus");
        // Reached when no node exists for this build, or when the preference store cannot be read
        // or is not permitted.
        lookAndFeelSupport.updateLookAndFeel();

    }

/*
 * PROTECTED
 */

    /**
     * Updates frame header.
     * @param notation the default notation
     */
    protected void updateFrameHeader (final Notation notation) {
        // The title has the form "<name> Beta Build 014". BUILD_NUMBER_STRING is zero padded to
        // three digits.
        m_frame.setTitle(OOADictionary.OOA_TOOL.getName(notation) + ' ' + APPLICATION_VERSION + " Build " + BUILD_NUMBER_STRING);
        ImageIcon imageIcon = SwingHelper.getImageIcon(OOADictionary.OOA_TOOL.getIcon(notation));
        m_frame.setIconImage(imageIcon.getImage());
    }

/*
 * PUBLIC
 */

    /**
     * Creates an OOA Tool application.
     * @param args the arguments
     */
    public QuaveTixApplication (String[] args) {

        // Rejecting null here lets run iterate m_args without a check.
        if (args == null) {
            throw new NullPointerException("Args required"); // NON-NLS
        }
        m_args = args;

    }

    /**
     * Returns the arguments.
     * @return the arguments
     */
    public String[] getArgs () {
        // A clone, so callers cannot change the array that run later scans for options.
        return m_args.clone();
    }

    /**
     * {@inheritDoc}
     */
    public void run () {

        // Create frame
        m_frame = new QuaveTixFrame();
        // Shlaer-Mellor is shown until preferences are loaded. After that, the listener below
        // keeps the title and icon in step with the default notation.
        updateFrameHeader(Notation.SHLAER_MELLOR);

        // Create controller and preferences
        m_preferences = new QuaveTixPreferences(PREFERENCES_PATH_NAME);
        m_preferences.getDefaultNotationSupport().getPropertyChangeSupport().addPropertyChangeListener("defaultNotation", new PropertyChangeListener() {

            /**
             * {@inheritDoc}
             */
            public void propertyChange (final PropertyChangeEvent event) {
                updateFrameHeader((Notation)event.getNewValue());
            }

        });
        // An anonymous controller supplies the About dialog, which needs the build constants of
        // this class.
        m_controller = new QuaveTixController(m_frame, m_preferences) {

            /**
             * {@inheritDoc}
             */
            protected void performAboutApplication () {

                // Build memory text
                Runtime runtime = Runtime.getRuntime();
                // Collects garbage first so the used memory figure mostly reflects live data. This
                // is only a request to the runtime.
                runtime.gc();
                long usedMemory = runtime.totalMemory() - runtime.freeMemory();
                String usedMemoryText;
                // Below 1 MB the value is shown in KB, otherwise in MB. Integer division
                // truncates: 524288 bytes gives "512 KB" and 1572864 bytes gives "1 MB".
                if (usedMemory < 1024 * 1024) {
                    usedMemoryText = (usedMemory / 1024) + " KB"; // NON-NLS
                } else {
                    usedMemoryText = (usedMemory / (1024 * 1024)) + " MB"; // NON-NLS
                }
                long maximumMemory = runtime.maxMemory();
                String maximumMemoryText = (maximumMemory / (1024 * 1024)) + " MB";

                // Build system property description lines
                String[] systemPropertyDescriptionLines = System.getProperties().keySet().toArray(new String[0]);
                // The keys are sorted before "=value" is appended, so the list is ordered by
                // property name.
                Arrays.sort(systemPropertyDescriptionLines);
                for (int i = 0; i < systemPropertyDescriptionLines.length; i++) {
                    String key = systemPropertyDescriptionLines[i];
                    // A key with no String value shows as "key=".
                    String value = System.getProperty(key, "");
                    systemPropertyDescriptionLines[i] = key + '=' + value;
                }

                // Build message to display
                JScrollPane systemPropertiesScrollPane = new JScrollPane(SwingHelper.setMonospacedFont(new JList<>(systemPropertyDescriptionLines)));
                // A fixed preferred size keeps the dialog's size the same however many properties
                // exist.
                systemPropertiesScrollPane.setPreferredSize(new Dimension(400, 170));
                FormPanel message = new FormPanel();
                Notation notation = m_preferences.getDefaultNotationSupport().getDefaultNotation();
                message.addRow(SwingHelper.offsetFontSize(new JLabel(OOADictionary.OOA_TOOL.getName(notation) + ' ' + APPLICATION_VERSION), 6));
                message.addRow(new JLabel(/* enc --> */ "<html>Copyright &#169; 2007-2009 by Example Vendor Company. All rights reserved.</html>" /* <-- enc */));
                message.addSeparatorRow();
                message.addNonEditableRow("Build Number: ", BUILD_NUMBER_STRING);
                message.addNonEditableRow("Build Date: ", (new SimpleDateFormat(/* enc --> */ "d MMMM yyyy" /* <-- enc */)).format(BUILD_DATE));
                message.addSeparatorRow();
                message.addNonEditableRow("Used Memory: ", usedMemoryText);
                // maxMemory returns Long.MAX_VALUE when there is no limit, and the row is left out
                // in that case.
                if (maximumMemory < Long.MAX_VALUE) {
                    message.addNonEditableRow("Maximum Memory: ", maximumMemoryText);
                }
                message.addRow("System Properties:", systemPropertiesScrollPane);

                // Show message dialog
                OptionPaneHelper.showMessagePlainDialog(
                        m_frame,
                        message,
                        "About " + OOADictionary.OOA_TOOL.getName(notation));

            }

        };

        // Show frame
        m_frame.setVisible(true);

        // Load preferences (nested invoke later)
        SwingUtilities.invokeLater(new Runnable() {

            /**
             * {@inheritDoc}
             */
            public void run () {

                // The second invokeLater queues the loading behind any events posted while the
                // frame was becoming visible. Restored preferences therefore apply to a frame that
                // is already shown.
                SwingUtilities.invokeLater(new Runnable() {

                    /**
                     * {@inheritDoc}
                     */
                    public void run () {

                        // Restore preferences
                        m_preferences.loadPreferences(m_frame, m_controller);

                        // Check arguments for "-savePreferencesOnExit=false"
                        for (String arg : m_args) {
                            // This runs after loadPreferences, so the option overrides any stored
                            // value. The match ignores case, and the flag is only ever turned off
                            // here.
                            if (arg.equalsIgnoreCase(/* enc --> */ "-savePreferencesOnExit=false" /* <-- enc */)) {
                                m_preferences.setSavePreferencesOnExit(false);
                            }
                        }

                    }

                });

            }

        });

    }

}
