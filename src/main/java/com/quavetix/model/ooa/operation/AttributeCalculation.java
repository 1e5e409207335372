package com.quavetix.model.ooa.operation;

import com.quavetix.model.ModelElement;
import com.quavetix.model.OrderedElementHelper;
import com.quavetix.model.ooa.OOADictionary;
import com.quavetix.model.ooa.OOAFactory;
import com.quavetix.model.ooa.OOAName;
import com.quavetix.model.ooa.datatype.DataType;
import com.quavetix.model.ooa.informationmodel.Attribute;
import com.quavetix.model.ooa.informationmodel.AttributeReference;
import com.quavetix.model.ooa.informationmodel.OOAObject;
import com.quavetix.util.ArrayHelper;
import com.quavetix.util.HTMLHelper;
import com.quavetix.util.StringHelper;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.List;

/**
 * Execute a calculation for an {@link Attribute}.
 * 
 * @param <F> OOA factory
 */
public class AttributeCalculation<F extends OOAFactory> extends Operation<F, OOAObject<F>> {
	
	/**
	 * Keeps this calculation registered as a listener on exactly its calculated attributes, and
	 * keeps the label, parameters and attribute list current. It is an inner class so it can reach
	 * the outer fields directly.
	 */
	public class AttributeCalculationListener implements PropertyChangeListener, Serializable {
		
		/**
		 * This runs from the outer constructor, after the field initialisers, so the calculated
		 * attributes are still the empty array and only the refresh steps take effect.
		 */
		public AttributeCalculationListener() {
			// Register with the current calculated attributes and
			// initialise the derived state
			checkDeleted();
		}
		
		/**
		 * A deleted calculation detaches from every calculated attribute so they stop notifying
		 * it. Otherwise it attaches again and refreshes the derived state.
		 */
		protected void checkDeleted() {
			if (isDeleted()) {
				for (Attribute calculatedAttribute : m_calculatedAttributes) {
					calculatedAttribute.removePropertyChangeListener(this);
				}
			} else {
				for (Attribute calculatedAttribute : m_calculatedAttributes) {
					calculatedAttribute.addPropertyChangeListener(this);
				}
				setBrowserLabel();
				setParameters();
				// Validation goes last because it may call setCalculatedAttributes, which fires
				// calculatedAttribute events back into propertyChange.
				validateCalculatedAttributes();
			}
		}

		@SuppressWarnings("unchecked")
		public void propertyChange(PropertyChangeEvent event) {
			Object source = event.getSource();
			String property = event.getPropertyName();
			if (source == AttributeCalculation.this) {
				// Names are compared with ==, which only matches string literals and constants,
				// since those are interned. A property name built at run time would never match
				// here.
				if (property == "deleted") {
					checkDeleted();
				} else if (!isDeleted()) {
					// The self type depends on forAllObjectInstances, so the parameters must be
					// rebuilt.
					if (property == FOR_ALL_OBJECT_INSTANCES_PROPERTY) {
						setParameters();
					} else if (property == CALCULATED_ATTRIBUTE_PROPERTY) {
						// Each calculatedAttribute event carries one removed attribute as old
						// value or one added attribute as new value, and the other side may be
						// null.
						Object oldCalculatedAttribute = event.getOldValue();
						if (oldCalculatedAttribute instanceof Attribute) {
							((Attribute) oldCalculatedAttribute).removePropertyChangeListener(this);
						}
						Object newCalculatedAttribute = event.getNewValue();
						if (newCalculatedAttribute instanceof Attribute) {
							((Attribute) newCalculatedAttribute).addPropertyChangeListener(this);
						}
						setBrowserLabel();
						setParameters();
					}
				}
			} else if (source instanceof Attribute) {
				// These events come only from calculated attributes, since those are the only
				// attributes this listener registers with.
				if (property == "name") {
					setBrowserLabel();
				} else if (property == "attributeSubtype") {
					// A subtype change may leave the attribute no longer mathematically dependent,
					// so validation may drop it.
					validateCalculatedAttributes();
				}
			}
		}
		
	}

	/**
	 * Name of "forAllObjectInstances" JavaBean property,
	 * whose value when changed is a
	 * {@link java.lang.Boolean Boolean}.
	 */
	public static final String FOR_ALL_OBJECT_INSTANCES_PROPERTY = "forAllObjectInstances";
	
	/**
	 * Name of "minimumIntervalBeforeRecalculation" JavaBean property,
	 * whose value when changed is a
	 * {@link java.lang.Integer Integer}.
	 */
	public static final String MINIMUM_INTERVAL_BEFORE_RECALCULATION_PROPERTY = "minimumIntervalBeforeRecalculation";
	
	/**
	 * Name of "calculatedAttribute" JavaBean property,
	 * whose value is an array of
	 * {@link com.quavetix.model.ooa.informationmodel.Attribute Attribute}s,
	 * and whose value when changed is an
	 * {@link com.quavetix.model.ooa.informationmodel.Attribute Attribute}.
	 */
	public static final String CALCULATED_ATTRIBUTE_PROPERTY = "calculatedAttribute";
	
	/**
	 * XML element name for {@link AttributeCalculation}.
	 * Value: "AttributeCalculation".
	 */
	public static final String XML_ATTRIBUTE_CALCULATION_ELEMENT = "AttributeCalculation";
	
	/**
	 * XML attribute name for {@link #isForAllObjectInstances()}.
	 * Value: "ForAllObjectInstances".
	 */
	public static final String XML_FOR_ALL_OBJECT_INSTANCES_ATTRIBUTE = "ForAllObjectInstances";
	
	/**
	 * XML attribute name for {@link #getMinimumIntervalBeforeRecalculation()}.
	 * Value: "MinimumIntervalBeforeRecalculation".
	 */
	public static final String XML_MINIMUM_INTERVAL_BEFORE_RECALCULATION_ATTRIBUTE = "MinimumIntervalBeforeRecalculation";
	
	/**
	 * XML element name for element containing {@link #getCalculatedAttributes()} reference.
	 * Value: "CalculatedAttribute".
	 */
	public static final String XML_CALCULATED_ATTRIBUTE_ELEMENT = "CalculatedAttribute";
	
	/**
	 * Empty array constant.
	 */
	@SuppressWarnings("unchecked")
	public static final AttributeCalculation[] EMPTY_ATTRIBUTE_CALCULATIONS = new AttributeCalculation[0];

	/**
	 * Is this {@link AttributeCalculation} triggered for all object instances?
	 * Default is false.
	 */
	private boolean m_forAllObjectInstances = false;
	
	/**
	 * Minimum interval that must pass before the calculated
	 * {@link Attribute}s can be recalculated, or zero if they can be
	 * recalculated at any time.
	 * Default is zero.
	 */
	private int m_minimumIntervalBeforeRecalculation = 0;
	
	/**
	 * Calculated {@link Attribute}s, unordered.
	 * @see #getCalculatedAttributesSortedByOrder()
	 */
	private Attribute[] m_calculatedAttributes = Attribute.EMPTY_ATTRIBUTES;
	
	/**
	 * Construct an {@link AttributeCalculation}
	 * that is a child of the specified {@link OOAObject}.
	 * 
	 * @param parent parent of this {@link AttributeCalculation},
	 * not null
	 */
	public AttributeCalculation(OOAObject<F> parent) {
		super(parent, OOADictionary.ATTRIBUTE_CALCULATION);
		
		// Calculated attributes have no names of their own
		setNameOwnerCategory(NameOwnerCategory.NONE);
		
		// Listening to itself lets the listener react to deletion and to its own property changes.
		addPropertyChangeListener(new AttributeCalculationListener());
	}

	/**
	 * Is this {@link AttributeCalculation} triggered for all object instances?
	 * Default is false.
	 * 
	 * @return whether or not this {@link AttributeCalculation}
	 * is triggered for all object instances
	 */
	public final boolean isForAllObjectInstances() {
		return m_forAllObjectInstances;
	}

	/**
	 * Set whether or not this {@link AttributeCalculation} must be used
	 * on all object instances, firing {@link #FOR_ALL_OBJECT_INSTANCES_PROPERTY}.
	 * 
	 * @param forAllObjectInstances whether or not this {@link AttributeCalculation}
	 * must be used on all object instances
	 */
	public void setForAllObjectInstances(boolean forAllObjectInstances) {
		boolean oldForAllObjectInstances = m_forAllObjectInstances;
		m_forAllObjectInstances = forAllObjectInstances;
		firePropertyChange(FOR_ALL_OBJECT_INSTANCES_PROPERTY, oldForAllObjectInstances, forAllObjectInstances);
	}

	/**
	 * Get the minimum interval that must pass before the calculated
	 * {@link Attribute}s can be recalculated, or zero if they can be
	 * recalculated at any time.
	 * Default is zero.
	 * 
	 * @return minimum interval that must pass before the calculated
	 * {@link Attribute}s can be recalculated
	 */
	public final int getMinimumIntervalBeforeRecalculation() {
		return m_minimumIntervalBeforeRecalculation;
	}

	/**
	 * Set the minimum interval that must pass before the calculated
	 * {@link Attribute}s can be recalculated, or zero if they can be
	 * recalculated at any time, firing {@link #MINIMUM_INTERVAL_BEFORE_RECALCULATION_PROPERTY}.
	 * 
	 * @param minimumIntervalBeforeRecalculation minimum interval
	 * that must pass before the calculated {@link Attribute}s can be recalculated,
	 * or zero if they can be recalculated at any time
	 * 
	 * @throws IllegalArgumentException if <code>minimumIntervalBeforeRecalculation</code>
	 * is negative
	 */
	public void setMinimumIntervalBeforeRecalculation(int minimumIntervalBeforeRecalculation) {
		// Zero means recalculation is allowed at any time, so negative values have no meaning.
		if (minimumIntervalBeforeRecalculation < 0) {
			throw new IllegalArgumentException("Minimum interval before recalculation must not be negative: " + minimumIntervalBeforeRecalculation);
		}
		int oldMinmumIntervalBeforeRecalculation = m_minimumIntervalBeforeRecalculation;
		m_minimumIntervalBeforeRecalculation = minimumIntervalBeforeRecalculation;
		firePropertyChange(MINIMUM_INTERVAL_BEFORE_RECALCULATION_PROPERTY, oldMinmumIntervalBeforeRecalculation, minimumIntervalBeforeRecalculation);
	}

	/**
	 * Get array of calculated {@link Attribute}s participating in this
	 * {@link AttributeCalculation}.
	 * 
	 * @return array of calculated {@link Attribute}s participating in this
	 * {@link AttributeCalculation}
	 */
	public Attribute[] getCalculatedAttributes() {
		// A copy is returned so callers cannot alter the stored array.
		return m_calculatedAttributes.clone();
	}

	/**
	 * Set calculated {@link Attribute}s participating in this {@link AttributeCalculation},
	 * in unspecified order, firing {@link #CALCULATED_ATTRIBUTE_PROPERTY}.
	 * 
	 * @param calculatedAttributes array of {@link Attribute}s
	 * participating in this {@link AttributeCalculation}, not null,
	 * cloned for safe storage
	 * 
	 * @throws NullPointerException if <code>calculatedAttributes</code>
	 * is null
	 */
	public void setCalculatedAttributes(Attribute[] calculatedAttributes) {
		if (calculatedAttributes == null) {
			throw new NullPointerException("Calculated attributes required");
		}
		Attribute[] oldCalculatedAttributes = m_calculatedAttributes;
		m_calculatedAttributes = ArrayHelper.newCheckedArray(calculatedAttributes);
		firePropertyChanges(CALCULATED_ATTRIBUTE_PROPERTY, oldCalculatedAttributes, calculatedAttributes);
	}

	/**
	 * Get number of calculated {@link Attribute}s participating
	 * in this {@link AttributeCalculation}.
	 * 
	 * @return number of calculated {@link Attribute}s
	 * participating in this {@link AttributeCalculation}
	 */
	public int getCalculatedAttributeCount() {
		return m_calculatedAttributes.length;
	}

	/**
	 * Is the specified {@link Attribute} calculated by this {@link AttributeCalculation}?
	 * 
	 * @param attribute {@link Attribute} to check
	 * @return whether or not the specified {@link Attribute}
	 * is calculated by this {@link AttributeCalculation}
	 */
	@SuppressWarnings("deprecation")
	public boolean isCalculatedAttribute(Attribute attribute) {
		// Attributes are matched by identity, not equals().
		for (Attribute identifyingAttribute : m_calculatedAttributes) {
			if (identifyingAttribute == attribute) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Get calculated {@link Attribute}s participating in this {@link AttributeCalculation},
	 * in order.
	 * 
	 * @return calculated {@link Attribute}s participating in this
	 * {@link AttributeCalculation}, sorted in order
	 */
	public Attribute[] getCalculatedAttributesSortedByOrder() {
		return OrderedElementHelper.getElementsSortedByOrder(m_calculatedAttributes);
	}
	
	/**
	 * Check the calculated {@link Attribute}s collection for
	 * {@link Attribute}s that are no longer valid, removing them
	 * from the collection as necessary.
	 */
	@SuppressWarnings("deprecation")
	public void validateCalculatedAttributes() {
		// The first pass only detects an invalid attribute. The array is rebuilt and a change
		// fired only when one exists, for example [a, b, c] with b invalid becomes [a, c].
		boolean invalidCalculatedAttributes = false;
		for (Attribute calculatedAttribute : m_calculatedAttributes) {
			if (!isValidCalculatedAttribute(calculatedAttribute)) {
				invalidCalculatedAttributes = true;
				break;
			}
		}
		if (invalidCalculatedAttributes) {
			List<Attribute> validCalculatedAttributesList = new ArrayList<Attribute>();
			for (Attribute calculatedAttribute : m_calculatedAttributes) {
				if (isValidCalculatedAttribute(calculatedAttribute)) {
					validCalculatedAttributesList.add(calculatedAttribute);
				}
			}
			// Setting the filtered array fires removals, which makes the listener unregister from
			// the dropped attributes.
			setCalculatedAttributes(validCalculatedAttributesList.toArray(new Attribute[validCalculatedAttributesList.size()]));
		}
	}
	
	/**
	 * Is the specified {@link Attribute} a valid calculated {@link Attribute}
	 * of this {@link AttributeCalculation}?
	 * 
	 * @param attribute {@link Attribute} to check, may be null
	 * @return whether or not the specified {@link Attribute} is a
	 * valid calculated {@link Attribute} of this {@link AttributeCalculation}
	 */
	public boolean isValidCalculatedAttribute(Attribute attribute) {
		// To be valid, an attribute must be non-null, belong to the same object as this
		// calculation, and have a mathematically dependent subtype.
		return attribute != null && attribute.getParent() == getParent() && attribute.getAttributeSubtype().isMathematicallyDependentAttribute();
	}

	/**
	 * This renders, for example, "Calculate x, y and z". An empty list renders "Calculate
	 * attributes".
	 */
	protected void appendHTMLMeaning(StringBuilder html) {
		Attribute[] calculatedAttributes = m_calculatedAttributes;
		if (calculatedAttributes == null) return;
		html.append("<font color=\"gray\">").append("Calculate ").append("</font>");
		// The length is recorded after "Calculate ", so the first name gets no separator and any
		// growth means a name was written.
		int htmlLength = html.length();
		for (Attribute calculatedAttribute : calculatedAttributes) {
			if (html.length() > htmlLength) {
				// Commas separate list items, "and" precedes the last one
				html.append("<font color=\"gray\">").append(calculatedAttribute != calculatedAttributes[calculatedAttributes.length - 1] ? ", " : " and ").append("</font>");
			}
			html.append("<font color=\"blue\">").append(HTMLHelper.toHTMLPlainText(calculatedAttribute.getName().getOriginalText())).append("</font>");
		}
		if (html.length() == htmlLength) html.append("<font color=\"gray\">").append("attributes").append("</font>");
	}

	public InputParameterSetExcludingSelf getInputParameterSetExcludingSelf() {
		return InputParameterSetExcludingSelf.NONE;
	}

	public OutputParameterSet getOutputParameterSet() {
		// A return value exists only when exactly one attribute is calculated. With none or
		// several there is no output parameter.
		return m_calculatedAttributes.length == 1 ? OutputParameterSet.RETURN_VALUE : OutputParameterSet.NONE;
	}
	
	public DataType getSelfType() {
		// A calculation for all object instances has no self instance, so its self type is null.
		return !m_forAllObjectInstances ? ((OOAObject) getParent()).getObjectInstanceType() : null;
	}
	
	protected PredefinedParameter createReturnValueParameter() {
		PredefinedParameter parameter = createPredefinedParameter(PredefinedParameter.PredefinedParameterCategory.RETURN_VALUE);
		Attribute[] calculatedAttributes = m_calculatedAttributes;
		// The parameter is linked to an attribute only when there is exactly one calculated
		// attribute.
		parameter.setAttribute(calculatedAttributes.length == 1 ? calculatedAttributes[0] : null);
		parameter.setConditional(true);
		return parameter;
	}

	public String getXMLElementName() {
		return XML_ATTRIBUTE_CALCULATION_ELEMENT;
	}

	public void validate() throws ModelElement.ValidationException {
		super.validate();
		// A calculation must name at least one attribute to be valid.
		if (m_calculatedAttributes.length == 0) {
			throw new ModelElement.ValidationException(this, "Calculated attributes not set");
		}
	}

	public void appendXMLAttributes(StringBuilder xml, boolean canIncludeDefaultValues, boolean canIncludeDerivedData) {
		// Append inherited attributes
		super.appendXMLAttributes(xml, canIncludeDefaultValues, canIncludeDerivedData);

		// Append attributes
		if (canIncludeDefaultValues || m_forAllObjectInstances) {
			appendXMLAttribute(xml, XML_FOR_ALL_OBJECT_INSTANCES_ATTRIBUTE, m_forAllObjectInstances);
		}
		int minimumIntervalBeforeRecalculation = m_minimumIntervalBeforeRecalculation;
		if (canIncludeDefaultValues || minimumIntervalBeforeRecalculation > 0) {
			appendXMLAttribute(xml, XML_MINIMUM_INTERVAL_BEFORE_RECALCULATION_ATTRIBUTE, minimumIntervalBeforeRecalculation);
		}
	}

	public void appendXMLContent(StringBuilder xml, boolean canIncludeDefaultValues, boolean canIncludeDerivedData, int outputIndentAmount, int xmlIndentAmount) {
		// Append inherited content
		super.appendXMLContent(xml, canIncludeDefaultValues, canIncludeDerivedData, outputIndentAmount, xmlIndentAmount);

		// Append content
		for (Attribute calculatedAttribute : m_calculatedAttributes) {
			// References are written by attribute name and resolved back by name on the parent
			// object during parsing.
			AttributeReference calculatedAttributeReference = new AttributeReference(this, OOADictionary.CALCULATED_ATTRIBUTE, XML_CALCULATED_ATTRIBUTE_ELEMENT, calculatedAttribute.getName());
			calculatedAttributeReference.appendXMLElement(xml, canIncludeDefaultValues, canIncludeDerivedData, outputIndentAmount, xmlIndentAmount);
		}
	}

	/**
	 * A missing ForAllObjectInstances attribute parses as false, since Boolean.parseBoolean
	 * returns false for null.
	 */
	public void parseXMLAttributes(String xmlTrimmed, int errorOffset) throws ParseException {
		// Parse inherited attributes
		super.parseXMLAttributes(xmlTrimmed, errorOffset);

		// Parse attributes
		setForAllObjectInstances(Boolean.parseBoolean(parseXMLAttribute(xmlTrimmed, XML_FOR_ALL_OBJECT_INSTANCES_ATTRIBUTE, errorOffset)));
		// A missing interval attribute leaves the default of zero.
		String minimumIntervalBeforeRecalculationString = parseXMLAttribute(xmlTrimmed, XML_MINIMUM_INTERVAL_BEFORE_RECALCULATION_ATTRIBUTE, errorOffset);
		int minimumIntervalBeforeRecalculation = 0;
		if (minimumIntervalBeforeRecalculationString != null) {
			try {
				minimumIntervalBeforeRecalculation = Integer.parseInt(minimumIntervalBeforeRecalculationString);
			} catch (NumberFormatException e) {
				throw new ParseException("Minimum interval before recalculation must be an integer: " + StringHelper.toJavaStringLiteral(minimumIntervalBeforeRecalculationString), errorOffset);
			}
			// This is checked before the setter so the error surfaces as a ParseException with an
			// offset, not an IllegalArgumentException.
			if (minimumIntervalBeforeRecalculation < 0) {
				throw new ParseException("Minimum interval before recalculation must not be negative: " + minimumIntervalBeforeRecalculation, errorOffset);
			}
		}
		setMinimumIntervalBeforeRecalculation(minimumIntervalBeforeRecalculation);
	}

	public void parseXMLContent(String[] xmlTrimmedLines, ParsePosition position) throws ParseException {
		// Parse inherited content
		super.parseXMLContent(xmlTrimmedLines, position);

		// Parse content
		int parseIndex = position.getIndex();
		AttributeReference calculatedAttributeReference = new AttributeReference(this, OOADictionary.CALCULATED_ATTRIBUTE, XML_CALCULATED_ATTRIBUTE_ELEMENT);
		List<Attribute> calculatedAttributes = new ArrayList<Attribute>();
		// This consumes consecutive CalculatedAttribute elements and stops at the first other
		// line, leaving the position there.
		while (parseIndex < xmlTrimmedLines.length) {
			if (calculatedAttributeReference.isXMLElement(xmlTrimmedLines[parseIndex])) {
				calculatedAttributeReference.parseXMLElement(xmlTrimmedLines, position);
				OOAName calculatedAttributeName = calculatedAttributeReference.getAttribute();
				Attribute calculatedAttribute = ((OOAObject) getParent()).getAttributeByName(calculatedAttributeName);
				if (calculatedAttribute == null) {
					// The error offset here is the line index of the reference.
					throw new ParseException("Calculated attribute reference not resolved: " + calculatedAttributeName, parseIndex);
				}
				calculatedAttributes.add(calculatedAttribute);
				// parseXMLElement advanced the position past the element, so the next line is read
				// from there.
				parseIndex = position.getIndex();
			} else break;
		}
		// An empty list yields the shared empty array. Otherwise toArray allocates an array of the
		// right size.
		setCalculatedAttributes(calculatedAttributes.toArray(Attribute.EMPTY_ATTRIBUTES));
	}

}
