package com.quavetix.swing.control;

import com.quavetix.bridgepoint.BridgePointFileParser;
import com.quavetix.model.FileElement;
import com.quavetix.model.ModelElement;
import com.quavetix.model.OrderedElement;
import com.quavetix.model.TextFile;
import com.quavetix.model.bridge.ArchetypeFile;
import com.quavetix.model.bridge.BridgeFactory;
import com.quavetix.model.bridge.BridgeInformationModel;
import com.quavetix.model.bridge.BridgeProject;
import com.quavetix.model.bridge.BridgeSubsystem;
import com.quavetix.model.bridge.Configuration;
import com.quavetix.model.bridge.OldTranslation;
import com.quavetix.model.bridge.RootElement;
import com.quavetix.model.bridge.workproduct.InformationModelReport;
import com.quavetix.model.bridge.workproduct.informationmodel.ObjectInformationModel;
import com.quavetix.model.bridge.workproduct.recursivedesign.ProjectMatrix;
import com.quavetix.model.bridge.workproduct.statemodel.StateTransitionTable;
import com.quavetix.model.diagramming.Diagram;
import com.quavetix.model.ooa.Notation;
import com.quavetix.model.ooa.OOADictionary;
import com.quavetix.model.ooa.OOADictionaryEntry;
import com.quavetix.model.ooa.OOAFactory;
import com.quavetix.model.ooa.OOAName;
import com.quavetix.model.ooa.actionlanguage.OperationBody;
import com.quavetix.model.ooa.datatype.DataType;
import com.quavetix.model.ooa.informationmodel.AssignedObject;
import com.quavetix.model.ooa.informationmodel.Attribute;
import com.quavetix.model.ooa.informationmodel.BinaryRelationship;
import com.quavetix.model.ooa.informationmodel.InformationModel;
import com.quavetix.model.ooa.informationmodel.OOAIdentifier;
import com.quavetix.model.ooa.informationmodel.OOAObject;
import com.quavetix.model.ooa.informationmodel.Participant;
import com.quavetix.model.ooa.informationmodel.ParticipantMapping;
import com.quavetix.model.ooa.informationmodel.ReferentialAttributeMapping;
import com.quavetix.model.ooa.informationmodel.Relationship;
import com.quavetix.model.ooa.informationmodel.Subsystem;
import com.quavetix.model.ooa.recursivedesign.Asset;
import com.quavetix.model.ooa.recursivedesign.Domain;
import com.quavetix.model.ooa.recursivedesign.ExternalProject;
import com.quavetix.model.ooa.recursivedesign.Project;
import com.quavetix.model.ooa.simulation.MetamodelPopulation;
import com.quavetix.model.ooa.simulation.ObjectInstanceTable;
import com.quavetix.model.ooa.simulation.ProjectPopulation;
import com.quavetix.model.ooa.simulation.RelationshipInstanceTable;
import com.quavetix.model.reporting.HTMLReport;
import com.quavetix.model.reporting.Report;
import com.quavetix.name.NameFormat;
import com.quavetix.swing.FileSuffixFilter;
import com.quavetix.swing.OptionPaneHelper;
import com.quavetix.swing.StatusBarPanel;
import com.quavetix.swing.SwingHelper;
import com.quavetix.swing.view.DefaultQuaveTixFactory;
import com.quavetix.swing.view.EditorMode;
import com.quavetix.swing.view.ModelElementBrowser;
import com.quavetix.swing.view.ModelElementEditor;
import com.quavetix.swing.view.QuaveTixFrame;
import com.quavetix.swing.view.QuaveTixLicense;
import com.quavetix.swing.view.ViewCreationException;
import com.quavetix.swing.view.diagram.DiagramEditor;
import com.quavetix.swing.view.diagram.DiagramView;
import com.quavetix.swing.view.form.FormEditor;
import com.quavetix.swing.view.report.ReportViewer;
import com.quavetix.swing.view.table.TableEditor;
import com.quavetix.swing.view.text.TextEditor;
import com.quavetix.util.ArrayHelper;
import com.quavetix.util.EventLogger;
import com.quavetix.util.FileHelper;
import com.quavetix.util.HTMLConstants;
import com.quavetix.util.HTMLHelper;

import java.awt.AWTException;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 A controller that controls an {@link QuaveTixFrame},
 creating actions for the OOA Tool main menu
 and providing generic functionality for the tool.
 */
public class QuaveTixController extends Controller {

    /**
     The event logger for the controller.
     */
    private static final EventLogger LOGGER = EventLogger.getLogger(QuaveTixController.class);

    /**
     The file filter for OOA files.
     */
    public static final FileSuffixFilter OOA_FILE_FILTER =
            new FileSuffixFilter("ooa", "OOA Files");

    /**
     The file filter for BridgePoint files.
     */
    public static final FileSuffixFilter BRIDGE_POINT_FILE_FILTER =
            new FileSuffixFilter(new String[] {"bak", "sql", "xtuml"}, "BridgePoint Files");

    /**
     The file filter for HTML report files.
     */
    public static final FileSuffixFilter HTML_REPORT_FILTER =
            new FileSuffixFilter(new String[] {"html", "htm"}, "HTML Files");

    /**
     The factory for O<small>OA</small> model elements.
     */
    private QuaveTixControllerFactory m_factory;

    /**
     The view being controlled by this controller.
     */
    private QuaveTixFrame m_view;

    /**
     The application preferences.
     */
    private QuaveTixPreferences m_preferences;

    /**
     The current directory for saving images of the application.
     */
    private File m_applicationImageDirectory;

    /**
     The current directory for saving images of the screen.
     */
    private File m_screenImageDirectory;

    /**
     The file menu action.
     */
    public static  class FileAction extends DummyAction<QuaveTixController> {

        /**
         Constructs a new file action for a controller.
         @param controller the controller being acted upon.
         */
        public FileAction(QuaveTixController controller) {

            super(controller);
            // The character after '&' is taken as the mnemonic, so this menu shows "File" with F
            // as its key; the other labels in this class follow the same rule.
            setNameAndMnemonic("&File");
        }
    }

    /**
     The new Bridge Point project action.
     */
    public static class NewProjectAction extends ControllerAction<QuaveTixController>
    implements PropertyChangeListener {

        /**
         Constructs a new file new O<small>OA</small> project action for a controller.
         @param controller the controller being acted upon.
         */
        public NewProjectAction(QuaveTixController controller) {

            super(controller);
            // The name and icon are set once here so the item is complete before any notation
            // change; the listener registered next keeps them in step afterwards.
            update();
            controller.getPreferences().getDefaultNotationSupport().getPropertyChangeSupport()
                .addPropertyChangeListener("defaultNotation", this);
        }

        /**
         Updates the action properties to reflect the default notation for the controller.
         */
        protected void update() {

            Notation notation = getController().getPreferences().getDefaultNotationSupport().getDefaultNotation();
            setNameAndMnemonic(
                "&New " + OOADictionary.PROJECT.getName(notation));
            // The project icon is requested with "#New" appended, the same suffix the popup menu
            // uses for its "New ..." items.
            putValue(Action.SMALL_ICON,
                SwingHelper.getImageIcon(OOADictionary.PROJECT.getIcon(notation) + "#New"));
        }

        /**
         Performs the action on the controller.
         @param event the action event.
         */
        public void actionPerformed(ActionEvent event) {

            getController().performNewProject();
        }

        /**
         Responds to changes in the default notation for application preferences.
         @param event the property change event.
         */
        public void propertyChange(PropertyChangeEvent event) {
            update();
        }
    }

    /**
     The open action.
     */
    public static class OpenAction extends ControllerAction<QuaveTixController>
    implements PropertyChangeListener {

        /**
         The file chooser used by the open action.
         */
        private JFileChooser m_fileChooser;

        /**
         Constructs a new file open action for a controller.
         @param controller the controller being acted upon.
         */
        public OpenAction(QuaveTixController controller) {

            super(controller);
            // If file system access is refused, the chooser stays null and the action is disabled;
            // actionPerformed and update both check for the null chooser.
            try {
                m_fileChooser = new JFileChooser(FileHelper.getUserDirectoryPath(null));
                m_fileChooser.addChoosableFileFilter(OOA_FILE_FILTER);
                m_fileChooser.addChoosableFileFilter(BRIDGE_POINT_FILE_FILTER);
                m_fileChooser.setFileFilter(OOA_FILE_FILTER);
            } catch(SecurityException exception) {
                setEnabled(false);
            }
            // This runs after the chooser is created, so the dialog title is set from the start
            // when a chooser exists.
            update();
            controller.getPreferences().getDefaultNotationSupport().getPropertyChangeSupport()
                .addPropertyChangeListener("defaultNotation", this);
        }

        /**
         Updates the action properties to reflect the default notation for the controller.
         */
        protected void update() {

            Notation notation = getController().getPreferences().getDefaultNotationSupport().getDefaultNotation();
            setNameAndMnemonic(
                "&Open " + OOADictionary.PROJECT.getName(notation) + "...");
            if(m_fileChooser != null) {
                m_fileChooser.setDialogTitle(
                    "Open " + OOADictionary.PROJECT.getName(notation));
            }
        }

        /**
         Returns the currently active file chooser or null if none.
         @return the currently active file chooser or null if none.
         */
        public final JFileChooser getFileChooser() {
            return m_fileChooser;
        }

        /**
         Performs the action on the controller.
         @param actionEvent the action event.
         */
        public void actionPerformed(ActionEvent actionEvent) {

            if(m_fileChooser == null) {
                return;
            }
            // JFileChooser keeps its last selection after a cancel, so a non-null selected file
            // alone does not mean the user approved; both tests are needed.
            int option = m_fileChooser.showOpenDialog(getController().getView());
            File selectedFile = m_fileChooser.getSelectedFile();
            if(option == JFileChooser.APPROVE_OPTION && selectedFile != null) {
                getController().performOpenProject(selectedFile);
            }
        }

        /**
         Responds to changes in the default notation for application preferences.
         @param event the property change event.
         */
        public void propertyChange(PropertyChangeEvent event) {
            update();
        }
    }

    /**
     The close action.
     */
    public static class CloseAction extends ControllerAction<QuaveTixController>
    implements PropertyChangeListener {

        /**
         Constructs a new file close action for a controller.
         @param controller the controller being acted upon.
         */
        public CloseAction(QuaveTixController controller) {

            super(controller);
            updateAction();
            controller.getView().addPropertyChangeListener("currentBrowser", this);
        }

        /**
         Updates the action's properties from the controller's current browser.
         */
        protected void updateAction() {

            // The label names the browser's preferred element, for example "Close Project 'X'";
            // with no current browser the action is disabled.
            ModelElementBrowser currentBrowser =
                 getController().getView().getCurrentBrowser();
            if(currentBrowser != null) {
                ModelElement modelElement = currentBrowser.getPreferredElement();
                setNameAndMnemonic(
                    "&Close " + modelElement.getElementTypeName() +
                    ' ' + modelElement.getQuotedElementID());
                setEnabled(true);
            } else {
                setNameAndMnemonic("&Close");
                setEnabled(false);
            }
        }

        /**
         Performs the action on the controller.
         @param actionEvent the action event.
         */
        public void actionPerformed(ActionEvent actionEvent) {

            ModelElementBrowser currentBrowser =
                getController().getView().getCurrentBrowser();
            if(currentBrowser != null) {
                getController().performCloseBrowser(currentBrowser);
            }
        }

        /**
         Responds to changes in the main frame's current browser.
         @param event the property change event.
         */
        public void propertyChange(PropertyChangeEvent event) {

            String propertyName = event.getPropertyName();
            if(propertyName == "currentBrowser") {
                updateAction();
            }
        }
    }

    /**
     The save action.
     */
    public static class SaveAction extends ControllerAction<QuaveTixController>
    implements PropertyChangeListener {

        /**
         Constructs a new file save action for a controller.
         @param controller the controller being acted upon.
         */
        public SaveAction(QuaveTixController controller) {

            super(controller);
            updateAction();
            controller.getView().addPropertyChangeListener("currentBrowser", this);
        }

        /**
         Updates the action's properties from the controller's current file element.
         */
        public void updateAction() {

            FileElement fileElement = getController().getCurrentFileElement();
            if(fileElement != null) {
                setNameAndMnemonic(
                    "&Save " + fileElement.getElementTypeName() +
                    ' ' + fileElement.getQuotedElementID());
                // Save is enabled only when the element's path has at least two characters; with
                // an empty or one-character path, Save As has to be used instead.
                setEnabled(fileElement.getPath().length() > 1);
            } else {
                setNameAndMnemonic("&Save");
                setEnabled(false);
            }
        }

        /**
         Performs the action on the controller.
         @param actionEvent the action event.
         */
        public void actionPerformed(ActionEvent actionEvent) {

            // Always reads the current file element at the moment of the click, not the one the
            // label was built from.
            FileElement fileElement = getController().getCurrentFileElement();
            if(fileElement != null) {
                String path = fileElement.getPath();
                // A BridgePoint source is never overwritten: the suffix is replaced by ".ooa".
                // ".bak" and ".sql" are 4 characters and ".xtuml" is 6, so "model.sql" becomes
                // "model.ooa" and "model.xtuml" becomes "model.ooa".
                if(path.endsWith(".bak") || path.endsWith(".sql")) {
                    path = path.substring(0, path.length() - 4) + ".ooa";
                } else if(path.endsWith(".xtuml")) {
                    path = path.substring(0, path.length() - 6) + ".ooa";
                }
                // An empty path is never passed to performSave. Stripping a suffix cannot make a
                // non-empty path empty, so this only stops elements that had no path at all.
                if(path.length() > 0) {
                    getController().performSave(fileElement, new File(path));
                }
            }
        }

        /**
         Responds to changes in the main frame's current file element.
         @param event the property change event.
         */
        public void propertyChange(PropertyChangeEvent event) {

            String propertyName = event.getPropertyName();
            if(propertyName == "currentBrowser") {
                updateAction();
            }
        }
    }

    /**
     The save as action.
     */
    public static class SaveAsAction extends ControllerAction<QuaveTixController>
    implements PropertyChangeListener {

        /**
         The file chooser used by the save as action.
         */
        private JFileChooser m_fileChooser;

        /**
         Constructs a new file save as action for a controller.
         @param controller the controller being acted upon.
         */
        public SaveAsAction(QuaveTixController controller) {

            super(controller);
            // updateAction does not touch the chooser, so it can run before the chooser is
            // created.
            updateAction();
            controller.getView().addPropertyChangeListener("currentBrowser", this);
            try {
                m_fileChooser = new JFileChooser(FileHelper.getUserDirectoryPath(null));
                m_fileChooser.addChoosableFileFilter(OOA_FILE_FILTER);
            } catch(SecurityException exception) {
                setEnabled(false);
            }
        }

        /**
         Updates the action's properties from the controller's current file element.
         */
        protected void updateAction() {

            FileElement fileElement = getController().getCurrentFileElement();
            if(fileElement != null) {
                setNameAndMnemonic(
                    "Save " + fileElement.getElementTypeName() +
                    ' ' + fileElement.getQuotedElementID() + " &As...");
                setEnabled(true);
            } else {
                setNameAndMnemonic("Save &As...");
                setEnabled(false);
            }
        }

        /**
         Performs the action on the controller.
         @param actionEvent the action event.
         */
        public void actionPerformed(ActionEvent actionEvent) {

            if(m_fileChooser == null) {
                return;
            }
            FileElement fileElement = getController().getCurrentFileElement();
            // Only a BridgeProject is offered the save dialog; for any other file element this
            // action does nothing.
            if(fileElement instanceof BridgeProject) {
                BridgeProject fileProject = (BridgeProject)fileElement;
                String path = fileProject.getPath();
                // Same suffix rule as SaveAction, so the dialog proposes "model.ooa" for a project
                // loaded from "model.sql" or "model.xtuml".
                if(path.endsWith(".bak") || path.endsWith(".sql")) {
                    path = path.substring(0, path.length() - 4) + ".ooa";
                } else if(path.endsWith(".xtuml")) {
                    path = path.substring(0, path.length() - 6) + ".ooa";
                }
                if(path.length() > 0) {
                    m_fileChooser.setSelectedFile(new File(path));
                }
                // The title is rebuilt on each use because the current file element may change
                // between uses.
                m_fileChooser.setDialogTitle("Save " +
                    fileProject.getElementTypeName() +
                    ' ' + fileProject.getQuotedElementID() + " As");
                int option = m_fileChooser.showSaveDialog(getController().getView());
                File selectedFile = m_fileChooser.getSelectedFile();
                if(option == JFileChooser.APPROVE_OPTION && selectedFile != null) {
                    path = selectedFile.getPath();
                    // ".ooa" is added only when the OOA filter is selected and the name lacks it.
                    // "design" becomes "design.ooa", while with the all-files filter the name is
                    // kept as typed.
                    if(!path.endsWith(".ooa") && m_fileChooser.getFileFilter() == OOA_FILE_FILTER) {
                        selectedFile = new File(path + ".ooa");
                    }
                    getController().performSave(fileProject, selectedFile);
                }
            }
        }

        /**
         Responds to changes in the main frame's current file element.
         @param event the property change event.
         */
        public void propertyChange(PropertyChangeEvent event) {

            String propertyName = event.getPropertyName();
            if(propertyName == "currentBrowser") {
                updateAction();
            }
        }
    }

    /**
     The exit action.
     */
    public static class ExitAction extends ControllerAction<QuaveTixController> {

        /**
         Constructs a new file exit action for a controller.
         @param controller the controller being acted upon.
         */
        public ExitAction(QuaveTixController controller) {

            super(controller);
            setNameAndMnemonic("E&xit");
        }

        /**
         Performs the action on the controller.
         @param actionEvent the action event.
         */
        public void actionPerformed(ActionEvent actionEvent) {
            getController().performExit();
        }
    }

    /**
     The help menu action.
     */
    public static  class HelpAction extends DummyAction<QuaveTixController> {

        /**
         Constructs a new help action for a controller.
         @param controller the controller being acted upon.
         */
        public HelpAction(QuaveTixController controller) {

            super(controller);
            setNameAndMnemonic("&Help");
        }
    }

    /**
     The Read Me action.
     */
    public static class ReadMeAction extends ControllerAction<QuaveTixController> {

        /**
         Represents a Read Me page in an {@link QuaveTixController}.
         */
        public class ReadMeReport extends HTMLReport<OOAFactory,Project<OOAFactory>> {

            /**
             The main part of the Read Me page content.
             */
            private String m_bodyContent;

            /**
             Constructs a new read me report for the controller.
             */
            public ReadMeReport() {

                // Inner class of the action, so getController() is the enclosing action's
                // controller.
                super(getController().getFactory());
                setEditable(false);
                m_bodyContent = "";
                // README.html is looked up in the directory FileHelper resolves from
                // "OOA_TOOL_HOME".
                File file = new File(FileHelper.getApplicationHomeDirectory(
                    "OOA_TOOL_HOME"), "README.html");
                try {
                    String content = FileHelper.loadText(file);
                    // Both markers must be followed by "\n" exactly. A file with "\r\n" line ends
                    // matches neither marker, and the body stays empty.
                    int start = content.indexOf("<!-- BEGIN BODY -->\n");
                    int end = content.indexOf("<!-- END BODY -->\n");
                    // The body is taken only when both markers exist and the end marker follows
                    // the start marker. The begin marker is included in the body and the end
                    // marker is not; otherwise the body is the empty string.
                    if(start >= 0 && end > start) {
                        m_bodyContent = content.substring(start, end);
                    }
                } catch(IOException exception) {
                    LOGGER.warning(exception,
                        "Failed to load read me file: {0}", file);
                    // On a read failure the report is still built, with an empty body, and the
                    // Read Me action is disabled so later clicks are ignored.
                    ReadMeAction.this.setEnabled(false);
                }
            }

            /**
             Get the page content with header and trailer.
             @param pageType the type of the HTML page.
             @return the read me page.
             */
            public String getReadMePage(HTMLConstants.PageType pageType) {
                // The page is the shared header, then the extracted body, then the shared trailer;
                // the page type selects the in-tool or saved-file variant.
                StringBuilder buffer = new StringBuilder();
                String title = "OOA Tool Read Me";
                String copyright =
                    "Copyright (c) 2007-2010 by Example Software Ltd. All rights reserved.";
                String description = "Provides instructions on how to install and run OOA Tool.";
                String generator = OOADictionary.OOA_TOOL.getName();
                String keywords = "OOA Tool, Read Me, Shlaer-Mellor, Executable UML";
                HTMLHelper.appendPageHeader(buffer,
                    pageType, title, copyright, description, generator, keywords, "");
                buffer.append(m_bodyContent);
                HTMLHelper.appendPageTrailer(buffer, pageType, copyright, "");
                return buffer.toString();
            }

            /**
             Gets the default document base for this report.
             @return the default document base for this report.
             */
            public URL getDocumentBase() throws MalformedURLException {
                return new URL("http://www.modeltool.example");
            }

            /**
             Formats the text of the read me. Fires the
             <code>formatTextFinished</code> property change when finished.
             */
            public void formatText() {
                setElementID();
                // The page shown in the tool uses the INTERNAL page type, while getSavedText uses
                // EXTERNAL, so the displayed page and the saved page can differ.
                setText(getReadMePage(HTMLConstants.PageType.INTERNAL));
                formatTextFinished();
            }

            /**
             Returns the read me page as it is saved to a file.
             @return the text for the read me.
             */
            public String getSavedText() {
                return getReadMePage(HTMLConstants.PageType.EXTERNAL);
            }

            /**
             Places the HTML read me element ID into the label.
             */
            public void setElementID() {
                setElementID("Read Me");
            }
        }

        /**
         Constructs a new read me action for a controller.
         @param controller the controller being acted upon.
         */
        public ReadMeAction(QuaveTixController controller) {
            super(controller);
            setNameAndMnemonic("&Read Me");
        }

        /**
         Performs the action on the controller.
         @param actionEvent the action event.
         */
        public void actionPerformed(ActionEvent actionEvent) {
            getController().performEdit(
                new ReadMeReport(), EditorMode.VIEWING, false);
        }
    }

    /**
     The License action.
     */
    public static class LicenseAction extends ControllerAction<QuaveTixController> {

        /**
         Represents a License page in an {@link QuaveTixController}.
         */
        public class LicenseReport extends HTMLReport<OOAFactory,Project<OOAFactory>> {

            /**
             Constructs a new license report for the controller.
             */
            public LicenseReport() {
                super(getController().getFactory());
                setEditable(false);
            }

            /**
             Formats the text of the license. Fires the
             <code>formatTextFinished</code> property change when finished.
             */
            public void formatText() {
                setElementID();
                // INTERNAL for display, EXTERNAL in getSavedText, as with the Read Me report.
                setText(QuaveTixLicense.getLicensePage(HTMLConstants.PageType.INTERNAL));
                formatTextFinished();
            }

            /**
             Returns the license page as it is saved to a file.
             @return the text for the license.
             */
            public String getSavedText() {
                return QuaveTixLicense.getLicensePage(HTMLConstants.PageType.EXTERNAL);
            }

            /**
             Places the HTML license element ID into the label.
             */
            public void setElementID() {
                setElementID("License");
            }
        }

        /**
         Constructs a new license action for a controller.
         @param controller the controller being acted upon.
         */
        public LicenseAction(QuaveTixController controller) {
            super(controller);
            setNameAndMnemonic("&License");
        }

        /**
         Performs the action on the controller.
         @param actionEvent the action event.
         */
        public void actionPerformed(ActionEvent actionEvent) {
            getController().performEdit(
                new LicenseReport(), EditorMode.VIEWING, false);
        }
    }

    /**
     An abstract base action for working with an {@link OOADictionary} entry.
     @param <T> the type of controller for this action.
     */
    public static abstract class DictionaryEntryAction<T extends QuaveTixController>
    extends ControllerAction<T> implements PropertyChangeListener {

        /**
         The dictionary entry for the action.
         */
        private OOADictionaryEntry m_dictionaryEntry;

        /**
         Constructs a new action for a controller that responds to
         changes in the default notation for the controller.
         @param controller the controller being acted upon.
         @param dictionaryEntry the dictionary entry.
         @throws NullPointerException if the dictionary entry is null.
         */
        protected DictionaryEntryAction(T controller, OOADictionaryEntry dictionaryEntry) {

            super(controller);
            // Checked before anything else, because the listener registration and updateProperties
            // below both rely on the entry.
            if(dictionaryEntry == null) {
                throw new NullPointerException("Dictionary entry required");
            }
            m_dictionaryEntry = dictionaryEntry;
            // updateProperties is called from this constructor. An override therefore runs before
            // the subclass's own fields are initialised and must not depend on them.
            controller.getPreferences().getDefaultNotationSupport().getPropertyChangeSupport()
                .addPropertyChangeListener("defaultNotation", this);
            updateProperties();
        }

        /**
         Returns the dictionary entry for the action.
         @return the dictionary entry for the action.
         */
        public final OOADictionaryEntry getDictionaryEntry() {
            return m_dictionaryEntry;
        }

        /**
         Returns the default notation to use for the controller.
         @return the notation.
         */
        public Notation getDefaultNotation() {
            return ((QuaveTixController)getController()).getPreferences().getDefaultNotationSupport()
                .getDefaultNotation();
        }

        /**
         Updates the action properties to reflect the default notation for the controller.
         */
        public void updateProperties() {
            Notation notation = getDefaultNotation();
            setName(m_dictionaryEntry.getName(notation));
            // The entry may have no icon for the notation; in that case the icon property is
            // cleared rather than left from an earlier notation.
            String icon = m_dictionaryEntry.getIcon(notation, null);
            putValue(Action.SMALL_ICON, icon != null ? SwingHelper.getImageIcon(icon) : null);
        }

        /**
         Responds to changes in the default notation for application preferences.
         @param event the property change event.
         */
        public void propertyChange(PropertyChangeEvent event) {

            String propertyName = event.getPropertyName();
            // Only "defaultNotation" changes refresh the name and icon; other properties from the
            // same source are ignored.
            if(propertyName == "defaultNotation") {
                updateProperties();
            }
        }
    }

    /**
     The O<small>OA</small> dictionary action.
     */
    public static class OOADictionaryAction extends DictionaryEntryAction<QuaveTixController> {

        /**
         Represents an O<small>OA</small> dictionary page in an {@link QuaveTixController}.
         */
        public class OOADictionaryReport extends HTMLReport<OOAFactory,Project<OOAFactory>> {

            /**
             Constructs a new O<small>OA</small> dictionary report for the controller.
             */
            public OOADictionaryReport() {
                super(getController().getFactory());
                setEditable(false);
            }

            /**
             Formats the text of the O<small>OA</small> dictionary. Fires the
             <code>formatTextFinished</code> property change when finished.
             */
            public void formatText() {
                setElementID();
                setBrowserIcon();
                setText(OOADictionary.getDictionaryPage(HTMLConstants.PageType.INTERNAL));
                formatTextFinished();
            }

            /**
             Place the O<small>OA</small> dictionary element ID for the report into the label.
             */
            public void setElementID() {
                // The notation is read when the report is formatted, so a report reflects the
                // notation in force at that time.
                setElementID(OOADictionary.OOA_DICTIONARY.getName(
                    OOADictionaryAction.this.getDefaultNotation()));
            }

            /**
             Sets an O<small>OA</small> dictionary report icon for the report into the label.
             */
            public void setBrowserIcon() {
                setBrowserIcon(OOADictionary.OOA_DICTIONARY.getIcon(
                    OOADictionaryAction.this.getDefaultNotation()));
            }
        }

        /**
         Constructs a new O<small>OA</small> dictionary action for a controller.
         @param controller the controller being acted upon.
        */
        public OOADictionaryAction(QuaveTixController controller) {
            super(controller, OOADictionary.OOA_DICTIONARY);
        }

        /**
         Performs the action on the controller.
         @param actionEvent the action event.
         */
        public void actionPerformed(ActionEvent actionEvent) {
            getController().performEdit(
                new OOADictionaryReport(), EditorMode.VIEWING, false);
        }
    }

    /**
     The action for editing or viewing a model element.
     */
    public static  class EditModelElementAction extends ControllerAction<QuaveTixController> {

        /**
         The model element for this action.
         */
        private ModelElement m_modelElement;

        /**
         True if the action should display only the form for the model element.
         */
        private boolean m_formOnly;

        /**
         Constructs a new action for editing a model element.
         @param controller the controller being acted upon.
         @param modelElement the model element.
         @param formOnly true if the action should display only the form for the element.
         @throws NullPointerException if the model element is null.
         */
        public EditModelElementAction(QuaveTixController controller,
                                      ModelElement modelElement,
                                      boolean formOnly) {

            super(controller);
            if(modelElement == null) {
                throw new NullPointerException("Model element required");
            }
            m_modelElement = modelElement;
            m_formOnly = formOnly;
            // The label is fixed at construction, but actionPerformed tests editability again when
            // clicked. The mode used can therefore differ from "Edit" or "View" in the label if
            // editability changed meanwhile.
            setNameAndMnemonic((modelElement.isEditable() ? "&Edit " : "&View ") +
                modelElement.getElementTypeName() + ' ' + modelElement.getQuotedElementID());
        }

        /**
         Returns the model element for the action.
         @return the model element for the action.
         */
        public final ModelElement getModelElement() {
            return m_modelElement;
        }

        /**
         Performs the action on the controller.
         @param actionEvent the action event.
         */
        public void actionPerformed(ActionEvent actionEvent) {
            getController().performEdit(m_modelElement,
                m_modelElement.isEditable() ? EditorMode.EDITING : EditorMode.VIEWING, m_formOnly);
        }
    }

    /**
     The action for closing the browser of a model element.
     */
    public static class CloseModelElementAction extends ControllerAction<QuaveTixController> {

        /**
         The model element for this action.
         */
        private ModelElement m_modelElement;

        /**
         Constructs a new action for closing a model element.
         @param controller the controller being acted upon.
         @param modelElement the model element.
         @throws NullPointerException if the model element is null.
         */
        public CloseModelElementAction(QuaveTixController controller, ModelElement modelElement) {

            super(controller);
            if(modelElement == null) {
                throw new NullPointerException("Model element required");
            }
            m_modelElement = modelElement;
            setNameAndMnemonic("&Close " + modelElement.getElementTypeName() +
                ' ' + modelElement.getQuotedElementID());
        }

        /**
         Returns the model element for the action.
         @return the model element for the action.
         */
        public final ModelElement getModelElement() {
            return m_modelElement;
        }

        /**
         Performs the action on the controller.
         @param actionEvent the action event.
         */
        public void actionPerformed(ActionEvent actionEvent) {

            QuaveTixController controller = getController();
            ModelElementBrowser modelElementBrowser = controller.getView().getBrowser(m_modelElement);
            if(modelElementBrowser != null) {
                controller.performCloseBrowser(modelElementBrowser);
            }
        }
    }

    /**
     The action for deleting a model element together with its dependent elements.
     */
    public static class DeleteModelElementAction extends ControllerAction<QuaveTixController> {

        /**
         The model element for this action.
         */
        private ModelElement m_modelElement;

        /**
         Constructs a new action for deleting model element under certain conditions.
         @param controller the controller being acted upon.
         @param modelElement the model element.
         @throws NullPointerException if the model element is null.
         */
        public DeleteModelElementAction(QuaveTixController controller, ModelElement modelElement) {

            super(controller);
            if(modelElement == null) {
                throw new NullPointerException("Model element required");
            }
            m_modelElement = modelElement;
            setNameAndMnemonic("&Delete " + modelElement.getElementTypeName() +
                ' ' + modelElement.getQuotedElementID());
        }

        /**
         Returns the model element for the action.
         @return the model element for the action.
         */
        public final ModelElement getModelElement() {
            return m_modelElement;
        }

        /**
         Returns true if the model element can be deleted.
         @return true if the model element can be deleted.
         */
        public boolean canDelete() {

            // An element whose parent is read-only can never be deleted. A null parent passes this
            // test.
            ModelElement parent = m_modelElement.getParent();
            if(parent != null && !parent.isEditable()) {
                return false;
            }
            // The element qualifies either by deleting itself from its parent, or by being one of
            // the four types that actionPerformed removes by hand. This list must match the
            // branches there.
            return m_modelElement.canDeleteFromParent()  ||
                   m_modelElement instanceof OOAObject ||
                   m_modelElement instanceof AssignedObject ||
                   m_modelElement instanceof Attribute ||
                   m_modelElement instanceof ArchetypeFile;
        }

        /**
         Validates the nearest information model containing a model element.
         @param descendant the model element whose information model is to be validated.
         */
        public void validateInformationModelRecursively(ModelElement descendant) {

            // Walks up from the element itself and validates only the nearest InformationModel,
            // then stops. Validation failures are logged, not thrown.
            for(ModelElement parent = descendant; parent != null; parent = parent.getParent()) {
                if(parent instanceof InformationModel) {
                    try {
                        parent.validateRecursively();
                    } catch(ModelElement.ValidationException exception) {
                        LOGGER.warning(exception, "Failed to validate information model");
                    }
                    break;
                }
            }
        }

        /**
         Performs the action on the controller.
         @param actionEvent the action event.
         */
        public void actionPerformed(ActionEvent actionEvent) {

            // The root ancestor is found before deletion, so it stays reachable whatever
            // deleteFromParent does to the element's parent link.
            ModelElement topLevelParent = m_modelElement.getParent();
            if(topLevelParent != null) {
                while(true) {
                    ModelElement parent = topLevelParent.getParent();
                    if(parent == null) {
                        break;
                    }
                    topLevelParent = parent;
                }
                // The quoted ID is captured before deletion so the log message can still use it
                // afterwards.
                String quotedElementID = m_modelElement.getQuotedElementID();
                // If the element has no parent, or deleteFromParent returns false, control falls
                // through to the type-specific removal below.
                if(m_modelElement.deleteFromParent()) {
                    LOGGER.info("Deleted {0} {1}",
                        m_modelElement.getElementTypeName().toLowerCase(),
                        quotedElementID);
                    try {
                        // Revalidates the whole tree from the root, because a deletion can leave
                        // references anywhere in the project. A failure is only logged; the
                        // deletion stands.
                        topLevelParent.validateRecursively();
                    } catch(ModelElement.ValidationException exception) {
                        LOGGER.warning("Failed to validate top-level parent {0} {1}",
                            topLevelParent.getElementTypeName().toLowerCase(),
                            topLevelParent.getQuotedElementID());
                    }
                    return;
                }
            }
            // Deleting an AssignedObject deletes the object it refers to from the information
            // model, not just its assignment to a subsystem.
            if(m_modelElement instanceof OOAObject || m_modelElement instanceof AssignedObject) {
                OOAObject object =
                    m_modelElement instanceof OOAObject ? (OOAObject)m_modelElement :
                    ((AssignedObject)m_modelElement).getObject();
                // Assumes the object's parent is an InformationModel; any other parent causes a
                // ClassCastException here.
                InformationModel informationModel = (InformationModel)object.getParent();
                OOAName name = object.getName();
                // Relationships naming the object are cleaned up before the object is removed, so
                // no relationship is left referring to a missing object.
                for(Relationship relationship : informationModel.getRelationships()) {
                    Participant participant = relationship.getParticipantByObjectName(name);
                    if(participant != null) {
                        switch(participant.getParticipantType()) {
                            // A relationship cannot stand without its first, second or supertype
                            // participant, so the whole relationship goes.
                            case FIRST:
                            case SECOND:
                            case SUPERTYPE:
                                informationModel.removeRelationship(relationship);
                                LOGGER.fine("Removed dependent relationship: {0}",
                                    relationship.getElementID());
                                break;
                            case SUBTYPE:
                                // The participant count includes the supertype. With more than 3,
                                // for example a supertype and 3 subtypes, removing one subtype
                                // leaves a supertype and 2 subtypes, so only the participant goes.
                                // With exactly 3, one subtype would remain, so the whole
                                // relationship is removed.
                                if(relationship.getParticipantCount() > 3) {
                                    relationship.removeParticipant(participant);
                                    LOGGER.fine("Removed dependent participant: {0}",
                                        participant.getElementID());
                                    break;
                                }
                                informationModel.removeRelationship(relationship);
                                LOGGER.fine("Removed dependent relationship: {0}",
                                        relationship.getElementID());
                                break;
                            case ASSOCIATIVE:
                                // Only the associative participant goes; the relationship between
                                // the other two objects is kept.
                                relationship.removeParticipant(participant);
                                LOGGER.fine("Removed dependent participant: {0}",
                                    participant.getElementID());
                                break;
                            // A participant type without a case fails loudly here rather than
                            // leaving a dangling participant.
                            default:
                                throw new Error("Case required for " +
                                    participant.getParticipantType());
                        }
                    }
                }
                informationModel.removeObject(object);
                LOGGER.fine("Removed {0} {1}",
                    object.getElementTypeName(),
                    object.getQuotedElementID());
            } else if(m_modelElement instanceof Attribute) {
                Attribute attribute = (Attribute)m_modelElement;
                OOAObject object = (OOAObject)attribute.getParent();
                InformationModel informationModel = (InformationModel)object.getParent();
                // Removes every participant mapping, in any relationship, that uses the attribute
                // as either its identifying or its referential attribute.
                for(Relationship relationship : informationModel.getRelationships()) {
                    for(Participant participant : relationship.getParticipants()) {
                        for(ParticipantMapping participantMapping :
                            participant.getParticipantMappings()) {
                            for(ReferentialAttributeMapping referentialAttributeMapping :
                                participantMapping.getReferentialAttributeMappings()) {
                                if(referentialAttributeMapping.getIdentifyingAttribute() ==
                                   attribute ||
                                   referentialAttributeMapping.getReferentialAttribute() ==
                                   attribute) {
                                    participant.removeParticipantMapping(participantMapping);
                                    LOGGER.fine("Removed dependent participant mapping: {0}",
                                        participantMapping.getElementID());
                                    // Once the mapping is removed its remaining attribute mappings
                                    // need not be checked. This break leaves only the innermost
                                    // loop; the search continues with the next participant
                                    // mapping.
                                    break;
                                }
                            }
                        }
                    }
                }
                OOAName name = attribute.getName();
                // An identifier that contains the attribute is removed as a whole, not just
                // shortened. Elements are cast one by one because getIdentifiers is used untyped
                // here.
                for(Object element : object.getIdentifiers()) {
                    OOAIdentifier identifier = (OOAIdentifier)element;
                    if(identifier.getIdentifyingAttributeByName(name) != null) {
                        object.removeIdentifier(identifier);
                        LOGGER.fine("Removed dependent identifier: {0}",
                            identifier.getElementID());
                    }
                }
                // The attribute itself goes last, after every mapping and identifier that named
                // it.
                object.removeAttribute(attribute);
                LOGGER.fine("Removed attribute: {0}", attribute.getElementID());
            } else if(m_modelElement instanceof ArchetypeFile) {
                ArchetypeFile archetypeFile = (ArchetypeFile)m_modelElement;
                Configuration configuration = (Configuration)archetypeFile.getParent();
                if(configuration != null) {
                    // Translations using the archetype file are removed first, so none refers to a
                    // removed file.
                    for(OldTranslation translation : configuration.getTranslations()) {
                        if(translation.getArchetypeFile() == archetypeFile) {
                            configuration.removeTranslation(translation);
                            LOGGER.fine("Removed dependent translation: {0}",
                                translation.getElementID());
                        }
                    }
                    configuration.removeArchetypeFile(archetypeFile);
                    LOGGER.fine("Removed archetype file: {0}", archetypeFile.getElementID());
                } else {
                    LOGGER.fine("Failed to delete {0} {1}",
                        m_modelElement.getElementTypeName().toLowerCase(),
                        m_modelElement.getQuotedElementID());
                }
            } else {
                // Reached when deleteFromParent declined and the element is none of the handled
                // types; the model is left unchanged.
                LOGGER.fine("Failed to delete {0} {1}",
                    m_modelElement.getElementTypeName().toLowerCase(),
                    m_modelElement.getQuotedElementID());
            }
        }
    }

    /**
     Creates model elements for the controller by implementing the default
     behaviour of adding <code>propertyChange</code> listeners to certain
     controller model elements where required.
     */
    public class QuaveTixControllerFactory extends DefaultQuaveTixFactory
                                      implements PropertyChangeListener {

        /**
         Returns the default notation for the controller from the application preferences.
         @return the default notation.
         */
        public Notation getDefaultNotation() {
            // m_factory is created in the controller constructor before m_preferences is assigned.
            // Nothing run while constructing the factory may call this method.
            return m_preferences.getDefaultNotationSupport().getDefaultNotation();
        }

        /**
         Creates an information model with a parent domain.
         Listens to the information model's report so that its
         graphical model can be set when requested.
         @param parent the domain for the information model.
         @return the new information model.
         */
        public <F extends OOAFactory> InformationModel<F> createInformationModel(
                                                          Domain<F> parent) {

            InformationModel<F> informationModel = super.createInformationModel(parent);
            // Only Bridge information models carry a report. The factory listens to it so the
            // report can ask for its diagram image through "setGraphicalModel".
            if(informationModel instanceof BridgeInformationModel) {
                ((BridgeInformationModel)informationModel).getInformationModelReport()
                    .addPropertyChangeListener(this);
            }
            return informationModel;
        }

        /**
         Creates a subsystem with a parent information model.
         Listens to the subsystem's information model report so that its
         graphical model can be set when requested.
         @param parent the information model for the subsystem.
         @return the new subsystem.
         */
        public <F extends OOAFactory> Subsystem<F> createSubsystem(
                                                   InformationModel<F> parent) {

            Subsystem<F> subsystem = super.createSubsystem(parent);
            // Same as for information models: a Bridge subsystem's report can ask for its diagram
            // image.
            if(subsystem instanceof BridgeSubsystem) {
                ((BridgeSubsystem)subsystem).getInformationModelReport()
                    .addPropertyChangeListener(this);
            }
            return subsystem;
        }

        /**
         Responds to changes in information model reports.
         @param event the property change event.
         */
        public void propertyChange(PropertyChangeEvent event) {

            Object source = event.getSource();
            String propertyName = event.getPropertyName();
            // A report asks for its image by firing "setGraphicalModel". The controller renders
            // the diagram for the report's parent and stores the image back in the report later,
            // on the event thread.
            if(source instanceof InformationModelReport &&
               propertyName == "setGraphicalModel") {
                QuaveTixController.this.setGraphicalModel(
                    ((InformationModelReport)event.getSource()).getParent());
            }
        }
    }

    /**
     Constructs a new controller for an {@link QuaveTixFrame}.
     @param view the view to be controlled by the controller.
     @param preferences the application preferences.
     @exception NullPointerException if the view is null.
     @exception NullPointerException if the preferences are null.
     */
    public QuaveTixController(QuaveTixFrame view, QuaveTixPreferences preferences) {

        // Both arguments are checked before any field is set, so a failed construction leaves
        // nothing half-registered.
        if(view == null) {
            throw new NullPointerException("View required");
        }
        if(preferences == null) {
            throw new NullPointerException("Preferences required");
        }
        m_factory = new QuaveTixControllerFactory();
        m_view = view;
        m_preferences = preferences;
        // Both capture directories start at the user directory and are then updated separately
        // after each successful save.
        m_applicationImageDirectory = FileHelper.getUserDirectory();
        m_screenImageDirectory = m_applicationImageDirectory;
        // The menu is built only after m_view and m_preferences are set, because the action
        // constructors read both to register listeners.
        m_view.setJMenuBar(createMenuBar());
        // Closing the window does nothing by itself, so the close button goes through ExitAction
        // and its unsaved-changes prompt. Cancelling that prompt leaves the window open.
        m_view.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        m_view.addWindowListener(
            new WindowAdapter() {
                public void windowClosing(WindowEvent event) {
                    new ExitAction(QuaveTixController.this).performAction(m_view);
                }
            }
        );
    }

    /**
     Returns the factory for the controller.
     @return the factory for the controller.
     */
    public final QuaveTixControllerFactory getFactory() {
        return m_factory;
    }

    /**
     Returns the view being controlled by this controller.
     @return the view being controlled by this controller.
     */
    public final QuaveTixFrame getView() {
        return m_view;
    }

    /**
     Returns the preferences for the controller.
     @return the preferences for the controller.
     */
    public final QuaveTixPreferences getPreferences() {
        return m_preferences;
    }

    /**
     Creates the menu bar for the controller.
     @return the menu bar.
     */
    protected JMenuBar createMenuBar() {

        // Plain menu items built here take the notation once. Unlike the actions, their labels do
        // not follow later changes of the default notation.
        Notation notation = m_preferences.getDefaultNotationSupport().getDefaultNotation();

        JMenuItem captureApplicationImageAsMenuItem =
             new JMenuItem("Capture " + OOADictionary.OOA_TOOL.getName(notation) + " Image As...");
        captureApplicationImageAsMenuItem.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent event) {
                    captureApplicationImageAs();
                }
            }
        );
        JMenuItem captureScreenImageAsMenuItem =
             new JMenuItem("Capture Screen Image As...");
        captureScreenImageAsMenuItem.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent event) {
                    // Deferred until pending events have been handled, such as the menu closing,
                    // before the screen is captured.
                    SwingUtilities.invokeLater(
                        new Runnable() {
                            public void run() {
                                captureScreenImageAs();
                            }
                        }
                    );
                }
            }
        );
        JMenu fileMenu = new JMenu(new FileAction(this));
        fileMenu.add(new JMenuItem(new NewProjectAction(this)));
        fileMenu.add(new JMenuItem(new OpenAction(this)));
        fileMenu.add(new JMenuItem(new CloseAction(this)));
        fileMenu.addSeparator();
        fileMenu.add(new JMenuItem(new SaveAction(this)));
        fileMenu.add(new JMenuItem(new SaveAsAction(this)));
        fileMenu.addSeparator();
        fileMenu.add(captureApplicationImageAsMenuItem);
        fileMenu.add(captureScreenImageAsMenuItem);
        fileMenu.addSeparator();
        fileMenu.add(new JMenuItem(new ExitAction(this)));

        JMenuItem ooaOfOOAMenuItem =
             new JMenuItem(OOADictionary.OOA_OF_OOA.getName(notation));
        // These help items are disabled, so their empty listeners never run; the tooltip only
        // shows where the document is kept.
        ooaOfOOAMenuItem.setEnabled(false);
        ooaOfOOAMenuItem.setToolTipText("http://www.modeltool.example/OOA10/OOAofOOA.html");
        ooaOfOOAMenuItem.setMnemonic('D');
        ooaOfOOAMenuItem.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent event) {
                }
            }
        );
        JMenuItem ooaInterchangeFormatMenuItem =
             new JMenuItem(OOADictionary.OOA_INTERCHANGE_FORMAT.getName(notation));
        ooaInterchangeFormatMenuItem.setEnabled(false);
        ooaInterchangeFormatMenuItem.setToolTipText(
            "http://www.modeltool.example/OOA10/OOAInterchangeFormat.html");
        ooaInterchangeFormatMenuItem.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent event) {
                }
            }
        );
        JMenuItem actionLanguageMenuItem =
             new JMenuItem(OOADictionary.ACTION_LANGUAGE.getName(notation));
        actionLanguageMenuItem.setEnabled(false);
        actionLanguageMenuItem.setToolTipText(
            "http://www.modeltool.example/OOA10/ActionLanguage.html");
        actionLanguageMenuItem.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent event) {
                }
            }
        );
        JMenuItem archetypeLanguageMenuItem =
             new JMenuItem(OOADictionary.ARCHETYPE_LANGUAGE.getName(notation));
        archetypeLanguageMenuItem.setEnabled(false);
        archetypeLanguageMenuItem.setToolTipText(
            "http://www.modeltool.example/OOA10/ArchetypeLanguage.html");
        archetypeLanguageMenuItem.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent event) {
                }
            }
        );
        JMenuItem patternLanguageMenuItem =
             new JMenuItem(OOADictionary.PATTERN_LANGUAGE.getName(notation));
        patternLanguageMenuItem.setEnabled(false);
        patternLanguageMenuItem.setToolTipText(
            "http://www.modeltool.example/OOA10/PatternLanguage.html");
        patternLanguageMenuItem.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent event) {
                }
            }
        );
        JMenuItem aboutApplicationMenuItem =
             new JMenuItem("About " + OOADictionary.OOA_TOOL.getName(notation) + "...");
        aboutApplicationMenuItem.setMnemonic('A');
        aboutApplicationMenuItem.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent event) {
                    performAboutApplication();
                }
            }
        );

        JMenu helpMenu = new JMenu(new HelpAction(this));
        helpMenu.add(new JMenuItem(new ReadMeAction(this)));
        helpMenu.add(new JMenuItem(new LicenseAction(this)));
        helpMenu.addSeparator();
        helpMenu.add(ooaOfOOAMenuItem);
        helpMenu.add(new JMenuItem(new OOADictionaryAction(this)));
        helpMenu.add(ooaInterchangeFormatMenuItem);
        helpMenu.add(actionLanguageMenuItem);
        helpMenu.add(archetypeLanguageMenuItem);
        helpMenu.add(patternLanguageMenuItem);
        helpMenu.addSeparator();
        helpMenu.add(aboutApplicationMenuItem);

        JMenuBar menuBar = new JMenuBar();
        menuBar.add(fileMenu);
        // The preferences menu is built by the preferences object itself and placed between File
        // and Help.
        menuBar.add(m_preferences.createPreferencesMenu(m_view));
        menuBar.add(helpMenu);
        return menuBar;
    }

    /**
     Creates a new Bridge project.
     */
    public void performNewProject() {

        final BridgeProject<BridgeFactory> project = m_factory.createProject();
        // The new project is shown in a form-only editor in CREATING mode. It gets a browser only
        // once the editor reports "applied"; a cancel discards it.
        final ModelElementEditor editor = performEdit(project, EditorMode.CREATING, true);
        if(editor == null) {
            return;
        }
        editor.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent event) {
                String propertyName = event.getPropertyName();
                if(propertyName == "applied") {
                    // The path is taken from the project name's original text. SaveAction then
                    // treats that as the save location, and enables Save only if it has at least
                    // two characters.
                    project.setPath(project.getName().getOriginalText());
                    m_view.addBrowser(createBrowser(project));
                    LOGGER.info("Created project: {0}", project.getElementID());
                }
            }
        });
    }

    /**
     Loads a Bridge project from a file.
     @param file the file from which to load the project.
     */
    public void performOpenProject(File file) {

        // Load failures are only logged here; no browser is added and no dialog is shown.
        try {
            BridgeProject<BridgeFactory> project = loadProject(file);
            m_view.addBrowser(createBrowser(project));
            LOGGER.info("Loaded project {0} from: {1}", project.getQuotedElementID(), file);
        } catch(IOException exception) {
            LOGGER.warning(exception, "Failed to load project from: {0}", file);
        } catch(SecurityException exception) {
            LOGGER.warning(exception, "Failed to load project from: {0}", file);
        }
    }

    /**
     Loads a Bridge project from a file (an OOA file or BridgePoint file).
     @param file the file from which to load the project.
     @return the new Bridge project.
     @exception IOException if an error occurs when loading the project.
     @exception NullPointerException if the file is null.
     */
    protected BridgeProject<BridgeFactory> loadProject(File file) throws IOException {

        if(file == null) {
            throw new NullPointerException("File required");
        }
        BridgeProject<BridgeFactory> project = m_factory.createProject();
        // Dispatch by suffix: ".ooa" is read as XML; ".bak", ".sql" and ".xtuml" go to the
        // BridgePoint parser. Any other suffix tries XML first and falls back to the parser.
        if(OOA_FILE_FILTER.accept(file)) {
            project.loadXMLDocument(file);
        } else if(BRIDGE_POINT_FILE_FILTER.accept(file) && project instanceof BridgeProject) {
            BridgePointFileParser.DEFAULT_PARSER.loadFile(file, project);
        } else {
            // We don't recognize the file suffix
            try {
                project.loadXMLDocument(file);
            } catch(IOException exception) {
                // A failed XML load may leave the project partly filled, so the parser gets a
                // fresh project. An IOException from the parser propagates to the caller.
                project = m_factory.createProject(); // In case partly initialised
                BridgePointFileParser.DEFAULT_PARSER.loadFile(file, project);
            }
        }
        // A freshly loaded project counts as unchanged, so closing or exiting without edits does
        // not prompt.
        project.setChangedRecursively(false);
        // A read-only file makes the whole loaded project non-editable, which also disables its
        // edit and delete actions.
        if(!file.canWrite()) {
            project.setEditableRecursively(false);
        }
        return project;
    }

    /**
     Closes the model element browser.
     Prompts user to confirm if any changes have not been saved to a file
     before closing.
     @param browser the model element browser to close.
     @exception NullPointerException if the browser is null.
     */
    public void performCloseBrowser(ModelElementBrowser browser) {

        if(browser == null) {
            throw new NullPointerException("Browser required");
        }
        ModelElement modelElement = browser.getPreferredElement();
        // The user is asked only when something under the element has unsaved changes; cancelling
        // keeps the browser open and the model untouched.
        if(modelElement.isChangedAnywhere()) {
            String message = LOGGER.getResourceString("closeBrowserDialog.message",
                NameFormat.LOWER_SENTENCE_CASE.format(
                    OOAName.valueOf(modelElement.getElementTypeName())),
                modelElement.getQuotedElementID());
            String title = LOGGER.getResourceString("closeBrowserDialog.title");
            String closeButtonText = LOGGER.getResourceString("closeBrowserDialog.closeButtonText");
            if(!OptionPaneHelper.showConfirmOKCancelDialog(
                    m_view, message, title, closeButtonText, null)) {
                return;
            }
        }
        // The browser is removed first; only then is the element tree marked deleted.
        m_view.removeBrowser(browser);
        modelElement.setDeletedRecursively(true);
    }

    /**
     Saves a file element to a file.
     @param fileElement the file element to save.
     @param file the file to which the file element is to be saved.
     @exception NullPointerException if the file element is null.
     @exception NullPointerException if the file is null.
     */
    public void performSave(FileElement fileElement, File file) {

        if(fileElement == null) {
            throw new NullPointerException("File element required");
        }
        if(file == null) {
            throw new NullPointerException("File required");
        }
        try {
            // The interchange format options and the number of backups come from the preferences
            // at the moment of saving.
            OOAInterchangeFormatSupport support = m_preferences.getOOAInterchangeFormatSupport();
            fileElement.saveXMLDocument(file,
                                 support.getDocumentTypeDeclaration(),
                                 support.isIncludeDefaultValues(),
                                 support.isIncludeDerivedData(),
                                 support.getTabSize(),
                                 m_preferences.getMaximumBackups());
            // The changed flag is cleared only after a successful write. After an IOException the
            // element stays changed, so close and exit still prompt.
            fileElement.setChangedRecursively(false);
            LOGGER.info("Saved file element: {0}", file);
        } catch(IOException exception) {
            LOGGER.warning(exception, "Failed to save file element: {0}", file);
        }
    }

    /**
     Saves an image of a diagram to a file.
     @param diagram the diagram to save to the file.
     @param file the file defining the destination for the diagram.
     @exception NullPointerException if the diagram is null.
     */
    public void performSaveDiagram(Diagram diagram, File file) {

        if(diagram == null) {
            throw new NullPointerException("Diagram required");
        }
        final DiagramEditor diagramEditor;
        try {
            diagramEditor = new DiagramEditor(m_factory, diagram, EditorMode.VIEWING);
        } catch(ViewCreationException exception) {
            return;
        }
        // The editor is made visible so its view is realised, and the rendering is deferred until
        // the event queue has handled that.
        diagramEditor.setVisible(true);
        // A final copy is needed for the anonymous Runnable to read the file.
        final File diagramFile = file;
        SwingUtilities.invokeLater(
            new Runnable() {
                public void run() {
                    DiagramView diagramView = (DiagramView)diagramEditor.getView();
                    // Order matters: size to the preferred size, then render once and discard the
                    // image so element icons exist, then trim the border, then render the image
                    // that is saved.
                    diagramView.setSize(diagramView.getPreferredSize());
                    // Pre-create image for element icons
                    SwingHelper.createBufferedImage(diagramView);
                    diagramView.resizeUsingNoBorder();
                    SwingHelper.saveImage(SwingHelper.createBufferedImage(diagramView), diagramFile);
                }
            }
        );
    }

    /**
     Saves an image of a diagram to a file chosen by the user.
     @param diagram the diagram to save to the file.
     @see #performSaveDiagram
     @exception NullPointerException if the diagram is null.
     */
    public void performSaveDiagramAs(final Diagram diagram) {

        if(diagram == null) {
            throw new NullPointerException("Report required");
        }
        final DiagramEditor diagramEditor;
        try {
            diagramEditor = new DiagramEditor(m_factory, diagram, EditorMode.VIEWING);
        } catch(ViewCreationException exception) {
            return;
        }
        diagramEditor.setVisible(true);
        SwingUtilities.invokeLater(
            new Runnable() {
                public void run() {
                    DiagramView diagramView = (DiagramView)diagramEditor.getView();
                    diagramView.setSize(diagramView.getPreferredSize());
                    // Pre-create image for element icons
                    SwingHelper.createBufferedImage(diagramView);
                    diagramView.resizeUsingNoBorder();
                    String path = diagram.getPath();
                    // A diagram without a path gets a default name from its parent path and XML
                    // element name. The chosen file becomes the diagram's path, which then enables
                    // its plain Save item.
                    if(path.length() == 0) {
                        path = FileHelper.toAbsolutePath(diagram.getParentPath(), diagram.getXMLElementName());
                    }
                    File file = SwingHelper.saveImageAs(
                        SwingHelper.createBufferedImage(diagramView), "Save Diagram As",
                        new File(path), m_view);
                    if(file != null) {
                        diagram.setPath(file.getPath());
                    }
                }
            }
        );
    }

    /**
     Prepares an information model report for an information model or subsystem
     by setting a graphical model representing the information model into the report.
     Does nothing when the element is not an information model or subsystem.
     @param modelElement the model element whose information model report is to be prepared.
     */
    public void setGraphicalModel(ModelElement modelElement) {

        // Both are assigned exactly once in the two branches below; any other element returns
        // before use.
        final InformationModelReport informationModelReport;
        final ObjectInformationModel objectInformationModel;
        if(modelElement instanceof BridgeInformationModel) {
            BridgeInformationModel informationModel = (BridgeInformationModel)modelElement;
            objectInformationModel = informationModel.getObjectInformationModel();
            informationModelReport = informationModel.getInformationModelReport();
        } else if(modelElement instanceof BridgeSubsystem) {
            BridgeSubsystem subsystem = (BridgeSubsystem)modelElement;
            objectInformationModel = subsystem.getObjectInformationModel();
            informationModelReport = subsystem.getInformationModelReport();
        } else {
            return;
        }
        final DiagramEditor diagramEditor;
        try {
            diagramEditor = new DiagramEditor(m_factory, objectInformationModel, EditorMode.VIEWING);
        } catch(ViewCreationException exception) {
            return;
        }
        // Same rendering sequence as performSaveDiagram, but the image is handed to the report
        // instead of written to a file.
        diagramEditor.setVisible(true);
        SwingUtilities.invokeLater(
            new Runnable() {
                public void run() {
                    DiagramView diagramView = (DiagramView)diagramEditor.getView();
                    diagramView.setSize(diagramView.getPreferredSize());
                    // Pre-create image for element icons
                    SwingHelper.createBufferedImage(diagramView);
                    diagramView.resizeUsingNoBorder();
                    informationModelReport.setGraphicalModel(
                        SwingHelper.createBufferedImage(diagramView));
                }
            }
        );
    }

    /**
     Saves a report to its file, or to a file chosen by the user if it has none.
     @param report the report to save to the file.
     @param reportFilter the file filter for the report file.
     @see #saveReport
     @exception NullPointerException if the report is null.
     */
    public void performSaveReport(Report report, FileSuffixFilter reportFilter) {

        if(report == null) {
            throw new NullPointerException("Report required");
        }
        String path = report.getPath();
        // A report that already has a path is saved there without asking; with an empty path the
        // user picks a file.
        if(path.length() > 0) {
            saveReport(report, new File(path));
        } else {
            performSaveReportAs(report, reportFilter);
        }
    }

    /**
     Saves a report to a file chosen by the user.
     @param report the report to save to the file.
     @param reportFilter the file filter for the report file.
     @exception NullPointerException if the report is null.
     */
    public void performSaveReportAs(Report report, FileSuffixFilter reportFilter) {

        if(report == null) {
            throw new NullPointerException("Report required");
        }
        // A new chooser each time, starting in the user directory unless the report already has a
        // path to preselect.
        JFileChooser fileChooser = new JFileChooser(FileHelper.getUserDirectory());
        fileChooser.setDialogTitle("Save Report");
        fileChooser.setApproveButtonToolTipText("Save report to selected file");
        fileChooser.addChoosableFileFilter(reportFilter);
        String path = report.getPath();
        if(path.length() > 0) {
            fileChooser.setSelectedFile(new File(path));
        }
        int option = fileChooser.showSaveDialog(m_view);
        final File selectedFile = fileChooser.getSelectedFile();

        if(option == JFileChooser.APPROVE_OPTION && selectedFile != null) {
            String reportFileSuffix = reportFilter.getFileSuffix();
            File file = selectedFile;
            // The filter's suffix is appended only when the chosen file does not exist, does not
            // already end with that suffix, and the report filter is selected. For example,
            // "summary" becomes "summary.html" when the suffix is "html". Naming an existing file
            // keeps its name exactly.
            if(!file.exists() && !file.getPath().endsWith(reportFileSuffix) &&
               fileChooser.getFileFilter() == reportFilter) {
                file = new File(file.getPath() + '.' + reportFileSuffix);
            }
            saveReport(report, file);
        }
    }

    /**
     Saves a report to a file once its text has been formatted.
     @param report the report to save to the file.
     @param file the file to which the report is to be saved.
     @see #performSaveReport
     */
    protected void saveReport(final Report report, final File file) {

        // The listener is registered before formatText, because formatText may fire
        // "formatTextFinished" before it returns, as the help reports here do.
        report.addPropertyChangeListener(
            new PropertyChangeListener() {
                public void propertyChange(PropertyChangeEvent event) {
                    String propertyName = event.getPropertyName();
                    if(propertyName == "formatTextFinished") {
                        // The listener removes itself first, so each call to saveReport writes the
                        // file once even if the report is formatted again later.
                        report.removePropertyChangeListener(this);
                        try {
                            report.saveReport(file);
                            LOGGER.info("Saved report {0} to: {1}",
                                report.getQuotedElementID(), file);
                        } catch(IOException exception) {
                            LOGGER.warning(exception,
                                "Failed to save report {0} to: {1}",
                                report.getQuotedElementID(), file);
                        }
                        if(report instanceof InformationModelReport) {
                            InformationModelReport informationModelReport =
                                (InformationModelReport)report;
                            BufferedImage graphicalModel =
                                informationModelReport.getGraphicalModel();
                            String fileName = informationModelReport.getGraphicalModelFileName();
                            // The diagram image is written beside the report, where the page refers
                            // to it, only when the report holds an image and its attachment has a
                            // file name. The attachment then records where the image was written.
                            if(graphicalModel != null && fileName.length() > 0) {
                                File imageFile = new File(file.getAbsoluteFile().getParentFile(), fileName);
                                informationModelReport.getGraphicalModelAttachment().setPath(imageFile.getPath());
                                SwingHelper.saveImage(graphicalModel, imageFile);
                            }
                        }
                    }
                }
            }
        );
        report.formatText();
    }

    /**
     Saves an image of the application window to a file.
     */
    public void captureApplicationImageAs() {

        Notation notation = m_preferences.getDefaultNotationSupport().getDefaultNotation();
        File file = SwingHelper.saveImageAs(SwingHelper.createBufferedImage(m_view),
            "Capture " + OOADictionary.OOA_TOOL.getName(notation) + " Image",
            new File(m_applicationImageDirectory, "QuaveTix"),
            m_view);
        if(file != null) {
            m_applicationImageDirectory = file.getParentFile();
        }
    }

    /**
     Saves a screen capture image to a file.
     */
    public void captureScreenImageAs() {

        try {
             // Captures from the origin at the default screen size, e.g. a 1920x1080 screen gives
             // the rectangle (0, 0, 1920, 1080).
             Dimension dimension = Toolkit.getDefaultToolkit().getScreenSize();
             // Robot throws AWTException where the platform does not allow low-level screen
             // access; the capture is then only logged as failed.
             Robot robot = new Robot();
             File file = SwingHelper.saveImageAs(robot.createScreenCapture(new Rectangle(dimension)),
                 "Capture Screen Image",
                 new File(m_screenImageDirectory, "Screen"),
                 m_view);
            if(file != null) {
                 m_screenImageDirectory = file.getParentFile();
            }
        } catch(AWTException exception) {
            LOGGER.warning(exception, "Failed to capture screen image");
        }
    }

    /**
     Exits the application, prompting the user to confirm this if
     any open projects have been changed and not saved to a file.
     */
    public void performExit() {

        // One changed project is enough to prompt, so the scan stops at the first one found.
        boolean changedAnywhere = false;
        for(Project project : m_view.getOpenProjects()) {
            if(project.isChangedAnywhere()) {
                changedAnywhere = true;
                break;
            }
        }
        if(changedAnywhere &&
           !OptionPaneHelper.showConfirmOKCancelDialog(m_view,
                "Are you sure you want to exit since some changes have not been saved?",
                "Confirm Exit",
                "Exit",
                null)) {
            return;
        }
        exitApplication();
    }

    /**
     Called by <code>performExit</code> to actually exit the application.
     */
    protected void exitApplication() {
        // Preferences are written only when the user has chosen to save them on exit; System.exit
        // then ends the JVM with no further checks.
        if(m_preferences.isSavePreferencesOnExit()) {
            m_preferences.savePreferences(m_view);
        }
        System.exit(0);
    }

    /**
     Performs the About action on the controller.
     */
    protected void performAboutApplication() {
    }

    /**
     Creates an editor for a model element and adds it to the view.
     The editor is removed again once it is applied or cancelled.
     @param modelElement the model element to be edited.
     @param mode the edit mode for the editor.
     @param formOnly true if only the element's form should be displayed.
     @return the new model element editor, or null if it could not be created.
     */
    public ModelElementEditor performEdit(final ModelElement modelElement,
                                          EditorMode mode,
                                          boolean formOnly) {

        // Every failure, including errors, is logged and turned into a null return, so callers
        // must allow for a null editor.
        try {
            final ModelElementEditor editor = createEditor(modelElement, mode, formOnly);
            // The editor removes itself from the view once it is applied or cancelled; the view
            // holds no other reference to close it.
            editor.addPropertyChangeListener(
                new PropertyChangeListener() {
                    public void propertyChange(PropertyChangeEvent event) {
                        String propertyName = event.getPropertyName();
                        if(propertyName == "applied" || propertyName == "cancelled") {
                            m_view.removeEditor(editor);
                        }
                    }
                }
            );
            m_view.addEditor(editor);
            return editor;
        } catch(Throwable t) {
            LOGGER.warning(t, "Failed to create editor for: {0}",
                modelElement.getElementID());
            return null;
        }
    }

    /**
     Creates a new model element browser for a project.
     @param project the project for which to create the browser.
     @return the new model browser.
     */
    protected ModelElementBrowser createBrowser(final BridgeProject<BridgeFactory> project) {

        // The project is wrapped in a RootElement for the tree. Clicks in the browser pass
        // formOnly false, while clicks inside editors pass true.
        return new ModelElementBrowser(new RootElement(project)) {
            protected void processSingleClick(ModelElement modelElement) {
                performSingleClick(modelElement);
            }
            protected void processDoubleClick(ModelElement modelElement) {
                performDoubleClick(modelElement, false);
            }
            protected void processPopupTrigger(ModelElement modelElement,
                                               Component invoker,
                                               int x, int y) {
                performPopupTrigger(modelElement, invoker, x, y, false);
            }
        };
    }

    /**
     Creates a new model element editor for a model element.
     @param modelElement the model element to be edited.
     @param mode the edit mode for the editor.
     @param formOnly true if only the element's form should be displayed.
     @return the new model element editor.
     @exception ViewCreationException if the view cannot be created.
     */
    protected ModelElementEditor createEditor(ModelElement modelElement, EditorMode mode,
                                              boolean formOnly)
                throws ViewCreationException {

        // Diagrams, reports and text elements get their own editors only when formOnly is false. A
        // diagram double-clicked inside an editor therefore opens as a form.
        if(!formOnly && modelElement instanceof Diagram) {
            return new DiagramEditor(m_factory, (Diagram)modelElement, mode) {
                protected void processSingleClick(ModelElement modelElement) {
                    performSingleClick(modelElement);
                }
                public void processDoubleClick(ModelElement modelElement) {
                    performDoubleClick(modelElement, true);
                }
                protected void processPopupTrigger(ModelElement modelElement,
                                                   Component invoker,
                                                   int x, int y) {
                    performPopupTrigger(modelElement, invoker, x, y, true);
                }
            };
        }
        if(!formOnly && modelElement instanceof Report) {
            return new ReportViewer(m_factory, (Report)modelElement) {
                protected void processPopupTrigger(ModelElement modelElement,
                                                   Component invoker,
                                                   int x, int y) {

                    performPopupTrigger(modelElement, invoker, x, y, true);
                }
            };
        }
        if(!formOnly && (modelElement instanceof OperationBody ||
                         modelElement instanceof TextFile)) {
            return new TextEditor(m_factory, modelElement, mode) {
                protected void processPopupTrigger(ModelElement modelElement,
                                                   Component invoker,
                                                   int x, int y) {

                    performPopupTrigger(modelElement, invoker, x, y, true);
                }
            };
        }
        // Table elements get a table editor whatever formOnly says.
        if(modelElement instanceof ProjectMatrix ||
           modelElement instanceof StateTransitionTable ||
           modelElement instanceof ObjectInstanceTable ||
           modelElement instanceof RelationshipInstanceTable) {
            return new TableEditor(m_factory, modelElement, mode) {
                protected void processSingleClick(ModelElement modelElement) {
                    performSingleClick(modelElement);
                }
                public void processDoubleClick(ModelElement modelElement) {
                    performDoubleClick(modelElement, true);
                }
                protected void processPopupTrigger(ModelElement modelElement,
                                                   Component invoker,
                                                   int x, int y) {
                    performPopupTrigger(modelElement, invoker, x, y, true);
                }
            };
        }
        // Anything not matched above is edited as a form.
        return new FormEditor(m_factory, modelElement, mode) {
            public void processDoubleClick(ModelElement modelElement) {
                performDoubleClick(modelElement, true);
            }
        };
    }

    /**
     Creates a new popup menu for a model element.
     @param modelElement the model element for which to create the menu.
     @param x the x-position for the menu.
     @param y the y-position for the menu.
     @param formOnly true if only the element's form is displayed.
     @return the new popup menu.
     */
    protected JPopupMenu createModelElementMenu(final ModelElement modelElement,
                                                int x,
                                                int y,
                                                boolean formOnly) {

        JPopupMenu popupMenu = new JPopupMenu("Model Element Menu");
        Notation notation = m_factory.getDefaultNotation();

        // Edit, Close and Delete act on the preferred element, while the move, add-child and
        // type-specific items below test the clicked element itself.
        ModelElement preferredElement = modelElement.getPreferredElement();
        popupMenu.add(new JMenuItem(
            new EditModelElementAction(this, preferredElement, formOnly)));
        if(!formOnly && modelElement instanceof OrderedElement) {
            final OrderedElement orderedElement = (OrderedElement)modelElement;
            // Orders are 1-based. With a last order of 3, order 1 offers only Down, 3 only Up, and
            // 2 both. An order of 0 or past the last disables both.
            final int order = orderedElement.getOrder();
            final int lastOrderInParent = orderedElement.getLastOrderInParent();
            JMenuItem menuItem = new JMenuItem("Move " + modelElement.getElementTypeName() + " Up");
            menuItem.setEnabled(order > 1 && order <= lastOrderInParent && modelElement.isEditable());
            menuItem.addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent event) {
                        // The order is read again at click time, because it may have changed since
                        // the menu was built.
                        int order = orderedElement.getOrder();
                        if(order > 1) {
                            orderedElement.setOrderInParent(order - 1);
                        }
                    }
                });
            popupMenu.add(menuItem);
            menuItem = new JMenuItem("Move " + modelElement.getElementTypeName() + " Down");
            menuItem.setEnabled(order >= 1 && order < lastOrderInParent && modelElement.isEditable());
            menuItem.addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent event) {
                        int order = orderedElement.getOrder();
                        if(order >= 1) {
                            orderedElement.setOrderInParent(order + 1);
                        }
                    }
                });
            popupMenu.add(menuItem);
        }

        for(final String propertyName : modelElement.getAddableChildPropertyNames()) {
            // One candidate child is created per addable type. It is edited in CREATING mode and
            // joins the parent only once the editor is applied and addChild accepts it; otherwise
            // it is dropped.
            for(final ModelElement child : modelElement.createAddableChildren(propertyName)) {
                String browserIcon = child.getBrowserIcon();
                Icon icon = (browserIcon != null) ?
                    SwingHelper.getImageIcon(browserIcon + "#New") : null;
                JMenuItem newChildElementMenuItem =
                    new JMenuItem("New " + child.getElementTypeName(), icon);
                newChildElementMenuItem.setEnabled(modelElement.canAddChild(propertyName, child) &&
                                      modelElement.isEditable());
                newChildElementMenuItem.addActionListener(
                    new ActionListener() {
                        public void actionPerformed(ActionEvent event) {
                            final ModelElementEditor editor = performEdit(
                                child, EditorMode.CREATING, true);
                            if(editor == null) {
                                return;
                            }
                            editor.addPropertyChangeListener(
                                new PropertyChangeListener() {
                                    public void propertyChange(PropertyChangeEvent event) {
                                        if(event.getPropertyName().equals("applied") &&
                                           modelElement.addChild(propertyName, child)) {
                                            LOGGER.info("Created {0} {1}",
                                                child.getElementTypeName().toLowerCase(),
                                                child.getQuotedElementID());
                                        }
                                    }
                                }
                            );
                        }
                    }
                );
                popupMenu.add(newChildElementMenuItem);
            }
        }
        // Projects and elements without a parent can only be closed. Other elements offer Delete
        // only when canDelete allows it.
        if(preferredElement instanceof Project || preferredElement.getParent() == null) {
            popupMenu.add(new JMenuItem(new CloseModelElementAction(this, preferredElement)));
        } else {
            final DeleteModelElementAction deleteAction =
                new DeleteModelElementAction(this, preferredElement);
            if(deleteAction.canDelete()) {
                popupMenu.add(new JMenuItem(deleteAction));
            }
        }
        if(modelElement instanceof ExternalProject) {
            final ExternalProject externalProject = (ExternalProject)modelElement;
            final File file = new File(externalProject.getPath());
            popupMenu.addSeparator();
            JMenuItem loadMenuItem = new JMenuItem();
            // The label reads "Load" while the external project is unloaded and "Reload"
            // afterwards.
            SwingHelper.setNameAndMnemonic(loadMenuItem,
                (externalProject.getLoadStatus().isUnloaded() ?
                    "&Load " : "Re&load ") + OOADictionary.EXTERNAL_PROJECT.getName(notation));
            loadMenuItem.setEnabled(file != null && file.exists());
            loadMenuItem.addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent event) {
                        try {
                            // Unlike performOpenProject, which only logs, load errors here are
                            // passed to the external project and shown to the user.
                            externalProject.performLoad(loadProject(file));
                        } catch(Throwable t) {
                            externalProject.handleLoadError(t);
                            OptionPaneHelper.showMessageDialog(m_view, t.getMessage(),
                                "Loading Error", JOptionPane.ERROR_MESSAGE);
                        }
                    }
                }
            );
            popupMenu.add(loadMenuItem);
            JMenuItem unloadMenuItem = new JMenuItem();
            SwingHelper.setNameAndMnemonic(unloadMenuItem,
                "&Unload " + OOADictionary.EXTERNAL_PROJECT.getName(notation));
            unloadMenuItem.setEnabled(!externalProject.getLoadStatus().isUnloaded());
            unloadMenuItem.addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent event) {
                        externalProject.performUnload();
                    }
                }
            );
            popupMenu.add(unloadMenuItem);
            JMenuItem openLoadedProjectMenuItem = new JMenuItem();
            SwingHelper.setNameAndMnemonic(openLoadedProjectMenuItem,
                "&Open " + OOADictionary.EXTERNAL_PROJECT.getName(notation));
            openLoadedProjectMenuItem.setEnabled(file != null && file.exists());
            openLoadedProjectMenuItem.addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent event) {
                        try {
                            // The same loaded project is given to the external project and shown
                            // in a new browser, so both see one instance.
                            BridgeProject<BridgeFactory> project = loadProject(file);
                            externalProject.performLoad(project);
                            m_view.addBrowser(createBrowser(project));
                        } catch(Throwable t) {
                            externalProject.handleLoadError(t);
                            OptionPaneHelper.showMessageDialog(m_view, t.getMessage(),
                                "Loading Error", JOptionPane.ERROR_MESSAGE);
                        }
                    }
                }
            );
            popupMenu.add(openLoadedProjectMenuItem);
        } else if(modelElement instanceof Asset) {
            /* VOID */
        } else if(modelElement instanceof InformationModel &&
                  ((InformationModel)modelElement).getSubsystemCount() == 0) {
            final InformationModel informationModel = (InformationModel)modelElement;
            popupMenu.addSeparator();
            JMenuItem sortObjectsByNameMenuItem = new JMenuItem();
            SwingHelper.setNameAndMnemonic(sortObjectsByNameMenuItem,
                "&Sort " + OOADictionary.OBJECT.getNamePlural(notation) + " By Name");
            // Sorting needs at least two objects. Sorting by number is offered only with manual
            // object numbering.
            sortObjectsByNameMenuItem.setEnabled(informationModel.getObjectCount() > 1);
            sortObjectsByNameMenuItem.addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent event) {
                        informationModel.sortObjectsByName();
                    }
                }
            );
            popupMenu.add(sortObjectsByNameMenuItem);
            JMenuItem sortObjectsByNumberMenuItem = new JMenuItem();
            SwingHelper.setNameAndMnemonic(sortObjectsByNumberMenuItem,
                "Sor&t " + OOADictionary.OBJECT.getNamePlural(notation) + " By Number");
            sortObjectsByNumberMenuItem.setEnabled(
                informationModel.getObjectCount() > 1 && informationModel.isManualObjectNumbering());
            sortObjectsByNumberMenuItem.addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent event) {
                        informationModel.sortObjectsByNumber();
                    }
                }
            );
            popupMenu.add(sortObjectsByNumberMenuItem);
            JMenuItem sortRelationshipsByQualifiedVerbPhraseMenuItem = new JMenuItem();
            SwingHelper.setNameAndMnemonic(sortRelationshipsByQualifiedVerbPhraseMenuItem,
                "Sort " + OOADictionary.RELATIONSHIP.getNamePlural(notation) + " By &Qualified Verb Phrase");
            sortRelationshipsByQualifiedVerbPhraseMenuItem.setEnabled(
                informationModel.getRelationshipCount() > 1);
            sortRelationshipsByQualifiedVerbPhraseMenuItem.addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent event) {
                        informationModel.sortRelationshipsByQualifiedVerbPhrase();
                    }
                }
            );
            popupMenu.add(sortRelationshipsByQualifiedVerbPhraseMenuItem);
            JMenuItem sortRelationshipsByNumberMenuItem = new JMenuItem();
            SwingHelper.setNameAndMnemonic(sortRelationshipsByNumberMenuItem,
                "Sort " + OOADictionary.RELATIONSHIP.getNamePlural(notation) + " By &Number");
            sortRelationshipsByNumberMenuItem.setEnabled(
                informationModel.getRelationshipCount() > 1 &&
                informationModel.isManualRelationshipNumbering());
            sortRelationshipsByNumberMenuItem.addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent event) {
                        informationModel.sortRelationshipsByNumber();
                    }
                }
            );
            popupMenu.add(sortRelationshipsByNumberMenuItem);

        } else if(modelElement instanceof Subsystem) {
            final Subsystem<?> subsystem = (Subsystem<?>)modelElement;
            popupMenu.addSeparator();
            JMenuItem sortObjectsByNameMenuItem = new JMenuItem();
            SwingHelper.setNameAndMnemonic(sortObjectsByNameMenuItem,
                "&Sort " + OOADictionary.OBJECT.getNamePlural(notation) + " By Name");
            sortObjectsByNameMenuItem.setEnabled(subsystem.getAssignedObjectCount() > 1);
            sortObjectsByNameMenuItem.addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent event) {
                        subsystem.sortAssignedObjectsByName();
                    }
                }
            );
            popupMenu.add(sortObjectsByNameMenuItem);
            JMenuItem sortObjectsByNumberMenuItem = new JMenuItem();
            SwingHelper.setNameAndMnemonic(sortObjectsByNumberMenuItem,
                "Sor&t " + OOADictionary.OBJECT.getNamePlural(notation) + " By Number");
            sortObjectsByNumberMenuItem.setEnabled(
                subsystem.getAssignedObjectCount() > 1 && subsystem.getParent().isManualObjectNumbering());
            sortObjectsByNumberMenuItem.addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent event) {
                        subsystem.sortAssignedObjectsByNumber();
                    }
                }
            );
            popupMenu.add(sortObjectsByNumberMenuItem);
            JMenuItem sortRelationshipsByQualifiedVerbPhraseMenuItem = new JMenuItem();
            SwingHelper.setNameAndMnemonic(sortRelationshipsByQualifiedVerbPhraseMenuItem,
                "Sort " + OOADictionary.RELATIONSHIP.getNamePlural(notation) + " By &Qualified Verb Phrase");
            sortRelationshipsByQualifiedVerbPhraseMenuItem.setEnabled(
                subsystem.getAssignedRelationshipCount() > 1);
            sortRelationshipsByQualifiedVerbPhraseMenuItem.addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent event) {
                        subsystem.sortAssignedRelationshipsByQualifiedVerbPhrase();
                    }
                }
            );
            popupMenu.add(sortRelationshipsByQualifiedVerbPhraseMenuItem);
            JMenuItem sortRelationshipsByNumberMenuItem = new JMenuItem();
            SwingHelper.setNameAndMnemonic(sortRelationshipsByNumberMenuItem,
                "Sort " + OOADictionary.RELATIONSHIP.getNamePlural(notation) + " By &Number");
            sortRelationshipsByNumberMenuItem.setEnabled(
                subsystem.getAssignedRelationshipCount() > 1 &&
                subsystem.getParent().isManualRelationshipNumbering());
            sortRelationshipsByNumberMenuItem.addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent event) {
                        subsystem.sortAssignedRelationshipsByNumber();
                    }
                }
            );
            popupMenu.add(sortRelationshipsByNumberMenuItem);

        } else if(preferredElement instanceof BinaryRelationship) {
            final BinaryRelationship binaryRelationship = (BinaryRelationship)preferredElement;
            popupMenu.addSeparator();
            JMenuItem swapFirstAndSecondRolesMenuItem =
                new JMenuItem("Swap First And Second Roles");
            swapFirstAndSecondRolesMenuItem.setMnemonic('S');
            swapFirstAndSecondRolesMenuItem.addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent event) {
                        binaryRelationship.swapFirstAndSecondRoles();
                    }
                }
            );
            popupMenu.add(swapFirstAndSecondRolesMenuItem);

        } else if(modelElement instanceof DataType) {
            final DataType dataType = (DataType)preferredElement;
            popupMenu.addSeparator();
            JMenuItem addPredefinedOperatorsMenuItem =
                new JMenuItem("Add Predefined Operators");
            // Predefined operators are offered only while the data type has no operations, so they
            // cannot be added twice.
            addPredefinedOperatorsMenuItem.setEnabled(dataType.getOperationCount() == 0);
            addPredefinedOperatorsMenuItem.setMnemonic('A');
            addPredefinedOperatorsMenuItem.addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent event) {
                        dataType.addPredefinedOperators();
                    }
                }
            );
            popupMenu.add(addPredefinedOperatorsMenuItem);

        } else if(modelElement instanceof ProjectPopulation) {
            final ProjectPopulation projectPopulation = (ProjectPopulation)modelElement;
            popupMenu.addSeparator();
            if(modelElement instanceof MetamodelPopulation) {
                JMenuItem populateMetamodelMenuItem =
                    new JMenuItem("Populate Metamodel...");
                populateMetamodelMenuItem.setMnemonic('P');
                populateMetamodelMenuItem.addActionListener(
                    new ActionListener() {
                        public void actionPerformed(ActionEvent event) {
                            // Population runs on its own thread while the dialog shows the
                            // progress bar.
                            final JProgressBar progressBar = new JProgressBar();
                            progressBar.setStringPainted(true);
                            final Thread populateMetamodelThread =
                                new Thread("populateMetamodelThread") {
                                    public void run() {
                                        ((MetamodelPopulation)projectPopulation).populate(progressBar);
                                    }
                                };
                            final JButton startButton = new JButton("Start");
                            startButton.addActionListener(
                                new ActionListener() {
                                    public void actionPerformed(ActionEvent event) {
                                        // Start is disabled on the first click because a Thread
                                        // may be started only once; a second start would throw
                                        // IllegalThreadStateException.
                                        startButton.setEnabled(false);
                                        populateMetamodelThread.start();
                                    }
                                });
                            JPanel message = new JPanel();
                            message.add(startButton);
                            message.add(progressBar);
                            OptionPaneHelper.showMessageDialog(
                            m_view, message, "Populate Metamodel");
                        }
                    }
                );
                popupMenu.add(populateMetamodelMenuItem);
            }
            JMenuItem clearMenuItem = new JMenuItem("Clear");
            clearMenuItem.setMnemonic('C');
            clearMenuItem.setEnabled(projectPopulation.canClear());
            clearMenuItem.addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent event) {
                        projectPopulation.clear();
                    }
                }
            );
            popupMenu.add(clearMenuItem);
        } else if(modelElement instanceof ArchetypeFile) {
            final ArchetypeFile archetypeFile = (ArchetypeFile)modelElement;
            popupMenu.addSeparator();
            JMenuItem runTranslationMenuItem = new JMenuItem("Run Translation");
            runTranslationMenuItem.setMnemonic('R');
            runTranslationMenuItem.addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent event) {
                        // Each run is a new translation under the configuration, run on its own
                        // thread like a metamodel population.
                        Configuration configuration = (Configuration)archetypeFile.getParent();
                        OldTranslation translation = configuration.createTranslation();
                        translation.setArchetypeFile(archetypeFile);
                        configuration.setTranslations(
                            ArrayHelper.newArray(configuration.getTranslations(), translation));
                        new Thread(translation, "translationThread").start();
                    }
                }
            );
            popupMenu.add(runTranslationMenuItem);
        }
        if(modelElement instanceof Diagram) {
            Diagram diagram = (Diagram)modelElement;
            popupMenu.addSeparator();
            JMenuItem saveMenuItem = new JMenuItem("Save " + diagram.getElementTypeName());
            // Plain Save needs an existing path; a diagram without one must go through Save As
            // first.
            saveMenuItem.setEnabled(((Diagram)modelElement).getPath().length() > 0);
            saveMenuItem.addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent event) {
                        Diagram diagram = (Diagram)modelElement;
                        String path = diagram.getPath();
                        if(path != null) {
                            performSaveDiagram(diagram, new File(path));
                        }
                    }
                }
            );
            popupMenu.add(saveMenuItem);
            JMenuItem saveAsMenuItem =
                new JMenuItem("Save " + diagram.getElementTypeName() + " As...");
            saveAsMenuItem.addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent event) {
                        performSaveDiagramAs((Diagram)modelElement);
                    }
                }
            );
            popupMenu.add(saveAsMenuItem);

        } else if(modelElement instanceof Report) {
            Report report = (Report)modelElement;
            popupMenu.addSeparator();
            JMenuItem saveMenuItem = new JMenuItem("Save " + report.getElementID());
            // As for diagrams, plain Save is enabled only once the report has a path.
            saveMenuItem.setEnabled(((Report)modelElement).getPath().length() > 0);
            saveMenuItem.addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent event) {
                        performSaveReport((Report)modelElement, HTML_REPORT_FILTER);
                    }
                }
            );
            popupMenu.add(saveMenuItem);
            JMenuItem saveAsMenuItem =
                new JMenuItem("Save " + report.getElementID() + " As...");
            saveAsMenuItem.addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent event) {
                        performSaveReportAs((Report)modelElement, HTML_REPORT_FILTER);
                    }
                }
            );
            popupMenu.add(saveAsMenuItem);
        }
        return popupMenu;
    }

    /**
     Gets the file element from the current browser element of the tree panel,
     or null if there is none or this is not a file element.
     @return the current file element of the tree panel, or null if there is none.
     */
    public FileElement getCurrentFileElement() {

        // Returns null when no browser is current or its preferred element is not a FileElement;
        // the Save and Save As actions are disabled in that case.
        FileElement fileElement = null;
        ModelElementBrowser modelElementBrowser = m_view.getCurrentBrowser();
        if(modelElementBrowser != null) {
            ModelElement modelElement = modelElementBrowser.getPreferredElement();
            if(modelElement instanceof FileElement) {
                fileElement = (FileElement)modelElement;
            }
        }
        return fileElement;
    }

    /**
     Processes a single click by displaying the model element's description
     in the tree panel and the model element's label in the status bar.
     @param modelElement the model element that was clicked.
     */
    public void performSingleClick(ModelElement modelElement) {

        if(modelElement != null) {
            // The preferred element may itself be null, so it is checked again before use.
            modelElement = modelElement.getPreferredElement();
            if(modelElement != null) {
                m_view.setDescription(modelElement);
                StatusBarPanel.getStatusBarPanel(m_view)
                    .setStatusMessage(modelElement.getBrowserLabel());
            }
        }
    }

    /**
     Processes a double click by editing the model element.
     @param modelElement the model element that was clicked.
     @param formOnly true if only the element's form should be displayed.
     */
    public void performDoubleClick(ModelElement modelElement, boolean formOnly) {

        if(modelElement != null) {
            modelElement = modelElement.getPreferredElement();
            if(modelElement != null) {
                performEdit(modelElement,
                    modelElement.isEditable() ? EditorMode.EDITING : EditorMode.VIEWING,
                    formOnly);
            }
        }
    }

    /**
     Processes a popup trigger by showing the model element's popup menu.
     @param modelElement the model element for the popup trigger.
     @param invoker the component invoking the popup.
     @param x the x-position for the menu.
     @param y the y-position for the menu.
     @param formOnly true if only the element's form is displayed.
     */
    public void performPopupTrigger(ModelElement modelElement,
                                    Component invoker,
                                    int x, int y,
                                    boolean formOnly) {

        if(modelElement != null) {
            JPopupMenu popupMenu = createModelElementMenu(modelElement, x, y, formOnly);
            if(popupMenu != null) {
                // Diagram views add their own items after the generic ones.
                if(invoker instanceof DiagramView) {
                    ((DiagramView)invoker).addModelElementMenuItems(popupMenu, modelElement);
                }
                popupMenu.show(invoker, x, y);
            }
       }
    }
}
