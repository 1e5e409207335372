/*
 * Text pane that keeps a list of highlighted character ranges and mirrors each one into the Swing
 * Highlighter, linking the two through the tag the highlighter returns. HighlightUpdater shifts,
 * shrinks or drops the stored ranges as text is inserted or removed, and follows the pane when its
 * document is replaced. FocusLostSelectionPreserver keeps a selection visible as a highlight after
 * focus leaves. Tags are transient, so setHighlightTags reinstalls every range after
 * deserialization or a highlighter change. highlightLine turns a 1-based line number into such a
 * range and scrolls to centre it.
 */
package com.quavetix.swing;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Caret;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Document;
import javax.swing.text.Highlighter;

public class HighlightableTextPane extends PlainTextPane {

	/**
	 * Holds one range as start and end character offsets plus an optional colour; the constructor
	 * goes through the setter, so every range satisfies 0 <= start <= end.
	 */
	public static class HighlightInformation implements Serializable {

		private int m_startIndex;

		private int m_endIndex;

		private Color m_hightlightColor;

		/**
		 * Handle from the pane's Highlighter; transient, so it is null after deserialization until
		 * setHighlightTags supplies a new one.
		 */
		private transient Object m_tag;

		public HighlightInformation(int startIndex, int endIndex) {
			this(startIndex, endIndex, null);
		}

		public HighlightInformation(int startIndex, int endIndex, Color hightlightColor) {
			setStartAndEndIndex(startIndex, endIndex);
			m_hightlightColor = hightlightColor;
		}

		public final int getStartIndex() {
			return m_startIndex;
		}

		public final int getEndIndex() {
			return m_endIndex;
		}

		public void setStartAndEndIndex(int startIndex, int endIndex) {
			if ((startIndex >= 0) && (startIndex <= endIndex)) {
				m_startIndex = startIndex;
				m_endIndex = endIndex;
			} else {
				throw new IllegalArgumentException("Start index out of range: 0 <= " + startIndex + " <= " + endIndex);
			}
		}

		public final Color getHightlightColor() {
			return m_hightlightColor;
		}

		public final Object getTag() {
			return m_tag;
		}

		public void setTag(Object tag) {
			if (tag == null) {
				throw new NullPointerException("Tag required");
			}
			m_tag = tag;
		}

	}

	/**
	 * Ignores temporary focus changes; on a permanent loss it records the current selection as an
	 * extra highlight that the next permanent gain removes.
	 */
	public class FocusLostSelectionPreserver implements FocusListener, Serializable {

		private transient HighlightInformation m_temporaryHighlight;

		protected void addTemporaryHighlight(int startIndex, int endIndex) throws BadLocationException {
			HighlightInformation temporaryHighlight = new HighlightInformation(startIndex, endIndex);
			addHighlight(temporaryHighlight);
			m_temporaryHighlight = temporaryHighlight;
		}

		protected void removeTemporaryHighlight() {
			HighlightInformation temporaryHighlight = m_temporaryHighlight;
			if (temporaryHighlight != null) {
				m_temporaryHighlight = null;
				removeHighlight(temporaryHighlight);
			}
		}

		public void focusGained(FocusEvent event) {
			if (!event.isTemporary()) {
				removeTemporaryHighlight();
			}
		}

		public void focusLost(FocusEvent event) {
			if (!event.isTemporary()) {
				Caret caret = getCaret();
				int mark = caret.getMark();
				int dot = caret.getDot();
				if (mark != dot) {
					try {
						// Mark and dot may be in either order, so a selection dragged from 8 back
						// to 3 still becomes the range 3 to 8.
						addTemporaryHighlight(Math.min(mark, dot), Math.max(mark, dot));
					} catch (BadLocationException exception) {
						// Ignore selection highlighting errors.
					}
				} else {
					removeTemporaryHighlight();
				}
			}
		}

	}

	public class HighlightUpdater implements PropertyChangeListener, DocumentListener, Serializable {

		public void propertyChange(PropertyChangeEvent event) {
			// When the pane's document is replaced, the listener moves from the old document to
			// the new one so later edits keep adjusting the stored ranges.
			if (event.getPropertyName().equals("document")) {
				Document oldDocument = (Document) event.getOldValue();
				if (oldDocument != null) {
					oldDocument.removeDocumentListener(this);
				}
				Document document = (Document) event.getNewValue();
				if (document != null) {
					document.addDocumentListener(this);
				}
			}
		}

		public void insertUpdate(DocumentEvent event) {
			if (!m_highlights.isEmpty()) {
				int offset = event.getOffset();
				int length = event.getLength();
				Highlighter highlighter = getHighlighter();
				for (HighlightInformation highlight:m_highlights) {
					int endOffset = highlight.getEndIndex();
					// Ranges ending at or before the insertion point are untouched; one starting
					// at or after it shifts, and one straddling it grows. Inserting 3 characters
					// at 7 turns 5..10 into 5..13, at 5 turns it into 8..13, and at 10 leaves it
					// as 5..10.
					if (endOffset > offset) {
						int startOffset = highlight.getStartIndex();
						if (startOffset >= offset) {
							startOffset += length;
						}
						endOffset += length;
						highlight.setStartAndEndIndex(startOffset, endOffset);
						Object tag = highlight.getTag();
						if (tag != null) {
							try {
								highlighter.changeHighlight(tag, startOffset, endOffset);
							} catch (BadLocationException exception) {
								// Ignore changed highlight failure.
							}
						}
					}
				}
			}
		}

		public void removeUpdate(DocumentEvent event) {
			if (!m_highlights.isEmpty()) {
				int offset = event.getOffset();
				int length = event.getLength();
				Highlighter highlighter = getHighlighter();
				// Iterates over a copy because removeHighlight deletes from m_highlights during
				// the loop.
				for (HighlightInformation highlight:getHighlights()) {
					int endOffset = highlight.getEndIndex();
					if (endOffset > offset) {
						int startOffset = highlight.getStartIndex();
						// A range lying wholly inside the removed span is dropped: removing 4
						// characters at 2 (span 2..6) drops 3..5.
						if ((startOffset >= offset) && (endOffset <= offset + length)) {
							removeHighlight(highlight);
						} else {
							// Otherwise each end is pulled back by the removed length but never
							// before the removal offset: removing 3 at 7 turns 5..10 into 5..7,
							// and removing 4 at 2 turns 5..10 into 2..6.
							if (startOffset > offset) {
								startOffset = Math.max(offset, startOffset - length);
							}
							endOffset = Math.max(offset, endOffset - length);
							highlight.setStartAndEndIndex(startOffset, endOffset);
							Object tag = highlight.getTag();
							if (tag != null) {
								try {
									highlighter.changeHighlight(tag, startOffset, endOffset);
								} catch (BadLocationException exception) {
									// Ignore changed highlight failure.
								}
							}
						}
					}
				}
			}
		}

		public void changedUpdate(DocumentEvent event) {
		}

	}

	private List<HighlightInformation> m_highlights;

	public HighlightableTextPane() {
		super();
		m_highlights = new ArrayList<HighlightInformation>();
		addFocusListener(new FocusLostSelectionPreserver());
		HighlightUpdater highlightUpdater = new HighlightUpdater();
		// The updater also listens to property changes so it can follow a document replacement,
		// and is attached directly to the current document.
		addPropertyChangeListener(highlightUpdater);
		Document document = getDocument();
		if (document != null) {
			document.addDocumentListener(highlightUpdater);
		}
	}

	public HighlightInformation[] getHighlights() {
		return m_highlights.toArray(new HighlightInformation[m_highlights.size()]);
	}

	public void addHighlight(HighlightInformation highlight) throws BadLocationException {
		if (highlight == null) {
			throw new NullPointerException("Highlight required");
		}
		// The range joins the list even with no highlighter present; its tag then stays null until
		// setHighlightTags installs it.
		m_highlights.add(highlight);
		Highlighter highlighter = getHighlighter();
		if (highlighter != null) {
			Object tag = highlighter.addHighlight(highlight.getStartIndex(), highlight.getEndIndex(),
					getHighlightPainter(highlight.getHightlightColor()));
			highlight.setTag(tag);
		}
	}

	public void removeHighlight(HighlightInformation highlight) {
		if (highlight == null) {
			throw new NullPointerException("Highlight required");
		}
		m_highlights.remove(highlight);
		Highlighter highlighter = getHighlighter();
		Object tag = highlight.getTag();
		if ((highlighter != null) && (tag != null)) {
			highlighter.removeHighlight(tag);
		}
	}

	protected void setHighlightTags() {
		Highlighter highlighter = getHighlighter();
		if ((highlighter != null) && (!m_highlights.isEmpty())) {
			// Iterates over a copy so ranges that no longer fit the document can be dropped from
			// the list inside the loop.
			for (HighlightInformation hightlight:getHighlights()) {
				try {
					Object tag = highlighter.addHighlight(hightlight.getStartIndex(), hightlight.getEndIndex(),
							getHighlightPainter(hightlight.getHightlightColor()));
					hightlight.setTag(tag);
				} catch (BadLocationException exception) {
					m_highlights.remove(hightlight);
				}
			}
		}
	}

	protected Highlighter.HighlightPainter getHighlightPainter(Color highlightColor) {
		// With no colour given, the selection colour, or the look-and-feel default, is reused with
		// alpha 128, about half opaque.
		if (highlightColor == null) {
			Color selectionColor = getSelectionColor();
			if (selectionColor == null)
				selectionColor = UIManager.getColor("TextPane.selectionBackground");
			highlightColor = new Color((selectionColor.getRed() & 255), (selectionColor.getGreen() & 255),
					(selectionColor.getBlue() & 255), 128);
		}
		return new DefaultHighlighter.DefaultHighlightPainter(highlightColor);
	}

	public void highlightLine(String reference) {
		// Ignores null, non-numeric and non-positive references, and swallows a line number past
		// the end of the text.
		if (reference != null) {
			try {
				int lineNumber = Integer.parseInt(reference);
				if (lineNumber > 0) {
					highlightLine(lineNumber);
				}
			} catch (NumberFormatException exception) {
				// Ignore bad reference;
			} catch (BadLocationException exception) {
				// Ignore bad reference or highlight.
			}
		}
	}

	public void highlightLine(int lineNumber) throws BadLocationException {
		if (lineNumber <= 0) {
			throw new IllegalArgumentException("Line number must be positive: " + lineNumber);
		}
		Document document = getDocument();
		String text = document.getText(0, document.getLength());
		int startIndex = 0;
		for (int i = 1; i < lineNumber; i++) {
			startIndex = text.indexOf('\n', startIndex) + 1;
			if (startIndex == 0) {
				throw new BadLocationException("Line number not found", 0);
			}
		}
		int endIndex = text.indexOf('\n', startIndex);
		int nextStartIndex = endIndex + 1;
		if (endIndex < 0) {
			endIndex = text.length();
		}
		addHighlight(new HighlightInformation(startIndex, endIndex));
		Container parent = getParent();
		if (parent instanceof JViewport) {
			Point location = modelToView(startIndex).getLocation();
			JViewport viewport = (JViewport) parent;
			Dimension extentSize = viewport.getExtentSize();
			// Puts the line's top at mid-viewport, then adds half the gap to the next line's start
			// so the line itself is centred; the last line, with nextStartIndex 0, skips that
			// correction.
			int y = location.y - (extentSize.height / 2);
			if (nextStartIndex > 0) {
				Point nextLocation = modelToView(nextStartIndex).getLocation();
				y += (nextLocation.y - location.y) / 2;
			}
			final Rectangle visibleRectangle = new Rectangle(0, Math.max(y, 0), extentSize.width, extentSize.height);
			// The scroll is queued with invokeLater, so it runs after the current event has
			// finished.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					scrollRectToVisible(visibleRectangle);
				}
			});
		}
	}

	public void propertyChange(PropertyChangeEvent event) {
		super.propertyChange(event);
		// On a highlighter change, every stored range is added to the current highlighter with a
		// fresh tag.
		if (event.getPropertyName().equals("highlighter")) {
			setHighlightTags();
		}
	};

	private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException {
		// Runs after defaultReadObject so m_highlights is filled before the ranges are installed
		// again with new tags.
		stream.defaultReadObject();
		setHighlightTags();
	}
}
