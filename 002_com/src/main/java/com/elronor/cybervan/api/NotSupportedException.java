package com.elronor.cybervan.api;

import java.rmi.ServerException;

/**
 * <i>NotSupportedException</i> class is an extension of the <i>ServerException</i>, and is
 * thrown if a document is sent which cannot be sent through the <i>RemoteInterchangeServer</i>.
 */
public class NotSupportedException extends ServerException
{
   /**
    * Called when an attempt to send a document is made, but there exists no implementation
    * for sending documents from this remote interface.
    *
    * @param message   <i>NotSupportedException</i> message.
    */
   public NotSupportedException(String message)
   {
      // The message is passed on unchanged. As a RemoteException subtype, this can be thrown from
      // any method declaring RemoteException.
      super(message);
   }
}
