package com.quavetix.swing;

import com.quavetix.util.DefaultLocaleObserver;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;
import java.util.Comparator;
import java.util.logging.Level;

import javax.swing.ButtonGroup;
import javax.swing.JMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.SwingUtilities;

/**
 * The menu to manage the event level with a list of options on a scale from
 * the OFF to the ALL.
 *
 */
public class EventLevelMenu

	extends JMenu

	implements Comparator<Level>, ActionListener, PropertyChangeListener, Runnable

{

	/**
	 * The default array of event levels displayed in the menu.
	 */
	private static final Level [] DEFAULT_EVENT_LEVELS =
		{ Level.OFF,
      Level.SEVERE,
      Level.WARNING,
      Level.INFO,
      Level.CONFIG,
      Level.FINE,
      Level.FINER,
      Level.FINEST,
      Level.ALL,
		};

	/**
	 * The array of event levels displayed in the menu.
	 */
	private Level [] m_eventLevels;

	/**
	 * The minimum displayed event level, which cannot be set below.
	 */
	private Level m_minimumEventLevel;

	/**
	 * The radio button menu items for each of the event levels.
	 */
	private JRadioButtonMenuItem [] m_menuItems;

	/**
	 * Create an instance of this menu using the {@link #DEFAULT_EVENT_LEVELS}.
	 */
	public EventLevelMenu()

	{

		this(DEFAULT_EVENT_LEVELS);

	}

	/**
	 * Create an instance of this menu.
	 *
	 * @param  eventLevels						The array of event levels displayed in the menu.
	 */
	public EventLevelMenu(Level[] eventLevels)

	{

		super();

		if (eventLevels == null)

		{

			throw new NullPointerException("Event levels required");

		}

		if (eventLevels.length == 0)

		{

			throw new IllegalArgumentException("Event levels must not be empty");

		}

		// Copied so that the sort below does not reorder the caller's array, and later changes to
		// that array cannot break the pairing with m_menuItems.
		m_eventLevels      = eventLevels.clone();
		// ALL is the lowest level, so no item starts disabled.
		m_minimumEventLevel = Level.ALL;
		m_menuItems        = new JRadioButtonMenuItem[m_eventLevels.length];

		// Sorted from highest to lowest value, so index 0 holds the highest level. Each
		// m_menuItems[i] then stands for m_eventLevels[i]. With the default levels, OFF comes
		// first and ALL last.
		Arrays.sort(m_eventLevels,
			this);

		ButtonGroup buttonGroup = new ButtonGroup();

		for (int i = 0; i < m_menuItems.length; i++)

		{

			m_menuItems[i] = new JRadioButtonMenuItem();
			m_menuItems[i].addActionListener(this);

			buttonGroup.add(m_menuItems[i]);

			add(m_menuItems[i]);

		}

		// Listen to changes in the default locale
		DefaultLocaleObserver.getInstance().addPropertyChangeListener(this);

		// Update the display immediately
		updateMenuItems();

	}

	/**
	 * Returns the level values.
	 *
	 * @return  The level values.
	 */
	public Level[] getEventLevels()

	{

		// A copy, so that callers cannot reorder the array that indexes m_menuItems.
		return m_eventLevels.clone();

	}

	/**
	 * Returns the level value corresponding to the currently selected item.
	 *
	 * @return   The current level value, or null if no items are selected.
	 */
	public Level getEventLevel()

	{

		for (int i = 0; i < m_menuItems.length; i++)

		{

			if (m_menuItems[i].isSelected())

			{

				return m_eventLevels[i];

			}

		}

		return null;

	}

	/**
	 * Selects the item for the highest displayed level not above the
	 * specified level, which is raised to the minimum level if below it.
	 *
	 * @param   eventLevel							The level, which must not
	 *                                  be null.
	 *
	 * @return  True if an item was selected.
	 */
	public boolean setEventLevel(Level eventLevel)

	{

		if (eventLevel == null)

		{

			throw new NullPointerException("Event level required");

		}

		if (eventLevel.intValue() < m_minimumEventLevel.intValue())

		{

			eventLevel = m_minimumEventLevel;

		}

		// Because the array is in descending order, the first level at or below the request is the
		// highest one not above it. For example, with SEVERE (1000), INFO (800) and FINE (500), a
		// request for WARNING (900) selects INFO. If every displayed level is above the request,
		// nothing changes and the method returns false.
		for (int i = 0; i < m_eventLevels.length; i++)

		{

			if (m_eventLevels[i].intValue() <= eventLevel.intValue())

			{

				m_menuItems[i].setSelected(true);

				return true;

			}

		}

		return false;

	}

	/**
	 * Returns the minimum level corresponding to an enabled item.
	 *
	 * @return   The minimum level.
	 */
	public Level getMinimumEventLevel()

	{

		return m_minimumEventLevel;

	}

	/**
	 * Sets the minimum level corresponding to an enabled item.
	 * If the currently selected item is below the minimum,
	 * then the selected item is forced to be the minimum level.
	 *
	 * @param  minimumEventLevel				The minimum level.
	 */
	public void setMinimumEventLevel(Level minimumEventLevel)

	{

		if (minimumEventLevel == null)

		{

			throw new NullPointerException("Minimum event level required");

		}

		m_minimumEventLevel = minimumEventLevel;

		for (int i = 0; i < m_eventLevels.length; i++)

		{

			// Disabling only blocks the user; setEventLevel can still select an item below the
			// minimum through its own clamp.
			m_menuItems[i].setEnabled(
				m_eventLevels[i].intValue() >= minimumEventLevel.intValue());

		}

		// If the current event level is invalid
		Level eventLevel = getEventLevel();

		// With no selection, getEventLevel returns null and nothing is selected.
		if ((eventLevel != null) &&
				(eventLevel.intValue() < minimumEventLevel.intValue()))

		{

			// Set the current event level to the minimum
			setEventLevel(minimumEventLevel);

		}

	}

	/**
	 * Updates the menu items from the localized event levels.
	 */
	public void updateMenuItems()

	{

		for (int i = 0; i < m_menuItems.length; i++)

		{

			m_menuItems[i].setText(m_eventLevels[i].getLocalizedName());

		}

		// Mnemonics are recomputed because localized names change the available letters.
		OldSwingHelper.addButtonMnemonics(m_menuItems);

	}

	/**
	 * Handle a request to compare two event levels.
	 * The levels are ordered from the highest to the lowest value.
	 *
	 * @param  firstEventLevel					The first event level.
	 * @param  secondEventLevel					The second event level.
	 *
	 * @return  A value representing their relative order.
	 */
	@Override
	public int compare(Level firstEventLevel, Level secondEventLevel)

	{

		if ((firstEventLevel == null) ||
				(secondEventLevel == null))

		{

			throw new NullPointerException("Event level required");

		}

		int firstValue  = firstEventLevel.intValue();
		int secondValue = secondEventLevel.intValue();

		// Compares values rather than subtracting them, since OFF is Integer.MAX_VALUE and ALL is
		// Integer.MIN_VALUE and their difference would overflow. The order is reversed, so higher
		// values sort first.
		return (firstValue > secondValue ? -1 :
		        firstValue == secondValue ? 0 : 1);

	}

	/**
	 * Handle an action event from a menu item by resending the action event
	 * from this menu.
	 * This method must only be invoked in the Swing event dispatch thread.
	 *
	 * @param  event							The action event.
	 */
	@Override
	public void actionPerformed(ActionEvent event)

	{

		// Relay the action event from this menu
		fireActionPerformed(event);

	}

	/**
	 * Handle a change of the default locale by updating the menu items
	 * in the Swing event dispatch thread.
	 *
	 * @param  event							The property change event.
	 */
	@Override
	public void propertyChange(PropertyChangeEvent event)

	{

		// A locale change may be reported from any thread, but the items are only updated on the
		// event dispatch thread.
		if (SwingUtilities.isEventDispatchThread())

		{

			// Update the display immediately
			updateMenuItems();

		}

		else

		{

			SwingUtilities.invokeLater(this);

		}

	}

	/**
	 * Process the runnable request to update the menu items with new
	 * localized text.
	 */
	@Override
	public void run()

	{

		// Update the display immediately
		updateMenuItems();

	}

}
