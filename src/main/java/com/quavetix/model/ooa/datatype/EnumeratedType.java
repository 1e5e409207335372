/*
 * Holds an enumerated data type's ordered legal values and derives from them a cached array of
 * EnumeratedValue objects, one per legal value, kept in the same order. Every change to the
 * legal-value list fires a LEGAL_VALUE_PROPERTY event that the type's own listener receives. On
 * each such event the listener rebuilds the cache, rechecks validity and reformats the literal.
 * The same listener follows name changes on the current legal values. XML loading first saves the
 * attribute text, then reads the child LegalValue elements, and only then parses the default
 * value, because an EnumeratedValue resolves its legal value by name.
 */
package com.quavetix.model.ooa.datatype;

import com.quavetix.model.AbstractNamedElement;
import com.quavetix.model.ModelElement;
import com.quavetix.model.OrderedElementHelper;
import com.quavetix.model.ooa.NameDictionary;
import com.quavetix.model.ooa.OOADictionary;
import com.quavetix.model.ooa.OOADictionaryEntry;
import com.quavetix.model.ooa.OOAFactory;
import com.quavetix.model.ooa.OOAName;
import com.quavetix.model.ooa.informationmodel.InformationModel;
import com.quavetix.swing.view.ModelElementComparator;
import com.quavetix.util.ArrayHelper;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.List;

/**
 * An enumerated data type.
 */
public class EnumeratedType<F extends OOAFactory> extends
		PopulationIndependentType<F, InformationModel<F>> {

	/**
	 * Registered on the type itself. When a legal value is added or removed, it moves its
	 * registration from the old legal value to the new one, so name changes on the current legal
	 * values also reach it.
	 */
	public class EnumeratedTypeListener implements PropertyChangeListener,
			Serializable {

		public EnumeratedTypeListener() {
		}

		@Override
		public void propertyChange(PropertyChangeEvent event) {
			Object source = event.getSource();
			String property = event.getPropertyName();
			// Events from the type itself report list changes, and events from a LegalValue report
			// renames. Any other source is ignored.
			if (source == EnumeratedType.this) {
				if (property == LEGAL_VALUE_PROPERTY) {
					Object oldValue = event.getOldValue();
					if (oldValue instanceof LegalValue) {
						LegalValue oldLegalValue = (LegalValue) oldValue;
						oldLegalValue.removePropertyChangeListener(this);
					}
					Object newValue = event.getNewValue();
					if (newValue instanceof LegalValue) {
						LegalValue newLegalValue = (LegalValue) newValue;
						newLegalValue.addPropertyChangeListener(this);
					}
					// The cache is rebuilt before the validity check and literal formatting run,
					// so both see enumerated values for the new legal-value list.
					updateCachedValues();
					checkValid();
					formatLiteral();
				}
			} else {
				// A rename only needs the literal reformatted, because EnumeratedValue literals
				// are built from the legal value's name.
				if (source instanceof LegalValue) {
					if (property == "name") {
						formatLiteral();
					}
				}
			}
		}
	}

	public static final String LEGAL_VALUE_PROPERTY = "legalValue";

	public static final String XML_ENUMERATED_TYPE_ELEMENT = "EnumeratedType";

	/**
	 * Kept in user-visible order and never replaced by an empty array through setLegalValues or
	 * removeLegalValue. Readers get a clone, so callers cannot reorder it.
	 */
	private LegalValue[] m_legalValues = LegalValue.EMPTY_LEGAL_VALUES;

	/**
	 * Parallel to m_legalValues after each updateCachedValues. Entry i wraps legal value i.
	 */
	private EnumeratedValue[] m_enumeratedValues = EnumeratedValue.EMPTY_ENUMERATED_VALUES;

	public EnumeratedType(InformationModel<F> parent) {
		this(parent, OOADictionary.SIMPLE_ENUMERATED_TYPE, false);
	}

	protected EnumeratedType(InformationModel<F> parent,
			OOADictionaryEntry dictionaryEntry, boolean defined) {
		super(parent, dictionaryEntry, defined);
		// Adding the listener in the constructor means even the first setLegalValues call fills
		// the cache.
		addPropertyChangeListener(new EnumeratedTypeListener());
	}

	public LegalValue[] getLegalValues() {
		return m_legalValues.clone();
	}

	/**
	 * Rejects an empty array, keeping at least one legal value. The listener then rebuilds the
	 * cache from the new array.
	 */
	public void setLegalValues(LegalValue[] choices) {
		if (choices.length == 0) {
			throw new IllegalArgumentException(
					"One or more legal values required");
		}
		LegalValue[] oldChoices = m_legalValues;
		m_legalValues = OrderedElementHelper.newCheckedArray(choices);
		fireChildChanges(LEGAL_VALUE_PROPERTY, oldChoices, choices);
	}

	public int getLegalValueCount() {
		return m_legalValues.length;
	}

	public boolean isLegalValue(LegalValue choice) {
		return isElement(m_legalValues, choice);
	}

	public LegalValue getLegalValueByName(OOAName name) {
		return AbstractNamedElement.getElementByName(m_legalValues, name);
	}

	/**
	 * Order is 1-based. For three values, order 1 returns index 0 and order 3 returns index 2,
	 * while 0 or 4 returns null.
	 */
	public LegalValue getLegalValueByOrder(int order) {
		LegalValue[] choices = m_legalValues;
		return order >= 1 && order <= choices.length ? choices[order - 1]
				: null;
	}

	public LegalValue createLegalValue() {
		return new LegalValue<F>(this);
	}

	public LegalValue createLegalValue(OOAName name) {
		LegalValue choice = createLegalValue();
		choice.setName(name);
		return choice;
	}

	/**
	 * The helper returns the same array instance when the value is already present. In that case
	 * nothing is fired and null is returned instead of the value.
	 */
	public LegalValue addLegalValue(LegalValue choice) {
		LegalValue[] oldChoices = m_legalValues;
		LegalValue[] newChoices = OrderedElementHelper.appendUnique(
				oldChoices, choice);
		if (newChoices != oldChoices) {
			m_legalValues = newChoices;
			fireChildChange(LEGAL_VALUE_PROPERTY, null, choice);
			return choice;
		} else {
			return null;
		}
	}

	public LegalValue addLegalValue(OOAName name) {
		LegalValue choice = createLegalValue(name);
		return addLegalValue(choice);
	}

	/**
	 * Throws rather than returning false when the value is null or is the last one left. A false
	 * return only means the value was not in the list.
	 */
	public boolean removeLegalValue(LegalValue choice) {
		if (!canRemoveLegalValue(choice)) {
			throw new IllegalArgumentException("Can't remove legal value");
		}
		LegalValue[] oldChoices = m_legalValues;
		LegalValue[] newChoices = OrderedElementHelper.removeFirst(oldChoices,
				choice);
		if (newChoices != oldChoices) {
			m_legalValues = newChoices;
			fireChildChange(LEGAL_VALUE_PROPERTY, choice, null);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Requires at least two legal values, so removal can never leave the type empty.
	 */
	public boolean canRemoveLegalValue(LegalValue choice) {
		return choice != null && m_legalValues.length > 1;
	}

	/**
	 * Reorders through the helper and fires no change event, so the cached enumerated values keep
	 * their previous order until the next list change.
	 */
	public void moveLegalValue(LegalValue choice, int order) {
		m_legalValues = OrderedElementHelper.moveOrderedElement(m_legalValues,
				choice, order);
	}

	/**
	 * Update the cached enumerated values from the legal values.
	 */
	protected void updateCachedValues() {
		// Reuses the existing EnumeratedValue for a legal value by identity and creates one only
		// for a legal value that has none. Values stay the same objects across rebuilds.
		LegalValue[] argumentChoices = m_legalValues;
		EnumeratedValue[] newValues = new EnumeratedValue[argumentChoices.length];
		for (int i = 0; i < argumentChoices.length; i++) {
			LegalValue choice = argumentChoices[i];
			EnumeratedValue value = getEnumeratedValue(choice);
			if (value == null) {
				value = createEnumeratedValue(choice);
			}
			newValues[i] = value;
		}
		EnumeratedValue[] oldValues = m_enumeratedValues;
		m_enumeratedValues = newValues;
		// setValid runs on every old and every new value after the field is replaced, so values
		// whose legal value was removed are also notified.
		for (EnumeratedValue value : oldValues) {
			value.setValid();
		}
		for (EnumeratedValue value : newValues) {
			value.setValid();
		}
	}

	/**
	 * Linear search by object identity on the legal value. It returns null for a legal value that
	 * belongs to another type or has been removed.
	 */
	public EnumeratedValue getEnumeratedValue(LegalValue choice) {
		for (EnumeratedValue value : m_enumeratedValues) {
			if (value.getLegalValue() == choice) {
				return value;
			}
		}
		return null;
	}

	protected EnumeratedValue createEnumeratedValue(LegalValue choice) {
		return new EnumeratedValue<F>(this, choice);
	}

	@Override
	public DataValue createDataValue() {
		return new EnumeratedValue<F>(this);
	}

	/**
	 * Besides what the superclass accepts, an EnumeratedValue counts as valid only if it belongs
	 * to this type and its legal value still has a cached entry. A value left from a removed legal
	 * value therefore fails.
	 */
	@Override
	public boolean isValueValid(DataValue dataValue) {
		return super.isValueValid(dataValue)
				|| dataValue instanceof EnumeratedValue
				&& dataValue.getParent() == this
				&& getEnumeratedValue(((EnumeratedValue) dataValue)
						.getLegalValue()) != null;
	}

	@Override
	protected void appendHTMLDataTypeDetails(StringBuilder text) {
		text.append("<font color=\"gray\">").append(" is enumerated")
				.append("</font>");
	}

	/**
	 * Adds the empty, cardinality, equality and relational operators, plus a dot "string" operator
	 * returning the information model's string type.
	 */
	@Override
	public void addPredefinedOperators() {
		// Skip if operators already exist.
		if (getOperationCount() > 0) {
			// Any existing operation stops the whole set from being added again, for example after
			// loading.
			return;
		}
		// Get the string type from the information model.
		SymbolicType likeType = ((InformationModel<?>) getParent())
				.getStringType();
		// Add the empty operator.
		addEmptyAndCardinalityOperators();
		// Add the equality operators (= and /=).
		addEqualityOperators();
		// Add the relational operators (< <= > >=).
		addRelationalOperators();
		// Add the dot "string" operator.
		addOperation(createDotOperator(NameDictionary.STRING,
				NameDictionary.STRING, likeType, "return operand.string();"));

		// Set editable flag for operators and parts.
		if (!isEditable()) {
			// Run last, so the operators just added inherit the type's read-only state.
			setEditableRecursively(false);
		}
	}

	@Override
	protected void addChildren(List<ModelElement> list) {
		super.addChildren(list);
		addChildren(list, m_legalValues);
	}

	/**
	 * Legal values are listed before the superclass's children and are sorted by their order, not
	 * by name.
	 */
	@Override
	protected void addBrowsableChildInformation(
			List<BrowsableChildInformation> info) {
		info.add(new BrowsableChildInformation(LEGAL_VALUE_PROPERTY,
				LegalValue.class, ModelElementComparator.OrderingType.ORDER));
		super.addBrowsableChildInformation(info);
	}

	@Override
	public int getBrowsableChildCount() {
		return super.getBrowsableChildCount() + m_legalValues.length;
	}

	@Override
	protected void addBrowsableChildren(List<ModelElement> list) {
		super.addBrowsableChildren(list);
		addChildren(list, m_legalValues);
	}

	@Override
	public String[] getAddableChildPropertyNames() {
		return ArrayHelper.newArray(LEGAL_VALUE_PROPERTY,
				super.getAddableChildPropertyNames());
	}

	@Override
	public ModelElement[] createAddableChildren(String propertyName) {
		if (propertyName == LEGAL_VALUE_PROPERTY) {
			return new ModelElement[] { createLegalValue() };
		} else {
			return super.createAddableChildren(propertyName);
		}
	}

	@Override
	public boolean canAddChild(String propertyName, ModelElement element) {
		return super.canAddChild(propertyName, element)
				|| propertyName == LEGAL_VALUE_PROPERTY;
	}

	/**
	 * Only a LegalValue under LEGAL_VALUE_PROPERTY is handled here. It returns true even when
	 * addLegalValue ignored a duplicate.
	 */
	@Override
	public boolean addChild(String propertyName, ModelElement element) {
		if (propertyName == LEGAL_VALUE_PROPERTY
				&& element instanceof LegalValue) {
			addLegalValue((LegalValue) element);
			return true;
		} else {
			return super.addChild(propertyName, element);
		}
	}

	@Override
	public String getXMLElementName() {
		return XML_ENUMERATED_TYPE_ELEMENT;
	}

	@Override
	public void validate() throws ValidationException {
		super.validate();
	}

	@Override
	protected void appendXMLAttributesForDataType(StringBuilder text,
			boolean saveDefaultAttributes, boolean saveDerivedAttributes) {
		super.appendXMLAttributesForDataType(text, saveDefaultAttributes,
				saveDerivedAttributes);
		// The default value is written as an attribute but can only be read back after the legal
		// values, which are written as content.
		appendXMLDefaultValue(text);
	}

	@Override
	protected void appendXMLContentForDataType(StringBuilder text,
			boolean saveDefaultAttributes, boolean saveDerivedAttributes,
			int depth, int increment) {
		super.appendXMLContentForDataType(text, saveDefaultAttributes,
				saveDerivedAttributes, depth, increment);
		for (LegalValue value : m_legalValues) {
			value.appendXMLElement(text, saveDefaultAttributes,
					saveDerivedAttributes, depth, increment);
		}
	}

	/**
	 * Transient because it is only needed between parseXMLAttributes and
	 * parseXMLContentForDataType during one load.
	 */
	private transient String m_attributesText;

	private transient int m_attributesErrorOffset;

	@Override
	public void parseXMLAttributes(String text, int offset)
			throws ParseException {
		super.parseXMLAttributes(text, offset);
		// Save attributes so the default value can be parsed once the legal
		// values are known.
		m_attributesText = text;
		m_attributesErrorOffset = offset;
	}

	/**
	 * Reads consecutive LegalValue elements in document order. It stops at the first entry that is
	 * not one, then requires at least one.
	 */
	@Override
	protected void parseXMLContentForDataType(String[] text,
			ParsePosition position) throws ParseException {
		super.parseXMLContentForDataType(text, position);
		int index = position.getIndex();
		// A fresh LegalValue is created only to test the next entry. The one left over when the
		// loop ends is simply discarded.
		LegalValue value = createLegalValue();
		// Create list in document order.
		List<LegalValue> values = new ArrayList<LegalValue>();
		while (index < text.length && value.isXMLElement(text[index])) {
			value.parseXMLElement(text, position);
			values.add(value);
			index = position.getIndex();
			value = createLegalValue();
		}
		if (values.isEmpty()) {
			throw new ParseException("One or more legal values required", index);
		}
		// Installing the legal values first lets the default value's LegalValue name attribute
		// resolve through getLegalValueByName.
		setLegalValues(values.toArray(new LegalValue[values.size()]));
		// Parse default value.
		parseXMLDefaultValue(m_attributesText, m_attributesErrorOffset);
		// Clear saved attributes.
		m_attributesText = null;
	}
}
