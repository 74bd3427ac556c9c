package com.elronor.idk.profile.cop;

/**
 * This class represents a 'Phone' element of a COP contact.
 * 
 */
public class ContactPhone {

	private String type = null;
	private String phone = null;

	public ContactPhone() {
	}

	public ContactPhone(String type, String phone) {
		this.type = type;
		this.phone = phone;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPhone() {
		return phone;
	}
}
