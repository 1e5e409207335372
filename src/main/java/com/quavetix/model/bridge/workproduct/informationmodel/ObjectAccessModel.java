package com.quavetix.model.bridge.workproduct.informationmodel;

import com.quavetix.model.ModelElement;
import com.quavetix.model.bridge.BridgeFactory;
import com.quavetix.model.ooa.OOADictionary;

import java.beans.PropertyChangeEvent;

/**
 * The base class for the object access models.
 */
public abstract class ObjectAccessModel <F extends BridgeFactory, P extends ModelElement<F, ?>>
	extends ObjectModel <F, P>
{
	/**
	 * The XML name for the object access model element.
	 */
	public final static String XML_OBJECT_ACCESS_MODEL_ELEMENT = "ObjectAccessModel";

	
	/**
	 * Base class for adapters used for property change listeners in object access models.
	 */
	public class ObjectAccessModelListener
		extends ObjectModel<F, P>.ObjectModelListener
	{
		@Override 
		public void propertyChange(PropertyChangeEvent event) {
			// This adds no behaviour of its own; it gives access models a listener type of their
			// own to extend.
			super.propertyChange(event);
		}
	}
	
	/**
	 * Protected constructor for the object access model.
	 * @param parent The parent element for the object access model.
	 */
	protected ObjectAccessModel(P parent) {
		super(parent, OOADictionary.OBJECT_ACCESS_MODEL, XML_OBJECT_ACCESS_MODEL_ELEMENT);
		// The listener is registered at construction, so the model reacts to its own property
		// changes from the start.
		addPropertyChangeListener(new ObjectAccessModelListener());
	}
	
	/**
	 * Override the {@inheritDoc} method with an empty implementation.
	 */
	@Override 
	public void updateEventDestinationLinks() {
	}
	
}
