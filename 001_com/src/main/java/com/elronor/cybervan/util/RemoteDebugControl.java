/*
 * Remote interface that lets an RMI caller pass debug arguments.
 */
package com.elronor.cybervan.util;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface RemoteDebugControl extends Remote {

	void setDebugLevel(String[] args) throws RemoteException;
}
