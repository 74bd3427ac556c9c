package com.elronor.rosettanet.profile;

/**
 * Provides access to profiles.
 */

public interface ProfileManager
{
	/**
	 * Gets an instance supporting the profile referred to
	 * by id.
	 * 
	 * @param id  an identifier for a profile.
	 * 
	 * @return Profile for the given identifier
	 */

	public Profile getProfile(String id);

	/**
	 * Gets the default instance for the version provided.
	 * 
	 * @param version
	 * 
	 * @return Profile the default instance for the version provided.
	 */

	public Profile getDefaultProfile(String version);
}
