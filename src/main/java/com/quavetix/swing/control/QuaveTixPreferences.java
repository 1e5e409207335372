package com.quavetix.swing.control;

import com.quavetix.model.ooa.recursivedesign.Project;
import com.quavetix.swing.DefaultNotationSupport;
import com.quavetix.swing.LookAndFeelSupport;
import com.quavetix.swing.SwingHelper;
import com.quavetix.swing.view.QuaveTixFrame;
import com.quavetix.util.EventLogger;
import com.quavetix.util.FileHelper;
import com.quavetix.util.StringHelper;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 *  Top level preferences for the OOA Tool.
 */
public class QuaveTixPreferences implements Serializable
{
  /**
   *  Logger.
   */
  private static final EventLogger LOGGER = EventLogger.getLogger(QuaveTixPreferences.class);


  /**
   *  Maximum Backups property constant.
   */
  public static final String MAXIMUM_BACKUPS_PROPERTY = "maximumBackups";

  /**
   *  Save Preferences on Exit property constant.
   */
  public static final String SAVE_PREFERENCES_ON_EXIT_PROPERTY =
    "savePreferencesOnExit";


  /**
   *  Open Project Preference Constant.
   */
  public static final String OPEN_PROJECT_PREFERENCE = "open_project_";

  /**
   *  Maximum Backups Preference Constant.
   */
  public static final String MAXIMUM_BACKUPS_PREFERENCE =
    "maximum_backups";

  /**
   *  Save Preferences on Exit Preference Constant.
   */
  public static final String SAVE_PREFERENCES_ON_EXIT_PREFERENCE =
    "save_preferences_on_exit";


  // members
  private String m_pathName;

  private LookAndFeelSupport m_lookAndFeelSupport;

  private OOAInterchangeFormatSupport m_ooaInterchangeFormatSupport;

  private DefaultNotationSupport m_defaultNotationSupport;

  private PropertyChangeSupport m_propertyChangeSupport;


  private int m_maximumBackups;

  private boolean m_savePreferencesOnExit;


  /**
   *  Creates OOA Tool Preferences.
   *
   *  @param  pathName  relative to the user Preferences root in which the
   *                    preferences are stored
   */
  public QuaveTixPreferences(String pathName)     // throws NullPointerException
  {
    // Checked here because every load, save and delete uses this path as the node name.
    if (pathName == null)
        throw new NullPointerException("Path name required");

    // initialize members
    m_pathName = pathName;

    m_lookAndFeelSupport = new LookAndFeelSupport();

    m_ooaInterchangeFormatSupport = new OOAInterchangeFormatSupport();

    m_defaultNotationSupport = new DefaultNotationSupport();


    m_propertyChangeSupport = new PropertyChangeSupport(this);


    // Used whenever no saved value exists, and kept when a saved key is absent.
    m_maximumBackups = 1;

    m_savePreferencesOnExit = true;
  }


  /**
   *  Gets the path name relative to the user Preferences root in which the
   *  preferences are stored.
   *
   *  @return  path name
   */
  public final String getPathName()
  {
    return m_pathName;
  }


  /**
   *  Gets the Look and Feel Support for these preferences.
   *
   *  @return  Look and Feel Support
   */
  public final LookAndFeelSupport getLookAndFeelSupport()
  {
    return m_lookAndFeelSupport;
  }


  /**
   *  Gets the OOA Interchange Format Support for these preferences.
   *
   *  @return  OOA Interchange Format Support
   */
  public final OOAInterchangeFormatSupport getOOAInterchangeFormatSupport()
  {
    return m_ooaInterchangeFormatSupport;
  }


  /**
   *  Gets the Default Notation Support for these preferences.
   *
   *  @return  Default Notation Support
   */
  public final DefaultNotationSupport getDefaultNotationSupport()
  {
    return m_defaultNotationSupport;
  }


  /**
   *  Gets the Property Change Support for these preferences.
   *
   *  @return  Property Change Support
   */
  public final PropertyChangeSupport getPropertyChangeSupport()
  {
    return m_propertyChangeSupport;
  }


  /**
   *  Gets the Maximum Backups, the maximum number of backup files for any
   *  .ooa, .archetype or .pattern file.
   *
   *  @return  Maximum Backups
   */
  public final int getMaximumBackups()
  {
    return m_maximumBackups;
  }

  /**
   *  Sets the Maximum Backups, the maximum number of backup files for any
   *  .ooa, .archetype or .pattern file.
   *
   *  <p> A bound property.
   *
   *  @param  maximumBackups  Maximum Backups
   */
  public void setMaximumBackups(int maximumBackups)
  {
    int oldMaximumBackups = m_maximumBackups;

    m_maximumBackups = maximumBackups;

    // PropertyChangeSupport sends no event when the old and new values are equal.
    m_propertyChangeSupport.firePropertyChange(MAXIMUM_BACKUPS_PROPERTY,
      oldMaximumBackups, maximumBackups);
  }


  /**
   *  Gets whether to save the preferences on exit, overwriting any saved
   *  preferences.
   *
   *  @return  <code>true</code> if save the preferences on exit;
   *           <code>false</code> if not
   */
  public final boolean isSavePreferencesOnExit()
  {
    return m_savePreferencesOnExit;
  }

  /**
   *  Sets whether to save the preferences on exit, overwriting any saved
   *  preferences.
   *
   *  <p> A bound property.
   *
   *  @param  savePreferencesOnExit  <code>true</code> to save the preferences
   *                                 on exit; <code>false</code> not to
   */
  public void setSavePreferencesOnExit(boolean savePreferencesOnExit)
  {
    boolean oldSavePreferencesOnExit = m_savePreferencesOnExit;

    m_savePreferencesOnExit = savePreferencesOnExit;

    m_propertyChangeSupport.firePropertyChange(SAVE_PREFERENCES_ON_EXIT_PROPERTY,
      oldSavePreferencesOnExit, savePreferencesOnExit);
  }


  /**
   *  Loads the top level preferences.
   *
   *  @param  frame       OOA Tool application frame, to reopen previously
   *                      open projects, set the look and feel on and pack
   *  @param  controller  OOA Tool controller, to open projects
   */
  public void loadPreferences(final QuaveTixFrame frame,
                              final QuaveTixController controller)
  {
    if (frame == null)
        throw new NullPointerException("Frame required");

    if (controller == null)
        throw new NullPointerException("Controller required");


    // Taken before the wait cursor is set, so the logged time covers all loading and opening.
    final long startTime = System.currentTimeMillis();


    // set wait cursor
    frame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));


    // get preferences, if any
    Preferences preferences = null;

    boolean nodeExists = false;

    // If the user root cannot be read, nodeExists stays false and the default example projects are
    // opened instead of saved ones.
    try
    {
      preferences = Preferences.userRoot();

      nodeExists = preferences.nodeExists(m_pathName);
    }
    catch (SecurityException secExc) {/* ignore */}
    catch (BackingStoreException bsExc) {/* ignore */}


    // determine projects to open: either previously open projects or the
    // default example projects
    final File[] projectFiles;

    // preferences is moved to the tool's node only here, so the later reads never touch the user
    // root itself.
    if (nodeExists)
    {
      preferences = preferences.node(m_pathName);


      // load previously open projects
      List<File> previouslyOpenProjectFiles = new ArrayList<File>();

      // Keys run open_project_01 to open_project_99; i = 0 gives "open_project_01" and i = 98
      // gives "open_project_99". Loading stops at the first absent key, so a gap in the numbering
      // hides every later entry.
      for (int i = 0; i < 99; i++)
      {
        String openProjectPreference =
          OPEN_PROJECT_PREFERENCE + StringHelper.leftPad(Integer.toString(i + 1), 2, '0');

        String path = preferences.get(openProjectPreference, null);

        if (path == null)
            break;
       

        File file = new File(path);

        // A saved path whose file has gone is skipped and logged, and loading goes on to the next
        // key.
        if (file.exists())
            previouslyOpenProjectFiles.add(file);

        else
        {
            LOGGER.fine("Previously open project no longer exists: {0}", path);
        }
      }

      projectFiles = previouslyOpenProjectFiles.toArray(
        new File[previouslyOpenProjectFiles.size()]);


      // load preferences
      m_lookAndFeelSupport.loadPreferences(preferences, frame);

      m_ooaInterchangeFormatSupport.loadPreferences(preferences);

      m_defaultNotationSupport.loadPreferences(preferences);


      // The current value is the default, so an absent key keeps the constructor's value. The
      // setter fires a property change only when the loaded value differs.
      setMaximumBackups(preferences.getInt(MAXIMUM_BACKUPS_PREFERENCE,
        m_maximumBackups));


      setSavePreferencesOnExit(preferences.getBoolean(SAVE_PREFERENCES_ON_EXIT_PREFERENCE,
        m_savePreferencesOnExit));
    }
    else
    {
      // get OOA directory within the OOA Tool home directory
      final File homeDirectory =
        new File(FileHelper.getApplicationHomeDirectory("OOA_TOOL_HOME"), "ooa");

      // These default files sit under OOA_TOOL_HOME/ooa, one subdirectory each, and are not
      // checked for existence here.
      projectFiles = new File[]
        {
          new File(new File(homeDirectory, "OOA88AppendixA"), "OOA88AppendixA.ooa"),
          new File(new File(homeDirectory, "OOA88AppendixB"), "OOA88AppendixB.ooa"),
          new File(new File(homeDirectory, "Starr01Elevator"), "Starr01Elevator.ooa"),
          new File(new File(homeDirectory, "BridgePoint4.2"), "BridgePoint4.2.ooa"),
          new File(new File(homeDirectory, "QuaveTix"), "QuaveTix.ooa"),
          new File(new File(homeDirectory, "Metamodel0.01"), "Metamodel.ooa")
        };
    }


    // open projects and log the amount of time preferences took to load
    SwingUtilities.invokeLater(
      new Runnable()
      {
        public void run()
        {
          // open projects
          for (File projectFile : projectFiles)
          {
            controller.performOpenProject(projectFile);
          }


          // set normal cursor
          frame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));


          // log amount of time preferences took to load
          double loadPreferencesSeconds =
            Math.max(System.currentTimeMillis() - startTime, 0) / 1000.0;

          LOGGER.info("Loaded preferences - took {0} seconds", loadPreferencesSeconds);
        }
      }
    );
  }


  /**
   *  Saves the top level preferences.
   *
   *  @param  frame  OOA Tool application frame
   */
  public void savePreferences(QuaveTixFrame frame)
  {
    if (frame == null)
        throw new NullPointerException("Frame required");


    Preferences preferences = null;


    // get preferences
    try
    {
      // node creates the path if it is absent. Only SecurityException is handled here; a
      // BackingStoreException surfaces at the flush below.
      preferences = Preferences.userRoot().node(m_pathName);
    }
    catch (SecurityException secExc)
    {
      LOGGER.warning("Failed to save preferences");

      return;
    }


    // save projects
    Project[] projects = frame.getOpenProjects();

    // Writes the same numbered keys that loading reads. Only the first 99 open projects are
    // stored. Past the last project, stale keys left by an earlier, longer list are removed until
    // one is absent; otherwise loading would reopen projects that are now closed.
    for (int i = 0; i < 99; i++)
    {
      String openProjectPreference =
        OPEN_PROJECT_PREFERENCE + StringHelper.leftPad(Integer.toString(i + 1), 2, '0');


      // save project
      if (i < projects.length)
          preferences.put(openProjectPreference, projects[i].getPath());


      else
      {
          // no more projects to remove
          if (preferences.get(openProjectPreference, null) == null)
              break;


          // remove project
          preferences.remove(openProjectPreference);
      }
    }

    // save preferences
    m_lookAndFeelSupport.savePreferences(preferences);

    m_ooaInterchangeFormatSupport.savePreferences(preferences);

    m_defaultNotationSupport.savePreferences(preferences);


    preferences.putInt(MAXIMUM_BACKUPS_PREFERENCE, m_maximumBackups);


    preferences.putBoolean(SAVE_PREFERENCES_ON_EXIT_PREFERENCE, m_savePreferencesOnExit);


    // flush saved preferences
    try
    {
      preferences.flush();

      LOGGER.info("Saved preferences");
    }
    catch (BackingStoreException bsExc)
    {
      LOGGER.warning("Failed to save preferences");
    }
  }

  /**
   *  Deletes all saved preferences.
   *
   *  @see  #savePreferences(QuaveTixFrame)
   */
  public void deleteSavedPreferences()
  {
    // node creates the path if absent, so there is always a node to remove.
    Preferences preferences = Preferences.userRoot().node(m_pathName);


    // remove and flush saved preferences
    try
    {
      // The removal is not persistent until flushed, so flush must follow removeNode.
      preferences.removeNode();
      preferences.flush();

      LOGGER.info("Deleted saved preferences");
    }
    catch (BackingStoreException bsExc)
    {
      LOGGER.warning("Failed to delete saved preferences");
    }
  }


  /**
   *  Create the Preferences menu.
   *
   *  @param  frame  OOA Tool application frame
   *
   *  @return  Preferences menu
   */
  public JMenu createPreferencesMenu(final QuaveTixFrame frame)
  {
    if (frame == null)
        throw new NullPointerException("Frame required");


    // create the maximum backups menu

    // NOTE: maximumBackupsValues and maximumBackupsMenuItems must correspond
    // exactly
    final int[] maximumBackupsValues = { 0, 1, 2, 3, 4, 5, 99, Integer.MAX_VALUE };


    final JRadioButtonMenuItem[] maximumBackupsMenuItems =
      new JRadioButtonMenuItem[maximumBackupsValues.length];

    final ButtonGroup maximumBackupsButtonGroup = new ButtonGroup();


    /* create maximum backups menu items */

    // sets the maximum backups from the selected radio button menu item
    ItemListener maximumBackupsItemListener = new ItemListener()
      {
        public void itemStateChanged(ItemEvent event)
        {
          // Changing the group's selection also fires DESELECTED on the old item. Ignoring it
          // means the setter runs once per change.
          if (event.getStateChange() == ItemEvent.SELECTED)
          {
            ButtonModel buttonModel = maximumBackupsButtonGroup.getSelection();


            // The group has no selection until an item has been selected.
            if (buttonModel != null)
                setMaximumBackups(Integer.parseInt(buttonModel.getActionCommand()));
          }
        }
      };


    for (int i = 0; i < maximumBackupsMenuItems.length; i++)
    {
      maximumBackupsMenuItems[i] = new JRadioButtonMenuItem();

      SwingHelper.setNameAndMnemonic(maximumBackupsMenuItems[i],
        (maximumBackupsValues[i] < Integer.MAX_VALUE)
              ? "&" + maximumBackupsValues[i]
              : "&Unlimited");

      maximumBackupsMenuItems[i].setActionCommand(Integer.toString(maximumBackupsValues[i]));


      // add item listener
      maximumBackupsMenuItems[i].addItemListener(maximumBackupsItemListener);


      // add menu item to the button group
      maximumBackupsButtonGroup.add(maximumBackupsMenuItems[i]);
    }


    JMenu maximumBackupsMenu = new JMenu();

    SwingHelper.setNameAndMnemonic(maximumBackupsMenu, "&Maximum Backups");

    maximumBackupsMenu.setToolTipText("Maximum number of backup files for any .ooa, .archetype or .pattern file");


    /* add menu items to maximum backups menu */
    for (int i = 0; i < maximumBackupsMenuItems.length; i++)
    {
      maximumBackupsMenu.add(maximumBackupsMenuItems[i]);
    }


    // create the save preferences menu item
    final JMenuItem savePreferencesMenuItem = new JMenuItem();

    SwingHelper.setNameAndMnemonic(savePreferencesMenuItem, "&Save Preferences");


    savePreferencesMenuItem.addActionListener(
      new ActionListener()
      {
        public void actionPerformed(ActionEvent event)
        {
          savePreferences(frame);
        }
      }
    );


    // create the save preferences on exit menu item
    final JCheckBoxMenuItem savePreferencesOnExitMenuItem = new JCheckBoxMenuItem();

    SwingHelper.setNameAndMnemonic(savePreferencesOnExitMenuItem,
      "Save Preferences on E&xit");


    savePreferencesOnExitMenuItem.addItemListener(
      new ItemListener()
      {
        public void itemStateChanged(ItemEvent event)
        {
          setSavePreferencesOnExit(savePreferencesOnExitMenuItem.isSelected());
        }
      }
    );


    // create the delete saved preferences menu item
    final JMenuItem deleteSavedPreferencesMenuItem = new JMenuItem();

    SwingHelper.setNameAndMnemonic(deleteSavedPreferencesMenuItem,
      "&Delete Saved Preferences");


    deleteSavedPreferencesMenuItem.addActionListener(
      new ActionListener()
      {
        public void actionPerformed(ActionEvent event)
        {
          deleteSavedPreferences();


          // disable further saving and deleting of preferences
          savePreferencesMenuItem.setEnabled(false);

          deleteSavedPreferencesMenuItem.setEnabled(false);

          savePreferencesOnExitMenuItem.setEnabled(false);
          // Unselecting fires the check box listener, which clears m_savePreferencesOnExit, so the
          // deleted preferences are not written again on exit.
          savePreferencesOnExitMenuItem.setSelected(false);
        }
      }
    );


    // create the Preferences menu
    JMenu preferencesMenu = new JMenu();

    SwingHelper.setNameAndMnemonic(preferencesMenu, "&Preferences");


    // add menu items to preferences menu
    preferencesMenu.add(m_lookAndFeelSupport.createLookAndFeelMenu(frame));

    preferencesMenu.add(m_ooaInterchangeFormatSupport.createOOAInterchangeFormatMenu());

    preferencesMenu.add(m_defaultNotationSupport.createDefaultNotationMenu());

    preferencesMenu.add(maximumBackupsMenu);

    preferencesMenu.addSeparator();

    preferencesMenu.add(savePreferencesMenuItem);

    preferencesMenu.add(deleteSavedPreferencesMenuItem);

    preferencesMenu.add(savePreferencesOnExitMenuItem);


    // set state of maximum backups menu items and save preferences on exit
    // menu item when user opens the Preferences menu
    preferencesMenu.addMenuListener(
      new MenuListener()
      {
        public void menuSelected(MenuEvent event)
        {
          // Syncs the radio items with the current value each time the menu opens. If the value
          // matches no entry, for example 7 loaded from preferences, no item changes and the group
          // keeps its earlier selection. Selecting an item here fires the item listener with the
          // same value, so no property change follows.
          for (int i = 0; i < maximumBackupsMenuItems.length; i++)
          {
            if (maximumBackupsValues[i] == m_maximumBackups)
                    maximumBackupsMenuItems[i].setSelected(true);
          }

          // This also runs the check box listener, which sets the same value and so fires no
          // change.
          savePreferencesOnExitMenuItem.setSelected(m_savePreferencesOnExit);
        }

        public void menuDeselected(MenuEvent event) {}
        public void menuCanceled(MenuEvent event) {}
      }
    );


    return preferencesMenu;
  }
}
