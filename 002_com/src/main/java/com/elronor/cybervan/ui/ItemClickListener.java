/*
 * On a double click in the certificate tree, starts a BcFinishAction built with this listener and
 * the owning pane's frame. The static getOwner lets that action reach the pane.
 */
package com.elronor.cybervan.ui;

import com.elronor.ui.ExpandableTree;
import com.elronor.ui.TreeMouseListener;

import java.awt.event.MouseEvent;

class ItemClickListener extends TreeMouseListener
{
  private final CertificatePane owner;

  ItemClickListener(CertificatePane owner, ExpandableTree tree)
  {
    super(tree);
    this.owner = owner;
  }

  public void handleDoubleClick(MouseEvent evt)
  {
    Object branch = CertificatePane.getTree(owner).getSelectedNode();

    // nothing to open without a selected node
    if (branch == null)
      return;

    BcFinishAction action = new BcFinishAction(this,
      owner.frame);
    action.start();
  }

  static CertificatePane getOwner(ItemClickListener listener)
  {
    return listener.owner;
  }
}
