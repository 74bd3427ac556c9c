/*
 * Rebuilds the certificate pane's right-click menu each time it opens. The menu draws on the
 * pane's named actions plus two shared admin menu items, and its contents depend on whether a tree
 * node is selected.
 */
package com.elronor.cybervan.ui;

import com.elronor.ui.PopupMenuHandler;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;

class CertificatePopup extends PopupMenuHandler
{
  private final CertificatePane owner;

  public CertificatePopup(CertificatePane owner, JComponent invoker)
  {
    super(invoker);
    this.owner = owner;
  }

  public JPopupMenu createPopupMenu()
  {
    JPopupMenu popup = new JPopupMenu();

    Object selectedNode = CertificatePane.getTree(owner).getSelectedNode();
    // Delete, Export and Open appear only when a node is selected; Import, the root-list and CRL
    // items, and New are always shown.
    if (selectedNode != null)
    {
      popup.add(owner.actions.getItem("Delete"));
      popup.addSeparator();
      popup.add(owner.actions.getItem("Export"));
    }

    popup.add(owner.actions.getItem("Import"));
    popup.addSeparator();

    popup.add(AdminMenuManager.getInstance().getItem("EditRootList"));
    popup.add(AdminMenuManager.getInstance().getItem("EditCRLs"));

    popup.addSeparator();
    popup.add(owner.actions.getItem("New"));
    if (selectedNode != null)
      popup.add(owner.actions.getItem("Open"));
    return popup;
  }
}
