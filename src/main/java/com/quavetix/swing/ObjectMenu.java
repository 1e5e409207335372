/*
 * Offers one radio item per object, labelled with its toString, in a single button group so that
 * at most one item is selected. Item actions are re-fired from the menu to its own action
 * listeners. Unless the labels are declared locale independent, any property change reported by
 * the default locale observer relabels the items on the event dispatch thread.
 */
package com.quavetix.swing;

import com.quavetix.util.DefaultLocaleObserver;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.ButtonGroup;
import javax.swing.JMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.SwingUtilities;

public class ObjectMenu extends    JMenu
                        implements ActionListener,
                                   PropertyChangeListener,
                                   Runnable
{
	private Object[]                 m_objects;
	private JRadioButtonMenuItem[]   m_menuItems;
	
	public ObjectMenu(Object[] objects)
	{
		this(objects, false);
	}
	
	/**
	 * The array is cloned before its elements are checked, so later changes to the caller's array
	 * do not affect the menu. An empty array or any null element is rejected.
	 */
	public ObjectMenu(Object[] objects, boolean localeIndependant)
	{
		if (objects == null)
		{
			throw new NullPointerException("Objects required");
		}
		if (objects.length == 0)
		{
			throw new IllegalArgumentException("Objects must not be empty");
		}
		
		m_objects = objects.clone();
		for (int i = 0; i < m_objects.length; i++)
		{
			if (m_objects[i] == null)
			{
				throw new NullPointerException("Object " + i + " required");
			}
		}
		
		ButtonGroup buttonGroup = new ButtonGroup();

		m_menuItems = new JRadioButtonMenuItem[m_objects.length];
		for (int i = 0; i < m_menuItems.length; i++)
		{
			m_menuItems[i] = new JRadioButtonMenuItem();
			m_menuItems[i].addActionListener(this);
			buttonGroup.add(m_menuItems[i]);
			add(m_menuItems[i]);
		}
		
		if (!localeIndependant)
		{
			DefaultLocaleObserver.getInstance().addPropertyChangeListener(this);
		}
		updateMenuItems();
	}
	
	public Object[] getObjects()
	{
		return m_objects.clone();
	}
	
	/**
	 * Returns null until an item is selected, since no item is selected at construction.
	 */
	public Object getSelectedObject()
	{
		for (int i = 0; i < m_menuItems.length; i++)
		{
			if (m_menuItems[i].isSelected())
			{
				return m_objects[i];
			}
		}
		return null;
	}
	
	/**
	 * Matches by identity, not equals; an absent object returns false and leaves the selection as
	 * it was.
	 */
	public boolean setSelectedObject(Object object)
	{
		for (int i = 0; i < m_objects.length; i++)
		{
			if (m_objects[i] == object)
			{
				m_menuItems[i].setSelected(true);
				return true;
			}
		}
		return false;
	}

	/**
	 * Labels are recomputed from toString before mnemonics are assigned to the whole set.
	 */
	public void updateMenuItems()
	{
		for (int i = 0; i < m_menuItems.length; i++)
		{
			m_menuItems[i].setText(m_objects[i].toString());
		}
		OldSwingHelper.addButtonMnemonics(m_menuItems);
	}
	
	// ActionListener
	
	@Override
	public void actionPerformed(ActionEvent event)
	{
		// Re-fires the item's event from this menu, so listeners added to the menu see each
		// choice.
		fireActionPerformed(event);
	}
	
	// PropertyChangeListener
	
	@Override
	public void propertyChange(PropertyChangeEvent event)
	{
		// Relabels at once when already on the event dispatch thread; otherwise it queues run()
		// there.
		if (SwingUtilities.isEventDispatchThread())
		{
			updateMenuItems();
		}
		else
		{
			SwingUtilities.invokeLater(this);
		}
	}
	
	// Runnable
	
	@Override
	public void run()
	{
		updateMenuItems();
	}
}
