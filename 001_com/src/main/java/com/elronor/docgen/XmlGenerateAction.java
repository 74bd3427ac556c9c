/*
 * Menu action whose label is given at construction; when fired, it asks the application object
 * reached through the main window for an "XML" generator.
 */
package com.elronor.docgen;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Listener for XmlGenerate menu item
 */
class XmlGenerateAction extends AbstractAction
{
	private final MainFrame mainWindow;

	XmlGenerateAction(MainFrame theMainWindow, String actionLabel)
	{
		super(actionLabel);
		mainWindow = theMainWindow;
	}

	public void actionPerformed(ActionEvent e)
	{
		MainFrame.getApp(mainWindow).requestGenerator("XML");
	}
}
