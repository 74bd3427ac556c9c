/*
 * Builds the server pane's context menu each time it opens, from actions fetched by name from the
 * pane, and its contents depend on whether a key is selected.
 */
package com.elronor.cybervan.ui;

import com.elronor.ui.PopupMenuHandler;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;

public class PartnerPopup extends PopupMenuHandler
{
  private final ServerPane owner;

  public PartnerPopup(ServerPane owner, JComponent invoker)
  {
    super(invoker);
    this.owner = owner;
  }

  public JPopupMenu createPopupMenu()
  {
    // Create the JMenuItems
    JPopupMenu popup = new JPopupMenu();
    // A selected key adds ChangeStatus, Clone, Delete, Export, UpdatePartners and Open around
    // Import and New; with no key, only Import and New remain.
    if (ServerPane.getSelectedKey(owner) != null)
    {
      popup.add(ServerPane.getAction(owner, "ChangeStatus"));
      popup.addSeparator();

      popup.add(ServerPane.getAction(owner, "Clone"));
      popup.add(ServerPane.getAction(owner, "Delete"));
      popup.addSeparator();

      popup.add(ServerPane.getAction(owner, "Export"));
      popup.add(ServerPane.getAction(owner, "Import"));

      // UpdatePartners shares the Export and Import group, with no separator before it.
      popup.add(ServerPane.getAction(owner, "UpdatePartners"));

      popup.addSeparator();

      popup.add(ServerPane.getAction(owner, "New"));
      popup.add(ServerPane.getAction(owner, "Open"));
    }
    else
    {
      popup.add(ServerPane.getAction(owner, "Import"));
      popup.addSeparator();
      popup.add(ServerPane.getAction(owner, "New"));
    }
    return popup;
  }
}
