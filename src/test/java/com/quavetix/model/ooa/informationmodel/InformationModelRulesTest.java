/*
 * Tests information-model rules on small models, each built by model() in a new project with one
 * domain. They cover participants, verb phrases and navigation on binary relationships, automatic
 * versus manual relationship numbering, subsystem number ranges, swapped roles and default
 * subtypes. reload saves through the model's parent project with the website DTD, loads into a
 * fresh project and drains the event queue, so queued updates finish before the assertions read
 * the loaded model.
 */
package com.quavetix.model.ooa.informationmodel;

import com.quavetix.model.ModelElement.DocumentTypeDeclaration;
import com.quavetix.model.bridge.BridgeFactory;
import com.quavetix.model.bridge.BridgeProject;
import com.quavetix.model.bridge.DefaultBridgeFactory;
import com.quavetix.model.ooa.OOAName;
import com.quavetix.util.FileHelper;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.swing.SwingUtilities;

import static com.quavetix.model.ooa.informationmodel.Relationship.getRelationshipReference;
import static org.junit.jupiter.api.Assertions.*;

/**
 * Relationship participants, numbering and references, subsystem number ranges, swapped roles and default subtypes.
 */
class InformationModelRulesTest
{
    private static OOAName n(String name)
    {
        return OOAName.valueOf(name);
    }

    /** A new project's information model with objects of the given names. */
    private static InformationModel<BridgeFactory> model(String... objectNames)
    {
        // Each call builds its own project, so tests share no model state.
        BridgeProject<BridgeFactory> project = new DefaultBridgeFactory().createProject();
        var domain = project.createDomain(n("Shop"));
        project.addAsset(domain);
        var im = domain.createInformationModel();
        domain.setInformationModel(im);
        for (String name : objectNames)
        {
            // Objects are created and added in the order the names are given.
            im.addObject(im.createObject(n(name)));
        }
        return im;
    }

    private static OOAObject o(InformationModel<?> im, String name)
    {
        return im.getObjectByName(n(name));
    }

    /** Saves the model's project, loads it back and runs the updates it queued. */
    private static InformationModel<?> reload(InformationModel<?> im, File file) throws Exception
    {
        // Only the website DTD is used here, and the saved file is left in place for tests that
        // edit it afterwards.
        im.getParentProject().saveXMLDocument(file, DocumentTypeDeclaration.EXTERNAL_WEBSITE_DTD, false, false, 2, 0);
        var loaded = new DefaultBridgeFactory().createProject();
        loaded.loadXMLDocument(file);
        // An empty task posted with invokeAndWait returns only after everything queued before it
        // on the event thread has run.
        SwingUtilities.invokeAndWait(() -> { });
        // Index 0 is the single Shop domain that model() adds.
        return loaded.getDomains()[0].getInformationModel();
    }

    @Test
    void binaryRelationshipGetsParticipantsPhrasesMultiplicityAndReference()
    {
        var im = model("Customer", "Order");
        var r = im.createSimpleRelationship(o(im, "Customer"), o(im, "Order"));
        // As the first relationship added, it is numbered 1, which makes its reference R1.
        im.addRelationship(r);
        Participant first = r.getFirstParticipant(), second = r.getSecondParticipant();
        assertEquals(List.of(first, second), List.of(r.getParticipants()));
        assertEquals(List.of(o(im, "Customer"), o(im, "Order")), List.of(first.getObject(), second.getObject()));
        // Without explicit roles the two participants are called First and Second.
        assertEquals(List.of(n("First"), n("Second")), List.of(first.getRole(), second.getRole()));
        first.setVerbPhrase(n("places"));
        second.setVerbPhrase(n("is placed by"));
        second.setMany(true);
        second.setConditional(true);
        // The relationship's verb phrase is the first participant's.
        assertEquals(n("places"), r.getVerbPhrase());
        // Navigation from first to second reports second's flags, which were set; the reverse
        // reports first's flags, which were left unset.
        assertTrue(first.isNavigationMany(second) && first.isNavigationConditional(second));
        assertFalse(second.isNavigationMany(first) || second.isNavigationConditional(first));
        // The label holds the number "R1. ", closing a font tag, and then the sentence Customer
        // places Order.
        assertTrue(r.getBrowserLabel().contains("R1. </font>Customer places Order"), r.getBrowserLabel());
        assertEquals("R1", getRelationshipReference(r));
        // "r01" parses to number 1, so lookup finds the same relationship.
        assertSame(r, im.getRelationshipByNumber(Relationship.getRelationshipNumber("r01")));
        // A binary relationship needs its first and second participants.
        assertThrows(IllegalArgumentException.class, () -> r.setParticipants(new Participant[] { first }));
    }

    @Test
    void relationshipsAreNumberedByOrderOrByHand()
    {
        var im = model("A", "B", "C");
        // Numbered automatically, a relationship's number is its order.
        Relationship r1 = im.addBinaryRelationship(5, o(im, "A"), o(im, "B"));
        // The numbers passed (5 and 6) are ignored under automatic numbering: r2 is the second
        // relationship added, so it gets 2.
        Relationship r2 = im.addBinaryRelationship(6, o(im, "B"), o(im, "C"));
        assertEquals(2, r2.getNumber());
        // Removing r1 renumbers the rest by order, so r2 becomes 1.
        im.removeRelationship(r1);
        assertEquals("R1", getRelationshipReference(r2));
        // By hand, IDs are padded to the longest number; references are not.
        im.setManualRelationshipNumbering(true);
        // With manual numbering on, r2 keeps 12 and r3 keeps the 3 it was given; 12 has two
        // digits, so r3's ID is padded to R03.
        r2.setNumber(12);
        Relationship r3 = im.addBinaryRelationship(3, o(im, "A"), o(im, "C"));
        assertEquals(List.of("R12", "R03", "R3"), List.of(r2.getRelationshipID().getOriginalText(),
            r3.getRelationshipID().getOriginalText(), getRelationshipReference(r3)));
        // Turning manual numbering off renumbers by order: r2, added first, becomes R1 and r3
        // becomes R2.
        im.setManualRelationshipNumbering(false);
        assertEquals(List.of("R1", "R2"),
            List.of(r2.getRelationshipID().getOriginalText(), r3.getRelationshipID().getOriginalText()));
    }

    @Test
    void subsystemNumberRangeDecidesWhichObjectsFallInIt(@TempDir File directory) throws Exception
    {
        var im = model("A", "B", "C");
        OOAObject a = o(im, "A"), b = o(im, "B"), c = o(im, "C");
        var one = im.createSubsystem(n("One"));
        im.addSubsystem(one);
        var two = im.createSubsystem(n("Two"));
        im.addSubsystem(two);
        // One's range is capped at 9 and Two's starts at 20.
        one.setManualHighestNumber(9);
        two.setManualLowestNumber(20);
        // The ranges are set by an action queued on the event thread. It runs here, as between a
        // user's edits, and not alongside the assignments below deriving numbers from the ranges.
        SwingUtilities.invokeAndWait(() -> { });
        one.addAssignedObject(one.createAssignedObject(a));
        two.addAssignedObject(two.createAssignedObject(b));
        two.addAssignedObject(two.createAssignedObject(c));
        var r = im.addBinaryRelationship(1, b, c);
        two.addAssignedRelationship(two.createAssignedRelationship(r));
        SwingUtilities.invokeAndWait(() -> { });
        // One spans 1 to 9. Two had only its lowest number set, and its highest reads 21, the
        // number of its second object.
        assertEquals(List.of(1, 9, 20, 21), List.of(one.getLowestNumber(), one.getHighestNumber(),
            two.getLowestNumber(), two.getHighestNumber()));
        // Numbered automatically, objects and relationships take numbers from their subsystem's range.
        assertEquals(List.of(1, 20, 21), List.of(a.getNumber(), b.getNumber(), c.getNumber()));
        // The relationship assigned to Two takes 20, the first number in Two's range.
        assertEquals("R20", getRelationshipReference(r));
        // Numbered by hand, an object inside its subsystem's range is in range, one outside it is not.
        im.setManualObjectNumbering(true);
        // Under manual numbering, 5 lies in One's range of 1 to 9 and 12 does not.
        a.setNumber(5);
        assertTrue(a.isNumberWithinRange());
        a.setNumber(12);
        assertFalse(a.isNumberWithinRange());
        var loaded = reload(im, new File(directory, "Ranges.ooa"));
        // Index 1 is Two, the second subsystem added.
        var loadedTwo = loaded.getSubsystems()[1];
        assertEquals(List.of(20, 21), List.of(loadedTwo.getLowestNumber(), loadedTwo.getHighestNumber()));
        // After loading, the relationship keeps reference R20 from Two's range.
        assertEquals("R20", getRelationshipReference(loaded.getRelationships()[0]));
    }

    @Test
    void swappedRolesShowTheSecondObjectFirstAndLoadBack(@TempDir File directory) throws Exception
    {
        var im = model("Customer", "Order");
        // Customer's end is given the role buyer; Order's end gets no role.
        var r = im.addBinaryRelationship(1, o(im, "Customer"), n("buyer"), o(im, "Order"), null, null);
        var customerEnd = r.getFirstParticipant();
        // After the swap, customerEnd reports SECOND and shows the default role Second, while the
        // second participant now carries buyer.
        r.swapFirstAndSecondRoles();
        assertEquals(Participant.ParticipantType.SECOND, customerEnd.getSwappedParticipantType());
        assertEquals(List.of(n("Second"), n("buyer")),
            List.of(customerEnd.getRole(), r.getSecondParticipant().getRole()));
        // Loaded back, the participant shown first keeps its object and role.
        var loaded = (BinaryRelationship) reload(im, new File(directory, "Swap.ooa")).getRelationships()[0];
        // The loaded relationship shows Order first with role buyer, the order in place when it
        // was saved.
        assertEquals(List.of(n("Order"), n("buyer")),
            List.of(loaded.getFirstObject().getName(), loaded.getFirstParticipant().getRole()));
    }

    @Test
    void defaultSubtypeIsSavedAndLoadedBack(@TempDir File directory) throws Exception
    {
        var im = model("Product", "Book", "Disc", "Order");
        var r = im.createSubtypeSupertypeRelationship(o(im, "Product"), o(im, "Book"), o(im, "Disc"));
        im.addRelationship(r);
        // Order is not one of this relationship's subtypes, so it is rejected as the default.
        assertThrows(IllegalArgumentException.class, () -> r.setDefaultSubtypeObject(o(im, "Order")));
        r.setDefaultSubtypeObject(o(im, "Disc"));
        var file = new File(directory, "Subtypes.ooa");
        // This reload writes the file that is edited at the end of the test.
        var loaded = (SubtypeSupertypeRelationship) reload(im, file).getRelationships()[0];
        assertEquals(n("Disc"), loaded.getDefaultSubtypeObject().getName());
        // A default subtype that stops being a subtype is dropped.
        r.getSubtypeParticipant(o(im, "Disc")).setObject(o(im, "Order"));
        assertNull(r.getDefaultSubtypeObject());
        // A default subtype that names no object fails the load.
        String text = FileHelper.loadText(file);
        // The file still holds the save from before the edit, naming Disc; replacing that name
        // with Vinyl gives a default that matches no object.
        FileHelper.saveText(text.replace("DefaultSubtypeObject=\"Disc\"", "DefaultSubtypeObject=\"Vinyl\""), file);
        IOException e = assertThrows(IOException.class,
            () -> new DefaultBridgeFactory().createProject().loadXMLDocument(file));
        // Only the message prefix is checked, because the test does not work out which line fails.
        assertTrue(e.getMessage().startsWith("Parse failed at line "), e.getMessage());
    }
}
