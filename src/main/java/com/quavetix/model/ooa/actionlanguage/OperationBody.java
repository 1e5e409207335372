package com.quavetix.model.ooa.actionlanguage;

import com.quavetix.model.ooa.AbstractOOAElement;
import com.quavetix.model.ooa.NotationOwner;
import com.quavetix.model.ooa.OOADictionary;
import com.quavetix.model.ooa.OOAFactory;
import com.quavetix.model.ooa.operation.Operation;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;
import java.text.ParseException;
import java.text.ParsePosition;

/**
 * An {@link OperationBody} represents the body of an {@link Operation}.
 * @param <F> the associated factory type.
 * @param <P> the parent type of {@link Operation}.
 */
public class OperationBody<F extends OOAFactory, P extends Operation<F, ?>>
	extends AbstractOOAElement<F, P>
{

	/**
	 * The property listener for the body of an operation.
	 */
	public class OperationBodyListener implements PropertyChangeListener, Serializable
	{

		/**
		 * Constructs a {@link OperationBodyListener}.
		 */
		@SuppressWarnings("synthetic-access")
		public OperationBodyListener()
		{
			// The listener registers itself with the parent operation and sets the element ID and
			// browser label as soon as it is created.
			checkDeleted();
		}

		/**
		 * Checks whether this operation body is deleted.
		 * If so, removes this listener from the parent operation.
		 * Otherwise, adds this listener to the parent operation and
		 * sets the element ID and the browser label.
		 */
		@SuppressWarnings("synthetic-access")
		protected void checkDeleted()
		{
			// On deletion the listener detaches from the parent operation. It stays registered on
			// this body.
			if (isDeleted())
				getParent().removePropertyChangeListener(this);
			else
			{
				getParent().addPropertyChangeListener(this);
				setElementID();
				setBrowserLabel();
			}
		}

		@Override
		public void propertyChange(PropertyChangeEvent event)
		{
			Object source = event.getSource();
			String propertyName = event.getPropertyName();
			// Property names are compared by identity, so they must be fired with the same string
			// literals used here.
			if (source == OperationBody.this)
			{
				if (propertyName == "deleted")
					checkDeleted();
			}
			else if (source instanceof Operation)
				if (propertyName == "label")
					setElementID();
		}
	}

	/** The name of the XML Operation Body element. */
	public static final String XML_OPERATION_BODY_ELEMENT = "OperationBody";

	/** The name of the code property. */
	public static final String CODE_PROPERTY = "code";

	/** The code of the operation body. */
	private String m_code;

	/**
	 * Constructs a {@link OperationBody} with the specified parent.
	 * @param parent the parent of this operation body.
	 */
	public OperationBody(P parent)
	{
		super(parent, OOADictionary.OPERATION_BODY);
		// An empty string is the default value that isDefaultValues tests for.
		this.m_code = "";
		// The listener is added after m_code is set, because its constructor immediately sets the
		// element ID and label.
		this.addPropertyChangeListener(new OperationBodyListener());
	}

	/**
	 * Returns the code of this operation body.
	 * @return the code of this operation body.
	 */
	public final String getCode()
	{
		return this.m_code;
	}

	/**
	 * Sets the code of this operation body to the specified code.
	 * @param code the new code of this operation body.
	 * @throws NullPointerException if the specified code is null.
	 */
	public void setCode(String code)
	{
		// Null is rejected, but an empty string is allowed and means the default.
		if (code == null)
			throw new NullPointerException("Code required"); //$NON-NLS-1$
		String oldCode = this.m_code;
		this.m_code = code;
		// The event fires after the field is updated, so listeners calling getCode see the new
		// code.
		firePropertyChange(CODE_PROPERTY, oldCode, code);
	}

	public boolean isDefaultValues()
	{
		return this.m_code.length() == 0;
	}

	public void setDefaultValues()
	{
		this.setCode(""); //$NON-NLS-1$
	}

	@Override
	public void setDictionaryEntry()
	{
	}

	@Override
	public NotationOwner getNotationOwner()
	{
		return this.getParent().getNotationOwner();
	}

	@Override
	public void setElementID()
	{
		// The element ID mirrors the parent's label and is refreshed by the listener whenever the
		// label changes.
		this.setElementID(this.getParent().getLabel());
	}

	@Override
	public void setBrowserLabel()
	{
		this.setBrowserLabel("<html><i>Code</i></html>"); //$NON-NLS-1$
	}

	@Override
	public String getXMLElementName()
	{
		return XML_OPERATION_BODY_ELEMENT;
	}

	@Override
	public String getXMLCharacterDataContent()
	{
		return this.m_code;
	}

	@Override
	public boolean isXMLElement(String xmlElement)
	{
		return isXMLCharacterDataElement(xmlElement);
	}

	@Override
	public void parseXMLElement(String[] xmlElement, ParsePosition position)
		throws ParseException
	{
		// Going through setCode fires a code change event, and a null result throws
		// NullPointerException.
		this.setCode(parseXMLCharacterDataElement(xmlElement, position));
	}

}
