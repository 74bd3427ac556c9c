/*
 * Builds the audit pane's context menu anew each time it opens. It holds only the logging
 * component's copy action, whatever is selected.
 */
package com.elronor.cybervan.ui;

import com.elronor.ui.PopupMenuHandler;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;

public class CopyPopup extends PopupMenuHandler
{
  private final AuditPane owner;

  public CopyPopup(AuditPane owner, JComponent invoker)
  {
    super(invoker);
    this.owner = owner;
  }

  public JPopupMenu createPopupMenu()
  {
    // Create the JMenuItems
    JPopupMenu popup = new JPopupMenu();
    popup.add(AuditPane.getLogging(owner).getCopyAction());
    return popup;
  }
}
