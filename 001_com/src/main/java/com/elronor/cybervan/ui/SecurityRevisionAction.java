/*
 * Admin action that uses the same canRenew test on Toolbox's security document. When run, it
 * starts an OpenProfileAction built from this action and the admin frame.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.document.DocumentCertificate;
import com.elronor.cybervan.helper.Toolbox;

import javax.swing.Icon;

class SecurityRevisionAction extends MnemonicAction {
    private final AdminMenuManager frame;
    private final FrameAdmin parent;

    SecurityRevisionAction(AdminMenuManager manager,
            FrameAdmin frameAdmin, String name, char mnemonic,
            Icon icon) {
        super(name, mnemonic, icon);
        this.frame = manager;
        this.parent = frameAdmin;
    }

    public boolean isAvailable() {
        // The document is read again on each call, so availability tracks whatever security
        // document Toolbox currently returns.
        return DocumentCertificate.canRenew(Toolbox.getSecurityDocument());
    }

    public void execute() {
        new OpenProfileAction(this, this.parent).start();
    }

    /**
     * Gives package code holding only this action, such as the helper started in execute, access
     * to the admin frame.
     */
    static FrameAdmin getParentFrame(SecurityRevisionAction action) {
        return action.parent;
    }
}
