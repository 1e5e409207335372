/*
 * Adds nothing to the transformation form: a simulation gets the same name and description editing
 * and the same name uniqueness check.
 */
package com.quavetix.swing.view.form.simulation;

import com.quavetix.model.ooa.simulation.Simulation;
import com.quavetix.swing.view.EditorMode;

public class SimulationForm<M extends Simulation<?>> extends TransformationForm<M>
{
    public SimulationForm(M simulation, EditorMode mode)
    {
        super(simulation, mode);
    }
}
