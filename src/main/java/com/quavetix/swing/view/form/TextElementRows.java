package com.quavetix.swing.view.form;

import com.quavetix.model.FileElement;
import com.quavetix.model.ModelElement;
import com.quavetix.model.TextElement;
import com.quavetix.swing.FormPanel;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.text.Document;
import javax.swing.text.html.HTMLDocument;

/**
 * Provides consistency across form based {@link TextElement} text rows.
 */
public class TextElementRows implements Serializable {
	/**
	 * Application logger.
	 */
	private static final Logger LOGGER = Logger.getLogger(TextElementRows.class.getName());

	/**
	 * Display HTML button label.
	 */
	protected static final String SHOW_HTML = "HTML";
	
	/**
	 * Display source button label.
	 */
	protected static final String SHOW_SOURCE = "Source";
	/**
	 * Source text card.
	 */
	protected static final String SOURCE_CARD = "source";
	/**
	 * HTML text card.
	 */
	protected static final String HTML_CARD = "html";

	/**
	 * Text element being edited.
	 */
	private TextElement m_textElement;

	/**
	 * Optional suffix to add after row label (e.g. *).
	 */
	private String m_labelSuffix;

	/**
	 * Combo box for text format.
	 */
	private JComboBox m_textFormatComboBox;

	/**
	 * Button to switch between the text and HTML views.
	 */
	private JButton m_showButton;

	/**
	 * Panel to switch between the text and HTML views.
	 */
	private JPanel m_textPanel;

	/**
	 * Source text area.
	 */
	private JTextArea m_textArea;

	/**
	 * HTML text display pane.
	 */
	private JEditorPane m_textEditorPane;

	/**
	 * Construct a standard sized row for a text element.
	 * 
	 * @param textElement
	 *            text element to provide a view for. Must not be null.
	 * @param parentView
	 *            parent form view. Must not be null.
	 * @param rows
	 *            rows for the text area.
	 */
	public TextElementRows(final TextElement textElement, final FormEditor.FormView parentView, final int rows) {
		// Uses the default text area width of 40 columns.
		this(textElement, null, parentView, rows, 40);
	}

	/**
	 * Construct a standard sized row for a text element with a left hand label suffix.
	 * 
	 * @param textElement
	 *            text element to provide a view for. Must not be null.
	 * @param labelSuffix
	 *            suffix to add to the row label. May be null.
	 * @param parentView
	 *            parent form view whose fields are editable. Must not be null.
	 * @param rows
	 *            rows for the text area.
	 */
	public TextElementRows(final TextElement textElement, final String labelSuffix, final FormEditor.FormView parentView, final int rows) {
		this(textElement, labelSuffix, parentView, rows, 40);
	}

	/**
	 * Construct a row for a text element.
	 * 
	 * @param textElement
	 *            text element to provide a view for. Must not be null.
	 * @param labelSuffix
	 *            suffix to add to the row label. May be null.
	 * @param parentView
	 *            parent form view whose fields are editable. Must not be null.
	 * @param rows
	 *            rows for the text area.
	 * @param cols
	 *            columns for the text area.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public TextElementRows(final TextElement textElement, final String labelSuffix, final FormEditor.FormView parentView, final int rows,
			final int cols) {
		// Fails fast here, since the element is read below and in every later method.
		if (textElement == null) {
			throw new NullPointerException("Text element required");
		}
		m_textElement = textElement;
		m_labelSuffix = labelSuffix;

		m_textFormatComboBox = new JComboBox(FormEditor.getStrings(TextElement.TextFormat.values()));
		m_textFormatComboBox.setEditable(false);
		// The combo holds strings, so the format is selected by its string form. The selection is
		// set before any listener is added, so no event reaches code that reads m_showButton while
		// it is still null.
		m_textFormatComboBox.setSelectedItem(textElement.getTextFormat().toString());
		// The parent view hears format changes, just as it hears text edits.
		m_textFormatComboBox.addItemListener(parentView);
		m_textFormatComboBox.addItemListener(new ItemListener() {
			public void itemStateChanged(final ItemEvent event) {
				// A change of selection fires both DESELECTED and SELECTED, so this reacts only
				// once.
				if (event.getStateChange() == ItemEvent.SELECTED) {
					if (getNewFormat().isHTML()) {
						m_showButton.setEnabled(true);
					} else {
						// A non-HTML format forces the source card back first. Otherwise the HTML
						// card could stay shown with no way to leave it once the button is
						// disabled.
						showSource();
						m_showButton.setEnabled(false);
					}
				}
			}
		});

		m_showButton = new JButton(SHOW_HTML);
		m_showButton.setToolTipText("Show HTML");
		m_showButton.setEnabled(getNewFormat().isHTML());
		m_showButton.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent event) {
				// The button label tracks the shown card: SHOW_HTML means the source card is
				// visible.
				if (m_showButton.getText().equals(SHOW_HTML)) {
					showHTML();
				} else {
					showSource();
				}
			}
		});

		m_textArea = new JTextArea(rows, cols);
		m_textArea.setText(textElement.getText());
		m_textArea.getDocument().addDocumentListener(parentView);

		m_textEditorPane = new JEditorPane();
		// Copying the border keeps both cards looking alike.
		m_textEditorPane.setBorder(m_textArea.getBorder());
		m_textEditorPane.setContentType("text/html");
		// Editing happens only in the source area; this pane just renders it.
		m_textEditorPane.setEditable(false);
		m_textEditorPane.getScrollableTracksViewportHeight();

		final Document document = m_textEditorPane.getDocument();
		// Walks up to the nearest FileElement ancestor so relative links in the HTML resolve
		// against that file. With no such ancestor the path is empty and no base is set.
		ModelElement parent = textElement.getParent();
		while (parent != null && !(parent instanceof FileElement)) {
			parent = parent.getParent();
		}
		final String path = parent != null ? ((FileElement) parent).getPath() : "";
		if (document instanceof HTMLDocument && path.length() > 0) {
			try {
				((HTMLDocument) document).setBase(new File(path).toURI().toURL());
			} catch (final MalformedURLException e) {
				// A bad path is only logged; the HTML still shows, but relative references stay
				// unresolved.
				LOGGER.log(Level.WARNING, "Failed to set document base", e);
			}
		}

		// CardLayout shows the first card added, so the source area is visible initially.
		m_textPanel = new JPanel(new CardLayout());
		m_textPanel.add(m_textArea, SOURCE_CARD);
		m_textPanel.add(m_textEditorPane, HTML_CARD);
	}

	/**
	 * Get the source text area.
	 * 
	 * @return text area.
	 */
	public final JTextArea getTextArea() {
		return m_textArea;
	}

	/**
	 * Add rows for this text element to a form panel.
	 * 
	 * @param formPanel
	 *            form panel. Must not be null.
	 */
	public void addRows(final FormPanel formPanel) {
		addRows(formPanel, m_textElement.getElementTypeName() + ':');
	}

	/**
	 * Add rows for this text element to a form panel.
	 * 
	 * @param formPanel
	 *            form panel. Must not be null.
	 * @param labelText
	 *            label for the text area.
	 */
	public void addRows(final FormPanel formPanel, final String labelText) {
		if (formPanel == null) {
			throw new NullPointerException("Form panel required");
		}

		final JLabel label = new JLabel(labelText);
		label.setLabelFor(m_textArea);

		final JPanel labelPanel = new JPanel(new BorderLayout());
		labelPanel.add(m_textFormatComboBox, BorderLayout.WEST);
		labelPanel.add(new JLabel(" "), BorderLayout.CENTER);
		labelPanel.add(label, BorderLayout.EAST);

		// The constraints object is shared with the panel's other rows. Each field is set before
		// every add, and the anchor is restored afterwards.
		GridBagConstraints formConstraints = formPanel.getRowConstraints();
		formConstraints.gridwidth = 1;
		formConstraints.fill = GridBagConstraints.NONE;
		formConstraints.weightx = 0.0;
		formPanel.add(labelPanel, formConstraints);

		// The optional suffix takes its own cell between the label panel and the button.
		if (m_labelSuffix != null) {
			formPanel.add(new JLabel(m_labelSuffix), formConstraints);
		}

		final int oldAnchor = formConstraints.anchor;
		formConstraints.anchor = GridBagConstraints.EAST;
		// REMAINDER makes the button the last cell of this row, so the text panel fills the whole
		// next row.
		formConstraints.gridwidth = GridBagConstraints.REMAINDER;
		formConstraints.fill = GridBagConstraints.NONE;
		formConstraints.weightx = 0.0;
		formPanel.add(m_showButton, formConstraints);
		formConstraints.anchor = oldAnchor;
		formConstraints.gridwidth = GridBagConstraints.REMAINDER;
		formConstraints.fill = GridBagConstraints.BOTH;
		formConstraints.weightx = 1.0;
		formPanel.add(m_textPanel, formConstraints);
	}

	/**
	 * Add rows for a derived text element to a form panel, setting the editor fields to read only.
	 * 
	 * @param formPanel
	 *            form panel. Must not be null.
	 */
	public void addDerivedRows(final FormPanel formPanel) {
		if (formPanel == null) {
			throw new NullPointerException("Form panel required");
		}
		// derived rows are read only
		setEditable(false);
		// The show button stays enabled, so derived HTML can still be viewed.
		addRows(formPanel, formPanel.createDerivedText(m_textElement.getElementTypeName() + ':'));
	}

	/**
	 * Show HTML.
	 */
	public void showHTML() {
		m_showButton.setText(SHOW_SOURCE);
		m_showButton.setToolTipText("Show source");
		// Renders the unsaved text in the area, not the model's text.
		m_textEditorPane.setText(getNewText());
		// Matches the current width of the text area so the cards line up. The width is 0 if the
		// area has not been laid out yet.
		m_textEditorPane.setPreferredSize(new Dimension(m_textArea.getSize().width, m_textEditorPane.getPreferredSize().height));
		// Deferred until pending events and layout have run, then scrolls the pane back to its
		// top.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				m_textEditorPane.scrollRectToVisible(new Rectangle());
			}
		});
		((CardLayout) m_textPanel.getLayout()).show(m_textPanel, HTML_CARD);
	}

	/**
	 * Show Source.
	 */
	public void showSource() {
		m_showButton.setText(SHOW_HTML);
		m_showButton.setToolTipText("Show HTML");
		((CardLayout) m_textPanel.getLayout()).show(m_textPanel, SOURCE_CARD);
	}

	/**
	 * Get the new text.
	 * 
	 * @return text. May be null.
	 */
	public String getNewText() {
		return m_textArea.getText();
	}

	/**
	 * Get the new selected text format.
	 * 
	 * @return text format (never null).
	 */
	public TextElement.TextFormat getNewFormat() {
		final String selectedItem = (String) m_textFormatComboBox.getSelectedItem();
		// With no selection the format falls back to DEFAULT_VALUE.
		return selectedItem != null ? TextElement.TextFormat.getTextFormat(selectedItem) : TextElement.TextFormat.DEFAULT_VALUE;
	}

	/**
	 * Has the element been modified?
	 * 
	 * @return true if changes made.
	 */
	public boolean isChanged() {
		// The formats are enum constants, so identity comparison is enough.
		return !getNewText().equals(m_textElement.getText()) || getNewFormat() != m_textElement.getTextFormat();
	}

	/**
	 * Set editable state. The text format combo box enabled state is also changed.
	 * 
	 * @param editable
	 *            true if editable.
	 */
	public void setEditable(final boolean editable) {
		m_textArea.setEditable(editable);
		m_textFormatComboBox.setEnabled(editable);
	}

	/**
	 * Apply the changes to the model.
	 */
	public void applyChanges() {
		// Writes both text and format even when only one has changed.
		m_textElement.setText(getNewText());
		m_textElement.setTextFormat(getNewFormat());
	}

	/**
	 * Reset the view of the text element. The text format combo box selection is also reset.
	 */
	public void resetView() {
		m_textArea.setText(m_textElement.getText());
		// Changing the selection fires the item listeners, which may switch back to the source
		// card and disable the button.
		m_textFormatComboBox.setSelectedItem(m_textElement.getTextFormat().toString());
	}
}
