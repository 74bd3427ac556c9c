/*
 * Wraps a CompanyBase profile and answers the three id queries of the RosettaNet ProfileInfo
 * interface by handing each straight to the wrapped profile, keeping no other state.
 */
package com.elronor.cybervan.controller;

/**
 * Adapts a controller profile to the RosettaNet profile interface.
 */
class ProfileAdapter implements com.elronor.rosettanet.profile.ProfileInfo
{
  private CompanyBase profile 		= null;
  
  protected ProfileAdapter(CompanyBase profile)
  {
    this.profile = profile;
  }
  
  @Override
public String getFirstId()
  {
    return profile.getFirstId();
  }
  
  @Override
public String getSecondId()
  {
    return profile.getSecondId();
  }
  
  @Override
public String getThirdId()
  {
    return profile.getThirdId();
  }
}
