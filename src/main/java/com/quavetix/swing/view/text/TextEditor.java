package com.quavetix.swing.view.text;

import com.quavetix.action.ActionParser;
import com.quavetix.archetype.ArchetypeParser;
import com.quavetix.awt.ColorHelper;
import com.quavetix.model.ModelElement;
import com.quavetix.model.TextFile;
import com.quavetix.model.bridge.ArchetypeFile;
import com.quavetix.model.bridge.PatternFile;
import com.quavetix.model.ooa.actionlanguage.OperationBody;
import com.quavetix.pattern.JavaIdentifier;
import com.quavetix.pattern.PatternParser;
import com.quavetix.pattern.PatternToken;
import com.quavetix.pattern.UsePredefinedRulePattern;
import com.quavetix.swing.ActionTimer;
import com.quavetix.swing.HighlightableTextPane;
import com.quavetix.swing.PlainTextPane;
import com.quavetix.swing.SwingHelper;
import com.quavetix.swing.TextEditActionSet;
import com.quavetix.swing.view.EditorMode;
import com.quavetix.swing.view.EditorView;
import com.quavetix.swing.view.EditorViewFactory;
import com.quavetix.swing.view.ModelElementEditor;
import com.quavetix.swing.view.ViewCreationException;
import com.quavetix.util.StringHelper;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.UndoableEditEvent;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Document;
import javax.swing.text.EditorKit;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;
import javax.swing.text.Segment;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.TextAction;
import javax.swing.text.Utilities;
import javax.swing.undo.UndoableEdit;

/**
 * A multi-line text editor.
 * 
 * @param <M> the type of model element being edited.
 * 
 */
public class TextEditor<M extends ModelElement> extends ModelElementEditor<M, TextEditor.TextView<M>>
{

    //
    // Class variables
    //

    /**
     * Diagnostic logger.
     */
    private static final Logger LOGGER = Logger.getLogger(TextEditor.class.getName());

    //
    // Inner classes
    //

    /**
     * The base class for views in text editors.
     * 
     * @param <M> the type of model element being edited.
     * 
     */
    public static abstract class TextView<M extends ModelElement> extends HighlightableTextPane
        implements EditorView<M>, DocumentListener
    {

        //
        // Instance variables
        //

        /**
         * The model element being viewed.
         */
        private M m_modelElement;

        /**
         * The view mode for the view.
         */
        private EditorMode m_mode;

        /**
         * The text editing support for this view.
         */
        private TextEditActionSet m_editActionSet;

        /**
         * The text parsing support for this view (<code>null</code> if not needed).
         */
        private ParseActionSet m_parseActionSet;

        /**
         * The timer that updates the style attributes of the whole text document.
         */
        private ActionTimer m_updateAttributeStylesTimer;

        //
        // Constructors
        //

        /**
         * Creates a text view.
         * 
         * @param modelElement
         *            the model element being viewed.
         * @param mode
         *            the view mode of the view.
         */
        protected TextView(M modelElement, EditorMode mode)
        {
            super();
            // Both arguments are required. getModelElement, getMode and createTabTitle use them
            // without further checks.
            if (modelElement == null)
            {
                throw new NullPointerException("Model element required");
            }
            if (mode == null)
            {
                throw new NullPointerException("Mode required");
            }

            // Save the model element and mode
            m_modelElement = modelElement;
            m_mode = mode;

            // Initialize the appearance of the text view
            setBackground(Color.WHITE);
            setMonospacedFont(true);
            setTabSize(4);
            setLineNumbered(true);
            setVisibleRightMargin(120);

            // Create edit support for the text view
            m_editActionSet = new TextEditActionSet();

            // Allow the text view to generate edit events for its document
            m_editActionSet.addUndoableEditListener(this);

            // Create parsing support if needed
            m_parseActionSet = createParseActionSet();
            // createParseActionSet runs inside this constructor, before any subclass field
            // initializers have run, so overrides must not rely on subclass fields.
            if (m_parseActionSet != null)
            {
                // Perform an initial parsing of the text
                SwingUtilities.invokeLater(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // The first parse is posted instead of run here. It then sees the text
                        // that resetView loads after the view is built, not the still-empty
                        // document.
                        m_parseActionSet.getParseAction().performAction(TextView.this);
                    }
                });
            }

            // Override default actions that conflict with keyboard shortcuts for new actions
            ActionMap actionMap = getActionMap();
            // These are the standard DefaultEditorKit action names that the inherited key bindings
            // refer to. Replacing the entries routes those bindings to the edit action set's
            // actions.
            actionMap.put("undo", m_editActionSet.getUndoAction());
            actionMap.put("redo", m_editActionSet.getRedoAction());
            actionMap.put("cut-to-clipboard", m_editActionSet.getCutAction());
            actionMap.put("copy-to-clipboard", m_editActionSet.getCopyAction());
            actionMap.put("paste-from-clipboard", m_editActionSet.getPasteAction());
            actionMap.put("delete-selection", m_editActionSet.getDeleteAction());
            actionMap.put("select-all", m_editActionSet.getSelectAllAction());
            actionMap.put(TabAction.ACTION_MAP_KEY, new TabAction());
            actionMap.put(ShiftTabAction.ACTION_MAP_KEY, new ShiftTabAction());

            // Redirect key strokes for new actions to those actions
            InputMap inputMap = getInputMap();
            inputMap.put(m_editActionSet.getUndoAction().INPUT_MAP_KEY_STROKE, "undo");
            inputMap.put(m_editActionSet.getRedoAction().INPUT_MAP_KEY_STROKE, "redo");
            inputMap.put(TextEditActionSet.CutAction.INPUT_MAP_KEY_STROKE, "cut-to-clipboard");
            inputMap.put(TextEditActionSet.CopyAction.INPUT_MAP_KEY_STROKE, "copy-to-clipboard");
            inputMap.put(TextEditActionSet.PasteAction.INPUT_MAP_KEY_STROKE, "paste-from-clipboard");
            inputMap.put(TextEditActionSet.SelectAllAction.INPUT_MAP_KEY_STROKE, "select-all");
            // Binding Tab and Shift+Tab here makes indentation insert and remove spaces instead of
            // tab characters.
            inputMap.put(TabAction.INPUT_MAP_KEY_STROKE, TabAction.ACTION_MAP_KEY);
            inputMap.put(ShiftTabAction.INPUT_MAP_KEY_STROKE, ShiftTabAction.ACTION_MAP_KEY);

            // Create an action timer to update the style attributes of the text document
            m_updateAttributeStylesTimer = new ActionTimer(3000)
            {
                @Override
                public void doAction()
                {
                    // This runs the whole-document restyle. It is the only pass that restyles text
                    // outside the lines touched by an edit, and the only one with multi-line
                    // context.
                    Document document = getDocument();
                    if (document instanceof TextDocument)
                    {
                        ((TextDocument)document).updateAttributeStyles();
                    }
                }
            };
            m_updateAttributeStylesTimer.start();

            // Perform an initial update of the text document
            m_updateAttributeStylesTimer.requestAction();
            
            // Listen for changes to the text document
            getDocument().addDocumentListener(new DocumentListener()
            {
                @Override
                public void insertUpdate(final DocumentEvent e)
                {
                    // Swing does not allow a document to be changed from inside its own listener
                    // notification, and restyling changes attributes under the document's write
                    // lock. The work is therefore posted to the event queue. By the time it runs,
                    // later edits may have moved the offsets. A per-line update given an offset
                    // with no line, or a range it cannot read, returns Integer.MAX_VALUE, which
                    // ends the range loop.
                    SwingUtilities.invokeLater(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            Document document = getDocument();
                            if (document instanceof TextDocument)
                            {
                                // Only the lines from the insertion start to its end are restyled
                                // immediately.
                                int offset = e.getOffset();
                                ((TextDocument)document).updateAttributeStyles(offset, offset + e.getLength());
                                // Every edit requests a delayed full restyle as well.
                                m_updateAttributeStylesTimer.requestDelayedAction();
                            }
                       }
                    });
                }

                @Override
                public void removeUpdate(final DocumentEvent e)
                {
                    SwingUtilities.invokeLater(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // After a removal, only the line now holding the removal offset is
                            // restyled. When a line break is removed, the two lines it separated
                            // become that one line.
                            Document document = getDocument();
                            if (document instanceof TextDocument)
                            {
                                ((TextDocument)document).updateAttributeStyles(e.getOffset());
                                m_updateAttributeStylesTimer.requestDelayedAction();
                            }
                        }
                    });
                }

                // Style changes made by the restyling below fire CHANGE events on this same
                // document. Ignoring them here keeps a restyle from scheduling yet another
                // restyle.
                @Override
                public void changedUpdate(final DocumentEvent e)
                {
                    // Nothing to do
                }
            });

            // Use "\n" as the line separator
            getDocument().putProperty(DefaultEditorKit.EndOfLineStringProperty, "\n");
        }

        /**
         * Starts the style update timer again when the view is shown.
         */
        @Override
        public void addNotify()
        {
            super.addNotify();
            m_updateAttributeStylesTimer.start();
        }

        /**
         * Stops the style update timer when the view is no longer shown, so that the shared
         * timer does not keep a closed view.
         */
        @Override
        public void removeNotify()
        {
            m_updateAttributeStylesTimer.stop();
            super.removeNotify();
        }

        //
        // Getter methods
        //

        /**
         * Returns the text editing actions for this view.
         * 
         * @return the text editing actions for this view.
         */
        public final TextEditActionSet getEditActionSet()
        {
            return m_editActionSet;
        }

        /**
         * Returns the parsing actions for this view, if any.
         * 
         * @return the parsing actions for this view or <code>null</code> if no parsing is supported.
         */
        public final ParseActionSet getParseActionSet()
        {
            return m_parseActionSet;
        }

        /**
         * Creates the parsing actions for this view.
         * 
         * @return the parsing actions for this view or <code>null</code> if no parsing is supported.
         */
        protected ParseActionSet createParseActionSet()
        {
            // Default implementation returns null
            return null;
        }

        //
        // Overridden methods
        //

        /**
         * {@inheritDoc}
         */
        @Override
        protected EditorKit createDefaultEditorKit()
        {
            // Subclasses replace this method to supply their own TextDocument subclass. The
            // instanceof TextDocument checks elsewhere rely on the document coming from here.
            return new PlainTextPane.PlainEditorKit()
            {
                @Override
                public Document createDefaultDocument()
                {
                    return new TextDocument();
                }
            };
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public String getText()
        {
            String text = super.getText();
            if (text.indexOf('\r') >= 0)
            {
                System.out.println("Found CR");
            }
            return text;
        }

        //
        // Interface methods
        //

        /**
         * {@inheritDoc}
         */
        @Override
        public final M getModelElement()
        {
            return m_modelElement;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public final EditorMode getMode()
        {
            return m_mode;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public Component getDefaultFocusComponent()
        {
            // Default implementation returns this
            return this;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public String createTabTitle()
        {
            return m_modelElement.getElementID();
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public String createViewTitle()
        {
            // Default implementation returns null
            return null;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public abstract boolean isChanged();

        /**
         * {@inheritDoc}
         */
        @Override
        public boolean isBasicallyValid()
        {
            // Default implementation always returns true
            return true;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public boolean isCompletelyValid()
        {
            // Default implementation always returns true
            return true;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public abstract void resetView();

        /**
         * {@inheritDoc}
         */
        @Override
        public abstract void applyChanges();

        //
        // DocumentListener interface methods
        //

        /**
         * {@inheritDoc}
         */
        @Override
        public void insertUpdate(DocumentEvent e)
        {
            // Both values are null. PropertyChangeSupport still delivers such an event, because it
            // drops only events whose old and new values are equal and non-null.
            firePropertyChange("changed", null, null);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void removeUpdate(DocumentEvent e)
        {
            firePropertyChange("changed", null, null);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void changedUpdate(DocumentEvent e)
        {
            // Nothing to do
        }

    }

    /**
     * A document for text files.
     */
    public static class TextDocument extends DefaultStyledDocument
    {

        //
        // Instance variables
        //

        /**
         * The offset of the start of an error region or <code>-1</code> if there is no error region.
         */
        private int m_errorOffset = -1;

        /**
         * The style of default paragraphs.
         */
        private Style m_defaultParagraphStyle;

        /**
         * The style of paragraphs with parsing errors.
         */
        private Style m_errorParagraphStyle;

        /**
         * Creates a text document.
         */
        public TextDocument()
        {
            // Create styles for paragraphs
            m_defaultParagraphStyle = addStyle("DefaultParagraph", null);
            // Neither paragraph style has a parent, so applying one of them replaces every
            // paragraph attribute set before.
            m_errorParagraphStyle = addStyle("ErrorParagraph", null);
            StyleConstants.setBackground(m_errorParagraphStyle, ColorHelper.PALE_PINK);
        }

        //
        // Getter methods
        //

        /**
         * Returns the style for default paragraphs.
         * 
         * @return the style for default paragraphs.
         */
        public final Style getDefaultParagraphStyle()
        {
            return m_defaultParagraphStyle;
        }

        //
        // Other methods
        //

        /**
         * Updates the attribute styles for the characters in a given offset range.
         * 
         * @param inserted
         *            the offset of the start of inserted characters.
         * @param modified
         *            the offset of the end of inserted characters.
         */
        public void updateAttributeStyles(int inserted, int modified)
        {
            // If a large number of characters were changed then we do a full update
            if (modified - inserted > getLength() / 2)
            {
                // Integer division halves the length. In a 100-character document, a 60-character
                // insertion exceeds 50 and takes the full update. A 40-character insertion is
                // restyled line by line.
                updateAttributeStyles();
            }

            // Otherwise we do an update from the start of the inserted characters to just beyond the start of the modified
            // characters
            else
            {
                // Each per-line call returns the end offset of its line, and that offset becomes
                // the next start. For lines at 0..10 and 10..25 and a change over 5..18, the calls
                // are at 5 (returns 10) and at 10 (returns 25), and the loop stops because 25 >=
                // 18. An Integer.MAX_VALUE return always ends the loop after one call.
                for (int offset = inserted; offset < modified; offset = updateAttributeStyles(offset));
            }
        }

        /**
         * Updates the attribute styles for the characters in a line, starting from a given offset.
         * 
         * @param offset
         *            the offset from which to update
         * 
         * @return the offset just beyond the end of the line, or the maximum integer value if this is the last line.
         */
        public int updateAttributeStyles(int offset)
        {
            // Default implementation does nothing and returns the maximum integer value
            return Integer.MAX_VALUE;
        }

        /**
         * Updates the attribute styles for all the characters in the document.
         */
        public void updateAttributeStyles()
        {
            // Default implementation does nothing
        }

        /**
         * Parses the text in this document.
         * 
         * @throws ParseException
         *             if parsing of the text fails.
         */
        public void parseText()
            throws ParseException
        {
            // Lock this document out from changes as it is being parsed
            writeLock();

            // Parse the text in this document
            try
            {
                // The write lock keeps edits out for the whole parse, so the error offset recorded
                // below refers to exactly the text that was parsed. The same thread may take the
                // lock again, which lets setErrorOffset restyle paragraphs while the lock is held.
                parseText(getText(0, getLength()));
                // -1 clears any earlier error highlight once the text parses.
                setErrorOffset(-1);
            }
            catch (BadLocationException e)
            {
                // Will not happen
            }
            catch (ParseException e)
            {
                // The error paragraph is marked before the exception is rethrown, so the caller
                // gets both the highlight and the exception.
                setErrorOffset(e.getErrorOffset());
                throw e;
            }
            finally
            {
                // Unlock this document
                writeUnlock();
            }
        }

        /**
         * Parses the given text to verify that it is valid.
         * 
         * @param text
         *            the text to be parsed.
         * 
         * @throws ParseException
         *             if parsing of the text fails.
         */
        protected void parseText(String text)
            throws ParseException
        {
            // Default implementation does nothing
        }

        /**
         * Returns the offset of the start of an error region.
         * 
         * @return the offset of the start of an error region or <code>-1</code> if there is no error region.
         */
        public final int getErrorOffset()
        {
            return m_errorOffset;
        }

        /**
         * Sets the offset of the start of the error region.
         * 
         * @param errorOffset
         *            the offset of the start of the error region or <code>-1</code> to clear the error region.
         */
        public void setErrorOffset(int errorOffset)
        {
            // Remember the current error offset
            int oldErrorOffset = m_errorOffset;

            // If the error offset is changing
            if (errorOffset != oldErrorOffset)
            {
                // Save the new error offset
                m_errorOffset = errorOffset;

                // If the old error offset was within the document
                Element paragraphElement;
                int startOffset;
                // The old paragraph is reset before the new one is marked. When both offsets fall
                // in the same paragraph, the error style is therefore the one left in place.
                if (oldErrorOffset >= 0)
                {
                    // Set the default style for the paragraph containing the old error offset
                    paragraphElement = getParagraphElement(oldErrorOffset);
                    if (paragraphElement != null)
                    {
                        startOffset = paragraphElement.getStartOffset();
                        // With replace set to true, the paragraph's attributes are replaced by the
                        // style, not merged with it.
                        setParagraphAttributes(startOffset, paragraphElement.getEndOffset() - startOffset,
                            m_defaultParagraphStyle, true);
                    }
                }

                // If the new error offset is within the document
                if (errorOffset >= 0)
                {
                    // Set the error style for the paragraph containing the new error offset
                    paragraphElement = getParagraphElement(errorOffset);
                    if (paragraphElement != null)
                    {
                        startOffset = paragraphElement.getStartOffset();
                        setParagraphAttributes(startOffset, paragraphElement.getEndOffset() - startOffset,
                            m_errorParagraphStyle, true);
                    }
                }
            }
        }

        //
        // Overridden methods
        //

        /**
         * {@inheritDoc}
         */
        @Override
        protected void fireUndoableEditUpdate(UndoableEditEvent e)
        {
            // Ignore CHANGE document events
            UndoableEdit edit = e.getEdit();
            // Restyling and error marking produce CHANGE edits. Only insertions and removals are
            // passed on, so undo and redo step through text changes and never just strip the
            // colouring.
            if (!(edit instanceof DocumentEvent)
                || ((DocumentEvent)edit).getType() != DocumentEvent.EventType.CHANGE)
            {
                super.fireUndoableEditUpdate(e);
            }
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void getText(int offset, int length, Segment txt)
            throws BadLocationException
        {
            // Ensure that length is zero or positive
            if (length < 0)
            {
                // A negative length is clamped to 0 and logged, so the read returns an empty
                // segment instead of failing on the length.
                LOGGER.warning("Ignoring invalid length in getText(): " + length);
                length = 0;
            }

            super.getText(offset, length, txt);
        }

    }

    /**
     * A view for an operation body in a class or state model.
     * 
     * @param <M> the type of operation body being edited.
     * 
     */
    public static class OperationBodyView<M extends OperationBody<?, ?>> extends TextView<M>
    {

        //
        // Constructors
        //

        /**
         * Creates an operation body view.
         * 
         * @param operationBody
         *            the operation body being viewed.
         * @param mode
         *            the view mode of the view.
         */
        public OperationBodyView(M operationBody, EditorMode mode)
        {
            super(operationBody, mode);

            // Override default actions that conflict with keyboard shortcuts for new actions
            ActionMap actionMap = getActionMap();
            // Operation bodies use "//" as their line comment prefix.
            actionMap.put(ToggleCommentAction.ACTION_MAP_KEY, new ToggleCommentAction("//"));

            // Redirect key strokes for new actions to those actions
            InputMap inputMap = getInputMap();
            inputMap.put(ToggleCommentAction.INPUT_MAP_KEY_STROKE, ToggleCommentAction.ACTION_MAP_KEY);
        }

        //
        // Overridden methods
        //

        /**
         * {@inheritDoc}
         */
        @Override
        public boolean isChanged()
        {
            // The view counts as changed whenever its text differs from the code stored in the
            // model element.
            return !getText().equals(getModelElement().getCode());
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void resetView()
        {
            // Remember the original text
            String oldText = getText();

            // Set the text based on the code saved in the model element
            String text = getModelElement().getCode();
            Document document = getDocument();
            // The view is detached while the text is replaced, so the removal and insertion done
            // by setText do not each fire a "changed" event. A single event carrying the old and
            // new text is fired afterwards. Re-adding the listener also attaches the view the
            // first time, because the constructor never registers it. The edits that setText
            // creates are discarded at the end, so undo cannot step back to the text from before
            // the reset.
            document.removeDocumentListener(this);
            setText(text);
            document.addDocumentListener(this);

            // Notify the text content changed
            firePropertyChange("changed", oldText, text);

            // Put the caret at the start of the text
            getCaret().setDot(0);

            // Discard all prior edits
            getEditActionSet().discardAllEdits();
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void applyChanges()
        {
            // Get the current text from the view and set it into the model element
            getModelElement().setCode(getText());
        }

        /**
         * {@inheritDoc}
         */
        @Override
        protected ParseActionSet createParseActionSet()
        {
            return new ParseActionSet();
        }

        @Override
        protected EditorKit createDefaultEditorKit()
        {
            return new PlainTextPane.PlainEditorKit()
            {
                @Override
                public Document createDefaultDocument()
                {
                    return new OperationBodyDocument();
                }
            };
        }

    }

    /**
     * A document for operation bodies.
     */
    public static class OperationBodyDocument extends TextDocument
    {

        //
        // Instance variables
        //

        /**
         * The action parser used to parse the operation body.
         */
        private ActionParser m_actionParser;

        /**
         * The style of comment lines.
         */
        private Style m_commentStyle;

        /**
         * The style of keywords.
         */
        private Style m_keywordStyle;

        /**
         * The style of parameter names.
         */
        private Style m_parameterNameStyle;

        /**
         * The style of qualifying names.
         */
        private Style m_qualifyingNameStyle;

        /**
         * The style of literals.
         */
        private Style m_literalStyle;

        /**
         * The style of unmatched text.
         */
        private Style m_unmatchedTextStyle;

        /**
         * Creates an operation body document.
         */
        public OperationBodyDocument()
        {
            this(ActionParser.DEFAULT_PARSER);
        }

        /**
         * Creates an operation body document with the specified action parser.
         * 
         * @param actionParser
         *            the action parser to be used to parse the operation body.
         */
        public OperationBodyDocument(ActionParser actionParser)
        {
            // Save the specified action parser
            setActionParser(actionParser);

            // Get the default paragraph style
            Style defaultStyle = getDefaultParagraphStyle();

            // Create styles for the various components of the operation body
            m_commentStyle = addStyle("Comment", defaultStyle);
            // Every token style uses the default paragraph style as its parent, so anything not
            // set here falls back to it.
            StyleConstants.setForeground(m_commentStyle, ColorHelper.GREEN);
            m_keywordStyle = addStyle("Keyword", defaultStyle);
            StyleConstants.setForeground(m_keywordStyle, ColorHelper.NAVY);
            StyleConstants.setBold(m_keywordStyle, true);
            m_parameterNameStyle = addStyle("ParameterName", defaultStyle);
            StyleConstants.setForeground(m_parameterNameStyle, ColorHelper.PURPLE);
            m_qualifyingNameStyle = addStyle("QualifyingName", defaultStyle);
            StyleConstants.setItalic(m_qualifyingNameStyle, true);
            m_literalStyle = addStyle("Literal", defaultStyle);
            StyleConstants.setForeground(m_literalStyle, Color.BLUE);
            m_unmatchedTextStyle = addStyle("UnmatchedText", defaultStyle);
            StyleConstants.setForeground(m_unmatchedTextStyle, ColorHelper.AZURE);
        }

        //
        // Getter methods
        //

        /**
         * Returns the action parser used to parse the operation body.
         * 
         * @return the action parser used to parse the operation body.
         */
        public final ActionParser getActionParser()
        {
            return m_actionParser;
        }

        //
        // Setter methods
        //

        /**
         * Sets the action parser used to parse the operation body.
         * 
         * @param actionParser
         *            the action parser used to parse the operation body (may not be <code>null</code>).
         */
        public void setActionParser(ActionParser actionParser)
        {
            // The parser is required, because every restyle and parse calls it without further
            // checks.
            if (actionParser == null)
            {
                throw new NullPointerException("Action parser required");
            }
            m_actionParser = actionParser;
        }

        //
        // Overridden methods
        //

        /**
         * {@inheritDoc}
         */
        @Override
        public int updateAttributeStyles(int offset)
        {
            // Lock this document out from changes as its styles are being updated
            writeLock();

            // Create a collection for the pattern tokens found in the text of the line
            List<PatternToken> tokens;

            try
            {
                // Get the paragraph element that contains the offset
                Element lineParagraph = getParagraphElement(offset);
                // When no line exists at the offset, Integer.MAX_VALUE is returned so the range
                // loop in the caller stops.
                if (lineParagraph == null)
                {
                    return Integer.MAX_VALUE;
                }
                int lineStart = lineParagraph.getStartOffset();
                int lineEnd = lineParagraph.getEndOffset();

                // Get the text of the whole line
                String text;
                try
                {
                    // The line text includes its trailing newline. Token indices are relative to
                    // this string, which is why every offset below adds lineStart.
                    text = getText(lineStart, lineEnd - lineStart);
                }
                catch (BadLocationException e)
                {
                    return Integer.MAX_VALUE;
                }

                // Create a collection to hold the pattern tokens for the input text
                tokens = new ArrayList<PatternToken>();

                // Parse the text to detect the constituent components of the actions
                int unmatchedStart = m_actionParser.parseInput(text, tokens);

                // Change the style of the text to show the components of the action
                PatternToken token;
                Style style;
                int i0 = 0;
                int i1 = 0;
                int m = tokens.size();
                int n = text.length();
                PatternToken prevToken = null;
                PatternToken prevPrevToken = null;
                final Style defaultStyle = getDefaultParagraphStyle();
                while (true)
                {
                    token = i1 < m ? tokens.get(i1) : null;
                    // After the last token, t0 becomes unmatchedStart. The gap between the last
                    // token and the unmatched text is then styled like any other gap.
                    int t0 = token != null ? token.getStartIndex() : unmatchedStart;

                    // Color code the section of text spanning from i0 to t0
                    if (i0 < t0)
                    {
                        // If there is a non-whitespace character in the span
                        int i = i0;
                        int c;
                        // Text the parser skipped between tokens is shown as a comment if it holds
                        // any non-whitespace character. Otherwise it gets the default style.
                        // Stepping by Character.charCount reads supplementary characters whole,
                        // rather than as two surrogate halves.
                        for (; i < t0; i += Character.charCount(c))
                        {
                            c = text.codePointAt(i);
                            if (!Character.isWhitespace(c))
                            {
                                break;
                            }
                        }
                        if (i < t0)
                        {
                            // Treat the span as a comment
                            style = m_commentStyle;
                        }
                        else
                        {
                            // Treat the span as whitespace
                            style = defaultStyle;
                        }

                        // Set the style of the characters in the line spanning from i0 to t0
                        setCharacterAttributes(lineStart + i0, t0 - i0, style, true);
                    }

                    // If we have reached the end of the text
                    if (token == null)
                    {
                        // If there is text after the last token
                        if (unmatchedStart < n)
                        {
                            // Set the style to that of unmatched text
                            setCharacterAttributes(lineStart + unmatchedStart, n - unmatchedStart,
                                m_unmatchedTextStyle, true);
                        }
                        break;
                    }

                    style = defaultStyle;
                    // The tests below are tried in order: keyword, then parameter name, then
                    // qualifying name. A keyword is never shown as a parameter or qualifying name,
                    // even where the later tests would match.
                    JavaIdentifier ruleName = token.getTokenRule().getRuleName();

                    // If the token is a Name
                    if (ruleName.equals(ActionParser.NAME))
                    {
                        // If the token is a keyword
                        if (m_actionParser.isKeyword(token.substring(), tokens, i1))
                        {
                            style = m_keywordStyle;
                        }

                        // Otherwise if the token is a parameter name 
                        else if (prevToken != null && prevToken.matches('.')
                            && (m_actionParser.isKeyword(prevPrevToken, ActionParser.RCVD_EVT)
                            || m_actionParser.isKeyword(prevPrevToken, ActionParser.PARAM)))
                        {
                            // This matches a Name right after '.' when the token two back is the
                            // RCVD_EVT or PARAM keyword.
                            style = m_parameterNameStyle;
                        }

                        // Otherwise, if the token is a qualifying name but not one with the OF or GENERATE keywords
                        else if (i1 + 1 < m && tokens.get(i1 + 1).matches(':')
                            && !m_actionParser.isKeyword(prevToken, ActionParser.GENERATE)
                            && !m_actionParser.isKeyword(prevToken, ActionParser.OF))
                        {
                            // This matches a Name immediately followed by ':', unless the token
                            // before it is the GENERATE or OF keyword.
                            style = m_qualifyingNameStyle;
                        }
                    }

                    // Otherwise if the token is a numeric or string literal
                    else if (ruleName.equals(ActionParser.INTEGER_LITERAL)
                        || ruleName.equals(ActionParser.REAL_LITERAL)
                        || ruleName.equals(ActionParser.STRING_LITERAL))
                    {
                        style = m_literalStyle;
                    }

                    // Set the style of the characters in the line covered by the token
                    setCharacterAttributes(lineStart + token.getStartIndex(), token.length(), style, true);

                    // Skip to the text following the token
                    i0 = token.getEndIndex();
                    // Shifting the previous tokens lets the parameter test look at the two tokens
                    // before the next one. In the single-line pass they start as null on every
                    // line.
                    i1++;
                    prevPrevToken = prevToken;
                    prevToken = token;
                }

                // Return the end offset of the line
                return lineEnd;
            }
            finally
            {
                // Unlock this document
                writeUnlock();
            }
           
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void updateAttributeStyles()
        {
            // Lock this document out from changes as its styles are being updated
            writeLock();

            // Create a collection for the pattern tokens found in the text
            List<PatternToken> tokens;

            try
            {
                // Get the text of the document
                String text;
                try
                {
                    // Token indices here are already document offsets, so no line start is added.
                    text = getText(0, getLength());
                }
                catch (BadLocationException e)
                {
                    // If the text cannot be read, nothing is restyled.
                    return;
                }

                // Create a collection to hold the pattern tokens for the input text
                tokens = new ArrayList<PatternToken>();

                // Parse the text to detect the constituent components of the actions
                int unmatchedStart = m_actionParser.parseInput(text, tokens);

                // Change the style of the text to show the components of the action
                PatternToken token;
                Style style;
                int i0 = 0;
                int i1 = 0;
                int m = tokens.size();
                int n = text.length();
                PatternToken prevToken = null;
                PatternToken prevPrevToken = null;
                final Style defaultStyle = getDefaultParagraphStyle();
                while (true)
                {
                    token = i1 < m ? tokens.get(i1) : null;
                    int t0 = token != null ? token.getStartIndex() : unmatchedStart;

                    // Color code the section of the action spanning from i0 to t0
                    if (i0 < t0)
                    {
                        // If there is a non-whitespace character in the span
                        int i = i0;
                        int c;
                        for (; i < t0; i += Character.charCount(c))
                        {
                            c = text.codePointAt(i);
                            if (!Character.isWhitespace(c))
                            {
                                break;
                            }
                        }
                        if (i < t0)
                        {
                            // Treat the span as a comment
                            style = m_commentStyle;
                        }
                        else
                        {
                            // Treat the span as whitespace
                            style = defaultStyle;
                        }

                        // Set the style of the characters in the action spanning from i0 to t0
                        setCharacterAttributes(i0, t0 - i0, style, true);
                    }

                    // If we have reached the end of the action text
                    if (token == null)
                    {
                        // If there is text after the last token
                        if (unmatchedStart < n)
                        {
                            // Set the style to that of unmatched text
                            setCharacterAttributes(unmatchedStart, n - unmatchedStart, m_unmatchedTextStyle, true);
                        }
                        break;
                    }

                    style = defaultStyle;
                    JavaIdentifier ruleName = token.getTokenRule().getRuleName();

                    // If the token is a Name
                    if (ruleName.equals(ActionParser.NAME))
                    {
                        // If the token is a keyword
                        if (m_actionParser.isKeyword(token.substring(), tokens, i1))
                        {
                            style = m_keywordStyle;
                        }

                        // Otherwise if the token is a parameter name 
                        else if (prevToken != null && prevToken.matches('.')
                            && (m_actionParser.isKeyword(prevPrevToken, ActionParser.RCVD_EVT)
                            || m_actionParser.isKeyword(prevPrevToken, ActionParser.PARAM)))
                        {
                            style = m_parameterNameStyle;
                        }

                        // Otherwise, if the token is a qualifying name but not one with the OF or GENERATE keywords
                        else if (i1 + 1 < m && tokens.get(i1 + 1).matches(':')
                            && !m_actionParser.isKeyword(prevToken, ActionParser.GENERATE)
                            && !m_actionParser.isKeyword(prevToken, ActionParser.OF))
                        {
                            style = m_qualifyingNameStyle;
                        }
                    }

                    // Otherwise if the token is a numeric or string literal
                    else if (ruleName.equals(ActionParser.INTEGER_LITERAL)
                        || ruleName.equals(ActionParser.REAL_LITERAL)
                        || ruleName.equals(ActionParser.STRING_LITERAL))
                    {
                        style = m_literalStyle;
                    }

                    // Set the style of the characters covered by the token
                    setCharacterAttributes(token.getStartIndex(), token.length(), style, true);

                    // Skip to the text following the token
                    i0 = token.getEndIndex();
                    i1++;
                    prevPrevToken = prevToken;
                    prevToken = token;
                }
            }
            finally
            {
                // Unlock this document
                writeUnlock();
            }
        }

        /**
         * {@inheritDoc}
         */
        @Override
        protected void parseText(String text)
            throws ParseException
        {
            // A ParseException thrown here carries the offset that parseText uses to mark the
            // error paragraph.
            m_actionParser.parseActionPlus(text);
        }

    }

    /**
     * A view for a general text file.
     * 
     * @param <M> the type of text file being viewed.
     * 
     */
    public static class TextFileView<M extends TextFile> extends TextView<M>
    {

        //
        // Constructors
        //

        /**
         * Creates a text file view.
         * 
         * @param textFile
         *            the text file being viewed.
         * @param mode
         *            the view mode of the view.
         */
        public TextFileView(M textFile, EditorMode mode)
        {
            super(textFile, mode);
        }

        //
        // Overridden methods
        //

        /**
         * {@inheritDoc}
         */
        @Override
        public boolean isChanged()
        {
            // The view counts as changed whenever its text differs from the text held by the file.
            return !getText().equals(getModelElement().getText());
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void resetView()
        {
            // Load the text file if not loaded
            TextFile textFile = getModelElement();
            // A file is read from disk only once. After that its in-memory text is used as is.
            if (!textFile.isLoaded())
            {
                try
                {
                    textFile.loadText();
                }

                // If the text file was not found
                catch (FileNotFoundException e)
                {
                    // If the editor is not creating a new model element
                    if (getMode() != EditorMode.CREATING)
                    {
                        // When creating, a missing file is expected and not logged. The view then
                        // shows whatever text the model already holds.
                        LOGGER.warning("Text file not found: " + textFile.getPath());
                    }
                }

                // Otherwise some other I/O error occurred
                catch (IOException e)
                {
                    LOGGER.log(Level.WARNING, "Failed to load text file: " + textFile.getPath(), e);
                }
            }

            // Remember the original text
            String oldText = getText();

            // Set the text based on the text saved in the model element
            String text = textFile.getText();
            Document document = getDocument();
            // As in the operation body view, the view is detached while the text is replaced. One
            // "changed" event with the old and new text follows. The edits made by setText are
            // discarded last, so undo cannot return to the pre-reset text.
            document.removeDocumentListener(this);
            setText(text);
            document.addDocumentListener(this);

            // Notify the text content changed
            firePropertyChange("changed", oldText, text);

            // Put the caret at the start of the text
            getCaret().setDot(0);

            // Discard all prior edits
            getEditActionSet().discardAllEdits();
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void applyChanges()
        {
            // Set the text from the view into the model element
            TextFile textFile = getModelElement();
            // The model text is set before saving. A failed save puts the old text back, so the
            // view stays changed and its editor is not marked as applied.
            String oldText = textFile.getText();
            textFile.setText(getText());

            // Save the modified text file to disk
            try
            {
                textFile.saveText(1);
            }
            catch (IOException e)
            {
                // Log a warning that the text file was not saved
                LOGGER.log(Level.WARNING, "Failed to save text file: " + textFile.getPath(), e);
                textFile.setText(oldText);
            }
        }

    }

    /**
     * A view for a pattern file in a domain model.
     * 
     * @param <M> the type of pattern file being edited.
     * 
     */
    public static class PatternFileView<M extends PatternFile<?>> extends TextFileView<M>
    {

        //
        // Constructors
        //

        /**
         * Creates a pattern file view.
         * 
         * @param patternFile
         *            the pattern file being viewed.
         * @param mode
         *            the view mode of the view.
         */
        public PatternFileView(M patternFile, EditorMode mode)
        {
            super(patternFile, mode);

            // Override default actions that conflict with keyboard shortcuts for new actions
            ActionMap actionMap = getActionMap();
            // Pattern files use "//" as their line comment prefix.
            actionMap.put(ToggleCommentAction.ACTION_MAP_KEY, new ToggleCommentAction("//"));

            // Redirect key strokes for new actions to those actions
            InputMap inputMap = getInputMap();
            inputMap.put(ToggleCommentAction.INPUT_MAP_KEY_STROKE, ToggleCommentAction.ACTION_MAP_KEY);
        }

        //
        // Overridden methods
        //

        /**
         * {@inheritDoc}
         */
        @Override
        protected EditorKit createDefaultEditorKit()
        {
            return new PlainTextPane.PlainEditorKit()
            {
                @Override
                public Document createDefaultDocument()
                {
                    return new PatternFileDocument();
                }
            };
        }

    }

    /**
     * A text document for pattern files.
     */
    public static class PatternFileDocument extends TextDocument
    {

        //
        // Instance variables
        //

        /**
         * The pattern parser used to parse the pattern file.
         */
        private PatternParser m_patternParser;

        /**
         * The style of comment lines.
         */
        private Style m_commentStyle;

        /**
         * The style of rule set names.
         */
        private Style m_ruleSetNameStyle;

        /**
         * The style of syntax and non-syntax rule names.
         */
        private Style m_firstSyntaxAndNonSyntaxRuleNameStyle;

        /**
         * The style of token rule names in syntax rules.
         */
        private Style m_tokenRuleNameWithinSyntaxRulesStyle;

        /**
         * The style of predefined rule names.
         */
        private Style m_predefinedRuleNameStyle;

        /**
         * The style of unused rule names.
         */
        private Style m_unusedRuleNameStyle;

        /**
         * The style of undefined rule names.
         */
        private Style m_undefinedRuleNameStyle;

        /**
         * The style of error messages in reachability and matchability rules.
         */
        private Style m_errorMessageStyle;

        /**
         * The style of character and string literals.
         */
        private Style m_characterAndStringLiteralStyle;

        /**
         * The style of unmatched text.
         */
        private Style m_unmatchedTextStyle;

        /**
         * Creates an empty pattern file document.
         */
        public PatternFileDocument()
        {
            this(PatternParser.DEFAULT_PARSER);
        }

        /**
         * Creates a pattern file document with the specified pattern parser.
         * 
         * @param patternParser
         *            the pattern parser to be used to parse the pattern file.
         */
        public PatternFileDocument(PatternParser patternParser)
        {
            // Save the specified pattern parser
            setPatternParser(patternParser);
            
            // Get the default paragraph style
            Style defaultStyle = getDefaultParagraphStyle();

            // Create styles for the various components of the pattern file
            m_commentStyle = addStyle("Comment", defaultStyle);
            StyleConstants.setForeground(m_commentStyle, ColorHelper.GREEN);
            m_ruleSetNameStyle = addStyle("RuleSetName", defaultStyle);
            // Rule set names are drawn at size 24 so each rule set heading stands out.
            StyleConstants.setFontSize(m_ruleSetNameStyle, 24);
            m_firstSyntaxAndNonSyntaxRuleNameStyle = addStyle("FirstSyntaxAndNonSyntaxRuleName", defaultStyle);
            StyleConstants.setBold(m_firstSyntaxAndNonSyntaxRuleNameStyle, true);
            m_tokenRuleNameWithinSyntaxRulesStyle = addStyle("TokenRuleNameWithinSyntaxRules", defaultStyle);
            StyleConstants.setForeground(m_tokenRuleNameWithinSyntaxRulesStyle, ColorHelper.PURPLE);
            m_predefinedRuleNameStyle = addStyle("PredefinedRuleName", defaultStyle);
            StyleConstants.setBold(m_predefinedRuleNameStyle, true);
            StyleConstants.setForeground(m_predefinedRuleNameStyle, ColorHelper.NAVY);
            m_unusedRuleNameStyle = addStyle("UnusedRuleName", defaultStyle);
            StyleConstants.setForeground(m_unusedRuleNameStyle, Color.GRAY);
            m_undefinedRuleNameStyle = addStyle("UndefinedRuleName", defaultStyle);
            StyleConstants.setForeground(m_undefinedRuleNameStyle, ColorHelper.ORANGE);
            m_errorMessageStyle = addStyle("ErrorMessage", defaultStyle);
            StyleConstants.setForeground(m_errorMessageStyle, Color.RED);
            m_characterAndStringLiteralStyle = addStyle("CharacterAndStringLiteral", defaultStyle);
            StyleConstants.setForeground(m_characterAndStringLiteralStyle, Color.BLUE);
            m_unmatchedTextStyle = addStyle("UnmatchedText", defaultStyle);
            StyleConstants.setForeground(m_unmatchedTextStyle, ColorHelper.AZURE);
        }

        //
        // Getter methods
        //

        /**
         * Returns the pattern parser used to parse the pattern file.
         * 
         * @return the pattern parser used to parse the pattern file.
         */
        public final PatternParser getPatternParser()
        {
            return m_patternParser;
        }

        //
        // Setter methods
        //

        /**
         * Sets the pattern parser used to parse the pattern file.
         * 
         * @param patternParser
         *            the pattern parser used to parse the pattern file (may not be <code>null</code>).
         */
        public void setPatternParser(PatternParser patternParser)
        {
            // The parser is required, because every restyle calls it without further checks.
            if (patternParser == null)
            {
                throw new NullPointerException("Pattern parser required");
            }
            m_patternParser = patternParser;
        }

        //
        // Overridden methods
        //

        /**
         * {@inheritDoc}
         */
        @Override
        public int updateAttributeStyles(int offset)
        {
            // Lock this document out from changes as its styles are being updated
            writeLock();

            // Create a collection for the pattern tokens found in the text of the line
            List<PatternToken> tokens;
            
            try
            {
                // Get the paragraph element that contains the offset
                Element lineParagraph = getParagraphElement(offset);
                if (lineParagraph == null)
                {
                    return Integer.MAX_VALUE;
                }
                int lineStart = lineParagraph.getStartOffset();
                int lineEnd = lineParagraph.getEndOffset();

                // Get the text of the whole line
                String text;
                try
                {
                    // The single-line pass has no whole-file rule maps. It can mark only
                    // predefined rule names, error messages and literals. Rule-set,
                    // first-definition, token-rule, unused and undefined name styles come only
                    // from the full update.
                    text = getText(lineStart, lineEnd - lineStart);
                }
                catch (BadLocationException e)
                {
                    return Integer.MAX_VALUE;
                }

                // Create a collection to hold the pattern tokens for the input text
                tokens = new ArrayList<PatternToken>();

                // Parse the text to detect the constituent components of the rule set
                int unmatchedStart = m_patternParser.parseInput(text, tokens);

                // Change the style of the text to show the components of the pattern file
                PatternToken token;
                Style style;
                int i0 = 0;
                int i1 = 0;
                int m = tokens.size();
                int n = text.length();
                final Style defaultStyle = getDefaultParagraphStyle();
                while (true)
                {
                    token = i1 < m ? tokens.get(i1) : null;
                    int t0 = token != null ? token.getStartIndex() : unmatchedStart;

                    // Color code the section of the pattern file spanning from i0 to t0
                    if (i0 < t0)
                    {
                        // If there is a non-whitespace character in the span
                        int i = i0;
                        int c;
                        for (; i < t0; i += Character.charCount(c))
                        {
                            c = text.codePointAt(i);
                            if (!Character.isWhitespace(c))
                            {
                                break;
                            }
                        }
                        if (i < t0)
                        {
                            // Treat the span as a comment
                            style = m_commentStyle;
                        }
                        else
                        {
                            // Treat the span as whitespace
                            style = defaultStyle;
                        }

                        // Set the style of the characters in the pattern file spanning from i0 to t0
                        setCharacterAttributes(lineStart + i0, t0 - i0, style, true);
                    }

                    // If we have reached the end of the line
                    if (token == null)
                    {
                        // If there is text after the last token
                        if (unmatchedStart < n)
                        {
                            // Set the style to that of unmatched text
                            setCharacterAttributes(lineStart + unmatchedStart, n - unmatchedStart,
                                m_unmatchedTextStyle, true);
                        }
                        break;
                    }

                    style = defaultStyle;
                    JavaIdentifier ruleName = token.getTokenRule().getRuleName();

                    // If the token is a name
                    if (ruleName.equals(PatternParser.IDENTIFIER))
                    {
                        // If the name belongs to a predefined rule
                        if (UsePredefinedRulePattern.isPredefinedRuleName(token.substring()))
                        {
                            style = m_predefinedRuleNameStyle;
                        }
                    }

                    // Otherwise if the token is a string literal in a reachability or matchability rule
                    else if (ruleName.equals(PatternParser.STRING_LITERAL)
                        && i1 > 0 && tokens.get(i1 - 1).matches(">>"))
                    {
                        // This branch is tested before the general literal branch, because both
                        // match STRING_LITERAL. A string literal directly after ">>" is shown as
                        // an error message.
                        style = m_errorMessageStyle;
                    }

                    // Otherwise if the token is a character or string literal
                    else if (ruleName.equals(PatternParser.CHARACTER_LITERAL)
                        || ruleName.equals(PatternParser.STRING_LITERAL))
                    {
                        style = m_characterAndStringLiteralStyle;
                    }

                    // Set the style of the characters in the line covered by the token
                    setCharacterAttributes(lineStart + token.getStartIndex(), token.length(), style, true);

                    // Skip to the text following the token
                    i0 = token.getEndIndex();
                    i1++;
                }

                // Return the end offset of the line
                return lineEnd;
            }
            finally
            {
                // Unlock this document
                writeUnlock();
            }
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void updateAttributeStyles()
        {
            // Lock this document out from changes as its styles are being updated
            writeLock();

            // Create a collection for the pattern tokens found in the text
            List<PatternToken> tokens;

            try
            {
                // Get the text of the document
                String text;
                try
                {
                    text = getText(0, getLength());
                }
                catch (BadLocationException e)
                {
                    return;
                }

                // Create a collection to hold the pattern tokens for the input text
                tokens = new ArrayList<PatternToken>();

                // Parse the text to detect the constituent components of the pattern file
                int unmatchedStart = m_patternParser.parseInput(text, tokens);

                // Determine the various rules in the pattern file
                Map<String, PatternToken> allRules = m_patternParser.determineAllRules(tokens);
                // These maps are built from the whole token list and keyed by rule name text. This
                // is why name classification below needs the full document.
                Map<String, PatternToken> tokenRules = m_patternParser.determineTokenRules(tokens);
                Map<String, PatternToken> unusedRules = m_patternParser.determineUnusedRules(tokens);

                // Change the style of the text to show the components of the pattern file
                PatternToken token;
                Style style;
                int i0 = 0;
                int i1 = 0;
                int m = tokens.size();
                int n = text.length();
                // This starts true and turns false for good at the first "::" token. Token rule
                // names are highlighted only before that point.
                boolean inSyntaxRule = true;
                final Style defaultStyle = getDefaultParagraphStyle();
                while (true)
                {
                    token = i1 < m ? tokens.get(i1) : null;
                    int t0 = token != null ? token.getStartIndex() : unmatchedStart;

                    // Color code the section of the pattern file spanning from i0 to t0
                    if (i0 < t0)
                    {
                        // If there is a non-whitespace character in the span
                        int i = i0;
                        int c;
                        for (; i < t0; i += Character.charCount(c))
                        {
                            c = text.codePointAt(i);
                            if (!Character.isWhitespace(c))
                            {
                                break;
                            }
                        }
                        if (i < t0)
                        {
                            // Treat the span as a comment
                            style = m_commentStyle;
                        }
                        else
                        {
                            // Treat the span as whitespace
                            style = defaultStyle;
                        }

                        // Set the style of the characters in the pattern file spanning from i0 to t0
                        setCharacterAttributes(i0, t0 - i0, style, true);
                    }

                    // If we have reached the end of the pattern file
                    if (token == null)
                    {
                        // If there is text after the last token
                        if (unmatchedStart < n)
                        {
                            // Set the style to that of unmatched text
                            setCharacterAttributes(unmatchedStart, n - unmatchedStart, m_unmatchedTextStyle, true);
                        }
                        break;
                    }

                    // The "::" token itself still sees the old value through this assignment. Only
                    // tokens after it are treated as outside syntax rules.
                    inSyntaxRule = inSyntaxRule && !token.matches("::");

                    style = defaultStyle;
                    // The tests below are tried in order and the first match wins. A name followed
                    // by ":" or "::" is always a rule set name, even if it is also preceded by one
                    // of them.
                    JavaIdentifier ruleName = token.getTokenRule().getRuleName();

                    // If the token is a name
                    if (ruleName.equals(PatternParser.IDENTIFIER))
                    {
                        // If the name belongs to a rule set
                        if (i1 + 1 < m && (tokens.get(i1 + 1).matches(":")
                            || tokens.get(i1 + 1).matches("::"))) 
                        {
                            // This matches an identifier immediately followed by ":" or "::".
                            style = m_ruleSetNameStyle;
                        }

                        // Otherwise if the name belongs to a syntax or non-syntax rule in its first definition
                        else if (i1 > 0 && (tokens.get(i1 - 1).matches(":")
                            || tokens.get(i1 - 1).matches("::")))
                        {
                            // This matches an identifier immediately preceded by ":" or "::".
                            style = m_firstSyntaxAndNonSyntaxRuleNameStyle;
                        }

                        // Otherwise if the name belongs to a token rule used within a syntax rule
                        else if (inSyntaxRule && tokenRules.get(token.substring()) != null)
                        {
                            style = m_tokenRuleNameWithinSyntaxRulesStyle;
                        }

                        // Otherwise if the name belongs to a predefined rule
                        else if (UsePredefinedRulePattern.isPredefinedRuleName(token.substring()))
                        {
                            style = m_predefinedRuleNameStyle;
                        }

                        // Otherwise if the name is for an unused rule
                        else if (i1 + 1 < m && (tokens.get(i1 + 1).matches(":=")
                            || tokens.get(i1 + 1).matches("::="))
                            && unusedRules.get(token.substring()) != null)
                        {
                            // Only the defining occurrence, directly before ":=" or "::=", is
                            // greyed out when the rule is unused. Its other occurrences fall
                            // through to the other tests.
                            style = m_unusedRuleNameStyle;
                        }

                        // Otherwise if the name is not found in any rule and is not adjacent to a "."
                        else if (allRules.get(token.substring()) == null
                            && (!(i1 + 1 < m && tokens.get(i1 + 1).matches(".")))
                            && (!(i1 > 0 && tokens.get(i1 - 1).matches("."))))
                        {
                            // An identifier next to "." on either side is never flagged as
                            // undefined. In "a.b", for example, neither name is checked against
                            // the rule map.
                            style = m_undefinedRuleNameStyle;
                        }
                    }

                    // Otherwise if the token is a string literal in a reachability or matchability rule
                    else if (ruleName.equals(PatternParser.STRING_LITERAL)
                        && i1 > 0 && tokens.get(i1 - 1).matches(">>"))
                    {
                        style = m_errorMessageStyle;
                    }

                    // Otherwise if the token is a character or string literal
                    else if (ruleName.equals(PatternParser.CHARACTER_LITERAL)
                        || ruleName.equals(PatternParser.STRING_LITERAL))
                    {
                        style = m_characterAndStringLiteralStyle;
                    }

                    // Set the style of the characters covered by the token
                    setCharacterAttributes(t0, token.length(), style, true);

                    // Skip to the text following the token
                    i0 = token.getEndIndex();
                    i1++;
                }
            }
            finally
            {
                // Unlock this document
                writeUnlock();
            }
        }

    }

    /**
     * A view for an archetype file in a domain model.
     * 
     * @param <M> the type of archetype file being edited.
     * 
     */
    public static class ArchetypeFileView<M extends ArchetypeFile<?>> extends TextFileView<M>
    {

        //
        // Constructors
        //

        /**
         * Creates an archetype file view.
         * 
         * @param archetypeFile
         *            the archetype file being viewed.
         * @param mode
         *            the view mode of the view.
         */
        public ArchetypeFileView(M archetypeFile, EditorMode mode)
        {
            super(archetypeFile, mode);

            // Override default actions that conflict with keyboard shortcuts for new actions
            ActionMap actionMap = getActionMap();
            // Archetype files use ".//" as their line comment prefix, so toggling adds or removes
            // these three characters.
            actionMap.put(ToggleCommentAction.ACTION_MAP_KEY, new ToggleCommentAction(".//"));

            // Redirect key strokes for new actions to those actions
            InputMap inputMap = getInputMap();
            inputMap.put(ToggleCommentAction.INPUT_MAP_KEY_STROKE, ToggleCommentAction.ACTION_MAP_KEY);
        }

        //
        // Overridden methods
        //

        /**
         * {@inheritDoc}
         */
        @Override
        protected ParseActionSet createParseActionSet()
        {
            // Archetype files and operation bodies get parse and error actions.
            return new ParseActionSet();
        }

        /**
         * {@inheritDoc}
         */
        @Override
        protected EditorKit createDefaultEditorKit()
        {
            return new PlainTextPane.PlainEditorKit()
            {
                @Override
                public Document createDefaultDocument()
                {
                    return new ArchetypeFileDocument();
                }
            };
        }

    }

    /**
     * A text document for archetypes files.
     */
    public static class ArchetypeFileDocument extends TextDocument
    {

        //
        // Instance variables
        //

        /**
         * The archetype parser used to parse the archetype file.
         */
        private ArchetypeParser m_archetypeParser;

        /**
         * The style of comment lines.
         */
        private Style m_commentStyle;

        /**
         * The style of literals.
         */
        private Style m_literalStyle;

        /**
         * The style of substitution variables.
         */
        private Style m_substitutionVariableStyle;

        /**
         * The style of substitution variables within string literals.
         */
        private Style m_substitutionVariableWithinLiteralStyle;

        /**
         * The style of keywords.
         */
        private Style m_keywordStyle;

        /**
         * The style of keywords within substitution variables.
         */
        private Style m_keywordWithinSubstitutionVariableStyle;

        /**
         * The style of unmatched text.
         */
        private Style m_unmatchedTextStyle;
        
        /**
         * Creates an empty archetype file document.
         */
        public ArchetypeFileDocument()
        {
            this(ArchetypeParser.DEFAULT_PARSER);
        }

        /**
         * Creates an archetype file document with the specified archetype parser.
         * 
         * @param archetypeParser
         *            the archetype parser to be used to parse the archetype file.
         */
        public ArchetypeFileDocument(ArchetypeParser archetypeParser)
        {
            // Save the specified archetype parser
            setArchetypeParser(archetypeParser);

            // Get the default paragraph style
            Style defaultStyle = getDefaultParagraphStyle();

            // Create styles for the various components of the archetype file
            m_commentStyle = addStyle("Comment", defaultStyle);
            StyleConstants.setForeground(m_commentStyle, ColorHelper.GREEN);
            m_literalStyle = addStyle("Literal", defaultStyle);
            StyleConstants.setForeground(m_literalStyle, Color.BLUE);
            m_substitutionVariableStyle = addStyle("SubstitutionVariable", defaultStyle);
            StyleConstants.setItalic(m_substitutionVariableStyle, true);
            // The literal style is the parent, so the literal colour is inherited and only italic
            // is added.
            m_substitutionVariableWithinLiteralStyle = addStyle("SubstitutionVariableWithinLiteral", m_literalStyle);
            StyleConstants.setItalic(m_substitutionVariableWithinLiteralStyle, true);
            m_keywordStyle = addStyle("Keyword", defaultStyle);
            StyleConstants.setForeground(m_keywordStyle, ColorHelper.NAVY);
            StyleConstants.setBold(m_keywordStyle, true);
            m_keywordWithinSubstitutionVariableStyle = addStyle("KeywordWithinSubstitutionVariable",
                m_substitutionVariableStyle);
            // The parent is the substitution style, so italic is inherited and the keyword colour
            // and bold are added.
            StyleConstants.setForeground(m_keywordWithinSubstitutionVariableStyle, ColorHelper.NAVY);
            StyleConstants.setBold(m_keywordWithinSubstitutionVariableStyle, true);
            m_unmatchedTextStyle = addStyle("UnmatchedText", defaultStyle);
            StyleConstants.setForeground(m_unmatchedTextStyle, ColorHelper.AZURE);
        }

        //
        // Getter methods
        //

        /**
         * Returns the archetype parser used to parse the archetype file.
         * 
         * @return the archetype parser used to parse the archetype file.
         */
        public final ArchetypeParser getArchetypeParser()
        {
            return m_archetypeParser;
        }

        //
        // Setter methods
        //

        /**
         * Sets the archetype parser used to parse the archetype file.
         * 
         * @param archetypeParser
         *            the archetype parser used to parse the archetype file (may not be <code>null</code>).
         */
        public void setArchetypeParser(ArchetypeParser archetypeParser)
        {
            // The parser is required, because every restyle and parse calls it without further
            // checks.
            if (archetypeParser == null)
            {
                throw new NullPointerException("Archetype parser required");
            }
            m_archetypeParser = archetypeParser;
        }

        //
        // Overridden methods
        //

        /**
         * {@inheritDoc}
         */
        @Override
        public int updateAttributeStyles(int offset)
        {
            // Lock this document out from changes as its styles are being updated
            writeLock();

            // Create a collection for the pattern tokens found in the text of the line
            List<PatternToken> tokens;
            
            try
            {
                // Get the paragraph element that contains the offset
                Element lineParagraph = getParagraphElement(offset);
                if (lineParagraph == null)
                {
                    return Integer.MAX_VALUE;
                }
                int lineStart = lineParagraph.getStartOffset();
                int lineEnd = lineParagraph.getEndOffset();

                // Get the text of the whole line
                String text;
                try
                {
                    text = getText(lineStart, lineEnd - lineStart);
                }
                catch (BadLocationException e)
                {
                    return Integer.MAX_VALUE;
                }

                // Create a collection to hold the pattern tokens for the input text
                tokens = new ArrayList<PatternToken>();

                // Parse the text to detect the constituent components of the archetype file
                int unmatchedStart = m_archetypeParser.parseInput(text, tokens);

                // Change the style of the text to show the components of the archetype file
                PatternToken token;
                Style style;
                int i0 = 0;
                int i1 = 0;
                int m = tokens.size();
                int n = text.length();
                // Both flags start cleared at the line start, so the single-line pass does not
                // carry string or substitution state over from earlier lines.
                boolean inSubstitutionVariable = false;
                boolean inStringLiteral = false;
                final Style defaultStyle = getDefaultParagraphStyle();
                while (true)
                {
                    token = i1 < m ? tokens.get(i1) : null;
                    int t0 = token != null ? token.getStartIndex() : unmatchedStart;

                    // Color code the section of the archetype file spanning from i0 to t0
                    if (i0 < t0)
                    {
                        // If there is a non-whitespace character in the span
                        int i = i0;
                        int c;
                        for (; i < t0; i += Character.charCount(c))
                        {
                            c = text.codePointAt(i);
                            if (!Character.isWhitespace(c))
                            {
                                break;
                            }
                        }
                        if (i < t0)
                        {
                            // Treat the span as a comment
                            style = m_commentStyle;
                        }
                        else
                        {
                            // Treat the span as whitespace
                            style = defaultStyle;
                        }

                        // Set the style of the characters in the archetype file spanning from i0 to t0
                        setCharacterAttributes(lineStart + i0, t0 - i0, style, true);
                    }

                    // If we have reached the end of the line
                    if (token == null)
                    {
                        // If there is text after the last token
                        if (unmatchedStart < n)
                        {
                            // Set the style to that of unmatched text
                            setCharacterAttributes(lineStart + unmatchedStart, n - unmatchedStart,
                                m_unmatchedTextStyle, true);
                        }
                        break;
                    }

                    // Inside a string literal every token defaults to the literal colour unless a
                    // later branch chooses another one.
                    String textStyle = inStringLiteral ? "blue" : "";
                    boolean bold = false;
                    // italic is captured before this token updates the flag. The
                    // end-of-substitution token therefore stays italic, and the start token is
                    // made italic explicitly below.
                    boolean italic = inSubstitutionVariable;
                    JavaIdentifier ruleName = token.getTokenRule().getRuleName();

                    // If the token is a LiteralText
                    if (ruleName.equals(ArchetypeParser.LITERAL_TEXT))
                    {
                        // Retain the current style
                    }

                    // Otherwise if the token is the start of a substitution
                    else if (ruleName.equals(ArchetypeParser.SUBSTITUTION_FORMAT))
                    {
                        inSubstitutionVariable = true;
                        italic = true;
                    }

                    // Otherwise if the token is the end of a substitution
                    else if (ruleName.equals(ArchetypeParser.END_OF_SUBSTITUTION))
                    {
                        inSubstitutionVariable = false;
                    }

                    // Otherwise if the token is an EndOfLine
                    else if (ruleName.equals(ArchetypeParser.END_OF_LINE))
                    {
                        // Retain the current style
                    }

                    // Otherwise if the token is a Name
                    else if (ruleName.equals(ArchetypeParser.NAME))
                    {
                        // If the name corresponds to a keyword
                        if (m_archetypeParser.isKeyword(token.substring(), tokens, i1))
                        {
                            // A keyword is coloured as a keyword even inside a string literal,
                            // overriding the literal colour.
                            textStyle = "navy";
                            bold = true;
                        }
                    }

                    // Otherwise if the name is an UnconstrainedName
                    else if (ruleName.equals(ArchetypeParser.UNCONSTRAINED_NAME))
                    {
                        // Retain the current style
                    }

                    // Otherwise if the token is a numeric literal
                    else if (ruleName.equals(ArchetypeParser.INTEGER_LITERAL)
                        || ruleName.equals(ArchetypeParser.REAL_LITERAL))
                    {
                        textStyle = "blue";
                    }

                    // Otherwise if the token is a StringQuotes
                    else if (ruleName.equals(ArchetypeParser.STRING_QUOTES))
                    {
                        // The flag flips on each quote, but textStyle is set to "blue" after the
                        // flip. Both the opening and the closing quote are coloured as literal.
                        inStringLiteral = !inStringLiteral;
                        textStyle = "blue";
                    }

                    // Otherwise if the token is a StringLiteralText
                    else if (ruleName.equals(ArchetypeParser.STRING_LITERAL_TEXT))
                    {
                        // Retain the current style
                    }

                    // Otherwise if the token is a separator or operator
                    else if (ruleName.equals(ArchetypeParser.SEPARATOR_OR_OPERATOR))
                    {
                        // Retain the current style
                    }


                    // The colour and italic flags map to styles as follows. Blue plus italic gives
                    // the substitution-within-literal style. Navy plus italic gives the
                    // keyword-within-substitution style. Italic alone gives the substitution
                    // style. Everything else gets the default style.
                    if (textStyle.equals("blue"))
                    {
                        style = italic ? m_substitutionVariableWithinLiteralStyle : m_literalStyle;
                    }
                    else if (textStyle.equals("navy"))
                    {
                        style = italic ? m_keywordWithinSubstitutionVariableStyle : m_keywordStyle;
                    }
                    else if (italic)
                    {
                        style = m_substitutionVariableStyle;
                    }
                    else
                    {
                        style = defaultStyle;
                    }

                    // Set the style of the characters in the line covered by the token
                    setCharacterAttributes(lineStart + token.getStartIndex(), token.length(), style, true);

                    // Skip to the text following the token
                    i0 = token.getEndIndex();
                    i1++;
                }

                // Return the end offset of the line
                return lineEnd;
            }
            finally
            {
                // Unlock this document
                writeUnlock();
            }
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void updateAttributeStyles()
        {
            // Lock this document out from changes as its styles are being updated
            writeLock();

            // Create a collection for the pattern tokens found in the text
            List<PatternToken> tokens;

            try
            {
                // Get the text of the document
                String text;
                try
                {
                    text = getText(0, getLength());
                }
                catch (BadLocationException e)
                {
                    return;
                }

                // Create a collection to hold the pattern tokens for the input text
                tokens = new ArrayList<PatternToken>();

                // Parse the text to detect the constituent components of the archetype file
                int unmatchedStart = m_archetypeParser.parseInput(text, tokens);

                // Change the style of the text to show the components of the archetype file
                PatternToken token;
                Style style;
                int i0 = 0;
                int i1 = 0;
                int m = tokens.size();
                int n = text.length();
                // Here the whole text is tokenized at once, so string and substitution state
                // carries across line ends. The single-line pass does not do this.
                boolean inSubstitutionVariable = false;
                boolean inStringLiteral = false;
                final Style defaultStyle = getDefaultParagraphStyle();
                while (true)
                {
                    token = i1 < m ? tokens.get(i1) : null;
                    int t0 = token != null ? token.getStartIndex() : unmatchedStart;

                    // Color code the section of the archetype file spanning from i0 to t0
                    if (i0 < t0)
                    {
                        // If there is a non-whitespace character in the span
                        int i = i0;
                        int c;
                        for (; i < t0; i += Character.charCount(c))
                        {
                            c = text.codePointAt(i);
                            if (!Character.isWhitespace(c))
                            {
                                break;
                            }
                        }
                        if (i < t0)
                        {
                            // Treat the span as a comment
                            style = m_commentStyle;
                        }
                        else
                        {
                            // Treat the span as whitespace
                            style = defaultStyle;
                        }

                        // Set the style of the characters in the archetype file spanning from i0 to t0
                        setCharacterAttributes(i0, t0 - i0, style, true);
                    }

                    // If we have reached the end of the archetype file
                    if (token == null)
                    {
                        // If there is text after the last token
                        if (unmatchedStart < n)
                        {
                            // Set the style to that of unmatched text
                            setCharacterAttributes(unmatchedStart, n - unmatchedStart, m_unmatchedTextStyle, true);
                        }
                        break;
                    }

                    String textStyle = inStringLiteral ? "blue" : "";
                    boolean bold = false;
                    boolean italic = inSubstitutionVariable;
                    JavaIdentifier ruleName = token.getTokenRule().getRuleName();

                    // If the token is a LiteralText
                    if (ruleName.equals(ArchetypeParser.LITERAL_TEXT))
                    {
                        // Retain the current style
                    }

                    // Otherwise if the token is the start of a substitution
                    else if (ruleName.equals(ArchetypeParser.SUBSTITUTION_FORMAT))
                    {
                        inSubstitutionVariable = true;
                        italic = true;
                    }

                    // Otherwise if the token is the end of a substitution
                    else if (ruleName.equals(ArchetypeParser.END_OF_SUBSTITUTION))
                    {
                        inSubstitutionVariable = false;
                    }

                    // Otherwise if the token is an EndOfLine
                    else if (ruleName.equals(ArchetypeParser.END_OF_LINE))
                    {
                        // Retain the current style
                    }

                    // Otherwise if the token is a Name
                    else if (ruleName.equals(ArchetypeParser.NAME))
                    {
                        // If the name corresponds to a keyword
                        if (m_archetypeParser.isKeyword(token.substring(), tokens, i1))
                        {
                            textStyle = "navy";
                            bold = true;
                        }
                    }

                    // Otherwise if the name is an UnconstrainedName
                    else if (ruleName.equals(ArchetypeParser.UNCONSTRAINED_NAME))
                    {
                        // Retain the current style
                    }

                    // Otherwise if the token is a numeric literal
                    else if (ruleName.equals(ArchetypeParser.INTEGER_LITERAL)
                        || ruleName.equals(ArchetypeParser.REAL_LITERAL))
                    {
                        textStyle = "blue";
                    }

                    // Otherwise if the token is a StringQuotes
                    else if (ruleName.equals(ArchetypeParser.STRING_QUOTES))
                    {
                        inStringLiteral = !inStringLiteral;
                        textStyle = "blue";
                    }

                    // Otherwise if the token is a StringLiteralText
                    else if (ruleName.equals(ArchetypeParser.STRING_LITERAL_TEXT))
                    {
                        // Retain the current style
                    }

                    // Otherwise if the token is a separator or operator
                    else if (ruleName.equals(ArchetypeParser.SEPARATOR_OR_OPERATOR))
                    {
                        // Retain the current style
                    }


                    if (textStyle.equals("blue"))
                    {
                        style = italic ? m_substitutionVariableWithinLiteralStyle : m_literalStyle;
                    }
                    else if (textStyle.equals("navy"))
                    {
                        style = italic ? m_keywordWithinSubstitutionVariableStyle : m_keywordStyle;
                    }
                    else if (italic)
                    {
                        style = m_substitutionVariableStyle;
                    }
                    else
                    {
                        style = defaultStyle;
                    }

                    // Set the style of the characters covered by the token
                    setCharacterAttributes(token.getStartIndex(), token.length(), style, true);

                    // Skip to the text following the token
                    i0 = token.getEndIndex();
                    i1++;
                }
            }
            finally
            {
                // Unlock this document
                writeUnlock();
            }
        }

        /**
         * {@inheritDoc}
         */
        @Override
        protected void parseText(String text)
            throws ParseException
        {
            // A ParseException thrown here carries the offset that parseText uses to mark the
            // error paragraph.
            m_archetypeParser.parseArchetypePlus(text);
        }

    }

    /**
     * An action that inserts enough spaces to bring the caret to the next tab stop position, or indents each
     * non-blank line of a selection.
     */
    public static class TabAction extends TextAction
    {

        //
        // Constants
        //

        /**
         * The key used to map this action into the action and input maps of components.
         */
        public static final String ACTION_MAP_KEY = "tab";

        /**
         * The keystroke associated with this action.
         */
        public static final KeyStroke INPUT_MAP_KEY_STROKE = KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0);

        //
        // Constructors
        //

        /**
         * Creates a tab action.
         */
        public TabAction()
        {
            // Create a new text action for the new tab
            super(ACTION_MAP_KEY);
            // The accelerator is stored only so that menus and buttons can display the key stroke.
            // The actual binding is made in the input map.
            putValue(ACCELERATOR_KEY, INPUT_MAP_KEY_STROKE);
        }

        //
        // Overridden methods
        //

        /**
         * {@inheritDoc}
         */
        @Override
        public void actionPerformed(ActionEvent e)
        {
            // Get the target on which the tab is being performed
            JTextComponent target = getTextComponent(e);
            // getTextComponent returns null when the event source is not a text component and no
            // text component has focus.
            if (target == null)
            {
                return;
            }

            // If the target component is editable and enabled
            if (target.isEditable() && target.isEnabled())
            {
                // Get the selection start and end positions
                int mark = target.getSelectionStart();
                int selectionEnd = target.getSelectionEnd();

                // Get the paragraph element containing the selection start
                Element lineParagraph = getParagraphElement(target, mark);
                // The selection start is never past the document length, so a paragraph is always
                // found here.
                int lineStart = lineParagraph.getStartOffset();

                // Get the tab size of the target's document
                Document document = target.getDocument();
                int tabSize = PlainTextPane.getTabSize(document);

                // Indent if there is a span of text selected
                try
                {
                    // If there is a selection spanning, at least in part, an entire line that is not blank
                    if (mark != selectionEnd)
                    {
                        String indent = StringHelper.leftPad("", tabSize);
                        // A line is processed only when its start lies before the selection end. A
                        // selection that ends exactly at a line start leaves that line alone.
                        while (lineStart < selectionEnd)
                        {
                            // Determine whether the line is blank
                            int lineEnd = lineParagraph.getEndOffset();
                            String line = target.getText(lineStart, lineEnd - lineStart);
                            // Lines holding only whitespace, including the trailing newline, are
                            // left unindented.
                            if (!StringHelper.isWhitespace(line))
                            {
                                // Insert spaces in front of the non-blank line
                                document.insertString(lineStart, indent, null);
                                // The selection end and the line end shift by the inserted width,
                                // so they keep pointing at the same text. The line end is then the
                                // start of the next line.
                                selectionEnd += tabSize;
                                lineEnd += tabSize;
                            }

                            // Proceed to the next line
                            lineParagraph = getParagraphElement(target, lineEnd);
                            // The last line's paragraph ends one past the document length, and the
                            // helper returns null for such an offset, so the loop stops there. For
                            // "ab\ncd", the length is 5 and the last line ends at 6.
                            if (lineParagraph == null)
                            {
                                break;
                            }
                            lineStart = lineParagraph.getStartOffset();
                        }
                    }

                    // Otherwise there is no selection
                    else
                    {
                        // Compute the column index of the caret position
                        int col = mark - lineStart;

                        // Determine the column number of the next tab stop
                        int tab = (col / tabSize + 1) * tabSize;

                        // Compute the number of spaces needed to move to the next tab stop
                        String spaces = StringHelper.leftPad("", tab - col);
                        // This always inserts at least one space. With tab size 4, column 6
                        // reaches stop 8 with 2 spaces, and column 8 reaches stop 12 with 4
                        // spaces.
                        document.insertString(mark, spaces, null);
                    }
                }
                catch (BadLocationException e1)
                {
                    LOGGER.warning("Failed to perform tab action");
                }
            }

            // Provide error feedback
            else
            {
                // A disabled or read-only target gets the look and feel's error feedback instead
                // of an edit.
                UIManager.getLookAndFeel().provideErrorFeedback(target);
            }
        }

    }

    /**
     * An action that performs a "backtab": it removes leading spaces up to the tab size from each line of a
     * selection, or moves the caret back to the previous tab stop position.
     */
    public static class ShiftTabAction extends TextAction
    {

        //
        // Constants
        //

        /**
         * The key used to map this action into the action and input maps of components.
         */
        public static final String ACTION_MAP_KEY = "shift-tab";

        /**
         * The keystroke associated with this action.
         */
        public static final KeyStroke INPUT_MAP_KEY_STROKE = KeyStroke.getKeyStroke(KeyEvent.VK_TAB,
            KeyEvent.SHIFT_DOWN_MASK);

        //
        // Constructors
        //

        /**
         * Creates a backtab action.
         */
        public ShiftTabAction()
        {
            // Create a new text action for the new backtab
            super(ACTION_MAP_KEY);
            putValue(ACCELERATOR_KEY, INPUT_MAP_KEY_STROKE);
        }

        //
        // Overridden methods
        //

        /**
         * {@inheritDoc}
         */
        @Override
        public void actionPerformed(ActionEvent e)
        {
            // Get the target on which the backtab is being performed
            JTextComponent target = getTextComponent(e);
            if (target == null)
            {
                return;
            }

            // If the target component is editable and enabled
            if (target.isEditable() && target.isEnabled())
            {
                // Get the selection start and end positions
                int mark = target.getSelectionStart();
                int selectionEnd = target.getSelectionEnd();

                // Get the paragraph element containing the selection start
                Element lineParagraph = getParagraphElement(target, mark);
                int lineStart = lineParagraph.getStartOffset();

                // Get the tab size of the target's document
                Document document = target.getDocument();
                int tabSize = PlainTextPane.getTabSize(document);

                // Unindent if there is a span of text selected
                try
                {
                    // If there is a selection spanning, at least in part, a line
                    if (mark != selectionEnd)
                    {
                        // Process each line in the selection
                        while (lineStart < selectionEnd)
                        {
                            // Determine the number of leading spaces in the line, up to the tab size
                            int lineEnd = lineParagraph.getEndOffset();
                            String line = target.getText(lineStart, lineEnd - lineStart);
                            int i = 0;
                            // The scan is capped by both the tab size and the line length. Only '
                            // ' counts, so a tab character stops it. With tab size 4, "  x" loses
                            // 2 spaces and "      x" loses 4.
                            int leadSpaces = Math.min(tabSize, line.length());
                            while (i < leadSpaces && line.charAt(i) == ' ')
                            {
                                i++;
                            }

                            // If the line has leading spaces
                            if (i > 0)
                            {
                                // Remove the leading spaces
                                document.remove(lineStart, i);
                                // The selection end and the line end shrink by the number of
                                // removed spaces, so the next paragraph lookup lands on the
                                // following line.
                                selectionEnd -= i;
                                lineEnd -= i;
                            }

                            // Proceed to the next line
                            lineParagraph = getParagraphElement(target, lineEnd);
                            if (lineParagraph == null)
                            {
                                break;
                            }
                            lineStart = lineParagraph.getStartOffset();
                        }
                    }

                    // Otherwise there is no selection
                    else
                    {
                        // Compute the column index of the caret position
                        int col = mark - lineStart;

                        // If the caret is not already at the start of the line
                        if (col != 0)
                        {
                            // If the caret is within the first tab stop of the line
                            if (col < tabSize)
                            {
                                // Move the caret to the start of the line
                                target.setCaretPosition(lineStart);
                            }

                            // Otherwise, move the caret to the previous tab stop
                            else
                            {
                                // For a caret on a tab stop this moves back one stop. With tab
                                // size 4, column 8 goes to 4.
                                int tab = ((col - 1) / tabSize) * tabSize;
                                target.setCaretPosition(lineStart + tab);
                            }
                        }
                    }
                }
                catch (BadLocationException e1)
                {
                    LOGGER.warning("Failed to perform shift-tab action");
                }
            }

            // Provide error feedback
            else
            {
                UIManager.getLookAndFeel().provideErrorFeedback(target);
            }

        }

    }

    /**
     * An action that toggles a comment prefix (such as "//" or ".//") at the start of each line in the span of
     * selected text: the prefix is removed from lines that start with it and added to the others.
     */
    public static class ToggleCommentAction extends TextAction
    {

        //
        // Constants
        //

        /**
         * The key used to map this action into the action and input maps of components.
         */
        public static final String ACTION_MAP_KEY = "control-slash";

        /**
         * The keystroke associated with this action.
         */
        public static final KeyStroke INPUT_MAP_KEY_STROKE = KeyStroke.getKeyStroke(KeyEvent.VK_SLASH,
            InputEvent.CTRL_DOWN_MASK);

        //
        // Instance variables
        //

        /**
         * The comment prefix used by this action.
         */
        private String m_commentPrefix;

        //
        // Constructors
        //

        /**
         * Creates a toggle comment action using the "//" comment prefix.
         */
        public ToggleCommentAction()
        {
            this("//");
        }

        /**
         * Creates a toggle comment action for the specified comment prefix.
         * 
         * @param commentPrefix
         *            the comment prefix used at the start of each line to be commented.
         */
        public ToggleCommentAction(String commentPrefix)
        {
            super("Toggle Comment");
            // A prefix is required. An empty one would match every line through startsWith and
            // remove nothing, so no line would ever change.
            if (commentPrefix == null)
            {
                throw new NullPointerException("Comment prefix required");
            }
            if (commentPrefix.length() == 0)
            {
                throw new IllegalArgumentException("Comment prefix must not be empty");
            }

            // Save the specified comment prefix
            m_commentPrefix = commentPrefix;

            // Add the keystroke accelerator for this action
            putValue(ACCELERATOR_KEY, INPUT_MAP_KEY_STROKE);
        }

        //
        // Getter methods
        //

        /**
         * Returns the comment prefix used by this action.
         * 
         * @return the comment prefix used by this action.
         */
        public final String getCommentPrefix()
        {
            return m_commentPrefix;
        }

        //
        // Overridden methods
        //

        /**
         * {@inheritDoc}
         */
        @Override
        public void actionPerformed(ActionEvent e)
        {
            // Get the target on which the comment action is being performed
            JTextComponent target = getTextComponent(e);
            if (target == null)
            {
                return;
            }

            // If the target component is editable and enabled
            if (target.isEditable() && target.isEnabled())
            {
                // Get the selection start and end positions
                int mark = target.getSelectionStart();
                int selectionEnd = target.getSelectionEnd();

                // Get the paragraph element containing the selection start
                Element lineParagraph = getParagraphElement(target, mark);
                int lineStart = lineParagraph.getStartOffset();

                Document document = target.getDocument();

                // Add or remove the comment prefix just before the start of each line in the selection
                try
                {
                    while (lineStart < selectionEnd)
                    {
                        // Determine whether the line starts with the comment prefix
                        int lineEnd = lineParagraph.getEndOffset();
                        String line = target.getText(lineStart, lineEnd - lineStart);
                        int commentSize = m_commentPrefix.length(); 
                        // Each line is decided on its own. In a mixed selection each line flips,
                        // instead of all lines being commented. The prefix must start at column 0,
                        // so an indented comment gains another prefix.
                        if (line.startsWith(m_commentPrefix))
                        {
                            // Remove the comment prefix from the text
                            document.remove(lineStart, commentSize);
                            // The selection end and the line end move by the prefix length, so the
                            // loop covers the same lines after the text shifts.
                            selectionEnd -= commentSize;
                            lineEnd -= commentSize;
                        }
                        else
                        {
                            // Add a comment prefix to the text
                            document.insertString(lineStart, m_commentPrefix, null);
                            selectionEnd += commentSize;
                            lineEnd += commentSize;
                        }

                        // Proceed to the next line
                        lineParagraph = getParagraphElement(target, lineEnd);
                        if (lineParagraph == null)
                        {
                            break;
                        }
                        lineStart = lineParagraph.getStartOffset();
                    }
                }
                catch (BadLocationException e1)
                {
                    LOGGER.warning("Failed to perform control-slash action");
                }
            }

            // Provide error feedback
            else
            {
                UIManager.getLookAndFeel().provideErrorFeedback(target);
            }
        }
    }

    /**
     * A set of text parsing actions appropriate to the editable text in a text editor.
     */
    public static class ParseActionSet implements DocumentListener, Serializable
    {

        //
        // Inner classes
        //

        /**
         * An action to parse all of the text in a document.
         */
        public class ParseAction extends TextEditActionSet.TextEditAction
        {

            //
            // Constructors
            //

            /**
             * Creates a parse action.
             */
            public ParseAction()
            {
                // Create a new text action for the new parse action
                super("Parse");
                putValue(SMALL_ICON, SwingHelper.getImageIcon("/toolbarButtonGraphics/general/Refresh16.gif"));
                putValue(SHORT_DESCRIPTION, "Parse all text");
            }

            //
            // Overridden methods
            //

            /**
             * {@inheritDoc}
             */
            @Override
            public void performAction(JTextComponent textComponent)
            {
                // If the text component has an associated text document
                Document document = textComponent.getDocument();
                // Documents that are not TextDocument are ignored. The action's enabled state is
                // then left unchanged. Otherwise it stays disabled after parsing until an
                // insertion or removal enables it again.
                if (document instanceof TextDocument)
                {
                    // Disable the parse action until the document changes again
                    setEnabled(false);

                    // Attempt to parse all of the text in the document
                    try
                    {
                        // If the parsing succeeds
                        ((TextDocument)document).parseText();
                        // A successful parse clears the stored exception, which disables the error
                        // action and removes its tooltip.
                        setParseException(null);
                    }

                    // Otherwise, if parsing fails
                    catch (ParseException e)
                    {
                        setParseException(e);
                    }
                }
            }

        }

        /**
         * An action to display parsing error messages.
         */
        public class ErrorAction extends TextEditActionSet.TextEditAction
        {

            //
            // Constructors
            //

            /**
             * Creates a pending error action.
             */
            public ErrorAction()
            {
                // Create a new text action for reporting a pending error
                super("Error");
                // The action starts disabled and is enabled only once a parse fails.
                setEnabled(false);
                putValue(SMALL_ICON, SwingHelper.getImageIcon("/com/quavetix/images/Error.gif"));
            }

            /**
             * {@inheritDoc}
             */
            @Override
            public void performAction(JTextComponent textComponent)
            {
                // Scroll the view to center the pending error offset
                ParseException parseException = getParseException();
                // No scrolling happens when there is no stored exception or its offset is
                // negative.
                int errorOffset = parseException != null ? parseException.getErrorOffset() : -1;
                Container parent = textComponent.getParent();
                if (errorOffset >= 0 && parent instanceof JViewport)
                {
                    // Scroll the view port to center the error region if possible
                    try
                    {
                        // Scroll so that the error line is centered vertically in the view port
                        Point errorPoint = textComponent.modelToView(errorOffset).getLocation();
                        Dimension viewPortExtentSize = ((JViewport)parent).getExtentSize();
                        // This centres the error point vertically and clamps at the top. With an
                        // error at y=900 and a 400-pixel-high viewport, the rectangle starts at
                        // 700, so 900 sits in the middle.
                        textComponent.scrollRectToVisible(new Rectangle(0,
                            Math.max(errorPoint.y - viewPortExtentSize.height / 2, 0), viewPortExtentSize.width,
                            viewPortExtentSize.height));
                    }
                    catch (BadLocationException e)
                    {
                        // Just in case model coordinates are incorrect
                    }
                }

            }

        }

        //
        // Instance variables
        //

        /**
         * The parse exception generated by the last attempt to parse the contents of the document or <code>null</code> if the document is currently parsed correctly.
         */
        private ParseException m_parseException = null;

        /**
         * The parsing action.
         */
        private ParseAction m_parseAction = new ParseAction();

        /**
         * The parsing error action.
         */
        private ErrorAction m_errorAction = new ErrorAction();

        //
        // Getter methods
        //

        /**
         * Returns the parse exception generated by the last attempt to parse the contents of the document.
         * 
         * @return the parse exception generated by the last attempt to parse the contents of the document or <code>null</code> if the document is currently parsed correctly.
         */
        public final ParseException getParseException()
        {
            return m_parseException;
        }

        /**
         * Sets the parse exception for the text document.
         * 
         * @param parseException
         *            the parse exception for this text document or <code>null</code> if the document is to be viewed as being parsed correctly.
         */
        public void setParseException(ParseException parseException)
        {
            m_parseException = parseException;
            // "ShortDescription" is the value of Action.SHORT_DESCRIPTION, so the tooltip shows
            // the parse message only while an exception is stored.
            if (parseException == null)
            {
                m_errorAction.setEnabled(false);
                m_errorAction.putValue("ShortDescription", null);
            }
            else
            {
                m_errorAction.setEnabled(true);
                m_errorAction.putValue("ShortDescription", parseException.getMessage());
            }
        }

        /**
         * Returns the parsing action.
         * 
         * @return the parsing action.
         */
        public final ParseAction getParseAction()
        {
            return m_parseAction;
        }

        /**
         * Returns the parsing error action.
         * 
         * @return the parsing error action.
         */
        public final ErrorAction getErrorAction()
        {
            return m_errorAction;
        }

        //
        // Other methods
        //

        /**
         * Adds parsing tools to the specified tool bar for the specified text component.
         * 
         * @param toolBar
         *            the tool bar to which parsing tools are to be added.
         * @param textComponent
         *            the text component for which the parsing tools are to be created.
         */
        public void addParseTools(JToolBar toolBar, JTextComponent textComponent)
        {
            // Both arguments are required, because tools and listeners are attached to each of
            // them.
            if (toolBar == null)
            {
                throw new NullPointerException("Tool bar required");
            }
            if (textComponent == null)
            {
                throw new NullPointerException("Text component required");
            }

            // Add the following tools to the specified tool bar:
            toolBar.addSeparator();
            // The parse and error actions share the edit tool bar, after a separator.
            toolBar.add(m_parseAction);
            toolBar.add(m_errorAction);

            // Ensure that the parse tools are updated when the document of the specified text component changes
            textComponent.addPropertyChangeListener("document", new PropertyChangeListener()
            {
                @Override
                public void propertyChange(PropertyChangeEvent e)
                {
                    // Remove this listener from the old document 
                    Object oldDocument = e.getOldValue();
                    // If the text component is given a new document, this set's listener moves
                    // with it. Edits to the new document then re-enable the parse action.
                    if (oldDocument instanceof Document)
                    {
                        ((Document)oldDocument).removeDocumentListener(ParseActionSet.this);
                    }

                    // Add this listener to the new document 
                    Object newDocument = e.getNewValue();
                    if (newDocument instanceof Document)
                    {
                        ((Document)newDocument).addDocumentListener(ParseActionSet.this);
                    }
                }
            });

            // Ensure that the parse tools are updated when the current document changes
            textComponent.getDocument().addDocumentListener(this);
        }

        //
        // DocumentListener interface methods
        //

        /**
         * {@inheritDoc}
         */
        @Override
        public void insertUpdate(DocumentEvent e)
        {
            // Enable the parse action since the user should parse the documents now
            m_parseAction.setEnabled(true);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void removeUpdate(DocumentEvent e)
        {
            // Enable the parse action since the user should parse the documents now
            m_parseAction.setEnabled(true);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void changedUpdate(DocumentEvent e)
        {
            // Nothing to do
        }

    }


    //
    // Class methods
    //

    /**
     * Returns the element that corresponds to the paragraph containing the specified location in the given component. If the specified offset
     * is beyond the end of the document then <code>null</code> is returned.
     * 
     * @param component
     *            the component for which a paragraph is to be retrieved.
     * @param offs
     *            the location inside the component to fetch the paragraph for.
     * 
     * @return the paragraph element, or <code>null</code> if no paragraph can be found for the component.
     */
    public static Element getParagraphElement(JTextComponent component, int offs)
    {
        // An offset equal to the length is the valid position at the end of the text. Anything
        // greater returns null, which is what ends the line loops in the tab and comment actions.
        return offs <= component.getDocument().getLength() ? Utilities.getParagraphElement(component, offs) : null;
    }


    //
    // Constructors
    //

    /**
     * Creates the default text editor for the editor view factory and model element being viewed.
     * 
     * @param factory
     *            the factory being used to create the subeditor.
     * @param modelElement
     *            the model element being viewed.
     * @param mode
     *            the view mode of the view.
     * 
     * @throws ViewCreationException
     *             if the view cannot be created.
     */
    public TextEditor(EditorViewFactory factory, M modelElement, EditorMode mode)
        throws ViewCreationException
    {
        super(factory, modelElement, mode);

        // Add the standard editing tools for the text editor
        TextView<M> view = getView();
        JToolBar editToolBar = view.getEditActionSet().createEditToolBar(view);

        // If there are parsing actions 
        ParseActionSet parseActionSet = view.getParseActionSet();
        // Parse tools are added only for views that create a parse action set.
        if (parseActionSet != null)
        {
            // Add parse tools to the text editor
            parseActionSet.addParseTools(editToolBar, view);
        }

        // The view is filled only after the parse tools attach their document listener. Loading
        // the text therefore enables the parse action, and the parse queued by the view's
        // constructor runs later against the loaded text.
        add(editToolBar, BorderLayout.NORTH);

        // Set the default editor content based on the default view content
        view.resetView();
    }

    //
    // ModelElementEditor methods
    //

    /**
     * {@inheritDoc}
     */
    @Override
    public TextView<M> createView(M modelElement, EditorMode mode)
        throws ViewCreationException
    {
        // The concrete view class is chosen by the factory, not by this editor.
        return getFactory().createTextView(modelElement, mode);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected JScrollPane createViewScrollPane(TextView<M> view)
    {
        // Return a scroll pane with a special background for the extra view space
        return new PlainTextPane.FixedBackgroundScrollPane(view);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void performApply()
    {
        // If the view is valid
        TextView<M> view = getView();
        // When the view is not completely valid, nothing is applied and the applied flag is left
        // unchanged.
        if (view.isCompletelyValid())
        {
            // Apply the changes to the editor view
            view.applyChanges();

            // Mark the changes as applied, unless the view still differs from its model element
            // (a text file that failed to save)
            if (!view.isChanged())
            {
                setApplied(true);
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void processPopupTrigger(Component invoker, int x, int y)
    {
        // Delegate to the default popup processor
        processPopupTrigger(getModelElement(), invoker, x, y);
    }

}
