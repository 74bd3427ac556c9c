package com.elronor.cybervan.ui.tracker;

/**
 * Runnable which finishes loading the pane of the owning refresh task.
 */
class DeferredRefreshTask implements Runnable {
  private final RefreshTask owner;

  /**
   * Create new <code>DeferredRefreshTask</code> instance.
   */
  DeferredRefreshTask(RefreshTask _owner) {
    owner = _owner;
  }

  /**
   * The pane is looked up from the refresh task at run time, not when this task is built.
   */
  public void run() {
    RunBasePane.invokeFinishLoad(RefreshTask.getPane(owner));
  }
}
