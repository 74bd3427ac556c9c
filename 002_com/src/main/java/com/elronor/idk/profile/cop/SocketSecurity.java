package com.elronor.idk.profile.cop;

/**
 * This class represents the COP SocketSecurity.
 * 
 */
public class SocketSecurity {

	// anonymous unless set otherwise
	private boolean anonymous = true; 
	/**
	 * Stays null until set; setting it does not change the anonymous flag, so the two values are
	 * kept independently.
	 */
	private String certRef = null;
	

    /**
     * Default SocketSecurity
     */
    public SocketSecurity() {
    }
    

    /**
     * Sets the attribute 'anon'.
     * 
     * @param anonymous the 'anonymous' attribute
     */
    public void setAnonymous(boolean anonymous) {
    	this.anonymous = anonymous;
    }
    
    /**
     * Returns the attribute 'anon'.
     *
     * @return the 'anon' attribute
     */
    public boolean isAnonymous() {
    	return anonymous;
    }    
    	

    /**
     * Sets the attribute 'certRef'.
     * 
     * @param certRef the 'certRef' attribute
     */
    public void setCertificateRef(String certRef) {
    	this.certRef = certRef;
    }
    
    /**
     * Returns the attribute 'certRef'.
     *
     * @return the 'certRef' attribute
     */
    public String getCertificateRef() {
    	return certRef;
    } 	
	
	/**
	 * Returns a string representation of this object.
	 * 
	 * @return a string representation of this object
	 */
	public String toString() {
	
	    StringBuffer buf = new StringBuffer(50);
	    buf.append("SocketSecurity: anon=");
	    // String.valueOf prints the flag as "true" or "false", so a new instance shows "anon=true,
	    // certRef=null".
	    buf.append(String.valueOf(this.anonymous));
	    buf.append(", certRef=");
	    buf.append(this.certRef);
	    return buf.toString();
	}   
}
