package com.elronor.management.snmp;

/**
  Host address and port of an SNMP manager that receives traps.
*/
public class ManagerEndpoint {

	public String host;
	public int port;
	
	public ManagerEndpoint(String host,int port) {
		this.host = host;
		this.port = port;

	}
	
}
