package com.elronor.schedule;

import com.elronor.I18n.ORMLib;
import com.elronor.cybervan.controller.ManagedTask;
import com.elronor.cybervan.controller.ControllerDisplayWindow;
import com.elronor.cybervan.controller.Company;
import com.elronor.cybervan.controller.Partner;
import com.elronor.cybervan.controller.TransportAgent;
import com.elronor.cybervan.util.DebugFlags;
import com.elronor.util.BinarySort;

import java.util.Vector;

/**
 * The scheduler thread. Launches ScheduledTasks when they are due.
 * The list of agents to be run is checked every time the scheduler wakes up.
 */

public class TransportScheduler extends ManagedTask {
	// Agents waiting to be initiated. List is sorted from next-to-be-executed to last.
	private Vector agents = new Vector();

	//
	// Time to sleep before looking at the list again.
	//
	private static final long IDLE_WAIT_MILLIS = 5000;
	private SchedulerStatusListener statusReporter = null;

	public TransportScheduler() {
	}
	public TransportScheduler(SchedulerStatusListener statusReporter) {
		this.statusReporter = statusReporter;
	}
	/*=======================================================================
	* Instance Methods.
	*/
	public void run() {
		setNameAndLog(ORMLib.getText("cyc_id_6_8"));
		//
		// Count iterations of the main loop.
		//
		int cycle = 0;
		String dots = "..........";
		int numDots = 1;
		ScheduledTask agent = null;
		while (!isStopped()) {
			if (DebugFlags.isEnabled(DebugFlags.DEBUG_THREADS)) {
				long time = System.currentTimeMillis();
				System.out.println("[debugthreads " + time + "] scheduler running.");
			}
			try {
				if (this.statusReporter != null) {
					this.statusReporter.setSchedulerStatus(
						ORMLib.getText("cyc_id_6_9") + dots.substring(0,numDots));
				}
				if (DebugFlags.isEnabled(DebugFlags.DEBUG_THREADS)) {
					if (++cycle % 20 == 0) {
						synchronized (agents) {
							int size = agents.size();
							System.out.println(
								"[debugthreads] <> -> TransportAgents waiting to execute:");
							for (int i=0; i<size; i++) {
								agent = (ScheduledTask)agents.elementAt(i);
								if (agent instanceof TransportAgent) {
									System.out.println(
										"[debugthreads] <> ->   " + agent.toString());
								}
							}
						}
					}
				}
				// Figure out which agents need to be launched, launch them,
				// and take them off the list.
				Vector agentsToRun = takeDueAgents();
				int nextCount = agentsToRun.size();
				for (int i=0; i<nextCount; i++) {
					((ScheduledTask)agentsToRun.elementAt(i)).dispatch();
				}
				// Wait until it's time to check the schedule again.
				try {
					// Show the idle status.
					if (this.statusReporter != null) {
						this.statusReporter.setSchedulerStatus(
							ControllerDisplayWindow.IDLE_LABEL + dots.substring(0,numDots));
					}
					if (DebugFlags.isEnabled(DebugFlags.DEBUG_THREADS)) {
						System.out.println("[debugthreads " + System.currentTimeMillis() +
							"] scheduler idle, waitTime = " + IDLE_WAIT_MILLIS + ".");
					}
					Thread.sleep(IDLE_WAIT_MILLIS);
				} catch (InterruptedException ie) {
						// If this thread wasn't interrupted because the agent is stopping,
						// log the stack trace.
						if (!isStopped()) {
							ie.printStackTrace();
						}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			if (++numDots > 8) {
				numDots = 1;
			}
		}
		logEnd();
	}
	//
	// ScheduledTasks can be added, updated, and removed dynamically.
	//
	public void addAgents(Vector agentsToAdd) {
		int nextCount = agentsToAdd.size();
		for (int i=0; i<nextCount; i++) {
			addAgent((ScheduledTask)agentsToAdd.elementAt(i));
		}
	}
	public void addAgent(ScheduledTask sea) {
		synchronized (agents) {
			BinarySort.addElement(agents, sea);
		}
	}
	public void removeMatchingAgents(Company c, Partner p) {
		synchronized (agents) {
			int agentCount = agents.size();
			ScheduledTask agent = null;
			TransportAgent ta = null;
			for (int i=agentCount-1; i>=0; i--) {
				agent = (ScheduledTask)agents.elementAt(i);
				if (agent instanceof TransportAgent) {
					ta = (TransportAgent)agent;
					if (ta.getKey().equals(c.getName()) &&
							ta.getPartnerName().equals(p.getName())) {
						agents.removeElementAt(i);
					}
				}
			}
		}
	}
	/**
	 * Finds all agents that have a matching schedule name and resets their
	 * schedule.
	 */
	public void stopAgents(String scheduleName) {
		synchronized (agents) {
			int agentCount = agents.size();
			ScheduledTask agent = null;
			TransportAgent ta = null;
			for (int i=0; i<agentCount; i++) {
				agent = (ScheduledTask)agents.elementAt(i);
				if (agent instanceof TransportAgent) {
					ta = (TransportAgent)agent;
					if (ta.getScheduleName().equals(scheduleName)) {
						ta.resetSchedule();
					}
				}
			}
		}
	}
	public void removeAgents(Vector removalAgents) {
		synchronized (removalAgents) {
			int nextCount = removalAgents.size();
			for (int i=0; i<nextCount; i++) {
				removeAgent((ScheduledTask)removalAgents.elementAt(i));
			}
		}
	}
	public void removeAgent(ScheduledTask staleAgent) {
		synchronized (agents) {
			agents.removeElement(staleAgent);
		}
	}
	public boolean containsAgent(ScheduledTask sea) {
		synchronized (agents) {
			return agents.contains(sea);
		}
	}
	public void removeAgentsFor(String partnerName) {
		synchronized (agents) {
			for (int i=agents.size()-1; i>=0; i--) {
				ScheduledTask agent = (ScheduledTask)agents.elementAt(i);
				if (agent instanceof TransportAgent) {
					if (((TransportAgent)agent).getPartnerName().equals(partnerName)) {
						agents.removeElementAt(i);
					}
				}
			}
		}
	}
	/**
	* Removes a ScheduledTask using the sort value for the search. If there are
	* several ScheduledTasks that have the same sort value, those agents are
	* searched for a match based on:
	*   companyName.equals(agent.getKey())
	*/
	public void removeAgentBySortValue(long sortValue, String companyName) {
		synchronized (agents) {
			int agentIndex = BinarySort.findElement(agents, sortValue);
			int size = agents.size();
			if (agentIndex != -1) {
				ScheduledTask agent = (ScheduledTask)agents.elementAt(agentIndex);
				// if the name is equal for the first agent found, go ahead and remove it
				if (companyName.equals(agent.getKey())) {
					agents.removeElementAt(agentIndex);
					// otherwise check for other agents with the same sort value
				} else {
					int nextIndex = findAdjacentAgent(
						agentIndex, sortValue, companyName, size, -1);
					if (nextIndex != -1) {
						agents.removeElementAt(nextIndex);
						// check forward now
					} else {
						nextIndex = findAdjacentAgent(
							agentIndex, sortValue, companyName, size, 1);
						if (nextIndex != -1) {
							agents.removeElementAt(nextIndex);
						}
					}
				}
			}
		}
	}
	// finds an agent where companyName.equals(agent.getKey()),
	// stepping from index by direction, where direction is 1 or -1.
	// The search stops at the end of the list or at the first agent
	// with a different sort value.
	private int findAdjacentAgent(int index,
		long sortValue,
		String companyName,
		int size,
		int direction) {
		synchronized (agents) {
			ScheduledTask agent;
			int nextIndex = index + direction;
			if (nextIndex >= 0 && nextIndex < size) {
				agent = (ScheduledTask)agents.elementAt(nextIndex);
				// no more agents with this sort value
				if (agent.getSortValue() != sortValue) {
					return -1;
				}
				// same sort value but a different name: keep going in this direction
				if (companyName.equals(agent.getKey())) {
					return nextIndex;
				} else {
					return findAdjacentAgent(
						nextIndex, sortValue, companyName, size, direction);
				}
			} else {
				// there are no more elements to be had
				return -1;
			}
		}
	}
	public void clearAgents() {
		synchronized (agents) {
			agents.removeAllElements();
		}
	}
	/*=======================================================================
	* Utilities.
	*/
	/**
	 * Retrieves the list of available ScheduledTasks and returns a Vector
	 * containing the ones that are ready to run.
	 */
	private Vector takeDueAgents() {
		Vector agentsDue = new Vector();
		long currentTime = System.currentTimeMillis();
		synchronized (agents) {
			while (agents.size() > 0) {
				ScheduledTask agent = (ScheduledTask)agents.elementAt(0);
				if (agent.getSortValue() <= currentTime) {
					agentsDue.addElement(agents.elementAt(0));
					agents.removeElementAt(0);
				} else {
					break;
				}
			}
		}
		return agentsDue;
	}
}
