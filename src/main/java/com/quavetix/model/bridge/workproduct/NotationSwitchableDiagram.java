package com.quavetix.model.bridge.workproduct;

import com.quavetix.model.ModelElement;
import com.quavetix.model.bridge.BridgeFactory;
import com.quavetix.model.diagramming.Diagram;
import com.quavetix.model.ooa.Notation;
import com.quavetix.model.ooa.NotationOwner;
import com.quavetix.model.ooa.OOADictionaryEntry;
import com.quavetix.model.ooa.OOAElement;

import java.text.ParseException;

/**
 * Represents a diagram whose notation can be changed. When constructed, this diagram's
 * notation is set to the value returned by {@link Notation#getNotation(ModelElement)}
 * for this diagram's parent.
 */
public class NotationSwitchableDiagram<F extends BridgeFactory, P extends ModelElement<F,?>> extends Diagram<F,P> implements OOAElement,NotationOwner {
	/**
	 * Never null once constructed, since the constructor and setDictionaryEntry both reject null.
	 */
	private OOADictionaryEntry m_dictionaryEntry;
	
	private Notation m_notation;

	/**
	 * Creates a new notation switchable diagram with the specified parent,
	 * dictionary entry, and XML element name. Sets the name for this diagram to the empty string.
	 */
	public NotationSwitchableDiagram(P parent, OOADictionaryEntry dictionaryEntry, String xmlElementName) {
		// The diagram name is always the empty string.
		super(parent,"",xmlElementName);
		if (dictionaryEntry == null) throw new NullPointerException("Dictionary entry required");
		m_dictionaryEntry = dictionaryEntry;
		// The initial notation comes from the parent. parseXMLAttributes or setNotation may
		// replace it later.
		m_notation = Notation.getNotation(parent);
		// Called after both fields are assigned, because the icon depends on the dictionary entry
		// and the notation.
		setBrowserIcon();
	}

	/**
	 * Constructs a new notation switchable diagram with the specified parent,
	 * using the dictionary entry and XML element name of the specified diagram.
	 * Sets the name for this diagram to the empty string.
	 * 
	 * @param parent the parent model element.
	 * @param notationSwitchableDiagram the diagram whose dictionary entry and XML element name to use.
	 */
	public NotationSwitchableDiagram(P parent, NotationSwitchableDiagram notationSwitchableDiagram) {
		// Only the dictionary entry and XML element name are copied. The notation is still taken
		// from the new parent.
		this(parent,checkNotNull(notationSwitchableDiagram,"Notation switchable diagram required").getDictionaryEntry(),notationSwitchableDiagram.getXMLElementName());
	}

	/**
	 * Sets the dictionary entry for this diagram.
	 * @param dictionaryEntry the dictionary entry for this diagram.
	 */
	protected void setDictionaryEntry(OOADictionaryEntry dictionaryEntry) {
		if (dictionaryEntry == null) throw new NullPointerException("Dictionary entry required");
		OOADictionaryEntry oldDictionaryEntry = m_dictionaryEntry;
		// This compares references. Setting the same entry fires no event and leaves the icon
		// unchanged.
		if (dictionaryEntry != oldDictionaryEntry) {
			m_dictionaryEntry = dictionaryEntry;
			fireDerivedChange("dictionaryEntry",oldDictionaryEntry,dictionaryEntry);
			setBrowserIcon();
		}
	}
	
	/**
	 * Sets this diagram from the specified source, including its notation
	 * if the source is a notation switchable diagram.
	 * @param source the source diagram.
	 */
	public void setFrom(Diagram source) {
		super.setFrom(source);
		if (source instanceof NotationSwitchableDiagram) {
			// The notation is copied only from another notation switchable diagram. Any other
			// source leaves the current notation as is.
			setNotation(((NotationSwitchableDiagram)source).getNotation());
		}
	}

	/**
	 * Returns the element type name for this diagram's dictionary entry and notation.
	 * @see com.quavetix.model.ModelElement#getElementTypeName
	 */
	public String getElementTypeName() {
		// m_dictionaryEntry can be null only while the superclass constructor runs, and this
		// returns the empty string then.
		return (m_dictionaryEntry != null) ? m_dictionaryEntry.getName(m_notation) : "";
	}
	
	/**
	 * Sets the browser icon for this diagram using the dictionary entry and notation.
	 * @see com.quavetix.model.ModelElement#setBrowserIcon
	 */
	public void setBrowserIcon() {
		// Needs m_dictionaryEntry to be set. The constructor calls this only after assigning it.
		setBrowserIcon(m_dictionaryEntry.getIcon(m_notation));
	}
	
	/**
	 * Appends the notation attribute to the notation switchable diagram element.
	 */
	public void appendXMLAttributes(StringBuilder buffer, boolean defaultValues, boolean derivedData) {
		super.appendXMLAttributes(buffer,defaultValues,derivedData);
		Notation.appendXMLNotationAttribute(this,buffer,defaultValues);
	}
	
	/**
	 * Parses and applies the notation attribute to the notation switchable diagram element.
	 * 
	 * @param text the raw attribute text.
	 * @param errorOffset the text offset in the full string.
	 * @throws ParseException if the attribute text contains a syntax error.
	 */
	public void parseXMLAttributes(String text, int errorOffset) throws ParseException {
		super.parseXMLAttributes(text,errorOffset);
		// A notation read from XML overrides the one taken from the parent at construction.
		Notation.parseXMLNotationAttribute(this,text,errorOffset);
	}

	
// --------------------------- OOAElement Methods ---------------------------

	// Returns the dictionary entry for this diagram.
	public final OOADictionaryEntry getDictionaryEntry() {
		return m_dictionaryEntry;
	}
	
// -------------------------- Suppressed Methods ---------------------------
	
	/** Does nothing. */
	public void setDictionaryEntry() {
	}

// ---------------------------- NotationOwner Methods ----------------------------
	
	/**
	 * Returns this diagram.
	 */
	public NotationOwner getNotationOwner() {
		// The diagram owns its notation instead of deferring to its parent.
		return this;
	}

	/**
	 * Returns the notation of this diagram.
	 * @return the notation of this diagram.
	 */
	public final Notation getNotation() {
		return m_notation;
	}

	/**
	 * Sets the notation for this diagram.
	 * 
	 * @param notation the notation for this diagram.
	 * @throws NullPointerException if notation is <code>null</code>.
	 * @see #setNotationRecursively
	 */
	public void setNotation(Notation notation) {
		if (notation == null) throw new NullPointerException("Notation required");
		Notation oldNotation = m_notation;
		m_notation = notation;
		firePropertyChange("notation",oldNotation,notation);
		setBrowserIcon();
	}

	/**
	 * Sets the notation for this diagram and all NotationOwner elements in the containment
	 * hierarchy of this diagram.
	 * 
	 * @param notation the notation for this diagram and all NotationOwner elements in the
	 * containment hierarchy of this diagram.
	 * @throws NullPointerException if notation is <code>null</code>.
	 * @see #setNotation
	 */
	public void setNotationRecursively(Notation notation) {
		// The diagram is set first. Then every NotationOwner at any depth is visited, and each one
		// also recurses into its own children.
		setNotation(notation);
		for (ModelElement child : getChildrenRecursively()) {
			if (child instanceof NotationOwner) {
				((NotationOwner)child).setNotationRecursively(notation);
			}
		}
	}
}
