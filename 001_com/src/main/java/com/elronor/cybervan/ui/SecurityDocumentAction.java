/*
 * Admin action that is enabled when DocumentCertificate.canRenew accepts the security document
 * supplied by Toolbox. When run, it starts an OpenRecordAction built from this action and the
 * admin frame.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.document.DocumentCertificate;
import com.elronor.cybervan.helper.Toolbox;

import javax.swing.Icon;

class SecurityDocumentAction extends MnemonicAction {
    private final AdminMenuManager frame;
    private final FrameAdmin parent;

    SecurityDocumentAction(AdminMenuManager manager,
            FrameAdmin frameAdmin, String name, char mnemonic,
            Icon icon) {
        super(name, mnemonic, icon);
        this.frame = manager;
        this.parent = frameAdmin;
    }

    public boolean isAvailable() {
        // The security document is fetched on every call, so availability follows the current
        // document rather than one captured when the action was built.
        return DocumentCertificate.canRenew(Toolbox.getSecurityDocument());
    }

    public void execute() {
        new OpenRecordAction(this, this.parent).start();
    }

    /**
     * Exposes the admin frame to package code given only this action, such as the helper started
     * in execute.
     */
    static FrameAdmin getParentFrame(SecurityDocumentAction action) {
        return action.parent;
    }
}
