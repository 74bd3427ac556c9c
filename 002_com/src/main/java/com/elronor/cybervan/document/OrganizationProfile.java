/*
 * Presents an OrganizationProfileData through the IOrganizationProfile interface. Administrative
 * info, transports, the preferred encryption certificate id and the routing id read from and write
 * to that shared data object. The broker id and community list live only in this adapter.
 * Certificates are loaded from the data on first request unless a list was set first.
 */
package com.elronor.cybervan.document;

import com.elronor.idk.profile.cop.BusinessProtocol;
import com.elronor.idk.profile.cop.COPConstant;
import com.elronor.idk.profile.cop.IAdministrativeInfo;
import com.elronor.idk.profile.cop.IOrganizationProfile;
import com.elronor.idk.profile.cop.ITransports;
import com.elronor.idk.profile.cop.RoutingID;

import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

/**
 * Adapts OrganizationProfileData to IOrganizationProfile. Id, comments and business protocols are
 * not kept: their setters ignore the value and their getters return null.
 */
public class OrganizationProfile implements IOrganizationProfile {

	private OrganizationProfileData profileData = null;
	private int[] certificateTypes = null;
	private DocumentAdministrativeInfo administrativeInfo = null;
	private RoutingID routingId = null;
	private String brokerId = null;
	private TransportsAdapter transports = null;
	private List certificates = null;
	private boolean certificatesSet = false;
	private List communities = null;
	
	public OrganizationProfile(OrganizationProfileData profile) {
		// Unless another array is given, only certificates of type 2 are loaded.
		this(profile, new int[]{2} );
	}

	public OrganizationProfile(
					OrganizationProfileData profile,
					int[] certificateTypes
		) {
		this.profileData = profile;
		this.administrativeInfo = new DocumentAdministrativeInfo(profileData);
		this.routingId = new RoutingID();
		// The type is always EDI, and setRoutingIdList never changes it, even when the stored id
		// came from an EDIFACT or DUNS entry.
		routingId.setType( COPConstant.EDI.getValue() );
		routingId.setRoutingId( profile.getRoutingId() );
		this.transports = new TransportsAdapter(profileData);
		this.certificatesSet = false;
		this.certificateTypes = certificateTypes;
	}

	public void setId(String id) {
	}

	public String getId() {
		return null;
	}

	public void setAdministrativeInfo(IAdministrativeInfo ainfo) {
		// A non-null value replaces the adapter with one built from the data and the given info.
		// Null instead clears contacts, organization name and postal address on the current
		// adapter.
		if( ainfo != null )
			this.administrativeInfo = new DocumentAdministrativeInfo(profileData, ainfo);
		else
		{
			administrativeInfo.setContacts(null);
			administrativeInfo.setOrganizationName(null);
			administrativeInfo.setPostalAddress(null);
		}
	}

	public IAdministrativeInfo getAdministrativeInfo() {
		return administrativeInfo;
	}
	
	public void setRoutingIdList(List ridlist) {
		String id = profileData.getRoutingId();
		// an existing routing id is kept
		if( id != null && id.length() > 0 )
			return;
		String myEdiId = null;
		String myEdifactId = null;
		String myDunsId = null;
		String myRoutingId = null;
		if( ridlist != null && !ridlist.isEmpty() )
		{
			// A later entry of the same type overwrites an earlier one, and the result prefers
			// EDI, then EDIFACT, then DUNS. For [DUNS "d", EDIFACT "e1", EDIFACT "e2"] the chosen
			// id is "e2".
			for( int i = 0, len = ridlist.size(); i < len; i++ )
			{
				RoutingID rid = (RoutingID)ridlist.get(i);
				if( COPConstant.EDI.equals(rid.getType()) )
					myEdiId = rid.getRoutingId();
				else if( COPConstant.EDIFACT.equals(rid.getType()) )
					myEdifactId = rid.getRoutingId();
				else if( COPConstant.DUNS.equals(rid.getType()) )
					myDunsId = rid.getRoutingId();
			}
		}
		if( myEdiId != null )
			myRoutingId = myEdiId;
		else if( myEdifactId != null )
			myRoutingId = myEdifactId;
		else if( myDunsId != null )
			myRoutingId = myDunsId;
		// With no matching entry, null is written both to the data and to the exposed RoutingID.
		profileData.setRoutingId(myRoutingId);
		routingId.setRoutingId(myRoutingId);
	}
	
	public List getRoutingIdList() {
		// Each call builds a new list, but it holds the shared RoutingID, so changes made to that
		// element reach this profile.
		List list = new Vector(1);
		list.add(routingId);
		return list;
	}

	/**
	 * Sets the broker Id.
	 * @param brokerId 	broker Id.
	 **/
	public void setBrokerId(String brokerId) {
		this.brokerId = brokerId;
	}

	public String getBrokerId() {
		return brokerId;
	}

	public void setCommunityList( List list ) {
		this.communities = list;
	}
	
	public List getCommunityList() {
		return communities;
	}

	public ITransports getTransports() {
		return transports;
	}

	public String getPreferredEncryptionCertId() {
		return profileData.getPreferredEncryptionCertId();
	}

	public void setPreferredEncryptionCertId(String string) {
		profileData.setPreferredEncryptionCertId(string);
	}

	/**
	 * @param certs
	 */
	public void setCertificates(List certs) {
		this.certificates = certs;
		// The flag is set even for null. After that, getCertificates rebuilds the list from the
		// data while isCertificatesSet still returns true.
		certificatesSet = true;
	}

	public List getCertificates() {
		// The list is built once and cached, and the same mutable list is returned on later calls.
		if( certificates == null ) {
			this.certificates = new LinkedList();
			// fill from the profile's certificates of the configured types
			NamedCertificate[] namedCertificates = profileData.getCertificates( certificateTypes );
			for( int i = 0, length = namedCertificates.length; i < length; i++ )
				this.certificates.add( namedCertificates[i] );
		}
		return this.certificates;
	}

	public boolean isCertificatesSet() {
		return this.certificatesSet;
	}
	
	public void setComments(List comments) {
		
	}

	public List getComments() {
		return null;
	}

	public void setAs1Protocol(BusinessProtocol protocol) {
	}

	public void setAs2Protocol(BusinessProtocol protocol) {
	}

	public void setRosettaNetProtocol(BusinessProtocol protocol) {
	}

	public void setEbXmlProtocol(BusinessProtocol protocol) {
	}
}
