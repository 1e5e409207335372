package com.quavetix.pattern;

import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Arrays;
import java.util.List;

/** Pattern that matches a predefined rule.
 *
 * The following lexical rules are predefined.
 *
 * <table class='niceTable'>
 * <tr><td><b>Rule</b></td><td><b>Description</b></td></tr>
 * <tr><td>$anyString</td><td>Matches any string.</td></tr>
 * <tr><td>$anyCharacter</td><td>Matches any character.</td></tr>
 * <tr><td>$endOfLine</td><td>Matches an end of line.</td></tr>
 * <tr><td>$letter</td><td>Matches a Unicode letter character.</td></tr>
 * <tr><td>$digit</td><td>Matches a Unicode decimal digit.</td></tr>
 * <tr><td>$space</td><td>Matches a Unicode space character.</td></tr>
 * <tr><td>$lowerCaseLetter</td><td>Matches a Unicode lower case letter character.</td></tr>
 * <tr><td>$upperCaseLetter</td><td>Matches a Unicode upper case letter character.</td></tr>
 * <tr><td>$titleCaseLetter</td><td>Matches a Unicode title case letter character.</td></tr>
 * <tr><td>$identifier</td><td>Matches a sequence of one or more of the following characters:
 *  Unicode identifier start and part characters.</td></tr>
 * <tr><td>$identifierStart</td><td>Matches a Unicode identifier start character.</td></tr>
 * <tr><td>$identifierPart</td><td>Matches a Unicode identifier part character.</td></tr>
 * <tr><td>$identifierIgnorable</td><td>Matches a Unicode identifier ignorable character.</td></tr>
 * <tr><td>$defined</td><td>Matches a defined Unicode character.</td></tr>
 * <tr><td>$javaIntegerLiteral</td><td>Matches a Java integer literal.</td></tr>
 * <tr><td>$javaCharacterLiteral</td><td>Matches a Java character literal.</td></tr>
 * <tr><td>$javaStringLiteral</td><td>Matches a Java string literal.</td></tr>
 * <tr><td>$javaIdentifier</td><td>Matches a sequence of one or more of the following characters:
 *  Java identifier start and part characters.</td></tr>
 * <tr><td>$javaIdentifierStart</td><td>Matches a Java identifier start character.</td></tr>
 * <tr><td>$javaIdentifierPart</td><td>Matches a Java identifier part character.</td></tr>
 * <tr><td>$javaWhitespace</td><td>Matches a Java white space or line terminator
 *  character.</td></tr>
 * <tr><td>$javaComment</td><td>Matches a Java comment.</td></tr>
 * </table>
 */
public class UsePredefinedRulePattern extends AbstractPattern {
	// PUBLIC NAME CONSTANTS

	public static JavaIdentifier ANY_CHARACTER = new JavaIdentifier("$anyCharacter");
	public static JavaIdentifier ANY_STRING = new JavaIdentifier("$anyString");
	public static JavaIdentifier ANY_TOKEN = new JavaIdentifier("$anyToken");
	public static JavaIdentifier END_OF_LINE = new JavaIdentifier("$endOfLine");

	public static JavaIdentifier UNICODE_DEFINED = new JavaIdentifier("$defined");
	public static JavaIdentifier UNICODE_SPACE = new JavaIdentifier("$space");
	public static JavaIdentifier UNICODE_DIGIT = new JavaIdentifier("$digit");
	public static JavaIdentifier UNICODE_LETTER = new JavaIdentifier("$letter");
	public static JavaIdentifier UNICODE_LOWER_CASE_LETTER = new JavaIdentifier("$lowerCaseLetter");
	public static JavaIdentifier UNICODE_UPPER_CASE_LETTER = new JavaIdentifier("$upperCaseLetter");
	public static JavaIdentifier UNICODE_TITLE_CASE_LETTER = new JavaIdentifier("$titleCaseLetter");
	public static JavaIdentifier UNICODE_IDENTIFIER = new JavaIdentifier("$identifier");
	public static JavaIdentifier UNICODE_IDENTIFIER_START = new JavaIdentifier("$identifierStart");
	public static JavaIdentifier UNICODE_IDENTIFIER_PART = new JavaIdentifier("$identifierPart");
	public static JavaIdentifier UNICODE_IDENTIFIER_IGNORABLE = new JavaIdentifier("$identifierIgnorable");

	public static JavaIdentifier JAVA_WHITESPACE = new JavaIdentifier("$javaWhitespace");
	public static JavaIdentifier JAVA_COMMENT = new JavaIdentifier("$javaComment");
	public static JavaIdentifier JAVA_IDENTIFIER = new JavaIdentifier("$javaIdentifier");
	public static JavaIdentifier JAVA_IDENTIFIER_START = new JavaIdentifier("$javaIdentifierStart");
	public static JavaIdentifier JAVA_IDENTIFIER_PART = new JavaIdentifier("$javaIdentifierPart");
	public static JavaIdentifier JAVA_INTEGER_LITERAL = new JavaIdentifier("$javaIntegerLiteral");
	public static JavaIdentifier JAVA_CHARACTER_LITERAL = new JavaIdentifier("$javaCharacterLiteral");
	public static JavaIdentifier JAVA_STRING_LITERAL = new JavaIdentifier("$javaStringLiteral");

	/**
	 * Membership in this array is what makes a name predefined. A constant left out of it is
	 * rejected by the constructor. Entries may be listed in any order because the static block
	 * sorts them.
	 */
	private static JavaIdentifier[] PREDEFINED_RULE_NAMES = {
		ANY_CHARACTER,
		ANY_STRING,
		ANY_TOKEN,
		END_OF_LINE,
		UNICODE_DEFINED,
		UNICODE_SPACE,
		UNICODE_DIGIT,
		UNICODE_LETTER,
		UNICODE_LOWER_CASE_LETTER,
		UNICODE_UPPER_CASE_LETTER,
		UNICODE_TITLE_CASE_LETTER,
		UNICODE_IDENTIFIER,
		UNICODE_IDENTIFIER_START,
		UNICODE_IDENTIFIER_PART,
		UNICODE_IDENTIFIER_IGNORABLE,
		JAVA_WHITESPACE,
		JAVA_COMMENT,
		JAVA_IDENTIFIER,
		JAVA_IDENTIFIER_START,
		JAVA_IDENTIFIER_PART,
		JAVA_INTEGER_LITERAL,
		JAVA_CHARACTER_LITERAL,
		JAVA_STRING_LITERAL
	};
	static {
		// binarySearch below needs the array sorted by JavaIdentifier's natural ordering. Sorting
		// once at class initialization keeps every later lookup logarithmic.
		Arrays.sort(PREDEFINED_RULE_NAMES, 0, PREDEFINED_RULE_NAMES.length);
	}

	/** Returns true if the rule name is predefined.
	 * @param ruleName Rule name.
	 * @return True if the rule name is predefined.
	 * @throws NullPointerException Rule name required.
	 */
	public static boolean isPredefinedRuleName(
			/*@ non_null @*/ String ruleName
		) {
		if (ruleName == null) throw new NullPointerException("Rule name required");
		// A string that is not a Java identifier returns false here, without ever being wrapped in
		// a JavaIdentifier. The '$' prefix is itself a legal identifier start, so "$letter" passes
		// this check.
		return JavaIdentifier.isJavaIdentifier(ruleName)
			&& (Arrays.binarySearch(PREDEFINED_RULE_NAMES, new JavaIdentifier(ruleName)) >= 0);
	}

	/** Returns true if the rule name is predefined.
	 * @param ruleName Rule name.
	 * @return True if the rule name is predefined.
	 * @throws NullPointerException Rule name required.
	 */
	public static boolean isPredefinedRuleName(
			/*@ non_null @*/ JavaIdentifier ruleName
		) {
		if (ruleName == null) throw new NullPointerException("Rule name required");
		// Relies on the sorted array and on compareTo agreeing with equals; binarySearch returns a
		// non-negative index only on an exact hit.
		return (Arrays.binarySearch(PREDEFINED_RULE_NAMES, ruleName) >= 0);
	}

	/** Predefined rule name. */
	/*@ non_null @*/
	private JavaIdentifier m_predefinedRuleName;

	/** Constructs an instance of the UsePredefinedRulePattern class.
	 * @param predefinedRuleName Predefined rule name.
	 * @throws NullPointerException Predefined rule name required.
	 * @throws IllegalArgumentException Rule name not predefined.
	 */
	public UsePredefinedRulePattern(
			/*@ non_null @*/ JavaIdentifier predefinedRuleName
		) {
		if (predefinedRuleName == null) throw new NullPointerException("Predefined rule name required");
		// This check means the chain of branches in the text matcher only ever sees known names.
		if (!isPredefinedRuleName(predefinedRuleName)) throw new IllegalArgumentException("Rule name not predefined: "+ predefinedRuleName);
		m_predefinedRuleName = predefinedRuleName;
	}

	/** Returns a property of the UsePredefinedRulePattern class.
	 * @return Predefined rule name.
	 */
	/*@ pure non_null @*/
	public final JavaIdentifier getPredefinedRuleName() {
		return m_predefinedRuleName;
	}

	/** Returns the length of the substring that matches the regular expression pattern.
	 * Returns -1 if the regular expression pattern does not match.
	 * @param text String that the regular expression pattern must match.
	 * @param startIndex Index in the string where the matching must start. 0 &lt;= startIndex &lt;= endIndex.
	 * @param endIndex Index in the string where the matching must end. startIndex &lt;= endIndex &lt;= text.length().
	 * @param context Context for matching a pattern. Can be null.
	 * @return Length of the substring that matches the regular expression pattern, or -1 if the regular expression pattern does not match.
	 */
	@Override
	public int matches(
			/*@ non_null @*/ String text,
			int startIndex,
			int endIndex,
			/*@ nullable @*/ ParseContext context
		) {
		// Consumes exactly one char, and fails at the end of the range rather than matching empty.
		if (m_predefinedRuleName.equals(ANY_CHARACTER)) {
			return (startIndex < endIndex) ? 1 : -1;
		}
		if (m_predefinedRuleName.equals(ANY_STRING)) {
			// Never fails. It is greedy and takes the whole remaining range, for example 10 - 3 =
			// 7 chars. An empty range gives a zero-length match.
			return (startIndex < endIndex) ? endIndex - startIndex : 0;
		}
		if (m_predefinedRuleName.equals(END_OF_LINE)) {
			// A '\n' is consumed as length 1. At the end of the range a zero-length match is
			// allowed only if the preceding char is not '\n'. So "ab" matches at index 2 with
			// length 0, while "ab\n" at index 3 and empty text at index 0 both return -1. '\r' is
			// not recognized.
			return (startIndex < endIndex) && (text.charAt(startIndex) == '\n') ? 1 :
				((startIndex == endIndex) && (startIndex > 0) && (text.charAt(startIndex - 1) != '\n') ? 0 : -1);
		}
		if (m_predefinedRuleName.equals(UNICODE_DEFINED)) {
			// These single-character tests use the char overloads, so each half of a surrogate
			// pair is tested alone, and supplementary characters never match as letters, digits
			// and the like.
			return (startIndex < endIndex) && Character.isDefined(text.charAt(startIndex)) ? 1 : -1;
		}
		if (m_predefinedRuleName.equals(UNICODE_SPACE)) {
			// isSpaceChar covers the Unicode space, line and paragraph separators. It excludes tab
			// and '\n', unlike $javaWhitespace below.
			return (startIndex < endIndex) && Character.isSpaceChar(text.charAt(startIndex)) ? 1 : -1;
		}
		if (m_predefinedRuleName.equals(UNICODE_DIGIT)) {
			// Accepts any Unicode decimal digit, not only '0' to '9'.
			return (startIndex < endIndex) && Character.isDigit(text.charAt(startIndex)) ? 1 : -1;
		}
		if (m_predefinedRuleName.equals(UNICODE_LETTER)) {
			return (startIndex < endIndex) && Character.isLetter(text.charAt(startIndex)) ? 1 : -1;
		}
		if (m_predefinedRuleName.equals(UNICODE_LOWER_CASE_LETTER)) {
			return (startIndex < endIndex) && Character.isLowerCase(text.charAt(startIndex)) ? 1 : -1;
		}
		if (m_predefinedRuleName.equals(UNICODE_UPPER_CASE_LETTER)) {
			return (startIndex < endIndex) && Character.isUpperCase(text.charAt(startIndex)) ? 1 : -1;
		}
		if (m_predefinedRuleName.equals(UNICODE_TITLE_CASE_LETTER)) {
			return (startIndex < endIndex) && Character.isTitleCase(text.charAt(startIndex)) ? 1 : -1;
		}
		if (m_predefinedRuleName.equals(UNICODE_IDENTIFIER)) {
			// The first char must be an identifier start and the rest are taken greedily as
			// identifier parts, so a match is at least 1 long. For "ab1 c" from 0 the result is 3.
			if (startIndex < endIndex && Character.isUnicodeIdentifierStart(text.charAt(startIndex))) {
				// Saves the original index and steps past the first char already tested.
				int oldStartIndex = startIndex++;
				while (startIndex < endIndex && Character.isUnicodeIdentifierPart(text.charAt(startIndex))) {
					startIndex++;
				}
				return startIndex - oldStartIndex;
			}
			else {
				return -1;
			}
		}
		if (m_predefinedRuleName.equals(UNICODE_IDENTIFIER_START)) {
			return (startIndex < endIndex) && Character.isUnicodeIdentifierStart(text.charAt(startIndex)) ? 1 : -1;
		}
		if (m_predefinedRuleName.equals(UNICODE_IDENTIFIER_PART)) {
			return (startIndex < endIndex) && Character.isUnicodeIdentifierPart(text.charAt(startIndex)) ? 1 : -1;
		}
		if (m_predefinedRuleName.equals(UNICODE_IDENTIFIER_IGNORABLE)) {
			return (startIndex < endIndex) && Character.isIdentifierIgnorable(text.charAt(startIndex)) ? 1 : -1;
		}
		if (m_predefinedRuleName.equals(JAVA_WHITESPACE)) {
			// isWhitespace includes tab and line terminators but excludes non-breaking spaces,
			// unlike $space above.
			return (startIndex < endIndex) && Character.isWhitespace(text.charAt(startIndex)) ? 1 : -1;
		}
		if (m_predefinedRuleName.equals(JAVA_COMMENT)) {
			// The parser advances the position's index past what it read, and the difference from
			// startIndex is the match length. A ParseException is treated the same as a false
			// result: no match, not an error.
			ParsePosition position = new ParsePosition(startIndex);
			try {
				return JavaParser.parseComment(text, position) ? position.getIndex() - startIndex : -1;
			}
			catch (ParseException e) {
				return -1;
			}
		}
		// Same greedy scan as $identifier, using the Java start and part rules.
		if (m_predefinedRuleName.equals(JAVA_IDENTIFIER)) {
			if (startIndex < endIndex && Character.isJavaIdentifierStart(text.charAt(startIndex))) {
				int oldStartIndex = startIndex++;
				while (startIndex < endIndex && Character.isJavaIdentifierPart(text.charAt(startIndex))) {
					startIndex++;
				}
				return startIndex - oldStartIndex;
			}
			else {
				return -1;
			}
		}
		if (m_predefinedRuleName.equals(JAVA_IDENTIFIER_START)) {
			return (startIndex < endIndex) && Character.isJavaIdentifierStart(text.charAt(startIndex)) ? 1 : -1;
		}
		if (m_predefinedRuleName.equals(JAVA_IDENTIFIER_PART)) {
			return (startIndex < endIndex) && Character.isJavaIdentifierPart(text.charAt(startIndex)) ? 1 : -1;
		}
		if (m_predefinedRuleName.equals(JAVA_INTEGER_LITERAL)) {
			ParsePosition position = new ParsePosition(startIndex);
			try {
				// A null result or a ParseException both mean no match. The length comes from how
				// far the position advanced.
				return JavaParser.parseIntegerLiteral(text, position) != null ? position.getIndex() - startIndex : -1;
			}
			catch (ParseException e) {
				return -1;
			}
		}
		if (m_predefinedRuleName.equals(JAVA_CHARACTER_LITERAL)) {
			ParsePosition position = new ParsePosition(startIndex);
			try {
				return JavaCharacterLiteral.parseCharacterLiteral(text, position) != null ? position.getIndex() - startIndex : -1;
			}
			catch (ParseException e) {
				return -1;
			}
		}
		if (m_predefinedRuleName.equals(JAVA_STRING_LITERAL)) {
			ParsePosition position = new ParsePosition(startIndex);
			try {
				return JavaStringLiteral.parseStringLiteral(text, position) != null ? position.getIndex() - startIndex : -1;
			}
			catch (ParseException e) {
				return -1;
			}
		}
		// Only $anyToken reaches here, since the constructor admits no other name. It has meaning
		// only when matching tokens.
		return -1;
	}

	/** Returns the length of the substring that matches the regular expression pattern.
	 * Returns -1 if the regular expression pattern does not match.
	 * <p><i>The pattern specifies which tokens must be matched. If the pattern matches the
	 * subtext, then the tokens are parsed and added to the list.</i></p>
	 * @param text String that the regular expression pattern must match.
	 * @param startIndex Index in the string where the matching must start. 0 &lt;= startIndex &lt;= endIndex.
	 * @param endIndex Index in the string where the matching must end. startIndex &lt;= endIndex &lt;= text.length().
	 * @param tokens Tokens found by previous rules.
	 * @param context Context for matching a pattern. Can be null.
	 * @return Length of the substring that matches the regular expression pattern, or -1 if the regular expression pattern does not match.
	 */
	@Override
	public int matches(
			/*@ non_null @*/ String text,
			int startIndex,
			int endIndex,
			/*@ non_null @*/ List<PatternToken> tokens,
			/*@ nullable @*/ ParseContext context
		) {
		// The token list is ignored, so predefined rules never add tokens.
		return matches(text, startIndex, endIndex, context);
	}

	/** Returns the number of tokens that match the regular expression pattern.
	 * Returns -1 if the regular expression pattern does not match.
	 * <p><i>The pattern specifies which tokens must be matched. If the pattern matches the
	 * subtokens, then the rule name events are added to the list.</i></p>
	 * @param tokens Tokens found by previous rules.
	 * @param startIndex Index in the list of tokens where the matching must start. 0 &lt;= startIndex &lt;= endIndex.
	 * @param endIndex Index in the list of tokens where the matching must end. startIndex &lt;= endIndex &lt;= tokens.size().
	 * @param events Null or list to which rule matched events will be added.
	 * @param context Context for matching a pattern. Can be null.
	 * @return Number of tokens that match the regular expression pattern, or -1 if the regular expression pattern does not match.
	 */
	@Override
	public int matches(
			/*@ non_null @*/ List<PatternToken> tokens,
			int startIndex,
			int endIndex,
			/*@ nullable @*/ List<RuleMatchedEvent> events,
			/*@ nullable @*/ ParseContext context
		) {
		// An empty token range fails, even for $anyToken.
		if (startIndex >= endIndex) {
			return -1;
		}
		if (m_predefinedRuleName.equals(ANY_TOKEN)) {
			// Consumes one token whatever its content.
			return 1;
		}
		PatternToken token = tokens.get(startIndex);
		// The rule is run against the token's own span of text, and it counts only if it covers
		// the whole token. For example, $digit on the token "12" matches 1 of 2 chars and fails.
		// No events are added.
		return matches(token.getText(), token.getStartIndex(), token.getEndIndex(), context) == token.length() ?
			1 : -1;
	}

	/** Returns the precedence of this parsing rule.
	 * @return Precedence of this parsing rule.
	 */
	/*@ pure non_null @*/
	@Override
	public PatternPrecedence getPrecedence() {
		return PatternPrecedence.SIMPLE;
	}

	/** Returns the string representation of this object.
	 * @param context Parse context. Can be null.
	 * @return String representation of this object without newlines.
	 */
	/*@ pure non_null @*/
	@Override
	public String toString(
			/*@ nullable @*/ ParseContext context
		) {
		// The name already carries its '$' prefix.
		return m_predefinedRuleName.toString();
	}
}
