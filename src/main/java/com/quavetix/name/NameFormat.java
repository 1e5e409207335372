/*
 * Turns a compact pattern string into rules for casing, digits and the text around words, and
 * applies those rules to a Name's words to build formatted text. A factory creates an instance and
 * then parses the pattern once, which fills the transient rule fields and an HTML debug rendering
 * of the pattern. parsePatternSafely does the same parse but falls back to pass-through defaults
 * when the pattern is invalid. The format and append methods then read those fields to pick the
 * leading, separating and trailing text, case or copy each word, trim digits and optionally add an
 * English plural suffix. Only the name and pattern are serialized, and readObject parses the
 * pattern again to rebuild everything else.
 */
package com.quavetix.name;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.List;

/**
 * A format for converting an internal {@linkplain Name name} into an external string.
 */
public class NameFormat implements Serializable {

    /**
     * Case rule for a group of letters: appendCodePoint keeps a letter unchanged for ANY and
     * converts it for UPPER or LOWER.
     */
    public enum LetterCase {
        ANY,
        UPPER,
        LOWER,
        ;

        /**
         * Maps a pattern letter to a case: '?' gives ANY, 'A' or any other upper-case letter gives
         * UPPER, 'a' or any other lower-case letter gives LOWER, and anything else gives ANY.
         * Because of this, 'S' and 's' work for plural suffixes without extra code.
         */
        public static LetterCase getLetterCase( final char letter ) {
            return (letter == '?') ? ANY : (letter == 'A') ? UPPER : (letter == 'a') ? LOWER : Character.isUpperCase( letter ) ? UPPER : Character.isLowerCase( letter ) ? LOWER : ANY;
        }

        public boolean isAny() {
            return (this == ANY);
        }

        public boolean isUpper() {
            return (this == UPPER);
        }

        public boolean isLower() {
            return (this == LOWER);
        }

        public char getLetter() {
            return getLetter( 'A', 'a' );
        }

        /**
         * Renders the case as one of the two letters passed in, or '?' for ANY. The debug echo
         * uses ('A','a') for word cases and ('S','s') for the plural suffix.
         */
        public char getLetter( final char upper, final char lower ) {
            switch ( this ) {
                case ANY:
                    return '?';
                case UPPER:
                    return upper;
                case LOWER:
                    return lower;
                default:
                    throw new Error( "Case required for " + this );
            }
        }
    }

    /**
     * Parse failure that carries the pattern and a finished HTML debug rendering. Its message is
     * one of the four constants below, and the ParsePosition overload of valueOf checks that
     * message to recognize trailing text.
     */
    public class PatternParseException extends ParseException {

        public static final String EXPECTED_ESCAPED_CHARACTER = "Expected escaped character";
        public static final String EXPECTED_CLOSING_PARENTHESIS = "Expected closing parenthesis";
        public static final String EXPECTED_FIRST_WORD_PATTERN = "Expected first word pattern";
        public static final String TEXT_FOUND_AFTER_PATTERN = "Text found after pattern";

        private String m_pattern;
        private String m_htmlPatternDebug;

        public PatternParseException( final String message, final int errorOffset, final String pattern, final StringBuilder htmlPatternDebug, final String htmlTagEnd, final String patternTagEnd, final String unparsedTagBegin, final String unparsedTagEnd, final String errorTagBegin, final String errorTagEnd ) {
            super( message, errorOffset );

            //Validate
            if ( pattern == null )
                throw new NullPointerException( "Pattern required" );

            //Initialize
            m_pattern = pattern;
            // The builder passed in already holds the opening tags and the pattern echoed up to
            // errorOffset. Appending here modifies the caller's builder: the unparsed rest goes
            // inside the unparsed tags, then the pattern tag is closed, then " // " and the
            // message are added inside the error tags.
            m_htmlPatternDebug = htmlPatternDebug.append( unparsedTagBegin ).append( pattern, errorOffset, pattern.length() ).append( unparsedTagEnd ).append( patternTagEnd ).append( errorTagBegin ).append( " // " ).append( message ).append( errorTagEnd ).append( htmlTagEnd ).toString();
        }

        public final String getPattern() {
            return m_pattern;
        }

        public final String getHTMLPatternDebug() {
            return m_htmlPatternDebug;
        }
    }

    /**
     * These are parsed during class initialization with safeValueOf, so a pattern error here does
     * not throw and the format falls back to defaults. For example, "Aa!( )(-)(/)Aa!" means: drop
     * the leading text, write an upper-case first letter and lower-case rest for each word, keep
     * acronyms, allow a space, dash or slash between words (space by default), and drop the
     * trailing text.
     */
    public static final NameFormat EMPTY = NameFormat.safeValueOf( "", "" );
    public static final NameFormat ORIGINAL_TEXT = NameFormat.safeValueOf( "Original Text", "*?*" );
    public static final NameFormat ALL_CAPS_TITLE_CASE = NameFormat.safeValueOf( "All Caps Title Case", "A( )(-)(/)A" );
    public static final NameFormat TITLE_CASE = NameFormat.safeValueOf( "Title Case", "Aa!( )(-)(/)Aa!" );
    public static final NameFormat UPPER_SENTENCE_CASE = NameFormat.safeValueOf( "Upper Sentence Case", "Aa!( )(-)(/)a!" );
    public static final NameFormat LOWER_SENTENCE_CASE = NameFormat.safeValueOf( "Lower Sentence Case", "a!( )(-)(/)a!" );
    public static final NameFormat ALL_CAPS_UNDERSCORE_CASE = NameFormat.safeValueOf( "All Caps Underscore Case", "A_A" );
    public static final NameFormat TITLE_UNDERSCORE_CASE = NameFormat.safeValueOf( "Title Underscore Case", "Aa!_Aa!" );
    public static final NameFormat UPPER_UNDERSCORE_CASE = NameFormat.safeValueOf( "Upper Underscore Case", "Aa!_a!" );
    public static final NameFormat LOWER_UNDERSCORE_CASE = NameFormat.safeValueOf( "Lower Underscore Case", "a!_a!" );
    public static final NameFormat LOWER_UNDERSCORE_CASE_NO_ACRONYMS = NameFormat.safeValueOf( "Lower Underscore Case (No Acronyms)", "a_a" );
    public static final NameFormat ALL_CAPS_CAMEL_CASE = NameFormat.safeValueOf( "All Caps Camel Case", "A()(_)A" );
    public static final NameFormat UPPER_CAMEL_CASE = NameFormat.safeValueOf( "Upper Camel Case", "Aa!()(_)Aa!" );
    public static final NameFormat LOWER_CAMEL_CASE = NameFormat.safeValueOf( "Lower Camel Case", "a()(_)Aa!" );
    public static final NameFormat SIMPLE_ID = NameFormat.safeValueOf( "Simple ID", "A10" );
    public static final NameFormat SIMPLE_ID_ONE_PLUS = NameFormat.safeValueOf( "Simple ID 1+", "A1" );
    public static final NameFormat SIMPLE_ID_TWO_PLUS = NameFormat.safeValueOf( "Simple ID 2+", "A12" );

    /**
     * getPredefinedFormats hands out a clone, so callers cannot replace or reorder entries in this
     * shared array.
     */
    private static NameFormat[] PREDEFINED_FORMATS = {
        EMPTY,
        ORIGINAL_TEXT,
        ALL_CAPS_TITLE_CASE,
        TITLE_CASE,
        UPPER_SENTENCE_CASE,
        LOWER_SENTENCE_CASE,
        ALL_CAPS_UNDERSCORE_CASE,
        TITLE_UNDERSCORE_CASE,
        UPPER_UNDERSCORE_CASE,
        LOWER_UNDERSCORE_CASE,
        LOWER_UNDERSCORE_CASE_NO_ACRONYMS,
        ALL_CAPS_CAMEL_CASE,
        UPPER_CAMEL_CASE,
        LOWER_CAMEL_CASE,
        SIMPLE_ID,
        SIMPLE_ID_ONE_PLUS,
        SIMPLE_ID_TWO_PLUS,
    };

    /**
     * Only these two fields are serialized. Every field below is transient and readObject rebuilds
     * it from m_pattern.
     */
    private Name m_name;
    private String m_pattern;

    /**
     * Allowed texts before the first word. Null ('*' in the pattern) keeps the original text, one
     * entry is always written, and several entries keep the original text only if it equals one of
     * them and otherwise write the first entry.
     */
    private transient String[] m_leadingTextChoices;

    private transient LetterCase m_firstWordFirstLetterCase;
    private transient LetterCase m_firstWordOtherLetterCase;
    /**
     * Always 0 or 1 after a successful parse, because the first slot of the digit pair accepts
     * only '0' or '1'. The single-digit minimum accepts 0 to 9.
     */
    private transient int m_firstWordLeadingDigitMinimum;
    private transient int m_firstWordSingleDigitMinimum;
    /**
     * When true, a run of acronym words is copied from the original text instead of being cased.
     */
    private transient boolean m_firstWordAcronymPreserved;

    /**
     * Uses the same null, single-entry and multi-entry convention as the leading choices, applied
     * to each gap between consecutive words.
     */
    private transient String[] m_separatingTextChoices;

    private transient LetterCase m_otherWordFirstLetterCase;
    private transient LetterCase m_otherWordOtherLetterCase;
    private transient int m_otherWordLeadingDigitMinimum;
    private transient int m_otherWordSingleDigitMinimum;
    private transient boolean m_otherWordAcronymPreserved;

    /**
     * Null means no plural suffix is added. Otherwise this is the case used for the suffix, and
     * ANY copies the case of the last letter written.
     */
    private transient LetterCase m_pluralSuffixCase;

    /**
     * When the pattern has no second word spec, this holds the same array as
     * m_separatingTextChoices.
     */
    private transient String[] m_trailingTextChoices;

    /**
     * HTML rendering of the pattern that shows explicit parts, derived defaults and any error
     * position, filled in by both parse paths.
     */
    private transient String m_htmlPatternDebug;

    public static NameFormat safeValueOf( final String name, final String pattern ) {
        return safeValueOf( new Name( name ), pattern );
    }

    /**
     * Returns an instance even for an invalid pattern. In that case the rules are pass-through
     * defaults and the debug string marks the error.
     */
    public static NameFormat safeValueOf( final Name name, final String pattern ) {
        final NameFormat nameFormat = new NameFormat( name, pattern );
        nameFormat.parsePatternSafely();
        return nameFormat;
    }

    /**
     * Throws for any invalid pattern, including one that is complete but followed by extra text.
     */
    public static NameFormat valueOf( final Name name, final String pattern ) throws PatternParseException {
        final NameFormat nameFormat = new NameFormat( name, pattern );
        nameFormat.parsePattern();
        return nameFormat;
    }

    /**
     * Parses from the position's index to the end of the text. If the only problem is extra text
     * after a complete pattern, it accepts the prefix and moves the index to where the extra text
     * starts. Example: "A_Ax" at index 0 fails at offset 3, so "A_A" is parsed and the index
     * becomes 3. Any other error is rethrown and the position is left unchanged.
     */
    public static NameFormat valueOf( final Name name, final String pattern, final ParsePosition position ) throws PatternParseException {
        //Validate
        if ( pattern == null )
            throw new NullPointerException( "Text required" );
        if ( position == null )
            throw new NullPointerException( "Position required" );

        //Parse the format
        final int startIndex = position.getIndex();
        try {
            final NameFormat nameFormat = valueOf( name, pattern.substring( startIndex ) );
            position.setIndex( pattern.length() );
            return nameFormat;
        } catch ( final PatternParseException exception ) {
            if ( exception.getMessage() == PatternParseException.TEXT_FOUND_AFTER_PATTERN ) {
                // The error offset counts from the substring, so startIndex is added back to get
                // an index into the full text.
                final int endIndex = startIndex + exception.getErrorOffset();
                position.setIndex( endIndex );
                return NameFormat.safeValueOf( name, pattern.substring( startIndex, endIndex ) );
            }
            throw exception;
        }
    }

    public static NameFormat[] getPredefinedFormats() {
        return PREDEFINED_FORMATS.clone();
    }

    /**
     * Only stores the arguments. The rule fields stay unset until parsePattern or
     * parsePatternSafely runs, so the factories call one of them before handing out the instance.
     */
    protected NameFormat( final Name name, final String pattern ) {
        //Validate
        if ( name == null )
            throw new NullPointerException( "Name required" );
        if ( pattern == null )
            throw new NullPointerException( "Pattern required" );

        //Initialize
        m_name = name;
        m_pattern = pattern;
    }

    public final Name getName() {
        return m_name;
    }

    public final String getPattern() {
        return m_pattern;
    }

    protected void parsePatternSafely() {
        try {
            parsePattern();
        } catch ( final PatternParseException exception ) {
            // Every rule field is reset because a failure can leave fields set from the part
            // parsed before the error. With these defaults, append copies the surrounding text,
            // keeps letter case and digits as they are, and adds no plural.
            m_leadingTextChoices = null;
            m_firstWordFirstLetterCase = LetterCase.ANY;
            m_firstWordOtherLetterCase = LetterCase.ANY;
            m_firstWordLeadingDigitMinimum = 0;
            m_firstWordSingleDigitMinimum = 0;
            m_firstWordAcronymPreserved = false;
            m_separatingTextChoices = null;
            m_otherWordFirstLetterCase = LetterCase.ANY;
            m_otherWordOtherLetterCase = LetterCase.ANY;
            m_otherWordLeadingDigitMinimum = 0;
            m_otherWordSingleDigitMinimum = 0;
            m_otherWordAcronymPreserved = false;
            m_pluralSuffixCase = null;
            m_trailingTextChoices = null;
            m_htmlPatternDebug = exception.getHTMLPatternDebug();
        }
    }

    /**
     * Uses HTML tags: a gray font for derived parts, a highlighted background for the unparsed
     * rest, a red font for errors and a separate font color for '!' warnings.
     */
    protected void parsePattern() throws PatternParseException {
        parsePattern( "<html>", "</html>", "<code>", "</code>", "<font color=\"gray\">", "</font>", "<span style=\"background-color:#C0C0C0\">", "</span>", "<font color=\"red\">", "</font>", "<font color=\"#FF8000\">", "</font>" );
    }

    /**
     * Reads the pattern left to right in one pass. The order is leading text, then a first word
     * spec (up to two case letters, up to two digits and '!'), then separating text, then
     * optionally a second word spec with a plural letter and trailing text. Each part is echoed
     * into the builder as it is consumed, and omitted values are filled in and echoed inside the
     * derived tags. Example: "Aa!( )(-)(/)Aa!" echoes A, a, derived 00, !, ( )(-)(/), A, a,
     * derived 00, !.
     */
    protected void parsePattern( final String htmlTagBegin, final String htmlTagEnd, final String patternTagBegin, final String patternTagEnd, final String derivedTagBegin, final String derivedTagEnd, final String unparsedTagBegin, final String unparsedTagEnd, final String errorTagBegin, final String errorTagEnd, final String warningTagBegin, final String warningTagEnd ) throws PatternParseException {
        int currentIndex = 0;
        final int length = m_pattern.length();
        final StringBuilder htmlPatternDebug = new StringBuilder().append( htmlTagBegin ).append( patternTagBegin );

        //Parse leading text
        final List<String> textChoices = new ArrayList<>();
        // startIndex marks where the current text part began, so its raw text can be echoed in
        // full or, on an error, up to the error offset.
        int startIndex = currentIndex;
        try {
            currentIndex = parseChoicesPattern( textChoices, currentIndex );
        } catch ( final ParseException exception ) {
            // The text before the error is echoed here so that the exception only has to append
            // the unparsed rest.
            final int errorOffset = exception.getErrorOffset();
            htmlPatternDebug.append( m_pattern, startIndex, errorOffset );
            throw new PatternParseException( exception.getMessage(), errorOffset, m_pattern, htmlPatternDebug, htmlTagEnd, patternTagEnd, unparsedTagBegin, unparsedTagEnd, errorTagBegin, errorTagEnd );
        }
        // An empty list can only come from '*' and is stored as null, which keeps the original
        // text. A part that starts without '*' or '(' yields exactly one choice, which is empty
        // when the pattern opens straight with a word spec. So "A_A" drops any text before the
        // first word.
        m_leadingTextChoices = !textChoices.isEmpty() ? textChoices.toArray( new String[ textChoices.size() ] ) : null;
        // The next character must begin the first word spec, which means '?', 'A', 'a', '0' or
        // '1'. Anything else raises EXPECTED_FIRST_WORD_PATTERN at this index.
        htmlPatternDebug.append( m_pattern, startIndex, currentIndex );

        //Parse the first word
        if ( !isLetterCase( m_pattern, currentIndex ) && !isDigit( m_pattern, currentIndex, '1' ) )
            throw new PatternParseException( PatternParseException.EXPECTED_FIRST_WORD_PATTERN, currentIndex, m_pattern, htmlPatternDebug, htmlTagEnd, patternTagEnd, unparsedTagBegin, unparsedTagEnd, errorTagBegin, errorTagEnd );

        //Parse the first word letter case, if specified, or fill in "??"
        if ( isLetterCase( m_pattern, currentIndex ) ) {
            // Only '?', 'A' or 'a' can reach this call, because isLetterCase accepted nothing
            // else. With a single case letter, as in "A_A", the rest of the word takes the same
            // case, so the whole word is upper-case.
            m_firstWordFirstLetterCase = LetterCase.getLetterCase( m_pattern.charAt( currentIndex ) );
            ++currentIndex;
            htmlPatternDebug.append( m_firstWordFirstLetterCase.getLetter() );
            if ( isLetterCase( m_pattern, currentIndex ) ) {
                m_firstWordOtherLetterCase = LetterCase.getLetterCase( m_pattern.charAt( currentIndex ) );
                ++currentIndex;
                htmlPatternDebug.append( m_firstWordOtherLetterCase.getLetter() );
            } else {
                m_firstWordOtherLetterCase = m_firstWordFirstLetterCase;
                htmlPatternDebug.append( derivedTagBegin ).append( m_firstWordOtherLetterCase.getLetter() ).append( derivedTagEnd );
            }
        } else {
            // Reached when the spec starts with a digit, as in "1". Both cases become ANY and
            // letters stay as written.
            m_firstWordFirstLetterCase = LetterCase.ANY;
            m_firstWordOtherLetterCase = m_firstWordFirstLetterCase;
            htmlPatternDebug.append( derivedTagBegin ).append( m_firstWordFirstLetterCase.getLetter() ).append( m_firstWordOtherLetterCase.getLetter() ).append( derivedTagEnd );
        }

        //Parse the first word leading digit minimum, if specified, or fill in "00"
        if ( isDigit( m_pattern, currentIndex, '1' ) ) {
            // Example "A12": the leading minimum is 1 and the single-digit minimum is 2. A second
            // digit from '0' to '9' is read next if present.
            m_firstWordLeadingDigitMinimum = getDigitMinimum( m_pattern.charAt( currentIndex ) );
            ++currentIndex;
            htmlPatternDebug.append( getDigit( m_firstWordLeadingDigitMinimum ) );
            if ( isDigit( m_pattern, currentIndex ) ) {
                m_firstWordSingleDigitMinimum = getDigitMinimum( m_pattern.charAt( currentIndex ) );
                ++currentIndex;
                htmlPatternDebug.append( getDigit( m_firstWordSingleDigitMinimum ) );
            } else {
                // With one digit, both minimums take that value. So "A1" strips leading zeros and
                // also drops a number that is a lone 0.
                m_firstWordSingleDigitMinimum = m_firstWordLeadingDigitMinimum;
                htmlPatternDebug.append( derivedTagBegin ).append( getDigit( m_firstWordSingleDigitMinimum ) ).append( derivedTagEnd );
            }
        } else {
            m_firstWordLeadingDigitMinimum = 0;
            m_firstWordSingleDigitMinimum = m_firstWordLeadingDigitMinimum;
            htmlPatternDebug.append( derivedTagBegin ).append( getDigit( m_firstWordLeadingDigitMinimum ) ).append( getDigit( m_firstWordSingleDigitMinimum ) ).append( derivedTagEnd );
        }

        //Parse whether the first word acronym is preserved
        if ( ( currentIndex < length ) && ( m_pattern.charAt( currentIndex ) == '!' ) ) {
            // The '!' is always accepted, but it is echoed in the warning tags when neither case
            // of the word is LOWER, as in "A!".
            m_firstWordAcronymPreserved = true;
            ++currentIndex;
            if ( !m_firstWordFirstLetterCase.isLower() && !m_firstWordOtherLetterCase.isLower() )
                htmlPatternDebug.append( warningTagBegin ).append( '!' ).append( warningTagEnd );
            else
                htmlPatternDebug.append( '!' );
        } else
            m_firstWordAcronymPreserved = false;

        //Parse the separating text
        textChoices.clear();
        startIndex = currentIndex;
        try {
            currentIndex = parseChoicesPattern( textChoices, currentIndex );
        } catch ( final ParseException exception ) {
            final int errorOffset = exception.getErrorOffset();
            htmlPatternDebug.append( m_pattern, startIndex, errorOffset );
            throw new PatternParseException( exception.getMessage(), errorOffset, m_pattern, htmlPatternDebug, htmlTagEnd, patternTagEnd, unparsedTagBegin, unparsedTagEnd, errorTagBegin, errorTagEnd );
        }
        m_separatingTextChoices = !textChoices.isEmpty() ? textChoices.toArray( new String[ textChoices.size() ] ) : null;
        // An optional second word spec follows. It is recognized by a case letter, a digit 0 or 1,
        // or a plural letter 'S', 's' or '?'. Without one, the else branch below copies the first
        // word's rules to the other words and reuses the separating choices as trailing choices.
        htmlPatternDebug.append( m_pattern, startIndex, currentIndex );

        //Parse the trailing text or the second word
        if ( isLetterCase( m_pattern, currentIndex ) || isDigit( m_pattern, currentIndex, '1' ) || isLetterCase( m_pattern, currentIndex, 'S', 's' ) ) {
            //Parse the other word letter case, if specified, or derive it from the first word
            if ( isLetterCase( m_pattern, currentIndex ) ) {
                m_otherWordFirstLetterCase = LetterCase.getLetterCase( m_pattern.charAt( currentIndex ) );
                ++currentIndex;
                htmlPatternDebug.append( m_otherWordFirstLetterCase.getLetter() );
                if ( isLetterCase( m_pattern, currentIndex ) ) {
                    m_otherWordOtherLetterCase = LetterCase.getLetterCase( m_pattern.charAt( currentIndex ) );
                    ++currentIndex;
                    htmlPatternDebug.append( m_otherWordOtherLetterCase.getLetter() );
                } else {
                    m_otherWordOtherLetterCase = m_otherWordFirstLetterCase;
                    htmlPatternDebug.append( derivedTagBegin ).append( m_otherWordOtherLetterCase.getLetter() ).append( derivedTagEnd );
                }
            } else {
                // Reached when a digit or a plural letter opened the spec, as in "A_s", so the
                // other words reuse the first word's cases.
                m_otherWordFirstLetterCase = m_firstWordFirstLetterCase;
                m_otherWordOtherLetterCase = m_firstWordOtherLetterCase;
                htmlPatternDebug.append( derivedTagBegin ).append( m_otherWordFirstLetterCase.getLetter() ).append( m_otherWordOtherLetterCase.getLetter() ).append( derivedTagEnd );
            }

            //Parse the other word leading digit minimum, if specified, or derive it from the first word
            if ( isDigit( m_pattern, currentIndex, '1' ) ) {
                m_otherWordLeadingDigitMinimum = getDigitMinimum( m_pattern.charAt( currentIndex ) );
                ++currentIndex;
                htmlPatternDebug.append( getDigit( m_otherWordLeadingDigitMinimum ) );
                if ( isDigit( m_pattern, currentIndex ) ) {
                    m_otherWordSingleDigitMinimum = getDigitMinimum( m_pattern.charAt( currentIndex ) );
                    ++currentIndex;
                    htmlPatternDebug.append( getDigit( m_otherWordSingleDigitMinimum ) );
                } else {
                    m_otherWordSingleDigitMinimum = m_otherWordLeadingDigitMinimum;
                    htmlPatternDebug.append( derivedTagBegin ).append( getDigit( m_otherWordSingleDigitMinimum ) ).append( derivedTagEnd );
                }
            } else {
                // With no digits in the second spec, the other words inherit the first word's
                // digit minimums rather than 0.
                m_otherWordLeadingDigitMinimum = m_firstWordLeadingDigitMinimum;
                m_otherWordSingleDigitMinimum = m_firstWordSingleDigitMinimum;
                htmlPatternDebug.append( derivedTagBegin ).append( getDigit( m_otherWordLeadingDigitMinimum ) ).append( getDigit( m_otherWordSingleDigitMinimum ) ).append( derivedTagEnd );
            }

            //Parse whether the other word acronym is preserved
            if ( ( currentIndex < length ) && ( m_pattern.charAt( currentIndex ) == '!' ) ) {
                m_otherWordAcronymPreserved = true;
                ++currentIndex;
                if ( !m_otherWordFirstLetterCase.isLower() && !m_otherWordOtherLetterCase.isLower() )
                    htmlPatternDebug.append( warningTagBegin ).append( '!' ).append( warningTagEnd );
                else
                    htmlPatternDebug.append( '!' );
            } else
                m_otherWordAcronymPreserved = false;

            //Parse the plural suffix case, if specified
            if ( isLetterCase( m_pattern, currentIndex, 'S', 's' ) ) {
                // The plural letter must come after the whole word spec: 'S' gives UPPER, 's'
                // gives LOWER and '?' gives ANY. Example "A_s": upper-case words joined by '_'
                // with a lower-case suffix.
                m_pluralSuffixCase = LetterCase.getLetterCase( m_pattern.charAt( currentIndex ) );
                ++currentIndex;
                htmlPatternDebug.append( m_pluralSuffixCase.getLetter( 'S', 's' ) );
            } else
                m_pluralSuffixCase = null;

            //Parse the trailing text
            textChoices.clear();
            startIndex = currentIndex;
            try {
                currentIndex = parseChoicesPattern( textChoices, currentIndex );
            } catch ( final ParseException exception ) {
                final int errorOffset = exception.getErrorOffset();
                htmlPatternDebug.append( m_pattern, startIndex, errorOffset );
                throw new PatternParseException( exception.getMessage(), errorOffset, m_pattern, htmlPatternDebug, htmlTagEnd, patternTagEnd, unparsedTagBegin, unparsedTagEnd, errorTagBegin, errorTagEnd );
            }
            // At the end of the pattern this list holds one empty choice, so formats such as "Aa!(
            // )(-)(/)Aa!" drop any text after the last word.
            m_trailingTextChoices = !textChoices.isEmpty() ? textChoices.toArray( new String[ textChoices.size() ] ) : null;
            htmlPatternDebug.append( m_pattern, startIndex, currentIndex );
        } else {
            // With no second spec, the separating part also serves as the trailing part. For "A10"
            // both hold one empty choice, so gaps and trailing text disappear. For "*?*" both are
            // null and the original text is kept.
            m_otherWordFirstLetterCase = m_firstWordFirstLetterCase;
            m_otherWordOtherLetterCase = m_firstWordOtherLetterCase;
            m_otherWordLeadingDigitMinimum = m_firstWordLeadingDigitMinimum;
            m_otherWordSingleDigitMinimum = m_firstWordSingleDigitMinimum;
            m_otherWordAcronymPreserved = m_firstWordAcronymPreserved;
            m_pluralSuffixCase = null;
            m_trailingTextChoices = m_separatingTextChoices;
            // startIndex still marks the separating part, so its raw text is echoed again here as
            // the derived trailing text. For "A10" the derived echo is "AA10".
            htmlPatternDebug.append( derivedTagBegin ).append( m_otherWordFirstLetterCase.getLetter() ).append( m_otherWordOtherLetterCase.getLetter() ).append( getDigit( m_otherWordLeadingDigitMinimum ) ).append( getDigit( m_otherWordSingleDigitMinimum ) ).append( m_otherWordAcronymPreserved ? "!" : "" ).append( m_pattern, startIndex, currentIndex ).append( derivedTagEnd );
        }

        //Detect invalid trailing characters
        if ( currentIndex < length )
            throw new PatternParseException( PatternParseException.TEXT_FOUND_AFTER_PATTERN, currentIndex, m_pattern, htmlPatternDebug, htmlTagEnd, patternTagEnd, unparsedTagBegin, unparsedTagEnd, errorTagBegin, errorTagEnd );

        // Reached only when every character was consumed, because any leftover raised
        // TEXT_FOUND_AFTER_PATTERN just before this point.
        m_htmlPatternDebug = htmlPatternDebug.append( patternTagEnd ).append( htmlTagEnd ).toString();
    }

    /**
     * Reads one text part starting at currentIndex, adds its choices to the list and returns the
     * index after it. '*' adds no choice. One or more parenthesized groups add one choice each.
     * Anything else adds the plain text up to the next pattern character as a single choice, which
     * may be empty. In both text forms, a backslash takes the next code point literally.
     */
    protected int parseChoicesPattern( final List<String> choices, int currentIndex ) throws ParseException {
        final int length = m_pattern.length();

        //Parse an any text marker '*', which keeps the original text
        if ( ( currentIndex < length ) && ( m_pattern.charAt( currentIndex ) == '*' ) ) {
            // No choice is added; the caller turns the empty list into null, which means keep the
            // original text.
            ++currentIndex;
            return currentIndex;
        }

        //Parse 1 or more text choices in parentheses '(...)'
        if ( ( currentIndex < length ) && ( m_pattern.charAt( currentIndex ) == '(' ) ) {
            // Groups must follow each other directly: "( )(-)(/)" yields " ", "-" and "/", and
            // "()" yields an empty choice. Inside a group, letters and digits are ordinary text.
            final StringBuilder textChoice = new StringBuilder();
            for ( ;; ) {
                //Parse an open parenthesis '('
                final int startIndex = currentIndex;
                // startIndex keeps the '(' position so that a missing ')' is reported there.
                ++currentIndex;

                //Parse the text choice
                textChoice.setLength( 0 );
                for ( ;; ) {
                    //Parse a closing parenthesis ')' or the end
                    if ( ( currentIndex >= length ) || ( m_pattern.codePointAt( currentIndex ) == ')' ) )
                        break;

                    //Parse an escaped character
                    final int character = m_pattern.codePointAt( currentIndex );
                    if ( character == '\\' ) {
                        // A backslash as the last character has nothing to escape, so the error
                        // points at the backslash. An escaped ')' is added as text because the ')'
                        // test runs before the escape is consumed.
                        if ( currentIndex + 1 == length )
                            throw new ParseException( PatternParseException.EXPECTED_ESCAPED_CHARACTER, currentIndex );
                        ++currentIndex;
                        final int escapedCharacter = m_pattern.codePointAt( currentIndex );
                        textChoice.appendCodePoint( escapedCharacter );
                        currentIndex += Character.charCount( escapedCharacter );
                        continue;
                    }

                    //Parse a text character
                    textChoice.appendCodePoint( character );
                    currentIndex += Character.charCount( character );
                }

                //Parse the closing parenthesis ')' or the end
                if ( currentIndex >= length )
                    throw new ParseException( PatternParseException.EXPECTED_CLOSING_PARENTHESIS, startIndex );
                ++currentIndex;

                //Add the text choice
                choices.add( textChoice.toString() );

                //Parse an open parenthesis '(' or stop parsing
                if ( ( currentIndex >= length ) || ( m_pattern.charAt( currentIndex ) != '(' ) )
                    break;
            }

            return currentIndex;
        }

        //Parse a text choice
        final StringBuilder textChoice = new StringBuilder();
        // Stops at the end or at the first unescaped pattern character. In "A_A", after the first
        // word it reads "_" and stops at 'A', while "\x" would add a literal x.
        for ( ;; ) {
            //Parse the end
            if ( currentIndex >= length )
                break;
            final int character = m_pattern.codePointAt( currentIndex );

            //Parse an escaped character
            if ( character == '\\' ) {
                if ( currentIndex + 1 == length )
                    throw new ParseException( PatternParseException.EXPECTED_ESCAPED_CHARACTER, currentIndex );
                ++currentIndex;
                final int escapedCharacter = m_pattern.codePointAt( currentIndex );
                textChoice.appendCodePoint( escapedCharacter );
                currentIndex += Character.charCount( escapedCharacter );
                continue;
            }

            //Parse a terminating pattern character
            if ( isPatternCharacter( character ) )
                break;

            //Parse a text character
            textChoice.appendCodePoint( character );
            currentIndex += Character.charCount( character );
        }

        //Add the text choice
        choices.add( textChoice.toString() );

        // This form adds exactly one choice, so the caller sees an empty list only after '*'.
        return currentIndex;
    }

    /**
     * Only ASCII letters and digits count here, so punctuation such as '_', '-' or a space, and
     * non-ASCII letters, can appear unescaped in plain text.
     */
    protected boolean isPatternCharacter( final int character ) {
        return ( character == '!' ) || ( character == '(' ) || ( character == ')' ) || ( character == '*' ) || ( ( character >= '0' ) && ( character <= '9' ) ) || ( character == '?' ) || ( ( character >= 'A' ) && ( character <= 'Z' ) ) || ( character == '\\' ) || ( ( character >= 'a' ) && ( character <= 'z' ) );
    }

    private boolean isLetterCase( final String pattern, final int index ) {
        return isLetterCase( pattern, index, 'A', 'a' );
    }

    /**
     * '?' is accepted whatever letters are asked for, so its position decides whether it is a word
     * case or a plural case.
     */
    private boolean isLetterCase( final String pattern, final int index, final char upperLetter, final char lowerLetter ) {
        //Test the end
        if ( index >= pattern.length() )
            return false;

        //Check the case
        final char letter = pattern.charAt( index );
        return ( letter == '?' ) || ( letter == upperLetter ) || ( letter == lowerLetter );
    }

    private boolean isDigit( final String pattern, final int index ) {
        return isDigit( pattern, index, '9' );
    }

    /**
     * Accepts '0' through the maximum. '1' is passed where a word spec may begin, and the default
     * '9' is used for the second digit.
     */
    private boolean isDigit( final String pattern, final int index, final char maximum ) {
        //Test the end
        if ( index >= pattern.length() )
            return false;

        //Check the range
        final char digit = pattern.charAt( index );
        return ( digit >= '0' ) && ( digit <= maximum );
    }

    /**
     * Converts a digit character to its value and back; it is only called with '0' to '9'.
     */
    private int getDigitMinimum( final char digit ) {
        return digit - '0';
    }

    private char getDigit( final int digitMinimum ) {
        return (char) ( '0' + digitMinimum );
    }

    /**
     * Choice getters return copies so callers cannot change the parsed rules. Null means the
     * original text is kept.
     */
    public String[] getLeadingTextChoices() {
        return ( m_leadingTextChoices != null ) ? m_leadingTextChoices.clone() : null;
    }

    public final LetterCase getFirstWordFirstLetterCase() {
        return m_firstWordFirstLetterCase;
    }

    public final LetterCase getFirstWordOtherLetterCase() {
        return m_firstWordOtherLetterCase;
    }

    public final int getFirstWordLeadingDigitMinimum() {
        return m_firstWordLeadingDigitMinimum;
    }

    public final int getFirstWordSingleDigitMinimum() {
        return m_firstWordSingleDigitMinimum;
    }

    public final boolean isFirstWordAcronymPreserved() {
        return m_firstWordAcronymPreserved;
    }

    public String[] getSeparatingTextChoices() {
        return ( m_separatingTextChoices != null ) ? m_separatingTextChoices.clone() : null;
    }

    public final LetterCase getOtherWordFirstLetterCase() {
        return m_otherWordFirstLetterCase;
    }

    public final LetterCase getOtherWordOtherLetterCase() {
        return m_otherWordOtherLetterCase;
    }

    public final int getOtherWordLeadingDigitMinimum() {
        return m_otherWordLeadingDigitMinimum;
    }

    public final int getOtherWordSingleDigitMinimum() {
        return m_otherWordSingleDigitMinimum;
    }

    public final boolean isOtherWordAcronymPreserved() {
        return m_otherWordAcronymPreserved;
    }

    public final LetterCase getPluralSuffixCase() {
        return m_pluralSuffixCase;
    }

    public String[] getTrailingTextChoices() {
        return ( m_trailingTextChoices != null ) ? m_trailingTextChoices.clone() : null;
    }

    public final String getHTMLPatternDebug() {
        return m_htmlPatternDebug;
    }

    public String format( final String text ) {
        return format( new Name( text ) );
    }

    public String format( final Name name ) {
        final StringBuilder output = new StringBuilder();
        append( output, name );
        return output.toString();
    }

    /**
     * Writes after whatever output already holds, so lastWordOutputIndex and the other positions
     * used here are absolute positions in the builder.
     */
    public void append( final StringBuilder output, final Name name ) {
        //Validate
        if ( output == null )
            throw new NullPointerException( "Builder required" );
        if ( name == null )
            throw new NullPointerException( "Name required" );

        //Test for empty name words
        final String text = name.getOriginalText();
        final int length = text.length();
        final int wordCount = name.getWordCount();
        // With no words, the leading rule covers the whole text and the trailing rule covers an
        // empty range at the end. For TITLE_CASE both choices are empty, so nothing is written.
        if ( wordCount == 0 ) {
            //Append the leading text choices
            appendTextChoice( output, text, 0, length, m_leadingTextChoices );

            //Append the trailing text choices
            appendTextChoice( output, text, length, length, m_trailingTextChoices );
        } else {
            //Process the words
            int lastWordOutputIndex = output.length();
            // lastWordOutputIndex tracks where the current word starts in output, so the plural
            // step can examine only the last word.
            for ( int i = 0; i < wordCount; ++i ) {
                int startIndex = name.getWordStartIndex( i );
                int endIndex = name.getWordEndIndex( i );
                final Name.WordCategory wordCategory = name.getWordCategory( i );

                //Process the first word
                if ( i == 0 ) {
                    //Append the leading text choices
                    appendTextChoice( output, text, 0, startIndex, m_leadingTextChoices );
                    lastWordOutputIndex = output.length();

                    //Test for a preserved acronym
                    if ( m_firstWordAcronymPreserved && wordCategory.isAcronymStart() ) {
                        // A word that starts an acronym absorbs the acronym-part words after it by
                        // advancing i. The whole original span, including any gaps between those
                        // words, is copied unchanged.
                        while ( ( i + 1 < wordCount ) && name.getWordCategory( i + 1 ).isAcronymPart() ) {
                            ++i;
                            endIndex = name.getWordEndIndex( i );
                        }
                        // If a word is not a preserved acronym, an alphabetic word gets the
                        // first-letter case on its first code point and the other case on the
                        // rest, and any other word goes to appendNumber. With UPPER then LOWER,
                        // "hELLO" becomes "Hello".
                        output.append( text, startIndex, endIndex );
                    } else if ( wordCategory.isAlphabetic() ) {
                        //Append the first letter
                        startIndex += appendCodePoint( output, text, startIndex, m_firstWordFirstLetterCase );

                        //Append the other letters
                        for ( ; startIndex < endIndex; startIndex += appendCodePoint( output, text, startIndex, m_firstWordOtherLetterCase ) ) ;
                    } else {
                        //Append the digits
                        appendNumber( output, text, startIndex, endIndex, m_firstWordLeadingDigitMinimum, m_firstWordSingleDigitMinimum );
                    }
                }

                //Process the other words
                else {
                    //Append the separating text choices
                    appendTextChoice( output, text, name.getWordEndIndex( i - 1 ), startIndex, m_separatingTextChoices );
                    // The gap starts at the previous word's end. After an absorbed acronym, that
                    // is the end of the last absorbed word, because i was advanced.
                    lastWordOutputIndex = output.length();

                    //Test for a preserved acronym
                    if ( m_otherWordAcronymPreserved && wordCategory.isAcronymStart() ) {
                        while ( ( i + 1 < wordCount ) && name.getWordCategory( i + 1 ).isAcronymPart() ) {
                            ++i;
                            endIndex = name.getWordEndIndex( i );
                        }
                        output.append( text, startIndex, endIndex );
                    } else if ( wordCategory.isAlphabetic() ) {
                        //Append the first letter
                        startIndex += appendCodePoint( output, text, startIndex, m_otherWordFirstLetterCase );

                        //Append the other letters
                        for ( ; startIndex < endIndex; startIndex += appendCodePoint( output, text, startIndex, m_otherWordOtherLetterCase ) ) ;
                    } else {
                        //Append the digits
                        appendNumber( output, text, startIndex, endIndex, m_otherWordLeadingDigitMinimum, m_otherWordSingleDigitMinimum );
                    }
                }
            }

            //Append the plural suffix
            final int lastWordIndex = wordCount - 1;
            // An acronym as the last word passes output.length() as its start. appendPluralSuffix
            // then treats it as a single character and adds "'s".
            if ( m_pluralSuffixCase != null )
                appendPluralSuffix( output, name.getWordCategory( lastWordIndex ).isAcronymStartOrPart() ? output.length() : lastWordOutputIndex );

            //Append the trailing text choices
            appendTextChoice( output, text, name.getWordEndIndex( lastWordIndex ), length, m_trailingTextChoices );
        }
    }

    /**
     * Example with choices " ", "-" and "/": an original "-" is kept, while "_" or an empty gap
     * becomes " ". With the single choice "_", every gap becomes "_", even an empty one.
     */
    protected void appendTextChoice( final StringBuilder output, final String text, final int startIndex, final int endIndex, final String[] choices ) {
        //Test for no choices
        if ( choices == null ) {
            output.append( text, startIndex, endIndex );
            return;
        }
        //Test for an empty choices list
        if ( choices.length == 0 ) {
            output.append( text, startIndex, endIndex );
            return;
        }
        //Use the 1 choice
        else if ( choices.length == 1 ) {
            output.append( choices[ 0 ] );
            return;
        }

        //Keep the text if it matches a choice
        boolean converted = false;
        // A choice matches only if it has the gap's exact length and text, so a longer gap that
        // merely begins with a choice is replaced.
        final int length = endIndex - startIndex;
        for ( final String choice : choices ) {
            //Test the length and value
            if ( ( length == choice.length() ) && text.startsWith( choice, startIndex ) ) {
                output.append( text, startIndex, endIndex );
                converted = true;
                break;
            }
        }

        //Default
        if ( !converted )
            output.append( choices[ 0 ] );
    }

    /**
     * Returns the number of chars read, which is 2 for a supplementary character, so callers
     * advance by code points.
     */
    protected int appendCodePoint( final StringBuilder output, final String text, final int index, final LetterCase letterCase ) {
        final int character = text.codePointAt( index );

        switch ( letterCase ) {
            case ANY:
                output.appendCodePoint( character );
                break;
            case UPPER:
                output.appendCodePoint( Character.toUpperCase( character ) );
                break;
            case LOWER:
                output.appendCodePoint( Character.toLowerCase( character ) );
                break;
            default:
                throw new Error( "Case required for " + letterCase );
        }

        return Character.charCount( character );
    }

    /**
     * Example with a leading minimum of 1 and a single-digit minimum of 2: "007" loses both zeros
     * and "7" is written. For "01", the zero is skipped, the lone 1 is below 2, and nothing is
     * written.
     */
    protected void appendNumber( final StringBuilder output, final String text, int startIndex, final int endIndex, final int leadingDigitMinimum, final int singleDigitMinimum ) {
        //Skip leading digits below the leading digit minimum
        final int rightmostDigit = text.codePointBefore( endIndex );
        // The leading loop stops where the rightmost digit begins, so a run of zeros shrinks to a
        // single "0" before the single-digit test.
        final int leftmostDigitEndIndex = endIndex - Character.charCount( rightmostDigit );
        if ( leadingDigitMinimum > 0 ) {
            while ( startIndex < leftmostDigitEndIndex ) {
                final int leadingDigit = text.codePointAt( startIndex );
                if ( Character.getNumericValue( leadingDigit ) >= leadingDigitMinimum )
                    break;
                startIndex += Character.charCount( leadingDigit );
            }
        }

        //Skip a lone rightmost digit below the single digit minimum
        if ( singleDigitMinimum > 0 ) {
            // This test applies only when just the rightmost digit remains. With a leading minimum
            // of 0 and a single minimum of 5, "05" is still written in full.
            if ( startIndex >= leftmostDigitEndIndex && Character.getNumericValue( rightmostDigit ) < singleDigitMinimum )
                return;
        }

        //Append all remaining digits
        output.append( text, startIndex, endIndex );
    }

    /**
     * lastWordStartIndex is an index into output. A last word of at most one code point, or one
     * ending in a digit, gets "'s": "A" becomes "A's" and "Item2" becomes "Item2's". Otherwise the
     * word is lower-cased only for matching, and the builder keeps its own casing.
     */
    protected void appendPluralSuffix( final StringBuilder output, final int lastWordStartIndex ) {
        final int length = output.length();
        final int rightmost = output.codePointBefore( length );

        //Test if the last word has at most one character or ends with a digit
        if ( ( lastWordStartIndex >= length - Character.charCount( rightmost ) ) || Character.isDigit( rightmost ) ) {
            appendPluralSuffix( output, 0, "'s" );
            return;
        }

        //Change the suffix for rules of English for plural form
        final String lastWord = output.substring( lastWordStartIndex ).toLowerCase();

        // Irregular nouns must match the whole last word: "Child" becomes "Children", while
        // "fireman" falls through to "firemans". The earlier length test guarantees at least two
        // chars, so the 'y' rule can read the char before the last. Examples of the general rules:
        // "city" becomes "cities", "day" becomes "days", "box" becomes "boxes", "leaf" becomes
        // "leaves", "roof" becomes "roofs" and "knife" becomes "knives".
        if ( lastWord.equals( "child" ) )
            appendPluralSuffix( output, 0, "ren" );
        else if ( lastWord.equals( "deer" ) )
            ;
        else if ( lastWord.equals( "foot" ) )
            appendPluralSuffix( output, 3, "eet" );
        else if ( lastWord.equals( "man" ) )
            appendPluralSuffix( output, 2, "en" );
        else if ( lastWord.equals( "mouse" ) )
            appendPluralSuffix( output, 4, "ice" );
        else if ( lastWord.equals( "ox" ) )
            appendPluralSuffix( output, 0, "en" );
        else if ( lastWord.equals( "sheep" ) )
            ;
        else if ( lastWord.equals( "tooth" ) )
            appendPluralSuffix( output, 4, "eeth" );
        else if ( lastWord.equals( "woman" ) )
            appendPluralSuffix( output, 2, "en" );
        else if ( lastWord.endsWith( "y" ) && isConsonant( lastWord.charAt( lastWord.length() - 2 ) ) )
            appendPluralSuffix( output, 1, "ies" );
        else if ( lastWord.endsWith( "x" ) || lastWord.endsWith( "sh" ) || lastWord.endsWith( "ch" ) || lastWord.endsWith( "s" ) )
            appendPluralSuffix( output, 0, "es" );
        else if ( lastWord.endsWith( "f" ) && !lastWord.equals( "belief" ) && !lastWord.equals( "chef" ) && !lastWord.equals( "chief" ) && !lastWord.equals( "handkerchief" ) && !lastWord.equals( "roof" ) )
            appendPluralSuffix( output, 1, "ves" );
        else if ( lastWord.endsWith( "fe" ) && !lastWord.equals( "cafe" ) && !lastWord.equals( "safe" ) )
            appendPluralSuffix( output, 2, "ves" );
        else
            appendPluralSuffix( output, 0, "s" );
    }

    /**
     * Cuts singularSuffixLength chars from output, then appends the suffix in the chosen case.
     * Example "MOUSE" with ANY: the last letter 'E' is upper-case, so 4 chars are cut and "ICE" is
     * appended, giving "MICE".
     */
    protected void appendPluralSuffix( final StringBuilder output, final int singularSuffixLength, final String pluralSuffix ) {
        //Detect the letter case
        LetterCase letterCase = m_pluralSuffixCase;
        if ( letterCase.isAny() ) {
            // Scans backward by code point and stops at the first letter. If that letter has no
            // case, or no letter exists, ANY stays and the suffix is appended as written, in lower
            // case.
            for ( int i = output.length(); i > 0; ) {
                final int character = output.codePointBefore( i );

                //Check the case of the last letter
                if ( Character.isLetter( character ) ) {
                    if ( Character.isUpperCase( character ) )
                        letterCase = LetterCase.UPPER;
                    else if ( Character.isLowerCase( character ) )
                        letterCase = LetterCase.LOWER;
                    break;
                }

                i -= Character.charCount( character );
            }
        }

        //Change the suffix
        output.setLength( output.length() - singularSuffixLength );
        switch ( letterCase ) {
            case ANY:
                output.append( pluralSuffix );
                break;
            case UPPER:
                output.append( pluralSuffix.toUpperCase() );
                break;
            case LOWER:
                output.append( pluralSuffix.toLowerCase() );
                break;
            default:
                throw new Error( "Case required for " + letterCase );
        }
    }

    /**
     * Expects a lower-case char from the lower-cased word, and 'y' counts as a consonant, so "spy"
     * becomes "spies".
     */
    protected boolean isConsonant( final char character ) {
        return Character.isLetter( character ) && !isVowel( character );
    }

    protected boolean isVowel( final char character ) {
        return ( character == 'a' ) || ( character == 'e' ) || ( character == 'i' ) || ( character == 'o' ) || ( character == 'u' );
    }

    @Override
    public String toString() {
        return super.toString() + "[name=" + m_name + ",pattern=" + m_pattern + ",htmlPatternDebug=" + m_htmlPatternDebug + ']';
    }

    /**
     * Deserialization restores only m_name and m_pattern, so the transient rules are rebuilt here.
     * The safe variant turns a stored pattern that does not parse into the pass-through defaults
     * instead of throwing PatternParseException.
     */
    private void readObject( final ObjectInputStream input ) throws IOException, ClassNotFoundException {
        input.defaultReadObject();
        parsePatternSafely();
    }
}
