/*
 * Opens the selected item of an ItemListPane list on a double click over a cell, but only while
 * the pane allows opening.
 */
package com.elronor.cybervan.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ListDoubleClickOpenAdapter extends MouseAdapter {
    private final ItemListPane pane;

    ListDoubleClickOpenAdapter(ItemListPane pane) {
        this.pane = pane;
    }
    
    public void mouseClicked(MouseEvent event)
    {
      // JList gives -1 only when the list is empty; otherwise it returns the nearest cell, even
      // for a click below the last row.
      int index = ItemListPane.getItemList(pane).locationToIndex(event.getPoint());
      if (event.getClickCount() == 2) {
        if (index != -1) {
          if (ItemListPane.isOpenEnabled(pane)) {
            pane.openSelectedItem();
          }
        }
      }
    }
}
