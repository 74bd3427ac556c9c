/*
 * Runs a background loop that, every five seconds, takes every task whose sort value has reached
 * the current time out of a shared pending Vector and executes it. pending is the only shared
 * state: the loop and every add, remove, trigger and lookup method hold its monitor while they use
 * it, and tasks are executed only after that lock is released. takeDueTasks and removeScheduled
 * both assume pending is in ascending sort-value order, and addTask inserts every task through
 * BinarySort.addElement. An optional listener receives a busy text while a pass runs and an idle
 * label while the loop sleeps.
 */
package com.elronor.schedule;

import com.elronor.I18n.ORMLib;
import com.elronor.cybervan.controller.ControllerDisplayWindow;
import com.elronor.cybervan.controller.CompanyController;
import com.elronor.cybervan.controller.ManagedTask;
import com.elronor.cybervan.controller.PartnerRoute;
import com.elronor.cybervan.controller.TransportAgent;
import com.elronor.cybervan.util.DebugLog;
import com.elronor.util.BinarySort;

import java.util.Vector;

/**
 * This class executes tasks specified as ScheduleRule instances at the
 * scheduled times.
 */


public class TaskScheduler extends ManagedTask {

  /**
   * Fixed pause between passes, so a task can start up to this long, plus the run time of the
   * tasks before it, after it becomes due.
   */
  private static final long IDLE_WAIT_MS = 5000; // 5 seconds
  /**
   * Shared between the scheduler thread and callers; it is guarded by synchronizing on the Vector
   * itself.
   */
  private Vector pending;

  /**
   * May be null, in which case status updates are skipped.
   */
  private SchedulerStatusListener statusListener;

  public TaskScheduler() {
    pending  = new Vector();
    statusListener = null;

  }


  public TaskScheduler(SchedulerStatusListener sl) {
    pending = new Vector();
    statusListener = sl;
  }


  public void run()
  {
    setNameAndLog(ORMLib.getText("cyc_id_6_8"));

    int ec = 0;
    int debugCntr = 0;
    while (isStopped() == false) {
      if (DebugLog.isEnabled(1048576)) {
        System.out.println("[debugthreads "+System.currentTimeMillis()+"] scheduler running.");
      }

      try {
        if (statusListener != null)
          statusListener.setSchedulerStatus(ORMLib.getText("cyc_id_6_9"));

        if (DebugLog.isEnabled(1048576)) {
          debugCntr++;
          // The waiting TransportAgents are printed only on every 20th pass, under the lock so the
          // Vector cannot change during the dump.
          if ((debugCntr % 20) == 0) {
            synchronized (pending) {
              int sze = pending.size();
              System.out.println("[debugthreads] <> -> TransportAgents waiting to execute:");
              for (int i = 0; i < sze; i++) {
                ScheduleRule task = (ScheduleRule)pending.elementAt(i);
                if (task instanceof TransportAgent)
                  System.out.println("[debugthreads] <> ->   " + task.toString() );
              }
            }
          }
        }



        // Due tasks leave pending before they run, so each insertion runs a task at most once
        // unless something adds it again.
        Vector pendingTasks = takeDueTasks();

        int sze = pendingTasks.size();
        for (int i = 0; i < sze; i++) {
          ScheduleRule task = (ScheduleRule)pendingTasks.elementAt(i);
          // Each task's exception is caught on its own, so one failure does not skip the remaining
          // due tasks.
          try {
            task.execute();
          } catch (Exception e) {
            e.printStackTrace();
          }
        }

        try {
          if (statusListener != null)
            statusListener.setSchedulerStatus(ControllerDisplayWindow.IDLE_LABEL);  //idling

          if (DebugLog.isEnabled(1048576)) {
            System.out.println("[debugthreads "+System.currentTimeMillis()+"] scheduler idle, waitTime = "+IDLE_WAIT_MS+".");
          }

          Thread.sleep(IDLE_WAIT_MS);
        } catch (InterruptedException e) {
          // An interrupt is expected while stopping, so the trace is printed only if the scheduler
          // is not stopped.
          if (isStopped() == false)
            e.printStackTrace();
        }
      }
      catch (Exception e) {
        // Any other exception from the pass is printed and the loop carries on until stopped.
        e.printStackTrace();
      }
    }

    logEnd();
  }


  /***  SCHEDULER INTERFACE ***/

  public void addTasks(Vector taskVect) {

    // Each task is added separately and takes the pending lock for itself.
    int numTasks = taskVect.size();
    for (int i = 0; i < numTasks; i++) {
      this.addTask((ScheduleRule)taskVect.elementAt(i));
    }
  }


  public void addTask(ScheduleRule task) {

    synchronized (pending) {
      BinarySort.addElement(pending, task);
    }
  }


  public void removeTasksMatching(CompanyController cc, PartnerRoute ai)
  {
    synchronized (pending) {
      int sze = pending.size();
      TransportAgent triggerTask = null;
      // Walks backward so removeElementAt does not shift indices still to be visited; only
      // TransportAgents whose company and partner names both equal those of cc and ai are removed.
      for (int i = sze - 1; i >= 0; i--) {
        ScheduleRule task = (ScheduleRule)pending.elementAt(i);
        if (task instanceof TransportAgent) {
          TransportAgent oneTask = (TransportAgent) task;
          if (oneTask.getCompanyName().equals(cc.getName())) {
            if (oneTask.getPartnerName().equals(ai.getName())) {
              pending.removeElementAt(i);
            }
          }
        }
      }
    }
  }

  public void triggerTasksByKey(String key)
  {
    synchronized (pending) {
      int sze = pending.size();
      TransportAgent task = null;
      ScheduleRule rule = null;
      for (int i = 0; i < sze; i++) {
        rule = (ScheduleRule)pending.elementAt(i);
        if (rule instanceof TransportAgent) {
          task = (TransportAgent) rule;
          // Matches on the schedule name, not getKey, and resets each match in place without
          // removing it.
          if (task.getScheduleName().equals(key))
            task.resetSchedule();
        }
      }
    }
  }

  public void removeTasks(Vector taskVect)
  {
    // Locks the caller's Vector while iterating, and removeTask takes the pending lock for each
    // element in turn.
    synchronized(taskVect) {
      int size = taskVect.size();
      for (int i = 0; i < size; i++) {
        this.removeTask((ScheduleRule)taskVect.elementAt(i));
      }
    }
  }

  public void removeTask(ScheduleRule task) {

    synchronized (pending) {
      // removeElement removes only the first element equal to task; a task that is absent leaves
      // pending unchanged.
      pending.removeElement(task);
    }
  }

  public boolean containsTask(ScheduleRule task) {

    synchronized (pending) {
      return pending.contains(task);
    }
  }


  public void removeTasksByKey(String key) {

    synchronized (pending) {
      int sze = pending.size();
      TransportAgent deleteTask = null;
      // Backward walk as above; here key is compared with the partner name, not with getKey.
      for (int i = sze - 1; i >= 0; i--) {
        ScheduleRule task = (ScheduleRule)pending.elementAt(i);
        if (task instanceof TransportAgent) {
          deleteTask = (TransportAgent) task;
          if (deleteTask.getPartnerName().equals(key)) {
            pending.removeElementAt(i);
          }
        }
      }
    }
  }

  /**
   * Removes at most one task whose sort value equals schedule and whose key equals key, scanning
   * left and then right from findElement's hit. Example: sort values 10, 20, 20, 20, 30 with the
   * hit at index 2 and no match there; the left scan checks index 1 and stops at 0, and the right
   * scan checks 3 and stops at 4.
   */
  public void removeScheduled(long schedule, String key) {

    synchronized(pending) {
      int size = pending.size();
      int index = BinarySort.findElement(pending, schedule);
      int match;
      if (index == -1)
        return;
      else {
        ScheduleRule rule = (ScheduleRule)pending.elementAt(index);
        if (key.equals(rule.getKey())) {
          pending.removeElementAt(index);
        }
        else if ((match = scanForMatch(index, schedule, key, size, -1)) != -1) {
          pending.removeElementAt(match);
          return;
        }
        else if ((match = scanForMatch(index, schedule, key, size, 1)) != -1) {
          pending.removeElementAt(match);
          return;
        }
      }
    }
  }

  /**
   * Steps by skip (-1 or 1) from elementIndex, stopping at the bounds given by the caller's size
   * or at the first different sort value, and returns the first index whose key matches, or -1.
   */
  private int scanForMatch(int elementIndex, long schedule, String key, int size, int skip) {
    synchronized (pending) {
      int index = elementIndex + skip;
      if (index < 0 || index >= size) //bounds check
        return -1;
      else {
        ScheduleRule task = (ScheduleRule)pending.elementAt(index);
        if (task.getSortValue() != schedule) //sort check
          return -1;
        else if (key.equals(task.getKey()))
          return index;
        else
          return scanForMatch(index, schedule, key, size, skip);
      }
    }
  }


  public void clearTasks()
  {   synchronized (pending) {
    pending.removeAllElements();
  }
  }


  private Vector takeDueTasks() {

    Vector ready = new Vector();

    // now is read once, so a task that becomes due during the scan waits for the next pass.
    long now = System.currentTimeMillis();

    synchronized (pending) {
      // Stops at the first task that is not yet due, so it takes every due task only while pending
      // stays in ascending sort-value order.
      while (pending.size() > 0 && ((ScheduleRule)pending.elementAt(0)).getSortValue() <= now) {
        ready.addElement(pending.elementAt(0));
        pending.removeElementAt(0);
      }
    }

    return ready;
  }

}
