package com.quavetix.util;

/**
 *  Convenience methods for enums.
 */
public abstract class EnumHelper
{
    /**
     *  Removes any prefix from the specified name.  A prefix is a series of
     *  characters, not starting with a digit, followed by zero or more
     *  digits and a dollar sign character (<code>$</code>).
     *
     *  @param  name                the name, which must not be {@code null}.
     *
     *  @return the name without the prefix, if a prefix was found;
     *  otherwise, the original name.
     *
     *  @throws NullPointerException if {@code name} is {@code null}.
     */
    public static String getUnprefixedName(String name)
    {
        return getUnprefixedName(name, null);
    }


    /**
     *  Removes any specified prefix together with its following digits and
     *  dollar sign from the specified name.  If a prefix is specified, it is
     *  removed only if found at the first position of the name and followed
     *  by zero or more digits and a dollar sign character (<code>$</code>).
     *  If no prefix is specified, any prefix as described in
     *  {@link #getUnprefixedName(String)} is removed.
     *
     *  @param  name                the name, which must not be {@code null}.
     *  @param  prefix              any prefix to be removed.
     *
     *  @return the name without any prefix.  No prefix is removed if none is
     *  found; the original name is returned.
     *
     *  @throws NullPointerException if {@code name} is {@code null}.
     */
    public static String getUnprefixedName(String name, String prefix)
    {
        if (name == null)
            throw new NullPointerException("Name required");

        // An empty prefix is treated like no prefix and triggers the generic search.
        if (prefix == null || prefix.length() == 0)
        {
            // No prefix name.  Search for digit prefix.
            int dollar = name.indexOf('$');

            // Only the first '$' is considered, and it must not be at index 0. Examples:
            // "E1$ALPHA" and "E$ALPHA" both give "ALPHA". "12$ALPHA" and "$ALPHA" come back
            // unchanged, because no non-digit character precedes the digits.
            if (dollar > 0)
            {
                int digitPrefix = dollar;

                while (digitPrefix > 0 && isDigit(name.charAt(digitPrefix - 1)))
                    digitPrefix--;

                if (digitPrefix > 0)
                {
                    // Found digit prefix
                    return (name.substring(dollar + 1));
                }
            }
        }
        else if (name.startsWith(prefix))
        {
            // Found prefix.  Search for a following digit prefix.
            int digitPrefix = prefix.length();
            int nameLength = name.length();

            // Here the given prefix may itself end in digits, and the character right after the
            // digit run must be '$'. With prefix "E": "E12$X" gives "X", while "EX$Y" comes back
            // unchanged.
            while (digitPrefix < nameLength && isDigit(
                name.charAt(digitPrefix)))
            {
                digitPrefix++;
            }

            if (digitPrefix < nameLength &&
                name.charAt(digitPrefix) == '$')
            {
                // Found digit prefix
                return (name.substring(digitPrefix + 1));
            }
        }

        // When nothing was removed, the same reference is returned. Callers rely on this by
        // testing with != rather than equals.
        return (name);
    }


    /**
     *  Determines whether a character is an ASCII digit.
     *
     *  @param  c                   the character in question.
     *
     *  @return {@code true} if {@code c} is an ASCII digit character;
     *  {@code false} otherwise.
     */
    private static boolean isDigit(char c)
    {
        // This accepts ASCII digits only, so digits from other scripts end the digit run.
        return (c >= '0' && c <= '9');
    }


    /**
     *  Retrieves the common prefix shared by one or more enum values.  The
     *  prefix is the part of a name preceding a series of digits followed
     *  immediately by a dollar sign character (<code>$</code>).  If any
     *  prefix is found, this method also verifies that the unprefixed
     *  versions of the values are all unique.
     *
     *  @param  values              the enum values; must not be {@code null}
     *                              or empty and must not contain any {@code
     *                              null} values.
     *
     *  @return the common prefix if all prefixed values have the same prefix;
     *  otherwise, {@code null}.
     *
     *  @throws NullPointerException if {@code values} is {@code null}, or if
     *  any value is {@code null}.
     *  @throws IllegalArgumentException if {@code values} is empty, or if
     *  two or more unprefixed versions are the same.
     */
    public static String getCommonPrefix(Enum[] values)
    {
        if (values == null)
            throw new NullPointerException("Values required");

        if (values.length == 0)
            throw new IllegalArgumentException("Values must not be empty");

        for (int v = 0; v < values.length; v++)
        {
            if (values[v] == null)
                throw new NullPointerException("Value " + v + " required");
        }

        String commonPrefix = null;
        boolean foundPrefixes = false;

        for (int v = 0; v < values.length; v++)
        {
            String prefix = getPrefix(values[v].name());

            if (prefix != null)
            {
                if (commonPrefix == null)
                {
                    commonPrefix = prefix;
                    foundPrefixes = true;
                }
                else if (!commonPrefix.equals(prefix))
                {
                    // Prefixes are not common
                    commonPrefix = null;
                    // On a mismatch the result is null, but foundPrefixes stays true. The
                    // uniqueness check below therefore still runs, removing each name's own prefix
                    // generically.
                    break;
                }
            }
        }

        // Verify that all unprefixed names are unique
        if (foundPrefixes)
        {
            String[] unprefixedNames = new String[values.length];

            for (int v = 0; v < values.length; v++)
            {
                String name = values[v].name();
                String unprefixedName = getUnprefixedName(name, commonPrefix);
                unprefixedNames[v] = unprefixedName;

                // Only names that actually lost a prefix are compared, and each is checked against
                // every earlier entry. Example: A1$RED and A2$RED share prefix "A" and both reduce
                // to "RED", so this throws.
                if (unprefixedName != name)
                {
                    for (int p = 0; p < v; p++)
                    {
                        if (unprefixedNames[p].equals(unprefixedName))
                        {
                            throw new IllegalArgumentException(values[p].name() +
                                " and " + name + " have the same unprefixed name");
                        }
                    }
                }
            }
        }

        return (commonPrefix);
    }


    /**
     *  Retrieves the prefix from the specified name.  The prefix is the part
     *  of the name preceding a series of zero or more digits followed
     *  immediately by a dollar sign character (<code>$</code>).
     *
     *  @param  name                the name, which must not be {@code null}.
     *
     *  @return the prefix, if present; otherwise, {@code null}.
     *
     *  @throws NullPointerException if {@code name} is {@code null}.
     */
    public static String getPrefix(String name)
    {
        if (name == null)
            throw new NullPointerException("Name required");

        int dollar = name.indexOf('$');

        if (dollar > 0)
        {
            int digitPrefix = dollar;

            while (digitPrefix > 0 && isDigit(name.charAt(digitPrefix - 1)))
                digitPrefix--;

            // Examples: "ABC12$X" gives "ABC", while "12$X" gives null.
            if (digitPrefix > 0)
            {
                // Found prefix
                return (name.substring(0, digitPrefix));
            }
        }

        return (null);
    }


    /**
     *  Retrieves an enum value specified by a name.  A prefix in the name,
     *  if present, is removed.  A prefix in any value, if present, is also
     *  removed for the determination of whether the modified name matches
     *  a possibly modified value name.
     *
     *  @param  <T>                 the type of the enum in question.
     *  @param  name                the name used to identify the value, which
     *                              must not be {@code null}.
     *  @param  values              the enum values; must not be {@code null}
     *                              or empty and must not contain any {@code
     *                              null} values.
     *
     *  @return the matching enum value.
     *
     *  @throws NullPointerException if {@code name} or {@code values} is
     *  {@code null}, or if {@code values} contains any {@code null} values.
     *  @throws IllegalArgumentException if no enum constant of type {@code
     *  T} with the specified name is found.
     *
     *  @see    #getUnprefixedName(String)
     *  @see    Enum#valueOf(Class,String)
     */
    public static <T extends Enum<T>> T getValueOf(String name, T[] values)
    {
        return getValueOf(name, values, null);
    }


    /**
     *  Retrieves an enum value specified by a name and prefix.  The prefix
     *  is removed from both the specified name and any enum value before
     *  determining whether the modified name matches a modified enum value
     *  name.  The prefix is removed only if found at the first position of
     *  the name.
     *
     *  @param  <T>                 the type of the enum in question.
     *  @param  name                the name used to identify the value, which
     *                              must not be {@code null}.
     *  @param  values              the enum values; must not be {@code null}
     *                              or empty and must not contain any {@code
     *                              null} values.
     *  @param  prefix              an optional prefix.
     *
     *  @return the matching enum value.
     *
     *  @throws NullPointerException if {@code name} or {@code values} is
     *  {@code null}, or if {@code values} contains any {@code null} values.
     *  @throws IllegalArgumentException if no enum constant of type {@code
     *  T} with the specified name is found.
     *
     *  @see    Enum#valueOf(Class,String)
     */
    public static <T extends Enum<T>> T getValueOf(String name, T[] values,
        String prefix)
    {
        if (values == null)
            throw new NullPointerException("Values required");

        if (values.length == 0)
            throw new IllegalArgumentException("Values must not be empty");

        for (int v = 0; v < values.length; v++)
        {
            if (values[v] == null)
                throw new NullPointerException("Value " + v + " required");
        }

        // A null name throws NullPointerException from inside getUnprefixedName.
        String unprefixedName = getUnprefixedName(name, prefix);

        // A name that carries its own prefix first looks for a constant with exactly that name. So
        // "E2$X" selects E2$X even if E1$X also reduces to "X".
        if (unprefixedName != name)
        {
            // Prefixed name specified.  Search for exact match of prefixed values.
            for (T value: values)
            {
                if (name.equals(value.name()))
                    return (value);
            }
        }

        // Otherwise the first constant in array order whose unprefixed name matches wins.
        for (T value: values)
        {
            if (unprefixedName.equals(getUnprefixedName(value.name(), prefix)))
                return (value);
        }

        throw new IllegalArgumentException(name +
            " not an enum constant of " + values[0].getDeclaringClass().getName());
    }


    /**
     *  Retrieves a name in a format that can be used a display string.  A
     *  prefix is ignored.  Underscores are replaced with spaces.  All
     *  letters are lower-case except the first letter of each word, which is
     *  upper-case.
     *
     *  @param  name            the name in question, which must not be
     *                          {@code null}.
     *
     *  @return the name in a display format.
     *
     *  @throws NullPointerException if {@code name} is {@code null}.
     */
    public static String toString(String name)
    {
        return toString(name, null);
    }


    /**
     *  Retrieves a name in a format that can be used a display string.  Any
     *  prefix is ignored.  All underscores are replaced with spaces.  All
     *  letters are lower-case except the first letter of each word, which is
     *  upper-case.  For example, if the name is {@code E1$ALPHA_THETA} and
     *  the prefix is {@code E}, the returned string will be
     *  {@code Alpha Theta}.
     *
     *  @param  name            the name in question, which must not be
     *                          {@code null}.
     *  @param  prefix          the optional prefix.  If not {@code null} and the
     *                          name starts with the prefix, the prefix is
     *                          ignored.
     *
     *  @return the name in a display format.
     *
     *  @throws NullPointerException if {@code name} is {@code null}.
     */
    public static String toString(String name, String prefix)
    {
        // Remove any requested prefix and/or digit prefix
        name = getUnprefixedName(name, prefix);

        // Break into words and capitalize as required
        int nameLength = name.length();
        StringBuilder builder = new StringBuilder(nameLength);
        boolean newWord = true;

        // The loop walks by code point, so supplementary characters are cased as a whole rather
        // than as separate surrogate halves.
        for (int i = 0; i < nameLength; i += Character.charCount(name.codePointAt(i)))
        {
            int codePoint = name.codePointAt(i);

            // Each underscore becomes exactly one space. For example, "RED__GREEN" yields "Red
            // Green" with two spaces.
            if (codePoint == '_')
            {
                // New word
                builder.appendCodePoint(' ');

                newWord = true;
            }
            else if (newWord)
            {
                // Whatever character starts a word is upper-cased and ends the word start. In
                // "A_1B" the digit takes that role, so the result is "A 1b".
                builder.appendCodePoint(Character.toUpperCase(codePoint));
                newWord = false;
            }
            else
                builder.appendCodePoint(Character.toLowerCase(codePoint));
        }

        return (builder.toString());
    }


    /**
     *  Prevents this class from being instantiated.
     */
    private EnumHelper()
    {
    }
}
