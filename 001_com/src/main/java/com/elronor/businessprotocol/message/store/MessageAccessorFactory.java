package com.elronor.businessprotocol.message.store;

import com.elronor.businessprotocol.logging.config.LoggingConfig;

import org.apache.log4j.Logger;

/**
 * A singleton factory which holds an IMessageAccessor implementation.
 */
public class MessageAccessorFactory
{
	/**
	 * Created on the first getInstance call; every later call returns that same instance.
	 */
	static Logger cat = Logger.getLogger(MessageAccessorFactory.class.getName());
    protected static MessageAccessorFactory _factory = null;
    /**
     * Stays null until setMessageAccessor is called, so getMessageAccessor may return null.
     */
    protected IMessageAccessor _accessor = null;
    
    /**
     * Initializes logging.
     */
    protected MessageAccessorFactory()
    {
    	super();
    	// Logging is configured before this class writes its first debug message.
    	LoggingConfig.getInstance().init();
    	cat.debug("MessageAccessorFactory constructed");
    }
    
    /**
     * Returns the factory for this object.  The first
     * time this method is called, the factory instantiates
     * itself.
     * @return MessageAccessorFactory The factory which returns the MessageAccessor implementation.
     */
    public static MessageAccessorFactory getInstance()
    {
        if ( _factory == null )
        {
            _factory = new MessageAccessorFactory();
        }
        
        return _factory;
    }
    
    /**
     * Returns an interface which allows the caller
     * to access the message payload.  
     * @return IMessageAccessor The payload accessor.
     */
    public IMessageAccessor getMessageAccessor()
    {
    	cat.debug("getMessageAccessor returning IMessageAccessor " + _accessor);
    	return _accessor;
    }

    /**
     * Sets the message accessor to the passed in class.
     * @param accessor IMessageAccessor class which will be invoked to retrieve messages from
     * a message store.
     */
    public void setMessageAccessor( IMessageAccessor accessor )
    {
     	cat.debug("setMessageAccessor called with IMessageAccessor " + accessor);   	
    	// Replaces any previously set accessor; passing null clears it.
    	_accessor = accessor;
    }
    
    public void finalize()
    {
    	// Only logs; no resources are released here.
    	cat.debug("MessageAccessorFactory destructed");
    }
}
