/*
 * Background task whose done step asks CertificatePane to associate a partner for the pane reached
 * through the given LogViewAction.
 */
package com.elronor.cybervan.ui;

import java.awt.Component;

class ExpandNodeAction extends com.elronor.ui.ModalBackgroundTask
{
	private final LogViewAction target;

	ExpandNodeAction(LogViewAction target, Component parentForSplash)
	{
		super(parentForSplash);
		this.target = target;
	}

	@Override
	public void done()
	{
		CertificatePane.associatePartnerFor(LogViewAction.getPane(target));
	}
}
