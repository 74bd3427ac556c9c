/*
 * Holds a status string fixed at construction and, when run, writes it to the StartUpgrade status
 * label.
 */
package com.elronor.cybervan.upgrade;

class StatusUpdater implements Runnable {

    StatusUpdater(StartUpgrade upgrader, String status) {
        this.startUpgrade = upgrader;
        this.statusText = status;
    }

    public void run() {
        startUpgrade.labelStatusString.setText(statusText);
    }

    private final StartUpgrade startUpgrade;
    private final String statusText;
}
