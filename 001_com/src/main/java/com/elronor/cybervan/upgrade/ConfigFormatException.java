package com.elronor.cybervan.upgrade;

/**
 * Exception thrown to report problems with the format
 * of the configuration data file.
 */

public class ConfigFormatException extends UpgradeException {

    public ConfigFormatException() {
        super();
    }

    public ConfigFormatException(String info) {
        super(info);
    }

}
