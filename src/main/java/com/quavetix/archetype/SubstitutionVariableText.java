package com.quavetix.archetype;

/**
 * The <code>SubstitutionVariableText</code> class implements substituted string
 * text.
 */
public class SubstitutionVariableText implements TextElement {

    /** Format */
    private String m_format;
    /** Substitution variable */
    private SubstitutionVariable m_substitutionVariable;


    /**
     * The <code>SubstitutionVariableText</code> constructor.
     *
     * @param  format                substitution format code
     * @param  substitutionVariable  substitution variable
     */
    public SubstitutionVariableText(String format,
	    SubstitutionVariable substitutionVariable) {
	if (format == null) {
	    throw new NullPointerException("Format required");
	}
	if (substitutionVariable == null) {
	    throw new NullPointerException("Substitution variable required");
	}
	m_format = format;
	m_substitutionVariable = substitutionVariable;
    }


    /*
     * Instance methods:
     */

    /**
     * Gets this substitution variable's format.
     *
     * @return  format code, possibly empty
     *
     * @see  #isUpperCaseFormat
     * @see  #isCapitalizeFormat
     * @see  #isLowerCaseFormat
     * @see  #isUnderscoreFormat
     * @see  #isRemoveFormat
     */
    public final String getFormat() {
	return m_format;
    }


    /**
     * Determines if this variable's format specifies upper-case.
     *
     * @return  true if upper-case
     *
     * @see  #isCapitalizeFormat
     * @see  #isLowerCaseFormat
     */
    public boolean isUpperCaseFormat() {
	char firstCharacter = getFirstCharacter();
	// The case letters are tested in the order upper, capitalize, then lower, and only the first
	// character counts, so a format applies at most one case conversion.
	return (firstCharacter == 'U') || (firstCharacter == 'u');
    }


    /**
     * Determines if this variable's format specifies capitalization.
     *
     * @return  true if capitalizes
     *
     * @see  #isUpperCaseFormat
     * @see  #isLowerCaseFormat
     */
    public boolean isCapitalizeFormat() {
	char firstCharacter = getFirstCharacter();
	return (firstCharacter == 'C') || (firstCharacter == 'c');
    }


    /**
     * Determines if this variable's format specifies lower-case.
     *
     * @return  true if lower-case
     *
     * @see  #isUpperCaseFormat
     * @see  #isCapitalizeFormat
     */
    public boolean isLowerCaseFormat() {
	char firstCharacter = getFirstCharacter();
	return (firstCharacter == 'L') || (firstCharacter == 'l');
    }


    /**
     * Determines if this variable's format specifies replacing whitespace
     * with underscores.
     *
     * @return  true if underscore replacement
     *
     * @see  #isRemoveFormat
     */
    public boolean isUnderscoreFormat() {
	// Only the last character selects whitespace handling. A single-character format serves as
	// both first and last, so "R" removes whitespace without changing case, and "U" only
	// upper-cases.
	return getLastCharacter() == '_';
    }


    /**
     * Determines if this variable's format specifies whitespace removal.
     *
     * @return  true if whitespace removal
     *
     * @see  #isUnderscoreFormat
     */
    public boolean isRemoveFormat() {
	char lastCharacter = getLastCharacter();
	return (lastCharacter == 'R') || (lastCharacter == 'r');
    }


    /**
     * Gets this variable's format's first character.
     *
     * @return  first character, or '\0' if format is empty
     *
     * @see  #getLastCharacter
     */
    private char getFirstCharacter() {
	// An empty format gives '\0', which matches none of the format letters.
	return (m_format.length() > 0) ? m_format.charAt(0) : '\0';
    }


    /**
     * Gets this variable's format's last character.
     *
     * @return  last character, or '\0' if format is empty
     *
     * @see  #getFirstCharacter
     */
    private char getLastCharacter() {
	int length = m_format.length();
	return (length > 0) ? m_format.charAt(length - 1) : '\0';
    }


    /**
     * Gets this string text's substitution variable.
     *
     * @return  substitution variable
     */
    public final SubstitutionVariable getSubstitutionVariable() {
	return m_substitutionVariable;
    }


    /**
     * Determines if this text element is substituted text.
     *
     * @return  true for this class
     */
    public boolean isSubstitutedText() {
	return true;
    }


    /**
     * Evaluates this substitution variable's text element.
     *
     * <p>This method applies the specified formatting: first the case
     * conversion selected by the format's first character, then the
     * whitespace handling selected by its last character.
     *
     * @param  environment  execution environment
     *
     * @return  text
     *
     * @see  #isUpperCaseFormat
     * @see  #isCapitalizeFormat
     * @see  #isLowerCaseFormat
     * @see  #isUnderscoreFormat
     * @see  #isRemoveFormat
     */
    public String evaluate(ExecutionEnvironment environment)
	    throws ExecutionException {
	String text =
		m_substitutionVariable.evaluate(environment).toPlainString();
	// An empty format returns the text unchanged.
	if (m_format.length() > 0) {
	    // Have format code, so apply formatting operations:
	    if (isUpperCaseFormat()) {
		// Convert text to upper-case:
		text = text.toUpperCase();
	    } else if (isCapitalizeFormat()) {
		// Capitalize first character of each whitespace-delimited
		// word:
		int length = text.length();
		StringBuilder builder = new StringBuilder(length);
		// The flag starts true so that the first non-whitespace character is capitalized. For
		// example, "mIXED  case" becomes "Mixed  Case", because letters after the first in each
		// word are lower-cased.
		boolean previousCharacterWhitespace = true;
		for (int i = 0; i < length; i++) {
		    char character = text.charAt(i);
		    if (Character.isWhitespace(character)) {
			previousCharacterWhitespace = true;
		    } else if (previousCharacterWhitespace) {
			// At start of whitespace-delimited word:
			character = Character.toUpperCase(character);
			previousCharacterWhitespace = false;
		    } else {
			// In middle of whitespace-delimited word:
			character = Character.toLowerCase(character);
		    }
		    builder.append(character);
		}
		text = builder.toString();
	    } else if (isLowerCaseFormat()) {
		// Convert text to lower-case:
		text = text.toLowerCase();
	    }
	    if (isUnderscoreFormat()) {
		// Replace whitespace character with underscore characters:
		int length = text.length();
		StringBuilder builder = new StringBuilder(length);
		for (int i = 0; i < length; i++) {
		    char character = text.charAt(i);
		    // Each whitespace character becomes its own underscore, so "a  b" becomes "a__b"; with
		    // format "C_", "big world" becomes "Big_World".
		    builder.append(Character.isWhitespace(character) ?
			    '_' : character);
		}
		text = builder.toString();
	    } else if (isRemoveFormat()) {
		// Remove whitespace characters:
		int length = text.length();
		StringBuilder builder = new StringBuilder(length);
		for (int i = 0; i < length; i++) {
		    char character = text.charAt(i);
		    // With format "CR", "big world" becomes "BigWorld".
		    if (!Character.isWhitespace(character)) {
			builder.append(character);
		    }
		}
		text = builder.toString();
	    }
	}
	return text;
    }


    /**
     * Appends this substitution variable's text to a string builder.
     *
     * @param  builder  string builder
     * @param  quoted   unused
     *
     * @see  #evaluate
     */
    public void format(StringBuilder builder, boolean quoted) {
	if (builder == null) {
	    throw new NullPointerException("Builder required");
	}
	// This writes the source form $<format>{...}; the quoted flag has no effect on substituted
	// text.
	builder.append('$').append(m_format).append('{');
	m_substitutionVariable.format(builder);
	builder.append('}');
    }

}
