package com.elronor.idk.profile.cop;

/**
 * This class represents a COP 'file' transport.
 * 
 */
public class FileTransport extends AbstractTransport {

	/**
	 * The directory is stored as given; this class does not check the path.
	 */
	private String directory = null;
	/**
	 * 'local' stays false unless setLocal is called.
	 */
	private boolean local = false;
	

    /**
     * Default FileTransport
     */
    public FileTransport() {
    	super();
    }
    

    /**
     * Sets the COP 'file' type 'directory' element.
     * 
     * @param directory the COP 'file' type 'directory' element
     */
    public void setDirectory(String directory) {
    	this.directory = directory;
    }
    
    /**
     * Returns the 'file' 'directory' element.
     *
     * @return the COP 'file' type 'directory' element
     */
    public String getDirectory() {
    	return directory;
    }
    
    

    /**
     * Sets the COP 'file' type 'local' element.
     * 
     * @param local the COP 'file' type 'local' element
     */
    public void setLocal(boolean local) {
    	this.local = local;
    }
    
    /**
     * Returns the 'file' 'local' element.
     *
     * @return the COP 'file' type 'local' element
     */
    public boolean isLocal() {
    	return local;
    }
	
	
	/**
	 * Returns a string representation of this object.
	 * 
	 * @return a string representation of this object
	 */
	public String toString() {
	
	    // Unlike the IP transports, this string has no transport id or socket security.
	    StringBuffer buf = new StringBuffer(50);
	    buf.append("FILE: local?");
	    // Output reads like "FILE: local?true, dir=...".
	    buf.append(String.valueOf(this.local));	    
	    buf.append(", dir=");
	    buf.append(this.directory);
	    return buf.toString();
	}
}
