/*
 * Always-enabled action for a MultiPageFrame that starts a SelectItemAction when run. It can also
 * be bound to a menu item so that the item's mnemonic matches this action's mnemonic.
 */
package com.elronor.cybervan.ui;

import javax.swing.Icon;
import javax.swing.JMenuItem;

public class MenuAction extends MnemonicAction {
    private JMenuItem menuItem;
    private MultiPageFrame window;

    public MenuAction(MultiPageFrame window, String name,
            Icon icon) {
        super(name, icon);
        this.window = window;
    }

    public MenuAction(MultiPageFrame window, String name,
            char mnemonic, Icon icon) {
        super(name, mnemonic, icon);
        this.window = window;
    }

    public boolean isAvailable() {
        return true;
    }

    public void execute() {
        new SelectItemAction(this, this.window).start();
    }

    /**
     * Stores the item and copies the mnemonic onto it. With the constructor that takes no
     * mnemonic, the first letter of the name is used, so "Save" gives 'S'.
     */
    public void bindMenuItem(JMenuItem menuItem) {
        this.menuItem = menuItem;
        menuItem.setMnemonic(getMnemonic());
    }

    static MultiPageFrame getWindow(MenuAction action) {
        return action.window;
    }

    /**
     * Returns null until bindMenuItem has been called.
     */
    static JMenuItem getMenuItem(MenuAction action) {
        return action.menuItem;
    }
}
