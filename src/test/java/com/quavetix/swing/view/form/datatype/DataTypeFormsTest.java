/*
 * Drives the data type forms through the harness and checks the model that results. Each kind of
 * type in the table is created under its parent. It is then given unary, binary and dot operators
 * and deleted. An enumerated type gets two legal values through its list rows, then predefined
 * operators. Two further tests type into fields one key at a time, to check a numeric unit and a
 * boolean type's default and alias. The static helpers addLegalValue and typeKeys act on an open
 * editor, and the tests pass them in as form-filling callbacks.
 */
package com.quavetix.swing.view.form.datatype;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import javax.swing.JButton;
import javax.swing.JTextField;
import javax.swing.text.BadLocationException;

import org.junit.jupiter.api.Test;

import com.quavetix.model.ooa.datatype.BooleanType;
import com.quavetix.model.ooa.datatype.BooleanValue;
import com.quavetix.model.ooa.datatype.DataType;
import com.quavetix.model.ooa.datatype.EnumeratedType;
import com.quavetix.model.ooa.datatype.NumericType;
import com.quavetix.model.ooa.informationmodel.InformationModel;
import com.quavetix.model.ooa.informationmodel.OOAObject;
import com.quavetix.model.ooa.statemodel.ExternalEntity;
import com.quavetix.swing.view.ModelElementEditor;
import com.quavetix.swing.view.form.FormHarness;

/**
 Creates data types of each kind offered, their legal values and operators, through the popup menu.
 */
public class DataTypeFormsTest {

    /** Adds a legal value through the enumerated type form's list rows (New, name, Create). */
    static void addLegalValue(ModelElementEditor<?, ?> editor, String name) {
        // Clicks the first button labelled New. The new row's text field is then taken to be the
        // last text field in the editor.
        FormHarness.all(editor, JButton.class, b -> "New".equals(b.getText())).get(0).doClick(0);
        List<JTextField> fields = FormHarness.fields(editor);
        fields.get(fields.size() - 1).setText(name);
        FormHarness.all(editor, JButton.class, b -> "Create".equals(b.getText())).get(0).doClick(0);
    }

    /** Types text into the end of the field a character at a time, as a user does. */
    static void typeKeys(JTextField field, String text) {
        try {
            for(char c : text.toCharArray()) {
                // Each character is a separate insert at the current end of the document, so
                // document listeners fire once per key. For "Seconds" that is seven inserts.
                field.getDocument().insertString(field.getDocument().getLength(), String.valueOf(c), null);
            }
        } catch(BadLocationException e) {
            // Inserting at getLength is a valid offset. Any BadLocationException is rethrown as a
            // test failure, so the helper declares no checked exception.
            throw new AssertionError(e);
        }
    }

    @Test
    public void newItemsCreateEveryDataTypeWithOperators() throws Exception {
        FormHarness.run("P", (h, p) -> {
            InformationModel<?> im = h.create(h.create(p, "Domain", "D"), "Information Model", "IM");
            OOAObject<?> object = h.create(im, "Object", "O");
            ExternalEntity<?> ee = h.create(im, "External Entity", "EE");
            // Each row pairs a parent with a New item under it. Arbitrary ID Type appears twice,
            // once under the information model and once under an object.
            Object[][] table = {
                {im, "Boolean Type"}, {im, "Symbolic Type"}, {im, "Numeric Type"}, {im, "Arbitrary ID Type"},
                {object, "Arbitrary ID Type"}, {ee, "External Type"}};
            int n = 0;
            for(Object[] row : table) {
                // Names run T0 to T5, one per row, so no two types in the loop share a name.
                DataType<?, ?> type = h.walk((com.quavetix.model.ModelElement<?, ?>)row[0], (String)row[1], "T" + n++, null);
                h.walk(type, "Unary Operator", null, null);
                h.walk(type, "Binary Operator", null, null);
                h.walk(type, "Dot Operator", "d", null);
                // Three is the count of operators just added. The item name is the failure
                // message, so a failing row names its kind.
                assertEquals(3, type.getOperationCount(), (String)row[1]);
                // With operators already present, the Add Predefined Operators item is expected to
                // be disabled.
                assertFalse(h.item(type, "Add Predefined Operators").isEnabled());
                h.click(type, "Delete");
                assertTrue(type.isDeleted(), (String)row[1]);
            }
            // The callback adds red and green through the form before the type is created, so both
            // must be counted afterwards.
            EnumeratedType<?> colour = h.walk(im, "Simple Enumerated Type", "Colour", e -> {
                addLegalValue(e, "red");
                addLegalValue(e, "green");
            });
            assertEquals(2, colour.getLegalValueCount());
            // After predefined operators are added, the item is expected to turn off, so it can be
            // used only once per type.
            h.click(colour, "Add Predefined Operators");
            assertTrue(colour.getOperationCount() > 0);
            assertFalse(h.item(colour, "Add Predefined Operators").isEnabled());
            assertEquals("", h.problems());
        });
    }

    @Test
    public void numericTypeKeepsAUnitTypedPastATimeUnitName() throws Exception {
        FormHarness.run("P", (h, p) -> {
            InformationModel<?> im = h.create(h.create(p, "Domain", "D"), "Information Model", "IM");
            // Field 1 is the one whose text becomes the unit. The form sees S, Se, Sec and so on
            // before the whole word.
            NumericType<?> type = h.walk(im, "Numeric Type", "Duration", e -> typeKeys(FormHarness.fields(e).get(1), "Seconds"));
            assertEquals("Seconds", type.getUnit().getOriginalText());
            assertEquals("", h.problems());
        });
    }

    @Test
    public void booleanTypeKeepsItsDefaultWhileAnAliasIsTyped() throws Exception {
        FormHarness.run("P", (h, p) -> {
            InformationModel<?> im = h.create(h.create(p, "Domain", "D"), "Information Model", "IM");
            BooleanType<?> type = h.walk(im, "Boolean Type", "Tariff", e -> {
                // Choice 0 sets the default to True first. Field 2 is then emptied so that the
                // key-by-key typing starts from nothing.
                FormHarness.choose(e, 0, "True");
                h.type(e, 1, "Off");
                h.type(e, 2, "");
                typeKeys(FormHarness.fields(e).get(2), "Off Peak");
            });
            assertEquals("Off Peak", type.getTrueAlias().getOriginalText());
            // The default chosen at the start must still be true after all the alias keystrokes.
            assertTrue(((BooleanValue)type.getDefaultValue()).getBoolean());
            assertEquals("", h.problems());
        });
    }
}
