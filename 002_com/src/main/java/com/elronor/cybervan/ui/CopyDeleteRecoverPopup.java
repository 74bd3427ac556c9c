/*
 * Builds a new context menu for the traffic-out pane each time it opens. It holds the logging
 * component's copy and delete actions, then a separator and recover, with no check of what is
 * selected.
 */
package com.elronor.cybervan.ui;

import com.elronor.ui.PopupMenuHandler;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;

public class CopyDeleteRecoverPopup extends PopupMenuHandler
{
  private final TrafficOutPane owner;

  public CopyDeleteRecoverPopup(TrafficOutPane owner, JComponent invoker)
  {
    super(invoker);
    this.owner = owner;
  }

  public JPopupMenu createPopupMenu()
  {
    // Create the JMenuItems
    JPopupMenu popup = new JPopupMenu();
    popup.add(TrafficOutPane.getLogging(owner).getCopyAction());
    popup.add(TrafficOutPane.getLogging(owner).getDeleteAction());
    popup.addSeparator();
    popup.add(TrafficOutPane.getLogging(owner).getRecoverAction());
    return popup;
  }
}
