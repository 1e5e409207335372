package com.quavetix.model.ooa.datatype;

import com.quavetix.model.ooa.OOADictionary;
import com.quavetix.model.ooa.OOAFactory;
import com.quavetix.model.ooa.OOAName;
import com.quavetix.model.ooa.informationmodel.InformationModel;
import com.quavetix.model.ooa.statemodel.State;
import com.quavetix.model.ooa.statemodel.StateModel;
import com.quavetix.util.HTMLConstants;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 *  The EnumeratedStateType class is used to represent an enumerated type
 *  whose legal values are state names in a state model.
 *
 *  The name of the enumerated state type has the following format:
 *
 *	State<$STATE-MODEL-LABEL-PREFIX>
 *
 *  An example of a typical enumerated state type name is:
 *
 *	State<Widget>
 */
public class EnumeratedStateType<F extends OOAFactory> extends EnumeratedType<F>
{
	//	Prefix of enumerated state type names.
	private static final String PREFIX = "State";

	/**
	 *  Enumerated state type listener.
	 */
	public class EnumeratedStateTypeListener implements PropertyChangeListener, Serializable
	{
		//-----------------------------------------------------------
		public EnumeratedStateTypeListener()
		{
			//	Check to see if the enumerated state type has already
			//	been deleted.

			checkDeleted();
		}

		//-----------------------------------------------------------
		protected void checkDeleted()
		{
			// Runs from the listener's constructor and again on every "deleted" event. A deleted
			// type detaches from the state model and each of its states. A live type attaches to
			// them and rebuilds its name and legal values.
			if (isDeleted())
			{
				m_stateModel.removePropertyChangeListener(this);

				for (State state : m_stateModel.getStates())
					state.removePropertyChangeListener(this);
			}
			else
			{
				m_stateModel.addPropertyChangeListener(this);

				for (State state : m_stateModel.getStates())
					state.addPropertyChangeListener(this);

				setName();
				setLegalValues();
			}
		}

		//-----------------------------------------------------------
		public void propertyChange(PropertyChangeEvent event)
		{
			Object source = event.getSource();
			String name = event.getPropertyName();

			// Property names are compared by identity (==), so events must be fired with the same
			// interned string literals used here.
			if (source == EnumeratedStateType.this)
			{
				if (name == "deleted")
				{
					checkDeleted();
				}
			}
			else if (source instanceof StateModel)
			{
				if (name == "labelPrefix")
				{
					setName();
				}
				else if (name == "state")
				{
					// The old value is a State when one is removed and the new value when one is
					// added. instanceof is false for null, so each case moves only the listener
					// that exists.
					Object oldValue = event.getOldValue();

					if (oldValue instanceof State)
						((State)oldValue).removePropertyChangeListener(this);

					Object newValue = event.getNewValue();

					if (newValue instanceof State)
						((State)newValue).addPropertyChangeListener(this);

					// Legal values follow the order of getStates(), so any add or remove rebuilds
					// the whole list.
					setLegalValues();
				}
			}
			else if (source instanceof State)
			{
				// A reorder changes the order of the legal values, not just a rename.
				if (name == "name" || name == "order")
				{
					setLegalValues();
				}
			}
		}
	}

	//	The state model being used to get enumerated state names.
	private StateModel m_stateModel;

	//---------------------------------------------------------------
	public static boolean isEnumeratedStateTypeName(OOAName name)
	{
		return isPrefixedTypeName(name, PREFIX);
	}

	//---------------------------------------------------------------
	public static String getLabelPrefix(OOAName enumeratedStateTypeName)
	{
		String labelPrefix = null;

		if (isEnumeratedStateTypeName(enumeratedStateTypeName))
		{
			String text = enumeratedStateTypeName.getOriginalText();
			// Takes the text between the first '<' and the final character, e.g. "State<Widget>"
			// gives "Widget". Returns null for names without the State prefix.
			labelPrefix = text.substring(text.indexOf('<') + 1, text.length() - 1);
		}

		return labelPrefix;
	}

	//	Private constructor.
	private EnumeratedStateType(InformationModel<F> informationModel,
								StateModel stateModel)
	{
		super(informationModel, OOADictionary.ENUMERATED_STATE_TYPE, true);

		m_stateModel = stateModel;
		// The listener's constructor calls checkDeleted(), which reads m_stateModel, so the field
		// must be assigned before the listener is created.
		addPropertyChangeListener(new EnumeratedStateTypeListener());
	}

	/**
	 *  Create an enumerated state type for a state model.
	 *
	 *  @param stateModel the state model used to get enumerated state names.
	 */
	public EnumeratedStateType(StateModel<F, ?> stateModel)
	{
		// Nothing may run before this(...), so the null check and the lookup of the owning
		// information model both happen inside the argument.
		this(checkNotNull(stateModel, "State model required").getParent(), stateModel);
	}

	//	----- Property Getters -----------------------------

	/**
	 *  Get the state model.
	 *
	 *  @return	state model.
	 */
	public final StateModel getStateModel()
	{
		return m_stateModel;
	}

	//	----- Property Setters -----------------------------

	/**
	 *  Set the name of this enumerated state type.
	 */
	public void setName()
	{
		// Builds the form getLabelPrefix() parses back, e.g. label prefix "Widget" gives
		// "State<Widget>".
		setName(OOAName.valueOf(PREFIX + '<' + m_stateModel.getLabelPrefix() + '>'));
	}

	/**
	 *  Set the legal values of this enumerated state type.
	 */
	public void setLegalValues()
	{
		List<LegalValue> legalValues = new ArrayList<LegalValue>();
		LegalValue[] oldLegalValues = getLegalValues();

		for (State state : m_stateModel.getStates())
		{
			//	Get the state name's current legal value (if it exists).

			LegalValue legalValue = null;
			OOAName name = state.getName();

			// Existing legal values are reused when the original text matches, so a reorder or an
			// unrelated change keeps the same objects. A renamed state gets a new legal value, and
			// the old one is dropped.
			for (LegalValue oldLegalValue : oldLegalValues)
			{
				if (name.getOriginalText().equals(oldLegalValue.getName().getOriginalText()))
				{
					legalValue = oldLegalValue;
					break;
				}
			}

			//	If we did not find an existing legal value, then create a new one.

			if (legalValue == null)
			{
				// New values are not editable because they are derived from state names.
				legalValue = createLegalValue(name);
				legalValue.setEditable(false);
			}

			//	Add the legal value to the list.

			legalValues.add(legalValue);
		}

		// With no states, the previous legal values are left in place rather than cleared.
		if (!legalValues.isEmpty())
			setLegalValues(legalValues.toArray(new LegalValue[legalValues.size()]));
	}

	//	----- Protected Methods ----------------------------

	/**
	 *  Append the HTML name of this enumerated state type.
	 */
	protected void appendHTMLName(StringBuilder html,
								  HTMLConstants.ReferenceStyle referenceStyle,
								  boolean isFullName)
	{
		//	If we are not initialized yet, then don't do anything.

		if (m_stateModel == null)
			return;

		//	Check for required parameters.

		if (html == null)
			throw new NullPointerException("Builder required");

		if (referenceStyle == null)
			throw new NullPointerException("Reference style required");

		//	Append begin reference tag (if necessary).

		if (isFullName)
			html.append(referenceStyle.getBeginTag());

		//	Append the HTML state type string.

		html.append("<i>").
			 append(PREFIX).
			 append("</i>");

		//	Append the end reference tag (if necessary).

		if (isFullName)
			html.append(referenceStyle.getEndTag());

		//	Append the state model label prefix:
		//
		//	<$STATE-MODEL-LABEL-PREFIX>

		html.append("&lt;").
			 append(referenceStyle.getBeginTag()).
			 append(m_stateModel.getLabelPrefix()).
			 append(referenceStyle.getEndTag()).
			 append("&gt;");
	}
}
