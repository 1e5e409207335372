package com.quavetix.swing;

import java.awt.Component;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.Locale;

import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

/**
 * Helper class for the {@link JOptionPane} component.
 */
public abstract class OptionPaneHelper {

  /**
   * Show a message dialog with information type.
   *
   * @param parentComponent The parent or <code>null</code>.
   * @param message The message <code>Object</code>.
   */
  public static void showMessageDialog(Component parentComponent,
                                       Object message) {
    // The default title comes from the look-and-feel defaults in the parent's locale.
    String title = getString("OptionPane.messageDialogTitle", parentComponent);
    showMessageDialog(parentComponent,
                      message,
                      title,
                      JOptionPane.INFORMATION_MESSAGE);
  }

  /**
   * Show a message dialog with information type.
   *
   * @param parentComponent The parent or <code>null</code>.
   * @param message The message <code>Object</code>.
   * @param title The dialog title.
   */
  public static void showMessageDialog(Component parentComponent,
                                       Object message,
                                       String title) {
    showMessageDialog(parentComponent,
                      message,
                      title,
                      JOptionPane.INFORMATION_MESSAGE);
  }

  /**
   * Show a message dialog.
   *
   * @param parentComponent The parent or <code>null</code>.
   * @param message The message <code>Object</code>.
   * @param title The dialog title.
   * @param messageType The message type, a JOptionPane message type.
   */
  public static void showMessageDialog(Component parentComponent,
                                       Object message,
                                       String title,
                                       int messageType) {
    showOptionDialog(parentComponent,
                     message,
                     title,
                     JOptionPane.DEFAULT_OPTION,
                     messageType,
                     null,
                     null,
                     null,
                     null);
  }

  /**
   * Show a message dialog with error type.
   *
   * @param parentComponent The parent or <code>null</code>.
   * @param message The message <code>Object</code>.
   * @param title The dialog title.
   */
  public static void showMessageErrorDialog(Component parentComponent,
                                            Object message,
                                            String title) {
    showMessageDialog(parentComponent,
                      message,
                      title,
                      JOptionPane.ERROR_MESSAGE);
  }

  /**
   * Show a message dialog with plain type.
   * 
   * @param parentComponent The parent or <code>null</code>.
   * @param message The message <code>Object</code>.
   * @param title The dialog title.
   */
  public static void showMessagePlainDialog(Component parentComponent,
                                            Object message,
                                            String title) {
    showMessageDialog(parentComponent,
                      message,
                      title,
                      JOptionPane.PLAIN_MESSAGE);
  }

  /**
   * Show a confirm dialog. Returns an option.
   *
   * @param parentComponent The parent or <code>null</code>.
   * @param message The message <code>Object</code>.
   * @return A JOptionPane option, or -1 upon cancel.
   */
  public static int showConfirmDialog(Component parentComponent,
                                      Object message) {
    String title = getString("OptionPane.titleText", parentComponent);
    return showConfirmDialog(parentComponent,
                             message,
                             title,
                             JOptionPane.YES_NO_CANCEL_OPTION);
  }

  /**
   * Show a confirm dialog. Returns an option.
   *
   * @param parentComponent The parent or <code>null</code>.
   * @param message The message <code>Object</code>.
   * @param title The dialog title.
   * @return A JOptionPane option, or -1 upon cancel.
   */
  public static int showConfirmDialog(Component parentComponent,
                                      Object message,
                                      String title) {
    return showConfirmDialog(parentComponent,
                             message,
                             title,
                             JOptionPane.YES_NO_CANCEL_OPTION);
  }

  /**
   * Show a confirm dialog. Returns an option.
   *
   * @param parentComponent The parent or <code>null</code>.
   * @param message The message.
   * @param title The dialog title.
   * @param optionType The option type, a JOptionPane option type.
   * @return A JOptionPane option, or -1 upon cancel.
   */
  public static int showConfirmDialog(Component parentComponent,
                                      Object message,
                                      String title,
                                      int optionType) {
    return showOptionDialog(parentComponent,
                            message,
                            title,
                            optionType,
                            JOptionPane.QUESTION_MESSAGE,
                            null,
                            null,
                            null,
                            null);
  }

  /**
   * Show a Yes/No confirm dialog.
   *
   * @param parentComponent The parent or <code>null</code>.
   * @param message The message.
   * @param title The dialog title.
   * @return <code>true</code> if yes, else <code>false</code> for no or cancel.
   */
  public static boolean showConfirmYesNoDialog(Component parentComponent,
                                               Object message,
                                               String title) {
    return showConfirmDialog(parentComponent,
                             message,
                             title,
                             JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
  }

  /**
   * Show a OK/Cancel confirm dialog.
   *
   * @param parentComponent The parent or <code>null</code>.
   * @param message The message.
   * @param title The dialog title.
   * @return <code>true</code> if yes, else <code>false</code> for no or cancel.
   */
  public static boolean showConfirmOKCancelDialog(Component parentComponent,
                                                  Object message,
                                                  String title) {
    // Without custom options the pane reports JOptionPane constants, and OK_OPTION equals
    // YES_OPTION (both 0), so this comparison tests for OK.
    return showConfirmDialog(parentComponent,
                             message,
                             title,
                             JOptionPane.OK_CANCEL_OPTION) == JOptionPane.YES_OPTION;
  }

  /**
   * Show a OK/Cancel confirm dialog.
   *
   * @param parentComponent The parent or <code>null</code>.
   * @param message The message.
   * @param title The dialog title.
   * @param okButtonText The OK button text, or <code>null</code> for default OK text.
   * @param requestFocusComponent The component to request the initial focus, or
   *                              <code>null</code> for default focus.
   * @return <code>true</code> if yes, else <code>false</code> for no or cancel.
   */
  public static boolean showConfirmOKCancelDialog(Component parentComponent,
                                                  Object message,
                                                  String title,
                                                  String okButtonText,
                                                  Component requestFocusComponent) {
    if (okButtonText == null) {
      okButtonText = getString("OptionPane.okButtonText", parentComponent);
    }
    String cancelButtonText = getString("OptionPane.cancelButtonText", parentComponent);
    // With custom options the result is an index, and OK sits at index 0, the same value as
    // YES_OPTION. Cancel is the initial value, so it gets the initial focus unless
    // requestFocusComponent takes it.
    return showOptionDialog(parentComponent,
                            message,
                            title,
                            JOptionPane.OK_CANCEL_OPTION,
                            JOptionPane.QUESTION_MESSAGE,
                            null,
                            new Object[] {
                              okButtonText,
                              cancelButtonText
                            },
                            cancelButtonText,
                            requestFocusComponent) ==
      JOptionPane.YES_OPTION;
  }

  /**
   * Show an option dialog. Returns an option. Pre-selects the initial value.
   *
   * @param parentComponent The parent or <code>null</code>.
   * @param message The message <code>Object</code>.
   * @param title The dialog title.
   * @param optionType The option type, a JOptionPane option type.
   * @param messageType The message type, a JOptionPane message type.
   * @param icon The icon, or <code>null</code>.
   * @param options An array of options, or <code>null</code>.
   * @param initialValue The initial value, or <code>null</code>.
   * @param requestFocusComponent The component to request the initial focus, or
   *                              <code>null</code> for default focus.
   * @return The index of the option selected, or -1 upon cancel.
   */
  public static int showOptionDialog(Component parentComponent,
                                     Object message,
                                     String title,
                                     int optionType,
                                     int messageType,
                                     Icon icon,
                                     Object[] options,
                                     Object initialValue,
                                     Component requestFocusComponent) {
    // requestFocusComponent is captured by the listener below, so it must stay effectively final.
    final JOptionPane optionPane = new JOptionPane(message,
                                                   messageType,
                                                   optionType,
                                                   icon,
                                                   options,
                                                   initialValue);
    // Only the orientation falls back to the root frame; createDialog still receives the original,
    // possibly null, parent.
    Component component = (parentComponent == null) ? JOptionPane.getRootFrame() :
      parentComponent;
    optionPane.setComponentOrientation(component.getComponentOrientation());
    JDialog dialog = optionPane.createDialog(parentComponent, title);
    // Focus requests wait for componentShown because they have no effect before the dialog is
    // visible.
    dialog.addComponentListener(new ComponentAdapter() {
        @Override
        public void componentShown(ComponentEvent event) {
          // Select the initial option.
          optionPane.selectInitialValue();
          if (requestFocusComponent != null) {
            requestFocusComponent.requestFocusInWindow();
          }
        }
      });
    // createDialog returns a modal dialog, so setVisible blocks until it is closed; dispose then
    // releases its native resources.
    dialog.setVisible(true);
    dialog.dispose();

    // Determine value.
    Object value = optionPane.getValue();
    // A null value, as when the dialog is closed without a choice, gives -1. Without options the
    // value is the Integer option constant. With options it is matched by equals to an index, so
    // option entries must not be null.
    if (value != null) {
      if (options == null) {
        if (value instanceof Integer) {
          return ((Integer) value).intValue();
        }
      } else {
        for (int index = 0; index < options.length; index++) {
          if (options[index].equals(value)) {
            return index;
          }
        }
      }
    }

    // -1 is the same value as JOptionPane.CLOSED_OPTION.
    return -1;
  }

  /**
   * Get a string from the L&F defaults using an existing Swing component's locale.
   *
   * @param key String key of defaults resource.
   * @param component A Swing component with an existing locale, or <code>null</code>.
   * @return The corresponding String from UIDefaults, or <code>null</code>.
   */
  private static String getString(String key,
                                  Component component) {
    // Without a component the default locale is used. The result is null when the current look and
    // feel has no such key, and a null title then reaches the dialog.
    Locale locale = (component != null) ? component.getLocale() : Locale.getDefault();
    return UIManager.getString(key, locale);
  }

  /** Constructor. */
  protected OptionPaneHelper() {
    // Nothing to do.
  }
}
