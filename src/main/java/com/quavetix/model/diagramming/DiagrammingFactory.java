package com.quavetix.model.diagramming;

import com.quavetix.model.ModelElement;
import com.quavetix.model.ModelElementFactory;

/**
 * Interface to be implemented by model element factories
 * that support diagram model elements.
 */
public interface DiagrammingFactory
extends ModelElementFactory {
	/**
	 * Create a diagram element of this factory for the given parent.
	 * @param parent the parent, cannot be null
	 * @return the created model element
	 * @throws IllegalStateException if this method is called
	 * by a thread outside the thread group of this factory
	 * @throws NullPointerException if the parent is null
	 */
	public <F extends DiagrammingFactory, P extends ModelElement<F,?>>
	Diagram<F,P> createDiagram(P parent);
	
	/**
	 * Create a diagram shape of this factory for the given parent.
	 * @param parent the parent, cannot be null
	 * @return the created model element
	 * @throws IllegalStateException if this method is called
	 * by a thread outside the thread group of this factory
	 * @throws NullPointerException if the parent is null
	 */
	public <F extends DiagrammingFactory, P extends Diagram<F,?>>
	DiagramShape<F,P> createShape(P parent);
	
	/**
	 * Create a binary link of this factory for the given parent.
	 * @param parent the parent, cannot be null
	 * @return the created model element
	 * @throws IllegalStateException if this method is called
	 * by a thread outside the thread group of this factory
	 * @throws NullPointerException if the parent is null
	 */
	public <F extends DiagrammingFactory, P extends Diagram<F,?>>
	BinaryLink<F,P> createBinaryLink(P parent);
	
	/**
	 * Create a simple unary link of this factory for the given parent.
	 * @param parent the parent, cannot be null
	 * @return the created model element
	 * @throws IllegalStateException if this method is called
	 * by a thread outside the thread group of this factory
	 * @throws NullPointerException if the parent is null
	 */
	public <F extends DiagrammingFactory, P extends Diagram<F,?>>
	SimpleUnaryLink<F,P> createSimpleUnaryLink(P parent);
	
	/**
	 * Create a spur link of this factory for the given parent.
	 * @param parent the parent, cannot be null
	 * @return the created model element
	 * @throws IllegalStateException if this method is called
	 * by a thread outside the thread group of this factory
	 * @throws NullPointerException if the parent is null
	 */
	public <F extends DiagrammingFactory, P extends Diagram<F,?>>
	SpurLink<F,P> createSpurLink(P parent);
	
	/**
	 * Create a parent link of this factory for the given parent.
	 * @param parent the parent, cannot be null
	 * @return the created model element
	 * @throws IllegalStateException if this method is called
	 * by a thread outside the thread group of this factory
	 * @throws NullPointerException if the parent is null
	 */
	public <F extends DiagrammingFactory, P extends Diagram<F,?>>
	ParentLink<F,P> createParentLink(P parent);
	
	/**
	 * Create a child link of this factory for the given parent.
	 * @param parent the parent, cannot be null
	 * @return the created model element
	 * @throws IllegalStateException if this method is called
	 * by a thread outside the thread group of this factory
	 * @throws NullPointerException if the parent is null
	 */
	public <F extends DiagrammingFactory, P extends Diagram<F,?>>
	ChildLink<F,P> createChildLink(P parent);
	
	/**
	 * Create a way point of this factory for the given parent.
	 * @param parent the parent, cannot be null
	 * @return the created model element
	 * @throws IllegalStateException if this method is called
	 * by a thread outside the thread group of this factory
	 * @throws NullPointerException if the parent is null
	 */
	public <F extends DiagrammingFactory, P extends Diagram<F,?>>
	DiagramPoint<F,P> createWayPoint(P parent);
	
	/**
	 * Create a target point of this factory for the given parent.
	 * @param parent the parent, cannot be null
	 * @return the created model element
	 * @throws IllegalStateException if this method is called
	 * by a thread outside the thread group of this factory
	 * @throws NullPointerException if the parent is null
	 */
	public <F extends DiagrammingFactory, P extends Diagram<F,?>>
	DiagramPoint<F,P> createTargetPoint(P parent);
}
