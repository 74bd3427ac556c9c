/*
 * Background task whose done step asks CertificatePane to delete the selection of the pane reached
 * through the given PrintAction.
 */
package com.elronor.cybervan.ui;

import java.awt.Component;

class MoveItemAction extends com.elronor.ui.ModalBackgroundTask
{
	private final PrintAction target;

	MoveItemAction(PrintAction target, Component parentForSplash)
	{
		super(parentForSplash);
		this.target = target;
	}

	@Override
	public void done()
	{
		CertificatePane.deleteSelectedFor(PrintAction.getPane(target));
	}
}
