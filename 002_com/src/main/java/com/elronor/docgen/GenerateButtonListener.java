package com.elronor.docgen;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listens for button clicks from the settings dialog. Asks the generator to start generating.
 */
class GenerateButtonListener implements ActionListener
{
	private final SettingsDialog settingsWindow;


	GenerateButtonListener(SettingsDialog settings)
	{
		settingsWindow = settings;
	}


	public void actionPerformed(ActionEvent e)
	{
		SettingsDialog.doStartGeneration(settingsWindow);
	}
}
