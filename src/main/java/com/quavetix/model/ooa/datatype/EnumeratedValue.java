/*
 * Represents one value of an enumerated type by referring to one of that type's legal values.
 * setLegalValue requires the legal value to share the value's parent type, and the value's literal
 * forms are built from that legal value's name. The XML form stores the legal value's name, and
 * reading it back requires the parent type's legal values to be set already.
 */
package com.quavetix.model.ooa.datatype;

import com.quavetix.model.ooa.Notation;
import com.quavetix.model.ooa.OOADictionary;
import com.quavetix.model.ooa.OOAFactory;
import com.quavetix.model.ooa.OOAName;
import com.quavetix.name.NameFormat;
import com.quavetix.util.StringHelper;

import java.text.ParseException;

/**
 * A value of an enumerated type.
 */
public class EnumeratedValue<F extends OOAFactory> extends
		PopulationIndependentValue<F, EnumeratedType<F>> {

	public static final String XML_ENUMERATED_VALUE_ELEMENT = "EnumeratedValue";

	public static final String XML_LEGAL_VALUE_ATTRIBUTE = "LegalValue";

	public static final EnumeratedValue[] EMPTY_ENUMERATED_VALUES = new EnumeratedValue[] {};

	/**
	 * Null only until a constructor or the XML parser sets it. The literal and XML methods read it
	 * without a null check.
	 */
	private LegalValue m_legalValue = null;

	public EnumeratedValue(EnumeratedType<F> parent) {
		super(parent, OOADictionary.ENUMERATED_VALUE);
	}

	public EnumeratedValue(EnumeratedType<F> parent, LegalValue legalValue) {
		this(parent);
		setLegalValue(legalValue);
	}

	/**
	 * Derives the parent type from the legal value, so the parent check in setLegalValue always
	 * passes for this constructor.
	 */
	public EnumeratedValue(LegalValue<F> legalValue) {
		this(checkNotNull(legalValue, "Legal value required").getParent());
		setLegalValue(legalValue);
	}

	public final LegalValue getLegalValue() {
		return m_legalValue;
	}

	/**
	 * Rejects a null legal value or one owned by another type. valueSet runs only after the
	 * assignment succeeds.
	 */
	protected void setLegalValue(LegalValue legalValue) {
		if (legalValue == null) {
			throw new NullPointerException("Legal value required");
		} else if (legalValue.getParent() != getParent()) {
			throw new IllegalArgumentException("Legal value parent invalid");
		} else {
			m_legalValue = legalValue;
		}
		valueSet();
	}

	@Override
	public Object toJavaLiteral() {
		return m_legalValue.getName().getLowerCaseID();
	}

	@Override
	public String toJavaLiteralString() {
		return NameFormat.ALL_CAPS_UNDERSCORE_CASE.format(m_legalValue
				.getName());
	}

	/**
	 * Shlaer-Mellor uses all-caps underscore case, while both Executable UML notations use lower
	 * camel case. Any other notation throws an Error.
	 */
	@Override
	public String toLiteralString(Notation notation) {
		if (notation == null) {
			throw new NullPointerException("Notation required");
		}
		switch (notation) {
		case SHLAER_MELLOR:
			return NameFormat.ALL_CAPS_UNDERSCORE_CASE.format(m_legalValue
					.getName());
		case EXECUTABLE_UML:
		case EXECUTABLE_UML2:
			return NameFormat.LOWER_CAMEL_CASE.format(m_legalValue.getName());
		default:
			throw new Error("Case required for " + notation);
		}
	}

	@Override
	public String getXMLElementName() {
		return XML_ENUMERATED_VALUE_ELEMENT;
	}

	@Override
	public void appendXMLAttributes(StringBuilder text,
			boolean saveDefaultAttributes, boolean saveDerivedAttributes) {
		super.appendXMLAttributes(text, saveDefaultAttributes,
				saveDerivedAttributes);
		appendXMLAttribute(text, XML_LEGAL_VALUE_ATTRIBUTE, m_legalValue
				.getName().getOriginalText());
	}

	/**
	 * Resolves the stored name against the parent type's current legal values. A missing attribute
	 * or an unknown name is a ParseException at the given offset.
	 */
	@Override
	public void parseXMLAttributes(String text, int offset)
			throws ParseException {
		super.parseXMLAttributes(text, offset);
		String referenceText = parseXMLAttribute(text,
				XML_LEGAL_VALUE_ATTRIBUTE, offset);
		if (referenceText == null) {
			throw new ParseException(XML_LEGAL_VALUE_ATTRIBUTE
					+ " attribute required", offset);
		}
		LegalValue value = getParent().getLegalValueByName(
				OOAName.valueOf(referenceText));
		if (value == null) {
			throw new ParseException("Legal value reference not resolved: "
					+ StringHelper.toJavaStringLiteral(referenceText), offset);
		}
		setLegalValue(value);
	}
}
