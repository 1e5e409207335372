package com.quavetix.model.ooa.informationmodel;

import com.quavetix.model.ModelElement;
import com.quavetix.model.OrderedElement;
import com.quavetix.model.ooa.AbstractOOAElement;
import com.quavetix.model.ooa.NotationOwner;
import com.quavetix.model.ooa.OOADictionary;
import com.quavetix.model.ooa.OOAFactory;
import com.quavetix.model.ooa.OOAName;
import com.quavetix.util.HTMLHelper;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;
import java.text.ParseException;

/**
 * The Class OrderedIdentifyingAttribute represents an ordered identifying
 * attribute of an identifier in an information model.
 *
 * @param <F>
 *            the type of factory used to create this element
 */
public class OrderedIdentifyingAttribute<F extends OOAFactory> extends AbstractOOAElement<F, OOAIdentifier<F>>
		implements OrderedElement<F, OOAIdentifier<F>> {

	// Constant(s) - Public

	/** The identifying attribute property name. */
	public static final String IDENTIFYING_ATTRIBUTE_PROPERTY = "identifyingAttribute";

	/** The reverse ordered identifying attribute property name. */
	public static final String REVERSE_ORDERED_PROPERTY = "reverseOrdered";

	/** The XML element name for ordered identifying attributes. */
	public static final String XML_ORDERED_IDENTIFYING_ATTRIBUTE_ELEMENT = "OrderedIdentifyingAttribute";

	/** The XML identifying attribute attribute name. */
	public static final String XML_IDENTIFYING_ATTRIBUTE_ATTRIBUTE = "IdentifyingAttribute";

	/** The XML reverse ordered attribute name. */
	public static final String XML_REVERSE_ORDERED_ATTRIBUTE = "ReverseOrdered";

	/** A constant representing an empty OrderedIdentifyingAttribute array. */
	public static final OrderedIdentifyingAttribute[] EMPTY_ORDERED_IDENTIFYING_ATTRIBUTES = new OrderedIdentifyingAttribute[0];

	// Instance Variable(s) - Private

	private int m_order = 0;

	private Attribute m_identifyingAttribute = null;

	private boolean m_reverseOrdered = false;

	// Inner Class(es)

	/**
	 * Listens for changes to this element and to its identifying attribute.
	 */
	public class OrderedIdentifyingAttributeListener implements PropertyChangeListener, Serializable {

		/** Instantiates an ordered identifying attribute listener. */
		public OrderedIdentifyingAttributeListener() {
			// At construction the identifying attribute is still null. The listener reaches the
			// attribute later, through the identifying attribute property event.
			checkDeleted();
		}

		/** Check deleted. */
		protected void checkDeleted() {
			// On deletion, detaches from the attribute so its renames stop updating this element.
			// Otherwise it attaches and refreshes the ID, the label and the dictionary entry.
			if (isDeleted()) {
				if (m_identifyingAttribute != null) {
					m_identifyingAttribute.removePropertyChangeListener(this);
				}
			} else {
				if (m_identifyingAttribute != null) {
					m_identifyingAttribute.addPropertyChangeListener(this);
				}
				setElementID();
				setBrowserLabel();
				setDictionaryEntry();
			}
		}

		/** {@inheritDoc} */
		@Override
		public void propertyChange(PropertyChangeEvent event) {
			Object source = event.getSource();
			String propertyName = event.getPropertyName();
			if (source == OrderedIdentifyingAttribute.this) {
				// Identity comparison works only because property names are passed as constants or
				// string literals, which are interned; an equal but separately built String would
				// not match.
				if (propertyName == "deleted") {
					checkDeleted();
				} else if (!isDeleted()) {
					// Moves this listener from the old attribute to the new one so that only the
					// current attribute's renames are followed.
					if (propertyName == IDENTIFYING_ATTRIBUTE_PROPERTY) {
						Object oldValue = event.getOldValue();
						if (oldValue instanceof Attribute) {
							((Attribute) oldValue).removePropertyChangeListener(this);
						}
						Object newValue = event.getNewValue();
						if (newValue instanceof Attribute) {
							((Attribute) newValue).addPropertyChangeListener(this);
						}
						setElementID();
						setBrowserLabel();
					} else if (propertyName == REVERSE_ORDERED_PROPERTY) {
						setDictionaryEntry();
					}
				}
			} else {
				// From the attribute, only name changes matter, since the ID and label show its
				// name.
				if (source instanceof Attribute) {
					if (propertyName == "name") {
						setElementID();
						setBrowserLabel();
					}
				}
			}
		}
	}

	// Constructor(s)

	/**
	 * Instantiates a new ordered identifying attribute.
	 *
	 * @param parent
	 *            the parent
	 */
	public OrderedIdentifyingAttribute(OOAIdentifier<F> parent) {
		super(parent, OOADictionary.ORDERED_IDENTIFYING_ATTRIBUTE);
		// Registered on this element itself so it hears its own deleted, attribute and
		// reverse-ordered changes.
		addPropertyChangeListener(new OrderedIdentifyingAttributeListener());
	}

	// Method(s) - Public

	/**
	 * Gets the identifying attribute.
	 *
	 * @return the identifying attribute
	 */
	public final Attribute getIdentifyingAttribute() {
		return m_identifyingAttribute;
	}

	protected void setIdentifyingAttribute(Attribute identifyingAttribute) {

		// Check for null
		if (identifyingAttribute == null) {
			throw new NullPointerException("Identifying attribute required");
		}

		// Set identifying attribute
		Attribute oldIdentifyingAttribute = m_identifyingAttribute;
		m_identifyingAttribute = identifyingAttribute;
		firePropertyChange(IDENTIFYING_ATTRIBUTE_PROPERTY, oldIdentifyingAttribute, identifyingAttribute);
	}

	private String getIdentifyingAttributeNameText() {
		// "?" stands in for the name while no identifying attribute is set; the ID, label and XML
		// all use it.
		return m_identifyingAttribute != null ? m_identifyingAttribute.getName().getOriginalText() : "?";
	}

	/**
	 * Checks if is reverse ordered.
	 *
	 * @return true, if is reverse ordered
	 */
	public final boolean isReverseOrdered() {
		return m_reverseOrdered;
	}

	/**
	 * Sets the reverse ordered property.
	 *
	 * @param reverseOrdered
	 *            the new reverse ordered property
	 */
	public void setReverseOrdered(boolean reverseOrdered) {
		boolean oldReverseOrdered = m_reverseOrdered;
		m_reverseOrdered = reverseOrdered;
		firePropertyChange(REVERSE_ORDERED_PROPERTY, oldReverseOrdered, reverseOrdered);
	}

	// Method(s) - Public - Overriding AbstractOOAElement<F,OOAIdentifier<F>>

	/** {@inheritDoc} */
	@Override
	public void setDictionaryEntry() {
		setDictionaryEntry(
				!m_reverseOrdered ? OOADictionary.ORDERED_IDENTIFYING_ATTRIBUTE
						: OOADictionary.REVERSE_ORDERED_IDENTIFYING_ATTRIBUTE);
	}

	/** {@inheritDoc} */
	@Override
	public NotationOwner getNotationOwner() {
		return ((OOAIdentifier) getParent()).getNotationOwner();
	}

	/** {@inheritDoc} */
	@Override
	public void setElementID() {
		setElementID(getIdentifyingAttributeNameText());
	}

	/** {@inheritDoc} */
	@Override
	public void setBrowserLabel() {
		StringBuilder browserLabelBuilder = new StringBuilder().append("<html>");
		browserLabelBuilder.append("<font color=\"blue\">")
				.append(HTMLHelper.toHTMLPlainText(getIdentifyingAttributeNameText())).append("</font>");
		setBrowserLabel(browserLabelBuilder.append("</html>").toString());
	}

	// Method(s) - Public - Overriding ModelElement

	/** {@inheritDoc} */
	@Override
	public String getXMLElementName() {
		return XML_ORDERED_IDENTIFYING_ATTRIBUTE_ELEMENT;
	}

	/** {@inheritDoc} */
	@Override
	public boolean isXMLEmptyElement() {
		return true;
	}

	/**
	 * Checks to see if the ordered identifying attribute is valid.
	 *
	 * @throws ModelElement.ValidationException
	 *             if the ordered identifying attribute is not valid
	 */
	@Override
	public void validate() throws ModelElement.ValidationException {
		super.validate();
		if (m_identifyingAttribute == null) {
			throw new ModelElement.ValidationException(this, "Identifying attribute not set");
		}
	}

	/** {@inheritDoc} */
	@Override
	public void appendXMLAttributes(StringBuilder xmlTextBuilder, boolean includeDefaultValues,
			boolean includeDerivedData) {
		super.appendXMLAttributes(xmlTextBuilder, includeDefaultValues, includeDerivedData);
		appendXMLAttribute(xmlTextBuilder, XML_IDENTIFYING_ATTRIBUTE_ATTRIBUTE, getIdentifyingAttributeNameText());
		// Omitted when false unless defaults are requested. On parse, a missing value reads as
		// false, since Boolean.parseBoolean(null) is false.
		if (includeDefaultValues || m_reverseOrdered) {
			appendXMLAttribute(xmlTextBuilder, XML_REVERSE_ORDERED_ATTRIBUTE, m_reverseOrdered);
		}
	}

	/** {@inheritDoc} */
	@Override
	public void parseXMLAttributes(String xmlText, int errorOffset) throws ParseException {
		super.parseXMLAttributes(xmlText, errorOffset);

		String identifyingAttributeReference = parseXMLAttribute(xmlText, XML_IDENTIFYING_ATTRIBUTE_ATTRIBUTE,
				errorOffset);
		if (identifyingAttributeReference == null) {
			throw new ParseException(XML_IDENTIFYING_ATTRIBUTE_ATTRIBUTE + " attribute required", errorOffset);
		}
		OOAName identifyingAttributeName = OOAName.valueOf(identifyingAttributeReference);

		// Resolved at once against the parent identifier, so the parent must already hold the
		// attribute by this name when this element is parsed.
		Attribute identifyingAttribute = ((OOAIdentifier) getParent())
				.getIdentifyingAttributeByName(identifyingAttributeName);
		if (identifyingAttribute == null) {
			throw new ParseException(
					"Identifying attribute reference not resolved: " + identifyingAttributeName, errorOffset);
		}
		setIdentifyingAttribute(identifyingAttribute);

		setReverseOrdered(Boolean.parseBoolean(parseXMLAttribute(xmlText, XML_REVERSE_ORDERED_ATTRIBUTE, errorOffset)));
	}

	// Method(s) - Public - Overriding OrderedElement<F,OOAIdentifier<F>>

	/**
	 * Gets the order of this ordered identifying attribute within its parent.
	 * 
	 * @return the order
	 */
	@Override
	public final int getOrder() {
		return m_order;
	}

	/**
	 * Sets the order of this ordered identifying attribute.
	 * 
	 * @param order
	 *           the order to set
	 */
	@Override
	public void setOrder(int order) {
		// Negative orders are rejected; no upper bound is checked here.
		if (order < 0) {
			throw new IllegalArgumentException("Order must not be negative: " + order);
		}
		int oldOrder = m_order;
		m_order = order;
		firePropertyChange("order", oldOrder, order);
	}

	/**
	 * Gets the last order in its parent.
	 * 
	 * @return the last order in parent
	 */
	@Override
	public int getLastOrderInParent() {
		// Returns the parent's count of ordered identifying attributes.
		return ((OOAIdentifier) getParent()).getOrderedIdentifyingAttributeCount();
	}

	/**
	 * Sets the order of this ordered identifying attribute in its parent.
	 * 
	 * @param order
	 *           the order to set
	 */
	@Override
	public void setOrderInParent(int order) {
		((OOAIdentifier) getParent()).moveOrderedIdentifyingAttribute(this, order);
	}

	/**
	 * Sets the order relative to a drop element.
	 * 
	 * @param dropElement
	 *           the drop element
	 */
	@Override
	public void setOrderInParent(OrderedElement dropElement) {
		// Only a drop onto a sibling in the same identifier takes effect, using that sibling's
		// current order; any other drop is ignored.
		if (dropElement instanceof OrderedIdentifyingAttribute
				&& dropElement.getParent() == getParent()) {
			setOrderInParent(dropElement.getOrder());
		}
	}

}
