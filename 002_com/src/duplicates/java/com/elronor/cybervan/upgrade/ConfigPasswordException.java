package com.elronor.cybervan.upgrade;

/**
 * Raised when the export file password does not match the expected value.
 */
public class ConfigPasswordException extends ConfigException {
    public ConfigPasswordException() {
    }

    public ConfigPasswordException(String message) {
        super(message);
    }
}
