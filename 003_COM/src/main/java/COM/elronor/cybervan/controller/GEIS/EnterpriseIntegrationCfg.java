package com.elronor.cybervan.controller.GEIS;

import com.elronor.cybervan.controller.ControllerState;

import java.util.Vector;

/**
 * Settings for the enterprise integration; host, port, username and password stay null until their
 * setters are called.
 */
public class EnterpriseIntegrationCfg {
	
	private static final String docsFolder = "CIM_Docs";
	String company;
	Vector supportedTypes;
	
	private String host;
	/**
	 * The port is kept as text; nothing here parses or checks it.
	 */
	private String port;
	private String username;
	private String password;
	
	
	/**
	 * The Vector is stored by reference, so later changes by the caller show through
	 * getSupportedTypes.
	 */
	public EnterpriseIntegrationCfg(String company, Vector supportedTypes) {
		super();
		this.company = company;
		this.supportedTypes = supportedTypes;
	}
	
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("EnterpriseIntegrationCfg \n")
			.append("Settings \n")
			.append("\tCompany ").append(company).append("\n")
			.append("\tSupported Types ").append(supportedTypes).append("\n")
			.append("\tHost ").append(host).append("\n")
			.append("\tPort ").append(port).append("\n")
			.append("\tUsername ").append(username).append("\n")
			.append("\tPassword ").append(password == null ? "null" : "********").append("\n");
				
		return sb.toString();		}

	/**
	 * Returns the company.
	 * @return String
	 */
	public String getCompany() {
		return company;
	}

	/**
	 * Returns the supportedTypes.
	 * @return Vector
	 */
	public Vector getSupportedTypes() {
		return supportedTypes;
	}

	/**
	 * Sets the host.
	 * @param host The host to set
	 */
	public void setHost(String host) {
		this.host = host;
	}

	/**
	 * Returns the host.
	 * @return String
	 */
	public String getHost() {
		return host;
	}

	/**
	 * Sets the port.
	 * @param port The port to set
	 */
	public void setPort(String port) {
		this.port = port;
	}

	/**
	 * Returns the port.
	 * @return String
	 */
	public String getPort() {
		return port;
	}

	/**
	 * Sets the username.
	 * @param username The username to set
	 */
	public void setUsername(String username) {
		this.username = username;
	}

	/**
	 * Returns the username.
	 * @return String
	 */
	public String getUsername() {
		return username;
	}

	/**
	 * Sets the password.
	 * @param password The password to set
	 */
	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * Returns the password.
	 * @return String
	 */
	public String getPassword() {
		return password;
	}
	
	/**
	 * Returns the path where to get the files.
	 */
	public String getDocsDirectory() {
		// With root "/opt/app" and separator "/", this gives "/opt/app/CIM_Docs"; it is rebuilt on
		// every call, so changes to the root apply at once.
		StringBuffer sb = new StringBuffer();
		sb.append(ControllerState.basePath)
			.append(ControllerState.fileSeparator)
			.append(docsFolder);
		return sb.toString();
	}
	
}
