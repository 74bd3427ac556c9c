/*
 * Background task whose done step marks the frame's certificates pane dirty, then reinitializes
 * the pane reached through the given SortAction.
 */
package com.elronor.cybervan.ui;

import java.awt.Component;

class ToggleFlagAction extends com.elronor.ui.ModalBackgroundTask
{
	private final SortAction target;

	ToggleFlagAction(SortAction target, Component parentForSplash)
	{
		super(parentForSplash);
		this.target = target;
	}

	@Override
    public void done()
	{
		SortAction.getPane(target).frame.setCertificatesPaneDirty(true);
		SortAction.getPane(target).initialize();
	}
}
