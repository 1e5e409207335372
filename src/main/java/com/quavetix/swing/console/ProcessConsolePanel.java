package com.quavetix.swing.console;

import com.quavetix.io.LineSeparatorHelper;
import com.quavetix.io.NonBlockingWriter;
import com.quavetix.io.ReaderWriterThread;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * Console panel based on running process.
 */
public class ProcessConsolePanel
extends ConsolePanel
{
    //========================================================================
    // Static Methods
    //========================================================================

    /** Get program and arguments from command line.
     * Arguments must be separated by whitespace. Arguments may be enclosed in
     * double quotes. Inside double quotes a backslash may escape a double
     * quote, another backslash, or <code>n</code> for a newline; any other
     * escape, including a backslash at the end of the command line, is
     * invalid. Program and arguments may be empty (e.g. <code>""</code>) as
     * long as the command line is not entirely empty. Returns the program and
     * arguments without the quotes.
     * @param commandLine The command line. Required.
     * @return The program and arguments. Index zero is program, remaining
     *   indexes are arguments. Never null or empty.
     * @exception NullPointerException
     *  (<code>NullPointerException</code>) If {@code commandLine} is null.
     * @exception IllegalArgumentException
     *   (<code>IllegalArgumentException</code>) If {@code commandLine} is empty,
     *   contains unclosed string or contains invalid escape.
     */
    public static String[] getProgramAndArguments(String commandLine)
    {
        if (commandLine == null)
            throw new NullPointerException("Command line required");
        List<String> argumentList = new ArrayList<String>();
        int commandLineLength = commandLine.length();
        boolean isArgument = false;
        boolean isString = false;
        StringBuilder argument = new StringBuilder();
        for (int offset = 0;offset < commandLineLength;)
        {
            // Works in code points, so a surrogate pair is one character; the offset advances by
            // its char count below.
            int character = commandLine.codePointAt(offset);
            if (character == '"')
            {
                isString = !isString;
                // A quote toggles string mode and always starts an argument. `a"b c"d` gives one
                // argument "ab cd", and `""` gives one empty argument.
                isArgument = true;
            }
            else if (isString && character == '\\')
            {
                // A trailing backslash becomes 0, which falls to the default case and throws.
                // Outside quotes a backslash is an ordinary character, so `C:\dir` is kept as is.
                if (++offset < commandLineLength)
                    character = commandLine.codePointAt(offset);
                else
                    character = 0;
                switch (character)
                {
                    case '"':
                    case '\\':
                        argument.appendCodePoint(character);
                        break;
                    case 'n':
                        argument.append('\n');
                        break;
                    default:
                        // Invalid Java string escape sequence.
                        throw new IllegalArgumentException("Command line"
                            + " contains Java string with invalid escape: "
                            + commandLine);
                }
            }
            else if (isArgument)
            {
                // Whitespace ends an argument only outside quotes. `run "x y" z` gives "run", "x
                // y" and "z".
                if (!isString && Character.isWhitespace(character))
                {
                    argumentList.add(argument.toString());
                    argument.setLength(0);
                    isArgument = false;
                }
                else
                    argument.appendCodePoint(character);
            }
            else if (!Character.isWhitespace(character))
            {
                argument.appendCodePoint(character);
                isArgument = true;
            }
            offset += Character.charCount(character);
        }
        if (isString)
        {
            throw new IllegalArgumentException("Command line"
                + " contains unclosed string: " + commandLine);
        }
        else if (isArgument)
        {
            argumentList.add(argument.toString());
        }
        else if (argumentList.size() == 0)
            throw new IllegalArgumentException("Command line must not be empty");
        return argumentList.toArray(new String[argumentList.size()]);
    }


    //========================================================================
    // Static Fields
    //========================================================================

    /**
     * Exit value property indicates that exit value of process has changed.
     * <ul><li>
     * <i>Initial Value:</i>
     *   Null until process ends, then initialized.
     * </li><li>
     * <i>Type:</i>
     *   Bound (Firing) client property.
     * </li></ul>
     */
    public static final String EXIT_VALUE_PROPERTY = "exitValue";

    /**
     * Destroy process on close property indicates whether process is destroyed
     * when console closed instead of leaving the process running.
     * <ul><li>
     * <i>Initial Value:</i>
     *   True.
     * </li><li>
     * <i>Type:</i>
     *   Bound (Firing) client property.
     * </li></ul>
     */
    public static final String DESTROY_PROCESS_ON_CLOSE_PROPERTY =
        "destroyProcessOnClose";

    /** Maximum command line length.
     */
    private static final int MAXIMUM_COMMAND_LINE_LENGTH = 80;

    //========================================================================
    // Fields
    //========================================================================

    /**
     * The running process. Transient.
     */
    private transient Process m_process;

    /**
     * The program and arguments for running the process. Index zero is program,
     * remaining indexes are arguments. Null if not using standard process.
     */
    private String[] m_programAndArguments;

    /**
     * Destroy process on close property.
     */
    private boolean m_destroyProcessOnClose;

    /**
     * The writer for input text entered into the console. Transient so not
     * restored by deserialization.
     */
    private transient NonBlockingWriter m_inputTextWriter;

    //========================================================================
    // Constructors
    //========================================================================

    /** Process console panel with specified process.
     * @param process The running process. Required.
     * @exception NullPointerException
     *   (<code>NullPointerException</code>) If {@code process} is null.
     */
    public ProcessConsolePanel(Process process)
    {
        this(process, null, false);
    }

    /** Process console panel with specified process.
     * @param process The running process. Required.
     * @param programAndArguments The program and arguments. Index zero is
     *   program, remaining indexes are arguments. Null or empty if not using
     *   standard process.
     * @param reverseVideo Whether to be reverse video.
     * @exception NullPointerException
     *   (<code>NullPointerException</code>) If {@code process} is null.
     */
    public ProcessConsolePanel(Process process,
                               String[] programAndArguments,
                               boolean reverseVideo)
    {
        super(reverseVideo);

        if (process == null)
            throw new NullPointerException("Process required");
        m_destroyProcessOnClose = true;
        m_process = process;
        if (programAndArguments == null || programAndArguments.length == 0)
            m_programAndArguments = programAndArguments;
        else
        {
            // The copy is validated, so later changes to the caller's array cannot affect it. Null
            // or empty input is stored as given and means no standard process.
            m_programAndArguments = programAndArguments.clone();
            if (m_programAndArguments[0] == null)
                throw new NullPointerException("Program required");
            if (m_programAndArguments[0].length() == 0)
            {
                throw new IllegalArgumentException(
                    "Program must not be empty");
            }
            for (int argument = 1;argument < programAndArguments.length;argument++)
            {
                if (m_programAndArguments[argument] == null)
                {
                    throw new NullPointerException(
                        "Argument " + argument + " required");
                }
            }
        }

        ConsoleDocument consoleDocument = this.getConsoleDocument();

        // Output and error each get their own thread, so neither pipe is left unread while the
        // other is drained.
        ReaderWriterThread processOutput = new ReaderWriterThread(
            LineSeparatorHelper.createNativeToInternalReader(new InputStreamReader(m_process.getInputStream())),
            consoleDocument.createOutputTextWriter());
        processOutput.setName("ConsoleOutput"+processOutput.getName());
        processOutput.start();

        ReaderWriterThread processError = new ReaderWriterThread(
            LineSeparatorHelper.createNativeToInternalReader(new InputStreamReader(m_process.getErrorStream())),
            consoleDocument.createErrorTextWriter());
        processError.setName("ConsoleError"+processError.getName());
        processError.start();

        // Kept in a field so the exit thread can later stop exactly this writer; the stop compares
        // by identity.
        m_inputTextWriter = new NonBlockingWriter(
            LineSeparatorHelper.createInternalToNativeWriter(new OutputStreamWriter(m_process.getOutputStream())));
        this.getInputTextSupport()
            .startAcceptingInputText(m_inputTextWriter);

        // Started last. From another thread, the start call above is queued first, so the stop
        // queued on exit always runs after it, even when the process has already ended.
        startExitNotificationThread();
    }

    //========================================================================
    // Public Methods
    //========================================================================

    /** Get running process.
     * @return The running process.
     * @see #ProcessConsolePanel(Process,String[],boolean)
     */
    public final Process getProcess()
    {
        return m_process;
    }

    /** Get exit value of process.
     * @return The exit value of process. Null if process is still running.
     * @see #EXIT_VALUE_PROPERTY
     */
    public Integer getExitValue()
    {
        try
        {
            // exitValue throws IllegalThreadStateException while the process runs; that is mapped
            // to null.
            return m_process.exitValue();
        }
        catch (IllegalThreadStateException exception)
        {
            return null;
        }
    }

    /** Start thread that sends notification when exit value of process
     * available.
     * @return The exit notification thread. Never null.
     */
    protected Thread startExitNotificationThread()
    {
        // Start thread to send notification about exit value.
        Thread exitNotificationThread = new Thread()
        {
            public void run()
            {
                // Captured before waiting. Normally null, but if the process has already exited
                // the old and new values are equal.
                final Integer oldValue = getExitValue();
                while (true)
                {
                    try
                    {
                        // Interrupts are swallowed and the wait restarts, so the thread ends only
                        // when the process exits.
                        final int exitValue = m_process.waitFor();
                        // The UI work is handed to the event dispatch thread. The stop names this
                        // panel's writer, so it does nothing if another writer is current.
                        SwingUtilities.invokeLater(new Runnable()
                        {
                            public void run()
                            {
                                getInputTextSupport()
                                    .stopAcceptingInputText(m_inputTextWriter);
                                firePropertyChange(EXIT_VALUE_PROPERTY,
                                    oldValue, Integer.valueOf(exitValue));
                            }
                        });
                        break;
                    }
                    catch (InterruptedException exception)
                    {
                        // Ignore and try again.
                    }
                }
            }
        };
        exitNotificationThread.setName("ExitNotification"+exitNotificationThread.getName());
        exitNotificationThread.start();
        return exitNotificationThread;
    }

    /** Get program and arguments used to run process.
     * @return The program and arguments. Index zero is program, remaining
     *   indexes are arguments. Null if not using standard process.
     */
    public String[] getProgramAndArguments()
    {
        return m_programAndArguments == null
            ? null : m_programAndArguments.clone();
    }

    /** Get command line used to run process.
     * @return The command line. Null if not using standard process.
     */
    public String getCommandLine()
    {
        if (m_programAndArguments == null)
            return null;
        if (m_programAndArguments.length == 0)
            return "";
        StringBuilder commandLine = new StringBuilder().append(m_programAndArguments[0]);
        for (int argument = 1;argument < m_programAndArguments.length;argument++)
        {
            // Arguments are not quoted.
            commandLine.append(' ')
                .append(m_programAndArguments[argument]);
        }
        return commandLine.toString();
    }

    /** Check if destroy process on close.
     * @return True if process is destroyed when console is closed. False if
     *   process is left running.
     * @see #DESTROY_PROCESS_ON_CLOSE_PROPERTY
     * @see #closeConsole()
     */
    public boolean isDestroyProcessOnClose()
    {
        return m_destroyProcessOnClose;
    }

    /** Set destroy process on close.
     * @param destroyProcessOnClose New value for property.
     * @see #DESTROY_PROCESS_ON_CLOSE_PROPERTY
     * @see #isDestroyProcessOnClose()
     */
    public void setDestroyProcessOnClose(boolean destroyProcessOnClose)
    {
        boolean oldDestroyProcessOnClose = m_destroyProcessOnClose;
        m_destroyProcessOnClose = destroyProcessOnClose;
        firePropertyChange(DESTROY_PROCESS_ON_CLOSE_PROPERTY,
            oldDestroyProcessOnClose, destroyProcessOnClose);
    }

    /** Close console.
     * Destroys the process if destroy process on close is set.
     */
    public void closeConsole()
    {
        // m_process is transient, so it is null after deserialization.
        if (m_destroyProcessOnClose && m_process != null)
            m_process.destroy();
        super.closeConsole();
    }

    /** Add options to menu.
     * @param optionsMenu The options menu. Required.
     */
    protected void addOptions(JMenu optionsMenu)
    {
        super.addOptions(optionsMenu);

        // Destroy process on close
        final JCheckBoxMenuItem destroyProcessOnCloseMenuItem = new JCheckBoxMenuItem();
        destroyProcessOnCloseMenuItem.setName("optionsMenu.destroyProcessOnClose");
        destroyProcessOnCloseMenuItem
            .addItemListener(new ItemListener()
            {
                public void itemStateChanged(ItemEvent event)
                {
                    setDestroyProcessOnClose(
                        destroyProcessOnCloseMenuItem.isSelected());
                }
            });
        optionsMenu.add(destroyProcessOnCloseMenuItem);
        optionsMenu.addMenuListener(new MenuListener()
            {
                public void menuSelected(MenuEvent event)
                {
                    // Re-synced each time the menu opens, because the property can also be changed
                    // from code.
                    destroyProcessOnCloseMenuItem
                        .setSelected(isDestroyProcessOnClose());
                }
                public void menuDeselected(MenuEvent event)
                {
                    // No action necessary.
                }
                public void menuCanceled(MenuEvent event)
                {
                    // No action necessary.
                }
            });
    }

    public boolean canRecordEvents()
    {
        return false;
    }

    /** Add console tab into specified panel.
     * Tab title and tooltip updated if value of the
     * {@link #EXIT_VALUE_PROPERTY} property changes.
     * @param tabbedPane The tabbed pane. Required.
     * @see #getTabTitle()
     * @see #getTabToolTipText()
     */
    public void addConsoleTab(final JTabbedPane tabbedPane)
    {
        super.addConsoleTab(tabbedPane);
        addPropertyChangeListener(new PropertyChangeListener()
        {
            public void propertyChange(PropertyChangeEvent event)
            {
                String propertyName = event.getPropertyName();
                // Only exit value changes refresh the tab.
                if (propertyName.equals(EXIT_VALUE_PROPERTY))
                    updateConsoleTab(tabbedPane);
            }
        });
    }

    /** Get title for console tab in {@link #addConsoleTab(JTabbedPane)}.
     * Uses base name of the program if available.
     * @return The console panel tab title.
     */
    public String getTabTitle()
    {
        if (m_programAndArguments != null && m_programAndArguments.length > 0)
        {
            String program = m_programAndArguments[0];
            // Use base name of executable file without extension.
            int lastSeparatorCharacter = program.lastIndexOf(File.separatorChar);
            if (lastSeparatorCharacter >= 0)
                program = program.substring(lastSeparatorCharacter+1);
            int lastExtensionCharacter = program.lastIndexOf('.');
            if (lastExtensionCharacter >= 0)
                program = program.substring(0, lastExtensionCharacter);
            if (program.length() > 0)
                return program;
        }
        return super.getTabTitle();
    }

    /** Get tooltip text for selected console tab in {@link #addConsoleTab(JTabbedPane)}.
     * Uses process status and command line if available.
     * @return The console panel tooltip text. Never null. Command line may be
     *   truncated.
     */
    public String getTabToolTipText()
    {
        String processStatus;
        if (m_process == null)
            processStatus = "?";
        else
        {
            Integer exitValue = getExitValue();
            if (exitValue == null)
                processStatus = "Running";
            else if (exitValue == 0)
                processStatus = "Exited OK";
            else
                processStatus = "Exited ERROR " + exitValue;
        }

        // An empty array also shows only the status.
        if (m_programAndArguments == null || m_programAndArguments.length <= 0)
            return processStatus;

        String commandLine = getCommandLine();
        if (commandLine.length() > MAXIMUM_COMMAND_LINE_LENGTH)
        {
            // Cuts at the last space at or before index 80, else at 80 exactly, then appends "
            // ...". A 100-character line whose last such space is at 75 keeps 75 characters.
            int lastSeparatorCharacter = commandLine.lastIndexOf(' ', MAXIMUM_COMMAND_LINE_LENGTH);
            commandLine = commandLine.substring(0,
                lastSeparatorCharacter >= 0 ? lastSeparatorCharacter : MAXIMUM_COMMAND_LINE_LENGTH)
                + " ...";
        }

        return processStatus + " - " + commandLine;
    }

}
