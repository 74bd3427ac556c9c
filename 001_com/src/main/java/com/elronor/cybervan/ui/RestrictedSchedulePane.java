/*
 * Narrows the schedule pane by overriding the toolbar, edit-menu and popup builders so that none
 * of them offers the Clone action. Table loading, the actions themselves and command handling are
 * all inherited from SchedulePane.
 */
package com.elronor.cybervan.ui;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;

/**
 * Restricted UI Pane containing schedules.  Schedules are displayed in a table.
 */

public class RestrictedSchedulePane extends SchedulePane
{
    public RestrictedSchedulePane(FrameAdmin frame)
    {
        super(frame);
    }
    
    /**
     * SchedulePane's constructor calls this override, so it runs before this constructor's body
     * returns. It relies on the actions that the parent registered earlier in that constructor.
     */
    protected void buildToolBar()
    {
        toolBar.addAction(actions.getItem("New"));
        toolBar.addAction(actions.getItem("Open"));
        toolBar.addAction(actions.getItem("Delete"));
        toolBar.addSeparator();
        toolBar.addAction(actions.getItem("Refresh"));
        toolBar.addSeparator();
        toolBar.addAction(AdminMenuManager.getInstance().getItem("Help"));
    }

    /**
     * Matches the parent's edit menu without the Clone entry, so Ctrl+C is not bound to any action
     * here.
     */
    protected JMenu createEditMenu()
    {
        JMenu menu = new JMenu(getResourceString("EDIT_MENU"));
        menu.setMnemonic(getMnemonic("EDIT_MENU_NM"));
        MnemonicAction action;

        JMenuItem item;
        item = menu.add(action = actions.getItem("Delete"));
        item.setMnemonic(action.getMnemonic());
        item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0));
        
        menu.add(action = actions.getItem("ChangeStatus")).setMnemonic(action.getMnemonic());
        
        menu.addSeparator();
        
        item = menu.add(action = actions.getItem("SelectAll"));
        item.setMnemonic(action.getMnemonic());
        item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A,
            InputEvent.CTRL_MASK));
            
        return menu;
    }

    /**
     * With a selection, the popup offers status change, Delete, New and Open. With no selection it
     * offers only New.
     */
    public JPopupMenu getPopupMenu()
    {
        JPopupMenu menu = new JPopupMenu();
        if (getSelectedScheduleId() != null)
        {
            menu.add(actions.getItem("ChangeStatus"));
            menu.addSeparator();
            menu.add(actions.getItem("Delete"));
            menu.addSeparator();
            menu.add(actions.getItem("New"));
            menu.add(actions.getItem("Open"));
        }
        else
        {
            menu.add(actions.getItem("New"));
        }
        return menu;
    }
}
