package com.elronor.ui;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

/**
 * Header popup menu action that sorts the column under the popup's mouse event
 * ascending.
 */
class AscendingSortAction extends AbstractAction {
  private final HeaderMouseListener owner;
  private final MouseEvent event;

  AscendingSortAction( HeaderMouseListener owner, MouseEvent event, String name, Icon icon ){
    super( name, icon );
    this.owner = owner;
    this.event = event;
  }

  public void actionPerformed( ActionEvent e ){
    HeaderMouseListener.sortAt( owner, event, true );
  }
}
