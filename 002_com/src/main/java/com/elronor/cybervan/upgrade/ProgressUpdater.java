/*
 * Holds a progress value fixed at construction and, when run, sets the StartUpgrade progress bar
 * to that value.
 */
package com.elronor.cybervan.upgrade;

class ProgressUpdater implements Runnable {

    ProgressUpdater(StartUpgrade upgrader, int progress) {
        this.startUpgrade = upgrader;
        this.progress = progress;
    }

    public void run() {
        startUpgrade.progressBar.setValue(progress);
    }

    private final StartUpgrade startUpgrade;
    private final int progress;
}
