/*
 * Turns Archetype template text into an executable tree in two passes. First the INPUT lexical
 * rule splits the text into tokens. Then the ARCHETYPE syntax rule walks those tokens and fires
 * rule-matched events at ArchetypeEventParser, which builds statements and expressions on an
 * object stack. Child rules finish before their parents, so each handler pops what its children
 * pushed and pushes its own result, and the finished Archetype ends on top. The same token pass
 * also drives prettyPrint, which colours the source as HTML, and parseArchetypePlus, which only
 * checks that a document matches.
 */
package com.quavetix.archetype;

import com.quavetix.pattern.AbstractParser;
import com.quavetix.pattern.JavaIdentifier;
import com.quavetix.pattern.ParseContext;
import com.quavetix.pattern.PatternParser;
import com.quavetix.pattern.PatternRule;
import com.quavetix.pattern.PatternRuleSet;
import com.quavetix.pattern.PatternToken;
import com.quavetix.pattern.RuleMatchedEvent;
import com.quavetix.pattern.UsePredefinedRulePattern;
import com.quavetix.pattern.UseRulePattern;
import com.quavetix.util.StringHelper;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Logger;

/**
 * A parser for Archetype language text.
 */
public class ArchetypeParser extends AbstractParser
{
	/** The logger for this class. */
	private static final Logger LOGGER = Logger.getLogger(ArchetypeParser.class.getName());



	/**
	 * The event parser that converts matched Archetype rules into an Archetype tree.
	 */
	public static class ArchetypeEventParser
		extends AbstractEventParser
	{
		/** ****************************************************
		 * A base class for statements that are used only while parsing and are not
		 * executable.
		 */
		public abstract static class DummyStatement
			extends Statement
		{
			/**
			 * Constructs DummyStatement, storing the specified line number.
			 * 
			 * @param lineNumber the line number.
			 */
			protected DummyStatement(int lineNumber)
			{
				// Only records the line number; subclasses act as markers placed on the parse
				// stack between real statements, and the IF_BLOCK handler consumes them when it
				// rebuilds the branch nesting.
				super(lineNumber);
			}

			@Override
			public void execute(ExecutionEnvironment environment)
				throws ExecutionException
			{
				// The IF_BLOCK handler removes these markers when it regroups statements into
				// IfBlocks, so running one means a marker was left inside a statement list.
				throw new ExecutionException("Can't execute dummy statement");
			}
		}



		/** ****************************************************
		 * A dummy statement for ELSE IF statements.
		 */
		public static class ElseIfStatement
			extends DummyStatement
		{
			/** The condition for executing the statements following this ELSE IF. */
			private Expression m_condition;


			/**
			 * Constructs ElseIfStatement, storing the specified line number and condition.
			 * 
			 * @param lineNumber the line number.
			 * @param condition the condition for executing the following statements.
			 * @throws NullPointerException if the condition is null.
			 */
			public ElseIfStatement(int lineNumber, Expression condition)
			{
				super(lineNumber);
				// The IF_BLOCK handler later moves this condition into a nested IfBlock, so a
				// missing condition is rejected here at construction rather than during that
				// regrouping.
				if (condition == null)
				{
					throw new NullPointerException("Condition required");
				}
				m_condition = condition;
			}


			/**
			 * Gets the condition for executing the statements after the ELSE IF.
			 * 
			 * @return the condition for executing the following statements.
			 */
			public final Expression getCondition()
			{
				return m_condition;
			}


			@Override
			public void format(StringBuilder builder)
			{
				if (builder == null)
				{
					throw new NullPointerException("Builder required");
				}
				// Writes the marker back as an '.Elif ' control line followed by the condition's
				// own formatted text and a newline, so a dumped statement list still shows where
				// the branch began.
				builder.append(".Elif ");
				m_condition.format(builder);
				builder.append('\n');
			}
		}



		/** ****************************************************
		 * A dummy statement for ELSE statements.
		 */
		public static class ElseStatement
			extends DummyStatement
		{
			/**
			 * Constructs ElseStatement, storing the specified line number.
			 * 
			 * @param lineNumber the line number.
			 */
			public ElseStatement(int lineNumber)
			{
				super(lineNumber);
			}


			@Override
			public void format(StringBuilder builder)
			{
				if (builder == null)
				{
					throw new NullPointerException("Builder required");
				}
				// The ELSE marker has no condition, so it formats as a bare '.Else' control line.
				builder.append(".Else\n");
			}
		}



		/**
		 * Returns the object on top of the stack only when it is an Archetype, which is where the
		 * ARCHETYPE handler pushes the reduced statement block; any other top object gives null.
		 */
		public Archetype getArchetype()
		{
			Object object = peekObject();
			return object instanceof Archetype ? (Archetype)object : null;
		}


		@Override
		public void ruleMatched(RuleMatchedEvent event)
			throws ParseException
		{
			// Dispatches on the rule name alone. Rules with no branch here, such as VARIABLE,
			// ATTRIBUTE or OBJECT_KEY_LETTERS, push nothing, and the enclosing rule's handler
			// reads their text back from its own tokens by position.
			JavaIdentifier matchedRuleName = event.getRuleName();
			if (matchedRuleName.equals(ArchetypeParser.ARCHETYPE))
			{
				// Collects the Statement objects this match left on the stack and uses them as the
				// archetype's top-level body.
				Statement[] statements = (Statement[])popObjects(event, Statement.class);
				pushMapping(event, new Archetype(event.getFirstToken().getLineNumber(), statements));
			}
			else if (matchedRuleName.equals(ArchetypeParser.LITERAL_TEXT_LINE))
			{
				// A literal line's elements are the LiteralText and SubstitutionVariableText
				// objects pushed by the LITERAL_TEXT and SUBSTITUTION_VARIABLE handlers while that
				// line was matched.
				TextElement[] textElements = (TextElement[])popObjects(event, TextElement.class);
				pushMapping(event, new LiteralTextLine(event.getFirstToken().getLineNumber(), textElements));
			}
			else if (matchedRuleName.equals(ArchetypeParser.SELECT_STATEMENT))
			{
				// Token positions follow the grammar: 0 is '.', 1 is SELECT, 2 is the multiplicity
				// ONE, ANY or MANY, 3 is the variable, and 4 is either RELATED or FROM.
				String multiplicity = event.getThirdToken().substring();
				String variableName = event.getToken(3).substring();

				Expression condition = null;
				// The FROM form pushes no object before the optional WHERE condition. The RELATED
				// BY form has already pushed its InstanceChain, which is why the threshold below
				// depends on this flag.
				boolean fromInstances = event.getToken(4).substring().equalsIgnoreCase("from");
				// A condition exists when the match produced more objects than the form's fixed
				// part. For '.select any x from instances of O where (x.a == 1)' the count is 1
				// against a threshold of 0. For '.select one y related by x->O[R1] where (...)' it
				// is 2 against 1.
				if (getMappingCount(event) > (fromInstances ? 0 : 1))
				{
					// Popped first because the WHERE condition is the last object reduced in the
					// match.
					condition = (Expression)popObject();
				}

				SelectStatement.SelectStatementType statementType;
				// Once any condition is removed, an InstanceChain on top marks the RELATED BY
				// form. The keyword checks then map the multiplicity to a statement type, ignoring
				// case.
				if (peekObject() instanceof InstanceChain)
				{
					if (multiplicity.equalsIgnoreCase("one"))
					{
						statementType = SelectStatement.SelectStatementType.SELECT_ONE_RELATED_BY;
					}
					else if (multiplicity.equalsIgnoreCase("any"))
					{
						statementType = SelectStatement.SelectStatementType.SELECT_ANY_RELATED_BY;
					}
					else
					{
						// MANY is the fallback because the RELATED BY grammar allows only ONE, ANY
						// or MANY in this position.
						statementType = SelectStatement.SelectStatementType.SELECT_MANY_RELATED_BY;
					}

					// The chain was pushed before the condition, so after the condition pop it is
					// the top object.
					InstanceChain instanceChain = (InstanceChain)popObject();
					pushMapping(
						event,
						new SelectStatement(
							event.getFirstToken().getLineNumber(),
							statementType,
							variableName,
							instanceChain,
							condition));
				}
				else
				{
					if (multiplicity.equalsIgnoreCase("any"))
					{
						statementType = SelectStatement.SelectStatementType.SELECT_ANY_FROM_INSTANCES_OF;
					}
					else
					{
						// The FROM INSTANCES OF grammar accepts only ANY or MANY, so anything
						// other than ANY is treated as MANY.
						statementType = SelectStatement.SelectStatementType.SELECT_MANY_FROM_INSTANCES_OF;
					}

					// Token 7 is the object key letters that follow '.', SELECT, the multiplicity,
					// the variable, FROM, INSTANCES and OF.
					String objectKeyLetters = event.getToken(7).substring();
					pushMapping(
						event,
						new SelectStatement(
							event.getFirstToken().getLineNumber(),
							statementType,
							variableName,
							objectKeyLetters,
							condition));
				}
			}
			else if (matchedRuleName.equals(ArchetypeParser.INSTANCE_CHAIN))
			{
				// The chain starts with the variable token. Each traversal after it has already
				// been reduced to a RelationshipTraversal object by its own event.
				String variableName = event.getFirstToken().substring();
				InstanceChain.RelationshipTraversal[] relationshipTraversals =
					(InstanceChain.RelationshipTraversal[])popObjects(event,
						InstanceChain.RelationshipTraversal.class);
				pushMapping(event, new InstanceChain(variableName, relationshipTraversals));
			}
			else if (matchedRuleName.equals(ArchetypeParser.RELATIONSHIP_TRAVERSAL))
			{
				// Positions: 0 is '->', 1 is the key letters, 2 is '[', 3 is the relationship ID
				// such as R12, then come an optional '.' and direction before ']'.
				String objectKeyLetters = event.getSecondToken().substring();
				String relationshipID = event.getToken(3).substring();
				try
				{
					// Drops the leading R or r, so 'R12' gives 12. Digits that do not fit an int
					// throw NumberFormatException, which is reported below as a ParseException at
					// the start of the match.
					int relationshipNumber = Integer.parseInt(relationshipID.substring(1));

					InstanceChain.TraversalDirection direction = InstanceChain.TraversalDirection.UNSPECIFIED;
					String roleOrVerbPhrase = null;
					// Without the optional '.', the direction stays UNSPECIFIED and no role or
					// verb phrase is stored.
					if (event.getToken(4).matches('.'))
					{
						String sixthToken = event.getToken(5).substring();
						// The IR and RI checks must come before the last branch, because that
						// branch accepts any remaining name as a role. All comparisons ignore
						// case.
						if (sixthToken.equalsIgnoreCase("ir"))
						{
							direction = InstanceChain.TraversalDirection.ID_TO_REFERENTIAL_SIDE;
						}
						else if (sixthToken.equalsIgnoreCase("ri"))
						{
							direction = InstanceChain.TraversalDirection.REFERENTIAL_TO_ID_SIDE;
						}
						else if (sixthToken.startsWith("'"))
						{
							// A verb phrase is the quoted UNCONSTRAINED_NAME token and is stored
							// with its surrounding quotes exactly as written.
							direction = InstanceChain.TraversalDirection.VERB_PHRASE;
							roleOrVerbPhrase = sixthToken;
						}
						else
						{
							direction = InstanceChain.TraversalDirection.ROLE;
							roleOrVerbPhrase = sixthToken;
						}
					}

					pushMapping(
						event,
						new InstanceChain.RelationshipTraversal(
							objectKeyLetters,
							relationshipNumber,
							direction,
							roleOrVerbPhrase));
				}
				catch (NumberFormatException e)
				{
					// The exception carries the start index of the match, so the reported error
					// points at the traversal as a whole.
					throw new ParseException("Relationship ID invalid: " + relationshipID,
						event.getStartIndex());
				}
			}
			else if (matchedRuleName.equals(ArchetypeParser.FOR_BLOCK))
			{
				// Positions: '.', FOR, EACH, the loop variable at 3, IN, and the set variable at
				// 5.
				String variableName = event.getToken(3).substring();
				String setVariableName = event.getToken(5).substring();
				// The loop and set variables come from tokens. Only the statements inside the loop
				// body are objects on the stack.
				Statement[] statements = (Statement[])popObjects(event, Statement.class);
				pushMapping(
					event,
					new ForBlock(
						event.getFirstToken().getLineNumber(),
						variableName,
						setVariableName,
						statements));
			}
			else if (matchedRuleName.equals(ArchetypeParser.BREAK_FOR_STATEMENT))
			{
				pushMapping(event, new BreakForStatement(event.getFirstToken().getLineNumber()));
			}
			else if (matchedRuleName.equals(ArchetypeParser.WHILE_BLOCK))
			{
				// Statements are popped before the condition because the WHILE condition was
				// reduced first and lies beneath the body's statements.
				Statement[] statements = (Statement[])popObjects(event, Statement.class);
				Expression condition = (Expression)popObject();
				pushMapping(
					event,
					new WhileBlock(event.getFirstToken().getLineNumber(), condition, statements));
			}
			else if (matchedRuleName.equals(ArchetypeParser.BREAK_WHILE_STATEMENT))
			{
				pushMapping(event, new BreakWhileStatement(event.getFirstToken().getLineNumber()));
			}
			else if (matchedRuleName.equals(ArchetypeParser.ASSIGN_STATEMENT))
			{
				// Positions: '.', ASSIGN, then the variable. A '.' at position 3 means token 4 is
				// an attribute name, as in '.assign x.count = 1'.
				String variableName = event.getThirdToken().substring();
				String attributeName = null;
				if (event.getToken(3).matches('.'))
				{
					attributeName = event.getToken(4).substring();
				}
				// The right-hand expression was reduced last, so it is the top object.
				Expression expression = (Expression)popObject();
				pushMapping(
					event,
					new AssignStatement(
						event.getFirstToken()
							.getLineNumber(),
						new Variable(variableName, attributeName),
						expression));
			}
			else if (matchedRuleName.equals(ArchetypeParser.IF_BLOCK))
			{
				// The body arrives flat. The statements of the IF, ELIF and ELSE branches all sit
				// in one array, separated by ElseIfStatement and ElseStatement markers, and the
				// loops below rebuild the nesting.
				Statement[] statements = (Statement[])popObjects(event, Statement.class);

				// Move the statements after any ELSE statement into the else block.
				Statement[] newStatements;
				StatementBlock elseBlock = null;
				int endIndex = statements.length;
				// Scanning from the end finds the last ELSE marker. Everything after it becomes
				// the else block, and endIndex shrinks to exclude the marker. For [a, Elif(c1), b,
				// Else, d], the else block is [d] and endIndex becomes 3.
				for (int i = endIndex - 1; i >= 0; i--)
				{
					if (statements[i] instanceof ElseStatement)
					{
						newStatements = new Statement[endIndex - i - 1];
						System.arraycopy(statements, i + 1, newStatements, 0, newStatements.length);
						elseBlock = new StatementBlock(event.getFirstToken().getLineNumber(),
							newStatements);
						endIndex = i;
						break;
					}
				}

				// Chain the ELIF blocks in reverse order.
				for (int i = endIndex - 1; i >= 0; i--)
				{
					// Walking backwards, each ELIF marker takes the statements up to endIndex as
					// its body and the block built so far as its else, so later ELIFs end up
					// nested inside earlier ones. In the example, Elif(c1) at index 1 yields
					// IfBlock(c1, [b], else [d]) and endIndex becomes 1.
					if (statements[i] instanceof ElseIfStatement)
					{
						Expression condition = ((ElseIfStatement)statements[i]).getCondition();
						newStatements = new Statement[endIndex - i - 1];
						System.arraycopy(statements, i + 1, newStatements, 0, newStatements.length);
						elseBlock = new IfBlock(event.getFirstToken().getLineNumber(), condition,
							newStatements, elseBlock);
						endIndex = i;
					}
				}

				// The IF's own body is trimmed to the statements before the first marker only when
				// a marker was found. The example leaves [a].
				if (endIndex < statements.length)
				{
					newStatements = new Statement[endIndex];
					System.arraycopy(statements, 0, newStatements, 0, newStatements.length);
					statements = newStatements;
				}
				// The IF condition lies beneath all body objects, so it is popped last. The
				// outermost IfBlock then holds the chain of ELIF and ELSE blocks as its else part.
				Expression condition = (Expression)popObject();
				pushMapping(
					event,
					new IfBlock(event.getFirstToken().getLineNumber(), condition, statements,
						elseBlock));
			}
			else if (matchedRuleName.equals(ArchetypeParser.ELIF_STATEMENT))
			{
				// The marker carries the ELIF condition so that the enclosing IF_BLOCK handler can
				// later build the nested IfBlock from it.
				Expression condition = (Expression)popObject();
				pushMapping(
					event,
					new ElseIfStatement(event.getFirstToken().getLineNumber(), condition));
			}
			else if (matchedRuleName.equals(ArchetypeParser.ELSE_STATEMENT))
			{
				// The ELSE marker only separates statements; the IF_BLOCK handler finds it by its
				// type.
				pushMapping(event, new ElseStatement(event.getFirstToken().getLineNumber()));
			}
			else if (matchedRuleName.equals(ArchetypeParser.FUNCTION_BLOCK))
			{
				// Token 2 is the name after '.' and FUNCTION; the FUNCTION_NAME rule rejects
				// keywords there.
				String functionName = event.getThirdToken().substring();
				Statement[] statements = (Statement[])popObjects(event, Statement.class);
				int parameterCount = 0;
				// The grammar places every PARAM line before the body, so the parameters form a
				// leading run of ParameterStatement objects. Counting stops at the first statement
				// of any other type.
				while (parameterCount < statements.length
					&& statements[parameterCount] instanceof ParameterStatement)
				{
					parameterCount++;
				}
				// With no parameters the array is empty, and the statements array is used
				// unchanged as the body.
				ParameterStatement[] formalParameters = new ParameterStatement[parameterCount];
				if (parameterCount > 0)
				{
					for (int i = 0; i < parameterCount; i++)
					{
						formalParameters[i] = (ParameterStatement)statements[i];
					}
					// The statements after the parameter prefix become the body. For 3 statements
					// of which 1 is a parameter, the body has 2.
					Statement[] newStatements = new Statement[statements.length - parameterCount];
					System.arraycopy(
						statements,
						parameterCount,
						newStatements,
						0,
						newStatements.length);
					statements = newStatements;
				}

				pushMapping(
					event,
					new FunctionBlock(
						event.getFirstToken().getLineNumber(),
						functionName,
						formalParameters,
						statements));
			}
			else if (matchedRuleName.equals(ArchetypeParser.PARAMETER_STATEMENT))
			{
				// Positions: '.', PARAM, the type keyword at 2, then the parameter name at 3.
				// Matching ignores case because keyword tokens may be written lower, upper or
				// capitalised.
				String keyword = event.getThirdToken().substring();

				Value.ValueType parameterType;
				if (keyword.equalsIgnoreCase("boolean"))
				{
					parameterType = Value.ValueType.BOOLEAN;
				}
				else if (keyword.equalsIgnoreCase("integer"))
				{
					parameterType = Value.ValueType.INTEGER;
				}
				else if (keyword.equalsIgnoreCase("real"))
				{
					parameterType = Value.ValueType.REAL;
				}
				else if (keyword.equalsIgnoreCase("string"))
				{
					parameterType = Value.ValueType.STRING;
				}
				else if (keyword.equalsIgnoreCase("inst_ref"))
				{
					parameterType = Value.ValueType.INSTANCE_REFERENCE;
				}
				else if (keyword.equalsIgnoreCase("inst_ref_set"))
				{
					parameterType = Value.ValueType.INSTANCE_REFERENCE_SET;
				}
				else if (keyword.equalsIgnoreCase("frag_ref"))
				{
					parameterType = Value.ValueType.FRAGMENT_REFERENCE;
				}
				else
				{
					throw new ParseException("Parameter type invalid: ", event.getStartIndex() + 3);
				}

				String parameterName = event.getToken(3).substring();
				pushMapping(
					event,
					new ParameterStatement(event.getFirstToken().getLineNumber(), parameterType,
						parameterName));
			}
			else if (matchedRuleName.equals(ArchetypeParser.INVOKE_STATEMENT))
			{
				String variableName;
				String functionName;
				// A '=' at position 3 means the '.invoke x = f(...)' form, with the result
				// variable at 2 and the function at 4. Otherwise the function name is at 2 and no
				// result variable is set.
				if (event.getToken(3).matches('='))
				{
					variableName = event.getThirdToken().substring();
					functionName = event.getToken(4).substring();
				}
				else
				{
					variableName = null;
					functionName = event.getThirdToken().substring();
				}
				// Each actual parameter is an RVALUE, so the arguments are the ValueExpression
				// objects pushed for them. An empty '()' gives an empty array.
				ValueExpression[] actualParameters =
					(ValueExpression[])popObjects(event, ValueExpression.class);
				pushMapping(
					event,
					new InvokeStatement(
						event.getFirstToken().getLineNumber(),
						variableName,
						functionName,
						actualParameters));
			}
			else if (matchedRuleName.equals(ArchetypeParser.EMIT_STATEMENT))
			{
				// FILE_NAME has no handler of its own, so the StringLiteral pushed by the
				// STRING_LITERAL handler is the top object.
				StringLiteral fileName = (StringLiteral)popObject();
				pushMapping(
					event,
					new EmitStatement(event.getFirstToken().getLineNumber(), fileName));
			}
			else if (matchedRuleName.equals(ArchetypeParser.CLEAR_STATEMENT))
			{
				pushMapping(event, new ClearStatement(event.getFirstToken().getLineNumber()));
			}
			else if (matchedRuleName.equals(ArchetypeParser.INCLUDE_STATEMENT))
			{
				// INCLUDE reuses FILE_NAME, so its operand is the same kind of StringLiteral as
				// EMIT's.
				StringLiteral fileName = (StringLiteral)popObject();
				pushMapping(
					event,
					new IncludeStatement(event.getFirstToken().getLineNumber(), fileName));
			}
			else if (matchedRuleName.equals(ArchetypeParser.PRINT_STATEMENT))
			{
				// PRINT takes the same string-literal operand, reached through the ERROR_MESSAGE
				// rule.
				StringLiteral errorMessage = (StringLiteral)popObject();
				pushMapping(
					event,
					new PrintStatement(event.getFirstToken().getLineNumber(), errorMessage));
			}
			else if (matchedRuleName.equals(ArchetypeParser.EXIT_STATEMENT))
			{
				// EXIT_STATUS resolves to INTEGER_LITERAL, whose handler pushes a Long; that value
				// is narrowed to int here.
				int exitStatus = ((Long)popObject()).intValue();
				pushMapping(
					event,
					new ExitStatement(event.getFirstToken().getLineNumber(), exitStatus));
			}
			else if (matchedRuleName.equals(ArchetypeParser.RVALUE))
			{
				// No mappings means the variable form: a name with an optional '.' attribute, or
				// SELECTED '.' attribute, in which case SELECTED is stored as the variable name.
				// For 'x.size' the tokens are x, '.', size, so the attribute is the third token.
				if (getMappingCount(event) == 0)
				{
					String variableName = event.getFirstToken().substring();
					String attributeName = null;
					if (event.getTokenCount() > 1)
					{
						attributeName = event.getThirdToken().substring();
					}
					pushMapping(event, new ValueExpression(new Variable(
						variableName,
						attributeName)));
				}
				else if (peekObject().getClass() == Boolean.class)
				{
					// The literal forms leave exactly one object, from BOOLEAN_LITERAL,
					// INTEGER_LITERAL, REAL_LITERAL or STRING_LITERAL. Its exact class picks the
					// matching ValueExpression constructor.
					pushMapping(event, new ValueExpression(((Boolean)popObject()).booleanValue()));
				}
				else if (peekObject().getClass() == Long.class)
				{
					pushMapping(event, new ValueExpression(((Long)popObject()).longValue()));
				}
				else if (peekObject().getClass() == Double.class)
				{
					pushMapping(event, new ValueExpression(((Double)popObject()).doubleValue()));
				}
				else if (peekObject() instanceof StringLiteral)
				{
					// A StringLiteral is wrapped unchanged, keeping its literal text and
					// substitution elements together.
					pushMapping(event, new ValueExpression((StringLiteral)popObject()));
				}
			}
			else if (matchedRuleName.equals(ArchetypeParser.BOOLEAN_LITERAL))
			{
				// Boolean.valueOf is true only for 'true' ignoring case, so TRUE, true and True
				// give true and every FALSE spelling gives false.
				pushMapping(event, Boolean.valueOf(event.getFirstToken().substring()));
			}
			else if (matchedRuleName.equals(ArchetypeParser.STRING_LITERAL))
			{
				// The elements come from the STRING_LITERAL_TEXT and SUBSTITUTION_VARIABLE matches
				// between the quotes, so an empty '""' gives an empty array.
				TextElement[] textElements = (TextElement[])popObjects(event, TextElement.class);
				pushMapping(event, new StringLiteral(textElements));
			}
			else if (matchedRuleName.equals(ArchetypeParser.EXPRESSION))
			{
				// The EXPRESSION forms are told apart by how many objects they produced. An RVALUE
				// leaves one, which is already the expression and is left in place. A unary form
				// leaves an operator and an operand, and a binary form leaves two operands around
				// an operator. Every operator needs its own parentheses, so there is no precedence
				// to resolve.
				int mappingCount = getMappingCount(event);
				if (mappingCount == 2)
				{
					// Pops in the reverse of push order: the operand first, then the operator
					// pushed by UNARY_OPERATOR.
					Expression operand = (Expression)popObject();
					UnaryExpression.UnaryOperator unaryOperator = (UnaryExpression.UnaryOperator)popObject();
					pushMapping(event, new UnaryExpression(unaryOperator, operand));
				}
				else if (mappingCount == 3)
				{
					// For '(a + b)' the stack holds a, '+', b from bottom to top, so b comes off
					// first and a comes off last.
					Expression secondOperand = (Expression)popObject();
					BinaryExpression.BinaryOperator binaryOperator = (BinaryExpression.BinaryOperator)popObject();
					Expression firstOperand = (Expression)popObject();
					pushMapping(
						event,
						new BinaryExpression(binaryOperator, firstOperand, secondOperand));
				}
			}
			else if (matchedRuleName.equals(ArchetypeParser.UNARY_OPERATOR))
			{
				// Maps the operator keyword text, such as NOT or CARDINALITY, to its enum value.
				pushMapping(
					event,
					UnaryExpression.UnaryOperator.getUnaryOperator(event.getFirstToken().substring()));
			}
			else if (matchedRuleName.equals(ArchetypeParser.BINARY_OPERATOR))
			{
				// Symbolic operators such as '<=' and the AND and OR keywords each arrive as the
				// text of a single token.
				pushMapping(
					event,
					BinaryExpression.BinaryOperator.getBinaryOperator(event.getFirstToken().substring()));
			}
			else if (matchedRuleName.equals(ArchetypeParser.SUBSTITUTION_VARIABLE))
			{
				// The first token is the SUBSTITUTION_FORMAT: '$', an optional U, C or L, an
				// optional '_' or R, then '{'. Dropping its first and last characters leaves only
				// the modifiers, so '$cr{' gives 'cr' and '${' gives an empty format.
				PatternToken firstToken = event.getFirstToken();
				String format =
					firstToken.getText().substring(
						firstToken.getStartIndex() + 1,
						firstToken.getEndIndex() - 1);

				InstanceChain instanceChain = null;
				// An InstanceChain on top means the 'x->O[R1].attr' form reduced a complete chain.
				if (peekObject() instanceof InstanceChain)
				{
					instanceChain = (InstanceChain)popObject();
				}
				else if (peekObject() instanceof InstanceChain.RelationshipTraversal)
				{
					// The SELECTED form has traversals but no INSTANCE_CHAIN rule, so its chain is
					// assembled here with the second token, SELECTED, as the variable. With zero
					// traversals neither branch fires, and SELECTED is treated below as a plain
					// variable.
					String variableName = event.getSecondToken().substring();
					InstanceChain.RelationshipTraversal[] relationshipTraversals =
						(InstanceChain.RelationshipTraversal[])popObjects(event,
							InstanceChain.RelationshipTraversal.class);
					instanceChain = new InstanceChain(variableName, relationshipTraversals);
				}

				String parseKeyword = null;
				int endOffset = -1;
				// Offsets count back from the end of the match, so -1 is the closing '}'. For
				// '${x.name:kw}' the tokens end x, '.', name, ':', kw, '}'. Here -3 is ':' and -2
				// is the parse keyword, and endOffset then moves to -3 so the attribute check
				// looks at -5 and -4.
				if (event.getNextToken(endOffset - 2).matches(':'))
				{
					parseKeyword = event.getNextToken(endOffset - 1).substring();
					endOffset -= 2;
				}
				String attributeName = null;
				// Without a parse keyword the same check looks at -3 and -2, so '${x.name}' finds
				// '.' and name. For '${info.date}' the information attribute is read here as the
				// attribute name.
				if (event.getNextToken(endOffset - 2).matches('.'))
				{
					attributeName = event.getNextToken(endOffset - 1).substring();
				}

				SubstitutionVariable substitutionVariable;
				if (instanceChain == null)
				{
					// Without a chain, the variable is the token right after the format: a plain
					// variable, SELECTED or INFO.
					String variableName = event.getSecondToken().substring();
					substitutionVariable =
						new SubstitutionVariable(variableName, attributeName, parseKeyword);
				}
				else
				{
					substitutionVariable =
						new SubstitutionVariable(instanceChain, attributeName, parseKeyword);
				}

				// The format string and the resolved variable travel together as one text element
				// of the enclosing line or string literal.
				pushMapping(
					event,
					new SubstitutionVariableText(format, substitutionVariable));
			}
			else if (matchedRuleName.equals(ArchetypeParser.LITERAL_TEXT))
			{
				// '$$' is the escape for a literal dollar sign, since a single '$' starts a
				// substitution.
				String text =
					event.getFirstToken()
						.substring()
						.replace("$$", "$");

				// At the start of a line, reduce a leading ".." after whitespace to ".".
				if (!(peekObject() instanceof TextElement))
				{
					// Only the first element of a line gets this treatment, detected by there
					// being no TextElement on top of the stack. The lexer lets a literal line
					// begin with '..' so that it is not taken as a control line. For '  ..x' the
					// loop stops at index 2 and the text becomes '  .x'.
					for (int i = 0; i < text.length(); i++)
					{
						if (!Character.isWhitespace(text.charAt(i)))
						{
							if (text.startsWith("..", i))
							{
								text = text.substring(0, i) + text.substring(i + 1);
							}
							// The break ends the scan at the first non-whitespace character
							// whether or not it began '..', so a '..' later in the line is kept.
							break;
						}
					}
				}
				pushMapping(event, new LiteralText(text));
			}
			else if (matchedRuleName.equals(ArchetypeParser.INTEGER_LITERAL))
			{
				String integerLiteral = event.getFirstToken().substring();
				try
				{
					// Long.valueOf accepts the optional leading '-' that the token rule allows. A
					// value beyond the long range throws, which is reported as a ParseException at
					// the start of the match.
					pushMapping(event, Long.valueOf(integerLiteral));
				}
				catch (NumberFormatException e)
				{
					throw new ParseException("Integer literal invalid: " + integerLiteral,
						event.getStartIndex());
				}
			}
			else if (matchedRuleName.equals(ArchetypeParser.REAL_LITERAL))
			{
				String realLiteral = event.getFirstToken().substring();
				try
				{
					// The REAL_LITERAL token needs digits on both sides of the point, as in
					// '-1.5', which Double.valueOf parses directly.
					pushMapping(event, Double.valueOf(realLiteral));
				}
				catch (NumberFormatException e)
				{
					throw new ParseException("Real literal invalid: " + realLiteral,
						event.getStartIndex());
				}
			}
			else if (matchedRuleName.equals(ArchetypeParser.STRING_LITERAL_TEXT))
			{
				// Inside a string literal both '$$' and a doubled quote are escapes, for '$' and a
				// single quote character; '$$' is undone first.
				String text =
					event.getFirstToken()
						.substring()
						.replace("$$", "$")
						.replace("\"\"", "\"");
				pushMapping(event, new LiteralText(text));
			}
		}
	}



	// *****
	// Rule Set Name

	public static final JavaIdentifier ARCHETYPE_LANGUAGE = new JavaIdentifier("ArchetypeLanguage");

	// *****
	// Special Grammar Terminals

	public static final JavaIdentifier END_OF_LINE         = new JavaIdentifier("endOfLine");
	/**
	 * END_OF_SUBSTITUTION and LITERAL_TEXT also name tokens that prettyPrint inspects, so these
	 * identifiers tie the grammar to the HTML colouring as well as to parsing.
	 */
	public static final JavaIdentifier END_OF_SUBSTITUTION = new JavaIdentifier("endOfSubstitution");
	public static final JavaIdentifier LITERAL_TEXT        = new JavaIdentifier("literalText");

	// *****
	// Substitution Variable Grammar

	public static final JavaIdentifier SUBSTITUTION_VARIABLE = new JavaIdentifier("substitutionVariable");
	public static final JavaIdentifier PARSE_KEYWORD         = new JavaIdentifier("parseKeyword");
	public static final JavaIdentifier INFORMATION_ATTRIBUTE = new JavaIdentifier("informationAttribute");

	// *****
	// Archetype Terminals

	public static final JavaIdentifier LITERAL_VALUE = new JavaIdentifier("literalValue");
	public static final JavaIdentifier BOOLEAN_LITERAL = new JavaIdentifier("booleanLiteral");
	public static final JavaIdentifier STRING_LITERAL = new JavaIdentifier("stringLiteral");

	// *****
	// Archetype Grammar

	public static final JavaIdentifier CONDITION = new JavaIdentifier("condition");
	public static final JavaIdentifier CONTROL_STATEMENT = new JavaIdentifier("controlStatement");
	public static final JavaIdentifier EXPRESSION = new JavaIdentifier("expression");
	public static final JavaIdentifier UNARY_OPERATOR = new JavaIdentifier("unaryOperator");
	public static final JavaIdentifier BINARY_OPERATOR = new JavaIdentifier("binaryOperator");
	public static final JavaIdentifier RVALUE = new JavaIdentifier("rvalue");
	public static final JavaIdentifier STATEMENT_BLOCK = new JavaIdentifier("statementBlock");

	/**
	 * ARCHETYPE is the start symbol that parseArchetype and parseArchetypePlus match against the
	 * token list, and its event handler pushes the finished Archetype.
	 */
	public static final JavaIdentifier ARCHETYPE = new JavaIdentifier("archetype");
	public static final JavaIdentifier LITERAL_TEXT_LINE = new JavaIdentifier("literalTextLine");

	// *****
	// Select Statement Grammar

	public static final JavaIdentifier SELECT_STATEMENT = new JavaIdentifier("selectStatement");
	/**
	 * INSTANCE_CHAIN and RELATIONSHIP_TRAVERSAL are reduced into InstanceChain objects, which both
	 * SELECT statements and substitution variables consume.
	 */
	public static final JavaIdentifier INSTANCE_CHAIN = new JavaIdentifier("instanceChain");
	public static final JavaIdentifier RELATIONSHIP_TRAVERSAL = new JavaIdentifier("relationshipTraversal");
	public static final JavaIdentifier OBJECT_KEY_LETTERS = new JavaIdentifier("objectKeyLetters");
	public static final JavaIdentifier VERB_PHRASE = new JavaIdentifier("verbPhrase");
	public static final JavaIdentifier ROLE = new JavaIdentifier("role");

	// *****
	// For Block Statement Grammar

	public static final JavaIdentifier FOR_BLOCK = new JavaIdentifier("forBlock");
	public static final JavaIdentifier FOR_STATEMENT = new JavaIdentifier("forStatement");
	public static final JavaIdentifier END_FOR_STATEMENT = new JavaIdentifier("endForStatement");
	public static final JavaIdentifier BREAK_FOR_STATEMENT = new JavaIdentifier("breakForStatement");

	// *****
	// While Block Statement Grammar

	public static final JavaIdentifier WHILE_BLOCK = new JavaIdentifier("whileBlock");
	public static final JavaIdentifier WHILE_STATEMENT = new JavaIdentifier("whileStatement");
	public static final JavaIdentifier END_WHILE_STATEMENT = new JavaIdentifier("endWhileStatement");
	public static final JavaIdentifier BREAK_WHILE_STATEMENT = new JavaIdentifier("breakWhileStatement");

	// *****
	// Variable Assignment Statement Grammar

	public static final JavaIdentifier ASSIGN_STATEMENT = new JavaIdentifier("assignStatement");
	/**
	 * VARIABLE, FUNCTION_NAME and PARAMETER_NAME all match a NAME that is not a KEYWORD, so no
	 * keyword spelling can name a variable, function or parameter.
	 */
	public static final JavaIdentifier VARIABLE = new JavaIdentifier("variable");
	public static final JavaIdentifier ATTRIBUTE = new JavaIdentifier("attribute");

	// *****
	// If Block Statement Grammar

	public static final JavaIdentifier IF_BLOCK = new JavaIdentifier("ifBlock");
	public static final JavaIdentifier IF_STATEMENT = new JavaIdentifier("ifStatement");
	public static final JavaIdentifier ELIF_STATEMENT = new JavaIdentifier("elifStatement");
	public static final JavaIdentifier ELSE_STATEMENT = new JavaIdentifier("elseStatement");
	public static final JavaIdentifier END_IF_STATEMENT = new JavaIdentifier("endIfStatement");

	// *****
	// Function Block Grammar

	public static final JavaIdentifier FUNCTION_BLOCK = new JavaIdentifier("functionBlock");
	public static final JavaIdentifier FUNCTION_STATEMENT = new JavaIdentifier("functionStatement");
	public static final JavaIdentifier FUNCTION_NAME = new JavaIdentifier("functionName");
	public static final JavaIdentifier PARAMETER_STATEMENT = new JavaIdentifier("parameterStatement");
	public static final JavaIdentifier PARAMETER_TYPE = new JavaIdentifier("parameterType");
	public static final JavaIdentifier PARAMETER_NAME = new JavaIdentifier("parameterName");
	public static final JavaIdentifier END_FUNCTION_STATEMENT = new JavaIdentifier("endFunctionStatement");

	// *****
	// Invoke Statement Grammar

	public static final JavaIdentifier INVOKE_STATEMENT = new JavaIdentifier("invokeStatement");
	public static final JavaIdentifier ACTUAL_PARAMETER = new JavaIdentifier("actualParameter");

	// *****
	// Simple Statement Grammar

	public static final JavaIdentifier EMIT_STATEMENT = new JavaIdentifier("emitStatement");
	public static final JavaIdentifier FILE_NAME = new JavaIdentifier("fileName");
	public static final JavaIdentifier CLEAR_STATEMENT = new JavaIdentifier("clearStatement");
	public static final JavaIdentifier INCLUDE_STATEMENT = new JavaIdentifier("includeStatement");
	public static final JavaIdentifier PRINT_STATEMENT = new JavaIdentifier("printStatement");
	public static final JavaIdentifier ERROR_MESSAGE = new JavaIdentifier("errorMessage");
	public static final JavaIdentifier EXIT_STATEMENT = new JavaIdentifier("exitStatement");
	public static final JavaIdentifier EXIT_STATUS = new JavaIdentifier("exitStatus");

	// *****
	// Substitution Variable Lexical

	public static final JavaIdentifier SUBSTITUTION_VARIABLE_INPUT = new JavaIdentifier("substitutionVariableInput");
	public static final JavaIdentifier SUBSTITUTION_FORMAT         = new JavaIdentifier("substitutionFormat");
	public static final JavaIdentifier WHITESPACE                  = new JavaIdentifier("whitespace");

	// *****
	// Line Lexical

	public static final JavaIdentifier INPUT                 = new JavaIdentifier("input");
	public static final JavaIdentifier LITERAL_TEXT_LINE_INPUT = new JavaIdentifier("literalTextLineInput");
	public static final JavaIdentifier COMMENT_LINE          = new JavaIdentifier("commentLine");
	public static final JavaIdentifier NON_TOKEN_COMMENT     = new JavaIdentifier("nonTokenCOMMENT");
	public static final JavaIdentifier CONTROL_STATEMENT_LINE = new JavaIdentifier("controlStatementLine");

	// *****
	// Token Lexical

	public static final JavaIdentifier TOKEN                 = new JavaIdentifier("token");
	/**
	 * NAME tokens start with a letter or underscore and continue with letters, digits or
	 * underscores. Keywords are also lexed as NAME tokens and are told apart only at the syntax
	 * level or by isKeyword.
	 */
	public static final JavaIdentifier NAME                  = new JavaIdentifier("name");
	public static final JavaIdentifier NAME_START            = new JavaIdentifier("nameStart");
	public static final JavaIdentifier NAME_PART             = new JavaIdentifier("namePart");
	public static final JavaIdentifier UNCONSTRAINED_NAME    = new JavaIdentifier("unconstrainedName");
	/**
	 * INTEGER_LITERAL refuses a following '.', which leaves '12.5' to REAL_LITERAL.
	 */
	public static final JavaIdentifier INTEGER_LITERAL       = new JavaIdentifier("integerLiteral");
	public static final JavaIdentifier REAL_LITERAL          = new JavaIdentifier("realLiteral");
	public static final JavaIdentifier STRING_LITERAL_INPUT  = new JavaIdentifier("stringLiteralInput");
	public static final JavaIdentifier STRING_QUOTES         = new JavaIdentifier("stringQuotes");
	public static final JavaIdentifier STRING_LITERAL_TEXT   = new JavaIdentifier("stringLiteralText");
	public static final JavaIdentifier SEPARATOR_OR_OPERATOR = new JavaIdentifier("separatorOrOperator");
	/**
	 * RELATIONSHIP_ID needs R or r, a digit from 1 to 9 and optional further digits, not followed
	 * by a name character. So 'R10' matches, but 'R0' and 'R1a' do not.
	 */
	public static final JavaIdentifier RELATIONSHIP_ID       = new JavaIdentifier("relationshipID");
	public static final JavaIdentifier KEYWORD               = new JavaIdentifier("keyword");

	// *****
	// Keywords

	public static final JavaIdentifier AND                = new JavaIdentifier("AND");
	/**
	 * Each keyword constant's text must equal its KEYWORDS entry, because keywordTokenRule derives
	 * the accepted spellings from the identifier text and isKeyword searches KEYWORDS.
	 */
	public static final JavaIdentifier ANY                = new JavaIdentifier("ANY");
	public static final JavaIdentifier ARCH_FILE_LINE     = new JavaIdentifier("ARCH_FILE_LINE");
	public static final JavaIdentifier ARCH_FILE_NAME     = new JavaIdentifier("ARCH_FILE_NAME");
	public static final JavaIdentifier ASSIGN             = new JavaIdentifier("ASSIGN");
	public static final JavaIdentifier BODY               = new JavaIdentifier("BODY");
	public static final JavaIdentifier BOOLEAN            = new JavaIdentifier("BOOLEAN");
	public static final JavaIdentifier BREAK              = new JavaIdentifier("BREAK");
	public static final JavaIdentifier BY                 = new JavaIdentifier("BY");
	public static final JavaIdentifier CARDINALITY        = new JavaIdentifier("CARDINALITY");
	public static final JavaIdentifier CLEAR              = new JavaIdentifier("CLEAR");
	public static final JavaIdentifier COMMENT            = new JavaIdentifier("COMMENT");
	public static final JavaIdentifier DATE               = new JavaIdentifier("DATE");
	public static final JavaIdentifier EACH               = new JavaIdentifier("EACH");
	public static final JavaIdentifier ELIF               = new JavaIdentifier("ELIF");
	public static final JavaIdentifier ELSE               = new JavaIdentifier("ELSE");
	public static final JavaIdentifier EMIT               = new JavaIdentifier("EMIT");
	public static final JavaIdentifier EMPTY              = new JavaIdentifier("EMPTY");
	public static final JavaIdentifier END                = new JavaIdentifier("END");
	public static final JavaIdentifier EXIT               = new JavaIdentifier("EXIT");
	public static final JavaIdentifier FALSE              = new JavaIdentifier("FALSE");
	public static final JavaIdentifier FILE               = new JavaIdentifier("FILE");
	public static final JavaIdentifier FIRST              = new JavaIdentifier("FIRST");
	public static final JavaIdentifier FOR                = new JavaIdentifier("FOR");
	public static final JavaIdentifier FRAG_REF           = new JavaIdentifier("FRAG_REF");
	public static final JavaIdentifier FROM               = new JavaIdentifier("FROM");
	public static final JavaIdentifier FUNCTION           = new JavaIdentifier("FUNCTION");
	public static final JavaIdentifier IF                 = new JavaIdentifier("IF");
	public static final JavaIdentifier IN                 = new JavaIdentifier("IN");
	public static final JavaIdentifier INCLUDE            = new JavaIdentifier("INCLUDE");
	public static final JavaIdentifier INFO               = new JavaIdentifier("INFO");
	public static final JavaIdentifier INSTANCES          = new JavaIdentifier("INSTANCES");
	public static final JavaIdentifier INST_REF           = new JavaIdentifier("INST_REF");
	public static final JavaIdentifier INST_REF_SET       = new JavaIdentifier("INST_REF_SET");
	public static final JavaIdentifier INTEGER            = new JavaIdentifier("INTEGER");
	public static final JavaIdentifier INTERPRETER_PLATFORM = new JavaIdentifier("INTERPRETER_PLATFORM");
	public static final JavaIdentifier INTERPRETER_VERSION= new JavaIdentifier("INTERPRETER_VERSION");
	public static final JavaIdentifier INVOKE             = new JavaIdentifier("INVOKE");
	public static final JavaIdentifier IR                 = new JavaIdentifier("IR");
	public static final JavaIdentifier LAST               = new JavaIdentifier("LAST");
	public static final JavaIdentifier MANY               = new JavaIdentifier("MANY");
	public static final JavaIdentifier NOT                = new JavaIdentifier("NOT");
	public static final JavaIdentifier NOT_EMPTY          = new JavaIdentifier("NOT_EMPTY");
	public static final JavaIdentifier NOT_FIRST          = new JavaIdentifier("NOT_FIRST");
	public static final JavaIdentifier NOT_LAST           = new JavaIdentifier("NOT_LAST");
	public static final JavaIdentifier OF                 = new JavaIdentifier("OF");
	public static final JavaIdentifier ONE                = new JavaIdentifier("ONE");
	public static final JavaIdentifier OR                 = new JavaIdentifier("OR");
	public static final JavaIdentifier PARAM              = new JavaIdentifier("PARAM");
	public static final JavaIdentifier PRINT              = new JavaIdentifier("PRINT");
	public static final JavaIdentifier REAL               = new JavaIdentifier("REAL");
	public static final JavaIdentifier RELATED            = new JavaIdentifier("RELATED");
	public static final JavaIdentifier RI                 = new JavaIdentifier("RI");
	public static final JavaIdentifier SELECT             = new JavaIdentifier("SELECT");
	public static final JavaIdentifier SELECTED           = new JavaIdentifier("SELECTED");
	public static final JavaIdentifier STRING             = new JavaIdentifier("STRING");
	public static final JavaIdentifier TO                 = new JavaIdentifier("TO");
	public static final JavaIdentifier TRUE               = new JavaIdentifier("TRUE");
	public static final JavaIdentifier UNIQUE_NUM         = new JavaIdentifier("UNIQUE_NUM");
	public static final JavaIdentifier USER_ID            = new JavaIdentifier("USER_ID");
	public static final JavaIdentifier WHERE              = new JavaIdentifier("WHERE");
	public static final JavaIdentifier WHILE              = new JavaIdentifier("WHILE");



	/** The default parser for Archetype text files. */
	public static final ArchetypeParser DEFAULT_PARSER = new ArchetypeParser();

	/** The keywords of the Archetype language grammar, in alphabetical order and upper case. */
	private static final String[] KEYWORDS =
		{
			"AND",
			"ANY",
			"ARCH_FILE_LINE",
			"ARCH_FILE_NAME",
			"ASSIGN",
			"BODY",
			"BOOLEAN",
			"BREAK",
			"BY",
			"CARDINALITY",
			"CLEAR",
			"COMMENT",
			"DATE",
			"EACH",
			"ELIF",
			"ELSE",
			"EMIT",
			"EMPTY",
			"END",
			"EXIT",
			"FALSE",
			"FILE",
			"FIRST",
			"FOR",
			"FRAG_REF",
			"FROM",
			"FUNCTION",
			"IF",
			"IN",
			"INCLUDE",
			"INFO",
			"INSTANCES",
			"INST_REF",
			"INST_REF_SET",
			"INTEGER",
			"INTERPRETER_PLATFORM",
			"INTERPRETER_VERSION",
			"INVOKE",
			"IR",
			"LAST",
			"MANY",
			"NOT",
			"NOT_EMPTY",
			"NOT_FIRST",
			"NOT_LAST",
			"OF",
			"ONE",
			"OR",
			"PARAM",
			"PRINT",
			"REAL",
			"RELATED",
			"RI",
			"SELECT",
			"SELECTED",
			"STRING",
			"TO",
			"TRUE",
			"UNIQUE_NUM",
			"USER_ID",
			"WHERE",
			"WHILE",
		};



	/**
	 * Determines if a name is an Archetype keyword.
	 * The name must be all upper case, all lower case, or an upper case first letter followed by lower case.
	 * 
	 * @param name the name.
	 * @return true if the name is an Archetype keyword; false if not.
	 * @throws NullPointerException if name is null.
	 */
	public static boolean isKeyword(String name)
	{
		// The case check runs first, so a mixed spelling such as 'sElect' is not a keyword even
		// though its upper-case form is listed. KEYWORDS must stay sorted for binarySearch to find
		// entries.
		return isKeywordCase(name) && Arrays.binarySearch(KEYWORDS, name.toUpperCase()) >= 0;
	}



	/**
	 * Determines if a name has keyword-style case.
	 * Allows all upper case, all lower case, or an upper case first letter followed by lower case.
	 * 
	 * @param name the name.
	 * @return true if the name has keyword-style case; false if not.
	 * @throws NullPointerException if name is null.
	 */
	public static boolean isKeywordCase(String name)
	{
		if (name == null)
		{
			throw new NullPointerException("Name required");
		}

		// An empty name has no first letter to test, so it is not a keyword.
		if (name.length() == 0)
		{
			return false;
		}

		String lowerCaseName = name.toLowerCase();
		if (name.equals(lowerCaseName))
		{
			return true;
		}

		String upperCaseName = name.toUpperCase();
		if (name.equals(upperCaseName))
		{
			return true;
		}

		// The last accepted case is a first character already in upper case with the rest in lower
		// case. For 'If', the upper form 'IF' shares the 'I', and 'f' matches 'if' from index 1,
		// so it passes. 'iF' fails at the first character.
		return name.charAt(0) == upperCaseName.charAt(0)
			&& name.regionMatches(1, lowerCaseName, 1, name.length() - 1);
	}



	// Authoring utilities

	public static void main(String[] args)
	{
		// Check that the keywords are sorted.
		String[] keywords = KEYWORDS.clone();
		// Sorts a copy and compares it with the original. The assert runs only when assertions are
		// enabled, and a failure means the binarySearch in isKeyword may miss keywords.
		Arrays.sort(keywords);
		assert Arrays.equals(KEYWORDS, keywords);

		// Rules for separators and operators.
		printSeparatorOrOperatorRule(new String[] { "!=", "->", "<=", "==", ">=", "%", "(", ")", "*", "+", ",", "-", ".", "/", "<", "=", ">", "[", "]", });

		// Keyword rules.
		printKeywordRules(KEYWORDS);

		// Java keyword rules.
		printKeywordRulesJava(KEYWORDS, 27);

		// Test the internal rule set against ArchetypeLanguage.pattern.
		PatternParser.testInternalRuleSet(
			DEFAULT_PARSER.getArchetypeRuleSet(),
			"C:\\DataFiles\\Projects\\OOATool\\website\\ooa\\OOATool\\ArchetypeLanguage",
			"ArchetypeLanguage.pattern");
	}



	/**
	 * Prints the keyword rules to System.out.
	 * 
	 * @param keywords the keywords to print.
	 * @throws NullPointerException if keywords is null.
	 */
	public static void printKeywordRules(String[] keywords)
	{
		if (keywords == null)
		{
			throw new NullPointerException("Keywords required");
		}

		// Every column is padded to the longest keyword so the printed rules line up. Names get
		// that width, and each quoted spelling gets that width plus two for its quote characters.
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
			String lowerCaseKeyword = keywords[i].toLowerCase();
			// Each line reads like 'IF ::= ( "if" | "IF" | "If" ) ! namePart' with padding,
			// listing the same three spellings that keywordTokenRule builds.
			System.out.println(
				StringHelper.rightPad(keywords[i], maximumLength)
					+ " ::= ( "
					+ StringHelper.rightPad('\"' + lowerCaseKeyword + '\"', maximumLength + 2)
					+ " | "
					+ StringHelper.rightPad('\"' + keywords[i] + '\"', maximumLength + 2)
					+ " | "
					+ StringHelper.rightPad("\"" + keywords[i].charAt(0) + lowerCaseKeyword.substring(1) + '\"',
						maximumLength + 2)
					+ " ) ! namePart");
		}
	}



	/**
	 * Prints the Java keyword declarations and keyword token rule calls to System.out.
	 * 
	 * @param keywords the keywords to print.
	 * @param maximumKeywordLength the maximum keyword length.
	 * @throws NullPointerException if keywords is null.
	 */
	public static void printKeywordRulesJava(String[] keywords, int maximumKeywordLength)
	{
		if (keywords == null)
		{
			throw new NullPointerException("Keywords required");
		}

		for (int i = 0; i < keywords.length; i++)
		{
			// Prints one field declaration per keyword, in the style of the constants above, with
			// names padded to the given width (main passes 27). A list of keywordTokenRule calls
			// for the rule set follows.
			System.out.println(
				"    public static final JavaIdentifier " + StringHelper.rightPad(keywords[i], maximumKeywordLength)
					+ " = new JavaIdentifier(\"" + keywords[i] + "\");");
		}
		System.out.println();

		for (int i = 0; i < keywords.length; i++)
		{
			System.out.println("            keywordTokenRule(" + keywords[i] + "),");
		}
	}



	// Instance state

	/** The rule set for the Archetype language. */
	private PatternRuleSet m_archetypeRuleSet =
		new PatternRuleSet(
			ARCHETYPE_LANGUAGE,

			// *****
			// Archetype Grammar

			syntaxRule(ARCHETYPE, useRule(STATEMENT_BLOCK)),

			syntaxRule(STATEMENT_BLOCK, conditionalRepeating(
				logicalOr(
					useRule(LITERAL_TEXT_LINE),
					useRule(CONTROL_STATEMENT)))),

			syntaxRule(
				LITERAL_TEXT_LINE,
				logicalNot(character('.')),
				conditionalRepeating(logicalOr(
					useRule(LITERAL_TEXT),
					useRule(SUBSTITUTION_VARIABLE))),
				useRule(END_OF_LINE)),

			syntaxRule(
				CONTROL_STATEMENT,
				logicalOr(
					useRule(SELECT_STATEMENT),
					useRule(FOR_BLOCK),
					useRule(BREAK_FOR_STATEMENT),
					useRule(WHILE_BLOCK),
					useRule(BREAK_WHILE_STATEMENT),
					useRule(ASSIGN_STATEMENT),
					useRule(IF_BLOCK),
					useRule(FUNCTION_BLOCK),
					useRule(INVOKE_STATEMENT),
					useRule(EMIT_STATEMENT),
					useRule(CLEAR_STATEMENT),
					useRule(INCLUDE_STATEMENT),
					useRule(PRINT_STATEMENT),
					useRule(EXIT_STATEMENT))),

			// *****
			// Select Statement Grammar

			syntaxRule(
				SELECT_STATEMENT,
				character('.'),
				useRule(SELECT),
				logicalOr(
					sequential(
						logicalOr(
							useRule(ONE),
							useRule(ANY),
							useRule(MANY)),
						useRule(VARIABLE),
						useRule(RELATED),
						useRule(BY),
						useRule(INSTANCE_CHAIN)),
					sequential(
						logicalOr(
							useRule(ANY),
							useRule(MANY)),
						useRule(VARIABLE),
						useRule(FROM),
						useRule(INSTANCES),
						useRule(OF),
						useRule(OBJECT_KEY_LETTERS))),
				conditional(
					useRule(WHERE),
					useRule(CONDITION)),
				useRule(END_OF_LINE)),

			syntaxRule(INSTANCE_CHAIN, useRule(VARIABLE), repeating(useRule(RELATIONSHIP_TRAVERSAL))),

			syntaxRule(
				RELATIONSHIP_TRAVERSAL,
				string("->"),
				useRule(OBJECT_KEY_LETTERS),
				character('['),
				useRule(RELATIONSHIP_ID),
				conditional(
					character('.'),
					logicalOr(
						useRule(IR),
						useRule(RI),
						useRule(VERB_PHRASE),
						useRule(ROLE))),
				character(']')),

			syntaxRule(OBJECT_KEY_LETTERS, useRule(NAME)),

			syntaxRule(VERB_PHRASE, useRule(UNCONSTRAINED_NAME)),

			syntaxRule(ROLE, useRule(NAME)),

			syntaxRule(CONDITION, useRule(EXPRESSION)),

			// *****
			// For Block Statement Grammar

			syntaxRule(
				FOR_BLOCK,
				useRule(FOR_STATEMENT),
				useRule(STATEMENT_BLOCK),
				useRule(END_FOR_STATEMENT)),

			syntaxRule(
				FOR_STATEMENT,
				character('.'),
				useRule(FOR),
				useRule(EACH),
				useRule(VARIABLE),
				useRule(IN),
				useRule(VARIABLE),
				useRule(END_OF_LINE)),

			syntaxRule(
				END_FOR_STATEMENT,
				character('.'),
				useRule(END),
				useRule(FOR),
				useRule(END_OF_LINE)),

			syntaxRule(
				BREAK_FOR_STATEMENT,
				character('.'),
				useRule(BREAK),
				useRule(FOR),
				useRule(END_OF_LINE)),

			// *****
			// While Block Statement Grammar

			syntaxRule(
				WHILE_BLOCK,
				useRule(WHILE_STATEMENT),
				useRule(STATEMENT_BLOCK),
				useRule(END_WHILE_STATEMENT)),

			syntaxRule(
				WHILE_STATEMENT,
				character('.'),
				useRule(WHILE),
				useRule(CONDITION),
				useRule(END_OF_LINE)),

			syntaxRule(
				END_WHILE_STATEMENT,
				character('.'),
				useRule(END),
				useRule(WHILE),
				useRule(END_OF_LINE)),

			syntaxRule(
				BREAK_WHILE_STATEMENT,
				character('.'),
				useRule(BREAK),
				useRule(WHILE),
				useRule(END_OF_LINE)),

			// *****
			// Variable Assignment Statement Grammar

			syntaxRule(
				ASSIGN_STATEMENT,
				character('.'),
				useRule(ASSIGN),
				useRule(VARIABLE),
				conditional(character('.'), useRule(ATTRIBUTE)),
				character('='),
				useRule(EXPRESSION),
				useRule(END_OF_LINE)),

			syntaxRule(VARIABLE, logicalAnd(useRule(NAME), logicalNot(useRule(KEYWORD)))),

			syntaxRule(ATTRIBUTE, useRule(NAME)),

			// *****
			// If Block Statement Grammar

			syntaxRule(
				IF_BLOCK,
				useRule(IF_STATEMENT),
				useRule(STATEMENT_BLOCK),
				conditionalRepeating(
					useRule(ELIF_STATEMENT),
					useRule(STATEMENT_BLOCK)),
				conditional(
					useRule(ELSE_STATEMENT),
					useRule(STATEMENT_BLOCK)),
				useRule(END_IF_STATEMENT)),

			syntaxRule(
				IF_STATEMENT,
				character('.'),
				useRule(IF),
				useRule(CONDITION),
				useRule(END_OF_LINE)),

			syntaxRule(
				ELIF_STATEMENT,
				character('.'),
				useRule(ELIF),
				useRule(CONDITION),
				useRule(END_OF_LINE)),

			syntaxRule(
				ELSE_STATEMENT,
				character('.'),
				useRule(ELSE),
				useRule(END_OF_LINE)),

			syntaxRule(
				END_IF_STATEMENT,
				character('.'),
				useRule(END),
				useRule(IF),
				useRule(END_OF_LINE)),

			// *****
			// Function Block Grammar

			syntaxRule(
				FUNCTION_BLOCK,
				useRule(FUNCTION_STATEMENT),
				conditionalRepeating(useRule(PARAMETER_STATEMENT)),
				useRule(STATEMENT_BLOCK),
				useRule(END_FUNCTION_STATEMENT)),

			syntaxRule(
				FUNCTION_STATEMENT,
				character('.'),
				useRule(FUNCTION),
				useRule(FUNCTION_NAME),
				useRule(END_OF_LINE)),

			syntaxRule(FUNCTION_NAME, logicalAnd(useRule(NAME), logicalNot(useRule(KEYWORD)))),

			syntaxRule(
				PARAMETER_STATEMENT,
				character('.'),
				useRule(PARAM),
				useRule(PARAMETER_TYPE),
				useRule(PARAMETER_NAME),
				useRule(END_OF_LINE)),

			syntaxRule(
				PARAMETER_TYPE,
				logicalOr(
					useRule(BOOLEAN),
					useRule(INTEGER),
					useRule(REAL),
					useRule(STRING),
					useRule(INST_REF),
					useRule(INST_REF_SET),
					useRule(FRAG_REF))),

			syntaxRule(PARAMETER_NAME, logicalAnd(useRule(NAME), logicalNot(useRule(KEYWORD)))),

			syntaxRule(
				END_FUNCTION_STATEMENT,
				character('.'),
				useRule(END),
				useRule(FUNCTION),
				useRule(END_OF_LINE)),

			// *****
			// Invoke Statement Grammar

			syntaxRule(
				INVOKE_STATEMENT,
				character('.'),
				useRule(INVOKE),
				conditional(useRule(VARIABLE), character('=')),
				useRule(FUNCTION_NAME),
				character('('),
				conditional(
					useRule(ACTUAL_PARAMETER),
					conditionalRepeating(
						character(','),
						useRule(ACTUAL_PARAMETER))),
				character(')'),
				useRule(END_OF_LINE)),

			syntaxRule(ACTUAL_PARAMETER, useRule(RVALUE)),

			// *****
			// Simple Statement Grammar

			syntaxRule(
				EMIT_STATEMENT,
				character('.'),
				useRule(EMIT),
				useRule(TO),
				useRule(FILE),
				useRule(FILE_NAME),
				useRule(END_OF_LINE)),

			syntaxRule(FILE_NAME, useRule(STRING_LITERAL)),

			syntaxRule(
				CLEAR_STATEMENT,
				character('.'),
				useRule(CLEAR),
				useRule(END_OF_LINE)),

			syntaxRule(
				INCLUDE_STATEMENT,
				character('.'),
				useRule(INCLUDE),
				useRule(FILE_NAME),
				useRule(END_OF_LINE)),

			syntaxRule(
				PRINT_STATEMENT,
				character('.'),
				useRule(PRINT),
				useRule(ERROR_MESSAGE),
				useRule(END_OF_LINE)),

			syntaxRule(ERROR_MESSAGE, useRule(STRING_LITERAL)),

			syntaxRule(
				EXIT_STATEMENT,
				character('.'),
				useRule(EXIT),
				useRule(EXIT_STATUS),
				useRule(END_OF_LINE)),

			syntaxRule(EXIT_STATUS, useRule(INTEGER_LITERAL)),

			syntaxRule(
				RVALUE,
				logicalOr(
					useRule(LITERAL_VALUE),
					sequential(
						useRule(VARIABLE),
						conditional(character('.'), useRule(ATTRIBUTE))),
					sequential(
						useRule(SELECTED),
						character('.'),
						useRule(ATTRIBUTE)))),

			syntaxRule(
				LITERAL_VALUE,
				logicalOr(
					useRule(BOOLEAN_LITERAL),
					useRule(INTEGER_LITERAL),
					useRule(REAL_LITERAL),
					useRule(STRING_LITERAL))),

			syntaxRule(BOOLEAN_LITERAL, logicalOr(useRule(TRUE), useRule(FALSE))),

			syntaxRule(
				STRING_LITERAL,
				useRule(STRING_QUOTES),
				conditionalRepeating(
					logicalOr(
						useRule(STRING_LITERAL_TEXT),
						useRule(SUBSTITUTION_VARIABLE))),
				useRule(STRING_QUOTES)),

			syntaxRule(
				EXPRESSION,
				logicalOr(
					// Unary expression.
					sequential(
						character('('),
						useRule(UNARY_OPERATOR),
						useRule(EXPRESSION),
						character(')')),

					// Binary expression.
					sequential(
						character('('),
						useRule(EXPRESSION),
						useRule(BINARY_OPERATOR),
						useRule(EXPRESSION),
						character(')')),

					// R-value expression.
					useRule(RVALUE))),

			syntaxRule(
				UNARY_OPERATOR,
				logicalOr(
					useRule(NOT),
					useRule(EMPTY),
					useRule(NOT_EMPTY),
					useRule(FIRST),
					useRule(NOT_FIRST),
					useRule(LAST),
					useRule(NOT_LAST),
					useRule(CARDINALITY))),

			syntaxRule(
				BINARY_OPERATOR,
				logicalOr(
					useRule(AND),
					useRule(OR),
					character('+'),
					character('-'),
					character('*'),
					character('/'),
					character('%'),
					character('<'),
					string("<="),
					string("=="),
					string("!="),
					string(">="),
					character('>'))),

			syntaxRule(
				SUBSTITUTION_VARIABLE,
				useRule(SUBSTITUTION_FORMAT),
				logicalOr(
					// Instance-chain substitution variable.
					sequential(
						useRule(INSTANCE_CHAIN),
						character('.'),
						useRule(ATTRIBUTE),
						conditional(character(':'), useRule(PARSE_KEYWORD))),

					// Simple variable substitution variable.
					sequential(
						useRule(VARIABLE),
						conditional(character('.'), useRule(ATTRIBUTE), conditional(character(':'), useRule(PARSE_KEYWORD)))),

					// Information-attribute substitution variable.
					sequential(
						useRule(INFO),
						character('.'),
						useRule(INFORMATION_ATTRIBUTE)),

					// Selected instance-chain substitution variable.
					sequential(
						useRule(SELECTED),
						conditionalRepeating(useRule(RELATIONSHIP_TRAVERSAL)),
						character('.'),
						useRule(ATTRIBUTE),
						conditional(character(':'), useRule(PARSE_KEYWORD)))),
				useRule(END_OF_SUBSTITUTION)),

			syntaxRule(PARSE_KEYWORD, useRule(NAME)),

			syntaxRule(
				INFORMATION_ATTRIBUTE,
				logicalOr(
					useRule(DATE),
					useRule(USER_ID),
					useRule(ARCH_FILE_LINE),
					useRule(ARCH_FILE_NAME),
					useRule(INTERPRETER_PLATFORM),
					useRule(INTERPRETER_VERSION),
					useRule(UNIQUE_NUM))),

			// *****
			// Line Lexical

			lexicalRule(
				INPUT,
				conditionalRepeating(logicalOr(
					useRule(LITERAL_TEXT_LINE_INPUT),
					useRule(COMMENT_LINE),
					useRule(CONTROL_STATEMENT_LINE)))),

			lexicalRule(
				LITERAL_TEXT_LINE_INPUT,
				logicalAnd(
					conditionalRepeating(logicalOr(
						useRule(LITERAL_TEXT),
						useRule(SUBSTITUTION_VARIABLE_INPUT))),
					sequential(
						conditionalRepeating(useRule(WHITESPACE)),
						logicalOr(
							logicalNot(character('.')),
							string(".."))
					)),
				useRule(END_OF_LINE)),

			tokenRule(
				LITERAL_TEXT,
				repeating(
					logicalOr(
						sequential(
							logicalNot(character('$')),
							logicalNot(character('\n')),
							usePredefinedRule(UsePredefinedRulePattern.ANY_CHARACTER)),
						string("$$")))),

			// *****
			// Substitution Variable Lexical

			lexicalRule(
				SUBSTITUTION_VARIABLE_INPUT,
				useRule(SUBSTITUTION_FORMAT),
				conditionalRepeating(logicalOr(
					useRule(WHITESPACE),
					useRule(TOKEN))),
				useRule(END_OF_SUBSTITUTION)),

			tokenRule(
				SUBSTITUTION_FORMAT,
				character('$'),
				conditional(logicalOr(
					character('U'),
					character('u'),
					character('C'),
					character('c'),
					character('L'),
					character('l'))),
				conditional(logicalOr(
					character('_'),
					character('R'),
					character('r'))),
				character('{')),

			lexicalRule(
				WHITESPACE,
				logicalNot(character('\n')),
				usePredefinedRule(UsePredefinedRulePattern.JAVA_WHITESPACE)),

			tokenRule(
				END_OF_SUBSTITUTION,
				character('}')),

			tokenRule(
				END_OF_LINE,
				usePredefinedRule(UsePredefinedRulePattern.END_OF_LINE)),

			// *****
			// Comment Lexical

			lexicalRule(
				COMMENT_LINE,
				conditionalRepeating(useRule(WHITESPACE)),
				character('.'),
				logicalOr(
					string("//"),
					useRule(NON_TOKEN_COMMENT)),
				conditionalRepeating(
					logicalNot(character('\n')),
					usePredefinedRule(UsePredefinedRulePattern.ANY_CHARACTER)),
				usePredefinedRule(UsePredefinedRulePattern.END_OF_LINE)),

			lexicalRule(
				NON_TOKEN_COMMENT,
				logicalOr(string("comment"), string("COMMENT"), string("Comment")),
				logicalNot(useRule(NAME_PART))),

			// *****
			// Token Lexical

			lexicalRule(
				CONTROL_STATEMENT_LINE,
				conditionalRepeating(logicalOr(
					useRule(WHITESPACE),
					useRule(TOKEN))),
				useRule(END_OF_LINE)),

			lexicalRule(
				TOKEN,
				logicalOr(
					useRule(NAME),
					useRule(UNCONSTRAINED_NAME),
					useRule(INTEGER_LITERAL),
					useRule(REAL_LITERAL),
					useRule(STRING_LITERAL_INPUT),
					useRule(SEPARATOR_OR_OPERATOR))),

			tokenRule(
				NAME,
				useRule(NAME_START),
				conditionalRepeating(useRule(NAME_PART))),

			lexicalRule(
				NAME_START,
				logicalOr(
					characterRange('a', 'z'),
					characterRange('A', 'Z'),
					character('_'))),

			lexicalRule(
				NAME_PART,
				logicalOr(
					characterRange('a', 'z'),
					characterRange('A', 'Z'),
					characterRange('0', '9'),
					character('_'))),

			tokenRule(
				UNCONSTRAINED_NAME,
				character('\''),
				repeating(
					logicalOr(
						sequential(
							logicalNot(character('\'')),
							logicalNot(character('\n')),
							usePredefinedRule(UsePredefinedRulePattern.ANY_CHARACTER)),
						string("''"))),
				character('\'')),

			tokenRule(
				INTEGER_LITERAL,
				conditional(character('-')),
				repeating(characterRange('0', '9')),
				logicalNot(character('.'))),

			tokenRule(
				REAL_LITERAL,
				conditional(character('-')),
				repeating(characterRange('0', '9')),
				character('.'),
				repeating(characterRange('0', '9'))),

			lexicalRule(
				STRING_LITERAL_INPUT,
				useRule(STRING_QUOTES),
				conditionalRepeating(logicalOr(
					useRule(STRING_LITERAL_TEXT),
					useRule(SUBSTITUTION_VARIABLE_INPUT))),
				useRule(STRING_QUOTES)),

			tokenRule(
				STRING_QUOTES,
				character('\"')),

			tokenRule(
				STRING_LITERAL_TEXT,
				repeating(
					logicalOr(
						sequential(
							logicalNot(character('$')),
							logicalNot(character('\"')),
							logicalNot(character('\n')),
							usePredefinedRule(UsePredefinedRulePattern.ANY_CHARACTER)),
						string("$$"),
						string("\"\"")))),

			// Separator and operator tokens.
			// See main method for the rule definition.
			tokenRule(
				SEPARATOR_OR_OPERATOR,
				logicalOr(
					string("!="),
					string("->"),
					string("<="),
					string("=="),
					string(">="),
					character('%'),
					character('('),
					character(')'),
					character('*'),
					character('+'),
					character(','),
					character('-'),
					character('.'),
					character('/'),
					character('<'),
					character('='),
					character('>'),
					character('['),
					character(']'))),

			tokenRule(
				RELATIONSHIP_ID,
				logicalOr(
					character('R'),
					character('r')),
				characterRange('1', '9'),
				conditionalRepeating(characterRange('0', '9')),
				logicalNot(useRule(NAME_PART))),

			// Keywords.
			// See main method for the rule definition.
			lexicalRule(
				KEYWORD,
				logicalOr(
					useRule(AND),
					useRule(ANY),
					useRule(ARCH_FILE_LINE),
					useRule(ARCH_FILE_NAME),
					useRule(ASSIGN),
					useRule(BODY),
					useRule(BOOLEAN),
					useRule(BREAK),
					useRule(BY),
					useRule(CARDINALITY),
					useRule(CLEAR),
					useRule(COMMENT),
					useRule(DATE),
					useRule(EACH),
					useRule(ELIF),
					useRule(ELSE),
					useRule(EMIT),
					useRule(EMPTY),
					useRule(END),
					useRule(EXIT),
					useRule(FALSE),
					useRule(FILE),
					useRule(FIRST),
					useRule(FOR),
					useRule(FRAG_REF),
					useRule(FROM),
					useRule(FUNCTION),
					useRule(IF),
					useRule(IN),
					useRule(INCLUDE),
					useRule(INFO),
					useRule(INSTANCES),
					useRule(INST_REF),
					useRule(INST_REF_SET),
					useRule(INTEGER),
					useRule(INTERPRETER_PLATFORM),
					useRule(INTERPRETER_VERSION),
					useRule(INVOKE),
					useRule(IR),
					useRule(LAST),
					useRule(MANY),
					useRule(NOT),
					useRule(NOT_EMPTY),
					useRule(NOT_FIRST),
					useRule(NOT_LAST),
					useRule(OF),
					useRule(ONE),
					useRule(OR),
					useRule(PARAM),
					useRule(PRINT),
					useRule(REAL),
					useRule(RELATED),
					useRule(RI),
					useRule(SELECT),
					useRule(SELECTED),
					useRule(STRING),
					useRule(TO),
					useRule(TRUE),
					useRule(UNIQUE_NUM),
					useRule(USER_ID),
					useRule(WHERE),
					useRule(WHILE))),

			keywordTokenRule(AND),
			keywordTokenRule(ANY),
			keywordTokenRule(ARCH_FILE_LINE),
			keywordTokenRule(ARCH_FILE_NAME),
			keywordTokenRule(ASSIGN),
			keywordTokenRule(BODY),
			keywordTokenRule(BOOLEAN),
			keywordTokenRule(BREAK),
			keywordTokenRule(BY),
			keywordTokenRule(CARDINALITY),
			keywordTokenRule(CLEAR),
			keywordTokenRule(COMMENT),
			keywordTokenRule(DATE),
			keywordTokenRule(EACH),
			keywordTokenRule(ELIF),
			keywordTokenRule(ELSE),
			keywordTokenRule(EMIT),
			keywordTokenRule(EMPTY),
			keywordTokenRule(END),
			keywordTokenRule(EXIT),
			keywordTokenRule(FALSE),
			keywordTokenRule(FILE),
			keywordTokenRule(FIRST),
			keywordTokenRule(FOR),
			keywordTokenRule(FRAG_REF),
			keywordTokenRule(FROM),
			keywordTokenRule(FUNCTION),
			keywordTokenRule(IF),
			keywordTokenRule(IN),
			keywordTokenRule(INCLUDE),
			keywordTokenRule(INFO),
			keywordTokenRule(INSTANCES),
			keywordTokenRule(INST_REF),
			keywordTokenRule(INST_REF_SET),
			keywordTokenRule(INTEGER),
			keywordTokenRule(INTERPRETER_PLATFORM),
			keywordTokenRule(INTERPRETER_VERSION),
			keywordTokenRule(INVOKE),
			keywordTokenRule(IR),
			keywordTokenRule(LAST),
			keywordTokenRule(MANY),
			keywordTokenRule(NOT),
			keywordTokenRule(NOT_EMPTY),
			keywordTokenRule(NOT_FIRST),
			keywordTokenRule(NOT_LAST),
			keywordTokenRule(OF),
			keywordTokenRule(ONE),
			keywordTokenRule(OR),
			keywordTokenRule(PARAM),
			keywordTokenRule(PRINT),
			keywordTokenRule(REAL),
			keywordTokenRule(RELATED),
			keywordTokenRule(RI),
			keywordTokenRule(SELECT),
			keywordTokenRule(SELECTED),
			keywordTokenRule(STRING),
			keywordTokenRule(TO),
			keywordTokenRule(TRUE),
			keywordTokenRule(UNIQUE_NUM),
			keywordTokenRule(USER_ID),
			keywordTokenRule(WHERE),
			keywordTokenRule(WHILE)
		);



	/**
	 * Creates UseRulePattern using a specified rule name in this Archetype language.
	 * The PatternRule itself should be listed in the rule set returned by getArchetypeRuleSet.
	 * 
	 * @param ruleName the name of the pattern rule.
	 * @return the UseRulePattern.
	 * @throws NullPointerException if ruleName is null.
	 */
	protected UseRulePattern useRule(JavaIdentifier ruleName)
	{
		// Qualifies the bare rule name with the ARCHETYPE_LANGUAGE rule-set name, so every rule in
		// m_archetypeRuleSet refers to rules of that same set. It is called while the field
		// initializer builds the set.
		return useRule(ARCHETYPE_LANGUAGE, ruleName);
	}



	/**
	 * Creates a token rule for an Archetype keyword in lower case, upper case or with an upper case first letter.
	 * 
	 * @param keyword the keyword.
	 * @return the rule that parses the keyword.
	 * @throws NullPointerException if keyword is null.
	 */
	protected PatternRule keywordTokenRule(JavaIdentifier keyword)
	{
		// Accepts exactly three spellings and then refuses a following name character. So
		// 'INST_REF' matches inst_ref, INST_REF and Inst_ref, while 'format' is not read as FOR
		// followed by 'mat'.
		String lowerCaseKeyword = keyword.toString().toLowerCase();
		String upperCaseKeyword = keyword.toString().toUpperCase();
		return tokenRule(
			keyword,
			logicalOr(string(lowerCaseKeyword), string(upperCaseKeyword), string(upperCaseKeyword.charAt(0)
				+ lowerCaseKeyword.substring(1))),
			logicalNot(useRule(NAME_PART)));
	}



	/**
	 * Gets the rule set for the Archetype language.
	 * 
	 * @return the rule set for the Archetype language.
	 * @see #getArchetypePlusRuleSet()
	 */
	public final PatternRuleSet getArchetypeRuleSet()
	{
		// Returns the same instance that the parse methods and getRuleSet use, so rules read
		// through it are the ones actually applied.
		return m_archetypeRuleSet;
	}



	/** The rule set for ArchetypePlus, or null to use m_archetypeRuleSet.  **/
	private PatternRuleSet m_archetypePlusRuleSet = m_archetypeRuleSet;



	/**
	 * Gets the rule set for the ArchetypePlus language.
	 * 
	 * @return the rule set for the ArchetypePlus language.
	 * @see #getArchetypeRuleSet()
	 */
	public PatternRuleSet getArchetypePlusRuleSet()
	{
		// The field starts as the Archetype rule set itself, because instance initializers run in
		// declaration order and m_archetypeRuleSet is already built. The null check keeps that
		// fallback if the field is cleared.
		return m_archetypePlusRuleSet != null ? m_archetypePlusRuleSet : m_archetypeRuleSet;
	}



	/**
	 * Parses an Archetype from a string.
	 * The Archetype can also be viewed as a sentence of the Archetype language syntax grammar.
	 * 
	 * @param text the text of the document.
	 * @return the parsed sentence.
	 * @throws ParseException if cannot be parsed as <code>archetype</code>
	 */
	public Archetype parseArchetype(String text)
		throws ParseException
	{
		// A fresh context and event parser per call keep the stacks of separate parses apart. The
		// INPUT rule turns characters into tokens, and only if that succeeds is ARCHETYPE matched
		// over the tokens, with the event parser building the tree.
		List<PatternToken> tokens = new ArrayList<PatternToken>();
		ParseContext context = new ParseContext(m_archetypeRuleSet);
		ArchetypeEventParser eventParser = new ArchetypeEventParser();

		// Match the INPUT rule and create tokens.
		PatternRule inputPattern = m_archetypeRuleSet.getRule(INPUT);
		if (!inputPattern.matches(text, tokens, context))
		{
			// Both failure paths report offset 0, so the exception does not locate where the error
			// occurred.
			throw new ParseException("Lexical structure error", 0);
		}

		// Match the ARCHETYPE rule (syntax grammar), using event-based parsing to convert to an Archetype tree.
		PatternRule archetypePattern = m_archetypeRuleSet.getRule(ARCHETYPE);
		if (!archetypePattern.matches(tokens, eventParser, context))
		{
			throw new ParseException("Syntax grammar error", 0);
		}

		// The ARCHETYPE handler leaves the Archetype on top of the stack, which getArchetype
		// returns.
		return eventParser.getArchetype();
	}



	/**
	 * Parses an input element from a text document and appends the tokens to a specified list.
	 * 
	 * @param text the text of the document.
	 * @param tokens the output list of tokens.
	 * @return the number of characters matched.
	 * @throws NullPointerException if text is null.
	 */
	public int parseInput(String text, List<PatternToken> tokens)
	{
		if (text == null)
		{
			throw new NullPointerException("Text required");
		}

		ParseContext context = new ParseContext(m_archetypeRuleSet);
		try
		{
			// This overload of matches returns the number of characters consumed from index 0,
			// which can be less than the text length, and appends tokens for that prefix. A
			// ParseException turns into a result of 0.
			return m_archetypeRuleSet.getRule(INPUT).matches(text, 0, text.length(), tokens, context);
		}
		catch (ParseException e)
		{
			return 0;
		}
	}



	/**
	 * Parses an ArchetypePlus document from a string.
	 * The ArchetypePlus document can also be viewed as a sentence of the ArchetypePlus language syntax grammar.
	 * 
	 * @param text the text of the document.
	 * @throws NullPointerException if text is null.
	 * @throws ParseException if lexical structure or syntax grammar error.
	 */
	public void parseArchetypePlus(String text)
		throws ParseException
	{
		if (text == null)
		{
			throw new NullPointerException("Text required");
		}

		int length = text.length();

		// Match the INPUT rule and create tokens.
		List<PatternToken> tokens = new ArrayList<PatternToken>();
		ParseContext context = new ParseContext(m_archetypePlusRuleSet);
		// Unlike parseArchetype, the lexical pass may stop early here; the matched length is
		// checked only at the end.
		int matchedLength = m_archetypePlusRuleSet.getRule(INPUT).matches(text, 0, length, tokens, context);

		// Match the ARCHETYPE rule (syntax grammar).
		int tokenCount = tokens.size();
		// Passing no event listener makes this a check only: no tree is built and nothing is
		// returned.
		int matchedTokenCount = m_archetypePlusRuleSet.getRule(ARCHETYPE).matches(tokens, 0, tokenCount, null, context);
		if (matchedTokenCount < tokenCount)
		{
			// Syntax errors take priority. If fewer tokens matched than exist, the offset is the
			// start of the first unmatched token; with 12 tokens and 5 matched, it is the start of
			// token 5.
			throw new ParseException("Syntax error", tokens.get(matchedTokenCount).getStartIndex());
		}

		if (matchedLength < length)
		{
			// Reached only when every produced token parsed, so text past the lexed prefix, say
			// from 80 of 100 characters, is reported as a lexical error at 80.
			throw new ParseException("Lexical error", matchedLength);
		}
	}



	/**
	 * Pretty-prints an Archetype or ArchetypePlus document as HTML.
	 * 
	 * @param text the text of the document.
	 * @return the HTML for the document.
	 * @throws NullPointerException if text is null.
	 */
	public String prettyPrint(String text)
	{
		// Null title, generator and keywords produce a page with no head element.
		return prettyPrint(text, null, null, null);
	}



	/**
	 * Pretty-prints an Archetype or ArchetypePlus document as HTML.
	 * 
	 * @param text the text of the document.
	 * @param title the page title.
	 * @param generator the generator.
	 * @param keywords the keywords
	 * @return the HTML for the document.
	 * @throws NullPointerException if text is null.
	 */
	public String prettyPrint(String text, String title, String generator, String keywords)
	{
		if (text == null)
		{
			throw new NullPointerException("Text required");
		}

		// Parse into tokens.
		List<PatternToken> tokens = new ArrayList<PatternToken>();
		// Tokenises with the Archetype rule set. Characters past matchedLength get no tokens and
		// are shown separately at the end.
		int matchedLength = parseInput(text, tokens);

		StringBuilder builder = new StringBuilder();
		builder.append("<html>\n");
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

		// Iterate over the tokens.
		int tokenIndex = 0;
		PatternToken nextToken;
		int tokenCount = tokens.size();
		int commentStartIndex = 0;
		int commentEndIndex;
		int nextTokenStartIndex;
		int index;
		int codePoint;
		boolean withinSubstitutionVariable = false;
		boolean withinStringLiteral = false;
		while (true)
		{
			// Get the next token.
			nextToken = tokenIndex < tokenCount ? tokens.get(tokenIndex) : null;
			// After the last token the gap runs to matchedLength, so comment text near the end of
			// the lexed prefix is still coloured.
			nextTokenStartIndex = nextToken != null ? nextToken.getStartIndex() : matchedLength;

			// Parse the comment(s) until the next token.

			// Skip whitespace before the comment.
			for (index = commentStartIndex; index < nextTokenStartIndex;)
			{
				// Text between tokens is what the lexer matched without producing tokens, chiefly
				// whitespace and comment lines. Leading whitespace is copied plain, one code point
				// at a time so that surrogate pairs stay whole.
				codePoint = text.codePointAt(index);
				if (!Character.isWhitespace(codePoint))
				{
					break;
				}
				builder.appendCodePoint(codePoint);
				index += Character.charCount(codePoint);
			}
			commentStartIndex = index;

			// Skip whitespace after the comment.
			for (index = nextTokenStartIndex; commentStartIndex < index;)
			{
				// Trims trailing whitespace from the gap by walking back from the next token,
				// stopping at commentStartIndex, so only the non-blank middle is wrapped in green.
				codePoint = text.codePointBefore(index);
				if (!Character.isWhitespace(codePoint))
				{
					break;
				}
				index -= Character.charCount(codePoint);
			}
			commentEndIndex = index;

			// Append the comment if not empty.
			if (commentStartIndex < commentEndIndex)
			{
				builder.append("<font color=\"green\">");
				appendCharacterData(builder, text, commentStartIndex, commentEndIndex);
				builder.append("</font>");
			}

			// Append any comment whitespace after the comment.
			if (commentEndIndex < nextTokenStartIndex)
			{
				// Whitespace trimmed from the end is written outside the green span, so newlines
				// before the next token stay in place.
				builder.append(text, commentEndIndex, nextTokenStartIndex);
			}

			// Check for last token.
			if (nextToken == null)
			{
				break;
			}

			// Determine color, bold and italics.
			String color = withinStringLiteral ? "blue" : null;
			boolean bold = false;
			boolean italics = withinSubstitutionVariable;
			JavaIdentifier tokenRuleName = nextToken.getTokenRule().getRuleName();
			if (tokenRuleName.equals(LITERAL_TEXT))
			{
				// Use defaults.
			}
			else if (tokenRuleName.equals(SUBSTITUTION_FORMAT))
			{
				// The format token opens a substitution, so it and every token up to
				// END_OF_SUBSTITUTION are italic. The closing '}' is italic too, because italics
				// was read before the flag is cleared.
				withinSubstitutionVariable = true;
				italics = true;
			}
			else if (tokenRuleName.equals(END_OF_SUBSTITUTION))
			{
				withinSubstitutionVariable = false;
			}
			else if (tokenRuleName.equals(END_OF_LINE))
			{
				// Use defaults.
			}
			else if (tokenRuleName.equals(NAME))
			{
				// Only names that act as keywords in context are bold navy. The contextual
				// isKeyword leaves keyword spellings used as attributes, key letters or parse
				// keywords plain.
				if (isKeyword(nextToken.substring(), tokens, tokenIndex))
				{
					color = "navy";
					bold = true;
				}
			}
			else if (tokenRuleName.equals(UNCONSTRAINED_NAME))
			{
				// Use defaults.
			}
			else if (tokenRuleName.equals(INTEGER_LITERAL) || tokenRuleName.equals(REAL_LITERAL))
			{
				color = "blue";
			}
			else if (tokenRuleName.equals(STRING_QUOTES))
			{
				// Quotes toggle string mode, so the opening quote turns it on and the closing
				// quote turns it off. Both quotes are blue, and the tokens in between inherit
				// blue.
				withinStringLiteral = !withinStringLiteral;
				color = "blue";
			}
			else if (tokenRuleName.equals(STRING_LITERAL_TEXT))
			{
				// Do nothing.
			}
			else if (tokenRuleName.equals(SEPARATOR_OR_OPERATOR))
			{
				// Do nothing.
			}

			String tokenPrefix = "";
			String tokenSuffix = "";
			if (color != null)
			{
				// The tags nest with the font outermost, then bold, then italics. The suffix is
				// built in reverse so they close in order: a keyword inside a substitution gets
				// '<font color="navy"><b><i>' and '</i></b></font>'.
				tokenPrefix = "<font color=\"" + color + "\">";
				tokenSuffix = "</font>";
			}
			if (bold)
			{
				tokenPrefix += "<b>";
				tokenSuffix = "</b>" + tokenSuffix;
			}
			if (italics)
			{
				tokenPrefix += "<i>";
				tokenSuffix = "</i>" + tokenSuffix;
			}

			// Append the token.
			builder.append(tokenPrefix);
			appendCharacterData(builder, text, nextToken.getStartIndex(), nextToken.getEndIndex());
			builder.append(tokenSuffix);
			// The next gap starts where this token ended, so the comment scan never re-reads token
			// text.
			commentStartIndex = nextToken.getEndIndex();

			tokenIndex++;
		}

		// Append the ending HTML.
		int length = text.length();
		// Text the lexer could not match is shown whole in light blue, which makes visible where
		// lexing stopped.
		if (matchedLength < length)
		{
			// Display the unmatched text in light blue.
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
	 * Determines if a token is a keyword.
	 * 
	 * @param name the name to test.
	 * @param tokens the list of tokens.
	 * @param tokenIndex the current index in the list of tokens.
	 * @return true if the name is a keyword (and not used as a variable, attribute, function, etc.).
	 */
	public boolean isKeyword(String name, List<PatternToken> tokens, int tokenIndex)
	{
		// Starts from the plain keyword test, then looks at up to three preceding tokens to spot
		// keyword spellings used as names.
		if (!isKeyword(name))
		{
			// Not a keyword.
			return false;
		}

		if (tokenIndex >= 1)
		{
			PatternToken previousToken = tokens.get(tokenIndex - 1);
			// '->' precedes object key letters, as in x->SELECT[R1], so any spelling in that
			// position is a name.
			if (previousToken.matches("->"))
			{
				// A keyword used as an object key letter in a traversal chain.
				return false;
			}

			if (previousToken.matches('.'))
			{
				if (tokenIndex >= 2)
				{
					PatternToken previousPreviousToken = tokens.get(tokenIndex - 2);

					// ']' followed by '.' introduces the attribute after a traversal, as in
					// x->O[R1].date.
					if (previousPreviousToken.matches(']'))
					{
						// A keyword used as an attribute after a traversal chain.
						return false;
					}

					// Preceded by a name and a period.
					if (previousPreviousToken.getTokenRule().getRuleName().equals(NAME))
					{
						// 'info.' introduces an information attribute such as DATE or UNIQUE_NUM,
						// which are keywords. 'info' must itself be written in keyword case.
						if (previousPreviousToken.substring().equalsIgnoreCase("info")
							&& isKeywordCase(previousPreviousToken.substring()))
						{
							// An information attribute: keywords are ok.
							return true;
						}

						if (tokenIndex >= 3)
						{
							// A traversal direction in the "[R1.IR]" construct?
							if (tokens.get(tokenIndex - 3).matches('['))
							{
								// Inside '[R1.IR]' the token three back is '[', and R1, lexed as a
								// NAME, sits two back, so IR and RI are direction keywords here.
								// Any other name in that slot is a role.
								if (name.equalsIgnoreCase("ir") || name.equalsIgnoreCase("ri"))
								{
									return true;
								}
							}
						}

						// Any other NAME '.' context, such as x.date, makes the name an attribute.
						return false;
					}
				}
			}

			// ':' precedes a parse keyword in a substitution variable, so the name there is not
			// highlighted.
			if (previousToken.matches(':'))
			{
				// A keyword used as a parse keyword in a substitution variable.
				return false;
			}
		}

		// No naming context was found, so the keyword is highlighted. This includes a keyword
		// after '.' when the token two back is neither ']' nor a NAME, such as SELECT after a
		// control line's leading '.'.
		return true;
	}



	@Override
	public PatternRuleSet getRuleSet(JavaIdentifier ruleSetName)
	{
		// Only the Archetype rule set's own name is answered here; any other name goes to the
		// superclass lookup.
		if (ruleSetName == null)
		{
			throw new NullPointerException("Rule set name required");
		}
		else if (ruleSetName.equals(m_archetypeRuleSet.getRuleSetName()))
		{
			return m_archetypeRuleSet;
		}
		return super.getRuleSet(ruleSetName);
	}
}
