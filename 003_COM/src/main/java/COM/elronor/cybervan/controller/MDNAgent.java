package com.elronor.cybervan.controller;

import com.elronor.I18n.ORMLib;
import com.elronor.cybervan.api.EventConstants;
import com.elronor.cybervan.db.DbConstants;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.packager.framework.DocumentAccessException;
import com.elronor.packaging.PackagingDocument;
import com.elronor.schedule.ScheduledTask;
import com.elronor.transport.ConnectionInterface;

import java.io.IOException;
import java.util.Date;
import java.util.Vector;

/**
 * Sends the MDNs that are waiting for delivery to the
 * partners of each company.
 */
public class MDNAgent extends ManagedTask	
    implements ControllerConstants, ThreadGroupNames, Cloneable, ScheduledTask, DbConstants
{
	public static final String displayName = ORMLib.getText("cyc_id_1_246");

    /** Execution date is run date */
    private Date executionDate = null;

    /** Transport Agent */
	private TransportAgent mdnSender;

    //------------------------------------------------------------------------
    public MDNAgent()
    {
        super();
        // The creation time becomes the sort value, returned in milliseconds by getSortValue.
        executionDate = new Date();
    }

    //------------------------------------------------------------------------
	/**
	 * Check for pending work, then launch this threads run method;
	 * otherwise put this agent back in the queue.
	 */
	public void dispatch()
	{
		// This checks only whether some company or company base is active, not whether MDNs are
		// actually waiting. Without that, the agent goes back into the queue unrun.
		if (hasPendingMdns())
		{
			ThreadGroupManager.newManagedThread(5, this, 5, displayName).start();
		}
		else ControllerState.scheduler.addTask(this);
	}

    //------------------------------------------------------------------------
    // Overridden from super class.
    public void run()
    {
		//--- set the thread name for logging ---
		setNameAndLog(displayName);

		try
		{
			ControllerLog.updateStatus(displayName, ControllerDisplayWindow.SYSTEM_LABEL, ControllerDisplayWindow.RUNNING_LABEL);
	        sendAllMdns();
			ControllerLog.updateStatus(displayName, ControllerDisplayWindow.SYSTEM_LABEL, ControllerDisplayWindow.STOPPED_LABEL);
		}
		catch (Exception ex)
		{
			EventLogger.logEvent(null, null, EventConstants.SOURCE_MDN, "MDNAgent", "run",
    	    	EventConstants.EVENT_UNABLE_TO_SEND, 7042, null, null, ex, true);
		}
		// Re-queued whether or not sending succeeded, so the same instance keeps cycling through
		// the queue.
		ControllerState.scheduler.addTask(this);
		logEnd();
	}

    //------------------------------------------------------------------------
    /**
     * Checks whether any entry of the controller's company lists is active.
     */
	private boolean hasPendingMdns()
	{
		if (ControllerState.companies != null)
		{
		    // Each list is locked while it is scanned. A null list or null entry is skipped, and
		    // the first active entry ends the search.
		    synchronized(ControllerState.companies)
		    {
		    	for (int i = 0, n = ControllerState.companies.size(); i < n; i++)
					{
		    		CompanyBase entry = (CompanyBase)ControllerState.companies.elementAt(i);
		    		if ((entry != null) && (entry.isActive())){return true;}
					entry = null;
				}
			}
		}
			    
		if (ControllerState.routes != null)
		{
		    synchronized(ControllerState.routes)
		    {
		    	for (int i = 0, n = ControllerState.routes.size(); i < n; i++)
					{
		    		CompanyBase entry = (CompanyBase)ControllerState.routes.elementAt(i);
		    		if ((entry != null) && (entry.isActive())){return true;}
					entry = null;
				}
			}
		}
			    
		return false;
	}

    //------------------------------------------------------------------------
	private void sendAllMdns()
	{
	    // A copy of the list is walked, so a company removed meanwhile does not cut the round short.
	    Vector companies = (Vector)ControllerState.companies.clone();
	    for (int i = 0, n = companies.size(); i < n; i++)
	    {
	        Company company = (Company)companies.elementAt(i);
	        sendMdnsFor(company);
	    }
	}

    //------------------------------------------------------------------------
	private void sendMdnsFor(Company company)
	{
        if (ControllerState.companies.size() == 0) return;

        int setSize = 0;
        Vector set = null;
        ConnectionInterface connection = null;
        Partner partner = null;
        try
        {
			//--- collect the company's partners ---
			Vector provisionings = company.getPartners();

			for (int j = 0; j < provisionings.size(); j++)
			{
				partner = (Partner)provisionings.elementAt(j);

				//--- collect documents for the partner ---
				set = company.getMdns(partner);
				setSize = set.size();
				// Partners with nothing to send are skipped without opening a connection.
				if (setSize > 0)
				{
					//--- a partner without transport cannot be reached ---
				    if (partner.getTransportType() == null)
					{
						EventLogger.logEvent(company, partner, EventConstants.SOURCE_MDN, "MDNAgent", "sendMDNs",
							partner.getName(), 6001, "Set a transport for this partner", null, null, true);
						// A partner with documents but no transport is skipped; the remaining
						// partners of this company are still sent in this round.
						continue;
					}

					//--- open a connection to partner ---
					connection = partner.getConnection(company);

					//--- send mdns to partner ---
					if (mdnSender == null){mdnSender = new TransportAgent();}
					// The sender is created on first need and reused across partners and runs.
					mdnSender.sendDocuments(company, partner, connection, set, setSize, displayName, ControllerDisplayWindow.SYSTEM_LABEL, true);

					//--- disconnect and release system connection ---
					if (connection != null)
					{
						if (connection.connected()){connection.disconnect();}
						ControllerDb.releaseConnection(connection);
						// Cleared so the release after the loop does not release it again.
						connection = null;
					}
				}
			}
        }
        catch (Exception ex)
        {
		    //--- log system event for thrown connection errors ---
		    EventLogger.logEvent(company, partner, EventConstants.SOURCE_MDN, "MDNAgent", "sendMDNs",
        	    EventConstants.EVENT_UNABLE_TO_SEND, 7042, null, null, ex, true);

			//--- set destination address ---
			for (int k = 0; (set != null) && (k < set.size()); k++)
			{
   	    	PackagingDocument document = (PackagingDocument)set.elementAt(k);
   	    	// On failure, every document of the set being sent gets the partner's address
   	    	// and is requeued.
   	    	if (document != null)
			{
	    		String address = partner.getTransportUrl();
				try{document.setRecipientAddress(address);}
                catch (DocumentAccessException exc){Toolbox.printStackTraceIfDebugMode(exc);}
			}

			//--- stick back in queue, if there was a failure ---
	    	company.rejectDocument(partner, document);
			}
    	}

        //--- release connection ---
        if (connection != null)
        {
            // Reached with a connection only when an exception left one open. It is released
            // without disconnecting.
            ControllerDb.releaseConnection(connection);
			connection = null;
        }
	}

    //------------------------------------------------------------------------
	private Vector mergeMdns(Vector set) throws IOException
	{
		System.out.println("*** To Do: MDNAgent.mergeMDNs() ***");
		return set;
	}

    //------------------------------------------------------------------------
	private void setExecutionDate(Date date){  executionDate = date;}

    //------------------------------------------------------------------------
    public String getKey(){  return displayName;}

    //------------------------------------------------------------------------
	public long getSortValue(){  return executionDate.getTime();}

    //------------------------------------------------------------------------
	public String getSortValueAsString(){  return Long.toString(executionDate.getTime());}

    //------------------------------------------------------------------------
	public String toString()
	{
		StringBuffer buffer = new StringBuffer();
		buffer.append("[MDNAgent] ");
		buffer.append("ExecutionDate=");
		buffer.append(executionDate);
		buffer.append(", ShouldShutdown=");
		buffer.append(isStopped()); 
		return buffer.toString();
	}
}
