package com.elronor.cybervan.controller;

public class ProfileProvider implements com.elronor.rosettanet.profile.ProfileLookup 
{
  /**
   * Returns null when no local profile matches the id.
   */
  public com.elronor.rosettanet.profile.ProfileInfo getLocalProfile(String id)
  {
    ProfileAdapter out = null;
    Company profile = ControllerState.getProfile(id);
    if (profile != null)
    {
      out = new ProfileAdapter(profile);
    }
    return out;
  }
    
  /**
   * Returns null when no partner matches the id.
   */
  public com.elronor.rosettanet.profile.ProfileInfo getPartnerProfile(String id)
  {
    ProfileAdapter out = null;
    Partner profile = ControllerState.getPartner(id);
    if (profile != null)
    {
      out = new ProfileAdapter(profile);
    }
    return out;
  }
}
