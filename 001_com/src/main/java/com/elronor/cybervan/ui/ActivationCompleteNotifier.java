/*
 * Reports the end of an activation request. It marks the admin frame's partner, certificate and
 * companies panes dirty as the result and the get-profile check box call for, refreshes whichever
 * of them is showing, and then shows one information message built from a bundle string and the
 * collected output lines. The status and output arrive as plain Objects and are cast in run, so
 * they must be an Integer and a Vector.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.helper.Dialogs;
import com.elronor.cybervan.helper.Toolbox;

import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JOptionPane;

class ActivationCompleteNotifier implements Runnable
{
    private final ThreeArgDispatcher owner;
    private final Object status;
    private final Object messages;


    ActivationCompleteNotifier(ThreeArgDispatcher parent, Object result, Object output) {
        owner = parent;
        status = result;
        messages = output;
    }

    public void run() {

        ResourceBundle bundle = Toolbox.getResourceBundle();
        int result = ((Integer)status).intValue();
        Vector msgVec = (Vector)messages;

        FrameAdmin fa = (FrameAdmin)Toolbox.getAdminFrame();
        // A positive result marks the partner and certificate panes for refresh.
        if (result > 0) {
            fa.setPartnersPaneDirty(true);
            fa.setCertificatesPaneDirty(true);
            if (fa.getCurrentPane() instanceof PartnerProfilesPane ||
                fa.getCurrentPane() instanceof CertificatePane) {
                fa.getCurrentPane().refresh();
            }
        }

        // If we've requested profiles, the companies pane has to be refreshed.
        if (ActivatorDialog.getGetProfileCheckBox(StatusDialog.getOwner(ThreeArgDispatcher.getOwner(owner))).isSelected()) {
            fa.setCompaniesPaneDirty(true);
            if (fa.getCurrentPane() instanceof ServerPane) {
                fa.refreshCompaniesPane();
            }
        }

        String msg = bundle.getString("DLG_ACTIVATOR_REQUEST_COMPLETE");

        // Each output entry is joined after a blank line: a two-entry list gives the heading, a
        // blank line, the first entry, a blank line, then the second entry.
        for (int idx = 0; idx < msgVec.size(); idx++) {
            msg = msg + "\n\n" + msgVec.get(idx).toString();
        }

        Dialogs.showMessage(
                StatusDialog.getOwner(ThreeArgDispatcher.getOwner(owner)),
                msg,
                JOptionPane.INFORMATION_MESSAGE);
    }
}
