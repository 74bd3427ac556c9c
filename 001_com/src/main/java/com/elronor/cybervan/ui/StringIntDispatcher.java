/*
 * Progress adapter that moves status text and percentage updates onto the Swing event thread. Each
 * call posts a task through invokeLater, and each task is built with this dispatcher. The static
 * getOwner lets anything holding the dispatcher reach its status dialog.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.helper.ProgressAdapter;

import javax.swing.SwingUtilities;

/**
 * Specific loop progress notifier extends
 * <code>com.elronor.cybervan.helper.ProgressAdapter</code>
 *
 * @see ProgressAdapter
 */
public class StringIntDispatcher extends ProgressAdapter
{
  private final StatusDialog owner;

  protected StringIntDispatcher (StatusDialog statusDialog)
  {
    owner = statusDialog;
  }

  public void onStatusChanged (String text)
  {
    SwingUtilities.invokeLater (new AppendTextTask (this, text));
  }

  public void onProgressChanged (int percentComplete)
  {
    SwingUtilities.invokeLater (new SetProgressValueTask (this, percentComplete));
  }

  /**
   * @return          dialog owner
   */
  static StatusDialog getOwner (StringIntDispatcher dispatcher)
  {
    return dispatcher.owner;
  }

}
