/*
 * Holds HTML entity strings, tag pairs and font-colour tag pairs as interface constants, so a
 * class that implements the interface, as HTMLHelper does, can use them unqualified. The two
 * nested enums build on them: PageType tells the three kinds of page apart through its predicates,
 * and ReferenceStyle maps each of its values to one begin and end tag pair from the
 * reference-style constants. Every begin constant has a matching end constant, and nested tags are
 * closed in reverse order.
 */
package com.quavetix.util;

/**
 * HTML code constants.<p>
 * 
 * When placing in code constants that include double quotes, remember to
 * escape the quotes if necessary.
 */
public interface HTMLConstants {
/* Character constants. */
	public static final String NEW_LINE_ENTITY                       = "&#10;";
	public static final String SPACE_ENTITY                          = "&#32;";
	public static final String SLASH_ENTITY                          = "&#47;";
	public static final String QUOTES_ENTITY                         = "&quot;";
	public static final String AMPERSAND_ENTITY                      = "&amp;";
	public static final String APOSTROPHE_ENTITY                     = "&apos;";
	public static final String LESS_THAN_ENTITY                      = "&lt;";
	public static final String GREATER_THAN_ENTITY                   = "&gt;";
	public static final String COPY_ENTITY                           = "&#169;";
	/**
	 * The padded forms wrap the character in code tags and add the surrounding spacing, so they
	 * can be placed straight between two words.
	 */
	public static final String PADDED_EM_DASH_ENTITY                 = " <code>&#8212;</code> ";
	/**
	 * The leading non-breaking space keeps the arrow on the same line as the word before it.
	 */
	public static final String PADDED_RIGHTWARDS_ARROW_ENTITY        = "&nbsp;<code>&#8594;</code> ";
	public static final String PADDED_RIGHTWARDS_DOUBLE_ARROW_ENTITY = "&nbsp;<code>&#8658;</code> ";
	public static final String PADDED_SUBSET_OR_EQUAL_ENTITY         = " <code>&#8838;</code> ";
	
	// Color codes for HTML as RGB values.
	public static final String HTML_ORANGE = "#FF8000";
	
/* Commonly used elements. */
	public static final String BODY_BEGIN_TAG      = "<body>";
	public static final String BODY_END_TAG        = "</body>";
	public static final String BOLD_BEGIN_TAG      = "<b>";
	public static final String BOLD_END_TAG        = "</b>";
	public static final String CODE_BEGIN_TAG      = "<code>";
	public static final String CODE_END_TAG        = "</code>";
	public static final String HEAD_BEGIN_TAG      = "<head>";
	public static final String HEAD_END_TAG        = "</head>";
	public static final String HEADER_1_BEGIN_TAG  = "<h1>";
	public static final String HEADER_1_END_TAG    = "</h1>";
	public static final String HEADER_2_BEGIN_TAG  = "<h2>";
	public static final String HEADER_2_END_TAG    = "</h2>";
	public static final String HEADER_3_BEGIN_TAG  = "<h3>";
	public static final String HEADER_3_END_TAG    = "</h3>";
	public static final String HTML_BEGIN_TAG      = "<html>";
	public static final String HTML_END_TAG        = "</html>";
	public static final String ITALIC_BEGIN_TAG    = "<i>";
	public static final String ITALIC_END_TAG      = "</i>";
	public static final String STRIKE_BEGIN_TAG    = "<strike>";
	public static final String STRIKE_END_TAG      = "</strike>";
	/**
	 * Zero border, padding and spacing leave the table invisible, so it only positions its cells.
	 */
	public static final String TABLE_BEGIN_TAG_BORDER_0 = // Useful start tag for tables used for layout.
		"<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\">";
	public static final String TABLE_BEGIN_TAG_BORDER_1 = // Useful start tag
		"<table border=\"1\">";
	public static final String TABLE_END_TAG         = "</table>";
	public static final String TABLE_ROW_BEGIN_TAG   = "<tr>";
	public static final String TABLE_ROW_END_TAG     = "</tr>";
	public static final String TABLE_HEADER_BEGIN_TAG = "<th>";
	public static final String TABLE_HEADER_END_TAG   = "</th>";
	public static final String TABLE_DATA_BEGIN_TAG   = "<td>";
	public static final String TABLE_DATA_END_TAG     = "</td>";
	public static final String TITLE_BEGIN_TAG     = "<title>";
	public static final String TITLE_END_TAG       = "</title>";
	public static final String UNDERLINE_BEGIN_TAG = "<u>";
	public static final String UNDERLINE_END_TAG   = "</u>";

/* Reference Styles plus error and warning - THESE MUST MATCH ReferenceStyle */
	public static final String DERIVED_BEGIN_TAG        = "<font color=\"gray\">";
	public static final String DERIVED_END_TAG          = "</font>";
	public static final String ERROR_BEGIN_TAG          = "<font color=\"red\">";
	public static final String ERROR_END_TAG            = "</font>";
	/**
	 * Both operands are constants, so this concatenation is itself a compile-time constant: the
	 * font tag with colour #FF8000.
	 */
	public static final String WARNING_BEGIN_TAG        = "<font color=\"" + HTML_ORANGE + "\">";
	public static final String WARNING_END_TAG          = "</font>";
	public static final String COMMENT_BEGIN_TAG        = "<font color=\"green\">";
	public static final String COMMENT_END_TAG          = "</font>";
	public static final String REFERENCE_BEGIN_TAG     = "<font color=\"blue\">";
	public static final String REFERENCE_END_TAG       = "</font>";

	/**
	 * These pairs have no ReferenceStyle value, so getBeginTag and getEndTag never return them.
	 */
	public static final String OK_BEGIN_TAG             = "<font color=\"lime\">";
	public static final String OK_END_TAG               = "</font>";
	/**
	 * The font is nested inside strike, so the end tag closes font before strike, giving
	 * struck-through red text.
	 */
	public static final String IGNORED_ERROR_BEGIN_TAG = "<strike><font color=\"red\">";
	public static final String IGNORED_ERROR_END_TAG   = "</font></strike>";

	public static final String GENERIC_NAME_BEGIN_TAG = "<i>";
	public static final String GENERIC_NAME_END_TAG = "</i>";
	/**
	 * Same nesting rule as the ignored-error pair: bold opens first, so the end tag closes font
	 * first.
	 */
	public static final String KEYWORD_BEGIN_TAG = "<b><font color=\"navy\">";
	public static final String KEYWORD_END_TAG = "</font></b>";

/* Enums */
	public enum PageType {
		WEBSITE,    // For internet webpages
		EXTERNAL,   // HTML for use other than internet webpage display
		INTERNAL;   // HTML for internal display only

		/**
		 * Each value answers true to exactly one of these three predicates.
		 */
		public boolean isWebsite() { return (this == WEBSITE); }
		public boolean isExternal() { return (this == EXTERNAL); }
		public boolean isInternal() { return (this == INTERNAL); }
	} // PageType

	/**
	 * NONE and PLAIN produce identical tags and differ only in canOverride.
	 */
	public enum ReferenceStyle {
		NONE, // Not in a Reference - no begin tag, no end tag
		PLAIN, // Not in a reference - no begin tag, no end tag
		REFERENCE,
		DERIVED,
		ERROR,
		WARNING;

		/**
		 * The empty strings for NONE and PLAIN let callers wrap text in getBeginTag and getEndTag
		 * unconditionally. For example, ERROR around "x" gives red text, while PLAIN around "x"
		 * leaves just "x". The default branch throws an Error only if a value is added without a
		 * case here.
		 */
		public String getBeginTag() {
			switch ( this ) {
			  case NONE: { return ""; }
			  case PLAIN: { return ""; }
			  case REFERENCE: { return REFERENCE_BEGIN_TAG; }
			  case DERIVED: { return DERIVED_BEGIN_TAG; }
			  case ERROR: { return ERROR_BEGIN_TAG; }
			  case WARNING: { return WARNING_BEGIN_TAG; }
			  default: { throw new Error( "Case required for " + this ); }
			} // switch
		} // getBeginTag

		/**
		 * Must be kept in step with getBeginTag: the four font-based styles all end with the same
		 * closing font tag, so a wrong case would still produce valid markup but mismatched
		 * colours.
		 */
		public String getEndTag() {
			switch ( this ) {
			  case NONE: { return ""; }
			  case PLAIN: { return ""; }
			  case REFERENCE: { return REFERENCE_END_TAG; }
			  case DERIVED: { return DERIVED_END_TAG; }
			  case ERROR: { return ERROR_END_TAG; }
			  case WARNING: { return WARNING_END_TAG; }
			  default: { throw new Error( "Case required for " + this ); }
			} // switch
		} // getEndTag

		/**
		 * Can this style be overridden by a tie to a reference?
		 */
		public boolean canOverride() {
			// Only PLAIN and REFERENCE return true; NONE returns false even though its tags are
			// identical to PLAIN's, and DERIVED, ERROR and WARNING also return false.
			return ( (this == PLAIN) || (this == REFERENCE) );
		} // canOverride
	} // ReferenceStyle
} // HTMLConstants
