/*
 * Creates one operation of each kind in the table under its parent: a function under the
 * information model, two under an external entity and one under a lifecycle model. Each operation
 * gets two input parameters and one output parameter. The first input is moved down and then
 * deleted. The external entity then gets asynchronous and synchronous return processes, and the
 * project is saved and reopened to check the synchronous one keeps its class. A layer with an
 * object observer is made last, and the run must end with no recorded problems.
 */
package com.quavetix.swing.view.form.operation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.quavetix.model.ModelElement;
import com.quavetix.model.ooa.OOAName;
import com.quavetix.model.ooa.informationmodel.InformationModel;
import com.quavetix.model.ooa.operation.Operation;
import com.quavetix.model.ooa.operation.SynchronousReturnProcess;
import com.quavetix.model.ooa.recursivedesign.Domain;
import com.quavetix.swing.view.form.FormHarness;

/**
 Creates operations of each kind the popup menu offers, with their parameters, through the forms.
 */
public class OperationFormsTest {

    @Test
    public void newItemsCreateOperationsWithParameters(@TempDir File directory) throws Exception {
        FormHarness.run("P", (h, p) -> {
            InformationModel<?> im = h.create(h.create(p, "Domain", "D"), "Information Model", "IM");
            ModelElement<?, ?> ee = h.create(im, "External Entity", "EE");
            ModelElement<?, ?> lifecycle = h.create(h.create(im, "Object", "O"), "Lifecycle Model", null);
            Object[][] table = {
                {im, "Function"}, {ee, "Synchronous Service"}, {ee, "Bridging Process"}, {lifecycle, "State Model Process"}};
            int n = 0;
            for(Object[] row : table) {
                // Names op0 to op3 keep the four operations apart.
                Operation<?, ?> operation = h.walk((ModelElement<?, ?>)row[0], (String)row[1], "op" + n++, null);
                ModelElement<?, ?> in = h.walk(operation, "User Defined Input Parameter", "a", null);
                h.walk(operation, "User Defined Output Parameter", "b", null);
                h.walk(operation, "User Defined Input Parameter", "c", null);
                // a is the first input parameter. Moving it down and then deleting it must leave
                // it marked deleted, checked per row.
                h.click(in, "Move User Defined Input Parameter Down");
                h.click(in, "Delete");
                assertTrue(in.isDeleted(), (String)row[1]);
            }
            h.walk(ee, "Asynchronous Return Process", "back", null);
            // A synchronous return process with no service linked yet saves and opens again.
            h.walk(ee, "Synchronous Return Process", "answer", null);
            File file = new File(directory, "P.ooa");
            h.performSave(p, file);
            h.performOpenProject(file);
            // The reopened copy is added as the second open project.
            assertEquals(2, h.getView().getOpenProjects().length, h.problems());
            InformationModel<?> loaded = ((Domain<?>)h.getView().getOpenProjects()[1].getAssets()[0]).getInformationModel();
            // The operation is looked up by name in the reopened model, so its class must survive
            // the file.
            assertTrue(loaded.getExternalEntityByName(OOAName.valueOf("EE")).getOperationByName(OOAName.valueOf("answer")) instanceof SynchronousReturnProcess);
            ModelElement<?, ?> layer = h.create(p, "Layer", "L");
            h.walk(layer, "Object Observer", null, null);
            assertEquals("", h.problems());
        });
    }
}
