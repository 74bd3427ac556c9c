/*
 * Records one parsed heartbeat in the database once per call-back address, then may send a trap.
 * The constructor parses the message into a HeartBeat, so a bad message fails before any thread
 * starts. run opens a single connection, saves the shared HeartBeat under each address in turn and
 * closes the connection. Only after that does it apply the trap filter.
 */
package com.elronor.management.mpe;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Vector;

import org.apache.log4j.Category;
import org.apache.log4j.PropertyConfigurator;

import com.elronor.management.HeartBeat;
import com.elronor.management.HeartBeatParseException;
import com.elronor.management.snmp.TrapSender;
import com.elronor.management.util.ManagementConfig;
import com.elronor.management.util.StatusColor;

/**
 * 
 * This class executes a thread that saves a heartbeat received by the
 * management server and sends a trap if requested.
 *
 */
public class HeartbeatThread extends Thread
{
	private static Category logger = Category.getInstance(HeartbeatThread.class);
	
	Vector callBackAddresses;
	HeartBeat heartbeat;
	boolean sendTrap;
	String statusFilter;
	
	// configure logging when the class is loaded
    static 
    {
        PropertyConfigurator
        .configure(ClassLoader.getSystemClassLoader().getResource(
            "config/management.logging.properties"));
    }
    
	public void run()
	{
    	Connection connection = null;
    	try
    	{
    		connection = DriverManager
    			.getConnection(ManagementConfig.databaseUrl, 
    					ManagementConfig.databaseUser,
    					ManagementConfig.databasePassword);
    	}
    	catch (Exception exception)
    	{
    		logger.error(exception);
    		if (connection != null)
    			try
    			{
    				connection.close();
    			}
    			catch (Exception exception1)
    			{
    				logger.error(exception1);
    			}
    			// Returns on any connection failure, so nothing is saved and no trap is sent.
    			return;
    	}
    	
    	for (int i = 0; i < callBackAddresses.size(); i++)
		{

		    String callBackAddress = (String) callBackAddresses.elementAt(i);
		    // The one HeartBeat object is changed in place before each save, so after the loop its
		    // organization name is the last address in the vector.
		    heartbeat.setOrganizationName(callBackAddress);
		    heartbeat.saveHeartBeat(connection);
		}
    	
    	try
    	{
    		connection.close();
    	}
    	catch (Exception exception)
    	{
    		logger.error(exception);
    	}
    	
    	//if a trap has been requested send it 
    	boolean shouldTrap = false;
    	if (sendTrap)
		{
		    if (statusFilter == null)
		    	shouldTrap = true;
		    else
		    {
				try
				{
					if (statusFilter.equals("all"))
					    shouldTrap = true;
					else
					{
						// Compares the received timestamp with the latest stored one for the
						// current organization name, which is the last address saved. A parse or
						// lookup failure is logged and leaves shouldTrap false.
						String status = StatusColor.colorAt(
							ManagementConfig.dateFormat.parse(
								heartbeat.getTimeStampText()),
							ManagementConfig.dateFormat.parse(
								HeartBeat.loadLatest(
									heartbeat.getOrganizationName())
									.getTimeStampText()))
							.toUpperCase();
					    
					    // This is a substring test on uppercase text: a filter of "x,y" becomes
					    // "X,Y" and traps when the status is "x" or "y". Any status text found
					    // anywhere inside the filter matches.
					    if (statusFilter.toUpperCase().indexOf(status) != -1)
					    	shouldTrap = true;
					}
				}
				catch (Exception exception)
				{
				    logger.error(exception);
				}
		    }
		}

    	if (shouldTrap)
		{
			logger.info("sending trap from " + heartbeat.getCallBackAddress());
			
			TrapSender trapSender = new TrapSender();
			trapSender.sendTrap(heartbeat.getCallBackAddress().toString(), 
								heartbeat.getTimeStampText(), 
								heartbeat.getApplicationName(), 
								heartbeat.getAliveSinceText());
    	}
	}

	public HeartbeatThread(String message, Vector callBackAddresses, boolean sendTrap,
		String statusFilter)
		throws HeartBeatParseException
	{
	
		this.heartbeat = new HeartBeat(message);
		this.callBackAddresses = callBackAddresses;
		this.sendTrap = sendTrap;
		this.statusFilter = statusFilter;
	
		logger.debug("heartbeat received from "
		        + heartbeat.getCallBackAddress().toString());
	}
}
