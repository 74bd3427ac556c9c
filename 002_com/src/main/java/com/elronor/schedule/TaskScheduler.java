package com.elronor.schedule;

import com.elronor.I18n.ORMLib;
import com.elronor.cybervan.controller.Company;
import com.elronor.cybervan.controller.CompanyBase;
import com.elronor.cybervan.controller.ControllerDisplayWindow;
import com.elronor.cybervan.controller.ManagedTask;
import com.elronor.cybervan.controller.Partner;
import com.elronor.cybervan.controller.TransportAgent;
import com.elronor.cybervan.util.DebugFlags;
import com.elronor.util.BinarySort;

import java.util.Vector;

/**
 * TaskScheduler is responsible for invoking scheduled tasks at the correct
 * time. It keeps a list of ScheduledTasks sorted by their sort value, a time
 * in milliseconds, and checks every five seconds for tasks that are due.
 * ScheduledTask.dispatch() is called for each due task, which is taken off
 * the list. Add tasks by calling addTask() on the scheduler instance. Access
 * to the task list is synchronized, so worker threads can add or remove tasks
 * while the scheduler is running.
 */
public class TaskScheduler extends ManagedTask {
	/**
	 * Null means no status is reported.
	 */
	private SchedulerStatusListener statusListener = null;

	/**
	 * Poll interval, so a task can start up to about five seconds after its sort value.
	 */
	private static final long IDLE_WAIT_MILLIS = 5000;

	/**
	 * Kept in ascending sort value order by BinarySort; takeDueTasks relies on index 0 being the
	 * earliest. Every access locks this Vector.
	 */
	private Vector tasks;

	public TaskScheduler() {
		tasks = new Vector();
	}

	public TaskScheduler(SchedulerStatusListener statusListener) {
		tasks = new Vector();
		this.statusListener = statusListener;
	}

	/**
	 * Main loop - invokes tasks at the correct time.
	 */
	@Override
    public void run() {
		// One counter is shared by the debug listing and the dispatch loop.
		int j = 0;
		String stagename = ORMLib.getText("cyc_id_6_8");
		int dispatchCounter = 0;
		setNameAndLog(stagename);
		Vector dueTasks = null;
		// Loop until the scheduler is stopped
		while (!isStopped()) {
			if (DebugFlags.isEnabled(DebugFlags.DEBUG_THREADS)) {
				System.out.println("[debugthreads "
						+ System.currentTimeMillis() + "] "
						+ "scheduler running.");
			}

			long waitTime = IDLE_WAIT_MILLIS;
			// An exception anywhere in a pass is printed and the loop starts again without
			// sleeping. A due task whose dispatch throws is printed and skipped; the other due
			// tasks taken in the same pass are still dispatched.
			try {
				if (statusListener != null)
					statusListener.setSchedulerStatus(ORMLib.getText("cyc_id_6_9"));

				if (DebugFlags.isEnabled(DebugFlags.DEBUG_THREADS)) {
					// every 20th pass, list the transport agents
					// still waiting to run

					dispatchCounter++;
					// Counts only passes made while the debug flag is on.
					if (dispatchCounter % 20 == 0) {
						synchronized (tasks) {
							int n = tasks.size();

							System.out
									.println("[debugthreads] <> -> TransportAgents waiting to execute:");
							for (j = 0; j < n; j++) {
								ScheduledTask sP = (ScheduledTask) tasks
										.elementAt(j);
								if (sP instanceof TransportAgent) {
									System.out.println("[debugthreads] <> ->   "
											+ sP.toString());
								}
							}
						}
					}
				}

				// Get all the tasks that are due and start each of them.

				dueTasks = takeDueTasks();

				int nDue = dueTasks.size();

				for (j = 0; j < nDue; j++) {
					ScheduledTask p = (ScheduledTask) dueTasks.elementAt(j);

					// Runs on this thread with the lock released, so a dispatch may add or remove
					// tasks. A slow dispatch delays the rest of this pass and the next poll.
					try {
						p.dispatch();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				// Wait before checking for due tasks again.

				try {
					if (statusListener != null)
						statusListener.setSchedulerStatus(ControllerDisplayWindow.IDLE_LABEL);

					if (DebugFlags.isEnabled(DebugFlags.DEBUG_THREADS)) {
						System.out.println("[debugthreads "
								+ System.currentTimeMillis() + "] "
								+ "scheduler idle, "
								+ "waitTime = " + waitTime + ".");
					}
					// An interrupt during stop leaves the loop because isStopped() is then true.
					Thread.sleep(waitTime);
				} catch (InterruptedException e) {
					// Only report interruptions that were not caused by
					// stopping the scheduler.
					if (!isStopped()) {
						e.printStackTrace();
						continue;
					}
				}
			} catch (Exception e) {
				// Log unexpected errors and keep running
				e.printStackTrace();
			}
		}

		logEnd();
	}

	/**
	 * Each task is locked and inserted on its own, so the scheduler can run between two inserts.
	 */
	public void addTasks(Vector tasks) {
		int n = tasks.size();

		for (int j = 0; j < n; j++)
			addTask((ScheduledTask) tasks.elementAt(j));
	}

	/**
	 * Adds a task to be scheduled.
	 */
	public void addTask(ScheduledTask task) {
		synchronized (tasks) {
			// Inserted at its sorted position, which keeps the list ordered by sort value.
			BinarySort.addElement(tasks, task);
		}
	}

	/**
	 * Puts a task back at its place after its sort value changed; a task that is not in the list
	 * is added.
	 */
	public void reschedule(ScheduledTask task) {
		synchronized (tasks) {
			tasks.removeElement(task);
			BinarySort.addElement(tasks, task);
		}
	}

	/**
	 * Remove all tasks associated with a partner and company
	 */
	public void removeTasksFor(Company company, CompanyBase partner) {
		synchronized (tasks) {
			int n = tasks.size();
			ScheduledTask task = null;
			TransportAgent agent = null;

			// Walks backwards so that removing an element does not shift indices still to be
			// visited. The company name is compared with the agent key.
			for (int i = n - 1; i >= 0; i--) {
				task = (ScheduledTask) tasks.elementAt(i);
				if (task instanceof TransportAgent) {
					agent = (TransportAgent) task;
					if ((agent.getKey().equals(company.getName()))
							&& agent.getPartnerName().equals(partner.getName())) {
						tasks.removeElementAt(i);
					}
				}
			}
		}
	}

	/**
	 * Resets the run times of the transport agents that use the given schedule
	 */
	public void stopTasks(String scheduleName) {
		synchronized (tasks) {
			int n = tasks.size();
			ScheduledTask task = null;
			TransportAgent agent = null;

			// Agents stay in the list; only their run times are reset.
			for (int i = 0; i < n; i++) {
				task = (ScheduledTask) tasks.elementAt(i);
				if (task instanceof TransportAgent) {
					agent = (TransportAgent) task;
					if (agent.getScheduleName().equals(scheduleName)) {
						agent.resetSchedule();
					}
				}
			}
		}
	}

	public void removeTasks(Vector tasks) {
		synchronized (tasks) {
			int n = tasks.size();
			for (int i = 0; i < n; i++) {
				ScheduledTask task = (ScheduledTask) tasks.elementAt(i);
				removeTask(task);
			}
		}
	}

	/**
	 * Removes the given task
	 */
	public void removeTask(ScheduledTask task) {
		synchronized (tasks) {
			tasks.removeElement(task);
		}
	}

	public boolean containsTask(ScheduledTask task) {
		synchronized (tasks) {
			return tasks.contains(task);
		}
	}

	/**
	 * Removes all transport agents for the given partner name
	 */
	public void removeTasksByName(String key) {
		synchronized (tasks) {
			// Backwards for the same reason as removeTasksFor.
			for (int i = tasks.size() - 1; i >= 0; i--) {
				ScheduledTask task = (ScheduledTask) tasks.elementAt(i);
				if ((task instanceof TransportAgent)
						&& ((TransportAgent) task).getPartnerName().equals(key)) {
					tasks.removeElementAt(i);
				}
			}
		}
	}

	/**
	 * Remove scheduled task by the sort time. If multiple matches of the
	 * sortValue exist, key will be used to pick the correct value. If sort
	 * value is not found, no match will be made. If a task exists for the
	 * sortValue that do not have the correct key value, no action is taken.
	 */
	public void removeTaskByTime(long sortValue, String key) {
		synchronized (tasks) {
			// -1 means no task has this sort value. Otherwise the index may be any of several
			// tasks with the same value, which is why both neighbours are searched below. key must
			// not be null.
			int nIndex = BinarySort.findElement(tasks, sortValue);
			int nSize = tasks.size();
			int nFound;

			if (nIndex == -1) {
				return;
			}

			if (key.equals(((ScheduledTask) tasks.elementAt(nIndex)).getKey())) {
				tasks.removeElementAt(nIndex);
			} else if ((nFound = findNeighbor(nIndex, sortValue, key, nSize, -1)) != -1) {
				tasks.removeElementAt(nFound);
			} else if ((nFound = findNeighbor(nIndex, sortValue, key, nSize, 1)) != -1) {
				tasks.removeElementAt(nFound);
			}
		}
	}

	/**
	 * Steps one index at a time in the delta direction and stops at either end of the list or at
	 * the first different sort value. The recursion depth equals the run of equal sort values.
	 */
	private int findNeighbor(int origIndex, long sortValue, String key,
			int size, int delta) {
		synchronized (tasks) {
			int i = origIndex + delta;

			if ((i < 0) || (i >= size)) {
				return -1;
			}

			ScheduledTask task = (ScheduledTask) tasks.elementAt(i);

			if (task.getSortValue() != sortValue) {
				return -1;
			}

			if (key.equals(task.getKey())) {
				return i;
			} else {
				return findNeighbor(i, sortValue, key, size, delta);
			}
		}
	}

	public void clearTasks() {
		synchronized (tasks) {
			tasks.removeAllElements();
		}
	}

	/**
	 * Search through the task list and get a list of all tasks that need to be
	 * done. Every one that's on the list gets taken off the list. We
	 * synchronize on tasks only when needed to provide thread safety.
	 * <p>
	 * @return The ScheduledTasks that should be dispatched as a
	 *          result of being due now.
	 */
	private Vector takeDueTasks() {
		// now is read once, and tasks whose time equals now count as due.
		Vector v = new Vector();
		long now = System.currentTimeMillis();

		synchronized (tasks) {
			// Because the list is sorted, the scan stops at the first task that is not yet due.
			while ((tasks.size() > 0)
					&& (((ScheduledTask) tasks.elementAt(0)).getSortValue() <= now)) {
				// This one is due, so add it to the list.
				// Remove it from the task list so we
				// won't execute the task twice.
				v.addElement(tasks.elementAt(0));
				tasks.removeElementAt(0);
			}
		}
		return v;
	}
}
