/*
 * Background task whose done step asks CertificatePane to view the selection of the pane reached
 * through the given ExportAction.
 */
package com.elronor.cybervan.ui;

import java.awt.Component;

class EditItemAction extends com.elronor.ui.ModalBackgroundTask
{
	private final ExportAction target;

	EditItemAction(ExportAction target, Component parentForSplash)
	{
		super(parentForSplash);
		this.target = target;
	}

	@Override
    public void done()
	{
		CertificatePane.viewSelectedFor(ExportAction.getPane(target));
	}
}
