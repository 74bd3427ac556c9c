package com.elronor.idk.profile.cop;

/**
 * This class represents a COP JMS transport.
 * 
 */
public class JMSTransport extends AbstractTransport {
	
	/**
	 * The two consumer type values, taken from COPConstant; setConsumer does not check its type
	 * against them.
	 */
	public static final String CONSUMER_TYPE_QUEUE = 
		COPConstant.QUEUE.getValue();
	public static final String CONSUMER_TYPE_TOPIC = 
		COPConstant.TOPIC.getValue();

	private String jndiLocation = null;
	private String jndiContextFactory = null;
	private String jndiUserName = null;
	/**
	 * Two separate credential pairs are kept: the jndi* fields are printed under "(jndi)" and
	 * userName/password under "(jms)".
	 */
	private String jndiPassword = null;
	private String connectionFactory = null;
	private String consumer = null;
	/**
	 * The consumer type defaults to the queue value, so a transport whose consumer was never set
	 * still reports a queue type.
	 */
	private String type = CONSUMER_TYPE_QUEUE;
	private String userName = null;
	private String password = null;

    /**
     * Default JMSTransport
     */
    public JMSTransport() {
    	super();
    }
    

    /**
     * Sets the 'jndiLocation' attribute of the 'jms' element.
     * 
     * @param jndiLocation the 'jndiLocation' attribute
     */
    public void setJndiLocation(String jndiLocation) {
    	this.jndiLocation = jndiLocation;
    }
    
    /**
     * Returns the 'jndiLocation' attribute of the 'jms' element.
     * 
     * @return the 'jndiLocation' attribute
     */
    public String getJndiLocation() {
    	return jndiLocation;
    }     
    
    
    /**
     * Sets the 'jndiContextFactory' attribute of the 'jms' element.
     * 
     * @param jndiContextFactory the 'jndiContextFactory' attribute
     */
    public void setJndiContextFactory(String jndiContextFactory) {
    	this.jndiContextFactory = jndiContextFactory;
    }
    
    /**
     * Returns the 'jndiContextFactory' attribute of the 'jms' element.
     * 
     * @return the 'jndiContextFactory' attribute
     */
    public String getJndiContextFactory() {
    	return jndiContextFactory;
    }    
    
    
    /**
     * Sets the 'jndiUserName' attribute of the 'jms' element.
     * 
     * @param jndiUserName the 'jndiUserName' attribute
     */
    public void setJndiUserName(String jndiUserName) {
    	this.jndiUserName = jndiUserName;
    }
    
    /**
     * Returns the 'jndiUserName' attribute of the 'jms' element.
     * 
     * @return the 'jndiUserName' attribute
     */
    public String getJndiUserName() {
    	return jndiUserName;
    }
    

    /**
     * Sets the 'jndiPassword' attribute of the 'jms' element.
     * 
     * @param jndiPassword the 'jndiPassword' attribute
     */
    public void setJndiPassword(String jndiPassword) {
    	this.jndiPassword = jndiPassword;
    }
    
    /**
     * Returns the 'jndiPassword' attribute of the 'jms' element.
     * 
     * @return the 'jndiPassword' attribute
     */
    public String getJndiPassword() {
    	return jndiPassword;
    }    


    /**
     * Sets the 'connectionFactory' attribute of the 'jms' element.
     * 
     * @param connectionFactory the 'connectionFactory' attribute
     */
    public void setConnectionFactory(String connectionFactory) {
    	this.connectionFactory = connectionFactory;
    }
    
    /**
     * Returns the 'connectionFactory' attribute of the 'jms' element.
     * 
     * @return the 'connectionFactory' attribute
     */
    public String getConnectionFactory() {
    	return connectionFactory;
    }     
    
    /**
     * Sets the 'consumer' attribute and the 'type' ( 'queue'|'topic') of the 
     * 'jms' element.
     * 
     * @param consumer the 'consumer' attribute
     * @param type the 'type'
     */
    public void setConsumer(String consumer, String type) {
    	// Consumer and type are always set together; a null type replaces the queue default with
    	// null.
    	this.consumer = consumer;
    	this.type = type;
    }
    
    /**
     * Returns the 'consumer' attribute of the 'jms' element.
     * 
     * @return the 'consumer' attribute
     */
    public String getConsumer() {
    	return consumer;
    }
    
    /**
     * Returns the 'type' ( 'queue'|'topic') attribute of the 'jms' element 
     * 'consumer' sub element.
     * 
     * @return the 'type' attribute
     */
    public String getConsumerType() {
    	return type;
    }  

    
    /**
     * Sets the 'userName' attribute of the 'jms' element.
     * 
     * @param userName the 'userName' attribute
     */
    public void setUserName(String userName) {
    	this.userName = userName;
    }
    
    /**
     * Returns the 'userName' attribute of the 'jms' element.
     * 
     * @return the 'userName' attribute
     */
    public String getUserName() {
    	return userName;
    }    


    /**
     * Sets the 'password' attribute of the 'jms' element.
     * 
     * @param password the 'password' attribute
     */
    public void setPassword(String password) {
    	this.password = password;
    }
    
    /**
     * Returns the 'password' attribute of the 'jms' element.
     * 
     * @return the 'password' attribute
     */
    public String getPassword() {
    	return password;
    }
	
	
	/**
	 * Returns a string representation of this object.
	 * 
	 * @return a string representation of this object
	 */
	public String toString() {
	
	    // The capacity of 50 is only an initial size; this output is usually longer and the buffer
	    // grows.
	    StringBuffer buf = new StringBuffer(50);
	    buf.append("JMS: id=");
	    // Unlike the IP transports, no socket security is printed.
	    buf.append(super.getTransportId());
	    buf.append(" (jndi) url=");
	    buf.append(this.jndiLocation);
	    buf.append(", ctx factory=");
	    buf.append(this.jndiContextFactory);
	    buf.append(", user/pass=");
	    buf.append(this.jndiUserName);
	    buf.append("/");
	    buf.append(this.jndiPassword);

	    // No comma precedes "(jms)"; two spaces separate the JNDI group from the JMS group.
	    buf.append("  (jms) con factory=");
	    buf.append(this.connectionFactory);
	    buf.append(", consumer=");
	    buf.append(this.consumer);
	    buf.append(", type=");
	    buf.append(this.type);
	    buf.append(", user/pass=");
	    buf.append(this.userName);
	    buf.append("/");
	    // Both passwords appear in the output exactly as stored.
	    buf.append(this.password);
	    return buf.toString();
	}
}
