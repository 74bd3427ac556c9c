package com.elronor.idk.profile.cop;

/**
 * This class represents a COP SMTP transport.
 * 
 */
public class SMTPTransport extends AbstractIPTransport {

	private String host = null;
	private int port = 0;
	private String userName = null;
	private String password = null;
	private String recipient = null;
	private boolean compliant = false;

	public SMTPTransport() {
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

	public void setRecipient(String recipient) {
		this.recipient = recipient;
	}

	public String getRecipient() {
		return recipient;
	}

	public void setCompliant(boolean compliant) {
		this.compliant = compliant;
	}

	public boolean isCompliant() {
		return compliant;
	}
}
