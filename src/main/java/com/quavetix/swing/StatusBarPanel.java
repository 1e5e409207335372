/*
 * Builds a panel that puts an optional content component in the center and a status bar along the
 * bottom. The status bar shows a message, the default locale's language code and a clock that
 * changes each minute. Static helpers find the enclosing panel, either as a frame's content pane
 * or by walking up a component's parents, so any descendant can set or clear the message. The
 * locale label is refreshed on the event dispatch thread whenever DefaultLocaleObserver reports a
 * change. A repeating Swing timer, aligned to minute boundaries, refreshes the clock; addNotify
 * restarts it and removeNotify stops it.
 */
package com.quavetix.swing;

import com.quavetix.util.DefaultLocaleObserver;
import com.quavetix.util.EventLogger;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.SimpleDateFormat;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.border.BevelBorder;

public class StatusBarPanel extends JPanel {

	private static final EventLogger LOGGER = EventLogger.getLogger(StatusBarPanel.class);

	private Component m_contentPane;
	private JPanel m_statusBarPanel;
	private JLabel m_statusMessageLabel;
	private JLabel m_localeLabel;
	private JLabel m_clockLabel;
	private Timer m_clockTimer;
	
	private boolean m_hideStatusBar;

	/**
	 * The frame's content pane must itself be a StatusBarPanel, not merely contain one; a null
	 * frame throws NullPointerException.
	 */
	public static StatusBarPanel getStatusBarPanel(JFrame frame) {
		if (frame == null) {
			throw new NullPointerException("Frame required");
		}
		
		Component contentPane = frame.getContentPane();
		if (!(contentPane instanceof StatusBarPanel)) {
			throw new IllegalArgumentException("Frame content pane type invalid: " + contentPane.getClass().getName());
		}
		
		return (StatusBarPanel)contentPane;
	}
	
	/**
	 * Returns the component itself when it is a StatusBarPanel, otherwise the nearest such
	 * ancestor, or null when the chain ends or the argument is null.
	 */
	public static StatusBarPanel getStatusBarPanel(Component component) {
		while ((component != null) && !(component instanceof StatusBarPanel)) {
			component = component.getParent();
		}
		
		return (component == null) ? null : (StatusBarPanel)component;
	}
	
	/**
	 * Does nothing when no enclosing panel exists, but a null message still reaches the instance
	 * method and throws.
	 */
	public static void setStatusMessage(Component component, String statusMessage) {
		StatusBarPanel statusBarPanel = getStatusBarPanel(component);
		if (statusBarPanel != null) {
			statusBarPanel.setStatusMessage(statusMessage);
		}
	}
	
	public static void clearStatusMessage(Component component) {
		StatusBarPanel statusBarPanel = getStatusBarPanel(component);
		if (statusBarPanel != null) {
			statusBarPanel.clearStatusMessage();
		}
	}
	
	public StatusBarPanel() {
		this(null);
	}
	
	/**
	 * The placeholder texts " EN " and " 00:00 " are replaced at once by updateLocaleLabel and
	 * updateClockLabel, so the labels start with real values.
	 */
	public StatusBarPanel(Component contentPane) {
		m_contentPane = contentPane;
		
		// Create status message label.
		m_statusMessageLabel = new JLabel();

		// Create status message panel with status message label.
		JPanel statusMessagePanel = new JPanel(new BorderLayout());
		statusMessagePanel.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
		statusMessagePanel.add(new JLabel(" "), BorderLayout.BEFORE_LINE_BEGINS);
		statusMessagePanel.add(m_statusMessageLabel, BorderLayout.CENTER);
		
		// Create locale label.
		m_localeLabel = new JLabel(" EN ");
		m_localeLabel.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
		updateLocaleLabel();
		
		// Listen to default locale changes.
		DefaultLocaleObserver.getInstance().addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				// The change is handed to the event dispatch thread, so the label is updated on
				// Swing's thread whichever thread fires the event.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						updateLocaleLabel();
					}
				});
			}
		});
		
		// Create clock label.
		m_clockLabel = new JLabel(" 00:00 ");
		m_clockLabel.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
		m_clockLabel.setToolTipText("1 January 1970");
		updateClockLabel();

		// Create timer to update clock label.
		m_clockTimer = new Timer(1000 * 60, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				updateClockLabel();
			}
		});
		m_clockTimer.setRepeats(true);
		m_clockTimer.setInitialDelay(getDelayToNextMinute());
		m_clockTimer.start();
		
		// Create locale and clock panel.
		JPanel localeAndClockPanel = new JPanel(new BorderLayout());
		localeAndClockPanel.add(m_localeLabel, BorderLayout.BEFORE_LINE_BEGINS);
		localeAndClockPanel.add(m_clockLabel, BorderLayout.AFTER_LINE_ENDS);
		
		// Create status bar panel with status message panel and locale and clock panel.
		m_statusBarPanel = new JPanel(new BorderLayout());
		m_statusBarPanel.add(statusMessagePanel, BorderLayout.CENTER);
		m_statusBarPanel.add(localeAndClockPanel, BorderLayout.AFTER_LINE_ENDS);
		
		// Set panel layout, and add content pane and status bar panel.
		setLayout(new BorderLayout());
		if (m_contentPane != null) {
			add(m_contentPane, BorderLayout.CENTER);
		}
		add(m_statusBarPanel, BorderLayout.SOUTH);
	}
	
	/**
	 * The hide flag is applied after the constructor has added the status bar, so passing true
	 * removes the bar that was just added.
	 */
	public StatusBarPanel(Component contentPane, boolean hideStatusBar) {
		this(contentPane);
		setHideStatusBar(hideStatusBar);
	}
	
	public Component getContentPane() {
		return m_contentPane;
	}
	
	/**
	 * Passing the current component does nothing; otherwise the old one is removed before the new
	 * one takes the center, and validate lays the panel out again.
	 */
	public void setContentPane(Component contentPane) {
		Component oldContentPane = m_contentPane;
		if (contentPane != oldContentPane) {
			m_contentPane = contentPane;
			if (oldContentPane != null) {
				remove(oldContentPane);
			}
			if (contentPane != null) {
				add(contentPane, BorderLayout.CENTER);
			}
			validate();
		}
	}

	public boolean isHideStatusBar() {
		return m_hideStatusBar;
	}
	
	/**
	 * Acts only on an actual change, so the bar is never removed twice or added twice; the old
	 * value sent with the event is the negation of the new one.
	 */
	public void setHideStatusBar(boolean hideStatusBar) {
		if (hideStatusBar != m_hideStatusBar) {
			m_hideStatusBar = hideStatusBar;
			if (m_hideStatusBar) {
				remove(m_statusBarPanel);
			}
			else {
				add(m_statusBarPanel, BorderLayout.SOUTH);
			}
			firePropertyChange("hideStatusBar", !hideStatusBar, hideStatusBar);
			validate();
		}
	}

	public String getStatusMessage() {
		return m_statusMessageLabel.getText();
	}
	
	/**
	 * Null is rejected; clearStatusMessage sets the empty string instead.
	 */
	public void setStatusMessage(String statusMessage) {
		if (statusMessage == null) {
			throw new NullPointerException("Status message required");
		}
		
		m_statusMessageLabel.setText(statusMessage);
	}

	public void clearStatusMessage() {
		setStatusMessage("");
	}

	/**
	 * The timer may have been stopped by removeNotify and the clock text may be out of date, so
	 * both are refreshed and the timer is realigned to the next minute.
	 */
	public void addNotify() {
		super.addNotify();
		updateClockLabel();
		m_clockTimer.setInitialDelay(getDelayToNextMinute());
		m_clockTimer.restart();
	}

	/**
	 * The timer stops first, so no ticks run while the panel is not displayable.
	 */
	public void removeNotify() {
		m_clockTimer.stop();
		super.removeNotify();
	}

	protected void updateLocaleLabel() {
		DefaultLocaleObserver defaultLocaleObserver = DefaultLocaleObserver.getInstance();
		// The language code is upper-cased and padded, so "de" is shown as " DE ".
		m_localeLabel.setText(' ' + defaultLocaleObserver.getDefaultLocale().getLanguage().toUpperCase() + ' ');
		m_localeLabel.setToolTipText(defaultLocaleObserver.toDisplayString());
	}
	
	protected void updateClockLabel() {
		long now = System.currentTimeMillis();
		// The text and the tooltip use the same now, so they describe the same instant.
		m_clockLabel.setText(' ' + new SimpleDateFormat("HH:mm").format(now) + ' ');
		m_clockLabel.setToolTipText(new SimpleDateFormat("d MMMM yyyy").format(now));
	}

	private static int getDelayToNextMinute() {
		// Returns the milliseconds left in the current minute, from 1 to 60000. For example, when
		// now % 60000 is 45300 it returns 14700, and at an exact boundary it returns 60000.
		return (int)(1000 * 60 - System.currentTimeMillis() % (1000 * 60));
	}
}
