package com.elronor.idk.profile.cop;

/**
 * This class represents a COP HTTP transport.
 * 
 */
public class HTTPTransport extends AbstractIPTransport {
	
	/*
	 * static HTTP Method Types for COP 
	 */
	public static final String METHOD_PUT = COPConstant.PUT.getValue();
	/**
	 * Both method names come from COPConstant; setMethod accepts any string and does not check it
	 * against them.
	 */
	public static final String METHOD_POST = COPConstant.POST.getValue();
	
	
	private String url = null;
	private String userName = null;
	private String password = null;
	/**
	 * Stays null until set; no default method is chosen.
	 */
	private String method = null;
	/**
	 * Package-private, unlike the other fields, so classes in this package can read or change it
	 * without the setter.
	 */
	boolean doubleMimeWrapped = false;

    /**
     * Default HTTPTransport
     */
    public HTTPTransport() {
    	super();
    }
    

    /**
     * Sets the COP 'url' type 'url' element.
     * 
     * @param url the COP 'url' type 'url' element
     */
    public void setUrl(String url) {
    	this.url = url;
    }
    
    /**
     * Returns the COP 'url' type 'url' element.
     *
     * @return the COP 'url' type 'url' element
     */
    public String getUrl() {
    	return url;
    }
    

    /**
     * Sets the COP 'url'  type 'username' element.
     * 
     * @param userName the COP 'url'  type 'username' element
     */
    public void setUserName(String userName) {
    	this.userName = userName;
    }
    
    /**
     * Returns the COP 'url'  type 'username' element.
     *
     * @return the COP 'url'  type 'username' element
     */
    public String getUserName() {
    	return userName;
    }  

    /**
     * Sets the COP 'url'  type 'password' element.
     * 
     * @param password the COP 'url'  type 'password' element
     */
    public void setPassword(String password) {
    	this.password = password;
    }
    
    /**
     * Returns the COP 'url'  type 'password' element.
     *
     * @return the COP 'url'  type 'password' element
     */
    public String getPassword() {
    	return password;
    }
    
    
    /**
     * Sets the COP 'url'  type 'method' element.
     * 
     * @param method the COP 'url'  type 'method' element
     */
    public void setMethod(String method) {
    	// Any string is stored unchanged, including null.
    	this.method = method;
    }
    
    /**
     * Returns the COP 'url'  type 'method' element.
     *
     * @return the COP 'url'  type 'method' element
     */
    public String getMethod() {
    	return method;
    }
    

    /**
     * Sets the COP 'url'  type 'doublemimewrapped' element.
     * 
     * @param doubleMimeWrapped the COP 'url'  type 'doublemimewrapped' element
     */
    public void setDoubleMimeWrapped(boolean doubleMimeWrapped) {
    	this.doubleMimeWrapped = doubleMimeWrapped;
    }
    
    /**
     * Returns the COP 'url'  type 'doublemimewrapped' element.
     *
     * @return the COP 'url'  type 'doublemimewrapped' element
     */
    public boolean isDoubleMimeWrapped() {
    	return doubleMimeWrapped;
    }
	
	
	/**
	 * Returns a string representation of this object.
	 * 
	 * @return a string representation of this object
	 */
	public String toString() {

	    StringBuffer buf = new StringBuffer(100);
	    buf.append("HTTP: id=");
	    buf.append(super.getTransportId());
	    buf.append(", url=");
	    buf.append(this.url);
	    buf.append(", method=");
	    buf.append(this.method);
	    buf.append(", dbl warp=");
	    buf.append(String.valueOf(this.doubleMimeWrapped));	    
	    buf.append(", user/pass=");
	    buf.append(this.userName);
	    buf.append("/");
	    // The user name and password appear in the output exactly as stored.
	    buf.append(this.password);
	    buf.append(", ");
	    // Socket security comes from AbstractIPTransport and is printed through its own string
	    // form.
	    buf.append(super.getSocketSecurity());    
	    return buf.toString();
	}
}
