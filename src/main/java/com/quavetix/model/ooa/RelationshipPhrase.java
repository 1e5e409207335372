package com.quavetix.model.ooa;

import com.quavetix.name.Name;
import com.quavetix.name.QualifiedName;

/**
 * A {@link RelationshipPhrase} is composed of a {@link Phrase} and one or two
 * {@link OOAName}s representing the object before and/or the object after, along
 * with an optional {@link NumericQualifier}.
 */
public class RelationshipPhrase extends QualifiedName
{
	/**
	 * The {@link OOAName} representing the object after, or null if not present.
	 */
	private OOAName m_objectAfterName;

	/**
	 * The {@link NumericQualifier}, or null if not present.
	 */
	private NumericQualifier m_numericQualifier;

	/**
	 * Constructs a {@link RelationshipPhrase} with the specified phrase and the
	 * specified {@link OOAName} representing the object before.
	 * 
	 * @param phrase
	 *            the phrase of this relationship phrase.
	 * @param objectBeforeName
	 *            the name of the object before.
	 */
	public RelationshipPhrase(Phrase phrase, OOAName objectBeforeName)
	{
		// In every constructor the second argument equals the index of the last array entry (0, 1,
		// 1, 2). Keep it in step with the array if a form is added.
		super(phrase, 0, new Name[] { objectBeforeName });
		m_objectAfterName = null;
		m_numericQualifier = null;
	}

	/**
	 * Constructs a {@link RelationshipPhrase} with the specified phrase and the
	 * specified {@link OOAName}s representing the object before and the object
	 * after.
	 * 
	 * @param phrase
	 *            the phrase of this relationship phrase.
	 * @param objectBeforeName
	 *            the name of the object before.
	 * @param objectAfterName
	 *            the name of the object after.
	 */
	public RelationshipPhrase(Phrase phrase, OOAName objectBeforeName, OOAName objectAfterName)
	{
		// Index 1 holds the object after here. In the qualifier-only form, index 1 holds the
		// numeric qualifier instead.
		super(phrase, 1, new Name[] { objectBeforeName, objectAfterName });
		m_objectAfterName = objectAfterName;
		m_numericQualifier = null;
	}

	/**
	 * Constructs a {@link RelationshipPhrase} with the specified phrase, the
	 * specified {@link OOAName} representing the object before, and the
	 * specified {@link NumericQualifier}.
	 * 
	 * @param phrase
	 *            the phrase of this relationship phrase.
	 * @param objectBeforeName
	 *            the name of the object before.
	 * @param numericQualifier
	 *            the numeric qualifier to attach to the relationship phrase.
	 */
	public RelationshipPhrase(Phrase phrase, OOAName objectBeforeName, NumericQualifier numericQualifier)
	{
		// Here index 1 is the numeric qualifier, not an object after. That is why both are also
		// kept in fields rather than read back by position.
		super(phrase, 1, new Name[] { objectBeforeName, numericQualifier });
		m_objectAfterName = null;
		m_numericQualifier = numericQualifier;
	}

	/**
	 * Constructs a {@link RelationshipPhrase} with the specified phrase and the
	 * specified {@link Name}s representing the object before, the object after,
	 * and the {@link NumericQualifier}.
	 * 
	 * @param phrase
	 *            the phrase of this relationship phrase.
	 * @param objectBeforeName
	 *            the name of the object before.
	 * @param objectAfterName
	 *            the name of the object after.
	 * @param numericQualifier
	 *            the numeric qualifier to attach to the relationship phrase.
	 */
	public RelationshipPhrase(Phrase phrase, OOAName objectBeforeName, OOAName objectAfterName,
			NumericQualifier numericQualifier)
	{
		super(phrase, 2, new Name[] { objectBeforeName, objectAfterName, numericQualifier });
		m_objectAfterName = objectAfterName;
		m_numericQualifier = numericQualifier;
	}

	/**
	 * Returns the {@link Phrase} of this {@link RelationshipPhrase}.
	 * 
	 * @return the {@link Phrase} of this {@link RelationshipPhrase}.
	 */
	public Phrase getPhrase()
	{
		// Every constructor passes a Phrase as the unqualified name, which is what makes this cast
		// hold.
		return (Phrase) super.getUnqualifiedName();
	}

	/**
	 * Returns the {@link OOAName} representing the object before.
	 * 
	 * @return the {@link OOAName} representing the object before.
	 */
	public final OOAName getObjectBeforeName()
	{
		// Every constructor puts the object before at index 0, so this cast holds in all four
		// forms.
		return (OOAName) super.getQualifier(0);
	}

	/**
	 * Returns the {@link OOAName} representing the object after, or null if not present.
	 * 
	 * @return the {@link OOAName} representing the object after, or null if not present.
	 */
	public final OOAName getObjectAfterName()
	{
		// This is read from the field because getQualifier(1) would return the numeric qualifier
		// in the qualifier-only form.
		return m_objectAfterName;
	}

	/**
	 * Returns the {@link NumericQualifier}, or null if not present.
	 * 
	 * @return the {@link NumericQualifier}, or null if not present.
	 */
	public final NumericQualifier getNumericQualifier()
	{
		return m_numericQualifier;
	}

}
