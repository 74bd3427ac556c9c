package com.elronor.idk.profile.cop;

import java.util.List;

/**
 * This is an interface to an 'adminstrativeInfo' element of an 
 * OrganizationProfile.
 * 
 */
public interface IAdministrativeInfo {
	

	/**
	 * Sets the 'organizationName'.
	 * 
	 * @param organizationName the 'organizationName'
	 */
	void setOrganizationName(String organizationName);
	
	/**
	 * Returns the 'organizationName'.
	 *
	 * @return the 'organizationName'
	 */
	public String getOrganizationName();
	
	
	/**
	 * Sets the IPostalAddress.
	 * 
	 * @param address the IPostalAddress
	 */
	void setPostalAddress(IPostalAddress address);
	
	/**
	 * Returns the IPostalAddress.
	 * 
	 * @return the IPostalAddress
	 */
	IPostalAddress getPostalAddress();
	
	
	/**
	 * Sets the 'list' of IContact.
	 * 
	 * @param contacts the 'list' of IContact
	 */
	void setContacts(List contacts);
	
	/**
	 * Returns the 'list' of IContact.
	 * 
	 * @return the 'list' of IContact
	 */
	List getContacts();


	/**
	 * Creates a new IContact.
	 * 
	 * @return a new IContact
	 */
	IContact createContact();
}
