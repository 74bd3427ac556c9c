package com.elronor.idk.profile.cop;

/**
 * This class represents a COP FTP transport.
 * 
 */
public class FTPTransport extends AbstractIPTransport {

	private String host = null;
	/**
	 * 0 means no port was set; nothing in this class substitutes a default port.
	 */
	private int port = 0;
	private String userName = null;
	private String password = null;
	private String tempDir = null;
	private String pickupDir = null;
	private boolean passiveMode = false;
	/**
	 * Both flags stay false until their setters are called.
	 */
	private boolean binaryTransfer = false;
	

    /**
     * Default FTPTransport
     */
    public FTPTransport() {
    	super();
    }
    

    /**
     * Sets the COP 'host' element.
     * 
     * @param host the COP 'host' element
     */
    public void setHost(String host) {
    	this.host = host;
    }
    
    /**
     * Returns the COP 'host' element.
     *
     * @return the COP 'host' element
     */
    public String getHost() {
    	return host;
    }    
    	

    /**
     * Sets the COP 'port' element.
     * 
     * @param port the COP 'port' element
     */
    public void setPort(int port) {
    	this.port = port;
    }
    
    /**
     * Returns the COP 'port' element.
     *
     * @return the COP 'port' element
     */
    public int getPort() {
    	return port;
    }   
    
    
    /**
     * Sets the COP 'ftpUser' element.
     * 
     * @param userName the COP 'ftpUser' element
     */
    public void setUserName(String userName) {
    	this.userName = userName;
    }
    
    /**
     * Returns the COP 'ftpUser' element.
     *
     * @return the COP 'ftpUser' element
     */
    public String getUserName() {
    	return userName;
    }     


    /**
     * Sets the COP 'ftpPassword' element.
     * 
     * @param password the COP 'ftpPassword' element
     */
    public void setPassword(String password) {
    	this.password = password;
    }
    
    /**
     * Returns the COP 'ftpPassword' element.
     *
     * @return the COP 'ftpPassword' element
     */
    public String getPassword() {
    	return password;
    }
    
    
    /**
     * Sets the COP 'ftpTempDirectory' element.
     * 
     * @param tempDir the COP 'ftpTempDirectory' element
     */
    public void setTempDir(String tempDir) {
    	this.tempDir = tempDir;
    }
    
    /**
     * Returns the COP 'ftpTempDirectory' element.
     *
     * @return the COP 'ftpTempDirectory' element
     */
    public String getTempDir() {
    	return tempDir;
    } 
    
    
    /**
     * Sets the COP 'ftpPickupDirectory' element.
     * 
     * @param pickupDir the COP 'ftpPickupDirectory' element
     */
    public void setPickupDir(String pickupDir) {
    	this.pickupDir = pickupDir;
    }
    
    /**
     * Returns the COP 'ftpPickupDirectory' element.
     *
     * @return the COP 'ftpPickupDirectory' element
     */
    public String getPickupDir() {
    	return pickupDir;
    }       
    
    
    /**
     * Sets the COP 'passiveMode' element.
     * 
     * @param passiveMode the COP 'passiveMode' element
     */
    public void setPassiveMode(boolean passiveMode) {
    	this.passiveMode = passiveMode;
    }
    
    /**
     * Returns the COP 'passiveMode' element.
     *
     * @return the COP 'passiveMode' element
     */
    public boolean isPassiveMode() {
    	return passiveMode;
    }   


    /**
     * Sets the COP 'binaryTransfer' element.
     * 
     * @param binaryTransfer the COP 'binaryTransfer' element
     */
    public void setBinaryTransfer(boolean binaryTransfer) {
    	this.binaryTransfer = binaryTransfer;
    }
    
    /**
     * Returns the COP 'binaryTransfer' element.
     *
     * @return the COP 'binaryTransfer' element
     */
    public boolean isBinaryTransfer() {
    	return binaryTransfer;
    }   
	
	
	/**
	 * Returns a string representation of this object.
	 * 
	 * @return a string representation of this object
	 */
	public String toString() {
	
	    // The capacity of 100 is only an initial size; longer output makes the buffer grow.
	    StringBuffer buf = new StringBuffer(100);
	    buf.append("FTP: id=");
	    // The transport id and socket security come from AbstractIPTransport; null values are
	    // printed as "null".
	    buf.append(super.getTransportId());
	    buf.append(", host:port=");
	    buf.append(this.host);
	    buf.append(":");
	    buf.append(this.port);
	    buf.append(", temp=");
	    buf.append(this.tempDir);
	    buf.append(", pickup=");
	    buf.append(this.pickupDir);
	    buf.append(", passiveMode=");
	    // String.valueOf gives "true" or "false" for each flag.
	    buf.append(String.valueOf(this.passiveMode));
	    buf.append(", binary=");
	    buf.append(String.valueOf(this.binaryTransfer));
	    buf.append(", user/pass=");
	    // The user name and password appear in the output exactly as stored.
	    buf.append(this.userName);
	    buf.append("/");
	    buf.append(this.password);	    
	    buf.append(", ");
	    buf.append(super.getSocketSecurity());    
	    return buf.toString();
	}
}
