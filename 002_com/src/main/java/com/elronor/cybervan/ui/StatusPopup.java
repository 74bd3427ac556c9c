/*
 * Builds the partner pane's context menu each time it opens, from the admin frame's actions. With
 * a selected key, buildMenu supplies the full menu; otherwise a short menu of Import, Create and
 * New Group is used.
 */
package com.elronor.cybervan.ui;

import com.elronor.ui.PopupMenuHandler;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;

public class StatusPopup extends PopupMenuHandler
{
  private final PartnerPane owner;

  public StatusPopup(PartnerPane owner, JComponent invoker)
  {
    super(invoker);
    this.owner = owner;
  }

  public JPopupMenu createPopupMenu()
  {
    JPopupMenu popup = null;
    String selectedKey = PartnerPane.getSelectedKeyOf(owner);
    if (selectedKey != null)
    {
      int row = PartnerPane.getPartnerTable(owner).getSelectedRow();
      popup = buildMenu(PartnerPane.getPartnerTable(owner).getRow(row), selectedKey);
    }
    // Reached only when no key is selected, since buildMenu returns a menu for any non-null key.
    if (null == popup)
    {
      // Create the JMenuItems
      popup = new JPopupMenu();
      popup.add(PartnerPane.getAdminFrame(owner).getImportAction());
      popup.addSeparator();
      popup.add(PartnerPane.getAdminFrame(owner).getCreateAction());
      popup.add(PartnerPane.getAdminFrame(owner).getNewGroupAction());
    }
    return popup;
  }

  /**
   * Returns null for a null key. For any other key, it builds the short menu's items plus Change
   * Status, Clone, Delete and Open, with Move Partner last after its own separator.
   */
  private JPopupMenu buildMenu(Object value, String key)
  {
    if (key != null)
    {
      JPopupMenu popup = new JPopupMenu();
      popup.add(PartnerPane.getAdminFrame(owner).getChangeStatusAction());
      popup.addSeparator();

      popup.add(PartnerPane.getAdminFrame(owner).getCloneAction());
      popup.add(PartnerPane.getAdminFrame(owner).getDeleteAction());
      popup.addSeparator();

      popup.add(PartnerPane.getAdminFrame(owner).getImportAction());

      popup.addSeparator();
      popup.add(PartnerPane.getAdminFrame(owner).getCreateAction());
      popup.add(PartnerPane.getAdminFrame(owner).getNewGroupAction());
      popup.add(PartnerPane.getAdminFrame(owner).getOpenAction());

      popup.addSeparator();

      popup.add(PartnerPane.getAdminFrame(owner).getMovePartnerAction());
      return popup;
    }
    else
    {
      return null;
    }
  }
}
