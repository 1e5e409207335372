/*
 * Keeps four appearance settings (look and feel name, Metal theme name, bold Metal fonts, Windows
 * system fonts). It seeds them from the UIManager state already in effect and announces each
 * setter change through one PropertyChangeSupport. updateLookAndFeel pushes the stored values into
 * MetalLookAndFeel and UIManager and can refresh a frame. loadPreferences and savePreferences move
 * the same four values to and from a Preferences node, and loading also applies them.
 * createLookAndFeelMenu builds a menu whose items call the setters and then updateLookAndFeel, and
 * which resynchronises its items with the fields each time it opens.
 */
package com.quavetix.swing;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeSupport;
import java.io.Serializable;
import java.util.prefs.Preferences;

import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.metal.DefaultMetalTheme;
import javax.swing.plaf.metal.MetalLookAndFeel;
import javax.swing.plaf.metal.MetalTheme;
import javax.swing.plaf.metal.OceanTheme;

public class LookAndFeelSupport implements Serializable
{
	public static final String METAL_LOOK_AND_FEEL = "Metal";
	public static final String NIMBUS_LOOK_AND_FEEL = "Nimbus";
	public static final String LIQUID_MAC_LOOK_AND_FEEL = "Liquid/Mac";
	
	/**
	 * Keys written into UIManager defaults by updateLookAndFeel and read back by the constructor.
	 */
	public static final String USE_BOLD_FONTS_IF_METAL_KEY =
			"swing.boldMetal";
	public static final String USE_SYSTEM_FONTS_IF_WINDOWS_KEY =
			"Application.useSystemFontSettings";
	
	/**
	 * Property names passed to firePropertyChange by the four setters, for listeners registered
	 * through getPropertyChangeSupport().
	 */
	public static final String LOOK_AND_FEEL_NAME_PROPERTY =
			"lookAndFeelName";
	public static final String METAL_THEME_NAME_PROPERTY =
			"metalThemeName";
	public static final String USE_BOLD_FONTS_IF_METAL_PROPERTY =
			"useBoldFontsIfMetal";
	public static final String USE_SYSTEM_FONTS_IF_WINDOWS_PROPERTY =
			"useSystemFontsIfWindows";
	
	/**
	 * Keys under which savePreferences writes and loadPreferences reads the four settings.
	 */
	public static final String LOOK_AND_FEEL_NAME_PREFERENCE =
			"look_and_feel_name";
	public static final String METAL_THEME_NAME_PREFERENCE =
			"metal_theme_name";
	public static final String USE_BOLD_FONTS_IF_METAL_PREFERENCE =
			"use_bold_fonts_if_metal";
	public static final String USE_SYSTEM_FONTS_IF_WINDOWS_PREFERENCE =
			"use_system_fonts_if_windows";
	
	/**
	 * Returns the display names of the installed look and feels in UIManager's order;
	 * createLookAndFeelMenu numbers its radio items in this order and uses each name as the item's
	 * action command.
	 */
	public static String[] getLookAndFeelNames()
	{
		UIManager.LookAndFeelInfo[] installedLookAndFeels =
				UIManager.getInstalledLookAndFeels();
		String[] lookAndFeelNames = new String[installedLookAndFeels.length];
		
		for (int i = 0; i < lookAndFeelNames.length; i++)
		{
			lookAndFeelNames[i] = installedLookAndFeels[i].getName();
		}
		return lookAndFeelNames;
	}
	
	/**
	 * Maps a display name to its class by exact, case-sensitive match against the installed look
	 * and feels; a name with no match yields the Metal class name instead of an error.
	 */
	public static String getLookAndFeelClassName(String lookAndFeelName)
	{
		if (lookAndFeelName == null)
		{
			throw new NullPointerException(
					"Look and feel name required");
		}
		UIManager.LookAndFeelInfo[] installedLookAndFeels =
				UIManager.getInstalledLookAndFeels();
		
		for (UIManager.LookAndFeelInfo installedLookAndFeel :
				installedLookAndFeels)
		{
			if (installedLookAndFeel.getName().equals(lookAndFeelName))
			{
				return installedLookAndFeel.getClassName();
			}
		}
		return MetalLookAndFeel.class.getName();
	}
	
	/**
	 * The theme names getMetalTheme recognises, in menu order; a new array is built on each call.
	 */
	public static String[] getMetalThemeNames()
	{
		return new String[]
		{
			"Ocean", "Steel", "Red", "Green", "Blue"
		};
	}
	
	/**
	 * Builds a fresh theme on each call. Each custom theme's primary colours rise in every channel
	 * from primary1 to primary3 (for Red, the red channel goes 128, 192, 255). Any unrecognised
	 * name falls back to the same DefaultMetalTheme used for Steel.
	 */
	public static MetalTheme getMetalTheme(String metalThemeName)
	{
		if (metalThemeName == null)
		{
			throw new NullPointerException("Metal theme name required");
		}
		if (metalThemeName.equals("Ocean"))
		{
			return new OceanTheme();
		}
		if (metalThemeName.equals("Steel"))
		{
			return new DefaultMetalTheme();
		}
		if (metalThemeName.equals("Red"))
		{
			return new CustomMetalTheme(
					"Red",
					new ColorUIResource(128, 0, 64),
					new ColorUIResource(192, 64, 128),
					new ColorUIResource(255, 128, 192));
		}
		if (metalThemeName.equals("Green"))
		{
			return new CustomMetalTheme(
					"Green",
					new ColorUIResource(0, 128, 64),
					new ColorUIResource(64, 192, 128),
					new ColorUIResource(128, 255, 192));
		}
		if (metalThemeName.equals("Blue"))
		{
			return new CustomMetalTheme(
					"Blue",
					new ColorUIResource(0, 64, 128),
					new ColorUIResource(64, 128, 192),
					new ColorUIResource(128, 192, 255));
		}
		return new DefaultMetalTheme();
	}
	
	/**
	 * Sends the change events of the four setters, with this object as their source.
	 */
	private PropertyChangeSupport m_propertyChangeSupport;
	/**
	 * Current settings: updateLookAndFeel and savePreferences read them, and the menu listeners
	 * compare against them to skip redundant reapplication.
	 */
	private String m_lookAndFeelName;
	private String m_metalThemeName;
	private boolean m_useBoldFontsIfMetal;
	private boolean m_useSystemFontsIfWindows;
	
	/**
	 * Captures the state already in effect, so an instance that is applied unchanged reproduces
	 * it.
	 */
	public LookAndFeelSupport()
	{
		m_propertyChangeSupport = new PropertyChangeSupport(this);
		
		LookAndFeel lookAndFeel = UIManager.getLookAndFeel();
		
		// With no look and feel installed the name defaults to Metal.
		m_lookAndFeelName = lookAndFeel != null ?
				lookAndFeel.getName() : METAL_LOOK_AND_FEEL;
		// With DefaultMetalTheme current this is Steel, with OceanTheme it is Ocean; both are
		// names that getMetalTheme recognises.
		m_metalThemeName = MetalLookAndFeel.getCurrentTheme().getName();
		// Bold counts as on unless the key holds Boolean.FALSE, so an absent key reads as true.
		m_useBoldFontsIfMetal = !Boolean.FALSE.equals(
				UIManager.get(USE_BOLD_FONTS_IF_METAL_KEY));
		
		Object useSystemFontsIfWindows =
				UIManager.get(USE_SYSTEM_FONTS_IF_WINDOWS_KEY);
		
		// System fonts count as on when the key is absent or holds Boolean.TRUE; any other value,
		// including a non-Boolean object, reads as off.
		m_useSystemFontsIfWindows = useSystemFontsIfWindows == null ||
				Boolean.TRUE.equals(useSystemFontsIfWindows);
	}
	
	public final PropertyChangeSupport getPropertyChangeSupport()
	{
		return m_propertyChangeSupport;
	}
	
	public final String getLookAndFeelName()
	{
		return m_lookAndFeelName;
	}
	
	/**
	 * Stores the name without applying it; callers follow with updateLookAndFeel.
	 * PropertyChangeSupport sends no event when old and new values are equal and non-null.
	 */
	public void setLookAndFeelName(String lookAndFeelName)
	{
		if (lookAndFeelName == null)
		{
			throw new NullPointerException("Look and feel name required");
		}
		String oldLookAndFeelName = m_lookAndFeelName;
		m_lookAndFeelName = lookAndFeelName;
		
		m_propertyChangeSupport.firePropertyChange(LOOK_AND_FEEL_NAME_PROPERTY,
				oldLookAndFeelName, lookAndFeelName);
	}
	
	public final String getMetalThemeName()
	{
		return m_metalThemeName;
	}
	
	/**
	 * Same pattern as setLookAndFeelName; the name is not checked against getMetalThemeNames, and
	 * getMetalTheme falls back for unknown names when the settings are applied.
	 */
	public void setMetalThemeName(String metalThemeName)
	{
		if (metalThemeName == null)
		{
			throw new NullPointerException("Metal theme name required");
		}
		String oldMetalThemeName = m_metalThemeName;
		m_metalThemeName = metalThemeName;
		
		m_propertyChangeSupport.firePropertyChange(METAL_THEME_NAME_PROPERTY,
				oldMetalThemeName, metalThemeName);
	}
	
	public final boolean isUseBoldFontsIfMetal()
	{
		return m_useBoldFontsIfMetal;
	}
	
	/**
	 * The booleans are boxed for the event, so setting the current value fires nothing.
	 */
	public void setUseBoldFontsIfMetal(boolean useBoldFontsIfMetal)
	{
		boolean oldUseBoldFontsIfMetal = m_useBoldFontsIfMetal;
		m_useBoldFontsIfMetal = useBoldFontsIfMetal;
		
		m_propertyChangeSupport.firePropertyChange(
				USE_BOLD_FONTS_IF_METAL_PROPERTY,
				oldUseBoldFontsIfMetal, useBoldFontsIfMetal);
	}
	
	public final boolean isUseSystemFontsIfWindows()
	{
		return m_useSystemFontsIfWindows;
	}
	
	public void setUseSystemFontsIfWindows(boolean useSystemFontsIfWindows)
	{
		boolean oldUseSystemFontsIfWindows = m_useSystemFontsIfWindows;
		m_useSystemFontsIfWindows = useSystemFontsIfWindows;
		
		m_propertyChangeSupport.firePropertyChange(
				USE_SYSTEM_FONTS_IF_WINDOWS_PROPERTY,
				oldUseSystemFontsIfWindows, useSystemFontsIfWindows);
	}
	
	/**
	 * Each preference defaults to the current field, so a missing key leaves that setting
	 * unchanged. Each setter may fire an event before updateLookAndFeel applies the combined
	 * result once; a null frame only changes UIManager state.
	 */
	public void loadPreferences(Preferences preferences, JFrame frame)
	{
		if (preferences == null)
		{
			throw new NullPointerException("Preferences required");
		}
		setLookAndFeelName(preferences.get(
				LOOK_AND_FEEL_NAME_PREFERENCE, m_lookAndFeelName));
		setMetalThemeName(preferences.get(
				METAL_THEME_NAME_PREFERENCE, m_metalThemeName));
		setUseBoldFontsIfMetal(preferences.getBoolean(
				USE_BOLD_FONTS_IF_METAL_PREFERENCE, m_useBoldFontsIfMetal));
		setUseSystemFontsIfWindows(preferences.getBoolean(
				USE_SYSTEM_FONTS_IF_WINDOWS_PREFERENCE, m_useSystemFontsIfWindows));
		updateLookAndFeel(frame);
	}
	
	/**
	 * Writes the four fields as they stand; nothing is applied to the UI here.
	 */
	public void savePreferences(Preferences preferences)
	{
		if (preferences == null)
		{
			throw new NullPointerException("Preferences required");
		}
		preferences.put(LOOK_AND_FEEL_NAME_PREFERENCE,
				m_lookAndFeelName);
		preferences.put(METAL_THEME_NAME_PREFERENCE,
				m_metalThemeName);
		preferences.putBoolean(USE_BOLD_FONTS_IF_METAL_PREFERENCE,
				m_useBoldFontsIfMetal);
		preferences.putBoolean(USE_SYSTEM_FONTS_IF_WINDOWS_PREFERENCE,
				m_useSystemFontsIfWindows);
	}
	
	/**
	 * Applies the settings without refreshing any existing component tree.
	 */
	public void updateLookAndFeel()
	{
		updateLookAndFeel(null);
	}
	
	/**
	 * Sets the Metal theme and the two UIManager keys before installing the look and feel, so the
	 * installation reads them. The theme is set even when a look and feel other than Metal is
	 * chosen.
	 */
	public void updateLookAndFeel(JFrame frame)
	{
		MetalLookAndFeel.setCurrentTheme(getMetalTheme(m_metalThemeName));
		UIManager.put(USE_BOLD_FONTS_IF_METAL_KEY, m_useBoldFontsIfMetal);
		UIManager.put(USE_SYSTEM_FONTS_IF_WINDOWS_KEY, m_useSystemFontsIfWindows);
		try
		{
			UIManager.setLookAndFeel(getLookAndFeelClassName(m_lookAndFeelName));
		}
		catch (ClassNotFoundException e)
		{
		}
		catch (InstantiationException e)
		{
		}
		catch (IllegalAccessException e)
		{
		}
		catch (UnsupportedLookAndFeelException e)
		{
		}

		// Give Nimbus a tab text/icon gap when it defines none
		if (m_lookAndFeelName.equals(NIMBUS_LOOK_AND_FEEL) &&
				UIManager.get("TabbedPane.textIconGap") == null)
		{
			UIManager.put("TabbedPane.textIconGap", 4);
		}
		
		if (frame != null)
		{
			// Only components under this frame get new UI delegates; components in other windows
			// keep their old ones.
			SwingUtilities.updateComponentTreeUI(frame);
		}
	}
	
	/**
	 * Uses a default label; see the two-argument form.
	 */
	public JMenu createLookAndFeelMenu(final JFrame frame)
	{
		return createLookAndFeelMenu(frame, "&Look and Feel");
	}
	
	/**
	 * The frame is required because every listener applies changes to it through
	 * updateLookAndFeel(frame). Each call builds a new, independent menu; separate menus share
	 * only this instance's fields.
	 */
	public JMenu createLookAndFeelMenu(final JFrame frame,
			String nameAndMnemonic)
	{
		if (frame == null)
		{
			throw new NullPointerException("Frame required");
		}
		if (nameAndMnemonic == null)
		{
			throw new NullPointerException("Name and mnemonic required");
		}
		
		// Look and Feel
		
		final String[] lookAndFeelNames = getLookAndFeelNames();
		final JRadioButtonMenuItem[] lookAndFeelMenuItems =
				new JRadioButtonMenuItem[lookAndFeelNames.length];
		final ButtonGroup lookAndFeelButtonGroup =
				new ButtonGroup();
		// A radio group fires SELECTED for the new item and DESELECTED for the old one, so only
		// SELECTED is handled. The comparison with the field stops a reapply when menuSelected
		// reselects the current item; the name comes from the action command set below.
		ItemListener lookAndFeelItemListener = new ItemListener()
		{
			@Override
			public void itemStateChanged(ItemEvent event)
			{
				if (event.getStateChange() == ItemEvent.SELECTED)
				{
					ButtonModel lookAndFeelButtonModel =
							lookAndFeelButtonGroup.getSelection();
					
					if (lookAndFeelButtonModel != null)
					{
						String lookAndFeelName =
								lookAndFeelButtonModel.getActionCommand();
						
						if (lookAndFeelName != null &&
								!lookAndFeelName.equals(m_lookAndFeelName))
						{
							setLookAndFeelName(lookAndFeelName);
							updateLookAndFeel(frame);
						}
					}
				}
			}
		};
		
		for (int i = 0; i < lookAndFeelMenuItems.length; i++)
		{
			lookAndFeelMenuItems[i] = new JRadioButtonMenuItem();
			// Labels are numbered from 1 in installed order, e.g. index 0 named Metal gives "&1.
			// Metal".
			SwingHelper.setNameAndMnemonic(lookAndFeelMenuItems[i],
					"&" + (i + 1) + ". " + lookAndFeelNames[i]);
			// Pre-selects the item for the current name; if none matches, the group starts with no
			// selection.
			if (lookAndFeelNames[i].equals(m_lookAndFeelName))
			{
				lookAndFeelMenuItems[i].setSelected(true);
			}
			lookAndFeelMenuItems[i].setActionCommand(lookAndFeelNames[i]);
			lookAndFeelMenuItems[i].addItemListener(lookAndFeelItemListener);
			lookAndFeelButtonGroup.add(lookAndFeelMenuItems[i]);
		}
		
		// Metal Theme
		
		final String[] metalThemeNames = getMetalThemeNames();
		final JRadioButtonMenuItem[] metalThemeMenuItems =
				new JRadioButtonMenuItem[metalThemeNames.length];
		final ButtonGroup metalThemeButtonGroup =
				new ButtonGroup();
		// Same handling as the look and feel listener, applied to the theme group and field.
		ItemListener metalThemeItemListener = new ItemListener()
		{
			@Override
			public void itemStateChanged(ItemEvent event)
			{
				if (event.getStateChange() == ItemEvent.SELECTED)
				{
					ButtonModel metalThemeButtonModel =
							metalThemeButtonGroup.getSelection();
					
					if (metalThemeButtonModel != null)
					{
						String metalThemeName =
								metalThemeButtonModel.getActionCommand();
						
						if (metalThemeName != null &&
								!metalThemeName.equals(m_metalThemeName))
						{
							setMetalThemeName(metalThemeName);
							updateLookAndFeel(frame);
						}
					}
				}
			}
		};
		
		for (int i = 0; i < metalThemeMenuItems.length; i++)
		{
			metalThemeMenuItems[i] = new JRadioButtonMenuItem();
			SwingHelper.setNameAndMnemonic(metalThemeMenuItems[i],
					"&" + (i + 1) + ". " + metalThemeNames[i]);
			if (metalThemeNames[i].equals(m_metalThemeName))
			{
				metalThemeMenuItems[i].setSelected(true);
			}
			metalThemeMenuItems[i].setActionCommand(metalThemeNames[i]);
			metalThemeMenuItems[i].addItemListener(metalThemeItemListener);
			metalThemeButtonGroup.add(metalThemeMenuItems[i]);
		}
		
		final JMenu metalThemeMenu = new JMenu();
		SwingHelper.setNameAndMnemonic(metalThemeMenu, "&Metal Theme");
		for (int i = 0; i < metalThemeMenuItems.length; i++)
		{
			metalThemeMenu.add(metalThemeMenuItems[i]);
		}
		
		// Additional options
		
		final JCheckBoxMenuItem useBoldFontsIfMetalMenuItem =
				new JCheckBoxMenuItem();
		SwingHelper.setNameAndMnemonic(useBoldFontsIfMetalMenuItem,
				"Use &Bold Fonts If Metal");
		useBoldFontsIfMetalMenuItem.setSelected(m_useBoldFontsIfMetal);
		// Check boxes fire on both select and deselect, so the new state is read from the item and
		// applied only when it differs from the field; this also ignores the resync done in
		// menuSelected.
		useBoldFontsIfMetalMenuItem.addItemListener(new ItemListener()
		{
			@Override
			public void itemStateChanged(ItemEvent event)
			{
				boolean useBoldFontsIfMetal =
						useBoldFontsIfMetalMenuItem.isSelected();
				
				if (useBoldFontsIfMetal != m_useBoldFontsIfMetal)
				{
					setUseBoldFontsIfMetal(useBoldFontsIfMetal);
					updateLookAndFeel(frame);
				}
			}
		});
		final JCheckBoxMenuItem useSystemFontsIfWindowsMenuItem =
				new JCheckBoxMenuItem();
		SwingHelper.setNameAndMnemonic(useSystemFontsIfWindowsMenuItem,
				"Use &System Fonts If Windows");
		useSystemFontsIfWindowsMenuItem.setSelected(m_useSystemFontsIfWindows);
		useSystemFontsIfWindowsMenuItem.addItemListener(new ItemListener()
		{
			@Override
			public void itemStateChanged(ItemEvent event)
			{
				boolean useSystemFontsIfWindows =
						useSystemFontsIfWindowsMenuItem.isSelected();
				
				if (useSystemFontsIfWindows != m_useSystemFontsIfWindows)
				{
					setUseSystemFontsIfWindows(useSystemFontsIfWindows);
					updateLookAndFeel(frame);
				}
			}
		});
		
		// Look and Feel Menu
		
		JMenu lookAndFeelMenu = new JMenu();
		SwingHelper.setNameAndMnemonic(lookAndFeelMenu, nameAndMnemonic);
		for (int i = 0; i < lookAndFeelMenuItems.length; i++)
		{
			lookAndFeelMenu.add(lookAndFeelMenuItems[i]);
		}
		lookAndFeelMenu.addSeparator();
		lookAndFeelMenu.add(metalThemeMenu);
		lookAndFeelMenu.add(useBoldFontsIfMetalMenuItem);
		lookAndFeelMenu.add(useSystemFontsIfWindowsMenuItem);
		// Each time the menu opens, its items are brought back in line with the fields, because
		// the setters or loadPreferences may have changed them without touching the menu.
		lookAndFeelMenu.addMenuListener(new MenuListener()
		{
			@Override
			public void menuSelected(MenuEvent event)
			{
				// Only a matching item is selected; an unknown name leaves the group's previous
				// selection in place.
				for (int i = 0; i < lookAndFeelMenuItems.length; i++)
				{
					if (lookAndFeelNames[i].equals(m_lookAndFeelName))
					{
						lookAndFeelMenuItems[i].setSelected(true);
					}
				}
				for (int i = 0; i < metalThemeMenuItems.length; i++)
				{
					if (metalThemeNames[i].equals(m_metalThemeName))
					{
						metalThemeMenuItems[i].setSelected(true);
					}
				}
				useBoldFontsIfMetalMenuItem.setSelected(m_useBoldFontsIfMetal);
				useSystemFontsIfWindowsMenuItem.setSelected(m_useSystemFontsIfWindows);
				
				// Enable/disable menu items appropriately
				ButtonModel lookAndFeelButtonModel =
					lookAndFeelButtonGroup.getSelection();
			
				// Enabling follows the radio group's selection, not the field: Metal enables the
				// theme submenu and the bold option, a Windows name enables only the system fonts
				// option, and any other look and feel disables all three.
				if (lookAndFeelButtonModel != null)
				{
					String lookAndFeelName =
							lookAndFeelButtonModel.getActionCommand();
					
					if (lookAndFeelName != null)
					{
						if (lookAndFeelName.equals(METAL_LOOK_AND_FEEL))
						{
							metalThemeMenu.setEnabled(true);
							useBoldFontsIfMetalMenuItem.setEnabled(true);
							useSystemFontsIfWindowsMenuItem.setEnabled(false);
						}
						else
						{
							// A substring test, so both "Windows" and "Windows Classic" take this
							// branch.
							if (lookAndFeelName.contains("Windows"))
							{
								metalThemeMenu.setEnabled(false);
								useBoldFontsIfMetalMenuItem.setEnabled(false);
								useSystemFontsIfWindowsMenuItem.setEnabled(true);
							}
							else
							{
								metalThemeMenu.setEnabled(false);
								useBoldFontsIfMetalMenuItem.setEnabled(false);
								useSystemFontsIfWindowsMenuItem.setEnabled(false);
							}
						}
					}
					
				}
			
			}

			@Override
			public void menuDeselected(MenuEvent event)
			{
			}
			
			@Override
			public void menuCanceled(MenuEvent event)
			{
			}
		});
		return lookAndFeelMenu;
	}
	
	// Inner Classes
	
	public static class CustomMetalTheme extends DefaultMetalTheme
	{
		private String m_name;
		private ColorUIResource m_primary1;
		private ColorUIResource m_primary2;
		private ColorUIResource m_primary3;
		
		/**
		 * All four arguments are required; the colours are kept as given.
		 */
		public CustomMetalTheme(String name,
				ColorUIResource primary1,
				ColorUIResource primary2,
				ColorUIResource primary3)
		{
			if (name == null)
			{
				throw new NullPointerException("Name required");
			}
			if (primary1 == null)
			{
				throw new NullPointerException("Primary 1 required");
			}
			if (primary2 == null)
			{
				throw new NullPointerException("Primary 2 required");
			}
			if (primary3 == null)
			{
				throw new NullPointerException("Primary 3 required");
			}
			m_name = name;
			m_primary1 = primary1;
			m_primary2 = primary2;
			m_primary3 = primary3;
		}
		
		@Override
		public String getName()
		{
			return m_name;
		}
		
		@Override
		protected ColorUIResource getPrimary1()
		{
			return m_primary1;
		}
		
		@Override
		protected ColorUIResource getPrimary2()
		{
			return m_primary2;
		}
		
		@Override
		protected ColorUIResource getPrimary3()
		{
			return m_primary3;
		}
	}
}
