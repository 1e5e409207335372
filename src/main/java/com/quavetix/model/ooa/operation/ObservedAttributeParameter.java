package com.quavetix.model.ooa.operation;

import com.quavetix.model.ModelElement;
import com.quavetix.model.TextElement;
import com.quavetix.model.ooa.OOADictionary;
import com.quavetix.model.ooa.OOAFactory;
import com.quavetix.model.ooa.OOAName;
import com.quavetix.model.ooa.informationmodel.Attribute;
import com.quavetix.util.HTMLConstants;
import com.quavetix.util.HTMLHelper;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;

/**
 * Represents an observed attribute as a parameter. An observed attribute parameter provides access to an
 * attribute's value before/after a change.
 */
public class ObservedAttributeParameter<F extends OOAFactory> extends Parameter<F, Operation<F, ?>> {
	
	/**
	 * The name of the XML element for an observed attribute parameter.
	 */
	public static final String XML_OBSERVED_ATTRIBUTE_PARAMETER_ELEMENT = "ObservedAttributeParameter";
	
	/**
	 * The type of an observed attribute.
	 */
	public enum ObservedAttributeCategory {
		BEFORE,
		AFTER,
		;

		/**
		 * Gets the label suffix for the category — for example " Before" and " After".
		 * 
		 * @return the label suffix for the category — for example " Before" and " After".
		 */
		public String getSuffix() {
			switch(this) {
			case BEFORE:
				return " Before";
			case AFTER:
				return " After";
			default:
				throw new Error("Case required for " + this);
			}
		}
	}

	/**
	 * The observed attribute represented by this parameter.
	 */
	private Attribute m_observedAttribute;
	
	/**
	 * The type of this observed attribute.
	 */
	private ObservedAttributeCategory m_observedAttributeCategory;
	
	/**
	 * While this parameter is not deleted, watches the observed attribute and its description and
	 * copies their changes here. Deletion removes both subscriptions.
	 */
	public class ObservedAttributeParameterListener implements PropertyChangeListener, Serializable {

		public ObservedAttributeParameterListener() {
			// Runs at construction so the name, flags and description are copied at once.
			checkDeleted();
		}

		/**
		 * Runs again on each "deleted" change, subscribing or unsubscribing to match.
		 */
		protected void checkDeleted() {
			if (isDeleted()) {
				m_observedAttribute.removePropertyChangeListener(this);
				m_observedAttribute.getDescription().removePropertyChangeListener(this);
			} else {
				m_observedAttribute.addPropertyChangeListener(this);
				m_observedAttribute.getDescription().addPropertyChangeListener(this);
				observedAttributeUpdated();
			}
		}

		@Override
		public void propertyChange(PropertyChangeEvent event) {
			Object source = event.getSource();
			String propertyName = event.getPropertyName();
			if (source == ObservedAttributeParameter.this) {
				if (propertyName == "deleted") {
					checkDeleted();
				}
			} else if (source instanceof Attribute) {
				if (propertyName == "name" ||
					propertyName == "conditional") {
					observedAttributeUpdated();
				}
			} else if (
					source instanceof TextElement &&
					(
							propertyName == "text" ||
							propertyName == "textFormat"
					)) {
				// The only text element subscribed to is the attribute's description.
				observedAttributeUpdated();
			}
		}
	}

	/**
	 * The constructor.
	 * 
	 * @param parent the parent operation
	 */
	public ObservedAttributeParameter(Operation<F, ?> parent, Attribute observedAttribute, ObservedAttributeCategory observedAttributeCategory) {
		super(parent, OOADictionary.OBSERVED_ATTRIBUTE_PARAMETER, true);
		// Read-only, since every property is derived from the attribute.
		setEditable(false);
		// Both checks come before the listener is created, because its constructor dereferences
		// both fields.
		if (observedAttribute == null) {
			throw new NullPointerException("Observed attribute required");
		}
		if (observedAttributeCategory == null) {
			throw new NullPointerException("Observed attribute category required");
		}
		m_observedAttribute = observedAttribute;
		m_observedAttributeCategory = observedAttributeCategory;
		// Created last, because the listener's constructor reads both fields.
		addPropertyChangeListener(new ObservedAttributeParameterListener());
	}
	
	/**
	 * Gets the attribute represented by this parameter.
	 * 
	 * @return the attribute represented by this parameter
	 */
	public final Attribute getObservedAttribute() {
		return m_observedAttribute;
	}

	/**
	 * Gets the type of the target attribute.
	 * 
	 * @return the type of the target attribute
	 */
	public final ObservedAttributeCategory getObservedAttributeCategory() {
		return m_observedAttributeCategory;
	}

	/**
	 * Called after the target attribute has been updated.
	 */
	public void observedAttributeUpdated() {
		
		// e.g. attribute "Count" with BEFORE gives "Count Before".
		setName(OOAName.valueOf(m_observedAttribute.getName().getOriginalText() + m_observedAttributeCategory.getSuffix()));
		setAttribute(m_observedAttribute);
		// Overwritten on every update, so edits to the data type or the many flag never survive an
		// attribute change.
		setManualDataType(null);
		setMany(false);
		setConditional(m_observedAttribute.isConditional());
		getDescription().setFrom(m_observedAttribute.getDescription());
	}

	@Override
	public void appendHTMLName(StringBuilder builder, HTMLConstants.ReferenceStyle referenceStyle) {
		if (builder == null) {
			throw new NullPointerException("Builder required");
		}
		// e.g. "Count<i> Before</i>". Only the attribute name is escaped.
		builder
			.append(HTMLHelper.toHTMLPlainText(m_observedAttribute.getName().getOriginalText()))
			.append("<i>")
			.append(m_observedAttributeCategory.getSuffix())
			.append("</i>");
	}
	
	@Override
	public boolean isDerived() {
		return true;
	}
	
	@Override
	public String getXMLElementName() {
		return XML_OBSERVED_ATTRIBUTE_PARAMETER_ELEMENT;
	}
	
	@Override
	public void validate() throws ModelElement.ValidationException {

		// TODO Implement validate()
		throw new ModelElement.ValidationException(this, "Not implemented yet");
	}
}
