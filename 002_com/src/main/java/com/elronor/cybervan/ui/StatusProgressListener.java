/*
 * Relays task status and progress to the post-request dialog on the Swing event thread. Each
 * notification queues an AppendTextTask or SetProgressTask and returns at once, and the static
 * getOwner hands those tasks the dialog.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.helper.TaskListenerAdapter;

import javax.swing.SwingUtilities;

public class StatusProgressListener extends TaskListenerAdapter
{
  private final PostRequestDialog owner;

  protected StatusProgressListener(PostRequestDialog owner)
  {
    super();
    this.owner = owner;
  }

  public void notifyStatusChanged(String message)
  {
    SwingUtilities.invokeLater(new AppendTextTask(this, message));
  }

  public void notifyProgressChanged(int percent)
  {
    SwingUtilities.invokeLater(new SetProgressTask(this, percent));
  }

  static PostRequestDialog getOwner(StatusProgressListener listener)
  {
    return listener.owner;
  }
}
