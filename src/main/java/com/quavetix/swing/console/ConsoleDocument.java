package com.quavetix.swing.console;

import com.quavetix.awt.ColorHelper;
import com.quavetix.util.EventLogger;
import com.quavetix.util.SimpleEventFormatter;

import java.awt.Color;
import java.io.IOException;
import java.io.Serializable;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;

import javax.swing.SwingUtilities;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.DocumentFilter;
import javax.swing.text.Element;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTML;

/**
 * Styled text document that provides basic console output.
 */
public class ConsoleDocument extends DefaultStyledDocument {
    /**
     * Document filter that prevents user from replacing or deleting text that
     * is not marked as input text.
     * @see #isInputText(int, int)
     */
    public static class ConsoleDocumentFilter
            extends DocumentFilter
            implements Serializable {
        private ConsoleDocument m_consoleDocument;
        /**
         * Transient, so a deserialized filter starts with removal restricted again.
         */
        private transient boolean m_removeAllowed;

        /**
         * Constructs a {@code ConsoleDocumentFilter} with the specified
         * parameter.
         * @param consoleDocument  Owning {@code ConsoleDocument} instance.
         */
        public ConsoleDocumentFilter(ConsoleDocument consoleDocument) {
            if (consoleDocument == null) {
                throw new NullPointerException("Console document required");
            }

            m_consoleDocument = consoleDocument;
        }

        /**
         * Returns the owning {@code ConsoleDocument} instance.
         * @return  Owning {@code ConsoleDocument} instance.
         */
        public final ConsoleDocument getConsoleDocument() {
            return m_consoleDocument;
        }

        /**
         * Returns whether removal of any text is allowed.
         * @return  Whether removal of any text is allowed.
         */
        public final boolean isRemoveAllowed() {
            return m_removeAllowed;
        }

        /**
         * Sets whether removal of any text is allowed.
         * @param removeAllowed  Whether removal of any text is allowed.
         */
        public void setRemoveAllowed(boolean removeAllowed) {
            m_removeAllowed = removeAllowed;
        }

        /**
         * Determines whether the specified attributes designate input text
         * style.
         * @param attributes  Character attributes to be evaluated.
         * @return  {@code true} if the attributes designate input text style;
         * otherwise {@code false}.
         */
        protected boolean isInputTextStyle(AttributeSet attributes) {
            Object name = attributes.getAttribute(StyleConstants.NameAttribute);
            return (name != null) && name.equals(INPUT_TEXT_STYLE);
        }

        /**
         * Removes the specified portion of the document if it represents
         * input text or if removal of any text is permitted.
         * @param filterBypass  Bypass that provides access to the document.
         * @param offset  Offset into the document from the beginning.
         * @param length  Length of the portion to remove.
         * @throws BadLocationException  {@code offset} is negative, {@code
         * length} is negative, or {@code offset + length} is greater than the
         * length of the document.
         */
        @Override
        public void remove(DocumentFilter.FilterBypass filterBypass,
                int offset,
                int length)
                throws BadLocationException {

            // A removal that is not allowed is dropped without an exception, so the caller sees no
            // error and the text stays.
            if (m_removeAllowed || m_consoleDocument.isInputText(offset,
                    length)) {
                filterBypass.remove(offset, length);
            }
        }

        /**
         * Inserts the specified string into the document.
         * @param filterBypass  Bypass that provides access to the document.
         * @param offset  Offset into the document from the beginning.
         * @param text  Text to be inserted.
         * @param attributes  Character attributes of the text to be inserted.
         * @throws BadLocationException  {@code offset} is negative or greater
         * than the length of the document.
         */
        @Override
        public void insertString(DocumentFilter.FilterBypass filterBypass,
                int offset,
                String text,
                AttributeSet attributes)
                throws BadLocationException {

            // Insertions are never filtered. Appended log text and typed text pass alike, and only
            // replace and remove are restricted.
            filterBypass.insertString(offset, text, attributes);
        }

        /**
         * Replaces the specified portion of the document with the specified
         * string if the range of text represents input text and the specified
         * attributes designate input text style.
         * @param filterBypass  Bypass that provides access to the document.
         * @param offset  Offset into the document from the beginning.
         * @param length  Length of the portion to remove.
         * @param text  Text to replace the range of text.
         * @param attributes  Character attributes of the text to be inserted.
         * @throws BadLocationException  {@code offset} is negative, {@code
         * length} is negative, or {@code offset + length} is greater than the
         * length of the document.
         */
        @Override
        public void replace(DocumentFilter.FilterBypass filterBypass,
                int offset,
                int length,
                String text,
                AttributeSet attributes)
                throws BadLocationException {

            // The replaced range and the new text must both be input. A zero-length range always
            // qualifies, so typing anywhere is accepted only with input-style attributes.
            if (m_consoleDocument.isInputText(offset, length) &&
                    isInputTextStyle(attributes)) {

                filterBypass.replace(offset, length, text, attributes);
            }
        }
    }

    /**
     * Document log element that is base class for types of elements contained
     * within a log.
     * @see TextElement
     * @see EventRecordElement
     */
    public static abstract class LogElement implements Serializable {
        private LogElementType m_elementType;
        private String m_visibleText;

        /**
         * Constructs a {@code LogElement} for the specified parameter.
         * @param elementType  Log element type.
         */
        protected LogElement(LogElementType elementType) {
            if (elementType == null) {
                throw new NullPointerException("Element type required");
            }

            m_elementType = elementType;
            // Visible text stays empty until the element is appended to the document.
            m_visibleText = "";
        }

        /**
         * Returns the log element type.
         * @return  Log element type.
         */
        public final LogElementType getElementType() {
            return m_elementType;
        }

        /**
         * Returns current visible text of this log element.
         * @return  Current visible text of this log element.
         */
        public final String getVisibleText() {
            return m_visibleText;
        }

        /**
         * Sets current visible text of this log element.
         * @param visibleText  Current visible text of this log element.
         */
        public void setVisibleText(String visibleText) {
            if (visibleText == null) {
                throw new NullPointerException("Visible text required");
            }

            m_visibleText = visibleText;
        }
    }

    /**
     * Enumerated list of document log element types.
     */
    public static enum LogElementType {
        OUTPUT_TEXT,
        ERROR_TEXT,
        EVENT_RECORD
    }

    /**
     * {@code ConsoleDocument.LogElement} that contains either output text or
     * error text.
     */
    public static class TextElement extends LogElement {
        private String m_text;

        /**
         * Constructs a {@code TextElement} for the specified parameters.
         * @param elementType  Log element type (either
         * {@code LogElementType.OUTPUT_TEXT} or {@code
         * LogElementType.ERROR_TEXT}).
         * @param text  Text contained by this element.
         */
        public TextElement(LogElementType elementType, String text) {
            super(elementType);

            if (text == null) {
                throw new NullPointerException("Text required");
            }

            m_text = text;
        }

        /**
         * Returns the text contained by this element.
         * @return  Text contained by this element.
         */
        public final String getText() {
            return m_text;
        }
    }

    /**
     * {@code ConsoleDocument.LogElement} that contains an event record.
     */
    public static class EventRecordElement extends LogElement {
        private LogRecord m_eventRecord;

        /**
         * Constructs an {@code EventRecordElement} for the specified
         * parameter.
         * @param eventRecord  {@code LogRecord} instance represented by this
         * element.
         */
        public EventRecordElement(LogRecord eventRecord) {
            super(LogElementType.EVENT_RECORD);

            if (eventRecord == null) {
                throw new NullPointerException("Event record required");
            }

            m_eventRecord = eventRecord;
        }

        /**
         * Returns the {@code LogRecord} instance represented by this element.
         * @return  {@code LogRecord} instance represented by this element.
         */
        public final LogRecord getEventRecord() {
            return m_eventRecord;
        }
    }

    /**
     * Position within a {@code ConsoleDocument} log element.
     */
    public static class ElementPosition implements Serializable {
        private int m_elementIndex;
        private int m_elementOffset;
        private int m_lineOffset;
        private int m_columnOffset;

        /**
         * Constructs an {@code ElementPosition} for the specified element
         * index and the beginning of the text contained by that element.
         * @param elementIndex  Index of a log element.
         */
        public ElementPosition(int elementIndex) {
            this(elementIndex, 0);
        }

        /**
         * Constructs an {@code ElementPosition} for the specified element
         * index and offset within the first line of the element text.
         * @param elementIndex  Index of a log element.
         * @param elementOffset  Zero-based offset from the beginning of an
         * element's text.
         */
        public ElementPosition(int elementIndex, int elementOffset) {
            // Describes a position on the element's first line only: lineOffset is 0 and
            // columnOffset equals elementOffset.
            this(elementIndex, elementOffset, 0, elementOffset);
        }

        /**
         * Constructs an {@code ElementPosition} for the specified parameters.
         * @param elementIndex  Index of a log element.
         * @param elementOffset  Zero-based offset from the beginning of an
         * element's text.
         * @param lineOffset  Zero-based offset of a line within an element's
         * text.
         * @param columnOffset  Zero-based column offset within an element's
         * line text.
         * @throws IllegalArgumentException  {@code elementIndex} is negative,
         * {@code elementOffset} is negative,
         * {@code lineOffset} is negative,
         * or {@code columnOffset} is negative.
         */
        public ElementPosition(int elementIndex,
                int elementOffset,
                int lineOffset,
                int columnOffset) {

            if (elementIndex < 0) {
                throw new IllegalArgumentException("Element index must not"
                        + " be negative: " + elementIndex);
            }

            if (elementOffset < 0) {
                throw new IllegalArgumentException("Element offset must not"
                        + " be negative: " + elementOffset);
            }

            if (lineOffset < 0) {
                throw new IllegalArgumentException("Line offset must not be"
                        + " negative: " + lineOffset);
            }

            if (columnOffset < 0) {
                throw new IllegalArgumentException("Column offset must not"
                        + " be negative: " + columnOffset);
            }

            m_elementIndex = elementIndex;
            m_elementOffset = elementOffset;
            m_lineOffset = lineOffset;
            m_columnOffset = columnOffset;
        }

        /**
         * Returns the index of the element within the console document.
         * @return  Index of the element within the console document.
         */
        public final int getElementIndex() {
            return m_elementIndex;
        }

        /**
         * Returns the zero-based offset from the beginning of the element's
         * text.
         * @return  Zero-based offset from the beginning of the element's
         * text.
         */
        public final int getElementOffset() {
            return m_elementOffset;
        }

        /**
         * Returns the zero-based line offset within the element text.
         * @return  Zero-based line offset within the element text.
         */
        public final int getLineOffset() {
            return m_lineOffset;
        }

        /**
         * Returns the zero-based column offset of the element's text.
         * @return  Zero-based column offset of the element's text.
         */
        public final int getColumnOffset() {
            return m_columnOffset;
        }

        /**
         * Returns the string representation of this {@code ElementPosition}
         * instance.
         * @return  String representation of this {@code ElementPosition}
         * instance.
         */
        @Override
        public String toString() {
            return super.toString() + "[elementIndex=" + m_elementIndex +
                    ",elementOffset=" + m_elementOffset +
                    ",lineOffset=" + m_lineOffset +
                    ",columnOffset=" + m_columnOffset + ']';
        }
    }

    /**
     * Simple document logging {@code Handler} that publishes a {@code
     * LogRecord} instance to the owning console document instance.
     * @see java.util.logging.ConsoleHandler
     * @see java.util.logging.StreamHandler
     * @see java.util.logging.Logger
     */
    public class EventRecordHandler extends Handler {
        /**
         * Publishes the specified event to the owning console document, if it
         * reaches the current minimum event level; otherwise, the event is
         * discarded.
         * @param eventRecord  {@code LogRecord} to be published.
         */
        @Override
        public void publish(LogRecord eventRecord) {
            try {
                // The handler's own level and filter are not checked here. The document's minimum
                // level is the only gate.
                publishEventRecord(eventRecord);
            } catch (BadLocationException e) {
                // Improbable
            }
        }

        /**
         * Flushes any buffered data associated with this handler.
         */
        @Override
        public void flush() {
            // Immediate output
        }

        /**
         * Closes this handler and frees all associated resources.
         */
        @Override
        public void close() {
            // Handler not closeable
        }
    }

    /**
     * Simple output text {@code Writer} that appends text to the owning
     * console document.
     * @see java.io.PrintWriter
     */
    public class OutputTextWriter extends Writer {
        /**
         * Writes characters from the specified array, starting at position
         * {@code offset} for {@code length} characters, to the owning
         * console document as output text.
         * @param buffer  Array of characters.
         * @param offset  Offset from which to start writing characters.
         * @param length  Number of characters to write.
         * @throws IOException  There was an error appending the text.
         */
        @Override
        public void write(char[] buffer, int offset, int length)
                throws IOException {

            try {
                // Each write call becomes its own log element, so text written in several calls is
                // stored as several elements.
                addOutputText(new String(buffer, offset, length));
            } catch (BadLocationException e) {
                throw (IOException) new IOException("Failed to append output"
                        + " text").initCause(e);
            }
        }

        /**
         * Does nothing, since characters are written to the owning console
         * document immediately.
         */
        @Override
        public void flush() {
            // Immediate output
        }

        /**
         * Does nothing, since this writer cannot be closed.
         */
        @Override
        public void close() {
            // Writer not closeable
        }
    }

    /**
     * Simple error text {@code Writer} that appends text to the owning
     * console document.
     * @see java.io.PrintWriter
     */
    public class ErrorTextWriter extends Writer {
        /**
         * Writes characters from the specified array, starting at position
         * {@code offset} for {@code length} characters, to the owning
         * console document as error text.
         * @param buffer  Array of characters.
         * @param offset  Offset from which to start writing characters.
         * @param length  Number of characters to write.
         * @throws IOException  There was an error appending the text.
         */
        @Override
        public void write(char[] buffer, int offset, int length)
                throws IOException {

            try {
                addErrorText(new String(buffer, offset, length));
            } catch (BadLocationException e) {
                throw (IOException) new IOException("Failed to append error"
                        + " text").initCause(e);
            }
        }

        /**
         * Does nothing, since characters are written to the owning console
         * document immediately.
         */
        @Override
        public void flush() {
            // Immediate output
        }

        /**
         * Does nothing, since this writer cannot be closed.
         */
        @Override
        public void close() {
            // Writer not closeable
        }
    }

    /**
     * Text style for output text.
     * @see #addOutputText(String)
     */
    public static final String OUTPUT_TEXT_STYLE = "OuputText";

    /**
     * Text style for error text.
     * @see #createErrorTextWriter()
     * @see #addErrorText(String)
     */
    public static final String ERROR_TEXT_STYLE = "ErrorText";

    /**
     * Text style for input text.
     * @see #isInputText(int, int)
     */
    public static final String INPUT_TEXT_STYLE = "InputText";

    /**
     * Text style for event text.
     * @see #createEventRecordHandler()
     * @see #publishEventRecord(LogRecord)
     * @see #addEventRecord(LogRecord)
     */
    public static final String EVENT_TEXT_STYLE = "EventText";

    /**
     * Text style for event text hyperlinks.
     */
    public static final String EVENT_HYPERLINK_STYLE = "EventHyperlink";

    /**
     * Default setting of whether to view output text appended to this
     * document.
     * @see #isViewOutputText()
     */
    public static final boolean DEFAULT_VIEW_OUTPUT_TEXT = true;

    /**
     * Default setting of whether to view error text appended to this
     * document.
     * @see #isViewErrorText()
     */
    public static final boolean DEFAULT_VIEW_ERROR_TEXT = true;

    /**
     * Default logging level of events to view.
     * @see #getViewEventLevel()
     */
    public static final Level DEFAULT_VIEW_EVENT_LEVEL = Level.INFO;

    /**
     * Default logging level of events to send to this document.
     * @see #getMinimumEventLevel()
     */
    public static final Level DEFAULT_MINIMUM_EVENT_LEVEL = Level.ALL;

    /**
     * Default setting of whether the source class and method names are
     * inferred for published event records.
     * @see #isInferSourceClassAndMethodName()
     * @see #setInferSourceClassAndMethodName(boolean)
     */
    public static final boolean DEFAULT_INFER_SOURCE_CLASS_AND_METHOD_NAME
            = false;

    private Style m_outputTextStyle;
    private Style m_errorTextStyle;
    private Style m_inputTextStyle;
    private Style m_eventTextStyle;
    private Map<Level, Style> m_eventLevelStyles;
    private Style m_eventHyperlinkStyle;

    private List<LogElement> m_logElements;
    private boolean m_containsOutputText;
    private boolean m_containsErrorText;
    private boolean m_containsEventRecords;
    private boolean m_viewOutputText;
    private boolean m_viewErrorText;
    private Level m_viewEventLevel;
    private Level m_minimumEventLevel;
    private boolean m_inferSourceClassAndMethodName;
    private SimpleEventFormatter m_eventFormatter;

    /**
     * Constructs a new {@code ConsoleDocument} instance with an attached
     * {@code ConsoleDocumentFilter}.
     */
    public ConsoleDocument() {
        // Installed before any text exists. From here on, removal of non-input text is refused,
        // while insertions are never blocked.
        setDocumentFilter(new ConsoleDocumentFilter(this));

        // Background and foreground styles
        m_outputTextStyle = addStyle(OUTPUT_TEXT_STYLE, null);
        StyleConstants.setBackground(m_outputTextStyle, Color.WHITE);

        m_errorTextStyle = addStyle(ERROR_TEXT_STYLE, null);
        StyleConstants.setBackground(m_errorTextStyle, Color.WHITE);
        StyleConstants.setForeground(m_errorTextStyle, Color.RED);

        m_inputTextStyle = addStyle(INPUT_TEXT_STYLE, null);
        StyleConstants.setBackground(m_inputTextStyle, Color.WHITE);
        StyleConstants.setBold(m_inputTextStyle, true);

        m_eventTextStyle = addStyle(EVENT_TEXT_STYLE, null);
        StyleConstants.setBackground(m_eventTextStyle, Color.WHITE);
        StyleConstants.setForeground(m_eventTextStyle, Color.GRAY);

        // Event level styles
        m_eventLevelStyles = new HashMap<Level, Style>();
        // Each level style is parented on the event text style, inheriting its white background
        // and overriding only color and weight. Levels not listed, such as ALL, OFF or custom
        // levels, fall back to the plain event text style.
        addEventLevelStyle(Level.SEVERE, Color.RED, true);
        addEventLevelStyle(Level.WARNING, ColorHelper.ORANGE, false);
        addEventLevelStyle(Level.INFO, ColorHelper.GREEN, false);
        addEventLevelStyle(Level.CONFIG, ColorHelper.AZURE, true);
        addEventLevelStyle(Level.FINE, ColorHelper.AZURE, false);
        addEventLevelStyle(Level.FINER, ColorHelper.PALE_MAGENTA, true);
        addEventLevelStyle(Level.FINEST, ColorHelper.PALE_MAGENTA, false);

        // Stack trace hyperlink style
        m_eventHyperlinkStyle = addStyle(EVENT_HYPERLINK_STYLE,
                m_eventTextStyle);

        // Parented on the event text style, so links keep its background while turning blue and
        // underlined. saveVisitedLinks treats any color other than this blue as visited.
        StyleConstants.setForeground(m_eventHyperlinkStyle, Color.BLUE);
        StyleConstants.setUnderline(m_eventHyperlinkStyle, true);

        m_logElements = new ArrayList<LogElement>();
        m_viewOutputText = DEFAULT_VIEW_OUTPUT_TEXT;
        m_viewErrorText = DEFAULT_VIEW_ERROR_TEXT;
        m_viewEventLevel = DEFAULT_VIEW_EVENT_LEVEL;
        m_minimumEventLevel = DEFAULT_MINIMUM_EVENT_LEVEL;
        m_inferSourceClassAndMethodName
                = DEFAULT_INFER_SOURCE_CLASS_AND_METHOD_NAME;
        m_eventFormatter = new SimpleEventFormatter("\n");
    }

    /**
     * Returns output text style.
     * @return  Output text style.
     * @see #OUTPUT_TEXT_STYLE
     */
    public final Style getOutputTextStyle() {
        return m_outputTextStyle;
    }

    /**
     * Returns error text style.
     * @return  Error text style.
     * @see #ERROR_TEXT_STYLE
     */
    public final Style getErrorTextStyle() {
        return m_errorTextStyle;
    }

    /**
     * Returns input text style.
     * @return  Input text style.
     * @see #INPUT_TEXT_STYLE
     */
    public final Style getInputTextStyle() {
        return m_inputTextStyle;
    }

    /**
     * Returns event text style.
     * @return  Event text style.
     * @see #getEventLevelStyle(Level)
     * @see #addEventLevelStyle(Level, Color, boolean)
     * @see #EVENT_TEXT_STYLE
     */
    public final Style getEventTextStyle() {
        return m_eventTextStyle;
    }

    /**
     * Returns the document text style associated with the specified event
     * level, or the event text style if none is associated.
     * @param eventLevel  Event level of interest.
     * @return  Document text style associated with the specified event level,
     * or the event text style if none is associated.
     * @see #addEventLevelStyle(Level, Color, boolean)
     * @see #getEventTextStyle()
     */
    public Style getEventLevelStyle(Level eventLevel) {
        if (eventLevel == null) {
            throw new NullPointerException("Event level required");
        }

        Style style = m_eventLevelStyles.get(eventLevel);
        return (style != null) ? style : m_eventTextStyle;
    }

    /**
     * Adds an event level style for the specified parameter.
     * @param eventLevel  Event level to be associated with the style.
     * @param foreground  Color of the foreground.
     * @param bold  Whether text is emphasized with a bolder stroke.
     */
    public void addEventLevelStyle(Level eventLevel,
            Color foreground,
            boolean bold) {

        if (eventLevel == null) {
            throw new NullPointerException("Event level required");
        }

        // The style is named after Level.toString. Adding the same level again replaces its map
        // entry and registers a style under the same name.
        Style style = addStyle(eventLevel.toString(), m_eventTextStyle);
        StyleConstants.setForeground(style, foreground);
        StyleConstants.setBold(style, bold);
        m_eventLevelStyles.put(eventLevel, style);
    }

    /**
     * Returns event text hyperlink style.
     * @return  Event text hyperlink style.
     */
    public final Style getEventHyperlinkStyle() {
        return m_eventHyperlinkStyle;
    }

    /**
     * Returns the current number of log elements in this document.
     * @return  Current number of log elements in this document.
     */
    public int getLogElementCount() {
        try {
            readLock();
            return m_logElements.size();
        } finally {
            readUnlock();
        }
    }

    /**
     * Returns an array containing the document's log elements.
     * @return  Array containing the document's log elements.
     */
    public LogElement[] getLogElements() {
        try {
            readLock();
            // Returns a new array taken under the read lock, so callers can iterate it while
            // elements are added.
            return m_logElements.toArray(
                    new LogElement[m_logElements.size()]);
        } finally {
            readUnlock();
        }
    }

    /**
     * Returns whether to view output text appended to this document.
     * @return  Whether to view output text appended to this document.
     */
    public final boolean isViewOutputText() {
        return m_viewOutputText;
    }

    /**
     * Sets whether to view output text appended to this document.
     * @param viewOutputText  Whether to view output text appended to this
     * document.
     * @return  {@code true} if the viewing option has changed; otherwise,
     * {@code false}.
     */
    public boolean setViewOutputText(boolean viewOutputText) {
        boolean oldViewOutputText = m_viewOutputText;
        m_viewOutputText = viewOutputText;
        return (viewOutputText != oldViewOutputText);
    }

    /**
     * Returns whether to view error text appended to this document.
     * @return  Whether to view error text appended to this document.
     */
    public final boolean isViewErrorText() {
        return m_viewErrorText;
    }

    /**
     * Sets whether to view error text appended to this document.
     * @param viewErrorText  Whether to view error text appended to this
     * document.
     * @return  {@code true} if the viewing option has changed; otherwise,
     * {@code false}.
     */
    public boolean setViewErrorText(boolean viewErrorText) {
        boolean oldViewErrorText = m_viewErrorText;
        m_viewErrorText = viewErrorText;
        return (viewErrorText != oldViewErrorText);
    }

    /**
     * Returns the logging level of events to view.
     * @return  Logging level of events to view.
     */
    public final Level getViewEventLevel() {
        return m_viewEventLevel;
    }

    /**
     * Sets the logging level of events to view.  If the level is below the
     * minimum event level, the minimum event level is lowered as well.
     * @param viewEventLevel  Logging level of events to view.
     * @return  {@code true} if the viewing level has changed; otherwise,
     * {@code false}.
     */
    public boolean setViewEventLevel(Level viewEventLevel) {
        if (viewEventLevel == null) {
            throw new NullPointerException("View event level required");
        }

        Level oldViewEventLevel = m_viewEventLevel;
        // A change is detected by identity, so an equal but distinct Level instance counts as a
        // change.
        if (viewEventLevel != oldViewEventLevel) {
            m_viewEventLevel = viewEventLevel;

            // Set minimum level if needed
            if (viewEventLevel.intValue() < m_minimumEventLevel.intValue()) {
                // Keeps the minimum level at or below the view level. The nested call sees the two
                // levels equal and does not call back here.
                setMinimumEventLevel(viewEventLevel);
            }

            return true;
        }

        // No change
        return false;
    }

    /**
     * Returns the minimum logging level of events to send to this document.
     * @return  Minimum logging level of events to send to this document.
     */
    public final Level getMinimumEventLevel() {
        return m_minimumEventLevel;
    }

    /**
     * Sets the minimum logging level of events to send to this document.  If
     * the level is above the viewing level, the viewing level is raised as
     * well.
     * @param minimumEventLevel  Minimum logging level of events to send to
     * this document.
     * @return  {@code true} if the minimum level has changed; otherwise,
     * {@code false}.
     */
    public boolean setMinimumEventLevel(Level minimumEventLevel) {
        if (minimumEventLevel == null) {
            throw new NullPointerException("Minimum event level required");
        }

        Level oldMinimumEventLevel = m_minimumEventLevel;
        if (minimumEventLevel != oldMinimumEventLevel) {
            m_minimumEventLevel = minimumEventLevel;

            // Set viewing level if needed
            if (minimumEventLevel.intValue() > m_viewEventLevel.intValue()) {
                // Mirrors setViewEventLevel. Raising the minimum above the view raises the view
                // too, leaving both equal.
                setViewEventLevel(minimumEventLevel);
            }

            return true;
        }

        // No change
        return false;
    }

    /**
     * Returns whether source class and method names are inferred for
     * published event records.
     * @return  Whether source class and method names are inferred for
     * published event records.
     * @see java.util.logging.Logger#logp(Level, String, String, String)
     * @see #setInferSourceClassAndMethodName(boolean)
     * @see #DEFAULT_INFER_SOURCE_CLASS_AND_METHOD_NAME
     */
    public final boolean isInferSourceClassAndMethodName() {
        return m_inferSourceClassAndMethodName;
    }

    /**
     * Sets whether source class and method names are inferred for published
     * event records.
     * @param inferSourceClassAndMethodName  Whether source class and method
     * names are inferred for published event records.
     * @see #isInferSourceClassAndMethodName()
     * @see #DEFAULT_INFER_SOURCE_CLASS_AND_METHOD_NAME
     */
    public void setInferSourceClassAndMethodName(
            boolean inferSourceClassAndMethodName) {

        m_inferSourceClassAndMethodName = inferSourceClassAndMethodName;
    }

    /**
     * Returns the event formatter associated with this document.
     * @return  Event formatter associated with this document.
     * @see SimpleEventFormatter
     */
    public final SimpleEventFormatter getEventFormatter() {
        return m_eventFormatter;
    }

    /**
     * Sets the event formatter associated with this document.
     * @param eventFormatter  Event formatter associated with this document.
     * @see SimpleEventFormatter
     */
    public void setEventFormatter(SimpleEventFormatter eventFormatter) {
        if (eventFormatter == null) {
            throw new NullPointerException("Event formatter required");
        }

        m_eventFormatter = eventFormatter;
    }

    /**
     * Resets all document and event formatting options.
     * @see #hasOptionsChanged()
     * @see #setViewOutputText(boolean)
     * @see #setViewErrorText(boolean)
     * @see #setViewEventLevel(Level)
     * @see #setMinimumEventLevel(Level)
     * @see #setInferSourceClassAndMethodName(boolean)
     * @see SimpleEventFormatter
     */
    public void resetOptions() {
        setViewOutputText(DEFAULT_VIEW_OUTPUT_TEXT);
        setViewErrorText(DEFAULT_VIEW_ERROR_TEXT);
        setViewEventLevel(DEFAULT_VIEW_EVENT_LEVEL);
        setMinimumEventLevel(DEFAULT_MINIMUM_EVENT_LEVEL);
        setInferSourceClassAndMethodName(
                DEFAULT_INFER_SOURCE_CLASS_AND_METHOD_NAME);

        // Resets the options of whichever formatter is current, including one set through
        // setEventFormatter.
        m_eventFormatter.resetOptions();
    }

    /**
     * Returns whether the document options have changed from their default
     * settings.
     * @return  Whether the document options have changed from their default
     * settings.
     * @see #resetOptions()
     */
    public boolean hasOptionsChanged() {
        // The negations hard-code the current defaults: output and error text shown, inference
        // off. They must change if those constants change.
        return !m_viewOutputText
                || !m_viewErrorText
                || !m_viewEventLevel.equals(DEFAULT_VIEW_EVENT_LEVEL)
                || !m_minimumEventLevel.equals(DEFAULT_MINIMUM_EVENT_LEVEL)
                || m_inferSourceClassAndMethodName
                || m_eventFormatter.hasOptionsChanged();
    }

    /**
     * Determines whether the log contains any output text elements.
     * @return  Whether the log contains any output text elements.
     */
    public final boolean containsOutputText() {
        return m_containsOutputText;
    }

    /**
     * Creates an output text {@code Writer} that appends character text to
     * this document.
     * @return  Output text {@code Writer} that appends character text to this
     * document.
     * @see OutputTextWriter
     */
    public Writer createOutputTextWriter() {
        return new OutputTextWriter();
    }

    /**
     * Appends output text to this document.
     * @param text  Text to be added.
     * @throws BadLocationException  Addition of output text is not permitted
     * at the end of the document.
     */
    public void addOutputText(final String text)
            throws BadLocationException {

        if (text == null) {
            throw new NullPointerException("Text required");
        }

        // The log list and the text change only on the event dispatch thread. Other threads post
        // the call and return at once, so the text appears later and any BadLocationException
        // there is swallowed. Posted calls run in posting order.
        if (SwingUtilities.isEventDispatchThread()) {
            try {
                writeLock();
                TextElement textElement = new TextElement(
                        LogElementType.OUTPUT_TEXT, text);

                // The element is recorded even when output text is hidden, so a later refresh can
                // show it.
                m_logElements.add(textElement);
                m_containsOutputText = true;
                appendOutputText(textElement);

            } finally {
                writeUnlock();
            }

        } else {
            // Send message to the event dispatch thread and return right away
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    try {
                        addOutputText(text);
                    } catch (BadLocationException e) {
                        // Improbable
                    }
                }
            });
        }
    }

    /**
     * Appends the specified {@code TextElement} instance to this document
     * with output text style.
     * @param textElement  {@code TextElement} to be appended.
     * @throws NullPointerException  {@code textElement} is {@code null}.
     * @throws BadLocationException  Addition of output text is not permitted
     * at the end of the document.
     */
    protected void appendOutputText(TextElement textElement)
            throws BadLocationException {

            if (textElement == null) {
                throw new NullPointerException("Text element required");
            }

        if (m_viewOutputText) {
            String text = textElement.getText();
            insertString(getLength(), text, m_outputTextStyle);
            // Visible text must equal what was inserted, or be empty when nothing was. Position
            // mapping sums these lengths against the document.
            textElement.setVisibleText(text);

        } else {
            textElement.setVisibleText("");
        }
    }

    /**
     * Determines whether the log contains any error text elements.
     * @return  Whether the log contains any error text elements.
     */
    public final boolean containsErrorText() {
        return m_containsErrorText;
    }

    /**
     * Creates an error text {@code Writer} that appends character text to
     * this document.
     * @return  Error text {@code Writer} that appends character text to this
     * document.
     * @see ErrorTextWriter
     */
    public Writer createErrorTextWriter() {
        return new ErrorTextWriter();
    }

    /**
     * Appends error text to this document.
     * @param text  Text to be added.
     * @throws BadLocationException  Addition of error text is not permitted
     * at the end of the document.
     */
    public void addErrorText(final String text)
            throws BadLocationException {

        if (text == null) {
            throw new NullPointerException("Text required");
        }

        if (SwingUtilities.isEventDispatchThread()) {
            try {
                writeLock();
                TextElement textElement = new TextElement(
                        LogElementType.ERROR_TEXT, text);

                // As with output text, the element is kept even while error text is hidden.
                m_logElements.add(textElement);
                m_containsErrorText = true;
                appendErrorText(textElement);

            } finally {
                writeUnlock();
            }

        } else {
            // Send message to the event dispatch thread and return right away
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    try {
                        addErrorText(text);
                    } catch (BadLocationException e) {
                        // Improbable
                    }
                }
            });
        }
    }

    /**
     * Appends the specified {@code TextElement} instance to this document
     * with error text style.
     * @param textElement  {@code TextElement} to be appended.
     * @throws NullPointerException  {@code textElement} is {@code null}.
     * @throws BadLocationException  Addition of error text is not permitted
     * at the end of the document.
     */
    protected void appendErrorText(TextElement textElement)
            throws BadLocationException {

            if (textElement == null) {
                throw new NullPointerException("Text element required");
            }

        if (m_viewErrorText) {
            String text = textElement.getText();
            insertString(getLength(), text, m_errorTextStyle);
            textElement.setVisibleText(text);

        } else {
            textElement.setVisibleText("");
        }
    }

    /**
     * Determines whether the specified range of text is marked as input
     * text.
     * @param offset  Offset into the document from the beginning.
     * @param length  Length of the range to check.
     * @return  {@code true} if the text is user-input text; otherwise,
     * {@code false}.
     */
    public boolean isInputText(int offset, int length) {
        // A zero or negative length touches no text and always counts as input, so a plain
        // insertion passes this test at any offset. ConsoleDocumentFilter.replace then decides on
        // the style alone.
        return (length <= 0)
                || isInputText(getDefaultRootElement(), offset, length);
    }

    /**
     * Determines whether the specified range of text contained by the
     * specified document element is marked as input text.
     * @param element  Document element to check.
     * @param offset  Offset into the document from the beginning.
     * @param length  Length of the range to check.
     * @return  {@code true} if the text is user-input text; otherwise,
     * {@code false}.
     */
    private boolean isInputText(Element element, int offset, int length) {
        // Only elements that overlap offset..offset+length are examined. An element ending at
        // offset, or starting at offset + length, does not overlap.
        if (offset < element.getEndOffset()
                && (offset + length) > element.getStartOffset()) {

            // A leaf that only partly overlaps the range still decides for the whole range, so one
            // non-input leaf touching it rejects the edit.
            if (element.isLeaf()) {
                if (!isInputText(element)) {
                    return false;
                }

            } else {
                for (int i = 0, count = element.getElementCount();
                        i < count;
                        ++i) {

                    if (!isInputText(element.getElement(i), offset, length)) {
                        return false;
                    }
                }
            }
        }

        // Not in range or all input text
        return true;
    }

    /**
     * Determines whether the specified document element represents an input
     * text element.
     * @param element  Document element to check.
     * @return  Whether the specified document element represents an input
     * text element.
     */
    private boolean isInputText(Element element) {
        // Text counts as input only when its leaf attributes carry the InputText style name. The
        // same visual attributes under another name do not qualify.
        Object name = element.getAttributes().getAttribute(
                StyleConstants.NameAttribute);

        return (name != null) && name.equals(INPUT_TEXT_STYLE);
    }

    /**
     * Determines whether this document contains any input text.
     * @return  {@code true} if this document contains any input text;
     * otherwise, {@code false}.
     */
    public boolean containsInputText() {
        return containsInputText(getDefaultRootElement(), 0, getLength());
    }

    /**
     * Determines whether the specified range of text contained by the
     * specified document element contains any input text.
     * @param element  Document element to check.
     * @param offset  Offset into the document from the beginning.
     * @param length  Length of the range to check.
     * @return  {@code true} if this element contains any input text;
     * otherwise, {@code false}.
     */
    private boolean containsInputText(Element element, int offset, int length) {
        // Returns on the first input leaf found, so the whole tree is scanned only when there is
        // none.
        if (offset < element.getEndOffset()
                && (offset + length) > element.getStartOffset()) {

            if (element.isLeaf()) {
                if (isInputText(element)) {
                    return true;
                }

            } else {
                for (int i = 0, count = element.getElementCount();
                        i < count;
                        ++i) {

                    if (containsInputText(element.getElement(i), offset,
                            length)) {

                        return true;
                    }
                }
            }
        }

        // No input text found
        return false;
    }

    /**
     * Returns the length of input text contained by this document.
     * @return  Length of input text contained by this document.
     */
    public int getInputTextLength() {
        return getInputTextLength(getDefaultRootElement(), 0, getLength());
    }

    /**
     * Returns the length of the specified range of text that is marked as
     * input text.
     * @param offset  Offset into the document from the beginning.
     * @param length  Length of the range to check.
     * @return  Length of the specified range of text that is marked as input
     * text.
     */
    public int getInputTextLength(int offset, int length) {
        return getInputTextLength(getDefaultRootElement(), offset, length);
    }

    /**
     * Returns the length of the specified range of text contained by the
     * document element that is marked as input text.
     * @param element  Document element to check.
     * @param offset  Offset into the document from the beginning.
     * @param length  Length of the range to check.
     * @return  Length of the specified range of text contained by the
     * document element that is marked as input text.
     */
    private int getInputTextLength(Element element, int offset, int length) {
        int start = element.getStartOffset();
        int end = element.getEndOffset();
        // Only the part of an input leaf inside the range is counted. Example: a leaf at 5..9 with
        // offset 7 and length 5 gives min(9, 12) - max(5, 7) = 2.
        if (offset < end && (offset + length) > start) {
            if (!element.isLeaf()) {
                int inputTextLength = 0;

                for (int i = 0, count = element.getElementCount();
                        i < count;
                        ++i) {

                    inputTextLength += getInputTextLength(
                            element.getElement(i), offset, length);
                }

                return inputTextLength;

            } else if (isInputText(element)) {
                return (Math.min(end, offset + length)
                        - Math.max(start, offset));
            }
        }

        // Not in range or not input text
        return 0;
    }

    /**
     * Returns the length of input text found from the specified offset, where
     * the range to check is extended by the length of input text found so
     * far, so that the length excludes input text.
     * @param offset  Offset into the document from the beginning.
     * @param length  Length of the range to check, not counting input text.
     * @return  Length of input text found within the extended range.
     */
    public int getInputTextLengthInExtendedRange(int offset, int length) {
        return getInputTextLengthInExtendedRange(getDefaultRootElement(), offset, length);
    }

    /**
     * Returns the length of input text contained by the document element
     * from the specified offset, where the range to check is extended by the
     * length of input text found so far.  Input text elements overlapping the
     * range are counted up to their end.
     * @param element  Document element to check.
     * @param offset  Offset into the document from the beginning.
     * @param length  Length of the range to check, not counting input text.
     * @return  Length of input text found within the extended range.
     */
    private int getInputTextLengthInExtendedRange(Element element, int offset, int length) {
        int start = element.getStartOffset();
        int end = element.getEndOffset();
        if (offset < end && (offset + length) > start) {
            if (!element.isLeaf()) {
                int inputTextLength = 0;

                for (int i = 0, count = element.getElementCount();
                        i < count;
                        ++i) {

                    // The range grows by the input length already counted, so length keeps
                    // counting only non-input characters. Example: offset 0, length 10, input runs
                    // at 4..7 and 12..14: after the first run the range reaches 13, so the second
                    // run is also counted and 5 is returned, where a fixed range would give 3.
                    inputTextLength += getInputTextLengthInExtendedRange(element.getElement(
                            i), offset, length + inputTextLength);
                }

                return inputTextLength;

            } else if (isInputText(element)) {
                // An input leaf that starts inside the range is counted to its end, not clipped at
                // offset + length, because the range is widened by that leaf anyway. Example:
                // range 0..5 with an input leaf at 4..7 counts 3.
                return end - Math.max(start, offset);
            }
        }

        // Not in range or not input text
        return 0;
    }

    /**
     * Removes all input text from this document.
     * @return  The removed text, or {@code null} if called outside the event
     * dispatch thread, in which case the removal is performed later.
     * @throws BadLocationException  An input text element contains an invalid
     * offset into the document.
     */
    public String removeInputText()
            throws BadLocationException {

        if (SwingUtilities.isEventDispatchThread()) {
            try {
                writeLock();
                // Measured before anything is removed so the assertion below can compare it with
                // the collected text.
                int inputTextLength = getInputTextLength();
                List<Element> inputElements = new ArrayList<Element>();
                StringBuilder inputText = new StringBuilder();

                removeInputText(getDefaultRootElement(), inputElements,
                        inputText);

                // A zero-length removal changes no text.
                if (inputElements.isEmpty()) {
                    // Empty removal when there is no input text
                    remove(0, 0);

                } else {
                    // Traverse in reverse order to preserve offset integrity
                    for (int i = inputElements.size() - 1; i >= 0; --i) {
                        Element element = inputElements.get(i);
                        int offset = element.getStartOffset();
                        // Each removal goes through the document filter, which lets it pass
                        // because the element is input text.
                        remove(offset, element.getEndOffset() - offset);
                    }
                }

                assert inputTextLength == inputText.length();
                return inputText.toString();

            } finally {
                writeUnlock();
            }
        }

        // Send message to the event dispatch thread and return right away
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                try {
                    removeInputText();
                } catch (BadLocationException e) {
                    // Improbable
                }
            }
        });

        // Off the event dispatch thread the removed text cannot be returned. The caller gets null,
        // and the removal happens later.
        return null;
    }

    /**
     * Collects all input text elements contained by the specified document
     * element and copies their text into the specified buffer.
     * @param element  Document element to check.
     * @param inputElements  List of input text elements to be updated with all
     * input elements contained by the document element.
     * @param inputText  Buffer to receive all input text contained by the
     * document element.
     * @throws BadLocationException  The specified document element contains an
     * invalid offset into the document.
     */
    private void removeInputText(Element element,
            List<Element> inputElements,
            StringBuilder inputText)
            throws BadLocationException {

        // Leaves are collected in document order, so the returned text is in order and the reverse
        // loop removes from the end first.
        if (element.isLeaf()) {
            if (isInputText(element)) {
                inputElements.add(element);
                int offset = element.getStartOffset();
                inputText.append(getText(offset, element.getEndOffset()
                        - offset));
            }

        } else {
            for (int i = 0, count = element.getElementCount();
                    i < count;
                    ++i) {

                removeInputText(element.getElement(i), inputElements,
                        inputText);
            }
        }
    }

    /**
     * Determines whether the log contains any event records.
     * @return  Whether the log contains any event records.
     */
    public final boolean containsEventRecords() {
        return m_containsEventRecords;
    }

    /**
     * Creates an event-record {@code Handler} that publishes to this
     * document.
     * @return  Event-record {@code Handler} that publishes to this document.
     * @see EventRecordHandler
     */
    public Handler createEventRecordHandler() {
        return new EventRecordHandler();
    }

    /**
     * Adds the given event record to the document only if its level meets the
     * current minimum event level.
     * @param eventRecord  Event record to be logged.
     * @throws NullPointerException  {@code eventRecord} is {@code null}.
     * @throws BadLocationException  Addition of event text is not permitted
     * at the end of the document.
     * @see #addEventRecord(LogRecord)
     */
    public void publishEventRecord(LogRecord eventRecord)
            throws BadLocationException {

        if (eventRecord == null) {
            throw new NullPointerException("Event record required");
        }

        // Ensure log record meets min level requirements
        if (eventRecord.getLevel().intValue() >= m_minimumEventLevel.intValue()) {
            // Infer class and method if requested; otherwise clear source class
            if (m_inferSourceClassAndMethodName) {
                EventLogger.inferSourceClassAndMethodName(eventRecord);

            } else {
                // The caller's LogRecord is modified in place. Without inference its source class
                // name is cleared.
                eventRecord.setSourceClassName(null);
            }

            // Add thread information for easy traceability
            EventLogger.recordThreadInformation(eventRecord.getThreadID());

            // Records at or above the minimum level are stored. The view level is applied only
            // when text is appended, so stored records below it stay hidden until the view level
            // is lowered and the console refreshed.
            addEventRecord(eventRecord);
        }
    }

    /**
     * Adds the specified event record to this document.
     * @param eventRecord  Event record to be logged.
     * @throws NullPointerException  {@code eventRecord} is {@code null}.
     * @throws BadLocationException  Addition of event text is not permitted
     * at the end of the document.
     * @see #publishEventRecord(LogRecord)
     */
    public void addEventRecord(final LogRecord eventRecord)
            throws BadLocationException {

        if (eventRecord == null) {
            throw new NullPointerException("Event record required");
        }

        if (SwingUtilities.isEventDispatchThread()) {
            try {
                writeLock();
                EventRecordElement eventRecordElement
                        = new EventRecordElement(eventRecord);

                // The record is kept even when it is below the view level, so lowering that level
                // and refreshing can show it.
                m_logElements.add(eventRecordElement);
                m_containsEventRecords = true;
                appendEventText(eventRecordElement);

            } finally {
                writeUnlock();
            }

        } else {
            // Send message to the event dispatch thread and return right away
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    try {
                        addEventRecord(eventRecord);
                    } catch (BadLocationException e) {
                        // Improbable
                    }
                }
            });
        }
    }

    /**
     * Appends the specified {@code EventRecordElement} instance to this
     * document with event record style.
     * @param eventRecordElement  {@code EventRecordElement} instance whose
     * event record is to be appended with event text style.
     * @throws NullPointerException  {@code eventRecordElement} is {@code
     * null}.
     * @throws BadLocationException  Addition of event text is not permitted
     * at the end of the document.
     */
    protected void appendEventText(EventRecordElement eventRecordElement)
            throws BadLocationException {

        if (eventRecordElement == null) {
            throw new NullPointerException("Event record element required");
        }

        int offset = getLength();
        appendEventText(eventRecordElement.getEventRecord());
        int length = getLength() - offset;
        // Visible text is read back from the document rather than rebuilt, so it matches exactly
        // the characters inserted, stack trace included. Position mapping depends on that match.
        eventRecordElement.setVisibleText((length > 0) ? getText(offset, length)
                : "");
    }

    /**
     * Appends the specified {@code LogRecord} instance to this document with
     * event text style.
     * @param eventRecord  Event record to be appended.
     * @throws NullPointerException  {@code eventRecord} is {@code null}.
     * @throws BadLocationException  Addition of event text is not permitted
     * at the end of the document.
     */
    protected void appendEventText(LogRecord eventRecord)
            throws BadLocationException {

        if (eventRecord == null) {
            throw new NullPointerException("Event record required");
        }

        Level eventLevel = eventRecord.getLevel();
        // Records below the view level produce no text at all, which leaves their element's
        // visible text empty.
        if (eventLevel.intValue() >= m_viewEventLevel.intValue()) {
            // Print leading text
            insertString(getLength(), m_eventFormatter.getLeadingText(
                    eventRecord), m_eventTextStyle);

            // Print level name and message on the console
            insertString(getLength(), m_eventFormatter.getLevelNameAndMessage(
                    eventRecord), getEventLevelStyle(eventLevel));

            // End with throwable information if there is a throwable
            Throwable throwable = eventRecord.getThrown();
            // Every branch ends the record with a newline, so the next record starts on a fresh
            // line.
            if (throwable == null) {
                // Also print a newline
                insertString(getLength(), "\n", m_eventTextStyle);

            } else {
                SimpleEventFormatter.ThrowableFormat throwableFormat
                        = m_eventFormatter.getThrowableFormat();

                switch (throwableFormat) {
                case NONE:
                    // Also print a newline
                    insertString(getLength(), "\n", m_eventTextStyle);
                    break;

                case APPEND_HEADER:
                    // Puts the throwable's toString on the same line as the message, after a
                    // semicolon.
                    insertString(getLength(), "; " + throwable + '\n',
                            m_eventTextStyle);
                    break;

                case PARTIAL_STACK_TRACE:
                    // Also print a newline
                    insertString(getLength(), "\n", m_eventTextStyle);
                    appendPartialStackTrace(throwable,
                            m_eventFormatter.getPartialStackTraceSize());
                    break;

                case FULL_STACK_TRACE:
                    // Also print a newline
                    insertString(getLength(), "\n", m_eventTextStyle);
                    appendFullStackTrace(throwable);
                    break;

                // Reached only if ThrowableFormat has a constant with no case here.
                default:
                    throw new InternalError("Case required for "
                            + throwableFormat);
                }
            }
        }
    }

    /**
     * Appends the specified {@code Throwable} instance to this document as
     * a partial stack trace, using the specified maximum number of frames.
     * @param throwable  {@code Throwable} instance whose stack trace is to be
     * appended.
     * @param partialStackTraceSize  Maximum number of frames to append.
     * @throws BadLocationException  Addition of event text is not permitted.
     */
    protected void appendPartialStackTrace(Throwable throwable,
            int partialStackTraceSize)
            throws BadLocationException {

        // Error message
        insertString(getLength(), throwable + "\n", m_eventTextStyle);

        // Traverse stack elements from the beginning
        StackTraceElement[] stackTrace = throwable.getStackTrace();
        // Keeps the first frames, which are the most recent calls. Example: 10 frames with size 3
        // print 3 frames followed by "... 7 more".
        int maximumStackTraceSize
                = Math.min(stackTrace.length, partialStackTraceSize);
        for (int i = 0; i < maximumStackTraceSize; ++i) {
            appendStackTraceElement(stackTrace[i]);
        }

        // Print ellipsis
        int framesExcluded = stackTrace.length - partialStackTraceSize;
        // A size of 0 prints no frames and no ellipsis. A negative size also prints no frames,
        // because the loop bound is negative.
        if (framesExcluded > 0 && partialStackTraceSize > 0) {
            insertString(getLength(), '\t' + "... " + framesExcluded
                    + " more\n", m_eventTextStyle);
        }

        // Print causal exceptions
        for (Throwable cause = throwable.getCause();
                cause != null;
                cause = cause.getCause()) {

            // Causes are listed by their header line only, without frames.
            insertString(getLength(), "Caused by: " + cause + '\n',
                    m_eventTextStyle);
        }
    }

    /**
     * Appends the specified {@code Throwable} instance to this document as
     * a full stack trace.
     * @param throwable  {@code Throwable} instance whose stack trace is to be
     * appended.
     * @throws BadLocationException  Addition of event text is not permitted.
     * @see Throwable#printStackTrace(java.io.PrintWriter)
     */
    protected void appendFullStackTrace(Throwable throwable)
            throws BadLocationException {

        // Error message
        insertString(getLength(), throwable + "\n", m_eventTextStyle);

        // Traverse stack elements from the beginning
        StackTraceElement[] stackTrace = throwable.getStackTrace();
        for (StackTraceElement element : stackTrace) {
            appendStackTraceElement(element);
        }

        // Print causal exceptions
        for (Throwable cause = throwable.getCause();
                cause != null;
                cause = cause.getCause()) {

            // Traverse both stacks to see how many frames are in common
            StackTraceElement[] causeStackTrace = cause.getStackTrace();
            // Counts the trailing frames the cause shares with the outermost throwable, comparing
            // from the bottom of both traces. Each cause is compared with the outermost frames,
            // not with the cause before it. Example: 8 outer frames and 5 cause frames whose last
            // 3 match stop the loop at i = 4 and j = 1, so framesInCommon is 3, cause frames 0 and
            // 1 are printed, and then "... 3 more".
            int i = stackTrace.length - 1;
            int j = causeStackTrace.length - 1;
            while (i >= 0 && j >= 0 && stackTrace[i].equals(causeStackTrace[j])) {
                --i;
                --j;
            }

            int framesInCommon = (stackTrace.length - 1) - i;

            // Exception message
            insertString(getLength(), "Caused by: " + cause + '\n',
                    m_eventTextStyle);

            // Traverse cause stack elements not in common
            for (i = 0; i <= j; ++i) {
                // j is the last unshared cause frame. Frames 0..j are printed, and none at all
                // when every frame is shared (j = -1).
                appendStackTraceElement(causeStackTrace[i]);
            }

            // Print ellipsis
            if (framesInCommon > 0) {
                insertString(getLength(), '\t' + "... " + framesInCommon
                        + " more\n", m_eventTextStyle);
            }
        }
    }

    /**
     * Appends the specified {@code StackTraceElement} instance to this
     * document as a stack trace line.
     * @param element  {@code StackTraceElement} instance whose stack trace
     * line is to be appended.
     * @throws BadLocationException  Addition of event text is not permitted.
     */
    protected void appendStackTraceElement(StackTraceElement element)
            throws BadLocationException {

        String fileName = element.getFileName();
        // A frame with no file name, or a native method frame, is written as plain text from
        // StackTraceElement.toString and gets no hyperlink.
        if (fileName == null
                || (fileName.length() == 0)
                || element.isNativeMethod()) {

            insertString(getLength(), '\t' + "at " + element + '\n',
                    m_eventTextStyle);

        } else {
            // Print regular text up to location
            insertString(getLength(), '\t' + "at " + element.getClassName()
                    + '.' + element.getMethodName() + '(', m_eventTextStyle);

            // Add any line number to the file name for display
            int lineNumber = element.getLineNumber();
            // Line numbers of 0 or less are left off. Example: "Foo.java:42", or just "Foo.java"
            // when the line number is -1.
            String hyperlinkText = (lineNumber > 0) ? fileName + ':'
                    + lineNumber
                    : fileName;

            // Print hyperlink text
            SimpleAttributeSet hyperlinkAttributes = new SimpleAttributeSet(
                    m_eventHyperlinkStyle);

            // The HREF value is the StackTraceElement itself. It is the key that saveVisitedLinks
            // and restoreVisitedLinks match on, and it still matches after a refresh because
            // StackTraceElement compares by value.
            hyperlinkAttributes.addAttribute(HTML.Attribute.HREF, element);
            // Its distinct attributes keep this text in its own leaf, which the link scans treat
            // as a single link.
            insertString(getLength(), hyperlinkText, hyperlinkAttributes);

            // Close with event text style and newline
            insertString(getLength(), ")\n", m_eventTextStyle);
        }
    }

    /**
     * Updates the resource bundles of all event record elements.
     * @return  {@code true} if any event record with visible text was
     * updated, so that a document refresh is required; otherwise,
     * {@code false}.
     * @see EventLogger#updateResourceBundle(LogRecord)
     */
    public boolean updateEventRecordResourceStrings() {
        boolean updatedVisibleResourceStrings = false;

        // Works on a snapshot, so elements added during the loop are not updated.
        for (LogElement logElement : getLogElements()) {
            if (logElement instanceof EventRecordElement) {
                EventLogger.updateResourceBundle(
                        ((EventRecordElement) logElement).getEventRecord());

                // Determine if visible results have changed
                updatedVisibleResourceStrings
                        |= (logElement.getVisibleText().length() > 0);
            }
        }

        // Only records that were showing text need a refresh. Hidden records pick up the new
        // strings when they are next appended.
        return updatedVisibleResourceStrings;
    }

    /**
     * Clears and rebuilds console text from the log elements.
     * @throws BadLocationException  Addition of text is not permitted at the
     * end of the document.
     */
    public void refreshConsoleText()
            throws BadLocationException {

        if (SwingUtilities.isEventDispatchThread()) {
            try {
                // clearConsoleText removes all text, including any input text, and nothing here
                // adds input text back.
                writeLock();

                // Get link colors
                Map<Object, Color> visitedLinks = new HashMap<Object, Color>();
                // Link colors must be read before the text is cleared, because clearing drops the
                // leaves that carry them. They are reapplied only after all elements are rebuilt.
                saveVisitedLinks(getDefaultRootElement(), visitedLinks);

                // Start with a clean slate
                clearConsoleText();

                // Append appropriate document elements
                for (LogElement logElement : m_logElements) {
                    // Each element is appended again under the current view options. Elements
                    // hidden before may now show and the reverse, and their visible texts are
                    // reset to match.
                    switch (logElement.getElementType()) {
                    case OUTPUT_TEXT:
                        appendOutputText((TextElement) logElement);
                        break;

                    case ERROR_TEXT:
                        appendErrorText((TextElement) logElement);
                        break;

                    case EVENT_RECORD:
                        appendEventText((EventRecordElement) logElement);
                        break;

                    default:
                        throw new InternalError("Case required for "
                                + logElement.getElementType());
                    }
                }

                // Restore visited hyperlinks
                restoreVisitedLinks(getDefaultRootElement(), visitedLinks);

            } finally {
                writeUnlock();
            }

        } else {
            // Send message to the event dispatch thread and return right away
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    try {
                        refreshConsoleText();
                    } catch (BadLocationException e) {
                        // Improbable
                    }
                }
            });
        }
    }

    /**
     * Stores hyperlink attributes from the given document element in the
     * specified map.  Links that have not been visited (styled blue) are not
     * saved.
     * @param element  Document element whose hyperlink attributes are to be
     * saved.
     * @param visitedLinks  Map of link attributes (the object) and their
     * associated colors.
     * @see #restoreVisitedLinks(Element, Map)
     */
    protected void saveVisitedLinks(Element element,
            Map<Object, Color> visitedLinks) {

        if (element.isLeaf()) {
            AttributeSet attributes = element.getAttributes();
            Object linkObject = attributes.getAttribute(HTML.Attribute.HREF);
            if (linkObject != null) {
                Color foreground = StyleConstants.getForeground(attributes);
                // Links are created blue through the hyperlink style, so any other foreground is
                // taken as visited and remembered. StyleConstants.getForeground reports black when
                // no color is set, so such a leaf would count as visited.
                if (!foreground.equals(Color.BLUE)) {
                    // Entries are keyed by link object. When the same frame appears more than
                    // once, the last color seen wins.
                    visitedLinks.put(linkObject, foreground);
                }
            }

        } else {
            for (int i = 0, count = element.getElementCount(); i < count; ++i) {
                saveVisitedLinks(element.getElement(i), visitedLinks);
            }
        }
    }

    /**
     * Sets colors of any hyperlinks contained by the specified document
     * element that match the specified map of hyperlink objects.
     * @param element  Document element whose hyperlinks are to be updated
     * according to the contents of the map of saved hyperlinks.
     * @param visitedLinks  Map of link attributes (the object) and their
     * associated colors.
     * @see #saveVisitedLinks(Element, Map)
     */
    protected void restoreVisitedLinks(Element element,
            Map<Object, Color> visitedLinks) {

        if (element.isLeaf()) {
            AttributeSet attributes = element.getAttributes();
            Object linkObject = attributes.getAttribute(HTML.Attribute.HREF);
            if (linkObject != null) {
                Color foreground = visitedLinks.get(linkObject);
                if (foreground != null) {
                    int offset = element.getStartOffset();
                    int length = element.getEndOffset() - offset;
                    SimpleAttributeSet visitedLinkAttributes
                            = new SimpleAttributeSet(attributes);

                    StyleConstants.setForeground(visitedLinkAttributes,
                            foreground);

                    // Replaces the leaf's attributes with a copy that carries the saved color,
                    // keeping HREF and the style name.
                    setCharacterAttributes(offset, length,
                            visitedLinkAttributes, true);
                }
            }

        } else {
            for (int i = 0, count = element.getElementCount(); i < count; ++i) {
                restoreVisitedLinks(element.getElement(i), visitedLinks);
            }
        }
    }

    /**
     * Removes all log elements and text from this document.
     * @throws BadLocationException  Improbable.
     */
    public void clearConsole()
            throws BadLocationException {

        if (SwingUtilities.isEventDispatchThread()) {
            try {
                writeLock();
                // The contains flags reset together with the list, so afterwards they report only
                // elements added after the clear.
                m_logElements.clear();
                m_containsOutputText = false;
                m_containsErrorText = false;
                m_containsEventRecords = false;
                clearConsoleText();

            } finally {
                writeUnlock();
            }

        } else {
            // Send message to the event dispatch thread and return right away
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    try {
                        clearConsole();
                    } catch (BadLocationException e) {
                        // Improbable
                    }
                }
            });
        }
    }

    /**
     * Removes all text from the document, regardless of the document filter.
     * @throws BadLocationException  Improbable.
     */
    protected void clearConsoleText()
            throws BadLocationException {

        DocumentFilter documentFilter = getDocumentFilter();
        if (documentFilter instanceof ConsoleDocumentFilter) {
            ConsoleDocumentFilter consoleDocumentFilter
                    = (ConsoleDocumentFilter) documentFilter;

            // Lifts the filter's restriction so that all text can be removed, not only input text.
            // The finally block restores the restriction even when remove fails.
            consoleDocumentFilter.setRemoveAllowed(true);
            try {
                remove(0, getLength());

            } finally {
                consoleDocumentFilter.setRemoveAllowed(false);
            }

        } else {
            // Filter or not, clear the text
            remove(0, getLength());
        }
    }

    /**
     * Returns a structure representing the relative position within a log
     * element with the specified document-absolute position.
     * @param absolutePosition  Desired document-absolute position.
     * @return  Structure representing the relative position within a log
     * element, or {@code null} if no log element contains the position.
     * @throws IllegalArgumentException  {@code absolutePosition} is negative.
     * @see #getAbsolutePosition(ElementPosition)
     */
    public ElementPosition getRelativePosition(int absolutePosition) {
        // Negative position not permitted
        if (absolutePosition < 0) {
            throw new IllegalArgumentException("Absolute position must not"
                    + " be negative: " + absolutePosition);
        }

        // Do not count input text in traversal
        absolutePosition -= getInputTextLength(0, absolutePosition);

        // Start offset of the current element
        int startOffset = 0;

        // At this point absolutePosition counts only log text, because the input text before it
        // was subtracted above. That lets the visible texts of the log elements be summed from
        // zero.
        for (int i = 0; i < m_logElements.size(); ++i) {
            // Position at the beginning of the element
            if (absolutePosition == startOffset) {
                // A position on an element boundary resolves to the later element at offset 0.
                // Elements whose visible text is empty match here as well, so a hidden element can
                // be returned.
                return new ElementPosition(i);
            }

            LogElement logElement = m_logElements.get(i);
            int endOffset = startOffset + logElement.getVisibleText().length();

            // Determine whether the element is contained or not
            if (absolutePosition < endOffset) {
                // Figure out relative position
                int elementOffset = absolutePosition - startOffset;
                int lineOffset = 0;
                int columnOffset = elementOffset;
                String elementText = logElement.getVisibleText();
                // Counts the newlines before elementOffset, and the column restarts after each
                // one. Example: visible text "ab\ncd" with elementOffset 4 has its newline at 2,
                // giving lineOffset 1 and columnOffset 4 - 2 - 1 = 1.
                for (int j = 0; j < elementOffset; ++j) {
                    if (elementText.charAt(j) == '\n') {
                        ++lineOffset;
                        columnOffset = elementOffset - j - 1;
                    }
                }

                return new ElementPosition(i, elementOffset, lineOffset,
                        columnOffset);
            }

            // The end of one element is the start of the next. A position equal to the total
            // visible length matches no element and yields null.
            startOffset = endOffset;
        }

        // No element contains the position
        return null;
    }

    /**
     * Returns the absolute position within the document coincident with the
     * specified relative position.
     * @param relativePosition  Desired relative position.
     * @return  Absolute position within the document coincident with the
     * specified relative position.
     * @throws NullPointerException  {@code relativePosition} is {@code
     * null}.
     * @see #getRelativePosition(int)
     */
    public int getAbsolutePosition(ElementPosition relativePosition) {
        if (relativePosition == null) {
            throw new NullPointerException("Relative position required");
        }

        int elementIndex = relativePosition.getElementIndex();
        // A missing element maps to the document end, which includes any trailing input text.
        if (elementIndex >= m_logElements.size()) {
            // Element does not exist; use end of document
            return getLength();
        }

        // Traverse elements in the document to build absolute position
        int absolutePosition = 0;
        for (int i = 0; i < elementIndex; ++i) {
            // Hidden elements have empty visible text, so they add nothing to the position.
            absolutePosition += m_logElements.get(i).getVisibleText().length();
        }

        int lineOffset = relativePosition.getLineOffset();
        if (lineOffset != 0) {
            // Loop through element text to find absolute position
            String elementText
                    = m_logElements.get(elementIndex).getVisibleText();
            int length = elementText.length();
            for (int i = 0; i < length; ++i) {
                if (elementText.charAt(i) == '\n') {
                    // Stops at the lineOffset-th newline and moves just past it. Example: text
                    // "ab\ncd" with lineOffset 1 and columnOffset 1 adds 3 at the newline and then
                    // 1 for the column, giving 4 within the element.
                    if (--lineOffset == 0) {
                        absolutePosition += i + 1;
                        break;
                    }
                }
            }

            // lineOffset is still positive when the element's current visible text has fewer
            // newlines than the recorded line offset. In that case the element offset is used
            // instead of line and column.
            if (lineOffset == 0) {
                // Found the line offset
                absolutePosition += relativePosition.getColumnOffset();

            } else {
                // Line offset does not exist; use element offset instead
                absolutePosition += relativePosition.getElementOffset();
            }

        } else {
            // Element position
            absolutePosition += relativePosition.getElementOffset();
        }

        // Add any input text preceding the position
        absolutePosition += getInputTextLengthInExtendedRange(0, absolutePosition);

        // Ensure absolute position is not too large
        int length = getLength();
        // Input text up to the position is added back through getInputTextLengthInExtendedRange,
        // which widens its range by each input run it passes, so input text inside the log span is
        // stepped over rather than consuming log characters. The result is then clamped to the
        // document length.
        return (absolutePosition > length) ? length : absolutePosition;
    }
}
