/*
 * Tests that a project written to an .ooa XML file loads back and saves to the same text.
 * buildProject assembles one model that touches many element kinds. roundTrip saves it, validates
 * the file against its DTD unless the declaration is EXTERNAL_WEBSITE_DTD, loads it into a fresh
 * project, saves again and compares the two texts. The parameterized test runs this once per
 * DocumentTypeDeclaration constant and then looks for expected elements in the text. The other
 * tests cover the metamodel project, a translation's label after loading, and the line number
 * reported for a broken file.
 */
package com.quavetix.model.bridge;

import com.quavetix.model.ModelElement.DocumentTypeDeclaration;
import com.quavetix.model.ooa.Notation;
import com.quavetix.model.ooa.OOAName;
import com.quavetix.model.ooa.datatype.EnumeratedType;
import com.quavetix.model.ooa.datatype.NumericType;
import com.quavetix.model.ooa.datatype.SymbolicType;
import com.quavetix.model.ooa.informationmodel.Attribute;
import com.quavetix.model.ooa.informationmodel.BinaryRelationship;
import com.quavetix.model.ooa.informationmodel.InformationModel;
import com.quavetix.model.ooa.informationmodel.OOAIdentifier;
import com.quavetix.model.ooa.informationmodel.OOAObject;
import com.quavetix.model.ooa.informationmodel.Subsystem;
import com.quavetix.model.ooa.recursivedesign.Domain;
import com.quavetix.model.ooa.recursivedesign.Project;
import com.quavetix.model.ooa.simulation.AbstractMetamodel;
import com.quavetix.model.ooa.statemodel.EventDataItem;
import com.quavetix.model.ooa.statemodel.LifecycleModel;
import com.quavetix.model.ooa.statemodel.OOAEvent;
import com.quavetix.model.ooa.statemodel.State;
import com.quavetix.model.ooa.translation.Translation;
import com.quavetix.util.FileHelper;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.EnumSource;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import static org.junit.jupiter.api.Assertions.*;

/**
 * Project files (.ooa) are saved and loaded back equal under each interchange-format DTD choice;
 * the DTD shipped under dtds/ validates what the save writes.
 */
class ProjectFileRoundTripTest
{
    private static OOAName n(String name)
    {
        return OOAName.valueOf(name);
    }

    /**
     * Builds a project with two domains and a bridge, data types, objects with each attribute
     * subtype, an identifier, simple, associative and subtype relationships, a subsystem and a
     * lifecycle model with states, an event with a data item and a transition, and a translation.
     */
    static BridgeProject<BridgeFactory> buildProject()
    {
        // Every later element is made by a create call on the project, domain, information model
        // or lifecycle and then added with a matching add or set call; this test keeps that
        // create-then-add order throughout.
        BridgeProject<BridgeFactory> project = new DefaultBridgeFactory().createProject();
        project.setName(n("Shop Project"));
        Domain<BridgeFactory> shop = project.createDomain(n("Shop"));
        project.addAsset(shop);
        Domain<BridgeFactory> ui = project.createDomain(n("User Interface"));
        project.addAsset(ui);
        // The bridge is created from ui to shop after both domains have been added to the project.
        project.addAsset(project.createBridge(ui, shop));
        InformationModel<BridgeFactory> im = shop.createInformationModel();
        shop.setInformationModel(im);
        EnumeratedType colour = im.addEnumeratedType(n("Colour"), n("Red"), n("Green"));
        SymbolicType label = im.addSymbolicType(n("Label"));
        NumericType amount = im.addNumericType(n("Amount"));
        OOAObject customer = im.addObject(n("Customer"), n("Name"), label, n("Colour"), colour);
        OOAObject order = im.addObject(n("Order"), n("Total"), amount, Boolean.TRUE);
        OOAObject product = im.addObject(n("Product"), n("Title"), label);
        OOAObject line = im.addObject(n("Order Line"), n("Quantity"), amount);
        OOAObject book = im.addObject(n("Book"));
        // Owner's type is Order's object instance type, which the parameterized test expects saved
        // as ManualDataType="Object Instance&lt;Order&gt;", with the angle brackets escaped inside
        // the attribute value.
        OOAObject disc = im.addObject(n("Disc"), n("Owner"), order.getObjectInstanceType());
        // This arbitrary ID attribute has a null data type and becomes the only attribute of the
        // only identifier built here, which the save is expected to show as an UnorderedIdentifier
        // element.
        Attribute id = customer.addAttribute(customer.createAttribute(n("Customer ID"),
            Attribute.AttributeSubtype.ARBITRARY_ID_ATTRIBUTE, null, false));
        order.addAttribute(order.createAttribute(n("Tax"), Attribute.AttributeSubtype.MATHEMATICALLY_DEPENDENT_ATTRIBUTE,
            amount, false));
        order.addAttribute(order.createAttribute(n("Customer ID"), Attribute.AttributeSubtype.REFERENTIAL_TRUE_ATTRIBUTE,
            null, false));
        OOAIdentifier identifier = customer.createIdentifier();
        customer.addIdentifier(identifier);
        identifier.setIdentifyingAttributes(new Attribute[] { id });
        // The text holds <, >, " and & and a newline, so the text comparison in roundTrip also
        // checks that escaping and line breaks survive a save and a load.
        customer.getDescription().setText("Buys <things>, \"often\" & more.\nSecond line.");
        // Participant 0 (Customer) gets the verb phrase, and participant 1 (Order) is made many
        // and conditional.
        BinaryRelationship r1 = im.addBinaryRelationship(1, customer, order);
        r1.getParticipants()[0].setVerbPhrase(n("places"));
        r1.getParticipants()[1].setMany(true);
        r1.getParticipants()[1].setConditional(true);
        // Passing line as a third object gives R2 an associative object, which the saved text is
        // expected to show as AssociativeRelationship.
        im.addBinaryRelationship(2, order, product, line);
        // Product is the supertype and Book and Disc are its subtypes.
        im.addSubtypeSupertypeRelationship(3, product, book, disc);
        Subsystem<BridgeFactory> sales = im.createSubsystem(n("Sales"));
        im.addSubsystem(sales);
        sales.addAssignedObject(sales.createAssignedObject(customer));
        LifecycleModel lifecycle = im.createLifecycleModel();
        // The lifecycle gets its active object before it is added as an event destination.
        lifecycle.setActiveObject(order);
        im.addEventDestination(lifecycle);
        State open = lifecycle.createState(n("Open"));
        lifecycle.addState(open);
        State closed = lifecycle.createState(n("Closed"));
        lifecycle.addState(closed);
        OOAEvent close = lifecycle.createEvent(n("Close"));
        lifecycle.addEvent(close);
        EventDataItem reason = lifecycle.createEventDataItem();
        reason.setName(n("Reason"));
        reason.setManualDataType(label);
        lifecycle.addEventDataItem(reason);
        // One transition from Open on Close into Closed, expected in the save as
        // NewStateTransition.
        open.addTransition(open.createTransition(close, closed));
        // The translation is named Code, the name translationLabelShowsItsNameAfterOpen looks up
        // after loading.
        Translation<BridgeFactory> translation = project.createTranslation();
        translation.setName(n("Code"));
        project.addTransformation(translation);
        return project;
    }

    /** Saves, checks the saved text against its DTD, loads it back and saves again: same text. */
    private static String roundTrip(Project<?> project, File file, DocumentTypeDeclaration declaration) throws Exception
    {
        // Key letters, and so event labels, are set by the model's actions on the event thread.
        javax.swing.SwingUtilities.invokeAndWait(() -> {});
        // Every save in this class passes the same trailing arguments (false, false, 2, 0), so the
        // two texts compared below come from identical settings.
        project.saveXMLDocument(file, declaration, false, false, 2, 0);
        String saved = FileHelper.loadText(file);
        // EXTERNAL_WEBSITE_DTD is the only choice not validated here; every other declaration is
        // checked by a validating parse of the saved file.
        if (declaration != DocumentTypeDeclaration.EXTERNAL_WEBSITE_DTD)
        {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setValidating(true);
            DocumentBuilder builder = factory.newDocumentBuilder();
            // DefaultHandler ignores validity errors by default, so error is overridden to rethrow
            // them and make the test fail on any DTD violation.
            builder.setErrorHandler(new DefaultHandler()
            {
                @Override
                public void error(SAXParseException e) throws SAXParseException
                {
                    throw e;
                }
            });
            builder.parse(file);
        }
        // A new factory and project, so nothing from the saved model can carry over into the
        // loaded one.
        BridgeProject<BridgeFactory> loaded = new DefaultBridgeFactory().createProject();
        loaded.loadXMLDocument(file);
        loaded.saveXMLDocument(file, declaration, false, false, 2, 0);
        // If the second save equals the first, load restored everything that save writes.
        assertEquals(saved, FileHelper.loadText(file));
        return saved;
    }

    @ParameterizedTest
    @EnumSource(DocumentTypeDeclaration.class)
    void projectLoadsBackEqualUnderEachDTDChoice(DocumentTypeDeclaration declaration, @TempDir File directory)
        throws Exception
    {
        // The interchange DTD constant must declare Project with content ANY.
        assertTrue(BridgeProject.OOA_INTERCHANGE_FORMAT_DTD.contains("<!ELEMENT Project ANY>"));
        String saved = roundTrip(buildProject(), new File(directory, "Shop.ooa"), declaration);
        // Each string is a start-tag prefix or an attribute the save must contain; the last one
        // checks that the object instance type name is escaped.
        for (String element : new String[] { "<ArbitraryIDAttribute", "<MathematicallyDependentAttribute",
            "<ReferentialTrueAttribute", "<UnorderedIdentifier", "<AssociativeRelationship",
            "<SubtypeSupertypeRelationship", "<Subsystem", "<SimpleState", "<NewStateTransition",
            "<EventDataItem", "<Bridge", "<DomainChart", "<ObjectInformationModel", "<StateTransitionDiagram",
            "ManualDataType=\"Object Instance&lt;Order&gt;\"" })
        {
            assertTrue(saved.contains(element), element);
        }
        // standalone="yes" must appear for INTERNAL_DTD and must be absent for every other
        // declaration.
        assertEquals(declaration == DocumentTypeDeclaration.INTERNAL_DTD, saved.contains("standalone=\"yes\""));
    }

    @Test
    void metamodelLoadsBackEqualWithTheFileDTD(@TempDir File directory) throws Exception
    {
        // The metamodel project for the default notation and version "0.01" goes through the same
        // round trip, validated against the file DTD.
        roundTrip(AbstractMetamodel.getMetamodel(Notation.DEFAULT_VALUE, "0.01").getProject(),
            new File(directory, "Metamodel.ooa"), DocumentTypeDeclaration.EXTERNAL_FILE_DTD);
    }

    @Test
    void translationLabelShowsItsNameAfterOpen(@TempDir File directory) throws Exception
    {
        File file = new File(directory, "Shop.ooa");
        buildProject().saveXMLDocument(file, DocumentTypeDeclaration.EXTERNAL_WEBSITE_DTD, false, false, 2, 0);
        BridgeProject<BridgeFactory> loaded = new DefaultBridgeFactory().createProject();
        loaded.loadXMLDocument(file);
        // After loading, the translation's browser label is its name wrapped in html tags.
        assertEquals("<html>Code</html>", loaded.getTransformationByName(n("Code")).getBrowserLabel());
    }

    @Test
    void brokenLineFailsWithItsLineNumber(@TempDir File directory) throws Exception
    {
        File file = new File(directory, "Broken.ooa");
        buildProject().saveXMLDocument(file, DocumentTypeDeclaration.EXTERNAL_WEBSITE_DTD, false, false, 2, 0);
        // Splitting on \n gives the file's lines, so index + 1 is the 1-based line number the
        // error message should name.
        String[] lines = FileHelper.loadText(file).split("\n");
        int index = 0;
        // Finds the first line that opens Order's object element; if there is none, the loop runs
        // past the array and throws.
        while (!lines[index].contains("<Object Name=\"Order\""))
        {
            index++;
        }
        // The unclosed Oops tag makes the document ill-formed from that line on.
        lines[index] = "  <Oops>";
        FileHelper.saveText(String.join("\n", lines), file);
        IOException e = assertThrows(IOException.class, () -> new DefaultBridgeFactory().createProject().loadXMLDocument(file));
        assertTrue(e.getMessage().contains("Parse failed at line " + (index + 1)), e.getMessage());
    }
}
