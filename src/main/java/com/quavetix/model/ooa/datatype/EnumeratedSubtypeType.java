package com.quavetix.model.ooa.datatype;

import com.quavetix.model.ooa.OOADictionary;
import com.quavetix.model.ooa.OOAFactory;
import com.quavetix.model.ooa.OOAName;
import com.quavetix.model.ooa.informationmodel.InformationModel;
import com.quavetix.model.ooa.informationmodel.OOAObject;
import com.quavetix.model.ooa.informationmodel.Participant;
import com.quavetix.model.ooa.informationmodel.Relationship;
import com.quavetix.model.ooa.informationmodel.SubtypeSupertypeRelationship;
import com.quavetix.util.HTMLConstants;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 *  The EnumeratedSubtypeType class is used to represent an enumerated type
 *  whose legal values are subtype object names for a subtype/supertype
 *  relationship.
 *
 *  The name of the enumerated subtype type has the following format:
 *
 *	Subclass<$RELATIONSHIP-REFERENCE>		for UML
 *	Subtype<$RELATIONSHIP-REFERENCE>		for Shlaer-Mellor
 */
public class EnumeratedSubtypeType<F extends OOAFactory> extends EnumeratedType<F>
{
	//	Type name prefixes for the Shlaer-Mellor and UML notations.
	private static final String PREFIX 		= "Subtype";
	/**
	 * The header comment gives "Subclass" as the UML form and "Subtype" as the Shlaer-Mellor form.
	 */
	private static final String UML_PREFIX	= "Subclass";

	/**
	 *  Enumerated subtype type listener.
	 */
	public class EnumeratedSubtypeTypeListener implements PropertyChangeListener, Serializable
	{
		//-----------------------------------------------------------
		public EnumeratedSubtypeTypeListener()
		{
			//	Check to see if the enumerated subtype type has already
			//	been deleted.

			checkDeleted();
		}

		//-----------------------------------------------------------
		protected void checkDeleted()
		{
			if (isDeleted())
			{
				m_subtypeSupertypeRelationship.removePropertyChangeListener(this);

				// Subtype names come from each participant's object, so both the participant and
				// its object are watched.
				for (Participant participant : m_subtypeSupertypeRelationship.getParticipants())
					removePropertyChangeListener(participant);
			}
			else
			{
				m_subtypeSupertypeRelationship.addPropertyChangeListener(this);

				for (Participant participant : m_subtypeSupertypeRelationship.getParticipants())
					addPropertyChangeListener(participant);

				setName();
				setLegalValues();
			}
		}

		//-----------------------------------------------------------
		public void removePropertyChangeListener(Participant participant)
		{
			// The participant's object is dereferenced here, so a participant without an object
			// throws NullPointerException.
			participant.removePropertyChangeListener(this);
			participant.getObject().removePropertyChangeListener(this);
		}

		//-----------------------------------------------------------
		public void addPropertyChangeListener(Participant participant)
		{
			participant.addPropertyChangeListener(this);
			participant.getObject().addPropertyChangeListener(this);
		}

		//-----------------------------------------------------------
		public void propertyChange(PropertyChangeEvent event)
		{
			Object source = event.getSource();
			String name = event.getPropertyName();

			if (source == EnumeratedSubtypeType.this)
			{
				// Property names are compared by identity (==), so events must be fired with the
				// same interned string literals used here.
				if (name == "deleted")
				{
					checkDeleted();
				}
			}
			else if (source instanceof SubtypeSupertypeRelationship)
			{
				// The relationship reference is part of the type name, e.g. "Subtype<R3>".
				if (name == "relationshipID")
				{
					setName();
				}
				else if (name == "participant")
				{
					// The old value is a Participant on removal and the new value on addition.
					// instanceof skips null, and each participant's listeners move along with the
					// one for its object.
					Object oldValue = event.getOldValue();

					if (oldValue instanceof Participant)
						removePropertyChangeListener((Participant)oldValue);

					Object newValue = event.getNewValue();

					if (newValue instanceof Participant)
						addPropertyChangeListener((Participant)newValue);

					setLegalValues();
				}
				else if (name == "defaultSubtypeObject")
				{
					// A change of default subtype only resets the default value; the legal values
					// stay as they are.
					setDefaultValue();
				}
			}
			else if (source instanceof Participant)
			{
				if (name == "object")
				{
					Object oldValue = event.getOldValue();

					// When a participant switches objects, the listener moves from the old object
					// to the new one before the legal values are rebuilt.
					if (oldValue instanceof OOAObject)
						((OOAObject)oldValue).removePropertyChangeListener(this);

					Object newValue = event.getNewValue();

					if (newValue instanceof OOAObject)
						((OOAObject)newValue).addPropertyChangeListener(this);

					setLegalValues();
				}
			}
			else if (source instanceof OOAObject)
			{
				// A rename creates a fresh legal value for the new name, and the one for the old
				// name is dropped.
				if (name == "name")
					setLegalValues();
			}
		}
	}

	//	The subtype/supertype relationship being used to get enumerated subtype names.
	private SubtypeSupertypeRelationship m_subtypeSupertypeRelationship;

	//---------------------------------------------------------------
	public static boolean isEnumeratedSubtypeTypeName(OOAName name)
	{
		// Both prefixes are accepted whatever the current notation, so names written in either
		// form are recognized.
		return isPrefixedTypeName(name, PREFIX) ||
			   isPrefixedTypeName(name, UML_PREFIX);
	}

	//---------------------------------------------------------------
	public static int getRelationshipNumber(OOAName enumeratedSubtypeTypeName)
	{
		// Returns 0 when the name is not a subtype type name. Otherwise the text between '<' and
		// the final character, e.g. "R3" from "Subtype<R3>", is passed to
		// Relationship.getRelationshipNumber.
		int id = 0;

		if (isEnumeratedSubtypeTypeName(enumeratedSubtypeTypeName))
		{
			String text = enumeratedSubtypeTypeName.getOriginalText();
			id = Relationship.getRelationshipNumber(text.substring(text.indexOf('<') + 1, text.length() - 1));
		}

		return id;
	}

	//	Private constructor.
	private EnumeratedSubtypeType(InformationModel<F> informationModel,
								  SubtypeSupertypeRelationship subtypeSupertypeRelationship)
	{
		super(informationModel, OOADictionary.ENUMERATED_SUBTYPE_TYPE, true);

		m_subtypeSupertypeRelationship = subtypeSupertypeRelationship;
		addPropertyChangeListener(new EnumeratedSubtypeTypeListener());
	}

	/**
	 *  Create an enumerated subtype type for a subtype/supertype relationship.
	 *
	 *  @param subtypeSupertypeRelationship the subtype/supertype relationship
	 *							used to get enumerated subtype names.
	 */
	public EnumeratedSubtypeType(SubtypeSupertypeRelationship<F> subtypeSupertypeRelationship)
	{
		this(checkNotNull(subtypeSupertypeRelationship, "Subtype-supertype relationship required").getParent(),
			 subtypeSupertypeRelationship);
	}

	//	----- Property Getters -----------------------------

	/**
	 *  Get the subtype/supertype relationship.
	 *
	 *  @return	subtype/supertype relationship.
	 */
	public final SubtypeSupertypeRelationship getSubtypeSupertypeRelationship()
	{
		return m_subtypeSupertypeRelationship;
	}

	//	----- Property Setters -----------------------------

	/**
	 *  Set the name of this enumerated subtype type.
	 */
	public void setName()
	{
		// The prefix is chosen from the current notation, so the same relationship yields
		// "Subtype<...>" or "Subclass<...>".
		String prefix = getNotation().getValue(PREFIX, UML_PREFIX);

		setName(OOAName.valueOf(prefix + '<' + Relationship.getRelationshipReference(m_subtypeSupertypeRelationship) + '>'));
	}

	/**
	 *  Set the legal values of this enumerated subtype type.
	 */
	public void setLegalValues()
	{
		List<LegalValue> legalValues = new ArrayList<LegalValue>();
		LegalValue[] oldLegalValues = getLegalValues();
		LegalValue defaultLegalValue = null;

		// The default is found by object identity while the subtype objects are walked, so it ends
		// up as the same legal value placed in the list.
		OOAObject defaultSubtypeObject = m_subtypeSupertypeRelationship.getDefaultSubtypeObject();

		for (OOAObject subtypeObject : m_subtypeSupertypeRelationship.getSubtypeObjects())
		{
			//	Get the subtype object name's current legal value (if it exists).

			LegalValue legalValue = null;
			OOAName name = subtypeObject.getName();

			for (LegalValue oldLegalValue : oldLegalValues)
			{
				// Legal values are reused by original text, so only renamed or newly added
				// subtypes get new legal values.
				if (name.getOriginalText().equals(oldLegalValue.getName().getOriginalText()))
				{
					legalValue = oldLegalValue;
					break;
				}
			}

			//	If we did not find an existing legal value, then create a new one.

			if (legalValue == null)
			{
				legalValue = createLegalValue(name);
				legalValue.setEditable(false);
			}

			//	Add the legal value to the list.

			legalValues.add(legalValue);

			//	Remember which legal value is the default legal value.

			if (subtypeObject == defaultSubtypeObject)
				defaultLegalValue = legalValue;
		}

		// With no subtype objects, both the legal values and the default are left unchanged.
		if (!legalValues.isEmpty())
		{
			setLegalValues(legalValues.toArray(new LegalValue[legalValues.size()]));
			// The default is cleared when there is no default subtype object or it is not among
			// the subtype objects.
			setDefaultValue((defaultLegalValue != null)? getEnumeratedValue(defaultLegalValue) : null);
		}
	}

	/**
	 *  Set the default value of this enumerated subtype type.
	 */
	public void setDefaultValue()
	{
		LegalValue defaultLegalValue = null;
		OOAObject defaultSubtypeObject = m_subtypeSupertypeRelationship.getDefaultSubtypeObject();

		if (defaultSubtypeObject != null)
		{
			for (LegalValue legalValue : getLegalValues())
			{
				// This matches by OOAName equality, whereas setLegalValues() matches by original
				// text.
				if (legalValue.getName().equals(defaultSubtypeObject.getName()))
				{
					defaultLegalValue = legalValue;
					break;
				}
			}
		}

		// A null default value results when no default subtype object exists or no legal value
		// carries its name.
		setDefaultValue((defaultLegalValue != null)? getEnumeratedValue(defaultLegalValue) : null);
	}

	//	----- Protected Methods ----------------------------

	/**
	 *  Append the HTML name of this enumerated subtype type.
	 */
	protected void appendHTMLName(StringBuilder html,
								  HTMLConstants.ReferenceStyle referenceStyle,
								  boolean isFullName)
	{
		//	If we are not initialized yet, then don't do anything.

		if (m_subtypeSupertypeRelationship == null)
			return;

		//	Check for required parameters.

		if (html == null)
			throw new NullPointerException("Builder required");

		if (referenceStyle == null)
			throw new NullPointerException("Reference style required");

		//	Append begin reference tag (if necessary).

		if (isFullName)
			html.append(referenceStyle.getBeginTag());

		//	Append the HTML subtype type string.

		String prefix = getNotation().getValue(PREFIX, UML_PREFIX);

		html.append("<i>").
			 append(prefix).
			 append("</i>");

		//	Append the end reference tag (if necessary).

		if (isFullName)
			html.append(referenceStyle.getEndTag());

		//	Append the subtype/supertype relationship reference:
		//
		//	<$RELATIONSHIP-REFERENCE>

		html.append("&lt;").
			 append(referenceStyle.getBeginTag()).
			 append(Relationship.getRelationshipReference(m_subtypeSupertypeRelationship)).
			 append(referenceStyle.getEndTag()).
			 append("&gt;");

		//	Update the name of this object.

		setName();
	}
}
