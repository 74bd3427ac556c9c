package com.elronor.ui;

/**
 * <code>BackgroundTask</code> defines an object that can execute
 * in the background. When implementing, the <code>compute()</code>
 * method must be overriden. The
 * <code>compute()</code> method should complete its job and
 * return a result. The <code>done()</code> method will execute
 * in the Event Dispatching Thread when the job has completed.
 */
public abstract class BackgroundTask{
  
  /** Result from task. */
  private Object result;
  
  /** Runnable invoked on the Event Dispatching Thread after the task ends. */
  protected Runnable completion;
  
  /** Holds the thread so that it can be cancelled and joined. */
  private ThreadHolder threadHolder;

  /**
   * @return The result from the running of the background task, or
   * <tt>null</tt> if none has been stored yet.
   */
  protected synchronized Object getResult(){
    // Synchronized because the result is written on the worker thread and read from other threads.
    return result;
  }
  
  private synchronized void setResult( Object compResult ){
    result = compResult;
  }
  
  /**
   * This method must be implemented by subclasses to compute the
   * result of the task.
   */
  public abstract Object compute();

  /** Can be overriden by subclasses to react to the completion. */
  public void done(){}
  
  /**
   * Cancels the task by interrupting the thread. This should only
   * be used as a last resort mechanism. Tasks should be written such
   * that they will gracefully respond to an <code>INTERRUPT</code>.
   */
  public void cancel(){
    // Sends a single interrupt; the task must react to it, because nothing here waits for the
    // thread to stop.
    Thread myThread = threadHolder.getThread();
    if ( null != myThread )
      myThread.interrupt();
    // Once cleared, start() does nothing and awaitResult returns the stored result, possibly null,
    // without joining.
    threadHolder.clear();
  }
  
  /**
   * Joins the running thread and returns the result being
   * computed or <tt>null</tt> on interrupt. If the task has 
   * already completed, the result of computation is returned
   * immediately.
   * @return The result computed in the background.
   */
  public Object awaitResult(){
    // Re-reads the holder after each join; the worker clears it in a finally block before the
    // completion is queued, so the loop ends.
    do {
        Thread msgThread = threadHolder.getThread();
        if ( null == msgThread )
          return getResult();
        try {
          msgThread.join();
        } catch ( InterruptedException ie ){
          // Restores the interrupt flag that join cleared, so the caller can still see it.
          Thread.currentThread().interrupt();
          return null;
        }
    } while ( true );
  }

  /** Constructor. */
  public BackgroundTask(){
    // Subclass constructors run after this one and may replace completion, as ModalBackgroundTask
    // does.
    completion = new DoneRunnable( this );
    Runnable threadRunnable = new TaskRunnable( this );
    // The thread is only created here and is not started until start().
    Thread theThread = new Thread( threadRunnable );
    threadHolder = new ThreadHolder( theThread );
  }

  /** Starts the task in the background calling the <code>compute()</code>. */
  public void start(){
    Thread theThread = threadHolder.getThread();
    // Null after the task finishes or is cancelled, so start() then does nothing; calling it twice
    // while the thread is still held throws IllegalThreadStateException.
    if ( null != theThread )
      theThread.start();
  }
  
  static void assignResult( BackgroundTask task, Object result ){
    task.setResult( result );
  }
  
  static ThreadHolder threadHolderOf( BackgroundTask task ){
    return task.threadHolder;
  }
}
