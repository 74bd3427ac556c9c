package com.elronor.businessprotocol.correlation;

import org.apache.log4j.Logger;

/**
 * Hands out the CorrelationStore that the running program registered. The server registers its
 * database store at startup; until then no store is handed out and the callers skip their
 * correlation work.
 *
 * @see CorrelationStore
 */
public class CorrelationFactory {

    // logging utility
    static Logger cat = Logger.getLogger(CorrelationFactory.class.getName());
    // reference to the singleton instance
    protected static CorrelationFactory _factory = null;
    // the store handed out by this factory
    protected CorrelationStore _store = null;

    protected CorrelationFactory() {
    }

    public static synchronized CorrelationFactory getInstance() {
        // Created on the first call and kept, so every later call returns the same factory.
        if (_factory == null)
            _factory = new CorrelationFactory();
        return _factory;
    }

    /**
     * @return the registered store, or null when none has been registered yet
     */
    public CorrelationStore createCorrelationStore() {
        cat.debug("createCorrelationStore returning CorrelationStore " + _store);
        return _store;
    }

    /**
     * @return the registered store, or null when none has been registered yet
     */
    public CorrelationStore getCorrelationStore() {
        return _store;
    }

    /**
     * Registers the store that this factory hands out from now on.
     */
    public void setCorrelationStore(CorrelationStore store) {
        cat.debug("setCorrelationStore called with CorrelationStore " + store);
        _store = store;
    }
}
