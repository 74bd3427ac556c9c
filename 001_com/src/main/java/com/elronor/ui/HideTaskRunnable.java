package com.elronor.ui;

/**
 * Runnable that completes a modal task and then hides the glass pane
 * that blocked the components underneath it.
 */
class HideTaskRunnable implements Runnable{
  private final ModalBackgroundTask task;
  
  HideTaskRunnable( ModalBackgroundTask owner ){
    task = owner;
  }
  
  public void run(){
    // done() runs first and the glass pane is hidden only afterwards, so input stays blocked until
    // done() returns.
    task.done();
    task.hideComponent();
  }
}
