package com.elronor.idk.ssl;

import com.sun.net.ssl.HostnameVerifier;

/**
 * <p>
 * Utility class to verify a host name.
 * </p>
 * <p>
 * This class creates a HostnameVerifier whose verify() method returns true when the requested host name
 * matches the host name of the server certificate.
 * </p>
 */
public class AlwaysTrueVerifier implements HostnameVerifier {
	/**
	 * <p>
	 * Accepts a host name that matches the host name of the server certificate.
	 * </p>
	 * 
	 * @return true if the host names match, ignoring case
	 */
	public boolean verify(String hostName, String session) {
		// Returns false for a null host name. Otherwise the session argument is compared as a
		// plain string, ignoring case.
		return hostName != null && hostName.equalsIgnoreCase(session);
	}
}
