package com.quavetix.model.ooa.operation;

import com.quavetix.model.OrderedElement;
import com.quavetix.model.ooa.NameDictionary;
import com.quavetix.model.ooa.OOADictionary;
import com.quavetix.model.ooa.OOADictionaryEntry;
import com.quavetix.model.ooa.OOAFactory;
import com.quavetix.util.HTMLConstants;
import com.quavetix.util.HTMLHelper;

/**
 * Defines a user-defined parameter.
 */
public class UserDefinedParameter<F extends OOAFactory> extends Parameter<F, Operation<F, ?>> {
	/**
	 * The {@code UserDefinedInputParameter} XML element name.
	 */
	public static final String XML_USER_DEFINED_INPUT_PARAMETER_ELEMENT = "UserDefinedInputParameter";

	/**
	 * The {@code UserDefinedOutputParameter} XML element name.
	 */
	public static final String XML_USER_DEFINED_OUTPUT_PARAMETER_ELEMENT = "UserDefinedOutputParameter";

	public static final UserDefinedParameter[] EMPTY_USER_DEFINED_PARAMETERS = new UserDefinedParameter[0];

	/**
	 * Returns the dictionary entry to use for the specified combination of parent and input parameter indicator.
	 *
	 * @param parent         The parent {@link Operation}.
	 * @param inputParameter {@code true} for an input parameter, or {@code false} for an output parameter.
	 * @return The dictionary entry. Never {@code null}.
	 */
	public static OOADictionaryEntry getDictionaryEntry(Operation parent, boolean inputParameter) {
		// There are four combinations, and a parent that is an OOAProcess gets its own entry for
		// each direction.
		if (inputParameter) {
			return (parent instanceof OOAProcess) ? OOADictionary.USER_DEFINED_INPUT_PARAMETER_FOR_PROCESS :
					OOADictionary.USER_DEFINED_INPUT_PARAMETER;
		} else {
			return (parent instanceof OOAProcess) ? OOADictionary.USER_DEFINED_OUTPUT_PARAMETER_FOR_PROCESS :
					OOADictionary.USER_DEFINED_OUTPUT_PARAMETER;
		}
	}

	/**
	 * Creates a user-defined parameter for the specified {@link Operation}.
	 *
	 * @param parent         The parent <code>Operation</code>. Must not be <code>null</code>.
	 * @param inputParameter <code>true</code> for an input parameter, or <code>false</code> for an output parameter.
	 */
	public UserDefinedParameter(Operation<F, ?> parent, boolean inputParameter) {
		// getDictionaryEntry has to be static, because it runs in the super(...) arguments before
		// the instance exists. This also fixes the entry for the direction chosen here.
		super(parent, getDictionaryEntry(parent, inputParameter), inputParameter);
	}

	/**
	 * Tests if this <code>UserDefinedParameter</code> is the return value parameter.
	 *
	 * @return <code>true</code> if the <code>UserDefinedParameter</code> is the return value parameter, or
	 * <code>false</code> if not.
	 */
	public boolean isReturnValueParameter() {
		// An input parameter is never the return value parameter, even if it has that name.
		return isOutputParameter() && getName().exactlyEquals(NameDictionary.RETURN_VALUE);
	}

	/**
	 * <p>{@inheritDoc}
	 *
	 * @param builder {@inheritDoc}
	 * @throws NullPointerException {@inheritDoc}
	 * @implNote If the parameter is the return value parameter, the name will be italicized.
	 */
	@Override
	public void appendHTMLName(StringBuilder builder, HTMLConstants.ReferenceStyle referenceStyle) {
		if (builder == null) throw new NullPointerException("Builder required");

		// Name.
		String name = HTMLHelper.toHTMLPlainText(getName().getOriginalText());
		if (isReturnValueParameter()) {
			builder.append("<i>").append(name).append("</i>");
		} else {
			builder.append(name);
		}
	}

	/**
	 * Tests whether the user-defined parameter can be deleted from its parent.
	 *
	 * @return <code>true</code> if it can be deleted, or <code>false</code> if not.
	 */
	@Override
	public boolean canDeleteFromParent() {
		Operation parentOperation = getParent();
		// The parameter can be deleted only if the parent's lookup by this name returns this very
		// instance, so a duplicate-named parameter that the lookup doesn't find can't be deleted.
		// The parent must also still allow creating parameters of the same direction.
		return parentOperation.getUserDefinedParameterByName(getName()) == this &&
				(isInputParameter() ? parentOperation.canCreateUserDefinedInputParameter() :
						parentOperation.canCreateUserDefinedOutputParameter());
	}

	/**
	 * <p>{@inheritDoc}
	 *
	 * @return {@inheritDoc}
	 * @implNote This attempts to delete the <code>UserDefinedParameter</code> from its parent <code>Operation</code>.
	 */
	@Override
	public boolean deleteFromParent() {
		Operation parentOperation = getParent();
		return parentOperation.removeUserDefinedParameter(this);
	}

	/**
	 * <p>{@inheritDoc}
	 *
	 * @return {@inheritDoc}
	 * @implNote Returns either {@link #XML_USER_DEFINED_INPUT_PARAMETER_ELEMENT} or
	 * {@link #XML_USER_DEFINED_OUTPUT_PARAMETER_ELEMENT}, as appropriate.
	 */
	@Override
	public String getXMLElementName() {
		return isInputParameter() ?
				XML_USER_DEFINED_INPUT_PARAMETER_ELEMENT :
				XML_USER_DEFINED_OUTPUT_PARAMETER_ELEMENT;
	}

	/**
	 * Returns the largest order number that can be bound to the user-defined parameter in its parent, which is the
	 * parent's parameter count.
	 *
	 * @return The last order number in the parent. It is zero if the user-defined parameter cannot be deleted from its
	 * parent.
	 */
	@Override
	public int getLastOrderInParent() {
		// The result is zero whenever canDeleteFromParent is false, and otherwise the parent's
		// parameter count.
		return canDeleteFromParent() ? ((Operation) getParent()).getParameterCount() : 0;
	}

	/**
	 * Sets the order of this parameter to that of the specified element, if that element is a user-defined parameter
	 * of the same parent and of the same direction (input or output).
	 *
	 * @param dropElement The element being dropped on.
	 */
	@Override
	public void setOrderInParent(OrderedElement dropElement) {
		// A drop onto another parent, onto the other direction, or onto a non-user-defined element
		// is ignored.
		if (dropElement instanceof UserDefinedParameter &&
				dropElement.getParent() == getParent() &&
				((Parameter) dropElement).isInputParameter() == isInputParameter()) {
			setOrderInParent(dropElement.getOrder());
		}
	}
}
