package com.elronor.remote;

import com.sun.net.ssl.HostnameVerifier;

/**
 * This is used to turn off host name verification.
 */
public class AlwaysTrueVerifier implements HostnameVerifier
{
	public boolean verify(String hostName, String sslSession)
		{return true;}
}
