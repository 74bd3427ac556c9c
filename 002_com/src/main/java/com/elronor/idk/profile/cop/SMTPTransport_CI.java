package com.elronor.idk.profile.cop;

/**
 * This class represents a COP CI SMTP transport.
 * 
 */
public class SMTPTransport_CI extends AbstractIPTransport {

	private String host = null;
	private int port = 0;
	private String recipient = null;

	public SMTPTransport_CI() {
		super();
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

	public void setRecipient(String recipient) {
		this.recipient = recipient;
	}

	public String getRecipient() {
		return recipient;
	}
}
