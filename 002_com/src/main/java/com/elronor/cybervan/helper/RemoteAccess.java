/*
 * RMI interface with one boolean query; every call may throw RemoteException.
 */
package com.elronor.cybervan.helper;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface RemoteAccess extends Remote {

    public boolean isAnybodyHome() throws RemoteException;


}
