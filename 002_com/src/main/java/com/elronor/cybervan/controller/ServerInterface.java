/*
 * Remote operations a client can call on the server: version and build queries, change
 * notification, shutdown, archiving and partner updates; all but shutdown declare plain Exception.
 */
package com.elronor.cybervan.controller;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Vector;

public interface ServerInterface extends Remote {

	public String getVersion() throws Exception;

	public String getBuildNumber() throws Exception;
	
	public void notifyChange() throws Exception;

	public void shutdown( boolean quick ) throws RemoteException;

	public void runArchiver() throws Exception;
	
	public void updatePartners( String pattern, Vector partners, int ttl, boolean forceUpdate ) throws Exception;

}
