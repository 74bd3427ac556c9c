/*
 * Background task whose done step asks CertificatePane to export the selection of the pane reached
 * through the given FilterAction.
 */
package com.elronor.cybervan.ui;

import java.awt.Component;

class RefreshNodeAction extends com.elronor.ui.ModalBackgroundTask
{
	private final FilterAction target;

	RefreshNodeAction(FilterAction target, Component parentForSplash)
	{
		super(parentForSplash);
		this.target = target;
	}

	@Override
    public void done()
	{
		CertificatePane.exportSelectedFor(FilterAction.getPane(this.target));
	}
}
