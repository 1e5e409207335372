/*
 * Builds a lifecycle model with two states, an event, a data item, a note, a process and an
 * action. It moves one state and deletes the other, builds an external entity with its events and
 * deletes it, then adds an assigner model with a state to a binary relationship. A second test
 * sets an integer data item's default and edits it in the form. It then checks that Reset brings
 * the default back while a name typed after Reset is applied. The last helper returns a list's
 * final element.
 */
package com.quavetix.swing.view.form.statemodel;

import static com.quavetix.swing.view.form.FormHarness.choose;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.quavetix.model.ModelElement;
import com.quavetix.model.ooa.informationmodel.InformationModel;
import com.quavetix.model.ooa.informationmodel.OOAObject;
import com.quavetix.model.ooa.statemodel.EventDataItem;
import com.quavetix.model.ooa.statemodel.ExternalEntity;
import com.quavetix.model.ooa.statemodel.State;
import com.quavetix.swing.view.ModelElementEditor;
import com.quavetix.swing.view.form.FormHarness;

/**
 Builds lifecycle models and external entities with their states, events and data items through the
 popup menu, and moves and deletes them.
 */
public class StateModelFormsTest {

    @Test
    public void newItemsCreateStateModelsAndExternalEntities() throws Exception {
        FormHarness.run("P", (h, p) -> {
            InformationModel<?> im = h.create(h.create(p, "Domain", "D"), "Information Model", "IM");
            OOAObject<?> o = h.create(im, "Object", "O");
            ModelElement<?, ?> lifecycle = h.walk(o, "Lifecycle Model", null, null);
            State<?> s1 = h.walk(lifecycle, "State", "S1", null);
            State<?> s2 = h.walk(lifecycle, "State", "S2", null);
            h.walk(lifecycle, "State Model Event", "go", null);
            h.walk(lifecycle, "Event Data Item", "amount", null);
            h.walk(lifecycle, "Transition Note", null, null);
            h.walk(lifecycle, "State Model Process", "p", null);
            // The action's choice text 1. S1 is the label the list shows for state S1.
            h.walk(lifecycle, "Action", null, e -> choose(e, 0, "1. S1"));
            assertFalse(h.item(s1, "Move Simple State Up").isEnabled());
            h.click(s1, "Move Simple State Down");
            // Moving S1 down swaps it with S2, which then reports order 1.
            assertEquals(1, s2.getOrder());
            h.click(s2, "Delete");
            assertTrue(s2.isDeleted());
            ExternalEntity<?> ee = h.walk(im, "External Entity", "EE", null);
            h.walk(ee, "Domain-Crossing Event", "ping", null);
            h.walk(ee, "Event Data Item", "d", null);
            // The external event picks the domain-crossing event by its list label NN1: Ping.
            h.walk(ee, "External Event", null, e -> choose(e, 0, "NN1: Ping"));
            h.click(ee, "Delete");
            assertTrue(ee.isDeleted());
            h.create(im, "Object", "B");
            // A second object B gives the binary relationship two participants.
            ModelElement<?, ?> r = h.walk(im, "Binary Relationship", null, e -> { choose(e, 0, "O"); choose(e, 1, "B"); });
            ModelElement<?, ?> assigner = h.walk(r, "Assigner Model", null, null);
            h.walk(assigner, "State", "Waiting", null);
            assertEquals("", h.problems());
        });
    }

    @Test
    public void resetRestoresTheDefaultValueOfADataItem() throws Exception {
        FormHarness.run("P", (h, p) -> {
            InformationModel<?> im = h.create(h.create(p, "Domain", "D"), "Information Model", "IM");
            ModelElement<?, ?> lifecycle = h.create(h.create(im, "Object", "O"), "Lifecycle Model", null);
            EventDataItem<?> amount = h.walk(lifecycle, "Event Data Item", "amount", e -> {
                choose(e, 0, "Integer");
                // The last text field takes the default value, set to 5 at creation.
                last(FormHarness.fields(e)).setText("5");
            });
            ModelElementEditor<?, ?> editor = h.edit(amount);
            last(FormHarness.fields(editor)).setText("7");
            // checkChanged is called after setting 7 directly. Reset must then bring back 5, as
            // the final assertion shows.
            editor.checkChanged();
            FormHarness.button(editor, "Reset").doClick(0);
            h.type(editor, 0, "total");
            assertTrue(h.apply(editor));
            assertEquals("total", amount.getName().getOriginalText());
            assertEquals("5", amount.getDefaultValue().toLiteralString());
            assertEquals("", h.problems());
        });
    }

    /**
     * Throws IndexOutOfBoundsException on an empty list, since index -1 is out of range.
     */
    private static <T> T last(List<T> list) {
        return list.get(list.size() - 1);
    }
}
