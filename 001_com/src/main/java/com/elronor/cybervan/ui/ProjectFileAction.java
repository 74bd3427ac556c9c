/*
 * Action that needs the license flag and the owner's canCreateSelected both to pass. Executing it
 * starts a ShowExportPaneAction with this action and the owner's frame.
 */
package com.elronor.cybervan.ui;

import javax.swing.Icon;

class ProjectFileAction extends MnemonicAction {
    private final PartnerProfilesPane owner;

    ProjectFileAction(final PartnerProfilesPane p1, final String p2, final char p3, final Icon p4) {
        super(p2, p3, p4);
        this.owner = p1;
    }

    @Override
    public boolean isAvailable() {
        // && short-circuits, so canCreateSelected is not called when isSmimeEnabled returns false.
        return PartnerProfilesPane.getLicenseHelper().isSmimeEnabled() && this.owner.canCreateSelected();
    }

    @Override
    public void execute() {
        new ShowExportPaneAction(this, this.owner.frame).start();
    }

    static PartnerProfilesPane getOwner(final ProjectFileAction action) {
        return action.owner;
    }
}
