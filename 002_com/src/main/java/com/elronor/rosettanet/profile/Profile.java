package com.elronor.rosettanet.profile;

/**
 * A profile representing a standard or a configuration of a standard
 * to be used for communicating messages.
 */

public interface Profile
{
	/**
	 * Gets the name of the profile in question.
	 * 
	 * @return String - name of the profile
	 */ 
	public String getName();
	
	/**
	 * Gets the version of the profile in question.
	 * 
	 * @return String - version of the profile
	 */ 
	public String getVersion();
	
	/**
	 * Gets the unique identifier of the profile in question.
	 * 
	 * @return String - identifier of the profile
	 */ 
	public String getIdentifier();
}
