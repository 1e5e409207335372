package com.quavetix.model.ooa;

import com.quavetix.model.ModelElement;
import com.quavetix.util.HTMLConstants;
import com.quavetix.util.StringHelper;

import java.io.Serializable;

/**
 * an entry in the OOA Dictionary
 */
public class OOADictionaryEntry
	implements Serializable, HTMLConstants
	{
	/**
	 * constructor without icons
	 */
	public OOADictionaryEntry(String shlaerMellorName, String executableUMLName, String executableUML2Name)
		{
		// With all icons null, getIcon falls back to its default icon for every notation.
		this(shlaerMellorName, executableUMLName, executableUML2Name, null, null, null);
		}

	/**
	 * constructor where the icons are the same as for an entry, useful for items in named collections
	 */
	public OOADictionaryEntry(String shlaerMellorName, String executableUMLName, String executableUML2Name, OOADictionaryEntry entryForIcons)
		{
		// The check sits inside the this(...) arguments because no statement may come before the
		// delegating call.
		this(shlaerMellorName, executableUMLName, executableUML2Name,
			ModelElement.checkNotNull(entryForIcons, "Entry for icons required").m_shlaerMellorIcon, entryForIcons.m_executableUMLIcon, entryForIcons.m_executableUML2Icon);
		}

	/**
	 * constructor where each icon name is specified
	 */
	public OOADictionaryEntry(	String shlaerMellorName, String executableUMLName, String executableUML2Name, String shlaerMellorIcon, String executableUMLIcon,
			String executableUML2Icon)
		{
		// Only the Shlaer-Mellor name is required. The other names may be null and fall back to it
		// in getName, so getName never returns null.
		if (shlaerMellorName == null)
			{
			throw new NullPointerException("Shlaer-mellor name required");
			}

		m_shlaerMellorName = shlaerMellorName;
		m_executableUMLName = executableUMLName;
		m_executableUML2Name = executableUML2Name;

		m_shlaerMellorIcon = shlaerMellorIcon;
		m_executableUMLIcon = executableUMLIcon;
		m_executableUML2Icon = executableUML2Icon;
		}

	/**
	 * constructor where the names are set from another entry and icons set similarly to the specified entry, useful for items in named collections
	 */
	public OOADictionaryEntry(OOADictionaryEntry entryForNames, OOADictionaryEntry entryForIcons)
		{
		this(ModelElement.checkNotNull(entryForNames, "Entry for names required").m_shlaerMellorName, entryForNames.m_executableUMLName, entryForNames.m_executableUML2Name,
				ModelElement.checkNotNull(entryForIcons, "Entry for icons required").m_shlaerMellorIcon, entryForIcons.m_executableUMLIcon, entryForIcons.m_executableUML2Icon);

		// Assigned after the delegating call, which leaves m_objectName false. The short note is
		// not copied from entryForNames.
		m_objectName = entryForNames.m_objectName;
		}

	/**
	 * constructor where the names are set from another entry and icons set explicitly, useful for items in named collections
	 */
	public OOADictionaryEntry(OOADictionaryEntry entryForNames, String shlaerMellorIcon, String executableUMLIcon, String executableUML2Icon)
		{
		this(ModelElement.checkNotNull(entryForNames, "Entry for names required").m_shlaerMellorName, entryForNames.m_executableUMLName, entryForNames.m_executableUML2Name,
				shlaerMellorIcon, executableUMLIcon, executableUML2Icon);

		// The object-name flag comes from entryForNames, but the short note is not carried over.
		m_objectName = entryForNames.m_objectName;
		}

	/**
	 * constructor based on an existing entry with new Executable UML and Executable UML2 names
	 */
	public OOADictionaryEntry(OOADictionaryEntry baseEntry, String executableUMLName, String executableUML2Name)
		{
		this(ModelElement.checkNotNull(baseEntry, "Base entry required").m_shlaerMellorName, executableUMLName, executableUML2Name,
				baseEntry.m_shlaerMellorIcon, baseEntry.m_executableUMLIcon, baseEntry.m_executableUML2Icon);

		// The icons and object-name flag come from baseEntry. Its short note is not carried over.
		m_objectName = baseEntry.m_objectName;
		}

	/**
	 * get the name for Shlaer-Mellor
	 * @return name
	 */
	public final String getShlaerMellorName()
		{
		return m_shlaerMellorName;
		}

	/**
	 * get the name for Executable UML
	 * @return executableUML name
	 */
	public final String getExecutableUMLName()
		{
		return m_executableUMLName;
		}

	/**
	 * get the name for Executable UML2
	 * @return executableUML2 name
	 */
	public final String getExecutableUML2Name()
		{
		return m_executableUML2Name;
		}

	/**
	 * get the name for the icon for Shlaer-Mellor
	 * @return shlaerMellorIcon
	 */
	public final String getShlaerMellorIcon()
		{
		return m_shlaerMellorIcon;
		}

	/**
	 * get the name for the icon for Executable UML
	 * @return executableUMLIcon
	 */
	public final String getExecutableUMLIcon()
		{
		return m_executableUMLIcon;
		}

	/**
	 * get the name for the icon for Executable UML2
	 * @return executableUML2Icon
	 */
	public final String getExecutableUML2Icon()
		{
		return m_executableUML2Icon;
		}

	/**
	 * get whether to render text in a monospaced font, ignored for Executable UML
	 */
	public final boolean isObjectName()
		{
		// Only getHTMLName reads this flag, and only for Shlaer-Mellor.
		return m_objectName;
		}

	/**
	 * sets whether to render text in a monospaced font, ignored for Executable UML
	 * @param objectName if <code>true</code>, text is rendered in a monospaced font for Shlaer-Mellor
	 */
	public OOADictionaryEntry setObjectName(boolean objectName)
		{
		m_objectName = objectName;
		return this;
		}

	/**
	 * get the new line separated short note
	 * @return the new line separated short note, <code>null</code> by default
	 */
	public final String getShortNote()
		{
		return m_shortNote;
		}

	/**
	 * sets the new line separated short notes
	 * @return this
	 */
	public OOADictionaryEntry setShortNote(String shortNote)
		{
		m_shortNote = shortNote;

		return this;
		}

	/**
	 * get the short note for HTML
	 * @param defaultValue the value returned if there is no short note
	 * @return the short note, defaultValue if there is no short note
	 */
	public String getHTMLShortNote(String defaultValue)
		{
		String shortNote;

		// An empty note is treated the same as no note.
		if (m_shortNote == null || m_shortNote.length() <= 0)
			{
			// there is no short note to display
			shortNote = defaultValue;
			}
		else
			{
			// there is a short note to display
			shortNote = m_shortNote.replace("\n", "<br>");
			}

		return shortNote;
		}

	/**
	 * get the name using the default notation
	 * @return the dictionary entry name for the default notation
	 */
	public String getName()
		{
		return getName(Notation.DEFAULT_VALUE);
		}

	/**
	 * get the name based on the specified notation
	 * @param notation the notation
	 * @return name based on the specified notation
	 */
	public String getName(Notation notation)
		{
		String name;

		// A null notation throws NullPointerException from the switch itself.
		switch (notation)
			{
			case SHLAER_MELLOR:
				name = m_shlaerMellorName;
				break;
			case EXECUTABLE_UML:
				// Falls back to the Shlaer-Mellor name when no Executable UML name is set.
				name = (m_executableUMLName != null ? m_executableUMLName : m_shlaerMellorName);
				break;

			case EXECUTABLE_UML2:
				// The fallback chain is UML2, then UML, then Shlaer-Mellor. An entry setting only
				// the Shlaer-Mellor name shows that name under all three notations.
				name = (m_executableUML2Name != null ? m_executableUML2Name : (m_executableUMLName != null ? m_executableUMLName : m_shlaerMellorName));
				break;

			default:
				throw new Error("Case required for " + notation);
			}

		return name;
		}

	/**
	 * the plural version of the name based on the specified notation
	 * @param notation the notation
	 * @return the plural version of the name based on the specified notation
	 */
	public String getNamePlural(Notation notation)
		{
		return StringHelper.toPlural(getName(notation));
		}

	/**
	 * returns an HTML name for a notation, grayed when it is the same name as for the previous notation or the previous entry
	 * @param notation the notation for the name
	 * @param notationSet the array of displayed notations, <code>null</code> or empty to compare against the previous entry
	 * @param previousEntry the previous entry, <code>null</code> if there is none
	 * @return a string appropriate to be written as part of an HTML table cell
	 */
	public String getHTMLName(Notation notation, Notation[] notationSet, OOADictionaryEntry previousEntry)
		{
		boolean useGray;

		// set the default to false meaning black
		useGray = false;

		// The first displayed column, or every column when there is no set, is compared with the
		// previous entry under the same notation. Other columns are compared with the preceding
		// column of this entry.
		if (notationSet == null || notationSet.length == 0 || notation == notationSet[0])
			{
			if (previousEntry == null)
				{
				// there is no previous
				useGray = false;
				}
			else
				{
				// see if the current is the same as the previous for the notation
				String currentName = getName(notation);
				// getName never returns null, so the equals below cannot fail on a missing name.
				String previousName = previousEntry.getName(notation);

				// determine whether to display gray based on the previous
				useGray = currentName.equals(previousName);
				}
			}
		else
			{
			// if the notation is in the set and the names for it and the previous notation are identical, then set to gray
			for (int i = 1; i < notationSet.length; i++)
				{
				// If the notation is not in notationSet, useGray stays false. Example: with the
				// set {SHLAER_MELLOR, EXECUTABLE_UML}, the UML column is gray when its name equals
				// the Shlaer-Mellor name.
				if (notation == notationSet[i])
					{
					String currentName = getName(notation);
					String previousName = getName(notationSet[i - 1]);

					// determine whether to display gray based on the previous
					useGray = currentName.equals(previousName);
					break;
					}
				}
			}

		StringBuilder result = new StringBuilder();

		// test whether the name is the same as the previous one
		if (useGray)
			{
			// repeated names are gray
			result.append("<font color=\"gray\">");
			}

		// test whether the new entry needs to be set off as code
		boolean shouldBeOffsetAsCode = notation.isShlaerMellor() && isObjectName();

		// Code styling applies only to Shlaer-Mellor object names. The flag is ignored for both
		// Executable UML notations.
		if (shouldBeOffsetAsCode)
			{
			result.append("<code>");
			}

		result.append(getName(notation));

		if (shouldBeOffsetAsCode)
			{
			result.append("</code>");
			}

		// Tags close in reverse order of opening, so the font element encloses the code element.
		if (useGray)
			{
			result.append("</font>");
			}

		return result.toString();
		}

	/**
	 * get the name of the icon
	 * @param notation the notation
	 * @return the name of the icon, the unknown icon if there is no icon
	 */
	public String getIcon(Notation notation)
		{
		// The classpath image used when neither this notation nor a preceding one has an icon.
		return getIcon(notation, "/com/quavetix/images/Unknown.gif");
		}

	/**
	 * get the name of the icon, falling back to the icons of the preceding notations
	 * @param notation the notation
	 * @param defaultIcon the default icon
	 * @return the name of the icon, defaultIcon if there is no icon in the item
	 */
	public String getIcon(Notation notation, String defaultIcon)
		{
		String result;

		if (notation == null)
			{
			throw new NullPointerException("Notation required");
			}

		switch (notation)
			{
			case SHLAER_MELLOR:
				result = m_shlaerMellorIcon;
				break;

			case EXECUTABLE_UML:
				result = m_executableUMLIcon != null ? m_executableUMLIcon : m_shlaerMellorIcon;
				break;

			case EXECUTABLE_UML2:
				// Same fallback chain as getName. Unlike the names, all icons may be null, so
				// defaultIcon can still be returned.
				result = m_executableUML2Icon != null ? m_executableUML2Icon : (m_executableUMLIcon != null ? m_executableUMLIcon : m_shlaerMellorIcon);
				break;

			default:
				throw new Error("Case required for " + notation);
			}

		if (result == null)
			{
			// there is no specific icon for the element
			result = defaultIcon;
			}

		return result;
		}

	/**
	 * get the HTML image tag for the icon
	 * @param notation the notation
	 * @param defaultIcon the value returned if there is no icon
	 * @param imagesURLPrefix the optional images URL prefix
	 * @return the image tag, defaultIcon if there is no icon in the item
	 */
	public String getHTMLIcon(Notation notation, String defaultIcon, String imagesURLPrefix)
		{
		// A null default lets a missing icon be told apart, so defaultIcon is returned as-is and
		// is never wrapped in an img tag.
		String iconName = getIcon(notation, null);
		String result;

		if (iconName == null)
			{
			// there is no specific icon for the element
			result = defaultIcon;
			}
		else
			{
			if (imagesURLPrefix != null)
				{
				// Swaps the classpath image folder for the prefix. For example,
				// "/com/quavetix/images/Object.gif" with the prefix "img/" becomes
				// "img/Object.gif".
				iconName = iconName.replace("/com/quavetix/images/", imagesURLPrefix);
				}

			// The alt text is always the Shlaer-Mellor name, whatever notation is requested.
			result = "<img src=\"" + iconName + "\" alt=\"" + m_shlaerMellorName + "\">";
			}

		return result;
		}

	/**
	 * get the notation specific name of the icon, without falling back to other notations
	 * @param notation the notation
	 * @param defaultIcon the default icon
	 * @return the name of the icon, defaultIcon if there is no icon in the item
	 */
	public String getNotationSpecificIcon(Notation notation, String defaultIcon)
		{
		String result;

		if (notation == null)
			{
			throw new NullPointerException("Notation required");
			}

		switch (notation)
			{
			case SHLAER_MELLOR:
				result = m_shlaerMellorIcon;
				break;

			case EXECUTABLE_UML:
				result = m_executableUMLIcon;
				break;

			case EXECUTABLE_UML2:
				result = m_executableUML2Icon;
				break;

			default:
				throw new Error("Case required for " + notation);
			}

		if (result == null)
			{
			// there is no specific icon for the element
			result = defaultIcon;
			}

		return result;
		}

	/**
	 * get the HTML image tag for the notation specific icon
	 * @param notation the notation
	 * @param defaultIcon the value returned if there is no icon
	 * @param imagesURLPrefix the optional images URL prefix
	 * @return the image tag, defaultIcon if there is no icon in the item
	 */
	public String getHTMLNotationSpecificIcon(Notation notation, String defaultIcon, String imagesURLPrefix)
		{
		// No fallback to other notations, unlike getHTMLIcon.
		String iconName = getNotationSpecificIcon(notation, null);
		String result;

		if (iconName == null)
			{
			// there is no specific icon for the element
			result = defaultIcon;
			}
		else
			{
			if (imagesURLPrefix != null)
				{
				iconName = iconName.replace("/com/quavetix/images/", imagesURLPrefix);
				}

			result = "<img src=\"" + iconName + "\" alt=\"" + m_shlaerMellorName + "\">";
			}

		return result;
		}

	private String m_shlaerMellorName;
	private String m_executableUMLName;
	private String m_executableUML2Name;
	private String m_shlaerMellorIcon;
	private String m_executableUMLIcon;
	private String m_executableUML2Icon;
	/**
	 * False unless set through setObjectName or copied from another entry by a constructor.
	 */
	private boolean m_objectName;
	private String m_shortNote;
	}
