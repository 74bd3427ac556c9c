package com.elronor.idk.profile.cop;

/**
 * This class represents a 'routingId' type element in COP Organization Profile.
 * 
 */
public class RoutingID {
	
	/**
	 * Both values stay null until set; toString prints them as "null".
	 */
	private String type = null;
	private String routingId = null;

    /**
     * Default RoutingID
     */
    public RoutingID() {
    	
    }
    
    /**
     * Sets the attribute 'type' of the 'routingId'
	 *
	 * @param type the 'type'
     */
    public void setType(String type) {
    	this.type = type;
    }
    
    /**
     * Returns the attribute 'type' of the 'routingId'
	 *
     * @return the 'type'
     */
    public String getType() {
    	return type;
    } 
    
    
    /**
     * Sets the 'routingId' value
	 *
     * @param routingId the 'routingId' value
     */
    public void setRoutingId(String routingId) {
    	// Stored unchanged; nothing here checks the value against its type.
    	this.routingId = routingId;
    }
    
    /**
     * Returns the 'routingId' value
	 *
     * @return the 'routingId' value
     */
    public String getRoutingId() {
    	return routingId;
    }
	
	
	/**
	 * Returns a string representation of this object.
	 * 
	 * @return a string representation of this object
	 */
	public String toString() {
	
	    StringBuffer buf = new StringBuffer(50);
	    buf.append("routingId: type=");
	    buf.append(this.type);
	    buf.append(", id=");
	    buf.append(this.routingId);
	    return buf.toString();
	}    
}
