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
    // Delete and Export need a selected node. Import, root and CRL editing, and Create are always
    // offered.
    if (selectedNode != null)
    {
      popup.add(CertificatePane.getAdmin(owner).getDeleteAction());
      popup.addSeparator();
      popup.add(CertificatePane.getAdmin(owner).getExportAction());
    }

    popup.add(CertificatePane.getAdmin(owner).getImportAction());
    popup.addSeparator();

    popup.add(CertificatePane.getAdmin(owner).getEditRootsAction());
    popup.add(CertificatePane.getAdmin(owner).getEditCrlAction());

    popup.addSeparator();
    popup.add(CertificatePane.getAdmin(owner).getCreateAction());
    // Open also needs a selection and is placed last, after Create.
    if (selectedNode != null)
      popup.add(CertificatePane.getAdmin(owner).getOpenAction());
    return popup;
  }
}
