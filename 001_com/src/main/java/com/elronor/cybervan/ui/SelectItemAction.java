/*
 * Background task whose done step selects the page named after the MenuAction in its window, then
 * marks the action's menu item selected when it has one.
 */
package com.elronor.cybervan.ui;

import java.awt.Component;

class SelectItemAction extends com.elronor.ui.ModalBackgroundTask
{

	private final MenuAction target;

	SelectItemAction(MenuAction target, Component parentForSplash)
	{
		super(parentForSplash);
		this.target = target;
	}

	@Override
	public void done()
	{
		MenuAction.getWindow(target).selectPage(target.getName());
        if (MenuAction.getMenuItem(target) != null)
		{
            MenuAction.getMenuItem(target).setSelected(true);
		}
	}
}
