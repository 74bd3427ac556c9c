/*
 * Background task that overrides only compute, which reloads the tree of the owner reached through
 * the given OpenDialogActionListener.
 */
package com.elronor.cybervan.ui;

import java.awt.Component;

class ReloadTreeTask extends com.elronor.ui.ModalBackgroundTask
{

	private final OpenDialogActionListener target;

    ReloadTreeTask(OpenDialogActionListener target, Component parentForSplash)
	{
		super(parentForSplash);
		this.target = target;
	}

	@Override
	public Object compute()
	{
        OpenDialogActionListener.getOwner(target).reloadTree();

        return null;
	}
}
