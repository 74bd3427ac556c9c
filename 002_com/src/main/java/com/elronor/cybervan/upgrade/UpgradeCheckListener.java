/*
 * Keeps the logs and config sections of a StartUpgrade window in step with their check boxes. Each
 * section's path field, label, browse button, password field and password label are enabled or
 * disabled together, then checkBtns is called so the window can update its buttons.
 */
package com.elronor.cybervan.upgrade;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class UpgradeCheckListener implements ItemListener {

    UpgradeCheckListener(StartUpgrade o) {
        this.startUpgrade = o;
    }

    /**
     * The source is matched by identity; other item sources are ignored.
     */
    public void itemStateChanged(ItemEvent e) {
        Object o = e.getSource();

        if (o == startUpgrade.checkLogs) {
            updateLogControls(e);
        } else if (o == startUpgrade.checkConfig) {
            updateConfigControls(e);
        }
    }

    /**
     * The state is read again from the check box rather than from the event, so the controls
     * always follow the box's current value.
     */
    void updateConfigControls(ItemEvent e) {
        if (!startUpgrade.checkConfig.isSelected()) {
            startUpgrade.txtConfig.setEnabled(false);
            startUpgrade.labelFile2.setEnabled(false);
            startUpgrade.btnConfig.setEnabled(false);
            startUpgrade.txtConfigPassword.setEnabled(false);
            startUpgrade.labelConfigPassword.setEnabled(false);
        } else {
            startUpgrade.txtConfig.setEnabled(true);
            startUpgrade.labelFile2.setEnabled(true);
            startUpgrade.btnConfig.setEnabled(true);
            startUpgrade.txtConfigPassword.setEnabled(true);
            startUpgrade.labelConfigPassword.setEnabled(true);
        }
        startUpgrade.checkBtns();
    }

    /**
     * Mirrors updateConfigControls for the logs section, using labelFile1 and the log password
     * controls.
     */
    void updateLogControls(ItemEvent e) {
        if (!startUpgrade.checkLogs.isSelected()) {
            startUpgrade.txtLogs.setEnabled(false);
            startUpgrade.labelFile1.setEnabled(false);
            startUpgrade.btnLogs.setEnabled(false);
            startUpgrade.txtLogPassword.setEnabled(false);
            startUpgrade.labelLogPassword.setEnabled(false);
        } else {
            startUpgrade.txtLogs.setEnabled(true);
            startUpgrade.labelFile1.setEnabled(true);
            startUpgrade.btnLogs.setEnabled(true);
            startUpgrade.txtLogPassword.setEnabled(true);
            startUpgrade.labelLogPassword.setEnabled(true);
        }
        startUpgrade.checkBtns();
    }

    private final StartUpgrade startUpgrade;
}
