package com.quavetix.model.ooa.simulation;

import com.quavetix.model.ModelElement;
import com.quavetix.model.OrderedElement;
import com.quavetix.model.TextElement;
import com.quavetix.model.ooa.AbstractOOANamedElement;
import com.quavetix.model.ooa.NotationOwner;
import com.quavetix.model.ooa.OOADictionaryEntry;
import com.quavetix.model.ooa.OOAFactory;
import com.quavetix.model.ooa.recursivedesign.Project;

import java.text.ParseException;
import java.text.ParsePosition;
import java.util.List;

/**
 * Abstract Transformation subclass.
 * 
 * @param <F> the type of the Factory to use.
 */
public abstract class Transformation<F extends OOAFactory> extends
		AbstractOOANamedElement<F, Project<F>> implements
		OrderedElement<F, Project<F>> {

	/**
	 * XML format element name for the transformation description.
	 */
	public static final String XML_DESCRIPTION_ELEMENT = "Description";
	
	/**
	 * Empty array of Transformation elements.
	 */
	public static final Transformation[] EMPTY_TRANSFORMATIONS = new Transformation[0];
	
	/**
	 * The order of the Transformation in the Project.
	 */
	private int m_order = 0;
	
	/**
	 * The description text element.
	 */
	private TextElement m_description;

	/**
	 * @param parent the parent Project.
	 * @param dictionaryEntry the dictionary entry for the transformation element.
	 */
	protected Transformation(final Project<F> parent, final OOADictionaryEntry dictionaryEntry) {
		super(parent, dictionaryEntry);
		// Only this constructor assigns the description, so getDescription and
		// getPreferredTextElement return the same element for the life of the transformation. A
		// subclass overriding createDescription runs before its own field initialisers.
		m_description = createDescription();
	}
	
	/**
	 * @return the description text element.
	 */
	public final TextElement getDescription() {
		return m_description;
	}
	
	/**
	 * @return a configured Transformation description element.
	 */
	protected TextElement createDescription() {
		// The type name and the XML element name are both Description, so the element is written
		// and recognised under that tag.
		return new TextElement<F, Transformation<F>>(this) {
			
			@Override
			public String getElementTypeName() {
				return XML_DESCRIPTION_ELEMENT;
			}
			
			@Override
			public String getXMLElementName() {
				return XML_DESCRIPTION_ELEMENT;
			}
		};
	}

	/**
	 * Overridden to do nothing.
	 */
	@Override
	public void setDictionaryEntry() {
	}
	
	/**
	 * @return the NotationOwner from the parent Project.
	 */
	@Override
	public NotationOwner getNotationOwner() {
		return getParent().getNotationOwner();
	}

	/**
	 * Add the transformation children, including the description.
	 * @param children the list of child ModelElements to add to.
	 */
	@Override
	protected void addChildren(final List<ModelElement> children) {
		super.addChildren(children);
		addChild(children, m_description);
	}

	/**
	 * @return the description text element.
	 */
	@Override
	public TextElement getPreferredTextElement() {
		return m_description;
	}

	/**
	 * @return whether the Transformation's parent Project can delete the Transformation.
	 */
	@Override
	public boolean canDeleteFromParent() {
		// A transformation can be deleted only while its parent project still lists it as one of
		// its transformations.
		return getParent().isTransformation(this);
	}
	
	/**
	 * @return the result of deleting the Transformation from its parent Project.
	 */
	@Override
	public boolean deleteFromParent() {
		return getParent().removeTransformation(this);
	}
	
	/*
	 * ********************************************
	 * XML methods.
	 * ********************************************
	 */

	/**
	 * Append the TransformationData as XML content.
	 * @param xml the XML output buffer for the content
	 * @param includeDefaultValues set to true to include default values.
	 * @param includeDerivedData set to true to include derived data.
	 * @param level the level to indent the XML element.
	 * @param tabSize the tab size to use for indentation.
	 */
	@Override
	public void appendXMLContent(final StringBuilder xml, final boolean includeDefaultValues,
			final boolean includeDerivedData, final int level, final int tabSize) {
		super.appendXMLContent(xml, includeDefaultValues, includeDerivedData, level, tabSize);
		// Add description if specified.
		if (includeDefaultValues || !m_description.isDefaultValues()) {
			m_description.appendXMLElement(xml, includeDefaultValues, includeDerivedData, level, tabSize);
		}
	}

	/**
	 * Parse the xml content of the Transformation.
	 * @param xml the XML strings to parse.
	 * @param position the parse position.
	 * @throws ParseException if there is a problem.
	 */
	@Override
	public void parseXMLContent(final String[] xml, final ParsePosition position)
	throws ParseException {
		super.parseXMLContent(xml, position);
		// Description is optional.
		int start = position.getIndex();
		// The bounds check covers input that ends right after the inherited content. A missing
		// description is reset to defaults rather than keeping text from an earlier parse.
		if (start < xml.length && m_description.isXMLElement(xml[start])) {
			m_description.parseXMLElement(xml, position);
		} else {
			m_description.setDefaultValues();
		}
		
	}
	
	/*
	 * ********************************************
	 * OrderedElement operations.
	 * ********************************************
	 */
	
	/**
	 * @return the order of this element in its parent.
	 */
	@Override
	public final int getOrder() {
		return m_order;
	}

	/**
	 * @param order the order of this element in its parent.
	 */
	@Override
	public void setOrder(final int order) {
		// Negative orders are rejected. Zero is allowed and is the initial value.
		if (order < 0) {
			throw new IllegalArgumentException("Order must not be negative: " + order);
		}
		int oldOrder = m_order;
		m_order = order;
		firePropertyChange("order", oldOrder, order);
	}
	
	/**
	 * @return the last order value in the parent Project's Transformation population.
	 */
	@Override
	public int getLastOrderInParent() {
		// This is the parent's transformation count, so a project with three transformations gives
		// 3.
		return getParent().getTransformationCount();
	}

	/**
	 * Move this Transformation to the given order in the parent Project.
	 */
	@Override
	public void setOrderInParent(final int order) {
		getParent().moveTransformation(this, order);
	}
	
	/**
	 * Move this Transformation to take the drop Transformation's
	 * position in the parent Project.
	 */
	@Override
	public void setOrderInParent(final OrderedElement dropElement) {
		// A drop onto a non-Transformation, or onto one from another project, is ignored;
		// otherwise this transformation takes the target's order.
		if (dropElement instanceof Transformation
				&& dropElement.getParent() == getParent()) {
			setOrderInParent(dropElement.getOrder());
		}

	}

}
