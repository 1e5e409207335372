/*
 * Drives the running Swing GUI through three end-to-end jobs. The first starts the application and
 * checks its menus, console panel and About dialog. The second creates a project through the New
 * Project form and reopens it by double click. The third grows a project breadth first and opens
 * an editor for each element the browser shows. GuiFixture supplies event-thread execution,
 * component search and clicking, and every test disposes its frame or fixture in a finally block
 * so no window is left for the next test to find.
 */
package com.quavetix.swing.control;

import static org.junit.jupiter.api.Assertions.*;

import com.quavetix.QuaveTixApplication;
import com.quavetix.model.ModelElement;
import com.quavetix.model.bridge.BridgeFactory;
import com.quavetix.model.bridge.BridgeProject;
import com.quavetix.swing.console.SystemConsolePanel;
import com.quavetix.swing.view.EditorMode;
import com.quavetix.swing.view.ModelElementEditor;
import java.awt.Frame;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JTextField;
import org.junit.jupiter.api.Test;

/**
 * The GUI start jobs: the application opens its frame, New Project adds a project, About shows
 * the build, and every element the browser shows opens in an editor.
 */
class QuaveTixStartTest {

    // ----------------------------------------------------------------------------------------
    // Jobs
    // ----------------------------------------------------------------------------------------

    @Test
    void applicationOpensItsFrameAndAboutShowsTheBuild() throws Exception {
        // The command-line option turns Save Preferences on Exit off, which the preferences check
        // below relies on; flush runs before the frame search so startup work has had its turn on
        // the event thread.
        GuiFixture.onEDT(new QuaveTixApplication(new String[] {"-savePreferencesOnExit=false"}));
        GuiFixture.flush();
        JFrame frame = null;
        // Frame.getFrames can also return frames that are no longer shown, so only a showing frame
        // with this exact title counts; if several match, the last one wins.
        for (Frame f : Frame.getFrames()) {
            if (f.isShowing() && f.getTitle().equals("OOA Tool Beta Build 014")) {
                frame = (JFrame)f;
            }
        }
        assertNotNull(frame, "main window");
        try {
            JMenuBar bar = frame.getJMenuBar();
            assertEquals(List.of("File", "Preferences", "Help"),
                List.of(bar.getMenu(0).getText(), bar.getMenu(1).getText(), bar.getMenu(2).getText()));
            assertEquals(1, GuiFixture.find(frame.getContentPane(), SystemConsolePanel.class).size());
            // The option turns Save Preferences on Exit off; the menu shows the flag when opened.
            JMenu preferencesMenu = bar.getMenu(1);
            // Selecting the menu opens its popup so the check box state can be read. It is
            // deselected again right after, so the popup is not left open during the About step.
            GuiFixture.onEDT(() -> preferencesMenu.setSelected(true));
            JCheckBoxMenuItem onExit = GuiFixture.find(preferencesMenu.getPopupMenu(), JCheckBoxMenuItem.class)
                .stream().filter(i -> i.getText().equals("Save Preferences on Exit")).findFirst().get();
            assertFalse(onExit.isSelected());
            GuiFixture.onEDT(() -> preferencesMenu.setSelected(false));
            // About shows the build and memory figures
            List<String> labels = new ArrayList<>();
            // The handler is set up before the About item is clicked so that it meets the dialog
            // when it appears. It records every label and text field text, then presses OK to
            // close the dialog; join waits at most ten seconds, so a missing dialog fails the
            // assertion instead of hanging.
            Thread answer = GuiFixture.answer(dialog -> {
                for (JLabel label : GuiFixture.find(dialog.getContentPane(), JLabel.class)) {
                    labels.add(label.getText());
                }
                for (JTextField field : GuiFixture.find(dialog.getContentPane(), JTextField.class)) {
                    labels.add(field.getText());
                }
                GuiFixture.press("OK").accept(dialog);
            });
            GuiFixture.click(GuiFixture.find(bar.getMenu(2).getPopupMenu(), javax.swing.JMenuItem.class).stream()
                .filter(i -> i.getText().startsWith("About")).findFirst().get());
            answer.join(10000);
            // containsAll checks only that the three texts are present, not their order or
            // position; the whole list is printed on failure.
            assertTrue(labels.containsAll(List.of("Build Number: ", "014", "Used Memory: ")), labels.toString());
        } finally {
            JFrame shown = frame;
            // Disposal runs in finally so the frame goes away even when an assertion fails.
            GuiFixture.onEDT(shown::dispose);
        }
    }

    @Test
    void newProjectThroughTheControllersActionAddsItsBrowser() throws Exception {
        // The nanoTime suffix makes each fixture's name unique, so two fixtures never share the
        // state kept under that name.
        GuiFixture gui = new GuiFixture("com/quavetix/test/start" + System.nanoTime());
        try {
            gui.click("New Project");
            // Clicking New Project leaves the new project's form selected and in CREATING mode;
            // its first text field is taken to be the name.
            ModelElementEditor editor = (ModelElementEditor)gui.m_frame.getEditorsTabbedPane().getSelectedComponent();
            assertEquals(EditorMode.CREATING, editor.getMode());
            GuiFixture.onEDT(() -> GuiFixture.find(editor, JTextField.class).get(0).setText("Demo"));
            GuiFixture.click(GuiFixture.find(editor, javax.swing.JButton.class).stream()
                .filter(b -> b.getText().equals("Create")).findFirst().get());
            // After Create, exactly one project is open, its path ends with the typed name, and
            // the applied form has closed its tab.
            assertEquals(1, gui.m_frame.getOpenProjects().length);
            ModelElement project = gui.m_frame.getOpenProjects()[0];
            assertTrue(((BridgeProject<?>)project).getPath().endsWith("Demo"));
            assertEquals(0, gui.m_frame.getEditorsTabbedPane().getTabCount(), "the applied form closes");
            // Double click in the browser opens the element's form
            GuiFixture.onEDT(() -> gui.m_controller.performDoubleClick(project, false));
            assertEquals(1, gui.m_frame.getEditorsTabbedPane().getTabCount());
        } finally {
            gui.dispose();
        }
    }

    @Test
    void everyElementTheBrowserShowsOpensInAnEditor() throws Exception {
        GuiFixture gui = new GuiFixture("com/quavetix/test/start" + System.nanoTime());
        try {
            // The project comes straight from the factory and is never opened in the frame; it
            // only serves as the root of the walk.
            BridgeProject<BridgeFactory> project = gui.m_controller.getFactory().createProject();
            // Grow one element of each addable kind, breadth first, and open each element shown.
            Set<Class<?>> seen = new HashSet<>();
            List<String> failed = new ArrayList<>();
            Deque<ModelElement> queue = new ArrayDeque<>(List.of(project));
            // The whole walk runs in one event-thread call, so model changes and editor openings
            // cannot interleave with other GUI events.
            GuiFixture.onEDT(() -> {
                while (!queue.isEmpty()) {
                    ModelElement element = queue.poll();
                    for (String property : element.getAddableChildPropertyNames()) {
                        for (ModelElement child : element.createAddableChildren(property)) {
                            // A child is added only when no element of its class has been queued
                            // yet and the parent accepts it. Children that throw while being added
                            // are skipped, so one odd kind does not stop the walk.
                            if (!seen.contains(child.getClass()) && element.canAddChild(property, child)) {
                                try {
                                    element.addChild(property, child);
                                } catch (RuntimeException e) {
                                    // a child that its creating form must fill in first
                                }
                            }
                        }
                    }
                    // seen.add returns false for a class already queued, so at most one element
                    // per class enters the queue. This bounds the walk even though each visited
                    // element gains new children.
                    for (ModelElement child : element.getBrowsableChildren()) {
                        if (seen.add(child.getClass())) {
                            queue.add(child);
                        }
                    }
                    // Every dequeued element, the root included, is opened in EDITING mode. A null
                    // editor records the element's class name; any other editor is removed at once
                    // so tabs do not pile up.
                    ModelElementEditor editor = gui.m_controller.performEdit(element, EditorMode.EDITING, false);
                    if (editor == null) {
                        failed.add(element.getClass().getSimpleName());
                    } else {
                        gui.m_frame.removeEditor(editor);
                    }
                }
            });
            // More than forty distinct classes must be reached, and the failure list, printed on
            // mismatch, must be empty.
            assertTrue(seen.size() > 40, "kinds reached: " + seen.size());
            assertEquals(List.of(), failed);
        } finally {
            gui.dispose();
        }
    }
}
