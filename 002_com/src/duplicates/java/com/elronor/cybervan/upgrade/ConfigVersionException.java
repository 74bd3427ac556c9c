package com.elronor.cybervan.upgrade;

/**
 * Indicates the exported configuration version is not accepted by the current
 * CyberVan release.
 */
public class ConfigVersionException extends ConfigException {
    public ConfigVersionException() {
    }

    public ConfigVersionException(String message) {
        super(message);
    }
}
