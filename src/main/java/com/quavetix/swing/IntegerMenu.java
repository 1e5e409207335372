package com.quavetix.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JMenu;
import javax.swing.JRadioButtonMenuItem;

/**
 * Represents a menu of integers packaged as radio button menu items.
 * <p>
 * This type produces {@link ActionEvent}s with the value accessed via
 * {@link #getSelectedInteger()} on change of the {@link Integer} selection.
 */

public class IntegerMenu extends JMenu implements ActionListener {

	/**
	 * Provides an array of {@code int} values from the specified array of
	 * {@link Integer}s.
	 * 
	 * @param integers
	 *            specifies the array of {@link Integer} objects.
	 * @return the array of {@code int} values, or {@code null} if the array of
	 *         integers is {@code null}.
	 * @throws NullPointerException
	 *             if any {@link Integer} object is {@code null}.
	 */
	public static int[] toIntValues(Integer[] integers) {
		// A null array is passed through so the int[] constructor reports it.
		if (integers == null) {
			return null;
		} else {
			int[] intValues = new int[integers.length];
			for (int i = 0; i < integers.length; i++) {
				if (integers[i] == null) {
					throw new NullPointerException("Integer " + i + " required");
				}
				// Auto-unboxing here needs the null check above.
				intValues[i] = integers[i];
			}
			return intValues;
		}
	}

	private Integer[] m_integers;

	private JRadioButtonMenuItem[] m_menuItems;

	/**
	 * Constructs an object containing the specified array of {@link Integer}s.
	 * 
	 * @param integers
	 *            specifies the non-empty array of {@link Integer} objects.
	 * @throws NullPointerException
	 *             if the array or any {@link Integer} object is {@code null}.
	 * @throws IllegalArgumentException
	 *             if the array is empty.
	 */
	public IntegerMenu(Integer[] integers) {
		// Null and empty arrays are rejected by the int[] constructor, so both constructors fail
		// alike.
		this(toIntValues(integers));
	}

	/**
	 * Constructs an object containing the specified array of {@code int}s.
	 * 
	 * @param integers
	 *            specifies the non-empty array of {@code int} values.
	 */
	public IntegerMenu(int[] integers) {
		super();
		if (integers == null) {
			throw new NullPointerException("Integers required");
		} else if (integers.length == 0) {
			throw new IllegalArgumentException("Integers must not be empty");
		}
		// Copied, so later changes to the caller's array do not alter the menu.
		m_integers = new Integer[integers.length];
		for (int i = 0; i < m_integers.length; i++) {
			m_integers[i] = integers[i];
		}
		m_menuItems = new JRadioButtonMenuItem[m_integers.length];
		// The group keeps at most one item selected. No item starts selected, so
		// getSelectedInteger gives null until a selection is made.
		ButtonGroup buttonGroup = new ButtonGroup();
		for (int i = 0; i < m_menuItems.length; i++) {
			m_menuItems[i] = new JRadioButtonMenuItem(m_integers[i].toString());
			// Each item reports to this menu, which refires the event as its own.
			m_menuItems[i].addActionListener(this);
			buttonGroup.add(m_menuItems[i]);
			add(m_menuItems[i]);
		}
		OldSwingHelper.addButtonMnemonics(m_menuItems);
	}

	/**
	 * Returns an array of the {@link Integer} objects.
	 * 
	 * @return the array of the {@link Integer} objects.
	 */
	public Integer[] getIntegers() {
		return m_integers.clone();
	}

	/**
	 * Returns the selected {@link Integer} object, or {@code null} if none are
	 * selected.
	 * 
	 * @return the selected {@link Integer} object, or {@code null} if none are
	 *         selected.
	 */
	public Integer getSelectedInteger() {
		// Items and integers share indexes. With duplicate values, each item still maps back to
		// its own entry.
		for (int i = 0; i < m_menuItems.length; i++) {
			if (m_menuItems[i].isSelected()) {
				return m_integers[i];
			}
		}
		return null;
	}

	/**
	 * Sets the specified {@link Integer} object as selected.
	 * 
	 * @param integer
	 *            specifies the {@link Integer} object that must be non-{@code
	 *            null}.  It must be
	 *            contained in the {@link Integer} object array to be selected.
	 * @return {@code true} if the specified object is selected, or {@code false}
	 *         if the integer is not present in the array.
	 * @throws NullPointerException
	 *             if the integer is {@code null}.
	 */
	public boolean setSelectedInteger(Integer integer) {
		if (integer == null) {
			throw new NullPointerException("Integer required");
		}
		return setSelectedInteger(integer.intValue());
	}
	
	/**
	 * Sets the specified {@code int} value as selected.
	 * 
	 * @param integer
	 *            specifies the integer value that must be contained in the 
	 *            array of {@code int} values to be selected.
	 * @return {@code true} if the specified value is selected, or {@code false}
	 *         if the integer is not present in the array.
	 */
	public boolean setSelectedInteger(int integer) {
		for (int i = 0; i < m_integers.length; i++) {
			// With duplicate values, only the first matching item is selected.
			if (m_integers[i].intValue() == integer) {
				// Grouped selection deselects the previous item. setSelected fires no ActionEvent,
				// so action listeners only hear about selections made by the user.
				m_menuItems[i].setSelected(true);
				return true;
			}
		}
		return false;
	}

	/**
	 * Fires an action event upon change of the selected {@link Integer}.
	 */
	public void actionPerformed(ActionEvent event) {
		// Listeners receive an event whose source is this menu rather than the clicked item.
		fireActionPerformed(event);
	}
}
