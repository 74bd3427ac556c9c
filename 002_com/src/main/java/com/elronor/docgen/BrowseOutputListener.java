package com.elronor.docgen;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listens for button clicks from the settings dialog. Lets the user pick the output directory.
 */
class BrowseOutputListener implements ActionListener
{
	private final SettingsDialog settingsWindow;


	BrowseOutputListener(SettingsDialog settings)
	{
		settingsWindow = settings;
	}


	public void actionPerformed(ActionEvent e)
	{
		SettingsDialog.doBrowseOutputDir(settingsWindow);
	}
}
