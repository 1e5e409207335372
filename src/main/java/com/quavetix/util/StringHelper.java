package com.quavetix.util;

/**
 * Static methods for handling Strings.
 */
public abstract class StringHelper {

  public static void main(String[] args) {
    // This prints sample plurals for a manual check.
    testPlurals();
  }

//---- Constants ----------------------------------------------------------

  /** Shared constant that is an empty String array. */
  public static final String[] EMPTY_STRINGS = new String[0];

//---- General String Properties ------------------------------------------

  /**
   * Answers true if the character sequence is a valid Java identifier.
   * It must begin with a Java identifier start, followed by zero or more identifier parts.
   * @param characters  the test character sequence
   * @return boolean  true if the characters are a valid Java identifier
   */
  public static boolean isJavaIdentifier(String characters) {
    // A null string throws, while an empty string answers false.
    if (characters == null)
      throw new NullPointerException("String required");

    int length = characters.length();
    if (length == 0)
      return false;

    // The loop steps by code point, so a supplementary character is tested whole rather than as
    // two surrogate halves.
    for (int i = 0; i < length; ) {
      int unicode = Character.codePointAt(characters, i);
      if (i == 0) {
        if (!Character.isJavaIdentifierStart(unicode))
          return false;
      }
      else {  //!0 i
        if (!Character.isJavaIdentifierPart(unicode))
          return false;
      }
      i += Character.charCount(unicode);
    }

    return true;
  }

  /**
   * Answers true if the character sequence is a whole number made up of only digits.
   * No negative sign is permitted.
   * Any Unicode digit is accepted, not only the ASCII 0-9 codes.
   * @param characters  the test character sequence
   * @return boolean  true if the characters are all digits
   */
  public static boolean isWholeNumber(String characters) {
    if (characters == null)
      throw new NullPointerException("String required");

    int length = characters.length();
    if (length == 0)
      return false;

    for (int i = 0; i < length; ) {
      int unicode = Character.codePointAt(characters, i);
      if (!Character.isDigit(unicode))
        return false;
      i += Character.charCount(unicode);
    }

    return true;
  }

  /**
   * Answers the character sequence as a string suitable for embedding into program source.
   * Any character beyond Latin-1 is output as a Unicode hex escape, whether or not it is printable.
   * @param characters  the character sequence to convert, or null
   * @return String  the string, or null if characters is null
   */
  public static String toJavaStringLiteral(String characters) {
    return toQuotedString(characters, '\"');
  }

  /**
   * Answers the character sequence as a quoted string suitable for embedding into program source.
   * Any character beyond Latin-1 is output as a Unicode hex escape, whether or not it is printable.
   * @param characters  the character sequence to convert, or null
   * @param quote  the quoting character to use
   * @return String  the string, or null if characters is null
   */
  public static String toQuotedString(String characters, char quote) {
    if (characters == null)
      return null;
    int length = characters.length();
    StringBuilder sb = new StringBuilder(length + 2).append(quote);
    for (int i = 0; i < length; i++) {
      char ch = characters.charAt(i);
      // Case labels win over default, so a quote character that is also one of the escaped control
      // characters or a backslash gets that escape instead of a quote escape.
      switch (ch) {
       default :
        if (ch == quote)
          sb.append('\\').append(ch);
        else
        if (ch < 256) {
          if (Character.isISOControl(ch))
            sb.append('\\').append(leftPad(Integer.toOctalString(ch), 3, '0'));
          else {
            sb.append(ch);
          }
        }
        else {
          sb.append('\\').append('u');
          String hexDigits = Integer.toHexString(ch).toUpperCase();
          for (int zeroFill = 4 - hexDigits.length();
              zeroFill > 0;
              --zeroFill
          ) {
            sb.append('0');
          }
          sb.append(hexDigits);
        }
        break;
      case '\r' : sb.append('\\').append('r'); break;
      case '\n' : sb.append('\\').append('n'); break;
      case '\t' : sb.append('\\').append('t'); break;
      case '\f' : sb.append('\\').append('f'); break;
      case '\b' : sb.append('\\').append('b'); break;
      case '\\' : sb.append('\\').append('\\'); break;
      }
    }
    return sb.append(quote).toString();
  }

// ///////////////////////////////////////////////////////////////////////////
//  General String Formatting
// ///////////////////////////////////////////////////////////////////////////

  public static String leftPad(long number, int byteSize) {
    String result = leftPad(Long.toString(number), byteSize, '0');
    // A negative number gets its zeros in front of the sign, so the sign is moved back to the
    // front. For example, -42 padded to 5 becomes "00-42" and then "-0042". If no padding was
    // added, the sign is already first and nothing moves.
    if (number < 0L && result.charAt(0) != '-') {
      //move the minus sign in front of the zero padding
      int hyphenPos = result.indexOf('-');
      result =
          '-'
        + result.substring(0, hyphenPos)
        + result.substring(hyphenPos + 1);
    }
    return result;
  }

  public static String leftPad(String characters, int length) {
    return leftPad(characters, length, ' ');
  }

  public static String leftPad(String characters, int length, char fill) {
    if (characters == null)
      return characters;
    int charactersLength = characters.length();
    // The string is never truncated. A width at or below its length answers it unchanged.
    if (length <= charactersLength)
      return characters;
    StringBuilder sb = new StringBuilder();
    for (int i = charactersLength; i < length; i++)
      sb.append(fill);
    return sb.append(characters).toString();
  }

  public static String rightPad(String characters, int length) {
    return rightPad(characters, length, ' ');
  }

  public static String rightPad(String characters, int length, char fill) {
    if (characters == null)
      return characters;
    int dataLength = characters.length();
    // The string is never truncated. A width at or below its length answers it unchanged.
    if (length <= dataLength)
      return characters;
    StringBuilder sb = new StringBuilder().append(characters);
    for (int i = characters.length(); i < length; i++)
      sb.append(fill);
    return sb.toString();
  }

// ///////////////////////////////////////////////////////////////////////////
//  General String Editing
// ///////////////////////////////////////////////////////////////////////////

  public static String removeAllSpace(String original) {
    if (original == null)
      return null;
    StringBuilder sb = new StringBuilder();
    for (int i = 0, length = original.length(); i < length; ) {
      int unicode = Character.codePointAt(original, i);
      // isSpaceChar removes no-break spaces but keeps tabs and newlines. isWhitespace below does
      // the reverse for no-break spaces.
      if (!Character.isSpaceChar(unicode)) { //removes Unicode space separators; controls such as tab are kept
        sb.appendCodePoint(unicode);
      }
      i += Character.charCount(unicode);
    }
    return sb.toString();
  }

// ///////////////////////////////////////////////////////////////////////////
//  General String Analysis
// ///////////////////////////////////////////////////////////////////////////

  public static boolean isWhitespace(String original) {
    // Both null and empty answer true.
    if (original == null)
      return true;
    for (int i = 0, length = original.length(); i < length; ) {
      int unicode = Character.codePointAt(original, i);
      if (!Character.isWhitespace(unicode))
        return false;
      i += Character.charCount(unicode);
    }
    return true;
  }

  public static boolean containsGraphicalCharacter(String original) {
    if (original == null)
      return false;
    for (int i = 0, length = original.length(); i < length; ) {
      int unicode = Character.codePointAt(original, i);
      // A tab or newline is not graphical, and any other non-space, non-control code point is.
      if (!Character.isSpaceChar(unicode) && !Character.isISOControl(unicode)) {
        return true;
      }
      i += Character.charCount(unicode);
    }
    return false;
  }

  public static String describeDifference(String s0, String s1) {
    int i = 0;
    // A null string is treated as empty, and its charAt is never reached because its length is 0.
    int length0 = s0 != null ? s0.length() : 0;
    int length1 = s1 != null ? s1.length() : 0;

    //find start of difference
    while ((i < length0) && (i < length1) && (s0.charAt(i) == s1.charAt(i)))
      ++i;

    //find end of difference
    int j0 = length0;
    int j1 = length1;
    // The suffix scan stops at i so the common prefix and common suffix never overlap. For
    // example, "abc" and "abxc" give i=2, j0=2 and j1=3, which answers added "x".
    while ((j0 > i) && (j1 > i) && (s0.charAt(j0 - 1) == s1.charAt(j1 - 1))) {
      --j0;
      --j1;
    }

    if (i == j0) {
      if (i == j1) {
        return "no change";
      }
      else { //inserted into s0
        return "added " + toJavaStringLiteral(s1.substring(i, j1));
      }
    }
    else //s0 is not i
    if (i == j1) {  //and s1 is not i
      return "removed " + toJavaStringLiteral(s0.substring(i, j0));
    }
    //s0 is not i and s1 is not i
    return
        "replaced " + toJavaStringLiteral(s0.substring(i, j0))
      + " with "    + toJavaStringLiteral(s1.substring(i, j1));
  }

  /**
   * Return the plural of the word.
   * This code is conservative in that if it doesn't understand how to pluralize a word, it returns the word unchanged.
   * @param original  the singular string, or null
   * @return String  the plural string, or null if original is null
   */
  public static String toPlural(String original) { //?????? Handle words with capitals as in IdentityVersion, SourceFileObject
    if (original == null)
      return null;

    // Only the trailing run of letters is pluralised, so in "new kitchen" only "kitchen" is
    // checked.
    int pos = original.length();
    while (pos > 0  &&  Character.isLetter(original.charAt(pos - 1)))
      --pos;
    String last = original.substring(pos).toLowerCase();
    // Fewer than two trailing letters, as in "", "a" or "letter a", answers the word unchanged.
    if (last.length() < 2)
      return original;

    String result;
    if (last.equals("child")) {  //child--children
      result = replaceSuffix(original, 0, "ren");
    }
    else
    if (last.equals("deer")) {  //deer--deer
      result = original;
    }
    else
    if (last.equals("foot")) {  //foot--feet
      result = replaceSuffix(original, 3, "eet");
    }
    else
    if (last.equals("man")) {  //man--men
      result = replaceSuffix(original, 2, "en");
    }
    else
    if (last.equals("mouse")) {  //mouse--mice
      result = replaceSuffix(original, 4, "ice");
    }
    else
    if (last.equals("ox")) {  //ox--oxen
      result = replaceSuffix(original, 0, "en");
    }
    else
    if (last.equals("sheep")) {  //sheep--sheep
      result = original;
    }
    else
    if (last.equals("tooth")) {  //tooth--teeth
      result = replaceSuffix(original, 4, "eeth");
    }
    else
    if (last.equals("woman")) {  //woman--women
      result = replaceSuffix(original, 2, "en");
    }
    else
    if (last.endsWith("y")  &&  isConsonant(last.charAt(last.length() - 2))) {  //replace 'y' with 'ies'
      result = replaceSuffix(original, 1, "ies");
    }
    else
    if (last.endsWith("x")  ||  last.endsWith("sh")  ||  last.endsWith("ch")  ||  last.endsWith("s") ) {  //replace ending with 'es'
      result = replaceSuffix(original, 0, "es");
    }
    else
    if (last.endsWith("f")  &&
        !(last.equals("belief")  ||
          last.equals("chef")  ||
          last.equals("chief")  ||
          last.equals("handkerchief")  ||
          last.equals("roof")
        )
    ) {  //replace ending with 'ves'
      result = replaceSuffix(original, 1, "ves");
    }
    else
    if (last.endsWith("fe")  &&
        !(last.equals("cafe")  ||
          last.equals("safe")
        )
    ) {  //replace ending with 'ves'
      result = replaceSuffix(original, 2, "ves");
    }
    else {  //replace ending with 's'
      result = replaceSuffix(original, 0, "s");
    }
    return result;
  }

  private static boolean isConsonant(char letter) {
    return Character.isLetter(letter) && !isVowel(letter);
  }

  private static boolean isVowel(char letter) {
    return letter == 'a'  ||  letter == 'e'  ||  letter == 'i'  ||  letter == 'o'  ||  letter == 'u';
  }

  /**
   * The case of the added text follows only the last character. For example, "LAdy" gives "LAdies"
   * and "CHURCH" gives "CHURCHES". Callers must pass a non-empty original and a removeLength no
   * larger than its length.
   */
  private static String replaceSuffix(String original, int removeLength, String add) {
    int lastPos = original.length() - 1;
    // This fails on an empty original, which toPlural never passes because last holds at least two
    // letters.
    if (Character.isUpperCase(original.charAt(lastPos)))
      add = add.toUpperCase();
    return original.substring(0, lastPos + 1 - removeLength) + add;
  }

  private static void testPlurals() {
    String[] words =
        new String[] {
          null, "", "a", "letter a", "new kitchen",
          "Bike", "LAdy", "TOy", "CHURCH", "lEAF",
          "kitchen", "bike", "lady", "toy", "church", "leaf",
          "chief", "roof", "belief", "chef", "cafe", "handkerchief", "safe",
          "man", "woman", "child",
          "foot", "tooth",
          "mouse", "deer", "sheep", "ox", "fish", "dog",
          "class", "library", "turkey", "bush", "leaf", "jelly", "day",
          "family",
          "mouse",
        };
    for (String word : words) {
      System.out.println(
          leftPad("toPlural(" + StringHelper.toJavaStringLiteral(word) + ") = ", 27)
        + StringHelper.toJavaStringLiteral(toPlural(word)));
    }
  }

  public static int getStringLength(long value) {
    int length = 0;

    if (value < 0) {
      // Negating Long.MIN_VALUE overflows back to itself, so the value stays negative and the
      // length comes from its decimal text instead.
      value = -value;
      if (value < 0)
        return Long.toString(value).length();  //Long.MIN_VALUE
      ++length;
    }

    // The do-while always runs once, so 0 answers 1. For example, -305 answers 4: one for the sign
    // and three for the digits.
    do {
      value /= 10;
      ++length;
    }
    while (value != 0);

    return length;
  }

// ///////////////////////////////////////////////////////////////////////////
//  Implementation
// ///////////////////////////////////////////////////////////////////////////

  protected StringHelper() {  //to support subclassing with no objects
  }
}
