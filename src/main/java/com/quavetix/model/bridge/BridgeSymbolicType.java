package com.quavetix.model.bridge;

import com.quavetix.model.ooa.datatype.SymbolicType;
import com.quavetix.model.ooa.datatype.SymbolicValue;
import com.quavetix.pattern.Pattern;
import com.quavetix.pattern.PatternParser;
import com.quavetix.pattern.PatternRuleSetFactory;

import java.text.ParseException;
import java.util.logging.Logger;

/**
 * Symbolic type for the BridgeFactory.
 */
public class BridgeSymbolicType<F extends BridgeFactory> extends SymbolicType<F> {
    private static final Logger LOGGER = Logger.getLogger(BridgeSymbolicType.class.getName());

    /**
     * Separates "not parsed yet" from "parsed and failed", since a failed parse caches a null
     * matcher.
     */
    private transient boolean m_patternParsed;
    private transient Pattern m_patternMatcher;

    public BridgeSymbolicType(BridgeInformationModel<F> parent) {
        super(parent);
    }

    public PatternRuleSetFactory getPatternRuleSetFactory() {
        // The parent supplies the rule set used by patterns.
        return (PatternRuleSetFactory) getParent();
    }

    /* Clear the cached parsed pattern. */
    public void clearPatternParsed() {
        // The next isSyntaxValid call parses the pattern again.
        m_patternParsed = false;
        m_patternMatcher = null;
    }

    @Override
    public void setPattern(String pattern) {
        // The cached parse no longer applies to the new pattern.
        clearPatternParsed();
        super.setPattern(pattern);
    }

    @Override
    public boolean isSyntaxValid(SymbolicValue value) {
        if (value != null) {
            // An empty pattern accepts any value.
            String matchString = getPattern();
            // Checked before the cache, so an empty pattern is never parsed or cached.
            if (matchString.length() == 0) {
                return true;
            }

            // Parse the pattern once and cache the result.
            Pattern patternParser;
            if (m_patternParsed) {
                patternParser = m_patternMatcher;
            } else {
                try {
                    patternParser = PatternParser.DEFAULT_PARSER.parsePattern(matchString, getPatternRuleSetFactory());
                } catch (ParseException e) {
                    // A failed parse is cached as null. Every value is then rejected without
                    // reparsing until the pattern is set again or clearPatternParsed is called.
                    patternParser = null;
                    // Don't add stack trace.
                    LOGGER.fine("Failed to parse pattern: " + e.getMessage());
                }
                m_patternParsed = true;
                m_patternMatcher = patternParser;
            }

            // Match against the pattern string for the symbolic type.
            try {
                return patternParser != null && patternParser.matches(value.getString(), null);
            } catch (ParseException e) {
                // A matching error counts as invalid.
                return false;
            }
        } else {
            // Null is an invalid value.
            return false;
        }
    }
}
