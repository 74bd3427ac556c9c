/*
 * Builds the events pane's context menu each time it opens: a View item wired to ViewEventAction,
 * then the logging component's copy and delete actions.
 */
package com.elronor.cybervan.ui;

import com.elronor.ui.PopupMenuHandler;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class ViewCopyDeleteMenu extends PopupMenuHandler
{
  private final EventsPane owner;

  public ViewCopyDeleteMenu(EventsPane owner, JComponent invoker)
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
    // View is enabled only when exactly one row is selected, so two selected rows disable it; copy
    // and delete are added as actions and keep their own enabled state.
    boolean bEnabled = (selectedRows == 1);
    mit.setEnabled(bEnabled);
    mit.addActionListener(new ViewEventAction(owner));
    popup.add(mit);
    popup.addSeparator();
    popup.add(EventsPane.getLogging(owner).getCopyAction());
    popup.add(EventsPane.getLogging(owner).getDeleteAction());
    return popup;
  }
}
