package com.elronor.docgen;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listens for button clicks from the options dialog. Start button: hands the entered settings to the generator, which starts.
 */
class StartAction implements ActionListener
{
	private final SettingsDialog2 optionsPanel;


	StartAction(SettingsDialog2 options)
	{
		optionsPanel = options;
	}


	public void actionPerformed(ActionEvent e)
	{
		SettingsDialog2.triggerSaveSettings(optionsPanel);
	}
}
