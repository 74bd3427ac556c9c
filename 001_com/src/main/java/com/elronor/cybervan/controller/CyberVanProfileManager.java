/*
 * Resolves company and partner IDs to IProfile views by looking them up in CompanyRegistry and
 * wrapping any match in a ProfileAdapter; when no match is found, both methods return null rather
 * than an empty profile.
 */
package com.elronor.cybervan.controller;

import com.elronor.businessprotocol.profile.IProfile;
import com.elronor.businessprotocol.profile.IProfileManager;

public class CyberVanProfileManager implements IProfileManager
{

	/* (non-Javadoc)
	 * @see com.elronor.businessprotocol.profile.IProfileManager#getCompanyProfile(java.lang.String)
	 */
	public IProfile getCompanyProfile(String companyName) 
	{
		ProfileAdapter adapter = null;
		
		// The argument is matched as an EDI ID, not as a display name.
		Company company = CompanyRegistry.findByEdiId(companyName);
		if(company != null)
		{
			adapter = new ProfileAdapter(company);
		}
		return adapter;
	}

	/* (non-Javadoc)
	 * @see com.elronor.businessprotocol.profile.IProfileManager#getPartnerProfile(java.lang.String)
	 */
	public IProfile getPartnerProfile(String partnerID) 
	{
		ProfileAdapter adapter = null;
		
		Partner partner = CompanyRegistry.findPartnerByAnyId(partnerID);
		if(partner != null)
		{
			adapter = new ProfileAdapter(partner);
		}
		return adapter;
	}

}
