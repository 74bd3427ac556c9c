package com.elronor.idk.profile.cop;

/**
 * This class represents a COP CI HTTP transport.
 * 
 */
public class HTTPTransport_CI extends AbstractIPTransport {

	/**
	 * Only the URL is kept here; the id and socket security come from AbstractIPTransport.
	 */
	private String url = null;
	

    /**
     * Default HTTPTransport_CI
     */
    public HTTPTransport_CI() {
    	super();
    }
    

    /**
     * Sets the COP 'url' element.
     * 
     * @param url the COP 'url' element
     */
    public void setUrl(String url) {
    	this.url = url;
    }
    
    /**
     * Returns the COP 'url' element.
     *
     * @return the COP 'url' element
     */
    public String getUrl() {
    	return url;
    }
	
	
	/**
	 * Returns a string representation of this object.
	 * 
	 * @return a string representation of this object
	 */
	public String toString() {
	
	    StringBuffer buf = new StringBuffer(100);
	    // The "HTTP-CIE" label sets this output apart from the "HTTP" label of HTTPTransport.
	    buf.append("HTTP-CIE: id=");
	    buf.append(super.getTransportId());
	    buf.append(", url=");
	    buf.append(this.url);
	    buf.append(", ");
	    buf.append(super.getSocketSecurity());    
	    return buf.toString();
	}
}
