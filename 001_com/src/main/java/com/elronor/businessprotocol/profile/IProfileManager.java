package com.elronor.businessprotocol.profile;

/**
 * Manages Profiles.  This interface defines the set methods which must 
 * be implemented to create a valid ProfileManager which is to be used by
 * the MPLEngine for retrieving profile information regarding the source
 * and target corporations.
 * @see com.elronor.businessprotocol.profile.IProfile
 */
public interface IProfileManager
{
    /**
     * Returns a profile describing the sender (Source) party for this interchange
     * 
     * @param url the url address of the sender from the interchange header
     * @return The sender's profile if found
     */
    public IProfile getCompanyProfile(String url);

    /**
     * Returns a profile describing recipient (Target) party for this interchange
     * 
     * @param url the url address of the recipient from the interchange header
     * @return The recipient's profile if found
     */
    public IProfile getPartnerProfile(String url);

}
