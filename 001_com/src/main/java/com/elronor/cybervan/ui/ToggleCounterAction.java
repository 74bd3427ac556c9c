package com.elronor.cybervan.ui;

import java.awt.Component;

class ToggleCounterAction extends com.elronor.ui.ModalBackgroundTask
{
	private final NewEntryActionListener target;

	ToggleCounterAction(NewEntryActionListener target, Component parentForSplash)
	{
		super(parentForSplash);
		this.target = target;
	}

	@Override
    public void done()
	{
		// Result becomes 0 only when applyChanges succeeds; on failure the listener is set back to
		// not running.
		if (!NewEntryActionListener.getOwner(target).applyChanges())
		{
			NewEntryActionListener.setRunning(target, false);
		}
		else
		{
			NewEntryActionListener.getOwner(target).result = 0;
		}
	}
}
