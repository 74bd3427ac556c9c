/*
 * Moves callback events onto the Swing event thread. Each onEvent queues an ActivationCompleteTask
 * holding the sender, key and value, then returns at once. The static getOwner hands that task the
 * dialog.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.helper.NullCallback;

import javax.swing.SwingUtilities;

public class InvokeLaterCallback extends NullCallback
{
  private final PostRequestDialog owner;

  protected InvokeLaterCallback(PostRequestDialog owner)
  {
    this.owner = owner;
  }

  public void onEvent(Object sender, Object key, Object value)
  {
    SwingUtilities.invokeLater(new ActivationCompleteTask(
      this, sender, key, value));
  }

  static PostRequestDialog getOwner(InvokeLaterCallback callback)
  {
    return callback.owner;
  }
}
