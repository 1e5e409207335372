/*
 * Builds a lifecycle model with an integer event data item and an event. It then makes a model
 * population and fills its first domain population with one object instance and two event
 * instances. It checks that the table and instance forms open, then saves and reopens to compare
 * the event instances. The object instance has to exist before the first event instance can select
 * C-1.
 */
package com.quavetix.swing.view.form.simulation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.quavetix.model.ModelElement;
import com.quavetix.model.ooa.informationmodel.InformationModel;
import com.quavetix.model.ooa.recursivedesign.Project;
import com.quavetix.model.ooa.simulation.DomainPopulation;
import com.quavetix.model.ooa.simulation.EventInstance;
import com.quavetix.model.ooa.simulation.EventInstanceTable;
import com.quavetix.model.ooa.simulation.ModelPopulation;
import com.quavetix.swing.view.form.FormHarness;

/**
 Builds a domain population's event instances through the popup menu, and saves and opens them.
 */
public class SimulationFormsTest {

    @TempDir
    Path m_dir;

    @Test
    public void eventInstancesOpenInFormsAndComeBackOnOpen() throws Exception {
        File file = m_dir.resolve("P.ooa").toFile();
        FormHarness.run("P", (h, p) -> {
            InformationModel<?> im = h.create(h.create(p, "Domain", "D"), "Information Model", "IM");
            ModelElement<?, ?> lifecycle = h.walk(h.create(im, "Object", "C1"), "Lifecycle Model", null, null);
            // Choice 0 gives the data item the Integer type.
            h.walk(lifecycle, "Event Data Item", "amount", e -> FormHarness.choose(e, 0, "Integer"));
            // Ticking box 0 on the event form comes before the population, so later event
            // instances can carry a value for amount.
            h.walk(lifecycle, "State Model Event", "pay", e -> FormHarness.tick(e, 0));
            // The first domain population of the new model population.
            DomainPopulation<?> dp = ((ModelPopulation<?>)h.walk(p, "Model Population", "MP", null)).getDomainPopulations()[0];
            // The model derives C1's key letters from its name in a queued action.
            FormHarness.settle(100);
            // One object instance in the first table. Its ID, read later as C-1, is selected for
            // the first event instance.
            h.walk(dp.getObjectInstanceTables()[0], "Object Instance", null, null);
            EventInstanceTable<?> table = dp.getEventInstanceTables()[0];
            assertInstanceOf(EventInstanceTableForm.class, h.edit(table).getView());
            h.walk(table, "Event Instance", null, e -> FormHarness.select(e, 0, "C-1"));
            // The second event instance is made with the form left as it opens.
            h.walk(table, "Event Instance", null, null);
            h.performSave(p, file);
            h.performOpenProject(file);
            // Index 1 is the reopened copy.
            Project<?> opened = (Project<?>)h.getView().getOpenProjects()[1];
            EventInstance<?>[] eventInstances = ((ModelPopulation<?>)opened.getModelPopulations()[0]).getDomainPopulations()[0]
                .getEventInstanceTables()[0].getEventInstances();
            assertEquals(2, eventInstances.length);
            assertEquals("C-1", eventInstances[0].getObjectInstance().getObjectInstanceID());
            // Each instance holds a value for the data item its event carries.
            assertEquals(1, eventInstances[1].getEventDataItemInstanceCount());
            assertInstanceOf(EventInstanceForm.class, h.edit(eventInstances[0]).getView());
            assertEquals("", h.problems());
        });
    }
}
