/*
 * Reacts to item selection changes by applying the new selection to the profiles pane and then
 * saving the pane's state.
 */
package com.elronor.cybervan.ui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class ItemStateChangeHandler implements ItemListener {
    private final PartnerProfilesPane pane;

    ItemStateChangeHandler(PartnerProfilesPane pane) {
        this.pane = pane;
    }
    
    public void itemStateChanged(ItemEvent event)
    {
      // 1 is ItemEvent.SELECTED
      if (event.getStateChange() == 1)
      {
        // Deselect events are skipped, so switching from one item to another runs this pair once,
        // not twice.
        PartnerProfilesPane.applySelection(pane);
        pane.saveState();
      }
    }
}
