/*
 * Parses text written in the pattern language into PatternRuleSet and Pattern objects, and renders
 * such text as coloured HTML. The grammar of that language is itself a PatternRuleSet, built when
 * each parser instance is created. Parsing runs in two passes that share one ParseContext. First
 * the input rule splits the text into a token list. Then the ruleSet or pattern rule is matched
 * over those tokens, and a PatternEventParser turns each matched rule into objects on a stack,
 * each handler popping what its inner rules already pushed. The rule-scanning helpers and
 * prettyPrint look only at the raw token list and each identifier's neighbouring tokens, so they
 * also work on text whose syntax does not parse.
 */
package com.quavetix.pattern;

import com.quavetix.util.CapitalizationFormatter;
import com.quavetix.util.StringHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * An instance also serves as a PatternRuleSetFactory: DEFAULT_PARSER is passed as the factory to
 * parseRuleSet, and getRuleSet at the end answers the built-in grammar's own name.
 */
public class PatternParser extends AbstractParser {
    /**
     * Receives the warnings and fine-level messages from loadAndParseResource.
     */
    private static final Logger LOGGER = Logger.getLogger(PatternParser.class.getName());

    /**
     * Turns the rule-matched events of the syntax pass into objects, using the push, pop and peek
     * operations of AbstractEventParser. Each handler takes the objects mapped by rules nested
     * inside the match and pushes at most one object in their place. Once a whole rule set or
     * pattern has matched, the finished result is the top object.
     */
    public static class PatternEventParser extends AbstractParser.AbstractEventParser {

        /**
         * The recorded rule set name is set once and never reset, so one instance fits one parse;
         * the parse methods create a new one per call.
         */
        public PatternEventParser(PatternRuleSetFactory ruleSetFactory) {
            // Check arguments
            if (ruleSetFactory == null) {
                throw new NullPointerException("Rule set factory required");
            }

            m_ruleSetFactory = ruleSetFactory;
            // Stays null until the first identifier event of the parse; see the IDENTIFIER branch
            // of ruleMatched.
            m_ruleSetName    = null;
        }

        /**
         * Returns null when the top object is not a PatternRuleSet; instanceof is also false for a
         * null top.
         */
        public PatternRuleSet getRuleSet() {
            Object object = peekObject();
            return (object instanceof PatternRuleSet)? (PatternRuleSet) object: null;
        }

        /**
         * Same check as getRuleSet, for the result of a parse started at the pattern rule.
         */
        public Pattern getPattern() {
            Object object = peekObject();
            return (object instanceof Pattern)? (Pattern) object: null;
        }

        /**
         * Dispatches on the name of the matched rule. Each branch reads the matched tokens through
         * the event and the objects of inner matches from the stack. Rule names with no branch,
         * such as pattern, simplePattern, token and the literal token rules, leave the stack
         * unchanged. The object of their single inner match therefore passes up as their own
         * result; for example, '(' pattern ')' yields just the inner pattern.
         */
        @Override
        public void ruleMatched(RuleMatchedEvent event) throws ParseException {
            // The four binary branches (or, sequential, and, and-length-equals) build a
            // FunctionalPattern only when more than one object was mapped inside the match. With a
            // single operand nothing is popped. So a plain a stays a use-rule pattern, while a | b
            // becomes LOGICAL_OR over two operands and a b c becomes one SEQUENTIAL over three.
            JavaIdentifier matchedRuleName = event.getRuleName();
            // The rule set name was captured from the first identifier before any inner rule was
            // mapped. popObjects collects the PatternRule objects mapped within this match, from
            // the syntax and lexical sections alike.
            if (matchedRuleName.equals(RULE_SET)) {
                // PatternLanguage pattern: ruleSet
                
                // Extract mapped rule attributes
                PatternRule[] rules = (PatternRule[]) popObjects(event, PatternRule.class);

                // Map to rule set
                try {
                    // The new set replaces the popped rules as the single result object that
                    // getRuleSet later peeks.
                    pushMapping(event, new PatternRuleSet(m_ruleSetName, rules));
                } catch (IllegalArgumentException exception) {
                    // An IllegalArgumentException from the PatternRuleSet constructor is rethrown
                    // as a ParseException whose error offset is the end index of the match.
                    throw new ParseException(exception.getMessage(), event.getEndIndex());
                }
            } else if (matchedRuleName.equals(SYNTAX_RULE)) {
                // PatternLanguage pattern: syntaxRule
                
                // Extract mapped rule attributes
                JavaIdentifier ruleName = new JavaIdentifier(event.getFirstToken().substring());
                // The first token is the rule's name. The pattern after ':=' was mapped by inner
                // events before this one, so it is the top object.
                Pattern        pattern  = (Pattern) popObject();
                
                // Map to rule set
                pushMapping(event, new PatternRule(ruleName, PatternRule.RuleType.SYNTAX, pattern));
            } else if (matchedRuleName.equals(LEXICAL_RULE)) {
                // PatternLanguage pattern: lexicalRule
                
                // Extract mapped rule attributes
                JavaIdentifier ruleName = new JavaIdentifier(event.getFirstToken().substring());
                // '::=' marks a token rule and ':=' a plain lexical rule, e.g. identifier ::= ...
                // gives RuleType.TOKEN and input := ... gives RuleType.LEXICAL.
                PatternRule.RuleType ruleType = event.getSecondToken().matches("::=")?
                    PatternRule.RuleType.TOKEN:
                    PatternRule.RuleType.LEXICAL;
                // As with syntaxRule, the pattern after the operator is the top object when this
                // event arrives.
                Pattern pattern = (Pattern) popObject();
                
                // Map to rule set
                pushMapping(event, new PatternRule(ruleName, ruleType, pattern));
            } else if (matchedRuleName.equals(LOGICAL_OR_PATTERN)) {
                // PatternLanguage pattern: logicalOrPattern
                if (getMappingCount(event) > 1) {
                    // Extract all operands for the function
                    Pattern[] patternOperands = (Pattern[]) popObjects(event, Pattern.class);
        
                    // See if a function pattern is required
                    pushMapping(event, new FunctionalPattern(PatternFunction.LOGICAL_OR, patternOperands));
                }
            } else if (matchedRuleName.equals(SEQUENTIAL_PATTERN)) {
                // PatternLanguage pattern: sequentialPattern
                if (getMappingCount(event) > 1) {
                    // Extract all operands for the function
                    Pattern[] patternOperands = (Pattern[]) popObjects(event, Pattern.class);
        
                    // See if a function pattern is required
                    pushMapping(event, new FunctionalPattern(PatternFunction.SEQUENTIAL, patternOperands));
                }
            } else if (matchedRuleName.equals(LOGICAL_AND_PATTERN)) {
                // PatternLanguage pattern: logicalAndPattern
                if (getMappingCount(event) > 1) {
                    // Extract all operands for the function
                    Pattern[] patternOperands = (Pattern[]) popObjects(event, Pattern.class);
        
                    // See if a function pattern is required
                    pushMapping(event, new FunctionalPattern(PatternFunction.LOGICAL_AND, patternOperands));
                }
            } else if (matchedRuleName.equals(LOGICAL_AND_LENGTH_EQUALS_PATTERN)) {
                // PatternLanguage pattern: logicalAndLengthEqualsPattern
                if (getMappingCount(event) > 1) {
                    // Extract all operands for the function
                    Pattern[] patternOperands = (Pattern[]) popObjects(event, Pattern.class);
        
                    // See if a function pattern is required
                    pushMapping(
                        event,
                        new FunctionalPattern(
                            PatternFunction.LOGICAL_AND_LENGTH_EQUALS,
                            patternOperands));
                }
            } else if (matchedRuleName.equals(LOGICAL_NOT_PATTERN)) {
                // PatternLanguage pattern: logicalNotPattern
                if (event.getFirstToken().matches('!')) {
                    // The grammar is '!' simplePattern, so the mapped simple pattern is on top and
                    // becomes the only operand of LOGICAL_NOT.
                    Pattern[] patternOperands = { (Pattern) popObject() };
                    pushMapping(event, new FunctionalPattern(PatternFunction.LOGICAL_NOT, patternOperands));
                }
            } else if (matchedRuleName.equals(USE_RULE_PATTERN)) {
                // PatternLanguage pattern: useRulePattern
                if (event.getTokenCount() == 1) {
                    // Assume that use rule pattern is simple
                    JavaIdentifier ruleName = new JavaIdentifier(event.getFirstToken().substring());
                    // A single token is the unqualified form. Predefined names map to
                    // UsePredefinedRulePattern, and any other name refers to the rule set being
                    // parsed, named by m_ruleSetName.
                    if (UsePredefinedRulePattern.isPredefinedRuleName(ruleName)) {
                        pushMapping(event, new UsePredefinedRulePattern(ruleName));
                    } else {
                        // m_ruleSetName was set by the rule set's first identifier, which precedes
                        // every rule in the text.
                        pushMapping(event, new UseRulePattern(m_ruleSetFactory, m_ruleSetName, ruleName));
                    }
                } else {
                    // Otherwise the tokens are identifier '.' identifier, so the first and third
                    // tokens give the rule set and the rule, e.g. PatternLanguage.pattern.
                    JavaIdentifier ruleSetName = new JavaIdentifier(event.getFirstToken().substring());
                    JavaIdentifier ruleName = new JavaIdentifier(event.getThirdToken().substring());
                    pushMapping(event, new UseRulePattern(m_ruleSetFactory, ruleSetName, ruleName));
                }
            } else if (matchedRuleName.equals(CHARACTER_PATTERN)) {
                // PatternLanguage pattern: characterPattern
                
                // Determine range
                int               lowestCodePoint = 0;
                int               highestCodePoint = 0;
                // Each end of the range is either a character literal, stored as a code point, or
                // an integer literal, kept as a JavaIntegerLiteral with its code point left at 0.
                // The CharacterPattern receives both forms.
                JavaIntegerLiteral lowestIntegerLiteral = null;
                JavaIntegerLiteral highestIntegerLiteral = null;
                // One token is a single character, e.g. 'a' gives lowest and highest 97. Three
                // tokens are literal '..' literal, e.g. 'a'..'z' gives 97 and 122, read from the
                // first and third tokens.
                if (event.getTokenCount() == 1) {
                    // Lowest and highest character are same
                    String substring = event.getFirstToken().substring();
                    if (JavaCharacterLiteral.isCharacterLiteral(substring)) {
                        lowestCodePoint = (JavaCharacterLiteral.parseCharacterLiteral(substring)).getCharacter();
                        highestCodePoint = lowestCodePoint;
                    } else {
                        // The characterLiteral token rule accepts character or integer literals,
                        // so a non-character token here is parsed as an integer literal.
                        lowestIntegerLiteral = JavaIntegerLiteral.parseIntegerLiteral(substring);
                        highestIntegerLiteral = lowestIntegerLiteral;
                    }
                } else {
                    // Lowest and highest character are different
                    String firstSubstring = event.getFirstToken().substring();
                    if (JavaCharacterLiteral.isCharacterLiteral(firstSubstring)) {
                        lowestCodePoint = (JavaCharacterLiteral.parseCharacterLiteral(firstSubstring)).getCharacter();
                    } else {
                        lowestIntegerLiteral = JavaIntegerLiteral.parseIntegerLiteral(firstSubstring);
                    }
                    
                    // The two ends are decided separately, so a range may mix forms. For example,
                    // 'a'..255 sets lowestCodePoint to 97 and highestIntegerLiteral from 255,
                    // while highestCodePoint stays 0.
                    String thirdSubstring = event.getThirdToken().substring();
                    if (JavaCharacterLiteral.isCharacterLiteral(thirdSubstring)) {
                        highestCodePoint = (JavaCharacterLiteral.parseCharacterLiteral(thirdSubstring)).getCharacter();
                    } else {
                        highestIntegerLiteral = JavaIntegerLiteral.parseIntegerLiteral(thirdSubstring);
                    }
                }
                
                // Update mapping
                pushMapping(
                    event,
                    new CharacterPattern(
                        lowestCodePoint,
                        highestCodePoint,
                        lowestIntegerLiteral,
                        highestIntegerLiteral));
            } else if (matchedRuleName.equals(STRING_PATTERN)) {
                // PatternLanguage pattern: stringPattern
                JavaStringLiteral stringLiteral = JavaStringLiteral.parseStringLiteral(event.getFirstToken().substring());
                // The token text is parsed by JavaStringLiteral, and its string value, not the
                // source text, becomes the pattern.
                pushMapping(event, new StringPattern(stringLiteral.getString()));
            } else if (matchedRuleName.equals(CONDITIONAL_PATTERN)) {
                // PatternLanguage pattern: conditionalPattern
                Pattern[] patternAttr = (Pattern[]) popObjects(event, Pattern.class);
                // '[' pattern ']' maps only the inner pattern, which is popped as the single
                // operand of CONDITIONAL.
                pushMapping(event, new FunctionalPattern(PatternFunction.CONDITIONAL, patternAttr));
            } else if (matchedRuleName.equals(REPEATING_PATTERN)) {
                // PatternLanguage pattern: repeatingPattern
                PatternFunction patternFunction =
                      (event.getLastToken().matches("}*"))?
                      PatternFunction.CONDITIONAL_REPEATING:
                      PatternFunction.REPEATING;
                // The closing '}*' selects CONDITIONAL_REPEATING and '}+' selects REPEATING. The
                // pattern mapped between the braces is the operand.
                Pattern[] patternAttr = (Pattern[]) popObjects(event, Pattern.class);
                pushMapping(event, new FunctionalPattern(patternFunction, patternAttr));
            } else if (matchedRuleName.equals(ERROR_MESSAGE_PATTERN)) {
                // PatternLanguage pattern: errorMessagePattern
                JavaStringLiteral stringLiteral = JavaStringLiteral.parseStringLiteral(event.getSecondToken().substring());
                // The message is the second token, after '>>'. It is wrapped in a StringPattern to
                // fit the operand array. Nothing is popped, because errorMessagePattern contains
                // no inner pattern.
                Pattern[] patternOperands = { new StringPattern(stringLiteral.getString()) };
                pushMapping(event, new FunctionalPattern(PatternFunction.ERROR_MESSAGE, patternOperands));
            } else if (matchedRuleName.equals(IDENTIFIER) && m_ruleSetName == null) {
                // PatternLanguage pattern: ruleSet
                
                // Extract just the first identifier as the rule set name
                m_ruleSetName = new JavaIdentifier(event.getFirstToken().substring());
            }
        }

        /**
         * Handed to every UseRulePattern built by this parser.
         */
        private PatternRuleSetFactory m_ruleSetFactory;
        /**
         * Set only by the first identifier event, which in the ruleSet grammar is the name before
         * ':'. Later identifiers push nothing and leave it alone.
         */
        private JavaIdentifier m_ruleSetName;
    }

    /**
     * Names of the rules in the built-in grammar. The parse methods look rules up by these names
     * and ruleMatched dispatches on them, and m_patternRuleSet defines each rule with the same
     * constant.
     */
    public static final JavaIdentifier PATTERN_LANGUAGE         = new JavaIdentifier("PatternLanguage");
    public static final JavaIdentifier RULE_SET                 = new JavaIdentifier("ruleSet");
    public static final JavaIdentifier SYNTAX_RULE              = new JavaIdentifier("syntaxRule");
    public static final JavaIdentifier LEXICAL_RULE             = new JavaIdentifier("lexicalRule");
    public static final JavaIdentifier PATTERN                  = new JavaIdentifier("pattern");
    public static final JavaIdentifier LOGICAL_OR_PATTERN       = new JavaIdentifier("logicalOrPattern");
    public static final JavaIdentifier SEQUENTIAL_PATTERN       = new JavaIdentifier("sequentialPattern");
    public static final JavaIdentifier LOGICAL_AND_PATTERN      = new JavaIdentifier("logicalAndPattern");
    public static final JavaIdentifier LOGICAL_AND_LENGTH_EQUALS_PATTERN = new JavaIdentifier("logicalAndLengthEqualsPattern");
    public static final JavaIdentifier SIMPLE_PATTERN           = new JavaIdentifier("simplePattern");
    public static final JavaIdentifier USE_RULE_PATTERN         = new JavaIdentifier("useRulePattern");
    public static final JavaIdentifier CHARACTER_PATTERN        = new JavaIdentifier("characterPattern");
    public static final JavaIdentifier STRING_PATTERN           = new JavaIdentifier("stringPattern");
    public static final JavaIdentifier CONDITIONAL_PATTERN      = new JavaIdentifier("conditionalPattern");
    public static final JavaIdentifier REPEATING_PATTERN        = new JavaIdentifier("repeatingPattern");
    public static final JavaIdentifier LOGICAL_NOT_PATTERN      = new JavaIdentifier("logicalNotPattern");
    public static final JavaIdentifier ERROR_MESSAGE_PATTERN    = new JavaIdentifier("errorMessagePattern");
    public static final JavaIdentifier INPUT                    = new JavaIdentifier("input");
    public static final JavaIdentifier TOKEN                    = new JavaIdentifier("token");
    public static final JavaIdentifier IDENTIFIER               = new JavaIdentifier("identifier");
    public static final JavaIdentifier CHARACTER_LITERAL        = new JavaIdentifier("characterLiteral");
    public static final JavaIdentifier STRING_LITERAL           = new JavaIdentifier("stringLiteral");
    public static final JavaIdentifier SEPARATOR_OR_OPERATOR    = new JavaIdentifier("separatorOrOperator");

    /**
     * Must stay declared after the name constants. Static initializers run in textual order, and
     * constructing the parser builds m_patternRuleSet from those constants, which would still be
     * null if this line came first.
     */
    public static final PatternParser DEFAULT_PARSER = new PatternParser();

    // Test method
    
    public static void main(String[] args) {
        // Passes the same eighteen strings as the separatorOrOperator rule below, in a different
        // order.
        printSeparatorOrOperatorRule(
            new String[] {
                "&&==", "::=", ":=", "::", "&&", "..", "}+", "}*", ">>", "!", "(", ")",
                ".", ":", "[", "]", "{", "|"
            });
        // The built-in grammar is compared with the same grammar parsed from a file; see
        // testInternalRuleSet.
        testInternalRuleSet(
            DEFAULT_PARSER.getPatternRuleSet(),
            "C:\\DataFiles\\Projects\\OOATool\\website\\patterns",
            "PatternLanguage0.01.pattern"
        );
    }

    /**
     * Round-trip check: the text of the built-in rule set must equal the text of the same grammar
     * parsed from a file (or, if the file cannot be read, from that same text). The file is parsed
     * with DEFAULT_PARSER as factory.
     */
    public static void testInternalRuleSet(PatternRuleSet internalRuleSet, String directoryPath, String fileName) {
        // Check arguments
        if (internalRuleSet == null) {
            throw new NullPointerException("Internal rule set required");
        }
        if (directoryPath == null) {
            throw new NullPointerException("Directory path required");
        }
        if (fileName == null) {
            throw new NullPointerException("File name required");
        }

        // Print internal rule set
        String internalRuleSetString = internalRuleSet.toString();
        System.out.println("INTERNAL RULE SET");
        System.out.println("-----------------");
        System.out.println(internalRuleSetString);

        // Load file into memory
        String text;
        try {
            text = loadText(new File(directoryPath, fileName));
        } catch (IOException exception) {
            // Without the file, the internal rule set's own text is parsed back instead.
            System.out.println(exception);
            // Parsing the rule set's own printed text still checks that toString output parses
            // back to equal text.
            text = internalRuleSetString;
        }
        
        // Parse file
        long startTime = System.currentTimeMillis();
        PatternRuleSet externalRuleSet;
        try {
            // DEFAULT_PARSER serves both as the parser and as the factory given to each
            // UseRulePattern.
            externalRuleSet = DEFAULT_PARSER.parseRuleSet(text, DEFAULT_PARSER);
        } catch (ParseException exception) {
            // A parse failure ends the test after printing the trace, with no comparison.
            exception.printStackTrace(System.out);
            return;
        }
        // Wall-clock time of parseRuleSet alone, measured with currentTimeMillis.
        System.out.println("Parsed in " + (System.currentTimeMillis() - startTime) + " milliseconds");
        System.out.println();

        // Print external rule set
        String externalRuleSetString = externalRuleSet.toString();
        System.out.println("EXTERNAL RULE SET");
        System.out.println("-----------------");
        System.out.println(externalRuleSetString);

        // Compare internal and external rule set 
        if (internalRuleSetString.equals(externalRuleSetString)) {
            System.out.println("Rule sets match");
        } else {
            System.out.println("RULE SETS DON'T MATCH!");
            // The comparison is of printed text, so rule sets with equal structure but different
            // toString output count as different.
            System.out.println("Differences: " + StringHelper.describeDifference(internalRuleSetString, externalRuleSetString));
        }
    }

    /**
     * Each syntaxRule, lexicalRule or tokenRule pairs a name constant with its pattern, and the
     * trailing comments give the same rule in pattern-language notation. Precedence follows
     * pattern, logicalOrPattern, sequentialPattern, logicalAndPattern,
     * logicalAndLengthEqualsPattern, simplePattern, so '|' binds loosest and '&&==' tightest; a b
     * | c groups as (a b) | c. In useRulePattern the negated ':=', '::' and '::=' stop an
     * identifier that starts the next definition or the lexical section from being read as a use.
     * In separatorOrOperator, longer operators precede the shorter operators that are their
     * prefixes.
     */
    private PatternRuleSet m_patternRuleSet =
        // PatternLanguage: ruleSet | syntaxRule | lexicalRule | pattern | logicalOrPattern | sequentialPattern | logicalAndPattern | logicalAndLengthEqualsPattern |
        //                  simplePattern | useRulePattern | characterPattern | stringPattern | conditionalPattern | repeatingPattern | logicalNotPattern | errorMessagePattern |
        //                  input | token | identifier | characterLiteral | stringLiteral | separatorOrOperator
        new PatternRuleSet(
            PATTERN_LANGUAGE,
            new PatternRule[] {

                // PatternLanguage pattern: ruleSet
                syntaxRule(
                    RULE_SET,
                    useRule(IDENTIFIER),
                    character(':'),
                    repeating(useRule(SYNTAX_RULE)), // { syntaxRule }*
                    conditional(
                        useRule(IDENTIFIER), // [ identifier '::' { lexicalRule }* ]
                        string("::"),
                        repeating(useRule(LEXICAL_RULE)))),
    
                // PatternLanguage pattern: syntaxRule
                syntaxRule(
                    SYNTAX_RULE,
                    useRule(IDENTIFIER), // identifier ':=' pattern
                    string(":="),
                    useRule(PATTERN)),
    
                // PatternLanguage pattern: lexicalRule
                syntaxRule(
                    LEXICAL_RULE,
                    useRule(IDENTIFIER),
                    logicalOr(string(":="), string("::=")), // identifier (':=' | '::=') pattern
                    useRule(PATTERN)),
    
                // PatternLanguage pattern: pattern
                syntaxRule(
                    PATTERN,
                    useRule(LOGICAL_OR_PATTERN)), // logicalOrPattern
                
                // PatternLanguage pattern: logicalOrPattern
                syntaxRule(
                    LOGICAL_OR_PATTERN,
                    useRule(SEQUENTIAL_PATTERN), // sequentialPattern { '|' sequentialPattern }*
                    conditionalRepeating(
                        character('|'),
                        useRule(SEQUENTIAL_PATTERN))),

                // PatternLanguage pattern: sequentialPattern
                syntaxRule(
                    SEQUENTIAL_PATTERN,
                    repeating(useRule(LOGICAL_AND_PATTERN))), // { logicalAndPattern }+
                
                // PatternLanguage pattern: logicalAndPattern
                syntaxRule(
                    LOGICAL_AND_PATTERN,
                    useRule(LOGICAL_AND_LENGTH_EQUALS_PATTERN), // logicalAndLengthEqualsPattern { '&&' logicalAndLengthEqualsPattern }*
                    conditionalRepeating(
                        string("&&"),
                        useRule(LOGICAL_AND_LENGTH_EQUALS_PATTERN))),

                // PatternLanguage pattern: logicalAndLengthEqualsPattern
                syntaxRule(
                    LOGICAL_AND_LENGTH_EQUALS_PATTERN,
                    useRule(SIMPLE_PATTERN), // simplePattern { '&&==' simplePattern }*
                    conditionalRepeating(
                        string("&&=="),
                        useRule(SIMPLE_PATTERN))),

                // PatternLanguage pattern: simplePattern
                syntaxRule(
                    SIMPLE_PATTERN,
                    logicalOr(
                        useRule(USE_RULE_PATTERN), // useRulePattern | characterPattern | stringPattern | '(' pattern ')' | conditionalPattern |
                        useRule(CHARACTER_PATTERN), // repeatingPattern | logicalNotPattern | errorMessagePattern
                        useRule(STRING_PATTERN),
                        sequential(character('('), useRule(PATTERN), character(')')),
                        useRule(CONDITIONAL_PATTERN),
                        useRule(REPEATING_PATTERN),
                        useRule(LOGICAL_NOT_PATTERN),
                        useRule(ERROR_MESSAGE_PATTERN))),

                // PatternLanguage pattern: useRulePattern
                syntaxRule(
                    USE_RULE_PATTERN,
                    useRule(IDENTIFIER),
                    logicalOr(
                        sequential(character('.'), useRule(IDENTIFIER)), // identifier ('.' identifier | !':=' !'::' !'::=')
                        sequential(logicalNot(string(":=")), logicalNot(string("::")), logicalNot(string("::=")))
                    )),

                // PatternLanguage pattern: characterPattern
                syntaxRule(
                    CHARACTER_PATTERN,
                    useRule(CHARACTER_LITERAL),
                    conditional(string(".."), useRule(CHARACTER_LITERAL))), // characterLiteral [ '..' characterLiteral ]

                // PatternLanguage pattern: stringPattern
                syntaxRule(
                    STRING_PATTERN,
                    useRule(STRING_LITERAL)),

                // PatternLanguage pattern: conditionalPattern
                syntaxRule(
                    CONDITIONAL_PATTERN,
                    character('['),
                    useRule(PATTERN), // '[' pattern ']'
                    character(']')),

                // PatternLanguage pattern: repeatingPattern
                syntaxRule(
                    REPEATING_PATTERN,
                    character('{'),
                    useRule(PATTERN),
                    logicalOr(string("}*"), string("}+"))), // '{' pattern ('}*' | '}+')

                // PatternLanguage pattern: logicalNotPattern
                syntaxRule(
                    LOGICAL_NOT_PATTERN,
                    character('!'),
                    useRule(SIMPLE_PATTERN)), // '!' simplePattern

                // PatternLanguage pattern: errorMessagePattern
                syntaxRule(
                    ERROR_MESSAGE_PATTERN,
                    string(">>"),
                    useRule(STRING_LITERAL)), // '>>' stringLiteral

                // PatternLanguage pattern: input
                lexicalRule(
                    INPUT,
                    conditionalRepeating(
                        logicalOr(
                            usePredefinedRule(UsePredefinedRulePattern.JAVA_WHITESPACE), // { JAVA_WHITESPACE | JAVA_COMMENT | token }*
                            usePredefinedRule(UsePredefinedRulePattern.JAVA_COMMENT),
                            useRule(TOKEN)))),

                // PatternLanguage pattern: token
                lexicalRule(
                    TOKEN,
                    logicalOr(
                        useRule(IDENTIFIER),
                        useRule(CHARACTER_LITERAL),
                        useRule(STRING_LITERAL),
                        useRule(SEPARATOR_OR_OPERATOR))),

                // PatternLanguage pattern: identifier
                tokenRule(
                    IDENTIFIER,
                    usePredefinedRule(UsePredefinedRulePattern.JAVA_IDENTIFIER)),

                // PatternLanguage pattern: characterLiteral
                tokenRule(
                    CHARACTER_LITERAL,
                    logicalOr(
                        usePredefinedRule(UsePredefinedRulePattern.JAVA_CHARACTER_LITERAL),
                        usePredefinedRule(UsePredefinedRulePattern.JAVA_INTEGER_LITERAL))),

                // PatternLanguage pattern: stringLiteral
                tokenRule(
                    STRING_LITERAL,
                    usePredefinedRule(UsePredefinedRulePattern.JAVA_STRING_LITERAL)),
    
                // PatternLanguage pattern: separatorOrOperator
                tokenRule(
                    SEPARATOR_OR_OPERATOR,
                    logicalOr(
                        string("&&=="), string("::="), string("&&"), string(".."), string("::"), string(":="),
                        string(">>"), string("}*"), string( "}+"), character('!'), character('('), character(')'),
                        character('.'), character(':'), character('['), character(']'), character('{'), character('|')))
            });

    /**
     * Called while m_patternRuleSet is being initialized, so it depends only on static state.
     * Unqualified names in the built-in grammar refer to rules of the PatternLanguage set itself.
     */
    protected UseRulePattern useRule(JavaIdentifier ruleName) {
        return useRule(PATTERN_LANGUAGE, ruleName);
    }

    /**
     * Returns the field itself, the grammar that every parse method of this instance uses.
     */
    public final PatternRuleSet getPatternRuleSet() {
        return m_patternRuleSet;
    }
    
    /**
     * Runs the lexical pass over the whole text, then matches ruleSet over the tokens with a new
     * event parser bound to ruleSetFactory. Both passes share one ParseContext built on the
     * built-in grammar.
     */
    public PatternRuleSet parseRuleSet(String text, PatternRuleSetFactory ruleSetFactory) throws ParseException {
        // Parse the PatternLanguage pattern:  ruleSet

        // Specify the buffers
        List<PatternToken> tokens = new ArrayList<PatternToken>();
        ParseContext context = new ParseContext(m_patternRuleSet);
        PatternEventParser eventParser = new PatternEventParser(ruleSetFactory);
        
        // Check lexical structure
        PatternRule inputPattern = m_patternRuleSet.getRule(INPUT);
        // The input rule fills tokens. If it does not match, the syntax pass does not run. Both
        // failure cases report error offset 0.
        if (!inputPattern.matches(text, tokens, context)) {
            throw new ParseException("Lexical structure error", 0);
        }

        // Check syntax structure
        PatternRule ruleSetPattern = m_patternRuleSet.getRule(RULE_SET);
        // Events fired during this match build the rule set on the event parser's stack.
        if (!ruleSetPattern.matches(tokens, eventParser, context)) {
            throw new ParseException("Syntax grammar error", 0);
        }
        // The top object after the match, or null if it is not a PatternRuleSet.
        return eventParser.getRuleSet();
    }
    
    /**
     * Same two passes as parseRuleSet, but the syntax pass starts at the pattern rule. The text is
     * therefore a single pattern expression, such as a | 'x'..'z', not a whole rule set.
     */
    public Pattern parsePattern(String text, PatternRuleSetFactory ruleSetFactory) throws ParseException {
        // Parse the PatternLanguage pattern:  pattern
        
        // Specify the buffers
        List<PatternToken> tokens = new ArrayList<PatternToken>();
        ParseContext context = new ParseContext(m_patternRuleSet);
        PatternEventParser eventParser = new PatternEventParser(ruleSetFactory);
        
        // Check lexical structure
        PatternRule inputPattern = m_patternRuleSet.getRule(INPUT);
        if (!inputPattern.matches(text, tokens, context)) {
            throw new ParseException("Lexical structure error", 0);
        }

        // Check syntax structure
        PatternRule pattern = m_patternRuleSet.getRule(PATTERN);
        if (!pattern.matches(tokens, eventParser, context)) {
            throw new ParseException("Syntax grammar error", 0);
        }
        // Null if the top object is not a Pattern.
        return eventParser.getPattern();
    }

    /**
     * Lexical pass only. Returns how many characters, counted from index 0, the input rule
     * matched, while tokens receives the tokens found. A result below text.length() means a
     * trailing part was not matched, and prettyPrint shows that tail separately.
     */
    public int parseInput(String text, List<PatternToken> tokens) {
        // Parse the PatternLanguage pattern:  input

        if (text == null) {
            throw new NullPointerException("Text required");
        }
        if (tokens == null) {
            throw new NullPointerException("Tokens required");
        }

        ParseContext context = new ParseContext(m_patternRuleSet);
        try {
             // This overload, given explicit start and end indexes, yields a matched length
             // instead of the boolean of the overload used by parseRuleSet.
             return m_patternRuleSet.getRule(INPUT).matches(text, 0, text.length(), tokens, context);
        } catch (ParseException exception) {
             // A thrown ParseException is reported as a matched length of 0.
             return 0;
        }
    }

    /**
     * Reads a classpath resource located relative to baseClass, joins its lines with '\n' and
     * parses the result as a rule set. Returns null when the resource is missing, fails to load or
     * fails to parse, with the cause logged. Callers must therefore check for null; there is no
     * exception to catch.
     */
    public PatternRuleSet loadAndParseResource(Class baseClass, String resourceName, PatternRuleSetFactory ruleSetFactory) {
        // Check arguments
        if (baseClass == null) {
            throw new NullPointerException("Base class required");
        }
        if (resourceName == null) {
            throw new NullPointerException("Resource name required");
        }
        
        // Obtain input stream
        InputStream inputStream = baseClass.getResourceAsStream(resourceName);
        if (inputStream != null) {
            // Load the text into the text buffer StringBuilder
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            // 8192 is only the starting capacity; the builder grows as needed.
            StringBuilder textBuffer = new StringBuilder(8192);
            String line;
            try {
                line = reader.readLine();
                while (line != null) {
                    // readLine strips each line terminator, so every line, the last included, ends
                    // with a single '\n'. Text with CR LF line ends comes out with LF only.
                    textBuffer.append(line).append('\n');
                    line = reader.readLine();
                }
                reader.close();
                
                // Parse rule set and return
                return parseRuleSet(textBuffer.toString(), ruleSetFactory);
            } catch (IOException exception) {
                LOGGER.log(Level.WARNING, "Failed to load resource: " + resourceName, exception);
                return null;
            } catch (ParseException exception) {
                LOGGER.log(Level.WARNING, "Failed to parse resource: " + resourceName, exception);
                return null;
            } finally {
                // The finally block also closes the reader on the error paths. A failure to close
                // is logged at FINE and does not change the result.
                try {
                    reader.close();
                } catch (IOException exception) {
                    LOGGER.log(Level.FINE, "Failed to close resource: " + resourceName, exception);
                }
            }
        } else {
            // A missing resource is logged at FINE, a lower level than load or parse failures.
            LOGGER.fine("Failed to find resource: " + resourceName);
            return null;
        }
    }
    
    /**
     * Finds rule definitions by scanning tokens: an identifier directly followed by ':=' or '::='
     * is a rule name. Keys are the names and values the defining tokens. A name defined twice
     * keeps its last definition, since HashMap.put replaces the earlier entry.
     */
    public Map<String, PatternToken> determineAllRules(List<PatternToken> tokens) {
        if (tokens == null) {
            throw new NullPointerException("Tokens required");
        }
        
        Map<String, PatternToken> allRules = new HashMap<String, PatternToken>();
        int tokenCount = tokens.size();
        for (int i = 0; i < tokenCount; i++) {
            PatternToken token = tokens.get(i);
            if (token.getTokenRule().getRuleName().equals(IDENTIFIER)) {
                if (i + 1 < tokenCount && (tokens.get(i + 1).matches(":=") || tokens.get(i + 1).matches("::="))) {
                    allRules.put(token.substring(), token);
                }
            }
        }
        return allRules;
    }
    
    /**
     * Like determineAllRules but only for '::=' definitions: identifier ::= ... is included, while
     * pattern := ... is not.
     */
    public Map<String, PatternToken> determineTokenRules(List<PatternToken> tokens) {
        if (tokens == null) {
            throw new NullPointerException("Tokens required");
        }
        
        Map<String, PatternToken> tokenRules = new HashMap<String, PatternToken>();
        int tokenCount = tokens.size();
        for (int i = 0; i < tokenCount; i++) {
            PatternToken token = tokens.get(i);
            if (token.getTokenRule().getRuleName().equals(IDENTIFIER)) {
                if (i + 1 < tokenCount && tokens.get(i + 1).matches("::=")) {
                    tokenRules.put(token.substring(), token);
                }
            }
        }
        return tokenRules;
    }
    
    /**
     * Starts from every defined rule name and removes each name that also occurs as an identifier
     * in a use position. For example, the tokens a := b b := 'x' define {a, b}. The first b is
     * followed by another b, so b is removed, leaving {a}.
     */
    public Map<String, PatternToken> determineUnusedRules(List<PatternToken> tokens) {
        if (tokens == null) {
            throw new NullPointerException("Tokens required");
        }
        
        Map<String, PatternToken> unusedRules = new HashMap<String, PatternToken>();
        int tokenCount = tokens.size();
        
        // Add all rules to unused
        for (int i = 0; i < tokenCount; i++) {
            PatternToken token = tokens.get(i);
            if (token.getTokenRule().getRuleName().equals(IDENTIFIER)) {
                if (i + 1 < tokenCount) {
                    PatternToken nextToken = tokens.get(i + 1);
                    if (nextToken.matches(":=") || nextToken.matches("::=")) {
                        unusedRules.put(token.substring(), token);
                    }
                }
            }
        }

        // Remove used rules from unused
        for (int i = 0; i < tokenCount; i++) {
            PatternToken token = tokens.get(i);
            if (token.getTokenRule().getRuleName().equals(IDENTIFIER)) {
                // An identifier counts as a use unless it is followed by ':=', '::=' or '::', that
                // is, a definition or the lexical section header. One at the end of the list has
                // no follower, and one followed by ':' also counts as a use.
                if (i + 1 == tokenCount) {
                    // Identifier at the end is a rule use
                    unusedRules.remove(token.substring());
                } else {
                    PatternToken nextToken = tokens.get(i + 1);
                    if (!nextToken.matches(":=") && !nextToken.matches("::") && !nextToken.matches("::=")) {
                        unusedRules.remove(token.substring());
                    }
                }
            }
        }    
        return unusedRules;
    }

    /**
     * Passes no title, generator or keywords. A title and keywords are still derived when the text
     * names a rule set.
     */
    public String prettyPrint(String text) {
        return prettyPrint(text, null, null, null);
    }
    
    /**
     * Renders the text as an HTML page whose body is one pre block that keeps the text's layout.
     * Tokens come from the lexical pass, text between tokens (whitespace and comments) is written
     * in place, and anything past the matched length is appended in its own colour. No successful
     * syntax parse is needed, so a partly valid grammar still prints.
     */
    public String prettyPrint(String text, String title, String generator, String keywords) {
        // Check arguments
        if (text == null) {
            throw new NullPointerException("Text required");    
        }

        // Parse input
        List<PatternToken> tokens = new ArrayList<PatternToken>();
        // Text past matchedLength is not tokenized; the loop below treats it as a trailing
        // unmatched region.
        int matchedLength = parseInput(text, tokens);
        int tokenCount = tokens.size();
        
        // Determine all rules, token rules, unused rules, and rule set
        Map<String, PatternToken> allRules = determineAllRules(tokens);
        Map<String, PatternToken> tokenRules = determineTokenRules(tokens);
        Map<String, PatternToken> unusedRules = determineUnusedRules(tokens);
        // The first identifier followed by ':' or '::' is taken as the rule set name, and the loop
        // stops after it. A given title is kept. Given keywords get the name and the fixed words
        // put in front unless they already contain the name.
        for (int i = 0; i < tokenCount; i++) {
            PatternToken token = tokens.get(i);
            if (token.getTokenRule().getRuleName().equals(IDENTIFIER)) {
                if (i + 1 < tokenCount && (tokens.get(i + 1).matches(":") || tokens.get(i + 1).matches("::"))) {
                    // The capitalized form is used only in the title and keywords; the token
                    // itself is printed unchanged.
                    String ruleSetName = CapitalizationFormatter.capitalizeIdentifier(token.substring(), 8841);
                    if (title == null) {
                        title = "Syntax and Lexical Rules for " + ruleSetName;
                    }
                    if (keywords == null) {
                        keywords = ruleSetName + ", Pattern, Syntax";
                    } else {
                        if (!keywords.contains(ruleSetName)) {
                            keywords = ruleSetName + ", Pattern, Syntax, " + keywords;
                        }
                    }
                    break;
                }
            }
        }
        
        // Pretty print
        StringBuilder htmlTextBuffer = new StringBuilder();
        htmlTextBuffer.append("<html>\n");
        // The head element is written only when some metadata exists, and the values are inserted
        // as given.
        if (title != null || generator != null || keywords != null) {
            htmlTextBuffer.append("<head>\n");
            if (title != null) {
                htmlTextBuffer.append("<title>").append(title).append("</title>\n");
            }
            if (generator != null) {
                htmlTextBuffer.append("<meta name=\"generator\" content=\"").append(generator).append("\">\n");
            }
            if (keywords != null) {
                htmlTextBuffer.append("<meta name=\"keywords\" content=\"").append(keywords).append("\">\n");
            }
            htmlTextBuffer.append("</head>\n");
        }
        htmlTextBuffer.append("<body>\n");
        htmlTextBuffer.append("<pre>\n");
        
        // commentStartIndex marks where the gap before the next token begins, which is the end of
        // the previous token. withinSyntaxRules becomes false for good at the '::' token that
        // opens the lexical section.
        int tokenIndex = 0;
        int commentStartIndex = 0;
        int commentEndIndex;
        int codePoint;
        boolean withinSyntaxRules = true;
        // Each pass handles the gap before one token, then the token itself. A final pass with no
        // token handles the gap up to matchedLength and the unmatched tail, then returns.
        while (true) {
            // Get next token, if any
            PatternToken token = tokenIndex < tokenCount? tokens.get(tokenIndex): null;
            // With no tokens left, the gap runs to the end of the matched input.
            int tokenStartIndex = (token != null)? token.getStartIndex(): matchedLength;
            
            // Move up whitespace for comment start
            while (commentStartIndex < tokenStartIndex) {
                // Leading whitespace of the gap is copied as is. Stepping by Character.charCount
                // keeps the index on code point boundaries for characters outside the Basic
                // Multilingual Plane.
                codePoint = text.codePointAt(commentStartIndex);
                if (!Character.isWhitespace(codePoint)) {
                    break;
                }
                htmlTextBuffer.appendCodePoint(codePoint);
                commentStartIndex += Character.charCount(codePoint);                
            }
            
            // Move down whitespace for comment end
            commentEndIndex = tokenStartIndex;
            // Trailing whitespace is trimmed from the other end so that only the comment text
            // falls inside the green span. For a gap of newline, two spaces, // note, newline: the
            // newline and spaces are copied, // note is coloured, and the last newline is copied
            // after it.
            while (commentStartIndex < commentEndIndex) {
                codePoint = text.codePointBefore(commentEndIndex);
                if (!Character.isWhitespace(codePoint)) {
                    break;
                }
                commentEndIndex -= Character.charCount(codePoint);
            }
            
            // Empty when the gap held only whitespace, in which case no empty span is written.
            if (commentStartIndex < commentEndIndex) {
                htmlTextBuffer.append("<font color=\"green\">");
                appendCharacterData(htmlTextBuffer, text, commentStartIndex, commentEndIndex);
                htmlTextBuffer.append("</font>");
            }
            
            // Now append whitespace after comment
            if (commentEndIndex < tokenStartIndex) {
                htmlTextBuffer.append(text, commentEndIndex, tokenStartIndex);
            }
            
            // Check if done
            if (token == null) {
                // Check if there is data left unmatched
                int length = text.length();
                // Text the input rule did not match gets its own colour, so where tokenizing
                // stopped stays visible.
                if (matchedLength < length) {
                    htmlTextBuffer.append("<font color=\"#0080FF\">");
                    appendCharacterData(htmlTextBuffer, text, matchedLength, length);
                    htmlTextBuffer.append("</font>");
                }
                
                // Append HTML footer information and return result
                htmlTextBuffer.append("</pre>\n");
                htmlTextBuffer.append("</body>\n");
                htmlTextBuffer.append("</html>\n");
                return htmlTextBuffer.toString();
            }
            // Updated before the token is coloured, so the '::' token and everything after it
            // count as outside the syntax rules.
            withinSyntaxRules = withinSyntaxRules && !token.matches("::");

            // Now append extracted token
            String tokenPrefix = "";
            String tokenSuffix = "";
            JavaIdentifier tokenRuleName = token.getTokenRule().getRuleName();
            // Identifiers are coloured by a priority chain. A name followed by ':' or '::' is
            // enlarged, and the identifier right after one is bold. Token rules used in the syntax
            // section are purple, and predefined rule names are navy bold. Definitions of unused
            // rules are gray. Names defined nowhere and not part of a qualified a.b use are
            // orange. Any other identifier stays plain.
            if (tokenRuleName.equals(IDENTIFIER)) {
                // Check for rule set name
                if (tokenIndex + 1 < tokenCount && (tokens.get(tokenIndex + 1).matches(":") || tokens.get(tokenIndex + 1).matches("::"))) {
                    // Display the rule set name in a large font
                    tokenPrefix = "<big><big><big>";
                    tokenSuffix = "</big></big></big>";   
                } else {
                    // Check for identifier after rule set name
                    if (tokenIndex > 0 && (tokens.get(tokenIndex - 1).matches(":") || tokens.get(tokenIndex - 1).matches("::"))) {
                        // Display the identifier in bold
                        tokenPrefix = "<b>";
                        tokenSuffix = "</b>";
                    } else {
                        // withinSyntaxRules limits purple to the syntax section, so in the lexical
                        // section token-rule names fall through to the later tests.
                        if (withinSyntaxRules && tokenRules.get(token.substring()) != null) {
                            tokenPrefix = "<font color=\"purple\">";
                            tokenSuffix = "</font>";
                        } else {
                            if (UsePredefinedRulePattern.isPredefinedRuleName(token.substring())) {
                                tokenPrefix = "<font color=\"navy\"><b>";
                                tokenSuffix = "</b></font>";
                            } else {
                                if (tokenIndex + 1 < tokenCount
                                    && (tokens.get(tokenIndex + 1).matches(":=") || tokens.get(tokenIndex + 1).matches("::="))    
                                    && unusedRules.get(token.substring()) != null) {
                                    tokenPrefix = "<font color=\"gray\">";
                                    tokenSuffix = "</font>";
                                } else {
                                    // An identifier next to '.' is part of a qualified use, whose
                                    // set and rule names are not checked against this text's
                                    // definitions.
                                    if (allRules.get(token.substring()) == null
                                        && (tokenIndex + 1 == tokenCount || !tokens.get(tokenIndex + 1).matches("."))
                                        && (tokenIndex == 0 || !tokens.get(tokenIndex - 1).matches("."))) {
                                        tokenPrefix = "<font color=\"#FF8000\">";
                                        tokenSuffix = "</font>";
                                    }
                                }
                            }
                        }
                    }
                }
            } else if (tokenRuleName.equals(STRING_LITERAL) && tokenIndex > 0 && tokens.get(tokenIndex - 1).matches(">>")) {
                // Display the error message in red
                tokenPrefix = "<font color=\"red\">";
                // A string literal right after '>>' is an error message. This test comes before
                // the general literal case, so red wins over blue.
                tokenSuffix = "</font>";
            } else if (tokenRuleName.equals(CHARACTER_LITERAL) || tokenRuleName.equals(STRING_LITERAL)) {
                // Other character and string literals are blue, including integer literals, which
                // the characterLiteral token rule also matches.
                tokenPrefix = "<font color=\"blue\">";
                tokenSuffix = "</font>";
            }
            
            htmlTextBuffer.append(tokenPrefix);
            appendCharacterData(htmlTextBuffer, text, token.getStartIndex(), token.getEndIndex());
            htmlTextBuffer.append(tokenSuffix);

            // The next gap starts where this token ends.
            commentStartIndex = token.getEndIndex();
            tokenIndex++;
        }
    }
    
    /**
     * Answers the built-in grammar's own name with m_patternRuleSet, so a lookup of
     * PatternLanguage through this parser as factory finds the built-in grammar. Other names go to
     * the inherited lookup.
     */
    @Override
    public PatternRuleSet getRuleSet(JavaIdentifier ruleSetName) {
        // Check arguments
        if (ruleSetName == null) {
            throw new NullPointerException("Rule set name required");
        }

        // Matched by rule set name, so every request for that name returns this instance's one
        // grammar object.
        if (ruleSetName.equals(m_patternRuleSet.getRuleSetName())) {
            return m_patternRuleSet;
        }
        return super.getRuleSet(ruleSetName);
    }
}
