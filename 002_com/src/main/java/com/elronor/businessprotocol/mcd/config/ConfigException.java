package com.elronor.businessprotocol.mcd.config;

import com.elronor.businessprotocol.mcd.McdException;

/** Config exception.
 */

public class ConfigException extends McdException {
    /** Construct a config exception */
    public ConfigException() { }
    /**
     * Construct a config exception.
     * @param msg message
     */
    public ConfigException(String msg) {
        super(msg);
    }
    
    /** Construct a config exception. 
     * @param msg message
     * @param throwable throwable object
     */
    public ConfigException(String msg, Throwable throwable) {
        super(msg, throwable);
    }
    
}
