/*
 * Tests filling a metamodel population from a user's project. addShop builds a small Shop domain
 * in the given project. populate fills the project's population, and rows reads back, as strings,
 * the instances in the first domain population's table for one named metamodel object. The tests
 * count and inspect those rows per metamodel object. The last test goes through FormHarness and
 * the population's popup, and Clear empties the population again.
 */
package com.quavetix.model.ooa.simulation;

import com.quavetix.model.bridge.BridgeFactory;
import com.quavetix.model.bridge.DefaultBridgeFactory;
import com.quavetix.model.ooa.Notation;
import com.quavetix.model.ooa.OOAName;
import com.quavetix.model.ooa.datatype.DataType;
import com.quavetix.model.ooa.datatype.NumericType;
import com.quavetix.model.ooa.informationmodel.Attribute;
import com.quavetix.model.ooa.informationmodel.InformationModel;
import com.quavetix.model.ooa.informationmodel.OOAObject;
import com.quavetix.model.ooa.recursivedesign.Domain;
import com.quavetix.model.ooa.recursivedesign.Project;
import com.quavetix.swing.view.form.FormHarness;

import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

import static org.junit.jupiter.api.Assertions.*;

/**
 * The 0.01 metamodel is built for the default notation and populates a metamodel population from
 * a small project, as Populate Metamodel does; Clear empties it again.
 */
class MetamodelPopulationJobTest
{
    /** Adds domain Shop with objects Customer (attribute Email) and Order, related by R1. */
    static void addShop(Project<?> project)
    {
        // Domain, information model and objects use raw types so this helper works with any
        // Project<?>.
        Domain domain = project.createDomain(OOAName.valueOf("Shop"));
        project.addAsset(domain);
        InformationModel informationModel = domain.createInformationModel();
        domain.setInformationModel(informationModel);
        OOAObject customer = informationModel.createObject(OOAName.valueOf("Customer"));
        informationModel.addObject(customer);
        // Email is given the DEFAULT_VALUE subtype and a null data type.
        customer.addAttribute(customer.createAttribute(OOAName.valueOf("Email"),
            Attribute.AttributeSubtype.DEFAULT_VALUE, null, false));
        OOAObject order = informationModel.createObject(OOAName.valueOf("Order"));
        informationModel.addObject(order);
        // The simple relationship Customer to Order is the model's only relationship.
        informationModel.addRelationship(informationModel.createSimpleRelationship(customer, order));
    }

    /** The rows of the named metamodel object's table, each as its attribute values. */
    static List<String> rows(MetamodelPopulation<?> population, String objectName)
    {
        List<String> rows = new ArrayList<>();
        // Only the first domain population is read.
        for (ObjectInstanceTable<?> table : population.getDomainPopulations()[0].getObjectInstanceTables()) {
            // Tables are matched by the exact original text of the metamodel object's name; if no
            // table matches, the list stays empty.
            if (table.getObject().getName().getOriginalText().equals(objectName)) {
                for (ObjectInstance<?> instance : table.getObjectInstances()) {
                    // Arrays.toString gives "[v1, v2, ...]", and the assertions show text values
                    // quoted, as in "\"Customer\"".
                    rows.add(Arrays.toString(instance.getAttributeValues()));
                }
            }
        }
        return rows;
    }

    @Test
    void metamodel001PopulatesAPopulationFromASmallProject() throws Exception
    {
        AbstractMetamodel metamodel = AbstractMetamodel.getMetamodel(Notation.DEFAULT_VALUE, "0.01");
        assertEquals("OOA of OOA", metamodel.getProject().getDomains()[0].getName().getOriginalText());
        // A second request with the same notation and version returns the same instance.
        assertSame(metamodel, AbstractMetamodel.getMetamodel(Notation.DEFAULT_VALUE, "0.01"));

        Project<BridgeFactory> project = new DefaultBridgeFactory().createProject();
        addShop(project);
        MetamodelPopulation<BridgeFactory> population = project.createMetamodelPopulation();
        project.addMetamodelPopulation(population);
        JProgressBar progressBar = new JProgressBar();
        // populate reports its progress on the bar; the empty invokeAndWait then waits for
        // anything it queued on the event thread.
        population.populate(progressBar);
        SwingUtilities.invokeAndWait(() -> { });

        // A bar at its maximum shows that population ran to the end.
        assertEquals(progressBar.getMaximum(), progressBar.getValue());
        List<String> objects = rows(population, "Object");
        assertEquals(2, objects.size());
        // One Object row each for Customer and Order, in that order.
        assertTrue(objects.get(0).contains("\"Customer\"") && objects.get(1).contains("\"Order\""), objects.toString());
        assertEquals(1, rows(population, "Attribute").size());
        assertTrue(rows(population, "Attribute").get(0).contains("\"Email\""));
        assertEquals(1, rows(population, "Relationship").size());
        // R1 has two participants, so two Participant rows.
        assertEquals(2, rows(population, "Participant").size());
        // R105 links each object with its unassigned-object subtype instance.
        for (RelationshipInstanceTable<?> table : population.getDomainPopulations()[0].getRelationshipInstanceTables()) {
            // Only a table with ID R105 is checked; if none exists, the loop asserts nothing.
            if (table.getElementID().equals("R105")) {
                assertEquals(2, table.getRelationshipInstances().length);
            }
        }
    }

    @Test
    void metamodel001PopulatesAnAttributeOfTypeReal() throws Exception
    {
        Project<BridgeFactory> project = new DefaultBridgeFactory().createProject();
        addShop(project);
        InformationModel informationModel = project.getDomains()[0].getInformationModel();
        OOAObject customer = informationModel.getObjects()[0];
        customer.addAttribute(customer.createAttribute(OOAName.valueOf("Balance"),
            Attribute.AttributeSubtype.DEFAULT_VALUE, informationModel.getRealType(), false));
        // Set as the reference count action sets it after its delay.
        informationModel.getRealType().setReferenceCount(1);
        MetamodelPopulation<BridgeFactory> population = project.createMetamodelPopulation();
        project.addMetamodelPopulation(population);
        population.populate(new JProgressBar());

        // With Balance typed Real and the count at 1, one Numeric Type row appears.
        assertEquals(1, rows(population, "Numeric Type").size());
    }

    @Test
    void defaultValuesOfSimpleAndReferentialAttributesGetTheirDataValueIDs() throws Exception
    {
        Project<BridgeFactory> project = new DefaultBridgeFactory().createProject();
        addShop(project);
        InformationModel informationModel = project.getDomains()[0].getInformationModel();
        OOAObject order = informationModel.getObjectByName(OOAName.valueOf("Order"));
        NumericType integerType = informationModel.getIntegerType();
        Attribute quantity = order.createAttribute(OOAName.valueOf("Quantity"),
            Attribute.AttributeSubtype.SIMPLE_ATTRIBUTE, integerType, false);
        order.addAttribute(quantity);
        // Both attributes get the integer value 1 as their default.
        quantity.setDefaultValue(integerType.getNumericValue(Integer.valueOf(1)));
        Attribute customerNumber = order.createAttribute(OOAName.valueOf("Customer Number"),
            Attribute.AttributeSubtype.REFERENTIAL_TRUE_ATTRIBUTE, integerType, false);
        order.addAttribute(customerNumber);
        customerNumber.setDefaultValue(integerType.getNumericValue(Integer.valueOf(1)));
        // The model counts the data type references a while after a change; count them now.
        new DataType.SetReferenceCountsAction(informationModel).setReferenceCounts();
        MetamodelPopulation<BridgeFactory> population = project.createMetamodelPopulation();
        project.addMetamodelPopulation(population);
        population.populate(new JProgressBar());
        SwingUtilities.invokeAndWait(() -> { });

        // Both rows end with the ID of the data value 1 the two attributes share.
        String quantityRow = rows(population, "Simple Attribute").get(1);
        // Index 1 picks the second Simple Attribute row, which the prefix check below confirms is
        // Order's Quantity.
        String customerNumberRow = rows(population, "Referential Attribute").get(0);
        // A row not ending in ", null]" has a data value ID in its last column.
        assertTrue(quantityRow.startsWith("[1, \"Order\", \"Quantity\", ") && !quantityRow.endsWith(", null]"), quantityRow);
        // Each substring from the last ", " is the final column with its closing bracket, so equal
        // substrings mean the same data value ID.
        assertEquals(quantityRow.substring(quantityRow.lastIndexOf(", ")),
            customerNumberRow.substring(customerNumberRow.lastIndexOf(", ")), customerNumberRow);
    }

    @Test
    void populateMetamodelAndClearFromThePopulationPopup() throws Exception
    {
        // The harness supplies a project named Shop Project and runs the body with it.
        FormHarness.run("Shop Project", (harness, project) -> {
            addShop(project);
            MetamodelPopulation<?> population = harness.create(project, "Metamodel Population", null);
            assertTrue(harness.labels(population).contains("Populate Metamodel..."));
            // Clear is disabled while the population is still empty.
            assertFalse(harness.item(population, "Clear").isEnabled());
            // What the Populate Metamodel thread runs, with the controller's own factory.
            population.populate(new JProgressBar());
            assertEquals(2, rows(population, "Object").size());
            harness.click(population, "Clear");
            // Clear removes every domain population.
            assertEquals(0, population.getDomainPopulations().length);
        });
    }
}
