/*
 * Builds the user pane's context menu from the frame's actions each time it opens, and its
 * contents depend on whether a user row is selected.
 */
package com.elronor.cybervan.ui;

import com.elronor.ui.PopupMenuHandler;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;

public class ChangeStatusPopup extends PopupMenuHandler
{
  private final UserPane owner;

  public ChangeStatusPopup(UserPane owner, JComponent invoker)
  {
    super(invoker);
    this.owner = owner;
  }

  public JPopupMenu createPopupMenu()
  {
    // Create the JMenuItems
    JPopupMenu popup = new JPopupMenu();

    // check user id for current selection
    if (UserPane.getSelectedUserId(owner) != null)
    {
      // The order is Change Status, then Clone and Delete, then Create and Open, with a separator
      // between each group.
      popup.add(UserPane.getFrame(owner).getChangeStatusAction());
      popup.addSeparator();

      popup.add(UserPane.getFrame(owner).getCloneAction());
      popup.add(UserPane.getFrame(owner).getDeleteAction());
      popup.addSeparator();

      popup.add(UserPane.getFrame(owner).getCreateAction());
      popup.add(UserPane.getFrame(owner).getOpenAction());
    }
    else
    {
      // With no selected user id, Create is the only item.
      popup.add(UserPane.getFrame(owner).getCreateAction());
    }
    return popup;
  }
}
