package com.quavetix.model.ooa.operation;

import com.quavetix.model.ooa.NameDictionary;
import com.quavetix.model.ooa.OOADictionary;
import com.quavetix.model.ooa.OOAFactory;
import com.quavetix.model.ooa.OOAName;
import com.quavetix.model.ooa.datatype.DataType;
import com.quavetix.util.StringHelper;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;
import java.text.ParseException;

/**
 * Defines a unary operator.
 */
public class UnaryOperator<F extends OOAFactory> extends Operator<F, DataType<F, ?>> {
	/**
	 * The <code>UnaryOperatorCategory</code> bound property name.
	 */
	public static final String UNARY_OPERATOR_CATEGORY_PROPERTY = "unaryOperatorCategory";

	/**
	 * The <code>UnaryOperator</code> XML element name.
	 */
	public static final String XML_UNARY_OPERATOR_ELEMENT = "UnaryOperator";

	/**
	 * The <code>UnaryOperatorCategory</code> XML attribute name.
	 */
	public static final String XML_UNARY_OPERATOR_CATEGORY_ATTRIBUTE = "UnaryOperatorCategory";

	/**
	 * Java runs field initializers only after the superclass constructor returns, so any override
	 * called from that constructor sees this field as null. That is why createOperandParameter and
	 * setBrowserLabel check for null.
	 */
	private UnaryOperatorCategory m_unaryOperatorCategory = UnaryOperatorCategory.NOT;

	/**
	 * The unary operator category enumeration.
	 */
	public enum UnaryOperatorCategory {
		/** The "not" unary operator category. */
		NOT,

		/** The "+" unary operator category. */
		PLUS,

		/** The "-" unary operator category. */
		MINUS,

		/** The "empty" unary operator category. */
		EMPTY,

		/** The "not_empty" unary operator category. */
		NOT_EMPTY,

		/** The "cardinality" unary operator category. */
		CARDINALITY;

		/**
		 * Returns the {@code UnaryOperatorCategory} that matches the specified string.
		 *
		 * @param string The string. The string may be the name of the enum entry, the symbol or "no spaces" string, in
		 *               any case.
		 * @return The {@code UnaryOperatorCategory}.
		 * @throws IllegalArgumentException If the {@code string} does not match (ignoring case) any of the enum
		 *                                  entries.
		 */
		public static UnaryOperatorCategory getUnaryOperatorCategory(String string) {
			// Each constant is checked against its name, then its symbol, then its no-spaces form,
			// ignoring case, and the first match in declaration order wins. For example,
			// "NOT_EMPTY", "not_empty" and "notempty" all give NOT_EMPTY. A null string never
			// matches, because equalsIgnoreCase(null) is false, so it ends in the exception.
			for (UnaryOperatorCategory unaryOperatorCategory : values()) {
				if (unaryOperatorCategory.name().equalsIgnoreCase(string) ||
						unaryOperatorCategory.getSymbol().equalsIgnoreCase(string) ||
						unaryOperatorCategory.toNoSpacesString().equalsIgnoreCase(string)) {
					return unaryOperatorCategory;
				}
			}

			throw new IllegalArgumentException("String not unary operator category: " +
					StringHelper.toJavaStringLiteral(string));
		}

		/**
		 * Returns the unary operator's symbol.
		 *
		 * @return The symbol.
		 */
		public String getSymbol() {
			switch (this) {
				case NOT:
					return "not";
				case PLUS:
					return "+";
				case MINUS:
					return "-";
				case EMPTY:
					return "empty";
				case NOT_EMPTY:
					return "not_empty";
				case CARDINALITY:
					return "cardinality";
				default:
					// Reached only if a constant is added without a case here. Every switch in
					// this enum needs a case for each constant.
					throw new Error("Case required for " + this);
			}
		}

		/**
		 * Returns the HTML text representation of the unary operator category's symbol. The symbol is appropriately
		 * styled, taking into account whether the symbol is a keyword or not.
		 *
		 * @param error {@code true} if the appearance should indicate an error, or {@code false} if not.
		 * @return The HTML text representation.
		 */
		public String getHTMLSymbol(boolean error) {
			StringBuilder builder = new StringBuilder().append("<html>");
			appendHTMLSymbol(builder, error);
			return builder.append("</html>").toString();
		}

		/**
		 * Appends the HTML text representation of the unary operator category's symbol. The symbol is appropriately
		 * styled, taking into account whether the symbol is a keyword or not.
		 *
		 * @param builder The {@link StringBuilder} to use.
		 * @param error   {@code true} if the appearance should indicate an error, or {@code false} if not.
		 * @throws NullPointerException If the {@code builder} is null.
		 */
		public void appendHTMLSymbol(StringBuilder builder, boolean error) {
			if (builder == null) throw new NullPointerException("Builder required");

			builder.append("<code>");

			String symbol = getSymbol();
			// The error styling takes precedence over the keyword styling.
			if (error) {
				builder.append("<font color=\"red\">").append(symbol).append("</font>");
			} else if (isKeyword()) {
				builder.append("<b><font color=\"navy\">").append(symbol).append("</font></b>");
			} else {
				builder.append(symbol);
			}

			builder.append("</code>");
		}

		/**
		 * Tests whether the unary operator category's symbol is a keyword or not.
		 *
		 * @return {@code true} if the symbol is a keyword, or {@code false} if not.
		 */
		public boolean isKeyword() {
			// Any category other than PLUS and MINUS counts as a keyword, so a new constant is
			// styled bold by default.
			return this != PLUS &&
					this != MINUS;
		}

		/** Returns the name of this unary operator category. */
		public OOAName getName() {
			switch (this) {
				case NOT:
					return NameDictionary.NOT;
				case PLUS:
					return NameDictionary.PLUS;
				case MINUS:
					return NameDictionary.MINUS;
				case EMPTY:
					return NameDictionary.EMPTY;
				case NOT_EMPTY:
					return NameDictionary.NOT_EMPTY;
				case CARDINALITY:
					return NameDictionary.CARDINALITY;
				default:
					throw new Error("Case required for " + this);
			}
		}

		/**
		 * Tests if the operand of the unary operator is many.
		 *
		 * @return {@code true} if the operand is many, or {@code false} if not.
		 */
		public boolean isMany() {
			// EMPTY, NOT_EMPTY and CARDINALITY take a many operand. This currently gives the same
			// answers as isConditional.
			switch (this) {
				case NOT:
				case PLUS:
				case MINUS:
					return false;
				case EMPTY:
				case NOT_EMPTY:
				case CARDINALITY:
					return true;
				default:
					throw new Error("Case required for " + this);
			}
		}

		/**
		 * Tests if the operand of the unary operator is conditional.
		 *
		 * @return {@code true} if the operand is conditional, or {@code false} if not.
		 */
		public boolean isConditional() {
			switch (this) {
				case NOT:
				case PLUS:
				case MINUS:
					return false;
				case EMPTY:
				case NOT_EMPTY:
				case CARDINALITY:
					return true;
				default:
					throw new Error("Case required for " + this);
			}
		}

		/**
		 * Returns a version of the name with no spaces between words.
		 *
		 * @return The version with no spaces.
		 */
		public String toNoSpacesString() {
			// This string is what appendXMLAttributes writes, and getUnaryOperatorCategory reads
			// it back. "NotEmpty" matches neither the name nor the symbol, so changing it would
			// stop saved files from loading.
			switch (this) {
				case NOT:
					return "Not";
				case PLUS:
					return "Plus";
				case MINUS:
					return "Minus";
				case EMPTY:
					return "Empty";
				case NOT_EMPTY:
					return "NotEmpty";
				case CARDINALITY:
					return "Cardinality";
				default:
					throw new Error("Case required for " + this);
			}
		}
	}

	/**
	 * Defines the unary operator listener.
	 */
	public class UnaryOperatorListener implements PropertyChangeListener, Serializable {
		/**
		 * Creates the unary operator listener.
		 */
		public UnaryOperatorListener() {
			// Set the initial name.
			setName();
		}

		/**
		 * Called when a property of the {@code UnaryOperator} has changed.
		 *
		 * @param event The property change event.
		 */
		@Override
		public void propertyChange(PropertyChangeEvent event) {
			Object source = event.getSource();
			String propertyName = event.getPropertyName();

			// Property names are compared by reference, so this matches only events fired with
			// this constant, as setUnaryOperatorCategory does.
			if (source == UnaryOperator.this &&
					propertyName == UNARY_OPERATOR_CATEGORY_PROPERTY) {
				// Update the browser label.
				setBrowserLabel();

				// Update the name.
				setName();

				// Update the parameters.
				setParameters();

			}
		}
	}

	/**
	 * Creates a unary operator.
	 *
	 * @param parent The parent. Must not be {@code null}.
	 */
	public UnaryOperator(DataType<F, ?> parent) {
		// The listener is added after the superclass constructor, and its constructor sets the
		// initial name from the NOT default.
		super(parent, OOADictionary.UNARY_OPERATOR);

		// Unary operators have no name owner.
		setNameOwnerCategory(NameOwnerCategory.NONE);

		// Add the listener.
		addPropertyChangeListener(new UnaryOperatorListener());
	}

	/**
	 * Sets the name.
	 */
	public void setName() {
		setName(m_unaryOperatorCategory.getName());
	}

	/**
	 * Gets the unary operator category. The default is "Not".
	 *
	 * @return The unary operator category. The result is never {@code null}.
	 */
	public final UnaryOperatorCategory getUnaryOperatorCategory() {
		return m_unaryOperatorCategory;
	}

	/**
	 * Sets the unary operator category.
	 *
	 * @param unaryOperatorCategory The unary operator category. Must not be {@code null}.
	 * @throws NullPointerException If the {@code unaryOperatorCategory} is {@code null}.
	 */
	public void setUnaryOperatorCategory(UnaryOperatorCategory unaryOperatorCategory) {
		// The null check comes before any change, so the field never holds null once construction
		// is complete.
		if (unaryOperatorCategory == null) throw new NullPointerException("Unary operator category required");

		UnaryOperatorCategory oldUnaryOperatorCategory = m_unaryOperatorCategory;
		m_unaryOperatorCategory = unaryOperatorCategory;
		firePropertyChange(UNARY_OPERATOR_CATEGORY_PROPERTY, oldUnaryOperatorCategory, unaryOperatorCategory);
	}

	/**
	 * Returns the input parameter set for this unary operator, excluding the "self" parameter.
	 *
	 * @return The input parameter set, excluding the "self" parameter.
	 */
	@Override
	public InputParameterSetExcludingSelf getInputParameterSetExcludingSelf() {
		return InputParameterSetExcludingSelf.OPERAND;
	}

	/**
	 * Returns the output parameter set for this unary operator.
	 *
	 * @return The output parameter set.
	 */
	@Override
	public OutputParameterSet getOutputParameterSet() {
		return OutputParameterSet.USER_DEFINED_RETURN_VALUE;
	}

	/**
	 * Creates the "operand" parameter.
	 *
	 * @return The "operand" parameter.
	 */
	@Override
	protected PredefinedParameter createOperandParameter() {
		PredefinedParameter operandParameter =
				createPredefinedParameter(PredefinedParameter.PredefinedParameterCategory.OPERAND);

		// Specify that the operand has the same type as the data type that contains this unary operator.
		operandParameter.setManualDataType(getParent());

		// Set the many and conditional flags from the unary operator category.
		if (m_unaryOperatorCategory != null) {
			// When the category is still null, the many and conditional flags are left untouched
			// here.
			operandParameter.setMany(m_unaryOperatorCategory.isMany());
			operandParameter.setConditional(m_unaryOperatorCategory.isConditional());
		}

		return operandParameter;
	}

	/**
	 * Sets the label to use for the unary operator in the browser.
	 */
	@Override
	public void setBrowserLabel() {
		if (m_unaryOperatorCategory == null) {
			// Not yet initialized.
			return;
		}

		StringBuilder builder = new StringBuilder().append("<html>");

		appendLabelPrefix(builder);

		// The unary operator symbol.
		m_unaryOperatorCategory.appendHTMLSymbol(builder, false);

		// The operand.
		builder.append(' ');
		builder.append("<font color=\"blue\">").
				append("<i>").
				append(NameDictionary.OPERAND.getOriginalText()).
				append("</i>").
				append("</font>");

		appendOutputParametersSuffix(builder);

		setBrowserLabel(builder.append("</html>").toString());
	}

	/**
	 * Returns the XML element name for a {@code UnaryOperator}.
	 *
	 * @return The XML element name, as specified by {@link #XML_UNARY_OPERATOR_ELEMENT}.
	 */
	@Override
	public String getXMLElementName() {
		return XML_UNARY_OPERATOR_ELEMENT;
	}

	/**
	 * Appends the XML representation of this unary operator's attributes.
	 *
	 * @param builder                   The {@link StringBuilder} to use.
	 * @param includeDefaultValues      {@code true} if attribute values with their default values should be included,
	 *                                  or {@code false} if not.
	 * @param includeNonPersistentProps {@code true} if derived data should be included, or {@code false} if not.
	 */
	@Override
	public void appendXMLAttributes(StringBuilder builder, boolean includeDefaultValues,
	                                boolean includeNonPersistentProps) {
		// Unary operator category.
		appendXMLAttribute(builder, XML_UNARY_OPERATOR_CATEGORY_ATTRIBUTE,
				m_unaryOperatorCategory.toNoSpacesString());

		super.appendXMLAttributes(builder, includeDefaultValues, includeNonPersistentProps);
	}

	/**
	 * Parses this unary operator's XML attributes.
	 *
	 * @param text        The text to be parsed.
	 * @param errorOffset The offset to report in a parse exception.
	 * @throws ParseException If the text does not match the appropriate set of XML attributes.
	 */
	@Override
	public void parseXMLAttributes(String text, int errorOffset) throws ParseException {
		// The inherited attributes are parsed first, and only then is the category attribute
		// required.
		super.parseXMLAttributes(text, errorOffset);

		String unaryOperatorCategoryString =
				parseXMLAttribute(text, XML_UNARY_OPERATOR_CATEGORY_ATTRIBUTE, errorOffset);
		if (unaryOperatorCategoryString == null) {
			throw new ParseException("UnaryOperatorCategory attribute required", errorOffset);
		}

		try {
			// Setting the category fires the property change, so the label, name and parameters
			// are refreshed after loading. Any of the names, symbols or no-spaces forms is
			// accepted, in any case.
			setUnaryOperatorCategory(UnaryOperatorCategory.getUnaryOperatorCategory(unaryOperatorCategoryString));
		} catch (IllegalArgumentException illegalArgumentException) {
			// An unrecognised value becomes a ParseException at the same offset as a missing
			// attribute.
			throw new ParseException("Unary operator category invalid: " +
					StringHelper.toJavaStringLiteral(unaryOperatorCategoryString), errorOffset);
		}
	}
}
