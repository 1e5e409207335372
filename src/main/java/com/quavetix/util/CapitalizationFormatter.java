package com.quavetix.util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A class that determines formatting rules for identifiers or terms.
 * 
 * The identifiers or terms are broken into words and then reformatted based
 * on lower case, upper case or "do not change" rules for the first and
 * secondary letters in the first and secondary words.
 * 
 * @see #formatText(String)
 * @see #formatIdentifier(String)
 * @see #formatWords(String[])
 */
public class CapitalizationFormatter implements Serializable
{
   //############################################################################
   //# Constants
   public static final int LOWER_CASE_FIRST_LETTER_OF_FIRST_WORD      =  1 << 12;
   /**
    * Each rule takes two bits inside its own octal digit: digit 4 is the first letter of the first
    * word, digit 3 the later letters of the first word, digit 2 the first letter of later words,
    * and digit 1 the later letters of later words. In each digit, 1 means lower case, 2 means
    * upper case and 0 means unchanged.
    */
   public static final int UPPER_CASE_FIRST_LETTER_OF_FIRST_WORD      =  1 << 13;
                                                                       
   public static final int LOWER_CASE_SECONDARY_LETTER_OF_FIRST_WORD  =  1 << 9;
   public static final int UPPER_CASE_SECONDARY_LETTER_OF_FIRST_WORD  =  1 << 10;
                                                                       
   public static final int LOWER_CASE_FIRST_LETTER_OF_SECONDARY_WORD  =  1 << 6;
   public static final int UPPER_CASE_FIRST_LETTER_OF_SECONDARY_WORD  =  1 << 7;
                                                                       
   public static final int LOWER_CASE_SECONDARY_LETTER_OF_SECONDARY_WORD = 1 << 3;
   public static final int UPPER_CASE_SECONDARY_LETTER_OF_SECONDARY_WORD = 1 << 4;
                                                                       
   /**
    * The separators fill octal digit 0; the spacing of these values keeps the fields readable in
    * the octal output of toString.
    */
   public static final int USE_SPACE_AS_WORD_SEPARATOR                = 1 << 0;
   public static final int USE_UNDERSCORE_AS_WORD_SEPARATOR           = 1 << 1;
   public static final int USE_DASH_AS_WORD_SEPARATOR                 = 1 << 2;
   
   /**
    * The combined value is octal 33337 (decimal 14047); bits 5, 8, 11 and 14 are never used.
    */
   public static final int ALL_FLAGS_MASK          =    USE_SPACE_AS_WORD_SEPARATOR   | 
                                                           USE_UNDERSCORE_AS_WORD_SEPARATOR | 
                                                           USE_DASH_AS_WORD_SEPARATOR | 
                                                           LOWER_CASE_FIRST_LETTER_OF_FIRST_WORD | 
                                                           UPPER_CASE_FIRST_LETTER_OF_FIRST_WORD | 
                                                           LOWER_CASE_SECONDARY_LETTER_OF_FIRST_WORD  | 
                                                           UPPER_CASE_SECONDARY_LETTER_OF_FIRST_WORD | 
                                                           LOWER_CASE_FIRST_LETTER_OF_SECONDARY_WORD | 
                                                           UPPER_CASE_FIRST_LETTER_OF_SECONDARY_WORD | 
                                                           LOWER_CASE_SECONDARY_LETTER_OF_SECONDARY_WORD | 
                                                           UPPER_CASE_SECONDARY_LETTER_OF_SECONDARY_WORD;
                                                                       
   // No separator //                                                                                                             
   public static final int LLNLL_FLAGS =                              LOWER_CASE_FIRST_LETTER_OF_FIRST_WORD | 
                                                                       LOWER_CASE_SECONDARY_LETTER_OF_FIRST_WORD |
                                                                       LOWER_CASE_FIRST_LETTER_OF_SECONDARY_WORD |
                                                                       LOWER_CASE_SECONDARY_LETTER_OF_SECONDARY_WORD;
                                                                       
   public static final int LLNUL_FLAGS =                              LOWER_CASE_FIRST_LETTER_OF_FIRST_WORD | 
                                                                       LOWER_CASE_SECONDARY_LETTER_OF_FIRST_WORD |
                                                                       UPPER_CASE_FIRST_LETTER_OF_SECONDARY_WORD |
                                                                       LOWER_CASE_SECONDARY_LETTER_OF_SECONDARY_WORD;
                                                                       
   public static final int ULNLL_FLAGS =                              UPPER_CASE_FIRST_LETTER_OF_FIRST_WORD | 
                                                                       LOWER_CASE_SECONDARY_LETTER_OF_FIRST_WORD |
                                                                       LOWER_CASE_FIRST_LETTER_OF_SECONDARY_WORD |
                                                                       LOWER_CASE_SECONDARY_LETTER_OF_SECONDARY_WORD;
                                                                       
   public static final int ULNUL_FLAGS =                              UPPER_CASE_FIRST_LETTER_OF_FIRST_WORD | 
                                                                       LOWER_CASE_SECONDARY_LETTER_OF_FIRST_WORD |
                                                                       UPPER_CASE_FIRST_LETTER_OF_SECONDARY_WORD |
                                                                       LOWER_CASE_SECONDARY_LETTER_OF_SECONDARY_WORD;
                                                                       
  // Space breaks //                                                                                                             
   public static final int LLSLL_FLAGS =                              LOWER_CASE_FIRST_LETTER_OF_FIRST_WORD | 
                                                                       LOWER_CASE_SECONDARY_LETTER_OF_FIRST_WORD |
                                                                       LOWER_CASE_FIRST_LETTER_OF_SECONDARY_WORD |
                                                                       LOWER_CASE_SECONDARY_LETTER_OF_SECONDARY_WORD |
                                                                       USE_SPACE_AS_WORD_SEPARATOR;
                                                                       
   public static final int LLSUL_FLAGS =                              LOWER_CASE_FIRST_LETTER_OF_FIRST_WORD | 
                                                                       LOWER_CASE_SECONDARY_LETTER_OF_FIRST_WORD |
                                                                       UPPER_CASE_FIRST_LETTER_OF_SECONDARY_WORD |
                                                                       LOWER_CASE_SECONDARY_LETTER_OF_SECONDARY_WORD |
                                                                       USE_SPACE_AS_WORD_SEPARATOR;
                                                                       
   public static final int ULSLL_FLAGS =                              UPPER_CASE_FIRST_LETTER_OF_FIRST_WORD | 
                                                                       LOWER_CASE_SECONDARY_LETTER_OF_FIRST_WORD |
                                                                       LOWER_CASE_FIRST_LETTER_OF_SECONDARY_WORD |
                                                                       LOWER_CASE_SECONDARY_LETTER_OF_SECONDARY_WORD |
                                                                       USE_SPACE_AS_WORD_SEPARATOR;
                                                                       
   public static final int ULSUL_FLAGS =                              UPPER_CASE_FIRST_LETTER_OF_FIRST_WORD | 
                                                                       LOWER_CASE_SECONDARY_LETTER_OF_FIRST_WORD |
                                                                       UPPER_CASE_FIRST_LETTER_OF_SECONDARY_WORD |
                                                                       LOWER_CASE_SECONDARY_LETTER_OF_SECONDARY_WORD |
                                                                       USE_SPACE_AS_WORD_SEPARATOR;
   
   // Underscore breaks //                                                                                                             
   public static final int LLULL_FLAGS =                              LOWER_CASE_FIRST_LETTER_OF_FIRST_WORD | 
                                                                       LOWER_CASE_SECONDARY_LETTER_OF_FIRST_WORD |
                                                                       LOWER_CASE_FIRST_LETTER_OF_SECONDARY_WORD |
                                                                       LOWER_CASE_SECONDARY_LETTER_OF_SECONDARY_WORD |
                                                                       USE_UNDERSCORE_AS_WORD_SEPARATOR;
                                                                       
   public static final int LLUUL_FLAGS =                              LOWER_CASE_FIRST_LETTER_OF_FIRST_WORD | 
                                                                       LOWER_CASE_SECONDARY_LETTER_OF_FIRST_WORD |
                                                                       UPPER_CASE_FIRST_LETTER_OF_SECONDARY_WORD |
                                                                       LOWER_CASE_SECONDARY_LETTER_OF_SECONDARY_WORD |
                                                                       USE_UNDERSCORE_AS_WORD_SEPARATOR;
                                                                       
   public static final int ULULL_FLAGS =                              UPPER_CASE_FIRST_LETTER_OF_FIRST_WORD | 
                                                                       LOWER_CASE_SECONDARY_LETTER_OF_FIRST_WORD |
                                                                       LOWER_CASE_FIRST_LETTER_OF_SECONDARY_WORD |
                                                                       LOWER_CASE_SECONDARY_LETTER_OF_SECONDARY_WORD |
                                                                       USE_UNDERSCORE_AS_WORD_SEPARATOR;
                                                                       
   public static final int ULUUL_FLAGS =                              UPPER_CASE_FIRST_LETTER_OF_FIRST_WORD | 
                                                                       LOWER_CASE_SECONDARY_LETTER_OF_FIRST_WORD |
                                                                       UPPER_CASE_FIRST_LETTER_OF_SECONDARY_WORD |
                                                                       LOWER_CASE_SECONDARY_LETTER_OF_SECONDARY_WORD |
                                                                       USE_UNDERSCORE_AS_WORD_SEPARATOR;

   // Dash breaks //                                                                                                             
   public static final int LLDLL_FLAGS =                              LOWER_CASE_FIRST_LETTER_OF_FIRST_WORD | 
                                                                       LOWER_CASE_SECONDARY_LETTER_OF_FIRST_WORD |
                                                                       LOWER_CASE_FIRST_LETTER_OF_SECONDARY_WORD |
                                                                       LOWER_CASE_SECONDARY_LETTER_OF_SECONDARY_WORD |
                                                                       USE_DASH_AS_WORD_SEPARATOR;
                                                                       
   public static final int LLDUL_FLAGS =                              LOWER_CASE_FIRST_LETTER_OF_FIRST_WORD | 
                                                                       LOWER_CASE_SECONDARY_LETTER_OF_FIRST_WORD |
                                                                       UPPER_CASE_FIRST_LETTER_OF_SECONDARY_WORD |
                                                                       LOWER_CASE_SECONDARY_LETTER_OF_SECONDARY_WORD |
                                                                       USE_DASH_AS_WORD_SEPARATOR;
                                                                       
   public static final int ULDLL_FLAGS =                              UPPER_CASE_FIRST_LETTER_OF_FIRST_WORD | 
                                                                       LOWER_CASE_SECONDARY_LETTER_OF_FIRST_WORD |
                                                                       LOWER_CASE_FIRST_LETTER_OF_SECONDARY_WORD |
                                                                       LOWER_CASE_SECONDARY_LETTER_OF_SECONDARY_WORD |
                                                                       USE_DASH_AS_WORD_SEPARATOR;
                                                                       
   public static final int ULDUL_FLAGS =                              UPPER_CASE_FIRST_LETTER_OF_FIRST_WORD | 
                                                                       LOWER_CASE_SECONDARY_LETTER_OF_FIRST_WORD |
                                                                       UPPER_CASE_FIRST_LETTER_OF_SECONDARY_WORD |
                                                                       LOWER_CASE_SECONDARY_LETTER_OF_SECONDARY_WORD |
                                                                       USE_DASH_AS_WORD_SEPARATOR;
   
   /**
    * Only the space-separated combinations have ready-made instances; the others need a
    * constructor call.
    */
   public static final CapitalizationFormatter LLSLL =   new CapitalizationFormatter(LLSLL_FLAGS);
   public static final CapitalizationFormatter LLSUL =   new CapitalizationFormatter(LLSUL_FLAGS);
   public static final CapitalizationFormatter ULSLL =   new CapitalizationFormatter(ULSLL_FLAGS);
   public static final CapitalizationFormatter ULSUL =   new CapitalizationFormatter(ULSUL_FLAGS);
                                                                       
   
   //############################################################################
   //# Class Methods
   public static int createCapitalizationFlags(String capitalizationFormat)
   {
      // A null format throws here; lengths other than 4 or 5 are rejected.
      final int length = capitalizationFormat.length();
      if (length < 4 || length > 5) {
         // -1 is the rejection value, returned for a bad length or any character outside the
         // allowed set.
         return -1;
      }
      
      int flags = 0;
      // Each letter position accepts 'a' (lower), 'A' (upper) or '?' (unchanged). For example,
      // "aaAa" gives LLNUL_FLAGS and "Aa Aa" gives ULSUL_FLAGS.
      char ch = capitalizationFormat.charAt(0);
      if (ch == 'a') {
         flags |= LOWER_CASE_FIRST_LETTER_OF_FIRST_WORD;
      } else if (ch == 'A') {
         flags |= UPPER_CASE_FIRST_LETTER_OF_FIRST_WORD;
      } else if (ch != '?') {
         return -1;
      }
      
      ch = capitalizationFormat.charAt(1);
      if (ch == 'a') {
         flags |= LOWER_CASE_SECONDARY_LETTER_OF_FIRST_WORD;
      } else if (ch == 'A') {
         flags |= UPPER_CASE_SECONDARY_LETTER_OF_FIRST_WORD;
      } else if (ch != '?') {
            return -1;
      }
      
      // A 5-character format carries its separator at index 2 and shifts the two secondary-word
      // letters to indices 3 and 4.
      final boolean connectors = length == 5;
      if (connectors) {
         ch = capitalizationFormat.charAt(2);
         if (ch == ' ') {
            flags |= USE_SPACE_AS_WORD_SEPARATOR;
         } else if (ch == '_') {
            flags |= USE_UNDERSCORE_AS_WORD_SEPARATOR;
         } else if (ch == '-') {
            flags |= USE_DASH_AS_WORD_SEPARATOR;
         } else {
            return -1;
         }
      }
      
      // For a 4-character format, the secondary-word letters sit at indices 2 and 3, and no
      // separator bit is set.
      ch = capitalizationFormat.charAt(connectors ? 3 : 2);
      if (ch == 'a') {
         flags |= LOWER_CASE_FIRST_LETTER_OF_SECONDARY_WORD;
      } else if (ch == 'A') {
         flags |= UPPER_CASE_FIRST_LETTER_OF_SECONDARY_WORD;
      } else if (ch != '?') {
         return -1;
      }
      
      ch = capitalizationFormat.charAt(connectors ? 4 : 3);
      if (ch == 'a') {
         flags |= LOWER_CASE_SECONDARY_LETTER_OF_SECONDARY_WORD;
      } else if (ch == 'A') {
         flags |= UPPER_CASE_SECONDARY_LETTER_OF_SECONDARY_WORD;
      } else if (ch != '?') {
         return -1;
      }
      
      return flags;
   }
   /**
    * This is the inverse of createCapitalizationFlags for flags built by it. When both bits of one
    * rule are set, the lower-case letter is written, and without a separator bit the result has 4
    * characters.
    */
   public static String createCapitalizationFormat(int flags)
   {
      StringBuilder builder = new StringBuilder(5);
      if ((flags & LOWER_CASE_FIRST_LETTER_OF_FIRST_WORD) != 0) {
         builder.append('a');
      } else if ((flags & UPPER_CASE_FIRST_LETTER_OF_FIRST_WORD) != 0) {
         builder.append('A');
      } else {
         builder.append('?');
      }
      if ((flags & LOWER_CASE_SECONDARY_LETTER_OF_FIRST_WORD) != 0) {
         builder.append('a');
      } else if ((flags & UPPER_CASE_SECONDARY_LETTER_OF_FIRST_WORD) != 0) {
         builder.append('A');
      } else {
         builder.append('?');
      }
      // Only one separator character is written even if several separator bits are set.
      if ((flags & USE_SPACE_AS_WORD_SEPARATOR) != 0) {
         builder.append(' ');
      } else if ((flags & USE_UNDERSCORE_AS_WORD_SEPARATOR) != 0) {
         builder.append('_');
      } else if ((flags & USE_DASH_AS_WORD_SEPARATOR) != 0) {
         builder.append('-');
      }
      if ((flags & LOWER_CASE_FIRST_LETTER_OF_SECONDARY_WORD) != 0) {
         builder.append('a');
      } else if ((flags & UPPER_CASE_FIRST_LETTER_OF_SECONDARY_WORD) != 0) {
         builder.append('A');
      } else {
         builder.append('?');
      }
      if ((flags & LOWER_CASE_SECONDARY_LETTER_OF_SECONDARY_WORD) != 0) {
         builder.append('a');
      } else if ((flags & UPPER_CASE_SECONDARY_LETTER_OF_SECONDARY_WORD) != 0) {
         builder.append('A');
      } else {
         builder.append('?');
      }
      
      return builder.toString();
   }

   /**
    * Capitalizes the specified text.
    * @param text A word or phrase (one or more words separated by whitespace)
    * 
    * @return The text with each word capitalized according to the specified flags.
    * If the input text is <code>null</code>, so is the result.
    */
   public static String capitalizeText(String text, int capitalizationFlags)
   {
      // A null text gives null words, which capitalizeWords passes through as null.
      String[] names = getTextWords(text);
      return capitalizeWords(names, capitalizationFlags);
   }

   /**
    * Capitalizes the specified identifier.
    * @param identifier The identifier to be reformatted according to the specified flags
    * @param capitalizationFlags The flags to use
    * 
    * @return The name with each word capitalized according to the specified flags.
    * If the input text is <code>null</code>, so is the result.
    */
   public static String capitalizeIdentifier(String identifier, int capitalizationFlags)
   {
      // A null identifier gives null words, which capitalizeWords passes through as null.
      String[] names = getIdentifierWords(identifier);
      return capitalizeWords(names, capitalizationFlags);
   }

   /**
    * Capitalizes the specified words.
    * @param words Text words to be reformated based on the specified flags
    * 
    * @return The name with each word capitalized according and joined according with the specified flags.
    * If the input text is <code>null</code>, so is the result.
    */
   public static String capitalizeWords(String[] words, int capitalizationFlags)
   {
      // A null array yields null, not an empty string.
      if (words == null) {
         return null;
      }

      int pos = 0;
      // Leading entries that StringHelper treats as whitespace are not formatted and get no
      // separator.
      while (pos < words.length && StringHelper.isWhitespace(words[pos])) {
         pos++;
      }

      // An array holding no entries, or only whitespace entries, formats to an empty string rather
      // than null.
      if (pos == words.length) {
         return ""; // Special case, zero words
      }
      
      final StringBuilder builder = new StringBuilder();
      String name = words[pos];
      // The lower-case bit is tested first, so it wins when both bits of a rule are set; with
      // neither bit set, the character is copied unchanged.
      if ((capitalizationFlags & LOWER_CASE_FIRST_LETTER_OF_FIRST_WORD) != 0) {
         builder.append(Character.toLowerCase(name.charAt(0)));
      } else if ((capitalizationFlags & UPPER_CASE_FIRST_LETTER_OF_FIRST_WORD) != 0) {
         builder.append(Character.toUpperCase(name.charAt(0)));
      } else {
         builder.append(name.charAt(0));
      }
      // Letters after the first follow one shared rule for the whole rest of the word.
      for (int text = 1; text < name.length(); text++) {
         if ((capitalizationFlags & LOWER_CASE_SECONDARY_LETTER_OF_FIRST_WORD) != 0) {
            builder.append(Character.toLowerCase(name.charAt(text)));
         } else if ((capitalizationFlags & UPPER_CASE_SECONDARY_LETTER_OF_FIRST_WORD) != 0) {
            builder.append(Character.toUpperCase(name.charAt(text)));
         } else {
            builder.append(name.charAt(text));
         }
      }
      while (pos + 1 < words.length && StringHelper.isWhitespace(words[pos + 1])) {
         pos++;
      }

      // The pre-increment steps past the word just written. A separator goes only between words,
      // never before the first word or after the last. With no separator bit set, the words are
      // run together: {"the", "Default", "Value"} with LLNUL_FLAGS gives "theDefaultValue", and
      // with ULSLL_FLAGS gives "The default value".
      while (++pos < words.length) {
         
         // Space takes precedence over underscore and underscore over dash, matching
         // createCapitalizationFormat.
         if ((capitalizationFlags & USE_SPACE_AS_WORD_SEPARATOR) != 0) {
            builder.append(' ');
         } else if ((capitalizationFlags & USE_UNDERSCORE_AS_WORD_SEPARATOR) != 0) {
            builder.append('_');
         } else if ((capitalizationFlags & USE_DASH_AS_WORD_SEPARATOR) != 0) {
            builder.append('-');
         }
                           
         name = words[pos];
         // Every word after the first follows the secondary-word rules.
         if ((capitalizationFlags & LOWER_CASE_FIRST_LETTER_OF_SECONDARY_WORD) != 0) {
            builder.append(Character.toLowerCase(name.charAt(0)));
         } else if ((capitalizationFlags & UPPER_CASE_FIRST_LETTER_OF_SECONDARY_WORD) != 0) {
            builder.append(Character.toUpperCase(name.charAt(0)));
         } else {
            builder.append(name.charAt(0));
         }
         for (int text = 1; text < name.length(); text++) {
            if ((capitalizationFlags & LOWER_CASE_SECONDARY_LETTER_OF_SECONDARY_WORD) != 0) {
               builder.append(Character.toLowerCase(name.charAt(text)));
            } else if ((capitalizationFlags & UPPER_CASE_SECONDARY_LETTER_OF_SECONDARY_WORD) != 0) {
               builder.append(Character.toUpperCase(name.charAt(text)));
            } else {
               builder.append(name.charAt(text));
            }
         }
         while (pos + 1 < words.length && StringHelper.isWhitespace(words[pos + 1])) {
            pos++;
         }
      }
      
      return builder.toString();
   }

   /**
    * Gets the string words of the specified text.
    * If the number of words is 2 or more, the text is split into strings separated by whitespace.
    * 
    * @param text The text to split into words
    * @return An array the various strings.
    */
   public static String[] getTextWords(String text)
   {
      // A null text yields null, not an empty array.
      if (text == null) {
         return null;
      }
      
      int textPos = 0;
      final int length = text.length();
      while (textPos < length && Character.isWhitespace(text.charAt(textPos))) {
         textPos++;
      }

      // Empty or all-whitespace text returns an empty array, which capitalizeWords turns into "".
      if (textPos == length) {
         return new String[0]; // Special case, zero words
      }

      // Find the individual words (separated by whitespace)
      List<String> wordList = new ArrayList<String>();
      while (textPos < length) {
         int wordStart = textPos;
         // A word is a maximal run of non-whitespace characters, so no word is empty and runs of
         // whitespace never produce extra words.
         while (textPos < length && !Character.isWhitespace(text.charAt(textPos))) {
            textPos++;
         }
         wordList.add(text.substring(wordStart, textPos));
         while (textPos < length && Character.isWhitespace(text.charAt(textPos))) {
            textPos++;
         }
      }

      return wordList.toArray(new String[wordList.size()]);
   }

   /**
    * Gets the words of an identifier.
    * 
    * This method uses Java specific logic for conversion of identifier names into words.
    * Note that all lower case words will be split at all upper case letters, for example,
    * "theDefaultValue" &rarr; "the Default Value".
    * 
    * @param identifier The identifier to split into words
    * @return An array the various words.
    */
   public static String[] getIdentifierWords(String identifier)
   {
      // A null identifier yields null, not an empty array.
      if (identifier == null) {
         return null;
      }
      
      int identifierPos = 0;
      final int length = identifier.length();
      // Whitespace, underscores and dashes are all treated as separators; leading runs of them are
      // skipped.
      while (identifierPos < length && (Character.isWhitespace(identifier.charAt(identifierPos)) || identifier.charAt(identifierPos) == '_' || identifier.charAt(identifierPos) == '-')) {
         identifierPos++;
      }

      // An identifier made only of separators, such as "__-", has zero words.
      if (identifierPos == length) {
         return new String[0]; // Special case, zero words
      }
      
      // Find the individual words (separated by whitespace, underscores, dashes or atypical upper case letters)
      List<String> wordList = new ArrayList<String>();
      while (identifierPos < length) {
         int wordStart = identifierPos;
         // A word boundary is tested only after the word's first character, so every word holds at
         // least one character. Without that guard, an upper-case letter right after a separator
         // would yield an empty word. "parseHTMLString" splits into {"parse", "HTML", "String"},
         // and "THIS_ONE" into {"THIS", "ONE"}.
         while (identifierPos < length && !Character.isWhitespace(identifier.charAt(identifierPos)) && identifier.charAt(identifierPos) != '_' && identifier.charAt(identifierPos) != '-'  && (identifierPos == wordStart || !isJavaIdentifierWordStart(identifier, identifierPos))) {
            identifierPos++;
         }
         wordList.add(identifier.substring(wordStart, identifierPos));
         // Consecutive separators collapse, so "a__b" gives {"a", "b"} with no empty word.
         while (identifierPos < length && (Character.isWhitespace(identifier.charAt(identifierPos)) || identifier.charAt(identifierPos) == '_' || identifier.charAt(identifierPos) == '-')) {
            identifierPos++;
         }
      }
      
      return wordList.toArray(new String[wordList.size()]);
   }

   /**
    * Gets if the position is the start of word in a Java style identifier
    * 
    * @param identifier The identifier to test
    * @param charPos The index into the string to test
    * @return <code>true</code> if and only if the position is the start of word in a Java style identifier
    */
   public static boolean isJavaIdentifierWordStart(String identifier, final int charPos)
   {
      // Null is rejected here with an explicit message rather than failing later on length().
      if (identifier == null) {
         throw new NullPointerException("Identifier required");
      }
      
      final int length = identifier.length();
      // After this check the length is at least 1, and charPos - 1 is read only when charPos > 0.
      if (charPos < 0 || charPos >= length) {
         throw new IllegalArgumentException("Index out of range: 0 <= " + charPos + " < " + length);
      }
      
      // The && binds tighter than ||, so the upper-case test reads isUpperCase(ch) && (previous is
      // lower case || next is lower case). A word starts at index 0, right after an underscore, at
      // an upper-case letter that follows a lower-case one, or at an upper-case letter that ends
      // an acronym. An underscore itself is never a start. In "parseHTMLString", 'H' (after 'e')
      // and 'S' (before 't') are starts; 'T', 'M' and 'L' are not.
      return (length != 0 && identifier.charAt(charPos) != '_' && (charPos == 0 || identifier.charAt(charPos - 1) == '_' || Character.isUpperCase(identifier.charAt(charPos)) && (Character.isLowerCase(identifier.charAt(charPos-1)) || (charPos + 1 < length && Character.isLowerCase(identifier.charAt(charPos + 1))))));
   }
   
   
   //############################################################################
   //# Instance Variables
   private int m_flags;
   private transient String m_format;
   
   
   //############################################################################
   //# Constructor
   /**
    * Creates a new Capitalization Formatter for the specified capitalization flags.
    * 
    * @param flags The capitalization flags, a bitmask (IORed combination of flag bits).
    */
   public CapitalizationFormatter(int flags)
   {
      // Bits outside ALL_FLAGS_MASK are dropped here, so equals and hashCode compare only the
      // meaningful bits.
      m_flags = flags & ALL_FLAGS_MASK;
   }

   /**
    * Creates a new Capitalization Formatter for the specified capitalization format.
    * 
    * The format string controls how identifiers or text are converted.
    * The format string is either 4 or 5 characters long.
    * The first two characters are shape flags that apply to the first and second characters
    * of string formatted by this rule.  Allowed shape flags are 'a', 'A' and '?'.  The shape flag 'a' makes that 
    * character lower case, 'A' makes that character upper, and '?' does not change the character.
    * If present, the third character is one of ' ', '_' or '-'.  The character is the separator that separates words in the
    * resulting string.  If only one word is formatted, the word separator does not appear in the output.
    * The last two letters correspond to the shape flags for the
    * first two letters of the second and later words in the string.
    * 
    * @param capitalizationFormat The capitalization format
    */
   public CapitalizationFormatter(String capitalizationFormat)
   {
      // The value is stored as createCapitalizationFlags returns it, so an unparseable format
      // leaves the flags at -1, and a null format throws from its length() call.
      m_flags = createCapitalizationFlags(capitalizationFormat);
   }
   
   
   //############################################################################
   //# Accessors/Mutators
   /**
    * Gets the capitalization flags for this formatter
    * @return the capitalization flags
    */
   public final int getFlags()
   {
      return m_flags;
   }

   /**
    * Gets the capitalization format for this formatter
    * @return the capitalization format.
    */
   public String getFormat() {
      // The format is built lazily from the flags and cached. Because the cache is transient, it
      // comes back null after deserialization and is rebuilt on first use.
      if (m_format == null) {
         m_format = createCapitalizationFormat(m_flags);
      }
      return m_format;
   }
   
   
   //############################################################################
   //# Formatting
   /**
    * Formats the specified Text based on this formatter's rules
    * 
    * @param text A word or phrase (one or more words separated by whitespace)
    * 
    * @return The text with each word capitalized according to the specified flags.
    * If the input text is <code>null</code>, so is the result.
    */
   public String formatText(String text)
   {
      return capitalizeText(text, m_flags);
   }

   /**
    * Formats the specified identifier based on this formatter's rules
    * 
    * The identifier is transformed to a name by splitting the identifier into individual words 
    * separated by whitespace, underscores, dashes or atypical upper case letters.
    * 
    * For example, based on this formatter's rules:
    * "theDefaultValue" &rarr; "The Default Value"
    * "THIS_ONE" &rarr; "This One"
    * 
    * @param identifier The identifier to be reformatted according to the specified flags
    *  
    * @return The name with each word capitalized according to the specified flags.
    * If the input text is <code>null</code>, so is the result.
    */
   public String formatIdentifier(String identifier)
   {
      return capitalizeIdentifier(identifier, m_flags);
   }

   /**
    * Formats the specified words
    * @param words Strings to be reformatted based on the specified flags
    *  
    * @return The words with each word capitalized according to the specified flags.
    * If the input text is <code>null</code>, so is the result.
    */
   public String formatWords(String[] words)
   {
      return capitalizeWords(words, m_flags);
   }
   
   
   //############################################################################
   //# Object
   public int hashCode()
   {
      // Two formatters with equal flags compare equal, so the flags alone serve as the hash code.
      return m_flags;
   }
   
   public boolean equals(Object object)
   {
      // The cached format string is ignored; only the flags decide equality.
      return object instanceof CapitalizationFormatter && m_flags == ((CapitalizationFormatter)object).m_flags;
   }
   
   public String toString()
   {
      // Octal keeps one digit per rule, so ULSUL_FLAGS prints as 21211 with format "Aa Aa".
      return getClass().getSimpleName() + "[flags=" + Integer.toOctalString(m_flags) + ",format=" + getFormat() + ']';
   }
}
