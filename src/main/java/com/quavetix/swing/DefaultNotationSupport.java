package com.quavetix.swing;

import com.quavetix.model.ooa.Notation;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeSupport;
import java.io.Serializable;
import java.util.prefs.Preferences;

import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.JMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * Provides support for the default notation.
 *
 */
public class DefaultNotationSupport

	implements Serializable

{

	/**
	 * The name of the default notation property.
	 */
	public static final String DEFAULT_NOTATION_PROPERTY =
		"defaultNotation";

	/**
	 * The name of the default notation preference.
	 */
	public static final String DEFAULT_NOTATION_PREFERENCE =
		"default_notation";

	/**
	 * The property change support facilities.
	 */
	private PropertyChangeSupport m_propertyChangeSupport =
		new PropertyChangeSupport(this);

	/**
	 * The default notation.
	 */
	private Notation m_defaultNotation = Notation.DEFAULT_VALUE;

	/**
	 * Returns the property change support facilities.
	 *
	 * @return  The property change support facilities.
	 */
	public final PropertyChangeSupport getPropertyChangeSupport()

	{

		return m_propertyChangeSupport;

	}

	/**
	 * Returns the default notation.
	 *
	 * @return   The default notation.
	 */
	public final Notation getDefaultNotation()

	{

		return m_defaultNotation;

	}

	/**
	 * Sets the default notation.
	 *
	 * @param  defaultNotation					The new default notation.
	 */
	public void setDefaultNotation(Notation defaultNotation)

	{

		if (defaultNotation == null)

		{

			throw new NullPointerException("Default notation required");

		}

		Notation oldDefaultNotation = m_defaultNotation;

		m_defaultNotation = defaultNotation;

		// No event is fired when the old and new notations are equal.
		m_propertyChangeSupport.firePropertyChange(DEFAULT_NOTATION_PROPERTY,
			oldDefaultNotation, defaultNotation);

	}

	/**
	 * Load the preferences.
	 *
	 * @param   preferences							The preferences to be loaded.
	 */
	public void loadPreferences(Preferences preferences)

	{

		if (preferences == null)

		{

			throw new NullPointerException("Preferences required");

		}

		// The result goes through setDefaultNotation, so a null result throws NullPointerException
		// and listeners see any change. The current notation is passed as the second argument.
		setDefaultNotation(Notation.getNotation(
			preferences.get(DEFAULT_NOTATION_PREFERENCE, null),
			m_defaultNotation));

	}

	/**
	 * Save the preferences.
	 *
	 * @param   preferences							The preferences to be saved.
	 */
	public void savePreferences(Preferences preferences)

	{

		if (preferences == null)

		{

			throw new NullPointerException("Preferences required");

		}

		// Written under the same key that loadPreferences reads back.
		preferences.put(DEFAULT_NOTATION_PREFERENCE,
			m_defaultNotation.toPreference());

	}

	/**
	 * Create the default notation menu with the standard title.
	 *
	 * @return   The default notation menu.
	 */
	public JMenu createDefaultNotationMenu()

	{

		return createDefaultNotationMenu("Default &Notation");

	}

	/**
	 * Create the default notation menu.
	 *
	 * @param    nameAndMnemonic				The name and mnemonic.
	 *
	 * @return   The default notation menu.
	 */
	public JMenu createDefaultNotationMenu(String nameAndMnemonic)

	{

		final Notation []          notations;
		final JRadioButtonMenuItem [] notationMenuItems;
		final ButtonGroup          notationButtonGroup;

		// There is one radio item per Notation constant, in declaration order, and notations[i]
		// pairs with notationMenuItems[i].
		notations           = Notation.values();
		notationMenuItems   = new JRadioButtonMenuItem[notations.length];
		notationButtonGroup = new ButtonGroup();

		ItemListener notationListener =
			new ItemListener()

				{

					@Override
					public void itemStateChanged(
						ItemEvent event)

					{

						// The item listener also receives DESELECTED events from the item losing
						// selection. Only SELECTED is handled, so one switch updates the notation
						// once.
						if (event.getStateChange() == ItemEvent.SELECTED)

						{

							ButtonModel notationButtonModel =
								notationButtonGroup.getSelection();

							if (notationButtonModel != null)

							{

								setDefaultNotation(
									Notation.getNotation(
										notationButtonModel.
											getActionCommand()));

							}

						}

					}

				};

		for (int i = 0; i < notationMenuItems.length; i++)

		{

			notationMenuItems[i] = new JRadioButtonMenuItem();

			SwingHelper.setNameAndMnemonic(
				notationMenuItems[i],
				notations[i].getNameAndMnemonic());

			// The action command is the enum constant name, which the item listener passes to
			// Notation.getNotation.
			notationMenuItems[i].setActionCommand(
				notations[i].name());

			notationMenuItems[i].addItemListener(notationListener);

			notationButtonGroup.add(
				notationMenuItems[i]);

		}

		JMenu defaultNotationMenu = new JMenu();

		SwingHelper.setNameAndMnemonic(
			defaultNotationMenu, nameAndMnemonic);

		for (int i = 0; i < notationMenuItems.length; i++)

		{

			defaultNotationMenu.add(
				notationMenuItems[i]);

		}

		defaultNotationMenu.addMenuListener(
			new MenuListener()

				{

					@Override
					public void menuSelected(
						MenuEvent event)

					{

						// Select the item matching the current default notation
						for (int i = 0; i < notationMenuItems.length; i++)

						{

							// The menu is synchronised only when it opens. Selecting the item here
							// fires itemStateChanged, which sets the same notation again.
							// PropertyChangeSupport fires no event for equal values, so no change
							// event results.
							if (notations[i] == m_defaultNotation)

							{

								notationMenuItems[i].setSelected(true);

							}

						}

					}

					@Override
					public void menuDeselected(
						MenuEvent event) {}

					@Override
					public void menuCanceled(
						MenuEvent event) {}

				});

		return defaultNotationMenu;

	}

}
