/*
 * Builds a new context menu for the history pane each time it opens. It holds only the logging
 * component's copy and delete actions, with no check of what is selected.
 */
package com.elronor.cybervan.ui;

import com.elronor.ui.PopupMenuHandler;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;

public class CopyDeletePopup extends PopupMenuHandler
{
  private final HistoryPane owner;

  public CopyDeletePopup(HistoryPane owner, JComponent invoker)
  {
    super(invoker);
    this.owner = owner;
  }

  public JPopupMenu createPopupMenu()
  {
    // Create the JMenuItems
    JPopupMenu popup = new JPopupMenu();
    popup.add(HistoryPane.getLogging(owner).getCopyAction());
    popup.add(HistoryPane.getLogging(owner).getDeleteAction());
    return popup;
  }
}
