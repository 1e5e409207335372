/*
 * Shows console output, error text and event records from a ConsoleDocument in a text pane that is
 * read-only by default, turns stack trace anchors into clickable links, offers a popup menu of
 * display and formatting options, and exports the log as XML. Every insert, removal and
 * replacement goes through ScrollingController, which is installed as the document filter and
 * decides whether the view follows appended output or stays where the user scrolled. The vertical
 * scroll bar reports user scrolling to the same controller. Option menus write straight into the
 * text pane, the document or its event formatter, and optionsChanged rebuilds the text when
 * automatic refresh is on. Firing the closed property makes the listeners added by the constructor
 * and addConsoleTab detach from the default locale observer and the tab pane.
 */
package com.quavetix.swing.console;

import com.quavetix.awt.ColorHelper;
import com.quavetix.io.LineSeparatorHelper;
import com.quavetix.swing.EventLevelMenu;
import com.quavetix.swing.HighlightableTextPane;
import com.quavetix.swing.IntegerMenu;
import com.quavetix.swing.ObjectMenu;
import com.quavetix.swing.OldSwingHelper;
import com.quavetix.swing.OptionPaneHelper;
import com.quavetix.swing.PartiallyHiddenPopupMenu;
import com.quavetix.swing.PlainTextPane;
import com.quavetix.swing.StatusBarPanel;
import com.quavetix.swing.SwingHelper;
import com.quavetix.util.DefaultLocaleObserver;
import com.quavetix.util.EventLogger;
import com.quavetix.util.SimpleEventFormatter;
import com.quavetix.util.XMLEventFormatter;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.logging.Level;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JEditorPane;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Caret;
import javax.swing.text.DefaultCaret;
import javax.swing.text.Document;
import javax.swing.text.DocumentFilter;
import javax.swing.text.EditorKit;
import javax.swing.text.Element;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;
import javax.swing.text.html.HTML;

@SuppressWarnings("serial")
public class ConsolePanel extends JPanel implements HyperlinkListener {
  /**
   * Besides logging, this logger supplies the resource strings for tab titles and the image dialog
   * title, and its resource bundle name drives the popup menu text updater.
   */
  private static final EventLogger LOGGER = EventLogger.getLogger(ConsolePanel.class);

  public static final boolean DEFAULT_MONOSPACED_FONT = true;
  public static final int DEFAULT_TAB_SIZE = 8;

  /**
   * Text pane whose default editor kit creates a ConsoleDocument, which every cast to
   * ConsoleDocument in this class depends on. Before a look-and-feel change it records whether
   * following of the end was suspended, so that restoreVisibleLocation can decide between keeping
   * the old view and resuming the scroll to the end.
   */
  public static class ConsoleTextPane extends HighlightableTextPane {
    /**
     * Snapshot of the controller's flag taken in updateUI; transient, so it is not serialized with
     * the pane.
     */
    private transient boolean m_scrollingDisabled;

    /**
     * Returns the controller only when it is the installed document filter, and null otherwise,
     * for example before the ConsolePanel constructor installs it. A document that is still null
     * also yields null, since instanceof is false for null.
     */
    public ScrollingController getScrollingController() {
      Document document = getDocument();
      if (document instanceof AbstractDocument) {
        DocumentFilter documentFilter = ((AbstractDocument) document).getDocumentFilter();
        if (documentFilter instanceof ScrollingController) {
          return (ScrollingController) documentFilter;
        }
      }
      return null;
    }

    @Override
    protected EditorKit createDefaultEditorKit() {
      return new ConsoleEditorKit();
    }

    @Override
    public void updateUI() {
      ScrollingController scrollingController = getScrollingController();
      // The flag is read before super.updateUI, so the snapshot holds the state from before the UI
      // change.
      m_scrollingDisabled = (scrollingController != null) && (scrollingController.isScrollingDisabled());
      super.updateUI();
    }

    @Override
    protected void restoreVisibleLocation(Point visibleLocation, Dimension oldSize, Dimension newSize) {
      // With following suspended, the inherited restore keeps the user's place. Otherwise no
      // restore is done, and re-enabling following either moves the caret to the end (editable
      // pane) or queues a scroll to the end (read-only pane).
      if (m_scrollingDisabled) {
        super.restoreVisibleLocation(visibleLocation, oldSize, newSize);
      }
      else {
        ScrollingController scrollingController = getScrollingController();
        if (scrollingController != null) {
          scrollingController.setScrollingDisabled(false);
        }
      }
    }

    @Override
    public MutableAttributeSet getInputAttributes() {
      // Typed text takes the document's input text style, which is how
      // ScrollingController.insertString tells it apart from output through isInputTextStyle.
      return ((ConsoleDocument) getDocument()).getInputTextStyle();
    }
  }

  /**
   * Changes the plain editor kit only by creating ConsoleDocument instances for new documents.
   */
  public static class ConsoleEditorKit extends PlainTextPane.PlainEditorKit {
    @Override
    public Document createDefaultDocument() {
      return new ConsoleDocument();
    }
  }

  public static final PlainTextPane.LineWrapStyle DEFAULT_LINE_WRAP_STYLE = PlainTextPane.LineWrapStyle.NO_WRAP;

  public static final boolean DEFAULT_REFRESH_CONSOLE_AUTOMATIC = true;

  public static final String REFRESH_CONSOLE_AUTOMATIC_PROPERTY = "refreshConsoleAutomatic";

  public static final String CLOSED_PROPERTY = "closed";

  /**
   * The two icons are chosen by getTabIcon according to whether the text pane is editable.
   */
  public static final ImageIcon EDITABLE_ICON = SwingHelper.getImageIcon("/toolbarButtonGraphics/development/Host16.gif");

  public static final ImageIcon NON_EDITABLE_ICON = SwingHelper.getImageIcon("/toolbarButtonGraphics/general/History16.gif");

  private ConsoleTextPane m_textPane;

  /**
   * Created in the constructor; its input text removal is delegated to the document's
   * removeInputText.
   */
  private InputTextSupport m_inputTextSupport;

  /**
   * The reverse video value passed to the constructor. resetOptions and hasOptionsChanged compare
   * against it, because reverse video has no class constant like the other defaults.
   */
  private boolean m_defaultReverseVideo;

  private boolean m_refreshConsoleAutomatic;

  private PartiallyHiddenPopupMenu m_consoleMenu;

  /**
   * When set, link URL creation, the open-log capability and newly opened log panels are all
   * delegated up this chain of consoles.
   */
  private ConsolePanel m_parentConsole;

  /**
   * Starting folder for saveConsoleImageAs; null until the first image is saved, after which it
   * holds that image's folder.
   */
  private File m_consoleImageDirectory;

  /**
   * Turns mouse activity over text carrying an HTML HREF attribute into hyperlink events fired on
   * the editor pane. The same instance serves as mouse and motion listener, so it can remember the
   * anchor under the pointer. ENTERED and EXITED events then come in pairs, and the cursor changes
   * only when the anchor changes.
   */
  public class LinkController implements MouseListener, MouseMotionListener, Serializable {
    /**
     * Compared by identity in mouseMoved. Characters of one element share its attribute set, so
     * moving within a link fires nothing.
     */
    private transient Object m_lastLinkObject;

    /**
     * Kept so that the matching EXITED event reuses the same URL, description and source element.
     */
    private transient HyperlinkEvent m_enteredHyperlinkEvent;

    @Override
    public void mouseClicked(MouseEvent event) {
      // Only a left click on an enabled pane activates a link. viewToModel gives a negative
      // position when the point maps to no text.
      if (SwingUtilities.isLeftMouseButton(event)) {
        JEditorPane editorPane = (JEditorPane) event.getSource();
        if (editorPane.isEnabled()) {
          int pos = editorPane.viewToModel(new Point(event.getX(), event.getY()));
          if (pos >= 0) {
            StyledDocument doc = (StyledDocument) editorPane.getDocument();
            Element elem = doc.getCharacterElement(pos);
            AttributeSet attributes = elem.getAttributes();
            Object anchorObject = attributes.getAttribute(HTML.Attribute.HREF);
            if (anchorObject != null) {
              try {
                // Fires ACTIVATED through the pane's listeners, which include this panel's
                // hyperlinkUpdate. createLinkURL returns null for anchors that are not stack trace
                // elements, and the event is still fired with that null URL.
                editorPane.fireHyperlinkUpdate(new HyperlinkEvent(editorPane, HyperlinkEvent.EventType.ACTIVATED, createLinkURL(anchorObject),
                    anchorObject.toString(), elem));
                int offset = elem.getStartOffset();
                int length = elem.getEndOffset() - offset;
                // Recolours the whole clicked element purple. The copy keeps the other attributes,
                // HREF included, so the text stays a link; the replace flag swaps the element's
                // attributes for the copy.
                SimpleAttributeSet visitedLinkAttributeSet = new SimpleAttributeSet(attributes);
                StyleConstants.setForeground(visitedLinkAttributeSet, ColorHelper.PURPLE);
                doc.setCharacterAttributes(offset, length, visitedLinkAttributeSet, true);
              }
              catch (MalformedURLException e) {
                // A malformed URL skips both the event and the recolouring; it is only logged.
                LOGGER.warning(e, "Failed to activate link: {0}", anchorObject);
              }
            }
          }
        }
      }
    }

    @Override
    public void mousePressed(MouseEvent event) {
    }

    @Override
    public void mouseReleased(MouseEvent event) {
    }

    @Override
    public void mouseEntered(MouseEvent event) {
    }

    @Override
    public void mouseExited(MouseEvent event) {
    }

    @Override
    public void mouseDragged(MouseEvent event) {
    }

    @Override
    public void mouseMoved(MouseEvent event) {
      JEditorPane editorPane = (JEditorPane) event.getSource();
      if (editorPane.isEnabled()) {
        int pos = editorPane.viewToModel(new Point(event.getX(), event.getY()));
        if (pos >= 0) {
          StyledDocument doc = (StyledDocument) editorPane.getDocument();
          Element elem = doc.getCharacterElement(pos);
          AttributeSet attributes = elem.getAttributes();
          Object anchorObject = attributes.getAttribute(HTML.Attribute.HREF);
          // Events fire only when the anchor under the pointer changes, including to or from plain
          // text. EXITED for the old anchor comes first, then ENTERED for the new one, so moving
          // straight from link A onto link B gives EXITED(A) and then ENTERED(B).
          if (anchorObject != m_lastLinkObject) {
            if ((m_lastLinkObject != null) && (m_enteredHyperlinkEvent != null)) {
              editorPane.fireHyperlinkUpdate(new HyperlinkEvent(editorPane, HyperlinkEvent.EventType.EXITED, m_enteredHyperlinkEvent.getURL(),
                  m_enteredHyperlinkEvent.getDescription(), m_enteredHyperlinkEvent.getSourceElement()));
              m_lastLinkObject = null;
              m_enteredHyperlinkEvent = null;
            }
            if (anchorObject != null) {
              try {
                // The anchor is recorded before createLinkURL. If the URL fails,
                // m_enteredHyperlinkEvent stays null, so no EXITED event is fired for that anchor
                // later.
                m_lastLinkObject = anchorObject;
                m_enteredHyperlinkEvent = new HyperlinkEvent(editorPane, HyperlinkEvent.EventType.ENTERED, createLinkURL(anchorObject),
                    anchorObject.toString(), elem);
                editorPane.fireHyperlinkUpdate(m_enteredHyperlinkEvent);
              }
              catch (MalformedURLException e) {
                LOGGER.warning(e, "Failed to enter link: {0}", anchorObject);
              }
            }
            // The hand cursor appears over any anchor, even one whose URL could not be built.
            editorPane.setCursor(Cursor.getPredefinedCursor((anchorObject == null) ? Cursor.DEFAULT_CURSOR : Cursor.HAND_CURSOR));
          }
        }
      }
    }
  }

  /**
   * Document filter that enforces the console's edit rules and its follow-the-end scrolling.
   * Removals are allowed only for input text unless the document allows them generally, and
   * replacements only inside input text with the input style. Appended output either moves the
   * view to the end or leaves it alone. It also serves as the Runnable for deferred scrolls and as
   * the vertical scroll bar's listener.
   */
  public class ScrollingController extends ConsoleDocument.ConsoleDocumentFilter implements Runnable, AdjustmentListener {
    /**
     * True while following of the end is suspended. Typing input text or scrolling up sets it;
     * scrolling to the bottom or removing the last input text clears it.
     */
    private boolean m_scrollingDisabled;

    /**
     * Ensures only one deferred scroll is queued, however many appends arrive before it runs.
     */
    private transient boolean m_scrollToEndRequired;

    /**
     * Viewport y from the previous adjustment. Drag and other untyped adjustments use it to tell
     * the scroll direction.
     */
    private transient int m_lastViewportY;

    public ScrollingController(ConsoleDocument consoleDocument) {
      super(consoleDocument);
    }

    public final boolean isScrollingDisabled() {
      return m_scrollingDisabled;
    }

    /**
     * Re-enabling on an editable pane moves the caret to the end and relies on the caret to bring
     * the end into view. On a read-only pane it queues a deferred scroll instead. Disabling clears
     * the pending flag, so an already queued run does nothing.
     */
    public void setScrollingDisabled(boolean scrollingDisabled) {
      m_scrollingDisabled = scrollingDisabled;
      if ((!scrollingDisabled) && m_textPane.isEditable()) {
        m_textPane.setCaretPosition(m_textPane.getDocument().getLength());
      }
      else {
        if (scrollingDisabled) {
          m_scrollToEndRequired = false;
        }
        else {
          scrollToEndLater();
        }
      }
    }

    public void scrollToEndLater() {
      if (!m_scrollToEndRequired) {
        m_scrollToEndRequired = true;
        SwingUtilities.invokeLater(this);
      }
    }

    @Override
    public void remove(FilterBypass filterBypass, int offset, int length) throws BadLocationException {
      // Any other removal is silently dropped. Once no input text is left, following resumes; for
      // example, deleting the last typed character brings the view back to the end.
      if (isRemoveAllowed() || getConsoleDocument().isInputText(offset, length)) {
        filterBypass.remove(offset, length);
        if (!getConsoleDocument().containsInputText()) {
          setScrollingDisabled(false);
        }
      }
    }

    @Override
    public void insertString(FilterBypass filterBypass, int offset, String string, AttributeSet attributeSet) throws BadLocationException {
      // Text with the input style is inserted unchanged and suspends following, so new output does
      // not pull the view away from what the user is typing.
      if (isInputTextStyle(attributeSet)) {
        filterBypass.insertString(offset, string, attributeSet);
        setScrollingDisabled(true);
      }
      else {
        // This path covers two cases: following suspended, or a read-only pane. Only a read-only
        // pane that is still following then gets the deferred scroll.
        if ((m_scrollingDisabled) || (!m_textPane.isEditable())) {
          // Keep the caret where it is while output text is appended.
          DefaultCaret defaultCaret = getDefaultCaret();
          int updatePolicy = defaultCaret.getUpdatePolicy();
          defaultCaret.setUpdatePolicy(DefaultCaret.NEVER_UPDATE);
          try {
            filterBypass.insertString(offset, string, attributeSet);
          }
          finally {
            // Restored in finally, so a failing insert cannot leave the caret stuck on
            // NEVER_UPDATE.
            defaultCaret.setUpdatePolicy(updatePolicy);
          }
          if (!m_scrollingDisabled) {
            scrollToEndLater();
          }
        }
        else {
          // An editable pane that is following keeps its caret's normal update policy during the
          // insert.
          filterBypass.insertString(offset, string, attributeSet);
        }
      }
    }

    @Override
    public void replace(FilterBypass filterBypass, int offset, int length, String text, AttributeSet attributeSet) throws BadLocationException {
      // Routes replacements. Empty text follows the removal rules and an empty range follows the
      // insert rules; for example, replace(10, 0, "x", style) acts as insertString(10, "x",
      // style). A true replacement happens only when the whole range is input text and the new
      // text has the input style; anything else is dropped.
      if (text.length() == 0) {
        remove(filterBypass, offset, length);
      }
      else {
        if (length <= 0) {
          insertString(filterBypass, offset, text, attributeSet);
        }
        else {
          if ((getConsoleDocument().isInputText(offset, length)) && (isInputTextStyle(attributeSet))) {
            filterBypass.replace(offset, length, text, attributeSet);
          }
        }
      }
    }

    @Override
    public void run() {
      if (m_scrollToEndRequired) {
        m_scrollToEndRequired = false;
        Rectangle visibleRectangle = m_textPane.getVisibleRect();
        int startY = m_textPane.getHeight() - visibleRectangle.height;
        if (startY > 0) {
          visibleRectangle.setLocation(0, startY);
          m_textPane.scrollRectToVisible(visibleRectangle);
        }
      }
    }

    @Override
    public void adjustmentValueChanged(AdjustmentEvent event) {
      JScrollBar scrollBar = (JScrollBar) event.getSource();
      JViewport viewport = ((JScrollPane) scrollBar.getParent()).getViewport();
      int viewportY = viewport.getViewPosition().y;
      switch (event.getAdjustmentType()) {
        case AdjustmentEvent.UNIT_INCREMENT:
        case AdjustmentEvent.BLOCK_INCREMENT:
          if (viewportY + viewport.getHeight() >= m_textPane.getHeight()) {
            setScrollingDisabled(false);
          }
          break;
        case AdjustmentEvent.UNIT_DECREMENT:
        case AdjustmentEvent.BLOCK_DECREMENT:
          setScrollingDisabled(true);
          break;
        default:
          // Moving up suspends following. Moving down resumes it only at the bottom, and an
          // unchanged y leaves the flag as it is.
          if (viewportY < m_lastViewportY) {
            setScrollingDisabled(true);
          }
          else if ((viewportY > m_lastViewportY) && (viewportY + viewport.getHeight() >= m_textPane.getHeight())) {
            setScrollingDisabled(false);
          }
          break;
      }
      // Stored after every adjustment type, so the next drag is compared with the latest position.
      m_lastViewportY = viewportY;
    }
  }

  public ConsolePanel() {
    this(false);
  }

  public ConsolePanel(boolean reverseVideo) {
    // Order matters here. The pane and its ConsoleDocument must exist before the filter is
    // installed. m_inputTextSupport must exist before createConsoleMenu reads its clear action.
    // The menu must exist before the close listener refers to it.
    super(new BorderLayout());
    m_textPane = new ConsoleTextPane();
    // The pane starts read-only; the tab icon and title follow later editability changes through
    // addConsoleTab.
    m_textPane.setEditable(false);
    m_textPane.setReverseVideo(reverseVideo);
    m_textPane.setMonospacedFont(DEFAULT_MONOSPACED_FONT);
    m_textPane.setTabSize(DEFAULT_TAB_SIZE);
    m_textPane.setLineWrapStyle(DEFAULT_LINE_WRAP_STYLE);
    m_inputTextSupport = new InputTextSupport(m_textPane) {
      @Override
      public String removeInputText() throws BadLocationException {
        return ConsolePanel.this.getConsoleDocument().removeInputText();
      }
    };
    LinkController linkController = new LinkController();
    m_textPane.addMouseListener(linkController);
    m_textPane.addMouseMotionListener(linkController);
    m_textPane.addHyperlinkListener(this);
    JScrollPane scrollPane = new PlainTextPane.FixedBackgroundScrollPane(m_textPane);
    add(scrollPane, BorderLayout.CENTER);
    // Until this filter is installed, getScrollingController returns null and edits are not
    // filtered.
    ConsoleDocument consoleDocument = getConsoleDocument();
    ScrollingController scrollingController = new ScrollingController(consoleDocument);
    consoleDocument.setDocumentFilter(scrollingController);
    // The same controller hears the vertical scroll bar, so user scrolling and document edits
    // share one following flag.
    scrollPane.getVerticalScrollBar().addAdjustmentListener(scrollingController);
    m_defaultReverseVideo = reverseVideo;
    m_refreshConsoleAutomatic = DEFAULT_REFRESH_CONSOLE_AUTOMATIC;
    m_consoleMenu = createConsoleMenu();
    // The menu is attached to both the text pane and its viewport.
    m_consoleMenu.setComponentPopupMenu(m_textPane);
    m_consoleMenu.setComponentPopupMenu(scrollPane.getViewport());
    OldSwingHelper.addResourceStringUpdater(m_consoleMenu, LOGGER.getOriginalResourceBundleName());
    // On a default locale change, the document re-resolves the resource strings of its event
    // records. The console is refreshed only if visible text was affected and automatic refresh is
    // on, and that refresh is deferred to the event dispatch thread.
    final PropertyChangeListener localeListener = new PropertyChangeListener() {
      @Override
      public void propertyChange(PropertyChangeEvent event) {
        boolean updatedVisibleResourceStrings = getConsoleDocument().updateEventRecordResourceStrings();
        if ((updatedVisibleResourceStrings) && (m_refreshConsoleAutomatic)) {
          SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
              refreshConsole();
            }
          });
        }
      }
    };
    DefaultLocaleObserver.getInstance().addPropertyChangeListener(localeListener);
    addPropertyChangeListener(new PropertyChangeListener() {
      @Override
      public void propertyChange(PropertyChangeEvent event) {
        // On close, the locale listener, the menu's resource-string updater and the option menus
        // that observe the locale themselves are all detached. Otherwise the global observer would
        // keep holding this panel through them.
        if (event.getPropertyName().equals(CLOSED_PROPERTY)) {
          DefaultLocaleObserver.getInstance().removePropertyChangeListener(localeListener);
          OldSwingHelper.removeResourceStringUpdater(m_consoleMenu);
          removeLocaleListeners(m_consoleMenu);
        }
      }
    });
  }

  /**
   * Removes the menus under the menu element, such as the option menus, that listen to the default
   * locale themselves.
   */
  private static void removeLocaleListeners(MenuElement menuElement) {
    if (menuElement instanceof PropertyChangeListener) {
      DefaultLocaleObserver.getInstance().removePropertyChangeListener((PropertyChangeListener) menuElement);
    }
    // Recursing through sub-elements reaches nested menus, such as the event formatting submenu
    // inside the options menu; a JMenu's sub-element is its popup menu, which holds the items.
    for (MenuElement subElement : menuElement.getSubElements()) {
      removeLocaleListeners(subElement);
    }
  }

  public final HighlightableTextPane getTextPane() {
    return m_textPane;
  }

  protected ConsoleDocument getConsoleDocument() {
    // The cast relies on ConsoleEditorKit having created the document.
    return (ConsoleDocument) m_textPane.getDocument();
  }

  protected DefaultCaret getDefaultCaret() {
    // Assumes the default caret type, whose update policy ScrollingController.insertString
    // switches.
    return (DefaultCaret) m_textPane.getCaret();
  }

  public final InputTextSupport getInputTextSupport() {
    return m_inputTextSupport;
  }

  protected URL createLinkURL(Object linkObject) throws MalformedURLException {
    if (linkObject == null) {
      throw new NullPointerException("Link object required");
    }
    ConsolePanel parentConsole = m_parentConsole;
    if (parentConsole != null) {
      return parentConsole.createLinkURL(linkObject);
    }
    // Default mapping for console panel is to link anchor to source file.
    if (linkObject instanceof StackTraceElement) {
      // Package name is used as path followed by file name and line number.
      StringBuilder spec = new StringBuilder();
      StackTraceElement stackTraceElement = (StackTraceElement) linkObject;
      String className = stackTraceElement.getClassName();
      // Index just past the last dot, or 0 for a class in the default package, in which case no
      // path is written.
      int checkIndex = className.lastIndexOf('.') + 1;
      for (int i = 0; i < checkIndex; i++) {
        char c = className.charAt(i);
        spec.append((c == '.') ? '/' : c);
      }
      String fileName = stackTraceElement.getFileName();
      if (fileName != null) {
        // The file name is cut at its first dot, so Foo.java gives Foo before .java is added back.
        int j = fileName.indexOf('.');
        spec.append(fileName, 0, (j < 0) ? fileName.length() : j);
      }
      else {
        // Without a file name, the simple class name up to its first '$' is used, so Foo$Bar maps
        // to Foo.java.
        int j = className.indexOf('$', checkIndex);
        spec.append(className, checkIndex, (j < 0) ? className.length() : j);
      }
      spec.append(".java");
      int lineNumber = stackTraceElement.getLineNumber();
      // Only positive line numbers are added as a fragment, so negative values, which a stack
      // trace element uses when the line is unknown, give no fragment.
      if (lineNumber > 0) {
        spec.append('#').append(lineNumber);
      }
      return new URL("file", null, spec.toString());
    }
    return null;
  }

  public final ConsolePanel getParentConsole() {
    return m_parentConsole;
  }

  public void setParentConsole(ConsolePanel parentConsole) {
    m_parentConsole = parentConsole;
  }

  public final File getConsoleImageDirectory() {
    return m_consoleImageDirectory;
  }

  public void setConsoleImageDirectory(File consoleImageDirectory) {
    m_consoleImageDirectory = consoleImageDirectory;
  }

  public final boolean isDefaultReverseVideo() {
    return m_defaultReverseVideo;
  }

  public final boolean isRefreshConsoleAutomatic() {
    return m_refreshConsoleAutomatic;
  }

  public void setRefreshConsoleAutomatic(boolean refreshConsoleAutomatic) {
    // Nothing happens when the value is unchanged. Turning automatic refresh on also refreshes at
    // once through optionsChanged; turning it off refreshes nothing.
    boolean oldRefreshConsoleAutomatic = m_refreshConsoleAutomatic;
    if (refreshConsoleAutomatic != oldRefreshConsoleAutomatic) {
      m_refreshConsoleAutomatic = refreshConsoleAutomatic;
      firePropertyChange(REFRESH_CONSOLE_AUTOMATIC_PROPERTY, oldRefreshConsoleAutomatic, refreshConsoleAutomatic);
      optionsChanged();
    }
  }

  protected void optionsChanged() {
    // Called by the option handlers after a real change. With automatic refresh off, the shown
    // text keeps its old format until refreshConsole is run.
    if (m_refreshConsoleAutomatic) {
      refreshConsole();
    }
  }

  /**
   * Restores the pane defaults, the document's options and automatic refresh. The closing
   * optionsChanged refreshes once more whenever automatic refresh is on, which covers the case
   * where setRefreshConsoleAutomatic found nothing to change.
   */
  public void resetOptions() {
    m_textPane.setReverseVideo(m_defaultReverseVideo);
    m_textPane.setMonospacedFont(DEFAULT_MONOSPACED_FONT);
    m_textPane.setTabSize(DEFAULT_TAB_SIZE);
    m_textPane.setLineWrapStyle(DEFAULT_LINE_WRAP_STYLE);
    getConsoleDocument().resetOptions();
    setRefreshConsoleAutomatic(DEFAULT_REFRESH_CONSOLE_AUTOMATIC);
    optionsChanged();
  }

  public boolean hasOptionsChanged() {
    // True when any of the pane settings, the document's own options or the automatic refresh flag
    // differs from its default. This enables the Reset Options item.
    return !((m_textPane.isReverseVideo() == m_defaultReverseVideo) && (m_textPane.isMonospacedFont() == DEFAULT_MONOSPACED_FONT)
        && (m_textPane.getTabSize() == DEFAULT_TAB_SIZE) && (m_textPane.getLineWrapStyle() == DEFAULT_LINE_WRAP_STYLE) && (!getConsoleDocument().hasOptionsChanged()) && (m_refreshConsoleAutomatic
        == DEFAULT_REFRESH_CONSOLE_AUTOMATIC));
  }

  public void addConsoleTab(JTabbedPane tabbedPane) {
    // Checked at once because the listeners below capture the tab pane.
    if (tabbedPane == null) {
      throw new NullPointerException("Tabbed pane required");
    }
    // The tab starts with a null title; updateConsoleTab fills in the icon, title and tool tip.
    tabbedPane.addTab(null, this);
    tabbedPane.setSelectedComponent(this);
    addPropertyChangeListener(new PropertyChangeListener() {
      @Override
      public void propertyChange(PropertyChangeEvent event) {
        if (event.getPropertyName().equals(CLOSED_PROPERTY)) {
          tabbedPane.remove(ConsolePanel.this);
        }
      }
    });
    updateConsoleTab(tabbedPane);
    m_textPane.addPropertyChangeListener(new PropertyChangeListener() {
      @Override
      public void propertyChange(PropertyChangeEvent event) {
        // Editability decides the icon and the title key, so an editable change updates the tab.
        if (event.getPropertyName().equals("editable")) {
          updateConsoleTab(tabbedPane);
        }
      }
    });
    final PropertyChangeListener localeListener = new PropertyChangeListener() {
      @Override
      public void propertyChange(PropertyChangeEvent event) {
        // Locale events may arrive on another thread, so the tab is updated directly only on the
        // event dispatch thread and is posted otherwise.
        if (SwingUtilities.isEventDispatchThread()) {
          updateConsoleTab(tabbedPane);
        }
        else {
          SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
              updateConsoleTab(tabbedPane);
            }
          });
        }
      }
    };
    DefaultLocaleObserver.getInstance().addPropertyChangeListener(localeListener);
    addPropertyChangeListener(new PropertyChangeListener() {
      @Override
      public void propertyChange(PropertyChangeEvent event) {
        if (event.getPropertyName().equals(CLOSED_PROPERTY)) {
          DefaultLocaleObserver.getInstance().removePropertyChangeListener(localeListener);
        }
      }
    });
  }

  protected void updateConsoleTab(JTabbedPane tabbedPane) {
    // The index is -1 once the tab has been removed, for example after close, so late locale or
    // editable events do nothing.
    int componentIndex = tabbedPane.indexOfComponent(this);
    if (componentIndex >= 0) {
      tabbedPane.setIconAt(componentIndex, getTabIcon());
      tabbedPane.setTitleAt(componentIndex, SwingHelper.getUniqueTabTitle(getTabTitle(), tabbedPane, componentIndex));
      tabbedPane.setToolTipTextAt(componentIndex, getTabToolTipText());
    }
  }

  public Icon getTabIcon() {
    return m_textPane.isEditable() ? EDITABLE_ICON : NON_EDITABLE_ICON;
  }

  public String getTabTitle() {
    // The resource key is chosen by editability, and the string is looked up in the current locale
    // on every call.
    return LOGGER.getResourceString(m_textPane.isEditable() ? "editableTabTitle" : "nonEditableTabTitle");
  }

  public String getTabToolTipText() {
    return null;
  }

  public final PartiallyHiddenPopupMenu getConsoleMenu() {
    return m_consoleMenu;
  }

  /**
   * Each item calls an overridable method, so subclasses change behaviour by overriding the can
   * and action methods rather than the menu. Enabled states are computed each time the menu is
   * about to show, so they match the current document and panel state. The image item is added
   * through addHidden instead of add, and the options submenu is filled last through addOptions.
   */
  protected PartiallyHiddenPopupMenu createConsoleMenu() {
    JMenu optionsMenu = new JMenu();
    optionsMenu.setName("consoleMenu.options");
    final JMenuItem resetOptionsMenuItem = new JMenuItem();
    resetOptionsMenuItem.setName("consoleMenu.resetOptions");
    resetOptionsMenuItem.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent event) {
        resetOptions();
      }
    });
    final JMenuItem refreshConsoleMenuItem = new JMenuItem();
    refreshConsoleMenuItem.setName("consoleMenu.refreshConsole");
    refreshConsoleMenuItem.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent event) {
        refreshConsole();
      }
    });
    final JMenuItem clearConsoleMenuItem = new JMenuItem();
    clearConsoleMenuItem.setName("consoleMenu.clearConsole");
    clearConsoleMenuItem.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent event) {
        clearConsole();
      }
    });
    final JMenuItem clearInputTextMenuItem = new JMenuItem();
    clearInputTextMenuItem.setName("consoleMenu.clearInputText");
    // Escape is bound as the accelerator, and the action comes from the input text support, so the
    // key and the menu item share one action.
    clearInputTextMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0));
    clearInputTextMenuItem.addActionListener(m_inputTextSupport.getClearInputTextAction());
    final JMenuItem openConsoleLogMenuItem = new JMenuItem();
    openConsoleLogMenuItem.setName("consoleMenu.openConsoleLog");
    openConsoleLogMenuItem.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent event) {
        openConsoleLog();
      }
    });
    final JMenuItem saveConsoleLogAsMenuItem = new JMenuItem();
    saveConsoleLogAsMenuItem.setName("consoleMenu.saveConsoleLogAs");
    saveConsoleLogAsMenuItem.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent event) {
        saveConsoleLogAs();
      }
    });
    final JMenuItem startSavingConsoleLogAsMenuItem = new JMenuItem();
    startSavingConsoleLogAsMenuItem.setName("consoleMenu.startSavingConsoleLogAs");
    startSavingConsoleLogAsMenuItem.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent event) {
        startSavingConsoleLogAs();
      }
    });
    final JMenuItem stopSavingConsoleLogMenuItem = new JMenuItem();
    stopSavingConsoleLogMenuItem.setName("consoleMenu.stopSavingConsoleLog");
    stopSavingConsoleLogMenuItem.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent event) {
        stopSavingConsoleLog();
      }
    });
    JMenuItem saveConsoleImageAsMenuItem = new JMenuItem();
    saveConsoleImageAsMenuItem.setName("consoleMenu.saveConsoleImageAs");
    saveConsoleImageAsMenuItem.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent event) {
        saveConsoleImageAs();
      }
    });
    final JMenuItem closeConsoleMenuItem = new JMenuItem();
    closeConsoleMenuItem.setName("consoleMenu.closeConsole");
    closeConsoleMenuItem.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent event) {
        closeConsole();
      }
    });
    PartiallyHiddenPopupMenu consoleMenu = new PartiallyHiddenPopupMenu();
    consoleMenu.setName("consoleMenu");
    consoleMenu.add(optionsMenu);
    consoleMenu.add(resetOptionsMenuItem);
    consoleMenu.add(refreshConsoleMenuItem);
    consoleMenu.addSeparator();
    consoleMenu.add(clearConsoleMenuItem);
    consoleMenu.add(clearInputTextMenuItem);
    consoleMenu.addSeparator();
    consoleMenu.add(openConsoleLogMenuItem);
    consoleMenu.add(saveConsoleLogAsMenuItem);
    consoleMenu.add(startSavingConsoleLogAsMenuItem);
    consoleMenu.add(stopSavingConsoleLogMenuItem);
    consoleMenu.addHidden(saveConsoleImageAsMenuItem);
    consoleMenu.addSeparator();
    consoleMenu.add(closeConsoleMenuItem);
    consoleMenu.addPopupMenuListener(new PopupMenuListener() {
      @Override
      public void popupMenuWillBecomeVisible(PopupMenuEvent event) {
        // Start saving needs the ability to save and no save in progress; stop needs a save in
        // progress. In this class isSavingConsoleLog is always false, so stop stays disabled and
        // start follows canSaveConsoleLog.
        resetOptionsMenuItem.setEnabled(hasOptionsChanged());
        clearConsoleMenuItem.setEnabled(canClearConsole());
        clearInputTextMenuItem.setEnabled(canClearInputText());
        openConsoleLogMenuItem.setEnabled(canOpenConsoleLog());
        boolean canSaveConsoleLog = canSaveConsoleLog();
        boolean savingConsoleLog = isSavingConsoleLog();
        saveConsoleLogAsMenuItem.setEnabled(canSaveConsoleLog);
        startSavingConsoleLogAsMenuItem.setEnabled(canSaveConsoleLog && (!savingConsoleLog));
        stopSavingConsoleLogMenuItem.setEnabled(savingConsoleLog);
        closeConsoleMenuItem.setEnabled(canCloseConsole());
      }

      @Override
      public void popupMenuWillBecomeInvisible(PopupMenuEvent event) {
      }

      @Override
      public void popupMenuCanceled(PopupMenuEvent event) {
      }
    });
    addOptions(optionsMenu);
    return consoleMenu;
  }

  protected void addOptions(JMenu optionsMenu) {
    // Syncing the check box in menuSelected fires itemStateChanged only when its state changes,
    // and setRefreshConsoleAutomatic then ignores a value equal to the current one.
    final JCheckBoxMenuItem refreshConsoleAutomaticMenuItem = new JCheckBoxMenuItem();
    refreshConsoleAutomaticMenuItem.setName("optionsMenu.refreshConsoleAutomatic");
    refreshConsoleAutomaticMenuItem.addItemListener(new ItemListener() {
      @Override
      public void itemStateChanged(ItemEvent event) {
        setRefreshConsoleAutomatic(refreshConsoleAutomaticMenuItem.isSelected());
      }
    });
    addTextPaneOptions(optionsMenu);
    optionsMenu.addSeparator();
    addConsoleDocumentOptions(optionsMenu);
    optionsMenu.addSeparator();
    optionsMenu.add(refreshConsoleAutomaticMenuItem);
    optionsMenu.addMenuListener(new MenuListener() {
      @Override
      public void menuSelected(MenuEvent event) {
        refreshConsoleAutomaticMenuItem.setSelected(isRefreshConsoleAutomatic());
      }

      @Override
      public void menuDeselected(MenuEvent event) {
      }

      @Override
      public void menuCanceled(MenuEvent event) {
      }
    });
  }

  protected void addTextPaneOptions(JMenu optionsMenu) {
    final JCheckBoxMenuItem reverseVideoMenuItem = new JCheckBoxMenuItem();
    reverseVideoMenuItem.setName("optionsMenu.reverseVideo");
    reverseVideoMenuItem.addItemListener(new ItemListener() {
      @Override
      public void itemStateChanged(ItemEvent event) {
        // Reverse video and the monospaced font are applied to the pane directly and do not call
        // optionsChanged, so no refresh follows them.
        m_textPane.setReverseVideo(reverseVideoMenuItem.isSelected());
      }
    });
    final JCheckBoxMenuItem monospacedFontMenuItem = new JCheckBoxMenuItem();
    monospacedFontMenuItem.setName("optionsMenu.monospacedFont");
    monospacedFontMenuItem.addItemListener(new ItemListener() {
      @Override
      public void itemStateChanged(ItemEvent event) {
        m_textPane.setMonospacedFont(monospacedFontMenuItem.isSelected());
      }
    });
    // The offered tab sizes run from 0 to 32. A selection equal to the current size, or no
    // selection, does nothing.
    final IntegerMenu tabSizeMenu = new IntegerMenu(new int[] { 0, 1, 2, 4, 8, 16, 32 });
    tabSizeMenu.setName("optionsMenu.tabSize");
    tabSizeMenu.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent event) {
        Integer tabSize = tabSizeMenu.getSelectedInteger();
        int oldTabSize = m_textPane.getTabSize();
        if ((tabSize != null) && (tabSize.intValue() != oldTabSize)) {
          m_textPane.setTabSize(tabSize.intValue());
          optionsChanged();
        }
      }
    });
    final ObjectMenu lineWrapStyleMenu = new ObjectMenu(PlainTextPane.LineWrapStyle.values());
    lineWrapStyleMenu.setName("optionsMenu.lineWrapStyle");
    lineWrapStyleMenu.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent event) {
        PlainTextPane.LineWrapStyle lineWrapStyle = (PlainTextPane.LineWrapStyle) lineWrapStyleMenu.getSelectedObject();
        PlainTextPane.LineWrapStyle oldLineWrapStyle = m_textPane.getLineWrapStyle();
        // Refreshes only for a real change of line wrap style; a null selection is ignored.
        if ((lineWrapStyle != null) && (lineWrapStyle != oldLineWrapStyle)) {
          m_textPane.setLineWrapStyle(lineWrapStyle);
          optionsChanged();
        }
      }
    });
    optionsMenu.add(reverseVideoMenuItem);
    optionsMenu.add(monospacedFontMenuItem);
    optionsMenu.add(tabSizeMenu);
    optionsMenu.add(lineWrapStyleMenu);
    optionsMenu.addMenuListener(new MenuListener() {
      @Override
      public void menuSelected(MenuEvent event) {
        reverseVideoMenuItem.setSelected(m_textPane.isReverseVideo());
        monospacedFontMenuItem.setSelected(m_textPane.isMonospacedFont());
        tabSizeMenu.setSelectedInteger(m_textPane.getTabSize());
        lineWrapStyleMenu.setSelectedObject(m_textPane.getLineWrapStyle());
      }

      @Override
      public void menuDeselected(MenuEvent event) {
      }

      @Override
      public void menuCanceled(MenuEvent event) {
      }
    });
  }

  protected void addConsoleDocumentOptions(JMenu optionsMenu) {
    final JCheckBoxMenuItem viewOutputTextMenuItem = new JCheckBoxMenuItem();
    viewOutputTextMenuItem.setName("optionsMenu.viewOutputText");
    viewOutputTextMenuItem.addItemListener(new ItemListener() {
      @Override
      public void itemStateChanged(ItemEvent event) {
        // The document setters return true only when the value changed, and only then is a refresh
        // triggered.
        if (getConsoleDocument().setViewOutputText(viewOutputTextMenuItem.isSelected())) {
          optionsChanged();
        }
      }
    });
    final JCheckBoxMenuItem viewErrorTextMenuItem = new JCheckBoxMenuItem();
    viewErrorTextMenuItem.setName("optionsMenu.viewErrorText");
    viewErrorTextMenuItem.addItemListener(new ItemListener() {
      @Override
      public void itemStateChanged(ItemEvent event) {
        if (getConsoleDocument().setViewErrorText(viewErrorTextMenuItem.isSelected())) {
          optionsChanged();
        }
      }
    });
    final EventLevelMenu viewEventLevelMenu = new EventLevelMenu();
    viewEventLevelMenu.setName("optionsMenu.viewEventLevel");
    viewEventLevelMenu.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent event) {
        Level eventLevel = viewEventLevelMenu.getEventLevel();
        if ((eventLevel != null) && (getConsoleDocument().setViewEventLevel(eventLevel))) {
          optionsChanged();
        }
      }
    });
    final EventLevelMenu minimumEventLevelMenu = new EventLevelMenu();
    minimumEventLevelMenu.setName("optionsMenu.minimumEventLevel");
    minimumEventLevelMenu.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent event) {
        Level eventLevel = minimumEventLevelMenu.getEventLevel();
        ConsoleDocument consoleDocument = getConsoleDocument();
        Level viewEventLevel = consoleDocument.getViewEventLevel();
        // The minimum level refreshes the text only if the document also moved the view level,
        // compared by identity with the value read before the call. A minimum change that leaves
        // the view level alone triggers no refresh.
        if ((eventLevel != null) && (consoleDocument.setMinimumEventLevel(eventLevel)) && (consoleDocument.getViewEventLevel() != viewEventLevel)) {
          optionsChanged();
        }
      }
    });
    final JCheckBoxMenuItem inferClassAndMethodNameMenuItem = new JCheckBoxMenuItem();
    inferClassAndMethodNameMenuItem.setName("optionsMenu.inferClassAndMethodName");
    inferClassAndMethodNameMenuItem.addItemListener(new ItemListener() {
      @Override
      public void itemStateChanged(ItemEvent event) {
        // The setter's result is ignored, and no refresh follows this option.
        getConsoleDocument().setInferSourceClassAndMethodName(inferClassAndMethodNameMenuItem.isSelected());
      }
    });
    JMenu eventFormattingOptionsMenu = new JMenu();
    eventFormattingOptionsMenu.setName("optionsMenu.eventFormattingOptions");
    addEventFormattingOptions(eventFormattingOptionsMenu);
    optionsMenu.add(viewOutputTextMenuItem);
    optionsMenu.add(viewErrorTextMenuItem);
    optionsMenu.add(viewEventLevelMenu);
    optionsMenu.addSeparator();
    optionsMenu.add(minimumEventLevelMenu);
    optionsMenu.add(inferClassAndMethodNameMenuItem);
    optionsMenu.add(eventFormattingOptionsMenu);
    optionsMenu.addMenuListener(new MenuListener() {
      @Override
      public void menuSelected(MenuEvent event) {
        ConsoleDocument consoleDocument = getConsoleDocument();
        // The view check boxes are enabled only when the document holds that kind of text. The
        // event level and formatting menus need event records, and the recording options need
        // canRecordEvents.
        viewOutputTextMenuItem.setEnabled(consoleDocument.containsOutputText());
        viewOutputTextMenuItem.setSelected(consoleDocument.isViewOutputText());
        viewErrorTextMenuItem.setEnabled(consoleDocument.containsErrorText());
        viewErrorTextMenuItem.setSelected(consoleDocument.isViewErrorText());
        boolean containsEventRecords = consoleDocument.containsEventRecords();
        viewEventLevelMenu.setEnabled(containsEventRecords);
        viewEventLevelMenu.setEventLevel(consoleDocument.getViewEventLevel());
        viewEventLevelMenu.setMinimumEventLevel(consoleDocument.getMinimumEventLevel());
        boolean canRecordEvents = canRecordEvents();
        minimumEventLevelMenu.setEnabled(canRecordEvents);
        minimumEventLevelMenu.setEventLevel(consoleDocument.getMinimumEventLevel());
        inferClassAndMethodNameMenuItem.setEnabled(canRecordEvents);
        inferClassAndMethodNameMenuItem.setSelected(consoleDocument.isInferSourceClassAndMethodName());
        eventFormattingOptionsMenu.setEnabled(containsEventRecords);
      }

      @Override
      public void menuDeselected(MenuEvent event) {
      }

      @Override
      public void menuCanceled(MenuEvent event) {
      }
    });
  }

  protected void addEventFormattingOptions(JMenu optionsMenu) {
    // Each formatting option writes to the document's shared SimpleEventFormatter and refreshes
    // through optionsChanged only when the setter reports a change.
    final JCheckBoxMenuItem formatSequenceNumberMenuItem = new JCheckBoxMenuItem();
    formatSequenceNumberMenuItem.setName("optionsMenu.formatSequenceNumber");
    formatSequenceNumberMenuItem.addItemListener(new ItemListener() {
      @Override
      public void itemStateChanged(ItemEvent event) {
        if (getConsoleDocument().getEventFormatter().setFormatSequenceNumber(formatSequenceNumberMenuItem.isSelected())) {
          optionsChanged();
        }
      }
    });
    final ObjectMenu millisecondsFormatMenu = new ObjectMenu(SimpleEventFormatter.MillisecondsFormat.values());
    millisecondsFormatMenu.setName("optionsMenu.millisecondsFormat");
    millisecondsFormatMenu.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent event) {
        SimpleEventFormatter.MillisecondsFormat millisecondsFormat = (SimpleEventFormatter.MillisecondsFormat) millisecondsFormatMenu.getSelectedObject();
        if ((millisecondsFormat != null) && (getConsoleDocument().getEventFormatter().setMillisecondsFormat(millisecondsFormat))) {
          optionsChanged();
        }
      }
    });
    final JCheckBoxMenuItem formatLoggerAndSourceClassNameMenuItem = new JCheckBoxMenuItem();
    formatLoggerAndSourceClassNameMenuItem.setName("optionsMenu.formatLoggerAndSourceClassName");
    formatLoggerAndSourceClassNameMenuItem.addItemListener(new ItemListener() {
      @Override
      public void itemStateChanged(ItemEvent event) {
        if (getConsoleDocument().getEventFormatter().setFormatLoggerAndSourceClassName(formatLoggerAndSourceClassNameMenuItem.isSelected())) {
          optionsChanged();
        }
      }
    });
    final ObjectMenu loggerNameFormatMenu = new ObjectMenu(SimpleEventFormatter.NameFormat.values());
    loggerNameFormatMenu.setName("optionsMenu.loggerNameFormat");
    loggerNameFormatMenu.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent event) {
        SimpleEventFormatter.NameFormat loggerNameFormat = (SimpleEventFormatter.NameFormat) loggerNameFormatMenu.getSelectedObject();
        if ((loggerNameFormat != null) && (getConsoleDocument().getEventFormatter().setLoggerNameFormat(loggerNameFormat))) {
          optionsChanged();
        }
      }
    });
    final ObjectMenu sourceClassNameFormatMenu = new ObjectMenu(SimpleEventFormatter.NameFormat.values());
    sourceClassNameFormatMenu.setName("optionsMenu.sourceClassNameFormat");
    sourceClassNameFormatMenu.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent event) {
        SimpleEventFormatter.NameFormat sourceClassNameFormat = (SimpleEventFormatter.NameFormat) sourceClassNameFormatMenu.getSelectedObject();
        if ((sourceClassNameFormat != null) && (getConsoleDocument().getEventFormatter().setSourceClassNameFormat(sourceClassNameFormat))) {
          optionsChanged();
        }
      }
    });
    final JCheckBoxMenuItem formatSourceMethodNameMenuItem = new JCheckBoxMenuItem();
    formatSourceMethodNameMenuItem.setName("optionsMenu.formatSourceMethodName");
    formatSourceMethodNameMenuItem.addItemListener(new ItemListener() {
      @Override
      public void itemStateChanged(ItemEvent event) {
        if (getConsoleDocument().getEventFormatter().setFormatSourceMethodName(formatSourceMethodNameMenuItem.isSelected())) {
          optionsChanged();
        }
      }
    });
    final ObjectMenu threadInformationFormatMenu = new ObjectMenu(SimpleEventFormatter.ThreadInformationFormat.values());
    threadInformationFormatMenu.setName("optionsMenu.threadInformationFormat");
    threadInformationFormatMenu.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent event) {
        SimpleEventFormatter.ThreadInformationFormat threadInformationFormat = (SimpleEventFormatter.ThreadInformationFormat) threadInformationFormatMenu.getSelectedObject();
        if ((threadInformationFormat != null) && (getConsoleDocument().getEventFormatter().setThreadInformationFormat(threadInformationFormat))) {
          optionsChanged();
        }
      }
    });
    final JCheckBoxMenuItem formatLevelNameMenuItem = new JCheckBoxMenuItem();
    formatLevelNameMenuItem.setName("optionsMenu.formatLevelName");
    formatLevelNameMenuItem.addItemListener(new ItemListener() {
      @Override
      public void itemStateChanged(ItemEvent event) {
        if (getConsoleDocument().getEventFormatter().setFormatLevelName(formatLevelNameMenuItem.isSelected())) {
          optionsChanged();
        }
      }
    });
    final ObjectMenu messageFormatMenu = new ObjectMenu(SimpleEventFormatter.EventMessageFormat.values());
    messageFormatMenu.setName("optionsMenu.messageFormat");
    messageFormatMenu.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent event) {
        SimpleEventFormatter.EventMessageFormat messageFormat = (SimpleEventFormatter.EventMessageFormat) messageFormatMenu.getSelectedObject();
        if ((messageFormat != null) && (getConsoleDocument().getEventFormatter().setMessageFormat(messageFormat))) {
          optionsChanged();
        }
      }
    });
    final ObjectMenu throwableFormatMenu = new ObjectMenu(SimpleEventFormatter.ThrowableFormat.values());
    throwableFormatMenu.setName("optionsMenu.throwableFormat");
    throwableFormatMenu.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent event) {
        SimpleEventFormatter.ThrowableFormat throwableFormat = (SimpleEventFormatter.ThrowableFormat) throwableFormatMenu.getSelectedObject();
        if ((throwableFormat != null) && (getConsoleDocument().getEventFormatter().setThrowableFormat(throwableFormat))) {
          optionsChanged();
        }
      }
    });
    final IntegerMenu partialStackTraceSizeMenu = new IntegerMenu(new int[] { 0, 1, 2, 4, 8, 16, 32 });
    partialStackTraceSizeMenu.setName("optionsMenu.partialStackTraceSize");
    partialStackTraceSizeMenu.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent event) {
        Integer partialStackTraceSize = partialStackTraceSizeMenu.getSelectedInteger();
        if ((partialStackTraceSize != null) && (getConsoleDocument().getEventFormatter().setPartialStackTraceSize(partialStackTraceSize))) {
          optionsChanged();
        }
      }
    });
    optionsMenu.add(formatSequenceNumberMenuItem);
    optionsMenu.add(millisecondsFormatMenu);
    optionsMenu.add(formatLoggerAndSourceClassNameMenuItem);
    optionsMenu.add(loggerNameFormatMenu);
    optionsMenu.add(sourceClassNameFormatMenu);
    optionsMenu.add(formatSourceMethodNameMenuItem);
    optionsMenu.add(threadInformationFormatMenu);
    optionsMenu.add(formatLevelNameMenuItem);
    optionsMenu.add(messageFormatMenu);
    optionsMenu.add(throwableFormatMenu);
    optionsMenu.add(partialStackTraceSizeMenu);
    optionsMenu.addMenuListener(new MenuListener() {
      @Override
      public void menuSelected(MenuEvent event) {
        SimpleEventFormatter eventFormatter = getConsoleDocument().getEventFormatter();
        formatSequenceNumberMenuItem.setSelected(eventFormatter.isFormatSequenceNumber());
        millisecondsFormatMenu.setSelectedObject(eventFormatter.getMillisecondsFormat());
        formatLoggerAndSourceClassNameMenuItem.setSelected(eventFormatter.isFormatLoggerAndSourceClassName());
        loggerNameFormatMenu.setSelectedObject(eventFormatter.getLoggerNameFormat());
        sourceClassNameFormatMenu.setSelectedObject(eventFormatter.getSourceClassNameFormat());
        formatSourceMethodNameMenuItem.setSelected(eventFormatter.isFormatSourceMethodName());
        threadInformationFormatMenu.setSelectedObject(eventFormatter.getThreadInformationFormat());
        formatLevelNameMenuItem.setSelected(eventFormatter.isFormatLevelName());
        messageFormatMenu.setSelectedObject(eventFormatter.getMessageFormat());
        throwableFormatMenu.setSelectedObject(eventFormatter.getThrowableFormat());
        // The size applies only to a partial stack trace format, so the menu is enabled just then.
        // The state is read when the menu opens, so after a throwable format change it updates on
        // the next opening.
        partialStackTraceSizeMenu.setEnabled(eventFormatter.getThrowableFormat().isPartialStackTrace());
        partialStackTraceSizeMenu.setSelectedInteger(eventFormatter.getPartialStackTraceSize());
      }

      @Override
      public void menuDeselected(MenuEvent event) {
      }

      @Override
      public void menuCanceled(MenuEvent event) {
      }
    });
  }

  public boolean canRecordEvents() {
    // Returns true here; an override returning false disables the minimum level and name inference
    // options.
    return true;
  }

  public void refreshConsole() {
    // Always runs on the event dispatch thread and posts itself there otherwise. Existing input
    // text triggers a confirmation, because the rebuild clears it; cancelling leaves the document
    // untouched. A failed rebuild is logged and gives error feedback.
    if (SwingUtilities.isEventDispatchThread()) {
      if (getConsoleDocument().containsInputText()) {
        Object message = new String[] { "Refreshing the console clears all input text.", "Do you want to preceed?" };
        if (!OptionPaneHelper.showConfirmOKCancelDialog(this, message, "Confirm Refresh Console")) {
          return;
        }
      }
      try {
        refreshConsoleText();
      }
      catch (BadLocationException e) {
        LOGGER.warning(e, "Failed to refresh console");
        UIManager.getLookAndFeel().provideErrorFeedback(m_textPane);
      }
    }
    else {
      SwingUtilities.invokeLater(new Runnable() {
        @Override
        public void run() {
          refreshConsole();
        }
      });
    }
  }

  protected void refreshConsoleText() throws BadLocationException {
    // Save the visible location and the caret positions relative to the document elements so that they can be
    // restored after the refresh.
    ConsoleDocument consoleDocument = getConsoleDocument();
    boolean scrollingDisabled = m_textPane.getScrollingController().isScrollingDisabled();
    Point visibleLocation = null;
    ConsoleDocument.ElementPosition relativePosition = null;
    int newVisibleLocationYOffset = 0;
    // The visible location is tracked only while following is suspended. The offset keeps a partly
    // scrolled line at the same pixel position. For example, a view top at y 205 over a line at y
    // 200 gives an offset of 5; if that character later sits at y 480, the view moves to 485.
    if (scrollingDisabled) {
      visibleLocation = m_textPane.getVisibleRect().getLocation();
      int absolutePosition = m_textPane.viewToModel(visibleLocation);
      if (absolutePosition >= 0) {
        relativePosition = consoleDocument.getRelativePosition(absolutePosition);
        Point absolutePositionLocation = m_textPane.modelToView(absolutePosition).getLocation();
        newVisibleLocationYOffset = visibleLocation.y - absolutePositionLocation.y;
      }
    }
    Caret caret = m_textPane.getCaret();
    int mark = caret.getMark();
    int dot = caret.getDot();
    Point magicCaretPosition = caret.getMagicCaretPosition();
    // A mark position is saved only when there is a selection.
    ConsoleDocument.ElementPosition markPosition = (mark == dot) ? null : consoleDocument.getRelativePosition(mark);
    ConsoleDocument.ElementPosition dotPosition = consoleDocument.getRelativePosition(dot);
    String selectedText = null;
    // The selected text is kept to check, after the rebuild, whether the mapped range still holds
    // the same text.
    if (mark != dot) {
      int start = Math.min(mark, dot);
      int end = Math.max(mark, dot);
      selectedText = consoleDocument.getText(start, end - start);
    }
    consoleDocument.refreshConsoleText();
    // Convert the saved element positions to the new document absolute positions.
    int newDot = (dotPosition == null) ? consoleDocument.getLength() : consoleDocument.getAbsolutePosition(dotPosition);
    int newMark = (markPosition == null) ? newDot : consoleDocument.getAbsolutePosition(markPosition);
    if (newMark != newDot) {
      int start = Math.min(newMark, newDot);
      int end = Math.max(newMark, newDot);
      String newSelectedText = consoleDocument.getText(start, end - start);
      // When the mapped range holds different text, for example because the event format changed,
      // the selection is dropped and only the caret is placed.
      if (!newSelectedText.equals(selectedText)) {
        newMark = newDot;
      }
    }
    // setDot followed by moveDot rebuilds the selection with its original direction, the mark
    // fixed and the dot moving.
    if (newMark == newDot) {
      caret.setDot(newDot);
    }
    else {
      caret.setDot(newMark);
      caret.moveDot(newDot);
    }
    // Restore the magic caret position to its original value.
    caret.setMagicCaretPosition(magicCaretPosition);
    Point newVisibleLocation;
    // Without a saved relative position the old location is reused. It is null when following was
    // on, and then it is not used.
    if (relativePosition == null) {
      newVisibleLocation = visibleLocation;
    }
    else {
      int absolutePosition = consoleDocument.getAbsolutePosition(relativePosition);
      Point absolutePositionLocation = m_textPane.modelToView(absolutePosition).getLocation();
      newVisibleLocation = new Point(visibleLocation.x, absolutePositionLocation.y + newVisibleLocationYOffset);
    }
    // Runs on a later event, after the rebuilt text's pending updates. When following was on,
    // re-enabling it scrolls to the end instead of restoring a place.
    SwingUtilities.invokeLater(new Runnable() {
      @Override
      public void run() {
        if (scrollingDisabled) {
          Rectangle visibleRectangle = m_textPane.getVisibleRect();
          visibleRectangle.setLocation(newVisibleLocation);
          m_textPane.scrollRectToVisible(visibleRectangle);
        }
        else {
          m_textPane.getScrollingController().setScrollingDisabled(false);
        }
      }
    });
  }

  public boolean canClearConsole() {
    ConsoleDocument consoleDocument = getConsoleDocument();
    // Clearing stays possible while the visible text is empty if the document still holds log
    // elements, such as ones hidden by the view options.
    return (consoleDocument.getLength() > 0) || (consoleDocument.getLogElementCount() > 0);
  }

  public void clearConsole() {
    try {
      getConsoleDocument().clearConsole();
    }
    catch (BadLocationException e) {
      // A failure gives error feedback only; it is not logged.
      UIManager.getLookAndFeel().provideErrorFeedback(m_textPane);
    }
  }

  public boolean canClearInputText() {
    // Requires both that the input support is accepting input and that input text is present.
    return m_inputTextSupport.isAcceptingInputText() && getConsoleDocument().containsInputText();
  }

  public void saveConsoleImageAs() {
    // The suggested file is the tab title inside the last image folder; a null folder makes it
    // relative to the working directory. A non-null result becomes the folder for the next save.
    File consoleImageFile = SwingHelper.saveImageAs(SwingHelper.createBufferedImage(m_textPane), LOGGER.getResourceString("saveConsoleImageTitle"),
        new File(m_consoleImageDirectory, getTabTitle()), this);
    if (consoleImageFile != null) {
      setConsoleImageDirectory(consoleImageFile.getParentFile());
    }
  }

  public boolean canCloseConsole() {
    return true;
  }

  public void closeConsole() {
    // Both values are null, and property change support still delivers such an event, so every
    // call notifies the close listeners again.
    firePropertyChange(CLOSED_PROPERTY, null, null);
  }

  public boolean canOpenConsoleLog() {
    // Only a parent can enable opening; a console without one returns false.
    ConsolePanel parentConsole = m_parentConsole;
    if (parentConsole != null) {
      return parentConsole.canOpenConsoleLog();
    }
    return false;
  }

  public void openConsoleLog() {
    // The new empty panel is handed up the parent chain; without a parent nothing receives it.
    consoleLogOpened(new ConsolePanel());
  }

  protected void consoleLogOpened(ConsolePanel consoleLogPanel) {
    ConsolePanel parentConsole = m_parentConsole;
    if (parentConsole != null) {
      parentConsole.consoleLogOpened(consoleLogPanel);
    }
  }

  public boolean canSaveConsoleLog() {
    return true;
  }

  public void saveConsoleLogAs() {
    // The fixed file name is relative to the working directory.
    saveConsoleLog(new File("ConsoleLog.xml"));
  }

  public void saveConsoleLog(File file) {
    if (file == null) {
      throw new NullPointerException("File required");
    }
    try {
      // The UTF-8 encoding matches the declaration in the XML header. The writer is closed in
      // finally even when writing fails. Any IOException, including failure to open the file, is
      // logged and not rethrown.
      BufferedWriter bufferedWriter = new BufferedWriter(LineSeparatorHelper.createInternalToNativeWriter(new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)));
      try {
        saveConsoleLog(bufferedWriter);
      }
      finally {
        bufferedWriter.close();
      }
    }
    catch (IOException e) {
      LOGGER.warning(e, "Failed to save console log: {0}", file);
    }
  }

  /**
   * Writes the XML header and then one child element per log element, in document order. Output
   * and error text become output and error elements built from text lines, and event records go
   * through XMLEventFormatter at indent level 1. An unknown element type throws InternalError. The
   * caller owns the writer, which is neither flushed nor closed here.
   */
  public void saveConsoleLog(BufferedWriter bufferedWriter) throws IOException {
    if (bufferedWriter == null) {
      throw new NullPointerException("Writer required");
    }
    final String CONSOLE_LOG_DTD = "file:/C:/DataFiles/Projects/QuaveTix/src/ConsoleLog.dtd";
    final String CONSOLE_LOG_CSS = "file:/C:/DataFiles/Projects/Java/src/ConsoleLog.css";
    writeLine(bufferedWriter, 0, "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?>");
    writeLine(bufferedWriter, 0, "<!DOCTYPE consolelog SYSTEM \"" + CONSOLE_LOG_DTD + "\">");
    writeLine(bufferedWriter, 0, "<?xml-stylesheet type=\"text/css\" href=\"" + CONSOLE_LOG_CSS + "\"?>");
    writeLine(bufferedWriter, 0, "<consolelog>");
    XMLEventFormatter formatter = new XMLEventFormatter();
    for (ConsoleDocument.LogElement element : getConsoleDocument().getLogElements()) {
      switch (element.getElementType()) {
        case OUTPUT_TEXT:
          writeLine(bufferedWriter, 1, "<output>");
          writeText(bufferedWriter, 2, ((ConsoleDocument.TextElement) element).getText());
          writeLine(bufferedWriter, 1, "</output>");
          break;
        case ERROR_TEXT:
          writeLine(bufferedWriter, 1, "<error>");
          writeText(bufferedWriter, 2, ((ConsoleDocument.TextElement) element).getText());
          writeLine(bufferedWriter, 1, "</error>");
          break;
        case EVENT_RECORD:
          StringBuilder buffer = new StringBuilder();
          formatter.appendRecord(buffer, 1, ((ConsoleDocument.EventRecordElement) element).getEventRecord());
          bufferedWriter.write(buffer.toString());
          break;
        default:
          throw new InternalError("Case required for " + element.getElementType());
      }
    }
    writeLine(bufferedWriter, 0, "</consolelog>");
  }

  private void writeText(BufferedWriter bufferedWriter, int indent, String text) throws IOException {
    int lineEnd = 0;
    // Each non-empty line becomes a text element followed by a newline element, and an empty line
    // becomes a text element holding a raw newline. Trailing text without a newline gets no
    // newline element. For example, "ab\n\ncd" gives text ab, newline, a text element with a line
    // break, then text cd.
    for (int i = text.indexOf('\n'); i >= 0; i = text.indexOf('\n', lineEnd)) {
      if (lineEnd < i) {
        writeLine(bufferedWriter, indent, "<text>" + toCharacterData(text.substring(lineEnd, i)) + "</text>");
        writeLine(bufferedWriter, indent, "<newline />");
      }
      else {
        writeLine(bufferedWriter, indent, "<text>\n</text>");
      }
      lineEnd = i + 1;
    }
    if (lineEnd < text.length()) {
      writeLine(bufferedWriter, indent, "<text>" + toCharacterData(text.substring(lineEnd)) + "</text>");
    }
  }

  private void writeLine(BufferedWriter bufferedWriter, int indentLevel, String s) throws IOException {
    // Indents by four spaces per level, and every line ends with a single '\n' character.
    for (int i = indentLevel * 4; i > 0; i--) {
      bufferedWriter.write(' ');
    }
    bufferedWriter.write(s);
    bufferedWriter.write('\n');
  }

  private String toCharacterData(String s) {
    // The ampersand is escaped first, so the ampersands of later entities are not escaped again;
    // apostrophes stay unchanged. For example, "a<b & c" becomes "a&lt;b &amp; c".
    return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
  }

  public boolean isSavingConsoleLog() {
    // Continuous saving is not supported here, so start and stop do nothing unless overridden.
    return false;
  }

  public void startSavingConsoleLogAs() {
  }

  public void stopSavingConsoleLog() {
  }

  @Override
  public void updateUI() {
    super.updateUI();
    // The popup menu is not part of the component tree, so it needs its own UI update. The null
    // check is needed because the JPanel constructor calls updateUI before the field is assigned.
    if (m_consoleMenu != null) {
      SwingUtilities.updateComponentTreeUI(m_consoleMenu);
    }
  }

  @Override
  public void hyperlinkUpdate(HyperlinkEvent event) {
    HyperlinkEvent.EventType eventType = event.getEventType();
    if (eventType == HyperlinkEvent.EventType.ACTIVATED) {
      // Activating a link refreshes the console only when automatic refresh is on.
      if (m_refreshConsoleAutomatic) {
        refreshConsole();
      }
    }
    else if (eventType == HyperlinkEvent.EventType.ENTERED) {
      URL url = event.getURL();
      // ENTERED shows the URL in the status bar only for anchors that produced one; EXITED clears
      // it in every case.
      if (url != null) {
        StatusBarPanel.setStatusMessage(m_textPane, url.toString());
      }
    }
    else if (eventType == HyperlinkEvent.EventType.EXITED) {
      StatusBarPanel.clearStatusMessage(m_textPane);
    }
  }
}
