/*
 * Saves the server dialog owner's state once a list selection change has settled.
 */
package com.elronor.cybervan.ui;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class ListSelectionRefreshHandlerB implements ListSelectionListener {
    private final ServerDialogOwner owner;

    ListSelectionRefreshHandlerB(ServerDialogOwner owner) {
        this.owner = owner;
    }
    
    public void valueChanged(ListSelectionEvent event)
    {
      // Events fired while the selection is still being dragged are skipped, so saveState runs
      // once per final change.
      if (!event.getValueIsAdjusting()) {
        owner.saveState();
      }
    }
}
