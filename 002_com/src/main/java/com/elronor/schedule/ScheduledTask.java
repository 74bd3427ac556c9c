package com.elronor.schedule;

import com.elronor.util.Sortable;

/**
 * This interface should be implemented by all schedulable classes. The
 * ScheduledTask is added to the TaskScheduler, which keeps the tasks sorted
 * by their sort value and dispatches them when they are due.
 */

public interface ScheduledTask extends Runnable, Sortable {
	/**
	 * The TaskScheduler calls the dispatch() method when the task is due.
	 * Example: public void dispatch () {
	 * this.updateSortValue(getNextRunTime()); m_oThread = new Thread(this,
	 * "scheduler task thread"); m_oThread.start(); }
	 */
	void dispatch();

	/**
	 * getKey should return a String that allows you to identify tasks, for
	 * example when removing a task by its sort time.
	 */
	String getKey();

}
