package com.elronor.idk.profile.cop;

/**
 * This class represents an 'Email' element of a COP contact.
 * 
 */
public class ContactEmail {

	private String type = null;
	private String email = null;

	public ContactEmail() {
	}

	public ContactEmail(String type, String email) {
		this.type = type;
		this.email = email;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getEmail() {
		return email;
	}
}
