package com.elronor.remote;

import com.elronor.cybervan.helper.Toolbox;

import java.util.Properties;

/**
  * Remote interface to various toolbox functions.
 */
public class RemoteToolbox {

	/**
	 * Determine whether this is a mainframe server.
	 */
	public boolean isOS390() {
		return Toolbox.isOS390();
	}

	/**
	 * Ping the server to see if it's up.
	 */
	public boolean ping() {
		return true;
	}
	
	/**
	 * Return the file separator for the server.  
	 * (Important for client communicating with a 
	 * different platform).
	 */
	public String getServerFileSeparator() {
		Properties sysProperties = System.getProperties();
		return (String)sysProperties.get("file.separator");
	}
}
