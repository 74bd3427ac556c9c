package com.elronor.ui;

import javax.swing.JPopupMenu;

/**
 * <code>PopupMenuProvider</code> defines the interface for an object
 * capable of returning a context menu.
 */
public interface PopupMenuProvider {
    /**
     * A null return makes PopupMouseListener show no menu.
     */
    public JPopupMenu getPopupMenu();
}
