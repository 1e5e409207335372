package com.quavetix.model.ooa.datatype;

import com.quavetix.model.ModelElement;
import com.quavetix.model.TextElement;
import com.quavetix.model.ooa.AbstractOOANamedElement;
import com.quavetix.model.ooa.Notation;
import com.quavetix.model.ooa.NotationOwner;
import com.quavetix.model.ooa.NotationSpecific;
import com.quavetix.model.ooa.OOADictionaryEntry;
import com.quavetix.model.ooa.OOAFactory;
import com.quavetix.model.ooa.OOAName;
import com.quavetix.model.ooa.informationmodel.Attribute;
import com.quavetix.model.ooa.informationmodel.InformationModel;
import com.quavetix.model.ooa.informationmodel.OOAObject;
import com.quavetix.util.HTMLConstants;
import com.quavetix.util.HTMLHelper;
import com.quavetix.util.StringHelper;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.List;

/**
 * A data item.
 */
public abstract class DataItem<F extends OOAFactory, P extends ModelElement<F, ?> & NotationSpecific> extends AbstractOOANamedElement<F, P> {

	public static final String ATTRIBUTE_PROPERTY = "attribute";
	public static final String MANUAL_DATA_TYPE_PROPERTY = "manualDataType";
	public static final String DATA_TYPE_PROPERTY = "dataType";
	public static final String DATA_TYPE_ACCEPTABLE_PROPERTY = "dataTypeAcceptable";
	public static final String MANY_PROPERTY = "many";
	public static final String CONDITIONAL_PROPERTY = "conditional";
	public static final String DEFAULT_VALUE_PROPERTY = "defaultValue";

	public static final String XML_OBJECT_ATTRIBUTE = "Object";
	public static final String XML_ATTRIBUTE_ATTRIBUTE = "Attribute";
	public static final String XML_MANUAL_DATA_TYPE_ATTRIBUTE = "ManualDataType";
	public static final String XML_DATA_TYPE_ATTRIBUTE = "DataType";
	public static final String XML_DATA_TYPE_ACCEPTABLE_ATTRIBUTE = "DataTypeAcceptable";
	public static final String XML_MANY_ATTRIBUTE = "Many";
	public static final String XML_CONDITIONAL_ATTRIBUTE = "Conditional";
	public static final String XML_DEFAULT_VALUE_ATTRIBUTE = "DefaultValue";
	public static final String XML_DESCRIPTION_ELEMENT = "Description";

	/** Listener keeping derived properties and the browser label up to date. */
	public class DataItemListener implements PropertyChangeListener, Serializable {

		/**
		 * Runs while the enclosing DataItem constructor is still executing. The first label is
		 * built after DataItem's own fields are set but before any subclass fields are
		 * initialised, so overrides used by setBrowserLabel must cope with that.
		 */
		public DataItemListener() {
			setBrowserLabel();
		}

		/**
		 * The item also listens on the attribute's parent object, so that object name changes,
		 * handled below, refresh the label.
		 */
		protected void addPropertyChangeListener(final Attribute attribute) {
			attribute.addPropertyChangeListener(this);
			attribute.getParent().addPropertyChangeListener(this);
		}

		/**
		 * Must mirror addPropertyChangeListener exactly, or a replaced attribute or its object
		 * keeps notifying this item.
		 */
		protected void removePropertyChangeListener(final Attribute attribute) {
			attribute.removePropertyChangeListener(this);
			attribute.getParent().removePropertyChangeListener(this);
		}

		@Override
		public void propertyChange(final PropertyChangeEvent event) {
			final Object source = event.getSource();
			final String propertyName = event.getPropertyName();
			if (source == DataItem.this) {
				// Property names are compared with ==. A branch matches only when the event
				// carries the same interned string, such as a literal or one of the constants
				// above.
				if (propertyName == "name") {
					setBrowserLabel();
				} else if (propertyName == ATTRIBUTE_PROPERTY) {
					// The listener moves from the old attribute to the new one before the derived
					// values are recomputed. The derived data type and acceptability then reflect
					// the new attribute, and later changes to it arrive here.
					final Object oldValue = event.getOldValue();
					if (oldValue instanceof Attribute) {
						removePropertyChangeListener((Attribute) oldValue);
					}
					final Object newValue = event.getNewValue();
					if (newValue instanceof Attribute) {
						addPropertyChangeListener((Attribute) newValue);
					}
					setBrowserLabel();
					setDataType();
					setDataTypeAcceptable();
				} else if (propertyName == MANUAL_DATA_TYPE_PROPERTY) {
					// A manual data type overrides the attribute's type, so both derived
					// properties are recomputed. The default value is checked against the manual
					// type only, so it may be cleared here.
					setBrowserLabel();
					setDataType();
					setDataTypeAcceptable();
					validateDefaultValue();
				} else if (propertyName == DATA_TYPE_PROPERTY) {
					// The derived type may come from the attribute or be the manual one. Either
					// way this item follows only the current type, for its name, value check and
					// literal format.
					Object oldValue = event.getOldValue();
					if (oldValue instanceof DataType) {
						((DataType) oldValue).removePropertyChangeListener(this);
					}
					Object newValue = event.getNewValue();
					if (newValue instanceof DataType) {
						((DataType) newValue).addPropertyChangeListener(this);
					}
					setBrowserLabel();
				} else if (propertyName == DATA_TYPE_ACCEPTABLE_PROPERTY) {
					setBrowserLabel();
				} else if (propertyName == MANY_PROPERTY) {
					setBrowserLabel();
				} else if (propertyName == CONDITIONAL_PROPERTY) {
					setBrowserLabel();
				} else if (propertyName == DEFAULT_VALUE_PROPERTY) {
					setBrowserLabel();
				}
			} else if (source instanceof Attribute) {
				// Events from the referenced attribute, registered by addPropertyChangeListener.
				if (propertyName == "name") {
					setBrowserLabel();
				} else if (propertyName == DATA_TYPE_PROPERTY) {
					// The attribute's type feeds the derived type unless a manual type is set, and
					// acceptability depends on both.
					setDataType();
					setDataTypeAcceptable();
				} else if (propertyName == DATA_TYPE_ACCEPTABLE_PROPERTY) {
					setDataTypeAcceptable();
				}
			} else if (source instanceof OOAObject) {
				// Events from the attribute's parent object; only its name affects the label.
				if (propertyName == "name") {
					setBrowserLabel();
				}
			} else if (source instanceof DataType) {
				if (propertyName == "name") {
					setBrowserLabel();
				} else if (propertyName == "checkValid") {
					// A change to how the data type checks values may make the current default
					// value invalid, which clears it.
					validateDefaultValue();
				} else if (propertyName == "formatLiteral") {
					// Ensure the new format literal of the data type is shown
					// for the default value.
					if (m_defaultValue != null) {
						setBrowserLabel();
					}
				}
			}
		}
	}

	/** Attribute, or <code>null</code> for undefined. */
	private Attribute m_attribute = null;
	/** Manual data type, or <code>null</code> if none. */
	private DataType m_manualDataType = null;
	/** Data type. */
	private DataType m_dataType = null;
	/** Data type acceptable indicator. */
	private boolean m_dataTypeAcceptable = false;
	/** Many indicator. */
	private boolean m_many = false;
	/** Conditional indicator. */
	private boolean m_conditional = false;
	/** Default value, or <code>null</code> if none. */
	private DataValue m_defaultValue = null;
	/** Description. */
	private final TextElement m_description = createDescription();

	/**
	 * Field initialisers, including the description, have already run here. Creating the listener
	 * also builds the first browser label.
	 */
	protected DataItem(final P parent, final OOADictionaryEntry dictionaryEntry) {
		super(parent, dictionaryEntry);
		addPropertyChangeListener(new DataItemListener());
	}

	public InformationModel getParentInformationModel() {
		// Walks up the parent chain. An item outside any information model is a hard Error, not a
		// null result, and validate and XML parsing both depend on it.
		for (ModelElement parent = getParent(); parent != null; parent = parent.getParent()) {
			if (parent instanceof InformationModel) {
				return (InformationModel) parent;
			}
		}
		throw new Error("No parent information model");
	}

	/**
	 * Append the HTML name.
	 *
	 * @param builder
	 *            the string builder to contain the HTML
	 * @param referenceStyle
	 *            the method of referencing the element.
	 */
	public void appendHTMLName(final StringBuilder builder, final HTMLConstants.ReferenceStyle referenceStyle) {
		if (builder == null) {
			throw new NullPointerException("Builder required");
		}
		final String name = getName().getOriginalText();
		builder.append(HTMLHelper.toHTMLPlainText(name));
	}

	/**
	 * Return the label qualified name.
	 * 
	 * @return the label qualified name.
	 */
	public abstract String getLabelQualifiedName();

	/**
	 * Return the label qualified name as HTML.
	 * 
	 * @param referenceStyle
	 *            the method of referencing the name.
	 * @return the HTML label qualified name.
	 */
	public String getHTMLLabelQualifiedName(final HTMLConstants.ReferenceStyle referenceStyle) {
		final StringBuilder builder = new StringBuilder();
		builder.append("<html>");
		appendHTMLLabelQualifiedName(builder, referenceStyle);
		builder.append("</html>");
		return builder.toString();
	}

	/**
	 * Append the label qualified name as HTML.
	 * 
	 * @param builder
	 *            the string builder to contain the HTML.
	 * @param referenceStyle
	 *            the method of referencing the name.
	 */
	public abstract void appendHTMLLabelQualifiedName(final StringBuilder builder, final HTMLConstants.ReferenceStyle referenceStyle);

	/**
	 * Return the attribute.
	 * 
	 * @return the attribute; or <code>null</code> if undefined.
	 */
	public final Attribute getAttribute() {
		return m_attribute;
	}

	/**
	 * Set the attribute.
	 * 
	 * @param attribute
	 *            the attribute; or <code>null</code> for undefined.
	 */
	public void setAttribute(final Attribute attribute) {
		final Attribute oldAttribute = m_attribute;
		m_attribute = attribute;
		// Only the field is set here. The listener reacts to this event by moving its registration
		// to the new attribute and recomputing the derived data type and acceptability.
		firePropertyChange(ATTRIBUTE_PROPERTY, oldAttribute, attribute);
	}

	/**
	 * Return the manual data type.
	 * 
	 * @return the data type; or <code>null</code> if undefined.
	 */
	public final DataType getManualDataType() {
		return m_manualDataType;
	}

	/**
	 * Set the manual data type.
	 * 
	 * @param dataType
	 *            the data type, or <code>null</code> if none.
	 */
	public void setManualDataType(final DataType dataType) {
		final DataType oldDataType = m_manualDataType;
		m_manualDataType = dataType;
		// The listener recomputes the derived properties and revalidates the default value in
		// response to this event.
		firePropertyChange(MANUAL_DATA_TYPE_PROPERTY, oldDataType, dataType);
	}

	/**
	 * Validate the manual data type.
	 * <p/>
	 * The data type is set to <code>null</code> if the parent information model
	 * does not contain the data type.
	 */
	public void validateManualDataType() {
		final DataType dataType = m_manualDataType;
		// Predefined types are always kept. A user-defined type is kept only while the parent
		// information model still holds it, and clearing it fires the manual type change handled
		// by the listener.
		if (dataType != null && !dataType.isPredefined() && !getParentInformationModel().isUserDefinedDataType(dataType)) {
			setManualDataType(null);
		}
	}

	/**
	 * Return the data type.
	 * 
	 * <b>Derived</b> property.
	 * 
	 * @return the data type; or <code>null</code> if undefined.
	 */
	public final DataType getDataType() {
		return m_dataType;
	}

	/**
	 * Set the data type based on the current state of this data item.
	 * <p/>
	 * Called when the referenced attribute and manual data type of this data
	 * item, or the data type of the attribute, is changed.
	 * <p/>
	 * Throws property change events, if known.
	 */
	public void setDataType() {
		// With an attribute of type A and no manual type the result is A; a manual type B gives B.
		final DataType dataType = getDataType(m_attribute, m_manualDataType);
		final DataType oldDataType = m_dataType;
		m_dataType = dataType;
		fireDerivedChange(DATA_TYPE_PROPERTY, oldDataType, dataType);
	}

	/**
	 * Return the data type derived from the specified attribute and manual data
	 * type. It is <i>not</i> the derived data type, as could be derived from
	 * the current state of this data item. It is for specifying a data type
	 * which would be derived based on specified the attribute or manual data
	 * type.
	 * 
	 * @param attribute
	 *            the attribute, or <code>null</code> if undefined.
	 * @param dataType
	 *            the data type, or <code>null</code> if undefined.
	 * @return the derived data type.
	 */
	public DataType getDataType(final Attribute attribute, final DataType dataType) {
		// The manual type takes precedence. The attribute's type is used only when there is no
		// manual type, and null results when neither is present.
		return (dataType != null) ? dataType : ((attribute != null) ? attribute.getDataType() : null);
	}

	/**
	 * Determine if the data type is acceptable.
	 * <p/>
	 * The data type is acceptable if
	 * <ul>
	 * <li>the attribute data type is defined and acceptable, and the manual
	 * data type is undefined or is the same as the attribute data type.</li>
	 * <li><b>or</b> the attribute data type is undefined, and the manual data
	 * type is defined.</li>
	 * </ul>
	 * 
	 * <b>Derived</b> property.
	 * 
	 * @return <code>true</code> if the data type is acceptable, otherwise
	 *         <code>false</code>.
	 */
	public final boolean isDataTypeAcceptable() {
		return m_dataTypeAcceptable;
	}

	/**
	 * Set the data type acceptable indicator based on the current state of this
	 * data item.
	 * <p/>
	 * Called when the referenced attribute and manual data type of this data
	 * item, or the acceptable state and data type of the attribute, is changed.
	 * <p/>
	 * Throws a property change event, if known.
	 */
	public void setDataTypeAcceptable() {
		final boolean acceptable = isDataTypeAcceptable(m_attribute, m_manualDataType);
		final boolean oldAcceptable = m_dataTypeAcceptable;
		m_dataTypeAcceptable = acceptable;
		fireDerivedChange(DATA_TYPE_ACCEPTABLE_PROPERTY, oldAcceptable, acceptable);
	}

	/**
	 * Determine if a data type related to the specified parameters would be
	 * acceptable.
	 * <p/>
	 * Returns <code>true</code> if the attribute data type is defined and
	 * acceptable, and the manual data type is undefined or is the same as the
	 * attribute data type; or if the attribute data type is undefined and the
	 * manual data type is defined.
	 * 
	 * @param attribute
	 *            the attribute, or <code>null</code> if none.
	 * @param dataType
	 *            the data type, or <code>null</code> if none.
	 * @return <code>true</code> if acceptable, otherwise <code>false</code>.
	 */
	public boolean isDataTypeAcceptable(final Attribute attribute, final DataType dataType) {
		DataType attributeDataType = (attribute != null) ? attribute.getDataType() : null;
		// Types are compared by identity. With an acceptable attribute of type A, manual null or A
		// gives true and manual B gives false. An unacceptable attribute with a type gives false
		// whatever the manual type. With no attribute type, any manual type gives true and none
		// gives false.
		return (attributeDataType != null) ? (attribute.isDataTypeAcceptable() && (dataType == null || dataType == attributeDataType)) : dataType != null;
	}

	/**
	 * Determine if many instances of the data are needed.
	 * 
	 * @return <code>true</code> if many instances of the data are needed.
	 */
	public final boolean isMany() {
		return m_many;
	}

	/**
	 * Set whether many instances of the data are needed.
	 * 
	 * @param many
	 *            the indicator.
	 */
	public void setMany(final boolean many) {
		final boolean oldMany = m_many;
		m_many = many;
		firePropertyChange(MANY_PROPERTY, oldMany, many);
	}

	/**
	 * Determine if the data is conditional.
	 * 
	 * @return <code>true</code> if the data is conditional.
	 */
	public final boolean isConditional() {
		return m_conditional;
	}

	/**
	 * Set whether the data is conditional.
	 * 
	 * @param conditional
	 *            the indicator.
	 */
	public void setConditional(final boolean conditional) {
		final boolean oldConditional = m_conditional;
		m_conditional = conditional;
		firePropertyChange(CONDITIONAL_PROPERTY, oldConditional, conditional);
	}

	/**
	 * Return the default value.
	 * 
	 * @return the default value; or <code>null</code> if none.
	 */
	public final DataValue getDefaultValue() {
		return m_defaultValue;
	}

	/**
	 * Set the default value.
	 * <p/>
	 * Default values are permitted only if
	 * <ul>
	 * <li>the value is not undefined,</li>
	 * <li><b>and</b> the data type is manually specified,</li>
	 * <li><b>and</b> the data value is valid for that data type,</li>
	 * <li><b>and</b> that data type allows default values.</li>
	 * </ul>
	 * 
	 * @param value
	 *            the data value; or <code>null</code> for none.
	 * @throws IllegalArgumentException
	 *             if the new default value is not allowed.
	 */
	public void setDefaultValue(final DataValue value) {
		// null clears the default and is always accepted. Any other value must pass the checks
		// below in order.
		if (value != null) {
			if (value.isUndefined()) {
				throw new IllegalArgumentException("Default value must not be undefined");
			}
			// Only the manual type is consulted, so a type derived from the attribute alone never
			// admits a default value.
			final DataType dataType = m_manualDataType;
			if (dataType == null || !dataType.isValueValid(value)) {
				throw new IllegalArgumentException("Default value invalid: " + value);
			}
			if (!dataType.isDefaultValueAllowed()) {
				throw new IllegalArgumentException("Default value not allowed: " + value);
			}
		}
		final DataValue oldValue = m_defaultValue;
		m_defaultValue = value;
		firePropertyChange(DEFAULT_VALUE_PROPERTY, oldValue, value);
	}

	/**
	 * Validate the default value.
	 * <p/>
	 * The value is set to <code>null</code> if the data type is undefined, or
	 * not valid for the data type.
	 */
	public void validateDefaultValue() {
		final DataValue value = m_defaultValue;
		if (value != null) {
			final DataType dataType = m_manualDataType;
			// Clears the default once the manual type is gone or rejects the value;
			// setDefaultValue(null) cannot throw.
			if (dataType == null || !dataType.isValueValid(value)) {
				setDefaultValue(null);
			}
		}
	}

	/**
	 * Return the description.
	 * 
	 * @return the description.
	 */
	public final TextElement getDescription() {
		return m_description;
	}

	/**
	 * Create the description.
	 * 
	 * @return the description.
	 */
	protected TextElement createDescription() {
		// The description's parent is this item. It is created during field initialisation, so it
		// exists before the listener is registered.
		return new TextElement<F, DataItem<F, P>>(this) {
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
	 * Determine if the data item is derived.
	 * <p/>
	 * Returns <code>false</code>; subclasses may override.
	 * 
	 * @return <code>true</code> if the data item is derived.
	 */
	public boolean isDerived() {
		return false;
	}

	/**
	 * Append the HTML attribute reference for browser label.
	 * <p>
	 * The reference is an arrow followed by
	 * <ul>
	 * 	<li><code>attribute.appendHTMLQualifiedName(builder, referenceStyle)</code>
	 * 		if the attribute is defined, or</li>
	 * 	<li>nothing if the attribute is undefined.</li>
	 * </ul>
	 *
	 * @param builder
	 *            the string builder to contain the HTML.
	 * @param referenceStyle
	 *            the method of referencing the element.
	 */
	protected void appendHTMLAttributeReference(final StringBuilder builder, final HTMLConstants.ReferenceStyle referenceStyle) {
		final Attribute attribute = m_attribute;
		if (attribute != null) {
			// A non-breaking space and a right-arrow entity separate the name from the attribute
			// reference.
			builder.append("&nbsp;<code>&#8594;</code> ");
			attribute.appendHTMLQualifiedName(builder, referenceStyle);
		}
	}

	/**
	 * Append the HTML data type string suffix for browser label.
	 * <p>
	 * The suffix is a notation specific colon followed by the data type name,
	 * which is not referenced if this data item is derived.
	 * <p>
	 * The data type is not appended if it is <code>null</code>.
	 * 
	 * @param builder
	 *            the string builder to contain the appended string.
	 * @param notation
	 *            the notation of the string.
	 */
	protected void appendHTMLDataTypeSuffix(final StringBuilder builder, final Notation notation) {
		final DataType dataType = m_dataType;
		if (dataType != null) {
			// The separator is picked per notation by getValue.
			builder.append(notation.getValue(" : ", " : ", ": "));
			// Derived items show the type without a reference. Otherwise the style depends on the
			// manual type, the derived type and whether the type is acceptable.
			final HTMLConstants.ReferenceStyle referenceStyle = isDerived() ? HTMLConstants.ReferenceStyle.NONE : DataType.getDataTypeReferenceStyle(m_manualDataType, dataType,
					m_dataTypeAcceptable);
			dataType.appendHTMLName(builder, referenceStyle);
		}
	}

	/**
	 * Append the multiplicity string suffix for browser label.
	 * <p>
	 * For Shlaer-Mellor notation, the multiplicity is as follows:
	 * <table>
	 * <tr>
	 * <th>Conditional</th>
	 * <th>Many</th>
	 * <th>Multiplicity</th>
	 * </tr>
	 * <tr>
	 * <td>N</td>
	 * <td>N</td>
	 * <td>"" (null string)</td>
	 * </tr>
	 * <tr>
	 * <td>Y</td>
	 * <td>N</td>
	 * <td>" (1c)"</td>
	 * </tr>
	 * <tr>
	 * <td>Y</td>
	 * <td>Y</td>
	 * <td>" (Mc)"</td>
	 * </tr>
	 * <tr>
	 * <td>N</td>
	 * <td>Y</td>
	 * <td>" (M)"</td>
	 * </tr>
	 * </table>
	 * <p>
	 * For Executable UML notation, the multiplicity is as follows:
	 * <table>
	 * <tr>
	 * <th>Conditional</th>
	 * <th>Many</th>
	 * <th>Multiplicity</th>
	 * </tr>
	 * <tr>
	 * <td>N</td>
	 * <td>N</td>
	 * <td>"" (null string)</td>
	 * </tr>
	 * <tr>
	 * <td>Y</td>
	 * <td>N</td>
	 * <td>" [0..1]"</td>
	 * </tr>
	 * <tr>
	 * <td>Y</td>
	 * <td>Y</td>
	 * <td>" [0..*]"</td>
	 * </tr>
	 * <tr>
	 * <td>N</td>
	 * <td>Y</td>
	 * <td>" [1..*]"</td>
	 * </tr>
	 * </table>
	 * <p>
	 * 
	 * @param builder
	 *            the string builder to contain the appended string.
	 * @param notation
	 *            the notation of the string.
	 * @throws Error
	 *             if the notation is not supported.
	 */
	protected void appendMultiplicitySuffix(final StringBuilder builder, final Notation notation) {
		final boolean many = m_many;
		final boolean conditional = m_conditional;
		// Nothing is appended when neither flag is set.
		if (many || conditional) {
			switch (notation) {
				case SHLAER_MELLOR:
					// For example, many and conditional give " (Mc)", and many alone gives " (M)".
					builder.append((many ? " (M" : " (1")).append(conditional ? "c)" : ")");
					break;
				case EXECUTABLE_UML:
				case EXECUTABLE_UML2:
					// For example, conditional alone gives " [0..1]", and many alone gives "
					// [1..*]".
					builder.append(conditional ? " [0.." : " [1..").append(many ? "*]" : "1]");
					break;
				default:
					// Any notation without a case here, or in setBrowserLabel, fails with an
					// Error.
					throw new Error("Case required for " + notation);
			}
		}
	}

	@Override
	public void setDictionaryEntry() {
		// No dictionary entry
	}

	@Override
	public NotationOwner getNotationOwner() {
		// The bound on P makes the parent NotationSpecific.
		return ((NotationSpecific) getParent()).getNotationOwner();
	}

	@Override
	protected void addChildren(final List<ModelElement> list) {
		super.addChildren(list);
		// The description is listed after the inherited children.
		addChild(list, m_description);
	}

	@Override
	public TextElement getPreferredTextElement() {
		return m_description;
	}

	@Override
	public void setBrowserLabel() {
		StringBuilder builder = new StringBuilder();
		builder.append("<html>");
		final boolean derived = isDerived();
		// Derived items are drawn gray as a whole, and the font is closed again before the closing
		// html tag.
		if (derived) {
			builder.append("<font color=\"gray\">");
		}
		appendHTMLName(builder, HTMLConstants.ReferenceStyle.PLAIN);
		final Notation notation = getNotation();
		// The notations differ only in the order of the parts; Executable UML puts the
		// multiplicity straight after the name.
		switch (notation) {
			case SHLAER_MELLOR:
				// <name> (<attribute>) : <datatype> (M1c)
				appendHTMLAttributeReference(builder, derived ? HTMLConstants.ReferenceStyle.NONE : HTMLConstants.ReferenceStyle.REFERENCE);
				appendHTMLDataTypeSuffix(builder, notation);
				appendMultiplicitySuffix(builder, notation);
				break;
			case EXECUTABLE_UML:
				// <name> [0..*] (<attribute>) : <datatype>
				appendMultiplicitySuffix(builder, notation);
				appendHTMLAttributeReference(builder, derived ? HTMLConstants.ReferenceStyle.NONE : HTMLConstants.ReferenceStyle.REFERENCE);
				appendHTMLDataTypeSuffix(builder, notation);
				break;
			case EXECUTABLE_UML2:
				// <name> (<attribute>) : <datatype> [0..*]
				appendHTMLAttributeReference(builder, derived ? HTMLConstants.ReferenceStyle.NONE : HTMLConstants.ReferenceStyle.REFERENCE);
				appendHTMLDataTypeSuffix(builder, notation);
				appendMultiplicitySuffix(builder, notation);
				break;
			default:
				throw new Error("Case required for " + notation);
		}
		// = <default>
		final DataValue defaultValue = m_defaultValue;
		if (defaultValue != null) {
			// derived is passed as false, so the value gets no gray font of its own. A derived
			// label is already gray from the outer font.
			defaultValue.appendHTMLLiteralStringSuffix(builder, notation, m_conditional, false);
		}
		if (derived) {
			builder.append("</font>");
		}
		builder.append("</html>");
		setBrowserLabel(builder.toString());
	}

	@Override
	public void validate() throws ModelElement.ValidationException {
		super.validate();
		// An attribute whose object belongs to another information model is dropped. The manual
		// type is checked next and the default value last, since clearing the manual type can
		// invalidate the default.
		if (m_attribute != null && m_attribute.getParent().getParent() != getParentInformationModel()) {
			setAttribute(null);
		}
		validateManualDataType();
		validateDefaultValue();
	}

	@Override
	public void appendXMLAttributes(final StringBuilder builder, final boolean tagged, final boolean derived) {
		super.appendXMLAttributes(builder, tagged, derived);
		final Attribute attribute = m_attribute;
		// Tagged output writes every attribute, with empty strings for undefined references;
		// otherwise only set values are written.
		if (tagged || attribute != null) {
			appendXMLAttribute(builder, XML_OBJECT_ATTRIBUTE, (attribute != null) ? ((OOAObject<?>) attribute.getParent()).getName().getOriginalText() : "");
			appendXMLAttribute(builder, XML_ATTRIBUTE_ATTRIBUTE, (attribute != null) ? attribute.getName().getOriginalText() : "");
		}
		final DataType manualDataType = m_manualDataType;
		if (tagged || manualDataType != null) {
			appendXMLAttribute(builder, XML_MANUAL_DATA_TYPE_ATTRIBUTE, (manualDataType != null) ? manualDataType.getDataTypeReference() : "");
		}
		final DataType dataType = m_dataType;
		// Derived properties are written only when derived output is requested; parseXMLAttributes
		// never reads them back.
		if (derived) {
			appendXMLAttribute(builder, XML_DATA_TYPE_ATTRIBUTE, (dataType != null) ? dataType.getDataTypeReference() : "");
		}
		if (derived) {
			appendXMLAttribute(builder, XML_DATA_TYPE_ACCEPTABLE_ATTRIBUTE, m_dataTypeAcceptable);
		}
		if (tagged || m_many) {
			appendXMLAttribute(builder, XML_MANY_ATTRIBUTE, m_many);
		}
		if (tagged || m_conditional) {
			appendXMLAttribute(builder, XML_CONDITIONAL_ATTRIBUTE, m_conditional);
		}
		final DataValue defaultValue = m_defaultValue;
		// The default value is written through the manual type, which owns its XML format. Without
		// a manual type nothing is written.
		if (manualDataType != null && defaultValue != null) {
			manualDataType.appendXMLDataValue(builder, XML_DEFAULT_VALUE_ATTRIBUTE, defaultValue);
		}
	}

	@Override
	public void appendXMLContent(final StringBuilder builder, final boolean tagged, final boolean derived, final int indentLevel, final int tabWidth) {
		super.appendXMLContent(builder, tagged, derived, indentLevel, tabWidth);
		if (tagged || !m_description.isDefaultValues()) {
			m_description.appendXMLElement(builder, tagged, derived, indentLevel, tabWidth);
		}
	}

	@Override
	public void parseXMLAttributes(final String uri, final int offset) throws ParseException {
		super.parseXMLAttributes(uri, offset);

		// The attribute is given by an object name and an attribute name; an
		// empty or missing name means the attribute is undefined.
		Attribute attribute = null;
		final String objectName = parseXMLAttribute(uri, XML_OBJECT_ATTRIBUTE, offset);
		final String attributeName = parseXMLAttribute(uri, XML_ATTRIBUTE_ATTRIBUTE, offset);
		final InformationModel informationModel = getParentInformationModel();
		// Both names must be non-empty; if either is empty or missing the attribute stays
		// undefined.
		if (objectName != null && objectName.length() > 0 && attributeName != null && attributeName.length() > 0) {
			final OOAObject object = informationModel.getObjectByName(OOAName.valueOf(objectName));
			if (object == null) {
				throw new ParseException("Object reference not resolved: " + StringHelper.toJavaStringLiteral(objectName), offset);
			}
			attribute = object.getAttributeByName(OOAName.valueOf(attributeName));
			if (attribute == null) {
				throw new ParseException("Attribute reference not resolved: " + StringHelper.toJavaStringLiteral(objectName) + '.' + StringHelper.toJavaStringLiteral(attributeName), offset);
			}
		}
		// Order matters here. The attribute and manual type are set first. The default value is
		// set last because setDefaultValue checks it against the manual type already stored.
		setAttribute(attribute);

		DataType manualDataType = null;
		final String manualDataTypeName = parseXMLAttribute(uri, XML_MANUAL_DATA_TYPE_ATTRIBUTE, offset);
		if (manualDataTypeName != null && manualDataTypeName.length() > 0) {
			manualDataType = informationModel.getDataTypeByName(OOAName.valueOf(manualDataTypeName));
			if (manualDataType == null) {
				throw new ParseException("Manual data type reference not resolved: " + StringHelper.toJavaStringLiteral(manualDataTypeName), offset);
			}
		}
		setManualDataType(manualDataType);
		// Boolean.parseBoolean returns false for a missing attribute or for any text other than
		// "true", ignoring case.
		setMany(Boolean.parseBoolean(parseXMLAttribute(uri, XML_MANY_ATTRIBUTE, offset)));
		setConditional(Boolean.parseBoolean(parseXMLAttribute(uri, XML_CONDITIONAL_ATTRIBUTE, offset)));

		DataValue value = null;
		// A default value is read only when there is a manual type; otherwise any DefaultValue
		// attribute is ignored. setDefaultValue below throws IllegalArgumentException, not
		// ParseException, for a value the type rejects.
		if (manualDataType != null) {
			value = manualDataType.parseXMLDataValue(uri, XML_DEFAULT_VALUE_ATTRIBUTE, offset);
		}
		setDefaultValue(value);
	}

	@Override
	public void parseXMLContent(final String[] tokens, final ParsePosition position) throws ParseException {
		super.parseXMLContent(tokens, position);

		final int tokenIndex = position.getIndex();
		// The description element is optional. When the next token is not that element, or no
		// tokens remain, the description is reset to its defaults.
		if (tokenIndex < tokens.length && m_description.isXMLElement(tokens[tokenIndex])) {
			m_description.parseXMLElement(tokens, position);
		} else {
			m_description.setDefaultValues();
		}
	}

}
