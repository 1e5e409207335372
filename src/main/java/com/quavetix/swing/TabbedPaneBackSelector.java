package com.quavetix.swing;

import java.awt.Component;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Tabbed pane back selector.
 */
public class TabbedPaneBackSelector implements ChangeListener, Runnable, Serializable
{
    /** Tabbed pane. */
    private JTabbedPane m_tabbedPane;
    /** Tab queue. */
    private List<Component> m_queue;

    /**
     * Constructor.
     *
     * @param tabbedPane to track
     * @throws NullPointerException if the tabbed pane is null
     */
    public TabbedPaneBackSelector(JTabbedPane tabbedPane)
    {
        if (tabbedPane == null)
        {
            throw new NullPointerException("Tabbed pane required");
        }

        m_tabbedPane = tabbedPane;
        m_tabbedPane.addChangeListener(this);
        m_queue = new ArrayList<Component>();
    }

    /** @return tabbed pane */
    public final JTabbedPane getTabbedPane()
    {
        return m_tabbedPane;
    }

    @Override
    public void stateChanged(ChangeEvent e)
    {
        // Defer the update until pending events have been processed.
        SwingUtilities.invokeLater(this);
    }

    @Override
    public void run()
    {
        Component[] tabs = new Component[m_tabbedPane.getTabCount()];
        for (int ii = 0; ii < tabs.length; ++ii)
        {
            tabs[ii] = m_tabbedPane.getComponentAt(ii);
        }
        // Ensure queue holds all tabs.
        for (int ii = 0; ii < tabs.length; ++ii)
        {
            Component tab = tabs[ii];
            if (!m_queue.contains(tab))
            {
                // Tabs not seen before join at the back, so they are never preferred over tabs
                // that have been used.
                m_queue.add(tab);
            }
        }

        // Remove stale tabs from queue.
        boolean tabRemoved = false;
        for (int ii = 0; ii < m_queue.size(); ++ii)
        {
            Component tab = m_queue.get(ii);
            boolean match = false;
            for (int jj = 0; jj < tabs.length; ++jj)
            {
                if (tabs[jj] == tab)
                {
                    match = true;
                    break;
                }
            }
            if (!match)
            {
                // Case: Tab queue entry does not exist in tabbed pane.
                m_queue.remove(ii);
                // Steps back so the entry that shifted into this index is not skipped.
                --ii;
                tabRemoved = true;
            }
        }

        if (!m_queue.isEmpty())
        {
            Component selectedTab = m_tabbedPane.getSelectedComponent();
            Component tabToSelect = m_queue.get(0);
            // After a removal, the head of the queue is the most recently used surviving tab.
            // Selecting it fires stateChanged again. That later run finds no removal and the head
            // already selected, so it changes nothing.
            if (tabRemoved || selectedTab == null)
            {
                if (selectedTab != tabToSelect)
                {
                    // Case: Selected tab - doesn't matter what it is - is no longer available so select an alternative
                    // tab.
                    m_tabbedPane.setSelectedComponent(tabToSelect);
                }
            }
            else if (!tabRemoved)
            {
                if (selectedTab != tabToSelect)
                {
                    // Case: Another tab has been selected so move the current selected tab to the front of the
                    // queue.
                    m_queue.remove(selectedTab);
                    m_queue.add(0, selectedTab);
                }
            }
        }
    }
}
