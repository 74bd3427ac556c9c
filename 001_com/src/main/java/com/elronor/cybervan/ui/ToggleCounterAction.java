/*
 * Background task whose done step asks the listener's panel to save and close. If that returns
 * false, the listener's shown flag is cleared; otherwise the panel's result is set to 0.
 */
package com.elronor.cybervan.ui;

import java.awt.Component;

class ToggleCounterAction extends com.elronor.ui.ModalBackgroundTask
{
	private final ShowOnceListener target;

	ToggleCounterAction(ShowOnceListener target, Component parentForSplash)
	{
		super(parentForSplash);
		this.target = target;
	}

	@Override
    public void done()
	{
		if (!ShowOnceListener.getPanel(target).saveAndClose())
		{
			ShowOnceListener.setShown(target, false);
		}
		else
		{
			ShowOnceListener.getPanel(target).result = 0;
		}
	}
}
