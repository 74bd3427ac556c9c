package com.elronor.docgen;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listens for button clicks from the options dialog.
 */
class OptionsCancelListener implements ActionListener
{
	private final SettingsDialog2 optionsPanel;


	OptionsCancelListener(SettingsDialog2 options)
	{
		optionsPanel = options;
	}


	/**
	 * Bring up and display a file chooser dialog for a user to pick a file.
	 */
	public void actionPerformed(ActionEvent e)
	{
		// Despite the class name, this opens the file browser; it does not cancel anything.
		SettingsDialog2.triggerBrowseForFile(optionsPanel);
	}
}
