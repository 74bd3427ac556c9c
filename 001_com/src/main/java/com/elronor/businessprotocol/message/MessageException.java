package com.elronor.businessprotocol.message;

import com.elronor.util.WrappedException;

 /** This class is an exception thrown by a message, or by the store holding it, when the
  		message cannot be read, built or handled. The cause, if any, is kept as the wrapped
  		exception.
 */
public class MessageException extends WrappedException
{
    public MessageException( String s )
    {
        super( s );
    }

    public MessageException( String s, Throwable t )
    {
    	super(s, t);
    }
}
