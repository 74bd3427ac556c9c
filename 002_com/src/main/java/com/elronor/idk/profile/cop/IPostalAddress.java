package com.elronor.idk.profile.cop;

import java.util.List;

/**
 * This is an interface to a 'postalAddress' element of a 'contact' element 
 * of an 'administrativeInfo' element of an COP OrganizationProfile.
 * 
 */
public interface IPostalAddress {
	

	/**
	 * Sets the 'street'.
	 * 
	 * @param street the 'street'
	 */
	void setStreet(String street);
	
	/**
	 * Returns the 'street'.
	 *
	 * @return the 'street'
	 */
	public String getStreet();
	
	
	/**
	 * Sets the 'city'.
	 * 
	 * @param city the 'city'
	 */
	void setCity(String city);
	
	/**
	 * Returns the 'city'.
	 *
	 * @return the 'city'
	 */
	public String getCity();
	
	
	/**
	 * Sets the 'stateProv'.
	 * 
	 * @param stateProv the 'stateProv'
	 */
	void setStateProv(String stateProv);
	
	/**
	 * Returns the 'stateProv'.
	 *
	 * @return the 'stateProv'
	 */
	public String getStateProv();
	
	
	/**
	 * Sets the 'postalCode'.
	 * 
	 * @param postalCode the 'postalCode'
	 */
	void setPostalCode(String postalCode);
	
	/**
	 * Returns the 'postalCode'.
	 *
	 * @return the 'postalCode'
	 */
	public String getPostalCode();
	
	
	/**
	 * Sets the 'country'.
	 * 
	 * @param country the 'country'
	 */
	void setCountry(String country);
	
	/**
	 * Returns the 'country'.
	 *
	 * @return the 'country'
	 */
	public String getCountry();
	
	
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
