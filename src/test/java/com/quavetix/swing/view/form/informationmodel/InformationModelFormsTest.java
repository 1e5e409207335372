/*
 * Exercises the information model forms end to end through the harness. One test edits an object's
 * name and description, then rejects a name another object has, then views the object read-only.
 * Another creates each attribute subtype, an identifier, two binary relationships, a
 * subtype-supertype relationship, an attachment and a participant mapping, then saves and reopens
 * to compare. The third moves and sorts objects, sorts and swaps relationships, sets a manual
 * number, and checks cascading deletes. The model helper builds the domain, information model and
 * objects C, A, B that every test starts from.
 */
package com.quavetix.swing.view.form.informationmodel;

import static com.quavetix.swing.view.form.FormHarness.check;
import static com.quavetix.swing.view.form.FormHarness.choose;
import static com.quavetix.swing.view.form.FormHarness.tick;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.quavetix.model.bridge.BridgeInformationModel;
import com.quavetix.model.ooa.informationmodel.Attribute;
import com.quavetix.model.ooa.informationmodel.BinaryRelationship;
import com.quavetix.model.ooa.informationmodel.InformationModel;
import com.quavetix.model.ooa.informationmodel.OOAObject;
import com.quavetix.model.ooa.informationmodel.ParticipantMapping;
import com.quavetix.model.ooa.informationmodel.SubtypeSupertypeRelationship;
import com.quavetix.model.ooa.recursivedesign.Domain;
import com.quavetix.swing.view.EditorMode;
import com.quavetix.swing.view.ModelElementEditor;
import com.quavetix.swing.view.form.FormHarness;

/**
 Builds, edits and deletes information model elements through the browser popup menu and forms.
 */
public class InformationModelFormsTest {

    /** Domain, information model and objects A, B, C made through the New items. */
    static InformationModel<?> model(FormHarness h, com.quavetix.model.bridge.BridgeProject<?> p) {
        Domain<?> domain = h.walk(p, "Domain", "D", null);
        InformationModel<?> im = h.walk(domain, "Information Model", "IM", null);
        // C, A, B is not alphabetical, so Sort Objects By Name has something to change. The third
        // test reads objects 0, 1 and 2 as C, A and B.
        for(String name : new String[] {"C", "A", "B"}) {
            h.walk(im, "Object", name, null);
        }
        return im;
    }

    @Test
    public void browserClicksShowDescriptionAndOpenForms() throws Exception {
        FormHarness.run("P", (h, p) -> {
            InformationModel<?> im = model(h, p);
            OOAObject<?> a = im.getObjectByName(com.quavetix.model.ooa.OOAName.valueOf("A"));
            // An editable project opens the form in editing mode, and field 0 is the name.
            ModelElementEditor<?, ?> editor = h.edit(a);
            assertEquals(EditorMode.EDITING, editor.getMode());
            h.type(editor, 0, "A2");
            // The first editable text area found is taken as the description.
            FormHarness.all(editor, javax.swing.JTextArea.class, t -> t.isEditable()).get(0).setText("An object.");
            // apply returning true goes with the new name being written to the object, as the next
            // assertion checks.
            assertTrue(h.apply(editor));
            assertEquals("A2", a.getName().getOriginalText());
            // A single browser click is expected to show the description in the pane and the
            // object's browser label in the status bar.
            h.performSingleClick(a);
            assertEquals("An object.", h.getView().getDescriptionEditorPane().getText());
            assertEquals(a.getBrowserLabel(), com.quavetix.swing.StatusBarPanel.getStatusBarPanel(h.getView()).getStatusMessage());
            // A name another object has is flagged and not applied.
            editor = h.edit(a);
            h.type(editor, 0, "B");
            // B is the name of another object, so apply returns false and the name stays A2.
            assertFalse(h.apply(editor));
            assertEquals("A2", a.getName().getOriginalText());
            // Cancel drops the rejected edit before the project is made read-only.
            h.cancel(editor);
            p.setEditableRecursively(false);
            editor = h.edit(a);
            // Once the project is not editable, the same object opens in viewing mode with no text
            // fields.
            assertEquals(EditorMode.VIEWING, editor.getMode());
            assertTrue(FormHarness.fields(editor).isEmpty());
            assertEquals("", h.problems());
        });
    }

    @Test
    public void newItemsCreateEveryInformationModelElement(@TempDir File directory) throws Exception {
        FormHarness.run("P", (h, p) -> {
            InformationModel<?> im = model(h, p);
            OOAObject<?> a = im.getObjectByName(com.quavetix.model.ooa.OOAName.valueOf("A"));
            // One attribute per subtype, named x0, x1 and so on by ordinal. The subtype is picked
            // in choice 0 by its toString text.
            for(Attribute.AttributeSubtype subtype : Attribute.AttributeSubtype.values()) {
                Attribute<?> attribute = h.walk(a, "Attribute", "x" + subtype.ordinal(), e -> choose(e, 0, subtype.toString()));
                assertEquals(subtype, attribute.getAttributeSubtype(), subtype.toString());
            }
            // Ticking box 3 gives the new identifier an attribute, and exactly one identifier must
            // result.
            h.walk(a, "Identifier", null, e -> tick(e, 3));
            assertEquals(1, a.getIdentifiers().length);
            BinaryRelationship<?> r1 = h.walk(im, "Binary Relationship", null, e -> {
                choose(e, 0, "A");
                choose(e, 1, "B");
            });
            assertEquals("A", r1.getFirstObject().getName().getOriginalText());
            // The third choice picks A as the associative object, which the assertion reads back.
            BinaryRelationship<?> r2 = h.walk(im, "Binary Relationship", null, e -> {
                choose(e, 0, "B");
                choose(e, 1, "C");
                choose(e, 2, "A");
            });
            assertEquals(a, r2.getAssociativeObject());
            SubtypeSupertypeRelationship<?> r3 = h.walk(im, "Subtype-Supertype Relationship", null, e -> {
                choose(e, 0, "C");
                choose(e, 1, "A");
                choose(e, 2, "B");
            });
            // Three choices give three participants: C, A and B.
            assertEquals(3, r3.getParticipantCount());
            // The attachment's path and the mapping's identifier and attribute come back on Open.
            String path = new File(directory, "a.png").getPath();
            // The test never creates the file. Only the path string is checked after the save and
            // open.
            h.walk(((BridgeInformationModel<?>)im).getInformationModelReport(), "Attachment", null, e -> h.type(e, 0, path));
            OOAObject<?> b = im.getObjectByName(com.quavetix.model.ooa.OOAName.valueOf("B"));
            h.walk(b, "Attribute", "id", null);
            h.walk(b, "Identifier", null, e -> tick(e, 0));
            h.walk(r1.getFirstParticipant(), "First to Second Mapping", null, e -> { choose(e, 0, "I"); choose(e, 0, "x3"); });
            File file = new File(directory, "P.ooa");
            h.performSave(p, file);
            h.performOpenProject(file);
            // Opening adds a second open project beside the first. The problems text is the
            // failure message.
            assertEquals(2, h.getView().getOpenProjects().length, h.problems());
            // The reopened project is at index 1, and its first asset is the domain D.
            BridgeInformationModel<?> loaded = (BridgeInformationModel<?>)((Domain<?>)h.getView().getOpenProjects()[1].getAssets()[0]).getInformationModel();
            assertEquals(path, loaded.getInformationModelReport().getAttachments()[0].getPath());
            // Relationship 0 is r1, the first relationship created, since this test does not sort
            // relationships.
            ParticipantMapping<?> mapping = ((BinaryRelationship<?>)loaded.getRelationships()[0]).getFirstParticipant().getParticipantMappings()[0];
            assertEquals("B.I", mapping.getTargetIdentifier().getQualifiedIdentifierID());
            assertEquals("x3", mapping.getReferentialAttributeMappings()[0].getReferentialAttribute().getName().getOriginalText());
            h.walk(im, "Subsystem", "S", null);
            assertEquals("", h.problems());
        });
    }

    @Test
    public void moveSortSwapAndDeleteWithCascades() throws Exception {
        FormHarness.run("P", (h, p) -> {
            InformationModel<?> im = model(h, p);
            // At this point the objects are in creation order C, A, B.
            OOAObject<?> c = im.getObjects()[0], a = im.getObjects()[1], b = im.getObjects()[2];
            // The first object cannot move up, so its item is disabled.
            assertFalse(h.item(c, "Move Object Up").isEnabled());
            h.click(c, "Move Object Down");
            assertEquals(a, im.getObjects()[0]);
            h.click(c, "Move Object Up");
            assertEquals(c, im.getObjects()[0]);
            // Sorting by number is expected to be disabled here, while sorting by name reorders
            // the objects to A, B, C.
            assertFalse(h.item(im, "Sort Objects By Number").isEnabled());
            h.click(im, "Sort Objects By Name");
            assertEquals(java.util.List.of(a, b, c), java.util.List.of(im.getObjects()));
            Attribute<?> id = h.walk(a, "Attribute", "id", null);
            h.walk(a, "Attribute", "size", null);
            h.walk(a, "Identifier", null, e -> tick(e, 0));
            BinaryRelationship<?> r1 = h.walk(im, "Binary Relationship", null, e -> { choose(e, 0, "A"); choose(e, 1, "B"); });
            BinaryRelationship<?> r2 = h.walk(im, "Binary Relationship", null, e -> { choose(e, 0, "B"); choose(e, 1, "C"); choose(e, 2, "A"); });
            h.walk(im, "Subtype-Supertype Relationship", null, e -> { choose(e, 0, "C"); choose(e, 1, "A"); choose(e, 2, "B"); });
            h.click(im, "Sort Relationships By Qualified Verb Phrase");
            h.click(r1, "Swap First And Second Roles");
            assertTrue(r1.isFirstAndSecondRolesSwapped());
            // With manual numbering the relationship form's number field stays editable after Reset.
            im.setManualRelationshipNumbering(true);
            ModelElementEditor<?, ?> editor = h.edit(r1);
            h.type(editor, 0, "7");
            FormHarness.button(editor, "Reset").doClick(0);
            h.type(editor, 0, "7");
            assertTrue(h.apply(editor));
            assertEquals(7, r1.getNumber());
            h.click(im, "Sort Relationships By Number");
            // An attribute takes its identifier along; an object its relationships and participants.
            h.click(id, "Delete");
            assertEquals(0, a.getIdentifiers().length);
            assertEquals(1, a.getAttributes().length);
            // Deleting A removes r1 and the subtype-supertype relationship, and clears A as r2's
            // associative object. r2 itself stays, and two objects remain.
            h.click(a, "Delete");
            assertEquals(java.util.List.of(r2), java.util.List.of(im.getRelationships()));
            assertNull(r2.getAssociativeObject());
            assertEquals(2, im.getObjectCount());
            assertEquals("", h.problems());
        });
    }
}
