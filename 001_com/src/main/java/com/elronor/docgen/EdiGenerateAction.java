package com.elronor.docgen;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Listen for click of main window generate EDI document menu item
 * and launch a new EdiGenerator window.
 */
class EdiGenerateAction extends AbstractAction
{
	private final MainFrame mainWindow;

	EdiGenerateAction(MainFrame theMainWindow, String actionLabel)
	{
		super(actionLabel);
		mainWindow = theMainWindow;
	}

	public void actionPerformed(ActionEvent e)
	{
		// Each click asks the app for a new EDI generator window.
		MainFrame.getApp(mainWindow).requestGenerator("EDI");
	}
}
