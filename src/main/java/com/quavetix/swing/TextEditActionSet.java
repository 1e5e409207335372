package com.quavetix.swing;

import com.quavetix.util.CapitalizationFormatter;

import java.awt.Event;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.Caret;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;
import javax.swing.text.TextAction;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;

/*
 * This class supports undo/redo.
 */
public class TextEditActionSet implements Serializable
{
	// ---------------------------------------------------------------------
	//	Base TextAction with focus regaining logic	
	// ---------------------------------------------------------------------
	//	Class Definition
	// ---------------------------------------------------------------------
	public abstract static class TextEditAction extends TextAction implements FocusListener
	{
		// -----------------------------------------------------------------
		//	Attributes
		// -----------------------------------------------------------------
		private boolean m_enabled;
		/**
		 * True from the moment the action is triggered until performAction returns or throws.
		 */
		private boolean m_actionBeingPerformed;
		
		// -----------------------------------------------------------------
		//	Constructors
		// -----------------------------------------------------------------
		protected TextEditAction(String name)
		{
			super(name);
			// AbstractAction starts enabled, so the requested state begins as true.
			m_enabled = isEnabled();
			m_actionBeingPerformed = false;
		}
		
		// -----------------------------------------------------------------
		//	Methods
		// -----------------------------------------------------------------
		public final boolean isActionBeingPerformed()
		{
			return m_actionBeingPerformed;
		}
		
		public void setActionBeingPerformed(boolean actionBeingPerformed)
		{
			m_actionBeingPerformed = actionBeingPerformed;
			// The effective enabled state is the requested state combined with "not in progress",
			// so the action is greyed out from the moment it is triggered until performAction has
			// finished.
			super.setEnabled(m_enabled && !m_actionBeingPerformed);
		}
		
		/**
		 * Subclasses receive a component that owns focus, either at once or after it has regained
		 * it.
		 */
		public abstract void performAction(JTextComponent textComponent);
		// -----------------------------------------------------------------
		// Implement ActionListener
		// -----------------------------------------------------------------
		/*
		* Must override setEnable to keep track of enable status.
		*/
		public void setEnabled(boolean enabled)
		{
			// The requested state is kept apart so that clearing the in-progress flag restores it;
			// a request made while the action runs only shows once the action ends.
			m_enabled = enabled;
			super.setEnabled(m_enabled && !m_actionBeingPerformed);			
		}
		

		/*
		 * Ensures that focus is gained first by the text component
		 * before the selected action is performed.
		 */

		public void actionPerformed(ActionEvent event)
		{
			// Get the text component
			JTextComponent textComponent = getTextComponent(event);
			// Make sure that the component is known
			if (textComponent != null)
			{
				// Set before the focus check so the action cannot be triggered again while it
				// waits for focus; in the deferred branch it stays disabled until focusGained runs
				// on this component or the focus request is refused.
				setActionBeingPerformed(true);
				// If the text component has focus,
				// Safe to perform the action
				if (textComponent.isFocusOwner())
				{
					try
					{
						performAction(textComponent);
					}
					finally
					{
						setActionBeingPerformed(false);
					}
				}
				// Otherwise, must wait until focus is regained
				else
				{
					// Request focus for the text component; once it is
					// gained, the action is performed in focusGained.
					textComponent.addFocusListener(this);
					if (!textComponent.requestFocusInWindow())
					{
						// Focus cannot be gained now, so the action is dropped.
						textComponent.removeFocusListener(this);
						setActionBeingPerformed(false);
					}
				}
			}
		}

		// -----------------------------------------------------------------
		// Implement FocusListener
		// -----------------------------------------------------------------
		public void focusGained(FocusEvent event)
		{
			// Assume focus was regained by text component
			Object source = event.getSource();
			if (source instanceof JTextComponent)
			{
				JTextComponent textComponent = (JTextComponent)source;
				// Removed before performing, so one request leads to one run and a later focus
				// gain by the same component does not repeat the action.
				textComponent.removeFocusListener(this);
				try
				{
					// Now, safe to perform the action
					performAction(textComponent);
				}
				finally
				{
					// In a finally block so an exception from performAction still clears the flag
					// and restores the requested enabled state.
					setActionBeingPerformed(false);
				}
			}
		}

		/*
		* Nothing to do when focus is lost.
		*/
		public void focusLost(FocusEvent event)
		{
		}
	}

	// ---------------------------------------------------------------------
	//	Undo
	// ---------------------------------------------------------------------
	public class UndoAction extends TextEditAction
	{
		// -----------------------------------------------------------------
		//	Constants
		// -----------------------------------------------------------------
		public static final String ACTION_MAP_KEY = "undo";
		/**
		 * An instance field rather than static: before Java 16 an inner class may only declare
		 * static fields that are compile-time constants, which a KeyStroke is not.
		 */
		public final KeyStroke INPUT_MAP_KEY_STROKE = KeyStroke.getKeyStroke(KeyEvent.VK_Z, 
			Event.CTRL_MASK);
		
		// -----------------------------------------------------------------
		//	Constructor
		// -----------------------------------------------------------------
		public UndoAction()
		{
			super("Undo");
			putValue(Action.SMALL_ICON, 
				SwingHelper.getImageIcon("/toolbarButtonGraphics/general/Undo16.gif"));
			putValue(Action.MNEMONIC_KEY, new Integer(KeyEvent.VK_U));
			putValue(Action.ACCELERATOR_KEY, INPUT_MAP_KEY_STROKE);
			putValue(Action.SHORT_DESCRIPTION, "Undo last edit");
			// Sets the initial enabled state and label from the shared undo manager.
			update();
		}
		
		// -----------------------------------------------------------------
		//	Methods
		// -----------------------------------------------------------------
		public void update()
		{
			// setEnabled here is the overridden one, so when update() runs inside performAction
			// the button stays disabled until the action finishes and then takes this value.
			boolean canUndo = m_undoManager.canUndo();
			setEnabled(canUndo);
			// The label follows the undo manager's presentation name while an edit is available
			// and falls back to "Undo" otherwise.
			putValue(Action.NAME, canUndo ? CapitalizationFormatter.ULSUL.formatText(m_undoManager.getUndoPresentationName()) : "Undo");
		}

		// -----------------------------------------------------------------
		// Implement TextEditAction
		// -----------------------------------------------------------------
		public void performAction(JTextComponent textComponent)
		{
			try
			{
				m_undoManager.undo();
			}
			catch (CannotUndoException e)
			{
				// Nothing to undo; ignored
			}
			update();
			// Undoing makes the undone edit redoable, so both actions must be refreshed.
			m_redoAction.update();
		}
	}

	// ---------------------------------------------------------------------
	//	Redo
	// ---------------------------------------------------------------------
	public class RedoAction extends TextEditAction
	{
		// -----------------------------------------------------------------
		//	Constants
		// -----------------------------------------------------------------
		public static final String ACTION_MAP_KEY = "redo";
		/**
		 * CTRL_MASK and SHIFT_MASK are distinct bits, so adding them gives the same value as
		 * combining them with |, here 2 + 1 = 3.
		 */
		public final KeyStroke INPUT_MAP_KEY_STROKE = KeyStroke.getKeyStroke(KeyEvent.VK_Z, 
			Event.CTRL_MASK + Event.SHIFT_MASK);
		
		// -----------------------------------------------------------------
		//	Constructor
		// -----------------------------------------------------------------
		public RedoAction()
		{
			super("Redo");
			putValue(Action.SMALL_ICON, 
				SwingHelper.getImageIcon("/toolbarButtonGraphics/general/Redo16.gif"));
			putValue(Action.MNEMONIC_KEY, new Integer(KeyEvent.VK_R));
			putValue(Action.ACCELERATOR_KEY, INPUT_MAP_KEY_STROKE);
			putValue(Action.SHORT_DESCRIPTION, "Redo last undone edit");
			update();
		}
		
		// -----------------------------------------------------------------
		//	Methods
		// -----------------------------------------------------------------
		public void update()
		{
			boolean canRedo = m_undoManager.canRedo();
			setEnabled(canRedo);
			putValue(Action.NAME, canRedo ? CapitalizationFormatter.ULSUL.formatText(m_undoManager.getRedoPresentationName()) : "Redo");
		}

		// -----------------------------------------------------------------
		// Implement TextEditAction
		// -----------------------------------------------------------------
		public void performAction(JTextComponent textComponent)
		{
			// A CannotRedoException is not caught here; it propagates to the caller after the
			// finally block has cleared the in-progress flag.
			m_undoManager.redo();
			update();
			// Redoing makes the edit undoable again, so both actions are refreshed.
			m_undoAction.update();
		}
	}


	// ---------------------------------------------------------------------
	//	Cut
	// ---------------------------------------------------------------------
	public static class CutAction extends TextEditAction
	{
		// -----------------------------------------------------------------
		//	Constants
		// -----------------------------------------------------------------
		public static final String ACTION_MAP_KEY = "cut-to-clipboard";
		public static final KeyStroke INPUT_MAP_KEY_STROKE = KeyStroke.getKeyStroke(KeyEvent.VK_X, 
			Event.CTRL_MASK);
			
		// -----------------------------------------------------------------
		//	Constructor
		// -----------------------------------------------------------------
		public CutAction()
		{
			super("Cut");
			putValue(Action.SMALL_ICON, 
				SwingHelper.getImageIcon("/toolbarButtonGraphics/general/Cut16.gif"));
			putValue(Action.MNEMONIC_KEY, new Integer(KeyEvent.VK_T));
			putValue(Action.ACCELERATOR_KEY, INPUT_MAP_KEY_STROKE);
			putValue(Action.SHORT_DESCRIPTION, "Cut selected text to clipboard");
		}

		// -----------------------------------------------------------------
		// Implement TextEditAction
		// -----------------------------------------------------------------
		public void performAction(JTextComponent textComponent)
		{
			textComponent.cut();
		}
	}
	
	// ---------------------------------------------------------------------
	//	Copy
	// ---------------------------------------------------------------------
	public static class CopyAction extends TextEditAction
	{
		// -----------------------------------------------------------------
		//	Constants
		// -----------------------------------------------------------------
		public static final String ACTION_MAP_KEY = "copy-to-clipboard";
		public static final KeyStroke INPUT_MAP_KEY_STROKE = KeyStroke.getKeyStroke(KeyEvent.VK_C, 
			Event.CTRL_MASK);
		
		// -----------------------------------------------------------------
		//	Constructor
		// -----------------------------------------------------------------
		public CopyAction()
		{
			super("Copy");
			putValue(Action.SMALL_ICON, 
				SwingHelper.getImageIcon("/toolbarButtonGraphics/general/Copy16.gif"));
			putValue(Action.MNEMONIC_KEY, new Integer(KeyEvent.VK_C));
			putValue(Action.ACCELERATOR_KEY, INPUT_MAP_KEY_STROKE);
			putValue(Action.SHORT_DESCRIPTION, "Copy selected text to clipboard");
		}

		// -----------------------------------------------------------------
		// Implement TextEditAction
		// -----------------------------------------------------------------
		public void performAction(JTextComponent textComponent)
		{
			textComponent.copy();
		}
	}
	
	// ---------------------------------------------------------------------
	//	Paste
	// ---------------------------------------------------------------------
	public static class PasteAction extends TextEditAction
	{
		// -----------------------------------------------------------------
		//	Constants
		// -----------------------------------------------------------------
		public static final String ACTION_MAP_KEY = "paste-from-clipboard";
		public static final KeyStroke INPUT_MAP_KEY_STROKE = KeyStroke.getKeyStroke(KeyEvent.VK_V, 
			Event.CTRL_MASK);

		// -----------------------------------------------------------------
		//	Constructor
		// -----------------------------------------------------------------
		public PasteAction()
		{
			super("Paste");
			putValue(Action.SMALL_ICON, 
				SwingHelper.getImageIcon("/toolbarButtonGraphics/general/Paste16.gif"));
			putValue(Action.MNEMONIC_KEY, new Integer(KeyEvent.VK_P));
			putValue(Action.ACCELERATOR_KEY, INPUT_MAP_KEY_STROKE);
			putValue(Action.SHORT_DESCRIPTION, "Paste text from clipboard");
		}

		/*
		* Determine if the clipboard has any contents.
		*/
		public boolean doesSystemClipboardHaveContents()
		{
			try
			{
				// Access system clipboard
				Clipboard clipBoard = Toolkit.getDefaultToolkit().getSystemClipboard();
				// Transfer what is present on clipboard
				// Note, if nothing is on the clip, then no exception.
				Transferable contents = clipBoard.getContents(null);
				// getContents returns null when the clipboard holds nothing, so null maps to
				// false.
				return contents != null;
			}
			catch (IllegalStateException exception)
			{
				// Clipboard currently unavailable
				return false;
			}
		}

		// -----------------------------------------------------------------
		// Implement TextEditAction
		// -----------------------------------------------------------------
		public void performAction(JTextComponent textComponent)
		{
			textComponent.paste();
		}
	}

	// ---------------------------------------------------------------------
	//	Delete
	// ---------------------------------------------------------------------
	public static class DeleteAction extends TextEditAction
	{
		// -----------------------------------------------------------------
		//	Constants
		// -----------------------------------------------------------------
		public static final String ACTION_MAP_KEY = "delete-selection";
		
		// -----------------------------------------------------------------
		//	Constructor
		// -----------------------------------------------------------------
		public DeleteAction()
		{
			super("Delete");
			putValue(Action.SMALL_ICON, 
				SwingHelper.getImageIcon("/toolbarButtonGraphics/general/Delete16.gif"));
			putValue(Action.MNEMONIC_KEY, new Integer(KeyEvent.VK_D));
			putValue(Action.SHORT_DESCRIPTION, "Delete selected text");
		}

		// -----------------------------------------------------------------
		// Implement TextEditAction
		// -----------------------------------------------------------------
		public void performAction(JTextComponent textComponent)
		{
			// Replacing the selection with an empty string deletes it; with no selection nothing
			// is removed.
			textComponent.replaceSelection("");
		}
	}


	// ---------------------------------------------------------------------
	//	SelectAll
	// ---------------------------------------------------------------------
	public static class SelectAllAction extends TextEditAction
	{
		// -----------------------------------------------------------------
		//	Constants
		// -----------------------------------------------------------------
		public static final String ACTION_MAP_KEY = "select-all";
		public static final KeyStroke INPUT_MAP_KEY_STROKE = KeyStroke.getKeyStroke(KeyEvent.VK_A, 
			Event.CTRL_MASK);
			
		// -----------------------------------------------------------------
		//	Constructor
		// -----------------------------------------------------------------
		public SelectAllAction()
		{
			super("Select All");
			putValue(Action.SMALL_ICON, SwingHelper.BLANK_16_ICON);
			putValue(Action.MNEMONIC_KEY, new Integer(KeyEvent.VK_A));
			putValue(Action.ACCELERATOR_KEY, INPUT_MAP_KEY_STROKE);
			putValue(Action.SHORT_DESCRIPTION, "Select all text");
		}
		
		// -----------------------------------------------------------------
		// Implement TextEditAction
		// -----------------------------------------------------------------
		public void performAction(JTextComponent textComponent)
		{
			textComponent.selectAll();
		}
	}


	// ---------------------------------------------------------------------
	//	Attributes
	// ---------------------------------------------------------------------
	private UndoManager m_undoManager;
	private UndoAction m_undoAction;
	private RedoAction m_redoAction;
	private CutAction m_cutAction;
	private CopyAction m_copyAction;
	private PasteAction m_pasteAction;
	private DeleteAction m_deleteAction;
	private SelectAllAction m_selectAllAction;
	
	// ---------------------------------------------------------------------
	//	Constructors
	// ---------------------------------------------------------------------
	public TextEditActionSet()
	{
		m_undoManager = new UndoManager();
		// m_undoManager must already exist here, because the UndoAction and RedoAction
		// constructors call update(), which reads it.
		m_undoAction = new UndoAction();
		m_redoAction = new RedoAction();
		m_cutAction = new CutAction();
		m_copyAction = new CopyAction();
		m_pasteAction = new PasteAction();
		m_deleteAction = new DeleteAction();
		m_selectAllAction = new SelectAllAction();
	}
	
	// ---------------------------------------------------------------------
	//	Methods
	// ---------------------------------------------------------------------
	public final UndoManager getUndoManager()
	{
		return m_undoManager;
	}
	
	public final UndoAction getUndoAction()
	{
		return m_undoAction;
	}

	public final RedoAction getRedoAction()
	{
		return m_redoAction;
	}

	public final CutAction getCutAction()
	{
		return m_cutAction;
	}

	public final CopyAction getCopyAction()
	{
		return m_copyAction;
	}

	public final PasteAction getPasteAction()
	{
		return m_pasteAction;
	}

	public final DeleteAction getDeleteAction()
	{
		return m_deleteAction;
	}

	public final SelectAllAction getSelectAllAction()
	{
		return m_selectAllAction;
	}

	/*
	* Creates an edit menu
	* that supports Undo/Redo and cut/copy/paste for a given text component that is
	* responsible for managing the undoable edits.
	*/
	public JMenu createEditMenu(final JTextComponent textComponent)
	{
		if (textComponent == null)
		{
			// Rejected up front, since the menu listener would otherwise fail each time the menu
			// opens.
			throw new NullPointerException("Text component required");
		}
		JMenu editMenu = new JMenu("Edit");
		editMenu.setMnemonic('E');
		editMenu.add(new JMenuItem(m_undoAction));
		editMenu.add(new JMenuItem(m_redoAction));
		editMenu.addSeparator();
		editMenu.add(new JMenuItem(m_cutAction));
		editMenu.add(new JMenuItem(m_copyAction));
		editMenu.add(new JMenuItem(m_pasteAction));
		editMenu.add(new JMenuItem(m_deleteAction));
		editMenu.addSeparator();
		editMenu.add(new JMenuItem(m_selectAllAction));

		// The menu has no caret or clipboard listener of its own, so enabled states are recomputed
		// each time it opens; undo and redo are left alone because edit events keep them current.
		editMenu.addMenuListener(
				new MenuListener()
				{
					public void menuSelected(MenuEvent event) 
					{
						updateActions(textComponent);
					}
					
					public void menuDeselected(MenuEvent event)
					{
						// No action needed
					}
					
					public void menuCanceled(MenuEvent event)
					{
						// No action needed
					}
				});
		return editMenu;
	}

	/*
	 * Creates a tool bar with undo/redo/cut/copy and paste buttons.
	 */
	public JToolBar createEditToolBar(final JTextComponent textComponent)
	{
		if (textComponent == null)
		{
			throw new NullPointerException("Text component required");
		}

		JToolBar textEditToolBar = new JToolBar("Edit");
		textEditToolBar.add(m_undoAction);
		textEditToolBar.add(m_redoAction);
		textEditToolBar.addSeparator();
		textEditToolBar.add(m_cutAction);
		textEditToolBar.add(m_copyAction);
		textEditToolBar.add(m_pasteAction);
		textEditToolBar.add(m_deleteAction);
		// Sets the initial states; later changes come from the caret and "editable" listeners
		// below. Each call to this method registers another pair of listeners on the component.
		updateActions(textComponent);

		// Track changes in the text selection, so that the cut/copy/delete buttons
		// can be enabled accordingly
		textComponent.addCaretListener(
				new CaretListener()
				{
			// ---------------------------------------------------------
			// Implement CaretListener
			// ---------------------------------------------------------
			public void caretUpdate(CaretEvent e) 
			{
				updateActions(textComponent);
			}
				});
		
		// Track changes in editable state, so that the cut/paste/delete buttons
		// can be enable accordingly
		textComponent.addPropertyChangeListener(
				"editable",
				new PropertyChangeListener()
				{
					// ---------------------------------------------------------
					// Implement PropertyChangeListener
					// ---------------------------------------------------------
					public void propertyChange(PropertyChangeEvent e)
					{
						updateActions(textComponent);
					}
				});
		
		return textEditToolBar;
	}
	
	/**
	 * The same action instances back every menu and tool bar created by this set, so the states
	 * set here apply to all of them, computed from this one component.
	 */
	protected void updateActions(JTextComponent textComponent)
	{
		if (textComponent == null)
		{
			throw new NullPointerException("Text component required");
		}

		m_cutAction.setEnabled(canCut(textComponent));
		m_copyAction.setEnabled(canCopy(textComponent));
		// The clipboard is only sampled here, so a clipboard change alone does not update Paste
		// until the caret moves, editability changes or the edit menu opens.
		m_pasteAction.setEnabled(canPaste(textComponent));
		m_deleteAction.setEnabled(canDelete(textComponent));
		m_selectAllAction.setEnabled(canSelectAll(textComponent));
	}
	
	protected boolean canCut(JTextComponent textComponent)
	{
		Caret caret = textComponent.getCaret();       // Get the caret from the text caomponent
		// Example: dot 7 and mark 3 mean four characters are selected; dot equal to mark is a bare
		// caret with nothing selected.
		return textComponent.isEditable() &&  // text must e editable
			(caret.getDot() != caret.getMark());
			// Note, dot marks one end of the selection, while mark marks the other
			// end.  If there is a selection, then the dot and the mark will
			// point at different locations.
	}
	
	protected boolean canCopy(JTextComponent textComponent)
	{
		Caret caret = textComponent.getCaret();		// Get the caret from the text caomponent
		// Copy needs only a selection, not an editable component, so it stays available in
		// read-only text.
		return (caret.getDot() != caret.getMark());
			// Note, dot marks one end of the selection, while mark marks the other
			// end.  If there is a selection, then the dot and the mark will
			// point at different locations.
	}
	
	protected boolean canPaste(JTextComponent textComponent)
	{
		// Access system clipboard
		return textComponent.isEditable() &&   // Text must be editable
			m_pasteAction.doesSystemClipboardHaveContents();
	}
	
	protected boolean canDelete(JTextComponent textComponent)
	{
		Caret caret = textComponent.getCaret();		// Get the caret from the text caomponent
		return textComponent.isEditable() &&   // Text must be editable
			caret.getDot() != caret.getMark();
			// Note, dot marks one end of the selection, while mark marks the other
			// end.  If there is a selection, then the dot and the mark will
			// point at different locations.
	}
	
	protected boolean canSelectAll(JTextComponent textComponent)
	{
		Document doc = textComponent.getDocument();
		// An empty document disables Select All.
		return (doc.getLength() > 0);      // Enabled if there is some text
	}

	public void addUndoableEditListener(final JTextComponent textComponent)
	{
		if (textComponent == null)
		{
			throw new NullPointerException("Text component required");
		}
		textComponent.getDocument().addUndoableEditListener(
				new UndoableEditListener() 
				{
					public void undoableEditHappened(
						UndoableEditEvent event) 
					{
						// The listener is attached to the document current at the time of the
						// call; each call adds another listener, so calling twice for the same
						// document records every edit twice.
						m_undoManager.addEdit(event.getEdit());
						// Both actions are refreshed after each new edit, since addEdit drops any
						// redoable edits and makes the new one undoable.
						m_undoAction.update();
						m_redoAction.update();
					}
				});
	}

	public void discardAllEdits()
	{
		// Refreshing afterwards disables both actions and resets their labels to "Undo" and
		// "Redo".
		m_undoManager.discardAllEdits();
		m_undoAction.update();
		m_redoAction.update();		
	}
 }
