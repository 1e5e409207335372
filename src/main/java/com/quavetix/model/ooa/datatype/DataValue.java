package com.quavetix.model.ooa.datatype;

import com.quavetix.model.ooa.AbstractOOAElement;
import com.quavetix.model.ooa.Notation;
import com.quavetix.model.ooa.NotationOwner;
import com.quavetix.model.ooa.OOADictionaryEntry;
import com.quavetix.model.ooa.OOAFactory;

/**
 * A data value.
 *
 * @param <F> the factory class.
 * @param <P> the parent class.
 */
public abstract class DataValue<F extends OOAFactory, P extends DataType<F, ?>> extends AbstractOOAElement<F, P> {

	public static final String VALID_PROPERTY = "valid";

	public static final String XML_VALID_ATTRIBUTE = "Valid";

	public static final DataValue[] EMPTY_DATA_VALUES = {};

	/**
	 * Determine if the specified values are equal. This method is
	 * <code>null</code>-safe.
	 * 
	 * @param a the first value.
	 * @param b the second value.
	 * @return <code>true</code> if the values are equal; otherwise <code>false</code>.
	 */
	public static <T> boolean equals(final T a, final T b) {
		// For example, equals(null, null) is true and equals(null, x) is false; otherwise a's
		// equals decides.
		return (a != null) ? a.equals(b) : b == null;
	}

	/**
	 * Validity state.
	 * This is a <b>derived</b> value.
	 */
	private boolean m_valid = false;

	/**
	 * Constructor.
	 *
	 * @param parent the parent.
	 * @param dictionaryEntry the dictionary entry.
	 */
	protected DataValue(final P parent, final OOADictionaryEntry dictionaryEntry) {
		super(parent, dictionaryEntry);
	}

	/**
	 * Return the parent data type.
	 *
	 * @return the parent data type.
	 */
	@SuppressWarnings("unchecked")
	public P getDataType() {
		// The constructor receives the parent as a P.
		return getParent();
	}

	/**
	 * Determine if this data value is valid for its data type.
	 * 
	 * @return <code>true</code> if valid, otherwise <code>false</code>.
	 */
	public final boolean isValid() {
		return m_valid;
	}

	/**
	 * Set the valid state of this data value based on its data type.
	 */
	public void setValid() {
		// Validity is recomputed from the parent data type's check, never set from outside.
		final boolean valid = ((DataType) getParent()).isValueValid(this);
		final boolean oldValid = m_valid;
		m_valid = valid;
		fireDerivedChange(VALID_PROPERTY, oldValid, valid);
	}

	/**
	 * Notify that the value of this data value was set.
	 * <p/>
	 * Updates the element ID, the browser label and the valid state.
	 */
	protected void valueSet() {
		// The element ID comes from the Java literal string, so it is refreshed before the label.
		// Validity is updated last and fires the derived change.
		setElementID();
		setBrowserLabel();
		setValid();  // This throws a change
	}

	/**
	 * Determine if this value is undefined.
	 * <p/>
	 * This method returns <code>false</code>, but is overridden to return
	 * <code>true</code> by subclasses if their instances are permitted to be
	 * undefined and are undefined.
	 * 
	 * @return <code>true</code> if undefined.
	 */
	public boolean isUndefined() {
		return false;
	}

	/**
	 * Return the Java literal for this data value.
	 * 
	 * @return the literal.
	 */
	public abstract Object toJavaLiteral();

	/**
	 * Return the Java literal string for this data value. This is used, for
	 * example, to set the element ID.
	 * 
	 * @return the string.
	 */
	public abstract String toJavaLiteralString();

	/**
	 * Return the literal string for this value in the current notation.
	 * 
	 * @return the literal string.
	 */
	public String toLiteralString() {
		return toLiteralString(getNotation());
	}

	/**
	 * Return the literal string for this value in the specified notation.
	 * 
	 * @param notation the notation of the string
	 * @return the literal string.
	 */
	public abstract String toLiteralString(final Notation notation);

	/**
	 * Return the literal string for this data value for a browser label.
	 * 
	 * @param notation       the notation of the string
	 * @param conditional    <code>true</code> if the value is undefined because the data is conditional
	 * @param derived        <code>true</code> if valid values are shown gray for derived data
	 * @return the browser literal string.
	 */
	public String toHTMLLiteralString(final Notation notation, final boolean conditional, final boolean derived) {
		final StringBuilder html = new StringBuilder();
		html.append("<html>");
		appendHTMLLiteralString(html, notation, conditional, derived);
		html.append("</html>");
		return html.toString();
	}

	/**
	 * Append the literal string for this data value for use as an HTML browser label.
	 * Invalid values, and undefined values unless conditional, are shown red.
	 * Valid values for derived data are shown gray.
	 * 
	 * @param html           the string to contain the literal string
	 * @param notation       the notation of the literal string
	 * @param conditional    <code>true</code> if the value is undefined because the data is conditional
	 * @param derived        <code>true</code> if valid values are shown gray for derived data
	 */
	public void appendHTMLLiteralString(final StringBuilder html, final Notation notation, final boolean conditional, final boolean derived) {
		// An undefined value counts as valid only for conditional data. Other values use the
		// stored validity, so setValid must have run since the value last changed.
		final boolean valid = isUndefined() ? conditional : m_valid;
		if (!valid) {
			html.append("<font color=\"red\">");
		} else if (derived) {
			html.append("<font color=\"gray\">");
		}
		html.append("<code>");
		html.append(toLiteralString(notation));
		html.append("</code>");
		if (!valid) {
			html.append("</font>");
		} else if (derived) {
			html.append("</font>");
		}
	}

	/**
	 * Append the literal string for this data value for use as an HTML
	 * browser label suffix. Invalid values, and undefined values unless
	 * conditional, are shown red. Valid values for derived data are shown gray.
	 * 
	 * @param html        the string to contain the literal string
	 * @param notation    the notation of the literal string
	 * @param conditional <code>true</code> if the value is undefined because the data is conditional
	 * @param derived     <code>true</code> if valid values are shown gray for derived data
	 */
	public void appendHTMLLiteralStringSuffix(final StringBuilder html, final Notation notation, final boolean conditional, final boolean derived) {
		// For derived data the " = " separator is gray too, matching the gray value.
		if (derived) {
			html.append("<font color=\"gray\">");
			html.append(" = ");
			html.append("</font>");
		} else {
			html.append(" = ");
		}
		appendHTMLLiteralString(html, notation, conditional, derived);
	}

	@Override
	public void setDictionaryEntry() {
		// No dictionary entry
	}

	@Override
	public NotationOwner getNotationOwner() {
		return ((DataType) getParent()).getNotationOwner();
	}

	@Override
	public void setElementID() {
		// Values with the same Java literal string get the same element ID.
		setElementID(toJavaLiteralString());
	}

	@Override
	public boolean isXMLEmptyElement() {
		return true;
	}

	@Override
	public int hashCode() {
		final Object value = toJavaLiteral();
		// Mixes the parent type's hash with the literal's, so values equal under equals below hash
		// alike.
		return ((DataType) getParent()).hashCode() ^ ((value != null) ? value.hashCode() : 0);
	}

	@Override
	public boolean equals(final Object object) {
		// The data type must be the same.
		if (!(object instanceof DataValue)) {
			return false;
		}
		final DataValue value = (DataValue) object;
		// Parents are compared by identity, so equal literals of different data types are not
		// equal.
		return getParent() == value.getParent() && equals(toJavaLiteral(), value.toJavaLiteral());
	}

	@Override
	public String toString() {
		return toJavaLiteralString();
	}

}
