package com.quavetix.model.ooa.operation;

import com.quavetix.model.ModelElement;
import com.quavetix.model.ooa.OOADictionary;
import com.quavetix.model.ooa.OOAFactory;
import com.quavetix.model.ooa.datatype.DataType;
import com.quavetix.model.ooa.informationmodel.OOAObject;
import com.quavetix.model.ooa.informationmodel.SubtypeSupertypeRelationship;
import com.quavetix.model.ooa.statemodel.PolymorphicDestination;

/**
 * Process belonging to a polymorphic destination.
 * 
 * @param <F>
 *            The specific OOAFactory used by the model
 */
public class PolymorphicProcess<F extends OOAFactory> extends OOAProcess<F, PolymorphicDestination<F>> {

	/**
	 * The XML element name used for this class.
	 */
	public static final String XML_POLYMORPHIC_PROCESS_ELEMENT = "PolymorphicProcess";

	/**
	 * Creates a new polymorphic process.
	 * 
	 * @param parent
	 *            The polymorphic destination containing the new process.
	 */
	public PolymorphicProcess(PolymorphicDestination<F> parent) {
		super(parent, OOADictionary.POLYMORPHIC_PROCESS);
		// Names are owned by the supertype object, which matches getSelfType using the supertype's
		// instance type.
		setNameOwnerCategory(Operation.NameOwnerCategory.SUPERTYPE_OBJECT);
	}
	
	/**
	 * Get the subtype-supertype relationship of the parent polymorphic destination.
	 * 
	 * @return The relationship, or null if the parent is not a polymorphic destination.
	 */
	public SubtypeSupertypeRelationship getSubtypeSupertypeRelationship() {
		ModelElement parent = getParent();
		// The parent is tested at run time, so anything other than a polymorphic destination, null
		// included, gives null.
		return (parent instanceof PolymorphicDestination) ?
				((PolymorphicDestination)parent).getSubtypeSupertypeRelationship() : null;
	}

	/**
	 * Get the supertype object of the subtype-supertype relationship.
	 * 
	 * @return The supertype object, or null if there is no relationship.
	 */
	public OOAObject getSupertypeObject() {
		SubtypeSupertypeRelationship rel = getSubtypeSupertypeRelationship();
		return (rel != null) ? rel.getSupertypeObject() : null;
	}

	/*
	 * @see Operation#getInputParameterSetExcludingSelf()
	 */
	@Override
	public InputParameterSetExcludingSelf getInputParameterSetExcludingSelf() {
		// Input parameters other than self are user defined, and so are the outputs below.
		return InputParameterSetExcludingSelf.USER_DEFINED;
	}

	/*
	 * @see Operation#getOutputParameterSet()
	 */
	@Override
	public OutputParameterSet getOutputParameterSet() {
		return OutputParameterSet.USER_DEFINED;
	}

	@Override
	public DataType getSelfType() {
		// This needs a relationship with a supertype object. Otherwise getSupertypeObject returns
		// null and this throws NullPointerException.
		return getSupertypeObject().getObjectInstanceType();
	}
	
	@Override
	public String getXMLElementName() {
		return XML_POLYMORPHIC_PROCESS_ELEMENT;
	}
}
