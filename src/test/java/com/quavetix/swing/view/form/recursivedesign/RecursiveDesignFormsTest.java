/*
 * Covers project level elements, with each test starting a harness run on a fresh project. One
 * test creates domains, a bridge, a layer with a connection and an observer, a task with an
 * activity, populations, a simulation and a translation. One loads, reloads, unloads and opens an
 * external project saved by an earlier run in the same test. One deletes an archetype file built
 * directly on the model. The last checks that the project matrix shows a new asset activity and
 * that a task activity survives save, close and open.
 */
package com.quavetix.swing.view.form.recursivedesign;

import static com.quavetix.swing.view.form.FormHarness.choose;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.quavetix.model.ModelElement;
import com.quavetix.model.bridge.ArchetypeFile;
import com.quavetix.model.bridge.BridgeProject;
import com.quavetix.model.bridge.Configuration;
import com.quavetix.model.bridge.OldTranslation;
import com.quavetix.model.ooa.recursivedesign.ExternalProject;
import com.quavetix.model.ooa.recursivedesign.Task;
import com.quavetix.swing.control.QuaveTixController;
import com.quavetix.swing.view.ModelElementEditor;
import com.quavetix.swing.view.form.FormHarness;
import com.quavetix.swing.view.table.TableEditor;

/**
 Builds the project level elements (domains, bridges, layers, tasks, populations, transformations,
 external projects) through the popup menu, and loads, unloads, deletes and closes.
 */
public class RecursiveDesignFormsTest {

    /**
     * JUnit fills this with a temporary directory for each test method under the default
     * per-method lifecycle.
     */
    @TempDir
    Path m_dir;

    @Test
    public void newItemsCreateProjectElements() throws Exception {
        FormHarness.run("P", (h, p) -> {
            ModelElement<?, ?> d1 = h.walk(p, "Domain", "D1", null);
            h.walk(p, "Domain", "D2", null);
            // The bridge's two choices pick domains by name, so D1 and D2 must exist first.
            h.walk(p, "Bridge", null, e -> { choose(e, 0, "D1"); choose(e, 1, "D2"); });
            ModelElement<?, ?> layer = h.walk(p, "Layer", "L", null);
            ModelElement<?, ?> connection = h.walk(layer, "Connection", "role", e -> choose(e, 0, "D1"));
            // The reference button beside the domain opens the domain's form.
            ModelElementEditor<?, ?> editor = h.edit(connection);
            // The first enabled reference button is used. Clicking it must make D1's form the
            // current editor.
            FormHarness.all(editor, com.quavetix.swing.FormPanel.ReferenceButton.class, b -> b.isEnabled()).get(0).doClick(0);
            assertEquals(d1, h.currentEditor().getModelElement());
            h.walk(layer, "Event Generated Observer", null, null);
            ModelElement<?, ?> task = h.walk(p, "Task", "T", null);
            h.walk(task, "Asset Activity", null, e -> choose(e, 0, "D1"));
            h.walk(p, "Model Population", "MP", null);
            h.walk(p, "Metamodel Population", null, null);
            h.walk(p, "Simulation", "S", null);
            h.walk(p, "Translation", "X", null);
            h.click(d1, "Move Local Domain Down");
            h.click(d1, "Delete");
            assertTrue(d1.isDeleted());
            // The browser is refreshed after the delete, and the run must still end with no
            // problems.
            h.getView().getCurrentBrowser().refresh();
            assertEquals("", h.problems());
        });
    }

    @Test
    public void externalProjectsLoadUnloadAndOpen() throws Exception {
        // Other.ooa is written by the first run and read by the second, so the two runs must stay
        // in this order.
        File file = m_dir.resolve("Other.ooa").toFile();
        FormHarness.run("Other", (h, p) -> {
            h.walk(p, "Domain", "D", null);
            h.performSave(p, file);
        });
        FormHarness.run("P", (h, p) -> {
            // Field 1 takes the external project's file path.
            ExternalProject<?> external = h.walk(p, "External Project", "E", e -> FormHarness.fields(e).get(1).setText(file.getPath()));
            assertTrue(external.getLoadStatus().isUnloaded());
            h.click(external, "Load External Project");
            // Problems and dialogs are joined into the failure message.
            assertFalse(external.getLoadStatus().isUnloaded(), h.problems() + h.m_dialogs);
            h.click(external, "Reload External Project");
            h.click(external, "Unload External Project");
            assertTrue(external.getLoadStatus().isUnloaded());
            h.click(external, "Open External Project");
            // Opening the external project adds it as a second open project.
            assertEquals(2, h.getView().getOpenProjects().length);
            // Close asks first since the project changed; OK closes it.
            h.m_confirm = true;
            h.click(p, "Close Project");
            assertEquals(1, h.getView().getOpenProjects().length);
            assertEquals(1, h.m_dialogs.size());
            assertEquals("", h.problems());
        });
    }

    @Test
    public void deletingAnArchetypeFileTakesItsTranslations() throws Exception {
        FormHarness.run("P", (h, p) -> {
            // The configuration, archetype file and translation are built on the model directly,
            // not through forms. The translation points at the archetype file.
            BridgeProject<?> project = (BridgeProject<?>)p;
            Configuration<?> configuration = project.createConfiguration();
            project.setConfigurations(new Configuration[] {configuration});
            ArchetypeFile<?> archetype = configuration.createArchetypeFile();
            OldTranslation<?> translation = configuration.createTranslation();
            translation.setArchetypeFile(archetype);
            configuration.setArchetypeFiles(new ArchetypeFile[] {archetype});
            configuration.setTranslations(new OldTranslation[] {translation});
            // The delete action is built by hand with the harness and the archetype file, and run
            // with a null event.
            QuaveTixController.DeleteModelElementAction delete = new QuaveTixController.DeleteModelElementAction(h, archetype);
            assertTrue(delete.canDelete());
            delete.actionPerformed(null);
            // Both lists empty shows that the translation went with its archetype file.
            assertEquals(0, configuration.getArchetypeFiles().length);
            assertEquals(0, configuration.getTranslations().length);
        });
    }

    @Test
    public void matrixShowsActivitiesAndSaveKeepsThem() throws Exception {
        File file = m_dir.resolve("P.ooa").toFile();
        FormHarness.run("P", (h, p) -> {
            // Tasks Analyse and Design are created with the domain Sales between them. After
            // reopening, Design is fetched as task order 2.
            h.walk(p, "Task", "Analyse", null);
            ModelElement<?, ?> sales = h.walk(p, "Domain", "Sales", null);
            h.walk(p, "Task", "Design", null);
            TableEditor.TableView<?> matrix = (TableEditor.TableView<?>)h.edit(p.getProjectMatrix()).getView();
            // Create waits for a task.
            ModelElementEditor<?, ?> editor = h.click(sales, "New Asset Activity");
            // Create stays disabled until a task is chosen.
            assertFalse(FormHarness.button(editor, "Create").isEnabled());
            choose(editor, 0, "Design");
            FormHarness.all(editor, javax.swing.JTextArea.class, t -> t.isEditable()).get(0).setText("draw it");
            assertTrue(h.apply(editor), h.problems() + h.m_dialogs);
            // settle(300) lets queued work run before the matrix cells are read.
            FormHarness.settle(300);
            // Column 1 is Sales and row 1 is Design, so cell (1, 1) shows the activity's text.
            assertTrue(matrix.getColumnName(1).contains("Sales"));
            assertTrue(String.valueOf(matrix.getValueAt(1, 1)).contains("draw it"));
            // The task activity made from the Design row is kept on Save, Close and Open.
            h.walk(matrix.getModelElementAt(1, 0, true), "Asset Activity", null, e -> choose(e, 0, "Sales"));
            FormHarness.settle(300);
            h.performSave(p, file);
            h.m_confirm = true;
            h.click(p, "Close Project");
            h.performOpenProject(file);
            // After the close, the reopened project is the only one open, at index 0.
            Task<?> design = h.getView().getOpenProjects()[0].getTaskByOrder(2);
            assertEquals(1, design.getTaskActivityCount());
            assertEquals("", h.problems());
        });
    }
}
