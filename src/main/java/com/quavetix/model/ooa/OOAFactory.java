/*
 * Declares how OOA model elements are created, each creation method taking the parent element that
 * the new element belongs under. The factory type parameter F on the parent becomes the type
 * parameter of the result, so every element in a tree carries the same factory type. For example,
 * a Domain<F> made from a Project<F> yields an InformationModel<F>, which in turn yields its
 * subsystems, objects, symbolic types, lifecycle models and assigner models. It extends
 * ModelElementFactory, so it also inherits that factory's general creation methods.
 */
package com.quavetix.model.ooa;

import com.quavetix.model.ModelElementFactory;
import com.quavetix.model.ooa.datatype.SymbolicType;
import com.quavetix.model.ooa.informationmodel.InformationModel;
import com.quavetix.model.ooa.informationmodel.OOAIdentifier;
import com.quavetix.model.ooa.informationmodel.OOAObject;
import com.quavetix.model.ooa.informationmodel.OrderedIdentifyingAttribute;
import com.quavetix.model.ooa.informationmodel.Subsystem;
import com.quavetix.model.ooa.recursivedesign.Domain;
import com.quavetix.model.ooa.recursivedesign.Project;
import com.quavetix.model.ooa.statemodel.AssignerModel;
import com.quavetix.model.ooa.statemodel.LifecycleModel;

/**
 * the OOAFactory describes the methods required to create OOA elements
 */
public interface OOAFactory
	extends ModelElementFactory
	{
	/**
	 * Unlike the other methods, neither createProject form takes a parent, so a Project is where
	 * an F-typed tree starts.
	 */
	public Project<? extends OOAFactory> createProject();

	/**
	 * Takes a Notation in place of a parent.
	 */
	public Project<? extends OOAFactory> createProject(Notation defaultEntryNotation);

	/**
	 * The Domain gets the same F as its Project, so the elements made below it can be created with
	 * the same factory type.
	 */
	public <F extends OOAFactory> Domain<F> createDomain(Project<F> theProject);

	public <F extends OOAFactory> InformationModel<F> createInformationModel(Domain<F> theDomain);

	public <F extends OOAFactory> Subsystem<F> createSubsystem(InformationModel<F> theInformationModel);

	public <F extends OOAFactory> OOAObject<F> createObject(InformationModel<F> theInformationModel);

	/**
	 * Here the parent is an OOAIdentifier rather than an InformationModel.
	 */
	public <F extends OOAFactory> OrderedIdentifyingAttribute<F> createOrderedIdentifyingAttribute(OOAIdentifier<F> theIdentifier);

	public <F extends OOAFactory> SymbolicType<F> createSymbolicType(InformationModel<F> theInformationModel);

	public <F extends OOAFactory> LifecycleModel<F> createLifecycleModel(InformationModel<F> theInformationModel);

	public <F extends OOAFactory> AssignerModel<F> createAssignerModel(InformationModel<F> theInformationModel);
	}
