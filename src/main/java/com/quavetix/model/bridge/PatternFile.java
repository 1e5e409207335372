package com.quavetix.model.bridge;

import com.quavetix.model.TextFile;
import com.quavetix.model.ooa.OOAName;
import com.quavetix.pattern.PatternParser;
import com.quavetix.pattern.PatternRuleSet;
import com.quavetix.pattern.PatternRuleSetFactory;
import com.quavetix.util.HTMLHelper;
import com.quavetix.util.StringHelper;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;
import java.text.ParseException;
import java.util.logging.Logger;

/**
 * A text file holding a pattern rule set.
 */
public class PatternFile<F extends BridgeFactory> extends TextFile<F,BridgeInformationModel<F>> {
	private static final Logger LOGGER = Logger.getLogger(PatternFile.class.getName());
	
	/**
	 * The name of this pattern file's rule set.
	 */
	public static final String RULE_SET_NAME_PROPERTY = "ruleSetName";

	/**
	 * The rule set parsed from this pattern file.
	 */
	public static final String RULE_SET_PROPERTY = "ruleSet";

	/**
	 * The XML element name for instances of <code>PatternFile</code>.
	 */
	public static final String XML_PATTERN_FILE_ELEMENT = "PatternFile";

	/**
	 * The XML attribute containing the rule set name.
	 */
	public static final String XML_RULE_SET_NAME_ATTRIBUTE = "RuleSetName";
	
	/**
	 * An empty array of pattern files.
	 */
	public static final PatternFile[] EMPTY_PATTERN_FILES = new PatternFile[0];

	/**
	 * Keeps the browser label in step with the text, the rule set name and the parsed rule set. A
	 * text change also drops the rule set, so isParsed() turns false until parseText() runs again.
	 */
	public class PatternFileListener implements PropertyChangeListener,Serializable {
		/**
		 * Runs inside the outer constructor after the field initializers, so m_ruleSetName already
		 * holds OOAName.DEFAULT_VALUE when the element ID is set here.
		 */
		public PatternFileListener() {
			setBrowserIcon();
			setElementID();
		}
		public void propertyChange(PropertyChangeEvent event) {
			String propertyName = event.getPropertyName();
			if (propertyName == "text") {
				setBrowserLabel();
				// The stored rule set was parsed from the old text, so it is cleared rather than
				// kept.
				setRuleSet(null);
			} else if (propertyName == RULE_SET_NAME_PROPERTY) {
				setBrowserLabel();
			} else if (propertyName == RULE_SET_PROPERTY) {
				setBrowserLabel();
			}
		}
	}

	/**
	 * Never null: it starts at the default, and both setters reject null. The label, the element
	 * ID and the XML output therefore can always read getOriginalText().
	 */
	private OOAName m_ruleSetName = OOAName.DEFAULT_VALUE;
	/**
	 * Null means "not parsed", and isParsed() relies on that.
	 */
	private PatternRuleSet m_ruleSet = null;

	/**
	 * Creates a new PatternFile.
	 */
	public PatternFile(BridgeInformationModel<F> parent) {
		super(parent);
		addPropertyChangeListener(new PatternFileListener());
	}
	
	/**
	 * Returns the name of the rule set.
	 */
	public final OOAName getRuleSetName() {
		return m_ruleSetName;
	}

	/**
	 * Sets the rule set name.
	 * 
	 * @param ruleSetName the rule set name.
	 * @throws NullPointerException if <code>ruleSetName</code> is
	 *             <code>null</code>.
	 */
	public void setRuleSetName(OOAName ruleSetName) {
		if (ruleSetName == null) throw new NullPointerException("Rule set name required");
		OOAName oldRuleSetName = m_ruleSetName;
		m_ruleSetName = ruleSetName;
		firePropertyChange(RULE_SET_NAME_PROPERTY,oldRuleSetName,ruleSetName);
		// The element ID follows the rule set name, so it is refreshed on every rename.
		setElementID();
	}

	/**
	 * Sets the rule set name.
	 * 
	 * @param ruleSetName the rule set name.
	 * @throws IllegalArgumentException if <code>ruleSetName</code> is not a
	 *             valid name.
	 */
	public void setRuleSetName(String ruleSetName) {
		if (ruleSetName == null) throw new NullPointerException("Rule set name required");
		// The name is checked before conversion, so a bad name fails as IllegalArgumentException.
		// parseXMLAttributes turns that into a ParseException.
		if (!OOAName.isOOAName(ruleSetName)) throw new IllegalArgumentException(
			"Rule set name invalid: " + StringHelper.toJavaStringLiteral(ruleSetName));
		setRuleSetName(OOAName.valueOf(ruleSetName));
	}

	/**
	 * Returns the rule set parsed from this pattern file.
	 * 
	 * @return the rule set parsed from this pattern file. Returns <code>null</code>
	 *         if the rule set has not been parsed yet.
	 */
	public final PatternRuleSet getRuleSet() {
		return m_ruleSet;
	}
	
	/**
	 * Sets the rule set parsed from this pattern file.
	 * @param ruleSet a rule set, or <code>null</code> to indicate that currently
	 *     stored rule set should be cleared. 
	 */
	protected void setRuleSet(PatternRuleSet ruleSet) {
		PatternRuleSet oldRuleSet = m_ruleSet;
		m_ruleSet = ruleSet;
		// Reported as a derived change because the rule set is computed from the text, not edited
		// directly.
		fireDerivedChange(RULE_SET_PROPERTY,oldRuleSet,ruleSet);
	}
	
	/**
	 * Returns whether this pattern file has been parsed.
	 * @return <code>true</code> if this pattern file has been parsed.
	 */
	public boolean isParsed() {
		return m_ruleSet != null;
	}

	/**
	 * Parses the text of this pattern file, and stores the resulting pattern
	 * rule set. If the parse fails, sets the stored rule set to <code>null</code> and
	 * throws <code>ParseException</code>. If the text of this pattern file
	 * is <code>null</code>, silently sets the stored rule set to <code>null</code>.
	 * @throws ParseException if parse fails.
	 */
	public void parseText() throws ParseException {
		String text = getText();
		if (text == null) {
			setRuleSet(null);
		} else {
			try {
				setRuleSet(PatternParser.DEFAULT_PARSER.parseRuleSet(text,getParent()));
			} catch (ParseException e) {
				// A failed parse must not leave a rule set from earlier text in place. It is
				// cleared first, then the same exception is rethrown.
				setRuleSet(null);
				throw e;
			}
		}
	}

	/**
	 * Returns <code>"Pattern File"</code>.
	 */
	public String getElementTypeName() {
		return "Pattern File";
	}

	/**
	 * Sets the ID of this element to the original rule set name.
	 */
	public void setElementID() {
		setElementID(m_ruleSetName.getOriginalText());
	}

	/**
	 * Sets the browser label to the HTML source string for the original rule set name,
	 * followed by a flag if the file has not been loaded or the rule set has not been parsed yet.
	 * 
	 * @see com.quavetix.model.ModelElement#setBrowserLabel
	 */
	public void setBrowserLabel() {
		StringBuilder builder = new StringBuilder();
		builder.append("<html>");
		// The name is converted to HTML plain text because it is wrapped in html tags.
		builder.append(HTMLHelper.toHTMLPlainText(m_ruleSetName.getOriginalText()));
		// "Not Loaded" takes precedence, so at most one flag is shown.
		if (!isLoaded()) {
			builder.append(" (Not Loaded)");
		} else if (!isParsed()) {
			builder.append(" (Not Parsed)");
		}
		builder.append("</html>");
		setBrowserLabel(builder.toString());
	}

	/**
	 * Sets the browser icon to "/com/quavetix/images/PatternFile.gif".
	 */
	public void setBrowserIcon() {
		setBrowserIcon("/com/quavetix/images/PatternFile.gif");
	}

	/**
	 * Returns true if the parent's name for this pattern file's rule set name is this object. That is,
	 * returns true if
	 * <pre>
	 * &nbsp;      Object oldValue = getParent().getPatternFileByRuleSetName(getRuleSetName());
	 * &nbsp;      return oldValue == this;</pre>
	 * @return true if the parent's name for this pattern file's rule set name is this object.
	 */
	public boolean canDeleteFromParent() {
		// This compares references. Only the file the parent maps to this rule set name may be
		// deleted, so another file with the same name is refused.
		return getParent().getPatternFileByRuleSetName(m_ruleSetName) == this;
	}

	/**
	 * Removes this pattern file from its parent.
	 * 
	 * @return true if this pattern file was successfully removed.
	 */
	public boolean deleteFromParent() {
		return getParent().removePatternFile(this);
	}

	/**
	 * Returns <code>PatternFile</code>.
	 */
	public String getXMLElementName() {
		return XML_PATTERN_FILE_ELEMENT;
	}

	/**
	 * Appends to the stored value buffer the <code>RuleSetName</code>
	 * attribute.
	 */
	public void appendXMLAttributes(
		StringBuilder buffer,
		boolean defaultValues,
		boolean derivedData)
	{
		super.appendXMLAttributes(buffer,defaultValues,derivedData);
		appendXMLAttribute(buffer,XML_RULE_SET_NAME_ATTRIBUTE,m_ruleSetName.getOriginalText());
	}

	/**
	 * Parses and applies the specified XML attributes for this element.
	 *
	 * @param attributes the raw attribute text.
	 * @throws ParseException if the attribute text contains a syntax error.
	 */
	public void parseXMLAttributes(String attributes,int offset) throws ParseException {
		super.parseXMLAttributes(attributes,offset);
		String ruleSetName = parseXMLAttribute(attributes,XML_RULE_SET_NAME_ATTRIBUTE,offset);
		if (ruleSetName == null) {
			// The rule set name has no default when read from XML, so a missing attribute is an
			// error.
			throw new ParseException("RuleSetName attribute required",offset);
		}
		try {
			setRuleSetName(ruleSetName);
		}
		catch (IllegalArgumentException e) {
			// An invalid name is reported at the attribute offset as a parse error.
			throw new ParseException(e.getMessage(),offset);
		}
	}

}
