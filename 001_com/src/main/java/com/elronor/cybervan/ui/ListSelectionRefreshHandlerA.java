/*
 * Saves the server pane's state once a list selection change has settled.
 */
package com.elronor.cybervan.ui;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class ListSelectionRefreshHandlerA implements ListSelectionListener {
    private final ServerPane pane;

    ListSelectionRefreshHandlerA(ServerPane pane) {
        this.pane = pane;
    }
    
    public void valueChanged(ListSelectionEvent event)
    {
      // Events fired while the selection is still being dragged are skipped, so saveState runs
      // once per final change.
      if (!event.getValueIsAdjusting()) {
        pane.saveState();
      }
    }
}
