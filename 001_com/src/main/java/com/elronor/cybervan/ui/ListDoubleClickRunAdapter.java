/*
 * Routes clicks on a partner dialog's transport list: a double click over a cell registers the
 * selected FlaggedTransport, and any other click count goes to the dialog's click handler.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.ui.transport.FlaggedTransport;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ListDoubleClickRunAdapter extends MouseAdapter {
    private final PartnerDialogBase dialog;

    ListDoubleClickRunAdapter(PartnerDialogBase dialog) {
        this.dialog = dialog;
    }
    
    public void mouseClicked(MouseEvent event)
    {
      int index = PartnerDialogBase.getTransportList(dialog).locationToIndex(event.getPoint());
      if (event.getClickCount() == 2)
      {
        if (index != -1)
        {
          // The selected value must be a FlaggedTransport or this cast throws; null means nothing
          // is selected.
          FlaggedTransport selectedTransport = (FlaggedTransport)PartnerDialogBase.getTransportList(dialog).getSelectedValue();
          if (selectedTransport != null) {
            selectedTransport.register();
          }
        }
      }
      else {
        // AWT sends a count-1 click before the count-2 one, so a double click reaches this handler
        // first.
        PartnerDialogBase.handleListClick(dialog);
      }
    }
}
