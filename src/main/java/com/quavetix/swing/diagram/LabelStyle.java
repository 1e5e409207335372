package com.quavetix.swing.diagram;

import java.awt.Color;
import java.awt.Font;
import java.io.Serializable;

/**
 * Defines the style of a label.
 * <p>
 * This class is immutable so it may be freely shared among objects.
 */
public class LabelStyle implements Serializable {
	/**
	 * The type of opaque.
	 */
	public static enum OpaqueType {
		/**
		 * The {@link LabelStyle.OpaqueType#NON_OPAQUE} opaque type means the label is not opaque.
		 */
		NON_OPAQUE,
		/**
		 * The {@link LabelStyle.OpaqueType#HALF_OPAQUE} opaque type means the label is half opaque.
		 */
		HALF_OPAQUE,
		/**
		 * The {@link LabelStyle.OpaqueType#OPAQUE} opaque type means the label is opaque.
		 */
		OPAQUE;

		/**
		 * @return <code>true</code> if this opaque type is {@link LabelStyle.OpaqueType#OPAQUE}.
		 */
		public boolean isOpaque() {
			// Constant-equality checks: every enum value maps to exactly one of non-opaque, half
			// opaque or opaque.
			return this == OPAQUE;
		}

		/**
		 * @return <code>true</code> if this opaque type is {@link LabelStyle.OpaqueType#HALF_OPAQUE}.
		 */
		public boolean isHalfOpaque() {
			return this == HALF_OPAQUE;
		}
	}

	/**
	 * The default opaque type.
	 * @see OpaqueType#isOpaque()
	 * @see OpaqueType#isHalfOpaque()
	 */
	public final static OpaqueType DEFAULT_OPAQUE_TYPE = OpaqueType.HALF_OPAQUE;
	/**
	 * The default text color.
	 * @see #getTextColor()
	 */
	public final static Color DEFAULT_TEXT_COLOR = Color.BLACK;

	/**
	 * The default bold font.
	 * @see #isBoldFont()
	 */
	public final static boolean DEFAULT_BOLD_FONT = false;
	/**
	 * The default italic font.
	 * @see #isItalicFont()
	 */
	public final static boolean DEFAULT_ITALIC_FONT = false;

	/**
	 * The type of opaque.
	 */
	private OpaqueType m_opaqueType;

	/**
	 * The text color.
	 */
	private Color m_textColor;

	/**
	 * <code>true</code> if the font is bold.
	 */
	private boolean m_boldFont;

	/**
	 * <code>true</code> if the font is italic.
	 */
	private boolean m_italicFont;

	/**
	 * Create a label style using all the default style settings.
	 */
	public LabelStyle() {
		// The instance cannot change after construction: its fields are private, no setter exists
		// and Color is itself immutable, which is why one instance can be shared.
		this(DEFAULT_OPAQUE_TYPE, DEFAULT_TEXT_COLOR, DEFAULT_BOLD_FONT, DEFAULT_ITALIC_FONT);
	}

	/**
	 * Create a label style with the specified opaque and the remaining default style settings.
	 * 
	 * @param opaqueType
	 *          the type of opaque
	 */
	public LabelStyle(OpaqueType opaqueType) {
		this(opaqueType, DEFAULT_TEXT_COLOR, DEFAULT_BOLD_FONT, DEFAULT_ITALIC_FONT);
	}

	/**
	 * Create a label style with non-default style settings.
	 * 
	 * @param opaqueType
	 *          the type of opaque
	 * @param textColor
	 *          the text color
	 * @param boldFont
	 *          <code>true</code> if the font is bold
	 * @param italicFont
	 *          <code>true</code> if the font is italic
	 */
	public LabelStyle(OpaqueType opaqueType, Color textColor, boolean boldFont, boolean italicFont) {
		// Nulls are rejected here, so getOpaqueType and getTextColor never return null. When both
		// arguments are null, the message names the opaque type.
		if (opaqueType == null) {
			throw new NullPointerException("Opaque type required");
		} else if (textColor == null) {
			throw new NullPointerException("Text color required");
		}
		m_opaqueType = opaqueType;
		m_textColor = textColor;
		m_boldFont = boldFont;
		m_italicFont = italicFont;
	}

	/**
	 * @return the type of opaque
	 * @see OpaqueType#isOpaque()
	 * @see OpaqueType#isHalfOpaque()
	 */
	public final OpaqueType getOpaqueType() {
		return m_opaqueType;
	}

	/**
	 * @return the text color
	 */
	public final Color getTextColor() {
		return m_textColor;
	}

	/**
	 * @return <code>true</code> if the font is bold
	 */
	public final boolean isBoldFont() {
		return m_boldFont;
	}

	/**
	 * @return <code>true</code> if the font is italic
	 */
	public final boolean isItalicFont() {
		return m_italicFont;
	}

	/**
	 * @param font
	 *          the font to be modified
	 * @return the original font or a copy of the font modified with the font style of this label style
	 * @see #isBoldFont()
	 * @see #isItalicFont()
	 */
	public Font getFont(final Font font) {
		// A null font is returned unchanged.
		if (font != null) {
			int oldStyle = font.getStyle();
			int style = oldStyle;
			// Style bits are only added, never cleared, so a font that is already bold stays bold
			// even when m_boldFont is false.
			if (m_boldFont) {
				style |= Font.BOLD;
			}
			if (m_italicFont) {
				style |= Font.ITALIC;
			}
			// A new Font is built only when a bit was actually added; otherwise the same instance
			// is returned. The new font takes only the name, the style and the integer getSize, so
			// a fractional size becomes its integer value.
			if (style != oldStyle) {
				return new Font(font.getName(), style, font.getSize());
			}
		}
		return font;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + '[' + "opaqueType=" + m_opaqueType + ',' + "textColor=" + m_textColor + ','
				+ "boldFont=" + m_boldFont + ',' + "italicFont=" + m_italicFont + ']';
	}
}
