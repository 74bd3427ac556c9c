/*
 * Builds the reject pane's context menu each time it opens: a View item wired to
 * TrafficRejViewDocAction, then copy and delete, then recover after a separator.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.document.DocumentValidator2;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.ui.PopupMenuHandler;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class SecuredRecoverPopup extends PopupMenuHandler
{
  private final TrafficRejectPane owner;

  public SecuredRecoverPopup(TrafficRejectPane owner, JComponent invoker)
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
    // View starts enabled only when exactly one row is selected, so 0 or 3 selected rows leave it
    // disabled.
    boolean bEnabled = (selectedRows == 1);
    mit.setEnabled(bEnabled);
    mit.addActionListener(new TrafficRejViewDocAction(owner));
    popup.add(mit);
    popup.addSeparator();
    popup.add(TrafficRejectPane.getLogging(owner).getCopyAction());
    popup.add(TrafficRejectPane.getLogging(owner).getDeleteAction());
    
    // When a security document exists, DocumentValidator2's answer replaces the selection-based
    // state, so View can end up enabled with several rows selected or disabled with one.
    if (Toolbox.getSecurityDocument() != null)
      mit.setEnabled(DocumentValidator2.isEnabled(Toolbox.getSecurityDocument()));
    
    popup.addSeparator();
    popup.add(TrafficRejectPane.getLogging(owner).getRecoverAction());
    return popup;
  }
}
