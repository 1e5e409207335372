package com.quavetix.swing.console;

import com.quavetix.io.NonBlockingWriter;
import com.quavetix.util.EventLogger;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.FilterReader;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.PipedReader;
import java.io.PipedWriter;
import java.io.Serializable;
import java.io.Writer;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.JTextComponent;

/**
 * Console input text support.
 */
public abstract class InputTextSupport
implements Serializable
{
    //========================================================================
    // Inner Classes
    //========================================================================

    /**
     * Input text writer.
     */
    public static class InputTextWriter
    extends NonBlockingWriter
    {
        // Instance Fields

        /**
         * The input text reader.
         */
        private InputTextReader m_inputTextReader;

        // Constructors

        /** Input text writer.
         * @param writer Underlying writer. Required.
         * @param inputTextReader The input text reader. Required.
         * @exception NullPointerException
         *   (<code>NullPointerException</code>) If {@code inputTextReader} is
         *   null.
         */
        public InputTextWriter(Writer writer,
                               InputTextReader inputTextReader)
        {
            super(writer);
            // The link back to the reader is what lets a start that fails on the event dispatch
            // thread be reported to the reader.
            if (inputTextReader == null)
                throw new NullPointerException("Input text reader required");
            m_inputTextReader = inputTextReader;
        }

        // Public Methods

        /** Get input text reader.
         * @return The input text reader. Never null.
         * @see #InputTextWriter(Writer,InputTextReader)
         */
        public final InputTextReader getInputTextReader()
        {
            return m_inputTextReader;
        }

    }

    /**
     * Enter input text action.
     */
    public class EnterInputTextAction
    extends AbstractAction
    {
        // Constructors

        /** Enter input text action.
         */
        public EnterInputTextAction()
        {
            super(ENTER_INPUT_TEXT_ACTION);
        }

        public void actionPerformed(ActionEvent event)
        {
            // The volatile field is read once, so the check and the writes use the same writer.
            Writer inputTextWriter = m_inputTextWriter;
            // No input is taken when the component is read-only or disabled, or when no writer is
            // set. The user gets error feedback and the text is left untouched.
            if (!m_textComponent.isEditable() || !m_textComponent.isEnabled()
                || inputTextWriter == null)
            {
                UIManager.getLookAndFeel()
                    .provideErrorFeedback(m_textComponent);
                return;
            }
            String inputText;
            try
            {
                // The text leaves the component before it is written. An empty input still sends a
                // bare newline.
                inputText = removeInputText();
            }
            catch (BadLocationException exception)
            {
                UIManager.getLookAndFeel()
                    .provideErrorFeedback(m_textComponent);
                return;
            }
            try
            {
                inputTextWriter.write(inputText);
                inputTextWriter.write('\n');
                // Flushing pushes the line through now instead of waiting for more input.
                inputTextWriter.flush();
                LOGGER.fine("enteredInputText", inputText);
            }
            catch (IOException exception)
            {
                // Beep, but take no other action.
                // Leave the input text removed to minimize text being edited.
                LOGGER.warning(exception, "failedToEnter", inputText);
                UIManager.getLookAndFeel()
                    .provideErrorFeedback(m_textComponent);
            }
        }

    }

    /**
     * Clear input text action.
     */
    public class ClearInputTextAction
    extends AbstractAction
    {
        // Constructors

        /** Clear input text action.
         */
        public ClearInputTextAction()
        {
            super(CLEAR_INPUT_TEXT_ACTION);
        }

        public void actionPerformed(ActionEvent event)
        {
            // Unlike Enter, no writer is needed here.
            if (!m_textComponent.isEditable() || !m_textComponent.isEnabled())
            {
                UIManager.getLookAndFeel()
                    .provideErrorFeedback(m_textComponent);
                return;
            }
            try
            {
                removeInputText();
            }
            catch (BadLocationException exception)
            {
                UIManager.getLookAndFeel()
                    .provideErrorFeedback(m_textComponent);
            }
        }

    }

    /**
     * Input text reader.
     *
     * The reader and writer are linked.
     */
    public class InputTextReader
    extends FilterReader
    {
        /**
         * Input text writer.
         */
        private InputTextWriter m_inputTextWriter;

        /**
         * Whether input text reader is open.
         */
        private volatile boolean m_open;

        /**
         * Cause of closed reader.
         */
        private volatile IOException m_closedCause;

        // Constructors

        /** Input text reader.
         */
        public InputTextReader()
        {
            // The pipe is the wrapped stream. The writer created next feeds it, so what is entered
            // in the component is what this reader returns.
            super(new PipedReader());
            try
            {
                // Runs from the constructor, so an override runs before any subclass fields are
                // set. A failure is kept as the closed cause instead of thrown, and the writer
                // stays null.
                m_inputTextWriter = createInputTextWriter();
            }
            catch (IOException cause)
            {
                m_closedCause = (IOException) new IOException(
                    "Failed to create input text writer").initCause(cause);
            }
        }

        // Public Methods

        /** Get input text writer.
         * @return The input text writer. Null if it could not be created.
         */
        public final InputTextWriter getInputTextWriter()
        {
            return m_inputTextWriter;
        }

        /** Create input text writer.
         */
        protected InputTextWriter createInputTextWriter()
        throws IOException
        {
            // Connects to the pipe created in the constructor; a PipedWriter throws IOException if
            // that reader is already connected.
            return new InputTextWriter(
                new PipedWriter((PipedReader)this.in), this);
        }

        /** Check if reader is open.
         * @return True if open. False if not open.
         */
        public final boolean isOpen()
        {
            return m_open;
        }

        /** Ensure that reader is open.
         * @exception IOException
         *   (<code>IOException</code>) If not able to open reader.
         */
        public void ensureOpen()
        throws IOException
        {
            synchronized (this.lock)
            {
                if (!m_open)
                {
                    // A recorded cause comes from a failed writer creation, a failed start or a
                    // close. Once set, the reader never opens again and every open attempt throws
                    // with it.
                    if (m_closedCause == null)
                    {
                        try
                        {
                            // Off the event dispatch thread, this only queues the registration, so
                            // m_open becomes true before the writer is set. A later
                            // IllegalStateException on that thread comes back through
                            // handleFailureToStart. On the event dispatch thread, it throws here
                            // when a writer is already set.
                            InputTextSupport.this.startAcceptingInputText(
                                m_inputTextWriter);
                        }
                        catch (IllegalStateException cause)
                        {
                            m_closedCause = (IOException) new IOException(
                                "Failed to start accepting input text")
                                .initCause(cause);
                        }
                    }
                    if (m_closedCause != null)
                    {
                        throw (IOException)
                            new IOException("Failed to open input text reader")
                            .initCause(m_closedCause);
                    }
                    m_open = true;
                }
            }
        }

        /** Handle failure to start accepting input text.
         * @param cause The cause. Required.
         * @exception NullPointerException
         *   (<code>NullPointerException</code>) If {@code cause} is null.
         */
        public void handleFailureToStart(IllegalStateException cause)
        {
            if (cause == null)
                throw new NullPointerException("Cause required");
            // Runs on the event dispatch thread, as the runnable queued by startAcceptingInputText
            // does.
            assert SwingUtilities.isEventDispatchThread();
            synchronized (this.lock)
            {
                // If the reader is already closed, the failure is dropped; close has already
                // stopped accepting and closed the pipe.
                if (m_open)
                {
                    m_open = false;
                    m_closedCause = (IOException) new IOException(
                        "Failed to start accepting input text")
                        .initCause(cause);
                    // Passing this reader's own writer makes the stop a no-op unless that writer
                    // is the one currently set, so the writer that made the start fail is left in
                    // place.
                    InputTextSupport.this.stopAcceptingInputText(
                        m_inputTextWriter);
                    try
                    {
                        this.in.close();
                    }
                    catch (IOException ignore)
                    {
                        // Best effort only.
                    }
                }
            }
        }

        /** Get cause of closed reader.
         * @return The cause if known. Null if unknown or still open.
         */
        public final IOException getClosedCause()
        {
            return m_closedCause;
        }

        /** Add cause of closed reader to specified exception.
         * DANGER: Method not synchronized on lock.
         * @param exception The exception. If null, return closed cause. If not
         *   null, add closed cause to end and return the exception.
         * @return The exception.
         */
        protected IOException addClosedCause(IOException exception)
        throws IOException
        {
            // A null argument returns the closed cause itself, which may be null.
            if (exception == null)
                return m_closedCause;
            if (m_closedCause != null)
            {
                // The closed cause is attached at the deepest cause, so the original exception
                // stays on top of the chain.
                Throwable iterator = exception;
                while (iterator.getCause() != null)
                    iterator = iterator.getCause();
                iterator.initCause(m_closedCause);
            }
            return exception;
        }

        @Override
        public int read()
        throws IOException
        {
            synchronized (this.lock)
            {
                // On the event dispatch thread, blocking on the pipe would freeze the interface,
                // and the text being waited for is typed on that same thread. So a read there
                // succeeds only when characters are already buffered, and throws otherwise. This
                // path never calls ensureOpen, so until the reader is opened from another thread,
                // ready() is false and reads here fail.
                if (SwingUtilities.isEventDispatchThread())
                {
                    if (!ready())
                    {
                        throw new IOException("Can't read input text on"
                            + " event dispatch thread unless ready");
                    }
                    return this.in.read();
                }
                else
                {
                    ensureOpen();
                    try
                    {
                        return this.in.read();
                    }
                    catch (IOException exception)
                    {
                        throw addClosedCause(exception);
                    }
                }
            }
        }

        @Override
        public int read(char[] cbuf, int off, int len)
        throws IOException
        {
            synchronized (this.lock)
            {
                if (SwingUtilities.isEventDispatchThread())
                {
                    int charactersRead;
                    // Reads one character at a time and checks ready() first, so the loop never
                    // blocks. With 3 characters buffered and len 10 it returns 3. Only when
                    // nothing at all is buffered does it throw. A len of 0 returns 0 without
                    // checking.
                    for (charactersRead = 0;charactersRead < len;charactersRead++)
                    {
                        if (!ready())
                        {
                            if (charactersRead <= 0)
                            {
                                throw new IOException("Can't read input text"
                                    + " on event dispatch thread"
                                    + " unless ready");
                            }
                            else
                                break;
                        }
                        int character = this.in.read();
                        if (character < 0)
                            break;
                        cbuf[off+charactersRead] = (char)character;
                    }
                    return charactersRead;
                }
                else
                {
                    ensureOpen();
                    try
                    {
                        return this.in.read(cbuf, off, len);
                    }
                    catch (IOException exception)
                    {
                        throw addClosedCause(exception);
                    }
                }
            }
        }

        @Override
        public long skip(long n)
        throws IOException
        {
            synchronized (this.lock)
            {
                if (SwingUtilities.isEventDispatchThread())
                {
                    long charactersSkipped = 0;
                    // Unlike the array read, running out of buffered characters throws even after
                    // some have been skipped. An n of zero or less returns 0.
                    while (charactersSkipped < n)
                    {
                        if (!ready())
                        {
                            throw new IOException("Can't skip input text"
                                + " on event dispatch thread"
                                + " unless ready");
                        }
                        int character = this.in.read();
                        if (character < 0)
                            break;
                        charactersSkipped++;
                    }
                    return charactersSkipped;
                }
                else
                {
                    ensureOpen();
                    try
                    {
                        return this.in.skip(n);
                    }
                    catch (IOException exception)
                    {
                        throw addClosedCause(exception);
                    }
                }
            }
        }

        @Override
        public boolean ready()
        throws IOException
        {
            // Not synchronized; it relies on m_open being volatile. It is false while the reader
            // is not open, even if characters are buffered.
            return m_open && this.in.ready();
        }

        @Override
        public boolean markSupported()
        {
            return false;
        }

        @Override
        public void mark(int readAheadLimit)
        throws IOException
        {
            throw new IOException("Mark not supported");
        }

        @Override
        public void reset()
        throws IOException
        {
            throw new IOException("Reset not supported");
        }

        @Override
        public void close()
        throws IOException
        {
            synchronized (this.lock)
            {
                // Only the first close after opening acts. Closing a reader that was never opened
                // does nothing, so it can still be opened later.
                if (m_open)
                {
                    m_open = false;
                    m_closedCause = new IOException(
                        "Input text reader closed");
                    InputTextSupport.this.stopAcceptingInputText(
                        m_inputTextWriter);
                    this.in.close();
                }
            }
        }

    }


    //========================================================================
    // Fields
    //========================================================================

    /**
     * Logger.
     */
    private static final EventLogger LOGGER = EventLogger.getLogger(
        InputTextSupport.class);

    /**
     * Enter input text action command indicating that action enters input text
     * for console.
     */
    public static final String ENTER_INPUT_TEXT_ACTION = "enterInputText";

    /**
     * Clear input text action command indicating that action clears input text
     * from console.
     */
    public static final String CLEAR_INPUT_TEXT_ACTION = "clearInputText";

    /**
     * Text component.
     */
    private JTextComponent m_textComponent;

    /**
     * The writer for input text entered into the console. Null until input is
     * accepted. Transient so not restored by deserialization.
     */
    private transient volatile NonBlockingWriter m_inputTextWriter;

    //========================================================================
    // Constructors
    //========================================================================

    /** Specified text component.
     * @param textComponent The text component. Required.
     * @exception NullPointerException
     *   (<code>NullPointerException</code>) If {@code textComponent} is null.
     */
    protected InputTextSupport(JTextComponent textComponent)
    {
        if (textComponent == null)
            throw new NullPointerException("Text component required");
        m_textComponent = textComponent;

        // The actions live in the component's own action map. The getters read them back from
        // there, so replacing an entry changes what they return.
        ActionMap actionMap = m_textComponent.getActionMap();
        actionMap.put(ENTER_INPUT_TEXT_ACTION, new EnterInputTextAction());
        actionMap.put(CLEAR_INPUT_TEXT_ACTION, new ClearInputTextAction());

        InputMap inputMap = m_textComponent.getInputMap();
        // Enter submits, Shift+Enter keeps the ordinary line break for multi-line input, and
        // Escape clears. All three are bound in the component's focused input map.
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
            ENTER_INPUT_TEXT_ACTION);
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, KeyEvent.SHIFT_DOWN_MASK),
            DefaultEditorKit.insertBreakAction);
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
            CLEAR_INPUT_TEXT_ACTION);
    }

    //========================================================================
    // Public Methods
    //========================================================================

    /** Get the text component.
     * @return The text component. Never null.
     * @see #InputTextSupport(JTextComponent)
     */
    public final JTextComponent getTextComponent()
    {
        return m_textComponent;
    }

    /** Get enter input text action.
     * @return The enter input text action.
     * @see #ENTER_INPUT_TEXT_ACTION
     * @see EnterInputTextAction
     */
    public Action getEnterInputTextAction()
    {
        return m_textComponent.getActionMap().get(ENTER_INPUT_TEXT_ACTION);
    }

    /** Get clear input text action.
     * @return The clear input text action.
     * @see #CLEAR_INPUT_TEXT_ACTION
     * @see ClearInputTextAction
     */
    public Action getClearInputTextAction()
    {
        return m_textComponent.getActionMap().get(CLEAR_INPUT_TEXT_ACTION);
    }

    /** Check if accepting input text.
     * @return True if accepting input text. False if not.
     * @see #startAcceptingInputText(NonBlockingWriter)
     * @see #stopAcceptingInputText(NonBlockingWriter)
     */
    public boolean isAcceptingInputText()
    {
        return m_inputTextWriter != null;
    }

    /** Get the writer for input text entered into the console.
     * @return The currently accepted input text writer. Null if not
     *   accepting input text.
     * @see #isAcceptingInputText()
     */
    public final NonBlockingWriter getInputTextWriter()
    {
        return m_inputTextWriter;
    }

    /** Start accepting input text.
     * @param inputTextWriter The writer for input text. Required.
     * @exception NullPointerException
     *   (<code>NullPointerException</code>) If {@code inputTextWriter} is null.
     * @exception IllegalStateException
     *   (<code>IllegalStateException</code>) If already accepting input text.
     * @see #isAcceptingInputText()
     * @see #stopAcceptingInputText(NonBlockingWriter)
     */
    public void startAcceptingInputText(final NonBlockingWriter inputTextWriter)
    {
        if (inputTextWriter == null)
            throw new NullPointerException("Input text writer required");
        // This check runs on the calling thread. From another thread it can pass here and still
        // fail inside the queued runnable, which is why the runnable catches
        // IllegalStateException.
        if (m_inputTextWriter != null)
            throw new IllegalStateException("Input text writer already set");
        // The field and editability change only on the event dispatch thread. Other threads queue
        // the call and return at once, so isAcceptingInputText can still be false right after.
        if (SwingUtilities.isEventDispatchThread())
        {
            m_inputTextWriter = inputTextWriter;
            m_textComponent.setEditable(true);
        }
        else
        {
            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    try
                    {
                        InputTextSupport.this.startAcceptingInputText(
                            inputTextWriter);
                    }
                    catch (IllegalStateException exception)
                    {
                        // Nothing waits on the queued call, so the failure goes to the reader that
                        // owns the writer when there is one; otherwise it is only logged.
                        if (inputTextWriter instanceof InputTextWriter)
                        {
                            ((InputTextWriter)inputTextWriter)
                                .getInputTextReader()
                                    .handleFailureToStart(exception);
                        }
                        else
                        {
                            LOGGER.warning(exception, "failedToStart");
                        }
                    }
                }
            });
        }
    }

    /** Stop accepting input text.
     * If already stopped, or has restarted with new accept, no action
     * performed.
     * @param inputTextWriter The expected regular writer for input text.
     *   Required.
     * @exception NullPointerException
     *   (<code>NullPointerException</code>) If {@code inputTextWriter} is null.
     * @see #isAcceptingInputText()
     * @see #startAcceptingInputText(NonBlockingWriter)
     */
    public void stopAcceptingInputText(final NonBlockingWriter inputTextWriter)
    {
        if (inputTextWriter == null)
            throw new NullPointerException("Input text writer required");
        if (SwingUtilities.isEventDispatchThread())
        {
            // The identity check makes a late stop for a replaced writer do nothing, so it cannot
            // end a newer session.
            if (m_inputTextWriter == inputTextWriter)
                stopAcceptingInputText();
        }
        else
        {
            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    InputTextSupport.this.stopAcceptingInputText(
                        inputTextWriter);
                }
            });
        }
    }

    /** Stop accepting input text.
     * @see #isAcceptingInputText()
     * @see #startAcceptingInputText(NonBlockingWriter)
     */
    private void stopAcceptingInputText()
    {
        m_inputTextWriter = null;
        // Read-only while no writer is set, so typing matches what Enter can deliver.
        m_textComponent.setEditable(false);
        try
        {
            // Don't leave partial line of text in console.
            removeInputText();
        }
        catch (BadLocationException exception)
        {
            // Ignored.
        }
    }

    /** Remove current input text.
     * @return The current input text (content of last line content).
     *   Never null.
     * @exception BadLocationException
     *   (<code>BadLocationException</code>) If unable to remove text from
     *   component.
     */
    public abstract String removeInputText()
    throws BadLocationException;

    /** Create input text reader.
     * @return The input text reader. Never null.
     */
    public InputTextReader createInputTextReader()
    {
        return new InputTextReader();
    }

    /** Read object.
     * @param in The object input stream.
     */
    private void readObject(ObjectInputStream in)
    throws IOException, ClassNotFoundException
    {
        in.defaultReadObject();
        // The transient writer comes back null. This makes the restored component read-only and
        // drops any partial input text.
        stopAcceptingInputText();
    }

}
