package com.elronor.businessprotocol.correlation;

import com.elronor.businessprotocol.logging.config.LoggingConfig;

import org.apache.log4j.Logger;

/**
 * Factory pattern for obtaining references to the
 * <code>ICorrelationManager</code> instances.
 */
public class CorrelationManagerFactory {

    // logging utility
    static Logger cat = Logger.getLogger(CorrelationManagerFactory.class.getName());
    // reference to the singleton instance
    protected static CorrelationManagerFactory _factory = null;
    // reference to the instance of ICorrelationManager that can be obtained using this factory
    protected ICorrelationManager _manager = null;

    /**
     * Constructor
     */
    protected CorrelationManagerFactory() {
        // Logging is set up before the first debug call below.
        LoggingConfig.getInstance().init();
        cat.debug("CorrelationManagerFactory constructed");
    }

    /**
     * Return an instance of a CorrelationManagerFactory object
     *
     * @return the one and only CorrelationManagerFactory instance
     */
    public static CorrelationManagerFactory getInstance() {
        // Created on the first call and kept, so every later call returns the same factory.
        if (_factory == null)
            _factory = new CorrelationManagerFactory();
        return _factory;
    }

    /**
     * Retrieve a reference to the currently set <code>ICorrelationManager</code> instance.
     *
     * @return the instance of ICorrelationManager or <code>null</code> if the instance hasn't
                yet been set
     */
    public  ICorrelationManager getCorrelationManager() {
        cat.debug("getCorrelationManager returning CorrelationManager " + _manager);
        // Null until setCorrelationManager is called. ConversationHandler then skips every add and
        // lookup.
        return _manager;
    }

    /**
     * Set the CorrelationManager.  Use this method to set a reference to
     * an ICorrelationManager object.
     *
     * @param   manager   The ICorrelationManager object to be set
     */
    public void setCorrelationManager(ICorrelationManager manager) {
        cat.debug("setCorrelationManager called with CorrelationManager " + manager);
        // Replaces the previous manager. A ConversationHandler built earlier keeps the one it read
        // in its constructor. Passing null is accepted.
        _manager = manager;
    }


    /**
     * Destructor
     */
    public void finalize() {
        cat.debug("CorrelationManagerFactory destructed");
    }

}
