package com.elronor.cybervan.upgrade;

/**
 * Signals problems with the structural layout of configuration export files.
 */
public class ConfigFormatException extends ConfigException {
    public ConfigFormatException() {
    }

    public ConfigFormatException(String message) {
        super(message);
    }
}
