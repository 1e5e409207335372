package com.quavetix.swing.diagram;

import java.awt.Font;

/**
 * String helper offers string logic not present in the <code>java.lang.String</code> class.
 */
public abstract class StringHelper {
    /**
     * Creates a new string trimmed of all leading and trailing space.  Unlike <code>String.trim()</code>, this
     * method trims any Unicode space character, not just characters up to <code>' '</code> U+0020.  This method is
     * code point safe.
     *
     * @param string     String to trim space or null.
     *
     * @return  New string trimmed of all leading and trailing space or null if string is null.
     */
    public static String trimSpace(String string) {
        if (string == null) {
            return null;
        }
        return trimSpace(string, 0, string.length());
    }


    /**
     * Creates a new string trimmed of all leading and trailing space within the given range.  Unlike
     * <code>String.trim()</code>, this method trims any Unicode space character, not just characters up to
     * <code>' '</code> U+0020.  This method is code point safe.
     *
     * @param string        String to trim space or null.
     * @param beginIndex    Begin index (inclusive lower bound)
     * @param endIndex      End index (exclusive upper bound)
     *
     * @return  New string trimmed of all leading and trailing space or null if string is null.
     */
    public static String trimSpace(String string, int beginIndex, int endIndex) {
        if (string == null) {
            return null;
        }
        // Out-of-range bounds are clamped; a begin index still past the end index makes substring
        // throw IndexOutOfBoundsException.
        if (beginIndex < 0) {
            beginIndex = 0;
        }
        int length = string.length();
        if (endIndex > length) {
            endIndex = length;
        }

        int codePoint;
        // Skip leading space.
        while (beginIndex < endIndex) {
            codePoint = string.codePointAt(beginIndex);

            // isSpaceChar covers only Unicode space, line and paragraph separators; tab, line feed
            // and other control characters are not trimmed.
            if (!Character.isSpaceChar(codePoint)) {
                break;
            }
            // A code point may span two chars, so the index advances by charCount and never stops
            // inside a surrogate pair.
            beginIndex += Character.charCount(codePoint);
        }

        // Skip trailing space.
        while (endIndex > beginIndex) {
            // codePointBefore reads a whole surrogate pair that ends at endIndex.
            codePoint = string.codePointBefore(endIndex);
            if (!Character.isSpaceChar(codePoint)) {
                break;
            }
            endIndex -= Character.charCount(codePoint);
        }

        return string.substring(beginIndex, endIndex);
    }


    /**
     * Splits the given string in lines split by <code>'\n'</code> line-feed characters and trims spaces.  Offered for
     * convenience.  If the string does not have any embedded line feed characters, then the first array position will
     * resolve to the given string, though it may be trimmed.
     *
     * @param string    String to split and trim or null.
     *
     * @return      Array of trimmed strings split by <code>'\n'</code> line-feed characters or null if string is null.
     */
    public static String[] splitLinesAndTrimSpace(String string) {
        if (string == null) {
            return null;
        }
        return splitLinesAndTrimSpace(string, 0, string.length());
    }


    /**
     * Splits the string inside the given range in lines split by <code>'\n'</code> line-feed characters and trims
     * spaces.  Offered for convenience.  If the string does not have any embedded line feed characters, then the first
     * array position will resolve to the sub string, though it may be trimmed.
     *
     * @param string        String to split and trim or null.
     * @param beginIndex    Begin index (inclusive lower bound)
     * @param endIndex      End index (exclusive upper bound)
     *
     * @return      Array of trimmed strings split by <code>'\n'</code> line-feed characters or null if string is null.
     */
    public static String[] splitLinesAndTrimSpace(String string, int beginIndex, int endIndex) {
        if (string == null) {
            return null;
        }
        // Line feeds survive this trim, so "a\n" gives {"a", ""} and " \n " gives {"", ""}. The
        // indices below are relative to the trimmed string.
        string = trimSpace(string, beginIndex, endIndex);
        final int length = string.length();
        // An empty or all-space range gives an empty array, not one empty line.
        if (length == 0) {
            return new String[0];
        }

        // First count the lines.
        int lineCount = 1;
        // n line feeds give n + 1 lines.
        for (int i = 0; i < length; i++) {
            if (string.charAt(i) == '\n') {
                lineCount++;
            }
        }
        if (lineCount == 1) {
            return new String[] {string};
        }

        String lines[] = new String[lineCount];

        // Then extract and trim each line.
        int lineIndex = 0;
        int startIndex = 0;
        for (int i = 0; i < length; i++) {
            if (string.charAt(i) == '\n') {
                // Each line is trimmed again to drop spaces that sat beside its line feeds.
                lines[lineIndex] = trimSpace(string, startIndex, i);
                lineIndex++;
                startIndex = i + 1;
            }
        }
        lines[lineIndex] = trimSpace(string, startIndex, length);
        return lines;
    }


    /**
     * Splits the given string in lines split by <code>'\n'</code> line-feed characters.  Offered for convenience.  If
     * the string does not have any embedded line feed characters, then the first array position will resolve to the
     * given string.  Lines are not trimmed.
     *
     * @param string    String to split or null.
     *
     * @return      Array of lines split by <code>'\n'</code> line-feed characters or null if string is null.
     */
    public static String[] splitLines(String string) {
        if (string == null) {
            return null;
        }
        final int length = string.length();
        if (length == 0) {
            // An empty string gives an empty array, while a lone line feed gives {"", ""}.
            return new String[0];
        }

        // First count the lines.
        int lineCount = 1;
        for (int i = 0; i < length; i++) {
            if (string.charAt(i) == '\n') {
                lineCount++;
            }
        }
        if (lineCount == 1) {
            return new String[] {string};
        }

        String lines[] = new String[lineCount];

        // Then extract each line.
        int lineIndex = 0;
        int startIndex = 0;
        for (int i = 0; i < length; i++) {
            if (string.charAt(i) == '\n') {
                lines[lineIndex] = string.substring(startIndex, i);
                lineIndex++;
                startIndex = i + 1;
            }
        }
        // The part after the last line feed is kept even when empty: "a\n" gives {"a", ""}.
        lines[lineIndex] = string.substring(startIndex, length);
        return lines;
    }


    /**
     * Joins together the given lines separated by <code>'\n'</code> line-feed characters in a new string.  Offered for
     * convenience.  If the lines only has one element, that element is returned.  Null values are ignored and do not
     * result in a line feed.
     *
     * @param lines     Lines to join or null.
     *
     * @return      String created by joining the given lines with <code>'\n'</code> characters, empty string if lines
     *              is empty, or null if lines is null.
     */
    public static String joinLines(String lines[]) {
        if (lines == null) {
            return null;
        }
        if (lines.length == 0) {
            return "";
        }
        if (lines.length == 1) {
            // Only one line: return it without line feed.
            String line = lines[0];
            // A single null line yields an empty string.
            return line != null ? line : "";
        }

        // Compute the initial capacity.
        int length = 0;
        // A separator is counted only once a non-null line precedes it, the same test the
        // builder uses, so the capacity equals the result's length: {"ab", null, "c"} gives 4 and
        // "ab\nc".
        boolean first = true;
        for (String line : lines) {
            if (line != null) {
                if (!first) {
                    length++;
                }
                first = false;
                length += line.length();
            }
        }

        // Build the string.
        StringBuilder builder = new StringBuilder(length);
        first = true;
        for (String line : lines) {
            if (line != null) {
                if (!first) {
                    builder.append('\n');
                }
                first = false;
                builder.append(line);
            }
        }
        return builder.toString();
    }


    /**
     * Returns a string representation of a font in the form <code>name-style-size</code>.
     *
     * @param font  Font to convert to string or null.
     *
     * @return      String form of font or null if font is null.
     */
    public static String toString(Font font) {
        if (font == null) {
            return null;
        }

        String style = font.isBold() ? font.isItalic() ? "bolditalic" : "bold" :
                       font.isItalic() ? "italic" : "plain";
        // Example: a bold 12-point Dialog font gives "Dialog-bold-12". getSize is the integer
        // point size.
        return font.getName() + '-' + style + '-' + font.getSize();
    }


    /** Default constructor. */
    protected StringHelper() {}
}
