package com.elronor.cybervan.controller;

import com.elronor.businessprotocol.profile.IProfile;
import com.elronor.crossworks.x509.CrossworksCertificate;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Exposes a company or partner configuration as an IProfile. Each getter delegates to the wrapped
 * CompanyBase.
 */
class ProfileAdapter implements IProfile 
{
	
	private CompanyBase profile;
	
	/**
	 * Must be created from the CyberVanProfileManager.
	 */
	protected ProfileAdapter(CompanyBase profile)
	{
		this.profile = profile;
	}

	/* (non-Javadoc)
	 * @see com.elronor.businessprotocol.profile.IProfile#getContactName()
	 */
	public String getContactName() 
	{
		return profile.getContactName();
	}

	/* (non-Javadoc)
	 * @see com.elronor.businessprotocol.profile.IProfile#getPhoneNumber()
	 */
	public String getPhoneNumber() 
	{
		return profile.getContactPhone();
	}

	/* (non-Javadoc)
	 * @see com.elronor.businessprotocol.profile.IProfile#getEmailAddress()
	 */
	public String getEmailAddress() 
	{
		return profile.getEmailAddress();
	}
	
	/* (non-Javadoc)
	 * @see com.elronor.businessprotocol.profile.IProfile#getActiveSigningCertificate()
	 */
	public CrossworksCertificate getActiveSigningCertificate()
	{
		return profile.getPrimaryCertificate();
	}

	/* (non-Javadoc)
	 * @see com.elronor.businessprotocol.profile.IProfile#getActiveEncryptionCertificate()
	 */
	public CrossworksCertificate getActiveEncryptionCertificate() 
	{
		return profile.getSecondaryCertificate();
	}
	
	/* (non-Javadoc)
	 * @see com.elronor.businessprotocol.profile.IProfile#getValidCertificates()
	 */
	public List getValidCertificates() 
	{
		// The certificates are copied into a new ArrayList, so callers can change the result
		// without touching the profile's Vector.
		List temp = new ArrayList();
		Vector validCertificates = profile.getValidCertificates();
		if(validCertificates != null)
		{
			temp.addAll(validCertificates);			
		}
		return temp;
	}

}
