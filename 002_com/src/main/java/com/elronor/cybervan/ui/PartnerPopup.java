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
    // With a selected key, the menu offers status, clone, delete, export, import, update, create
    // and open.
    if (ServerPane.getSelectedKey(owner) != null)
    {
      popup.add(ServerPane.getFrame(owner).getChangeStatusAction());
      popup.addSeparator();

      popup.add(ServerPane.getFrame(owner).getCloneAction());
      popup.add(ServerPane.getFrame(owner).getDeleteAction());
      popup.addSeparator();

      popup.add(ServerPane.getFrame(owner).getExportAction());
      popup.add(ServerPane.getFrame(owner).getImportAction());

      popup.add(ServerPane.getFrame(owner).getUpdatePartnerAction());

      popup.addSeparator();

      popup.add(ServerPane.getFrame(owner).getCreateAction());
      popup.add(ServerPane.getFrame(owner).getOpenAction());
    }
    else
    {
      // Import and Create need no selection, so they appear in both branches.
      popup.add(ServerPane.getFrame(owner).getImportAction());
      popup.addSeparator();
      popup.add(ServerPane.getFrame(owner).getCreateAction());
    }
    return popup;
  }
}
