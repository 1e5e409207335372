/*
 * Builds a QualifiedName from its base Letters plus an optional prefix and an optional numeric
 * qualifier, and keeps both optional parts in fields for the getters. Each of the four
 * constructors passes the present qualifiers to super in a fixed order, prefix first and numeric
 * qualifier last. The int argument is 1 exactly when a numeric qualifier is given and 0 otherwise.
 */
package com.quavetix.model.ooa;

import com.quavetix.name.Name;
import com.quavetix.name.QualifiedName;

/**
 * an OperationLabel is a QualifiedName made of letters with optional prefix letters and an optional numeric qualifier
 */
public class OperationLabel
	extends QualifiedName
	{
	public OperationLabel(Letters letters)
		{
		// An empty array, not null, is passed when there are no qualifiers.
		super(letters, 0, new Name[0]);

		m_prefixLetters = null;
		m_numericQualifier = null;
		}

	public OperationLabel(Letters letters, Letters prefixLetters)
		{
		super(letters, 0, new Name[]{prefixLetters});

		m_prefixLetters = prefixLetters;
		m_numericQualifier = null;
		}

	public OperationLabel(Letters letters, NumericQualifier numericQualifier)
		{
		super(letters, 1, new Name[]{numericQualifier});

		m_prefixLetters = null;
		m_numericQualifier = numericQualifier;
		}

	public OperationLabel(Letters letters, Letters prefixLetters, NumericQualifier numericQualifier)
		{
		// Keeps the prefix before the numeric qualifier, the same order as the two-part
		// constructors.
		super(letters, 1, new Name[]{prefixLetters, numericQualifier});

		m_prefixLetters = prefixLetters;
		m_numericQualifier = numericQualifier;
		}

	public Letters getLetters()
		{
		return (Letters)super.getUnqualifiedName();
		}

	public final Letters getPrefixLetters()
		{
		return m_prefixLetters;
		}

	public final NumericQualifier getNumericQualifier()
		{
		return m_numericQualifier;
		}

	private Letters m_prefixLetters;
	private NumericQualifier m_numericQualifier;
	}
