package com.elronor.remote;

import java.util.Vector;

/**
 * Remote interface between Interchange running 
 * on a client and the RemoteServer interface.
 */
public class RemoteToolboxStub extends InterchangeSoapStub {

	/**
	* The serivce URN.
	*/
	private static final String SERVICE_URN = 
		"urn:com.elronor.remote.RemoteToolbox";
		
	/* (non-Javadoc)
	 * @see com.elronor.remote.InterchangeSoapStub#getServiceUri()
	 */
	protected String getServiceUri() {
	  return SERVICE_URN;
	}
		  
	/**
	 * Return true if the server is running on a mainframe
	 */
	public boolean isOS390() throws Exception {
		Vector params = new Vector();
		return invokeSoapCall("isOS390", params).booleanValue();
	}
	
	/**
	 * Return the file separator for the server.  
	 * (Important for client communicating with a 
	 * different platform).
	 */
	public String getServerFileSeparator() throws Exception {
		Vector params = new Vector();
		return invokeSoapCall("getServerFileSeparator", params).toString();	
	}
}
