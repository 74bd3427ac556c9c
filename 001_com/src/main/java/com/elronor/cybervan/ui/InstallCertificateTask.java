/*
 * Background task that passes the URL, label and certificate, fixed at construction, to the status
 * dialog's startWorker. It also passes whether the owner's partner-profiles check box is selected,
 * and that state is read only when compute runs.
 */
package com.elronor.cybervan.ui;

import java.awt.Component;
import java.net.URL;

class InstallCertificateTask extends com.elronor.ui.ModalBackgroundTask
{
	private final StatusDialog target;

	private final URL url;

	private final String label;

	private final com.elronor.crossworks.x509.CyberCertificate certificate;

	private final ActivatorDialog owner;

	InstallCertificateTask(ActivatorDialog owner, StatusDialog target, URL url,
			String label,
			com.elronor.crossworks.x509.CyberCertificate certificate,
			Component parentForSplash)
	{
		super(parentForSplash);
		this.owner = owner;
		this.target = target;
		this.url = url;
		this.label = label;
		this.certificate = certificate;
	}

	@Override
    public Object compute()
	{
		this.target.startWorker(this.url, this.label, this.certificate,
				ActivatorDialog.getPartnerProfilesCheckBox(this.owner).isSelected());

		return null;
	}
}
