package com.quavetix.swing.view;

import com.quavetix.model.ModelElement;
import com.quavetix.swing.ActionTimer;
import com.quavetix.swing.FormPanel;
import com.quavetix.swing.SafeGridBagLayout;
import com.quavetix.swing.SwingHelper;
import com.quavetix.util.GenericsHelper;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

/**
 * An model editor for displaying, creating and editing model elements.
 * 
 * @param <M> the model element maintained by the editor
 * @param <V> the view used by the editor to edit the model element
 */
public abstract class ModelElementEditor<M extends ModelElement, V extends Component & EditorView<M>>
	extends JPanel
{

	//################################################################
	// Constants
	//################################################################

	/**
	 * The logger for this class.
	 */
	@SuppressWarnings("hiding")
	private static final Logger LOGGER = Logger.getLogger(ModelElementEditor.class.getName());


	/**
	 * The property defining whether the element is applied.
	 */
	public static final String APPLIED_PROPERTY = "applied";

	/**
	 * The property defining whether the element is cancelled.
	 */
	public static final String CANCELLED_PROPERTY = "cancelled";


	//################################################################
	// Variables
	//################################################################

	/**
	 * The factory for the view used by the editor.
	 */
	private EditorViewFactory m_factory;

	/**
	 * The view used by the editor.
	 */
	private V m_view;


	/**
	 * Whether the view changes have been applied.
	 */
	private boolean m_applied;

	/**
	 * Whether the editor has been cancelled.
	 */
	private boolean m_cancelled;


	/**
	 * The title label for the editor.
	 */
	private JLabel m_titleLabel;

	/**
	 * The button to apply the view changes.
	 */
	private JButton m_applyButton;

	/**
	 * The button to reset the view changes.
	 */
	private JButton m_resetButton;

	/**
	 * The button to cancel the view changes.
	 */
	private JButton m_cancelButton;


	//################################################################
	// Construction
	//################################################################

	/**
	 * Creates an editor with the specified view factory, model element and mode.
	 * 
	 * @param factory the view factory for the editor
	 * @param modelElement the model element maintained by the editor
	 * @param mode the mode for the editor
	 * @throws NullPointerException if the factory, model element or mode is null
	 * @throws ViewCreationException if there was a problem creating the view
	 */
	protected ModelElementEditor(
		EditorViewFactory factory, M modelElement, EditorMode mode)
		throws ViewCreationException
	{
		super(new BorderLayout());

		if (factory == null)
		{
			throw new NullPointerException("Factory required");
		}
		if (modelElement == null)
		{
			throw new NullPointerException("Model element required");
		}
		if (mode == null)
		{
			throw new NullPointerException("Mode required");
		}

		m_factory = factory;

		//============================================================
		// Mouse
		//============================================================

		MouseAdapter mouseAdapter = new MouseAdapter()
		{
			@Override
			public void mouseClicked(MouseEvent e)
			{
				if (e.getButton() == MouseEvent.BUTTON1)
				{
					if (e.getClickCount() == 1)
					{
						processSingleClick((Component)e.getSource(), e.getX(), e.getY());
					}
					else if (e.getClickCount() == 2)
					{
						processDoubleClick((Component)e.getSource(), e.getX(), e.getY());
					}
				}
			}
			@Override
			public void mousePressed(MouseEvent e)
			{
				if (e.isPopupTrigger())
				{
					processPopupTrigger((Component)e.getSource(), e.getX(), e.getY());
				}
			}
			@Override
			public void mouseReleased(MouseEvent e)
			{
				if (e.isPopupTrigger())
				{
					processPopupTrigger((Component)e.getSource(), e.getX(), e.getY());
				}
			}
		};

		//============================================================
		// View
		//============================================================

		m_view = createView(modelElement, mode);
		// createView is called from this constructor, so an override runs before any subclass
		// constructor body and sees subclass fields uninitialized.
		m_view.addMouseListener(mouseAdapter);

		// A table header is a separate component, so it needs its own listener for clicks on the
		// column headings.
		JTable tableView = GenericsHelper.castIfAssignable(m_view, JTable.class);
		if (tableView != null)
		{
			tableView.getTableHeader().addMouseListener(mouseAdapter);
		}

		// Also overridable and called from the constructor, like createView.
		JScrollPane viewScrollPane = createViewScrollPane(m_view);
		viewScrollPane.addMouseListener(mouseAdapter);

		//============================================================
		// Title
		//============================================================

		String viewTitle = m_view.createViewTitle();
		if (viewTitle != null)
		{
			m_titleLabel = new JLabel(viewTitle);
			SwingHelper.offsetFontSize(m_titleLabel, 6); // Use a larger font
			m_titleLabel.setLabelFor(this);
		}

		//============================================================
		// Buttons
		//============================================================

		switch (mode)
		{
		case CREATING:
			//--------------------------------------------------------
			// Create
			//--------------------------------------------------------

			// The apply button for this mode is just Create
			m_applyButton = new JButton("Create");

			// The button is disabled initially if the view is not basically valid.
			m_applyButton.setEnabled(m_view.isBasicallyValid());

			// Add an action listener to perform the apply action when the button is
			// triggered.
			m_applyButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					performApply();
				}
			});

			// When the view is changed, enable Create whenever the view is basically
			// valid.
			m_view.addPropertyChangeListener(new PropertyChangeListener()
			{
				@SuppressWarnings("synthetic-access")
				public void propertyChange(PropertyChangeEvent e)
				{
					String property = e.getPropertyName();
					// Property names are compared by identity. The view must fire the
					// CHANGED_PROPERTY constant or an equal string literal, since a built-up
					// string with the same text does not match.
					if (property == EditorView.CHANGED_PROPERTY)
					{
						// In CREATING mode Create tracks basic validity directly, without the
						// timer. performApply still requires complete validity.
						m_applyButton.setEnabled(m_view.isBasicallyValid());
					}
				}
			});
			break;

		case EDITING:
			//--------------------------------------------------------
			// Apply, Reset
			//--------------------------------------------------------

			// Timer that checks whether the view has changed when an action is
			// requested.
			ActionTimer checkChangedAction = new ActionTimer(3000)
			{
				@Override
				public void doAction()
				{
					checkChanged();
				}
				public void actionPerformed(ActionEvent e)
				{
					doAction();
				}
			};
			checkChangedAction.start();

			// Stop the timer once the editor is applied or cancelled, and start it again if
			// the editor is reopened.
			addPropertyChangeListener(new PropertyChangeListener()
			{
				public void propertyChange(PropertyChangeEvent e)
				{
					String property = e.getPropertyName();
					if (property == APPLIED_PROPERTY || property == CANCELLED_PROPERTY)
					{
						if (isApplied() || isCancelled())
						{
							checkChangedAction.stop();
						}
						else
						{
							checkChangedAction.start();
						}
					}
				}
			});

			// Create the Apply button. It is disabled until the view is changed.
			m_applyButton = new JButton("Apply");
			// Unlike Create, Apply starts disabled even if the view is valid. It becomes enabled
			// only through checkChanged.
			m_applyButton.setEnabled(false);
			m_applyButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					performApply();
				}
			});

			// Create the Reset button. After a reset, the changed status is checked
			// again.
			m_resetButton = new JButton("Reset");
			m_resetButton.setEnabled(m_view.isChanged());
			m_resetButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					performReset();
					// Reset returns the view to its initial state, so the button enabling is
					// checked again afterwards, through the timer.
					checkChangedAction.requestAction();
				}
			});

			// When the view is changed, determine whether Apply is enabled and whether
			// Reset is enabled, but do so on a timing basis.
			m_view.addPropertyChangeListener(new PropertyChangeListener()
			{
				@SuppressWarnings("synthetic-access")
				public void propertyChange(PropertyChangeEvent e)
				{
					String property = e.getPropertyName();
					if (property == EditorView.CHANGED_PROPERTY)
					{
						// Change events are routed through the timer rather than calling
						// checkChanged directly.
						checkChangedAction.requestAction();
					}
				}
			});

			// If the model element in this editor changes, check the changed status
			// on a timing basis.
			modelElement.addPropertyChangeListener(new PropertyChangeListener()
			{
				@SuppressWarnings("synthetic-access")
				public void propertyChange(PropertyChangeEvent e)
				{
					// If the editor hasn't been closed, check the changed status,
					// on a timing basis, like we do when the user makes a change.
					if (!isApplied() && !isCancelled())
					{
						checkChangedAction.requestAction();
					}

					// Else, if the editor has already been closed, we can flag this
					// action and all future actions as unnecessary.
					else
					{
						// The listener only removes itself on the next model event after the
						// editor closes. Removal goes through getModelElement(), so it detaches
						// only if the view's element is the one the listener was added to.
						getModelElement().removePropertyChangeListener(this);
					}
				}
			});
			break;

		case VIEWING:
			//--------------------------------------------------------
			// Refresh
			//--------------------------------------------------------

			// Since the form will be readonly, there is no need to listen to the
			// user changing the form.

			// Turn off editable
			m_view.setEditable(false);

			// Create the Refresh button. When this is performed, the view should reflect
			// the model element again.
			m_resetButton = new JButton("Refresh");
			// Refresh is enabled only while the view differs from the model element.
			m_resetButton.setEnabled(m_view.isChanged());
			m_resetButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					performReset();
					// VIEWING has no timer, so the check runs immediately.
					checkChanged();
				}
			});

			// If the model element in this editor changes, update the enabling of
			// the refresh button.
			modelElement.addPropertyChangeListener(new PropertyChangeListener()
			{
				@SuppressWarnings("synthetic-access")
				public void propertyChange(PropertyChangeEvent e)
				{
					// If the editor hasn't been closed, update the changed of the form.
					if (!isCancelled())
					{
						checkChanged();
					}

					// Else, we no longer care. The editor is closed.
					else
					{
						getModelElement().removePropertyChangeListener(this);
					}
				}
			});
			break;

		default:
			// Unreachable for the current constants. A new mode fails here at construction.
			throw new Error("Case required for " + mode);
		}

		//------------------------------------------------------------
		// Cancel
		//------------------------------------------------------------

		// Create the Cancel button and attach a listener.
		m_cancelButton = new JButton("Cancel");
		m_cancelButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				performCancel();
			}
		});

		//============================================================
		// Controls
		//============================================================

		JPanel controls = new JPanel(new SafeGridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = FormPanel.DEFAULT_INSETS;

		switch (mode)
		{
		case CREATING:
			gbc.anchor = GridBagConstraints.EAST;
			controls.add(m_applyButton, gbc);

			gbc.anchor = GridBagConstraints.WEST;
			controls.add(m_cancelButton, gbc);
			break;

		case EDITING:
			gbc.anchor = GridBagConstraints.EAST;
			controls.add(m_applyButton, gbc);

			gbc.anchor = GridBagConstraints.CENTER;
			controls.add(m_resetButton, gbc);

			gbc.anchor = GridBagConstraints.WEST;
			controls.add(m_cancelButton, gbc);
			break;

		case VIEWING:
			gbc.anchor = GridBagConstraints.EAST;
			controls.add(m_resetButton, gbc);

			gbc.anchor = GridBagConstraints.WEST;
			controls.add(m_cancelButton, gbc);
			break;

		default:
			throw new Error("Case required for " + mode);
		}

		//============================================================
		// Layout
		//============================================================

		if (m_titleLabel != null)
		{
			add(m_titleLabel, BorderLayout.NORTH);
		}
		add(viewScrollPane, BorderLayout.CENTER);
		add(controls, BorderLayout.SOUTH);
	}


	//################################################################
	// View
	//################################################################

	/**
	 * Returns the factory used to create views for the editor.
	 * 
	 * @return the factory used to create views for the editor
	 */
	public final EditorViewFactory getFactory()
	{
		return m_factory;
	}


	/**
	 * Returns the view used by the editor.
	 * 
	 * @return the view used by the editor
	 */
	public final V getView()
	{
		return m_view;
	}


	/**
	 * Creates a view for use in the editor.
	 * 
	 * @param modelElement the model element for the view
	 * @param mode the mode for the view
	 * @return a view for use in the editor
	 * @throws ViewCreationException if there was a problem creating the view
	 */
	public abstract V createView(M modelElement, EditorMode mode)
		throws ViewCreationException;


	/**
	 * Creates a scroll pane for the specified view.
	 * 
	 * @param view the view for the scroll pane
	 * @return a scroll pane for the specified view
	 */
	protected JScrollPane createViewScrollPane(V view)
	{
		return new JScrollPane(view);
	}


	//################################################################
	// Model
	//################################################################

	/**
	 * Returns the model element for the editor.
	 * 
	 * @return the model element for the editor
	 */
	public M getModelElement()
	{
		// The model element and mode come from the view, not from the constructor arguments.
		return m_view.getModelElement();
	}


	//################################################################
	// Mode
	//################################################################

	/**
	 * Returns the mode for the editor.
	 * 
	 * @return the mode for the editor
	 */
	public EditorMode getMode()
	{
		return m_view.getMode();
	}


	//################################################################
	// Applied
	//################################################################

	/**
	 * Returns whether the editor's view changes have been applied to the model element.
	 * 
	 * @return the whether the editor's view changes have been applied to the model element
	 * 
	 * @see #setApplied(boolean)
	 */
	public final boolean isApplied()
	{
		return m_applied;
	}

	/**
	 * Sets whether the editor's view changes have been applied to the model element.
	 * 
	 * @param applied the whether the editor's view changes have been applied to the
	 *        model element
	 * 
	 * @see #isApplied()
	 */
	public void setApplied(boolean applied)
	{
		boolean oldApplied = m_applied;
		m_applied = applied;
		// Component.firePropertyChange sends nothing when the old and new values are equal, so
		// setting the same flag again notifies no one.
		firePropertyChange(APPLIED_PROPERTY, oldApplied, applied);
	}


	//################################################################
	// Cancelled
	//################################################################

	/**
	 * Returns whether the editor has been cancelled.
	 * 
	 * @return the whether the editor has been cancelled
	 * 
	 * @see #setCancelled(boolean)
	 */
	public final boolean isCancelled()
	{
		return m_cancelled;
	}

	/**
	 * Sets whether the editor has been cancelled.
	 * 
	 * @param cancelled the whether the editor has been cancelled
	 * 
	 * @see #isCancelled()
	 */
	public void setCancelled(boolean cancelled)
	{
		boolean oldCancelled = m_cancelled;
		m_cancelled = cancelled;
		firePropertyChange(CANCELLED_PROPERTY, oldCancelled, cancelled);
	}


	//################################################################
	// Buttons
	//################################################################

	/**
	 * Returns the apply button for the form editor.
	 * 
	 * @return the apply button for the form editor (<code>null</code> if it is not
	 *         being used)
	 */
	protected JButton getApplyButton()
	{
		// This is null in VIEWING mode. The reset button is null in CREATING mode.
		return m_applyButton;
	}

	/**
	 * Returns the reset button for the form editor.
	 * 
	 * @return the reset button for the form editor (<code>null</code> if it is not
	 *         being used)
	 */
	protected JButton getResetButton()
	{
		return m_resetButton;
	}

	/**
	 * Returns the cancel button for the form editor.
	 * 
	 * @return the cancel button for the form editor
	 */
	protected JButton getCancelButton()
	{
		return m_cancelButton;
	}


	//################################################################
	// Buttons
	//################################################################

	/**
	 * Performs an apply operation on the view.
	 * <p>
	 * If the view is completely valid, this method calls
	 * {@link EditorView#applyChanges()} and {@link #setApplied(boolean)}
	 */
	protected void performApply()
	{
		// If the view is not completely valid, this does nothing, even though Apply and Create can
		// be enabled by basic validity alone.
		if (m_view.isCompletelyValid())
		{
			m_view.applyChanges();
			setApplied(true);
		}
	}

	/**
	 * Performs a reset (or refresh) operation on the view.
	 * <p>
	 * This method calls {@link EditorView#resetView()}.
	 */
	protected void performReset()
	{
		m_view.resetView();
	}

	/**
	 * Performs a cancel operation on the view.
	 * <p>
	 * This method calls {@link #setCancelled(boolean)}
	 */
	protected void performCancel()
	{
		setCancelled(true);
	}


	/**
	 * Checks the changed status of the view and updates the enabling of the
	 * buttons accordingly.
	 */
	public void checkChanged()
	{
		// CREATING has no Reset button and its Create enabling is handled by its own listener. The
		// EDITING and VIEWING cases rely on the buttons created for those modes.
		switch (m_view.getMode())
		{
		case CREATING:
			break;

		case EDITING:
			boolean changed = m_view.isChanged();

			// The Apply button is enabled when the view has changed and it is
			// basically valid.
			m_applyButton.setEnabled(changed && m_view.isBasicallyValid());

			m_resetButton.setEnabled(changed);
			break;

		case VIEWING:
			m_resetButton.setEnabled(m_view.isChanged());
			break;

		default:
			throw new Error("Case required for " + getMode());
		}
	}


	//################################################################
	// Mouse event processing
	//################################################################

	/**
	 * Called when a single click is performed on the editor.
	 * 
	 * @param invoker the component that was clicked upon
	 * @param x the x coordinate of the section within the component where the click occured
	 * @param y the y coordinate of the section within the component where the click occured
	 * 
	 * @see #processSingleClick(ModelElement)
	 */
	protected void processSingleClick(Component invoker, int x, int y)
	{
		// Noop
	}


	/**
	 * Called when a single click is performed on a model element in the editor.
	 * 
	 * @param modelElement the model element that was clicked upon
	 * 
	 * @see #processSingleClick(Component, int, int)
	 */
	protected void processSingleClick(ModelElement modelElement)
	{
		LOGGER.fine("Single click on: " + modelElement.getElementID());
	}


	/**
	 * Called when a double click is performed on the editor.
	 * 
	 * @param invoker the component that was clicked upon
	 * @param x the x coordinate of the section within the component where the click occured
	 * @param y the y coordinate of the section within the component where the click occured
	 * 
	 * @see #processDoubleClick(ModelElement)
	 */
	protected void processDoubleClick(Component invoker, int x, int y)
	{
		// Noop
	}


	/**
	 * Called when a double click is performed on the editor.
	 * 
	 * @param modelElement the model element that was clicked upon
	 * 
	 * @see #processDoubleClick(Component, int, int)
	 */
	public void processDoubleClick(ModelElement modelElement)
	{
		LOGGER.fine("Double click on: " + modelElement.getElementID());
	}


	/**
	 * Called when a popup trigger event occurs in the editor.
	 * 
	 * @param invoker the component that triggered the popup
	 * @param x the x coordinate of the section within the component where the event occured
	 * @param y the y coordinate of the section within the component where the event occured
	 * 
	 * @see #processPopupTrigger(ModelElement, Component, int, int)
	 */
	protected void processPopupTrigger(Component invoker, int x, int y)
	{
		// Noop
	}


	/**
	 * Called when a popup trigger event occurs in the editor.
	 * 
	 * @param modelElement the model element that triggered the popup
	 * @param invoker the component that triggered the popup
	 * @param x the x coordinate of the section within the component where the event occured
	 * @param y the y coordinate of the section within the component where the event occured
	 * 
	 * @see #processPopupTrigger(Component, int, int)
	 */
	protected void processPopupTrigger(ModelElement modelElement, Component invoker, int x, int y)
	{
		LOGGER.fine("Popup triggered on: " + modelElement.getElementID());
	}


	//################################################################
	// Miscellaneous
	//################################################################

	/**
	 * Adds this model element editor as a tab to the specificed tabbed pane.
	 * <p>
	 * This method adds the editor as a tab with an appropriate icon, title and
	 * tool tip and selects it.
	 * 
	 * @param tabbedPane the tabbed pane to which to add this model element editor
	 * @throws NullPointerException if the tabbed pane is null
	 */
	public void addTab(final JTabbedPane tabbedPane)
	{
		if (tabbedPane == null)
		{
			throw new NullPointerException("Tabbed pane required");
		}

		// The tab is added first, because setSelectedComponent requires the component to already
		// be in the tabbed pane.
		tabbedPane.addTab(getTabTitle(), getTabIcon(), this, getTabToolTipText());
		tabbedPane.setSelectedComponent(this);

		// Update the tab icon, title and tool tip when the relevant properties of
		// the model element change. Once the tab is gone, stop listening.
		getModelElement().addPropertyChangeListener(new PropertyChangeListener()
		{
			@SuppressWarnings("synthetic-access")
			public void propertyChange(PropertyChangeEvent e)
			{
				String property = e.getPropertyName();
				// Identity comparison against string literals. This matches only if the model
				// fires these names as literals or constants with the same text.
				if (property == "editable" || property == "elementID" || property == "browserIcon")
				{
					int index = tabbedPane.indexOfComponent(ModelElementEditor.this);
					// A negative index means the tab has been removed. The listener then detaches
					// itself on the next relevant event.
					if (index >= 0)
					{
						tabbedPane.setIconAt(index, getTabIcon());
						tabbedPane.setTitleAt(index, getTabTitle());
						tabbedPane.setToolTipTextAt(index, getTabToolTipText());
					}
					else
					{
						getModelElement().removePropertyChangeListener(this);
					}
				}
			}
		});

		// Change the icon to reflect the enabling of the reset button. Generally, this
		// means the view has change.
		if (m_resetButton != null)
		{
			// Reset enabling follows isChanged, which also decides the icon's changed marker. In
			// CREATING mode there is no reset button, and the icon always carries the changed
			// marker anyway.
			m_resetButton.addPropertyChangeListener("enabled", new PropertyChangeListener()
			{
				@SuppressWarnings("synthetic-access")
				public void propertyChange(PropertyChangeEvent e)
				{
					// Unlike the model listener, this one never detaches after the tab is removed.
					// It only skips the update.
					int index = tabbedPane.indexOfComponent(ModelElementEditor.this);
					if (index >= 0)
					{
						tabbedPane.setIconAt(index, getTabIcon());
					}
				}
			});
		}


		// Focus the view's default focus component, or the Cancel button if there is
		// none. (invokeLater so that everything is laid out by the time we try to set
		// the focus.)
		SwingUtilities.invokeLater(new Runnable()
		{
			@SuppressWarnings("synthetic-access")
			public void run()
			{
				Component component = m_view.getDefaultFocusComponent();
				if (component == null)
				{
					component = getCancelButton();
				}
				// A Cancel button is created in every mode, so the fallback component is never
				// null.
				component.requestFocusInWindow();
			}
		});
	}


	//################################################################
	// Tab icon and title
	//################################################################

	/**
	 * Returns the icon to use for the tab for this model element.
	 * 
	 * @return the icon to use for the tab for this model element
	 * 
	 * @see #getDefaultBrowserIcon()
	 */
	public ImageIcon getTabIcon()
	{
		// Get the browser icon. If one is not specified, use the default.
		ModelElement modelElement = m_view.getModelElement();
		String browserIcon = modelElement.getBrowserIcon();
		// The generic unknown icon is treated like no icon, so the subclass default from
		// getDefaultBrowserIcon is used instead.
		if (browserIcon == null || browserIcon.equals("/com/quavetix/images/Unknown.gif"))
		{
			browserIcon = getDefaultBrowserIcon();
		}

		// Append modifiers to the browser icon as needed
		if (m_view.getMode() == EditorMode.CREATING || m_view.isChanged())
		{
			// The changed marker takes precedence over the non-editable marker. For example, an
			// icon path P becomes "P#Changed", never "P#Changed#NonEditable".
			browserIcon += "#Changed";
		}
		else if (!modelElement.isEditable())
		{
			browserIcon += "#NonEditable";
		}

		return SwingHelper.getImageIcon(browserIcon);
	}


	/**
	 * Returns the default browser icon for the model editor.
	 * 
	 * @return the default browser icon for the model editor
	 */
	protected String getDefaultBrowserIcon()
	{
		return "/com/quavetix/images/Unknown.gif";
	}


	/**
	 * Creates the title for the editor when it is used in a tab.
	 * <p>
	 * The tab title is used as the tab title for the editor in a tabbed pane.
	 * 
	 * @return the title for the editor
	 */
	public String getTabTitle()
	{
		return m_view.createTabTitle();
	}


	/**
	 * Returns the text to use for the tab for this model element.
	 * 
	 * @return the text to use for the tab for this model element
	 */
	public String getTabToolTipText()
	{
		ModelElement modelElement = getModelElement();
		String modelElementType = modelElement.getElementTypeName();
		String quotedElementID = modelElement.getQuotedElementID();
		// toLowerCase() uses the default locale, so the type name's lowercase form can vary by
		// platform locale.
		return "Editor for "+ modelElementType.toLowerCase() + ' ' + quotedElementID;
	}

}
