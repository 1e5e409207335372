package com.quavetix.pattern;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * The base-class for parsers using the extended parsing expression grammar (PEG) of 
 * {@link PatternRule}.
 */
public abstract class AbstractParser implements PatternRuleSetFactory, Serializable
{
    /**
     * An implementation of rule-matched listener with a stack of mapped pattern rule events and
     * objects.
     */
    @SuppressWarnings("synthetic-access")
    public abstract static class AbstractEventParser implements RuleMatchedListener
    {
        /**
         * A rule-matched event mapped to an object result and added to the mappings stack.
         */
        public static class Mapping
        {
            // Instance variables
            private RuleMatchedEvent m_event;
            private Object           m_object;

            /**
             * Constructs an event-object mapping with the mapped {@link RuleMatchedEvent} and an
             * {@link Object} result.
             * 
             * @param event
             *            the mapped {@link RuleMatchedEvent}
             * @param object
             *            the {@link Object} result
             * @throws NullPointerException
             *             when any argument is {@code null}
             */
            public Mapping(RuleMatchedEvent event, Object object)
            {
                // Check the arguments
                if (event == null)
                    throw new NullPointerException("Event required");
                // Both nulls are rejected, so getObject never returns null. That is why peekObject
                // can use null to mean an empty stack.
                if (object == null)
                    throw new NullPointerException("Object required");
                
                // Initialize the instance variables
                m_event = event;
                // These fields are set only here. The class has no setters, so a mapping never
                // changes once pushed.
                m_object = object;
            }

            /**
             * Gets the mapped {@link RuleMatchedEvent}.
             * 
             * @return the mapped {@link RuleMatchedEvent}
             */
            public final RuleMatchedEvent getEvent()
            {
                return m_event;
            }

            /**
             * Gets the mapped {@link Object} result.
             * 
             * @return the mapped {@link Object} result
             */
            public final Object getObject()
            {
                return m_object;
            }
        }

        // Instance variables
        private List<Mapping> m_mappings = new ArrayList<Mapping>();

        /**
         * Constructs an abstract event parser.
         */
        protected AbstractEventParser()
        {
        }

        /**
         * Gets the number of {@link Mapping} entries that match the given rule-matched event. The 
         * number is the number of entries at the top of the mapping stack.
         * 
         * @param event
         *            the {@link RuleMatchedEvent}
         * @return the number of entries in {@link #m_mappings} matching the given event
         */
        protected int getMappingCount(RuleMatchedEvent event)
        {
            // Count the number of entries at the top of the current list
            int startIndex = event.getStartIndex();
            // Counts downwards from the top of the stack and stops at the first mapping whose
            // event starts before this event. This relies on mappings for a rule's subrules being
            // pushed after anything that starts earlier. Example: start indexes [0, 3, 5] with an
            // event starting at 3 gives 2. An empty stack gives 0.
            int mappingCount = 0;
            for (int index = m_mappings.size() - 1; index >= 0; --index)
                if (m_mappings.get(index).getEvent().getStartIndex() >= startIndex)
                    ++mappingCount;
                else
                    break;
            return mappingCount;
        }

        /**
         * Gets the number of {@link Mapping} entries that match the given rule-matched event and
         * component type. The number is the number of entries at the top of the mapping stack.
         * 
         * @param event
         *            the {@link RuleMatchedEvent}
         * @param componentType
         *            the component type
         * @return the number of entries in {@link #m_mappings} matching the given event and
         *         component type
         */
        protected int getMappingCount(RuleMatchedEvent event, Class<?> componentType)
        {
            // Count the number of entries at the top of the current list
            int startIndex = event.getStartIndex();
            int mappingCount = 0;
            // Same scan as above, but the run also ends at the first object that is not an
            // instance of componentType. A non-matching object at the top therefore hides matching
            // ones beneath it. Example: start indexes [3, 5] holding [String, Integer], asked for
            // String from index 3, gives 0.
            for (int index = m_mappings.size() - 1; index >= 0; --index)
                if (m_mappings.get(index).getEvent().getStartIndex() >= startIndex
                        && componentType.isAssignableFrom(
                        m_mappings.get(index).getObject().getClass()))
                    ++mappingCount;
                else
                    break;
            return mappingCount;
        }

        /**
         * Pushes a {@link Mapping} created with the given arguments onto the mappings stack,
         * {@link #m_mappings}.
         * 
         * @param event
         *            the {@link RuleMatchedEvent}
         * @param object
         *            the {@link Object} result
         */
        protected void pushMapping(RuleMatchedEvent event, Object object)
        {
            // The Mapping constructor throws NullPointerException for a null event or object, so a
            // null result can never be pushed.
            m_mappings.add(new Mapping(event, object));
        }

        /**
         * Pops the top {@link Mapping} off the {@link #m_mappings} stack and returns it. 
         * 
         * @return the top {@link Mapping}
         */
        protected Mapping popMapping()
        {
            // Pop (get & remove) the top mapping
            Mapping mapping = m_mappings.get(m_mappings.size() - 1);
            // The mapping is read before it is removed. On an empty stack, get throws
            // IndexOutOfBoundsException and nothing is removed.
            m_mappings.remove(m_mappings.size() - 1);
            return mapping;
        }

        /**
         * Pops an array of {@link Mapping} entries from the {@link #m_mappings} stack that match 
         * the given event. This removes from the mappings stack all mappings that relate to the rule
         * that raised the given event.
         * 
         * @param event
         *            the {@link RuleMatchedEvent}
         * @return an array of all matching {@link Mapping} entries, removing them from the stack
         * @see #getMappingCount(RuleMatchedEvent)
         */
        protected Mapping[] popMappings(RuleMatchedEvent event)
        {
            // Create an array of mappings the size of the current count (which can be zero)
            int mappingCount = getMappingCount(event);
            // A count of zero yields an empty array, and the loop below then removes nothing.
            Mapping[] mappings = new Mapping[mappingCount];

            // Replicate the top entries
            int firstIndex = m_mappings.size() - mappingCount;
            // Walks from the top down and fills the array from its end, so the result keeps stack
            // order with the lowest mapping first. Removing at the top index never shifts the
            // entries still to be read. Example: size 5 and count 2 give firstIndex 3; index 4
            // fills slot 1, then index 3 fills slot 0.
            for (int index = m_mappings.size() - 1; index >= firstIndex; --index)
            {
                // Replicate the top entry
                mappings[index - firstIndex] = m_mappings.get(index);

                // Remove the top entry
                m_mappings.remove(index);
            }
            return mappings;
        }

        /**
         * Pops the top object result off the {@link #m_mappings} stack and returns it.
         * 
         * @return the {@link Object}
         */
        protected Object popObject()
        {
            // Pop (get & remove) the top mapping's object
            Object object = m_mappings.get(m_mappings.size() - 1).getObject();
            // On an empty stack, get throws IndexOutOfBoundsException before anything is removed.
            m_mappings.remove(m_mappings.size() - 1);
            return object;
        }

        /**
         * Pops an array of objects of the given component type from the {@link #m_mappings} stack. 
         * This removes from the mappings stack all object-mappings that relate to the rule that 
         * raised the given event.
         * 
         * @param event
         *            the {@link RuleMatchedEvent}
         * @param componentType
         *            the component type
         * @return an array of all matching {@link Object}s, removing them from the stack
         * @see #getMappingCount(RuleMatchedEvent, Class)
         */
        @SuppressWarnings({"unchecked", "null"})
        protected Object[] popObjects(RuleMatchedEvent event, Class componentType)
        {
            // Create an array of objects the size of the current count (which can be zero)
            int mappingCount = getMappingCount(event, componentType);
            // The array is created with componentType as its runtime element type, so callers can
            // cast the result to, for example, String[]. componentType must be a reference type,
            // because a primitive type gives a primitive array and this cast throws
            // ClassCastException.
            Object[] mappings = (Object[])Array.newInstance(componentType, mappingCount);

            // Replicate the top entries
            int firstIndex = m_mappings.size() - mappingCount;
            // Same top-down fill as popMappings, so the objects come out lowest first in stack
            // order.
            for (int index = m_mappings.size() - 1; index >= firstIndex; --index)
            {
                // Replicate the top entry's object
                mappings[index - firstIndex] = m_mappings.get(index).getObject();

                // Remove the top entry
                m_mappings.remove(index);
            }

            return mappings;
        }

        /**
         * Peeks at the top {@link Mapping}'s event without removing it from the stack.
         * 
         * @return the top {@link Mapping}'s event
         */
        protected RuleMatchedEvent peekEvent()
        {
            // Peek (get without removing) the top mapping
            return m_mappings.get(m_mappings.size() - 1).getEvent();
        }

        /**
         * Peeks at the top {@link Mapping}'s object without removing it from the stack.
         * 
         * @return the top {@link Mapping}'s object, or {@code null} when the stack is empty
         */
        protected Object peekObject()
        {
            // Peek (get without removing) the top mapping's object
            return m_mappings.size() > 0 ? m_mappings.get(m_mappings.size() - 1).getObject() : null;
        }
    }

    /**
     * Prints all separator and operator symbols as an ordered-choice pattern rule to the console.
     * 
     * @param separatorsAndOperators
     *            the {@link String} array of separators and operators
     * @throws NullPointerException
     *             when the separator and/or operator array is {@code null}
     */
    public static void printSeparatorOrOperatorRule(String[] separatorsAndOperators)
    {
        // Check the arguments
        if (separatorsAndOperators == null)
            throw new NullPointerException("Separators and operators required");

        // Sort them from longest to shortest
        Arrays.sort(separatorsAndOperators, 
                new Comparator<String>() {
                    @Override
                    public int compare(String string0, String string1)
                    {
                        int length0 = string0.length();
                        int length1 = string1.length();
                        // Longer symbols sort first so that, in the printed ordered choice, a
                        // symbol is tried before any shorter symbol that is its prefix. Example:
                        // "<<=" comes before "<<", which comes before "<". The caller's array is
                        // reordered in place.
                        if (length0 != length1)
                            return length0 > length1 ? -1 : length0 == length1 ? 0 : 1;
                        // Equal lengths fall back to String.compareTo, so the printed rule is the
                        // same for any input order.
                        return string0.compareTo(string1);
                    }
                });

        // Separators and operators
        for (int index = 0; index < separatorsAndOperators.length; ++index)
        {
            // Print the optional ordered-choice operator leading the separator or operator pattern
            if (index == 0)
                System.out.print("separatorOrOperator ::= ");
            else
                System.out.print(" | ");

            // Print the quoted separator or operator
            System.out.print(separatorsAndOperators[index].length() == 1 
                    ? '\'' + separatorsAndOperators[index] + '\''
                    : '"' + separatorsAndOperators[index] + '"');
        }
        // An empty array prints no rule header, only these two line breaks.
        System.out.println();
        System.out.println();
    }

    /**
     * Loads a text file as a string performing line-break filtering, returning the file text as a
     * string. This normalizes the line-break to a single line-feed (U+000A).
     * 
     * @param file
     *            the {@link File} to load
     * @return the text of the given file
     * @throws IOException
     *             when the file cannot be found or read, the file is too big to load
     * @throws NullPointerException
     *             when the file is {@code null}
     */
    public static String loadText(File file) throws IOException
    {
        // Check the arguments
        if (file == null)
            throw new NullPointerException("File required");

        // Create a string builder to read the file data into 
        long length = file.length();
        // File.length counts bytes and returns 0 for a missing file, in which case the FileReader
        // below throws FileNotFoundException. A byte count above Integer.MAX_VALUE cannot be a
        // StringBuilder capacity, so it is rejected first.
        if (length > Integer.MAX_VALUE)
            throw new IOException("File too big to load");
        // The byte count is only a starting capacity; the decoded character count can differ.
        StringBuilder text = new StringBuilder((int)length);

        // Read the file and add its contents to the string builder
        BufferedReader lineReader = new BufferedReader(new FileReader(file));
        // The finally block closes the reader even when a read throws.
        try
        {
            // Read the text character by character, normalizing line-breaks
            boolean isBreak = false;
            // Reader.read returns one UTF-16 char at a time, decoded with the platform default
            // charset, or -1 at the end of the file. So despite its name, the value is a char, not
            // a full code point.
            int codePoint = lineReader.read();
            while (codePoint >= 0)
            {
                // Check if a line-feed (U+000A) immediately follows a carriage-return (U+000D), 
                // making this a Windows line-break (U+000D U+000A), which contracts to a single 
                // line-feed (U+000A)
                if (isBreak)
                {
                    // A line feed right after a carriage return is dropped, because the carriage
                    // return already appended one. Any other character is appended unchanged.
                    // Example: "a\r\nb" and "a\rb" both load as "a\nb".
                    if (codePoint != 10)
                    	text.append((char)codePoint);
                    // The flag covers only the single character after a carriage return.
                    isBreak = false;
                }

                // Check for carriage-return (U+000D) and normalize it to a line-feed (U+000A)
                else if (codePoint == 13)
                {
                	// The carriage return is written as a line feed at once, so a break at the
                	// very end of the file is still kept.
                	text.append('\n');
                    isBreak = true;
                }

                // Otherwise just append the code point
                else
                	text.append((char)codePoint);

                // Read the next character in the file
                codePoint = lineReader.read();
            }
        }
        finally
        {
            // Close the file
            lineReader.close();
        }
        return text.toString();
    }

    /**
     * Constructs an abstract grammar-parsing expression parser.
     */
    protected AbstractParser()
    {
    }

    /**
     * Constructs a syntax pattern rule with a given name and one or more patterns to be matched
     * in sequence.
     * 
     * @param ruleName
     *            the rule name as a {@link JavaIdentifier}
     * @param patterns
     *            the array of {@link Pattern}s to match in sequence
     */
    protected PatternRule syntaxRule(JavaIdentifier ruleName, Pattern... patterns)
    {
        // A single pattern is used directly instead of being wrapped in a one-element sequence.
        // Passing a null array throws NullPointerException here.
        return new PatternRule(ruleName, PatternRule.RuleType.SYNTAX, 
                patterns.length == 1 ? patterns[0] : sequential(patterns));
    }

    /**
     * Constructs a lexical pattern rule with a given name and one or more patterns to be matched
     * in sequence.
     * 
     * @param ruleName
     *            the rule name as a {@link JavaIdentifier}
     * @param patterns
     *            the array of {@link Pattern}s to match in sequence
     */
    protected PatternRule lexicalRule(JavaIdentifier ruleName, Pattern... patterns)
    {
        // As in syntaxRule, a single pattern is used unwrapped.
        return new PatternRule(ruleName, PatternRule.RuleType.LEXICAL, 
                patterns.length == 1 ? patterns[0] : sequential(patterns));
    }

    /**
     * Constructs a token pattern rule with a given name and one or more patterns to be matched
     * in sequence.
     * 
     * @param ruleName
     *            the rule name as a {@link JavaIdentifier}
     * @param patterns
     *            the array of {@link Pattern}s to match in sequence
     */
    protected PatternRule tokenRule(JavaIdentifier ruleName, Pattern... patterns)
    {
        // As in syntaxRule, a single pattern is used unwrapped.
        return new PatternRule(ruleName, PatternRule.RuleType.TOKEN, 
                patterns.length == 1 ? patterns[0] : sequential(patterns));
    }

    /**
     * Constructs an ordered choice {@link FunctionalPattern} with a given array of subpatterns.
     * 
     * @param subpatterns
     *            the array of {@link Pattern}s to match (logical-OR)
     */
    protected FunctionalPattern logicalOr(Pattern... subpatterns)
    {
        return new FunctionalPattern(PatternFunction.LOGICAL_OR, subpatterns);
    }

    /**
     * Constructs a sequential {@link FunctionalPattern} with a given array of subpatterns.
     * 
     * @param subpatterns
     *            the array of {@link Pattern}s to match in sequence
     */
    protected FunctionalPattern sequential(Pattern... subpatterns)
    {
        return new FunctionalPattern(PatternFunction.SEQUENTIAL, subpatterns);
    }

    /**
     * Constructs a logical-AND {@link FunctionalPattern} with a given array of subpatterns.
     * 
     * @param subpatterns
     *            the array of {@link Pattern}s to match (logical-AND)
     */
    protected FunctionalPattern logicalAnd(Pattern... subpatterns)
    {
        return new FunctionalPattern(PatternFunction.LOGICAL_AND, subpatterns);
    }

    /**
     * Constructs a logical-AND length-equals {@link FunctionalPattern} with a given array of
     * subpatterns.
     * 
     * @param subpatterns
     *            the array of {@link Pattern}s to match (logical-AND length-equals)
     */
    protected FunctionalPattern logicalAndLengthEquals(Pattern... subpatterns)
    {
        return new FunctionalPattern(PatternFunction.LOGICAL_AND_LENGTH_EQUALS, subpatterns);
    }

    /**
     * Constructs a logical-NOT {@link FunctionalPattern} with a given array of subpatterns.
     * 
     * @param subpatterns
     *            the array of {@link Pattern}s not to match (logical-NOT)
     */
    protected FunctionalPattern logicalNot(Pattern... subpatterns)
    {
        return new FunctionalPattern(PatternFunction.LOGICAL_NOT, subpatterns);
    }

    /**
     * Constructs a rule-reference {@link UseRulePattern}.
     * 
     * @param ruleSetName
     *        the {@link JavaIdentifier} name of a rule-set
     * @param ruleName
     *        the {@link JavaIdentifier} name of the rule to use
     */
    protected UseRulePattern useRule(JavaIdentifier ruleSetName, JavaIdentifier ruleName)
    {
        // This parser is passed as the PatternRuleSetFactory, so the named rule set can be looked
        // up through getRuleSet, which subclasses override.
        return new UseRulePattern(this, ruleSetName, ruleName);
    }

    /**
     * Constructs a {@link UsePredefinedRulePattern}.
     * 
     * @param predefinedRuleName
     *        the {@link JavaIdentifier} name of the predefined rule to use
     */
    protected UsePredefinedRulePattern usePredefinedRule(JavaIdentifier predefinedRuleName)
    {
        return new UsePredefinedRulePattern(predefinedRuleName);
    }

    /**
     * Constructs a character pattern with a given code point.
     * 
     * @param codePoint
     *            the Unicode code point to match
     */
    protected CharacterPattern character(int codePoint)
    {
        return new CharacterPattern(codePoint);
    }

    /**
     * Constructs a character-range pattern with a given range of code points.
     * 
     * @param lowestCodePoint
     *            the lowest Unicode character in the range to match
     * @param highestCodePoint
     *            the highest Unicode character in the range to match
     */
    protected CharacterPattern characterRange(int lowestCodePoint, int highestCodePoint)
    {
        return new CharacterPattern(lowestCodePoint, highestCodePoint);
    }

    /**
     * Constructs a string pattern with given text.
     * 
     * @param text
     *            the text to match
     */
    protected StringPattern string(String text)
    {
        return new StringPattern(text);
    }

    /**
     * Constructs a conditional pattern with a given array of subpatterns. This is an optional 
     * pattern match.
     * 
     * @param subpatterns
     *            the array of {@link Pattern}s with which to match a portion of the program 
     *            optionally
     */
    protected FunctionalPattern conditional(Pattern... subpatterns)
    {
        return new FunctionalPattern(PatternFunction.CONDITIONAL, subpatterns);
    }

    /**
     * Constructs a repeating pattern with a given array of subpatterns.
     * 
     * @param subpatterns
     *            the array of {@link Pattern}s with which to match a portion of the program
     */
    protected FunctionalPattern repeating(Pattern... subpatterns)
    {
        return new FunctionalPattern(PatternFunction.REPEATING, subpatterns);
    }

    /**
     * Constructs a conditional-repeating pattern with a given array of subpatterns.
     * 
     * @param subpatterns
     *            the array of {@link Pattern}s with which to match a portion of the program
     */
    protected FunctionalPattern conditionalRepeating(Pattern... subpatterns)
    {
        return new FunctionalPattern(PatternFunction.CONDITIONAL_REPEATING, subpatterns);
    }

    /**
     * Constructs an error-message pattern.
     * 
     * @param errorMessage
     *        the error-message or mnemonic
     */
    protected FunctionalPattern errorMessage(StringPattern errorMessage)
    {
        // The single message pattern becomes the only subpattern of the error-message function.
        return new FunctionalPattern(PatternFunction.ERROR_MESSAGE, new Pattern[] {errorMessage});
    }

    /**
     * Appends a character data (CharData) construct onto a string builder, escaping text having 
     * special XML representation entities with their XML entity form (e.g., ampersand (U+0026) as 
     * <code>&amp;amp;</code>).
     * 
     * @param target
     *            the target {@link StringBuilder}
     * @param source
     *            the source text {@link String}
     * @param startIndex
     *            the zero-based UTF-16 index of the start text position
     * @param endIndex
     *            the zero-based UTF-16 index of one plus the end text position
     */
    protected void appendCharacterData(StringBuilder target, String source, 
            int startIndex, int endIndex)
    {
        // The indexes are not checked here. An index outside the source makes charAt throw
        // StringIndexOutOfBoundsException, and startIndex >= endIndex appends nothing. Example:
        // "a<b&c" becomes "a&lt;b&amp;c". Quotes are left as they are, which suits element text
        // but not attribute values.
        for (int index = startIndex; index < endIndex; ++index)
        {
            char character = source.charAt(index);

            // If the character is ampersand or less-than or greater-than, escape it using the 
            // ampersand character-entity service character
            switch (character)
            {
                case '&':
                    target.append("&amp;");
                    break;

                case '<':
                    target.append("&lt;");
                    break;

                case '>':
                    target.append("&gt;");
                    break;

                default:
                    target.append(character);
                    break;
            }
        }
    }

    /* (non-Javadoc)
     * @see com.quavetix.pattern.PatternRuleSetFactory#getRuleSet(com.quavetix.pattern.JavaIdentifier)
     */
    @Override
    public PatternRuleSet getRuleSet(JavaIdentifier ruleSetName)
    {
        // Check the argument
        if (ruleSetName == null)
            throw new NullPointerException("Rule set name required");

        // Return no rule-set
        return null;
    }
}
