package com.quavetix.model.ooa.operation;

import com.quavetix.model.ooa.OOADictionary;
import com.quavetix.model.ooa.OOAFactory;
import com.quavetix.model.ooa.datatype.DataType;
import com.quavetix.model.ooa.informationmodel.BinaryRelationship;
import com.quavetix.model.ooa.informationmodel.OOAObject;
import com.quavetix.model.ooa.informationmodel.Participant;
import com.quavetix.util.HTMLHelper;

/**
 * Operation type representing an operation that traverses from an instance in one class to an instance (or instances)
 * in a related class across a binary relationship. The self parameter is the source instance, the returned set or
 * instance reference is the target instance.
 * 
 * @param <F>
 *            The specific OOAFactory used by the model
 */
public class RelationshipNavigation<F extends OOAFactory> extends Operation<F, BinaryRelationship<F>> {

	/**
	 * The XML element name used for this class
	 */
	public static final String XML_RELATIONSHIP_NAVIGATION_ELEMENT = "RelationshipNavigation";

	/** Does this navigation map from the first to second participants? */
	private boolean m_firstToSecondMapping = false;

	/**
	 * Creates a new relationship navigation.
	 *
	 * @param parent
	 *		The relationship containing the new relationship navigation.
	 */
	public RelationshipNavigation(BinaryRelationship<F> parent) {
		super(parent, OOADictionary.RELATIONSHIP_NAVIGATION);
		// Names of relationship navigations have no owner category.
		setNameOwnerCategory(NameOwnerCategory.NONE);
	}

	/**
	 * Get the source participant for the relationship navigation.
	 *
	 * @return The source participant, or null if there is none.
	 */
	public Participant getSourceParticipant() {
		// m_firstToSecondMapping starts false. Unless it is set, the source is the second
		// participant and the target the first.
		return m_firstToSecondMapping ? getParent().getFirstParticipant() : getParent().getSecondParticipant();
	}

	/**
	 * Get the source object for the relationship navigation.
	 *
	 * @return The source object, or null if there is no source participant.
	 */
	public OOAObject getSourceObject() {
		Participant sourceParticipant = getSourceParticipant();
		return (sourceParticipant != null) ? sourceParticipant.getObject() : null;
	}

	/**
	 * Get the target participant for the relationship navigation.
	 *
	 * @return The target participant, or null if there is none.
	 */
	public Participant getTargetParticipant() {
		// The target is always the participant the source is not.
		return m_firstToSecondMapping ? getParent().getSecondParticipant() : getParent().getFirstParticipant();
	}

	/**
	 * Get the target object for the relationship navigation.
	 *
	 * @return The target object, or null if there is no target participant.
	 */
	public OOAObject getTargetObject() {
		Participant targetParticipant = getTargetParticipant();
		return (targetParticipant != null) ? targetParticipant.getObject() : null;
	}

	/**
	 * Determine if the relationship results in a return set or a single return value reference.
	 *
	 * @return boolean True if the relationship navigation results in a return set.
	 */
	public boolean isMany() {
		Participant targetParticipant = getTargetParticipant();
		// With no target participant, the navigation counts as single and unconditional.
		return targetParticipant == null ? false : targetParticipant.isMany();
	}

	/**
	 * Determines whether the relationship navigation is conditional.  A conditional relationship navigation may return
	 * an empty set of instances or no instance.
	 *
	 * @return boolean True if the relationship navigation can return no value.
	 */
	public boolean isConditional() {
		Participant targetParticipant = getTargetParticipant();
		return targetParticipant == null ? false : targetParticipant.isConditional();
	}

	/**
	 * Append an HTML description of the navigation's meaning.
	 *
	 * @param builder
	 *            The builder to append to
	 */
	protected void appendHTMLMeaning(StringBuilder builder) {

		OOAObject sourceObject = getSourceObject();
		OOAObject targetObject = getTargetObject();
		// Without both objects, nothing is appended.
		if ((sourceObject == null) || (targetObject == null)) {
			return;
		}

		builder.append("<font color=\"gray\">").
		append("Navigate from ").append("</font>");

		builder.append("<font color=\"blue\">").
		append(HTMLHelper.toHTMLPlainText(sourceObject.getName().getOriginalText())).
		append("</font>");

		builder.append("<font color=\"gray\">").
		append(" to ").append("</font>");

		builder.append("<font color=\"blue\">").
		append(HTMLHelper.toHTMLPlainText(targetObject.getName().getOriginalText())).
		append("</font>");

		builder.append("<font color=\"gray\">").
		append(" across ").append("</font>");

		builder.append("<font color=\"blue\">");
		builder.append(getParent().getRelationshipID());
		// In a reflexive relationship both ends share one object. The target's role is then
		// appended after the relationship ID and a '.', to tell the direction apart.
		if (sourceObject == targetObject) {
			builder.append('.').append(HTMLHelper.toHTMLPlainText(getTargetParticipant().getRole().getOriginalText()));
		}
		builder.append("</font>");
	}

	/*
	 * @see com.quavetix.model.ooa.operation.Operation#getInputParameterSetExcludingSelf()
	 */
	@Override
	public Operation.InputParameterSetExcludingSelf getInputParameterSetExcludingSelf() {
		// The only input is self, and the only output is the return value.
		return InputParameterSetExcludingSelf.NONE;
	}

	/*
	 * @see com.quavetix.model.ooa.operation.Operation#getOutputParameterSet()
	 */
	@Override
	public OutputParameterSet getOutputParameterSet() {
		return OutputParameterSet.RETURN_VALUE;
	}

	@Override
	public DataType getSelfType() {
		// This needs a source participant with an object. Otherwise the call throws
		// NullPointerException.
		return getSourceObject().getObjectInstanceType();
	}

	/*
	 * @see com.quavetix.model.ooa.operation.Operation#createReturnValueParameter()
	 */
	@Override
	protected PredefinedParameter createReturnValueParameter() {
		PredefinedParameter returnValue =
			createPredefinedParameter(PredefinedParameter.PredefinedParameterCategory.RETURN_VALUE);
			// The return value takes its type, many flag and conditional flag from the target end.
			// So it is a set or a single reference, per the target's multiplicity. This needs a
			// target object.
			returnValue.setManualDataType(getTargetObject().getObjectInstanceType());
			returnValue.setMany(isMany());
			returnValue.setConditional(isConditional());
		return returnValue;
	}

	@Override
	public String getXMLElementName() {
		return XML_RELATIONSHIP_NAVIGATION_ELEMENT;
	}
}
