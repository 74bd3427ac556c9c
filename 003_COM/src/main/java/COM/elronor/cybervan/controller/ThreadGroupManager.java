package com.elronor.cybervan.controller;

import com.elronor.cybervan.helper.Toolbox;

/**
 * Manages the controller's thread groups and limits the number of
 * processes that may be active at one time.
 */
public class ThreadGroupManager implements ControllerConstants, ThreadGroupNames
{
  /**
   * The max if active processes at one time.
   */
  private static final int MAX_ACTIVE = 3;

  /**
   * Number of active processes.
   */
  private static int activeCount = 0;

  /**
   * All seven groups are created when the class loads. Their names are the localized constants
   * from ThreadGroupNames, and resetGroup later matches on those same strings.
   */
  private static ThreadGroup mainGroup   = new ThreadGroup(MAIN_GROUP);
  private static ThreadGroup defaultGroup = new ThreadGroup(DEFAULT_GROUP);
  private static ThreadGroup workerGroup = new ThreadGroup(WORKER_GROUP);
  private static ThreadGroup timerGroup  = new ThreadGroup(TIMER_GROUP);
  private static ThreadGroup pollGroup   = new ThreadGroup(POLL_GROUP);
  private static ThreadGroup signalGroup = new ThreadGroup(SIGNAL_GROUP);
  private static ThreadGroup systemGroup = new ThreadGroup(SYSTEM_GROUP);

  /**
   * Allocates a new thread for the specified task. This method should
   * be used to create all threads that are defined to implement the
   * ManagedTask interface.
   * @param groupID determines which group to manage the thread
   * @param task pointer for new thread
   * @param priority thread priority
   * @param name name of the new thread
   */
  public static ManagedThread newManagedThread(
    int groupID,
    ManagedTask task,
    int priority,
    String name)
  {
    // The task builds its own thread, so thread setup specific to the task stays with the task.
    // This method only chooses the group and sets the priority, which Thread.setPriority rejects
    // outside 1..10.
    ManagedThread thread = task.createThread(
      groupForId(groupID),
      name);

    thread.setPriority(priority);
    return thread;
  }

  /**
   * Allocates a new thread or managed thread for the specified task.
   * @param groupID determines which group to manage the thread
   * @param task pointer for new thread
   * @param priority thread priority
   * @param name name of the new thread
   */
  public static Thread newThread(
    int groupID,
    Runnable task,
    int priority,
    String name)
  {
    Thread thread = null;
    ThreadGroup group = groupForId(groupID);

    // A ManagedTask still gets its own thread type here, so it stays cancellable. A plain Runnable
    // gets an ordinary Thread in the same group.
    if (task instanceof ManagedTask)
    {
      thread = ((ManagedTask)task).createThread(
        group,
        name);
    }
    else
    {
      thread = new Thread(group,
        task,
        name);
    }

    thread.setPriority(priority);
    return thread;
  }

  public static void init()
  {
  }

  /**
   * Establishes a new group of the specified name, replacing the
   * existing group of that name.
   * @param groupName name of the group to establish
   */
  public static void resetGroup(
    String groupName)
  {
    // An unmatched name, including SYSTEM_GROUP, leaves group null and replaces no field. A null
    // name throws NullPointerException at the first equals.
    ThreadGroup group = null;

    if (groupName.equals(MAIN_GROUP))
    {
      group = mainGroup;
    }
    else if (groupName.equals(DEFAULT_GROUP))
    {
      group = defaultGroup;
    }
    else if (groupName.equals(WORKER_GROUP))
    {
      group = workerGroup;
    }
    else if (groupName.equals(TIMER_GROUP))
    {
      group = timerGroup;
    }
    else if (groupName.equals(SIGNAL_GROUP))
    {
      group = signalGroup;
    }
    else if (groupName.equals(POLL_GROUP))
    {
      group = pollGroup;
    }

    // first release the old group
    releaseGroup(group);

    // associate the new group
    if (groupName.equals(MAIN_GROUP))
    {
      // A thread's group is fixed when the thread is created. Threads already running stay in the
      // old group, and only threads created after this call join the new one.
      mainGroup = new ThreadGroup(groupName);
    }
    else if (groupName.equals(DEFAULT_GROUP))
    {
      defaultGroup = new ThreadGroup(groupName);
    }
    else if (groupName.equals(WORKER_GROUP))
    {
      workerGroup = new ThreadGroup(groupName);
    }
    else if (groupName.equals(TIMER_GROUP))
    {
      timerGroup = new ThreadGroup(groupName);
    }
    else if (groupName.equals(SIGNAL_GROUP))
    {
      signalGroup = new ThreadGroup(groupName);
    }
    else if (groupName.equals(POLL_GROUP))
    {
      pollGroup = new ThreadGroup(groupName);
    }
  }

  private static void releaseGroup(ThreadGroup group)
  {
  }

  /**
   * Waits for all of the threads in the poll group to exit.
   */
  public static void joinPollers()
  {
    awaitThreads(pollGroup);
  }

  private static void awaitThreads(ThreadGroup group)
  {
    final long DELAY = 250;

    // activeCount is only an estimate. enumerate fills at most count slots, so threads started
    // after the count are not waited for. Slots left null are skipped.
    int count = group.activeCount();
    Thread[] list = new Thread[count];
    group.enumerate(list);

    try
    {
      for (int i = 0; i < count; i++)
      {
        if (list != null && list[i] != null)
        {
          // This polls every DELAY (250 ms) with no timeout, so one thread that never exits blocks
          // the caller indefinitely. An interrupted sleep is logged and the poll continues.
          while (list[i].isAlive())
          {
            try
            {
              Thread.sleep(DELAY);
            }
            catch (Exception ie)
            {
              Toolbox.printStackTraceIfDebugMode(ie);
            }
          }
        }
      }
    }
    catch (Exception e)
    {
      Toolbox.printStackTraceIfDebugMode(e);
    }
  }

  public static void stopWorkers()
  {
    // Each company is asked to stop its threads before waiting, so the worker group can drain.
    int count = ControllerState.companies.size();

    for (int i = 0; i < count; i++)
    {
      Company company = (Company)
        ControllerState.companies.elementAt(i);

      company.stopThreads();
    }

    // we need to wait here too
    awaitThreads(workerGroup);
  }

  public static void resetAll()
  {
    // Company threads and every server are stopped before the timer group is replaced.
    shutdownAll();
    resetGroup(TIMER_GROUP);
  }

  private static void shutdownAll()
  {
    // after a refused start no company was loaded
    int count = (ControllerState.companies == null) ? 0 : ControllerState.companies.size();

    for (int i = 0; i < count; i++)
    {
      Company company = (Company)
        ControllerState.companies.elementAt(i);

      company.stopHttpsServer();
      company.stopThreads();
    }

    // stop the system http and https servers
    ControllerDb.stopHttpServer();
    ControllerDb.stopApiHttpServer();
    ControllerDb.stopApiHttpsServer();
    ControllerDb.stopSoapHttpsServer();
  }

  /**
   * Allows a new thread to be created if there are fewer than MAX_ACTIVE
   * threads currently running. Note that the calling program is required
   * to invoke the release() function when the thread has completed.
   * @return true if a new thread may be created.
   */
  public synchronized static boolean tryAcquire()
  {
    // This is a counting limit of MAX_ACTIVE (3). release() does not check the count, so every
    // call to it must match exactly one earlier tryAcquire() that returned true.
    if (activeCount >= MAX_ACTIVE)
    {
      return false;
    }

    activeCount++;
    return true;
  }

  /**
   * Indicates that an active thread has completed. This removes the calling
   * thread from the list of active threads.
   */
  public synchronized static void release()
  {
    activeCount--;
  }

  /**
   * Returns the ThreadGroup corresponding to the specified ID.
   * @param groupID integer representation of a group name
   */
  protected static ThreadGroup groupForId(
    int groupID)
  {
    ThreadGroup group = null;
    // IDs 0..6 each map to exactly one group, and any other ID throws IllegalArgumentException.
    // The branches are not in ID order.
    if (groupID == GROUP_ZERO)
    {
      group = defaultGroup;
    }
    else if (groupID == GROUP_TWO)
    {
      group = workerGroup;
    }
    else if (groupID == GROUP_THREE)
    {
      group = timerGroup;
    }
    else if (groupID == GROUP_FIVE)
    {
      group = pollGroup;
    }
    else if (groupID == GROUP_FOUR)
    {
      group = signalGroup;
    }
    else if (groupID == GROUP_ONE)
    {
      group = mainGroup;
    }
    else if (groupID == GROUP_SIX)
    {
      group = systemGroup;
    }

    else
    {
      throw new IllegalArgumentException("Invalid group ID.");
    }

    return group;
  }
}
