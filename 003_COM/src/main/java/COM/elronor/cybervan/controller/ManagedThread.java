package com.elronor.cybervan.controller;

/**
 * A thread that operates in conjunction with a ManagedTask, so that it
 * can be cancelled and waited for.
 */
public class ManagedThread extends Thread
{
  private ManagedTask task = null;
  private boolean cancelled = false;

  /**
   * Allocates a new Thread object. This constructor has the same effect
   * as Thread (null, null, gname), where gname is a newly generated name.
   * Automatically generated names are of the form "Thread-"+n, where n is
   * an integer.
   */
  public ManagedThread()
  {
    super();
  }

  /**
   * Allocates a new Thread object with the specified name.
   */
  public ManagedThread(String name)
  {
    super(name);
  }

  /**
   * Allocates a new Thread object.
   * This constructor has the same effect as Thread (group, null, name).
   */
  public ManagedThread(ThreadGroup group, String name)
  {
    super(group, name);
  }

  /**
   * Allocates a new Thread object so that it has target as its run object.
   * This constructor has the same effect as Thread (null, target, gname),
   * where gname is a newly generated name. Automatically generated names
   * are of the form "Thread-"+n, where n is an integer.
   */
  public ManagedThread(ManagedTask target)
  {
    super(target);
    task = target;
    // Constructors that take a task register this thread with it. Constructors without one leave
    // task null, so cancel skips stopThread.
    task.setThread(this);
  }

  /**
   * Allocates a new Thread object so that it has target as its run object.
   * and has the specified name as its name.
   * This constructor has the same effect as Thread (null, target, name).
   */
  public ManagedThread(ManagedTask target, String name)
  {
    super(target, name);
    task = target;
    task.setThread(this);
  }

  /**
   * Allocates a new Thread object so that it has the specified group
   * as its thread group and target as its run object.
   */
  public ManagedThread(ThreadGroup group, ManagedTask target)
  {
    super(group, target);
    task = target;
    task.setThread(this);
  }

  /**
   * Allocates a new Thread object so that it has the specified group
   * as its thread group and target as its run object, and has the specified
   * name as its name.
   */
  public ManagedThread(ThreadGroup group, ManagedTask target, String name)
  {
    super(group, target, name);
    task = target;
    task.setThread(this);
  }

  /**
   * Terminates the thread as soon as possible.
   */
  public void cancel()
  {
    cancel(true);
  }

  /**
   * Terminates the thread as soon as possible.
   */
  public void cancel(boolean interrupt)
  {
    // Cancellation happens at most once. Later calls return immediately, even with a different
    // interrupt flag.
    if (cancelled)
    {
      return;
    }
    cancelled = true;

    // shutdown using task
    if (task != null)
    {
      // The order is: stop request to the task, then interrupt, then the onCancel hook.
      task.stopThread(false);
    }

    // interrupt the thread
    if (interrupt)
    {
      interrupt();
    }

    // child must carry out cancellation tasks
    onCancel();
  }

  /**
   * Returns false if the thread is not alive; otherwise the task's stopped
   * state, or whether this thread was cancelled if there is no task.
   */
  public boolean isActive()
  {
    if (isAlive() == false)
    {
      return false;
    }

    if (task != null)
    {
      return task.isStopped();
    }
    else
    {
      return cancelled;
    }
  }

  /**
   * Terminates the thread and waits for completion.
   */
  public void awaitCompletion()
    throws InterruptedException
  {
    awaitCompletion(true);
  }

  /**
   * Terminates the thread and waits for completion.
   */
  public void awaitCompletion(boolean interrupt)
    throws InterruptedException
  {
    // terminate only
    cancel(interrupt);

    // wait for complete exit
    awaitTimeout(0);
  }

  /**
   * Waits for the thread to exit for no more than the specified number
   * of milliseconds.
   * @param millis the time to wait in milliseconds.
   */
  public void awaitTimeout(long millis)
    throws InterruptedException
  {
    awaitTimeout(millis, true);
  }

  /**
   * Waits for the thread to exit for no more than the specified number of
   * milliseconds.
   * @param millis the time to wait in milliseconds.
   */
  public void awaitTimeout(long millis, boolean interrupt)
    throws InterruptedException
  {
    // A millis of 0 makes join wait without limit. This method always cancels first, so it cannot
    // be used to wait without stopping the thread.
    if (millis < 0)
    {
      throw new IllegalArgumentException("timeout value is negative");
    }

    // terminate only
    cancel(interrupt);

    join(millis);
  }

  /**
   * Called on cancellation; subclasses may override it.
   */
  protected void onCancel()
  {
  }
}
