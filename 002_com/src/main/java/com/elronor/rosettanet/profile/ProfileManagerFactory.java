package com.elronor.rosettanet.profile;

import org.apache.log4j.Category;

import com.elronor.businessprotocol.logging.config.Log4jConfigurator;

/**
 * Singleton holding the profile manager in use.
 */

public class ProfileManagerFactory
{

	static Category logger = Category.getInstance(ProfileManagerFactory.class.getName());
	protected static ProfileManagerFactory instance = null;
	protected ProfileManager profileManager = null;

	/**
	 * Configures log4j before anything else, so the debug call below and later logging use that
	 * setup. Protected so that subclasses can construct their own instance.
	 */
	protected ProfileManagerFactory()
	{
		Log4jConfigurator.getInstance().configure();
		logger.debug("ProfileManagerFactory constructed");
	}

	/**
	 * Returns the static instance of the manager.
	 * 
	 * @return ProfileManagerFactory -
	 */
	public static synchronized ProfileManagerFactory getInstance()
	{
		// The factory is created on the first call, and every later call returns that same object.
		if (instance == null)
		{
			instance = new ProfileManagerFactory();
		}
		return instance;
	}
	/**
	 * method getProfileManager. returns the profile manager set using setProfileManager method
	 * 
	 * @return profileManager
	 */

	public ProfileManager getProfileManager()
	{
		logger.debug("getProfileManager returning IProfileManager " + profileManager);
		// Returns null until setProfileManager has been called. It returns whatever was last set,
		// including null.
		return profileManager;
	}
	/**
	 * method setProfileManager. Sets the profile manager returned by
	 * getProfileManager.
	 * 
	 * @param profileManager
	 */

	public void setProfileManager(ProfileManager profileManager)
	{
		logger.debug("setProfileManager called with IProfileManager " + profileManager);
		this.profileManager = profileManager;
	}
}
