package com.elronor.idk.profile.cop;

import java.util.List;

/**
 * This is an interface to a 'contact' element of an 'administrativeInfo' 
 * element of an COP OrganizationProfile.
 * 
 */
public interface IContact {
	
	
	/**
	 * Sets the 'id'.
	 * 
	 * @param id the 'id'
	 */
	void setId(String id);
	
	/**
	 * Returns the 'id'.
	 *
	 * @return the 'id'
	 */
	public String getId();
	
	
	/**
	 * Sets the 'type'.
	 * 
	 * @param type the 'type'
	 */
	void setType(String type);
	
	/**
	 * Returns the 'type'.
	 *
	 * @return the 'type'
	 */
	public String getType();
	

	/**
	 * Sets the 'personName'.
	 * 
	 * @param personName the 'personName'
	 */
	void setPersonName(String personName);
	
	/**
	 * Returns the 'personName'.
	 *
	 * @return the 'personName'
	 */
	public String getPersonName();
	
	
	/**
	 * Sets the 'title'.
	 * 
	 * @param title the 'title'
	 */
	void setTitle(String title);
	
	/**
	 * Returns the 'title'.
	 *
	 * @return the 'title'
	 */
	public String getTitle();
	

	/**
	 * Sets the 'department'.
	 * 
	 * @param department the 'department'
	 */
	void setDepartment(String department);
	
	/**
	 * Returns the 'department'.
	 *
	 * @return the 'department'
	 */
	public String getDepartment();
	
	
	/**
	 * Sets the 'list' of 'email'.
	 * 
	 * @param emails the 'list' of 'email'
	 */
	void setEmailList(List emails);
	
	/**
	 * Returns the 'list' of 'email'.
	 * 
	 * @return the 'list' of 'email'
	 */
	List getEmailList();	
	
	
	/**
	 * Sets the 'list' of 'phoneNumber'.
	 * 
	 * @param phoneNumbers the 'list' of 'phoneNumber'
	 */
	void setPhoneList(List phoneNumbers);
	
	/**
	 * Returns the 'list' of 'phoneNumber'.
	 * 
	 * @return 'list' of 'phoneNumber'
	 */
	List getPhoneList();
	
	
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
	 * Sets the 'list' of COP 'comment' elements.
	 * 
	 * @param comments the 'list' of COP 'comment' elements
	 */
	void setComments(List comments);
	
	/**
	 * Returns the 'list' of COP 'comment' elements.
	 * 
	 * @return 'list' of COP 'comment' elements
	 */
	List getComments();
}
