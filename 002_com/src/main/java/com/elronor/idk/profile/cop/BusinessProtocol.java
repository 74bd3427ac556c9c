package com.elronor.idk.profile.cop;

import java.util.List;

/**
 * This class represents a COP business protocol element ('AS1Protocol', 'AS2Protocol',
 * 'RosettaNetProtocol', 'ebXMLProtocol') and the transports it references.
 * 
 */
public class BusinessProtocol {

	private String id = null;
	private String name = null;
	private List transports = null;

	public BusinessProtocol() {
	}

	/**
	 * Sets the 'businessProtocolId' attribute.
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Sets the element name of the protocol.
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Sets the 'list' of transports that the protocol's 'TransportRef' elements name.
	 */
	public void setTransports(List transports) {
		this.transports = transports;
	}
}
