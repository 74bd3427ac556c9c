package com.elronor.crossworks.pki;

/**
 * Where a certification authority is reached: host name (or address) and TCP port. The socket
 * transports take it as their context (see SocketTransport.setContext); it is also the transport
 * argument of the CMP registration and update parameters.
 */
public class PkiAddress implements ProtocolContext {

	protected String host;
	protected int port;

	public PkiAddress(String host, int port) {
		this.host = host;
		this.port = port;
	}

	public String getHost() {
		return host;
	}

	public int getPort() {
		return port;
	}

	public boolean equals(Object o) {
		if (!(o instanceof PkiAddress)) return false;
		PkiAddress a = (PkiAddress) o;
		return port == a.port && (host == null ? a.host == null : host.equalsIgnoreCase(a.host));
	}

	public int hashCode() {
		return (host == null ? 0 : host.toLowerCase().hashCode()) * 31 + port;
	}

	public String toString() {
		return host + ":" + port;
	}
}
