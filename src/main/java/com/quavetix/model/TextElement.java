package com.quavetix.model;

import com.quavetix.util.HTMLHelper;
import com.quavetix.util.StringHelper;

import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Locale;

/**
 * Abstract class for model elements with text and text format.
 *
 * @param <F>
 *            the type of factory for creating model elements in this package
 * @param <P>
 *            the type of parent for this element
 */
public abstract class TextElement<F extends ModelElementFactory, P extends ModelElement<F, ?>> extends ModelElement<F, P> {

	/**
	 * Enumeration of format used for text.
	 */
	public enum TextFormat {
		PLAIN, HTML;

		/**
		 * The default value for text format.
		 */
		public static final TextFormat DEFAULT_VALUE = PLAIN;

		/**
		 * Get TextFormat.
		 *
		 * @param textFormat
		 *            the TextFormat string or null
		 * @return the corresponding TextFormat value
		 * @throws IllegalArgumentException
		 *             If the textFormat is not null and is otherwise invalid
		 */
		public static TextFormat getTextFormat(String textFormat) {
			// Upper-casing lets the display names from toString parse back, so "Plain" becomes
			// PLAIN. Any other name makes valueOf throw IllegalArgumentException.
			return (textFormat != null) ? TextFormat.valueOf(textFormat.toUpperCase(Locale.ROOT)) : null;
		}

		/**
		 * Check whether this is the plain text format.
		 *
		 * @return true if plain text format value, else false
		 */
		public boolean isPlain() {
			return this == PLAIN;
		}

		/**
		 * Check whether this is the HTML text format.
		 *
		 * @return true if HTML text format value, else false
		 */
		public boolean isHTML() {
			return this == HTML;
		}

		/**
		 * Get a displayable string.
		 *
		 * @return the string
		 */
		public String toString() {
			switch (this) {
			case PLAIN:
				return "Plain";
			case HTML:
				return "HTML";
			default:
				// Reached only if a constant is added without a case here.
				throw new Error("Case required for " + this);
			}
		}
	}

	/**
	 * Construct an TextElement.
	 *
	 * @param parent
	 *            the parent of this child, null if none
	 */
	protected TextElement(P parent) {
		super(parent);
	}

	/**
	 * Name of the text property.
	 */
	public static final String TEXT_PROPERTY = "text";

	/**
	 * Name of the textFormat property.
	 */
	public static final String TEXT_FORMAT_PROPERTY = "textFormat";

	/**
	 * Get the text for the element. This may be HTML or plain text as indicated by the text format property value.
	 *
	 * @return the text, may be empty but will never be null
	 */
	public final String getText() {
		return m_text;
	}

	/**
	 * Set the text for the element. The text format must be consistent with the text format property value.
	 *
	 * @param text
	 *            the text, must not be null
	 * @throws NullPointerException
	 *             if text is null
	 */
	public void setText(String text) {
		// Keeps getText non-null, which isDefaultValues and getHTMLText rely on when they call
		// methods on m_text.
		if (text == null) {
			throw new NullPointerException("Text required");
		}
		String oldValue = m_text;
		m_text = text;
		firePropertyChange(TEXT_PROPERTY, oldValue, text);
	}

	/**
	 * Get the text format for the text. The text must be consistent with the text format.
	 *
	 * @return the text format, will never be null
	 */
	public final TextFormat getTextFormat() {
		return m_textFormat;
	}

	/**
	 * Set the text format for the text. The text must be consistent with the text format.
	 *
	 * @param textFormat
	 *            the text format, must not be null
	 * @throws NullPointerException
	 *             if textFormat is null
	 */
	public void setTextFormat(TextFormat textFormat) {
		if (textFormat == null) {
			throw new NullPointerException("Text format required");
		}
		TextFormat oldValue = m_textFormat;
		m_textFormat = textFormat;
		firePropertyChange(TEXT_FORMAT_PROPERTY, oldValue, textFormat);
	}

	/**
	 * Set the text format for the text using its string representation.
	 *
	 * @param textFormat
	 *            the string representation of the text format or null or empty
	 */
	public void setTextFormat(String textFormat) {
		// A null or empty value means the default format, PLAIN.
		if ((textFormat == null) || (textFormat.length() <= 0)) {
			setTextFormat(TextFormat.DEFAULT_VALUE);
		} else {
			try {
				setTextFormat(TextFormat.getTextFormat(textFormat));
			} catch (IllegalArgumentException e) {
				// Rethrown with the value quoted as a Java literal, so the message shows exactly
				// which string failed.
				throw new IllegalArgumentException("Text format invalid: " + StringHelper.toJavaStringLiteral(textFormat));
			}
		}
	}

	/**
	 * Get the text for the element as HTML text. This will convert plain text to HTML.
	 *
	 * @return the HTML text, may be empty but will never be null
	 */
	public String getHTMLText() {
		// Plain text is converted on every call. HTML text is returned as stored.
		return m_textFormat.isHTML() ? m_text : HTMLHelper.toHTMLPlainText(m_text);
	}

	/**
	 * Is this TextElement's values the default values?
	 *
	 * @return true if all data values are defaults, else false
	 */
	public boolean isDefaultValues() {
		return (m_text.length() == 0) && (m_textFormat == TextFormat.DEFAULT_VALUE);
	}

	/**
	 * Reset all data values in this TextElement to their default values.
	 */
	public void setDefaultValues() {
		setText("");
		setTextFormat(TextFormat.DEFAULT_VALUE);
	}

	/**
	 * Set this TextElement's values to another's.
	 *
	 * @param element
	 *            the text element to get values from
	 * @throws NullPointerException
	 *             if element is null
	 */
	public void setFrom(TextElement<?, ?> element) {
		if (element == null) {
			throw new NullPointerException("Text element required");
		}
		// Goes through the setters, so each copied value fires its own property change.
		setText(element.m_text);
		setTextFormat(element.m_textFormat);
	}

	/**
	 * Get the name of the XML attribute for the textFormat property.
	 */
	public static final String XML_TEXT_FORMAT_ATTRIBUTE = "TextFormat";

	/**
	 * Append this element's attributes to an XML document.
	 *
	 * @param xml
	 *            the StringBuilder to append to
	 * @param includeDefaultValues
	 *            true if attributes with default values are to be included, else false
	 * @param includeDerivedData
	 *            true if derived data is to be saved to the file
	 */
	@Override
	public void appendXMLAttributes(StringBuilder xml, boolean includeDefaultValues, boolean includeDerivedData) {
		super.appendXMLAttributes(xml, includeDefaultValues, includeDerivedData);
		TextFormat textFormat = m_textFormat;
		// The default format is left out unless defaults are requested. An absent or empty value
		// read back through setTextFormat(String) gives PLAIN again.
		if (includeDefaultValues || (textFormat != TextFormat.DEFAULT_VALUE)) {
			// Writes the display name, such as "HTML", which getTextFormat upper-cases on reading.
			appendXMLAttribute(xml, XML_TEXT_FORMAT_ATTRIBUTE, textFormat.toString());
		}
	}

	/**
	 * Get this element's value as character data for an XML document.
	 *
	 * @return the content for the element
	 */
	@Override
	public String getXMLCharacterDataContent() {
		return m_text;
	}

	/**
	 * Check whether an XML tag is handled by this TextElement.
	 *
	 * @param tag
	 *            the XML tag
	 * @return true if this element handles the tag, else false
	 */
	@Override
	public boolean isXMLElement(String tag) {
		return isXMLCharacterDataElement(tag);
	}

	/**
	 * Parse the XML for this TextElement and its children.
	 *
	 * @param tag
	 *            the tag to parse
	 * @param parser
	 *            the position to parse from
	 * @throws ParseException
	 *             if the XML is invalid
	 */
	@Override
	public void parseXMLElement(String[] tag, ParsePosition parser) throws ParseException {
		// The element's character data becomes the text, so the same null check as setText
		// applies.
		setText(parseXMLCharacterDataElement(tag, parser));
	}

	/**
	 * Parse XML attributes.
	 *
	 * @param attributes
	 *            the XML attributes or null
	 * @param errorOffset
	 *            the offset to use for parsing errors
	 * @throws ParseException
	 *             if the XML is invalid
	 */
	@Override
	public void parseXMLAttributes(String attributes, int errorOffset) throws ParseException {
		super.parseXMLAttributes(attributes, errorOffset);
		try {
			setTextFormat(parseXMLAttribute(attributes, XML_TEXT_FORMAT_ATTRIBUTE, errorOffset));
		} catch (IllegalArgumentException e) {
			// An invalid format name surfaces as a ParseException at the attributes' offset.
			throw new ParseException(e.getMessage(), errorOffset);
		}
	}

	/**
	 * Text.
	 */
	private String m_text = "";

	/**
	 * Text format.
	 */
	private TextFormat m_textFormat = TextFormat.DEFAULT_VALUE;
}
