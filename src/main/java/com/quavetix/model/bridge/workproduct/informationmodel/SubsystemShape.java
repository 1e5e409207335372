package com.quavetix.model.bridge.workproduct.informationmodel;

import com.quavetix.model.ModelElement;
import com.quavetix.model.bridge.BridgeFactory;
import com.quavetix.model.diagramming.DiagramShape;
import com.quavetix.model.ooa.informationmodel.Subsystem;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Diagram shape for one subsystem, named after it.
 */
public class SubsystemShape<F extends BridgeFactory> extends DiagramShape<F, SubsystemModel<F>>
	implements PropertyChangeListener
{	
	/** Subsystem represented by shape. */
	private Subsystem m_subsystem;
	
	/**
	 * Constructor.  Create a shape for the specified subsystem.
	 * @throws NullPointerException If subsystem is null.
	 */
	public SubsystemShape(SubsystemModel<F> subsystemModel, Subsystem subsystem)
	{
		super(subsystemModel);
		
		// Checked after the super call; the subsystem is used straight away to register the
		// listener and set the name.
		if (subsystem == null)
			throw new NullPointerException("Subsystem required");
		m_subsystem = subsystem;
		// The shape listens to its subsystem so its name follows renames.
		m_subsystem.addPropertyChangeListener(this);		
		setName();
	}
	
	/** Return the subsystem this shape represents. */
	public final Subsystem getSubsystem()
	{
		return m_subsystem;
	}

	/** Set or reset the name for this shape. */
	protected void setName()
	{
		setName(m_subsystem.getName().getOriginalText());
	}
	
	/** {@inheritDoc} */
	public ModelElement getPreferredElement()
	{
		return m_subsystem;
	}
	
	/** Listen to property changes from the subsystem. */
	public void propertyChange(PropertyChangeEvent event)
	{
		String propertyName = event.getPropertyName();

		// Only renames matter to the shape.
		if (propertyName == "name")
			setName();
	}
}
