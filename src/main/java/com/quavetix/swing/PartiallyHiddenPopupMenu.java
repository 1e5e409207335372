package com.quavetix.swing;

import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.UIManager;

/**
 * Popup menu with hidden components displayed if the popup is invoked with the shift key.  The hidden
 * components are highlighted in boldface to notify the user component(s) are available with a shift key trigger.
 */
public class PartiallyHiddenPopupMenu
    extends JPopupMenu
    implements MouseListener
{
    /** For external access to this popup menu */
    public static final String  SHOW_PARTIAL_POPUP_MENU_ACTION  = "showPartialPopupMenu";
    public static final String  SHOW_FULL_POPUP_MENU_ACTION     = "showFullPopupMenu";

    /**
     * Action to show either the full or partial popup menu.  Usually this is used to assign these 
     * actions to source components in the form of a default key mapping. 
     */
    public class ShowPopupMenuAction
        extends AbstractAction
    {
        private JComponent  m_invoker;
        private boolean     m_showFull;
        
        public ShowPopupMenuAction(String name, JComponent invoker, boolean showFull) {
            super(name);
            m_invoker = invoker;
            m_showFull = showFull;
        }
        
        @Override
        public void actionPerformed(ActionEvent event) {
            // A keyboard trigger has no pointer position, so the menu opens at the invoker's
            // top-left corner.
            show(m_invoker, 0, 0, m_showFull);
        }
        
    }
    
    /**
     * Add new component to a menu and register it as hidden with the enclosing partially hidden popup menu.
     */
    public static void addHidden(JMenu menu, Component component)
    {
        if (menu == null) {
            throw new NullPointerException("Menu required");
        }
         
        menu.add(component);
        
        // Only the nearest enclosing partially hidden popup registers the component. If there is
        // none yet, the component is added but is never hidden.
        Container container = menu.getParent();
        while (container != null) {
            if (container instanceof PartiallyHiddenPopupMenu) {
                ((PartiallyHiddenPopupMenu)(container)).addHiddenComponent(component);
                break;
            }
            
            Component next = (container instanceof JPopupMenu) ? ((JPopupMenu)container).getInvoker() : container.getParent();
            container = (next instanceof Container) ? (Container)next : null;
        }
        
    }
    
    /**
     * Add new separator to hidden menu
     * @see #addHidden(JMenu, Component)
     */
    public static void addHiddenSeparator(JMenu menu) {
        addHidden(menu, new JPopupMenu.Separator());
    }

    private List<Component> m_hiddenComponents = new ArrayList<>();

    /**
     * Add new component to the list of hidden components
     */
    protected void addHiddenComponent(Component component) {
        if (component == null) {
            throw new NullPointerException("Component required");
        }
        
        m_hiddenComponents.add(component);
        highlightHiddenComponent(component);
    }

    /**
     * Highlight component as hidden.
     * <p>
     * Overriding this method may be useful if you need custom highlighting (i.e. other than boldface).  The superclass
     * implementation checks if the component is a menu item and sets the font style to boldface.
     */
    protected void highlightHiddenComponent(Component component)
    {
        // Non-menu items are recorded as hidden but get no highlighting. The font is derived from
        // the look-and-feel default, so a bold default turns hidden items plain. Because setFont
        // fixes it on the item, updateUI must reapply it after a look-and-feel change.
        if (component instanceof JMenuItem) {
            //Toggle the default menu item font rather than forcing bold
            component.setFont(toggleBold(UIManager.getFont("MenuItem.font")));
        }
    }
    
    /**
     * Toggle bold status of font
     */
    protected Font toggleBold(Font font)
    {
        if (font == null) {
            throw new NullPointerException("Font required");
        }
        
        int style;
        
        if (font.isBold()) {
            // Only the bold bit changes and italic is kept. For example, BOLD|ITALIC (3) becomes
            // ITALIC (2).
            style = font.getStyle() & ~Font.BOLD;
        }
        else {
            style = font.getStyle() | Font.BOLD;
        }
        
        return new Font(font.getName(), style, font.getSize());
    }
    
    /**
     * Add new component to this menu and register it as hidden.
     */
    public void addHidden(Component component) {
        super.add(component);
        addHiddenComponent(component);
    }
    
    /**
     * Add new separator to hidden menu
     * @see #addHidden(Component)
     */
    public void addHiddenSeparator() {
        addHidden(new JPopupMenu.Separator());
    }
    
    /**
     * Assign this popup menu to a component.
     */
    public void setComponentPopupMenu(JComponent component)
    {
        if (component == null) {
            throw new NullPointerException("Component required");
        }

        component.addMouseListener(this);
        
        ActionMap actionMap = component.getActionMap();
        
        actionMap.put(SHOW_PARTIAL_POPUP_MENU_ACTION,   new ShowPopupMenuAction(SHOW_PARTIAL_POPUP_MENU_ACTION,   component, false));
        actionMap.put(SHOW_FULL_POPUP_MENU_ACTION,      new ShowPopupMenuAction(SHOW_FULL_POPUP_MENU_ACTION, component, true));

        // The default input map applies only while the component has focus.
        InputMap inputMap = component.getInputMap();
        
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_CONTEXT_MENU, 0),                   SHOW_PARTIAL_POPUP_MENU_ACTION);
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_CONTEXT_MENU, InputEvent.SHIFT_DOWN_MASK),   SHOW_FULL_POPUP_MENU_ACTION);
    }
    
    private transient boolean m_showingFull;
    
    /**
     * @return true if showing full menu
     */
    public final boolean isShowingFull() {
        return m_showingFull;
    }
    
    /**
     * Show the popup menu
     * @param showFull     if true, then show hidden components
     * @see #show(Component, int, int)
     */
    public void show(Component invoker, int x, int y, boolean showFull)
    {
        // Separators are reset before the hidden items change visibility, and redundant ones are
        // pruned only afterwards, so the pruning works on the final set of visible items.
        OldSwingHelper.showAllSeparators(this);
        
        for (Component component : m_hiddenComponents) {
            component.setVisible(showFull);
        }
        
        OldSwingHelper.hideRedundantSeparators(this);
        
        // This is set before the popup appears, so popup listeners notified during show can
        // already query isShowingFull.
        m_showingFull = showFull;
        
        show(invoker, x, y);
    }


    /**
     * Update UI hook
     */
    @Override
    public void updateUI()
    {
        // The superclass constructor calls updateUI before this class's field initializers run, so
        // the hidden list can still be null at that point.
        super.updateUI();
        
        //Re-highlight the hidden components
        if (m_hiddenComponents != null) {
            for (Component hidden : m_hiddenComponents) {
                highlightHiddenComponent(hidden);
            }
        }
    }
    

    @Override
    public void mouseClicked(MouseEvent event) {
    }

    @Override
    public void mousePressed(MouseEvent event)
    {
        // Platforms differ on whether the press or the release is the popup trigger, so both
        // handlers check it. Shift at that moment selects the full menu.
        if (event.isPopupTrigger()) {
            show(event.getComponent(), event.getX(), event.getY(), event.isShiftDown());
        }
    }

    @Override
    public void mouseReleased(MouseEvent event)
    {
        if (event.isPopupTrigger()) {
            show(event.getComponent(), event.getX(), event.getY(), event.isShiftDown());
        }
    }

    @Override
    public void mouseEntered(MouseEvent event) {
    }

    @Override
    public void mouseExited(MouseEvent event) {
    }

}
