/*
 * Background task whose done step applies the changes of the owner reached through the given
 * ShowLicenseActionListener, then sets that owner's result to 0, in that order.
 */
package com.elronor.cybervan.ui;

import java.awt.Component;

class ResetCounterAltAction extends com.elronor.ui.ModalBackgroundTask
{
	private final ShowLicenseActionListener target;

	ResetCounterAltAction(ShowLicenseActionListener target, Component parentForSplash)
	{
		super(parentForSplash);
		this.target = target;
	}

	@Override
    public void done()
	{
		ShowLicenseActionListener.getOwner(target).applyChanges();
		ShowLicenseActionListener.getOwner(target).result = 0;
	}
}
