package com.quavetix.action;

import com.quavetix.archetype.ArchetypeParser;
import com.quavetix.pattern.AbstractParser;
import com.quavetix.pattern.JavaIdentifier;
import com.quavetix.pattern.ParseContext;
import com.quavetix.pattern.PatternRule;
import com.quavetix.pattern.PatternRuleSet;
import com.quavetix.pattern.PatternToken;
import com.quavetix.pattern.UsePredefinedRulePattern;
import com.quavetix.pattern.UseRulePattern;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Logger;

/**
 * The parser for an action.
 *
 */
public class ActionParser extends AbstractParser  {

// ---------------------------------------------------------------------------------------------

    /**
     * The logger for the <code>ActionParser</code> class.
     */
    private static final Logger LOGGER = Logger.getLogger(ActionParser.class.getName());

// ---------------------------------------------------------------------------------------------

    /**
     * The name of the Action Language rule set.
     */
    public static final JavaIdentifier ACTION_LANGUAGE = new JavaIdentifier("ActionLanguage");

    /**
     * The name of the <code>action</code> rule.
     */
    public static final JavaIdentifier ACTION = new JavaIdentifier("action");

    /**
     * The name of the <code>input</code> rule.
     */
    public static final JavaIdentifier INPUT = new JavaIdentifier("input");

    /**
     * The name of the <code>comment</code> rule.
     */
    public static final JavaIdentifier COMMENT = new JavaIdentifier("comment");

    /**
     * The name of the <code>token</code> rule.
     */
    public static final JavaIdentifier TOKEN = new JavaIdentifier("token");

    /**
     * The name of the <code>name</code> rule.
     */
    public static final JavaIdentifier NAME = new JavaIdentifier("name");

    /**
     * The name of the <code>nameStart</code> rule.
     */
    public static final JavaIdentifier NAME_START = new JavaIdentifier("nameStart");

    /**
     * The name of the <code>namePart</code> rule.
     */
    public static final JavaIdentifier NAME_PART = new JavaIdentifier("namePart");

// ---------------------------------------------------------------------------------------------

    /**
     * The name of the <code>unconstrainedName</code> rule.
     */
    public static final JavaIdentifier UNCONSTRAINED_NAME = new JavaIdentifier("unconstrainedName");

    /**
     * The name of the <code>integerLiteral</code> rule.
     */
    public static final JavaIdentifier INTEGER_LITERAL = new JavaIdentifier("integerLiteral");

    /**
     * The name of the <code>realLiteral</code> rule.
     */
    public static final JavaIdentifier REAL_LITERAL = new JavaIdentifier("realLiteral");

    /**
     * The name of the <code>stringLiteral</code> rule.
     */
    public static final JavaIdentifier STRING_LITERAL = new JavaIdentifier("stringLiteral");

    /**
     * The name of the <code>separatorOrOperator</code> rule.
     */
    public static final JavaIdentifier SEPARATOR_OR_OPERATOR = new JavaIdentifier("separatorOrOperator");

// ---------------------------------------------------------------------------------------------

    /**
     * The name of the <code>relationshipID</code> rule.
     */
    public static final JavaIdentifier RELATIONSHIP_ID = new JavaIdentifier("relationshipID");

    /**
     * The name of the <code>keyword</code> rule.
     */
    public static final JavaIdentifier KEYWORD = new JavaIdentifier("keyword");

// ---------------------------------------------------------------------------------------------

    /**
     * The name of the <code>statement</code> rule.
     */
    public static final JavaIdentifier STATEMENT = new JavaIdentifier("statement");

    /**
     * The name of the <code>selectStatement</code> rule.
     */
    public static final JavaIdentifier SELECT_STATEMENT = new JavaIdentifier("selectStatement");

    /**
     * The name of the <code>navigation</code> rule.
     */
    public static final JavaIdentifier NAVIGATION = new JavaIdentifier("navigation");

    /**
     * The name of the <code>createStatement</code> rule.
     */
    public static final JavaIdentifier CREATE_STATEMENT = new JavaIdentifier("createStatement");

    /**
     * The name of the <code>deleteStatement</code> rule.
     */
    public static final JavaIdentifier DELETE_STATEMENT = new JavaIdentifier("deleteStatement");

    /**
     * The name of the <code>relateStatement</code> rule.
     */
    public static final JavaIdentifier RELATE_STATEMENT = new JavaIdentifier("relateStatement");

    /**
     * The name of the <code>generateStatement</code> rule.
     */
    public static final JavaIdentifier GENERATE_STATEMENT = new JavaIdentifier("generateStatement");

    /**
     * The name of the <code>invocationStatement</code> rule.
     */
    public static final JavaIdentifier INVOCATION_STATEMENT = new JavaIdentifier("invocationStatement");

    /**
     * The name of the <code>arguments</code> rule.
     */
    public static final JavaIdentifier ARGUMENTS = new JavaIdentifier("arguments");

    /**
     * The name of the <code>ifStatement</code> rule.
     */
    public static final JavaIdentifier IF_STATEMENT = new JavaIdentifier("ifStatement");

    /**
     * The name of the <code>forStatement</code> rule.
     */
    public static final JavaIdentifier FOR_STATEMENT = new JavaIdentifier("forStatement");

    /**
     * The name of the <code>whileStatement</code> rule.
     */
    public static final JavaIdentifier WHILE_STATEMENT = new JavaIdentifier("whileStatement");

    /**
     * The name of the <code>assignStatement</code> rule.
     */
    public static final JavaIdentifier ASSIGN_STATEMENT = new JavaIdentifier("assignStatement");

    /**
     * The name of the <code>reference</code> rule.
     */
    public static final JavaIdentifier REFERENCE = new JavaIdentifier("reference");

    /**
     * The name of the <code>instanceReference</code> rule.
     */
    public static final JavaIdentifier INSTANCE_REFERENCE = new JavaIdentifier("instanceReference");

    /**
     * The name of the <code>variable</code> rule.
     */
    public static final JavaIdentifier VARIABLE = new JavaIdentifier("variable");

    /**
     * The name of the <code>modelName</code> rule.
     */
    public static final JavaIdentifier MODEL_NAME = new JavaIdentifier("modelName");

    /**
     * The name of the <code>expression</code> rule.
     */
    public static final JavaIdentifier EXPRESSION = new JavaIdentifier("expression");

    /**
     * The name of the <code>conjunction</code> rule.
     */
    public static final JavaIdentifier CONJUNCTION = new JavaIdentifier("conjunction");

    /**
     * The name of the <code>comparison</code> rule.
     */
    public static final JavaIdentifier COMPARISON = new JavaIdentifier("comparison");

    /**
     * The name of the <code>sum</code> rule.
     */
    public static final JavaIdentifier SUM = new JavaIdentifier("sum");

    /**
     * The name of the <code>product</code> rule.
     */
    public static final JavaIdentifier PRODUCT = new JavaIdentifier("product");

    /**
     * The name of the <code>unary</code> rule.
     */
    public static final JavaIdentifier UNARY = new JavaIdentifier("unary");

    /**
     * The name of the <code>primary</code> rule.
     */
    public static final JavaIdentifier PRIMARY = new JavaIdentifier("primary");

// ---------------------------------------------------------------------------------------------

    /**
     * The name of the <code>ACROSS</code> keyword rule.
     */
    public static final JavaIdentifier ACROSS = new JavaIdentifier("ACROSS");

    /**
     * The name of the <code>AND</code> keyword rule.
     */
    public static final JavaIdentifier AND = new JavaIdentifier("AND");

    /**
     * The name of the <code>ANY</code> keyword rule.
     */
    public static final JavaIdentifier ANY = new JavaIdentifier("ANY");

    /**
     * The name of the <code>ASSIGN</code> keyword rule.
     */
    public static final JavaIdentifier ASSIGN = new JavaIdentifier("ASSIGN");

    /**
     * The name of the <code>ASSIGNER</code> keyword rule.
     */
    public static final JavaIdentifier ASSIGNER = new JavaIdentifier("ASSIGNER");

    /**
     * The name of the <code>BREAK</code> keyword rule.
     */
    public static final JavaIdentifier BREAK = new JavaIdentifier("BREAK");

    /**
     * The name of the <code>BRIDGE</code> keyword rule.
     */
    public static final JavaIdentifier BRIDGE = new JavaIdentifier("BRIDGE");

    /**
     * The name of the <code>BY</code> keyword rule.
     */
    public static final JavaIdentifier BY = new JavaIdentifier("BY");

    /**
     * The name of the <code>CARDINALITY</code> keyword rule.
     */
    public static final JavaIdentifier CARDINALITY = new JavaIdentifier("CARDINALITY");

    /**
     * The name of the <code>CONTINUE</code> keyword rule.
     */
    public static final JavaIdentifier CONTINUE = new JavaIdentifier("CONTINUE");

    /**
     * The name of the <code>CONTROL</code> keyword rule.
     */
    public static final JavaIdentifier CONTROL = new JavaIdentifier("CONTROL");

    /**
     * The name of the <code>CREATE</code> keyword rule.
     */
    public static final JavaIdentifier CREATE = new JavaIdentifier("CREATE");

    /**
     * The name of the <code>CREATOR</code> keyword rule.
     */
    public static final JavaIdentifier CREATOR = new JavaIdentifier("CREATOR");

    /**
     * The name of the <code>DELETE</code> keyword rule.
     */
    public static final JavaIdentifier DELETE = new JavaIdentifier("DELETE");

    /**
     * The name of the <code>EACH</code> keyword rule.
     */
    public static final JavaIdentifier EACH = new JavaIdentifier("EACH");

    /**
     * The name of the <code>ELIF</code> keyword rule.
     */
    public static final JavaIdentifier ELIF = new JavaIdentifier("ELIF");

    /**
     * The name of the <code>ELSE</code> keyword rule.
     */
    public static final JavaIdentifier ELSE = new JavaIdentifier("ELSE");

    /**
     * The name of the <code>EMPTY</code> keyword rule.
     */
    public static final JavaIdentifier EMPTY = new JavaIdentifier("EMPTY");

    /**
     * The name of the <code>END</code> keyword rule.
     */
    public static final JavaIdentifier END = new JavaIdentifier("END");

    /**
     * The name of the <code>EVENT</code> keyword rule.
     */
    public static final JavaIdentifier EVENT = new JavaIdentifier("EVENT");

    /**
     * The name of the <code>FALSE</code> keyword rule.
     */
    public static final JavaIdentifier FALSE = new JavaIdentifier("FALSE");

    /**
     * The name of the <code>FOR</code> keyword rule.
     */
    public static final JavaIdentifier FOR = new JavaIdentifier("FOR");

    /**
     * The name of the <code>FROM</code> keyword rule.
     */
    public static final JavaIdentifier FROM = new JavaIdentifier("FROM");

    /**
     * The name of the <code>GENERATE</code> keyword rule.
     */
    public static final JavaIdentifier GENERATE = new JavaIdentifier("GENERATE");

    /**
     * The name of the <code>IF</code> keyword rule.
     */
    public static final JavaIdentifier IF = new JavaIdentifier("IF");

    /**
     * The name of the <code>IN</code> keyword rule.
     */
    public static final JavaIdentifier IN = new JavaIdentifier("IN");

    /**
     * The name of the <code>INSTANCE</code> keyword rule.
     */
    public static final JavaIdentifier INSTANCE = new JavaIdentifier("INSTANCE");

    /**
     * The name of the <code>INSTANCES</code> keyword rule.
     */
    public static final JavaIdentifier INSTANCES = new JavaIdentifier("INSTANCES");

    /**
     * The name of the <code>MANY</code> keyword rule.
     */
    public static final JavaIdentifier MANY = new JavaIdentifier("MANY");

    /**
     * The name of the <code>NOT</code> keyword rule.
     */
    public static final JavaIdentifier NOT = new JavaIdentifier("NOT");

    /**
     * The name of the <code>NOT_EMPTY</code> keyword rule.
     */
    public static final JavaIdentifier NOT_EMPTY = new JavaIdentifier("NOT_EMPTY");

    /**
     * The name of the <code>OBJECT</code> keyword rule.
     */
    public static final JavaIdentifier OBJECT = new JavaIdentifier("OBJECT");

    /**
     * The name of the <code>OF</code> keyword rule.
     */
    public static final JavaIdentifier OF = new JavaIdentifier("OF");

    /**
     * The name of the <code>ONE</code> keyword rule.
     */
    public static final JavaIdentifier ONE = new JavaIdentifier("ONE");

    /**
     * The name of the <code>OR</code> keyword rule.
     */
    public static final JavaIdentifier OR = new JavaIdentifier("OR");

    /**
     * The name of the <code>PARAM</code> keyword rule.
     */
    public static final JavaIdentifier PARAM = new JavaIdentifier("PARAM");

    /**
     * The name of the <code>RCVD_EVT</code> keyword rule.
     */
    public static final JavaIdentifier RCVD_EVT = new JavaIdentifier("RCVD_EVT");

    /**
     * The name of the <code>RELATE</code> keyword rule.
     */
    public static final JavaIdentifier RELATE = new JavaIdentifier("RELATE");

    /**
     * The name of the <code>RELATED</code> keyword rule.
     */
    public static final JavaIdentifier RELATED = new JavaIdentifier("RELATED");

    /**
     * The name of the <code>RETURN</code> keyword rule.
     */
    public static final JavaIdentifier RETURN = new JavaIdentifier("RETURN");

    /**
     * The name of the <code>SELECT</code> keyword rule.
     */
    public static final JavaIdentifier SELECT = new JavaIdentifier("SELECT");

    /**
     * The name of the <code>SELECTED</code> keyword rule.
     */
    public static final JavaIdentifier SELECTED = new JavaIdentifier("SELECTED");

    /**
     * The name of the <code>SELF</code> keyword rule.
     */
    public static final JavaIdentifier SELF = new JavaIdentifier("SELF");

    /**
     * The name of the <code>STOP</code> keyword rule.
     */
    public static final JavaIdentifier STOP = new JavaIdentifier("STOP");

    /**
     * The name of the <code>TO</code> keyword rule.
     */
    public static final JavaIdentifier TO = new JavaIdentifier("TO");

    /**
     * The name of the <code>TRANSFORM</code> keyword rule.
     */
    public static final JavaIdentifier TRANSFORM = new JavaIdentifier("TRANSFORM");

    /**
     * The name of the <code>TRUE</code> keyword rule.
     */
    public static final JavaIdentifier TRUE = new JavaIdentifier("TRUE");

    /**
     * The name of the <code>UNRELATE</code> keyword rule.
     */
    public static final JavaIdentifier UNRELATE = new JavaIdentifier("UNRELATE");

    /**
     * The name of the <code>USING</code> keyword rule.
     */
    public static final JavaIdentifier USING = new JavaIdentifier("USING");

    /**
     * The name of the <code>WHERE</code> keyword rule.
     */
    public static final JavaIdentifier WHERE = new JavaIdentifier("WHERE");

    /**
     * The name of the <code>WHILE</code> keyword rule.
     */
    public static final JavaIdentifier WHILE = new JavaIdentifier("WHILE");

// ---------------------------------------------------------------------------------------------

    /**
     * Default <code>ActionParser</code> object.
     */
    public static final ActionParser DEFAULT_PARSER;

    static {
        // Static fields are initialized in textual order, so this block must stay below the
        // rule-name constants. Creating the parser runs the instance initializer that builds
        // m_actionRuleSet from those names, and any name declared later would still be null at
        // that point. KEYWORDS is not yet assigned here, which is harmless only because none of
        // the shown rule-building code reads it.
        DEFAULT_PARSER = new ActionParser();
    }

// ---------------------------------------------------------------------------------------------

    /**
     * The list of keywords, sorted for binary search.
     */
    private static final String [] KEYWORDS = {
        "ACROSS",
        "AFTER",
        "AND",
        "ANY",
        "AS",
        "ASSIGN",
        "ASSIGNER",
        "BREAK",
        "BRIDGE",
        "BY",
        "CARDINALITY",
        "CASE",
        "CLASS",
        "CONTINUE",
        "CONTROL",
        "CREATE",
        "CREATOR",
        "CURRENT_STATE",
        "CURRENT_SUBTYPE",
        "CURRENT_TIME",
        "DECLARE",
        "DELETE",
        "EACH",
        "ELIF",
        "ELSE",
        "EMPTY",
        "END",
        "EVENT",
        "FALSE",
        "FOR",
        "FROM",
        "GENERATE",
        "IF",
        "IN",
        "INSTANCE",
        "INSTANCES",
        "MANY",
        "MIGRATE",
        "NOT",
        "NOT_EMPTY",
        "OBJECT",
        "OF",
        "ONE",
        "OR",
        "ORDERED",
        "PARAM",
        "RCVD_EVT",
        "RELATE",
        "RELATED",
        "RETURN",
        "REVERSE",
        "SELECT",
        "SELECTED",
        "SELF",
        "STOP",
        "SWITCH",
        "TO",
        "TRANSFORM",
        "TRUE",
        "UNRELATE",
        "USING",
        "WHERE",
        "WHILE"
    };

// ---------------------------------------------------------------------------------------------

    /**
     * Determines whether a name is a keyword.
     *
     * @param name  the name.
     * @return  <code>true</code> if the name is a keyword;
     *          <code>false</code> otherwise.
     */
    public static boolean isKeyword(String name) {
        // Arrays.binarySearch is only correct while KEYWORDS stays sorted in String natural order.
        // An entry added out of order can make lookups miss without any error. The case check runs
        // first and && short-circuits, so a name that fails it is never searched.
        return ArchetypeParser.isKeywordCase(name)
            && Arrays.binarySearch(KEYWORDS, name.toUpperCase()) >= 0;
    }

// ---------------------------------------------------------------------------------------------

    /**
     * Main program for the <code>ActionParser</code> class.
     *
     * @param args  the command line arguments.
     */
    public static void main(String [] args) {
        // These strings are printed as alternatives in the order given. Two-character operators
        // come before their one-character prefixes, so "<=" is tried before "<" and is not split
        // into "<" and "=".
        String [] separators
            = {"!=", "->", "::", "<=", "==", ">=", "%", "(", ")", "*", "+", ",", "-", ".",
                "/", ":", ";", "<", "=", ">", "?", "@", "[", "]"};
        // This only prints rule text built from the lists above. The live rule set defined in
        // m_actionRuleSet is not changed by running main.
        printSeparatorOrOperatorRule(separators);

        // The printed keyword rules come from KEYWORDS, not from the keywordTokenRule entries in
        // m_actionRuleSet.
        ArchetypeParser.printKeywordRules(KEYWORDS);
    }

// ---------------------------------------------------------------------------------------------

    /**
     * The rule set for the Action Language.
     */
    private PatternRuleSet m_actionRuleSet = new PatternRuleSet(ACTION_LANGUAGE, new PatternRule[] {

        syntaxRule(ACTION,                 // Action: the statements of an operation body
            conditionalRepeating(useRule(STATEMENT))),

        syntaxRule(STATEMENT,              // Statement, ended by ';'
            logicalOr(
                useRule(SELECT_STATEMENT),
                useRule(CREATE_STATEMENT),
                useRule(DELETE_STATEMENT),
                useRule(RELATE_STATEMENT),
                useRule(GENERATE_STATEMENT),
                useRule(INVOCATION_STATEMENT),
                useRule(IF_STATEMENT),
                useRule(FOR_STATEMENT),
                useRule(WHILE_STATEMENT),
                useRule(BREAK),
                useRule(CONTINUE),
                sequential(useRule(RETURN), conditional(useRule(EXPRESSION))),
                useRule(ASSIGN_STATEMENT)),
            character(';')),

        syntaxRule(SELECT_STATEMENT,       // SELECT ONE x RELATED BY SELF->Obj[R1] WHERE ...
            useRule(SELECT),
            logicalOr(useRule(ONE), useRule(ANY), useRule(MANY)),
            useRule(VARIABLE),
            logicalOr(
                sequential(useRule(FROM), useRule(INSTANCES), useRule(OF), useRule(MODEL_NAME)),
                sequential(useRule(RELATED), useRule(BY), useRule(NAVIGATION))),
            conditional(useRule(WHERE), useRule(EXPRESSION))),

        syntaxRule(NAVIGATION,             // Instance, then relationships to other objects
            useRule(INSTANCE_REFERENCE),
            repeating(
                string("->"),
                useRule(MODEL_NAME),
                character('['),
                useRule(RELATIONSHIP_ID),
                conditional(character('.'), useRule(MODEL_NAME)),
                character(']'))),

        syntaxRule(CREATE_STATEMENT,       // CREATE OBJECT INSTANCE x OF Obj
            useRule(CREATE),
            conditional(useRule(OBJECT)),
            useRule(INSTANCE),
            useRule(VARIABLE),
            useRule(OF),
            useRule(MODEL_NAME)),

        syntaxRule(DELETE_STATEMENT,       // DELETE OBJECT INSTANCE x
            useRule(DELETE),
            conditional(useRule(OBJECT)),
            useRule(INSTANCE),
            useRule(INSTANCE_REFERENCE)),

        syntaxRule(RELATE_STATEMENT,       // RELATE x TO y ACROSS R1, UNRELATE x FROM y ACROSS R1
            logicalOr(
                sequential(useRule(RELATE), useRule(INSTANCE_REFERENCE), useRule(TO)),
                sequential(useRule(UNRELATE), useRule(INSTANCE_REFERENCE), useRule(FROM))),
            useRule(INSTANCE_REFERENCE),
            useRule(ACROSS),
            useRule(RELATIONSHIP_ID),
            conditional(character('.'), useRule(MODEL_NAME)),
            conditional(useRule(USING), useRule(INSTANCE_REFERENCE))),

        syntaxRule(GENERATE_STATEMENT,     // GENERATE A1:Meaning(item: value) TO x
            useRule(GENERATE),
            useRule(NAME),
            conditional(character(':'), useRule(MODEL_NAME)),
            conditional(useRule(ARGUMENTS)),
            useRule(TO),
            logicalOr(
                sequential(useRule(MODEL_NAME), logicalOr(useRule(CREATOR), useRule(ASSIGNER))),
                useRule(INSTANCE_REFERENCE))),

        syntaxRule(INVOCATION_STATEMENT,   // TRANSFORM x = Obj::process(...), BRIDGE Domain::process(...)
            logicalOr(useRule(TRANSFORM), useRule(BRIDGE)),
            conditional(useRule(REFERENCE), character('=')),
            useRule(MODEL_NAME),
            string("::"),
            useRule(MODEL_NAME),
            useRule(ARGUMENTS)),

        syntaxRule(ARGUMENTS,              // ( [ name: ] value, ... )
            character('('),
            conditional(
                conditional(useRule(NAME), character(':')),
                useRule(EXPRESSION),
                conditionalRepeating(
                    character(','),
                    conditional(useRule(NAME), character(':')),
                    useRule(EXPRESSION))),
            character(')')),

        syntaxRule(IF_STATEMENT,           // IF ... ELIF ... ELSE ... END IF
            useRule(IF),
            useRule(EXPRESSION),
            conditionalRepeating(useRule(STATEMENT)),
            conditionalRepeating(useRule(ELIF), useRule(EXPRESSION), conditionalRepeating(useRule(STATEMENT))),
            conditional(useRule(ELSE), conditionalRepeating(useRule(STATEMENT))),
            logicalOr(
                sequential(useRule(END), useRule(IF)),
                errorMessage(string("END IF expected")))),

        syntaxRule(FOR_STATEMENT,          // FOR EACH x IN xs ... END FOR
            useRule(FOR),
            useRule(EACH),
            useRule(VARIABLE),
            useRule(IN),
            useRule(VARIABLE),
            conditionalRepeating(useRule(STATEMENT)),
            logicalOr(
                sequential(useRule(END), useRule(FOR)),
                errorMessage(string("END FOR expected")))),

        syntaxRule(WHILE_STATEMENT,        // WHILE ... END WHILE
            useRule(WHILE),
            useRule(EXPRESSION),
            conditionalRepeating(useRule(STATEMENT)),
            logicalOr(
                sequential(useRule(END), useRule(WHILE)),
                errorMessage(string("END WHILE expected")))),

        syntaxRule(ASSIGN_STATEMENT,       // [ ASSIGN ] x.attribute = value
            conditional(useRule(ASSIGN)),
            useRule(REFERENCE),
            character('='),
            useRule(EXPRESSION)),

        syntaxRule(REFERENCE,              // Variable or attribute of an instance
            useRule(INSTANCE_REFERENCE),
            conditional(character('.'), useRule(MODEL_NAME))),

        syntaxRule(INSTANCE_REFERENCE,     // SELF or a variable
            logicalOr(
                useRule(SELF),
                useRule(VARIABLE))),

        syntaxRule(VARIABLE,               // A name that is not a keyword
            logicalAnd(
                useRule(NAME),
                logicalNot(useRule(KEYWORD)))),

        syntaxRule(MODEL_NAME,             // Name of an object, attribute, phrase or process
            logicalOr(
                useRule(NAME),
                useRule(UNCONSTRAINED_NAME))),

        syntaxRule(EXPRESSION,             // Disjunction
            useRule(CONJUNCTION),
            conditionalRepeating(useRule(OR), useRule(CONJUNCTION))),

        syntaxRule(CONJUNCTION,
            useRule(COMPARISON),
            conditionalRepeating(useRule(AND), useRule(COMPARISON))),

        syntaxRule(COMPARISON,
            useRule(SUM),
            conditional(
                logicalOr(string("=="), string("!="), string("<="), string(">="), character('<'), character('>')),
                useRule(SUM))),

        syntaxRule(SUM,
            useRule(PRODUCT),
            conditionalRepeating(logicalOr(character('+'), character('-')), useRule(PRODUCT))),

        syntaxRule(PRODUCT,
            useRule(UNARY),
            conditionalRepeating(logicalOr(character('*'), character('/'), character('%')), useRule(UNARY))),

        syntaxRule(UNARY,
            logicalOr(
                sequential(
                    logicalOr(useRule(NOT), useRule(EMPTY), useRule(NOT_EMPTY), useRule(CARDINALITY), character('-')),
                    useRule(UNARY)),
                useRule(PRIMARY))),

        syntaxRule(PRIMARY,
            logicalOr(
                useRule(INTEGER_LITERAL),
                useRule(REAL_LITERAL),
                useRule(STRING_LITERAL),
                useRule(TRUE),
                useRule(FALSE),
                sequential(character('('), useRule(EXPRESSION), character(')')),
                sequential(logicalOr(useRule(SELECTED), useRule(RCVD_EVT), useRule(PARAM)), character('.'), useRule(MODEL_NAME)),
                useRule(REFERENCE))),

        lexicalRule(INPUT,                 // Input rule
            conditionalRepeating(
                logicalOr(
                    usePredefinedRule(UsePredefinedRulePattern.JAVA_WHITESPACE),
                    useRule(COMMENT),
                    useRule(TOKEN)))),

        lexicalRule(COMMENT,               // Comment rule
            string("//"),
            conditionalRepeating(
                logicalNot(character('\n')),
                usePredefinedRule(UsePredefinedRulePattern.ANY_CHARACTER)),
            usePredefinedRule(UsePredefinedRulePattern.END_OF_LINE)),

        lexicalRule(TOKEN,                 // Token rule
            logicalOr(
                useRule(NAME),
                useRule(UNCONSTRAINED_NAME),
                useRule(INTEGER_LITERAL),
                useRule(REAL_LITERAL),
                useRule(STRING_LITERAL),
                useRule(SEPARATOR_OR_OPERATOR))),

        tokenRule(NAME,                    // Name token rule
            useRule(NAME_START),
            conditionalRepeating(useRule(NAME_PART))),

        lexicalRule(NAME_START,            // Name start lexical rule
            logicalOr(
                characterRange('a', 'z'),
                characterRange('A', 'Z'),
                character('_'))),

        lexicalRule(NAME_PART,             // Name part lexical rule
            logicalOr(
                characterRange('a', 'z'),
                characterRange('A', 'Z'),
                characterRange('0', '9'),
                character('_'))),

        tokenRule(UNCONSTRAINED_NAME,      // Unconstrained name token rule
            character('\''),
            repeating(
                logicalOr(
                    sequential(
                        logicalNot(character('\'')),
                        logicalNot(character('\n')),
                        usePredefinedRule(UsePredefinedRulePattern.ANY_CHARACTER)),
                    string("''"))),
            character('\'')),

        tokenRule(INTEGER_LITERAL,         // Integer literal token rule
            repeating(characterRange('0', '9')),
            logicalNot(character('.'))),

        tokenRule(REAL_LITERAL,            // Real literal token rule
            repeating(characterRange('0', '9')),
            character('.'),
            repeating(characterRange('0', '9'))),

        tokenRule(STRING_LITERAL,          // String literal token rule
            character('\"'),
            conditionalRepeating(
                logicalOr(
                    sequential(
                        logicalNot(character('"')),
                        logicalNot(character('\n')),
                        usePredefinedRule(UsePredefinedRulePattern.ANY_CHARACTER)),
                    string("\"\""))),
            character('\"')),

        tokenRule(SEPARATOR_OR_OPERATOR,   // Separator or operator token rule
            logicalOr(
                // Compound operators
                string("!="),
                string("->"),
                string("::"),
                string("<="),
                string("=="),
                string(">="),
                character('%'),
                // Individual separators
                character('('),
                character(')'),
                // Individual operators
                character('*'),
                character('+'),
                character(','),
                character('-'),
                character('.'),
                character('/'),
                character(':'),
                character(';'),
                character('<'),
                character('='),
                character('>'),
                character('['),
                character(']'))),

        tokenRule(RELATIONSHIP_ID,         // Relationship identifier token rule
            // 'R' or 'r', then a number without leading zero
            logicalOr(
                character('R'),
                character('r')),
            characterRange('1', '9'),
            conditionalRepeating(characterRange('0', '9')),
            logicalNot(useRule(NAME_PART))),

// ---------------------------------------------------------------------------------------------

        lexicalRule(KEYWORD,               // Keyword rule
            logicalOr(
                useRule(ACROSS),
                useRule(AND),
                useRule(ANY),
                useRule(ASSIGN),
                useRule(ASSIGNER),
                useRule(BREAK),
                useRule(BRIDGE),
                useRule(BY),
                useRule(CARDINALITY),
                useRule(CONTINUE),
                useRule(CONTROL),
                useRule(CREATE),
                useRule(CREATOR),
                useRule(DELETE),
                useRule(EACH),
                useRule(ELIF),
                useRule(ELSE),
                useRule(EMPTY),
                useRule(END),
                useRule(EVENT),
                useRule(FALSE),
                useRule(FOR),
                useRule(FROM),
                useRule(GENERATE),
                useRule(IF),
                useRule(IN),
                useRule(INSTANCE),
                useRule(INSTANCES),
                useRule(MANY),
                useRule(NOT),
                useRule(NOT_EMPTY),
                useRule(OBJECT),
                useRule(OF),
                useRule(ONE),
                useRule(OR),
                useRule(PARAM),
                useRule(RCVD_EVT),
                useRule(RELATE),
                useRule(RELATED),
                useRule(RETURN),
                useRule(SELECT),
                useRule(SELECTED),
                useRule(SELF),
                useRule(STOP),
                useRule(TO),
                useRule(TRANSFORM),
                useRule(TRUE),
                useRule(UNRELATE),
                useRule(USING),
                useRule(WHERE),
                useRule(WHILE))),

        keywordTokenRule(ACROSS),
        keywordTokenRule(AND),
        keywordTokenRule(ANY),
        keywordTokenRule(ASSIGN),
        keywordTokenRule(ASSIGNER),
        keywordTokenRule(BREAK),
        keywordTokenRule(BRIDGE),
        keywordTokenRule(BY),
        keywordTokenRule(CARDINALITY),
        keywordTokenRule(CONTINUE),
        keywordTokenRule(CONTROL),
        keywordTokenRule(CREATE),
        keywordTokenRule(CREATOR),
        keywordTokenRule(DELETE),
        keywordTokenRule(EACH),
        keywordTokenRule(ELIF),
        keywordTokenRule(ELSE),
        keywordTokenRule(EMPTY),
        keywordTokenRule(END),
        keywordTokenRule(EVENT),
        keywordTokenRule(FALSE),
        keywordTokenRule(FOR),
        keywordTokenRule(FROM),
        keywordTokenRule(GENERATE),
        keywordTokenRule(IF),
        keywordTokenRule(IN),
        keywordTokenRule(INSTANCE),
        keywordTokenRule(INSTANCES),
        keywordTokenRule(MANY),
        keywordTokenRule(NOT),
        keywordTokenRule(NOT_EMPTY),
        keywordTokenRule(OBJECT),
        keywordTokenRule(OF),
        keywordTokenRule(ONE),
        keywordTokenRule(OR),
        keywordTokenRule(PARAM),
        keywordTokenRule(RCVD_EVT),
        keywordTokenRule(RELATE),
        keywordTokenRule(RELATED),
        keywordTokenRule(RETURN),
        keywordTokenRule(SELECT),
        keywordTokenRule(SELECTED),
        keywordTokenRule(SELF),
        keywordTokenRule(STOP),
        keywordTokenRule(TO),
        keywordTokenRule(TRANSFORM),
        keywordTokenRule(TRUE),
        keywordTokenRule(UNRELATE),
        keywordTokenRule(USING),
        keywordTokenRule(WHERE),
        keywordTokenRule(WHILE)
        });

// ---------------------------------------------------------------------------------------------

    /**
     * The rule set for the Action Language Plus.  It is currently the same rule set as
     * the Action Language rule set.
     *
     * @see #getActionPlusRuleSet()
     * @see #parseActionPlus(String)
     */
    private PatternRuleSet m_actionPlusRuleSet = m_actionRuleSet;

// ---------------------------------------------------------------------------------------------

    /**
     * Creates an <code>ActionParser</code> object.
     */
    public ActionParser() {
    }

// ---------------------------------------------------------------------------------------------

    /**
     * Creates a "use rule" pattern in the Action Language rule set.
     *
     * @param ruleName  the name of the referenced rule.
     * @return  the "use rule" pattern.
     */
    protected UseRulePattern useRule(JavaIdentifier ruleName) {
        // All rule references made through this overload resolve inside the ACTION_LANGUAGE rule
        // set.
        return useRule(ACTION_LANGUAGE, ruleName);
    }

// ---------------------------------------------------------------------------------------------

    /**
     * Creates a token rule for a keyword.
     *
     * @param keyword  the name of the keyword.
     * @return  the requested token rule.
     */
    protected PatternRule keywordTokenRule(JavaIdentifier keyword) {

        // The three accepted spellings come from the identifier text. For NOT_EMPTY they are
        // "not_empty", "NOT_EMPTY" and "Not_empty", while a mixed spelling such as "nOT_EMPTY" is
        // rejected. The trailing logicalNot check means "if" does not match the start of "iffy".
        String keywordLowerCase = keyword.toString().toLowerCase();
        String keywordUpperCase = keyword.toString().toUpperCase();

        // The keyword is accepted in lowercase, uppercase or capitalized spelling,
        // and must not be followed by another name part.
        return tokenRule(
            keyword,
            logicalOr(
                string(keywordLowerCase),
                string(keywordUpperCase),
                string(keywordUpperCase.charAt(0) + keywordLowerCase.substring(1))
            ),
            logicalNot(useRule(NAME_PART))
        );
    }

// ---------------------------------------------------------------------------------------------

    /**
     * Getter for the Action Language rule set.
     *
     * @return  the rule set.
     */
    public final PatternRuleSet getActionRuleSet() {
        return m_actionRuleSet;
    }

// ---------------------------------------------------------------------------------------------

    /**
     * Getter for the Action Language Plus rule set.  If the Action Language Plus rule set
     * is <code>null</code>, this method returns the Action Language rule set.
     *
     * @return  the rule set.
     */
    public PatternRuleSet getActionPlusRuleSet() {
        // In this class both fields refer to the same rule set object. The fallback ensures
        // callers never receive null from this getter.
        return (m_actionPlusRuleSet != null) ? m_actionPlusRuleSet : m_actionRuleSet;
    }

// ---------------------------------------------------------------------------------------------

    /**
     * Parses an action.  The action is accepted if its prefix is matched.
     *
     * @param input   the action text to be parsed.
     * @param tokens  the collection for storing the token list.
     * @return  the length of the accepted prefix of the action text,
     *          or 0 if parsing fails.
     */
    public int parseInput(String input, List<PatternToken> tokens) {
        // This rejects null with a message before input.length() would otherwise fail without one.
        if (input == null) {
            throw new NullPointerException("Text required");
        }

        // A fresh ParseContext is created for each call, so no parse state is carried from one
        // input to the next.
        ParseContext parseContext = new ParseContext(m_actionRuleSet);
        int inputLength;
        try {
            // Because matching starts at 0, the returned end offset equals the length of the
            // accepted prefix. A ParseException becomes 0, so a failed parse and an empty accepted
            // prefix look the same to the caller. Any tokens stored before the failure stay in the
            // caller's list.
            inputLength = m_actionRuleSet.getRule(INPUT).matches(input, 0, input.length(),
                tokens, parseContext);
        } catch (ParseException exception) {
            inputLength = 0;
        }
        return inputLength;
    }

// ---------------------------------------------------------------------------------------------

    /**
     * Parses an action, using the Action Language Plus rule set.
     *
     * @param input  the action text to be parsed.
     * @throws ParseException  if the action is not recognized.
     */
    public void parseActionPlus(String input) throws ParseException {
        // This rejects null before input.length() is read.
        if (input == null) {
            throw new NullPointerException("Text required");
        }
        int inputLength = input.length();
        List<PatternToken> tokens = new ArrayList<PatternToken>();
        // This method uses the m_actionPlusRuleSet field directly rather than
        // getActionPlusRuleSet(), so the null fallback in the getter does not apply here.
        ParseContext parseContext = new ParseContext(m_actionPlusRuleSet);

        // This is a two-pass check. The first pass lexes the text into tokens, and the second
        // matches the ACTION rule over that token list, with null passed because no further tokens
        // are collected.
        int matchedTextOffset = m_actionPlusRuleSet.getRule(INPUT).matches(input, 0, inputLength, tokens, parseContext);
        int tokensSize = tokens.size();
        int matchedTokensOffset = m_actionPlusRuleSet.getRule(ACTION).matches(tokens, 0, tokensSize, null, parseContext);
        // The syntax check comes first, so when both passes stop early the reported offset is the
        // start of the failing token. The check matchedTokensOffset < tokensSize keeps tokens.get
        // in range. An empty token list gives 0 < 0, which is false, so no syntax error is raised.
        if (matchedTokensOffset < tokensSize) {
            // parsing stopped at a token
            throw new ParseException("Syntax error", tokens.get(matchedTokensOffset).getStartIndex());
        } else if (matchedTextOffset < inputLength) {
            throw new ParseException("Lexical error", matchedTextOffset);
        }
    }

// ---------------------------------------------------------------------------------------------

    /**
     * Converts text for an action to an HTML document.
     *
     * @param inputText  the action text.
     * @return  the requested HTML document.
     *
     * @see #prettyPrint(String, String, String, String)
     */
    public String prettyPrint(String inputText) {
        return prettyPrint(inputText, null, null, null);
    }

// ---------------------------------------------------------------------------------------------

    /**
     * Converts text for an action to an HTML document.
     *
     * @param inputText  the action text.
     * @param title      the document title.
     * @param generator  the text for the "generator" meta tag.
     * @param keywords   the text for the "keywords" meta tag.
     * @return  the requested HTML document.
     *
     * @see #prettyPrint(String)
     */
    public String prettyPrint(String inputText, String title, String generator, String keywords) {
        // This rejects null here, before any HTML is built. parseInput would reject it too, but
        // without reaching the builder.
        if (inputText == null) {
            throw new NullPointerException("Text required");
        }
        List<PatternToken> tokens = new ArrayList<PatternToken>();
        // inputLength is the accepted prefix length, or 0 on failure. In the failure case the
        // whole text is rendered as unparsed after any collected tokens.
        int inputLength = parseInput(inputText, tokens);
        StringBuilder result = new StringBuilder();

        result.append("<html>\n");

        // The head element is written only when at least one of title, generator or keywords is
        // non-null.
        if ((title != null) || (generator != null) || (keywords != null)) {
            result.append("<head>\n");
            if (title != null) {
                result.append("<title>");
                result.append(title);
                result.append("</title>\n");
            }
            if (generator != null) {
                result.append("<meta name=\"generator\" content=\"");
                result.append(generator);
                result.append("\">\n");
            }
            if (keywords != null) {
                result.append("<meta name=\"keywords\" content=\"");
                result.append(keywords);
                result.append("\">\n");
            }
            result.append("</head>\n");
        }

        result.append("<body>\n");
        result.append("<pre>\n");

        int tokenNumber = 0;
        int tokensSize = tokens.size();
        int offset = 0;
        PatternToken previousPreviousToken = null;
        PatternToken previousToken = null;
        for (;;) {

            // Once the tokens run out, the loop runs one more time with token set to null. Using
            // inputLength as the stop point lets the final gap up to the end of the accepted
            // prefix be handled like any other gap.
            PatternToken token = (tokenNumber < tokensSize) ? tokens.get(tokenNumber) : null;

            int tokenStartIndex = (token != null) ? token.getStartIndex() : inputLength;

            int startIndex;
            // The text between the previous token's end and this token's start holds whitespace
            // and comments. Leading whitespace is copied unchanged. Stepping by code point keeps
            // surrogate pairs intact.
            for (startIndex = offset; startIndex < tokenStartIndex; ) {
                int codePoint = inputText.codePointAt(startIndex);
                if (! Character.isWhitespace(codePoint)) {
                    break;
                }
                result.appendCodePoint(codePoint);
                startIndex += Character.charCount(codePoint);
            }

            int endIndex;
            // This scans backwards from the token start to find trailing whitespace, stopping at
            // startIndex so the two scans never cross. For example, the gap "  // note\n  " gives
            // "  " plain, "// note" green, then "\n  " plain.
            for (endIndex = tokenStartIndex; startIndex < endIndex; ) {
                int codePoint = inputText.codePointBefore(endIndex);
                if (! Character.isWhitespace(codePoint)) {
                    break;
                }
                endIndex -= Character.charCount(codePoint);
            }
            // Anything left after trimming whitespace from both ends is treated as comment text
            // and coloured green.
            if (startIndex < endIndex) {
                result.append("<font color=\"green\">");
                appendCharacterData(result, inputText, startIndex, endIndex);
                result.append("</font>");
            }

            // This restores the trailing whitespace trimmed off the gap, so the output keeps the
            // input's exact layout.
            if (endIndex < tokenStartIndex) {
                result.append(inputText, endIndex, tokenStartIndex);
            }

            // Text from inputLength to the end was not accepted by the INPUT rule. It is shown in
            // a separate colour so the accepted and rejected parts can be told apart.
            if (token == null) {
                // Text that could not be parsed
                int textLength = inputText.length();
                if (inputLength < textLength) {
                    result.append("<font color=\"#0080FF\">");
                    appendCharacterData(result, inputText, inputLength, textLength);
                    result.append("</font>");
                }
                break;
            }

            String markupBegin = "";
            String markupEnd = "";
            JavaIdentifier tokenRuleName = token.getTokenRule().getRuleName();
            if (tokenRuleName.equals(NAME)) {
                // The keyword test runs first, so a name shown as a keyword is never also shown
                // purple or italic.
                if (isKeyword(token.substring(), tokens, tokenNumber)) {
                    markupBegin = "<font color=\"navy\"><b>";
                    markupEnd = "</b></font>";
                } else if ((previousToken != null) && previousToken.matches(46) &&  // 46 indicates '.'
                        (isKeyword(previousPreviousToken, RCVD_EVT)
                            || isKeyword(previousPreviousToken, PARAM))) {
                    markupBegin = "<font color=\"purple\">";
                    markupEnd = "</font>";
                } else if (((tokenNumber + 1) < tokensSize) && tokens.get(tokenNumber + 1).matches(58)
                        &&  // 58 indicates ':'
                        (! isKeyword(previousToken, GENERATE)) && (! isKeyword(previousToken,
                            OF))) {
                    markupBegin = "<i>";
                    markupEnd = "</i>";
                }
            } else if (tokenRuleName.equals(INTEGER_LITERAL)
                            || tokenRuleName.equals(REAL_LITERAL)
                            || tokenRuleName.equals(STRING_LITERAL)) {
                markupBegin = "<font color=\"blue\">";
                markupEnd = "</font>";
            }

            result.append(markupBegin);
            appendCharacterData(result, inputText, token.getStartIndex(), token.getEndIndex());
            result.append(markupEnd);

            // The next gap starts where this token ends. Shifting both previous tokens keeps the
            // one- and two-token lookbehind used by the colouring checks.
            offset = token.getEndIndex();
            tokenNumber++;
            previousPreviousToken = previousToken;
            previousToken = token;
        }

        result.append("</pre>\n");
        result.append("</body>\n");
        result.append("</html>\n");

        return result.toString();
    }

// ---------------------------------------------------------------------------------------------

    /**
     * Determines whether the lexical token at the specified position represents a keyword.
     * <p>
     * The logic that implements this algorithm is specific to the Action Language.
     * For example, if the specified token follows "->", "::" or ".", or precedes "::",
     * this algorithm returns <code>false</code>.
     *
     * @param name       the name to be tested.
     * @param tokens     the collection containing the lexical token list.
     * @param tokenNumber  the position of the lexical token in the token list.
     * @return  <code>true</code> if the token corresponds to a keyword;
     *          <code>false</code> otherwise.
     *
     * @see #isKeyword(String)
     * @see #isKeyword(PatternToken, JavaIdentifier)
     */
    public boolean isKeyword(String name, List<PatternToken> tokens, int tokenNumber) {

        boolean result = false;
        if (isKeyword(name)) {

            result = true;
            // A name is not treated as a keyword when it directly follows "->", "::" or '.'. For
            // example, "select" in "a.select" is plain. The first token has no predecessor, so
            // this check is skipped.
            if (tokenNumber >= 1) {
                PatternToken token = tokens.get(tokenNumber - 1);
                if (token.matches("->")) {
                    // Used in a relationship navigation
                    return false;
                }
                if (token.matches("::")) {
                    // Name after a "::" operator
                    return false;
                }
                if (token.matches(46)) {  // 46 indicates '.'
                    // Used in an attribute reference
                    return false;
                }
            }
            // For an empty list, size() - 1 is -1, so this test fails for any non-negative
            // tokenNumber. The last token has no successor to inspect.
            if (tokenNumber < (tokens.size() - 1)) {
                PatternToken token = tokens.get(tokenNumber + 1);
                if (token.matches("::")) {
                    // Name before a "::" operator
                    return false;
                }
            }
        }
        return result;
    }

// ---------------------------------------------------------------------------------------------

    /**
     * Determines whether the specified lexical token should be treated as the specified
     * keyword.  The token matches the specified keyword if the token is a <code>name</code> token
     * with name that matches the keyword, case-insensitively, and has keyword case.
     *
     * @param token      the lexical token.  May be <code>null</code>.
     * @param protectedKeyword  the expected keyword.
     *                   If this parameter is <code>null</code>, <code>false</code> is returned.
     * @return  <code>true</code> if the token corresponds to the specified keyword;
     *          <code>false</code> otherwise.
     *
     * @see #isKeyword(String)
     * @see #isKeyword(String, List, int)
     */
    public boolean isKeyword(PatternToken token, JavaIdentifier protectedKeyword) {
        boolean result = false;
        // The token must come from the NAME rule. Tokens from other rules never count, even if
        // their text spells a keyword. A null token or a null keyword yields false rather than an
        // exception.
        if (token != null && token.getTokenRule().getRuleName().equals(NAME)
                && protectedKeyword != null) {
            String keyword = token.substring();
            // Both conditions must hold. A case-insensitive match alone is not enough if
            // isKeywordCase rejects the spelling.
            result = keyword.equalsIgnoreCase(protectedKeyword.getIdentifier())
                && ArchetypeParser.isKeywordCase(keyword);
        }
        return result;
    }

// ---------------------------------------------------------------------------------------------

    /**
     * Getter for a named rule set.
     *
     * @param ruleSetName  the <code>JavaIdentifier</code> name of the rule set to retrieve.
     * @return  the requested rule set.
     * @throws NullPointerException  if <code>ruleSetName</code> is null.
     */
    @Override
    public PatternRuleSet getRuleSet(JavaIdentifier ruleSetName) {
        // A null name is rejected before equals would be called on it.
        if (ruleSetName == null) {
            throw new NullPointerException("Rule set name required");
        }
        // Only the Action Language set is matched by name here. Any other name is resolved by the
        // superclass.
        if (ruleSetName.equals(m_actionRuleSet.getRuleSetName())) {
            return m_actionRuleSet;
        }
        return super.getRuleSet(ruleSetName);
    }

}
