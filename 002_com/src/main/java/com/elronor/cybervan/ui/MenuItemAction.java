/*
 * Action that stores its FrameLogging owner and, once setButton is called, the menu item it backs.
 * Each activation runs a new PaneSelectAction built from this action and the owner, which can read
 * both back through the static accessors.
 */
package com.elronor.cybervan.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JMenuItem;

class MenuItemAction extends AbstractAction
{
    private FrameLogging owner;
    private JMenuItem button;

    MenuItemAction(FrameLogging f, String s, Icon i)
    {
        super(s, i);
        owner = f;
    }

    public void actionPerformed(ActionEvent e)
    {
        new PaneSelectAction(this, owner).execute();
    }

    public void setButton(JMenuItem b)
    {
        button = b;
    }

    static FrameLogging getOwner(MenuItemAction m)
    {
        return m.owner;
    }

    static JMenuItem getButton(MenuItemAction m)
    {
        return m.button;
    }
}
