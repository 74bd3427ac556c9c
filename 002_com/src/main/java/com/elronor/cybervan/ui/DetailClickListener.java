/*
 * On a double click in the user table, starts a RefreshTask built with this listener and the
 * owner's frame. The static getOwner lets that task reach the pane.
 */
package com.elronor.cybervan.ui;

import com.elronor.ui.PrintableTable;
import com.elronor.ui.TableMouseHandler;

import java.awt.event.MouseEvent;

class DetailClickListener extends TableMouseHandler
{
  private final UserPane owner;

  DetailClickListener(UserPane owner, PrintableTable table)
  {
    super(table);
    this.owner = owner;
  }

  public void onDoubleClick(MouseEvent evt)
  {
    RefreshTask task = new RefreshTask(this,
      UserPane.getFrame(owner));
    task.execute();
  }

  static UserPane getOwner(DetailClickListener listener)
  {
    return listener.owner;
  }
}
