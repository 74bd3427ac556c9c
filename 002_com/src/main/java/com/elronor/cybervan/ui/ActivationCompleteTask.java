/*
 * Applies the results of an activation request to the admin frame once it runs. The constructor
 * only stores four untyped objects; run() casts them, marks the affected panes dirty, and
 * re-initializes the pane currently on screen. It then shows one dialog that joins the completion
 * text with every returned message.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.helper.MessageDialogs;
import com.elronor.cybervan.helper.Toolbox;

import java.util.ResourceBundle;
import java.util.Vector;

class ActivationCompleteTask implements Runnable {
    ActivationCompleteTask(final InvokeLaterCallback invokeLaterCallback,
                           final Object cnt, final Object certcnt, final Object messages) {
        m_callback = invokeLaterCallback;
        m_count = cnt;
        m_certCount = certcnt;
        m_messages = messages;
    }

    public void run() {
        final ResourceBundle bundle = Toolbox.getResourceBundle();

        // The counts must be Integer and the messages a Vector; anything else throws
        // ClassCastException here rather than in the constructor.
        final int cnt = ((Integer) m_count).intValue();
        final int certcnt = ((Integer) m_certCount).intValue();
        final Vector messages = (Vector) m_messages;

        final FrameAdmin frameIF = (FrameAdmin) Toolbox.getAdminFrame();

        // refresh partners and certificates
        if (cnt > 0) {
            frameIF.setPartnersPaneDirty(true);
            frameIF.setCertificatesPaneDirty(true);

            // Only the visible pane is refreshed now; the others just stay marked dirty. Both pane
            // types are cast to AdminMenuPanel.
            if (frameIF.getCurrentPage() instanceof PartnerProfilesPane ||
                    frameIF.getCurrentPage() instanceof CertificatePane)
                frameIF.getCurrentPage().initialize();
        }

        // refresh the server when the profile option is selected
        if (ActivatorDialog.getGetProfileRadio(
                PostRequestDialog.getHost(InvokeLaterCallback.getOwner(m_callback))).isSelected()) {
            // This depends only on the radio in the host dialog, not on either count.
            frameIF.setCompaniesPaneDirty(true);

            if (frameIF.getCurrentPage() instanceof ServerPane)
                frameIF.refreshCompaniesPane();
        }

        // refresh certificates
        if (certcnt > 0) {
            frameIF.setCertificatesPaneDirty(true);

            if (frameIF.getCurrentPage() instanceof CertificatePane)
                frameIF.getCurrentPage().initialize();
        }

        String msg = bundle.getString("DLG_ACTIVATOR_REQUEST_COMPLETE"); //$NON-NLS-1$

        // Each message is appended after a blank line, so messages "A" and "B" yield completion
        // text + "\n\nA\n\nB". An empty vector leaves just the completion text.
        for (int i = 0; i < messages.size(); i++)
            msg += ("\n\n" + messages.get(i).toString()); //$NON-NLS-1$

        // The dialog opens on the same host whose radio was checked above.
        MessageDialogs.showMessage(PostRequestDialog.getHost(
                InvokeLaterCallback.getOwner(m_callback)), msg, 1);
    }

    private final InvokeLaterCallback m_callback;
    private final Object m_count;
    private final Object m_certCount;
    private final Object m_messages;
}
