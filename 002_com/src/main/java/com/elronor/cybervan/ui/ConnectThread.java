/*
 * Sends one request for the activator dialog on its own thread, using the client, URL, user name
 * and certificate fixed at construction. The useCertificate flag picks one of two paths. Within
 * each path the host dialog's radio buttons pick the client call, and if neither matching radio is
 * selected no call is made. Authentication failures go to the host's handleAuthError.
 */
package com.elronor.cybervan.ui;

import com.elronor.crossworks.x509.CrossworksCertificate;
import com.elronor.cybervan.pmapi.OrganizationActivator;
import com.elronor.cybervan.pmapi.Subscription;
import com.elronor.idk.authentication.AuthenticationException;

import java.net.URL;

public class ConnectThread extends Thread {
    private OrganizationActivator client = null;
    private URL url = null;
    private String username = null;
    private CrossworksCertificate certificate = null;
    private boolean useCertificate = false;

    private final PostRequestDialog postDialog;

    public ConnectThread(PostRequestDialog postDialog,
	OrganizationActivator client, URL url, String username,
	CrossworksCertificate certificate, boolean useCertificate)
    {
	this.postDialog = postDialog;
	this.client = client;
	this.url = url;
	this.username = username;
	this.certificate = certificate;
	this.useCertificate = useCertificate;
    }

    public void run() {
	if (useCertificate) {
	    connectWithCertificate();
	} else {
	    connectWithPassword();
	}
        // Runs after either path returns, including after a caught AuthenticationException, so the
        // dialog can be closed once the request has ended.
        PostRequestDialog.getCancelButton(postDialog).setEnabled(false);
        PostRequestDialog.getCloseButton(postDialog).setEnabled(true);
    }

    private void connectWithCertificate() {
	try {
	    // The get-profile radio is tested first, so it takes precedence over the set-profile
	    // radio.
	    if (ActivatorDialog.getGetProfileRadio(PostRequestDialog.getHost(postDialog)).isSelected()) {
		client.activateOrganization(url, username, certificate);
	    } else if (ActivatorDialog.getSetProfileRadio(PostRequestDialog.getHost(postDialog)).isSelected()) {
		client.updateCompanyProfile(url, username, certificate);
	    }
	} catch (AuthenticationException e) {
	    PostRequestDialog.getHost(postDialog).handleAuthError(e);
	}
    }

    private void connectWithPassword() {
	Subscription commOrg =
	    (Subscription)ActivatorDialog.getCommunityBox(PostRequestDialog.getHost(postDialog)).getSelectedItem();
	// The value returned by the host's getSelectedGroupId is passed to the client as its password
	// argument.
	String password = PostRequestDialog.getHost(postDialog).getSelectedGroupId();

	try {
	    // Hub mode passes the add-partners check box state. Partner-profiles mode passes the
	    // partner-certificates check box state instead.
	    if (ActivatorDialog.getHubRadio(PostRequestDialog.getHost(postDialog)).isSelected()) {
		boolean addTradingPartners =
		    ActivatorDialog.getAddPartnersCheck(PostRequestDialog.getHost(postDialog)).isSelected();
		client.syncOrganizationQuiet(url, username,
		    commOrg, password, addTradingPartners, certificate);
	    } else if (ActivatorDialog.getPartnerProfilesRadio(PostRequestDialog.getHost(postDialog)).isSelected()) {
		boolean sendCertificates =
		    ActivatorDialog.getPartnerCertsCheck(PostRequestDialog.getHost(postDialog)).isSelected();
		client.syncOrganizationDefault(url, username,
		    commOrg, password, sendCertificates, certificate);
	    }
	} catch (AuthenticationException e) {
	    PostRequestDialog.getHost(postDialog).handleAuthError(e);
	}
    }
}
