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
    // With a selected id, the menu offers change status, clone, delete, create and open.
    if (SchedulePane.getSelectedId(owner) != null)
    {
      popup.add(SchedulePane.getFrame(owner).getChangeStatusAction());
      popup.addSeparator();

      popup.add(SchedulePane.getFrame(owner).getCloneAction());
      popup.add(SchedulePane.getFrame(owner).getDeleteAction());

      popup.addSeparator();

      popup.add(SchedulePane.getFrame(owner).getCreateAction());
      popup.add(SchedulePane.getFrame(owner).getOpenAction());
    }
    else
    {
      // Without a selected id, only Create is offered.
      popup.add(SchedulePane.getFrame(owner).getCreateAction());
    }
    return popup;
  }
}
