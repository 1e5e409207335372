package com.quavetix.model.ooa.operation;

import com.quavetix.model.ooa.OOADictionary;
import com.quavetix.model.ooa.OOAFactory;
import com.quavetix.model.ooa.datatype.DataType;
import com.quavetix.model.ooa.informationmodel.Attribute;
import com.quavetix.model.ooa.informationmodel.OOAObject;
import com.quavetix.model.ooa.recursivedesign.Layer;
import com.quavetix.util.HTMLHelper;

/**
 * Represents an object observer.
 */
public class ObjectObserver<F extends OOAFactory> extends DomainObserver<F> {

	/**
	 * The bound property used by {@link #objectObservation}.
	 */
	public static final String OBJECT_OBSERVATION_PROPERTY = "objectObservation";

	/**
	 * The name of the XML element for an object observer.
	 */
	public static final String XML_OBJECT_OBSERVER_ELEMENT = "ObjectObserver";

	/**
	 * The name of the <code>objectObservation</code> attribute for an XML <code>ObjectObserver</code> element.
	 */
	public static final String XML_OBJECT_OBSERVATION_ATTRIBUTE = "ObjectObservation";

	/**
	 * The type of {@link ObjectObservation}s made by this observer, default is {@link ObjectObservation#OBSERVE_CREATE}.
	 */
	private ObjectObservation m_objectObservation = ObjectObservation.DEFAULT_VALUE;

	/**
	 * The observed object or <code>null</code>.
	 */
	private OOAObject m_observedObject = null;

	/**
	 * The observed attributes.
	 */
	private Attribute[] m_observedAttributes = Attribute.EMPTY_ATTRIBUTES;

	/**
	 * The types of observations that may be made by the object.
	 */
	public enum ObjectObservation {

		// Without observed attributes
		OBSERVE_CREATE,
		OBSERVE_DELETE,
		OBSERVE_UPDATE,

		// With observed attributes
		OBSERVE_ATTRIBUTES_BEFORE_DELETE,
		OBSERVE_ATTRIBUTES_BEFORE_UPDATE,
		OBSERVE_ATTRIBUTES_AFTER_CREATE,
		OBSERVE_ATTRIBUTES_AFTER_UPDATE,
		OBSERVE_ATTRIBUTES_BEFORE_AND_AFTER_UPDATE,
		;

		/**
		 * The default value for {@link ObjectObservation}.
		 */
		public static final ObjectObservation DEFAULT_VALUE = OBSERVE_CREATE;

		/**
		 * Does this require a non-empty set of observed attributes?
		 * 
		 * @return <code>true</code> if this requires a non-empty set of observed attributes.
		 */
		public boolean isObservedAttributesRequired() {
			// OBSERVE_UPDATE needs attributes to say which updates are observed. It is not a
			// before/after kind, however, so their values are not passed as parameters.
			switch(this) {
			case OBSERVE_CREATE:
			case OBSERVE_DELETE:
				return false;
			case OBSERVE_UPDATE:
			case OBSERVE_ATTRIBUTES_BEFORE_DELETE:
			case OBSERVE_ATTRIBUTES_BEFORE_UPDATE:
			case OBSERVE_ATTRIBUTES_AFTER_CREATE:
			case OBSERVE_ATTRIBUTES_AFTER_UPDATE:
			case OBSERVE_ATTRIBUTES_BEFORE_AND_AFTER_UPDATE:
				return true;
			default:
				// A new constant needs a case here, in the other two switches of this enum, and in
				// getInputParameterSetExcludingSelf.
				throw new Error("Case required for " + this);  //$NON-NLS-1$
			}
		}

		/**
		 * Does this support a non-empty set of observed before or after attributes?
		 * 
		 * @return <code>true</code> if this supports a non-empty set of observed before or after attributes.
		 */
		public boolean isObservedAttributesBeforeOrAfter() {
			// True exactly for the kinds whose input parameter set includes attribute values.
			switch(this) {
			case OBSERVE_CREATE:
			case OBSERVE_DELETE:
			case OBSERVE_UPDATE:
				return false;
			case OBSERVE_ATTRIBUTES_BEFORE_DELETE:
			case OBSERVE_ATTRIBUTES_BEFORE_UPDATE:
			case OBSERVE_ATTRIBUTES_AFTER_CREATE:
			case OBSERVE_ATTRIBUTES_AFTER_UPDATE:
			case OBSERVE_ATTRIBUTES_BEFORE_AND_AFTER_UPDATE:
				return true;
			default:
				throw new Error("Case required for " + this);  //$NON-NLS-1$
			}
		}

		/**
		 * Gets the phrase that specifies the observation event.
		 * 
		 * @return the phrase that specifies the observation event.
		 */
		public String getObservationPhrase() {
			switch(this) {
			case OBSERVE_CREATE:
				return "creation of ";
			case OBSERVE_DELETE:
				return "deletion of ";
			case OBSERVE_UPDATE:
				return "update of ";
			case OBSERVE_ATTRIBUTES_BEFORE_DELETE:
				return "before deletion of ";
			case OBSERVE_ATTRIBUTES_BEFORE_UPDATE:
				return "before update of ";
			case OBSERVE_ATTRIBUTES_AFTER_CREATE:
				return "after creation of ";
			case OBSERVE_ATTRIBUTES_AFTER_UPDATE:
				return "after update of ";
			case OBSERVE_ATTRIBUTES_BEFORE_AND_AFTER_UPDATE:
				return "before and after update of ";
			default:
				throw new Error("Case required for " + this);  //$NON-NLS-1$
			}
		}

	}

	/**
	 * @param parent the parent domain observer set
	 */
	public ObjectObserver(Layer.DomainObserverSet<F> parent) {
		super(parent, OOADictionary.OBJECT_OBSERVER);
	}

	/**
	 * The type of {@link ObjectObservation}s made by this observer.
	 * 
	 * @return the type of {@link ObjectObservation}s made by this observer.
	 */
	public final ObjectObservation getObjectObservation() {
		return m_objectObservation;
	}

	/**
	 * Sets the type of {@link ObjectObservation}s made by this observer.
	 * 
	 * @param objectObservation the type of observations.
	 */
	public void setObjectObservation(ObjectObservation objectObservation) {
		ObjectObservation oldObservationCategory = m_objectObservation;
		m_objectObservation = objectObservation;
		firePropertyChange(OBJECT_OBSERVATION_PROPERTY, oldObservationCategory, objectObservation);
	}

	/**
	 * Appends nothing until an observed object is set.
	 */
	protected void appendHTMLMeaning(StringBuilder builder) {
		if (m_observedObject == null) {
			return;
		}
		builder
			.append("<font color=\"gray\">") //$NON-NLS-1$
			.append("Observe ") //$NON-NLS-1$
			.append("</font>"); //$NON-NLS-1$
		ObjectObservation objectObservation = m_objectObservation;
		if (objectObservation.isObservedAttributesBeforeOrAfter()) {
			// The starting length shows whether any attribute name was appended.
			int startIndex = builder.length();
			Attribute[] observedAttributes = m_observedAttributes;
			// Up to three names are listed, e.g. "X, Y and Z" or just "X". With more than three,
			// or none, the word "attributes" is used instead.
			if (observedAttributes.length <= 3) {
				for (Attribute attribute : observedAttributes) {
					// A separator goes before every name but the first, and " and " goes before
					// the last. The last is found by identity, so an attribute listed twice, last
					// included, gets " and " both times.
					if (builder.length() > startIndex) {
						builder.append("<font color=\"gray\">")
						.append(
								attribute == observedAttributes[observedAttributes.length - 1] ?
										" and " : ", "
								)
						.append("</font>");
					}
					builder
						.append("<font color=\"blue\">")
						.append(HTMLHelper.toHTMLPlainText(attribute.getName().getOriginalText()))
						.append("</font>"); //$NON-NLS-1$
				}
			}
			if (builder.length() == startIndex) {
				builder.append("<font color=\"gray\">").append("attributes").append("</font>"); //$NON-NLS-1$
			}
			builder.append(' ');
		}

		// Full example: "Observe X and Y after update of Obj".
		builder.append("<font color=\"gray\">").append(objectObservation.getObservationPhrase()).append("</font>");
		builder.append("<font color=\"blue\">").append(HTMLHelper.toHTMLPlainText(m_observedObject.getName().getOriginalText())).append("</font>");
	}

	@Override
	public InputParameterSetExcludingSelf getInputParameterSetExcludingSelf() {
		ObjectObservation objectObservation = m_objectObservation;
		// Chooses which attribute values, before and/or after the change, become input parameters.
		switch(objectObservation) {
		case OBSERVE_CREATE:
		case OBSERVE_DELETE:
		case OBSERVE_UPDATE:
			return InputParameterSetExcludingSelf.NONE;
		case OBSERVE_ATTRIBUTES_BEFORE_DELETE:
		case OBSERVE_ATTRIBUTES_BEFORE_UPDATE:
			return InputParameterSetExcludingSelf.ATTRIBUTES_BEFORE;
		case OBSERVE_ATTRIBUTES_AFTER_CREATE:
		case OBSERVE_ATTRIBUTES_AFTER_UPDATE:
			return InputParameterSetExcludingSelf.ATTRIBUTES_AFTER;
		case OBSERVE_ATTRIBUTES_BEFORE_AND_AFTER_UPDATE:
			return InputParameterSetExcludingSelf.ATTRIBUTES_BEFORE_AND_AFTER;
		default:
			throw new Error("Case required for " + objectObservation);  //$NON-NLS-1$
		}
	}

	@Override
	public OutputParameterSet getOutputParameterSet() {
		return OutputParameterSet.NONE;
	}

	@Override
	public DataType getSelfType() {
		// There is no self type until an observed object is set.
		if (m_observedObject == null) {
			return null;
		} else {
			return m_observedObject.getObjectInstanceType();
		}
	}

	@Override
	protected Attribute[] getObservedAttributesForInputParameters() {
		return m_observedAttributes;
	}

	@Override
	public String getXMLElementName() {
		return XML_OBJECT_OBSERVER_ELEMENT;
	}
}
