package com.elronor.docgen;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listens for button clicks from the settings dialog. Stores the entered settings and closes the dialog.
 */
class OkButtonListener implements ActionListener
{
	private final SettingsDialog settingsWindow;


	OkButtonListener(SettingsDialog settings)
	{
		settingsWindow = settings;
	}


	public void actionPerformed(ActionEvent e)
	{
		SettingsDialog.doSaveAndClose(settingsWindow);
	}
}
