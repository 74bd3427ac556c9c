package com.elronor.cybervan.api;

import java.rmi.RemoteException;

/**
 * Adds listener registration to the remote server interface; both setters may throw
 * RemoteException.
 */
public interface InterchangeServer extends RemoteInterchangeServer
{
  /**
   * Sets the document listener.
   *
   */
  public abstract void setDocumentListener(DocumentListener listener) throws RemoteException;

  /**
   * Sets the event listener.
   *
   */
  public abstract void setEventListener(InterchangeEventListener listener) throws RemoteException;

}
