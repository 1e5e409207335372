/*
 * Tests the text editors, report viewer and table editors on one small project, which is written
 * as XML into a temporary folder and loaded through a recording controller subclass. One frame and
 * one controller are shared by all tests: openProject builds them and close disposes them. Tests
 * add their own elements to the shared project, and those elements stay for the tests that run
 * later. Helpers run jobs on the event thread, wait for posted work, search component trees and
 * send synthetic mouse clicks to table cells. The Controller subclass records each editor
 * performEdit returns and the last popup menu it builds, and the assertions read both.
 */
package com.quavetix.swing.view;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quavetix.awt.ColorHelper;
import com.quavetix.model.ModelElement;
import com.quavetix.model.bridge.ArchetypeFile;
import com.quavetix.model.bridge.BridgeFactory;
import com.quavetix.model.bridge.BridgeInformationModel;
import com.quavetix.model.bridge.BridgeLifecycleModel;
import com.quavetix.model.bridge.BridgeProject;
import com.quavetix.model.bridge.BridgeSubsystem;
import com.quavetix.model.bridge.Configuration;
import com.quavetix.model.bridge.GeneratedFile;
import com.quavetix.model.bridge.OldTranslation;
import com.quavetix.model.bridge.PatternFile;
import com.quavetix.model.ooa.OOAName;
import com.quavetix.model.ooa.informationmodel.InformationModel;
import com.quavetix.model.ooa.informationmodel.OOAObject;
import com.quavetix.model.ooa.informationmodel.Relationship;
import com.quavetix.model.ooa.operation.OOAAction;
import com.quavetix.model.ooa.recursivedesign.Domain;
import com.quavetix.model.ooa.recursivedesign.OldAssetActivity;
import com.quavetix.model.ooa.recursivedesign.Task;
import com.quavetix.model.ooa.simulation.DomainPopulation;
import com.quavetix.model.ooa.simulation.ModelPopulation;
import com.quavetix.model.ooa.simulation.ObjectInstance;
import com.quavetix.model.ooa.simulation.ObjectInstanceTable;
import com.quavetix.model.ooa.simulation.RelationshipInstanceTable;
import com.quavetix.model.ooa.statemodel.StateModel;
import com.quavetix.model.ooa.statemodel.Transition;
import com.quavetix.model.reporting.Report;
import com.quavetix.swing.ActionTimer;
import com.quavetix.swing.control.QuaveTixController;
import com.quavetix.swing.control.QuaveTixPreferences;
import com.quavetix.swing.view.form.FormEditor;
import com.quavetix.swing.view.report.ReportViewer;
import com.quavetix.swing.view.table.TableEditor;
import com.quavetix.swing.view.text.TextEditor;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The text editors, the report viewer and the table editors, opened through the controller as the
 * browser opens them.
 */
class EditorJobsTest {

    /**
     * Declares one domain with objects Customer and Order, relationship 1 between them, and a
     * Customer lifecycle. In that lifecycle, creation state New moves on event pay to simple state
     * Paid, and New has an action. The table and text tests depend on these names and counts.
     */
    private static final String PROJECT_XML = String.join("\n",
        "<?xml version=\"1.0\" encoding=\"UTF-8\"?>",
        "<Project Name=\"Shop Project\" LocationFormat=\"OOA Interchange Format 0.05\">",
        "<Domain Name=\"Shop\" DomainCategory=\"Service\">", "<InformationModel Name=\"Shop\">",
        "<Object Name=\"Customer\">", "</Object>", "<Object Name=\"Order\">", "</Object>",
        "<SimpleRelationship Number=\"1\">", "<FirstParticipant Object=\"Customer\">", "</FirstParticipant>",
        "<SecondParticipant Object=\"Order\">", "</SecondParticipant>", "</SimpleRelationship>",
        "<LifecycleModel ActiveObject=\"Customer\">", "<CreationEvent Meaning=\"create\">", "</CreationEvent>",
        "<TransitionEvent Meaning=\"pay\">", "</TransitionEvent>",
        "<CreationState Name=\"New\" CreationEvent=\"create\">",
        "<NewStateTransition TransitionEvent=\"pay\" NewState=\"Paid\"/>", "</CreationState>",
        "<SimpleState Name=\"Paid\">", "</SimpleState>", "<Action Name=\"New\" State=\"New\">", "</Action>",
        "</LifecycleModel>", "</InformationModel>", "</Domain>", "</Project>", "");

    @TempDir
    static Path dir;

    /**
     * Shared by every test; openProject sets them, the frame, controller and project on the event
     * thread.
     */
    static QuaveTixFrame frame;
    static Controller controller;
    static BridgeProject<BridgeFactory> project;
    static Domain domain;
    static InformationModel informationModel;

    /** The controller, with the editors it opens and the menus it builds recorded. */
    static class Controller extends QuaveTixController {
        /**
         * Appended in call order, nulls included; lastEdited reads its last entry.
         */
        final List<ModelElementEditor> editors = new ArrayList<>();
        /**
         * Overwritten each time the controller builds an element popup, so it holds only the most
         * recent one.
         */
        JPopupMenu menu;

        Controller(QuaveTixFrame frame) {
            // A preference node of its own keeps this controller's stored settings apart from
            // other runs.
            super(frame, new QuaveTixPreferences("com/quavetix/editorjobstest"));
        }

        BridgeProject<BridgeFactory> load(File file) throws Exception {
            // Lets the test load the project through the controller's own loadProject path.
            return loadProject(file);
        }

        void save(Report report, File file) {
            // Lets the report tests save through the controller's saveReport.
            saveReport(report, file);
        }

        @Override
        public ModelElementEditor performEdit(ModelElement modelElement, EditorMode mode, boolean formOnly) {
            // The result is recorded even when it is null, which lets a later test assert that no
            // null editor was returned.
            ModelElementEditor editor = super.performEdit(modelElement, mode, formOnly);
            editors.add(editor);
            return editor;
        }

        @Override
        protected JPopupMenu createModelElementMenu(ModelElement modelElement, int x, int y, boolean formOnly) {
            // The assignment inside return records the menu and still hands it to the caller
            // unchanged.
            return menu = super.createModelElementMenu(modelElement, x, y, formOnly);
        }
    }

    interface Job {
        /**
         * Unlike Runnable, a job may throw checked exceptions, which onEdt carries back to the
         * test thread.
         */
        void run() throws Exception;
    }

    static void onEdt(Job job) throws Exception {
        Exception[] failure = new Exception[1];
        // invokeAndWait blocks until the job has run. An exception it throws is stored and
        // rethrown on the calling thread, so the test sees the original exception. Must not be
        // called from the event thread itself, where invokeAndWait refuses to run.
        SwingUtilities.invokeAndWait(() -> {
            try {
                job.run();
            } catch (Exception e) {
                failure[0] = e;
            }
        });
        if (failure[0] != null) {
            throw failure[0];
        }
    }

    /** Lets the posted parses, restylings and report formatting run. */
    static void settle() throws Exception {
        // The fixed pause gives timer-driven work time to post itself; the empty job then waits
        // until everything queued ahead of it on the event thread has run.
        Thread.sleep(300);
        onEdt(() -> { });
    }

    static ModelElementEditor open(ModelElement element, EditorMode mode) throws Exception {
        // A one-element array lets the lambda hand its result out. A null editor fails at once
        // with the element's ID, and settle lets the editor's posted parsing finish before it is
        // returned.
        ModelElementEditor[] editor = new ModelElementEditor[1];
        onEdt(() -> editor[0] = controller.performEdit(element, mode, false));
        assertNotNull(editor[0], "editor for " + element.getElementID());
        settle();
        return editor[0];
    }

    static <T extends Component> List<T> find(Container container, Class<T> type) {
        // Depth first, parents before their children, and it also searches inside matching
        // components; the container passed in is never itself included.
        List<T> found = new ArrayList<>();
        for (Component component : container.getComponents()) {
            if (type.isInstance(component)) {
                found.add(type.cast(component));
            }
            if (component instanceof Container) {
                found.addAll(find((Container)component, type));
            }
        }
        return found;
    }

    static AbstractButton button(Container container, String text) {
        // Returns the first button whose text matches exactly; orElseThrow fails the test with
        // NoSuchElementException when there is none.
        return find(container, AbstractButton.class).stream().filter(b -> text.equals(b.getText())).findFirst().orElseThrow();
    }

    /** Clicks (or right-clicks for a popup) a table cell as the user does. */
    static void click(ModelElementEditor editor, int row, int column, int count, boolean popup) throws Exception {
        onEdt(() -> {
            // The editor's tab is selected first, so its table is the one shown when the events
            // arrive.
            frame.getEditorsTabbedPane().setSelectedComponent(editor);
            JTable table = (JTable)editor.getView();
            Rectangle cell = table.getCellRect(row, column, true);
            // Right click uses BUTTON3 and marks only the press as a popup trigger.
            int button = popup ? MouseEvent.BUTTON3 : MouseEvent.BUTTON1;
            // For a count of 2, it sends a press and click pair with click count 1 and then one
            // with count 2, as a real double click does. Events land 3 pixels inside the cell's
            // top-left corner.
            for (int clicks = 1; clicks <= count; clicks++) {
                table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_PRESSED, 0L, 0, cell.x + 3, cell.y + 3, clicks, popup, button));
                table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, 0L, 0, cell.x + 3, cell.y + 3, clicks, false, button));
            }
        });
        settle();
    }

    static ModelElement lastEdited() {
        // Model element of the most recently returned editor; it throws if that editor was null.
        return controller.editors.get(controller.editors.size() - 1).getModelElement();
    }

    @BeforeAll
    static void openProject() throws Exception {
        // Set before any preferences are created, so stored preferences go into the temporary
        // folder wherever the file-based store reads this property.
        System.setProperty("java.util.prefs.userRoot", dir.resolve("prefs").toString());
        File file = dir.resolve("Shop.ooa").toFile();
        Files.writeString(file.toPath(), PROJECT_XML);
        // The frame is made visible so that popups and clicked tables are actually shown.
        onEdt(() -> {
            frame = new QuaveTixFrame();
            controller = new Controller(frame);
            project = controller.load(file);
            frame.setSize(1000, 700);
            frame.setVisible(true);
        });
        // The domain is taken as the project's first asset.
        domain = (Domain)project.getAssets()[0];
        informationModel = domain.getInformationModel();
    }

    @AfterAll
    static void close() throws Exception {
        onEdt(() -> frame.dispose());
    }

    //----------------------------------------------------------------
    // Text
    //----------------------------------------------------------------

    @Test
    void actionEditorColoursKeywordsShowsErrorsAndApplies() throws Exception {
        // The first state of the Customer lifecycle is New, whose action body is edited here.
        StateModel<?,?> stateModel = informationModel.getStateModels()[0];
        OOAAction action = stateModel.getStates()[0].getAction();
        // A comment line, an assignment and an IF block: the offsets below are found by searching
        // in this text.
        String body = "// New customer\nx = 1 + 2;\nIF x > 2\n  y = \"text\";\nEND IF;\n";
        onEdt(() -> action.getOperationBody().setCode(body));
        ModelElementEditor editor = open(action.getOperationBody(), EditorMode.EDITING);
        TextEditor.TextView<?> view = assertInstanceOf(TextEditor.OperationBodyView.class, editor.getView());
        TextEditor.TextDocument document = (TextEditor.TextDocument)view.getDocument();
        TextEditor.ParseActionSet parse = view.getParseActionSet();
        assertNotNull(parse, "operation bodies are parsed");
        // An error offset of -1 means the body parsed cleanly; the first "IF" in the body, from
        // "IF x > 2", must be styled bold.
        assertEquals(-1, document.getErrorOffset());
        assertTrue(StyleConstants.isBold(((StyledDocument)document).getCharacterElement(body.indexOf("IF")).getAttributes()));

        // Inserting the line "  z = ;" before END IF leaves an assignment with no value. The parse
        // action is run directly instead of waiting for its timer.
        String wrong = body.replace("END IF", "  z = ;\nEND IF");
        onEdt(() -> {
            view.setText(wrong);
            parse.getParseAction().performAction(view);
        });
        // The error offset must point at the start of the broken assignment, and the error action
        // becomes usable.
        assertEquals(wrong.indexOf("z = ;"), document.getErrorOffset());
        assertNotNull(parse.getParseException());
        assertTrue(parse.getErrorAction().isEnabled());
        StyledDocument styled = (StyledDocument)document;
        // Only the erroneous text gets the pale pink background; the earlier IF keyword has none.
        assertEquals(ColorHelper.PALE_PINK, styled.getCharacterElement(wrong.indexOf("z = ;")).getAttributes().getAttribute(StyleConstants.Background));
        assertNull(styled.getCharacterElement(wrong.indexOf("IF")).getAttributes().getAttribute(StyleConstants.Background));

        onEdt(() -> {
            // checkChanged lets the editor register the new text before Apply is clicked; Apply
            // must then store it in the action body.
            view.setText(body.replace("x > 2", "x > 3"));
            editor.checkChanged();
            button(editor, "Apply").doClick();
        });
        assertEquals(body.replace("x > 2", "x > 3"), action.getOperationBody().getCode());
    }

    @Test
    void textFilesOpenInTheirViewsAndApplySaves() throws Exception {
        // Writes a pattern, an archetype and a generated file into the temporary folder and points
        // a new element at each one, on the event thread. Only the pattern file is added to the
        // model.
        Path patternPath = dir.resolve("Codes.pattern");
        Files.writeString(patternPath, "Codes:\nCode := { $letter }+\n");
        BridgeInformationModel<?> bridgeInformationModel = (BridgeInformationModel<?>)informationModel;
        PatternFile<?> patternFile = bridgeInformationModel.createPatternFile();
        Path archetypePath = dir.resolve("a.arch");
        Files.writeString(archetypePath, ".// one file per object\n.SELECT MANY objects FROM INSTANCES OF O_OBJ\n");
        Path generatedPath = dir.resolve("Customer.java");
        Files.writeString(generatedPath, "class Customer {}\n");
        Configuration<?> configuration = project.createConfiguration();
        ArchetypeFile<?> archetypeFile = configuration.createArchetypeFile();
        OldTranslation<?> translation = configuration.createTranslation();
        GeneratedFile generatedFile = translation.createGeneratedFile();
        onEdt(() -> {
            patternFile.setPath(patternPath.toString());
            bridgeInformationModel.addChild("patternFile", patternFile);
            archetypeFile.setPath(archetypePath.toString());
            generatedFile.setPath(generatedPath.toString());
        });

        ModelElementEditor patternEditor = open(patternFile, EditorMode.EDITING);
        assertInstanceOf(TextEditor.PatternFileView.class, patternEditor.getView());
        TextEditor.TextView<?> patternView = (TextEditor.TextView<?>)patternEditor.getView();
        assertEquals("Codes:\nCode := { $letter }+\n", patternView.getText());
        String pattern = "Codes:\nCode := { $digit }+\n";
        onEdt(() -> {
            patternView.setText(pattern);
            patternEditor.checkChanged();
            button(patternEditor, "Apply").doClick();
        });
        assertEquals(pattern, patternFile.getText());
        // Apply must update both the element's text and the file on disk.
        assertEquals(pattern, Files.readString(patternPath));
        // Called directly on the test thread; an exception from it fails the test.
        patternFile.parseText();

        ModelElementEditor archetypeEditor = open(archetypeFile, EditorMode.EDITING);
        TextEditor.TextView<?> archetypeView = assertInstanceOf(TextEditor.ArchetypeFileView.class, archetypeEditor.getView());
        assertTrue(archetypeView.getText().startsWith(".// one file"));
        assertNull(archetypeView.getParseActionSet().getParseException());

        // VIEWING mode shows the generated file's text as it is on disk.
        ModelElementEditor generatedEditor = open(generatedFile, EditorMode.VIEWING);
        TextEditor.TextView<?> generatedView = assertInstanceOf(TextEditor.TextFileView.class, generatedEditor.getView());
        assertEquals("class Customer {}\n", generatedView.getText());
    }

    @Test
    void textFileThatFailsToSaveStaysOpenUnapplied() throws Exception {
        // The blocker is a plain file, so no file can be created beneath it and saving the
        // generated file fails.
        Path blocker = dir.resolve("blocker");
        Files.writeString(blocker, "a file, not a folder\n");
        GeneratedFile generatedFile = project.createConfiguration().createTranslation().createGeneratedFile();
        onEdt(() -> {
            generatedFile.setPath(blocker.resolve("Order.java").toString());
            generatedFile.setText("class Order {}\n");
        });
        ModelElementEditor editor = open(generatedFile, EditorMode.EDITING);
        TextEditor.TextView<?> view = (TextEditor.TextView<?>)editor.getView();
        onEdt(() -> {
            view.setText("class Order { int id; }\n");
            editor.checkChanged();
            button(editor, "Apply").doClick();
        });
        // After the failed Apply, the editor stays open and unapplied, the element keeps its old
        // text and the view keeps the edit. Once checkChanged runs, Apply is available again for
        // another try.
        assertFalse(editor.isApplied());
        assertTrue(frame.getEditorsTabbedPane().isAncestorOf(editor));
        assertEquals("class Order {}\n", generatedFile.getText());
        assertEquals("class Order { int id; }\n", view.getText());
        onEdt(() -> editor.checkChanged());
        assertTrue(button(editor, "Apply").isEnabled());
        // Cancel closes the editor so it does not linger in the shared frame.
        onEdt(() -> button(editor, "Cancel").doClick());
    }

    @Test
    void cancelledEditorReleasesItsTimers() throws Exception {
        ActionListener probe = event -> { };
        // The probe is only needed to obtain the shared 3000 ms timer. It is removed at once, so
        // the baseline counts only listeners held by others, including editors from earlier tests
        // that are still open.
        ActionTimer.SharedTimer timer = ActionTimer.SharedTimer.getSharedTimer(3000, probe);
        timer.removeActionListener(probe);
        int listeners = timer.getActionListeners().length;
        OOAAction action = informationModel.getStateModels()[0].getStates()[0].getAction();
        ModelElementEditor editor = open(action.getOperationBody(), EditorMode.EDITING);
        // Opening an operation body editor must register at least one listener; Cancel must bring
        // the count back exactly to the baseline.
        assertTrue(timer.getActionListeners().length > listeners);
        onEdt(() -> button(editor, "Cancel").doClick());
        assertFalse(frame.getEditorsTabbedPane().isAncestorOf(editor));
        assertEquals(listeners, timer.getActionListeners().length);
    }

    //----------------------------------------------------------------
    // Reports
    //----------------------------------------------------------------

    static void checkReport(Report<?,?> report, String expected) throws Exception {
        // Opens the report in VIEWING mode and checks that it is HTML whose displayed text
        // contains the expected words. It then checks Refresh and saving as HTML.
        ModelElementEditor editor = open(report, EditorMode.VIEWING);
        ReportViewer.ReportView<?> view = assertInstanceOf(ReportViewer.ReportView.class, editor.getView());
        assertEquals("text/html", view.getContentType());
        String shown = view.getDocument().getText(0, view.getDocument().getLength());
        assertTrue(shown.contains(expected), shown);

        int[] formatted = new int[1];
        report.addPropertyChangeListener(event -> {
            // Counts only format-finished events that arrive after the listener is added; one
            // Refresh must give exactly one.
            if (event.getPropertyName() == Report.FORMAT_TEXT_FINISHED_PROPERTY) {
                formatted[0]++;
            }
        });
        AbstractButton refresh = button(editor, "Refresh");
        assertTrue(refresh.isEnabled());
        onEdt(refresh::doClick);
        settle();
        assertEquals(1, formatted[0]);

        // Spaces in the element ID become underscores, so an ID "License Report" gives
        // License_Report.html.
        File file = dir.resolve(report.getElementID().replace(' ', '_') + ".html").toFile();
        onEdt(() -> controller.save(report, file));
        settle();
        // The saved file must contain an html tag, matched without regard to case.
        assertTrue(Files.readString(file.toPath()).toLowerCase().contains("<html"));
    }

    @Test
    void helpReportsShowAsHtmlSaveAndRefresh() throws Exception {
        // Each help report is an inner class of its action, so it is created through an action
        // built on the shared controller.
        QuaveTixController.LicenseAction license = new QuaveTixController.LicenseAction(controller);
        checkReport(license.new LicenseReport(), "License");
        QuaveTixController.OOADictionaryAction dictionary = new QuaveTixController.OOADictionaryAction(controller);
        checkReport(dictionary.new OOADictionaryReport(), "Object");
        QuaveTixController.ReadMeAction readMe = new QuaveTixController.ReadMeAction(controller);
        checkReport(readMe.new ReadMeReport(), "");
    }

    @Test
    void informationModelReportsShowAsHtmlSaveAndRefresh() throws Exception {
        BridgeSubsystem<?>[] subsystem = new BridgeSubsystem<?>[1];
        onEdt(() -> {
            // The subsystem Sales is created and added on the event thread; both the information
            // model's report and the subsystem's report are then checked.
            subsystem[0] = (BridgeSubsystem<?>)informationModel.createSubsystem(OOAName.valueOf("Sales"));
            informationModel.addSubsystem(subsystem[0]);
        });
        for (var report : List.of(((BridgeInformationModel<?>)informationModel).getInformationModelReport(),
                subsystem[0].getInformationModelReport())) {
            // The model's own report must list Customer; the subsystem's report must name Sales.
            checkReport(report, report.getParent() == informationModel ? "Customer" : "Sales");
            // The page's image shows the rendered diagram, and saving wrote it beside the report.
            javax.swing.text.html.ImageView[] image = new javax.swing.text.html.ImageView[1];
            onEdt(() -> {
                ReportViewer.ReportView<?> view = (ReportViewer.ReportView<?>)controller.editors.get(controller.editors.size() - 1).getView();
                // Walks the rendered view tree breadth first by appending children to the list
                // while indexing through it; the last image view found is kept.
                List<javax.swing.text.View> views = new ArrayList<>(List.of(view.getUI().getRootView(view)));
                for (int i = 0; i < views.size(); i++) {
                    if (views.get(i) instanceof javax.swing.text.html.ImageView) {
                        image[0] = (javax.swing.text.html.ImageView)views.get(i);
                    }
                    for (int child = 0; child < views.get(i).getViewCount(); child++) {
                        views.add(views.get(i).getView(child));
                    }
                }
            });
            assertNotNull(report.getGraphicalModel());
            assertEquals(report.getGraphicalModel(), image[0].getImage());
            // Saving must have written GraphicalModel.png, and it is deleted so the next report's
            // save has to write it again.
            assertTrue(Files.deleteIfExists(dir.resolve("GraphicalModel.png")));
        }
    }

    //----------------------------------------------------------------
    // Tables
    //----------------------------------------------------------------

    @Test
    void projectMatrixShowsTasksAgainstActivities() throws Exception {
        onEdt(() -> {
            // Adds tasks Analyse and Design, and an asset activity on the domain that belongs to
            // Analyse and carries the note "done".
            Task analyse = project.createTask();
            analyse.setName(OOAName.valueOf("Analyse"));
            project.addTask(analyse);
            Task design = project.createTask();
            design.setName(OOAName.valueOf("Design"));
            project.addTask(design);
            OldAssetActivity activity = (OldAssetActivity)domain.createAddableChildren(Domain.ASSET_ACTIVITY_PROPERTY)[0];
            activity.setTask(analyse);
            activity.getShortNote().setText("done");
            domain.addChild(Domain.ASSET_ACTIVITY_PROPERTY, activity);
        });
        ModelElementEditor editor = open(project.getProjectMatrix(), EditorMode.EDITING);
        JTable table = assertInstanceOf(TableEditor.ProjectMatrixView.class, editor.getView());
        // One row per task and two columns, the second for the only domain; row 1 is Design, and
        // the Analyse row shows the note.
        assertEquals(2, table.getRowCount());
        assertEquals(2, table.getColumnCount());
        assertEquals("Design", table.getValueAt(1, 0));
        assertTrue(String.valueOf(table.getValueAt(0, 1)).contains("done"));

        // Double clicking the Design row's name opens task number 2; right clicking its domain
        // cell maps to the domain and shows a popup, which is hidden again.
        click(editor, 1, 0, 2, false);
        assertEquals(project.getTaskByOrder(2), lastEdited());
        click(editor, 1, 1, 1, true);
        assertEquals(domain, ((TableEditor.TableView<?>)table).getModelElementAt(1, 1, true));
        assertTrue(controller.menu.isVisible());
        onEdt(() -> controller.menu.setVisible(false));
    }

    @Test
    void stateTransitionTableOpensTransitionsAndPopups() throws Exception {
        BridgeLifecycleModel<?> lifecycleModel = (BridgeLifecycleModel<?>)informationModel.getStateModels()[0];
        // The two states give two rows; the columns are one per transition event plus the state
        // label column, and row 0 is labelled "1. New".
        ModelElementEditor editor = open(lifecycleModel.getStateTransitionTable(), EditorMode.EDITING);
        JTable table = assertInstanceOf(TableEditor.StateTransitionTableView.class, editor.getView());
        assertEquals(2, table.getRowCount());
        assertEquals(lifecycleModel.getTransitionEvents().length + 1, table.getColumnCount());
        assertEquals("1. New", table.getValueAt(0, 0));

        // The last column is the pay column; New's cell shows 2, Paid's state number. Double
        // clicking it opens the Transition in a form editor.
        int payColumn = table.getColumnCount() - 1;
        assertEquals("2", table.getValueAt(0, payColumn));
        click(editor, 0, payColumn, 2, false);
        assertInstanceOf(Transition.class, lastEdited());
        assertInstanceOf(FormEditor.class, controller.editors.get(controller.editors.size() - 1));

        // Right clicking the Paid row in that column builds a popup whose first item names Paid.
        click(editor, 1, payColumn, 1, true);
        assertTrue(controller.menu.isVisible());
        JMenuItem edit = (JMenuItem)controller.menu.getComponent(0);
        assertTrue(edit.getText().contains("Paid"), edit.getText());
        onEdt(() -> controller.menu.setVisible(false));
    }

    @Test
    void populationTablesShowInstancesAndOpenTheirForms() throws Exception {
        OOAObject<?> customer = informationModel.getObjectByName(OOAName.valueOf("Customer"));
        OOAObject<?> order = informationModel.getObjectByName(OOAName.valueOf("Order"));
        Relationship relationship = informationModel.getRelationships()[0];
        // An Object array carries the two tables, whose generic types differ, out of the lambda.
        Object[] tables = new Object[2];
        onEdt(() -> {
            // Creates a model population, reusing the domain's population when one exists. It then
            // adds two Customer instances and one Order instance, and links the first customer to
            // the order.
            ModelPopulation<?> population = project.createModelPopulation();
            project.addModelPopulation(population);
            DomainPopulation<?> domainPopulation = population.getDomainPopulationByDomain(domain);
            if (domainPopulation == null) {
                domainPopulation = population.addDomainPopulation(domain);
            }
            ObjectInstanceTable<?> customers = domainPopulation.addObjectInstanceTableOrClear(customer);
            ObjectInstance first = customers.addObjectInstance();
            customers.addObjectInstance();
            ObjectInstance placed = domainPopulation.addObjectInstanceTableOrClear(order).addObjectInstance();
            RelationshipInstanceTable<?> links = domainPopulation.addRelationshipInstanceTableOrClear(relationship);
            links.addRelationshipInstance(first, placed);
            tables[0] = customers;
            tables[1] = links;
        });

        ModelElementEditor objects = open((ModelElement)tables[0], EditorMode.EDITING);
        JTable objectTable = assertInstanceOf(TableEditor.ObjectInstanceTableView.class, objects.getView());
        // Two rows, one column per attribute plus the first, titled Customer; double clicking row
        // 1 opens instance number 2.
        assertEquals(2, objectTable.getRowCount());
        assertEquals(customer.getAttributes().length + 1, objectTable.getColumnCount());
        assertEquals("Customer", objectTable.getColumnName(0));
        click(objects, 1, 0, 2, false);
        assertEquals(((ObjectInstanceTable<?>)tables[0]).getObjectInstanceByOrder(2), lastEdited());

        ModelElementEditor links = open((ModelElement)tables[1], EditorMode.EDITING);
        JTable linkTable = assertInstanceOf(TableEditor.RelationshipInstanceTableView.class, links.getView());
        // One link row with three columns: column 1 is named after the first participant and holds
        // the first customer's ID. Double clicking column 2 must open an object instance, and no
        // null editor may have been returned.
        assertEquals(1, linkTable.getRowCount());
        assertEquals(3, linkTable.getColumnCount());
        assertEquals(relationship.getParticipants()[0].getObjectTypeName(), linkTable.getColumnName(1));
        assertEquals(((ObjectInstanceTable<?>)tables[0]).getObjectInstanceByOrder(1).getObjectInstanceID(), linkTable.getValueAt(0, 1));
        click(links, 0, 2, 2, false);
        assertInstanceOf(ObjectInstance.class, lastEdited());
        assertFalse(controller.editors.contains(null));
        // Right clicking the link row shows a popup, which is hidden again before the test ends.
        click(links, 0, 0, 1, true);
        assertTrue(controller.menu.isVisible());
        onEdt(() -> controller.menu.setVisible(false));
    }
}
