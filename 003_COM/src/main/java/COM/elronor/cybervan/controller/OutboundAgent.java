/*
 * Supervises the worker threads that move one company profile's outbound documents. run loops once
 * a second until the task is stopped. On each pass it restarts a dead queue thread and keeps a
 * poll thread only while the profile has pending documents. It also keeps an email thread only
 * while the profile has secondary ids. When a reload was requested, it calls onIdle on each
 * worker. setProfile, onStop and the thread-creating parts of run all lock this object, so a
 * profile swap or a stop cannot interleave with thread creation. Package-level static helpers
 * expose the profile and file separator to the workers and time debug sections.
 */
package com.elronor.cybervan.controller;

import com.elronor.cybervan.api.EventConstants;
import com.elronor.cybervan.db.DbConstants;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.util.DebugFlags;

import java.util.Hashtable;

public class OutboundAgent extends ManagedTask
	implements ControllerConstants, DbConstants
	{
	/**
	 * Read by the worker threads through getProfile; replaced only under the object lock by
	 * setProfile.
	 */
	private Company profile;
	private String profileName;
	protected String displayName;
	private String fileSeparator;
	/**
	 * Set by requestReload and cleared by the run loop, which then wakes every existing worker
	 * once.
	 */
	private boolean reloadRequested;
	private EdiOutboundDocumentThread queueThread;
	private XmlOutboundDocumentThread pollThread;
	private BinaryOutboundDocumentThread emailThread;


	private static final Boolean TRUE = new Boolean(true);
	/**
	 * Shared by every agent: maps a debug label to the start time recorded by debugLogStartFor,
	 * and a repeated label overwrites the earlier start.
	 */
	private static Hashtable debugTimers = new Hashtable();
	
	public OutboundAgent(Company profile)
		{
		this.profile = profile;
		this.fileSeparator = Toolbox.getServerFileSeparator(); 

		// refreshProfile caches the id and display name, so it must run again whenever profile is
		// replaced, as setProfile does.
		refreshProfile();
		}

	private void refreshProfile()
		{
		profileName = profile.getId();
		displayName = Toolbox.getProfileNameForDisplay(profile.getName(), profileName);
		}

	public void requestReload()
		{
		reloadRequested = true;
		}

	public void setProfile(Company profile)
		{
		synchronized(this)
			{
			this.profile = profile;
			refreshProfile();
			restartThreads();
			}
		}

	/**
	 * Workers are cancelled but their fields are kept; run leaves its loop at the next isStopped
	 * check.
	 */
	public synchronized void onStop()
		{
		if(queueThread != null)
			{
			queueThread.cancel();
			}

		if(pollThread != null)
			{
			pollThread.cancel();
			}
			
		if(emailThread != null)
			{
			emailThread.cancel();
			}
		}
	
	/**
	 * The queue and poll threads keep running and are only asked to refresh. The email thread is
	 * cancelled and rebuilt, and then only when the new profile has secondary ids. When no email
	 * thread existed, none is started here, and the run loop starts it on its next pass.
	 */
	private void restartThreads()
		{
		if(queueThread != null)
			{
			queueThread.requestRefresh();
			}
		
		if(pollThread != null)
			{
			pollThread.requestRefresh();
			}
			
		if(emailThread != null)
			{
			emailThread.cancel();
			emailThread = null;
			
			if(profile.hasSecondaryIds())
				{
				emailThread = new BinaryOutboundDocumentThread(this, profile);
				emailThread.start();
				// The new email thread gets onIdle at once instead of waiting for a reload
				// request.
				emailThread.onIdle();
				}
			}
		}
	
	public void run()
		{
		while(true)
			{
			try
				{
				if(!isStopped())
					{
					if(queueThread == null || queueThread.isAlive() == false)
						{
						synchronized(this)
							{
							// isStopped is checked again inside the lock so that a thread is not
							// started after onStop has already cancelled the others.
							if(!isStopped())
								{
								queueThread = new EdiOutboundDocumentThread(this, profile);
								queueThread.start();
								}
							}
						}
					
					if(!isStopped())
						{
						// The poll thread is tied to a non-empty pending list: a live one is
						// cancelled when the list is empty, and one is created only when documents
						// wait and no live poll thread exists.
						boolean hasDocsQueued = (profile.getPendingDocuments().size() == 0) ? false:true;
						if(hasDocsQueued == false)
							{
							if(pollThread != null)
								{
								if(pollThread.isAlive())
									{
									pollThread.cancel();
									pollThread = null;
									}
								}
							}
						else if(pollThread == null || pollThread.isAlive() == false)
							{
							synchronized(this)
								{
								if(!isStopped())
									{
									pollThread = new XmlOutboundDocumentThread(this, profile);
									pollThread.start();
									}
								}
							}
							
						if(!isStopped())
							{
							// The email decision holds the same lock as restartThreads, so a
							// profile swap cannot replace emailThread in the middle of this check.
							synchronized(this)
								{
							boolean isEmailEnabled = profile.hasSecondaryIds();
							if(isEmailEnabled == false)
								{
								if(emailThread != null)
									{
									if(emailThread.isAlive())
										{
										emailThread.cancel();
										emailThread = null;
										}
									}
								}
							else if((emailThread == null || emailThread.isAlive() == false) && !isStopped())
								{
								emailThread = new BinaryOutboundDocumentThread(this, profile);
								emailThread.start();
								}
								}
								
							if(!isStopped())
								{
								// The reload is handled after the workers have been ensured for
								// this pass, so any newly started thread is also woken.
								if(reloadRequested)
									{
									reloadRequested = false;
									if(queueThread != null)
										{
										queueThread.onIdle();
										}
									if(pollThread != null)
										{
										pollThread.onIdle();
										}
									if(emailThread != null)
										{
										emailThread.onIdle();
										}
								   	}
								
								try
									{
									Thread.sleep(1000);
									}
								catch(InterruptedException e){}
								}
							else
								{
								break;
								}
							}
						else
							{
							break;
							}
						}
					else
						{
						break;
						}
					}
				else
					{
					break;
					}
				}
			catch(Exception e)
				{
				// Any exception is logged against the profile, and after a one-second pause the
				// loop continues, so one failed pass does not end supervision.
				EventLogger.logEvent(profile,
					null,
					EventConstants.SOURCE_SERVER,
					"OutboundAgent",
					"run",
					EventConstants.EVENT_UNABLE_TO_RUN,
					7041,
					null,
					null,
					e,
					true);
				try
					{
					Thread.sleep(1000);
					}
				catch(InterruptedException ie){}
				}
			}
		}

	/**
	 * Does nothing unless outbound debugging is enabled; otherwise prints the label and records
	 * the current time for debugLogEndFor.
	 */
	static void debugLogStartFor(String label)
		{
		if(DebugFlags.isEnabled(DebugFlags.DEBUG_OUTBOUND))
			{
			System.out.println("[debugoutbound] ---->> " + label);
			debugTimers.put(label, new Long(System.currentTimeMillis()));
			}
		}

	static void debugLogEndFor(String label)
		{
		if(DebugFlags.isEnabled(DebugFlags.DEBUG_OUTBOUND))
			{
			// When no start was recorded for the label, for example because the flag was switched
			// on in between, the printed elapsed time is 0.
			Long startTime = (Long)debugTimers.get(label);
			long elapsed = 0;
			if(startTime != null)
				{
				elapsed = System.currentTimeMillis() - startTime.longValue();
				}
			
			System.out.println("[debugoutbound] <<---- " + label + ": " + elapsed);
			}
		}
	
	// Accessors for the packaging threads of this agent

	static Company getProfile(OutboundAgent agent)
		{
		return agent.profile;
		}

	static String getFileSeparator(OutboundAgent agent)
		{
		return agent.fileSeparator;
		}

	static Boolean getTrueValue()
		{
		return TRUE;
		}
	}
