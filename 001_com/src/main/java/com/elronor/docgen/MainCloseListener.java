package com.elronor.docgen;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Window listener to make sure the proper window is notified that
 * the OS-assisted close button has been pressed.
 */
class MainCloseListener extends WindowAdapter
{
	private final MainFrame mainWindow;

	MainCloseListener(MainFrame theMainWindow)
	{
		mainWindow = theMainWindow;
	}

	public void windowClosing(WindowEvent e)
	{
		// Same path as the Exit menu item, so closing the main window ends the whole application.
		MainFrame.getApp(mainWindow).shutdown();
	}
}
