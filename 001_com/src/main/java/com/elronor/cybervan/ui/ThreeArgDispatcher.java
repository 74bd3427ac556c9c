package com.elronor.cybervan.ui;

import com.elronor.cybervan.helper.ProgressListener;

import javax.swing.SwingUtilities;

/**
 * Specific loop event notifier extends
 * <code>com.elronor.cybervan.helper.ProgressListener</code>
 *
 * @see ProgressListener
 */
public class ThreeArgDispatcher extends ProgressListener
{
  private final StatusDialog owner;

  protected ThreeArgDispatcher (StatusDialog statusDialog)
  {
    owner = statusDialog;
  }

  /**
   * Passes the first and third arguments to the event thread.
   */
  public void dispatch (Object obj1, Object obj2, Object obj3)
  {
    // The second argument is dropped. The notifier runs later on the Swing event thread, so this
    // returns before it runs and can be called from a worker thread.
    SwingUtilities.invokeLater (new ActivationCompleteNotifier
      (this, obj1, obj3));
  }

  /**
   * @return          dialog owner
   */
  static StatusDialog getOwner (ThreeArgDispatcher dispatcher)
  {
    // Static accessor to the private owner, for use within the package.
    return dispatcher.owner;
  }

}
