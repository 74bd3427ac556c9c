/*
 * Holds the arguments of one activation request and, when run, sends them through the status
 * dialog's client, then has the status dialog's owner reload its communities and swaps cancel for
 * close. The constructor only stores its seven arguments, and run does all the work in that order.
 */
package com.elronor.cybervan.ui;

import java.net.URL;

import com.elronor.crossworks.x509.CyberCertificate;
import com.elronor.cybervan.pmapi.CommunityDescriptor;

class ActivationRequestTask implements Runnable
{
    private final StatusDialog owner;
    private final URL url;
    private final String serverName;
    private final CyberCertificate credentials;
    private final String alias;
    private final String token;
    private final CommunityDescriptor request;
    

    ActivationRequestTask(StatusDialog parent, URL baseUrl, String server, CyberCertificate secret, String cn, String membership, CommunityDescriptor parms) {
        owner = parent;
        url = baseUrl;
        serverName = server;
        credentials = secret;
        alias = cn;
        token = membership;
        request = parms;
    }
    
    public void run() {
        StatusDialog.getClient(owner).activate(url, serverName, credentials, alias, token, request);
        StatusDialog.getOwner(owner).loadCommunities();
        // Reached only if activate and loadCommunities return; if either throws, cancel stays
        // enabled and close stays disabled.
        StatusDialog.getCancelButton(owner).setEnabled(false);
        StatusDialog.getCloseButton(owner).setEnabled(true);
    }

}
