package com.quavetix.model.ooa.operation;

import com.quavetix.model.ModelElement;
import com.quavetix.model.TextElement;
import com.quavetix.model.ooa.OOADictionary;
import com.quavetix.model.ooa.OOADictionaryEntry;
import com.quavetix.model.ooa.OOAFactory;
import com.quavetix.model.ooa.statemodel.EventDataItem;
import com.quavetix.util.HTMLConstants;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;

/**
 * An operation parameter that copies information from another parameter. Instances of this class:
 * 
 * <ul>
 * <li>Are noneditable
 * </ul>
 * 
 * @param <F>
 *            The specific {@link OOAFactory} used by this class and any associated model objects
 */
public class ParameterParameter<F extends OOAFactory> extends Parameter<F, Operation<F, ?>> {

	/**
	 * The XML element name used for this class.
	 */
	public static final String XML_PARAMETER_PARAMETER_ELEMENT = "ParameterParameter";

	/** The parameter or parameter parameter from which information is copied */
	private Parameter m_sourceParameter;

	/**
	 * Get the dictionary entry to use for a parameter parameter.
	 * 
	 * @param operation
	 *            The owner of the parameter for which to get a dictionary entry
	 * @param inputParameter
	 *            Whether the parameter for which to get a dictionary entry is an input parameter
	 * @return Dictionary entry
	 */
	public static OOADictionaryEntry getDictionaryEntry(Operation operation, boolean inputParameter) {

		// Input parameters of a process get their own entry. Output parameters use one entry
		// whatever the owning operation is.
		if (inputParameter) {
			return (operation instanceof OOAProcess) ?
					OOADictionary.PARAMETER_INPUT_PARAMETER_FOR_PROCESS :
						OOADictionary.PARAMETER_INPUT_PARAMETER;
		} else {
			return OOADictionary.PARAMETER_OUTPUT_PARAMETER;
		}
	}

	/**
	 * Listener on the model for changes relevant to this class.
	 */
	public class ParameterParameterListener
	implements PropertyChangeListener, Serializable {

		/**
		 * Create the listener.
		 */
		public ParameterParameterListener() {
			// This runs while the enclosing constructor runs, after m_sourceParameter is set. A
			// live parameter therefore attaches to its source and copies from it at once.
			checkDeleted();
		}

		/**
		 * Check whether the parameter parameter has been deleted, and remove or add listeners appropriately.
		 */
		protected void checkDeleted() {
			// This runs again on every "deleted" change of this parameter. Deleting detaches from
			// the source, and undeleting reattaches and copies the source's values again.
			if (isDeleted()) {
				// Listeners no longer needed
				m_sourceParameter.removePropertyChangeListener(this);
				m_sourceParameter.getDescription().removePropertyChangeListener(this);
			} else {
				// Monitor the source parameter for changes
				m_sourceParameter.addPropertyChangeListener(this);
				// The description is watched separately because its text and format changes come
				// from the description element, not from the parameter.
				m_sourceParameter.getDescription().addPropertyChangeListener(this);

				// Do an initial update of the parameter parameter
				sourceParameterUpdated();
			}
		}

		/*
		 * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
		 */
		@Override
		public void propertyChange(PropertyChangeEvent event) {

			Object source = event.getSource();
			String prop = event.getPropertyName();

			if (source == ParameterParameter.this) {

				// Property names are compared with ==, so a match needs the same interned String
				// instance. This holds for string literals; a name built at run time would not
				// match.
				if (prop == "deleted") {
					checkDeleted();
				}

				/*
				 * Any change to the copied properties of the source triggers an update.
				 */
			} else if (source instanceof EventDataItem) {

				// Only the five copied properties trigger a copy. A change event from a source
				// that is neither an EventDataItem nor a TextElement triggers nothing.
				if ( (prop == "name") || (prop == "attribute") || (prop == "manualDataType") ||
						(prop == "many") || (prop == "conditional") ){
					sourceParameterUpdated();
				}

			} else if (source instanceof TextElement) {
				// A text or format change in the watched description refreshes all copied values,
				// not only the description.
				if ( (prop == "text") || (prop == "textFormat") ) {
					sourceParameterUpdated();
				}
			}
		}
	}

	/**
	 * Create a parameter parameter with the supplied parent and source parameter.
	 * 
	 * @param parent
	 *            The operation containing the new parameter parameter
	 * @param inputParameter
	 *            Whether the parameter is for input to the operation
	 * @param sourceParameter
	 *            The parameter or parameter parameter from which information is copied
	 */
	@SuppressWarnings("unchecked")
	public ParameterParameter(Operation<F, ?> parent, boolean inputParameter, Parameter sourceParameter) {

		// The dictionary entry depends on the owner and direction, so it is chosen before the
		// element exists.
		super(parent, getDictionaryEntry(parent, inputParameter), inputParameter);

		setEditable(false);

		// The null check must follow super, but it comes before the listener is created, because
		// the listener dereferences the source.
		if (sourceParameter == null) {
			throw new NullPointerException("Source parameter required");
		}

		m_sourceParameter = sourceParameter;

		// Registering on this element delivers its own "deleted" events. The listener's
		// constructor has already attached to the source and done the first copy.
		addPropertyChangeListener(new ParameterParameterListener());

	}

	/**
	 * Get the parameter or parameter parameter from which information is copied.
	 * 
	 * @return Source parameter
	 */
	public final Parameter getSourceParameter() {
		return m_sourceParameter;
	}

	/**
	 * Update the parameter parameter according to the latest version of the source parameter.
	 */
	public void sourceParameterUpdated() {
		// Every copied property is set again on each update, even when only one of them changed at
		// the source.
		setName(m_sourceParameter.getName());
		setAttribute(m_sourceParameter.getAttribute());
		setManualDataType(m_sourceParameter.getManualDataType());
		setMany(m_sourceParameter.isMany());
		setConditional(m_sourceParameter.isConditional());
		getDescription().setFrom(m_sourceParameter.getDescription());
	}

	/*
	 * @see com.quavetix.model.ooa.operation.Parameter#appendHTMLName(java.lang.StringBuilder,
	 * com.quavetix.util.HTMLConstants.ReferenceStyle)
	 */
	@Override
	public void appendHTMLName(StringBuilder builder, HTMLConstants.ReferenceStyle referenceStyle) {
		// The HTML name is rendered straight from the source rather than from the copied name.
		m_sourceParameter.appendHTMLName(builder, referenceStyle);
	}

	/*
	 * @see com.quavetix.model.ooa.operation.Parameter#isDerived()
	 */
	@Override
	public boolean isDerived() {
		// Always derived, because every value comes from the source parameter.
		return true;
	}
	
	@Override
	public String getXMLElementName() {
		return XML_PARAMETER_PARAMETER_ELEMENT;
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
