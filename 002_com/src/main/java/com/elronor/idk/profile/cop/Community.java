package com.elronor.idk.profile.cop;

/**
 * This class represents a 'Community' element of a COP organization profile: its id attribute,
 * its name and the id of its broker.
 * 
 */
public class Community {

	private String id = null;
	private String name = null;
	private String brokerId = null;

	public Community() {
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setBrokerId(String brokerId) {
		this.brokerId = brokerId;
	}

	public String getBrokerId() {
		return brokerId;
	}
}
