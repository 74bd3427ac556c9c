/*
 * Registers a new company through the request dialog's client, then reloads the host dialog's
 * communities and swaps the enabled buttons from cancel to close. The steps run strictly in order,
 * so the buttons change only after registerNewCompany and loadCommunities both return; if either
 * throws, the buttons keep their earlier state.
 */
package com.elronor.cybervan.ui;

import com.elronor.crossworks.x509.CrossworksCertificate;
import com.elronor.cybervan.pmapi.CommunityEntry;

import java.net.URL;

class ActivationRequestTask implements Runnable {
    ActivationRequestTask(final PostRequestDialog dialog,
                          final URL url, final String s,
                          final CrossworksCertificate crossworksCertificate,
                          final String s1, final String s2, final CommunityEntry entry) {
        m_dialog = dialog;
        m_url = url;
        m_s = s;
        m_crossworksCertificate = crossworksCertificate;
        m_s1 = s1;
        m_s2 = s2;
        m_entry = entry;
    }

    public void run() {
        PostRequestDialog.getClient(m_dialog).registerNewCompany(m_url, m_s,
                m_crossworksCertificate, m_s1, m_s2, m_entry);
        PostRequestDialog.getHost(m_dialog).loadCommunities();

        // Cancel is disabled here because the request has already finished.
        PostRequestDialog.getCancelButton(m_dialog).setEnabled(false);
        PostRequestDialog.getCloseButton(m_dialog).setEnabled(true);
    }

    private final PostRequestDialog m_dialog;
    private final URL m_url;
    private final String m_s;
    private final CrossworksCertificate m_crossworksCertificate;
    private final String m_s1;
    private final String m_s2;
    private final CommunityEntry m_entry;
}
