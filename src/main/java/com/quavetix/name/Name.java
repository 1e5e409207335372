package com.quavetix.name;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * <code>Name</code> is the state and behavior for a <em><b>name</b></em>
 * comprised of a sequence of letters and/or digits.
 *
 * <p>
 * <code>Name</code> is initialized with the original naming text and options
 * that allow configuration of the <em><b>name</b></em>.
 */
public class Name extends Identifier {

	/**
	 * <code>DigitParsing</code> specifies how the digits are parsed from a
	 * <em><b>name</b></em>.
	 * 
	 * The <code>DigitParsing</code> enumerates are used by
	 * <code>Name.DEFAULT_DIGIT_PARSING</code>,
	 * <code>Name.Name(String, Name.DigitParsing)</code>, and
	 * <code>Name.Name(String, Name.DigitParsing, boolean)</code>.
	 */
	public enum DigitParsing {
		/** Parse all characters that represent digits. */
		PARSE_ALL_DIGITS,

		/**
		 * Skip leading characters that represent digits until the first letter
		 * is encountered.
		 */
		SKIP_LEADING_DIGITS,

		/** Skip trailing characters that represent digits. */
		SKIP_TRAILING_DIGITS,

		/**
		 * Skip leading and trailing characters that represent digits.
		 * Equivalent to <code>SKIP_LEADING_DIGITS</code> and
		 * <code>SKIP_TRAILING_DIGITS</code> combined.
		 */
		SKIP_LEADING_AND_TRAILING_DIGITS,

		/** Skip all characters that represent digits. */
		SKIP_ALL_DIGITS;

		/**
		 * @return true if all characters that represent digits will be parsed;
		 *         otherwise return false.
		 */
		public boolean isParseAllDigits() {
			// Only PARSE_ALL_DIGITS answers true here. setNameCategory counts every digit in the
			// text when this is true, and otherwise counts only the digit words that remain after
			// parsing.
			return this == PARSE_ALL_DIGITS;
		}

		/**
		 * @return true if the leading characters that represent digits will be
		 *         skipped; otherwise return false.
		 */
		public boolean isSkipLeadingDigits() {
			// SKIP_ALL_DIGITS also answers true, so in that mode the parser drops digits before
			// the first word as leading text.
			return (this == SKIP_LEADING_DIGITS || this == SKIP_LEADING_AND_TRAILING_DIGITS || this == SKIP_ALL_DIGITS);
		}

		/**
		 * @return true if the trailing characters that represent digits will be
		 *         skipped; otherwise return false.
		 */
		public boolean isSkipTrailingDigits() {
			// SKIP_ALL_DIGITS also answers true. The removal at PARSING_COMPLETE then finds no
			// digit words, because none are formed in that mode.
			return (this == SKIP_TRAILING_DIGITS || this == SKIP_LEADING_AND_TRAILING_DIGITS || this == SKIP_ALL_DIGITS);
		}

		/**
		 * Indicates whether or not all characters that represent digits will be
		 * skipped.
		 * 
		 * @return true if all characters that represent digits will be skipped;
		 *         otherwise return false.
		 */
		public boolean isSkipAllDigits() {
			// Governs digits after the first word. Only in this mode are digits between and after
			// words stepped over as separators instead of becoming words.
			return this == SKIP_ALL_DIGITS;
		}

		/**
		 * Return a human-readable string representation of the
		 * <code>DigitParsing</code> (for example, "Skip All Digits").
		 * 
		 * @return <code>String</code> containing human-readable representation
		 *         of the <code>DigitParsing</code>.
		 */
		@Override
		public String toString() {
			// The display text is derived from the constant name, so renaming a constant changes
			// what is shown.
			return NameFormat.TITLE_CASE.format(name());
		}
	}

	/**
	 * <code>NameCategory</code> specifies the category of a <em><b>name</b></em>.
	 * 
	 * The <code>NameCategory</code> enumerates are used by
	 * <code>Name.getNameCategory()</code>.
	 */
	public enum NameCategory {
		/** <em>Name</em> contains no letters and no parsed digits. */
		EMPTY,

		/**
		 * <em>Name</em> contains letters without case - possibly with
		 * upper-case or lower-case letters, but not both.
		 */
		ALPHABETIC,

		/** <em>Name</em> contains only upper-case letters. */
		ALPHABETIC_UPPER_CASE_ONLY,

		/** <em>Name</em> contains only lower-case letters. */
		ALPHABETIC_LOWER_CASE_ONLY,

		/**
		 * <em>Name</em> contains both upper-case and lower-case letters.
		 */
		ALPHABETIC_UPPER_CASE_AND_LOWER_CASE,

		/** <em>Name</em> contains digits and letters without case. */
		ALPHA_NUMERIC,

		/** <em>Name</em> contains digits and only upper-case letters. */
		ALPHA_NUMERIC_UPPER_CASE_ONLY,

		/** <em>Name</em> contains digits and only lower-case letters. */
		ALPHA_NUMERIC_LOWER_CASE_ONLY,

		/** <em>Name</em> contains digits and both upper-case and lower-case
		 * letters.
		 */
		ALPHA_NUMERIC_UPPER_CASE_AND_LOWER_CASE,

		/** <em>Name</em> contains digits and no letters. */
		NUMERIC;

		/**
		 * Return a human-readable string representation of the
		 * <code>NameCategory</code> (for example, "Alphabetic Upper-Case
		 * Only").
		 * 
		 * @return <code>String</code> containing human-readable representation
		 *         of the <code>NameCategory</code>.
		 */
		@Override
		public String toString() {
			// Constants whose display text carries hyphens are spelled out here. EMPTY, ALPHABETIC
			// and NUMERIC fall through to the default.
			switch (this) {
			case ALPHABETIC_UPPER_CASE_ONLY:
				return "Alphabetic Upper-Case Only";
			case ALPHABETIC_LOWER_CASE_ONLY:
				return "Alphabetic Lower-Case Only";
			case ALPHABETIC_UPPER_CASE_AND_LOWER_CASE:
				return "Alphabetic Upper-Case And Lower-Case";
			case ALPHA_NUMERIC:
				return "Alpha-Numeric";
			case ALPHA_NUMERIC_UPPER_CASE_ONLY:
				return "Alpha-Numeric Upper-Case Only";
			case ALPHA_NUMERIC_LOWER_CASE_ONLY:
				return "Alpha-Numeric Lower-Case Only";
			case ALPHA_NUMERIC_UPPER_CASE_AND_LOWER_CASE:
				return "Alpha-Numeric Upper-Case And Lower-Case";
			default:
				return NameFormat.TITLE_CASE.format(name());
			}
		}
	}

	/**
	 * <code>WordCategory</code> specifies the category of a word in a <em><b>name</b></em>.
	 * 
	 * The <code>WordCategory</code> enumerates are used by
	 * <code>Name.getWordCategory(int)</code>.
	 */
	public enum WordCategory {

		/** Word is only alphabetic characters - may be upper-case or
		 * lower-case or both, or letters without case.
		 */
		ALPHABETIC,

		/** Word is only alphabetic characters and characters must be upper-case. */
		ALPHABETIC_UPPER_CASE_ONLY,
		
		/** Indicates the start of a series of words that represent an acronym.
		 * 
		 * The word contains only upper-case letters and either has two or more
		 * characters or is a single letter directly followed, without
		 * separation, by a numeric word.
		 */
		ALPHABETIC_UPPER_CASE_ONLY_ACRONYM_START,
		
		/** Indicates an upper-case only word that represents part of an acronym.
		 * The word directly follows, without separation, an acronym start or
		 * acronym part word.
		 */
		ALPHABETIC_UPPER_CASE_ONLY_ACRONYM_PART,

		/** Word is only alphabetic characters and characters must be lower-case. */
		ALPHABETIC_LOWER_CASE_ONLY,

		/** Word is only numeric characters. */
		NUMERIC,

		/** Indicates a numeric word that represents part of an acronym.
		 * The word directly follows, without separation, an acronym start or
		 * acronym part word.
		 */
		NUMERIC_ACRONYM_PART;

		/**
		 * Indicates whether or not the <code>WordCategory</code> represents an
		 * alphabetic word - all alphabetic characters may be upper-case or lower-case or both.
		 * 
		 * @return true if the <code>WordCategory</code> represents an alphabetic
		 *         word; otherwise return false if <code>WordCategory</code>
		 *         represents a numeric word.
		 * 
		 */
		public boolean isAlphabetic() {
			// Every category except the two numeric ones counts as alphabetic, including the
			// acronym categories. createLowerCaseID and createCamelCaseID place underscores by
			// this test.
			return this != NUMERIC && this != NUMERIC_ACRONYM_PART;
		}

		/**
		 * Indicates whether or not the <code>WordCategory</code> represents an
		 * alphabetic word where all alphabetic characters must be upper-case.
		 * 
		 * @return true if the <code>WordCategory</code> represents an upper-case
		 *         only alphabetic word; otherwise return false if
		 *         <code>WordCategory</code> does not represent an upper-case
		 *         only alphabetic word.
		 */
		public boolean isAlphabeticUpperCaseOnly() {
			// Acronym start and acronym part words still answer true, so code that tests for
			// upper-case only words also accepts acronym words.
			return (this == ALPHABETIC_UPPER_CASE_ONLY || 
					 this == ALPHABETIC_UPPER_CASE_ONLY_ACRONYM_START || 
					 this == ALPHABETIC_UPPER_CASE_ONLY_ACRONYM_PART);
		}

		/**
		 * Indicates whether or not the <code>WordCategory</code> represents an
		 * alphabetic word where all alphabetic characters must be lower-case.
		 * 
		 * @return true if the <code>WordCategory</code> represents a lower-case
		 *         only alphabetic word; otherwise return false if
		 *         <code>WordCategory</code> does not represent a lower-case
		 *         only alphabetic word.
		 */
		public boolean isAlphabeticLowerCaseOnly() {
			return this == ALPHABETIC_LOWER_CASE_ONLY;
		}

		/**
		 * Indicates whether or not the <code>WordCategory</code> represents a
		 * numeric word - all numeric characters.
		 * 
		 * @return true if the <code>WordCategory</code> represents a numeric
		 *         word; otherwise return false if <code>WordCategory</code>
		 *         represents an alphabetic word.
		 */
		public boolean isNumeric() {
			return this == NUMERIC || this == NUMERIC_ACRONYM_PART;
		}

		/**
		 * Indicates whether or not the <code>WordCategory</code> represents an
		 * acronym start or part of an acronym.
		 * 
		 * @return true if the <code>WordCategory</code> represents an acronym
		 *         start or part; otherwise return false if
		 *         <code>WordCategory</code> does not represent an acronym
		 *         start or part.
		 */
		public boolean isAcronymStartOrPart() {
			// setAcronymWordCategories applies this to the preceding word to decide whether an
			// adjacent word continues the acronym.
			return this == ALPHABETIC_UPPER_CASE_ONLY_ACRONYM_START || 
				    this == ALPHABETIC_UPPER_CASE_ONLY_ACRONYM_PART || 
				    this == NUMERIC_ACRONYM_PART;
		}

		/**
		 * Indicates whether or not the alphabetic <code>WordCategory</code> represents an
		 * acronym start - all alphabetic characters must be upper-case.
		 * 
		 * @return true if the <code>WordCategory</code> represents an alphabetic acronym
		 *         start; otherwise return false if <code>WordCategory</code>
		 *         does not represent an acronym start.
		 */
		public boolean isAcronymStart() {
			return this == ALPHABETIC_UPPER_CASE_ONLY_ACRONYM_START;
		}

		/**
		 * Indicates whether or not the <code>WordCategory</code> represents an
		 * acronym alphabetic or numeric part.
		 * 
		 * @return true if the <code>WordCategory</code> represents an acronym
		 *         alphabetic or numeric part; otherwise return false if
		 *         <code>WordCategory</code> does not represent an acronym
		 *         alphabetic or numeric part.
		 */
		public boolean isAcronymPart() {
			return this == ALPHABETIC_UPPER_CASE_ONLY_ACRONYM_PART || 
				    this == NUMERIC_ACRONYM_PART;
		}

		/**
		 * Return a human-readable string representation of the
		 * <code>WordCategory</code> (for example, "Alphabetic Upper-Case
		 * Only").
		 * 
		 * @return <code>String</code> containing human-readable representation
		 *         of the <code>WordCategory</code>.
		 */
		@Override
		public String toString() {
			switch (this) {
			case ALPHABETIC_UPPER_CASE_ONLY:
				return "Alphabetic Upper-Case Only";
			case ALPHABETIC_UPPER_CASE_ONLY_ACRONYM_START:
				return "Alphabetic Upper-Case Only Acronym Start";
			case ALPHABETIC_UPPER_CASE_ONLY_ACRONYM_PART:
				return "Alphabetic Upper-Case Only Acronym Part";
			case ALPHABETIC_LOWER_CASE_ONLY:
				return "Alphabetic Lower-Case Only";
			default:
				return NameFormat.TITLE_CASE.format(name());
			}
		}
	}

	/**
	 * <code>ParsingState</code> indicates the state for parsing words from the
	 * <code>m_originalText</code>. The <code>ParsingState</code> is held in a
	 * local variable of <code>Name.parseOriginalText()</code>, not as a field.
	 */
	protected enum ParsingState {
		/**
		 * Flow: START_PARSING goes to SKIP_LEADING_TEXT or straight to PARSE_WORD. Each PARSE_*
		 * state ends in ADD_WORD, which returns to PARSE_WORD for an adjacent word or passes
		 * through SKIP_TRAILING_TEXT first. PARSE_WORD moves to PARSING_COMPLETE at the end of
		 * text.
		 */
		START_PARSING,

		SKIP_LEADING_TEXT,

		/**
		 * Stores nothing; getLeadingText derives the leading text later from the first word start
		 * index.
		 */
		SET_LEADING_TEXT,

		PARSE_WORD,

		PARSE_UPPER_CASE_LETTER,

		PARSE_LOWER_CASE_LETTER,

		PARSE_LETTER,

		PARSE_DIGIT,

		ADD_WORD,

		SKIP_TRAILING_TEXT,

		/**
		 * Stores nothing; trailing text is derived later from the word end index and the next
		 * start index.
		 */
		SET_TRAILING_TEXT,

		PARSING_COMPLETE
	}

	/** Value indicating the default setting for digit parsing */
	public static final DigitParsing DEFAULT_DIGIT_PARSING = DigitParsing.PARSE_ALL_DIGITS;

	/** Value indicating the default word partitioning is significant. */
	public static final boolean DEFAULT_WORD_PARTITIONING_SIGNIFICANT = true;

	/** Value indicating the default treatment of acronyms without lower-case letters. */
	public static final boolean DEFAULT_ACRONYMS_WITHOUT_LOWER_CASE = false;

	/**
	 * Return the original <em>name</em> text - empty if <code>name == null</code>
	 * 
	 * @param name
	 *            The Name object to return the original text.
	 * @return The original text if <code>name != null</code> - empty string if
	 *         <code>name == null</code>
	 */
	public static String getOriginalText(Name name) {
		// Null-safe: a null name yields an empty string rather than an exception.
		return (name != null) ? name.getOriginalText() : "";
	}

	/** String containing the <em>name</em> originally specified. */
	private String m_originalText;

	/** <code>DigitParsing</code> indicator for the digits within the <em>name</em>. */
	private DigitParsing m_digitParsing;

	/**
	 * boolean flag indicating if word partitioning is significant.
	 * <p>
	 * When <em>true</em> the created identifiers separate consecutive words
	 * with an underscore where needed; when <em>false</em> words are joined
	 * without separation.
	 */
	private boolean m_wordPartitioningSignificant;

	/** boolean flag indicating if acronyms are identified in names without lower-case letters. */
	private boolean m_acronymsWithoutLowerCase;

	/**
	 * <code>int</code> array indicating the indices of the first character
	 * within each word in <code>m_originalText</code>.
	 * <p>
	 * <em>Note: This transient object is remapped during deserialization using the method
	 * <code>Name.parseOriginalText()</code>.</em>
	 */
	private transient int[] m_wordStartIndexes;

	/**
	 * <code>int</code> array indicating the indices of the first character that
	 * follows each word in <code>m_originalText</code>.
	 * <p>
	 * The end index indicates the first character that follows the word. The
	 * index indicates that start of non-word text that follows the word. The
	 * last index contains the end index of the last word. If the last index is
	 * not less than the length of <code>m_originalText</code> there will be no
	 * non-word text that follows the last word.
	 * <p>
	 * <em>Note: This transient object is remapped during deserialization using the method
	 * <code>Name.parseOriginalText()</code>.</em>
	 */
	private transient int[] m_wordEndIndexes;

	/**
	 * <code>NameCategory</code> indicator for the name.
	 * <p>
	 * <em>Note: This transient object is remapped during deserialization using the method
	 * <code>Name.setNameCategory()</code>.</em>
	 */
	private transient NameCategory m_nameCategory;

	/**
	 * <code>WordCategory</code> array indicating the <code>WordCategory</code> for each
	 * word in the name.
	 * <p>
	 * <em>Note: This transient object is remapped during deserialization using the method
	 * <code>Name.setWordCategories()</code>.</em>
	 */
	private transient WordCategory[] m_wordCategories;

	/**
	 * Create a <code>Name</code> for the <em>name</em> using the default
	 * {@link #DEFAULT_DIGIT_PARSING} and {@link #DEFAULT_WORD_PARTITIONING_SIGNIFICANT}.
	 * 
	 * @param originalText
	 *            <code>String</code> containing the text for the <em>name</em>.
	 * 
	 * @throws NullPointerException
	 *             if <code>originalText == null</code>.
	 */
	public Name(String originalText) {
		// These literals equal DEFAULT_WORD_PARTITIONING_SIGNIFICANT and
		// DEFAULT_ACRONYMS_WITHOUT_LOWER_CASE, but the constants are not referenced. Changing a
		// constant does not change what these constructors pass.
		this(originalText, DEFAULT_DIGIT_PARSING, true, false);
	}

	/**
	 * Create a <code>Name</code> for the <em>name</em> and specify
	 * {@link DigitParsing} item and use {@link #DEFAULT_WORD_PARTITIONING_SIGNIFICANT}.
	 * 
	 * @param originalText
	 *            <code>String</code> containing the text for the <em>name</em>.
	 * @param digitParsing
	 *            {@link DigitParsing} specification indicating how to treat
	 *            digits within the <code>originalText</code>.
	 * 
	 * @throws NullPointerException
	 *             if <code>originalText == null</code> or
	 *             <code>digitParsing == null</code>.
	 */
	public Name(String originalText, DigitParsing digitParsing) {
		this(originalText, digitParsing, true, false);
	}

	/**
	 * Create a <code>Name</code> for the <em>name</em> and specify
	 * {@link DigitParsing} item and word partitioning being significant.
	 * 
	 * @param originalText
	 *            <code>String</code> containing the text for the <em>name</em>.
	 * @param digitParsing
	 *            {@link DigitParsing} specification indicating how to treat
	 *            digits within the <code>originalText</code>.
	 * @param wordPartitioningSignificant
	 *            <code>true</code> when word partitioning is significant
	 *            (also see <code>m_wordPartitioningSignificant</code>).
	 * 
	 * @throws NullPointerException
	 *             if <code>originalText == null</code> or
	 *             <code>digitParsing == null</code>.
	 */
	public Name(String originalText, DigitParsing digitParsing, boolean wordPartitioningSignificant) {
		this(originalText, digitParsing, wordPartitioningSignificant, false);
	}
	
	/**
	 * Create a <code>Name</code> for the <em>name</em> and specify
	 * {@link DigitParsing} item, word partitioning being significant, and
	 * whether acronyms are identified in names without lower-case letters.
	 * 
	 * @param originalText
	 *            <code>String</code> containing the text for the <em>name</em>.
	 * @param digitParsing
	 *            {@link DigitParsing} specification indicating how to treat
	 *            digits within the <code>originalText</code>.
	 * @param wordPartitioningSignificant
	 *            <code>true</code> when word partitioning is significant
	 *            (also see <code>m_wordPartitioningSignificant</code>).
	 * @param acronymsWithoutLowerCase
	 *            <code>true</code> when acronym words are also identified in
	 *            names that contain no lower-case letters.
	 * 
	 * @throws NullPointerException
	 *             if <code>originalText == null</code> or
	 *             <code>digitParsing == null</code>.
	 */
	public Name(String originalText, 
			    DigitParsing digitParsing, 
			    boolean wordPartitioningSignificant,
			    boolean acronymsWithoutLowerCase) {
	
		// Both checks run before any field is set, so parsing never sees a null text or digit
		// parsing.
		if (originalText == null) {
			throw new NullPointerException("Original text required");
		}
		if (digitParsing == null) {
			throw new NullPointerException("Digit parsing required");
		}
		
		m_originalText = originalText;
		m_digitParsing = digitParsing;
		m_wordPartitioningSignificant = wordPartitioningSignificant;
		m_acronymsWithoutLowerCase = acronymsWithoutLowerCase;

		// Order matters. setWordCategories reads the word indexes and m_nameCategory, so it must
		// run last. readObject repeats the same order.
		parseOriginalText();
		setNameCategory();
		setWordCategories();
	}

	/**
	 * Return the original text for the <em><b>name</b></em>.
	 * 
	 * @return <code>String</code> containing the original text for the
	 *         <em><b>name</b></em>.
	 */
	public final String getOriginalText() {
		return m_originalText;
	}

	/**
	 * Return the <code>DigitParsing</code> for the <em><b>name</b></em>.
	 * 
	 *  @return The <code>DigitParsing</code> for the <em><b>name</b></em>.
	 */
	public final DigitParsing getDigitParsing() {
		return m_digitParsing;
	}

	/**
	 * Return the indication for word partitioning being significant for the
	 * <em><b>name</b></em>.
	 * 
	 * @return The indicator for the word partitioning.
	 */
	public final boolean isWordPartitioningSignificant() {
		return m_wordPartitioningSignificant;
	}
	
	/**
	 * Return the indicator for identifying acronyms in names without lower-case letters.
	 * 
	 * @return The indicator for identifying acronyms in names without lower-case letters.
	 */
	public final boolean isAcronymsWithoutLowerCase() {
		return m_acronymsWithoutLowerCase;
	}

	/**
	 * Initialize the array indexes containing the index of each word in the
	 * <em><b>name</b></em> based on the {@link DigitParsing} specification.
	 */
	protected void parseOriginalText() {

		// Collect word start and end indexes in pairs
		List<Integer> wordIndexesList = new ArrayList<Integer>();

		// Initialize state to start parsing
		ParsingState st = ParsingState.START_PARSING;
		// charIndex always stays within 0..length, because getNextIndex never returns more than
		// length.
		int charIndex = 0;
		int wordStart = 0;
		// Length and all word indexes are in char units, but every step advances by a whole code
		// point.
		int length = m_originalText.length();

		// Parse until parsing complete
		boolean parsing = true;
		while (parsing) {

			switch (st) {

			// Empty text goes to PARSE_WORD, which finds no character at index 0 and completes
			// with no words. A non-word first character is stepped over here, so SKIP_LEADING_TEXT
			// starts at the second code point.
			case START_PARSING:

				// Check for first index beyond end of  m_originalText string
				if (length == 0 || isLetter(m_originalText, 0) || (!m_digitParsing.isSkipLeadingDigits() && isDigit(m_originalText, 0))) {
					// Parse the first word
					st = ParsingState.PARSE_WORD;
				} else {
					// Character is not a letter or skipped digit which must be
					// skipped leading text
					charIndex = getNextIndex(m_originalText, 0);
					st = ParsingState.SKIP_LEADING_TEXT;
				}
				break;

			// Digits count as leading text only when leading digits are skipped. After the first
			// word, ADD_WORD and SKIP_TRAILING_TEXT test isSkipAllDigits instead. For example,
			// SKIP_LEADING_DIGITS on "12-ab3" gives leading text "12-" and the words "ab" and "3".
			case SKIP_LEADING_TEXT:

				// Check for end of  m_originalText string
				if (charIndex >= length || isLetter(m_originalText, charIndex) || (!m_digitParsing.isSkipLeadingDigits() && isDigit(m_originalText, charIndex))) {

					// Beyond leading text
					st = ParsingState.SET_LEADING_TEXT;

				} else {

					// Character is not a letter or skipped digit which
					// must be skipped,
					// Advance to next character to continue checking
					charIndex = getNextIndex(m_originalText, charIndex);
				}
				break;

			case SET_LEADING_TEXT:

				// Prepare to parse the first word
				st = ParsingState.PARSE_WORD;
				break;

			case PARSE_WORD:

				// PARSE_WORD is entered only at a word character or at the end of text, so the
				// final else means end of text. Each branch takes one code point before moving on,
				// so no word is ever empty. setNonAcronymWordCategories and
				// appendHTMLOriginalTextDebug read the first code point of each word and rely on
				// this.
				if (isUpperCaseLetter(m_originalText, charIndex)) {
					wordStart = charIndex;
					charIndex = getNextIndex(m_originalText, charIndex);
					st = ParsingState.PARSE_UPPER_CASE_LETTER;
				} else if (isLowerCaseLetter(m_originalText, charIndex)) {
					wordStart = charIndex;
					charIndex = getNextIndex(m_originalText, charIndex);
					st = ParsingState.PARSE_LOWER_CASE_LETTER;
				} else if (isLetter(m_originalText, charIndex)) {
					wordStart = charIndex;
					charIndex = getNextIndex(m_originalText, charIndex);
					st = ParsingState.PARSE_LETTER;
				} else if (isDigit(m_originalText, charIndex)) {
					wordStart = charIndex;
					charIndex = getNextIndex(m_originalText, charIndex);
					st = ParsingState.PARSE_DIGIT;
				} else {
					// past end of the string - parsing is complete
					st = ParsingState.PARSING_COMPLETE;
				}
				break;

			case PARSE_UPPER_CASE_LETTER:

				// Parse all upper-case characters until last upper-case
				// character before a lower-case character 
				// followed by all lower-case letters 
				// followed by non alphabetic character,
				// For example, the word "IDTwo" contains "ID" and "Two"
				if (isUpperCaseLetter(m_originalText, charIndex)) {
					int nextCharIndex = getNextIndex(m_originalText, charIndex);
					// charIndex stays on this upper-case letter so that it starts the next word.
					// "ABc" splits into "A" and "Bc", and "A" keeps the code point taken in
					// PARSE_WORD.
					if (isLowerCaseLetter(m_originalText, nextCharIndex)) {
						// Upper-case character is followed by a lower-case character -
						// add the current word string
						st = ParsingState.ADD_WORD;
					} else {
						// Advance to next index and continue parsing -
						charIndex = getNextIndex(m_originalText, charIndex);
					}
				} else if (isLowerCaseLetter(m_originalText, charIndex)) {
					// An upper-case start followed by lower-case letters stays one word, as in
					// "Two".
					charIndex = getNextIndex(m_originalText, charIndex);
					st = ParsingState.PARSE_LOWER_CASE_LETTER;
				} else if (isLetter(m_originalText, charIndex)) {
					// After a letter without case, PARSE_LETTER absorbs all further letters
					// regardless of case, so case no longer splits this word.
					charIndex = getNextIndex(m_originalText, charIndex);
					st = ParsingState.PARSE_LETTER;
				} else {
					// Add the word
					st = ParsingState.ADD_WORD;
				}
				break;

			case PARSE_LOWER_CASE_LETTER:

				// Keep parsing until a character is not a lower-case character
				if (isLowerCaseLetter(m_originalText, charIndex)) {
					// An upper-case letter ends the word, so "fooBar" gives "foo" and "Bar". A
					// letter with neither case switches to PARSE_LETTER, after which upper-case
					// letters no longer split the word.
					charIndex = getNextIndex(m_originalText, charIndex);
				} else if (isLetter(m_originalText, charIndex) && !isUpperCaseLetter(m_originalText, charIndex)) {
					// Lower-case is followed by non-upper-case character -
					// parse that
					charIndex = getNextIndex(m_originalText, charIndex);
					st = ParsingState.PARSE_LETTER;

				} else {
					// Add the word
					st = ParsingState.ADD_WORD;
				}
				break;

			case PARSE_LETTER:

				// Keep parsing until a character is not a letter
				if (isLetter(m_originalText, charIndex)) {
					// Any letter continues the word, upper-case included.
					charIndex = getNextIndex(m_originalText, charIndex);
				} else {
					// Add the word
					st = ParsingState.ADD_WORD;
				}
				break;

			case PARSE_DIGIT:

				// Keep parsing until a character is not a digit
				if (isDigit(m_originalText, charIndex)) {
					// Character.isDigit accepts every Unicode decimal digit, not only ASCII. A
					// letter ends a digit word and a digit ends a letter word, so every word is
					// either all letters or all digits.
					charIndex = getNextIndex(m_originalText, charIndex);
				} else {
					// Add the word
					st = ParsingState.ADD_WORD;
				}
				break;

			case ADD_WORD:

				// Add starting and ending of word to array list
				wordIndexesList.add(wordStart);
				// When the next character is a word character, the next word starts exactly at
				// this end index with nothing between. setAcronymWordCategories detects adjacent
				// words by this equality.
				wordIndexesList.add(charIndex);

				// Check for end of string
				if (charIndex >= length || isLetter(m_originalText, charIndex) || 
					(!m_digitParsing.isSkipAllDigits() && isDigit(m_originalText, charIndex))) {
					// Character is a word character, continue parsing
					st = ParsingState.PARSE_WORD;
				} else {
					// Skip trailing non-word characters
					charIndex = getNextIndex(m_originalText, charIndex);
					// The character at charIndex is already known not to start a word, so it is
					// stepped over before SKIP_TRAILING_TEXT checks the next one. After the first
					// word, digits separate words only under SKIP_ALL_DIGITS.
					st = ParsingState.SKIP_TRAILING_TEXT;
				}
				break;

			case SKIP_TRAILING_TEXT:

				// Skipped trailing text - check if section complete:
				if (charIndex >= length || isLetter(m_originalText, charIndex)
						|| (!m_digitParsing.isSkipAllDigits() && isDigit(m_originalText, charIndex))) {

					// Beyond trailing text
					st = ParsingState.SET_TRAILING_TEXT;

				} else {

					// Character is not a letter or skipped digit which
					// must be skipped,
					// Advance to next character to continue trying
					// to find a letter or to make sure string is empty
					charIndex = getNextIndex(m_originalText, charIndex);
				}
				break;

			case SET_TRAILING_TEXT:

				st = ParsingState.PARSE_WORD;
				break;

			case PARSING_COMPLETE:
				// Check for skipping trailing digit words
				if (m_digitParsing.isSkipTrailingDigits()) {
					// Index of last ending of word
					int index = wordIndexesList.size();
					// Trailing digit words are removed only here, because whether letters follow a
					// digit word is known only at the end. For example, SKIP_TRAILING_DIGITS on
					// "ab12cd34" gives the words ab, 12, cd and 34, which become ab, 12 and cd;
					// "34" is then the trailing text of "cd". If every word is digits, all are
					// removed and the whole text becomes leading text. Testing the first code
					// point is enough because each word is all digits or all letters.
					while (index > 0 && isDigit(m_originalText, wordIndexesList.get(index - 2))) {
						// The start of the word is a digit, remove start and
						// ending
						wordIndexesList.remove(index - 1);
						// The end entry is removed before the start entry, so index - 2 still
						// points at the start.
						wordIndexesList.remove(index - 2);
						index -= 2;
					}
				}
				parsing = false;
				break;

			default:
				// Guards against a ParsingState added without a matching case.
				throw new Error("Case required for " + st);
			}
		}

		// Transfer indexes to local arrays
		int wordCount = wordIndexesList.size() / 2;
		// The list holds start and end pairs, so its size is always even and the word count is
		// half of it.
		m_wordStartIndexes = new int[wordCount];
		m_wordEndIndexes = new int[wordCount];
		for (int count = 0; count < wordCount; count += 1) {
			m_wordStartIndexes[count] = wordIndexesList.get(count * 2);
			m_wordEndIndexes[count] = wordIndexesList.get((count * 2) + 1);
		}
	}

	/**
	 * Determine if the character is a letter.
	 * 
	 * @param text
	 *            String containing the character to check.
	 * @param index
	 *            <code>int</code> containing the index of the character to
	 *            check.
	 * 
	 * @return true if the code point is a letter.
	 */
	private boolean isLetter(String text, int index) {
		// An out-of-range index answers false instead of throwing. This is how every parsing state
		// detects the end of text, and the other character tests behave the same way.
		return index < text.length() && Character.isLetter(text.codePointAt(index));
	}

	/**
	 * Determine if the character is an upper-case letter.
	 * 
	 * @param text
	 *            String containing the character to check.
	 * @param index
	 *            <code>int</code> containing the index of the character to
	 *            check.
	 * 
	 * @return true if the character is an upper-case letter.
	 */
	private boolean isUpperCaseLetter(String text, int index) {
		return index < text.length() && Character.isUpperCase(text.codePointAt(index));
	}

	/**
	 * Determine if the character is a lower-case letter.
	 * 
	 * @param text
	 *            String containing the character to check.
	 * @param index
	 *            <code>int</code> containing the index of the character to
	 *            check.
	 * 
	 * @return true if the character is a lower-case letter.
	 */
	private boolean isLowerCaseLetter(String text, int index) {
		return index < text.length() && Character.isLowerCase(text.codePointAt(index));
	}

	/**
	 * Determine if the character is a digit character.
	 * 
	 * @param text
	 *            String containing the character to check.
	 * @param index
	 *            <code>int</code> containing the index of the character to
	 *            check.
	 * 
	 * @return true if the character is a digit.
	 */
	private boolean isDigit(String text, int index) {
		return index < text.length() && Character.isDigit(text.codePointAt(index));
	}

	/**
	 * Determine the next character index in the text.
	 * 
	 * @param text
	 *            String containing the character and to return the next index.
	 * @param index
	 *            index into the string of the character.
	 * 
	 * @return int index of the next character.
	 */
	private int getNextIndex(String text, int index) {
		int length = text.length();

		// Return next index
		return (index < length) ? index + Character.charCount(text.codePointAt(index)) : length;
	}

	/**
	 * Return the non-word text at the beginning of the <em>name</em>.
	 * 
	 * @return <code>String</code> containing the non-word text at the beginning
	 *         of the <em>name</em> or containing the entire <em>name</em> when
	 *         there are no words in the <em>name</em>.
	 */
	public String getLeadingText() {

		// With no words the entire text is leading text. This covers empty text, text with only
		// separators, and digit-only text under any skipping mode.
		return (m_wordStartIndexes.length > 0) ? m_originalText.substring(0, m_wordStartIndexes[0]) : m_originalText;
	}

	/**
	 * Returns an array of the words in the <em><b>name</b></em>. Non-word text
	 * in the <em><b>name</b></em> is omitted in the returned array.
	 * 
	 * @return String array containing the words in the <em><b>name</b></em>.
	 */
	public String[] getWords() {

		int wordCount = m_wordStartIndexes.length;
		// A new array is built on each call.
		String[] words = new String[wordCount];
		for (int i = 0; i < wordCount; i += 1) {

			words[i] = m_originalText.substring(m_wordStartIndexes[i], m_wordEndIndexes[i]);
		}
		return words;
	}

	/**
	 * Return the number of words in the <em>name</em>.
	 * 
	 * @return int containing the number of words in the <em>name</em>.
	 */
	public int getWordCount() {
		return m_wordStartIndexes.length;
	}

	/**
	 * Check that the word index is within the range of existing words.
	 * 
	 * @param index
	 *            int containing the index of the word to check.
	 * 
	 * @throws IllegalArgumentException
	 *             if the index is out of range.
	 */
	protected void checkWordIndex(int index) {
		int wordCount = m_wordStartIndexes.length;
		// Out-of-range indexes are reported as IllegalArgumentException, and the message shows the
		// valid range.
		if (index < 0 || index >= wordCount) {
			throw new IllegalArgumentException("Index out of range: 0 <= " + index + " < " + wordCount);
		}
	}

	/**
	 * Return the starting index of a word in the <em>name</em>.
	 * 
	 * @param index
	 *            int containing the word index.
	 * 
	 * @return int containing the word starting index.
	 * 
	 * @throws IllegalArgumentException
	 *             if the index is out of range.
	 * 
	 * @see #getWordEndIndex(int)
	 */
	public int getWordStartIndex(int index) {
		checkWordIndex(index);
		return m_wordStartIndexes[index];
	}

	/**
	 * Return the ending index of a word in the <em>name</em>.
	 * 
	 * <p>
	 * The word ending index is the start of any non-word text following the
	 * word.
	 * 
	 * @param index
	 *            int containing the word index.
	 * 
	 * @return int containing the word ending index.
	 * 
	 * @throws IllegalArgumentException
	 *             if the index is out of range.
	 * 
	 * @see #getWordStartIndex(int)
	 */
	public int getWordEndIndex(int index) {
		checkWordIndex(index);
		return m_wordEndIndexes[index];
	}

	/**
	 * Get the text of the <em><b>name</b></em> that corresponds to the word at
	 * the given index.
	 * 
	 * @param index
	 *            int containing the index of the word.
	 * 
	 * @return String containing the word.
	 * 
	 * @throws IllegalArgumentException
	 *             if the index is out of range.
	 */
	public String getWord(int index) {
		checkWordIndex(index);
		return m_originalText.substring(m_wordStartIndexes[index], m_wordEndIndexes[index]);
	}

	/**
	 * Return the <em><b>name</b></em> text that follows the <code>index</code>
	 * word.
	 * <p>
	 * NOTE: This will return the text that follows <u>only</u> the
	 * <code>index</code> word. This will <u>not</u> return the text that
	 * follows the next word, which is returned using
	 * <code>(index + 1)</code>.
	 * 
	 * @param index
	 *            The index of the word to return the following
	 *            <em><b>name</b></em> text.
	 * 
	 * @return The <em><b>name</b></em> text that follows the
	 *         <code>index</code> word.
	 * 
	 * @throws IllegalArgumentException
	 *             if the index is out of range.
	 * 
	 * @see #getWord(int)
	 * @see #getLeadingText()
	 */
	public String getTrailingText(int index) {
		checkWordIndex(index);
		// For the last word the range runs to the end of text, so it includes trailing digits
		// removed under SKIP_TRAILING_DIGITS.
		return m_originalText.substring(m_wordEndIndexes[index],
				(index < m_wordStartIndexes.length - 1) ? m_wordStartIndexes[index + 1] : m_originalText.length());
	}

	/**
	 * @return the name category for the <em><b>name</b></em>
	 */
	public final NameCategory getNameCategory() {
		return m_nameCategory;
	}

	/**
	 * Determine the <code>NameCategory</code> for the <em><b>name</b></em> and
	 * set <code>m_nameCategory</code>. The <code>NameCategory</code> is
	 * determined by examining the letters and digits that occur in the
	 * <em><b>name</b></em>.
	 */
	protected void setNameCategory() {
		boolean hasLetterUpperCase = false;
		boolean hasLetterLowerCase = false;
		boolean hasLetterOther = false;
		boolean hasDigit = false;

		int len = m_originalText.length();
		// Scans the whole text rather than only the words. Leading and trailing text hold no
		// letters, and this scan counts digits only under PARSE_ALL_DIGITS, where no digits are
		// skipped; other modes check the digit words after the scan.
		for (int index = 0, codePoint; index < len; index += Character.charCount(codePoint)) {
			codePoint = m_originalText.codePointAt(index);
			if (Character.isLetter(codePoint)) {
				if (Character.isUpperCase(codePoint)) {
					hasLetterUpperCase = true;
				} else if (Character.isLowerCase(codePoint)) {
					hasLetterLowerCase = true;
				} else {
					hasLetterOther = true;
				}
			} else if (!hasDigit) {
				// Once a digit has been seen this test is no longer made. Under any skipping mode
				// this scan leaves hasDigit false.
				hasDigit = m_digitParsing.isParseAllDigits() && Character.isDigit(codePoint);
			}
		}
		for (int word = 0; !hasDigit && word < m_wordStartIndexes.length; word += 1) {
			hasDigit = isDigit(m_originalText, m_wordStartIndexes[word]);
		}

		// Examples: "Type2" gives ALPHA_NUMERIC_UPPER_CASE_AND_LOWER_CASE, "ID_2" gives
		// ALPHA_NUMERIC_UPPER_CASE_ONLY, and "12" gives NUMERIC.
		if (hasDigit) {

			// Parse all digits
			if (hasLetterUpperCase && !hasLetterLowerCase && !hasLetterOther) {

				// Digits, letters are one category with upper case
				m_nameCategory = NameCategory.ALPHA_NUMERIC_UPPER_CASE_ONLY;

			} else if (!hasLetterUpperCase && hasLetterLowerCase && !hasLetterOther) {

				// Digits, letters are one category with lower case
				m_nameCategory = NameCategory.ALPHA_NUMERIC_LOWER_CASE_ONLY;

			} else if (hasLetterUpperCase && hasLetterLowerCase) {

				// At least one uppercase and one lowercase
				// (and maybe other letters)
				m_nameCategory = NameCategory.ALPHA_NUMERIC_UPPER_CASE_AND_LOWER_CASE;

			} else if (!hasLetterUpperCase && !hasLetterLowerCase && !hasLetterOther) {

				// Name is only numeric
				m_nameCategory = NameCategory.NUMERIC;

			} else {

				// Reached when letters without case occur and the name does not hold both cases,
				// for example upper-case letters plus a letter without case.
				m_nameCategory = NameCategory.ALPHA_NUMERIC;
			}

		} else {

			// No parsed digits
			if (hasLetterUpperCase && !hasLetterLowerCase && !hasLetterOther) {

				// Letters are one category with upper case
				m_nameCategory = NameCategory.ALPHABETIC_UPPER_CASE_ONLY;

			} else if (!hasLetterUpperCase && hasLetterLowerCase && !hasLetterOther) {

				// Letters are one category with lower case
				m_nameCategory = NameCategory.ALPHABETIC_LOWER_CASE_ONLY;

			} else if (hasLetterUpperCase && hasLetterLowerCase) {

				// At least one uppercase and one lowercase
				// (and maybe other letters)
				m_nameCategory = NameCategory.ALPHABETIC_UPPER_CASE_AND_LOWER_CASE;

			} else if (!hasLetterUpperCase && !hasLetterLowerCase && !hasLetterOther) {

				// No letters, no digits ("" or " " or "& #" ...)
				m_nameCategory = NameCategory.EMPTY;

			} else {

				// Letters without case
				m_nameCategory = NameCategory.ALPHABETIC;
			}
		}
	}

	/**
	 * Return the word category for the word at the specified <code>index</code>.
	 * 
	 * @return the word category for the word at the specified <code>index</code>.
	 */
	public WordCategory getWordCategory(int index) {
		checkWordIndex(index);
		// An EMPTY name has no words, so checkWordIndex always throws for it.
		return m_wordCategories[index];
	}

	/**
	 * Determine the <code>WordCategory</code> for each word in the
	 * <em><b>name</b></em> and set <code>m_wordCategories</code>.
	 */
	protected void setWordCategories() {
		
		int wordCount = m_wordStartIndexes.length;
		// Every branch except EMPTY must fill every element, because getWordCategory and the ID
		// builders read the array without null checks.
		m_wordCategories = new WordCategory[wordCount];
		
		switch(m_nameCategory) {
			case ALPHABETIC_UPPER_CASE_ONLY:

				// All words are upper-case only
				for (int index = 0; index < wordCount; index += 1) {
					m_wordCategories[index] = WordCategory.ALPHABETIC_UPPER_CASE_ONLY;
				}

				// Acronym words without lower-case in the name must be
				// additionally identified as acronym start and acronym part
				if (m_acronymsWithoutLowerCase) {
					// Without this flag, an all upper-case name gets no acronym marking.
					setAcronymWordCategories();
				}
				break;
			case ALPHABETIC_LOWER_CASE_ONLY:
				
				// All words are lower-case only
				for (int index = 0; index < wordCount; index += 1) {
					// No acronym step here, because acronym words need upper-case letters and this
					// name has none.
					m_wordCategories[index] = WordCategory.ALPHABETIC_LOWER_CASE_ONLY;
				}
				break;
			case ALPHABETIC_UPPER_CASE_AND_LOWER_CASE:

				// Set all alphabetic word categories of each letter:  
				// 	Alphabetic Upper Case Only: all letters upper-case,
				//  Alphabetic Lower Case Only: all letters lower case,
				//  Otherwise: Alphabetic: 
				setNonAcronymWordCategories();

				// Acronym words in the name must be
				// additionally identified as acronym start and acronym part
				setAcronymWordCategories();
				break;
		case ALPHA_NUMERIC:

			// Set each alphabetic word 
			// as the word category of each letter in the word:  
			// 	Alphabetic Upper Case Only: all letters upper-case,
			//  Alphabetic Lower Case Only: all letters lower case,
			//  Otherwise: Alphabetic,
			// Set all numeric words categories to WordCategory.NUMERIC
			setNonAcronymWordCategories();

			// Acronym words without lower-case in the name must be
			// additionally identified as acronym start and acronym part
			if (m_acronymsWithoutLowerCase) {
				setAcronymWordCategories();
			}
			break;
		case ALPHA_NUMERIC_UPPER_CASE_ONLY:

			// Only upper-case letters - words starting with a letter are
			// upper-case only, other words are numeric
			for (int index = 0; index < wordCount; index += 1) {

				// Testing the first code point is enough because each word is all letters or all
				// digits.
				m_wordCategories[index] = 
					Character.isLetter(m_originalText.codePointAt(m_wordStartIndexes[index])) 
					? 	WordCategory.ALPHABETIC_UPPER_CASE_ONLY 
					: 	WordCategory.NUMERIC;
			}
			// Acronym words without lower-case in the name must be
			// additionally identified as acronym start and acronym part
			if (m_acronymsWithoutLowerCase) {
				setAcronymWordCategories();
			}
			break;
		case ALPHA_NUMERIC_LOWER_CASE_ONLY:

			// Only lower-case letters - words starting with a letter are
			// lower-case only, other words are numeric
			for (int index = 0; index < wordCount; index += 1) {

				m_wordCategories[index] = 
					Character.isLetter(m_originalText.codePointAt(m_wordStartIndexes[index])) 
					? 	WordCategory.ALPHABETIC_LOWER_CASE_ONLY
					: 	WordCategory.NUMERIC;
			}
			// No acronym step here, because acronym words need upper-case letters and this name
			// has none.
			break;
		case ALPHA_NUMERIC_UPPER_CASE_AND_LOWER_CASE:

			// Set all alphabetic word categories of each letter:  
			// 	Alphabetic Upper Case Only: all letters upper-case,
			//  Alphabetic Lower Case Only: all letters lower case,
			//  Otherwise: Alphabetic: 
			// Set all numeric words categories to WordCategory.NUMERIC
			setNonAcronymWordCategories();

			// Acronym words in the name must be
			// additionally identified as acronym start and acronym part
			setAcronymWordCategories();

			break;
		case NUMERIC:

			// Each word is a number 
			for (int index = 0; index < wordCount; index += 1) {
				m_wordCategories[index] = WordCategory.NUMERIC;
			}
			break;
		// EMPTY always means there are no words. Under a skipping mode, digit-only text such as
		// "12 34" forms no words or has them all removed at completion.
		case EMPTY:

			// No words
			break;
		case ALPHABETIC:

			// Each word is alphabetic if it starts with a letter,
			// otherwise it is NUMERIC
			setNonAcronymWordCategories();

			// Acronym words without lower-case in the name must be
			// additionally identified as acronym start and acronym part
			if (m_acronymsWithoutLowerCase) {
				setAcronymWordCategories();
			}
			break;
		default:
			// Guards against a NameCategory added without a matching case.
			throw new Error("Case required for " + m_nameCategory);
		}
	}

	/**
	 * Set the non-acronym word categories of each word in the name.  The
	 * word category of each letter in the word is determined: 
	 * 	<code>Alphabetic Upper Case Only</code> for all letters upper-case,
	 *  <code>Alphabetic Lower Case Only</code> for all letters lower case,
	 *  else <code>Alphabetic</code>.  Numeric words are set
	 *  to <code>Numeric</code>.
	 */
	private void setNonAcronymWordCategories() {
		int wordCount = m_wordStartIndexes.length;
		for (int index = 0; index < wordCount; index += 1) {
			
			int wordStartIndex = m_wordStartIndexes[index];
			// Check if the first code-point of the word starts with a letter
			if (Character.isLetter(m_originalText.codePointAt(wordStartIndex))) {

				// Determine if all letters of the word
				// are cases of one specific to either
				// upper-case only, lower-case only, or
				// cases of each letter are mixed
				boolean hasLetterUpperCase = false;
				boolean hasLetterLowerCase = false;
				boolean hasLetterOther = false;
				
				// Check all letters of the word to determine the word category
				int endIndex = m_wordEndIndexes[index]; 
				for (int curIndex = wordStartIndex, codePoint; 
					 curIndex < endIndex; 
					 curIndex += Character.charCount(codePoint)) {
					
					codePoint = m_originalText.codePointAt(curIndex);
					if (Character.isUpperCase(codePoint)) {
						hasLetterUpperCase = true;
					} else if (Character.isLowerCase(codePoint)) {
						hasLetterLowerCase = true;
					} else {
						// Words that start with a letter hold only letters, so this branch means a
						// letter with neither case, such as a title-case letter.
						hasLetterOther = true;
					}
				}

				// Based on the cases of each letter determine the word category
				m_wordCategories[index] = 
						(hasLetterUpperCase && !hasLetterLowerCase && !hasLetterOther) 
				 	? 	WordCategory.ALPHABETIC_UPPER_CASE_ONLY 
					: 	(!hasLetterUpperCase && hasLetterLowerCase && !hasLetterOther) 
						? 	WordCategory.ALPHABETIC_LOWER_CASE_ONLY
						: 	WordCategory.ALPHABETIC;
					
			} else {

				// Word is numeric, first character is not a letter
				m_wordCategories[index] = WordCategory.NUMERIC;
			}
		}
	}

	/**
	 * Set the acronym word categories of each word in the name.  Words that
	 * directly follow, without separation, a word that is an acronym start or
	 * acronym part become <code>Alphabetic Upper-Case Only Acronym Part</code>
	 * (for upper-case only words) or <code>Numeric Acronym Part</code> (for
	 * numeric words).  Other <code>Alphabetic Upper-Case Only</code> words
	 * become <code>Alphabetic Upper-Case Only Acronym Start</code> if the word
	 * has two or more characters, or if the single letter is directly followed
	 * by a numeric word.
	 */
	private void setAcronymWordCategories() {
		
		// Must run after the base categories are set. It reads isAlphabeticUpperCaseOnly and
		// isNumeric of the current and next word, and it reads the already rewritten previous word
		// so acronym parts chain from left to right. Example: "getID2X" gives get, ID, 2 and X,
		// which become lower-case only, acronym start, numeric acronym part and acronym part. In
		// "XMLHttp", XML is an acronym start and Http stays alphabetic, which ends the chain.
		int wordCount = m_wordStartIndexes.length;
		int lastWordEndIndex = 0;
		for (int index = 0; index < wordCount; index += 1) {
			int wordStartIndex = m_wordStartIndexes[index];
			// End indexes never exceed the next start index, so the ">=" test against
			// lastWordEndIndex holds only for words with no text between them. The initial value
			// of 0 is never used, because the first word skips that test.
			int wordEndIndex = m_wordEndIndexes[index];
			
			// If not first word and there is a preceeding
			// adjacent word that is an acronym start or part, then must be
			// acronym part (alphabetic or numeric part)
			if (index != 0
			    && 	lastWordEndIndex >= wordStartIndex
			    && 	m_wordCategories[index - 1].isAcronymStartOrPart()) {

				// Alphabetic or numeric part of the acronym
				if (m_wordCategories[index].isAlphabeticUpperCaseOnly()) {
					
					// Alphabetic acronym part
					m_wordCategories[index] = WordCategory.ALPHABETIC_UPPER_CASE_ONLY_ACRONYM_PART;
				
				} else if (m_wordCategories[index].isNumeric()) {

					// Numeric acronym part
					m_wordCategories[index] = WordCategory.NUMERIC_ACRONYM_PART;
				}

			} else {
				
				// Check how to set the acronym start word for alphabetic only words
				if (m_wordCategories[index].isAlphabeticUpperCaseOnly()) {
					
					// Check if alphabetic word contains two or more letters
					if (wordEndIndex - wordStartIndex > 1) {

						// Alphabetic acronym start - word contains two or
						// more letters that are upper-case
						m_wordCategories[index] = WordCategory.ALPHABETIC_UPPER_CASE_ONLY_ACRONYM_START;

					// Check if the next adjacent word exists and is numeric
					// - if so set the word (which contains only one letter)
					//   to an alphabetic acronym start
					} else if (index + 1 < wordCount && 
							   wordEndIndex == m_wordStartIndexes[index + 1] &&
                               m_wordCategories[index + 1].isNumeric()) {
								
						
							// A single upper-case letter becomes an acronym start only when a
							// numeric word follows it directly, as "A" does in "A1Value". The "A"
							// in "ABc" stays plain upper-case only.
							m_wordCategories[index] = WordCategory.ALPHABETIC_UPPER_CASE_ONLY_ACRONYM_START;
					}
				}
			}
			
			// Set the word ending index
			lastWordEndIndex = wordEndIndex;
		}
	}

	/**
     * Return an HTML <code>String</code> of the original text containing the
     * words marked to identify the first letter of each word and non-word
     * text that follows the word, followed by the total word count.
     * 
     * @return String containing the special HTML version of the original
     *         <code>name</code>.
     */
	public String getHTMLOriginalTextDebug() {

        StringBuilder builder = new StringBuilder();
        builder.append("<html>");
        builder.append("<code>");
        // Non-word text is shaded grey, the first code point of each word is underlined, and
        // acronym words are shown in blue.
        appendHTMLOriginalTextDebug(builder, "<span style=\"background-color:#C0C0C0\">", "</span>", "<u>", "</u>", "<font color=\"blue\">", "</font>");
        builder.append("</code>");
        int wordCount = m_wordStartIndexes.length;
        // The word count follows, in the singular for exactly one word, for example "// 1 word".
        builder.append("<font color=\"green\"> // ")
        	   .append(wordCount)
        	   .append(((wordCount == 1) ? " word" : " words"))
        	   .append("</font>");
        
        return builder.append("</html>").toString();
	}

	/**
	 * Append to <code>StringBuilder</code> an HTML <code>String</code>
	 * containing the words marked to identify the first letter of each word and
	 * non-word text that follows the word.
	 * 
	 * @param builder
	 *            StringBuilder to append to.
	 * @param formattedTextTagBegin
	 *            the String tag for formatting the non-word text for begin of
	 *            the format tag.
	 * @param formattedTextTagEnd
	 *            the String tag for formatting the non-word text for end of the
	 *            format tag.
	 * @param firstLetterTagBegin
	 *            the String tag for formatting the first letter for begin of
	 *            the format tag.
	 * @param firstLetterTagEnd
	 *            the String tag for formatting the first letter for end of the
	 *            format tag.
	 * @param acronymTagBegin
	 *            the String tag for formatting an acronym word for
	 *            begin of the format tag.
	 * @param acronymTagEnd
	 *            the String tag for formatting an acronym word for end
	 *            of the format tag.
	 */
	public void appendHTMLOriginalTextDebug(StringBuilder builder, 
											String formattedTextTagBegin,
											String formattedTextTagEnd,
											String firstLetterTagBegin, 
											String firstLetterTagEnd, 
											String acronymTagBegin,
											String acronymTagEnd) {
		if (builder == null) {
			throw new NullPointerException("Builder required");
		}
		
		// Leading non-word text
		int wordCount = m_wordStartIndexes.length;
		// With no words the whole text is emitted as leading text.
		int index = (wordCount > 0) ? m_wordStartIndexes[0] : m_originalText.length();  
		if (index > 0) {
			if (formattedTextTagBegin != null) {
				builder.append(formattedTextTagBegin);
			}
			appendHTMLPlainText(builder, 0, index);
			if (formattedTextTagEnd != null) {
				builder.append(formattedTextTagEnd);
			}
		}
		for (int curIndex = 0; curIndex < wordCount; curIndex += 1) {
			
			// First letter
			if (acronymTagBegin != null && m_wordCategories[curIndex].isAcronymStartOrPart()) {
				// The acronym tag wraps the first letter and the rest of the word but not the
				// trailing text. A null tag is simply omitted.
				builder.append(acronymTagBegin);
			}
			if (firstLetterTagBegin != null) {
				builder.append(firstLetterTagBegin);
			}
            index = m_wordStartIndexes[curIndex];
            // Extends by charCount so a first letter stored as a surrogate pair is not split
            // between the tags. Words are never empty, so codePointAt stays in range.
            int endIndex = index + Character.charCount(m_originalText.codePointAt(index));
            appendHTMLPlainText(builder, index, endIndex);
            if (firstLetterTagEnd != null) {
				builder.append(firstLetterTagEnd);
			}
            
            // Word text
            index = endIndex;
            endIndex = m_wordEndIndexes[curIndex];
			appendHTMLPlainText(builder, index, endIndex);
            if (acronymTagEnd != null && m_wordCategories[curIndex].isAcronymStartOrPart()) {
				builder.append(acronymTagEnd);
			}
			
			// Trailing text
			index = endIndex;
			// For the last word the trailing text runs to the end of text.
			endIndex = (curIndex < wordCount - 1) ? m_wordStartIndexes[curIndex + 1] : m_originalText.length();
			if (index < endIndex) {
				if (formattedTextTagBegin != null) {
					builder.append(formattedTextTagBegin);
				}
				appendHTMLPlainText(builder, index, endIndex);
				if (formattedTextTagEnd != null) {
					builder.append(formattedTextTagEnd);
				}
			}
		}
	}

	/**
	 * Appends to <code>StringBuilder</code> an HTML <code>String</code>
	 * containing a representation of the <code>name</code> text specified by
	 * the range <code>startIndex</code> (inclusive) and <code>endIndex</code>.
	 * 
	 * @param builder
	 *            StringBuilder to append to.
	 * @param startIndex
	 *            <code>int</code> containing the starting index of the
	 *            <code>name</code> text.
	 * @param endIndex
	 *            <code>int</code> containing the index one past the end of the
	 *            <code>name</code> text.
	 */
	protected void appendHTMLPlainText(StringBuilder builder, int startIndex, int endIndex) {
		char ch;
		// Walks chars, not code points; surrogate halves are appended in order and stay paired.
		// Spaces become &nbsp; so runs of spaces keep their width, and newlines become <br>.
		for (int index = startIndex; index < endIndex; index += 1) {
			ch = m_originalText.charAt(index);
			if (ch == '\n') {
				builder.append("<br>");
			} else if (ch == ' ') {
				builder.append("&nbsp;");
			} else if (ch == '&') {
				builder.append("&amp;");
			} else if (ch == '<') {
				builder.append("&lt;");
			} else if (ch == '>') {
				builder.append("&gt;");
			} else {
				builder.append(ch);
			}
		}
	}

	/**
	 * Creates the lower case form of the <em>name</em> to be used for
	 * identification.
	 * 
	 * @return <code>String</code> containing the lower case identification.
	 * 
	 * @see Identifier#getLowerCaseID()
	 */
	@Override
	protected String createLowerCaseID() {
		
		// With partitioning, an underscore separates consecutive words of the same kind, but none
		// is added where letters meet digits. For example, "fooBar 1 2" gives "foo_bar1_2" with
		// partitioning and "foobar12" without. A name with no words gives an empty string.
		StringBuilder builder = new StringBuilder();
		int wordCount = m_wordStartIndexes.length;
		int codePoint;
		int startIndex;
		int endIndex;
		boolean lastWordAlphabetic = false;
		boolean wordAlphabetic = false;
		for (int index = 0; index < wordCount; index += 1) {

			startIndex = m_wordStartIndexes[index];
			endIndex = m_wordEndIndexes[index];
			wordAlphabetic = m_wordCategories[index].isAlphabetic(); 

			// Separate words
			if (m_wordPartitioningSignificant) {
				
				// Separate consecutive words of the same kind (both alphabetic
				// or both numeric) with separation characters
				if (index > 0 && lastWordAlphabetic == wordAlphabetic) {
					builder.append('_');
				}
				// Tracked only when partitioning is significant, the only place it is read.
				lastWordAlphabetic = wordAlphabetic;
			}
			
			// Check if word is an alphabetic word
			if (wordAlphabetic) {

				// Word is alphabetic - parse its characters
				for (int scanIndex = startIndex; scanIndex < endIndex; scanIndex += Character.charCount(codePoint)) {
					
					// Convert all characters to lower-case
					codePoint = m_originalText.codePointAt(scanIndex);
					// Character.toLowerCase works on the code point and does not depend on the
					// default locale.
					builder.appendCodePoint(Character.toLowerCase(codePoint));
				}
				
			} else {
				
				// Numeric words are appended unchanged, since digits have no case.
				builder.append(m_originalText, startIndex, endIndex);
			}
		}

		return builder.toString();
	}

	/**
	 * Creates the camel case form of the <em>name</em> to be used for
	 * identification.
	 * 
	 * @return <code>String</code> containing the camel case identification.
	 * 
	 * @see Identifier#getCamelCaseID()
	 */
	@Override
	protected String createCamelCaseID() {

		// Only two consecutive numeric words get an underscore, since the capital at the start of
		// each alphabetic word marks the other boundaries. For example, "XMLHttp 1 2" gives
		// "XmlHttp1_2".
		StringBuilder builder = new StringBuilder();
		int wordCount = m_wordStartIndexes.length;
		int codePoint;
		int startIndex;
		int endIndex;
		boolean lastWordAlphabetic = false;
		boolean wordAlphabetic = false;
		for (int index = 0; index < wordCount; index += 1) {

			startIndex = m_wordStartIndexes[index];
			endIndex = m_wordEndIndexes[index];
			wordAlphabetic = m_wordCategories[index].isAlphabetic(); 

			if (m_wordPartitioningSignificant) {
				
				// Separate adjacent numeric words with separation characters
				if (index > 0) {
					if (!lastWordAlphabetic && !wordAlphabetic) {

						// Word separation required
						builder.append('_');
					}
				}
				lastWordAlphabetic = wordAlphabetic;
			}

			// Check if word is an alphabetic word
			if (wordAlphabetic) {

				// Word is alphabetic - parse its characters
				for (int scanIndex = startIndex; scanIndex < endIndex; scanIndex += Character.charCount(codePoint)) {
					
					codePoint = m_originalText.codePointAt(scanIndex);
					// Applied to the first word as well, so the result starts with an upper-case
					// letter whenever the first word is alphabetic.
					if (scanIndex == startIndex) {

						// Capitalize the first letter of the word
						builder.appendCodePoint(Character.toUpperCase(codePoint));
						
					} else {
						
						// Convert the remaining characters to lower-case
						builder.appendCodePoint(Character.toLowerCase(codePoint));
					}
				}
			
			} else {
				
				builder.append(m_originalText, startIndex, endIndex);
			}
  		}

		return builder.toString();
	}

	/**
	 * Determine if all properties of the identifier match exactly. Each
	 * subclass of identifier must determine this comparison appropriately for
	 * its subclass properties.
	 * 
	 * @param id The identifier to compare with this identifier.
	 * 
	 * @return <code>true</code> when all properties of the identifier match exactly.
	 * 
	 * @see Identifier#exactlyEquals(Identifier)
	 */
	@Override
	public boolean exactlyEquals(Identifier id) {
		// Compares only the four constructor inputs. The transient indexes and categories are
		// derived from them, so equal inputs give equal derived state.
		return (id instanceof Name && 
				m_originalText.equals(((Name)id).m_originalText) &&
				m_digitParsing == ((Name)id).m_digitParsing &&
				m_wordPartitioningSignificant == ((Name)id).m_wordPartitioningSignificant &&
				m_acronymsWithoutLowerCase == ((Name)id).m_acronymsWithoutLowerCase);
	}
	
	/**
	 * Remaps the original text <em><b>name</b></em> text parsing after the
	 * SerializedObject is read.
	 * 
	 * @param in
	 *            <code>ObjectInputStream</code> from which the
	 *            <em><b>name</b></em> is read.
	 * 
	 * @throws IOException
	 * @throws ClassNotFoundException
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		
		// Read this class's fields information.
		in.defaultReadObject();

		// Parse the original text to remap the parsing indexes
		parseOriginalText();
		// Same order as the constructor: the word categories depend on the indexes and the name
		// category rebuilt just before them.
		setNameCategory();
		setWordCategories();
	} 
}
