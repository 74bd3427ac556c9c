package com.elronor.cybervan.upgrade;

/**
 * Exception thrown to report problems with the password
 * used to encrypt the configuration data.
 */

public class ConfigPasswordException extends UpgradeException {

    public ConfigPasswordException() {
        super();
    }

    public ConfigPasswordException(String info) {
        super(info);
    }

}
