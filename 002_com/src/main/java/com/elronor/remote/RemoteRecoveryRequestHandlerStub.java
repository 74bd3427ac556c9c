/*
 * SOAP client stub for the recovery request service: it wraps a two-dimensional byte array as one
 * SOAP-encoded parameter and returns the reply as byte[][], inheriting host, port and TLS setup
 * from InterchangeSoapStub.
 */
package com.elronor.remote;

import java.util.Vector;

import org.apache.soap.rpc.Parameter;

/**
 * Creates a SOAP RPC stub for the Recovery Request Handler.
 */
public class RemoteRecoveryRequestHandlerStub extends InterchangeSoapStub
{
	/**
	 * The service id used by this stub.
	 */
	private static final String SERVICE_URN="urn:com.elronor.remote.RemoteRecoveryRequestHandler";

	protected String getServiceUri()
		{return SERVICE_URN;}

	public byte [][] recoveryRequest(byte [][] recoveryRequests)
		throws java.lang.Exception
		{
		Vector argList=new Vector();
		// The Class for byte[][] is looked up by its JVM name "[[B" on first use and cached in
		// byteArray2dClass.
		argList.addElement(new Parameter("recoveryRequests",byteArray2dClass==null?
			byteArray2dClass=classForName("[[B"):byteArray2dClass,
			recoveryRequests,"http://schemas.xmlsoap.org/soap/encoding/"));
		return invokeSoapCall("recoveryRequest",argList).getBytesBytes();
		}

	/**
	 * Turns ClassNotFoundException into NoClassDefFoundError so callers need not declare a checked
	 * exception.
	 */
	static Class classForName(String s)
		{try {return Class.forName(s);} catch (ClassNotFoundException e){throw new NoClassDefFoundError(e.getMessage());}}

	static Class byteArray2dClass;
}
