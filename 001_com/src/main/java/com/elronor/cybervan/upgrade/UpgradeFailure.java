package com.elronor.cybervan.upgrade;

/**
 * Exception thrown to report errors on upgrade.
 */

public class UpgradeFailure extends Exception {

    public UpgradeFailure() {
        super();
    }

    public UpgradeFailure(String info) {
        super(info);
    }

}
