package com.elronor.cybervan.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Listener on the root list to detect double clicks.
 */
class ListDoubleClickListener extends MouseAdapter {

  /** the dialog context */
  private final CertRootsDialog owner;

  /**
   * Construct a listener to invoke the viewer for a selected root when a double
   * click occurs in the dialog owned by the root list panel.
   *
   * @param owner the dialog context
   */
  ListDoubleClickListener(CertRootsDialog owner) {
    this.owner = owner;
  }

  /**
   * Listen for mouse events on the root list, then invoke the root viewer on
   * detection of a double click event on the JList instance.
   *
   * @param event mouse event
   */
  public void mouseClicked(MouseEvent event) {
    // locationToIndex returns the nearest cell, or -1 for an empty list. The viewer opens only on
    // a double click over a non-empty list.
    int index = CertRootsDialog.getRootList(owner).locationToIndex(event.getPoint());
    if (event.getClickCount() == 2 && index != -1) {
      owner.viewSelected();
    }
    // Only single clicks update the close button. The second click of a double click does not.
    if (event.getClickCount() == 1) {
      CertRootsDialog.updateButtonsOf(owner);
    }
  }
}
