package com.elronor.cybervan.upgrade;

/**
 * Exception thrown to report problems with the version
 * of the configuration data file.
 */

public class ConfigVersionException extends UpgradeException {

    public ConfigVersionException() {
        super();
    }

    public ConfigVersionException(String info) {
        super(info);
    }

}
