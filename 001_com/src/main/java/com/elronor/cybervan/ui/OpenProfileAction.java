/*
 * Background task whose done step opens a CrlDialog on the parent frame reached through the given
 * SecurityRevisionAction.
 */
package com.elronor.cybervan.ui;

import java.awt.Component;

class OpenProfileAction extends com.elronor.ui.ModalBackgroundTask
{
	private final SecurityRevisionAction target;

	OpenProfileAction(SecurityRevisionAction target, Component parentForSplash)
	{
		super(parentForSplash);
		this.target = target;
	}

	@Override
	public void done()
	{
		new CrlDialog(SecurityRevisionAction.getParentFrame(target)).showDialog();
	}
}
