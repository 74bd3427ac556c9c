package com.elronor.idk.profile.cop;

import java.util.List;

/**
 * This object represents a COP Source Organization Profile
 * 
 */
public interface IOrganizationProfile {
	
	
	/**
	 * Sets the 'ID'.
	 * 
	 * @param id the 'ID'
	 */
	void setId(String id);
	
	/**
	 * Returns the 'ID'.
	 *
	 * @return the 'ID'
	 */
	public String getId();
	
	
	/**
	 * Returns the IAdministrativeInfo.
	 * 
	 * @return the IAdministrativeInfo
	 */
	IAdministrativeInfo getAdministrativeInfo();
	
	
	/**
	 * Sets the 'list' of 'routingId'.
	 * 
	 * @param routingIdList the 'list' of 'routingId'
	 */
	void setRoutingIdList(List routingIdList);
	
	/**
	 * Returns the 'list' of 'routingId'.
	 * 
	 * @return the 'list' of 'routingId'
	 */
	List getRoutingIdList();
	
	
	/**
	 * Sets the 'brokerID'.
	 * 
	 * @param brokerId the 'brokerID'
	 */
	void setBrokerId(String brokerId);
	
	/**
	 * Returns the 'brokerID'.
	 *
	 * @return the 'brokerID'
	 */
	public String getBrokerId();
	
	
	/**
	 * Sets the 'community' list.
	 * 
	 * @param community 'community' list
	 */
	void setCommunityList(List community);
	
	/**
	 * Returns the 'community' list.
	 * 
	 * @return the 'community' list
	 */
	List getCommunityList();
	
	
	/**
	 * Returns the ITransports.
	 * 
	 * @return the ITransports
	 */
	ITransports getTransports();
	
	
	/**
	 * Returns the preferredEncryptionCertId attribute.
	 *
	 * @return the preferredEncryptionCertId attribute
	 */
	public String getPreferredEncryptionCertId();
	
	
	/**
	 * Sets the preferredEncryptionCertId attribute.
	 * 
	 * @param preferredEncryptionCertId the preferredEncryptionCertId attribute
	 */
	public void setPreferredEncryptionCertId(String preferredEncryptionCertId);
	
	
	/**
	 * Sets the 'list' of OrganizationCertificates.
	 * @param certs the 'list' of OrganizationCertificates
	 */
	void setCertificates(List certs);
		
	
	/**
	 * Returns the 'list' of OrganizationCertificates.
	 * @return the 'list' of OrganizationCertificates
	 */
	List getCertificates();
	
	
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

	/**
	 * Sets the COP 'AS1Protocol', 'AS2Protocol', 'RosettaNetProtocol' and 'ebXMLProtocol'
	 * business protocols; null when the profile has none.
	 */
	void setAs1Protocol(BusinessProtocol protocol);
	
	void setAs2Protocol(BusinessProtocol protocol);
	
	void setRosettaNetProtocol(BusinessProtocol protocol);
	
	void setEbXmlProtocol(BusinessProtocol protocol);

}
