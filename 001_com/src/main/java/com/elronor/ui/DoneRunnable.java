package com.elronor.ui;

/**
 * Runnable that calls <code>done()</code> for background task.
 */
class DoneRunnable implements Runnable{
  private final BackgroundTask task;
  
  DoneRunnable( BackgroundTask owner ){
    task = owner;
  }
  
  public void run(){
    // TaskRunnable queues this with invokeLater, so done() runs on the Event Dispatching Thread.
    task.done();
  }
}
