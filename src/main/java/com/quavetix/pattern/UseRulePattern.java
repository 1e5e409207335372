package com.quavetix.pattern;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

/** Pattern that matches a subtext or tokens referenced by name by a rule in a rule set.
 */
public class UseRulePattern extends AbstractPattern {
	/*@ non_null @*/
	private PatternRuleSetFactory m_ruleSetFactory;
	/*@ non_null @*/
	private JavaIdentifier m_ruleSetName;
	/*@ non_null @*/
	private JavaIdentifier m_ruleName;

	/** Constructs an instance of the UseRulePattern class.
	 * @param ruleSetFactory Rule set factory.
	 * @param ruleSetName Rule set name.
	 * @param ruleName Rule name.
	 */
	public UseRulePattern(
			/*@ non_null @*/ PatternRuleSetFactory ruleSetFactory,
			/*@ non_null @*/ JavaIdentifier ruleSetName,
			/*@ non_null @*/ JavaIdentifier ruleName
		) {
		if (ruleSetFactory == null) throw new NullPointerException("Rule set factory required");
		if (ruleSetName == null) throw new NullPointerException("Rule set name required");
		if (ruleName == null) throw new NullPointerException("Rule name required");
		m_ruleSetFactory = ruleSetFactory;
		m_ruleSetName = ruleSetName;
		m_ruleName = ruleName;
	}

	/** Returns the rule referenced by the pattern.
	 * @param startIndex Start index reported in a parse exception.
	 * @return Rule with the referenced name in the referenced rule set.
	 * @throws ParseException Rule set not found or rule not found.
	 */
	/*@ non_null @*/
	public PatternRule getRule(
			int startIndex
		) throws ParseException {
		// The rule set and rule are looked up through the factory on every call instead of being
		// kept from the constructor. They therefore need to exist only by the time of matching.
		PatternRuleSet ruleSet = m_ruleSetFactory.getRuleSet(m_ruleSetName);
		// startIndex only sets the error offset of the exception.
		if (ruleSet == null) throw new ParseException("Rule set not found: "+ m_ruleSetName, startIndex);
		PatternRule rule = ruleSet.getRule(m_ruleName);
		if (rule == null) throw new ParseException("Rule not found: "+ m_ruleSetName +"."+ m_ruleName, startIndex);
		return rule;
	}

	/** Returns the first non-syntax rule of the rule set.
	 * @param startIndex Start index of parse rule.
	 * @return First non-syntax rule in the rule set. Returns null if no non-syntax rule exists.
	 * @throws ParseException Rule set not found.
	 */
	/*@ pure nullable @*/
	public PatternRule getFirstNonSyntaxRule(
			int startIndex
		) throws ParseException {
		PatternRuleSet ruleSet = m_ruleSetFactory.getRuleSet(m_ruleSetName);
		if (ruleSet == null) throw new ParseException("Rule set not found: "+ m_ruleSetName, startIndex);
		return ruleSet.getFirstNonSyntaxRule();
	}

	/** Returns true if the regular expression pattern matches the string.
	 * @param text String that the regular expression pattern must match.
	 * @param context Context for matching a pattern. Can be null.
	 * @return True if the regular expression pattern matches the string.
	 * @throws NullPointerException Text required.
	 * @throws ParseException Rule set not found.
	 */
	@Override
	public boolean matches(
			/*@ non_null @*/ String text,
			/*@ nullable @*/ ParseContext context
		) throws ParseException {
		if (text == null) throw new NullPointerException("Text required");
		// Lookup failures are reported at offset 0 because the whole text is being matched.
		PatternRule rule = getRule(0);
		PatternRule firstNonSyntaxRule = getFirstNonSyntaxRule(0);
		// A syntax rule works on tokens. When the set has a non-syntax rule, the text is first
		// tokenized with it, and the syntax rule is then matched against the resulting list.
		// Otherwise the rule is applied to the text directly.
		if (rule.isSyntaxRule() && (firstNonSyntaxRule != null)) {
			// Use the first non-syntax rule to create the tokens.
			List<PatternToken> tokens = new ArrayList<PatternToken>();
			// Short-circuits, so the syntax rule runs only after tokenization succeeded.
			return firstNonSyntaxRule.matches(text, tokens, context) && rule.matches(tokens, null, context);
		}
		else {
			// Use rule directly to match the text.
			int length = text.length();
			// Only a match covering the whole text counts. Text of length 5 matched for 3 gives
			// false, and empty text matched for 0 gives true.
			return rule.matches(text, 0, length, context) == length;
		}
	}

	/** Returns the length of the substring that matches the regular expression pattern.
	 * Returns -1 if the regular expression pattern does not match.
	 * @param text String that the regular expression pattern must match.
	 * @param startIndex Index in the string where the matching must start. 0 &lt;= startIndex &lt;= endIndex.
	 * @param endIndex Index in the string where the matching must end. startIndex &lt;= endIndex &lt;= text.length().
	 * @param context Context for matching a pattern. Can be null.
	 * @return Length of the substring that matches the regular expression pattern, or -1 if the regular expression pattern does not match.
	 * @throws ParseException Rule set not found.
	 */
	@Override
	public int matches(
			/*@ non_null @*/ String text,
			int startIndex,
			int endIndex,
			/*@ nullable @*/ ParseContext context
		) throws ParseException {
		return getRule(startIndex).matches(text, startIndex, endIndex, context);
	}

	/** Returns the length of the substring that matches the regular expression pattern.
	 * Returns -1 if the regular expression pattern does not match.
	 * <p><i>The pattern specifies which tokens must be matched. If the pattern matches the
	 * subtext, then the tokens are parsed and added to the list.</i></p>
	 * @param text String that the regular expression pattern must match.
	 * @param startIndex Index in the string where the matching must start. 0 &lt;= startIndex &lt;= endIndex.
	 * @param endIndex Index in the string where the matching must end. startIndex &lt;= endIndex &lt;= text.length().
	 * @param tokens Tokens found by previous rules.
	 * @param context Context for matching a pattern. Can be null.
	 * @return Length of the substring that matches the regular expression pattern, or -1 if the regular expression pattern does not match.
	 * @throws ParseException Rule set not found.
	 */
	@Override
	public int matches(
			/*@ non_null @*/ String text,
			int startIndex,
			int endIndex,
			/*@ non_null @*/ List<PatternToken> tokens,
			/*@ nullable @*/ ParseContext context
		) throws ParseException {
		PatternRule rule = getRule(startIndex);
		if (context != null) {
			// Every traceEnter is paired with exactly one traceExit, on the normal path and on the
			// ParseException path.
			context.traceEnter(rule);
		}
		try {
			int length = rule.matches(text, startIndex, endIndex, tokens, context);

			// Add the matched token.
			if ((length >= 0) && rule.isTokenRule()) {
				// Remove sub tokens.
				for (int i = tokens.size() - 1; i >= 0; i--) {
					PatternToken removedToken = tokens.get(i);
					if (removedToken.getEndIndex() > startIndex) {
						tokens.remove(i);
					}
					else {
						break;
					}
				}
				// Add the token.
				tokens.add(new PatternToken(text, startIndex, startIndex + length, rule));
			}
			if (context != null) {
				context.traceExit(rule, text, startIndex, length);
			}
			return length;
		}
		catch (ParseException e) {
			if (context != null) {
				context.traceExit(rule, e);
			}
			// Rethrown only after the exit trace so that tracing stays balanced.
			throw e;
		}
	}

	/** Returns the number of tokens that match the regular expression pattern.
	 * Returns -1 if the regular expression pattern does not match.
	 * <p><i>The pattern specifies which tokens must be matched. If the pattern matches the
	 * subtokens, then the rule name events are added to the list.</i></p>
	 * @param tokens Tokens found by previous rules.
	 * @param startIndex Index in the list of tokens where the matching must start. 0 &lt;= startIndex &lt;= endIndex.
	 * @param endIndex Index in the list of tokens where the matching must end. startIndex &lt;= endIndex &lt;= tokens.size().
	 * @param events Null or list to which rule matched events will be added.
	 * @param context Context for matching a pattern. Can be null.
	 * @return Number of tokens that match the regular expression pattern, or -1 if the regular expression pattern does not match.
	 * @throws ParseException Rule set not found.
	 */
	@Override
	public int matches(
			/*@ non_null @*/ List<PatternToken> tokens,
			int startIndex,
			int endIndex,
			/*@ nullable @*/ List<RuleMatchedEvent> events,
			/*@ nullable @*/ ParseContext context
		) throws ParseException {
		PatternRule rule = getRule(startIndex);
		if (context != null) {
			context.traceEnter(rule);
		}
		try {
			int length;
			if (rule.isTokenRule()) {
				// A token rule matches exactly one existing token. The range check keeps
				// tokens.get inside [startIndex, endIndex).
				if (startIndex < endIndex && rule.matches(tokens.get(startIndex), context)) {
					length = 1;
					if (events != null) {
						// The event spans just that one token.
						events.add(new RuleMatchedEvent(rule, tokens, startIndex, startIndex + 1));
					}
				}
				else {
					length = -1;
				}
			}
			else {
				// Non-token rules match across several tokens and record their own events.
				length = rule.matches(tokens, startIndex, endIndex, events, context);
			}
			if (context != null) {
				context.traceExit(rule, tokens, startIndex, length);
			}
			return length;
		}
		catch (ParseException e) {
			if (context != null) {
				context.traceExit(rule, e);
			}
			throw e;
		}
	}

	/** Returns the precedence of this parsing rule.
	 * @return Precedence of this parsing rule.
	 */
	/*@ pure non_null @*/
	@Override
	public PatternPrecedence getPrecedence() {
		return PatternPrecedence.SIMPLE;
	}

	/** Returns the string representation of this object.
	 * @param context Parse context. Can be null.
	 * @return String representation of this object without newlines.
	 */
	/*@ pure non_null @*/
	@Override
	public String toString(
			/*@ nullable @*/ ParseContext context
		) {
		StringBuilder builder = new StringBuilder();
		// The rule set prefix is dropped only when the context's own rule set is the one
		// referenced. Otherwise the result is qualified, as "set.rule".
		if (context == null || context.getSelf() == null || (!m_ruleSetName.equals(context.getSelf().getRuleSetName()))) {
			builder.append(m_ruleSetName).append('.');
		}
		builder.append(m_ruleName);
		return builder.toString();
	}
}
