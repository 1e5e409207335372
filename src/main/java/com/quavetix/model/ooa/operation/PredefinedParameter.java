package com.quavetix.model.ooa.operation;

import com.quavetix.model.ModelElement;
import com.quavetix.model.ooa.NameDictionary;
import com.quavetix.model.ooa.OOADictionary;
import com.quavetix.model.ooa.OOADictionaryEntry;
import com.quavetix.model.ooa.OOAFactory;
import com.quavetix.model.ooa.OOAName;
import com.quavetix.util.HTMLConstants;
import com.quavetix.util.HTMLHelper;
import com.quavetix.util.StringHelper;

/**
 * An operation parameter with a predefined name and use mode. These parameters may not be edited by the user. Instances
 * of this class:
 * 
 * <ul>
 * <li>Are not editable
 * </ul>
 * 
 * @param <F>
 *            The specific {@link OOAFactory} used by this class and any associated model objects
 */
public class PredefinedParameter<F extends OOAFactory> extends Parameter<F, Operation<F, ?>> {

	/**
	 * The XML element name used for this class.
	 */
	public static final String XML_PREDEFINED_PARAMETER_ELEMENT = "PrefinedParameter";

	/**
	 * Represents the various categories of predefined parameters.
	 */
	public enum PredefinedParameterCategory {

		/**
		 * Input parameter referring to the instance on which the operation is invoked.
		 */
		SELF,

		/**
		 * Input parameter holding the single operand.
		 */
		OPERAND,

		/**
		 * Input parameter holding the left operand.
		 */
		LEFT_OPERAND,

		/**
		 * Input parameter holding the right operand.
		 */
		RIGHT_OPERAND,

		/**
		 * Input parameter holding the return coordinate.
		 */
		RETURN_COORDINATE,

		/**
		 * Output parameter holding the value returned by the operation.
		 */
		RETURN_VALUE;

		/**
		 * Indicates whether a parameter of the specified category should be an input parameter or an output parameter
		 * (false means output).
		 *
		 * @param predefinedParameterCategory
		 *            The predefined parameter category for which to determine if it is an input parameter. May not be
		 *            null.
		 * @return True if an input parameter, false if an output parameter.
		 * @throws NullPointerException
		 *             If the predefined parameter category is null.
		 */
		public static boolean isInputParameter(PredefinedParameterCategory predefinedParameterCategory) {

			// A switch on a null enum would also throw NullPointerException, but this check gives
			// it a message.
			if (predefinedParameterCategory == null) {
				throw new NullPointerException("Predefined parameter category required");
			}

			// Only RETURN_VALUE is an output. Every other category is an input.
			switch (predefinedParameterCategory) {
			case SELF:
			case OPERAND:
			case LEFT_OPERAND:
			case RIGHT_OPERAND:
			case RETURN_COORDINATE:
				return true;
			case RETURN_VALUE:
				return false;
			// This is reached only if a constant has no case here. getName and toNoSpacesString
			// have the same guard, so a new category needs a case in all three.
			default:
				throw new Error("Case required for " + predefinedParameterCategory);
			}
		}

		/**
		 * Get the predefined parameter category with the specified name, or throw an exception if there is none.
		 * 
		 * @param categoryName
		 *            The name of the predefined parameter category to return. It must match either the constant name
		 *            or the result of {@link #toNoSpacesString()}, lower- and upper-case characters are treated the
		 *            same.
		 * @return The predefined parameter category with the specified name
		 * @throws IllegalArgumentException
		 *             If there is no matching category
		 */
		public static PredefinedParameterCategory getPrefinedParameterCategory(String categoryName) {
			// Either form matches regardless of case. For example, "RETURN_VALUE", "return_value",
			// "ReturnValue" and "returnvalue" all give RETURN_VALUE. A null name matches nothing
			// and ends in the exception.
			for (PredefinedParameterCategory category : values()) {
				if (category.name().equalsIgnoreCase(categoryName)
						|| category.toNoSpacesString().equalsIgnoreCase(categoryName)) {
					return category;
				}
			}
			throw new IllegalArgumentException("String not predefined parameter category: "
					+ StringHelper.toJavaStringLiteral(categoryName));
		}

		/**
		 * Returns true if this is {@code PredefinedParameterCategory.SELF}.
		 * 
		 * @return boolean
		 */
		public boolean isSelf() {
			return this == SELF;
		}

		/**
		 * Returns true if this is {@code PredefinedParameterCategory.OPERAND}.
		 * 
		 * @return boolean
		 */
		public boolean isOperand() {
			return this == OPERAND;
		}

		/**
		 * Returns true if this is {@code PredefinedParameterCategory.LEFT_OPERAND}.
		 * 
		 * @return boolean
		 */
		public boolean isLeftOperand() {
			return this == LEFT_OPERAND;
		}

		/**
		 * Returns true if this is {@code PredefinedParameterCategory.RIGHT_OPERAND}.
		 * 
		 * @return boolean
		 */
		public boolean isRightOperand() {
			return this == RIGHT_OPERAND;
		}

		/**
		 * Returns true if this is {@code PredefinedParameterCategory.RETURN_COORDINATE}.
		 * 
		 * @return boolean
		 */
		public boolean isReturnCoordinate() {
			return this == RETURN_COORDINATE;
		}

		/**
		 * Returns true if this is {@code PredefinedParameterCategory.RETURN_VALUE}.
		 * 
		 * @return boolean
		 */
		public boolean isReturnValue() {
			return this == RETURN_VALUE;
		}

		/**
		 * Return the OOAName associated with the given predefined parameter type.
		 *
		 * @return OOAName The name of the predefined parameter.
		 */
		public OOAName getName() {

			switch (this) {
			case SELF:
				return NameDictionary.SELF;
			case OPERAND:
				return NameDictionary.OPERAND;
			case LEFT_OPERAND:
				return NameDictionary.LEFT_OPERAND;
			case RIGHT_OPERAND:
				return NameDictionary.RIGHT_OPERAND;
			case RETURN_COORDINATE:
				return NameDictionary.RETURN_COORDINATE;
			case RETURN_VALUE:
				return NameDictionary.RETURN_VALUE;
			default:
				throw new Error("Case required for " + this);
			}
		}

		/**
		 * Return this predefined parameter category's name in String form, as a single "word" with no spaces.
		 * 
		 * @return The single word to use as the key for this category.
		 */
		public String toNoSpacesString() {

			// These words are also parsed by getPrefinedParameterCategory. Changing one changes
			// which strings are accepted.
			switch (this) {
			case SELF:
				return "Self";
			case OPERAND:
				return "Operand";
			case LEFT_OPERAND:
				return "LeftOperand";
			case RIGHT_OPERAND:
				return "RightOperand";
			case RETURN_COORDINATE:
				return "ReturnCoordinate";
			case RETURN_VALUE:
				return "ReturnValue";
			default:
				throw new Error("Case required for " + this);
			}
		}
	}

	/**
	 * The current category for this predefined parameter.
	 */
	private PredefinedParameterCategory m_predefinedParameterCategory;

	/**
	 * Get the dictionary entry to use for a predefined parameter.
	 *
	 * @param operation
	 *            The owner of the parameter for which to get a dictionary entry
	 * @param inputParameter
	 *            Whether the parameter for which to get a dictionary entry is an input parameter
	 * @return Dictionary entry
	 */
	public static OOADictionaryEntry getDictionaryEntry(Operation operation, boolean inputParameter) {
		if (inputParameter) {
			return (operation instanceof OOAProcess) ?
					OOADictionary.PREDEFINED_INPUT_PARAMETER_FOR_PROCESS :
						OOADictionary.PREDEFINED_INPUT_PARAMETER;
		} else {
			return OOADictionary.PREDEFINED_OUTPUT_PARAMETER;
		}
	}

	/**
	 * For predefined parameters, create a new model element with the supplied parent operation and predefined parameter
	 * category.
	 *
	 * @param parent
	 *            The operation containing the new predefined parameter.
	 *
	 * @param predefinedParameterCategory
	 *            The category that the given predefined parameter defines.
	 */
	public PredefinedParameter(Operation<F, ?> parent, PredefinedParameterCategory predefinedParameterCategory) {
		// The direction always comes from the category, so a caller cannot build, say, an output
		// SELF. A null category throws here before the element is built.
		this(parent, PredefinedParameterCategory.isInputParameter(predefinedParameterCategory),
				predefinedParameterCategory);
	}

	/**
	 * Create a predefined parameter with the supplied parent, predefined category, and input parameter flag.
	 * 
	 * @param parent
	 *            The operation containing the new predefined parameter
	 * @param inputParameter
	 *            Whether the parameter is for input to the operation
	 * @param predefinedParameterCategory
	 *            Category for the parameter
	 */
	private PredefinedParameter(Operation<F, ?> parent, boolean inputParameter,
			PredefinedParameterCategory predefinedParameterCategory) {

		super(parent, getDictionaryEntry(parent, inputParameter), inputParameter);

		// This must be set before setName() below, which reads it.
		m_predefinedParameterCategory = predefinedParameterCategory;

		setName();

		setEditable(false);
	}

	/**
	 * Get the category that this parameter defines.
	 *
	 * @return The predefined category.
	 */
	public final PredefinedParameterCategory getPrefinedParameterCategory() {
		return m_predefinedParameterCategory;
	}

	/**
	 * This method sets the name for the given predefined parameter by getting the OOAName specified by the predefined
	 * parameter's category.
	 */
	public void setName() {
		setName(m_predefinedParameterCategory.getName());
	}

	/*
	 * @see Parameter#isSelf()
	 */
	@Override
	public boolean isSelf() {
		return m_predefinedParameterCategory.isSelf();
	}

	/*
	 * @see Parameter#isInputParameterExcludingOperand()
	 */
	@Override
	public boolean isInputParameterExcludingOperand() {
		// Every input parameter counts except the OPERAND category. LEFT_OPERAND and RIGHT_OPERAND
		// still count.
		return (isInputParameter() && !m_predefinedParameterCategory.isOperand());
	}

	/*
	 * @see com.quavetix.model.ooa.operation.Parameter#appendHTMLName(java.lang.StringBuilder,
	 * com.quavetix.util.HTMLConstants.ReferenceStyle)
	 */
	@Override
	public void appendHTMLName(StringBuilder builder, HTMLConstants.ReferenceStyle referenceStyle) {

		if (m_predefinedParameterCategory == null) {
			return;
		}
		if (builder == null) {
			throw new NullPointerException("Builder required");
		}
		if (referenceStyle == null) {
			throw new NullPointerException("Reference style required");
		}

		// The name is escaped as plain HTML text before it is wrapped in tags.
		String name = HTMLHelper.toHTMLPlainText(getName().getOriginalText());

		// Only a self parameter under a style that allows overriding gets the bold "self" form.
		// The escaped name is then not used.
		if (referenceStyle.canOverride() && isSelf()) {
			builder.append("<b><font color=\"navy\">").append("self").append("</font></b>");
		} else {
			builder.append("<i>").append(name).append("</i>");
		}
	}

	@Override
	public String getXMLElementName() {
		return XML_PREDEFINED_PARAMETER_ELEMENT;
	}

	/*
	 * @see com.quavetix.model.ModelElement#validate()
	 */
	@Override
	public void validate()
	throws ModelElement.ValidationException {
		throw new ModelElement.ValidationException(this, "Not implemented yet");
	}
}
