/*
 * Background task that overrides only compute, which hands values fixed at construction to the
 * status dialog's startRegistration and returns null.
 */
package com.elronor.cybervan.ui;

import java.awt.Component;
import java.net.URL;

class SubmitRequestTask extends com.elronor.ui.ModalBackgroundTask
{
	private final StatusDialog target;

	private final URL url;

	private final String label;

	private final com.elronor.crossworks.x509.CyberCertificate certificate;

	private final com.elronor.cybervan.pmapi.CommunityDescriptor profile;

	private final String firstArg;

	private final String secondArg;

	private final ActivatorDialog owner;

	SubmitRequestTask(ActivatorDialog owner, StatusDialog target, URL url,
			String label,
			com.elronor.crossworks.x509.CyberCertificate certificate,
			String firstArg, String secondArg,
			com.elronor.cybervan.pmapi.CommunityDescriptor profile,
			Component parentForSplash)
	{
		super(parentForSplash);
		this.owner = owner;
		this.target = target;
		this.url = url;
		this.label = label;
		this.certificate = certificate;
		this.firstArg = firstArg;
		this.secondArg = secondArg;
		this.profile = profile;
	}

	@Override
    public Object compute()
	{
		// Arguments go in the order url, label, certificate, firstArg, secondArg, profile. This
		// differs from the constructor, where profile comes after the two strings.
		this.target.startRegistration(this.url, this.label, this.certificate,
				this.firstArg, this.secondArg, this.profile);
		return null;
	}
}
