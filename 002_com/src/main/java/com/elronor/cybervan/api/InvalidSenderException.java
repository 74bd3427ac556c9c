package com.elronor.cybervan.api;

import java.rmi.ServerException;

/**
 * <i>InvalidSenderException</i> class is an extension of the <i>ServerException</i> and
 * is thrown when a document send is attempted but there is no valid sender ID.
 */
public class InvalidSenderException extends ServerException
{
   /**
    * Called when an attempt to send a document is made, and no sender ID can be determined.
    *
    * @param message    <i>InvalidSenderException</i> message.
    */
   public InvalidSenderException(String message)
   {
      // The message is passed on unchanged. As a RemoteException subtype, this can be thrown from
      // the remote interface methods.
      super(message);
   }
}
