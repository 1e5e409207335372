package com.quavetix.model.ooa.operation;

import com.quavetix.model.ooa.NameDictionary;
import com.quavetix.model.ooa.OOADictionary;
import com.quavetix.model.ooa.OOAFactory;
import com.quavetix.model.ooa.datatype.DataType;
import com.quavetix.util.HTMLHelper;
import com.quavetix.util.StringHelper;

import java.text.ParseException;

/**
 * Binary operator with two operand parameters joined by
 * an operator category symbol defined in {@link BinaryOperatorCategory}.
 * 
 * @param <F> OOA factory
 * 
 * @see BinaryOperatorCategory
 */
public class BinaryOperator<F extends OOAFactory> extends Operator<F, DataType<F, ?>> {
	
	/**
	 * Symbolic operator category for {@link BinaryOperator} with two operands.
	 */
	public enum BinaryOperatorCategory {
		
		OR,
		AND,
		EQUALS,
		NOT_EQUALS,
		LESS_THAN,
		LESS_THAN_OR_EQUALS,
		GREATER_THAN,
		GREATER_THAN_OR_EQUALS,
		ADD,
		SUBTRACT,
		MULTIPLY,
		DIVIDE,
		REMAINDER;
		
		/**
		 * Get the {@link BinaryOperatorCategory} with the specified string equivalent,
		 * matching the {@link #name()}, symbol or no spaces string, ignoring case.
		 * 
		 * @param binaryOperatorCategoryString string representation of {@link BinaryOperatorCategory}
		 * @return {@link BinaryOperatorCategory} corresponding to the specified string
		 * 
		 * @throws IllegalArgumentException if the specified <code>binaryOperatorCategoryString</code>
		 * does not match the {@link #name()}, symbol or no spaces string of any {@link BinaryOperatorCategory}
		 */
		public static BinaryOperatorCategory getBinaryOperatorCategory(String binaryOperatorCategoryString) {
			// Find matching name, symbol or no spaces string
			for (BinaryOperatorCategory binaryOperatorCategory : BinaryOperatorCategory.values()) {
				// Three forms are accepted in any case, for example "LESS_THAN", "<" or
				// "lessthan". A null string matches nothing and ends in IllegalArgumentException.
				if (binaryOperatorCategory.name().equalsIgnoreCase(binaryOperatorCategoryString) || binaryOperatorCategory.getSymbol().equalsIgnoreCase(binaryOperatorCategoryString) || binaryOperatorCategory.toNoSpacesString().equalsIgnoreCase(binaryOperatorCategoryString)) {
					return binaryOperatorCategory;
				}
			}
			
			// No match, binary operator category is invalid
			throw new IllegalArgumentException("String not binary operator category: " + StringHelper.toJavaStringLiteral(binaryOperatorCategoryString));
		}
		
		/**
		 * Is this {@link BinaryOperatorCategory} a keyword?
		 * 
		 * @return whether or not this {@link BinaryOperatorCategory}
		 * is a keyword
		 */
		public boolean isKeyword() {
			// Only the word symbols "and" and "or" count as keywords, and they are styled bold
			// navy.
			return this == OR || this == AND;
		}
		
		/**
		 * Get the symbol denoting this {@link BinaryOperatorCategory}.
		 * 
		 * @return symbol denoting this {@link BinaryOperatorCategory}
		 */
		public String getSymbol() {
			switch (this) {
			case ADD: return "+";
			case AND: return "and";
			case DIVIDE: return "/";
			case EQUALS: return "==";
			case GREATER_THAN: return ">";
			case GREATER_THAN_OR_EQUALS: return ">=";
			case LESS_THAN: return "<";
			case LESS_THAN_OR_EQUALS: return "<=";
			case MULTIPLY: return "*";
			case NOT_EQUALS: return "!=";
			case OR: return "or";
			case REMAINDER: return "%";
			case SUBTRACT: return "-";
			// This is unreachable while every constant has a case. A new constant needs a case
			// here and in toNoSpacesString, or these throw Error.
			default: throw new Error("Case required for " + this);
			}
		}
		
		/**
		 * Get the HTML symbol denoting this {@link BinaryOperatorCategory}.
		 * 
		 * @param red whether or not the symbol is to be displayed
		 * in red, denoting this {@link BinaryOperatorCategory} is in error
		 * 
		 * @return HTML symbol denoting this {@link BinaryOperatorCategory}
		 */
		public String getHTMLSymbol(boolean red) {
			StringBuilder html = new StringBuilder().append("<html>");
			appendHTMLSymbol(html, red);
			return html.append("</html>").toString();
		}
		
		/**
		 * Append the HTML symbol denoting this {@link BinaryOperatorCategory}.
		 * 
		 * @param html {@link StringBuilder} for building HTML
		 * containing {@link BinaryOperatorCategory} symbol, not null
		 * @param red whether or not the symbol is to be displayed
		 * in red, denoting this {@link BinaryOperatorCategory} is in error
		 * 
		 * @throws NullPointerException if <code>html</code> is null
		 */
		public void appendHTMLSymbol(StringBuilder html, boolean red) {
			if (html == null) throw new NullPointerException("Builder required");
			html.append("<code>");
			// Symbols such as "<" and ">=" pass through toHTMLPlainText before being embedded in
			// HTML.
			String plainText = HTMLHelper.toHTMLPlainText(getSymbol());
			// Red takes precedence over keyword styling.
			if (red) {
				html.append("<font color=\"red\">").append(plainText).append("</font>");
			} else if (isKeyword()) {
				html.append("<b><font color=\"navy\">").append(plainText).append("</font></b>");
			} else {
				html.append(plainText);
			}
			html.append("</code>");
		}
		
		/**
		 * Get string without spaces to be used as an enumeration attribute
		 * value in the XML file.
		 * 
		 * @return string without spaces to be used as an enumeration attribute
		 * value in the XML file
		 */
		public String toNoSpacesString() {
			// This value is written to XML, and getBinaryOperatorCategory reads it back along with
			// the name and symbol forms.
			switch (this) {
			case OR: return "Or";
			case AND: return "And";
			case EQUALS: return "Equals";
			case NOT_EQUALS: return "NotEquals";
			case LESS_THAN: return "LessThan";
			case LESS_THAN_OR_EQUALS: return "LessThanOrEquals";
			case GREATER_THAN: return "GreaterThan";
			case GREATER_THAN_OR_EQUALS: return "GreaterThanOrEquals";
			case ADD: return "Add";
			case SUBTRACT: return "Subtract";
			case MULTIPLY: return "Multiply";
			case DIVIDE: return "Divide";
			case REMAINDER: return "Remainder";
			default: throw new Error("Case required for " + this);
			}
		}
	}

	/**
	 * Name of "binaryOperatorCategory" JavaBean property,
	 * whose value is a {@link BinaryOperatorCategory},
	 * the symbolic operator category for this
	 * {@link BinaryOperator}.
	 */
	public static final String BINARY_OPERATOR_CATEGORY_PROPERTY = "binaryOperatorCategory";

	/**
	 * XML element name for {@link BinaryOperator}.
	 * Value: "BinaryOperator".
	 */
	public static final String XML_BINARY_OPERATOR_ELEMENT = "BinaryOperator";

	/**
	 * XML attribute name for {@link #getBinaryOperatorCategory()}.
	 * Value: "BinaryOperatorCategory".
	 */
	public static final String XML_BINARY_OPERATOR_CATEGORY_ATTRIBUTE = "BinaryOperatorCategory";

	/**
	 * Binary operator category denoting how the left and right
	 * operand values of this {@link BinaryOperator} are joined together.
	 * Default is {@link BinaryOperatorCategory#OR}.
	 */
	private BinaryOperatorCategory m_binaryOperatorCategory = BinaryOperatorCategory.OR;

	/**
	 * Construct a {@link BinaryOperator}
	 * that is a child of the specified {@link DataType}.
	 * 
	 * @param parent parent of this {@link BinaryOperator},
	 * not null
	 */
	public BinaryOperator(DataType<F, ?> parent) {
		super(parent, OOADictionary.BINARY_OPERATOR);

		// Binary operators have no name of their own
		setNameOwnerCategory(NameOwnerCategory.NONE);
	}

	/**
	 * Get binary operator category denoting how the left and right
	 * operand values of this {@link BinaryOperator} are joined together.
	 * 
	 * @return binary operator category denoting how the left and right
	 * operand values of this {@link BinaryOperator} are joined together
	 */
	public final BinaryOperatorCategory getBinaryOperatorCategory() {
		return m_binaryOperatorCategory;
	}

	/**
	 * Set binary operator category denoting how the left and right
	 * operand values of this {@link BinaryOperator} are joined together,
	 * firing {@link #BINARY_OPERATOR_CATEGORY_PROPERTY}.
	 *
	 * @param binaryOperatorCategory binary operator category denoting how the left and right
	 * operand values of this {@link BinaryOperator} are joined together,
	 * not null
	 * 
	 * @throws NullPointerException if <code>binaryOperatorCategory</code>
	 * is null
	 */
	public void setBinaryOperatorCategory(BinaryOperatorCategory binaryOperatorCategory) {
		// Null is rejected, so after construction the category is never null through this setter.
		if (binaryOperatorCategory == null) {
			throw new NullPointerException("Binary operator category required");
		}
		BinaryOperatorCategory oldBinaryOperatorCategory = m_binaryOperatorCategory;
		m_binaryOperatorCategory = binaryOperatorCategory;
		firePropertyChange(BINARY_OPERATOR_CATEGORY_PROPERTY, oldBinaryOperatorCategory, binaryOperatorCategory);
	}

	public InputParameterSetExcludingSelf getInputParameterSetExcludingSelf() {
		return InputParameterSetExcludingSelf.LEFT_OPERAND_PLUS_RIGHT_OPERAND;
	}

	public OutputParameterSet getOutputParameterSet() {
		return OutputParameterSet.USER_DEFINED_RETURN_VALUE;
	}

	protected PredefinedParameter createLeftOperandParameter() {
		// Both operands take the parent data type.
		return createPredefinedParameter(PredefinedParameter.PredefinedParameterCategory.LEFT_OPERAND, (DataType) getParent());
	}

	protected PredefinedParameter createRightOperandParameter() {
		return createPredefinedParameter(PredefinedParameter.PredefinedParameterCategory.RIGHT_OPERAND, (DataType) getParent());
	}

	public void setBrowserLabel() {
		// Nothing to label until the category is set
		if (m_binaryOperatorCategory == null) return;

		// Construct HTML
		StringBuilder html = new StringBuilder().append("<html>");
		
		appendLabelPrefix(html);

		// Left operand name
		html.append("<font color=\"blue\">").append("<i>").append(NameDictionary.LEFT_OPERAND.getOriginalText()).append("</i>").append("</font>");
		
		html.append(' ');
		
		m_binaryOperatorCategory.appendHTMLSymbol(html, false);
		
		html.append(' ');
		
		// Right operand name
		html.append("<font color=\"blue\">").append("<i>").append(NameDictionary.RIGHT_OPERAND.getOriginalText()).append("</i>").append("</font>");
		
		appendOutputParametersSuffix(html);

		// Finish HTML message
		html.append("</html>");
		
		// Set browser label
		setBrowserLabel(html.toString());
	}

	public String getXMLElementName() {
		return XML_BINARY_OPERATOR_ELEMENT;
	}

	public void appendXMLAttributes(StringBuilder xml, boolean canIncludeDefaultValues, boolean canIncludeDerivedData) {
		// Append attributes
		appendXMLAttribute(xml, XML_BINARY_OPERATOR_CATEGORY_ATTRIBUTE, m_binaryOperatorCategory.toNoSpacesString());

		// Append inherited attributes
		super.appendXMLAttributes(xml, canIncludeDefaultValues, canIncludeDerivedData);
	}

	public void parseXMLAttributes(String xmlTrimmed, int errorOffset) throws ParseException {
		// Parse inherited attributes
		super.parseXMLAttributes(xmlTrimmed, errorOffset);

		// Parse attributes
		String binaryOperatorCategory = parseXMLAttribute(xmlTrimmed, XML_BINARY_OPERATOR_CATEGORY_ATTRIBUTE, errorOffset);
		// Unlike other attributes, this one has no default on parse.
		if (binaryOperatorCategory == null) {
			throw new ParseException("BinaryOperatorCategory attribute required", errorOffset);
		}
		try {
			setBinaryOperatorCategory(BinaryOperatorCategory.getBinaryOperatorCategory(binaryOperatorCategory));
		} catch (IllegalArgumentException e) {
			// An unrecognised string is reported as a ParseException at the element's offset.
			throw new ParseException("Binary operator category invalid: " + StringHelper.toJavaStringLiteral(binaryOperatorCategory), errorOffset);
		}
	}

}
