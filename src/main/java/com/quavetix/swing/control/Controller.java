package com.quavetix.swing.control;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.Serializable;

import javax.swing.AbstractAction;

/**
 * Abstract user interface controller.
 * <p>
 * A controller is responsible for processing user interface interactions and
 * performing appropriate commands that are typically defined by a controller
 * specific action class derived from the nested {@link Controller.ControllerAction}
 * class.
 * </p>
 */
public abstract class Controller implements Serializable {

	/**
	 * Abstract controller action.  A controller action is associated with a specific
	 * controller instance.  The subclass implements the {@link AbstractAction#actionPerformed(ActionEvent)}
	 * method that performs the action via the controller instance.
	 */
	public abstract static class ControllerAction<T extends Controller> extends AbstractAction {

		/**
		 * The associated controller.
		 */
		private T m_controller;

		/**
		 * Constructs a controller action.
		 *
		 * @param controller the associated controller.
		 * @throws NullPointerException if controller is null.
		 */
		protected ControllerAction(T controller) {
			// A null controller fails at construction rather than later, when getController() is
			// used.
			if (controller == null) {
				throw new NullPointerException("Controller required");
			}
			m_controller = controller;
		}

		/**
		 * Constructs a controller action with the specified name.
		 *
		 * @param controller the associated controller.
		 * @param name the name of the action.
		 * @throws NullPointerException if controller is null.
		 */
		protected ControllerAction(T controller, String name) {
			this(controller);
			setName(name);
		}

		/**
		 * Returns the associated controller.
		 *
		 * @return    the associated controller.
		 */
		public final T getController() {
			return m_controller;
		}

		/**
		 * Returns the name of the action.
		 *
		 * @return the name of the action, or null if none.
		 */
		public String getName() {
			// The NAME value may be any object, so it is converted with toString().
			Object name = getValue(NAME);
			return name != null ? name.toString() : null;
		}

		/**
		 * Sets the name of the action to the specified name.
		 *
		 * @param name the name of the action.
		 */
		public void setName(String name) {
			putValue(NAME, name);
		}

		/**
		 * Sets the name of the action to the specified name and mnemonic.
		 * The mnemonic key is prefixed with an '&amp;' ampersand; for example,
		 * "Save &amp;As" becomes "Save As" with a mnemonic key of 'A'.
		 *
		 * @param nameAndMnemonic the name and mnemonic key of the action.
		 * @throws NullPointerException if nameAndMnemonic is null.
		 */
		public void setNameAndMnemonic(String nameAndMnemonic) {
			setNameAndMnemonic(nameAndMnemonic, '&');
		}

		/**
		 * Sets the name of the action to the specified name and mnemonic.
		 * The mnemonic key is prefixed with the specified mnemonic prefix
		 * character, typically an '&amp;' ampersand.
		 *
		 * @param nameAndMnemonic the name and mnemonic key of the action.
		 * @param mnemonicPrefix the mnemonic prefix character.
		 * @throws NullPointerException if nameAndMnemonic is null.
		 */
		public void setNameAndMnemonic(String nameAndMnemonic, char mnemonicPrefix) {
			if (nameAndMnemonic == null) {
				throw new NullPointerException("Name and mnemonic required");
			}
			int mnemonicIndex = nameAndMnemonic.indexOf(mnemonicPrefix);
			// Only the first prefix counts, and it must be followed by a character; a trailing
			// prefix gives no mnemonic.
			if (0 <= mnemonicIndex && mnemonicIndex < nameAndMnemonic.length() - 1) {
				char mnemonic = nameAndMnemonic.charAt(mnemonicIndex + 1);
				int keyCode = -1;
				// KeyEvent.VK_A to VK_Z and VK_0 to VK_9 are contiguous, and lower-case letters
				// map to the same key as upper case.
				if ('A' <= mnemonic && mnemonic <= 'Z') {
					keyCode = KeyEvent.VK_A + (mnemonic - 'A');
				} else if ('a' <= mnemonic && mnemonic <= 'z') {
					keyCode = KeyEvent.VK_A + (mnemonic - 'a');
				} else if ('0' <= mnemonic && mnemonic <= '9') {
					keyCode = KeyEvent.VK_0 + (mnemonic - '0');
				}
				// For a character that is not a letter or digit, the text is kept unchanged,
				// prefix included; for example "Fish && Chips" stays as it is.
				if (keyCode >= 0) {
					// For example "Save &As" has the prefix at index 5, so the name becomes "Save
					// As", the key is VK_A, and the displayed index 5 now points at 'A'.
					setName(nameAndMnemonic.substring(0, mnemonicIndex) + nameAndMnemonic.substring(mnemonicIndex + 1));
					putValue(MNEMONIC_KEY, keyCode);
					putValue(DISPLAYED_MNEMONIC_INDEX_KEY, mnemonicIndex);
					return;
				}
			}
			setName(nameAndMnemonic);
		}

		/**
		 * Sets the tool tip text of the action to the specified tool tip text.
		 *
		 * @param toolTipText the tool tip text of the action.
		 */
		public void setToolTipText(String toolTipText) {
			putValue(SHORT_DESCRIPTION, toolTipText);
		}

		/**
		 * Performs this action.
		 */
		public void performAction(Object source) {
			performAction(source, null);
		}

		/**
		 * Performs this action with the specified action command.
		 */
		public void performAction(Object source, String command) {
			// This calls actionPerformed directly, so the action's enabled state is not checked.
			actionPerformed(new ActionEvent(source, ActionEvent.ACTION_PERFORMED, command));
		}
	}

	/**
	 * Dummy controller action.  A dummy action does nothing.  Where null is not
	 * permitted but an action is required, this dummy can be used as a placeholder.
	 */
	public static class DummyAction<T extends Controller> extends ControllerAction<T> {

		/**
		 * Constructs a dummy controller action.
		 *
		 * @param controller the associated controller.
		 * @throws NullPointerException if controller is null.
		 */
		public DummyAction(T controller) {
			super(controller);
		}

		/**
		 * Constructs a dummy controller action with the specified name.
		 *
		 * @param controller the associated controller.
		 * @param name the name of the action.
		 * @throws NullPointerException if controller is null.
		 */
		public DummyAction(T controller, String name) {
			super(controller, name);
		}

		/**
		 * Does nothing.
		 */
		public void actionPerformed(ActionEvent event) {}
	}

	/**
	 * Constructs a controller.
	 * <p>
	 * The constructor is protected to prevent explicit construction of an abstract controller.
	 * </p>
	 */
	protected Controller() {
	}
}
