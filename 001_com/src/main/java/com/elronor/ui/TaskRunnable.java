/*
 * Thread body of a background task.
 */
package com.elronor.ui;

import javax.swing.SwingUtilities;

/**
 * Runnable that executes a background task.
 */
class TaskRunnable implements Runnable{
  private final BackgroundTask task;

  TaskRunnable( BackgroundTask owner ){
    task = owner;
  }

  /**
   * @see java.lang.Runnable#run()
   */
  public void run(){
    try{
      BackgroundTask.assignResult( task, task.compute() );
    }
    finally{
      // Cleared in finally so awaitResult's loop ends even if compute throws, in which case
      // completion is never queued.
      BackgroundTask.threadHolderOf( task ).clear();
    }
    SwingUtilities.invokeLater( task.completion );
  }
}
