package com.quavetix.swing;

import com.quavetix.util.DefaultLocaleObserver;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuComponent;
import java.awt.MenuItem;
import java.awt.MenuShortcut;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.MissingResourceException;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.SwingUtilities;

/** Helper class for old Swing components. */
public abstract class OldSwingHelper {

  /**
   * Resource string updater that propagates default locale changes to {@link
   * Component}.
   */
  public static class ResourceStringUpdater implements PropertyChangeListener {

    /** The observed component. */
    private Component m_component;

    /** The resources base name. */
    private String m_resourcesBaseName;

    /** The default locale observer to observe. */
    private DefaultLocaleObserver m_defaultLocaleObserver;

    /**
     * Constructor.
     *
     * @param component The component to update, not <code>null</code>.
     * @param resourcesBaseName The resources base name, not <code>null</code>.
     */
    public ResourceStringUpdater(Component component,
                                 String resourcesBaseName) {
      this(component,
           resourcesBaseName,
           DefaultLocaleObserver.getInstance());
    }

    /**
     * Constructor.
     *
     * @param component The component to update, not <code>null</code>.
     * @param resourcesBaseName The resources base name, not <code>null</code>.
     * @param defaultLocaleObserver The default locale observer, not <code>null</code>.
     */
    public ResourceStringUpdater(Component component,
                                 String resourcesBaseName,
                                 DefaultLocaleObserver defaultLocaleObserver) {
      // All three arguments are checked before the updater registers itself, so a failed
      // construction never leaves a listener on the observer.
      if (component == null) {
        throw new NullPointerException("Component required");
      }
      if (resourcesBaseName == null) {
        throw new NullPointerException("Resources base name required");
      }
      if (defaultLocaleObserver == null) {
        throw new NullPointerException("Default locale observer required");
      }

      m_component = component;
      m_resourcesBaseName = resourcesBaseName;
      m_defaultLocaleObserver = defaultLocaleObserver;

      // Registration comes before the first update, so a locale change that arrives during or
      // after construction still reaches the component.
      m_defaultLocaleObserver.addPropertyChangeListener(this);

      // Update strings.
      OldSwingHelper.updateResourceStrings(m_component,
                                           m_resourcesBaseName,
                                           m_defaultLocaleObserver);
    }

    /**
     * @return The observed component.
     */
    public final Component getComponent() {
      return m_component;
    }

    /**
     * @return The resources base name.
     */
    public final String getResourcesBaseName() {
      return m_resourcesBaseName;
    }

    /**
     * @return The default locale observer.
     */
    public final DefaultLocaleObserver getDefaultLocaleObserver() {
      return m_defaultLocaleObserver;
    }

    /**
     * Unregister this updater if it belongs to the given component and observer.
     *
     * @param component The component to unregister, or <code>null</code>.
     * @param defaultLocaleObserver The default locale observer, or <code>null</code>.
     */
    public void remove(Component component,
                       DefaultLocaleObserver defaultLocaleObserver) {
      // Both checks compare by identity, not equals, and the fields are never null, so null
      // arguments never match. A matching updater only leaves the observer's list; its fields stay
      // set.
      if (m_component == component && m_defaultLocaleObserver == defaultLocaleObserver) {
        m_defaultLocaleObserver.removePropertyChangeListener(this);
      }
    }

    @Override
    public void propertyChange(PropertyChangeEvent event) {
      // Any property change triggers a full update of the component tree; the event's contents are
      // not read. Off the event dispatch thread the update is queued, since Swing components must
      // be touched only on that thread.
      if (SwingUtilities.isEventDispatchThread()) {
        OldSwingHelper.updateResourceStrings(m_component,
                                             m_resourcesBaseName,
                                             m_defaultLocaleObserver);
      } else {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
              OldSwingHelper.updateResourceStrings(m_component,
                                                   m_resourcesBaseName,
                                                   m_defaultLocaleObserver);
            }
          });
      }
    }
  }

  /**
   * Set a name and mnemonic to a menu item. An '&' indicates the mnemonic.
   *
   * @param menuItem The menu item, not <code>null</code>.
   * @param nameAndMnemonic The name, possible with a mnemonic, not <code>null</code>.
   */
  public static void setNameAndMnemonic(JMenuItem menuItem,
                                        String nameAndMnemonic) {
    setNameAndMnemonic(menuItem,
                       nameAndMnemonic,
                       '&');
  }

  /**
   * Set a name and mnemonic to a menu item. The <code>mnemonicPrefix</code> indicates
   * the mnemonic.
   *
   * @param menuItem The menu item, not <code>null</code>.
   * @param nameAndMnemonic The name, possible with a mnemonic, not <code>null</code>.
   * @param mnemonicPrefix The mnemonic prefix.
   */
  public static void setNameAndMnemonic(JMenuItem menuItem,
                                        String nameAndMnemonic,
                                        char mnemonicPrefix) {
    if (menuItem == null) {
      throw new NullPointerException("Menu item required");
    }
    if (nameAndMnemonic == null) {
      throw new NullPointerException("Name and mnemonic required");
    }

    // Only the first prefix counts. With '&', "Save &As" becomes text "Save As" with mnemonic 'A'
    // underlined at index 5, and "a&&b" becomes "a&b" with '&' as the mnemonic character.
    int mnemonicIndex = nameAndMnemonic.indexOf(mnemonicPrefix);
    // A prefix as the last character has nothing to mark, so the text is set unchanged, prefix
    // included.
    if (mnemonicIndex < 0 || mnemonicIndex == nameAndMnemonic.length()-1) {
      menuItem.setText(nameAndMnemonic);
    } else {
      menuItem.setText(nameAndMnemonic.substring(0, mnemonicIndex)+
                       nameAndMnemonic.substring(mnemonicIndex+1));
      // AbstractButton.setMnemonic(char) maps 'a' to 'z' to the uppercase key code, so lowercase
      // letters work too.
      menuItem.setMnemonic(nameAndMnemonic.charAt(mnemonicIndex+1));
      menuItem.setDisplayedMnemonicIndex(mnemonicIndex);
    }
  }

  /**
   * Show all separators in a menu.
   *
   * @param menu The menu, not <code>null</code>.
   */
  public static void showAllSeparators(JMenu menu) {
    if (menu == null) {
      throw new NullPointerException("Menu required");
    }

    showAllSeparators(menu.getMenuComponents());
  }

  /**
   * Show all separators in a menu.
   *
   * @param popupMenu The menu, not <code>null</code>.
   */
  public static void showAllSeparators(JPopupMenu popupMenu) {
    if (popupMenu == null) {
      throw new NullPointerException("Popup menu required");
    }

    showAllSeparators(popupMenu.getComponents());
  }

  /**
   * Show all separators in a menu.
   * 
   * @param menuComponents The menu components to check, not <code>null</code>.
   */
  private static void showAllSeparators(Component[] menuComponents) {
    // Only JSeparator entries are made visible; submenus are descended through their menu
    // components, and other items are left as they are.
    for (int index = 0; index < menuComponents.length; index++) {
      Component menuComponent = menuComponents[index];
      if (menuComponent instanceof JMenu) {
        showAllSeparators(((JMenu) menuComponent).getMenuComponents());
      } else if (menuComponent instanceof JSeparator) {
        menuComponent.setVisible(true);
      }
    }
  }

  /**
   * Hide redundant separators in a menu, i.e. consecutive separators and separators
   * leading/trailing menu items.
   *
   * @param menu The menu, not <code>null</code>.
   */
  public static void hideRedundantSeparators(JMenu menu) {
    if (menu == null) {
      throw new NullPointerException("Menu required");
    }

    hideRedundantSeparators(menu.getMenuComponents());
  }

  /**
   * Hide redundant separators in a menu, i.e. consecutive separators and separators
   * leading/trailing menu items.
   *
   * @param popupMenu The menu, not <code>null</code>.
   */
  public static void hideRedundantSeparators(JPopupMenu popupMenu) {
    if (popupMenu == null) {
      throw new NullPointerException("Popup menu required");
    }

    hideRedundantSeparators(popupMenu.getComponents());
  }

  /**
   * Hide redundant separators in a menu, i.e. consecutive separators and separators
   * leading/trailing menu items.
   * 
   * @param menuComponents The menu components to check, not <code>null</code>.
   */
  private static void hideRedundantSeparators(Component[] menuComponents) {
    // isFirstItem turns false after the first entry of any kind that is still visible after being
    // checked, so a separator that was just hidden does not count.
    boolean isFirstItem = true;
    for (int index = 0; index < menuComponents.length; index++) {
      Component menuComponent = menuComponents[index];
      // Invisible entries are treated as absent, so a separator between hidden items is judged by
      // its nearest visible neighbours. Separators hidden by an earlier call stay hidden unless
      // showAllSeparators runs first.
      if (menuComponent.isVisible()) {
        if (menuComponent instanceof JMenu) {
          hideRedundantSeparators(((JMenu)menuComponent).getMenuComponents());
        } else if (menuComponent instanceof JSeparator) {
          // Check if last menu item.
          boolean isLastItem = true;
          boolean isFollowedBySeparator = false;
          // Only the next visible entry is examined. A following separator makes this one
          // redundant, so in a run of separators the earlier ones are hidden and the last is kept:
          // [Open, sep, sep, Close] hides only the first separator.
          for (int index1 = index+1; index1 < menuComponents.length; index1++) {
            Component menuComponent1 = menuComponents[index1];
            if (menuComponent1.isVisible()) {
              if (menuComponent1 instanceof JSeparator) {
                isFollowedBySeparator = true;
              }
              isLastItem = false;
              break;
            }
          }

          // A separator with no visible entry after it is trailing and is hidden as well.
          if (isFirstItem || isLastItem || isFollowedBySeparator) {
            menuComponent.setVisible(false);
          }
        }
        if (menuComponent.isVisible()) {
          isFirstItem = false;
        }
      }
    }
  }

  /** The mnemonic type. */
  public enum MnemonicType {
    /** Mnemonic contained within text. */
    EMBEDDED_LETTER_OR_DIGIT,

    /** Digit mnemonic prefix. */
    DIGIT_PREFIX,

    /** Letter mnemonic prefix. */
    LETTER_PREFIX,
  }

  /**
   * Add mnemonics to buttons. Tries to find a suitable mnemonic character for every
   * button. If the buttons contain no leading or trailing digits then tries digit
   * mnemonic prefixes. If all fails, adds letter mnemonic prefixes to buttons.
   *
   * @param components The components to consider, not <code>null</code>.
   * @return true if mnemonics were added
   */
  public static boolean addButtonMnemonics(Component[] components) {
    // Every AbstractButton in the array must have non-null text, since getText() is dereferenced
    // without a check. Other components are skipped.
    if (components == null) {
      throw new NullPointerException("Components required");
    }

    // Determine total possible mnemonic count.
    int possibleMnemonicCount = 0;
    // The result is false exactly when there are more than 26 buttons, and no button is changed
    // then.
    for (int index = 0; index < components.length; index++) {
      if (components[index] instanceof AbstractButton) {
        possibleMnemonicCount++;
      }
    }

    // Determine numeric flags count.
    int numericCount = 0;
    boolean[] isNumericButton = new boolean[components.length];
    for (int index = 0; index < components.length; index++) {
      if (components[index] instanceof AbstractButton) {
        AbstractButton button = (AbstractButton) components[index];
        String text = button.getText();
        int textLength = text.length();
        if (textLength > 0) {
          char char0 = text.charAt(0);
          if (isDigit(char0) ||
              (char0 == '-' && textLength > 1 && isDigit(text.charAt(1)))) {
            isNumericButton[index] = true;
            numericCount++;
          }
        }
      }
    }

    // Try to find a word mnemonic for every button if allowed to find one.
    MnemonicType mnemonicType = null;
    int[] mnemonicFound = null;
    int[] mnemonicPosition = null;
    // Letters share one slot per letter regardless of case; digits have their own ten slots. A 0
    // in mnemonicFound means none yet, as no VK_ letter or digit code is 0.
    if (possibleMnemonicCount <= 26) {
      mnemonicType = MnemonicType.EMBEDDED_LETTER_OR_DIGIT;
      mnemonicFound = new int[components.length];
      mnemonicPosition = new int[components.length];
      boolean[] mnemonicFlagFound = new boolean[26];
      boolean[] mnemonicNumberFound = new boolean[10];

      // Try several passes, each time trying to find a better mnemonic.
      for (int pass = 1; pass <= 4; pass++) {
        for (int index = 0; index < components.length; index++) {
          if (components[index] instanceof AbstractButton && mnemonicFound[index] == 0) {
            AbstractButton button = (AbstractButton) components[index];
            String text = button.getText();
            int textLength = text.length();
            for (int index1 = 0; index1 < textLength; index1++) {
              if (pass == 1 && index1 == 0 || pass == 2 &&
                  (index1 == 0 || text.charAt(index1 - 1) == ' ') ||
                  pass == 3 && (index1 == textLength - 1 || text.charAt(index1 + 1) == ' ') ||
                  pass == 4) {
                char char1 = text.charAt(index1);
                if (char1 >= 'A' && char1 <= 'Z' && !mnemonicFlagFound[char1-'A']) {
                  mnemonicFound[index] = KeyEvent.VK_A+(char1-'A');
                  mnemonicPosition[index] = index1;
                  mnemonicFlagFound[char1-'A'] = true;
                  break;
                } else if (char1 >= 'a' && char1 <= 'z' && !mnemonicFlagFound[char1-'a']) {
                  mnemonicFound[index] = KeyEvent.VK_A+(char1-'a');
                  mnemonicPosition[index] = index1;
                  mnemonicFlagFound[char1-'a'] = true;
                  break;
                } else if (char1 >= '0' && char1 <= '9' && !mnemonicNumberFound[char1-'0']) {
                  mnemonicFound[index] = KeyEvent.VK_0+(char1-'0');
                  mnemonicPosition[index] = index1;
                  mnemonicNumberFound[char1-'0'] = true;
                  break;
                }
              }
              // Pass 1 examines only index 0, so stop after it whether or not it matched.
              if (pass == 1) {
                break;
              }
            }
            // One button left without a mnemonic after the last pass rejects the whole embedded
            // scheme; mnemonics found so far are discarded, not applied.
            if (pass == 4 && mnemonicFound[index] == 0) {
              // Failure. Not every button has a mnemonic.
              mnemonicType = null;
              break;
            }
          }
        }
      }
    }

    // Digit prefixes "0. " to "9. " allow at most 10 buttons, and are refused if any button text
    // begins or ends with a digit.
    if (mnemonicType == null && possibleMnemonicCount <= 10) {
      // Try digits. Not possible if buttons start or end with digits.
      mnemonicType = MnemonicType.DIGIT_PREFIX;
      for (int index = 0; index < components.length; index++) {
        if (components[index] instanceof AbstractButton) {
          AbstractButton button = (AbstractButton) components[index];
          String text = button.getText();
          int textLength = text.length();
          if (textLength > 0 &&
              (isDigit(text.charAt(0)) || isDigit(text.charAt(textLength-1)))) {
            mnemonicType = null;
            break;
          }
        }
      }
    }

    if (mnemonicType == null) {
      // Try letters. Not possible if there are more than 26 buttons.
      if (possibleMnemonicCount > 26) {
        return false;
      }
      mnemonicType = MnemonicType.LETTER_PREFIX;
    }

    // Add the mnemonics.
    int prefixNumber = 0;
    for (int index = 0; index < components.length; index++) {
      if (components[index] instanceof AbstractButton) {
        AbstractButton button = (AbstractButton) components[index];
        switch (mnemonicType) {
        case EMBEDDED_LETTER_OR_DIGIT:
          button.setMnemonic(mnemonicFound[index]);
          // Swing underlines the first occurrence of the mnemonic by default, which is right at
          // position 0. A later position is set explicitly because the letter may occur earlier;
          // in "Save As" the default would mark the 'a' at index 1 instead of the 'A' at index 5.
          if (mnemonicPosition[index] > 0) {
            button.setDisplayedMnemonicIndex(mnemonicPosition[index]);
          }
          break;
        case DIGIT_PREFIX:
          // Numbering starts at 0 and counts buttons only, so the third button becomes "2. Open"
          // with key VK_2.
          button.setText((char) ('0'+prefixNumber)+". "+button.getText());
          button.setMnemonic(KeyEvent.VK_0+prefixNumber);
          break;
        case LETTER_PREFIX:
          button.setText((char) ('A'+prefixNumber)+". "+button.getText());
          button.setMnemonic(KeyEvent.VK_A+prefixNumber);
          break;
        default:
          throw new InternalError("Case required for "+mnemonicType);
        }
        prefixNumber++;
      }
    }

    return true;
  }

  /**
   * Test if the given character is a digit.
   *
   * @param char0 The character to test.
   * @return <code>true</code> if the character is a digit, else <code>false</code>.
   */
  private static boolean isDigit(char char0) {
    return char0 >= '0' && char0 <= '9';
  }

  /**
   * Add a resource string updater that listens to changes of the default locale.
   *
   * @param component The component to update, not <code>null</code>.
   * @param resourcesBaseName The resources base name, not <code>null</code>.
   */
  public static void addResourceStringUpdater(Component component,
                                              String resourcesBaseName) {
    addResourceStringUpdater(component,
                             resourcesBaseName,
                             DefaultLocaleObserver.getInstance());
  }

  /**
   * Add a resource string updater that listens to changes of the default locale.
   *
   * @param component The component to update, not <code>null</code>.
   * @param resourcesBaseName The resources base name, not <code>null</code>.
   * @param defaultLocaleObserver The default locale observer, not <code>null</code>.
   */
  public static void addResourceStringUpdater(Component component,
                                              String resourcesBaseName,
                                              DefaultLocaleObserver defaultLocaleObserver) {
    // The reference is dropped here. The observer's listener list keeps the updater, and
    // removeResourceStringUpdater finds it there.
    new ResourceStringUpdater(component,
                              resourcesBaseName,
                              defaultLocaleObserver);
  }

  /**
   * Remove the resource string updater for the given component.
   *
   * @param component The component to remove, not <code>null</code>.
   */
  public static void removeResourceStringUpdater(Component component) {
    removeResourceStringUpdater(component,
                                DefaultLocaleObserver.getInstance());
  }

  /**
   * Remove the resource string updater for the given component.
   *
   * @param component The component to remove, not <code>null</code>.
   * @param defaultLocaleObserver The default locale observer, not <code>null</code>.
   */
  public static void removeResourceStringUpdater(Component component,
                                                 DefaultLocaleObserver defaultLocaleObserver) {

    if (defaultLocaleObserver == null) {
      throw new NullPointerException("Default locale observer required");
    }

    // Every updater for the component on this observer is removed, however many there are. A
    // component with none, or a null component, changes nothing.
    for (PropertyChangeListener propertyChangeListener :
          defaultLocaleObserver.getPropertyChangeListeners()) {
      if (propertyChangeListener instanceof ResourceStringUpdater) {
        ((ResourceStringUpdater) propertyChangeListener).remove(component,
                                                                defaultLocaleObserver);
      }
    }
  }

  /**
   * Update resource strings based on the active default locale. Searches the resource
   * bundles for the name of a component and uses it as a resource key.
   *
   * @param component The component to update, not <code>null</code>.
   * @param resourcesBaseName The resources base name, not <code>null</code>.
   */
  public static void updateResourceStrings(Component component,
                                           String resourcesBaseName) {
    updateResourceStrings(component,
                          resourcesBaseName,
                          DefaultLocaleObserver.getInstance());
  }

  /**
   * Update resource strings based on the active default locale. Searches the resource
   * bundles for the name of a component and uses it as a resource key.
   *
   * @param component The component to update, not <code>null</code>.
   * @param resourcesBaseName The resources base name, not <code>null</code>.
   * @param defaultLocaleObserver The default locale observer, not <code>null</code>.
   */
  public static void updateResourceStrings(Component component,
                                           String resourcesBaseName,
                                           DefaultLocaleObserver defaultLocaleObserver) {
    if (component == null) {
      throw new NullPointerException("Component required");
    }

    // Update the component.
    String key = component.getName();
    // Unnamed components are not looked up, but their children are still visited below. A missing
    // resource or a null string leaves the component unchanged.
    if (key != null) {
      try {
        String string = defaultLocaleObserver.getResourceString(resourcesBaseName, key);
        if (string != null) {
          // The AWT checks come first; JDialog and JFrame extend Dialog and Frame, so their titles
          // are set by those branches.
          if (component instanceof Button) {
            ((Button) component).setLabel(string);
          } else if (component instanceof Checkbox) {
            ((Checkbox) component).setLabel(string);
          } else if (component instanceof Dialog) {
            ((Dialog) component).setTitle(string);
          } else if (component instanceof Frame) {
            ((Frame) component).setTitle(string);
          } else if (component instanceof JComponent) {
            // Text after the first "//" becomes the tooltip: "Open//Opens a file" gives text
            // "Open" and tooltip "Opens a file". A trailing "//" with nothing after it stays in
            // the text, and no tooltip is set.
            int index = string.indexOf("//");
            if (index >= 0 && index+2 < string.length()) {
              ((JComponent) component).setToolTipText(string.substring(index+2));
              string = string.substring(0, index);
            }
            if (component instanceof AbstractButton) {
              boolean isStringUsed = true;
              AbstractButton button = (AbstractButton) component;
              // Only the first '&' counts, and only when a letter or digit follows; otherwise the
              // whole string, '&' included, becomes the text. "&Open" gives text "Open", key VK_O
              // and an underline at index 0.
              index = string.indexOf('&');
              if (index >= 0 && index+1 < string.length()) {
                int keyCode = toKeyCode(string.charAt(index+1));
                if (keyCode >= 0) {
                  button.setText(string.substring(0, index)+
                                 string.substring(index+1));
                  button.setMnemonic(keyCode);
                  button.setDisplayedMnemonicIndex(index);
                  isStringUsed = false;
                }
              }
              if (isStringUsed) {
                ((AbstractButton) component).setText(string);
              }
            } else if (component instanceof JFileChooser) {
              ((JFileChooser) component).setDialogTitle(string);
            } else if (component instanceof JInternalFrame) {
              ((JInternalFrame) component).setTitle(string);
            } else if (component instanceof JLabel) {
              ((JLabel) component).setText(string);
            } else if (component instanceof JPopupMenu) {
              ((JPopupMenu) component).setLabel(string);
            }
          } else if (component instanceof Label) {
            ((Label) component).setText(string);
          }
        }
      } catch (MissingResourceException e) {
        // Ignore.
      }
    }

    // Recursively update the children.
    if (component instanceof JMenu) {
      // A JMenu's items are reached through getMenuComponents, not through its container children.
      Component[] children = ((JMenu) component).getMenuComponents();
      for (int index = 0; index < children.length; index++) {
        updateResourceStrings(children[index], resourcesBaseName, defaultLocaleObserver);
      }
    } else if (component instanceof Container) {
      // Recursion covers every descendant, so one call on a window updates its whole tree.
      Component[] children = ((Container) component).getComponents();
      for (int index = 0; index < children.length; index++) {
        updateResourceStrings(children[index], resourcesBaseName, defaultLocaleObserver);
      }
    }
  }

  /**
   * Update resource strings based on the active default locale. Searches the resource
   * bundles for the name of a component and uses it as a resource key.
   *
   * @param menuComponent The component to update, not <code>null</code>.
   * @param resourcesBaseName The resources base name, not <code>null</code>.
   */
  public static void updateResourceStrings(MenuComponent menuComponent,
                                           String resourcesBaseName) {
    updateResourceStrings(menuComponent,
                          resourcesBaseName,
                          DefaultLocaleObserver.getInstance());
  }

  /**
   * Update resource strings based on the active default locale. Searches the resource
   * bundles for the name of a component and uses it as a resource key.
   *
   * @param menuComponent The component to update, not <code>null</code>.
   * @param resourcesBaseName The resources base name, not <code>null</code>.
   * @param defaultLocaleObserver The default locale observer, not <code>null</code>.
   */
  public static void updateResourceStrings(MenuComponent menuComponent,
                                           String resourcesBaseName,
                                           DefaultLocaleObserver defaultLocaleObserver) {
    if (menuComponent == null) {
      throw new NullPointerException("Menu component required");
    }

    // Update the menu component or recur.
    if (menuComponent instanceof MenuBar) {
      MenuBar menuBar = (MenuBar) menuComponent;
      for (int index = 0, length = menuBar.getMenuCount(); index < length; index++) {
        updateResourceStrings(menuBar.getMenu(index), resourcesBaseName, defaultLocaleObserver);
      }
    } else if (menuComponent instanceof MenuItem) {
      // Update the menu item.
      String key = menuComponent.getName();
      if (key != null) {
        try {
          String string = defaultLocaleObserver.getResourceString(resourcesBaseName, key);
          if (string != null) {
            MenuItem menuItem = (MenuItem) menuComponent;
            boolean isStringUsed = true;
            // For AWT items the character after '&' becomes a MenuShortcut, a keyboard
            // accelerator, not a mnemonic: "&Save" gives label "Save" and a shortcut on VK_S. The
            // rules for the first '&' are as for Swing buttons.
            int index = string.indexOf('&');
            if (index >= 0 && index+1 < string.length()) {
              int keyCode = toKeyCode(string.charAt(index+1));
              if (keyCode >= 0) {
                menuItem.setLabel(string.substring(0, index)+
                                  string.substring(index+1));
                menuItem.setShortcut(new MenuShortcut(keyCode));
                isStringUsed = false;
              }
            }
            if (isStringUsed) {
              menuItem.setLabel(string);
            }
          }
        } catch (MissingResourceException e) {
          // Ignore.
        }
      }

      // Recur.
      if (menuComponent instanceof Menu) {
        // Menu extends MenuItem, so a menu's own label is updated above before its items are
        // visited.
        Menu menu = (Menu) menuComponent;
        for (int index = 0, length = menu.getItemCount(); index < length; index++) {
          updateResourceStrings(menu.getItem(index), resourcesBaseName, defaultLocaleObserver);
        }
      }
    }
  }

  /**
   * Convert character to a key code.
   *
   * @param char0 The character to convert.
   * @return The key code, or -1 upon error.
   */
  private static int toKeyCode(char char0) {
    // Case is folded, so 'a' and 'A' both give VK_A. Characters outside A to Z, a to z and 0 to 9
    // give -1, which callers treat as no mnemonic.
    if (char0 >= 'A' && char0 <= 'Z') {
      return KeyEvent.VK_A+char0-'A';
    } else if (char0 >= 'a' && char0 <= 'z') {
      return KeyEvent.VK_A+char0-'a';
    } else if (char0 >= '0' && char0 <= '9') {
      return KeyEvent.VK_0+char0-'0';
    }
    return -1;
  }

  /** Constructor. */
  protected OldSwingHelper() {
    // Nothing to do.
  }
}
