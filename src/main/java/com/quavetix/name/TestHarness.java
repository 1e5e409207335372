package com.quavetix.name;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JApplet;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * A test harness for the name package.
 */
public class TestHarness
  extends JApplet
  implements Runnable {

  /**
   * Name format combo box renderer
   */
  public static class NameFormatComboBoxRenderer
    extends DefaultListCellRenderer {

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
      if (value instanceof NameFormat) {
        String originalText = ((NameFormat) value).getName().getOriginalText();
        // An empty string would make the list row collapse to almost no height, so a single space
        // stands in to keep a normal text row.
        value = originalText.length() > 0 ? originalText : " ";
      }
      return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
    }
  }

  /**
   * The applet parameter 'originalText' is the initial original text entered
   */
  public static final String ORIGINAL_TEXT_PARAMETER = "originalText";
  /**
   * The applet parameter 'digitParsing' is the initial digit parsing selected
   */
  public static final String DIGIT_PARSING_PARAMETER = "digitParsing";
  /**
   * The applet parameter 'wordPartitioningSignificant' is whether word breaks
   * should always be preserved in lower-case and camel-case IDs
   */
  public static final String WORD_PARTITIONING_SIGNIFICANT_PARAMETER = "wordPartitioningSignificant";
  /**
   * The applet parameter 'acronymsWithoutLowerCase' is whether upper-case only
   * words are treated as acronyms when there are no lower-case letters in name
   */
  public static final String ACRONYMS_WITHOUT_LOWER_CASE_PARAMETER = "acronymsWithoutLowerCase";
  /**
   * The applet parameter 'nameFormat' is the initial name format selected
   */
  public static final String NAME_FORMAT_PARAMETER = "nameFormat";
  /**
   * The applet parameter 'pattern' is the initial pattern entered if the empty
   * name format is selected
   */
  public static final String PATTERN_PARAMETER = "pattern";

  private static final Font CODE_FONT = new Font("Monospaced", Font.PLAIN, 12);
  private static final Font PLAIN_FONT = new Font("SansSerif", Font.PLAIN, 12);

  /**
   * The test harness main method.
   * @param args The command line arguments. This program does not use command
   * line arguments.
   */
  public static void main(String[] args) {
    // main runs the harness on the event dispatch thread through run(); init() is not called on
    // this path, so applet parameters are not read and the constructor defaults apply.
    javax.swing.SwingUtilities.invokeLater(new TestHarness());
  }

  /*
   * Constructs the test harness.
   */
  public TestHarness() {
    m_originalTextTextField.setFont(CODE_FONT);
    // No text is set during construction, so this listener cannot fire before the other components
    // below exist.
    m_originalTextTextField.getDocument().addDocumentListener(new DocumentListener() {
      @Override
      public void insertUpdate(DocumentEvent event) {
        nameChanged();
      }

      @Override
      public void removeUpdate(DocumentEvent event) {
        nameChanged();
      }

      // Plain text documents fire changedUpdate only for attribute changes, which cannot change
      // the parsed text.
      @Override
      public void changedUpdate(DocumentEvent event) {
      }
    });
    final JLabel originalTextLabel = new JLabel("Original Text:");
    originalTextLabel.setLabelFor(m_originalTextTextField);
    m_originalTextDebugLabel = new JLabel();
    m_originalTextDebugLabel.setFont(PLAIN_FONT);

    m_digitParsingComboBox = new JComboBox(Name.DigitParsing.values());
    m_digitParsingComboBox.setEditable(false);
    // The default is selected before the listener is added, so no nameChanged call runs while
    // later components are still null.
    m_digitParsingComboBox.setSelectedItem(Name.DigitParsing.PARSE_ALL_DIGITS);
    m_digitParsingComboBox.addItemListener(new ItemListener() {
      @Override
      public void itemStateChanged(ItemEvent event) {
        // A combo box fires DESELECTED for the old item and then SELECTED for the new one, so
        // filtering to SELECTED reparses only once per change.
        if (event.getStateChange() == ItemEvent.SELECTED) {
          nameChanged();
        }
      }
    });
    final JLabel digitParsingLabel = new JLabel("Digit Parsing:");
    digitParsingLabel.setLabelFor(m_digitParsingComboBox);

    m_wordPartitioningSignificantCheckBox = new JCheckBox();
    // The initial state is set before the listener is attached, so construction fires no update
    // against unbuilt fields.
    m_wordPartitioningSignificantCheckBox.setSelected(true);
    m_wordPartitioningSignificantCheckBox.setToolTipText("Whether word breaks should always be preserved in lower-case and camel-case IDs");
    m_wordPartitioningSignificantCheckBox.addItemListener(new ItemListener() {
      @Override
      public void itemStateChanged(ItemEvent event) {
        // A check box fires one event per toggle, so no state filter is needed here.
        nameChanged();
      }
    });
    final JLabel wordPartitioningSignificantLabel = new JLabel("Word Partitioning Significant:");
    wordPartitioningSignificantLabel.setLabelFor(m_wordPartitioningSignificantCheckBox);

    m_acronymsWithoutLowerCaseCheckBox = new JCheckBox();
    m_acronymsWithoutLowerCaseCheckBox.setToolTipText("Whether upper-case only words are treated as acronyms when no lower-case letters in name");
    m_acronymsWithoutLowerCaseCheckBox.addItemListener(new ItemListener() {
      @Override
      public void itemStateChanged(ItemEvent event) {
        nameChanged();
      }
    });
    final JLabel acronymsWithoutLowerCaseLabel = new JLabel("Acronyms Without Lower-Case:");
    acronymsWithoutLowerCaseLabel.setLabelFor(m_acronymsWithoutLowerCaseCheckBox);

    m_lowerCaseIDTextField = new JTextField();
    m_lowerCaseIDTextField.setEditable(false);
    m_lowerCaseIDTextField.setFont(CODE_FONT);
    final JLabel lowerCaseIdentifierLabel = new JLabel("Lower-Case ID:");
    lowerCaseIdentifierLabel.setLabelFor(m_lowerCaseIDTextField);

    m_camelCaseIDTextField = new JTextField();
    m_camelCaseIDTextField.setEditable(false);
    m_camelCaseIDTextField.setFont(CODE_FONT);
    final JLabel camelCaseIdentifierLabel = new JLabel("Camel-Case ID:");
    camelCaseIdentifierLabel.setLabelFor(m_camelCaseIDTextField);

    m_nameFormatComboBox = new JComboBox(NameFormat.getPredefinedFormats());
    m_nameFormatComboBox.setEditable(false);
    m_nameFormatComboBox.setRenderer(new NameFormatComboBoxRenderer());
    // Selected before the listener is attached; a change event now would call nameFormatChanged
    // while m_patternTextField is still null.
    m_nameFormatComboBox.setSelectedItem(NameFormat.ORIGINAL_TEXT);
    m_nameFormatComboBox.addItemListener(new ItemListener() {
      @Override
      public void itemStateChanged(ItemEvent event) {
        // Only SELECTED events count, so the pattern is reset once per change and not a second
        // time for the deselected item.
        if (event.getStateChange() == ItemEvent.SELECTED) {
          nameFormatChanged();
        }
      }
    });
    final JLabel nameFormatLabel = new JLabel("Name Format:");
    nameFormatLabel.setLabelFor(m_nameFormatComboBox);

    m_patternTextField = new JTextField();
    m_patternTextField.setFont(CODE_FONT);
    m_patternTextField.getDocument().addDocumentListener(new DocumentListener() {
      @Override
      public void insertUpdate(DocumentEvent event) {
        format();
      }

      @Override
      public void removeUpdate(DocumentEvent event) {
        format();
      }

      // Attribute changes do not change the pattern text, so nothing is reformatted.
      @Override
      public void changedUpdate(DocumentEvent event) {
      }
    });
    final JLabel patternLabel = new JLabel("Pattern:");
    patternLabel.setLabelFor(m_patternTextField);
    m_patternDebugLabel = new JLabel();
    m_patternDebugLabel.setFont(PLAIN_FONT);

    m_formattedTextTextField = new JTextField();
    m_formattedTextTextField.setEditable(false);
    m_formattedTextTextField.setFont(CODE_FONT);
    final JLabel formattedTextLabel = new JLabel("Formatted Text:");
    formattedTextLabel.setLabelFor(m_formattedTextTextField);

    setLayout(new GridBagLayout());
    GridBagConstraints constraints = new GridBagConstraints();
    constraints.insets = new Insets(3, 3, 3, 3);
    constraints.anchor = GridBagConstraints.WEST;

    addRow(originalTextLabel, m_originalTextTextField, constraints);
    addRow(new JLabel(" "), m_originalTextDebugLabel, constraints);
    addRow(digitParsingLabel, m_digitParsingComboBox, constraints);
    addRow(wordPartitioningSignificantLabel, m_wordPartitioningSignificantCheckBox, constraints);
    addRow(acronymsWithoutLowerCaseLabel, m_acronymsWithoutLowerCaseCheckBox, constraints);
    addRow(lowerCaseIdentifierLabel, m_lowerCaseIDTextField, constraints);
    addRow(camelCaseIdentifierLabel, m_camelCaseIDTextField, constraints);
    addRow(nameFormatLabel, m_nameFormatComboBox, constraints);
    addRow(patternLabel, m_patternTextField, constraints);
    addRow(new JLabel(" "), m_patternDebugLabel, constraints);
    addRow(formattedTextLabel, m_formattedTextTextField, constraints);
  }

  /**
   * Add a row to the panel using the supplied grid bag constraints.
   * @param label The label to display in the leftmost column.
   * @param component The component to display in the rightmost column. If this
   * is a non-editable combo box then it is displayed at its preferred size.
   * @param constraints The grid bag constraints to use. The gridwidth, fill and
   * weightx may use any value on entry and are overwritten by this method.
   */
  protected void addRow(JLabel label, Component component, GridBagConstraints constraints) {
    // gridwidth, fill and weightx are overwritten for both cells, so values left from the previous
    // row cannot leak into this one.
    constraints.gridwidth = 1;
    constraints.fill = GridBagConstraints.NONE;
    constraints.weightx = 0.0d;
    add(label, constraints);
    // REMAINDER makes the component the last cell of this row, so the next add starts a new row.
    constraints.gridwidth = GridBagConstraints.REMAINDER;
    // Non-editable combo boxes keep their preferred size; all other components stretch to take the
    // spare width.
    if (component instanceof JComboBox && !((JComboBox) component).isEditable()) {
      constraints.fill = GridBagConstraints.NONE;
      constraints.weightx = 0.0d;
    } else {
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.weightx = 1.0d;
    }
    add(component, constraints);
  }

  /**
   * Gets the parsed name from the current original text.
   * @return The parsed name from the current original text.
   */
  public Name getParsedName() {
    // A new Name is built on every call from the current control values, so callers always see the
    // latest settings.
    return new Name(m_originalTextTextField.getText(), getDigitParsing(), isWordPartitioningSignificant(), isAcronymsWithoutLowerCase());
  }

  /**
   * Gets the digit parsing policy from the combo box.
   * @return The digit parsing policy from the combo box or
   * {@link Name#DEFAULT_DIGIT_PARSING} if no combo box selection.
   */
  public Name.DigitParsing getDigitParsing() {
    final Name.DigitParsing digitParsing = (Name.DigitParsing) m_digitParsingComboBox.getSelectedItem();
    // Falls back to the default when the combo box has no selection.
    return digitParsing != null ? digitParsing : Name.DEFAULT_DIGIT_PARSING;
  }

  /**
   * Gets the word partitioning significant selection from the check box.
   * @return The value of the word partitioning significant selection from the
   * check box.
   */
  public boolean isWordPartitioningSignificant() {
    return m_wordPartitioningSignificantCheckBox.isSelected();
  }

  /**
   * Gets the acronyms without lower-case selection from the check box.
   * @return The value of the acronyms without lower-case selection from the
   * check box.
   */
  public boolean isAcronymsWithoutLowerCase() {
    return m_acronymsWithoutLowerCaseCheckBox.isSelected();
  }

  /**
   * Gets the name format from the combo box.
   * @return The name format from the combo box or
   * {@link NameFormat#ORIGINAL_TEXT} if no combo box selection.
   */
  public NameFormat getNameFormat() {
    final NameFormat nameFormat = (NameFormat) m_nameFormatComboBox.getSelectedItem();
    // Falls back to ORIGINAL_TEXT when the combo box has no selection.
    return nameFormat != null ? nameFormat : NameFormat.ORIGINAL_TEXT;
  }

  /**
   * Gets the pattern from the text field.
   * @return The pattern from the text field.
   */
  public String getPattern() {
    return m_patternTextField.getText();
  }

  /**
   * Updates the parsed name and associated controls.
   */
  protected void nameChanged() {
    final Name name = getParsedName();
    m_originalTextDebugLabel.setText(name.getHTMLOriginalTextDebug());
    m_lowerCaseIDTextField.setText(name.getLowerCaseID());
    m_camelCaseIDTextField.setText(name.getCamelCaseID());
    format();
  }

  /**
   * Update the pattern and associated controls.
   */
  protected void nameFormatChanged() {
    final NameFormat nameFormat = getNameFormat();
    // Only the EMPTY format takes a user pattern; predefined formats show their fixed pattern
    // read-only.
    m_patternTextField.setEditable(nameFormat == NameFormat.EMPTY);
    // Replacing the text fires the pattern document listener, which calls format(), so the
    // formatted text follows without an explicit call.
    m_patternTextField.setText(nameFormat.getPattern());
  }

  /**
   * Runs the formatter.
   */
  protected void format() {
    NameFormat nameFormat = getNameFormat();
    final String pattern = getPattern();
    if (nameFormat == NameFormat.EMPTY) {
      try {
        // The typed pattern is parsed again on every edit, so the formatted text always matches
        // the current field.
        nameFormat = NameFormat.valueOf(NameFormat.EMPTY.getName(), pattern);
      } catch (NameFormat.PatternParseException exception) {
        // On a parse error the output is cleared rather than left showing a result from an earlier
        // pattern.
        m_formattedTextTextField.setText("");
        m_patternDebugLabel.setText(exception.getHTMLPatternDebug());
        return;
      }
    }
    m_formattedTextTextField.setText(nameFormat.format(getParsedName()));
    m_patternDebugLabel.setText(nameFormat.getHTMLPatternDebug());
  }

  /**
   * @see JApplet#getAppletInfo()
   */
  @Override
  public String getAppletInfo() {
    return "Name Management Test Harness. Copyright (c) 2009-2010 by Northwind Sample Works. All rights reserved.";
  }

  /**
   * @see JApplet#getParameterInfo()
   */
  @Override
  public String[][] getParameterInfo() {
    return new String[][] {{ORIGINAL_TEXT_PARAMETER, "string", "the initial original text entered"}, {DIGIT_PARSING_PARAMETER, "string", "the initial digit parsing selected"}, {WORD_PARTITIONING_SIGNIFICANT_PARAMETER, "boolean", "whether word breaks should always be preserved in lower-case and camel-case IDs"}, {ACRONYMS_WITHOUT_LOWER_CASE_PARAMETER, "boolean", "whether upper-case only words are treated as acronyms when no lower-case letters in name"}, {NAME_FORMAT_PARAMETER, "string", "the initial name format selected"}, {PATTERN_PARAMETER, "string", "the initial pattern entered if empty name format selected"},};
  }

  /**
   * @see JApplet#init()
   */
  @Override
  public void init() {
    final String originalText = getParameter(ORIGINAL_TEXT_PARAMETER);
    if (originalText != null) {
      m_originalTextTextField.setText(originalText);
    }
    final String digitParsingParameter = getParameter(DIGIT_PARSING_PARAMETER);
    if (digitParsingParameter != null) {
      // The parameter and each enum constant name are compared as parsed Name objects, so matching
      // follows Name equality rather than exact string equality.
      final Name parameterAsName = new Name(digitParsingParameter);
      // When nothing matches, the selection made in the constructor is kept.
      for (Name.DigitParsing digitParsing : Name.DigitParsing.values()) {
        if (parameterAsName.equals(new Name(digitParsing.name()))) {
          m_digitParsingComboBox.setSelectedItem(digitParsing);
          break;
        }
      }
    }
    m_wordPartitioningSignificantCheckBox.setSelected(getParameter(WORD_PARTITIONING_SIGNIFICANT_PARAMETER, true));
    m_acronymsWithoutLowerCaseCheckBox.setSelected(getParameter(ACRONYMS_WITHOUT_LOWER_CASE_PARAMETER, false));
    final String nameFormatParameter = getParameter(NAME_FORMAT_PARAMETER);
    if (nameFormatParameter != null) {
      // Matched through Name equality in the same way as digitParsing; an unmatched value leaves
      // the current format selected.
      final Name parameterAsName = new Name(nameFormatParameter);
      for (NameFormat nameFormat : NameFormat.getPredefinedFormats()) {
        if (parameterAsName.equals(nameFormat.getName())) {
          m_nameFormatComboBox.setSelectedItem(nameFormat);
          break;
        }
      }
    }
    nameFormatChanged();
    // The pattern parameter is applied only when EMPTY is selected, the only format whose pattern
    // field is editable.
    if (getNameFormat() == NameFormat.EMPTY) {
      final String pattern = getParameter(PATTERN_PARAMETER);
      if (pattern != null) {
        m_patternTextField.setText(pattern);
      }
    }
    // The pattern is set first, and nameChanged then refreshes the debug label, the IDs and the
    // formatted text.
    nameChanged();
  }

  private boolean getParameter(String name, boolean defaultValue) {
    final String value = getParameter(name);
    // Only "true" or "false", in any case, override the default; a missing parameter (null) or any
    // other text gives defaultValue.
    return "false".equalsIgnoreCase(value) ? false : "true".equalsIgnoreCase(value) ? true : defaultValue;
  }

  /**
   * @see JApplet#start()
   */
  @Override
  public void start() {
    // Do nothing
  }

  /**
   * @see JApplet#stop()
   */
  @Override
  public void stop() {
    // Do nothing
  }

  /**
   * @see JApplet#destroy()
   */
  @Override
  public void destroy() {
    // Do nothing
  }

  /**
   * @see Runnable#run()
   */
  @Override
  public void run() {
    // Fills every output field before the frame is shown, in the same order init() uses.
    nameFormatChanged();
    nameChanged();
    JFrame frame = new JFrame("Name Management Test Harness");
    frame.setContentPane(this);
    frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    frame.pack();
    final Dimension frameSize = frame.getSize();
    // Prints the packed size before the width is widened.
    System.out.println("width=" + frameSize.width + ", height=" + frameSize.height);
    // The frame is widened to at least 600 pixels, and its height stays at the packed height.
    frame.setSize(Math.max(frameSize.width, 600), frameSize.height);
    final Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    frame.setLocation((screenSize.width - frame.getWidth()) / 2, (screenSize.height - frame.getHeight()) / 2);
    frame.setVisible(true);
  }

  /**
   * Created in the field initializer, which runs before the constructor body that attaches its
   * listener.
   */
  private JTextField m_originalTextTextField = new JTextField(40);
  private JLabel m_originalTextDebugLabel;
  private JComboBox m_digitParsingComboBox;
  private JCheckBox m_wordPartitioningSignificantCheckBox;
  private JCheckBox m_acronymsWithoutLowerCaseCheckBox;
  private JTextField m_lowerCaseIDTextField;
  private JTextField m_camelCaseIDTextField;
  private JComboBox m_nameFormatComboBox;
  private JTextField m_patternTextField;
  private JLabel m_patternDebugLabel;
  private JTextField m_formattedTextTextField;
}
