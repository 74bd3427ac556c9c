/*
 * Builds the traffic-in pane's context menu each time it opens. It has a View item bound to
 * TrafficInViewDocAction, then copy and delete from the logging component, and recover after a
 * separator.
 */
package com.elronor.cybervan.ui;

import com.elronor.ui.PopupMenuHandler;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class ViewRecoverPopup extends PopupMenuHandler
{
  private final TrafficInPane owner;

  public ViewRecoverPopup(TrafficInPane owner, JComponent invoker)
  {
    super(invoker);
    this.owner = owner;
  }

  public JPopupMenu createPopupMenu()
  {
    // Create the JMenuItems & add the viewAction
    JPopupMenu popup = new JPopupMenu();
    String label = AbstractCertActionPane.resources.getString("VIEW_MENU_ITEM");
    JMenuItem mit = new JMenuItem(label);
    int selectedRows = owner.table.getSelectedRowCount();
    boolean bEnabled = (selectedRows == 1);
    // View is enabled only when exactly one row is selected, so selecting none or several disables
    // it.
    mit.setEnabled(bEnabled);
    mit.addActionListener(new TrafficInViewDocAction(owner));
    popup.add(mit);
    popup.addSeparator();
    popup.add(TrafficInPane.getLogging(owner).getCopyAction());
    popup.add(TrafficInPane.getLogging(owner).getDeleteAction());
    // Recover gets its own separated group at the bottom, and like copy and delete it is added
    // without any selection check.
    popup.addSeparator();
    popup.add(TrafficInPane.getLogging(owner).getRecoverAction());
    return popup;
  }
}
