package com.elronor.remote;

import com.elronor.cybervan.controller.CyberVanController;

import java.util.Vector;

public class RemoteController
{
	/*
	 * Pings the remote server.
	 */
	public boolean ping()
		{return true;}

	/*
	 * Returns the version of the Controller
	 */
	public String getVersion()
		{return CyberVanController.instance().getVersion();}

	/*
	 * Returns the build number of the Controller
	 */
	public String getBuildNumber()
		{return CyberVanController.instance().getBuildNumber();}

	/*
	 * Notifies the server that some of the configuration has changed.
	 */
	public void notifyChange()
		{CyberVanController.instance().notifyChange();}

	/*
	 * Tells the server that it needs to run the archiver.
	 */
	public void runArchiver()
		{CyberVanController.instance().runArchiver();}

	/*
	 * Clears the alerts of the Controller.
	 */
	public void clearAlerts()
		{CyberVanController.instance().clearAlerts();}

	/*
	 * Updates partner associations for a specific group.
	 */
	public void updatePartners(String groupId, String [] partnerIds,
		int interiorHop, boolean callTransact)
		{
		int count=partnerIds.length;
		Vector partners=new Vector(count);
		for (int i=0;i<count;i++)
			partners.addElement(partnerIds[i]);
		CyberVanController.instance().updatePartners(groupId,partners,interiorHop,callTransact);
		}
}
