package com.elronor.cybervan.api;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * <i>RemoteInterchangeServer</i> is an interface that facilitates the sending of
 * <i>IntegrationDocument</i> outside of the Interchange Engine.
 */
public interface RemoteInterchangeServer extends Remote
{
   /**
    * Sends an <i>IntegrationDocument</i> through the Interchange Engine.
    *
    * @param doc       <i>IntegrationDocument</i> to be sent
    * @param synchronous  Flag to indicate if document is to be sent synchronously or asynchronously.
    * @param backup    Indicates whether the <i>IntegrationDocument</i> is to be backed up
    * @return Message to indicate if document was able to be sent.
    */
   public String sendDocument(IntegrationDocument doc, boolean synchronous, boolean backup)
   throws RemoteException;

   /**
    * (Overloaded) Sends an <i>IntegrationDocument</i> through the Interchange Engine.
    *
    * @param doc       <i>IntegrationDocument</i> to be sent
    * @param synchronous  Flag to indicate if document is to be sent synchronously or asynchronously.
    * @return Message to indicate if document was able to be sent.
    */
   public String sendDocument(IntegrationDocument doc, boolean synchronous)
   throws RemoteException;

   /**
    * (Overloaded) Sends an <i>IntegrationDocument</i> through the Interchange Engine.
    *
    * @param doc    <i>IntegrationDocument</i> to be sent
    * @return Message to indicate if document was able to be sent.
    */
   public String sendDocument(IntegrationDocument doc)
   throws RemoteException;

   /**
    * Sets the document listener for the <i>RemoteInterchangeServer</i> class.
    * The listener's documentArriving() method is invoked for each document as it is
    * processed by the Interchange Engine.
    *
    * @param  listener <i>RemoteDocumentListener</i> (Interface) that is to be invoked
    * for each document processed by the Interchange Engine.
    */
   public void setDocumentListener(RemoteDocumentListener listener)
   throws RemoteException;

   /**
    * Sets the event listener for the <i>RemoteInterchangeServer</i> class.
    * An <i>InterchangeEventListener</i> serves to notify stakeholder applications when a
    * significant 'event' occurs while the Interchange Engine is running.
    *
    * @param listener    <i>InterchangeEventListener</i> that is to be invoked upon Interchange Engine
    * events.
    */
   public void setEventListener(InterchangeEventListener listener)
   throws RemoteException;

   /**
    * Removes a listener from the event listeners collection.
    *
    * @param listener    <i>InterchangeEventListener</i> that is to be removed.
    */
   public void removeEventListener(InterchangeEventListener listener)
   throws RemoteException;

   /**
    * Removes the document listener for the <i>RemoteInterchangeServer</i> class.
    *
    * @param listener <i>RemoteDocumentListener</i> that is to be removed.
    */
   public void removeDocumentListener(RemoteDocumentListener listener)
   throws RemoteException;

   /**
    * This method tests the current state of the Interchange Engine to determine whether or not it
    * is still running.
    *
    * @return Returns boolean as to the state of the Interchange Engine - true if running, false if
    * not.
    */
   public boolean isRunning()
   throws RemoteException;
}
