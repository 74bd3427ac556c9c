package com.elronor.cybervan.api;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.EventListener;

/**
 * This interface defines the listener that receives server-side
 * Interchange events.
 *
 */
public interface InterchangeEventListener extends Remote, EventListener
{
  /**
   * This is a call-back mechanism for asynchronous messaging between the 
   * client and server.
   * @param event The new Interchange event.
   * @exception RemoteException Thrown if there is a remote error.
   */
  public void eventArriving(InterchangeEvent event) throws RemoteException;


  /**
   * Returns whether this listener is remote.
   */
  public boolean isRemote() throws RemoteException;
}
