package com.quavetix.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Utility methods for creating HTML code.
 */
public abstract class HTMLHelper implements HTMLConstants {
	/**
	 * Convert the given plain text String to HTML by escaping the characters
	 * '&amp;', '&lt;' and '&gt;', or return the String unchanged if it
	 * contains none of them.
	 * @param plainText String to convert.
	 * @return HTML code matching the plain text that was given<br/>
	 *         OR <code>plainText</code> if it is <code>null</code><br/>
	 *         OR <code>plainText</code> if no conversion is required.
	 */
	public static String toHTMLPlainText( String plainText ) {
		// Null is returned as is. An empty string passes the scan and comes back unchanged.
		if ( plainText == null ) { return null; }
		
		/* Check for characters that need escaping. */
		boolean noTags = true;
		// The first pass avoids building a new string when nothing needs escaping, so the caller
		// then gets the same instance back. Quotes are not escaped, so the result is not fit for
		// attribute values.
		int     size = plainText.length();
		for ( int i = 0; i < size; ++i ) {
			char ch = plainText.charAt( i );
			if ( (ch == '&') || (ch == '<') || (ch == '>') ) {
				// No need to parse further - escaping is required
				noTags = false;
				break;
			} // if
		} // for i
		// Nothing to do if no such characters found
		if ( noTags ) { return plainText; }

		StringBuilder builder = new StringBuilder();
		for ( int i = 0; i < size; ++i ) {
			char ch = plainText.charAt( i );
			// '&' must be escaped too, or text that already looks like an entity would render as
			// its character. For example, "&lt;" becomes "&amp;lt;" and displays literally.
			if ( ch == '&' ) {
				builder.append( "&amp;" );
			} else if ( ch == '<' ) {
				builder.append( "&lt;" );
			} else if ( ch == '>' ) {
				builder.append( "&gt;" );
			} else {
				builder.append( ch );
			}
		} // for i

		return builder.toString();
	} // toHTMLPlainText
	
	/**
	 * Appends to the given StringBuilder the HTML code to start a page, up to
	 * but <b>not</b> including the content of the page.
	 * See {@link #appendBodyHeader(StringBuilder, PageType, String)},
	 * <i>{page content goes here}</i>,
	 * {@link #appendPageTrailer(StringBuilder, PageType, String, String)}.
	 * @param builder             StringBuilder to append to.
	 * @param pageType            Type of the page.
	 * @param title               Title displayed at the top of the webpage.
	 * @param copyright           Copyright text of the page,
	 *                            or <code>null</code> if there is none.
	 * @param description         Description of the content of the page,
	 *                            or <code>null</code> if there is none.
	 * @param generator           Generator name of the page,
	 *                            or <code>null</code> if there is none.
	 * @param keywords            Comma separated list of keywords for the
	 *                            content of the page,
	 *                            or <code>null</code> if there are none.
	 * @param websiteAnchorPrefix Path prefix for any href's to Web pages.<br/>
	 *                            E.g."./" if page is in same directory as home
	 *                            page, "../" if page in the level below.
	 */
	public static void appendPageHeader( final StringBuilder builder,
		final PageType pageType,
		final String   title,
		final String   copyright,
		final String   description,
		final String   generator,
		final String   keywords,
		final String   websiteAnchorPrefix ) {
		// Both checks run before anything is appended, so a failure leaves the builder untouched.
		if ( builder == null ) {
			throw new NullPointerException( "Builder required" );
		}
		if ( pageType == null ) {
			throw new NullPointerException( "Page type required" );
		}
		// <DOCTYPE> tag must be the very first tag in the HTML page
		if ( pageType.isInternal() ) { // Internal pages get no DOCTYPE
		} else {
			appendLines( builder,
				"<!DOCTYPE html PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\" \"http://www.w3.org/TR/html4/loose.dtd\">" );
		}
		appendLines( builder,
			HTML_BEGIN_TAG, HEAD_BEGIN_TAG );
		// Set page title to appear in browser title bar.
		if ( title != null )      { appendElement( builder, TITLE_BEGIN_TAG, title, TITLE_END_TAG ); }
		// Meta data within HTML header
		if ( ! pageType.isInternal() ) {
			// Meta values are inserted without escaping, so they must not contain a double quote.
			if ( copyright != null )   { appendLine( builder,
				"<meta name=\"copyright\" content=\""   + copyright   + "\">" ); }
			if ( description != null ) { appendLine( builder,
				"<meta name=\"description\" content=\""  + description + "\">" ); }
			if ( generator != null )   { appendLine( builder,
				"<meta name=\"generator\" content=\""   + generator   + "\">" ); }
			if ( keywords != null )    { appendLine( builder,
				"<meta name=\"keywords\" content=\""    + keywords    + "\">" ); }
		} // if
		// Website pages link an external style sheet and script relative to websiteAnchorPrefix.
		// Other pages embed their styles so each file stands alone.
		if ( pageType.isWebsite() ) {
			appendLines( builder,
				"<link rel=\"stylesheet\" href=\"" + websiteAnchorPrefix + "StyleSheet.css\" type=\"text/css\">",
				"<script src=\"" + websiteAnchorPrefix + "JavaScript.js\" type=\"text/javascript\"></script>" );
		} else {
			/* Cascading Style sheet definitions. */
			// Font sizes depend on the version of Java being used by system.
			boolean small = ( ! pageType.isInternal() ) ||
				System.getProperty( "java.specification.version", "" ).equals( "1.5" );
			// Width of body is fixed for all but internal pages.
			boolean fixed = ( ! pageType.isInternal() );
			appendLines( builder,
				"<style type=\"text/css\">",
				"body {",
				"background-color: #EEEEEE;",               // Gray
				"font-family: Arial, Helvetica, sans-serif;",
				small ? "font-size: small;" : "font-size: medium;",
				fixed ? "margin: 0;" : "margin: 0 10px 10px 10px;",
				"padding: 0;",
				fixed ? "width: 760px;" : "width: auto;",
				"}" );
			// Centre the fixed width body on screen.
			if ( fixed ) {
				// -380px is minus half of the 760px body width. Combined with left: 50% and
				// position: relative, this centres the body. If the width changes, the margin must
				// change with it.
				appendLines( builder,
				"@media Print {",
				"body { width: auto }", // Full page in print.
				"}",
				"@media Screen {",
				"body {",
				"left: 50%;",
				"margin: 0 0 0 -380px;",    // Negative half of the body width
				"position: relative;",
				"}",
				"}" );
			} //if
			// The #Body and #Bottom rules style the divs written below and in appendPageTrailer.
			appendLines( builder,
				"code, pre, textarea, .TextField {",
				"font-family: \"Courier New\", Courier, monospace;",
				small ? "font-size: small;" : "font-size: medium;",
				"}",
				"h1, h2, h3, h4, h5, h6 { color: gray }",
				".Comment { color: green }",
				".LastUpdated {",
				"color: gray;",
				small ? "font-size: x-small;" : "font-size: small;",      // Smaller than normal font size so as not to compete with page content.
				"}",
				".RowHeader {",
				"font-weight: bold;",
				"white-space: nowrap;",
				"}",
				"#Body {",
				"background-color: white;",
				"margin: 10px 0;",
				"padding: 10px;",
				"}",
				"#Body h2 { border-bottom: thin dotted }",    // Under h2's
				"#Bottom {",
				"background-color: #DDDDDD;",               // Light gray
				"color: gray;",
				small ? "font-size: x-small;" : "font-size: small;",      // Smaller than normal font size so as not to compete with page content.
				"margin: 0;",
				"padding: 10px 0;",                           // Vertical padding only
				"text-align: center;",
				"}",
				"</style>" );
		} // if
		// The head is closed only after all style and meta lines have been written.
		appendLines( builder,
			HEAD_END_TAG, BODY_BEGIN_TAG );
		// Add top banner for website pages
		if ( pageType.isWebsite() ) {
			// Both branches open one div. The first "</div>" written by appendPageTrailer closes
			// it, so header and trailer must be called with the same page type.
			appendLines( builder,
				"<div id=\"PortalTop\">",
				"<img src=\"" + websiteAnchorPrefix + "images/PortalBanner.png\" alt=\"Shlaer-Mellor and Executable UML Portal\">",
				"</div>",
				"<div id=\"PortalTopTabs\">",
				"<h1>(Top Tabs)</h1>",
				"<ul>",
				"<li><a href=\"" + websiteAnchorPrefix + "index.html\">Home</a></li>",
				"<li><a href=\"" + websiteAnchorPrefix + "Products.html\">Products</a></li>",
				"<li><a href=\"" + websiteAnchorPrefix + "Services.html\">Services</a></li>",
				"<li><a href=\"" + websiteAnchorPrefix + "Resources.html\">Resources</a></li>",
				"</ul>",
				"</div>",
				"<div id=\"PortalBody\">",
				"<!-- BEGIN BODY -->" );
		} else {
			appendLines( builder,
				"<div id=\"Body\">",
				"<!-- BEGIN BODY -->" );
		} // if
	} // appendPageHeader

	/**
	 * Appends to the given StringBuilder the HTML code to mark the start of the
	 * displayable body of a page.
	 * @param builder  StringBuilder to append to.
	 * @param pageType Type of the page.
	 * @param header   Text to displayed at the top of the HTML body of the page.
	 */
	public static void appendBodyHeader( final StringBuilder builder,
     final PageType pageType,
                    final String   header ) {
		if ( builder == null ) {
			throw new NullPointerException( "Builder required" );
		}
		if ( pageType == null ) {
			throw new NullPointerException( "Page type required" );
		}
		// Display the page title string that was given
		appendElement( builder, HEADER_1_BEGIN_TAG, header, HEADER_1_END_TAG );

		// Display the current date for all but internal pages.
		if ( ! pageType.isInternal() ) {
			// The month name is spelled out in the default locale. The date is taken at call time.
			appendLine( builder, "<p class=\"LastUpdated\">Last Updated: " +
				(new SimpleDateFormat( "d MMMM yyyy" ).format( new Date() ))
				+ "</p>" );
		} // if
	} // appendBodyHeader
	
	/**
	 * Appends to the given StringBuilder the HTML code to finish a page,
	 * assuming that the content of the page has been added immediate before.
	 * See {@link #appendPageHeader(StringBuilder, PageType, String, String, String, String, String, String)},
	 * {@link #appendBodyHeader(StringBuilder, PageType, String)},
	 * <i>{page content goes here}</i>.
	 * @param builder             StringBuilder to append to.
	 * @param pageType            Type of the page.
	 * @param copyright           Copyright text of the page,
	 *                            or <code>null</code> if there is none.
	 * @param websiteAnchorPrefix Path prefix for any href's to Web pages.<br/>
	 *                            E.g."./" if page is in same directory as home
	 *                            page, "../" if page in the level below.
	 */
	public static void appendPageTrailer( final StringBuilder builder,
		final PageType pageType,
		final String   copyright,
		final String   websiteAnchorPrefix ) {
		if ( builder == null ) {
			throw new NullPointerException( "Builder required" );
		}
		if ( pageType == null ) {
			throw new NullPointerException( "Page type required" );
		}
		// Closes the div opened at the end of appendPageHeader.
		appendLines( builder,
			"<!-- END BODY -->",
			"</div>" );
		// The writeLastModified call below relies on the JavaScript.js that appendPageHeader links
		// for website pages.
		if ( pageType.isWebsite() ) {
			appendLines( builder,
				"<div id=\"PortalBottomTabs\">",
				"<h1>(Bottom Tabs)</h1>",
				"<ul>",
				"<li><a href=\"" + websiteAnchorPrefix + "AboutUs.html\">About Us</a></li>",
				"<li><a href=\"" + websiteAnchorPrefix + "ContactUs.html\">Contact Us</a></li>",
				"<li><a href=\"" + websiteAnchorPrefix + "PrivacyPolicy.html\">Privacy Policy</a></li>",
				"<li><a href=\"" + websiteAnchorPrefix + "SiteMap.php\">Site Map</a></li>",
				"</ul>",
				"</div>",
				"<div id=\"PortalBottom\">" );
			if ( copyright != null ) {
				// Only the exact lowercase "(c)" is replaced. "(C)" is left as written.
				appendLine( builder, copyright.replace( "(c)", "&copy;" ) + "<br>" );
			}
			// Show last modified data of web page.
			appendLines( builder,
				"<script type=\"text/javascript\">",
				"<!--",
				"writeLastModified();",
				"//-->",
				"</script>",
				"</div>" );
			// Show Google Analytics Code
			appendLines( builder,
				"", "<!-- Google Analytics -->",
				"<script type=\"text/javascript\">",
				"<!--",
				"var gaJsHost = ((\"https:\" == document.location.protocol) ? \"https://ssl.\" : \"http://www.\");",
				"document.write(unescape(\"%3Cscript src='\" + gaJsHost",
				"+ \"google-analytics.com/ga.js' type='text/javascript'%3E%3C/script%3E\"));",
				"//-->",
				"</script>",
				"<script type=\"text/javascript\">",
				"<!--",
				"var pageTracker = _gat._getTracker(\"UA-0000000-0\");",
				"pageTracker._initData();",
				"pageTracker._trackPageview();",
				"//-->",
				"</script>" );
		} else if ( copyright != null ) {
			appendLines( builder,
				"<div id=\"Bottom\">",
				copyright.replace( "(c)", "&copy;" ),
				"</div>" );
		} // if
		appendLines( builder, BODY_END_TAG, HTML_END_TAG );
	} // appendPageTrailer

	/**
	 * Append the given text to the given StringBuilder, followed by a new line.
	 * @param builder StringBuilder to append to.
	 * @param line    Line to append.
	 * @return <code>builder</code> to support appending calls.
	 */
	public static StringBuilder appendLine( final StringBuilder builder,
                                         final String line ) {
		if ( builder == null ) {
			throw new NullPointerException( "Builder required" );
		}
		// A null line is appended as the text "null".
		builder.append( line ).append( '\n' );
		return builder;
	} // appendLine

	/**
	 * Append a series of lines to the given StringBuilder, each followed by a
	 * new line.
	 * @param builder StringBuilder to append to.
	 * @param lines   Lines to append. May be <code>null</code>.
	 * @return <code>builder</code> to support appending calls.
	 */
	public static StringBuilder appendLines( final StringBuilder builder,
		final String... lines ) {
		if ( builder == null ) {
			throw new NullPointerException( "Builder required" );
		}
		// A null array appends nothing, but a null element inside it is appended as "null".
		if ( lines != null ) {
			for ( String line : lines ) {
				builder.append( line ).append( '\n' );
			} // for each line
		} // if lines
		return builder;
	} // appendLines

	/**
	 * Append the given element to the given StringBuilder, followed by a new
	 * line.
	 * @param builder  StringBuilder to append to.
	 * @param beginTag Beginning HTML code for the element.
	 * @param content  Content between the beginning and ending HTML code.
	 * @param endTag   Ending HTML code for the element.
	 * @return <code>builder</code> to support appending calls.
	 */
	public static StringBuilder appendElement(
	final StringBuilder builder,
  final String beginTag,
  final String content,
  final String endTag ) {
		if ( builder == null ) {
			throw new NullPointerException( "Builder required" );
		}
		// Content is inserted as HTML. Pass plain text through toHTMLPlainText first. The newline
		// follows the end tag only.
		return builder.append( beginTag ).append( content ).append( endTag ).append( '\n' );
	} // appendElement

	/**
	 * Prevents instantiation.
	 */
	protected HTMLHelper() {
	} // HTMLHelper
	
} // HTMLHelper
