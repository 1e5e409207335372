package com.quavetix.swing.control;

import com.quavetix.model.ModelElement;
import com.quavetix.swing.SwingHelper;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeSupport;
import java.io.Serializable;
import java.util.prefs.Preferences;

import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * OOA Interchange Format support.  This class supports setting
 * formatting preferences for the OOA&#x00a0;Interchange&#x00a0;Format:
 * the document type declaration, whether default values and derived
 * data are included, and the tab size.
 * 
 * @see ModelElement
 * @see ModelElement.DocumentTypeDeclaration
 */
public class OOAInterchangeFormatSupport implements Serializable {

	/**
	 * Document type declaration property name.  This read-write
	 * bound property holds the active document type declaration.
	 * 
	 * @see ModelElement.DocumentTypeDeclaration
	 */
	public static final String DOCUMENT_TYPE_DECLARATION_PROPERTY = "documentTypeDeclaration";

	/**
	 * Include default values property name.  This read-write bound
	 * property indicates whether default values are included in the
	 * document.
	 */
	public static final String INCLUDE_DEFAULT_VALUES_PROPERTY = "includeDefaultValues";

	/**
	 * Include derived data property name.  This read-write bound
	 * property indicates whether derived data is included in the
	 * document.
	 */
	public static final String INCLUDE_DERIVED_DATA_PROPERTY = "includeDerivedData";

	/**
	 * Tab size property name.  This read-write bound property
	 * contains the size of tabs.
	 */
	public static final String TAB_SIZE_PROPERTY = "tabSize";

	/**
	 * Document type declaration preference name.
	 */
	public static final String DOCUMENT_TYPE_DECLARATION_PREFERENCE = "document_type_declaration";

	/**
	 * Include default values preference name.
	 */
	public static final String INCLUDE_DEFAULT_VALUES_PREFERENCE = "include_default_values";

	/**
	 * Include derived data preference name.
	 */
	public static final String INCLUDE_DERIVED_DATA_PREFERENCE = "include_derived_data";

	/**
	 * Tab size preference name.
	 */
	public static final String TAB_SIZE_PREFERENCE = "tab_size";

	/**
	 * Property change support.
	 */
	private PropertyChangeSupport m_propertyChangeSupport = new PropertyChangeSupport(this);

	/**
	 * Document type declaration.
	 */
	private ModelElement.DocumentTypeDeclaration m_documentTypeDeclaration = ModelElement.DocumentTypeDeclaration.INTERNAL_DTD;

	/**
	 * Include default values flag.
	 */
	private boolean m_includeDefaultValues = false;

	/**
	 * Include derived data flag.
	 */
	private boolean m_includeDerivedData = false;

	/**
	 * Tab size.
	 */
	private int m_tabSize = 4;

	/**
	 * Constructs an OOA Interchange Format support instance.
	 */
	public OOAInterchangeFormatSupport() {
	}

	/**
	 * Returns the property change support.
	 * 
	 * @return the property change support.
	 */
	public final PropertyChangeSupport getPropertyChangeSupport() {
		return m_propertyChangeSupport;
	}

	/**
	 * Returns the active document type declaration.
	 * 
	 * @return the active document type declaration.
	 * @see #DOCUMENT_TYPE_DECLARATION_PROPERTY
	 * @see ModelElement.DocumentTypeDeclaration
	 */
	public final ModelElement.DocumentTypeDeclaration getDocumentTypeDeclaration() {
		return m_documentTypeDeclaration;
	}

	/**
	 * Sets the active document type declaration.
	 * 
	 * @param documentTypeDeclaration the document type declaration.
	 * @throws NullPointerException if documentTypeDeclaration is
	 *             null.
	 * @see #DOCUMENT_TYPE_DECLARATION_PROPERTY
	 * @see ModelElement.DocumentTypeDeclaration
	 */
	public void setDocumentTypeDeclaration(ModelElement.DocumentTypeDeclaration documentTypeDeclaration) {
		// Null is rejected before any change, so the field never holds null; savePreferences() and
		// the menu rely on that.
		if (documentTypeDeclaration == null) {
			throw new NullPointerException("Document type declaration required");
		}
		ModelElement.DocumentTypeDeclaration oldDocumentTypeDeclaration = m_documentTypeDeclaration;
		m_documentTypeDeclaration = documentTypeDeclaration;
		// PropertyChangeSupport fires nothing when old and new values are equal, so repeated sets
		// are silent.
		m_propertyChangeSupport.firePropertyChange(
			DOCUMENT_TYPE_DECLARATION_PROPERTY,
			oldDocumentTypeDeclaration,
			documentTypeDeclaration);
	}

	/**
	 * Returns the include default values flag.
	 * 
	 * @return true if default values are included in the
	 *         document.  Otherwise, default values are excluded.
	 * @see #INCLUDE_DEFAULT_VALUES_PROPERTY
	 */
	public final boolean isIncludeDefaultValues() {
		return m_includeDefaultValues;
	}

	/**
	 * Sets the include default values flag.
	 * 
	 * @param includeDefaultValues  Default values are included in
	 *            the document if true.   Otherwise default values
	 *            are excluded.
	 * @see #INCLUDE_DEFAULT_VALUES_PROPERTY
	 */
	public void setIncludeDefaultValues(boolean includeDefaultValues) {
		boolean oldIncludeDefaultValues = m_includeDefaultValues;
		m_includeDefaultValues = includeDefaultValues;
		m_propertyChangeSupport.firePropertyChange(
			INCLUDE_DEFAULT_VALUES_PROPERTY,
			oldIncludeDefaultValues,
			includeDefaultValues);
	}

	/**
	 * Returns the include derived data flag.
	 * 
	 * @return true if derived data is included in the
	 *         document.  Otherwise, derived data is excluded.
	 * @see #INCLUDE_DERIVED_DATA_PROPERTY
	 */
	public final boolean isIncludeDerivedData() {
		return m_includeDerivedData;
	}

	/**
	 * Sets the include derived data flag.
	 * 
	 * @param includeDerivedData  Derived data is included in the
	 *            document if true.   Otherwise derived data is
	 *            excluded.
	 * @see #INCLUDE_DERIVED_DATA_PROPERTY
	 */
	public void setIncludeDerivedData(boolean includeDerivedData) {
		boolean oldIncludeDerivedData = m_includeDerivedData;
		m_includeDerivedData = includeDerivedData;
		m_propertyChangeSupport.firePropertyChange(
			INCLUDE_DERIVED_DATA_PROPERTY,
			oldIncludeDerivedData,
			includeDerivedData);
	}

	/**
	 * Returns the tab size setting.
	 * 
	 * @return the tab size setting.
	 * @see #TAB_SIZE_PROPERTY
	 */
	public final int getTabSize() {
		return m_tabSize;
	}

	/**
	 * Sets the tab size property.
	 * 
	 * @param tabSize the tab size property.
	 * @throws IllegalArgumentException if tabSize is negative.
	 * @see #TAB_SIZE_PROPERTY
	 */
	public void setTabSize(int tabSize) {
		// There is no upper bound; a size above 8 is accepted, though the menu offers only 0 to 8.
		if (tabSize < 0) {
			throw new IllegalArgumentException("Tab size must not be negative: " + tabSize);
		}
		int oldTabSize = m_tabSize;
		m_tabSize = tabSize;
		m_propertyChangeSupport.firePropertyChange(TAB_SIZE_PROPERTY, oldTabSize, tabSize);
	}

	/**
	 * Loads formatting and type declaration preferences from the
	 * specified preferences node.  The following preferences are
	 * used; a missing preference keeps the current value:
	 * <ul>
	 * <li> {@link #DOCUMENT_TYPE_DECLARATION_PREFERENCE} </li>
	 * <li> {@link #INCLUDE_DEFAULT_VALUES_PREFERENCE} </li>
	 * <li> {@link #INCLUDE_DERIVED_DATA_PREFERENCE} </li>
	 * <li> {@link #TAB_SIZE_PREFERENCE} </li>
	 * </ul>
	 * 
	 * @param preferences the source preference node.
	 * @throws NullPointerException if preferences is null.
	 * @see #savePreferences(Preferences)
	 * @see ModelElement.DocumentTypeDeclaration#valueOfPreference(String,
	 *      ModelElement.DocumentTypeDeclaration)
	 */
	public void loadPreferences(Preferences preferences) {
		if (preferences == null) {
			throw new NullPointerException("Preferences required");
		}
		// The current value is passed as the fallback, so a missing preference leaves the setting
		// unchanged.
		setDocumentTypeDeclaration(ModelElement.DocumentTypeDeclaration.valueOfPreference(
			preferences.get(DOCUMENT_TYPE_DECLARATION_PREFERENCE, null),
			m_documentTypeDeclaration));
		// Each setter fires its own event, so listeners may see up to four changes from one load.
		setIncludeDefaultValues(preferences.getBoolean(INCLUDE_DEFAULT_VALUES_PREFERENCE, m_includeDefaultValues));
		setIncludeDerivedData(preferences.getBoolean(INCLUDE_DERIVED_DATA_PREFERENCE, m_includeDerivedData));
		// A stored negative value throws IllegalArgumentException here, after the three earlier
		// settings have already been applied.
		setTabSize(preferences.getInt(TAB_SIZE_PREFERENCE, m_tabSize));
	}

	/**
	 * Saves the formatting and type declaration preferences in the
	 * specified preferences node.
	 * 
	 * @param preferences the target preference node.
	 * @throws NullPointerException if preferences is null.
	 * @see #loadPreferences(Preferences)
	 * @see ModelElement.DocumentTypeDeclaration#toPreference()
	 * @see #DOCUMENT_TYPE_DECLARATION_PREFERENCE
	 */
	public void savePreferences(Preferences preferences) {
		if (preferences == null) {
			throw new NullPointerException("Preferences required");
		}
		// The value written by toPreference() is what valueOfPreference() reads back in
		// loadPreferences().
		preferences.put(DOCUMENT_TYPE_DECLARATION_PREFERENCE, m_documentTypeDeclaration.toPreference());
		preferences.putBoolean(INCLUDE_DEFAULT_VALUES_PREFERENCE, m_includeDefaultValues);
		preferences.putBoolean(INCLUDE_DERIVED_DATA_PREFERENCE, m_includeDerivedData);
		preferences.putInt(TAB_SIZE_PREFERENCE, m_tabSize);
	}

	/**
	 * Creates an OOA Interchange Format menu to edit the OOA
	 * Interchange Format settings.  This menu is defined as follows:
	 * <ul>
	 * <li> Document Type Declaration (one item per declaration) </li>
	 * <li> Include Default Values From DTD </li>
	 * <li> Include Derived Data </li>
	 * <li> Tab Size (0 to 8) </li>
	 * </ul>
	 * 
	 * @return the OOA Interchange Format menu "OOA Interchange
	 *         Format".
	 * @see #createOOAInterchangeFormatMenu(String)
	 */
	public JMenu createOOAInterchangeFormatMenu() {
		return createOOAInterchangeFormatMenu("&OOA Interchange Format");
	}

	/**
	 * Creates an OOA Interchange Format menu with the specified name
	 * and mnemonic to edit the OOA Interchange Format settings.
	 * This menu is defined as follows:
	 * <ul>
	 * <li> Document Type Declaration (one item per declaration) </li>
	 * <li> Include Default Values From DTD </li>
	 * <li> Include Derived Data </li>
	 * <li> Tab Size (0 to 8) </li>
	 * </ul>
	 * 
	 * @param nameAndMnemonic the name and mnemonic of the menu.
	 * @return the OOA Interchange Format menu.
	 * @see #createOOAInterchangeFormatMenu()
	 */
	public JMenu createOOAInterchangeFormatMenu(String nameAndMnemonic) {
		// There is one radio item per enum constant, in declaration order; the index i links the
		// two arrays.
		ModelElement.DocumentTypeDeclaration[] documentTypeDeclarations =
			ModelElement.DocumentTypeDeclaration.values();
		final JRadioButtonMenuItem[] documentTypeDeclarationMenuItems =
			new JRadioButtonMenuItem[documentTypeDeclarations.length];
		final ButtonGroup documentTypeDeclarationButtonGroup = new ButtonGroup();
		ItemListener documentTypeDeclarationItemListener = new ItemListener() {
			public void itemStateChanged(ItemEvent event) {
				// Item listeners also fire on deselection; only SELECTED is handled, so one switch
				// sets the value once.
				if (event.getStateChange() == ItemEvent.SELECTED) {
					ButtonModel documentTypeDeclarationButtonModel = documentTypeDeclarationButtonGroup.getSelection();
					if (documentTypeDeclarationButtonModel != null) {
						// The action command holds the enum name(), so valueOf() maps it back to
						// the same constant.
						setDocumentTypeDeclaration(ModelElement.DocumentTypeDeclaration
							.valueOf(documentTypeDeclarationButtonModel.getActionCommand()));
					}
				}
			}
		};
		for (int i = 0; i < documentTypeDeclarationMenuItems.length; i++) {
			documentTypeDeclarationMenuItems[i] = new JRadioButtonMenuItem();
			SwingHelper.setNameAndMnemonic(
				documentTypeDeclarationMenuItems[i],
				documentTypeDeclarations[i].getNameAndMnemonic());
			documentTypeDeclarationMenuItems[i].setActionCommand(documentTypeDeclarations[i].name());
			documentTypeDeclarationMenuItems[i].addItemListener(documentTypeDeclarationItemListener);
			documentTypeDeclarationButtonGroup.add(documentTypeDeclarationMenuItems[i]);
		}
		JMenu documentTypeDeclarationMenu = new JMenu();
		SwingHelper.setNameAndMnemonic(documentTypeDeclarationMenu, "&Document Type Declaration");
		for (int i = 0; i < documentTypeDeclarationMenuItems.length; i++) {
			documentTypeDeclarationMenu.add(documentTypeDeclarationMenuItems[i]);
		}
		final JCheckBoxMenuItem includeDefaultValuesMenuItem = new JCheckBoxMenuItem();
		SwingHelper.setNameAndMnemonic(includeDefaultValuesMenuItem, "Include Default Values &From DTD");
		includeDefaultValuesMenuItem.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent event) {
				// This fires on both check and uncheck, and also when menuSelected() sets the
				// state; the setter then fires no event, since the value is unchanged.
				setIncludeDefaultValues(includeDefaultValuesMenuItem.isSelected());
			}
		});
		final JCheckBoxMenuItem includeDerivedDataMenuItem = new JCheckBoxMenuItem();
		SwingHelper.setNameAndMnemonic(includeDerivedDataMenuItem, "&Include Derived Data");
		includeDerivedDataMenuItem.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent event) {
				setIncludeDerivedData(includeDerivedDataMenuItem.isSelected());
			}
		});
		// The action command of each item is the decimal text of its value, and line 840 parses it
		// back; for example 4 becomes "4" and then 4.
		final int[] tabSizeValues = { 0, 1, 2, 3, 4, 5, 6, 7, 8 };
		final JRadioButtonMenuItem[] tabSizeMenuItems = new JRadioButtonMenuItem[tabSizeValues.length];
		final ButtonGroup tabSizeButtonGroup = new ButtonGroup();
		ItemListener tabSizeItemListener = new ItemListener() {
			public void itemStateChanged(ItemEvent event) {
				if (event.getStateChange() == ItemEvent.SELECTED) {
					ButtonModel buttonModel = tabSizeButtonGroup.getSelection();
					if (buttonModel != null) {
						setTabSize(Integer.parseInt(buttonModel.getActionCommand()));
					}
				}
			}
		};
		for (int i = 0; i < tabSizeMenuItems.length; i++) {
			tabSizeMenuItems[i] = new JRadioButtonMenuItem();
			// The label is the digit with a '&' prefix, for example "&4".
			SwingHelper.setNameAndMnemonic(tabSizeMenuItems[i], "&" + tabSizeValues[i]);
			tabSizeMenuItems[i].setActionCommand(Integer.toString(tabSizeValues[i]));
			tabSizeMenuItems[i].addItemListener(tabSizeItemListener);
			tabSizeButtonGroup.add(tabSizeMenuItems[i]);
		}
		JMenu tabSizeMenu = new JMenu();
		SwingHelper.setNameAndMnemonic(tabSizeMenu, "&Tab Size");
		for (int i = 0; i < tabSizeMenuItems.length; i++) {
			tabSizeMenu.add(tabSizeMenuItems[i]);
		}
		JMenu ooaInterchangeFormatMenu = new JMenu();
		SwingHelper.setNameAndMnemonic(ooaInterchangeFormatMenu, nameAndMnemonic);
		ooaInterchangeFormatMenu.add(documentTypeDeclarationMenu);
		ooaInterchangeFormatMenu.add(includeDefaultValuesMenuItem);
		ooaInterchangeFormatMenu.add(includeDerivedDataMenuItem);
		ooaInterchangeFormatMenu.add(tabSizeMenu);
		// Item states are refreshed from the fields each time the menu opens, because setters and
		// loadPreferences() change the fields without touching the items.
		ooaInterchangeFormatMenu.addMenuListener(new MenuListener() {
			public void menuSelected(MenuEvent event) {
				for (int i = 0; i < documentTypeDeclarationMenuItems.length; i++) {
					// If nothing matches, the previous radio selection stays as it was.
					if (documentTypeDeclarations[i] == m_documentTypeDeclaration) {
						documentTypeDeclarationMenuItems[i].setSelected(true);
					}
				}
				includeDefaultValuesMenuItem.setSelected(m_includeDefaultValues);
				includeDerivedDataMenuItem.setSelected(m_includeDerivedData);
				for (int i = 0; i < tabSizeMenuItems.length; i++) {
					// A tab size above 8 matches no item, so the previously selected size stays
					// shown.
					if (tabSizeValues[i] == m_tabSize) {
						tabSizeMenuItems[i].setSelected(true);
					}
				}
			}

			public void menuDeselected(MenuEvent event) {
			}

			public void menuCanceled(MenuEvent event) {
			}
		});
		return ooaInterchangeFormatMenu;
	}
}
