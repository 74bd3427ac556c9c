/*
 * Keeps the logs and config sections of a StartImport window in step with their check boxes. Each
 * section's path field, label, browse button, password field and password label are enabled or
 * disabled together, then checkBtns is called so the window can update its buttons.
 */
package com.elronor.cybervan.upgrade;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class ImportCheckListener implements ItemListener {

    ImportCheckListener(StartImport o) {
        this.startImport = o;
    }

    /**
     * The source is matched by identity; other item sources are ignored.
     */
    public void itemStateChanged(ItemEvent e) {
        Object o = e.getSource();

        if (o == startImport.checkLogs) {
            updateLogControls(e);
        } else if (o == startImport.checkConfig) {
            updateConfigControls(e);
        }
    }

    /**
     * The state is read again from the check box rather than from the event, so the controls
     * always follow the box's current value.
     */
    void updateConfigControls(ItemEvent e) {
        if (!startImport.checkConfig.isSelected()) {
            startImport.txtConfig.setEnabled(false);
            startImport.labelFile2.setEnabled(false);
            startImport.btnConfig.setEnabled(false);
            startImport.txtConfigPassword.setEnabled(false);
            startImport.labelConfigPassword.setEnabled(false);
        } else {
            startImport.txtConfig.setEnabled(true);
            startImport.labelFile2.setEnabled(true);
            startImport.btnConfig.setEnabled(true);
            startImport.txtConfigPassword.setEnabled(true);
            startImport.labelConfigPassword.setEnabled(true);
        }
        startImport.checkBtns();
    }

    /**
     * Mirrors updateConfigControls for the logs section.
     */
    void updateLogControls(ItemEvent e) {
        if (!startImport.checkLogs.isSelected()) {
            startImport.txtLogs.setEnabled(false);
            startImport.labelFile1.setEnabled(false);
            startImport.btnLogs.setEnabled(false);
            startImport.txtLogPassword.setEnabled(false);
            startImport.labelLogPassword.setEnabled(false);
        } else {
            startImport.txtLogs.setEnabled(true);
            startImport.labelFile1.setEnabled(true);
            startImport.btnLogs.setEnabled(true);
            startImport.txtLogPassword.setEnabled(true);
            startImport.labelLogPassword.setEnabled(true);
        }
        startImport.checkBtns();
    }

    private final StartImport startImport;
}
