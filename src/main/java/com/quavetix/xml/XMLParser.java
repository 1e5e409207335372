/*
 * Splits XML text into tokens using a grammar loaded from the "ExtensibleMarkupLanguage.pattern"
 * resource, then renders those tokens as colour-highlighted HTML. getXMLRuleSet loads the rule set
 * on first use and caches it. parseInput runs the "input" rule from offset 0 and reports how many
 * characters matched. prettyPrint turns that token list into font-wrapped HTML and adds any
 * unmatched tail. The static main and print helpers write grammar keyword rules and Java constant
 * declarations to standard output. getRuleSet answers lookups for the XML rule set by its own name
 * before handing other names to the superclass.
 */
package com.quavetix.xml;

import com.quavetix.pattern.AbstractParser;
import com.quavetix.pattern.JavaIdentifier;
import com.quavetix.pattern.ParseContext;
import com.quavetix.pattern.PatternParser;
import com.quavetix.pattern.PatternRule;
import com.quavetix.pattern.PatternRuleSet;
import com.quavetix.pattern.PatternToken;
import com.quavetix.util.CapitalizationFormatter;
import com.quavetix.util.StringHelper;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Logger;

public class XMLParser extends AbstractParser
{
    /**
     * Used only by prettyPrint, to warn about gaps between consecutive tokens.
     */
    private static final Logger LOGGER = Logger.getLogger(XMLParser.class.getName());

    /**
     * Rule names that prettyPrint compares against each token's rule name. INPUT also selects the
     * start rule in parseInput. The declaration layout matches the lines printed by
     * printTokenRuleConstants.
     */
    public static final JavaIdentifier INPUT = new JavaIdentifier("input");
    public static final JavaIdentifier NAME = new JavaIdentifier("Name");
    public static final JavaIdentifier NMTOKEN = new JavaIdentifier("Nmtoken");
    public static final JavaIdentifier ENTITY_VALUE = new JavaIdentifier("EntityValue");
    public static final JavaIdentifier ATT_VALUE_QUOT = new JavaIdentifier("AttValueQuot_");
    public static final JavaIdentifier ATT_VALUE_QUOT_DATA = new JavaIdentifier("AttValueQuotData_");
    public static final JavaIdentifier ATT_VALUE_APOS = new JavaIdentifier("AttValueApos_");
    public static final JavaIdentifier ATT_VALUE_APOS_DATA = new JavaIdentifier("AttValueAposData_");
    public static final JavaIdentifier SYSTEM_LITERAL = new JavaIdentifier("SystemLiteral");
    public static final JavaIdentifier PUBID_LITERAL = new JavaIdentifier("PubidLiteral");
    public static final JavaIdentifier CHAR_DATA = new JavaIdentifier("CharData");
    public static final JavaIdentifier COMMENT = new JavaIdentifier("Comment");
    public static final JavaIdentifier VERSION_LITERAL = new JavaIdentifier("VersionLiteral_");
    public static final JavaIdentifier STANDALONE_LITERAL = new JavaIdentifier("StandaloneLiteral_");
    public static final JavaIdentifier CHAR_REF = new JavaIdentifier("CharRef");
    public static final JavaIdentifier ENTITY_REF = new JavaIdentifier("EntityRef");
    public static final JavaIdentifier PE_REFERENCE = new JavaIdentifier("PEReference");
    public static final JavaIdentifier ENCODING_LITERAL = new JavaIdentifier("EncodingLiteral_");
    public static final JavaIdentifier EQ_OPERATOR = new JavaIdentifier("EqOperator_");
    public static final JavaIdentifier TAG_START = new JavaIdentifier("TagStart_");
    public static final JavaIdentifier E_TAG_START = new JavaIdentifier("ETagStart_");

    /**
     * Shared instance whose cached rule set printTokenRuleConstants reads.
     */
    public static final XMLParser DEFAULT_PARSER = new XMLParser();

    // Must stay sorted, isKeyword uses a binary search
    private static final String[] KEYWORDS =
    {
        "ANY",
        "ATTLIST",
        "CDATA",
        "DOCTYPE",
        "ELEMENT",
        "EMPTY",
        "ENTITIES",
        "ENTITY",
        "FIXED",
        "ID",
        "IDREF",
        "IDREFS",
        "IGNORE",
        "IMPLIED",
        "INCLUDE",
        "NDATA",
        "NMTOKEN",
        "NMTOKENS",
        "NOTATION",
        "PCDATA",
        "PUBLIC",
        "REQUIRED",
        "SYSTEM",
        "encoding",
        "standalone",
        "version",
        "xml"
    };

    /**
     * Matching is case-sensitive, because binarySearch uses String natural order. For example "ID"
     * is found but "id" is not: the search returns a negative insertion point, giving false. The
     * same order puts every upper-case entry before the lower-case ones, which is why "SYSTEM"
     * precedes "encoding".
     */
    public static boolean isKeyword(String name)
    {
        if (name == null)
        {
            throw new NullPointerException("Name required");
        }
        return (Arrays.binarySearch(KEYWORDS, name) >= 0);
    }

    public static void main(String[] args)
    {
        // The sort-order check runs only when the JVM has assertions enabled; otherwise a
        // misordered KEYWORDS array would go unnoticed here.
        String[] keywords = KEYWORDS.clone();
        Arrays.sort(keywords);
        assert Arrays.equals(KEYWORDS, keywords);

        // Multi-character symbols such as "<![", "</" and "?>" are listed ahead of the single
        // characters that begin them.
        printSeparatorOrOperatorRule(new String[]
        {
            "<![",
            "]]>",
            "/>",
            "<!",
            "</",
            "<?",
            "?>",
            "#",
            "%",
            "(",
            ")",
            "*",
            "+",
            ",",
            "<",
            "=",
            ">",
            "?",
            "[",
            "]",
            "|"
        });

        // The keyword rules go out first, then a blank line, then the constant declarations.
        printKeywordRules(KEYWORDS);
        System.out.println();

        printTokenRuleConstants();
    }

    /**
     * Needs at least one keyword, because keywords[0] is read before the loop. The longest keyword
     * sets the column widths for the aligned output. With KEYWORDS the longest is "standalone" (10
     * characters), so rule names are padded to 11 characters ("standalone_") and quoted literals
     * to 12.
     */
    public static void printKeywordRules(String[] keywords)
    {
        if (keywords == null)
        {
            throw new NullPointerException("Keywords required");
        }
        int maximumLength = keywords[0].length();
        for (int i = 1; i < keywords.length; i++)
        {
            if (keywords[i].length() > maximumLength)
            {
                maximumLength = keywords[i].length();
            }
        }
        for (int i = 0; i < keywords.length; i++)
        {
            if (i == 0)
            {
                // Continuation lines start with 12 spaces, the width of "Keyword_ := ", so the
                // alternatives line up under the first one.
                System.out.print("Keyword_ := ");
            }
            else
            {
                System.out.print("            | ");
            }
            System.out.println(keywords[i] + '_');
        }
        for (int i = 0; i < keywords.length; i++)
        {
            // Each line pairs a rule name such as ANY_ with its quoted literal "ANY", followed by
            // " ! NameChar".
            System.out.println(StringHelper.rightPad(keywords[i] + '_', maximumLength + 1) + " ::= " + StringHelper.rightPad('"' + keywords[i] + '"', maximumLength + 2) + " ! NameChar");
        }
    }

    /**
     * Calling this loads the grammar through DEFAULT_PARSER if it has not been loaded yet. Two
     * passes are made over the token rules: the first measures the longest name after conversion
     * with the "AA_AA" flags, and the second pads every name to that width. If no rule set could
     * be loaded, nothing is printed.
     */
    public static void printTokenRuleConstants()
    {
        PatternRuleSet xmlRuleSet = DEFAULT_PARSER.getXMLRuleSet();
        if (xmlRuleSet == null)
        {
            return;
        }
        PatternRule[] rules = xmlRuleSet.getRules();
        int maximumLength = 0;
        for (PatternRule rule : rules)
        {
            if (rule.isTokenRule())
            {
                int length = CapitalizationFormatter.capitalizeIdentifier(rule.getRuleName().getIdentifier(),
                    CapitalizationFormatter.createCapitalizationFlags("AA_AA")).length();
                if (length > maximumLength)
                {
                    maximumLength = length;
                }
            }
        }
        for (PatternRule rule : rules)
        {
            if (rule.isTokenRule())
            {
                JavaIdentifier ruleName = rule.getRuleName();
                System.out.println("    public static final JavaIdentifier " + StringHelper.rightPad(CapitalizationFormatter.capitalizeIdentifier(ruleName.getIdentifier(),
                    CapitalizationFormatter.createCapitalizationFlags("AA_AA")), maximumLength) + " = new JavaIdentifier(\"" + ruleName.getIdentifier() + "\");");
            }
        }
    }

    /**
     * Holds the loaded grammar, which can be null if loading produced nothing.
     */
    private PatternRuleSet m_xmlRuleSet;

    /**
     * Kept separate from m_xmlRuleSet so that a null load result is also remembered, and the
     * resource is read at most once per instance.
     */
    private boolean m_loadedAndParsed;

    public PatternRuleSet getXMLRuleSet()
    {
        if (!m_loadedAndParsed)
        {
            m_xmlRuleSet = PatternParser.DEFAULT_PARSER.loadAndParseResource(getClass(), "ExtensibleMarkupLanguage.pattern", this);
            m_loadedAndParsed = true;
        }
        return m_xmlRuleSet;
    }

    /**
     * Returns the number of characters the input rule matched from index 0, and the rule appends
     * its tokens to the caller's list. The result is 0 when the rule set or the input rule is
     * missing, or when matching throws ParseException.
     */
    public int parseInput(String text, List<PatternToken> tokens)
    {
        if (text == null)
        {
            throw new NullPointerException("Text required");
        }
        PatternRuleSet xmlRuleSet = getXMLRuleSet();
        if (xmlRuleSet == null)
        {
            return 0;
        }
        PatternRule inputRule = xmlRuleSet.getRule(INPUT);
        if (inputRule == null)
        {
            return 0;
        }
        // A fresh context on each call keeps state from one parse out of the next.
        ParseContext context = new ParseContext(xmlRuleSet);
        try
        {
            return inputRule.matches(text, 0, text.length(), tokens, context);
        }
        catch (ParseException e)
        {
            return 0;
        }
    }

    /**
     * Passes no title, generator or keywords, so no head section is written.
     */
    public String prettyPrint(String text)
    {
        return prettyPrint(text, null, null, null);
    }

    public String prettyPrint(String text, String title, String generator, String keywords)
    {
        if (text == null)
        {
            throw new NullPointerException("Text required");
        }
        List<PatternToken> tokens = new ArrayList<PatternToken>();
        int matchedLength = parseInput(text, tokens);
        StringBuilder builder = new StringBuilder();
        builder.append("<html>\n");
        // The head element is emitted only when at least one of the three optional values is
        // non-null.
        if (title != null || generator != null || keywords != null)
        {
            builder.append("<head>\n");
            if (title != null)
            {
                builder.append("<title>").append(title).append("</title>\n");
            }
            if (generator != null)
            {
                builder.append("<meta name=\"generator\" content=\"").append(generator).append("\">\n");
            }
            if (keywords != null)
            {
                builder.append("<meta name=\"keywords\" content=\"").append(keywords).append("\">\n");
            }
            builder.append("</head>\n");
        }
        builder.append("<body>\n");
        builder.append("<pre>\n");
        int tokenCount = tokens.size();
        JavaIdentifier previousRuleName = null;
        for (int tokenIndex = 0; tokenIndex < tokenCount; tokenIndex++)
        {
            PatternToken nextToken = tokens.get(tokenIndex);
            // A gap between the previous token's end and this token's start is logged as a Java
            // string literal; the gap text itself is not written to the HTML.
            if (tokenIndex > 0)
            {
                int endIndex = tokens.get(tokenIndex - 1).getEndIndex();
                int startIndex = nextToken.getStartIndex();
                if (endIndex < startIndex)
                {
                    LOGGER.warning("Skipped text: " + StringHelper.toJavaStringLiteral(text.substring(endIndex, startIndex)));
                }
            }
            String tokenPrefix = "";
            String tokenSuffix = "";
            // The colour depends on the token's rule name. Tokens matching no branch keep empty
            // prefix and suffix and appear uncoloured.
            JavaIdentifier ruleName = nextToken.getTokenRule().getRuleName();
            if (ruleName.equals(COMMENT))
            {
                tokenPrefix = "<font color=\"green\">";
                tokenSuffix = "</font>";
            }
            else if (ruleName.equals(NAME) || ruleName.equals(NMTOKEN))
            {
                // The keyword test comes first. So a Name such as "ID" followed by "=" is shown
                // navy and bold, not maroon.
                if (isKeyword(nextToken.substring()))
                {
                    tokenPrefix = "<font color=\"navy\"><b>";
                    tokenSuffix = "</b></font>";
                }
                else if (previousRuleName != null && (previousRuleName.equals(TAG_START) || previousRuleName.equals(E_TAG_START)))
                {
                    tokenPrefix = "<font color=\"purple\"><b>";
                    tokenSuffix = "</b></font>";
                }
                else if (tokenIndex + 1 < tokenCount && tokens.get(tokenIndex + 1).getTokenRule().getRuleName().equals(EQ_OPERATOR))
                {
                    tokenPrefix = "<font color=\"maroon\">";
                    tokenSuffix = "</font>";
                }
            }
            else if (ruleName.equals(ENTITY_VALUE) || ruleName.equals(ATT_VALUE_QUOT) || ruleName.equals(ATT_VALUE_QUOT_DATA)
                || ruleName.equals(ATT_VALUE_APOS) || ruleName.equals(ATT_VALUE_APOS_DATA) || ruleName.equals(SYSTEM_LITERAL) || ruleName.equals(PUBID_LITERAL)
                || ruleName.equals(VERSION_LITERAL) || ruleName.equals(STANDALONE_LITERAL) || ruleName.equals(ENCODING_LITERAL))
            {
                tokenPrefix = "<font color=\"blue\">";
                tokenSuffix = "</font>";
            }
            else if (ruleName.equals(CHAR_REF) || ruleName.equals(ENTITY_REF) || ruleName.equals(PE_REFERENCE))
            {
                tokenPrefix = "<font color=\"olive\">";
                tokenSuffix = "</font>";
            }
            builder.append(tokenPrefix);
            // Copies the token's span from its start index up to its end index through the
            // inherited appendCharacterData.
            appendCharacterData(builder, text, nextToken.getStartIndex(), nextToken.getEndIndex());
            builder.append(tokenSuffix);
            // Updated for every token, coloured or not, so the element-name test only looks at the
            // immediately preceding token.
            previousRuleName = ruleName;
        }
        // Text the grammar could not match is shown in a separate colour
        int length = text.length();
        // Whatever follows the matched length is added in one block. For a 50-character text with
        // 42 matched, characters 42 to 49 are wrapped in #0080FF. When parsing returns 0, the
        // whole text lands here.
        if (matchedLength < length)
        {
            builder.append("<font color=\"#0080FF\">");
            appendCharacterData(builder, text, matchedLength, length);
            builder.append("</font>");
        }
        builder.append("</pre>\n");
        builder.append("</body>\n");
        builder.append("</html>\n");
        return builder.toString();
    }

    /**
     * Asking for any name loads the XML rule set if needed. Only a name equal to that set's own
     * name returns it; every other name, or a failed load, falls through to the superclass.
     */
    @Override
    public PatternRuleSet getRuleSet(JavaIdentifier ruleSetName)
    {
        if (ruleSetName == null)
        {
            throw new NullPointerException("Rule set name required");
        }
        PatternRuleSet xmlRuleSet = getXMLRuleSet();
        if (xmlRuleSet != null)
        {
            if (xmlRuleSet.getRuleSetName().equals(ruleSetName))
            {
                return xmlRuleSet;
            }
        }
        return super.getRuleSet(ruleSetName);
    }
}
