/*
 * Checked exception carrying the message of a failed config load or save.
 */
package com.elronor.cybervan.ui.config;

public class ConfigException extends Exception {

    public ConfigException() {
        super();
    }

    public ConfigException(String message) {
        super(message);
    }
}
