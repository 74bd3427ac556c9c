package com.elronor.cybervan.upgrade;

/**
 * Exception thrown to report errors on upgrade.
 */

public class UpgradeException extends Exception {

    public UpgradeException() {
        super();
    }

    public UpgradeException(String info) {
        super(info);
    }

}
