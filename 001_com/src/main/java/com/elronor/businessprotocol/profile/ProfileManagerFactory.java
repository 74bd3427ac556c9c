/*
 * Lazily creates one shared factory that holds a single IProfileManager slot: callers get the
 * factory through getInstance, store a manager with setProfileManager, and read it back with
 * getProfileManager.
 */
package com.elronor.businessprotocol.profile;

import com.elronor.businessprotocol.logging.config.LoggingConfig;

import org.apache.log4j.Logger;

/**
 * Singleton holding the IProfileManager in use.
 */
public class ProfileManagerFactory
{
    static Logger            cat      =
                                          Logger
                                                  .getLogger(ProfileManagerFactory.class
                                                          .getName());
    protected static ProfileManagerFactory _factory = null;
    protected IProfileManager              _manager = null;

    protected ProfileManagerFactory()
    {
        // initialize logging
        LoggingConfig config = LoggingConfig.getInstance();
        // Logging is configured before the first debug message below is written.
        config.init();
        cat.debug("ProfileManagerFactory constructed");
    }

    public static synchronized ProfileManagerFactory getInstance()
    {
        // Because the method is synchronized, concurrent first calls construct only one factory.
        if (_factory == null)
        {
            _factory = new ProfileManagerFactory();
        }
        return _factory;
    }

    public IProfileManager getProfileManager()
    {
        cat.debug("getProfileManager returning IProfileManager " + _manager);
        // Returns null until setProfileManager has stored a manager.
        return _manager;
    }

    public void setProfileManager(IProfileManager manager)
    {
        cat.debug("setProfileManager called with IProfileManager " + manager);
        _manager = manager;
    }
}
