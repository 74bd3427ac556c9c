/*
 * Background task whose done step asks CertificatePane to edit the selection of the pane reached
 * through the given CompareAction.
 */
package com.elronor.cybervan.ui;

import java.awt.Component;

class DeleteItemAction extends com.elronor.ui.ModalBackgroundTask
{
	private final CompareAction target;

	DeleteItemAction(CompareAction target, Component parentForSplash)
	{
		super(parentForSplash);
		this.target = target;
	}

	@Override
    public void done()
	{
		CertificatePane.editSelectedFor(CompareAction.getPane(this.target));
	}
}
