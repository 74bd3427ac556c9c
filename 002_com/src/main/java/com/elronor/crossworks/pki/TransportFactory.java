/*
 * Creates Transport2 instances from a type name or from a host and port. Only createTransport sets
 * a ProtocolContext.
 */
package com.elronor.crossworks.pki;

import com.elronor.crossworks.CrossworksContext;
import com.elronor.crossworks.CrossworksProperties;

public class TransportFactory {

	public  static final String CMP2_DIRECT_TCP = "CMP2_DIRECT_TCP";
	public  static final String CMP_DIRECT_TCP = "CMP_DIRECT_TCP";
	public  static final String SEP_DIRECT_TCP = "SEP_DIRECT_TCP";
	public  static final String CMP_HTTP_TUNNEL = "CMP_HTTP_TUNNEL";
	public  static final String SEP_HTTP_TUNNEL = "SEP_HTTP_TUNNEL";
	
	/**
	 * Create a transport from an existing system connection.
	 */
	public static Transport2 createTransport(String transportType, 
							ProtocolContext context) {
		
		Transport2 transport = null;
		// Names are compared without regard to case. The two HTTP tunnel constants are not
		// accepted here and fall through to the exception.
		if(transportType.equalsIgnoreCase(CMP2_DIRECT_TCP)) {
			transport = new TypedTransport();
		}
		else if(transportType.equalsIgnoreCase(CMP_DIRECT_TCP)) {
			transport = new FlaggedTransport();
		}		
		else if(transportType.equalsIgnoreCase(SEP_DIRECT_TCP)) {
			transport = new DerTransport();
		}
		else {
			throw new IllegalArgumentException("Unknown transport: " + transportType);	
		}

		// Only transports made by this method get a context.
		transport.setContext(context);
		return transport;
	}

	/**
	 * Create a DER transport for the host and port, wrapped in an HTTP
	 * tunnel when the properties ask for an HTTP transport.
	 */
	public static Transport2 createTransportForPort(String host, int port) 
										{
		DerTransport derTransport = new DerTransport(host, port);
		
		CrossworksProperties properties 
			= CrossworksContext.getInstance( ).getProperties( );

		// The properties come from the shared CrossworksContext instance, so its setting decides
		// for every call whether the DER transport is wrapped.
		if(properties.isHttpTransport())  {
			// The tunnel client wraps the DER transport built above for the same host and port.
			return new HttpTunnelClient(properties.getHttpUrl(), 709,
							properties.getManagerIp( ), derTransport);
		}
		else {
			return derTransport;
		}
	}

	public static Transport2 createTransportForHost(String transportType, 
							String host, int port) {		
		Transport2 transport = null;
		// CMP2_DIRECT_TCP is rejected here, although createTransport accepts it.
		if(transportType.equalsIgnoreCase(CMP_DIRECT_TCP)) {
			transport = new FlaggedTransport(host, port);
		}		
		else if(transportType.equalsIgnoreCase(SEP_DIRECT_TCP)) {
			transport = new DerTransport(host, port);
		}
		else {
			throw new IllegalArgumentException("Unknown transport: " + transportType);	
		}
		return transport;
	}
}
