package com.elronor.docgen;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Listen for user-selected Exit menu item from within the File menu
 * of the Main Window and take appropriate action.
 */
class ExitAction extends AbstractAction
{
	private final MainFrame mainWindow;

	ExitAction(MainFrame theMainWindow, String actionLabel)
	{
		super(actionLabel);
		mainWindow = theMainWindow;
	}

	public void actionPerformed(ActionEvent e)
	{
		// Same path as closing the main window.
		MainFrame.getApp(mainWindow).shutdown();
	}
}
