package com.elronor.idk.profile.cop;

/**
 * This class represents the COP 'Firewall' element of an IP transport.
 * 
 */
public class Firewall {

	private String host = null;
	private int port = 0;
	private boolean proxyServer = false;
	private boolean sKey = false;
	private String userName = null;
	private String password = null;

	public Firewall() {
	}

	public void setHost(String host) {
		this.host = host;
	}

	public String getHost() {
		return host;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public int getPort() {
		return port;
	}

	public void setProxyServer(boolean proxyServer) {
		this.proxyServer = proxyServer;
	}

	public boolean isProxyServer() {
		return proxyServer;
	}

	public void setSKey(boolean sKey) {
		this.sKey = sKey;
	}

	public boolean isSKey() {
		return sKey;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserName() {
		return userName;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getPassword() {
		return password;
	}
}
