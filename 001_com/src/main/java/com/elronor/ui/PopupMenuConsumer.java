package com.elronor.ui;

import javax.swing.JPopupMenu;

/**
 * <code>PopupMenuConsumer</code> defines the interface for an object
 * capable of consuming a previously provided context menu.
 */
public interface PopupMenuConsumer {
  /**
   * Takes a menu that was created elsewhere instead of building one.
   */
  void showMenu(JPopupMenu popup);
}
