/*
 * Declares a listener that can be called over RMI, because it extends Remote and each callback
 * throws RemoteException.
 */
package com.elronor.cybervan.api;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.EventListener;

public interface DocumentListener extends Remote,EventListener {

	/**
	 * The event carries the arriving document, and routing information that may be unset.
	 */
	public void documentArriving(DocumentArrivalEvent event) throws RemoteException;
	public void pollingForInboundDocuments() throws RemoteException;
}
