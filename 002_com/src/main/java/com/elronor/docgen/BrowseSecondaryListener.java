package com.elronor.docgen;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listens for button clicks from the settings dialog. Lets the user pick a file for the interval field.
 */
class BrowseSecondaryListener implements ActionListener
{
	private final SettingsDialog settingsWindow;


	BrowseSecondaryListener(SettingsDialog settings)
	{
		settingsWindow = settings;
	}


	public void actionPerformed(ActionEvent e)
	{
		SettingsDialog.doBrowseSecondaryDir(settingsWindow);
	}
}
