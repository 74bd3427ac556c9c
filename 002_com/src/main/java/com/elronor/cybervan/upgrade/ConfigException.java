package com.elronor.cybervan.upgrade;

/**
 * Base type for configuration related import and upgrade failures.
 */
public class ConfigException extends Exception {
    public ConfigException() {
    }

    public ConfigException(String message) {
        super(message);
    }
}
