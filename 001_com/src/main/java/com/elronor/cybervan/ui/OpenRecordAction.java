/*
 * Background task whose done step opens a RootCertDialog on the parent frame reached through the
 * given SecurityDocumentAction.
 */
package com.elronor.cybervan.ui;

import java.awt.Component;

class OpenRecordAction extends com.elronor.ui.ModalBackgroundTask
{
	private final SecurityDocumentAction target;

	OpenRecordAction(SecurityDocumentAction target, Component parentForSplash)
	{
		super(parentForSplash);
		this.target = target;
	}

	@Override
	public void done()
	{
		new RootCertDialog(SecurityDocumentAction.getParentFrame(target)).showDialog();
	}
}
