/*
 * Builds the schedule pane's context menu each time it opens, from actions the pane looks up by
 * name.
 */
package com.elronor.cybervan.ui;

import com.elronor.ui.PopupMenuHandler;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;

public class GroupPopup extends PopupMenuHandler
{
  private final SchedulePane owner;

  public GroupPopup(SchedulePane owner, JComponent invoker)
  {
    super(invoker);
    this.owner = owner;
  }

  public JPopupMenu createPopupMenu()
  {
    // Create the JMenuItems
    JPopupMenu popup = new JPopupMenu();
    // With a selected id, the menu offers ChangeStatus, Clone, Delete, New and Open in separated
    // groups; without one, it offers only New.
    if (SchedulePane.getSelectedId(owner) != null)
    {
      popup.add(SchedulePane.getAction(owner, "ChangeStatus"));
      popup.addSeparator();

      popup.add(SchedulePane.getAction(owner, "Clone"));
      popup.add(SchedulePane.getAction(owner, "Delete"));

      popup.addSeparator();

      popup.add(SchedulePane.getAction(owner, "New"));
      popup.add(SchedulePane.getAction(owner, "Open"));
    }
    else
    {
      popup.add(SchedulePane.getAction(owner, "New"));
    }
    return popup;
  }
}
