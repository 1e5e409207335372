package com.quavetix.swing.view.form;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import com.quavetix.model.ModelElement;
import com.quavetix.model.bridge.BridgeProject;
import com.quavetix.swing.control.QuaveTixController;
import com.quavetix.swing.control.QuaveTixPreferences;
import com.quavetix.swing.view.EditorMode;
import com.quavetix.swing.view.ModelElementEditor;
import com.quavetix.swing.view.QuaveTixFrame;

/**
 Drives the controller as a user does: the popup menu of a browser element, its "New" items, and
 the Create/Apply/Cancel buttons of the editors they open. Warnings logged meanwhile are kept.
 */
public class FormHarness extends QuaveTixController {

    static {
        System.setProperty("java.util.prefs.userRoot", System.getProperty("java.io.tmpdir") + "/formHarnessPrefs");
    }

    /** Warnings and errors logged since the harness was made. */
    public final List<LogRecord> m_problems = new ArrayList<>();

    private final Handler m_handler = new Handler() {
        public void publish(LogRecord record) {
            if(record.getLevel().intValue() >= Level.WARNING.intValue() &&
               // Missing images and a missing DTD are not faults of the forms.
               !String.valueOf(record.getMessage()).startsWith("Failed to find image icon") &&
               !String.valueOf(record.getMessage()).startsWith("Failed to load OOA Interchange Format DTD")) {
                m_problems.add(record);
            }
        }
        public void flush() {
        }
        public void close() {
        }
    };

    /** The messages of the modal dialogs shown, each closed, or confirmed when m_confirm is set. */
    public final List<String> m_dialogs = new ArrayList<>();

    /** True to answer dialogs with their first option (OK), false to just close them. */
    public boolean m_confirm;

    /** Closes modal dialogs from inside their own event loop. */
    private final javax.swing.Timer m_dialogCloser = new javax.swing.Timer(50, event -> {
        for(java.awt.Window window : java.awt.Window.getWindows()) {
            if(window instanceof java.awt.Dialog && window.isShowing()) {
                for(javax.swing.JOptionPane pane : all(window, javax.swing.JOptionPane.class, x -> true)) {
                    m_dialogs.add(String.valueOf(pane.getMessage()));
                    Object[] options = pane.getOptions();
                    pane.setValue(!m_confirm ? null : options != null ? options[0] : (Object)javax.swing.JOptionPane.OK_OPTION);
                }
                window.dispose();
            }
        }
    });

    private FormHarness(QuaveTixFrame frame) {
        super(frame, new QuaveTixPreferences("/com/quavetix/test/forms"));
        Logger.getLogger("com.quavetix").addHandler(m_handler);
        m_dialogCloser.start();
    }

    /** The warnings logged so far, as text ("" for none). */
    public String problems() {
        StringBuilder buffer = new StringBuilder();
        for(LogRecord record : m_problems) {
            buffer.append(java.text.MessageFormat.format(record.getMessage(), record.getParameters()))
                  .append(' ').append(record.getThrown() == null ? "" : record.getThrown()).append('\n');
        }
        return buffer.toString();
    }

    /** Makes a harness with a project made through File > New Project and runs the code on the event thread. */
    public static void run(String projectName, java.util.function.BiConsumer<FormHarness, BridgeProject<?>> code) throws Exception {
        Throwable[] thrown = new Throwable[1];
        SwingUtilities.invokeAndWait(() -> {
            FormHarness harness = null;
            try {
                harness = new FormHarness(new QuaveTixFrame());
                harness.performNewProject();
                ModelElementEditor<?, ?> editor = harness.currentEditor();
                harness.type(editor, 0, projectName);
                harness.apply(editor);
                code.accept(harness, (BridgeProject<?>)harness.getView().getOpenProjects()[0]);
            } catch(Throwable t) {
                thrown[0] = t;
            } finally {
                if(harness != null) {
                    Logger.getLogger("com.quavetix").removeHandler(harness.m_handler);
                    harness.m_dialogCloser.stop();
                    harness.getView().dispose();
                }
            }
        });
        if(thrown[0] instanceof Exception) {
            throw (Exception)thrown[0];
        }
        if(thrown[0] != null) {
            throw (Error)thrown[0];
        }
    }

    /** The element's popup menu as the browser shows it. */
    public JPopupMenu menu(ModelElement<?, ?> element) {
        return createModelElementMenu(element, 0, 0, false);
    }

    /** The labels of the element's popup menu items. */
    public List<String> labels(ModelElement<?, ?> element) {
        List<String> labels = new ArrayList<>();
        for(Component c : menu(element).getComponents()) {
            if(c instanceof JMenuItem) {
                labels.add(((JMenuItem)c).getText());
            }
        }
        return labels;
    }

    /** The popup menu item whose label starts with text, or null. */
    public JMenuItem item(ModelElement<?, ?> element, String text) {
        for(Component c : menu(element).getComponents()) {
            if(c instanceof JMenuItem && ((JMenuItem)c).getText().startsWith(text)) {
                return (JMenuItem)c;
            }
        }
        return null;
    }

    /** Clicks a popup item (it must be there and enabled) and returns the editor it opened, if any. */
    public ModelElementEditor<?, ?> click(ModelElement<?, ?> element, String text) {
        JMenuItem item = item(element, text);
        if(item == null || !item.isEnabled()) {
            throw new AssertionError("No enabled '" + text + "' in " + labels(element));
        }
        Component before = getView().getEditorsTabbedPane().getSelectedComponent();
        item.doClick(0);
        Component after = getView().getEditorsTabbedPane().getSelectedComponent();
        return after != before ? (ModelElementEditor<?, ?>)after : null;
    }

    /** The editor shown last. */
    public ModelElementEditor<?, ?> currentEditor() {
        return (ModelElementEditor<?, ?>)getView().getEditorsTabbedPane().getSelectedComponent();
    }

    /** Opens the element's editor as a double click in the browser does. */
    public ModelElementEditor<?, ?> edit(ModelElement<?, ?> element) {
        performDoubleClick(element, false);
        return currentEditor();
    }

    /** Opens a New item's form, types the name (into the first text field) and clicks Create. */
    public <T extends ModelElement<?, ?>> T create(ModelElement<?, ?> parent, String newItem, String name) {
        ModelElementEditor<?, ?> editor = click(parent, "New " + newItem);
        if(name != null) {
            type(editor, 0, name);
        }
        if(!apply(editor)) {
            throw new AssertionError("Create refused for " + newItem + ": " + problems() + m_dialogs);
        }
        @SuppressWarnings("unchecked")
        T child = (T)editor.getModelElement();
        return child;
    }

    /**
     The shared walk of one New item: Cancel leaves the project's XML as it was, an empty name (when
     the form has one) leaves Create disabled and adds nothing, then the form is filled and created.
     */
    public <T extends ModelElement<?, ?>> T walk(ModelElement<?, ?> parent, String newItem, String name,
                                                java.util.function.Consumer<ModelElementEditor<?, ?>> fill) {
        ModelElement<?, ?> root = parent;
        while(root.getParent() != null) {
            root = root.getParent();
        }
        String before = xml(root);
        ModelElementEditor<?, ?> editor = click(parent, "New " + newItem);
        if(name != null) {
            type(editor, 0, name);
        }
        cancel(editor);
        check(before.equals(xml(root)), "Cancel changed the model: " + newItem);
        check(editor.getParent() == null, "Cancelled editor still shown: " + newItem);
        editor = click(parent, "New " + newItem);
        if(name != null) {
            type(editor, 0, "");
            check(!button(editor, "Create").isEnabled(), "Create enabled with no name: " + newItem);
            check(!apply(editor) && before.equals(xml(root)), "Applied with no name: " + newItem);
            type(editor, 0, name);
        }
        if(fill != null) {
            fill.accept(editor);
        }
        check(apply(editor), "Create refused for " + newItem + ": " + problems() + m_dialogs);
        @SuppressWarnings("unchecked")
        T child = (T)editor.getModelElement();
        for(int i = 0; i < 20 && child.isDeleted(); i++) {
            settle(50);
        }
        check(!child.isDeleted(), "Not added: " + newItem);
        return child;
    }

    /** Lets the event thread run what is queued (the model's delayed actions) for a while. */
    public static void settle(int milliseconds) {
        java.awt.SecondaryLoop loop = java.awt.Toolkit.getDefaultToolkit().getSystemEventQueue().createSecondaryLoop();
        javax.swing.Timer timer = new javax.swing.Timer(milliseconds, event -> loop.exit());
        timer.setRepeats(false);
        timer.start();
        loop.enter();
    }

    /** The element's XML as the save writes it. */
    public static String xml(ModelElement<?, ?> element) {
        StringBuilder buffer = new StringBuilder();
        element.appendXMLElement(buffer, false, false, 0, 2);
        return buffer.toString();
    }

    /** Fails with the message unless the condition holds. */
    public static void check(boolean condition, String message) {
        if(!condition) {
            throw new AssertionError(message);
        }
    }

    /** Selects the item in the index-th enabled combo box of the editor's form. */
    public static void select(ModelElementEditor<?, ?> editor, int index, Object item) {
        javax.swing.JComboBox<?> combo = all((Container)editor.getView(), javax.swing.JComboBox.class, Component::isEnabled).get(index);
        combo.setSelectedItem(item);
        check(item.equals(combo.getSelectedItem()), "No item " + item);
    }

    /** The text the combo box's renderer shows for its index-th item, without HTML tags. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static String shown(javax.swing.JComboBox combo, int index) {
        Component c = combo.getRenderer().getListCellRendererComponent(new javax.swing.JList(), combo.getItemAt(index), index, false, false);
        String text = c instanceof javax.swing.JLabel ? ((javax.swing.JLabel)c).getText() : String.valueOf(combo.getItemAt(index));
        return text == null ? "" : text.replaceAll("<[^>]*>", "").trim();
    }

    /** Selects the item shown as text in the n-th enabled combo box that offers it. */
    public static void choose(ModelElementEditor<?, ?> editor, int n, String text) {
        for(javax.swing.JComboBox<?> combo : all((Container)editor.getView(), javax.swing.JComboBox.class, Component::isEnabled)) {
            for(int i = 0; i < combo.getItemCount(); i++) {
                if(text.equals(shown(combo, i)) && n-- == 0) {
                    combo.setSelectedIndex(i);
                    return;
                }
            }
        }
        List<String> items = new ArrayList<>();
        for(javax.swing.JComboBox<?> combo : all((Container)editor.getView(), javax.swing.JComboBox.class, Component::isEnabled)) {
            for(int i = 0; i < combo.getItemCount(); i++) {
                items.add(shown(combo, i));
            }
            items.add("|");
        }
        throw new AssertionError("No combo item " + text + " in " + items);
    }

    /** Ticks the index-th check box of the editor's form. */
    public static void tick(ModelElementEditor<?, ?> editor, int index) {
        all((Container)editor.getView(), javax.swing.JCheckBox.class, Component::isEnabled).get(index).doClick(0);
    }

    /** All components of a type in the container, in layout order. */
    public static <T extends Component> List<T> all(Container container, Class<T> type, Predicate<T> filter) {
        List<T> list = new ArrayList<>();
        for(Component c : container.getComponents()) {
            if(type.isInstance(c) && filter.test(type.cast(c))) {
                list.add(type.cast(c));
            }
            if(c instanceof Container) {
                list.addAll(all((Container)c, type, filter));
            }
        }
        return list;
    }

    /** The editable text fields of the editor's form. */
    public static List<JTextField> fields(ModelElementEditor<?, ?> editor) {
        return all((Container)editor.getView(), JTextField.class, JTextComponent::isEditable);
    }

    /** Types text into the index-th editable text field. */
    public void type(ModelElementEditor<?, ?> editor, int index, String text) {
        fields(editor).get(index).setText(text);
    }

    /** The editor's button with the label. */
    public static JButton button(ModelElementEditor<?, ?> editor, String text) {
        // The editor's own buttons come last; a form's list rows may have buttons of the same name.
        List<JButton> buttons = all(editor, JButton.class, b -> text.equals(b.getText()));
        return buttons.isEmpty() ? null : buttons.get(buttons.size() - 1);
    }

    /** Clicks Create or Apply; true if the editor was applied. */
    public boolean apply(ModelElementEditor<?, ?> editor) {
        editor.checkChanged();
        AbstractButton b = button(editor, editor.getMode() == EditorMode.CREATING ? "Create" : "Apply");
        b.doClick(0);
        return editor.isApplied();
    }

    /** Clicks Cancel. */
    public void cancel(ModelElementEditor<?, ?> editor) {
        button(editor, "Cancel").doClick(0);
    }
}
