/*
 * Builds the main application window from nested panes: model browsers sit above a description
 * viewer, beside them is a tabbed pane of editors, and below both is a tabbed pane of consoles,
 * all held in three split panes inside a status-bar panel. Selecting a browser tab updates the
 * current browser and fires a property change, and the current project is derived from that
 * browser. Callers show an element's text in the description viewer through setDescription. Each
 * split pane remembers when its divider has been pushed to an edge and keeps it there across
 * resizes and look-and-feel changes.
 */
package com.quavetix.swing.view;

import com.quavetix.model.ModelElement;
import com.quavetix.model.TextElement;
import com.quavetix.model.ooa.OOAName;
import com.quavetix.model.ooa.recursivedesign.Project;
import com.quavetix.name.NameFormat;
import com.quavetix.swing.StatusBarPanel;
import com.quavetix.swing.TabbedPaneBackSelector;
import com.quavetix.swing.console.SystemConsolePanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultSingleSelectionModel;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class QuaveTixFrame extends JFrame {
    /**
     * Property name fired by setCurrentBrowser, with the old and new browser as the values.
     */
    public static final String CURRENT_BROWSER_PROPERTY = "currentBrowser";

    /**
     * Tab pane whose selection model always fires, so the reselection after a tab removal reaches
     * change listeners even when the index number stays the same.
     */
    public static class FixedTabbedPane extends JTabbedPane {
        public FixedTabbedPane(int tabPlacement) {
            super(tabPlacement);
            setModel(new AlwaysFiringSingleSelectionModel());
        }

        @Override
        public void removeTabAt(int index) {
            super.removeTabAt(index);
            // If selected tab 1 of three is removed, tab 1 now holds the former third tab; setting
            // the same index again makes the model announce it, so listeners see the new selected
            // component.
            setSelectedIndex(getSelectedIndex());
        }

    }

    /** Fires a state change on every selection, even when the index is unchanged. */
    public static class AlwaysFiringSingleSelectionModel extends DefaultSingleSelectionModel {
        /**
         * Set by fireStateChanged so setSelectedIndex can tell whether the superclass already
         * fired during this call.
         */
        private boolean m_fired;

        @Override
        public void setSelectedIndex(int index) {
            // Cleared first because the superclass fires only when the index changes, e.g. from 0
            // to 2; setting 2 again leaves the flag false, which triggers the extra fire below.
            m_fired = false;
            super.setSelectedIndex(index);
            if (!m_fired)
                fireStateChanged();
        }

        @Override
        public void fireStateChanged() {
            super.fireStateChanged();
            m_fired = true;
        }
    }

    /**
     * Split pane whose divider stays at the one-touch minimum or maximum once it gets there. The
     * flags below record that state, the resize listener snaps the divider back as the size
     * changes, and the last divider location is kept at a usable value so a restore returns to a
     * real split.
     */
    public static class StickySplitPane extends JSplitPane {

        public StickySplitPane(int newOrientation) {
            this(newOrientation, false);
        }

        public StickySplitPane(int newOrientation, boolean newContinuousLayout) {
            super(newOrientation, newContinuousLayout);

            addPropertyChangeListener(new PropertyChangeListener() {
                public void propertyChange(PropertyChangeEvent event) {
                    String propertyName = event.getPropertyName();
                    if (propertyName.equals(JSplitPane.DIVIDER_LOCATION_PROPERTY)) {
                        int dividerLocation = getDividerLocation();

                        // While the divider is pinned to an edge, only a move to the remembered
                        // last location counts as leaving it; any other location, such as one
                        // recomputed by a layout, is pushed back to the edge.
                        if (m_oneTouchMinimized) {
                            if (dividerLocation == m_lastDividerLocation) {
                                m_oneTouchMinimized = false;
                            } else {
                                setDividerLocation(getOneTouchMinimum());
                            }
                        } else if (m_oneTouchMaximized) {
                            if (dividerLocation == m_lastDividerLocation) {
                                m_oneTouchMaximized = false;
                            } else {
                                setDividerLocation(getOneTouchMaximum());
                            }
                        } else if (dividerLocation <= getOneTouchMinimum()) {
                            // The divider has just reached the minimum, so remember where it came
                            // from. If that spot was itself an edge and not the default split, the
                            // default split replaces it, so a later restore lands away from both
                            // edges.
                            m_oneTouchMinimized = true;

                            m_lastDividerLocation = getLastDividerLocation();
                            int oneTouchDefaultSplit = getOneTouchDefaultSplit();
                            if (m_lastDividerLocation != oneTouchDefaultSplit &&
                                (m_lastDividerLocation <= getOneTouchMinimum() ||
                                 m_lastDividerLocation >= getOneTouchMaximum()))
                                setLastDividerLocation(oneTouchDefaultSplit);
                        } else if (dividerLocation >= getOneTouchMaximum()) {
                            // Same bookkeeping as the minimum case, for the far edge.
                            m_oneTouchMaximized = true;

                            m_lastDividerLocation = getLastDividerLocation();
                            int oneTouchDefaultSplit = getOneTouchDefaultSplit();
                            if (m_lastDividerLocation != oneTouchDefaultSplit &&
                                (m_lastDividerLocation <= getOneTouchMinimum() ||
                                 m_lastDividerLocation >= getOneTouchMaximum()))
                                setLastDividerLocation(oneTouchDefaultSplit);
                        }
                    } else if (propertyName.equals(JSplitPane.LAST_DIVIDER_LOCATION_PROPERTY)) {
                        int lastDividerLocation = getLastDividerLocation();

                        // While pinned, an edge value written as the last location is replaced by
                        // the remembered one, or by the default split when that one is also at an
                        // edge.
                        if (m_oneTouchMinimized || m_oneTouchMaximized) {
                            int oneTouchMinimum = getOneTouchMinimum();
                            int oneTouchMaximum = getOneTouchMaximum();
                            if (lastDividerLocation <= oneTouchMinimum || lastDividerLocation >= oneTouchMaximum) {
                                lastDividerLocation = m_lastDividerLocation;
                                if (lastDividerLocation <= oneTouchMinimum || lastDividerLocation >= oneTouchMaximum)
                                    lastDividerLocation = getOneTouchDefaultSplit();
                                setLastDividerLocation(lastDividerLocation);
                            }
                        }

                        // Mirrors the pane's last location so the divider branch above can compare
                        // against it.
                        m_lastDividerLocation = getLastDividerLocation();
                    }
                }
            });

            addComponentListener(new ComponentAdapter() {
                @Override
                public void componentResized(ComponentEvent componentEvent) {
                    // The edges depend on the current size, so a pinned divider is moved again on
                    // each resize. E.g. with no insets, a divider maximized at 790 in an 800-wide
                    // pane with a 10-pixel divider moves to 990 when the width becomes 1000.
                    if (m_oneTouchMinimized)
                        oneTouchMinimize();
                    else if (m_oneTouchMaximized)
                        oneTouchMaximize();
                }
            });
        }

        public int getOneTouchMinimum() {
            return getOrientation() == HORIZONTAL_SPLIT ? getInsets().left : getInsets().top;
        }

        /**
         * Largest divider location: the size along the split axis minus the divider and the
         * trailing inset. E.g. width 800, divider 10 and right inset 2 give 788.
         */
        public int getOneTouchMaximum() {
            return getOrientation() == HORIZONTAL_SPLIT ?
                getWidth() - getDividerSize() - getInsets().right :
                getHeight() - getDividerSize() - getInsets().bottom;
        }

        /**
         * Places the split between the two edges by the resize weight. E.g. minimum 0, maximum 790
         * and weight 0.4 give 0 + (int)(790 * 0.4) = 316, while the default weight of 0 gives the
         * minimum itself.
         */
        public int getOneTouchDefaultSplit() {
            int oneTouchMinimum = getOneTouchMinimum();
            return oneTouchMinimum + (int)((getOneTouchMaximum() - oneTouchMinimum) * getResizeWeight());
        }

        public void oneTouchMinimize() {
            setDividerLocation(getOneTouchMinimum());
        }

        public void oneTouchMaximize() {
            setDividerLocation(getOneTouchMaximum());
        }

        /**
         * Returns to the remembered location unless it lies at an edge (e.g. 0 with a minimum of
         * 0), in which case the default split is used.
         */
        public void oneTouchRestoreSplit() {
            int lastDividerLocation = m_lastDividerLocation;
            if (lastDividerLocation <= getOneTouchMinimum() || lastDividerLocation >= getOneTouchMaximum())
                lastDividerLocation = getOneTouchDefaultSplit();
            setDividerLocation(lastDividerLocation);
        }

        @Override
        public void updateUI() {
            // Captured before super.updateUI, which installs a new UI that may reset the divider;
            // afterwards the pinned edge and the last location are put back.
            boolean oneTouchMinimized = m_oneTouchMinimized;
            boolean oneTouchMaximized = m_oneTouchMaximized;
            int lastDividerLocation = m_lastDividerLocation;

            super.updateUI();

            if (oneTouchMinimized) {
                oneTouchMinimize();
                setLastDividerLocation(lastDividerLocation);
            } else if (oneTouchMaximized) {
                oneTouchMaximize();
                setLastDividerLocation(lastDividerLocation);
            }
        }

        private boolean m_oneTouchMinimized;
        private boolean m_oneTouchMaximized;
        private int m_lastDividerLocation;
    }

    public QuaveTixFrame() {
        this(800, 600);
    }

    /**
     * Assembles the layout from the inside out. The browsers pane already exists here because
     * field initializers run before this body.
     */
    public QuaveTixFrame(int width, int height) {
        // Keeps the current browser in step with the selected tab; a tab that is not a browser, or
        // no selection at all, yields null.
        m_browsersTabbedPane.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent changeEvent) {
                Component browserTab = m_browsersTabbedPane.getSelectedComponent();
                setCurrentBrowser(browserTab instanceof ModelElementBrowser ?
                                  (ModelElementBrowser)browserTab : null);
            }
        });

        m_descriptionEditorPane = new JEditorPane();
        m_descriptionEditorPane.setEditable(false);
        
        m_descriptionLabel = new JLabel();
        m_descriptionLabel.setLabelFor(m_descriptionEditorPane);
        // Gives the label its initial text.
        setDescription();

        JPanel descriptionPanel = new JPanel(new BorderLayout());
        descriptionPanel.add(m_descriptionLabel, BorderLayout.NORTH);
        descriptionPanel.add(new JScrollPane(m_descriptionEditorPane), BorderLayout.CENTER);

        m_descriptionSplitPane = new StickySplitPane(JSplitPane.VERTICAL_SPLIT);
        m_descriptionSplitPane.setOneTouchExpandable(true);
        // A location past any real height counts as at or beyond the one-touch maximum. The pane
        // therefore pins itself there, and on each resize the browsers keep filling it with the
        // description panel collapsed, until the divider is moved to the remembered last location.
        m_descriptionSplitPane.setDividerLocation(Integer.MAX_VALUE);
        m_descriptionSplitPane.add(m_browsersTabbedPane, JSplitPane.TOP);
        m_descriptionSplitPane.add(descriptionPanel, JSplitPane.BOTTOM);

        m_editorsTabbedPane = createTabbedPane(JTabbedPane.TOP);

        m_editorsSplitPane = new StickySplitPane(JSplitPane.HORIZONTAL_SPLIT);
        m_editorsSplitPane.setOneTouchExpandable(true);
        m_editorsSplitPane.setDividerLocation(0.4);
        m_editorsSplitPane.add(m_descriptionSplitPane, JSplitPane.LEFT);
        m_editorsSplitPane.add(m_editorsTabbedPane, JSplitPane.RIGHT);

        m_consolesTabbedPane = createTabbedPane(JTabbedPane.BOTTOM);

        m_systemConsolePanel = new SystemConsolePanel();
        // The console panel adds its own tab to the consoles pane.
        m_systemConsolePanel.addConsoleTab(m_consolesTabbedPane);

        m_consolesSplitPane = new StickySplitPane(JSplitPane.VERTICAL_SPLIT);
        m_consolesSplitPane.setOneTouchExpandable(true);
        m_consolesSplitPane.setDividerLocation(0.8);
        m_consolesSplitPane.add(m_editorsSplitPane, JSplitPane.TOP);
        m_consolesSplitPane.add(m_consolesTabbedPane, JSplitPane.BOTTOM);

        setContentPane(new StatusBarPanel(m_consolesSplitPane));

        addWindowListener(new WindowAdapter() {
            // Ensures the proportional locations are reapplied on the first open only.
            private boolean m_firstOpened = true;

            @Override
            public void windowOpened(WindowEvent windowEvent) {
                if (m_firstOpened) {
                    m_firstOpened = false;

                    // Proportional divider locations only take effect once the frame has a size
                    m_editorsSplitPane.setDividerLocation(0.4);
                    m_consolesSplitPane.setDividerLocation(0.8);
                }
            }
        });

        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Centres the window; e.g. a 1920 by 1080 screen and the default 800 by 600 size give a
        // location of (560, 240).
        setLocation((screenSize.width - width) / 2, (screenSize.height - height) / 2);
        setSize(width, height);
    }

    /**
     * Creates every tab pane in the frame. The fixed subclass is chosen only when the
     * java.specification.version property reads 1.5, and each pane gets a TabbedPaneBackSelector.
     */
    protected JTabbedPane createTabbedPane(int tabPlacement) {
        JTabbedPane tabbedPane = System.getProperty("java.specification.version", "").equals("1.5") ?
            new FixedTabbedPane(tabPlacement) : new JTabbedPane(tabPlacement);
        new TabbedPaneBackSelector(tabbedPane);
        return tabbedPane;
    }

    public final JTabbedPane getBrowsersTabbedPane() {
        return m_browsersTabbedPane;
    }

    /**
     * Matches each browser's preferred element by identity and returns the first match in tab
     * order, or null when no tab shows that element.
     */
    public ModelElementBrowser getBrowser(ModelElement element) {
        int tabCount = m_browsersTabbedPane.getTabCount();
        for (int i = 0; i < tabCount; ++i) {
            Component browserTab = m_browsersTabbedPane.getComponentAt(i);
            if (browserTab instanceof ModelElementBrowser) {
                ModelElementBrowser browser = (ModelElementBrowser)browserTab;
                if (element == browser.getPreferredElement())
                    return browser;
            }
        }

        return null;
    }

    public void addBrowser(ModelElementBrowser browser) {
        if (browser == null)
           throw new NullPointerException("Browser required");

        // The browser inserts itself into the pane; if the selection moves to it, the change
        // listener makes it the current browser.
        browser.addTab(m_browsersTabbedPane);
    }

    public void removeBrowser(ModelElementBrowser browser) {
        if (browser == null)
           throw new NullPointerException("Browser required");

        // Removing the tab can change the selection, which the change listener turns into a new
        // current browser or null.
        m_browsersTabbedPane.remove(browser);
    }

    public final ModelElementBrowser getCurrentBrowser() {
        return m_currentBrowser;
    }

    public void setCurrentBrowser(ModelElementBrowser currentBrowser) {
        ModelElementBrowser oldCurrentBrowser = m_currentBrowser;
        m_currentBrowser = currentBrowser;
        // No event is raised when the same non-null browser is set again, because
        // firePropertyChange skips equal values.
        firePropertyChange(CURRENT_BROWSER_PROPERTY, oldCurrentBrowser, currentBrowser);
    }

    /**
     * Null unless the current browser's preferred element is a Project.
     */
    public Project getCurrentProject() {
        Project currentProject = null;

        ModelElementBrowser currentBrowser = m_currentBrowser;
        if (currentBrowser != null) {
            ModelElement currentElement = currentBrowser.getPreferredElement();
            if (currentElement instanceof Project)
                currentProject = (Project)currentElement;
        }

        return currentProject;
    }

    /**
     * Collects projects in tab order. The result is an empty array when none are open, and a
     * project shown in two browser tabs appears twice.
     */
    public Project[] getOpenProjects() {
        List<Project> projectList = new ArrayList<Project>();
        int tabCount = m_browsersTabbedPane.getTabCount();
        for (int i = 0; i < tabCount; ++i) {
            Component browserTab = m_browsersTabbedPane.getComponentAt(i);
            if (browserTab instanceof ModelElementBrowser) {
                ModelElement element = ((ModelElementBrowser)browserTab).getPreferredElement();
                if (element instanceof Project)
                    projectList.add((Project)element);
            }
        }
        return projectList.toArray(new Project[projectList.size()]);
    }

    public final JLabel getDescriptionLabel() {
        return m_descriptionLabel;
    }

    public final JEditorPane getDescriptionEditorPane() {
        return m_descriptionEditorPane;
    }

    public final JSplitPane getDescriptionSplitPane() {
        return m_descriptionSplitPane;
    }

    /**
     * Resets the label and empties the viewer.
     */
    public void setDescription() {
        m_descriptionLabel.setText("Description:");
        m_descriptionEditorPane.setText("");
    }

    public void setDescription(ModelElement element) {
        if (element == null)
           throw new NullPointerException("Model element required");

        TextElement textElement = element.getPreferredTextElement();
        // An element without text, and below, empty text or a hidden viewer, all leave the
        // previous description on show.
        if (textElement == null)
            return;

        String text = textElement.getText();
        if (text.length() != 0 && m_descriptionEditorPane.isVisible()) {
            String elementTypeName = textElement.getElementTypeName();
            m_descriptionLabel.setText(elementTypeName + ':');
            m_descriptionEditorPane.setText("");
            TextElement.TextFormat textFormat = textElement.getTextFormat();
            switch (textFormat) {
            case PLAIN:
                m_descriptionEditorPane.setContentType("text/plain");
                break;
            case HTML:
                m_descriptionEditorPane.setContentType("text/html");
                break;
            default:
                // A text format with no case here fails loudly rather than showing the text under
                // the wrong content type.
                throw new Error("Case required for " + textFormat);
            }
            m_descriptionEditorPane.setText(text);

            // The tooltip names the text's type and the element it belongs to, each type name
            // reformatted through OOAName and NameFormat, followed by the element's quoted ID.
            m_descriptionEditorPane.setToolTipText(NameFormat.UPPER_SENTENCE_CASE.format(OOAName.valueOf(elementTypeName)) + " for " + NameFormat.LOWER_SENTENCE_CASE.format(OOAName.valueOf(element.getElementTypeName())) + ' ' + element.getQuotedElementID());

            // Scroll back to the top once the new text has been laid out
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    // An empty rectangle at the origin scrolls the viewer to its top-left corner.
                    m_descriptionEditorPane.scrollRectToVisible(new Rectangle());
                }
            });
        }
    }

    public final JTabbedPane getEditorsTabbedPane() {
        return m_editorsTabbedPane;
    }

    public void addEditor(ModelElementEditor editor) {
        if (editor == null)
           throw new NullPointerException("Editor required");

        // The editor inserts itself as a tab in the editors pane.
        editor.addTab(m_editorsTabbedPane);
    }

    public void removeEditor(ModelElementEditor editor) {
        if (editor == null)
           throw new NullPointerException("Editor required");

        m_editorsTabbedPane.remove(editor);
    }

    /**
     * Created at declaration so it already exists when the constructor body registers its change
     * listener.
     */
    private JTabbedPane m_browsersTabbedPane = createTabbedPane(JTabbedPane.TOP);
    private JLabel m_descriptionLabel;
    private JEditorPane m_descriptionEditorPane;
    private StickySplitPane m_descriptionSplitPane;
    private JTabbedPane m_editorsTabbedPane;
    private StickySplitPane m_editorsSplitPane;
    private JTabbedPane m_consolesTabbedPane;
    private SystemConsolePanel m_systemConsolePanel;
    private StickySplitPane m_consolesSplitPane;
    /**
     * Updated by the browsers pane's change listener and read by getCurrentProject.
     */
    private ModelElementBrowser m_currentBrowser;
}
