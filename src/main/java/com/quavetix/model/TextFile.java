package com.quavetix.model;

import com.quavetix.util.FileHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.logging.Logger;

/**
 * Abstract class for text file model elements.
 *
 * @param <F>
 *            the type of factory for creating model elements in this package
 * @param <P>
 *            the type of parent for this element
 */
public abstract class TextFile<F extends ModelElementFactory, P extends ModelElement<F, ?>> extends FileElement<F, P> {

	/**
	 * Construct TextFile.
	 *
	 * @param parent
	 *            the parent of this child, null if none
	 */
	protected TextFile(P parent) {
		super(parent);
		setBrowserIcon("/com/quavetix/images/TextFile.gif");
	}

	/**
	 * Name of the text property.
	 */
	public static final String TEXT_PROPERTY = "text";

	/**
	 * Get the text for the element.
	 *
	 * @return the text
	 */
	public final String getText() {
		return m_text;
	}

	/**
	 * Set the text for the element.
	 *
	 * @param text
	 *            the text
	 */
	public void setText(String text) {
		String oldValue = m_text;
		m_text = text;
		// Unlike TextElement, null is accepted here and marks the text as not loaded.
		firePropertyChange(TEXT_PROPERTY, oldValue, text);
	}

	/**
	 * Name of the cached property.
	 */
	public static final String CACHED_PROPERTY = "cached";

	/**
	 * Is the text file for this element cached?
	 *
	 * @return true if text file is cached, false if it is reloaded whenever needed
	 */
	public final boolean isCached() {
		return m_cached;
	}

	/**
	 * Set whether the text file for this element is cached.
	 *
	 * @param cached
	 *            true if text file is cached, false if it is reloaded whenever needed
	 */
	public void setCached(boolean cached) {
		boolean oldValue = m_cached;
		m_cached = cached;
		firePropertyChange(CACHED_PROPERTY, oldValue, cached);
	}

	/**
	 * Name of the onlySaveIfChanged property.
	 */
	public static final String ONLY_SAVE_IF_CHANGED_PROPERTY = "onlySaveIfChanged";

	/**
	 * Should this text file only be saved if it has changed?
	 *
	 * @return true if should only save text file if changed, false if needs saving whenever a change to other elements occurs
	 */
	public final boolean isOnlySaveIfChanged() {
		return m_onlySaveIfChanged;
	}

	/**
	 * Set whether this text file should only be saved if it has changed.
	 *
	 * @param onlySaveIfChanged
	 *            true if should only save text file if changed, false if needs saving whenever a change to other elements occurs
	 */
	public void setOnlySaveIfChanged(boolean onlySaveIfChanged) {
		boolean oldValue = m_onlySaveIfChanged;
		m_onlySaveIfChanged = onlySaveIfChanged;
		// Fired as a derived change, and this flag is not among the XML attributes written here.
		fireDerivedChange(ONLY_SAVE_IF_CHANGED_PROPERTY, oldValue, onlySaveIfChanged);
	}

	/**
	 * Is this text file loaded?
	 *
	 * @return true if text file is loaded
	 */
	public boolean isLoaded() {
		return m_text != null;
	}

	/**
	 * Load the text for this element from its path name. The text is made uneditable if the file is not writable.
	 *
	 * @throws IOException
	 *             if text file could not be read
	 */
	public void loadText() throws IOException {
		String path = getPath();
		if (path.length() == 0) {
			throw new IOException("Path not set");
		}
		File file = new File(path);
		setText(loadText(file));
		LOGGER.fine("Loaded text file: " + path);
		// Cleared after setText, so the text just read counts as unchanged.
		setChangedRecursively(false);
		// A read-only file makes this element uneditable, but a writable file does not restore
		// editability.
		if (!file.canWrite()) {
			setEditableRecursively(false);
		}
	}

	/**
	 * Load text from a file, converting line endings to newlines.
	 *
	 * @param file
	 *            the file to load
	 * @return the text
	 * @throws IOException
	 *             if text file could not be loaded
	 */
	public String loadText(File file) throws IOException {
		if (file == null) {
			throw new NullPointerException("File required");
		}
		long length = file.length();
		// Guards the int cast below, since a larger length would wrap to a negative capacity.
		if (length > Integer.MAX_VALUE) {
			throw new IOException("File too big to load");
		}
		// The byte length is only a capacity hint. FileReader decodes with the platform default
		// charset, so the character count can differ.
		StringBuilder text = new StringBuilder((int) length);
		BufferedReader reader = new BufferedReader(new FileReader(file));
		try {
			int ch = reader.read();
			// Set after a '\r' has been turned into '\n', so that a following '\n' is dropped.
			// "\r\n" and a lone "\r" both become "\n", and "\r\r" becomes "\n\n".
			boolean lastWasCRNewLine = false;
			while (ch >= 0) {
				if (lastWasCRNewLine) {
					if (ch == '\r') {
						text.append('\n');
					} else {
						if (ch != '\n') {
							text.append((char) ch);
						}
						lastWasCRNewLine = false;
					}
				} else if (ch == '\r') {
					text.append('\n');
					lastWasCRNewLine = true;
				} else {
					text.append((char) ch);
				}
				ch = reader.read();
			}
		} finally {
			reader.close();
		}
		return text.toString().replace("\n\r\n", "\n");
	}

	/**
	 * Save the text for this element to its path name. This will backup existing text file.
	 *
	 * @param maximumBackups
	 *            the maximum number of backups to keep
	 * @throws IOException
	 *             if text file could not be saved successfully
	 */
	public void saveText(int maximumBackups) throws IOException {
		String path = getPath();
		if (path.length() == 0) {
			throw new IOException("Path not set");
		}
		String text = getText();
		// Null means the text was never loaded, so nothing is written.
		if (text == null) {
			throw new IOException("Text not loaded");
		}
		File file = new File(path);
		// The existing file is read through loadText with line endings converted. A file that
		// differs from the text only in "\r\n" versus "\n" therefore counts as unchanged.
		if (m_onlySaveIfChanged) {
			try {
				String existingText = loadText(file);
				if (text.equals(existingText)) {
					LOGGER.fine("Text file not saved since not changed: " + path);
					// An unchanged file still clears the changed flag, as a save would.
					setChangedRecursively(false);
					return;
				}
			} catch (IOException e) {
				// existing file unreadable, so save anyway
			}
		}
		// The backup is taken before writing so that a failed write can be undone below.
		if (!FileHelper.backupFile(file, maximumBackups)) {
			throw new IOException("Failed to backup existing text file");
		}
		try {
			FileHelper.saveText(text, file);
		} catch (IOException e) {
			// Undoes the backup before rethrowing the write failure.
			FileHelper.undoBackupFile(file);
			throw e;
		}
		LOGGER.fine("Saved text file: " + path);
		setChangedRecursively(false);
	}

	/**
	 * Get the name of the XML attribute for the cached property.
	 */
	public static final String XML_CACHED_ATTRIBUTE = "Cached";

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
		// Cached defaults to false, and a missing attribute parses as false. It is therefore
		// written only when true or when defaults are requested.
		if (includeDefaultValues || m_cached) {
			appendXMLAttribute(xml, XML_CACHED_ATTRIBUTE, m_cached);
		}
	}

	/**
	 * Get this element's value as character data for an XML document.
	 *
	 * @return the cached text, or empty if not cached or not loaded
	 */
	@Override
	public String getXMLCharacterDataContent() {
		// Uncached text is never written into the XML, only cached loaded text.
		return ((m_text == null) || !m_cached) ? "" : m_text;
	}

	/**
	 * Check whether an XML tag is handled by this TextFile.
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
	 * Parse the XML for this TextFile and its children.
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
		String contents = parseXMLCharacterDataElement(tag, parser);
		// Uses m_cached as already set from the attributes. Uncached content is discarded and the
		// text stays null, meaning not loaded.
		setText(m_cached ? contents : null);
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
		setCached(Boolean.parseBoolean(parseXMLAttribute(attributes, XML_CACHED_ATTRIBUTE, errorOffset)));
	}

	/**
	 * The logger for this class.
	 */
	private static final Logger LOGGER = Logger.getLogger(TextFile.class.getName());

	/**
	 * The text. If null the text file is not loaded.
	 */
	private String m_text = null;

	/**
	 * Is the text file cached?
	 */
	private boolean m_cached = false;

	/**
	 * Should only save if changed?
	 */
	private boolean m_onlySaveIfChanged = false;
}
