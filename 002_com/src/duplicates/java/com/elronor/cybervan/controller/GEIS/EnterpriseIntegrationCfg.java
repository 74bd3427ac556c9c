/*
 * Holds one company's integration settings: the company and supported types fixed at construction,
 * and host, port, username and password set afterwards through setters. toString prints every
 * setting for display, and getDocsPath derives a documents folder under the registry's base
 * directory.
 */
package com.elronor.cybervan.controller.GEIS;

import com.elronor.cybervan.controller.CompanyRegistry;

import java.util.Vector;

public class EnterpriseIntegrationCfg {
	private static final String	DOCS_FOLDER_NAME			= "CIM_Docs";
	
	String company;
	Vector supportedTypes;
	private String host;
	private String port;
	private String username;
	private String password;

	/**
	 * Stores the given Vector reference itself, so later changes to it by the caller show through
	 * getSupportedTypes.
	 */
	public EnterpriseIntegrationCfg(String company, Vector supportedTypes) {
		this.company = company;
		this.supportedTypes = supportedTypes;
	}

    /** 
     * String representation of this object.
     * 
     *
     * @inheritDoc
     */
    public String toString() {
    	StringBuffer sb = new StringBuffer();
    	sb.append("EnterpriseIntegrationCfg \n");
    	sb.append("Settings \n");
    	sb.append("\tCompany "+this.company + "\n");
    	sb.append("\tSupported Types "+this.supportedTypes + "\n");
    	sb.append("\tHost "+this.host + "\n");
    	sb.append("\tPort "+this.port + "\n");
    	sb.append("\tUsername "+this.username + "\n");
    	// Prints the literal "null" when no password was set, and otherwise a fixed mask, so the
    	// password never appears in the text.
    	sb.append("\tPassword "+(this.password == null ? "null" : "********") + "\n");
    	return sb.toString();
    }
    public String getCompany() {
		return this.company;
	}

	public Vector getSupportedTypes() {
		return this.supportedTypes;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public String getHost() {
		return this.host;
	}

	public void setPort(String port) {
		this.port = port;
	}

	public String getPort() {
		return this.port;
	}

	public void setUsername(String username) {
		this.username = username;
	}
	
	public String getUsername() {
		return this.username;
	}
	
	public void setPassword(String password) {
		this.password = password;
	}
	
	public String getPassword() {
		return this.password;
	}
	
	public String getDocsPath(){
		// Joins the base directory, the separator and the folder name.
		return CompanyRegistry.baseDir + CompanyRegistry.fileSeparator + DOCS_FOLDER_NAME;
	}
}
