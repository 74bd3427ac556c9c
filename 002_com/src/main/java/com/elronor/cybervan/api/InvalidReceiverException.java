package com.elronor.cybervan.api;

import java.rmi.ServerException;

/**
 * <i>InvalidReceiverException</i> class is an extension of the <i>ServerException</i> and
 * is thrown when a document send is attempted but there is no valid receiver ID.
 */
public class InvalidReceiverException extends ServerException
{
   /**
    * Called when an attempt to send a document is made, and no receiver ID can be determined.
    *
    * @param message   <i>InvalidReceiverException</i> message.
    */
   public InvalidReceiverException(String message)
   {
      // The message is passed on unchanged. As a RemoteException subtype, this can be thrown from
      // the remote interface methods.
      super(message);
   }
}
