package com.elronor.cybervan.api;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.EventListener;

/**
 * The RemoteDocumentListener interface makes it possible for an external class to
 * be 'listening' for <i>IntegrationDocuments</i> as they are received by the Interchange Server.
 */
public interface RemoteDocumentListener extends Remote, EventListener
{
   /**
    * Called when a new document arrives on the Interchange Server.
    *
    * @param evt   DocumentArrivalEvent that occurred when the new document arrived.
    */
   public void documentArriving(DocumentArrivalEvent evt)
   throws RemoteException;

   /**
    * Used to determine whether the listener is a local or remote object. Remoteness is measured
    * from the perspective of the InterchangeServer.
    * The listener can be local to the InterchangeServer, running in same JVM. Or, the listener
    * can be remote and run in a separate JVM.
    *
    * @return boolean true if listener is a remote object to the Interchange Server
    */
   public boolean isRemote()
   throws RemoteException;
}
