package com.elronor.schedule;

/**
 * Receives status text from the TaskScheduler.
 */
public interface SchedulerStatusListener {
	/**
	 * Called on the scheduler thread with localized text or SCHEDULER_IDLE.
	 */
	void setSchedulerStatus(String strSchedulerStatus);
}
