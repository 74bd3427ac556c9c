/*
 * Background task whose done step applies the changes of the owner reached through the given
 * ShowDialogActionListener, then sets its result to 0.
 */
package com.elronor.cybervan.ui;

import java.awt.Component;

class ResetCounterAction extends com.elronor.ui.ModalBackgroundTask
{
	private final ShowDialogActionListener target;

	ResetCounterAction(ShowDialogActionListener target, Component parentForSplash)
	{
		super(parentForSplash);
		this.target = target;
	}

	@Override
    public void done()
	{
		ShowDialogActionListener.getOwner(target).applyChanges();
		ShowDialogActionListener.getOwner(target).result = 0;
	}
}
