/*
 * Admin action that is enabled only when logging is enabled in the settings, an administrator is
 * logged in and SettingsStore holds at least one entry.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.helper.SettingsStore;
import com.elronor.cybervan.helper.Toolbox;

import javax.swing.Icon;

class ClearCacheAction extends MnemonicAction {
    private final AdminMenuManager panel;

    ClearCacheAction(AdminMenuManager manager, String name,
            char mnemonic, Icon icon) {
        super(name, mnemonic, icon);
        this.panel = manager;
    }

    /**
     * The && chain short-circuits left to right, so SettingsStore.countEntries is queried only
     * after the settings and login checks pass; an empty store disables the action.
     */
    public boolean isAvailable() {
        return (AdminMenuManager.getSettings().isLogEnabled())
                && (Toolbox.isAdministratorLoggedIn())
                && (SettingsStore.countEntries() != 0);
    }

    public void execute() {
        // Hands the owning manager to AdminMenuManager.openEditorOf.
        AdminMenuManager.openEditorOf(this.panel);
    }
}
