package com.quavetix.pattern;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Declares only static members and nested types, so every method is called on the class and no
 * instance state is shared between calls.
 */
public abstract class JavaParser {
  
  /**
   * Category that parseToken assigns to each token; boolean and null words get LITERAL even though
   * they are scanned like identifiers.
   */
  public static enum TokenType {
    
    IDENTIFIER, KEYWORD, LITERAL, SEPARATOR, OPERATOR;
    
  }

  /**
   * Holds one scanned token: its value, its category and the offset in the source text where it
   * starts. The value is a String for identifiers, keywords, separators and operators. For
   * literals it is whatever parseLiteral or parseToken produced, for example a BigInteger,
   * Character, String or Boolean.
   */
  public static class JavaToken implements Serializable {
    
    /**
     * May be null, which is how parseToken represents the null literal; the constructor does not
     * reject it.
     */
    private Serializable m_token;
    private TokenType m_tokenType;
    /**
     * Offset of the token's first character in the scanned text, taken from the ParsePosition
     * before the token was read.
     */
    private int m_index;

    /**
     * Rejects a null type with NullPointerException and a negative index with
     * IllegalArgumentException; a null token value is accepted.
     */
    public JavaToken(Serializable token, TokenType tokenType, int index) {
      if (tokenType == null) {
        throw new NullPointerException("Token type required");
      } else if (index < 0) {
        throw new IllegalArgumentException("Index must not be negative: " + index);
      }
      m_token = token;
      m_tokenType = tokenType;
      m_index = index;
    }
    
    public final Serializable getToken() { 
      return m_token;
    }
    
    public final TokenType getTokenType() {
      return m_tokenType;
    }
    
    public final int getIndex() {
      return m_index;
    }

    public String toString() {
      return super.toString() + "[token=" + m_token + ",tokenType=" + m_tokenType + ",index=" + m_index + ']';
    }
    
  }
  
  /**
   * Reserved words that parseToken reports as KEYWORD. The words true, false and null are not
   * listed here; they are recognised separately as literals. The array is sorted in the static
   * initializer below because isKeyword binary-searches it.
   */
  private static final String[] KEYWORDS = {
    "abstract",     "default",      "if",           "private",      "this",
    "boolean",      "do",           "implements",   "protected",    "throw",
    "break",        "double",       "import",       "public",       "throws",
    "byte",         "else",         "instanceof",   "return",       "transient",
    "case",         "extends",      "int",          "short",        "try",
    "catch",        "final",        "interface",    "static",       "void",
    "char",         "finally",      "long",         "strictfp",     "volatile",
    "class",        "float",        "native",       "super",        "while",
    "const",        "for",          "new",          "switch",
    "continue",     "goto",         "package",      "synchronized",
    "assert"
    };
  
  /**
   * Each character here forms a one-character SEPARATOR token on its own, so "..." yields three
   * separate '.' tokens.
   */
  private static final String SEPARATORS = "(){}[];,.@";
  
  /**
   * Sorted at class load for isOperator's binary search. parseOperator does not read this table;
   * it matches operators with its own switch, and every string that switch can return appears in
   * this list.
   */
  private static final String[] OPERATORS = {
    "=",                            // ASSIGNMENT  
    ">",    "<",    "!",    "~",    // COMPARISON, UNARY
    "?",    ":",                    // TERNARY
    "==",   "<=",   ">=",   "!=",   // RELATIONAL
    "&&",   "||",                   // CONDITIONAL
    "++",   "--",                   // INCREMENT
    "+",    "-",                    // ADDITIVE
    "*",    "/",                    // MULTIPLICATIVE
    "&",    "|",    "^",    "%",    // BITWISE/LOGICAL
    "<<",   ">>",   ">>>",          // SHIFT 
    "+=",   "-=",   "*=",   "/=",   // ARITHMETIC ASSIGNMENT
    "&=",   "|=",   "^=",   "%=",   // BITWISE ASSIGNMENT
    "<<=",  ">>=",  ">>>="          // SHIFT ASSIGNMENT
    };
  
  /**
   * End-of-input marker: parseInput stops scanning at it, and isInput accepts it only as the final
   * character.
   */
  private static final char CONTROL_Z = '\u001A';
  
  static {
    // Must run before any binarySearch on these arrays, which is why it sits in the static
    // initializer rather than in a method.
    Arrays.sort(KEYWORDS,0,KEYWORDS.length);
    Arrays.sort(OPERATORS,0,OPERATORS.length);
  }
  
  public JavaParser() {}
  
  public static String asciiToUnicode(String text) throws ParseException {
    if (text == null) {
      throw new NullPointerException("Text required");
    }
    
    int i = 0;
    int length = text.length();  
    for (; i < length; ++i) {
      if (text.charAt(i) == '\\' && i+1 < length) {
        if (text.charAt(i+1) == 'u') break;
        ++i;
      }
    }
    
    // With no escape present, the input string itself is returned without building a copy.
    if (i == length) {
      return text;    // optimization
    }

    StringBuilder result = new StringBuilder(length);
    // Copies the escape-free prefix that the scan above already checked.
    if (i != 0) {
      result.append(text, 0, i);
    }
    while (i < length) {
      char ch = text.charAt(i);
      // The i+1 < length test sends a backslash at the very end of the text to the plain-copy
      // branch.
      if (ch == '\\' && i+1 < length) {
        ch = text.charAt(++i);
        if (ch != 'u') {
          result.append('\\').append(ch);
          ++i;
        } else {
          int slashCount = 0;
          for (++i; i < length && text.charAt(i) == 'u'; ++i) {
            ++slashCount;
          }
          // The checks short-circuit, so the four hex characters are read only when all four fit
          // inside the text.
          if (i+4 > length || !isHexDigit(text.charAt(i)) ||
            !isHexDigit(text.charAt(i+1)) || !isHexDigit(text.charAt(i+2)) ||
            !isHexDigit(text.charAt(i+3))) {
            throw new ParseException("Unicode escape invalid", i);
          } else if (slashCount == 0) {
            // Weighs the four hex digits by place value; for "00e9" this is 0 + 0 + 14*16 + 9 =
            // 233.
            result.append((char)(
              toHexDigit(text.charAt(i))*0x1000 + toHexDigit(text.charAt(i+1))*0x100 +
              toHexDigit(text.charAt(i+2))*0x10 + toHexDigit(text.charAt(i+3))));
          } else {
            result.append('\\').append(text, i-slashCount, i+4);
          }
          // Steps over the four hex digits that were either decoded or copied.
          i += 4;
        }
      } else {   //  ch != '\\'  || i+1 >= length
        result.append(ch);
        ++i;
      }
    }
    return result.toString();
  }
  
  private static boolean isHexDigit(char ch) {
    return (ch >= '0' && ch <= '9') || (ch >= 'a' && ch <= 'f') ||
      (ch >= 'A' && ch <= 'F');
  }
  
  /**
   * Only reached after isHexDigit has accepted the character, so the default branch is not hit
   * from asciiToUnicode; for example, 'c' gives 10 + 2 = 12.
   */
  private static int toHexDigit(char ch) {
    switch (ch) {
      case '0': return 0;
      case '1': return 1;
      case '2': return 2;
      case '3': return 3;
      case '4': return 4;
      case '5': return 5;
      case '6': return 6;
      case '7': return 7;
      case '8': return 8;
      case '9': return 9;
      case 'a': case 'b': case 'c': case 'd': case 'e': case 'f':
        return 10 + ch - 'a';
      case 'A': case 'B': case 'C': case 'D': case 'E': case 'F':
        return 10 + ch - 'A';
      default:
        throw new IllegalArgumentException("Character must be hex digit: '" + ch + '\'');
    }
  }
  
  public static String unicodeToAscii(String text) throws ParseException {
    // FIXME: Needs implementation
    return text;
  }
  
  /**
   * Determines whether the specified text is a Java input.
   * A Control-Z character is only accepted as the last character of the text.
   * @param text the text to determine whether a Java input.
   * @return <code>true</code> if the text is a Java input.
   */ 
  public static boolean isInput(String text) {
    // Runs the same loop as parseInput but discards the tokens; any ParseException, such as an
    // unterminated block comment or an unknown character, makes the result false. Empty text and
    // whitespace-only text give true.
    if (text == null) {
      throw new NullPointerException("Text required");
    }
    
    int index = 0;
    int length = text.length();
    ParsePosition pos = new ParsePosition(0);
    try {
      while (index < length) {
        if (text.charAt(index) == CONTROL_Z) {
          // End of file is reached
          return (index+1 == length);
        } else if (!parseWhitespace(text,pos) && !parseComment(text,pos)) {
          // Each successful parseToken moves pos forward by at least one character, so the loop
          // always makes progress.
          parseToken(text,pos);
        }
        index = pos.getIndex();
      }
    } catch (ParseException e) {
     return false;
    }
    return true;
  }
  
  /**
   * Treats space, tab, form feed, CR and LF as whitespace.
   */
  public static boolean isWhitespace(char ch) {
    return ch == ' ' || ch == '\t' || ch == '\f' || isLineTerminator(ch);
  }
  
  /**
   * Scans from the end; an empty string has no characters to reject and so gives true.
   */
  public static boolean isWhitespace(String text) {
    if (text == null) {
      throw new NullPointerException("Text required");
    }
    
    for (int i = text.length()-1; i >= 0; --i) {
      if (!isWhitespace(text.charAt(i))) {
        return false;
      }
    }
    return true;
  }
  
  public static boolean isLineTerminator(char ch) {
    return ch == '\n' || ch == '\r';
  }

  public static boolean isLineTerminator(String text) {
    if (text == null) {
      throw new NullPointerException("Text required");
    }
    
    // Accepts only a single terminator sequence, so "\n\n" gives false.
    return (text.equals("\n") || text.equals("\r") || text.equals("\r\n"));
  }

  public static boolean isComment(String text) {
    if (text == null) {
      throw new NullPointerException("Text required");
    }
    
    int i = 2;
    int length = text.length();
    if (text.startsWith("/*")) {
      for (; i < length; ++i) {
        if (text.startsWith("*/",i)) break;
      }
      return (i+2 == length);
    } else if (text.startsWith("//")) {
      for (; i < length; ++i) {
        if (isLineTerminator(text.charAt(i))) break;
      }
      return (i == length);
    }
    return false;
  }
  
  /**
   * Uses isRawIdentifier, so keywords and the true, false and null words count as tokens too.
   */
  public static boolean isToken(String text) {
    return isRawIdentifier(text) || isLiteral(text)  ||
      isSeparator(text) || isOperator(text);
  }
  
  public static boolean isIdentifier(String text) {
    // An identifier is a raw identifier that is none of the reserved words or the true, false and
    // null literals.
    return isRawIdentifier(text) && !isKeyword(text) &&
      !isBooleanLiteral(text) && !isNullLiteral(text);
  }
  
  public static boolean isRawIdentifier(String text) {
    if (text == null) {
      throw new NullPointerException("Text required");
    }
    
    int length = text.length();
    // Relies on Character.isJavaIdentifierStart and isJavaIdentifierPart, so '$', '_' and
    // non-ASCII letters are accepted; an empty string gives false.
    if (length == 0 || !Character.isJavaIdentifierStart(text.charAt(0))) {
      return false;
    }
    for (int i = 1; i < length; ++i) {
      if (!Character.isJavaIdentifierPart(text.charAt(i))) {
        return false;
      }
    }
    return true;
  }
  
  public static boolean isKeyword(String text) {
    if (text == null) {
      throw new NullPointerException("Text required");
    }
    // Binary search is valid only because KEYWORDS was sorted at class load; the match is
    // case-sensitive.
    return Arrays.binarySearch(KEYWORDS,text) >= 0;
  }
  
  // ********** LITERAL ************** //
  
  public static boolean isLiteral(String text) {
    // Returns at the first check that accepts the text.
    return isIntegerLiteral(text) || isFloatingPointLiteral(text) ||
      isBooleanLiteral(text) || isCharacterLiteral(text) ||
      isStringLiteral(text) || isNullLiteral(text);
  }
  
  public static boolean isIntegerLiteral(String text) {
    // FIXME: Needs implementation
    return false;
  }
  
  public static boolean isFloatingPointLiteral(String text) {
    // FIXME: Needs implementation
    return false;
  }
  
  public static boolean isBooleanLiteral(String text) {
    if (text == null) {
      throw new NullPointerException("Text required");
    }
    // The comparison is exact and case-sensitive, so "True" gives false.
    return (text.equals("false") || text.equals("true"));
  }
  
  public static boolean isCharacterLiteral(String text) {
    // FIXME: Needs implementation
    return false;
  }
  
  public static boolean isStringLiteral(String text) {
    // FIXME: Needs implementation
    return false;
  }
  
  public static boolean isNullLiteral(String text) {
    if (text == null) {
      throw new NullPointerException("Text required");
    }
    return text.equals("null");
  }
  
  // ********** END LITERAL ****************** //
  
  public static boolean isSeparator(char ch) {
    return SEPARATORS.indexOf(ch) >= 0;
  }

  /**
   * Only strings of length one can be separators.
   */
  public static boolean isSeparator(String text) {
    if (text == null) {
      throw new NullPointerException("Text required");
    }
    return text.length() == 1 ? SEPARATORS.indexOf(text.charAt(0)) >= 0 : false;
  }
  
  public static boolean isOperator(String text) {
    if (text == null) {
      throw new NullPointerException("Text required");
    }
    // Exact match against the sorted table: ">>>=" gives true and "=>" gives false.
    return Arrays.binarySearch(OPERATORS,text) >= 0;
  }
  
  /**
   * Scans from pos to the end of the text, or up to a Control-Z, and leaves pos after the last
   * character consumed; after a Control-Z, pos points just past it. A ParseException propagates to
   * the caller and the tokens gathered so far are dropped. Whitespace-only text yields an empty
   * array.
   */
  public static JavaToken[] parseInput(String text, ParsePosition pos) throws ParseException {
    if (text == null) {
      throw new NullPointerException("Text required");
    } else if (pos == null) {
      throw new NullPointerException("Position required");
    }
    
    List<JavaToken> list = new ArrayList<JavaToken>();
    int index = pos.getIndex();
    int length = text.length();
    while (index < length) {
      if (text.charAt(index) == CONTROL_Z) {
        // End of file is reached
        pos.setIndex(index+1); 
        break;
      } else if (!parseWhitespace(text,pos) && !parseComment(text,pos)) {
        list.add(parseToken(text,pos));
      }
      index = pos.getIndex();
    }
    
    return list.toArray(new JavaToken[list.size()]);
  }
  
  /**
   * Consumes the longest run of whitespace at pos and reports true only if at least one character
   * was consumed; otherwise pos is unchanged.
   */
  public static boolean parseWhitespace(String text, ParsePosition pos) {
    if (text == null) {
      throw new NullPointerException("Text required");
    } else if (pos == null) {
      throw new NullPointerException("Position required");
    }
    
    int oldIndex = pos.getIndex();
    int newIndex = oldIndex;   
    int length = text.length();
    for (; newIndex < length; ++newIndex) {
      if (!isWhitespace(text.charAt(newIndex))) break;
    }

    if (oldIndex < newIndex) {
      pos.setIndex(newIndex);
      return true;
    }
    return false;
  }
  
  /**
   * Recognises a comment at pos and moves pos past it. A block comment must be closed: if it is
   * not, the method throws ParseException with the text length as the offset and leaves pos
   * unchanged. A line comment stops before its line terminator, which is left for parseWhitespace.
   */
  public static boolean parseComment(String text, ParsePosition pos) throws ParseException {
    if (text == null) {
      throw new NullPointerException("Text required");
    } else if (pos == null) {
      throw new NullPointerException("Position required");
    }
    
    int startIndex = pos.getIndex();
    int index = startIndex + 2;     // skip comment start 
    int length = text.length();
    if (text.startsWith("/*", startIndex)) {
      while (index < length && !text.startsWith("*/",index)) {
        ++index;
      }
      if (index == length) {
        throw new ParseException("Comment terminator required", index);
      }
      pos.setIndex(index + 2);  // skip comment terminator
      return true; 
    } else if (text.startsWith("//", startIndex)) {
      while (index < length && !isLineTerminator(text.charAt(index))) {
        ++index;
      }
      pos.setIndex(index);
      return true;
    }
    return false;
  }
  
  /**
   * Reads one token at pos and records pos's starting value as the token index; for example,
   * "x+=1" yields IDENTIFIER "x" at 0, OPERATOR "+=" at 1 and LITERAL 1 at 3. A null text or pos
   * fails with NullPointerException inside parseRawIdentifier.
   */
  public static JavaToken parseToken(String text, ParsePosition pos) throws ParseException {
    int startIndex = pos.getIndex();
    String rawIdentifier = parseRawIdentifier(text, pos);
    // Words are read greedily first, so "nullable" is one identifier while "null" alone becomes a
    // literal whose value is null.
    if (rawIdentifier != null) {
      if (isKeyword(rawIdentifier)) {
        return new JavaToken(rawIdentifier,TokenType.KEYWORD,startIndex);
      } else if (isBooleanLiteral(rawIdentifier)) {
        return new JavaToken(new Boolean(rawIdentifier),TokenType.LITERAL,startIndex);
      } else if (isNullLiteral(rawIdentifier)) {
        return new JavaToken(null,TokenType.LITERAL,startIndex);
      }
      return new JavaToken(rawIdentifier,TokenType.IDENTIFIER,startIndex);
    } 
    
    // A failed literal attempt, such as an unterminated string, is swallowed and pos is restored.
    // The scan then falls through to separators and operators, and if neither matches, the
    // reported error is "Token expected" at the start of the token.
    try {
      return new JavaToken(parseLiteral(text,pos),TokenType.LITERAL,startIndex);
    } catch (ParseException e) { /* Literal expected -> ignore */ pos.setIndex(startIndex); }
    
    String token = parseSeparator(text, pos);
    if (token != null) {
      return new JavaToken(token,TokenType.SEPARATOR,startIndex);
    }

    token = parseOperator(text, pos);
    if (token != null) {
      return new JavaToken(token,TokenType.OPERATOR,startIndex);
    }

    // Reached only when no category matched, so pos still points at the token start and the
    // message quotes the rest of the text.
    throw new ParseException("Token expected: " + text.substring(pos.getIndex()), pos.getIndex());
  }
  
  /**
   * Parses an identifier at the specified position.
   * The position is left unchanged and <code>null</code> is returned if no identifier is found.
   * @param text the <code>String</code> to parse.
   * @param pos the position.
   * @return the corresponding identifier or <code>null</code>.
   */ 
  public static String parseIdentifier(String text, ParsePosition pos) {
    // Restores pos whenever the word is a keyword or a true, false or null literal.
    int startIndex = pos.getIndex();
    String rawIdentifier = parseRawIdentifier(text, pos);
    if (rawIdentifier == null || isKeyword(rawIdentifier) || isBooleanLiteral(rawIdentifier) || isNullLiteral(rawIdentifier)) {
      pos.setIndex(startIndex);
      return null;
    }
    return rawIdentifier;
  }
  
  /**
   * Consumes the longest identifier-shaped run at pos. It returns null and leaves pos alone when
   * pos is at or past the end, or when the character there cannot start an identifier.
   */
  public static String parseRawIdentifier(String text, ParsePosition pos) {
    if (text == null) {
      throw new NullPointerException("Text required");
    } else if (pos == null) {
      throw new NullPointerException("Position required");
    }

    int startIndex = pos.getIndex();
    int length = text.length();
    if (startIndex < length && Character.isJavaIdentifierStart(text.charAt(startIndex))) {
      int newIndex = startIndex + 1;
      while (newIndex < length && Character.isJavaIdentifierPart(text.charAt(newIndex))) {
        ++newIndex;
      }
      pos.setIndex(newIndex);
      return text.substring(startIndex, newIndex);
    }
    return null;
  }

  /**
   * Matches one given word at pos, but only when the word is not followed by an identifier
   * character, so "true" does not match inside "trueValue". It advances pos only on a match.
   */
  public static boolean parseRawIdentifier(String text, ParsePosition pos, String rawIdentifier) {
    if (text == null) {
      throw new NullPointerException("Text required");
    } else if (pos == null) {
      throw new NullPointerException("Position required");
    } else if (rawIdentifier == null) {
      throw new NullPointerException("Raw identifier required");
    }

    int startIndex = pos.getIndex();
    int newIndex = startIndex + rawIdentifier.length();
    int length = text.length();
    boolean result = newIndex <= length &&
      text.substring(startIndex, newIndex).equals(rawIdentifier) &&
      (newIndex == length || !Character.isJavaIdentifierPart(text.charAt(newIndex)));
    if (result) pos.setIndex(newIndex);
    return result;
  }
  
  /**
   * Same shape as parseIdentifier but keeps only keywords; pos is restored otherwise.
   */
  public static String parseKeyword(String text, ParsePosition pos) throws ParseException {
    int startIndex = pos.getIndex();
    String rawIdentifier = parseRawIdentifier(text, pos);
    if (rawIdentifier == null || !isKeyword(rawIdentifier)) {
      pos.setIndex(startIndex);
      return null;
    }
    return rawIdentifier;
  }
  
  // ********** LITERAL ************** //
  
  /** Returns a Java literal object (e.g. {@link BigInteger}, {@link Boolean}) */
  public static Serializable parseLiteral(String text, ParsePosition pos) throws ParseException {
    // Each sub-parser returns null without moving pos when its literal does not start at pos, but
    // malformed literals throw from inside them. Because the null literal itself yields null, a
    // null return always means "null" was matched; no match at all throws.
    Serializable literal = parseIntegerLiteral(text, pos);
    if (literal != null) return literal;
    
    literal = parseFloatingPointLiteral(text, pos);
    if (literal != null) return literal;
    
    literal = parseBooleanLiteral(text, pos);
    if (literal != null) return literal;
    
    literal = parseCharacterLiteral(text, pos);
    if (literal != null) return literal;
    
    literal = parseStringLiteral(text, pos);
    if (literal != null) return literal;
    
    if (parseNullLiteral(text, pos)) return null;
    
    throw new ParseException("Literal expected", pos.getIndex());
  }
  
  /**
   * Reads a decimal, hexadecimal (0x or 0X) or octal (leading 0) integer as an unbounded
   * BigInteger, so long values cannot overflow. For example, "0x1F" gives 31 and "017" gives 15. A
   * '0' followed by a non-octal digit, as in "09", returns zero and leaves the '9' for the next
   * scan. Signs and type suffixes are not consumed, so "10L" stops before 'L'.
   */
  public static BigInteger parseIntegerLiteral(String text, ParsePosition pos) throws ParseException {
    if (text == null) {
      throw new NullPointerException("Text required");
    } else if (pos == null) {
      throw new NullPointerException("Position required");
    }
    
    int startIndex = pos.getIndex(); 
    int length = text.length();
    if (startIndex < length && isDigit(text.charAt(startIndex))) {
      int newIndex = startIndex + 1;
      if (text.charAt(startIndex)  == '0' && newIndex < length) {
        char ch = text.charAt(newIndex);
        if (ch == 'x' || ch == 'X') {
          // Moves the start past "0x" so the substring passed to BigInteger holds only hex digits;
          // "0x" with no digit after it throws at that position.
          startIndex = newIndex + 1;
          if (startIndex >= length || !isHexDigit(text.charAt(startIndex))) {
            throw new ParseException("Hexdecimal integer literal invalid", startIndex);
          }
          newIndex = startIndex + 1;
          while (newIndex < length && isHexDigit(text.charAt(newIndex))) {
            ++newIndex;
          }
          pos.setIndex(newIndex);
          return new BigInteger(text.substring(startIndex, newIndex), 16);
        } else if (isOctalDigit(ch)) {
          newIndex++;
          while (newIndex < length && isOctalDigit(text.charAt(newIndex))) {
            ++newIndex;
          }
          pos.setIndex(newIndex);
          // The substring keeps the leading 0, which does not change the value in radix 8.
          return new BigInteger(text.substring(startIndex, newIndex), 8);
        } else {
          pos.setIndex(newIndex);
          return BigInteger.ZERO;
        }
      } 
      while (newIndex < length && isDigit(text.charAt(newIndex))) {
        ++newIndex;
      }
      pos.setIndex(newIndex);
      return new BigInteger(text.substring(startIndex, newIndex));
    }
    return null;
  }
  
  /**
   * Accepts only ASCII digits, unlike Character.isDigit.
   */
  private static boolean isDigit(char ch) {
    return ch >= '0' && ch <= '9';
  }

  public static BigDecimal parseFloatingPointLiteral(String text, ParsePosition pos) {
    // FIXME: Needs implementation
    return null;
  }
  
  public static Boolean parseBooleanLiteral(String text, ParsePosition pos) {
    // Word-bounded matching, so "falsey" is not a boolean; the shared Boolean constants are
    // returned.
    if (parseRawIdentifier(text, pos, "false")) return Boolean.FALSE;
    else if (parseRawIdentifier(text, pos, "true")) return Boolean.TRUE;
    else return null;
  }
  
  /**
   * Reads a quoted character such as 'a' or an escaped one such as '\n', and leaves pos just after
   * the closing quote. It returns null when pos is not at a single quote. Otherwise a missing
   * closing quote, or a line break or end of text right after the opening quote, throws
   * ParseException; in that case pos may already have moved.
   */
  public static Character parseCharacterLiteral(String text, ParsePosition pos) throws ParseException {
    if (text == null) {
      throw new NullPointerException("Text required");
    } else if (pos == null) {
      throw new NullPointerException("Position required");
    }
    
    int startIndex = pos.getIndex();
    char ch;
    int length = text.length();
    if (startIndex < length && text.charAt(startIndex) == '\'') {
      int newIndex = startIndex + 1;
      if (newIndex >= length || isLineTerminator(ch = text.charAt(newIndex))) {
        throw new ParseException("Character literal terminator required", newIndex);
      } else if (ch == '\\') {
        // parseEscapeSequence expects pos on the backslash itself.
        pos.setIndex(newIndex);
        Character escaped = parseEscapeSequence(text, pos);
        if (escaped == null) {
          // Backslash is the last character of the text
          throw new ParseException("Character literal terminator required", newIndex);
        }
        ch = escaped.charValue();
        // Picks up the offset just past the escape, whose length varies with octal escapes.
        newIndex = pos.getIndex();
      } else {
        ++newIndex;
      }
      
      if (newIndex >= length || text.charAt(newIndex) != '\'') {
        // Whole character literal 'X' is not parsed
        throw new ParseException("Character literal terminator required", newIndex);
      }
      pos.setIndex(newIndex + 1);
      return new Character(ch);
    }
    return null;
  }
  
  /**
   * Decodes one backslash escape at pos and returns null, leaving pos unchanged, unless at least
   * two characters remain and the first is a backslash. Octal escapes starting with 0 to 3 take up
   * to three digits, so the largest is \377 = 255. Those starting with 4 to 7 take up to two, so
   * the largest is \77 = 63. Any other letter, including 'u', throws ParseException at the
   * backslash.
   */
  public static Character parseEscapeSequence(String text, ParsePosition pos) throws ParseException {
    if (text == null) {
      throw new NullPointerException("Text required");
    } else if (pos == null) {
      throw new NullPointerException("Position required");
    }
    
    int startIndex = pos.getIndex();
    int newIndex = startIndex + 2;
    int length = text.length();
    if (newIndex <= length && text.charAt(startIndex) == '\\') {
      char ch = text.charAt(startIndex+1);
      switch (ch) {
        case 'b':  ch = '\b';   break;
        case 't':  ch = '\t';   break;
        case 'n':  ch = '\n';   break;
        case 'f':  ch = '\f';   break;
        case 'r':  ch = '\r';   break;
        case '"':  ch = '\"';   break;
        case '\'': ch = '\'';   break;
        case '\\': ch = '\\';   break;
        // Worked example: "\101" gives 1, then 1*8 + 0 = 8, then 8*8 + 1 = 65, which is 'A'.
        case '0':
        case '1':
        case '2':
        case '3':
          ch = (char)toOctalDigit(ch);
          if (newIndex < length && isOctalDigit(text.charAt(newIndex))) {
             // Subtracting '0' turns the ASCII digit into its value before it is added to the
             // running total.
             ch = (char)(ch*8 + text.charAt(newIndex) - '0');
             ++newIndex;
          }
          if (newIndex < length && isOctalDigit(text.charAt(newIndex))) {
             ch = (char)(ch*8 + text.charAt(newIndex) - '0');
             ++newIndex;
          }
          break;
        case '4':
        case '5':
        case '6':
        case '7':
          ch = (char)toOctalDigit(ch);
          if (newIndex < length && isOctalDigit(text.charAt(newIndex))) {
             ch = (char)(ch*8 + text.charAt(newIndex) - '0');
             ++newIndex;
          }
          break;
        default:
          throw new ParseException("Escape sequence invalid", startIndex);
      }
      pos.setIndex(newIndex);
      return new Character(ch);
    }
    return null;   
  }
  
  private static boolean isOctalDigit(char ch) {
    return ch >= '0' && ch <= '7';
  }

  /**
   * Called only from the octal cases of parseEscapeSequence, so the default branch is not reached
   * from there.
   */
  private static int toOctalDigit(char ch) {
    switch (ch) {
      case '0': return 0;
      case '1': return 1;
      case '2': return 2;
      case '3': return 3;
      case '4': return 4;
      case '5': return 5;
      case '6': return 6;
      case '7': return 7;
      default:
        throw new IllegalArgumentException("Character must be octal digit: '" + ch + '\'');
    }
  }
  
  /**
   * Reads a double-quoted string, decodes its escapes with parseEscapeSequence, returns the
   * content without the quotes and leaves pos after the closing quote. For example, a literal
   * holding a, \t and b yields "a", a tab and "b". A line terminator, the end of text, or a
   * backslash as the last character throws ParseException. It returns null only when pos is not at
   * a double quote.
   */
  public static String parseStringLiteral(String text, ParsePosition pos) throws ParseException {
    if (text == null) {
      throw new NullPointerException("Text required");
    } else if (pos == null) {
      throw new NullPointerException("Position required");
    }
    
    int startIndex = pos.getIndex();
    char ch;
    int length = text.length();
    if (startIndex < length && text.charAt(startIndex) == '\"') {
      int newIndex = startIndex + 1;
      StringBuilder result = new StringBuilder();
      while (newIndex < length) {
        ch = text.charAt(newIndex);
        if (isLineTerminator(ch)) {
          throw new ParseException("String literal terminator required", newIndex);
        } else if (ch == '\"') {
          pos.setIndex(newIndex + 1);    // Whole literal is parsed -> return result 
          return result.toString();
        } else if (ch == '\\') {
          pos.setIndex(newIndex);
          Character escaped = parseEscapeSequence(text, pos);
          if (escaped == null) {
            // Backslash is the last character of the text
            break;
          }
          result.append(escaped);
          // Continues after the escape, whose length varies, so octal escapes of one to three
          // digits are all stepped over correctly.
          newIndex = pos.getIndex();
        } else {
          result.append(ch);
          ++newIndex;
        }
      }
      throw new ParseException("String literal terminator required", newIndex);
    }
    return null;
  }

  public static boolean parseNullLiteral(String text, ParsePosition pos) {
    // Returns a flag rather than a value, since the literal's value is itself null.
    return parseRawIdentifier(text, pos, "null");
  }
  
  // ********** END LITERAL ****************** //
  
  public static String parseSeparator(String text, ParsePosition pos) {
    if (text == null) {
      throw new NullPointerException("Text required");
    } else if (pos == null) {
      throw new NullPointerException("Position required");
    }
    
    int startIndex = pos.getIndex();
    if (startIndex < text.length() && SEPARATORS.indexOf(text.charAt(startIndex)) >= 0) {
      int newIndex = startIndex + 1;
      pos.setIndex(newIndex);
      return text.substring(startIndex, newIndex);
    }
    return null;
  }
  
  /**
   * Matches the longest operator at pos by looking ahead one to three characters. For example, "+"
   * can become "++" or "+=", "<" can grow to "<<=", and ">" can grow to ">>>=". It returns null
   * without moving pos at the end of text or on a character that starts no operator.
   */
  public static String parseOperator(String text, ParsePosition pos) {
    if (text == null) {
      throw new NullPointerException("Text required");
    } else if (pos == null) {
      throw new NullPointerException("Position required");
    }
    
    int startIndex = pos.getIndex();
    int length = text.length();
    if (startIndex >= length) {
      return null;
    }
    
    int newIndex = startIndex + 1;
    switch (text.charAt(startIndex)) {
    
      case '=':        
      case '!':
      case '*':
      case '/':
      case '^':
      case '%':
      
        if (newIndex < length && text.charAt(newIndex) == '=') {
          ++newIndex;
        }
        break;
      
      case '+':
      case '-':
      case '&':
      case '|':
      
        // A doubled character gives "++", "--", "&&" or "||", and a following '=' gives the
        // compound assignment; only one of the two is taken.
        if (newIndex < length && (text.charAt(startIndex) == text.charAt(newIndex) || 
            text.charAt(newIndex) == '=')) {
          ++newIndex;
        }
        break;
        
      case '?':
      case ':':
      case '~':
      
        break;
      
      case '<':
      
        // The shift and '=' checks run in sequence, so "<" can become "<<", "<=" or "<<=".
        if (newIndex < length && text.charAt(newIndex) == '<') {
          ++newIndex;
        }
        if (newIndex < length && text.charAt(newIndex) == '=') {
          ++newIndex;
        }
        break;
      
      case '>':
        
        // The third '>' is only looked for after a second one, and '=' may follow any of these
        // forms, up to ">>>=".
        if (newIndex < length && text.charAt(newIndex) == '>') {
          ++newIndex; 
          if (newIndex < length && text.charAt(newIndex) == '>') {
            ++newIndex;
          }
        }
        if (newIndex < length && text.charAt(newIndex) == '=') {
          ++newIndex; 
        }
      
        break;
        
      default:
        return null;
    } 
    
    pos.setIndex(newIndex);
    return text.substring(startIndex, newIndex);
  }
  
}
