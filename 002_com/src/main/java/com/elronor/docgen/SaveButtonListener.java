package com.elronor.docgen;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listens for button clicks from the settings dialog. Submits the entered settings to the generator.
 */
class SaveButtonListener implements ActionListener
{
	private final SettingsDialog settingsWindow;


	SaveButtonListener(SettingsDialog settings)
	{
		settingsWindow = settings;
	}


	public void actionPerformed(ActionEvent e)
	{
		SettingsDialog.doSubmit(settingsWindow);
	}
}
