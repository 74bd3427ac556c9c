/*
 * Background task whose done step asks CertificatePane to edit the selection for the owner reached
 * through the given ProfileClickListener.
 */
package com.elronor.cybervan.ui;

import java.awt.Component;

class EditNodeAction extends com.elronor.ui.ModalBackgroundTask
{
	private final ProfileClickListener target;

	EditNodeAction(ProfileClickListener target, Component parentForSplash)
	{
		super(parentForSplash);
		this.target = target;
	}

	@Override
    public void done()
	{
		CertificatePane.editSelectedFor(ProfileClickListener.getOwner(target));
	}
}
