package com.elronor.businessprotocol.message;

 /** This class is an exception thrown by a message when the message cannot be
  		handled due to an invalid version.
 */
public class MessageVersionException extends MessageException
{
    public MessageVersionException()
    {
        // The no-argument form passes an empty message rather than null to the superclass.
        super( "" );
    }

    public MessageVersionException( String s )
    {
        super( s );
    }
    
    public MessageVersionException( String s, Throwable t )
    {
    	super(s, t);
    }
}
