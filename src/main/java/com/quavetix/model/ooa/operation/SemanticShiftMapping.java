package com.quavetix.model.ooa.operation;

import com.quavetix.model.ooa.OOADictionary;
import com.quavetix.model.ooa.OOAFactory;
import com.quavetix.model.ooa.datatype.DataType;
import com.quavetix.model.ooa.recursivedesign.Bridge;
import com.quavetix.util.HTMLConstants;

/**
 * Mapping within a bridge describing how data of one semantic meaning is translated to data of a different semantic
 * meaning.
 * 
 * @param <F>
 *            The specific OOA factory in use
 */
public class SemanticShiftMapping<F extends OOAFactory> extends BridgeMapping<F> {

	/**
	 * The XML element name used for this class.
	 */
	public static final String XML_SEMANTIC_SHIFT_MAPPING_ELEMENT = "SemanticShiftMapping";

	/** The type that this semantic shift maps from */
	private DataType m_sourceType = null;

	/** The type that this semantic shift maps to */
	private DataType m_targetType = null;

	/** Whether the mapping's return value is conditional */
	private boolean m_conditional = false;

	/**
	 * Create a new semantic shift mapping.
	 *
	 * @param parent
	 *            The parent model element for this new semantic shift mapping
	 */
	public SemanticShiftMapping(Bridge.BridgeMappingSet<F> parent) {
		super(parent, OOADictionary.SEMANTIC_SHIFT_MAPPING);
	}

	/**
	 * Append an HTML description of the mapping's meaning.
	 *
	 * @param builder
	 *            The builder to append to
	 */
	protected void appendHTMLMeaning(StringBuilder builder) {

		DataType sourceType = m_sourceType;
		DataType targetType = m_targetType;

		// Nothing is appended until both the source and target types are set.
		if ((sourceType == null) || (targetType == null)) {
			return;
		}

		builder.append("<font color=\"gray\">").
		append("Shift semantics of ").append("</font>");

		// Both types are rendered in REFERENCE style.
		sourceType.appendHTMLName(builder, HTMLConstants.ReferenceStyle.REFERENCE);

		builder.append("<font color=\"gray\">").
		append(" to ").append("</font>");

		targetType.appendHTMLName(builder, HTMLConstants.ReferenceStyle.REFERENCE);
	}

	@Override
	public InputParameterSetExcludingSelf getInputParameterSetExcludingSelf() {
		// There is one operand in and one return value out, so a value of the source meaning maps
		// to one of the target meaning.
		return InputParameterSetExcludingSelf.OPERAND;
	}

	/*
	 * @see com.quavetix.model.ooa.operation.Operation#getOutputParameterSet()
	 */
	@Override
	public OutputParameterSet getOutputParameterSet() {
		return OutputParameterSet.RETURN_VALUE;
	}

	/*
	 * @see com.quavetix.model.ooa.operation.Operation#createOperandParameter()
	 */
	@Override
	protected PredefinedParameter createOperandParameter() {
		// The operand is typed by the source type as it stands when this runs.
		return createPredefinedParameter(PredefinedParameter.PredefinedParameterCategory.OPERAND, m_sourceType);
	}

	/*
	 * @see com.quavetix.model.ooa.operation.Operation#createReturnValueParameter()
	 */
	@Override
	protected PredefinedParameter createReturnValueParameter() {
		// The return value carries the target type and m_conditional, so a conditional mapping may
		// yield no value.
		return createPredefinedParameter(PredefinedParameter.PredefinedParameterCategory.RETURN_VALUE,
				m_targetType, m_conditional);
	}

	@Override
	public String getXMLElementName() {
		return XML_SEMANTIC_SHIFT_MAPPING_ELEMENT;
	}
}
