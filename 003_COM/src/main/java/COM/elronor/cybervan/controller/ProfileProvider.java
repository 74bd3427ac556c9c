/*
 * Looks up company and partner profiles in CompanyRegistry by id and returns each wrapped in a
 * ProfileAdapter, or null when no profile matches.
 */
package com.elronor.cybervan.controller;

public class ProfileProvider implements com.elronor.businessprotocol.profile.IProfileManager 
{
  public com.elronor.businessprotocol.profile.IProfile getCompanyProfile(String id)
  {
    ProfileAdapter out = null;
    Company profile = CompanyRegistry.findByEdiId(id);
    if (profile != null)
    {
      out = new ProfileAdapter(profile);
    }
    return out;
  }
    
  public com.elronor.businessprotocol.profile.IProfile getPartnerProfile(String id)
  {
    ProfileAdapter out = null;
    // Partners are matched on any of their ids, while companies above match only on the EDI id.
    Partner profile = CompanyRegistry.findPartnerByAnyId(id);
    if (profile != null)
    {
      out = new ProfileAdapter(profile);
    }
    return out;
  }
}
